/*
 * Runs a cyclic algorithm over cause units of one configured type and turns their results into
 * measure requests. parseArguments registers the type, and initialize subscribes to lane
 * passivation data and starts a worker thread. Each starteBerechnung call applies any pending
 * passivation data, computes and reports every unit, then wakes the worker through m_sync. The
 * worker builds the requests from m_mab and sends or deletes each one. update and starteBerechnung
 * share the passivation fields under this object's monitor, while the unit list is swapped as a
 * whole whenever the framework reports changed units.
 */
package de.aldenor.ste.stealgsba.algorithmen.harmogeschwdiff;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataNotSubscribedException;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.DynamicObject;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.stealgsba.algorithmen.lib.Sequenz;
import de.aldenor.ste.stealgsba.algorithmusrahmen.AlgorithmusrahmenVollausbau;
import de.aldenor.ste.stealgsba.algorithmusrahmen.EinzelMassnahme;
import de.aldenor.ste.stealgsba.algorithmusrahmen.Massnahmenanforderung;
import de.aldenor.ste.stealgsba.algorithmusrahmen.Massnahmenbearbeitung;
import de.aldenor.ste.stealgsba.algorithmusrahmen.Ursacheneinheit;
import de.aldenor.ste.stealgsba.algorithmusrahmen.interfaces.IAlgorithmus;
import de.aldenor.ste.stealgsba.algorithmusrahmen.interfaces.IMassnahmenbearbeitung;
import de.aldenor.ste.stealgsba.algorithmusrahmen.interfaces.ISituationsbearbeitung;
import de.aldenor.ste.stealgsba.algorithmusrahmen.interfaces.IUrsacheneinheitenListener;
import de.aldenor.sys.funclib.application.StandardApplicationRunner;
import de.aldenor.sys.funclib.commandLineArgs.ArgumentList;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class HarmoGeschwDiffAlg
extends AlgorithmusrahmenVollausbau
implements IAlgorithmus,ISituationsbearbeitung,IMassnahmenbearbeitung,
		   IUrsacheneinheitenListener,ClientReceiverInterface{
	
	private static Debug m_debug = Debug.getLogger();
	
	private ClientDavInterface m_connection;
	
	private DataModel m_dataModel;
	
	/**
	 * Default type; parseArguments replaces it with the -Typ= value and registers that value in
	 * addition to the one the constructor added.
	 */
	private String m_typUrsacheneinheit =
		"typ.sswSbaUeHarmoGeschwDiff120";	
	
	/**
	 * Replaced as a whole reference, so each reader copies it into a local first and finishes its
	 * loop on one consistent list.
	 */
	private volatile List<Ursacheneinheit> m_ursacheneinheiten = null;
	
	private Aspect m_aspMassnahmeanforderung;	

	/**
	 * Created in initialize before the worker starts, because the worker waits on it immediately.
	 */
	private Object m_sync;

	/** Ob eine Berechnungsrunde angefordert wurde, geschuetzt durch m_sync */
	private boolean m_berechnungAngefordert = false;
	
	private Massnahmenbearbeitung m_mab;
	
	private AttributeGroup m_atgPassivierungFahrstreifen;

	private Aspect m_aspPassivierungFahrstreifen;
	
	/**
	 * Written by update and consumed by starteBerechnung; both are synchronized on this, so the
	 * pair stays consistent.
	 */
	private ResultData m_passivierungFahrStreifen;
	private boolean m_neueFahrstreifenPassivierungErhalten = false;
	
	public HarmoGeschwDiffAlg() {
		m_ursacheneinheitTypen.add(m_typUrsacheneinheit);
		m_mab = new Massnahmenbearbeitung(this,this);
	}
	
	@Override
	public void parseArguments(ArgumentList argumentList) throws Exception {
		// The base arguments are parsed first, then the type argument is read from the same list.
		super.parseArguments(argumentList);
		m_debug = Debug.getLogger();
		m_typUrsacheneinheit = argumentList.fetchArgument("-Typ=").asNonEmptyString();
		m_debug.info("Typ " + m_typUrsacheneinheit);
		m_ursacheneinheitTypen.add(m_typUrsacheneinheit);
		System.out.println("HarmoGeschDiffAlg.parseArguments() -> " + m_typUrsacheneinheit);
	}

	/**
	 * Handles one request round per wake-up; the thread is never stopped.
	 */
	private class HarmoGeschDiffThread
	implements Runnable {
		public HarmoGeschDiffThread() {
		}
		
		public void run() {			
			while(true) {
				
				// wartet, bis starteBerechnung() einen Zyklus abgeschlossen hat
				try {
					synchronized (m_sync) {
						// The loop guards against spurious wake-ups, and clearing the flag folds
						// several starteBerechnung calls made before the worker wakes into a
						// single round.
						while(!m_berechnungAngefordert) {
							m_sync.wait();
						}
						m_berechnungAngefordert = false;
					}
				} catch (InterruptedException e) {
					// An interrupt is only printed, and the round below still runs.
					e.printStackTrace();
				}
								
				List<Massnahmenanforderung> massnahmenanforderungen;
				System.out.println("HarmoGeschwDiffThread.run() -> Massnahmebearbeitung");
				massnahmenanforderungen = m_mab.erzeugeMassnahmenanforderungen();
				for(Massnahmenanforderung massnahmenanforderung:massnahmenanforderungen) {
					if(massnahmenanforderung != null) {
						new GregorianCalendar();
						massnahmenanforderung.setAbsenderAlgorithmus("HarmoGeschwDiff");
						massnahmenanforderung.setAbsenderApplikation(getConnection().getLocalApplicationObject().getId());
						massnahmenanforderung.setNummer(Sequenz.next());
						massnahmenanforderung.setSpontan(isSpontan());
						massnahmenanforderung.setLoeschen(false);
						// The request is matched back to its unit by the referenced object; if no
						// unit matches, the request is dropped without being sent or deleted.
						Ursacheneinheit ursacheneinheit =
							getUrsacheneinheit(massnahmenanforderung.getReferenz());
						if(ursacheneinheit != null){
							// Units in processing get the request sent with their own aspect; all
							// others have it deleted.
							if(ursacheneinheit.isBearbeitung()) {
								versendeMassnahmenanforderungAspekt(massnahmenanforderung,
																	ursacheneinheit.getAspektVerwendung());								
							}
							else{
								loescheMassnahmenanforderung(massnahmenanforderung);
							}
						}
					}					
				}			
			}
		}
	}
	
	public static void main(String[] args)
	{
		StandardApplicationRunner.run(new HarmoGeschwDiffAlg(), args);
	}
	
	public void initialize(ClientDavInterface connection)throws Exception
	{
		super.initialize(connection);
		m_connection = connection;
		
		m_dataModel = m_connection.getDataModel();
		m_sync = new Object();

		m_aspMassnahmeanforderung = getAspektVersand();

		setzeCallbackObjekt(this);
		
		System.out.println("HarmoGeschDiffAlg.initialize()");
        // A failed passivation subscription is only printed, so the worker still starts and units
        // simply never receive passivation updates.
        try{
        	m_atgPassivierungFahrstreifen = m_dataModel.getAttributeGroup("atg.sswSbaPassivierungFahrStreifen");
        	m_aspPassivierungFahrstreifen = m_dataModel.getAspect("asp.sswSbaPassivierung");
        	empfaengerAnmeldenObjekt(this,m_dataModel.getObject(gibAnlage()),m_atgPassivierungFahrstreifen,m_aspPassivierungFahrstreifen);
        }
        catch(Exception ex){ex.printStackTrace();}
		// The thread name combines the class name and the start time to tell instances apart.
		Thread workThread = new Thread(new HarmoGeschDiffThread());
        workThread.setName(getClass().getName()+" " + new Date());
        workThread.start();		
	}
	
	/**
	 * Does nothing while no unit list exists, and in that case the worker is not woken.
	 */
	public synchronized void starteBerechnung(){
		System.out.println("HarmoGeschwDiffAlg.starteBerechnung()");
		List<Ursacheneinheit> ursacheneinheiten = m_ursacheneinheiten;
		if(ursacheneinheiten != null) {
			// A pending passivation result is pushed into every unit once, before any unit
			// computes. For example, two results arriving between cycles leave only the later one,
			// applied at the next cycle.
			if(m_neueFahrstreifenPassivierungErhalten){
				m_neueFahrstreifenPassivierungErhalten = false;
				updateDatenUrsacheneinheiten();
			}
			for(int j=0;j<ursacheneinheiten.size();j++) {
				// The cast relies on units being HarmoGeschwDiffUe, the class
				// objektUrsacheneinheitErstellen creates.
				HarmoGeschwDiffUe ursacheneinheit = (HarmoGeschwDiffUe)ursacheneinheiten.get(j);
				if(ursacheneinheit != null) {
					// The cycle length is set before berechnen so each computation uses the
					// current value.
					ursacheneinheit.setZyklusLaenge(getZyklusLaenge());
					setzeStatus(ursacheneinheit.berechnen(), ursacheneinheit);
					sendeUrsacheneinheitStatus(ursacheneinheit);					
				}
			}
			// The worker is signalled only after every unit has been computed and its status sent,
			// so it reads finished states.
			synchronized(m_sync) {
				m_berechnungAngefordert = true;
				m_sync.notify();
			}
		}		
	}
	
	/**
	 * Linear search that returns the first unit whose object equals the argument, skips null
	 * entries, and returns null when the list is missing or nothing matches.
	 */
	private Ursacheneinheit getUrsacheneinheit(SystemObject objekt) {
		
		List<Ursacheneinheit> ursacheneinheiten = m_ursacheneinheiten;
		if(ursacheneinheiten != null) {
			for(int i=0;i<ursacheneinheiten.size();i++) {
				Ursacheneinheit ursacheneinheit = ursacheneinheiten.get(i);
				if(ursacheneinheit != null) {
					if(ursacheneinheit.getObjekt().equals(objekt)) {
						return ursacheneinheit;						
					}
				}
			}			
		}
		return null;
	}
	
	private void updateDatenUrsacheneinheiten(){
		System.out.println("HarmoGeschwDiffAlg.updateDatenUrsacheneinheiten()");
		List<Ursacheneinheit> ursacheneinheiten = m_ursacheneinheiten;
		if(ursacheneinheiten != null) {
			for(int i=0;i<ursacheneinheiten.size();i++) {
				HarmoGeschwDiffUe harmoGeschwDiffUe = (HarmoGeschwDiffUe)ursacheneinheiten.get(i);
				if(harmoGeschwDiffUe != null) {
					harmoGeschwDiffUe.updatePassivierungFahrstreifen(m_passivierungFahrStreifen);
				}
			}
		}		
	}	
	
	private void updateUrsachenEinheiten(){
		m_ursacheneinheiten = gibUrsacheneinheitenTyp(m_typUrsacheneinheit);
		System.out.println("Zu bearbeitenden UE's " + m_ursacheneinheiten);
	}

	/**
	 * Builds units only for objects whose type pid equals the current type, and returns null for
	 * all others. The unit registers this as listener and subscribes its data before it is handed
	 * back.
	 */
	public Ursacheneinheit objektUrsacheneinheitErstellen(DynamicObject obj){
		if(obj != null && obj.getType().getPid().equals(m_typUrsacheneinheit)) {
			HarmoGeschwDiffUe ursacheneinheit = new HarmoGeschwDiffUe(getConnection(),obj,getAspektVersand());
			ursacheneinheit.addListener(this);
			ursacheneinheit.datenAnmelden();
			System.out.println("UE " + ursacheneinheit);
			return ursacheneinheit;
		}
		return null;		
	}
	
	public void updateEinzelMassnahme(Ursacheneinheit ursacheneinheit,EinzelMassnahme massnahme) {
		super.updateEinzelMassnahme(ursacheneinheit,massnahme);
		System.out.println("HarmoGeschwDiffAlg.updateEinzelMassnahme() " + ursacheneinheit);
		
	}	

	/**
	 * Both lists are ignored, and the current units are fetched again from the framework.
	 */
	public void updateUrsachenEinheiten(List<Ursacheneinheit> alte,
										List<Ursacheneinheit> neue) {
		System.out.println("HarmoGeschwDiffAlg.updateUrsachenEinheiten()");
		updateUrsachenEinheiten();
	}	
	/**
	 * Returns true when the subscription succeeds and false on DataNotSubscribedException; any
	 * other exception reaches the caller, where initialize catches it.
	 */
	public boolean empfaengerAnmeldenObjekt(ClientReceiverInterface empfaenger,
											SystemObject objekt,AttributeGroup atg,Aspect asp) {
		boolean flag = false;
		m_debug.fine("DatenAnmeldenObjekt " + atg.getPid() + " " + asp.getPid() +
					 " f\u00fcr " + objekt);
		try {
			DataDescription dataDescription = new DataDescription(atg, asp);
			m_connection.subscribeReceiver(empfaenger,objekt,dataDescription,
										   ReceiveOptions.normal(),
										   ReceiverRole.receiver());
			flag = true;
		}
		catch(DataNotSubscribedException ex) {
			m_debug.error("Daten nicht zum Empfangen angemeldet " + ex.getMessage());
		}
		return flag;
	}
	
	/**
	 * Keeps only results of the passivation attribute group, and the last such entry in the array
	 * wins. The flag makes the next starteBerechnung pass the result on.
	 */
	public synchronized void update(ResultData[] results) {
		for(int i=0;i<results.length;++i) {
			ResultData result = results[i];
			if(result.getDataDescription().getAttributeGroup().equals(m_atgPassivierungFahrstreifen)) {
				m_passivierungFahrStreifen = result;
				m_neueFahrstreifenPassivierungErhalten = true;
			}
		}
	}	
}
