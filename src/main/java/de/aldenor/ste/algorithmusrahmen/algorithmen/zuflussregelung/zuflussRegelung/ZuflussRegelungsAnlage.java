package de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.zuflussRegelung;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.SenderRole;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.NonMutableSet;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.steuerungskern.priorisierung.davKommunikation.DaVKommunikation;
import de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.zufluss.Zufluss;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * Datenkapsel fuer eine Zuflussregelungsanlage (ZRA)
 */
public class ZuflussRegelungsAnlage extends DaVKommunikation {

    /** Debugflag */
    private boolean _debug = false;

    /** ClientConnection */
    private ClientDavConnection m_connection;

    /** PID der ZRA */
    private String m_pidZRA;

    /** Liste der Zuflüsse zur ZRA */
    private List<Zufluss> m_zufluesse = new ArrayList<Zufluss>();

    /** Vorgabe an die ZRA */
    private ZuflussRegelungsAnlageBefehl m_befehlZuflussRegelungsAnlage = new ZuflussRegelungsAnlageBefehl();

    /** Eigenschaften der ZRA */
    private ZuflussRegelungsAnlageEigenschaften m_eigenschaften;

    /** PropertyChangeSupport */
    private PropertyChangeSupport m_pcs = new PropertyChangeSupport(this);

    /** ConfigurationObject */
	private ConfigurationObject m_configurationObject;

    /**
     * Konstruktor erzeugt ein neues Objekt.
     *
     * @param connection
     *            Die Verbindung zum Datenverteier
     * @param configurationObject
     *            Das Objekt seines Typs
     */
    public ZuflussRegelungsAnlage(ClientDavConnection connection,
			ConfigurationObject configurationObject) {

        // Superkonstruktor
        super(connection , configurationObject);

		// Both fields are stored before the connection check, so the getters return them even for
		// an instance built without a connection.
		m_connection = connection;
		m_configurationObject = configurationObject;

		// Ohne Verbindung abbrechen
		if (connection == null) {
			// Without a connection the PID, properties and inflows are never set, and no thread is
			// started. m_pidZRA and m_eigenschaften stay null and m_zufluesse stays empty.
			return;
		}

		// Konfigurationsobjekt pruefen
		if (configurationObject == null) {
			System.err.println("Kein Konfigurationsobjekt zu Pid " + configurationObject + " gefunden !");
			// A missing configuration object ends the whole process with exit code 1, not just
			// this instance.
			System.exit(1);
        }

		// PID setzen
		m_pidZRA = configurationObject.getPid();

        // Eigenschaften der ZRA bestimmen
		m_eigenschaften = new ZuflussRegelungsAnlageEigenschaften(connection, configurationObject);

        // Zuflüsse ermitteln
		bestimmeZufluesse();

        // Anmelden am Datenverteiler
        anmeldeDav();

    }// ZuflussRegelungsAnlage

    /**
     * Meldet sich beim Datenverteiler an
	 */
    public void anmeldeDav() {

		// Thread erstellen und starten
		ZuflussRegelungsAnlage sba = this;
		// This instance is run as the thread's Runnable. The name is the class name, so all ZRA
		// threads carry the same name.
		Thread thread = new Thread(sba);
		thread.setName(sba.getClass().getName());
		thread.start();

        // Neuer Befehl
        m_befehlZuflussRegelungsAnlage = new ZuflussRegelungsAnlageBefehl();

        // Daten direkt vom Datenverteiler lesen
		String atgs = "att.sswSbaZuflussRegelungsAnlageBefehl";
		String asp = "asp.parameterSoll";

		// Reads the current parameter value of the command once, in addition to the subscription
		// below.
		leseDatenDirektVonDaV(m_pidZRA, atgs, asp);

        // Anmelden als Drain an der ZRA
		anmeldeLeseDaV(m_pidZRA, "att.sswSbaZuflussRegelungsAnlageBefehl",
				"asp.sswSbaZraVorgabe", ReceiverRole.drain());

    }// anmeldeDav

