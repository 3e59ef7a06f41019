/*
 * Subscribes as receiver for one object, identified by its pid, to attribute group
 * atg.nbaUeSchaltbild under aspect asp.mischerLokal. Every received entry of the array Anzeigen
 * becomes an Anzeige stored under its display name in the inner LokaleAnzeigen. The constructor
 * subscribes, update fills the map and then calls the registered INeueDatenListener, and dispose
 * unsubscribes with the same pid, attribute group and aspect. The map is only added to or
 * overwritten, never cleared, so displays missing from a newer dataset keep their earlier content.
 */
package de.aldenor.ste.netzweit.rw.routenauswahl;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.netzweit.rw.routenauswahl.ParameterEntscheidungspunktSchaltbilder.Anzeige;
import de.aldenor.ste.netzweit.rw.routenauswahl.ParameterEntscheidungspunktSchaltbilder.DynamischerWechseltext;
import de.aldenor.ste.netzweit.rw.routenauswahl.ParameterEntscheidungspunktSchaltbilder.GrafikDarstellungen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class AnzeigeLokaleSteuerungEmpfangen implements ClientReceiverInterface{

	/**
	 * Both flags are off; _debugAnmelde prints subscribe and unsubscribe messages, _debug prints
	 * the received contents.
	 */
	private boolean _debug = false, _debugAnmelde = false;

	private ClientDavConnection m_connection;
	
	/**
	 * Attribute group and aspect serve for subscribing and unsubscribing, and the attribute group
	 * also filters results in update, so they must stay consistent.
	 */
	private String m_atg = "atg.nbaUeSchaltbild";
	private String m_asp = "asp.mischerLokal";
	private String m_lokPid;
	/**
	 * Written by update and handed out by the getters; package-visible, not private.
	 */
	LokaleAnzeigen m_anzeige_lokal = new LokaleAnzeigen(); 

	private List<INeueDatenListener> m_angemeldeteListener = new LinkedList<INeueDatenListener>();

	
	/**
	 * If the pid is null nothing is subscribed, and dispose then skips unsubscribing as well.
	 */
	public AnzeigeLokaleSteuerungEmpfangen(ClientDavConnection connection, SystemObject lok) {
		this.m_connection = connection;
		m_lokPid = lok.getPid();
		if (m_lokPid != null) {
			anmeldeLeseDaV(m_lokPid, m_atg, m_asp, ReceiverRole.receiver());			
		}
	}

	/**
	 * Anmeldung Lesen am DaV mit der angegebenen Empfaengerrolle
	 */
	private void anmeldeLeseDaV(String pid, String atg, String asp, ReceiverRole rolle) {
		String serviceMeldung = "Anmelden am DaV (Lesen): " + pid + " " + atg + "  " + asp;
		if (_debugAnmelde) System.out.println(serviceMeldung);
		ClientDavInterface connection = this.m_connection;
		AttributeGroup atgUrlMauteinfo = connection.getDataModel().getAttributeGroup(atg);
		Aspect aspCurrent = connection.getDataModel().getAspect(asp);
		// Attribute group, aspect and object are all looked up by pid in the data model at call
		// time.
		DataDescription dataDescriptionTest = new DataDescription(atgUrlMauteinfo, aspCurrent);
		SystemObject objektTest = this.m_connection.getDataModel().getObject(pid);
		this.m_connection.subscribeReceiver(this, objektTest, dataDescriptionTest, ReceiveOptions.normal(), rolle);		
	}

	private void abmeldeLeseDaV(String pid, String atg, String asp){
		String serviceMeldung = "Abmelden am DaV (Lesen): " + pid + " " + atg + "  " + asp;
		if (_debugAnmelde) System.out.println(serviceMeldung);
		AttributeGroup atgUrlMauteinfo = m_connection.getDataModel().getAttributeGroup(atg);
		Aspect aspCurrent = m_connection.getDataModel().getAspect(asp);
		DataDescription dataDescriptionTest = new DataDescription(atgUrlMauteinfo, aspCurrent);
		SystemObject objektTest = m_connection.getDataModel().getObject(pid);
		// Rebuilds object and data description from the same pid, attribute group and aspect as
		// the subscription, so the call targets that registration.
		m_connection.unsubscribeReceiver(this, objektTest, dataDescriptionTest);		
	}
	
	@Override
	public void update(ResultData[] resultate) {
		
		for (int i = 0; i < resultate.length; i++) {
			ResultData resultat = resultate[i];

			String pidAtg = resultat.getDataDescription().getAttributeGroup().getPid();
			
			// Only results of the subscribed attribute group are evaluated; other results in the
			// batch are skipped.
			if (pidAtg.equals(m_atg)) {
				// Without data the map stays unchanged, yet the listeners are still notified
				// below.
				if (resultat.hasData()) {
					Data nutzdaten = resultat.getData();
					Data.Array array = nutzdaten.getArray("Anzeigen");
					int arrayLaenge = array.getLength();
					if (_debug) System.out.println("AnzeigeLokaleSteuerungEmpfangen ->  Pid: " + m_lokPid + " Schaltbilder: "  + arrayLaenge);
					for (int n = 0; n < arrayLaenge; n++) {
						String anzeigeName = array.getItem(n).getTextValue("Anzeige").getValueText();
						array.getItem(n).getTextValue("Priorität").getValueText();
						Data schaltbild = array.getItem(n).getItem("Schaltbild");
						String anzeigeInhalt = schaltbild.getTextValue("AnzeigeInhalt").getValueText();
						String blinken = schaltbild.getTextValue("Blinken").getValueText();
						String blinktakt = schaltbild.getTextValue("Blinktakt").getValueText();		
						// The inner classes GrafikDarstellungen, DynamischerWechseltext and
						// Anzeige need an enclosing ParameterEntscheidungspunktSchaltbilder
						// instance, so a new one is created for each.
						GrafikDarstellungen darstellungen = new ParameterEntscheidungspunktSchaltbilder().new GrafikDarstellungen();
						java.util.List<String> darstellungenListe = new ArrayList<String>(); 
						Data.Array gDarstellungen = schaltbild.getArray("GrafikDarstellungen"); 
						// Collects the value text of every reference in GrafikDarstellungen; an
						// empty array yields an empty list.
						for (int j = 0; j < gDarstellungen.getLength(); j++) {
							darstellungenListe.add(gDarstellungen.getReferenceValue(j).getValueText());
							if (_debug) System.out.println("AnzeigeLokaleSteuerungEmpfangen -> Grafikdarstellung: " + gDarstellungen.getReferenceValue(j).getValueText());								
						}
						darstellungen.setDynamischerWechseltext(darstellungenListe);							
						String anzeigeWechseltext = schaltbild.getTextValue("Wechseltext").getValueText();							
						Data dynamischerWechseltext = schaltbild.getItem("DynamischerWechseltext");
						String font = dynamischerWechseltext.getTextValue("Font").getValueText();							
						String textAusrichtung = dynamischerWechseltext.getTextValue("TextAusrichtung").getValueText();							
						DynamischerWechseltext dynWechseltext = new ParameterEntscheidungspunktSchaltbilder().new DynamischerWechseltext();
						java.util.List<String> textdefListe = new ArrayList<String>(); 
						// Font, alignment and the value texts of all Textdefinition references
						// together form the dynamic alternating text.
						Data.Array textdef = dynamischerWechseltext.getArray("Textdefinition"); 
						for (int j = 0; j < textdef.getLength(); j++) {
							textdefListe.add(textdef.getReferenceValue(j).getValueText());
							if (_debug) System.out.println("AnzeigeLokaleSteuerungEmpfangen -> Textdefinitionen: " + textdef.getReferenceValue(j).getText());								
						}
						dynWechseltext.setDynamischerWechseltext(font, textAusrichtung, textdefListe);															
						// A later entry or dataset with the same display name replaces the earlier
						// Anzeige; for example two entries named A in one array leave only the
						// second.
						m_anzeige_lokal.setAnzeige(anzeigeName, anzeigeInhalt, blinken, blinktakt, darstellungen, anzeigeWechseltext, dynWechseltext);
						if (_debug) System.out.println("AnzeigeLokaleSteuerungEmpfangen ->  " + m_lokPid + " Anzeige: " + anzeigeName + " Inhalt: " + anzeigeInhalt + "  Wechseltext: " + anzeigeWechseltext);
					}
				}
				
				// Called once per matching result, so a batch with two results of this attribute
				// group notifies every listener twice.
				benachrichtigeListener();
				
			}

		}

	}	
	
	/**
	 * Liefert eine Objekt-Referenz auf die lokal erfassten Daten
	 * @return LokaleAnzeigen aus dieser Quelle
	 */
	public LokaleAnzeigen getLokaleAnzeigen() {
		// Hands out the live object, so later updates are visible through it.
		return m_anzeige_lokal;
	}
	
	public Anzeige getLokaleAnzeige(String anzeigeName) {
		// Returns null if no display of that name has been received.
		return m_anzeige_lokal.getEineAnzeige(anzeigeName);
	}

	/**
	 * Listener hinzufuegen,
	 * aufgerufen wird der Listener wenn neue Daten empfangen wurden
	 * 
	 * @param listener, vom Listener gewuenschte Aktion
	 */
	public void addListener(INeueDatenListener listener) {
		// No duplicate check: a listener added twice is notified twice per update.
		m_angemeldeteListener.add(listener);
	}

	public void removeListener(INeueDatenListener listener) {
		// Removes only the first occurrence of the listener.
		m_angemeldeteListener.remove(listener);
	}

	private void benachrichtigeListener() {
		// Listeners must not add or remove listeners inside neueDaten, because the LinkedList
		// iterator then fails with ConcurrentModificationException.
		Iterator<INeueDatenListener> iterator = m_angemeldeteListener.iterator();

		while (iterator.hasNext()) {
			INeueDatenListener listener = iterator.next();
			listener.neueDaten();
		}
	}	

	
	/**
	 * Abmelden
	 */
	public void dispose() {
		// Only the subscription ends; stored displays and registered listeners are kept.
		if (m_lokPid != null) {
			abmeldeLeseDaV(m_lokPid, m_atg, m_asp);
		}
}
	
	/**
	 * enthält die empfangenen Anzeigen, abgelegt unter dem Anzeigenamen
	 * 
	 *
	 */
	class LokaleAnzeigen {
		
		/**
		 * Keyed by the value of the attribute Anzeige of each received entry.
		 */
		private HashMap<String, Anzeige> az = new HashMap<String, ParameterEntscheidungspunktSchaltbilder.Anzeige>();
		
		public void setAnzeige(String anzeigeName, String anzeigeInhalt, String blinken, String blinktakt, GrafikDarstellungen darstellungen, String anzeigeWechseltext, DynamischerWechseltext dynWechseltext) {
			// Each call builds a fresh Anzeige, so nothing carries over from a replaced entry.
			Anzeige neueAnzeige = new ParameterEntscheidungspunktSchaltbilder().new Anzeige();
			neueAnzeige.setSchaltbild(anzeigeInhalt, blinken, blinktakt, darstellungen, anzeigeWechseltext, dynWechseltext);
			az.put(anzeigeName, neueAnzeige);
		} 
		
		public Anzeige getEineAnzeige(String anzeigeName) {
			return az.get(anzeigeName);
		}
		
		/**
		 * Returns the internal map itself, not a copy.
		 */
		public HashMap<String, Anzeige> getAnzeige() {
			return az;
		}
		
	}
}
