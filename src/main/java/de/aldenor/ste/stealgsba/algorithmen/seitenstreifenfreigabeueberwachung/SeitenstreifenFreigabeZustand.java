package de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabeueberwachung;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataNotSubscribedException;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.stealgsba.algorithmen.lib.FahrStreifen;
import de.aldenor.ste.stealgsba.algorithmen.lib.MessQuerschnitt;
import de.aldenor.ste.stealgsba.algorithmen.lib.ParameterEngstelle;
import de.aldenor.ste.stealgsba.algorithmen.lib.ParameterMqZuordnung;
import de.aldenor.ste.stealgsba.algorithmen.lib.PassivierungFahrstreifen;
import de.aldenor.ste.stealgsba.algorithmen.lib.SeitenStreifenFreigabeEigenschaften;
import de.aldenor.ste.stealgsba.algorithmen.lib.SituationsEigenschaften;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Speichert alle wesentlichen Informationen über den Zustand der SeitenstreifenFreigabeUberwachungseinheit. Insbesondere
 * der Zustand der anderen Einheiten des Engstellen-Sub-Systems muss geprüft werden um die Vorgänge innerhalb des eigenen
 * Sub-Systems korrekt zu erkennen.
 */
public class SeitenstreifenFreigabeZustand implements ClientReceiverInterface {
	/**
	 * Debug-Logger
	 */
	private static Debug m_debug = Debug.getLogger();
	

	/**
	 * Enthält die Referenz auf die Verbindung des Reglers zum Datenverteiler
	 */
	private ClientDavConnection m_connection;

	/**
	 * Die verwendeten Attributgruppen und Aspekte der Datenmodell-Objekte enthält dieses Objekt.
	 */
	private DataModel m_dataModel;

	/**
	 * STEUERBAR: Objekt der Engstellen-Einheit abstrakt betrachtet. Alle Daten dieses Objektes folgen dessen Situation.
	 */
	private SystemObject m_objektUrsachenEinheit;

	/**
	 * ATG: Attributgruppe der passivierten Fahrstreifen. Die für den Empfang notwendige DataDescription wird mit Hilfe
	 * dieses Objektes gebildet.
	 */
	private AttributeGroup m_atgPassivierungFahrstreifen;
	
	
	/**
	 * ATG: Attributgruppe der Messquerschnitt Zuordnung eines Bereiches.
	 */
	private AttributeGroup m_atgMqZuordnungBereich;

	
	/**
	 * ATG: Attributgruppe der Engstelle.
	 */
	private AttributeGroup m_atgEngstelle;


	/**
	 * Repräsentiert die passivierten Fahrstreifen
	 */
	private PassivierungFahrstreifen	m_passivierungFahrstreifen;


	/**
	 * Repräsentiert Mq's im Bereiche der Engstelle
	 */
	private ParameterMqZuordnung			m_parameterMqZuordnungBereich;
	

	/**
	 * Repräsentiert die Parameter der Engstelle
	 */
	private ParameterEngstelle		m_parameterEngstelle;

	
	
	
	/**
	 * Objekt zum Synchronisieren
	 */
	private Object m_objekt;

	/**
	 * Zuordnung von Pids zu Mq's zum schnellen Zugriff
	 */
	private Map<String,MessQuerschnitt> m_mapMessquerschnitte;
	

	/**
	 * Liste der Fahrstreifen im Bereich
	 */
	private List<SystemObject> m_fahrstreifen = new ArrayList<SystemObject>(); 
	
	
	/**
	 * Speichert die zuletzt berechneten Situationseigenschaften
	 */
	private SituationsEigenschaften m_situationsEigenschaften;

	
	/**
	 * Speichert die zuletzt berechneten Freigabeeigenschaften
	 */
	private SeitenStreifenFreigabeEigenschaften m_seitenstreifenFreigabeEigenschaften;
	

