/*
 * Holds one consumer registration: object pid, attribute group pid, aspect pid, simulation variant
 * and the consumer to call, plus a flag telling whether data was delivered to it.
 * DavInfoKonsumenten creates these entries, finds and removes them through the wildcard match
 * ist_gleich, and sets the flag when it hands data to the consumer.
 */
package de.aldenor.ste.sdn.dg.libDaV;

import de.aldenor.ste.bisdb.libdav.IDaVInfoKonsument;

/**
 * Enthaelt die Daten DaV-Infoanforderung durch einen  Konsument (z.B. interne Treiber)
 */
public class  DavInfoKonsument {
	
	// eine Anforderung besteht aus
		
	private String _objPid = null;

	private String _atgPid = null;

	private String _aspPid = null;
	
	/**
	 * Public because DavInfoKonsumenten calls neueDavInfo on it directly.
	 */
	public IDaVInfoKonsument _konsument = null;

	private Short _sv = null;
	
	// interner Merker für erfolgreichen Empfang der angeforderten Daten:
	private Boolean _empfangen = false;
	
	/**
	 * Becomes true once DavInfoKonsumenten.verteileResultData has passed data to this entry.
	 */
	public Boolean get_empfangen() {
		return _empfangen;
	}

	public void set_empfangen(Boolean empfangen) {
		_empfangen = empfangen;
	}
		
	protected DavInfoKonsument (
		final String objPid, 
		final String atgPid, 
		final String aspPid, 
		Short sv, 
		final IDaVInfoKonsument konsument 
	) {
		_objPid = objPid;
		_atgPid = atgPid;
		_aspPid = aspPid;
		// A null variant is stored as -1.
		_sv = (sv==null) ? -1 : sv; // Variante SV_ANY
		_konsument = konsument;
		// Parameterprüfung
		if ( 
				_atgPid != null && _aspPid != null && _konsument == null 
		) {
		}
	}
	
	protected DavInfoKonsument (
		final String objPid, 
		final String atgPid, 
		final String aspPid,  
		final IDaVInfoKonsument konsument 
	) {
		this(objPid, atgPid, aspPid, (short)-1, konsument);
	}
	


	/**
	 * Null pids and a null consumer act as wildcards, a stored null object pid matches any object,
	 * -9999 matches any variant, and the consumer is compared by identity; a null sv becomes -1
	 * and so is not a wildcard. Example: ist_gleich(null, null, null, -9999, null) matches every
	 * entry.
	 */
	public boolean ist_gleich(
			final String objPid, 
			final String atgPid, 
			final String aspPid,
			Short sv, 
			final IDaVInfoKonsument konsument  // unverändert
			) {
		if (sv==null) { 
			sv = (short) -1;
		}
		if (
				objPid != null && _objPid!= null  && !_objPid.equals(objPid) 
				|| atgPid != null && !_atgPid.equals(atgPid) 
				|| aspPid != null && !_aspPid.equals(aspPid) 
				|| sv != -9999 && _sv.shortValue() != sv.shortValue() 
				|| konsument != null && _konsument != konsument 
				){
			return false;
		}
		return true;
	}
	
	//  Ausgabeformatierung
	public String toString() {
		String mystr =  "   DavInfoKonsument "; 
		mystr += "objPid="+_objPid;
		mystr += " ,atgPid="+_atgPid;
		mystr += " ,aspPid="+_aspPid;
		mystr += " ,sv="+_sv;
		mystr += " ,konsument="+_konsument.toString();
		return mystr;
	}
	
	public static void main(String[] args) {
	}
	
}
