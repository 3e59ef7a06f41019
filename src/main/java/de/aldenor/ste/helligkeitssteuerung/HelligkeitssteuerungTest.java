package de.aldenor.ste.helligkeitssteuerung;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientDavParameters;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.helligkeitssteuerung.lib.AnzeigeQuerschnittEigenschaftSollEmpfang;
import de.aldenor.ste.helligkeitssteuerung.lib.DefinitionenGlobal;
import de.aldenor.ste.helligkeitssteuerung.lib.HelligkeitProzentErgebnisEmpfang;
import de.aldenor.ste.helligkeitssteuerung.lib.HelligkeitSteuerungErgebnisEmpfang;
import de.aldenor.ste.helligkeitssteuerung.lib.INeueDatenListener;
import de.aldenor.ste.helligkeitssteuerung.lib.SenderOhneStatusRueckmeldung;
import de.aldenor.ste.helligkeitssteuerung.lib.SimpleSenderMitWartenAufParametrierung;
import de.aldenor.ste.helligkeitssteuerung.lib.TestTools;
import de.aldenor.sys.funclib.application.StandardApplicationRunner;
import de.aldenor.sys.funclib.debug.Debug;
import de.aldenor.sys.funclib.losb.exceptions.SenderException;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Testet die Funktionalität der Helligkeitssteuerungs-Applikation.
 */
public class HelligkeitssteuerungTest implements INeueDatenListener {

    /**
     * Every field is static, so the connection, the receivers, the last received records and the
     * received flags outlive a test method and carry over into the next one. JUnit does not fix
     * the order of test methods, which is why each method starts with prueffall_12_1_Vorbereitung
     * and its own parametrization instead of relying on a method that ran before it.
     */
    private static ClientDavInterface m_connection = null;
    private static DataModel m_dataModel;
    private static String m_pidAnlage;
    private static SystemObject m_anlage;

    private static Object m_objekt; // Monitor, wird bei jedem empfangenen Datensatz benachrichtigt
    private static Object m_objekt2; // Monitor, wird bei Empfang von AnzeigeQuerschnittEigenschaftSoll benachrichtigt

    // Monitor, wird bei Empfang von HelligkeitSteuerungErgebnis benachrichtigt
    private static Object m_objekt3;

    // Messquerschnitt
    private static String m_pidMessQuerschnitt; // mq.MQ.B27.4202.HFB.N
    /**
     * Last record of each kind that neueDaten stored. Each one is overwritten when a new record
     * arrives and is never cleared. If a step receives nothing new, the bestimme methods read the
     * record left by an earlier step or test method.
     */
    private static ResultData m_datensatzHelligkeitProzentErgebnis = null;
    private static ResultData m_datensatzAnzeigenQuerschnittEigenschaftSoll = null;
    private static ResultData m_datensatzHelligkeitSteuerungErgebnis = null;
    private static Helligkeitssteuerung m_alg; // Steuerungsapplikation

    private static List<SystemObject> m_messquerschnitte = new ArrayList<SystemObject>();

    private static String m_pidUmfelddatenMessStelle;
    private static SystemObject m_umfeldDatenMessStelle;

    /**
     * These flags are set by neueDaten and reset only at the start of some test steps.
     * m_datenErhalten becomes true for a record of any attribute group, not only for
     * HelligkeitProzentErgebnis.
     */
    private static boolean m_datenErhalten = false;
    private static boolean m_datenAnzeigeQuerschnittEigenschaftSollErhalten = false;
    private static boolean m_datenHelligkeitSteuerungErgebnisErhalten = false;

    private static String m_pidUmfeldDatenSensor; // UFDS.HS.B27.4105.S.HK
    private static SystemObject m_umfeldDatenSensor;
    private static String m_pidAnzeigeQuerschnittSba; // bw.uz.B27.streckenBeeinflussungsAnlage.testSBAAQ16S
    private static SystemObject m_anzeigeQuerschnittSba;
    private static String m_pidAnzeigeQuerschnitt; // bw.uz.B27.streckenBeeinflussungsAnlage.testAQ16S
    private static SystemObject m_anzeigeQuerschnitt;
    private static HelligkeitProzentErgebnisEmpfang m_hpee;
    private static HelligkeitSteuerungErgebnisEmpfang m_hsee;
    private static AnzeigeQuerschnittEigenschaftSollEmpfang m_aqese;

    /**
     * Liste möglicher Prüffälle für die anwendungsfallbasierten Tests.
     */
    public static enum Prueffall {
        /**
         * Interner Testfall 12.1. Es werden die Helligkeitsstufen ausgelesen:
         */
        PRF1,
        /**
         * Interner Testfall 12.1.1. Es wird eine gültige Helligkeit, entsprechend Anwendungsfall 12.4.1 der Impelementierungsspezifikation erzeugt.
         */
        PRF2,
        /**
         * Interner Testfall 12.2.1. Die UZ-Anzeigesteuerung erhält den Befehl einen bestimmten Wert als Helligkeit einzustellen. Der Helligkeitswert entspricht
         * einem voreingestellten Wert der Helligkeitsstufen.
         */
        PRF3,
        /**
         * Interner Testfall 12.2.2. Die UZ-Anzeigesteuerung erhält den Befehl einen bestimmten Wert als Helligkeit einzustellen. Der Helligkeitswert entspricht
         * keinem voreingestellten Wert der Helligkeitsstufen.
         */
        PRF4,
        /**
         * Interner Testfall 12.3.1. Es wird ein Helligkeit gesendet, die dem aktuell eingesteller Prozentwert der Anzeige entspricht. Die UZ-Anzeigesteuerung
         * erhält den Befehl einen bestimmten Wert als Helligkeit einzustellen.
         */
        PRF5,
        /**
         * Interner Testfall 12.3.1b. Es wird ein Helligkeit gesendet, die von dem aktuell eingesteller Prozentwert der Anzeige abweicht. Es wird in diesem Fall
         * nicht berücksichtigt, dass das Attribut an der Anzeige gleich dem durch den UZ-Anzeigesteuerung eingstellten Wert ist.
         */
        PRF6,
        /**
         * Interner Testfall 12.6. 1. Es wird überprüft, ob sich die Helligkeit weicherzeichnet, wenn innerhalb der Summierungszeit eine sensinvollere Helligkeit
         * auftritt. Beim ersten gemessenen Wert wird die maximale Helligkeit gemessen, beim 2. Wert gilt Tag; danach wird die nächste Messung durchgeführt und die
         * Steuerung mit dem letzten Zwischenschritt überschrieben.
         */
        PRF7,
        /**
         * Interner Testfall 12.7. 1. Eine gewisse Zeit nach Inbetriebnahme wird eine Sensorstörung gemeldet. Es wird geprüft it der erste Prozentwert ermittelt
         * wird, obwohl eine Sonsorstörung vorliegt
         */
        PRF8,
        /**
         * Interner Testfall 12.7. 2. Eine gewisse Zeit nach Inbetriebnahme bis zur Ablauf der Sensorstörzeit wird eine Sensorstörung gemeldet. Es wird geprüft ob
         * der erste Prozentwert ermittelt wird, obwohl eine Sonsorstörung vorliegt
         */
        PRF9,
        /**
         * Interner Testfall 12.8. 1. Es wird ein Helligkeitssensorfehler simuliert. Es wird geprüft ob im Fehlerfall der eingestellte
         * Modus (UZ-Betrieb) außer Kraft gesetzt wird.
         */
        PRF10,
        /**
         * Interner Testfall 12.8. 2. Es wird ein Helligkeitssensorfehler simuliert(kein Sensor zugewisen). Es wird geprüft ob im Fehlerfall der eingestellte
         * Modus (Handschaltung Automatik) außer Kraft gesetzt wird.
         */
        PRF11,
        /**
         * Interner Testfall 12.1. 2.
         */
        PRF12,
        /**
         * Interner Testfall 12.1. 3.
         */
        PRF13,
        /**
         * Interner Testfall 12.1. 4.
         */
        PRF14,
        /**
         * Interner Testfall Überwachungsmodus
         */
        PRF15
    };

    /**
     * Einmalige Vorbereitung des Tests: Erzeugen einer Steuerung und Einloggen am Datenverteiler.
     *
     * @throws Exception
     *             Irgendeine Exception.
     */
    @BeforeClass
    public static void setUpBeforeClass() throws Exception {
        m_pidMessQuerschnitt = "mq.MQ.B27.4202.HFB.N";
        m_pidUmfelddatenMessStelle = "bw.uz.B27.streckenBeeinflussungsAnlage.umfeldDatenMessstelle.testUdms.1";
        // Sensor im Übertragungsweg / ParameterNachtTag
        m_pidUmfeldDatenSensor = "UFDS.HS.B27.4105.S.HK";
        // pid Anzeige SBA
        m_pidAnzeigeQuerschnittSba = "bw.uz.B27.streckenBeeinflussungsAnlage.testSBAAQ16S";
        // pid Anzeige
        m_pidAnzeigeQuerschnitt = "bw.uz.B27.streckenBeeinflussungsAnlage.testAQ16S";

        m_pidAnlage = "bw.uz.B27.streckenBeeinflussungsAnlage.testSBA1";

        Debug.setLoggerLevel("DEFAULT", Debug.OFF);
        Debug.setHandlerLevel("StdErr", Debug.OFF);

        final ClientDavParameters parameters = new ClientDavParameters();
        parameters.setDavCommunicationAddress(DefinitionenGlobal.getDavCommunicationAddress());
        parameters.setDavCommunicationSubAddress(DefinitionenGlobal.getDavCommunicationSubAddress());
        parameters.setUserName(DefinitionenGlobal.getUserName());
        parameters.setUserPassword(DefinitionenGlobal.getUserPassword());
        m_connection = new ClientDavConnection(parameters);
        m_connection.connect();
        m_connection.login();
        m_dataModel = m_connection.getDataModel();
        m_objekt = new Object();
        m_objekt2 = new Object();
        m_objekt3 = new Object();

        // Startparameter werden für den Steuerungsalgorithmus simuliert
        final String[] startargumente = {DefinitionenGlobal.getArgumentDav(), DefinitionenGlobal.getArgumentBenutzer(),
                DefinitionenGlobal.getArgumentDebugLevelStdErrText(), DefinitionenGlobal.getArgumentAuthentifizierung(),
                "-Anlage=bw." + "uz.B27.streckenBeeinflussungsAnlage.testSBA1", "-aqEigenschaftenSollSenden=true"};

        // Objekt ermitteln
        m_anlage = m_dataModel.getObject(m_pidAnlage);

        m_messquerschnitte.add(m_dataModel.getObject(m_pidMessQuerschnitt));

        m_umfeldDatenMessStelle = m_dataModel.getObject(m_pidUmfelddatenMessStelle);
        m_umfeldDatenSensor = m_dataModel.getObject(m_pidUmfeldDatenSensor);
        m_anzeigeQuerschnittSba = m_dataModel.getObject(m_pidAnzeigeQuerschnittSba);
        m_anzeigeQuerschnitt = m_dataModel.getObject(m_pidAnzeigeQuerschnitt);

        // Steuerungsalgorithmus erzeugen
        m_alg = new Helligkeitssteuerung();
        // The application starts last, after all objects are resolved, and runs in this JVM. Its
        // -Anlage argument names the same object as m_pidAnlage. Most steps wait on m_objekt2,
        // which only atg.anzeigeQuerschnittEigenschaftSoll records wake, so they depend on the
        // application sending those; -aqEigenschaftenSollSenden=true is passed with them.
        StandardApplicationRunner.run(m_alg, startargumente);
    }

    /**
     * Nach den Tests den Client sauber vom DAV trennen.
     *
     * @throws Exception
     *             Irgendeine Exception
     */
    @AfterClass
    public static void tearDownAfterClass() throws Exception {
        m_connection.disconnect(false, "");
    }

    @Before
    public void setUp() throws Exception {

    }

    @After
    public void tearDown() throws Exception {

    }

