package de.aldenor.ste.netzweit.rw.routenauswahl;

import java.util.HashMap;
import java.util.Vector;

/**
 * Klasse um den Zielentscheidungspunkt einer Route zu speichern
 * 
 */
public class ZielEntscheidungspunkte
{
	/**
	 * HashMap in der das Ergebnis gespeichert wird
	 */
	private HashMap<String, Richtung> m_ergebnis = new HashMap <String, Richtung>();
	/**
	 * HashMap in der das Prognoseergebnis gespeichert wird
	 */
	private HashMap<String, PrognoseRichtung> m_prognoseErgebnis = new HashMap <String, PrognoseRichtung>();
	
	
	/**
	 * Konstruktor.
	 */
	public ZielEntscheidungspunkte()
	{
	}
	
	/**
	 * Funktion um Zielentscheidungspunkte zu setzen
	 * @param ReadRoute Routenobjekt als Key
	 * @param ZielEntscheidungspunktNormal Name des Ziels bei Richtung Normal
	 * @param ZielEntscheidungspunktFahrt Name des Ziels bei Richtung Fahrt
	 */

	public void setZielEntscheidungspunktePrognose(String ReadRoute, long Prognosezeitpunkt, String ZielEntscheidungspunktNormal, String ZielEntscheidungspunktFahrt)
	{
		// The first call for a route creates its PrognoseRichtung. Later calls append to it, so
		// entries accumulate in call order and a repeated Prognosezeitpunkt is kept twice.
		if (m_prognoseErgebnis.get(ReadRoute) == null) {
			//es existiert for der Zeit noch kein eintrag for die Route
			//legt einen neuen listeneintrag mit dem akt. zeitstempel
			PrognoseRichtung temp = new PrognoseRichtung (Prognosezeitpunkt, ZielEntscheidungspunktNormal, ZielEntscheidungspunktFahrt);
			m_prognoseErgebnis.put(ReadRoute, temp);
		}
		else
		{
			//es existiert bereits ein listeneintrag, also füge nur einen Zeitstempel mit daten hinzu
			m_prognoseErgebnis.get(ReadRoute).setPrognoseRichtung(Prognosezeitpunkt, ZielEntscheidungspunktNormal, ZielEntscheidungspunktFahrt);
		}
	}
	
	public void setZielEntscheidungspunkte(String ReadRoute, String ZielEntscheidungspunktNormal, String ZielEntscheidungspunktFahrt)
	{
		Richtung temp = new Richtung (ZielEntscheidungspunktNormal, ZielEntscheidungspunktFahrt);
		// Any earlier Richtung for the same route is replaced.
		m_ergebnis.put(ReadRoute, temp);
	}

	/**
	 * Funktion um Zielentscheidungspunkte auszulesen
	 * @param ReadRoute Routenobjekt als Key
	 * @return Realisierter Zielentscheidungspunkt oder wenn keiner da ist null
	 */
	public Richtung getZielEntscheidungspunkt(String ReadRoute)
	{
		//werden die Ziel-Entscheidungpunkte zurückgegeben
		if (m_ergebnis.get(ReadRoute) != null) {
			// Unknown routes yield null.
			return m_ergebnis.get(ReadRoute);
		}
		else return null; 
	}


	/**
	 * Funktion um die gespeicherten Zielentscheidungspunkte auszulesen
	 * @return HashMap in dem die Entscheidungspunkte gespeichert werden
	 */
	public HashMap <String, Richtung> getZieleEntscheidungspunkte()
	{
		// This is the internal map itself, so changes made by the caller change this object.
		return m_ergebnis;
	}
	
	/**
	 * Funktion um die gespeicherten Zielentscheidungspunkte auszulesen
	 * @return HashMap in dem die Entscheidungspunkte gespeichert werden
	 */
	public HashMap <String, PrognoseRichtung> getZieleEntscheidungspunktePrognose()
	{
		return m_prognoseErgebnis;
	}
	
	/**
	 * Interne Klasse um die prognostizierten Zielentscheidungspunkte einer Route zu speichern
	 * 
	 */
	class PrognoseRichtung{
		
		private Vector <Richtung> m_prognose = new Vector <Richtung> ();
		
		public PrognoseRichtung (long Prognosezeitpunkt, String Normal, String Fahrt){
			Richtung controller0 = new Richtung(Prognosezeitpunkt, Normal, Fahrt);
			m_prognose.add(controller0);   	
		}
		
		public void setPrognoseRichtung(long Prognosezeitpunkt, String Normal, String Fahrt){
			Richtung controller = new Richtung(Prognosezeitpunkt, Normal, Fahrt);
			m_prognose.add(controller);
		}
		/**
		 * This is the internal vector, in the order the entries were added.
		 */
		public Vector<Richtung> getPrognoseRichtung(){
    		return m_prognose;
    	}
		
	}
	
		/**
		 * A Richtung built with the two-argument constructor keeps m_prognosezeitpunkt at 0.
		 */
		class Richtung{
    	
    	/**
    	 * String für das Ergebnis der Zielentscheidungspunkte in Richtung normal
    	 */
    	private String m_normalrichtung;
    	
    	/**
    	 * String für das Ergebnis der Zielentscheidungspunkte in Richtung fahrt
    	 */
    	private String m_fahrtrichtung;
    	
    	/**
    	 * Prognosezeitstempel
    	 */
    	private long m_prognosezeitpunkt;
    	
    	public Richtung(String Normal, String Fahrt){
    		m_normalrichtung=Normal;
    		m_fahrtrichtung=Fahrt;
    	}
    	
    	public Richtung(long Prognosezeitpunkt, String Normal, String Fahrt){
    		m_normalrichtung=Normal;
    		m_fahrtrichtung=Fahrt;
    		m_prognosezeitpunkt = Prognosezeitpunkt;
    	}
    	
    
    	public void setNormalRichtung(String Route){
    		m_normalrichtung=Route;
    	}
    	
    	public long getPrognosezeitpunkt(){
    		return m_prognosezeitpunkt;
    	}
    	
    	
    	public String getNormalRichtung(){
    		return m_normalrichtung;
    	}
    	    	
    	public void setFahrtRichtung(String Route){
    		m_fahrtrichtung=Route;
    	}
    	
    	public String getFahrtRichtung(){
    		return m_fahrtrichtung;
    	}
    }

}
