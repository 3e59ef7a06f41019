/*
 * Builds, once at construction, lookup tables over road sub-segments (STS) read from the
 * configuration: which STS each road segment and street contains, each STS's start offset inside
 * its segment, its longitudinal predecessor and successor, which measurement cross-sections (MQ)
 * lie on it, and a derived indicator location per STS. The constructor fills the tables in a fixed
 * order because later steps read tables built by earlier ones. Segment data, directions and
 * lengths come from the StrassenSegment helper held in m_libSs. Most public methods then only look
 * values up, returning -1, 0 or null when no entry exists.
 */
package de.aldenor.ste.vza.lib;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.ConfigurationException;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.mpa.lib.StrassenSegment;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class StrassenTeilSegment {
	/**
	 * Static, so the logger and the segment helper in m_libSs are reassigned by every constructor
	 * call and shared by all instances.
	 */
	private static Debug           m_debug;
	private ClientDavConnection    m_connection;
	private DataModel              m_dataModel;
	/**
	 * MQ objects selected by objektListeErstellen from the constructor's message argument; input
	 * to bildeListeMqToSts.
	 */
	private List<SystemObject>     m_objekteMessQuerschnitte = new ArrayList<SystemObject>();
	/**
	 * STS that received at least one MQ in bildeListeMqToSts, without duplicates.
	 */
	private List<SystemObject>     m_objekteStraßenTeilSegmenteMitMq = new ArrayList<SystemObject>();
	private List<SystemObject>     m_objekteStraßenTeilSegmenteMitMqImNetz = new ArrayList<SystemObject>();
	private List<SystemObject>     m_straßenTeilSegmente = new ArrayList<SystemObject>();
	private List<SystemObject>     m_straßenTeilSegmenteImNetz = new ArrayList<SystemObject>();
	/**
	 * Keyed by STS pid; filled only by bestimmeObjekte, and read by getLänge.
	 */
	private HashMap<String,StrassenTeilSegmentDaten> m_stsDaten = new HashMap<String,StrassenTeilSegmentDaten>();
	/**
	 * STS pid to the MQ objects placed on it, in placement order; m_mqToStsSortiert holds the same
	 * lists ordered by MQ offset.
	 */
	private HashMap<String,Vector<SystemObject>> m_mqToSts = new HashMap<String, Vector<SystemObject>>();
	private HashMap<String,Vector<SystemObject>> m_mqToStsSortiert = new HashMap<String, Vector<SystemObject>>();
	/**
	 * Despite the name, keyed by MQ pid with the STS pid as value.
	 */
	private HashMap<String,String> m_stsToMq = new HashMap<String, String>();
	/**
	 * Both maps are keyed by STS pid: the first holds the computed indicator location, the second
	 * the segment length minus that location.
	 */
	private HashMap<String,Long> m_ortStauindikatorSts = new HashMap<String, Long>();
	private HashMap<String,Long> m_ortStauindikatorAbstandSs = new HashMap<String, Long>();
	/**
	 * STS pid to the summed length of the STS before it in its road segment.
	 */
	private HashMap<String,Long>   m_offsetSts = new HashMap<String,Long>();
	private HashMap<String,Vector<SystemObject>> m_straßeZuStraßenTeilSegmentenSortiert = new HashMap<String, Vector<SystemObject>>();
	private HashMap<String,KonfigurationLaengs> m_konfigurationLängs = new HashMap<String, KonfigurationLaengs>();
	private static StrassenSegment m_libSs;
	/**
	 * Distances subtracted from or added to an MQ offset in the one-MQ case of
	 * bestimmeOrtStauindikatorSts.
	 */
	private long m_abstandStromauf = 1000L;
	private long m_abstandStromab = 1000L;

	/**
	 * Uses empty message, street and directory, so objektListeErstellen takes MQs from every
	 * configuration area.
	 */
	public StrassenTeilSegment(ClientDavConnection connection) {
		this(connection,"","","");
	}

	public StrassenTeilSegment(ClientDavConnection connection,String message, String strasse, String directory) {
		m_debug = Debug.getLogger();
		m_connection = connection;
		m_dataModel = m_connection.getDataModel();
		
		// Must run first: every following step reads segment lists from m_libSs.
		m_libSs = new StrassenSegment(m_connection, strasse, directory);
		erstelleListeStraßenTeilSegmente(); // befüllt die Liste der StraßensegmenteTeilSegmente
		erstelleListeStraßenTeilSegmenteImNetz()	; // befüllt die Liste der StraßensegmenteTeilSegmente innerhalb des Netzes
		erstelleZuordnungStraßeZuStraßenTeilSegmentenSortiert();	 // befüllt die Liste m_straßeZuStraßenTeilSegmentenSortiert = sortierte STS pro Straße (aus den Straßensegmenten SS)
		// Needs the per-street STS order built on the previous line; called earlier, it would find
		// an empty map and link nothing.
		erstelleKonfigurationLängs();
	
		objektListeErstellen(m_dataModel,"typ.messQuerschnittAllgemein",message,m_objekteMessQuerschnitte); // erstellt (gefiltert) die Liste der Messquerschnittobjekte

		// If one of these steps throws, the trace is printed and the remaining steps in the block
		// are skipped, leaving their maps partly filled; construction still continues.
		try {
			bildeListeMqToSts();
			bildeListeMqToStsSortiert();
			ausgabeListeKonfigurationLängsMq();
			// Needs both m_objekteStraßenTeilSegmenteMitMq from bildeListeMqToSts and the
			// in-network list built above.
			erstelleListeStraßenTeilSegmenteMitMqImNetz();
			erstelleListeStraßenTeilSegmentOffset();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Outside the try, so it runs even after a failure there, using whatever m_mqToSts then
		// holds.
		bestimmeOrtStauindikatorSts();
	}
	
	/**
	 * Intersection of the STS carrying an MQ with the STS of inner and outer road segments,
	 * keeping the order of m_objekteStraßenTeilSegmenteMitMq.
	 */
	private void erstelleListeStraßenTeilSegmenteMitMqImNetz() {
		for (int sSM=0;sSM<m_objekteStraßenTeilSegmenteMitMq.size();sSM++) {
			SystemObject sSObjekt = m_objekteStraßenTeilSegmenteMitMq.get(sSM);
			if (m_straßenTeilSegmenteImNetz.contains(sSObjekt)) {
				if (!m_objekteStraßenTeilSegmenteMitMqImNetz.contains(sSObjekt)) {
					m_objekteStraßenTeilSegmenteMitMqImNetz.add(sSObjekt);
				}
			}
		}
		
	}

	/**
	 * For each given line object, adds its referenced STS to m_straßenTeilSegmente and stores
	 * length, lane count and slope text under the STS pid; a repeated STS simply overwrites its
	 * entry with the same configuration values.
	 */
	public void bestimmeObjekte(List<SystemObject> objekte) {
		for (int index = 0;index < objekte.size();index++) {
			// Objects without the bestehtAusLinienObjekten attribute group are skipped.
			Data atg_linienObjektBestehtAusLinienObjekten = objekte.get(index).getConfigurationData(m_dataModel.getAttributeGroup("atg.bestehtAusLinienObjekten"));
			if (atg_linienObjektBestehtAusLinienObjekten != null) {
				int count = atg_linienObjektBestehtAusLinienObjekten.getReferenceArray("LinienReferenz").getLength();
				for (int i=0;i<count;i++) {
					SystemObject sO = atg_linienObjektBestehtAusLinienObjekten.getReferenceArray("LinienReferenz").getReferenceValue(i).getSystemObject();
					if (sO != null) {
						if (!m_straßenTeilSegmente.contains(sO)) {
							m_straßenTeilSegmente.add(sO);
						}
						// befülle StraßenteilsegmentenDaten
						StrassenTeilSegmentDaten stsdaten = m_stsDaten.get(sO.getPid());
						if (stsdaten == null) {
							stsdaten = new StrassenTeilSegmentDaten();
							m_stsDaten.put(sO.getPid(),stsdaten);
						}
						Data configurationData = sO.getConfigurationData(m_dataModel.getAttributeGroup("atg.straßenTeilSegment"));
						stsdaten.setLänge(configurationData.getUnscaledValue("Länge").longValue());
						stsdaten.setAnzahlFahrStreifen(configurationData.getUnscaledValue("AnzahlFahrStreifen").intValue());
						stsdaten.setSteigungGefälle(configurationData.getScaledValue("SteigungGefälle").getValueText());
					}
				}
			}
		}
	}
	
	/**
	 * Bildet die Liste MessQuerschnit zu StrassenTeilSegment 
	 * befült HashMap m_mqToSts
	 * 
	 * **/
	private void bildeListeMqToSts() throws Exception {
		// Each MQ names a line object and an offset on it; the STS of that line are walked in
		// order, adding lengths until the running sum reaches the offset.
		for (int mQ=0;mQ<m_objekteMessQuerschnitte.size();mQ++) {
			ConfigurationObject messQuerschnitt = (ConfigurationObject)m_objekteMessQuerschnitte.get(mQ);
			Data configurationData = messQuerschnitt.getConfigurationData(m_dataModel.getAttributeGroup("atg.punktLiegtAufLinienObjekt"));
			if (configurationData != null) {
				String systemObjVal = configurationData.getReferenceValue("LinienReferenz").getValueText();
				ConfigurationObject linienObj = (ConfigurationObject)m_dataModel.getObject(systemObjVal);
				long offset = configurationData.getUnscaledValue("Offset").longValue();

				// versuche die entsprechende linie zu lokalisieren
				Data atgLinienObjBstehAusLinienObj = linienObj.getConfigurationData(m_dataModel.getAttributeGroup("atg.bestehtAusLinienObjekten"));
				if (atgLinienObjBstehAusLinienObj != null) {
					int count = atgLinienObjBstehAusLinienObj.getReferenceArray("LinienReferenz").getLength();
					long laenge = 0;
					for (int i=0;i<count;i++) {
						SystemObject sO = atgLinienObjBstehAusLinienObj.getReferenceArray("LinienReferenz").getReferenceValue(i).getSystemObject();
						if (sO != null) {
							
							long streckenSegmentLänge = sO.getConfigurationData(m_dataModel.getAttributeGroup("atg.straßenTeilSegment")).getUnscaledValue("Länge").longValue();
							laenge += streckenSegmentLänge;
							// Example: STS lengths 300, 500, 400 and offset 650 give sums 300 then
							// 800, so the second STS is chosen; an offset of exactly 300 lands on
							// the first STS, and an offset beyond 1200 matches none and leaves the
							// MQ unassigned.
							if (offset <= laenge) { // wenn der offset des messquerschnitts <= der kumulativen länge dann wir das straßenteilsegment gefunden oder liegt falsch
								if (!m_objekteStraßenTeilSegmenteMitMq.contains(sO)) {
									m_objekteStraßenTeilSegmenteMitMq.add(sO);
								}
								m_stsToMq.put(messQuerschnitt.getPid(),sO.getPid());
								
								Vector<SystemObject> mqList = m_mqToSts.get(sO.getPid());
								if (mqList == null) {
									mqList = new Vector<SystemObject>();
									m_mqToSts.put(sO.getPid(),mqList);
								}
								if (!mqList.contains(messQuerschnitt)) {
									mqList.add(messQuerschnitt);
								}
								// Stops at the first matching STS, so each MQ is assigned to at
								// most one STS.
								break;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Despite the loop variable name, the keys are STS pids; each MQ list is replaced by a copy
	 * ordered by MQ offset.
	 */
	private void bildeListeMqToStsSortiert() {
		for (String mq:m_mqToSts.keySet()) {
			if (m_mqToSts.containsKey(mq)) {
				m_mqToStsSortiert.put(mq,vectorSortieren(m_mqToSts.get(mq)));
			}
		}
	}
	
	/**
	 * For each inner or outer road segment, walks its STS in order and tracks each STS's start and
	 * end as cumulative lengths, then picks an indicator location from the number of MQs on that
	 * STS.
	 */
	private void bestimmeOrtStauindikatorSts() {
		for (int i = 0; i < m_libSs.getObjekteInnereUndÄußereStrassenSegmente().size();i++) {
			SystemObject sS = m_libSs.getObjekteInnereUndÄußereStrassenSegmente().get(i);
			long kumulierteStrecke = 0;
			long vorherigerAbschnitt = 0;

			for (int iii=0;iii<getStraßenTeilSegmente(sS).size();iii++) {	
				SystemObject sTS = getStraßenTeilSegmente(sS).get(iii);
				Long lgStsI = getLängeSts(sTS.getPid());
				long lgSs = m_libSs.getLängeSS(sS.getPid());
				if (iii > 0) {
					// For the first STS vorherigerAbschnitt stays 0; from the second STS on it
					// holds the cumulative start of the current STS, and the one- and two-MQ cases
					// compare MQ offsets against that value.
					vorherigerAbschnitt = kumulierteStrecke;
				}
				// kumulierteStrecke now holds the end of the current STS; with lengths 400 and 600
				// the second STS runs from 400 to 1000.
				kumulierteStrecke += lgStsI;
				Vector<SystemObject> vSoMq = m_mqToSts.get(sTS.getPid());
				int anzahl = 0;
				if (vSoMq != null) {
					anzahl = vSoMq.size();
				}
				// Zero MQs (null list) or three and more fall to the default branch.
				switch (anzahl) {
					case 1: {
						// finde mq
						Long offsets = getOffsetMq(vSoMq.get(0));
						// Example with one MQ on an STS from 400 to 1000: offset 1000 gives 1000 -
						// 1000 = 0, offset 400 gives 400 + 1000 = 1400, and offset 700 keeps 700;
						// in every case the distance stored is the segment length minus that
						// location.
						if (offsets == kumulierteStrecke) { // ort = offset - abstand
							Long ortStauindikator = offsets - m_abstandStromauf;
							m_ortStauindikatorSts.put(sTS.getPid(),ortStauindikator);
							m_ortStauindikatorAbstandSs.put(sTS.getPid(), (lgSs-ortStauindikator));
						}else {
							if (offsets == vorherigerAbschnitt) {
								Long ortStauindikator = offsets + m_abstandStromab;
								m_ortStauindikatorSts.put(sTS.getPid(),ortStauindikator);
								m_ortStauindikatorAbstandSs.put(sTS.getPid(), (lgSs-ortStauindikator));
							}else {
								Long ortStauindikator = offsets;
								m_ortStauindikatorSts.put(sTS.getPid(),ortStauindikator);
								m_ortStauindikatorAbstandSs.put(sTS.getPid(), (lgSs-ortStauindikator));
							}
						}
						break;
					}
					// The order checks only decide whether bSet is set; every path through this
					// case stores the STS midpoint end - length/2.
					case 2:{
						Long offset0 = getOffsetMq(vSoMq.get(0));
						Long offset1 = getOffsetMq(vSoMq.get(1));
						boolean bSet = false;
						if (offset0 < offset1) {
							if ((offset0 == vorherigerAbschnitt) && (offset1 == kumulierteStrecke)) {
								Long ortStauindikator = kumulierteStrecke - (lgStsI/2);
								m_ortStauindikatorSts.put(sTS.getPid(),ortStauindikator);
								m_ortStauindikatorAbstandSs.put(sTS.getPid(), (lgSs-ortStauindikator));
								bSet = true;
							}
						}else {
							if ((offset1 == vorherigerAbschnitt) && (offset0 == kumulierteStrecke)) {
								Long ortStauindikator = kumulierteStrecke - (lgStsI/2);
								m_ortStauindikatorSts.put(sTS.getPid(),ortStauindikator);
								m_ortStauindikatorAbstandSs.put(sTS.getPid(), (lgSs-ortStauindikator));
								bSet = true;
							}
						}
						if (!bSet) {
							Long ortStauindikator = kumulierteStrecke - (lgStsI/2);
							m_ortStauindikatorSts.put(sTS.getPid(),ortStauindikator);
							m_ortStauindikatorAbstandSs.put(sTS.getPid(), (lgSs-ortStauindikator));
						}
						break;
					}
					default: {
						// Midpoint of the STS using integer division: an STS from 400 to 1000 of
						// length 600 gives 1000 - 300 = 700, and a length of 601 gives 1000 - 300
						// = 700 as well.
						Long ortStauindikator = kumulierteStrecke - (lgStsI/2);
						m_ortStauindikatorSts.put(sTS.getPid(),ortStauindikator);
						m_ortStauindikatorAbstandSs.put(sTS.getPid(), (lgSs-ortStauindikator));
					}
				}
			}
		}
	}
	
	/**
	 * For each street known to m_libSs, concatenates the STS of its road segments in the segment
	 * order given there, yielding one ordered STS list per street; a street without a segment list
	 * still gets an empty entry.
	 */
	private void erstelleZuordnungStraßeZuStraßenTeilSegmentenSortiert() {
		for (String strName:m_libSs.getStraßeZuStraßenSegmentenSortiert().keySet()) {
			Vector<SystemObject> vecSTS = m_straßeZuStraßenTeilSegmentenSortiert.get(strName);
			if (vecSTS == null) {
				vecSTS = new Vector<SystemObject>();
				m_straßeZuStraßenTeilSegmentenSortiert.put(strName, vecSTS);
			}
			Vector<SystemObject> vecSS = m_libSs.getStraßeZuStraßenSegmentenSortiert().get(strName);
			if (vecSS != null) {
				for (SystemObject sys:vecSS) {
					List<SystemObject> liSts = getStraßenTeilSegmente(sys);
					if (liSts != null) {
						for (int i=0;i<liSts.size();i++) {
							vecSTS.add(liSts.get(i));
						}
					}
				}
			}
		}
	}

	/**
	 * Links each STS with the next one in its street's ordered list; both receive a
	 * KonfigurationLaengs entry, but predecessor and successor are set only when both STS resolve
	 * to the same non-null direction.
	 */
	private void erstelleKonfigurationLängs() {
		for (String strName:m_straßeZuStraßenTeilSegmentenSortiert.keySet()) {
			Vector<SystemObject> vecSTS = m_straßeZuStraßenTeilSegmentenSortiert.get(strName);
			if (vecSTS != null) {
				// Stops one early because each pass looks at i+1; a street with a single STS
				// therefore gets no entry at all.
				for (int i=0;i<vecSTS.size()-1;i++) {
					String sTs = vecSTS.get(i).getPid();
					if (sTs.equals("sts.07141.NW")) {
						System.out.println("--------->");
					}
					KonfigurationLaengs kl = m_konfigurationLängs.get(sTs);
					if (kl == null) {
						kl = new KonfigurationLaengs();
						m_konfigurationLängs.put(sTs,kl);
					}
					String sTsNächste = vecSTS.get(i+1).getPid();
					KonfigurationLaengs klNächste = m_konfigurationLängs.get(sTsNächste);
					if (klNächste == null) {
						klNächste = new KonfigurationLaengs();
						m_konfigurationLängs.put(sTsNächste,klNächste);
					}
					//ok beide straßenteilsegmente enthalten, prüfe Richtung
					String richtungSTS = getRichtungStraßenTeilSegment(sTs);
					String richtungSTSNächste = getRichtungStraßenTeilSegment(sTsNächste);
					if ((richtungSTS != null) && (richtungSTSNächste != null)) {
						if (richtungSTS.equals(richtungSTSNächste)) { // stimmen die Richtungen der Straßenteilsegmente überein
							// If an STS appears more than once in a street list, a later pair
							// overwrites the successor set by an earlier one.
							kl.setNachfolger(sTsNächste);
							klNächste.setVorgänger(sTs);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Prints, per street and road segment, each STS that has a longitudinal entry together with
	 * that entry.
	 */
	private void ausgabeListeKonfigurationLängs() {
		for (String strName:m_libSs.getStraßeZuStraßenSegmentenSortiert().keySet()) {
			System.out.println("Straße " + strName);
			Vector<SystemObject> vecSS = m_libSs.getStraßeZuStraßenSegmentenSortiert().get(strName);
			if (vecSS != null) {
				for (SystemObject sys:vecSS) {
					System.out.println(" StraßenSegment " + sys.getPid());
					List<SystemObject> liSts = getStraßenTeilSegmente(sys);
					if (liSts != null) {
						System.out.println("  StraßenTeilSegmente : ");
						for (int i=0;i<liSts.size();i++) {
							SystemObject systemSTS = liSts.get(i);
							// Ausgabe Vorgänger nur existent !!
							KonfigurationLaengs kl = m_konfigurationLängs.get(systemSTS.getPid());
							if (kl != null) {
								System.out.println("   " + systemSTS.getPid() + " " + kl);
							}
						}
					}
				}
			}
		}		
	}

	/**
	 * Prints, per street and road segment, each STS with its offset-ordered MQ list, or null when
	 * it has none.
	 */
	private void ausgabeListeKonfigurationLängsMq() {
		for (String strName:m_libSs.getStraßeZuStraßenSegmentenSortiert().keySet()) {
			System.out.println("Straße " + strName);
			Vector<SystemObject> vecSS = m_libSs.getStraßeZuStraßenSegmentenSortiert().get(strName);
			if (vecSS != null) {
				for (SystemObject sys:vecSS) {
					System.out.println(" StraßenSegment " + sys.getPid());
					List<SystemObject> liSts = getStraßenTeilSegmente(sys);
					if (liSts != null) {
						System.out.println("  StraßenTeilSegmente : ");
						for (int i=0;i<liSts.size();i++) {
							SystemObject systemSTS = liSts.get(i);
								System.out.println("   " + systemSTS.getPid() + " " + m_mqToStsSortiert.get(systemSTS.getPid()));
						}
					}
				}
			}
		}		
	}
	
	/**
	 * Prints the offset-ordered MQ list only for STS that also have a longitudinal entry.
	 */
	private void ausgabeListeMqSortiert() {
		for (String strName:m_libSs.getStraßeZuStraßenSegmentenSortiert().keySet()) {
			System.out.println("Straße " + strName);
			Vector<SystemObject> vecSS = m_libSs.getStraßeZuStraßenSegmentenSortiert().get(strName);
			if (vecSS != null) {
				for (SystemObject sys:vecSS) {
					List<SystemObject> liSts = getStraßenTeilSegmente(sys);
					if (liSts != null) {
						for (int i=0;i<liSts.size();i++) {
							SystemObject systemSTS = liSts.get(i);
							// Ausgabe Vorgänger nur existent !!
							KonfigurationLaengs kl = m_konfigurationLängs.get(systemSTS.getPid());
							if (kl != null) {
								System.out.println(systemSTS.getPid() + " MQs: " + m_mqToStsSortiert.get(systemSTS.getPid()));
							}
						}
					}
				}
			}
		}
	}
	
	
	/**
	 * Gathers the STS of every road segment from m_libSs, without duplicates and in first-seen
	 * order.
	 */
	private void erstelleListeStraßenTeilSegmente() {
		for (int sS=0;sS<m_libSs.getObjekteStrassenSegmente().size();sS++) {
			SystemObject sSys = m_libSs.getObjekteStrassenSegmente().get(sS);
			if (sSys != null) {
				for (int i=0;i<getStraßenTeilSegmente(sSys).size();i++) {
					SystemObject sstsSys = getStraßenTeilSegmente(sSys).get(i);
					if (!m_straßenTeilSegmente.contains(sstsSys)) {
						m_straßenTeilSegmente.add(sstsSys);
					}
				}
			}
		}
	}
	
	/**
	 * Same as erstelleListeStraßenTeilSegmente, but limited to the inner and outer road segments.
	 */
	private void erstelleListeStraßenTeilSegmenteImNetz() {
		for (int sS=0;sS<m_libSs.getObjekteInnereUndÄußereStrassenSegmente().size();sS++) {
			SystemObject sSys = m_libSs.getObjekteInnereUndÄußereStrassenSegmente().get(sS);
			if (sSys != null) {
				for (int i=0;i<getStraßenTeilSegmente(sSys).size();i++) {
					SystemObject sstsSys = getStraßenTeilSegmente(sSys).get(i);
					if (!m_straßenTeilSegmenteImNetz.contains(sstsSys)) {
						m_straßenTeilSegmenteImNetz.add(sstsSys);
					}
				}
			}
		}
	}
	
	/**
	 * Assigns each STS the summed length of the STS before it in its road segment: lengths 300,
	 * 500, 400 give offsets 0, 300 and 800.
	 */
	private void erstelleListeStraßenTeilSegmentOffset() {
		for (int sS=0;sS<m_libSs.getObjekteStrassenSegmenteAll().size();sS++) {
			SystemObject sSys = m_libSs.getObjekteStrassenSegmenteAll().get(sS);
			if (sSys != null) {
				Long offset = new Long(0);
				List<SystemObject> listSts = getStraßenTeilSegmente(sSys);
				// The MQ list is read only to be printed by the debug block below.
				Vector<MessQuerschnitt> mqs = StrassenSegment.getMqsSs(sSys.getPid());

				/*
				 * Debug: Ausgabe - start
				 */
				boolean ausgabe=false;
				for (int b=0;b<listSts.size();b++) {
					if (listSts.get(b).getPid().equals("sts.10631.NW")) {
						ausgabe=true;
						break;
					}
				}
				if (ausgabe) {
					System.out.println("--------> " + sSys.getPid() + " STS " + listSts);
					System.out.println("--------> " + sSys.getPid() + " MQs " + mqs);
				}
				/*
				 * Debug: Ausgabe - ende
				 */
				
				for (int i=0;i<listSts.size();i++) {
					SystemObject sstsSys = listSts.get(i);
					/*
					 * Debug: Ausgabe - start
					 */
					if (ausgabe) {
						System.out.println("STS " + sstsSys.getPid() + " Länge STS " + getLängeSts(sstsSys.getPid()) + " Startoffset " + offset);
					}
					/*
					 * Debug: Ausgabe - ende
					 */
					if (i == 0) {
						m_offsetSts.put(sstsSys.getPid(),offset);
					}else {
						m_offsetSts.put(sstsSys.getPid(),offset);
					}
					// getLängeSts yields 0 for an STS without length data, so such an STS does not
					// move later offsets.
					offset += getLängeSts(sstsSys.getPid());
				}
			}
		}
	}
	
	/**
	 * Fills zielList with objects of type typ, taken either from the ':'-separated pids in message
	 * or, when message is empty, from all configuration areas; an unknown type aborts with
	 * ConfigurationException before anything is added.
	 */
	public void objektListeErstellen(DataModel connection,String typ,String message,List<SystemObject> zielList) throws ConfigurationException {
		String[] pids = null;
		List<SystemObject> typElements = null;
		if (connection.getType(typ) == null) {
			throw new ConfigurationException("Gesuchter Objekttyp nicht vorhanden " + typ);
		}
		if ((message.length() == 0)) {
			/*
			 * es wurde kein Arguement an die Applikation übergeben
			 * filtere alle konfigurationsbereiche
			 */
			m_debug.config("Kein Argument übergeben, alle Konfigurationsbereiche werden verwendet.");
			List<SystemObject> alleKonfigurationsBereiche = connection.getType("typ.konfigurationsBereich").getElements();
			pids = new String[alleKonfigurationsBereiche.size()];
			for (int i=0;i<alleKonfigurationsBereiche.size();i++) {
				pids[i] = alleKonfigurationsBereiche.get(i).getPid();
			}
		}
		if (message.length() != 0) {
			/*
			 * es wurde ein Arguement an die Applikation übergeben
			 * verwende die durch ':' getrennten Pids
			 */
			m_debug.config("Argument '" + message + " wird verwendet.");
			// Example: "a:b" yields the two pids a and b; each may name an object of the wanted
			// type or a configuration area.
			pids = message.split(":");
		}
		if (pids != null) {
			for (int i = 0; i < pids.length;i++) {
				SystemObject test = connection.getObject(pids[i]);
				if (test != null) {
					if (test.isOfType(typ)) { // sind's Objekte gleichen Typs?
						m_debug.finer("Einzelobjekt gefunden " + test.getPid());
						if (!zielList.contains(test)) {
							zielList.add(test); // füge Elemente der Ergebnisliste hinzu
							m_debug.finest("MessQuerschnitt in Liste eingefügt " + test.getPid());
						}else {
							m_debug.finest("MessQuerschnitt schon in Liste vorhanden " + test.getPid());
						}
					}else if (test.isOfType("typ.konfigurationsBereich")){ // oder ist's ein Konfigurationsbereich?
						m_debug.finer("Konfigurationsbereich gefunden " + test.getPid());
						// The element list of the type is fetched once, on the first configuration
						// area, and reused for later areas.
						if (typElements == null) {
							typElements = connection.getType(typ).getElements(); // speichere Typ Elemente
						}
						for (int t = 0;t < typElements.size();t++) {
							SystemObject onjekt = typElements.get(t);
							// Only elements whose configuration area equals the given area are
							// added, and elements already in zielList are not added twice.
							if (onjekt.getConfigurationArea().equals(test)) { // liegt das einzelne Objket im betreffenden Konfigurationsbereich?
								if (!zielList.contains(onjekt)) {
									zielList.add(onjekt); // füge Elemente der Ergebnisliste hinzu
									m_debug.finest("MessQuerschnitt in Liste eingefügt " + onjekt.getPid() + " " + onjekt.getConfigurationArea().getPid());
								}else {
									m_debug.finest("MessQuerschnitt schon in Liste vorhanden " + onjekt.getPid());
								}
							}
						}
					}else {
						m_debug.error("Falscher Typ gefunden " + test.getPid() + " " + test.getType().getPid());
					}
				}else {
					m_debug.config("Objekt nicht in Konfiguration " + pids[i]);
				}
			}
		}
	}

	public StrassenSegment libStraßenSegment() {
		return m_libSs;
	}
	
	/**
	 * Maps the road segment pid through UmsetzungPidStrassenSegment to another object and returns
	 * the STS referenced in its bestehtAusLinienObjekten data, in stored order; returns null when
	 * parent is null or that data is missing.
	 */
	public List<SystemObject> getStraßenTeilSegmente(SystemObject parent) {
		List<SystemObject> returnList = null;
		if (parent != null) {
			String pidsts = UmsetzungPidStrassenSegment.getPid(parent.getPid());
			SystemObject systemsts = m_dataModel.getObject(pidsts);
			Data atgBestehtAusLinienObjekten = systemsts.getConfigurationData(m_dataModel.getAttributeGroup("atg.bestehtAusLinienObjekten"));
			if (atgBestehtAusLinienObjekten != null) {
				returnList = new ArrayList<SystemObject>();
				int count = atgBestehtAusLinienObjekten.getReferenceArray("LinienReferenz").getLength();
				for (int i=0;i<count;i++) {
					SystemObject sO = atgBestehtAusLinienObjekten.getReferenceArray("LinienReferenz").getReferenceValue(i).getSystemObject();
					if (sO != null) {
						returnList.add(sO);
					}
				}
			}
		}
		return returnList;
	}
	
	public List<SystemObject> getStraßenTeilSegmenteAll() {
		return m_straßenTeilSegmente;
	}
	
	/**
	 * True only for STS to which bildeListeMqToSts assigned at least one MQ.
	 */
	public boolean hasMq(String sTsPid) {
		if (m_mqToSts.containsKey(sTsPid)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Reads the data cached by bestimmeObjekte and returns -1 until that method has covered this
	 * STS; getLängeSts reads the configuration directly instead.
	 */
	public long getLänge(String plId) {
		StrassenTeilSegmentDaten stsdaten = m_stsDaten.get(plId);
		if (stsdaten != null) {
			return stsdaten.getLänge();
		}
		return -1;
	}
	
	/**
	 * Returns 0 when the pid is null, the object is unknown or the STS data is missing.
	 */
	public long getLängeSts(String sTsPid) {
		if (sTsPid != null) {
			SystemObject stsO = m_dataModel.getObject(sTsPid);
			if (stsO != null) {
				Data atg_sts = stsO.getConfigurationData(m_dataModel.getAttributeGroup("atg.straßenTeilSegment"));
				if (atg_sts != null) {
					return atg_sts.getUnscaledValue("Länge").longValue();
				}
			}
		}
		return 0;
	}
	
	/**
	 * Returns 0 for the same cases as getLängeSts.
	 */
	public int getAnzahlFahrstreifenSts(String sTsPid) {
		if (sTsPid != null) {
			SystemObject stsO = m_dataModel.getObject(sTsPid);
			if (stsO != null) {
				Data atg_sts = stsO.getConfigurationData(m_dataModel.getAttributeGroup("atg.straßenTeilSegment"));
				if (atg_sts != null) {
					return atg_sts.getUnscaledValue("AnzahlFahrStreifen").intValue();
				}
			}
		}
		return 0;
	}

	/**
	 * Gibt den Offset des STS innerhalb des StraßenSegments zurück
	 * **/
	public long getStartOffsetSts(String sTsPid) {
		if (m_offsetSts.containsKey(sTsPid)) {
			return m_offsetSts.get(sTsPid).longValue();
		}
		return 0;
	}
	
	/**
	 * Returns the MQs in the order bildeListeMqToSts assigned them, or null when the STS has none.
	 */
	public Vector<SystemObject> getMqsSts(String sTsPid) {
		if (m_mqToSts.containsKey(sTsPid)) {
			return m_mqToSts.get(sTsPid);
		}
		return null;
	}
	
	/**
	 * Same MQs as getMqsSts, ordered by ascending offset.
	 */
	public Vector<SystemObject> getMqsStsSortiert(String sTsPid) {
		if (m_mqToStsSortiert.containsKey(sTsPid)) {
			return m_mqToStsSortiert.get(sTsPid);
		}
		return null;
	}

	/**
	 * Keys MQs by their offset and emits them in ascending offset order; MQs sharing an offset
	 * collapse to the last one, so [A@200, B@100, C@200] becomes [B, C].
	 */
	private Vector<SystemObject> vectorSortieren(Vector<SystemObject> vecSystem) {
		HashMap<Long,SystemObject> mapSystem = new HashMap<Long,SystemObject>();
		List<Long> listOffset = new ArrayList<Long>();
		Vector<SystemObject> vecSort = new Vector<SystemObject>();
		if (vecSystem != null) {
			for (int i=0;i<vecSystem.size();i++) {
				SystemObject systemObj = vecSystem.get(i);
				mapSystem.put(getOffsetMq(systemObj),systemObj);
			}
			
			listOffset.addAll(mapSystem.keySet());
			Collections.sort(listOffset);
			for (int i=0;i<listOffset.size();i++) {
				vecSort.add(mapSystem.get(listOffset.get(i)));
			}
			return vecSort;
		}
		return null;
	}
	
	/**
	 * Holds the length, lane count and slope text of one STS as filled by bestimmeObjekte.
	 */
	private class StrassenTeilSegmentDaten{
		private long m_laenge;
		private int m_anzahlFahrStreifen;
		private String m_steigungGefaelle;
		
		public int getAnzahlFahrStreifen() {
			return m_anzahlFahrStreifen;
		}
		public void setAnzahlFahrStreifen(int anzahlFahrStreifen) {
			m_anzahlFahrStreifen = anzahlFahrStreifen;
		}
		public long getLänge() {
			return m_laenge;
		}
		public void setLänge(long länge) {
			m_laenge = länge;
		}
		public String getSteigungGefälle() {
			return m_steigungGefaelle;
		}
		public void setSteigungGefälle(String steigungGefälle) {
			m_steigungGefaelle = steigungGefälle;
		}
		
		@Override
		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append("StraßenTeilSegment Daten ->  Länge " + m_laenge + " AnzahlFahrStreifen " + m_anzahlFahrStreifen + " SteigungGefälle " + m_steigungGefaelle);
			return sb.toString();
		}
	}
	
	public List<SystemObject> getObjekteStraßenTeilSegmenteMitMq(){
		return m_objekteStraßenTeilSegmenteMitMq;
	}
	
	/**
	 * Offset of the object on its line object, or 0 when it has no punktLiegtAufLinienObjekt data.
	 */
	public long getOffsetMq(SystemObject sO) {
		long offset = 0;
		Data atg_punktliegtAuf = sO.getConfigurationData(m_dataModel.getAttributeGroup("atg.punktLiegtAufLinienObjekt"));
		if ( atg_punktliegtAuf != null) {
			offset = atg_punktliegtAuf.getUnscaledValue("Offset").longValue();
		}
		return offset;
	}
	
	/**
	 * Returns the location computed in bestimmeObjekte... in bestimmeOrtStauindikatorSts, or -1
	 * for an STS outside the inner and outer segments or a null pid.
	 */
	public long getOrtStauindikator(String sTsPid) {
		if (sTsPid != null) {
			Long ort = m_ortStauindikatorSts.get(sTsPid);
			if (ort != null) {
				return ort.longValue();
			}
		}
		return -1;
	}
	
	/**
	 * Returns the MQ's own offset, not the STS location computed in bestimmeOrtStauindikatorSts.
	 */
	public long getOrtStauindikatorMq(String mqPid) {
		if (mqPid != null) {
			return getOffsetMq(m_dataModel.getObject(mqPid));
		}
		return -1;
	}

	/**
	 * Resolves MQ to STS through m_stsToMq and returns the stored distance; without one, falls
	 * back to segment length minus MQ offset, so length 2000 and offset 1200 give 800.
	 */
	public long getOrtStauindikatorAbstandSsMq(String mqPid) {
		if (mqPid != null) {
			String stsPid = m_stsToMq.get(mqPid);
			if (stsPid != null) {
				Long ort = m_ortStauindikatorAbstandSs.get(stsPid);
				if ((ort != null) && (ort != -1)){
					return ort.longValue();
				}else {
					SystemObject ssO = m_libSs.getStraßenSegmentSts(stsPid);
					String stsO = (ssO != null) ? ssO.getPid() : null;
					if (stsO != null) {
						long länge = m_libSs.getLängeSS(stsO);
						if (länge != -1) {
							return länge - getOffsetMq(m_dataModel.getObject(mqPid));
						}
					}
				}
			}
		}
		return -1;
	}
	
	public String getStraßenTeilSegmentMq(String mqPid) {
		if (mqPid != null) {
			if (m_stsToMq.containsKey(mqPid)) {
				return m_stsToMq.get(mqPid);
			}
		}
		return null;
	}
	
	/**
	 * Null when the STS has no entry or no same-direction predecessor.
	 */
	public String getVorgänger(String sTsPid) {
		if (m_konfigurationLängs.containsKey(sTsPid)) {
			return m_konfigurationLängs.get(sTsPid).getVorgänger();
		}
		return null;
	}
	
	/**
	 * Looks the predecessor pid up in the data model.
	 */
	public SystemObject getVorgängerObject(String sTsPid) {
		if (m_konfigurationLängs.containsKey(sTsPid)) {
			return m_dataModel.getObject(m_konfigurationLängs.get(sTsPid).getVorgänger());
		}
		return null;
	}
	
	/**
	 * Null when the STS has no entry or no same-direction successor.
	 */
	public String getNachfolger(String sTsPid) {
		if (m_konfigurationLängs.containsKey(sTsPid)) {
			return m_konfigurationLängs.get(sTsPid).getNachfolger();
		}
		return null;
	}
	
	/**
	 * Checks the successor pid before looking it up.
	 */
	public SystemObject getNachfolgerObject(String sTsPid) {
		if (m_konfigurationLängs.containsKey(sTsPid)) {
			if (m_konfigurationLängs.get(sTsPid).getNachfolger() != null) {
				return m_dataModel.getObject(m_konfigurationLängs.get(sTsPid).getNachfolger());
			}
		}
		return null;
	}

	/**
	 * Segment length minus the indicator location, or -1 when none was computed.
	 */
	public long getOrtStauindikatorAbstandSs(String sTsPid) {
		if (sTsPid != null) {
			Long ort = m_ortStauindikatorAbstandSs.get(sTsPid);
			if (ort != null) {
				return ort.longValue();
			}
		}
		return -1;
	}

	/**
	 * Linear search over each street's ordered STS list; the first street containing the STS wins,
	 * otherwise null.
	 */
	public String getStraßeZuStraßenTeilSegment(String pid) {
		for (String straßeName:m_libSs.getStraßeZuStraßenSegmentenSortiert().keySet()) {
			Vector<SystemObject> listOfTSStrasse = m_straßeZuStraßenTeilSegmentenSortiert.get(straßeName);
			if (listOfTSStrasse != null) {
				if (listOfTSStrasse.contains(m_dataModel.getObject(pid))) {
					return straßeName;
				}
			}
		}
		return null;
	}
	
	/**
	 * Direction of the road segment containing the STS, or null when no segment is found.
	 */
	public String getRichtungStraßenTeilSegment(String pid){
		SystemObject sO = m_libSs.getStraßenSegmentSts(pid);
		if (sO != null) {
			return m_libSs.getRichtungSS(sO.getPid());
		}
		return null;
	}

	/**
	 * Filled in the constructor and returned as the live list.
	 */
	public List<SystemObject> getObjekteStraßenTeilSegmenteMitMqImNetz() {
		return m_objekteStraßenTeilSegmenteMitMqImNetz;
	}
}
