package de.aldenor.ste.pve.stauprognose;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.ste.pve.konfiguration.MessQuerschnitt;
import de.aldenor.ste.pve.konfiguration.StrassenTeilSegment;
import de.aldenor.ste.pve.konfiguration.StrassenTeilSegmentAbschnitt;
import de.aldenor.ste.pve.test.Testeingabe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Bestimmung der aktuellen Anzahl der eigenen Fahrzeuge im Stau. (Heißt "Anzahl Fahrzeuge im eigenen Stau" in Prüfspezifikation).
 */
public class FahrzeugeImStau {
	/**
	 * Merkt sich ob die Fahrzeugeanzahl auf der Basis von Kapazitaeten
	 * (Werte aus Analyse) oder von Verkehrsstaerken (aktuelle Messwerte) ermittelt
	 * werden soll.
	 * True: Verkehrsstärken werden verwendet, False: Analysedaten werden verwendet.
	 */
	private boolean m_rechneAufBasisVonMesswerten = true;

	/**
	 * Nummer unter der Debugmeldungen ausschliesslich intern fuer diese Klasse ausgegeben werden.
	 */
	private int m_testNummer = 202;

	/**
	 * Testnummer für Prüfspezifikation bei Ausgabe von Zwischenergebnissen.
	 */
	private int m_testNummerPrSpezDetail = 905;

	/**
	 * Liste der verwendeten StrassenTeilSegmente
	 */
	private Vector<StrassenTeilSegment> m_strassenTeilSegmente = new Vector<StrassenTeilSegment>();

	/**
	 * Enthält zu jedem STS das Datenobjekt für Kapazitätsermittlung.
	 * Schlüssel ist das zugehörige StrassenTeilSegment.
	 */
	private HashMap<StrassenTeilSegment, DatenKapazitaetsermittlungEmpfangen> m_kapazitaetsermittlung
	= new HashMap<StrassenTeilSegment, DatenKapazitaetsermittlungEmpfangen>();

	/**
	 * Enthält zu jedem STS das Datenobjekt für Fahrzeuge im STS.
	 * Schlüssel ist das zugehörige StrassenTeilSegment.
	 */
	private HashMap<StrassenTeilSegment, FahrzeugeImSts> m_fahrzeugeImSts
	= new HashMap<StrassenTeilSegment, FahrzeugeImSts>();

	/**
	 * Enthält zu jedem Messquerschnitt das Datenobjekt für Messwerte.
	 * Schlüssel ist der Messquerschnitt.
	 */
	private HashMap<MessQuerschnitt, QB> m_verkehrsStaerke = new HashMap<MessQuerschnitt, QB>();

	/**
	 * Enthält Stauauswertungen für benötigte Stauprognosemodelle.
	 */
	private StauEigenschaften m_stauEigenschaften;

	/**
	 * Aktueller Wert der Fahrzeuge insgesamt im Stau.
	 */
	private long m_fahrzeugeImStauAktuell = -1;

	/**
	 * PID des zugrundeliegenden Staus für Debugzwecke
	 */
	private String m_pidStau;

	/**
	 * Merkt sich ob alle Objekte erfolgreich initialisiert wurden.
	 * Nur dann macht die Berechnung Sinn.
	 */
	private boolean m_merkerBerechnung = false;

	/**
	 * Zum Ein- und Ausschalten von Debugausgaben.
	 */
	private Testeingabe m_testEingabe;

	/**
	 * Verbindung zum Datenverteiler
	 */
	private ClientDavConnection m_connection;

	/**
	 * Liste der Messquerschnitte die für die Fahrzeuge-im-Stau-Prognose verwendet wird. Diese Liste
	 * wird bei jeder Aktualisierung der Daten neu bestimmt.
	 */
	private Vector<MessQuerschnitt> m_messQuerschnitte;

	/**
	 * Fahrzeugeaktuell bei der Berechnung mit QB
	 */
	private long m_fahrzeugeAktuellAufBasisVonQB = -1;

	/**
	 * Fahrzeuge Aktuell bei der Berechnung aufgrund der Analyse
	 */
	private long m_fahrzeugeAktuell;

