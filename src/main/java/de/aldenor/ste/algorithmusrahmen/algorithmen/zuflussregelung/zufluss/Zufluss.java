/*
 * Wraps one configured inflow object. The constructor reads its name, builds a
 * ZuflussEigenschaften from its configuration, and picks an ALINEA calculation method from its
 * "BerechnungsVerfahren" set, wrapping that method in an ALINEA result object. A caller can then
 * run berechneAlleSteuerndeWerte, fetch the command with getBerechnetenBefehlFuerLZA, adjust it
 * through the signal system with getModifiziereBefehlDurchLSA, and send it with schalteLSA.
 * Without an ALINEA method, the fetched command is an off command and the adjustment returns its
 * input unchanged.
 */
package de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.zufluss;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.NonMutableSet;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.berechnungsVerfahren.ALINEA;
import de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.berechnungsVerfahren.BerechnungsVerfahrenALINEA;
import de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.lichtSignalAnlage.LichtSignalAnlage;
import de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.lichtSignalAnlage.LichtSignalAnlageBefehl;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.List;


public class Zufluss {

	private ConfigurationObject m_zufluss;
	
	private BerechnungsVerfahrenALINEA m_berechnungsVerfahrenALINEA;
	
	private ZuflussEigenschaften m_eigenschaften;

	
	public enum ZuflussArt {
		Zufahrt, Parallel
	}
	/**
	 * Not set by the constructor, so it stays null, and prints as null in toString, until
	 * setZuflussArt is called.
	 */
	private ZuflussArt m_zuflussArt;
	
	private ALINEA m_ergebnisALINEA;

	private PropertyChangeSupport m_pcs = new PropertyChangeSupport(this);
	

	private String m_name;
	
	private ClientDavConnection m_connection;


	
	public Zufluss(ClientDavConnection verbindung, ConfigurationObject zufluss) {
		
		m_connection = verbindung;
		m_zufluss = zufluss;
		
		// With no connection, only the connection and the configuration object are stored; the
		// name, properties, method and ALINEA result stay null.
		if (m_connection == null) {
			return;
		}

		
		setName(zufluss.getName());

		
		m_eigenschaften = new ZuflussEigenschaften(verbindung, zufluss);
		
		bestimmeBerechnungsVerfahren();
		
		// The ALINEA result is created only when an ALINEA-typed method was found.
		if (getBerechnungsVerfahrenALINEA() != null) {
			m_ergebnisALINEA = new ALINEA(getBerechnungsVerfahrenALINEA());
		}	
		
		
	}

	
	
	/**
	 * Scans the configured set by type pid; a missing set leaves the method null.
	 */
	private void bestimmeBerechnungsVerfahren() {
		
		
		NonMutableSet berechnungsVerfahrenLISTE = m_zufluss.getNonMutableSet("BerechnungsVerfahren");
		if (berechnungsVerfahrenLISTE != null) {
			List<SystemObject> elementeListe = berechnungsVerfahrenLISTE.getElements();
		
				for (int i = 0; i < elementeListe.size(); i++) {
					// Each element must be a ConfigurationObject, otherwise the cast throws a
					// ClassCastException.
					ConfigurationObject ausgewaehltesBerechnungsVerfahren = (ConfigurationObject) elementeListe.get(i);
				
					// If several entries have the ALINEA type, each one overwrites the previous,
					// so the last in list order is kept; entries of other types are skipped.
					if (ausgewaehltesBerechnungsVerfahren.getType().getPid().equals("typ.zraBerechnungsVerfahrenALINEA")) {
				
						m_berechnungsVerfahrenALINEA = new BerechnungsVerfahrenALINEA(m_connection, ausgewaehltesBerechnungsVerfahren);
					}
					
				}
		
		}

		
	}
	
	
	public String toString() {
		
		String text = "";
		
	
			    // The header is the pid followed by the inflow kind, with the properties text
			    // starting on the next line.
			    String kopf = m_zufluss.getPid() + " " + getZuflussArt() + "\n";
				text = kopf
						+ m_eigenschaften.toString() ;
			
		
		return text;
	}
	
	
	
	
	
	
	
	
	public void berechneAlleSteuerndeWerte(float debugLevel) {
	
		
		if (getErgebnisALINEA() != null) {
			getErgebnisALINEA().berechneVerfahren(debugLevel);
		}
	}
	
	
	/**
	 * Without an ALINEA result, a new off command is built on each call, so callers get a
	 * switch-off instead of null.
	 */
	public LichtSignalAnlageBefehl getBerechnetenBefehlFuerLZA() {
	
		if (getErgebnisALINEA() != null) {
			return getErgebnisALINEA().getBefehlLZA();
		}

		LichtSignalAnlageBefehl befehlAus = new LichtSignalAnlageBefehl();
		befehlAus.setAus();
	
		return befehlAus;
	}

	
	
