package de.aldenor.ste.pve.stauprognose;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.ste.netzweit.rw.konfiguration.GanglinienPunkt;
import de.aldenor.ste.pve.konfiguration.GangLinie;
import de.aldenor.ste.pve.konfiguration.StrassenSegment;
import de.aldenor.ste.pve.konfiguration.StrassenTeilSegment;
import de.aldenor.ste.pve.konfiguration.StrassenTeilSegmentAbschnitt;
import de.aldenor.ste.pve.test.Testeingabe;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Berechnet die Abflussstärke
 */
public class Abfluss {
	private int m_testNummer = 200;

	private int m_testNummerPrSpezDetail = 902;

	/**
	 * Eigenschaften des Staus: wichtig ist vor allem der Offset am Stauende
	 */
	private StauEigenschaften m_stauEigenschaften = null;

	/**
	 * Parameter: Abstand für die Ermittlung des Abflusses
	 */
	private ParameterStauPrognose m_parameterStauPrognose = null;

	/**
	 * Folge von StrassenTeilSegmenten, für die die Kapazitäten ermittelt
	 * werden sollten um den Abfluss aus dem Stau zu bestimmen
	 */
	private Vector<StrassenTeilSegment> m_strassenTeilSegment = new Vector<StrassenTeilSegment>();

	/**
	 * Empfangene Kapazitäten
	 */
	private HashMap<StrassenTeilSegment, DatenKapazitaetsermittlungEmpfangen> m_kapazitaetsermittlung = new HashMap<StrassenTeilSegment, DatenKapazitaetsermittlungEmpfangen>();

	/**
	 * Abfluss aktuell
	 */
	private long m_aktuell = -1;

	/**
	 * pid des Strassenteilsegmentes mit geringstem Durchsatz für den Abfluss
	 * aktuell
	 */
	private String m_pidStsMitGeringstemDurchsatzAktuell = null;

	private StrassenTeilSegment m_stsMitGeringstemDurchsatzAktuell;

	private long m_offsetStsMitGeringstemDurchsatzAktuell;

	/**
	 * Abfluss zeitlicher Verlauf; Datum und Wert
	 */
	private GangLinie m_prognoseGanglinie = new GangLinie();

	/**
	 * Das Objekt, für das dieser Stau gilt = der Stau
	 */
	private String m_pidStau;

	private Object mutex = new Object();

	private Testeingabe m_testEingabe = Testeingabe.getInstanz();

	/** Ausgaben auf der Konsole erfolgen, wenn dieses Flag true ist */
	private boolean _debug = false;

	/**
	 * Konstruktor für Abfluss
	 * 
	 * @param connection
	 *            Verbindung zum Datenverteiler
	 * @param pidStau
	 *            pid des Staus, der betrachtet wird
	 */
	public Abfluss(ClientDavConnection connection, String pidStau) {

		// Registers help texts for the two test numbers that switch this class's debug output on.
		m_testEingabe.addHilfeText(m_testNummer, "Abfluss Berechnung");
		m_testEingabe.addHilfeText(m_testNummerPrSpezDetail, "Abfluss - Prüfspezifikation (Zwischenergebnisse)");

		m_pidStau = pidStau;
	}

	/**
	 * Aktualisiert die Daten des Abfluss-Objektes.
	 * 
	 * @param stauEigenschaften
	 *            die Datenstruktur für den beobachteten Stau
	 * @param parameterStauPrognose
	 *            Parameter der Stau-Prognose für die Objekt-Gruppe
	 */
	public void aktualisiereDaten(StauEigenschaften stauEigenschaften, ParameterStauPrognose parameterStauPrognose) {

		m_stauEigenschaften = stauEigenschaften;
		m_parameterStauPrognose = parameterStauPrognose;

		// If either argument is null, the method returns before dispose(), so the segments and
		// capacities of the previous call stay in use.
		if (m_stauEigenschaften == null || m_parameterStauPrognose == null) {
			return;
		}

		// dispose() clears the map and the segment Vector in place before they are rebuilt, so no
		// capacities of segments that are no longer behind the jam end survive. A Vector obtained
		// from getStrassenTeilSegment or passed to setStrassenTeilSegment is emptied as well.
		this.dispose();
		this.bestimmeAbflussObjekte();
	}

