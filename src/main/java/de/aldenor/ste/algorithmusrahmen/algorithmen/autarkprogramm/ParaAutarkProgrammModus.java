package de.aldenor.ste.algorithmusrahmen.algorithmen.autarkprogramm;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.algorithmusrahmen.algorithmen.lib.DaVKommunikation;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the autark-program parameters of one installation as read from the parameter aspect. Per
 * display cross-section values take precedence over the installation-wide values. Listeners are
 * told after every update.
 */
public class ParaAutarkProgrammModus extends DaVKommunikation {

	public enum Modus {
		UNDEFINIERT, MODUS1, MODUS2
	}

	public enum Reaktion {
		UNDEFINIERT, KEINEDATEN, KEINEQUELLE
	}

	/**
	 * Die Attributgruppe, aus der die Objekte und deren Parameter gelesen werden
	 */
	private String _pidAtg = "atg.sswSbaAutarkprogrammModus";
	/**
	 * Parameter für diese Streckenbeeinflussungsanlage
	 */
	private AutarkprogrammModus m_parameterAnlage = new AutarkprogrammModus();
	/**
	 * Parameter für die einzelnen Anzeigequerschnitte
	 */
	private HashMap<SystemObject, AutarkprogrammModus> m_parameterProAnzeigeQuerschnitt = new HashMap<SystemObject, AutarkprogrammModus>();
	/**
	 * Für die gesammelten Überheitten der Parameter wird an Listener eine
	 * Benachrichtung versendet.
	 */
	private PropertyChangeSupport m_pcs = new PropertyChangeSupport(this);
	/**
	 * Der Mutex zum Schutz vor konkurrierenden Zugriffen auf geteilte
	 * Ressourcen.
	 */
	private Object m_mutex = new Object();
	/**
	 * Pid of the installation object whose parameters are read and subscribed.
	 */
	private String m_anlage;

	/**
	 * Konstruktor
	 * 
	 * @param clientDavConnection
	 *            die Verbindung zum DaV
	 * @param anlage
	 *            die Anlage, für die die Parameter gelten
	 */
	public ParaAutarkProgrammModus(final ClientDavConnection clientDavConnection, final String anlage) {
		super(clientDavConnection);
		this.m_connection = clientDavConnection;
		m_anlage = anlage;

		// Without a connection nothing is read or subscribed, so every query answers with
		// UNDEFINIERT or false.
		if (clientDavConnection != null) {
			anmeldeDav();
		}
	}

	public void anmeldeDav() {
		// The current parameter set is read directly first. Then this object's run() is started on
		// its own named thread, and only after that is the receiver subscription registered.
		leseDatenDirektVonDaV(m_anlage, _pidAtg, "asp.parameterSoll");

		final Thread thread = new Thread(this);
		thread.setName(this.getClass().getName());
		thread.start();
		// Am DaV Anmelden
		anmeldeLeseDaV(m_anlage, _pidAtg, "asp.parameterSoll", ReceiverRole.receiver());
	}

	/**
	 * Returns true only if the effective reaction is KEINEDATEN. An entry for the cross-section
	 * decides on its own: if that entry is KEINEQUELLE or UNDEFINIERT, the result is false even
	 * when the installation says KEINEDATEN. Without an entry, or for null, the installation value
	 * applies.
	 */
	public boolean isReaktionBeiKeineDaten(SystemObject anzeigequerschnitt) {
		synchronized (m_mutex) {
			if (m_parameterProAnzeigeQuerschnitt != null && anzeigequerschnitt != null
					&& m_parameterProAnzeigeQuerschnitt.containsKey(anzeigequerschnitt)) {
				AutarkprogrammModus aquerPAM = m_parameterProAnzeigeQuerschnitt.get(anzeigequerschnitt);
				if (aquerPAM != null) {
					if (aquerPAM.getReaktion().equals(Reaktion.KEINEDATEN)) {
						return true;
					}
					return false;
				}
			}
			if (m_parameterAnlage != null) {
				if (m_parameterAnlage.getReaktion().equals(Reaktion.KEINEDATEN)) {
					return true;
				}
				return false;
			}
			return false;
		}

	}

