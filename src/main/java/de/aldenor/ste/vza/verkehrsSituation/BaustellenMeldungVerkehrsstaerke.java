package de.aldenor.ste.vza.verkehrsSituation;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataNotSubscribedException;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.DynamicObject;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.vza.lib.Baustelle;
import de.aldenor.sys.funclib.debug.Debug;
import de.aldenor.sys.funclib.operatingMessage.MessageCauser;
import de.aldenor.sys.funclib.operatingMessage.MessageGrade;
import de.aldenor.sys.funclib.operatingMessage.MessageSender;
import de.aldenor.sys.funclib.operatingMessage.MessageState;
import de.aldenor.sys.funclib.operatingMessage.MessageType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Per-lane traffic-volume check for one cross section. Only lanes on the construction site's
 * closed list produce messages; each lane's state in m_meldungsStatus decides whether a new,
 * change or good message is sent.
 */
public class BaustellenMeldungVerkehrsstaerke implements ClientReceiverInterface, IBaustelle {

	/**
	 * Debug Logger
	 */
	private static Debug m_debug;

	/**
	 * Verbindungsinformationen
	 */
	private static ClientDavConnection m_connection;

	/**
	 * Datenmodell
	 */
	private DataModel m_dataModel;

	/**
	 * Verkehrsstärke (Fahrzeuge pro min) ab der eine Meldung erzeugt werden
	 * soll wird mit Wert 3 vorbelegt der Wert wird vom Parameter
	 * 'nbaParameterBaustellenMeldung' überschrieben
	 */
	private int m_verkehrsStärkeMax = 3;

	/**
	 * Messquerschnitt
	 */
	private SystemObject m_objekt;

	/**
	 * NBA global
	 */
	private SystemObject m_nbaGlobal;

	/**
	 * Baustelle
	 */
	private DynamicObject m_baustelle;

	/**
	 * Eine Liste an der die ankommenden Daten gepuffert werden
	 */
	private Vector<ResultData> m_datenInput;

	/**
	 * Liste der Fahrstreifen
	 */
	private List<SystemObject> m_fahrStreifen = new ArrayList<SystemObject>();

	/**
	 * Liste an Attributgruppen und Aspekten für die in ein Objekt angemeldet
	 * werden muss
	 */
	private final String m_atgAspFs[][] = new String[][] {
			{ "atg.verkehrsDatenKurzZeitIntervall",
					"asp.messWertErsetzung" } // Daten des Messintervalls

	};

	/**
	 * Subscribed on the nbaGlobal object for every instance, even virtual cross sections, so the
	 * threshold can always be updated.
	 */
	private final String m_atgAspNbaGlobal[][] = new String[][] {
			{ "atg.nbaParameterBaustellenMeldung",
				"asp.parameterSoll" } // Parameter für die Meldungsausgabe

	};

	/**
	 * Synchronisationsobjekt für die Liste an gesperrten Fahrstreifen
	 */
	private Object m_syncListeFsGesperrt = new Object();

	/**
	 * Liste an gesperrten Fahrstreifen
	 */
	private List<String> m_listeGesperrteFahrstreifen;

	/**
	 * Daten von den Fahrstreifen, deren Daten ausgewertet werden sollen
	 */
	private ResultData m_fahrstreifenDaten;

	/**
	 * Speicher je Fahrstreifen, ob keine Meldung aktiv ist (true) oder eine
	 * Meldung abgesetzt wurde (false)
	 */
	private HashMap<String, Boolean> m_meldungsStatus = new HashMap<String, Boolean>();

	/**
	 * Der Thread im dem die Verarbeitung stattfindet
	 */
	private Thread m_updateVerarbeitenThread = null;

	/**
	 * Wenn false werden die Threads beendet
	 */
	private boolean m_threadRun = false;

