/*
 * Wraps one road sub-segment system object and answers questions about its traffic state: whether
 * its congestion indicator reads "Stau", its quality value, and the indicator sections held by its
 * Verkehrszustand. State queries go to the Verkehrszustand built in the constructor. Neighbour
 * lookups go to the shared StrassenTeilSegment library from StauAnalyse and walk predecessor or
 * successor links by pid.
 */
package de.aldenor.ste.vza.stauAnalyse;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.vza.lib.StrassenTeilSegment;

import java.util.Vector;

public class StauindikatorenSts{
	
	/**
	 * Static, and reassigned by every constructor, so all instances share the connection passed
	 * most recently.
	 */
	private static ClientDavConnection m_connection;
	private SystemObject m_objekt;	
	private Verkehrszustand m_vz;
	private StrassenTeilSegment m_libSts; 
	
	public StauindikatorenSts(ClientDavConnection connection, SystemObject sts){
		m_connection = connection;
		m_objekt = sts;		
		m_libSts = StauAnalyse.libStraßenTeilSegmente();
		// Built once for this sub-segment; every state and section query below reads from this
		// object.
		m_vz = new Verkehrszustand(m_connection, m_objekt);
	}
	
	//StauindikatorenStraßenTeilSegment
	public String getPid(){
		if(m_objekt != null){
			return m_objekt.getPid();
		}
		return null;
	}
	
	//Eigenschaften Straßen TEil Segment
	//Stauindikator Stau
	public boolean hasStauindikatorZustandStau(){
		if(m_vz.getVerkehrszustand()!= null){
			// The indicator text must equal "Stau" exactly; any other text, including a different
			// case, gives false.
			if(m_vz.getVerkehrszustand().getStauindikator().equals("Stau")){
				return true;
			}
		}		
		return false;
	}
	//Stauindikator Stau für einen bestimmten Abschnitt
	public boolean hasStauindikatorZustandStau(int index){
		Stauindikator si = m_vz.getInstanceSi(index);
		if(si != null){
			// When getInstanceSi returns null for the index, the result is false rather than an
			// exception.
			if(si.getVerkehrszustand().getStauindikator().equals("Stau")){
				return true;
			}
		}
		return false;
	}
	//Güte Stauindikator
	public float getGüteStau(){
		if(m_vz.getVerkehrszustand() != null){
			return m_vz.getVerkehrszustand().getGs();
		}
		// -1 is returned when no traffic state is available.
		return -1;
	}
	//Güte für einen bestimmten Stauindikatorabschnitt
	public float getGüteStau(int index){
		Stauindikator si = m_vz.getInstanceSi(index);
		if(si != null){
			return si.getVerkehrszustand().getGs();
		}
		return -1;
	}
	
	public String getStsVorgänger(){
		return m_libSts.getVorgänger(m_objekt.getPid());
	}
	
	public String getStsVorgängerMq(){
		String pid = m_objekt.getPid();
		// Starts with the direct predecessor, not this sub-segment, and steps upstream until one
		// with a measuring cross-section (hasMq) is found; null once the chain ends.
		do{
			pid = m_libSts.getVorgänger(pid);
			if(pid != null){
				if(m_libSts.hasMq(pid)){
					return pid;
				}
			}			
		}while(pid != null);
		
		return null;
	}
	
	public String getStsNachfolger(){
		return m_libSts.getNachfolger(m_objekt.getPid());
	}

	public String getStsNachfolgerMq(){
		String pid = m_objekt.getPid();
		// Same walk as getStsVorgängerMq, but downstream through successors.
		do{
			pid = m_libSts.getNachfolger(pid);
			if(pid != null){
				if(m_libSts.hasMq(pid)){
					return pid;
				}
			}			
		}while(pid != null);
		return null;
	}
	
	public int getAnzahlAbschnitte(){
		return m_vz.getInstanceSiAll().size();
	}
	
	public Stauindikator getSiPid(String pid){
		// Linear search; the first section whose pid equals the argument wins, and null is
		// returned when there is none or the list is empty.
		if(!m_vz.getInstanceSiAll().isEmpty()){
			for(int i=0; i<m_vz.getInstanceSiAll().size(); i++){
				if(m_vz.getInstanceSiAll().get(i).getPid().equals(pid)){
					return m_vz.getInstanceSiAll().get(i);
				}
			}
		}		
		return null;
	}
	
	//erster Abschnitt
	public Stauindikator getSiFirst(){
		if(!m_vz.getInstanceSiAll().isEmpty()){
			return m_vz.getInstanceSiAll().firstElement();
		}
		return null;
	}
	
	public String getPidSiFirst(){
		if(!m_vz.getInstanceSiAll().isEmpty()){
			return m_vz.getInstanceSiAll().firstElement().getPid();
		}
		return null;
	}
	
	//letzter Abschnitt
	public Stauindikator getSiLast(){
		if(!m_vz.getInstanceSiAll().isEmpty()){
			return m_vz.getInstanceSiAll().lastElement();
		}
		return null;
	}
	
	public String getPidSiLast(){
		if(!m_vz.getInstanceSiAll().isEmpty()){
			return m_vz.getInstanceSiAll().lastElement().getPid();
		}
		return null;
	}
	
	public Vector<Stauindikator>getSiAll(){
		if(!m_vz.getInstanceSiAll().isEmpty()){
			// The caller gets a new Vector, so adding or removing entries does not change the
			// Verkehrszustand's list; with no sections the result is null, not an empty vector.
			Vector<Stauindikator> si= new Vector<Stauindikator>();
			si.addAll(m_vz.getInstanceSiAll());
			return si;
		}
		return null;
	}
	
	
	public boolean hasDatenEmpfangen(){
		// Any exception is printed and reported as no data received.
		try{
			return m_vz.hasDatenErhalten();
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return false;
	}
}
