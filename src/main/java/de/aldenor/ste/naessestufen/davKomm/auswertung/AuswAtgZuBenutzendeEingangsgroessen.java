/*
 * Holds the five switches that say which inputs the wetness-level calculation uses, mapping each
 * 0/1 attribute of the data record to a boolean and back. A received record is read at
 * construction through the base class's leseData, which calls lese and also picks up the Urlasser.
 * A record built for sending starts with every switch false, gets its values through the setters
 * and is filled by schreibeData, which calls schreibe. equals compares only the switches.
 */
package de.aldenor.ste.naessestufen.davKomm.auswertung;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;

/**
 * Auswertung der Attributgruppe atg.sswSbaUfdmsNässeStufeZuBenutzendeEingangsgrößen: welche
 * Eingangsgrößen die Nässestufenberechnung benutzt (je 0: nein, 1: ja).
 */
public class AuswAtgZuBenutzendeEingangsgroessen extends AuswRDat {
	/**
	 * Each switch is true only if its attribute held exactly 1; a record built for sending starts
	 * with all of them false.
	 */
	private boolean m_niederschlagsintensitaetBenutzen = false;
	private boolean m_niederschlagsintensitaetsStufeBenutzen = false;
	private boolean m_niederschlagsartBenutzen = false;
	private boolean m_wasserfilmdickenStufeBenutzen = false;
	private boolean m_zustandDerFahrbahnoberflaecheBenutzen = false;

	public AuswAtgZuBenutzendeEingangsgroessen(String objPid, String atgPid, String aspPid, Long zeit,
			ClientDavInterface davConn) {
		// Nothing is read here: the base class creates empty data for the attribute group, so the
		// switches keep their false defaults until the setters change them.
		super(objPid, atgPid, aspPid, zeit, davConn);
	}

	public AuswAtgZuBenutzendeEingangsgroessen(ResultData resultData) {
		super(resultData);
		// Needed because the base constructor only stores the record; without this call every
		// switch would stay false. A record without data leaves them false too.
		leseData();
	}

	@Override
	protected void lese(Data data) {
		// Any value other than 1 counts as not used, so 0 gives false and so would an unexpected
		// 2.
		m_niederschlagsintensitaetBenutzen = data.getUnscaledValue("NiederschlagsIntensität").intValue() == 1;
		m_niederschlagsintensitaetsStufeBenutzen = data.getUnscaledValue("NiederschlagsIntensitätsStufe").intValue() == 1;
		m_niederschlagsartBenutzen = data.getUnscaledValue("NiederschlagsArt").intValue() == 1;
		m_wasserfilmdickenStufeBenutzen = data.getUnscaledValue("WasserFilmDickenStufe").intValue() == 1;
		m_zustandDerFahrbahnoberflaecheBenutzen = data.getUnscaledValue("ZustandDerFahrBahnOberFläche").intValue() == 1;
	}

	@Override
	protected void schreibe(Data data) {
		// Writes 1 for true and 0 for false, the inverse of lese for the values 0 and 1.
		data.getUnscaledValue("NiederschlagsIntensität").set(m_niederschlagsintensitaetBenutzen ? 1 : 0);
		data.getUnscaledValue("NiederschlagsIntensitätsStufe").set(m_niederschlagsintensitaetsStufeBenutzen ? 1 : 0);
		data.getUnscaledValue("NiederschlagsArt").set(m_niederschlagsartBenutzen ? 1 : 0);
		data.getUnscaledValue("WasserFilmDickenStufe").set(m_wasserfilmdickenStufeBenutzen ? 1 : 0);
		data.getUnscaledValue("ZustandDerFahrBahnOberFläche").set(m_zustandDerFahrbahnoberflaecheBenutzen ? 1 : 0);
	}

	public boolean isNiederschlagsintensitaetBenutzen() {
		return m_niederschlagsintensitaetBenutzen;
	}

	public void setNiederschlagsintensitaetBenutzen(boolean benutzen) {
		m_niederschlagsintensitaetBenutzen = benutzen;
	}

	public boolean isNiederschlagsintensitaetsStufeBenutzen() {
		return m_niederschlagsintensitaetsStufeBenutzen;
	}

	public void setNiederschlagsintensitaetsStufeBenutzen(boolean benutzen) {
		m_niederschlagsintensitaetsStufeBenutzen = benutzen;
	}

	public boolean isNiederschlagsartBenutzen() {
		return m_niederschlagsartBenutzen;
	}

	public void setNiederschlagsartBenutzen(boolean benutzen) {
		m_niederschlagsartBenutzen = benutzen;
	}

	public boolean isWasserfilmdickenStufeBenutzen() {
		return m_wasserfilmdickenStufeBenutzen;
	}

	public void setWasserfilmdickenStufeBenutzen(boolean benutzen) {
		m_wasserfilmdickenStufeBenutzen = benutzen;
	}

	public boolean isZustandDerFahrbahnoberflaecheBenutzen() {
		return m_zustandDerFahrbahnoberflaecheBenutzen;
	}

	public void setZustandDerFahrbahnoberflaecheBenutzen(boolean benutzen) {
		m_zustandDerFahrbahnoberflaecheBenutzen = benutzen;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof AuswAtgZuBenutzendeEingangsgroessen)) {
			return false;
		}
		AuswAtgZuBenutzendeEingangsgroessen a = (AuswAtgZuBenutzendeEingangsgroessen) o;
		// Object, time and Urlasser are not compared; equals(o, true) of the base class adds the
		// Urlasser.
		return m_niederschlagsintensitaetBenutzen == a.m_niederschlagsintensitaetBenutzen
				&& m_niederschlagsintensitaetsStufeBenutzen == a.m_niederschlagsintensitaetsStufeBenutzen
				&& m_niederschlagsartBenutzen == a.m_niederschlagsartBenutzen
				&& m_wasserfilmdickenStufeBenutzen == a.m_wasserfilmdickenStufeBenutzen
				&& m_zustandDerFahrbahnoberflaecheBenutzen == a.m_zustandDerFahrbahnoberflaecheBenutzen;
	}

	@Override
	public String toString() {
		return "AuswAtgZuBenutzendeEingangsgroessen(" + ausKopf() + " ,ni=" + m_niederschlagsintensitaetBenutzen + " ,nis="
				+ m_niederschlagsintensitaetsStufeBenutzen + " ,ns=" + m_niederschlagsartBenutzen + " ,wfds="
				+ m_wasserfilmdickenStufeBenutzen + " ,fbz=" + m_zustandDerFahrbahnoberflaecheBenutzen + ")";
	}
}
