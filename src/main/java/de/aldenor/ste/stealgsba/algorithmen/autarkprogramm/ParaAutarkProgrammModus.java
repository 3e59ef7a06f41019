/*
 * Holds the autark-program mode and the fault reaction for one plant, as received from the data
 * distributor under aspect asp.parameterSoll: one plant-wide value plus optional values per
 * display cross-section. The constructor subscribes when a connection is given, and incoming
 * results reach auswerteAttributgruppen. That method parses the text values into the two enums,
 * rebuilds the per-cross-section map and then fires an "Aktualisierung" event to registered
 * PropertyChangeListeners. The readers getModus and isReaktionBeiKeineDaten prefer a
 * cross-section's own entry and otherwise use the plant-wide value. Parsing, reading and toString
 * all lock m_mutex, so readers never see a half-rebuilt state.
 */
package de.aldenor.ste.stealgsba.algorithmen.autarkprogramm;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.steuerungskern.priorisierung.davKommunikation.DaVKommunikation;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;

/**
 * Kapselt den Autarkprogramm Modus fuer eine Anlage
 */
public class ParaAutarkProgrammModus extends DaVKommunikation {

	/**
	 * PID der Attributgruppe des Autarkprogramm Modus
	 */
	private String _pidAtg = "atg.sswSbaAutarkprogrammModus";
	
	/**
	 * Reaktion auf unterschiedliche Modi 
	 */
	 public enum Reaktion {
			/**
			 * Used when no data arrived or when the "Reaktion" text is neither "keine Daten" nor
			 * "keine Quelle".
			 */
			UNDEFINIERT,
			KEINEDATEN,
			KEINEQUELLE	 
	 };

	 /**
	  * Modus der angesteuert werden soll
	  */
	 public enum Modus {
		 /**
		  * Used when no data arrived or when the "Modus" text is neither "Modus 1" nor "Modus 2".
		  */
		 UNDEFINIERT,
		 MODUS1,
		 MODUS2
	 };
	 
	 /**
	  * Modus der Anlage
	  */
	 private AutarkprogrammModus m_parameterAnlage = new AutarkprogrammModus();
	 
	 /**
	  * Reaktion bezogen auf einen Anzeigequerschnitt
	  */
	 private HashMap<SystemObject, ParaAutarkProgrammModus.AutarkprogrammModus> m_parameterProAnzeigeQuerschnitt = new HashMap<SystemObject, ParaAutarkProgrammModus.AutarkprogrammModus>();
	 
	 private PropertyChangeSupport m_pcs = new PropertyChangeSupport(this);
	 /**
	  * Guards both m_parameterAnlage and m_parameterProAnzeigeQuerschnitt against concurrent
	  * parsing and reading.
	  */
	 private Object m_mutex = new Object();
	 private String m_anlage;
	 
	/**
	 * Konstruktor 
	 * @param connection	Verbindung zum Datenverteiler
	 * @param anlage		Anlage, fuer die der Parameter gelten soll
	 */
	public ParaAutarkProgrammModus(ClientDavConnection connection, String anlage) {
		super(connection);
		// m_connection is inherited from DaVKommunikation; with null nothing is subscribed, so the
		// plant value keeps UNDEFINIERT and isReaktionBeiKeineDaten returns false.
		m_connection = connection;
		m_anlage = anlage;
		if(m_connection != null)
			anmeldeDav();
	}
	
	public void anmeldeDav() {
		// Fetches the current value once before the worker thread on this object is started and
		// the receiver subscription is registered.
		leseDatenDirektVonDaV(m_anlage, _pidAtg, "asp.parameterSoll");
		Thread t = new Thread(this);
		t.setName(getClass().getName());
		t.start();

		anmeldeLeseDaV(m_anlage,  _pidAtg, "asp.parameterSoll", ReceiverRole.receiver());
	}	

