package de.aldenor.ste.stealgsba.algorithmen.abstandswarnung2;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.config.Aspect;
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
import de.aldenor.ste.stealgsba.algorithmusrahmen.interfaces.IUpdateNeuedaten;
import de.aldenor.ste.stealgsba.algorithmusrahmen.interfaces.IUrsacheneinheitenListener;
import de.aldenor.sys.funclib.application.StandardApplicationRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Klasse fuer den Algorithmus AbstandsWarnung2.
 * Algorithmus, bei dem festgestellt werden kann, wann mehrere Fahrzeuge innerhalb kurzer Zeit oder kurzer Wegstrecke passieren.
 * 
 */

public class AbstandsWarnung2Alg extends AlgorithmusrahmenVollausbau implements IAlgorithmus, ISituationsbearbeitung, IMassnahmenbearbeitung,
		IUrsacheneinheitenListener, IUpdateNeuedaten {
	/** Verbindung zum Datenverteiler */
	private ClientDavInterface m_connection;
	/** dataModel */
	private DataModel m_dataModel;	
	/** Typ der Ursacheneinheit */
	private final String m_typUrsacheneinheit = "typ.sswSbaUeAbstandswarnung2";
	/** Liste an Ursacheneinheit, wird fuer dynamische ein- und ausschalten verwendet */
	private volatile List<Ursacheneinheit> m_ursacheneinheiten = null;
	/** Aspekt der fuer die Anforderungen verwendet wird */
	private Aspect m_aspMassnahmeanforderung;
	/**
	 * Lock and signal object between neueDatenErhalten and the worker thread. It is created in
	 * initialize, so it is null until then.
	 */
	private Object m_sync;
	/** Set under m_sync when new data arrives, cleared by the worker thread before a pass. */
	private boolean m_neueDaten = false;
	/** Massnahmenbearbeitung */
	private Massnahmenbearbeitung m_mab;
		
	/**
	 * Erzeugt ein neues AbstandsWarnung2.
	 */
	public AbstandsWarnung2Alg() {
		// Einen Ursacheneinheiten-Typ angeben.
		m_ursacheneinheitTypen.add( m_typUrsacheneinheit);
		// Massnahmenbearbeitung instanzieren
		m_mab = new Massnahmenbearbeitung(this, this);
	}
	
	private class AbstandsWarnungThread implements Runnable{

		public AbstandsWarnungThread() {
			
		}
		
		@Override
		public void run() {
			// The same list is reused on every wake-up and cleared before it is refilled.
			List<Massnahmenanforderung> massnahmenanfordungen = new ArrayList<Massnahmenanforderung>();
			while(true){
				try {
					synchronized(m_sync){
						// Blocks until neueDatenErhalten has signalled new data. An InterruptedException is
						// only printed, and a pass over the requests still runs afterwards.
						while (!m_neueDaten) {
							m_sync.wait();
						}
						m_neueDaten = false;
					}					
				}catch (InterruptedException e) {
					e.printStackTrace();
				}
				System.out.println("AbstandsWarnung2Thread.run() -> Massnahmebearbeitung");
				// Massnahmenanforderungen erzeugen
				massnahmenanfordungen.clear();
				massnahmenanfordungen.addAll(m_mab.erzeugeMassnahmenanforderungen());
				// Zusatzparameter setzen
				for (final Massnahmenanforderung massnahme : massnahmenanfordungen) {
					if (massnahme != null) {
						massnahme.setAbsenderAlgorithmus("AbstandsWarnung2");
						massnahme.setAbsenderApplikation(getConnection().getLocalApplicationObject().getId());
						// Numbers come from Sequenz, which initialize seeds with the
						// Datenverteiler time.
						massnahme.setNummer(Sequenz.next());
						massnahme.setSpontan(isSpontan());
						massnahme.setLoeschen(false);
						// Anforderung verschicken
						Ursacheneinheit ue = getUrsacheneinheit(massnahme.getReferenz());
						// A request whose reference matches no known Ursacheneinheit is dropped.
						// Until updateUrsachenEinheiten has run, every request is dropped.
						if (ue != null) {
							// A Ursacheneinheit that is not in Bearbeitung gets its request
							// deleted instead of sent.
							if (ue.isBearbeitung()) {
								versendeMassnahmenanforderungAspekt(massnahme, ue.getAspektVerwendung());
							} else {
								loescheMassnahmenanforderung(massnahme);
							}
						}
					}
				}
			}
		}		
	}

	/** Startet den Algorithmus */
	public static void main(String[] args) {
		StandardApplicationRunner.run(new AbstandsWarnung2Alg(), args);
	}

	public void initialize(final ClientDavInterface connection) throws Exception {
		// Verbindung zum Datenverteiler aurufen
		super.initialize(connection);
		this.m_connection = connection;
		m_dataModel = m_connection.getDataModel();
		// Sequenz initialisieren
		Sequenz.set(m_connection.getTime());		
		// Must be assigned before the thread starts below and before any Ursacheneinheit reports
		// data, because synchronizing on null throws a NullPointerException.
		m_sync = new Object();
		// Aspekt der fuer die Anforderungsdaten verwendet wird
		this.m_aspMassnahmeanforderung =getAspektVersand();
		// Callbackobjekt
		setzeCallbackObjekt(this);
		System.out.println("AbstandsWarnung2Alg.initialize()");
		//starte Thread
		Thread thread = new Thread(new AbstandsWarnungThread());
		thread.setName(this.getClass().getName() + " " + new Date());
		thread.start();
	}


	/**
	 * Left empty on purpose, because the requests are built in AbstandsWarnungThread.
	 */
	public synchronized void starteBerechnung() {
		// Anforderungen werden bereits im Thread erzeugt
	}

	/**
	 * Linear search by equals on getObjekt. It returns the first match, or null if the list has
	 * not been loaded yet.
	 */
	private Ursacheneinheit getUrsacheneinheit(SystemObject objekt){
		List<Ursacheneinheit> ursacheneinheiten = m_ursacheneinheiten;
		if(ursacheneinheiten != null){
			for(int i=0; i< ursacheneinheiten.size(); i++){
				Ursacheneinheit ue =  ursacheneinheiten.get(i);
				if(ue != null){
					if(ue.getObjekt().equals(objekt)){
						return ue;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Wird fuer die dynamische Zuordnung von Ursacheneinheiten zum Algorithmus verwendet
	 */
	private void updateUrsachenEinheiten(){
		//alle Ursacheneinheiten vom Typ  m_typUrsacheneinheit holen
		m_ursacheneinheiten =  gibUrsacheneinheitenTyp(m_typUrsacheneinheit);
		System.out.println("Zu bearbeitenden UE's " + m_ursacheneinheiten);
	}

	public Ursacheneinheit objektUrsacheneinheitErstellen(DynamicObject dobj) {
		// Must match m_typUrsacheneinheit. Any other type, or null, gets no Ursacheneinheit.
		if ((dobj != null) && dobj.getType().getPid().equals("typ.sswSbaUeAbstandswarnung2")) {
			AbstandsWarnung2Ue abstandswarnungUE = new AbstandsWarnung2Ue(getConnection(), dobj, getAspektVersand());
			abstandswarnungUE.addListener(this);
			// This spontaneous listener links the Ursacheneinheit's fireEvent to
			// neueDatenErhalten, and that is what wakes the worker thread.
			abstandswarnungUE.addListenerSpontan(this);
			abstandswarnungUE.datenAnmelden();
			System.out.println("UE " + abstandswarnungUE);
			return abstandswarnungUE;
		} else {
			return null;
		}

	}

	public void updateEinzelMassnahme(Ursacheneinheit ue, EinzelMassnahme offMass) {
		super.updateEinzelMassnahme(ue, offMass);
		System.out.println("AbstandsWarnung2.updateEinzelMassnahme() " + ue);
	}

	public void updateUrsachenEinheiten(List<Ursacheneinheit> toActivate, List<Ursacheneinheit> toDeactivate) {
		// dynamische hinzufuegen/loeschen der Ursacheneinheiten
		System.out.println("AbstandsWarnung2.updateUrsachenEinheiten()");
		// The two lists passed in are ignored. The full list of this type is fetched again.
		updateUrsachenEinheiten();
	}

	public void neueDatenErhalten() {
		System.out.println("LangsameFahrzeugeAlg.neueDatenErhalten()");
		synchronized(m_sync){
			m_neueDaten = true;
			m_sync.notify();		
		}		
	}
	
	

}
