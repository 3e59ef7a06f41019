/*
 * Runs the congestion algorithm as a standalone data-distributor application. initialize()
 * subscribes to lane passivation data for the plant object and starts a StauThread. The
 * synchronized update() callback stores the newest passivation result and raises a flag. Each
 * starteBerechnung() round applies that result to every StauUe when the flag is set, computes and
 * sends each unit's status, then wakes the StauThread through m_sync. The StauThread turns the
 * units' measures into requests, stamps them, and sends or deletes each one depending on whether
 * its unit is in processing.
 */
package de.aldenor.ste.stealgsba.algorithmen.stau;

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
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stau-Algorithmus: berechnet zyklisch die Ursacheneinheiten vom Typ typ.sswSbaUeStau
 * und versendet die daraus erzeugten Maßnahmenanforderungen.
 */

public class StauAlg extends AlgorithmusrahmenVollausbau implements IAlgorithmus, ISituationsbearbeitung, IMassnahmenbearbeitung, IUrsacheneinheitenListener, ClientReceiverInterface
{

    /**
     * Logger used only by the subscription helper; the rest of the class prints to standard
     * output.
     */
    private static Debug m_debug = Debug.getLogger();

    /** Verbindung zum Datenverteiler */
    private ClientDavInterface m_connection;

    /** Lokale Kopie des Datenmodells */
    private DataModel m_dataModel;


    /** zu überwachender Typ von Ursacheneinheiten */
    private final String m_typUrsacheneinheit = "typ.sswSbaUeStau";

    /**
     * The whole list is replaced by updateUrsachenEinheiten(). Readers first copy the reference
     * into a local, so a swap in the middle of a loop leaves that loop on one list. While it is
     * still null, every reader does nothing.
     */
    private volatile List<Ursacheneinheit> m_ursacheneinheiten = null;

    private AttributeGroup m_atgPassivierungFahrstreifen;
    private Aspect m_aspMassnahmeanforderung;

    /**
     * Newest lane passivation result. It is written by update() and read by starteBerechnung(),
     * which are both synchronized on this instance.
     */
    private ResultData m_passivierungFahrStreifen;

    /**
     * Monitor for the handoff to StauThread. It is created in initialize(), so initialize() must
     * have run before starteBerechnung() reaches its signalling block.
     */
    private Object m_sync;

    /** Ob eine Berechnungsrunde angefordert wurde, geschuetzt durch m_sync */
    private boolean m_berechnungAngefordert = false;
    private Massnahmenbearbeitung m_mab;
    private Aspect m_aspPassivierungFahrstreifen;

    /**
     * Set by update() and cleared by starteBerechnung() when it applies the data, so each received
     * passivation is pushed into the units once.
     */
    private boolean m_neueFahrstreifenPassivierungErhalten = false;


    /**
     * Wartet jeweils auf das Ende einer Berechnung und versendet bzw. löscht
     * danach die erzeugten Maßnahmenanforderungen.
     */
    private class StauThread implements Runnable {

        public StauThread() {

        }

