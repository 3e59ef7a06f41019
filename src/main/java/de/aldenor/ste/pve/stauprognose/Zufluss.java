package de.aldenor.ste.pve.stauprognose;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.ste.pve.konfiguration.GangLinie;
import de.aldenor.ste.pve.konfiguration.MessQuerschnitt;
import de.aldenor.ste.pve.konfiguration.StrassenSegment;
import de.aldenor.ste.pve.test.Testeingabe;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Stellt den Zufluss in einen Stau dar und hält auch alle zugehörigen Daten
 */
public class Zufluss {

	/** TestNummer */
	private int m_testNummer = 206;
	
	/** TestNummer für Prüfspezifikationdetails */
	private int m_testNummerPrSpezDetail = 903;
	
	/** Verbindung zum Datenverteiler */
	private ClientDavConnection m_connection;
	
	/** Verweis auf die für den Stau relevanten Objekte */
	private StauEigenschaften m_stauEigenschaften; 
	
	/** Messquerschnitt vor Stau */
	private MessQuerschnitt m_messQuerschnittVorStau = null;

	/** Einfahrten zwischen dem Messvorquerschnitt und dem Stauende */
	private Vector <MessQuerschnitt> m_einfahrtenVorStau = new Vector<MessQuerschnitt>();	
	
	/** Ausfahrten zwischen dem Messvorquerschnitt und dem Stauende */
	private Vector <MessQuerschnitt> m_ausfahrtenVorStau = new Vector<MessQuerschnitt>();
	
	/** Erster Messquerschnitt im Stau */
	private MessQuerschnitt m_messQuerschnittImStau= null;
	
	/** Speichert für alle Messquersnitte, die an der Zuflußberechnung beteiltigt sind, die entsprechenden
	 * Prognoseganglinien. */
	private HashMap <MessQuerschnitt, PrognoseGangLinieEmpfangen>m_prognoseGangLinie = 
		new HashMap <MessQuerschnitt, PrognoseGangLinieEmpfangen>();

	/** Enthält nach dem Aufruf von berechneZufluss den Verlauf der Zuflussganglinie */
	private GangLinie m_zufluss = null;
	
	/** PID des Stauobjekts */
	private String m_pidStau;
	
	/** Mutex Synchronisationsobjekt */
	private Object mutex = new Object();

	private Testeingabe m_testEingabe;
	
	/** Standardkonstruktor */
	public Zufluss (ClientDavConnection connection, String pidStau) {
		
		// Help texts are added to the shared Testeingabe instance on every construction.
		m_testEingabe = Testeingabe.getInstanz();
		m_testEingabe.addHilfeText(m_testNummer, "Zufluss Berechnung");
		m_testEingabe.addHilfeText(m_testNummerPrSpezDetail, "Zufluss - Prüfspezifikation (Zwischenergebnisse)");
		
		m_connection = connection;
		m_pidStau = pidStau;
	}

