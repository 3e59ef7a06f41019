/*
 * Computes the travel time of a road segment from the predicted speeds on the sub-segments it is
 * made of, with the sub-segment pids read from the configuration in their stored order. The
 * constructor resolves those pids and creates one StrassenTeilSegmentRs per pid in a map that both
 * calculation methods walk in list order. berechnen gives each sub-segment a single speed, filling
 * gaps through bestimmeVpSts. berechnenAbschnitt sums per-part traffic state results and also
 * fills the detailed result returned by getDatenReisezeit, so it must run before that getter is
 * read. update only logs incoming data.
 */
package de.aldenor.ste.strg.lokal;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.vza.lib.StrassenTeilSegment;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Ein Straßensegment auf dem ein Reisezeitverfahren gestartet werden soll
 */
public class StrassenSegmentRs extends SteuerungAlgorithmusGlobal implements ClientReceiverInterface{
	
	/** Debug-Logger */
	private static final Debug m_debug = Debug.getLogger();
	
	/** Pid des Straßensegements */
	private String m_pid;
	
	/** Liste der TeilSegente die in diesem Straßensegment enthalten sind*/
	private List<String> m_listeSts;
	
	/** Laenge des Strassensegement in Metern*/
	private long m_länge;
	
	/** Die Reisezeitverfahren auf den Straßenteilsegmenten */
	private HashMap<String, StrassenTeilSegmentRs> m_strassenTeilSegmentRsInstanz = new HashMap<String, StrassenTeilSegmentRs>();
	
	/** Library Straßennetz-Teilsegment */
	protected StrassenTeilSegment m_libSts;
	
	/** Reiszeitdaten fuer das Strassensegment (ergebnis des Reisezeitverfahrens)*/ 
	private DatenReisezeitStrassenSegment m_datenReisezeit = new DatenReisezeitStrassenSegment();
	
	/**
	 * Standardkonstruktor
	 * 
	 * @param dieVerbindung Datenverteierverbindung
	 * @param pid Die zu benutzende PID für dieses Objekt
	 * @param libSts Grundlegende Straßeninformationen
	 */
	public StrassenSegmentRs(ClientDavInterface dieVerbindung, String pid, StrassenTeilSegment libSts) {
		super(dieVerbindung);
		m_pid = pid;
		m_libSts = libSts;
		// The order of this list matters: bestimmeVpSts carries speeds forward along it, and both
		// calculations sum in this order.
		m_listeSts = bestimmeStsAss(m_pid);
		// The library length is divided by 100 to give the stored length, which is returned by
		// getLänge and written into the detailed result.
		m_länge = m_libSts.libStraßenSegment().getLängeSS(m_pid) / 100;
		
		// The containsKey check keeps one instance per pid even if a pid appeared twice, so each
		// sub-segment is counted once in the map.
		for(int i=0 ; i<m_listeSts.size() ; i++) {
			String stsPid = m_listeSts.get(i);
			if(!m_strassenTeilSegmentRsInstanz.containsKey(stsPid)) {
				m_strassenTeilSegmentRsInstanz.put(stsPid, new StrassenTeilSegmentRs(dieVerbindung, stsPid, libSts));
			}
		}
	}
	
