/*
 * Builds at start-up the routes from each point with dynamic directions to each goal of the
 * network-wide control object, then recomputes on a timer which route each point selects.
 * initialize loads symbols, change texts, displays and their controls, goals, points and route
 * pieces, links them, traces, names and sends the routes, and schedules this instance as a
 * TimerTask. Each run sums the travel-time curves of a route's pieces into per-step prognoses,
 * selects the fastest allowed route per point with a surcharge for inactive routes, and sends
 * selection, diagnosis and prognosis data. Routes crossing another dynamic point wait until that
 * point is decided, so run repeats its passes up to ten times per goal.
 */
package de.aldenor.ste.netzweit.rw.routenauswahl;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.ConfigurationObjectType;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.DynamicObjectType;
import de.aldenor.dav.daf.main.config.NonMutableSet;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.dav.daf.main.config.SystemObjectType;
import de.aldenor.ste.netzweit.rw.konfiguration.AnzeigeLokaleSteuerung;
import de.aldenor.ste.netzweit.rw.konfiguration.AnzeigeQuerschnittSteuerung;
import de.aldenor.ste.netzweit.rw.konfiguration.AqAnzeige;
import de.aldenor.ste.netzweit.rw.konfiguration.DiagnoseDatenZiel;
import de.aldenor.ste.netzweit.rw.konfiguration.DiagnoseZiel;
import de.aldenor.ste.netzweit.rw.konfiguration.Entscheidungspunkt;
import de.aldenor.ste.netzweit.rw.konfiguration.GangLinie;
import de.aldenor.ste.netzweit.rw.konfiguration.GanglinienPunkt;
import de.aldenor.ste.netzweit.rw.konfiguration.NbaRoutenStueck;
import de.aldenor.ste.netzweit.rw.konfiguration.PrognoseZiel;
import de.aldenor.ste.netzweit.rw.konfiguration.Route;
import de.aldenor.ste.netzweit.rw.konfiguration.Ziel;
import de.aldenor.ste.netzweit.rw.lib.Tools;
import de.aldenor.ste.netzweit.rw.routenauswahl.ParameterEntscheidungspunktReisezeitAlgorithmus.ParameterAlgorithmusFahrtrichtung;
import de.aldenor.ste.netzweit.rw.routenauswahl.ParameterEntscheidungspunktSchaltbilder.Anzeige;
import de.aldenor.ste.netzweit.rw.routenauswahl.ParameterEntscheidungspunktSchaltbilder.DynamischerWechseltext;
import de.aldenor.ste.netzweit.rw.routenauswahl.ParameterEntscheidungspunktSchaltbilder.EntscheidungspunktSchaltbild;
import de.aldenor.sys.funclib.application.StandardApplication;
import de.aldenor.sys.funclib.application.StandardApplicationRunner;
import de.aldenor.sys.funclib.commandLineArgs.ArgumentList;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Serves both as the application object and as the timer job: initialize ends by scheduling this
 * same instance on a new Timer, so run executes on the Timer's thread. The maps filled in
 * initialize are not changed afterwards; run only updates the objects they hold and the fields
 * m_t0 and m_timeoffset.
 */
public class RoutenAuswahl extends TimerTask implements StandardApplication {

    private boolean _debug = false;
    /**
     * Nonzero turns on test operation: initialize and run then handle only the goal whose pid is
     * "nbaZiel.Köln" (compared ignoring case), and run takes its reference time from setTestzeit
     * instead of the travel-time curves.
     */
    private int m_testfall; // 0 -> kein Test


    private static Debug m_debug;
    /**
     * Seconds to wait after a full minute before the timer starts; only applied when the interval
     * is at least 60 seconds. With -versatz=50 and -intervall=60 the first cycle starts 50 seconds
     * past a full minute.
     */
    private ArgumentList.Argument m_versatz;
    private ArgumentList.Argument m_netz;
    private ArgumentList.Argument m_kbMessQuerschnitte;
    private ArgumentList.Argument m_global;
    private ArgumentList.Argument m_steuerungNetzweit;  // Objekt Steuerung für alle Zielrechnungen
    /**
     * Cycle length in seconds as text; initialize multiplies it by 1000 into m_intervall_sek. A
     * non-numeric value makes Integer.parseInt throw NumberFormatException, a RuntimeException,
     * which the catch in initialize turns into the end of the process.
     */
    private ArgumentList.Argument m_intervall;   // in Sekunden


    private ClientDavInterface m_connection;

    private DataModel m_dataModel;

    /**
     * Goal objects keyed by pid. run takes its keys from this map and looks up m_diagnoseZiele and
     * m_prognoseZiele with them, so all three must be filled from the same goal objects with
     * matching pids; initialize does this in one loop.
     */
    private HashMap<String, Ziel> m_ziele = new HashMap<String, Ziel>();
    private HashMap<String, DiagnoseZiel> m_diagnoseZiele = new HashMap<String, DiagnoseZiel>();
    private HashMap<String, PrognoseZiel> m_prognoseZiele = new HashMap<String, PrognoseZiel>();
    /**
     * All decision points of type typ.nbaEntscheidungspunkt keyed by pid, not only those of the
     * goals; bestimmeReisezeitRoute and bestimmeEntscheidungspunkt look points up here by the pid
     * a route element reports.
     */
    private HashMap<String, Entscheidungspunkt> m_entscheidungspunkte = new HashMap<String, Entscheidungspunkt>();
    private HashMap<String, NbaRoutenStueck> m_nbaRoutenStuecke = new HashMap<String, NbaRoutenStueck>();
    /**
     * Every traced route keyed by its generated pid, such as "Z.von.E.alt.0.var.0". Several loops
     * scan all entries and filter by goal and start point, so the cost grows with goals times
     * points times routes. The Route objects carry the per-cycle prognosis, active and blocked
     * state that run resets.
     */
    private HashMap<String, Route> m_routen = new HashMap<String, Route>();

    // Steuerung
    private HashMap<String, AnzeigeQuerschnittSteuerung> m_anzeigeQuerschnittSteuerung = new HashMap<String, AnzeigeQuerschnittSteuerung>();
    /**
     * Display pid to its AqAnzeige, which stores the pid of the display cross-section containing
     * it and, once linked in initialize, the pid of that cross-section's control;
     * routenSchaltungZulaessig reaches the hand-operation data through the latter.
     */
    private HashMap<String, AqAnzeige> m_anzeige = new HashMap<String, AqAnzeige>();

    /**
     * Change-text pid to its font, alignment and ordered list of symbol pids, loaded from
     * typ.wechseltext; getDynamischerWechseltext resolves display texts through it.
     */
    private HashMap<String, DynamischerWechseltext> m_dynamischerWechselText = new HashMap<String, DynamischerWechseltext>();
    /**
     * Symbol pid to symbol name from atg.zeichen; getZeichen turns symbol pid lists into name
     * strings with it so two displays can be compared by what they show.
     */
    private HashMap<String, String> m_zeichen = new HashMap<String, String>();
    /**
     * Local control objects, one per typ.nbaSteuerungLokal element; for each display
     * routenSchaltungZulaessig uses the first of them that reports active content.
     */
    private List<AnzeigeLokaleSteuerung> m_anzeigenLokaleSteuerung = new ArrayList<AnzeigeLokaleSteuerung>();
    /**
     * Network-wide control parameters: supplies the prognosis horizon used as default travel time
     * and the switch that decides whether goal data are sent. Set only when the -steuerungNetzweit
     * pid matches an element of typ.nbaSteuerungNetzweit, and read later without null checks.
     */
    private ParameterSteuerlogikNetzweit m_paraSteuerlogikNetzweit;

    private int m_intervall_sek; // in Millisekunden
    /**
     * Time step between prognosis points in milliseconds. run takes it from the support-point
     * spacing of a travel-time curve, and all prognoses of one cycle are stored and read on the
     * grid m_t0, m_t0 + step, m_t0 + 2 times step. Example: step 300000 and m_t0 1000 give keys
     * 1000, 301000, 601000.
     */
    private long m_timeoffset;

    /**
     * Reference time of the current cycle in milliseconds, cut to whole seconds; the first key of
     * the prognosis grid.
     */
    private long m_t0;  // Startzeitpunkt für Initialisierung

    /**
     * Hands a new instance and the command-line arguments to StandardApplicationRunner.
     */
    public static void main(String[] args) {
        StandardApplicationRunner.run(new RoutenAuswahl(), args);
    }

    /**
     * Reads the command-line arguments into fields without checking them. Only -test is converted
     * here, so a non-numeric value fails at once with NumberFormatException, while -intervall and
     * -versatz are parsed later in initialize.
     */
    public void parseArguments(ArgumentList argumentList) throws Exception {
        m_debug = Debug.getLogger();
        m_debug.fine("argumentList = " + argumentList);
        m_netz = argumentList.fetchArgument("-netz=");
        m_debug.info("Netz " + m_netz.getValue());
        m_kbMessQuerschnitte = argumentList.fetchArgument("-mq=");
        m_debug.info("mq " + m_kbMessQuerschnitte.getValue());
        m_global = argumentList.fetchArgument("-objektGlobal=");
        m_debug.info("objektGlobal " + m_global.getValue());
        m_steuerungNetzweit = argumentList.fetchArgument("-steuerungNetzweit=");
        m_debug.info("SteuerungNetzweit " + m_steuerungNetzweit.getValue());
        m_intervall = argumentList.fetchArgument("-intervall=");
        m_debug.error("Intervallzeit " + m_intervall.getValue());

        ArgumentList.Argument arg;
        arg = argumentList.fetchArgument("-test=0");
        m_debug.error("Test " + arg.getValue());
        m_testfall = Integer.parseInt(arg.getValue());
        // Versatz von x Sekunden, um den Timer auszurichten

        m_versatz = argumentList.fetchArgument("-versatz=50");
        m_debug.error("Versatz " + m_versatz.getValue());

    }

