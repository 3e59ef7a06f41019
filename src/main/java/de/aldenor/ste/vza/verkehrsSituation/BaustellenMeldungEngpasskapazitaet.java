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
import de.aldenor.ste.vza.lib.MessQuerschnitt;
import de.aldenor.sys.funclib.debug.Debug;
import de.aldenor.sys.funclib.operatingMessage.MessageCauser;
import de.aldenor.sys.funclib.operatingMessage.MessageGrade;
import de.aldenor.sys.funclib.operatingMessage.MessageSender;
import de.aldenor.sys.funclib.operatingMessage.MessageState;
import de.aldenor.sys.funclib.operatingMessage.MessageType;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Watches one measurement cross-section and sends an operating message when traffic volume exceeds
 * the bottleneck capacity times a factor. It sends a resolving message once the volume drops back.
 * Incoming data is queued by update() and evaluated in a separate worker thread.
 */
public class BaustellenMeldungEngpasskapazitaet implements ClientReceiverInterface, IBaustelle {

	/**
	 * Static, so each new instance overwrites it for all instances.
	 */
	private static Debug                       m_debug;

	private static ClientDavConnection         m_connection;

	private DataModel                          m_dataModel;

	/**
	 * Objekt, für das Meldungen des Typs Engpass erzeugt werden
	 */
	private SystemObject                       m_objekt;

	private SystemObject                       m_nbaGlobal;

	private String                             m_pidBaustelle;

	private DynamicObject                      m_baustelle;

	/**
	 * Hält die SystemObjekte der NBA-Objekte zu den Messquerschnitten
	 */
	private List<SystemObject>                 m_objekteNba       = new ArrayList<SystemObject>();

	private Vector<ResultData>                 m_datenInput;

	/**
	 * Pairs of attribute group and aspect subscribed on the monitored object.
	 */
	private final String[][]                   m_atgAspMq         = {
			{
				"atg.verkehrsDatenKurzZeitMq", "asp.analyse"
			}                                                    };

	private final String[][]                   m_atgAspNbaMq         = {
			{
				"atg.nbaFundamentaldiagrammAuswahl", "asp.parameterSoll"
			}                                                    };

	/**
	 * Index 0 holds the site-message parameters and index 1 the fundamental diagram. The
	 * constructor and datenAbmelden rely on this order.
	 */
	private final String[][]                   m_atgAspNbaGlobal  = {
			{
				"atg.nbaParameterBaustellenMeldung", "asp.parameterSoll"
			},{
				"atg.nbaFundamentaldiagramm", "asp.parameterSoll"
			}                                                    };

	/**
	 * Guards m_anzahlFsGesperrt, which is written by constructors and the listener and read by the
	 * worker.
	 */
	private Object                             m_syncAnzahlFsGesperrt     	= new Object();

	/**
	 * Kapazität des Engpasses in Fahrzeugen pro Stunde
	 */
	private int m_engpassKapazität = -1;

	/**
	 *  Faktor bei dessen Überschreiten der Engpass gemeldet wird
	 */
	private float               m_faktorEngpassKapazität = (float) 1.2;

	/**
	 * Die Anzahl an gesperrten Fahrstreifen innerhalb der Baustelle. 
	 */
	private int 				  m_anzahlFsGesperrt;

	private Thread   m_updateVerarbeitenThread;

	/**
	 * Wird benutzt um festzustellen, ob der Updat Thread noch
	 * laufen muss. Damit man ihn für eine ehemalige Baustelle beenden kann.
	 */
	private boolean              m_threadRun;

	/**
	 * Last data received. It is also read from the listener callback.
	 */
	private ResultData         m_fundamentaldiagramm = null;
	
	private ResultData         m_verkehrsDatenMq = null;

	/**
	 * True means the next exceedance opens a new message.
	 */
	private boolean             m_versandNeueMeldung   = true;

	/**
	 * Lane count of m_objekt, 0 if it is not a measurement cross-section.
	 */
	private int                 m_anzahlFahrstreifen;