	private void bestimmeAbflussObjekte() {

		// Abstand für die Bestimmung des Abflusses
		long abstand = m_parameterStauPrognose.getAbstand();

		// A negative distance leaves both collections empty, because dispose() has already run.
		// Both calculations then find no segment.
		if (abstand < 0) {
			return;
		}

		// Heck des Staus
		StrassenSegment stauEnde = m_stauEigenschaften.getStauEnde();

		// Offset des Staus am Heck
		long stauEndeOffset = m_stauEigenschaften.getStauEndeOffset();

		if (stauEnde != null && stauEndeOffset >= 0) {
			// Alle StrassenTeilSegmente hinter dem Stau sollten geprüft werden
			// bzgl. der Kapazität
			m_strassenTeilSegment = stauEnde.getStrassenTeilSegmenteOhneZuUndAbfluss(stauEndeOffset, abstand);
			debugAusgabe("Abfluss:");
			for (StrassenTeilSegment sts : m_strassenTeilSegment) {
				debugAusgabe(sts.getPid());
				this.anmeldeStrassenTeilSegment(sts);
			}
		}
	}

	private void anmeldeStrassenTeilSegment(StrassenTeilSegment sts) {
		// The capacity data are looked up per jam and segment, so the same segment can carry
		// different data for different jams.
		DatenKapazitaetsermittlungEmpfangen datenKapazitaet = GlobaleDaten.getInstanz().getDatenKapazitaet(m_pidStau,
				sts);

		// A segment without received capacity data stays in m_strassenTeilSegment but gets no map
		// entry. Both calculations then skip it.
		if (datenKapazitaet == null) {
			return;
		}

		// Daten der Kapazitätsermittlung werden in einer Hashmap gespeichert
		// Schlüssel ist das StrassenTeilSegment
		m_kapazitaetsermittlung.put(sts, datenKapazitaet);
	}

	/**
	 * Berechnet den aktuellen und den zukünftigen Abfluss aus dem Stau.
	 */
	public void berechneAbfluss() {
		// getPrognose locks the same mutex, so it never copies a forecast Ganglinie while it is
		// still being filled. getAktuell and the other getters do not lock.
		synchronized (mutex) {
			// aktuelle Werte
			this.berechneAbflussAktuell();
			// zukünftige Werte
			this.berechneAbflussPrognose();
		}
	}

