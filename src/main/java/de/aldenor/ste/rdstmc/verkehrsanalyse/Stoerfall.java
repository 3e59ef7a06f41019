package de.aldenor.ste.rdstmc.verkehrsanalyse;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.rdstmc.allgemein.StoerfallZustand;
import de.aldenor.ste.rdstmc.konfiguration.DavProxyObjekt;
import de.aldenor.ste.rdstmc.konfiguration.StrassenSegment;
import de.aldenor.ste.rdstmc.parameter.RDSParameterDaten;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Ein Störfall ist ein Teil der Verkehrsanalyse. Er meldet sich auf die
 * Störfall-Zustände an und ermittelt daraus den aktuellen Zustand.
 *
 */
public abstract class Stoerfall implements ClientReceiverInterface {

    private static final Debug _debug = Debug.getLogger();
    /**
     * One smoothing thread serves all Stoerfall instances. It is created and started when the
     * class is initialised, before any instance exists.
     */
    private static GlaettungsThread _glaettungsThread = new GlaettungsThread();
    private DavProxyObjekt _davProxy;
    private StoerfallSituation _stoerfallSituation;
    private AttributeGroup _atgStoerfallZustand;

    public StoerfallSituation getStoerfallSituation() {
        return _stoerfallSituation;
    }

    /** Liste aller an Neuigkeiten interessierten Störfallbeobachter */
    private Collection<StoerfallListener> _stoerfallListener = new ArrayList<StoerfallListener>();

    /**
     * Hinzufügen eines an Neuigkeiten auf diesem Störfall interessierten Beobachters.
     * @param listener Beobachter
     */
    public void addStoerfallListener(StoerfallListener listener) {
        // The list is a plain ArrayList. Every access, including the iteration in
        // fireStoerfallListener, synchronizes on it.
        synchronized (_stoerfallListener) {
            _stoerfallListener.add(listener);
        }
    }

    /**
     * Entfernen eines an Neuigkeiten auf diesem Störfall interessierten Beobachters.
     * @param listener Beobachter
     */
    public void renmoveStoerfallListener(StoerfallListener listener) {
        synchronized (_stoerfallListener) {
            _stoerfallListener.remove(listener);
        }
    }

    /**
     * Informieren aller an Störfallereignissen auf diesem Messquerschnitt interessierten Störfallbeobachter
     * über einen aktuellen Störfallzustand.
     */
    protected void fireStoerfallListener() {
        // Picks, among the aspects configured as RDS-SI-Verfahren, the current data with the
        // highest priority from the priority matrix. Only a strictly higher value replaces the
        // choice, so on a tie the earlier aspect wins. Example: priorities 2, 5, 5 select the
        // second aspect.
        Daten daten = null;
        int hoechstePrioritaet = -1;

        // Stored data of aspects that are no longer configured is dropped. Otherwise an old entry
        // would reappear if the aspect is configured again later.
        Collection<Aspect> aspekteZumLoeschen = new HashSet<Aspect>(_atgStoerfallZustand.getAspects());

        for (Aspect aspekt : getParameter().getRDSSIVerfahren()) {
            Daten aktuell = _aktuelleDaten.get(aspekt.getPid());
            if (aktuell != null) {
                int prioritaet = getParameter().getRdsPrioritaetenMatrix(aktuell.zustand, aktuell.guete);
                if (prioritaet > hoechstePrioritaet) {
                    daten = aktuell;
                    hoechstePrioritaet = prioritaet;
                }
            }

            aspekteZumLoeschen.remove(aspekt);
        }

        for (Aspect aspekt : aspekteZumLoeschen) {
            _aktuelleDaten.remove(aspekt.getPid());
        }

        // Without data for any configured aspect, listeners receive null. The offsets are computed
        // at notification time.
        StoerfallDaten ausgewaehlt = (daten == null ? null : new StoerfallDaten(this, daten.zustand, hoechstePrioritaet, getStartOffset(), getEndOffset()));
        // Listeners run while the list lock is held. A listener that adds or removes listeners on
        // this thread gets a ConcurrentModificationException. Other threads block until all
        // listeners have returned.
        synchronized (_stoerfallListener) {
            for (StoerfallListener listener : _stoerfallListener) {
                listener.neuerStoerfall(this, ausgewaehlt);
            }
        }
    }

    /**
     * Liefert auf Anfrage eine Verbindung zum Datenverteiler zurück.
     * @return Verbindung zum Datenverteiler
     */
    ClientDavInterface getConnection() {
        return _stoerfallSituation.getConnection();
    }