	/**
	 * Konstruktor
	 * 
	 * @param objekt
	 *            Objekt für das die Meldungen erzeugt werden
	 * @param nbaGlobal
	 *            Objekt zum auslesen der Parameter die dieses Modul betreffen
	 */
	public BaustellenMeldungVerkehrsstaerke(
			final SystemObject objekt,
			final SystemObject nbaGlobal,
			final int i) {
		// m_connection and m_debug are static, so every instance overwrites them with the same
		// shared values.
		m_connection = VerkehrsSituation.get_connection();
		m_dataModel = m_connection.getDataModel();

		m_debug = Debug.getLogger();

		// Die MessageSender müssen unbedingt mit dem Applikationsnamen
		// initialisiert werden !
		MessageSender.getInstance().setApplicationLabel("VerkehrsSituation");

		m_datenInput = new Vector<ResultData>();
		m_objekt = objekt;
		m_nbaGlobal = nbaGlobal;

		// Thread zum Empfang der Daten starten
		this.threadStarten(m_objekt);

		// Parameter anmelden
		this.empfängerAnmeldenObjekt(this, m_nbaGlobal,
				m_atgAspNbaGlobal[0][0], m_atgAspNbaGlobal[0][1]);

		// Virtual cross sections have no lanes, so they get no lane subscriptions and
		// fsDatenAuswerten is never reached for them.
		if (VerkehrsSituation.getObjekteMessQuerschnitteVirtuell().contains(
				m_objekt)) {
			m_debug.config(m_objekt.getPid()
					+ " Virtueller Messquerschnitt, keine Bestimmung von Fahrstreifen möglich!");
			System.out
					.println(m_objekt.getPid()
							+ " Virtueller Messquerschnitt, keine Bestimmung von Fahrstreifen möglich!");
		} else {
			// Bestimme für diesen Messquerschnitt die Fahrstreifen
			this.bestimmeFahrstreifen(m_objekt);

			// Anmelden für Daten der Fahrstreifen
			this.objekteFahrStreifenAnmelden(m_fahrStreifen);
		}
	}

	/**
	 * The delegated constructor has already started the thread and made the subscriptions before
	 * the closed-lane list and m_baustelle are assigned here.
	 */
	public BaustellenMeldungVerkehrsstaerke(
			final SystemObject objekt,
			final SystemObject nbaGlobal,
			final Baustelle baustelle) {
		this(objekt, nbaGlobal, 0);
		if (baustelle != null) {
			m_baustelle = baustelle.getObjekt();

			synchronized (m_syncListeFsGesperrt) {
				m_listeGesperrteFahrstreifen = baustelle
						.getListeGesperrteFahrstreifen();
			}
			// Registers for list changes, which arrive in updateBaustelleListeGesperrteFahrstreifen.
			baustelle.addListener(this);
		}
	}

	/**
	 * Verarbeitung ankommender Daten
	 */
	private final class UpdateVerarbeitenThread implements Runnable {

		/**
		 * Konstruktor
		 */
		public UpdateVerarbeitenThread() {

		}

		@Override
		public void run() {
			// Waits while the queue is empty and drains it when woken. After wait() it always
			// tries to process, and updateVerarbeiten returns at once if the wake-up found nothing
			// queued.
			do {

				boolean verarbeiten = false;
				synchronized (m_datenInput) {
					// The flag is checked under the queue lock, so the notifyAll in threadBeenden
					// cannot be missed between this check and wait().
					if (m_threadRun == false) {
						break;
					}

					if (m_datenInput.size() < 1) {
						try {
							m_datenInput.wait();
							verarbeiten = true;
						} catch (InterruptedException e) {
							m_debug.error(e + "");
						}
					} else {
						verarbeiten = true;
					}
				}
				if (verarbeiten) {
					updateVerarbeiten();
				}

				// Thread kurz pausieren
				try {
					// The pause lets several updates pile up, so they are handled as one batch.
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			} while (true);
			m_debug.fine(m_objekt.getPid()
					+ " BaustellenmeldungVerkehrssärke UpdateThread beendet");
		}
	}

