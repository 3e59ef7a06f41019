package de.aldenor.ste.stealgsba.algorithmen.abstandswarnung2;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataNotSubscribedException;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.SendSubscriptionNotConfirmed;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.stealgsba.algorithmen.lib.FahrStreifen;
import de.aldenor.ste.stealgsba.algorithmen.lib.IZeitsteuerung;
import de.aldenor.ste.stealgsba.algorithmen.lib.KfzEinzelDatenFs;
import de.aldenor.ste.stealgsba.algorithmen.lib.MessQuerschnitt;
import de.aldenor.ste.stealgsba.algorithmen.lib.ParameterMqZuordnung;
import de.aldenor.ste.stealgsba.algorithmen.lib.SituationAnalyseMq;
import de.aldenor.ste.stealgsba.algorithmen.lib.Zeitsteuerung;
import de.aldenor.ste.stealgsba.algorithmusrahmen.Ursacheneinheit;
import de.aldenor.ste.stealgsba.algorithmusrahmen.UrsacheneinheitErweiterung;
import de.aldenor.ste.stealgsba.algorithmusrahmen.interfaces.IUpdateNeuedaten;
import de.aldenor.sys.funclib.debug.Debug;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Ursacheneinheit fuer den Algorithmus AbstandsWarnung2
 * Algorithmus, bei dem festgestellt werden kann, wann mehrere Fahrzeuge innerhalb kurzer Zeit oder kurzer Wegstrecke passieren.
 * 
 */
public class AbstandsWarnung2Ue extends UrsacheneinheitErweiterung implements ClientReceiverInterface, IZeitsteuerung {
	/** Debug-Logger */
	private static Debug m_debug = Debug.getLogger();
	/** Das Objekt des Algorithmuses fuer den die Ursacheneinheit zustaendig */
	private SystemObject m_objekt;
	/**
	 * Refers to this same object.
	 */
	private Ursacheneinheit m_ursacheneinheit;
	
	// Attributgruppe fuer die Parameter
	private AttributeGroup m_atgParameter1;
	// Attributgruppe fuer die Parameter
	private AttributeGroup m_atgParameter2;
	/** Der Parameter-Aspekt */
	private Aspect m_aspParameter;
	private ParaAbstandsWarnung2 m_paraAbstandsWarnung2 = new ParaAbstandsWarnung2();
	
	// Attributgruppe fuer die Analyse des Algorithmuses
	private AttributeGroup m_atgAnalyse;
	// Der Aspekt fuer die Analyse
	private Aspect m_aspAnalyse;
	
	private ParameterMqZuordnung m_parameterMqZuordnung;
	/**
	 * Previous MQ assignment. It is filled only when a new assignment replaces one, and it is used
	 * to find MQs that are no longer listed.
	 */
	private List<SystemObject> m_mqZuordnungAlt = new ArrayList<SystemObject>();
	/**
	 * Keyed by pid, so an MQ listed again is neither subscribed nor given listeners a second time.
	 */
	private HashMap<String, MessQuerschnitt> m_mapMessQuerschnitte = new HashMap<String, MessQuerschnitt>();
	
	private Zeitsteuerung m_zeitsteuerung = new Zeitsteuerung();	
	/**
	 * Holds only MQs whose lane has reported data, with one lane per MQ, so a later lane
	 * overwrites an earlier one.
	 */
	private HashMap<MessQuerschnitt, FahrStreifen> m_mapKfzEinzelDaten = new HashMap<MessQuerschnitt, FahrStreifen>();
	// Registrierte Listener je Fahrstreifen
	private HashMap<FahrStreifen, PropertyChangeListener> m_mapListener = new HashMap<FahrStreifen, PropertyChangeListener>();
	// Liste der Listener
	private Vector<IUpdateNeuedaten> m_listener = new Vector<IUpdateNeuedaten>();
	/**
	 * True until the first send, so the first analysis goes out even when relevant is 0.
	 */
	private boolean m_neustart;