	private void berechneAbflussAktuell() {
		if (_debug) {
			System.out.println("---> Berechne Abfluss aktuell");
		}

		// Das STS mit dem geringsten Durchsatz wird gesucht
		// für jedes STS wird die erste Kapazität der Analyse betrachtet.
		// Aus allen STS wird das mit dem geringsten Durchsatz ermittelt,
		// das laufende Minimum steht in m_aktuell.

		// Transfer
		String globalPid = "";
		StrassenTeilSegment globalSTS = null;
		long globalOffset = 0;

		debugAusgabe(StauPrognose.m_testNummerPrSpez, "Berechnung aktueller Abfluss");
		debugAusgabe(StauPrognose.m_testNummerPrSpez, "----------------------------");
		
		//Vor jeder Berechnung zurücksetzen!
		m_aktuell = -1;
		m_pidStsMitGeringstemDurchsatzAktuell = null;
		
		for (int i = 0; i < m_strassenTeilSegment.size(); i++) {
			StrassenTeilSegment sts = m_strassenTeilSegment.get(i);
			DatenKapazitaetsermittlungEmpfangen datenKapazitaet = m_kapazitaetsermittlung.get(sts);

			if (datenKapazitaet == null) {
				// sollte m_kapazitaetsermittlung.size() Einträge besitzen
				if (_debug) {
					System.out.println("Keine DKE für " + sts.getPid() + " empfangen !");
				}
				continue;
			}

			DatenKapazitaetsermittlung dkeAnalyse = datenKapazitaet.getAnalyse();

			if (dkeAnalyse == null) {
				// sollte m_kapazitaetsermittlung.size() Einträge besitzen
				if (_debug) {
					System.out.println("Keine DKE Analyse für " + sts.getPid() + " empfangen !");
				}
				continue;
			}

			// Only the first capacity of the analysis is used for the current outflow. An empty
			// list is skipped instead of raising an exception on get(0).
			Vector kapazitaeten = dkeAnalyse.getKapazitaeten();
			if (kapazitaeten.size() == 0) {
				if (_debug) {
					System.out.println("DKE Analyse für " + sts.getPid() + " empfangen, Ganglinie leer !");
				}
				// Fehlerhafte DKE abfangen
				continue;
			}
			DatenKapazitaetsermittlung.Kapazitaet kapazitaet = (DatenKapazitaetsermittlung.Kapazitaet) kapazitaeten.get(0);

			// offset des Anfangs des Abschnittes
			// wenn das erste STS betrachtet wird, wird ein anderer Offset
			// benutzt, nämlich das Ende des Staus,
			// da die Kapazität vom Stauende bis zum Anfang des
			// StrassenTeilSegmentes zu ermitteln ist
			// andernfalls wird der Offset 0 benutzt
			long offsetAbschnitt = 0;
			if (i == 0) {
				// Only the segment at index 0 starts inside the jam, so the search begins at the
				// jam end relative to that segment's start. For example, a jam end offset of 1200
				// and a segment offset of 1000 give 200. The correction is tied to index 0, not to
				// the first segment with data: if index 0 is skipped, the next segment is searched
				// from offset 0.
				offsetAbschnitt = m_stauEigenschaften.getStauEndeOffset() - sts.getOffset();
			}
			StrassenTeilSegmentAbschnitt geringsterDurchsatz = kapazitaet
					.getAbschnittMitGeringsterLeistungsFähigkeitAbOffset(offsetAbschnitt);

			if (_debug) {
				if (geringsterDurchsatz == null) {
					System.out.println(sts.getPid() + " Kein STS mit geringster Leistungsfähigkeit gefunden !");
				} else {
					System.out.println(sts.getPid() + " STS mit geringster Leistungsfähigkeit gefunden:  !"
							+ geringsterDurchsatz.getBezeichnung());
				}
			}

			// geringste Durchsatz-Ganglinie suchen
			// nur die betrachten, die plausibel sind
			if (geringsterDurchsatz != null && geringsterDurchsatz.isPlausibel()) {
				// -1 marks "no value yet", so the first plausible section is taken without
				// comparison. Later sections replace it only if they are strictly lower, so on
				// equal capacity the earlier segment wins.
				if (m_aktuell == -1) {
					// Der erste plausible Wert wird gewählt
					// es ist z.B. der Wert, der gültig ist, nachdem ein
					// STS überfahren wurde und davor der Wert nicht
					// mehr plausibel war
					globalPid = sts.getPid() + " Abschnitt mit Offset " + geringsterDurchsatz.getOffset();
					globalSTS = sts;
					globalOffset = geringsterDurchsatz.getOffset();
					m_aktuell = geringsterDurchsatz.getLeistungsFähigkeit();
				} else {
					if (geringsterDurchsatz.getLeistungsFähigkeit() < m_aktuell) {
						globalPid = sts.getPid() + " Abschnitt mit Offset " + geringsterDurchsatz.getOffset();
						globalSTS = sts;
						globalOffset = geringsterDurchsatz.getOffset();
						m_aktuell = geringsterDurchsatz.getLeistungsFähigkeit();
					}
				}

				// Berechnetes Minimum ausgeben
				debugAusgabe(m_testNummerPrSpezDetail, "- " + sts.getPid() + " geringste Leistungsfähigkeit: "
						+ geringsterDurchsatz.getLeistungsFähigkeit() + " Minimum: " + m_aktuell);
			}
		}

		debugAusgabe(StauPrognose.m_testNummerPrSpez, "aktueller Abfluss: " + m_aktuell + " Fz/h "
				+ globalPid);

		// The pid, segment and offset are written together, so the three getters always describe
		// the same section. When nothing was plausible, the pid and segment are null and the offset is 0.
		m_pidStsMitGeringstemDurchsatzAktuell = globalSTS == null ? null : globalPid;
		m_stsMitGeringstemDurchsatzAktuell = globalSTS;
		m_offsetStsMitGeringstemDurchsatzAktuell = globalOffset;

		if (_debug) {
			System.out.println("aktueller Abfluss: " + m_aktuell + " Fz/h " + globalPid);
		}

	}

