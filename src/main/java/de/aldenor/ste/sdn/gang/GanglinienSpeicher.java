package de.aldenor.ste.sdn.gang;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

public class GanglinienSpeicher {
	/**
	 * Der statische Debug-Logger
	 */
	private static final Debug m_debug = Debug.getLogger();

	// für die DAV-Verbindung
	protected ClientDavInterface m_connection;
	/**
	 * Für das Datenmodell
	 */
	protected DataModel m_dataModel = null;
	/**
	 * Bei true werden die normierten Stützpunkte neu aufgebaut.
	 */
	protected boolean m_paraNeu;

	/**
	 * When paraNeu is true, both normalising methods discard the arrays passed in and create new
	 * ones sized for the current interval.
	 */
	public GanglinienSpeicher(ClientDavInterface connection, boolean paraNeu) {
		super();
		m_connection = connection;
		m_dataModel = m_connection.getDataModel();
		m_paraNeu = paraNeu;
	}

	/***************************************************************************
	 * Normiert die Minutenwerte der Eingangsliste auf die Stützstellen der Intervalldauer.
	 * 
	 * @param resultListe
	 *            aus der Eingangsliste de Speichers
	 * @param stuetzpunktNeu
	 *            normierte Werte
	 * @return die normierten Stützpunkte
	 */
	public StuetzpunktNormiert[] mqWerteNormieren(Vector<ResultData> resultListe, StuetzpunktNormiert[] stuetzpunktNeu,
			long intervallDauer) {

		ResultData result;
		GregorianCalendar dummyZeit = new GregorianCalendar();
		GregorianCalendar gcAktuell = new GregorianCalendar();
		GregorianCalendar gcErwartet = new GregorianCalendar();
		int maxMinutenErwartet;
		int anzahlStuetzpunkte;
		int iAnzahlDungen = 0;
		int i;
		boolean bNeuerBlock = true;
		int aktuelleZelle = 0;
		double zwischenWert = 0;
		int anzahlMinuten = 0;

		// The points per day and the minutes per point, for example 900 s gives 96 points of 15
		// minutes each. intervallDauer must be at least 60 for a block to fill.
		anzahlStuetzpunkte = 86400 / (int) intervallDauer;
		maxMinutenErwartet = (int) intervallDauer / 60;
		// Zeit auf 0 Uhr setzen
		initStuetzpunkt(dummyZeit);

		if (m_paraNeu) {
			// die stuetzpunkteNormiert haben nun die neue Anzahl
			stuetzpunktNeu = null;
			m_debug.finest("Parameteränderung MqWerteSpeicher neu aufbauen Anzahl " + anzahlStuetzpunkte);
		}
		// Werteliste erzeugen
		if (stuetzpunktNeu == null) {
			// A new array gets times from today's midnight in interval steps, for example 00:00,
			// 00:15, 00:30 at 900 s. A reused array keeps its times, and only its values are
			// reset.
			stuetzpunktNeu = new StuetzpunktNormiert[anzahlStuetzpunkte];
			// Mit -100001.0 initialisieren
			for (i = 0; i < stuetzpunktNeu.length; i++) {
				stuetzpunktNeu[i] = new StuetzpunktNormiert();
				stuetzpunktNeu[i].zeit = (GregorianCalendar) dummyZeit.clone();
				stuetzpunktNeu[i].wert = -100001.0;
				stuetzpunktNeu[i].anzahlVerschmelzungen = 0;
				bestimmeStuetzpunkt(dummyZeit, intervallDauer);
			}
		} else {
			// Mit -100001.0 initialisieren
			for (i = 0; i < stuetzpunktNeu.length; i++) {
				stuetzpunktNeu[i].wert = -100001.0;
				stuetzpunktNeu[i].anzahlVerschmelzungen = 0;
			}

		}

		bNeuerBlock = true;
		double summeQB = 0;
		// For each point, the list is searched for an entry at the same time of day, and the
		// following minute values are averaged from there.
		for (i = 0; i < stuetzpunktNeu.length; i++) {
			boolean bStuetzPunktGefunden = false;
			for (int j = 0; j < resultListe.size(); j++) {
				result = resultListe.get(j);
				double neuerWert = -1;
				if (result != null) {
					Data mqTageswerte = result.getData();
					if (mqTageswerte != null) {
						gcAktuell.setTimeInMillis(result.getDataTime());
						if (zeitGleich(stuetzpunktNeu[i].zeit, gcAktuell)) {
							bStuetzPunktGefunden = true;
							aktuelleZelle = i;
						}
						neuerWert = mqTageswerte.getItem("QB").getUnscaledValue("Wert").doubleValue();
					}
					if (bStuetzPunktGefunden) {
						if (bNeuerBlock) {
							bNeuerBlock = false;
							anzahlMinuten = 1;
							iAnzahlDungen = 0;
							if (neuerWert >= 0) {
								gcErwartet.setTimeInMillis(gcAktuell.getTimeInMillis());
								bestimmeStuetzpunkt(gcErwartet, 60);
								iAnzahlDungen++;
								summeQB = neuerWert;
							}
						} else {
							// ist der neue Dung auch eine Minute hinter dem letzten?
							if (zeitGleich(gcAktuell, gcErwartet)) {
								anzahlMinuten++;
								bestimmeStuetzpunkt(gcErwartet, 60);
								// QB Wert
								if (neuerWert >= 0) {
									iAnzahlDungen++;
									summeQB += neuerWert;
								}
							} else {
								// Neu anfangen
								bNeuerBlock = true;
								anzahlMinuten = 0;
								iAnzahlDungen = 0;
								break;
							}
						}
						// ist die Liste komplett ?? (auch nach der ersten Minute, fuer Stuetzpunkte von 60 s)
						if (anzahlMinuten >= maxMinutenErwartet) {
							if (iAnzahlDungen == maxMinutenErwartet) {
								// alles ist ok
								stuetzpunktNeu[aktuelleZelle].wert = summeQB / iAnzahlDungen;
								stuetzpunktNeu[aktuelleZelle].anzahlVerschmelzungen = 1;
								m_debug.finest("mqWerteNormiert  Zeit "
										+ stuetzpunktNeu[aktuelleZelle].zeit.getTime().toString() + " "
										+ result.getObject() + " index " + aktuelleZelle + " QB "
										+ stuetzpunktNeu[aktuelleZelle].wert);
							}
							// Anfangen
							bNeuerBlock = true;
							anzahlMinuten = 0;
							iAnzahlDungen = 0;

							break;
						}
					}
				}
			}
		}
		return stuetzpunktNeu;
	}

