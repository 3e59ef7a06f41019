package de.aldenor.ste.mpa.kapazitaetsErmittlung;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientSenderInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataNotSubscribedException;
import de.aldenor.dav.daf.main.OneSubscriptionPerSendData;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.SendSubscriptionNotConfirmed;
import de.aldenor.dav.daf.main.SenderRole;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.vza.lib.SituationsEigenschaften;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Kapazitätsermittlung-Bestimmung der Kapazität
 */
public class Kapazitaet implements ClientSenderInterface {

	/**
	 * Systemobjekt Straßen-Teil-Segment
	 */
	private SystemObject m_objekt;

	/**
	 * Attributgruppe Kapazität
	 */
	private AttributeGroup m_atgDatenKapazitaetsErmittlung;

	/**
	 * Aspekt Analyse
	 */
	private Aspect m_aspAnalyse;

	/**
	 * Aspekt Prognose
	 */
	private Aspect m_aspPrognose;

	/**
	 * Debug Logger
	 */
	private static Debug m_debug;

	/**
	 * Verbindung zum Datenverteiler
	 */
	private static ClientDavConnection m_connection;

	/**
	 * Datenmodell
	 */
	private static DataModel m_dataModel;

	/**
	 * Default Länge eines Netzsegmentes zu Beginn eines Staus
	 */
	private long m_laengeSegmentStau = 10000; // [1/100m]

	/**
	 * Default Länge eines Netzsegmentes zu Beginn eines Unfalles
	 */
	private long m_laengeSegmentUnfall = 10000; // [1/100m]

	/**
	 * Liste der dem Straßen-Teil-Segment zugeordneten Messquerschnitte
	 */
	private Vector<SystemObject> m_vMqs;

	/**
	 * NBA-Daten der Messquerschnitte
	 */
	private HashMap<String, DatenNbaMessQuerschnitt> m_nbaDaten;

	/**
	 * Typ Engstelle-Baustelle
	 */
	protected final int ENGSTELLE_BAUSTELLE = 1;

	/**
	 * Typ Engstelle-Stau
	 */
	protected final int ENGSTELLE_STAU = 2;

	/**
	 * Typ Engstelle-Unfall
	 */
	protected final int ENGSTELLE_UNFALL = 3;

	/**
	 * Typ Engstelle-Rds
	 */
	protected final int ENGSTELLE_RDS = 4;

	/**
	 * Klasse engpass für Baustellen
	 */
	private Engpass m_engpass1;

	/**
	 * Klasse engpass für Staus
	 */
	private Engpass m_engpass2;

	/**
	 * Klasse engpass für Unfälle
	 */
	private Engpass m_engpass3;

	/**
	 * Klasse engpass für Rds
	 */
	private Engpass m_engpass4;

	/**
	 * Datensatz Kapazität offset
	 */
	private class KapazitaetOffset {
		/**
		 * Art des Eintrags START ENDE DEFAULT MQ
		 */
		private String m_art;

		/**
		 * Offset [1/100m]
		 */
		private long m_offset;

		/**
		 * Kapazität [Fz/h]
		 */
		private int m_kapazitaet;

		/**
		 * Holds one entry of a segment's capacity profile. Art is "START", "ENDE", "DEFAULT" or
		 * "MQ", or it stays null in datenStraßenTeilSegmentBestimmen. The offset is relative to
		 * the start of the segment, in 1/100 m.
		 */
		public KapazitaetOffset() {
		}

		/**
		 * Kapazität [Fz/h]
		 * 
		 * @return Kapazität [Fz/h]
		 */
		public int getKapazität() {
			return m_kapazitaet;
		}

		/**
		 * Kapazität
		 * 
		 * @param kapazitaet
		 *            Kapazität [Fz/h]
		 */
		public void setKapazität(int kapazitaet) {
			m_kapazitaet = kapazitaet;
		}

		/**
		 * Offset in [1/100m]
		 * 
		 * @return Offset [1/100m]
		 */
		public long getOffset() {
			return m_offset;
		}

		/**
		 * Offset in [m]
		 * 
		 * @return Offset in [m]
		 */
		public long getOffsetMeter() {
			// Integer division truncates toward zero, so 12345 gives 123 m. Offsets from -99 to -1
			// give 0, so they are published as 0 rather than as "nicht ermittelbar".
			return m_offset / 100;
		}

		/**
		 * Offset [1/100m]
		 * 
		 * @param offset
		 *            in [1/100m]
		 */
		public void setOffset(long offset) {
			m_offset = offset;
		}

		/**
		 * Offset [m]
		 * 
		 * @param offset
		 *            in [m]
		 */
		public void setOffsetMeter(long offset) {
			// 123 m is stored as 12300.
			m_offset = offset * 100;
		}

		/**
		 * Art des Eintrags START ENDE DEFAULT MQ
		 * 
		 * @return Art des Eintrags
		 */
		public String getArt() {
			return m_art;
		}

		/**
		 * Art des Eintrags START ENDE DEFAULT MQ
		 * 
		 * @param art
		 *            START ENDE DEFAULT MQ
		 */
		public void setArt(String art) {
			m_art = art;
		}

		/**
		 * toString
		 */
		public String toString() {
			StringBuffer text = new StringBuffer();
			text.append("KapazitaetOffset Art " + m_art + " Offset "
					+ m_offset + " [m] " + " Kapazität " + m_kapazitaet
					+ " [Fz/h]");
			return text.toString();
		}
	}

	/**
	 * Enthält ein Vektor von KapazitaetOffset für einen Zeitstempel
	 */
	private class KapazitaetOffsetPrognose {
		/**
		 * Zeitstempel in Millisekunden
		 */
		private long m_zeitstempelInMilli;

		/**
		 * Kapazitäten/Offsets für einen Zeitstempel
		 */
		private Vector<KapazitaetOffset> m_vKapOff;

		/**
		 * The vector starts empty, so getVKapOff returns null only after setVKapOff(null).
		 */
		public KapazitaetOffsetPrognose() {
			m_vKapOff = new Vector<KapazitaetOffset>();
		}

		/**
		 * Zeitstempel in Millisekunden
		 * 
		 * @return Zeitstempel in Millisekunden
		 */
		public long getZeitstempelInMilli() {
			return m_zeitstempelInMilli;
		}

		/**
		 * Zeitstempel in Millisekunden
		 * 
		 * @param millis
		 *            Millisekunden
		 */
		public void setZeitstempelInMilli(long millis) {
			m_zeitstempelInMilli = millis;
		}

		/**
		 * Kapazitäten/Offsets für einen Zeitstempel
		 * 
		 * @return Vektor von KapazitaetOffsets
		 */
		public Vector<KapazitaetOffset> getVKapOff() {
			return m_vKapOff;
		}

		/**
		 * Kapazitäten/Offsets für einen Zeitstempel
		 * 
		 * @param kapOff
		 *            Vektor von KapazitaetOffsets
		 */
		public void setVKapOff(Vector<KapazitaetOffset> kapOff) {
			m_vKapOff = kapOff;
		}

		/**
		 * toString
		 */
		public String toString() {
			Date datum = new Date();
			datum.setTime(m_zeitstempelInMilli);
			StringBuffer text = new StringBuffer();
			text.append("KapazitaetOffsetPrognose  Zeit "
					+ datum.toString()
					+ " Kapazität "
					+ m_vKapOff);
			return text.toString();
		}
	}

