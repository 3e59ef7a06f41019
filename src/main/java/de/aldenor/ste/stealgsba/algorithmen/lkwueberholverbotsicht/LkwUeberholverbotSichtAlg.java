package de.aldenor.ste.stealgsba.algorithmen.lkwueberholverbotsicht;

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

public class LkwUeberholverbotSichtAlg extends AlgorithmusrahmenVollausbau implements IAlgorithmus, ISituationsbearbeitung,
        IMassnahmenbearbeitung, IUrsacheneinheitenListener, ClientReceiverInterface {
    /** Debug-Logger */
    static private Debug m_debug = Debug.getLogger();

    private ClientDavInterface m_connection;

    private DataModel m_dataModel;

    /** Der Typ der Ursacheneinheiten, die dieser Algorithmus bearbeitet */
    private final String m_typUrsacheneinheit = "typ.sswSbaUeLkwÜberholverbotSicht";

    /** Liste mit den Ursacheneinheiten, die dieser Algorithmus bearbeitet */
    private volatile List<Ursacheneinheit> m_ursacheneinheiten = null;

    /**
     * Aspekt auf dem versendet werden soll. Dieser wird über getAspektVersand() erfragt.
     */
    private Aspect m_aspMassnahmeanforderung;

    /** Objekt zu syncronisation */
    private Object m_sync;

    /** Ob eine Berechnungsrunde angefordert wurde, geschuetzt durch m_sync */
    private boolean m_berechnungAngefordert = false;

    /** Massnahmenbearbeitung */
    private Massnahmenbearbeitung m_mab;

    /** Attributgruppe zur Defintion der Passivierung der Fahrstreifen am Fühler */
    private AttributeGroup m_atgPassivierungFahrstreifen;

    /** Ergebnisdaten Passivierungsfahrstreifen */
    private ResultData m_passivierungFahrStreifen;

    /** Aspekt für Passivierung der Fahrstreifen am Fühler */
    private Aspect m_aspPassivierungFahrstreifen;

    /** Neue Passivierung eingetroffen? */
    private boolean m_neueFahrstreifenPassivierungErhalten = false;

    /**
     * Standardkonstruktor
     */
    public LkwUeberholverbotSichtAlg() {
        m_ursacheneinheitTypen.add(m_typUrsacheneinheit);
        m_mab = new Massnahmenbearbeitung(this, this);
    }

    /**
     * Die für die Berechnung der Massnahmen zuständige Threadklasse. Die Massnahmen der einzelnen Ursacheneinheiten werden ausgelesen und zusammengefasst. Sie werden dann versendet.
     */
    private class LkwUeberholverbotSichtThread implements Runnable {

        /**
         * Initialisierung
         */
        public LkwUeberholverbotSichtThread() {
        }

        public void run() {
            boolean isAlgVerwaltung;
            List<Massnahmenanforderung> mListe = new ArrayList<Massnahmenanforderung>();

            while (true) {
                try {
                    // Each pass runs only after starteBerechnung has requested it. A request
                    // that comes while this thread is still handling the previous batch is
                    // kept and starts the next pass at once.
                    synchronized (m_sync) {
                        while (!m_berechnungAngefordert) {
                            m_sync.wait();
                        }
                        m_berechnungAngefordert = false;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                System.out.println("LkwUeberholverbotSichtThread.run() -> Massnahmebearbeitung");
                
                mListe.clear();
                // The list is reused and cleared on every pass, so only the requests from this
                // call to erzeugeMassnahmenanforderungen are handled.
                mListe.addAll(m_mab.erzeugeMassnahmenanforderungen());
                for (Massnahmenanforderung massnahmenanforderung : mListe) {
                    if (massnahmenanforderung != null) {
                        massnahmenanforderung.setAbsenderAlgorithmus("LkwÜberholverbotSicht");
                        massnahmenanforderung.setAbsenderApplikation(getConnection().getLocalApplicationObject().getId());
                        massnahmenanforderung.setNummer(Sequenz.next());
                        massnahmenanforderung.setSpontan(isSpontan());
                        // The delete flag is reset before dispatch. Whether the request is sent or
                        // deleted is decided only by the cause unit's processing state.
                        massnahmenanforderung.setLoeschen(false);

                        Ursacheneinheit ue = getUrsacheneinheit(massnahmenanforderung.getReferenz());

                        // Requests whose reference matches no current cause unit are dropped
                        // without being sent or deleted.
                        if (ue != null) {
                            isAlgVerwaltung = ue.isBearbeitung();
                            if (isAlgVerwaltung) {
                                versendeMassnahmenanforderungAspekt(massnahmenanforderung, ue.getAspektVerwendung());
                            } else {
                                loescheMassnahmenanforderung(massnahmenanforderung);
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Gibt die Ursacheneinheit zu einem Objekt zurück
     * 
     * @param obj
     *            Das Objekt der Ursacheneinheit
     */
    private Ursacheneinheit getUrsacheneinheit(SystemObject obj) {
        List<Ursacheneinheit> ursacheneinheiten = m_ursacheneinheiten;
        if (ursacheneinheiten != null) {
            for (int i = 0; i < ursacheneinheiten.size(); i++) {
                Ursacheneinheit ue = ursacheneinheiten.get(i);
                if (ue != null) {
                    // The first unit whose object equals obj is returned. The result is null if
                    // the list is not yet set or nothing matches.
                    if (ue.getObjekt().equals(obj)) {
                        return ue;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Übergibt die neuen Passivierungsdaten der Fahrstreifen an alle Ursacheneinheiten
     */
    private void updateDatenUrsacheneinheiten() {
        List<Ursacheneinheit> ursacheneinheiten = m_ursacheneinheiten;
        if (ursacheneinheiten != null) {
            for (int i = 0; i < ursacheneinheiten.size(); i++) {
                LkwUeberholverbotSichtUe ue = (LkwUeberholverbotSichtUe) ursacheneinheiten.get(i);
                if (ue != null) {
                    ue.updatePassivierungFahrstreifen(m_passivierungFahrStreifen);
                }
            }
        }
    }

    /**
     * Einstiegsmethode zum Algorithmus.
     * 
     * @param args
     *            Aufrufparameter
     */
    public static void main(String[] args) {
        StandardApplicationRunner.run(new LkwUeberholverbotSichtAlg(), args);
    }

    /**
     * Initialisiert den Algorithmus.
     * 
     * @param connection
     *            Verbindung zum Datenverteier
     */
    public void initialize(ClientDavInterface connection) throws Exception {
        super.initialize(connection);

        m_connection = connection;
        m_dataModel = m_connection.getDataModel();

        // Request numbers from Sequenz.next() start from the connection time, so numbers keep
        // rising across restarts as long as the clock does.
        Sequenz.set(m_connection.getTime());

        // This must be set before the worker thread starts and before the first starteBerechnung,
        // because both synchronize on it and a null lock throws.
        m_sync = new Object();

        // Aspekt für Massnahmenanforderungen
        m_aspMassnahmeanforderung = this.getAspektVersand();

        setzeCallbackObjekt(this);

        // Ergebnisdaten für Passivierung der einzelnen Fahrstreifen am Fühler anmelden
        try {
            m_atgPassivierungFahrstreifen = m_dataModel.getAttributeGroup("atg.sswSbaPassivierungFahrStreifen");
            m_aspPassivierungFahrstreifen = m_dataModel.getAspect("asp.sswSbaPassivierung");
            // Any failure while looking up or subscribing is only printed. The algorithm then runs
            // without lane passivation data.
            empfaengerAnmeldenObjekt(this, m_dataModel.getObject(gibAnlage()), m_atgPassivierungFahrstreifen, m_aspPassivierungFahrstreifen);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Massnahmenthread initialisieren und starten
        Thread lkwUeberholverbotSichtThread = new Thread(new LkwUeberholverbotSichtThread());
        // The start time in the name tells apart threads of separate instances or restarts.
        lkwUeberholverbotSichtThread.setName(this.getClass().getName() + " " + new Date());
        lkwUeberholverbotSichtThread.start();
    }

    /**
     * Startet die Berechnung der Massnahmen und Situationen. Der Algorithmus arbeitet Ursacheneinheit für Ursacheneinheit ab und weckt danach den Massnahmenthread.
     */
    public synchronized void starteBerechnung() {
        System.out.println("LkwUeberholverbotSichtAlg.starteBerechnung()");

        // No cause units are computed and the worker is not woken until the first update of the
        // cause unit list has set the list.
        List<Ursacheneinheit> ursacheneinheiten = m_ursacheneinheiten;
        if (ursacheneinheiten != null) {
            // Nur einmal zu beginn neue Daten in der UE verarbeiten
            if (m_neueFahrstreifenPassivierungErhalten) {
                m_neueFahrstreifenPassivierungErhalten = false;
                updateDatenUrsacheneinheiten();
            }
            // Iteriere über alle Ursacheneinheiten und berechne den Zustand
            for (int i = 0; i < ursacheneinheiten.size(); i++) {
                // The cast relies on the list holding only units of m_typUrsacheneinheit, which
                // objektUrsacheneinheitErstellen always builds as LkwUeberholverbotSichtUe.
                LkwUeberholverbotSichtUe ue = (LkwUeberholverbotSichtUe) ursacheneinheiten.get(i);
                if (ue != null) {
                    ue.setZyklusLaenge(getZyklusLaenge());
                    setzeStatus(ue.berechnen(), ue);

                    // Den Status eines Ursacheneinheiten direkt verschicken
                    sendeUrsacheneinheitStatus(ue);
                }
            }

            // The worker is woken only after every unit has been computed and its status sent, so
            // requests are built from one complete cycle.
            synchronized (m_sync) {
                m_berechnungAngefordert = true;
                m_sync.notify();
            }
        }
    }

    private void updateUrsachenEinheiten() {
        // The whole list is reread by type. It is never merged with earlier contents.
        m_ursacheneinheiten = gibUrsacheneinheitenTyp(m_typUrsacheneinheit);
        System.out.println("Zu bearbeitenden UE's " + m_ursacheneinheiten);
    }

    /**
     * Bildet aus einem Objekt eine Ursacheneinheit.
     */
    public Ursacheneinheit objektUrsacheneinheitErstellen(DynamicObject obj) {
        if (obj != null) {
            // Ist es dynamischer Objekttyp Lkw-Überholverbot Sicht
            if (obj.getType().getPid().equals(m_typUrsacheneinheit)) {
                LkwUeberholverbotSichtUe ue = new LkwUeberholverbotSichtUe(getConnection(), obj, getAspektVersand());
                // The listener is added before datenAnmelden so that changes caused by the
                // subscription already reach this algorithm.
                ue.addListener(this);
                ue.datenAnmelden();
                System.out.println("UE " + ue);
                return ue;
            }
        }

        // Objects of any other type, and null, produce no cause unit.
        return null;
    }

    /**
     * Wird aufgerufen, wenn sich eine Einzelmassnahme einer Ursacheneinheit geändert hat.
     * 
     * 
     * @param ue
     *            Ursacheneinheit für die dieses Event gilt.
     * @param m
     *            Eine Einzelmassnahme, die geändert wurde.
     */
    public void updateEinzelMassnahme(Ursacheneinheit ue, EinzelMassnahme m) {
        super.updateEinzelMassnahme(ue, m);
        System.out.println("LkwUeberholverbotSichtAlg.updateEinzelMassnahme() " + ue);
    }

    /**
     * Informiert darüber, dass sich die Ursacheneinheiten verändert haben. Die Liste der zu bearbeitenden Ursacheneinheiten wird neu ermittelt.
     * 
     * @param alteUrsacheneinheiten
     *            bisherige Ursacheneinheiten
     * @param neueUrsacheneinheiten
     *            neue Ursacheneinheiten
     */
    public void updateUrsachenEinheiten(List<Ursacheneinheit> alteUrsacheneinheiten, List<Ursacheneinheit> neueUrsacheneinheiten) {
        // Both given lists are ignored. The current list is always fetched again.
        updateUrsachenEinheiten();
    }

    /**
     * Meldet ein Objekt als Empfänger für die angegebene Attributgruppe und den Aspekt an.
     * 
     * @param context
     *            CallbackObjekt
     * @param obj
     *            SystemObject
     * @param atg
     *            Attributgruppe
     * @param asp
     *            Aspekt
     */
    public boolean empfaengerAnmeldenObjekt(ClientReceiverInterface context, SystemObject obj, AttributeGroup atg, Aspect asp) {
        boolean erfolg = false;
        m_debug.fine("DatenAnmeldenObjekt " + atg.getPid() + " " + asp.getPid() + " für " + obj);

        try {
            DataDescription dd = new DataDescription(atg, asp);
            // Only DataNotSubscribedException gives false here. Other exceptions propagate to the
            // caller.
            m_connection.subscribeReceiver(context, obj, dd, ReceiveOptions.normal(), ReceiverRole.receiver());
            erfolg = true;
        } catch (DataNotSubscribedException e) {
            m_debug.error("Daten nicht zum Empfangen angemeldet " + e.getMessage());
        }
        return erfolg;
    }

    /** {@inheritDoc} */
    public void update(ResultData datas[]) {
        for (int j = 0; j < datas.length; ++j) {
            ResultData result = datas[j];
            // Only the passivation attribute group is taken. If several results arrive between two
            // cycles, only the last one is kept.
            if (result.getDataDescription().getAttributeGroup().equals(m_atgPassivierungFahrstreifen)) {
                synchronized (this) {
                    m_passivierungFahrStreifen = result;
                    // This only marks the data as new. The units receive it at the start of the next
                    // starteBerechnung.
                    m_neueFahrstreifenPassivierungErhalten = true;
                }
            }
        }
    }

}
