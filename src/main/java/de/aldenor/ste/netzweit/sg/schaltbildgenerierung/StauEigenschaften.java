/*
 * Receives the situation properties of one jam object from the data distributor and derives its
 * start time, its duration in milliseconds, the affected road segments, the start and end offsets
 * and the total length. Each matching update resets these fields, fills them from the record,
 * computes the length and only then calls every registered listener, so listeners see a finished
 * state. Road segments and route pieces are looked up through the Konfiguration singleton. The
 * constructor subscribes and dispose unsubscribes. The getters return new vectors that share the
 * element objects.
 */
package de.aldenor.ste.netzweit.sg.schaltbildgenerierung;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.netzweit.rw.lib.Tools;
import de.aldenor.ste.netzweit.rw.routenauswahl.INeueDatenListener;
import de.aldenor.ste.netzweit.sg.konfiguration.Konfiguration;
import de.aldenor.ste.netzweit.sg.konfiguration.RoutenStueck;
import de.aldenor.ste.netzweit.sg.konfiguration.StrassenSegment;
import de.aldenor.ste.strg.netzweit.konfiguration.MessQuerschnitt;
import de.aldenor.ste.strg.netzweit.konfiguration.StrassenTeilSegment;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class StauEigenschaften implements ClientReceiverInterface{

	private boolean _debugAnmelde = false;
	private boolean _debug = false;
	
	private ClientDavConnection m_connection;
	private String m_atg = "atg.situationsEigenschaften";
	private String m_asp = "asp.parameterSoll";
		
	private Date m_startZeit = null;
	private long m_dauer = 0;
	private Vector<StrassenTeilSegment> m_straßenTeilSegmente = new Vector<StrassenTeilSegment>();
	private Vector<StrassenSegment> m_betroffeneStraßenSegmente = new Vector<StrassenSegment>();	
	private Vector<MessQuerschnitt> m_messQuerschnitte = new Vector<MessQuerschnitt>();
	private long m_startOffset = 0;
	private long m_endOffset = 0;	
	private List<INeueDatenListener> m_angemeldeteListener = new LinkedList<INeueDatenListener>();
	private String m_pidStau;
	private int m_stauLaenge = 0;	

	/**
	 * Subscribing here means data can arrive before any listener has been added.
	 */
	public StauEigenschaften(ClientDavConnection userInterface, String pidStau){
		m_connection = userInterface;
		m_pidStau = pidStau;
		anmeldeLeseDaV(m_pidStau, m_atg, m_asp, ReceiverRole.receiver());
	}
	
	public void update(ResultData[] resultData) {
		for(int i=0;i<resultData.length;i++){
			ResultData resData = resultData[i];
			String pid = resData.getDataDescription().getAttributeGroup().getPid();
			// Everything is reset before the hasData check. A result without data therefore leaves
			// no segments, zero offsets, a null start time and a length of 0.
			if(pid.equals(m_atg)){
				m_startZeit = null;
				m_dauer = 0;
				m_betroffeneStraßenSegmente.clear();
				m_startOffset = 0;
				m_endOffset = 0;
				
				String objektPid = resData.getObject().getPid();
				if(resData.hasData()){
					// Tools converts the text forms: the start time becomes a Date and the
					// duration text becomes milliseconds.
					Data.TextValue zeit = resData.getData().getTextValue("StartZeit");
					m_startZeit = Tools.wandleZeitpunktInDate(zeit.getText());

					Data.TextValue dauer = resData.getData().getItem("Dauer").asTextValue();
					m_dauer = Tools.relativeZeitEingabeInMilliSekunden(dauer.getValueText());
					
					Data.Array areaList = resData.getData().getArray("StraßenSegment");
					int length = areaList.getLength();
					
					// Ein inneres Straßensegment an erster Stelle wird nicht übernommen
					boolean erstSeg = false;
					for(int k = 0; k < length; k++) {
						Data.ReferenceValue pidStrZug = areaList.getReferenceValue(k);			
						StrassenSegment seg = Konfiguration.getInstanz().getStraßenSegment(pidStrZug.getSystemObjectPid());						
						
						// Only index 0 is checked, and only when it resolves. With references [S1
						// inner, S2, S3] the list becomes [S2, S3]. If S1 does not resolve,
						// erstSeg stays false and S2 is kept even if it is inner.
						if(k==0 && seg != null && seg.isInneresStraßenSegment()){
							erstSeg = true;
						}
						
						// References the configuration cannot resolve are dropped without notice,
						// so the list can be shorter than the array, or empty.
						if(seg != null){
							if(!(k==0 && erstSeg == true)){
								m_betroffeneStraßenSegmente.add(seg);
							}							
						}
					}
							
					m_startOffset = resData.getData().getUnscaledValue("StartOffset").longValue();
					// Offsets werden aus dem Textwert gelesen
					String startOffsetS = resData.getData().getItem("StartOffset").asTextValue().getValueText();
					// Text that does not parse as a whole number, such as one with decimals or a
					// unit, gives an offset of 0.
					try{
						m_startOffset = Long.parseLong(startOffsetS);
					}catch(Exception ex){
						m_startOffset = 0;
					}
										
					// When the leading inner segment was dropped, the jam is taken to start at the
					// beginning of the new first segment.
					if(erstSeg==true){
						m_startOffset = 0;
					}
					
					String endOffsetS = resData.getData().getItem("EndOffset").asTextValue().getValueText();
					try{
						m_endOffset = Long.parseLong(endOffsetS);
					}catch(Exception ex){
						m_endOffset = 0;
					}	
				}
				
				// The length is computed before the listeners run because they may read
				// getStauLänge.
				bestimmeStaulaenge();
				if(_debug && m_betroffeneStraßenSegmente.size() > 0){
					System.out.println("");
					System.out.println("Staueigenschaften -> Pid:  " +  m_pidStau);		
					for(int k=0;k<m_betroffeneStraßenSegmente.size();k++){			
						System.out.println("Staueigenschaften -> Betroffene Strassensegmente:  " + m_betroffeneStraßenSegmente.get(k).getPid());				
					}					
					for(int k=0;k<m_messQuerschnitte.size();k++){			
						System.out.println("Staueigenschaften -> Betroffene Messquerschnitte:  " + m_messQuerschnitte.get(k).getPid());
					}
					
				}
				// Listeners are called on the update thread only after all fields are set.
				benachrichtigeListener();
			}
		}
	}
	
	private void anmeldeLeseDaV(String pid, String atg, String asp, ReceiverRole role) {
		
		String text = "Anmelden am DaV (Lesen): " + pid + " " + atg + "  " + asp;
		if (_debugAnmelde) System.out.println(text);
		
		AttributeGroup attributeGroup = m_connection.getDataModel().getAttributeGroup(atg);
		Aspect aspect = m_connection.getDataModel().getAspect(asp);
		DataDescription dataDescription = new DataDescription(attributeGroup, aspect);
		
		SystemObject object = m_connection.getDataModel().getObject(pid);
		m_connection.subscribeReceiver(this, object, dataDescription, ReceiveOptions.normal(), role);
	}
	
	private void abmeldeLeseDaV(String pid, String atg, String asp) {
		
		String text = "Abmelden am DaV (Lesen): " + pid + " " + atg + "  " + asp;
		if (_debugAnmelde) System.out.println(text);
		
		AttributeGroup attributeGroup = m_connection.getDataModel().getAttributeGroup(atg);
		Aspect aspect = m_connection.getDataModel().getAspect(asp);
		DataDescription dataDescription = new DataDescription(attributeGroup, aspect);
		
		SystemObject sysObj = m_connection.getDataModel().getObject(pid);
		m_connection.unsubscribeReceiver(this, sysObj, dataDescription);
	}	
	
	public void dispose(){
		abmeldeLeseDaV(m_pidStau, m_atg, m_asp);
	}
	
	/**
	 * The start offset counts from the start of the first segment and the end offset from the
	 * start of the last. For [A 500, B 300, C 400] with offsets 100 and 150 the length is 400 +
	 * 300 + 150 = 850 m. When start and end are the same segment the length is 150 − 100 = 50.
	 * With no segments the loop adds nothing.
	 */
	private void bestimmeStaulaenge(){
		m_stauLaenge = 0;
		
		StrassenSegment start = getStauAnfang();
		StrassenSegment ende = getStauEnde();
		if(_debug){
			System.out.println("Staueigenschaften -> Staubegin im Strassensegment: "  + start.getPid() + " Länge: " +  start.getLänge());	
			System.out.println("Staueigenschaften -> Stauende  im Strassensegment: "  + ende.getPid() + " Länge: "  + ende.getLänge());		
		}
		for(StrassenSegment currSeg : m_betroffeneStraßenSegmente){
			// Segments are compared by object identity, as returned by the configuration.
			if(currSeg == start && currSeg == ende){
				m_stauLaenge = (int)m_endOffset - (int)m_startOffset;
			}else{
				if(currSeg==start){
					m_stauLaenge+=(currSeg.getLänge()-m_startOffset);
				}
				if(currSeg==ende){
					m_stauLaenge+=(m_endOffset);
				}
				if(!(currSeg==start || currSeg==ende)){
					m_stauLaenge+=(currSeg.getLänge());
				}
			}			
		}
		if(_debug){
			System.out.println("Staueigenschaften -> Staulänge: " + m_stauLaenge);	
		}
	}
	
	/**
	 * Returns the first configured route piece whose getRoutenstueck accepts the jam's first
	 * segment. The pieces come from a HashMap, so when several match, the one returned depends on
	 * its iteration order. Returns null when there are no segments or no piece matches.
	 */
	public RoutenStueck getRoutenStueckStauwurzel(){
		HashMap<String, RoutenStueck> m_routenstuecke = new HashMap<String, RoutenStueck>();		
		StrassenSegment start = getStauAnfang();
		if(start==null){
			return null;
		}
		m_routenstuecke = Konfiguration.getInstanz().getRoutenStuecke();
		for(String pid : m_routenstuecke.keySet()){			
			RoutenStueck rs = m_routenstuecke.get(pid);
			
			if(rs.getRoutenstueck(start) != null){	
				if(_debug){
					System.out.println("Staueigenschaften -> Stauwurzel in Strassensegment: "  + start.getPid() +" in Routenstück: " + rs.getPid());
				}
				return rs;
			}
		}
		return null;
	}
	
	/**
	 * Adds up the lengths of the piece's segments that come before the jam's first segment, then
	 * adds the end offset. For segments [X 200, Y 300, start] and an end offset of 150 the result
	 * is 650. If the first segment is not in the piece, the summed length of all its segments is
	 * returned.
	 */
	public long getRoutenStueckOffsetStauwurzel(RoutenStueck panic){
		long ergebnis = 0;
		StrassenSegment start = getStauAnfang();
		if(_debug){
			System.out.println("StauEigenschaften-> Anfang Strassensegment: " + start.getPid());
		}
		for(StrassenSegment currSeg : panic.getStrassensegmente()){
			if(currSeg == start){
				return (ergebnis+getStauEndeOffset());
			}else{
				ergebnis+=currSeg.getLänge();
			}
		}
		return ergebnis;
	}
	
	public void addListener(INeueDatenListener listener){
		m_angemeldeteListener.add(listener);
	}
	
	public void removeListener(INeueDatenListener listener){
		m_angemeldeteListener.remove(listener);
	}
	
	private void benachrichtigeListener(){
		Iterator<INeueDatenListener> it = m_angemeldeteListener.iterator();
		while(it.hasNext()){
			INeueDatenListener nextListener = it.next();
			nextListener.neueDaten();
		}
	}
	
	public long getDauer(){
		return m_dauer;
	}
	
	public long getStauEndeOffset(){
		return m_endOffset;
	}
	
	/**
	 * Returns a new vector, so callers can add or remove entries without changing the stored list.
	 * The segment objects are shared.
	 */
	public Vector<StrassenSegment> getBetroffeneStraßenSegmente(){
		Vector<StrassenSegment> result = new Vector<StrassenSegment>();
		for(Object currSeg : m_betroffeneStraßenSegmente){
			result.add((StrassenSegment)currSeg);
		}
		
		return result;
	}
	
	public long getStauAnfangOffset(){
		return m_startOffset;
	}
	
	public Date getStartZeit(){
		return m_startZeit;
	}
	
	/**
	 * The first affected segment, or null when none were resolved.
	 */
	public StrassenSegment getStauAnfang(){
		if(m_betroffeneStraßenSegmente.size()>0){
		return (m_betroffeneStraßenSegmente.get(0));
		}else{
			return null;
		}
	}
	
	/**
	 * The last affected segment. It is the same as getStauAnfang when only one segment is
	 * affected.
	 */
	public StrassenSegment getStauEnde(){
		int index = m_betroffeneStraßenSegmente.size();
		if(index>0){
		return (m_betroffeneStraßenSegmente.get(index-1)); 
		}else{
			return null;
		}
	}
	
	public Vector<StrassenTeilSegment> getStraßenTeilSegmente(){
		Vector<StrassenTeilSegment> ergebnis = new Vector<StrassenTeilSegment>();
		for(Object currSeg : m_straßenTeilSegmente){
			ergebnis.add((StrassenTeilSegment)currSeg);
		}
		return ergebnis;
	}
	
	/**
	 * Length in metres as computed by bestimmeStaulaenge at the last update, or 0 before any
	 * update.
	 */
	public long getStauLänge(){
		return m_stauLaenge;
	}
	
	public String getPid(){
		return m_pidStau;
	}
	
	/**
	 * Builds a multi-line dump. The start time is printed as epoch milliseconds, or as "null" when
	 * none was received.
	 */
	public String toString(){
		String ergebnis = "";
		ergebnis += '\n';
		ergebnis += "Stauobjekt: " + m_pidStau + '\n';
		ergebnis += "=================================" + '\n';
		ergebnis += "Startzeit: ";
		if(m_startZeit==null){
			ergebnis+= "null" + "\n";
		}else{
		ergebnis += getStartZeit().getTime() + "\n";
		}
		ergebnis += "Dauer:     " + getDauer() + '\n';
		ergebnis += "Strassensegmente:" + '\n';
				
		for(StrassenSegment currSeg : m_betroffeneStraßenSegmente){
			ergebnis += "- " + currSeg.getPid() + '\n';
		}	
		
		ergebnis += "Startoffset: " + getStauAnfangOffset() + '\n';
		ergebnis += "Endoffset  : " + getStauEndeOffset() + '\n';
		
		ergebnis += "Strassenteilsegmente:" + '\n';
		for(StrassenTeilSegment seg : getStraßenTeilSegmente()){
			ergebnis += "- " + seg.getPid() + '\n'; 
		}	
		
		ergebnis += "Messquerschnitte:" + '\n';
		for(MessQuerschnitt x: getMessQuerschnitte()){
			
			ergebnis += "- " + x.getPid() + '\n';
			
		}
		
		ergebnis += "Länge: " + m_stauLaenge +" m" +'\n';		
		return ergebnis;
	}
	
	
	public Vector<MessQuerschnitt> getMessQuerschnitte(){
		Vector<MessQuerschnitt> ergebnis = new Vector<MessQuerschnitt>();
		for(Object currSeg : m_messQuerschnitte){
			ergebnis.add((MessQuerschnitt)currSeg);
		}
		return ergebnis;
	}

}