	/**
	 * Aktueller Aspekt, in dem sich die MQ und Fs befindet
	 */
	private Aspect m_aspekt;

	
	
	
	
	
	/**
	 * Initialisierung des Objekts
	 * 
	 * @param connection
	 *            Verbindung zum Datenverteiler
	 * @param objektUrsachenEinheit
	 *            Objekt der erkennenden Einheit
	 * @param aspektName Aktueller Aspekt des Zustandes
	 */
	public SeitenstreifenFreigabeZustand(final 	ClientDavConnection connection,
									final SystemObject objektUrsachenEinheit, 
									final String aspektName) {
		// Single map calls are synchronized on their own, but the get-then-put in
		// bestimmeFahrstreifen is kept atomic by the m_objekt lock, not by this wrapper.
		this.m_mapMessquerschnitte = Collections.synchronizedMap(new HashMap<String, MessQuerschnitt>());
		
		m_connection = connection;
		m_dataModel = m_connection.getDataModel();

		// Guards the three parameter objects and m_fahrstreifen between the receiver thread in
		// update and the readers below.
		m_objekt = new Object();

		m_objektUrsachenEinheit = objektUrsachenEinheit;

		m_aspekt = m_dataModel.getAspect(
				aspektName);


		// Attributgruppen
		m_atgPassivierungFahrstreifen = m_dataModel.getAttributeGroup("atg.sswSbaPassivierungFahrStreifen");
		// All attribute groups are set before the first subscription, because update matches
		// incoming records against these fields and data may arrive once a receiver is registered.
		m_atgMqZuordnungBereich = m_dataModel.getAttributeGroup("atg.sswSbaUeMqZuordnungBereich");
		m_atgEngstelle = m_dataModel.getAttributeGroup("atg.sswSbaUeEngstelle");

		 
		// Empfänger-Anmeldung
		
		
		this.empfaengerAnmeldenObjekt(this, m_objektUrsachenEinheit, m_atgPassivierungFahrstreifen, m_aspekt);
		// The two parameter groups are always subscribed under asp.parameterSoll, while the
		// passivation group follows the aspect passed in.
		this.empfaengerAnmeldenObjekt(this, m_objektUrsachenEinheit, m_atgMqZuordnungBereich, m_dataModel.getAspect("asp.parameterSoll"));
		this.empfaengerAnmeldenObjekt(this, m_objektUrsachenEinheit, m_atgEngstelle, m_dataModel.getAspect("asp.parameterSoll"));
	}
		
	
	
	/**
	 * Methode zur Anmeldung einer Datenbeschreibung zum Empfang vom Datenverteiler
	 * 
	 * @param factory Das Objekt, das sich anmeldet
	 * @param object das Objekt für welches die Daten angemeldet werden
	 * @param atg die Attributgruppe
	 * @param aspekt der Aspekt
	 * @return true wenn Anmeldung erfolgreich
	 */
	public boolean empfaengerAnmeldenObjekt(	final ClientReceiverInterface factory,
										final SystemObject object,
										final AttributeGroup atg, 
										final Aspect aspekt) {

		// Only DataNotSubscribedException yields false; any other exception propagates to the
		// caller.
		boolean angemeldet = false;

		m_debug.fine("DatenAnmeldenObjekt " + atg.getPid() + " " +aspekt.getPid()  + " für " + object);

		try {

			DataDescription datenbeschreibung = new DataDescription(atg, aspekt);
			m_connection.subscribeReceiver(factory, object, datenbeschreibung,
					ReceiveOptions.normal(), ReceiverRole.receiver());

		
			angemeldet = true;
		} catch (DataNotSubscribedException e) {
			// Failure is only logged, and the constructor ignores the return value, so that data
			// group simply never arrives.
			m_debug.error("Daten nicht zum Empfangen angemeldet " + e.getMessage());
		}

		return angemeldet;

	}

	
	
	
	