    /**
     * Bestimmt alle Zulüsse, die zur ZRA gehören
     */
    private void bestimmeZufluesse() {

        // The set named "Zuflüsse" may be absent. Then elementMenge is null and the ZRA keeps an
        // empty inflow list.
        NonMutableSet elementMenge = getKonfigurationsObjekt().getNonMutableSet("Zuflüsse");

        // Alle Elemente zu Liste Iterieren
        if (elementMenge != null) {

            List<SystemObject> zuflussObjekte = elementMenge.getElements();

            // Alle Zuflüsse erstellen
            for (int i = 0; i < zuflussObjekte.size(); i++) {

                // Every element of the set must be a ConfigurationObject, or this cast throws
                // ClassCastException.
                ConfigurationObject zuflussKO = (ConfigurationObject) zuflussObjekte
						.get(i);

                // Zufluss ist eine Zufahrt?
                if (zuflussKO.getType().getPid().equals("typ.sswSbaZraZuflussZufahrt")) {

					// Elements of any type other than the two inflow types are skipped without a
					// message.
					if (_debug) System.out.println("ZRA " + m_pidZRA + " ZuflussZufahrt: "
                            + zuflussKO.getPid());

                    Zufluss aktuellerZufluss = new Zufluss(m_connection,
                            zuflussKO);
                    // The inflow kind is what getZufluesseZufahrt and getZufluesseParallelFahrbahn
                    // filter on.
                    aktuellerZufluss.setZuflussArt(Zufluss.ZuflussArt.Zufahrt);

                    m_zufluesse.add(aktuellerZufluss);

                }

                // Zufluss ist eine Parallel-Fahrbahn?
                if (zuflussKO.getType().getPid().equals("typ.sswSbaZraZuflussParallelFahrbahn")) {

					if (_debug) System.out.println("ZRA " + m_pidZRA
                            + " ZuflussParallelFahrbahn: " + zuflussKO.getPid());

                    Zufluss aktuellerZufluss = new Zufluss(m_connection,
                            zuflussKO);
                    aktuellerZufluss.setZuflussArt(Zufluss.ZuflussArt.Parallel);

                    m_zufluesse.add(aktuellerZufluss);

                }

            }// for

        }// if

    }// bestimmeZufluesse

    /**
     * Wenn neue Daten eintreffen...
	 *
	 * @param resultate
	 *            Die Daten
     */
	@Override
    public void auswerteAttributgruppen(ResultData[] resultate) {

		for (ResultData result : resultate) {

            // AttributGruppe auslesen
			AttributeGroup atg = result.getDataDescription().getAttributeGroup();

			// If the command was set to null through the setter, command results are neither
			// evaluated nor forwarded.
			if ((atg.getPid().equals("att.sswSbaZuflussRegelungsAnlageBefehl")) && (m_befehlZuflussRegelungsAnlage != null)) {

                // Befehl verarbeiten
				m_befehlZuflussRegelungsAnlage.auswerteAttributgruppe(result);

				Aspect asp = result.getDataDescription().getAspect();

				// Listeners are notified only for aspect "asp.sswSbaZraVorgabe". Other aspects update
				// the command without notifying.
				if (asp.getPid().equals("asp.sswSbaZraVorgabe")) {
					benachrichtigeListener();
				}

                // Senden als Source
                sendResultData(result, "asp.sswSbaZraVorgabeZustand",
                        SenderRole.source());

                // Senden als reiner Sender
                sendResultData(result, "asp.parameterVorgabe", SenderRole
                        .sender());

            }// if

        }// for

    }// auswerteAttributgruppen

    /**
     * Gibt String-Repräsentation der ZRA zurück
	 *
	 * @return String
     */
    @Override
	public String toString() {

		// getEigenschaften() is null when the instance was built without a connection.
		String repraesentation = "";

        // Aktuelle ZRA
		repraesentation += "Zuflussregelungsanlage: " + m_pidZRA + "\n";

        // Eigenschaften
        repraesentation += getEigenschaften().toString() + "\n";

        // Zuflüsse (Zufahrt)
		repraesentation += "Zuflüsse (Zufahrt):\n";

        // Keine Zuflüsse vorhanden?
        if (m_zufluesse.size() == 0) {

			repraesentation += " --- \n";

        } else {

            // Alle Zuflüsse der ZRA
            for (Zufluss zaehlanlage : m_zufluesse) {

				// Lists every entry of m_zufluesse, of either kind, under the same heading.
				repraesentation += zaehlanlage.toString() + "\n";

            }
		}
        return repraesentation;

    }// toString

    /**
     * Gibt die Zuflüsse vom Typ Zufahrt zurück
	 *
	 * @return Zufahrtzuflüsse
     */
    public List<Zufluss> getZufluesseZufahrt() {

		// A new list is built on each call, so changing it does not change m_zufluesse.
		List<Zufluss> zuflussListe = new ArrayList<Zufluss>();

        for (Zufluss zufluss : m_zufluesse) {

            if (zufluss.getZuflussArt() == Zufluss.ZuflussArt.Zufahrt) {

				zuflussListe.add(zufluss);

            }

        }// for

		return zuflussListe;

    }// getZufluesseZufahrt