    /**
     * Builds the whole static model in an order where each step reads maps filled by earlier ones:
     * parameters, symbols, change texts, displays and their controls, goals, points and route
     * pieces are loaded; pieces are linked to points; routes are traced per goal, named and sent;
     * finally the timer is aligned and scheduled. A RuntimeException anywhere ends the process
     * with exit code 0, while checked exceptions such as InterruptedException leave through the
     * throws clause.
     */
    public void initialize(ClientDavInterface connection) throws Exception {

        List<SystemObject> entscheidungsPunkte = null;
        List<SystemObject> routenStuecke = null;
        m_connection = connection;
        m_dataModel = m_connection.getDataModel();
        String parameterProtokoll = "Erstparametrierung";
        String pruefProtokoll = "Musterfirma";

        try {
            if (m_testfall == 0) {
                System.out.println("" + Tools.time() + " Starte Routenauswahl ");
            } else {
                System.out.println("" + Tools.time() + " Starte Routenauswahl ---------  Testbetrieb  -----------");
            }

            List<SystemObject> paraSteuerlogikNetzweit = new ArrayList<SystemObject>();
            // Every element of typ.nbaSteuerungNetzweit whose pid equals the argument ignoring
            // case gets a parameter object and listener; if several match, the last one stays in
            // m_paraSteuerlogikNetzweit, and if none does, the field stays null.
            SystemObjectType typParaSteuerlogikNetzweit = m_dataModel.getType("typ.nbaSteuerungNetzweit");
            paraSteuerlogikNetzweit = typParaSteuerlogikNetzweit.getElements();
            for (int i = 0; i < paraSteuerlogikNetzweit.size(); ++i)
                if (paraSteuerlogikNetzweit.get(i).getPid().equalsIgnoreCase(m_steuerungNetzweit.getValue()) == true) {
                    System.out.println("Routenauswahl -> Pid: " + paraSteuerlogikNetzweit.get(i).getPid());

                    m_paraSteuerlogikNetzweit = new ParameterSteuerlogikNetzweit((ClientDavConnection) m_connection, paraSteuerlogikNetzweit.get(i).getPid());

                    if (m_paraSteuerlogikNetzweit != null) {    // NBA Entscheidungspunkt anmelden
                        // The listener only prints the received prognosis horizon in debug mode;
                        // the value itself is read from the parameter object each time it is
                        // needed.
                        m_paraSteuerlogikNetzweit.addListener(new INeueDatenListener() {

                            public void neueDaten() {
                                if (_debug == true) {
                                    System.out.println("Entscheiungspunkt:  Paramter Prognosehorizont " + m_paraSteuerlogikNetzweit.getPrognoseHorizont() + " empfangen ");
                                }
                            }
                        });

                    }
                }
            // Zeichen bestimmen
            List<SystemObject> lZeichen = bestimmeObjekte("typ.zeichen");
            // Reads the name of every symbol from its atg.zeichen data; unlike the loops below
            // there is no check for missing data, so every symbol is expected to carry it.
            for (SystemObject zeichen : lZeichen) {
                final AttributeGroup atg = zeichen.getDataModel().getAttributeGroup("atg.zeichen");

                String zeichenPid = zeichen.getPid();

                final Data daten = zeichen.getConfigurationData(atg);
                String name = daten.getTextValue("Zeichenname").getValueText();
                m_zeichen.put(zeichenPid, name);
            }


            //wechseltext
            List<SystemObject> lWechseltext = m_dataModel.getType("typ.wechseltext").getElements();
            // Each change text with atg.wechseltext data becomes a DynamischerWechseltext holding
            // font, alignment and the ordered symbol pids of its Textdefinition array; texts
            // without data are skipped, so later lookups of their pid find nothing.
            for (int i = 0; i < lWechseltext.size(); ++i) {

                final Data daten = lWechseltext.get(i).getConfigurationData(m_dataModel.getAttributeGroup("atg.wechseltext"));
                if (daten == null)
                    continue;

                DynamischerWechseltext wechsel;
                List<String> texte = new ArrayList<String>();
                String font = daten.getTextValue("Font").getValueText();
                String ausrichtung = daten.getTextValue("TextAusrichtung").getValueText();

                final Data.Array array = daten.getArray("Textdefinition");
                for (int zaehler = 0; zaehler < array.getLength(); zaehler++) {
                    texte.add(array.getReferenceValue(zaehler).getValueText());
                    if (_debug == true) {
                        System.out.println("Routenauswahl -> Wechseltext-Pid: " + lWechseltext.get(i).getPid()
                                + " Inhalt: " + array.getReferenceValue(zaehler).getValueText());
                    }
                }
                ParameterEntscheidungspunktSchaltbilder psc = new ParameterEntscheidungspunktSchaltbilder();

                // DynamischerWechseltext is an inner class, so each instance needs an enclosing
                // ParameterEntscheidungspunktSchaltbilder object, which is created here only for
                // this.
                wechsel = psc.new DynamischerWechseltext();
                wechsel.setDynamischerWechseltext(font, ausrichtung, texte);
                m_dynamischerWechselText.put(lWechseltext.get(i).getPid(), wechsel);
            }

            // Anzeigen werden bestimmt
            List<SystemObject> lAnzeigeQuerschnitte = m_dataModel.getType("typ.anzeigeQuerschnitt").getElements();

            // For every display cross-section, each display of its Anzeigen set is registered with
            // that cross-section's pid. A display listed in several cross-sections keeps the last
            // one, since the map is keyed by display pid.
            for (int i = 0; i < lAnzeigeQuerschnitte.size(); ++i) {
                ConfigurationObject config_AnzeigeQuerschnitt = (ConfigurationObject) m_dataModel.getObject(lAnzeigeQuerschnitte.get(i).getPid());
                NonMutableSet sos = config_AnzeigeQuerschnitt.getNonMutableSet("Anzeigen");
                List<SystemObject> lAnzeigen = sos.getElements();

                for (int j = 0; j < lAnzeigen.size(); ++j) {
                    AqAnzeige aqANzeige = new AqAnzeige(lAnzeigen.get(j).getPid(), lAnzeigeQuerschnitte.get(i).getPid());
                    m_anzeige.put(lAnzeigen.get(j).getPid(), aqANzeige);
                    if (_debug == true) {
                        System.out.println("Routenauswahl -> AnzeigeQuerschnitt: " + lAnzeigeQuerschnitte.get(i).getPid()
                                + " Anzeige: " + lAnzeigen.get(j).getPid());

                    }
                }
            }

            // NBA Anzeigequerschnitte anmelden
            List<SystemObject> lAnzeigeQerschnittSteuerung = m_dataModel.getType("typ.anzeigeQuerschnittSteuerung").getElements();
            // Each cross-section control is registered before its configuration is read, so
            // controls without atg.anzeigeQuerschnittSteuerung data stay in
            // m_anzeigeQuerschnittSteuerung but are linked to no display.
            for (SystemObject aqSteuerung : lAnzeigeQerschnittSteuerung) {
                AnzeigeQuerschnittSteuerung anzeigeQuerschnittSteuerung = new AnzeigeQuerschnittSteuerung(m_connection, aqSteuerung);
                m_anzeigeQuerschnittSteuerung.put(anzeigeQuerschnittSteuerung.getPid(), anzeigeQuerschnittSteuerung);
                final AttributeGroup atg = m_dataModel.getAttributeGroup("atg.anzeigeQuerschnittSteuerung");
                final Data daten = aqSteuerung.getConfigurationData(atg);
                if (daten == null)
                    continue;
                String aqpid = daten.getReferenceValue("AnzeigeQuerschnitt").getValueText();
                ConfigurationObject config_AnzeigeQuerschnitt_Objekt = (ConfigurationObject) m_dataModel.getObject(aqpid);
                if (_debug == true) {
                    System.out.println("Routenauswahl -> AQ: " + anzeigeQuerschnittSteuerung.getPid()
                            + " AQ: " + config_AnzeigeQuerschnitt_Objekt.getPid());
                }

                //  Zuordnung Anzeige Steuerung - Anzeigequerschnitt-Steuerung in der Anzeige eintragen
                for (String pid : m_anzeige.keySet()) {
                    // Scans all displays and marks those of the referenced cross-section with this
                    // control's pid, comparing cross-section pids ignoring case. Displays of
                    // cross-sections without a control keep no control pid, and
                    // routenSchaltungZulaessig then finds no hand data for them.
                    if (m_anzeige.get(pid).getAqPid().equalsIgnoreCase(config_AnzeigeQuerschnitt_Objekt.getPid())) {
                        m_anzeige.get(pid).setAqNbaPid(anzeigeQuerschnittSteuerung.getPid());  // Anzeigequerschnitt Steuerung ist gesetzt
                    }
                }

            }

            // Lokale Steuerung Anmelden
            List<SystemObject> lAnzeigeQerschnittSteuerungLokal = m_dataModel.getType("typ.nbaSteuerungLokal").getElements();
            // Every local control object is kept in this list; they are searched in this order
            // when a display is checked.
            for (SystemObject anzeigeQerschnittSteuerung : lAnzeigeQerschnittSteuerungLokal) {
                m_anzeigenLokaleSteuerung.add(new AnzeigeLokaleSteuerung(m_connection, anzeigeQerschnittSteuerung));

            }
            // Steuerung für Netz
            ConfigurationObject config_nbaSteuerungNetzweit;
            // If no object with this pid is found (null), no goals, points or route pieces are
            // loaded, no routes are traced and the cycles have nothing to select.
            config_nbaSteuerungNetzweit = (ConfigurationObject) m_dataModel.getObject(m_steuerungNetzweit.getValue());
            // Ziele die zu berechnen sind

            if (config_nbaSteuerungNetzweit != null) {
                // Each goal in ZuBerechnendeZiele gets three wrappers keyed by pid: run later
                // sends the selection result through Ziel and PrognoseZiel and the diagnosis data
                // through DiagnoseZiel.
                List<SystemObject> ziel = config_nbaSteuerungNetzweit.getNonMutableSet("ZuBerechnendeZiele").getElements();
                for (int m = 0; m < ziel.size(); m++) {
                    Ziel zielObjekt = new Ziel(m_connection, ziel.get(m));
                    m_ziele.put(zielObjekt.getPid(), zielObjekt);

                    DiagnoseZiel diagnoseDaten = new DiagnoseZiel(m_connection, ziel.get(m));
                    m_diagnoseZiele.put(diagnoseDaten.getPid(), diagnoseDaten);

                    PrognoseZiel prognoseDaten = new PrognoseZiel(m_connection, ziel.get(m));
                    m_prognoseZiele.put(prognoseDaten.getPid(), prognoseDaten);

                    System.out.println("Routenauswahl -> Zu berechnende Ziele: " + zielObjekt.getPid());

                    m_debug.config("ZuBerechnendesZiel " + zielObjekt);
                }
            }

            // Lade alle Objekte für Entscheidungspunkte
            if (config_nbaSteuerungNetzweit != null) {
                // All points of the type are loaded, not only those named in the control object;
                // each determines its static and dynamic directions per goal before it is stored,
                // since route tracing reads those maps.
                entscheidungsPunkte = m_dataModel.getType("typ.nbaEntscheidungspunkt").getElements();
                for (int i = 0; i < entscheidungsPunkte.size(); i++) {
                    Entscheidungspunkt entscheidungspunkt = new Entscheidungspunkt(m_connection, entscheidungsPunkte.get(i));
                    // Statische  Fahrtrichtungen bestimmen
                    entscheidungspunkt.statischeFahrtRichtungenBestimmen();
                    // Dynamische  Fahrtrichtungen bestimmen
                    entscheidungspunkt.dynamischeFahrtRichtungenBestimmen();
                    m_entscheidungspunkte.put(entscheidungspunkt.getPid(), entscheidungspunkt);
                    if (_debug)
                        System.out.println(entscheidungspunkt);
                    System.out.println("Routenauswahl -> Zu verarbeitende Entscheidungspunkte: " + entscheidungspunkt.getPid());
                }

            }
            // lade alle Objekte des Typs NBA-Routenstück

            if (config_nbaSteuerungNetzweit != null) {
                // All route pieces are loaded; only the links to points made next decide which of
                // them take part in a route.
                routenStuecke = m_dataModel.getType("typ.nbaRoutenStück").getElements();
                for (int z = 0; z < routenStuecke.size(); z++) {
                    NbaRoutenStueck routenStueck = new NbaRoutenStueck(m_connection, routenStuecke.get(z));
                    m_nbaRoutenStuecke.put(routenStueck.getPid(), routenStueck);
                    System.out.println("Routenauswahl -> Zu verarbeitende Routenstücke: " + routenStueck.getPid());
                    if (_debug)
                        System.out.println("RoutenStück " + routenStueck.getPid());
                }
            }

            // Gives every point the piece whose last outer segment equals the point's outer
            // segment, and that piece its point; nachfolgerSuchen moves from a piece to the next
            // point through this link.
            nbaRoutenStueckeMitEntscheidungspunktenVerbinden();

            // Fills each point's direction-to-piece map from its direction-to-object map; route
            // starts and nachfolgerSuchen read pieces from it, so both linking steps must finish
            // before tracing.
            nbaRoutenStueckeFuerFahrtRichtungenEntscheidungspunktBestimmen();
            // Pauses initialize for ten seconds; the timer is scheduled only afterwards, so the
            // first cycle begins at least this long after start-up.
            Thread.sleep(10000);

            // DEBUG Entscheidungspunkte
            Set<String> keys = new TreeSet<String>(m_entscheidungspunkte.keySet());
            for (Iterator<String> it = keys.iterator(); it.hasNext(); ) {
                Object key = it.next();
                Entscheidungspunkt entscheidungspunkt = m_entscheidungspunkte.get(key);
                if (_debug)
                    System.out.println(entscheidungspunkt);
            }
            // Routen je Ziel aufbauen
            Set<String> keysZiele = new TreeSet<String>(m_ziele.keySet());
            for (Iterator<String> it = keysZiele.iterator(); it.hasNext(); ) {
                // Per goal in sorted pid order: collect the pieces that end at the goal's road
                // node, then trace routes from every point that has dynamic directions for the
                // goal.
                Vector<NbaRoutenStueck> routenStueckeVorZiel = new Vector<NbaRoutenStueck>();
                Object key = it.next();

                Ziel zielObjekt = m_ziele.get(key);
                // Bestimme die Routenstücke, die am Straßenknoten des Ziels enden
                SystemObject strassenKnotenVorZiel = zielObjekt.getStrassenKnoten();

                Set<String> keysRS = new TreeSet<String>(m_nbaRoutenStuecke.keySet());
                for (Iterator<String> itRS = keysRS.iterator(); itRS.hasNext(); ) {
                    Object keyRS = itRS.next();

                    NbaRoutenStueck routenStueckVorZiel = m_nbaRoutenStuecke.get(keyRS);
                    // A trace is complete once it reaches one of these pieces; nachfolgerSuchen
                    // checks membership with Vector.contains, which relies on equals of
                    // NbaRoutenStueck.
                    if (routenStueckVorZiel.getRoutenStueck().getNachStrassenKnoten().equals(strassenKnotenVorZiel)) {
                        routenStueckeVorZiel.add(routenStueckVorZiel);
                    }
                }

                HashMap<String, Entscheidungspunkt> entscheidungspunkteAlle = new HashMap<String, Entscheidungspunkt>();   // Statische und dynamische EP
                HashMap<String, Entscheidungspunkt> entscheidungspunkteStatisch = new HashMap<String, Entscheidungspunkt>();
                HashMap<String, Entscheidungspunkt> entscheidungspunkteDynamisch = new HashMap<String, Entscheidungspunkt>();

                // Bestimme die Start-Entscheidungspunkte für dieses Ziel:
                Set<String> keysEP = new TreeSet<String>(m_entscheidungspunkte.keySet());
                // Sorts the points into static and dynamic ones for this goal; a point can be in
                // both. Only the dynamic map drives the tracing below.
                for (Iterator<String> itEP = keysEP.iterator(); itEP.hasNext(); ) {
                    Object keyEP = itEP.next();

                    Entscheidungspunkt entscheidungspunktVonZiel = m_entscheidungspunkte.get(keyEP);

                    Object entscheidungspunkteVonZiel = entscheidungspunktVonZiel.getStatischeFahrtRichtungen().get(zielObjekt.getPid());
                    if (entscheidungspunkteVonZiel != null)  // Wenn statischer Entscheidungspunkt für das Ziel vorhanden
                    {
                        entscheidungspunkteStatisch.put(entscheidungspunktVonZiel.getPid(), entscheidungspunktVonZiel);
                        entscheidungspunkteAlle.put(entscheidungspunktVonZiel.getPid(), entscheidungspunktVonZiel);
                    }
                    entscheidungspunkteVonZiel = null;
                    entscheidungspunkteVonZiel = entscheidungspunktVonZiel.getDynamischeFahrtRichtungen().get(zielObjekt.getPid());
                    if (entscheidungspunkteVonZiel != null)  // Wenn dynamischer Entscheidungspunkt für das Ziel vorhanden
                    {
                        entscheidungspunkteDynamisch.put(entscheidungspunktVonZiel.getPid(), entscheidungspunktVonZiel);
                        entscheidungspunkteAlle.put(entscheidungspunktVonZiel.getPid(), entscheidungspunktVonZiel);
                    }

                }
                if (_debug == true) {
                    System.out.println("");
                    System.out.println("Ziel " + zielObjekt.getPid());
                }
                // Routes start only at points with dynamic directions for this goal; points that
                // are only static appear inside routes but never as a start.
                Set<String> keysEPdynamisch = new TreeSet<String>(entscheidungspunkteDynamisch.keySet());
                for (Iterator<String> itEPdynamisch = keysEPdynamisch.iterator(); itEPdynamisch.hasNext(); ) {
                    Object key_entscheidungspunktsDynamisch = itEPdynamisch.next();
                    Entscheidungspunkt entscheidungspunktDynamisch = m_entscheidungspunkte.get(key_entscheidungspunktsDynamisch);
                    if (_debug)
                        System.out.println("Dynamischer Entscheidungspunkt " + entscheidungspunktDynamisch.getPid());

                    // Fahrtrichtungen des EP suchen
                    Set<String> keysFahrtRichtungenStatisch = null;

                    if (entscheidungspunktDynamisch.getStatischeFahrtRichtungen().get(zielObjekt.getPid()) != null)   // Statischer Entscheidungspunkt vorhanden
                    {
                        keysFahrtRichtungenStatisch = ((HashMap<String, ?>) entscheidungspunktDynamisch.getStatischeFahrtRichtungen().get(zielObjekt.getPid())).keySet();
                    }
                    Set<String> keysFahrtRichtungenDynamisch = null;
                    if (entscheidungspunktDynamisch.getDynamischeFahrtRichtungen().get(zielObjekt.getPid()) != null) {
                        keysFahrtRichtungenDynamisch = ((HashMap<String, ?>) entscheidungspunktDynamisch.getDynamischeFahrtRichtungen().get(zielObjekt.getPid())).keySet();
                    }

                    // Union of the point's static and dynamic directions for this goal; the map
                    // serves as a set and its values are null placeholders.
                    HashMap<String, String> fahrtrichtungen = new HashMap<String, String>();
                    if (keysFahrtRichtungenStatisch != null)
                        for (Iterator<String> itRichtungSt = keysFahrtRichtungenStatisch.iterator(); itRichtungSt.hasNext(); ) {
                            Object key_fahrtrichtung = itRichtungSt.next();
                            fahrtrichtungen.put((String) key_fahrtrichtung, null);
                        }
                    if (keysFahrtRichtungenDynamisch != null)
                        for (Iterator<String> itRichtungDy = keysFahrtRichtungenDynamisch.iterator(); itRichtungDy.hasNext(); ) {
                            Object key_fahrtrichtung = itRichtungDy.next();
                            fahrtrichtungen.put((String) key_fahrtrichtung, null);
                        }
                    if (_debug)
                        System.out.println("FahrtRichtungen " + fahrtrichtungen);
                    // Sorting with a TreeSet gives a stable order, so type numbers are the same on
                    // every start-up. Example: static {b} and dynamic {a, b} give a with type 0
                    // and b with type 1.
                    Set<String> keysFahrtRichtungen = new TreeSet<String>(fahrtrichtungen.keySet());
                    int typ = 0;   // Hauptroute
                    for (Iterator<String> it_result = keysFahrtRichtungen.iterator(); it_result.hasNext(); ) {
                        // The variant state shared with nachfolgerSuchen is reset per start
                        // direction, so branches and earlier choices from another direction never
                        // leak into this one.
                        m_entscheidungspunktDynamik = null;
                        m_fahrtRichtungDynamik = null;
                        m_entscheidungspunktDynamikTmp = null;
                        m_fahrtRichtungDynamikTmp = null;
                        m_erzwungeneFahrtRichtungen.clear();

                        int variante = 0;

                        // The main route of this direction gets variant 0 through the
                        // three-argument constructor; variants below use the four-argument one.
                        Route route = new Route(entscheidungspunktDynamisch, zielObjekt, typ);
                        Object key_Richtung = it_result.next();
                        // Routen anlegen
                        String fahrtrichtung = (String) key_Richtung;
                        NbaRoutenStueck routenStueckDynamisch = entscheidungspunktDynamisch.getNbaRoutenStueckFahrtRichtungen().get(fahrtrichtung);
                        // A start direction without a route piece ends the whole process with exit
                        // code 0 during start-up.
                        if (routenStueckDynamisch == null) {
                            System.out.println("Kein NbaRoutenStueck für Entscheidungspunkt " + entscheidungspunktDynamisch.getPid() + " FahrtRichtung " + fahrtrichtung);
                            System.exit(0);
                        }

                        boolean druck = false;
                        // druck is true only when the point offers more than one direction for
                        // this goal; it is stored with the element.
                        if (fahrtrichtungen.size() > 1)
                            druck = true;
                        route.addRoutenElement(entscheidungspunktDynamisch, fahrtrichtung, routenStueckDynamisch, druck);

                        // Follows the first sorted direction at every later point; while unwinding
                        // it records in m_entscheidungspunktDynamikTmp the deepest point that has
                        // a further direction, which seeds the first variant.
                        nachfolgerSuchen(route, zielObjekt, routenStueckDynamisch, routenStueckeVorZiel);

                        if (_debug == true)
                            System.out.println("Route " + route);

                        // Example: goal "Z", point "E", type 1 and variant 2 give
                        // "Z.von.E.alt.1.var.2".
                        String routenName = zielObjekt.getPid() + ".von." + entscheidungspunktDynamisch.getPid() + ".alt." + typ + ".var." + variante;
                        route.setPid(routenName);
                        m_routen.put(routenName, route);
                        // Moves the recorded branch into the working fields; the loop below ends
                        // when a trace records none.
                        m_entscheidungspunktDynamik = m_entscheidungspunktDynamikTmp;
                        m_fahrtRichtungDynamik = m_fahrtRichtungDynamikTmp;

                        // Varianten
                        while (m_entscheidungspunktDynamik != null) {
                            if (_debug == true)
                                System.out.println("EntscheidungspunktDynamik " + m_entscheidungspunktDynamik.getPid()
                                        + " FahrtRichtung " + m_fahrtRichtungDynamik + "\n");

                            // Each pass builds one more variant that forces the recorded branch.
                            // Example: point P offers x and y, and on the x path point Q offers u
                            // and v, while y leads to the goal without further choices. The main
                            // route takes x, u and records Q, v; variant 1 takes x, v and records
                            // P, y; variant 2 takes y and records nothing, ending the loop.
                            variante++;
                            Route alternativeRoute;
                            alternativeRoute = new Route(entscheidungspunktDynamisch, zielObjekt, typ, variante);
                            alternativeRoute.addRoutenElement(entscheidungspunktDynamisch, fahrtrichtung, routenStueckDynamisch, druck);

                            // The variant repeats the start element and then traces with the
                            // recorded point and direction forced; before that point the
                            // directions of the previous trace are replayed from
                            // m_erzwungeneFahrtRichtungen.
                            nachfolgerSuchen(alternativeRoute, zielObjekt, routenStueckDynamisch, routenStueckeVorZiel, m_entscheidungspunktDynamik, m_fahrtRichtungDynamik);

                            if (_debug == true)
                                System.out.println("Route " + alternativeRoute);

                            routenName = zielObjekt.getPid() + ".von." + entscheidungspunktDynamisch.getPid() + ".alt." + typ + ".var." + variante;
                            alternativeRoute.setPid(routenName);
                            m_routen.put(routenName, alternativeRoute);
                            m_entscheidungspunktDynamik = m_entscheidungspunktDynamikTmp;
                            m_fahrtRichtungDynamik = m_fahrtRichtungDynamikTmp;
                        }

                        // Each start direction of this point gets the next type number; the naming
                        // loop below does not use this number but the normal direction to decide
                        // which route is called normal.
                        typ++;     // weiterer Routentyp
                    }
                }
            }

            if (_debug == true)
                System.out.println("Routen:");
            Set<String> keysAktiveRouten = new TreeSet<String>(m_routen.keySet());
            for (Iterator<String> itRouten = keysAktiveRouten.iterator(); itRouten.hasNext(); ) {
                Object key_Route = itRouten.next();

                if (_debug == true)
                    System.out.println("- " + key_Route);
            }

            // Names each goal's routes per start point and sends one list per goal. A route is
            // normal when at every element whose point has dynamic directions for the goal it
            // takes the point's normal direction; otherwise it is an alternative with a running
            // number per point.
            for (String key_zielObjekt : m_ziele.keySet())  // Ziele durchgehen
            {
                // Routenliste je Entscheidungspunkt erzeugen
                HashMap<String, HashMap<String, Vector>> entscheidungsPunktListe = new HashMap<String, HashMap<String, Vector>>();

                if ((m_ziele.get(key_zielObjekt).getPid().equalsIgnoreCase("nbaZiel.Köln") == true) || (m_testfall == 0)) {
                    for (String aktiverEP_Liste : m_entscheidungspunkte.keySet())   // Durchsuche alle EP
                    {
                        int nummer = 1;   // Nummer für Route
                        HashMap<String, Vector> listeRouten = new HashMap<String, Vector>();
                        // Alternative numbers follow the iteration order of the m_routen HashMap,
                        // not the sorted pids. Two routes classified as normal at one point get
                        // the same name, and the later one replaces the earlier in listeRouten.
                        for (String key_Route : m_routen.keySet())   // Durchsuche alle Routen
                        {
                            String epPid = m_routen.get(key_Route).getEntscheidungspunkt().getPid();
                            String zielPid = m_routen.get(key_Route).getZiel().getPid();
                            if (_debug == true)
                                System.out.println("Routenauswahl-----> Route:" + m_routen.get(key_Route).getPid());

                            if ((zielPid.equalsIgnoreCase(m_ziele.get(key_zielObjekt).getPid()) == true) && (epPid.equalsIgnoreCase(m_entscheidungspunkte.get(aktiverEP_Liste).getPid()) == true)) {
                                String normalFahrtRichtung = m_entscheidungspunkte.get(aktiverEP_Liste).getParameterNormalFahrtRichtungen().getFahrtrichtung(zielPid);
                                String beschreibung = m_entscheidungspunkte.get(aktiverEP_Liste).getBeschreibung();
                                if (_debug == true) {
                                    System.out.println("");
                                    System.out.println("Routenauswahl-> Ziel: " + zielPid + " EP: " + epPid
                                            + " Beschreibung: " + beschreibung + "  NFR: " + normalFahrtRichtung);
                                }
                                Vector<Route.RoutenElement> liste = new Vector<Route.RoutenElement>();
                                liste = m_routen.get(key_Route).getRoutenElemente();

                                // Ermittle um welche Art von Route am EP es sich handelt
                                int aktuellerTyp = 1;    // 1 = Normalroute

                                for (int i = 0; i < liste.size(); i++) {
                                    String routenSt = liste.get(i).getNbaRoutenStueck().getRoutenStueck().getPid();
                                    String richtung = liste.get(i).getRichtung();
                                    if (_debug == true)
                                        System.out.println("Routenauswahl-> Routenstueck: " + routenSt);

                                    // Only elements at points with dynamic directions for this
                                    // goal count, so a deviation at a static point does not make a
                                    // route alternative. Example: normal direction a at the start
                                    // and b at a later dynamic point; a route taking a then b is
                                    // normal, one taking a then c is an alternative.
                                    if (liste.get(i).getEntscheidungspunkt().getDynamischeFahrtRichtungen().get(zielPid) != null) {
                                        if (_debug == true)
                                            System.out.println("Routenauswahl-> Dynamische EP: " + liste.get(i).getEntscheidungspunkt().getPid() + " Normalfahrtrichtung: "
                                                    + liste.get(i).getEntscheidungspunkt().getParameterNormalFahrtRichtungen().getFahrtrichtung(zielPid) + " Fahrtrichtung: " + richtung);

                                        // Fahrtrichtung ist nicht die Normalfahrtrichtung
                                        if (richtung.equalsIgnoreCase(liste.get(i).getEntscheidungspunkt().getParameterNormalFahrtRichtungen().getFahrtrichtung(zielPid)) == false)
                                            aktuellerTyp = 0;   // Alternativroute
                                    }
                                }

                                String routenName;
                                if (aktuellerTyp != 0)
                                    routenName = "Normalroute " + beschreibung;
                                else {
                                    routenName = "Alternativroute " + nummer + " " + beschreibung;
                                    nummer++;
                                }
                                if (_debug == true)
                                    System.out.println("Routenauswahl-> Name: " + routenName);

                                // The name is stored on the route too; bestimmeEntscheidungspunkt
                                // uses it as the row key of the diagnosis data.
                                m_routen.get(key_Route).setName(routenName);
                                listeRouten.put(routenName, liste);
                            }
                        }
                        // Points with no route for this goal are left out of the sent list.
                        if (listeRouten.size() > 0)
                            entscheidungsPunktListe.put(aktiverEP_Liste, listeRouten);
                    }
                    // Sende Liste
                    ZielEntscheidungspunktRoutenSenden routenSenden = new ZielEntscheidungspunktRoutenSenden((ClientDavConnection) m_connection, m_ziele.get(key_zielObjekt).getPid());

                    // Sends this goal's map from point pid to route names and their element lists.
                    if (routenSenden != null) {
                        routenSenden.sendeEntscheidungspunktListe(entscheidungsPunktListe);
                    }


                }
            }
            System.out.println("ParaNbaSteuerungNetzweit.initialize() Ende");

            // Starte Steuerung

            // Einlesen von Intervall und Versatz, um den Timer auszurichten

            m_intervall_sek = Integer.parseInt(m_intervall.getValue()) * 1000; // in Millisekunden
            // The offset in seconds is turned into milliseconds; like the interval, a non-numeric
            // value throws NumberFormatException and ends the process through the catch below.
            String versatzString = m_versatz.getValue();
            int versatzMillisekunden = Integer.parseInt(versatzString) * 1000;
            System.out.println("Routenauswahl -> Starte Timer: Warte auf Sekunde 0 Versatz: " + versatzString);
            // Warte bei Intervallen ab einer Minute auf den Minutenanfang
            // und danach um den Versatz
            if (m_intervall_sek >= 60 * 1000) {
                long time;
                // Polls the connection time every 100 milliseconds until its second field, in the
                // JVM's default time zone, is 0, then waits the offset; shorter intervals start at
                // once. Example: interval 60, offset 50, clock at 12:00:37 gives a start at about
                // 12:01:50.
                while (true)
                {
                    time = m_connection.getTime();

                    Date d = new Date(time);
                    java.util.GregorianCalendar cal = new GregorianCalendar();
                    cal.setTime(d);
                    if (cal.get(Calendar.SECOND) == 0)
                        break;
                    else
                        m_connection.sleep(100);  // Warte auf nächste Sekunde
                }
                // Minutenanfang erreicht, jetzt Versatz abwarten
                m_connection.sleep(versatzMillisekunden);
            }

            Timer timer = new Timer();    // Start Schaltregeln zyklisch

            // Timer.schedule with a period runs with fixed delay, so each start is measured from
            // the actual start of the previous one and can drift from the aligned second over
            // time; runs never overlap because a Timer uses one thread.
            timer.schedule(this, 0, m_intervall_sek);

        } catch (RuntimeException ex) {
            // Any RuntimeException during start-up prints its stack trace and ends the process
            // with exit code 0.
            ex.printStackTrace();
            System.exit(0);
        }

    }