	/**
	 * Berechnet die Reisezeit für das Strassensegment
	 * @return Ergebnis Reisezeit in Sekunden
	 */
	public long berechnen() {
		// Starts at -1 so the method returns -1 when no sub-segment contributes a positive time,
		// which sets it apart from a real total.
		double dieReisezeit = -1;
		
		HashMap<String, Double> vpSts = bestimmeVpSts();
		
		for(int i=0 ; i<m_listeSts.size() ; i++) {
			String stsPid = m_listeSts.get(i);
			StrassenTeilSegmentRs stsRs = m_strassenTeilSegmentRsInstanz.get(stsPid);
			if(stsRs != null) {
				long länge = stsRs.getLänge();
				if(länge>0) {
					// Every pid with an instance in the map gets an entry from bestimmeVpSts, so
					// this lookup finds a value for any stsRs that passed the null check.
					double vp = vpSts.get(stsPid);
					double dieReisezeitTeil = -1;
					if(vp>0) {
						// km/h divided by 3.6 gives m/s, so metres over that gives seconds; for
						// example 500 m at 72 km/h is 500 / 20 = 25 s.
						dieReisezeitTeil = länge/(vp/3.6);
						System.out.println(".... " + stsPid + " Länge " + länge + " Meter Vp " + vp + " km/h Reisezeit " + dieReisezeitTeil + " Sekunden");
						m_debug.fine(".... " + stsPid + " Länge " + länge + " Meter Vp " + vp + " km/h Reisezeit " + dieReisezeitTeil + " Sekunden");
					}
					if(dieReisezeitTeil>0) {
						// Math.max turns the initial -1 into 0 on the first contribution, so the
						// first part is not reduced by one second.
						dieReisezeit = Math.max(dieReisezeit, 0) + dieReisezeitTeil;
					}
				}
			}
		}
		// The cast drops the fractional seconds, so 25.9 s becomes 25.
		return ((long)dieReisezeit);
	}

