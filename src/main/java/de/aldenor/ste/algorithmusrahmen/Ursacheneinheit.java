package de.aldenor.ste.algorithmusrahmen;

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
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.debug.Debug;

/**
 * One cause unit. The constructor subscribes it as receiver of its parameters, sendeStatus sends
 * its status as source, and setStatus delays state changes until minimum standing times, counted
 * in cycles, have passed.
 */
public class Ursacheneinheit implements ClientSenderInterface {
	
	/**
	 * One logger shared by all instances.
	 */
	private static Debug m_debug = Debug.getLogger();

	// Data Model Objekte
	protected SystemObject m_objekt;
	protected Aspect m_aspektVersand;
	private Aspect m_aspektVerwendung; //AspektVerwendung: Aspekt der Größe, die bei der Überprüfung der unteren und oberen Grenze berücksichtigt werden soll 

	private Statusberuecksichtigung m_statusBeruecksichtigung; //Status der Ursacheneinheit (Null --> Automatik)
	private boolean m_aktiv;
	private SystemObject m_massnahme;
	
	private boolean m_bearbeitung; // Ursacheneinheit aktiv oder nicht
	private boolean m_semiautomatik;

	private AttributeGroup m_atgParameter;

	private AttributeGroup m_atgEinzelSituationVorstufe;
	private Aspect m_aspZustand;
	private Aspect m_aspParameter;

	//	 Zustandsätze für Standzeitüberwachung
	private boolean m_zustandAutoInput = false; //Zustand (Auto) vor der Standzeitüberwachung 
	private boolean m_zustandAuto = false; //Zustand (Auto) nach der Standzeitüberwachung
	private long m_zeitAnforderungAus = 0;
	private long m_zeitAnforderungEin = 0;
	private long m_zeitAnforderungStoer = 0;
	
	//Mindeststandzeit (in Sekunden)
	private long m_mindeststandzeitAus;
	private long m_mindeststandzeitEin;
	private long m_mindeststandzeitStoer;
	
	//Zykluszeit (in Sekunden)
	private long m_zyklus = 60; 
	

	protected ClientDavInterface m_connection;
	protected DataModel m_dataModel;
	
	private ClientReceiverInterface m_receiver;
	
	private boolean m_stoerungMesswerte = false;

	/**
	 * Subscribes at once, so until the first parameter record arrives the status consideration is
	 * null (treated as automatik) and all minimum times are 0.
	 */
	public Ursacheneinheit(ClientDavInterface connection, SystemObject objekt, Aspect aspektVersand){

		m_connection = connection;
		m_dataModel = m_connection.getDataModel();

		m_objekt = objekt;
		m_aspektVersand = aspektVersand;

		m_atgParameter = m_dataModel.getAttributeGroup("atg.sswSbaUrsachenEinheit");
		m_aspParameter = m_dataModel.getAspect("asp.parameterSoll");

		m_atgEinzelSituationVorstufe = m_dataModel.getAttributeGroup("atg.sswSbaEinzelsituationVorstufe");
		m_aspZustand = m_dataModel.getAspect("asp.zustand");

		// ---------- Algorithmusdaten ----------
		System.out.println(m_objekt.getPid() + " Aspekt " + m_aspektVersand);

		m_receiver = new ClientReceiverInterface()
		{
			public void update(ResultData[] results)
			{
				System.out.println("Ursacheneinheit.update()");
				for(int i=0; i<results.length; i++) {
					ResultData result = results[i];
					
					// Only parameter records with data are used; a result without data keeps the
					// previous values.
					if(result.getDataDescription().getAttributeGroup().equals(m_atgParameter)){
						if(result.hasData()) {
							Data data = result.getData();
							
		    				String wert = data.getScaledValue("StatusBerücksichtigung").getValueText();
		    				// Any text other than "automatik" or "immerWahr" becomes immerFalsch.
		    				if (wert.equals("automatik")) setStatusBeruecksichtigung(Statusberuecksichtigung.automatik);
		    				else if (wert.equals("immerWahr")) setStatusBeruecksichtigung(Statusberuecksichtigung.immerWahr);
		    				else setStatusBeruecksichtigung(Statusberuecksichtigung.immerFalsch);

		    				String aspektPid = data.getReferenceValue("AspektVerwendung").getSystemObjectPid();
		    				// An empty pid or "undefiniert" keeps the previous aspect, so
		    				// parameters never clear one that is already set.
		    				if (aspektPid.length() > 0 && !aspektPid.equals("undefiniert")) {
		    					m_aspektVerwendung = m_dataModel.getAspect(aspektPid);
		    				}
		    				
		    				// Only the exact text "Ja" counts as true.
		    				m_semiautomatik = data.getScaledValue("Semiautomatik").getValueText().equals("Ja");
		    				m_bearbeitung = data.getScaledValue("Bearbeitung").getValueText().equals("Ja");
		    				
		    				//Setzen der Mindeststandzeiten (in Sekunden)
		    				m_mindeststandzeitEin = data.getItem("Mindeststandzeit").getTimeValue("tMinEin").getSeconds();
		    				m_mindeststandzeitAus = data.getItem("Mindeststandzeit").getTimeValue("tMinAus").getSeconds();
		    				m_mindeststandzeitStoer = data.getItem("Mindeststandzeit").getTimeValue("tMinStör").getSeconds();
		    				
						}
					}

				}

			}
		};

		empfaengerAnmeldenObjekt(m_receiver, m_objekt, m_atgParameter, m_aspParameter);


	}
	
	
	/**
	 * Methode, die ein Abmelden aller für diese Instanz erforderlichen Datenabläufe vornimmt
	 * 
	 */
	public void alleDatenAbmelden() {
		
		empfaengerAbmeldenObjekt(m_receiver, m_objekt, m_atgParameter, m_aspParameter);
		
		// Unsubscribes the sender even if sendeStatus never ran; any failure is caught and printed
		// there.
		quelleAbmeldenObjekt(this, m_objekt, m_atgEinzelSituationVorstufe, m_aspZustand);
	}
	