    /**
     * Liefert eine Verbindung auf die RDS-Parameter zurück.
     * @return RDSParameterDaten
     */
    RDSParameterDaten getParameter() {
        return _stoerfallSituation.getParameter();
    }

    /**
     * Konstruktor für einen Störfall. Meldet die entsprechenden Einträge an.
     *
     * @param objekt DavProxy für ein DAV-Objekt
     * @param stoerfallSituation Störfall-Situation
     */
    public Stoerfall(DavProxyObjekt objekt, StoerfallSituation stoerfallSituation) {
        _davProxy = objekt;
        _stoerfallSituation = stoerfallSituation;

        // Every aspect of this attribute group is subscribed, not only the configured ones.
        // Filtering happens later in uebernehmeDaten and fireStoerfallListener.
        _atgStoerfallZustand = getConnection().getDataModel().getAttributeGroup("atg.störfallZustand");

        for (Aspect aspekt : _atgStoerfallZustand.getAspects()) {
            getConnection().subscribeReceiver(this, getDavObjekt(), new DataDescription(_atgStoerfallZustand, aspekt), ReceiveOptions.normal(), ReceiverRole.receiver());
            _debug.finer(_atgStoerfallZustand.getPid() + "/" + aspekt.getPid() + " zum Empfang angemeldet für " + _davProxy);
        }
    }

    StrassenSegment getSegment() {
        return getStoerfallSituation().getSegment();
    }

    /**
     * Liefert die Ausdehnung des Störfalls (Ort, an dem die Situation beginnt)
     * bezogen auf das Koordinaten-System des Segments.
     *
     * @return Offset im Segment
     */
    abstract long getStartOffset();

    /**
     * Liefert die Ausdehnung des Störfalls (Ort, an dem die Situation endet)
     * bezogen auf das Koordinaten-System des Segments.
     *
     * @return Offset im Segment
     */
    abstract long getEndOffset();

    /** Die Liste der aktuellen Daten wie sie von den Verkehrsdaten gemeldet wurden */
    private HashMap<String, Daten> _aktuelleDaten = new HashMap<String, Daten>();

    protected DavProxyObjekt getObjekt() {
        return _davProxy;
    }

    public SystemObject getDavObjekt() {
        return getObjekt().getDavObjekt();
    }

    /**
     * Records are only converted into Daten and queued on the shared smoothing thread. Taking them
     * over happens there, in uebernehmeDaten.
     */
    public void update(ResultData[] resultate) {
        for (ResultData daten : resultate) {
            // Die Verkehrsanalyse ist nur an der atg.störfallZustand interessiert
            Aspect aspekt = daten.getDataDescription().getAspect();
            AttributeGroup atg = daten.getDataDescription().getAttributeGroup();

            // Records of other attribute groups, or of aspects outside this group, are ignored.
            if (_atgStoerfallZustand.equals(atg) && atg.getAspects().contains(aspekt)) {
                StoerfallZustand zustand = null;
                float guete = 0;

                // A record without data counts as KEINE_AUSSAGE with quality 1.
                if (!daten.hasData()) {
                    // Keine Daten -> es wird "keine Aussage" notiert
                    zustand = StoerfallZustand.KEINE_AUSSAGE;
                    guete = 1;
                }
                else {
                    try {
                        // The state is read unscaled and resolved by its id. An unknown id yields
                        // null.
                        int zustandId = daten.getData().getItem("Situation").asUnscaledValue().intValue();
                        zustand = StoerfallZustand.get(zustandId);

                        if (zustand == null) {
                            _debug.warning("update() für " + _davProxy + "/" + aspekt.getPid() + ": Zustand mit Id " + zustandId + " konnte nicht aufgelöst werden");
                            continue;
                        }

                        // "Störung" ist vorerst gleichbedeutend mit keine Aussage
                        if (zustand == StoerfallZustand.STOERUNG) {
                            _debug.warning("update() für " + _davProxy + "/" + aspekt.getPid() + ": Zustand \"" + zustand + "\" empfangen");
                            zustand = StoerfallZustand.KEINE_AUSSAGE;
                            guete = 1;
                        }
                        else {
                            Data goeteDaten = daten.getData().getItem("Güte");
                            // The quality index is read scaled. Only values from 0 to 1 are
                            // accepted.
                            guete = goeteDaten.getItem("Index").asScaledValue().floatValue();

                            if (guete < 0 || guete > 1) {
                                _debug.warning("update() für " + _davProxy + "/" + aspekt.getPid() + ": Ungültger Wert für Güte-Index " + daten.getData().getItem("Güte").getItem("Index").asTextValue().getText());
                                continue;
                            }
                        }
                    }
                    catch (IllegalStateException ie) {
                        _debug.warning("Fehler", ie);
                        continue;
                    }
                }

                // The Datenverteiler time at receipt becomes the timestamp that the smoothing in
                // uebernehmeDaten measures against.
                _glaettungsThread.put(new Daten(aspekt, zustand, guete, getConnection().getTime()));
                _debug.finer("Update Störfall-Zustand für " + getObjekt() + "/" + aspekt.getPid() + ": Zustand \"" + zustand + "\" mit Güte " + guete);
            }
        }
    }