	/**
	 * Berechnet eine Prognose des Abflusses für das Stau-Objekt. Die
	 * Berechnung erfolgt, in dem die Kapazitäten der betroffenen
	 * StrassenTeilSegmente (benutzt die zu jedem STS ermittelten Kapazitäten)
	 * betrachtet und zu jedem Zeitpunkt des St. gesucht wird, welches STS den
	 * geringsten Durchsatz hat. Das resultierende Ergebnis wird in der
	 * Prognose-Ganglinie gespeichert
	 */
	private void berechneAbflussPrognose() {
		// Formatieren für Ausgaben
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm");

		debugAusgabe(StauPrognose.m_testNummerPrSpez, "Berechnung prognostizierter Abfluss");
		debugAusgabe(StauPrognose.m_testNummerPrSpez, "-----------------------------------");

		// init
		m_prognoseGanglinie = new GangLinie();

		// die Stützpunkte, an denen Kapazitäten überprüft werden sollen
		// Datenstruktur zum Speichern der Stützstellen ist bspw. ein
		// Vector<java.util.Date>

		if (m_strassenTeilSegment.size() > 0) {
			// The time axis of the forecast comes from the first segment that has a forecast. The
			// other segments are queried at these times and are skipped when they return no
			// capacity for a point.
			Vector stuetzPunkte = null;

			// Stützstellen von einem StrassenTeilSegment nehmen!
			for (int i = 0; i < m_strassenTeilSegment.size() && stuetzPunkte == null; i++) {
				StrassenTeilSegment sts = m_strassenTeilSegment.get(i);
				DatenKapazitaetsermittlungEmpfangen datenKapazitaet = m_kapazitaetsermittlung.get(sts);

				if (datenKapazitaet == null) {
					// sollte m_kapazitaetsermittlung.size() Einträge besitzen
					continue;
				}

				DatenKapazitaetsermittlung dkePrognose = datenKapazitaet.getPrognose();

				if (dkePrognose == null) {
					// sollte m_kapazitaetsermittlung.size() Einträge besitzen
					continue;
				}

				stuetzPunkte = dkePrognose.getStuetzPunkte();
			}

			// Without support points, the forecast stays the empty Ganglinie created above, and
			// the final summary is not printed.
			if (stuetzPunkte == null) {
				debugAusgabe(StauPrognose.m_testNummerPrSpez, "Berechnung nicht möglich, da keine Stützpunkte gefunden !");
				return;
			}

			for (int i = 0; i < stuetzPunkte.size(); i++) {
				String globalPid = "";
				Date stuetzPunkt = (Date) stuetzPunkte.get(i);
				StrassenTeilSegmentAbschnitt globalGeringsterDurchsatz = null;

				String datTest = "";
				// A formatting failure only loses the time text in the test output. The
				// calculation continues.
				try {
					// Zur Ausgabe
					datTest = simpleDateFormat.format(stuetzPunkt.getTime());
				} catch (Exception e) {
					// ignorieren
				}

				GanglinienPunkt punktPrognoseAbfluss = new GanglinienPunkt(stuetzPunkt);

				// jede Kapazität startet am Anfang des Staus
				// im Detail werden jedoch nur Kapazitäten behandelt, die NACH
				// dem Ende des Staus liegen!
				for (int j = 0; j < m_strassenTeilSegment.size(); j++) {
					StrassenTeilSegment sts = m_strassenTeilSegment.get(j);
					DatenKapazitaetsermittlungEmpfangen datenKapazitaet = m_kapazitaetsermittlung.get(sts);

					if (datenKapazitaet == null) {
						// sollte m_kapazitaetsermittlung.size() Einträge
						// besitzen
						continue;
					}

					DatenKapazitaetsermittlung dkePrognose = datenKapazitaet.getPrognose();

					if (dkePrognose == null) {
						// sollte m_kapazitaetsermittlung.size() Einträge
						// besitzen
						continue;
					}

					// Kapazitätsermittlung für dieses Strassenteilsegment
					// zum Zeitpunkt der Stützstelle
					DatenKapazitaetsermittlung.Kapazitaet kapazitaetAktuell = dkePrognose.getKapazitaet(stuetzPunkt.getTime());
					if (kapazitaetAktuell == null) {
						continue;
					}

					// offset des Anfangs des Abschnittes
					// wenn das erste STS betrachtet wird, wird ein anderer
					// Offset benutzt, nämlich das Ende des Staus,
					// da die Kapazität vom Stauende bis zum Anfang des
					// StrassenTeilSegmentes zu ermitteln ist
					// andernfalls wird der Offset 0 benutzt
					long offsetAbschnitt = 0;
					if (j == 0) {
						// Same rule as in berechneAbflussAktuell: the jam end correction applies
						// only to index 0, even when that segment was skipped for missing data.
						offsetAbschnitt = m_stauEigenschaften.getStauEndeOffset() - sts.getOffset();
					}
					StrassenTeilSegmentAbschnitt geringsterDurchsatz = kapazitaetAktuell
							.getAbschnittMitGeringsterLeistungsFähigkeitAbOffset(offsetAbschnitt);

					if (geringsterDurchsatz == null) {
						continue;
					}

					// nur die, die plausibel sind betrachten
					if (geringsterDurchsatz.isPlausibel()) {

						if (globalGeringsterDurchsatz == null) {
							// Der erste plausible Wert wird gewählt
							// es ist z.B. der Wert, der gültig ist, nachdem
							// ein STS überfahren wurde und davor der Wert nicht
							// mehr plausibel war
							globalPid = sts.getPid() + " Abschnitt mit Offset " + geringsterDurchsatz.getOffset();
							globalGeringsterDurchsatz = geringsterDurchsatz;
						} else {
							// Strictly lower only: on equal capacity the segment found first along
							// the road stays the minimum.
							if (geringsterDurchsatz.getLeistungsFähigkeit() < globalGeringsterDurchsatz
									.getLeistungsFähigkeit()) {
								globalPid = sts.getPid() + " Abschnitt mit Offset " + geringsterDurchsatz.getOffset();
								globalGeringsterDurchsatz = geringsterDurchsatz;
							}
						}
					}

					// geringsterDurchsatz is not null here, but it may be implausible. Its value
					// is printed, yet it never becomes the minimum.
					if (globalGeringsterDurchsatz != null) {
						debugAusgabe(m_testNummerPrSpezDetail, "- " + datTest + " " + sts.getPid()
								+ " geringste Leistungsfähigkeit: " + geringsterDurchsatz.getLeistungsFähigkeit()
								+ " Minimum: " + globalGeringsterDurchsatz.getLeistungsFähigkeit());
					} else {
						// es wurde kein plausibler Wert zu diesem Zeitpunkt
						// ermittelt
						debugAusgabe(m_testNummerPrSpezDetail, "- " + datTest + " " + sts.getPid()
								+ " geringste Leistungsfähigkeit: " + geringsterDurchsatz.getLeistungsFähigkeit()
								+ " Minimum: ?");
					}
				} // for alle Straßenteilsegmente des Staus

				// A point is added for every support point, including undeterminable ones, so the
				// forecast has exactly as many points as there are support points.
				if (globalGeringsterDurchsatz == null) {
					// Ohne einen Wert wird ein NichtErmittelbar hinterlassen
					punktPrognoseAbfluss.setNichtErmittelbar();
				} else {
					// der aktuelle Punkt kann vollständig erzeugt werden
					punktPrognoseAbfluss.setWert(globalGeringsterDurchsatz.getLeistungsFähigkeit());
					debugAusgabe(m_testNummerPrSpezDetail, "prognostizierter Abfluss: " + datTest + " "
							+ globalGeringsterDurchsatz.getLeistungsFähigkeit() + " Fz/h " + globalPid);
				}
				// Wert wird in die Prognose-Ganglinie eingetragen
				m_prognoseGanglinie.addWert(punktPrognoseAbfluss);
			} // for alle Stützstellen

		}// if StrassenTeilSegmente vorhanden

		debugAusgabe(StauPrognose.m_testNummerPrSpez, "prognostizierter Abfluss: " + m_prognoseGanglinie.toString());
	}