    /**
     * One control cycle: new diagnosis objects per goal, reset of per-route state, choice of
     * reference time and step, then per goal up to ten passes of travel-time prognosis and point
     * selection, and finally sending of directions, diagnosis and prognosis per goal. The route's
     * active flag is not reset, so the last selection carries into this cycle and the hysteresis
     * favours it.
     */
    public void run() {
        HashMap<String, DiagnoseDatenZiel> diagnosedatenliste = new HashMap<String, DiagnoseDatenZiel>();
        diagnosedatenliste.clear();

        System.out.println("" + Tools.time() + " Routenauswahl wird alle " + m_intervall_sek / 1000 + " Sekunden gestartet ");

        // Init Diagnosedaten für Ziele
        for (String pid : m_ziele.keySet()) {
            // Each goal gets a new, empty diagnosis object per cycle, so no diagnosis rows are
            // carried over from earlier cycles.
            DiagnoseDatenZiel diagnoseDatenZiel = new DiagnoseDatenZiel();
            diagnosedatenliste.put(pid, diagnoseDatenZiel); // Neu erzeugte Diagnose für Ziel
        }


        // Für alle Routen Berechnungszustand zurücksetzen
        for (String key_Route : m_routen.keySet())   // Durchsuche alle Routen
        {
            // Clears the per-cycle selected marker, prognoses, prognosis active flags and blocks
            // of every route; the current active flag is not touched here.
            m_routen.get(key_Route).setRouteBerechnet(false);
            m_routen.get(key_Route).setReisezeitPrognoseBerechnet(false);
            m_routen.get(key_Route).clearReisezeitPrognose();
            m_routen.get(key_Route).clearRoutePrognoseAktiv();
            m_routen.get(key_Route).clearRouteGesperrt();
        }

        // Bestimme Referenzzeit T0 für die nächsten Prognosen
        // Diese wird durch den ersten Wert der ersten Ganglinie bestimmt
        m_t0 = m_connection.getTime();
        // Starts from the connection time and replaces it with the first point time of each usable
        // curve, reading the first piece's travel-time curve of each route in HashMap order. The
        // loop stops at the first curve whose spacing is not -1, so m_t0 then holds that curve's
        // first point time. Routes without pieces, curve or points are skipped.
        for (String pid : m_routen.keySet()) {
            if (m_routen.get(pid).getNbaRoutenStueck(0) == null) {
                continue;
            }

            GangLinie glr = m_routen.get(pid).getNbaRoutenStueck(0).getReisezeit();
            if (glr == null) {
                continue;
            }
            m_timeoffset = glr.getAbstandStuetzpunkte();  // wie groß ist der Zeitabstand ?
            GanglinienPunkt gp = glr.getNaechsterWert(0);  // ist ein Wert in der Ganglinie vorhanden ?
            if (gp == null) {
                continue;
            }

            m_t0 = gp.getZeitpunktTime();
            if (m_timeoffset != -1)
                break;
        }
        // A spacing of -1 from the last curve read is replaced by five minutes. If no route got as
        // far as reading a spacing, m_timeoffset keeps its value from the previous cycle, which is
        // 0 before the first.
        if (m_timeoffset == -1)
            m_timeoffset = 5 * 60 * 1000;  // Da keine Prognose


        // Cuts to whole seconds, for example 1234567 ms becomes 1234000 ms; in test operation the
        // test time is used instead.
        if (m_testfall != 0)
            m_t0 = setTestzeit();
        else
            m_t0 = (m_t0 / 1000) * 1000;   // Sekunden ohne Millisekunden

        for (String key_zielObjekt : m_ziele.keySet())  // Ziele durchgehen
        {
            if ((m_ziele.get(key_zielObjekt).getPid().equalsIgnoreCase("nbaZiel.Köln") == true) || (m_testfall == 0)) {
                // Routes that pass a dynamic point further on need that point's routes selected
                // first, and bestimmeReisezeitRoute returns false until then, so prognosis and
                // selection alternate. Each pass recomputes all prognoses of the goal and then
                // selects at every point whose routes all have prognoses; after ten passes the
                // goal is left as it is even if some routes remain open.
                for (int z = 0; z < 10; z++)   // 10 Iterationen
                {

                    boolean alleRoutenBerechnet = true;

                    // Berechnung der Reisezeitprognosen der Routen des Ziels
                    for (String key_Route : m_routen.keySet()) {
                        String zielPid_2 = m_routen.get(key_Route).getZiel().getPid();
                        if (zielPid_2.equalsIgnoreCase(m_ziele.get(key_zielObjekt).getPid()) == true) {
                            if (_debug == true)
                                System.out.println("Routenauswahl-> Ziel: " + m_routen.get(key_Route).getZiel().getPid() + " Route: " + key_Route);
                            // false means the route could not be computed for every step, either
                            // because it has no pieces or curve values or because a route it
                            // depends on is not yet selected.
                            boolean berechnet = bestimmeReisezeitRoutePrognose(key_Route, m_routen.get(key_Route), m_t0, m_timeoffset);
                            if (berechnet == false)
                                alleRoutenBerechnet = false;
                        }
                    }


                    for (String key_Entscheidungspunkt : m_entscheidungspunkte.keySet()) {
                        // Berechne für alle Entscheidungspunkte der Ziele die aktuellen Reisezeitprognosen

                        Vector<Route> routenZumZiel = new Vector<Route>();
                        // Vor Schleife bestimmen,  ob alle Routen berechnet sind
                        int routen = 0;
                        // Counts this point's routes for the goal and how many already have a
                        // prognosis; selection only happens when all do, because
                        // bestimmeEntscheidungspunkt compares them with each other.
                        int routenBerechnet = 0;
                        for (String key_Route : m_routen.keySet()) {
                            String epPid_3 = m_routen.get(key_Route).getEntscheidungspunkt().getPid();
                            String zielPid = m_routen.get(key_Route).getZiel().getPid();
                            if ((zielPid.equalsIgnoreCase(m_ziele.get(key_zielObjekt).getPid()) == true) && (epPid_3.equalsIgnoreCase(m_entscheidungspunkte.get(key_Entscheidungspunkt).getPid()) == true)) {
                                routen++;

                                if (m_routen.get(key_Route).getReisezeitPrognoseBerechnet() == true)
                                    routenBerechnet++;
                            }
                        }
                        // Berechnete Routen im Vector sammeln
                        for (String key_Route : m_routen.keySet()) {
                            String epPid_3 = m_routen.get(key_Route).getEntscheidungspunkt().getPid();
                            String zielPid = m_routen.get(key_Route).getZiel().getPid();
                            if ((zielPid.equalsIgnoreCase(m_ziele.get(key_zielObjekt).getPid()) == true) && (epPid_3.equalsIgnoreCase(m_entscheidungspunkte.get(key_Entscheidungspunkt).getPid()) == true)) {
                                if (routen == routenBerechnet)  // Wenn alle Routen für diesen Entscheidungspunkt berechnet sind
                                {
                                    if (_debug == true)
                                        System.out.println("Routenauswahl-> Ziel: " + zielPid + " EP: " + epPid_3 + " Route: " + key_Route + " Reisezeitprognose berechnet ");

                                    // Routes already selected in an earlier pass are skipped, so
                                    // each point is decided at most once per cycle.
                                    if (m_routen.get(key_Route).getRouteBerechnet() == false) {
                                        if (_debug == true)
                                            System.out.println("Routenauswahl-> Ziel: " + zielPid + " EP: " + epPid_3 + " Route: " + key_Route + " Routenauswahl noch nicht berechnet ");

                                        // Diagnosedaten für Routendynamik erzeugen
                                        DiagnoseDatenZiel diagnoseDatenZiel = diagnosedatenliste.get(key_zielObjekt);

                                        // Registers the point with the goal's diagnosis data; the
                                        // call repeats for each collected route of the same point.
                                        diagnoseDatenZiel.setdynEntscheidungsPunkt(epPid_3, m_entscheidungspunkte.get(key_Entscheidungspunkt));

                                        routenZumZiel.add(m_routen.get(key_Route));
                                        if (_debug == true)
                                            System.out.println("Routenauswahl-> Ziel: " + zielPid + " EP: " + epPid_3 + " Route: " + key_Route);
                                    }
                                }
                            }
                        }
                        // bestimmeEntscheidungspunktPrognose reads the first route of the vector,
                        // so it is only called with at least one route.
                        if (routenZumZiel.isEmpty() == false)     // Routen des Zieles nicht leer
                            bestimmeEntscheidungspunktPrognose(routenZumZiel, diagnosedatenliste, m_t0, m_timeoffset);
                    }


                    // Ends the passes for this goal once every route had a full prognosis; z
                    // counts from 0, so the printed number is one less than the passes made.
                    if (alleRoutenBerechnet == true) {
                        System.out.println("" + Tools.time() + " Routenauswahl-> Alle Iterationen (" + z + ") für Ziel: " + m_ziele.get(key_zielObjekt).getPid() + " berechnet");
                        break;
                    }     // Beende Schleife

                }
            }
        }



        // Collects per goal the direction each point currently has and its direction per prognosis
        // step. The step keys m_t0 + n times m_timeoffset must match those used in
        // bestimmeEntscheidungspunktPrognose, since getRoutePrognoseAktiv is looked up by that
        // time.
        for (String key_zielObjekt : m_ziele.keySet())  // Ziele durchgehen
        {
            ZielEntscheidungspunkte zielEntscheidungspunkte = new ZielEntscheidungspunkte();

            for (String key_Entscheidungspunkt : m_entscheidungspunkte.keySet())   // Durchsuche alle EP
                for (String key_Route : m_routen.keySet())   // Durchsuche alle Routen
                {
                    String epPid = m_routen.get(key_Route).getEntscheidungspunkt().getPid();
                    String zielPid = m_routen.get(key_Route).getZiel().getPid();

                    if ((zielPid.equalsIgnoreCase(m_ziele.get(key_zielObjekt).getPid()) == true) && (epPid.equalsIgnoreCase(m_entscheidungspunkte.get(key_Entscheidungspunkt).getPid()) == true)) {

                        // Bestimme die aktive Richtung der Route am Entscheidungspunkt je Prognosezeitpunkt
                        long Tref = m_t0;

                        // Normal direction of the route's start point for this goal; the flag sent
                        // is "Ja" when the active route starts in it and "Nein" otherwise. A point
                        // without a normal direction (null) sends nothing for this goal.
                        String richtung = m_routen.get(key_Route).getEntscheidungspunkt().getParameterNormalFahrtRichtungen().getFahrtrichtung(zielPid);
                        // The number of steps comes from the route's own prognosis, which has one
                        // entry per value of its first piece's curve.
                        for (int n = 0; n < m_routen.get(key_Route).getReisezeitPrognose().getAnzahl(); n++) {
                            // Route ist aktiv
                            if ((m_routen.get(key_Route).getRoutePrognoseAktiv(0) == true) && (n == 0)) {

                                if (_debug == true) {
                                    System.out.println("Routenauswahl-> Ziel: " + zielPid + " EP: " + epPid + " Aktive Route: " + m_routen.get(key_Route).getAlternative()
                                            + " Richtung: " + m_routen.get(key_Route).getRichtung(0) + " Normalfahrtrichtung: " + richtung);
                                }

                                // Only at step 0 and only for the currently active route is the
                                // present direction set; since at most one route per point is
                                // active, each point gets at most one entry.
                                if ((m_routen.get(key_Route) != null) && (richtung != null)) {
                                    if (richtung.equalsIgnoreCase(m_routen.get(key_Route).getRichtung(0)) == true) {
                                        zielEntscheidungspunkte.setZielEntscheidungspunkte(epPid, "Ja", m_routen.get(key_Route).getRichtung(0));     // Richtung am EP
                                    } else {
                                        zielEntscheidungspunkte.setZielEntscheidungspunkte(epPid, "Nein", m_routen.get(key_Route).getRichtung(0));    // Richtung am EP
                                    }
                                }
                            }
                            // Richtung bei Prognose
                            if ((m_routen.get(key_Route).getRoutePrognoseAktiv(Tref) == true) && (m_routen.get(key_Route) != null) && (richtung) != null) {
                                // Every step at which this route was active adds a prognosis entry
                                // with its start direction; a point with no active route at a step
                                // gets no entry for it.
                                if (richtung.equalsIgnoreCase(m_routen.get(key_Route).getRichtung(0)) == true) {
                                    zielEntscheidungspunkte.setZielEntscheidungspunktePrognose(epPid, Tref, "Ja", m_routen.get(key_Route).getRichtung(0));    // Richtung am EP
                                } else {
                                    zielEntscheidungspunkte.setZielEntscheidungspunktePrognose(epPid, Tref, "Nein", m_routen.get(key_Route).getRichtung(0));    // Richtung am EP
                                }
                            }

                            Tref += m_timeoffset;
                        }
                    }
                }    // Route
            // The selection result goes to the goal's Ziel only while the control parameter
            // reports "ja" ignoring case; diagnosis and prognosis are sent every cycle regardless.
            if (zielEntscheidungspunkte != null) {

                // Es werden Daten an GUI nur gesendet, wenn Steuerung aktiv ist
                if (m_paraSteuerlogikNetzweit.getSteuerungAktiv().equalsIgnoreCase("ja") == true)
                    m_ziele.get(key_zielObjekt).getZiel().sendeZiel(zielEntscheidungspunkte);

                m_diagnoseZiele.get(key_zielObjekt).getZiel().sendeZiel(diagnosedatenliste.get(key_zielObjekt));
                m_prognoseZiele.get(key_zielObjekt).getZiel().sendeZiel(zielEntscheidungspunkte);
            }

        }
        System.out.println("" + Tools.time() + " Routenauswahl beendet ");
    }

