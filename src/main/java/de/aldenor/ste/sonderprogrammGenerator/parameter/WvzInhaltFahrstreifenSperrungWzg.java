/*
 * Looks up the sign contents that a lane closure shows for each display type. setDaten reads the
 * "WZG-Typen" array from a data record and adds one WvzInhaltAnzeigeTyp entry to the list for each
 * element. Each entry keeps a display-type object and three sub-items: Kreuz, PfeilNachLinks and
 * PfeilNachRechts. The lookup methods take a display-type pid and scan the list in order.
 * Depending on the method, they return the raw sub-item, only its "AnzeigeInhalt" object, or a
 * WvzInhalt that also carries the blinking values.
 */
package de.aldenor.ste.sonderprogrammGenerator.parameter;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.Vector;

public class WvzInhaltFahrstreifenSperrungWzg {

	/**
	 * Entries in the order of the "WZG-Typen" array. The lookups that return from inside the loop
	 * use the first entry whose type pid matches, so a later entry with the same type is never
	 * reached by them.
	 */
	private Vector <WvzInhaltAnzeigeTyp> 	m_wvzInhaltWzgTyp =new Vector <WvzInhaltAnzeigeTyp>();

	public WvzInhaltFahrstreifenSperrungWzg(){};
	
	public WvzInhaltFahrstreifenSperrungWzg(ResultData result){
		setDaten(result);
	}
	
	/**
	 * A null result, or a result without data, leaves the list unchanged. Otherwise one entry per
	 * array element is added to the entries already held, so a second call adds to the first
	 * call's entries instead of replacing them.
	 */
	public void setDaten(ResultData result){
		if(result != null){
			final Data nutzData = result.getData();
			if(nutzData != null){
				for(int i=0;i < nutzData.getArray("WZG-Typen").getLength();i++){
					final Data data = nutzData.getArray("WZG-Typen").getItem(i);
					final WvzInhaltAnzeigeTyp wvzInhaltAnTyp = new WvzInhaltAnzeigeTyp(data);					
					m_wvzInhaltWzgTyp.add(wvzInhaltAnTyp);
				}
			
			}
		}
	}
	
	@Override
	public String toString(){
		final StringBuffer buf = new StringBuffer();
		buf.append("WVZ-Inhalt   : "+m_wvzInhaltWzgTyp+" \n");
		return buf.toString();
	}

	/**
	 * Returns the held vector itself, so changes made by the caller affect later lookups.
	 */
	public Vector<WvzInhaltAnzeigeTyp> getWvzInhaltWzgTyp() {
		return m_wvzInhaltWzgTyp;
	}

	/**
	 * Replaces the whole list. If null is passed, every lookup skips its loop and returns null.
	 */
	public void setWvzInhaltWzgTyp(
			Vector<WvzInhaltAnzeigeTyp> wvzInhaltWzgTyp) {
		m_wvzInhaltWzgTyp = wvzInhaltWzgTyp;
	}
	
	/**
	 * Liefert das Datum mit dem gesuchten Wechselverkehrszeichen raus
	 * @param anzeigeTypPid Typ der Anzeige
	 * @param pid Pid des Wechselverkehrszeiches
	 * @return Das Datum des gesuchten Wechselverkehrszeiches
	 */
	public Data getWvzInhaltWzg(String anzeigeTypPid,String pid){
		// Checks every entry whose type pid matches, not only the first one. Within an entry the
		// order is Kreuz, then left arrow, then right arrow. For example, if both Kreuz and
		// PfeilNachLinks reference the pid, the Kreuz item is returned.
		if(m_wvzInhaltWzgTyp !=null){
			for(int i=0;i<m_wvzInhaltWzgTyp.size();i++){
				final WvzInhaltAnzeigeTyp wvzInhaltWzgTyp =m_wvzInhaltWzgTyp.get(i);
				final SystemObject wzgType = wvzInhaltWzgTyp.getAnzeigeTyp();
				if(wzgType !=null && wzgType.getPid().equals(anzeigeTypPid)){
					final Data kreuz = wvzInhaltWzgTyp.getKreuz();
					if(pruefeWvzInhalt(pid,kreuz)){
						return kreuz;	
					}
					final Data pfeilNachLinks = wvzInhaltWzgTyp.getPfeilNachLinks();
					if(pruefeWvzInhalt(pid,pfeilNachLinks)){
						return pfeilNachLinks;	
					}
					final Data pfeilNachRechts = wvzInhaltWzgTyp.getPfeilNachRechts();
					if(pruefeWvzInhalt(pid,pfeilNachRechts)){
						return pfeilNachRechts;
					}
					
				}
			}
		}
		return null ;
	}
	
