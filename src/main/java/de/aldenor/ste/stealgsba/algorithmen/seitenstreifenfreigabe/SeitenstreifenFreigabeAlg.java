/*
 * Runs the side-strip release algorithm as a data distributor application. main hands an instance
 * to StandardApplicationRunner, parseArguments reads the video object pid and the query-level
 * flag, and initialize builds one SeitenstreifenFreigabe per cause unit already known, then starts
 * a worker thread. Each starteBerechnung call updates every unit's cycle length and status, then
 * sets m_berechnungAngefordert under m_sync and wakes the worker. The worker turns each m_tsfn
 * entry's current display results into a measure request, stamps sender data and a sequence
 * number, and sends or deletes it depending on the matching unit. Changed cause units re-read the
 * list and add missing map entries.
 */
package de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabe;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.DynamicObject;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.stealgsba.algorithmen.lib.Sequenz;
import de.aldenor.ste.steuerungskern.priorisierung.daten.WVZInhalt;
import de.aldenor.ste.stealgsba.algorithmusrahmen.AlgorithmusrahmenErweitert;
import de.aldenor.ste.stealgsba.algorithmusrahmen.AnzeigenDatensatz;
import de.aldenor.ste.stealgsba.algorithmusrahmen.EinzelMassnahmeAlternative;
import de.aldenor.ste.stealgsba.algorithmusrahmen.Massnahmenanforderung;
import de.aldenor.ste.stealgsba.algorithmusrahmen.Ursacheneinheit;
import de.aldenor.ste.stealgsba.algorithmusrahmen.interfaces.IAlgorithmus;
import de.aldenor.ste.stealgsba.algorithmusrahmen.interfaces.IMassnahmenbearbeitung;
import de.aldenor.ste.stealgsba.algorithmusrahmen.interfaces.ISituationsbearbeitung;
import de.aldenor.ste.stealgsba.algorithmusrahmen.interfaces.IUrsacheneinheitenListener;
import de.aldenor.sys.funclib.application.StandardApplicationRunner;
import de.aldenor.sys.funclib.commandLineArgs.ArgumentList;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 *  Der Algorithmus zum Freigeben von Abschnitten auf denen der Seitenstreifen zum Befahren freigegeben wird
 */
public class SeitenstreifenFreigabeAlg extends AlgorithmusrahmenErweitert implements IAlgorithmus, ISituationsbearbeitung,  IMassnahmenbearbeitung, IUrsacheneinheitenListener
{
	private static Debug m_debug = Debug.getLogger();

//	Datenmodel auf dem die Applikation verbunden ist.
	private DataModel m_dataModel;

//	 Variable für den Namen des TSF-Ursachtyps
	private final String m_typUrsacheneinheit = "typ.sswSbaUeSeitenstreifenFreigabe";

	/**
	 * Replaced as a whole by updateUrsachenEinheiten; readers copy the reference into a local
	 * first so one loop never mixes an old and a new list.
	 */
	private volatile List<Ursacheneinheit> m_ursacheneinheiten = null;
	
	/**
	 * One calculation object per cause unit. The worker iterates and updateUrsachenEinheiten
	 * inserts while holding this map's own monitor.
	 */
	private HashMap<SeitenstreifenFreigabeUe, SeitenstreifenFreigabe> m_tsfn = new HashMap<SeitenstreifenFreigabeUe, SeitenstreifenFreigabe>();

//	 Asp zum Verschicken der Massnahmenanforderungen
	private Aspect m_aspMassnahmeanforderung;

	/**
	 * Monitor for the handshake between starteBerechnung and the worker; it must exist before the
	 * worker starts, because the worker synchronizes on it at once.
	 */
	private Object m_sync;

	/** Ob eine Berechnungsrunde angefordert wurde, geschuetzt durch m_sync */
	private boolean m_berechnungAngefordert = false;

	private ClientDavInterface m_connection;
	
	/**
	 * Pid from the -video= argument, resolved to m_objektVideo in initialize, so parseArguments
	 * must run first.
	 */
	private String m_video;
	
	private SystemObject m_objektVideo;
	
	/**
	 * From -abfrageStufeSenden=, false when the argument is absent, and passed to every
	 * SeitenstreifenFreigabe built.
	 */
	private boolean m_abfrageStufeSenden;

	
	public SeitenstreifenFreigabeAlg()
	{
		// Adds the type pid to the inherited m_ursacheneinheitTypen list.
		m_ursacheneinheitTypen.add(m_typUrsacheneinheit);
	}
	