	/**
	 * 
	 * @param objekt Objekt, für das Engpassmeldungen erzeugt werden
	 * @param messQuerschnitte Messquerschnitte der Baustelle
	 */
	public BaustellenMeldungEngpasskapazitaet(final SystemObject objekt,
			final Vector<MessQuerschnitt> messQuerschnitte, final SystemObject nbaGlobal,
			final int anzahlGesperrteFahrstreifen) {
		m_connection = VerkehrsSituation.get_connection();
		m_dataModel = m_connection.getDataModel();
		m_debug = Debug.getLogger();

		// Sets the label on the shared sender, once per instance.
		MessageSender.getInstance().setApplicationLabel("VerkehrsSituation");

		// Must exist before the thread starts and before any subscription, because both
		// synchronize on it.
		m_datenInput = new Vector<ResultData>();

		m_objekt = objekt;
		
		m_nbaGlobal = nbaGlobal;
		
		synchronized (m_syncAnzahlFsGesperrt) {
			this.m_anzahlFsGesperrt = anzahlGesperrteFahrstreifen;
		}

		// Determined before the thread starts and data is subscribed, since the capacity
		// calculation reads it.
		m_anzahlFahrstreifen = bestimmeAnzahlFahrstreifen(m_objekt);

		// Empfangsthread für Messwerte erzeugen
		threadStarten(objekt);

		objektMessQuerschnittAnmelden(m_objekt);
		
		// Without a list of cross-sections, the NBA object of the monitored object itself is used.
		if (messQuerschnitte == null) {
			m_objekteNba.add(VerkehrsSituation.getObjektNbaMq(m_objekt.getPid()));
		} else {
			for (int i = 0; i < messQuerschnitte.size(); ++i) {
				final SystemObject messQuerschnitt = messQuerschnitte.get(i).getMessQuerschnitt();
				if (!(messQuerschnitt == null)) {
					m_objekteNba.add(VerkehrsSituation.getObjektNbaMq(messQuerschnitt.getPid()));
				}
			}
		}
		// Daten anmelden mit denen die Kapazität des Engpasses bestimmt wird

		// Auf global fixierte Parameter im NBA anmelden
		// Parameter für Baustellenmeldungen
		empfängerAnmeldenObjekt(this, m_nbaGlobal, m_atgAspNbaGlobal[0][0],
				m_atgAspNbaGlobal[0][1]);
		// Fundamentaldiagramm. Enthält max Kapazitätswerte
		empfängerAnmeldenObjekt(this, m_nbaGlobal, m_atgAspNbaGlobal[1][0],
				m_atgAspNbaGlobal[1][1]);
	}

