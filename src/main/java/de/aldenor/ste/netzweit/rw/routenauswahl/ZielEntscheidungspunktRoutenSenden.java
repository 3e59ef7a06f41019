package de.aldenor.ste.netzweit.rw.routenauswahl;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientSenderInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataNotSubscribedException;
import de.aldenor.dav.daf.main.OneSubscriptionPerSendData;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.SendSubscriptionNotConfirmed;
import de.aldenor.dav.daf.main.SenderRole;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.netzweit.rw.konfiguration.Route;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Sende-Class für die Liste der Zielentscheidungspunkte
 * 
 */
public class ZielEntscheidungspunktRoutenSenden implements ClientSenderInterface
{
    /**
	 * Debugging (true/false)
	 */
	private boolean _debug = false;
	/**
	 * Debugging Anmelden (true/false)
	 */
	private boolean _debugAnmelde = true;
	/**
	 * Connection zum Datenverteiler (DAV)
	 */
	private ClientDavConnection m_connection;
	/**
	 * Attributgroup 
	 */
	private String m_atg = "atg.nbaZielEntscheidungspunktRouten";
	/**
	 * Aspekt 
	 */
	private String m_asp = "asp.zustand";
	/**
	 * Enthällt die Obejektpid für die Netzbezogene Anordnung (NBA)
	 */
	private String m_pidZiel;
	/**
	 * Datensatz, der mangels Sendebestätigung noch nicht verschickt wurde
	 */
	private volatile ResultData m_ausstehend = null;

	/**
	 * Konstruktor. Meldet sich als Sender an.
	 * @param connection Datenverteier-Verbindung
	 */
	public ZielEntscheidungspunktRoutenSenden(ClientDavConnection connection, String pidZiel)
	{
		m_connection = connection;
		m_pidZiel = pidZiel;	
		// The sender is registered as source at construction. sendeEntscheidungspunktListe()
		// registers again if a send reports a missing subscription.
		anmeldeSendeDaV(m_pidZiel, m_atg, m_asp, SenderRole.source() );
	}
		
	/**
	 * Funktion die sich am Datenverteiler anmeldet
	 * @return Datenbeschreibung der Anmeldung
	 */
	public DataDescription anmeldeSendeDaV(String pid, String atg, String asp, SenderRole rolle)
	{
		String strDebug = "Anmelden am DaV (Senden): "+pid+" "+atg+"  "+asp+ " "+ rolle.toString();
		
		DataModel datenModel = m_connection.getDataModel();
		AttributeGroup atg_bearbeitungsfahrstreifen = datenModel.getAttributeGroup(atg);
		Aspect asp_soll = datenModel.getAspect(asp);  
		DataDescription dd = new DataDescription(atg_bearbeitungsfahrstreifen,asp_soll);
		SystemObject bearbeitungsfahrstreifen = datenModel.getObject(pid);
		try {
			// If a sender is already registered for this object and data description, the
			// exception is only printed and dd is returned anyway.
			m_connection.subscribeSender(this, bearbeitungsfahrstreifen, dd, rolle);
		} catch (OneSubscriptionPerSendData e) {
			e.printStackTrace();
		}
		return dd;
	}

	/*
	 * 
	 * Funktion die sich am Datenverteiler abmeldet
	 * 
	 */
	public void abmeldeSendeDaV(String pid, String atg, String asp)
	{
		String strDebug = "Abmelden am DaV (Senden): "+pid+" "+atg+"  "+asp;
		
		AttributeGroup atg_bearbeitungsfahrstreifen = m_connection.getDataModel().getAttributeGroup(atg);
		Aspect asp_soll = m_connection.getDataModel().getAspect(asp);  
		DataDescription dd = new DataDescription(atg_bearbeitungsfahrstreifen,asp_soll);
		SystemObject bearbeitungsfahrstreifen = m_connection.getDataModel().getObject(pid);
		m_connection.unsubscribeSender(this, bearbeitungsfahrstreifen, dd);
	}

	/*
	 * 
	 * Anfang: Unterfunktionen für das Senden 
	 * 
	 */
	