	/**
	 * Ergebnisse für Zwischenergbnisse nach Objektstart bzw der letzten Berechnung.
	 */
	private ArrayList<ZwischenErgebnisseAbschnitt> m_zweAbschnitte = new ArrayList<ZwischenErgebnisseAbschnitt>();

	/**
	 * Objekte ändern sich zum Beispiel bei der Aktualisierung. Die Berechnung soll aber
	 * noch zum Abschluss finden, wobei dann nicht auf geänderte Objekte zugegriffen werden darf.
	 */
	private Object m_mutex = new Object();

	/**
	 * Konstruktor
	 * @param connection Verbindung zum Datenverteiler
	 * @param pidStau Eigene PID des zugrundeliegenden Staus für Debugzwecke
	 */
	public FahrzeugeImStau(final ClientDavConnection connection, final String pidStau) {
		m_testEingabe = Testeingabe.getInstanz();
		m_connection = connection;
		m_testEingabe.addHilfeText(m_testNummer, "Fahrzeuge im Stau");
		m_testEingabe.addHilfeText(m_testNummerPrSpezDetail, "Fahrzeuge im Stau - Prüfspezifikation (Zwischenergebnisse)");
		m_pidStau = pidStau;
	}

	/**
	 * Daten aktualisieren.
	 * @param stauEigenschaften Neue Eigenschaften des Staus, also Anfang und Ende und die beteiligten Objekte
	 */
	public void aktualisiereDaten(final StauEigenschaften stauEigenschaften) {
		// The flag is reset before the objects are replaced, so a calculation started in between
		// returns early instead of using half-registered data.
		m_merkerBerechnung = false;
		m_fahrzeugeImStauAktuell = -1;
		m_fahrzeugeAktuellAufBasisVonQB = -1;
		synchronized(m_mutex) {
			m_stauEigenschaften = stauEigenschaften;
		}
		// Disposes the QB objects of the old cross-sections and empties all maps before
		// registering the new ones, otherwise entries of the previous jam would remain.
		dispose();
		bestimmeObjekte();
	}

	/**
	 * Objekte für die Berechnung bestimmen. Aus Stauinformationen für alle benötigten
	 * StrassenTeilSegmente werden Kapazitäten und Fahrzeuge im STS geholt. Alle benötigten Messquerschnitte werden
	 * einem QB-Objekt zugeordnet.
	 */
	private void bestimmeObjekte() {
		synchronized(m_mutex) {
			m_strassenTeilSegmente = m_stauEigenschaften.getStrassenTeilSegmente();
			for(StrassenTeilSegment sts: m_strassenTeilSegmente) {
				anmeldeStrassenTeilSegment(sts);
			}
			m_messQuerschnitte = m_stauEigenschaften.getAbschnittMessquerschnitte();
			for(MessQuerschnitt mq: m_messQuerschnitte) {
				anmeldeMessQuerschnitt(mq);
			}
			// Set only after all segments and cross-sections are registered. Segments without
			// capacity or FahrzeugeImSts data still count as registered here.
			m_merkerBerechnung = true;// Objekte sind ok --> Berechnung kann stattfinden-
		}// Mutex Merker Berechnung
	}


	/**
	 * Anmelden eines StrassenTeilSegments einschliesslich der dafür benötigten Daten Kapazitätsermittlung
	 * und Fahrzeuge im StrassenTeilSegment.
	 * @param sts Anzumeldendes StrassenTeilSegment
	 * */
	private void anmeldeStrassenTeilSegment(final StrassenTeilSegment sts) {
		// Analyse Kapazitätsermittlung
		DatenKapazitaetsermittlungEmpfangen dke =
			GlobaleDaten.getInstanz().getDatenKapazitaet(m_pidStau, sts);
		// Segments without data get no map entry, so later lookups for them return nothing.
		if (dke != null) {
			m_kapazitaetsermittlung.put(sts, dke);
		}

		// Analyse FahrzeugeImStseAktuell
		FahrzeugeImSts fim = GlobaleDaten.getInstanz().getFahrzeugeImSts(m_pidStau, sts);
		if (fim != null) {
			m_fahrzeugeImSts.put(sts, fim);
		}
	}