	/**
	 * Berechnet die Reisezeit für das Strassensegment
	 * @return Ergebnis Reisezeit in Sekunden
	 */
	public long berechnenAbschnitt() {
		double dieReisezeitStrassenSegment = 0.0;
		// Holds the last positive predicted speed seen in any earlier sub-segment; sub-segments
		// without traffic state data reuse it, or fall back to 100 km/h while it is still -1.
		double dieGeschwindigkeitStrassenSegment = -1.0;
		Vector<DatenReisezeitStrassenTeilSegment> strassenTeilSegmente = new Vector<DatenReisezeitStrassenTeilSegment>();
		
		for(int i=0 ; i<m_listeSts.size() ; i++) {
			String stsPid = m_listeSts.get(i);
			double dieReisezeitStrassenTeilSegment = 0.0;
			Vector<DatenReisezeitMessQuerschnitt> messQuerschnitte = new Vector<DatenReisezeitMessQuerschnitt>();
			StrassenTeilSegmentRs stsRs = m_strassenTeilSegmentRsInstanz.get(stsPid);
			if(stsRs != null) {
				DatenReisezeitStrassenTeilSegment strassenTeilSegment = new DatenReisezeitStrassenTeilSegment();
				Vector<VerkehrszustandErgebnis> verkehrszustand = stsRs.getVerkehrszustandVector();
				// Sub-segments with traffic state parts are summed part by part; the others are
				// estimated from their full length.
				if(verkehrszustand != null && verkehrszustand.size() > 0) {
					for(int a=0 ; a < verkehrszustand.size() ; a++) {
						VerkehrszustandErgebnis verkehrszustandTeil = verkehrszustand.get(a);
						// The part length comes from the difference of its end and start offsets;
						// parts with zero or negative length are skipped.
						long länge = verkehrszustandTeil.getOffsetSiEndeMeter() - verkehrszustandTeil.getOffsetSiStartMeter();
						if(länge>0) {
							double vp = verkehrszustandTeil.getGeschwindigkeitPrognose();
							double dieReisezeitTeil = -1;
							if(vp>0) {
								dieGeschwindigkeitStrassenSegment = vp;
								dieReisezeitTeil = länge/(vp/3.6);
								
								DatenReisezeitMessQuerschnitt messQuerschnitt = new DatenReisezeitMessQuerschnitt();
								messQuerschnitt.setGeschwindigkeit((int) vp);
								messQuerschnitt.setLaenge(länge);
								messQuerschnitt.setPid(verkehrszustandTeil.getPidMq());
								// Seconds are turned into milliseconds and truncated, e.g. 25.4 s
								// becomes 25400 ms.
								messQuerschnitt.setReisezeitMillis((long)(dieReisezeitTeil*1000));
								messQuerschnitte.add(messQuerschnitt);
								
								m_debug.fine(".... " + verkehrszustandTeil.getPidMq() + " Länge " + länge + " Meter Vp " + vp + " km/h Reisezeit " + dieReisezeitTeil + " Sekunden");
							}
							
							if(dieReisezeitTeil>0) {
								dieReisezeitStrassenSegment += dieReisezeitTeil;
								dieReisezeitStrassenTeilSegment += dieReisezeitTeil;
							}
						}
					}
					// Sub-segments built from parts get speed -1, since their time comes from
					// several speeds; the per-part speeds sit in the measuring cross-section
					// entries.
					strassenTeilSegment.setGeschwindigkeit(-1);
					strassenTeilSegment.setLaenge(stsRs.getLänge());
					strassenTeilSegment.setPid(stsPid);
					strassenTeilSegment.setReisezeitMillis((long)(dieReisezeitStrassenTeilSegment*1000));
					strassenTeilSegment.setMessQuerschnitte(messQuerschnitte);
					strassenTeilSegmente.add(strassenTeilSegment);
				} else {
					// A sub-segment without traffic state data and with a length of zero or less
					// gets no entry in the result list.
					long länge = stsRs.getLänge();
					if(länge>0) {
						double vp = 100.0;
						double dieReisezeitTeil = -1;
						
						// For example, if an earlier part had 80 km/h, a 1000 m sub-segment here
						// takes 1000 / (80 / 3.6) = 45 s; with no earlier speed it takes 36 s at
						// 100 km/h.
						if(dieGeschwindigkeitStrassenSegment != -1) {
							vp = dieGeschwindigkeitStrassenSegment;
						} 
						
						if(vp>0) {
							dieReisezeitTeil = länge/(vp/3.6);
							m_debug.fine(".... " + stsPid + " Länge " + länge + " Meter Vp " + vp + " km/h Reisezeit " + dieReisezeitTeil + " Sekunden");
						}
						if(dieReisezeitTeil>0) {
							dieReisezeitStrassenSegment += dieReisezeitTeil;
							dieReisezeitStrassenTeilSegment += dieReisezeitTeil;
						}
						strassenTeilSegment.setGeschwindigkeit((int) vp);
						strassenTeilSegment.setLaenge(länge);
						strassenTeilSegment.setPid(stsPid);
						strassenTeilSegment.setReisezeitMillis((long)(dieReisezeitStrassenTeilSegment*1000));
						strassenTeilSegment.setMessQuerschnitte(messQuerschnitte);
						strassenTeilSegmente.add(strassenTeilSegment);

					}
				}
			}
		}
		// The shared result object is overwritten on each call, so a getDatenReisezeit caller sees
		// the latest run only.
		m_datenReisezeit.setLaenge(m_länge);
		m_datenReisezeit.setPid(m_pid);
		m_datenReisezeit.setReisezeitMillis((long)(dieReisezeitStrassenSegment*1000));
		m_datenReisezeit.setStrassenTeilSegmente(strassenTeilSegmente);
		return ((long)dieReisezeitStrassenSegment);
	}	

	
	/**
	 * Die Geschwindigkeiten der Strassenteilsegmente die sich auf dieses Strassensegment beziehen
	 * @return Geschwindigkeit in km/h je Pid eines Strassenteilsegments
	 */
	private HashMap<String, Double> bestimmeVpSts() {
		HashMap<String, Double> ergebnis = new HashMap<String, Double>();
		
		// Collects sub-segments that have no speed yet; they wait until a known speed is found.
		Vector<String> ohneMQ = new Vector<String>();
		
		double letzteVp = -1;
		
		for(int i=0 ; i<m_listeSts.size() ; i++) {
			String stsPid = m_listeSts.get(i);
			StrassenTeilSegmentRs stsRs = m_strassenTeilSegmentRsInstanz.get(stsPid);
			if(stsRs != null) {
				// A sub-segment with a measuring cross-section and its own speed sets the latest
				// speed; without a speed it takes the latest one or waits in the queue.
				if(stsRs.isMessQuerschnittvorhanden()) {
					if(stsRs.getAbschnittsbezogeneGeschwindigkeit() != -1) {
						letzteVp = stsRs.getAbschnittsbezogeneGeschwindigkeit();
						ergebnis.put(stsPid, new Double(letzteVp));
					} else if(letzteVp!=-1) {
						ergebnis.put(stsPid, new Double(letzteVp));
					} else {
						ohneMQ.add(stsPid);
					}
				} else {
					// A sub-segment without a measuring cross-section, once a speed is known,
					// takes it and also flushes every queued sub-segment with that same speed.
					if(letzteVp!=-1) {
						ergebnis.put(stsPid, new Double(letzteVp));
						for(int a=0 ; a<ohneMQ.size() ; a++) {
							ergebnis.put(ohneMQ.get(a), new Double(letzteVp));
						}
						ohneMQ.clear();
					} else {
						ohneMQ.add(stsPid);	
					}
				}
			}	
		}
		
		// Anything still queued gets the last known speed, or 100 km/h if none was ever found. For
		// example A without cross-section, B with 80, D with 60: A stays queued past B, D sets 60,
		// and A ends with 60.
		for(int i=0 ; i<ohneMQ.size() ; i++) {
			if(letzteVp!=-1) {
				ergebnis.put(ohneMQ.get(i),new Double(letzteVp));
			} else {
				ergebnis.put(ohneMQ.get(i), new Double(100.0));
			}
		}
		
		return ergebnis;
	}
	