	/***************************************************************************
	 * Normiert alle Ganglinien des Datensatzes und legt Stützpunkte und Ereignistyp-PID je Index ab.
	 * 
	 * @param jedeGanglinieResultListe
	 * @param jedeGanglinieStuetzpunktNormiert
	 * @param alleIntervallDauern
	 * @param alleStuetzpunktNormiert
	 * @param alleEreignisKuerzel
	 */
	public void glNormieren(ResultData jedeGanglinieResultListe, StuetzpunktNormiert[] jedeGanglinieStuetzpunktNormiert,
			long alleIntervallDauern, HashMap<Long,StuetzpunktNormiert[]> alleStuetzpunktNormiert,
			HashMap<Long,String> alleEreignisKuerzel) {
		Data ganglinienDatensatz;
		Data ganglinie;
		int i, iAnzahlGanglinien;
		StuetzpunktNormiert[] stuetzpunkte;

		// Each curve index i reuses the array stored under i, replaces it, and stores the event
		// type PID under the same key. Entries for indices beyond the current curve count are left
		// untouched.
		if (jedeGanglinieResultListe != null) {
			ganglinienDatensatz = jedeGanglinieResultListe.getData();

			// Daten assoziieren
			if (ganglinienDatensatz != null) {
				// jede Ganglinie verpackt alle Stützpunkte
				iAnzahlGanglinien = ganglinienDatensatz.getArray("Ganglinie").getLength();
				for (i = 0; i < iAnzahlGanglinien; i++) {
					ganglinie = ganglinienDatensatz.getArray("Ganglinie").getItem(i);
					stuetzpunkte = alleStuetzpunktNormiert.get(new Long(i));
					EreignisTypIntern ereignisTypIntern = new EreignisTypIntern();
					stuetzpunkte = glWerteNormieren(ganglinie, stuetzpunkte, alleIntervallDauern, ereignisTypIntern);
					// in HashMap einsetzen
					alleStuetzpunktNormiert.put(new Long(i), stuetzpunkte);
					// Ereignistyp-Kuerzel einsetzen
					alleEreignisKuerzel.put(new Long(i), ereignisTypIntern.getPid());
				}
			}
		}
	}