    /**
     * Übernimmt die Daten falls es das erste mal ist, ergänzt sie, falls nötig
     * oder verbessert bzw. verschlechtert die vorhandenen Daten.
     *
     * @param daten neue Daten aus dem Stoerfall-Zustands-Algorithmus
     * @return true, wenn die Daten übernommen wurden, false wenn nicht
     */
    boolean uebernehmeDaten(Daten daten) {
        // false means the data is deferred, and the smoothing thread queues it again.
        boolean uebernommen = true;
        String pid = daten.aspekt.getPid();

        // verhindert, dass zwei gleichzeitige Threads den gleichen Störfall gleichzeitig behandeln
        synchronized (getStoerfallSituation().getVerkehrsanalyse().mutexStoerfall) {
            // Only configured aspects are smoothed. Other aspects are stored at once, without
            // notifying listeners.
            if (getParameter().getRDSSIVerfahren().contains(daten.aspekt)) {
                Daten bisherige = _aktuelleDaten.get(pid);
                if (bisherige == null) {
                    // noch keine Daten für diesen Aspekt -> ohne weitere Überlegungen übernehmen
                    _aktuelleDaten.put(pid, daten);
                    if (daten.zustand == StoerfallZustand.KEINE_AUSSAGE) {
                        _debug.finest("Übernahme Störfall-Zustand für " + _davProxy + "/" + pid + ": " + daten.zustand + " (Güte " + daten.guete + ")");
                    }
                    else {
                        _debug.finer("Übernahme Störfall-Zustand für " + _davProxy + "/" + pid + ": " + daten.zustand + " (Güte " + daten.guete + ")");
                    }
                    fireStoerfallListener();
                }
                else {
                    // auf den Aspekt wurden schon Daten empfangen
                    long verzoegerung = getParameter().getRDSVerzoegerungsMatrix(bisherige.zustand, daten.zustand);

                    // Times are in milliseconds. Example: delay 30 s, previous data at 100000 ms,
                    // so new data passes from 130000 ms on. Each accepted same-state report renews
                    // the previous timestamp.
                    if (getConnection().getTime() - bisherige.getZeitStempel() >= verzoegerung * 1000) {
                        // Es ist länger her als die gewünschte Glättungs-Zeit, seitdem eine Meldung über diesen Aspekt eintraf
                        _aktuelleDaten.put(pid, daten);
                        _debug.finer("Störfall-Zustand nach Glättung (" + verzoegerung + "s)" + "für " + _davProxy + "/" + pid + ": " + daten.zustand + " (Güte " + daten.guete + ")");
                        fireStoerfallListener();
                    }
                    else {
                        // es wurden schon kurz zuvor Daten empfangen
                        if (bisherige.zustand.compareTo(daten.zustand) == 0) {
                            // neue Daten entsprechen den bisherigen
                            if (!bisherige.getVerschlechtertung()) {
                                _aktuelleDaten.put(pid, daten);
                                // Exact float comparison, so any change of the index counts.
                                if (bisherige.guete != daten.guete) {
                                    _debug.finer("Störfall-Zustand nach Glättung (" + verzoegerung + "s)" + "für " + _davProxy + "/" + pid + ": " + daten.zustand + " (Güte " + daten.guete + ")");
                                    fireStoerfallListener();
                                }
                            }
                            else {
                                // Verschlechterungs-Markierung zurücksetzen, Daten nicht übernehmen
                                bisherige.setVerschlechtertung(false);
                                uebernommen = false;
                            }
                        }
                        else if (bisherige.zustand.compareTo(daten.zustand) < 0) {
                            // abweichender Zustand: wird bis zum Ablauf der Verzögerung zurückgestellt
                            uebernommen = false;
                        }
                        else {
                            // abweichender Zustand: wird bis zum Ablauf der Verzögerung zurückgestellt
                            uebernommen = false;
                        }
                    }
                }
            }
            else {
                // Aspekt ist nach RDS nicht für Analyse vorgesehen -> ohne weitere Überlegungen übernehmen
                _aktuelleDaten.put(pid, daten);
            }
        }
        return uebernommen;
    }

    /**
     * Diese Klasse speichert einen Störfall-Zustand.
     */
    private class Daten {
        