	/**
	 * Sende-Funktion der Routen einer NBA
	 */
	public synchronized void sendeEntscheidungspunktListe(HashMap<String, HashMap<String, Vector>> entscheidungspunktListe)
	{
		// The method is synchronized, so concurrent calls build and send their records one after
		// another.
		ClientDavInterface connection = m_connection;
		
		/** Verbindung schon getrennt ? */
		if(m_connection == null){
			return;
		}

		/** entscheidungspunktListe nicht definiert ? */
		if(entscheidungspunktListe == null) {
			throw new IllegalArgumentException("sendeZiel:  Entscheidungspunktliste nicht definiert !");
		}
		
		SystemObject bearbeitungsfahrstreifen = connection.getDataModel().getObject(m_pidZiel);
		Data nutzdatenBspSpeichere = erstelleEntscheidungspunktListe(entscheidungspunktListe);

		/*
		 * Daten-Senden
		 */
		if(nutzdatenBspSpeichere != null){		
			AttributeGroup atg_bearbeitungsfahrstreifen = connection.getDataModel().getAttributeGroup(m_atg);
			Aspect asp_soll = connection.getDataModel().getAspect(m_asp);  
			DataDescription dd = new DataDescription(atg_bearbeitungsfahrstreifen,asp_soll);
			// Das Nutzdaten-Objekt wird mit seinem Absendeobjekt, seiner Beschreibung und der
			// aktuellen Zeit verknüpft
			ResultData ResultData = new ResultData(bearbeitungsfahrstreifen, dd, new Date().getTime(), nutzdatenBspSpeichere);
			// Die Daten, die nun verknüpft wurden, werden verschickt
			try{
				// On DataNotSubscribedException the sender registers and retries exactly once. A
				// second failure is printed; an unconfirmed record is kept and resent on START_SENDING.
				m_connection.sendData(ResultData);
			} catch (DataNotSubscribedException e) {
		    	// Fehler, weil ich mich noch nicht angemeldet habe zum Senden:
		    	// also anmelden ...
				anmeldeSendeDaV(m_pidZiel, m_atg, m_asp, SenderRole.source());
				// ... und nun nochmal probieren
				try {
					m_connection.sendData(ResultData);
				} catch (DataNotSubscribedException e1) {
					e1.printStackTrace();
				} catch (SendSubscriptionNotConfirmed e2) {
					m_ausstehend = ResultData;
					e2.printStackTrace();
				}
		    } catch (SendSubscriptionNotConfirmed e) {
				m_ausstehend = ResultData;
				e.printStackTrace();
			}		
		}
	}