	/**
	 * Liefert zurueck, ob im Fehlerfall eine Reaktion ausgeloest werden soll
	 * @param querschnitt Anzeigequerschnitt
	 * @return Reaktion?
	 */
	public boolean isReaktionBeiKeineDaten(SystemObject querschnitt) {
		synchronized (m_mutex) {

			AutarkprogrammModus  querschnittModus = null;
			
			// A present cross-section entry wins even when its reaction differs; e.g.
			// cross-section KEINEQUELLE with plant KEINEDATEN returns false.
			if(m_parameterProAnzeigeQuerschnitt != null && querschnitt != null) {
				if(m_parameterProAnzeigeQuerschnitt.containsKey(querschnitt)) {
					querschnittModus = m_parameterProAnzeigeQuerschnitt.get(querschnitt);
					if(querschnittModus != null) {
						return (querschnittModus.getReaktion().equals(Reaktion.KEINEDATEN));
					}
				}
			}
			// Cross-sections without their own entry, or a null querschnitt, fall back to the
			// plant-wide reaction.
			if(m_parameterAnlage != null) {
				return (m_parameterAnlage.getReaktion().equals(Reaktion.KEINEDATEN));
			}
			
			return false;
		}
	}

	/**
	 * Liefert den Autarkprogrammmodus zurueck
	 * @param querschnitt Anzeigequerschnitt
	 * @return Autarkprogrammmodus fuer den entsprechenden Anzeigequerschnitt
	 */
	public Modus getModus(SystemObject querschnitt) {
		// Returned only if neither a cross-section entry nor the plant value is available.
		Modus modusVerkehrlichNachhaltig = Modus.UNDEFINIERT;
		synchronized (m_mutex) {
			AutarkprogrammModus  querschnittModus = null;
			
			if(m_parameterProAnzeigeQuerschnitt != null && querschnitt != null) {
				if(m_parameterProAnzeigeQuerschnitt.containsKey(querschnitt)) {
					querschnittModus = m_parameterProAnzeigeQuerschnitt.get(querschnitt);
					if(querschnittModus != null) {
						return (querschnittModus.getModus());
					}
				}
			}
			if(m_parameterAnlage != null) {
				return (m_parameterAnlage.getModus());
			}
			
			return modusVerkehrlichNachhaltig;
		}
	}

	/**
	 * Diese Funktion nimmt einen PropertyChangeListener auf
	 * 	 
	 * @param listener Horcher, der angemeldet werden soll  
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		m_pcs.addPropertyChangeListener(listener);
	}

	/**
	 * Diese Funktion entfernt einen PropertyChangeListener
	 * 	 
	 * @param listener Horcher, der abgemeldet werden soll  
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		m_pcs.removePropertyChangeListener(listener);
	}

	/**
	 * Benachrichtigt alle angemeldeten PropertyChangeListener ueber eine Aktualisierung
	 */
	private void benachrichtigeListener() {
		// With null as both old and new value PropertyChangeSupport fires on every call, so
		// listeners see each update.
		m_pcs.firePropertyChange("Aktualisierung", null, null);
	}
	
	@Override
	public void auswerteAttributgruppen(ResultData[] results) {
		for(ResultData RD : results) {
			// Listeners are notified once per matching result, after auswerteAttributgruppe has
			// released m_mutex.
			if(RD.getDataDescription().getAttributeGroup().getPid().equals(_pidAtg)) {
				auswerteAttributgruppe(RD);
				benachrichtigeListener();
			}
		}
	}