	/**
	 * Pr&uuml;ft, ob das gesuchte Anzeige-Bild (Pid) im Datum vorhanden ist
	 */
	private boolean pruefeWvzInhalt(String pid, Data data) {
		if(data !=null){
			// A null sub-item, or one whose "AnzeigeInhalt" reference resolves to no object,
			// counts as not found.
			final SystemObject so = data.getReferenceValue("AnzeigeInhalt").getSystemObject();
			if(so !=null && so.getPid().equals(pid)){
				return true;
			}
		}
		return false;
	}

	
	/**
	 * Compares the pid with the type pid, not with a symbol pid. It returns the Kreuz symbol
	 * object of the first matching entry, or null when no entry matches.
	 */
	public SystemObject getWvzInhaltWzgKreuz(String anzeigeTypPid){
		if(m_wvzInhaltWzgTyp !=null){
			for(int i=0;i<m_wvzInhaltWzgTyp.size();i++){
				final WvzInhaltAnzeigeTyp wvzInhaltWzgTyp =m_wvzInhaltWzgTyp.get(i);
				final SystemObject wzgType = wvzInhaltWzgTyp.getAnzeigeTyp();
				if(wzgType !=null && wzgType.getPid().equals(anzeigeTypPid)){
					return wvzInhaltWzgTyp.getKreuz().getReferenceValue("AnzeigeInhalt").getSystemObject(); 
				}
			}
		}
		return null ;
	}

	
	/**
	 * Holds one element of the "WZG-Typen" array: the referenced display type and the three
	 * sub-items, stored as the record's Data items.
	 */
	public class WvzInhaltAnzeigeTyp{
			SystemObject m_anzeigeTyp;
			Data m_kreuz;
			Data m_pfeilNachRechts;
			Data m_pfeilNachLinks;
			
			public WvzInhaltAnzeigeTyp(){}
		
			/**
			 * If data is null, all four fields stay null. An entry without a type is then skipped
			 * by every lookup, because each one checks for a null type before comparing pids.
			 */
			public WvzInhaltAnzeigeTyp(Data data){
				if(data != null){
					m_anzeigeTyp = data.getReferenceValue("AnzeigeTyp").getSystemObject();
					m_kreuz = data.getItem("Kreuz");
					m_pfeilNachLinks = data.getItem("PfeilNachLinks");
					m_pfeilNachRechts = data.getItem("PfeilNachRechts");
					
				}
			}
			
			@Override
			public String toString(){
				final StringBuffer buf = new StringBuffer();
				buf.append("\n AnzeigeTyp   : "+m_anzeigeTyp+"\n Kreuz        : "
						+m_kreuz+"\n Pfeil links  : "+m_pfeilNachLinks+
						"\n Pfeil rechts : "+ m_pfeilNachRechts);
				return buf.toString();
			}
			
		public SystemObject getAnzeigeTyp() {
				return m_anzeigeTyp;
			}
		
			public void setAnzeigeTyp(SystemObject m_anzeigeTyp) {
				this.m_anzeigeTyp = m_anzeigeTyp;
			}
		
			public Data getKreuz() {
				return m_kreuz;
			}
		
			public void setKreuz(Data m_kreuz) {
				this.m_kreuz = m_kreuz;
			}
		
			public Data getPfeilNachRechts() {
				return m_pfeilNachRechts;
			}
		
