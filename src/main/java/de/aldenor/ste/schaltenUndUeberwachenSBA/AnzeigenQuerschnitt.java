package de.aldenor.ste.schaltenUndUeberwachenSBA;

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
import de.aldenor.ste.schaltenUndUeberwachenSBA.AnzeigeQuerschnittEigenschaftIst.BetriebsZustand;
import de.aldenor.ste.schaltenUndUeberwachenSBA.AnzeigeQuerschnittEigenschaftIst.Status;
import de.aldenor.sys.funclib.debug.Debug;
import de.aldenor.sys.funclib.operatingMessage.MessageCauser;
import de.aldenor.sys.funclib.operatingMessage.MessageGrade;
import de.aldenor.sys.funclib.operatingMessage.MessageSender;
import de.aldenor.sys.funclib.operatingMessage.MessageState;
import de.aldenor.sys.funclib.operatingMessage.MessageType;

import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

/** Klasse für einen Anzeigen-Querschnitt     */
public class AnzeigenQuerschnitt implements ClientSenderInterface, ClientReceiverInterface {
	public enum BefehleSoll { HELLIGKEIT, BETRIEBSART, PASSIVIERUNG, EIGENSCHAFTEN, BEFEHLE, ALLES };

	private static Debug m_debug;

	// Verbindung zum Datenverteiler
	private static ClientDavConnection m_connection;

	// Konfigurationsdaten
	private DataModel m_dataModel;
	private String m_pid;
	private ConfigurationObject m_objekt;
	private SystemObject m_objektSteuerung;

	private HashMap<String, Anzeige> m_anzeigen = new HashMap<String, Anzeige>(); // PID (dauerhaft), Anzeige

	private boolean m_schaltbar = false; // schalten der Befehle über Manuelle Schaltung möglich
	private boolean m_schaltbarAlt = false;
	private boolean m_sollIstFehler; // Soll-Ist Tolleranzfehler

	private HelligkeitssteuerungDaten m_hkStrg;
	private BetriebsartHand m_betriebsartHand;
	private PassivierungHand m_passivierungHand;

    /** Attributgruppe/Aspekt Paare für die Senden von Daten */
    private final String[][] m_atgAspSenden = { { "atg.anzeigeQuerschnittEigenschaftSoll", "asp.aqVorgabe" }, };
    /** Attributgruppe/Aspekt Paare für die Empfangen von Daten */
    private final String[][] m_atgAspEmfangen = { { "atg.sswSbaÜberwachung", "asp.parameterSoll" }, { "atg.anzeigeQuerschnittEigenschaftIst", "asp.aqZustand" } };

    /** Anmeldung der Solldaten als Quelle statt als Sender */
	private boolean m_anmeldungSollAlsQuelle = false;
    /** Anzeigequerschnitteigenschaft Ist */
	private AnzeigeQuerschnittEigenschaftIst m_anzeigeQuerschnittEigenschaftIst;
    /** enthält Daten aus atg.sswSbaÜberwachung */
	private Nachschaltung m_nachschaltungBefehle;
    /** enthält Daten aus atg.sswSbaÜberwachung */
	private Nachschaltung m_nachschaltungBetriebsart;
	/** enthält Daten aus atg.sswSbaÜberwachung */ 
	private Nachschaltung m_nachschaltungHelligkeit;


	/** Klassenkonstruktor */
	public AnzeigenQuerschnitt(ClientDavInterface cdi, final String pid, boolean anmeldungSollAlsQuelle) throws Exception {
		// Both fields are static. Every construction replaces the logger and the connection for
		// all instances of this class.
		m_debug = Debug.getLogger();
		m_connection = (ClientDavConnection) cdi;

		m_dataModel = m_connection.getDataModel();

		m_pid = pid; // Pid des Anzeigequerschnittobjekts
		m_anmeldungSollAlsQuelle = anmeldungSollAlsQuelle;

		m_nachschaltungBefehle = new Nachschaltung();
		m_nachschaltungBetriebsart = new Nachschaltung();
		m_nachschaltungHelligkeit = new Nachschaltung();

		// Objekt
		m_objekt = (ConfigurationObject)m_dataModel.getObject(m_pid);

		// For an unknown PID, m_objekt stays null and the cross-section has no displays. Loops
		// over m_anzeigen then do nothing.
		if (m_objekt != null) {
			// Anzeigen des Querschnitts erzeugen
			List<SystemObject> objektAnzeigen = m_objekt.getNonMutableSet("Anzeigen").getElements();
			for (SystemObject objAnzeige : objektAnzeigen) {
				// A display that appears more than once in the set keeps its first instance.
				if ( ! m_anzeigen.containsKey(objAnzeige.getPid())) {
					m_anzeigen.put(objAnzeige.getPid(), new Anzeige(m_connection, objAnzeige.getPid(), m_anmeldungSollAlsQuelle));
					m_debug.fine(m_pid+" Objekt für Anzeige "+objAnzeige.getPid()+" erstellen");
				}
			}
		}

		// Daten anmelden
		if (m_anmeldungSollAlsQuelle) { quelleAnmeldenObjekt(this, m_objekt, m_atgAspSenden[0][0], m_atgAspSenden[0][1]); }
		else { senderAnmeldenObjekt(this, m_objekt, m_atgAspSenden[0][0], m_atgAspSenden[0][1]); }

		// Index 1 is the Ist data on the cross-section itself. Index 0, the monitoring parameters,
		// is subscribed on the control object below.
		empfaengerAnmeldenObjekt(this, m_objekt, m_atgAspEmfangen[1][0], m_atgAspEmfangen[1][1]);

		objektAnzeigenQuerschnittSteuerungBestimmen(m_pid);

		// Without a matching control object, the brightness, Betriebsart and Passivierung helpers
		// stay null. Their getters then return false or -1.
		if (m_objektSteuerung != null) {
			empfaengerAnmeldenObjekt(this, m_objektSteuerung, m_atgAspEmfangen[0][0], m_atgAspEmfangen[0][1]);
			m_hkStrg = new HelligkeitssteuerungDaten(cdi, m_objektSteuerung.getPid());
			m_betriebsartHand = new BetriebsartHand(cdi, m_objektSteuerung.getPid());
			m_passivierungHand = new PassivierungHand(cdi, m_objektSteuerung.getPid());
		}
	}

