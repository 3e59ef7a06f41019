package de.aldenor.ste.vza.lib;

/**
 * Klasse fuer Ergebisse.
 *
 */
public class VerkehrszustandErgebnis {

	/**
	 * Unlike VerkehrszustandDaten, the getters here return the stored values unchecked, with no
	 * range check and no -1 normalisation.
	 */
	private String m_stauindikator;

	private float m_psn;

	private float m_pnsn;

	private float m_gs;

	private float m_gns;

	private int m_dichte;

	private int m_dichtePrognose;

	private int m_geschwindigkeitPrognose;

	private String m_pidMq;

	// in cm
	private long m_offsetSi;

	// in cm
	private long m_offsetSiStart;

	// in cm
	private long m_offsetSiEnde;

	/**
	 * Setzt die Ergebniswerte zurueck (ohne MQ und Offsets).
	 *
	 */
	public void init(){
		// Resets only the computed values. pidMq and the offsets are kept, so the result stays
		// tied to its MQ and position. -1 marks a missing density or prognosis, and "nicht Stau"
		// is the default indicator.
		m_stauindikator = "nicht Stau";
		m_psn = 0f;
		m_pnsn = 0f;
		m_gs = 0f;
		m_gns = 0f;
		m_dichte = -1;
		m_dichtePrognose = -1;
		m_geschwindigkeitPrognose = -1;
	}

	/**
	 * Setzt alle Werte zurueck, einschliesslich MQ und Offsets.
	 */
	public void initAll(){
		m_stauindikator = "nicht Stau";
		m_psn = 0f;
		m_pnsn = 0f;
		m_gs = 0f;
		m_gns = 0f;
		m_dichte = -1;
		m_dichtePrognose = -1;
		m_geschwindigkeitPrognose = -1;
		// In addition to what init resets, this clears the MQ to null and all three offsets to 0.
		m_pidMq = null;
		m_offsetSi=0;
		m_offsetSiStart=0;
		m_offsetSiEnde=0;


	}





	/**
	 * Liefert den Wert der Dichte.
	 *
	 * @return der Wert der Dichte.
	 */
	public int getDichte(){
		// Returns whatever was set. After init or initAll, -1 means no density has been stored
		// yet.
		return m_dichte;
	}

	/**
	 * Setzt die Dichte.
	 *
	 * @param dichte
	 *            Dichte.
	 */
	public void setDichte(int dichte){
		m_dichte = dichte;
	}

	/**
	 * Liefert den Wert des Dichteprognose.
	 *
	 * @return der Wert der Dichteprognose.
	 */
	public int getDichtePrognose(){
		return m_dichtePrognose;
	}

	/**
	 * Setzt die Dichteprognose.
	 *
	 * @param dichtePrognose
	 *            Dichteprognose.
	 */
	public void setDichtePrognose(int dichtePrognose){
		m_dichtePrognose = dichtePrognose;
	}

	/**
	 * Liefert den Wert der Geschwindigkeitprognose.
	 *
	 * @return der Wert der Geschwindigkeitprognose.
	 */
	public int getGeschwindigkeitPrognose(){
		return m_geschwindigkeitPrognose;
	}

	/**
	 * Setzt die Geschwindigkeitprognose.
	 *
	 * @param geschwindigkeitPrognose
	 *            Geschwindigkeitprognose.
	 */
	public void setGeschwindigkeitPrognose(int geschwindigkeitPrognose){
		m_geschwindigkeitPrognose = geschwindigkeitPrognose;
	}

	/**
	 * Liefert den Wert der Gefahrspezifischen Nutzungsgrenze (Autobahn und Schnellstrassen).
	 *
	 * @return der Wert der Gefahrspezifischen Nutzungsgrenze.
	 */
	public float getGns(){
		return m_gns;
	}

	/**
	 * Setzt die Gefahrspezifische Nutzungsgrenze.
	 *
	 * @param gns
	 *            Gefahrspezifische Nutzungsgrenze (Autobahn und Schnellstrassen).
	 */
	public void setGns(float gns){
		m_gns = gns;
	}

	/**
	 * Liefert den Wert des Staugrad.
	 *
	 * @return der Wert des Staugrad.
	 */
	public float getGs(){
		return m_gs;
	}

	/**
	 * Setzt das Staugrad.
	 *
	 * @param gs
	 *            Staugrad.
	 */
	public void setGs(float gs){
		m_gs = gs;
	}

