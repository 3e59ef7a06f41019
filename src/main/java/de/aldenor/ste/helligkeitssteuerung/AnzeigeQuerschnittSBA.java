package de.aldenor.ste.helligkeitssteuerung;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

/**
 * Helligkeitsstufe of one SBA display cross-section, recomputed by its own thread from the
 * assigned sensor's brightness, with the direction of change deciding between switch-on and
 * switch-off thresholds.
 */
public class AnzeigeQuerschnittSBA implements IUpdateNeueDaten
{
	private static Debug m_debug = Debug.getLogger();
	private static ClientDavConnection m_connection;

	/**
	 * Datenmodell
	 */
	private static DataModel m_dataModel;

	/**
	 * Objekt, eigene PID
	 */
	private SystemObject m_objekt;

	/**
	 * Helligkeit Sensor
	 */
	private int m_helligkeit = -1;

	/**
	 * Helligkeitsstufe
	 */
	private int m_hellStufe = -1;

	/**
	 * Verwaltet die Parameter des SBA AQ Bezug Sensor Zuordnung
	 */
	private ParameterSensorZuordnungVerwaltung m_paraSensorVerwaltung;

	/**
	 * Verwaltet die Parameter des SBA AQ Bezug Steuerung Stufe
	 */
	private ParameterSteuerungStufeVerwaltung m_paraSteuerungStufeVerwaltung;

	/**
	 * Verwaltet die Parameter des SBA AQ Bezug Sensor Störung
	 */
	private ParameterHelligkeitSensorStoerungVerwaltung m_paraHelligkeitSensorStoerungVerwaltung;

	/**
	 * Alte Helligkeitsstufe
	 */
	private int m_hellStufeAlt = -1;

	/**
	 * Alter Helligkeitswert
	 */
	private int m_helligkeitAlt = -1;

	/**
	 * Alte Tendenz
	 */
	private int m_tendenzAlt = -1;

	/**
	 * Neue Hellgkeits stufe
	 */
	private int m_stufeNeu = -1;

	/**
	 * Alte Helligkeitsstufe
	 */
	private int m_stufeAlt = -1;

	private SystemObject m_anzeigeQuerschnitt;

	private UmfeldDatenSensor m_ufds;

	private HelligkeitSchaltungManuell m_helligkeitSchaltungManuell;

	/**
	 * Konstruktor
	 *
	 * @param connection
	 *            Verbindung zum Datenverteiler
	 * @param objekt
	 *            System Objekt
	 * @param anlage
	 *            Anlage, an die Parameterverwaltungen weitergegeben
	 */
	public AnzeigeQuerschnittSBA(final ClientDavInterface connection, final SystemObject objekt,
			final SystemObject anlage)
	{
		// The cast requires a ClientDavConnection. Connection and data model are static and shared
		// by all instances.
		m_connection = (ClientDavConnection) connection;
		m_dataModel = m_connection.getDataModel();

		m_objekt = objekt;
		// Needs m_dataModel set first. Stays null when the object has no
		// atg.sswSbaAnzeigeQuerschnitt configuration data.
		m_anzeigeQuerschnitt = bestimmeAnzeigeQuerschnitt();

		System.out.println("Objekt AnzeigeQuerschnittSBA erstellt " + m_objekt.getPid());

		// The sensor starts without an assigned object; neueDatenErhalten sets it once the sensor
		// assignment parameter arrives.
		m_ufds = new UmfeldDatenSensor(m_connection, null);
		m_helligkeitSchaltungManuell = new HelligkeitSchaltungManuell(m_connection, m_objekt);

		// Parameter anmelden
		m_paraSensorVerwaltung = new ParameterSensorZuordnungVerwaltung(connection, m_objekt,
				anlage);
		// Registered after m_ufds exists, because neueDatenErhalten reads it.
		m_paraSensorVerwaltung.addListener(this);

		m_paraSteuerungStufeVerwaltung = new ParameterSteuerungStufeVerwaltung(connection, m_objekt,
				anlage);

		m_paraHelligkeitSensorStoerungVerwaltung = new ParameterHelligkeitSensorStoerungVerwaltung(
				connection, m_objekt, anlage);

		// Thread für die zyklische Verarbeitung
		final Thread th = new Thread(new ZyklischeAbarbeitungThread());
		th.setName(this.getClass().getName() + " " + new Date());
		// Started last, because run uses m_ufds and both parameter managers.
		th.start();
	}

	/**
	 * Gibt den Anzeige Querschnitt zurück
	 *
	 * @return the anzeigeQuerschnitt
	 */
	public SystemObject getAnzeigeQuerschnitt()
	{
		return m_anzeigeQuerschnitt;
	}