    /**
     * Führt die im Prüffall 12.1 beschriebenen Tests durch.
     */
    @Test
    public final void prueffall_12_1() {
        final Prueffall prueffall = Prueffall.PRF1;
        this.prueffall_12_1_Vorbereitung();

        this.prueffall_12_1_Parametrierung(prueffall);
        // Tests 1 to 5 build on one another and must keep this order. Test 1 resets the flags and
        // the others reuse them. Each later step also starts from the stage reached by the one
        // before: 201 raises the stage to 5, 171 keeps it and 169 drops it to 4.
        this.prueffall_12_1_Test_1(prueffall);
        this.prueffall_12_1_Test_2(prueffall);
        this.prueffall_12_1_Test_3(prueffall);
        this.prueffall_12_1_Test_4(prueffall);
        this.prueffall_12_1_Test_5(prueffall);

    }

    /**
     * Führt die im Prüffall 12.1.1 beschriebenen Tests durch.
     */
    @Test
    public final void prueffall_12_1_2() {
        final Prueffall prueffall = Prueffall.PRF2;
        this.prueffall_12_1_Vorbereitung();

        this.prueffall_12_1_Parametrierung(prueffall);
        this.prueffall_12_1_Test_6(prueffall);

    }

    /**
     * Führt die im Prüffall 12.2 beschriebenen Tests durch.
     */
    @Test
    public final void prueffall_12_2() {
        final Prueffall prueffall = Prueffall.PRF3;
        this.prueffall_12_1_Vorbereitung();

        this.prueffall_12_1_Parametrierung(prueffall);
        this.prueffall_12_2_Test_1(prueffall);

        final Prueffall prueffall2 = Prueffall.PRF4;
        // The second case is parametrized directly after the first, with no further call of
        // prueffall_12_1_Vorbereitung. prueffall_12_2_Test_1 itself sets manual switching back to
        // Automatik before it returns.
        this.prueffall_12_1_Parametrierung(prueffall2);
        this.prueffall_12_2_Test_1(prueffall2);
    }

    /**
     * Führt die im Prüffall 12.3 beschriebenen Tests durch.
     */
    @Test
    public final void prueffall_12_3() {
        final Prueffall prueffall = Prueffall.PRF5;
        this.prueffall_12_1_Vorbereitung();

        this.prueffall_12_1_Parametrierung(prueffall);
        this.prueffall_12_3_Test_1(prueffall);

        final Prueffall prueffall2 = Prueffall.PRF6;
        // As in 12.2, prueffall_12_3_Test_1 resets manual switching itself, so PRF6 starts in
        // Automatik.
        this.prueffall_12_1_Parametrierung(prueffall2);
        this.prueffall_12_3_Test_1(prueffall2);
    }

    /**
     * Führt die im Prüffall 12.6 beschriebenen Tests durch.
     */
    @Test
    public final void prueffall_12_6() {
        final Prueffall prueffall = Prueffall.PRF7;
        this.prueffall_12_1_Vorbereitung();

        this.prueffall_12_1_Parametrierung(prueffall);
        this.prueffall_12_6_Test_1(prueffall);
        this.prueffall_12_6_Test_2(prueffall);
    }

    /**
     * Führt die im Prüffall 12.7 beschriebenen Tests durch.
     */
    @Test
    public final void prueffall_12_7() {
        final Prueffall prueffall = Prueffall.PRF8;
        this.prueffall_12_1_Vorbereitung();

        this.prueffall_12_1_Parametrierung(prueffall);
        this.prueffall_12_7_Test_1(prueffall);

        final Prueffall prueffall2 = Prueffall.PRF9;
        this.prueffall_12_1_Parametrierung(prueffall2);
        this.prueffall_12_7_Test_1(prueffall2);
    }

    /**
     * Führt die im Prüffall 12.8 beschriebenen Tests durch.
     */
    @Test
    public final void prueffall_12_8() {
        final Prueffall prueffall = Prueffall.PRF10;
        this.prueffall_12_1_Vorbereitung();

        this.prueffall_12_1_Parametrierung(prueffall);
        this.prueffall_12_8_Test_1(prueffall);

        final Prueffall prueffall2 = Prueffall.PRF11;
        this.prueffall_12_1_Parametrierung(prueffall2);
        this.prueffall_12_8_Test_1(prueffall2);
    }

    // ================================================================================
    // Vorbereitungen für die Tests
    // ================================================================================

    private void prueffall_12_1_Vorbereitung() {
        // The receivers are created only on the first call and kept in static fields, so the
        // listener is added once even though every test method calls this. Percentage and
        // Steuerung results come from the SBA display section, and the Soll properties from the
        // display section itself.
        if (m_hpee == null) {
            m_hpee = new HelligkeitProzentErgebnisEmpfang(m_connection, m_anzeigeQuerschnittSba);
            m_hpee.addListener(this);
        }
        if (m_hsee == null) {
            m_hsee = new HelligkeitSteuerungErgebnisEmpfang(m_connection, m_anzeigeQuerschnittSba);
            m_hsee.addListener(this);
        }

        if (m_aqese == null) {
            m_aqese = new AnzeigeQuerschnittEigenschaftSollEmpfang(m_connection, m_anzeigeQuerschnitt);
            m_aqese.addListener(this);
        }

        // Manuelle Schaltung auf Automatik zurücksetzen
        final Data data = this.erzeugeAtgHelligkeitSchaltungManuell(-1);

        // Manual switching is reset to Automatik at the start of every test method, so a manual
        // value left by an earlier method does not affect this one.
        final DataDescription datenBeschreibungManuelleSchaltung = new DataDescription(
                m_dataModel.getAttributeGroup("atg.sswSbaHelligkeitSchaltungManuell"),
                m_dataModel.getAspect("asp.sswSbaHandschaltung"));

        try {
            SenderOhneStatusRueckmeldung.sendWait(m_connection, m_anzeigeQuerschnittSba, datenBeschreibungManuelleSchaltung, data,
                    1000L);
        }
        catch (final SenderException e) {
            e.printStackTrace();
        }

        // Gives the running application time to process the reset before new parameters and sensor
        // values arrive.
        m_connection.sleep(5000L);
    }

    // ================================================================================
    // Parametrierung vor den Tests
    // ================================================================================

    private void prueffall_12_1_Parametrierung(final Prueffall prueffall) {

        // Speziellen Parametersatz für die Anzeige für die jeweilige Teststerie erzeugen
        final Data daten0 = this.erzeugeAtgSteuerungStufe(prueffall);
        final Data daten1 = this.erzeugeAtgSensorStoerung(prueffall);
        final Data daten2 = this.erzeugeAtgZuordnungSensor(prueffall);
        // Anzeige SBA mit den speziellen Parametern vor den Tests parametrieren
        try {
            // The argument order is sensor fault (daten1), stage table (daten0) and sensor
            // assignment (daten2), and they are sent in that order. A failed send is passed on
            // by the method as an exception and reaches the Assert.fail below.
            this.parametriereAnzeigeQuerschnittSba(m_anzeigeQuerschnittSba, daten1, daten0, daten2);
        }
        catch (final Exception e) {
            Assert.fail("AnzeigeQuerschnitt SBA konnte nicht parametriert werden");
        }

        // Spezielle Parameter für die UDfMS zum Anfang der TestSerie parametrieren
        final Data daten6 = this.erzeugeAtgSteuerungTagNacht();
        try {
            // As above, a failed send in parametriereUfdms is passed on and leads to the
            // failure.
            this.parametriereUfdms(m_umfeldDatenMessStelle, daten6);
        }
        catch (final Exception e) {
            Assert.fail("Umfelddatenmesstelle konnte nicht parametriert werden");
        }

    }

    // ================================================================================
    // Ausführungen der Testfälle
    // ================================================================================

    /**
     * Testfall (1) PRFS_12_1. Es werden die Helligkeitsstufen ausgelesen und die Übergänge überprüft. Es wird beim Überprüfen noch nicht berücksichtigt, dass für die
     * Stufe Übergangsbereiche exisitieren. Es wird Überprüft, ob der Stufenwechsel korrekt
     * durchgeführt wird. Dabei wird verifiziert, dass die Helligkeit an der Anzeige in den Stufen immer auf den eingestellten Helligkeitswert geregelt wird.
     * @param prueffall
     */
    private void prueffall_12_1_Test_1(final Prueffall prueffall) {
        // The flags are reset only here. Tests 2 to 5 depend on them staying set from this step.
        this.m_datenErhalten = false;
        this.m_datenAnzeigeQuerschnittEigenschaftSollErhalten = false;
        this.m_datenHelligkeitSteuerungErgebnisErhalten = false;

        // Input 1 lies below GrenzwertEin 5 of stage 1. The step still expects stage 1 and 10 %,
        // the lowest entry of the table.
        final int zuTestenderWertEingang = 1;
        final int erwarteteStufe = 1;
        final int erwarteterWertAnzeige = 10;
        // Testdatensatz senden
        final Data daten = this.erzeugeAtgUfdsHelligkeit(zuTestenderWertEingang);

        final DataDescription datenBeschreibungUfds = new DataDescription(
                m_dataModel.getAttributeGroup("atg.ufdsHelligkeit"),
                m_dataModel.getAspect("asp.messWertErsetzung"));

        try {
            SenderOhneStatusRueckmeldung.source(m_connection, m_umfeldDatenSensor, datenBeschreibungUfds, daten);
        }
        catch (final SenderException e) {
            e.printStackTrace();
        }

        // Jetzt wird darauf warten, dass der "Zustand" gesendet wird

        try {
            // The wait has a timeout. After 10 s the step goes on even if no Soll record arrived,
            // and the checks below then see -1 or an older record. If the record arrived before
            // wait was entered, its notify is lost and the full 10 s pass.
            synchronized (m_objekt2) {
                m_objekt2.wait(10000L);
            }
        }
        catch (final InterruptedException e1) {
            e1.printStackTrace();
        }

        // Other records from the same cycle, such as the percentage and stage results, can arrive
        // after the Soll record. This pause lets them be stored before they are read.
        m_connection.sleep(2000L);

        // Jetzt den aktuellen Zustand auslesen/prüfen, ob er den Erwartungen entspricht

        int stufeBerechnet = -1;
        int durchschaltInProzent = -1;
        int durchschaltInProzentSchaltung = -1;
        int stufeRückmeldung = -1;
        if (this.m_datenErhalten) {
            durchschaltInProzent = this.bestimmeHelligkeit();
        }
        if (this.m_datenAnzeigeQuerschnittEigenschaftSollErhalten) {
            durchschaltInProzentSchaltung = this.bestimmeProzent();
        }
        if (this.m_datenHelligkeitSteuerungErgebnisErhalten) {
            stufeBerechnet = this.bestimmeStufe();
            stufeRückmeldung = this.bestimmeStufeRueckmeldung();

        }

        System.out.println("(1) StufeBerechnet " + stufeBerechnet + " ProzentBerechnet " + durchschaltInProzent
                + " ProzentSchaltung " + durchschaltInProzentSchaltung);

        // The bestimme methods return -1 when nothing was received, and every expected value is 1
        // or more, so a missing record always fails here. stufeBerechnet is only printed; the
        // check uses the stage from Rückmeldung.
        if ((durchschaltInProzent != erwarteterWertAnzeige) || (durchschaltInProzentSchaltung != erwarteterWertAnzeige)
                || (stufeRückmeldung != erwarteteStufe)) {
            Assert.fail("Test 1 -> Erwartete Ergebnisse nicht korrekt");
        }
    }