	/**
	 * Gibt den Modus für einen Anzeigequerschnitt zurück. Parameter des
	 * Anzeigequerschnitts haben Vorrang vor den Parametern der Anlage.
	 * 
	 * @param anzeigequerschnitt
	 *            der Anzeigequerschnitt
	 * @return der gültige Modus, Undefiniert wenn keine Parameter vorliegen
	 */
	public Modus getModus(SystemObject anzeigequerschnitt) {
		Modus aquerPAM = Modus.UNDEFINIERT;
		synchronized (m_mutex) {
			// Anzeigequerschnitt bestimmte Parameter
			if (m_parameterProAnzeigeQuerschnitt != null && anzeigequerschnitt != null
					&& m_parameterProAnzeigeQuerschnitt.containsKey(anzeigequerschnitt)) {
				final AutarkprogrammModus haqParameter = m_parameterProAnzeigeQuerschnitt.get(anzeigequerschnitt);
				if (haqParameter != null) {
					return haqParameter.getModus();
				}
			}

			// Anlagenweite Parameter
			if (m_parameterAnlage != null) {
				return m_parameterAnlage.getModus();
			}
			return aquerPAM;
		}

	}

	/**
	 * Hinterlegt einen Listener, der Benachrichtungen von Parameterveränderung
	 * erhalten soll (z.B. als Trigger für eine Berechnung). Als Bennachrichtung
	 * wird e.Ereignis("Aktualisierung", null, null) versendet.
	 * 
	 * @param listener
	 *            einen Listener
	 */
	public void addPropertyChangeListener(final PropertyChangeListener listener) {
		m_pcs.addPropertyChangeListener(listener);
	}

	/**
	 * Entfernt einen Listener.
	 * 
	 * @param listener
	 *            einen Listener
	 */
	public void removePropertyChangeListener(final PropertyChangeListener listener) {
		m_pcs.removePropertyChangeListener(listener);
	}

	/**
	 * Teilt den hinterlegten Listenern ein Aktualisierung mit.
	 */
	private void benachrichtigeListener() {
		m_pcs.firePropertyChange("Aktualisierung", null, null);
	}

	/**
	 * Each matching result replaces the stored state and fires its own notification, so a batch
	 * with two matching results notifies twice. Listeners run after the mutex has been released.
	 */
	@Override
	public void auswerteAttributgruppen(final ResultData[] results) {
		for (ResultData resultData : results) {
			if (resultData.getDataDescription().getAttributeGroup().getPid().equals(_pidAtg)) {
				auswerteAttributgruppe(resultData);
				benachrichtigeListener();
			}
		}
	}

	/**
	 * Wertet den übergebenen Datensatz aus und hinterlegt Modus und Reaktion
	 * für die Anlage sowie für jeden Anzeigequerschnitt in der Map
	 * m_parameterProAnzeigeQuerschnitt.
	 * 
	 * @param resultData
	 *            der Datensatz aus dem DaV
	 */
	private void auswerteAttributgruppe(ResultData resultData) {
		synchronized (m_mutex) {
			// A result without data resets the installation to UNDEFINIERT and drops all
			// cross-section entries.
			if (!resultData.hasData()) {
				m_parameterProAnzeigeQuerschnitt.clear();
				m_parameterAnlage.setModus(Modus.UNDEFINIERT);
				m_parameterAnlage.setReaktion(Reaktion.UNDEFINIERT);
			} else {
				Data data = resultData.getData();

				// Reset first, so any text other than exactly "Modus 1" or "Modus 2" leaves
				// UNDEFINIERT. The same applies to the reaction texts below.
				m_parameterAnlage.setModus(Modus.UNDEFINIERT);
				if (data.getScaledValue("Modus").getValueText().equals("Modus 1")) {
					m_parameterAnlage.setModus(Modus.MODUS1);
				} else if (data.getScaledValue("Modus").getValueText().equals("Modus 2")) {
					m_parameterAnlage.setModus(Modus.MODUS2);
				}

				m_parameterAnlage.setReaktion(Reaktion.UNDEFINIERT);
				if (data.getScaledValue("Reaktion").getValueText().equals("keine Daten")) {
					m_parameterAnlage.setReaktion(Reaktion.KEINEDATEN);
				} else if (data.getScaledValue("Reaktion").getValueText().equals("keine Quelle")) {
					m_parameterAnlage.setReaktion(Reaktion.KEINEQUELLE);
				}

				// The cross-section array replaces the whole map. Cross-sections missing from the
				// new set fall back to the installation values.
				auswerteAttributgruppeQuerschnitt(data.getArray("AnzeigeQuerschnitt"));
			}
		}
	}