	/**
	 * Erzeugt eine neue Ursacheneinheit und meldet die Parameter als Empfaenger und die Analyse als Quelle an.
	 * 
	 * @param davVerbindung
	 *            Verbindung zum Datenverteiler
	 * @param objekt2
	 *            Algorithmusobjekt
	 * @param aspektVerwendung
	 *            Aspekt der fuer die Einkommenden Daten verwendet wird
	 */
	public AbstandsWarnung2Ue(final ClientDavInterface davVerbindung, final SystemObject objekt2, final Aspect aspektVerwendung) {
		super(davVerbindung, objekt2,aspektVerwendung);
		m_objekt = objekt2;
		m_ursacheneinheit = this;
		// Timer events come back through update() and trigger a recalculation.
		m_zeitsteuerung.addListener(this);
		m_neustart = true;
		
		// Attributgruppe und Aspekt der Parameter
		// Attributgruppe der  MessQuerschnittzuordnung	
		m_atgParameter1 = m_dataModel.getAttributeGroup("atg.sswSbaUeMqZuordnung");
		// Attributgruppe spezielle Parameter fuer dieses Objekt
		m_atgParameter2 = m_dataModel.getAttributeGroup("atg.sswSbaUeAbstandswarnung2");
		m_aspParameter = m_dataModel.getAspect("asp.parameterSoll");
		
		// Aspekt einschalten fuer die Analyse
		m_atgAnalyse = m_dataModel.getAttributeGroup("atg.sswSbaUeSituationAnalyseMq");
		m_aspAnalyse =  m_dataModel.getAspect("asp.analyse");
		
		// Parameter anmelden
		empfaengerAnmeldenObjekt(this, m_objekt, m_atgParameter1, m_aspParameter);
		// Both parameter groups use the same aspect, and update tells them apart by attribute
		// group.
		empfaengerAnmeldenObjekt(this, m_objekt, m_atgParameter2, m_aspParameter);
		// Analyse anmelden
		quelleAnmeldenObjekt(this, m_objekt, m_atgAnalyse, m_aspAnalyse);
	}

	public boolean berechnen() {
		// wird nicht benutzt
		return false;
	}