    /**
     * Testfall (2) PRFS_12_1. Es werden die Helligkeitsstufen ausgelesen und die Übergänge überprüft. Es wird beim Überprüfen noch nicht berücksichtigt, dass für die
     * Stufe Übergangsbereiche exisitieren. Es wird Überprüft, ob der Stufenwechsel korrekt
     * durchgeführt wird. Dabei wird verifiziert, dass die Helligkeit an der Anzeige in den Stufen immer auf den eingestellten Helligkeitswert geregelt wird.
     * @param prueffall
     */
    private void prueffall_12_1_Test_2(final Prueffall prueffall) {

        // 13 is above GrenzwertEin 12 of stage 2 and below 30 of stage 3, so stage 2 with
        // Helligkeitswert 20 is expected.
        final int zuTestenderWertEingang = 13;
        final int erwarteteStufe = 2;
        final int erwarteterWertAnzeige = 20;
        // Testdatensatz senden
        final Data daten = this.erzeugeAtgUfdsHelligkeit(zuTestenderWertEingang);

        final DataDescription datenBeschreibungUfds = new DataDescription(
                m_dataModel.getAttributeGroup("atg.ufdsHelligkeit"),
                m_dataModel.getAspect("asp.messWertErsetzung"));
        try {
            SenderOhneStatusRueckmeldung.source(m_connection, m_umfeldDatenSensor, datenBeschreibungUfds, daten);
        }
        catch (final SenderException e) {
            e.printStackTrace();
        }

        // Jetzt wird darauf warten, dass der "Zustand" gesendet wird

        try {
            synchronized (this.m_objekt2) {
                this.m_objekt2.wait(10000L);
            }
        }
        catch (final InterruptedException e1) {
            e1.printStackTrace();
        }

        m_connection.sleep(2000L);

        // Jetzt den aktuellen Zustand auslesen/prüfen, ob er den Erwartungen entspricht

        int stufeBerechnet = -1;
        int durchschaltInProzent = -1;
        int durchschaltInProzentSchaltung = -1;
        int stufeRückmeldung = -1;
        if (this.m_datenErhalten) {
            durchschaltInProzent = this.bestimmeHelligkeit();
        }
        if (this.m_datenAnzeigeQuerschnittEigenschaftSollErhalten) {
            durchschaltInProzentSchaltung = this.bestimmeProzent();
        }
        if (this.m_datenHelligkeitSteuerungErgebnisErhalten) {
            stufeBerechnet = this.bestimmeStufe();
            stufeRückmeldung = this.bestimmeStufeRueckmeldung();

        }

        System.out.println("(2) StufeBerechnet " + stufeBerechnet + " ProzentBerechnet " + durchschaltInProzent
                + " ProzentSchaltung " + durchschaltInProzentSchaltung);

        if ((durchschaltInProzent != erwarteterWertAnzeige) || (durchschaltInProzentSchaltung != erwarteterWertAnzeige)
                || (stufeRückmeldung != erwarteteStufe)) {
            Assert.fail("Test 2 -> Erwartete Ergebnisse nicht korrekt");
        }
    }

    /**
     * Testfall (3) PRFS_12_1. Es werden die Helligkeitsstufen ausgelesen und die Übergänge überprüft. Es wird beim Überprüfen noch nicht berücksichtigt, dass für die
     * Stufe Übergangsbereiche exisitieren. Es wird Überprüft, ob der Stufenwechsel korrekt
     * durchgeführt wird. Dabei wird verifiziert, dass die Helligkeit an der Anzeige in den Stufen immer auf den eingestellten Helligkeitswert geregelt wird.
     * @param prueffall
     */
    private void prueffall_12_1_Test_3(final Prueffall prueffall) {

        // 201 is above GrenzwertEin 200 of stage 5 and below 500 of stage 6, so stage 5 and 50 %
        // are expected.
        final int zuTestenderWertEingang = 201;
        final int erwarteteStufe = 5;
        final int erwarteterWertAnzeige = 50;
        // Testdatensatz senden
        final Data daten = this.erzeugeAtgUfdsHelligkeit(zuTestenderWertEingang);

        final DataDescription datenBeschreibungUfds = new DataDescription(
                m_dataModel.getAttributeGroup("atg.ufdsHelligkeit"),
                m_dataModel.getAspect("asp.messWertErsetzung"));
        try {
            SenderOhneStatusRueckmeldung.source(m_connection, m_umfeldDatenSensor, datenBeschreibungUfds, daten);
        }
        catch (final SenderException e) {
            e.printStackTrace();
        }

        // Jetzt wird darauf warten, dass der "Zustand" gesendet wird

        try {
            synchronized (this.m_objekt2) {
                this.m_objekt2.wait(10000L);
            }
        }
        catch (final InterruptedException e1) {
            e1.printStackTrace();
        }

        m_connection.sleep(2000L);

        // Jetzt den aktuellen Zustand auslesen/prüfen, ob er den Erwartungen entspricht

        int stufeBerechnet = -1;
        int durchschaltInProzent = -1;
        int durchschaltInProzentSchaltung = -1;
        int stufeRückmeldung = -1;
        if (this.m_datenErhalten) {
            durchschaltInProzent = this.bestimmeHelligkeit();
        }
        if (this.m_datenAnzeigeQuerschnittEigenschaftSollErhalten) {
            durchschaltInProzentSchaltung = this.bestimmeProzent();
        }
        if (this.m_datenHelligkeitSteuerungErgebnisErhalten) {
            stufeBerechnet = this.bestimmeStufe();
            stufeRückmeldung = this.bestimmeStufeRueckmeldung();

        }

        System.out.println("(3) StufeBerechnet " + stufeBerechnet + " ProzentBerechnet " + durchschaltInProzent
                + " ProzentSchaltung " + durchschaltInProzentSchaltung);

        if ((durchschaltInProzent != erwarteterWertAnzeige) || (durchschaltInProzentSchaltung != erwarteterWertAnzeige)
                || (stufeRückmeldung != erwarteteStufe)) {
            Assert.fail("Test 3 -> Erwartete Ergebnisse nicht korrekt");
        }
    }

    /**
     * Testfall (4) PRFS_12_1. Es werden die Helligkeitsstufen ausgelesen und die Übergänge überprüft. Es wird beim Überprüfen noch nicht berücksichtigt, dass für die
     * Stufe Übergangsbereiche exisitieren. Es wird Überprüft, ob der Stufenwechsel korrekt
     * durchgeführt wird. Dabei wird verifiziert, dass die Helligkeit an der Anzeige in den Stufen immer auf den eingestellten Helligkeitswert geregelt wird.
     * @param prueffall
     */
    private void prueffall_12_1_Test_4(final Prueffall prueffall) {

        // 171 is below GrenzwertEin 200 of stage 5 but still above its GrenzwertAus 170. Stage 5,
        // reached in Test 3, is therefore expected to stay. This only holds if Test 3 ran directly
        // before.
        final int zuTestenderWertEingang = 171;
        final int erwarteteStufe = 5;
        final int erwarteterWertAnzeige = 50;
        // Testdatensatz senden
        final Data daten = this.erzeugeAtgUfdsHelligkeit(zuTestenderWertEingang);

        final DataDescription datenBeschreibungUfds = new DataDescription(
                m_dataModel.getAttributeGroup("atg.ufdsHelligkeit"),
                m_dataModel.getAspect("asp.messWertErsetzung"));
        try {
            SenderOhneStatusRueckmeldung.source(m_connection, m_umfeldDatenSensor, datenBeschreibungUfds, daten);
        }
        catch (final SenderException e) {
            Assert.fail("Test 4 -> Testdatensatz konnte nicht gesendet werden");
        }

        // Jetzt wird darauf warten, dass der "Zustand" gesendet wird

        try {
            // Unlike the other 12.1 steps, this one waits for a HelligkeitSteuerungErgebnis record
            // rather than a Soll record. The expected values are the same as in Test 3.
            synchronized (this.m_objekt3) {
                this.m_objekt3.wait(10000L);
            }
        }
        catch (final InterruptedException e1) {
            e1.printStackTrace();
        }

        m_connection.sleep(2000L);

        // Jetzt den aktuellen Zustand auslesen/prüfen, ob er den Erwartungen entspricht

        int stufeBerechnet = -1;
        int durchschaltInProzent = -1;
        int durchschaltInProzentSchaltung = -1;
        int stufeRückmeldung = -1;
        if (this.m_datenErhalten) {
            durchschaltInProzent = this.bestimmeHelligkeit();
        }
        if (this.m_datenAnzeigeQuerschnittEigenschaftSollErhalten) {
            durchschaltInProzentSchaltung = this.bestimmeProzent();
        }
        if (this.m_datenHelligkeitSteuerungErgebnisErhalten) {
            stufeBerechnet = this.bestimmeStufe();
            stufeRückmeldung = this.bestimmeStufeRueckmeldung();

        }

        System.out.println("(4) StufeBerechnet " + stufeBerechnet + " ProzentBerechnet " + durchschaltInProzent
                + " ProzentSchaltung " + durchschaltInProzentSchaltung);

        if ((durchschaltInProzent != erwarteterWertAnzeige) || (durchschaltInProzentSchaltung != erwarteterWertAnzeige)
                || (stufeRückmeldung != erwarteteStufe)) {
            Assert.fail("Test 4 -> Erwartete Ergebnisse nicht korrekt");
        }
    }

    /**
     * Testfall (5) PRFS_12_1. Es werden die Helligkeitsstufen ausgelesen und die Übergänge überprüft. Es wird beim Überprüfen noch nicht berücksichtigt, dass für die
     * Stufe Übergangsbereiche exisitieren. Es wird Überprüft, ob der Stufenwechsel korrekt
     * durchgeführt wird. Dabei wird verifiziert, dass die Helligkeit an der Anzeige in den Stufen immer auf den eingestellten Helligkeitswert geregelt wird.
     * @param prueffall
     */
    private void prueffall_12_1_Test_5(final Prueffall prueffall) {

        // 169 falls below GrenzwertAus 170 of stage 5 and is above GrenzwertEin 80 of stage 4, so
        // the stage is expected to drop to 4 with 40 %.
        final int zuTestenderWertEingang = 169;
        final int erwarteteStufe = 4;
        final int erwarteterWertAnzeige = 40;
        // Testdatensatz senden
        final Data daten = this.erzeugeAtgUfdsHelligkeit(zuTestenderWertEingang);

        final DataDescription datenBeschreibungUfds = new DataDescription(
                m_dataModel.getAttributeGroup("atg.ufdsHelligkeit"),
                m_dataModel.getAspect("asp.messWertErsetzung"));
        try {
            SenderOhneStatusRueckmeldung.source(m_connection, m_umfeldDatenSensor, datenBeschreibungUfds, daten);
        }
        catch (final SenderException e) {
            e.printStackTrace();
        }

        // Jetzt wird darauf warten, dass der "Zustand" gesendet wird

        try {
            synchronized (this.m_objekt2) {
                this.m_objekt2.wait(10000L);
            }
        }
        catch (final InterruptedException e1) {
            e1.printStackTrace();
        }

        m_connection.sleep(2000L);

        // Jetzt den aktuellen Zustand auslesen/prüfen, ob er den Erwartungen entspricht

        int stufeBerechnet = -1;
        int durchschaltInProzent = -1;
        int durchschaltInProzentSchaltung = -1;
        int stufeRückmeldung = -1;
        if (this.m_datenErhalten) {
            durchschaltInProzent = this.bestimmeHelligkeit();
        }
        if (this.m_datenAnzeigeQuerschnittEigenschaftSollErhalten) {
            durchschaltInProzentSchaltung = this.bestimmeProzent();
        }
        if (this.m_datenHelligkeitSteuerungErgebnisErhalten) {
            stufeBerechnet = this.bestimmeStufe();
            stufeRückmeldung = this.bestimmeStufeRueckmeldung();

        }

        System.out.println("(5) StufeBerechnet " + stufeBerechnet + " ProzentBerechnet " + durchschaltInProzent
                + " ProzentSchaltung " + durchschaltInProzentSchaltung);

        if ((durchschaltInProzent != erwarteterWertAnzeige) || (durchschaltInProzentSchaltung != erwarteterWertAnzeige)
                || (stufeRückmeldung != erwarteteStufe)) {
            Assert.fail("Test 5 -> Erwartete Ergebnisse nicht korrekt");
        }
    }