	/** Anmelden des Objekts für die empfangenen Daten für einen Messquerschnitt.
	 * @param mq Messquerschnitt mit dem Objekt erzeugt wird
	 * */
	private void anmeldeMessQuerschnitt(final MessQuerschnitt mq) {
		QB qb = new QB(m_connection, mq);
		m_verkehrsStaerke.put(mq, qb);
	}

	/**
	 * Triggert die Berechnung der aktuellen Anzahl der eigenen Fahrzeuge im Stau.
	 */
	public void berechneFahrzeugeImStau() {
		// Each calculation starts a new list, so the intermediate results only ever belong to the
		// last run.
		synchronized (m_zweAbschnitte) {
			m_zweAbschnitte = new ArrayList<ZwischenErgebnisseAbschnitt>();
			if (m_rechneAufBasisVonMesswerten) {
				berechneFahrzeugeImStauAufBasisVonQB();
			}else {
				berechneFahrzeugeImStauAnalyse();
			}
		}
	}

	/**
	 * Gibt die Anzahl der aktuellen Fahrzeuge im eigenen Stau zurück, berechnet mit der eingestellten
	 * Berechnungsmethode, oder -1 falls sie nicht berechnet werden konnte.
	 * @return Aktuelle Anzahl der eigenen Fahrzeuge im Stau, -1 = nicht erfolgreich berechnet
	 */
	public long getFahrzeugeImStauAktuell() {
		// In measurement mode this returns the QB result, -1 if any section had no value.
		if (m_rechneAufBasisVonMesswerten) {
			return m_fahrzeugeAktuellAufBasisVonQB;
		}
		return m_fahrzeugeImStauAktuell;
	}

	/**
	 * Debugmeldung für separate Nummer normal ausgeben.
	 * @param message Auszugebende Debugmeldung
	 * @return True, wenn die Debugmeldung ausgegeben wurde, sonst false
	 */
	private boolean debugAusgabe(final String message) {
		return debugAusgabe(m_testNummer, message);
	}

	/**
	 * Ausgabe der Debuginformation. Die Debugausgabe wird in Abhängigkeit davon durchgeführt, ob
	 * die Objektnummer und die Testnummer aktiviert sind.
	 * @param testNummer Die zugehörige Testnummer
	 * @param message Auszugebende Debugmeldung
	 * @return True, wenn die Debugmeldung ausgegeben wurde, sonst false
	 */
	private boolean debugAusgabe(final int testNummer, final String message) {
		if (m_testEingabe.isTestAktiviert(testNummer) && m_testEingabe.isObjektAktiviert(m_pidStau)) {
			// Output for the test specification numbers is written without the class, other
			// numbers with it.
			if ((testNummer == StauPrognose.m_testNummerPrSpez) || (testNummer == m_testNummerPrSpezDetail)) {
				m_testEingabe.debugOut(null, m_pidStau + " " + message);
			} else {
				m_testEingabe.debugOut(this.getClass(), m_pidStau + " " + message);
			}
			return true;
		}
		return false;
	}

	/**
	 * Freigabe aller Ressourcen durch Clearen aller Listen und Freigeben der QB-Objekte.
	 */
	public void dispose() {
		m_kapazitaetsermittlung.clear();
		m_fahrzeugeImSts.clear();
		m_strassenTeilSegmente.clear();

		// Each QB object is disposed before the map is cleared, because afterwards it can no
		// longer be reached.
		for (Map.Entry<MessQuerschnitt, QB> entry: m_verkehrsStaerke.entrySet()) {
			entry.getValue().dispose();
		}

		m_verkehrsStaerke.clear();
	}

