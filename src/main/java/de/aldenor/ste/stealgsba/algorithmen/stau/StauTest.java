package de.aldenor.ste.stealgsba.algorithmen.stau;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientDavParameters;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.DynamicObject;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.stealgsba.algorithmen.lib.DefinitionenGlobal;
import de.aldenor.ste.stealgsba.algorithmen.lib.EinzelsituationVorstufeEmpfang;
import de.aldenor.ste.stealgsba.algorithmen.lib.INeueDatenListener;
import de.aldenor.ste.stealgsba.algorithmen.lib.SenderOhneStatusRueckmeldung;
import de.aldenor.ste.stealgsba.algorithmen.lib.SimpleSenderMitWartenAufParametrierung;
import de.aldenor.ste.stealgsba.algorithmen.lib.SituationAnalyseMq;
import de.aldenor.ste.stealgsba.algorithmen.lib.SituationAnalyseMqEmpfang;
import de.aldenor.ste.stealgsba.algorithmen.lib.StaukriteriumErgebnis;
import de.aldenor.ste.stealgsba.algorithmen.lib.StaukriteriumErgebnisEmpfang;
import de.aldenor.ste.stealgsba.algorithmen.lib.TestTools;
import de.aldenor.ste.stealgsba.algorithmusrahmen.AnzeigenDatensatz;
import de.aldenor.ste.stealgsba.algorithmusrahmen.EinzelMassnahmeAlternative;
import de.aldenor.ste.stealgsba.algorithmusrahmen.Massnahmenanforderung;
import de.aldenor.sys.funclib.application.StandardApplicationRunner;
import de.aldenor.sys.funclib.debug.Debug;
import de.aldenor.sys.funclib.losb.exceptions.SenderException;
import de.aldenor.sys.funclib.vewdynobj.VerwaltungDynObj;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Test des StauAlg
 */
public class StauTest implements INeueDatenListener {

  /** Verbindung zum Datenverteiler */
  private static ClientDavInterface m_connection = null;

  /** Datenmodel */
  private static DataModel m_dataModel;

  /** Typ der Ursachenheit */
  private static String m_typUe;

  /** PID einer Ursacheneinheit */
  private static String m_pidUe;

  /** Name einer Ursacheneinheit */
  private static String m_nameUe;

  /** Anlage des Ursachenheit */
  private static String m_anlage;

  /** Objekt reserviert für wait-notify-Mechanismus */
  private static Object m_objekt;

  /** Objekt reserviert für wait-notify-Mechanismus */
  private static Object m_objekt2;

  /** PID der Anzeige */
  private static String m_pidAnzeige;

  /** PID des Messquerschnitts */
  private static String m_pidMessQuerschnitt;

  /** Referenz zum zuletzt empfangenen Datensatz für EinzelsituationVorstufe */
  private static ResultData m_DatensatzEinzelsituationVorstufe = null;

  /** Referenz zum zuletzt empfangenen Situationsanalyse */
  private static volatile SituationAnalyseMq m_analyseMq = null;

  /** Referenz auf den StauAlg */
  private static StauAlg m_alg;

  /** Verwaltungsobjekt für dynamische Objekte */
  private static VerwaltungDynObj m_vdo;

  /** Fahrstreifen */
  private static List<SystemObject> m_fahrstreifen = new ArrayList<SystemObject>();

  /** Messquerschnitte */
  private static List<SystemObject> m_messquerschnitte = new ArrayList<SystemObject>();

  /** Zeigt an, ob Daten empfangen sind */
  private static boolean m_datenErhalten = false;

  /** Zeigt an, ob neue Daten für MessQuerSchnittSituationsanalyse empfangen sind */
  private static volatile boolean m_analyseMqErhalten = false;

  /** Empfangenes Staukriterium */
  private static volatile StaukriteriumErgebnis m_staukriterium = null;

  /** Zeigt an ob ein Staukriterium empfangen worden ist. */
  private static volatile boolean m_staukriteriumErhalten = false;

  /**
   * Enumeration für 2 Prüffälle
   */
  public static enum Prueffall {
    /**
     * PRF1 is used by prueffall_13_8 and PRF2 by prueffall_13_9. The value only selects the
     * StauBeleg parameters in erzeugeAtgParameterStauBeleg.
     */
    PRF1, PRF2
  };

  /**
   * Alle notwendigen Schritte werden im Vorfeld durchgeführt
   * 
   * @throws Exception
   */
  @BeforeClass
  public static void setUpBeforeClass() throws Exception {
    // *************************************** Zu beginnen werden Variablen
    // gefüllt!

    // PIDs der Anzeige und des Messquerschnitts
    m_pidAnzeige = "bw.uz.B27.streckenBeeinflussungsAnlage.testAnzeigeQuerschnitt1.anzeige1";
    // The FahrStreifen set of this MQ supplies the lanes the steps send to. It is also the only MQ
    // in the UE-MQ assignment built by erzeugeAtgMqZuordnung.
    m_pidMessQuerschnitt = "mq.MQ.B27.4202.HFB.N";

    // Anlage des Objektes
    m_anlage = DefinitionenGlobal.getAnlage();

    // Typ der Ursacheneinheit
    m_typUe = "typ.sswSbaUeStau";

    // PID der Ursacheneinheit
    m_pidUe = "bw.uz.B27.UeStau.JUnitTest1";

    // Daraus folgt die Ursacheneinheit Bezeichnung
    m_nameUe = "UrsachenEinheitStau.JUnitTest1";

    // Logger-Level auf "Aus"
    Debug.setLoggerLevel("DEFAULT", Debug.OFF);
    // Both the logger and the StdErr handler are switched off, because StauAlg runs in the same
    // JVM and shares the Debug setup.
    Debug.setHandlerLevel("StdErr", Debug.OFF);

    // Verbindung zum Datenverteiler
    ClientDavParameters parameters = new ClientDavParameters();
    parameters.setDavCommunicationAddress(DefinitionenGlobal.getDavCommunicationAddress());
    parameters.setDavCommunicationSubAddress(DefinitionenGlobal.getDavCommunicationSubAddress());
    parameters.setUserName(DefinitionenGlobal.getUserName());
    parameters.setUserPassword(DefinitionenGlobal.getUserPassword());

    // Die ClientDavConnection ist ohne Applicationsinterface
    m_connection = new ClientDavConnection(parameters);
    // login has to follow connect on the same connection.
    m_connection.connect();
    m_connection.login();

    // DatenModel
    m_dataModel = m_connection.getDataModel();

    // Objekt für wait-notify-Mechanismus
    m_objekt = new Object();
    // Two separate monitors: neueDaten notifies m_objekt, while the SituationAnalyseMq and
    // Staukriterium callbacks notify m_objekt2. A notify on one monitor never wakes a wait on the
    // other.
    m_objekt2 = new Object();

    // Aufruf der Clientapplikation
    String[] args = {
        DefinitionenGlobal.getArgumentDav(),
        DefinitionenGlobal.getArgumentBenutzer(),
        DefinitionenGlobal.getArgumentDebugLevelStdErrText(),
        DefinitionenGlobal.getArgumentAuthentifizierung(),
        "-Anlage=" + DefinitionenGlobal.getAnlage(),
        "-AspektVersand=asp.sswSbaStau",
        DefinitionenGlobal.getMaxZyklusDauer(),
        DefinitionenGlobal.getZyklusLaenge(),
        "-Spontan=true"
    };

    // Fasst alle Messquerschnitte in einer Liste zusammen
    m_messquerschnitte.add(m_dataModel.getObject(m_pidMessQuerschnitt));

    // Fahrstreifen des Messquerschnitts werden bestimmt
    for (int i = 0; i < m_messquerschnitte.size(); i++) {
      // Liste von Fahrstreifen bilden
      // D.h. hat das Objekt ein nichtVeränderbare Menge "Fahrstreifen", dann wird die Liste befüllt
      m_fahrstreifen = bildeListeFahrstreifen(m_messquerschnitte);
    }

    // Jetzt wird der Alg gestartet
    m_alg = new StauAlg();
    // StauAlg runs inside this JVM with the arguments built above and uses its own connection from
    // those arguments. m_connection is a separate connection used by the test.
    StandardApplicationRunner.run(m_alg, args);

    // Bereitet Verwaltungsobjekt für dynamische Objekte vor
    m_vdo = new VerwaltungDynObj();
    m_vdo.setConnection(m_connection);

    // Zuerst muss sichergestellt werden, dass keine alten Daten mehr vorhanden sind
    try {
      // Ursacheneinheit aus der Ursacheneinheitenmenge entfernen und löschen
      m_vdo.reduziereMenge(m_pidUe, "UrsachenEinheiten", m_anlage);
      // Removes a cause unit left over from an earlier run, first from the set and then as an
      // object. On a clean system these calls fail, so the exception below is only printed.
      m_vdo.loescheObjekt(m_pidUe);
    } catch (Exception ex) {
      // A failed cleanup does not stop setup. The cause unit is created in the next block either
      // way.
      ex.printStackTrace();
    }

    // Eine Ursacheneinheit für den Test wird erzeugt
    try {
      m_vdo.erzeugeObjekt(m_typUe, m_pidUe, m_nameUe, null);
      // The new unit is added to the set "UrsachenEinheiten" of the Anlage. The steps look it up
      // through that set with TestTools.getDynObjAusMenge.
      m_vdo.erweitereMenge(m_pidUe, "UrsachenEinheiten", m_anlage);
    } catch (Exception ex) {
      ex.printStackTrace();
      // Without the cause unit no test step can run, so the whole class fails here.
      Assert.fail("Ursacheneinheit konnte nicht erstellt werden");
    }
  }