	/**
	 * Empfangene Daten als ResultData
	 * 
	 * @param datas
	 *            alle empfangenen Daten
	 */
	@Override
	public void update(final ResultData[] datas) {
		for (int i = 0; i < datas.length; i++) {
			ResultData data = datas[i];
			
			// Separate checks rather than else-if; a record is handled by whichever group it
			// matches, and a record matching none is ignored.
			if (data.getDataDescription().getAttributeGroup().equals(m_atgPassivierungFahrstreifen)) {
				synchronized (m_objekt) {
					// Vorgang und eventuell Ursacheinfos speichern
					if (m_passivierungFahrstreifen == null) {
						// The first record creates the object, and later ones update that same
						// instance, so references already handed out by the getters see the new
						// data.
						m_passivierungFahrstreifen = new PassivierungFahrstreifen(data);
					}
					else {
						m_passivierungFahrstreifen.setdaten(data);
					}
				}
				System.out.println(m_objektUrsachenEinheit.getPid() + " Passivierte Fahrstreifen " + m_passivierungFahrstreifen);

			}
			
			if (data.getDataDescription().getAttributeGroup().equals(m_atgMqZuordnungBereich)) {
				synchronized (m_objekt) {
					// Vorgang und eventuell Ursacheinfos speichern
					if (m_parameterMqZuordnungBereich == null) {
						m_parameterMqZuordnungBereich = new ParameterMqZuordnung(data);
					}
					else {
						m_parameterMqZuordnungBereich.setdaten(data);
					}
					
					// Runs under the same lock as the readers, since it adds to m_fahrstreifen
					// while getFahrstreifenNichtPassiviert may be copying it.
					bestimmeFahrstreifen();
				}
				
				System.out.println("MQ Zuordnung Bereich " + m_parameterMqZuordnungBereich);
			}
			
			if (data.getDataDescription().getAttributeGroup().equals(m_atgEngstelle)) {
				synchronized (m_objekt) {
					// Vorgang und eventuell Ursacheinfos speichern
					if (m_parameterEngstelle == null) {
						m_parameterEngstelle = new ParameterEngstelle(data);
					}
					else {
						m_parameterEngstelle.setdaten(data);
					}
				}
			}
		}
	}
	
	
	/**
	 * Ermittelt die Hauptfahrstreifen der Messquerschnitte im Bereich und nimmt neue in die Liste auf
	 */
	private void bestimmeFahrstreifen() {
		// The list only grows: lanes of measuring cross-sections that drop out of the assignment
		// stay in m_fahrstreifen.
		if (m_parameterMqZuordnungBereich != null) {
			List<SystemObject> listeMessQuerschnitte = m_parameterMqZuordnungBereich.getMessQuerschnitte();
			if(listeMessQuerschnitte != null) {
				for (int i = 0; i < listeMessQuerschnitte.size(); i++) {
					// Cross-sections are cached by PID, so each is created only once across
					// repeated assignment records.
					MessQuerschnitt messQuerschnitt = m_mapMessquerschnitte.get(listeMessQuerschnitte.get(i).getPid());
					if(messQuerschnitt == null) {
						// Messquerschnitt nur bei Bedarf anlegen
						messQuerschnitt = new MessQuerschnitt(m_connection, listeMessQuerschnitte.get(i), false);
						m_mapMessquerschnitte.put(listeMessQuerschnitte.get(i).getPid(), messQuerschnitt);
					}
					if(messQuerschnitt != null) {
						// Fahrstreifen des Mq herausfinden
						FahrStreifen fahrstreifenMq = messQuerschnitt.getObjektFahrstreifenLage("HFS");
						if(fahrstreifenMq != null) {
							// Resolved to the SystemObject through the data model, so entries
							// compare with those in the passivation list.
							SystemObject systemObject = m_dataModel.getObject(fahrstreifenMq.getPid());
							// Keeps the list free of duplicates and in order of first appearance.
							if(!(m_fahrstreifen.contains(systemObject))) {
								m_fahrstreifen.add(systemObject);
							}
						}
					}
				}
			}
		}
	}
	
	
	
	/**
	 * Gibt die aktuell passivierten Fahrstreifen zurück
	 * 
	 * @return die passivierten Fahrstreifen
	 */
	public PassivierungFahrstreifen getPassivierungFahrstreifen() {
		synchronized (m_objekt) {
			return m_passivierungFahrstreifen;
		}
	}