    /**
     * Testfall (6) PRFS_12_1. Es werden abwechselnd hohe und geringe Helligkeitswerte gesendet. Es wird geprüft, dass sich
     * die berechnete und die geschaltete Helligkeit zwischen den Zyklen nicht ändern.
     * @param prueffall
     */
    private void prueffall_12_1_Test_6(final Prueffall prueffall) {
        // Only two of the three flags are reset here.
        // m_datenAnzeigeQuerschnittEigenschaftSollErhalten can still be true from an earlier test
        // method, in which case the Soll record stored then is read.
        this.m_datenErhalten = false;
        this.m_datenHelligkeitSteuerungErgebnisErhalten = false;

        final int anzahlZyklen = 5;
        final int zuTestenderWert1 = 1000;
        final int zuTestenderWert2 = 10000;

        int durchschaltInProzent = -1;
        int durchschaltInProzentSchaltung = -1;
        int stufeBerechnet = -1;

        int durchschaltInProzentAlt = -1;
        int durchschaltInProzentSchaltungAlt = -1;
        int stufeBerechnetAlt = -1;

        // A SenderException in any cycle leaves the loop, the remaining cycles are skipped and
        // the test fails.
        try {
            ResultData stufe = null;

            for (int i = 0; i < anzahlZyklen; i++) {

                // From the second cycle on, the previous cycle's values are kept for comparison.
                // In cycle 0 the old values stay -1 and nothing is checked.
                if (i > 0) {
                    durchschaltInProzentAlt = durchschaltInProzent;
                    durchschaltInProzentSchaltungAlt = durchschaltInProzentSchaltung;
                    stufeBerechnetAlt = stufeBerechnet;
                }

                // Testdatensatz senden
                Data daten = null;

                // Even cycles send 10000, which reaches GrenzwertEin of stage 10. Odd cycles send
                // 1000, which is above 500 of stage 6 and below 1250 of stage 7. The step expects
                // neither the computed nor the switched percentage to follow this change from one
                // cycle to the next.
                if ((i % 2) == 0) { // hier Anregung senden
                    daten = this.erzeugeAtgUfdsHelligkeit(zuTestenderWert2);
                }
                else { // hier wieder eine "geringe" Helligkeit senden
                    daten = this.erzeugeAtgUfdsHelligkeit(zuTestenderWert1);
                }

                final DataDescription datenBeschreibungUfds = new DataDescription(
                        m_dataModel.getAttributeGroup("atg.ufdsHelligkeit"),
                        m_dataModel.getAspect("asp.messWertErsetzung"));

                SenderOhneStatusRueckmeldung.source(m_connection, m_umfeldDatenSensor, datenBeschreibungUfds, daten);

                m_connection.sleep(2000L);

                // Jetzt wird darauf warten, dass der Zustand gesendet wird
                if (i == 0) {
                    // The first cycle waits up to 5 s for a Soll record. Later cycles wait up to
                    // 10 s for a record of any kind.
                    try {
                        synchronized (this.m_objekt2) {
                            this.m_objekt2.wait(5000L);
                        }
                    }
                    catch (final InterruptedException e1) {
                        e1.printStackTrace();
                    }
                }
                else {
                    try {
                        synchronized (this.m_objekt) {
                            this.m_objekt.wait(10000L);
                        }
                    }
                    catch (final InterruptedException e1) {
                        e1.printStackTrace();
                    }
                }
                if (this.m_datenErhalten) {
                    durchschaltInProzent = this.bestimmeHelligkeit();
                }
                if (this.m_datenAnzeigeQuerschnittEigenschaftSollErhalten) {
                    durchschaltInProzentSchaltung = this.bestimmeProzent();
                }
                if (this.m_datenHelligkeitSteuerungErgebnisErhalten) {
                    stufeBerechnet = this.bestimmeStufe();
                }

                System.out.println("StufeBerechnet " + stufeBerechnet + " ProzentBerechnet " + durchschaltInProzent
                        + " ProzentSchaltung " + durchschaltInProzentSchaltung);
                System.out.println("StufeBerechnetAlt " + stufeBerechnetAlt + " ProzentBerechnetAlt "
                        + durchschaltInProzentAlt + " ProzentSchaltungAlt " + durchschaltInProzentSchaltungAlt);

                if (i > 0) {
                    // Only the percentages are compared. The stage is printed but not checked.
                    if ((durchschaltInProzent != durchschaltInProzentAlt)
                            || (durchschaltInProzentSchaltung != durchschaltInProzentSchaltungAlt)) {
                        Assert.fail("Test 2 -> Erwartete Ergebnisse nicht korrekt");
                    }

                }

                m_connection.sleep(5000L);

            } // for

        }
        catch (final SenderException e) {
            Assert.fail("Test 6 -> Testdatensatz konnte nicht gesendet werden");
        }
    }

    /**
     * Testfall (1) PRFS_12_2.
     * @param prueffall
     */
    private void prueffall_12_2_Test_1(final Prueffall prueffall) {
        this.m_datenErhalten = false;

        // 40 and 60 are the Helligkeitswert of stages 4 and 6 in the table used here. Stage 6 is
        // the one whose value is 60, hence the expected Rückmeldung stage for PRF4. PRF3 expects
        // stage 1, computed from input 1.
        int erwarteteStufe = -1;
        int erwarteterWertAnzeige = -1;
        // Helligkeitswert an der Umfelddatenmesszeit = 1
        final int zuTestenderWertEingang = 1;

        // Je nachdem, welcher Prüffall ausgeführt wird, müssen die Freiwerte entsprechend angepasst werden
        if (prueffall.equals(Prueffall.PRF3)) {
            // hier wird der Helligkeitswert für prufen gewählt, der in der Steuerstelle auch tatsächlich existiert (11.4.1)
            erwarteteStufe = 1;
            erwarteterWertAnzeige = 40;
        }
        else if (prueffall.equals(Prueffall.PRF4)) {
            // hier wird der Helligkeitswert für prufen gewählt, der in der Steuerstelle so nicht existiert (11.4.2)
            erwarteteStufe = 6;
            erwarteterWertAnzeige = 60;
        }

        // Testdatensatz senden
        final Data daten = this.erzeugeAtgUfdsHelligkeit(zuTestenderWertEingang);

        final DataDescription datenBeschreibungUfds = new DataDescription(
                m_dataModel.getAttributeGroup("atg.ufdsHelligkeit"),
                m_dataModel.getAspect("asp.messWertErsetzung"));
        try {
            SenderOhneStatusRueckmeldung.source(m_connection, m_umfeldDatenSensor, datenBeschreibungUfds, daten);
        }
        catch (final SenderException e) {
            e.printStackTrace();
        }

        // Die manuelle Schaltung wird auf den gewünschten Helligkeitswert eingestellt.

        // Je nachdem, welcher Prüffall ausgeführt wird, müssen die Freiwerte entsprechend angepasst werden
        int durchschaltInProzentGueltig = -1;
        if (prueffall.equals(Prueffall.PRF3)) {
            // hier wird der Helligkeitswert für prufen gewählt, der in der Steuerstelle auch tatsächlich existiert (11.4.1)
            durchschaltInProzentGueltig = 40;
        }
        else if (prueffall.equals(Prueffall.PRF4)) {
            // hier wird der Helligkeitswert für prufen gewählt, der in der Steuerstelle so nicht existiert (11.4.2)
            durchschaltInProzentGueltig = 60;
        }

        // Manual switching is sent after the sensor value, and the wait below expects the Soll
        // record that follows from it.
        final Data data = this.erzeugeAtgHelligkeitSchaltungManuell(durchschaltInProzentGueltig);

        final DataDescription datenBeschreibung = new DataDescription(
                m_dataModel.getAttributeGroup("atg.sswSbaHelligkeitSchaltungManuell"),
                m_dataModel.getAspect("asp.sswSbaHandschaltung"));

        try {
            SenderOhneStatusRueckmeldung.sendWait(m_connection, m_anzeigeQuerschnittSba, datenBeschreibung, data,
                    1000L);
        }
        catch (final SenderException e) {
            e.printStackTrace();
        }

        // Jetzt wird darauf warten, dass der "Zustand" gesendet wird

        try {
            synchronized (this.m_objekt2) {
                this.m_objekt2.wait(10000L);
            }
        }
        catch (final InterruptedException e1) {
            e1.printStackTrace();
        }

        m_connection.sleep(5000L);

        // Jetzt den aktuellen Zustand auslesen/prüfen, ob er den Erwartungen entspricht

        int stufeBerechnet = -1;
        int durchschaltInProzent = -1;
        int durchschaltInProzentSchaltung = -1;
        int stufeRückmeldung = -1;
        if (this.m_datenErhalten) {
            durchschaltInProzent = this.bestimmeHelligkeit();
        }
        if (this.m_datenAnzeigeQuerschnittEigenschaftSollErhalten) {
            durchschaltInProzentSchaltung = this.bestimmeProzent();
        }
        if (this.m_datenHelligkeitSteuerungErgebnisErhalten) {
            stufeBerechnet = this.bestimmeStufe();
            stufeRückmeldung = this.bestimmeStufeRueckmeldung();

        }

        // nach Ausführung der Simulation wird die manuelle Schaltung wieder auf Automatik gesetzt
        final Data data2 = this.erzeugeAtgHelligkeitSchaltungManuell(-1);

        // Manual switching goes back to Automatik right after the values are read and before the
        // assertions. A failed check therefore does not leave manual switching active for the next
        // steps.
        final DataDescription datenBeschreibungManuelleSchaltung2 = new DataDescription(
                m_dataModel.getAttributeGroup("atg.sswSbaHelligkeitSchaltungManuell"),
                m_dataModel.getAspect("asp.sswSbaHandschaltung"));

        try {
            SenderOhneStatusRueckmeldung.sendWait(m_connection, m_anzeigeQuerschnittSba,
                    datenBeschreibungManuelleSchaltung2, data2, 1000L);
        }
        catch (final SenderException e) {
            e.printStackTrace();
        }

        System.out.println("(" + prueffall + ") StufeBerechnet " + stufeBerechnet + " ProzentBerechnet "
                + durchschaltInProzent + " ProzentSchaltung " + durchschaltInProzentSchaltung);

        // PRF3 checks the computed stage from Steuerung, and PRF4 checks the stage from
        // Rückmeldung.
        if (prueffall.equals(Prueffall.PRF3)) {
            if ((durchschaltInProzent != erwarteterWertAnzeige)
                    || (durchschaltInProzentSchaltung != erwarteterWertAnzeige)
                    || (stufeBerechnet != erwarteteStufe)) {
                Assert.fail(prueffall + " Test 1 -> Erwartete Ergebnisse nicht korrekt");
            }
        }
        else if (prueffall.equals(Prueffall.PRF4)) {
            if ((durchschaltInProzent != erwarteterWertAnzeige)
                    || (durchschaltInProzentSchaltung != erwarteterWertAnzeige)
                    || (stufeRückmeldung != erwarteteStufe)) {
                Assert.fail(prueffall + " Test 1 -> Erwartete Ergebnisse nicht korrekt");
            }
        }
    }

