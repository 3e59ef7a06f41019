/*
 * Computes a predicted travel-time curve for one road stretch of a measuring cross-section from
 * two received inputs: a forecast curve of occupancy values and a fundamental diagram that maps
 * occupancy to speed. When either input arrives, its listener rebuilds the local copy and calls
 * mqReisezeit. That method turns each forecast point, starting one step before now, into a speed
 * and then into seconds for m_laenge meters. It publishes an interpolated travel-time curve under
 * m_sync and a forecast-values curve under m_sync_d; both locks are static, so every instance
 * shares them. Alongside, a map of predicted congestion entries is created, extended or removed,
 * and each change is sent on its own thread.
 */
package de.aldenor.ste.strg.netzweit.reisezeit;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.ste.netzweit.rw.konfiguration.GanglinienPunkt;
import de.aldenor.ste.pve.konfiguration.GangLinie;
import de.aldenor.ste.strg.netzweit.konfiguration.FundamentaldiagrammPunkt;
import de.aldenor.ste.strg.netzweit.konfiguration.MessQuerschnitt;
import de.aldenor.ste.strg.netzweit.konfiguration.ReisezeitPrognoseWerte;
import de.aldenor.ste.strg.netzweit.konfiguration.StrassenSegment;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class Reisezeit {

	/**
	 * Marker for a travel time that could not be derived; mqReisezeit only compares against it and
	 * never publishes it as a value.
	 */
	protected long _nichtErmittelbar = -100001;
	private boolean _debug = false;
	/**
	 * Stretch length in meters; mqReisezeit divides it by the speed to get seconds.
	 */
	private long m_laenge;
	private long m_start;
	private long m_ende;
	private MessQuerschnitt m_mq;
	/**
	 * Local copy of the last received forecast curve; rebuilt on every receipt and null until the
	 * first one, which makes mqReisezeit return early.
	 */
	private GangLinie m_ganglinie;
	private GangLinie m_ganglinieMitVerlustzeiten;
	/**
	 * Forecast values guarded by m_sync_d: each point holds the occupancy as its value and the
	 * derived speed as its merge count.
	 */
	private GangLinie m_ganglinie_d;
	/**
	 * Interpolated travel times in seconds guarded by m_sync; replaced by a new object on every
	 * recomputation.
	 */
	private GangLinie m_Reisezeit;
	/**
	 * Static, so the connection from the most recent constructor call is the one all instances use
	 * for sending congestion entries.
	 */
	private static ClientDavConnection m_connection;
	private StrassenSegment m_s;
	private PrognoseGangLinieEmpfangen m_PrognoseGangLinie;
	private FundamentaldiagrammAuswahlEmpfangen m_FundamentaldiagrammAuswahl;
	/**
	 * Diagram points in received order; ermittleVKfz scans neighbouring pairs, so the order
	 * matters.
	 */
	private ArrayList<FundamentaldiagrammPunkt> m_fundamentaldiagramm = new ArrayList<FundamentaldiagrammPunkt>();
	private Vector<ReisezeitPrognoseWerte> m_diag_prog = new Vector<ReisezeitPrognoseWerte>();
	/**
	 * Can be set from outside, but bestimmeVnull overwrites it whenever the exponential fallback
	 * runs.
	 */
	private long m_qmax;
	private long m_vnull;
	/**
	 * Congestion entries keyed by "Stau-<pid>-<start seconds>"; start and duration are in seconds.
	 */
	private HashMap<String, StauZukunft> m_StauZukunft = new HashMap<String, StauZukunft>();
	private Vector<StrassenSegment> m_ss = new Vector<StrassenSegment>();
	long m_startoffset;
	long m_endoffset;
	private final static Object m_sync = new Object();
	private final static Object m_sync_d = new Object();

	/**
	 * Copies the segment list. Only when mq is non-null does it subscribe to the diagram and the
	 * forecast curve; otherwise the result getters keep returning null.
	 */
	public Reisezeit(ClientDavConnection connection, MessQuerschnitt mq, long laenge, String sl_nr, StrassenSegment s, long startMeter,
			long endeMeter, Vector<StrassenSegment> strassenSegmente, long startoffset, long endoffset) {
		m_mq = mq;
		m_laenge = laenge;
		m_s = s;
		m_start = startMeter;
		m_ende = endeMeter;
		m_connection = connection;
		// Copies element by element, so later adds or removes on the caller's vector do not change
		// m_ss.
		for (int i = 0; i < strassenSegmente.size(); i++)
			m_ss.add(strassenSegmente.get(i));
		m_startoffset = startoffset;
		m_endoffset = endoffset;
		if (m_mq != null) {
			// Both listeners trigger mqReisezeit. A diagram arriving first finds no forecast curve
			// and returns early; a forecast arriving first with an empty diagram falls back to the
			// exponential rule, which yields 120 while m_qmax is 0.
			m_FundamentaldiagrammAuswahl = new FundamentaldiagrammAuswahlEmpfangen(connection, mq);
			m_FundamentaldiagrammAuswahl.addListener(new INeueDatenListener() {
				public void neueDaten() {
					if (_debug)
						System.out.println("Reisezeit->  Fundamentaldiagramm Messquerschnitt: " + m_mq.getPid() + " empfangen ");
					auswerteFundamentaldiagramm();
				}
			});
			if (_debug)
				System.out.println("Reisezeit->  Messquerschnitt: " + m_mq.getPid() + " Startmeter: " + m_start + " Endmeter: " + m_ende
						+ " Länge: " + m_laenge);
			m_PrognoseGangLinie = new PrognoseGangLinieEmpfangen(connection, mq);
			m_PrognoseGangLinie.addListener(new INeueDatenListener() {
				public void neueDaten() {
					if (_debug)
						System.out.println("Reisezeit->  Prognoseganglinie Messquerschnitt: " + m_mq.getPid() + " empfangen ");
					auswertePrognoseganglinie();
				}
			});
		}
	}

	/**
	 * Sets up no subscriptions, so nothing is ever computed. It still replaces the static
	 * connection that all instances share.
	 */
	public Reisezeit(ClientDavConnection connection, MessQuerschnitt mq) {
		m_connection = connection;
		m_mq = mq;
	}

	public GangLinie getGangliniemitVerlustzeiten() {
		return m_ganglinieMitVerlustzeiten;
	}

	public void setGangliniemitVerlustzeiten(GangLinie ganglinie) {
		m_ganglinieMitVerlustzeiten = ganglinie;
	}

	/**
	 * Returns a new vector of the current entries; their order follows the HashMap and is not
	 * defined.
	 */
	public Vector<StauZukunft> getStauZukunft() {
		Vector<StauZukunft> prognosestaus = new Vector<StauZukunft>();
		for (String name : m_StauZukunft.keySet()) {
			prognosestaus.add(m_StauZukunft.get(name));
		}
		return prognosestaus;
	}

	/**
	 * Returns the internal vector itself, not a copy.
	 */
	public Vector<StrassenSegment> getStrassensegmente() {
		return m_ss;
	}

	public long getEndOffset() {
		return m_endoffset;
	}

	public long getStartOffset() {
		return m_startoffset;
	}

	public long getEnde() {
		return m_ende;
	}

	public long getLaenge() {
		return m_laenge;
	}

	public long getStart() {
		return m_start;
	}

	public StrassenSegment getStrassenSegment() {
		if (m_s != null)
			return m_s;
		else
			return null;
	}

	/**
	 * Hands out a copy under the lock, so callers never see the curve while interpoliereGanglinie
	 * is refilling it.
	 */
	public GangLinie getReisezeit() {
		synchronized (m_sync) {
			if (m_Reisezeit != null) {
				return m_Reisezeit.getCopy();
			} else
				return null;
		}
	}

	/**
	 * Returns the internal curve object, not a copy, once the lock is released.
	 */
	public GangLinie getPrognosewerte() {
		synchronized (m_sync_d) {
			if (m_ganglinie_d != null) {
				return m_ganglinie_d;
			} else
				return null;
		}
	}

	public MessQuerschnitt getMq() {
		return m_mq;
	}

	public void setQmax(long m_qmax) {
		this.m_qmax = m_qmax;
	}

	
	
	/**
	 * Keeps the time of every point. Implausible points are marked not determinable so the later
	 * steps can skip or fill them, and then the whole result is recomputed.
	 */
	private void auswertePrognoseganglinie() {
		m_ganglinie = new GangLinie();
		for (GanglinienPunkt gpunkt : m_PrognoseGangLinie.getGanglinie().getWerte()) {
			GanglinienPunkt gp = new GanglinienPunkt(gpunkt.getZeitpunkt());
			if (gpunkt.isPlausibel()) {
				gp.setAnzahlVerschmelzungen(gpunkt.getAnzahlVerschmelzungen());
				gp.setWert(gpunkt.getWert());
				if (_debug)
					System.out.println("Reisezeit-> Prognoseganglinie: " + gp.getZeitpunktAlsText() + " Wert: " + gp.getWert());
			} else {
				gp.setNichtErmittelbar();
			}
			m_ganglinie.addWert(gp);
		}

		mqReisezeit();

	}

	/**
	 * Runs on every input update. Both early returns leave the previously published curves
	 * unchanged.
	 */
	private void mqReisezeit() {
		GangLinie reisezeit = new GangLinie();
		GangLinie prognosewerte = new GangLinie();
		long vkfz = 0;
		long reisezeitInSekunden = 0;
		long jetzt = new Date().getTime();

		if (m_ganglinie == null) {
			reisezeitInSekunden = _nichtErmittelbar;
			if (_debug)
				System.out.println("Reisezeit-> MQ: " + m_mq.getPid() + " Ganglinie nicht vorhanden");
			return;
		}

		if (m_ganglinie.getAnzahl() == 0) {
			if (_debug)
				System.out.println("Reisezeit-> MQ: " + m_mq.getPid() + " Ganglinie ohne Werte vorhanden ");
			reisezeitInSekunden = _nichtErmittelbar;
			return;
		} else {
			if (_debug)
				System.out.println("Reisezeit-> MQ: " + m_mq.getPid() + " Ganglinie  Werte vorhanden: " + m_ganglinie.getAnzahl());
		}

		// Auswertung beginnt einen Stuetzpunkt vor dem aktuellen Zeitpunkt
		long anfang = m_ganglinie.getNaechsterWertIndex(jetzt);
		// Index 0 stays 0, so evaluation never starts before the first point.
		if (anfang > 0)
			anfang--;
		for (long i = anfang; i < m_ganglinie.getAnzahl(); i++) {
			if (_debug)
				System.out.println("Reisezeit-> MQ: " + m_mq.getPid() + " T: " + m_ganglinie.get(i).getZeitpunktAlsText() + " Wert: " + m_ganglinie.get(i).getWert() + " Länge Strecke: " + m_laenge);
			// The spacing between support points is passed on so that erzeugeStauZukunft can
			// extend an entry by exactly one step.
			vkfz = ermittleVKfz(m_ganglinie.get(i).getWert(), m_ganglinie.get(i).getZeitpunkt(), m_ganglinie.getAbstandStuetzpunkte());

			// Two points share each time stamp: one receives the travel time, the other receives
			// the occupancy plus the speed stored as its merge count.
			GanglinienPunkt prognoseFahrzeuge = new GanglinienPunkt(m_ganglinie.get(i).getZeitpunkt(), 0, 0);
			GanglinienPunkt prognoseWerte = new GanglinienPunkt(m_ganglinie.get(i).getZeitpunkt(), 0, 0);

			// A speed of 0, for example when every diagram candidate is 0, gives a
			// not-determinable point instead of a division by zero.
			if (vkfz > 0) {
				// Laenge in Metern, Geschwindigkeit in km/h -> Reisezeit in Sekunden
				double rezeit = (double) (m_laenge * 3600) / (vkfz * 1000);
				// Example: 1000 m at 70 km/h gives 3,600,000 / 70,000 = 51.43, which rounds to 51
				// s; Math.rint sends exact halves to the even neighbour.
				rezeit = Math.rint(rezeit);
				reisezeitInSekunden = (long) rezeit;
				prognoseFahrzeuge.setWert(reisezeitInSekunden);
				prognoseWerte.setAnzahlVerschmelzungen(vkfz);
				prognoseWerte.setWert(m_ganglinie.get(i).getWert());
			} else {
				reisezeitInSekunden = _nichtErmittelbar;
				prognoseFahrzeuge.setNichtErmittelbar();
				prognoseWerte.setNichtErmittelbar();
			}
			reisezeit.addWert(prognoseFahrzeuge);
			prognosewerte.addWert(prognoseWerte);
			if (reisezeitInSekunden != _nichtErmittelbar) {
				if (_debug) {
					long vkmh = (long) ((m_laenge / reisezeitInSekunden) * 3.6);
					System.out
							.println("Reisezeit-> MQ: " + m_mq.getPid() + " T: " + m_ganglinie.get(i).getZeitpunktAlsText()
									+ " QB: " + m_ganglinie.get(i).getWert() + " VKfz: " + vkfz + " Länge: " + m_laenge + " Reisezeit in Sekunden: "
									+ reisezeitInSekunden + " V km/h :" + vkmh);
				}
			}
		}

		// Runs after the loop, which may have created entries, and drops entries whose start plus
		// duration lies before now.
		loescheStauZukunft(new Date(), true);

		// The travel times go through gap filling into m_Reisezeit; the values curve goes into
		// m_ganglinie_d.
		interpoliereGanglinie(reisezeit);
		setzePrognoseGanglinie(prognosewerte);
	}

	/**
	 * Replaces m_ganglinie_d with a new curve and fills it while holding m_sync_d, so
	 * getPrognosewerte cannot return it half built.
	 */
	private void setzePrognoseGanglinie(GangLinie terminantenGanglinie) {
		synchronized (m_sync_d) {
			ArrayList<GanglinienPunkt> ganglinienpunkte = new ArrayList<GanglinienPunkt>();
			m_ganglinie_d = new GangLinie();
			ganglinienpunkte = terminantenGanglinie.getWerte();
			for (int i = 0; i < ganglinienpunkte.size(); i++) {
				Date zeitpunkt = ganglinienpunkte.get(i).getZeitpunkt();
				long wert = ganglinienpunkte.get(i).getWert();
				long anzahlVerschmelzungen = ganglinienpunkte.get(i).getAnzahlVerschmelzungen();
				
				// nicht ermittelbare (negative) Werte werden durch einen festen Ersatzwert gekennzeichnet
				if (wert < 0) {
					wert = 11111;
				}
				GanglinienPunkt ganglinienpunkt = new GanglinienPunkt(zeitpunkt, wert, anzahlVerschmelzungen);
				m_ganglinie_d.addWert(ganglinienpunkt);
			}
		}
	}

	/**
	 * Starts with an empty m_Reisezeit, so with no input points, or fewer than two determinable
	 * ones, getReisezeit returns an empty copy. Otherwise the edges are filled from the nearest
	 * plausible value and inner gaps are interpolated.
	 */
	private void interpoliereGanglinie(GangLinie werteGanglinie) {
		synchronized (m_sync) {
			ArrayList<GanglinienPunkt> ganglinienpunkte = new ArrayList<GanglinienPunkt>();
			m_Reisezeit = new GangLinie();
			int ermittelbareWerte = 0;

			ganglinienpunkte = werteGanglinie.getWerte();
			
			
			if (ganglinienpunkte.size() == 0) 
                return;			

			// A plausible first point counts as enough on its own; the count runs only when the
			// first point is a gap.
			if (ganglinienpunkte.get(0).isPlausibel())
				ermittelbareWerte = 2;
			else
				for (int i = 0; i < ganglinienpunkte.size(); i++)
					if (ganglinienpunkte.get(i).isPlausibel())
						ermittelbareWerte++;
			if (ermittelbareWerte >= 2) {
				// A leading gap takes the first plausible value further along; a trailing gap
				// takes the last plausible value before it.
				if (ganglinienpunkte.get(0).isNichtErmittelbar()) {
					for (int i = 0; i < ganglinienpunkte.size(); i++) {
						if (ganglinienpunkte.get(i).isPlausibel()) {
							ganglinienpunkte.get(0).setWert(ganglinienpunkte.get(i).getWert());
							break;
						}
					}
				}
				int ganglinienende = ganglinienpunkte.size() - 1;
				if (ganglinienpunkte.get(ganglinienende).isNichtErmittelbar()) {
					for (int i = ganglinienende; i >= 0; i--) {
						if (ganglinienpunkte.get(i).isPlausibel()) {
							ganglinienpunkte.get(ganglinienende).setWert(ganglinienpunkte.get(i).getWert());
							break;
						}
					}
				}
				for (int i = 0; i < ganglinienpunkte.size() - 1; i++) {
					if (!ganglinienpunkte.get(i).isPlausibel()) {
						for (int k = i; k < ganglinienpunkte.size(); k++) {
							if (ganglinienpunkte.get(k).isPlausibel()) {
								// Example with 5-minute steps: the point before holds 60 at 0 ms,
								// the gap is at 300000 ms and k = i+1 holds 90 at 600000 ms. Then
								// laenge = 2, the time is 0 + 600000/2 = 300000 and the value is
								// 60 + 30·300000/600000 = 75.
								GanglinienPunkt gp = interpolierePunkt(ganglinienpunkte.get(i - 1), ganglinienpunkte.get(k), k - i + 1);
								ganglinienpunkte.get(i).setWert(gp.getWert());
								m_Reisezeit.addWert(ganglinienpunkte.get(i));
								break;
							}
						}
					} else {
						m_Reisezeit.addWert(ganglinienpunkte.get(i));
					}
				}
				if (_debug) {
					for (int i = 0; i < ganglinienpunkte.size(); i++) {
						System.out.println("Reisezeit-> Interpolierte Ganglinie MQ: " + m_mq + " T: "
								+ ganglinienpunkte.get(i).getZeitpunktAlsText() + " Reisezeit: " + ganglinienpunkte.get(i).getWert());
					}
				}
			}
		}
	}

	/**
	 * Returns the value at 1/laenge of the way from the first to the second point. If laenge is
	 * not positive or the times do not increase, it returns the first point's value. Callers use
	 * only the value.
	 */
	private GanglinienPunkt interpolierePunkt(GanglinienPunkt ganglinienpunkt1, GanglinienPunkt ganglinienpunkt2, int laenge) {
		Date zeitpunkt1 = ganglinienpunkt1.getZeitpunkt();
		Date zeitpunkt2 = ganglinienpunkt2.getZeitpunkt();
		long millisekunden1 = zeitpunkt1.getTime();
		long millisekunden2 = zeitpunkt2.getTime();
		long wert1 = ganglinienpunkt1.getWert();
		long wert2 = ganglinienpunkt2.getWert();

		if (laenge > 0 && (millisekunden2 - millisekunden1) > 0) {
			long zeitpunkteInterpoliert = millisekunden1 + (((millisekunden2 - millisekunden1)) / laenge);
			// Uses long arithmetic, so the division truncates toward zero.
			long wertInterpoliert = wert1 + ((wert2 - wert1) * (zeitpunkteInterpoliert - millisekunden1)) / ((millisekunden2 - millisekunden1));
			Date aktuell = new Date();
			aktuell.setTime(zeitpunkteInterpoliert);
			return new GanglinienPunkt(aktuell.getTime(), wertInterpoliert, 0);
		} else {
			return new GanglinienPunkt(zeitpunkt1.getTime(), wert1, 0);
		}
	}

	/**
	 * For positive occupancy, every neighbouring diagram pair that brackets it, rising or falling,
	 * adds the speed of the nearer point; a tie goes to the second point. The largest candidate
	 * wins. If no pair brackets the occupancy, the exponential fallback is used and a congestion
	 * entry may be created. Non-positive occupancy gives 120. Every result is capped at 120.
	 */
	private long ermittleVKfz(long belegung, Date datum, long stundenintervall) {
		long vkfz = 0;
		long aktBelegung = belegung;
		ArrayList<Long> wert = new ArrayList<Long>();
		wert.clear();
		if (_debug)
			System.out.println("Reisezeit-> ermittleVKfz MQ: " + m_mq + " Fundamentaldiagramm(" + m_fundamentaldiagramm.size() + " QB: "
					+ belegung);

		if (belegung > 0) {
			for (int i = 0; i < m_fundamentaldiagramm.size() - 1; i++) {
				long belegung1 = m_fundamentaldiagramm.get(i).getQb();
				long belegung2 = m_fundamentaldiagramm.get(i + 1).getQb();

				// Example: for points (1000 → 100) and (2000 → 60) with occupancy 1200, the
				// distances are 200 and 800, so 100 is chosen. Equal neighbouring occupancies can
				// match both this branch and the falling one.
				if (belegung1 <= aktBelegung && belegung2 >= aktBelegung) {
					if ((aktBelegung - belegung1) < (belegung2 - aktBelegung)) {
						if (_debug)
							System.out.println("Reisezeit-> Fundamentaldiagramm-steigend: W1 P-QB: " + aktBelegung + " F-QB1 " + belegung1
									+ " F-QB2 " + belegung2 + " VKfz " + m_fundamentaldiagramm.get(i).getWert());
						wert.add((m_fundamentaldiagramm.get(i).getWert()));
					} else {
						if (_debug)
							System.out.println("Reisezeit-> Fundamentaldiagramm-steigend: W2 P-QB: " + aktBelegung + " F-QB1 " + belegung1
									+ " F-QB2 " + belegung2 + " VKfz " + m_fundamentaldiagramm.get(i + 1).getWert());
						wert.add(m_fundamentaldiagramm.get(i + 1).getWert());
					}
				}
				if (belegung1 >= aktBelegung && belegung2 <= aktBelegung) {
					if ((belegung1 - aktBelegung) < (aktBelegung - belegung2)) {
						if (_debug)
							System.out.println("Reisezeit-> Fundamentaldiagramm-fallend: W1 P-QB: " + aktBelegung + " F-QB1 " + belegung1
									+ " F-QB2 " + belegung2 + " VKfz " + m_fundamentaldiagramm.get(i).getWert());
						wert.add((m_fundamentaldiagramm.get(i).getWert()));
					} else {
						if (_debug)
							System.out.println("Reisezeit-> Fundamentaldiagramm-fallend: W2 P-QB: " + aktBelegung + " F-QB1 " + belegung1
									+ " F-QB2 " + belegung2 + " VKfz " + m_fundamentaldiagramm.get(i + 1).getWert());
						wert.add(m_fundamentaldiagramm.get(i + 1).getWert());
					}
				}
			}
			// Reached when the occupancy lies outside every pair or the diagram has fewer than two
			// points. The fallback also refreshes m_qmax before erzeugeStauZukunft reads it.
			if (wert.size() == 0) {
				vkfz = ermittleVkfzExpotentiell(aktBelegung);
				// While ErmittlungReisezeit.isNeustart() reports true, no congestion entries are
				// created.
				if (!ErmittlungReisezeit.isNeustart()) {
					erzeugeStauZukunft(belegung, datum, stundenintervall);
				}
				if (_debug)
					System.out.println("Reisezeit-> MQ: " + m_mq + " Kein Fundamentaldiagramm VKfz: " + vkfz + " QB: " + belegung);
			} else {
				// An occupancy the diagram covers removes any entry whose start is exactly this
				// point's time.
				loescheStauZukunft(datum, false);
				for (int i = 0; i < wert.size(); i++) {
					if (wert.get(i) > vkfz) {
						vkfz = wert.get(i);
						if (_debug)
							System.out.println("Reisezeit-> MQ: " + m_mq + " Fundamentaldiagramm(" + wert.size() + " , " + i + ") VKfz: "
									+ vkfz + " QB: " + belegung);
					}
				}
			}
		} else {
			vkfz = 120;
			if (_debug)
				System.out.println("Reisezeit-> MQ: " + m_mq.getPid() + " Default  VKfz: " + vkfz + "  da QB: " + belegung);
		}
		if (vkfz > 120)
			vkfz = 120;
		return vkfz;
	}

	/**
	 * Compares in seconds. With bedingung true it removes entries that ended before the given
	 * time; with false it removes entries that start exactly at it. Each removal is sent with
	 * false on a new thread.
	 */
	public void loescheStauZukunft(Date datum, boolean bedingung) {
		Vector<String> stauZukunft = new Vector<String>();
		long time = datum.getTime();
		long aktuelleZeit = time / 1000;
		for (String StauZukunftId : m_StauZukunft.keySet()) {
			long aktZeit = m_StauZukunft.get(StauZukunftId).getStartzeitpunkt();
			long dauer = m_StauZukunft.get(StauZukunftId).getDauer();
			String id = m_StauZukunft.get(StauZukunftId).getPid();
			if (bedingung) {
				if ((aktZeit + dauer) < aktuelleZeit) {
					Date d = new Date(time);
					System.out.println("Reisezeit-> MQ: " + m_mq.getPid() + " Loesche Stau: " + id + " mit Startzeit: " + d + " da in Vergangenheit");
					StauZukunftSenden senden = new StauZukunftSenden(m_connection, m_StauZukunft.get(StauZukunftId), false);
					new Thread(senden).start();
					stauZukunft.add(StauZukunftId);
				}
			} else {
				if (aktZeit == aktuelleZeit) {
					Date d = new Date(time);
					System.out.println("Reisezeit-> MQ: " + m_mq.getPid() + " Loesche Stau: " + id + " mit Startzeit: " + d	+ " da Qb ermittelbar");
					StauZukunftSenden senden = new StauZukunftSenden(m_connection, m_StauZukunft.get(StauZukunftId), false);
					new Thread(senden).start();
					stauZukunft.add(StauZukunftId);
				}
			}
		}
		// Removal happens only after the key loop, because removing from the map while iterating
		// its keySet would throw ConcurrentModificationException.
		for (int i = 0; i < stauZukunft.size(); i++) {
			m_StauZukunft.remove(stauZukunft.get(i));
		}
	}
	
	
	/**
	 * Returns the new entry's name, or the existing name if that key is already present; returns
	 * null when the threshold is not exceeded or an existing entry absorbs this time.
	 */
	public String erzeugeStauZukunft(long qb, Date datum, long stundenintervall) {
		String stauName = null;
		double d;
		
		if (ErmittlungReisezeit.m_parareisezeit != null) {
			d = ErmittlungReisezeit.m_parareisezeit.get_d();
		} else {
			d = 1.2;
		}
		long istzeit = datum.getTime() / 1000;
		long si = stundenintervall / 1000;
		// Stau wird erst angenommen, wenn die Belegung das d-fache von Qmax uebersteigt
		if (m_qmax > 0 && d > 0 && (qb > (d * m_qmax))) {
			if (_debug)
				System.out.println("Reisezeit-> StauZukunft: " + datum.toString() + " MQ: " + m_mq.getPid() + " Qmax: " + m_qmax + " Qb: " + qb + " d: " + d);
			boolean neuerStau = true;
			for (String StauZukunftId : m_StauZukunft.keySet()) {
				long aktZeit = m_StauZukunft.get(StauZukunftId).getStartzeitpunkt();
				int staudauer = m_StauZukunft.get(StauZukunftId).getDauer();
				// Example with si 300: an entry starting at 1000 with duration 0 covers time 1000.
				// At 1300, 1000 + 0 + 300 matches, so the duration becomes 300, and at 1600 it
				// becomes 600. Consecutive points therefore extend one entry instead of creating
				// new ones.
				if (aktZeit <= istzeit) {
					if (aktZeit + staudauer >= istzeit) {
						neuerStau = false;
						break;
					} else if (aktZeit + staudauer + si == istzeit) {
						m_StauZukunft.get(StauZukunftId).setDauer(staudauer + (int) si);
						neuerStau = false;
						break;
					}
				}
			}
			if (neuerStau) {
				stauName = "Stau-" + m_mq.getPid() + "-" + istzeit;
				if (m_StauZukunft.containsKey(stauName)) {
					System.out.println("Reisezeit->  ---------  Stau: " + stauName + " bereits angelegt  ------------------------");
					return stauName;
				}
				// New entries start with duration 0 and share the segment list and offsets of this
				// stretch.
				StauZukunft stau = new StauZukunft(stauName, m_mq, istzeit, 0, m_ss, m_startoffset, m_endoffset);
				m_StauZukunft.put(stauName, stau);
				System.out.println("Reisezeit->  " + datum.toString() + " MQ: " + m_mq.getPid() + " Neuer Stau: " + stauName + " mit Startzeit: " + datum.toString() + " angelegt");

				StauZukunftSenden senden = new StauZukunftSenden(m_connection, stau, true);
				new Thread(senden).start();
			}
		}
		return stauName;
	}

	
	
	
	
	/**
	 * Computes v = m_vnull · e^(−c·(qb − m_qmax)/m_qmax). Example: m_vnull 80, m_qmax 1000, c 1,
	 * qb 1500 gives 80 · e^(−0.5) = 48.5, which truncates to 48. Occupancy below Qmax gives more
	 * than m_vnull, and ermittleVKfz caps that at 120.
	 */
	private long ermittleVkfzExpotentiell (long qb) {
		double c = 1;	
		long vProg = 120;		
		
		if (ErmittlungReisezeit.m_parareisezeit != null) {
			c = ErmittlungReisezeit.m_parareisezeit.get_c();
		} 					
		// Recomputes m_vnull and m_qmax from the current diagram on every call, overriding any
		// value given to setQmax.
		bestimmeVnull();
		
		// Without a positive Qmax the default of 120 is returned.
		if (m_qmax > 0) {
			double q_diff = (qb - m_qmax) / (double)m_qmax;
			vProg = (long) (m_vnull * Math.exp(-(c*q_diff)));
			
			if (_debug)
				System.out.println("Reisezeit-> VkfzExpotentiell MQ: " + m_mq.getPid()  
					+ " VProg: " + vProg + " QB: " + qb + " VNull: " + m_vnull + " MQmax: " 
					+ m_qmax  + " QDiff: " + q_diff + " C: " + c);
		}
		return vProg;
	}

	/**
	 * Takes the point with the highest qb, with later points winning ties. The last point is also
	 * part of the search. Its speed becomes m_vnull and its qb becomes m_qmax, and both are 0 for
	 * an empty diagram.
	 */
	private void bestimmeVnull() {
		int maxQbId = 0;
		long maxQb = 0;		
		
		
		if (m_fundamentaldiagramm.size() > 0) {
			for (int i = 0; i < m_fundamentaldiagramm.size(); i++) {
								
				if (m_fundamentaldiagramm.get(i).getQb() >= maxQb) {
					maxQb   =  m_fundamentaldiagramm.get(i).getQb();
					maxQbId = i;
				}		
			}
			if (m_fundamentaldiagramm.get(maxQbId).getWert() != 0) { 
				m_vnull = m_fundamentaldiagramm.get(maxQbId).getWert();
			} else	m_vnull = 0;
			
			if (m_fundamentaldiagramm.get(maxQbId).getQb() != 0) {
				m_qmax  = m_fundamentaldiagramm.get(maxQbId).getQb();
			} else	m_qmax  = 0;
		} else {
			m_vnull = 0;
			m_qmax  = 0;
		}
	}
	
	/**
	 * Implausible points are still appended, marked not determinable, so positions match the
	 * received diagram; the result is recomputed right after.
	 */
	private void auswerteFundamentaldiagramm() {
		m_fundamentaldiagramm.clear();
		for (FundamentaldiagrammPunkt fdpunkt : m_FundamentaldiagrammAuswahl.getFundamentaldiagramm().getWerte()) {
			FundamentaldiagrammPunkt punkt = new FundamentaldiagrammPunkt();
			if (fdpunkt.isPlausibel()) {
				punkt.setQb(fdpunkt.getQb());
				punkt.setAnzahlVerschmelzungen(fdpunkt.getAnzahlVerschmelzungen());
				punkt.setWert(fdpunkt.getWert());
				if (_debug)
					System.out.println("Reisezeit-> Fundamentaldiagramm: " + m_mq.getPid() + " QB " + punkt.getQb() + " Wert: "	+ punkt.getWert());
			} else {
				punkt.setNichtErmittelbar();
			}
			m_fundamentaldiagramm.add(punkt);
		}
		mqReisezeit();
	}

	/**
	 * Returns the internal vector; setDiag_prog appends to it rather than replacing it.
	 */
	public Vector<ReisezeitPrognoseWerte> getDiag_prog() {
		return m_diag_prog;
	}

	public void setDiag_prog(ReisezeitPrognoseWerte diag_prog) {
		this.m_diag_prog.add(diag_prog);
	}
}
