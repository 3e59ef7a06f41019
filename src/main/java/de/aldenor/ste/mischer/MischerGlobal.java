package de.aldenor.ste.mischer;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.ClientSenderInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataNotSubscribedException;
import de.aldenor.dav.daf.main.OneSubscriptionPerSendData;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.SenderRole;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TimerTask;

/**
 * Diese Klasse enthält Funktionen, die mehrfach in anderen Klassen benötigt wurden.
 */

public class MischerGlobal extends TimerTask{
	
	/**
	 * Initialised at declaration, so the logger exists even when the constructor gets a null
	 * connection.
	 */
	protected Debug m_debug = Debug.getLogger();

	protected ClientDavInterface m_connection;
	
	protected DataModel m_dataModel;


    /**
	 * Konstruktor für globale Klasse für Methoden
	 * der Netzsteuerung. Stellt eine Verbindung zum Datenverteiler, mit dessen
	 * Hilfe Verbindungen aufgebaut werden und Informationen 
	 * ausgetauscht werden können, und ein Datenmodell zur 
	 * Verfügung. Desweiteren kann der Debugger zur Ausgabe genutzt
	 * werden. 
	 * @param connection Verbindung zum Datenverteiler
	 */ 
	public MischerGlobal(ClientDavInterface connection){
		// With a null connection, m_connection and m_dataModel stay null, and every method below
		// that uses them throws NullPointerException.
		if(connection!=null){
			m_debug=Debug.getLogger();
			m_connection=connection;
			m_dataModel=m_connection.getDataModel();
		}
	}
	
	/**
	 * Anmelden eines Objekts als Empfänger.
	 * @param receiver Empfänger für Parameterdaten
	 * @param objekt Objekt, für das Daten angemeldet werden sollen
	 * @param atg Attributgruppe, die gesendet werden soll
	 * @param asp Aspekt, der gesendet werden soll
	 */
	public boolean datenAnmeldenObjekt(ClientReceiverInterface receiver,
	                                   SystemObject objekt, 
	                                   String atg, 
	                                   String asp){
		// Returns false only when DataNotSubscribedException is caught. Any other exception from
		// the lookup or the subscription reaches the caller.
		boolean erfolgreich=false;
		m_debug.fine("DatenAnmeldenObjekte "+atg+" "+asp+" für "+objekt);

		// Anmelden
		DataDescription dd;
		try {
			AttributeGroup afg=m_dataModel.getAttributeGroup(atg);
			Aspect aspekt = m_dataModel.getAspect(asp);
			dd= new DataDescription(afg,aspekt);
			
			// Plain receiver role with normal options. senkeAnmeldenObjekt subscribes the same
			// data in the drain role.
			m_connection.subscribeReceiver(receiver, objekt, dd, ReceiveOptions.normal(), ReceiverRole.receiver());
			erfolgreich=true;
		} catch (DataNotSubscribedException e) {
			m_debug.error("Daten nicht zum Empfang angemeldet "+e.getMessage());
		}
		return erfolgreich;		
	}

	/**
	 * Abmelden eines Objekts als Empfänger.
	 * @param receiver Empfänger für Parameterdaten
	 * @param objekte Objekt, für das Daten abgemeldet werden sollen
	 * @param atg Attributgruppe
	 * @param asp Aspekt
	 */
	public boolean datenAbmeldenObjekt(ClientReceiverInterface receiver,
	                                SystemObject objekte, 
	                                String atg, 
	                                String asp){
		// Needs the same atg and asp as the matching subscription, because the DataDescription is
		// rebuilt from these names.
		boolean erfolgreich=false;
		m_debug.fine("DatenAbmeldenObjekte "+atg+" "+asp+" für "+objekte);

		DataDescription dd;
		try {
			AttributeGroup afg=m_dataModel.getAttributeGroup(atg);
			Aspect aspekt = m_dataModel.getAspect(asp);
			dd= new DataDescription(afg,aspekt);
			
			m_connection.unsubscribeReceiver(receiver, objekte, dd);
			erfolgreich=true;
		} catch (DataNotSubscribedException e) {
			m_debug.error("Daten nicht abgemeldet "+e.getMessage());
		}
		return erfolgreich;		
	}

