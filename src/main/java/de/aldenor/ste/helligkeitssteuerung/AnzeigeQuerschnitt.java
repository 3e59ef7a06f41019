package de.aldenor.ste.helligkeitssteuerung;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataNotSubscribedException;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.debug.Debug;

/**
 * Dient zur Überwachung der Helligkeitsvorgaben eines Anzeigequerschnitts
 *
 *
 */
public class AnzeigeQuerschnitt implements ClientReceiverInterface
{
	/**
	 * Logger
	 */
	private static Debug m_debug = Debug.getLogger();

	/**
	 * Verbindung zum Datenverteiler
	 */
	private static ClientDavConnection m_connection;

	/**
	 * Datenmodell
	 */
	private static DataModel m_dataModel;

	/**
	 * System Objekt
	 */
	private de.aldenor.dav.daf.main.config.SystemObject m_objekt;

	/**
	 * Status des Anzeigequerschnitts
	 */
	private StatusAq m_statusAq;

	/**
	 * Sets up the status object and subscribes this instance to the actual properties of objekt;
	 * objektAnlage is not read here.
	 */
	public AnzeigeQuerschnitt(final ClientDavConnection connection,
			final SystemObject objekt, final SystemObject objektAnlage)
	{
		// Initialisierung

		m_connection = connection;
		m_dataModel = m_connection.getDataModel();

		m_objekt = objekt;
		// Created before the subscription below, because update writes into m_statusAq as soon as
		// data is delivered.
		m_statusAq = new StatusAq();

		// notwendige Davanmeldungen

		this.datenAnmeldenObjekt(this, m_objekt, "atg.anzeigeQuerschnittEigenschaftIst",
				"asp.aqZustand");
	}

	/**
	 * Meldet die Daten zum Empfangen an
	 *
	 * @param empfaenger
	 *            Receiver
	 * @param objekt
	 *            Objekt
	 * @param atgStr
	 *            Attributgruppe
	 * @param aspStr
	 *            Aspekt
	 * @return true, wenn die Anmeldung erfolgreich war
	 */
	public boolean datenAnmeldenObjekt(final ClientReceiverInterface empfaenger,
			final SystemObject objekt, final String atgStr, final String aspStr)
	{
		// Stays false when the subscription throws; the caller then only gets false, and the cause
		// goes to the error log.
		boolean erfolg = false;

		m_debug.fine("DatenAnmeldenObjekte " + atgStr + " " + aspStr + " fr " + objekt);

		try
		{
			final AttributeGroup atg = m_dataModel.getAttributeGroup(atgStr);
			final Aspect asp = m_dataModel.getAspect(aspStr);

			final DataDescription dataDescription = new DataDescription(atg, asp);

			// Registers empfaenger, which need not be this instance, as receiver for objekt with
			// the given attribute group and aspect.
			m_connection.subscribeReceiver(empfaenger, objekt, dataDescription,
					ReceiveOptions.normal(), ReceiverRole.receiver());
			erfolg = true;
		} catch (final DataNotSubscribedException e)
		{
			m_debug.error("Daten nicht zum Senden angemeldet " + e.getMessage());
		}
		return erfolg;
	}

	/**
	 * Az Status
	 *
	 */
	public class StatusAq
	{
		/**
		 * Helligkeit Sensor
		 */
		private int m_helligkeit;

		/**
		 * Betriebsart
		 */
		private String m_betriebszustand;

		/**
		 * Passiviert ?
		 */
		private String m_passiviert;

		/**
		 * Zeit der Schaltung in ms
		 */
		private long m_zeitSchaltung = -1;

		/**
		 * Helligkeit als Prozent Befehl
		 */
		private int m_helligkeitProzentBefehl;

		/**
		 * Helligkeitsstufe Befehl
		 */
		private int m_helligkeitStufeBefehl;

		/**
		 * Helligkeit als Prozent Rückmeldung
		 */
		private int m_helligkeitProzentRueckmeldung;

		/**
		 * Helligkeitsstufe Rückmeldung
		 */
		private int m_helligkeitStufeRueckmeldung;

		/**
		 * Letzte Helligkeit in Prozent als Befehl gesendet
		 */
		private int m_gesendetHelligkeitProzentBefehl = -2;

		/**
		 * Letzte Helligkeit in Prozent als Rückmeldung gesendet
		 */
		private int m_gesendetHelligkeitProzentRueckmeldung = -2;

		/**
		 * Letzte Helligkeitsstufe als Befehl gesendet
		 */
		private int m_gesendetHelligkeitStufeBefehl = -2;

		/**
		 * Letzte Helligkeitsstufe als Rückmeldung gesendet
		 */
		private int m_gesendetHelligkeitStufeRueckmeldung = -2;

		/**
		 * Betriebsart der Unterzentrale
		 */
		private Helligkeitssteuerung.BetriebsartUnterzentrale m_gesendetBetriebsartUnterzentrale = null;