	/**
	 * Übernahme der Schaltzustände einer Anzeige
	 * @param pidStrg : PID, die Serverkonventionen entspricht
	 * @param dBefehlDisplay : Befehlsschaltzustand im Gerät
	 * @return true wenn die Anzeige zum Querschnitt gehört
	 */
	public boolean updateBefehlAnzeige(String pidStrg, Data dBefehlDisplay) {
		Anzeige anzeige = m_anzeigen.get(pidStrg);
		if (anzeige != null) {
			anzeige.updateBefehlAnzeige(dBefehlDisplay);
			return true;
		}
		return false;
	}

	/**
	 * Lösche die Befehle aller Anzeigen
	 */
	public void loescheBefehlAnzeigen() {
		for (String pid : m_anzeigen.keySet()) {
			Anzeige anzeige = m_anzeigen.get(pid);
			if (anzeige != null) {
				anzeige.updateBefehlAnzeige(null);
			}
		}
	}

	/**
	 * ResultData-Objekte aller Anzeigen
	 * @return alle ResultData Objekte der Anzeigen eines Anzeigequerschnitts
	 */
	public ResultData[] getResultDataAnzeigen() {
		final long time = m_connection.getTime();
		// The array has one slot per display. The map only ever holds non-null values, so every
		// slot is filled.
		ResultData[] resultData = new ResultData[m_anzeigen.size()];
		int i = 0;
		for (String pid : m_anzeigen.keySet()) {
			Anzeige anzeige = m_anzeigen.get(pid);
			if (anzeige != null) {
				resultData[i++] = anzeige.getResultDataBefehl(time);
			}
		}
		return resultData;
	}

	/**
	 * Sende Befehle aller Anzeigen eines Querschnitts
	 * @param sendeAlles : alles oder nur bei befehlUngleichRueckmeldung()
	 * @return true wenn Befehle wegen Abweichung von der Rückmeldung gesendet wurden
	 */
	public boolean befehleAnzeigenSenden(boolean sendeAlles) {
		// Only becomes true in deviation mode. With sendeAlles the commands go out but the result
		// stays false.
		boolean gesendet = false;
		final long time = m_connection.getTime();

		for (String pid : m_anzeigen.keySet()) {
			Anzeige anzeige = m_anzeigen.get(pid);
			if (anzeige != null) {
				// Displays that are not switchable are never sent, in either mode.
				if (anzeige.isAnzeigeSchaltbar(null)) {
					if (sendeAlles) {
						anzeige.befehleToDav(time);
					}
					else { // nur bei Abweichung von der Rückmeldung
						if (anzeige.befehlUngleichRueckmeldung()) {
							gesendet = true;
							anzeige.befehleToDav(time);
						}
					}
				}
			}
		}
		return gesendet;
	}

	/**
	 * Prüfen ob der Befehl einer schaltbaren Anzeige ungleich dem Rückmeldewert ist
	 * @return true wenn mindestens eine Anzeige abweicht
	 */
	public boolean befehlUngleichRueckmeldung() {
		for (String pid : m_anzeigen.keySet()) {
			Anzeige anzeige = m_anzeigen.get(pid);
			if (anzeige != null) {
				if (anzeige.isAnzeigeSchaltbar(null) && anzeige.befehlUngleichRueckmeldung()) {
					return true;
				}
			}
		}
		// This check has a side effect: when no switchable display deviates, the retry counter
		// goes back to 0. Callers that only want to test it still reset the counter.
		m_nachschaltungBefehle.setAnzahlNachschaltungen(0);
		return false;
	}

	/**
	 * Prüfen ob ein Befehl Blindbetrieb, Normalbetrieb oder Autarkbetrieb an den Anzeigenquerschnitt ungleich dem Rückmeldewert ist
	 * @return true wenn Soll im Ist nicht berücksichtigt wurde
	 */
	public boolean befehlUngleichRueckmeldungBetriebsart() {
		if (m_betriebsartHand == null || m_anzeigeQuerschnittEigenschaftIst == null) { }
		else {
			BetriebsZustand istBetrieb = m_anzeigeQuerschnittEigenschaftIst.getBetriebsZustand();
			String sollBetrieb = m_betriebsartHand.getBetriebsartHandText();

			// A hand value other than these three texts never counts as a deviation.
			if (sollBetrieb.equals("Normalbetrieb")) {
				if (!istBetrieb.equals(BetriebsZustand.AQNORMALBETRIEB)) { return true; }
			}
			else if (sollBetrieb.equals("Blindbetrieb")) {
				if (!istBetrieb.equals(BetriebsZustand.AQBLINDBETRIEB)) { return true; }
			}
			else if (sollBetrieb.equals("Autarkbetrieb")) {
				if (!istBetrieb.equals(BetriebsZustand.AQAUTARKBETRIEB)) { return true; }
			}
		}
		// Reached when there is no deviation, and also when hand control or Ist data is missing.
		// In all those cases the Betriebsart retry counter is reset.
		m_nachschaltungBetriebsart.setAnzahlNachschaltungen(0);
		return false;
	}