	/**
	 * Setzt den Anzeige Querschnitt
	 *
	 * @param anzeigeQuerschnitt
	 *            the anzeigeQuerschnitt to set
	 */
	public void setAnzeigeQuerschnitt(final SystemObject anzeigeQuerschnitt)
	{
		m_anzeigeQuerschnitt = anzeigeQuerschnitt;
	}

	/**
	 * Gibt den Anzeige Querschnitt zurück. Dies ist in der Konfiguration atg.sswSbaAnzeigeQuerschnitt angegeben
	 *
	 * @return
	 */
	private SystemObject bestimmeAnzeigeQuerschnitt()
	{
		// The cast assumes m_objekt is a ConfigurationObject; a null m_objekt passes the cast and
		// yields null.
		final ConfigurationObject objekt = (ConfigurationObject) m_objekt;

		if (objekt != null)
		{
			final Data configDataSbaAq = objekt.getConfigurationData(m_dataModel
					.getAttributeGroup("atg.sswSbaAnzeigeQuerschnitt"));

			if (configDataSbaAq != null)
			{
				return configDataSbaAq.getReferenceValue("AnzeigeQuerschnitt")
						.getSystemObject();
			}

		}
		return null;
	}

	/**
	 * Startet den Vergleich
	 */
	public void stufeBerechnen()
	{
		// Keeps the previous Stufe before recomputing without a parameter change.
		m_hellStufeAlt = m_hellStufe;
		m_hellStufe = stufeBerechnen(m_helligkeit, false);
	}

	/**
	 * Gibt die aktuelle Helligkeitsstufe zurück
	 *
	 * @return
	 */
	public int getHellStufe()
	{
		return m_hellStufe;
	}

	/**
	 * Rechnet den Prozentwert gemäß Parameter Steuerung Stufe um
	 *
	 * @param stufe
	 * @return
	 */
	public int getHellProzent(final int stufe)
	{
		// stufe is 1-based; 0 or less, missing parameters, or a stufe beyond the list yield -1.
		// Example: with 3 entries, stufe 3 reads index 2 and stufe 4 gives -1.
		if (m_paraSteuerungStufeVerwaltung != null && stufe > 0)
		{
			if (m_paraSteuerungStufeVerwaltung.isParameterErhalten())
			{
				if (!m_paraSteuerungStufeVerwaltung.getSteuerungStufe().isEmpty())
				{
					if (m_paraSteuerungStufeVerwaltung.getSteuerungStufe().size() >= stufe)
					{
						final ParameterSteuerungStufe.Stufen stufen = m_paraSteuerungStufeVerwaltung
								.getSteuerungStufe().get(stufe - 1);
						return stufen.getHelligkeitswert();
					}
				}
			}
		}

		return -1;
	}

	/**
	 * Rechnet die Stufe aus dem Helligkeitswer (%) um -> Invers zu getHellProzent
	 *
	 * @param helligkeit
	 * @return
	 */
	public int getHellStufe(final int helligkeit)
	{
		if (m_paraSteuerungStufeVerwaltung != null && helligkeit >= 0)
		{
			final Vector<ParameterSteuerungStufe.Stufen> steuerungStufe = m_paraSteuerungStufeVerwaltung
					.getSteuerungStufe();
			if (steuerungStufe != null )
			{
				int stufe = 0;
				// Returns the highest 1-based position whose Helligkeitswert is at most
				// helligkeit, or 0 if none is. Example: values 10, 40, 70 and helligkeit 50 give
				// 2; helligkeit 5 gives 0.
				for (int i = steuerungStufe.size() - 1; i >= 0 ; i--) {
					if (helligkeit >= steuerungStufe.get(i).getHelligkeitswert()) {
						stufe = i + 1;
						break;
					}
				}
				return stufe;
			}

		}

		return -1;
	}

	/**
	 * Gibt die PID des Objekts zurück
	 *
	 * @return
	 */
	public String getPid()
	{
		if (m_objekt != null)
		{
			return m_objekt.getPid();
		}
		return null;
	}

