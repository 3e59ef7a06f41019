package de.aldenor.ste.stealgsba.algorithmen.externetrigger;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Stellt eine Externe Anforderung dar. Also ob und welcher Schaltplan verlangt wird.
 * Untersützt das Property-Listener Prinzip damit eine grafische Oberfläche Änderungen
 * erkennen kann.
 *
 */
public class ExterneTriggerAnforderung {

	/**
	 * Beschreibung warum ein Schaltplan angefordert wird.
	 */
	private String m_schaltGrund;
	/**
	 * Auf welchem Element befindet sich der Schaltplan.
	 */
	private int m_schaltOrt;
	/**
	 * Ggf. eine alternative Schaltbildvariante (-1 wenn nicht benutzt).
	 */
	private int m_schaltBildVariante = -1;
	/**
	 * Ob ein Schaltung vorliegt.
	 */
	private boolean m_schaltung;
	
	// Property-Listener
	/**
	 * Hält alle Property-Listener
	 */
	private  PropertyChangeSupport m_pcs = new PropertyChangeSupport ( this );
	
	/**
	 * der Sync-Mutex
	 */
	private Object m_mutex = new Object();

	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
	    m_pcs.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
	    m_pcs.removePropertyChangeListener(listener);
	}

	private void benachrichtigeListener ()
	{
	    // The old and new values are both null, so PropertyChangeSupport always fires. Listeners
	    // must re-read all getters.
	    m_pcs . firePropertyChange ( "Aktualisierung", null, null);
	}	
	
	/**
	 * Wertet den empfangenen Datensatz aus und benachrichtigt die Listener.
	 * @param resultData empfangener Datensatz
	 */
	void auswerteAttributgruppe(ResultData resultData){
		// All four fields change together under the mutex, and listeners are notified inside it.
		// The setters take no lock and notify no one.
		synchronized (m_mutex) {
			if (!resultData.hasData()){
				// An empty record resets to no switching: an empty reason, and -1 for place and
				// variant.
				m_schaltGrund = ""; //$NON-NLS-1$
				m_schaltOrt = -1;
				m_schaltBildVariante = -1;
				m_schaltung = false;
			} else 	{
				Data daten = resultData.getData();
				m_schaltGrund = daten.getTextValue("Schaltgrund").getValueText(); //$NON-NLS-1$
				// The unscaled long is narrowed to int, so values outside the int range are
				// truncated.
				m_schaltOrt = (int) daten.getUnscaledValue("Schaltort").longValue(); //$NON-NLS-1$
				m_schaltBildVariante = (int) daten.getUnscaledValue("Schaltbildvariante").longValue(); //$NON-NLS-1$
				// Only the exact scaled text "Ja" means switching. Any other text gives false.
				m_schaltung = daten.getScaledValue("Schaltung").getValueText().equals("Ja"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			benachrichtigeListener();
		}
	}
	
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("\n Schaltgrund " + m_schaltGrund); //$NON-NLS-1$
		buf.append("\n Schaltort " + m_schaltOrt); //$NON-NLS-1$
		buf.append("\n Schaltbildvariante " + m_schaltBildVariante); //$NON-NLS-1$
		buf.append("\n Schaltung " + m_schaltung); //$NON-NLS-1$
		return buf.toString();
	}
	public String getSchaltGrund() {
		return m_schaltGrund;
	}
	public void setSchaltGrund(String schaltGrund) {
		m_schaltGrund = schaltGrund;
	}
	public int getSchaltOrt() {
		return m_schaltOrt;
	}
	public void setSchaltOrt(int schaltOrt) {
		m_schaltOrt = schaltOrt;
	}
	public int getSchaltBildVariante() {
		return m_schaltBildVariante;
	}
	public void setSchaltBildVariante(int schaltBildVariante) {
		m_schaltBildVariante = schaltBildVariante;
	}
	public boolean isSchaltung() {
		return m_schaltung;
	}
	public void setSchaltung(boolean schaltung) {
		m_schaltung = schaltung;
	}
	
}
