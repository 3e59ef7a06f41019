package de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabe;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

/**
 * Diese Klasse enthält die Parameter des Algorithmus.
 * <p>
 * Es wird die Liste von zugeordneten Ursacheneinheiten eingegeben.
 * Registrierte Listener werden bei Änderung der Parameter benachrichtigt.
 * </p>
 */
public class ParaUeZuordnungLkwUv {
	/** Die Liste aller zugeordneten Ursacheneinheiten */
	private List<SystemObject> m_ursachenEinheiten;

	/**
	 * Verwaltet die Registrierten Listener
	 */

	private PropertyChangeSupport m_pcs = new PropertyChangeSupport(this);

	/**
	 * Mutex, um Synchronität der Datenempfangsroutine zu fördern
	 */
	private Object m_mutex = new Object();

	/**
	 * Standardkonstruktor.
	 */
	public ParaUeZuordnungLkwUv() {
		m_ursachenEinheiten=new ArrayList<SystemObject>();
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
	 * Wertet den Datensatz aus und aktualisiert die Parameter
	 *
	 * @param resultData Datensatz welcher Ausgewertet werden soll
	 */
	public void auswerteAttributgruppe(ResultData resultData) {
		//Die folgende Synchronisation ist notwendig, damit mehrere Datensätze nicht Parallel ausgewertet werden, weil jede
		//Veränderung die Auswertung aller Parameter und die Benachrichtigung aller Listener bewirkt.

		synchronized (m_mutex) {
			// Both branches empty the list first. A record without data leaves it empty, and
			// listeners are still notified.
			if(!resultData.hasData()) { //keine Parameter
				m_ursachenEinheiten.clear();
			} else { //Parameterdatensatz vorhanden
				Data datensatz = resultData.getData();

				m_ursachenEinheiten.clear();
				// The count comes from getArray, while the elements are read through
				// getReferenceArray on the same attribute.
				int index = datensatz.getArray("Ursacheneinheiten").getLength();
				for (int i = 0; i < index; i++) {
					m_ursachenEinheiten.add(datensatz.getReferenceArray("Ursacheneinheiten").getSystemObject(i));
				}

			}
			// Listeners run while m_mutex is held, so a second record waits until all of them have
			// returned.
			benachrichtigeListener();
		}
	}

	/**
	 * Diese Methode gibt alle zugeordneten Ursacheneinheiten zurück.
	 * @return zugeordnete Ursacheneinheiten
	 */
	public List<SystemObject> getUrsachenEinheiten() {
		// This is the live list, which later records clear and refill in place. Holders of it see
		// those changes until setMessQuerschnitte replaces the reference.
		return m_ursachenEinheiten;
	}

	/**
	 * Diese Methode wird zum Setzen der Ursacheneinheiten genutzt
	 * @param m_ursachenEinheiten Die Systemobjekte Ursacheneinheiten
	 */
	public void setMessQuerschnitte(List<SystemObject> m_ursachenEinheiten) {
		// The list is stored as passed, so the next record clears and refills the caller's list.
		this.m_ursachenEinheiten = m_ursachenEinheiten;
	}
}