	/**
	 * Needs m_objekt to be set; getPid is the variant that returns null instead.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(m_objekt.getPid());
		return sb.toString();		
	}
		

	public String getPid() {
		if (m_objekt != null) {
			return m_objekt.getPid();
		}
		return null;
	}

	public SystemObject getObjekt() {
		return m_objekt;
	}

	public Statusberuecksichtigung getStatusBeruecksichtigung() {
		return m_statusBeruecksichtigung;
	}

	public void setStatusBeruecksichtigung(Statusberuecksichtigung statusBeruecksichtigung) {
		m_statusBeruecksichtigung = statusBeruecksichtigung;
	}

	/**
	 * Fixed settings override the measured state; null or automatik returns the delayed state
	 * m_aktiv.
	 */
	public boolean getStatus() {
		if (m_statusBeruecksichtigung != null) {
			if (m_statusBeruecksichtigung.equals(Statusberuecksichtigung.immerWahr)) {
				return true;
			} else if (m_statusBeruecksichtigung.equals(Statusberuecksichtigung.immerFalsch)) {
				return false;
			}
		}
		return m_aktiv;
	}

	/**
	 * Counters grow by one per call, so this must be called exactly once per cycle for the minimum
	 * times to mean seconds.
	 */
	public void setStatus(boolean status) {
		m_zustandAuto = standzeitUeberwachung(status);
		m_aktiv = m_zustandAuto;
	}


	public SystemObject getMassnahme() {
		return m_massnahme;
	}

	public void setMassnahme(SystemObject massnahme) {
		m_massnahme = massnahme;
	}

	public Aspect getAspektVerwendung() {
		return m_aspektVerwendung;
	}

	/**
	 * Diese Methode sendet eine Einzelsituationsvorstufe.
	 */
	public void sendeStatus() {
		DataDescription dataDescription = new DataDescription(m_atgEinzelSituationVorstufe, m_aspZustand);
		// Subscribes again on every send; a failed subscription is only logged at finest level and
		// sending is still tried.
		quelleAnmeldenObjekt(this, m_objekt, m_atgEinzelSituationVorstufe, m_aspZustand);
		Data data = m_connection.createData(m_atgEinzelSituationVorstufe);
		if(data != null) {
			try {
				String status = (getStatus() ? "Ja" : "Nein");
				data.getScaledValue("Status").setText(status);
				// A null consideration is sent as automatik, matching how getStatus treats it.
				if (m_statusBeruecksichtigung != null) {
					data.getScaledValue("StatusBerücksichtigung").setText(m_statusBeruecksichtigung.name());
				} else {
					data.getScaledValue("StatusBerücksichtigung").setText(Statusberuecksichtigung.automatik.name());
				}
				if (m_aspektVersand != null) {
					data.getTextValue("Info").setText(m_aspektVersand.getName());
				} else {
					data.getTextValue("Info").setText("");
					
				}
				ResultData resultData = new ResultData(m_objekt, dataDescription, m_connection.getTime(), data);
				m_connection.sendData(resultData);
			} catch (DataNotSubscribedException e) {
				e.printStackTrace();
			} catch (SendSubscriptionNotConfirmed e) {
				e.printStackTrace();
			}

		}
	}

	public boolean isBearbeitung() {
		return m_bearbeitung;
	}

	public void setBearbeitung(boolean bearbeitung) {
		m_bearbeitung = bearbeitung;
	}

	public boolean isSemiautomatik() {
		return m_semiautomatik;
	}

	public void setSemiautomatik(boolean semiautomatik) {
		m_semiautomatik  = semiautomatik;
	}
	