	/***************************************************************************
	 * Kopiert die Stützstellen einer Ganglinie in ein Array StuetzpunktNormiert und liest den Ereignistyp aus.
	 * 
	 * @param ganglinie
	 * @param stuetzpunktNeu
	 * @return die normierten Stützpunkte
	 */
	public StuetzpunktNormiert[] glWerteNormieren(Data ganglinie, StuetzpunktNormiert[] stuetzpunktNeu, long intervallDauer,
			EreignisTypIntern ereignisKuerzel) {
		int iAnzahlStuetzstellen;
		GregorianCalendar zeit = new GregorianCalendar();
		int i;
		Data mqTageswerte;
		// Support points beyond maxStuetzstellen are ignored. If the curve has fewer, the
		// remaining array entries keep their previous contents.
		int maxStuetzstellen = 86400 / (int) intervallDauer;
		SystemObject objekt;

		if (m_paraNeu) {
			// die stuetzpunkteNormiert haben nun die neue Anzahl
			stuetzpunktNeu = null;
		}
		// Werteliste erzeugen
		if (stuetzpunktNeu == null) {
			stuetzpunktNeu = new StuetzpunktNormiert[maxStuetzstellen];
			for (i = 0; i < stuetzpunktNeu.length; i++) {
				stuetzpunktNeu[i] = new StuetzpunktNormiert();
			}
		}

		// EreignisTyp auslesen
		Data.ReferenceValue referenczeiger = ganglinie.getReferenceValue("EreignisTyp");
		// Without a reference, the PID stays unset, which is null for a new EreignisTypIntern.
		if (referenczeiger != null) {
			objekt = referenczeiger.getSystemObject();
			// PID merken
			ereignisKuerzel.setPid(objekt.getPid().toString());
			m_debug.finest("EreignisTyp PID " + ereignisKuerzel + " Name " + objekt.getName());
		}

		// Stützstellen auslesen
		iAnzahlStuetzstellen = ganglinie.getArray("Stützstelle").getLength();
		for (i = 0; (i < iAnzahlStuetzstellen) && (i < maxStuetzstellen); i++) {
			mqTageswerte = ganglinie.getArray("Stützstelle").getItem(i);
			zeit.setTimeInMillis(mqTageswerte.getTimeValue("Zeit").getMillis());
			stuetzpunktNeu[i].zeit = (GregorianCalendar) zeit.clone();
			stuetzpunktNeu[i].wert = mqTageswerte.getUnscaledValue("QB").doubleValue();
			stuetzpunktNeu[i].anzahlVerschmelzungen = mqTageswerte.getUnscaledValue("AnzahlVerschmelzungen")
					.longValue();

			m_debug.finest("Zeit " + stuetzpunktNeu[i].zeit.getTime().toString() + " Index " + i + " QB "
					+ stuetzpunktNeu[i].wert + " N " + stuetzpunktNeu[i].anzahlVerschmelzungen);
		}
		return stuetzpunktNeu;
	}

	/***************************************************************************
	 * Zeit um Intervall (in Sekunden) erhöhen
	 * 
	 * @param zeit
	 */
	public static Date bestimmeStuetzpunkt(GregorianCalendar zeit, long intervall) {
		// Changes the passed calendar in place; the interval is truncated to int seconds.
		zeit.add(Calendar.SECOND, (int) intervall);
		return zeit.getTime();
	}

	/***************************************************************************
	 * Stundenzeit auf 0 Uhr setzen
	 * 
	 * @param zeit
	 */
	public static void initStuetzpunkt(GregorianCalendar zeit) {
		// Today's date at midnight in the default time zone.
		zeit.setTime(new Date());
		zeit.set(Calendar.HOUR_OF_DAY, 0);
		zeit.set(Calendar.MINUTE, 0);
		zeit.set(Calendar.SECOND, 0);
		zeit.set(Calendar.MILLISECOND, 0);
	}

	/***************************************************************************
	 * Zeit ohne Datum vergleichen
	 * 
	 * @param gc1
	 * @param gc2
	 * @return true, wenn Stunde, Minute und Sekunde gleich sind
	 */
	public static Boolean zeitGleich(GregorianCalendar gc1, GregorianCalendar gc2) {
		// Compares only the time of day down to seconds; the date and milliseconds are ignored.
		if ((gc1.get(Calendar.HOUR_OF_DAY) == gc2.get(Calendar.HOUR_OF_DAY))
				&& (gc1.get(Calendar.MINUTE) == gc2.get(Calendar.MINUTE))
				&& (gc1.get(Calendar.SECOND) == gc2.get(Calendar.SECOND))) {
			return true;
		}
		return false;
	}

	/**
	 * Counts points with a non-negative value, so the initial -100001 is not counted.
	 */
	public int anzWerteNormiertOk(StuetzpunktNormiert[] stuetzpunktNormiert) {
		int iAnzahl = 0;
		for (int i = 0; i < stuetzpunktNormiert.length; i++) {
			if (stuetzpunktNormiert[i].wert >= 0) {
				iAnzahl++;
			}
		}
		return iAnzahl;
	}

	/**
	 * Klasse, die die PID des Ereignistyps einer Ganglinie zwischenhält.
	 */
	private class EreignisTypIntern {
		private String m_pid;

		public String getPid() {
			return this.m_pid;
		}

		public void setPid(String m_Pid) {
			this.m_pid = m_Pid;
		}
	}

}