	/**
	 * Prüfen ob ein Befehl Helligkeit an den Anzeigenquerschnitt ungleich dem Rückmeldewert ist
	 * @return true wenn Soll im Ist nicht berücksichtigt wurde
	 */
	public boolean befehlUngleichRueckmeldungHelligkeit() {
		if (m_hkStrg == null || m_anzeigeQuerschnittEigenschaftIst == null) { }
		else {
			final int sollHelligkeit = m_hkStrg.getProzentHelligkeit();
			final int istHelligkeit = m_anzeigeQuerschnittEigenschaftIst.getHelligkeit();
			// -1 means no brightness is given, so there is nothing to compare and the result is no
			// deviation.
			if (sollHelligkeit != -1) {
				if (sollHelligkeit != istHelligkeit) {
					return true;
				}
			}
		}
		// The brightness retry counter is reset whenever there is no deviation or no data to
		// compare.
		m_nachschaltungHelligkeit.setAnzahlNachschaltungen(0);
		return false;
	}

	/**
	 * prüft ob sich bei einer beliebigen Anzeige der aktuelle Schaltzustand geändert hat
	 * @return true bei einer Änderung
	 */
	public boolean isAenderungBefehl() {
		boolean aenderung = false;
		// Only a change from not switchable to switchable counts as a change. The stored old value
		// is still updated on every change of state, so the edge is reported once.
		if (m_schaltbar != m_schaltbarAlt) {
			if (m_schaltbarAlt == false && m_schaltbar == true) {
				aenderung = true;
			}
			m_schaltbarAlt = m_schaltbar;
		}

		for (String pid : m_anzeigen.keySet()) {
			Anzeige anzeige = m_anzeigen.get(pid);
			if (anzeige != null) {
				if (anzeige.isAnzeigeSchaltbar(null)) {
					if (anzeige.aenderungBefehl()) {
						anzeige.setSollIstFehler(false);
						aenderung = true;
					}
				}
			}
		}
		// Any change, whether from the display commands or from the rising edge of m_schaltbar,
		// clears the Soll-Ist error. That also resets the command retry counter.
		if (aenderung) {
			setSollIstFehler(false);
		}
		return aenderung;
	}

	/**
	 * AnzeigenQuerschnitt Befehle schalten
	 * @param nachschalten : true wenn nachgeschaltet werden soll
	 */
	public void anzeigenQuerschnittBefehleSchalten(boolean nachschalten) {
		if ( ! nachschalten) { // jetzt schalten
			m_nachschaltungBefehle.setAnzahlNachschaltungen(0);
			befehleToDav(BefehleSoll.BEFEHLE);
			// Immediate switching restarts the counter at 0, while the retry path below keeps the
			// count.
			setZeitpunktSchaltung(null);
		}
		else { // nachschalten
			MessageState msgState = MessageState.CHANGE_MESSAGE;
			// Retry rule: the counter is raised before the message is sent. With a maximum of 3,
			// calls one to three resend the commands, and the fourth call reports an error and
			// sets the Soll-Ist error. With a maximum of 0, the first call already reports the
			// error.
			if (m_nachschaltungBefehle.getAnzahlNachschaltungen() < m_nachschaltungBefehle.getAnzahlNachschaltungenMax()) { // nur dann Befehle schalten
			    m_nachschaltungBefehle.anzahlNachschaltungenPlusPlus();
			    // Only the first retry opens a new operating message. Later retries and the final
			    // error update that same message.
			    if (m_nachschaltungBefehle.getAnzahlNachschaltungen() == 1) {
			    	msgState = MessageState.NEW_MESSAGE;
			    }

	            MessageSender.getInstance().sendMessage("AQ Nachschalten",
	                    MessageType.APPLICATION_DOMAIN, " ", MessageGrade.WARNING, m_objekt,
	                    msgState, new MessageCauser(null, "", ""),
	                    "Nachschaltung Objekt '"+m_objekt.getPid()+"' # "+m_nachschaltungBefehle.getAnzahlNachschaltungen());

	            befehleToDav(BefehleSoll.BEFEHLE);
				setZeitpunktSchaltung(null); // Anzahl Nachschaltungen bleibt erhalten
			}
			else { // Anzahl ist größer Max
				msgState = MessageState.CHANGE_MESSAGE;
				MessageSender.getInstance().sendMessage("AQ Nachschalten",
	                    MessageType.APPLICATION_DOMAIN, " ", MessageGrade.ERROR, m_objekt,
	                    msgState, new MessageCauser(null, "", ""),
	                    "Soll-Ist Fehler Objekt '"+m_objekt.getPid()+"' aufgetreten ");

				setZeitpunktSchaltung(null);
				// Only the command path sets the Soll-Ist error flag. The Betriebsart and
				// Helligkeit paths stop at the error message.
				setSollIstFehler(true);
			}
		}
	}

	/**
	 * Schalten der Eigenschaften des Anzeigequerschnitts
	 */
	public void anzeigenQuerschnittEigenschaftSchalten() {
		befehleToDav(BefehleSoll.EIGENSCHAFTEN);
		// Sending the properties restarts the Betriebsart and Helligkeit retries from scratch.
		m_nachschaltungBetriebsart.setAnzahlNachschaltungen(0);
		m_nachschaltungBetriebsart.setZeitpunktSchaltung(null);
		m_nachschaltungHelligkeit.setAnzahlNachschaltungen(0);
		m_nachschaltungHelligkeit.setZeitpunktSchaltung(null);
	}