  /**
   * Abbau des Tests
   * 
   * @throws Exception
   */
  @AfterClass
  public static void tearDownAfterClass() throws Exception {
    // Die Ursacheneinheit wird aus der Menge entfernt und gelöscht
    m_vdo.reduziereMenge(m_pidUe, "UrsachenEinheiten", m_anlage);
    // Same order as the cleanup in setUpBeforeClass: remove the unit from the set first, then
    // delete it.
    m_vdo.loescheObjekt(m_pidUe);
    // false marks a normal disconnect, not one caused by an error.
    m_connection.disconnect(false, "");
  }

  /**
   * Setzt die Tests auf
   * 
   * @throws Exception
   */
  @Before
  public void setUp() throws Exception {
  }

  /**
   * Bereinigt nach den Tests
   * 
   * @throws Exception
   */
  @After
  public void tearDown() throws Exception {
  }

  /**
   * Mögliche Tests
   * 
   * Prüffall 13.8
   */
  @Test
  public final void prueffall_13_8() {
    // Vorbereitung
    Prueffall vart = Prueffall.PRF1;
    // Preparation has to run before parametrization. It registers the listeners and waits for the
    // first EinzelsituationVorstufe, which shows that the cause unit exists and is being
    // processed.
    prueffall_13_8_Vorbereitung();
    prueffall_13_8_Parametrierung(vart);

    // Test 1
    prueffall_13_8_Test_1();

    // Test 2
    prueffall_13_8_Test_2();

    // Test 3
    prueffall_13_8_Test_3();

    // Test 4
    prueffall_13_8_Test_4();

    // Test5
    prueffall_13_8_Test_5();
  }

  /**
   * Mögliche Tests
   * 
   * Prüffall 13.9
   */
  @Test
  public final void prueffall_13_9() {
    // Vorbereitung
    Prueffall vart = Prueffall.PRF2;
    // prueffall_13_9 reuses the 13.8 steps with PRF2 parameters; only Test 2 differs. The
    // preparation runs again, so the test starts the calculation and may wait up to 65 s once
    // more.
    prueffall_13_8_Vorbereitung();
    // Writes the PRF2 StauBeleg values to the same cause unit that prueffall_13_8 parametrized
    // with PRF1.
    prueffall_13_8_Parametrierung(vart);

    // Test 1
    prueffall_13_8_Test_1();

    // Test 2
    prueffall_13_9_Test_2();

    // Test 3
    prueffall_13_8_Test_3();

    // Test 4
    prueffall_13_8_Test_4();

    // Test5
    prueffall_13_8_Test_5();
  }

  /**
   * Vorbereitung der Prüffälle
   */
  private void prueffall_13_8_Vorbereitung() {
    // Die UrsachenEinheit wird hier bestimmt
    DynamicObject ue = (DynamicObject) TestTools.getDynObjAusMenge(m_connection, m_anlage, "UrsachenEinheiten", m_pidUe);

    // Am Empfang für EinzelsituationVorstufe anreihen
    (new EinzelsituationVorstufeEmpfang(m_connection, ue)).addListener(this);

    // Am Empfang für Staukriterium anreihen
    (new StaukriteriumErgebnisEmpfang(m_connection, ue)).addListener(this);

    // Jetzt wird die Berechnung gestartet
    m_datenErhalten = false;
    m_alg.starteBerechnung();

    // Jetzt wird solange gewartet, bis auch Daten empfangen worden sind!
    // Objekt für wait-notify-Mechanismus
    try {
      // wait has to be called while holding the monitor of m_objekt, or Java throws
      // IllegalMonitorStateException. neueDaten notifies under the same monitor.
      synchronized (m_objekt) {
        // Waits up to 65000 ms, i.e. 65 s, for neueDaten to notify m_objekt. The wait also ends on
        // timeout, interrupt or a spurious wakeup, so m_datenErhalten below decides whether data
        // really came.
        m_objekt.wait(65000);
      }
    } catch (InterruptedException e) {
      // An interrupt only ends the wait early. The flag check below still decides the outcome.
      e.printStackTrace();
    }

    // Würde jetzt keine Daten für eine Einzelsituation existieren, dann wäre die Ursacheneinheit falsch erstellt worden sein!
    if (!m_datenErhalten) {
      // Reached when no EinzelsituationVorstufe arrived within the 65 s. The later steps depend on
      // this record, so the test stops here.
      Assert.fail("Vorbereitung EinzelsituationVorstufe nicht empfangen, Ursacheneinheit nicht korrekt erstellt");
    }

    // Jetzt kann auf die Situationsanalysedaten gewartet werden
    // Am Empfang für SituationAnalyseMq anreihen
    (new SituationAnalyseMqEmpfang(m_connection, ue)).addListener(this);

  }

  /**
   * Parametriert den Alg
   */
  private void prueffall_13_8_Parametrierung(Prueffall vart) {
    // Die UrsachenEinheit wird bestimmt
    DynamicObject ue = (DynamicObject) TestTools.getDynObjAusMenge(m_connection, m_anlage, "UrsachenEinheiten", m_pidUe);

    // The display from m_pidAnzeige is the only target of the request built below.
    SystemObject anzeige = m_dataModel.getObject(m_pidAnzeige);

    Data stauBeleg = erzeugeAtgParameterStauBeleg(vart);
    Massnahmenanforderung emas = erzeugeMassnahmenAnforderung(anzeige);
    Data eMas = erzeugeAtgEinzelMassnahme(emas);
    Data ue2 = erzeugeAtgUrsachenEinheit();
    Data mqUe = erzeugeAtgMqZuordnung();
    try {
      parametriereDynObjUrsachenEinheit(ue, stauBeleg, eMas, ue2, mqUe);
    } catch (Exception ex) {
      Assert.fail("Ursacheneinheit konnte nicht parametriert werden");
    }

  }