    /**
     * Gibt die Zuflüsse vom Typ Parallelfahrbahn zurück
	 *
	 * @return Parallelzuflüsse
     */
    public List<Zufluss> getZufluesseParallelFahrbahn() {

		List<Zufluss> zuflussListe = new ArrayList<Zufluss>();

        for (Zufluss zufluss : m_zufluesse) {

            if (zufluss.getZuflussArt() == Zufluss.ZuflussArt.Parallel) {

				zuflussListe.add(zufluss);

            }

        }// for

		return zuflussListe;

    }// getZufluesseParallelFahrbahn

    /**
     * Methoden für Listeneigenschaften
	 *
	 * @param listener
	 *            PropertyChangeListener
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {

        // The listener is notified by benachrichtigeListener under property name "Aktualisierung".
        this.m_pcs.addPropertyChangeListener(listener);

    }

    /**
     * Methoden für Listeneigenschaften
	 *
	 * @param listener
	 *            Zu löschender Listener
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        this.m_pcs.removePropertyChangeListener(listener);
    }

    /**
     * Benachrichtigt alle Listener über veränderte Daten
     */
    private void benachrichtigeListener() {
		// With old and new value both null, PropertyChangeSupport never treats them as equal, so
		// every call fires the event.
		this.m_pcs.firePropertyChange("Aktualisierung", null, null);
	}

    /**
     * Getter-Methode für die Pid des Algorithmenobjektes.
	 *
	 * @return Objekt-Pid
     */
    public String getPidZRA() {
        return m_pidZRA;
    }

    /**
     * Setter-Methode für die Pid des Algorithmenobjektes.
	 *
	 * @param pidZRA
	 *            Objekt-Pid
     */
    public void setPidZRA(String pidZRA) {
        m_pidZRA = pidZRA;
    }

    /**
     * Getter-Methode für die Zuflüsse.
	 *
	 * @return Zufluss-Liste
     */
    public List<Zufluss> getZufluesse() {
        // Returns the internal list itself, so changes by the caller alter this ZRA's inflows.
        return m_zufluesse;
    }

    /**
     * Setter-Methode für die Zuflüsse.
	 *
	 * @param zufluesse
	 *            Zufluss-Liste
     */
    public void setZufluesse(List<Zufluss> zufluesse) {
        // Takes over the reference without copying. The kind filters then work on the caller's
        // list.
        m_zufluesse = zufluesse;
    }

    /**
     * Getter-Methode für den Befehl an die ZRA.
	 *
	 * @return Befehl
     */
    public ZuflussRegelungsAnlageBefehl getBefehlZuflussRegelungsAnlage() {
        return m_befehlZuflussRegelungsAnlage;
    }

    /**
     * Setter-Methode für den Befehl an die ZRA.
	 *
	 * @param befehlZuflussRegelungsAnlage
	 *            Befehl
     */
    public void setBefehlZuflussRegelungsAnlage(ZuflussRegelungsAnlageBefehl befehlZuflussRegelungsAnlage) {
        // Passing null here disables evaluation and forwarding of incoming command results.
        m_befehlZuflussRegelungsAnlage = befehlZuflussRegelungsAnlage;
    }

    /**
     * Getter-Methode für die Eigenschaften der ZRA.
	 *
	 * @return Eigenschaften
     */
    public ZuflussRegelungsAnlageEigenschaften getEigenschaften() {
        return m_eigenschaften;
    }

    /**
     * Setter-Methode für die Eigenschaften der ZRA.
	 *
	 * @param eigenschaften
	 *            Eigenschaften
     */
    public void setEigenschaften(ZuflussRegelungsAnlageEigenschaften eigenschaften) {
        m_eigenschaften = eigenschaften;
    }

	/**
	 * Methode stellt das Konfigurationsobjekt der ZRA bereit.
	 *
	 * @return Systemobjekt der ZRA
	 */
	public ConfigurationObject getConfigurationObject(){
		return m_configurationObject;
	}

	/**
	 * Methode um das Konfigurationsobjekt der ZRA zu setzen.
	 *
	 * @param configurationObject
	 *            ConfigurationObject der ZRA
	 */
	public void setConfigurationObject(ConfigurationObject configurationObject){
		m_configurationObject = configurationObject;
	}

}// ZuflussRegelungsAnlage