	/**
	 * Verarbeiten von ankommenden Daten
	 */
	private void updateVerarbeiten() {
		// Solange noch Daten in der Liste stehen
		while (true) {

			ResultData data = null;
			// Die erste Daten auslesen und den Speicher löschen
			synchronized (m_datenInput) {
				if (m_datenInput.size() > 0) {
					// Removal from the head keeps arrival order, so a newer parameter value is
					// applied after an older one.
					data = m_datenInput.remove(0);
				}
			}
			if (data == null) {
				return;
			}
			// wenn es sich um Daten von dem Fahrstreifen handelt
			if (data.getDataDescription().getAttributeGroup().equals(
					m_dataModel
							.getAttributeGroup("atg.verkehrsDatenKurzZeitIntervall"))) {
				// Kept so a later change of the closed-lane list can re-evaluate the latest lane
				// record.
				synchronized (this) {
					m_fahrstreifenDaten = data;
					this.fsDatenAuswerten(data);
				}
			}
			// wenn es sich um Parameter der Verkehrsstärke handelt
			if (data.getDataDescription().getAttributeGroup().equals(
					m_dataModel
							.getAttributeGroup("atg.nbaParameterBaustellenMeldung"))) {
				Data daten = data.getData();
				if (daten != null) {
					// Replaces the default of 3. intValue() drops any fraction of the scaled
					// parameter.
					m_verkehrsStärkeMax = daten.getScaledValue(
							"MaxVerkehrsStärkeGesperrteFahrStreifen")
							.intValue();
				}
			}
		}
	}

	/**
	 * Bestimme die Fahrstreifen für einen Messquerschnitt
	 * 
	 * @param objekt
	 *            System-Objekt vom Messquerschnitt
	 */
	private void bestimmeFahrstreifen(final SystemObject objekt) {

		// Alle Systemobjekte als Konfigurationsobjekte
		final ConfigurationObject konfigObjekt = (ConfigurationObject) objekt;

		// A null objekt casts to null, so nothing is added.
		if (konfigObjekt == null) {
			return;
		}

		// Hole mir alle Objekte einer ObjektMenge
		final List<SystemObject> elements = konfigObjekt.getNonMutableSet(
				"FahrStreifen").getElements();

		// contains() keeps each lane only once, even when the set lists it twice.
		for (int i = 0; i < elements.size(); i++) {
			SystemObject fahrStreifen = elements.get(i);

			System.out.println("MQ " + konfigObjekt.getPid() + " FS "
					+ fahrStreifen.getPid());

			// Wenn der Fahrstreifen noch nicht in der Liste enthalten ist.
			if (!m_fahrStreifen.contains(fahrStreifen)) {
				m_fahrStreifen.add(fahrStreifen);
			}

		}

	}

	/**
	 * Anmelden an die Fahrstreifen
	 */
	private void objekteFahrStreifenAnmelden(final List<SystemObject> list) {
		m_debug.fine("Empfänger FahrStreifen Anmelden");

		if (list == null) {
			return;
		}

		for (int i = 0; i < list.size(); i++) {
			SystemObject objekt = list.get(i);
			for (int j = 0; j < m_atgAspFs.length; j++) {
				// Sets the status before subscribing, so the first record for a lane finds its
				// key. fsDatenAuswerten unboxes get(pid) and needs the key to exist.
				m_meldungsStatus.put(objekt.getPid(), new Boolean(true));
				// The result is ignored; a failed subscription is only logged.
				if (this.empfängerAnmeldenObjekt(this, objekt,
						m_atgAspFs[j][0], m_atgAspFs[j][1])) {
				}
			}
		}
	}

	/**
	 * Abmelden an den Fahrstreifen
	 */
	private void objekteFahrStreifenAbmelden(final List<SystemObject> list) {
		m_debug.finer("Empfänger FahrStreifen Anmelden");

		if (list == null) {
			return;
		}

		for (int i = 0; i < list.size(); i++) {
			SystemObject objekt = list.get(i);
			for (int j = 0; j < m_atgAspFs.length; j++) {
				if (this.empfängerAbmeldenObjekt(this, objekt,
						m_atgAspFs[j][0], m_atgAspFs[j][1])) {
				}
			}
		}

	}