	/**
	 * Berechnet aus Kapazitätsdaten die aktuelle Anzahl der Fahrzeuge im eigenen Stau.
	 * Für jedes StrassenTeilSegment und für jeden Analyseabschnitt vom ersten bis zum letzten Abschnitt im Stau:
	 * Berechnung der Fahrzeuge des Abschnitts (mit Korrektur für ersten und letzten Abschnitt) und
	 * Aufsummieren der Fahrzeuge.
	 */
	private void berechneFahrzeugeImStauAnalyse() {
		synchronized(m_mutex) {
			debugAusgabe(StauPrognose.m_testNummerPrSpez, "************ Berechnung der Anzahl Fahrzeuge im Stau auf Basis der Engpasskapazität");
			m_fahrzeugeImStauAktuell = -1;
			// The early returns here and below leave m_fahrzeugeImStauAktuell at -1.
			if (!m_merkerBerechnung) {
				return;
			}

			Vector<StrassenTeilSegment> sts = m_stauEigenschaften.getStrassenTeilSegmente();
			if (sts.size() == 0) {
				return;
			}

			// zuerst erster und letzter Abschnitt bestimmen
			StrassenTeilSegment ersterSts = m_stauEigenschaften.getErstesStrassenTeilSegmentImStau();
			StrassenTeilSegment letzterSts = m_stauEigenschaften.getLetztesStrassenTeilSegmentImStau();
			debugAusgabe("Erstes Segment: " + ersterSts.getPid());
			debugAusgabe("Letztes Segment: " + letzterSts.getPid());

			FahrzeugeImSts fimErstesSegment = GlobaleDaten.getInstanz().getFahrzeugeImSts(m_pidStau, ersterSts);
			if (fimErstesSegment == null) {
				return;
			}
			Vector<StrassenTeilSegmentAbschnitt> abschnitteE = fimErstesSegment.getAbschnitteAnalyse();
			StrassenTeilSegmentAbschnitt ersterAbschnitt =
				m_stauEigenschaften.bestimmeErstenAbschnittImStau(abschnitteE);
			debugAusgabe("erster Abschnitt = " + ersterAbschnitt.getBezeichnung());

			FahrzeugeImSts fimLetztesSegment = GlobaleDaten.getInstanz().getFahrzeugeImSts(m_pidStau, letzterSts);
			if (fimLetztesSegment == null) {
				return;
			}
			Vector<StrassenTeilSegmentAbschnitt> abschnitteL = fimLetztesSegment.getAbschnitteAnalyse();
			StrassenTeilSegmentAbschnitt letzterAbschnitt =
				m_stauEigenschaften.bestimmeLetztenAbschnittImStau(abschnitteL);
			debugAusgabe("letzter Abschnitt = " + letzterAbschnitt.getBezeichnung());

			long summe = 0;
			boolean imStau = false;
			boolean fertig = false;
			boolean unvollstaendig = false;

			// The loop stops at the first segment without FahrzeugeImSts data, and unvollstaendig
			// makes the result -1 instead of a partial sum.
			for (int stsIndex = 0; stsIndex < sts.size() && !unvollstaendig && !fertig; ++stsIndex) {
				StrassenTeilSegment sts1 = sts.get(stsIndex);
				FahrzeugeImSts fim = GlobaleDaten.getInstanz().getFahrzeugeImSts(m_pidStau, sts1);
				if (fim == null) {
					unvollstaendig = true;
					continue;
				}

				Vector<StrassenTeilSegmentAbschnitt> abschnitte = fim.getAbschnitteAnalyse();
				for (int abschnittIndex = 0; abschnittIndex < abschnitte.size() && !fertig; ++abschnittIndex) {
					StrassenTeilSegmentAbschnitt aktuellerAbschnitt =
						abschnitte.get(abschnittIndex);
					// The comparison is by identity (==), so the first section must be the same
					// instance as the one in this segment's analysis list, or the sum never
					// starts.
					if (aktuellerAbschnitt == ersterAbschnitt) {
						imStau = true;
					}
					if (imStau) {// B2, B3
						// Prüfspezifikation Ausgabe der Zwischenergebnisse
						ZwischenErgebnisseAbschnitt zwe = new ZwischenErgebnisseAbschnitt(aktuellerAbschnitt);
						m_zweAbschnitte.add(zwe);
						long val = fim.bestimmeAnzahlFahrzeugeImAbschnittAnalyse(aktuellerAbschnitt, zwe);
						// When the jam lies within a single section, both ends are corrected in
						// one step, because applying the first and last corrections one after the
						// other would scale the value twice.
						if (aktuellerAbschnitt == ersterAbschnitt && aktuellerAbschnitt == letzterAbschnitt) {
							// B5 der Stau hat nur einen Abschnitt
							val = korrekturErsterUndLetzterAbschnitt(aktuellerAbschnitt, val);
						} else {// Stau hat auf jeden Fall min. zwei Abschnitte --> B1
							if (aktuellerAbschnitt == ersterAbschnitt) {// B4
								val = korrekturErsterAbschnitt(aktuellerAbschnitt, val);
							}
							if (aktuellerAbschnitt == letzterAbschnitt) {// B6
								val = korrekturLetzterAbschnitt(aktuellerAbschnitt, val);
							}
						}

						summe += val;// B7
						// Once the last section has been added, fertig ends both loops, so
						// sections after the jam end are never counted.
						if (aktuellerAbschnitt == letzterAbschnitt) {
							fertig = true;
						}
					}
				}// for abschnitte
			}// for sts

			// An incomplete sum is never reported. -1 marks it as not computable.
			if (unvollstaendig) {
				m_fahrzeugeImStauAktuell = -1;
			}
			else {
				m_fahrzeugeImStauAktuell = summe;
			}
		}// Mutex
	}