	/**
	 * Konstruktor der Kapazität
	 * 
	 * @param connection
	 *            Verbindung zum Datenverteiler
	 * @param pid
	 *            Pid Straßen-Teil-Segment
	 * @param vMqs
	 *            Vektor von Pids Messquerschnitte zum pid
	 */
	public Kapazitaet(ClientDavConnection connection, String pid,
			Vector<SystemObject> vMqs) {

		// Debug-Logger
		m_debug = Debug.getLogger();

		// Verbindung zum Datenverteier speichern
		m_connection = connection;

		// Datenmodell
		m_dataModel = m_connection.getDataModel();

		// Attributgruppe
		m_atgDatenKapazitaetsErmittlung = m_dataModel
				.getAttributeGroup("atg.nbaDatenKapazitätsermittlung");

		// Aspekte Analyse Prognose
		m_aspAnalyse = m_dataModel.getAspect("asp.analyse");
		m_aspPrognose = m_dataModel.getAspect("asp.prognose");

		// Straßen-Teil-Segment
		m_objekt = m_dataModel.getObject(pid);

		// Liste der Messquerschnitte
		m_vMqs = vMqs;

		// Hinterlegung der NBA-Daten
		m_nbaDaten = new HashMap<String, DatenNbaMessQuerschnitt>();

		// Quelle anemelden Objekt Aspekt Analyse
		this.senderAnmeldenObjekt(this, m_objekt,
				m_atgDatenKapazitaetsErmittlung, m_aspAnalyse);

		// Quelle anemelden Objekt Aspekt Prognose
		this.senderAnmeldenObjekt(this, m_objekt,
				m_atgDatenKapazitaetsErmittlung, m_aspPrognose);

		// NBA-Kommunikationsadresse eines Messquerschnittes
		String kommunikationsAdresse;

		// From here on the pid parameter holds each cross-section's pid. The segment was already
		// resolved into m_objekt, and later code uses only that.
		if (m_vMqs != null) {
			for (int i = 0; i < m_vMqs.size(); i++) {
				pid = m_vMqs.get(i).getPid();

				// NBA-Kommunikationsadresse des Messquerschnittes
				kommunikationsAdresse = KapazitaetsErmittlung.getNbaMq(pid);
				// Cross-sections without an NBA address get no entry in m_nbaDaten.
				// bestimmeKapazitätMq then uses the segment default for them, and
				// datenStraßenTeilSegmentBestimmen skips them.
				if (kommunikationsAdresse != null) {
					m_nbaDaten.put(pid, new DatenNbaMessQuerschnitt(
							m_connection, kommunikationsAdresse));
				} else {
					System.out.println("Kein MQ '" + pid
							+ "' kein nbaMq vorhanden");
				}
			}
		}
	}

	/**
	 * Erstelle Datensatz
	 * 
	 * @return Outputdaten
	 */
	private Data erstelleDatensatzKapazitätsErmittlung(
			Vector<KapazitaetOffset> vKapOff) {
		// Prüfe Verbindung Daten vorhanden
		Data datum = null;

		// The analysis record carries the current time in "Zeit". ResultData gets its own
		// timestamp in the publish method.
		GregorianCalendar zeit = new GregorianCalendar();

		// m_connection is static and is replaced by every construction, so all instances send over
		// the connection passed last.
		datum = m_connection.createData(m_atgDatenKapazitaetsErmittlung);

		if (datum != null) {

			// Setze Anzahl der Daten
			datum.getArray("Kapazitäten").setLength(1);

			// Hole Daten
			Data datenDaten = datum.getArray("Kapazitäten").getItem(0);

			if (datenDaten != null) {
				datenDaten.getTimeValue("Zeit").setMillis(
						zeit.getTimeInMillis());

				int anzahlAbschnitte = vKapOff.size();

				// Setze Länge des Subfeldes
				datenDaten.getArray("Abschnitte").setLength(anzahlAbschnitte);

				for (int i = 0; i < anzahlAbschnitte; i++) {

					// Hole Daten Abschnitt
					Data datenAbschnitt = datenDaten.getArray("Abschnitte")
							.getItem(i);

					if (datenAbschnitt != null) {

						// Kapazität
						if (vKapOff.get(i).getKapazität() < 0) {
							// A negative capacity is published as the state "nicht ermittelbar"
							// instead of a number. An example is -1 from bestimmeKapazitätDefault
							// when no fundamental diagram exists for the lane count.
							datenAbschnitt.getUnscaledValue("Leistungsfähigkeit").setText("nicht ermittelbar");
						} else {
							datenAbschnitt.getUnscaledValue("Leistungsfähigkeit").set(vKapOff.get(i).getKapazität());
						}

						// Offset
						if (vKapOff.get(i).getOffsetMeter() < 0) {
							datenAbschnitt.getUnscaledValue("Offset").setText("nicht ermittelbar");
						} else {
							// Published in metres, although the entry stores 1/100 m.
							datenAbschnitt.getUnscaledValue("Offset").set(vKapOff.get(i).getOffsetMeter());
						}
					}
				}
			}
		}
		return datum;
	}

	/**
	 * Erstelle Datensatz prognose
	 * 
	 * @return Outputdaten
	 */
	private Data erstelleDatensatzKapazitätsErmittlungPrognose(
			Vector<KapazitaetOffsetPrognose> vPrognose) {
		// Prüfe Verbindung Daten vorhanden
		Data datum = null;

		datum = m_connection.createData(m_atgDatenKapazitaetsErmittlung);

		if (datum != null) {

			// There is one "Kapazitäten" element per forecast time point. Each element has its own
			// timestamp and its own list of sections.
			int anzahlZeitpunkte = vPrognose.size();

			// Setze Anzahl der Daten
			datum.getArray("Kapazitäten").setLength(anzahlZeitpunkte);

			for (int j = 0; j < anzahlZeitpunkte; j++) {
				// Hole Daten
				Data datenDaten = datum.getArray("Kapazitäten").getItem(j);

				KapazitaetOffsetPrognose prognose = vPrognose.get(j);

				datenDaten.getTimeValue("Zeit").setMillis(
						prognose.getZeitstempelInMilli());

				Vector<KapazitaetOffset> vKapOff = prognose.getVKapOff();
				int anzahlAbschnitte = vKapOff.size();

				// Setze Länge des Subfeldes
				datenDaten.getArray("Abschnitte").setLength(anzahlAbschnitte);

				for (int i = 0; i < anzahlAbschnitte; i++) {

					// Hole Daten
					Data datenAbschnitt = datenDaten
							.getArray("Abschnitte").getItem(i);

					if (datenAbschnitt != null) {

						// Kapazität
						if (vKapOff.get(i).getKapazität() < 0) {
							datenAbschnitt.getUnscaledValue("Leistungsfähigkeit").setText("nicht ermittelbar");
						} else {
							datenAbschnitt.getUnscaledValue("Leistungsfähigkeit").set(vKapOff.get(i).getKapazität());
						}

						// Offset
						if (vKapOff.get(i).getOffsetMeter() < 0) {
							datenAbschnitt.getUnscaledValue("Offset").setText("nicht ermittelbar");
						} else {
							datenAbschnitt.getUnscaledValue("Offset").set(vKapOff.get(i).getOffsetMeter());
						}
					}
				}
			}
		}
		return datum;
	}

