/*
 * Finds an accident that is active now and starts on an outer road segment of the decision point's
 * route pieces for one direction, and caches what the displays need: motorway number,
 * long-distance destination, and the names, exit number and labels of the nearest preceding TMC
 * junction. The constructor does this search, so it must run before unfallAnzeigeGenerieren. That
 * method matches each display of a cross-section to the decision point's accident templates by
 * their meaning. Each match becomes a switching image, either by filling the template's bracketed
 * placeholders from the cached fields or by building a pictogram.
 */
package de.aldenor.ste.netzweit.sg.schaltbildgenerierung;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.netzweit.sg.konfiguration.AeusseresStrassenSegment;
import de.aldenor.ste.netzweit.sg.konfiguration.AnzeigeQuerschnitt;
import de.aldenor.ste.netzweit.sg.konfiguration.Entscheidungspunkt;
import de.aldenor.ste.netzweit.sg.konfiguration.Konfiguration;
import de.aldenor.ste.netzweit.sg.konfiguration.RoutenStueck;
import de.aldenor.ste.netzweit.sg.konfiguration.StrassenSegment;
import de.aldenor.ste.netzweit.sg.konfiguration.WechselText;

import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class Unfallanzeige {
	private boolean _debug = false;

	/**
	 * Static, so each constructor call replaces the connection for every instance of this class.
	 */
	private static ClientDavConnection m_connection;

	Entscheidungspunkt m_ep;

	String m_fahrtrichtung;

	UnfallVerwaltung m_unfall;

	String m_tmcErsterName;

	String m_tmcKurzerName;

	String m_ausfahrtnummer;

	String m_autobahnnummer;

	String m_fernziel;

	String m_anschlusstellenbezeichnungen[];

	/**
	 * True only after the constructor found both an active accident and a TMC predecessor;
	 * otherwise it stays false.
	 */
	boolean m_unfall_aktiv;

	public Unfallanzeige(ClientDavConnection connection, Entscheidungspunkt EP, String fahrtrichtung, UnfallVerwaltung unfall) {

		m_connection = connection;
		m_unfall = unfall;
		m_ep = EP;

		m_fahrtrichtung = fahrtrichtung;

		// gueltige Routenstuecke in Fahrtrichtung
		Vector<SystemObject> RoutenStueckePidFahrtRichtung = EP.getParameterRoutenstueckeFuerHinweise()
				.getRoutenstuecke(fahrtrichtung);

		Konfiguration NetzKonfig = Konfiguration.getInstanz();
		HashMap<String, RoutenStueck> nbaRoutenStuecke = NetzKonfig.getRoutenStuecke();

		// With no route pieces for this direction every cached field stays null and the accident
		// flag stays false.
		if (RoutenStueckePidFahrtRichtung != null) {
			// Routenstücke
			for (int i = 0; i < RoutenStueckePidFahrtRichtung.size(); i++) {
				// Routenstück
				if (RoutenStueckePidFahrtRichtung.get(i).getPid() != null
						&& nbaRoutenStuecke.containsKey(RoutenStueckePidFahrtRichtung.get(i).getPid())
						&& nbaRoutenStuecke.get(RoutenStueckePidFahrtRichtung.get(i).getPid()).getStrassensegmente() != null) {
					if (_debug) {
						System.out.println("Unfallanzeige->  FahrtRichtung " + fahrtrichtung + " NbaRoutenStückPid " + nbaRoutenStuecke
								.get(RoutenStueckePidFahrtRichtung.get(i).getPid()).getPid());
					}
					Vector<StrassenSegment> strassensegmente = nbaRoutenStuecke.get(RoutenStueckePidFahrtRichtung.get(i).getPid())
							.getStrassensegmente();

					// Reset for each route piece that has segments; it becomes true only just
					// before the return below, so a failed search leaves it false.
					m_unfall_aktiv = false;

					for (int iUnfallEintrag = 0; iUnfallEintrag < strassensegmente.size(); iUnfallEintrag++) {
						if (strassensegmente.get(iUnfallEintrag).isÄußeresStraßenSegment()) {
							if (_debug) {
								System.out.println("Unfallanzeige->  Strassensegment - Pid " + strassensegmente.get(iUnfallEintrag).getPid());
							}
							// für das äußere Straßensegment mit Unfallanfang wird der TMC-Vorgänger gesucht,
							// Autobahnnummer und Fernziel kommen aus dem gefundenen Segment

							UnfallAuswertung unfall1;
							// Only the non-null result matters here; the accident's own data is
							// not used further.
							if ((unfall1 = pruefeUnfallanfang(strassensegmente.get(iUnfallEintrag).getPid())) != null) {
								if (_debug) {
									System.out.println("Unfallanzeige->  Baustelle auf Strassensegment - Pid " + strassensegmente
											.get(iUnfallEintrag).getPid());
								}
								AeusseresStrassenSegment aeussereStrasse =
										NetzKonfig.getÄußeresStraßenSegment(strassensegmente.get(iUnfallEintrag).getPid());

								if (aeussereStrasse != null) {
									String primaerOrt = aeussereStrasse.getPidTmcPrimaererOrt();
									String fahrtrichtungTmc = aeussereStrasse.getTmcRichtung();
									// Set before the predecessor search, so if that search fails
									// these keep the values of a segment without a found junction
									// until a later segment overwrites them.
									m_autobahnnummer = aeussereStrasse.getAutobahnNummer();
									m_fernziel = aeussereStrasse.getFernziel();
									if (_debug) {
										System.out.println("Unfallanzeige->  TMC Location in Fahrtrichtung: " + primaerOrt + " Fahrtrichtung: "
												+ fahrtrichtungTmc);
									}
									// Die Ausfahrt muss ermittelt werden
									TmcLocationHinweis tmcVorgaenger = sucheTmcVorgaenger(primaerOrt, fahrtrichtungTmc);
									// If no junction is found within the search limit, the scan
									// continues with the next segment.
									if (tmcVorgaenger != null) {
										m_tmcErsterName = tmcVorgaenger.getErsterName();
										m_tmcKurzerName = tmcVorgaenger.getKurzName();
										m_ausfahrtnummer = tmcVorgaenger.getAusfahrtNr();
										m_anschlusstellenbezeichnungen = tmcVorgaenger.getBezeichnungen();

										if (_debug) {
											System.out.println("Unfallanzeige-> Baustelle hinter " + m_ausfahrtnummer + " " + m_tmcErsterName);
										}
										m_unfall_aktiv = true;
										// The first hit in route-piece order, then segment order,
										// decides the cached values; later segments are not
										// examined.
										return;
									}

								} else {
									System.err.println("Unfallanzeige->  Kein äusseres Strassensegment für: " + strassensegmente.get(
											iUnfallEintrag).getPid() + " gefunden ");
								}
							}
						}
					}
				}
			}
		}

	}

	// Bestimmt die Unfallanzeigen und generiert diese
	public void unfallAnzeigeGenerieren(
			Entscheidungspunkt EP,
			AnzeigeQuerschnitt Querschnitt,
			String fahrtrichtung,
			HashMap<String, ParameterEntscheidungspunkt.Schaltbild> hashSchaltbilder) {

		// Results are collected here first so that hashSchaltbilder stays unchanged when any
		// display fails to produce an image.
		HashMap<String, ParameterEntscheidungspunkt.Schaltbild> gefundeneSchaltbilder = new HashMap<String, ParameterEntscheidungspunkt.Schaltbild>();

		// alle Anzeigen des Querschnitts in der Fahrtrichtung
		Vector<String> AnzeigenPid = Querschnitt.getAnzeigePidEinerFahrtrichtung(fahrtrichtung);

		for (int i = 0; i < AnzeigenPid.size(); i++) {

			// Bedeutung der Anzeige wird benötigt, um Template Eintrag zu finden
			String Bedeutung = Querschnitt.getAnzeigenBedeutung(AnzeigenPid.get(i));

			Vector alleTemplates = EP.getUnfallanzeigeTemplate();

			// finde Template mit passender Anzeigenbedeutung
			for (int j = 0; j < alleTemplates.size(); j++) {
				// Matching is case-insensitive; if several templates share a meaning, the later
				// one replaces the earlier image for the same display.
				if (((ParameterHinweisTemplates.EntscheidungspunktTemplate)alleTemplates.get(j)).getAnzeigenbedeutung().equalsIgnoreCase(Bedeutung)) {

					if (_debug) {
						System.out.println("Unfallanzeige->  AQ: " + Querschnitt.getPid() + " Anzeige: " + AnzeigenPid.get(i)
										+ " Fahrtrichtung: " + fahrtrichtung + " Bedeutung: " + Bedeutung + " Inhalt: " + ((ParameterHinweisTemplates.EntscheidungspunktTemplate)alleTemplates
														.get(j)).getInhalt());
					}

					ParameterEntscheidungspunkt.Schaltbild Schaltbild = ermittleSchaltbild(AnzeigenPid.get(i), Bedeutung,
							((ParameterHinweisTemplates.EntscheidungspunktTemplate)alleTemplates.get(j)).getInhalt());
					if (Schaltbild == null) {
						// A single failed image ends the whole generation and discards images
						// already found for other displays.
						return;
					}

					gefundeneSchaltbilder.put(AnzeigenPid.get(i), Schaltbild);
				}
			}
		}

		if (gefundeneSchaltbilder != null) {

			// gefundene Schaltbilder übernehmen
			for (String anzeigePid: gefundeneSchaltbilder.keySet()) {
				// Existing entries for the same display pid in the caller's map are overwritten.
				hashSchaltbilder.put(anzeigePid, gefundeneSchaltbilder.get(anzeigePid));
			}
		}
	}

	// Erzeuge das passende Schaltbild mit dem Inhalt
	private ParameterEntscheidungspunkt.Schaltbild ermittleSchaltbild(String AnzeigePid, String Bedeutung, String Inhalt) {
		// Textzeile?
		if (Bedeutung.contains("Textzeile")) {
			// Texte und Variablen heraussuchen
			int i = 0;
			// Splits Inhalt into literal text and bracketed variables, e.g. "Ab
			// [Anschlussstellennummer] frei" gives "Ab ", "[Anschlussstellennummer]", " frei".
			// There is room for one part per character.
			String[] teile = new String[Inhalt.length() + 1];

			// Starts the first part as an empty string so that appending does not produce the text
			// "null" at its front.
			teile[i] = "";

			for (int h = 0; h < Inhalt.length(); h++) {

				// A '[' at position 0 stays in part 0, which is empty anyway. For "[A][B]" this
				// yields "[A]" and "[B]" with no empty part between them.
				if (Inhalt.charAt(h) == '[' && h > 0) {

					i++;
					teile[i] = "";

				}

				// Starts a new literal part after a closing bracket. When ']' is directly followed
				// by '[', only the check above splits, so no empty part is created.
				if (h > 0 && Inhalt.charAt(h - 1) == ']' && Inhalt.charAt(h) != '[') {

					i++;
					teile[i] = "";

				}

				// Empty content leaves a single empty part, which is then passed on as literal
				// text.
				teile[i] += Inhalt.charAt(h);

			}

			// erzeuge die Wechseltexte
			String[] zeilen = new String[100];

			// Running index into zeilen; each builder below receives it and its return value
			// replaces it.
			int nummer = 0;

			DynamischerWechseltextGenerator temp = new DynamischerWechseltextGenerator();

			// Unused trailing slots of teile are null and are skipped by the check below.
			for (int h = 0; h < teile.length; h++) {

				if (teile[h] != null) {
					// A literal part can never contain '[' because every '[' after position 0
					// starts a new part. Bracketed parts that match none of the five names below
					// are dropped without output.
					if (teile[h].contains("[")) {
						// Dynamischer Text / Variable -> untersuchen
						if (teile[h].equalsIgnoreCase("[Autobahnnummer]")) {
							if (_debug) {
								System.out.println("Unfallanzeige Autobahnnummer: Anzeige: " + AnzeigePid + " Index: " + h + " " + teile[h]
										+ " index: " + nummer);
							}

							// Autobahnnummer
							nummer = temp.bildeDynamischeAutobahnnummerNeu(m_autobahnnummer, zeilen, nummer);
						}

						if (teile[h].equalsIgnoreCase("[Fernziel]")) {
							if (_debug) {
								System.out.println(
										"Unfallanzeige Autobahnnummer: Anzeige: " + AnzeigePid + " Index: " + h + " " + teile[h] + " index: "
												+ nummer);

							}

							nummer = temp.bildeDynamischesFernzielNeu(AnzeigePid, m_fernziel, zeilen, nummer);
						}

						if (teile[h].equalsIgnoreCase("[Anschlussstellennummer]")) {
							if (_debug) {
								System.out.println(
										"Unfallanzeige Anschlussstellennummer: Anzeige: " + AnzeigePid + " Index: " + h + " " + teile[h]
												+ " index: " + nummer);

							}

							// Anschlussstellennummer
							nummer = temp.bildeDynamischeAnschlussstellennummerNeu(m_ausfahrtnummer, zeilen, nummer);
						}

						if (teile[h].equalsIgnoreCase("[Anschlussstellenname]")) {
							if (_debug) {
								System.out.println(
										"Unfallanzeige Anschlussstellenname: Anzeige: " + AnzeigePid + " Index: " + h + " " + teile[h]
												+ " index: " + nummer);

							}

							// Both the first and the short TMC name are passed, so the generator
							// can choose between them.
							nummer = temp.bildeDynamischeAnschlussstellennameNeu(AnzeigePid, m_tmcErsterName, m_tmcKurzerName, zeilen, nummer);
						}

						if (teile[h].equalsIgnoreCase("[Anschlussstellenbezeichnung]")) {
							if (_debug) {
								System.out.println(
										"Unfallanzeige Anschlussstellenname: Anzeige: " + AnzeigePid + " Index: " + h + " " + teile[h]
												+ " index: " + nummer);

							}

							nummer = temp.bildeDynamischeAnschlussstellenbezeichnungNeu(
									AnzeigePid,
									m_anschlusstellenbezeichnungen,
									zeilen,
									nummer);
						}

					} else {
						if (_debug) {
							System.out.println(
									"Unfallanzeige Wechseltext: Anzeige: " + AnzeigePid + " Index: " + h + " " + teile[h] + " index: " + nummer);

						}

						// Wechseltext
						nummer = temp.bildeDynamischerText(AnzeigePid, teile[h], zeilen, nummer);

					}
				}
			}

			// The debug output lists only the filled slots of zeilen, with their indices.
			if (_debug) {
				for (int k = 0; k < zeilen.length; k++) {
					if (zeilen[k] != null) {
						System.out.println("Unfallanzeige-> Index: " + k + " " + zeilen[k]);
					}
				}
			}

			// Wechseltext generieren
			WechselText anzeigeText = temp.umsetzung(Konfiguration.getInstanz().getAnzeigetyp(AnzeigePid), zeilen);

			// A null conversion falls through to return null, which makes the caller abandon all
			// images.
			if (anzeigeText != null) {
				// No second argument and the state "undefiniert" are passed along with the built
				// text.
				return temp.bildeSchaltbild(anzeigeText, null, "undefiniert");
			}

		} else if (Bedeutung.contains("PiktogrammZusatz1")) {
			// Checked only when the meaning does not contain "Textzeile", so a meaning containing
			// both is handled as text.
			return ermittlePiktogramm(AnzeigePid, Inhalt);
		}
		// Also reached for meanings that contain neither keyword.
		return null;
	}

	// Erzeuge das Piktogramm
	private ParameterEntscheidungspunkt.Schaltbild ermittlePiktogramm(String AnzeigePid, String Inhalt) {
		// Nur den Piktogrammnamen mittels Substring Methode herauslösen
		Inhalt = Inhalt.substring(11, Inhalt.length() - 1);
		// The substring above drops the first eleven characters and the last one, so content
		// shorter than twelve characters makes substring throw.
		DynamischerWechseltextGenerator temp = new DynamischerWechseltextGenerator();
		return temp.bildePiktogramm(AnzeigePid, Inhalt);

	}

	// Falls im EP Template ein Texteintrag steht muss dieser als Inhalt in ein Schaltbild umgewandelt werden
	private ParameterEntscheidungspunkt.Schaltbild ermittleTextzeile(String AnzeigePid, String Inhalt) {

		// Unlike ermittleSchaltbild, this passes the whole content to the generator without
		// splitting it into placeholders.
		DynamischerWechseltextGenerator temp = new DynamischerWechseltextGenerator();
		return temp.bildeDynamischerWechseltext(AnzeigePid, Inhalt);
	}

	/**
	 * Getter für die Anschlussstellennummer
	 * @return Name der Anschlussstellennummer
	 */
	public String getAusfahrtnummer() {
		// Null until the constructor has found a TMC predecessor.
		return m_ausfahrtnummer;
	}

	/**
	 * Getter für den ersten Namen
	 * @return Name des ersten Namens
	 */
	public String getTmcErsterName() {
		return m_tmcErsterName;
	}

	/**
	 * Prüfe ob der Unfall gerade aktiv ist (bei true), dann wird der Unfall angezeigt
	 * @return true wenn ein Unfall aktiv ist und angezeigt werden muss
	 */
	public boolean unfallAktiv() {
		// Reflects only the search done in the constructor; it is not recomputed later.
		return m_unfall_aktiv;
	}

	/**
	 * Suche den Vorgänger für den übergebenen Ort in Fahrtrichtung
	 * 
	 * @param primaerOrt Der Ort vor dem der Vorgänger gesucht wird
	 * @param fahrtrichtungTmc Die Richtung des Vorgängers
	 * @return den gefundenen Vorgänger oder null
	 */
	private TmcLocationHinweis sucheTmcVorgaenger(String primaerOrt, String fahrtrichtungTmc) {
		TmcLocationHinweis tmcLocationHinweis;
		// Limits the walk: iz is decremented before each test, so the loop body runs at most 20
		// times (iz 19 down to 0).
		int iz = 20;

		TmcLocationHinweisVerwaltung tmcQuelle = Schaltbildgenerierung.getTmcLocationHinweisVerwaltung();

		// The walk begins at the predecessor of the primary location, so the primary location
		// itself is never tested.
		String VorgaengerPid = tmcQuelle.getTmcLocationHinweis(primaerOrt).getPidVorgaenger(fahrtrichtungTmc);

		do {
			iz--;
			tmcLocationHinweis = tmcQuelle.getTmcLocationHinweis(VorgaengerPid);
			if (_debug) {
				System.out.println("Stauanzeige->  TMC Location Vorgänger: " + tmcLocationHinweis.getPid() + " Ortstyp: " + tmcLocationHinweis
						.getOrtsTyp());
			}

			// Ist der Vorgänger ein Autobahnkreuz, -dreieck, eine Anschlussstelle, Aus- oder Einfahrt
			if (tmcLocationHinweis.getOrtsTyp().contains("Autobahnkreuz")
					|| tmcLocationHinweis.getOrtsTyp().contains("Autobahndreieck")
					|| tmcLocationHinweis.getOrtsTyp().contains("Autobahnanschlussstelle")
					|| tmcLocationHinweis.getOrtsTyp().contains("Autobahnausfahrt")
					|| tmcLocationHinweis.getOrtsTyp().contains("Autobahneinfahrt")) {
				
				// Returns the first predecessor whose place type contains one of the five junction
				// or ramp keywords.
				return tmcLocationHinweis;

			}


			// Looks up the current hint again to step one location further back in the same TMC
			// direction.
			VorgaengerPid = tmcQuelle.getTmcLocationHinweis(VorgaengerPid).getPidVorgaenger(fahrtrichtungTmc);

		} while (iz != 0);

		// Reached after 20 predecessors without a junction type.
		return null;
	}

	/**
	 * Prüfe ob ein aktueller Unfall beim übergebenen StrassenSegment beginnt
	 * @param pidUnfallanfang Pid des Straßensegments
	 * @return die Unfallauswertung des dort beginnenden Unfalls oder null
	 */
	private UnfallAuswertung pruefeUnfallanfang(String pidUnfallanfang) {
		// für alle bekannten Unfälle
		HashMap<String, UnfallAuswertung> unfallSituationen = m_unfall.getUnfall();

		// Taken once, so every accident is compared against the same instant.
		long currentTime = new Date().getTime();

		if (unfallSituationen != null) {
			for (String pidUnfall: unfallSituationen.keySet()) {
				// Accidents without a start time are never treated as active.
				if (unfallSituationen.get(pidUnfall).getUnfallSituationsEigenschaften().getStartZeit() != null) {

					long start = unfallSituationen.get(pidUnfall).getUnfallSituationsEigenschaften().getStartZeit().getTime();

					long parameterDauer = unfallSituationen.get(pidUnfall).getUnfallSituationsEigenschaften().getDauer();

					// The window is inclusive at both ends and the duration is added straight to
					// the millisecond start. For example, start 1000 and duration 500 count as
					// active for any current time from 1000 to 1500.
					if (start <= currentTime && start + parameterDauer >= currentTime) {

						StrassenSegment unfallAnfang = unfallSituationen.get(pidUnfall).getUnfallSituationsEigenschaften().getUnfallAnfang();

						if (unfallAnfang != null) {
							// nur ein Unfall, der an diesem äußeren Straßensegment beginnt, wird geliefert
							if (unfallAnfang.getPid().equalsIgnoreCase(pidUnfallanfang)) {
								return unfallSituationen.get(pidUnfall);
							}
						}
					}

				}
			}
		}
		// Returned when there are no accidents or when none is active and starts on this segment.
		return null;
	}

}