	/**
	 * Schalten der Betriebsart des Anzeigequerschnitts
	 * @param nachschalten : true wenn nachgeschaltet werden soll
	 */
	public void anzeigenQuerschnittBetriebsartSchalten(boolean nachschalten) {
		if (!nachschalten) { // jetzt schalten
			befehleToDav(BefehleSoll.BETRIEBSART);
			m_nachschaltungBetriebsart.setAnzahlNachschaltungen(0);
			m_nachschaltungBetriebsart.setZeitpunktSchaltung(null);
		}
		else { // nachschalten
			MessageState msgState = MessageState.CHANGE_MESSAGE;
			if (m_nachschaltungBetriebsart.getAnzahlNachschaltungen() < m_nachschaltungBetriebsart.getAnzahlNachschaltungenMax()) { // nur dann Befehle schalten
				m_nachschaltungBetriebsart.anzahlNachschaltungenPlusPlus();
				if (m_nachschaltungBetriebsart.getAnzahlNachschaltungen() == 1) {
					msgState = MessageState.NEW_MESSAGE;
				}

				MessageSender.getInstance().sendMessage("AQ Betriebsart Nachschalten",
						MessageType.APPLICATION_DOMAIN, " ", MessageGrade.WARNING, m_objekt,
						msgState, new MessageCauser(null, "", ""),
						"Nachschaltung Objekt '"+m_objekt.getPid()+"' # "+m_nachschaltungBetriebsart.getAnzahlNachschaltungen());

				befehleToDav(BefehleSoll.BETRIEBSART);

				m_nachschaltungBetriebsart.setZeitpunktSchaltung(null); // Anzahl Nachschaltungen bleibt erhalten
			}
			else { // Anzahl ist größer Max
				msgState = MessageState.CHANGE_MESSAGE;
				MessageSender.getInstance().sendMessage("AQ Betriebsart Nachschalten",
						MessageType.APPLICATION_DOMAIN, " ", MessageGrade.ERROR, m_objekt,
						msgState, new MessageCauser(null, "", ""),
						"Soll-Ist Fehler Objekt '"+m_objekt.getPid()+"' aufgetreten ");

				m_nachschaltungBetriebsart.setZeitpunktSchaltung(null);
			}
		}
	}

	/**
	 * Schalten der Helligkeit des Anzeigequerschnitts
	 * @param nachschalten : true wenn nachgeschaltet werden soll
	 */
	public void anzeigenQuerschnittHelligkeitSchalten(boolean nachschalten) {
		if (!nachschalten) { // jetzt schalten
			befehleToDav(BefehleSoll.HELLIGKEIT);
			m_nachschaltungHelligkeit.setAnzahlNachschaltungen(0);
			m_nachschaltungHelligkeit.setZeitpunktSchaltung(null);
		}
		else { // nachschalten
			MessageState msgState = MessageState.CHANGE_MESSAGE;
			if (m_nachschaltungHelligkeit.getAnzahlNachschaltungen() < m_nachschaltungHelligkeit.getAnzahlNachschaltungenMax()) { // nur dann Befehle schalten
				m_nachschaltungHelligkeit.anzahlNachschaltungenPlusPlus();
				if (m_nachschaltungHelligkeit.getAnzahlNachschaltungen() == 1) {
					msgState = MessageState.NEW_MESSAGE;
				}

				MessageSender.getInstance().sendMessage("AQ Helligkeit Nachschalten",
						MessageType.APPLICATION_DOMAIN, " ", MessageGrade.WARNING, m_objekt,
						msgState, new MessageCauser(null, "", ""),
						"Nachschaltung Objekt '"+m_objekt.getPid()+"' # "+m_nachschaltungHelligkeit.getAnzahlNachschaltungen());

				befehleToDav(BefehleSoll.HELLIGKEIT);

				m_nachschaltungHelligkeit.setZeitpunktSchaltung(null); // Anzahl Nachschaltungen bleibt erhalten
			}
			else { // Anzahl ist größer Max
				msgState = MessageState.CHANGE_MESSAGE;
				MessageSender.getInstance().sendMessage("AQ Helligkeit Nachschalten",
						MessageType.APPLICATION_DOMAIN, " ", MessageGrade.ERROR, m_objekt,
						msgState, new MessageCauser(null, "", ""),
						"Soll-Ist Fehler Objekt '"+m_objekt.getPid()+"' aufgetreten ");

				m_nachschaltungHelligkeit.setZeitpunktSchaltung(null);
			}
		}
	}

	/**
	 * Schalten der Passivierung des Anzeigequerschnitts
	 */
	public void anzeigenQuerschnittPassivierungSchalten() {
		befehleToDav(BefehleSoll.PASSIVIERUNG);
	}