  /**
   * Test_1 für Prüffall_13_8
   */
  private void prueffall_13_8_Test_1() {
    // Variablen
    m_datenErhalten = false;
    // The flags are cleared before sending, so a record that arrives during this step sets them
    // again.
    m_analyseMqErhalten = false;
    m_staukriteriumErhalten = false;
    // Test 1 input: MQ speed 46, q 2400, both lane values 30. With PRF1, VStauEin is 45. Expected:
    // ZStau is not 1 and ZNichtStau is not 0.
    int q = 2400; // Querverkehr
    int v = 46; // Verkehrsgeschwindigkeit
    int v_fs1 = 30; // erster Fahrstreifen
    int v_fs_rest = 30; // weitere Fahrstreifen

    // v is passed as sgl_messWert and q as the parameter named fahrstreifen. The status is -1, and
    // the helper sets the remaining three values to -1.
    try {
      // Verkehrsdaten werden verschickt
      Data verkehrsDatenKurzMq =
          erzeugeAtgVerkehrsDatenKurzZeitTrendExtraPolationMq(-1, v, q);
      DataDescription beschrVerkDatMq =
          new DataDescription(m_dataModel
              .getAttributeGroup("atg.verkehrsDatenKurzZeitTrendExtraPolationMq"), m_dataModel.getAspect("asp.prognoseNormal"));

      for (int i = 0; i < m_messquerschnitte.size(); i++) {
        SenderOhneStatusRueckmeldung.source(m_connection, m_messquerschnitte.get(i), beschrVerkDatMq, verkehrsDatenKurzMq);
      }

      // Jetzt werden noch Verkehrsdaten für ein Fahrstreifen verschickt
      DataDescription beschrVerkDatFs = new DataDescription(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitFs"), m_dataModel.getAspect("asp.analyse"));
      // m_fahrstreifen is null only when bildeListeFahrstreifen got a null list. In that case only
      // the MQ record is sent.
      if ((m_fahrstreifen != null)) {
        Data verkehrsDatenKurzFs = null;
        for (int i = 0; i < m_fahrstreifen.size(); i++) {
          // Boolsche Variable um abzufragen ob es sich um den 1. Fahrstreifen handelt
          boolean b_oFs1;
          // Only the lane at index 0 gets v_fs1; every other lane gets v_fs_rest. The value goes
          // into the eighth argument, verkehrsstaerke, and all other lane values are -1.
          if (i == 0) {
            b_oFs1 = true;
          } else {
            b_oFs1 = false;
          }

          // Abfragen
          if (b_oFs1) {
            // Erster Fahrstreifen
            verkehrsDatenKurzFs = erzeugeAtgVerkehrsDatenKurzZeitFs(-1, -1, -1, -1, -1, -1, -1, v_fs1);
          } else {
            // weitere Fahrstreifen
            verkehrsDatenKurzFs = erzeugeAtgVerkehrsDatenKurzZeitFs(-1, -1, -1, -1, -1, -1, -1, v_fs_rest);
          }
          // send data
          SenderOhneStatusRueckmeldung.source(m_connection, m_fahrstreifen.get(i), beschrVerkDatFs, verkehrsDatenKurzFs);
        }
      }
    } catch (SenderException ex) {
      ex.printStackTrace();
      Assert.fail("Test 1 -> Verkehrsdaten konnten nicht gesendet werden");
    }

    // Kurze Pause um den Alg in Ruhe funktionieren zu lassen
    m_connection.sleep(2000);

    // Alg vorbereiten um daate für Situationsanalyse zu übermitteln
    m_alg.starteBerechnung();

    // Es wird auf Daten gewartet
    // Objekt für wait-notify-Mechanismus
    try {
      synchronized (m_objekt) {
        // Waits at most 10000 ms for a notify of m_objekt from neueDaten. After the timeout the
        // step continues to the checks as well.
        m_objekt.wait(10000);
      }
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

    warteAufStaukriterium();
    if (!m_datenErhalten && !m_staukriteriumErhalten) {
      Assert.fail("Test 1 -> keine Ergebnisse vom Algorithmus empfangen");
    }

    // Jetzt wird das empfangene Staukriterium überprüft
    if ((m_staukriteriumErhalten) && (m_staukriterium != null)) {
      // The checks run only when a Staukriterium result has been received and stored.
      if (m_staukriterium.getStaukriterium1().getZStau() == 1) {
        Assert.fail("Test 1 -> Einschaltkriterium nicht korrekt");
      }

      if (m_staukriterium.getStaukriterium1().getZNichtStau() == 0) {
        Assert.fail("Test 1 -> Ausschaltkriterium nicht korrekt");
      }
    }

  }

  /**
   * Test_2 für Prüffall_13_8
   */
  private void prueffall_13_8_Test_2() {
    // Variablen
    m_datenErhalten = false;
    m_analyseMqErhalten = false;
    m_staukriteriumErhalten = false;
    // Test 2 input differs from Test 1 in v 44 and lane values 40. Expected: ZStau is not 1 and
    // ZNichtStau is not 1.
    int q = 2400; // Querverkehr
    int v = 44; // Verkehrsgeschwindigkeit
    int v_fs1 = 40; // erster Fahrstreifen
    int v_fs_rest = 40; // weitere Fahrstreifen

    try {
      // Verkehrsdaten werden verschickt
      Data verkehrsDatenKurzMq =
          erzeugeAtgVerkehrsDatenKurzZeitTrendExtraPolationMq(-1, v, q);
      DataDescription beschrVerkDatMq =
          new DataDescription(m_dataModel
              .getAttributeGroup("atg.verkehrsDatenKurzZeitTrendExtraPolationMq"), m_dataModel.getAspect("asp.prognoseNormal"));

      for (int i = 0; i < m_messquerschnitte.size(); i++) {
        SenderOhneStatusRueckmeldung.source(m_connection, m_messquerschnitte.get(i), beschrVerkDatMq, verkehrsDatenKurzMq);
      }

      // Jetzt werden noch Verkehrsdaten für ein Fahrstreifen verschickt
      DataDescription beschrVerkDatFs = new DataDescription(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitFs"), m_dataModel.getAspect("asp.analyse"));
      if ((m_fahrstreifen != null)) {
        Data verkehrsDatenKurzFs = null;
        for (int i = 0; i < m_fahrstreifen.size(); i++) {
          // Boolsche Variable um abzufragen ob es sich um den 1. Fahrstreifen handelt
          boolean b_oFs1;
          if (i == 0) {
            b_oFs1 = true;
          } else {
            b_oFs1 = false;
          }

          // Abfragen
          if (b_oFs1) {
            // Erster Fahrstreifen
            verkehrsDatenKurzFs = erzeugeAtgVerkehrsDatenKurzZeitFs(-1, -1, -1, -1, -1, -1, -1, v_fs1);
          } else {
            // weitere Fahrstreifen
            verkehrsDatenKurzFs = erzeugeAtgVerkehrsDatenKurzZeitFs(-1, -1, -1, -1, -1, -1, -1, v_fs_rest);
          }
          // Senden Daten
          SenderOhneStatusRueckmeldung.source(m_connection, m_fahrstreifen.get(i), beschrVerkDatFs, verkehrsDatenKurzFs);
        }
      }
    } catch (SenderException ex) {
      ex.printStackTrace();
      Assert.fail("Test 2 -> Verkehrsdaten konnten nicht gesendet werden");
    }

    // Kurze Pause um den Alg in Ruhe funktionieren zu lassen
    m_connection.sleep(2000);

    // Alg vorbereiten um daate für Situationsanalyse zu übermitteln
    m_alg.starteBerechnung();

    // Es wird auf Daten gewartet
    // Objekt für wait-notify-Mechanismus
    try {
      synchronized (m_objekt) {
        m_objekt.wait(10000);
      }
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

    warteAufStaukriterium();
    if (!m_datenErhalten && !m_staukriteriumErhalten) {
      Assert.fail("Test 2 -> keine Ergebnisse vom Algorithmus empfangen");
    }

    // Jetzt wird das empfangene Staukriterium überprüft
    if ((m_staukriteriumErhalten) && (m_staukriterium != null)) {
      if (m_staukriterium.getStaukriterium1().getZStau() == 1) {
        Assert.fail("Test 2 -> Einschaltkriterium nicht korrekt");
      }
      if (m_staukriterium.getStaukriterium1().getZNichtStau() == 1) {
        Assert.fail("Test 2 -> Ausschaltkriterium nicht korrekt");
      }
    }

  }

  /**
   * Test_2 für Prüffall_13_9
   */
  private void prueffall_13_9_Test_2() {
    // Variablen
    m_datenErhalten = false;
    m_analyseMqErhalten = false;
    m_staukriteriumErhalten = false;
    // Same input as prueffall_13_8_Test_2, but it runs with the PRF2 parameters. Here ZStau must
    // not be 0 and ZNichtStau must not be 1.
    int q = 2400; // Querverkehr
    int v = 44; // Verkehrsgeschwindigkeit
    int v_fs1 = 40; // erster Fahrstreifen
    int v_fs_rest = 40; // weitere Fahrstreifen

    try {
      // Verkehrsdaten werden verschickt
      Data verkehrsDatenKurzMq =
          erzeugeAtgVerkehrsDatenKurzZeitTrendExtraPolationMq(-1, v, q);
      DataDescription beschrVerkDatMq =
          new DataDescription(m_dataModel
              .getAttributeGroup("atg.verkehrsDatenKurzZeitTrendExtraPolationMq"), m_dataModel.getAspect("asp.prognoseNormal"));

      for (int i = 0; i < m_messquerschnitte.size(); i++) {
        SenderOhneStatusRueckmeldung.source(m_connection, m_messquerschnitte.get(i), beschrVerkDatMq, verkehrsDatenKurzMq);
      }

      // Jetzt werden noch Verkehrsdaten für ein Fahrstreifen verschickt
      DataDescription beschrVerkDatFs = new DataDescription(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitFs"), m_dataModel.getAspect("asp.analyse"));
      if ((m_fahrstreifen != null)) {
        Data verkehrsDatenKurzFs = null;
        for (int i = 0; i < m_fahrstreifen.size(); i++) {
          // Boolsche Variable um abzufragen ob es sich um den 1. Fahrstreifen handelt
          boolean b_oFs1;
          if (i == 0) {
            b_oFs1 = true;
          } else {
            b_oFs1 = false;
          }

          // Abfragen
          if (b_oFs1) {
            // Erster Fahrstreifen
            verkehrsDatenKurzFs = erzeugeAtgVerkehrsDatenKurzZeitFs(-1, -1, -1, -1, -1, -1, -1, v_fs1);
          } else {
            // weitere Fahrstreifen
            verkehrsDatenKurzFs = erzeugeAtgVerkehrsDatenKurzZeitFs(-1, -1, -1, -1, -1, -1, -1, v_fs_rest);
          }
          // Senden Daten
          SenderOhneStatusRueckmeldung.source(m_connection, m_fahrstreifen.get(i), beschrVerkDatFs, verkehrsDatenKurzFs);
        }
      }
    } catch (SenderException ex) {
      ex.printStackTrace();
      Assert.fail("Test 2 -> Verkehrsdaten konnten nicht gesendet werden");
    }

    // Kurze Pause um den Alg in Ruhe funktionieren zu lassen
    m_connection.sleep(2000);

    // Alg vorbereiten um daate für Situationsanalyse zu übermitteln
    m_alg.starteBerechnung();

    // Es wird auf Daten gewartet
    // Objekt für wait-notify-Mechanismus
    try {
      synchronized (m_objekt) {
        m_objekt.wait(10000);
      }
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

    warteAufStaukriterium();
    if (!m_datenErhalten && !m_staukriteriumErhalten) {
      Assert.fail("Test 2 -> keine Ergebnisse vom Algorithmus empfangen");
    }

    // Jetzt wird das empfangene Staukriterium überprüft
    if ((m_staukriteriumErhalten) && (m_staukriterium != null)) {
      if (m_staukriterium.getStaukriterium1().getZStau() == 0) {
        Assert.fail("Test 2 -> Einschaltkriterium nicht korrekt");
      }
      if (m_staukriterium.getStaukriterium1().getZNichtStau() == 1) {
        Assert.fail("Test 2 -> Ausschaltkriterium nicht korrekt");
      }
    }

  }

  /**
   * Test_3 für Prüffall_13_8
   */
  private void prueffall_13_8_Test_3() {
    // Variablen
    m_datenErhalten = false;
    m_analyseMqErhalten = false;
    m_staukriteriumErhalten = false;
    // Test 3 input: v 44, first lane 51, other lanes 36. Expected: ZStau is not 0 and ZNichtStau
    // is not 1.
    int q = 2400; // Querverkehr
    int v = 44; // Verkehrsgeschwindigkeit
    int v_fs1 = 51; // erster Fahrstreifen
    int v_fs_rest = 36; // weitere Fahrstreifen

    try {
      // Verkehrsdaten werden verschickt
      Data verkehrsDatenKurzMq =
          erzeugeAtgVerkehrsDatenKurzZeitTrendExtraPolationMq(-1, v, q);
      DataDescription beschrVerkDatMq =
          new DataDescription(m_dataModel
              .getAttributeGroup("atg.verkehrsDatenKurzZeitTrendExtraPolationMq"), m_dataModel.getAspect("asp.prognoseNormal"));

      for (int i = 0; i < m_messquerschnitte.size(); i++) {
        SenderOhneStatusRueckmeldung.source(m_connection, m_messquerschnitte.get(i), beschrVerkDatMq, verkehrsDatenKurzMq);
      }

      // Jetzt werden noch Verkehrsdaten für ein Fahrstreifen verschickt
      DataDescription beschrVerkDatFs = new DataDescription(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitFs"), m_dataModel.getAspect("asp.analyse"));
      if ((m_fahrstreifen != null)) {
        Data verkehrsDatenKurzFs = null;
        for (int i = 0; i < m_fahrstreifen.size(); i++) {
          // Boolsche Variable um abzufragen ob es sich um den 1. Fahrstreifen handelt
          boolean b_oFs1;
          if (i == 0) {
            b_oFs1 = true;
          } else {
            b_oFs1 = false;
          }

          // Abfragen
          if (b_oFs1) {
            // Erster Fahrstreifen
            verkehrsDatenKurzFs = erzeugeAtgVerkehrsDatenKurzZeitFs(-1, -1, -1, -1, -1, -1, -1, v_fs1);
          } else {
            // weitere Fahrstreifen
            verkehrsDatenKurzFs = erzeugeAtgVerkehrsDatenKurzZeitFs(-1, -1, -1, -1, -1, -1, -1, v_fs_rest);
          }
          // Senden Daten
          SenderOhneStatusRueckmeldung.source(m_connection, m_fahrstreifen.get(i), beschrVerkDatFs, verkehrsDatenKurzFs);
        }
      }
    } catch (SenderException ex) {
      ex.printStackTrace();
      Assert.fail("Test 3 -> Verkehrsdaten konnten nicht gesendet werden");
    }

    // Kurze Pause um den Alg in Ruhe funktionieren zu lassen
    m_connection.sleep(2000);

    // Alg vorbereiten um daate für Situationsanalyse zu übermitteln
    m_alg.starteBerechnung();

    // Es wird auf Daten gewartet
    // Objekt für wait-notify-Mechanismus
    try {
      synchronized (m_objekt) {
        m_objekt.wait(10000);
      }
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

    warteAufStaukriterium();
    if (!m_datenErhalten && !m_staukriteriumErhalten) {
      Assert.fail("Test 3 -> keine Ergebnisse vom Algorithmus empfangen");
    }

    if ((m_staukriteriumErhalten) && (m_staukriterium != null)) {
      if (m_staukriterium.getStaukriterium1().getZStau() == 0) {
        Assert.fail("Test 3 -> Einschaltkriterium nicht korrekt");
      }

      if (m_staukriterium.getStaukriterium1().getZNichtStau() == 1) {
        Assert.fail("Test 3 -> Ausschaltkriterium nicht korrekt");
      }
    }

  }

  /**
   * Test_4 für Prüffall_13_8
   */
  private void prueffall_13_8_Test_4() {
    // Variablen
    m_datenErhalten = false;
    m_analyseMqErhalten = false;
    m_staukriteriumErhalten = false;
    // Test 4 input: v 30, first lane 34, other lanes 51. Expected: ZStau is not 0 and ZNichtStau
    // is not 1.
    int q = 2400; // Querverkehr
    int v = 30; // Verkehrsgeschwindigkeit
    int v_fs1 = 34; // erster Fahrstreifen
    int v_fs_rest = 51; // weitere Fahrstreifen

    try {
      // Verkehrsdaten werden verschickt
      Data verkehrsDatenKurzMq =
          erzeugeAtgVerkehrsDatenKurzZeitTrendExtraPolationMq(-1, v, q);
      DataDescription beschrVerkDatMq =
          new DataDescription(m_dataModel
              .getAttributeGroup("atg.verkehrsDatenKurzZeitTrendExtraPolationMq"), m_dataModel.getAspect("asp.prognoseNormal"));

      for (int i = 0; i < m_messquerschnitte.size(); i++) {
        SenderOhneStatusRueckmeldung.source(m_connection, m_messquerschnitte.get(i), beschrVerkDatMq, verkehrsDatenKurzMq);
      }

      // Jetzt werden noch Verkehrsdaten für ein Fahrstreifen verschickt
      DataDescription beschrVerkDatFs = new DataDescription(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitFs"), m_dataModel.getAspect("asp.analyse"));
      if ((m_fahrstreifen != null)) {
        Data verkehrsDatenKurzFs = null;
        for (int i = 0; i < m_fahrstreifen.size(); i++) {
          // Boolsche Variable um abzufragen ob es sich um den 1. Fahrstreifen handelt
          boolean b_oFs1;
          if (i == 0) {
            b_oFs1 = true;
          } else {
            b_oFs1 = false;
          }

          // Abfragen
          if (b_oFs1) {
            // Erster Fahrstreifen
            verkehrsDatenKurzFs = erzeugeAtgVerkehrsDatenKurzZeitFs(-1, -1, -1, -1, -1, -1, -1, v_fs1);
          } else {
            // weitere Fahrstreifen
            verkehrsDatenKurzFs = erzeugeAtgVerkehrsDatenKurzZeitFs(-1, -1, -1, -1, -1, -1, -1, v_fs_rest);
          }
          // Senden Daten
          SenderOhneStatusRueckmeldung.source(m_connection, m_fahrstreifen.get(i), beschrVerkDatFs, verkehrsDatenKurzFs);
        }
      }
    } catch (SenderException ex) {
      ex.printStackTrace();
      Assert.fail("Test 4 -> Verkehrsdaten konnten nicht gesendet werden");
    }

    // Kurze Pause um den Alg in Ruhe funktionieren zu lassen
    m_connection.sleep(2000);

    // Alg vorbereiten um daate für Situationsanalyse zu übermitteln
    m_alg.starteBerechnung();

    // Es wird auf Daten gewartet
    // Objekt für wait-notify-Mechanismus
    try {
      synchronized (m_objekt) {
        m_objekt.wait(10000);
      }
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

    warteAufStaukriterium();
    if (!m_datenErhalten && !m_staukriteriumErhalten) {
      Assert.fail("Test 4 -> keine Ergebnisse vom Algorithmus empfangen");
    }

    if ((m_staukriteriumErhalten) && (m_staukriterium != null)) {
      if (m_staukriterium.getStaukriterium1().getZStau() == 0) {
        Assert.fail("Test 4 -> Einschaltkriterium nicht korrekt");
      }
      if (m_staukriterium.getStaukriterium1().getZNichtStau() == 1) {
        Assert.fail("Test 4 -> Ausschaltkriterium nicht korrekt");
      }
    }

  }

  /**
   * Test_5 für Prüffall_13_8
   */
  private void prueffall_13_8_Test_5() {
    // Variablen
    m_datenErhalten = false;
    m_analyseMqErhalten = false;
    m_staukriteriumErhalten = false;
    // Test 5 input: v 44, all lanes 34. Expected: ZStau is not 1 and ZNichtStau is not 0, the same
    // rule as Test 1.
    int q = 2400; // Querverkehr
    int v = 44; // Verkehrsgeschwindigkeit
    int v_fs1 = 34; // erster Fahrstreifen
    int v_fs_rest = 34; // weitere Fahrstreifen

    try {
      // Verkehrsdaten werden verschickt
      Data verkehrsDatenKurzMq =
          erzeugeAtgVerkehrsDatenKurzZeitTrendExtraPolationMq(-1, v, q);
      DataDescription beschrVerkDatMq =
          new DataDescription(m_dataModel
              .getAttributeGroup("atg.verkehrsDatenKurzZeitTrendExtraPolationMq"), m_dataModel.getAspect("asp.prognoseNormal"));
      for (int i = 0; i < m_messquerschnitte.size(); i++) {
        SenderOhneStatusRueckmeldung.source(m_connection, m_messquerschnitte.get(i), beschrVerkDatMq, verkehrsDatenKurzMq);
      }

      // Jetzt werden noch Verkehrsdaten für ein Fahrstreifen verschickt
      DataDescription beschrVerkDatFs = new DataDescription(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitFs"), m_dataModel.getAspect("asp.analyse"));
      if ((m_fahrstreifen != null)) {
        Data verkehrsDatenKurzFs = null;
        for (int i = 0; i < m_fahrstreifen.size(); i++) {
          // Boolsche Variable um abzufragen ob es sich um den 1. Fahrstreifen handelt
          boolean b_oFs1;
          if (i == 0) {
            b_oFs1 = true;
          } else {
            b_oFs1 = false;
          }

          // Abfragen
          if (b_oFs1) {
            // Erster Fahrstreifen
            verkehrsDatenKurzFs = erzeugeAtgVerkehrsDatenKurzZeitFs(-1, -1, -1, -1, -1, -1, -1, v_fs1);
          } else {
            // weitere Fahrstreifen
            verkehrsDatenKurzFs = erzeugeAtgVerkehrsDatenKurzZeitFs(-1, -1, -1, -1, -1, -1, -1, v_fs_rest);
          }
          // Senden Daten
          SenderOhneStatusRueckmeldung.source(m_connection, m_fahrstreifen.get(i), beschrVerkDatFs, verkehrsDatenKurzFs);
        }
      }
    } catch (SenderException ex) {
      ex.printStackTrace();
      Assert.fail("Test 5 -> Verkehrsdaten konnten nicht gesendet werden");
    }

    // Kurze Pause um den Alg in Ruhe funktionieren zu lassen
    m_connection.sleep(2000);

    // Alg vorbereiten um daate für Situationsanalyse zu übermitteln
    m_alg.starteBerechnung();

    // Es wird auf Daten gewartet
    // Objekt für wait-notify-Mechanismus
    try {
      synchronized (m_objekt) {
        m_objekt.wait(10000);
      }
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

    warteAufStaukriterium();
    if (!m_datenErhalten && !m_staukriteriumErhalten) {
      Assert.fail("Test 5 -> keine Ergebnisse vom Algorithmus empfangen");
    }

    // Jetzt wird das empfangene Staukriterium überprüft
    if ((m_staukriteriumErhalten) && (m_staukriterium != null)) {
      if (m_staukriterium.getStaukriterium1().getZStau() == 1) {
        Assert.fail("Test 5 -> Einschaltkriterium nicht korrekt");
      }

      if (m_staukriterium.getStaukriterium1().getZNichtStau() == 0) {
        Assert.fail("Test 5 -> Ausschaltkriterium nicht korrekt");
      }
    }

  }

  /*
   * (non-Javadoc)
   * @see de.aldenor.ste.stealgsba.algorithmen.lib.INeueDatenListener#neueDaten(de.aldenor.dav.daf.main
   * .ResultData)
   */
  @Override
  public void neueDaten(ResultData DatensatzEinzelsituationVorstufe) {
    // The record must carry an object, because getPid is called on it unconditionally.
    System.out.println("StauTest.neueDaten() EinzelsituationVorstufe " + DatensatzEinzelsituationVorstufe.getObject().getPid());
    // The flag and the stored record are set before notify. A thread woken from m_objekt.wait
    // therefore already sees them.
    m_datenErhalten = true;
    m_DatensatzEinzelsituationVorstufe = DatensatzEinzelsituationVorstufe;
    synchronized (m_objekt) {
      m_objekt.notify();
    }
  }

  /**
   * Bildet eine Liste aller Fahrstreifen der übergebenen Messquerschnitte
   * 
   * @param messquerschnitte
   *          Liste von Messquerschnitten
   * @return Liste der Fahrstreifen oder null
   */
  private static List<SystemObject> bildeListeFahrstreifen(List<SystemObject> messquerschnitte) {
    // A null list returns null, which the steps check before sending lane data. An empty list
    // gives an empty result.
    if (messquerschnitte != null) {

      // Liste erzeugen
      List<SystemObject> fahrstreifen = new ArrayList<SystemObject>();

      // Messquerschnitte durchsuchen
      for (int i = 0; i < messquerschnitte.size(); i++) {
        // Fahrstreifen des Messquerschnitts bestimmen
        fahrstreifen.addAll(bestimmeFahrstreifenMq(messquerschnitte.get(i)));
      }

      // Liste zurückgeben
      return fahrstreifen;
    } else {
      return null;
    }
  } // bildeListeFahrstreifen ()

  /**
   * Bestimmt die Fahrstreifen eines Messquerschnitts aus dessen Menge "FahrStreifen".
   * 
   * @return die Objekte des Typs typ.fahrStreifen, die zu diesem Messquerschnitt gehören
   */
  private static List<SystemObject> bestimmeFahrstreifenMq(SystemObject mq) {
    if (mq != null) {
      // mq has to be a ConfigurationObject with a non-mutable set "FahrStreifen"; otherwise the
      // cast or the set lookup fails. A null mq returns null.
      return (((ConfigurationObject) mq).getNonMutableSet("FahrStreifen")).getElements();
    } else {
      return null;
    }
  } // bestimmeFahrstreifenMq

  /**
   * Bestimmt den Status der EinzelsituationVorstufe
   * 
   * @return true oder false
   */
  private boolean bestimmeStatusEinzelsituationVorstufe() {
    // Returns false when no record is stored or the stored record has no data. Otherwise "Status"
    // must match the text "Ja" exactly.
    if ((m_DatensatzEinzelsituationVorstufe != null) && (m_DatensatzEinzelsituationVorstufe.hasData())) {
      return m_DatensatzEinzelsituationVorstufe.getData().getScaledValue("Status").getValueText().equals("Ja");
    } else {
      // Daten fehlen -> Keine Situation
      return false;
    }
  }

  /**
   * Daten für Einzelmaßnahme
   */
  private Data erzeugeAtgEinzelMassnahme(Massnahmenanforderung massnahmenanforderung) {
    // A null request yields null, and parametriereDynObjUrsachenEinheit then skips the
    // EinzelMassnahme send.
    if (massnahmenanforderung != null) {
      // Neues Datum erzeugen
      Data ergebnis = m_connection.createData(m_dataModel.getAttributeGroup("atg.sswSbaEinzelMassnahme"));
      // Daten füllen
      TestTools.fuelleAtgEinzelMassnahme(massnahmenanforderung, ergebnis);
      // Daten zurückgeben
      return ergebnis;
    } else {
      // Kein valides Objekt -> null zurückgeben
      return null;
    }
  }

  /**
   * Daten für UrsachenEinheit
   */
  private Data erzeugeAtgUrsachenEinheit() {
    // Neues Datum erzeugen
    Data ergebnis = m_connection.createData(m_dataModel.getAttributeGroup("atg.sswSbaUrsachenEinheit"));
    // Daten füllen
    TestTools.fuelleAtgUrsachenEinheit(ergebnis);
    // Daten zurückgeben
    return ergebnis;
  }

  /**
   * Daten für die Zuordnung der Messquerschnitte zur UrsachenEinheit
   */
  private Data erzeugeAtgMqZuordnung() {
    // Neues Datum erzeugen
    Data ergebnis = m_connection.createData(m_dataModel.getAttributeGroup("atg.sswSbaUeMqZuordnung"));
    // Liste von MQ erstellen
    List<SystemObject> tempMq = new ArrayList<SystemObject>();
    // Only the one MQ from m_pidMessQuerschnitt is assigned, which matches m_messquerschnitte.
    tempMq.add(m_dataModel.getObject(m_pidMessQuerschnitt));

    // Daten füllen
    TestTools.fuelleAtgMqZuordnung(tempMq, ergebnis);
    // Daten zurückgeben
    return ergebnis;
  }

  /**
   * Daten für KurzZeit-MesswertIntervall eines Messquerschnitts
   */
  private Data erzeugeAtgVerkehrsDatenKurzZeitMq(int sgl_status, int sgl_messWert, int fahrstreifen, int fahrzeugbreite) {

    // Neues Datum erzeugen
    Data ergebnis = m_connection.createData(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitMq"));

    // Daten füllen
    TestTools.fuelleAtgVerkehrsDatenKurzZeitMq(sgl_status, sgl_messWert, fahrstreifen, fahrzeugbreite, ergebnis);

    // Daten zurückgeben
    return ergebnis;
  }

  /**
   * Daten für KurzZeit-MesswertIntervall eines Messintervalls
   */
  private Data erzeugeAtgVerkehrsDatenKurzZeitIntervall(
      int anzahl,
      int geschwindigkeit,
      int intauglich,
      int periodendauer,
      int stundenzeit,
      int nutzdatenkonf,
      int lage) {

    // Neues Datum erzeugen
    Data ergebnis = m_connection.createData(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitIntervall"));

    // Parametrieren
    TestTools.fuelleAtgVerkehrsDatenKurzZeitIntervall(
        anzahl,
        geschwindigkeit,
        intauglich,
        periodendauer,
        stundenzeit,
        nutzdatenkonf,
        lage,
        ergebnis);

    // Daten zurückgeben
    return ergebnis;
  }

  /**
   * Builds one lane record from the eight given values. The steps pass -1 for all except
   * verkehrsstaerke.
   */
  private Data erzeugeAtgVerkehrsDatenKurzZeitFs(
      int fahrzeugIntervall,
      int geschwindigkeit,
      int sichtweite,
      int fehlerIntervall,
      int eigenschaften,
      int klassifikationsmuster,
      int qualitaet,
      int verkehrsstaerke) {
    Data ergebnis = m_connection.createData(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitFs"));
    TestTools.fuelleAtgVerkehrsDatenKurzZeitFs(
        fahrzeugIntervall,
        geschwindigkeit,
        sichtweite,
        fehlerIntervall,
        eigenschaften,
        klassifikationsmuster,
        qualitaet,
        verkehrsstaerke,
        ergebnis);
    return ergebnis;
  }

  /**
   * Only sgl_status, sgl_messWert and fahrstreifen are taken from the caller. The helper passes
   * the other three values to TestTools as -1.
   */
  private Data erzeugeAtgVerkehrsDatenKurzZeitTrendExtraPolationMq(
      int sgl_status,
      int sgl_messWert,
      int fahrstreifen) {
    // Neues Datum erzeugen
    Data ergebnis = m_connection.createData(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitTrendExtraPolationMq"));

    // Daten füllen, nicht übergebene Werte mit -1
    TestTools.fuelleAtgVerkehrsDatenKurzZeitTrendExtraPolationMq(sgl_status, sgl_messWert, -1, fahrstreifen, -1, -1, ergebnis);

    // Daten zurückgeben
    return ergebnis;
  }

  /**
   * Parameterdatensatz StauBeleg für 3 Fahrstreifen.
   */
  private Data erzeugeAtgParameterStauBeleg(Prueffall vart) {
    AttributeGroup atg = m_dataModel.getAttributeGroup("atg.sswSbaUeStauBeleg");
    Aspect aspPara = m_dataModel.getAspect("asp.parameterSoll");
    DataDescription beschreibungParaStauBeleg = new DataDescription(atg, aspPara);

    DynamicObject ue = (DynamicObject) TestTools.getDynObjAusMenge(m_connection, m_anlage, "UrsachenEinheiten", m_pidUe);

    // Reads the current asp.parameterSoll record of the cause unit, so every value not set below
    // keeps its present setting. parametriereDynObjUrsachenEinheit later sends the changed record
    // back as asp.parameterVorgabe.
    final ResultData ergDatenStauBeleg = m_connection.getData(ue, beschreibungParaStauBeleg, 1000);
    // Festlegen der Parameter
    ParameterStauBeleg parameters = new ParameterStauBeleg(ergDatenStauBeleg);
    // Parameter bereitstellen
    if (vart.equals(Prueffall.PRF1)) {
      // PRF1 gives all three lanes the same values: BStauEin 50, BStauAus 35 and VStauEin 45.
      // Indices 0 to 2 require the record to hold at least three lane entries.
      parameters.getParameterFahrstreifen(0).setBStauEin(50);
      parameters.getParameterFahrstreifen(0).setBStauAus(35);
      parameters.getParameterFahrstreifen(0).setVStauEin(45);
      parameters.getParameterFahrstreifen(1).setBStauEin(50);
      parameters.getParameterFahrstreifen(1).setBStauAus(35);
      parameters.getParameterFahrstreifen(1).setVStauEin(45);
      parameters.getParameterFahrstreifen(2).setBStauEin(50);
      parameters.getParameterFahrstreifen(2).setBStauAus(35);
      parameters.getParameterFahrstreifen(2).setVStauEin(45);
    } else {
      // PRF2 sets lanes 0 and 1 to BStauEin 35, BStauAus 70 and VStauEin 55. Lane 2 keeps the PRF1
      // values 50, 35 and 45.
      parameters.getParameterFahrstreifen(0).setBStauEin(35);
      parameters.getParameterFahrstreifen(0).setBStauAus(70);
      parameters.getParameterFahrstreifen(0).setVStauEin(55);
      parameters.getParameterFahrstreifen(1).setBStauEin(35);
      parameters.getParameterFahrstreifen(1).setBStauAus(70);
      parameters.getParameterFahrstreifen(1).setVStauEin(55);
      parameters.getParameterFahrstreifen(2).setBStauEin(50);
      parameters.getParameterFahrstreifen(2).setBStauAus(35);
      parameters.getParameterFahrstreifen(2).setVStauEin(45);
    }

    // The cast holds only because setUpBeforeClass creates m_connection as a ClientDavConnection.
    // Building the connection from another ClientDavInterface implementation would make this line
    // throw ClassCastException.
    return parameters.erzeugeDatensatz((ClientDavConnection) m_connection);
  }

  /**
   * erzeugt eine beliebige Massnahmenanforderung
   * 
   * @param dstAnzeige
   *          SBA-Anzeige, für die eine Massnahme angefordert wird
   * @return das Datensatzobjekt zur Massnahmenanforderung
   */
  private Massnahmenanforderung erzeugeMassnahmenAnforderung(SystemObject dstAnzeige) {
    // Builds the smallest request this helper supports: one alternative holding one display record
    // for dstAnzeige.
    Massnahmenanforderung mas = new Massnahmenanforderung();
    Vector<EinzelMassnahmeAlternative> mengeAltMassnahmen = new Vector<EinzelMassnahmeAlternative>();
    mas.setEinzelMassnahmeAlternative(mengeAltMassnahmen);
    EinzelMassnahmeAlternative altMas = new EinzelMassnahmeAlternative();
    mengeAltMassnahmen.add(altMas);
    Vector<AnzeigenDatensatz> mengeAnzeigenDatensaetze = new Vector<AnzeigenDatensatz>();
    altMas.setEinzelMassnahmeAlternative(mengeAnzeigenDatensaetze);
    AnzeigenDatensatz anzDat = new AnzeigenDatensatz();
    mengeAnzeigenDatensaetze.add(anzDat);
    Data dataMas =
        m_connection.createData(m_dataModel.getAttributeGroup("atg.sswSbaMassnahmenAnforderung"));
    // The array lengths have to be set before getItem(0), because an item can only be taken from
    // an array at least one element long.
    dataMas.getArray("EinzelMassnahmeAlternative").setLength(1);
    dataMas.getArray("EinzelMassnahmeAlternative").getItem(0).getArray("AnzeigenDatensätze").setLength(1);
    Data wvzInhalt =
        dataMas
            .getArray("EinzelMassnahmeAlternative")
            .getItem(0)
            .getArray("AnzeigenDatensätze")
            .getItem(0)
            .getItem("WVZInhalt");
    // The same content object is written into the WVZInhalt data and into anzDat, so both describe
    // the same display content.
    SystemObject inhaltObj = m_dataModel.getObject("bw.uz.B27.streckenBeeinflussungsAnlage.wvzInhalt.tlsGefahrenstelle");
    wvzInhalt.getReferenceValue("AnzeigeInhalt").setSystemObject(inhaltObj);
    wvzInhalt.getScaledValue("Blinken").setText("Nein");
    wvzInhalt.getScaledValue("Blinktakt").set(-1);
    // No graphics are attached; the array is set explicitly to length 0.
    wvzInhalt.getArray("GrafikDarstellungen").setLength(0);
    wvzInhalt.getReferenceValue("Wechseltext").setText("undefiniert");

    // anzDat holds wvzInhalt, an item inside dataMas. dataMas itself is not returned.
    anzDat.setAnzeige(dstAnzeige);
    anzDat.setAnzeigeInhalt(inhaltObj);
    anzDat.setAbsolutNotwendig(false);
    anzDat.setNotwendig(false);
    anzDat.setPriorität(-1);
    anzDat.setVerschiebbarNachfolger(0);
    anzDat.setVerschiebbarVorgänger(0);
    anzDat.setWvzInhalt(wvzInhalt);

    return mas;
  }

  /**
   * Parametriert die übergebene Ursachenheit
   * 
   * @param oUrsacheneinheit
   *          Zu parametrierende Ursacheneinheit
   * @param pubStauBeleg
   *          Daten für atg.sswSbaUeStauBeleg
   * @param pubEinzelMassnahme
   *          Daten für atg.sswSbaEinzelMassnahme
   * @param pubUrsachenEinheit
   *          Daten für atg.sswSbaUrsachenEinheit
   * @param pubMqUrsachenEinheit
   *          Daten für atg.sswSbaUeMqZuordnung
   */
  private void parametriereDynObjUrsachenEinheit(
      DynamicObject oUrsacheneinheit,
      Data pubStauBeleg,
      Data pubEinzelMassnahme,
      Data pubUrsachenEinheit,
      Data pubMqUrsachenEinheit) {
    // A null cause unit skips all four sends without any message. A null record skips only its own
    // send.
    if (oUrsacheneinheit != null) {
      // Info
      System.out.println("Ursacheneinheit " + oUrsacheneinheit + " parametrieren");

      // Parametervorgabe
      Aspect aspPara = m_dataModel.getAspect("asp.parameterVorgabe");
      // The records are sent in a fixed order: StauBeleg, EinzelMassnahme, UrsachenEinheit, then
      // the MQ assignment. Each send waits before the next one starts.
      if (pubStauBeleg != null) {
        try {
          AttributeGroup atg = m_dataModel.getAttributeGroup("atg.sswSbaUeStauBeleg");
          DataDescription beschreibungParaVorgabeEmasAMaxAbgesetzt =
              new DataDescription(atg, aspPara);
          // Each sendWait blocks for up to 60 * 1000 = 60000 ms. With all four records present,
          // the method can therefore take about four minutes. A SenderException fails the test.
          SimpleSenderMitWartenAufParametrierung.sendWait(
              m_connection,
              oUrsacheneinheit,
              beschreibungParaVorgabeEmasAMaxAbgesetzt,
              pubStauBeleg,
              60 * 1000);
        } catch (SenderException ex) {
          ex.printStackTrace();
          Assert.fail("Parameter StauBeleg konnten nicht gesendet werden");
        }
      }

      if (pubEinzelMassnahme != null) {
        try {
          AttributeGroup atg = m_dataModel.getAttributeGroup("atg.sswSbaEinzelMassnahme");
          DataDescription beschreibungParaVorgabeEmasAMaxAbgesetzt =
              new DataDescription(atg, aspPara);
          SimpleSenderMitWartenAufParametrierung.sendWait(
              m_connection,
              oUrsacheneinheit,
              beschreibungParaVorgabeEmasAMaxAbgesetzt,
              pubEinzelMassnahme,
              60 * 1000);
        } catch (SenderException ex) {
          ex.printStackTrace();
          Assert.fail("Parameter EinzelMassnahme konnten nicht gesendet werden");
        }
      }

      if (pubUrsachenEinheit != null) {
        try {
          AttributeGroup atg = m_dataModel.getAttributeGroup("atg.sswSbaUrsachenEinheit");
          DataDescription beschreibungParaVorgabeEmasAMaxAbgesetzt =
              new DataDescription(atg, aspPara);
          SimpleSenderMitWartenAufParametrierung.sendWait(
              m_connection,
              oUrsacheneinheit,
              beschreibungParaVorgabeEmasAMaxAbgesetzt,
              pubUrsachenEinheit,
              60 * 1000);
        } catch (SenderException ex) {
          ex.printStackTrace();
          Assert.fail("Parameter Ursacheneinheit konnten nicht gesendet werden");
        }
      }

      if (pubMqUrsachenEinheit != null) {
        try {
          AttributeGroup atg = m_dataModel.getAttributeGroup("atg.sswSbaUeMqZuordnung");
          DataDescription beschreibungParaVorgabeEmasAMaxAbgesetzt =
              new DataDescription(atg, aspPara);
          SimpleSenderMitWartenAufParametrierung.sendWait(
              m_connection,
              oUrsacheneinheit,
              beschreibungParaVorgabeEmasAMaxAbgesetzt,
              pubMqUrsachenEinheit,
              60 * 1000);
        } catch (SenderException ex) {
          ex.printStackTrace();
          Assert.fail("Parameter MqZuordnung konnten nicht gesendet werden");
        }

      }
    }

  }

  /*
   * (non-Javadoc)
   * @see
   * de.aldenor.ste.stealgsba.algorithmen.lib.INeueDatenListener#neueDatenSituationAnalyseMq(de.
   * aldenor.ste.stealgsba.algorithmen.lib.SituationAnalyseMq)
   */
  @Override
  public void neueDatenSituationAnalyseMq(SituationAnalyseMq analyseMq) {
    System.out.println("StauTest.neueDatenSituationAnalyseMq()" + analyseMq);
    m_analyseMq = analyseMq;
    // Stored before notify so that a thread woken on m_objekt2 sees the new analysis.
    m_analyseMqErhalten = true;
    synchronized (m_objekt2) {
      m_objekt2.notify();
    }
  }

  /*
   * (non-Javadoc)
   * @see de.aldenor.ste.stealgsba.algorithmen.lib.INeueDatenListener#neueDatenStaukriterium(de.
   * aldenor.ste.stealgsba.algorithmen.lib.StaukriteriumErgebnis)
   */
  @Override
  public void neueDatenStaukriterium(StaukriteriumErgebnis staukriteriumErgebnis) {
    System.out.println("StauTest.neueDatenStaukriterium() " + staukriteriumErgebnis);
    m_staukriterium = staukriteriumErgebnis;
    // Stored before notify, in the same way as in neueDatenSituationAnalyseMq.
    m_staukriteriumErhalten = true;
    synchronized (m_objekt2) {
      m_objekt2.notify();
    }
  }

  private static void warteAufStaukriterium() {
    try {
      synchronized (m_objekt2) {
        // The analysis notifies the same monitor, so the wait goes on until the criterion came.
        long ende = System.currentTimeMillis() + 10000;
        while (!m_staukriteriumErhalten && System.currentTimeMillis() < ende) {
          m_objekt2.wait(Math.max(1, ende - System.currentTimeMillis()));
        }
      }
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }

}