	/**
	 * Berechnung mit Messwerten --> QB
	 */
	private void berechneFahrzeugeImStauAufBasisVonQB() {
		debugAusgabe(StauPrognose.m_testNummerPrSpez, "************ Berechnung der Anzahl Fahrzeuge im Stau auf Basis von QB");
		// If registration is not complete, the result stays -1.
		if (!m_merkerBerechnung) {// Objekte sind nicht alle ok --> Berechnung wäre nur Unsinn
			return;
		}

		boolean unvollstaendig = false;
		synchronized(m_mutex) {// In diesem Codeblock dürfen sich Objekte nicht ändern weil dann wäre die Berechnung nur Unsinn
			Iterator<StrassenTeilSegmentAbschnitt> itA = m_stauEigenschaften.getAbschnitte().iterator();
			// Created once per run and used for all sections.
			VStauBerechnung vstau = new VStauBerechnung(999);
			long summe = 0;
			while (itA.hasNext()) {
				StrassenTeilSegmentAbschnitt aktuellerAbschnitt = itA.next();
				StrassenTeilSegment sts = aktuellerAbschnitt.getStrassenTeilSegment();
				// -1 marks "no value yet" for both val and vMax.
				long val = -1;
				long vMax = -1;

				// ohne Messquerschnitt den Analysewert nehmen
				MessQuerschnitt mq = aktuellerAbschnitt.getMessquerschnitt();
				// Without a measuring cross-section, the analysis values of all analysis sections
				// of the whole segment are summed. Because val starts at 0, an empty list gives 0,
				// not -1.
				if (mq == null) {
					FahrzeugeImSts fim = GlobaleDaten.getInstanz().getFahrzeugeImSts(m_pidStau, sts);
					if (fim != null) {
						// Analysedaten vorhanden
						val = 0;
						Vector<StrassenTeilSegmentAbschnitt> abschnitte = fim.getAbschnitteAnalyse();
						for (StrassenTeilSegmentAbschnitt analyseAbschnitt: abschnitte) {
							// Prüfspezifikation Ausgabe der Zwischenergebnisse
							ZwischenErgebnisseAbschnitt zweA = new ZwischenErgebnisseAbschnitt(analyseAbschnitt);
							m_zweAbschnitte.add(zweA);
							val += fim.bestimmeAnzahlFahrzeugeImAbschnittAnalyse(analyseAbschnitt, zweA);
						}
					}
				}

				// Fallback order: the measured QB value only if it is plausible, otherwise the
				// default fundamental diagram for the segment's lane count, otherwise val stays -1
				// and the section counts as missing.
				if (val == -1) {// Analysedaten nicht vorhanden oder nicht möglich
					if (mq != null) {
						if (m_verkehrsStaerke.containsKey(mq)) {
							QB qb = m_verkehrsStaerke.get(mq);
							if (qb.isQBPlausibel()) {
								vMax = qb.getQB();
							}
						}
					}

					if (vMax == -1) {
						// Standardwert aus dem Fundamentaldiagramm
						int streifen = sts.getAnzahlFahrstreifen();
						if (ErmittlungStauPrognose.getDefaultFundamentalDiagramm() != null) {
							vMax = ErmittlungStauPrognose.getDefaultFundamentalDiagramm().getQbImStau(streifen);
						}
					}
				}

				if (vMax != -1) {// Berechnung mit Verkehrsstärke
					// Prüfspezifikation Ausgabe der Zwischenergebnisse
					ZwischenErgebnisseAbschnitt zweA = new ZwischenErgebnisseAbschnitt(aktuellerAbschnitt);
					m_zweAbschnitte.add(zweA);
					// The traffic strength is written into the section itself before berechneN, so
					// the section object keeps this value after the calculation.
					aktuellerAbschnitt.setLeistungsFähigkeit(vMax);
					val = vstau.berechneN(aktuellerAbschnitt, zweA);
				}

				// The same first/last-section corrections as in the analysis calculation are
				// applied to the value from either source.
				if (val != -1) { // falls ein Wert vorhanden ist, aufsummieren --> B4..B8
					// Korrektur bei erstem oder letztem Abschnitt
					if (aktuellerAbschnitt == m_stauEigenschaften.getErsterAbschnittImStau() &&
						aktuellerAbschnitt == m_stauEigenschaften.getLetzterAbschnittImStau()) {
						// B5 der Stau hat nur einen Abschnitt
						val = korrekturErsterUndLetzterAbschnitt(aktuellerAbschnitt, val);
					}else {// Stau hat auf jeden Fall min. zwei Abschnitte --> B1
						if (aktuellerAbschnitt == m_stauEigenschaften.getErsterAbschnittImStau()) {// B4
							val = korrekturErsterAbschnitt(aktuellerAbschnitt, val);
						}
						if (aktuellerAbschnitt == m_stauEigenschaften.getLetzterAbschnittImStau()) {// B6
							val = korrekturLetzterAbschnitt(aktuellerAbschnitt, val);
						}
					}

					summe = summe + val;// B7 aufaddieren
				} else {// B2, B3
					// The loop goes on after a missing value so that every missing cross-section
					// is logged, although the result will be -1 anyway.
					unvollstaendig = true;
					if (mq != null) {
						debugAusgabe(StauPrognose.m_testNummerPrSpez, "Keine Verkehrsstärke für " + mq.getPid());
					} else {
						debugAusgabe(StauPrognose.m_testNummerPrSpez, "Keine Verkehrsstärke für Abschnitt ");
					}
				}
			}

			if (unvollstaendig) {
				m_fahrzeugeAktuellAufBasisVonQB = -1;
			} else {
				m_fahrzeugeAktuellAufBasisVonQB = summe;
			}
		}// Mutex
	}