	/**
	 * Startet den Empfangs Thread um Daten für das Objekt zu verarbeiten
	 * @param objekt Objekt für das der Thread benötigt wird
	 */
	private void threadStarten(final SystemObject objekt) {
		try {
			m_threadRun = true;
			m_updateVerarbeitenThread = new Thread(new UpdateVerarbeitenThread());
			m_updateVerarbeitenThread.setName(getClass().getName() + " "
					+ objekt.getName());
			m_updateVerarbeitenThread.start();
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Beendet den Thread, der die messwerte verarbeitet
	 */
	public void threadBeenden() {
		// The flag is cleared first, then the waiting thread is woken under the lock. It then
		// leaves its loop after finishing the current batch.
		if (m_threadRun) {
			// Thread beenden
			m_threadRun = false;

			synchronized (m_datenInput) {
				// Thread wecken, damit er sich beenden kann
				m_datenInput.notifyAll();
			}
		}
	}

	public BaustellenMeldungEngpasskapazitaet(final SystemObject objekt,
			final Vector<MessQuerschnitt> messQuerschnitte, final SystemObject nbaGlobal,
			final Baustelle baustelle) {
		// Starts with 0 closed lanes and no site name. Data that arrives before the fields below
		// are set is evaluated with those values.
		this(objekt, messQuerschnitte, nbaGlobal, 0);
		if (baustelle != null) {
			m_pidBaustelle = baustelle.getObjekt().getPid();
			m_baustelle = baustelle.getObjekt();
			synchronized (m_syncAnzahlFsGesperrt) {
				m_anzahlFsGesperrt = baustelle.getAnzahlGesperrteFahrstreifen();
			}
			// After this, changes to closed lanes arrive through
			// updateBaustelleAnzahlGesperrteFahrstreifen.
			baustelle.addListener(this);
		}
	}

	private final class UpdateVerarbeitenThread implements Runnable {

		public UpdateVerarbeitenThread() {
		}

		@Override
		public void run() {

			while (true) {

				boolean updateNoetig = false;
				synchronized (m_datenInput) {
					if (m_threadRun) {
						if (m_datenInput.size() < 1) {
							try {
								// Auf neue Daten warten
								m_datenInput.wait();
								// Also set when woken by threadBeenden. updateVerarbeiten then
								// finds an empty queue, and the loop ends at the next m_threadRun
								// check.
								updateNoetig = true;
							} catch (final InterruptedException e) {
								m_debug.error("" + e);
							}
						} else {
							updateNoetig = true;
						}
					} else {
						// Keine Weitere ausführung des Threads
						break;
					}
				}

				if (updateNoetig) {
					updateVerarbeiten();
				}

				try {
					// Pausing lets several incoming records collect before the next pass.
					Thread.sleep(100);
				} catch (final InterruptedException e) {
					e.printStackTrace();
				}
			}
			m_debug.fine(m_objekt.getPid()
					+ " BaustellenmeldungEngpass UpdateThread beendet");
		}
	}

	/**
	 * Verarbeitet neu eingetroffene Daten
	 */
	private void updateVerarbeiten() {
		// Drains the queue one record at a time. The lock is held only for the removal, so
		// update() is not blocked during evaluation.
		while (true) {
			ResultData currData = null;

			synchronized (m_datenInput) {
				if (m_datenInput.size() > 0) {
					currData = m_datenInput.remove(0);
				}
			}

			if (currData == null) {
				break;
			}

			if (currData.getDataDescription().getAttributeGroup()
					.equals(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitMq"))) {

				// Kept so that a change in closed lanes can re-evaluate with the last values.
				m_verkehrsDatenMq = currData;

				mqDatenAuswerten(currData);
			}
			if (currData.getDataDescription().getAttributeGroup()
					.equals(m_dataModel.getAttributeGroup("atg.nbaFundamentaldiagramm"))) {
				m_fundamentaldiagramm = currData;

				// Spezielle Daten Auswerten
				fundamentalDiagrammAuswerten(currData);
			}
			if (currData.getDataDescription().getAttributeGroup()
					.equals(m_dataModel
							.getAttributeGroup("atg.nbaParameterBaustellenMeldung"))) {
				// Parameter für Baustellenmeldungen sind aktualisiert worden
				final Data nutzdaten = currData.getData();
				if (nutzdaten != null) {
					// Takes effect at the next MQ evaluation. The capacity is not recomputed here.
					m_faktorEngpassKapazität = nutzdaten.getScaledValue(
							"FaktorMaxVerkehrsStärkeStromabwärts").floatValue();
				}
			}
		}
	}

	/**
	 * Meldet das System Objekt und die Attributgruppen mit Aspekten an, um für Das Objekt einen
	 * Messquerschnitt zu betrachten
	 * 
	 * @param objekt
	 */
	private void objektMessQuerschnittAnmelden(final SystemObject objekt) {
		m_debug.fine("Empfänger MessQuerschnitt Anmelden");

		if (objekt == null) {
			return;
		}

		for (int i = 0; i < m_atgAspMq.length; ++i) {
			if (empfängerAnmeldenObjekt(this, objekt, m_atgAspMq[i][0], m_atgAspMq[i][1])) {
			}
		}
	}
			
	/**
	 * Meldet das System Objekt und die Attributgruppen mit Aspekten an, um für Das Objekt einen 
	 * Messquerschnitt zu betrachten
	 * @param objekt
	 */
	private void objektNbaMessQuerschnittAnmelden(final SystemObject objekt) {
		m_debug.fine("Empfänger NBA MessQuerschnitt Anmelden");

		if (objekt == null) {
			return;
		}

		for (int i = 0; i < m_atgAspNbaMq.length; ++i) {
			if (empfängerAnmeldenObjekt(this, objekt, m_atgAspNbaMq[i][0],
					m_atgAspNbaMq[i][1])) {

			}
		}
	}
	
	/**
	 * Anmelden für die Nba Objekte
	 * @param liste
	 */
	private void objekteNbaMessQuerschnittAnmelden(final List<SystemObject> liste) {
		for (int i = 0; i < liste.size(); ++i) {
			objektNbaMessQuerschnittAnmelden(liste.get(i));
		}
	}
	
	/**
	 * Meldet das System Objekt und die Attributgruppen mit Aspekten ab, die für das Objekt als
	 * Messquerschnitt betrachtet wurden
	 * 
	 * @param objekt
	 */
	private void objektMessQuerschnittAbmelden(final SystemObject objekt) {
		m_debug.finer("Empfänger MessQuerschnitt Anmelden");

		if (objekt == null) {
			return;
		}

		for (int i = 0; i < m_atgAspMq.length; ++i) {
			if (empfängerAbmeldenObjekt(this, objekt, m_atgAspMq[i][0], m_atgAspMq[i][1])) {
			}
		}
	}
				
	/**
	 * Meldet das System Objekt und die Attributgruppen mit Aspekten ab, die für das NBA-Objekt
	 * des Messquerschnitts angemeldet wurden
	 * @param objekt
	 */
	private void objektNbaMessQuerschnittAbmelden(final SystemObject objekt) {
		m_debug.finer("Empfänger NBA MessQuerschnitt Anmelden");

		if (objekt == null) {
			return;
		}

		for (int i = 0; i < m_atgAspNbaMq.length; ++i) {
			if (empfängerAbmeldenObjekt(this, objekt, m_atgAspNbaMq[i][0],
					m_atgAspNbaMq[i][1])) {

			}
		}
	}
		
	/**
	 * Returns false only on DataNotSubscribedException. Other exceptions reach the caller.
	 */
	private boolean empfängerAnmeldenObjekt(final ClientReceiverInterface empfänger,
			final SystemObject objekt, final String atgString, final String aspString) {
		boolean erfolgreich = false;
		m_debug.fine("DatenAnmeldenObjekt " + atgString + " " + aspString + " für "
				+ objekt);
		try {

			final AttributeGroup attributeGroup = m_dataModel.getAttributeGroup(atgString);
			final Aspect aspect = m_dataModel.getAspect(aspString);
			final DataDescription dd = new DataDescription(attributeGroup, aspect);

			m_connection.subscribeReceiver(empfänger, objekt, dd,
					ReceiveOptions.normal(), ReceiverRole.receiver());
			erfolgreich = true;
		} catch (final DataNotSubscribedException e) {
			m_debug.error("Daten nicht zum Empfangen angemeldet " + e.getMessage());
		}
		return erfolgreich;
	}

	/**
	 * Meldet die übergebenen Daten ab
	 * 
	 * @param empfänger
	 * @param objekt
	 * @param atgString
	 * @param aspString
	 * @return true, wenn die Abmeldung erfolgreich war
	 */
	private boolean empfängerAbmeldenObjekt(final ClientReceiverInterface empfänger,
			final SystemObject objekt, final String atgString, final String aspString) {
		boolean erfolgreich = false;
		m_debug.fine("DatenAbmeldenObjekt " + atgString + " " + aspString + " für "
				+ objekt);
		try {
			final AttributeGroup attributeGroup = m_dataModel.getAttributeGroup(atgString);
			final Aspect aspect = m_dataModel.getAspect(aspString);
			final DataDescription dd = new DataDescription(attributeGroup, aspect);
			m_connection.unsubscribeReceiver(empfänger, objekt, dd);
			erfolgreich = true;
		} catch (final DataNotSubscribedException e) {
			m_debug.error("Daten nicht abgemeldet " + e.getMessage());
		}
		return erfolgreich;
	}

	/**
	 * Verarbeitet Daten des Messquerschnitts um zu prüfen ob eine Meldung erstellt werden muss
	 * 
	 * @param currData
	 */
	private synchronized void mqDatenAuswerten(final ResultData currData) {
		if (currData != null) {
			final Data nutzdaten = currData.getData();
			if (nutzdaten == null) {
				return;
			}

			// Only numeric values are evaluated. Non-numeric states of QKfz are skipped without
			// changing the message state.
			if (nutzdaten.getItem("QKfz").getScaledValue("Wert").isNumber()) {
				final int qKfz = nutzdaten.getItem("QKfz").getUnscaledValue("Wert")
						.intValue();

				// A capacity of 0 or less counts as unknown. In that case neither a message nor a
				// resolution is sent.
				if (m_engpassKapazität > 0) {

					String engstelleText = "";
					String engstelleName = "";
					if (m_baustelle != null) {
						engstelleText = "Engstelle: " + m_baustelle.getName();
						engstelleName = m_baustelle.getName();
					}

					// The product is truncated to int. Example: 1.2 * 2466 = 2959.2 becomes 2959,
					// so a qKfz of 2960 triggers the message.
					if (qKfz > (int) (m_faktorEngpassKapazität * m_engpassKapazität)) {
						// Qkfz größer als Faktor * Engpasskapazität
						System.out.println("Betriebsmeldung Engpass senden MQ Nach: "
								+ m_objekt.getName() + " qKfz " + qKfz);

						MessageState state = MessageState.CHANGE_MESSAGE;
						// The first exceedance opens a NEW_MESSAGE. Later exceedances update it as
						// CHANGE_MESSAGE until the volume falls back and a GOOD_MESSAGE has been
						// sent.
						if (m_versandNeueMeldung) {
							m_versandNeueMeldung = false;
							// Dann eine neue Meldung
							state = MessageState.NEW_MESSAGE;
						}

						// Betriebmsmeldung senden
						MessageSender.getInstance().sendMessage(
								engstelleText,
								MessageType.APPLICATION_DOMAIN, " ",
								MessageGrade.INFORMATION,
								currData.getObject(), state, new MessageCauser(null, "", ""),
								"Hinter der Engstelle '" + engstelleName
										+ "' (an MQ " + currData.getObject().getName()
										+ ") übersteigt die Verkehrsstärke mit " + qKfz
										+ " Fz/h die Restkapazität von " + m_engpassKapazität
										+ " Fz/h um mehr als Faktor "
										+ m_faktorEngpassKapazität);
					} else {
						// Qkfz <= m_faktorEngpassKapazität * Engpasskapazität
						// Auflösung der Situation
						if (!m_versandNeueMeldung) {
							m_versandNeueMeldung = true;

							// Erstelle eine Auflösung der Meldung
							MessageState state = MessageState.GOOD_MESSAGE;
							MessageSender.getInstance().sendMessage(
									engstelleText,
									MessageType.APPLICATION_DOMAIN, " ",
									MessageGrade.INFORMATION,
									currData.getObject(), state, new MessageCauser(null, "", ""),
									"Hinter der Engstelle '" + engstelleName
											+ "' (an MQ " + currData.getObject().getName()
											+ ") unterschreitet die Verkehrsstärke mit "
											+ qKfz + " Fz/h die Restkapazität von "
											+ m_engpassKapazität + " Fz/h um mehr als Faktor "
											+ m_faktorEngpassKapazität);
						}
					}
				}
			}
		}
	}

	/**
	 * Bestimmt die Kapazität des Engpasses neu
	 * @param currData
	 */
	private synchronized void fundamentalDiagrammAuswerten(final ResultData currData) {

		if (currData != null) {
			final Data nutzdaten = currData.getData();
			if (nutzdaten == null) {
				return;
			}
						
			// -1 marks that no support point was found.
			int qBMaxCurr = -1;
			int qAlt = -1;
			int qBAlt = 0;
			for (int i = 0; i < nutzdaten.getArray("Fundamentaldiagramm").getLength(); ++i) {

				final Data tmpFundamentaldiagramm = nutzdaten.getArray("Fundamentaldiagramm")
						.getItem(i);
				// Only non-standard diagrams with a positive Default are considered. Among those,
				// only diagrams whose Default equals the lane count contribute. If several match,
				// the largest QB over all of them is taken.
				if (tmpFundamentaldiagramm != null
						&& tmpFundamentaldiagramm.getScaledValue("Standard").getValueText().equals("Nein")
						&& tmpFundamentaldiagramm.getUnscaledValue("Default").intValue() > 0) {

					if (tmpFundamentaldiagramm.getUnscaledValue("Default").intValue() == m_anzahlFahrstreifen) {

						// Größten QB-Wert aller Stützstellen bestimmen
						for (int j = 0; j < tmpFundamentaldiagramm.getArray(
								"Stützstelle").getLength(); ++j) {

							final Data tmpStuetzstelle = tmpFundamentaldiagramm.getArray(
									"Stützstelle").getItem(j);
							if (tmpStuetzstelle != null) {
								
								// Kapazität
								final int qBCurr = tmpStuetzstelle.getUnscaledValue("QB").intValue();
								
								if (qBCurr > qBMaxCurr) {
									qBMaxCurr = qBCurr;
								}
							}
						}
					} 
				}
			}

			// Setze die vom diagramm übergebenen qBMax auf die Qkfz die für Engpasskapazität nutzbar ist.
			if (m_anzahlFahrstreifen > 0) {

				int qEngpassKapGesperrteFahrstreifen = -1;
			
				// Kapazität je Fahrstreifen mal Anzahl der nicht gesperrten Fahrstreifen
				synchronized (m_syncAnzahlFsGesperrt) {
					// Integer division happens before the multiplication. Example: qBMax 3700, 3
					// lanes, 1 closed gives 3700 / 3 = 1233, times 2 = 2466. If no diagram
					// matched, qBMaxCurr is -1, which gives 0 for two or more lanes. All lanes
					// closed also gives 0. Either result stops all messages via the check in
					// mqDatenAuswerten.
					qEngpassKapGesperrteFahrstreifen = qBMaxCurr / m_anzahlFahrstreifen
					* (m_anzahlFahrstreifen - m_anzahlFsGesperrt);
				System.out.println(m_objekt.getPid() + " -> qBMax " + qBMaxCurr
						+ " anzFs " + m_anzahlFahrstreifen + " gesperrte FS " + m_anzahlFsGesperrt + 
						" qbMaxNeu " + qEngpassKapGesperrteFahrstreifen);
				}
				m_engpassKapazität = qEngpassKapGesperrteFahrstreifen;
			}
			System.out.println(m_objekt.getPid() + " -> m_engpassKapazität "
					+ m_engpassKapazität);
		}
	}

	/**
	 * Meldet alle Daten bei den entsprechenden Objekten und Attributen ab, die für das Objekt
	 * Benutzt werden. Dies sind:
	 * - Aktuelle Messwerte an diesem MessQuerschnitt
	 * - Global fixierte Parameter im NBA
	 */
	public void datenAbmelden() {
		objektMessQuerschnittAbmelden(m_objekt);

		empfängerAbmeldenObjekt(this, m_nbaGlobal, m_atgAspNbaGlobal[0][0],
				m_atgAspNbaGlobal[0][1]);
		empfängerAbmeldenObjekt(this, m_nbaGlobal, m_atgAspNbaGlobal[1][0],
				m_atgAspNbaGlobal[1][1]);
	}

	@Override
	public void update(final ResultData[] daten) {
		for (int i = 0; i < daten.length; ++i) {
			final ResultData currData = daten[i];
			synchronized (m_datenInput) {
				m_datenInput.add(currData);
				m_datenInput.notifyAll();
			}
		}
	}

	/**
	 * Bestimmt die Anzahl an Fahrstreifen des übergebenen Objektes
	 * @param objekt Objekt an dem die Anzahl an Fahrstreifen bestimmt werden soll
	 * @return Anzahl an Fahrstreifen oder 0 falls nichts gefunden wird
	 */
	private int bestimmeAnzahlFahrstreifen(final SystemObject objekt) {
		// A null object or one not of type typ.messQuerschnitt yields 0 lanes. Capacity is then
		// never set, so no messages are sent.
		final ConfigurationObject objektLokal = (ConfigurationObject) objekt;

		if (objektLokal == null || !objektLokal.isOfType("typ.messQuerschnitt")) {
			return 0;
		}

		final List<SystemObject> fahrStreifen = objektLokal.getNonMutableSet("FahrStreifen").getElements();

		if (fahrStreifen != null) {
			return fahrStreifen.size();
		} else {
			return 0;
		}

	}

	/**
	 * Runs in the caller's thread, not the worker. It recomputes capacity and re-checks the last
	 * MQ data. If nothing has been received yet, both calls return at once because the stored data
	 * is null.
	 */
	@Override
	public void updateBaustelleAnzahlGesperrteFahrstreifen(int anzahlGesperrteFahrstreifen) {
		synchronized (m_syncAnzahlFsGesperrt) {
			m_anzahlFsGesperrt = anzahlGesperrteFahrstreifen;
		}
		fundamentalDiagrammAuswerten(m_fundamentaldiagramm);
		mqDatenAuswerten(m_verkehrsDatenMq);
	}

	@Override
	public void updateBaustelleListeGesperrteFahrstreifen(List<String> liste) {
	}
}
