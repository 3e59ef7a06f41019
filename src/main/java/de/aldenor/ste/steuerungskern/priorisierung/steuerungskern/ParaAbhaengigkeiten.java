package de.aldenor.ste.steuerungskern.priorisierung.steuerungskern;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.steuerungskern.priorisierung.davKommunikation.DaVKommunikation;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Parameter der Abhängigkeiten zwischen Haupt- und abhängigen Anzeigen.
 */
public class ParaAbhaengigkeiten extends DaVKommunikation {

	/**
	 * Abhängigkeiten der Anzeigen untereinander.
	 */
	private List<Abhaengigkeiten> m_abhaenigkeiten = new ArrayList<Abhaengigkeiten>();

	/**
	 * Property change support
	 */
	private PropertyChangeSupport m_pcs = new PropertyChangeSupport(this);

	/**
	 * With a null connection nothing is subscribed and no thread is started, so the list is filled
	 * only through addAbhaengigkeit.
	 */
	public ParaAbhaengigkeiten(ClientDavConnection conn, String name) {
		super(conn);
		if (conn == null) return;
		anmeldeLeseDaV(name, "atg.sswSbaAbh\u00e4ngigkeiten", "asp.parameterSoll", ReceiverRole.receiver());

		Thread th = new Thread(this);
		th.setName(this.getClass().getName());
		th.start();
	}

	/**
	 * Über einen change-support wird sichergestellt, dass jeder Listener über eine aktualisierte Parametrierung informiert wird-
	 * @param listener
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		m_pcs.addPropertyChangeListener(listener);
	}

	/**
	 * Listener, der informiert werden soll, dass eine Parameter aktualisiert wurde, wird hier abgemeldet
	 * @param listener
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		m_pcs.removePropertyChangeListener(listener);
	}

	/**
	 * Benachrichtigt die Listener, dass eine aktualisierte Parametrierung vorliegt.
	 */
	private void benachrichtigeListener(){
		// Old and new value are both null, which PropertyChangeSupport never treats as equal, so
		// every call reaches the listeners.
		m_pcs.firePropertyChange("Aktualisierung", null, null);
	}

	/**
	 * Returns a snapshot copy that can be iterated without the lock; the Abhaengigkeiten objects
	 * themselves are shared, not copied.
	 */
	public List<Abhaengigkeiten> getAbhaengigkeiten() {
		List<Abhaengigkeiten> ret = new ArrayList<Abhaengigkeiten>();
		synchronized (m_abhaenigkeiten) {
			for (Abhaengigkeiten abh : m_abhaenigkeiten) {
				ret.add(abh);
			}
		}
		return ret;
	}

	/**
	 * Liefert die abhängigen Anzeigen zur übergebenen Anzeige.
	 * @param anz die Hauptanzeige.
	 * @return die abhängigen Anzeigen.
	 */
	public Vector<SystemObject> getAbhaenigeAnzeigen(SystemObject anz) {
		// Duplicate pairs in the parameter give duplicate entries; an empty vector means the
		// display has no dependent displays.
		Vector<SystemObject> ret = new Vector<SystemObject>();
		synchronized (m_abhaenigkeiten) {
			for (Abhaengigkeiten abh : m_abhaenigkeiten) {
				if (abh.getHauptAnzeige().equals(anz)) ret.add(abh.getAbhaengigeAnzeige());
			}
		}
		return ret;
	}

	/**
	 * Liefert die Hauptanzeige zur übergebenen abhängigen Anzeige.
	 * @param anz die abhängige Anzeige.
	 * @return die Hauptanzeige.
	 */
	public Vector<SystemObject> getHauptAnzeigen(SystemObject anz) {
		Vector<SystemObject> ret = new Vector<SystemObject>();
		synchronized (m_abhaenigkeiten) {
			for (Abhaengigkeiten abh : m_abhaenigkeiten) {
				if (abh.getAbhaengigeAnzeige().equals(anz)) ret.add(abh.getHauptAnzeige());
			}
		}
		return ret;
	}

	/**
	 * Überprüft, ob die übergebene Anzeige von einer HauptAnzeige abhängig ist
	 * @param anz
	 * @return
	 * 				true, wenn eine Hauptanzeige vorhanden ist, ansonsten false;
	 */
	public boolean isAbhaengigeAnzeige(SystemObject anz) {
		return this.getHauptAnzeigen(anz).size() > 0;
	}

	/**
	 * Überprüft, ob die übergebene Anzeige Hauptanzeige von einer abhängigen Anzeige ist
	 * @param anz
	 * @return
	 * 				true, wenn abhängige Anzeigen vorhanden sind, ansonsten false;
	 */
	public boolean isHauptAnzeige(SystemObject anz) {
		return this.getAbhaenigeAnzeigen(anz).size() > 0;
	}

	@Override
	public void auswerteAttributgruppen(ResultData[] result) {
		for (ResultData r : result) {
			if (r.getDataDescription().getAttributeGroup().getPid().equals("atg.sswSbaAbh\u00e4ngigkeiten")) {
				// Each matching result replaces the whole list and then notifies the listeners
				// once, outside the lock, even when the result carries no data.
				auswerteAttributgruppe(r);
				this.benachrichtigeListener();
			}
		}
	}

	private void auswerteAttributgruppe(ResultData r) {
		synchronized (m_abhaenigkeiten) {
			// Clearing before the data check means a result without data leaves an empty list
			// rather than the previous one.
			this.m_abhaenigkeiten.clear();
			if (!r.hasData()) return;
			Data data = r.getData();
			Data.Array array = data.getArray("Abh\u00e4ngigkeiten");
			int n = array.getLength();
			for (int i = 0; i < n; i++) {
				Abhaengigkeiten a = new Abhaengigkeiten();
				a.auswerteAttributGruppe(array.getItem(i));
				this.m_abhaenigkeiten.add(a);
			}
		}

	}

	public class Abhaengigkeiten {
		private SystemObject m_hauptAnzeige;
		private SystemObject m_abhaengigeAnzeige;

		public SystemObject getHauptAnzeige() {
			return this.m_hauptAnzeige;
		}

		public void setHauptAnzeige(SystemObject anzeige) {
			this.m_hauptAnzeige = anzeige;
		}

		public SystemObject getAbhaengigeAnzeige() {
			return this.m_abhaengigeAnzeige;
		}

		public void setAbhaengigeAnzeige(SystemObject anzeige) {
			this.m_abhaengigeAnzeige = anzeige;
		}

		public void auswerteAttributGruppe(Data data) {
			this.m_hauptAnzeige = data.getReferenceValue("HauptAnzeige").getSystemObject();
			this.m_abhaengigeAnzeige = data.getReferenceValue("Abh\u00e4ngigeAnzeige").getSystemObject();
		}
	}

	/**
	 * Erzeugt eine abhängige Anzeige.
	 * 
	 * @param anzeige
	 * @param abhaengigeAnzeige
	 */
	public void addAbhaengigkeit(SystemObject anzeige, SystemObject abhaengigeAnzeige) {
		// Appends without checking for an existing pair; the next received parameter set replaces
		// everything added here.
		Abhaengigkeiten ab = new Abhaengigkeiten();
		ab.setHauptAnzeige(anzeige);
		ab.setAbhaengigeAnzeige(abhaengigeAnzeige);
		synchronized (m_abhaenigkeiten) {
			m_abhaenigkeiten.add(ab);
		}
	}
}
