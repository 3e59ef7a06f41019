/*
 * Runs the extended jam algorithm as a standalone application on top of
 * AlgorithmusrahmenVollausbau. parseArguments reads the network PID into the static m_pidNetz,
 * which every ErweiterterStauAlgorithmusUe needs when it is built. initialize prepares the
 * sequence numbering, the lock and the Konfiguration, then starts a worker thread.
 * starteBerechnung evaluates each unit, sends its status and wakes the worker through m_sync and
 * m_berechnungAngefordert. The worker turns the current measures into Massnahmenanforderung
 * objects and sends or deletes each one, depending on the state of its unit.
 */
package de.aldenor.ste.stealgsba.algorithmen.erweiterterstaualgorithmus;

import de.aldenor.dav.daf.main.ClientDavConnection;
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
import de.aldenor.ste.stealgsba.konfiguration.Konfiguration;
import de.aldenor.sys.funclib.application.StandardApplicationRunner;
import de.aldenor.sys.funclib.commandLineArgs.ArgumentList;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ErweiterterStaualgorithmusAlg extends AlgorithmusrahmenVollausbau implements IAlgorithmus,
        ISituationsbearbeitung, IMassnahmenbearbeitung, IUrsacheneinheitenListener {

    /**
     * Debug Funktionen siehe {@link #parseArguments(ArgumentList)}
     */
    static private Debug m_debug;

    /**
     * Datenverteier
     */
    @SuppressWarnings("unused")
    private ClientDavInterface m_connection;

    /**
     * Verweis auf Typ Erweiterter Staualgorithmus
     */
    final private String m_typUrsacheneinheit = "typ.sswSbaUeErweiterterStaualgorithmus";

    /**
     * Feld für alle zu verarbeitenden Ursacheneinheiten. Dieses Feld wird durch die Methode updateUrsachenEinheiten
     * aktualisiert.
     */
    private volatile List<Ursacheneinheit> m_ursacheneinheiten = null;

    /**
     * Feld für die Massnahmebearbeitung
     */
    @SuppressWarnings("unused")
    private Aspect m_aspMassnahmeanforderung;

    /**
     * Lock for the hand-off between starteBerechnung and the worker thread. It is created in
     * initialize, so starteBerechnung relies on initialize having run before the unit list is set.
     */
    private Object m_sync;

    /** Ob eine Berechnungsrunde angefordert wurde, geschuetzt durch m_sync */
    private boolean m_berechnungAngefordert = false;

    /** Mehrfachverwendung der Massnahmenbearbeitung */
    private Massnahmenbearbeitung m_mab;
    
    /* Refernz auf das Netz */
    public static String m_pidNetz;
    
    /* Konfiguration */ 
    private Konfiguration m_konfiguration;

    /**
     * Adds the unit type to the inherited m_ursacheneinheitTypen list; the Massnahmenbearbeitung
     * is given this instance for both of its arguments.
     */
    public ErweiterterStaualgorithmusAlg() {
        m_ursacheneinheitTypen.add(m_typUrsacheneinheit);
        m_mab = new Massnahmenbearbeitung(this, this);
    }

    /**
     * Startet den Erweiterten Staualgorithmus
     * 
     * @param args
     *            Kommandozeilenargumente
     */
    public static void main(String[] args) {
        StandardApplicationRunner.run(new ErweiterterStaualgorithmusAlg(), args);
    }

    @Override
    public void parseArguments(ArgumentList argumentList) throws Exception {
        // m_pidNetz is static and is read by every ErweiterterStauAlgorithmusUe constructor, so it
        // must be set here before any unit is built.
        super.parseArguments(argumentList);
        m_debug = Debug.getLogger();

        // Referenz auf das Objekt das das Netz hält
        m_pidNetz = argumentList.fetchArgument("-netz=").asNonEmptyString();
        m_debug.info("Netz " + m_pidNetz);
    }

    @Override
    public void initialize(ClientDavInterface connection) throws Exception {
        super.initialize(connection);
        m_connection = connection;

        // Sequenz is set from the connection time before the worker thread starts, because the
        // worker numbers every request with Sequenz.next().
        Sequenz.set(m_connection.getTime());
 
        // m_sync must exist before the worker starts, because the worker locks on it straight
        // away.
        m_sync = new Object();
        
        m_aspMassnahmeanforderung = getAspektVersand();
        
        // Konfiguration
        m_konfiguration = Konfiguration.getInstanz();
        // Loads the configuration for the network named by -netz=; pruefeAbstandAqStau later looks
        // up segments and their successors in it.
        m_konfiguration.bestimmeObjekte((ClientDavConnection) m_connection, m_pidNetz, "");

        // Setzt die Referenz im Algorithmusrahmen
        setzeCallbackObjekt(this);

        System.out.println("ErweiterterStaualgorithmus.initialize()");

        // Starte Erweiterten Staualgorithmus - Thread
        Thread t = new Thread(new ErweiterterStauAlgorithmusThread());
        t.setName(getClass().getName() + " " + new Date());
        t.start();
    }

    /**
     * Synchronized on this instance, so overlapping calls run one after another. Each unit gets
     * the current cycle length before it is evaluated, and its status is set and sent at once.
     */
    public synchronized void starteBerechnung() {
        System.out.println("StauAlg.starteBerechnung()");

        // Alle Ursacheneinheiten berechnen
        List<Ursacheneinheit> ursacheneinheiten = m_ursacheneinheiten;
        // Works on a local copy of the volatile reference, so a list replaced during the loop does
        // not affect this round. While there is no list yet, the worker is not woken.
        if (ursacheneinheiten != null) {
            for (int i = 0; i < ursacheneinheiten.size(); i++) {
                // The cast relies on objektUrsacheneinheitErstellen creating only this class for
                // the unit type.
                ErweiterterStauAlgorithmusUe ue = (ErweiterterStauAlgorithmusUe) ursacheneinheiten.get(i);
                if (ue != null) {
                    ue.setZyklusLaenge(getZyklusLaenge());
                    setzeStatus(ue.berechnen(), ue);

                    // Sende Ursacheneinheit Status
                    sendeUrsacheneinheitStatus(ue);
                }

            }

            // Mache den Thread wach
            synchronized (m_sync) {
                // The flag is set under the lock, so a request made while the worker is busy is
                // not lost; several requests made before the worker wakes lead to a single round.
                m_berechnungAngefordert = true;
                m_sync.notify();
            }

        }

    }

    /*
     * Sucht die Ursacheneinheit zum übergebenen Objekt
     */
    private Ursacheneinheit getUrsacheneinheit(SystemObject obj) {

        // Linear search that returns the first unit whose object equals obj, or null when nothing
        // matches or no list exists yet.
        List<Ursacheneinheit> ursacheneinheiten = m_ursacheneinheiten;
        if (ursacheneinheiten != null) {

            // Suche Ursacheneinheit
            for (int i = 0; i < ursacheneinheiten.size(); i++) {
                Ursacheneinheit ue = ursacheneinheiten.get(i);

                if (ue != null) {
                    if (ue.getObjekt().equals(obj)) {
                        return ue;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Erzeuge Liste mit allen Ursacheneinheiten des Typs Erweiterter Staualgorithmus.
     */
    private void updateUrsachenEinheiten() {

        // Replaces the whole list at once; readers that copied the old reference go on using the
        // old list.
        m_ursacheneinheiten = gibUrsacheneinheitenTyp(m_typUrsacheneinheit);

        System.out.println("Zu bearbeitenden UE's " + m_ursacheneinheiten);

    }

    /*
     * Erzeugt zu einem dynamischen Objekt des Typs Erweiterter Staualgorithmus die Ursacheneinheit
     */
    public Ursacheneinheit objektUrsacheneinheitErstellen(DynamicObject obj) {
        // Null and objects of other types give null. The listener is attached before datenAnmelden
        // is called.
        if (obj != null && obj.getType().getPid().equals(m_typUrsacheneinheit)) {
            ErweiterterStauAlgorithmusUe ue = new ErweiterterStauAlgorithmusUe(getConnection(), obj, getAspektVersand());
            ue.addListener(this);
            ue.datenAnmelden();

            System.out.println("UE " + ue);

            return ue;
        }

        return null;
    }

    /*
     * @see de.aldenor.ste.stealgsba.algorithmusrahmen.AlgorithmusrahmenVollausbau#updateEinzelMassnahme(de.aldenor.ste.stealgsba.
     * algorithmusrahmen.Ursacheneinheit, de.aldenor.ste.stealgsba.algorithmusrahmen.EinzelMassnahme)
     */
    @Override
    public void updateEinzelMassnahme(Ursacheneinheit ue, EinzelMassnahme em) {
        super.updateEinzelMassnahme(ue, em);

        System.out.println("StauAlg.updateEinzelMassnahme() " + ue);

    }

    /*
     * Aktualisiere die Liste aller zu bearbeitenden Ursacheneinheiten
     */
    public void updateUrsachenEinheiten(List<Ursacheneinheit> neu, List<Ursacheneinheit> entfernt) {

        System.out.println("StauAlg.updateUrsachenEinheiten()");

        updateUrsachenEinheiten();

    }

    /**
     * Der Erweiterte Stau Algorithmus - Thread
     */
    private class ErweiterterStauAlgorithmusThread implements Runnable {

        /**
         * Konstruktor
         */
        public ErweiterterStauAlgorithmusThread() {

        }

        @Override
        public void run() {
            // Reused across rounds and cleared at the start of each one.
            List<Massnahmenanforderung> massnahmenanforderungen = new ArrayList<Massnahmenanforderung>();

            while (true) {
                try {
                    // Warte darauf das die Daten aktualisiert wurden
                    synchronized (m_sync) {
                        // The loop guards against spurious wakeups. The flag is reset under the
                        // lock before the round starts, so a request that arrives during the round
                        // triggers another one.
                        while (!m_berechnungAngefordert) {
                            m_sync.wait();
                        }
                        m_berechnungAngefordert = false;
                    }
                }
                catch (InterruptedException e) {
                    // After an interrupt the loop goes on into a processing round, even if no
                    // round was requested.
                    e.printStackTrace();
                }

                System.out.println("StauThread.run() -> Massnahmebearbeitung");

                // Erzeuge Massnahmenanforderung
                massnahmenanforderungen.clear();
                massnahmenanforderungen.addAll(m_mab.erzeugeMassnahmenanforderungen());
                
                for (Massnahmenanforderung manf : massnahmenanforderungen) {
                    if (manf != null) {
                        manf.setAbsenderAlgorithmus("Erweiterter Staualgorithmus");
                        manf.setAbsenderApplikation(getConnection().getLocalApplicationObject().getId());
                        // Each request gets the next number from Sequenz, which initialize set up.
                        manf.setNummer(Sequenz.next());
                        manf.setSpontan(isSpontan());
                        manf.setLoeschen(false);

                        // Versenden oder löschen je nach Bearbeitungszustand der Ursacheneinheit
                        Ursacheneinheit ue = getUrsacheneinheit(manf.getReferenz());

                        // Requests whose referenced object has no unit in the current list are
                        // neither sent nor deleted.
                        if (ue != null) {
                            // A unit under processing has its request sent with its own usage
                            // aspect; otherwise the request is deleted.
                            if (ue.isBearbeitung()) {
                                versendeMassnahmenanforderungAspekt(manf, ue.getAspektVerwendung());
                            }
                            else {
                                loescheMassnahmenanforderung(manf);
                            }
                        }
                    }
                }

            }

        }
    }

}
