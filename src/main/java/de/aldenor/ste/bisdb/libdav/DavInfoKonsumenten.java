/*
 * Keeps a list of consumer registrations and hands incoming ResultData to every registration whose
 * keys match, with DavInfoKonsument.ist_gleich deciding both lookup and removal. Registering only
 * appends, so a repeated registration is kept twice and gets the data twice. The removal overloads
 * widen the match by passing null keys, the variant wildcard -9999 or a null consumer. Each
 * delivery marks the served registration as received, and callers can poll that flag.
 */
package de.aldenor.ste.bisdb.libdav;

import de.aldenor.dav.daf.main.ResultData;

import java.util.Iterator;
import java.util.Vector;

/**
 * Verteiler von DaV-Infos an mehrere Konsumenten. 
 * 
 */
public class DavInfoKonsumenten 
{
	/**
	 * Vector synchronizes each single call. findeKonsumenten walks a copy, so a scan is not
	 * disturbed by registrations added or removed meanwhile.
	 */
	protected Vector<DavInfoKonsument> _konsumentenObj = new Vector<DavInfoKonsument>();
	
	/**
	 * Einen neuen Konsumenten/Listener eintragen. 
	 * 
	 * @param objPid
	 * @param atgPid
	 * @param aspPid
	 * @param sv
	 * @param konsument
	 * @return
	 */
	public boolean anmeldeKonsument( String objPid,
            String atgPid, 
            String aspPid,
            Short sv,	
            IDaVInfoKonsument konsument) 
	{
		DavInfoKonsument avInfoKons = new DavInfoKonsument(objPid,
														  atgPid,
														  aspPid,
														  sv,
														  konsument);
		// There is no duplicate check, and the result is always true.
		_konsumentenObj.add(avInfoKons);
		return true;
	}
	
	/**
	 * Abmelde-Kriterien können 'null'-Werte enthalten:
	 *    sv == -9999
	 *    
	 * @param objPid
	 * @param atgPid
	 * @param aspPid
	 * @param sv
	 * @param konsument
	 * @return
	 */
	public boolean abmeldeKonsument( String objPid,
						             String atgPid, 
						             String aspPid,
						             Short sv,	
						             IDaVInfoKonsument konsument) 
	{
		Boolean abgemeldet = false;

			// Every matching entry is removed, not just the first one. The result is true if at
			// least one entry was removed.
			for (Iterator<DavInfoKonsument> it = _konsumentenObj.iterator(); it.hasNext();) 
			{
				DavInfoKonsument avInfoKons = it.next();
				
				if ( avInfoKons.ist_gleich(objPid, 
				    	  atgPid, 
				    	  aspPid,
				    	  sv,	
				    	  konsument)) 
				{
					it.remove();
					abgemeldet = true;
				}
			}
				
		return abgemeldet;
	}
	
	public boolean abmeldeKonsument( String objPid,
            String atgPid, 
            String aspPid,
            Short sv) 
    {
		Boolean abgemeldet = false;
		// A null consumer leaves the consumer out of the match, so every consumer registered under
		// these keys is removed. A null sv matches only entries with variant -1.
		abgemeldet = this.abmeldeKonsument( objPid,
										    atgPid, 
										    aspPid,
										    sv,	
										    null);
		return abgemeldet;
    }

	public boolean abmeldeKonsument( IDaVInfoKonsument konsument) 
	{
		Boolean abgemeldet = false;
		// Null keys and variant -9999 match every entry of this consumer, whatever keys it was
		// registered under.
		abgemeldet = this.abmeldeKonsument(null, 
										   null, 
										   null,
										   (short) -9999,	
										   konsument);
		return abgemeldet;
	}
	
	public boolean abmeldeKonsument() 
	{
		Boolean abgemeldet = false;
		// All criteria are wildcards here, so every entry is removed.
		abgemeldet = this.abmeldeKonsument(null, 
										   null, 
										   null,
										   (short) -9999,	
										   null);
		return abgemeldet;
	}
	