	/**
	 * Nur wenn erster und letzter Abschnitt identisch. Der Wert wird auf die Länge zwischen
	 * Stauanfang und Stauende umgerechnet.
	 * @param a Erster und letzter Abschnitt
	 * @param val Berechneter Wert bisher = Kapazität
	 * @return Korrigierter Wert
	 */
	private long korrekturErsterUndLetzterAbschnitt(final StrassenTeilSegmentAbschnitt a, final long val) {
		long rt = val;
		// A value of 0 stays 0, and a section without a segment is returned uncorrected.
		if (val != 0 && a.getStrassenTeilSegment() != null) {
			synchronized(m_mutex) {// m_stauEigenschaften könnte sich ändern
				long benötigteLänge = m_stauEigenschaften.getStauEndeOffset() - m_stauEigenschaften.getStauAnfangOffset();
				// Scales the section's vehicles to the part between jam start and jam end by the
				// ratio of lengths, and the int cast truncates. Example: val 120, section length
				// 1000, needed length 400 gives 120 / 1000 * 400 = 48. If the length is 0, the
				// float division gives Infinity or NaN, and the cast turns these into
				// Integer.MAX_VALUE or 0.
				rt = (int)(((float) val / (float)a.getLaenge()) * (float)benötigteLänge);
				debugAusgabe("Korrektur erster und letzter Abschnitt " + a.getBezeichnung() + ":\n"
						+ "Stauende = " + m_stauEigenschaften.getStauEndeOffset() + " Stauanfang = "
						+ m_stauEigenschaften.getStauAnfangOffset() + " --> benötigt = " + benötigteLänge + "\n"
						+ "Möglich = " + val + " Länge = " + a.getLaenge() + "\n"
						+ "---> korrigiert: " + rt);
			}
		}
		return rt;
	}

