package de.aldenor.ste.sdn.fund;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.sdn.lib.Ereignis;
import de.aldenor.ste.sdn.lib.EreignisEintrag;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

/**
 *  Diese Klasse vergleicht, ob beim entsprechenden Zeitstempel Messwerte vorliegen, die sich auf das betroffene Fundamentaldiagramm beziehen;
 *  aktiv oder inaktiv eines Ereignisses kann durch Kenngrößen oder durch festgelegte Zeitphasen bestimmt werden. 
 */
public class KapazitaetsreduzierungPruefen 
{
	// Debug
	private static final Debug _debug = Debug.getLogger();

	// Verbindung Datenverteier
	private ClientDavInterface m_connection;
	
	// Datenmodell
	private DataModel m_dataModel = null;
	
	// Zeitpunkte der Ereignisse mit Kapazitätsreduzierung (Beginnzeiten und Endezeiten)
	private HashMap<Integer, EreignisZeiten> m_ereignisZeiten;
	
	// Zeitpunkte mit vorhandener Kapazitätsreduzierung
	private HashMap<Long, Integer> m_kapazitaetsReduzierung;  // <Millisekunden seit 01.01.1970, Flag> (1 = ja / 0 = nein)
	
	// Liste der betroffenen Ereignis-Typen
	private final String[] m_ereignisTypListe = {"ereignisTyp.Stau",
			"ereignisTyp.Baustelle",
			"ereignisTyp.Unfall"
	};

	
	/**
	 *  Konstruktor
	 *
	 */
	public KapazitaetsreduzierungPruefen (ClientDavInterface connection)
	{
		m_connection = connection;
		m_dataModel = m_connection.getDataModel();
		
		m_ereignisZeiten = new HashMap<Integer, EreignisZeiten>();
		m_kapazitaetsReduzierung = new HashMap<Long, Integer>();
	}
	

	/**
	 * Prüfen der gespeicherten Ereignisse auf Kapazitätsreduzierungen
	 * 
	 * @param ereignis Daten der Ereignisse
	 */
	public void pruefen(HashMap<String, Ereignis> ereignis)
	{
		int iOn = 0;
		int iOff = 0;
		
		// Built fresh on each call and replaces m_ereignisZeiten as a whole, so events no longer
		// passed in drop out.
		HashMap<Integer, EreignisZeiten> listeZeiten = new HashMap<Integer, EreignisZeiten>();
		
		for(String id : ereignis.keySet())
		{
			// Ids that resolve to no object are skipped.
			SystemObject sysObject = m_dataModel.getObject(id);
			AttributeGroup attributeGroup = m_dataModel.getAttributeGroup("atg.ereignisEigenschaften");  // Attributegruppe, von der alle Daten ausgelesen werden
			
			// Die Objekte von denen die aktuellen Daten ausgelesen werden
			if (sysObject == null) continue;			
			Data data = sysObject.getConfigurationData(attributeGroup);
			
			Data.ReferenceValue ereignisRef = data.getReferenceValue("EreignisTypReferenz");
			SystemObject obj = ereignisRef.getSystemObject();
			String ereignisTypId = obj.getPid();
			
			// prüfen, ob das Ereignis zu den betrachteten gehört
			for(int i=0; i<m_ereignisTypListe.length; i++) {
				// Only events whose type PID is in m_ereignisTypListe are considered.
				if(m_ereignisTypListe[i].equals(ereignisTypId)) {
					Ereignis eintrag = ereignis.get(id);
					if(eintrag != null) {
						Vector<?> veintrag = eintrag.getEreignisEintrag();
						iOn = iOff = Math.max(iOn, iOff);
						EreignisEintrag ee = null;
						String eeStatus = null;
						
						for(int j=0; j<veintrag.size(); j++) {
							ee = (EreignisEintrag)veintrag.get(j);
							eeStatus = ee.getEreignisStatus();
							
							if(eeStatus.equals("gültig")) {
								// Each event starts at a fresh entry number. Within an event, the
								// n-th "gültig" entry and the n-th "nicht mehr gültig" entry share
								// one entry.
								EreignisZeiten zeiten = listeZeiten.get(iOn);
								if(zeiten == null) {
									zeiten = new EreignisZeiten();
									listeZeiten.put(iOn, zeiten);
								}
								zeiten.setStartZeit(ee.getZeitpunkt());
								iOn++;
							}
							if(eeStatus.equals("nicht mehr gültig")) {
								EreignisZeiten zeiten = listeZeiten.get(iOff); 
								if(zeiten == null) {
									zeiten = new EreignisZeiten();
									listeZeiten.put(iOff, zeiten);
								}
								zeiten.setEndeZeit(ee.getZeitpunkt());
								iOff++;
							}
						}
					}
				}
			}
		}

		m_ereignisZeiten = listeZeiten;

		_debug.fine("Kapazitätsreduzierung -> " + m_ereignisZeiten);

	}
	