		/**
		 * Zeitpunkt an dem die Helligkeit als Prozent Befehl gesendet wurde
		 */
		private long m_gesendetHelligkeitProzentBefehlZeitpunkt;

		/**
		 * Konstruktor
		 */
		public StatusAq()
		{
			// init covers only the received values, so a reset in update never touches the
			// gesendet fields, the Stufe and Befehl fields or the switching time.
			this.init();
		}

		/**
		 * Initialisiert den Status
		 */
		public void init()
		{
			// -1 marks the sensor brightness and the Prozent feedback as not known.
			m_helligkeit = -1;
			m_betriebszustand = "Undefiniert";
			m_passiviert = "Nein";

			m_helligkeitProzentRueckmeldung = -1;
		}

		/**
		 * Used in the debug output of update; shows only sensor brightness, Betriebszustand and
		 * Passiviert.
		 */
		@Override
		public String toString()
		{
			final StringBuffer m_msg = new StringBuffer();
			m_msg.append("Helligkeit " + m_helligkeit + " BA " + m_betriebszustand
					+ " Passiviert " + m_passiviert);
			return m_msg.toString();
		}

		/**
		 * Lesezugriffe
		 *
		 * @return the helligkeit
		 */
		public int getHelligkeit()
		{
			return m_helligkeit;
		}

		/**
		 * Setzt die optische Helligkeit
		 *
		 * @param helligkeit
		 */
		public void setHelligkeit(final int helligkeit)
		{
			m_helligkeit = helligkeit;
		}

		public int getHelligkeitProzentBefehl()
		{
			return m_helligkeitProzentBefehl;
		}

		/**
		 * Setzt die Helligkeit in % als Befehl
		 *
		 * @param helligkeitProzentBefehl
		 */
		public void setHelligkeitProzentBefehl(final int helligkeitProzentBefehl)
		{
			m_helligkeitProzentBefehl = helligkeitProzentBefehl;
		}

		public int getHelligkeitStufeBefehl()
		{
			return m_helligkeitStufeBefehl;
		}

		/**
		 * Setzt die Helligkeitsstufe als Befehl
		 *
		 * @param helligkeitStufeBefehl
		 */
		public void setHelligkeitStufeBefehl(final int helligkeitStufeBefehl)
		{
			m_helligkeitStufeBefehl = helligkeitStufeBefehl;
		}

		public int getHelligkeitProzentRueckmeldung()
		{
			return m_helligkeitProzentRueckmeldung;
		}

		/**
		 * Setzt die Helligkeit in % als Rückmeldung
		 *
		 * @param helligkeitProzentRueckmeldung
		 */
		public void setHelligkeitProzentRueckmeldung(final int helligkeitProzentRueckmeldung)
		{
			m_helligkeitProzentRueckmeldung = helligkeitProzentRueckmeldung;
		}

		public int getHelligkeitStufeRueckmeldung()
		{
			return m_helligkeitStufeRueckmeldung;
		}

		/**
		 * Setzt die Helligkeitsstufe als Rückmeldung
		 *
		 * @param helligkeitStufeRueckmeldung
		 */
		public void setHelligkeitStufeRueckmeldung(final int helligkeitStufeRueckmeldung)
		{
			m_helligkeitStufeRueckmeldung = helligkeitStufeRueckmeldung;
		}

		public String getBetriebszustand()
		{
			return m_betriebszustand;
		}

		public void setBetriebszustand(final String betriebszustand)
		{
			m_betriebszustand = betriebszustand;
		}

		public String getPassiviert()
		{
			return m_passiviert;
		}

		public void setPassiviert(final String passiviert)
		{
			m_passiviert = passiviert;
		}

		/**
		 * -1 clears the switching time to 0. Any other value only triggers a timestamp with the
		 * current data distributor time in ms; the value itself is not stored.
		 */
		public void setZeitSchaltung(final int wert)
		{
			if (wert == -1)
			{
				m_zeitSchaltung = 0;
			} else
			{
				m_zeitSchaltung = m_connection.getTime();
			}
		}

		/**
		 * Zeit der aussenden der letzten Schaltung
		 *
		 * @return
		 */
		public long getZeitSchaltung()
		{
			return m_zeitSchaltung;
		}

		/**
		 * Gesendete Helligkeit
		 *
		 * @return
		 */
		public int getGesendetHelligkeitProzentBefehl()
		{
			return m_gesendetHelligkeitProzentBefehl;
		}

		/**
		 * Setzen
		 *
		 * @param gesendetHelligkeit
		 */
		public void setGesendetHelligkeitProzentBefehl(final int gesendetHelligkeit)
		{
			m_gesendetHelligkeitProzentBefehl = gesendetHelligkeit;
		}

		/**
		 * Gesendete Helligkeit
		 *
		 * @return
		 */
		public int getGesendetHelligkeitProzentRueckmeldung()
		{
			return m_gesendetHelligkeitProzentRueckmeldung;
		}