	/**
	 * Erzeuge ein Soll Datum für die Eigenschaften des Anzeigequerschnitts
	 */
	private de.aldenor.dav.daf.main.Data erzeugeDataAnzeigenQuerschnittEigenschaftSoll(BefehleSoll art) {
		AttributeGroup attributeGroup = m_dataModel.getAttributeGroup(m_atgAspSenden[0][0]); // Attributgruppe

		// Daten Objekt erzeugen
		Data dAqEigenschaftSoll = m_connection.createData(attributeGroup);

		if (dAqEigenschaftSoll != null) {
			// Eigenschaft standartwerte setzen
			dAqEigenschaftSoll.getItem("Eigenschaft").getScaledValue("Helligkeit").setText("nicht ermittelbar/fehlerhaft");
			dAqEigenschaftSoll.getItem("Eigenschaft").getScaledValue("Betriebszustand").setText("Undefiniert");
			dAqEigenschaftSoll.getItem("Eigenschaft").getScaledValue("Passiviert").setText("Nein");

			// Sollzeitpunkt
			GregorianCalendar gc = new GregorianCalendar();
			dAqEigenschaftSoll.getTimeValue("SollZeitpunkt").setMillis(gc.getTimeInMillis());

			// The display list starts empty. Only the BEFEHLE branch adds entries, so every kind
			// of command other than BEFEHLE and ALLES names no displays.
			dAqEigenschaftSoll.getReferenceArray("Anzeigen").setLength(0);

			// es werden alle zutreffenden Teile gesetzt
			if (art.equals(BefehleSoll.HELLIGKEIT) || art.equals(BefehleSoll.EIGENSCHAFTEN) || art.equals(BefehleSoll.ALLES)) { // Eigenschaften 'Helligkeit' setzen
				dAqEigenschaftSoll.getItem("Eigenschaft").getUnscaledValue("Helligkeit").set(getHelligkeitProzent());
			}

			if (art.equals(BefehleSoll.BETRIEBSART) || art.equals(BefehleSoll.EIGENSCHAFTEN) || art.equals(BefehleSoll.ALLES)) { // Betriebsart setzen
				if (m_betriebsartHand != null) {
					final String betriebsartHand = m_betriebsartHand.getBetriebsartHandText();

					if (betriebsartHand.equals("Blindbetrieb")) {
						dAqEigenschaftSoll.getItem("Eigenschaft").getScaledValue("Betriebszustand").setText("AQBlindbetrieb");
					}
					else if (betriebsartHand.equals("Normalbetrieb")) {
						dAqEigenschaftSoll.getItem("Eigenschaft").getScaledValue("Betriebszustand").setText("AQNormalbetrieb");
					}
					else if (betriebsartHand.equals("Autarkbetrieb")) {
						dAqEigenschaftSoll.getItem("Eigenschaft").getScaledValue("Betriebszustand").setText("AQAutarkbetrieb");
					}
				}
			}

			if (art.equals(BefehleSoll.PASSIVIERUNG) || art.equals(BefehleSoll.EIGENSCHAFTEN) || art.equals(BefehleSoll.ALLES)) { // Passivierung aktivieren
				if (isPassiviert()) {
					dAqEigenschaftSoll.getItem("Eigenschaft").getScaledValue("Passiviert").setText("Ja");
				}
			}

			if (art.equals(BefehleSoll.BEFEHLE) || art.equals(BefehleSoll.ALLES)) { // nur eigene Befehle veraendern
				int i = 0;
				for (String pid : m_anzeigen.keySet()) {
					Anzeige anzeige = m_anzeigen.get(pid);
					if (anzeige != null) {
						if (anzeige.isAnzeigeSchaltbar(null)) {
							// A display is listed if it is switchable and either already holds
							// command data or has a changed command. The time 0 only serves the
							// hasData check and is not sent.
							if (anzeige.getResultDataBefehl(0).hasData() || anzeige.aenderungBefehl()) {
								// The array grows by one per listed display, so its length always
								// equals the number of entries written.
								dAqEigenschaftSoll.getReferenceArray("Anzeigen").setLength(i+1); // Länge der Array anpassen
								dAqEigenschaftSoll.getReferenceArray("Anzeigen").getReferenceValue(i).setText(pid);
								i++;
							}
						}
					}
				}
			}
			return dAqEigenschaftSoll;
		}
		return null;
	}

	/**
	 * Erzeuge ein ResultData Objekt mit den Soll-Eigenschaften des Anzeigequerschnitts
	 */
	public de.aldenor.dav.daf.main.ResultData erzeugeResultDataAnzeigenQuerschnittEigenschaftSoll(BefehleSoll art) {
		Data dAqEigenschaftSoll = erzeugeDataAnzeigenQuerschnittEigenschaftSoll(art);
		if (dAqEigenschaftSoll != null) {
			AttributeGroup attributeGroup = m_dataModel.getAttributeGroup(m_atgAspSenden[0][0]); // Attributgruppe

			// Aspekt
			Aspect aspect = m_dataModel.getAspect(m_atgAspSenden[0][1]);
			DataDescription dataDescription = new DataDescription(attributeGroup, aspect);

			// ResultData Objekte erzeugen
			return new ResultData(m_objekt, dataDescription, m_connection.getTime(), dAqEigenschaftSoll);
		}
		return null;
	}

	/**
	 * Erzeuge und sende ein ResultData Objekt mit den Soll-Eigenschaften an den Datenverteiler
	 */
	private void befehleToDav(BefehleSoll befehle) {
		ResultData resultData = erzeugeResultDataAnzeigenQuerschnittEigenschaftSoll(befehle);
		if ( resultData != null) {

			try {
				m_debug.fine("AnzeigenQuerschnitt.befehleToDav() "+resultData);
				// Send failures are only printed. Callers carry on and cannot tell whether the
				// data left.
				m_connection.sendData(resultData);
			}
			catch (DataNotSubscribedException e) { e.printStackTrace(); }
			catch (SendSubscriptionNotConfirmed sendSubscriptionNotConfirmed) { sendSubscriptionNotConfirmed.printStackTrace(); }
		}
	}

