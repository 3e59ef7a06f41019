/*
 * Runs the slipperiness-warning algorithm as an application, with work split between two threads.
 * When starteBerechnung is called, it recomputes every cause unit and publishes each unit's
 * status. It then sets m_berechnungAngefordert under m_sync and wakes the background thread that
 * initialize started. That thread builds measure requests through Massnahmenbearbeitung, stamps
 * them, and sends or deletes each one depending on whether its unit is in processing. The unit
 * list is swapped whole into a volatile field and read once per pass, and initialize must run
 * before starteBerechnung because it creates m_sync.
 */
package de.aldenor.ste.stealgsba.algorithmen.glaettewarnung;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.config.Aspect;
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

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GlaetteWarnungAlg extends AlgorithmusrahmenVollausbau implements
        IAlgorithmus, ISituationsbearbeitung, IMassnahmenbearbeitung, IUrsacheneinheitenListener {

    private ClientDavInterface m_connection;

    /**
     * Type PID of the handled cause units; the constructor registers it with the frame,
     * objektUrsacheneinheitErstellen builds units only for objects of this type, and
     * updateUrsachenEinheiten filters by it.
     */
    private final String m_typUrsacheneinheit = "typ.sswSbaUeGlättewarnung";

    /**
     * Replaced as a whole by updateUrsachenEinheiten; readers copy the reference once so one loop
     * sees one list. While it is null, starteBerechnung does nothing and getUrsacheneinheit finds
     * nothing.
     */
    private volatile List<Ursacheneinheit> m_ursacheneinheiten = null;
    
    private Aspect m_aspMassnahmeanforderung;
    
    /**
     * Monitor for the wait/notify hand-off between starteBerechnung and GlaetteWarnungThread; it
     * stays null until initialize runs.
     */
    private Object m_sync;

    /** Ob eine Berechnungsrunde angefordert wurde, geschuetzt durch m_sync */
    private boolean m_berechnungAngefordert = false;
    private Massnahmenbearbeitung m_mab;
    
    
    public GlaetteWarnungAlg() {
        m_ursacheneinheitTypen.add(m_typUrsacheneinheit); 
        // The same instance is passed for both constructor parameters of Massnahmenbearbeitung.
        m_mab = new Massnahmenbearbeitung(this,this);
    }


    // Wartet auf das Ende einer Berechnung und versendet dann die Massnahmenanforderungen
    private class GlaetteWarnungThread implements Runnable {

        public GlaetteWarnungThread() {

        }

        public void run() {
            // One list is reused for every round.
            List<Massnahmenanforderung> anforderungen = new ArrayList<Massnahmenanforderung>();
            while (true) {
                try {
                    synchronized (m_sync) {
                        // Waits until starteBerechnung has requested a round. After an interrupt the
                        // stack trace is printed and the loop still goes on to build requests.
                        while (!m_berechnungAngefordert) {
                            m_sync.wait();
                        }
                        m_berechnungAngefordert = false;
                    }
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
                System.out.println("GlaetteWarnungThread.run() -> Massnahmebearbeitung");
                
                // Clearing first keeps requests from the previous round from being stamped and
                // sent again.
                anforderungen.clear();
                anforderungen.addAll(m_mab.erzeugeMassnahmenanforderungen());
                
                for(Massnahmenanforderung massnahmenanforderung : anforderungen){
                    if(massnahmenanforderung != null){
                        massnahmenanforderung.setAbsenderAlgorithmus("GlaetteWarnung");
                        massnahmenanforderung.setAbsenderApplikation(getConnection().getLocalApplicationObject().getId());
                        massnahmenanforderung.setNummer(Sequenz.next());
                        massnahmenanforderung.setSpontan(isSpontan());
                        massnahmenanforderung.setLoeschen(false);
                        
                        // The request is matched to a unit by its reference object; a request
                        // without a matching unit is neither sent nor deleted.
                        Ursacheneinheit ursacheneinheit = getUrsacheneinheit(massnahmenanforderung.getReferenz());
                        if(ursacheneinheit != null){
                            if(ursacheneinheit.isBearbeitung()){
                                versendeMassnahmenanforderungAspekt(massnahmenanforderung,ursacheneinheit.getAspektVerwendung());
                            }
                            else {
                                loescheMassnahmenanforderung(massnahmenanforderung);
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Linear search that skips null entries and returns the first unit whose object equals the
     * argument, or null if the list is not loaded yet or nothing matches.
     */
    private Ursacheneinheit getUrsacheneinheit(SystemObject objekt) {
        List<Ursacheneinheit> ursacheneinheiten = m_ursacheneinheiten;
        if (ursacheneinheiten != null) {
            for (int i = 0; i < ursacheneinheiten.size(); i++) {
                Ursacheneinheit ue = ursacheneinheiten.get(i);
                if (ue != null
                        && ue.getObjekt().equals(objekt)) {
                    return ue;
                }
            }
        }
        return null;
    }
    
    public static void main(String[] args) {
        StandardApplicationRunner.run(new GlaetteWarnungAlg(), args);
    }

    
    @Override
    public void initialize(final ClientDavInterface connection) throws Exception {
        super.initialize(connection);
        m_connection = connection;
        // Seeds Sequenz with the connection time before the thread is started and can call
        // Sequenz.next.
        Sequenz.set(m_connection.getTime());
        // Created before the thread starts, so the thread's synchronized block never sees a null
        // monitor.
        m_sync = new Object();
        m_aspMassnahmeanforderung = getAspektVersand();

        setzeCallbackObjekt(this);
        
        System.out.println("GlaetteWarnungAlg.initialize()");
        
        // The thread name carries the class name and the start time, so the thread can be told
        // apart in thread dumps.
        Thread th = new Thread(new GlaetteWarnungThread());
        th
                .setName(this.getClass().getName()
                        + " "
                        + new Date());
        th.start();
        
    }

    
    /**
     * Synchronized on this, so overlapping calls run one after another. The cast expects every
     * list entry to be a GlaetteWarnungUe; any other type throws ClassCastException.
     */
    public synchronized void starteBerechnung() {
        System.out.println("GlaetteWarnungAlg.starteBerechnung()");
        List<Ursacheneinheit> ursacheneinheiten = m_ursacheneinheiten;
        if(ursacheneinheiten != null){
            
            for(int i=0;i<ursacheneinheiten.size();i++){
                
                GlaetteWarnungUe ue = (GlaetteWarnungUe) ursacheneinheiten.get(i);

                if(ue != null){
                    // The cycle length is set before berechnen so that each unit computes with the
                    // current value.
                    ue.setZyklusLaenge(getZyklusLaenge());
                    
                    // The computed status is stored first, then published with
                    // sendeUrsacheneinheitStatus.
                    setzeStatus(ue.berechnen(),ue);
                    
                    sendeUrsacheneinheitStatus(ue);
                }
            }
            
            // The flag is set only after all units are computed, so the thread builds requests
            // from the final statuses. If the thread is still busy, the flag stays true and its
            // next wait returns at once, so several calls in that time collapse into one round.
            synchronized (m_sync) {
                m_berechnungAngefordert = true;
                m_sync.notify();
            }
        }
    }

    private void updateUrsachenEinheiten() {
        m_ursacheneinheiten = gibUrsacheneinheitenTyp(m_typUrsacheneinheit);
        System.out.println("Zu bearbeitenden UE's "+m_ursacheneinheiten);
    }

    
    
   
    /**
     * Returns null for a null object or an object of another type.
     */
    public Ursacheneinheit objektUrsacheneinheitErstellen(DynamicObject objekt) {
        if (objekt != null && objekt.getType().getPid().equals(m_typUrsacheneinheit)) {
            GlaetteWarnungUe ursacheneinheit = new GlaetteWarnungUe(getConnection(), objekt, getAspektVersand());
            // Registers this algorithm as the unit's listener before its data subscriptions are
            // made.
            ursacheneinheit.addListener(this);
            ursacheneinheit.datenAnmelden();
            System.out.println("UE "+ursacheneinheit);
            return ursacheneinheit;
        }

        return null;
    }

    @Override
    public void updateEinzelMassnahme(Ursacheneinheit ue, EinzelMassnahme em) {
        super.updateEinzelMassnahme(ue, em);
        System.out.println("GlaetteWarnung.updateEinzelMassnahme() "+ue);
    }
    
    
    /**
     * Both lists are ignored; the whole list of units of this type is re-read instead.
     */
    public void updateUrsachenEinheiten(List<Ursacheneinheit> listAlt,
            List<Ursacheneinheit> listNeu) {
        System.out.println("GlaetteWarnung.updateUrsachenEinheiten()");
        updateUrsachenEinheiten();
    }
    
   
}