	/**
	 * Rebuilds the map from the array, and an empty array removes all overrides. If a
	 * cross-section appears twice, the later item wins. This is only called while m_mutex is held.
	 */
	private void auswerteAttributgruppeQuerschnitt(Data.Array array) {
		int anzahl = array.getLength();

		synchronized (m_parameterProAnzeigeQuerschnitt) {
			m_parameterProAnzeigeQuerschnitt.clear();
			for (int i = 0; i < anzahl; i++) {
				Data arrayData = array.getItem(i);
				// A missing reference would be stored under the key null. The getters never look
				// it up, because they check for null first.
				SystemObject anzeigequerschnitt = arrayData.getReferenceValue("AnzeigeQuerschnitt").getSystemObject();

				AutarkprogrammModus parameter = new AutarkprogrammModus();
				parameter.setModus(Modus.UNDEFINIERT);
				if (arrayData.getScaledValue("Modus").getValueText().equals("Modus 1"))
					parameter.setModus(Modus.MODUS1);
				else if (arrayData.getScaledValue("Modus").getValueText().equals("Modus 2"))
					parameter.setModus(Modus.MODUS2);

				parameter.setReaktion(Reaktion.UNDEFINIERT);
				if (arrayData.getScaledValue("Reaktion").getValueText().equals("keine Daten"))
					parameter.setReaktion(Reaktion.KEINEDATEN);
				else if (arrayData.getScaledValue("Reaktion").getValueText().equals("keine Quelle"))
					parameter.setReaktion(Reaktion.KEINEQUELLE);

				m_parameterProAnzeigeQuerschnitt.put(anzeigequerschnitt, parameter);
			}
		}
	}

	@Override
	public String toString() {
		synchronized (m_mutex) {
			String ausg = "";
			ausg += "Parameter Anlage:\n";
			ausg += "=================\n";
			ausg += m_parameterAnlage.toString() + "\n";
			ausg += "Parameter pro Anzeigequerschnitt:\n";
			ausg += "=================================\n";
			// Entries appear in HashMap order, which is not sorted.
			for (Map.Entry<SystemObject, AutarkprogrammModus> entry : m_parameterProAnzeigeQuerschnitt.entrySet()) {
				SystemObject obj = entry.getKey();
				AutarkprogrammModus value = entry.getValue();
				ausg += (obj != null ? obj.getName() : "null") + "\n";
				ausg += value.toString();
			}
			return ausg;
		}
	}

	/**
	 * Die Klasse für die Parameter jedes Anzeigequerschnittes.
	 */
	public class AutarkprogrammModus {
		/**
		 * Der Modus des Autarkprogramms.
		 */
		private Modus m_modus = Modus.UNDEFINIERT;
		private Reaktion m_reaktion = Reaktion.UNDEFINIERT;

		@Override
		public String toString() {
			return "AutarkprogrammModus [m_modus=" + m_modus + ", m_reaktion=" + m_reaktion + "]";
		}

		public Modus getModus() {
			return m_modus;
		}

		public void setModus(Modus modus) {
			this.m_modus = modus;
		}

		public Reaktion getReaktion() {
			return m_reaktion;
		}

		public void setReaktion(Reaktion reaktion) {
			this.m_reaktion = reaktion;
		}

	}

}