        public Daten(Aspect aspekt, StoerfallZustand zustand, float guete, long zeitStempel) {
            this.aspekt = aspekt;
            this.zustand = zustand;
            this.guete = guete;
            _zeitStempel = zeitStempel;
        }

        /**
         * Copies the four values. The deterioration flag starts false.
         */
        public Daten(Daten daten) {
            this(daten.aspekt, daten.zustand, daten.guete, daten.getZeitStempel());
        }

        /** Aspekt, über den diese Daten hereinkamen */
        public final Aspect aspekt;

        /** Absoluter Zustand */
        public final StoerfallZustand zustand;

        /** relative Qualitaet */
        public final float guete;

        /** Zeitstempel des Empfangs */
        private long _zeitStempel;

        /** Markierung, ob eine Verschlechterung vorliegt */
        private boolean _verschlechtertung;
        
        public void setZeitStempel(long zeitStempel) {
            _zeitStempel = zeitStempel;
        }

        public long getZeitStempel() {
            return _zeitStempel;
        }

        /**
         * Setzt die Verschlechterungs-Markierung.
         *
         * @param verschlechtert Flag, ob eine Verschlechterung vorliegt
         */
        public void setVerschlechtertung(boolean verschlechtert) {
            _verschlechtertung = verschlechtert;
        }

        public boolean getVerschlechtertung() {
            return _verschlechtertung;
        }

        /**
         * Lets the static smoothing thread route queued data back to its own Stoerfall.
         */
        public Stoerfall getStoerfall() {
            return Stoerfall.this;
        }
    }

    /**
     * Nimmt die neuen Daten an und übergibt sie den Störfällen zur Übernahme.
     * Treffen für dasselbe Objekt und denselben Aspekt mehrere Daten ein, bevor sie
     * verarbeitet wurden, werden davon nur die neuesten uebernommen.
     */
    private static class GlaettungsThread extends Thread {

        public GlaettungsThread() {
            setName("Störfall-Glättungs-Thread");
            start();
            _debug.config(this + " gestartet");
        }

        /** Warteschlange. Wird von mehreren Threads benutzt, und muss threadsicher sein */
        private Map<String, Daten> _queue = new LinkedHashMap<String, Daten>();

        /** Wartezeit in ms, wenn nur zurückgestellte Daten in der Warteschlange sind. */
        public final static long ZYKLUS = 200;

        /** The key is object PID plus aspect PID. */
        private String schluessel(Daten daten) {
            return daten.getStoerfall().getDavObjekt().getPid() + "/" + daten.aspekt.getPid();
        }

        public void put(Daten daten) {
            // Putting an existing key replaces the data but keeps its place in the LinkedHashMap.
            // So the newest data wins while keeping the older queue position.
            synchronized (_queue) {
                _queue.put(schluessel(daten), daten);
                // Wakes the smoothing thread if it is waiting in take or in the pause in run.
                _queue.notify();
            }
        }

        /**
         * Blocks while the queue is empty, then removes the entry whose key was inserted first.
         */
        public Daten take() throws InterruptedException {
            Daten daten;
            synchronized (_queue) {
                while (_queue.isEmpty()) {
                    _queue.wait();
                }

                Iterator<Daten> it = _queue.values().iterator();
                daten = it.next();
                it.remove();
            }

            return daten;
        }

        public void run() {
            int anzahlWartend = 0;
            while (true) {
                try {
                    Daten daten = take();
                    // Deferred data is put back under its key unless newer data for that key has
                    // arrived meanwhile. As the entry had been removed, it goes to the end of the queue.
                    if (!daten.getStoerfall().uebernehmeDaten(daten)) {
                        synchronized (_queue) {
                            if (!_queue.containsKey(schluessel(daten))) {
                                put(daten);
                                ++anzahlWartend;
                            }
                        }
                    }

                    // Warten, wenn nur noch zurückgestellte Daten in der Schlange sind
                    synchronized (_queue) {
                        // anzahlWartend counts deferrals since the last pause. Once the queue
                        // holds no more entries than that, it is assumed to hold only deferred
                        // data, and the thread waits up to ZYKLUS (200 ms) or until put wakes it.
                        // Example: 3 deferrals, queue size 3, so it pauses.
                        if (anzahlWartend > 0 && _queue.size() == anzahlWartend) {
                            _queue.wait(ZYKLUS);
                            anzahlWartend = 0;
                        }
                    }
                }
                catch (InterruptedException ie) {
                    // The interruption is only logged and the loop continues, so the thread never
                    // ends.
                    _debug.warning("Thread wurde unerwartet unterbrochen", ie);
                }
            }
        }
    }
}