	/**
	 * Anmeldung von Daten zum Senden der Attributgruppe und Aspekt für ein Objekt
	 * @param client : Zugriff auf den Datenverteiler
	 * @param obj : Objekt
	 * @param atg : Attributgruppe
	 * @param asp : Aspekt
	 * @return true wenn die Anmeldung erfolgreich war
	 */
	private boolean senderAnmeldenObjekt(ClientSenderInterface client, SystemObject obj, String atg, String asp) {
		boolean anmeldesuccess = false;

		m_debug.fine("SenderAnmeldenObjekt "+atg+" "+asp+" für "+obj);
		// Anmeldeinformationen für Attributgruppe und Aspekt
		AttributeGroup attributeGroup = m_dataModel.getAttributeGroup(atg);
		Aspect aspect = m_dataModel.getAspect(asp);
		DataDescription dataDescription = new DataDescription(attributeGroup, aspect);

		try {
			// A second sender subscription for the same data only logs the exception, and the
			// method returns false.
			m_connection.subscribeSender(client, obj, dataDescription, SenderRole.sender());
			anmeldesuccess = true;
		}
		catch (OneSubscriptionPerSendData e) {
			m_debug.finest("OneSubscriptionPerSendData "+e.getMessage());
		}

		return anmeldesuccess;
	}

	/**
	 * Anmelden von Daten zum Empfangen
	 * @param client : Zugriff auf den Datenverteiler
	 * @param obj : Objekt
	 * @param atg : Attributgruppe
	 * @param asp : Aspekt
	 * @return liefert true falls sich die Applikation zum Empfangen der Daten angemeldet hat,
	 * liefert false falls sich die Applikation nicht angemeldet hat.
	 */
	public boolean empfaengerAnmeldenObjekt(ClientReceiverInterface client, SystemObject obj, String atg, String asp) {
		boolean anmeldesuccess = false;

		m_debug.fine("DatenAnmeldenObjekte "+atg+" "+asp+" für "+obj);
		// A null object is skipped and gives false. This covers a cross-section without a control
		// object.
		if (obj == null) return anmeldesuccess;

		// Anmeldeinformationen für Attributgruppe und Aspekt
		AttributeGroup attributeGroup = m_dataModel.getAttributeGroup(atg);
		Aspect aspect = m_dataModel.getAspect(asp);
		DataDescription dataDescription = new DataDescription(attributeGroup, aspect);

		try {
			m_connection.subscribeReceiver(client, obj, dataDescription, ReceiveOptions.normal(), ReceiverRole.receiver());
			anmeldesuccess = true;
		}
		catch (DataNotSubscribedException e) { m_debug.error("Daten nicht zum Senden angemeldet "+e.getMessage()); }
		return anmeldesuccess;
	}

	/**
	 * Anmelden von Daten als Quelle der Attributgruppe und Aspekt für ein Objekt
	 * @param client : Zugriff auf den Datenverteiler
	 * @param obj : Objekt
	 * @param atg : Attributgruppe
	 * @param asp : Aspekt
	 * @return true wenn die Anmeldung erfolgreich war
	 */
	public boolean quelleAnmeldenObjekt(ClientSenderInterface client, SystemObject obj, String atg, String asp) {
		boolean anmeldesuccess = false;

		m_debug.fine("DatenAnmeldenObjekte "+atg+" "+asp+" fr "+obj);

		// Anmeldeinformationen für Attributgruppe und Aspekt
		AttributeGroup attributeGroup = m_dataModel.getAttributeGroup(atg);
		Aspect aspect = m_dataModel.getAspect(asp);
		DataDescription dataDescription = new DataDescription(attributeGroup, aspect);

		// die Daten beim Datenverteiler anmelden
		try {
			m_connection.subscribeSender(client, obj, dataDescription, SenderRole.source());
			anmeldesuccess = true;
		}
		catch (OneSubscriptionPerSendData e) { m_debug.error("Fehler beim Anmelden der Daten als Quelle"); e.printStackTrace(); }
		return anmeldesuccess;
	}

	/**
	 * objekt typ.sswSbaAnzeigeQuerschnitt def AnzeigeQuerschnitt bestimmen
	 * @param anzeigeQuerschnitt
	 */
   private void objektAnzeigenQuerschnittSteuerungBestimmen(String anzeigeQuerschnitt) throws Exception {
       List<SystemObject> result;
       ConfigurationObject cfgObj;
       Data data;

       // Bestimme Objekt Typ
       SystemObjectType objType = m_dataModel.getType("typ.sswSbaAnzeigeQuerschnitt");
       // Missing type or missing object list aborts the constructor with an Exception.
       if (objType == null) {
           System.out.println("Fehler bei Ausführung: Typ 'typ.sswSbaAnzeigeQuerschnitt' nicht gefunden");
           throw new Exception("Typ nicht gefunden");
       }

       result = objType.getObjects();
       if (result == null) {
           System.out.println("Fehler bei Ausführung: keine Elemente vom Typ 'typ.sswSbaAnzeigeQuerschnitt' vorhanden");
          throw new Exception("Keine Elemente gefunden");
       }

       for(int i = 0; i < result.size(); i++) {
           cfgObj = (ConfigurationObject) result.get(i);
           data = cfgObj.getConfigurationData(m_dataModel.getAttributeGroup("atg.sswSbaAnzeigeQuerschnitt"));
           // The first control object whose AnzeigeQuerschnitt text equals the PID wins. If none
           // matches, m_objektSteuerung is left unchanged.
           if ((data != null) && (data.getTextValue("AnzeigeQuerschnitt").getValueText().equals(anzeigeQuerschnitt))) {
        	   	m_objektSteuerung = cfgObj;
        	   	break;
           }
       }
   }