	/**
	 * 1. Setzt mittels der Stausegmente und der Methode bestimmeZuflussmessquerschnitte die
	 *    am Zufluss beteiligten Messquerschnitte
	 * 2. Initialisiert die Prognoseganglinienempfangsobjekte
	 * 
	 * Diese Methode muss vor der Berechnung immer aufgerufen werden, um die am Zufluss beteiligten
	 * Messquerschnitte zu bestimmen.
	 * 
	 * Setzt weiterhin intern alle beteiligten Datenempfänger auf
	 */
	public void aktualisiereDaten (StauEigenschaften stauEigenschaften) {	
		
		// This must be set before bestimmeZuflussMessQuerschnitte, which reads Stauanfang,
		// Stauende and their offsets from it.
		m_stauEigenschaften = stauEigenschaften;
	
		// vorherige Objekte löschen
		dispose();
		// dispose has already disposed the old receivers and emptied the map and both lists. The
		// two MQ fields and the inflow of the previous Stau are reset here because dispose leaves
		// them unchanged.
		m_ausfahrtenVorStau.clear();
		m_einfahrtenVorStau.clear();
		m_messQuerschnittImStau = null;
		m_messQuerschnittVorStau = null;		
		m_zufluss = null;
		
		// The search appends to the entry and exit lists, so they must be empty at this point or
		// entries from the previous Stau would remain.
		bestimmeZuflussMessQuerschnitte();	
		
		// Entries and exits are registered only together with the MQ before the Stau.
		// berechneZuflussVorStau looks them up without a containsKey check and relies on this.
		if (m_messQuerschnittVorStau != null) {
			anmeldeMessQuerschnitt(m_messQuerschnittVorStau);
		
			// an dem Zufluss beteiligte Messquerschnittdatens empfangen
			for (MessQuerschnitt mq:m_einfahrtenVorStau) {
				anmeldeMessQuerschnitt(mq);
			}
	
			for (MessQuerschnitt mq:m_ausfahrtenVorStau) {
				anmeldeMessQuerschnitt(mq);
			}		
		}

		// bestimmeZuflussMessQuerschnitte sets at most one of the two MQ fields, so normally only
		// one of these branches registers receivers.
		if (m_messQuerschnittImStau != null) {
			anmeldeMessQuerschnitt(m_messQuerschnittImStau);
		} 
	}

	/** Fügt einen Messquerschnitt zur HashMap m_prognoseGanglinie hinzu und meldet das zugehörige  PrognoseGanglinieEmpfangen-Objekt an */
	private void anmeldeMessQuerschnitt (MessQuerschnitt mq) {
		// One new receiver is created per call. A MQ registered twice keeps a single map entry,
		// the later receiver.
		PrognoseGangLinieEmpfangen prognoseEmpfangen = 
				new PrognoseGangLinieEmpfangen(m_connection, mq);
		m_prognoseGangLinie.put(mq, prognoseEmpfangen);		
	}
	
	/** Sucht den Messquerschnitt für die Berechnung der Stauprognose. Dabei wird zwischen den beiden
	 * Fällen: Messquerschnitt vor Stau und Messquerschnitt im Stau unterschieden                    
	 * (auf Abbruchbedingung für die Suche achten!)                                                  
	 */
	private void bestimmeZuflussMessQuerschnitte () {
		
		m_messQuerschnittImStau = null;
		m_messQuerschnittVorStau = null;
		
		StrassenSegment stauanfangSegment = m_stauEigenschaften.getStauAnfang();		
		// Without a Stauanfang both MQ fields stay null and berechneZufluss computes nothing.
		if (stauanfangSegment == null) {
			return;
		}
		
		long stauanfangOffset = m_stauEigenschaften.getStauAnfangOffset();
		
		// Zuerst MQ auf Segment VOR Stau suchen
		m_messQuerschnittVorStau = bestimmeMqVorStau(stauanfangSegment, stauanfangOffset, m_einfahrtenVorStau, m_ausfahrtenVorStau);
		debugAusgabe(m_pidStau + " Messquerschnitt vor Stau: " + m_messQuerschnittVorStau);
				
		// Wenn kein MQ auf vor Stau liegenden Segmenten gefunden wurde, dann ersten MQ im Stau suchen
		if (m_messQuerschnittVorStau == null) {
			// This is tried only when no MQ lies upstream. The search starts at the Stauanfang
			// offset and runs downstream.
			m_messQuerschnittImStau = bestimmeErstenMqImStau(stauanfangSegment, stauanfangOffset);
			if (m_messQuerschnittImStau != null) {
				// Wenn innerhalb des Staus ein Messquerschnitt gefunden wurde,
				// gibt es keine Ein- und Ausfahrten, die berücksichtigt werden müssen !
				m_einfahrtenVorStau.clear();
				m_ausfahrtenVorStau.clear();
			}
			debugAusgabe(m_pidStau + " erster Messquerschnitt im Stau: " + m_messQuerschnittImStau);
		} 
	}

