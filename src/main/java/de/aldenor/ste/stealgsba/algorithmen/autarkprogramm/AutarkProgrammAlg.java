/*
 * Runs the autark program as an application that turns the results of all display cross-sections
 * into one measure request. initialize creates an AnzeigeQuerschnitt for every object of type
 * typ.anzeigeQuerschnitt and then starts a worker thread. starteBerechnung merges every
 * cross-section's results into m_zuSchaltendeAnzeigen, sets m_berechnungAngefordert and notifies
 * m_sync. The worker then builds a request from that map and sends it with the dispatch aspect.
 * The flag and m_sync form the handshake between the two threads, and the lock on
 * m_zuSchaltendeAnzeigen keeps the merge and the request building from overlapping.
 */
package de.aldenor.ste.stealgsba.algorithmen.autarkprogramm;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.stealgsba.algorithmen.lib.Sequenz;
import de.aldenor.ste.steuerungskern.priorisierung.daten.WVZInhalt;
import de.aldenor.ste.stealgsba.algorithmusrahmen.AlgorithmusrahmenGrundausbau;
import de.aldenor.ste.stealgsba.algorithmusrahmen.AnzeigenDatensatz;
import de.aldenor.ste.stealgsba.algorithmusrahmen.EinzelMassnahmeAlternative;
import de.aldenor.ste.stealgsba.algorithmusrahmen.Massnahmenanforderung;
import de.aldenor.ste.stealgsba.algorithmusrahmen.interfaces.IAlgorithmus;
import de.aldenor.sys.funclib.application.StandardApplicationRunner;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 *
<p>Autarkprogramm ist dafür verantwortlich die Autarkschaltbilder zu generieren und an den
nachgelagerten Teil zu melden.</p>
<p>Das Autarkbild der Anlage wird erzeugt, wenn:</p>
<ul>
<li>die für den Autarkbetrieb relevanten Daten fehlen (der Fehlerindikator der
Anzeigequerschnittserfassung sagt aus, dass keine Daten vorhanden sind) und die
Parameter eine Reaktion darauf vorsehen oder
<li>irgendein Fahrstreifen vor Ort betrieben wird oder
<li>keine Daten von der Anzeigensteuerung vorhanden sind
</ul>
 */