	/**
	 * Anmeldungsmethode für ein Objekt
	 * 
	 * @param empfaenger
	 *            Objekt, das empfangen soll
	 * @param objekt
	 *            Objekt an das Empfangen angemeldet werden soll.
	 * @param atgName
	 *            Name der Attributgruppe an die angemeldet werden soll
	 * @param aspName
	 *            Name des Aspektes an den angemeldet werden soll
	 */
	private boolean empfängerAnmeldenObjekt(
			final ClientReceiverInterface empfaenger,
			final SystemObject objekt,
			final String atgName,
			final String aspName) {
		boolean erfolgreich = false;

		m_debug.fine("DatenAnmeldenObjekt " + atgName + " " + aspName
				+ " für " + objekt);

		Aspect as;
		AttributeGroup ag;
		DataDescription attrBeschreibung;

		// Anmelden der Attributgruppe an ein Objekt
		try {
			ag = m_dataModel.getAttributeGroup(atgName);
			as = m_dataModel.getAspect(aspName);
			attrBeschreibung = new DataDescription(ag, as);
			m_connection.subscribeReceiver(empfaenger, objekt,
					attrBeschreibung, ReceiveOptions.normal(),
					ReceiverRole.receiver());

			erfolgreich = true;

		} catch (DataNotSubscribedException err) {
			m_debug.error("Daten nicht zum Empfangen angemeldet "
					+ err.getMessage());
		}

		return erfolgreich;

	}

	/**
	 * Abmeldungsmethode für ein Objekt
	 * 
	 * @param empfaenger
	 *            Objekt, das empfangen hat
	 * @param objekt
	 *            Objekt von dem der Empfang abgemeldet werden soll.
	 * @param atgName
	 *            Name der Attributgruppe von der abgemeldet werden soll
	 * @param aspName
	 *            Name des Aspektes von dem abgemeldet werden soll
	 */
	private boolean empfängerAbmeldenObjekt(
			final ClientReceiverInterface empfaenger,
			final SystemObject objekt,
			final String atgName,
			final String aspName) {
		boolean erfolgreich = false;

		m_debug.fine("DatenAbmeldenObjekt " + atgName + " " + aspName
				+ " für " + objekt);

		Aspect as;
		AttributeGroup ag;
		DataDescription attrBeschreibung;

		// Abmelden der Attributgruppe von einem Objekt
		try {
			ag = m_dataModel.getAttributeGroup(atgName);
			as = m_dataModel.getAspect(aspName);
			attrBeschreibung = new DataDescription(ag, as);
			m_connection.unsubscribeReceiver(empfaenger, objekt,
					attrBeschreibung);

			erfolgreich = true;

		} catch (DataNotSubscribedException err) {
			m_debug.error("Daten nicht abgemeldet " + err.getMessage());
		}

		return erfolgreich;

	}