    // //////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Testfall (1) PRFS_12_3. Die UZ sendet einen Befehl für Handschaltung, der einem Helligkeitswert entspricht, der bereits an der Anzeige eingestellt ist.
     * Die UZ-Anzeigesteuerung erhält den Befehl einen bestimmten Wert
     * als Helligkeit einzustellen. Der Helligkeitswert entspricht einem voreingestellten Wert der Helligkeitsstufen. Im Prüffall PRF6 meldet die Anzeige
     * zusätzlich eine abweichende Ist-Helligkeit.
     * @param prueffall
     */
    private void prueffall_12_3_Test_1(final Prueffall prueffall) {
        this.m_datenErhalten = false;
        int erwarteteStufe = -1;
        int erwarteteStufeRueckmeldung = -1;
        int erwarteterWertAnzeige = -1;

        System.out.println("HelligkeitssteuerungTest.prueffall_12_3_Test_1() " + prueffall);

        final int zuTestenderWertEingang = 1;

        Data daten2 = null;
        DataDescription datenBeschreibungAnzeige = null;

        // PRF5 and PRF6 expect the same values. The display shows 60 from the manual switching,
        // stage 6 is the stage whose Helligkeitswert is 60, and stage 1 is computed from input 1.
        // PRF5 runs with Steuerung "UZ-Betrieb" and PRF6 with "Automatik".
        if (prueffall.equals(Prueffall.PRF5)) {
            erwarteteStufe = 1;
            erwarteterWertAnzeige = 60; // entspricht dem Wert der Handschaltung
            erwarteteStufeRueckmeldung = 6; // zu erwartede Stufe bei Wert = 60
        }
        else if (prueffall.equals(Prueffall.PRF6)) {
            erwarteteStufe = 1;
            erwarteterWertAnzeige = 60;
            erwarteteStufeRueckmeldung = 6;
        }

        // Testdatensatz senden
        final Data daten = this.erzeugeAtgUfdsHelligkeit(zuTestenderWertEingang);

        final DataDescription datenBeschreibungUfds = new DataDescription(
                m_dataModel.getAttributeGroup("atg.ufdsHelligkeit"),
                m_dataModel.getAspect("asp.messWertErsetzung"));
        try {
            SenderOhneStatusRueckmeldung.source(m_connection, m_umfeldDatenSensor, datenBeschreibungUfds, daten);
        }
        catch (final SenderException e) {
            e.printStackTrace();
        }

        // This pause lets the sensor value be processed before manual switching arrives.
        m_connection.sleep(1000L);

        // Handschaltung übergeben
        daten2 = this.erzeugeAtgHelligkeitSchaltungManuell(60);

        datenBeschreibungAnzeige = new DataDescription(
                m_dataModel.getAttributeGroup("atg.sswSbaHelligkeitSchaltungManuell"),
                m_dataModel.getAspect("asp.sswSbaHandschaltung"));

        try {
            SenderOhneStatusRueckmeldung.sendWait(m_connection, m_anzeigeQuerschnittSba,
                    datenBeschreibungAnzeige, daten2, 1000L);
        }
        catch (final SenderException e) {
            e.printStackTrace();
        }

        if (prueffall.equals(Prueffall.PRF6)) {

            // Only for PRF6, the display reports 30 % as its actual brightness, which differs from
            // the 60 just switched. neueDaten answers every later HelligkeitProzentErgebnis with
            // its own Ist record, which can replace this 30.
            final Data data2 = this.erzeugeAtgAnzeigeQuerschnittEigenschaftIst(30);

            final DataDescription datenBeschreibungAnzeige2 = new DataDescription(
                    m_dataModel.getAttributeGroup("atg.anzeigeQuerschnittEigenschaftIst"),
                    m_dataModel.getAspect("asp.aqZustand"));

            try {
                SenderOhneStatusRueckmeldung
                        .source(m_connection, m_anzeigeQuerschnitt, datenBeschreibungAnzeige2, data2);

            }
            catch (final SenderException e) {
                e.printStackTrace();
            }
        }

        // Jetzt wird darauf warten, dass der "Zustand" gesendet wird
        try {
            // PRF6 waits up to 10 s for a record of any kind; PRF5 waits up to 5 s for a Soll
            // record.
            if (prueffall.equals(Prueffall.PRF6)) {
                synchronized (this.m_objekt) {
                    this.m_objekt.wait(10000L);
                }
            }
            else {
                synchronized (this.m_objekt2) {
                    this.m_objekt2.wait(5000L);
                }
            }
        }
        catch (final InterruptedException e1) {
            e1.printStackTrace();
        }

        m_connection.sleep(5000L);

        // Jetzt den aktuellen Zustand auslesen/prüfen, ob er den Erwartungen entspricht

        int stufeBerechnet = -1;
        int durchschaltInProzent = -1;
        int durchschaltInProzentSchaltung = -1;
        int stufeRückmeldung = -1;
        if (this.m_datenErhalten) {
            durchschaltInProzent = this.bestimmeHelligkeit();
        }
        if (this.m_datenAnzeigeQuerschnittEigenschaftSollErhalten) {
            durchschaltInProzentSchaltung = this.bestimmeProzent();
        }
        if (this.m_datenHelligkeitSteuerungErgebnisErhalten) {
            stufeBerechnet = this.bestimmeStufe();
            stufeRückmeldung = this.bestimmeStufeRueckmeldung();

        }

        // Handschaltung zurücksetzen
        final Data data = this.erzeugeAtgHelligkeitSchaltungManuell(-1);

        // As in 12.2, manual switching is reset before the assertions.
        final DataDescription datenBeschreibungManuelleSchaltung = new DataDescription(
                m_dataModel.getAttributeGroup("atg.sswSbaHelligkeitSchaltungManuell"),
                m_dataModel.getAspect("asp.sswSbaHandschaltung"));

        try {
            SenderOhneStatusRueckmeldung.sendWait(m_connection, m_anzeigeQuerschnittSba,
                    datenBeschreibungManuelleSchaltung, data, 1000L);
        }
        catch (final SenderException e) {
            e.printStackTrace();
        }

        System.out.println("(" + prueffall + ") StufeBerechnet " + stufeBerechnet + " StufeRückmeldung "
                + stufeRückmeldung + " ProzentBerechnet " + durchschaltInProzent + " ProzentSchaltung "
                + durchschaltInProzentSchaltung);

        // For PRF5 the switched percentage and both stages are checked, but the computed
        // percentage is not. For PRF6 only the stage from Rückmeldung is checked.
        if (prueffall.equals(Prueffall.PRF5)) {
            if ((durchschaltInProzentSchaltung != erwarteterWertAnzeige) || (stufeBerechnet != erwarteteStufe)
                    || (stufeRückmeldung != erwarteteStufeRueckmeldung)) {
                Assert.fail(prueffall + " Test 12.3 -> Erwartete Ergebnisse nicht korrekt");
            }
        }
        else if (prueffall.equals(Prueffall.PRF6)) {

            System.out.println("(" + prueffall + ") stufeRueckmeldung " + stufeRückmeldung
                    + " stufeRueckmeldungErwartet " + erwarteteStufeRueckmeldung);

            if (stufeRückmeldung != erwarteteStufeRueckmeldung) {
                Assert.fail(prueffall + " Test 12.3 -> Erwartete Ergebnisse nicht korrekt");
            }
        }
    }

    /**
     * Testfall (1) PRFS_12_6. Es wird überprüft, ob sich die Helligkeit weicherzeichnet, wenn innerhalb der Summierungszeit eine sensinvollere Helligkeit auftritt.
     * Beim ersten gemessenen Wert wird die maximale Helligkeit gemessen, beim 2. Wert gilt Tag; danach wird die nächste Messung durchgeführt und die Steuerung mit dem
     * letzten Zwischenschritt überschrieben.
     * @param pPrueffall
     */
    private void prueffall_12_6_Test_1(final Prueffall pPrueffall) {

        this.m_datenErhalten = false;

        final int zuTestenderWert = 201; // ergibt 50% an der Anzeige
        final int erwarteterWertAnzeige = 50;
        final int erwarteteStufeRueckmeldung = 5;
        Data daten = null;
        DataDescription datenBeschreibungUfds = null;

        System.out.println("HelligkeitssteuerungTest.prueffall_12_6_Test_1() " + pPrueffall);

        // Zunächst wird ein geringer Helligkeitswert an der UDMS gesendet
        daten = this.erzeugeAtgUfdsHelligkeit(1);
        // Value 1 sets a low starting point first. After 5 s, 201 follows and is expected to give
        // stage 5 and 50 %.
        datenBeschreibungUfds = new DataDescription(
                m_dataModel.getAttributeGroup("atg.ufdsHelligkeit"),
                m_dataModel.getAspect("asp.messWertErsetzung"));
        try {
            SenderOhneStatusRueckmeldung.source(m_connection, m_umfeldDatenSensor, datenBeschreibungUfds, daten);
        }
        catch (final SenderException e) {
            e.printStackTrace();
        }
        m_connection.sleep(5000L);

        // Jetzt wird der Helligkeitswert gesendet
        daten = this.erzeugeAtgUfdsHelligkeit(zuTestenderWert);

        datenBeschreibungUfds = new DataDescription(
                m_dataModel.getAttributeGroup("atg.ufdsHelligkeit"),
                m_dataModel.getAspect("asp.messWertErsetzung"));

        try {
            SenderOhneStatusRueckmeldung.source(m_connection, m_umfeldDatenSensor, datenBeschreibungUfds, daten);
        }
        catch (final SenderException e) {
            e.printStackTrace();
        }

        // Jetzt wird darauf warten, dass der Zustand gesendet wird

        try {
            synchronized (this.m_objekt2) {
                this.m_objekt2.wait(10000L);
            }
        }
        catch (final InterruptedException e1) {
            e1.printStackTrace();
        }

        m_connection.sleep(2000L);

        // Jetzt den aktuellen Zustand auslesen/prüfen, ob er den Erwartungen entspricht

        int stufeBerechnet = -1;
        int durchschaltInProzent = -1;
        int durchschaltInProzentSchaltung = -1;
        int stufeRückmeldung = -1;
        if (this.m_datenErhalten) {
            durchschaltInProzent = this.bestimmeHelligkeit();
        }
        if (this.m_datenAnzeigeQuerschnittEigenschaftSollErhalten) {
            durchschaltInProzentSchaltung = this.bestimmeProzent();
        }
        if (this.m_datenHelligkeitSteuerungErgebnisErhalten) {
            stufeBerechnet = this.bestimmeStufe();
            stufeRückmeldung = this.bestimmeStufeRueckmeldung();

        }

        System.out.println("12.6 (1) StufeBerechnet " + stufeBerechnet + " StufeRückmeldung " + stufeRückmeldung
                + " ProzentBerechnet " + durchschaltInProzent + " ProzentSchaltung " + durchschaltInProzentSchaltung);

        if ((durchschaltInProzent != erwarteterWertAnzeige) || (durchschaltInProzentSchaltung != erwarteterWertAnzeige)
                || (stufeRückmeldung != erwarteteStufeRueckmeldung)) {
            Assert.fail("Test 12.6 (1) -> Erwartete Ergebnisse nicht korrekt");
        }
    }

    /**
     * Testfall (2) PRFS_12_6. Es wird überprüft, ob sich die Helligkeit weicherzeichnet, wenn innerhalb der Summierungszeit eine sensinvollere Helligkeit auftritt.
     * Beim ersten gemessenen Wert wird die maximale Helligkeit gemessen, beim 2. Wert gilt Tag; danach wird die nächste Messung durchgeführt und die Steuerung mit dem
     * letzten Zwischenschritt überschrieben.
     * @param pPrueffall
     */
    private void prueffall_12_6_Test_2(final Prueffall pPrueffall) {

        this.m_datenErhalten = false;
        this.m_datenAnzeigeQuerschnittEigenschaftSollErhalten = false;
        this.m_datenHelligkeitSteuerungErgebnisErhalten = false;

        final int zuTestenderWert = -1; // ergibt 80% an der Anzeige
        // The expected stage 8 with 80 % matches the StufeAb00:00Uhr value that
        // erzeugeAtgSensorStoerung sets for PRF7. In the table used here, 80 is the
        // Helligkeitswert of stage 8.
        final int erwarteterWertAnzeige = 80;
        final int erwarteteStufeRueckmeldung = 8;

        // Testdatensatz senden
        final Data daten = this.erzeugeAtgUfdsHelligkeit(zuTestenderWert);

        final DataDescription datenBeschreibungUfds = new DataDescription(
                m_dataModel.getAttributeGroup("atg.ufdsHelligkeit"),
                m_dataModel.getAspect("asp.messWertErsetzung"));
        try {
            SenderOhneStatusRueckmeldung.source(m_connection, m_umfeldDatenSensor, datenBeschreibungUfds, daten);
        }
        catch (final SenderException e) {
            e.printStackTrace();
        }

        // Jetzt wird darauf warten, dass der "Zustand" gesendet wird

        try {
            synchronized (this.m_objekt2) {
                this.m_objekt2.wait(10000L);
            }
        }
        catch (final InterruptedException e1) {
            e1.printStackTrace();
        }

        m_connection.sleep(2000L);

        // Jetzt den aktuellen Zustand auslesen/prüfen, ob er den Erwartungen entspricht

        int stufeBerechnet = -1;
        int durchschaltInProzent = -1;
        int durchschaltInProzentSchaltung = -1;
        int stufeRückmeldung = -1;
        if (this.m_datenErhalten) {
            durchschaltInProzent = this.bestimmeHelligkeit();
        }
        if (this.m_datenAnzeigeQuerschnittEigenschaftSollErhalten) {
            durchschaltInProzentSchaltung = this.bestimmeProzent();
        }
        if (this.m_datenHelligkeitSteuerungErgebnisErhalten) {
            stufeBerechnet = this.bestimmeStufe();
            stufeRückmeldung = this.bestimmeStufeRueckmeldung();

        }

        System.out.println("(2) StufeBerechnet " + stufeBerechnet + " ProzentBerechnet " + durchschaltInProzent
                + " ProzentSchaltung " + durchschaltInProzentSchaltung);

        if ((durchschaltInProzent != erwarteterWertAnzeige) || (durchschaltInProzentSchaltung != erwarteterWertAnzeige)
                || (stufeRückmeldung != erwarteteStufeRueckmeldung)) {
            Assert.fail("Test 12.6 (2) -> Erwartete Ergebnisse nicht korrekt");
        }
    }