	/**
	 * Thread der Berechnung des SeitenstreifenFreigabe Algorithmus
	 */
	private class SeitenstreifenFreigabeThread implements Runnable
	{
		public SeitenstreifenFreigabeThread()
		{
		}

		@Override
		public void run()
		{
			// Reused across passes and cleared at the start of each one.
			List<Massnahmenanforderung> massnahmen = new ArrayList<Massnahmenanforderung>();
			
			// Has no exit condition; the thread runs for the life of the application.
			while(true)
			{
				try
				{
					synchronized (m_sync)
					{
						// Waits until starteBerechnung has requested a pass; a request made during
						// a pass is kept. After an interrupt the stack trace is printed and the pass
						// still runs.
						while (!m_berechnungAngefordert)
						{
							m_sync.wait();
						}
						m_berechnungAngefordert = false;
					}
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				System.out.println("SeitenstreifenFreigabeAlg.run() -> Massnahmebearbeitung");
				
				massnahmen.clear();
				
				// Only request building happens under the map lock, so sending below cannot hold
				// up updateUrsachenEinheiten while it inserts entries.
				synchronized (m_tsfn)
				{
				for(Map.Entry<SeitenstreifenFreigabeUe, SeitenstreifenFreigabe> t : m_tsfn.entrySet())
				{
					SeitenstreifenFreigabeUe ue = t.getKey();
					HashMap<SystemObject, WVZInhalt> ergebnisse = t.getValue().getErgebnisse();
					Massnahmenanforderung ma = erzeugeMassnahmenAnforderung(ue, ergebnisse, m_aspMassnahmeanforderung);
					massnahmen.add(ma);
				}
				}
				
				for(Massnahmenanforderung m : massnahmen)
				{
					if(m != null)
					{
						m.setAbsenderAlgorithmus("SeitenstreifenFreigabe");
						m.setAbsenderApplikation(getConnection().getLocalApplicationObject().getId());
						// Sequenz was seeded with the connection time in initialize, so numbers
						// continue from that point.
						m.setNummer(Sequenz.next());
						m.setSpontan(isSpontan());
						m.setLoeschen(false);
						
						// The unit is looked up by the request's reference in the current list. A
						// request for a unit that has left the list, or one with a null reference,
						// matches nothing and is dropped without being sent or deleted.
						Ursacheneinheit ue  = getUrsacheneinheit(m.getReferenz());
						if(ue != null)
						{
							// Units being processed get the request sent with their own aspect;
							// any other unit gets loescheMassnahmenanforderung with the same
							// request.
							if(ue.isBearbeitung())
							{
								versendeMassnahmenanforderungAspekt(m, ue.getAspektVerwendung());
							}
							else
							{
								loescheMassnahmenanforderung(m);
							}
						
						}
					}
				}
			}
		}
	}