	/**
	 * Auswerten von Verkehrsstärken des Fahrstreifens
	 * 
	 * @param data
	 *            Daten des Fahrstreifens
	 */
	private void fsDatenAuswerten(final ResultData data) {
		if (data != null) {
			Data daten = data.getData();
			if (daten == null) {
				return;
			}
			MessageState state = null;

			/**
			 * Liste für gesperrte Fahrstreifen
			 */
			List<String> m_listeGesperrteFahrstreifen;
			// Reads the reference under the lock, so a concurrent list replacement cannot change
			// it during this evaluation. The list itself is not copied.
			synchronized (m_syncListeFsGesperrt) {
				m_listeGesperrteFahrstreifen = this.m_listeGesperrteFahrstreifen;
			}
			if (m_listeGesperrteFahrstreifen == null) {
				return;
			}

			String engstelleText = "";
			// engstelleText is also the message identifier and stays empty without a Baustelle
			// object.
			if (m_baustelle != null) {
				engstelleText = "Engstelle: " + m_baustelle.getName();
			}

			String lage = "";

			// Hole mir das Messstellenobjekt der Daten und prüfe, ob der
			// Fahrstreifen gesperrt ist.
			// Nur für gesperrte Fahrstreifen sollen Meldungen erzeugt
			// werden.
			ConfigurationObject messStelle = (ConfigurationObject) data
					.getObject();
			if (messStelle != null) {
				Data daten2 = messStelle.getConfigurationData(m_dataModel
						.getAttributeGroup("atg.fahrStreifen"));
				if (daten2 != null) {
					lage = daten2.getTextValue("Lage").getValueText();
					// Lanes are matched by their "Lage" text against the closed-lane strings. An
					// open lane never gets a traffic check; it only gets one good message if a
					// message was still active.
					if (!m_listeGesperrteFahrstreifen.contains(lage)) {
						// Da der Fahrstreifen offen ist, soll eine
						// Gutmeldung verschickt werden, wenn vorher
						// eine Meldung abgesetzt wurde.
						if (!m_meldungsStatus.get(data.getObject().getPid())
								.booleanValue()) {
							// Gutmeldung
							m_meldungsStatus.put(data.getObject().getPid(),
									new Boolean(true));
							state = MessageState.GOOD_MESSAGE;
							MessageSender.getInstance().sendMessage(
									engstelleText, // Identifier
									MessageType.APPLICATION_DOMAIN, // Meldungstyp
									" ", // Meldungstypzusatz
									MessageGrade.INFORMATION, // Meldungsklasse
									data.getObject(), // betroffenes
														// Systemobjekt
									state, // Meldungszustand
									new MessageCauser(null, "", ""), // Quellsystem
									"Fahrstreifen " + lage + "(Meßstelle "
											+ data.getObject().getName()
											+ ") der Baustelle '"
											+ m_baustelle.getName()
											+ "' nicht mehr gesperrt" // Meldungstext
									);
						}
						// Open lanes stop here, so the volume below is evaluated only for closed
						// lanes or when the lane configuration is missing.
						return;
					}
				}
			}
			// Hole den Wert für die Verkehrsstärke
			if (daten.getItem("qKfz").getScaledValue("Wert").isNumber()) {
				float verkehrsstaerke = daten.getItem("qKfz")
						.getUnscaledValue("Wert").floatValue();
				// Integer division of the interval in seconds gives whole minutes. With T = 300 s
				// and qKfz 300 the volume is 300 / 5 = 60. With T = 90 s it is divided by 1. With
				// T below 60 s the quotient is 0 and the value is used undivided.
				float sekunden = (float) ((daten.getTimeValue("T").getSeconds()) / 60);
				if (sekunden != 0) {
					verkehrsstaerke = verkehrsstaerke / sekunden;
				}

				// Wenn die Verkehrsstärke den zulässigen Wert übersteigt
				if ((int) verkehrsstaerke > m_verkehrsStärkeMax) {
					System.out
							.println("Betriebsmeldung Verkehrsstärke senden MQ: "
									+ m_objekt.getName()
									+ " FS: "
									+ data.getObject().getName()
									+ " qKfz "
									+ (int) verkehrsstaerke);
					// Meldung gilt zunächst als Änderung
					state = MessageState.CHANGE_MESSAGE;
					// Falls nicht schon vorher eine Meldung abgesetzt
					// wurde, setze die Meldung auf neu
					if (m_meldungsStatus.get(data.getObject().getPid())
							.booleanValue()) {
						m_meldungsStatus.put(data.getObject().getPid(),
								new Boolean(false));
						// Only the first exceedance sets the lane to "message active" and sends
						// NEW. Each later interval above the limit sends CHANGE.
						state = MessageState.NEW_MESSAGE;
					}

					MessageSender.getInstance().sendMessage(
							engstelleText, // Identifier
							MessageType.APPLICATION_DOMAIN, // Meldungstyp
							" ", // Meldungstypzusatz
							MessageGrade.INFORMATION, // Meldungsklasse
							data.getObject(), // betroffenes
												// Systemobjekt
							state, // Meldungszustand
							new MessageCauser(null, "", ""), // Quellsystem
							"Auf dem gesperrten Fahrstreifen " + lage
									+ " (Meßstelle "
									+ data.getObject().getName()
									+ ") der Baustelle '"
									+ m_baustelle.getName()
									+ "' übersteigt die Verkehrsstärke"
									+ " mit "
									+ (int) verkehrsstaerke
									+ " Fz/min den zulässigen Wert von "
									+ m_verkehrsStärkeMax + " Fz/min" // Meldungstext
					);

				} else { // Wenn Verkehrsstärke im zulässigen Bereich liegt
					// und vorher eine Fehlermeldung abgesetzt wurde.
					if (!m_meldungsStatus.get(data.getObject().getPid())
							.booleanValue()) {
						// Sent only once after an active message; further intervals within the
						// limit send nothing.
						m_meldungsStatus.put(data.getObject().getPid(),
								new Boolean(true));
						state = MessageState.GOOD_MESSAGE;
						MessageSender.getInstance().sendMessage(
								engstelleText, // Identifier
								MessageType.APPLICATION_DOMAIN, // Meldungstyp
								" ", // Meldungstypzusatz
								MessageGrade.INFORMATION, // Meldungsklasse
								data.getObject(), // betroffenes
													// Systemobjekt
								state, // Meldungszustand
								new MessageCauser(null, "", ""), // Quellsystem
								"Auf dem gesperrten Fahrstreifen " + lage
										+ " (Meßstelle "
										+ data.getObject().getName()
										+ ") der Baustelle '"
										+ m_baustelle.getName()
										+ "' unterschreitet die Verkehrsstärke"
										+ " mit " + (int) verkehrsstaerke
										+ " Fz/min den zulässigen Wert von "
										+ m_verkehrsStärkeMax + " Fz/min"); // Meldungstext

					}
				}
			}
		}
	}