    /** Sendesteuerung wird nicht ausgewertet. */
    public void dataRequest(SystemObject systemObject, DataDescription dataDescription, byte b) { }

    /** Sendesteuerung wird nicht unterstützt. */
    public boolean isRequestSupported(SystemObject systemObject, DataDescription dataDescription) { return false; }

	/**
	 * Zeitpunkt der ersten Schaltung
	 * @return Zeitpunkt der Schaltung
	 */
	public long getZeitpunktSchaltung() {
		// Delegates to the command retry state only. Betriebsart and Helligkeit keep their own
		// times.
		return m_nachschaltungBefehle.getZeitpunktSchaltung();
	}

	public void setZeitpunktSchaltung(Long zeitpunktSchaltung) {
		m_nachschaltungBefehle.setZeitpunktSchaltung(zeitpunktSchaltung);
	}

	public boolean isZeitpunktNachschalten() {
		return m_nachschaltungBefehle.isZeitpunktNachschalten();
	}

	public boolean getSchaltbar() {
		return m_schaltbar;
	}

	public void setSchaltbar(boolean schaltbar) {
		this.m_schaltbar = schaltbar;
		// A cross-section that is no longer switchable also drops its Soll-Ist error and retry
		// count.
		if ( ! this.m_schaltbar) {
			setSollIstFehler(false);
		}
	}

    public boolean isSollIstFehler() {
		return m_sollIstFehler;
	}

	public void setSollIstFehler(boolean sollIstFehler) {
		// Clearing the error always resets the command retry counter, while setting it keeps the
		// count.
		if ( ! sollIstFehler) {
			m_nachschaltungBefehle.setAnzahlNachschaltungen(0);
		}
		this.m_sollIstFehler = sollIstFehler;
	}

	/**
	 * Übernahme der empfangenen Überwachungs- und Ist-Daten
	 * @param ergDaten
	 */
	public void update(ResultData ergDaten[]) {
        for (int i=0; i < ergDaten.length; i++) {
            ResultData result = ergDaten[i];

            // The two attribute-group checks are independent. One array may carry both kinds of
            // data, and each entry is matched against both.
            if (result.getDataDescription().getAttributeGroup().equals(m_dataModel.getAttributeGroup("atg.sswSbaÜberwachung"))) {
            	// A result without data leaves the previous monitoring parameters untouched.
            	if (result.getData() != null) {
            		datenSbaUeberwachungUebernehmen(result.getData());
            	}
            }

            if (result.getDataDescription().getAttributeGroup().equals(m_dataModel.getAttributeGroup("atg.anzeigeQuerschnittEigenschaftIst"))) {
            	// The first Ist result creates the holder, and later results update it. Until one
            	// arrives, every Ist-based check returns false or reports no deviation.
            	if (m_anzeigeQuerschnittEigenschaftIst == null) {
            		m_anzeigeQuerschnittEigenschaftIst = new AnzeigeQuerschnittEigenschaftIst(result);
            	}
            	else {
            		m_anzeigeQuerschnittEigenschaftIst.setDaten(result);
            	}
            }
        }
	}

	/*
	 * Daten aus atg.sswSbaÜberwachung übernehmen
	 */
	private void datenSbaUeberwachungUebernehmen(Data dSbaUeberwachung) {
		long timeout = dSbaUeberwachung.getTimeValue("Timeout").getMillis();
		// The long value is cast to int, so a value above Integer.MAX_VALUE is truncated rather
		// than rejected.
		int nachschaltungenMax = (int)dSbaUeberwachung.getUnscaledValue("Nachschaltungen").longValue();


		// New monitoring parameters restart all three retry counters at 0 with the new maximum and
		// timeout, and they clear the Soll-Ist error.
		m_nachschaltungBefehle.setAnzahlNachschaltungen(0);
		m_nachschaltungBefehle.setAnzahlNachschaltungenMax(nachschaltungenMax);
		m_nachschaltungBefehle.setTimeoutSollIst(timeout);

		m_nachschaltungBetriebsart.setAnzahlNachschaltungen(0);
		m_nachschaltungBetriebsart.setAnzahlNachschaltungenMax(nachschaltungenMax);
		m_nachschaltungBetriebsart.setTimeoutSollIst(timeout);

		m_nachschaltungHelligkeit.setAnzahlNachschaltungen(0);
		m_nachschaltungHelligkeit.setAnzahlNachschaltungenMax(nachschaltungenMax);
		m_nachschaltungHelligkeit.setTimeoutSollIst(timeout);
		setSollIstFehler(false);
	}

	/*
	 * Daten aus der Gruppe Helligkeitssteuerung
	 */
	/**
	 * Ist die Helligkeit geändert die geschaltet werden soll
	 * @return true bei einer Änderung
	 */
	public boolean isAenderungHelligkeit() {
		if (m_hkStrg != null) {
			return m_hkStrg.isÄnderungHelligkeit();
		}
		return false;
	}

	/**
	 * Helligkeit Handschaltung
	 * @return true wenn die Helligkeit per Handschaltung vorgegeben ist
	 */
	public boolean isHandschaltungHelligkeit() {
		if (m_hkStrg == null) {
			return false;
		}

		if (m_hkStrg.getStatusHelligkeit().equals("Handschaltung")) {
			return true;
		}
		return false;
	}