    /**
     * Walks the prognosis steps of one point's routes for one goal. At each step every route gets
     * its prognosed travel time, or the prognosis horizon when none exists, and the active flag of
     * the previous step; bestimmeEntscheidungspunkt then picks the best, and the result is stored
     * per step time. Carrying the previous step's choice forward lets the hysteresis hold a route
     * across the prognosis. Returns the index chosen at the last step, or -1.
     */
    @SuppressWarnings("unchecked")
    private long bestimmeEntscheidungspunktPrognose(Vector<Route> routenZumZiel, HashMap<String, DiagnoseDatenZiel> diagnosedatenliste, long time, long timeoffset) {
        // Bestimme bei mehreren Prognosen den aktiven Entscheidungspunkt einer Route

        long Tref = time;
        long index = -1;

        if (routenZumZiel != null) {
            // The step count of the first route is used for all routes of the point; the vector
            // must not be empty.
            for (int n = 0; n < routenZumZiel.get(0).getReisezeitPrognose().getAnzahl(); n++) {
                for (int j = 0; j < routenZumZiel.size(); j++) {
                    long reisezeit = m_paraSteuerlogikNetzweit.getPrognoseHorizont();  // Default-Wert für Reisezeit

                    // time_akt is the previous step's key, so from step 1 on a route stays active
                    // if it was chosen one step earlier. Example: step 300000 ms and Tref = m_t0 +
                    // 600000 read the flag stored at m_t0 + 300000.
                    long time_akt = Tref - timeoffset;   // In Millisekunden

                    boolean active = false;
                    // At step 0 the flag left from the previous cycle is used, so the hysteresis
                    // protects the route chosen last time.
                    if (n == 0) {
                        // Aktive Routen übernehmen
                        active = routenZumZiel.get(j).getRouteAktiv();
                        if (_debug == true)
                            System.out.println("Routenauswahl-> (" + n + ") *EP: " + routenZumZiel.get(j).getEntscheidungspunkt().getPid() + " Ziel: "
                                    + routenZumZiel.get(j).getZiel().getPid() + " Alternative: " + routenZumZiel.get(j).getAlternative() + " Variante: "
                                    + routenZumZiel.get(j).getVariante() + " Reisezeit: " + reisezeit + " Aktiv: " + active + " Time: " + Tref);
                    } else {
                        active = routenZumZiel.get(j).getRoutePrognoseAktiv(time_akt);   // Wenn Reisezeit Prognose.n-1 aktiv, dann Prognose.n aktiv
                    }
                    // Bei jeder Richtung den aktuellen Reisezeitwert bestimmen
                    if (routenZumZiel.get(j).getReisezeitPrognose().getNaechsterWert(Tref) != null) {
                        // Uses the prognosis value stored for this step, in the seconds that
                        // bestimmeReisezeitRoute sums.
                        reisezeit = routenZumZiel.get(j).getReisezeitPrognose().getNaechsterWert(Tref).getWert();
                    }

                    // Setze den aktuellen Wert der Reisezeit
                    routenZumZiel.get(j).setReisezeit(reisezeit);
                    routenZumZiel.get(j).setRouteAktiv(active);

                    if (_debug == true)
                        System.out.println("Routenauswahl-> (" + n + ") EP:  " + routenZumZiel.get(j).getEntscheidungspunkt().getPid() + " Ziel: "
                                + routenZumZiel.get(j).getZiel().getPid() + " Alternative: " + routenZumZiel.get(j).getAlternative() + " Variante: "
                                + routenZumZiel.get(j).getVariante() + " Reisezeit: " + reisezeit + " Aktiv: " + active + " Time: " + Tref);
                }
                // 1. bestimme die aktive Route zum Ziel / Bestimme Entscheidungspunkt beim n-ten Wert
                index = bestimmeEntscheidungspunkt(routenZumZiel, diagnosedatenliste, n, Tref);
                // 2. Aktivzustand je Prognosezeitpunkt speichern
                for (int j = 0; j < routenZumZiel.size(); j++) {
                    // Marks the route as selected for this cycle, which unblocks routes elsewhere
                    // that depend on this point and keeps run from selecting it again.
                    routenZumZiel.get(j).setRouteBerechnet(true);   // Wurde bearbeitet
                    routenZumZiel.get(j).setRoutePrognoseAktiv(Tref, routenZumZiel.get(j).getRouteAktiv());  // Route für zukünftige Bestimmungen

                    if (_debug == true)
                        System.out.println("Routenauswahl-> (" + n + ") EP:  " + routenZumZiel.get(j).getEntscheidungspunkt().getPid() + " Ziel: "
                                + routenZumZiel.get(j).getZiel().getPid() + " Alternative: " + routenZumZiel.get(j).getAlternative() + " Variante: "
                                + routenZumZiel.get(j).getVariante() + " Aktiv: " + routenZumZiel.get(j).getRouteAktiv() + " : "
                                + routenZumZiel.get(j).getRoutePrognoseAktiv(0) + " Time: " + Tref + " Berechnet: " + routenZumZiel.get(j).getRouteBerechnet());
                }

                Tref += timeoffset;
            }
            // Aktive Route von Prognose 0 übernehmen
            for (int j = 0; j < routenZumZiel.size(); j++) {
                // After the loop the active flag belongs to the last step; it is reset from
                // getRoutePrognoseAktiv(0), the lookup run also uses for the present state, so the
                // sent data and the next cycle start from step 0.
                routenZumZiel.get(j).setRouteAktiv(routenZumZiel.get(j).getRoutePrognoseAktiv(0));
                if (_debug == true)
                    System.out.println("Routenauswahl-> (" + j + ") EP:  " + routenZumZiel.get(j).getEntscheidungspunkt().getPid() + " Ziel: "
                            + routenZumZiel.get(j).getZiel().getPid() + " Alternative: " + routenZumZiel.get(j).getAlternative() + " Variante: "
                            + routenZumZiel.get(j).getVariante() + " Aktiv: " + routenZumZiel.get(j).getRouteAktiv() + " : "
                            + routenZumZiel.get(j).getRoutePrognoseAktiv(0) + " Time: " + Tref);

            }

        }
        return index;
    }

