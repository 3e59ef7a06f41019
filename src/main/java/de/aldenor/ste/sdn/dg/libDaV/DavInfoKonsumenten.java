/*
 * Keeps a list of consumer registrations and routes incoming ResultData to them. anmeldeKonsument
 * appends an entry without a duplicate check, the abmeldeKonsument overloads remove every entry
 * that ist_gleich matches, using null and -9999 as wildcards, and verteileResultData finds
 * matching entries, calls their consumer and sets the received flag.
 */
package de.aldenor.ste.sdn.dg.libDaV;

import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.ste.bisdb.libdav.IDaVInfoKonsument;

import java.util.Iterator;
import java.util.Vector;

public class DavInfoKonsumenten {
	
	protected Vector<DavInfoKonsument> _konsumentenObj =
		new Vector<DavInfoKonsument>()
		;

	/**
	 * Returns true in every case; a repeated registration adds a second entry, and one matching
	 * removal deletes both.
	 */
	public boolean anmeldeKonsument(
			final String objPid, 
			final String atgPid, 
			final String aspPid, 
			Short sv, 
			final IDaVInfoKonsument konsument
	) {
		DavInfoKonsument k = new DavInfoKonsument(
			objPid,  
			atgPid,  
			aspPid,  
			sv,  
			konsument 
		);
		_konsumentenObj.add(k);
		return true;
	}
		
	/**
	 * Removes all matching entries, not only the first, and reports whether at least one was
	 * removed.
	 */
	public boolean abmeldeKonsument(
			final String objPid, 
			final String atgPid, 
			final String aspPid, 
			Short sv, 
			final IDaVInfoKonsument konsument
	) {
		Boolean gefunden = false;
		
		Iterator<DavInfoKonsument> iterator = 
			_konsumentenObj.iterator();
		while (iterator.hasNext()) {
			DavInfoKonsument k = iterator.next();
			if (
				k.ist_gleich( // unscharfer Anmelde-/Abmelde- bzw. ex. Objekt-Vergleich
						objPid , 
						atgPid , 
						aspPid , 
						sv , 
						konsument 
				) 
			) {
				// Removing through the iterator keeps the loop from failing with
				// ConcurrentModificationException.
				iterator.remove(); // interne konsuObjList-Eintraege
				gefunden = true;
			}
		}
		return gefunden;
	}
	
	/**
	 * Obj/*
	 * @param objPid
	 * @param atgPid
	 * @param aspPid
	 * @param sv
	 * @return gefunden
	 */
	public boolean abmeldeKonsument(
			final String objPid, 
			final String atgPid, 
			final String aspPid, 
			final Short sv
	) {
		Boolean gefunden = false;
		// With a null consumer, the entries of every consumer with these keys are removed; a null
		// sv matches only entries stored with -1.
		return abmeldeKonsument(
				objPid, 
				atgPid, 
				aspPid, 
				sv,
				null);
	}
	
	/**
	 * bestimmte Subscribtion per Datenverteilerkonsument
	 * @param konsument
	 * @return gefunden
	 */
	public boolean abmeldeKonsument(
			final IDaVInfoKonsument konsument
	) {
		Boolean gefunden = false;
		// Null pids and -9999 match any keys, so every entry of this consumer is removed.
		return abmeldeKonsument(
				null, 
				null, 
				null, 
				(short) -9999, // Simulationsvariante ohne Bedeutung
				konsument);
	}	

	/**
	 * alle Subscribtion loechen
	 * @return gefunden
	 */
	public boolean abmeldeKonsument(
	) {
		Boolean gefunden = false;
		// All wildcards, so every entry is removed.
		return abmeldeKonsument(
				null, 
				null, 
				null, 
				(short) -9999,
				null);
	}	
	
	public Vector<DavInfoKonsument> findeKonsumenten(
			final String objPid, final String atgPid,
			final String aspPid, final Short sv
	){
		Vector<DavInfoKonsument> l = new Vector<DavInfoKonsument> ();
		// Iterates over a copy, so entries added or removed meanwhile do not break the loop; the
		// null consumer matches all consumers.
		for (DavInfoKonsument k : new Vector<DavInfoKonsument>(_konsumentenObj)) {	
			if (
				k.ist_gleich(
					objPid,
					atgPid,
					aspPid,
					sv,
					(IDaVInfoKonsument) null)
			) {
				l.add(k);
			}
		}
		return l;
	}
	
	public void verteileResultData(
			final String objPid, final String atgPid,
			final String aspPid, final Short sv,
			ResultData rdata			
	){		
		// The flag is set after the callback, so if neueDavInfo throws, that entry stays unmarked
		// and the remaining entries get nothing.
		for (DavInfoKonsument k : findeKonsumenten(objPid,atgPid,aspPid,sv)) {	
			k._konsument.neueDavInfo(rdata);
			k.set_empfangen(true);
		}
	}	
	
	/**
	 * Null data or data without a description is ignored.
	 */
	public void verteileResultData(ResultData rdata){		
		if (
				rdata!=null 
				&& rdata.getDataDescription()!=null)
		{
			String objPid = rdata.getObject().getPidOrId();
			String atgPid = rdata.getDataDescription().getAttributeGroup().getPid();
			String aspPid = rdata.getDataDescription().getAspect().getPid();
			// The data's actual simulation variant is compared exactly with each entry's stored
			// variant; entries stored with the default variant -1 receive the data as well.
			Short sv = rdata.getDataDescription().getSimulationVariant();	
			verteileResultData(objPid,	atgPid,	aspPid,	sv,	rdata);
			// Data with variant 3 reaches entries stored with 3 and then those stored with -1;
			// data with variant -1 is delivered only once.
			if (sv != -1) {
				verteileResultData(objPid,	atgPid,	aspPid,	(short) -1,	rdata);
			}
		}
	}

	public String toString(){
		return auskonsObjListStr(_konsumentenObj, null); 
	}
	
	/**
	 * With a null title and two entries the text is "DavInfoKonsumenten(2):" followed by one line
	 * per entry.
	 */
	public static String auskonsObjListStr(Vector<DavInfoKonsument> konsumenten,String title){
		String mystr = "";
		mystr += (title!=null) ? title : "DavInfoKonsumenten" ;
		mystr += "(" + konsumenten.size() + "):";
		for (DavInfoKonsument k : konsumenten) {		
			mystr += "\n"+k.toString();
		}
		return mystr;		
	}
	
	public static void main(String[] args) {
	}
	
}