	/**
	 * Wertet die Attributgruppe "AutarkprogrammModus" aus
	 * @param rd Empfangene Daten    
	 */
	private void auswerteAttributgruppe(ResultData rd) {
		synchronized (m_mutex) {
			// An empty result drops all cross-section entries and resets the plant value, so
			// getModus yields UNDEFINIERT and isReaktionBeiKeineDaten yields false until new data
			// arrives.
			if(!rd.hasData()) {
				m_parameterProAnzeigeQuerschnitt.clear();
				m_parameterAnlage.setModus(Modus.UNDEFINIERT);
				m_parameterAnlage.setReaktion(Reaktion.UNDEFINIERT);
			}
			else {
				Data daten = rd.getData();
				
				// Reset first so that an unrecognized text yields UNDEFINIERT instead of keeping
				// the previous mode.
				m_parameterAnlage.setModus(Modus.UNDEFINIERT);
				if(daten.getScaledValue("Modus").getValueText().equals("Modus 1")) {
					m_parameterAnlage.setModus(Modus.MODUS1);
				}
				else if(daten.getScaledValue("Modus").getValueText().equals("Modus 2")) {
					m_parameterAnlage.setModus(Modus.MODUS2);
				}
				
				m_parameterAnlage.setReaktion(Reaktion.UNDEFINIERT);
				if(daten.getScaledValue("Reaktion").getValueText().equals("keine Daten")) {
					m_parameterAnlage.setReaktion(Reaktion.KEINEDATEN);
				}
				else if(daten.getScaledValue("Reaktion").getValueText().equals("keine Quelle")) {
					m_parameterAnlage.setReaktion(Reaktion.KEINEQUELLE);

				}

				// Runs while m_mutex is still held, so the plant value and the cross-section map
				// change together.
				auswerteAttributgruppeQuerschnitt(daten.getArray("AnzeigeQuerschnitt"));
			}
		}
	}

	
	/**
	 * Wertet alle Anzeigequerschnitte der Attributgruppe aus
	 * @param m_Array Array mit Anzeigequerschnitten    
	 */
	private void auswerteAttributgruppeQuerschnitt(Data.Array m_Array) {
		int laenge = m_Array.getLength();

		synchronized (m_parameterProAnzeigeQuerschnitt) {
			// Cross-sections missing from the new array lose their entry and fall back to the
			// plant value; if a cross-section appears twice, the later array item overwrites the
			// earlier one.
			m_parameterProAnzeigeQuerschnitt.clear();
			for(int i=0;i<laenge;i++) {
				Data m_Data = m_Array.getItem(i);
				SystemObject m_Querschnitt = m_Data.getReferenceValue("AnzeigeQuerschnitt").getSystemObject();

				AutarkprogrammModus m_ParametrierungQuerschnitt = new AutarkprogrammModus();

				// Same text matching as for the plant value, with the same reset to UNDEFINIERT
				// before matching.
				m_ParametrierungQuerschnitt.setModus(Modus.UNDEFINIERT);
				if(m_Data.getScaledValue("Modus").getValueText().equals("Modus 1")) {
					m_ParametrierungQuerschnitt.setModus(Modus.MODUS1);
				}
				else if(m_Data.getScaledValue("Modus").getValueText().equals("Modus 2")) {
					m_ParametrierungQuerschnitt.setModus(Modus.MODUS2);
				}
				
				m_ParametrierungQuerschnitt.setReaktion(Reaktion.UNDEFINIERT);
				if(m_Data.getScaledValue("Reaktion").getValueText().equals("keine Daten")) {
					m_ParametrierungQuerschnitt.setReaktion(Reaktion.KEINEDATEN);
				}
				else if(m_Data.getScaledValue("Reaktion").getValueText().equals("keine Quelle")) {
					m_ParametrierungQuerschnitt.setReaktion(Reaktion.KEINEQUELLE);

				}
				m_parameterProAnzeigeQuerschnitt.put(m_Querschnitt, m_ParametrierungQuerschnitt);
			}
		}
	}
	
	@Override
	public String toString() {
		// Holding the lock keeps the map from being cleared during iteration.
		synchronized (m_mutex) {
			String ergebnis = "";
		
			ergebnis += "Parameter Anlage:\n";
			ergebnis += "=================\n";
			ergebnis += m_parameterAnlage.toString() + "\n";
			ergebnis += "Parameter pro Anzeigequerschnitt:\n";
			ergebnis += "=================================\n";
		
			for(Map.Entry<SystemObject, AutarkprogrammModus> entry : m_parameterProAnzeigeQuerschnitt.entrySet()){  
				SystemObject querschnitt = entry.getKey();  
				AutarkprogrammModus modus = entry.getValue();  
				// A null key is printed as "null" rather than dereferenced.
				ergebnis += (querschnitt != null ? querschnitt.getName() : "null") + "\n";  
				ergebnis += modus.toString();
			}			

			return ergebnis;
		}
	}

/**
 * Mode and reaction pair used both for the plant and for each cross-section; a new instance starts
 * with both set to UNDEFINIERT.
 */
public class AutarkprogrammModus {
	private Modus m_modus;
	private Reaktion m_reaktion;
	
	public AutarkprogrammModus() {
		m_modus = Modus.UNDEFINIERT;
		m_reaktion = Reaktion.UNDEFINIERT;
	}
	
	public Modus getModus() {
		return m_modus;
	}
	public void setModus(Modus modus) {
		m_modus = modus;
	}

	public Reaktion getReaktion() {
		return m_reaktion;
	}
	public void setReaktion(Reaktion reaktion) {
		m_reaktion = reaktion;
	}

	@Override
	public String toString() {
		return "AutarkprogrammModus [m_modus=" + m_modus + ", m_reaktion="
				+ m_reaktion + "]";
	}
}
}