	/**
	 * Liefert die gesammelten und berechneten Daten der Abflussermittlung
	 * 
	 * @return Zeichenkette, die die Informationen enthält
	 */
	@Override
	public String toString() {
		String text = "\n\n";

		text += "Bestimmung der abfließenden Verkehrsstärke:\n";
		text += "===========================================\n";

		text += "Betroffene Straßenteilsegmente:\n";
		if (m_strassenTeilSegment.size() == 0) {
			text += "- keine\n";
		} else {
			for (StrassenTeilSegment sts : m_strassenTeilSegment) {
				text += " -" + sts.getPid() + " Länge " + sts.getLaenge() + " m" + "\n";
			}
		}

		text += "Straßenteilsegment mit geringstem Durchsatz:\n";
		if (m_pidStsMitGeringstemDurchsatzAktuell == null) {
			text += "nicht bestimmbar" + "\n";
		} else {
			// The pid is only set when a plausible section was found, so m_aktuell holds its value.
			text += m_pidStsMitGeringstemDurchsatzAktuell + " Durchsatz: " + m_aktuell + " Fz/h" + "\n";
		}

		return text;
	}

	/**
	 * Gibt den aktuellen Abfluss zurück
	 * 
	 * @return aktueller Abfluss in Fz/h, -1 wenn nicht bestimmbar
	 */
	public long getAktuell() {
		return m_aktuell;
	}