			public void setPfeilNachRechts(Data m_pfeilNachRechts) {
				this.m_pfeilNachRechts = m_pfeilNachRechts;
			}
		
			public Data getPfeilNachLinks() {
				return m_pfeilNachLinks;
			}
		
			public void setPfeilNachLinks(Data m_pfeilNachLinks) {
				this.m_pfeilNachLinks = m_pfeilNachLinks;
			}

	}//Ende von WVzInhaltAnzeigeTyp
		
	

	/**
	 * Flattened view of one sub-item: the symbol object, the "Blinken" value as text, and the
	 * "Blinktakt" as a float. The float is -1 when the value is not numeric.
	 */
	public class WvzInhalt {		
		private SystemObject m_anzeigeInhalt;
		private String m_blinken;
		private float m_blinktakt;
		
		@Override
		public String toString() {
			return "WvzInhalt [m_anzeigeInhalt=" + m_anzeigeInhalt + ", m_blinken=" + m_blinken + ", m_blinktakt=" + m_blinktakt + "]";
		}
		
		public SystemObject getAnzeigeInhalt() {
			return m_anzeigeInhalt;
		}
		public void setAnzeigeInhalt(SystemObject inhalt) {
			m_anzeigeInhalt = inhalt;
		}
		public String getBlinken() {
			return m_blinken;
		}
		public void setBlinken(String blinken) {
			m_blinken = blinken;
		}
		public float getBlinktakt() {
			return m_blinktakt;
		}
		public void setBlinktakt(float blinktakt) {
			m_blinktakt = blinktakt;
		}
		
	
	}
	
	/**
	 * Same search as getWvzInhaltWzgKreuz, but returns the symbol object of the left-arrow
	 * sub-item of the first entry with a matching type.
	 */
	public SystemObject getWvzInhaltWzgPfeilNachLinks(String anzeigeTyp){
		if(m_wvzInhaltWzgTyp !=null){
			for(int i=0;i<m_wvzInhaltWzgTyp.size();i++){
				final WvzInhaltAnzeigeTyp wvzInhaltWzgTyp =m_wvzInhaltWzgTyp.get(i);
				final SystemObject wzgType = wvzInhaltWzgTyp.getAnzeigeTyp();
				if(wzgType !=null && wzgType.getPid().equals(anzeigeTyp)){
					return wvzInhaltWzgTyp.getPfeilNachLinks().getReferenceValue("AnzeigeInhalt").getSystemObject();
				}
			}
		}
		return null ;
	}
	
	/**
	 * Same search again, returning the symbol object of the right-arrow sub-item.
	 */
	public SystemObject getWvzInhaltWzgPfeilNachRechts(String anzeigeTyp){
		if(m_wvzInhaltWzgTyp !=null){
			for(int i=0;i<m_wvzInhaltWzgTyp.size();i++){
				final WvzInhaltAnzeigeTyp wvzInhaltWzgTyp =m_wvzInhaltWzgTyp.get(i);
				final SystemObject wzgType = wvzInhaltWzgTyp.getAnzeigeTyp();
				if(wzgType !=null && wzgType.getPid().equals(anzeigeTyp)){
					return wvzInhaltWzgTyp.getPfeilNachRechts().getReferenceValue("AnzeigeInhalt").getSystemObject();
				}
			}
		}
		return null ;
	}
	
