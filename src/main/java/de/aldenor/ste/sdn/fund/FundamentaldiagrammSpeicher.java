package de.aldenor.ste.sdn.fund;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

/**
 *  Diese Klasse stellt Funktionen zur Verfügung, um innerhalb der Quelldaten nach den Fundamentaldiagramm-Informationen
 *  zu suchen und diese in einer Liste zu speichern.
 *  
 *  Außerdem wird noch die Kombination Ereignis/Umfeldbedingung mit dem zugehörigen Fundamentaldiagramm-Index gespeichert und die
 *  Stützstellen der Messwerte normiert (gleich geordnet je Geschwindigkeitsklasse), so dass damit eine Mittelwertbildung über die
 *  gespeicherten Daten durchgeführt werden kann.
 *  
 */
public class FundamentaldiagrammSpeicher 
{
	// Debug
	private static final Debug _debug = Debug.getLogger();

	// Verbindung Datenverteier
	protected ClientDavInterface m_connection;
	
	// Datenmodell
	private DataModel m_dataModel = null;	
	
	// globale Parameter
	private FundamentaldiagrammParameter m_fdParaGlobal;
	
	// Anzahl Messwerte für die einzelnen Kombinationen von Ereignis und Umfeldbedingung
	private final int m_anzahlMesswerte = 1450;
	
	/**
	 *  Konstruktor
	 *
	 */
	public FundamentaldiagrammSpeicher (ClientDavInterface connection, FundamentaldiagrammParameter fdParaGlobal)
	{
		m_connection = connection;
		m_dataModel = m_connection.getDataModel();
		m_fdParaGlobal = fdParaGlobal;
	}
	