	/**
	 * Returns the status text from the signal system, or an empty string when the properties hold
	 * no signal system.
	 */
	public String schalteLSA(LichtSignalAnlageBefehl befehl) {
		
		String textStatus = "";
		
		LichtSignalAnlage lichtSignalAnlage = getEigenschaften().getLichtSignalAnlage(); 
		
		if ( lichtSignalAnlage != null) {
			textStatus = lichtSignalAnlage.schalteBefehlAnDE(befehl);
		}

		
		return textStatus;
		
	}
	
	public String schalteLSAAus() {
		
		LichtSignalAnlageBefehl befehlAus = new LichtSignalAnlageBefehl();
		befehlAus.setAus();

		return schalteLSA(befehlAus);
		
	}

	
	
    
     public LichtSignalAnlageBefehl getModifiziereBefehlDurchLSA(LichtSignalAnlageBefehl alinea_befehl) {
    	
    	 LichtSignalAnlageBefehl result = alinea_befehl;
    	 
     	
    	 LichtSignalAnlage lichtSignalAnlage = getEigenschaften().getLichtSignalAnlage(); 


    	 // Both a signal system and an ALINEA method must exist; otherwise the given command is
    	 // returned as the same object, unchanged.
    	 if(lichtSignalAnlage != null &&  (m_berechnungsVerfahrenALINEA != null)) 
    	 {

    		 
    	       

    		 // The current loosening and clearing measuring-section lists are handed over before
    		 // the command is determined, so that call sees them.
    		 lichtSignalAnlage.setMqLockerung( getEigenschaften().getMessQuerschnitteLockerung() );
    		 lichtSignalAnlage.setMqRaeumen ( getEigenschaften().getMessQuerschnitteRaeumung() ); 


    		 result =  lichtSignalAnlage.bestimmeAktuellenBefehl(alinea_befehl);

    	 }

    	 return result;
     	
     }

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		m_pcs.addPropertyChangeListener(listener);
	}

	
	
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		m_pcs.removePropertyChangeListener(listener);
	}

	
	
	private void benachrichtigeListener() {
		// PropertyChangeSupport fires when the old and new values are both null, so each listener
		// receives an "Aktualisierung" event that carries no values.
		m_pcs.firePropertyChange("Aktualisierung", null, null);
	}
	
	
	
	public ConfigurationObject getZufluss() {
		return m_zufluss;
	}

	/**
	 * Replaces only the stored object; the name, properties and calculation method are not
	 * re-read.
	 */
	public void setZufluss(ConfigurationObject zufluss) {
		m_zufluss = zufluss;
	}

	
	public ZuflussEigenschaften getEigenschaften() {
		return m_eigenschaften;
	}

	public void setEigenschaften(ZuflussEigenschaften eigenschaften) {
		m_eigenschaften = eigenschaften;
	}

	
	
	public ZuflussArt getZuflussArt() {
		return m_zuflussArt;
	}


	public void setZuflussArt(ZuflussArt zuflussArt) {
		this.m_zuflussArt = zuflussArt;
	}

	
	public ALINEA getErgebnisALINEA() {
		return m_ergebnisALINEA;
	}
	
	public void setErgebnisALINEA(ALINEA ergebnisALINEA) {
		m_ergebnisALINEA = ergebnisALINEA;
	}

	
	public String getName() {
		return m_name;
	}


	public void setName(String name) {
		m_name = name;
	}


	
	public ClientDavConnection getConnection() {
		return m_connection;
	}

	
	public void setConnection(ClientDavConnection connection) {
		m_connection = connection;
	}
	
	
	
	public BerechnungsVerfahrenALINEA getBerechnungsVerfahrenALINEA() {
		return m_berechnungsVerfahrenALINEA;
	}

	
	public void setBerechnungsVerfahrenALINEA(BerechnungsVerfahrenALINEA verfahren) {
		m_berechnungsVerfahrenALINEA = verfahren;
		// A new ALINEA result is created on every call, replacing the earlier one, even when the
		// given method is null.
		m_ergebnisALINEA = new ALINEA(getBerechnungsVerfahrenALINEA());
	}
	
	
}