	/** Sucht vom übergebenen Segment aus ab dem übergebenen Offset und ggf. in den nachfolgenden
	 * Segmenten nach dem ersten Messquerschnitt im Stau. Auf dem Stauendesegment wird nur ein
	 * Messquerschnitt vor dem Stauende verwendet.
	 * 
	 * Abbruchbedingung für den Algorithmus: 
	 * Die Suche wird nicht in den Nachfolgersegmenten fortgesetzt, wenn das Segment in einem
	 * Autobahnkreuz oder -dreieck oder am Autobahnende endet.
	 */
	private MessQuerschnitt bestimmeErstenMqImStau (StrassenSegment segment,
			long offset) {
		
		debugAusgabe("bestimmeErstenMqImStau: " + segment.getPid() + 
								" Offset: " + offset);
		debugAusgabe("" + segment.getMessquerschnitte());
		debugAusgabe(" StauanfangOffset = " + m_stauEigenschaften.getStauAnfangOffset());
		debugAusgabe(" StauendeOffset   = " + m_stauEigenschaften.getStauEndeOffset());
		
		MessQuerschnitt mq = null;
				
		// MQ nach Offset suchen
		mq = segment.getMessQuerschnittNachOffset(offset);
		if (mq != null) {
			debugAusgabe("MQ nach Offset: " + mq.getPid());
		}
		
		// Wenn nun der Offset auf dem Segment dem Stauendesegment entspricht, 
		// kann der gefundene MQ nur dann verwendet werden, wenn dieser vor dem
		// Stauende liegt
		if (segment == m_stauEigenschaften.getStauEnde()) {
			debugAusgabe("Stauende");
			// A MQ exactly at the Stauende offset is still accepted and one behind it is dropped.
			// On the Stauende segment the search never continues into successors.
			if ((mq != null) && (mq.getOffset(segment) > m_stauEigenschaften.getStauEndeOffset()))
				mq = null;
		} else {
			debugAusgabe("Kein Stauende: MQ = " + mq);
			// Successors are searched from offset 0, their start. The recursion ends at a motorway
			// junction or at the motorway end.
			if (mq == null) {
				// Wenn nicht -> ggf. im nächsten folgenden Segment suchen
				if (!(segment.endetInAutobahnKreuzOderDreieck() || segment.endetAmAutobahnEnde())) {					
					// Messquerschnitt des Nachfolgersegments suchen
					Iterator<StrassenSegment> iter;
					// The loop stops at the first successor that yields a MQ, so the order of
					// getNachfolgerAufStrasse decides between branches.
					for (iter = segment.getNachfolgerAufStrasse().iterator(); iter.hasNext() && (mq == null);) {
						StrassenSegment nachf = iter.next();
						mq = bestimmeErstenMqImStau(nachf, 0);	
					}
				} else {
					debugAusgabe("Autobahnkreuz gefunden");
				}
			}
		}
		
		return mq;
	}
	/** Sucht ausgehend vom Strassensegment des Stauanfangs den Messquerschnitt, welcher sich vor
	 *  dem Stau befindet und überprüft ausgehend von diesem Messquerschnitt jeweils den Ein- und 
	 *  Ausfluß, um diese später beim Zufluß in den Stau berücksichtigen zu können.
	 * 
	 *  segment   Segment, auf dem gesucht wird
	 *  offset   der Offset auf dem Segment (-1: ab Segmentende)
	 *  einfahrenden   alle gefundenen einfahrenden Messquerschnitte, die zusätzlich berücksichtigt werden müssen
	 *  ausfahrenden   alle gefundenen ausfahrenden Messquerschnitte, die zusätzlich berücksichtigt werden müssen
	 */
	private MessQuerschnitt bestimmeMqVorStau (StrassenSegment segment, long offset, 
            List<MessQuerschnitt> einfahrenden, List<MessQuerschnitt> ausfahrenden)  {
		
		debugAusgabe("bestimmeErstenMqVorStau: " + segment.getPid() + 
								" Offset: " + offset);
		debugAusgabe("" + segment.getMessquerschnitte());
		
		MessQuerschnitt mq = null;
			
		// -1 is passed for predecessor segments, where any MQ on the segment lies before the Stau,
		// so the last one is taken.
		if (offset == -1L) {
			mq = segment.getLetzterMessQuerschnitt();
		}
		else {
			// MQ vor Offset suchen
			mq = segment.getMessQuerschnittVorOffset(offset);			
		}
		
		// Entries of a segment are collected only when it has no MQ before the offset. When a MQ
		// is found here, both lists are left as they are.
		if (mq == null) {
			// Wenn nicht -> ggf. im vorherigen Segment suchen
			if (!(segment.beginntInAutobahnKreuzOderDreieck() || segment.beginntAmAutobahnAnfang())) {					
				// Einfahrende Messquerschnitte des Segments berücksichtigen
				einfahrenden.addAll(segment.getEinfahrendeMessQuerschnitte());
				// Messquerschnitt des vorherigen Segmente suchen
				Iterator <StrassenSegment> iter;
				// Each predecessor's exits are added before the recursion into it, so they stay in
				// the list whatever that branch yields. The first branch that yields a MQ ends the
				// loop.
				for (iter = segment.getVorgaengerAufStrasse().iterator(); iter.hasNext() && mq == null;) {
					StrassenSegment vor = iter.next();
					// Auch ausfahrende MQ suchen
					ausfahrenden.addAll(vor.getAusfahrendeMessQuerschnitte());
					mq = bestimmeMqVorStau(vor, -1L, einfahrenden, ausfahrenden);	
				}
			} else {
				debugAusgabe("Autobahnkreuz gefunden");
			}
		}
			
		return mq;
	}
	