	/**
	 * Diese Methode dient zur Überwachung der Mindeststandzeit, die für jeden Zustand (Auto) der 
	 * Einzelsituationsvorstufe einer Ursacheneinheit vorgesehen ist. 
	 * @param aktuell
	 */
	private boolean standzeitUeberwachung(boolean aktuell){
		
		boolean standzeitErreicht = false;
			m_zustandAutoInput = aktuell;
			
				
			if (m_stoerungMesswerte == true){
				
				m_zeitAnforderungEin=0;
				m_zeitAnforderungAus=0;
				m_zeitAnforderungStoer++;

				System.out.println("Standzeitüberwachung Störung " + m_zeitAnforderungStoer + " Standzeit " + getMindesstandzeitIntervallStoer());

				if (m_zeitAnforderungStoer > getMindesstandzeitIntervallStoer()){
					
					standzeitErreicht = true;
				}
				else {
					System.out.println("Standzeit (Störung) --> " + m_objekt.getPid() + " nicht abgelaufen");
				}
			}
			else { //keine Störung
				
				// Without a disturbance the disturbance count starts over.
				m_zeitAnforderungStoer = 0;
				
				if (m_zustandAuto == false && m_zustandAutoInput == true){ //Aus nach Ein
					
					m_zeitAnforderungEin++;
	
					System.out.println("Standzeitüberwachung Ein " + m_zeitAnforderungEin + " Standzeit " + getMindesstandzeitIntervallEin());
					
					if (m_zeitAnforderungEin > getMindesstandzeitIntervallEin()){
						
						// Counts the switch-on call itself as the first cycle of the on period.
						m_zeitAnforderungAus++;
						standzeitErreicht = true;
	
					}
					else {
						System.out.println("Standzeit (Ein) --> " + m_objekt.getPid() + " nicht erfüllt");
					}
					
				}
				else if (m_zustandAuto == false){
					m_zeitAnforderungEin = 0;
				}
				

				// Once on, this counts every call, so it measures cycles since switching on;
				// switching off is allowed only after more than tMinAus / cycle of them.
				if (m_zustandAuto == true){ //Ein nach Aus
					
					m_zeitAnforderungAus++;
					
					if (m_zustandAutoInput == false){
						
						
						System.out.println("Standzeitüberwachung Aus " + m_zeitAnforderungAus + " Standzeit " + getMindesstandzeitIntervallAus());
						
						if (m_zeitAnforderungAus > getMindesstandzeitIntervallAus()){
							
							m_zeitAnforderungEin = 0;
							m_zeitAnforderungAus = 0;
							standzeitErreicht = true;
						
						}
						else {
							System.out.println("Standzeit (Aus) --> " + m_objekt.getPid() + " nicht abgelaufen");
						}
					}
				}
				

			}

				if (standzeitErreicht == true){
					System.out.println("Standzeit --> " + m_objekt.getPid() + " ok");
					// Returns the input, which setStatus then stores as the new state.
					return m_zustandAutoInput;
					
				}
				else {
					// Returns the previous automatic state, also under immerWahr or immerFalsch.
					return m_zustandAuto; //Rückgabewert ist alter Zustand --> keine Veränderung
				}
		
	}
	
	/**
	 * Diese Methode gibt zurück wie oft m_zyklus in m_mindeststandzeitAus enthalten ist.
	 * @return int
	 */
	private int getMindesstandzeitIntervallAus(){
		int intervallAus = 0;
		
		// Integer division: 90 s with a 60 s cycle gives 1, so 2 calls are needed. A cycle of 0
		// gives interval 0, and one changed call is enough.
		if (m_zyklus > 0){
			intervallAus = (int)(m_mindeststandzeitAus / m_zyklus);
		}
		return intervallAus;
	}
	
	/**
	 * Diese Methode gibt zurück wie oft m_zyklus in m_mindeststandzeitEin enthalten ist.
	 * @return int
	 */
	private int getMindesstandzeitIntervallEin(){
		int intervallEin = 0;
		
		if (m_zyklus > 0){
			intervallEin = (int)(m_mindeststandzeitEin / m_zyklus);
		}
		return intervallEin;
	}
	
	/**
	 * Diese Methode gibt zurück wie oft m_zyklus in m_mindeststandzeitStoer enthalten ist.
	 * @return int
	 */
	private int getMindesstandzeitIntervallStoer(){
		int intervallAus = 0;
		
		if (m_zyklus > 0){
			intervallAus = (int)(m_mindeststandzeitStoer / m_zyklus);
		}
		return intervallAus;
	}
	
	/**
	 * Diese Methode dient der Festsetzung der Aktualisierungsrate. 
	 * @param ms
	 */
	public void setZyklusLaenge(long ms){
		// Integer division: anything under 1000 ms gives 0 s, which makes every minimum interval
		// 0; 1500 ms becomes 1 s.
		m_zyklus = ms/1000;
	}
	
	

