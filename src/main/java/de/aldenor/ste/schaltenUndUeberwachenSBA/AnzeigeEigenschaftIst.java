/*
 * Holds the current reported state of one display, filled from a ResultData record. setDaten,
 * called by the second constructor or later, locks a private mutex and records whether the source
 * is reachable and whether data is present. It then either resets every derived field or turns the
 * record's Status text into the Status enum and copies the three reference arrays into vectors.
 * The getters read these fields without taking the lock.
 */
package de.aldenor.ste.schaltenUndUeberwachenSBA;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.Vector;

public class AnzeigeEigenschaftIst
{
	/**
	 * Each constant after UNDEFINIERT matches one Status text from the record; UNDEFINIERT covers
	 * a record without data and any text not listed.
	 */
	public enum Status{ UNDEFINIERT, OK, GESTOERT, TEILSTOERUNG, STROMAUSFALL, KOMMUNIKATIONSAUSFALL, TUERKONTAKT };
	/**
	 * Das Anzeigeobjekt, von dem die Eigenschaft gesetzt wird
	 */
	private SystemObject m_anzeige;
	/**
	 * Das Anzeigeobjekt, dessen Textpositionen gesetzt werden
	 */
	private SystemObject m_anzeigeInhalt;
	/**
	 * Liste der aktuellen Fehlermeldungen
	 */
	private Vector<SystemObject> m_aktFehlerMeldungen = new Vector<SystemObject>();
	/**
	 * Listen der gestörten Textpositionen und Anzeigeinhalte
	 */
	private Vector<SystemObject> m_gestoerteTextpositionen = new Vector<SystemObject>();
	private Vector<SystemObject> m_gestoerteInhalte = new Vector<SystemObject>();
	/**
	 * Status der Anzeige
	 */
	private Status m_status = Status.UNDEFINIERT;
	/**
	 * Für threadsichere Veränderungen
	 */
	private Object m_mutex = new Object();
	/**
	 * Es liegen noch keine Daten vom Onlinedatenwunsch vor
	 */
	private boolean m_keineDaten = true;
	/**
	 * Die Quelle kann nicht erreicht werden
	 */
	private boolean m_keineQuelle = true;
	
	/**
	 * Leaves the initial state: no data, no source, status UNDEFINIERT and empty lists.
	 */
	public AnzeigeEigenschaftIst(){}

	public AnzeigeEigenschaftIst(ResultData daten)
	{
		setDaten(daten);
	}
	
	/**
	 * A null record is ignored, so every field keeps its previous value.
	 */
	public void setDaten(ResultData daten)
	{
		if(daten==null)return;
		synchronized(m_mutex)
		{
			// The object is taken from the record even when the record carries no data.
			m_anzeige = daten.getObject();
			// Keine Quelle?
			if(daten.isNoSourceAvailable())m_keineQuelle = true;
			else m_keineQuelle = false;;
			// Keine Daten?
			if(!daten.hasData())
			{
				// Without data every derived field is reset, so lists from an earlier record do
				// not survive.
				m_keineDaten = true;
				m_anzeigeInhalt = null;
				m_status = Status.UNDEFINIERT;
				m_aktFehlerMeldungen.clear();
				m_gestoerteInhalte.clear();
				m_gestoerteTextpositionen.clear();
			}
			// Daten?
			else
			{
				m_keineDaten = false;
				Data d = daten.getData();
				// Default first: for example "Gestört" yields GESTOERT, while any text other than
				// the six compared below stays UNDEFINIERT.
				m_status = Status.UNDEFINIERT;
				if(d.getScaledValue("Status").getValueText().equals("OK"))m_status = Status.OK;
				else if(d.getScaledValue("Status").getValueText().equals("Gestört"))m_status = Status.GESTOERT;
				else if(d.getScaledValue("Status").getValueText().equals("Teilstörung"))m_status = Status.TEILSTOERUNG;
				else if(d.getScaledValue("Status").getValueText().equals("Stromausfall"))m_status = Status.STROMAUSFALL;
				else if(d.getScaledValue("Status").getValueText().equals("Kommunikationsausfall"))m_status = Status.KOMMUNIKATIONSAUSFALL;
				else if(d.getScaledValue("Status").getValueText().equals("Türkontakt"))m_status = Status.TUERKONTAKT;
				// Each list is cleared and refilled in place, so a vector obtained earlier from
				// its getter is the same object and shows the new contents.
				m_gestoerteInhalte.clear();
				for(int i=0; i<d.getArray("GestörteInhalte").getLength(); i++)
				{
					m_gestoerteInhalte.add(d.getArray("GestörteInhalte").getReferenceValue(i).getSystemObject());
				}
				m_gestoerteTextpositionen.clear();
				for(int i=0; i<d.getArray("GestörteTextpositionen").getLength(); i++)
				{
					m_gestoerteTextpositionen.add(d.getArray("GestörteTextpositionen").getReferenceValue(i).getSystemObject());
				}
				m_aktFehlerMeldungen.clear();
				for(int i=0; i<d.getArray("AktFehlerMeldungen").getLength(); i++)
				{
					m_aktFehlerMeldungen.add(d.getArray("AktFehlerMeldungen").getReferenceValue(i).getSystemObject());
				}
			}
		}
	}
	
	public SystemObject getAnzeige()
	{
		return m_anzeige;
	}

	public SystemObject getAnzeigeInhalt()
	{
		return m_anzeigeInhalt;
	}

	/**
	 * Returns the internal vector itself, which the next setDaten clears and refills.
	 */
	public Vector<SystemObject> getAktFehlerMeldungen()
	{
		return m_aktFehlerMeldungen;
	}

	public Vector<SystemObject> getGestoerteTextpositionen()
	{
		return m_gestoerteTextpositionen;
	}

	public Vector<SystemObject> getGestoerteInhalte()
	{
		return m_gestoerteInhalte;
	}

	public Status getStatus()
	{
		return m_status;
	}

	public boolean isKeineDaten()
	{
		return m_keineDaten;
	}

	public boolean isKeineQuelle()
	{
		return m_keineQuelle;
	}
}