	/** Bildet den String zur textuellen Darstellung des Review-Tests */
	@Override
	public String toString() {
		String res = "";
		res += "\n\n";
		res += "Bestimmung der zufließenden Verkehrsmenge:\n";
		res += "==========================================\n";
		// Wenn der Messquerschnitt vor dem Stau und einem eventuellen Ein- bzw. Ausflußmessquerschnitt liegt
		if (m_messQuerschnittVorStau != null) {
			res += "Zuflussberechnung aufgrund MQ vor Stau: \n";
			res += " - " + m_messQuerschnittVorStau.getPid() + "\n";

			res += "zu berücksichtigende Einfahrten: \n";
			for (MessQuerschnitt mq:m_einfahrtenVorStau)
				res += " - " + mq.getPid() + "\n";
			if (m_einfahrtenVorStau.size() == 0)
				res += " - keine - \n";

			res += "zu berücksichtigende Ausfahrten: \n";
			for (MessQuerschnitt mq:m_ausfahrtenVorStau)
				res += " - " + mq.getPid() + "\n";
			if (m_ausfahrtenVorStau.size() == 0)
				res += " - keine - \n";

			if (m_zufluss != null) {
				res += m_zufluss.toString();
			} else {
				res += "Kein Zufluss berechnet\n";
			}
		}
		// Wenn der erste Messquerschnitt im Stau gefunden wurde 
		if (m_messQuerschnittImStau != null) {
			res += "Zuflussberechnung aufgrund MQ im Stau: " + 
							m_messQuerschnittImStau.getPid() + "\n";
			
			if (m_zufluss != null) {
				res += m_zufluss.toString();
			} else {
				res += "Kein Zufluss berechnet\n";
			}
		}
		
		if (m_messQuerschnittImStau == null && m_messQuerschnittVorStau == null) {
			res += "Zuflussberechnung kann nicht durchgeführt werden, da kein geeigneter Messquerschnitt gefunden wurde!\n";
		}
		
		return res;
	}
	