	public Vector<DavInfoKonsument> findeKonsumenten( String objPid,
						             String atgPid, 
						             String aspPid,
						             Short sv) 
	{
		Vector<DavInfoKonsument> avKonss = new Vector<DavInfoKonsument>();
		
		//Konsument nicht als Kriterium verwenden
		IDaVInfoKonsument nullObj = null;
		
		// The copy is taken once, so changes to the registrations during the scan do not reach
		// this loop.
		for (Iterator<DavInfoKonsument> it = new Vector<DavInfoKonsument>(_konsumentenObj).iterator(); it.hasNext();) 
		{
			DavInfoKonsument avKons = it.next();
			if ( avKons.ist_gleich(objPid, 
					               atgPid, 
					               aspPid,
					               sv,
					               nullObj)) 
			{
				avKonss.add(avKons);
			}
		}
		return avKonss;
	}
	
	/**
	 * Ein eingehendes Datum an alle registrierte Konsumenten verteilen.
	 * 
	 * @param objPid
	 * @param atgPid
	 * @param aspPid
	 * @param sv
	 * @param resultData
	 */
	public void verteileResultData( String objPid,
            					    String atgPid, 
            					    String aspPid,
            					    Short sv,
            					    ResultData resultData) 
	{
		Vector<DavInfoKonsument> konsumenten = findeKonsumenten( objPid,
													             atgPid, 
													             aspPid,
													             sv);
		for (Iterator<DavInfoKonsument> it = konsumenten.iterator(); it.hasNext();) 
		{
			DavInfoKonsument avKons = it.next();
			// The callback runs first and the flag is set only after it returns. An exception from
			// neueDavInfo ends delivery to the consumers that remain.
			avKons._konsument.neueDavInfo(resultData);
			avKons.set_empfangen(true);
		}

	}
	
	public void verteileResultData(ResultData resultData) 	
	{
		// Results without a data description are dropped silently. The object key comes from
		// getPidOrId, so entries must use the same form. Entries stored with the default variant
		// -1 receive the data of any variant.
		if (resultData != null && resultData.getDataDescription() != null) 
		{
		verteileResultData( resultData.getObject().getPidOrId(),
						    resultData.getDataDescription().getAttributeGroup().getPid(), 
						    resultData.getDataDescription().getAspect().getPid(),  	 
						    resultData.getDataDescription().getSimulationVariant(),
						    resultData);
		// Example: data for variant 2 reaches entries with sv 2 in the first call and entries with
		// sv -1 in this second call. Data for variant -1 is delivered only once.
		if (resultData.getDataDescription().getSimulationVariant() != -1)
			verteileResultData( resultData.getObject().getPidOrId(),
							    resultData.getDataDescription().getAttributeGroup().getPid(), 
							    resultData.getDataDescription().getAspect().getPid(),  	 
							    (short) -1,
							    resultData);
		}
	}
		
	public String toString()
	{
		return DavInfoKonsumenten.auskonsObjListStr(_konsumentenObj, null);
	}
	
	/**
	 * Builds the label, the entry count in parentheses and one line per entry, e.g.
	 * "DavInfoKonsumenten(2):" followed by two entry lines. A null label falls back to the class
	 * name.
	 */
	public static String auskonsObjListStr(Vector<DavInfoKonsument> avInfoKonsObjs, 
										   String bezeichnung) 
	{  
		String str = "";  
		
		if (bezeichnung != null) { str = bezeichnung; }
		else str = "DavInfoKonsumenten";
		str += "(" + avInfoKonsObjs.size() + "):";

		for (Iterator<DavInfoKonsument> it = avInfoKonsObjs.iterator(); it.hasNext();) {
			DavInfoKonsument avInfoKons = it.next(); 
			str += "\n" + avInfoKons.toString();
		}
		
		return str;
	}
	
	public static void main(String[] args) {

	}

}
