package de.aldenor.ste.stealgsba.algorithmen.temposplit;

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
import de.aldenor.ste.stealgsba.algorithmusrahmen.AlgorithmusrahmenVollausbau;
import de.aldenor.ste.stealgsba.algorithmusrahmen.EinzelMassnahme;
import de.aldenor.ste.stealgsba.algorithmusrahmen.Massnahmenanforderung;
import de.aldenor.ste.stealgsba.algorithmusrahmen.Massnahmenbearbeitung;
import de.aldenor.ste.stealgsba.algorithmusrahmen.Ursacheneinheit;
import de.aldenor.ste.stealgsba.algorithmen.lib.Sequenz;
import de.aldenor.ste.stealgsba.algorithmusrahmen.interfaces.IAlgorithmus;
import de.aldenor.ste.stealgsba.algorithmusrahmen.interfaces.IMassnahmenbearbeitung;
import de.aldenor.ste.stealgsba.algorithmusrahmen.interfaces.ISituationsbearbeitung;
import de.aldenor.ste.stealgsba.algorithmusrahmen.interfaces.IUrsacheneinheitenListener;
import de.aldenor.sys.funclib.application.StandardApplicationRunner;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Algorithmus für Tempo-Split
 *
 */
public class TempoSplitAlg extends 
	AlgorithmusrahmenVollausbau 
	implements 
		IAlgorithmus, 
		ISituationsbearbeitung,
		IMassnahmenbearbeitung, 
		IUrsacheneinheitenListener,
		ClientReceiverInterface {

    /**
     * statische Debug-Referenz
     */
    private static Debug m_debug = Debug.getLogger();

    /**
     * Referenz auf den Dav-Verbindung
     */
    private ClientDavInterface m_connection;

    /**
     * Referenz auf das Datenmodell
     */
    private DataModel m_dataModel;
    
    /**
     * Typ für die Ursacheneinheiten
     */
    private final String m_typUrsacheneinheit = "typ.sswSbaUeTemposplit";
    
    /**
     * Liste von Referenzen für die Objekte der Ursacheneinheiten jeder Systemfunktion
     */
    private volatile List<Ursacheneinheit> m_ursacheneinheiten = null;

    /**
     * Aspekt um die Maßnahmenanforderungen zu versenden
     */
    private Aspect m_aspMassnahmeanforderung;

    private Object m_sync;

    /** Ob eine Berechnungsrunde angefordert wurde, geschuetzt durch m_sync */
    private boolean m_berechnungAngefordert = false;
    
    private Massnahmenbearbeitung m_mab;
    
    /**
     * Attributgruppe für die Passivierung der Fahrstreifen von der MQ-Benutzeranwendung
     */
    private AttributeGroup m_atgPassivierungFahrstreifen;
    
    /**
     * Daten aus Attributgruppe "atg.sswSbaPassivierungFahrStreifen"
     */
    private ResultData m_passivierungFahrStreifen;
	
	/**
	 * Aspekt für den Empfang der Fahrstreifen-Passivierung
	 */
	private Aspect m_aspPassivierungFahrstreifen;
		
	private boolean m_neueFahrstreifenPassivierungErhalten = false;
		
    /**
     * Konstruktor
     */
    public TempoSplitAlg() {
    	super();
    	// UeTemposplit
    	m_ursacheneinheitTypen.add(m_typUrsacheneinheit);
    	m_mab = new Massnahmenbearbeitung(this, this);
    }

    /**
     * Kapselt die Ansteuerung des Algorithmus
     */
    private class TempoSplitThread implements Runnable {

    	public TempoSplitThread() { 
     	}

    	public void run() {
    		
    		List<Massnahmenanforderung> massnahmenanforderungen = new ArrayList<Massnahmenanforderung>();
    		
    		while(true) {
    			
    			try {
    				synchronized(m_sync) {
    					// Each round is started by one request from starteBerechnung. A request
    					// issued while this thread is not waiting is kept.
    					while(!m_berechnungAngefordert) {
    						m_sync.wait();
    					}
    					m_berechnungAngefordert = false;
    				}
    			} catch (InterruptedException e) {
    				// An interrupt is only printed, and the round below then runs without a
    				// notify.
    				e.printStackTrace();
    			}		    	
    			
    			System.out.println("TempoSplitThread.run() -> Massnahmebearbeitung");
    			
    			// The list is reused across rounds and cleared first, so the previous round's
    			// requests are not sent again.
    			massnahmenanforderungen.clear();
    			massnahmenanforderungen.addAll(m_mab.erzeugeMassnahmenanforderungen());
    			// Alle Maßnahmenanforderungen verschicken
    			for (Massnahmenanforderung ma : massnahmenanforderungen) {
					if (ma != null) {
						// Kennung für den Absender-Algorithmus hinzufügen
						ma.setAbsenderAlgorithmus("TempoSplit");
						// Application setzen
						ma.setAbsenderApplikation(getConnection().getLocalApplicationObject().getId());
						// Nummer der Anforderung setzen
						ma.setNummer(Sequenz.next());
						// Spontaneität setzen
						ma.setSpontan(isSpontan());
						// Markierung für eine neue / löschende Maßnahmenanforderung
						ma.setLoeschen(false);
						// Versenden der Maßnahmenanforderung an ...
						Ursacheneinheit einheit = getUrsacheneinheit(ma.getReferenz());
						// Requests whose reference matches no known unit are dropped. Units not in
						// processing get their request deleted instead of sent.
						if (einheit != null) {
							if(einheit.isBearbeitung() == true) {
								versendeMassnahmenanforderungAspekt(ma, einheit.getAspektVerwendung());
							} else {
								loescheMassnahmenanforderung(ma);
							}
						}
					}
    			}
    		}
    	}

    }

    /**
     * Main-Methode der Applikation
     * 
     * @param args Parameter
     */
    public static void main(String[] args) {
        StandardApplicationRunner.run(new TempoSplitAlg(), args);
    }

    @Override
    public void initialize(ClientDavInterface connection) throws Exception {
    	
    	super.initialize(connection);
    	
        m_connection = connection;
        m_dataModel = m_connection.getDataModel();
        // Sequenz-Nummer bitte auf aktuelle Zeit setzen
        Sequenz.set(m_connection.getTime());
        // Must exist before the worker thread starts below and before starteBerechnung notifies on
        // it.
        m_sync = new Object();
        m_aspMassnahmeanforderung = getAspektVersand();
        // Initialisieren
        setzeCallbackObjekt(this);
        
        System.out.println("TempoSplitAlg.initialize()");
        
        // Beachten der Passivierung von Fahrstreifen
        try{
        	m_atgPassivierungFahrstreifen = m_dataModel.getAttributeGroup("atg.sswSbaPassivierungFahrStreifen");
        	m_aspPassivierungFahrstreifen = m_dataModel.getAspect("asp.sswSbaPassivierung");
        	// A failure here is only printed, and the algorithm then runs without lane passivation
        	// data.
        	empfaengerAnmeldenObjekt(this, m_dataModel.getObject(gibAnlage()), m_atgPassivierungFahrstreifen, m_aspPassivierungFahrstreifen);
        }catch(Exception e){
        	e.printStackTrace();
        }
        
        Thread tempoSplitThread = new Thread(new TempoSplitThread());
        tempoSplitThread.setName(getClass().getName() + " " + new Date());
    	tempoSplitThread.start();
    	
    }

    /**
     * Berechnet alle Ursacheneinheiten, versendet deren Status und
     * stößt danach die Maßnahmenbearbeitung im Thread an.
     */
    @Override
    public synchronized void starteBerechnung() {
    	System.out.println("TempoSplitAlg.starteBerechnung()");
    	// Nothing is computed and the worker is not woken until updateUrsachenEinheiten has filled
    	// the list.
    	List<Ursacheneinheit> ursacheneinheiten = m_ursacheneinheiten;
    	if(ursacheneinheiten != null){
    		// Passivation data received in update() is applied once, at the next computation, and
    		// the flag is then reset. Units therefore see new passivation only from the next cycle
    		// onward.
    		if(m_neueFahrstreifenPassivierungErhalten){
    			m_neueFahrstreifenPassivierungErhalten = false;
    			updateDatenUrsacheneinheiten();
    		}
    		for(int i = 0; i < ursacheneinheiten.size(); i++){
    			// The cast requires every entry to be a TempoSplitUe.
    			TempoSplitUe ue = (TempoSplitUe) ursacheneinheiten.get(i);
    			if (ue != null) {
        			ue.setZyklusLaenge(getZyklusLaenge());
        			setzeStatus(ue.berechnen(), ue);
        			// Statusmeldungen verschicken
        			sendeUrsacheneinheitStatus(ue);
        		}
    		}
    		// The worker is woken only after every unit has computed and sent its status, so it
    		// builds requests from this cycle's results.
    		synchronized(m_sync){
    			m_berechnungAngefordert = true;
    			m_sync.notify();
    		}
    	}
    }

    /**
     * Leifert die zur SystemFunktion gehörende UrsacheeinheiReferenz
     * 
     * @param objekt SystemFunktion
     * @return Referenz in Form einer UrsacheneinheitenReferenz
     */
    private Ursacheneinheit getUrsacheneinheit(SystemObject objekt) {
        List<Ursacheneinheit> ursacheneinheiten = m_ursacheneinheiten;
        if (ursacheneinheiten != null) {
            for (int i = 0; i < ursacheneinheiten.size(); i++) {
                Ursacheneinheit e = ursacheneinheiten.get(i);
                // Linear search by object equality where the first match wins. Returns null if
                // there is no match or the list is not yet set.
                if ((e != null) && e.getObjekt().equals(objekt)) {
                    return e;
                }
            }
        }
        return null;
    }

    private void updateDatenUrsacheneinheiten() {
    	List<Ursacheneinheit> ursacheneinheiten = m_ursacheneinheiten;
    	if(ursacheneinheiten != null){
    		for(int i = 0; i < ursacheneinheiten.size(); i++){
    			TempoSplitUe ue = (TempoSplitUe) ursacheneinheiten.get(i);
    			if(ue != null){
    				ue.updatePassivierungFahrstreifen(m_passivierungFahrStreifen);
    			}
    		}
    	}
    }
    
    /**
     * Es wird eine durchgehend erzeugte, aktuelle Liste von Ursacheneinheiten benötigt
     * 
     */
    private void updateUrsachenEinheiten() {
    	// Objekte der Ursacheneinheit speichern 
        m_ursacheneinheiten = gibUrsacheneinheitenTyp(m_typUrsacheneinheit);
        System.out.println("Zu bearbeitenden UE's " + m_ursacheneinheiten);
    }
    
	/**
	 * Erzeuge ein Verwaltungs-Objekt für eine Ursacheeinheit
	 * @param obj Ursacheneinheit (DynamicObject)
	 */
	@Override
	public Ursacheneinheit objektUrsacheneinheitErstellen(DynamicObject obj) {
		// Only objects of the unit type get a manager, and every other object yields null. The new
		// unit is registered as listener and subscribed before it is returned.
		if (obj != null && obj.getType().getPid().equals(m_typUrsacheneinheit)) {
			// Erzeuge Temposplit für diese Ursacheneinheit 
			TempoSplitUe ue = new TempoSplitUe(getConnection(), obj, getAspektVersand());
			ue.addListener(this);
			ue.datenAnmelden();
			System.out.println("UE " + ue);
			return ue;
		}
		return null;
	}

	/**
	 * Wird von der UE informiert, dass eine EinzelMassnahme verfügbar oder weggefallen ist.
	 */
	@Override
	public void updateEinzelMassnahme(Ursacheneinheit ursacheneinheit,
			EinzelMassnahme einzelMassnahme) {
		
		super.updateEinzelMassnahme(ursacheneinheit, einzelMassnahme);
		
		System.out.println("TempoSplit.updateEinzelMassnahme() " + ursacheneinheit);
	}
	
	@Override
	public void updateUrsachenEinheiten(List<Ursacheneinheit> freigeschalteteUrsachenEinheiten, List<Ursacheneinheit> gesperrteUrsachenEinheiten) {
		System.out.println("TempoSplit.updateUrsachenEinheiten()");
		// Both lists are ignored, and the full list is fetched again by type.
		updateUrsachenEinheiten();
	}

 	/**
 	 * Meldet einen Empfänger für die angegebenen Daten eines Objekts an.
 	 * 
 	 * @return true, wenn die Anmeldung erfolgreich war
 	 */
 	public boolean empfaengerAnmeldenObjekt( ClientReceiverInterface receiver,
 											 SystemObject ziel,
 											 AttributeGroup atg,
 											 Aspect asp ) {
 		 		
 		boolean erfolg = false;
 		m_debug.fine( "DatenAnmeldenObjekt " + atg.getPid() + " " + asp.getPid() + " für " + ziel );
 		try {
 			m_connection.subscribeReceiver( receiver,
 											ziel,
 											new DataDescription( atg, asp ),
 											ReceiveOptions.normal(),
 											ReceiverRole.receiver() );
 			// Only DataNotSubscribedException turns into false. Other exceptions propagate to the
 			// caller.
 			erfolg = true;
 		} catch( DataNotSubscribedException e ) {
 			m_debug.error( "Daten nicht zum Empfangen angemeldet " + e.getMessage() );
 		}
 		return erfolg;
 	}
 	
 	/**
 	 * @see ClientReceiverInterface#update(ResultData[])
 	 */
 	public synchronized void update( ResultData[] results )	{		
 		for( int i=0; i<results.length; ++i ) {			
 			ResultData resultat = results[i];
 			// Only passivation results are kept, and within one array the last one wins. A result
 			// is stored even when it carries no data.
 			if( resultat.getDataDescription().getAttributeGroup().equals( m_atgPassivierungFahrstreifen) ){
 				m_passivierungFahrStreifen  = resultat;
 				m_neueFahrstreifenPassivierungErhalten = true;
 			}
 		}
 	}

}
