package de.aldenor.ste.stealgsba.algorithmen.harmobelastung;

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

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Algorithmus Harmonisierung nach Belastung. Die Klasse erbt vom
 * Algorithmusrahmen und berechnet zyklisch den Status ihrer Ursacheneinheiten.
 */
public class HarmoBelastungAlg extends AlgorithmusrahmenVollausbau
        implements IAlgorithmus, ISituationsbearbeitung, IMassnahmenbearbeitung,
        IUrsacheneinheitenListener, ClientReceiverInterface {
    /**
     * Instanz der Debug-Klasse fuer schoenere Konsolen-Ausgaben.
     */
    private static Debug m_debug = Debug.getLogger();

    /**
     * Verbindung zum Datenverteiler.
     */
    private ClientDavInterface m_connection;

    private DataModel m_dataModel;

    /**
     * Der Typ der Ursacheneinheiten in der Konfiguration.
     */
    private String m_typUrsacheneinheit = "typ.sswSbaUeHarmoBelastung120";

    /**Liste von UES*/
    private volatile List<Ursacheneinheit> m_ursacheneinheiten = null;

    /** Massnahmen-Anforderungs-Aspekt */
    private Aspect m_aspMassnahmeanforderung;

    /**
     * Synchronisationsobjekt zur Verwaltung des Zugriffs ueber mehrere Threads.
     */
    private Object m_sync;

    /** Ob eine Berechnungsrunde angefordert wurde, geschuetzt durch m_sync */
    private boolean m_berechnungAngefordert = false;

    /**
     * Created in the constructor with this object as both handlers. The request thread reads its
     * requests after every calculation round.
     */
    private Massnahmenbearbeitung m_mab;

    /**
     * The fields below carry lane passivations from update() to the next starteBerechnung. Only
     * the most recent passivation result is kept.
     */
    private Aspect m_aspPassivierungFahrstreifen;
    private AttributeGroup m_atgPassivierungFahrstreifen;
    private ResultData m_passivierungFahrStreifen;
    /**
     * Set by update() and cleared by starteBerechnung, which then passes
     * m_passivierungFahrStreifen on to every unit once.
     */
    private boolean m_neueFahrstreifenPassivierungErhalten = false;

    /**
     * default-Konstruktor.
     */
    public HarmoBelastungAlg() {
        super();
        m_mab = new Massnahmenbearbeitung(this, this);
    }

    /**
     * Parsen der Programmargumente.
     *
     * @param argumentList
     *            Liste der Argumente
     * @throws Exception
     *             falls ein Fehler auftritt
     */
    @Override
    public void parseArguments(final ArgumentList argumentList) throws Exception {
        super.parseArguments(argumentList);

        // The logger is fetched again after the base class has parsed its arguments.
        m_debug = Debug.getLogger();
        // The -Typ= argument selects which cause-unit type this instance handles, and it replaces
        // the default type name.
        m_typUrsacheneinheit = argumentList.fetchArgument("-Typ=").asNonEmptyString();
        m_debug.info("Typ " + m_typUrsacheneinheit);
        // Registers the type with the framework, so that units of this type are passed to
        // objektUrsacheneinheitErstellen.
        m_ursacheneinheitTypen.add(m_typUrsacheneinheit);
        System.out.println("HarmoBelastungAlg.parseArguments() -> " + m_typUrsacheneinheit);
        return;
    }

    /**
     * Thread, der nach jeder Berechnung die Massnahmenanforderungen
     * erzeugt und versendet.
     *
     */
    private class HarmoBelastungThread implements Runnable {

        /**
         * Parameterloser Konstruktor.
         */
        public HarmoBelastungThread() {

        }

        /**{@inheritDoc}*/
        @Override
        public void run() {

            // One list is reused for every round and cleared at the start of each round.
            List<Massnahmenanforderung> anforderungen = new ArrayList<Massnahmenanforderung>();

            // The loop never ends. Each notify from starteBerechnung triggers one round.
            while (true) {

                // ------------------------------------------- Warten bis ein Thread das Objekt frei gibt
                try {
                    synchronized (m_sync) {
                        // A request sent while a round is still running is kept and starts the
                        // next round at once.
                        while (!m_berechnungAngefordert) {
                            m_sync.wait();
                        }
                        m_berechnungAngefordert = false;
                    }
                } catch (InterruptedException e) {
                    // An interrupt does not stop the thread. It only starts one more round.
                    e.printStackTrace();
                }

                // Daten lesen etc.
                System.out.println("HarmoBelastungThread.run() -> Massnahmebearbeitung");
                anforderungen.clear();
                anforderungen.addAll(m_mab.erzeugeMassnahmenanforderungen());
                for (Massnahmenanforderung anforderung : anforderungen) {

                    if (anforderung != null) {
                        anforderung.setAbsenderAlgorithmus("HarmoBelastung");
                        anforderung.setAbsenderApplikation(getConnection().getLocalApplicationObject().
                                getId());
                        // Numbers come from Sequenz, which initialize seeds with the connection
                        // time before this thread starts.
                        anforderung.setNummer(Sequenz.next());
                        anforderung.setSpontan(isSpontan());
                        anforderung.setLoeschen(false);

                        // Ursacheneinheit in Bearbeitung: versenden, sonst loeschen
                        Ursacheneinheit ue = getUrsacheneinheit(anforderung.getReferenz());
                        // A request whose reference matches no current unit is neither sent nor
                        // deleted.
                        if (ue != null) {
                            // Units in processing get the request sent under their own aspect. Any
                            // other unit has the request deleted.
                            if (ue.isBearbeitung()) {
                                versendeMassnahmenanforderungAspekt(anforderung, ue.getAspektVerwendung());
                            } else {
                                loescheMassnahmenanforderung(anforderung);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Haupt-Methode, die das Objekt der Klasse instantiiert.
     *
     * @param args
     *            Argumente
     */
    public static void main(final String[] args) {
        StandardApplicationRunner.run(new HarmoBelastungAlg(), args);
    }

    /**{@inheritDoc}*/
    @Override
    public void initialize(final ClientDavInterface connection) throws Exception {

        super.initialize(connection);

        // Verbindung
        m_connection = connection;
        m_dataModel = m_connection.getDataModel();

        // Seeded before the request thread starts, so the first request number already builds on
        // the connection time.
        Sequenz.set(m_connection.getTime());

        // Must exist before the thread is started, because the thread synchronizes on it at once.
        m_sync = new Object();
        m_aspMassnahmeanforderung = this.getAspektVersand();

        this.setzeCallbackObjekt(this);

        System.out.println("HarmoBelastungAlg.initialize()");
        try {
            // If subscribing to passivations fails, the error is only printed. The algorithm then
            // counts every lane of a measuring cross-section as active.
            m_atgPassivierungFahrstreifen = m_dataModel.getAttributeGroup("atg.sswSbaPassivierungFahrStreifen");
            m_aspPassivierungFahrstreifen = m_dataModel.getAspect("asp.sswSbaPassivierung");
            empfaengerAnmeldenObjekt(this, m_dataModel.getObject(gibAnlage()),
                    m_atgPassivierungFahrstreifen, m_aspPassivierungFahrstreifen);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Rechnen-Thread erzeugen
        final Runnable thread = new HarmoBelastungThread();
        final Thread klaerThread = new Thread(thread);
        // The start time in the name tells apart threads started by different runs.
        klaerThread.setName(getClass().getName() + " " + new Date());
        klaerThread.start();
        return;
    }

    /**
     * Einmaliger aufruf der Algorithmusberechnung durch den
     * Algorithmusrahmen. Anschließend wird für jede vorhandene Ursacheneinheit
     * für die dieses Datenobjekt zuständig ist die Methode <code>berechnen</code>
     * aufgerufen.
     */
    public synchronized void starteBerechnung() {
        System.out.println("HarmoBelastungAlg.starteBerechnung()");
        // Nothing is calculated and no round is triggered until updateUrsachenEinheiten has
        // supplied the unit list.
        List<Ursacheneinheit> ursacheneinheiten = m_ursacheneinheiten;
        if (ursacheneinheiten != null) {
            // Passivierungen einspielen
            if (m_neueFahrstreifenPassivierungErhalten) {
                // The flag is cleared before the units are updated, and each unit gets the same
                // result object.
                m_neueFahrstreifenPassivierungErhalten = false;
                updateDatenUrsacheneinheiten();
            }
            // Ueber alle Ursacheneinheiten
            for (int i = 0; i < ursacheneinheiten.size(); i++) {
                // The cast expects every unit in the list to have been created by
                // objektUrsacheneinheitErstellen. Any other unit class throws ClassCastException.
                HarmoBelastungUe ursache =
                        (HarmoBelastungUe) ursacheneinheiten.get(i);
                if (ursache != null) {
                    // The cycle length is set again before every calculation.
                    ursache.setZyklusLaenge(getZyklusLaenge());
                    setzeStatus(ursache.berechnen(), ursache);
                    sendeUrsacheneinheitStatus(ursache);
                }
            }

            // Massnahmen bearbeiten
            synchronized (m_sync) {
                // Notified only after every unit has stored and sent its new status. The requests
                // generated in this round therefore see the current states.
                m_berechnungAngefordert = true;
                m_sync.notify();
            }
        }
    }

    /**
     * Linear search by equals on the unit object. Returns null for an unknown or null object, and
     * also when no list exists yet.
     */
    private Ursacheneinheit getUrsacheneinheit(final SystemObject objekt) {

        List<Ursacheneinheit> ursacheneinheiten = m_ursacheneinheiten;
        if (ursacheneinheiten != null) {
            for (int i = 0; i < ursacheneinheiten.size(); i++) {
                Ursacheneinheit ue =
                        ursacheneinheiten.get(i);
                if (ue != null) {
                    if (ue.getObjekt().equals(objekt)) {
                        return ue;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Gibt die zuletzt empfangenen Fahrstreifen-Passivierungen
     * an alle Ursacheneinheiten weiter.
     *
     */
    private void updateDatenUrsacheneinheiten() {
        System.out.println("HarmoBelastungAlg.updateDatenUrsacheneinheiten()");

        List<Ursacheneinheit> ursacheneinheiten = m_ursacheneinheiten;
        if (ursacheneinheiten != null) {
            for (int i = 0; i < ursacheneinheiten.size(); i++) {
                HarmoBelastungUe ursache =
                        (HarmoBelastungUe) ursacheneinheiten.get(i);
                if (ursache != null) {
                    ursache.updatePassivierungFahrstreifen(m_passivierungFahrStreifen);
                }
            }
        }
    }

    private void updateUrsachenEinheiten() {
        // The whole list is replaced on every change. Any null entries are skipped by the loops
        // that use it.
        m_ursacheneinheiten = gibUrsacheneinheitenTyp(m_typUrsacheneinheit);
        System.out.println("Zu bearbeitenden UE's "+m_ursacheneinheiten);
    }

    /**
     * Wird aufgerufen wenn ein neues Ursacheneinheitenobjekt
     * hinzugekommen ist.
     * Erzeugt das Objekt der Ursacheneinheit und meldet
     * dessen Daten an.
     *
     * @param objekt
     *              Objekt der Ursacheneinheit
     * @return Ursacheneinheit Objekt oder null, falls der Typ nicht passt
     */
    public Ursacheneinheit objektUrsacheneinheitErstellen(
            final DynamicObject objekt) {
        // Falls das Objekt vom richtigen Typ ist, Objekt der Ursachen-Einheit erzeugen
        if (objekt != null && objekt.getType().getPid().equals(m_typUrsacheneinheit)) {
            // Units are created only for the configured type pid. Any other object, and null,
            // gives null.
            final HarmoBelastungUe ursache =
                    new HarmoBelastungUe(getConnection(), objekt, getAspektVersand());
            // The listener is added before the unit subscribes to its data.
            ursache.addListener(this);
            ursache.datenAnmelden();

            System.out.println("UE "+ursache);
            return ursache;
        }

        return null;
    }

    /**
     * Aktualisiert eine Einzelmassnahme einer Ursacheneinheit.
     *
     * @param ursache
     *             Ursacheneinheit Objekt
     * @param massnahme
     *             Massnahme
     */
    @Override
    public void updateEinzelMassnahme(Ursacheneinheit ursache, EinzelMassnahme massnahme) {
        super.updateEinzelMassnahme(ursache, massnahme);
        System.out.println("HarmoBelastungAlg.updateEinzelMassnahme() "+ursache);
    }

    /**
     * Wird bei Veraenderungen der Ursacheneinheiten aufgerufen und
     * liest die Liste der zu bearbeitenden Ursacheneinheiten neu ein.
     */
    public void updateUrsachenEinheiten(List<Ursacheneinheit> alteUE, List<Ursacheneinheit> neueUE) {
        System.out.println("HarmoBelastungAlg.updateUrsachenEinheiten()");
        // Both lists passed in are ignored. The current list is always read again from the
        // framework.
        updateUrsachenEinheiten();
    }

    /**
     * Zum Empfang von Daten anmelden.
     *
     * @param empfaenger
     *            Objekt das die Datensaetze bekommen soll
     * @param objekt
     *            System-Objekt
     * @param attributgruppe
     *            Datensaetze von der Attributgruppe werden angemeldet
     * @param aspekt
     *            Datensaetze mit diesem Aspekt werden angemeldet
     * @return erfolgreich?
     */
    public boolean empfaengerAnmeldenObjekt(ClientReceiverInterface empfaenger,
            SystemObject objekt, AttributeGroup attributgruppe, Aspect aspekt) {
        boolean ret = false;
        // A null attribute group or aspect fails here already, with a NullPointerException.
        m_debug.fine("DatenAnmeldenObjekt "+attributgruppe.getPid()+" "+aspekt.getPid()+" f\u00fcr "+objekt);
        try {
            DataDescription beschreibung = new DataDescription(attributgruppe,
                    aspekt);
            m_connection.subscribeReceiver(empfaenger, objekt, beschreibung,
                    ReceiveOptions.normal(), ReceiverRole.receiver());
            // Returns true only if the subscription did not throw DataNotSubscribedException.
            ret = true;
        } catch (DataNotSubscribedException e) {
            m_debug.error("Daten nicht zum Empfangen angemeldet "+e.getMessage());
        }
        return ret;
    }

    /**
     * Nimmt empfangene Fahrstreifen-Passivierungen entgegen.
     *
     * @param resultate
     *            Empfangene Resultate
     */
    public synchronized void update(final ResultData[] resultate) {
        for (int i = 0; i < resultate.length; i++) {
            final ResultData resultat = resultate[i];
            // Only passivation records are kept. If one array holds several, the last one wins.
            if (resultat.getDataDescription().getAttributeGroup().equals(
                    m_atgPassivierungFahrstreifen)) {
                m_passivierungFahrStreifen = resultat;
                m_neueFahrstreifenPassivierungErhalten = true;
            }
        }
        return;
    }

}