	/**
	 * Abmelde Prozedur
	 */
	public void datenAbmelden() {
		this.objekteFahrStreifenAbmelden(m_fahrStreifen);
		this.empfängerAbmeldenObjekt(this, m_nbaGlobal,
				m_atgAspNbaGlobal[0][0], m_atgAspNbaGlobal[0][1]);
	}

	/**
	 * Zum Empfangen ankommender Daten
	 * 
	 * @param daten
	 *            die empfangen wurden
	 */
	@Override
	public void update(ResultData[] daten) {

		// Each record is queued separately and the worker is woken for each one.
		for (int i = 0; i < daten.length; i++) {
			ResultData data = daten[i];

			synchronized (m_datenInput) {
				// Die Daten anfügen
				m_datenInput.add(data);

				// Den Thread zum Verarbeiten wecken
				m_datenInput.notifyAll();
			}
		}
	}

	/**
	 * Eigenen Thread starten in dem die Methode "update" abgearbeitet wird.
	 * 
	 * @param objekt
	 *            Objekt für das der Thread erzeugt wird
	 */
	private void threadStarten(final SystemObject objekt) {
		try {
			// If creating or starting the thread fails, only the stack trace is printed and no
			// queued data is ever processed.
			m_updateVerarbeitenThread = new Thread(
					new BaustellenMeldungVerkehrsstaerke.UpdateVerarbeitenThread());
			m_updateVerarbeitenThread.setName(getClass().getName() + " "
					+ objekt.getName());

			// Flag vor dem Start setzen, damit der Thread nicht sofort endet
			m_threadRun = true;
			m_updateVerarbeitenThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Thread beenden
	 */
	public void threadBeenden() {
		// Only the flag and a wake-up: the worker finishes its current batch and sleep before it
		// sees the flag and ends. Subscriptions stay until datenAbmelden.
		if (m_threadRun) {
			m_threadRun = false;
			synchronized (m_datenInput) {
				m_datenInput.notifyAll();
			}
		}
	}

	@Override
	public void updateBaustelleAnzahlGesperrteFahrstreifen(int anzahl) {
		// wird hier nicht benötigt
	}

	@Override
	public void updateBaustelleListeGesperrteFahrstreifen(
			List<String> liste) {
		synchronized (m_syncListeFsGesperrt) {
			m_listeGesperrteFahrstreifen = liste;
		}
		// Runs on the caller's thread, not the worker. It re-checks only the last record received
		// from any lane, so it does nothing if no lane data has arrived yet.
		synchronized (this) {
			this.fsDatenAuswerten(m_fahrstreifenDaten);
		}
	}
}