	/**
	 * Gibt die Prognose des abfließenden Verkehrs an
	 * 
	 * @return Ganglinie der Prognose
	 */
	public GangLinie getPrognose() {
		synchronized (mutex) {
			if (m_prognoseGanglinie == null) {
				return new GangLinie();
			}
			return m_prognoseGanglinie.getCopy();
		}
	}

	private boolean debugAusgabe(String text) {
		return debugAusgabe(m_testNummer, text);
	}

	/**
	 * Returns true only when output was written. Output is written only if both the test number
	 * and this jam's pid are activated. The test-specification numbers are printed without a class
	 * name, all others with this class.
	 */
	private boolean debugAusgabe(int nummer, String text) {
		if (m_testEingabe.isTestAktiviert(nummer) && m_testEingabe.isObjektAktiviert(m_pidStau)) {
			if (nummer == StauPrognose.m_testNummerPrSpez || nummer == m_testNummerPrSpezDetail) {
				m_testEingabe.debugOut(null, m_pidStau + " " + text);
			} else {
				m_testEingabe.debugOut(this.getClass(), m_pidStau + " " + text);
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Gibt die von der Klasse belegten Resourcen frei.
	 */
	public void dispose() {
		m_kapazitaetsermittlung.clear();
		m_strassenTeilSegment.clear();
	}

	/**
	 * Gibt die Folge der StrassenTeilSegmente zurück, deren Durchsatz für die
	 * Bestimmung des Abflusses aus dem Stau benutzt wird
	 * 
	 * @return Folge von StrassenTeilSegmenten
	 */
	public Vector<StrassenTeilSegment> getStrassenTeilSegment() {
		return m_strassenTeilSegment;
	}

	/**
	 * Setzt die Folge der StrassenTeilSegmente, deren Durchsatz benutzt werden
	 * soll/darf/kann um den Durchsatz festzustellen
	 * 
	 * @param teilSegmente
	 *            Folge von StrassenTeilSegmenten
	 */
	public void setStrassenTeilSegment(Vector<StrassenTeilSegment> teilSegmente) {
		// Only the list is replaced. The received capacities stay keyed by segment, so segments in
		// the new list that have no entry are skipped in the calculation.
		m_strassenTeilSegment = teilSegmente;
	}

	/**
	 * Gibt die pid des StrassenTeilSegmentes zurück, an dem der geringste
	 * Durchsatz zur Bestimmung des Abflusses aus dem Stau gefunden wurde
	 * 
	 * @return pid des Strassenteilsegmentes
	 */
	public String getPidStsMitGeringstemDurchsatzAktuell() {
		return m_pidStsMitGeringstemDurchsatzAktuell;
	}

	/**
	 * Setzt die pid für das Strassenteilsegment mit dem geringsten Durchsatz
	 * aktuell
	 * 
	 * @param pids
	 *            pid die gesetzt werden soll
	 */
	public void setPidStsMitGeringstemDurchsatzAktuell(String pids) {
		m_pidStsMitGeringstemDurchsatzAktuell = pids;
	}

	/**
	 * Gibt das Strassenteilsegment mit dem geringsten Durchsatz zurück, an dem
	 * der geringste Durchsatz zur Bestimmung des Abflusses aus dem Stau
	 * gefunden wurde
	 * 
	 * @return StrassenTeilSegment
	 */
	public StrassenTeilSegment getStsMitGeringstemDurchsatzAktuell() {
		return m_stsMitGeringstemDurchsatzAktuell;
	}

	/**
	 * Setzt das Strassenteilsegment mit dem geringsten Durchsatz
	 * 
	 * @param sts
	 *            StrassenTeilSegment das gesetzt werden soll
	 */
	public void setStsMitGeringstemDurchsatzAktuell(StrassenTeilSegment sts) {
		m_stsMitGeringstemDurchsatzAktuell = sts;
	}

	/**
	 * Gibt den Offset des Abschnitt auf dem Strassenteilsegment zurück, an dem
	 * der geringste Durchsatz zur Bestimmung des Abflusses aus dem Stau
	 * gefunden wurde
	 * 
	 * @return Offset des Abschnittes
	 */
	public long getOffsetStsMitGeringstemDurchsatzAktuell() {
		return m_offsetStsMitGeringstemDurchsatzAktuell;
	}

	/**
	 * Setzt den Offset
	 * 
	 * @param offset
	 *            Offset des Abschnittes
	 */
	public void setOffsetStsMitGeringstemDurchsatzAktuell(long offset) {
		m_offsetStsMitGeringstemDurchsatzAktuell = offset;
	}
}