	/**
	 * Normieren der Fundamentaldiagramm-Informationen und Ablage in einer Liste. 
	 * 
	 * @param result			Datensatz mit Fundamentaldiagramm-Daten (muss nicht vorhanden sein) und Ebenen, die
	 * 						zusätzlich geprüft werden müssen: Ereignis, Umfeldbedingung
	 * @param listNormiert	Liste für die normierten Fundamentaldiagramm-Informationen mit Index als Schlüssel
	 * @param listBedingung	Liste für die Daten zur Bedingung (Ereignis-Typ+Umfeldbedingung) mit Index als Schlüssel
	 */
	public void fdNormieren(ResultData result, HashMap<Long, StuetzpunktFdNormiert[]> listNormiert, HashMap<Long, BedingungFundamental> listBedingung)
	{
		if(result != null) {
			Data data = result.getData();
			if(data != null) {
				int anzahl = data.getArray("Fundamentaldiagramm").getLength();
				Data item = null;
				StuetzpunktFdNormiert[] werte = null;
				
				// Keys are the diagram's position in the array, so listNormiert and listBedingung
				// stay aligned per position across calls.
				for(int i=0; i<anzahl; i++) {
					item = data.getArray("Fundamentaldiagramm").getItem(i);
					// An existing array for this position is reused. fdWerteNormieren overwrites
					// only the classes found in the item.
					werte = listNormiert.get(new Long(i));
					EreignisTypIntern id = new EreignisTypIntern();
					werte = fdWerteNormieren(item, werte, id);
					listNormiert.put(new Long(i), werte);
					
					// Eintrag der Kombination von Ereignis-Typ und Umfeldbedingung
					BedingungFundamental bedingung = listBedingung.get(new Long(i));
					// Created the first time a position is seen. Later calls overwrite its PIDs in
					// place.
					if(bedingung == null) {
						bedingung = new BedingungFundamental();
						listBedingung.put(new Long(i), bedingung);
					}
					bedingung.setEreignis(id.getPidEreignisTyp());
					bedingung.setUmfeldBedingung(id.getPidBedingung());
				}
			}
			else {
				// A result without data leaves both lists unchanged.
				System.out.println(new String("---> Kein Fundamentaldiagramm vorhanden"));
			}
		}
		else {
			System.out.println(new String("---> Keine Daten vorhanden"));
		}
	}
	

	
	/**
	 * Normieren der Fundamentaldiagramm-Informationen. 
	 * 
	 * @param item		Fundamentaldiagramm-Daten
	 * @param werte		bisher normierte Stützstellen oder null
	 * @param id		nimmt die PIDs von Ereignis-Typ und Umfeldbedingung auf
	 * @return Die normierten Stützstellen mit geschwindigkeitsklassenrichtiger Reihenfolge. Index entspricht der Geschwindigkeitsklasse. 
	 */
	public StuetzpunktFdNormiert[] fdWerteNormieren(Data item, StuetzpunktFdNormiert[] werte, EreignisTypIntern id)
	{
		// Bestimmen der Anzahl der Geschwindigkeits-Intervalle anhand der Parameter, sowie der es beinhaltenden Geschwindigkeitsklassen
		Geschwindigkeitsklassen gk = new Geschwindigkeitsklassen(m_fdParaGlobal);
		int anzahlIntervalle = gk.bestimmen();
		int[] intervallWerte = gk.getGk();

		// One slot per speed class, with the index equal to the class position. k and qb of -1 and
		// n of 0 mark a class with no stored value yet.
		if(werte == null) {
			werte = new StuetzpunktFdNormiert[anzahlIntervalle];
			for(int i=0; i<werte.length; i++) {
				werte[i] = new StuetzpunktFdNormiert();
				werte[i].vk = intervallWerte[i];
				werte[i].n = 0;
				werte[i].k = -1.;
				werte[i].qb = -1.;
			}
		}
	
		// Eintragen der allgemeinen Parameter
		Data.ReferenceValue ereignisRef = item.getReferenceValue("EreignisTyp");
		// Only the PIDs are kept. The caller copies them into the BedingungFundamental of this
		// position.
		if(ereignisRef != null) {
			SystemObject obj = ereignisRef.getSystemObject();
			id.setPidEreignisTyp(obj.getPid().toString());
			_debug.fine("EreignisTyp PID " + id.getPidEreignisTyp() + " Name " + obj.getName());
		}
		
		Data.ReferenceValue bedingungRef = item.getReferenceValue("Umfeldbedingung");
		if(bedingungRef != null) {
			SystemObject obj = bedingungRef.getSystemObject();
			id.setPidBedingung(obj.getPid().toString());
			_debug.fine("Bedingung PID " + id.getPidBedingung() + " Name " + obj.getName());
		}
		
		// Eintrag der Stützstellen
		int anzahlStuetzstellen = item.getArray("Stützstelle").getLength();

		Data stuetz = null;
		int vk = -1;

		// Stützstellen are matched to slots by vk, not by position. A vk that is not one of the
		// class limits is dropped.
		for(int j=0; j<anzahlStuetzstellen; j++) {
			if(j >= anzahlIntervalle) { // Auslesen der restlichen Stützstelldaten abbrechen wenn Anzahl der Geschwindigkeits-Intervalle erreicht ist
				break;
			}
			stuetz = item.getArray("Stützstelle").getItem(j);
			vk = stuetz.getUnscaledValue("vk").intValue();
			for(int k=0; k<werte.length; k++) {
				if(werte[k].vk == vk) {
					werte[k].n = stuetz.getUnscaledValue("n").longValue();
					werte[k].qb = stuetz.getUnscaledValue("QB").doubleValue();
					werte[k].k = stuetz.getUnscaledValue("K").doubleValue();
					_debug.finest(new String("Index " + k + " VK " + werte[k].vk + " N " + werte[k].n + " QB " + werte[k].qb + " K " + werte[k].k));
				}
			}
		}
	
		return werte;
	}
	
	
	/**
	 * Prüfen der MQ-Informationen (KKfz und QB) und Normieren dieser Stützstellen entsprechend der Geschwindigkeitsklasse. 
	 * 
	 * @param data					MQ-Daten
	 * @param werte					die bis zum jetzigen Zeitpunkt normierten Stützstellen, evtl. bereits mit Daten
	 * @param bedingung				Prüfer der Bedingung für das Fundamentaldiagramm
	 * @param bedingungKapazitaet	Prüfer der Bedingung Kapazitätsreduzierung durch Ereignis
	 * @return Die Stützstellen der verwertbaren Messwerte in der Reihenfolge der Messwerte, jeweils mit ihrer Geschwindigkeitsklasse. 
	 */
	public StuetzpunktFdNormiert[] mqWerteNormieren(Vector<ResultData> data, StuetzpunktFdNormiert[] werte, BedingungFundamentalPruefen bedingung, KapazitaetsreduzierungPruefen bedingungKapazitaet)
	{
		// Bestimmen der Anzahl der Geschwindigkeits-Intervalle anhand der Parameter, sowie der es beinhaltenden Geschwindigkeitsklassen
		Geschwindigkeitsklassen gk = new Geschwindigkeitsklassen(m_fdParaGlobal);
		// Only the class limits are needed here. The array length comes from m_anzahlMesswerte,
		// not from the class count.
		gk.bestimmen();	
		int[] intervallWerte = gk.getGk();

		// bei Veränderung der Parameter wird das Feld neu angelegt
	    if(m_fdParaGlobal.isParameterAenderung() == true)
	    	werte = null;

		// A fresh array has m_anzahlMesswerte slots. A slot with vk = -1 is unused.
		if(werte == null) {
			werte = new StuetzpunktFdNormiert[m_anzahlMesswerte];
			for(int i=0; i<werte.length; i++) {
				werte[i] = new StuetzpunktFdNormiert();
				werte[i].vk = -1;
				werte[i].n = 0;
				werte[i].k = -1.;
				werte[i].qb = -1.;
			}
		}
		else {
			// A reused array is fully reset, so nothing from an earlier call survives. n stays 0
			// in every slot this method fills.
			for(int i=0; i<werte.length; i++) {
				werte[i].vk = -1;
				werte[i].n = 0;
				werte[i].k = -1.;
				werte[i].qb = -1.;
			}
		}
		
		int aktiv = 0;
		int nichtAktiv = 0;
		int anzahlWerte = 0;
		GregorianCalendar cal = new GregorianCalendar();
		
		// Messwerte durchlaufen
		for(int i=0; i<data.size(); i++) {
			ResultData result = data.get(i);
			
			// Once every slot is filled, the remaining measurements are ignored.
			if(anzahlWerte >= werte.length)
				break;

			if(result != null) {
			    long zeitpunkt = result.getDataTime();
			    cal.setTimeInMillis(zeitpunkt);
			    
				Data mq = result.getData();
				
				if(mq != null) {
					// Betrachten der Relation Prüfkriterium
					if(bedingung.getBedingungAktivZeit(zeitpunkt) == 0) {
						_debug.fine("BedingungFundamental nicht erfüllt! Zeitstempel " + cal.getTime().toString() + " Millisekunden " + zeitpunkt);
						nichtAktiv++;
					}
					else{ // Bedingung erfüllt
						aktiv++;

						// Betrachten der Relation Kapazitätsreduzierung durch besondere Ereignisse
						if(bedingungKapazitaet.getEreignisAktiv(zeitpunkt) == 1) {
							_debug.fine("---------> Kapazitätsreduzierung vorhanden! Zeitstempel " + cal.getTime().toString());
							System.out.println(new String("---------> Kapazitätsreduzierung vorhanden! Zeitstempel " + cal.getTime().toString()));
						}
						else { // wenn bedingungKapazitaet nicht gegeben ist, können die Daten gespeichert werden
							int vKfz = mq.getItem("VKfz").getUnscaledValue("Wert").intValue();
							int vPkw = mq.getItem("VPkw").getUnscaledValue("Wert").intValue();
							double qb = mq.getItem("QB").getUnscaledValue("Wert").doubleValue();
							double k = mq.getItem("KKfz").getUnscaledValue("Wert").doubleValue();
							
							// The class is chosen by vPkw. Values of 0 or below, or above the top
							// class limit, are not stored.
							if(vPkw > 0) {
								int indexGk = gk.getIndexGk(vPkw);
								_debug.fine("Zeit " + cal.getTime().toString() + " vPkw " + vPkw + " index gk " + indexGk + " Klasse " + (indexGk != -1 ? intervallWerte[indexGk] : -1));
								
								if(indexGk != -1) { 
									// Slots fill from 0 upward in measurement order, so the used
									// slots always form a prefix of the array.
									werte[anzahlWerte].vk = intervallWerte[indexGk];
									werte[anzahlWerte].qb = qb;
									werte[anzahlWerte].k = k;
									
							        anzahlWerte++;
								}
							}
						}
					}
				}
			}
		}
		
		return werte;
	}


	/**
	 * Klasse für Kombination Ereignis und Umfeldbedingungen
	 */
	private class EreignisTypIntern 
	{
		private String m_pidEreignisTyp;
		private String m_pidBedingung;
				
		public String getPidEreignisTyp() {
			return m_pidEreignisTyp;
		}
		
		public void setPidEreignisTyp(String pidEreignisTyp) {
			m_pidEreignisTyp = pidEreignisTyp;
		}
		
		public String getPidBedingung() {
			return m_pidBedingung;
		}
		
		public void setPidBedingung(String pidBedingung) {
			m_pidBedingung = pidBedingung;
		}
	}
}