	/**
	 * Ermittelt die Stufe. Stufe 0 wird später noch angeheftet
	 *
	 * @param helligkeit
	 *            Helligkeitswert in %
	 * @param aenderungParameter
	 *            true, wenn sich die Parameter geändert haben
	 * @return
	 */
	private int stufeBerechnen(final int helligkeit, final boolean aenderungParameter)
	{

		// The result depends on m_helligkeit, m_helligkeitAlt and m_stufeAlt, and updates
		// m_stufeNeu and m_stufeAlt as side effects.
		int gAus_i = -1, gEin_i = -1, gEin_j = -1, tendenz = 0;

		final GregorianCalendar gk = new GregorianCalendar();
		gk.setTimeInMillis(m_connection.getTime());

		final int stunde = gk.get(Calendar.HOUR_OF_DAY), minute = gk.get(Calendar.MINUTE), tag = gk
				.get(Calendar.DATE), monat = gk.get(Calendar.MONTH) + 1;

		// "Alias" ParameterSteuerungStufe
		final Vector<ParameterSteuerungStufe.Stufen> steuerungStufe = m_paraSteuerungStufeVerwaltung
				.getSteuerungStufe();

		if (m_objekt.getPid().contains("195.65")) {
			final int i = 0;
		}

		// Without a measurement, the Stufe comes from the sensor disturbance parameters for the
		// current date and time. It is returned as is, without the +1 added at the end.
		if (m_helligkeit == -1) // nicht initialisiert
		{
			m_stufeNeu = m_paraHelligkeitSensorStoerungVerwaltung.getStufeStoerung(tag, monat, stunde,
					minute);
			m_stufeAlt = m_stufeNeu;

			return m_stufeNeu;
		}

		// Tendenz: 0 konstant, 1 fallend, 2 steigend
		if (m_helligkeit > m_helligkeitAlt)
		{
			tendenz = 2;
		}
		if (m_helligkeit < m_helligkeitAlt)
		{
			tendenz = 1;
		}

		// Returns -1 before m_stufeAlt is touched, so the previous Stufe is kept for the next
		// cycle.
		if (steuerungStufe == null)
		{
			return -1;
		}

		// Lauf über die Stufen
		switch (tendenz)
		{
		// Without a parameter change the old Stufe is kept. After a change, the highest index
		// whose GrenzwertEin is at most the value is taken; gEin_j is only logged.
		case 0: // konstanter Messwert Neberechnungsfall
			if (!aenderungParameter) // konstanter Messwert
			{
				if (m_helligkeit != -1) // Korrekter Wert
				{
					m_stufeNeu = m_stufeAlt;
				} else
				{
					m_stufeNeu = -1;
				}
			} else
			// konstanter Messwert bei Parameteränderung
			{
				m_debug.fine("Messwert konstant bei Änderung der Parameter");

				m_stufeNeu = -1;
				int i = 0, j = i + 1;

				while (i < steuerungStufe.size())
				{
					final ParameterSteuerungStufe.Stufen stufen = steuerungStufe.get(i);
					gAus_i = stufen.getGrenzwertAus();
					gEin_i = stufen.getGrenzwertEin();

					if (j < steuerungStufe.size())
					{
						gEin_j = (steuerungStufe.get(j)).getGrenzwertEin();
					}
					m_debug.fine("gEin_i " + gEin_i + " gEin_j " + gEin_j);

					if (m_helligkeit >= gEin_i)
					{
						m_stufeNeu = i;
					}

					i++;
					j++;

				} // while

			}

			break;
		// The first entry whose GrenzwertAus exceeds the value gives index i-1. If there is none,
		// m_stufeNeu keeps its previous value. Example: GrenzwertAus 5, 30, 60 and value 25 give
		// index 0, returned as 1.
		case 1: // Abnahme der Helligkeitsmesswerte
			m_debug.fine("Abfall der Messwerte");
			int i = 0;

			while (i < steuerungStufe.size())
			{

				final ParameterSteuerungStufe.Stufen stufen = steuerungStufe.get(i);
				gAus_i = stufen.getGrenzwertAus();
				gEin_i = stufen.getGrenzwertEin();

				m_debug.fine("gAus_i " + gAus_i);

				if (m_helligkeit < gAus_i)
				{
					m_stufeNeu = i - 1;
					break;
				}

				i++;
			}

			// While falling, the Stufe never rises above the old one.
			if (m_stufeNeu > m_stufeAlt)
			{
				m_stufeNeu = m_stufeAlt;
			}

			break;
		// Takes the highest index whose GrenzwertEin is at most the value. Example: GrenzwertEin
		// 10, 40, 70 and value 50 give index 1, returned as 2.
		case 2: // Steigende Messwerte

			m_debug.fine("Anstieg der Messwerte");

			int i1 = 0, j1 = i1 + 1;

			while (i1 < steuerungStufe.size())
			{
				final ParameterSteuerungStufe.Stufen stufen = steuerungStufe.get(i1);
				gAus_i = stufen.getGrenzwertAus();
				gEin_i = stufen.getGrenzwertEin();
				if (j1 < steuerungStufe.size())
				{
					gEin_j = (steuerungStufe.get(j1)).getGrenzwertEin();
				}

				m_debug.fine("gEin_i " + gEin_i + " gEin_j " + gEin_j);

				if (m_helligkeit >= gEin_i)
				{
					m_stufeNeu = i1;
				}

				i1++;
				j1++;

			}

			// While rising, the Stufe never drops below the old one.
			if (m_stufeNeu < m_stufeAlt)
			{
				m_stufeNeu = m_stufeAlt;
			}

			break;

		default:
			break;
		}

		// Ergebnis merken
		m_stufeAlt = m_stufeNeu;
		m_tendenzAlt = tendenz;

		// Vector hat eine Anzahl von Stufen ohne die Stufe 0 -> Anheften
		return m_stufeNeu + 1;
	}

