package de.aldenor.ste.vza.lib;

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
import de.aldenor.dav.daf.main.config.DynamicObject;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.mpa.konfiguration.AeusseresStrassenSegment;
import de.aldenor.ste.mpa.konfiguration.InneresStrassenSegment;
import de.aldenor.ste.mpa.konfiguration.Konfiguration;
import de.aldenor.ste.mpa.konfiguration.StrassenSegment;
import de.aldenor.ste.vza.lib.RDSDaten.LocationMethode;
import de.aldenor.ste.vza.lib.RDSDaten.Modus;
import de.aldenor.ste.vza.lib.RDSDaten.Typ;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * hält die Daten einer RDS/TMC-Meldung und bestimmt daraus Situationseigenschaften und die betroffenen Straßenteilsegmente
 */
public class RDSMeldung implements ClientReceiverInterface {

	/**
	 * Debug-Logger
	 */
	private static Debug m_debug;

	/**
	 * Verbindung zum Datenverteiler
	 */
	private ClientDavConnection m_connection;

	/**
	 * DAV-Objekt mit Bezug auf das Konfigurationsdatenmodell
	 */
	private DataModel m_dataModel;

	private SituationsEigenschaften m_situationsEigenschaften;

	/**
	 * DAV-Objekt der aktuellen Meldung
	 */
	private DynamicObject m_objekt;

	/**
	 * Bibliothek zur Bestimmung der Straßenteilsegmente
	 */
	private static StrassenTeilSegment m_libSts;

	/**
	 * DAV-Attributgruppen und -aspekte , die von dieser K. empfangen werden<br>
	 * Format: {{Atgpid, Asppid}}
	 */
	private final String[][] m_atgAspEmpfangen = {
	// rds-Meldung
		{"atg.rdsMeldung", "asp.rdsEmpfangen"}
	};

	/**
	 * Liste der RDSDaten-Typen, für die Daten empfangen werden
	 */
	private final List<Typ> m_rdsTypen = new ArrayList<Typ>();

	/**
	 * Code des Ereignis-Datensegments der K.
	 */
	protected final int ENGSTELLE_RDS = 4;

	private RDSDaten m_rdsDaten;

	/**
	 * Konfigurationsobjekt
	 */
	private Konfiguration m_konfiguration;

	private String m_pidNetz;

	private long _defaultLaengeStau;

	private long _defaultLaengeUnfall;

	private int _defaultDauerStau;

	private int _defaultDauerUnfall;

	private List<SystemObject> m_stsRDSMeldung;

	private String m_tmcUrsache;

	private String m_tmcVerkehrszustand;

	private long m_tmcAktualisierungsZeit;

	/**
	 * Standardkonstruktor
	 *
	 * @param connection
	 *            ClientDavConnection
	 * @param objekt
	 *            SystemObject, RDS-Meldungsobjekt
	 * @param pidNetz
	 * @param konfiguration
	 * @param libSts
	 */
	public RDSMeldung(final ClientDavConnection connection, final DynamicObject objekt, final String pidNetz, final Konfiguration konfiguration, final StrassenTeilSegment libSts) {
		m_connection = connection;
		m_dataModel = connection.getDataModel();
		m_debug = Debug.getLogger();
		m_objekt = objekt;
		m_pidNetz = pidNetz;
		m_konfiguration = konfiguration;
		// Static, so the part-segment library of the most recently built instance is used by all
		// instances.
		m_libSts = libSts;
		// This order sets which event type wins when a message holds several.
		m_rdsTypen.add(Typ.ANDERER);
		m_rdsTypen.add(Typ.BAUSTELLE);
		m_rdsTypen.add(Typ.STAU);
		m_rdsTypen.add(Typ.UNFALL);

		m_situationsEigenschaften = new SituationsEigenschaften();

		// DAV-Anmeldungen durchführen:
		for (int i = 0 ; i < m_atgAspEmpfangen.length ; i++) {
			// mit this als Parameter wird die update-Methode dieses RDSMeldungs-Objekts anzeigebereit verwendet
			empfängerAnmeldenObjekt(this, m_objekt, m_atgAspEmpfangen[i][0], m_atgAspEmpfangen[i][1]);
		}
	}

	public DynamicObject getObjekt() {
		return m_objekt;
	}

	/**
	 * Liefert die PID dieser Meldung
	 *
	 * @return String, PID der Meldung
	 */
	public String getPid() {
		// A message without an object has no PID.
		if (m_objekt != null) {
			return m_objekt.getPid();
		} else {
			return null;
		}
	}

	/**
	 * Liefert ENGSTELLE_RDS
	 *
	 * @return ENGSTELLE_RDS
	 */
	public int getTyp() {
		return ENGSTELLE_RDS;
	}

	/**
	 * @return Returns the situationsEigenschaften.
	 */
	public SituationsEigenschaften getSituationsEigenschaften() {
		return m_situationsEigenschaften;
	}

	/**
	 * Null before the first data set and after the source reported no data.
	 */
	public List<SystemObject> getSsRDSMeldung() {
		if (m_situationsEigenschaften != null) {
			return m_situationsEigenschaften.getStraßenSegment();
		} else {
			return null;
		}
	}

	/**
	 * Null until a data set has been processed and after the source reported no data.
	 */
	public List<SystemObject> getStsRDSMeldung() {
		return m_stsRDSMeldung;
	}