	private void berechnenSpontan() {
		System.out.println("LangsameFahrzeugeUe.berechnenSpontan() " + m_objekt.getPid());
		boolean aktuellerStatus = getStatus();
		boolean statusLoop = false;
		int relevant = 1;
		boolean einschaltkriterium = false;
		boolean ausschaltkriterium = false;
		// relevant stays 0 unless a switching condition fires. Analysis and status are sent only
		// then, or on a restart.
		relevant = 0;
		SituationAnalyseMq analyse = new SituationAnalyseMq();
		if(m_paraAbstandsWarnung2 == null){
			m_debug.fine(m_objekt.getPid() + " Noch keine Parameter erhalten. Abbruch!" );
			return;
		}
		// Iterates over a copy of the keys, so puts into the map during the loop do not disturb
		// it.
		Object[] arrayMessQuerschnittobjekt = m_mapKfzEinzelDaten.keySet().toArray();
		// for i = 0 to n - aktueller Messquerschnitt
		for(int j=0; j< arrayMessQuerschnittobjekt.length; j++){
			MessQuerschnitt mqObjekt = (MessQuerschnitt) arrayMessQuerschnittobjekt[j];
			boolean statusMq = aktuellerStatus;

			// for k = 0 to m -Liste der Fahrstreifen im Messquerschnitt
			// hier: nur ein Fahrstreifen
			FahrStreifen fahrStreifen = m_mapKfzEinzelDaten.get(mqObjekt); 
			if(fahrStreifen != null){
				boolean einschaltbedingung = false;
				boolean ausschaltbedingung = false;			
				long tNettoEin = m_paraAbstandsWarnung2.getTNettoAbstandEin();
				long zeitEin = m_paraAbstandsWarnung2.getMinEinschaltZeit();
				float timeToCollisionEin = m_paraAbstandsWarnung2.getTimeToCollisionEin();
				float timeToCollision = -1;
				long tNetto = -1;
				//for j =0 to KfZ-Daten/Fahrstreifen.Laenge
				while(true){
					// Consumes pairs, vehicle ahead at [0] and follower at [1]. The loop ends only
					// when this returns null.
					List<KfzEinzelDatenFs> kfz2 = fahrStreifen.getZweiAufeinanderFolgendeKfzEinzelDatenFs();
					if(kfz2 == null){
						break;
					}
					KfzEinzelDatenFs vFs = kfz2.get(0);
					KfzEinzelDatenFs nFs = kfz2.get(1);
					// Only pairs whose two records both have status 0 are evaluated.
					if((vFs.getStatus() == 0) && (nFs.getStatus() == 0)){
						timeToCollision = berechneTimeToCollision(vFs, nFs); 
						tNetto = nFs.gettNetto();
						System.out.println(mqObjekt.getPid() + " TTC " + timeToCollision + "(s) TNETTO " + tNetto + "(ms)");
						if(tNetto != -1){
							if(timeToCollision != -1){
								// On uses a strict < for TTC but <= for tNetto. Every qualifying
								// pair restarts the timer with zeitEin, but only a start from an
								// inactive timer marks the run as relevant.
								if((timeToCollision < timeToCollisionEin) && (tNetto <= tNettoEin)){
									einschaltbedingung = true;
									if(!m_zeitsteuerung.isAktiv()){
										relevant = 1;
									}
									m_zeitsteuerung.timerStarten(zeitEin);
									System.out.println(m_objekt.getName() + " Timer neu gestartet " + new Date().toString());
								}
							}
							// Switching off also needs an expired timer. When TTC is -1 and the
							// threshold is positive, only tNetto > tNettoEin can meet this test.
							if(((timeToCollision > timeToCollisionEin) || (tNetto > tNettoEin)) && (m_zeitsteuerung.isAbgelaufen())){
								ausschaltbedingung = true;
								relevant = 1;
							}
						}
					}	
					// Pauses 100 ms between pairs.
					m_connection.sleep(100);
				}
				// An expired timer after the pairs are used up also counts as switching off.
				if(m_zeitsteuerung.isAktiv() && m_zeitsteuerung.isAbgelaufen()){
					System.out.println(m_objekt.getName() + " Timer abgelaufen " + new Date().toString());
					ausschaltbedingung = true;
					relevant = 1;
				}
				// Berechnung lohnt erst, wenn die Bedingungen schonmal erfuellt wurden
				if(relevant != 0){
					// Based on the Ursacheneinheit status at entry, not on any earlier per-MQ
					// state.
					statusMq = bestimmeKriteriumMq(einschaltbedingung, ausschaltbedingung, aktuellerStatus);
					einschaltkriterium = einschaltkriterium || einschaltbedingung;
					ausschaltkriterium = ausschaltkriterium || ausschaltbedingung;
				}
			}
			// The overall status is the OR over all MQs.
			statusLoop = statusLoop || statusMq;
			analyse.addAnalyseMq(mqObjekt.getObjekt(), statusMq);
		}
		// Daten senden
		if(relevant != 0 || m_neustart){
			analyse.setEinschaltkriterium(einschaltkriterium);
			analyse.setAusschaltkriterium(ausschaltkriterium);
			System.out.println(m_objekt.getPid() + " Analyse " + analyse);
			sendeAnalyseDaten(analyse);
			System.out.println(m_objekt.getPid() + " Aktueller Status " + statusLoop);
			m_ursacheneinheit.setStatus(statusLoop);
			// Ursache melden
			m_ursacheneinheit.sendeStatus();
			// Cleared only after a send, so later runs send only when relevant.
			m_neustart = false;
			// Listener informieren
			fireEvent();
		}
	}