public class AutarkProgrammAlg extends AlgorithmusrahmenGrundausbau
implements IAlgorithmus {

    
    /**
     * Verbindung zum Datenverteiler
     */
    @SuppressWarnings("unused")
    private ClientDavInterface m_connection;

    /**
     * Datenmodel
     */
    private DataModel m_dataModel;
    
    /**
     * Aspekt Massnahmeanforderung
     */
    private Aspect m_aspMassnahmeanforderung;

    /**
     * Synchronisation
     */
    private Object m_sync;

    /** Ob eine Berechnungsrunde angefordert wurde, geschuetzt durch m_sync */
    private boolean m_berechnungAngefordert = false;

    /**
     * Debug facility
     */
    private static Debug m_debug;

    /**
     * Priorität Autarkbild
     */
    private final int m_prioritaet = 60000;

    /**
     * Anzeigequerschnitte
     */
    private HashMap<SystemObject, AnzeigeQuerschnitt> m_querschnitte = new HashMap<SystemObject, AnzeigeQuerschnitt>();

    /**
     * Ergebnisse -> also bestimmte Schaltbilder
     */
    private HashMap<SystemObject, WVZInhalt> m_zuSchaltendeAnzeigen = new HashMap<SystemObject, WVZInhalt>();

    /**
     * Bestimme alle zu bearbeitenden Anzeigequerschnitte
     *
     * @return Liste mit den Anzeigenquerschnitten
     */
    private List<SystemObject> bestimmeZuBearbeitendeAnzeigeQuerschnitte() {

List<SystemObject> objekte = new ArrayList<SystemObject>();
        // Every element of the type is taken without filtering, so each cross-section in the data
        // model is handled for the configured plant.
        objekte.addAll(m_dataModel.getType("typ.anzeigeQuerschnitt").getElements());

        return objekte;
    }

    /**
     * Main methode
     *
     * @param args
     *            command line
     */
    public static void main(final String[] args) {

        // Hands a new instance and the command line to StandardApplicationRunner.
        StandardApplicationRunner.run(new AutarkProgrammAlg(), args);

    }

    /**
     * Thread der die aktuelle Berechnungen erstellt und veröffentlicht
     */
    private class AutarkProgrammThread implements Runnable {

        /**
         * Standardkonstruktor
         */
        public AutarkProgrammThread() {
        }

        /**
         * {@inheritDoc}
         */
        public void run() {
            // The list is reused across rounds and cleared at the start of each one.
            List<Massnahmenanforderung> massnahmenanforderungen = new ArrayList<Massnahmenanforderung>();

            while (true) {

                try {
                    synchronized (m_sync) {
                        // The loop waits only while no request is pending. A request made before
                        // the thread reached wait is therefore not lost, and several requests made
                        // during one round collapse into a single further round.
                        while (!m_berechnungAngefordert) {
                            m_sync.wait();
                        }
                        // The flag is reset while the lock is held, so a request arriving while
                        // this round is being sent sets it again and causes one more round.
                        m_berechnungAngefordert = false;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                System.out
                .println("AutarkprogrammThread.run() -> Bestimmung zu schaltender Bilder");

                 massnahmenanforderungen.clear();

                // Building the request under this lock stops starteBerechnung from clearing and
                // refilling the map mid-iteration.
                synchronized (m_zuSchaltendeAnzeigen) {
                    massnahmenanforderungen.add(erzeugeMassnahmenAnforderung(m_zuSchaltendeAnzeigen,
                            m_prioritaet, m_aspMassnahmeanforderung));
                }

                for (Massnahmenanforderung anforderung : massnahmenanforderungen) {
                    if (anforderung != null) {
                        // Replaces the null reference set in erzeugeMassnahmenAnforderung with the
                        // plant object, looked up by gibAnlage.
                        anforderung.setReferenz(m_dataModel.getObject(gibAnlage()));
                        anforderung.setAbsenderAlgorithmus("Autarkprogramm");
                        anforderung.setAbsenderApplikation(getConnection().getLocalApplicationObject().getId());
                        // Sequenz.set receives the connection time in initialize before the thread
                        // starts, so every number drawn here comes after that call.
                        anforderung.setNummer(Sequenz.next());

                        versendeMassnahmenanforderungAspekt(anforderung, m_aspMassnahmeanforderung);
                    }
                }
            }

        }

    }

    /**
     * {@inheritDoc}
     */
    public void initialize(final ClientDavInterface connection)
    throws Exception {

    	super.initialize(connection);

        m_connection = connection;
        m_dataModel = connection.getDataModel();
        // Sequenz is seeded here, before the worker thread exists and before any request is
        // numbered.
        Sequenz.set(connection.getTime());

        // m_sync must exist before the worker thread starts, because the thread waits on it right
        // away.
        m_sync = new Object();
        m_aspMassnahmeanforderung = getAspektVersand();
        setzeCallbackObjekt(this);

        System.out.println("AutarkprogrammAlg.initialize()");

        List<SystemObject> zuBearbeitendeAnzeigequerschnitte = bestimmeZuBearbeitendeAnzeigeQuerschnitte();

        for (SystemObject anzeigeQuerschnitt : zuBearbeitendeAnzeigequerschnitte) {
            // The connection is cast to ClientDavConnection, so any other implementation fails
            // here with a ClassCastException. Each constructor registers with the data distributor
            // and evaluates its state once.
            AnzeigeQuerschnitt querschnitt = new AnzeigeQuerschnitt(
                    (ClientDavConnection) connection, anzeigeQuerschnitt, gibAnlage());

            m_querschnitte.put(anzeigeQuerschnitt, querschnitt);
        }

        System.out.println("Anzahl zu bearbeitender AQs -> "+zuBearbeitendeAnzeigequerschnitte.size());

        // The thread is started last, so m_sync, the aspect and m_querschnitte are all set when it
        // first runs.
        Thread init = new Thread(new AutarkProgrammThread());
        init.setName(this.getClass().getName() + " " + new Date());
        init.start();

    }

    /**
     *  {@inheritDoc}
     */
    public synchronized void starteBerechnung() {
        System.out.println("Autarkprogramm.starteBerechnung()");

        // The map is rebuilt from scratch each time. Because of putAll, when two cross-sections
        // report the same display, the one visited later in HashMap order wins.
        synchronized (m_zuSchaltendeAnzeigen) {
            m_zuSchaltendeAnzeigen.clear();
    
            for (Map.Entry<SystemObject, AnzeigeQuerschnitt> entry : m_querschnitte.entrySet()) {
    
                AnzeigeQuerschnitt querschnitt = entry.getValue();
    
                HashMap<SystemObject, WVZInhalt> ergebnisse = querschnitt.getErgebnisse();
    
                m_zuSchaltendeAnzeigen.putAll(ergebnisse);
                
            }
            System.out.println("AutarkProgrammAlg.starteBerechnung() zu schaltende Anzeigen " + m_zuSchaltendeAnzeigen);

        }
        
        // The flag is set and notify called only after the new results are complete and their lock
        // is released, so the worker always sees the finished map.
        synchronized (m_sync) {
            m_berechnungAngefordert = true;
            m_sync.notify();
        }

        
    }

    /**
     * Builds a request with exactly one alternative that holds one AnzeigenDatensatz per map
     * entry, carrying the image, the display, its content and the given priority. For example,
     * three entries give one alternative with three records, each at priority 60000. An empty map
     * gives an alternative with no records. The reference stays null for the caller to set.
     */
    public Massnahmenanforderung erzeugeMassnahmenAnforderung(HashMap<SystemObject, WVZInhalt> zuSchaltendeAnzeigen,
        			int priorität, Aspect aspMassnahmenanforderung)
     {

        Massnahmenanforderung massnahmenanforderung = new Massnahmenanforderung();
        massnahmenanforderung.setReferenz(null);

        Vector<EinzelMassnahmeAlternative> einzelMassnahmeAlternativen = new Vector<EinzelMassnahmeAlternative>();
        massnahmenanforderung.setEinzelMassnahmeAlternative(einzelMassnahmeAlternativen);

        EinzelMassnahmeAlternative einzelMassnahmeAlternative = new EinzelMassnahmeAlternative();
        einzelMassnahmeAlternativen.add(einzelMassnahmeAlternative);

        Vector<AnzeigenDatensatz> anzeigenDatensätze = new Vector<AnzeigenDatensatz>();
        einzelMassnahmeAlternative.setEinzelMassnahmeAlternative(anzeigenDatensätze);

        for (Map.Entry<SystemObject, WVZInhalt> entry : zuSchaltendeAnzeigen.entrySet()
                ) {
            SystemObject anzeige = entry.getKey();
            WVZInhalt schaltbild = entry.getValue();
            
            AnzeigenDatensatz anzeigenDatensatz = new AnzeigenDatensatz();
            anzeigenDatensätze.add(anzeigenDatensatz);
    
            anzeigenDatensatz.setWvzInhalt(schaltbild.getWvzInhalt());
            anzeigenDatensatz.setAnzeige(anzeige);
            anzeigenDatensatz.setAnzeigeInhalt(schaltbild.getAnzeigenInhalt());
            anzeigenDatensatz.setPriorität(priorität);
        }

        return massnahmenanforderung;

    }

}