	/**
	 * Korrektur für den letzten Abschnitt -> nur bis Stauende berücksichtigen.
	 * @param a Letzter Abschnitt
	 * @param val Berechneter Wert bisher = Kapazität
	 * @return Korrigierter Wert
	 * */
	private long korrekturLetzterAbschnitt(final StrassenTeilSegmentAbschnitt a, final long val) {
		long rt = val;
		// A value of 0 stays 0, and a section without a segment is returned uncorrected.
		if (val != 0) {
			StrassenTeilSegment sts = a.getStrassenTeilSegment();
			if (sts != null) {
				// Uses the start of the section, because the last section only counts from its
				// start to the jam end. Example: STS offset 2000 + section offset 500 = 2500 with
				// jam end 2800 gives 300, so val 60 over length 1000 becomes 18.
				long offset = sts.getOffset() + a.getOffset();
				synchronized(m_mutex) {// m_stauEigenschaften könnte sich ändern
					long benötigteLänge = m_stauEigenschaften.getStauEndeOffset() - offset;
					rt = (int)(((float) val / (float)a.getLaenge()) * (float)benötigteLänge);
					debugAusgabe("Korrektur letzter Abschnitt " + a.getBezeichnung() + ":\n"
							+ "Stauende = " + m_stauEigenschaften.getStauEndeOffset() + " Offset STS = "
							+ sts.getOffset() + " Offset A = " + a.getOffset()
							+ " Offset = " + offset + " --> benötigt = " + benötigteLänge + "\n"
							+ "Möglich = " + val + " Länge = " + a.getLaenge() + "\n"
							+ "---> korrigiert: " + rt);
				}
			}
		}
		return rt;
	}

	/**
	 * Korrektur für den ersten Abschnitt -> nur ab Stauanfang berücksichtigen.
	 * @param a Erster Abschnitt
	 * @param val Berechneter Wert bisher = Kapazität
	 * @return Korrigierter Wert
	 * */
	private long korrekturErsterAbschnitt(final StrassenTeilSegmentAbschnitt a, final long val) {
		long rt = val;
		// A value of 0 stays 0, and a section without a segment is returned uncorrected.
		if (val != 0) {
			StrassenTeilSegment sts = a.getStrassenTeilSegment();
			if (sts != null) {
				// Uses the end of the section (STS offset + section offset + length), because the
				// first section only counts from the jam start up to its own end. Example: 2000 +
				// 500 + 1000 = 3500 with jam start 3200 gives 300, so val 60 over length 1000
				// becomes 18.
				long offset = sts.getOffset() + (a.getOffset() + a.getLaenge()); // Ende berücksichtigen
				synchronized(m_mutex) {// m_stauEigenschaften könnte sich ändern
					long ben = offset - m_stauEigenschaften.getStauAnfangOffset();
					rt = (int)(((float) val / (float)a.getLaenge()) * (float)ben);
					debugAusgabe("Korrektur erster Abschnitt " + a.getBezeichnung() + ":\n"
							+ "Stauanfang = " + m_stauEigenschaften.getStauAnfangOffset() + " Offset STS = "
							+ sts.getOffset() + " Offset A = " + a.getOffset()
							+ " Offset = " + offset + " --> benötigt = " + ben + "\n"
							+ "Möglich = " + val + " Länge = " + a.getLaenge() + "\n"
							+ "---> korrigiert: " + rt);
				}
			}
		}
		return rt;
	}

	/**
	 * Prüfspezifikation: Holen der Zwischenergebnisse für die jeweilige Berechnungsmethode.
	 * @return Liste mit den Zwischenergebnissen in der Reihenfolge der Berechnung
	 */
	public ArrayList<ZwischenErgebnisseAbschnitt> getZwischenErgebnisse() {
		// Returns a copy, so the caller's list is not affected when the next calculation replaces
		// the intermediate results.
		ArrayList<ZwischenErgebnisseAbschnitt> rt = new ArrayList<ZwischenErgebnisseAbschnitt>();
		synchronized (m_zweAbschnitte) {
			for (int i = 0; i < m_zweAbschnitte.size(); ++i) {
				rt.add(m_zweAbschnitte.get(i));
			}
		}

		return rt;
	}

}
