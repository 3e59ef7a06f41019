/*
 * Runs the fog-warning algorithm on top of the AlgorithmusrahmenVollausbau framework: it handles
 * cause units of type typ.sswSbaUeNebelwarnung, evaluates them on each starteBerechnung call and
 * passes measure requests to a worker thread. initialize must run before starteBerechnung, because
 * it creates the m_sync monitor and starts the NebelWarnungThread that waits on it.
 * starteBerechnung first computes and publishes each unit's status, then sets
 * m_berechnungAngefordert and notifies the worker. The worker builds the requests through m_mab
 * and sends or deletes each one depending on the state of its unit. The framework callback
 * updateUrsachenEinheiten replaces the whole unit list, and both threads read it through a local
 * copy.
 */
package de.aldenor.ste.stealgsba.algorithmen.nebelwarnung;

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

/**
 * Klasse : Bestimmen der Sichtweite Objekt : Algorithmuscontroller
 */

public class NebelWarnungAlg
    extends AlgorithmusrahmenVollausbau implements IAlgorithmus, ISituationsbearbeitung, IMassnahmenbearbeitung,
        IUrsacheneinheitenListener {
    private ClientDavInterface m_connection;

    /**
     * System-Objekt vom Typ 'typ.sswSbaUeNebelwarnung'
     */
    private final String m_typUrsacheneinheit = "typ.sswSbaUeNebelwarnung";

    /**
     * The list is replaced as a whole rather than edited, and it is volatile so the worker thread
     * and starteBerechnung see the latest one; each reader copies the reference to a local first,
     * so one pass works on a single list. It stays null until the framework first reports the
     * units.
     */
    private volatile List<Ursacheneinheit> m_ursacheneinheiten = null;

    private Aspect m_aspMassnahmeanforderung;

    /**
     * Monitor shared by starteBerechnung and the worker thread for m_berechnungAngefordert; it is
     * created in initialize and is null before that.
     */
    private Object m_sync;

    /** Ob eine Berechnungsrunde angefordert wurde, geschuetzt durch m_sync */
    private boolean m_berechnungAngefordert = false;

    /**
     * Built with this object in both roles; the worker asks it for the current measure requests on
     * every pass.
     */
    private Massnahmenbearbeitung m_mab;

    /**
     * Verwaltung der Ursacheneinheiten
     */
    public NebelWarnungAlg(){
        // Registers the single cause-unit type this algorithm handles;
        // objektUrsacheneinheitErstellen accepts only objects of this type.
        m_ursacheneinheitTypen.add(m_typUrsacheneinheit);

        m_mab = new Massnahmenbearbeitung(this, this);
    }

    /**
     * Berechnungsverfahren der Ursache-Einheiten
     * 
     */
    private class NebelWarnungThread implements Runnable {
        public NebelWarnungThread(){

        }

        /**
         * Runs one pass per request, which starteBerechnung makes after computing all units. A
         * request made during a pass is kept. An interrupt also leads to a pass, since the
         * exception is only printed and the loop continues.
         */
        public void run(){
            // Reused across passes; it is cleared and refilled each time so it holds only the
            // requests of the current pass.
            List<Massnahmenanforderung> anforderungen = new ArrayList<Massnahmenanforderung>();

            while(true){
                try{
                    synchronized(m_sync){
                        while(!m_berechnungAngefordert){
                            m_sync.wait();
                        }
                        // The flag is cleared before the pass and under the lock, so a later
                        // notify can set it again; several requests made before the worker wakes
                        // collapse into one pass.
                        m_berechnungAngefordert = false;
                    }
                }
                catch(InterruptedException e)
                {
                    e.printStackTrace();
                }

                System.out.println("NebelWarnungThread.run() -> Massnahmebearbeitung");
                anforderungen.clear();										// Liste loeschen
                anforderungen.addAll(m_mab.erzeugeMassnahmenanforderungen());	// und neu fuellen mit allen
																			// Massnahmenanforderungen
				// Das  Massnahmenbearbeitungsobjekt liefert eine Liste mit den Verweisen
				// auf die eigenen Massnahmenanforderungen

                for(Massnahmenanforderung massnahmenanforderung:anforderungen){
                    if(massnahmenanforderung != null){
                        // Each non-null request is stamped with the sender algorithm, the local
                        // application object id, a new number from Sequenz and the spontaneous
                        // flag, and its delete flag is reset to false, before the unit's state
                        // decides what happens to it.
                        massnahmenanforderung.setAbsenderAlgorithmus("NebelWarnung");
                        massnahmenanforderung.setAbsenderApplikation(
                                getConnection().getLocalApplicationObject().getId()
                        );
                        massnahmenanforderung.setNummer(Sequenz.next());
                        massnahmenanforderung.setSpontan(isSpontan());
                        massnahmenanforderung.setLoeschen(false);

                        // The request's reference is matched to a unit by getUrsacheneinheit; when
                        // no unit matches, the request is neither sent nor deleted in this pass.
                        Ursacheneinheit ursacheneinheit =
                                getUrsacheneinheit(massnahmenanforderung.getReferenz());


                        if(ursacheneinheit != null){
                            if(ursacheneinheit.isBearbeitung()){
                                // Die Massnahmenanforderungen werden nur verschickt, wenn
                                // die Ursacheneinheit sich im Zustand Bearbeitung befindet
                                versendeMassnahmenanforderungAspekt(
                                        massnahmenanforderung,
                                        ursacheneinheit.getAspektVerwendung()
                                );
                            }
                            else{
                                // Die Massnahmenanforderungen werden geloescht, wenn
                                // die Ursacheneinheit beobachtet oder inaktiv geschaltet ist
                                loescheMassnahmenanforderung(massnahmenanforderung);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Liefert die Einzel-Ursacheneinheit zu einem Systemobjekt
     * 
     * @param objekt
     *            System-Objekt, zu dem eine Ursacheneinheit gesucht wird
     * @return die gefundene Ursacheneinheit oder null
     */
    private Ursacheneinheit getUrsacheneinheit(SystemObject objekt){
        // Linear scan over a local copy of the volatile list, using equals on each unit's object;
        // the first match wins and null entries are skipped.
        List<Ursacheneinheit> ursacheneinheiten = m_ursacheneinheiten;
        if(ursacheneinheiten != null){
            for(int index = 0; index < ursacheneinheiten.size(); index++){
                Ursacheneinheit ursacheneinheit = ursacheneinheiten.get(index);
                if(ursacheneinheit != null){
                    if(ursacheneinheit.getObjekt().equals(objekt)){
                        return ursacheneinheit;
                    }
                }
            }
        }

        return null;
    }

    /**
     * main-Methode
     * 
     * @param args
     *            Kommandozeilen-Argumente
     */
    public static void main(String[] args){
        StandardApplicationRunner.run(new NebelWarnungAlg(), args);
    }

    /**
     * initialize
     */
    public void initialize(final ClientDavInterface connection) throws Exception{
        // The order below matters: the worker thread, started last, synchronizes on m_sync and
        // draws numbers from Sequenz, and both are set up before it starts.
        super.initialize(connection);

        m_connection = connection;

        Sequenz.set(m_connection.getTime());

        m_sync = new Object();

        m_aspMassnahmeanforderung = getAspektVersand();

        setzeCallbackObjekt(this);

        System.out.println("NebelWarnungAlg.initialize()");

        Thread thread = new Thread(new NebelWarnungThread());
        thread.setName(this.getClass().getName() + " " + new Date());
        thread.start();

    }

    /**
     * starteBerechungen
     * 
     */
    public synchronized void starteBerechnung(){
        // The method is synchronized on this object, so two calls never evaluate units at the same
        // time; the worker uses m_sync instead and is not blocked by this lock.
        System.out.println("NebelWarnungAlg.starteBerechnung()");

        List<Ursacheneinheit> ursacheneinheiten = m_ursacheneinheiten;
        if(ursacheneinheiten != null){
            for(int index = 0; index < ursacheneinheiten.size(); index++){
                // The cast assumes every listed unit is a NebelWarnungUe, as
                // objektUrsacheneinheitErstellen creates them; a unit of another type would throw
                // ClassCastException.
                NebelWarnungUe ue = (NebelWarnungUe)ursacheneinheiten.get(index);
                if(ue != null){
                    ue.setZyklusLaenge(getZyklusLaenge());
                    // Each unit gets the current cycle length before berechnen, and the boolean
                    // that berechnen returns becomes the unit's status, which is then published.
                    setzeStatus(ue.berechnen(), ue);
                    sendeUrsacheneinheitStatus(ue);
                }
            }

            // The worker is woken only when a unit list exists; with a null list no pass is
            // requested. notify wakes the single worker waiting on m_sync.
            synchronized(m_sync){
                m_berechnungAngefordert = true;
                m_sync.notify();
            }
        }
    }

    /**
     * Aktualisierung der Ursachen-Einheiten
     */
    private void updateUrsachenEinheiten(){
        // Fetches the framework's units of this algorithm's type and replaces the whole list in
        // one volatile write.
        m_ursacheneinheiten = gibUrsacheneinheitenTyp(m_typUrsacheneinheit);
        System.out.println("Zu bearbeitenden UE's " + m_ursacheneinheiten);
    }

    /**
     * Erzeugt ein Objekt vom Typ der Ursache-Einheit
     * 
     * @param objekt
     *            System-Objekt, zu dem eine Ursacheneinheit erzeugt werden soll
     * @return die erzeugte Ursacheneinheit oder null
     */
    public Ursacheneinheit objektUrsacheneinheitErstellen(DynamicObject objekt){
        // A null object or an object of another type yields null, so units are created only for
        // typ.sswSbaUeNebelwarnung.
        if((objekt != null) && (objekt.getType().getPid().equals(m_typUrsacheneinheit))){
            NebelWarnungUe ue = new NebelWarnungUe(getConnection(),
                    objekt,
                    getAspektVersand()
            );

            // The algorithm is registered as listener on the new unit, and datenAnmelden sets up
            // the unit's data before the unit is returned to the framework.
            ue.addListener(this);
            ue.datenAnmelden();

            System.out.println("UE " + ue);

            return ue;
        }

        return null;
    }

    /**
     * updateEinzelMassnahme
     */
    public void updateEinzelMassnahme(Ursacheneinheit ursacheneinheit,
                                      EinzelMassnahme massnahme){
        super.updateEinzelMassnahme(ursacheneinheit, massnahme);

        System.out.println("NebelWarnung.updateEinzelMassnahme() " + ursacheneinheit);
    }

    /**
     * updateUrsachenEinheiten
     */
    public void updateUrsachenEinheiten(List<Ursacheneinheit> neue,
                                        List<Ursacheneinheit> alte){
        System.out.println("NebelWarnung.updateUrsachenEinheiten()");

        // Both lists passed in by the framework are ignored; the unit list is simply reread by
        // type.
        updateUrsachenEinheiten();
    }
}