    /**
     * Chooses the route with the lowest travel time plus hysteresis among one point's routes for
     * one goal at step n, skipping routes blocked at Tref or not allowed by the current displays.
     * Only the chosen route is left active, or none when no route qualifies. At step 0 it also
     * writes the diagnosis rows. Returns the chosen index or -1.
     */
    private long bestimmeEntscheidungspunkt(Vector<Route> routenZumZiel, HashMap<String, DiagnoseDatenZiel> diagnosedatenliste,
                                            int n, long Tref) {
        // 0 stands for no route chosen yet; a route whose time plus surcharge is not positive is
        // never taken as first choice.
        long wert = 0;
        int index = -1;

        for (int j = 0; j < routenZumZiel.size(); j++) {

            if ((_debug == true) && (n == 0))  // Nur bei Prognose 0
                System.out.println("Routenauswahl-> +++++EP:  " + routenZumZiel.get(j).getEntscheidungspunkt().getPid() + " Ziel: "
                        + routenZumZiel.get(j).getZiel().getPid() + " Alternative: " + routenZumZiel.get(j).getAlternative() + " Variante: "
                        + routenZumZiel.get(j).getVariante() + " Richtung: " + routenZumZiel.get(j).getRichtung(0) + " Reisezeit: "
                        + routenZumZiel.get(j).getReisezeit() + " " + wert + " Aktiv: " + routenZumZiel.get(j).getRouteAktiv());


            String zielPid = routenZumZiel.get(j).getZiel().getPid();
            String richtung = routenZumZiel.get(j).getRichtung(0);

            // Bestimme den Umschaltschwellwert für die aktuelle Richtung
            Number hysterese = 0;
            if (m_entscheidungspunkte.get(routenZumZiel.get(j).getEntscheidungspunkt().getPid()).getParameter() != null)    // Hysteresen aktive Richtung
            {
                // Only inactive routes get the surcharge, so a challenger must beat the active
                // route by more than its hysteresis. Example: active route 600 s, other route 560
                // s with hysteresis 60 gives 620 and the active route stays; with hysteresis 30
                // the other gives 590 and wins, whichever is compared first.
                if (routenZumZiel.get(j).getRouteAktiv())   // Sobald Route aktiv, wird kein Aufschlag zugewiesen
                    hysterese = 0;
                else {

                    // The hysteresis is looked up per goal and the route's start direction; a
                    // missing value counts as 0, and a point without parameters gives no route a
                    // surcharge.
                    hysterese = m_entscheidungspunkte.get(routenZumZiel.get(j).getEntscheidungspunkt().getPid()).getParameter().getHysterese(zielPid, richtung);
                    if (hysterese == null)
                        hysterese = 0;   // Wenn keine Hysterese vorhanden

                }
            }
            if ((_debug == true) && (n == 0))
                System.out.println("Routenauswahl-> Route: " + j + " Typ: " + routenZumZiel.get(j).getAlternative() + routenZumZiel.get(j).getVariante() + " Aufschlag " + hysterese + "  Reisezeit: " + routenZumZiel.get(j).getReisezeit() + " Aktiv: " + routenZumZiel.get(j).getRouteAktiv());

            // Vergleich die aktuelle Route mit wert (Beste Reisezeit)
            if ((wert == 0) && (((int) routenZumZiel.get(j).getReisezeit() + hysterese.intValue()) > 0)) {    // Nur positive Reisezeiten
                // Vergleiche nur Routen, die nicht laut Schaltbild unzulässig sind
                if ((routenSchaltungZulaessig(routenZumZiel.get(j)) == true) && (!routenZumZiel.get(j).getRouteGesperrt(Tref))) {    // Nur Routen, die erlaubt sind
                    // Reisezeit inkl. Hysteresenaufschlag festhalten
                    wert = (int) routenZumZiel.get(j).getReisezeit() + hysterese.intValue();
                    index = j;
                }
            } else if (((int) routenZumZiel.get(j).getReisezeit() + hysterese.intValue()) == wert) {  // Gleiche Reisezeit: wechseln, wenn bisherige Route keine Hauptroute ist
                // On equal values the earlier choice is kept when its alternative number is 0,
                // otherwise the later route takes over, provided it is allowed and not blocked.
                if ((routenZumZiel.get(index).getAlternative() > 0) && (routenSchaltungZulaessig(routenZumZiel.get(j)) == true) && (!routenZumZiel.get(j).getRouteGesperrt(Tref))) {
                    wert = (int) routenZumZiel.get(j).getReisezeit() + hysterese.intValue();
                    index = j;
                }
            } else if (((int) routenZumZiel.get(j).getReisezeit() + hysterese.intValue()) < wert) {   // Bessere Route gefunden
                // A strictly lower value replaces the current best if the route is allowed and not
                // blocked; disallowed or blocked routes are skipped in every branch, so they are
                // never chosen.
                if ((routenSchaltungZulaessig(routenZumZiel.get(j)) == true) && (!routenZumZiel.get(j).getRouteGesperrt(Tref))) {    // Nur Routen, die erlaubt sind
                    wert = (int) routenZumZiel.get(j).getReisezeit() + hysterese.intValue();
                    index = j;
                }
            }

        }

        // Allen Routen aktiv zurücksetzen, danach beste Route aktiv setzen
        for (int j = 0; j < routenZumZiel.size(); j++) {
            // All flags are cleared first, so after the call at most one route of the point is
            // active.
            routenZumZiel.get(j).setRouteAktiv(false);
        }

        // With no qualifying route every route of the point stays inactive for this step.
        if (index == -1)  // Kein EP/Route gefunden
        {
            if (_debug == true)
                System.out.println("Routenauswahl-> EP:  " + routenZumZiel.get(0).getEntscheidungspunkt().getPid() + " Ziel: "
                        + routenZumZiel.get(0).getZiel().getPid() + " Keine Route gefunden");
        } else {
            routenZumZiel.get(index).setRouteAktiv(true);   // Aktiver EP wird zugewiesen

            if ((_debug == true) && (n == 0))
                System.out.println("Routenauswahl-> EP:  " + routenZumZiel.get(index).getEntscheidungspunkt().getPid() + " ZV: " + n
                        + " Ziel: " + routenZumZiel.get(index).getZiel().getPid() + " Alternative: "
                        + routenZumZiel.get(index).getAlternative() + " Variante: " + routenZumZiel.get(index).getVariante()
                        + " Reisezeit: " + wert + " in Sekunden T: " + Tref);
        }


        // Diagnosedaten setzen für Routenauswahl
        //------------------------------------------------------------------------
        if (n == 0) {
            // Diagnosis rows are written only for step 0, the present, one block per route keyed
            // by point pid and route name.
            for (int j = 0; j < routenZumZiel.size(); j++) {
                String ep_pid = routenZumZiel.get(j).getEntscheidungspunkt().getPid();
                String routenName = routenZumZiel.get(j).getName();
                String pid = routenZumZiel.get(j).getZiel().getPid();
                String richtung = routenZumZiel.get(j).getRichtung(0);

                Vector<Route.RoutenElement> liste = new Vector<Route.RoutenElement>();
                liste = routenZumZiel.get(j).getRoutenElemente();
                int norgefr = 0;
                for (int i2 = 0; i2 < liste.size(); i2++) {
                    norgefr += (liste.get(i2).getAktuelleReisezeitWert());
                }

                // The raw travel time is always written; the value with surcharge is written for
                // an active route as its raw time and for an inactive one with the hysteresis
                // added, but an inactive route at a point without parameters gets no such value.
                diagnosedatenliste.get(pid).setReisezeitOhneHysterese(ep_pid, routenName, routenZumZiel.get(j).getReisezeit());

                // Setze Wert abhängig, ob aktiv
                if (routenZumZiel.get(j).getRouteAktiv() == true)  // reale Reisezeit
                    diagnosedatenliste.get(pid).setReisezeit(ep_pid, routenName, routenZumZiel.get(j).getReisezeit());
                else if (m_entscheidungspunkte.get(routenZumZiel.get(j).getEntscheidungspunkt().getPid()).getParameter() != null)    // Hysteresen aktive Richtung
                {
                    // Hysterese als Aufschlag für Diagnose mit aufbereitet
                    Number hysterese = m_entscheidungspunkte.get(routenZumZiel.get(j).getEntscheidungspunkt().getPid()).getParameter().getHysterese(pid, richtung);
                    if (hysterese == null)
                        hysterese = 0;   // Wenn keine Hysterese vorhanden

                    diagnosedatenliste.get(pid).setReisezeit(ep_pid, routenName, routenZumZiel.get(j).getReisezeit() + hysterese.intValue());
                }


                // One row per route element, numbered from "0", with its piece, its point, and the
                // travel time and time point that bestimmeReisezeitRoute stored in the element at
                // step 0.
                for (int i2 = 0; i2 < liste.size(); i2++) {
                    String zeile = "" + i2;

                    diagnosedatenliste.get(pid).setRstInfoRoutenStueck(ep_pid, routenName, zeile,
                            liste.get(i2).getNbaRoutenStueck().getPid());
                    diagnosedatenliste.get(pid).setRstInfoEntscheidungspunkt(ep_pid, routenName, zeile,
                            liste.get(i2).getEntscheidungspunkt().getPid());
                    diagnosedatenliste.get(pid).setRstInfoZeitpunktReisezeit(ep_pid, routenName, zeile,
                            liste.get(i2).getAktuelleReisezeitZeit());
                    diagnosedatenliste.get(pid).setRstInfoReisezeit(ep_pid, routenName, zeile,
                            liste.get(i2).getAktuelleReisezeitWert());
                    diagnosedatenliste.get(pid).setRstInfoFahrtRichtung(ep_pid, routenName, zeile,
                            liste.get(i2).getRichtung());
                }
                // Selected routes are reported as "Ja", routes blocked at this step as
                // "Unmöglich", all others as "Nein"; a blocked route is never selected, so the
                // order of the checks hides no state.
                if (routenZumZiel.get(j).getRouteAktiv() == true)
                    diagnosedatenliste.get(pid).setRouteAusgewaehlt(ep_pid, routenName, "Ja");
                else if (routenZumZiel.get(j).getRouteGesperrt(Tref) == true)
                    diagnosedatenliste.get(pid).setRouteAusgewaehlt(ep_pid, routenName, "Unmöglich");
                else
                    diagnosedatenliste.get(pid).setRouteAusgewaehlt(ep_pid, routenName, "Nein");

            }
        }
        //------------------------------------------------------------------------
        return index;
    }