	/**  
	 * Ermittelt die TimeToCollision
	 * @param vFs Das KfzEinzelDatenFs des vorderen Fahrzeuges.
	 * @param nFs Das KfzEinzelDatenFs des nachfolgenden Fahrzeuges.
	 * @return 
	 * die Zeit bis zur Kollision in s, 
	 * -1 wenn die Berechnung nicht moeglich ist
	 */
	private float berechneTimeToCollision(KfzEinzelDatenFs vFs, KfzEinzelDatenFs nFs){
		float t = -1;
		if((vFs != null) && (nFs != null)){
			double vKfzV = vFs.getvKfz();
			double vKfzN = nFs.getvKfz();
			double timeHeadway = nFs.gettNetto(); // in ms
			// Defined only for positive speeds, a known headway, and a follower that is faster.
			// Otherwise the result is -1.
			if((vKfzV > 0) && (vKfzN > 0) && (timeHeadway != -1) && ((vKfzN - vKfzV) > 0)){
				// Time until the faster follower closes the gap: vV / (vN - vV) * headway in s.
				// Example: vV=80, vN=100, tNetto=1500 ms gives 80/20*1.5 = 6.0 s. The speed units
				// cancel out.
				t = (float)((vKfzV /(vKfzN - vKfzV))*(timeHeadway/1000));
			}
		}
		return t;
	}
	
	/**
	 * Hysteresis: an inactive state turns on only through einschaltbedingung, and an active one
	 * turns off only through ausschaltbedingung.
	 */
	private boolean bestimmeKriteriumMq(boolean einschaltbedingung, boolean ausschaltbedingung, boolean aktuellerStatus){
		boolean statusMq = aktuellerStatus;
		if(aktuellerStatus == false){
			if(einschaltbedingung){
				statusMq = true;
			}
		}else{
			if(ausschaltbedingung){
				statusMq = false;
			}
		}
		return statusMq;
	}

	/**
	 * Sendet die Analysedaten
	 * @param daten SituationAnalyse
	 */
	private void sendeAnalyseDaten(SituationAnalyseMq daten){
		/** Datenobjekt */
		Data analyseData;
		/** Zeit des Datenobjekts */
		long analyseDataTime;
		DataDescription dataDescription = new DataDescription(m_atgAnalyse, m_aspAnalyse);
		// Daten erzeugen 
		analyseData = m_connection.createData(m_atgAnalyse);
		// If createData returns null, a ResultData with no data is still sent.
		if(analyseData != null){
			// Datensatz fuellen
			analyseData.getScaledValue("Einschaltkriterium").setText(daten.isEinschaltkriterium()?"Ja":"Nein");
			analyseData.getScaledValue("Ausschaltkriterium").setText(daten.isAusschaltkriterium()?"Ja":"Nein");
			// Das Array bauen
			analyseData.getArray("Status").setLength(0);
			for(int i=0; i< daten.getLength(); i++){
				// Laenge erhoehen
				analyseData.getArray("Status").setLength(i+1);;
				// Item fuellen
				Data item = analyseData.getArray("Status").getItem(i);
				if(item != null){
					// MQ referenz setzen
					item.getReferenceValue("MessQuerschnitt").setSystemObject(daten.getItem(i).getMessQuerschnitt());
					// Aktiv setzen
					item.getUnscaledValue("Aktiv").setText(daten.getItem(i).getAktiv());
					
				}
			}			
		}
		analyseDataTime = m_connection.getTime();
		// Daten senden
		ResultData resultat = new ResultData(m_objekt, dataDescription, analyseDataTime, analyseData);
		// Send failures are only printed, and the analysis is lost.
		try {
			m_connection.sendData(resultat);
		} catch (DataNotSubscribedException e) {
			e.printStackTrace();
		} catch (SendSubscriptionNotConfirmed e1) {
			e1.printStackTrace();
		}
		
	}
	
	public void update(ResultData[] results) {
		System.out.println("AbstandsWarnung2Ue.update()");
		for(int i = 0; i < results.length; ++i){
			ResultData result = results[i];
			if(result.getDataDescription().getAttributeGroup().equals(m_atgParameter1)){
				System.out.println("-------> " + result);
				// The first assignment creates the object. Later ones first save the old list for
				// the removal step.
				if(m_parameterMqZuordnung == null){
					m_parameterMqZuordnung = new ParameterMqZuordnung(result);
				}else{
					m_mqZuordnungAlt.clear();
					m_mqZuordnungAlt.addAll(m_parameterMqZuordnung.getMessQuerschnitte());
					m_parameterMqZuordnung.setdaten(result);
				}
				// alte Objekte loeschen und neue erzeugen
				erzeugeObjekteMessQuerschnitt();
			}
			if(result.getDataDescription().getAttributeGroup().equals(m_atgParameter2)){
				System.out.println("-------> " + result);
				m_paraAbstandsWarnung2.auswerteAttributgruppe(result);
			}
		}
	}
	