	/**
	 * Publiziere
	 * 
	 */
	public void publizieren() {

		// Erstelle Daten
		Data daten = erstelleDatensatzKapazitätsErmittlung(new Vector<KapazitaetOffset>());

		// Kriterium für die Daenbeschreibung ist die Infomationsart der
		// Attributgruppe
		DataDescription datenBeschreibung = new DataDescription(
				m_atgDatenKapazitaetsErmittlung, m_aspAnalyse);

		// Acquisitionszeitstempel
		long zeitStempel = new Date().getTime();

		ResultData resultate = new ResultData(m_objekt, datenBeschreibung,
				zeitStempel, daten);

		try {
			m_connection.sendData(resultate); // Daten werden gesendet
		} catch (DataNotSubscribedException ex) {
			System.out.println(m_objekt.getPid() + " Daten "
					+ datenBeschreibung + " zum Versand nicht angemeldet ");
			ex.printStackTrace();
		} catch (SendSubscriptionNotConfirmed ex) {
			ex.printStackTrace();
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Publiziere analyse
	 * 
	 * @param vKapOff
	 *            Datensatz von Kapazitäten und Offsets
	 */
	public void analysePublizieren(Vector<KapazitaetOffset> vKapOff) {

		// Erstelle Daten
		Data daten = erstelleDatensatzKapazitätsErmittlung(vKapOff);

		// Kriterium für die Daenbeschreibung ist die Infomationsart der
		// Attributgruppe
		DataDescription datenBeschreibungFdv = new DataDescription(
				m_atgDatenKapazitaetsErmittlung, m_aspAnalyse);

		// Acquisitionszeitstempel
		long zeitStempel = new Date().getTime();

		ResultData up6 = new ResultData(m_objekt, datenBeschreibungFdv,
				zeitStempel, daten);

		try {
			// A missing sender registration is ignored silently here. prognosePublizieren prints
			// the stack trace instead.
			m_connection.sendData(up6); // Daten werden gesendet
		} catch (DataNotSubscribedException ex) {

		} catch (SendSubscriptionNotConfirmed ex) {
			ex.printStackTrace();
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Publiziere prognose
	 * 
	 * @param vPrognose
	 *            Vektor von Prognosen zu einem Zeitpunkt
	 */
	public void prognosePublizieren(Vector<KapazitaetOffsetPrognose> vPrognose) {

		// Erstelle Daten
		Data daten = erstelleDatensatzKapazitätsErmittlungPrognose(vPrognose);

		// Kriterium für die Daenbeschreibung ist die Infomationsart der
		// Attributgruppe
		DataDescription datenBeschreibungFdv = new DataDescription(
				m_atgDatenKapazitaetsErmittlung, m_aspPrognose);

		// Acquisitionszeitstempel
		long zeitStempel = new Date().getTime();

		ResultData up6 = new ResultData(m_objekt, datenBeschreibungFdv,
				zeitStempel, daten);

		try {
			m_connection.sendData(up6); // Daten werden gesendet
		} catch (DataNotSubscribedException ex) {
			ex.printStackTrace();
		} catch (SendSubscriptionNotConfirmed ex) {
			ex.printStackTrace();
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Analyse Bestimme
	 * 
	 * @param engpass1
	 *            Klasse Engpass zur Bestimmung der Baustelle
	 * @param engpass2
	 *            Klasse Engpass zur Bestimmung der Stau
	 * @param engpass3
	 *            Klasse Engpass zur Bestimmung der Unfall
	 * @param engpass4
	 *            Klasse Engpass zur Bestimmung der RDS
	 */
	public void analyseBestimmen(Engpass engpass1, Engpass engpass2,
			Engpass engpass3, Engpass engpass4) {

		String pid = m_objekt.getPid();
		Vector<KapazitaetOffset> vKapOff = new Vector<KapazitaetOffset>();
		// The helper methods read the Engpass objects from these fields, so the fields must be set
		// before bestimmeListeEngpassGueltig runs.
		m_engpass1 = engpass1;
		m_engpass2 = engpass2;
		m_engpass3 = engpass3;
		m_engpass4 = engpass4;

		// Default Segmentlänge wird ersetzt
		m_laengeSegmentStau = KapazitaetsErmittlung.getParameterNbaGlobal()
				.getSegmentLängeStau();
		// The global parameters replace the defaults of 10000 (100 m) on every call. The defaults
		// therefore hold only until the first analysis or forecast.
		m_laengeSegmentUnfall = KapazitaetsErmittlung.getParameterNbaGlobal()
				.getSegmentLängeUnfall();

		// Bestimme die Ids der Engstellen
		List<String> engstellenIds = bestimmeListeEngpassGueltig(pid);
		if (engstellenIds != null) {
			m_debug.fine(pid + " Liste gültige Engstellen -> ", engstellenIds);
		}

		// Bestimme Daten
		vKapOff = datenStraßenTeilSegmentEngstelleBestimmen(pid, engstellenIds, null, vKapOff, -1, null);

		// The result is empty when the id list is null, or when no constriction produced an entry
		// and no cross-sections are assigned. The measured profile is used instead.
		if (vKapOff.isEmpty()) {
			// Keine Engstelle betroffen, bestimme Daten mit MQ
			vKapOff = datenStraßenTeilSegmentBestimmen(pid, vKapOff);
		}

		// Publiziere Untersuchungsergebnis
		analysePublizieren(vKapOff);

	}

	/**
	 * Gibt die gültigen Engstellen-Ids zurück
	 * 
	 * @param straßenTeilSegmentPid
	 *            Pid von StraßenTeilSegment
	 * @return gültige Engstellen-Ids
	 */
	private List<String> bestimmeListeEngpassGueltig(
			String straßenTeilSegmentPid) {

		// Only the Baustelle, Stau and Unfall lists are collected here. Constrictions from
		// m_engpass4 are read only in engpassUnfallVorhanden.
		List<String> engpassGueltigIds = new ArrayList<String>();

		// Liste Engstellen aus Engpass1 füllen
		if (m_engpass1 != null) {
			List<String> engstellenIds = m_engpass1
					.getListeGültigeEngstellen(straßenTeilSegmentPid);

			if (engstellenIds != null) {
				engpassGueltigIds.addAll(engstellenIds);
			}
		}

		// Liste Engstellen aus Engpass2 füllen
		if (m_engpass2 != null) {
			List<String> engstellenIds = m_engpass2
					.getListeGültigeEngstellen(straßenTeilSegmentPid);

			if (engstellenIds != null) {
				engpassGueltigIds.addAll(engstellenIds);
			}
		}

		// Liste Engstellen aus Engpass3 füllen
		if (m_engpass3 != null) {
			List<String> engstellenIds = m_engpass3
					.getListeGültigeEngstellen(straßenTeilSegmentPid);

			if (engstellenIds != null) {
				engpassGueltigIds.addAll(engstellenIds);
			}
		}

		// Engstellen sortieren
		List<String> listeSortiert = sortiereEngstellen(engpassGueltigIds);
		// Returns null rather than an empty list. Callers test for null, and
		// datenStraßenTeilSegmentEngstelleBestimmen returns early on it.
		if (listeSortiert.size() > 0) {
			return listeSortiert;
		} else {
			return null;
		}
	}

	/**
	 * Sortiere Engstellen aufsteigend nach Start-Offset
	 * 
	 * @param vListe
	 *            Engstellen-Ids, die Liste wird dabei geleert
	 * @return sortierte Engstellen-Ids
	 */
	private List<String> sortiereEngstellen(List<String> vListe) {

		// Selection sort by start offset, with O(n²) property lookups, and it empties the passed
		// list. Because the comparison is strict, ties keep the earlier id. Ids with null
		// properties are taken only once no id with properties remains, and then in list order.
		// Example: A(500), B(none), C(200) gives C, A, B.
		List<String> listeSortiert = new ArrayList<String>();
		if (vListe != null) {
			Long wertMin = Long.MAX_VALUE;
			String engstelleMin = null;
			SituationsEigenschaften situationsEigenschaftenEngstelle;
			int typ;
			Engpass engpass;

			while (vListe.size() != 0) {

				// Durchsuche Liste
				for (int i = 0; i < vListe.size(); i++) {
					String engstelleId = vListe.get(i);

					typ = bestimmeEngstellenTyp(engstelleId);
					engpass = bestimmeEngpass(typ);
					situationsEigenschaftenEngstelle = engpass
							.getSituationsEigenschaftenEngstelle(engstelleId);

					if (situationsEigenschaftenEngstelle != null) {

						if (situationsEigenschaftenEngstelle.getStartOffset() < wertMin) {
							// Wert updaten
							wertMin = situationsEigenschaftenEngstelle
									.getStartOffset();
							engstelleMin = engstelleId;
						}
					}
				}

				// Engstellen ohne Eigenschaften in Listenreihenfolge übernehmen
				if (engstelleMin == null) {
					engstelleMin = vListe.get(0);
				}

				// Füge Wert zur sortierten Liste hinzu
				listeSortiert.add(engstelleMin);

				// Lösche Wert
				vListe.remove(engstelleMin);

				// Setze Maximum
				wertMin = Long.MAX_VALUE;
				engstelleMin = null;
			}
			return listeSortiert;
		}

		return listeSortiert;
	}

	/**
	 * Vier Engpaß-Klassen werden zur Bestimmung der Prognose benötigt bestimme
	 * wird für alle Zeitpunkte der Prognose ausgeführt
	 * 
	 * @param engpass1
	 *            Klasse Engpass zur Bestimmung der Baustelle
	 * @param engpass2
	 *            Klasse Engpass zur Bestimmung der Stau
	 * @param engpass3
	 *            Klasse Engpass zur Bestimmung der Unfall
	 * @param engpass4
	 *            Klasse Engpass zur Bestimmung der RDS
	 * @param prognoseSchrittInSekunden
	 *            Abstand der Prognosezeitpunkte in Sekunden
	 * @param prognoseDauerInSekunden
	 *            Dauer der Prognose in Sekunden
	 */
	public void prognoseBestimmen(Engpass engpass1, Engpass engpass2,
			Engpass engpass3, Engpass engpass4, int prognoseSchrittInSekunden,
			int prognoseDauerInSekunden) {

		Vector<KapazitaetOffsetPrognose> vPrognose = new Vector<KapazitaetOffsetPrognose>();

		KapazitaetOffsetPrognose datenPrognose;
		String pid = m_objekt.getPid();

		// Start and end are both cut to the full minute, and the end is inclusive. Starting at
		// 10:17:42 with a duration of 3600 and a step of 300 gives 13 time points, from 10:17:00
		// to 11:17:00. prognoseSchrittInSekunden must be positive, or the loop never ends.
		GregorianCalendar zeitpunkt = new GregorianCalendar();
		zeitpunkt.set(GregorianCalendar.SECOND, 0);
		zeitpunkt.set(GregorianCalendar.MILLISECOND, 0);

		GregorianCalendar zeitpunktEnde = new GregorianCalendar();
		zeitpunktEnde.set(GregorianCalendar.SECOND, 0);
		zeitpunktEnde.set(GregorianCalendar.MILLISECOND, 0);
		zeitpunktEnde.add(GregorianCalendar.SECOND, prognoseDauerInSekunden);

		m_engpass1 = engpass1;
		m_engpass2 = engpass2;
		m_engpass3 = engpass3;
		m_engpass4 = engpass4;

		// Default Segmentlänge wird ersetzt
		m_laengeSegmentStau = KapazitaetsErmittlung.getParameterNbaGlobal()
				.getSegmentLängeStau();
		m_laengeSegmentUnfall = KapazitaetsErmittlung.getParameterNbaGlobal()
				.getSegmentLängeUnfall();

		// Bestimme die Ids der Engstellen
		List<String> engpassGueltigIds = bestimmeListeEngpassGueltig(pid);
		if (engpassGueltigIds != null) {
			m_debug.fine(pid + " Liste gültige Engstellen -> ",
					engpassGueltigIds);
		}

		while (zeitpunkt.getTimeInMillis() <= zeitpunktEnde.getTimeInMillis()) {

			// Prognoseobjekt
			datenPrognose = new KapazitaetOffsetPrognose();

			// Each time point needs a fresh vector, because
			// datenStraßenTeilSegmentEngstelleBestimmen adds to the vector it is given.
			Vector<KapazitaetOffset> vKapOff = new Vector<KapazitaetOffset>();
			// The constriction list is computed once before the loop. Each time point only filters
			// it through isGültigZeitpunktEngstelle.
			datenPrognose.setVKapOff(datenStraßenTeilSegmentEngstelleBestimmen(pid, engpassGueltigIds, null, vKapOff,
					-1, zeitpunkt));

			if (datenPrognose.getVKapOff().isEmpty()) {
				// Keine Engstelle betroffen, bestimme Daten mit MQ
				datenPrognose.setVKapOff(datenStraßenTeilSegmentBestimmen(pid,
						vKapOff));
			}

			// Speichere Zeitstempel
			datenPrognose.setZeitstempelInMilli(zeitpunkt.getTimeInMillis());

			// Hinzufügen der Prognose
			vPrognose.add(datenPrognose);

			// Erhöhe Zeitpunkt um Prognoseschritt
			zeitpunkt.add(GregorianCalendar.SECOND, prognoseSchrittInSekunden);
		}

		// Publiziere Untersuchungsergebnis
		prognosePublizieren(vPrognose);
	}

	/**
	 * Bestimme Offsets und Kapazitäten für ein StraßenTeilSegment unter
	 * Berücksichtigung der Engstellen
	 * 
	 * @param straßenTeilSegmentPid
	 *            Pid des Straßen-Teil-Segment
	 * @param engstellenIds
	 *            Vektor der Engstellen-Pids
	 * @param engpass
	 *            wird nicht ausgewertet
	 * @param vKapOff
	 *            Vektor von Kapazitäten und Offsets
	 * @param wert
	 *            wird nicht ausgewertet
	 * @param zeitpunkt
	 *            Zeitpunkt für welchen der Prognosewert bestimmt werden soll
	 * @return Vektor von Kapazitäten und Offsets
	 */
	private Vector<KapazitaetOffset> datenStraßenTeilSegmentEngstelleBestimmen(
			String straßenTeilSegmentPid, List<String> engstellenIds,
			Engpass engpass, Vector<KapazitaetOffset> vKapOff, int wert,
			GregorianCalendar zeitpunkt) {
		// Builds the profile in two stages. First come START/ENDE entries from the constrictions
		// in sorted order, then a merge with the cross-sections or a leading DEFAULT entry.
		// startSetzen carries an open START from one constriction to the next. A constriction
		// whose end lies outside the segment therefore keeps the section open, and a following
		// constriction adds no second START. The parameters engpass and wert are not read.
		Engpass zuStänderEngpass;
		SituationsEigenschaften situationsEigenschaftenEngstelle;

		long startOffsetSts = KapazitaetsErmittlung
				.getLibStraßenTeilSegmente().getStartOffsetSts(
						straßenTeilSegmentPid);

		// Segment bounds are absolute, in 1/100 m, and entry offsets are relative to
		// startOffsetSts. Example: segment 100000 to 150000 with a Baustelle from 120000 to 140000
		// gives START 20000 and ENDE 40000, published as 200 m and 400 m.
		long endOffsetSts = startOffsetSts
				+ KapazitaetsErmittlung.getLibStraßenTeilSegmente()
						.getLängeSts(straßenTeilSegmentPid);

		// Hole Geometrie des Vorgängers
		String straßenTeilSegmentPidVorgänger = KapazitaetsErmittlung
				.getLibStraßenTeilSegmente().getVorgänger(straßenTeilSegmentPid);

		long segmentLänge = 0;

		// With no constriction ids the passed vector comes back unchanged, and it is empty from
		// both callers. They then fall back to datenStraßenTeilSegmentBestimmen.
		if (engstellenIds == null) {
			return vKapOff;
		}

		GregorianCalendar zustandDatum = new GregorianCalendar();

		// Without a time point, as in the analysis, validity is checked for the current time.
		if (zeitpunkt != null) {
			zustandDatum.setTimeInMillis(zeitpunkt.getTimeInMillis());
		}

		boolean startSetzen = false;
		int typ;
		if (straßenTeilSegmentPid.equals("sts.02931.NW")) {
			System.out.println(straßenTeilSegmentPid + " -->");
		}
		for (int i = 0; i < engstellenIds.size(); i++) {
			String engstelleId = engstellenIds.get(i);

			typ = bestimmeEngstellenTyp(engstelleId);
			zuStänderEngpass = bestimmeEngpass(typ);

			// Types other than 1 to 3, including -1 and ENGSTELLE_RDS, get no Engpass from
			// bestimmeEngpass and are skipped.
			if (zuStänderEngpass != null) {
				// Stau und Unfall haben eine Netzsegmentlänge
				if (typ == ENGSTELLE_STAU) {
					// segmentLänge is read only for Stau and Unfall, and both set it first.
					segmentLänge = m_laengeSegmentStau;
				} else if (typ == ENGSTELLE_UNFALL) {
					segmentLänge = m_laengeSegmentUnfall;
				}

				// Hole Eigenschaften
				situationsEigenschaftenEngstelle = zuStänderEngpass
						.getSituationsEigenschaftenEngstelle(engstelleId);

				if ((situationsEigenschaftenEngstelle != null)
						&& (zuStänderEngpass.isGültigZeitpunktEngstelle(
								engstelleId, zustandDatum.getTime()))) {
					// Bestimme Kapazität
					int kapazitaetEngstelle = zuStänderEngpass
							.getRestkapazitätEngstelle(engstelleId);

					// A jam with no accident on this segment takes the traffic volume downstream
					// of the segment as its capacity instead of the residual capacity.
					if (typ == ENGSTELLE_STAU && !this.engpassUnfallVorhanden(straßenTeilSegmentPid)) {
					// Engpass ist ein Stau, es kein Unfall vorhanden
					// Setzte Kapazität auf Wert stromab des STS
						kapazitaetEngstelle =
								zuStänderEngpass
										.getVerkehrsStärkeStromab(straßenTeilSegmentPid);
					}


					// A capacity of zero or less falls back to the segment default, which itself
					// may be -1.
					if (kapazitaetEngstelle <= 0) {
						kapazitaetEngstelle = bestimmeKapazitätDefault();
					}

					if (typ == ENGSTELLE_BAUSTELLE) {
						// Wenn Engstelle noch nicht startet und im
						// eigenen STS liegt
						if (!startSetzen) {

							// Baustelle beginnt vor dem eigenen STS und
							// reicht bis hinein
							if ((situationsEigenschaftenEngstelle
									.getStartOffset() < startOffsetSts)
									&& (situationsEigenschaftenEngstelle
											.getEndOffset() > startOffsetSts)) {

								// The two START conditions exclude each other. The site either
								// starts before the segment and reaches into it, or starts inside
								// it.
								startSetzen = true;

								// Setze Beginn der Engstelle in die
								// Daten
								KapazitaetOffset offset = new KapazitaetOffset();
								offset.setArt("START");
								offset.setOffset(0); // [1/100m]
								offset.setKapazität(kapazitaetEngstelle);

								vKapOff.add(offset);
							}

							// Baustelle beginnt im eigenen STS
							if (situationsEigenschaftenEngstelle
									.getStartOffset() >= startOffsetSts) {

								startSetzen = true;

								// Setze Beginn der Engstelle in die
								// Daten
								KapazitaetOffset offset = new KapazitaetOffset();
								offset.setArt("START");
								offset
										.setOffset(situationsEigenschaftenEngstelle
												.getStartOffset()
												- startOffsetSts); // [1/100m]
								offset.setKapazität(kapazitaetEngstelle);

								vKapOff.add(offset);
							}
						}

						if (startSetzen) {
							// Setze Ende der Engstelle in die Daten
							// Ende Offset muss kleiner als Ende des
							// Straßen-Teil-Segmentes sein oder kann
							// nicht berechnet werden
							if (situationsEigenschaftenEngstelle.getEndOffset() < endOffsetSts) {
								startSetzen = false;

								KapazitaetOffset offset = new KapazitaetOffset();
								offset.setArt("ENDE");
								offset
										.setOffset(situationsEigenschaftenEngstelle
												.getEndOffset()
												- startOffsetSts); // [1/100m]
								offset
										.setKapazität(bestimmeKapazitätDefault());

								vKapOff.add(offset);
							}
						}
					} else { // Stau/Unfall/RDS
						// Bestimme Netzsegment der Engstelle
						List<SystemObject> vNetzSegmente = situationsEigenschaftenEngstelle
								.getStraßenSegment();
						// The last road segment listed for the constriction is compared with the
						// road segment of this segment.
						String straßenSegmentPidEngstelle = vNetzSegmente.get(
								vNetzSegmente.size() - 1).getPid();

						// Bestimme das Netzsegment des
						// Straßen-Teil-Segmentes
						SystemObject netzSegmentSts = KapazitaetsErmittlung
								.getLibStraßenTeilSegmente().libStraßenSegment()
								.getStraßenSegmentSts(straßenTeilSegmentPid);

						// Nur wenn netzSegmentEngstelle und netzSegment
						// gleich sind, wird die Engstelle berücksichtigt
						boolean netzSegmentSetzen = false;

						if (netzSegmentSts == null) {
							// Problem in der KId-Konfiguration
							// tritt nur bei Fehlkonfiguration auf
							netzSegmentSetzen = true;
						}

						if (netzSegmentSts != null && straßenSegmentPidEngstelle
								.equals(netzSegmentSts.getPid())) {
							// Normalfall sende Daten
							netzSegmentSetzen = true;
						}

						// Setze Anfang Engstelle in Daten
						if (netzSegmentSetzen) {
							if (!startSetzen) {

								// Prüfe ob Überlappung mit Vorgänger
								// berück-
								// sichtigt muss werden
								if (KapazitaetsErmittlung
										.isEngstelleUeberlappungAktiv(straßenTeilSegmentPidVorgänger)) {
									// START at 0 when the predecessor set its overlap flag,
									// meaning it could not fit the constriction's end plus
									// segmentLänge.
									System.out.println(straßenTeilSegmentPid
											+ " Engstelle beginnt im Vorgänger STS");
									startSetzen = true;

									KapazitaetOffset offset = new KapazitaetOffset();
									offset.setArt("START");
									offset.setOffset(0); // [1/100m]

									offset
											.setKapazität(kapazitaetEngstelle);

									vKapOff.add(offset);
								}

								// The reduced section of a jam or accident starts at the
								// constriction's end offset and extends segmentLänge downstream.
								// Example: segment 100000 to 200000, end 150000, segmentLänge
								// 10000 gives START 50000 and ENDE 60000.
								if (situationsEigenschaftenEngstelle
										.getEndOffset() > startOffsetSts
										&& situationsEigenschaftenEngstelle
												.getEndOffset() < endOffsetSts) {

									startSetzen = true;

									KapazitaetOffset offset = new KapazitaetOffset();
									offset.setArt("START");
									offset
											.setOffset(situationsEigenschaftenEngstelle
													.getEndOffset()
													- startOffsetSts); // [1/100m]
									offset
											.setKapazität(kapazitaetEngstelle);

									vKapOff.add(offset);
								}
							}

							if (startSetzen) {
								// Ende der Engstelle zuzüglich Netzsegmentlänge
								// muss im Straßen-Teil-Segment liegen
								if ((situationsEigenschaftenEngstelle
										.getEndOffset() + segmentLänge) < endOffsetSts) {

									// Setze Ende Engstelle in Daten
									startSetzen = false;

									// Überlappungskennungen zurücksetzen
									KapazitaetsErmittlung
											.setEngstelleUeberlappung(
													straßenTeilSegmentPid,
													false);

									KapazitaetOffset offset = new KapazitaetOffset();
									offset.setArt("ENDE");
									offset
											.setOffset(situationsEigenschaftenEngstelle
													.getEndOffset()
													- startOffsetSts
													+ segmentLänge); // [1/100m]
									offset
											.setKapazität(bestimmeKapazitätDefault());

									vKapOff.add(offset);
								} else {
									System.out
											.println(straßenTeilSegmentPid
													+ " Das Netzsegment mit der Länge "
													+ segmentLänge
													+ " passt nicht in das StraßenTeilSegment");
									// No ENDE is written here, and this segment's overlap flag is
									// set. The successor reads it as its predecessor's flag and
									// starts with START at 0. Writing an ENDE clears the flag
									// again.
									KapazitaetsErmittlung
											.setEngstelleUeberlappung(
													straßenTeilSegmentPid, true);
								}
							}
						}
					}
				}
			}
		}

		// Joins directly touching constrictions before the merge.
		Vector<KapazitaetOffset> vKapOffReduziert = doppelteOffsetsEntfernen(vKapOff);

		if (m_vMqs != null) {
			// Alle kapazitätschanges vereinigen zu einem settingschange mit
			// Messquerschnitt

			Vector<KapazitaetOffset> vSettings = new Vector<KapazitaetOffset>();
			KapazitaetOffset offsetSetting;

			// -1 means no cross-section capacity has been read yet. An ENDE then gets the default
			// capacity.
			int mqKapazität = -1;
			int size = vKapOffReduziert.size();

			if (size > 0) {
				long summierterOffset = 0;
				long offsetLetzteEngstelle = 0;
				boolean defaultGesetzt = false;
				// summierterOffset and offsetLetzteEngstelle accumulate offsets across entries and
				// limit which cross-sections later START entries may add. offenerStart marks a
				// START that has been written but not yet closed.
				boolean offenerStart = false;

				for (int i = 0; i < size; i++) {
					KapazitaetOffset kapazitaetOffset = vKapOffReduziert.get(i);

					// Prüfe ob dieser Offset bereits hinzugefügt wurde
					if (!isKapOffVorhanden(kapazitaetOffset, vSettings)) {

						long offsetMinimum = kapazitaetOffset.getOffset();

						long offsetKapMax;

						// This is the offset of the next ENDE after this entry, or 0 if there is
						// none. While a START is open, a cross-section is added only when it lies
						// beyond this offset.
						offsetKapMax = bestimmeOffsetKapReduzEnde(i + 1,
								vKapOffReduziert);

						boolean eintragStart = kapazitaetOffset.getArt()
								.equals("START");
						boolean eintragEnde = kapazitaetOffset.getArt().equals(
								"ENDE");
						boolean letzterEintrag = false;
						if (i == (size - 1)) {
							letzterEintrag = true;
						}

						boolean bereichKapazitaetReduziert = false;

						// Füge Meßquerschnitte zwischen den Offsets
						// hinzu
						for (int j = 0; j < m_vMqs.size(); j++) {

							SystemObject mqSystemObjekt = m_vMqs.get(j);

							// Absoluter Offset des Messquerschnittes
							long offsetMqAbsolut = KapazitaetsErmittlung
									.getLibStraßenTeilSegmente()
									.getOffsetMq(mqSystemObjekt);

							// Offset des Messquerschnittes abzüglich des
							// Straßen-Teil-Segment-Offsets
							long offsetMq = offsetMqAbsolut - startOffsetSts;

							// Runs at most once, and only when at least one cross-section is
							// assigned. It places a DEFAULT entry at 0 before a first entry that
							// does not start at 0.
							if (!defaultGesetzt && (i == 0) && offsetMinimum != 0) {
								// Es existiert kein Offset = 0, dann setze
								// default am Anfang des Segmentes
								KapazitaetOffset offsetSettingDefault = new KapazitaetOffset();
								offsetSettingDefault.setArt("DEFAULT");
								offsetSettingDefault.setOffset(0);
								offsetSettingDefault
										.setKapazität(bestimmeKapazitätDefault());
								vSettings.add(offsetSettingDefault);
								defaultGesetzt = true;
							}

							// For a START, cross-sections in front of it are written as MQ
							// entries. The START itself is appended and the loop left when the
							// current cross-section is not added, at the last cross-section, or
							// when the START lies at 0 and no DEFAULT was written.
							if (eintragStart) {
								bereichKapazitaetReduziert = false;
								boolean settingHinzugefügt = false;
								// Nur Mq hinzufügen, der vor dem Start liegt
								if (offsetMq < offsetMinimum) {
									if (offsetMq > summierterOffset) { // Messquerschnitt
										// liegt
										// im
										// Bereich
										// Stau
										// oder
										// hinter
										// dem
										// Stau
										if (offsetMq > offsetLetzteEngstelle) {
											if (offenerStart) {
												if (offsetMq > offsetKapMax) {

													settingHinzugefügt = true;
													offenerStart = false;

													// Erhöhe Summe der Offset
													summierterOffset += (offsetMq);
													// Speichere letzte
													// Kapazität
													mqKapazität = bestimmeKapazitätMq(mqSystemObjekt
															.getPid());

													// Setze Messquerschnitt
													offsetSetting = new KapazitaetOffset();
													offsetSetting
															.setArt("MQ");
													offsetSetting
															.setOffset(offsetMq);
													offsetSetting
															.setKapazität(mqKapazität);
													vSettings
															.add(offsetSetting);

												}
											} else {

												settingHinzugefügt = true;
												offenerStart = false;

												// Erhöhe Summe der Offset
												summierterOffset += (offsetMq);

												// Speichere letzte Kapazität
												mqKapazität = bestimmeKapazitätMq(mqSystemObjekt
														.getPid());

												// Setze Messquerschnitt
												offsetSetting = new KapazitaetOffset();
												offsetSetting.setArt("MQ");
												offsetSetting
														.setOffset(offsetMq);
												offsetSetting
														.setKapazität(mqKapazität);
												vSettings.add(offsetSetting);

											}
										}
									}
								}

								// Start der Engstelle übernehmen
								if (!settingHinzugefügt
										|| j == (m_vMqs.size() - 1)
										|| (!defaultGesetzt && offsetMinimum == 0)) {
									defaultGesetzt = true;
									offenerStart = true;
									vSettings.add(kapazitaetOffset);
									break;
								}
							}

							// An ENDE is written once, with the capacity of the last cross-section
							// read or else the default. Cross-sections behind the end follow as MQ
							// entries. The loop stops after the first of them unless this is the
							// last entry, so all cross-sections behind the final ENDE are listed.
							if (eintragEnde) {
								if (!bereichKapazitaetReduziert) {
									bereichKapazitaetReduziert = true;
									offenerStart = false;
									// Früherer Mq Wert verwenden
									if (mqKapazität != -1) {
										kapazitaetOffset
												.setKapazität(mqKapazität);
									} else {
										kapazitaetOffset
												.setKapazität(bestimmeKapazitätDefault());
									}
									vSettings.add(kapazitaetOffset);
								}

								if (offsetMq > offsetMinimum) {

									// Erhöhe Summe der Offset
									summierterOffset += (offsetMq);

									// Setze Messquerschnitt
									offsetSetting = new KapazitaetOffset();
									offsetSetting.setArt("MQ");
									offsetSetting.setOffset(offsetMq);
									offsetSetting
											.setKapazität(bestimmeKapazitätMq(mqSystemObjekt
													.getPid()));

									vSettings.add(offsetSetting);

									if (bereichKapazitaetReduziert) {
										if (!letzterEintrag) {
											// Abbruch, solange weitere
											// Einträge folgen
											break;
										}
									}
								}
							}
						}
						offsetLetzteEngstelle += offsetMinimum;
					}
				}
				// The merged list replaces the constriction entries.
				vKapOffReduziert = vSettings;
			} else {
				// Baue maximale Default Strecke bis zum Ende auf
				KapazitaetOffset offset = new KapazitaetOffset();
				// With no constriction entries, the profile is a DEFAULT at 0 followed by one MQ
				// entry per cross-section. Callers therefore do not fall back to
				// datenStraßenTeilSegmentBestimmen, even when listed constrictions are inactive.
				offset.setArt("DEFAULT");
				offset.setOffset(0);
				offset.setKapazität(bestimmeKapazitätDefault());
				vKapOffReduziert.add(offset);

				for (int i = 0; i < m_vMqs.size(); i++) {

					SystemObject mqSystemObjekt = m_vMqs.get(i);

					// Offset muss abzüglich des Straßen-Teil-Segment-Offsets
					// betrachtet werden
					// Relativ
					long offsetMq = KapazitaetsErmittlung
							.getLibStraßenTeilSegmente().getOffsetMq(
									mqSystemObjekt)
							- startOffsetSts;

					offset = new KapazitaetOffset();
					offset.setArt("MQ");
					offset.setOffset(offsetMq);
					offset.setKapazität(bestimmeKapazitätMq(mqSystemObjekt
							.getPid()));

					vKapOffReduziert.add(offset);
				}
			}
		} else {
			Vector<KapazitaetOffset> vDaten = new Vector<KapazitaetOffset>();
			int size = vKapOffReduziert.size();

			if (size > 0) {
				KapazitaetOffset offset;
				KapazitaetOffset kapazitaetOffset;
				boolean defaultGesetzt = false;
				long offsetMinimum;
				for (int i = 0; i < size; i++) {
					kapazitaetOffset = vKapOffReduziert.get(i);

					offsetMinimum = kapazitaetOffset.getOffset();

					// Without cross-sections, only a DEFAULT at 0 is prepended when needed. [START
					// 3000, ENDE 7000] becomes [DEFAULT 0, START 3000, ENDE 7000].
					if (!defaultGesetzt && (i == 0) && offsetMinimum != 0) {
						defaultGesetzt = true;
						// Es existiert kein Offset = 0, dann setze default am
						// Anfang des Segmentes

						offset = new KapazitaetOffset();
						offset.setArt("DEFAULT");
						offset.setOffset(0);
						offset.setKapazität(bestimmeKapazitätDefault());
						vDaten.add(offset);
					}

					// Normaler Offset wird hinzugefügt
					vDaten.add(kapazitaetOffset);
				}
				vKapOffReduziert = vDaten;
			}
		}
		return vKapOffReduziert;
	}

	/**
	 * Offset des nächsten Eintrags ENDE ab dem angegebenen Index
	 * 
	 * @param index
	 *            Startindex der Suche
	 * @param vKapOff
	 *            Vektor von Kapazitäten und Offsets
	 * @return Offset des Endes oder 0, wenn keines gefunden wurde
	 */
	private long bestimmeOffsetKapReduzEnde(int index,
			Vector<KapazitaetOffset> vKapOff) {

		KapazitaetOffset offset;
		// Example: searching from index 1 in [START 2000, START 5000, ENDE 8000] gives 8000.
		long offsetKapMax = 0;

		for (int i = index; i < vKapOff.size(); i++) {
			offset = vKapOff.get(i);
			if (offset.getArt().equals("ENDE")) {
				offsetKapMax = offset.getOffset();
				break;
			}
		}
		return offsetKapMax;
	}

	/**
	 * Entferne Offsets doppelt vorhanden sind
	 * 
	 * @param vOffsets
	 *            Vektor von Kapazitäten und Offsets
	 * @return reduzierter Vektor
	 */
	private Vector<KapazitaetOffset> doppelteOffsetsEntfernen(
			Vector<KapazitaetOffset> vOffsets) {
		// An ENDE followed by a START at the same offset is dropped, so two touching constrictions
		// form one reduced section; the START stays. [START 0, ENDE 500, START 500, ENDE 900]
		// becomes [START 0, START 500, ENDE 900]. KapazitaetOffset does not override equals, so
		// contains compares object identity.
		Vector<KapazitaetOffset> vReduziert = new Vector<KapazitaetOffset>();
		KapazitaetOffset offset1;
		KapazitaetOffset offset2;
		boolean nextSetzen;
		boolean merker1;
		boolean merker2;

		if (vOffsets != null) {
			// Alle wertgleiche Engstellen Offsets entfernen
			for (int i = 0; i < (vOffsets.size() - 1); i++) {
				nextSetzen = false;
				offset1 = vOffsets.get(i);
				offset2 = vOffsets.get(i + 1);

				merker1 = offset1.getArt().equals("ENDE");
				merker2 = offset2.getArt().equals("START");
				if (merker1 && merker2) {
					if (offset1.getOffset() == offset2.getOffset()) {
						nextSetzen = true;
						if (!vReduziert.contains(offset2)) {
							vReduziert.add(offset2);
						}
					} else {
						nextSetzen = false;
					}
				}

				if (!nextSetzen) {
					if (!vReduziert.contains(offset1)) {
						vReduziert.add(offset1);
					}

					// Letzen Wert sichern
					if (i == vOffsets.size() - 2) {
						if (!vReduziert.contains(offset2)) {
							vReduziert.add(offset2);
						}
					}
				}
			}

			// Einzelnen Wert sichern
			if (vOffsets.size() == 1) {
				// The pair loop does not run for a single entry, so that entry is copied here.
				// Empty input gives an empty result.
				vReduziert.add(vOffsets.get(0));
			}
		}
		return vReduziert;
	}

	/**
	 * Prüfe ob ein KapazitaetOffset bereits enthalten ist
	 * 
	 * @param kapazitaetOffset
	 *            zu prüfender Eintrag
	 * @param vKapOff
	 *            Vektor von Kapazitäten und Offsets
	 * @return true, wenn der Eintrag bereits enthalten ist
	 */
	private boolean isKapOffVorhanden(KapazitaetOffset kapazitaetOffset,
			Vector<KapazitaetOffset> vKapOff) {
		KapazitaetOffset ko;
		// An entry counts as present when vKapOff already holds one with the same Art and offset.
		// Null arguments give false.
		boolean ergebnis = false;

		if (kapazitaetOffset != null) {
			if (vKapOff != null) {
				long offsetKapMin = kapazitaetOffset.getOffset();

				String kapArt = kapazitaetOffset.getArt();

				// Prüfe auf gleiche Art und Offset
				for (int i = 0; i < vKapOff.size(); i++) {
					ko = vKapOff.get(i);

					if (ko.getArt().equals(kapArt)
							&& (ko.getOffset() == offsetKapMin)) {
						ergebnis = true;
						break;
					}
				}

				if (!ergebnis) {

					long offsetKapMinIntervall = -1;
					long offsetKapMaxIntervall = -1;

					// Prüfe bei Eintragstart ob Wert innerhalb der Datenmenge
					// liegt
					for (int i = 0; i < vKapOff.size() - 1; i++) {
						offsetKapMinIntervall = -1;
						offsetKapMaxIntervall = -1;
						ko = vKapOff.get(i);
						KapazitaetOffset koplus1 = vKapOff.get(i + 1);

						if (ko.getArt().equals("START")
								&& koplus1.getArt().equals("ENDE")) {
							offsetKapMinIntervall = ko.getOffset();
							offsetKapMaxIntervall = koplus1.getOffset();
						}

						if ((offsetKapMinIntervall != -1)
								&& (offsetKapMaxIntervall != -1)) {
							// Ende Offset dieses Bereiches prüfen
							if (kapazitaetOffset.getArt().equals("START")) {
								if ((offsetKapMin >= offsetKapMinIntervall)
										&& (offsetKapMin < offsetKapMaxIntervall)) {
									ergebnis = true;
									break;
								}
							}

							if (kapazitaetOffset.getArt().equals("ENDE")) {
								// Start Offset dieses Bereiches prüfen
								if ((offsetKapMin > offsetKapMinIntervall)
										&& (offsetKapMin <= offsetKapMaxIntervall)) {
									ergebnis = true;
									break;
								}
							}
						}
					}
				}
			}
		}
		return ergebnis;
	}

	/**
	 * Prüft ob ein Unfall vorhanden ist
	 * 
	 * @param straßenTeilSegmentPid
	 *            Pid des Straßen-Teil-Segmentes
	 * @return true, wenn ein Unfall vorhanden ist
	 */
	private boolean engpassUnfallVorhanden(String straßenTeilSegmentPid) {

		// An accident counts as present when m_engpass3 reports one for the segment. It also
		// counts when m_engpass4 holds a valid constriction whose TMC cause is "Unfall". The RDS
		// check runs only when m_engpass3 is set.
		boolean ergebnis = false;
		List<String> liste;
		String typEngstelle;

		if (m_engpass3 != null) {
			// Unfall vorhanden
			ergebnis = m_engpass3.hasStraßenTeilSegmentEngpass(straßenTeilSegmentPid);

			if (!ergebnis) {
				// Engstelle RDS
				if (m_engpass4 != null) {
					// Prüfe ob eine Engstelle Typ = Unfall RDS-TMC vorhanden
					if (m_engpass4.hasStraßenTeilSegmentEngpass(straßenTeilSegmentPid)) {
						liste = m_engpass4.getListeGültigeEngstellen(straßenTeilSegmentPid);

						if (liste != null) {
							for (int i = 0; i < liste.size(); i++) {
								String engstelleId = liste.get(i);

								typEngstelle = m_engpass4.getTmcUrsacheEngstelle(engstelleId);
								if (typEngstelle != null) {
									if (typEngstelle.equals("Unfall")) {
										ergebnis = true;
									}
								}
							}
						}
					}
				}
			}
		}
		return ergebnis;
	}

	/**
	 * Bestimme Klasse Engpass an Hand Typ
	 * 
	 * @param typ
	 *            Engstellentyp
	 * @return zuständige Engpass-Klasse oder null
	 */
	private Engpass bestimmeEngpass(int typ) {
		Engpass ergebnis = null;

		if (typ == ENGSTELLE_BAUSTELLE) {
			ergebnis = m_engpass1;
		} else if (typ == ENGSTELLE_STAU) {
			ergebnis = m_engpass2;
		} else if (typ == ENGSTELLE_UNFALL) {
			ergebnis = m_engpass3;
		}
		return ergebnis;
	}

	/**
	 * Bestimme welche Engpass-Klasse verwendet werden muss
	 * 
	 * @param engstelleId
	 *            Id der Engstelle
	 * @return Engstellentyp oder -1
	 */
	private int bestimmeEngstellenTyp(String engstelleId) {
		// m_engpass1 is always asked, and m_engpass2 and m_engpass3 only while the result is still
		// -1. The first Engpass that knows the id decides its type.
		int typ = -1;

		// Bestimme Engstellentyp
		typ = m_engpass1.getTypEngstelle(engstelleId);
		if (typ == -1) {
			typ = m_engpass2.getTypEngstelle(engstelleId);
		}
		if (typ == -1) {
			typ = m_engpass3.getTypEngstelle(engstelleId);
		}
		return typ;
	}

	/**
	 * Bestimme Offsets und Kapazitäten für ein StraßenTeilSegment ohne
	 * Berücksichtigung der Engpässe
	 * 
	 * @param straßenTeilSegmentPid
	 *            Pid für StraßenTeilSegment
	 * @param vKapOff
	 *            Vektor von Offsets und Kapazitäten
	 * @return Vektor von Offsets und Kapazitäten
	 */
	private Vector<KapazitaetOffset> datenStraßenTeilSegmentBestimmen(
			String straßenTeilSegmentPid, Vector<KapazitaetOffset> vKapOff) {
		// Entries built here carry no Art. They go straight to publishing, which does not read it.
		long offsetMq;
		DatenNbaMessQuerschnitt datenNbaMessQuerschnitt;

		long startOffsetSts = KapazitaetsErmittlung
				.getLibStraßenTeilSegmente().getStartOffsetSts(
						straßenTeilSegmentPid);

		if (m_vMqs != null) {
			// Vorberechnung der Quellen
			for (int i = 0; i < m_vMqs.size(); i++) {
				SystemObject systemObjekt = m_vMqs.get(i);

				datenNbaMessQuerschnitt = m_nbaDaten.get(systemObjekt.getPid());

				if (datenNbaMessQuerschnitt != null) {
					try {
						// Only cross-sections that have already received data contribute. The
						// cross-section at index 0 also brings the DEFAULT at 0, so without data
						// from it the profile has no entry at 0.
						if (datenNbaMessQuerschnitt.hasDatenErhalten()) {

							// Offset muss abzüglich des Straßen-Teil-Segment-Offsets
							// betrachtet werden
							// Relativ
							offsetMq = KapazitaetsErmittlung
									.getLibStraßenTeilSegmente().getOffsetMq(systemObjekt) - startOffsetSts;

							if (i > 0) {
								// Setze Messquerschnitt
								KapazitaetOffset offset = new KapazitaetOffset();
								offset.setOffset(offsetMq);
								offset.setKapazität(bestimmeKapazitätMq(systemObjekt.getPid()));
								vKapOff.add(offset);
							} else {
								// Erster Mq: Default am Anfang des Segmentes
								KapazitaetOffset offset = new KapazitaetOffset();
								offset.setOffset(0);
								offset.setKapazität(bestimmeKapazitätDefault());
								vKapOff.add(offset);

								// Setze Messquerschnitt
								KapazitaetOffset kapOff1 = new KapazitaetOffset();
								kapOff1.setOffset(offsetMq);
								kapOff1.setKapazität(bestimmeKapazitätMq(systemObjekt.getPid()));
								vKapOff.add(kapOff1);
							}
						}
					} catch (Exception e) {
						// A failure for one cross-section skips it, and the loop continues with
						// the next.
						e.printStackTrace();
					}
				}
			}
		} else {
			// No cross-sections: a single DEFAULT section covers the whole segment.
			KapazitaetOffset offset = new KapazitaetOffset();
			offset.setOffset(0);
			offset.setKapazität(bestimmeKapazitätDefault());
			vKapOff.add(offset);
		}
		return vKapOff;
	}

	/**
	 * Bestimme Default Kapazität
	 * 
	 * @return Kapazität für StraßenTeilSegment
	 */
	private int bestimmeKapazitätDefault() {

		// Hole Anzahl Fahrstreifen des aktuellen Objektes
		int anzahlFahrstreifen = KapazitaetsErmittlung
				.getLibStraßenTeilSegmente().getAnzahlFahrstreifenSts(
						m_objekt.getPid());

		// Hole Fundamentaldiagrammswerte
		if (KapazitaetsErmittlung.getDatenFundamentalGlobal()
				.getFundamentaldiagrammDaten(anzahlFahrstreifen) != null) {
			// QBmax of the global fundamental diagram for this segment's lane count. Returns -1
			// when no diagram exists, which is published as "nicht ermittelbar".
			return KapazitaetsErmittlung.getDatenFundamentalGlobal()
					.getFundamentaldiagrammDaten(anzahlFahrstreifen).getQBmax();
		}
		return -1;
	}

	/**
	 * Bestimme Kapazität von Messquerschnitt
	 * 
	 * @param mqPid
	 *            Pid des Messqerschnittes
	 * @return Kapazität für einen Messquerschnitt
	 */
	private int bestimmeKapazitätMq(String mqPid) {

		// The cross-section's own QBmax is used when it is zero or more. Otherwise, and for
		// cross-sections without NBA data, the segment default applies.
		if (mqPid != null) {
			DatenNbaMessQuerschnitt datenNbaMessQuerschnitt = m_nbaDaten
					.get(mqPid);

			if (datenNbaMessQuerschnitt != null) {
				// Hole Daten
				if (datenNbaMessQuerschnitt.getFundamentaldiagrammDaten()
						.getQBmax() >= 0) {
					return datenNbaMessQuerschnitt
							.getFundamentaldiagrammDaten().getQBmax();
				}
			}
		}

		// Hole Anzahl Fahrstreifen des aktuellen Objektes
		int anzahlFahrstreifen = KapazitaetsErmittlung
				.getLibStraßenTeilSegmente().getAnzahlFahrstreifenSts(
						m_objekt.getPid());

		// Hole Fundamentaldiagrammswerte
		if (KapazitaetsErmittlung.getDatenFundamentalGlobal()
				.getFundamentaldiagrammDaten(anzahlFahrstreifen) != null) {
			return KapazitaetsErmittlung.getDatenFundamentalGlobal()
					.getFundamentaldiagrammDaten(anzahlFahrstreifen).getQBmax();
		}
		return -1;
	}

	/**
	 * Anmeldung eines Senders für ein Objekt
	 * 
	 * @param senderInterface
	 *            Referenz des Lissenders , die neue Datensätze zuverfügung
	 *            stellen
	 * @param objekt
	 *            System-Objekt dessen Daten publiziert werden sollen
	 * @param atg
	 *            Attributgruppe die geschickt werden soll
	 * @param asp
	 *            Aspect unter welchem die Daten geschickt werden sollen
	 * @return true bei erfolgreicher Anmeldung
	 */
	private boolean senderAnmeldenObjekt(ClientSenderInterface senderInterface,
			SystemObject objekt, AttributeGroup atg, Aspect asp) {
		boolean angemeldet = false;
		// Anmelden des Datentyps für ein bestimmtes Objekt als Datenquelle
		m_debug.fine("QuelleAnmeldenObjekt " + atg + " " + asp + " für "
				+ objekt);
		try {
			// The constructor registers both aspects, so analysis and forecast can be sent. Its
			// result is ignored there, and a missing registration surfaces later as
			// DataNotSubscribedException in the publish methods.
			DataDescription datenBeschreibungQuelleObjekt = new DataDescription(
					atg, asp);
			m_connection
					.subscribeSender(senderInterface, objekt,
							datenBeschreibungQuelleObjekt, SenderRole.source());
			angemeldet = true;

		} catch (OneSubscriptionPerSendData ex) {
			m_debug.finest("OneSubscriptionPerSendData " + ex.getMessage());
		}

		return angemeldet;
	}

	/**
	 * Anforderungen Datenvervebinder, werden nicht ausgewertet
	 */
	public void dataRequest(SystemObject object,
			DataDescription dataDescription, byte state) {
	}

	/**
	 * Sendesteuerung wird nicht unterstützt
	 */
	public boolean isRequestSupported(SystemObject object,
			DataDescription dataDescription) {
		return false;
	}
}
