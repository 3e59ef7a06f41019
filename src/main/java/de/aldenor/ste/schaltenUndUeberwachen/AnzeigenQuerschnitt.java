/*
 * Controls one display cross-section and the displays it contains. The constructor builds one
 * Anzeige per element of the configuration set "Anzeigen" and keys them by pid. It registers as
 * sender of the target-property telegram on the cross-section and as receiver of monitoring
 * parameters on the matching control object, and it builds the brightness, operating-mode and
 * status helpers for that control object. A caller polls isÄnderungBefehl, switches with
 * anzeigenQuerschnittSchalten, and then polls isZeitpunktNachschalten to resend with
 * anzeigenQuerschnittNachschalten until the configured maximum is passed and a target/actual error
 * is flagged. Received monitoring parameters change that timeout and that maximum while the object
 * runs.
 */
package de.aldenor.ste.schaltenUndUeberwachen;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.ClientSenderInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataNotSubscribedException;
import de.aldenor.dav.daf.main.OneSubscriptionPerSendData;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.SendSubscriptionNotConfirmed;
import de.aldenor.dav.daf.main.SenderRole;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.dav.daf.main.config.SystemObjectType;
import de.aldenor.sys.funclib.debug.Debug;
import de.aldenor.sys.funclib.operatingMessage.MessageCauser;
import de.aldenor.sys.funclib.operatingMessage.MessageGrade;
import de.aldenor.sys.funclib.operatingMessage.MessageSender;
import de.aldenor.sys.funclib.operatingMessage.MessageState;
import de.aldenor.sys.funclib.operatingMessage.MessageType;

import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own send and receive callback, so it is passed as the interface argument to the
 * subscriptions made in the constructor.
 */
public class AnzeigenQuerschnitt implements ClientSenderInterface, ClientReceiverInterface {
	/**
	 * Static like m_connection, so every instance shares it and each new instance overwrites it.
	 */
	private static Debug m_debug;
	
	/** Verbindung zum Datenverteier */
	private static ClientDavConnection m_connection;
	/** Das Datenmodell der Konfiguration */
	private DataModel m_dataModel;

	/**
	 * Pid of the cross-section, used both to load the configuration object and to find its control
	 * object.
	 */
	private String m_pid;
	private ConfigurationObject m_objekt;

	/** Das Steuerungsobjekt des Anzeigequerschnitts */
	private SystemObject m_objektSteuerung;

	/** Anzeigen des Querschnitts, nach Pid */
	private HashMap<String, Anzeige> m_anzeigen = new HashMap<String, Anzeige>();

	/**
	 * Current switchability as set from outside. m_schaltbarAlt holds the value last seen by
	 * isÄnderungBefehl, so a false-to-true edge can be detected once.
	 */
	private boolean m_schaltbar = false;
	private boolean m_schaltbarAlt = false;
	private boolean m_sollIstFehler;
	/**
	 * Default limits, replaced whenever an atg.nbaÜberwachung telegram with data arrives: up to 5
	 * resends, with 60000 ms to wait after each switch before a resend is due.
	 */
	private int m_anzahlNachschaltungenMax = 5;
	private int m_anzahlNachschaltungen = 0;
	private long m_timeoutSollIst = 60000;
	/**
	 * Time of the last switch or resend in milliseconds, or null until the first one. A non-null
	 * value arms the resend timer checked by isZeitpunktNachschalten.
	 */
	private Long m_zeitpunktSchaltung = null;
	
	/**
	 * Mode values for the target-property telegram: 1 fills the display reference list and 3
	 * leaves it empty.
	 */
	private final int m_befehle = 1;
	private final int m_eigenschaft = 3;
	
	/**
	 * Set as a side effect of building a telegram. It is true only when the last telegram had
	 * neither a manual brightness nor a level-based brightness.
	 */
	private boolean m_steuerungHelligkeitLokal = false;
	private HelligkeitssteuerungBearbeiten m_hkStrg;
	private BetriebsartHand m_betriebsartHand;
	private AnzeigeQuerschnittStatusProgramm m_statusProgramm;
	private AnzeigeQuerschnittStatusAllgemein m_statusAllgemein;
	private AnzeigeQuerschnittStatusRueckmeldungen m_statusRückmeldungen;
	
