package de.aldenor.ste.stealgsba.algorithmen.langsamefahrzeuge;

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
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class LangsameFahrzeugeUe extends UrsacheneinheitErweiterung implements ClientReceiverInterface, IZeitsteuerung 
{
	/**
	 * Statusmeldungen
	 */
	private static Debug m_debug = Debug.getLogger();

	/**
	 * Zugehöriges Objekt
	 */
	private SystemObject m_objekt;
	
	/**
	 * Objektreferenz auf Ursacheneinheit
	 */
	private Ursacheneinheit m_ursacheneinheit;

	/**
	 * Auswertealgorithmus Parameter 1 
	 */
	private AttributeGroup m_atgParameter1;
	
	/**
	 * Auswertealgorithmus Parameter 2 
	 */
	private AttributeGroup m_atgParameter2;
	
	/**
	 * Aspekt für Parameter Soll 
	 */
	private Aspect m_aspParameter;	
	
	/**
	 * Eingestellte Parameter der langsamen Fahrzeuge
	 */
	private ParaLangsameFahrzeuge m_paraLangsameFahrzeuge = new ParaLangsameFahrzeuge();
	
	/**
	 * Attributgruppe Analyse Mq
	 */
	private AttributeGroup m_atgAnalyse;
	
	/**
	 * Aspekt Analyse
	 */
	private Aspect m_aspAnalyse;
	
	/**
	 * Ansteuerobjekt Zuordnung der Messquerschnitte für die Berechnung der langsamen Fahrzeuge
	 */
	private ParameterMqZuordnung m_parameterMqZuordnung;
	
	/**
	 * Alte Zuordnung
	 */
	private List<SystemObject> m_mqZuordnungAlt = new ArrayList<SystemObject>();
	
	/**
	 * Liste mit allen Messquerschnitten
	 */
	private HashMap<String,MessQuerschnitt> m_mapMessQuerschnitte = new HashMap<String, MessQuerschnitt>();
	
	/**
	 * Schaltuhr für Ein- und Ausschalten
	 */
	private Zeitsteuerung m_zeitsteuerung = new Zeitsteuerung();
	
	/**
	 * Aktuelle Daten der Messquerschnitte
	 */
	private HashMap<MessQuerschnitt, FahrStreifen> m_mapKfzEinzelDaten = new HashMap<MessQuerschnitt, FahrStreifen>();

	/**
	 * Angemeldete Listener je Fahrstreifen, damit sie wieder entfernt werden können
	 */
	private HashMap<FahrStreifen, PropertyChangeListener> m_mapFsListener = new HashMap<FahrStreifen, PropertyChangeListener>();

	/**
	 * Liste von Listener für Spontan
	 */
	private Vector<IUpdateNeuedaten> m_listener = new Vector<IUpdateNeuedaten>();
	
	
	/**
	 * 
	 * @param connection Verbindung zum Datenverteiler
	 * @param objekt Objekt
	 * @param aspekt Aspekt die Lasttabelle
	 */
	public LangsameFahrzeugeUe(ClientDavInterface connection, SystemObject objekt, Aspect aspekt) {
		super(connection, objekt, aspekt);
		this.m_objekt = objekt;
		// The status is set and sent through this reference, which is the object itself.
		m_ursacheneinheit = this;
		// Expiry of the timer calls update(), which runs berechnenSpontan() again.
		m_zeitsteuerung.addListener(this);
		
		m_atgParameter1 = m_dataModel.getAttributeGroup("atg.sswSbaUeMqZuordnung");
		m_atgParameter2 = m_dataModel.getAttributeGroup("atg.sswSbaUeLangsameFahrzeuge");
		m_aspParameter = m_dataModel.getAspect("asp.parameterSoll");
		
		m_atgAnalyse = m_dataModel.getAttributeGroup("atg.sswSbaUeSituationAnalyseMq");
		m_aspAnalyse = m_dataModel.getAspect("asp.analyse");
		
		// Both parameter groups are received with asp.parameterSoll. update() tells them apart by
		// attribute group.
		empfaengerAnmeldenObjekt(this, m_objekt, m_atgParameter1, m_aspParameter);
		empfaengerAnmeldenObjekt(this, m_objekt, m_atgParameter2, m_aspParameter);
		
		// Registers as source so that sendeAnalyseDaten can publish the analysis on this object.
		quelleAnmeldenObjekt(this, m_objekt, m_atgAnalyse, m_aspAnalyse);
	}
		
	public boolean berechnen() 
	{
		System.out.println("LangsameFahrzeugeUe.berechnen() "+m_objekt.getPid());
		return false;
	}

	/**
	 * Wertet die aktuellen Einzeldaten aller Messquerschnitte aus, versendet die
	 * Analysedaten und setzt bei Bedarf den Status der Ursacheneinheit.
	 */
	private void berechnenSpontan()
	{
		System.out.println("LangsameFahrzeugeUe.berechnenSpontan() "+m_objekt.getPid());

		/** Aktueller Status */
		boolean status = getStatus();
		/** Neuer evtl. geänderter Status */
		boolean neuerStatus = false;
		/** Hilfsparameter für das Überprüfen, ob eine Anpassung des Status notwendig ist*/
		boolean keinEinzelDatenStatus = true;
		/** Einschaltkriterium */
		boolean einschaltkriterium = false;
		/** Ausschaltkriterium */
		boolean ausschaltkriterium = false;
		/** Kriterium für die Status Änderung */
		int statusAenderung = 0;
		/** Analysedaten */
		SituationAnalyseMq analyse = new SituationAnalyseMq();

		/** Parameter wurden von der Parameterverwaltung zugewiesen */
		if(m_paraLangsameFahrzeuge == null)
		{
			m_debug.fine(m_objekt.getPid()+" Noch keine Parameter erhalten. Abbruch!");
			return;
		}
		
		// Keys are copied to an array first, so the map may change while looping. Only MQs whose
		// lane has reported at least once are in the map.
		Object objekte[] = m_mapKfzEinzelDaten.keySet().toArray();
		for(int i=0; i<objekte.length; ++i)
		{
			MessQuerschnitt messQuerschnitt = (MessQuerschnitt)objekte[i];
			boolean kriterium = false;
			FahrStreifen fahrstreifen = m_mapKfzEinzelDaten.get(messQuerschnitt);
			if(fahrstreifen != null)
			{
				// Hole alle Parameter vom Objektgroup und bestimme den aktuellen Status
				long intervall = m_paraLangsameFahrzeuge.getIntervall();
				int vMaxEin = m_paraLangsameFahrzeuge.getVMaxEin();
			
				// Hole EinzelDatenFs
				KfzEinzelDatenFs kfzEinzelDatenFs = fahrstreifen.getKfzEinzelDatenFs();
				if(kfzEinzelDatenFs != null)
				{
					/** Einschaltkriterium des FS */
					boolean einschalten = false;
					/** Ausschaltkriterium des FS */
					boolean ausschalten = false;
	
					System.out.println(fahrstreifen.getPid()+" \n "+kfzEinzelDatenFs);
					/** Bearbeite nur, wenn Werte gültig */
					if(kfzEinzelDatenFs.getStatus() == 0)
					{
						keinEinzelDatenStatus = false;

	
						// A speed strictly below vMaxEin switches on. With vMaxEin 80, a speed of
						// 79 counts and 80 does not.
						if(kfzEinzelDatenFs.getvKfz() < vMaxEin)
						{
							einschalten = true;
							// A status change is flagged only for the first slow vehicle while the
							// timer is idle. Later slow vehicles just restart the timer.
							if(m_zeitsteuerung.isAktiv() == false)
								statusAenderung = 1;
							/** Timer für eingestellten Intervallzeit neu starten */
							m_zeitsteuerung.timerStarten(intervall);
							/** EinzelDaten wurden ausgewertet eliminieren */
							fahrstreifen.loescheKfzEinzelDatenFs();
						}
						else
						{
							// A fast vehicle switches off only when no interval is running. While
							// the timer runs, the system stays on.
							if(m_zeitsteuerung.isAktiv() == false)
							{
								ausschalten = true;
								statusAenderung = 1;
							}
						}
					}
					
					/** Wenn Timer für den eingestellten Intervall abgelaufen, deaktivere das System */
					if(m_zeitsteuerung.isAbgelaufen() == true)
					{
						System.out.println("Timer abgelaufen ");
						ausschalten = true;
						statusAenderung = 1;
					}
					
					// The result depends on the status from before this round, so both flags never
					// act at once. For example, status false with einschalten gives true, and
					// status true with ausschalten gives false.
					kriterium = bestimmeKriteriumMq(einschalten, ausschalten, status);
					
					einschaltkriterium |= einschalten;
					ausschaltkriterium |= ausschalten;
				}
			}
			// The result is ORed over all MQs, so one MQ meeting the criterion switches the UE on.
			neuerStatus |= kriterium;
			analyse.addAnalyseMq(messQuerschnitt.getObjekt(), kriterium);
		}
		analyse.setEinschaltkriterium(einschaltkriterium);
		analyse.setAusschaltkriterium(ausschaltkriterium);
		
		System.out.println(m_objekt.getPid()+" Analyse "+analyse);
		// Analysis data is sent on every call, even when the status is not changed.
		sendeAnalyseDaten(analyse);

		/** Wenn keine Einzeldaten der Messquerschnitte ermittelt wurden, ist der Status zunächst ausgeschaltet verwerfe ihn nicht */
		if(keinEinzelDatenStatus)
			neuerStatus = false;		
		
		// Only a flagged change sends the status and wakes the algorithm thread through
		// fireEvent().
		if(statusAenderung != 0)
		{
			System.out.println(m_objekt.getPid()+" Aktueller Status "+neuerStatus);
			m_ursacheneinheit.setStatus(neuerStatus);
			m_ursacheneinheit.sendeStatus();		
			fireEvent();
		}
	}
	
	
	/**
	 * Bestimmt das Ein-Aus-Kriterium für den Messquerschnitt
	 * @param einschalten Einschaltkriterium
	 * @param ausschalten Ausschaltkriterium
	 * @param status aktueller Status
	 * @return neuer Status
	 */
	private boolean bestimmeKriteriumMq(boolean einschalten, boolean ausschalten, boolean status)
	{
		// Start with the current status. Only the flag that fits this status can change it.
		boolean kriterium = status;

		if(status == false)
		{
			if(einschalten == true)
				kriterium = true;
		}
		else
		{
			if(ausschalten == true)
				kriterium = false;
		}
		return kriterium;
	}
	
	/**
	 * Versendet die Analysedaten der Messquerschnitte.
	 * @param analyse Analysedaten
	 */
	private void sendeAnalyseDaten(SituationAnalyseMq analyse)
	{
		DataDescription datenBeschreibung = new DataDescription(m_atgAnalyse, m_aspAnalyse);
		Data datensatz = m_connection.createData(m_atgAnalyse);
		if(datensatz != null)
		{
			datensatz.getScaledValue("Einschaltkriterium").setText(analyse.isEinschaltkriterium()?"Ja":"Nein");
			datensatz.getScaledValue("Ausschaltkriterium").setText(analyse.isAusschaltkriterium()?"Ja":"Nein");
			// The array starts empty and grows by one element per MQ. With 3 MQs it ends with
			// items 0 to 2.
			datensatz.getArray("Status").setLength(0);
			for(int i=0; i<analyse.getLength(); ++i)
			{
				datensatz.getArray("Status").setLength(i+1);
				Data daten = datensatz.getArray("Status").getItem(i);
				if(daten != null)
				{
					daten.getReferenceValue("MessQuerschnitt").setSystemObject(analyse.getItem(i).getMessQuerschnitt());
					daten.getUnscaledValue("Aktiv").setText(analyse.getItem(i).getAktiv());
				}
			}
		}
		
		ResultData resultData = new ResultData(m_objekt, datenBeschreibung, m_connection.getTime(), datensatz);
		try {
			// Send errors are only printed, so that analysis record is lost.
			m_connection.sendData(resultData);
		} catch (DataNotSubscribedException e) {
			e.printStackTrace();
		} catch (SendSubscriptionNotConfirmed e) {
			e.printStackTrace();
		}
	}
	
	
	public void update(ResultData[] resultate) 
	{
		System.out.println("LangsameFahrzeugeUe.update()");
		for(int i=0;i<resultate.length;++i)
		{
			ResultData resultat = resultate[i];
			if(resultat.getDataDescription().getAttributeGroup().equals(m_atgParameter1))
			{
				System.out.println("-------> "+resultat);
				// The first record creates the mapping. Later records keep the previous MQ list so
				// that erzeugeObjekteMessQuerschnitt can work out which MQs were removed.
				if(m_parameterMqZuordnung == null)
					m_parameterMqZuordnung = new ParameterMqZuordnung(resultat);
				else
				{
					m_mqZuordnungAlt.clear();
					m_mqZuordnungAlt.addAll(m_parameterMqZuordnung.getMessQuerschnitte());
					m_parameterMqZuordnung.setdaten(resultat);
				}
				erzeugeObjekteMessQuerschnitt();
			}
			
			// Not an else branch: every result is checked against both groups.
			if(resultat.getDataDescription().getAttributeGroup().equals(m_atgParameter2))
			{
				System.out.println("-------> "+resultat);
				m_paraLangsameFahrzeuge.auswerteAttributgruppe(resultat);
			}
			
		}
	}
	
	
	/**
	 * Legt für neu zugeordnete Messquerschnitte Objekte samt Listenern an und
	 * entfernt nicht mehr zugeordnete Messquerschnitte.
	 */
	private void erzeugeObjekteMessQuerschnitt()
	{
		if(m_parameterMqZuordnung != null)
		{
			List<SystemObject> messQuerschnitte = m_parameterMqZuordnung.getMessQuerschnitte();
			if(messQuerschnitte != null)
			{
				for(int i=0; i<messQuerschnitte.size(); ++i)
				{
					SystemObject objekt = messQuerschnitte.get(i);
					// MQs are keyed by PID. An MQ that is already known keeps its subscription and
					// listeners.
					if(m_mapMessQuerschnitte.containsKey(objekt.getPid()) == false)
					{
						/** Erzeuge Messquerschnittobjekt anhand des Objekts und melde Daten an */
						final MessQuerschnitt mq = new MessQuerschnitt(m_connection, objekt);
						if(mq != null)
						{
							mq.datenDavAnmelden();
							m_mapMessQuerschnitte.put(objekt.getPid(), mq);
							/** Erzeuge Listener um auf Änderungen bei Datenempfang der Fahrstreifendaten(EinzelDatenFs) reagieren zu können */
							List<FahrStreifen> fahrstreifen = mq.getInstanzFahrstreifen();
							if(fahrstreifen != null)
							{
								for(int p=0; p<fahrstreifen.size();++p)
								{
									final FahrStreifen fs = fahrstreifen.get(p);
									KfzEinzelDatenFs kfzEinzelDatenFs = fs.getKfzEinzelDatenFs();
									PropertyChangeListener listener = new PropertyChangeListener(){
										public void propertyChange(PropertyChangeEvent ev) 
										{
											System.out.println("Listener berechnen aufgerufen");
											// The map holds one lane per MQ, which is the lane
											// that reported last, and it is evaluated at once.
											m_mapKfzEinzelDaten.put(mq, fs);
											berechnenSpontan();
										}
									};
									// The listener is kept so it can be removed when the MQ is
									// dropped from the mapping.
									m_mapFsListener.put(fs, listener);
									kfzEinzelDatenFs.addPropertyChangeListener(listener);
								
								}					
							}
						}
					}
				}
			}
			
			/** Lösche Messquerschnitte, wenn nicht mehr vorhanden */
			for(int i=0; i<m_mqZuordnungAlt.size(); ++i)
			{
				SystemObject messQuerschnitt = m_mqZuordnungAlt.get(i);
				// Only MQs from the previous mapping that are missing from the new one are
				// removed. On the first record the previous list is empty.
				if(messQuerschnitte.contains(messQuerschnitt) == false)
				{
					if(m_mapMessQuerschnitte.containsKey(messQuerschnitt.getPid()) == true)
					{
						final MessQuerschnitt mq = m_mapMessQuerschnitte.get(messQuerschnitt.getPid());
						if(mq != null)
						{
							System.out.println(messQuerschnitt.getPid()+" Daten Abmelden und aus Liste löschen");
							mq.datenDavAbmelden();
							m_mapMessQuerschnitte.remove(messQuerschnitt.getPid());
							/** Entferne all Listener um auf Änderungen bei Datenempfang der Fahrstreifendaten reagieren zu können */
							List<FahrStreifen> fahrstreifen = mq.getInstanzFahrstreifen();
							if(fahrstreifen != null)
							{
								for(int p=0; p<fahrstreifen.size();++p)
								{
									final FahrStreifen streifen = fahrstreifen.get(p);
									KfzEinzelDatenFs kfzEinzelDatenFs = streifen.getKfzEinzelDatenFs();
									PropertyChangeListener listener = m_mapFsListener.remove(streifen);
									if(listener != null)
										kfzEinzelDatenFs.removePropertyChangeListener(listener);
									// Drops the cached lane too, so a removed MQ no longer appears
									// in the analysis.
									m_mapKfzEinzelDaten.remove(mq);
									System.out.println(streifen.getPid()+" Listener entfernt");
								
								}					
							}
						}
					}
				}
			}
		}
	}


	@Override
	public void update() 
	{
		System.out.println("LangsameFahrzeugeUe.update()");
		berechnenSpontan();
	}

	public void addListenerSpontan(IUpdateNeuedaten listener) 
	{
		// A listener is added once, so fireEvent() notifies it only once.
		if(m_listener.contains(listener) == false)
			m_listener.add(listener);		
	}

	public void removeListenerSpontan(IUpdateNeuedaten listener) 
	{
		if(m_listener.contains(listener) != false)
			m_listener.remove(listener);		
	}
	
	/**
	 * Zusätzliches benachrichtigen von Listener, die nicht über die eigentlichen Abmeldungen registriert sind
	 */
	protected void fireEvent()
	{
		/** Alle Listener benachrichtigen */
		for(IUpdateNeuedaten listener:m_listener)
		{
			System.out.println("IUpdateNeuedaten "+listener);
			// Listeners run synchronously on the calling thread, usually a lane listener or the
			// timer.
			listener.neueDatenErhalten();
		}
	}
}
