/*
 * Holds the current reported state of one display cross-section: brightness, operating state,
 * passivation flag, Status and the current fault messages. setDaten works like the display
 * variant: under a private mutex it notes source and data availability, then either resets the
 * derived values or reads them from the record, matching texts against fixed strings. The
 * cross-section object and its display list are never read from the record; they change only
 * through their setters. Neither the getters nor the setters take the lock.
 */
package de.aldenor.ste.schaltenUndUeberwachenSBA;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.Vector;

public class AnzeigeQuerschnittEigenschaftIst
{
	public enum Status{ UNDEFINIERT, OK, GESTOERT, TEILSTOERUNG, STROMAUSFALL, KOMMUNIKATIONSAUSFALL, TUERKONTAKT };
	/**
	 * Each constant after UNDEFINIERT matches one Betriebszustand text, for example
	 * "AQBlindbetrieb" becomes AQBLINDBETRIEB.
	 */
	public enum BetriebsZustand{ UNDEFINIERT, AQNORMALBETRIEB, AQBLINDBETRIEB, AQVORORTBETRIEB, AQAUTARKBETRIEB, AQTESTBETRIEB, AQNOTBETRIEB, AQEXTERNESTEUERUNG, AQTUNNELBETRIEB };
	private SystemObject m_anzeigeQuerschnitt;
	/**
	 * Liste der Anzeigen im Querschnitt
	 */
	private Vector<SystemObject> m_anzeigen = new Vector<SystemObject>();
	/**
	 * Status des Querschnittes
	 */
	private Status m_status = Status.UNDEFINIERT;
	/**
	 * Liste der aktuellen Fehlermeldungen
	 */
	private Vector<SystemObject> m_aktFehlerMeldungen = new Vector<SystemObject>();
	/**
	 * Raw brightness from the record; -1 after a record without data, 0 before any record has been
	 * applied.
	 */
	private int m_helligkeit;
	private BetriebsZustand m_betriebsZustand = BetriebsZustand.UNDEFINIERT;
	/**
	 * Package-visible, unlike the other fields; true only when the Passiviert text is exactly
	 * "Ja".
	 */
	boolean m_passiviert = false;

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
	
	public AnzeigeQuerschnittEigenschaftIst(){}

	public AnzeigeQuerschnittEigenschaftIst(ResultData daten)
	{
		setDaten(daten);
	}
	