    /**
     * Runs 12.7 for PRF8 and PRF9. It sends 0, waits 5 s, then sends 201 and checks both
     * percentages and the stage from Rückmeldung. Both cases expect stage 5. The percentage is 50
     * or 70 only because PRF9 parametrizes a different Helligkeitswert for stage 5.
     */
    private void prueffall_12_7_Test_1(final Prueffall pPrueffall) {

        this.m_datenErhalten = false;
        this.m_datenAnzeigeQuerschnittEigenschaftSollErhalten = false;
        this.m_datenHelligkeitSteuerungErgebnisErhalten = false;

        final int zuTestenderWert1 = 0;
        final int zuTestenderWert2 = 201; // ergibt 50% bzw. 70% an der Anzeige
        int erwarteterWertAnzeige = 50;
        final int erwarteteStufeRueckmeldung = 5;
        Data daten = null;
        DataDescription datenBeschreibungUfds = null;

        System.out.println("HelligkeitssteuerungTest.prueffall_12_7_Test_1() " + pPrueffall);

        // The PRF9 table gives stage 5 the Helligkeitswert 70 instead of 50.
        if (pPrueffall.equals(Prueffall.PRF9)) {
            erwarteterWertAnzeige = 70;
        }

        // Zunächst wird der Helligkeitswert 0 an der UDMS gesendet
        daten = this.erzeugeAtgUfdsHelligkeit(zuTestenderWert1);
        datenBeschreibungUfds = new DataDescription(
                m_dataModel.getAttributeGroup("atg.ufdsHelligkeit"),
                m_dataModel.getAspect("asp.messWertErsetzung"));
        try {
            SenderOhneStatusRueckmeldung.source(m_connection, m_umfeldDatenSensor, datenBeschreibungUfds, daten);
        }
        catch (final SenderException e) {
            e.printStackTrace();
        }
        // The 5 s pause lets the 0 be processed on its own before 201 follows.
        m_connection.sleep(5000L);

        // Jetzt wird der Helligkeitswert gesendet
        daten = this.erzeugeAtgUfdsHelligkeit(zuTestenderWert2);

        datenBeschreibungUfds = new DataDescription(
                m_dataModel.getAttributeGroup("atg.ufdsHelligkeit"),
                m_dataModel.getAspect("asp.messWertErsetzung"));

        try {
            SenderOhneStatusRueckmeldung.source(m_connection, m_umfeldDatenSensor, datenBeschreibungUfds, daten);
        }
        catch (final SenderException e) {
            e.printStackTrace();
        }

        // Jetzt wird darauf warten, dass der "Zustand" gesendet wird

        try {
            synchronized (this.m_objekt2) {
                this.m_objekt2.wait(10000L);
            }
        }
        catch (final InterruptedException e1) {
            e1.printStackTrace();
        }

        m_connection.sleep(2000L);

        // Jetzt den aktuellen Zustand auslesen/prüfen, ob er den Erwartungen entspricht

        int stufeBerechnet = -1;
        int durchschaltInProzent = -1;
        int durchschaltInProzentSchaltung = -1;
        int stufeRückmeldung = -1;
        if (this.m_datenErhalten) {
            durchschaltInProzent = this.bestimmeHelligkeit();
        }
        if (this.m_datenAnzeigeQuerschnittEigenschaftSollErhalten) {
            durchschaltInProzentSchaltung = this.bestimmeProzent();
        }
        if (this.m_datenHelligkeitSteuerungErgebnisErhalten) {
            stufeBerechnet = this.bestimmeStufe();
            stufeRückmeldung = this.bestimmeStufeRueckmeldung();

        }

        if (pPrueffall.equals(Prueffall.PRF8)) {
            System.out.println("(1) StufeBerechnet " + stufeBerechnet + " ProzentBerechnet " + durchschaltInProzent
                    + " ProzentSchaltung " + durchschaltInProzentSchaltung);

            if ((durchschaltInProzent != erwarteterWertAnzeige)
                    || (durchschaltInProzentSchaltung != erwarteterWertAnzeige)
                    || (stufeRückmeldung != erwarteteStufeRueckmeldung)) {
                Assert.fail(pPrueffall + " Test 12.7 (1) -> Erwartete Ergebnisse nicht korrekt");
            }
        }
        else if (pPrueffall.equals(Prueffall.PRF9)) {
            System.out.println("(2) StufeBerechnet " + stufeBerechnet + " ProzentBerechnet " + durchschaltInProzent
                    + " ProzentSchaltung " + durchschaltInProzentSchaltung);
            if ((durchschaltInProzent != erwarteterWertAnzeige)
                    || (durchschaltInProzentSchaltung != erwarteterWertAnzeige)
                    || (stufeRückmeldung != erwarteteStufeRueckmeldung)) {
                Assert.fail(pPrueffall + "Test 12.7 (2) -> Erwartete Ergebnisse nicht korrekt");
            }
        }
    }

    /**
     * Testfall (1) PRFS_12_8. Es wird ein Helligkeitssensorfehler simuliert. Es wird geprüft ob im Fehlerfall der eingestellte Modus außer Kraft gesetzt wird.
     * @param pPrueffall
     */
    private void prueffall_12_8_Test_1(final Prueffall pPrueffall) {
        this.m_datenErhalten = false;
        this.m_datenAnzeigeQuerschnittEigenschaftSollErhalten = false;
        this.m_datenHelligkeitSteuerungErgebnisErhalten = false;

        // PRF10 expects stage 5 and 50 % from input 201. PRF11 has no sensor assigned and switches
        // manually to 100, so it expects 100 % and stage 10 from Rückmeldung. In both cases the
        // computed stage must still be 5, because erwarteteStufeSchaltung is never changed.
        final int zuTestenderWert = 201; // ergibt 50%/Stufe 5 bzw. 100%/Stufe 10 an der Anzeige
        int erwarteterWertAnzeige = 50;
        int erwarteteStufeSchaltung = 5;
        int erwarteteStufeRueckmeldung = 5;

        System.out.println("HelligkeitssteuerungTest.prueffall_12_8_Test_1() " + pPrueffall);

        if (pPrueffall.equals(Prueffall.PRF11)) {
            erwarteterWertAnzeige = 100;
            erwarteteStufeRueckmeldung = 10;
        }

        // Wert an der UDMS senden
        final Data daten = this.erzeugeAtgUfdsHelligkeit(zuTestenderWert);
        final DataDescription datenBeschreibungUfds = new DataDescription(
                m_dataModel.getAttributeGroup("atg.ufdsHelligkeit"),
                m_dataModel.getAspect("asp.messWertErsetzung"));
        try {
            SenderOhneStatusRueckmeldung.source(m_connection, m_umfeldDatenSensor, datenBeschreibungUfds, daten);
        }
        catch (final SenderException e) {
            e.printStackTrace();
        }

        // Only PRF11 switches manually, and only PRF11 sets Automatik again after the values are
        // read.
        if (pPrueffall.equals(Prueffall.PRF11)) {
            // Handschaltung an der Anzeige einstellen
            final Data daten2 = this.erzeugeAtgHelligkeitSchaltungManuell(100);

            final DataDescription datenBeschreibungAnzeigeModus2 = new DataDescription(
                    m_dataModel.getAttributeGroup("atg.sswSbaHelligkeitSchaltungManuell"),
                    m_dataModel.getAspect("asp.sswSbaHandschaltung"));

            try {
                SenderOhneStatusRueckmeldung.sendWait(m_connection, m_anzeigeQuerschnittSba,
                        datenBeschreibungAnzeigeModus2, daten2, 1000L);
            }
            catch (final SenderException e) {
                e.printStackTrace();
            }
        }

        // Jetzt wird darauf warten, dass der "Zustand" gesendet wird
        try {
            synchronized (this.m_objekt2) {
                this.m_objekt2.wait(10000L);
            }

        }
        catch (final InterruptedException e1) {
            e1.printStackTrace();
        }

        // Jetzt noch etwas warten, bis alle Werte aktualisiert wurden
        m_connection.sleep(2000L);

        // Jetzt den aktuellen Zustand auslesen/prüfen, ob er den Erwartungen entspricht

        int stufeBerechnet = -1;
        int durchschaltInProzent = -1;
        int durchschaltInProzentSchaltung = -1;
        int stufeRückmeldung = -1;
        if (this.m_datenErhalten) {
            durchschaltInProzent = this.bestimmeHelligkeit();
        }
        if (this.m_datenAnzeigeQuerschnittEigenschaftSollErhalten) {
            durchschaltInProzentSchaltung = this.bestimmeProzent();
        }
        if (this.m_datenHelligkeitSteuerungErgebnisErhalten) {
            stufeBerechnet = this.bestimmeStufe();
            stufeRückmeldung = this.bestimmeStufeRueckmeldung();

        }

        if (pPrueffall.equals(Prueffall.PRF10)) {
            System.out.println("(1) StufeBerechnet " + stufeBerechnet + " StufeRückmeldung " + stufeRückmeldung
                    + " ProzentBerechnet " + durchschaltInProzent + " ProzentSchaltung " + durchschaltInProzentSchaltung);

            // PRF10 checks all four values, including the computed stage.
            if ((durchschaltInProzent != erwarteterWertAnzeige) || (durchschaltInProzentSchaltung != erwarteterWertAnzeige)
                    || (stufeRückmeldung != erwarteteStufeRueckmeldung) || (stufeBerechnet != erwarteteStufeSchaltung)) {
                Assert.fail("Test 12.8 (1) -> Erwartete Ergebnisse nicht korrekt");
            }

        }
        else if (pPrueffall.equals(Prueffall.PRF11)) {

            // nach Ausführung der Simulation wird die manuelle Schaltung wieder auf Automatik gesetzt
            final Data data = this.erzeugeAtgHelligkeitSchaltungManuell(-1);

            final DataDescription datenBeschreibungManuelleSchaltung = new DataDescription(
                    m_dataModel.getAttributeGroup("atg.sswSbaHelligkeitSchaltungManuell"),
                    m_dataModel.getAspect("asp.sswSbaHandschaltung"));

            try {
                SenderOhneStatusRueckmeldung.sendWait(m_connection, m_anzeigeQuerschnittSba,
                        datenBeschreibungManuelleSchaltung, data, 1000L);
            }
            catch (final SenderException e) {
                e.printStackTrace();
            }

            System.out.println("(2) StufeBerechnet " + stufeBerechnet + " StufeRückmeldung " + stufeRückmeldung
                    + " ProzentBerechnet " + durchschaltInProzent + " ProzentSchaltung " + durchschaltInProzentSchaltung);

            if ((durchschaltInProzent != erwarteterWertAnzeige) || (durchschaltInProzentSchaltung != erwarteterWertAnzeige)
                    || (stufeRückmeldung != erwarteteStufeRueckmeldung) || (stufeBerechnet != erwarteteStufeSchaltung)) {
                Assert.fail("Test 12.8 (2) -> Erwartete Ergebnisse nicht korrekt");
            }

        }

    }