	/**
	 * Prüft, ob eine Seitenstreifenfreigabe aktiv ist: kein Fahrstreifen ist passiviert und dem Bereich sind
	 * Messquerschnitte zugeordnet.
	 * 
	 * @return true wenn eine Seitenstreifenfreigabe aktiv ist
	 */
	public boolean isSstrFreigabeAktiv() {
		synchronized (m_objekt) {
			// False until both a passivation record and an assignment record have been received,
			// and false while any lane is passivated or no cross-section is assigned.
			if (m_passivierungFahrstreifen != null 
			    &&  m_passivierungFahrstreifen.getFahrStreifen().isEmpty() 
				&& m_parameterMqZuordnungBereich != null
				&& ! m_parameterMqZuordnungBereich.getMessQuerschnitte().isEmpty()) {			
			   return true;	
			}
		}
		return false;
	}
	
	
	
	/**
	 * Diese Methode gibt die Fahrstreifen zurück, die vom Nutzer nicht passiviert wurden
	 * 
	 * @return Liste der nicht passivierten Fahrstreifen
	 */
	public List<SystemObject> getFahrstreifenNichtPassiviert() {
		// A fresh list on every call, so callers may change it. It stays empty until the first
		// passivation record arrives.
		List<SystemObject> nichtPassivierte = new ArrayList<SystemObject>();
		synchronized (m_objekt) {
			if ((m_fahrstreifen != null) && (m_passivierungFahrstreifen != null)) {
				if (m_passivierungFahrstreifen.getFahrStreifen().isEmpty()) {
					nichtPassivierte.addAll(m_fahrstreifen);
				}
				else {
					// Example: lanes [A, B, C] with B passivated gives [A, C].
					for (int i = 0; i < m_fahrstreifen.size(); i++) {
						SystemObject object = m_fahrstreifen.get(i);
						if (!m_passivierungFahrstreifen.getFahrStreifen().contains(object)) {
							nichtPassivierte.add(object);
						}
					}
				}
			}
		}
		return nichtPassivierte;
	}
	
	
	


	/**
	 * Gibt die aktuellen Parameter der Engstelle zurück
	 * 
	 * @return die Parameter der Engstelle
	 */
	public ParameterEngstelle getParameterEngstelle() {
		return m_parameterEngstelle;
	}
	


	/**
	 * @return PID der Steuerbaren
	 */
	public String getPid() {
		return m_objektUrsachenEinheit.getPid();
	}



	/**
	 * @return Name der Steuerbaren
	 */
	public String getName() {
		return m_objektUrsachenEinheit.getName();
	}





	/**
	 * @return die Messquerschnitt-Zuordnung des Bereiches
	 */
	public ParameterMqZuordnung getParameterMqZuordnungBereich() {
		return m_parameterMqZuordnungBereich;
	}

	
	/**
	 * Gibt die im Freigabebereich befindlichen Fahrstreifen zurück
	 * @return die im Freigabebereich befindlichen Fahrstreifen
	 */
	public List<SystemObject> getFahrstreifen() {
		synchronized (m_objekt) {
			// Returns the live list, not a copy; it keeps growing as update adds lanes.
			return m_fahrstreifen;
		}
	}

	
	/**
	 * Gibt die zuletzt berechneten Situationseigenschaften zurück
	 * @return die zuletzt berechneten Situationseigenschaften
	 */
	public SituationsEigenschaften getSituationsEigenschaften() {
		return m_situationsEigenschaften;
	}


	/**
	 * Setzt die Situationseigenschaften
	 * @param situationsEigenschaften the situationsEigenschaften to set
	 */
	public void setSituationsEigenschaften(SituationsEigenschaften situationsEigenschaften) {
		m_situationsEigenschaften = situationsEigenschaften;
	}


	/**
	 * @return die m_aspekt
	 */
	public Aspect getAspekt() {
		return m_aspekt;
	}


	/**
	 * @return die Seitenstreifenfreigabeeigenschaften
	 */
	public SeitenStreifenFreigabeEigenschaften getSeitenstreifenFreigabeEigenschaften() {
		return m_seitenstreifenFreigabeEigenschaften;
	}


	/**
	 * @param seitenstreifenFreigabeEigenschaften die zu setzenden Seitenstreifenfreigabeeigenschaften
	 */
	public void setSeitenstreifenFreigabeEigenschaften(SeitenStreifenFreigabeEigenschaften seitenstreifenFreigabeEigenschaften) {
		m_seitenstreifenFreigabeEigenschaften = seitenstreifenFreigabeEigenschaften;
	}
	
}