	/**
	 * Unlike the single-object variant, there is no return value. A failure is only logged.
	 */
	public void senderAbmeldenObjekte(ClientSenderInterface sender,
	                                  List<SystemObject> objekte, 
	                                  String atg, 
	                                  String asp){
		m_debug.fine("SenderAbmeldenObjekte "+atg+" "+asp+" für "+objekte);

		DataDescription dd;
		try {
			AttributeGroup afg=m_dataModel.getAttributeGroup(atg);
			Aspect aspekt = m_dataModel.getAspect(asp);
			dd= new DataDescription(afg,aspekt);
			
			m_connection.unsubscribeSender(sender, objekte, dd);
		} catch (DataNotSubscribedException e) {
			m_debug.error("Daten nicht abgemeldet "+e.getMessage());
		};
	}

	/**
	 * Returns false only on DataNotSubscribedException.
	 */
	public boolean senderAbmeldenObjekt(ClientSenderInterface sender,
	                                SystemObject objekt, 
	                                String atg, 
	                                String asp){
		boolean erfolgreich=false;
		m_debug.fine("DatenAbmeldenObjekte "+atg+" "+asp+" fr "+objekt);

		DataDescription dd;
		try {
			AttributeGroup afg=m_dataModel.getAttributeGroup(atg);
			Aspect aspekt = m_dataModel.getAspect(asp);
			dd= new DataDescription(afg,aspekt);
			
			m_connection.unsubscribeSender(sender, objekt, dd);
			erfolgreich=true;
		} catch (DataNotSubscribedException e) {
			m_debug.error("Daten nicht abgemeldet "+e.getMessage());
		}
		return erfolgreich;		
	}
	
	/**
	 * Diese Methode wird für jede ANzeig benötigt, um sich als Sender an
	 * Schaltbildern anzumelden.
	 * @param sender Sender der Daten
	 * @param objekte Objekt, für das Daten angemeldet werden sollen
	 * @param atg Attributgruppe, die gesendet werden soll
	 * @param asp Aspekt, der gesendet werden soll
	 * @return true, wenn die Anmeldung erfolgreich war
	 */
	public boolean senderAnmeldenObjekt(ClientSenderInterface sender,
	                                   SystemObject objekte, 
	                                   String atg, 
	                                   String asp){
		// Only OneSubscriptionPerSendData is caught, logged at finest level, and reported as
		// false. Other exceptions propagate.
		boolean erfolgreich=false;
		m_debug.fine("DatenAbmeldenObjekte "+atg+" "+asp+" fr "+objekte);

		// Anmelden
		DataDescription dd;
		try {
			AttributeGroup afg=m_dataModel.getAttributeGroup(atg);
			Aspect aspekt = m_dataModel.getAspect(asp);
			dd= new DataDescription(afg,aspekt);
			
			// Sender role. quelleAnmeldenObjekt registers the same data description in the source
			// role.
			m_connection.subscribeSender(sender, objekte, dd, SenderRole.sender());
			erfolgreich=true;
		} catch (OneSubscriptionPerSendData e) {
			m_debug.finest("OneSubscriptionPerSendData "+e.getMessage());
		}
		return erfolgreich;		
	}
	
	/**
	 * Anmelden eines Objekts als Datenquelle.
	 * @param sender Sender der Daten
	 * @param objekte Objekt, für das Daten angemeldet werden sollen
	 * @param atg Attributgruppe, die gesendet werden soll
	 * @param asp Aspekt, der gesendet werden soll
	 */
	public boolean quelleAnmeldenObjekt(ClientSenderInterface sender,
	                                   SystemObject objekte, 
	                                   String atg, 
	                                   String asp){
		boolean erfolgreich=false;
		m_debug.fine("QuelleAnmeldenObjekte "+atg+" "+asp+" für "+objekte);

		// Anmelden
		DataDescription dd;
		try {
			AttributeGroup afg=m_dataModel.getAttributeGroup(atg);
			Aspect aspekt = m_dataModel.getAspect(asp);
			dd= new DataDescription(afg,aspekt);
			
			// Source role. A second send subscription for the same object and description raises
			// OneSubscriptionPerSendData, which leads to false.
			m_connection.subscribeSender(sender, objekte, dd, SenderRole.source());
			erfolgreich=true;
		} catch (OneSubscriptionPerSendData e) {
			m_debug.finest("OneSubscriptionPerSendData "+e.getMessage());
		}
		return erfolgreich;		
	}
	