	/**
	 * Gibt die Mindeststandzeit zurück
	 *
	 * @return
	 */
	public long getMindeststandzeit()
	{
		if (m_paraSteuerungStufeVerwaltung != null)
		{
			return m_paraSteuerungStufeVerwaltung.getMindeststandzeit();
		}
		return -1;
	}

	/**
	 * Gibt die Steuerung gemäß Parameter zurück
	 *
	 * @return
	 */
	public String getSteuerung()
	{
		if (m_paraSteuerungStufeVerwaltung != null)
		{
			return m_paraSteuerungStufeVerwaltung.getSteuerung();
		}
		return null;
	}

	/**
	 * Zyklische Verarbeitung: Bei Änderung des Helligkeitssensors oder der Parameter wird die Helligkeitsstufe aus
	 * Helligkeit und Tendenz gemäß Parameter Steuerung Stufe neu berechnet
	 *
	 *
	 */
	private class ZyklischeAbarbeitungThread implements Runnable
	{

		GregorianCalendar gk = new GregorianCalendar();

		public ZyklischeAbarbeitungThread()
		{

		}

		/**
		 * Thread
		 */
		@Override
		public void run()
		{
			// Starts from the distributor time truncated to a full second and then adds 1000 ms
			// per round, so the cycle stays on whole seconds whatever the processing time.
			gk.setTimeInMillis(m_connection.getTime());
			gk.set(Calendar.MILLISECOND, 0);

			while (true)
			{
				// Get real time +1 second, synchronisieren
				gk.add(Calendar.MILLISECOND, 1000);

				// Eigenes zwei Timersysteme pro AQ
				if (m_ufds == null)
				{
					m_connection.sleepUntil(gk.getTimeInMillis());
					continue;
				}

				// Recomputes only when the sensor reports a change or either parameter manager has
				// new parameters.
				if (m_ufds.isAenderung() || m_paraSteuerungStufeVerwaltung.getNeueParameter()
						|| m_paraHelligkeitSensorStoerungVerwaltung.getNeueParameter())
				{

					m_debug.fine("Zyklische Abarbeitung bei Änderung SBA AQ -> " + m_ufds.getPid());

					// Only new Steuerung Stufe parameters count as a parameter change in
					// stufeBerechnen.
					final boolean aenderungParameter = m_paraSteuerungStufeVerwaltung.getNeueParameter();

					// Only a valid measurement becomes the old value, so the tendency never
					// compares against -1 from this path.
					if (m_helligkeit != -1)
					{
						m_helligkeitAlt = m_helligkeit;
					}

					m_helligkeit = m_ufds.getHelligkeit();
					m_hellStufe = stufeBerechnen(m_helligkeit, aenderungParameter);

					// Reset after the computation, so the next cycle counts as a parameter change
					// only if new parameters arrive.
					m_paraSteuerungStufeVerwaltung.setNeueParameter(false);

				}

				m_connection.sleepUntil(gk.getTimeInMillis());
			}

		}
	}

	/**
	 * Hand
	 *
	 * @return
	 */
	public HelligkeitSchaltungManuell getInstanzHand()
	{
		return m_helligkeitSchaltungManuell;
	}

	@Override
	public void neueDatenErhalten()
	{
		System.out.println("AnzeigeQuerschnittSBA.neueDatenErhalten()");

		// A null assignment or one equal to the current sensor leaves the subscription unchanged;
		// otherwise the sensor is switched and subscribed again.
		final SystemObject sensorZuordnung = m_paraSensorVerwaltung.getSensorZuordnung();

		final SystemObject ufds = m_ufds.getUfds();

		// nicht ändern
		if (sensorZuordnung != null && ufds != null && ufds.equals(sensorZuordnung))
		{
			return;
		}

		if (sensorZuordnung != null)
		{
			System.out.println(getPid() + " SensorZuordnung " + sensorZuordnung.getPid());

			m_debug.fine(getPid() + " SensorZuordnung " + sensorZuordnung.getPid());

			m_ufds.setUfds(sensorZuordnung);
			m_ufds.datenDavAnmelden();

		}
	}

	/**
	 * Gibt die Parameter Störung Verwaltung zurück
	 *
	 * @return the paraSensorStoerung
	 */
	public ParameterHelligkeitSensorStoerungVerwaltung getParaHelligkeitSensorStoerungVerwaltung()
	{
		return m_paraHelligkeitSensorStoerungVerwaltung;
	}
}