        @Override
        public void run() {
            // One list is reused for every round and cleared before it is refilled.
            List<Massnahmenanforderung> liste = new ArrayList<Massnahmenanforderung>();
            while (true) {

                try {
                    // Waiting on a flag rather than on the bare monitor keeps a request that was
                    // signalled while this thread was busy sending. Resetting the flag inside the
                    // lock merges all requests made during one pass into a single next pass: two
                    // starteBerechnung() calls during sending give one extra round, not two.
                    synchronized (m_sync) {
                        while (!m_berechnungAngefordert) {
                            m_sync.wait();
                        }
                        m_berechnungAngefordert = false;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                System.out.println("StauThread.run() -> Massnahmebearbeitung");
                liste.clear();
                // Requests are produced from the units' current measures, after starteBerechnung()
                // has already sent every unit's status for this round.
                liste.addAll(m_mab.erzeugeMassnahmenanforderungen());
                for (Massnahmenanforderung anf : liste) {
                    if (anf != null) {
                        anf.setAbsenderAlgorithmus("Stau");
                        anf.setAbsenderApplikation(getConnection().getLocalApplicationObject().getId());
                        // The number comes from the shared Sequenz counter, which initialize()
                        // seeds with the connection time.
                        anf.setNummer(Sequenz.next());
                        anf.setSpontan(isSpontan());
                        anf.setLoeschen(false);

                        // The else belongs to the inner if. A request whose unit is in processing
                        // is sent under that unit's aspect, and one whose unit is not is deleted.
                        // A request whose reference matches no current unit is neither sent nor
                        // deleted.
                        Ursacheneinheit ue = getUrsacheneinheit(anf.getReferenz());
                        if (ue != null)
                            if (ue.isBearbeitung())
                                versendeMassnahmenanforderungAspekt(anf, ue.getAspektVerwendung());
                            else
                                loescheMassnahmenanforderung(anf);
                    }
                }
            }
        }
    }

    /** Legt den zu bearbeitenden Typ von Ursacheneinheiten fest und erzeugt die Maßnahmenbearbeitung */
    public StauAlg() {
        super();
        // Registers the single unit type this algorithm handles in the inherited type list.
        // objektUrsacheneinheitErstellen() and updateUrsachenEinheiten() filter on the same
        // string.
        m_ursacheneinheitTypen.add(m_typUrsacheneinheit);
        // Passes this instance in both constructor roles; the StauThread later calls
        // erzeugeMassnahmenanforderungen() on it.
        m_mab = new Massnahmenbearbeitung(this,this);
    }

    /**
     * Hauptmethode des Programms.
     *
     * @param args Parameter
     */
    public static void main(String[] args) {
        StauAlg algorithmus = new StauAlg();
        StandardApplicationRunner.run(algorithmus, args);
    }

    /**
     * Übernimmt die Datenverteiler-Verbindung, setzt das lokale Datenmodell,
     * meldet den Empfang der Fahrstreifen-Passivierung an und startet den StauThread.
     *
     * @param connection Datenverteiler-Verbindung
     * @throws Exception wird bei kritischen Fehler geworfen
     */
    @Override
    public void initialize(ClientDavInterface connection) throws Exception {
        super.initialize(connection);
        m_connection = connection;
        m_dataModel = m_connection.getDataModel();
        // Seeds the request number counter with the current connection time before any request can
        // be stamped.
        Sequenz.set(m_connection.getTime());
        m_sync = new Object();
        m_aspMassnahmeanforderung = getAspektVersand();

        setzeCallbackObjekt(this);

        System.out.println("StauAlg.initialize()");
        // Failures here are only printed. The thread still starts, but without a subscription
        // update() never sets the passivation flag.
        try {
            m_atgPassivierungFahrstreifen = m_dataModel.getAttributeGroup("atg.sswSbaPassivierungFahrStreifen");
            m_aspPassivierungFahrstreifen = m_dataModel.getAspect("asp.sswSbaPassivierung");
            this.empfaengerAnmeldenObjekt(this, m_dataModel.getObject(gibAnlage()), m_atgPassivierungFahrstreifen, m_aspPassivierungFahrstreifen);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Thread thread = new Thread(new StauThread());
        // The name combines the class name and the start time, so threads from separate
        // initialize() calls can be told apart.
        thread.setName(this.getClass().getName() + " " + new Date());
        thread.start();
    }

    /**
     * Übernimmt bei Bedarf neue Fahrstreifen-Passivierungen, berechnet alle
     * Ursacheneinheiten, sendet deren Status und weckt danach den StauThread.
     */
    public synchronized void starteBerechnung() {

        System.out.println("StauAlg.starteBerechnung()");
        // A local copy of the volatile list, so a concurrent replacement does not affect this
        // round.
        List<Ursacheneinheit> ursacheneinheiten = m_ursacheneinheiten;
        if (ursacheneinheiten != null) {
            // New passivation data is applied before any unit computes, so every unit in this
            // round works with the same passivation.
            if (m_neueFahrstreifenPassivierungErhalten) {
                m_neueFahrstreifenPassivierungErhalten = false;
                updateDatenUrsacheneinheiten();
            }
            for (int i = 0; i < ursacheneinheiten.size(); i++) {
                // The cast relies on the list holding only StauUe objects, which is the only unit
                // type objektUrsacheneinheitErstellen() creates.
                StauUe ue = (StauUe) ursacheneinheiten.get(i);
                if (ue != null) {
                    // The cycle length is refreshed on every round before berechnen(), so a
                    // changed cycle length takes effect in the next computation.
                    ue.setZyklusLaenge(getZyklusLaenge());
                    setzeStatus(ue.berechnen(), ue);
                    sendeUrsacheneinheitStatus(ue);
                }
            }
            // The worker is woken only after all statuses have been sent. With a null list no
            // round runs and the worker keeps waiting.
            synchronized (m_sync) {
                m_berechnungAngefordert = true;
                m_sync.notify();
            }
        }
    }

    /**
     * Linear search returning the first unit whose object equals the given one. It returns null
     * when the list is not yet set or nothing matches.
     */
    private Ursacheneinheit getUrsacheneinheit(SystemObject so) {
        List<Ursacheneinheit> ursacheneinheiten = m_ursacheneinheiten;
        if (ursacheneinheiten != null) {
            for (int i = 0; i < ursacheneinheiten.size(); i++) {
                Ursacheneinheit ue = ursacheneinheiten.get(i);
                if (ue != null)
                    if (ue.getObjekt().equals(so)) return ue;
            }
        }
        return null;
    }

    private void updateDatenUrsacheneinheiten() {
        System.out.println("StauAlg.updateDatenUrsacheneinheiten()");
        List<Ursacheneinheit> ursacheneinheiten = m_ursacheneinheiten;
        if (ursacheneinheiten != null) {
            for (int i = 0; i < ursacheneinheiten.size(); i++) {
                StauUe ue = (StauUe) ursacheneinheiten.get(i);
                // Every unit receives the same ResultData instance.
                if (ue != null) ue.updatePassivierungFahrstreifen(m_passivierungFahrStreifen);
            }
        }
    }

    private void updateUrsachenEinheiten() {
        // Re-reads the full list of units of the handled type and replaces the shared reference in
        // one write.
        m_ursacheneinheiten = gibUrsacheneinheitenTyp(m_typUrsacheneinheit);
        System.out.println("Zu bearbeitenden UE's " + m_ursacheneinheiten);
    }

    /**
     * Erzeugt eine Ursacheneinheit - wird von der Superklasse aufgerufen
     *
     * @param obj dynamisches Objekt der Ursacheneinheit
     * @return die erzeugte Ursacheneinheit oder null, wenn das Objekt nicht vom Stau-Typ ist
     */
    public Ursacheneinheit objektUrsacheneinheitErstellen(DynamicObject obj) {
        // Only dynamic objects of exactly the handled type become a StauUe; null or other types
        // yield null.
        if ((obj != null) && obj.getType().getPid().equals(m_typUrsacheneinheit)) {
            StauUe ue = new StauUe(getConnection(), obj, getAspektVersand());
            // The listener is registered before datenAnmelden(), so notifications caused by the
            // data subscription reach this algorithm.
            ue.addListener(this);
            ue.datenAnmelden();
            System.out.println("UE " + ue);
            return ue;
        } else return null;
    }

    /**
     * @see de.aldenor.ste.stealgsba.algorithmusrahmen.Algorithmusrahmen#updateEinzelMassnahme(de.aldenor.ste.stealgsba.algorithmusrahmen.Ursacheneinheit, de.aldenor.ste.stealgsba.algorithmusrahmen.EinzelMassnahme)
     */
    @Override
    public void updateEinzelMassnahme(Ursacheneinheit ue, EinzelMassnahme em) {
        super.updateEinzelMassnahme(ue, em);
        System.out.println("StauAlg.updateEinzelMassnahme() " + ue);

    }

    /*
     * @see de.aldenor.ste.stealgsba.algorithmusrahmen.interfaces.IUrsacheneinheitenListener#updateUrsachenEinheiten(java.util.List, java.util.List)
     */
    public void updateUrsachenEinheiten(List<Ursacheneinheit> liste, List<Ursacheneinheit> listeNeu) {
        System.out.println("StauAlg.updateUrsachenEinheiten()");
        // Both argument lists are ignored; the list is always rebuilt through
        // gibUrsacheneinheitenTyp().
        updateUrsachenEinheiten();
    }

    public boolean empfaengerAnmeldenObjekt(ClientReceiverInterface empfaenger, SystemObject obj, AttributeGroup atg, Aspect asp) {
        m_debug.fine("DatenAnmeldenObjekt " + atg.getPid() + " " + asp.getPid() + " für " + obj);
        boolean erfolg = false;

        try {
            DataDescription dataDescription = new DataDescription(atg, asp);

            // Subscribes with normal receive options in the receiver role. Data then arrives
            // through update() of the given receiver.
            m_connection.subscribeReceiver(empfaenger, obj, dataDescription, ReceiveOptions.normal(), ReceiverRole.receiver());

            erfolg = true;
        } catch (DataNotSubscribedException e1) {
            // A refused subscription is logged and reported as false; any other exception reaches
            // the caller.
            m_debug.error("Daten nicht zum Empfangen angemeldet " + e1.getMessage());
        }

        return erfolg;
    }


    /**
     * {@inheritDoc}
     */
    public synchronized void update(ResultData[] results) {

        for (int i = 0; i < results.length; i++) {
            ResultData result = results[i];
            // Results of other attribute groups are ignored. If one batch holds several
            // passivation results, the last one wins, and only the newest value is applied at the
            // next round.
            if (result.getDataDescription().getAttributeGroup().equals(m_atgPassivierungFahrstreifen)) {
                m_passivierungFahrStreifen = result;
                m_neueFahrstreifenPassivierungErhalten = true;
            }
        }

    }
}