	/**
	 * Atg/Asp zum Senden
	 */
	private final String[][] m_atgAspSenden = new String[][] {
			{"atg.anzeigeQuerschnittEigenschaftSoll", "asp.aqVorgabe"}
	};
		
	/**
	 * Atg/Asp zum Empfangen
	 */
	private final String[][] m_atgAspEmfangen = new String[][] {
			{"atg.nbaÜberwachung", "asp.parameterSoll"}
	};
	
	/**
	 * Konstruktor.
	 * 
	 * @param cdi
	 * @param pid
	 * @throws Exception
	 */
	public AnzeigenQuerschnitt(ClientDavInterface cdi, String pid) throws Exception {
		m_debug = Debug.getLogger();
		m_connection = (ClientDavConnection)cdi;
		m_dataModel = m_connection.getDataModel();
		m_pid = pid; 
		
		m_objekt = (ConfigurationObject)m_dataModel.getObject(m_pid);
		
		//------------------------------------------------------------------------
		// jetzt die Anzeigen des AQ mit Objekt referenzieren
		//------------------------------------------------------------------------
		List<SystemObject> anzeigen = m_objekt.getNonMutableSet("Anzeigen").getElements();
		for(SystemObject o : anzeigen) {
			// Each Anzeige gets the shared connection and its own pid, and the map key is the same
			// pid that updateBefehlAnzeige looks up.
			m_anzeigen.put(o.getPid(), new Anzeige(m_connection, o.getPid()));
			m_debug.fine("Objekt für Anzeige " + o.getPid() + " erstellen");
		}
		
		senderAnmeldenObjekt(this, m_objekt, m_atgAspSenden[0][0],
				m_atgAspSenden[0][1]);

		// The control object must be found before the receiver subscription and the helper
		// constructors, because all of them use it or its pid.
		objektAnzeigenQuerschnittSteuerungBestimmen(m_pid);
		empfängerAnmeldenObjekt(this, m_objektSteuerung, m_atgAspEmfangen[0][0],
				m_atgAspEmfangen[0][1]);
		
		m_hkStrg = new HelligkeitssteuerungBearbeiten((ClientDavInterface)m_connection, m_objektSteuerung.getPid());
		m_betriebsartHand = new BetriebsartHand((ClientDavInterface)m_connection, m_objektSteuerung.getPid());
		m_statusProgramm = new AnzeigeQuerschnittStatusProgramm((ClientDavInterface) m_connection, m_pid,
																m_objektSteuerung.getPid(),
				m_anzeigen);
		m_statusAllgemein = new AnzeigeQuerschnittStatusAllgemein((ClientDavInterface) m_connection, m_pid,
																  m_objektSteuerung.getPid(),
				m_anzeigen);
		m_statusRückmeldungen = new AnzeigeQuerschnittStatusRueckmeldungen((ClientDavInterface) m_connection, m_pid,
																		   m_objektSteuerung.getPid(),
				m_anzeigen);
	}
	
	/**
	 * Returns false when the pid does not belong to this cross-section, so the caller can offer
	 * the command to another cross-section.
	 */
	public boolean updateBefehlAnzeige(String pid, Data data) {
		Anzeige anzeige = m_anzeigen.get(pid);
		if(anzeige != null) {
			anzeige.updateBefehlAnzeige(data);
			return true;
		}
		return false;
	}
	
	public void loescheBefehlAnzeigen() {
		for(String pid: m_anzeigen.keySet()) {
			Anzeige anzeige = m_anzeigen.get(pid);
			if(anzeige != null) {
				// Passing null to each display is how this class clears pending commands.
				anzeige.updateBefehlAnzeige(null);
			}
		}
	}
	
	public ResultData[] getResultDataAnzeigen() {
		long time = m_connection.getTime();
		// The array length equals the number of displays, and the order follows HashMap iteration
		// order, so it is not stable against the configuration order.
		ResultData[] res = new ResultData[m_anzeigen.size()];
		int i = 0;
		
		for(String pid: m_anzeigen.keySet()) {
			Anzeige anzeige = m_anzeigen.get(pid);
			if(anzeige != null) {
				res[i++] = anzeige.getResultDataBefehl(time);
			}
		}
		return res;
	}
	