	/**
	 * Helligkeitswert in Prozent
	 * @return Helligkeit in Prozent, -1 ohne Helligkeitssteuerung
	 */
	public int getHelligkeitProzent() {
		// -1 marks a cross-section without brightness control. The command data receives this
		// value unchanged.
		if (m_hkStrg == null) {
			return -1;
		}
		return m_hkStrg.getProzentHelligkeit();
	}


	/*
	 * Daten aus der Gruppe BetriebsartHand
	 */
	/**
	 * Handschaltung Blindbetrieb an der Anzeige
	 * @return true wenn nicht Normalbetrieb vorgegeben ist
	 */
	public boolean isHandschaltungBlindbetrieb() {
		if (m_betriebsartHand == null) {
			return false;
		}

		// Any mode other than Normalbetrieb counts as blind here, so Autarkbetrieb does as well.
		if ( ! m_betriebsartHand.isNormalbetrieb()) {
			return true;
		}
		return false;
	}

	/**
	 * Eine Änderung die geschaltet werden soll
	 * @return true bei einer Änderung der Betriebsart
	 */
	public boolean isAenderungBetriebsart() {
		if (m_betriebsartHand == null) {
			return false;
		}
		if (m_betriebsartHand.isÄnderungBetriebsart()) {
			return true;
		}
		return false;
	}


	/*
	 * Daten aus der Gruppe PassivierungHand
	 */
	/**
	 * Eine Änderung die geschaltet werden soll
	 * @return true bei einer Änderung der Passivierung
	 */
	public boolean isAenderungPassivierung() {
		if (m_passivierungHand == null) {
			return false;
		}
		if (m_passivierungHand.isÄnderungPassivierung()) {
			return true;
		}
		return false;
	}

	/**
	 * true wenn die Anzeige passiviert ist
	 * @return true wenn passiviert
	 */
	public boolean isPassiviert() {
		if (m_passivierungHand == null) {
			return false;
		}
		return m_passivierungHand.isPassiviert();
	}


	/*
	 * Daten aus der Gruppe AnzeigeQuerschnittEigenschaftIst
	 */
	/**
	 * Ist der AQ schaltbar
	 * @return true wenn Betriebszustand und Status das Schalten erlauben
	 */
	public boolean isAqSchaltbar() {
		// Prüfe Ist Daten
		if (m_anzeigeQuerschnittEigenschaftIst != null) {
			// Switchable only with Ist data whose Betriebszustand is one of the three AQ modes and
			// whose status is OK, TEILSTOERUNG or TUERKONTAKT.
			if ((m_anzeigeQuerschnittEigenschaftIst.getBetriebsZustand().equals(BetriebsZustand.AQNORMALBETRIEB) ||
					m_anzeigeQuerschnittEigenschaftIst.getBetriebsZustand().equals(BetriebsZustand.AQBLINDBETRIEB) ||
					m_anzeigeQuerschnittEigenschaftIst.getBetriebsZustand().equals(BetriebsZustand.AQAUTARKBETRIEB)) &&
					(m_anzeigeQuerschnittEigenschaftIst.getStatus().equals(Status.OK) ||
					m_anzeigeQuerschnittEigenschaftIst.getStatus().equals(Status.TEILSTOERUNG) ||
					m_anzeigeQuerschnittEigenschaftIst.getStatus().equals(Status.TUERKONTAKT))) {
				return true;
			}
		}
		return false;
	}


	/*
	 * Anpassungen und Abfragen für die Nachschaltungen
	 */
	public int getAnzahlNachschaltungenMax() {
		return m_nachschaltungBefehle.getAnzahlNachschaltungenMax();
	}

	public int getAnzahlNachschaltungen() {
		return m_nachschaltungBefehle.getAnzahlNachschaltungen();
	}

	public boolean isNachschaltung() {
		if (m_nachschaltungBefehle.isZeitpunktNachschalten()) {
			// Short-circuit: when the timing is due and a command deviates, the Gutmeldung check
			// below is skipped. That check also clears display errors.
			if (befehlUngleichRueckmeldung()) { // Verglich Befehle gegen Rückmelungen
				return true;
			}
		}
		// Checked whether or not the retry time is due. A single display with a good report is
		// enough to ask for a retry.
		if (isGutmeldungAnzeigeVorhanden()) {
			return true;
		}
		return false;
	}

	public boolean isNachschaltungBetriebsart() {
		if (m_nachschaltungBetriebsart.isZeitpunktNachschalten()) {
			if (befehlUngleichRueckmeldungBetriebsart()) {
				return true;
			}
		}
		return false;
	}

	public boolean isNachschaltungHelligkeit() {
		if (m_nachschaltungHelligkeit.isZeitpunktNachschalten()) {
			if (befehlUngleichRueckmeldungHelligkeit()) {
				return true;
			}
		}
		return false;
	}

	public boolean isGutmeldungAnzeigeVorhanden() {
		boolean gutmeldung = false;
		for (String pid : m_anzeigen.keySet()) {
			Anzeige anzeige = m_anzeigen.get(pid);
			if (anzeige != null) {
				if (anzeige.isGutmeldung()) {
					// Side effect: each display with a good report loses its Soll-Ist error, and
					// the cross-section error below is cleared as well.
					anzeige.setSollIstFehler(false);
					gutmeldung = true;
				}
			}
		}
		if (gutmeldung) {
			setSollIstFehler(false);
		}
		return gutmeldung;
	}

}