	/** Berechnet den Zufluss in den Stau 
	 *  Zufluss = Q(Prognose) + Q(Einfahrt) - Q(Ausfahrt)
	 * */
	public void berechneZufluss () {		
		// Vor Stau is calculated first. If both MQ fields were set through the setters, the
		// im-Stau result overwrites it.
		synchronized (mutex) {
			// Wenn es einen Messquerschnitts vor dem Stau gibt
			if (m_messQuerschnittVorStau != null) {
				berechneZuflussVorStau ();
			} 
			// Wenn es einen Messquerschnitts im Stau gibt
			if (m_messQuerschnittImStau != null) {
				berechneZuflussImStau ();	
			}
		}		
	}
	
	/** Zufluss im Stau bestimmen (statische Prognose der Ganglinie des Messquerschnitts im Stau)
	 */
	private void berechneZuflussImStau () {
		// Prüfspezifikation STP: HF Bestimmung des Verkehrszuflusses
		debugAusgabe(StauPrognose.m_testNummerPrSpez, "Berechnung Zufluss aufgrund MQ im Stau");
						
		// The curve of the MQ in the Stau is taken over unchanged; entries and exits are not
		// applied.
		if (m_prognoseGangLinie.containsKey(m_messQuerschnittImStau)) {
			m_zufluss = m_prognoseGangLinie.get(m_messQuerschnittImStau).getGanglinie();
		} else {
			// Prüfspezifikation STP: HF BZM
			debugAusgabe(StauPrognose.m_testNummerPrSpez, "Berechnung kann nicht erfolgen, da keine Prognoseganglinie für " 
							+ m_messQuerschnittImStau.getPid() + " gefunden wurde !");		
			return;
		}
						
		debugAusgabe(StauPrognose.m_testNummerPrSpez, "Zufluss:\n");
		debugAusgabe(StauPrognose.m_testNummerPrSpez, m_zufluss.toString());
	}
	