    /**
     * Decides whether a route may be selected given what the displays show now. For each dynamic
     * element every switching image of the start point is checked: if all displays under hand or
     * local control match the image and at least one such display exists, the image counts as
     * shown, and a shown image that sends the route's goal in another direction than the route
     * takes there forbids it. Displays in automatic mode take no part. Returns true when nothing
     * forbids it.
     */
    private boolean routenSchaltungZulaessig(Route route) {

        Vector<Route.RoutenElement> liste = new Vector<Route.RoutenElement>();
        HashMap<String, Entscheidungspunkt> dynEPs = new HashMap<String, Entscheidungspunkt>();

        // Alle Elemente, die Dynamik beinhalten
        liste = route.getRoutenElemente();
        boolean schaltbar = true;  // Default Umschalten erlaubt
        for (int i = 0; i < liste.size(); i++)
            if (liste.get(i).isEntscheidungspunktDynamisch()) {
                if (_debug == true) {
                    System.out.println("Routenauswahl-> Entscheidungspunkt mit Schaltung dynamisch: " + liste.get(i).getNbaRoutenStueck().getPid() + " Richtung: " + liste.get(i).getRichtung() + " Ziel: " + route.getZiel().getPid());
                }
                String routeZiel = route.getZiel().getPid();
                String richtungRoute = liste.get(i).getRichtung();
                boolean anzeigen_passen = true;

                // Prioritäten betrachten
                HashMap<String, EntscheidungspunktSchaltbild> entscheidungspunktSchaltbild =

                        route.getEntscheidungspunkt().getParameterSchaltbilder().getEntscheidungspunktSchaltbild();
                // The images are always those of the route's start point, whichever element is
                // checked; only the direction richtungRoute comes from the element. valid starts
                // true per dynamic element, and one forbidding image of any priority turns it
                // false and with it schaltbar for the whole route.
                boolean valid = true;
                for (String key_prio : entscheidungspunktSchaltbild.keySet()) {
                    HashMap<String, Anzeige> anzeigen = new HashMap<String, Anzeige>();
                    HashMap<String, String> eps = new HashMap<String, String>();

                    // EntscheidungspunktSchaltbild betrachten

                    HashMap<String, Anzeige> anzeige = entscheidungspunktSchaltbild.get(key_prio).getAnzeige().getAnzeige();
                    HashMap<String, String> zielmitFahrtrichtung = entscheidungspunktSchaltbild.get(key_prio).getZielmitFahrtrichtung().getZielmitFahrtrichtung();

                    if (_debug == true)
                        System.out.println("Routenauswahl-> EP: " + route.getEntscheidungspunkt().getPid() + " Prio: " + key_prio);

                    // Alle Ziele
                    if (_debug == true) {
                        for (String keyZ : zielmitFahrtrichtung.keySet()) {
                            System.out.println("Routenauswahl-> Ziel: " + keyZ + " Richtung: " + zielmitFahrtrichtung.get(keyZ));
                        }
                    }

                    // Alle Anzeigen betrachten
                    anzeigen_passen = true;
                    // Stays true while no display of the image is under hand or local control;
                    // such an image describes nothing currently shown and cannot forbid the route.
                    boolean ist_handbetrieb_lokaleSteuerung = true;
                    for (String key_anz : anzeige.keySet()) {
                        Anzeige anzeige_saeule = anzeige.get(key_anz);
                        AqAnzeige aqanzeige_ref = m_anzeige.get(key_anz);
                        Anzeige aqanzeige_hand = null;
                        // Hand data are reached through the display's cross-section control; a
                        // display whose cross-section has no control has no hand data and is
                        // checked for local control instead.
                        AnzeigeQuerschnittSteuerung anzeigeQuerschnittSteuerung = m_anzeigeQuerschnittSteuerung.get(aqanzeige_ref.getAqNbaPid());
                        if (anzeigeQuerschnittSteuerung != null)
                            aqanzeige_hand = anzeigeQuerschnittSteuerung.getAqHandAnzeigen(key_anz);
                        // Hand operation takes precedence over local control: a display with any
                        // hand content is compared with the hand command only.
                        if (pruefeAnzeigeHandbetrieb(key_anz, aqanzeige_hand) == true) {
                            // Vergleich ob Anzeigen passen
                            if (vergleicheAnzeigen(key_anz, anzeige_saeule, aqanzeige_hand) == false)
                                anzeigen_passen = false;
                            ist_handbetrieb_lokaleSteuerung = false;
                            if (_debug == true)
                                System.out.println("Routenauswahl-> Handbetrieb EP: " + route.getEntscheidungspunkt().getPid() + " AQ: " + aqanzeige_ref.getAqPid()
                                        + " Anzeige: " + key_anz + " Inhalt: " + aqanzeige_hand.getWechseltext() + " Knz_anzeige: " + anzeigen_passen);
                        } else {

                            // Anzeige lokale Steuerung
                            Anzeige anzeigen_ref_lokal = null;
                            boolean lokalGesteuert = false;
                            // Local controls are asked in list order and the first that reports
                            // content for this display is used; if none does, the display counts
                            // as automatic.
                            for (AnzeigeLokaleSteuerung lokaleSteuerung : m_anzeigenLokaleSteuerung) {
                                anzeigen_ref_lokal = lokaleSteuerung.getAnzeigenLokaleSteuerung(key_anz);
                                lokalGesteuert = pruefeAnzeigeLokaleSteuerung(key_anz, anzeigen_ref_lokal);
                                if (lokalGesteuert)
                                    break;
                            }
                            if (lokalGesteuert) {
                                // Hand ist aus und lokale Steuerung ist an --> mit Befehl vergleichen
                                if (vergleicheAnzeigen(key_anz, anzeige_saeule, anzeigen_ref_lokal) == false)
                                    anzeigen_passen = false;
                                ist_handbetrieb_lokaleSteuerung = false;
                                if (_debug == true)
                                    System.out.println("Routenauswahl-> lokale Steuerung EP: " + route.getEntscheidungspunkt().getPid() + " AQ: " + aqanzeige_ref.getAqPid()
                                            + " Anzeige: " + key_anz);
                            } else if (_debug == true)
                                System.out.println("Routenauswahl-> Automatikbetrieb EP: " + route.getEntscheidungspunkt().getPid() + " AQ: " + aqanzeige_ref.getAqPid()
                                        + " Anzeige: " + key_anz);
                        }
                    }

                    // Example: an image expects display A to show symbol x and display B symbol y.
                    // If A is under hand control showing x and B is automatic, the image counts as
                    // shown; if it assigns the route's goal direction r while the route takes s at
                    // this element, the route is not allowed.
                    if (anzeigen_passen == true && ist_handbetrieb_lokaleSteuerung == false) {
                        // vergleiche  Ziel mit der geschalteten Richtung

                        // Alle Ziele
                        HashMap<String, String> zielRichtung = new HashMap<String, String>();
                        zielRichtung = entscheidungspunktSchaltbild.get(key_prio).getZielmitFahrtrichtung().getZielmitFahrtrichtung();

                        for (String keyZ : zielRichtung.keySet()) {
                            if (_debug == true)
                                System.out.println("Routenauswahl-> Prio: " + key_prio + " Ziel: " + keyZ + " sollZiel: " + routeZiel + " Richtung: " + zielRichtung.get(keyZ) + " sollRichtung: " + richtungRoute + " zugelassen ");

                            // Goal pids and directions are compared ignoring case; entries for
                            // other goals do not matter.
                            if (routeZiel.equalsIgnoreCase(keyZ) == true && richtungRoute.equalsIgnoreCase(zielRichtung.get(keyZ)) == false) {
                                if (_debug == true)
                                    System.out.println("Routenauswahl-> Prio: " + key_prio + " Ziel: " + keyZ + " sollZiel: " + routeZiel + " Richtung: " + zielRichtung.get(keyZ) + " sollRichtung: " + richtungRoute + " nicht zugelassen ");
                                valid = false;  // Ist nicht erlaubt, da Routenziel gesperrt wird
                            }
                        }
                    } else if (_debug == true) {
                        System.out.println("Routenauswahl-> Prio: " + key_prio + " zugelassen da Hand. bzw lokale Schaltung keiner Route entspricht  ");
                    }
                }
                if (valid == true) {
                    if (_debug == true)
                        System.out.println("Routenauswahl-> EP: " + liste.get(i).getNbaRoutenStueck().getPid() + " Ziel: " + routeZiel + " Richtung: " + richtungRoute + " schaltbar ");
                } else {
                    schaltbar = false;
                    if (_debug == true)
                        System.out.println("Routenauswahl-> EP: " + liste.get(i).getNbaRoutenStueck().getPid() + " Ziel: " + routeZiel + " Richtung: " + richtungRoute + " nicht schaltbar ");

                }
            }
        // A route without dynamic elements, or whose start point has no images, is always allowed.
        return schaltbar;
    }

    /**
     * Treats a local command as active when it shows anything: a content other than "0" and
     * "WvzInhalt.Dunkel", a change-text reference other than "0", or a non-empty text definition
     * that is not just the one symbol checked below. A null command is inactive. Example: content
     * "0", change text "0" and only that symbol count as inactive.
     */
    private boolean pruefeAnzeigeLokaleSteuerung(String key_anz, Anzeige anzeige_saeule) {
        boolean ist;
        if (anzeige_saeule == null)
            return false;

        // Nur ein Zwischenraum-Zeichen enthalten
        boolean knz_leerzeichen = false;
        // A text of exactly this one symbol pid counts as showing nothing.
        if (anzeige_saeule.getDynamischerWechseltext().getTextdefinition().size() == 1)
            // Genau ein Zeichen enthalten

            if (anzeige_saeule.getDynamischerWechseltext().getTextdefinition().get(0).equalsIgnoreCase("zeichen.dWiSta.KölnPilot.Mittelschrift.Zwischenraum") == true)
                knz_leerzeichen = true;


        if ((anzeige_saeule.getAnzeigeinhalt().equalsIgnoreCase("0") == false
                && anzeige_saeule.getAnzeigeinhalt().equalsIgnoreCase("WvzInhalt.Dunkel") == false
        )
                ||
                anzeige_saeule.getWechseltext().equalsIgnoreCase("0") == false
                ||
                (anzeige_saeule.getDynamischerWechseltext().getTextdefinition().size() != 0
                        && knz_leerzeichen == false
                )
                ) {
            if (_debug == true)
                System.out.println("Routenauswahl-> Lokale Steuerung Anzeige: " + key_anz + " Inhalt: " + anzeige_saeule.getAnzeigeinhalt()
                        + " Wechseltext: " + anzeige_saeule.getWechseltext() + " Size: " + anzeige_saeule.getDynamischerWechseltext().getTextdefinition().size()
                );
            ist = true;
        } else
            ist = false;

        return ist;
    }

    /**
     * Compares an image's expected display with an actual command: no expected data means no
     * match; otherwise the contents must be equal ignoring case, and only then are the shown texts
     * compared by symbol names. The actual command must not be null.
     */
    @SuppressWarnings("unchecked")
    private boolean vergleicheAnzeigen(String key_anz, Anzeige anzeige_saeule, Anzeige aqanzeige_hand) {
        boolean anzeigen_passen = true;

        if (anzeige_saeule == null) {
            anzeigen_passen = false;
            if (_debug == true)
                System.out.println("Routenauswahl-> Anzeige: " + key_anz + " liegt keine Parametrierung vor ");
        } else {
            // Variante 1: über den Inhalt

            if (pruefeAnzeigeInhalt(key_anz, anzeige_saeule.getAnzeigeinhalt(), aqanzeige_hand.getAnzeigeinhalt()) == false) {
                anzeigen_passen = false;
                if (_debug == true)
                    System.out.println("Routenauswahl-> Anzeige: " + key_anz + " Anzeigeinhalt: " + aqanzeige_hand.getAnzeigeinhalt() + " ungleich ");
            }

            // Variante 2: über den Text
            else if (pruefeWechseltext(key_anz, anzeige_saeule, aqanzeige_hand) == false) {
                anzeigen_passen = false;
                if (_debug == true)
                    System.out.println("Routenauswahl-> Anzeige: " + key_anz + " Anzeigedefinition ungleich ");
            }
        }
        return anzeigen_passen;
    }

    /**
     * Reduces both sides to the names of the symbols they show and compares the strings exactly. A
     * change-text reference other than "0" is resolved through m_dynamischerWechselText; otherwise
     * the inline text definition is used. Example: a reference to a text with symbols s1, s2 named
     * "A" and "B" and an inline definition s1, s2 both give "AB" and match.
     */
    private boolean pruefeWechseltext(String key_anz, Anzeige anzeige_saeule, Anzeige aqanzeige_hand) {
        boolean anzeigen_passen;
        List<String> anzeige_befehlstext = new ArrayList<String>();
        List<String> anzeige_aktuell = new ArrayList<String>();
        if (anzeige_saeule.getWechseltext().equalsIgnoreCase("0") == false) {
            anzeige_befehlstext = getDynamischerWechseltext(anzeige_saeule.getWechseltext());
            if (_debug == true)
                System.out.println("Routenauswahl->Wechseltext: " + anzeige_saeule.getWechseltext());

        } else {
            anzeige_befehlstext = anzeige_saeule.getDynamischerWechseltext().getTextdefinition();
            if (_debug == true)
                System.out.println("Routenauswahl->Textdefinitionen: " + anzeige_befehlstext);
        }

        if (_debug == true) {
            for (int i = 0; i < anzeige_befehlstext.size(); i++)
                System.out.println("Routenauswahl-> Parameter Anzeige: " + key_anz + " Anzeigedefinition: " + anzeige_befehlstext.get(i));
        }

        if (aqanzeige_hand.getWechseltext().equalsIgnoreCase("0") == false) {
            anzeige_aktuell = getDynamischerWechseltext(aqanzeige_hand.getWechseltext());
        } else {
            anzeige_aktuell = aqanzeige_hand.getDynamischerWechseltext().getTextdefinition();
        }

        if (_debug == true) {
            for (int i = 0; i < anzeige_aktuell.size(); i++)
                System.out.println("Routenauswahl-> Befehl    Anzeige: " + key_anz + " Anzeigedefinition: " + anzeige_aktuell.get(i));
        }
        // Concatenation drops symbol boundaries, so names "AB" then "C" and "A" then "BC" compare
        // equal.
        String alt = getZeichen(anzeige_befehlstext);
        String aktuell = getZeichen(anzeige_aktuell);
        if (_debug == true)
            System.out.println("Routenauswahl-> Anzeige: " + key_anz + " Befehl: " + aktuell + " Parameter: " + alt);

        if (aktuell.equals(alt) == true)
            anzeigen_passen = true;
        else
            anzeigen_passen = false;
        return anzeigen_passen;
    }

    /**
     * Joins the names of the symbol pids in order; a pid missing from m_zeichen contributes the
     * text "null" under Java string concatenation, and an empty list gives an empty string.
     */
    private String getZeichen(List<String> anzeige_befehlstext) {
        String ret = "";

        for (int i = 0; i < anzeige_befehlstext.size(); i++)
            ret += m_zeichen.get(anzeige_befehlstext.get(i));
        return ret;
    }

    /**
     * The pid must belong to a change text loaded with configuration data in initialize; for any
     * other pid the map returns null and the call throws NullPointerException.
     */
    private List<String> getDynamischerWechseltext(String wechseltext) {
        return m_dynamischerWechselText.get(wechseltext).getTextdefinition();
    }

