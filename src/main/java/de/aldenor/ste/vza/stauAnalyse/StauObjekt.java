/*
 * Models one traffic jam as an ordered list of jam indicators, with the upstream start at index 0
 * and the downstream end last, plus a map from indicator pid to a timed active state. Callers feed
 * candidate indicators through stauindikatorenAktualisieren and
 * stauindikatorenNachPrognoseAktualisieren, and prüfeListe trims inactive ends and splits the list
 * at long or expired gaps, handing split-off indicators back through the caller's list.
 * situationsEigenschaftenAktualisieren and prognoseWertePrüfen turn the list into road segments
 * with start and end offsets, and bestimmeStauLaenge derives the jam length from them. Thresholds
 * come from a parameter ResultData guarded by m_syncParameter and replaced through the StauAnalyse
 * listener that the constructor registers.
 */
package de.aldenor.ste.vza.stauAnalyse;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.vza.lib.SituationsEigenschaften;
import de.aldenor.ste.mpa.lib.StrassenSegment;
import de.aldenor.ste.vza.lib.StrassenTeilSegment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class StauObjekt implements IStauAnalyse {

	/**
	 * Supplies the data model and the current time stamps passed to setZustand.
	 */
	private ClientDavConnection m_connection;

	/**
	 * Static, so every instance shares it, and each new instance overwrites it with its own
	 * connection's data model.
	 */
	private static DataModel m_dataModel;

	/**
	 * Current geometry of the jam; set to null by situationsEigenschaftenAktualisieren when the
	 * list is empty.
	 */
	private SituationsEigenschaften m_situationsEigenschaften = null;

	/**
	 * Length in the same unit as segment lengths and offsets, recomputed by bestimmeStauLaenge
	 * whenever the geometry changes.
	 */
	private long m_staulaenge;

	/**
	 * Set to false at the start of each prognoseWertePrüfen; situationsEigenschaftenAktualisieren
	 * reads it to decide whether the start offset moves downstream or upstream by half the margin.
	 */
	private boolean m_stauindikatorFreierVerkehr;

	/**
	 * Set when prognoseWertePrüfen moves the start upstream; cleared when the forecast is zero or
	 * less or the jam is shortened.
	 */
	private boolean m_stauNachPrognoseVerlaengert;

	/**
	 * Index 0 is the upstream start and the last element is the downstream end; front insertions
	 * extend against the direction of travel and appends extend with it.
	 */
	private Vector<Stauindikator> m_listeStauindikator;

	/**
	 * Membership tests (hasStauindikator) use this map rather than the list, so an indicator can
	 * count as known while it is absent from the list.
	 */
	private HashMap<String, StauindikatorInStau> m_stauindikator = new HashMap<String, StauindikatorInStau>();

	/**
	 * Read and written only inside m_syncParameter blocks.
	 */
	private ResultData m_parameter;

	private StrassenTeilSegment m_libSts;

	private StrassenSegment m_ss;


	/**
	 * Lock for m_parameter alone; the list and map are not guarded by it.
	 */
	private Object m_syncParameter = new Object();

	private String m_pid;

	private String m_name;

	private boolean m_verlaengerungBisEngstelle = false;

	/**
	 * Registers this object with StauAnalyse so that parameter updates arrive through
	 * updateParameterStauAnalyse; removeListener undoes the registration.
	 */
	public StauObjekt(ClientDavConnection connection, ResultData parameter, String pid) {
		m_connection = connection;
		m_dataModel = m_connection.getDataModel();
		m_pid = pid;
		synchronized (m_syncParameter) {
			m_parameter = parameter;
		}
		m_libSts = StauAnalyse.libStraßenTeilSegmente();
		m_ss = m_libSts.libStraßenSegment();
		m_listeStauindikator = new Vector<Stauindikator>();
		StauAnalyse.addListener(this);
	}

	/**
	 * Prepends the stretch between the jam start and the first forecast indicator when every
	 * indicator in between is already congested. Expects a non-empty list and a non-empty siHinzu,
	 * since it reads firstElement and get(0). Example: the list starts at A, A's predecessors are
	 * P1, P2, and siHinzu[0] is X, the predecessor of P2. If P1 and P2 are congested, the result
	 * is [X, P2, P1, A, ...]. Returns true when anything was added.
	 */
	public boolean stauindikatorenNachPrognoseAktualisieren(List<Stauindikator> siHinzu, long staulaengePrognose) {
		boolean siHinzugefuegt = false;

		// Runs only when the forecast length is below AbstandStau in centimetres; without
		// parameter data the threshold is -1.
		if (staulaengePrognose < getParameterAbstandStauZentimeter()) {
			Stauindikator siZuListe = m_listeStauindikator.firstElement();

			// Iterating a copy lets the loop remove each added indicator from the caller's siHinzu
			// without shifting the indices it walks.
			Vector<Stauindikator> siTemp = new Vector<Stauindikator>();
			siTemp.addAll(siHinzu);

			if (siTemp != null) {
				Stauindikator siLast = siTemp.get(0);
				Stauindikator siEnd = null;
				siEnd = siZuListe;

				// entgegen der Fahrtrichtung pruefen, ob alle SI bis zum ersten hinzuzufuegenden gestaut sind
				while (true) {
					// This first pass only checks; nothing is added until the whole stretch
					// upstream of the first indicator is confirmed congested.
					siEnd = siEnd.getSiVorgänger();

					// Reaching the end of the predecessor chain is handled like reaching the
					// target, so the second pass still runs.
					if (siEnd == null || siEnd.getPid().equals(siLast.getPid())) {
						siEnd = siZuListe;

						while (true) {
							siEnd = siEnd.getSiVorgänger();

							if (siEnd == null || siEnd.getPid().equals(siLast.getPid())) {

								// Each indicator goes to the front in turn, so siHinzu [X, Y] ends
								// up as [Y, X, ...].
								for (int i = 0; i < siTemp.size(); i++) {
									Stauindikator si = siTemp.get(i);

									System.out.println(m_pid + " Stauindikator '" + si.getPid() +
										"' aufgrund der Stauprognose hinzufügen");

									addStauindikatorToListFirst(si);
									si.setVerlaengerungPrognose(true);
									setZustand(si.getPid(), true, m_connection.getTime());
									// Removing the indicator from the caller's list tells the
									// caller that this jam has taken it.
									siHinzu.remove(si);
									siHinzugefuegt = true;
								}
								break;
							}
							System.out.println(m_pid + " " + siEnd.getPid() +
								" Aufgrund der Stauprognose am Stauanfang entgegen der Fahrtrichtung in Liste aufnehmen");
							addStauindikatorToListFirst(siEnd);
							siEnd.setVerlaengerungPrognose(true);
							setZustand(siEnd.getPid(), true, m_connection.getTime());
							siHinzugefuegt = true;
						}
						break;
					}

					if (siEnd.hasStauindikatorZustandStau()) {
						continue;
					} else {
						System.out.println(m_pid + " Stauindikator '" + siEnd.getPid() +
							"' nicht gestaut, Zusammenlegung abbrechen!");
						break;
					}
				}
			}
		}
		return siHinzugefuegt;
	}

	/**
	 * Removals come first: every indicator in siLoeschen that is known in the state map is set
	 * inactive, which starts its separation timeout, and it is taken out of siLoeschen. Then each
	 * candidate in siHinzu on the same road and direction as the first listed indicator is joined
	 * to the jam when a direct neighbour is known, congested and closer than AbstandNachbar in
	 * centimetres. The return value is true after any removal or addition.
	 */
	public boolean stauindikatorenAktualisieren(List<Stauindikator> siHinzu, List<Stauindikator> siLoeschen) {
		boolean siHinzugefuegt = false;

		if (siLoeschen != null) {
			for (int i = 0; i < siLoeschen.size(); i++) {
				Stauindikator si = siLoeschen.get(i);

				if (hasStauindikator(si.getPid())) {
					setZustand(si.getPid(), false, m_connection.getTime());
					siLoeschen.remove(i);
					// Stepping the index back compensates for the removal, so the next element is
					// not skipped.
					i--;
					siHinzugefuegt = true;
				}
			}
		}

		if (siHinzu != null) {
			// With an empty list, road and direction are null, so no candidate matches and nothing
			// is added.
			String strasseStauobjekt = bestimmeStraßeZuStauindikator();
			String richtungStauobjekt = bestimmeRichtungStauindikator();

			for (int i = 0; i < siHinzu.size(); i++) {
				Stauindikator si = siHinzu.get(i);
				boolean strassengleich = false;
				boolean richtunggleich = false;
				String STsTemp = m_libSts.getStraßeZuStraßenTeilSegment(si.getPidSts());
				if (strasseStauobjekt != null && STsTemp != null && strasseStauobjekt.compareTo(STsTemp) == 0) {
					strassengleich = true;
				}
				String richtungTemp = m_libSts.getRichtungStraßenTeilSegment(si.getPidSts());
				if (richtungStauobjekt != null && richtungTemp != null && richtungStauobjekt.compareTo(richtungTemp) == 0) {
					richtunggleich = true;
				}

				if (strassengleich && richtunggleich) {
					Stauindikator siVor = si.getSiVorgänger();
					Stauindikator siNach = si.getSiNachfolger();

					if (siVor != null && hasStauindikator(siVor.getPid()) && siVor.hasStauindikatorZustandStau()) {
						// siVor is si's direct predecessor, so the walk takes one step and yields
						// si's own distance to its predecessor. Example: AbstandNachbar 500 gives
						// a threshold of 50000, so a distance of 30000 qualifies.
						long abstandZentimeter = bestimmeAbstandVor(si, siVor);

						if (abstandZentimeter < getParameterAbstandNachbarZentimeter()) {
							System.out.println(m_pid + " si " + si.getPid() + " siVor " + siVor.getPid() +
									" abstand " + abstandZentimeter);

							System.out.println(m_pid + " si " + si.getPid() + " Straße " + STsTemp + " Richtung " + richtungTemp +
							" Am Stauobjektende Nach Stauwurzel in Fahrtrichtung hinzufügen");

							if (siNach == null) {
								addStauindikatorToList(si);
							} else {

								if (!m_listeStauindikator.contains(si)) {
									// Inserting at siNach's index places si directly upstream of
									// its successor, which shifts siNach one position downstream.
									int index = m_listeStauindikator.indexOf(siNach);

									if (index != -1) {
										System.out.println("Stauindikator " + siVor.getPid() + " an Index " + index + " in Liste einfügen ");
										m_listeStauindikator.add(index, si);
									} else {
										addStauindikatorToList(si);
									}
								}
							}

							setZustand(si.getPid(), true, m_connection.getTime());

							siHinzu.remove(i);
							i--;
							siHinzugefuegt = true;
							// Skips the successor branch so that a candidate already joined is not
							// inserted a second time.
							continue;
						}
					}
					// Otherwise tries the upstream end through the successor, inserting after the
					// predecessor or at the front.
					if (siNach != null && hasStauindikator(siNach.getPid()) && siNach.hasStauindikatorZustandStau()) {
						long abstandZentimeter = bestimmeAbstandNach(si, siNach);
						if (abstandZentimeter < getParameterAbstandNachbarZentimeter()) {
							System.out.println(m_pid + " si " + si.getPid() + " siNach " + siNach.getPid() +
									" abstand " + abstandZentimeter);

							System.out.println(m_pid + " si " + si.getPid() + " Straße " + STsTemp + " Richtung " + richtungTemp +
							" Am Stauobjektanfang entgegen der Fahrtrichtung hinzufügen");

							if (siVor == null) {
								addStauindikatorToListFirst(si);
							} else {
								if (!m_listeStauindikator.contains(si)) {
									int index = m_listeStauindikator.indexOf(siVor);

									if (index != -1) {
										System.out.println("Stauindikator " + siNach.getPid() + " an Index " + index + " in Liste einfügen ");
										// index + 1 places si directly downstream of its
										// predecessor.
										m_listeStauindikator.add(index + 1, si);
									} else {
										addStauindikatorToListFirst(si);
									}
								}
							}

							setZustand(si.getPid(), true, m_connection.getTime());

							siHinzu.remove(i);
							i--;
							siHinzugefuegt = true;
						}
					}
				}
			}
		}
		return siHinzugefuegt;
	}

	/**
	 * Walks sub-segments through bestimmeVorgänger or bestimmeNachfolger, which skip sub-segments
	 * without a measurement point, until a pid known in the state map is found. Any direction
	 * other than "vorgaenger" or "nachfolger" yields null, and so does the end of the chain.
	 */
	private String sucheNaechstenSiImStauobjekt(String sts, String richtung) {
		String next = null;
		if (richtung.compareTo("vorgaenger") == 0) {
			next = bestimmeVorgänger(sts);
		}
		if (richtung.compareTo("nachfolger") == 0) {
			next = bestimmeNachfolger(sts);
		}

		if (next != null) {
			if (hasStauindikator(next)) {
				return next;
			}
			return sucheNaechstenSiImStauobjekt(next, richtung);
		} else {
			return null;
		}
	}

	/**
	 * Same walk along the indicators' own predecessor or successor links, returning the first
	 * indicator whose pid is in the state map, or null at the end of the chain.
	 */
	private Stauindikator sucheNaechstenSiImStauobjekt(Stauindikator si, String richtung) {
		Stauindikator next = null;
		if (richtung.compareTo("vorgaenger") == 0) {
			next = si.getSiVorgänger();
		}
		if (richtung.compareTo("nachfolger") == 0) {
			next = si.getSiNachfolger();
		}

		if (next != null) {
			if (hasStauindikator(next.getPid())) {
				return next;
			}
			return sucheNaechstenSiImStauobjekt(next, richtung);
		} else {
			return null;
		}
	}

	/**
	 * Removes candidates already listed, trims inactive indicators from both ends, and then scans
	 * from the downstream end toward the start, collecting runs of inactive indicators as gaps. A
	 * gap splits the jam when its summed length exceeds AbstandKeinStau in centimetres, or when
	 * any gap member's timed state has expired or its quality is below the threshold. On a split,
	 * the gap and everything upstream of it leave the list and map, and their congested,
	 * good-quality members go into siHinzu for the caller. Returns true when anything changed.
	 */
	public boolean prüfeListe(List<Stauindikator> siHinzu) {

		List<String> zwischenListe = new Vector<String>();
		int luecke = 0;
		boolean zuMuell = false;
		boolean aktualisieren = false;
		long abstandZentimeter = 0;

		korrekturListeHinzu(siHinzu);


		// Each trim returns 1 after a removal, which is turned into the boolean change flag here.
		aktualisieren |= löscheInaktivListenAnfang(siHinzu) == 1;
		aktualisieren |= löscheInaktivListenEnde(siHinzu) == 1;

		System.out.println(m_pid + " prüfeListe -> SiImStauobjekt" + " " + m_listeStauindikator + " SiHinzu " + siHinzu);

		// The copy keeps indices stable while the loop removes entries from m_listeStauindikator.
		Vector<Stauindikator> liste = copyStauindikatorListe();

		// von hinten nach vorne nach Luecken aus inaktiven SI suchen
		for (int i = liste.size() - 1; i >= 0; i--) {
			Stauindikator si = liste.get(i);
			// An indicator with no map entry counts as inactive here.
			if (isAktivAbstandGroß(si.getPid()) != true) {
				luecke = 1;
				zuMuell = false;
				// The sum covers the current gap only; it is reset at the end of a gap.
				abstandZentimeter += si.getAbstandVorgänger();
				System.out.println("Luecke -> " + si + " längeLuecke " + abstandZentimeter);
				zwischenListe.add(si.getPid());
			} else {
				// Runs only while a split is pending; congested indicators not yet in siHinzu are
				// added to it.
				if (zuMuell) {
					if (si.hasStauindikatorZustandStau() && !siHinzu.contains(si)) {
						siHinzu.add(si);
					}
					System.out.println("Liste der abgetrennten SI " + siHinzu);
					aktualisieren = true;
				}
				if (luecke == 1) {
					int siAnfang = 0;
					// Finds the index of the first gap member met in the scan, which is the most
					// downstream member of the gap.
					for (int x = liste.size() - 1; x >= 0; x--) {
						Stauindikator sTemp = liste.get(x);
						if (sTemp.getPid().equals(zwischenListe.get(0))) {
							siAnfang = x;
							break;
						}
					}

					System.out.println("Luecke -> längeLuecke " + abstandZentimeter + " Parameter Abstand " + getParameterAbstandKeinStauZentimeter());

					if (abstandZentimeter > getParameterAbstandKeinStauZentimeter()) {
						for (int x = 0; x < zwischenListe.size(); x++) {
							System.out.println("inaktive SI der Lücke löschen " + zwischenListe.get(x));
							m_stauindikator.remove(zwischenListe.get(x));
							aktualisieren = true;
						}
						zuMuell = true;
					} else {
						for (int x = 0; x < zwischenListe.size(); x++) {
							Stauindikator sTemp = getStauindikator(zwischenListe.get(x));

							if (isAktivAbstandGering(zwischenListe.get(x), m_connection.getTime()) != true
									|| sTemp.getGüteStau() < getParameterGrenzwertGüte()) {
								System.out.println("Trennung zeitlich/Güte -> Lücke löschen " + zwischenListe.get(x)
										+ " Güte " + sTemp.getGüteStau());
								m_stauindikator.remove(zwischenListe.get(x));
								aktualisieren = true;
								zuMuell = true;

							}
						}
					}

					if (zuMuell) {
						// Example: indices 0 to 5, with 3 and 4 inactive and 5 and 2 active, give
						// siAnfang 4 and a gap size of 2. Indices 0 to 2 may go to siHinzu,
						// indices 0 to 4 leave the list, and only index 5 stays.
						for (int x = liste.size() - 1; x >= 0; x--) {
							Stauindikator sTemp = liste.get(x);
							if (x <= (siAnfang - zwischenListe.size()) &&
								sTemp.getGüteStau() > getParameterGrenzwertGüte() && sTemp.hasStauindikatorZustandStau()) {
								System.out.println("trennung si in Liste siHinzu aufnehmen" +
										" k " + x + " startindex " + siAnfang + " " + sTemp.getPid());
								if (!siHinzu.contains(sTemp)) {
									siHinzu.add(sTemp);
								}
							}
							if (x <= siAnfang) {
								System.out.println("trennung si aus Liste löschen" + " k " + x + " " + sTemp.getPid());
								m_listeStauindikator.remove(sTemp);
								m_stauindikator.remove(sTemp.getPid());
							}
						}
					}

					// Resets the gap state so that the next run of inactive indicators is measured
					// on its own.
					luecke = 0;
					zwischenListe.clear();
					abstandZentimeter = 0;
				}
			}
		}
		return aktualisieren;
	}

	/**
	 * Drops every candidate that is already in the list, using equals through contains.
	 */
	private void korrekturListeHinzu(List<Stauindikator> siHinzu) {
		if (m_listeStauindikator != null) {
			for (int i = 0; i < m_listeStauindikator.size(); i++) {
				Stauindikator si = m_listeStauindikator.get(i);
				if (siHinzu.contains(si)) {
					siHinzu.remove(si);
				}
			}
		}
	}

	/**
	 * Adjusts the situation start so the jam length follows the forecast. If the current length
	 * exceeds the forecast, upstream segments are removed and the start is set to the first
	 * indicator's measurement offset. If it falls short, the start moves upstream by the
	 * difference, within the current segment or across predecessor segments, but not past the
	 * first indicator's predecessor. Returns false unchanged when there is no situation or it has
	 * no segments. Needs a non-empty list whenever the length and the forecast differ.
	 */
	public boolean prognoseWertePrüfen(List<Stauindikator> liste, long staulaengePrognose) {
		boolean aktualisieren = false;
		m_stauindikatorFreierVerkehr = false;

		if (m_situationsEigenschaften == null) {
			return aktualisieren;
		}
		if (m_situationsEigenschaften.getStraßenSegment().size() == 0) {
			return aktualisieren;
		}

		// A forecast of zero or less withdraws every indicator that was added only because of the
		// forecast.
		if (staulaengePrognose <= 0) {
			stauindikatorZustandPrognoseLoeschen(liste);
			setStauNachPrognoseVerlaengert(false);
		}

		m_staulaenge = bestimmeStauLaenge(m_situationsEigenschaften);

		System.out.println(m_pid + " " + m_situationsEigenschaften);
		System.out.println(m_pid + " prognoseWertePrüfen ->" + " Staulänge " + m_staulaenge + " staulängePrognose " + staulaengePrognose);

		if (m_staulaenge > staulaengePrognose) {
			stauindikatorZustandPrognoseLoeschen(liste);

			Stauindikator siMax = m_listeStauindikator.firstElement();
			String ssSiStart = siMax.getPidSs();

			if (ssSiStart != null) {
				boolean neuesSS = false;
				// The walk starts at the predecessor of the first indicator's segment, so that
				// segment itself stays in the situation.
				SystemObject straße = m_dataModel.getObject(ssSiStart);
				// vorgelagerte Segmente aus der Situation entfernen
				while (true) {
					straße = m_ss.getVorgängerObjekt(straße.getPid());
					if (straße == null) {
						break;
					}
					if (!m_situationsEigenschaften.getStraßenSegment().contains(straße)) {
						break;
					}
					m_situationsEigenschaften.getStraßenSegment().remove(straße);
					neuesSS = true;
				}

				m_situationsEigenschaften.setStartOffset(siMax.getOffsetMq());
				m_staulaenge = bestimmeStauLaenge(m_situationsEigenschaften);

				System.out.println(m_pid + " Stau verkürzt -> Staulänge " + m_staulaenge + " " + m_situationsEigenschaften);

				aktualisieren = true;
				setStauNachPrognoseVerlaengert(false);
			}
		}

		// Checked after the shortening above, using the recomputed length.
		if (m_staulaenge < staulaengePrognose) {
			Stauindikator siMax = m_listeStauindikator.firstElement();
			Stauindikator siVor = siMax.getSiVorgänger();
			long offset = m_situationsEigenschaften.getStartOffset();
			long offsetEnde = m_situationsEigenschaften.getEndOffset();

			if (siVor == null) {
				System.out.println(m_pid + " si " + siMax.getPidSts() + " kein Vorgänger gefunden");
				return aktualisieren;
			}
			if (m_staulaenge < 0) {
				return aktualisieren;
			}

			String ssSiStart = siMax.getPidSs();
			String ssVor = siVor.getPidSs();
			if (ssSiStart != null && ssVor != null) {
				long staudifferenz = staulaengePrognose - m_staulaenge;
				// Offsets grow downstream, so subtracting the difference moves the start upstream.
				long nachfolgerOffset = offset - staudifferenz;

				if (ssSiStart.equals(ssVor)) {
					// Example: offset 5000 and difference 2000 give 3000; if siVor sits at offset
					// 4000, the start stops there instead.
					if (nachfolgerOffset >= 0 && nachfolgerOffset >= siVor.getOffsetMq()) {
						m_situationsEigenschaften.setStartOffset(nachfolgerOffset);
					} else {
						m_situationsEigenschaften.setStartOffset(siVor.getOffsetMq());
					}
					m_staulaenge = bestimmeStauLaenge(m_situationsEigenschaften);
					m_stauNachPrognoseVerlaengert = true;
					System.out.println(m_pid + " (1) Stau verlängert (" + siVor.getPid() + ") -> Staulänge "
							+ m_staulaenge + " " + m_situationsEigenschaften);
					aktualisieren = true;
				} else {
					// The new start must stay within the current segment and before the end
					// offset.
					if (nachfolgerOffset >= 0 && nachfolgerOffset <= m_ss.getLängeSS(ssSiStart) && nachfolgerOffset < offsetEnde) {
						m_situationsEigenschaften.setStartOffset(nachfolgerOffset);
						m_staulaenge = bestimmeStauLaenge(m_situationsEigenschaften);
						m_stauNachPrognoseVerlaengert = true;
						System.out.println(m_pid + " (2) Stau verlängert (" + siVor.getPid() + ") -> Staulänge "
								+ m_staulaenge + " " + m_situationsEigenschaften);
						aktualisieren = true;
					} else {
						// Example: difference 8000 and offset 3000 leave 5000. A predecessor of
						// length 4000 is prepended whole, leaving 1000, and a next predecessor of
						// length 6000 gets the start at 5000.
						long reststaudifferenz = staudifferenz - offset;
						if (reststaudifferenz > 0) {
							String ssVorgaenger = ssSiStart;

							while (true) {
								ssVorgaenger = m_ss.getVorgänger(ssVorgaenger);
								if (ssVorgaenger == null) {
									break;
								}

								long längeSSVorgänger = m_ss.getLängeSS(ssVorgaenger);
								if (ssVorgaenger.equals(ssVor)) {
									long rest = längeSSVorgänger - reststaudifferenz;
									// The start is not placed upstream of the predecessor
									// indicator's end offset on its segment; otherwise it falls
									// back to siVor's measurement offset.
									if (rest > siVor.getOffsetSiEndeSS()) {
										m_situationsEigenschaften.setStartOffset(rest);
									} else {
										m_situationsEigenschaften.setStartOffset(siVor.getOffsetMq());
									}
									m_situationsEigenschaften.addStraßenSegmentToListFirst(m_dataModel.getObject(ssVorgaenger));
									m_staulaenge = bestimmeStauLaenge(m_situationsEigenschaften);
									m_stauNachPrognoseVerlaengert = true;
									System.out.println(m_pid + " (4) Stau verlängert (" + siVor.getPid() + ") -> Staulänge "
											+ m_staulaenge + " " + m_situationsEigenschaften);
									aktualisieren = true;
									break;
								} else if (reststaudifferenz > längeSSVorgänger) {
									reststaudifferenz = reststaudifferenz - längeSSVorgänger;

									m_situationsEigenschaften.addStraßenSegmentToListFirst(m_dataModel.getObject(ssVorgaenger));
									System.out.println("Straßensegment '" + ssVorgaenger + "' hinzugefügt verlaengerungPrognose (" + reststaudifferenz + ")");
									continue;
								} else {
									long rest = längeSSVorgänger - reststaudifferenz;
									if (rest > siVor.getOffsetSiEndeSS()) {
										m_situationsEigenschaften.setStartOffset(rest);
									} else {
										m_situationsEigenschaften.setStartOffset(siVor.getOffsetMq());
									}
									m_situationsEigenschaften.addStraßenSegmentToListFirst(m_dataModel.getObject(ssVorgaenger));
									m_staulaenge = bestimmeStauLaenge(m_situationsEigenschaften);
									m_stauNachPrognoseVerlaengert = true;
									System.out.println(m_pid + " (3) Stau verlängert (" + siVor.getPid() + ") -> Staulänge "
											+ m_staulaenge + " " + m_situationsEigenschaften);
									return true;
								}
							}
						}
					}
				}
			}
		}
		return aktualisieren;
	}

	/**
	 * Every listed indicator that is flagged as forecast-extended but is not in liste loses the
	 * flag and is set inactive, which starts its timeout; it stays in the list.
	 */
	private void stauindikatorZustandPrognoseLoeschen(List<Stauindikator> liste) {
		for (int i = 0; i < m_listeStauindikator.size(); i++) {
			Stauindikator listenIndikator = m_listeStauindikator.get(i);
			if (liste.contains(listenIndikator) == false) {
				if (listenIndikator.isVerlaengerungPrognose()) {
					listenIndikator.setVerlaengerungPrognose(false);
					setZustand(listenIndikator.getPid(), false, m_connection.getTime());
				}
			}
		}
	}

	/**
	 * Rebuilds the situation from the first and last listed indicators, widened by half of a
	 * margin of LängeMinute × (Intervalldauer / 60) × 100. Expects an existing situation, because
	 * its start time and duration carry over. Example: LängeMinute 500 with a 60-second interval
	 * gives 50000, so 25000 on each side. Integer division makes an interval under 60 seconds
	 * yield a margin of 0, and a missing LängeMinute gives -1, which halves to 0.
	 */
	public void situationsEigenschaftenAktualisieren() {
		if (m_listeStauindikator.isEmpty()) {
			m_situationsEigenschaften = null;
			return;
		}

		long abstandZentimeter = -1;
		if (getLängeMinute() > 0) {
			abstandZentimeter = getLängeMinute() * (getIntervallDauer() / 60) * 100;
		}


		SituationsEigenschaften situationsEigenschaften = new SituationsEigenschaften();

		situationsEigenschaften.setStartzeit(getSituationsEigenschaften().getStartzeit());
		situationsEigenschaften.setDauer(getSituationsEigenschaften().getDauer());

		if (m_listeStauindikator.size() > 0) {
			Stauindikator siFirst = m_listeStauindikator.get(0);
			SystemObject ssFirst = null;

			if (siFirst.getPidSs() != null) {
				ssFirst = m_dataModel.getObject(siFirst.getPidSs());
			}

			Stauindikator siLast = m_listeStauindikator.get(m_listeStauindikator.size()-1);
			SystemObject ssLast = null;
			String richtungSSLast = null;

			if (siLast.getPidSs() != null) {

				// The last indicator's segment and its direction are used to stop the forward walk
				// at a change of direction.
				ssLast= m_dataModel.getObject(ssLast==null ? siLast.getPidSs() : siLast.getPidSs());
				richtungSSLast = m_ss.getRichtungSS(ssLast.getPid());
			}

			if (ssFirst != null) {
				long offsetFirstTemp = 0;
				if (m_stauindikatorFreierVerkehr) {
					offsetFirstTemp = siFirst.getOffsetMq() + (abstandZentimeter / 2);
				} else {
					offsetFirstTemp = siFirst.getOffsetMq() - (abstandZentimeter / 2);
				}

				if (offsetFirstTemp < 0) {

					// Startoffset liegt vor dem ersten Segment: in Vorgaengersegmente verschieben
					SystemObject ssVorgänger = m_ss.getVorgängerObjekt(ssFirst.getPid());
					if (ssVorgänger != null) {
						situationsEigenschaften.addStraßenSegmentToList(ssVorgänger);
						situationsEigenschaften.addStraßenSegmentToList(ssFirst);
						// Example: offset 10000 minus 25000 gives -15000; a predecessor of length
						// 40000 puts the start at 25000 in that predecessor.
						offsetFirstTemp = m_ss.getLängeSS(ssVorgänger.getPid()) - Math.abs(offsetFirstTemp);

						while (true) {
							if (offsetFirstTemp >= 0 && offsetFirstTemp <= m_ss.getLängeSS(ssVorgänger.getPid())) {
								break;
							} else {
								System.out.println(ssVorgänger.getPid() + " Startoffset (" + offsetFirstTemp
										+ ") passt nicht in das Straßensegment");

								SystemObject ssVorgängerTemp = null;

								ssVorgängerTemp = m_ss.getVorgängerObjekt(ssVorgänger.getPid());

								if (ssVorgängerTemp != null) {
									situationsEigenschaften.addStraßenSegmentToListFirst(ssVorgänger);
									situationsEigenschaften.addStraßenSegmentToListFirst(ssVorgängerTemp);
									ssVorgänger = ssVorgängerTemp;
									offsetFirstTemp = m_ss.getLängeSS(ssVorgänger.getPid()) - Math.abs(offsetFirstTemp);
									if (offsetFirstTemp >= 0 && offsetFirstTemp <= m_ss.getLängeSS(ssVorgänger.getPid())) {
										break;
									}
								} else {
									// With no further predecessor, the start is clamped to 0 in
									// the segment reached.
									offsetFirstTemp = 0;
									break;
								}
							}
						}
					} else {
						situationsEigenschaften.addStraßenSegmentToList(ssFirst);
						// With no predecessor at all, the start is clamped to 0 in the first
						// segment.
						offsetFirstTemp = 0;
					}
				} else {
					situationsEigenschaften.addStraßenSegmentToList(ssFirst);
				}
				situationsEigenschaften.setStartOffset(offsetFirstTemp);
			}


			if (ssFirst != null && ssLast != null) {
				SystemObject ssNach = ssFirst;
				// Adds every successor segment between the first and last segments, stopping at
				// the last segment, at a missing successor or at a change of direction.
				while(true) {
					
					if (ssNach.getPid().compareTo(ssLast.getPid()) == 0) {
						break;
					}

					ssNach = m_ss.getNachfolgerObjekt(ssNach.getPid());

					if (ssNach == null) {
						break;
					}


					String richtungNach = m_ss.getRichtungSS(ssNach.getPid());
					if (richtungSSLast.equals(richtungNach) == false) {
						System.out.println("Abbruch bei Lücke - kein Nachfolger oder Richtung falsch: ssNach " + ssNach + " ssLast "
								+ ssLast + " RichtungNach " + richtungNach + " RichtungLast " + richtungSSLast);

						break;
					} else {
						situationsEigenschaften.addStraßenSegmentToList(ssNach);
					}
				}

			}

			if (ssLast != null) {
				// Example: offset 30000 plus 25000 gives 55000; a last segment of length 40000
				// moves the end 15000 into the successor.
				long keinStauLaenge = siLast.getOffsetMq() + (abstandZentimeter / 2);

				if (keinStauLaenge > m_ss.getLängeSS(ssLast.getPid())) {

					// Endoffset liegt hinter dem letzten Segment: in Nachfolgersegmente verschieben
					SystemObject ssNach = m_ss.getNachfolgerObjekt(ssLast.getPid());
					if (ssNach  != null) {
						SystemObject ssNachTemp = null;
						situationsEigenschaften.addStraßenSegmentToList(ssLast);
						situationsEigenschaften.addStraßenSegmentToList(ssNach);
						keinStauLaenge -= m_ss.getLängeSS(ssLast.getPid());

						while (true) {
							if (keinStauLaenge > m_ss.getLängeSS(ssNach.getPid())) {
								System.out.println(ssNach.getPid() + " Endoffset (" + keinStauLaenge
										+ ") passt nicht in das Straßensegment");
								ssNachTemp = m_ss.getNachfolgerObjekt(ssNach.getPid());

								if (ssNachTemp != null) {
									situationsEigenschaften.addStraßenSegmentToList(ssNach);
									situationsEigenschaften.addStraßenSegmentToList(ssNachTemp);
									keinStauLaenge -= m_ss.getLängeSS(ssNach.getPid());
									if (!(keinStauLaenge > m_ss.getLängeSS(ssNachTemp.getPid())))
									{
										break;
									}
									ssNach = m_ss.getNachfolgerObjekt(ssNachTemp.getPid());
									if (ssNach == null) {
										// When successors run out, the end is clamped to the
										// length of the last segment reached.
										keinStauLaenge = m_ss.getLängeSS(ssNachTemp.getPid());
										break;
									}
								} else {
									keinStauLaenge = m_ss.getLängeSS(ssNach.getPid());
									break;
								}
							} else {
								break;
							}
						}
					}
				} else {
					situationsEigenschaften.addStraßenSegmentToList(ssLast);
				}
				situationsEigenschaften.setEndOffset(keinStauLaenge);
			}
		}

		// The length is computed on the new situation before it replaces the old one.
		m_staulaenge = bestimmeStauLaenge(situationsEigenschaften);

		setSituationsEigenschaften(situationsEigenschaften);
	}

	public void staulängeNeuBerechnen(SituationsEigenschaften situationsEigenschaften) {
		m_staulaenge = bestimmeStauLaenge(situationsEigenschaften);
	}

	/**
	 * A single segment gives end minus start. With several, the first contributes its length minus
	 * the start, the last contributes the end offset, and each middle segment contributes its full
	 * length. Example: lengths 40000, 30000 and 20000, start 25000 and end 5000 give 15000 + 30000
	 * + 5000 = 50000. A null situation gives 0 and stores nothing.
	 */
	private long bestimmeStauLaenge(SituationsEigenschaften situationsEigenschaften) {
		long laenge = 0;

		if (situationsEigenschaften != null) {
			long startOffset = situationsEigenschaften.getStartOffset();
			long endOffset = situationsEigenschaften.getEndOffset();

			List<SystemObject> straßenSegmentListe = situationsEigenschaften.getStraßenSegment();
			if (straßenSegmentListe != null) {
				if (straßenSegmentListe.size() == 1) {
					laenge = endOffset - startOffset;
				} else {
					for (int i = 0; i < straßenSegmentListe.size(); i++) {
						boolean first = false;
						boolean last = false;
						if (i == 0) {
							first = true;
						}
						if (i == straßenSegmentListe.size() - 1) {
							last = true;
						}

						long länge = m_libSts.libStraßenSegment().getLängeSS(straßenSegmentListe.get(i).getPid());

						if (first) {
							laenge += (länge - startOffset);
						}
						if (last) {
							laenge += endOffset;
						}
						if (first == false && last == false) {
							laenge += länge;
						}
					}
				}
			}
			situationsEigenschaften.setStaulänge(laenge);
		}

		return laenge;
	}

	/**
	 * Removes indicators from index 0 onward while their current state is inactive or unknown, and
	 * stops removing at the first active one. Returns 1 when anything was removed.
	 */
	private int löscheInaktivListenAnfang(List<Stauindikator> siHinzu) {
		boolean inwurzel = false;
		boolean aenderung = false;

		Vector<Stauindikator> liste = copyStauindikatorListe();

		for (int i = 0; i < liste.size(); i++) {
			Stauindikator si = liste.get(i);
			if (isAktivAbstandGroß(si.getPid()) == false && inwurzel == false) {
				m_listeStauindikator.remove(si);
				m_stauindikator.remove(si.getPid());
				aenderung = true;
			} else {
				inwurzel = true;
			}
		}
		return aenderung ? 1 : 0;
	}

	/**
	 * Mirror of the start trim, working from the downstream end toward index 0.
	 */
	private int löscheInaktivListenEnde(List<Stauindikator> siHinzu) {
		boolean inwurzel = false;
		boolean aenderung = false;

		Vector<Stauindikator> liste = copyStauindikatorListe();

		for (int i = liste.size()-1; i >= 0; i--) {
			Stauindikator si = liste.get(i);
			if (isAktivAbstandGroß(si.getPid()) == false && inwurzel == false) {
				m_listeStauindikator.remove(si);
				m_stauindikator.remove(si.getPid());
				aenderung = true;
			} else {
				inwurzel = true;
			}
		}
		return aenderung ? 1 : 0;
	}

	/**
	 * Recurses to the nearest predecessor sub-segment that has a measurement point, or returns
	 * null when the chain ends.
	 */
	private String bestimmeVorgänger(String sts) {
		String si = m_libSts.getVorgänger(sts);

		if (si != null) {
			if (m_libSts.hasMq(si)) {
				return si;
			} else {
				return bestimmeVorgänger(si);
			}
		}
		return null;
	}

	private String bestimmeNachfolger(String sts) {
		String si = m_libSts.getNachfolger(sts);

		if (si != null) {
			if (m_libSts.hasMq(si)) {
				return si;
			} else {
				return bestimmeNachfolger(si);
			}
		}
		return null;
	}

	/**
	 * Sums the successor distances along the chain. Distances 300 and 400 give 700.
	 * Returns -1 when the chain ends before the target SI is reached.
	 */
	private long bestimmeAbstandNach(Stauindikator sTemp, Stauindikator si) {
		long abstand = 0;

		Stauindikator nächster = null;

		nächster = sTemp;
		while (true) {
			abstand += nächster.getAbstandNachfolger();
			nächster = nächster.getSiNachfolger();
			if (nächster == null) {
				abstand = -1;
				break;
			}
			if (nächster.getPid().equals(si.getPid())) {
				break;
			}
		}
		return abstand;
	}

	/**
	 * Mirror of bestimmeAbstandNach along predecessor links, including sTemp's own distance to its
	 * predecessor; returns -1 when the chain ends before si.
	 */
	private long bestimmeAbstandVor(Stauindikator sTemp, Stauindikator si) {
		long abstand = 0;
		Stauindikator vorgänger = null;

		vorgänger = sTemp;
		while (true) {
			abstand += vorgänger.getAbstandVorgänger();
			vorgänger = vorgänger.getSiVorgänger();
			if (vorgänger == null) {
				abstand = -1;
				break;
			}
			if (vorgänger.getPid().equals(si.getPid())) {
				break;
			}
		}
		return abstand;
	}

	/**
	 * Like every parameter getter here, returns -1 when no parameter record or data is present;
	 * the timeout is returned in milliseconds.
	 */
	public long getParameterTimeoutTrennung() {
		synchronized (m_syncParameter) {
			if (m_parameter != null) {
				if (m_parameter.getData() != null) {
					return m_parameter.getData().getTimeValue("TimeoutTrennung").getMillis();
				}
			}
			return -1;
		}
	}

	public float getParameterGrenzwertGüte() {
		synchronized (m_syncParameter) {
			if (m_parameter != null) {
				if (m_parameter.getData() != null) {
					return m_parameter.getData().getScaledValue("Güte").floatValue();
				}
			}
			return -1;
		}
	}

	public long getParameterAbstandNachbar() {
		synchronized (m_syncParameter) {
			if (m_parameter != null) {
				if (m_parameter.getData() != null) {
					return m_parameter.getData().getScaledValue("AbstandNachbar").longValue();
				}
			}
			return -1;
		}
	}

	/**
	 * The stored value is multiplied by 100, so 500 gives 50000; the -1 fallback is not scaled.
	 */
	public long getParameterAbstandNachbarZentimeter() {
		synchronized (m_syncParameter) {
			if (m_parameter != null) {
				if (m_parameter.getData() != null) {
					return m_parameter.getData().getScaledValue("AbstandNachbar").longValue() * 100;
				}
			}
			return -1;
		}
	}

	public long getParameterAbstandKeinStau() {
		synchronized (m_syncParameter) {
			if (m_parameter != null) {
				if (m_parameter.getData() != null) {
					return m_parameter.getData().getScaledValue("AbstandKeinStau").longValue();
				}
			}
			return -1;
		}
	}

	public long getParameterAbstandStau() {
		synchronized (m_syncParameter) {
			if (m_parameter != null) {
				if (m_parameter.getData() != null) {
					return m_parameter.getData().getScaledValue("AbstandStau").longValue();
				}
			}
			return -1;
		}
	}

	public long getParameterAbstandStauZentimeter() {
		synchronized (m_syncParameter) {
			if (m_parameter != null) {
				if (m_parameter.getData() != null) {
					return m_parameter.getData().getScaledValue("AbstandStau").longValue() * 100;
				}
			}
			return -1;
		}
	}

	public long getParameterAbstandKeinStauZentimeter() {
		synchronized (m_syncParameter) {
			if (m_parameter != null) {
				if (m_parameter.getData() != null) {
					return m_parameter.getData().getScaledValue("AbstandKeinStau").longValue() * 100;
				}
			}
			return -1;
		}
	}

	/**
	 * Reads the unscaled value, unlike the other getters, which read scaled values.
	 */
	private long getLängeMinute() {
		synchronized (m_syncParameter) {
			if (m_parameter != null) {
				Data data = m_parameter.getData();
				if (data != null) {
					return data.getUnscaledValue("LängeMinute").longValue();
				}
			}
			return -1;
		}
	}

	/**
	 * Returns seconds, which situationsEigenschaftenAktualisieren divides by 60.
	 */
	private long getIntervallDauer() {
		synchronized (m_syncParameter) {
			if (m_parameter != null) {
				Data data = m_parameter.getData();
				if (data != null) {
					return data.getTimeValue("Intervalldauer").getSeconds();
				}
			}
			return -1;
		}
	}

	public SituationsEigenschaften getSituationsEigenschaften() {
		return m_situationsEigenschaften;
	}

	public void setSituationsEigenschaften(SituationsEigenschaften situationsEigenschaften) {
		m_situationsEigenschaften = situationsEigenschaften;
	}

	public long getStaulänge() {
		return m_staulaenge;
	}

	public void setStaulänge(long staulänge) {
		m_staulaenge = staulänge;
	}

	/**
	 * Returns a new list, so reordering it leaves this jam's order unchanged; the indicator
	 * objects themselves are shared.
	 */
	public List<Stauindikator> getListeStauindikator() {
		List<Stauindikator> liste = new ArrayList<Stauindikator>();
		liste.addAll(m_listeStauindikator);
		return liste;
	}

	public List<Stauindikator> getListeStauindikatorObjekt() {
		List<Stauindikator> liste = new ArrayList<Stauindikator>();
		liste.addAll(m_listeStauindikator);
		return liste;
	}

	/**
	 * A null argument is ignored; otherwise the contents are replaced in the existing Vector.
	 */
	public void setListeStauindikator(Vector<Stauindikator> listeStauindikator) {
		if (listeStauindikator != null) {
			m_listeStauindikator.clear();
			m_listeStauindikator.addAll(listeStauindikator);
		}
	}

	public void setListeStauindikator(List<Stauindikator> listeStauindikator) {
		if (listeStauindikator != null) {
			m_listeStauindikator.clear();
			for (int i = 0; i < listeStauindikator.size(); i++) {
				m_listeStauindikator.add(listeStauindikator.get(i));
			}
		}
	}

	/**
	 * Duplicates are ignored, judged by equals through contains.
	 */
	public void addStauindikatorToList(Stauindikator si) {
		if (m_listeStauindikator == null) {
			m_listeStauindikator = new Vector<Stauindikator>();
		}
		if (!m_listeStauindikator.contains(si)) {
			m_listeStauindikator.add(si);
		}
	}

	public void addStauindikatorToListFirst(Stauindikator si) {
		if (m_listeStauindikator == null) {
			m_listeStauindikator = new Vector<Stauindikator>();
		}
		if (!m_listeStauindikator.contains(si)) {
			m_listeStauindikator.add(0, si);
		}
	}

	public StauindikatorInStau getStauindikatorInStau(String stauindikatorPid) {
		if (m_stauindikator.containsKey(stauindikatorPid)) {
			return m_stauindikator.get(stauindikatorPid);
		}
		return null;
	}

	/**
	 * Searches the list, not the state map, so a pid known only in the map gives null.
	 */
	public Stauindikator getStauindikator(String stauindikatorPid) {
		if (m_listeStauindikator != null) {
			for (int i = 0; i < m_listeStauindikator.size(); i++) {
				Stauindikator si = m_listeStauindikator.get(i);
				if (si.getPid().equals(stauindikatorPid)) {
					return si;
				}
			}
		}
		return null;
	}

	public void setStauindikator(String stauindikatorPid, StauindikatorInStau stauindikator) {
		m_stauindikator.put(stauindikatorPid, stauindikator);
	}

	/**
	 * Creates a map entry on first use, so even setting an unknown pid inactive makes
	 * hasStauindikator true for it.
	 */
	public void setZustand(String stauindikatorPid, boolean zustand, long time) {
		StauindikatorInStau si = m_stauindikator.get(stauindikatorPid);
		if (si == null) {
			si = new StauindikatorInStau();
			m_stauindikator.put(stauindikatorPid, si);
		}
		si.setZustand(zustand, time);
	}

	public boolean isAktivAbstandGering(String stauindikatorPid, long time) {
		StauindikatorInStau si = m_stauindikator.get(stauindikatorPid);
		if (si != null) {
			return si.isAktivAbstandGering(time);
		}
		return false;
	}

	public boolean isAktivAbstandGroß(String stauindikatorPid) {
		StauindikatorInStau si = m_stauindikator.get(stauindikatorPid);
		if (si != null) {
			return si.isAktivAbstandGroß();
		}
		return false;
	}

	public boolean hasStauindikator(String stauindikatorPid) {
		if (m_stauindikator.containsKey(stauindikatorPid)) {
			return true;
		}
		return false;
	}

	/**
	 * True only when at least one listed indicator is congested and at least one listed indicator
	 * with a map entry is active, either currently or within its timeout. Calling
	 * isAktivAbstandGering here can expire an internal state as a side effect.
	 */
	public boolean hasStauindikatorImZustandStau() {
		if (m_listeStauindikator != null) {

			boolean stauindikatorStau = false;
			for (int i = 0; i < m_listeStauindikator.size(); i++) {
				Stauindikator si = m_listeStauindikator.get(i);
				if (si.hasStauindikatorZustandStau()) {
					System.out.println(m_pid + " Si " + si.getPid() + " im Zustand Stau");
					stauindikatorStau = true;
				}
			}
			if (!stauindikatorStau) {
				return false;
			}

			for (int i = 0; i < m_listeStauindikator.size(); i++) {
				Stauindikator si = m_listeStauindikator.get(i);
				StauindikatorInStau siStau = m_stauindikator.get(si.getPid());
				if (siStau != null) {
					boolean aktivAbstandGroß = siStau.isAktivAbstandGroß();
					boolean aktivAbstandGering = siStau.isAktivAbstandGering(m_connection.getTime());

					if (aktivAbstandGroß || aktivAbstandGering) {
						System.out.println(m_pid + " Si " + si.getPid() + " AktivAbstandGroß=" + aktivAbstandGroß +
								" AktivAbstandGering=" + aktivAbstandGering);
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Road of the first, upstream indicator's sub-segment; candidates must match it to be joined.
	 */
	private String bestimmeStraßeZuStauindikator() {
		if (m_listeStauindikator != null && m_listeStauindikator.size() > 0) {
			Stauindikator si = m_listeStauindikator.get(0);
			return m_libSts.getStraßeZuStraßenTeilSegment(si.getPidSts());
		}
		return null;
	}

	private String bestimmeRichtungStauindikator() {
		if (m_listeStauindikator != null && m_listeStauindikator.size() > 0) {
			Stauindikator si = m_listeStauindikator.get(0);
			return m_libSts.getRichtungStraßenTeilSegment(si.getPidSts());
		}
		return null;
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("StauObjekt " + " SituationsEigenschaften " + m_situationsEigenschaften +
			" Staulänge " + m_staulaenge + " Stauindikatoren " + m_listeStauindikator +
			" Stauindiaktoren Zustand " + m_stauindikator);
		return buffer.toString();
	}

	/**
	 * Keeps two flags: the current state follows setZustand directly, while the internal state
	 * stays true after a reset until the separation timeout has passed. Expiry is checked lazily
	 * in isAktivAbstandGering. Example: a reset at time 1000 with a timeout of 60000 stores 61000,
	 * and a call at 61001 clears the internal state. As a non-static inner class, it reads the
	 * outer object's timeout at the moment of the reset.
	 */
	private class StauindikatorInStau {
		private boolean m_aktuellerZustand = false;
		private boolean m_internerZustand = false;
		long m_zeitpunktIntZustand = 0;

		public boolean isAktivAbstandGering(long time) {
			// nach Ablauf des Trennungs-Timeouts gilt der SI intern nicht mehr als aktiv
			if (m_aktuellerZustand == false && m_internerZustand == true) {
				if (m_zeitpunktIntZustand > 0 && time > m_zeitpunktIntZustand) {
					m_internerZustand = false;
				}
			}
			return m_internerZustand;
		}

		public boolean isAktivAbstandGroß() {
			return m_aktuellerZustand;
		}

		/**
		 * A reset with time 0 or less stores no deadline, and a stored deadline of 0 never expires
		 * the internal state.
		 */
		public void setZustand(boolean zustand, long time) {
			if (zustand) {
				m_aktuellerZustand = zustand;
				m_internerZustand = zustand;
				m_zeitpunktIntZustand = 0;
			} else {
				m_aktuellerZustand = false;
				if (time > 0) {
					m_zeitpunktIntZustand = time + getParameterTimeoutTrennung();
				}
			}
		}

		@Override
		public String toString() {
			StringBuffer buffer = new StringBuffer();
			buffer.append("StauindikatorImStau " + " Aktueller Zustand " + m_aktuellerZustand +
				" Interner Zustand " + m_internerZustand +
				" Zeitpunkt intern " + m_zeitpunktIntZustand);
			return buffer.toString();
		}
	}

	@Override
	public void updateParameterStauAnalyse(ResultData parameter) {
		// Swapping the record under the lock means each getter sees one whole ResultData.
		synchronized (m_syncParameter) {
			m_parameter = parameter;
		}
	}

	public String getPid() {
		return m_pid;
	}

	@Override
	public void removeListener() {
		StauAnalyse.removeListener(this);
	}

    public boolean isVerlaengerungBisEngstelle() {
    	return m_verlaengerungBisEngstelle;
    }

    public void setVerlaengerungBisEngstelle(boolean verlaengerungBisEngstelle) {
    	this.m_verlaengerungBisEngstelle = verlaengerungBisEngstelle;
    }

	public boolean isStauNachPrognoseVerlaengert() {
		return m_stauNachPrognoseVerlaengert;
	}

	public void setStauNachPrognoseVerlaengert(boolean stauNachPrognoseVerlaengert) {
		m_stauNachPrognoseVerlaengert = stauNachPrognoseVerlaengert;
	}

	public String getName() {
		return m_name;
	}

	public void setName(String name) {
		m_name = name;
	}

	/**
	 * Shallow copy with an unchecked cast; callers iterate it while removing from the real list.
	 */
	private Vector<Stauindikator> copyStauindikatorListe() {
		return (Vector<Stauindikator>)m_listeStauindikator.clone();
	}

}