	/**
	 * Bestimmt die Strassenteilsegmente zu einem Strassensegment anhand der Linien
	 * 
	 * @param segmentPid Pid des Strassensegments
	 * @return Pids der Strassenteilsegmente, <code>null</code> wenn keine Pid angegeben ist
	 */
	private List<String> bestimmeStsAss(final String segmentPid) {
		if(segmentPid != null) {
			List<String> ergebnis = new ArrayList<String>();
			
			final ConfigurationObject segment = (ConfigurationObject) m_dataModel.getObject(segmentPid);
			
			if(segment != null) {
				final Data segmentAss = segment.getConfigurationData(m_dataModel.getAttributeGroup("atg.bestehtAusLinienObjekten"));
				if(segmentAss != null) {
					// Each reference's value text is taken as a sub-segment pid; repeats are
					// dropped while the first position is kept.
					for(int i=0; i<segmentAss.getReferenceArray("LinienReferenz").getLength(); i++) {
						String pidString = segmentAss.getReferenceArray("LinienReferenz").getReferenceValue(i).getValueText();
						if(!ergebnis.contains(pidString)) {
							ergebnis.add(pidString);
						}
					}
				}	
			}
			// Returns an empty list when the object or its configuration data is missing; only a
			// null pid gives null.
			return ergebnis;
		} else {
			return null;
		}
	}

	/**
	 * Protokolliert neue Daten und gibt Verkehrszustandsdaten auf der Konsole aus
	 */
	public void update(ResultData[] results) {
		for(int i=0 ; i<results.length ; i++) {
			final ResultData arg = results[i];
			final SystemObject config = arg.getObject();
			m_debug.fine(" Neue Daten " + config.getPid() + " Daten " , arg);
			final AttributeGroup verkehrszustandATG = m_dataModel.getAttributeGroup("atg.nbaDatenVerkehrszustand");
			
			// Only results whose attribute group matches the traffic state group are printed; all
			// others are only logged.
			if(arg.getDataDescription().getAttributeGroup().equals(verkehrszustandATG)) {
				System.out.println(m_pid + " -> " + arg);
			}
		}
	}
	
	/**
	 * Gibt die Länge des Strassensegements zurück
	 * @return Länge in Metern
	 */
	public long getLänge() {
		// Set once in the constructor and not changed by any calculation.
		return m_länge;
	}

	/**
	 * Returniert das Ergebnis der Reisezeitbestimmung
	 * @return Ergebnisdaten der Reisezeitbestimmung
	 */
	public DatenReisezeitStrassenSegment getDatenReisezeit() {
		// Returns the same shared instance each time, filled by the most recent berechnenAbschnitt
		// call.
		return m_datenReisezeit;
	}
	
}
