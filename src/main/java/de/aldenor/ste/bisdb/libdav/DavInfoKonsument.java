/*
 * Holds one consumer registration: the object, attribute group and aspect pids, the simulation
 * variant, the callback, and a flag that records whether data has been delivered to it.
 * DavInfoKonsumenten uses ist_gleich as the one matching rule for finding, delivering to and
 * removing registrations.
 */
package de.aldenor.ste.bisdb.libdav;

/**
 * Konsument von DaVs-Info
 * 
 */
public class DavInfoKonsument 
{
	private String _objPid = null;
	private String _atgPid = null;
	private String _aspPid = null;
	public IDaVInfoKonsument _konsument = null;
	/**
	 * A null variant is stored as -1, so after construction _sv is never null.
	 */
	private Short _sv = null;
	/**
	 * DavInfoKonsumenten.verteileResultData sets this to true after the callback returns, and
	 * Empfaenger.hatDatenEmpfangen polls it.
	 */
	private Boolean _empfangen = false;
	
	public Boolean get_empfangen() {
		return _empfangen;
	}
	public void set_empfangen(Boolean _empfangen) {
		this._empfangen = _empfangen;
	}
	
	
	protected DavInfoKonsument(String objPid,
			            String atgPid, 
			            String aspPid,
                        Short sv,	
                        IDaVInfoKonsument konsument)
	{
		_objPid = objPid; 
		_atgPid = atgPid; 
		_aspPid = aspPid; 
		_sv     = (sv == null)? -1: sv.shortValue(); 
		_konsument = konsument;
		
		if (_atgPid != null  &&  _aspPid != null  &&  _konsument == null) {
		}
					
	}
	
	protected DavInfoKonsument(String objPid,
			            String atgPid, 
			            String aspPid,
                        IDaVInfoKonsument konsument)
	{
		this(objPid, atgPid, aspPid, (short)-1, konsument);
	}
	
	/**
	 * A null criterion matches anything. objPid is compared only if both sides are set, a null sv
	 * counts as -1, sv -9999 skips the variant, and the consumer is compared by identity. Example:
	 * a stored sv of -1 queried with sv 3 gives false.
	 */
	public boolean ist_gleich(String objPid,
					          String atgPid,
					          String aspPid,
		                      Short sv,
					          IDaVInfoKonsument konsument) 
    {
		 //passt sv; Parameter kann undefiniert sein (null)
		 if (sv == null) {
			 sv = -1;
		 }

		if (
			  (
			   (objPid != null && _objPid != null && !_objPid.equals(objPid)) 
			    ||
			   (atgPid != null && !_atgPid.equals(atgPid)) 
			    ||
			   (aspPid != null && !_aspPid.equals(aspPid)) 
			    ||
			   //sv = -9999: Simulationsvariante ignorieren
			   (sv != -9999 && !_sv.equals(sv))
			    ||
			   (konsument != null && _konsument != konsument)) 
			   
			   ) 
			   
		{
        	return false;
		}
        else {
        	return true;
		}

	}
	
	public String toString() 
	{
		String str = "   DavInfoKonsument ";
		str += "objPid=" + _objPid;
		str += " ,atgPid=" + _atgPid;
		str += " ,aspPid=" + _aspPid;
		str += " ,sv=" + _sv;
		str += " ,konsument=" + _konsument.toString();
		return str;
	}
	
	public static void main(String[] args) {

	}

}