	/**
	 * Erzeugt die Objekte fuer die MessQuerschnitte
	 */
	private void erzeugeObjekteMessQuerschnitt(){
		if(m_parameterMqZuordnung != null){
			List<SystemObject> mqZuordnung = m_parameterMqZuordnung.getMessQuerschnitte();
			if(mqZuordnung != null){				
				for(int i=0; i<mqZuordnung.size(); i++){
					SystemObject obj = mqZuordnung.get(i);
					// Querschnitt nicht in der Map enthalten?
					if(!m_mapMessQuerschnitte.containsKey(obj.getPid())){
						final MessQuerschnitt mq = new MessQuerschnitt(m_connection, obj);
						if(mq != null){
							// Daten anmelden
							mq.datenDavAnmelden();
							// in Liste eintragen
							m_mapMessQuerschnitte.put(obj.getPid(), mq);
							// Fahrstreifen holen
							List<FahrStreifen> fs = mq.getInstanzFahrstreifen();
							if(fs != null){
								for(int j=0; j< fs.size(); j++){
									final MessQuerschnitt mqTmp = mq;
									final FahrStreifen streifen  = fs.get(j);
									// Every change to a lane's individual vehicle data records the
									// lane for its MQ and recalculates at once.
									PropertyChangeListener listener = new PropertyChangeListener() {
										@Override
										public void propertyChange(PropertyChangeEvent event) {
											System.out.println("Listener berechnen aufgerufen");
											// Fahrstreifen in liste setzen
											m_mapKfzEinzelDaten.put(mqTmp, streifen);
											berechnenSpontan();															
										}
									};
									m_mapListener.put(streifen, listener);
									streifen.getKfzEinzelDatenFs().addPropertyChangeListener(listener);
								}
								
							}
						}
					}
				}
			}
			// Map traversieren und alte nicht mehr vorhandene eintrage aus der Map und die Listener loeschen
			for(int i=0; i<m_mqZuordnungAlt.size(); i++){
				SystemObject obj = m_mqZuordnungAlt.get(i);
				if((mqZuordnung.contains(obj) == false) && (m_mapMessQuerschnitte.containsKey(obj.getPid())== true)){
					final MessQuerschnitt mq = m_mapMessQuerschnitte.get(obj.getPid()); 
					if(mq != null){
						System.out.println(obj.getPid() + " Daten Abmelden und aus Liste l\u00f6schen");
						// Daten Abmelden 
						mq.datenDavAbmelden();
						// aus der liste loeschen
						m_mapMessQuerschnitte.remove(obj.getPid());
						// Listener entfernen
						List<FahrStreifen> fs = mq.getInstanzFahrstreifen();
						if(fs != null){
							for(int j=0; j< fs.size(); j++){
								final FahrStreifen streifen = fs.get(j);
								PropertyChangeListener listener = m_mapListener.remove(streifen);
								streifen.getKfzEinzelDatenFs().removePropertyChangeListener(listener);
								// aus Liste entfernen
								m_mapKfzEinzelDaten.remove(mq);
								System.out.println(streifen.getPid() + " Listener entfernt");
							}
						}						
					}
				}
			}
		}
	}

	@Override
	public void update() {
		System.out.println("LangsameFahrzeugeUe.update()");
		berechnenSpontan();
	}

	public void addListenerSpontan(IUpdateNeuedaten listener) {
		// A listener is registered at most once.
		if(m_listener.contains(listener) == false){
			m_listener.add(listener);
		}
	}

	public void removeListenerSpontan(IUpdateNeuedaten listener){
		if(m_listener.contains(listener) == true){
			m_listener.remove(listener);
		}
	}
	
	/** Erzeugt eine Event */
	protected void fireEvent(){
		// Listener informieren
		for(final IUpdateNeuedaten listener :  m_listener){
			System.out.println("IUpdateNeuedaten " + listener);
			// For the algorithm this wakes its worker thread through neueDatenErhalten.
			listener.neueDatenErhalten();
		}
	}
}