    /**
     * Case-insensitive equality of expected and actual display content, so "WvzInhalt.Dunkel"
     * equals "wvzinhalt.dunkel".
     */
    private boolean pruefeAnzeigeInhalt(String key_anz, String anzeige_parameter, String anzeige_aktuell) {

        boolean t = false;
        if (anzeige_parameter.equalsIgnoreCase(anzeige_aktuell) == true)
            t = true;
        return t;
    }

    /**
     * A display counts as under hand control when hand data exist and any of content, change text
     * or text definition is set; all three at their empty values ("0", "0", no symbols), or no
     * data at all, mean it is not.
     */
    private boolean pruefeAnzeigeHandbetrieb(String key_anz, Anzeige aqanzeige_hand) {
        boolean b_hand = false;
        // Liegen Parameter vor ?
        if (aqanzeige_hand != null)
            if (aqanzeige_hand.getAnzeigeinhalt().equalsIgnoreCase("0") == true
                    && aqanzeige_hand.getWechseltext().equalsIgnoreCase("0") == true
                    && aqanzeige_hand.getDynamischerWechseltext().getTextdefinition().size() == 0
                    ) {
                b_hand = false;

            } else {
                b_hand = true; // Es liegen Daten vor, Anzeigen sind nicht frei
            }
        return b_hand;
    }

    /**
     * Builds the route's travel-time prognosis for one cycle: one value per value in the first
     * piece's curve, at tRef, tRef + time_offset and so on. Stops at the first step
     * bestimmeReisezeitRoute cannot compute and returns false; also returns false when the route
     * has no pieces, its first piece no curve, or the curve no values. Example: 12 values and a
     * step of 300000 ms give prognoses up to tRef + 3300000 ms.
     */
    private boolean bestimmeReisezeitRoutePrognose(String key_Route, Route route, long tRef, long time_offset) {
        // Wurde Route bereits bearbeitet
        boolean bearbeitet = true;
        long time_akt = tRef;

        if (_debug == true) {
            System.out.println("");
            System.out.println("Routenauswahl-> " + key_Route + " EP:  " + route.getEntscheidungspunkt().getPid() + " Ziel: " + route.getZiel().getPid() + " Alternative: " + route.getAlternative());
        }

        // Erstes Routenelement bestimmen
        if (route.getNbaRoutenStueck(0) == null) {
            System.out.println("Routenauswahl-> " + key_Route + " keine Routenstücke");
            return false;
        }

        NbaRoutenStueck routenStueck;

        routenStueck = route.getNbaRoutenStueck(0);
        // Referenzierte Ganglinie Reisezeit
        GangLinie gl = routenStueck.getReisezeit();


        if (gl == null) {
            System.out.println("Routenauswahl-> " + key_Route + " Ganglinie nicht referenziert");
            return false;
        } else if (gl.getAnzahl() == 0) {
            System.out.println("Routenauswahl-> " + key_Route + " Ganglinie keine Werte Routenstück: " + routenStueck.getPid());
            return false;
        } else {

            // Only the value count of the first piece's curve sets the number of steps; every
            // piece's curve is read per step inside bestimmeReisezeitRoute.
            for (int n = 0; n < gl.getAnzahl(); n++) {
                // Alle Prognosezeitpunkte der Ganglinie durchgehen
                Date date = new Date();
                date.setTime(time_akt);
                // false here means a later point's routes are not selected yet; earlier steps stay
                // stored and are overwritten when the next pass recomputes them.
                bearbeitet = bestimmeReisezeitRoute(key_Route, route, time_akt, n);


                if (bearbeitet == true)    // Zeitpunkt ist berechnet
                {
                    if (_debug == true) {
                        System.out.println("Routenauswahl-> " + key_Route + " konnte zum Zeitpunkt: " + date.toLocaleString() + " berechnet werden");
                    }
                    time_akt = time_akt + time_offset;
                } else    // Routenberechnung für einen Prognosepunkt nicht möglich
                {
                    if (_debug == true)
                        System.out.println("Routenauswahl-> " + key_Route + " konnte zum Zeitpunkt: " + date.toLocaleString() + " nicht berechnet werden");
                    bearbeitet = false;
                    break;  // Gehe aus For Schleife
                }
            }
        }
        return bearbeitet;

    }

    /**
     * Computes the route's travel time when departing at time by walking its elements in order:
     * each piece's curve is read at the moment the route reaches that piece and the values are
     * summed in seconds. On the way it checks later dynamic points for blocking by the routes
     * active there. Stores the time, the block flag and the computed marker on the route and
     * returns true, or returns false without storing a prognosis when a later point's routes are
     * not yet selected.
     */
    private boolean bestimmeReisezeitRoute(String key_Route, Route route, long time, int zeilennummer) {
        // Berechnet die Reisezeit einer Route für einen Zeitpunkt und speichert sie als Prognose der Route

        long reisezeit = 0;
        long gueltigeWerte = 0;
        boolean gesperrt = false;

        if (_debug == true) {
            Date date = new Date();
            date.setTime(time);
            System.out.println("Routenauswahl-> T0: " + date.toLocaleString());
        }

        // Schleife über alle Routenstücke
        for (int n = 0; n < route.getRoutenElemente().size(); n++) {
            NbaRoutenStueck routenStueck;
            routenStueck = route.getNbaRoutenStueck(n);

            GangLinie gl = routenStueck.getReisezeit();

            // Example: departure at 0 ms, first piece 120 s and second 90 s; the second curve is
            // read at 120000 ms and the third at 210000 ms.
            long t = time + 1000 * reisezeit;   // Referenzzeit wächst mit der bisherigen Reisezeit der Route

            if (_debug == true) {
                Date date = new Date();
                date.setTime(t);
                System.out.println("Routenauswahl-> RouteStück(" + n + ") : " + routenStueck.getPid() + " Time: "
                        + date.toLocaleString() + " Reisezeit: " + reisezeit + " Size: " + route.getRoutenElemente().size());
            }


            if (_debug == true) {
                if (route.isEntscheidungspunktDynamisch(n) == true) {
                    System.out.println("Routenauswahl-> Route[" + n + "]: " + route.getEntscheidungspunkt().getPid() + " Routenstück: "
                            + route.getNbaRoutenStueck(n).getPid() + " EP: "
                            + route.getEntscheidungspunkte(n).getPid());

                    System.out.println("Routenauswahl-> Route[" + n + "]  Richtung: " + route.getRichtung(n) + " dynamisch");
                } else {

                    System.out.println("Routenauswahl-> Route[" + n + "]: " + route.getEntscheidungspunkt().getPid() + " Routenstück: "
                            + route.getNbaRoutenStueck(n).getPid() + " EP: "
                            + route.getEntscheidungspunkte(n).getPid());

                    System.out.println("Routenauswahl-> Route[" + n + "]  Richtung: " + route.getRichtung(n) + " statisch");

                }
            }

            // Element 0 is the route's own start point, whose direction is what the route stands
            // for, so it is never checked for blocking.
            if (n != 0) // Nicht für das erste Routenstück
                if (route.isEntscheidungspunktDynamisch(n)) //Dynamischer Bereich
                {
                    // The routes that belong to the decision point of element n and to this goal
                    // are found by their start decision point and their goal.
                    for (String key : m_routen.keySet())   // Durchsuche alle Routen
                    {
                        // Routen des Entscheidungspunktes zu diesem Ziel
                        if (m_routen.get(key).getEntscheidungspunkt().getPid().equals(route.getEntscheidungspunkte(n).getPid()) && m_routen.get(key).getZiel().getPid().equals(route.getZiel().getPid())) {

                            // If any route of that point for this goal has not been selected yet
                            // in this cycle, the whole step is abandoned; run's next pass tries
                            // again after that point has been decided.
                            if (m_routen.get(key).getRouteBerechnet() == false)   // Routen müssen berechnet sein
                            {
                                if (_debug == true)
                                    System.out.println("Routenauswahl-> für Route: " + route.getPid() + " muss abhängige Route: " + key + " erst berechnet werden T: " + t / 1000);

                                return false;     // weil Route: key erst noch berechnet werden muss
                            } else if (m_routen.get(key).getRoutePrognoseAktiv(t)) {
                                if (_debug == true) {
                                    System.out.println("Routenauswahl-> zu berechnende Route: " + key_Route + " Richtung: " + route.getRichtung(n) + " dynamisch");
                                    System.out.println("Routenauswahl-> Route: " + key + " ist aktiv Richtung: " + m_routen.get(key).getRichtung(0) + " I: " + n);
                                }

                                // The route is blocked at this step when the route active at that
                                // point at time t leads in another direction than this route takes
                                // there, unless that active route uses the point's normal
                                // direction for the goal. Example: this route goes right at P and
                                // P's active route goes left; if left is P's normal direction
                                // nothing is blocked, otherwise gesperrt is set.
                                if (route.getRichtung(n).equalsIgnoreCase(m_routen.get(key).getRichtung(0)) == false)  // Fahrtrichtung hat dynamische Sperre durch Route
                                {
                                    // Wenn Normalfahrtrichtung aktiv, wird nicht gesperrt
                                    String fr = m_routen.get(key).getEntscheidungspunkt().getParameterNormalFahrtRichtungen().getFahrtrichtung(route.getZiel().getPid());
                                    if (m_routen.get(key).getRichtung(0).equalsIgnoreCase(fr) == true) {
                                        continue;  // Weiter mit nächster Route
                                    } else {
                                        if (_debug == true)
                                            System.out.println("Routenauswahl-> Route: " + key_Route + " gesperrt ZV: " + zeilennummer + " EP: " + m_routen.get(key).getEntscheidungspunkt().getPid() + " Richtung: " + m_routen.get(key).getRichtung(0));

                                        gesperrt = true;
                                    }
                                }
                            }
                        }
                    }
                }


            // Chooses how the curve is read for this element: the first algorithm by default,
            // while a point with algorithm parameters may name "Algorithmus2" for this direction,
            // looked up separately for active and inactive routes, which switches getNaechsterWert
            // to its other mode.
            boolean algorithmus1 = true;
            if (m_entscheidungspunkte.get(route.getEntscheidungspunkte(n).getPid()).getParameterAlgorithmen() != null) {
                ParameterAlgorithmusFahrtrichtung pf = null;
                ParameterEntscheidungspunktReisezeitAlgorithmus parAlgo = m_entscheidungspunkte.get(route.getEntscheidungspunkte(n).getPid()).getParameterAlgorithmen();
                pf = parAlgo.new ParameterAlgorithmusFahrtrichtung();
                String algorithmus;
                // The active flag here is the one left by the previous selection, since run does
                // not reset it.
                if (route.getRouteAktiv() == true)
                    algorithmus = pf.getAlgorithmusFahrtrichtung(route.getRichtung(n), true);
                else
                    algorithmus = pf.getAlgorithmusFahrtrichtung(route.getRichtung(n), false);

                if (algorithmus.equalsIgnoreCase("Algorithmus2") == true)
                    algorithmus1 = false;

            }

            if (_debug == true)
                System.out.println("Routenauswahl-> Route: " + key_Route + " Entscheidungspunkt: " + route.getEntscheidungspunkte(n).getPid() + " Fahrtichtung Routenelement: " + route.getRichtung(n) + " Alorithmus 1 " + algorithmus1);

            if (gl != null) {
                // A piece without a curve or without a value at t adds nothing and does not count
                // as valid, so the fallback below applies.
                GanglinienPunkt gp = gl.getNaechsterWert(t, algorithmus1);
                if (gp != null) {

                    // Only step 0 writes the element's current value, which the diagnosis rows in
                    // bestimmeEntscheidungspunkt read.
                    if (zeilennummer == 0)   // Nur für die erste Zeile
                    {
                        // Speichere Anfangswerte im RoutenElement
                        route.getRoutenElemente().get(n).setAktuelleReisezeit(gp);
                    }
                    gueltigeWerte++;

                    if (_debug == true) {
                        System.out.println("Routenauswahl-> Time: " + t + " Zeitpunkt: " + gp.getZeitpunktAlsText() + " T: " + gp.getZeitpunkt().getTime() + " Wert: " + gp.getWert());
                    }

                    reisezeit += gp.getWert();
                    if (_debug == true)
                        System.out.println("Routenauswahl-> Routenstück: " + routenStueck.getPid() + " Reisezeit Routenstück: " + gp.getWert() + " Reisezeit Route: " + reisezeit);

                }
            }

        }
        if (_debug == true)
            System.out.println("Routenauswahl-> Ermittelbar: " + gueltigeWerte + " Anzahl Routen: " + route.getRoutenElemente().size() + " Reisezeit: " + reisezeit);


        // Missing data make the route as slow as the prognosis horizon: either nothing was summed,
        // or fewer elements than the route has gave a value. Example: three elements of which two
        // give 100 and 200 yield the horizon instead of 300.
        if (reisezeit == 0) {
            reisezeit = m_paraSteuerlogikNetzweit.getPrognoseHorizont(); // Reisezeit auf Prognosehorizont setzen
        }

        if (gueltigeWerte != route.getRoutenElemente().size()) {
            reisezeit = m_paraSteuerlogikNetzweit.getPrognoseHorizont(); // Reisezeit auf Prognosehorizont setzen
        }
        if (_debug == true)
            System.out.println("Routenauswahl-> Route: " + key_Route + " Zeitpunkt: " + time + " Reisezeit Route: " + reisezeit + " gesperrt: " + gesperrt);

        // Prognosen in der Route schreiben für spätere Anfragen

        route.setReisezeitPrognoseBerechnet(true);
        // Stored under the step time so that bestimmeEntscheidungspunktPrognose and run find it
        // with the same key; a blocked route still gets a time but is never chosen.
        route.setReisezeitPrognose(time, reisezeit);
        route.setRouteGesperrt(time, gesperrt);

        // Returns true even for a blocked route; only a dependency on an unselected point returns
        // false.
        return true;   // Erfolgreich berechnet
    }


    /**
     * Returns a constant moment for test operation, built with the deprecated Date setters in the
     * JVM's default time zone from the current date with day, month, time and year replaced. The
     * milliseconds still come from the current time, so they are cut off before returning.
     */
    private long setTestzeit() {
        Date date = new Date();

        date.setDate(21);
        date.setMonth(9);
        date.setHours(10);
        date.setMinutes(0);
        date.setSeconds(0);
        date.setYear(108);
        // Sekunden ohne Millisekunden
        return (date.getTime() / 1000) * 1000;
    }