	/**
	 * Startet dieses Programm mit entsprechenden Aufrufargumenten
	 * 
	 * @param args Kommandozeilenargumente
	 */
	public static void main(String[] args)
	{
		StandardApplicationRunner.run(new SeitenstreifenFreigabeAlg(), args);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void parseArguments(ArgumentList argumentList) throws Exception
	{
		super.parseArguments(argumentList);
		// The logger is fetched again once the framework has parsed its own arguments.
		m_debug = Debug.getLogger();
		
		// Identifikation der Videoanlage
		m_video = argumentList.fetchArgument("-video=").asString();
		m_debug.info("Video " + m_video);
		
		// Legt fest, ob die Abfragestufe gesendet wird
		m_abfrageStufeSenden = argumentList.fetchArgument("-abfrageStufeSenden=false").booleanValue();
		m_debug.info("AbfrageStufeSenden " + m_abfrageStufeSenden);
	}

	/**
	 * Initialisiert den TSFAlgorithmus indem alle dynamischen Objekte, Sender und Paramter festgelegt werden
	 * 
	 */
	@Override
	public void initialize(ClientDavInterface dav) throws Exception
	{
		super.initialize(dav);
		 m_connection = dav;
		 
		 // Holen des Datenmodels
		 m_dataModel = m_connection.getDataModel();
		 
		 // Initialisieren der Sequenzberechnung
		 Sequenz.set(m_connection.getTime());
		 
		 // Created before the worker thread starts below, since that thread waits on it straight
		 // away.
		 m_sync = new Object();
		 // Holen des Aspektes zum Versenden der Massnahme
		 m_aspMassnahmeanforderung = getAspektVersand();

		 // Registers this object as the callback for the framework.
		 setzeCallbackObjekt(this);
		 
		 m_objektVideo = m_dataModel.getObject(m_video);
		 
		 // The list is still null here if no cause-unit update has arrived yet; the map is then
		 // filled later by updateUrsachenEinheiten.
		 if(m_ursacheneinheiten != null)
		 {
			 for (int i = 0; i < m_ursacheneinheiten.size(); i++)
			 {
				 SeitenstreifenFreigabeUe ue = (SeitenstreifenFreigabeUe)m_ursacheneinheiten.get(i);
				 SeitenstreifenFreigabe tsfn = new SeitenstreifenFreigabe((ClientDavConnection)m_connection, ue, m_objektVideo, m_abfrageStufeSenden);
				 
				 // If the unit is already mapped, the new object is not stored and the existing
				 // one stays.
				 if(!m_tsfn.containsKey(ue))
				 {
					 m_tsfn.put(ue, tsfn);
				 }
				 
			 }
		 }
		 
		 System.out.println("SeitenstreifenFreigabeAlg.initialize() beendet ");
		
		// Erzeuge Thread zur Berechnung des SeitenstreifenFreigabe Algorithmus
		Thread thread = new Thread(new SeitenstreifenFreigabeThread());
		thread.setName(this.getClass().getName() + " " + new Date());
		thread.start();
	}
	
	
	/**
	 * Methode, die die Berechnung starten soll
	 * 
	 */
	public synchronized void starteBerechnung()
	{
		System.out.println("SeitenstreifenFreigabeAlg.starteBerechnung()");
		// Local copy of the volatile reference, so a concurrent list swap does not change the list
		// mid-loop.
		List<Ursacheneinheit> ursacheneinheiten = m_ursacheneinheiten;
		if(ursacheneinheiten != null)
		{
			for (int i = 0; i < ursacheneinheiten.size(); i++)
			{
				SeitenstreifenFreigabeUe ue = (SeitenstreifenFreigabeUe)ursacheneinheiten.get(i);
				
				if(ue != null)
				{
					ue.setZyklusLaenge(getZyklusLaenge());
					
					// A unit without an entry in m_tsfn gets neither a status nor a status
					// message.
					SeitenstreifenFreigabe tsfn = m_tsfn.get(ue);
					
					if(tsfn != null)
					{
						if(tsfn.isSchaltungAktiv())
						{
							setzeStatus(true, ue);
									
						}
						else
						{
							setzeStatus(false, ue);
						}
						sendeUrsacheneinheitStatus(ue);
					}
				}
			}
			
			// When the list is null, no pass is requested at all. Two calls during one running
			// pass just leave the flag true, so the worker runs one more pass, not two.
			synchronized (m_sync)
			{
				m_berechnungAngefordert = true;
				m_sync.notify();
			}
			
		}
	}
	
	
	/**
	 * Linear search for the first unit whose object equals so, skipping null entries; returns null
	 * when none matches or the list is null.
	 */
	private Ursacheneinheit getUrsacheneinheit(SystemObject so)
	{
		List<Ursacheneinheit> ursacheneinheiten = m_ursacheneinheiten;
		if(ursacheneinheiten != null)
		{
			for(int i = 0; i < ursacheneinheiten.size(); i++)
			{
				Ursacheneinheit ue = ursacheneinheiten.get(i);
				if(ue != null)
				{
					if(ue.getObjekt().equals(so))
					{
						return ue;
					}
				}
			}
		}
		
		return null;
	}
	
	
	
	private void updateUrsachenEinheiten()
	{
		System.out.println("############## SeitenstreifenFreigabeAlg.updateUrsachenEinheiten() ###########");
		// Ursacheneinheiten holen
		m_ursacheneinheiten = this.gibUrsacheneinheitenTyp(m_typUrsacheneinheit);
		
		// Before initialize, m_connection is null and only the list is stored; initialize then
		// builds the map from it.
		if(m_connection != null)
		{
			if(m_ursacheneinheiten != null)
			{
				 for (int i = 0; i < m_ursacheneinheiten.size(); i++)
				 {
					 SeitenstreifenFreigabeUe ue = (SeitenstreifenFreigabeUe)m_ursacheneinheiten.get(i);
					 
					 // Existing entries for units no longer listed stay in the map and keep
					 // producing requests, which the worker then drops because no unit matches.
					 if(!m_tsfn.containsKey(ue))
					 {
						 
						 
						 // Built outside the lock; only the insertion is synchronized.
						 SeitenstreifenFreigabe tsfn = new SeitenstreifenFreigabe((ClientDavConnection)m_connection, ue, m_objektVideo, m_abfrageStufeSenden);
						 
						 synchronized (m_tsfn)
						 {
							 m_tsfn.put(ue, tsfn);
						 }
					 }
					 
				 }
			}
		}
		
		System.out.println("Zu bearbeitenden UE's " + m_ursacheneinheiten);
	}
	
	
	
	/**
	 * Erzeugt die Ursacheneinheiten anhand des übergebenen Objektes
	 */
	public Ursacheneinheit objektUrsacheneinheitErstellen(DynamicObject dynamischesObjekt)
	{
		// Returns null for a null object or an object of any other type.
		if(dynamischesObjekt != null)
		{
			if(dynamischesObjekt.getType().getPid().equals(m_typUrsacheneinheit))
			{
				SeitenstreifenFreigabeUe ue = new SeitenstreifenFreigabeUe(getConnection(), dynamischesObjekt, getAspektVersand());
				System.out.println("UE " + ue);
				return ue;
			}
				}
				
		return null;
	}

	/**
	 * Both argument lists are ignored; the full list is re-read by type.
	 */
	public void updateUrsachenEinheiten(List<Ursacheneinheit> neueUrsacheneinheiten, List<Ursacheneinheit> alteUrsacheneinheiten)
	{
		System.out.println("SeitenstreifenFreigabeAlg.updateUrsachenEinheiten()");
		updateUrsachenEinheiten();
	}

	/**
	 * Baut eine Massnahmenanforderung für die übergebenen Anzeigeinhalte zusammen.
	 * 
	 * @param aspekt
	 *            Aspekt der Massnahmenanforderung (wird nicht ausgewertet)
	 */
	public Massnahmenanforderung erzeugeMassnahmenAnforderung(SeitenstreifenFreigabeUe ue, HashMap<SystemObject, WVZInhalt> massnahmenInhalt,
																		Aspect aspekt)
	{
		// Builds a request with exactly one alternative holding one AnzeigenDatensatz per display;
		// e.g. a map with two displays yields one alternative with two records, in HashMap order.
		// A null or empty map yields an alternative with no records.
		Massnahmenanforderung massnahmeAnforderung = new Massnahmenanforderung();
		
		if(ue == null)
		{
			// A null reference never matches in getUrsacheneinheit, so the worker discards such a
			// request.
			massnahmeAnforderung.setReferenz(null);
		}
		else
		{
			massnahmeAnforderung.setReferenz(ue.getObjekt());
		}

		Vector<EinzelMassnahmeAlternative> alternativ = new Vector<EinzelMassnahmeAlternative>();
		massnahmeAnforderung.setEinzelMassnahmeAlternative(alternativ);
		
		EinzelMassnahmeAlternative massnahmeAlternative = new EinzelMassnahmeAlternative();
		alternativ.add(massnahmeAlternative);
		
		Vector<AnzeigenDatensatz> massnahmeDatensatz = new Vector<AnzeigenDatensatz>();
		massnahmeAlternative.setEinzelMassnahmeAlternative(massnahmeDatensatz);
		
		
		if(massnahmenInhalt != null)
		{
			for(Map.Entry<SystemObject, WVZInhalt> e : massnahmenInhalt.entrySet())
			{
				SystemObject anzeige = e.getKey();
				WVZInhalt inhalt = e.getValue();
				
				AnzeigenDatensatz datensatz = new AnzeigenDatensatz();
				massnahmeDatensatz.add(datensatz);

				// A null value in the map throws here, ending the whole build.
				datensatz.setWvzInhalt(inhalt.getWvzInhalt());
				datensatz.setAnzeige(anzeige);
				datensatz.setAnzeigeInhalt(inhalt.getAnzeigenInhalt());
				datensatz.setPriorität(inhalt.getPrioritaet());
			}
		}
		
		return massnahmeAnforderung;
	}
}