	/**
	 * Liefert den Wert der Prognosesicherheit fuer die Nutzungsgrenze.
	 *
	 * @return der Wert der Prognosesicherheit fuer die Nutzungsgrenze.
	 */
	public float getPnsn(){
		return m_pnsn;
	}

	/**
	 * Setzt die Prognosesicherheit fuer die Nutzungsgrenze.
	 *
	 * @param pnsn
	 *            Prognosesicherheit (Wahrscheinlichkeit) fuer den Nutzungsgrenze.
	 */
	public void setPnsn(float pnsn){
		m_pnsn = pnsn;
	}

	/**
	 * Liefert den Wert der Prognosesicherheit fuer den Staunachweis.
	 *
	 * @return der Wert der Prognosesicherheit fuer den Staunachweis.
	 */
	public float getPsn(){
		return m_psn;
	}

	/**
	 * Setzt die Prognosesicherheit fuer den Staunachweis.
	 *
	 * @param psn
	 *            Prognosesicherheit (Wahrscheinlichkeit) fuer den Staunachweis.
	 */
	public void setPsn(float psn){
		m_psn = psn;
	}

	/**
	 * Liefert den Wert der Stauindikator.
	 *
	 * @return der Wert der Stauindikator.
	 */
	public String getStauindikator(){
		return m_stauindikator;
	}

	/**
	 * Setzt der Stauindikator.
	 *
	 * @param stauindikator
	 *            Stauindikator.
	 */
	public void setStauindikator(String stauindikator){
		m_stauindikator = stauindikator;
	}

	/**
	 * Liefert den Wert der MQ.
	 *
	 * @return der Wert der MQ.
	 */
	public String getPidMq(){
		return m_pidMq;
	}

	/**
	 * Setzt das MQ.
	 *
	 * @param pidMq
	 *            MQ.
	 */
	public void setPidMq(String pidMq){
		m_pidMq = pidMq;
	}

	/**
	 * Liefert den Wert vom Offset.
	 *
	 * @return der Wert vom Offset in cm.
	 */
	public long getOffsetSi(){
		return m_offsetSi;
	}

	/**
	 * Liefert den Wert vom Offset.
	 *
	 * @return der Wert vom Offset in Meter.
	 */
	public long getOffsetSiMeter(){
		// Integer division truncates toward zero. For example, 12345 cm gives 123 m and -150 cm
		// gives -1 m.
		return m_offsetSi/100;
	}

	/**
	 * Setzt den Offset.
	 *
	 * @param offsetSi
	 *            Offset in cm.
	 */
	public void setOffsetSi(long offsetSi){
		m_offsetSi=offsetSi;
	}

	/**
	 * Liefert den Wert vom Offset.
	 *
	 * @return der Wert vom Offset in cm.
	 */
	public long getOffsetSiStart(){
		return m_offsetSiStart;
	}

	/**
	 * Liefert den Wert vom Offset.
	 *
	 * @return der Wert vom Offset in Meter.
	 */
	public long getOffsetSiStartMeter(){
		// Truncates like getOffsetSiMeter, e.g. 99 cm gives 0 m.
		return m_offsetSiStart/100;
	}


	/**
	 * Setzt den Offset.
	 *
	 * @param offsetSiStart
	 *            Offsetstart in cm.
	 */
	public void setOffsetSiStart(long offsetSiStart){
		m_offsetSiStart=offsetSiStart;
	}

	/**
	 * Liefert den Wert vom Offset.
	 *
	 * @return der Wert vom Offset in cm.
	 */
	public long getOffsetSiEnde(){
		return m_offsetSiEnde;
	}

	/**
	 * Liefert den Wert vom Offset.
	 *
	 * @return der Wert vom Offset in Meter.
	 */
	public long getOffsetSiEndeMeter(){
		// Truncates like getOffsetSiMeter, e.g. 250 cm gives 2 m.
		return m_offsetSiEnde/100;
	}

	/**
	 * Setzt den Offset.
	 *
	 * @param offsetSiEnde
	 *            Offsetende in cm.
	 */
	public void setOffsetSiEnde(long offsetSiEnde){
		m_offsetSiEnde=offsetSiEnde;
	}

	@Override
	public String toString(){
		StringBuffer buffer = new StringBuffer();
		// Prints only the indicator and gs, with gs under the label "Güte". The other values do
		// not appear.
		buffer.append("SI " + m_stauindikator + " G\u00fcte " + m_gs);
		return buffer.toString();
	}


}
