package de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabe;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

/**
 * Diese Klasse enthält die allgemeinen Parameter der TSF Seitenstreifenfreigabe:
 * <p>
 * Es wird die Liste von Systemobjekten vom Typ Ursachenheiten übergeben, welche in der Berechnung
 * zur Bestimmung des TSF Zustands mit berücksichtigt werden sollen.
 * </p>
 */

public class ParaSeitenstreifenFreigabe {
	
	/**Beschreibung der TSF-Ursachen-Einheiten, welche innerhalb der TSF Anlage als Input berücksichtiget werden und zusätlich ob diese als Input verwendet werden soll*/
	private List<TsfUeInputZuordnung> m_tsfUeInputZuordnungen = new ArrayList<TsfUeInputZuordnung>();

	
	/** PID fuer die Attributgruppe der Parameter */
	private String m_pidAtg = "atg.sswSbaTsfUeInputZuordnung";
	
	/**
	 * Verwaltet die registrierten Listener
	 */
	private PropertyChangeSupport m_pcs = new PropertyChangeSupport(this);

	/**
	 * Mutex, um Synchronität der Datenempfangsroutine zu fördern
	 */
	private Object m_mutex = new Object();

	/**
	 * Standardkonstruktor.
	 */
	public ParaSeitenstreifenFreigabe() {
	}
	
	/**
	 * Meldet einen Listener
	 * @param propertychangelistener Listener, welcher über Änderungen am Parameter informiert werden soll.
	 */
	public void addPropertyChangeListener(PropertyChangeListener propertychangelistener) {
		m_pcs.addPropertyChangeListener(propertychangelistener);
	}

	/**
	 * Meldet einen Listener ab
	 * @param propertychangelistener Listener, welcher über Änderungen am Parameter informiert werden soll.
	 */
	public void removePropertyChangeListener(PropertyChangeListener propertychangelistener) {
		m_pcs.removePropertyChangeListener(propertychangelistener);
	}

	/**
	 * Benachrichtigt alle registrierten Listener über Änderungen des Parameters, dies geschieht nur wenn
	 * in der Datenempfangsroutine die gesamte Überprüfung aller Parameter ohne das Werfen einer Ausnahme erfolgt ist
	 */
	private void benachrichtigeListener() {
		m_pcs.firePropertyChange("Aktualisierung", null, null );
	}

	/**
	 * Fügt eine Zuordnung einer Ursacheneinheit hinzu
	 * @param ursacheneinheit Die Systemobjekt TSF Ursacheneinheit
	 * @param alsInputVerwenden Wert ob diese Ursacheneinheit als Input verwendet wird
	 */
	public void addTsfUeInputZuordnung(SystemObject ursacheneinheit, boolean alsInputVerwenden) {
		// The list is initialized at its declaration and is never set to null in this class.
		if (m_tsfUeInputZuordnungen == null) {
			m_tsfUeInputZuordnungen = new ArrayList<TsfUeInputZuordnung>();
		}
		m_tsfUeInputZuordnungen.add(new TsfUeInputZuordnung(ursacheneinheit, alsInputVerwenden));
	}

	/**
	 * Wertet den übergebenen Datensatz aus und aktualisiert die Parameter
	 * @param resultData Datensatz welcher Ausgewertet werden soll
	 */
	public void auswerteAttributgruppe(ResultData resultData) {
		//Die folgende Synchronisation ist notwendig, damit mehrere Datensätze nicht Parallel ausgewertet werden, weil jede
		//Veränderung die Auswertung aller Parameter und die Benachrichtigung aller Listener bewirkt.

		synchronized (m_mutex) {
			if(!resultData.hasData()) { //keine Parameter
				m_tsfUeInputZuordnungen.clear();
			} else { //Parameterdatensatz vorhanden
				// Both branches clear the list, so the new record fully replaces all earlier
				// assignments.
				m_tsfUeInputZuordnungen.clear();
				Data datensatz = resultData.getData();

				// The array length is read again on every pass.
				for(int i=0; i<datensatz.getArray("Ursacheneinheiten").getLength(); i++) {
					Data  item = datensatz.getArray("Ursacheneinheiten").getItem(i);
					// Only the exact text "Ja" makes a unit count as input; any other text gives
					// false.
					addTsfUeInputZuordnung(
							item.getReferenceValue("Ursacheneinheit").getSystemObject()
							, item.getScaledValue("alsInputVerwenden").getValueText().equals("Ja")
							);
				}
			}
		}
		// Listeners are called after m_mutex is released, and also after a record without data.
		benachrichtigeListener();
	}

