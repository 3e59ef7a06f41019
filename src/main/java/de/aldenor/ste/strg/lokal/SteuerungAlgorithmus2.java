/*
 * Computes a switching decision for each configured cause unit from three inputs: algorithm-2
 * parameters, cross-section analysis and prognosis values, and per-lane interval values. The
 * result for each unit is then sent through its UrsachenEinheit object. update receives every data
 * set and routes it by attribute group into maps keyed by pid. Parameter sets also decide which
 * cross-sections and lanes are registered and mapped, so lane values are only kept once a
 * parameter set has mapped that lane. updateUrsachenEinheiten creates the unit objects that
 * berechnen walks. berechnen takes the locks in the order this, m_datenUeAlg2, m_messWerteAlg2,
 * m_messWerteFsAlg2.
 */
package de.aldenor.ste.strg.lokal;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.ClientSenderInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.ObjectSet;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * 
 * Klasse zum Berechnen des Schaltgrundes des Algorithmus 2 PLUS Parameter PLUS
 * Messwerte EINHEIT
 * 
 * 
 */
public class SteuerungAlgorithmus2 extends SteuerungAlgorithmusGlobal implements ClientReceiverInterface,
		ClientSenderInterface
{
	/**
	 * Klasse zum loggen von Ausgaben auf der Konsole
	 */
	private static final Debug m_debug = Debug.getLogger();
	/**
	 * Liste der eingestellten Objekte
	 */
	protected List<SystemObject> m_objekteUrsachenEinheit = new ArrayList<SystemObject>();
	/**
	 * Liste der in der ASP akzeptierten Objekte
	 */
	protected List<SystemObject> m_objekteUrsachenEinheitAngemeldet = new ArrayList<SystemObject>();
	/**
	 * komplette anzumeldende Liste in einem Update
	 */
	protected List<SystemObject> m_objekteUrsachenEinheitAlt = new ArrayList<SystemObject>();
	/**
	 * Liste der eingestellten Objekte
	 */
	protected List<SystemObject> m_objekteMessQuerschnitt = new ArrayList<SystemObject>();
	/**
	 * Liste der in der ASP akzeptierten Objekte
	 */
	protected List<SystemObject> m_objekteMessQuerschnittAngemeldet = new ArrayList<SystemObject>();
	/**
	 * komplette anzumeldende Liste in einem Update
	 */
	protected List<SystemObject> m_objekteMessQuerschnittAlt = new ArrayList<SystemObject>();
	/**
	 * Liste der eingestellten Objekte
	 */
	protected List<SystemObject> m_objekteFahrStreifen = new ArrayList<SystemObject>();
	/**
	 * Liste der in der ASP akzeptierten Objekte
	 */
	protected List<SystemObject> m_objekteFahrStreifenAngemeldet = new ArrayList<SystemObject>();
	/**
	 * komplette anzumeldende Liste in einem Update
	 */
	protected List<SystemObject> m_objekteFahrStreifenAlt = new ArrayList<SystemObject>();
	/**
	 * Hash Map mit den Fahrstreifen der Messquerschnitte
	 * Key Messquerschnitte PID
	 * Value Vector mit zugehörigen Fahrstreifen
	 */
	protected HashMap<String, Vector<SystemObject>> m_listeMqToFs = new HashMap<String, Vector<SystemObject>>();
	/**
	 * Hash Map mit den Parametern des Algoirthmus 2
	 * Key Ursachen Einheit PID 
	 * Value Parameter Algorithmus 2
	 */
	protected HashMap<String, ParameterAlgorithmus2> m_paraAlg2 = new HashMap<String, ParameterAlgorithmus2>();
	/**
	 * Hash Map mit den Messwerten der Messquerschnitte
	 * Key Messquerschnitte PID
	 * Value Messwerte
	 */
	protected HashMap<String, MesswerteMqAlgorithmus2> m_messWerteAlg2 = new HashMap<String, MesswerteMqAlgorithmus2>();
	/**
	 * Hash Map mit den Messwerten der Fahrstreifen
	 * Key Messquerschnitte PID
	 * Value Messwerte Vector mit Fahrstreifen
	 */
	protected HashMap<String, Vector<MesswerteFsAlgorithmus2>> m_messWerteFsAlg2 = new HashMap<String, Vector<MesswerteFsAlgorithmus2>>();
	/**
	 * Hash Map alle Daten des Algorithmus 2 der Ursachen Einheit
	 * Key Ursachen Einheit PID
	 * Value alle Daten des Algoritmus 2 
	 */
	protected HashMap<String, HashMap<String, DatenMqAlgorithmus2>> m_datenUeAlg2 = new HashMap<String, HashMap<String, DatenMqAlgorithmus2>>();
	/**
	 * Liste der eingestellten Objekte
	 * Key Ursachen Einheit PID
	 * Value Ursachen Einheit
	 */
	protected HashMap<String, UrsachenEinheit> m_ursachenEinheiten = new HashMap<String, UrsachenEinheit>();
	/**
	 * Hash Map der Messquerschnitte zur Ursachen Einheits PID
	 * Key Ursachen Einheits PID
	 * Value Liste aller zugehörigen Messquerschnitte
	 */
	protected HashMap<String, List<SystemObject>> m_messQuerschnitteUe  = new HashMap<String, List<SystemObject>>();
	/**
	 * kann den Algorithmus 2 starten
	 */
	protected boolean m_AlgorithmusAktiv = false;
	/**
	 * Definition der zu empfangenen Daten, fuer den Empfang als Empfänger
	 */
	private final String[][] m_UeEmpfaenger = new String[][]{
			{"atg.nbaStrgParameterAlgorithmus2", "asp.parameterSoll"},};
	/**
	 * Definition der zu empfangenen Daten, fuer den Empfang als Empfänger
	 */
	private final String[][] m_MqEmpfaenger = new String[][]{
			{"atg.verkehrsDatenKurzZeitMq", "asp.analyse"},
			{"atg.verkehrsDatenKurzZeitTrendExtraPolationMq", "asp.prognoseNormal"}};
	/**
	 * Definition der zu empfangenen Daten, fuer den Empfang als Empfänger
	 */
	private final String[][] m_FsEmpfaenger = new String[][]{
			{"atg.verkehrsDatenKurzZeitIntervall", "asp.messWertErsetzung"},};
	/**
	 * Aspekt dieser Ursachen Einheit
	 */
	private final String m_aspekt = new String("asp.automatikAlgorithmus2");
	/**
	 * Zieldaten
	 */
	private final String m_atgDaten = "atg.nbaStrgDatenSchaltgrundAlgorithmus1Bis4";


	/**
	 * Constructor des Algorithmus 2
	 * 
	 * @param verbindung
	 *            Verbindung zum Datenverteiler
	 * @param steuerungsZyklus
	 */
	public SteuerungAlgorithmus2(ClientDavInterface verbindung, long steuerungsZyklus)
	{
		super(verbindung,steuerungsZyklus);
	}

	/** 
	 * Bei jedem Aufruf wird der Schaltgrund berechnet und ins DAV gesendet <p>
	 * Alle notwendigen Daten sind zu diesem Zeitpunkt vorhanden
	 */
	synchronized public void berechnen(String einzelUrsachenEinheitPid)
	{
		// The keys are copied to an array first, so the loop count is fixed for this run. With an
		// empty unit map nothing is computed, even when a single pid is passed in.
		Object[] keySetUe = m_ursachenEinheiten.keySet().toArray();
		for(int index  = 0;index < keySetUe.length;++index)
		{
			SystemObject ursachenEinheit = null;
			// A non-null pid switches to single-unit mode. Every pass then uses that pid, and the
			// break after sending ends the loop once that unit has been handled.
			boolean einzelVersorgung = einzelUrsachenEinheitPid != null ? true : false;
			String pid = einzelVersorgung ? einzelUrsachenEinheitPid : (String)keySetUe[index];
			UrsachenEinheit ue = m_ursachenEinheiten.get(pid);
			if(ue != null)
			{
				// A fresh data set is created per unit. Each cross-section that gets evaluated
				// adds its own entry through elementZuDatensatzHinzufügen before the set is sent.
				Data daten = m_connection.createData(m_dataModel.getAttributeGroup(m_atgDaten));
				
				synchronized(m_datenUeAlg2)
				{				
					// Without a parsed parameter set there is no cross-section map for this unit,
					// so nothing is computed or sent for it.
					HashMap<String, DatenMqAlgorithmus2> hMda2 = m_datenUeAlg2.get(pid);
					if(hMda2 == null)
					{
						continue;
					}
			        m_debug.fine("-------> Key " + pid + " hMda2 " + hMda2.size());
					/**
					 * aktuellen Ursachen Einheit zustand
					 */
					boolean  SchaltGrundUe = false;
					// The unit starts out as disturbed. The first cross-section that has
					// parameters, a measurement entry, a lane vector and a prognosis value VKfzP
					// above zero clears the flag. If none qualifies, the unit is marked disturbed
					// and switched off.
					boolean  StoerungMesswerte = true;
			        for(String pidMq : hMda2.keySet())
			        {
			            SystemObject mq = m_dataModel.getObject(pidMq);
			            m_debug.fine("-------> MQ " +  mq.getPid());
			            DatenMqAlgorithmus2 d = hMda2.get(pidMq);
				        if(d == null)
				        {
				        	continue;
				        }
					        /**
							 * Parameter Algorithmus 2 fuer den akuellen Messquerschnitt
							 */
					    ParameterAlgorithmus2 pAlg2 = d.getParameter();
						synchronized(m_messWerteAlg2)
						{				
							/**
							 * Messwerte Algorithmus 2 fuer den akuellen Messquerschnitt
							 */
							MesswerteMqAlgorithmus2 mwAlg2 = m_messWerteAlg2.get(pidMq);
							// A cross-section with no parameters or no measurement entry is
							// skipped. Measurement entries disappear whenever incoming values are
							// not numeric.
							if((pAlg2 != null) && (mwAlg2 != null))
							{
								synchronized(m_messWerteFsAlg2)
								{	
									/**
									 * Messwerte Fahrstreifen Algorithmus 2 fuer den akuellen Messquerschnitt
									 */
									Vector mwAlgFs2 = m_messWerteFsAlg2.get(pidMq);
									// VKfzP stays 0 on a freshly created entry until a prognosis
									// set arrives. Cross-sections that have only received analysis
									// data are therefore not yet evaluated.
									if((mwAlgFs2 != null) && (mwAlg2.getVKfzP() > 0))
									{
										StoerungMesswerte = false;
										// The per-cross-section decision combines the
										// cross-section values, its parameters, the lane values of
										// that cross-section and the unit's automatic-input state.
										boolean schaltgrund = SteuerungAlgorithmusBerechnung.berechnenAlgorithmus2(mwAlg2,
												pAlg2,
												mwAlgFs2,
												ue.isZustandAutoInput());
										elementZuDatensatzHinzufügen(daten,pidMq,schaltgrund);
										// The unit's reason is the OR over all evaluated
										// cross-sections. Results true and false together give
										// true; only all false gives false.
										SchaltGrundUe =  SchaltGrundUe | schaltgrund;

									}							
								}
							}
						}			        	
			        }	
			        System.out.println(pid + " Störung der Messwerte (" + StoerungMesswerte + ")" + "   neuer Zustand (" + SchaltGrundUe + ")");
					m_debug.fine(pid + " Störung der Messwerte (" + StoerungMesswerte + ")" + "   neuer Zustand (" + SchaltGrundUe + ")");			        
			        // A disturbance overrides any computed result, because the unit state is
			        // forced to false.
			        if(StoerungMesswerte)
			        {
			        	ue.setStörungMesswerte(true);
			        	ue.setZustand(false);
			        }
			        else
			        {
			        	ue.setStörungMesswerte(false);
			        	ue.setZustand(SchaltGrundUe);
			        }
				}
				// The set is sent outside the m_datenUeAlg2 lock, and also for a disturbed unit.
				// In that case it holds no cross-section entries.
				ue.datenSchaltgrundAlgorithmis1bis4ToDav(daten);	
				if(einzelVersorgung)
				{
					break;
				}
			}
		}
	}
	/**
	 * An-/Abmelden der Konsumenten
	 */
	
	public void objekteUrsachenEinheitAnmelden()
	{
		m_debug.finer("Empfänger UrsachenEinheit Anmelden");
		for(int index = 0;index < m_UeEmpfaenger.length;++index)
		{
			// Registers the whole configured list for each description in one call. The Loop
			// variant below instead goes object by object and records each success.
			datenAnmeldenObjekte(this,m_objekteUrsachenEinheit,m_UeEmpfaenger[index][0],m_UeEmpfaenger[index][1]);
		}
	}
	public void objekteUrsachenEinheitAnmeldenLoop(List<SystemObject> objekte)
	{
		m_debug.finer("Empfänger UrsachenEinheit Anmelden");
		for(int index = 0;index < objekte.size();++index)
		{
			SystemObject obj = objekte.get(index);
			// Objects already in the registered list are skipped. Calling this again with an
			// overlapping list therefore registers only the new objects.
			if(m_objekteUrsachenEinheitAngemeldet.contains(obj) == false)
			{	
				for(int index2 = 0;index2 < m_UeEmpfaenger.length;++index2)
				{
					boolean erfolgreicheAnmeldung = datenAnmeldenObjekt(this,obj,m_UeEmpfaenger[index2][0],m_UeEmpfaenger[index2][1]);
					if(erfolgreicheAnmeldung)
					{
						// An entry is added once per successful description. With the single unit
						// description here, each unit appears at most once.
						m_objekteUrsachenEinheitAngemeldet.add(obj);
						System.out.println("Anmeldung Objekt " + obj.getPid() + " erfolgreich");						
					}
					else
					{
						System.out.println("Anmeldung Objekt " + obj.getPid() + " nicht erfolgreich");						
					}
				}
			}
		}
	}
	public void objekteUrsachenEinheitAbmeldenLoop(List<SystemObject> objekte)
	{
		m_debug.finer("Empfänger UrsachenEinheit Abmelden");
		for(int index = 0;index < objekte.size();++index)
		{
			SystemObject obj = objekte.get(index);
			for(int index2 = 0;index2 < m_UeEmpfaenger.length;++index2)
			{
				// Only a successful deregistration drops the unit's stored state. A failed one
				// leaves the unit in the registered list and in all maps.
				boolean erfolgreicheAnmeldung = datenAbmeldenObjekt(this,obj,m_UeEmpfaenger[index2][0],m_UeEmpfaenger[index2][1]);
				if(erfolgreicheAnmeldung)
				{
					m_objekteUrsachenEinheitAngemeldet.remove(obj);
					// Holding this monitor keeps a concurrent berechnen run, which is synchronized
					// on the same object, out while the unit's parameters, cross-section list and
					// unit object are removed.
					synchronized(this)
					{
						synchronized(m_datenUeAlg2)
						{
							m_datenUeAlg2.remove(obj.getPid());
							// Removing the unit's cross-section list is what lets a later
							// recomputation of the union leave out this unit's cross-sections.
							m_messQuerschnitteUe.remove(obj.getPid());
						}
						UrsachenEinheit ue = m_ursachenEinheiten.get(obj.getPid());
						if(ue != null)
						{
							// The unit deregisters itself before leaving the map. After removal,
							// berechnen no longer reaches it.
							ue.abmelden();
							m_ursachenEinheiten.remove(obj.getPid());	
						}
					}
					System.out.println("Abmeldung Objekt " + obj.getPid() + " erfolgreich");
				}
				else
				{					
					System.out.println("Abmeldung Objekt " + obj.getPid() + " nicht erfolgreich");
				}
			}
		}
	}
	public void objekteUrsachenEinheitAbmelden()
	{
		m_debug.finer("Empfänger UrsachenEinheit Abmelden");
		for(int index = 0;index < m_UeEmpfaenger.length;++index)
		{
			datenAbmeldenObjekte(this,m_objekteUrsachenEinheit,m_UeEmpfaenger[index][0],m_UeEmpfaenger[index][1]);
		}
	}
	public void objekteMessQuerschnittAnmelden()
	{
		m_debug.finer("Empfänger MessQuerschnitt Anmelden");
		for(int index = 0;index < m_MqEmpfaenger.length;++index)
		{
			datenAnmeldenObjekte(this,m_objekteMessQuerschnitt,m_MqEmpfaenger[index][0],m_MqEmpfaenger[index][1]);
		}
	}
	public void objekteMessQuerschnittAnmeldenLoop(List<SystemObject> objekte)
	{
		// m_messQuerschnitteUe returns null for a unit whose parameter set was never parsed or
		// never reached its put, hence this guard.
		if(objekte == null)
			return;
		m_debug.finer("Empfänger MessQuerschnitt Anmelden");
		for(int index = 0;index < objekte.size();++index)
		{
			SystemObject obj = objekte.get(index);
			if(m_objekteMessQuerschnittAngemeldet.contains(obj) == false)
			{	
				for(int index2 = 0;index2 < m_MqEmpfaenger.length;++index2)
				{
					// Two descriptions, analysis and prognosis, are registered per cross-section.
					// Each success adds one list entry, so a fully registered cross-section
					// appears twice. Each successful deregistration in
					// objekteMessQuerschnittAbmeldenLoop removes one of them.
					boolean erfolgreicheAnmeldung = datenAnmeldenObjekt(this,obj,m_MqEmpfaenger[index2][0],m_MqEmpfaenger[index2][1]);
					if(erfolgreicheAnmeldung)
					{
						m_objekteMessQuerschnittAngemeldet.add(obj);
						System.out.println("Anmeldung Objekt " + obj.getPid() + " erfolgreich");						
					}
					else
					{
						System.out.println("Anmeldung Objekt " + obj.getPid() + " nicht erfolgreich");						
					}
				}
			}
		}
	}
	public void objekteMessQuerschnittAbmeldenLoop(List<SystemObject> objekte)
	{
		m_debug.finer("Empfänger MessQuerschnitt Abmelden");
		for(int index = 0;index < objekte.size();++index)
		{
			SystemObject obj = objekte.get(index);
			for(int index2 = 0;index2 < m_MqEmpfaenger.length;++index2)
			{
				boolean erfolgreicheAbmeldung = datenAbmeldenObjekt(this,obj,m_MqEmpfaenger[index2][0],m_MqEmpfaenger[index2][1]);
				if(erfolgreicheAbmeldung)
				{
					m_objekteMessQuerschnittAngemeldet.remove(obj);
					// Dropping the measurement entry keeps berechnen from using the last values of
					// a cross-section that is no longer received.
					synchronized(m_messWerteAlg2)
					{
						m_messWerteAlg2.remove(obj.getPid());
					}
					System.out.println("Abmeldung Objekt " + obj.getPid() + " erfolgreich");
				}
				else
				{
					System.out.println("Abmeldung Objekt " + obj.getPid() + " nicht erfolgreich");					
				}
			}
		}
	}
	public void objekteMessQuerschnittAbmelden()
	{
		m_debug.finer("Empfänger MessQuerschnitt Abmelden");
		for(int index = 0;index < m_MqEmpfaenger.length;++index)
		{
			datenAbmeldenObjekte(this,m_objekteMessQuerschnitt,m_MqEmpfaenger[index][0],m_MqEmpfaenger[index][1]);
		}
	}
	public void objekteFahrStreifenAnmelden(List<SystemObject> objekte)
	{
		// Registers, for each cross-section, the lanes that bestimmeFsZuMq recorded for it.
		// Virtual cross-sections and those without a lane set have no entry and are skipped.
		for(int i =0;i<objekte.size();++i)
		{
			SystemObject obj = objekte.get(i);
			Vector vObj = m_listeMqToFs.get(obj.getPid());
			if(vObj != null)
			{
				objekteFahrStreifenAnmeldenLoop(vObj);
			}
		}
	}
	public void objekteFahrStreifenAnmeldenLoop(Vector<SystemObject> objekte)
	{
		m_debug.finer("Empfänger Fahrstreifen Anmelden");
		for(int index = 0;index < objekte.size();++index)
		{
			SystemObject obj = objekte.get(index);
			if(m_objekteFahrStreifenAngemeldet.contains(obj) == false)
			{	
				for(int index2 = 0;index2 < m_FsEmpfaenger.length;++index2)
				{
					boolean erfolgreicheAnmeldung = datenAnmeldenObjekt(this,obj,m_FsEmpfaenger[index2][0],m_FsEmpfaenger[index2][1]);
					if(erfolgreicheAnmeldung)
					{
						m_objekteFahrStreifenAngemeldet.add(obj);
						System.out.println("Anmeldung Objekt " + obj.getPid() + " erfolgreich");						
					}
					else
					{
						System.out.println("Anmeldung Objekt " + obj.getPid() + " nicht erfolgreich");						
					}
				}
			}
		}
	}
	public void objekteFahrStreifenAbmeldenLoop(List<SystemObject> objekte)
	{
		m_debug.finer("Empfänger Fahrstreifen Abmelden");
		for(int index = 0;index < objekte.size();++index)
		{
			SystemObject obj = objekte.get(index);
			for(int index2 = 0;index2 < m_FsEmpfaenger.length;++index2)
			{
				boolean erfolgreicheAnmeldung = datenAbmeldenObjekt(this,obj,m_FsEmpfaenger[index2][0],m_FsEmpfaenger[index2][1]);
				if(erfolgreicheAnmeldung)
				{
					m_objekteFahrStreifenAngemeldet.remove(obj);
					synchronized(m_messWerteFsAlg2)
					{
						// A lane's values are stored under its cross-section's pid, not its own.
						// Every cross-section vector is therefore searched for entries carrying
						// this lane pid.
						for(Vector<MesswerteFsAlgorithmus2> vFs : m_messWerteFsAlg2.values())
						{
							// Walking backwards lets removal by index continue without skipping
							// the element that shifts into the freed slot.
							for(int k = vFs.size() - 1; k >= 0; --k)
							{
								if(obj.getPid().equals(vFs.get(k).getPidFs()))
								{
									vFs.remove(k);
								}
							}
						}
					}
					System.out.println("Abmeldung Objekt " + obj.getPid() + " erfolgreich");
				}
				else
				{
					System.out.println("Abmeldung Objekt " + obj.getPid() + " nicht erfolgreich");					
				}
			}
		}
	}

	/**
	 * Sender callback with an empty body. The sending itself is done through the UrsachenEinheit
	 * objects.
	 */
	public void dataRequest(SystemObject object, DataDescription dataDescription, byte state)
	{
	}
	public boolean isRequestSupported(SystemObject object, DataDescription dataDescription)
	{
		// Answers false for every object and description.
		return false;
	}
	/**
	 * Empfängt die Daten des Objekts und legt diese im Objekt als VerkehrsDatenKurzZeit ab.
	 */
	public void update(ResultData[] resultate)
	{
		// Each result is checked against all four attribute groups independently. A set that
		// matches none of them is ignored.
		for(int i = 0; i < resultate.length; ++i)
		{
			ResultData objekt = resultate[i];
			SystemObject obj = objekt.getObject();
			m_debug.fine(" Neue Daten Alg2 PID " + obj.getPid() + " Daten " +objekt);
			if(( objekt.getDataDescription().getAttributeGroup().equals(m_dataModel.getAttributeGroup("atg.nbaStrgParameterAlgorithmus2"))))
			{
				// The current lists are copied before the steps below clear and refill them. The
				// difference between each copy and its new list gives the objects to deregister.
				m_objekteMessQuerschnittAlt.clear();
				m_objekteMessQuerschnittAlt.addAll(m_objekteMessQuerschnitt);
				m_objekteFahrStreifenAlt.clear();
				m_objekteFahrStreifenAlt.addAll(m_objekteFahrStreifen);
				// The order matters. The parameters first define the unit's cross-sections, which
				// are then registered and merged into the union over all units. The lanes of that
				// union are derived and registered next, and only then are dropped cross-sections
				// and lanes deregistered.
				objekteMessQuerschnittBestimmen(objekt);
				objekteMessQuerschnittAnmeldenLoop(m_messQuerschnitteUe.get(obj.getPid()));
				objekteMessQuerschnittAktuellBestimmen();
				bestimmeFsZuMq(m_objekteMessQuerschnitt);
				objekteFahrStreifenAnmelden(m_objekteMessQuerschnitt);
				objekteMessQuerschnittAbmeldenLoop(objekteAbmeldenBestimmen(m_objekteMessQuerschnitt, m_objekteMessQuerschnittAlt));
				objekteFahrStreifenAbmeldenLoop(objekteAbmeldenBestimmen(m_objekteFahrStreifen, m_objekteFahrStreifenAlt));
			}
			if(( objekt.getDataDescription().getAttributeGroup().equals(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitTrendExtraPolationMq"))))
			{
				// Prognosis and analysis sets of one cross-section both write into the same
				// measurement entry, each setting only its own fields.
				PrognosewerteMessQuerschnittBestimmen(objekt);
			}
			if(( objekt.getDataDescription().getAttributeGroup().equals(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitMq"))))
			{
				MesswerteMessQuerschnittBestimmen(objekt);
			}
			if(( objekt.getDataDescription().getAttributeGroup().equals(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitIntervall"))))
			{
				MesswerteFahrStreifenBestimmen(objekt);
			}
		}
	}
	/**
	 * Aktualisiert oder legt die Prognosewerte am Messquerschnitt neu an. 
	 */
	public void PrognosewerteMessQuerschnittBestimmen(ResultData objekt)
	{
		Data daten = objekt.getData();
		SystemObject obj = objekt.getObject();
		if(daten != null)
		{
			synchronized(m_messWerteAlg2)
			{	
				// All four values must be numeric. If any is not, the whole entry of the
				// cross-section is removed, including the VKfz set by analysis data. berechnen
				// then skips the cross-section until a prognosis set arrives again.
				if((daten.getItem("QKfzP").getScaledValue("Wert").isNumber() && 
						daten.getItem("VLkwP").getScaledValue("Wert").isNumber() &&
						daten.getItem("VPkwP").getScaledValue("Wert").isNumber() &&
						daten.getItem("VKfzP").getScaledValue("Wert").isNumber()))
				{
					// Unscaled values are stored here, while MesswerteMessQuerschnittBestimmen
					// stores VKfz as a scaled value truncated by intValue.
					int QKfzP = daten.getItem("QKfzP").getUnscaledValue("Wert").intValue();
					int VLkwP = daten.getItem("VLkwP").getUnscaledValue("Wert").intValue();
					int VPkwP = daten.getItem("VPkwP").getUnscaledValue("Wert").intValue();
					int VKfzP = daten.getItem("VKfzP").getUnscaledValue("Wert").intValue();
					MesswerteMqAlgorithmus2 mwMqAlg2 =  m_messWerteAlg2.get(obj.getPid());
					if(mwMqAlg2 == null) 
					{
						mwMqAlg2 = new MesswerteMqAlgorithmus2();
						m_messWerteAlg2.put(obj.getPid(), mwMqAlg2);	
					}
					mwMqAlg2.setQKfzP(QKfzP);
					mwMqAlg2.setVKfzP(VKfzP);
					mwMqAlg2.setVLkwP(VLkwP);
					mwMqAlg2.setVPkwP(VPkwP);
				}
				else
				{
					m_messWerteAlg2.remove(obj.getPid());
				}				
			}
		}
	}	    
	/**
	 * Aktualisiert oder legt die Messwerte am Messquerschnitt neu an. 
	 */
	public void MesswerteMessQuerschnittBestimmen(ResultData objekt)
	{
		Data daten = objekt.getData();
		SystemObject obj = objekt.getObject();
		if(daten != null)
		{
			synchronized(m_messWerteAlg2)
			{	
				// A non-numeric VKfz removes the whole entry, which drops the prognosis values
				// stored there as well.
				if(daten.getItem("VKfz").getScaledValue("Wert").isNumber())
				{
					int VKfz = daten.getItem("VKfz").getScaledValue("Wert").intValue();
					MesswerteMqAlgorithmus2 mwMqAlg2 =  m_messWerteAlg2.get(obj.getPid());
					if(mwMqAlg2 == null) 
					{
						mwMqAlg2 = new MesswerteMqAlgorithmus2();
						m_messWerteAlg2.put(obj.getPid(), mwMqAlg2);						
					}
					mwMqAlg2.setVKfz(VKfz);
				}
				else
				{
					m_messWerteAlg2.remove(obj.getPid());
				}
			}
		}
	}	    
	/**
	 * Aktualisiert oder legt die Fahrstreifendaten am Messquerschnitt neu an. 
	 */
	public void  MesswerteFahrStreifenBestimmen(ResultData objekt)
	{
		Data daten = objekt.getData();
		SystemObject obj = null;
		if(daten != null)
		{
			SystemObject objFs = objekt.getObject();
			boolean fsIm = false;
			// Linear search over all cross-sections for the one whose lane vector contains this
			// lane. If a lane is listed under several cross-sections, the first in the HashMap's
			// iteration order wins.
			for(String key : m_listeMqToFs.keySet())
			{
				SystemObject mqObj = m_dataModel.getObject(key);	
				Vector f = m_listeMqToFs.get(mqObj.getPid());	
				if(f == null)
				{
					continue;
				}
				/**
				 *  hole alle Fahrstreifen des Messquerschnittes
				 */
				for(int index = 0;index < f.size();++index)
				{
					SystemObject fs =  (SystemObject) f.get(index);
					if(fs.equals(objFs) == true)
					{
						obj = mqObj;
						fsIm = true;
						break;
					}
				}
				if(fsIm)
				{
					break;
				}				
			}
			/**
			 * falls fs nicht zu einem mq gehört
			 */
			if(obj == null)
			{
				// Values for lanes not yet mapped by any parameter set are discarded, not
				// buffered.
				return;
			}	
			
			// The object is built outside the lock and is only stored when both values are
			// numeric.
			MesswerteFsAlgorithmus2 mwFsAlg2 = new MesswerteFsAlgorithmus2();
			synchronized(m_messWerteFsAlg2)
			{	
				if(daten.getItem("b").getScaledValue("Wert").isNumber() && 
						daten.getItem("vKfz").getScaledValue("Wert").isNumber() )
				{	
					// The lane's b value goes into bKfz and its vKfz into vKfz, both as unscaled
					// integers.
					int AuslusA = daten.getItem("b").getUnscaledValue("Wert").intValue();
					int iAusl = daten.getItem("vKfz").getUnscaledValue("Wert").intValue();
					Vector vMwFsAlg2 = m_messWerteFsAlg2.get(obj.getPid());
					if(vMwFsAlg2 == null)
					{
						vMwFsAlg2 = new Vector<MesswerteFsAlgorithmus2>();
						m_messWerteFsAlg2.put(obj.getPid(), vMwFsAlg2);
					}
					mwFsAlg2.setPidFs(objFs.getPid());
					mwFsAlg2.setBKfz(AuslusA);
					mwFsAlg2.setVKfz(iAusl);

					/**
					 * evtl fs ersetzen
					 */
					for(int index = 0;index < vMwFsAlg2.size();++index)
					{
						MesswerteFsAlgorithmus2 fsAlg2 = (MesswerteFsAlgorithmus2)vMwFsAlg2.get(index);
						if(fsAlg2.getPidFs().compareTo(objFs.getPid()) == 0)
						{
							vMwFsAlg2.remove(index);
						}
					}
					vMwFsAlg2.add(mwFsAlg2);
				}
				else
				{
					// A non-numeric value drops the whole vector of the cross-section. All its
					// lanes' values are gone, and berechnen skips that cross-section until new
					// lane data rebuild the vector.
					m_messWerteFsAlg2.remove(obj.getPid());
				}
			}
		}
	}
	/**
	 * Aktualisiert oder meldet die Objekte der Menge der Messquerschnitte an.
	 */
	public void objekteMessQuerschnittBestimmen(ResultData objekt)
	{
		List<SystemObject> mObjekte = new ArrayList<SystemObject>();
		Data daten = objekt.getData();
		if(daten != null)
		{
			synchronized(m_datenUeAlg2)
			{
				SystemObject obj = objekt.getObject();		
				HashMap<String, DatenMqAlgorithmus2> hMda2 = m_datenUeAlg2.get(obj.getPid()); 	
				if(hMda2 == null)
				{
					hMda2 = new HashMap<String, DatenMqAlgorithmus2>();
					m_datenUeAlg2.put(obj.getPid(), hMda2);
				}
				// The unit's map is emptied and rebuilt from this set, so cross-sections no longer
				// listed lose their parameters.
				hMda2.clear();
				int anzahl = daten.getArray("MQ").getLength();
				for(int index = 0;index < anzahl;++index)
				{
					Data datum = daten.getArray("MQ").getItem(index);
					// One parameter object is created per array element and shared by every
					// cross-section referenced in that element. A cross-section named in two
					// elements keeps the later one.
					ParameterAlgorithmus2 pa2 = new ParameterAlgorithmus2();
					int BEinA = datum.getItem("Parameter").getUnscaledValue("bStufeEin").intValue();
					int BAusA = datum.getItem("Parameter").getUnscaledValue("bStufeAus").intValue();
					int iAuslEin = datum.getItem("Parameter").getUnscaledValue("vBStufeEin").intValue();
					int iAuslAus = datum.getItem("Parameter").getUnscaledValue("vBStufeAus").intValue();
					pa2.setBEin(BEinA);
					pa2.setBAus(BAusA);
					pa2.setVBEin(iAuslEin);
					pa2.setVBAus(iAuslAus);
					long l = datum.getReferenceArray("MessQuerschnitt").getLength();
					for(int i = 0;i< l;++i)
					{
						SystemObject mq = datum.getReferenceArray("MessQuerschnitt").getReferenceValue(i).getSystemObject();
						// mObjekte collects the cross-sections of all elements and may hold
						// duplicates. objekteMessQuerschnittAktuellBestimmen removes them when it
						// builds the union.
						mObjekte.add(mq);
						DatenMqAlgorithmus2 dma2 = hMda2.get(mq.getPid());
						if(dma2 == null)
						{						
							dma2 = new DatenMqAlgorithmus2();					
							hMda2.put(mq.getPid(),dma2);	
						}
						dma2.setParameter(pa2);
					}
					// The same list object is stored on every pass. With an empty MQ array this
					// put is never reached, and the unit keeps its previous list.
					m_messQuerschnitteUe.put(obj.getPid(),mObjekte);	
				}
			}
		}
	}		    
	/**
	 * Berechnet intern die Menge der zurz. benutzten Messquerschnitte neu
	 */
	private void objekteMessQuerschnittAktuellBestimmen()
	{
		// Rebuilt from scratch as the duplicate-free union of all units' cross-section lists, in
		// the map's iteration order.
		m_objekteMessQuerschnitt.clear();
		Object[] keys = m_messQuerschnitteUe.keySet().toArray();
		for(int i = 0;i < keys.length;++i)
		{
			List lMq = m_messQuerschnitteUe.get((String)keys[i]);
			for(int u = 0;u < lMq.size();++u)
			{
				if(m_objekteMessQuerschnitt.contains(lMq.get(u)) == false)
				{
					m_objekteMessQuerschnitt.add((SystemObject)lMq.get(u));	
				}
			}
		}
	}	
	/**
	 * Aktualisiert oder meldet Fahrstreifen des Messquerschnittes an
	 */
	protected void bestimmeFsZuMq(List<SystemObject> objekte)
	{	
		// The lane list is rebuilt on each call, while m_listeMqToFs only grows. Lanes are added
		// to a cross-section's vector here and never removed.
		m_objekteFahrStreifen.clear();
		for(int i = 0;i<objekte.size();++i)
		{
			// Every element must be a ConfigurationObject; otherwise the cast throws
			// ClassCastException.
			ConfigurationObject cObj = (ConfigurationObject)objekte.get(i);
			// Virtual cross-sections contribute no lanes and get no entry in m_listeMqToFs.
			if(cObj.isOfType(new String("typ.messQuerschnittVirtuell")) == false)
			{
				ObjectSet os = cObj.getObjectSet(new String("FahrStreifen"));
				/**
				 * ohne Fahrstreifen-Menge wird der mq ignoriert
				 */  
				if(os == null){				
				}
				else
				{
					List oList = (List) os.getElements();
					if(oList != null)
					{			
						Vector v = m_listeMqToFs.get(cObj.getPid());
						if(v == null)
						{
							v = new Vector<SystemObject>();
							m_listeMqToFs.put(cObj.getPid(), v);
						}
						/**
						 *  hole alle Fahrstreifen des Messquerschnittes
						 */
						for(int index = 0;index < oList.size();++index)
						{
							SystemObject obj = (SystemObject) oList.get(index);
							if(v.contains(obj) == false)
							{
								v.add(obj);
							}
							if(m_objekteFahrStreifen.contains(obj) == false)
							{
								m_objekteFahrStreifen.add(obj);
							}
						}
						System.out.println("----> MQ PID '" + cObj.getPid() + "'" + " FS " + v);
					}
				}
			}
		}		
	}	
	/**
	 * Klasse beinhaltet die billdung der Parameter des Algorithmus 2
	 */
	protected class ParameterAlgorithmus2
	{
		/**
		 * Belastung des Bin im parameterAlgorithmus2
		 */
		protected int bEin;
		/**
		 * Belastung des Bin im featureAlgorithmus2
		 */
		protected int bAus;
		/**
		 * Belastung vom Binmittel der Spur im featureAlgorithmus2
		 */
		protected int vBEin;
		/**
		 * Belastung des vBin der Spur im featureAlgorithmus2
		 */
		protected int vBAus;
		/**
		 * @return the vBAus
		 */
		public int getVBAus() {
			return vBAus;
		}
		/**
		 * @param vBAus the vBAus to set
		 */
		public void setVBAus(int vBAus) {
			this.vBAus = vBAus;
		}
		/**
		 * @return the vBEin
		 */
		public int getVBEin() {
			return vBEin;
		}
		/**
		 * @param vBEin the vBEin to set
		 */
		public void setVBEin(int vBEin) {
			this.vBEin = vBEin;
		}
		/**
		 * @return the bAus
		 */
		public int getBAus() {
			return bAus;
		}
		/**
		 * @param bAus the bAus to set
		 */
		public void setBAus(int bAus) {
			this.bAus = bAus;
		}
		/**
		 * @return the bEin
		 */
		public int getBEin() {
			// bEin comes from bStufeEin, bAus from bStufeAus, vBEin from vBStufeEin and vBAus from
			// vBStufeAus, all read as unscaled integers.
			return bEin;
		}
		/**
		 * @param bEin the bEin to set
		 */
		public void setBEin(int bEin) {
			this.bEin = bEin;
		}
		public String toString()
		{
			StringBuffer sb = new StringBuffer(); 
			// Builds one line of text with all four parameter values.
			sb.append("m_Parameter "+
					" bEin " + bEin + 
					" bAus " + bAus + 
					" vBEin " + vBEin + 
					" VBAus " + vBAus);
			return sb.toString();
		}
	}
	/**
	 * Klasse beinhaltet die Messwerte des Messquerschnittes des Algorithmus 2
	 */
	protected class MesswerteMqAlgorithmus2
	{
		/**
		 * Messwerte Bin Durchschnittsgeschwindigkeit Messintervall
		 */
		protected int vKfz = 254;
		/**
		 * Fahrtrichtungsbezogene prognostische Auslastung
		 */
		protected int vKfzP;
		/**
		 * Fahrtrichtungsbezogene Anzahl von Lkw je Stunde
		 */
		protected int vLkwP;
		/**
		 * Fahrtrichtungsbezogene Anzahl von Pkw je Stunde
		 */
		protected int vPkwP;
		/**
		 * Fahrtrichtungsbezogene Anzahl von Fahrzeugen je Stunde
		 */
		protected int qKfzP;
		/**
		 * @return the qKfzP
		 */
		public int getQKfzP() {
			// Holds QKfzP from the prognosis set as an unscaled integer.
			return qKfzP;
		}
		/**
		 * @param qKfzP the qKfzP to set
		 */
		public void setQKfzP(int qKfzP) {
			this.qKfzP = qKfzP;
		}
		/**
		 * @return the vKfzP
		 */
		public int getVKfzP() {
			// Stays 0 until a prognosis set arrives. berechnen only evaluates the cross-section
			// when this is above zero.
			return vKfzP;
		}
		/**
		 * @param KfzP the vKfzP to set
		 */
		public void setVKfzP(int KfzP) {
			this.vKfzP = KfzP;
		}
		/**
		 * @return the vLkwP
		 */
		public int getVLkwP() {
			return vLkwP;
		}
		/**
		 * @param vLkwP the vLkwP to set
		 */
		public void setVLkwP(int vLkwP) {
			this.vLkwP = vLkwP;
		}
		/**
		 * @return the vPkwP
		 */
		public int getVPkwP() {
			return vPkwP;
		}
		/**
		 * @param vPkwP the vPkwP to set
		 */
		public void setVPkwP(int vPkwP) {
			this.vPkwP = vPkwP;
		}
		/**
		 * @return the vKfz
		 */
		public int getVKfz() {
			// Returns 254 on a new entry until an analysis set provides VKfz.
			return vKfz;
		}
		/**
		 * @param vKfz the vKfz to set
		 */
		public void setVKfz(int vKfz) {
			this.vKfz = vKfz;
		}
		public String toString()
		{
			StringBuffer sb = new StringBuffer(); 
			sb.append("m_Messwerte "+
					" VKfz " + vKfz + 
					" QKfzP " + qKfzP + 
					" VKfzP " + vKfzP + 
					" VLkwP " + vLkwP + 
					" VPkwP " + vPkwP);
			return sb.toString();
		}
	}
	/**
	 * Klasse beinhaltet die Messwerte der Fahrstreifen des Algorithmus 2
	 */
	protected class MesswerteFsAlgorithmus2
	{
		/**
		 * Fahrstreifenbezogene Messbereichsauslastung der Bin Auslastung
		 */
		protected int bKfz;
		/**
		 * Fahrstreifenbezogen Durchschnittsauslastung der Bin-Auslastung
		 */
		protected int vKfz;
		/**
		 * Pid des Fahrstreifens
		 */
		protected String pidFs;
		/**
		 * Bin Messbereichsauslastung
		 */
		public int getBKfz() {
			return bKfz;
		}
		/**
		 * Bin Messbereichsauslastung
		 */
		public void setBKfz(int bKfz) {
			this.bKfz = bKfz;
		}
		/**
		 * Durchschnittsauslastung 
		 */		
		public int getVKfz() {
			return vKfz;
		}
		/**
		 * Durchschnittsauslastung 
		 */
		public void setVKfz(int vKfz) {
			this.vKfz = vKfz;
		}
		/**
		 * Pid des Fahrstreifens
		 */
		public String getPidFs() {
			// The lane pid is the key for replacing an entry in MesswerteFahrStreifenBestimmen and
			// for removing one on deregistration.
			return pidFs;
		}
		/**
		 * Pid des Fahrstreifens
		 */
		public void setPidFs(String pidFs) {
			this.pidFs = pidFs;
		}
		public String toString()
		{
			StringBuffer sb = new StringBuffer(); 
			// The text includes only the two values, not the lane pid.
			sb.append("m_MesswerteFs "+
					" VKfz " + vKfz + 
					" BKfz " + bKfz);
			return sb.toString();
		}
	}	
	/**
	 * Klasse zum ablegen der Algorithmus 2 Daten
	 */
	protected class DatenMqAlgorithmus2
	{		
		/**
		 * Parameter Algorithmus 2
		 */
		protected ParameterAlgorithmus2 m_Parameter;
		/**
		 * @return the m_Parameter
		 */
		public ParameterAlgorithmus2 getParameter() {
			return m_Parameter;
		}
		/**
		 * @param parameter the m_Parameter to set
		 */
		public void setParameter(ParameterAlgorithmus2 parameter) {
			// The same parameter object may be shared by several cross-sections from one array
			// element, so changing it affects all of them.
			m_Parameter = parameter;
		}
	}	
	/* (non-Javadoc)
	 * @see de.aldenor.ste.strg.lokal.SteuerungAlgorithmusGlobal#updateAktiv(boolean)
	 */
	@Override
	public void updateAktiv(boolean aktiv)
	{
		// Setting true registers nothing here; only false triggers deregistration.
		m_AlgorithmusAktiv = aktiv;
		if(m_AlgorithmusAktiv == false)
		{
			// Copies are iterated because the deregistration loops remove entries from these same
			// registered lists. Iterating the originals by index would skip elements.
			objekteUrsachenEinheitAbmeldenLoop(new ArrayList<SystemObject>(m_objekteUrsachenEinheitAngemeldet));	
			objekteMessQuerschnittAbmeldenLoop(new ArrayList<SystemObject>(m_objekteMessQuerschnittAngemeldet));	
			objekteFahrStreifenAbmeldenLoop(new ArrayList<SystemObject>(m_objekteFahrStreifenAngemeldet));
		}
	}
	/* (non-Javadoc)
	 * @see de.aldenor.ste.strg.lokal.SteuerungAlgorithmusGlobal#updateUrsachenEinheiten(java.util.List)
	 */
	@Override
	public void updateUrsachenEinheiten(List<SystemObject> objekte)
	{
		m_objekteUrsachenEinheitAlt.clear();
		m_objekteUrsachenEinheitAlt.addAll(m_objekteUrsachenEinheit);
		// The caller's list becomes the configured list itself, not a copy.
		m_objekteUrsachenEinheit = objekte;
		objekteUrsachenEinheitAnmeldenLoop(m_objekteUrsachenEinheit);
		for(int i = 0;i < m_objekteUrsachenEinheit.size();++i)
		{
			SystemObject s = m_objekteUrsachenEinheit.get(i);
			// Units already present keep their existing object and state; only new pids get a new
			// UrsachenEinheit.
			if(m_ursachenEinheiten.containsKey(s.getPid()) == false)
			{																	
				m_ursachenEinheiten.put(s.getPid(),	new UrsachenEinheit(m_aspekt,
						s,
						m_connection,			
						m_steuerungsZyklus,
						m_atgDaten));	
				System.out.println("Neues Objekt UrsachenEinheit erstellt " + s.getPid());						
			}
		}
		// Deregistering removed units also deletes their cross-section lists. That is why the
		// union and the lane list are recomputed afterwards against the copies made next.
		objekteUrsachenEinheitAbmeldenLoop(objekteAbmeldenBestimmen(m_objekteUrsachenEinheit, m_objekteUrsachenEinheitAlt));
		// Messquerschnitte und Fahrstreifen der entfernten UrsachenEinheiten abmelden
		m_objekteMessQuerschnittAlt.clear();
		m_objekteMessQuerschnittAlt.addAll(m_objekteMessQuerschnitt);
		m_objekteFahrStreifenAlt.clear();
		m_objekteFahrStreifenAlt.addAll(m_objekteFahrStreifen);
		// Unlike update, nothing new is registered here. Only cross-sections and lanes no longer
		// referenced by any remaining unit are deregistered.
		objekteMessQuerschnittAktuellBestimmen();
		bestimmeFsZuMq(m_objekteMessQuerschnitt);
		objekteMessQuerschnittAbmeldenLoop(objekteAbmeldenBestimmen(m_objekteMessQuerschnitt, m_objekteMessQuerschnittAlt));
		objekteFahrStreifenAbmeldenLoop(objekteAbmeldenBestimmen(m_objekteFahrStreifen, m_objekteFahrStreifenAlt));
	}
}
