package de.aldenor.ste.strg.lokal;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.ClientSenderInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataNotSubscribedException;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.SendSubscriptionNotConfirmed;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.Vector;

/**
 * Klasse, die eine Ursachen- bzw. Steuerungseinheit repräsentiert. Die Klasse empfängt Schaltbildvorgabe und Parameter
 * ihrer UE und versendet daraus Schaltbild, Zustand sowie die Daten der internen Algorithmen.
 *
 */
public class UrsachenEinheit extends SteuerungAlgorithmusGlobal implements IUrsachenEinheit,
		ClientReceiverInterface, ClientSenderInterface {

	/**
	 * Debug
	 */
	private static final Debug m_debug = Debug.getLogger();

	/**
	 * Zustand der Ursache
	 */
	private boolean m_zustand;

	/**
	 * Alter Zustand der Ursache
	 */
	private boolean m_zustandAlt = false;

	/**
	 * Unbearbeiteter Zustand der Ursache vor der Standzeitauswertung
	 */
	private boolean m_zustandAutoInput = false;

	/**
	 * Zustand der Ursache nach Standzeitauswertung
	 */
	private boolean m_zustandAuto = false;

	/**
	 * Zustand der Ursache bei Handbetrieb
	 */
	private boolean m_zustandHand = false;

	/**
	 * Betriebsart der Ursache
	 */
	private boolean m_betriebsart = false;

	/**
	 * Hält Störungsstand der Messwerte dieser ursache
	 */
	private boolean m_störungMesswerte = false;

	/**
	 * Hält das ResultData Objekt mit der neuesten Schaltbildvorgabe
	 */
	private ResultData m_schaltbildVorgabe;

	/**
	 * False, wenn die Schaltbildvorgabe für die interne Weiterverarbeitung ausgelesen wurde, true sonst.
	 * Wird die variable auf True gesetzt, wird das Schaltbild beim Empfang der nächsten Schaltbildvorgabe
	 * versendet.
	 */
	private boolean m_schaltbildVorgabeSenden = false;

	/**
	 * Zu empfangende Datenaspekte
	 */
	private final String[][] m_UeEmpfaenger = {{"atg.nbaUrsachenEinheitVorgabe", "asp.parameterSoll"},
					{"atg.nbaUrsachenEinheit", "asp.parameterSoll"}};

	/**
	 * Zu sendende Zustandsaspekte
	 */
	private final String[][] m_UeSender = {{"atg.nbaUrsachenEinheitZustand", "asp.zustand"}};

	/**
	 * Datensatz für Schaltbild
	 */
	private final String m_atgSenden = new String("atg.nbaUeSchaltbild");

	/**
	 * Aspekt für Schaltbild
	 */
	private String m_aspSenden;

	/**
	 * Datensatz für Daten
	 */
	private String m_atgDatenSenden;

	/**
	 * Aspekt für Daten
	 */
	private String m_aspDatenSenden;

	/**
	 * Parameter der Ursache
	 */
	private ParameterUrsachenEinheit m_parameter;

	/**
	 * Alter Parameter der Ursache
	 */
	private ParameterUrsachenEinheit m_parameterAlt = null;

	/**
	 * Datenobjekt der Ursache
	 */
	private SystemObject m_objekt;

	/**
	 * Synchronisation
	 */
	private Object m_syn = new Object();

	/**
	 * Interne Zählervariable für die Mindeststandzeit
	 */
	private long m_zeitAnforderungEin = 0;

	/**
	 * Interne Zählervariable für die Mindeststandzeit
	 */
	private long m_zeitAnforderungAus = 0;

	/**
	 * Interne Zählervariable für die Mindeststandzeit
	 */
	private long m_zeitAnforderungStör = 0;

	/**
	 * Zykluszeit der Aufrufe der setZustand Funktion --> für Zeitüberwachung
	 */
	private long m_zyklus = 60;

	/**
	 * Soll der erste Schaltbildaufruf nach einem Neustart erzwungen werden?
	 */
	private boolean m_neustart = true;

	/**
	 * Konstruktor der Klasse UrsachenEinheit.
	 * Anmelden auf relevante Daten.
	 *
	 * @param aspSenden      Aspekt für den zu versendenen Datensatz: atg.nbaUeSchaltbild
	 * @param objekt         Datenobjekt der UE
	 * @param connection     Verbindung zum Datenverteiler
	 * @param zyklus         Zykluszeit der Aufrufe der setZustand Funktion --> für Zeitüberwachung
	 * @param atgDatenSenden Attributgruppe für die Daten der Algorithmen
	 */
	public UrsachenEinheit(String aspSenden, SystemObject objekt, ClientDavInterface connection, long zyklus,
					String atgDatenSenden) {

		super(connection);

		m_aspSenden = aspSenden;
		m_objekt = objekt;
		m_zyklus = zyklus;
		m_atgDatenSenden = atgDatenSenden;
		// The data aspect is fixed here; only the attribute group comes from the caller.
		m_aspDatenSenden = "asp.analyse";

		// Empfangen
		for(int i = 0; i < m_UeEmpfaenger.length; i++)
			datenAnmeldenObjekt(this, objekt, m_UeEmpfaenger[i][0], m_UeEmpfaenger[i][1]);

		// Senden
		senderAnmeldenObjekt(this, objekt, m_atgSenden, m_aspSenden);
		// State sender; the picture and data senders use the attribute groups and aspects passed
		// to the constructor.
		senderAnmeldenObjekt(this, objekt, m_UeSender[0][0], m_UeSender[0][1]);
		senderAnmeldenObjekt(this, objekt, m_atgDatenSenden, m_aspDatenSenden);

	} // Ende Konstruktor

	/**
	 * Setzt das Ergebnisdatenobjekt des Algorithmus auf neue Daten
	 * oder empfangt Parameterdaten
	 */
	public void update(ResultData resultate[]) {
		// Each result is matched against the two receiving attribute groups by attribute group
		// only; the aspect is not checked. An empty array does nothing.
		for(int i = 0; i < resultate.length; i++) {
			ResultData rohdatum = resultate[i];
			SystemObject obj = rohdatum.getObject();
			m_debug.fine(" Neue Daten Alg3 PID " + obj.getPid() + " Daten ", rohdatum);
			// Schaltbild
			if(rohdatum.getDataDescription().getAttributeGroup().equals(m_dataModel.getAttributeGroup(m_UeEmpfaenger[0][0]))) {
				// The Vorgabe is kept even without data; senden and setParameter check hasData
				// before using it.
				m_schaltbildVorgabe = rohdatum;

				// Bei Bedarf das Senden des Schaltbildes erzwingen
				if(m_schaltbildVorgabeSenden)
					senden(false);
			}

			// Parameter
			if(rohdatum.getDataDescription().getAttributeGroup().equals(m_dataModel.getAttributeGroup(m_UeEmpfaenger[1][0]))) {
				// setParameter, reached through parameterUrsachenEinheitBestimmen, decides whether
				// a picture is sent.
				System.out.println("Parameter UrsachenEinheit empfangen " + m_objekt.getPid());
				// UrsachenEinheitBestimmen
				parameterUrsachenEinheitBestimmen(rohdatum);
			}

		} // Ende FOR
	} // Ende update

	/**
	 * Wird nicht verwendet.
	 */
	public void dataRequest(SystemObject object, DataDescription dataDescription, byte state) {
	} // Ende dataRequest

	/**
	 * Wird nicht verwendet.
	 */
	public boolean isRequestSupported(SystemObject object, DataDescription dataDescription) {
		// Returning false tells the connection that this sender does not evaluate send control, so
		// dataRequest stays empty.
		return false;
	} // Ende isRequestSupported

	/**
	 * Zustandsvariable 'Zustand' der Ursache
	 *
	 * @return Liefert m_zustand.
	 */
	public boolean isZustand() {
		return m_zustand;
	} // Ende isZustand

	/**
	 * Zustandsvariable m_zustandAutoInput der Ursache
	 *
	 * @return Liefert m_zustandAutoInput.
	 */
	public boolean isZustandAutoInput() {
		return m_zustandAutoInput;
	} // Ende isZustandAutoInput

	/**
	 * Kann zum Event-basierten Ermitteln der Zustandsänderung der Ursache genutzt werden
	 *
	 * @return Liefert true bei Zustandsänderung, false sonst.
	 */
	public boolean isÄnderungZustand() {
		// This check consumes the change: it copies m_zustand into m_zustandAlt, so a second call
		// without a new state returns false. In senden it is evaluated before the neustart flag,
		// so the copy also happens on a restart.
		if(m_zustand != m_zustandAlt) {
			m_zustandAlt = m_zustand;
			return true;
		}
		return false;
	} // Ende isÄnderungZustand

	/**
	 * Setzt Zustand der Ursache.
	 * Aufruf durch die Algorithmen der Ursache.
	 *
	 * @param zustand Zustand der Ursache
	 */
	@Override
	public void setZustand(boolean zustand) {
		// Interne Zustandsvariable auf Standzeitfilterung des übergebenen Zustands setzen
		m_zustandAuto = standzeitUeberwachung(zustand);

		// Interne Zustandsvariable auf Handsteuerung setzen oder auf Zustand über Standzeitfilterung
		m_zustand = zustandBetriebsart();

		// By this point the minimum-time filter has updated m_zustandAuto and zustandBetriebsart
		// has read it. Swapping those two steps would publish the filtered state of the previous
		// call. The printed value is the raw input, not m_zustand.
		System.out.println("UrsachenEinheit.setZustand() " + m_objekt.getPid() + " Zustand " + zustand);

		// Zustand und Schaltbild der Ursache anpassen
		if(m_neustart) {
			// The first call after construction sends the state even when it equals the initial
			// false of m_zustandAlt. Later calls send it only on a change.
			senden(true);
			m_neustart = false;
		}
		else
			senden(false);
	} // Ende setZustand

	/**
	 * Standzeitüberwachung des Zustands der Ursache durchführen
	 *
	 * @param zustand Unbearbeiteter Zustand der Ursache als Rückgabewert der Algorithmen dieser Ursache
	 * @return Zustand nach Standzeitüberwachung
	 */
	private boolean standzeitUeberwachung(boolean zustand) {

		// Interne Variable setzen
		boolean zustandStandzeit = false;
		// This is stored before the branches because they compare it with m_zustandAuto;
		// isZustandAutoInput also returns it.
		m_zustandAutoInput = zustand;

		// Zustandsänderung mit Mindestanforderungszeit versehen

		// Fall Meldung mit Störfallbedingung vorhanden
		if(isStörungMesswerte() == true) {
			// While measurements are faulty, both switching counters restart from zero. After more
			// than tMinStör / cycle calls the raw input is adopted directly, in either direction,
			// and until then the state is held.
			m_zeitAnforderungEin = 0;
			m_zeitAnforderungAus = 0;

			// Zähler für Störungszeit inkrementieren
			m_zeitAnforderungStör++;

			System.out.println("Standzeitüberwachung Störung " + m_zeitAnforderungStör + " Standzeit " +
							getMindesstandzeitIntervallStör());

			// Mindestanforderungszeit überschritten?
			if(m_zeitAnforderungStör > getMindesstandzeitIntervallStör())
				zustandStandzeit = true;
		}

		// Änderung
		else {
			// Zähler für Störungszeit zurücksetzen
			m_zeitAnforderungStör = 0;

			// WENN Zustand = False UND AutoInput = True
			if(!m_zustandAuto && m_zustandAutoInput) {
				// The counters count calls of setZustand, not seconds. With tMinEin = 300 s and a
				// cycle of 60 s the interval is 300 / 60 = 5, and because the test is strictly
				// greater, the state switches on at the 6th call that lands in this branch. The
				// division truncates: 90 s gives 1, so 2 calls are needed. Anything below one
				// cycle gives 0 and switches on the first call. Without parameters, or with a
				// cycle of 0 or less, the interval is 1, so 2 calls are needed.
				m_zeitAnforderungAus = 0;

				// Zähler für Zeit Einschaltanforderung inkrementieren
				m_zeitAnforderungEin++;

				System.out.println("Standzeitüberwachung Ein " + m_zeitAnforderungEin + " Standzeit " +
								getMindesstandzeitIntervallEin());

				// Mindestanforderungszeit überschritten?
				if(m_zeitAnforderungEin > getMindesstandzeitIntervallEin())
					zustandStandzeit = true;
			}

			// WENN Zustand = True UND AutoInput = False
			if(m_zustandAuto && !m_zustandAutoInput) {
				// This mirrors the switch-on branch. The switch-on counter restarts, and the state
				// goes off after more than tMinAus / cycle calls in this branch. For example,
				// tMinAus = 120 s with a 60 s cycle switches off at the 3rd call.
				m_zeitAnforderungEin = 0;

				// Zähler für Zeit Ausschaltanforderung inkrementieren
				m_zeitAnforderungAus++;

				System.out.println("Standzeitüberwachung Aus " + m_zeitAnforderungAus + " Standzeit " +
								getMindesstandzeitIntervallAus());

				// Mindestanforderungszeit überschritten?
				if(m_zeitAnforderungAus > getMindesstandzeitIntervallAus())
					zustandStandzeit = true;
			}
		}

		// zustandStandzeit only becomes true when the counter of the branch just taken exceeds its
		// interval.
		if(zustandStandzeit) {
			System.out.println("Standzeit --> " + m_objekt.getPid() + " ok");
			// Setzen auf Eingangsvariable zustand
			return m_zustandAutoInput;
		}
		else {
			System.out.println("Standzeit --> " + m_objekt.getPid() + " nicht ok");
			// Without an expired minimum time, the value of m_zustand from the previous setZustand
			// call is returned. The filtered state therefore holds until one of the counters
			// exceeds its interval.
			return m_zustand;

		}
	} // Ende standzeitUeberwachung

	/**
	 * Liefert den lokalen Zustand bezogen auf die lokale Betriebsart.
	 */
	private boolean zustandBetriebsart() {

		if(m_betriebsart)
			return m_zustandHand;
		else
			return m_zustandAuto;
	} // Ende zustandBetriebsart
	
	/**
	 * Meldet die Empfänger und Sender dieser Ursache ab.
	 */
	@Override
	public void abmelden() {
		// The receivers and the picture, state and data senders are deregistered here; each result
		// is only printed.
		for(int i = 0; i < m_UeEmpfaenger.length; i++) {
			if(datenAbmeldenObjekt(this, m_objekt, m_UeEmpfaenger[i][0], m_UeEmpfaenger[i][1]))
				System.out.println("Abmeldung Objekt " + m_objekt.getPid() + " ATG " + m_UeEmpfaenger[i][0] +
								" erfolgreich");
			else
				System.out.println("Abmeldung Objekt " + m_objekt.getPid() + " ATG " + m_UeEmpfaenger[i][0] +
								" nicht erfolgreich");
		} // Ende FOR
		if(senderAbmeldenObjekt(this, m_objekt, m_atgSenden, m_aspSenden))
			System.out.println("Abmeldung Sender Objekt " + m_objekt.getPid() + " ATG " + m_atgSenden + " ASP " +
							m_aspSenden + " erfolgreich");
		else
			System.out.println("Abmeldung Sender Objekt " + m_objekt.getPid() + " ATG " + m_atgSenden + " ASP " +
							m_aspSenden + " nicht erfolgreich");

		if(senderAbmeldenObjekt(this, m_objekt, m_atgDatenSenden, m_aspDatenSenden))
			System.out.println("Abmeldung Sender Objekt " + m_objekt.getPid() + " ATG " + m_atgDatenSenden + " ASP " +
							m_aspDatenSenden + " erfolgreich");
		else
			System.out.println("Abmeldung Sender Objekt " + m_objekt.getPid() + " ATG " + m_atgDatenSenden + " ASP " +
							m_aspDatenSenden + " nicht erfolgreich");

		if(senderAbmeldenObjekt(this, m_objekt, m_UeSender[0][0], m_UeSender[0][1]))
			System.out.println("Abmeldung Sender Objekt " + m_objekt.getPid() + " ATG " + m_UeSender[0][0] + " ASP " +
							m_UeSender[0][1] + " erfolgreich");
		else
			System.out.println("Abmeldung Sender Objekt " + m_objekt.getPid() + " ATG " + m_UeSender[0][0] + " ASP " +
							m_UeSender[0][1] + " nicht erfolgreich");

	} // Ende abmelden
	
	/**
	 * Abarbeitung von Algorithmen nur bei veränderter Datenlage --> Ja/Nein
	 */
	@Override
	public boolean getAbarbeitungSteuerungSpontan() {
		// false for this unit; the superclass decides what this value controls.
		return false;
	} // Ende getAbarbeitungSteuerungSpontan

	/**
	 * Speichert die Parameter der UrsachenEinheit
	 *
	 * @param parameter Parameter der UrsachenEinheit
	 */
	public void setParameter(ParameterUrsachenEinheit parameter) {

		// senden starts true, so a null parameter set arriving while parameterAltLeer is true
		// still leads to a send when a Vorgabe is present.
		boolean senden = true;
		boolean parameterAltLeer = false;

		// Neue und alte Parameter setzen
		if(m_parameter == null)
			parameterAltLeer = true;

		// Only this swap takes m_syn. Afterwards m_parameterAlt holds the previous set, which may
		// be null.
		synchronized(m_syn) {
			m_parameterAlt = m_parameter;
			m_parameter = parameter;
		}

		// For "immer ein" and "immer aus", bestimmeBildTyp yields a fixed picture type ("Aktiv" or
		// "Inaktiv") that does not depend on the state, so the picture can be sent at once. For
		// the other modes, the next setZustand sends it.
		if(parameterAltLeer) {
			// Keine alten Parameter vorhanden aber neue
			if(parameter != null) {
				// Neue Parameter enthalten Betriebsart, für welche die Automatik keine
				// Schaltbildänderungen veranlasst? --> ja nicht senden
				if((parameter.getBetriebsart().compareTo("immer ein") == 0) ||
								(parameter.getBetriebsart().compareTo("immer aus") == 0))
					senden = true;
				else
					senden = false;

			}
		}
		else {
			// Alte Parameter vorhanden
			if(parameter != null) {
				// The new mode is compared with the one just moved into m_parameterAlt. An
				// unchanged mode sends nothing; a changed mode sends the picture and the state.
				if(parameter.getBetriebsart().compareTo(m_parameterAlt.getBetriebsart()) == 0)
					// Wenn Betriebsart gleich bleibt, nicht senden
					senden = false;
			}
			// Keine neuen Parameter, aber alte vorhanden --> nicht senden
			else
				senden = false;
		}

		// Falls schon Schaltbild vorhanden, dann Schaltbild bauen
		if(senden) {
			// Schaltbildvorgabe bearbeitet?
			if(m_schaltbildVorgabe != null && m_schaltbildVorgabe.hasData()) {
				// true forces the state to be sent along with the picture. Without a Vorgabe
				// carrying data, the send is deferred, and update performs it when the next
				// Vorgabe arrives.
				senden(true);
			}
			// Wenn nicht, dann das senden des Schaltbilds bis zum erhalt der Schaltbildvorgabe verschieben
			else
				m_schaltbildVorgabeSenden = true;

		} // Ende Senden true
	} // Ende setParameter

	/**
	 * Liefert zu einem Zustand den passenden Bildtyp
	 *
	 * @param aktAktiv        Aktueller Zustand der applikationsspezifischen Aktivierung der Ursache
	 * @param aktParameterUrs Aktuelle Parameter der Ursache
	 * @return Bildtyp als String
	 */
	protected String bestimmeBildTyp(boolean aktAktiv, ParameterUrsachenEinheit aktParameterUrs) {
		// The default "Inaktiv" also covers null parameters, "immer aus" and any other mode. The
		// returned text is used as the item name read from each display entry of the Vorgabe, and
		// zustandToDav compares it with "Aktiv", so it has to match those attribute names.
		String bildTyp = new String("Inaktiv");
		if(aktParameterUrs != null) {
			// Betriebsart Automatik oder Open Loop?
			if((aktParameterUrs.getBetriebsart().equals("Automatik")) ||
							(aktParameterUrs.getBetriebsart().equals("Open Loop"))) {
				if(aktAktiv)
					bildTyp = new String("Aktiv");
			} // Ende IF
			// Betriebsart immer ein, muss aktiviert sein
			if(aktParameterUrs.getBetriebsart().equals("immer ein"))
				bildTyp = new String("Aktiv");
		} // Ende IF

		return bildTyp;
	} // Ende bestimmeBildTyp

	/**
	 * Extrahiert Parameter der UrsachenEinheit aus ResultData Objekt
	 *
	 * @param rohdaten ResultData Objekt mit Parametern der UrsachenEinheit
	 * @return Liefert immer false
	 */
	public boolean parameterUrsachenEinheitBestimmen(ResultData rohdaten) {

		boolean erfolg = false;

		// Daten bestimmen
		Data params = rohdaten.getData();

		// Daten vorhanden?
		if(params != null) {
			// Daten der Ursache selbst bestimmen
			// Betriebsart
			String betriebsart = params.getScaledValue("Betriebsart").getValueText();
			String abarbeitung = params.getScaledValue("Abarbeitung").getValueText();

			// Betriebsart mit festem Zustand
			if((betriebsart.compareTo("immer ein") == 0) || (betriebsart.compareTo("immer aus") == 0)) {
				// Hand mode and its fixed state are set here, before setParameter, but m_zustand
				// changes only on the next setZustand. A send triggered by setParameter therefore
				// still carries the previous state.
				m_betriebsart = true;
				// Fall Dauerein
				if(betriebsart.compareTo("immer ein") == 0)
					m_zustandHand = true;
				// Fall Daueraus
				else {
					// value = "immer aus"
					m_zustandHand = false;
				}
			}
			// Übrige Betriebsarten
			else
				m_betriebsart = false;

			// Mindeststandzeit
			// Mindeststandzeit Einschaltung (in Sekunden)
			long standzeitEin = params.getItem("Mindeststandzeit").getTimeValue("tMinEin").getSeconds();

			// Mindeststandzeit Ausschaltung (in Sekunden)
			long standzeitAus = params.getItem("Mindeststandzeit").getTimeValue("tMinAus").getSeconds();

			// Mindeststandzeit Störung (in Sekunden)
			long standzeitStör = params.getItem("Mindeststandzeit").getTimeValue("tMinStör").getSeconds();

			// Ein Parameterobjekt mit allen Daten dieser Ursache setzen
			ParameterUrsachenEinheit overlayingParameter = new ParameterUrsachenEinheit();
			// Minimum times are stored in seconds. The interval getters divide them by the cycle,
			// so the cycle passed to the constructor is taken in seconds as well.
			overlayingParameter.setBetriebsart(betriebsart);
			overlayingParameter.setAbarbeitung(abarbeitung);
			overlayingParameter.setTMinEin(standzeitEin);
			overlayingParameter.setTMinAus(standzeitAus);
			overlayingParameter.setTMinStör(standzeitStör);
			setParameter(overlayingParameter);
		}
		// Always false, whether or not parameters were applied. A record without data changes
		// nothing: the previous parameters and hand mode stay in force.
		return erfolg;
	} // Ende parameterUrsachenEinheitBestimmen

	/**
	 * Lieft Mindestansteuerzeit in Millisekunden
	 */
	private long getMindesstandzeitEin() {
		// Parameterdaten vorhanden?
		if(m_parameter != null)
			return m_parameter.getTMinEin() * 1000;
		else
			// Wenn nicht als Default auf eine Minute setzen
			return 60000;
	} // Ende getMindesstandzeitEin

	/**
	 * Liefert: Intervallanzahl von Zyklen für Einschaltanforderung der Ursache
	 * Feinheit der Einstellung hängt von Zykluszeit und Messwertaktualisierungszeit ab
	 */
	private int getMindesstandzeitIntervallEin() {
		// Parameterdaten vorhanden?
		if((m_parameter != null) && (m_zyklus > 0))
			return (int)(m_parameter.getTMinEin() / m_zyklus);
		else
			// Wenn nicht, Standzeit mit Faktor 1 angeben --> sofortige Bewertung
			return 1;
	} // Ende getMindesstandzeitIntervallEin

	/**
	 * Liefert Mindestansteuerzeit in Millisekunden
	 */
	private long getMindesstandzeitAus() {
		// Parameterdaten vorhanden?
		if(m_parameter != null)
			return m_parameter.getTMinAus() * 1000;
		else
			// Wenn nicht als Default auf eine Minute setzen
			return 60000;
	} // Ende getMindesstandzeitAus

	/**
	 * Liefert: Intervallanzahl von Zyklen für Ausschaltanforderung der Ursache
	 * Feinheit der Einstellung hängt von Zykluszeit und Messwertaktualisierungszeit ab
	 */
	private int getMindesstandzeitIntervallAus() {
		// Parameterdaten vorhanden?
		if((m_parameter != null) && (m_zyklus > 0))
			return (int)(m_parameter.getTMinAus() / m_zyklus);
		else
			// Wenn nicht, sofortige Bewertung 1
			return 1;
	} // Ende getMindesstandzeitIntervallAus

	/**
	 * Liefert Mindestansteuerzeit in Millisekunden für Störungsübertragung an Logik
	 */
	private long getMindesstandzeitStör() {
		// Parameterdaten vorhanden?
		if(m_parameter != null)
			return m_parameter.getTMinStör() * 1000;
		else
			// Wenn nicht als Default auf eine Minute setzen
			return 60000;
	} // Ende getMindesstandzeitStör

	/**
	 * Liefert: Intervallanzahl von Zyklen für Störungen der Ursache
	 * Feinheit der Einstellung hängt von Zykluszeit und Messwertaktualisierungszeit ab
	 */
	private int getMindesstandzeitIntervallStör() {
		// Parameterdaten vorhanden?
		if((m_parameter != null) && (m_zyklus > 0))
			return (int)(m_parameter.getTMinStör() / m_zyklus);
		else
			// Wenn nicht, 1 Intervall für Zeitmesswert als Standzeitdauer
			return 1;
	} // Ende getMindesstandzeitIntervallStör

	/**
	 * Bestimmt das Schaltbild und weitere Daten für den zugehörigen Sender
	 *
	 * Für jede Anzeige, die für ihr Erscheinen auf das Ergebnis dieser Ursache wartet, werden jeweils
	 * Attribute der dazugehörigen Prioritätsliste belegt.
	 *
	 * @param bildTyp Bildtyp als String
	 * @param rohdaten ResultData Objekt mit dem Schaltbild der Vorgabe für diese Ursache
	 * @return Liefert Data Element mit Schaltbild
	 */
	protected Data schaltbildBestimmen(String bildTyp, ResultData rohdaten) {

		// Keine Schaltbilddaten vorhanden, keine Bearbeitung durchführen
		if(rohdaten == null)
			return null;

		String urhebernachrichtLokal = "";

		// If the Vorgabe carries no data, the freshly created record is returned with its default
		// values and is still sent.
		Data params = rohdaten.getData();

		// Schaltbilddaten generieren
		Data datensatz = m_connection.createData(m_dataModel.getAttributeGroup("atg.nbaUeSchaltbild"));

		// Daten in Schaltbilddatensatz eintragen
		// Sind diese nicht vorhanden, bleibt der default-Init bestehen
		if(params == null)
			return datensatz;

		// Kopieren der Daten teilweise vom Vorgabeschaltbild in den Ergebnisdatensatz
		// Anzahl an Prioritätslisteneinträgen bestimmen
		int anzahlListen = params.getArray("Anzeigen").getLength();
		// The result array is sized to the Vorgabe before the loop, so getItem(i) stays in range
		// for both.
		datensatz.getArray("Anzeigen").setLength(anzahlListen);
		// Anzeigen als Array --> FOR-Schleife
		int i;
		// bildTyp selects which branch of each Vorgabe entry ("Aktiv" or "Inaktiv") supplies
		// notwendig, Priorität and the picture.
		String pidAttribut = new String(bildTyp);
		for(i = 0; i < anzahlListen; i++) {
			// Zugriff auf i-te Liste
			Data schaltbildVorgabe = params.getArray("Anzeigen").getItem(i);
			Data schaltbildErgebnis = datensatz.getArray("Anzeigen").getItem(i);

			// Verweis auf die Anzeige
			String pidAnzeige = schaltbildVorgabe.getReferenceValue("Anzeige").getValueText();
			schaltbildErgebnis.getReferenceValue("Anzeige").setText(pidAnzeige);

			// Notwendig (Ja/Nein)
			// Zugriff auf Liste (entweder Aktiv oder Inaktiv - abhängig von pidAttribut)
			String notwendig = schaltbildVorgabe.getItem(pidAttribut).getScaledValue("notwendig").getValueText();
			// Wert der Priorität für Schaltbild
			// Initwert für Priorität
			int prioritätWert = -1;
			// Priorität als Zahlenwert vorhanden?
			if(schaltbildVorgabe.getItem(pidAttribut).getUnscaledValue("Priorität").isNumber()) {
				// Priorität stays -1 when the Vorgabe value is not a number.
				prioritätWert = schaltbildVorgabe.getItem(pidAttribut).getScaledValue("Priorität").intValue();

			}
			// Priorität setzen
			schaltbildErgebnis.getUnscaledValue("Priorität").set(prioritätWert);

			// Setzen
			schaltbildErgebnis.getScaledValue("notwendig").setText(notwendig);

			// Programmstatus
			if(m_aspSenden.equals("asp.sonderprogramm"))
				schaltbildErgebnis.getScaledValue("Programmstatus").setText("SonderprogrammLokaleSteuerung");
			else
				schaltbildErgebnis.getScaledValue("Programmstatus").setText("AutomatikLokaleSteuerung");

			// Quelle
			schaltbildErgebnis.getReferenceValue("Quelle").setText(m_objekt.getPid());

			// Schaltbild
			Data schaltbildVorgabeBildTyp = schaltbildErgebnis.getItem("Schaltbild");
			// The picture is copied from the branch chosen by bildTyp into the result entry.
			copyAtgSchaltbild(schaltbildVorgabe.getItem(pidAttribut).getItem("Schaltbild"),
							schaltbildVorgabeBildTyp);
		} // endfor
		// Urlasser
		// Urlasser --> Referenz auf Benutzer
		String pidBenutzer = params.getItem("Urlasser").getReferenceValue("BenutzerReferenz").getValueText();
		// The Urlasser fields are copied once after the loop and do not depend on bildTyp.
		datensatz.getItem("Urlasser").getReferenceValue("BenutzerReferenz").setText(pidBenutzer);

		// Ursache
		urhebernachrichtLokal = params.getItem("Urlasser").getTextValue("Ursache").getValueText();
		datensatz.getItem("Urlasser").getTextValue("Ursache").setText(urhebernachrichtLokal);

		// Veranlasser
		String veranlasser = params.getItem("Urlasser").getTextValue("Veranlasser").getValueText();
		datensatz.getItem("Urlasser").getTextValue("Veranlasser").setText(veranlasser);

		return datensatz;
	} // Ende schaltbildBestimmen

	/**
	 * Stellt das Schaltbild für Ursache per DAV zur Verfügung
	 *
	 * @param objekt
	 *            Datenobjekt der Ursache
	 * @param schaltbildDaten
	 *            Schaltbilddatensatz
	 * @param aspSenden
	 *            Aspekt für den Versand
	 */
	protected void schaltbildToDav(SystemObject objekt, Data schaltbildDaten, String aspSenden) {

		// Wenn vorhanden, dann Daten absenden
		if(schaltbildDaten != null) {
			// Senden
			Aspect asp = m_dataModel.getAspect(aspSenden);
			// The attribute group is always m_atgSenden; only the aspect varies. The constructor
			// registered the sender with m_aspSenden.
			DataDescription dataDescription = new DataDescription(m_dataModel.getAttributeGroup(m_atgSenden), asp);
			// Ergebnisobjekt erzeugen
			ResultData results = new ResultData(objekt, dataDescription, m_connection.getTime(), schaltbildDaten);

			// Send failures are only printed. The picture is not resent until the next senden
			// call.
			try {
				m_connection.sendData(results);
			}
			catch(DataNotSubscribedException e) {
				e.printStackTrace();
			}
			catch(SendSubscriptionNotConfirmed e) {
				e.printStackTrace();
			}
		}
	} // Ende schaltbildToDav

	/**
	 * Stellt Ursachenzustand und Urhebernachricht per DAV zur Verfügung
	 *
	 * @param objekt
	 *            Datenobjekt der Ursache
	 * @param bildTyp
	 *            Bildtyp als String (z.B. Aktiv oder Inaktiv)
	 * @param urhebernachricht
	 *            Urhebernachricht
	 */
	protected void zustandToDav(SystemObject objekt, String bildTyp, String urhebernachricht) {

		// A null record returns without sending, so the state change consumed by isÄnderungZustand
		// is not reported.
		Data datensatz = m_connection.createData(m_dataModel.getAttributeGroup(m_UeSender[0][0]));

		// Daten in Zustandsdatensatz eintragen
		if(datensatz == null)
			return;

		// Aktiv
		datensatz.getUnscaledValue("Aktiv").setText("Nein");
		// "Ja" is reported only for bildTyp "Aktiv", so "immer ein" reports active whatever the
		// filtered state is.
		if(bildTyp.equals("Aktiv"))
			datensatz.getUnscaledValue("Aktiv").setText("Ja");

		// Info mit der Meldung des Urhebers belegen
		datensatz.getTextValue("Info").setText(urhebernachricht);

		// Senden
		DataDescription dataDescription = new DataDescription(m_dataModel.getAttributeGroup(m_UeSender[0][0]),
						m_dataModel.getAspect(m_UeSender[0][1]));
		// Ergebnisobjekt erzeugen
		ResultData results = new ResultData(objekt, dataDescription, m_connection.getTime(), datensatz);

		try {
			m_connection.sendData(results);
		}
		catch(DataNotSubscribedException e) {
			e.printStackTrace();
		}
		catch(SendSubscriptionNotConfirmed e) {
			e.printStackTrace();
		}

	} // Ende zustandToDav

	/**
	 * Stellt Daten der internen Algorithmen 1 bis 4 per DAV zur Verfügung
	 *
	 * @param datensatz Fertig generierter Datensatz als Data Objekt 
	 */
	protected void datenSchaltgrundAlgorithmis1bis4ToDav(Data datensatz) {

		// Senden
		DataDescription dataDescription = new DataDescription(m_dataModel.getAttributeGroup(m_atgDatenSenden),
						m_dataModel.getAspect(m_aspDatenSenden));
		// Ergebnisobjekt erzeugen
		ResultData results = new ResultData(m_objekt, dataDescription, m_connection.getTime(), datensatz);

		try {
			m_connection.sendData(results);
		}
		catch(DataNotSubscribedException e) {
			e.printStackTrace();
		}
		catch(SendSubscriptionNotConfirmed e) {
			e.printStackTrace();
		}

	} // Ende datenSchaltgrundAlgorithmis1bis4ToDav

	/**
	 * Stellt Daten des internen Algorithmus 5 per DAV zur Verfügung
	 * 
	 * @param datenReisezeitAlgorithmus5
	 * 				Fertig generiertes Reisezeitdatenobjekt
	 */
	protected void datenReisezeitAlgorithmus5ToDav(DatenReisezeitAlgorithmus5 datenReisezeitAlgorithmus5) {

		try {
			DataDescription dataDescription = new DataDescription(m_dataModel.getAttributeGroup(m_atgDatenSenden),
							m_dataModel.getAspect(m_aspDatenSenden));
			// A null argument yields null Data, which is still wrapped into a ResultData and
			// passed to sendData.
			Data reisezeitDatensatz = datensatzReisezeitAlgorithmus5Erstellen(datenReisezeitAlgorithmus5);
			ResultData results = new ResultData(m_objekt, dataDescription, m_connection.getTime(), reisezeitDatensatz);
			m_connection.sendData(results);
		}
		catch(DataNotSubscribedException e) {
			e.printStackTrace();
		}
		catch(SendSubscriptionNotConfirmed e) {
			e.printStackTrace();
		}

	} // Ende datenReisezeitAlgorithmus5ToDav

	/**
	 * Stellt Daten des internen Algorithmus 6 per DAV zur Verfügung
	 * 
	 * @param datensatzStaulaenge
	 * 				Fertig generiertes Staulängendatenobjekt
	 */
	protected void datenStaulaengeAlgorithmus6ToDav(DatenStaulaengeAlgorithmus6 datensatzStaulaenge) {

		try {
			DataDescription dataDescription = new DataDescription(m_dataModel.getAttributeGroup(m_atgDatenSenden),
							m_dataModel.getAspect(m_aspDatenSenden));
			Data staulaengeDatensatz = datensatzStaulaengeAlgorithmus6Erstellen(datensatzStaulaenge);
			ResultData results = new ResultData(m_objekt, dataDescription, m_connection.getTime(), staulaengeDatensatz);
			m_connection.sendData(results);
		}
		catch(DataNotSubscribedException e) {
			e.printStackTrace();
		}
		catch(SendSubscriptionNotConfirmed e) {
			e.printStackTrace();
		}
	} // Ende datenStaulaengeAlgorithmus6ToDav

	/**
	 * Stellt Daten des internen Algorithmus 7 per DAV zur Verfügung
	 * 
	 * @param datensatzSituation
	 * 				Fertig generiertes Situationsdatenobjekt
	 */
	protected void datenStausituationAlgorithmus7ToDav(DatenStausituationAlgorithmus7 datensatzSituation) {

		try {
			DataDescription dataDescription = new DataDescription(m_dataModel.getAttributeGroup(m_atgDatenSenden),
							m_dataModel.getAspect(m_aspDatenSenden));
			Data situationDatensatz = datensatzSituationAlgorithmus7Erstellen(datensatzSituation);
			ResultData results = new ResultData(m_objekt, dataDescription, m_connection.getTime(), situationDatensatz);
			m_connection.sendData(results);
		}
		catch(DataNotSubscribedException e) {
			e.printStackTrace();
		}
		catch(SendSubscriptionNotConfirmed e) {
			e.printStackTrace();
		}

	} // Ende datenStausituationAlgorithmus7ToDav

	/**
	 * Befüllt und returniert aus dem Reisezeitobjekt ein Reisezeitdatensatz-Datenobjekt
	 * 
	 * @param datenReisezeitAlgorithmus5
	 * 				Reisezeitobjekt
	 * @return 
	 * 				Befülltes Datenobjekt
	 */
	private Data datensatzReisezeitAlgorithmus5Erstellen(DatenReisezeitAlgorithmus5 datenReisezeitAlgorithmus5) {

		if(datenReisezeitAlgorithmus5 == null)
			return null;

		Data reisezeitDatensatz = m_connection.createData(m_dataModel.getAttributeGroup(m_atgDatenSenden));

		// Daten in Datensatz eintragen
		if(reisezeitDatensatz != null) {
			
			////////////////////
			// OBERSTE EBENE //
			////////////////////
			// Geschwindigkeit
			reisezeitDatensatz.getUnscaledValue("Geschwindigkeit").setText(datenReisezeitAlgorithmus5.getGeschwindigkeit());
			
			// AktuelleRoute
			reisezeitDatensatz.getUnscaledValue("AktuelleRoute").setText(datenReisezeitAlgorithmus5.getAktuelleRoute());
			
			
			/////////////////
			// HAUPTROUTE // 
			/////////////////
			reisezeitDatensatz.getItem("Hauptroute").getTimeValue("Reisezeit").setMillis(0);
			// Both routes are zeroed first, so a missing route is sent with times of 0 instead of
			// leftover values.
			reisezeitDatensatz.getItem("Hauptroute").getTimeValue("ReisezeitMitFaktorOffset").setMillis(0);
			
			reisezeitDatensatz.getItem("Alternativroute").getTimeValue("Reisezeit").setMillis(0);
			reisezeitDatensatz.getItem("Alternativroute").getTimeValue("ReisezeitMitFaktorOffset").setMillis(0);
			// Hauptroute Objekt abholen
			DatenReisezeitRoute datenReisezeitHauptroute = datenReisezeitAlgorithmus5.getReisezeitHauptroute();
			
			if(datenReisezeitHauptroute != null) {
				// Reisezeitwerte
				reisezeitDatensatz.getItem("Hauptroute").getTimeValue("Reisezeit").setMillis(datenReisezeitHauptroute.getReisezeitMillis());
				reisezeitDatensatz.getItem("Hauptroute").getTimeValue("ReisezeitMitFaktorOffset").setMillis(datenReisezeitHauptroute.getReisezeitMitFaktorOffsetMillis());
				
				// Routenstücke
				Vector vergleichsRoutenStuecke = datenReisezeitHauptroute.getRoutenStuecke();
				// Routenstücke vorhanden?
				if(vergleichsRoutenStuecke != null && vergleichsRoutenStuecke.size() > 0) {
					// Jedes Routenstück einzeln ins Datenobjekt eintragen
					for(int j = 0; j < vergleichsRoutenStuecke.size(); j++) {
						// Zugriff Array
						reisezeitDatensatz.getItem("Hauptroute").getArray("Routenstück").setLength(j + 1);

						// Zugriff Array-Element
						Data routenStueckElement = reisezeitDatensatz.getItem("Hauptroute").getArray("Routenstück").getItem(j);

						// Kopieren
						if(routenStueckElement != null) {

							// The array grows by one per entry, so its final length equals the
							// vector size. Entries must be DatenReisezeitRoutenStueck, or the cast
							// throws ClassCastException, which is not caught here.
							DatenReisezeitRoutenStueck vergleichsRoutenStueck = (DatenReisezeitRoutenStueck)vergleichsRoutenStuecke.elementAt(j);
							
							// RoutenStück
							routenStueckElement.getReferenceValue("RoutenStück").setText(vergleichsRoutenStueck.getPid());
							
							// Reisezeit
							routenStueckElement.getTimeValue("Reisezeit").setMillis(vergleichsRoutenStueck.getReisezeitMillis());
							
							// Länge
							routenStueckElement.getUnscaledValue("Länge").set(vergleichsRoutenStueck.getLaenge());
							
							// Straßensegmente
							Vector vergleichsStrassenSegmente = vergleichsRoutenStueck.getStrassenSegmente();
							// Straßensegmente vorhanden?
							if(vergleichsStrassenSegmente != null && vergleichsStrassenSegmente.size() > 0) {
								// Jedes Straßensegment einzeln ins Datenobjekt eintragen
								for(int k = 0; k < vergleichsStrassenSegmente.size(); k++) {
									// Zugriff Array
									routenStueckElement.getArray("StraßenSegment").setLength(k + 1);

									// Zugriff Array-Element
									Data strassenSegmentElement = routenStueckElement.getArray("StraßenSegment").getItem(k);

									// Kopieren
									if(strassenSegmentElement != null) {

										// Same growth rule as above; entries must be
										// DatenReisezeitStrassenSegment.
										DatenReisezeitStrassenSegment vergleichsStrassenSegment = (DatenReisezeitStrassenSegment)vergleichsStrassenSegmente.elementAt(k);
										
										// StraßenSegment
										strassenSegmentElement.getReferenceValue("StraßenSegment").setText(vergleichsStrassenSegment.getPid());
										
										// Reisezeit
										strassenSegmentElement.getTimeValue("Reisezeit").setMillis(vergleichsStrassenSegment.getReisezeitMillis());
										
										// Länge
										strassenSegmentElement.getUnscaledValue("Länge").set(vergleichsStrassenSegment.getLaenge());
										
										// StraßenTeilSegmente
										Vector vergleichsStrassenTeilSegmente = vergleichsStrassenSegment.getStrassenTeilSegmente();
										// StraßenTeilSegmente vorhanden?
										if(vergleichsStrassenTeilSegmente != null && vergleichsStrassenTeilSegmente.size() > 0) {
											// Jedes StraßenTeilSegment einzeln ins Datenobjekt eintragen
											for(int l = 0; l < vergleichsStrassenTeilSegmente.size(); l++) {
												// Zugriff Array
												strassenSegmentElement.getArray("StraßenTeilSegment").setLength(l + 1);

												// Zugriff Array-Element
												Data strassenTeilSegmentElement = strassenSegmentElement.getArray("StraßenTeilSegment").getItem(l);

												// Kopieren
												if(strassenTeilSegmentElement != null) {

													// Same growth rule as above; entries must be
													// DatenReisezeitStrassenTeilSegment.
													DatenReisezeitStrassenTeilSegment vergleichsStrassenTeilSegment = (DatenReisezeitStrassenTeilSegment)vergleichsStrassenTeilSegmente.elementAt(l);
													
													// StraßenTeilSegment
													strassenTeilSegmentElement.getReferenceValue("StraßenTeilSegment").setText(vergleichsStrassenTeilSegment.getPid());
													
													// Reisezeit
													strassenTeilSegmentElement.getTimeValue("Reisezeit").setMillis(vergleichsStrassenTeilSegment.getReisezeitMillis());
													
													// Länge
													strassenTeilSegmentElement.getUnscaledValue("Länge").set(vergleichsStrassenTeilSegment.getLaenge());
													
													// Geschwindigkeit
													strassenTeilSegmentElement.getUnscaledValue("Geschwindigkeit").set(vergleichsStrassenTeilSegment.getGeschwindigkeit());
													
													// MessQuerschnitte
													Vector vergleichsMessQuerschnitte = vergleichsStrassenTeilSegment.getMessQuerschnitte();
													// MessQuerschnitte vorhanden?
													if(vergleichsMessQuerschnitte != null && vergleichsMessQuerschnitte.size() > 0) {
														// Jeden Messquerschnitt einzeln ins Datenobjekt eintragen
														for(int m = 0; m < vergleichsMessQuerschnitte.size(); m++) {
															// Zugriff Array
															strassenTeilSegmentElement.getArray("MessQuerschnitt").setLength(m + 1);

															// Zugriff Array-Element
															Data messQuerschnittElement = strassenTeilSegmentElement.getArray("MessQuerschnitt").getItem(m);

															// Kopieren
															if(messQuerschnittElement != null) {

																// Same growth rule as above; entries must be
																// DatenReisezeitMessQuerschnitt.
																DatenReisezeitMessQuerschnitt vergleichsMessQuerschnitt = (DatenReisezeitMessQuerschnitt)vergleichsMessQuerschnitte.elementAt(m);
																
																// MessQuerschnitt
																messQuerschnittElement.getReferenceValue("MessQuerschnitt").setText(vergleichsMessQuerschnitt.getPid());
																
																// Reisezeit
																messQuerschnittElement.getTimeValue("Reisezeit").setMillis(vergleichsMessQuerschnitt.getReisezeitMillis());
																
																// Länge
																messQuerschnittElement.getUnscaledValue("Länge").set(vergleichsMessQuerschnitt.getLaenge());
																
																// Geschwindigkeit
																messQuerschnittElement.getUnscaledValue("Geschwindigkeit").set(vergleichsMessQuerschnitt.getGeschwindigkeit());
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
				
				
			}
			
			
			/////////////////////
			// ALTERNATIVROUTE //
			/////////////////////
			// Alternativroute Objekt abholen
			DatenReisezeitRoute datenReisezeitAlternativroute = datenReisezeitAlgorithmus5.getReisezeitAlternativroute();
			
			// The alternative route is filled exactly like the main route; when it is null, the
			// zero times set above remain.
			if(datenReisezeitAlternativroute != null) {
				// Reisezeitwerte
				reisezeitDatensatz.getItem("Alternativroute").getTimeValue("Reisezeit").setMillis(datenReisezeitAlternativroute.getReisezeitMillis());
				reisezeitDatensatz.getItem("Alternativroute").getTimeValue("ReisezeitMitFaktorOffset").setMillis(datenReisezeitAlternativroute.getReisezeitMitFaktorOffsetMillis());
				
				// Routenstücke
				Vector vergleichsRoutenStuecke = datenReisezeitAlternativroute.getRoutenStuecke();
				// Routenstücke vorhanden?
				if(vergleichsRoutenStuecke != null && vergleichsRoutenStuecke.size() > 0) {
					// Jedes Routenstück einzeln ins Datenobjekt eintragen
					for(int j = 0; j < vergleichsRoutenStuecke.size(); j++) {
						// Zugriff Array
						reisezeitDatensatz.getItem("Alternativroute").getArray("Routenstück").setLength(j + 1);

						// Zugriff Array-Element
						Data routenStueckElement = reisezeitDatensatz.getItem("Alternativroute").getArray("Routenstück").getItem(j);

						// Kopieren
						if(routenStueckElement != null) {

							DatenReisezeitRoutenStueck vergleichsRoutenStueck = (DatenReisezeitRoutenStueck)vergleichsRoutenStuecke.elementAt(j);
							
							// RoutenStück
							routenStueckElement.getReferenceValue("RoutenStück").setText(vergleichsRoutenStueck.getPid());
							
							// Reisezeit
							routenStueckElement.getTimeValue("Reisezeit").setMillis(vergleichsRoutenStueck.getReisezeitMillis());
							
							// Länge
							routenStueckElement.getUnscaledValue("Länge").set(vergleichsRoutenStueck.getLaenge());
							
							// Straßensegmente
							Vector vergleichsStrassenSegmente = vergleichsRoutenStueck.getStrassenSegmente();
							// Straßensegmente vorhanden?
							if(vergleichsStrassenSegmente != null && vergleichsStrassenSegmente.size() > 0) {
								// Jedes Straßensegment einzeln ins Datenobjekt eintragen
								for(int k = 0; k < vergleichsStrassenSegmente.size(); k++) {
									// Zugriff Array
									routenStueckElement.getArray("StraßenSegment").setLength(k + 1);

									// Zugriff Array-Element
									Data strassenSegmentElement = routenStueckElement.getArray("StraßenSegment").getItem(k);

									// Kopieren
									if(strassenSegmentElement != null) {

										DatenReisezeitStrassenSegment vergleichsStrassenSegment = (DatenReisezeitStrassenSegment)vergleichsStrassenSegmente.elementAt(k);
										
										// StraßenSegment
										strassenSegmentElement.getReferenceValue("StraßenSegment").setText(vergleichsStrassenSegment.getPid());
										
										// Reisezeit
										strassenSegmentElement.getTimeValue("Reisezeit").setMillis(vergleichsStrassenSegment.getReisezeitMillis());
										
										// Länge
										strassenSegmentElement.getUnscaledValue("Länge").set(vergleichsStrassenSegment.getLaenge());
										
										// StraßenTeilSegmente
										Vector vergleichsStrassenTeilSegmente = vergleichsStrassenSegment.getStrassenTeilSegmente();
										// StraßenTeilSegmente vorhanden?
										if(vergleichsStrassenTeilSegmente != null && vergleichsStrassenTeilSegmente.size() > 0) {
											// Jedes StraßenTeilSegment einzeln ins Datenobjekt eintragen
											for(int l = 0; l < vergleichsStrassenTeilSegmente.size(); l++) {
												// Zugriff Array
												strassenSegmentElement.getArray("StraßenTeilSegment").setLength(l + 1);

												// Zugriff Array-Element
												Data strassenTeilSegmentElement = strassenSegmentElement.getArray("StraßenTeilSegment").getItem(l);

												// Kopieren
												if(strassenTeilSegmentElement != null) {

													DatenReisezeitStrassenTeilSegment vergleichsStrassenTeilSegment = (DatenReisezeitStrassenTeilSegment)vergleichsStrassenTeilSegmente.elementAt(l);
													
													// StraßenTeilSegment
													strassenTeilSegmentElement.getReferenceValue("StraßenTeilSegment").setText(vergleichsStrassenTeilSegment.getPid());
													
													// Reisezeit
													strassenTeilSegmentElement.getTimeValue("Reisezeit").setMillis(vergleichsStrassenTeilSegment.getReisezeitMillis());
													
													// Länge
													strassenTeilSegmentElement.getUnscaledValue("Länge").set(vergleichsStrassenTeilSegment.getLaenge());
													
													// Geschwindigkeit
													strassenTeilSegmentElement.getUnscaledValue("Geschwindigkeit").set(vergleichsStrassenTeilSegment.getGeschwindigkeit());
													
													// MessQuerschnitte
													Vector vergleichsMessQuerschnitte = vergleichsStrassenTeilSegment.getMessQuerschnitte();
													// MessQuerschnitte vorhanden?
													if(vergleichsMessQuerschnitte != null && vergleichsMessQuerschnitte.size() > 0) {
														// Jeden Messquerschnitt einzeln ins Datenobjekt eintragen
														for(int m = 0; m < vergleichsMessQuerschnitte.size(); m++) {
															// Zugriff Array
															strassenTeilSegmentElement.getArray("MessQuerschnitt").setLength(m + 1);

															// Zugriff Array-Element
															Data messQuerschnittElement = strassenTeilSegmentElement.getArray("MessQuerschnitt").getItem(m);

															// Kopieren
															if(messQuerschnittElement != null) {

																DatenReisezeitMessQuerschnitt vergleichsMessQuerschnitt = (DatenReisezeitMessQuerschnitt)vergleichsMessQuerschnitte.elementAt(m);
																
																// MessQuerschnitt
																messQuerschnittElement.getReferenceValue("MessQuerschnitt").setText(vergleichsMessQuerschnitt.getPid());
																
																// Reisezeit
																messQuerschnittElement.getTimeValue("Reisezeit").setMillis(vergleichsMessQuerschnitt.getReisezeitMillis());
																
																// Länge
																messQuerschnittElement.getUnscaledValue("Länge").set(vergleichsMessQuerschnitt.getLaenge());
																
																// Geschwindigkeit
																messQuerschnittElement.getUnscaledValue("Geschwindigkeit").set(vergleichsMessQuerschnitt.getGeschwindigkeit());
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
				
				
			}
		}
		// Null when createData returned null; the caller sends it as it is.
		return reisezeitDatensatz;
	} // Ende datensatzReisezeitAlgorithmus5Erstellen

	/**
	 * Befüllt und returniert aus dem Staulängenobjekt ein Staulängendatensatz-Datenobjekt
	 * 
	 * @param datenStaulaengeAlgorithmus6
	 * 				Staulängenobjekt
	 * @return 
	 * 				Befülltes Datenobjekt
	 */
	private Data datensatzStaulaengeAlgorithmus6Erstellen(DatenStaulaengeAlgorithmus6 datenStaulaengeAlgorithmus6) {

		if(datenStaulaengeAlgorithmus6 == null)
			return null;

		Data staulaengeDatensatz = m_connection.createData(m_dataModel.getAttributeGroup(m_atgDatenSenden));

		// Daten in Datensatz eintragen
		if(staulaengeDatensatz != null) {

			/////////////////////////////
			// OBERSTE EBENE			//
			/////////////////////////////
			// AktuelleRoute
			staulaengeDatensatz.getUnscaledValue("AktuelleRoute").setText(datenStaulaengeAlgorithmus6.getAktuelleRoute());
			
			/////////////////////
			// HAUPTROUTE	  //
			////////////////////
			// Default-Initialisierung für Staulängen notwendig
			staulaengeDatensatz.getItem("Hauptroute").getUnscaledValue("Staulänge").set(-1);
			// Both routes start at -1, so a missing route is sent as -1 rather than as length 0.
			staulaengeDatensatz.getItem("Hauptroute").getUnscaledValue("StaulängeMitOffset").set(-1);
			
			staulaengeDatensatz.getItem("Alternativroute").getUnscaledValue("Staulänge").set(-1);
			staulaengeDatensatz.getItem("Alternativroute").getUnscaledValue("StaulängeMitOffset").set(-1);
			// Hauptroute Objekt abholen
			DatenStaulaengeRoute datenStaulaengeHauptroute = datenStaulaengeAlgorithmus6.getStaulaengeHauptroute();
			
			if(datenStaulaengeHauptroute != null) {
				// Staulängewerte
				staulaengeDatensatz.getItem("Hauptroute").getUnscaledValue("Staulänge").set(datenStaulaengeHauptroute.getStaulaenge());
				staulaengeDatensatz.getItem("Hauptroute").getUnscaledValue("StaulängeMitOffset").set(datenStaulaengeHauptroute.getStaulaengeMitOffset());
				
				// Staus
				Vector vergleichsStaus = datenStaulaengeHauptroute.getStaus();
				// Staus vorhanden?
				if(vergleichsStaus != null && vergleichsStaus.size() > 0) {
					// Jeden Stau einzeln ins Datenobjekt eintragen
					for(int j = 0; j < vergleichsStaus.size(); j++) {
						// Zugriff Array
						staulaengeDatensatz.getItem("Hauptroute").getArray("Stau").setLength(j + 1);

						// Zugriff Array-Element
						Data stauElement = staulaengeDatensatz.getItem("Hauptroute").getArray("Stau").getItem(j);

						// Kopieren
						if(stauElement != null) {

							// Entries must be DatenStaulaengeStau, or the cast throws
							// ClassCastException.
							DatenStaulaengeStau vergleichsStau = (DatenStaulaengeStau)vergleichsStaus.elementAt(j);
							
							// Stau
							stauElement.getReferenceValue("Stau").setText(vergleichsStau.getPid());
							
							// Länge
							stauElement.getUnscaledValue("Länge").set(vergleichsStau.getLaenge());
							

									
						}
					}
				}

			}

		
			/////////////////////////////
			// ALTERNATIVROUTE		  //
			/////////////////////////////
			// Alternativroute Objekt abholen
			DatenStaulaengeRoute datenStaulaengeAlternativroute = datenStaulaengeAlgorithmus6.getStaulaengeAlternativroute();
			
			// When the alternative route is null, the -1 values set above remain.
			if(datenStaulaengeAlternativroute != null) {
				// Staulängewerte
				staulaengeDatensatz.getItem("Alternativroute").getUnscaledValue("Staulänge").set(datenStaulaengeAlternativroute.getStaulaenge());
				staulaengeDatensatz.getItem("Alternativroute").getUnscaledValue("StaulängeMitOffset").set(datenStaulaengeAlternativroute.getStaulaengeMitOffset());
				
				// Staus
				Vector vergleichsStaus = datenStaulaengeAlternativroute.getStaus();
				// Staus vorhanden?
				if(vergleichsStaus != null && vergleichsStaus.size() > 0) {
					// Jeden Stau einzeln ins Datenobjekt eintragen
					for(int j = 0; j < vergleichsStaus.size(); j++) {
						// Zugriff Array
						staulaengeDatensatz.getItem("Alternativroute").getArray("Stau").setLength(j + 1);

						// Zugriff Array-Element
						Data stauElement = staulaengeDatensatz.getItem("Alternativroute").getArray("Stau").getItem(j);

						// Kopieren
						if(stauElement != null) {

							DatenStaulaengeStau vergleichsStau = (DatenStaulaengeStau)vergleichsStaus.elementAt(j);
							
							// Stau
							stauElement.getReferenceValue("Stau").setText(vergleichsStau.getPid());
							
							// Länge
							stauElement.getUnscaledValue("Länge").set(vergleichsStau.getLaenge());
							

									
						}
					}
				}
			}
		}
		return staulaengeDatensatz;
	
	} // Ende datensatzStaulaengeAlgorithmus6Erstellen

	/**
	 * Befüllt und returniert aus dem Situationsobjekt ein Situationsdatensatz-Datenobjekt
	 * 
	 * @param datenStausituationAlgorithmus7
	 * 				Situationsobjekt
	 * @return 
	 * 				Befülltes Datenobjekt
	 */
	private Data datensatzSituationAlgorithmus7Erstellen(DatenStausituationAlgorithmus7 datenStausituationAlgorithmus7) {

		if(datenStausituationAlgorithmus7 == null)
			return null;

		Data situationDatensatz = m_connection.createData(m_dataModel.getAttributeGroup(m_atgDatenSenden));

		// Daten in Datensatz eintragen
		if(situationDatensatz != null) {

			/////////////////////////////
			// OBERSTE EBENE			//
			/////////////////////////////
			// KombinationAGueltig
			situationDatensatz.getUnscaledValue("KombinationAGültig").setText(datenStausituationAlgorithmus7.getKombinationsAGueltig());
			
			// KombinationBGueltig
			situationDatensatz.getUnscaledValue("KombinationBGültig").setText(datenStausituationAlgorithmus7.getKombinationsBGueltig());
			
			// Logik
			situationDatensatz.getUnscaledValue("Logik").setText(datenStausituationAlgorithmus7.getLogik());
			
			
			/////////////////////////////
			// KOMBINATION A  		  //
			/////////////////////////////
			// Kombination A Objekt abholen
			Vector kombinationA = datenStausituationAlgorithmus7.getKombinationA();
			
			// Kombination A vorhanden?
			if(kombinationA != null && kombinationA.size() > 0) {
				// Jeden Eintrag einzeln ins Datenobjekt eintragen
				for(int j = 0; j < kombinationA.size(); j++) {
					// Zugriff Array
					situationDatensatz.getItem("KombinationA").getArray("Kombination").setLength(j + 1);

					// Zugriff Array-Element
					Data kombAElement = situationDatensatz.getItem("KombinationA").getArray("Kombination").getItem(j);

					// Kopieren
					if(kombAElement != null) {

						// Entries must be DatenStausituationAbschnitt, or the cast throws
						// ClassCastException.
						DatenStausituationAbschnitt vergleichsKombA = (DatenStausituationAbschnitt)kombinationA.get(j);
						
						// StraßenTeilSegment
						kombAElement.getReferenceValue("StraßenTeilSegment").setText(vergleichsKombA.getPid());
						
						// SiNr
						kombAElement.getUnscaledValue("SiNr").set(vergleichsKombA.getSiNr());
						
						// Stauindikator
						kombAElement.getUnscaledValue("Stauindikator").setText(vergleichsKombA.getStauindikator());
						
						// Logik
						kombAElement.getUnscaledValue("Logik").setText(vergleichsKombA.getLogik());
							
					}
				}
			}
			
			/////////////////////////////
			// KOMBINATION B  		  //
			/////////////////////////////
			// Kombination B Objekt abholen
			Vector kombinationB = datenStausituationAlgorithmus7.getKombinationB();
			
			// Kombination B vorhanden?
			if(kombinationB != null && kombinationB.size() > 0) {
				// Jeden Eintrag einzeln ins Datenobjekt eintragen
				for(int j = 0; j < kombinationB.size(); j++) {
					// Zugriff Array
					situationDatensatz.getItem("KombinationB").getArray("Kombination").setLength(j + 1);

					// Zugriff Array-Element
					Data kombBElement = situationDatensatz.getItem("KombinationB").getArray("Kombination").getItem(j);

					// Kopieren
					if(kombBElement != null) {

						// Same rule as for combination A.
						DatenStausituationAbschnitt vergleichsKombB = (DatenStausituationAbschnitt)kombinationB.get(j);
						
						// StraßenTeilSegment
						kombBElement.getReferenceValue("StraßenTeilSegment").setText(vergleichsKombB.getPid());
						
						// SiNr
						kombBElement.getUnscaledValue("SiNr").set(vergleichsKombB.getSiNr());
						
						// Stauindikator
						kombBElement.getUnscaledValue("Stauindikator").setText(vergleichsKombB.getStauindikator());
						
						// Logik
						kombBElement.getUnscaledValue("Logik").setText(vergleichsKombB.getLogik());
							
					}
				}
			}
		}
		return situationDatensatz;
	
	} // Ende datensatzSituationAlgorithmus7Erstellen

	/**
	 * Stellt Schaltbild und bei Änderung oder Neustart den Zustand der
	 * Ursache per DAV zur Verfügung
	 */
	private void senden(boolean neustart) {

		// The picture type is computed from the last published state and the current parameters,
		// before any send.
		String bildTyp = bestimmeBildTyp(isZustand(), m_parameter);

		// Schaltbild nur senden, wenn Schaltbildvorgabe vorliegt
		if(m_schaltbildVorgabe != null && m_schaltbildVorgabe.hasData()) {
			// Verschobenes Senden ist damit erledigt
			m_schaltbildVorgabeSenden = false;

			// Daten zusammenstellen
			Data schaltbildDatensatz = schaltbildBestimmen(bildTyp, m_schaltbildVorgabe);

			// Reached only with a Vorgabe carrying data; the deferred-send flag has just been
			// cleared.
			m_debug.fine("Ergebnisdaten --> " + m_objekt.getPid(), schaltbildDatensatz);

			// Versenden
			schaltbildToDav(m_objekt, schaltbildDatensatz, m_aspSenden);
		}

		// Zustand senden (event-basiert)
		if(isÄnderungZustand() || neustart) {
			m_debug.fine("Aktueller Zustand --> " + m_objekt.getPid() + " versenden");

			// Versenden
			String urhebernachricht = "";
			if(m_schaltbildVorgabe != null && m_schaltbildVorgabe.hasData())
				urhebernachricht = m_schaltbildVorgabe.getData().getItem("Urlasser").getTextValue("Ursache").getValueText();
			zustandToDav(m_objekt, bildTyp, urhebernachricht);
		}

	} // Ende senden
	
	/**
	 * Hält Störungsstand der Messwerte dieser ursache
	 */
	public boolean isStörungMesswerte() {
	
		return m_störungMesswerte;
	} // Ende isStörungMesswerte

	/**
	 * Hält Störungsstand der Messwerte dieser ursache
	 */
	public void setStörungMesswerte(boolean störungMesswerte) {
		// This takes effect at the next setZustand call, inside the minimum-time filter.
		m_störungMesswerte = störungMesswerte;
	} // Ende setStörungMesswerte
	
	
} // Ende Klasse UrsachenEinheit
