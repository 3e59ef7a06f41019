package de.aldenor.ste.stealgsba.algorithmen.naessewarnung;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

/**
 * Diese Klasse dient dem Speichern der Zuordnung von UFD-Messstellen und des UFD-Sensors für die Tag/Nacht
 * Umschaltung.
 * 
 */
public class ParaUfdmsZuordnung {
	/**
	 * Liste der zugeordneten UFD-Messstellen.
	 */
	private List<SystemObject> m_umfeldDatenMessStelle = new ArrayList<SystemObject>();

	/**
	 * UFD-Sensor für Tag/Nacht Umschaltung.
	 */
	private SystemObject m_umfeldDatenSensorTagNach;

	/**
	 * Support um PropertyChange-Events zu versenden.
	 */
	private PropertyChangeSupport m_pcs = new PropertyChangeSupport(this);

	/**
	 * Objekt um Nebenläufigkeiten zu lösen.
	 */
	private Object m_mutex = new Object();

	/**
	 * Methode um {@link PropertyChangeListener} zu registrieren.
	 * 
	 * @param pcl
	 *            der {@link PropertyChangeListener}
	 */
	public void addPropertyChangeListener(final PropertyChangeListener pcl) {
		m_pcs.addPropertyChangeListener(pcl);
	}

	/**
	 * Methode um {@link PropertyChangeListener} zu deregistrieren.
	 * 
	 * @param pcl
	 *            der {@link PropertyChangeListener}
	 */
	public void removePropertyChangeListener(final PropertyChangeListener pcl) {
		m_pcs.removePropertyChangeListener(pcl);
	}

	/**
	 * Methode um {@link PropertyChangeListener} zu benachrichtigen.
	 */
	private void benachrichtigeListener() {
		m_pcs.firePropertyChange("Aktualisierung", null, null);
	}

	/**
	 * Methode um eine Attributguppe aus dem DAV auszuwerten.
	 * 
	 * @param pData
	 *            die Daten der aktuellen Attributgruppe, die ausgewertet werden sollen
	 */
	void auswerteAttributgruppe(final ResultData pData) {
		synchronized (m_mutex) {
			// The station list is cleared in either case. The day/night sensor keeps its previous
			// value when no data or no data object arrives.
			if (!pData.hasData()) {
				m_umfeldDatenMessStelle.clear();
			} else {
				m_umfeldDatenMessStelle.clear();
				final Data attData = pData.getData();
				if (attData != null) {
					// The count comes from the plain array view, but the entries are read from the
					// reference view of the same attribute.
					final int mstCount = attData.getArray("UmfeldDatenMessStelle").getLength();
					for (int i = 0; i < mstCount; i++) {
						m_umfeldDatenMessStelle.add(attData.getReferenceArray(
								"UmfeldDatenMessStelle").getSystemObject(i));
					}
					m_umfeldDatenSensorTagNach = attData
							.getReferenceValue("UmfeldDatenSensorTagNacht").getSystemObject();
				}
			}

			// Listeners are notified even when no data arrived, while the lock is still held.
			benachrichtigeListener();
		}
	}

	/**
	 * Methode um {@link #m_umfeldDatenMessStelle} zurückzugeben.
	 * 
	 * @return {@link #m_umfeldDatenMessStelle}
	 */
	public List<SystemObject> getUmfeldDatenMessStelle() {
		// This returns the live list, which auswerteAttributgruppe clears and refills in place, so
		// callers see those changes.
		return m_umfeldDatenMessStelle;
	}

	/**
	 * Methode um {@link #m_umfeldDatenMessStelle} zu setzen.
	 * 
	 * @param pUmfeldDatenMessStelle
	 *            neue {@link #m_umfeldDatenMessStelle}
	 */
	public void setUmfeldDatenMessStelle(final List<SystemObject> pUmfeldDatenMessStelle) {
		// From now on, the given list is the one that is cleared and refilled on the next update.
		m_umfeldDatenMessStelle = pUmfeldDatenMessStelle;
	}

	/**
	 * Methode um {@link #m_umfeldDatenSensorTagNach} zurückzugeben.
	 * 
	 * @return {@link #m_umfeldDatenSensorTagNach}
	 */
	public SystemObject getUmfeldDatenSensorTagNach() {
		return m_umfeldDatenSensorTagNach;
	}
}