    // Alle Routen werden aufgebaut
    private void nachfolgerSuchen(Route route, Ziel zielObjekt, NbaRoutenStueck nbaRoutenStueck, Vector<NbaRoutenStueck> routenStueckeVorZiel) {

        // Main trace: follows the first sorted direction at each point until a piece that ends at
        // the goal node is reached, which marks the route as complete. A piece without a linked
        // point ends the trace without that mark. Branches for variants are recorded while the
        // recursion unwinds.
        if (routenStueckeVorZiel.contains(nbaRoutenStueck)) {
            route.setZielErreicht(true);
            return;
        }
        // The point at the end of this piece, linked by
        // nbaRoutenStueckeMitEntscheidungspunktenVerbinden.
        Entscheidungspunkt entscheidungspunkt = nbaRoutenStueck.getEntscheidungspunkt();

        if (entscheidungspunkt == null) {
            if (_debug) {
                System.out.println("RoutenStückeVorZiel " + routenStueckeVorZiel);
                System.out.println("Ziel " + zielObjekt.getPid() + " Start " + route.getEntscheidungspunkt().getPid());
                System.out.println("RS " + nbaRoutenStueck.getPid() + " hat keinen Entscheidungspunkt !");
            }
            return;
        }
        // Bestimme Nachfolger der Routenstücke

        Set<String> keysFahrtRichtungenStatisch = null;
        // Directions are the union of the point's static and dynamic ones for this goal, sorted
        // with a TreeSet so traces repeat exactly; a point with neither for this goal gives no
        // direction and the trace ends without reaching the goal.
        if (entscheidungspunkt.getStatischeFahrtRichtungen().get(zielObjekt.getPid()) != null)   // Statischer Entscheidungspunkt vorhanden
        {
            keysFahrtRichtungenStatisch = ((HashMap<String, ?>) entscheidungspunkt.getStatischeFahrtRichtungen().get(zielObjekt.getPid())).keySet();
        }
        Set<String> keysFahrtRichtungenDynamisch = null;
        if (entscheidungspunkt.getDynamischeFahrtRichtungen().get(zielObjekt.getPid()) != null)   // Dynamischer Entscheidungspunkt vorhanden
        {
            keysFahrtRichtungenDynamisch = ((HashMap<String, ?>) entscheidungspunkt.getDynamischeFahrtRichtungen().get(zielObjekt.getPid())).keySet();
        }

        HashMap<String, String> fahrtrichtungen = new HashMap<String, String>();
        if (keysFahrtRichtungenStatisch != null)
            for (Iterator<String> it_fahrrIchtungenStatisch = keysFahrtRichtungenStatisch.iterator(); it_fahrrIchtungenStatisch.hasNext(); ) {
                Object key_fahrtrichtung = it_fahrrIchtungenStatisch.next();
                fahrtrichtungen.put((String) key_fahrtrichtung, null);
            }
        if (keysFahrtRichtungenDynamisch != null)
            for (Iterator<String> it_fahrrIchtungenDynamisch = keysFahrtRichtungenDynamisch.iterator(); it_fahrrIchtungenDynamisch.hasNext(); ) {
                Object key_fahrtrichtung = it_fahrrIchtungenDynamisch.next();
                fahrtrichtungen.put((String) key_fahrtrichtung, null);
            }

        Set<String> fahr = new TreeSet<String>(fahrtrichtungen.keySet());

        Iterator<String> it_result = fahr.iterator();
        // Only the first sorted direction is followed at each point. After the recursive call, a
        // point with another direction records itself and its next direction, unless a deeper
        // point has already recorded one. Because the call returns from the deepest point upward,
        // the deepest point wins.
        if (it_result.hasNext()) {
            String fahrtrichtung = it_result.next();
            // The follower piece comes from the point's direction map and is appended with its
            // point and direction before recursing, so elements end up in travel order.
            NbaRoutenStueck nbaRoutenStueckFolger = entscheidungspunkt.getNbaRoutenStueckFahrtRichtungen().get(fahrtrichtung);
            boolean druck = false;
            if (fahr.size() > 1)
                druck = true;
            route.addRoutenElement(entscheidungspunkt, fahrtrichtung, nbaRoutenStueckFolger, druck);
            nachfolgerSuchen(route, zielObjekt, nbaRoutenStueckFolger, routenStueckeVorZiel);
            if (it_result.hasNext() && m_entscheidungspunktDynamikTmp == null) {
                m_entscheidungspunktDynamikTmp = entscheidungspunkt;
                m_fahrtRichtungDynamikTmp = it_result.next();
            }
        }
    }

    /**
     * Variant trace: before the forced point the direction of the previous trace is taken, at the
     * forced point only the forced direction is followed, and after it the first direction is
     * taken. A null forced point means it has already been passed.
     */
    private void nachfolgerSuchen(Route route, Ziel zielObjekt, NbaRoutenStueck nbaRoutenStueck, Vector<NbaRoutenStueck> routenStueckeVorZiel,
                                  Entscheidungspunkt entscheidungspunktDynamich, String FahrtrichtungDynamisch) {
        // Variante finden

        if (routenStueckeVorZiel.contains(nbaRoutenStueck) == false) {
            // Bestimme Nachfolger der Routenstücke
            Entscheidungspunkt entscheidungspunkt = nbaRoutenStueck.getEntscheidungspunkt();

            // A piece without a linked point ends this trace without marking the goal as reached.
            if (entscheidungspunkt == null) {
                if (_debug) {
                    System.out.println("RoutenStückeVorZiel " + routenStueckeVorZiel);
                    System.out.println("Ziel " + zielObjekt.getPid() + " Start " + route.getEntscheidungspunkt().getPid());
                    System.out.println("RS " + nbaRoutenStueck.getPid() + " hat keinen Entscheidungspunkt !");
                }
                return;
            }

            Set<String> keysFahrtRichtungenStatisch = null;
            if (entscheidungspunkt.getStatischeFahrtRichtungen().get(zielObjekt.getPid()) != null)   // statischer Entscheidungspunkt vorhanden
            {
                keysFahrtRichtungenStatisch = ((HashMap<String, ?>) entscheidungspunkt.getStatischeFahrtRichtungen().get(zielObjekt.getPid())).keySet();
            }
            Set<String> keysFahrtRichtungenDynamisch = null;
            if (entscheidungspunkt.getDynamischeFahrtRichtungen().get(zielObjekt.getPid()) != null)   // Dynamischer Entscheidungspunkt vorhanden
            {
                keysFahrtRichtungenDynamisch = ((HashMap<String, ?>) entscheidungspunkt.getDynamischeFahrtRichtungen().get(zielObjekt.getPid())).keySet();
            }

            HashMap<String, String> fahrtrichtungen = new HashMap<String, String>();
            if (keysFahrtRichtungenStatisch != null)
                for (Iterator<String> it_fahrrIchtungenStatisch = keysFahrtRichtungenStatisch.iterator(); it_fahrrIchtungenStatisch.hasNext(); ) {
                    Object key_fahrtrichtung = it_fahrrIchtungenStatisch.next();
                    fahrtrichtungen.put((String) key_fahrtrichtung, null);
                }
            if (keysFahrtRichtungenDynamisch != null)
                for (Iterator<String> it_fahrrIchtungenDynamisch = keysFahrtRichtungenDynamisch.iterator(); it_fahrrIchtungenDynamisch.hasNext(); ) {
                    Object key_fahrtrichtung = it_fahrrIchtungenDynamisch.next();
                    fahrtrichtungen.put((String) key_fahrtrichtung, null);
                }

            Set<String> fahr = new TreeSet<String>(fahrtrichtungen.keySet());
            Iterator<String> it_result = fahr.iterator();
            // Reaching the forced point clears the recorded branch, so a branch is recorded only
            // after the forced direction has been traced. The deepest untried branch is recorded.
            boolean erzwungen = entscheidungspunktDynamich != null && entscheidungspunktDynamich.equals(entscheidungspunkt);
            // vorgabe limits the point to one direction: the forced one at the forced point, the
            // direction of the previous trace before it (none if this point was not recorded), and
            // no limit after it, where the first direction is taken.
            String vorgabe = null;
            if (erzwungen) {
                vorgabe = FahrtrichtungDynamisch;
                m_entscheidungspunktDynamikTmp = null;
                m_fahrtRichtungDynamikTmp = null;
            } else if (entscheidungspunktDynamich != null)
                vorgabe = m_erzwungeneFahrtRichtungen.get(entscheidungspunkt);
            // The loop follows at most one direction: it skips to the wanted one, traces it and
            // returns. If the wanted direction is not offered here, nothing is appended and the
            // trace ends without reaching the goal.
            while (it_result.hasNext()) {
                String fahrtrichtung = it_result.next();

                if (vorgabe != null && !vorgabe.equals(fahrtrichtung)) {
                    continue;
                }
                // Records the direction taken, so the next variant replays it up to its own forced
                // point.
                m_erzwungeneFahrtRichtungen.put(entscheidungspunkt, fahrtrichtung);
                NbaRoutenStueck nbaRoutenStueckFolger = entscheidungspunkt.getNbaRoutenStueckFahrtRichtungen().get(fahrtrichtung);
                boolean druck = false;
                if (fahr.size() > 1)
                    druck = true;
                route.addRoutenElement(entscheidungspunkt, fahrtrichtung, nbaRoutenStueckFolger, druck);
                // Passing null once the forced point is reached switches deeper points to their
                // first direction.
                nachfolgerSuchen(route, zielObjekt, nbaRoutenStueckFolger, routenStueckeVorZiel, erzwungen ? null : entscheidungspunktDynamich, FahrtrichtungDynamisch);

                if (it_result.hasNext() && m_entscheidungspunktDynamikTmp == null) {
                    m_entscheidungspunktDynamikTmp = entscheidungspunkt;
                    m_fahrtRichtungDynamikTmp = it_result.next();
                }
                return;

            }
        } else {
            // The piece ends at the goal's node, so the route is complete.
            route.setZielErreicht(true);    // Ziel wurde erreicht, da Routenstück zu Ziel bestimmt wurde
            return;  // Ende
        }
    }


    /**
     * Branch to force in the variant being built, as point and direction; initialize copies the
     * Tmp fields into these after each trace and loops while the point is not null.
     */
    Entscheidungspunkt m_entscheidungspunktDynamik = null;
    String m_fahrtRichtungDynamik = null;
    /**
     * Branch recorded by the current trace while unwinding; nachfolgerSuchen writes it only while
     * it is still null, so the deepest untried branch wins.
     */
    Entscheidungspunkt m_entscheidungspunktDynamikTmp = null;
    String m_fahrtRichtungDynamikTmp = null;
    /**
     * Direction taken at each point by the previous variant trace; cleared per start direction in
     * initialize and filled only by the variant trace, so the first variant finds no entries and
     * takes the first direction before its forced point.
     */
    private HashMap<Entscheidungspunkt, String> m_erzwungeneFahrtRichtungen = new HashMap<Entscheidungspunkt, String>();

    /**
     * For each point, maps every direction to the NbaRoutenStueck whose system object is the one
     * configured for it, by linear search over all pieces. Directions whose object is null or
     * matches no loaded piece get no entry, which ends start-up in initialize if such a direction
     * is a start direction.
     */
    private void nbaRoutenStueckeFuerFahrtRichtungenEntscheidungspunktBestimmen() {
        Set<String> keys = new TreeSet<String>(m_entscheidungspunkte.keySet());

        for (Iterator<String> it = keys.iterator(); it.hasNext(); ) {
            Object key = it.next();
            Entscheidungspunkt entscheidungspunkt = m_entscheidungspunkte.get(key);

            Object keysRS[] = entscheidungspunkt.getNbaRoutenStueckObjektFahrtRichtungen().keySet().toArray();
            for (int z = 0; z < keysRS.length; z++) {
                String fahrtrichtung = (String) keysRS[z];
                SystemObject sys = entscheidungspunkt.getNbaRoutenStueckObjektFahrtRichtungen().get(fahrtrichtung);
                // Suche NbaRoutenStück des Systemobjektes
                if (sys == null)
                    continue;
                Object keysRS_result[] = m_nbaRoutenStuecke.keySet().toArray();
                for (int n = 0; n < keysRS_result.length; n++) {
                    NbaRoutenStueck nbaRoutenStueck = m_nbaRoutenStuecke.get(keysRS_result[n]);
                    if (nbaRoutenStueck.getObjekt().equals(sys)) {
                        entscheidungspunkt.getNbaRoutenStueckFahrtRichtungen().put(fahrtrichtung, nbaRoutenStueck);

                        if (_debug == true)
                            System.out.println("Entscheidungspunkt " + entscheidungspunkt.getPid() + " Richtung " + fahrtrichtung + " NbaRoutenStück " + nbaRoutenStueck.getPid());
                        break;
                    }
                }
            }

        }
    }


    /**
     * Links each point to the first piece, in HashMap order of m_nbaRoutenStuecke, whose last
     * outer road segment equals the point's outer segment, and links back. Points without such a
     * piece stay unlinked; a piece matching several points keeps the link to the last of them in
     * sorted pid order.
     */
    private void nbaRoutenStueckeMitEntscheidungspunktenVerbinden() {
        Set<String> keys = new TreeSet<String>(m_entscheidungspunkte.keySet());


        for (Iterator<String> it = keys.iterator(); it.hasNext(); ) {
            Object key = it.next();
            Entscheidungspunkt entscheidungspunkt = m_entscheidungspunkte.get(key);

            SystemObject obj = entscheidungspunkt.getAesseresStrassenSegment();
            Object keys_result[] = m_nbaRoutenStuecke.keySet().toArray();
            for (int i = 0; i < keys_result.length; i++) {
                NbaRoutenStueck nbaRoutenStueck = m_nbaRoutenStuecke.get(keys_result[i]);
                if (nbaRoutenStueck.getRoutenStueck().getLetztesAeussereStrassenSegment().equals(obj)) {
                    entscheidungspunkt.setNbaRoutenStueck(nbaRoutenStueck);     // Setze Routenstück an diesem EP
                    nbaRoutenStueck.setEntscheidungspunkt(entscheidungspunkt);   // Setze EP am Routenstück
                    break;
                }
            }
        }
    }


    /**
     * Returns a new list with all elements of the named type, or an empty list when the data model
     * has no such type. Both branches of the cast yield a SystemObjectType, and getElements is
     * called on it the same way.
     */
    private List<SystemObject> bestimmeObjekte(String type) {
        List<SystemObject> result = new ArrayList<SystemObject>();
        SystemObject obj = null;
        SystemObjectType typ;

        typ = m_connection.getDataModel().getType(type);

        if (typ == null)
            // Liste ist leer
            return result;

        SystemObjectType objektTyp;
        if (typ.isConfigurating()) {
            objektTyp = (ConfigurationObjectType) typ;
        } else   // alternativ auf dynamische Objekttypen zurückgreifen
            objektTyp = (DynamicObjectType) typ;

        List<SystemObject> params = objektTyp.getElements();

        for (SystemObject sys : params) {
            result.add(sys);
        }
        return result;
    }

}