	public void befehleAnzeigenSenden(boolean erzwingen) {
		// One timestamp is taken for the whole batch so that all displays send with the same time.
		final long time = m_connection.getTime();
		for(String pid: m_anzeigen.keySet()) {
			Anzeige anzeige = m_anzeigen.get(pid);
			if(anzeige != null) {
				if (erzwingen) {
					anzeige.befehleToDav(time);
				} else {
					// Without forcing, only displays whose command differs from their feedback are
					// sent again.
					if (anzeige.befehlUngleichRückmeldung()) anzeige.befehleToDav(time);
				}
			}
		}
	}
	
	public boolean befehlUngleichRückmeldung() {
		for(String pid: m_anzeigen.keySet()) {
			Anzeige anzeige = m_anzeigen.get(pid);
			if(anzeige != null) {
				if (anzeige.befehlUngleichRückmeldung()) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Analyse, ob ein neuer Befehl für eine Anzeige vorliegt
	 * oder der Querschnitt schaltbar geworden ist
	 */
	public boolean isÄnderungBefehl() {
		boolean änderung = false;
		 
		// Only a false-to-true edge counts as a change. A true-to-false edge just updates the
		// stored old value.
		if (m_schaltbar != m_schaltbarAlt) {
			if (!m_schaltbarAlt && m_schaltbar) {
				änderung = true;
			}
			m_schaltbarAlt = m_schaltbar;
		}
		
		for(String pid: m_anzeigen.keySet()) {
			Anzeige anzeige = m_anzeigen.get(pid);
			if(anzeige != null) {
				// The loop stops at the first display that reports a change, so the remaining
				// displays are not asked in this call.
				if (anzeige.änderungBefehl()) {
					setSollIstFehler(false);	// neue Schaltung => kein Soll-Ist-Fehler
					änderung = true;
				break;
				}
			}
		}

		return änderung;
	}
	
	public void anzeigenQuerschnittSchalten() {
		// A fresh switch resets the resend counter. Setting the switch time to now then arms the
		// timer for the first resend.
		m_anzahlNachschaltungen = 0;
		befehleToDav();
		setZeitpunktSchaltung(null);
	}
	
	public void anzeigenQuerschnittNachschalten() {
		// The counter only grows here and is reset only by anzeigenQuerschnittSchalten. With a
		// maximum of 5, calls 1 to 5 resend and call 6 and every later call report the error.
		m_anzahlNachschaltungen++;
		MessageState state = MessageState.CHANGE_MESSAGE;
		// bei der ersten Nachschaltung eine neue Meldung senden
		if (m_anzahlNachschaltungen <= m_anzahlNachschaltungenMax) {
			// The first resend opens a new operating message and later resends update it. The
			// error branch sends with the change state.
			if (m_anzahlNachschaltungen == 1)	state = MessageState.NEW_MESSAGE;
			// Meldung senden
			MessageSender.getInstance().sendMessage(
					"AQ Nachschalten", 
					MessageType.APPLICATION_DOMAIN,
					" ", 
					MessageGrade.WARNING,
					m_objekt,
					state,
					new MessageCauser(null,"",""),
					"Nachschaltung Objekt '" + m_objekt.getPid() + "' # " + m_anzahlNachschaltungen
					);

			// Daten senden
			befehleToDav();
			// Restarts the timer, so the next resend is due one timeout after this one.
			setZeitpunktSchaltung(null);
		} else {
			// Meldung senden
			MessageSender.getInstance().sendMessage(
					"AQ Nachschalten", 
					MessageType.APPLICATION_DOMAIN,
					" ", 
					MessageGrade.ERROR,
					m_objekt,
					state,
					new MessageCauser(null,"",""),
					"Soll-Ist Fehler Objekt '" + m_objekt.getPid() + "' aufgetreten "
					);
			
			// kein Nachsenden wegen Soll-Ist-Fehler
			setZeitpunktSchaltung(null);
			// The timer is rearmed but no data is sent, and the error stays set until a new
			// display command or setSchaltbar(false) clears it.
			setSollIstFehler(true);
		}
	}
	
	public void anzeigenQuerschnittEigenschaftSchalten() {
		eigenschaftToDav();
	}
	
	/**
	 * Daten für die AQ-Eigenschaft Sollzustand erzeugen
	 * 
	 * @param modus 
	 * 		1 = nur Befehle
	 * 		3 = nur Eigenschaft
	 */
	private Data erzeugeDataAnzeigenQuerschnittEigenschaftSoll(int modus) {
		AttributeGroup atg = m_dataModel.getAttributeGroup(m_atgAspSenden[0][0]);
		// Returns null when no data object can be created, and the callers then send nothing.
		Data data = m_connection.createData(atg);
		
		if (data != null) {
		
			// Eigenschaft
			if (isHandschaltungHelligkeit()) {
				m_steuerungHelligkeitLokal = false;
				data.getItem("Eigenschaft").getUnscaledValue("Helligkeit").set(getHandschaltungHelligkeitProzent());
			} else if (isSteuerungUeberStufe()) {
				m_steuerungHelligkeitLokal = false;
				data.getItem("Eigenschaft").getUnscaledValue("Helligkeit").set(getHelligkeitUeberStufe());
			} else {
				m_steuerungHelligkeitLokal = true;
				data.getItem("Eigenschaft").getScaledValue("Helligkeit").setText("nicht ermittelbar");
			}
			
			if (isHandschaltungBlindbetrieb()) {
				data.getItem("Eigenschaft").getScaledValue("Betriebszustand").setText("AQBlindbetrieb");
			} else {
				data.getItem("Eigenschaft").getScaledValue("Betriebszustand").setText("AQNormalbetrieb");
			}

			data.getItem("Eigenschaft").getScaledValue("Passiviert").setText("Nein");
			
			// Zeitpunkt
			GregorianCalendar jetzt = new GregorianCalendar();
			// Uses the local wall clock, while the enclosing ResultData uses the connection time.
			data.getTimeValue("SollZeitpunkt").setMillis(jetzt.getTimeInMillis());
			
			// Befehle
			data.getReferenceArray("Anzeigen").setLength(0);
			if (modus == m_befehle) {
				int indx = 0;
				for(String pid: m_anzeigen.keySet()) {
					Anzeige anzeige = m_anzeigen.get(pid);
					if(anzeige != null) {
						// nur, wenn Befehle vorliegen oder neu sind
						if (anzeige.getResultDataBefehl(0).hasData() || anzeige.änderungBefehl()) {
							// Referenz auf die Anzeige eintragen
							data.getReferenceArray("Anzeigen").setLength(indx+1);
							data.getReferenceArray("Anzeigen").getReferenceValue(indx).setText(pid);
							indx++;
						}
					}
				}
			}
		} else {
			return null;
		}
		return data;
	}
	
	/**
	 *  ResultData für die AQ-Eigenschaft Sollzustand erzeugen
	 * 
	 * @param modus 1 = nur Befehle
	 * 				3 = nur Eigenschaften
	 */
	public ResultData erzeugeResultDataAnzeigenQuerschnittEigenschaftSoll(int modus) {
		Data data = erzeugeDataAnzeigenQuerschnittEigenschaftSoll(modus);
		
		if (data != null) {
			AttributeGroup atg = m_dataModel.getAttributeGroup(m_atgAspSenden[0][0]);
			Aspect asp = m_dataModel.getAspect(m_atgAspSenden[0][1]);
			DataDescription description = new DataDescription(atg, asp);
			// The telegram is stamped with the connection time and addressed to the cross-section
			// object, matching the sender subscription made in the constructor.
			return new ResultData(m_objekt, description, m_connection.getTime(), data);
		}
		return null;
	}
	
	/**
	 * Befehle senden.
	 */
	private void befehleToDav() {
		ResultData resultData = erzeugeResultDataAnzeigenQuerschnittEigenschaftSoll(m_befehle);
		
		if (resultData != null) {
			try {
				m_debug.fine("AnzeigenQuerschnitt.befehleToDav() " + resultData);
				// If the sender subscription is missing or not yet confirmed, the exception is
				// printed and this telegram is dropped without a retry.
				m_connection.sendData(resultData);
			} catch (DataNotSubscribedException e) {
				e.printStackTrace();
			} catch (SendSubscriptionNotConfirmed e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Eigenschaft senden.
	 */
	private void eigenschaftToDav() {
		// Same sending path as befehleToDav, but only brightness and operating state are sent,
		// with no display list.
		ResultData resultData = erzeugeResultDataAnzeigenQuerschnittEigenschaftSoll(m_eigenschaft);
		
		if (resultData != null) {
			try {
				m_debug.fine("AnzeigenQuerschnitt.befehleToDav() " + resultData);
				m_connection.sendData(resultData);
			} catch (DataNotSubscribedException e) {
				e.printStackTrace();
			} catch (SendSubscriptionNotConfirmed e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Anmelden als Sender für ein Objekt
	 * 
	 * @param csi Referenz für Sendeanforderungen
	 * @param object Objekt, für das Daten gesendet werden sollen
	 * @param attributGruppe
	 * @param aspekt
	 * @return ob Anmeldung erfolgreich durchgeführt wurde
	 */
	private boolean senderAnmeldenObjekt(	ClientSenderInterface csi,
															SystemObject object, 
															String attributGruppe, 
															String aspekt) {
		boolean angemeldet = false;

		// Returns false when a sender for this object and data description already exists. The
		// constructor does not check the result.
		m_debug.fine("SenderAnmeldenObjekt " + attributGruppe + " " + aspekt + " für " + object);
		try {
			AttributeGroup atg = m_dataModel.getAttributeGroup(attributGruppe);
			Aspect asp = m_dataModel.getAspect(aspekt);
			DataDescription description = new DataDescription(atg, asp);
			
			//    	SenderRole.sender()	 (um sich als ganz \u00FCblicher Datensender / \u00DCberwachungsfunktionalit\u00E4t anzumelden, die normal Daten liefern soll.)
			//	SenderRole.source()	 (um sich als Quelle von Daten anzumelden, die nicht \u00FCberwacht werden soll)    	 
			m_connection.subscribeSender(csi, object, description, SenderRole.sender());
			angemeldet = true;

		} catch (OneSubscriptionPerSendData e) {
			m_debug.finest("OneSubscriptionPerSendData " + e.getMessage());
		} 
		
		return angemeldet;
	}

	/**
	 * Anmelden zum Empfang von Daten für ein Objekt
	 * 
	 * @param cri Referenz für das Update von Daten beim Empfang
	 * @param object Objekt, dessen Daten empfangen werden sollen
	 * @param attributGruppe
	 * @param aspekt
	 * @return ob Anmeldung erfolgreich durchgeführt wurde
	 */
	public boolean empfängerAnmeldenObjekt(	ClientReceiverInterface cri,
															SystemObject object, 
															String attributGruppe, 
															String aspekt) {
		boolean angemeldet = false;
		
		m_debug.fine("DatenAnmeldenObjekte " + attributGruppe + " " + aspekt + " für " + object);
		try {
			AttributeGroup atg = m_dataModel.getAttributeGroup(attributGruppe);
			Aspect asp = m_dataModel.getAspect(aspekt);
			DataDescription description = new DataDescription(atg, asp);
			// Normal receive options deliver only current telegrams to update, with the ordinary
			// receiver role.
			m_connection.subscribeReceiver(	cri, 
											object, 
											description,
											ReceiveOptions.normal(), 
											ReceiverRole.receiver());
			angemeldet = true;
		} catch (DataNotSubscribedException e) {
			// Keine Veröffentlichung angemeldet, Ausgabemeldung
			m_debug.error("Daten nicht zum Senden angemeldet " + e.getMessage());
		}
		
		return angemeldet;
	}
	public boolean quelleAnmeldenObjekt(	ClientSenderInterface csi,
											SystemObject object, 
											String attributGruppe, 
											String aspekt) {
		boolean angemeldet = false;		
		
		m_debug.fine("DatenAnmeldenObjekte " + attributGruppe + " " + aspekt + " fr " + object);
		try {
			AttributeGroup atg = m_dataModel.getAttributeGroup(attributGruppe);
			Aspect asp = m_dataModel.getAspect(aspekt);
			DataDescription description = new DataDescription(atg, asp);
			// Registers in the source role instead of the sender role used by
			// senderAnmeldenObjekt.
			m_connection.subscribeSender(csi, object, description, SenderRole.source());
			angemeldet = true;    
		} catch (OneSubscriptionPerSendData e) {
			m_debug.error("Fehler beim Anmelden der Daten als Quelle");
			e.printStackTrace();
		}
		return angemeldet;
	}
	
	/**
	 * Bestimmen des Objekts vom Typ "typ.anzeigeQuerschnittSteuerung",
	 * das zu diesem Anzeigequerschnitt gehört
	 * 
	 * @param pid Pid des Anzeigequerschnitts
	 * @throws Exception
	 */
	private void objektAnzeigenQuerschnittSteuerungBestimmen(String pid) throws Exception {
		Object systemObjekt = null;

		// Steuerungsobjekte des Typs suchen
		SystemObjectType typ = m_dataModel.getType("typ.anzeigeQuerschnittSteuerung");
		if (typ == null) {
			System.out.println("Fehler bei Ausführung: Typ 'typ.anzeigeQuerschnittSteuerung' nicht gefunden");		
			throw new Exception("Typ nicht gefunden");
		} else { 
			// Linear search over all control objects of the type. The first one whose configured
			// cross-section pid equals the given pid is kept, and if none matches the field is
			// left unchanged.
			List<SystemObject> elemente = typ.getObjects();
			if (elemente == null) {
				System.out.println("Fehler bei Ausführung: keine Elemente vom Typ 'typ.anzeigeQuerschnittSteuerung' vorhanden");		
				throw new Exception("Keine Elemente gefunden");
			} else {
				for (int i=0 ; i < elemente.size() ; i++) {
					SystemObject obj = elemente.get(i);

					Data attributliste = ((ConfigurationObject)obj).getConfigurationData(
							m_dataModel.getAttributeGroup("atg.anzeigeQuerschnittSteuerung"));
					
					// Test auf Zugehörigkeit des Elements
					String pidAnzeigeQuerschnitt = attributliste.getTextValue("AnzeigeQuerschnitt").getValueText();
					if (pidAnzeigeQuerschnitt.equals(pid)) {
						m_objektSteuerung = obj;
						break;
					}
				}				
			}
		}
	}
	
	/*
	 *	Interface "ClientSenderInterface" 
	 */
	public void dataRequest(SystemObject object, DataDescription dataDescription, byte state) {
	}

	/**
	 * Returning false tells the connection that no send-control callbacks are wanted, which is why
	 * dataRequest is empty.
	 */
	public boolean isRequestSupported(SystemObject object, DataDescription dataDescription) {
		return false;
	}
	/*
	 *	ENDE Interface "ClientSenderInterface" 
	 */
	
	public long getZeitpunktSchaltung() {
		return m_zeitpunktSchaltung;
	}

	public void setZeitpunktSchaltung(Long zeitpunktSchaltung) {
		// Null means "now", which is how the switching methods restart the timer.
		if (zeitpunktSchaltung != null) {
			m_zeitpunktSchaltung = zeitpunktSchaltung;
		} else {
			m_zeitpunktSchaltung = (new GregorianCalendar()).getTimeInMillis();
		}
	}
	
	/**
	 * Nachschalten darf gestartet werden, wenn seit dem letzten Schalten 
	 * eine bestimmte Zeit vergangen ist
	 */
	public boolean isZeitpunktNachschalten() {
		boolean ret = false;
		
		if (m_zeitpunktSchaltung != null) {
			GregorianCalendar jetzt = new GregorianCalendar();
			// Example: after a switch at time t with the default 60000 ms timeout, this returns
			// true from t+60000 on. It then rearms itself, so the next true comes at least one
			// timeout later.
			if (jetzt.getTimeInMillis() >= (m_zeitpunktSchaltung + m_timeoutSollIst)) {
				ret = true;
				setZeitpunktSchaltung(null);
			}
		}
		
		return ret;
	}

	/**
	 * Anzeigequerschnitt schaltbar (true) oder nicht (false)
	 */
	public boolean getSchaltbar() {
		return m_schaltbar;
	}

	public void setSchaltbar(boolean schaltbar) {
		m_schaltbar = schaltbar;
		// Leaving the switchable state clears a pending target/actual error.
		if (!m_schaltbar) setSollIstFehler(false);	// nicht schaltbar => Soll-Ist-Fehler zurücksetzen
	}

	public boolean isSollIstFehler() {
		return m_sollIstFehler;
	}

	public void setSollIstFehler(boolean istZustand) {
		this.m_sollIstFehler = istZustand;
	}

	/**
	 * Behandeln der empfangenen Daten
	 */
	public void update(ResultData[] resultate) {
		for(int n = 0; n < resultate.length; n++) {
			ResultData aktuellesErgebnis = resultate[n];
			
			// Matches by attribute group only. Telegrams without data leave the current timeout
			// and maximum unchanged.
			if(aktuellesErgebnis.getDataDescription().getAttributeGroup().equals(m_dataModel.getAttributeGroup("atg.nbaÜberwachung"))) {
				if(aktuellesErgebnis.getData() != null) {
					datenNbaÜberwachungÜbernehmen(aktuellesErgebnis.getData());
				}				
			}
		}
	}
	
	/**
	 * Parameter aus der Überwachung der Anzeige übernehmen
	 * 
	 * @param data
	 */
	private void datenNbaÜberwachungÜbernehmen(Data data) {
		m_timeoutSollIst = data.getTimeValue("Timeout").getMillis();
		// The value is cast to int, and a new maximum takes effect on the next resend, compared
		// against the current counter.
		m_anzahlNachschaltungenMax = (int)data.getUnscaledValue("Nachschaltungen").longValue();
	}
	
	public boolean isSteuerungUeberStufe() {
		if (m_hkStrg != null) return m_hkStrg.isSteuerungUeberStufe();
		return false; 
	}

	public int getHelligkeitUeberStufe() {
		if (m_hkStrg != null) return m_hkStrg.getHelligkeitUeberStufe();
		// The value -1 signals that no brightness controller exists.
		return -1; 
	}

	public boolean isÄnderungHelligkeit() {
		if (m_hkStrg != null) return m_hkStrg.isÄnderungHelligkeit();
		return false; 
	}
	
	public void bestimmeHellBefehl() {
		if (m_hkStrg != null) m_hkStrg.bestimmeHellBefehl();
	}

	public boolean isSteuerungHelligkeitLokal() {
		return m_steuerungHelligkeitLokal;
	}
	
	public boolean isHandschaltungHelligkeit() {
		// Unlike the neighbouring delegates, this one has no null check and depends on the
		// brightness controller built in the constructor.
		if (m_hkStrg.getHandeingriff().isAutomatik()) {
			return false;
		} else {
			return true;
		}
	}
	
	public int getHandschaltungHelligkeitProzent() {
		if (!m_hkStrg.getHandeingriff().isAutomatik()) {
			return m_hkStrg.getHandeingriff().getHelligkeitHand();
		} 
		// The value -1 means automatic brightness, in which case no manual percentage applies.
		return -1;
	}
	

	public boolean isHandschaltungBlindbetrieb() {
		// Any operating mode other than normal is reported as blind mode.
		if (!m_betriebsartHand.isNormalbetrieb()) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isÄnderungBetriebsart() {
		if (m_betriebsartHand.isÄnderungBetriebsart()) {
			return true;
		} else {
			return false;
		}
	}
	
	public void statusProgrammAktualisieren() {
		// Sends program status only when the helper reports a change.
		if (m_statusProgramm.isÄnderungStatusProgramm()) {
			m_statusProgramm.statusSenden();
		}
	}

	public void statusAllgemeinAktualisieren() {
		if (m_statusAllgemein.isÄnderungStatusAllgemein()) {
			m_statusAllgemein.statusSenden();
		}
	}

	public void statusRückmeldungenAktualisieren(boolean alles) {
		// When alles is true, feedback status is sent even without a detected change.
		if ((m_statusRückmeldungen.isÄnderungStatusRückmeldungAktiv()) || alles) {
			m_statusRückmeldungen.statusSenden();
		}
	}
}