	/**
	 * Funktion<br />
	 * Erstellt den Datensatz mit der Liste der Entscheidungspunkte
	 */
	private Data erstelleEntscheidungspunktListe(HashMap<String, HashMap<String, Vector>> entscheidungspunktListe)
	{
		AttributeGroup atg_bearbeitungsfahrstreifen = m_connection.getDataModel().getAttributeGroup(m_atg);
		Data nutzdatenBspSpeichere = m_connection.createData(atg_bearbeitungsfahrstreifen);
		
		// Liste der Entscheidungspunkte für NBA   
		Data.Array entscheidungspunktListeObjekt = nutzdatenBspSpeichere.getArray("EntscheidungspunktListe");
		// The array is sized to the number of decision points first, and index fills slots
		// 0..size-1 exactly once. The order of the items follows HashMap iteration, not insertion.
		entscheidungspunktListeObjekt.setLength(entscheidungspunktListe.size());
		int index = 0;
		// So lange es ein Entscheidungspunkt gibt
		//Iteration über die einzelnen Entscheidungspunkte
		Iterator entscheidungspunktListeZahl = entscheidungspunktListe.keySet().iterator();
		String pid;
		while(entscheidungspunktListeZahl.hasNext()){
			pid = (String) entscheidungspunktListeZahl.next();
			// liest, welche Routen für den Entscheidungspunkt pid hinterlegt sind
			HashMap <String, Vector> routen = entscheidungspunktListe.get(pid);
			// Trage Pid des Entscheidungspunktes in die Liste ein
			entscheidungspunktListeObjekt.getItem(index).getTextValue("EntscheidungsPunkt").setText(pid);
			// liste Routen am Entscheidungspunkt wird gefüllt	
			Data.Array routenPunktObjekt = entscheidungspunktListeObjekt.getItem(index).getArray("Routen");
			//Iteration über alle Routen des Entscheidungpunktes
			Iterator itrRouten = routen.keySet().iterator();
			int m = 0;
			String keydummy1;
			String keydummy2;
			// One Routen item per route name. For example, 3 routes fill items 0, 1 and 2, with m
			// counting along.
			routenPunktObjekt.setLength(routen.size());
			// Routen des Entscheidungspunktes
			while(itrRouten.hasNext()){
				//der Streckenname dient als key, ein vector mit den RoutenStücken als element
				keydummy2 = (String) itrRouten.next();
				Vector routenStrecke1 = routen.get(keydummy2);
				
				// Name der Route trägt man ein
				routenPunktObjekt.getItem(m).getTextValue("Name").setText(keydummy2); 
				// liste RoutenStücke der Route wird gefüllt
				Data.ReferenceArray referenzElemente = routenPunktObjekt.getItem(m).getReferenceArray("RoutenStück");
				// Every Vector element must be a Route.RoutenElement, otherwise the cast throws
				// ClassCastException. Each reference is written as the Pid text of the route
				// piece.
				referenzElemente.setLength(routenStrecke1.size());
				//routenpunkte holen
				for(int a=0; a < routenStrecke1.size(); a++) {
					//Routenstück iterieren
					keydummy1 = ((Route.RoutenElement) routenStrecke1.get(a)).getNbaRoutenStueck().getRoutenStueck().getPid();
					//schreibt id des routenstückes weg
					referenzElemente.getReferenceValue(a).setText(keydummy1);							
				}
				m++;
			}		
			index++;
		}
		return nutzdatenBspSpeichere;

	}	
	
	/**
	 * Sortiere ZielEntscheidungspunktPrognose nach Zeitstempel
	 * (wird derzeit nicht verwendet)
	 */

	private Vector<ZielEntscheidungspunkte.Richtung> sortiereZeitstempel(Vector<ZielEntscheidungspunkte.Richtung> zielEntscheidungspunktePrognose)
	{
		TreeMap <String, ZielEntscheidungspunkte.Richtung> baumMap = new TreeMap () ;
		Vector <ZielEntscheidungspunkte.Richtung> sortiertePrognoseVektor = new Vector <ZielEntscheidungspunkte.Richtung> ();
		//speichere zeitstempel inkl. der Daten in DatenMap
		for(int l = 0; l < zielEntscheidungspunktePrognose.size() ; l ++) {
			baumMap.put("" + zielEntscheidungspunktePrognose.get(l).getPrognosezeitpunkt(),
					zielEntscheidungspunktePrognose.get(l));	      
		}

		Iterator <String> itrBaum = baumMap.keySet().iterator();
		while (itrBaum.hasNext()) {
			sortiertePrognoseVektor.add(baumMap.get(itrBaum.next()));    		  
		}
		return sortiertePrognoseVektor;

	}

	/*
	 * 
	 * Anfang: Nicht benutzte Funktionen 
	 * 
	 */

	public void dataRequest(SystemObject object, DataDescription dataDescription, byte state)
	{
		ResultData daten = m_ausstehend;
		if(state == ClientSenderInterface.START_SENDING && daten != null) {
			m_ausstehend = null;
			try {
				m_connection.sendData(daten);
			} catch (DataNotSubscribedException e) {
				e.printStackTrace();
			} catch (SendSubscriptionNotConfirmed e) {
				m_ausstehend = daten;
			}
		}
	}

	/**
	 * Returning true means this sender is told via dataRequest when sending is allowed.
	 */
	public boolean isRequestSupported(SystemObject object, DataDescription dataDescription)
	{
		return true;
	}


	/**
	 * Unsubscribes with the same pid, attribute group and aspect used in the constructor.
	 */
	public void dispose(){
		abmeldeSendeDaV(m_pidZiel, m_atg, m_asp );
	}
}