	/** Zufluss berechnen (Prognose(vor Stau) + Einfahrten - Ausfahrten)
	 */
	private void berechneZuflussVorStau () {
		// Prüfspezifikation STP: HF Bestimmung des Verkehrszuflusses
		debugAusgabe(StauPrognose.m_testNummerPrSpez, "Berechnung Zufluss aufgrund MQ vor Stau");
		
		GangLinie prognoseVorStau, m;
		
		// 1.  Q - Vorquerschnitt
		// Wenn die erforderlichen Daten fehlen, dann leeren Zufluss setzen
		if (m_prognoseGangLinie.containsKey(m_messQuerschnittVorStau)) {
			prognoseVorStau = m_prognoseGangLinie.get(m_messQuerschnittVorStau).getGanglinie();
		} else {
			// Prüfspezifikation STP: HF BZM
			debugAusgabe(StauPrognose.m_testNummerPrSpez, "Berechnung kann nicht erfolgen, da keine Prognoseganglinie für " 
					+ m_messQuerschnittVorStau.getPid() + " gefunden wurde !");
			// Missing or empty input yields an empty GangLinie rather than null, so getZufluss can
			// still copy it.
			m_zufluss = new GangLinie();
			return;
		}
		
		debugAusgabe(m_testNummerPrSpezDetail, "Prognoseganglinie für " + m_messQuerschnittVorStau.getPid() + ":\n");
		debugAusgabe(m_testNummerPrSpezDetail, prognoseVorStau.toString());
		
		// Any empty input curve aborts the whole calculation with an empty result instead of a
		// partial sum.
		if (prognoseVorStau.getWerte().size() == 0) {
			// Prüfspezifikation STP: HF BZM
			debugAusgabe(StauPrognose.m_testNummerPrSpez, "Berechnung kann nicht erfolgen, da Prognoseganglinie für " +
					m_messQuerschnittVorStau.getPid() + " leer ist !");
			m_zufluss = new GangLinie();
			return;			
		}
		
		// 2.  Q - Einfahrten
		// Für alle Einfahrten die Akutellen GanglinienDaten entsprechend
		// zur Berechnung der Verkehrssumme beachten		
		GangLinie qEinfahrten = new GangLinie();
		GangLinie qAusfahrten = new GangLinie();		
		
		for (MessQuerschnitt mq:m_einfahrtenVorStau) {
			// No containsKey check here. Every MQ in the entry and exit lists must have been
			// registered by aktualisiereDaten, otherwise get returns null at this point. Lists
			// replaced through the setters get no receivers.
			m = m_prognoseGangLinie.get(mq).getGanglinie();					
			
			// Wenn die erforderlichen Daten fehlen, dann leeren Zufluss setzen
			if (m.getWerte().size() == 0) {
				// Prüfspezifikation STP: HF BZM
				debugAusgabe(StauPrognose.m_testNummerPrSpez, "Berechnung kann nicht erfolgen, da Prognoseganglinie für " +
						mq.getPid() + " leer ist !");
				m_zufluss = new GangLinie();
				return;						
			}
			
			debugAusgabe(m_testNummerPrSpezDetail, "Einfahrende Prognoseganglinie für " + mq.getPid() + ":\n");
			debugAusgabe(m_testNummerPrSpezDetail, m.toString());
			
			qEinfahrten = qEinfahrten.addiereGangLinie(m);	      
		}			
		
		debugAusgabe(m_testNummerPrSpezDetail, "Summe aller Einfahrten:\n");
		debugAusgabe(m_testNummerPrSpezDetail, qEinfahrten.toString());		
		
		// 3. qAusfahrten
		// Für alle Ausfahrten die Ganglinienprognose zur Berechnung der Verkehrssumme beachten		
		for (MessQuerschnitt mq:m_ausfahrtenVorStau) {
			m = m_prognoseGangLinie.get(mq).getGanglinie();	
			
			// Wenn die erforderlichen Daten fehlen, dann leeren Zufluss setzen
			if (m.getWerte().size() == 0) {
				// Prüfspezifikation STP: HF BZM
				debugAusgabe(StauPrognose.m_testNummerPrSpez, "Berechnung kann nicht erfolgen, da Prognoseganglinie für " +
						mq.getPid() + " leer ist !");
				m_zufluss = new GangLinie();
				return;				
			}
			
			debugAusgabe(m_testNummerPrSpezDetail, "Ausfahrende Prognoseganglinie für " + mq.getPid() + ":\n");
			debugAusgabe(m_testNummerPrSpezDetail, m.toString());			
			
			qAusfahrten = qAusfahrten.addiereGangLinie(m);
		}
		
		debugAusgabe(m_testNummerPrSpezDetail, "Summe aller Ausfahrten:\n");
		debugAusgabe(m_testNummerPrSpezDetail, qAusfahrten.toString());		
		
		// 4. Differenz Einfahrten / Ausfahrten bestimmen
		GangLinie diff = qEinfahrten.subtrahiereGangLinie(qAusfahrten);
		// Example for one time step: entries 300 and exits 200 give a difference of 100, and a
		// prognosis of 1200 before the Stau then gives a Zufluss of 1300.
		debugAusgabe(m_testNummerPrSpezDetail, "Differenz Einfahrten/Ausfahrten:\n");
		debugAusgabe(m_testNummerPrSpezDetail, diff.toString());
		
		// 5. Zufluss bestimmen
		m_zufluss = prognoseVorStau.addiereGangLinie(diff);
		
		debugAusgabe(StauPrognose.m_testNummerPrSpez, "Zufluss:\n");
		debugAusgabe(StauPrognose.m_testNummerPrSpez, m_zufluss.toString());
	}
	
	/** Liefert den Zufluß zurück */
	public GangLinie getZufluss() {
		synchronized (mutex) {
			// Before the first berechneZufluss for the current Stau an empty GangLinie is returned,
			// never null.
			if (m_zufluss == null) {
				return new GangLinie();				
			} else {
				// Kopie der Ganglinie liefern, damit der Originalzustand auch bei der
				// Weiterverarbeitung erhalten bleibt
				return m_zufluss.getCopy();
			}
		}		
	}
	