	/**
	 * Diese Methode ist eine Vereinfachung des Anmeldens der als Empfänger auf 
	 * genau einem Objekt (also ohne Konfigurationsbereiche).
	 *
	 * @param receiver
	 *            Empfänger der Daten
	 * @param objekt
	 *            Objekt auf dem sich angemeldet werden soll.
	 * @param atg
	 *            Attributgruppe für die Anmeldung
	 * @param asp
	 *            Aspekt für die Anmeldung
	 */
	public boolean empfaengerAnmeldenObjekt(ClientReceiverInterface receiver, SystemObject objekt, AttributeGroup atg, Aspect asp){
		
		boolean ok = false;
		m_debug.fine("DatenAnmeldenObjekt " + atg.getPid() + " " + asp.getPid() + " für " + objekt );
		
		try {
			DataDescription dataDescription =new DataDescription(atg, asp);
			// Returns false only on DataNotSubscribedException; other runtime exceptions propagate
			// to the caller.
			m_connection.subscribeReceiver(receiver, objekt, dataDescription, ReceiveOptions.normal(), ReceiverRole.receiver());
			ok = true;
		} catch (DataNotSubscribedException e) {
			m_debug.error("Daten nicht zum Empfangen angemeldet " + e.getMessage() );
		}
		return ok;
	}

	/**
	 * Diese Methode ist eine Vereinfachung des Abmeldens der als Empfänger auf
	 * genau einem Objekt (also ohne Konfigurationsbereiche).
	 *
	 * @param receiver
	 *            Empfänger der Daten
	 * @param objekt
	 *            Objekt auf dem sich abgemeldet werden soll.
	 * @param atg
	 *            Attributgruppe für die Abmeldung
	 * @param asp
	 *            Aspekt für die Abmeldung
	 */
	public boolean empfaengerAbmeldenObjekt(ClientReceiverInterface receiver, SystemObject objekt, AttributeGroup atg, Aspect asp){
		boolean ok = false;
		m_debug.fine("DatenAbmeldenObjekt " + atg.getPid() + " " + asp.getPid() + " für " + objekt );
		try {
			DataDescription dataDescription =new DataDescription(atg, asp);
			m_connection.unsubscribeReceiver(receiver, objekt, dataDescription);
			ok = true;
		} catch (Exception e) {
			m_debug.error("Daten konnten nicht abgemeldet werden " + e.getMessage() );
		}
		
		return ok;
		
	}

	/**
	 * Diese Methode ist eine Vereinfachung des Anmeldens der als Sender auf
	 * genau einem Objekt (also ohne Konfigurationsbereiche).
	 *
	 * @param sender
	 *            Quelle der Daten
	 * @param objekt
	 *            Objekt auf dem sich angemeldet werden soll.
	 * @param atg
	 *            Attributgruppe für die Anmeldung
	 * @param asp
	 *            Aspekt für die Anmeldung
	 */
	public boolean quelleAnmeldenObjekt(ClientSenderInterface sender, SystemObject objekt, AttributeGroup atg, Aspect asp) {
		boolean ok = false;
		m_debug.fine("SenderAnmeldenObjekte " + atg + " " + asp + " für " + objekt );
		try {
			DataDescription dataDescription =new DataDescription(atg, asp);
			m_connection.subscribeSender(sender, objekt, dataDescription, SenderRole.source());
			ok = true;
		} catch (OneSubscriptionPerSendData e) {
			m_debug.finest("OneSubscriptionPerSendData " + e.getMessage() );
		}
		
		return ok;
	}

	/**
	 * Diese Methode ist eine Vereinfachung des Abmeldens der als Sender auf
	 * genau einem Objekt (also ohne Konfigurationsbereiche).
	 *
	 * @param sender
	 *            Quelle der Daten
	 * @param objekt
	 *            Objekt auf dem sich abgemeldet werden soll.
	 * @param atg
	 *            Attributgruppe für die Abmeldung
	 * @param asp
	 *            Aspekt für die Abmeldung
	 */
	public boolean quelleAbmeldenObjekt(ClientSenderInterface sender, SystemObject objekt, AttributeGroup atg, Aspect asp){
		boolean ok = false;
		m_debug.fine("QuelleAbmeldenObjekte " + atg + " " + asp + " für " + objekt );

		try {
			DataDescription dataDescription =new DataDescription(atg, asp);
			m_connection.unsubscribeSender(sender, objekt, dataDescription);
			ok = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ok;
	}


	public void dataRequest(SystemObject object, DataDescription dataDescription, byte state){
		
	}


	/**
	 * Returning false declines send-control notifications, which is why dataRequest is empty.
	 */
	public boolean isRequestSupported(SystemObject object, DataDescription dataDescription){
		return false;
	} 
	
}
