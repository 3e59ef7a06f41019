/*
 * Holds a single integer Stufe and maps it to and from the record's Stufe attribute through lese
 * and schreibe. The Data and ResultData constructors fill it at once via leseData, while the pid
 * constructor keeps -1 until setStufe is called.
 */
package de.aldenor.ste.naessestufen.davKomm.auswertung;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;

/**
 * Auswertung der Attributgruppen atg.ufdsStufeXXX der Klassifizierung eines Umfelddatensensors: die
 * Hysteresestufe als Wert im DaV (siehe DefHystStufe).
 */
public class AuswAtgUfdsStufeXXX extends AuswRDat {
	private int m_stufe = -1;

	public AuswAtgUfdsStufeXXX(String objPid, String atgPid, String aspPid, Long zeit, ClientDavInterface davConn) {
		super(objPid, atgPid, aspPid, zeit, davConn);
	}

	public AuswAtgUfdsStufeXXX(ResultData resultData) {
		super(resultData);
		leseData();
	}

	public AuswAtgUfdsStufeXXX(Data data) {
		super(data);
		leseData();
	}

	@Override
	protected void lese(Data data) {
		m_stufe = data.getUnscaledValue("Stufe").intValue();
	}

	@Override
	protected void schreibe(Data data) {
		data.getUnscaledValue("Stufe").set(m_stufe);
	}

	public int getStufe() {
		return m_stufe;
	}

	public void setStufe(int stufe) {
		m_stufe = stufe;
	}

	@Override
	public boolean equals(Object o) {
		// Requires the exact same runtime class, so a subclass instance with the same Stufe never
		// equals a base-class instance.
		return o != null && o.getClass() == getClass() && m_stufe == ((AuswAtgUfdsStufeXXX) o).m_stufe;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "(" + ausKopf() + " ,stufe=" + m_stufe + ")";
	}
}