	/**
	 * Prüfen der MQ-Daten (werden in 1-min-Intervalle eingeteilt)
	 * 
	 * @param data		Daten
	 * @param pid		PID An/Aus-Szenario
	 */
	public void pruefen(Vector<ResultData> data, String pid)
	{
		int wert = 0;
		GregorianCalendar cal = new GregorianCalendar();

		// Entries accumulate across calls and are never removed. A later entry for the same key
		// replaces the earlier one.
		if(data != null) {
			for(int i=0; i<data.size(); i++) {
		    	long zeit = data.get(i).getDataTime();
		    	cal.setTimeInMillis(zeit);
		    	// Seconds and milliseconds are cleared, so a positive result is stored under the
		    	// start of its minute. For example, a stamp 27.5 s into a minute maps to second 0
		    	// of that minute.
		    	cal.set(GregorianCalendar.SECOND, 0);
		    	cal.set(GregorianCalendar.MILLISECOND, 0);
		    	
		    	Data partezt = data.get(i).getData();
		    	
				if(partezt != null) {
					// Prüfen, ob in diesem Zeitintervall Daten vorhanden sind, die diese Kapazitätsreduzierung erfüllen
					if(kapazitaetsReduzierungVorhanden(partezt, pid) == true) {
						wert = 1;
						m_kapazitaetsReduzierung.put(new Long(cal.getTimeInMillis()), new Integer(wert));
					}
					else {
						wert = 0;
						// A negative result is stored under the unrounded timestamp.
						m_kapazitaetsReduzierung.put(new Long(zeit), new Integer(wert));
					}					
				}
			}
		}
	}
	
	/**
	 * Prüfen der übergebenen Daten, ob sie bezüglich z.B. Daten des Anschaltszenarios einer Bedingung, die eine 
	 * Kapazitätsreduzierung auf der Straße beinhaltet, erfüllen
	 * 
	 * @param partezt	Daten
	 * @param pid		PID des Anschaltszenarios
	 * @return true, wenn der Datensatz diese Kapazitätsreduzierung beinhaltet; derzeit wird immer false geliefert
	 */
	private boolean kapazitaetsReduzierungVorhanden(Data partezt, String pid)
	{
		return false;
	}

	/**
	 * Prüfen, ob für den jeweiligen Zeitpunkt ein Ereignis vorliegt, welches eine Kapazitätsreduzierung besitzt 
	 * 
	 * @param muMilli		Zeitstempel jeweiliger Messwert
	 * @return	1 (= true), wenn das Ereignis die Kapazitätsangabe erfüllt; 0 (= false), wenn die Kapazitätsangabe nicht bestätigt werden kann
	 */
	public int getEreignisAktiv(long muMilli)
	{
		int aktivitaet = 0;
		
		// Exact lookup by millisecond key. A timestamp that was never entered counts as 0.
		Integer i = m_kapazitaetsReduzierung.get(new Long(muMilli));
		if(i != null) {
			if(i.intValue() == 1)
				aktivitaet = 1;
		}
		
		return aktivitaet;
	}

	protected class EreignisZeiten 
	{
		protected Long m_startZeit;
		protected Long m_endeZeit;
		
		public Long getEndeZeit() {
			return m_endeZeit;
		}
		
		public void setEndeZeit(Long endeZeit) {
			m_endeZeit = endeZeit;
		}
		public Long getStartZeit() {
			return m_startZeit;
		}
		
		public void setStartZeit(Long startZeit) {
			m_startZeit = startZeit;
		}
		
		
		@Override
		public String toString() {
			
			StringBuffer str = new StringBuffer();
			String start = new String();
			String ende = new String();
			
			// A missing start or end time is shown as ---.
			if(m_startZeit != null)
				start = start + new Date(m_startZeit.longValue());
			else
				start = start + "---";
			
			if(m_endeZeit != null)
				ende = ende + new Date(m_endeZeit.longValue());
			else
				ende = ende + "---";
			
			str.append("EreignisZeiten");
			str.append("  Startzeit: '" + start + "'");
			str.append(" Endezeit: ");
			str.append("'" + ende + "'");
			
			return str.toString();
		}
	}
}