	/**
	 * Builds a new WvzInhalt from the Kreuz sub-item of the first entry whose type pid matches. It
	 * returns null when no entry matches.
	 */
	public WvzInhalt getWvzInhaltKreuz(final String anzeigeTyp){
		if(m_wvzInhaltWzgTyp !=null){
			for(int i=0;i<m_wvzInhaltWzgTyp.size();i++){
				final WvzInhaltAnzeigeTyp wvzInhaltWzgTyp =m_wvzInhaltWzgTyp.get(i);
				final SystemObject wzgType = wvzInhaltWzgTyp.getAnzeigeTyp();
				if(wzgType !=null && wzgType.getPid().equals(anzeigeTyp)){
					final WvzInhalt wvzInhalt = new WvzInhalt();
					wvzInhalt.setAnzeigeInhalt(wvzInhaltWzgTyp.getKreuz().getReferenceValue("AnzeigeInhalt").getSystemObject());
					wvzInhalt.setBlinken(wvzInhaltWzgTyp.getKreuz().getScaledValue("Blinken").getValueText());
					// A scaled value that is not a number (for example, one that only has a state
					// text) cannot be turned into a float, so -1 is stored as the marker for "no
					// numeric clock rate".
					if(wvzInhaltWzgTyp.getKreuz().getScaledValue("Blinktakt").isNumber()){
						wvzInhalt.setBlinktakt(wvzInhaltWzgTyp.getKreuz().getScaledValue("Blinktakt").floatValue());
					} else {
						wvzInhalt.setBlinktakt(-1);
					}
					return wvzInhalt;					
				}
			}
		}
		return null ;
	}
	
	/**
	 * Same construction as getWvzInhaltKreuz, reading Blinken and Blinktakt from the left-arrow
	 * sub-item instead.
	 */
	public WvzInhalt getWvzInhaltPfeilNachLinks(final String anzeigeTyp){
		if(m_wvzInhaltWzgTyp !=null){
			for(int i=0;i<m_wvzInhaltWzgTyp.size();i++){
				final WvzInhaltAnzeigeTyp wvzInhaltWzgTyp =m_wvzInhaltWzgTyp.get(i);
				final SystemObject wzgType = wvzInhaltWzgTyp.getAnzeigeTyp();
				if(wzgType !=null && wzgType.getPid().equals(anzeigeTyp)){
					final WvzInhalt wvzInhalt = new WvzInhalt();
					wvzInhalt.setAnzeigeInhalt(wvzInhaltWzgTyp.getPfeilNachLinks().getReferenceValue("AnzeigeInhalt").getSystemObject());
					wvzInhalt.setBlinken(wvzInhaltWzgTyp.getPfeilNachLinks().getScaledValue("Blinken").getValueText());
					if(wvzInhaltWzgTyp.getPfeilNachLinks().getScaledValue("Blinktakt").isNumber()){
						wvzInhalt.setBlinktakt(wvzInhaltWzgTyp.getPfeilNachLinks().getScaledValue("Blinktakt").floatValue());
					} else {
						wvzInhalt.setBlinktakt(-1);
					}
					return wvzInhalt;					
				}
			}
		}
		return null ;
	}
	
	/**
	 * Same construction, using the right-arrow sub-item. It returns null when no entry has the
	 * requested type pid.
	 */
	public WvzInhalt getWvzInhaltPfeilNachRechts(final String anzeigeTyp){
		if(m_wvzInhaltWzgTyp !=null){
			for(int i=0;i<m_wvzInhaltWzgTyp.size();i++){
				final WvzInhaltAnzeigeTyp wvzInhaltWzgTyp =m_wvzInhaltWzgTyp.get(i);
				final SystemObject wzgType = wvzInhaltWzgTyp.getAnzeigeTyp();
				if(wzgType !=null && wzgType.getPid().equals(anzeigeTyp)){
					final WvzInhalt wvzInhalt = new WvzInhalt();
					wvzInhalt.setAnzeigeInhalt(wvzInhaltWzgTyp.getPfeilNachRechts().getReferenceValue("AnzeigeInhalt").getSystemObject());
					wvzInhalt.setBlinken(wvzInhaltWzgTyp.getPfeilNachRechts().getScaledValue("Blinken").getValueText());
					if(wvzInhaltWzgTyp.getPfeilNachRechts().getScaledValue("Blinktakt").isNumber()){
						wvzInhalt.setBlinktakt(wvzInhaltWzgTyp.getPfeilNachRechts().getScaledValue("Blinktakt").floatValue());
					} else {
						wvzInhalt.setBlinktakt(-1);
					}
					return wvzInhalt;					
				}
			}
		}
		return null ;
	}
	
	
	}
