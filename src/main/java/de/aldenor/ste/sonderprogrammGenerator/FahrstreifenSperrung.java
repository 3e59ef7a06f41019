/*
 * Holds a start and end kilometre value plus a list of closed lane names. The setters store their
 * values as given, and toString prints all three. The lane list has package visibility, so classes
 * in this package can also reach it directly.
 */
package de.aldenor.ste.sonderprogrammGenerator;

import java.util.List;
import java.util.Vector;

public class FahrstreifenSperrung {

	private long        		m_startKm;
	private long        		m_endeKm;
	List<String>	m_fahrstreifenGesperrt = new Vector<String>();



	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();

		sb.append(" StartKm : " + m_startKm + " EndeKm  : " + m_endeKm + " FsSperr : " + m_fahrstreifenGesperrt);

		return sb.toString();
	}

	public long getStartKm() {
		return m_startKm;
	}

	public void setStartKm(long startKm) {
		this.m_startKm = startKm;
	}

	public long getEndeKm() {
		return m_endeKm;
	}

	public void setEndeKm(long endeKm) {
		this.m_endeKm = endeKm;
	}

	public List<String> getFahrstreifenGesperrt() {
		return m_fahrstreifenGesperrt;
	}

	public void setFahrstreifenGesperrt(List<String> fahrstreifenGesperrt) {
		this.m_fahrstreifenGesperrt = fahrstreifenGesperrt;
	}

}