	public void setDaten(ResultData daten)
	{
		// A null record is ignored and all previous values are kept.
		if(daten==null)return;
		synchronized(m_mutex)
		{
			// Keine Quelle?
			if(daten.isNoSourceAvailable())m_keineQuelle = true;
			else m_keineQuelle = false;;
			// Keine Daten?
			if(!daten.hasData())
			{
				// Without data the record-derived values are reset; m_anzeigeQuerschnitt and
				// m_anzeigen keep whatever their setters stored.
				m_keineDaten = true;
				m_betriebsZustand = BetriebsZustand.UNDEFINIERT;
				m_helligkeit = -1;
				m_passiviert = false;
				m_status = Status.UNDEFINIERT;
				m_aktFehlerMeldungen.clear();
			}
			// Daten?
			else
			{
				m_keineDaten = false;
				Data d = daten.getData();
				// The unscaled value is taken, so brightness is kept as the raw integer instead of
				// a scaled text.
				m_helligkeit = d.getItem("Eigenschaft").getUnscaledValue("Helligkeit").intValue();
				// Betriebszustand setzen
				m_betriebsZustand = BetriebsZustand.UNDEFINIERT;
				if(d.getItem("Eigenschaft").getScaledValue("Betriebszustand").getValueText().equals("AQNormalbetrieb"))m_betriebsZustand = BetriebsZustand.AQNORMALBETRIEB;
				else if(d.getItem("Eigenschaft").getScaledValue("Betriebszustand").getValueText().equals("AQBlindbetrieb"))m_betriebsZustand = BetriebsZustand.AQBLINDBETRIEB;
				else if(d.getItem("Eigenschaft").getScaledValue("Betriebszustand").getValueText().equals("AQVorortbetrieb"))m_betriebsZustand = BetriebsZustand.AQVORORTBETRIEB;
				else if(d.getItem("Eigenschaft").getScaledValue("Betriebszustand").getValueText().equals("AQAutarkbetrieb"))m_betriebsZustand = BetriebsZustand.AQAUTARKBETRIEB;
				else if(d.getItem("Eigenschaft").getScaledValue("Betriebszustand").getValueText().equals("AQTestbetrieb"))m_betriebsZustand = BetriebsZustand.AQTESTBETRIEB;
				else if(d.getItem("Eigenschaft").getScaledValue("Betriebszustand").getValueText().equals("AQNotbetrieb"))m_betriebsZustand = BetriebsZustand.AQNOTBETRIEB;
				else if(d.getItem("Eigenschaft").getScaledValue("Betriebszustand").getValueText().equals("AQExterneSteuerung"))m_betriebsZustand = BetriebsZustand.AQEXTERNESTEUERUNG;
				else if(d.getItem("Eigenschaft").getScaledValue("Betriebszustand").getValueText().equals("AQTunnelbetrieb"))m_betriebsZustand = BetriebsZustand.AQTUNNELBETRIEB;
				// Any text other than "Ja", including an empty one, counts as not passivated.
				m_passiviert = d.getItem("Eigenschaft").getScaledValue("Passiviert").getValueText().equals("Ja");
				m_status = Status.UNDEFINIERT;
				if(d.getScaledValue("Status").getValueText().equals("OK"))m_status = Status.OK;
				else if(d.getScaledValue("Status").getValueText().equals("Gestört"))m_status = Status.GESTOERT;
				else if(d.getScaledValue("Status").getValueText().equals("Teilstörung"))m_status = Status.TEILSTOERUNG;
				else if(d.getScaledValue("Status").getValueText().equals("Stromausfall"))m_status = Status.STROMAUSFALL;
				else if(d.getScaledValue("Status").getValueText().equals("Kommunikationsausfall"))m_status = Status.KOMMUNIKATIONSAUSFALL;
				else if(d.getScaledValue("Status").getValueText().equals("Türkontakt"))m_status = Status.TUERKONTAKT;
				// Cleared and refilled in place, so a vector obtained earlier from
				// getAktFehlerMeldungen shows the new entries unless setAktFehlerMeldungen has
				// since replaced it.
				m_aktFehlerMeldungen.clear();
				for(int i=0; i<d.getArray("AktFehlerMeldungen").getLength(); i++)
				{
					m_aktFehlerMeldungen.add(d.getArray("AktFehlerMeldungen").getReferenceValue(i).getSystemObject());
				}
			}
		}
	}
	
	public SystemObject getAnzeigeQuerschnitt()
	{
		return m_anzeigeQuerschnitt;
	}

	public void setAnzeigeQuerschnitt(SystemObject anzeigeQuerschnitt)
	{
		m_anzeigeQuerschnitt = anzeigeQuerschnitt;
	}

	public Vector<SystemObject> getAnzeigen()
	{
		return m_anzeigen;
	}

	/**
	 * Stores the given vector itself, so later changes the caller makes to it are seen through
	 * getAnzeigen.
	 */
	public void setAnzeigen(Vector<SystemObject> anzeigen)
	{
		m_anzeigen = anzeigen;
	}

	public Status getStatus()
	{
		return m_status;
	}

	/**
	 * The next setDaten with a record overwrites this value, as it does for helligkeit,
	 * betriebsZustand, passiviert and the fault list.
	 */
	public void setStatus(Status status)
	{
		m_status = status;
	}

	public Vector<SystemObject> getAktFehlerMeldungen()
	{
		return m_aktFehlerMeldungen;
	}

	public void setAktFehlerMeldungen(Vector<SystemObject> aktFehlerMeldungen)
	{
		m_aktFehlerMeldungen = aktFehlerMeldungen;
	}

	public int getHelligkeit()
	{
		return m_helligkeit;
	}

	public void setHelligkeit(int helligkeit)
	{
		m_helligkeit = helligkeit;
	}

	public BetriebsZustand getBetriebsZustand()
	{
		return m_betriebsZustand;
	}

	public void setBetriebsZustand(BetriebsZustand betriebsZustand)
	{
		m_betriebsZustand = betriebsZustand;
	}

	public boolean isPassiviert()
	{
		return m_passiviert;
	}

	public void setPassiviert(boolean passiviert)
	{
		m_passiviert = passiviert;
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
