/*
 * Turns one congestion indicator that currently reports Stau into a congestion object. erzeugen
 * derives a length from the parameters LängeMinute and Intervalldauer and centres it on the
 * indicator's offset within its road segment. It extends start and end into predecessor or
 * successor segments when they fall outside, and stores the segments and offsets in a
 * SituationsEigenschaften. bestimmeVorgänger then prepends, recursively, upstream indicators from
 * the Stau list that lie closer than AbstandNachbar. The parameters are read again from
 * m_parameter on every call.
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
import java.util.Date;
import java.util.List;

public class StauobjektBerechnen{
	
	ResultData m_parameter;
	StrassenTeilSegment m_sts;
	StrassenSegment m_ss;
	List <Stauindikator>        m_stauindikatorStau; //Liste der Stauindikatoren mit Stau
	private DataModel	   m_dataModel;
	private ClientDavConnection m_connection;
	
	/**
	 * Only indicators in stauindikatorStau can be found by pid in erzeugen or joined as
	 * predecessors.
	 */
	public StauobjektBerechnen(ClientDavConnection connection, ResultData parameter, List <Stauindikator> stauindikatorStau){
		m_connection = connection;
		m_dataModel = m_connection.getDataModel();
		m_parameter = parameter;
		m_stauindikatorStau = stauindikatorStau;
		m_sts = StauAnalyse.libStraßenTeilSegmente();
		m_ss = m_sts.libStraßenSegment();
	}
	
	public boolean erzeugen(String pidSti, StauObjekt stauobjekt){		
		// An indicator already part of the object is not added twice, and the object stays
		// unchanged.
		if(stauobjekt.hasStauindikator(pidSti)){
			return false;
		}
		// Precondition: pidSti must name an entry of the Stau list, otherwise sti is null and the
		// calls below fail.
		Stauindikator sti = getStauindikatorStau(pidSti);
		SituationsEigenschaften situationsEigenschaft = new SituationsEigenschaften();
		
		//Staulänge in cm
		long staulaenge = -1;
		// A missing parameter or a non-positive LängeMinute leaves the length at -1.
		if(getLängeMinute() > 0){
			// Integer division drops the remainder of the seconds: LängeMinute 50 with an
			// Intervalldauer of 60 s gives 50 * 1 * 100 = 5000, while 90 s also gives 5000 and
			// anything under 60 s gives 0.
			staulaenge = getLängeMinute() * (getIntervallDauer()/60) * 100;
		}
			
		//Ort Stauindikator ist vom SS-Beginn in cm gemessen
		long ortSi = sti.getOffsetMq();
		SystemObject sts = null;
		// Without a road segment for the indicator's sub-segment, nothing is registered and
		// erzeugen returns false.
		sts = m_ss.getStraßenSegmentSts(sti.getPidSts());
		
		if(sts != null){			
			stauobjekt.addStauindikatorToList(sti);
			stauobjekt.setZustand(pidSti, true, m_connection.getTime());
			// The span is centred on the indicator: ortSi 3000 and length 5000 give start 500 and
			// end 5500. A length of -1 halves to 0 in integer division, so start and end both
			// equal ortSi.
			long startOffset = ortSi - (staulaenge/2);
			long endOffset = ortSi + (staulaenge/2);
			boolean setAttributes = false;
			SystemObject aktSS = null;
			System.out.println("Stauobjekt erzeugen -> " + sti.getPid() + " StartOffset " + startOffset + " EndOffset " + endOffset);
			
			//Start
			if(startOffset < 0){
				//in das vorherige SS reingehen
				//Liste mit SS's zum hinzufügen
				SystemObject vorgSS = m_ss.getVorgängerObjekt(sts.getPid());
				
				if(vorgSS != null){
					situationsEigenschaft.addStraßenSegmentToList(vorgSS);
					situationsEigenschaft.addStraßenSegmentToList(sts);
					
					// Re-expresses the start in the predecessor's coordinates: a predecessor
					// length of 10000 and a start of -2000 give 8000.
					long startOf = m_ss.getLängeSS(vorgSS.getPid()) - Math.abs(startOffset);
					aktSS = vorgSS;
					setAttributes = true;
					// Each pass steps one segment further upstream until the start lies within a
					// segment's length.
					while(startOf < 0 || startOf > m_ss.getLängeSS(aktSS.getPid())){
						//nicht innerhalb des Straßensegments
						System.out.println(stauobjekt.getName() + " " + aktSS.getPid() + " Startoffset (" + startOf + ") passt nicht in das Straßensegment");
						//weiteren Vorgänger bestimmen
						SystemObject vorgängerVorgSS = m_ss.getVorgängerObjekt(aktSS.getPid());
						
						if(vorgängerVorgSS != null){
							situationsEigenschaft.addStraßenSegmentToListFirst(aktSS);
							situationsEigenschaft.addStraßenSegmentToListFirst(vorgängerVorgSS);
							// startOf is negative here, so its magnitude is taken off the length
							// of the next segment upstream.
							startOf = m_ss.getLängeSS(vorgängerVorgSS.getPid()) - Math.abs(startOf);
							
							if(startOf >= 0 && startOf <= m_ss.getLängeSS(vorgängerVorgSS.getPid())){
								//oky Vorgänger passt
								startOffset = startOf;
								break;
							}
							
							//Vorgängervorgänger
							aktSS = m_ss.getVorgängerObjekt(aktSS.getPid());	
							if(aktSS == null){
								//Anfang des VG 15
								startOf = 0;
								startOffset = 0;
								break;
							}
						}else{
							//kein Vorgänger vorhanden
							//Stauobjekt beginnt vom Anfang des VG15 SS X
							startOf = 0;
							startOffset = 0;
							break;
						}
					}//END while 						
					// Overrides every assignment made inside the loop; without a loop pass, the
					// value from the first conversion is used.
					startOffset = startOf;
					setAttributes = true;
				}else{
					//noch kein Vorgänger vorhanden
					//Stauobjekt beginnt bei Anfang des VG15 SS X
					startOffset = 0;
				}
			}//END Start
						
			//Ende
			if(endOffset > m_ss.getLängeSS(sts.getPid())){
				//in das nachfolgende SS reingehen
				SystemObject nachfSS = m_ss.getNachfolgerObjekt(sts.getPid());
				
				if(nachfSS != null){
					situationsEigenschaft.addStraßenSegmentToList(sts);
					situationsEigenschaft.addStraßenSegmentToList(nachfSS);
					
					long endOf = endOffset;
					aktSS = nachfSS;
					 
					setAttributes = true;
					// Re-expresses the end in successor coordinates: an own length of 10000 and an
					// end of 12000 give 2000.
					if(endOf > m_ss.getLängeSS(sts.getPid())){
						endOf = endOf - m_ss.getLängeSS(sts.getPid());
					}
					
					// Steps downstream while the end still exceeds the current segment's length,
					// subtracting each length passed.
					while(endOf > m_ss.getLängeSS(aktSS.getPid())){
						//nicht innerhalb des Straßensegments
						System.out.println(stauobjekt.getName() + " " + aktSS.getPid() + " Endoffset (" + endOf + ") passt nicht in das Straßensegment");
						//weiteren Nachfolger bestimmen
						SystemObject nachfolgerNachfSS = m_ss.getNachfolgerObjekt(aktSS.getPid());
						if(nachfolgerNachfSS != null){
							situationsEigenschaft.addStraßenSegmentToList(aktSS);
							situationsEigenschaft.addStraßenSegmentToList(nachfolgerNachfSS);
							
							if(endOf > m_ss.getLängeSS(aktSS.getPid())){
								endOf = endOf - m_ss.getLängeSS(aktSS.getPid());
							}
							
							if(endOf <= m_ss.getLängeSS(nachfolgerNachfSS.getPid())){
								endOffset = endOf;
								break;
							}
							
							//Nachfolgernachfolger
							aktSS = nachfolgerNachfSS;
						}else{
							//Kein Nachfolger vorhanden
							//Staubereich geht bis zum Ende des letzten SS
							endOf = m_ss.getLängeSS(aktSS.getPid());
							// No further successor, so the end is clamped to the length of the
							// last segment reached.
							endOffset = endOf;
							break;
						}
					}//END while 
					endOffset = endOf;
					setAttributes = true;					
				}else{
					/*	Kein Nachfolger vorhanden	
					*	Staubereich geht bis zum Ende des SS X
					*/
					endOffset = m_ss.getLängeSS(sts.getPid());		
				}
			}//END Ende
			
			// Only when no neighbouring segment was added is the own segment added alone.
			if(!setAttributes){
				//Stauobjekt liegt komplett in einem einzigen SS
				situationsEigenschaft.addStraßenSegmentToList(sts);
			}
			System.out.println("Neues Stauobjekt " + stauobjekt.getPid() + " LängeStauindikator " + staulaenge + " ortSi " + ortSi);
			//SituationsEigenschaft von Stauobjekt auf Stauindikator anpassen
			
			situationsEigenschaft.setStartzeit(new Date().getTime());
			
			// A new object starts with duration 0.
			situationsEigenschaft.setDauer(0);
			situationsEigenschaft.setStaulänge(staulaenge);
			situationsEigenschaft.setStartOffset(startOffset);
			situationsEigenschaft.setEndOffset(endOffset);
			
			
			//Vorgänger bestimmen und hinzufügen
			bestimmeVorgänger(sti, ortSi, getAbstandNachbar(), staulaenge, situationsEigenschaft, -1, stauobjekt);
			// Stored only after bestimmeVorgänger has prepended upstream segments and moved the
			// start offset; the length is then recomputed from these final properties.
			stauobjekt.setSituationsEigenschaften(situationsEigenschaft);
			stauobjekt.staulängeNeuBerechnen(situationsEigenschaft);
			
			return true;
		}
		return false;
	}
	

	//neuen Vorgänger hinzufügen
	private boolean bestimmeVorgänger(Stauindikator sti, long ortSi, long abstandNachbar, long staulaenge, SituationsEigenschaften stauEig, long length, StauObjekt stauobjekt){	
		// Joins the predecessor indicator only if it is in the Stau list and closer than
		// abstandNachbar, then recurses from it, so the walk stops at the first predecessor that
		// fails a check. A length of -1, as passed by erzeugen, skips the maximum-length check.
		boolean stauindikatorGefunden = false;
		//Müssen die StS genauso wie bei den Vorgänger-Stauindikatoren angepasst werden?
		List<String>stsZwischen = new ArrayList<String>();
		
		Stauindikator siVorg = sti.getSiVorgänger();
		long ortSiVorg = -1;
		
		if(siVorg == null){
			//Kein Vorgänger vorhanden
			return stauindikatorGefunden;
		}
		
		if(siVorg != null){
			
			// Only predecessors that currently report Stau can extend the object.
			if(m_stauindikatorStau.contains(siVorg)){
				ortSiVorg = siVorg.getOffsetMq();				
				
				// Also fills stsZwischen with the sub-segments without a measuring cross-section
				// that lie between the two indicators.
				long abstand = bestimmeAbstandVor(sti, siVorg, stsZwischen);
				
				System.out.println(sti.getPid() + " Vorgänger " + siVorg.getPid() + " Abstand zum Vorgänger " + abstand); 
				
				// abstandNachbar is the parameter times 100 (500 gives 50000); a missing parameter
				// gives -1, which only a negative distance could undercut.
				if(abstand < abstandNachbar){
					//Vorgänger wird hinzugefügt
					long deltaLänge = ortSi - ortSiVorg;
					//vorgängerStauindikator mit eventuellen zwischenliegenden StS hinzufügen
					
					if(length != -1){
						//maximale Länge überschritten?
						if(length < (stauEig.getStaulängeMeter()+ (deltaLänge/100))){
							System.out.println("maxLänge " + length + " < Staulänge " + stauEig.getStaulängeMeter() + " + deltaLänge " + deltaLänge);
							return stauindikatorGefunden; //false
						}
					}
				
					stauEig.addStauLänge(abstand);
					
					//Straßen Segmente hinzufügen
					for(int i=0; i<stsZwischen.size();i++){
						// Each intermediate segment is put at the front in turn, and the
						// predecessor's own segment goes in front of them all.
						stauEig.addStraßenSegmentToListFirst(m_ss.getStraßenSegmentSts(stsZwischen.get(i)));
					}
					stauEig.addStraßenSegmentToListFirst(m_ss.getStraßenSegmentSts(siVorg.getPidSts()));
									
					// The start moves to the predecessor's position minus half of the base length
					// computed in erzeugen, not the accumulated length.
					stauEig.setStartOffset(ortSiVorg - (staulaenge/2));
					stauobjekt.addStauindikatorToListFirst(siVorg);
					stauobjekt.setZustand(siVorg.getPid(), true, m_connection.getTime());
					
					//Prüfen ob weiterer Vorgänger gefunden werden kann
					stauindikatorGefunden = bestimmeVorgänger(siVorg, ortSiVorg, abstandNachbar, staulaenge, stauEig, length , stauobjekt);					
				}
			}			
		}
		return stauindikatorGefunden;
	}
	
	/**
	 * Walks upstream through sub-segments, appending each one without a measuring cross-section to
	 * stsZwischen in the order met, and returns the first one that has one, or null.
	 */
	String bestimmeVorgängerSi(String sts, List <String>stsZwischen){
		String vorgänger = null;
		
		vorgänger = m_sts.getVorgänger(sts);
		if(vorgänger != null){
			if(m_sts.hasMq(vorgänger)){
				return vorgänger;
			}else{
				stsZwischen.add(vorgänger);
				return bestimmeVorgängerSi(vorgänger, stsZwischen);	
			}
		}
		
		return null;
	}
	
	/**
	 * Within one road segment, the result is the segment length minus both indicator distances
	 * (10000 - (3000 + 2000) = 5000); across segments it is their sum, and -1 if either segment is
	 * unknown.
	 */
	long bestimmeAbstandVor(String sts, String vorgänger){
		long abstand = -1;
		SystemObject ss_Sti = m_ss.getStraßenSegmentSts(sts);
		SystemObject ss_siVorg = m_ss.getStraßenSegmentSts(vorgänger);
		
		if(ss_Sti != null && ss_siVorg != null){
			if(ss_Sti.getPid().equals(ss_siVorg.getPid())){
				abstand = m_ss.getLängeSS(ss_Sti.getPid());
				
				long ortStauindikatorSS = m_sts.getOrtStauindikatorAbstandSs(sts);
				long ortStauindikatorVorg = m_sts.getOrtStauindikator(vorgänger);
				abstand = abstand - (ortStauindikatorSS + ortStauindikatorVorg);			
			}else{
				
				long ortStauindikatorSS = m_sts.getOrtStauindikatorAbstandSs(vorgänger);
				long ortStauindikatorVorg = m_sts.getOrtStauindikator(sts);
				abstand = ortStauindikatorSS + ortStauindikatorVorg;			
			}			
		}
		
		return abstand;
	}
	
	//Länge des Objekts Stau welches anhand eines bestimmten Zeitintevalls durch wandernde Schlange berechnet wird
	private long getLängeMinute(){
		if(m_parameter != null){
			Data data = m_parameter.getData();
			if(data != null){
				// Raw unscaled value; -1 when no parameter data is present.
				return data.getUnscaledValue("LängeMinute").longValue();
			}
		}
		return -1;
	}
		
	/**
	 * Sums getAbstandVorgänger from si up to, but not including, siVorg; for a direct predecessor
	 * that is just si's distance. Returns -1 if the chain ends before siVorg is reached.
	 */
	private long bestimmeAbstandVor(Stauindikator si, Stauindikator siVorg, List <String>stsZwischen){
		long abstand = 0;
		
		Stauindikator sti = si;
		
		do{
			stsZwischen.addAll(sti.getListeStsOhneMq());
			abstand = abstand + sti.getAbstandVorgänger();
			sti = sti.getSiVorgänger();
			
			if(sti == null){
				return -1;
			}

		}while(!sti.getPid().equals(siVorg.getPid()));
				
		return abstand;
	}
		
	//maximaler Abstand zwischen zwei Stauindikatoren/ Staulänge abhängig
	private long getAbstandNachbar(){
		if(m_parameter!= null){
			Data data = m_parameter.getData();
			if(data != null){
				return data.getUnscaledValue("AbstandNachbar").longValue() * 100;
			}
		}
		return -1;
	}
	
	private long getIntervallDauer(){
		if(m_parameter != null){
			Data data = m_parameter.getData();
			if(data != null){
				// The Intervalldauer time value converted to whole seconds.
				return data.getTimeValue("Intervalldauer").getSeconds();
			}
		}
		return -1;
	}
	
	private Stauindikator getStauindikatorStau(String pidSti){
		for(int i=0; i<m_stauindikatorStau.size(); i++){
			Stauindikator sti = m_stauindikatorStau.get(i);
			// Null entries are skipped, and the first pid match is returned.
			if(sti != null && sti.getPid().equals(pidSti)){
				return sti;
			}
		}
		return null;
	}
}