	/**
	 * Anmelden eines Objekts als Senke.
	 * @param receiver Empfänger der Daten
	 * @param objekte Objekt, für das Daten angemeldet werden sollen
	 * @param atg Attributgruppe, die gesendet werden soll
	 * @param asp Aspekt, der gesendet werden soll
	 */
	public boolean senkeAnmeldenObjekt(ClientReceiverInterface receiver, 
	                                   SystemObject objekte, 
	                                   String atg, 
	                                   String asp){
		boolean erfolgreich=false;
		m_debug.fine("SenkeAnmeldenObjekte "+atg+" "+asp+" für "+objekte);

		// Anmelden
		DataDescription dd;
		try {
			AttributeGroup afg=m_dataModel.getAttributeGroup(atg);
			Aspect aspekt = m_dataModel.getAspect(asp);
			dd= new DataDescription(afg,aspekt);
			
			// Drain role, in contrast to the receiver role in datenAnmeldenObjekt.
			m_connection.subscribeReceiver(receiver, objekte, dd, ReceiveOptions.normal(), ReceiverRole.drain());
			erfolgreich=true;
		} catch (DataNotSubscribedException e) {
			m_debug.error("Daten nicht als Senke angemeldet "+e.getMessage());
		}
		return erfolgreich;		
	}

	/**
	 * Die beiden Listen von Systemobjekten werden verglichen.
	 * Zurück gegeben wird eine neue Liste mit den Objekten aus der
	 * zweiten Liste, die nicht in der ersten enthalten sind.
	 * @param angemeldete angemeldete Objekte
	 * @param alle alle Objekte
	 * @return Liste der nicht angemeldeten
	 */
	public List<SystemObject> ObjekteAbmeldenBestimmen(List<SystemObject> angemeldete, List<SystemObject> alle){
		// The result keeps the order of alle, including duplicates. contains uses equals, so the
		// cost grows with size(alle) × size(angemeldete). An empty angemeldete gives a copy of
		// alle.
		List<SystemObject> abmelden=new ArrayList<SystemObject>();
		for(int i=0;i<alle.size();i++){
			SystemObject obj=alle.get(i);
			if(!angemeldete.contains(obj)){
				abmelden.add(obj);
			}
		}
		return abmelden;
	}
	
	/**
	 * Aus der Steuerung werden die zum AQ gehörenden AN bestimmt
	 * und in einer Liste zurück gegeben.
	 */
	public List<SystemObject> bestimmeAnzeigenAq(String steuerungPid){
		// Returns an empty list if the control object, its configuration data, or the referenced
		// cross section cannot be found. The casts throw ClassCastException if an object is not a
		// ConfigurationObject.
		List<SystemObject> ret = new ArrayList<SystemObject>();
		ConfigurationObject steuerung = (ConfigurationObject) m_dataModel.getObject(steuerungPid);
		if(steuerung!=null){
			Data data = steuerung.getConfigurationData(m_dataModel.getAttributeGroup("atg.anzeigeQuerschnittSteuerung"));
			if(data!=null){
				Data.ReferenceValue ref = data.getReferenceValue("AnzeigeQuerschnitt");
				String pidAnzeigeQuerschnitt = ref.getValueText();
				ConfigurationObject anzeigeQuerschnitt = (ConfigurationObject)m_dataModel.getObject(pidAnzeigeQuerschnitt);
				if(anzeigeQuerschnitt!=null){
					List<? extends SystemObject> anzeigen = anzeigeQuerschnitt.getNonMutableSet("Anzeigen").getElements();
					Iterator<? extends SystemObject> itAnzeigen = anzeigen.iterator();
					while(itAnzeigen.hasNext()){
						SystemObject anzeige = itAnzeigen.next();
						ret.add(anzeige);
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Does nothing. A subclass scheduled as a TimerTask has to override it for any work to happen.
	 */
	@Override
	public void run() {

	}
}