	/**
	 * @return true, wenn diese Meldung zur gegenwärtigen Systemzeit gültig ist (d.h. Aktualisierungsintervall nicht überschritten wurde)
	 */
	public synchronized boolean isGültig() {
		final GregorianCalendar gc = new GregorianCalendar();

		if (m_situationsEigenschaften != null) {
			final long startzeit = m_situationsEigenschaften.getStartzeit();
			// A start time in the future is never valid. A duration of 0 means no end time, so
			// only the update age counts.
			if (startzeit <= gc.getTimeInMillis()) {
				if (m_situationsEigenschaften.getDauer() == 0 && isAktualisierungsZeitOk()) {
					return true;
				} else if (startzeit + m_situationsEigenschaften.getDauer() >= gc.getTimeInMillis() && isAktualisierungsZeitOk()) {
					return true;
				}
			}
		}
		return false;
	}

	public synchronized boolean isAktualisierungsZeitOk() {
		final GregorianCalendar gc = new GregorianCalendar();

		// 120*60*1000 = 7 200 000 ms, which is two hours after the last TMC update. An update time
		// of 0 or below counts as never updated, so the message is not valid.
		if (m_tmcAktualisierungsZeit > 0 && (m_tmcAktualisierungsZeit+(120*60*1000)) > gc.getTimeInMillis()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @param zeitpunkt
	 *            Zeitpunkt für den die Gültigkeitsüberprüfung durchgeführt werden soll
	 * @return true, wenn diese Meldung zum übergebenen Zeitpunkt gültig ist (d.h. Aktualisierungsintervall nicht überschritten wurde)
	 */
	public synchronized boolean isGültigZeitpunkt(final Date zeitpunkt) {
		final GregorianCalendar gregorianCalendar = new GregorianCalendar();
		gregorianCalendar.setTime(zeitpunkt);

		if (m_situationsEigenschaften != null) {
			final long startzeit = m_situationsEigenschaften.getStartzeit();
			if (startzeit <= (gregorianCalendar.getTimeInMillis())) {
				// The update age is checked against the current clock, not against zeitpunkt.
				if (m_situationsEigenschaften.getDauer() == 0 && isAktualisierungsZeitOk()) {
					return true;
				} else if (startzeit + m_situationsEigenschaften.getDauer() >= gregorianCalendar.getTimeInMillis() && isAktualisierungsZeitOk()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Meldet sich für eine Attributgruppe/einen Aspekt an einem Objekt an
	 *
	 * @param cri
	 *            ClientReceiverInterface, das ClientReceiverInterface für die Anmeldung
	 * @param objekt
	 *            SystemObject, das Objekt für die Anmeldung
	 * @param atg
	 *            String, die Attributgruppe, für die die Anmeldung durchgeführt werden soll
	 * @param asp
	 *            String, der Aspekt, für den die Anmeldung durchgeführt werden soll
	 * @return boolean, true = erfolgreich, false = nicht erfolgreich
	 */
	public boolean empfängerAnmeldenObjekt(final ClientReceiverInterface cri, final SystemObject objekt, final String atg, final String asp) {
		// Rückgabewert als "allg. Fehler" initialisieren:
		boolean rV = false;

		// Anmeldung durchführen:
		AttributeGroup datenBeschreibungAtg;
		Aspect datenBeschreibungAsp;
		DataDescription datenBeschreibung;

		m_debug.fine("DatenAnmeldenObjekt " + atg + " " + asp + " für " + objekt);

		try {
			// Attributgruppe, Aspekt und Datenbeschreibung suchen:
			datenBeschreibungAtg = m_dataModel.getAttributeGroup(atg);
			datenBeschreibungAsp = m_dataModel.getAspect(asp);
			datenBeschreibung = new DataDescription(datenBeschreibungAtg, datenBeschreibungAsp);

			// Anmelden:
			m_connection.subscribeReceiver(cri, objekt, datenBeschreibung, ReceiveOptions.normal(), ReceiverRole.receiver());

			// alles ok, der Rückgabewert bekommt "erfolgreich"
			rV = true;
		} catch (DataNotSubscribedException ex) {
			// A failed subscription is only logged, and the caller gets false.
			m_debug.error("Daten nicht zum Empfangen angemeldet " + ex.getMessage());
		}

		return rV;
	}

	/**
	 * Meldet sich für eine Attributgruppe/einen Aspekt an einem Objekt ab
	 *
	 * @param cri
	 *            ClientReceiverInterface, das ClientReceiverInterface für die Abmeldung
	 * @param objekt
	 *            SystemObject, das Objekt für die Abmeldung
	 * @param atg
	 *            String, die Attributgruppe, für die die Abmeldung durchgeführt werden soll
	 * @param asp
	 *            String, der Aspekt, für den die Abmeldung durchgeführt werden soll
	 * @return boolean, true = erfolgreich, false = nicht erfolgreich
	 */
	public boolean empfängerAbmeldenObjekt(final ClientReceiverInterface cri, final SystemObject objekt, final String atg, final String asp) {
		// Rückgabewert als "allg. Fehler" initialisieren:
		boolean rV = false;

		// Abmeldung durchführen:
		AttributeGroup datenBeschreibungAtg;
		Aspect datenBeschreibungAsp;
		DataDescription datenBeschreibung;

		m_debug.fine("DatenAbmeldenObjekt " + atg + " " + asp + " für " + objekt);

		try {
			// Attributgruppe, Aspekt und Datenbeschreibung suchen:
			datenBeschreibungAtg = m_dataModel.getAttributeGroup(atg);
			datenBeschreibungAsp = m_dataModel.getAspect(asp);
			datenBeschreibung = new DataDescription(datenBeschreibungAtg, datenBeschreibungAsp);

			// Abmelden:
			m_connection.unsubscribeReceiver(cri, objekt, datenBeschreibung);

			// alles ok, der Rückgabewert bekommt "erfolgreich"
			rV = true;
		} catch (DataNotSubscribedException ex) {
			// A failed unsubscription is only logged, and the caller gets false.
			m_debug.error("Daten nicht abgemeldet " + ex.getMessage());
		}

		return rV;
	}

	/**
	 * Diese Methode wird zum Empfangen von Daten benutzt, für die sich diese K. angemeldet hat.
	 *
	 * @param resultate
	 *            Array mit den Daten, die neu eingetroffen sind
	 */
	public void update(final ResultData[] resultate) {
		for (int i = 0 ; i < resultate.length ; i++) {
			final ResultData ergebnis = resultate[i];

			// Wenn keine Daten vorhanden sind oder keine Quelle verfügbar ist, alten Datensatz verwerfen:
			if (!ergebnis.hasData() || ergebnis.isNoSourceAvailable()) {
				// All three are dropped together so the message stays consistent; the TMC fields
				// keep their values.
				m_rdsDaten = null;
				m_situationsEigenschaften = null;
				m_stsRDSMeldung = null;
			}

			// ATG.rdsMeldung?
			if (ergebnis.getDataDescription().getAttributeGroup().equals(m_dataModel.getAttributeGroup("atg.rdsMeldung")) && (ergebnis.getData() != null)) {
				try {
					// Datensatz übernehmen:
					m_rdsDaten = new RDSDaten(Modus.UPDATE, ergebnis.getObject(), ergebnis.getData());
					// Must be assigned before bestimmeStsRDSMeldung, which reads
					// m_situationsEigenschaften.
					m_situationsEigenschaften = bestimmeSituationsEigenschaftenRDS(m_rdsDaten);
					System.out.println(m_objekt.getPid() + " " + m_situationsEigenschaften);
					m_debug.fine(m_objekt.getPid() + " " + m_situationsEigenschaften);
					m_stsRDSMeldung = bestimmeStsRDSMeldung();
					m_debug.fine(m_objekt.getPid() + " StraßenTeilSegmente " + m_stsRDSMeldung);
					System.out.println(m_objekt.getPid() + " StraßenTeilSegmente " + m_stsRDSMeldung);
				} catch (Exception ex) {
					ex.printStackTrace();
					m_situationsEigenschaften = null;
					m_stsRDSMeldung = null;
				}
			}
		}
	}

	/**
	 * Bestimmt aus dem übergebenen RDSDaten-Datensegment gültige Situationseigenschaften.<br>
	 * <p>
	 * Diese Situationseigenschaften entsprechen denen, die von anderen Algorithmen generiert werden, so daß diese Situationen in anderen K. weiter verarbeitet werden können.
	 *
	 * @param rdsDaten
	 *            RDS/TMC-Objekt
	 * @return Situationseigenschaften der Meldung, null wenn keine RDS-Daten übergeben wurden
	 */
	private SituationsEigenschaften bestimmeSituationsEigenschaftenRDS(final RDSDaten rdsDaten) {
		if (rdsDaten != null) {
			final SituationsEigenschaften rueckgabe = new SituationsEigenschaften();

			// RDS-Objekt übernehmen und Eigenschaften bis einschließlich RDS-Segment eintragen:
			for (int i = 0 ; i < m_rdsTypen.size() ; i++) {
				final List<RDSDaten.Typ> temp = m_rdsTypen;
				final Typ rdsTyp = temp.get(i);
				final Typ typ = rdsTyp;
				final RDSDaten.Ereignis rdsEreignis = rdsDaten.getEreignis(typ);

				// nur Ereignisse verarbeiten, die zu diesem Typ vorhanden sind
				if (rdsEreignis != null) {
					// Nicht unterstützte Location-Methoden werden abgewiesen:
					if (rdsDaten.locationMethode.compareTo(LocationMethode.NICHT_SUPPORTED) == 0) {
						final String fehlerText = "Datensatz zu RDS/TMC-Meldung " + rdsDaten.objekt + " kann wegen nicht unterstützter Location-Methode nicht bearbeitet werden";
						throw new UnsupportedOperationException(fehlerText);
					}

					// Hole Straßensegment
					final LinkedList<StrassenSegment> rdsSegmentListe = bestimmeStrassenSegmente(rdsDaten);
					// An empty list skips this type, and the next type in m_rdsTypen is tried.
					if (!rdsSegmentListe.isEmpty()) {
						String debugString = "RDS-Straßensegmente (" + (rdsDaten.richtungsBit ? "positiver" : "negativer") + " Richtungsbit) für Meldung " + rdsDaten.objekt.getPid() + ", sek.->prim.: ";
						for (final StrassenSegment ass: rdsSegmentListe) {
							// Reference equality with the first element puts it on a new line, and
							// the rest are separated by commas.
							debugString += (ass == rdsSegmentListe.get(0) ? "\n" : ", ") + ass;
						}
						m_debug.fine(debugString);

						// Zum Aktualisieren von eigenem Objekt mit Eigenschaften des RDS-Ereignisses:

						// Ableitung? -> Ableitung/Vorschlag setzen
						boolean isAbleitung = false;

						final DataModel dm = m_connection.getDataModel();
						final AttributeGroup atgSituationsEigenschaften = dm.getAttributeGroup("atg.situationsEigenschaften");
						// This record serves only as a holder. Its values are read back into
						// rueckgabe below.
						final Data situationsDatensatz = m_connection.createData(atgSituationsEigenschaften);
						final long laenge = bestimmeLaenge(rdsTyp, rdsEreignis);

						setzeLage(rdsTyp, rdsDaten, rdsSegmentListe, laenge, situationsDatensatz);

						final Data.ReferenceArray ageReferenzen = situationsDatensatz.getReferenceArray("StraßenSegment");
						if (ageReferenzen.getLength() > 0) {

							// Gültigkeit:
							setzeGueltigkeit(rdsTyp, rdsDaten, situationsDatensatz);

							String text = "Aktualisiere Objekt " + rdsDaten.objekt + " mit RDS/TMC Ereignisdaten \"" + rdsEreignis + "\" (" + rdsEreignis.code + ")";
							text += "\n\tEreignislänge: " + laenge + "m";
							text += "\n\tStraßensegment(e): ";
							for (int j = 0 ; j < ageReferenzen.getLength() ; j++) {
								final SystemObject objektSS = ageReferenzen.getReferenceValue(j).getSystemObject();
								text += (objektSS == ageReferenzen.getReferenceValue(0).getSystemObject() ? "" : ", ") + objektSS.getPid();
							}
							text += "\n\tStartoffset: " + situationsDatensatz.getItem("StartOffset").asUnscaledValue().longValue();
							text += "\n\tEndoffset: " + situationsDatensatz.getItem("EndOffset").asUnscaledValue().longValue();

							text += "\n\tStartzeit: " + situationsDatensatz.getItem("StartZeit").asTimeValue().getText();
							text += "\n\tDauer: " + situationsDatensatz.getItem("Dauer").asTimeValue().getText();

							m_debug.config(text);

							// ...sonderbehandlung je Ereignistyp:
							switch (typ) {
								case STAU:
									break;
								case UNFALL:
									if (isAbleitung) {
										// Raw-Wert setzen
										final Data unfallDatensatz = m_connection.createData(dm.getAttributeGroup("atg.unfallEigenschaften"));
										unfallDatensatz.getItem("RestKapazität").asTextValue().setText("nicht ermittelbar");

									}
									break;
								default:
							}
						}
						// Set only for an event that has segments, and not cleared at line 335, so
						// they keep the last processed values.
						m_tmcUrsache = rdsDaten.ursache;
						m_tmcVerkehrszustand = rdsDaten.verkehrszustand;
						m_tmcAktualisierungsZeit = rdsDaten.aktualisierungsZeit;
						// If the reference array is empty, setzeGueltigkeit was not called, so
						// StartZeit and Dauer keep whatever createData put there.
						rueckgabe.setDauer(situationsDatensatz.getTimeValue("Dauer").getMillis());
						rueckgabe.setEndOffsetMeter(situationsDatensatz.getUnscaledValue("EndOffset").longValue());
						rueckgabe.setStartOffsetMeter(situationsDatensatz.getUnscaledValue("StartOffset").longValue());
						rueckgabe.setStartzeit(situationsDatensatz.getTimeValue("StartZeit").getMillis());
						SystemObject[] straßenseg = situationsDatensatz.getReferenceArray("StraßenSegment").getSystemObjectArray();
						if (straßenseg != null) {
							for (SystemObject obj: straßenseg) {
								rueckgabe.addStraßenSegmentToList(obj);
							}
						}
						// The first type in m_rdsTypen order with an event and segments decides,
						// and later types are ignored.
						return rueckgabe; // erstes verarbeitbares Ereignis gefunden, Bearbeitung abgeschlossen
					}
				}
			}
			// No usable event gives an empty object, not null. Only missing RDS data gives null.
			return rueckgabe; // kein Ereignis verarbeitet
		} else {
			return null; // Rds-Daten Objekt nicht vorhanden
		}
	}

	/**
	 * Bestimmt einen Datenwert für die Länge des Ereignisses, der dann in eigene Situationseigenschaften übernommen werden soll.
	 *
	 * @param rdsTyp
	 *            RDS-Typ der Meldung
	 * @param rdsEreignis
	 *            Ereignis, für das die Länge bestimmt werden soll
	 * @return Länge der RDS-Meldung
	 */
	private long bestimmeLaenge(final RDSDaten.Typ rdsTyp, final RDSDaten.Ereignis rdsEreignis) {
		// Länge in Metern: Standard aus RDS-Segment übernehmen (ein negativer Wert wird später durch den Standardwert ersetzt)
		long laenge = rdsEreignis.laenge;
		String wert = null;

		// Länge je nach Ereignistyp aus den Quantitäten lesen
		switch (rdsTyp) {
			case UNFALL:
				wert = rdsEreignis.getQuantitaeten().get("LEN");
				break;
			case STAU:
				wert = rdsEreignis.getQuantitaeten().get("QUE");
				// For a jam the queue length QUE wins, and LEN is used only when QUE is absent.
				if (wert == null) {
					wert = rdsEreignis.getQuantitaeten().get("LEN");
				}
				break;
			case ANDERER:
				break;
			case BAUSTELLE:
				break;
		}
		// Wenn verfügbar und übersetzbar: Wert aus Ereigniselement übernehmen:
		if (wert != null) {
			try {
				final double km = Double.parseDouble(wert);
				// Quantities are in kilometres and are rounded to metres: "1.25" gives 1250.
				laenge = Math.round(km * 1000);
			} catch (NumberFormatException ex) {
				m_debug.warning("Wert \"" + wert + "\" kann nicht in eine Zahl umgewandelt werden", ex);
			}
		}

		// Wenn noch keine Länge ermittelt, Standardlänge des Typs übernehmen
		if (laenge < 0) {
			switch (rdsTyp) {
				case UNFALL:
					laenge = _defaultLaengeUnfall;
					break;
				case STAU:
					laenge = _defaultLaengeStau;
					break;
				case ANDERER:
					break;
				case BAUSTELLE:
					break;
			}
		}
		return laenge;
	}

	/**
	 * Bestimmt eine Gültigkeit für die übergebene RDSMeldung und trägt diese in das übergebene Situationseigenschaften-Datensatzobjekt ein.<br>
	 * Es wird nach folgendem Muster verfahren:
	 * <ol>
	 * <li>Startzeit = Erzeugungszeit der RDS-Daten, sonst Gültigkeitsbeginn des Objekts</li>
	 * <li>Dauer = (RDS-Ablaufdatum - Startzeit), sonst -1</li>
	 * <li>bei Stau und Unfall: Standarddauer, wenn die Dauer negativ oder die Standarddauer 0 ist</li>
	 * </ol>
	 *
	 * @param rdsTyp
	 *            RDS-Typ der Meldung
	 * @param rdsDaten
	 *            die RDS-Meldung, aus der die Gültigkeit bestimmt werden soll
	 * @param situationsDatensatz
	 *            das Datenobjekt (mit unbesetzter Gültigkeit), welches mit der bestimmten Gültigkeit besetzt werden soll
	 */
	private void setzeGueltigkeit(final RDSDaten.Typ rdsTyp, final RDSDaten rdsDaten, final Data situationsDatensatz) {
		// Gültigkeit des Datenobjekts:
		// reale Startzeit = Zeitstempel der RDS-Daten bzw. der Gültigkeitsbeginn des Objekts
		long startZeit = rdsDaten.erzeugungsZeit;
		// A creation time of 0 or below falls back to the valid-since time of the message object,
		// which must be a DynamicObject for this cast.
		if (startZeit <= 0) {
			startZeit = ((DynamicObject) rdsDaten.objekt).getValidSince();
		}
		situationsDatensatz.getItem("StartZeit").asTimeValue().setMillis(startZeit);

		// Dauer: Ablaufzeit minus Startzeit, ohne Ablaufzeit -1
		long dauer = (rdsDaten.ablaufZeit > 0) ? rdsDaten.ablaufZeit - startZeit : -1;

		switch (rdsTyp) {
			case UNFALL:
				// Standarddauer übernehmen, wenn keine gültige Dauer vorliegt oder die Standarddauer 0 ist
				if (dauer < 0 || _defaultDauerUnfall == 0) {
					// The default is in minutes: 30 gives 1 800 000 ms. The product is worked out
					// in int, so it stays exact only up to 35 791 minutes.
					dauer = _defaultDauerUnfall * 60 * 1000;
				}
				break;
			case STAU:
				// Standarddauer übernehmen, wenn keine gültige Dauer vorliegt oder die Standarddauer 0 ist
				if (dauer < 0 || _defaultDauerStau == 0) {
					dauer = _defaultDauerStau * 60 * 1000;
				}
				break;
			case ANDERER:
				break;
			case BAUSTELLE:
				break;
		}
		situationsDatensatz.getItem("Dauer").asTimeValue().setMillis(dauer);
	}

	/**
	 * Bestimmt Straßensegmente der RDSDaten und sortiert diese von sekundär nach primär, auch eventuelle innere Segmente auf dem Weg zu diesen werden in der Liste übernommen.
	 *
	 * @param rdsDaten
	 *            RDS-Datensatz
	 * @return LinkedList mit {@link StrassenSegment} Elementen des übergebenen Datensatz-Elements in Reihenfolge sekundär->primär
	 * @throws IllegalStateException
	 *             Es konnte kein äußeres Straßensegment in der erwarteten Richtung bestimmt werden
	 */
	private LinkedList<StrassenSegment> bestimmeStrassenSegmente(final RDSDaten rdsDaten) {
		final LinkedList<StrassenSegment> rueckgabe = new LinkedList<StrassenSegment>();

		// Soviele Straßensegmente eintragen, wie TMC-Location-Punkte kommen (inclusive dazwischenliegenden)
		// Je nach Locationmethode anders:
		switch (rdsDaten.locationMethode) {
			case ERSTE_PRIM_LETZTE_SEK: {
				// Starts at the second-to-last code, so the last location code gets no segment and
				// index 0 is added last. The codes A, B, C give segments for B, then A. A single
				// code gives an empty list.
				for (int i = rdsDaten.locationCodes.length - 2 ; i >= 0 ; i--) {
					final AeusseresStrassenSegment ass = m_konfiguration.getAeusseresStrassenSegment(rdsDaten.locationCodes[i], rdsDaten.richtungsBit);
					if (ass != null) {
						addAssToList(ass, rueckgabe);
					} else {
						final String fehlerText = "Kein äußeres Strassensegment zu TMC-Location " + rdsDaten.locationCodes[i] + " in " + (rdsDaten.richtungsBit ? "negativer" : "positiver") + " Richtung gefunden - nicht versorgt?";
						throw new IllegalStateException(fehlerText);
					}
				}
				break;
			}
			case PRIM_UND_SEK:
			case PRIM_UND_SEK_ENTF: {
				final AeusseresStrassenSegment ass = m_konfiguration.getAeusseresStrassenSegment(rdsDaten.locationCodes[0], rdsDaten.richtungsBit);
				if (ass != null) {
					addAssToList(ass, rueckgabe);
				} else {
					final String fehlerText = "Kein äußeres Strassensegment zu TMC-Location " + rdsDaten.locationCodes[0] + " in " + (rdsDaten.richtungsBit ? "positiver" : "negativer") + " Richtung gefunden - nicht versorgt?";
					throw new IllegalStateException(fehlerText);
				}
				break;
			}
			case PRIM_UND_EXTEND:
			case PRIM_UND_EXT_ENTF: {
				// Listet die Codes aller Punkte auf, die ausgehend vom primären Location-Code in der durch das Richtungsbit gegebenen Richtung zu bereisen sind
				final int[] tmcCodesInReihenfolge = new int[rdsDaten.extend];

				// Primären Punkt erst auslesen:
				int tmcCodeFuerAuslesen = rdsDaten.locationCodes[0];

				for (int i = 0 ; i < rdsDaten.extend ; i++) {
					// Aktuellen Code in das Code-Array eintragen
					tmcCodesInReihenfolge[i] = tmcCodeFuerAuslesen;
					// nächsten Code aus der Konfiguration holen:
					if (i < tmcCodesInReihenfolge.length - 1) {
						if (rdsDaten.richtungsBit) {
							tmcCodeFuerAuslesen = m_konfiguration.getTmcPunkteMitLocationCode().get(tmcCodeFuerAuslesen + "").getVorgaengerCode();
						} else {
							tmcCodeFuerAuslesen = m_konfiguration.getTmcPunkteMitLocationCode().get(tmcCodeFuerAuslesen + "").getNachfolgerCode();
						}
					}
				}

				// Straßensegmente in umgekehrter Reihenfolge hinzufügen
				for (int i = tmcCodesInReihenfolge.length - 1 ; i >= 0 ; i--) {
					final AeusseresStrassenSegment ass = m_konfiguration.getAeusseresStrassenSegment(tmcCodesInReihenfolge[i], rdsDaten.richtungsBit);
					if (ass != null) {
						addAssToList(ass, rueckgabe);
					} else {
						final String fehlerText = "Kein äußeres Strassensegment zu TMC-Location " + tmcCodesInReihenfolge[i] + " in " + (rdsDaten.richtungsBit ? "positiver" : "negativer") + " Richtung gefunden - nicht versorgt?";
						throw new IllegalStateException(fehlerText);
					}
				}
				break;
			}
			default: {
				// The message shows the ordinal of the location method.
				throw new UnsupportedOperationException("Locationmethode (Kodierungsnummer " + rdsDaten.locationMethode.ordinal() + ") wird nicht unterstützt");
			}
		}
		return rueckgabe;
	}

	/**
	 * Ermittelt die Straßenteilsegmente, die in dieser Meldung liegen
	 *
	 * @return alle Straßenteilsegmente an denen die Meldung auftritt
	 */
	public List<SystemObject> bestimmeStsRDSMeldung() {
		boolean gefunden = false;
		boolean endeErreicht = false;

		final List<SystemObject> alleSTs = new ArrayList<SystemObject>();

		final List<SystemObject> alleSS = m_situationsEigenschaften.getStraßenSegment();
		if (alleSS != null) {
			// The start offset serves as segmentePos and the end offset as segmentePre.
			final long segmentePos = m_situationsEigenschaften.getStartOffset();
			final long segmentePre = m_situationsEigenschaften.getEndOffset();

			final int anzAs = alleSS.size();

			// gehe alle Straßensegmente durch
			for (int as = 0 ; as < anzAs ; as++) {
				final SystemObject ss = alleSS.get(as);
				// alle Straßenteilsegmente des Straßensegments
				final List<SystemObject> alleStsZuSs = m_libSts.getStraßenTeilSegmente(ss);
				if (alleStsZuSs != null) {
					long laengeAlleSts = 0;

					final int anzSts = alleStsZuSs.size();
					for (int sts = 0 ; sts < anzSts ; sts++) {
						final SystemObject sTs = alleStsZuSs.get(sts);
						if (sTs != null) {
							// Länge des Straßenteilsegments
							final long laengeSts = m_libSts.getLängeSts(sTs.getPid());

							laengeAlleSts += laengeSts;
							// Anfang im ersten Straßensegment suchen, danach bis zum Ende sammeln
							if (segmentePos < laengeAlleSts && as == 0 && !gefunden) {
								gefunden = true;
								alleSTs.add(sTs);
								// With a single road segment, collecting stops at the first part
								// whose running length reaches the end offset (<=).
								if (segmentePre <= laengeAlleSts && anzAs == 1) {
									endeErreicht = true;
									break;
								}
							} else if (gefunden) {
								// With several road segments, the end is checked only in the last
								// one, and with <= as in the single-segment case. Every part in between
								// is collected whole.
								if (segmentePre <= laengeAlleSts && as == anzAs - 1) {
									alleSTs.add(sTs);
									endeErreicht = true;
									break;
								} else {
									alleSTs.add(sTs);
								}
							}
						}
					}
					if (endeErreicht) {
						break;
					}
				}
			}
		}

		return alleSTs;
	}

	/**
	 * Bestimmt die Location in Bezug auf Straßensegmente, Offset usw. mit Hilfe der Daten der TMC-Meldung (RDS-Datensatz). In der übergebenen Straßensegment-Liste müssen auch die dazwischenliegenden
	 * inneren Segmente enthalten sein!<br> Achtung! Wenn mitzuverarbeitende Segmente der RDS-Location die Straße verlassen, wird die Umsetzung komplex. Offene Fragen (eventuell noch ungenügend
	 * berücksichtigte Punkte: Zählrichtung auf Seite des Segments (meist aber nicht notwendigerweise Straße) u.a. bei Straßensegment-Wechsel. Komplexe Fälle für den Straßenverkehr: Segmente mit
	 * Gabelungen oder Wechsel von und nach beiden Richtungen
	 *
	 * @param rdsTyp
	 *            RDS-Typ der Meldung
	 * @param rdsDaten
	 *            RDS-Datensatz der TMC-Meldung, aus dem zu bestimmen ist
	 * @param segmentListe
	 *            Liste der zu bearbeitenden Straßensegmente in Reihenfolge sekundär->primär, auch eventuelle innere Segmente auf dem Weg zu diesen werden in der Liste übernommen
	 * @param laenge
	 *            Ereignis-Länge, wird notfalls für die Bestimmung der Startkoordinate verwendet
	 * @param situationsDatensatz
	 *            Ereignis-Datensatz, der für alle Lage-Datenfelder gefüllt werden soll, wenn sich die Meldung auf Straßen dieses Netzes bezieht, ansonsten wird kein Straßensegment eingetragen und
	 *            StartOffset/EndOffset auf "nicht ermittelbar" gesetzt
	 */
	private void setzeLage(final RDSDaten.Typ rdsTyp, final RDSDaten rdsDaten, final LinkedList<StrassenSegment> segmentListe, final long laenge, final Data situationsDatensatz) {
		long segmentOffsetAlt = 0;

		long segmentlaengeTempAlt;

		// als Initialwert wird die Entfernung TMC-Meldung bis Primärlocation aus den RDS-Daten eingetragen:
		long distanzPrimLoc = rdsDaten.distanzPrimLoc;

		// Wenn nicht anders angegeben, wird dieser Wert durch den Wert überschrieben, der im Ereignis-Element angegeben ist:
		if (rdsDaten.locationMethode.compareTo(LocationMethode.PRIM_UND_EXT_ENTF) != 0 && rdsDaten.locationMethode.compareTo(LocationMethode.PRIM_UND_SEK_ENTF) != 0) {
			final String wert = rdsDaten.getEreignis(rdsTyp).getQuantitaeten().get("DPL");
			// Wenn verfügbar und übersetzbar:
			if (wert != null) {
				try {
					final double m = Double.parseDouble(wert);
					// DPL is already in metres and is only rounded: "312.6" gives 313.
					distanzPrimLoc = Math.round(m);
				} catch (NumberFormatException ex) {
					m_debug.warning("Wert \"" + wert + "\" kann nicht in eine Zahl umgewandelt werden", ex);
				}
			}
		}

		// erstes und letztes Straßensegment der Liste heraussuchen
		StrassenSegment prim = segmentListe.getFirst();
		int primIndex = 0;
		StrassenSegment segmentTemp = segmentListe.getLast();
		int segmentIndexTemp = segmentListe.size() - 1;

		// Endoffset im letzten Segment bestimmen:
		segmentlaengeTempAlt = segmentTemp.getLaenge();
		// End offset inside the last segment is its length minus the distance to the primary
		// location. With a last segment of 800 m and a distance of 1000 m this gives -200, so the
		// loop below steps back and adds earlier lengths: a 500 m segment before it gives an end
		// offset of 300 m inside that segment.
		segmentOffsetAlt = segmentlaengeTempAlt - distanzPrimLoc;
		// Wenn Measurement Point nicht in letztem Segment und Segment Endkoordinate kleiner Null, alle
		// weiteren Endkoordinaten addieren
		if (segmentTemp != prim && segmentOffsetAlt < 0) {
			final ListIterator<StrassenSegment> it = segmentListe.listIterator(segmentIndexTemp);
			while (it.hasPrevious() && segmentOffsetAlt < 0) {
				segmentTemp = it.previous();
				segmentIndexTemp--;
				segmentlaengeTempAlt = segmentTemp.getLaenge();
				segmentOffsetAlt = segmentOffsetAlt + segmentlaengeTempAlt;
			}
		}

		// Distanz zur Sekundärlocation aus den RDS-Daten:
		long distanzSekLoc = rdsDaten.distanzSekLoc;

		String wert = null;
		// Wenn nicht anders angegeben, wird dieser Wert überschrieben, ansonsten bleibt er gleich:
		// TODO es ist hier noch die Frage gänzlich ungeklärt ob DSL ohne PRIM_EXTEND zum zurückrechnen der start location herangezogen werden kann
		if (rdsDaten.locationMethode.compareTo(LocationMethode.PRIM_UND_EXT_ENTF) != 0 && rdsDaten.locationMethode.compareTo(LocationMethode.PRIM_UND_SEK_ENTF) != 0) {
			// In the _ENTF cases wert stays null, so line 795 can still work the distance out.
			wert = rdsDaten.getEreignis(rdsTyp).getQuantitaeten().get("DSL");
			// Wenn verfügbar und übersetzbar:
			if (wert != null) {
				try {
					final double m = Double.parseDouble(wert);
					distanzSekLoc = Math.round(m);
				} catch (NumberFormatException ex) {
					m_debug.warning("Wert \"" + wert + "\" kann nicht in eine Zahl umgewandelt werden", ex);
				}
			}
		}

		// wenn so nicht gefunden wurde, muss er nun erst berechnet werden
		if (wert == null && distanzSekLoc <= 0 && segmentOffsetAlt >= 0) {
			final ListIterator<StrassenSegment> it = segmentListe.listIterator(segmentIndexTemp);
			long distanzTemp = segmentOffsetAlt;
			while (it.hasPrevious()) {
				distanzTemp += it.previous().getLaenge();
			}

			distanzSekLoc = distanzTemp - laenge; // Gesamtdistanz bis zum Endoffset minus Ereignislänge
		}

		// Wenn kleiner Null, auf Null ändern:
		long laengeTemp = (distanzSekLoc < 0) ? 0 : distanzSekLoc;

		// Wenn Measure Punkt nicht in erstem Segment und Segment Startkoordinate größer Segmentlänge, alle Anfangskoordinaten subtrahieren:
		if (segmentTemp != prim && laengeTemp > prim.getLaenge()) {
			final ListIterator<StrassenSegment> it = segmentListe.listIterator(1);
			while (it.hasNext() && laengeTemp > prim.getLaenge()) {
				laengeTemp -= prim.getLaenge();
				// Um die neue Segmenlänge laden:
				prim = it.next();
				primIndex += 1;
			}
		}

		// Wenn kleiner Null, auf Null ändern:
		laengeTemp = (laengeTemp < 0) ? 0 : (laengeTemp > prim.getLaenge()) ? prim.getLaenge() : laengeTemp;

		// prüfen, ob eines der Segmente zum Netz gehört
		boolean m_StsGefunden = false;
		// This is a view from the start segment to the end segment, both included. Only these
		// segments are written as references, not the whole list.
		final List<StrassenSegment> liste = segmentListe.subList(primIndex, segmentIndexTemp + 1);

		for (final StrassenSegment ss: liste) {
			// One segment of the configured network is enough to accept the event. All segments of
			// the view are then written, including those outside the network.
			m_StsGefunden = m_konfiguration.getAssFuerNetz(m_pidNetz).contains(ss);
			if (m_StsGefunden) {
				break;
			}
		}

		// Werden Objekte gefunden wird das Daten-Array initialisiert und gefüllt
		if (m_StsGefunden) {
			final Data.ReferenceArray ageReferenzen = situationsDatensatz.getReferenceArray("StraßenSegment");
			ageReferenzen.setLength(liste.size());
			int refIndex = 0;
			for (final StrassenSegment ss: liste) {
				// Straßensegmentobjekte übernehmen:
				ageReferenzen.getReferenceValue(refIndex).setSystemObject(ss.getDavObjekt());
				refIndex++;
			}
			situationsDatensatz.getItem("StartOffset").asUnscaledValue().set(laengeTemp);
			situationsDatensatz.getItem("EndOffset").asUnscaledValue().set(segmentOffsetAlt);
		} else {
			// TODO abklären ob 0 array durchaus richtig ist
			situationsDatensatz.getArray("StraßenSegment").setLength(0);
			situationsDatensatz.getItem("StartOffset").asTextValue().setText("nicht ermittelbar");
			situationsDatensatz.getItem("EndOffset").asTextValue().setText("nicht ermittelbar");
		}
	}

	/**
	 * Diese Methode fügt ein angegebenes äußeres Straßensegment korrekt zu der übergebenen Liste hinzu. Die korrekte Verbindung wird sichergestellt, wenn nötig wird das benötigte innere
	 * Verbindungssegment ermittelt und mit in die Liste aufgenommen.
	 *
	 * @param ass
	 *            hinzuzufügendes äußeres Segment
	 * @param liste
	 *            Liste der bisherigen Straßensegmente in sekundär->primär-Reihenfolge
	 */
	private void addAssToList(final StrassenSegment ass, final LinkedList<StrassenSegment> liste) {
		// The first segment is taken without any connection check.
		if (liste.isEmpty()) {
			// einfach übernehmen
			liste.add(ass);
		} else {
			// prüfen, ob das neue Segment eine Straßenverbindung hat
			if (liste.getLast() instanceof AeusseresStrassenSegment) {
				// -1 marks that no connecting segment has been seen yet. Of several inner segments
				// leading to ass, the shortest is taken.
				long laengeTemp = -1;
				StrassenSegment segmentTemp = null;
				for (final StrassenSegment isTemp: liste.getLast().getNachFolger()) {
					// Assumes every successor of an outer segment is an inner segment; any other
					// kind throws a ClassCastException.
					InneresStrassenSegment istmp = (InneresStrassenSegment) isTemp;
					if (istmp.getNachSegment() == ass) {
						// Verbindendes Segment, muss nun das kleinste unter ihnen sein:
						if (laengeTemp == -1 || isTemp.getLaenge() < laengeTemp) {
							laengeTemp = isTemp.getLaenge();
							segmentTemp = isTemp;
						}
					}
				}
				if (segmentTemp != null) {
					// übernehmen
					liste.add(segmentTemp);
					liste.add(ass);
				} else {
					final String fehlerText = "Kein (inneres) Verbindungssegment gefunden zwischen " + liste.getLast() + " und " + ass;
					throw new IllegalStateException(fehlerText);
				}
			} else {
				// es ist ein InneresStrassenSegment. Diese müssen sich auf das nachfolgende Segment
				// beziehen:
				if (liste.getLast().getNachfolgerAufStrasse().contains(ass)) {
					// dann ist es korrekt, einfach übernehmen
					liste.add(ass);
				} else {
					final String fehlerText = "Inkonsistentes (inneres) Verbindungssegment gefunden zwischen " + liste.getLast() + " und " + ass;
					throw new IllegalStateException(fehlerText);
				}
			}
		}
	}

	/**
	 * De-Anmeldet diese K. von allen Daten, so daß sie nicht mehr {@link #update(ResultData[])} aufgerufen wird.
	 */
	public void datenAbmelden() {
		// Abmelden mit this als Parameter, so daß die update-Methode dieses RDSMeldungs-Objekts nicht mehr anzeigebereit verwendet wird
		this.empfängerAbmeldenObjekt(this, this.m_objekt, m_atgAspEmpfangen[0][0], m_atgAspEmpfangen[0][1]);
	}

	public RDSDaten getRdsDaten() {
		return m_rdsDaten;
	}

	public String getTmcUrsache() {
		return m_tmcUrsache;
	}

	public String getTmcVerkehrszustand() {
		return m_tmcVerkehrszustand;
	}
	
	public long getTmcAktualisierungsZeit() {
		return m_tmcAktualisierungsZeit;
	}
}
