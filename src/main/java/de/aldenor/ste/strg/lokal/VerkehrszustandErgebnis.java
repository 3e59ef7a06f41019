/*
 * Holds one traffic state record with its congestion indicator text, four float values, density,
 * predicted density and predicted speed as ints, the pid of a measurement cross-section, and three
 * offsets stored in centimetres. Setters fill the fields, and the Meter getters convert the
 * offsets. Two reset methods differ in which fields they clear.
 */
package de.aldenor.ste.strg.lokal;

/**
 * Kapselt die Daten eines Zustandes auf einem Strassensegment
 */

public class VerkehrszustandErgebnis {
	
	// Objektdaten
	private String m_stauindikator;
	private float m_psn; 
	private float m_pnsn; 
	private float m_gs;
	private float m_gns; 
	/**
	 * A new object holds 0 in the ints and null in the indicator until init or initAll sets -1 and
	 * "nicht Stau".
	 */
	private int m_dichte;
	private int m_dichtePrognose;
	private int m_geschwindigkeitPrognose;
	private String m_pidMq; 
	// Origin-Offsets in cm
	private long m_offsetSi;
	private long m_offsetSiStart;
	private long m_offsetSiEnde;
	
	/**
	 * Resets only the state values. The pid and the three offsets keep whatever they held before.
	 */
	public void init(){
		this.m_stauindikator="nicht Stau";
		this.m_psn = 0F;
		this.m_pnsn = 0F;
		this.m_gs = 0F;
		this.m_gns = 0F;
		this.m_dichte = -1;
		this.m_dichtePrognose = -1;
		this.m_geschwindigkeitPrognose = -1;
	}
	
	/**
	 * Does the same as init, then also sets the pid to null and the offsets to 0.
	 */
	public void initAll(){
		this.m_stauindikator="nicht Stau";
		this.m_psn = 0F;
		this.m_pnsn = 0F;
		this.m_gs = 0F;
		this.m_gns = 0F;
		this.m_dichte = -1;
		this.m_dichtePrognose = -1;
		this.m_geschwindigkeitPrognose = -1;
		this.m_pidMq = null;
		this.m_offsetSi = 0L;
		this.m_offsetSiStart = 0L;
		this.m_offsetSiEnde = 0L;
	}
	
	public int getDichte() {
		return m_dichte;
	}
	public void setDichte(int dichte) {
		m_dichte = dichte;
	}
	public int getDichtePrognose() {
		return m_dichtePrognose;
	}
	public void setDichtePrognose(int dichtePrognose) {
		m_dichtePrognose = dichtePrognose;
	}
	public int getGeschwindigkeitPrognose() {
		return m_geschwindigkeitPrognose;
	}
	public void setGeschwindigkeitPrognose(int geschwindigkeitPrognose) {
		m_geschwindigkeitPrognose = geschwindigkeitPrognose;
	}
	public float getGns() {
		return m_gns;
	}
	public void setGns(float gns) {
		m_gns = gns;
	}
	public float getGs() {
		return m_gs;
	}
	public void setGs(float gs) {
		m_gs = gs;
	}
	public float getPnsn() {
		return m_pnsn;
	}
	public void setPnsn(float pnsn) {
		m_pnsn = pnsn;
	}
	public float getPsn() {
		return m_psn;
	}
	public void setPsn(float psn) {
		m_psn = psn;
	}
	public String getStauindikator() {
		return m_stauindikator;
	}
	public void setStauindikator(String stauindikator) {
		m_stauindikator = stauindikator;
	}
	public String getPidMq() {
		return m_pidMq;
	}
	public void setPidMq(String pidMq) {
		m_pidMq = pidMq;
	}
	
	public long getOffsetSi() {
		return m_offsetSi;
	}
	/**
	 * Integer division truncates toward zero, so 12345 cm gives 123 m and -150 cm gives -1 m.
	 */
	public long getOffsetSiMeter(){
		return m_offsetSi/100;
	}
	public void setOffsetSi(long offsetSi) {
		m_offsetSi = offsetSi;
	}
	
	public long getOffsetSiStart() {
		return m_offsetSiStart;
	}
	public long getOffsetSiStartMeter() {
		return m_offsetSiStart/100;
	}
	public void setOffsetSiStart(long offsetSiStart) {
		m_offsetSiStart = offsetSiStart;
	}
	public long getOffsetSiEnde() {
		return m_offsetSiEnde;
	}
	public long getOffsetSiEndeMeter() {
		return m_offsetSiEnde/100;
	}
	public void setOffsetSiEnde(long offsetSiEnde) {
		m_offsetSiEnde = offsetSiEnde;
	}

}