	/** Gibt die Debugausgaben dieser Klasse aus (Anzeige am Bildschirm) */
	private boolean debugAusgabe (String text) {
		return debugAusgabe(m_testNummer, text);
	}
	
	/** Führt die Debugausgabe auf die entsprechende Partition durch */
	private boolean debugAusgabe(int testNummer, String text) {
		// Output is written only when both the test number and this Stau's PID are activated. The
		// return value tells whether anything was written.
		if (m_testEingabe.isTestAktiviert(testNummer)) {
			// Wenn das ausgebene Objekt nicht zur Ausgabe vorgesehen ist, dann abbrechen
			if (!m_testEingabe.isObjektAktiviert(m_pidStau)) { return false; }
			// The test-specification numbers are written with a null class, all others with this
			// class.
			if ((testNummer != StauPrognose.m_testNummerPrSpez) && (testNummer != m_testNummerPrSpezDetail)) {
				m_testEingabe.debugOut(this.getClass(), m_pidStau + " " + text);
			} else {
				m_testEingabe.debugOut(null, m_pidStau + " " + text);
			}
			return true;
		}
		return false;
	}	
	
	/** Löscht dynamischen Objekte (Datenempfänger ...) der Klasse */
	public void dispose() {
		// An Messquerschnittdatenempangenen ausmelden
		for (Map.Entry<MessQuerschnitt, PrognoseGangLinieEmpfangen> entry:m_prognoseGangLinie.entrySet()) {
			(entry.getValue()).dispose();
		}
		
		// Sammlungen leeren
		m_prognoseGangLinie.clear();
		// The MQ fields and m_zufluss are left unchanged.
		m_einfahrtenVorStau.clear();
		m_ausfahrtenVorStau.clear();
	}
	
	/** @return Returns the m_messQuerschnittVorStau. */
	public MessQuerschnitt getMessQuerschnittVorStau() {
		return m_messQuerschnittVorStau;
	}
	
	/** @param messQuerschnittVorStau The m_messQuerschnittVorStau to set. */
	public void setMessQuerschnittVorStau(MessQuerschnitt messQuerschnittVorStau) {
		// This only sets the field and registers no receiver, so the calculation reports a missing
		// curve unless aktualisiereDaten registered this MQ.
		m_messQuerschnittVorStau = messQuerschnittVorStau;
	}
	
	/** @return Returns the m_messQuerschnittImStau. */
	public MessQuerschnitt getMessQuerschnittImStau() {
		return m_messQuerschnittImStau;
	}
	
	/** @param messQuerschnittImStau The m_messQuerschnittImStau to set. */
	public void setMessQuerschnittImStau(MessQuerschnitt messQuerschnittImStau) {
		m_messQuerschnittImStau = messQuerschnittImStau;
	}
	
	/** @return Returns the m_einfahrtenVorStau. */
	public Vector<MessQuerschnitt> getEinfahrtenVorStau() {
		// This returns the live list, not a copy, so changes affect the next calculation.
		return m_einfahrtenVorStau;
	}
	
	/** @param einfahrtenVorStau The m_einfahrtenVorStau to set. */
	public void setEinfahrtenVorStau(Vector<MessQuerschnitt> einfahrtenVorStau) {
		// This replaces the list without registering receivers for its MQs.
		m_einfahrtenVorStau = einfahrtenVorStau;
	}
	
	/** @return Returns the m_ausfahrtenVorStau. */
	public Vector<MessQuerschnitt> getAusfahrtenVorStau() {
		return m_ausfahrtenVorStau;
	}
	
	/** @param ausfahrtenVorStau The m_ausfahrtenVorStau to set. */
	public void setAusfahrtenVorStau(Vector<MessQuerschnitt> ausfahrtenVorStau) {
		m_ausfahrtenVorStau = ausfahrtenVorStau;
	}
	
	
}