	/**
	 * Erzeugt einen neuen Datensatz mit den aktuellen Zuordnungen
	 * @param verbindung Verbindung zum Datenverteiler
	 * @return Erzeugter Datensatz mit den aktuellen Werten oder null
	 */
	public Data erzeugeDatensatz(ClientDavConnection verbindung) {

		// If no data object can be created for the attribute group, the method returns null.
		Data data = verbindung.createData(verbindung.getDataModel().getAttributeGroup(m_pidAtg));
		if(data!=null) {

			//Ursacheeinheiten
			data.getArray("Ursacheneinheiten").setLength(0);
			if (m_tsfUeInputZuordnungen != null) {
				for(int i=0; i<m_tsfUeInputZuordnungen.size(); i++) {
					// The array grows by one entry per assignment, keeping the earlier items. With
					// 3 assignments the lengths go 1, 2, 3, so the final length equals the list
					// size.
					data.getArray("Ursacheneinheiten").setLength(i+1);
					Data item = data.getArray("Ursacheneinheiten").getItem(i);

					item.getReferenceValue("Ursacheneinheit").setSystemObject(m_tsfUeInputZuordnungen.get(i).getUrsacheneinheit());
					// Writes the same texts "Ja"/"Nein" that auswerteAttributgruppe reads, so the
					// flag survives a round trip.
					item.getScaledValue("alsInputVerwenden").setText(m_tsfUeInputZuordnungen.get(i).isAlsInputVerwenden()?"Ja":"Nein");

				}
			}

			return data;
		} else {
			return null;
		}
		
	}

	/**
	 * Returns a copy of the current list, taken while holding the mutex.
	 * EinzelsituationVorstufeVerwaltung reads it from its own thread.
	 */
	public List<TsfUeInputZuordnung> getTsfUeInputZuordnungen() {
		synchronized (m_mutex) {
			return new ArrayList<TsfUeInputZuordnung>(m_tsfUeInputZuordnungen);
		}
	}

	@Override
	public String toString() {
		return "ParaSeitenstreifenFreigabe [m_tsfUeInputZuordnungen="
				+ m_tsfUeInputZuordnungen + "]";
	}


	/**
	 * This is a non-static inner class, so every instance needs an enclosing
	 * ParaSeitenstreifenFreigabe. It has no equals, so comparisons use identity.
	 */
	public class TsfUeInputZuordnung{
		private SystemObject m_ursacheneinheit;
		private boolean m_alsInputVerwenden;
		
		/**
		 * Leaves the unit null and the flag false.
		 */
		public TsfUeInputZuordnung() {
		}
		
		public TsfUeInputZuordnung(SystemObject ursacheneinheit, boolean alsInputVerwenden) {
			m_ursacheneinheit=ursacheneinheit;
			m_alsInputVerwenden=alsInputVerwenden;
		}

		public SystemObject getUrsacheneinheit() {
			return m_ursacheneinheit;
		}

		public void setUrsacheneinheit(SystemObject ursacheneinheiten) {
			this.m_ursacheneinheit = ursacheneinheiten;
		}

		public boolean isAlsInputVerwenden() {
			return m_alsInputVerwenden;
		}

		public void setAlsInputVerwenden(boolean alsInputVerwenden) {
			this.m_alsInputVerwenden = alsInputVerwenden;
		}

		@Override
		public String toString() {
			return "TsfUeInputZuordnung [m_ursacheneinheit="
					+ m_ursacheneinheit + ", m_alsInputVerwenden="
					+ m_alsInputVerwenden + "]";
		}
		
		
	}
}