		/**
		 * Setzen
		 *
		 * @param gesendetHelligkeit
		 */
		public void setGesendetHelligkeitProzentRueckmeldung(final int gesendetHelligkeit)
		{
			m_gesendetHelligkeitProzentRueckmeldung = gesendetHelligkeit;
		}

		/**
		 * Gesendete Hellgkeitsstufe
		 *
		 * @return
		 */
		public int getGesendetHelligkeitStufeBefehl()
		{
			return m_gesendetHelligkeitStufeBefehl;
		}

		/**
		 * Setzen
		 *
		 * @param gesendetHelligkeit
		 */
		public void setGesendetHelligkeitStufeBefehl(final int gesendetHelligkeit)
		{
			m_gesendetHelligkeitStufeBefehl = gesendetHelligkeit;
		}

		/**
		 * Gesendete Hellgkeitsstufe
		 *
		 * @return
		 */
		public int getGesendetHelligkeitStufeRueckmeldung()
		{
			return m_gesendetHelligkeitStufeRueckmeldung;
		}

		/**
		 * Setzen
		 *
		 * @param gesendetHelligkeit
		 */
		public void setGesendetHelligkeitStufeRueckmeldung(final int gesendetHelligkeit)
		{
			m_gesendetHelligkeitStufeRueckmeldung = gesendetHelligkeit;
		}

		/**
		 * @return the gesendetBetriebsartUnterzentrale
		 */
		public Helligkeitssteuerung.BetriebsartUnterzentrale getGesendetBetriebsartUnterzentrale()
		{
			return m_gesendetBetriebsartUnterzentrale;
		}

		/**
		 * @param gesendetBetriebsartUnterzentrale
		 *            the gesendetBetriebsartUnterzentrale to set
		 */
		public void setGesendetBetriebsartUnterzentrale(
				final Helligkeitssteuerung.BetriebsartUnterzentrale gesendetBetriebsartUnterzentrale)
		{
			m_gesendetBetriebsartUnterzentrale = gesendetBetriebsartUnterzentrale;
		}

		/**
		 * Zeitpunkt an dem die Helligkeit als Prozent Befehl gesendet wurde
		 *
		 * @return the gesendetHelligkeitProzentBefehlZeitpunkt
		 */
		public long getGesendetHelligkeitProzentBefehlZeitpunkt()
		{
			return m_gesendetHelligkeitProzentBefehlZeitpunkt;
		}

		/**
		 * Zeitpunkt an dem die Helligkeit als Prozent Befehl gesendet wurde
		 *
		 * @param gesendetHelligkeitProzentBefehlZeitpunkt
		 *            the gesendetHelligkeitProzentBefehlZeitpunkt to set
		 */
		public void setGesendetHelligkeitProzentBefehlZeitpunkt(
				final long gesendetHelligkeitProzentBefehlZeitpunkt)
		{
			m_gesendetHelligkeitProzentBefehlZeitpunkt = gesendetHelligkeitProzentBefehlZeitpunkt;
		}

	}

	/**
	 * Verarbeitet die empfangenen Daten
	 *
	 * @param empfangeneDaten
	 *            ResultData array
	 */
	public void update(final ResultData[] empfangeneDaten)
	{
		// Only results of atg.anzeigeQuerschnittEigenschaftIst are handled; all others are
		// ignored.
		for (int i = 0; i < empfangeneDaten.length; i++)
		{
			final ResultData item = empfangeneDaten[i];

			if (item.getDataDescription().getAttributeGroup()
					.equals(m_dataModel.getAttributeGroup("atg.anzeigeQuerschnittEigenschaftIst")))
			{
				final Data anzeigeQuerschnittEigenschaftIst = item.getData();

				// A result without data resets the status through init instead of keeping the
				// previous values.
				if (anzeigeQuerschnittEigenschaftIst != null)
				{
					m_statusAq.setBetriebszustand(anzeigeQuerschnittEigenschaftIst
							.getItem("Eigenschaft").getScaledValue("Betriebszustand").getValueText());

					// Helligkeit is taken unscaled as int, while Betriebszustand and Passiviert
					// are taken as the text of their scaled values.
					m_statusAq.setHelligkeitProzentRueckmeldung(anzeigeQuerschnittEigenschaftIst
							.getItem("Eigenschaft").getUnscaledValue("Helligkeit").intValue());

					m_statusAq.setPassiviert(anzeigeQuerschnittEigenschaftIst.getItem("Eigenschaft")
							.getScaledValue("Passiviert").getValueText());
				} else
				{
					m_statusAq.init();
				}

				// Logged for every matching result, including resets.
				m_debug.fine(item.getObject().getPid() + " " + m_statusAq);
			}
		}
	}

	/**
	 * Gibt den Status zurück
	 *
	 * @return the statusAq
	 */
	public StatusAq getStatusAq()
	{
		return m_statusAq;
	}

}