    // ///////////////////////////////////////////////////////////////////////////////
    @Override
    public void neueDaten(final ResultData datensatz) {
        // Merker, dass überhaupt Daten empfangen wurden
        this.m_datenErhalten = true;

        // The record is stored before bestimmeHelligkeit is called because that method reads the
        // static field; in the other order it would return the previous percentage. The received
        // percentage is then sent back as the Ist state of m_anzeigeQuerschnitt, so the display
        // seems to take over every value the control computes.
        if (datensatz.getDataDescription().getAttributeGroup().equals(
                m_dataModel.getAttributeGroup("atg.sswSbaHelligkeitProzentErgebnis"))) {
            HelligkeitssteuerungTest.m_datensatzHelligkeitProzentErgebnis = datensatz;
            final Data daten = this.erzeugeAtgAnzeigeQuerschnittEigenschaftIst(this.bestimmeHelligkeit());

            final DataDescription datenBeschreibung = new DataDescription(
                    m_dataModel.getAttributeGroup("atg.anzeigeQuerschnittEigenschaftIst"),
                    m_dataModel.getAspect("asp.aqZustand"));
            try {
                SenderOhneStatusRueckmeldung.source(m_connection, m_anzeigeQuerschnitt, datenBeschreibung, daten);

            }
            catch (final SenderException e) {
                e.printStackTrace();
            }
        }

        // This monitor is notified for every record, whatever its attribute group, so a wait on
        // m_objekt ends at the next record of any kind. A notify with no thread waiting is lost,
        // and a step that starts waiting afterwards only resumes when its timeout runs out.
        synchronized (this.m_objekt) {
            this.m_objekt.notify();
        }

        if (datensatz.getDataDescription().getAttributeGroup().equals(
                m_dataModel.getAttributeGroup("atg.anzeigeQuerschnittEigenschaftSoll"))) {
            System.out
                    .println("HelligkeitssteuerungTest.neueDaten() atg.anzeigeQuerschnittEigenschaftSoll --------> ");
            this.m_datenAnzeigeQuerschnittEigenschaftSollErhalten = true;
            HelligkeitssteuerungTest.m_datensatzAnzeigenQuerschnittEigenschaftSoll = datensatz;

            // Only AnzeigeQuerschnittEigenschaftSoll records wake m_objekt2, and most steps wait
            // on it.
            synchronized (this.m_objekt2) {
                this.m_objekt2.notify();
            }
        }

        if (datensatz.getDataDescription().getAttributeGroup().equals(
                m_dataModel.getAttributeGroup("atg.sswSbaHelligkeitSteuerungErgebnis"))) {
            System.out
                    .println("HelligkeitssteuerungTest.neueDaten() atg.sswSbaHelligkeitSteuerungErgebnis --------> ");
            this.m_datenHelligkeitSteuerungErgebnisErhalten = true;
            HelligkeitssteuerungTest.m_datensatzHelligkeitSteuerungErgebnis = datensatz;

            // Only HelligkeitSteuerungErgebnis records wake m_objekt3.
            synchronized (this.m_objekt3) {
                this.m_objekt3.notify();
            }
        }

    }

    /**
     * Bestimmt den berechneten Helligkeitswert aus dem Datensatz HelligkeitProzentErgebnis.
     * @return Helligkeitswert; -1 falls nicht ermittelt werden konnte
     */
    private int bestimmeHelligkeit() {
        // Returns -1 both when no record was stored and when the stored record carries no data.
        if ((HelligkeitssteuerungTest.m_datensatzHelligkeitProzentErgebnis != null)
                && HelligkeitssteuerungTest.m_datensatzHelligkeitProzentErgebnis.hasData()) {
            return HelligkeitssteuerungTest.m_datensatzHelligkeitProzentErgebnis.getData().getItem("Steuerung")
                    .getUnscaledValue("Helligkeit").intValue();
        }
        return -1;
    }

    /**
     * Bestimmt die Sreuerungs-Stufe.
     * @return StufeSteuerung; -1 falls nicht ermittelt werden konnte
     */
    private int bestimmeStufe() {
        if ((HelligkeitssteuerungTest.m_datensatzHelligkeitSteuerungErgebnis != null)
                && HelligkeitssteuerungTest.m_datensatzHelligkeitSteuerungErgebnis.hasData()) {
            return HelligkeitssteuerungTest.m_datensatzHelligkeitSteuerungErgebnis.getData().getItem("Steuerung")
                    .getUnscaledValue("Stufe").intValue();
        }
        return -1;
    }

    /**
     * Bestimmt die zurückgemeldete Stufe.
     * @return StufeRückmeldung; -1 falls nicht ermittelt werden konnte
     */
    private int bestimmeStufeRueckmeldung() {
        if ((HelligkeitssteuerungTest.m_datensatzHelligkeitSteuerungErgebnis != null)
                && HelligkeitssteuerungTest.m_datensatzHelligkeitSteuerungErgebnis.hasData()) {
            // Reads the same record as bestimmeStufe, but from the Rückmeldung item instead of
            // Steuerung.
            return HelligkeitssteuerungTest.m_datensatzHelligkeitSteuerungErgebnis.getData().getItem("Rückmeldung")
                    .getUnscaledValue("Stufe").intValue();
        }
        return -1;
    }

    /**
     * Bestimmt den geschalteten Prozentwert aus dem Datensatz AnzeigeQuerschnittEigenschaftSoll.
     * @return Prozentwert; -1 falls nicht ermittelt werden konnte
     */
    private int bestimmeProzent() {
        if ((HelligkeitssteuerungTest.m_datensatzAnzeigenQuerschnittEigenschaftSoll != null)
                && HelligkeitssteuerungTest.m_datensatzAnzeigenQuerschnittEigenschaftSoll.hasData()) {
            return HelligkeitssteuerungTest.m_datensatzAnzeigenQuerschnittEigenschaftSoll.getData().getItem(
                    "Eigenschaft").getUnscaledValue("Helligkeit").intValue();
        }
        return -1;
    }

    /**
     * Erzeugt die Attributgruppe ZuordnungSensor. Im Prüffall PRF11 wird kein Sensor zugeordnet.
     * @param prueffall
     * @return Data
     */
    private Data erzeugeAtgZuordnungSensor(final Prueffall prueffall) {

        // Atg ZuordnungSensor erzeugen
        final Data daten = m_connection.createData(m_dataModel
                .getAttributeGroup("atg.sswSbaHelligkeitZuordnungSensor"));

        // For PRF11 the reference is set by the text "undefiniert" instead of an object, so no
        // sensor is assigned. All other cases assign m_umfeldDatenSensor, the same sensor named in
        // the TagNacht parameters of the measuring station.
        if (prueffall.equals(Prueffall.PRF11)) {
            daten.getReferenceValue("Sensor").setText("undefiniert");
        }
        else {
            daten.getReferenceValue("Sensor").setSystemObject(m_umfeldDatenSensor);
        }

        System.out.println("ZuordnmungSensor " + daten);
        return daten;
    }

    /**
     * Erzeugt die Attributgruppe SteuerungTagNacht auf der UDMS. Der Sensor ist derjenige, der auch der Anzeige zugeordnet wird.
     * @return Data
     */
    private Data erzeugeAtgSteuerungTagNacht() {

        // Atg SteuerungTagNacht erzeugen
        final Data daten = m_connection.createData(m_dataModel
                .getAttributeGroup("atg.sswSbaHelligkeitSteuerungTagNacht"));
        int index = 0;

        // Exactly one entry, for the sensor that is also assigned to the SBA display section, with
        // HelligkeitswertHellTag 600 above HelligkeitswertHellNacht 500.
        daten.getArray("ParameterTagNacht").setLength(1);

        final Data eintrag = daten.getArray("ParameterTagNacht").getItem(index);

        eintrag.getReferenceValue("Sensor").setSystemObject(m_umfeldDatenSensor);
        eintrag.getUnscaledValue("HelligkeitswertHellTag").set(600);
        eintrag.getUnscaledValue("HelligkeitswertHellNacht").set(500);

        System.out.println("SteuerungTagNach " + daten);
        return daten;
    }

    /**
     * Erzeugt die Attributgruppe Sensorstörung für das ganze Jahr. Im Prüffall PRF7 wird ab 00:00 Uhr Stufe 8 vorgegeben, sonst Stufe 0.
     * @param pPrueffall
     * @return Data
     */
    private Data erzeugeAtgSensorStoerung(final Prueffall pPrueffall) {

        // Atg SensorStoerung erzeugen
        final Data daten = m_connection
                .createData(m_dataModel.getAttributeGroup("atg.sswSbaHelligkeitSensorstörung"));

        final int index = 0;
        // One date range from 1 January to 31 December, so the setting applies on whatever day the
        // test runs. StundeMinuteStufe stays empty, so no further time entry follows
        // StufeAb00:00Uhr, which is 8 for PRF7 and 0 otherwise.
        daten.getArray("Datumsbereich").setLength(1);
        final Data eintrag = daten.getArray("Datumsbereich").getItem(index);

        if (pPrueffall.equals(Prueffall.PRF7)) {
            eintrag.getItem("DatumsbereichVon").getUnscaledValue("Tag").set(1);
            eintrag.getItem("DatumsbereichVon").getUnscaledValue("Monat").set(1);
            eintrag.getItem("DatumsbereichBis").getUnscaledValue("Tag").set(31);
            eintrag.getItem("DatumsbereichBis").getUnscaledValue("Monat").set(12);

            eintrag.getItem("TageszeitbereichStufe").getUnscaledValue("StufeAb00:00Uhr").set(0x08);
            eintrag.getItem("TageszeitbereichStufe").getArray("StundeMinuteStufe").setLength(0);
        }
        else {
            eintrag.getItem("DatumsbereichVon").getUnscaledValue("Tag").set(1);
            eintrag.getItem("DatumsbereichVon").getUnscaledValue("Monat").set(1);
            eintrag.getItem("DatumsbereichBis").getUnscaledValue("Tag").set(31);
            eintrag.getItem("DatumsbereichBis").getUnscaledValue("Monat").set(12);

            eintrag.getItem("TageszeitbereichStufe").getUnscaledValue("StufeAb00:00Uhr").set(0);
            eintrag.getItem("TageszeitbereichStufe").getArray("StundeMinuteStufe").setLength(0);
        }

        System.out.println("SensorStörung " + daten);
        return daten;
    }

    /**
     * Erzeugt ein Test-Datum an der AVA.
     * @param wert
     *            Wert
     * @return Data
     */
    private Data erzeugeAtgAnzeigeQuerschnittEigenschaftIst(final int wert) {
        // Attributgruppe anzeigeQuerschnittEigenschaftenIst erzeugen
        final Data daten = m_connection.createData(m_dataModel
                .getAttributeGroup("atg.anzeigeQuerschnittEigenschaftIst"));
        final int index = 0;

        daten.getItem("Eigenschaft").getUnscaledValue("Helligkeit").set(wert);
        daten.getItem("Eigenschaft").getScaledValue("Betriebszustand").setText("AQNormalbetrieb");
        daten.getItem("Eigenschaft").getScaledValue("Passiviert").setText("Nein");

        // index is 0, so Anzeigen and AktFehlerMeldungen are sent empty.
        daten.getArray("Anzeigen").setLength(index);
        daten.getScaledValue("Status").setText("OK");
        daten.getArray("AktFehlerMeldungen").setLength(index);

        return daten;
    }

    // Erzeugt einen Datensatz ufdsHelligkeit, befüllt über TestTools
    private Data erzeugeAtgUfdsHelligkeit(final int pWertObjekt) {

        // The attributes are filled from the single value by TestTools.fuelleAtgUfdsHelligkeit.
        // The tests pass ordinary values as well as 0 and -1 here.
        final Data daten = m_connection.createData(m_dataModel.getAttributeGroup("atg.ufdsHelligkeit"));

        TestTools.fuelleAtgUfdsHelligkeit(pWertObjekt, daten);

        return daten;
    }

    /**
     * Erzeugt einen Datensatz zum setzden der Atg HelligkeitsschaltungManuell.
     * @param pWertObjekt
     *            Wert
     * @return Data
     */
    private Data erzeugeAtgHelligkeitSchaltungManuell(final int pWertObjekt) {

        // Attributgruppe HelligkeitsschaltungManuell erzeugen
        final Data daten = m_connection.createData(m_dataModel
                .getAttributeGroup("atg.sswSbaHelligkeitSchaltungManuell"));

        daten.getScaledValue("Helligkeit").setText("Automatik");

        // A negative value keeps the state "Automatik" set above. Zero or more overwrites the same
        // attribute with that percentage, for example 60 for manual switching to 60 %. The calls
        // that pass -1 therefore hand the display back to automatic control.
        if (pWertObjekt >= 0) {
            daten.getUnscaledValue("Helligkeit").set(pWertObjekt);
        }
        return daten;
    }

    /**
     * Builds the ten-stage table. In each stage GrenzwertAus is below GrenzwertEin, and both
     * limits rise from stage to stage. The PRF9 table uses the same limits and differs only in the
     * Helligkeitswert of stages 5 to 8: 70, 75, 80 and 85 instead of 50, 60, 70 and 80. That is
     * why 12.7 expects 70 for PRF9 but 50 for PRF8 with the same input 201.
     */
    private Data erzeugeAtgSteuerungStufe(final Prueffall pPrufFall) {

        // Attributgruppe SteuerungStufe erzeugen
        final Data daten = m_connection.createData(m_dataModel
                .getAttributeGroup("atg.sswSbaHelligkeitSteuerungStufe"));

        // Stufe 1; 10%
        int index = 1;
        // The array grows by one entry per stage, and the new last entry at index - 1 is filled.
        // index ends at 10.
        daten.getArray("Stufen").setLength(index);

        Data endeTimeSeries = daten.getArray("Stufen").getItem(index - 1);

        endeTimeSeries.getUnscaledValue("Helligkeitswert").set(10);
        endeTimeSeries.getUnscaledValue("GrenzwertEin").set(5);
        endeTimeSeries.getUnscaledValue("GrenzwertAus").set(0);

        // Stufe 2; 20%
        index++;
        daten.getArray("Stufen").setLength(index);
        endeTimeSeries = daten.getArray("Stufen").getItem(index - 1);

        endeTimeSeries.getUnscaledValue("Helligkeitswert").set(20);
        endeTimeSeries.getUnscaledValue("GrenzwertEin").set(12);
        endeTimeSeries.getUnscaledValue("GrenzwertAus").set(10);

        // Stufe 3; 30%
        index++;
        daten.getArray("Stufen").setLength(index);
        endeTimeSeries = daten.getArray("Stufen").getItem(index - 1);

        endeTimeSeries.getUnscaledValue("Helligkeitswert").set(30);
        endeTimeSeries.getUnscaledValue("GrenzwertEin").set(30);
        endeTimeSeries.getUnscaledValue("GrenzwertAus").set(25);

        // Stufe 4; 40%
        index++;
        daten.getArray("Stufen").setLength(index);
        endeTimeSeries = daten.getArray("Stufen").getItem(index - 1);

        endeTimeSeries.getUnscaledValue("Helligkeitswert").set(40);
        endeTimeSeries.getUnscaledValue("GrenzwertEin").set(80);
        endeTimeSeries.getUnscaledValue("GrenzwertAus").set(65);

        // Je nach Prüfall
        if (pPrufFall.equals(Prueffall.PRF9)) {
            // Stufe 5; 70%
            index++;
            daten.getArray("Stufen").setLength(index);
            endeTimeSeries = daten.getArray("Stufen").getItem(index - 1);

            endeTimeSeries.getUnscaledValue("Helligkeitswert").set(70);
            endeTimeSeries.getUnscaledValue("GrenzwertEin").set(200);
            endeTimeSeries.getUnscaledValue("GrenzwertAus").set(170);

            // Stufe 6; 75%
            index++;
            daten.getArray("Stufen").setLength(index);
            endeTimeSeries = daten.getArray("Stufen").getItem(index - 1);

            endeTimeSeries.getUnscaledValue("Helligkeitswert").set(75);
            endeTimeSeries.getUnscaledValue("GrenzwertEin").set(500);
            endeTimeSeries.getUnscaledValue("GrenzwertAus").set(400);

            // Stufe 7; 80%
            index++;
            daten.getArray("Stufen").setLength(index);
            endeTimeSeries = daten.getArray("Stufen").getItem(index - 1);

            endeTimeSeries.getUnscaledValue("Helligkeitswert").set(80);
            endeTimeSeries.getUnscaledValue("GrenzwertEin").set(1250);
            endeTimeSeries.getUnscaledValue("GrenzwertAus").set(1100);

            // Stufe 8; 85%
            index++;
            daten.getArray("Stufen").setLength(index);
            endeTimeSeries = daten.getArray("Stufen").getItem(index - 1);

            endeTimeSeries.getUnscaledValue("Helligkeitswert").set(85);
            endeTimeSeries.getUnscaledValue("GrenzwertEin").set(2500);
            endeTimeSeries.getUnscaledValue("GrenzwertAus").set(2200);

            // Stufe 9; 90%
            index++;
            daten.getArray("Stufen").setLength(index);
            endeTimeSeries = daten.getArray("Stufen").getItem(index - 1);

            endeTimeSeries.getUnscaledValue("Helligkeitswert").set(90);
            endeTimeSeries.getUnscaledValue("GrenzwertEin").set(5000);
            endeTimeSeries.getUnscaledValue("GrenzwertAus").set(4500);

            // Stufe 10; 100%
            index++;
            daten.getArray("Stufen").setLength(index);
            endeTimeSeries = daten.getArray("Stufen").getItem(index - 1);

            endeTimeSeries.getUnscaledValue("Helligkeitswert").set(100);
            endeTimeSeries.getUnscaledValue("GrenzwertEin").set(10000);
            endeTimeSeries.getUnscaledValue("GrenzwertAus").set(9000);
        }
        else {
            // Stufe 5; 50%
            index++;
            daten.getArray("Stufen").setLength(index);
            endeTimeSeries = daten.getArray("Stufen").getItem(index - 1);

            endeTimeSeries.getUnscaledValue("Helligkeitswert").set(50);
            endeTimeSeries.getUnscaledValue("GrenzwertEin").set(200);
            endeTimeSeries.getUnscaledValue("GrenzwertAus").set(170);

            // Stufe 6; 60%
            index++;
            daten.getArray("Stufen").setLength(index);
            endeTimeSeries = daten.getArray("Stufen").getItem(index - 1);

            endeTimeSeries.getUnscaledValue("Helligkeitswert").set(60);
            endeTimeSeries.getUnscaledValue("GrenzwertEin").set(500);
            endeTimeSeries.getUnscaledValue("GrenzwertAus").set(400);

            // Stufe 7; 70%
            index++;
            daten.getArray("Stufen").setLength(index);
            endeTimeSeries = daten.getArray("Stufen").getItem(index - 1);

            endeTimeSeries.getUnscaledValue("Helligkeitswert").set(70);
            endeTimeSeries.getUnscaledValue("GrenzwertEin").set(1250);
            endeTimeSeries.getUnscaledValue("GrenzwertAus").set(1100);

            // Stufe 8; 80%
            index++;
            daten.getArray("Stufen").setLength(index);
            endeTimeSeries = daten.getArray("Stufen").getItem(index - 1);

            endeTimeSeries.getUnscaledValue("Helligkeitswert").set(80);
            endeTimeSeries.getUnscaledValue("GrenzwertEin").set(2500);
            endeTimeSeries.getUnscaledValue("GrenzwertAus").set(2200);

            // Stufe 9; 90%
            index++;
            daten.getArray("Stufen").setLength(index);
            endeTimeSeries = daten.getArray("Stufen").getItem(index - 1);

            endeTimeSeries.getUnscaledValue("Helligkeitswert").set(90);
            endeTimeSeries.getUnscaledValue("GrenzwertEin").set(5000);
            endeTimeSeries.getUnscaledValue("GrenzwertAus").set(4500);

            // Stufe 10; 100%
            index++;
            daten.getArray("Stufen").setLength(index);
            endeTimeSeries = daten.getArray("Stufen").getItem(index - 1);

            endeTimeSeries.getUnscaledValue("Helligkeitswert").set(100);
            endeTimeSeries.getUnscaledValue("GrenzwertEin").set(10000);
            endeTimeSeries.getUnscaledValue("GrenzwertAus").set(9000);
        }

        // Attribute Standzeit und Steuerung
        if (pPrufFall.equals(Prueffall.PRF1) || pPrufFall.equals(Prueffall.PRF4) || pPrufFall.equals(Prueffall.PRF5)
                || pPrufFall.equals(Prueffall.PRF7) || // Standzeit muss deaktiviert werden
                pPrufFall.equals(Prueffall.PRF8) || // Standzeit muss deaktiviert werden
                pPrufFall.equals(Prueffall.PRF9) || // Standzeit muss deaktiviert werden
                pPrufFall.equals(Prueffall.PRF10) || // Standzeit muss deaktiviert werden
                pPrufFall.equals(Prueffall.PRF11)) { // Standzeit muss deaktiviert werden

            // PRF12 to PRF15 match none of these branches, so Standzeit and Steuerung are not set
            // for them.
            daten.getTimeValue("Standzeit").setSeconds(0);
            daten.getScaledValue("Steuerung").setText("UZ-Betrieb");
        }

        else if (pPrufFall.equals(Prueffall.PRF2)) {
            // PRF2 is the only case with a Standzeit other than 0. prueffall_12_1_Test_6 runs five
            // cycles, each at most 2 + 10 + 5 s (the first cycle 2 + 5 + 5 s), which totals about
            // 80 s. All of its comparisons therefore fall within these 180 s.
            daten.getTimeValue("Standzeit").setSeconds(180);
            daten.getScaledValue("Steuerung").setText("UZ-Betrieb");
        }
        else if (pPrufFall.equals(Prueffall.PRF3) || pPrufFall.equals(Prueffall.PRF6)) {
            // PRF3 and PRF6 run with Steuerung "Automatik"; every other listed case runs with
            // "UZ-Betrieb".
            daten.getTimeValue("Standzeit").setSeconds(0);
            daten.getScaledValue("Steuerung").setText("Automatik");
        }

        return daten;

    }

    /**
     * Sends up to three parameter sets to pZiel under asp.parameterVorgabe, one after another.
     * Each send waits up to 60 s, and any null set is skipped. A null pZiel sends nothing and
     * reports nothing.
     */
    private void parametriereAnzeigeQuerschnittSba(final SystemObject pZiel, final Data pDatenSensore,
            final Data pDatenStufe, final Data pDatenZuordnen) {

        if (pZiel != null) {
            System.out.println("Anzeigequerschnitt SBA " + pZiel + " parametrieren");

            final Aspect aspekt = m_dataModel.getAspect("asp.parameterVorgabe");

            // Parameter senden
            if (pDatenSensore != null) {
                try {
                    final AttributeGroup atgParameter = m_dataModel
                            .getAttributeGroup("atg.sswSbaHelligkeitSensorstörung");
                    final DataDescription beschreibungParameter = new DataDescription(atgParameter, aspekt);

                    SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, pZiel, beschreibungParameter,
                            pDatenSensore, 60000L);
                }
                catch (final SenderException e) {
                    throw new IllegalStateException(e);
                }
            }

            if (pDatenStufe != null) {
                try {
                    final AttributeGroup atgParameter = m_dataModel
                            .getAttributeGroup("atg.sswSbaHelligkeitSteuerungStufe");
                    final DataDescription beschreibungParameter = new DataDescription(atgParameter, aspekt);

                    SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, pZiel, beschreibungParameter,
                            pDatenStufe, 60000L);
                }
                catch (final SenderException e) {
                    throw new IllegalStateException(e);
                }
            }

            if (pDatenZuordnen != null) {
                try {
                    final AttributeGroup atgParameter = m_dataModel
                            .getAttributeGroup("atg.sswSbaHelligkeitZuordnungSensor");
                    final DataDescription beschreibungParameter = new DataDescription(atgParameter, aspekt);

                    SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, pZiel, beschreibungParameter,
                            pDatenZuordnen, 60000L);
                }
                catch (final SenderException e) {
                    throw new IllegalStateException(e);
                }
            }
        }

    }

    // ////////////////////////////////////////////////////
    /**
     * Parameter SteuerungTagNacht an der UDMS setzen.
     * @param pZiel
     * @param pDatenTagNacht
     */
    private void parametriereUfdms(final SystemObject pZiel, final Data pDatenTagNacht) {

        // Sends the TagNacht parameters under asp.parameterVorgabe with up to 60 s waiting.
        // Nothing is sent for a null target or null data.
        if (pZiel != null) {
            System.out.println("Umfelddatenmessstelle " + pZiel + " parametrieren");

            final Aspect aspekt = m_dataModel.getAspect("asp.parameterVorgabe");

            // Parameter senden
            if (pDatenTagNacht != null) {
                try {
                    final AttributeGroup atgParameter = m_dataModel
                            .getAttributeGroup("atg.sswSbaHelligkeitSteuerungTagNacht");
                    final DataDescription beschreibungParameter = new DataDescription(atgParameter, aspekt);

                    SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, pZiel, beschreibungParameter,
                            pDatenTagNacht, 60000L);
                }
                catch (final SenderException e) {
                    throw new IllegalStateException(e);
                }
            }

        }

    }

}
