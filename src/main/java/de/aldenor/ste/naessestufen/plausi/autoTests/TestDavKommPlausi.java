/*
 * Integration test that checks, for one test measuring site, that parameter data sent over the DaV
 * connection reaches the Naessesteuerung's data model and is published again under the
 * "asp.parameterIst" aspect. main sets up the connection and reads the configuration, starts the
 * controller in a thread group, runs pruefeGesamt, then stops the controller and disconnects.
 * pruefeGesamt calls five check methods in a fixed order, and each one returns a boolean. Those
 * methods share the connection, the site PID and the wait times kept in the fields. They write
 * with "asp.parameterSoll", compare against the SswSbaMessstelle taken from the
 * SswSbaMessstelleVerw singleton, and read back with "asp.parameterIst".
 */
package de.aldenor.ste.naessestufen.plausi.autoTests;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.ste.naessestufen.data.SswSbaMessstelle;
import de.aldenor.ste.naessestufen.data.SswSbaMessstelleVerw;
import de.aldenor.ste.naessestufen.defs.Defs;
import de.aldenor.ste.naessestufen.liballg.UtlDiv;
import de.aldenor.ste.naessestufen.main.IniDaVJunit;
import de.aldenor.ste.naessestufen.plausi.utlPlausi.DataForTestPlausiSswSbaMessstelle;
import de.aldenor.ste.naessestufen.plausi.utlPlausi.NsStarter;
import de.aldenor.ste.naessestufen.plausi.utlPlausi.UtlDataPlausi;
import de.aldenor.ste.naessestufen.plausi.utlPlausi.UtlLsAtgPlausibilisierung;
import de.aldenor.ste.naessestufen.plausi.utlPlausi.UtlLsAtgZuBenutzendeEingangsgroessen;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

public class TestDavKommPlausi  {

  /**
   * Connection to the data distributor, opened in initTestDavComm. Every reader and writer helper
   * gets it, and reinitTestDavComm closes it, so initTestDavComm must run before any test method.
   */
  private ClientDavInterface m_davConn;
  /**
   * Stays null until startNaesseStrg runs, and stopNaesseStrg relies on that null to do nothing
   * when the controller was never started.
   */
  private NsStarter m_nsStarter;
  /**
   * PID of the site under test, read from the configuration for application number 2. It names the
   * DaV object for the helpers and is also the key for the lookup in the controller's data model.
   */
  private String m_pruefMesstelle;

  /**
   * Wait before the first read in testPruefMessstelleGeeignet. initTestDavComm does not overwrite
   * it, so it keeps its initial 1 second.
   */
  private int m_warteNachInitialisierungSec=1;
  /**
   * Wait used by all later checks. It starts at 1 second and is replaced by the configured value
   * in initTestDavComm.
   */
  private int m_warteVorLesenSec=1;

  /**
   * Reads the connection, the site PID and the wait time, all under the same application number 2.
   * The fields set here are dereferenced by every check, so this must come first.
   */
  public void initTestDavComm() {
    final int appNr=2;
    m_davConn=new IniDaVJunit().getDavConn();
    m_pruefMesstelle=IniDaVJunit.getPruefMesstelle(appNr);
    m_warteVorLesenSec=IniDaVJunit.getWarteVorLesenSec(appNr);
  }

  /**
   * Ends the connection with undoLogin false and an empty message. main calls it only after
   * stopNaesseStrg, so the controller is stopped while the connection still exists.
   */
  public void reinitTestDavComm() {
    final boolean undoLogin=false;
    final String msg="";
    m_davConn.disconnect(undoLogin,msg);
  }

  /**
   * Creates a new NsStarter on each call, passes true to startNs and logs the name of the thread
   * group it reports.
   */
  public void startNaesseStrg()
  {
    m_nsStarter=new NsStarter();
    final boolean withNs=true;
    m_nsStarter.startNs(withNs);
    outLog("Naessesteuerung in ThreadGruppe "+m_nsStarter.getTgName()+" gestartet => ok");
  }

  /**
   * Guarded by the null check, so a call without a prior startNaesseStrg only returns.
   */
  public void stopNaesseStrg()
  {
    if (m_nsStarter==null) return;
    m_nsStarter.stopNs();
    outLog(Defs.NL+"Naessesteuerung gestoppt => ok");
  }

  /**
   * Runs all five checks and returns their combined result, which it also prints to stdout. Every
   * check is called even after an earlier one failed, so a single run logs all failures.
   */
  public boolean pruefeGesamt()
  {
    final String testNr="Test DaV Kommunikation und Plausibilisierung";
    final String txtTrenner= Defs.NL+"========================================="+Defs.NL;
    final String txtPruefung=""+txtTrenner+testNr;
    outLog(txtPruefung+txtTrenner);

    // Parametrierung nicht zustaendig fuer Pruefmesstelle
    boolean b=true;
    boolean b2=testPruefMessstelleGeeignet(m_warteNachInitialisierungSec);
    // Written-out form of b = b && b2, so b stays false once any check has failed. The same
    // pattern recurs after each check and in the partial tests.
    if (b && b2) b=true; else b=false;

    // Default-Werte im Datenmodell der Steuerung und als Ist publiziert
    b2=testDefaultwerteInModell(m_warteVorLesenSec);
    if (b && b2) b=true; else b=false;
    b2=testDefaultwerteAlsIstPubliziert(m_warteVorLesenSec);
    if (b && b2) b=true; else b=false;

    // Modifikation der Parameterdaten fuer Plausibilisierung:
    // Soll setzen
    // => Steuerung uebernimmt Daten ins Datenmodell
    // => Steuerung publiziert Daten als Ist
    b2=testParamAenderungPlausibilisierung(m_warteVorLesenSec);
    if (b && b2) b=true; else b=false;

    // Runs last. Its partial tests leave the input-quantity flags at the values of its second set.
    b2=testParamAenderungEingangsgroessen(m_warteVorLesenSec);
    if (b && b2) b=true; else b=false;

    // Unlike log, this prints the overall result only to stdout, even when it is false.
    String msg=("Ergebnis \""+testNr+"\": "+b);
    System.out.println(msg);
    return b;
  }

  /** Test Parametrierung nicht zustaendig fuer Pruefmesstelle.
   * @return true wenn Test ok.
   * @param warteSec Wartezeit in Sekunden
   */
  public boolean testPruefMessstelleGeeignet(long warteSec)
  {
    final String txtTrenner= Defs.NL+"---------------------------------------------"+Defs.NL;
    String msgZw=txtTrenner+"Test Parametrierung nicht zustaendig fuer Pruefmesstelle: "+m_pruefMesstelle;
    outLog(msgZw);
    boolean b=true;
    boolean b2;
    final String prf="testPruefMessstelleGeeignet ";
    String msg=prf+" - lese Plausibiliserungszustaende ";

    // Seconds are converted to milliseconds. With the default of 1 this sleeps 1000 ms before the
    // first read so the controller has time after starting.
    UtlDiv.mySleep(warteSec*1000);

    // lese aus Objekt Plausibilisierung
    UtlLsAtgPlausibilisierung dataToRead=new UtlLsAtgPlausibilisierung(m_davConn,m_pruefMesstelle,"asp.parameterSoll");
    // Reads the Soll aspect, and the check only passes when the status is -3. Any other status,
    // including 0 for data actually received, counts as a failure.
    dataToRead.leseDaV();
    b2=dataToRead.getDataStatusLesen()==-3;  // keine Quelle
    if (b && b2) b=true; else b=false;
    msgZw=msg+Defs.NL+"  => KEINE_QUELLE => ";
    msgZw=msgZw+b2;
    // Details go only to stdout; only the final line at the end of the method is also sent to
    // stderr, and only on failure.
    log(msgZw,true,false);

    // zuBenutzendeEingangsgroessen lesen
    msg=prf+" - lese zuBenutzendeEingangsgroessen ";
    UtlLsAtgZuBenutzendeEingangsgroessen dataToRead2=
            new UtlLsAtgZuBenutzendeEingangsgroessen(m_davConn,m_pruefMesstelle,"asp.parameterSoll");
    // Repeats the same status check for the second attribute group, with a separate helper object
    // bound to the same site and aspect.
    dataToRead2.leseDaV();
    b2=dataToRead2.getDataStatusLesen()==-3;  // keine Quelle
    if (b && b2) b=true; else b=false;
    msgZw=msg+Defs.NL+"  => KEINE_QUELLE => ";
    msgZw=msgZw+b2;
    log(msgZw,true,false);

    msg=prf+b;
    // The third argument !b sends the summary line to stderr as well, but only when the check
    // failed.
    log(msg,true,!b);
    return b;
  }

  /** Im Datenmodell der Steuerung sind die Default-Werte der Pruefmessstelle eingetragen.
   * @param warteSec Wartezeit in Sekunden
   * @return false wenn Fehler (false wenn Objekt nicht vorhanden).
   */
  public boolean testDefaultwerteInModell(long warteSec)
  {
    final String txtTrenner= Defs.NL+"---------------------------------------------"+Defs.NL;
    String msgZw=txtTrenner+"Test Default Werte im Datenmodell der Testmessstelle "+m_pruefMesstelle;
    outLog(msgZw);
    boolean b=true;
    boolean b2;
    final String prf="testDefaultwerteInModell ";

    // Supplies the expected default values. A fresh instance is built in each check, so no state
    // carries over between checks.
    DataForTestPlausiSswSbaMessstelle dataForTestPlausiSswSbaMessstelle=new DataForTestPlausiSswSbaMessstelle();
    UtlDataPlausi utl=new UtlDataPlausi();

    // If the site is missing from the data model, the method returns false right away and skips
    // both comparisons.
    SswSbaMessstelle ssw=SswSbaMessstelleVerw.getInstance().getSswSbaMessstelleByPidDav(m_pruefMesstelle,1);
    if (ssw==null) {
      b=false;
      msgZw=prf+Defs.NL+"  Pruefmessstelle \""+m_pruefMesstelle+"\" nicht im Datenmodell der Steuerung";
      msgZw=msgZw+Defs.NL+"  ==> "+b;
      log(msgZw,true,!b);
      return b;
    }

    String msg="";

    // lese aus Objekt Plausibilisierung
    UtlDiv.mySleep(warteSec*1000);
    msg=prf+" - Plausibiliserung. ";
    // The expected state lists are fetched only after setDefaultParPlausibilisierung has been
    // called on the same object; the same order holds for the input quantities below.
    dataForTestPlausiSswSbaMessstelle.setDefaultParPlausibilisierung();
    Vector<Integer> erwartetZustaendeNiederschlagsart=dataForTestPlausiSswSbaMessstelle.getZustaendeNiederschlagsart();
    Vector<Integer> erwartetZustaendeFahrbahnoberflaeche=dataForTestPlausiSswSbaMessstelle.getZustaendeFahrbahnoberflaeche();
    // Copying into new Vectors takes a snapshot of the model's lists at this moment, so the
    // comparison and any later log output work on the same values.
    Vector<Integer> vDmZustaendeNiederschlagsart=new Vector<Integer>(ssw.getZustaendeNiederschlagsart());
    Vector<Integer> vDmZustaendeFahrbahnoberflaeche=new Vector<Integer>(ssw.getZustaendeFahrbahnoberflaeche());
    // Both lists must match. Because && short-circuits, the second comparison is skipped once the
    // first fails.
    b2=utl.equalsZustaendeVector(erwartetZustaendeNiederschlagsart,vDmZustaendeNiederschlagsart) &&
       utl.equalsZustaendeVector(erwartetZustaendeFahrbahnoberflaeche,vDmZustaendeFahrbahnoberflaeche);
    if (b && b2) b=true; else b=false;
    // Only the expected values are logged here, not the ones found in the model.
    String msg7=utl.ausZustaendeVector("  erwartete zustaendeNiederschlagsarten: ",erwartetZustaendeNiederschlagsart);
    String msg8=utl.ausZustaendeVector("  erwartete zustaendeFahrbahnoberflaeche: ",erwartetZustaendeFahrbahnoberflaeche);
    msgZw=msg+Defs.NL+msg7+Defs.NL+msg8;
    msgZw=msgZw+Defs.NL+"  => "+b2;
    log(msgZw,true,false);

    // zuBenutzendeEingangsgroessen pruefen
    msg=prf+" - Eingangsgroessen. ";
    dataForTestPlausiSswSbaMessstelle.setDefaultParZuBenutzendeEingangsgroessen();
    Map erwartetAllBenData=dataForTestPlausiSswSbaMessstelle.getZuBenutzendeEingangsgroessenAsMap();
    // Compares the expected map with a map built from the model object by UtlDataPlausi, so both
    // sides have the same form.
    b2=utl.equalsZuBenutzendeEingangsGroessen(erwartetAllBenData,utl.getZuBenutzendeEingangsgroessenAsMap(ssw));
    if (b && b2) b=true; else b=false;
    msg7=utl.ausZuBenutzendeEingangsgroessen("  erwartete Eingangsgroessen: ",erwartetAllBenData);
    msgZw=msg+Defs.NL+msg7;
    msgZw=msgZw+"  => "+b2;
    log(msgZw,true,false);
    // Summary line for this check; it goes to stderr as well only when b is false.
    log(prf+b,true,!b);
    return b;
  }

  /** Default Werte als "Ist" publiziert.
   * @param warteSec Wartezeit in Sekunden
   * @return false wenn Fehler.
   */
  public boolean testDefaultwerteAlsIstPubliziert(long warteSec)
  {
    final String txtTrenner= Defs.NL+"---------------------------------------------"+Defs.NL;
    String msgZw=txtTrenner+"Test Default Werte als \"Ist\" publiziert. ";
    outLog(msgZw);
    boolean b=true;
    boolean b2;
    final String prf="testDefaultwerteAlsIstPubliziert ";

    DataForTestPlausiSswSbaMessstelle dataForTestPlausiSswSbaMessstelle=new DataForTestPlausiSswSbaMessstelle();
    UtlDataPlausi utl=new UtlDataPlausi();
    String msg="";

    // lese aus Objekt Plausibilisierung
    msg=prf+" - Plausibiliserung. ";
    // This check does not look at the data model; it reads the published Ist data over DaV and
    // compares them with the same defaults.
    dataForTestPlausiSswSbaMessstelle.setDefaultParPlausibilisierung();
    Vector<Integer> erwartetZustaendeNiederschlagsart=dataForTestPlausiSswSbaMessstelle.getZustaendeNiederschlagsart();
    Vector<Integer> erwartetZustaendeFahrbahnoberflaeche=dataForTestPlausiSswSbaMessstelle.getZustaendeFahrbahnoberflaeche();
    // Waits before reading so that the controller has had time to publish the Ist data.
    UtlDiv.mySleep(warteSec*1000);
    UtlLsAtgPlausibilisierung dataToRead =
            new UtlLsAtgPlausibilisierung(m_davConn,m_pruefMesstelle,"asp.parameterIst");
    dataToRead.leseDaV();
    // The status is kept so that a failure can be told apart below: "no data read" versus "data
    // differ".
    int datStatus=dataToRead.getDataStatusLesen();
    Vector<Integer> istZustaendeNiederschlagsart=dataToRead.getZustaendeNiederschlagsart();
    Vector<Integer> istZustaendeFahrbahnoberflaeche=dataToRead.getZustaendeFahrbahnoberflaeche();

    // 0: Daten gelesen
    b2=datStatus==0 &&
       utl.equalsZustaendeVector(erwartetZustaendeNiederschlagsart,istZustaendeNiederschlagsart) &&
       utl.equalsZustaendeVector(erwartetZustaendeFahrbahnoberflaeche,istZustaendeFahrbahnoberflaeche);
    if (b && b2) b=true; else b=false;
    String msg7=utl.ausZustaendeVector("  erwartete zustaendeNiederschlagsarten: ",erwartetZustaendeNiederschlagsart);
    String msg8=utl.ausZustaendeVector("  erwartete zustaendeFahrbahnoberflaeche: ",erwartetZustaendeFahrbahnoberflaeche);
    msgZw=msg+Defs.NL+msg7+Defs.NL+msg8;
    msgZw=msgZw+Defs.NL+"  => "+b2;
    log(msgZw,true,false);
    // On a mismatch this logs either a no-data notice, when the status is not 0, or the received
    // Ist lists, so the log shows what actually arrived.
    if (!b2) {
      final String prfZw="  es konnten keine Daten gelesen werden.";
      if (datStatus!=0) msg=prfZw;
      else {
        msg7=utl.ausZustaendeVector("  empfangene IST zustaendeNiederschlagsarten: ",istZustaendeNiederschlagsart);
        msg8=utl.ausZustaendeVector("  empfangene IST zustaendeFahrbahnoberflaeche: ",istZustaendeFahrbahnoberflaeche);
        msg=msg7+Defs.NL+msg8;
      }
      log(msg,true,false);
    };

    // zuBenutzendeEingangsgroessen lesen
    msg=prf+" - Eingangsgroessen. ";
    dataForTestPlausiSswSbaMessstelle.setDefaultParZuBenutzendeEingangsgroessen();
    Map erwartetAllBenData=dataForTestPlausiSswSbaMessstelle.getZuBenutzendeEingangsgroessenAsMap();
    UtlDiv.mySleep(warteSec*1000);
    UtlLsAtgZuBenutzendeEingangsgroessen dataToRead2=
            new UtlLsAtgZuBenutzendeEingangsgroessen(m_davConn,m_pruefMesstelle,"asp.parameterIst");
    dataToRead2.leseDaV();
    // In this step the status only chooses which failure text is logged; the pass result comes
    // from the map comparison on the next lines.
    datStatus=dataToRead2.getDataStatusLesen();
    Map istBenData=dataToRead2.getBenData();

    b2=utl.equalsZuBenutzendeEingangsGroessen(erwartetAllBenData,istBenData);
    if (b && b2) b=true; else b=false;
    msg7=utl.ausZuBenutzendeEingangsgroessen("  erwartete Eingangsgroessen: ",erwartetAllBenData);
    msgZw=msg+Defs.NL+msg7;
    msgZw=msgZw+"  => "+b2;
    log(msgZw,true,false);
    if (!b2) {
      if (datStatus!=0) msg="es konnten keine Daten gelesen werden.";
      else msg=utl.ausZuBenutzendeEingangsgroessen("  empfangene Eingangsgroessen: ",istBenData);
      log(msg,true,false);
    }
    log(prf+b,true,!b);
    return b;
  }

  /** Modifikation der Parameterdaten fuer Plausibilisierung: Soll setzen. Datenmodell pruefen. Ist lesen. Vergleich. <br>
   * Steuerung uebernimmt Daten ins Datenmodell. Steuerung publiziert Daten als Ist. <br>
   * Mit parameterSoll werden Soll-Daten gesendet. Mit parameterIst wird Ist gelesen.
   * @param warteSec Wartezeit in Sekunden
   * @return false wenn Fehler.
   */
  public boolean testParamAenderungPlausibilisierung(long warteSec)
  {
    final String txtTrenner=Defs.NL+"---------------------------------------------"+Defs.NL;
    String msgZw=txtTrenner+"Test Parameter fuer Plausibilisierung aendern. ";
    outLog(msgZw);
    boolean b=true;
    boolean b2;
    final String prf="testParamAenderungPlausibilisierung ";

    UtlDataPlausi utl=new UtlDataPlausi();
    SswSbaMessstelle ssw=SswSbaMessstelleVerw.getInstance().getSswSbaMessstelleByPidDav(m_pruefMesstelle,1);
    if (ssw==null) {
      b=false;
      msgZw=prf+Defs.NL+"  Pruefmessstelle \""+m_pruefMesstelle+"\" nicht im Datenmodell der Steuerung";
      msgZw=msgZw+Defs.NL+"  ==> "+b;
      log(msgZw,true,!b);
      return b;
    }

    String msg="";
    // Partial test 1 sends 23 precipitation-type states and 7 road-surface states as Soll. It then
    // checks that the data model (b2) and the published Ist (b3) hold exactly these lists.
    msg=prf+" - partest1. ";
    // vorzugebende Zustaende bilden
    Vector<Integer> istZustaendeNiederschlagsart=new Vector<Integer>(Arrays.asList(
            0, 40, 41, 42, 51, 52, 53, 54, 55, 56, 57, 58,
            59, 60, 61, 62, 63, 64, 65, 66, 67, 68, 69
    ));
    // The expected lists double as the data to send, so the Soll and the comparison values cannot
    // drift apart.
    Vector<Integer> istZustaendeFahrbahnoberflaeche=new Vector<Integer>(Arrays.asList(
            0, 1, 32, 64, 65, 66, 67
    ));
    // vorzugebende Zustaende setzen
    UtlLsAtgPlausibilisierung dataToWrite=
      new UtlLsAtgPlausibilisierung(m_davConn,m_pruefMesstelle,"asp.parameterSoll");
    // A new writer object is built for each partial test. Both lists are set before the single
    // send, so they leave in one transmission.
    dataToWrite.setZustaendeNiederschlagsart(istZustaendeNiederschlagsart);
    dataToWrite.setZustaendeFahrbahnoberflaeche(istZustaendeFahrbahnoberflaeche);
    dataToWrite.sendeDaV(true);
    // Gives the controller time to take the Soll into its data model before the snapshot below is
    // taken.
    UtlDiv.mySleep(warteSec*1000);

    // Soll Daten mit Daten im Datenmodell der Steuerung vergleichen
    Vector<Integer> dmZustaendeNiederschlagsart=new Vector<Integer>(ssw.getZustaendeNiederschlagsart());
    // Fresh copies are taken after each send; the lists are not reused between partial tests.
    Vector<Integer> dmZustaendeFahrbahnoberflaeche=new Vector<Integer>( ssw.getZustaendeFahrbahnoberflaeche());
    b2=utl.equalsZustaendeVector(istZustaendeNiederschlagsart,dmZustaendeNiederschlagsart) &&
       utl.equalsZustaendeVector(istZustaendeFahrbahnoberflaeche,dmZustaendeFahrbahnoberflaeche);

    // publizierte Ist-Daten lesen
    UtlDiv.mySleep(warteSec*1000);
    // Reading follows a second wait. With warteSec 1 each partial test spends about 2 s sleeping,
    // about 6 s for all three.
    UtlLsAtgPlausibilisierung dataToRead =
      new UtlLsAtgPlausibilisierung(m_davConn,m_pruefMesstelle,"asp.parameterIst");
    dataToRead.leseDaV();
    // 0 means data were read; any other status makes b3 false regardless of the lists.
    int datStatus=dataToRead.getDataStatusLesen();
    Vector<Integer>  empfangeneZustaendeNiederschlagsart=dataToRead.getZustaendeNiederschlagsart();
    Vector<Integer> empfangeneZustaendeFahrbahnoberflaeche=dataToRead.getZustaendeFahrbahnoberflaeche();

    boolean b3;
    b3=datStatus==0 &&
       utl.equalsZustaendeVector(istZustaendeNiederschlagsart,empfangeneZustaendeNiederschlagsart) &&
       utl.equalsZustaendeVector(istZustaendeFahrbahnoberflaeche,empfangeneZustaendeFahrbahnoberflaeche);
    // A partial test passes only if the model and the published Ist both match. Its result is
    // folded into b, so one failing partial test fails the whole check.
    boolean bTeil=b2 && b3;
    if (b && bTeil) b=true; else b=false;
    String msg7=utl.ausZustaendeVector("  geaenderte zustaendeNiederschlagsarten: ",istZustaendeNiederschlagsart);
    String msg8=utl.ausZustaendeVector("  geaenderte zustaendeFahrbahnoberflaeche: ",istZustaendeFahrbahnoberflaeche);
    msgZw=msg+Defs.NL+msg7+Defs.NL+msg8;
    msgZw=msgZw+Defs.NL+"  in Datenmodell => "+b2;
    msgZw=msgZw+Defs.NL+"  als IST publiziert => "+b3;
    msgZw=msgZw+Defs.NL+"  => "+bTeil;
    log(msgZw,true,false);
    // Failure detail for the Ist side: a no-data notice, or the received lists when reading
    // succeeded.
    if (!b3) {
      final String prfZw="  es konnten keine Daten gelesen werden.";
      if (datStatus!=0) msg=prfZw;
      else {
        msg7=utl.ausZustaendeVector("  empfangene IST zustaendeNiederschlagsarten: ",empfangeneZustaendeNiederschlagsart);
        msg8=utl.ausZustaendeVector("  empfangene IST zustaendeFahrbahnoberflaeche: ",empfangeneZustaendeFahrbahnoberflaeche);
        msg=msg7+Defs.NL+msg8;
      }
      log(msg,true,false);
    };
    // Failure detail for the model side: logs the snapshot taken from the data model.
    if (!b2) {
      msg7=utl.ausZustaendeVector("  dm zustaendeNiederschlagsarten: ",dmZustaendeNiederschlagsart);
      msg8=utl.ausZustaendeVector("  dm zustaendeFahrbahnoberflaeche: ",dmZustaendeFahrbahnoberflaeche);
      log(msg7+Defs.NL+msg8,true,false);
    };

    // Partial test 2 sends empty lists for both state groups, to check that empty lists are
    // adopted and published as empty rather than kept from partial test 1.
    msg=prf+" - partest2. leere Listen.";
    istZustaendeNiederschlagsart=new Vector<Integer>();
    istZustaendeFahrbahnoberflaeche=new Vector<Integer>();
    // vorzugebende Zustaende setzen
    dataToWrite=
      new UtlLsAtgPlausibilisierung(m_davConn,m_pruefMesstelle,"asp.parameterSoll");
    dataToWrite.setZustaendeNiederschlagsart(istZustaendeNiederschlagsart);
    dataToWrite.setZustaendeFahrbahnoberflaeche(istZustaendeFahrbahnoberflaeche);
    dataToWrite.sendeDaV(true);
    UtlDiv.mySleep(warteSec*1000);

    // Soll Daten mit Daten im Datenmodell der Steuerung vergleichen
    dmZustaendeNiederschlagsart=new Vector<Integer>(ssw.getZustaendeNiederschlagsart());
    dmZustaendeFahrbahnoberflaeche=new Vector<Integer>( ssw.getZustaendeFahrbahnoberflaeche());
    b2=utl.equalsZustaendeVector(istZustaendeNiederschlagsart,dmZustaendeNiederschlagsart) &&
       utl.equalsZustaendeVector(istZustaendeFahrbahnoberflaeche,dmZustaendeFahrbahnoberflaeche);

    // publizierte Ist-Daten lesen
    UtlDiv.mySleep(warteSec*1000);
    dataToRead =
      new UtlLsAtgPlausibilisierung(m_davConn,m_pruefMesstelle,"asp.parameterIst");
    dataToRead.leseDaV();
    datStatus=dataToRead.getDataStatusLesen();
    empfangeneZustaendeNiederschlagsart=dataToRead.getZustaendeNiederschlagsart();
    empfangeneZustaendeFahrbahnoberflaeche=dataToRead.getZustaendeFahrbahnoberflaeche();

    b3=datStatus==0 &&
       utl.equalsZustaendeVector(istZustaendeNiederschlagsart,empfangeneZustaendeNiederschlagsart) &&
       utl.equalsZustaendeVector(istZustaendeFahrbahnoberflaeche,empfangeneZustaendeFahrbahnoberflaeche);
    bTeil=b2 && b3;
    if (b && bTeil) b=true; else b=false;
    msg7=utl.ausZustaendeVector("  geaenderte zustaendeNiederschlagsarten: ",istZustaendeNiederschlagsart);
    msg8=utl.ausZustaendeVector("  geaenderte zustaendeFahrbahnoberflaeche: ",istZustaendeFahrbahnoberflaeche);
    msgZw=msg+Defs.NL+msg7+Defs.NL+msg8;
    msgZw=msgZw+Defs.NL+"  in Datenmodell => "+b2;
    msgZw=msgZw+Defs.NL+"  als IST publiziert => "+b3;
    msgZw=msgZw+Defs.NL+"  => "+bTeil;
    log(msgZw,true,false);
    if (!b3) {
      final String prfZw="  es konnten keine Daten gelesen werden.";
      if (datStatus!=0) msg=prfZw;
      else {
        msg7=utl.ausZustaendeVector("  empfangene IST zustaendeNiederschlagsarten: ",empfangeneZustaendeNiederschlagsart);
        msg8=utl.ausZustaendeVector("  empfangene IST zustaendeFahrbahnoberflaeche: ",empfangeneZustaendeFahrbahnoberflaeche);
        msg=msg7+Defs.NL+msg8;
      }
      log(msg,true,false);
    };
    if (!b2) {
      msg7=utl.ausZustaendeVector("  dm zustaendeNiederschlagsarten: ",dmZustaendeNiederschlagsart);
      msg8=utl.ausZustaendeVector("  dm zustaendeFahrbahnoberflaeche: ",dmZustaendeFahrbahnoberflaeche);
      log(msg7+Defs.NL+msg8,true,false);
    };


    // Partial test 3 sends short lists, two precipitation-type states and one road-surface state.
    // These stay as the Soll after the check ends.
    msg=prf+" - partest3.";
    istZustaendeNiederschlagsart=new Vector<Integer>(Arrays.asList(
            0, 40
    ));
    istZustaendeFahrbahnoberflaeche=new Vector<Integer>(Arrays.asList(
            1
    ));
    // vorzugebende Zustaende setzen
    dataToWrite=
      new UtlLsAtgPlausibilisierung(m_davConn,m_pruefMesstelle,"asp.parameterSoll");
    dataToWrite.setZustaendeNiederschlagsart(istZustaendeNiederschlagsart);
    dataToWrite.setZustaendeFahrbahnoberflaeche(istZustaendeFahrbahnoberflaeche);
    dataToWrite.sendeDaV(true);
    UtlDiv.mySleep(warteSec*1000);

    // Soll Daten mit Daten im Datenmodell der Steuerung vergleichen
    dmZustaendeNiederschlagsart=new Vector<Integer>(ssw.getZustaendeNiederschlagsart());
    dmZustaendeFahrbahnoberflaeche=new Vector<Integer>( ssw.getZustaendeFahrbahnoberflaeche());
    b2=utl.equalsZustaendeVector(istZustaendeNiederschlagsart,dmZustaendeNiederschlagsart) &&
       utl.equalsZustaendeVector(istZustaendeFahrbahnoberflaeche,dmZustaendeFahrbahnoberflaeche);

    // publizierte Ist-Daten lesen
    UtlDiv.mySleep(warteSec*1000);
    dataToRead =
      new UtlLsAtgPlausibilisierung(m_davConn,m_pruefMesstelle,"asp.parameterIst");
    dataToRead.leseDaV();
    datStatus=dataToRead.getDataStatusLesen();
    empfangeneZustaendeNiederschlagsart=dataToRead.getZustaendeNiederschlagsart();
    empfangeneZustaendeFahrbahnoberflaeche=dataToRead.getZustaendeFahrbahnoberflaeche();

    b3=datStatus==0 &&
       utl.equalsZustaendeVector(istZustaendeNiederschlagsart,empfangeneZustaendeNiederschlagsart) &&
       utl.equalsZustaendeVector(istZustaendeFahrbahnoberflaeche,empfangeneZustaendeFahrbahnoberflaeche);
    bTeil=b2 && b3;
    if (b && bTeil) b=true; else b=false;
    msg7=utl.ausZustaendeVector("  geaenderte zustaendeNiederschlagsarten: ",istZustaendeNiederschlagsart);
    msg8=utl.ausZustaendeVector("  geaenderte zustaendeFahrbahnoberflaeche: ",istZustaendeFahrbahnoberflaeche);
    msgZw=msg+Defs.NL+msg7+Defs.NL+msg8;
    msgZw=msgZw+Defs.NL+"  in Datenmodell => "+b2;
    msgZw=msgZw+Defs.NL+"  als IST publiziert => "+b3;
    msgZw=msgZw+Defs.NL+"  => "+bTeil;
    log(msgZw,true,false);
    if (!b3) {
      final String prfZw="  es konnten keine Daten gelesen werden.";
      if (datStatus!=0) msg=prfZw;
      else {
        msg7=utl.ausZustaendeVector("  empfangene IST zustaendeNiederschlagsarten: ",empfangeneZustaendeNiederschlagsart);
        msg8=utl.ausZustaendeVector("  empfangene IST zustaendeFahrbahnoberflaeche: ",empfangeneZustaendeFahrbahnoberflaeche);
        msg=msg7+Defs.NL+msg8;
      }
      log(msg,true,false);
    };
    if (!b2) {
      msg7=utl.ausZustaendeVector("  dm zustaendeNiederschlagsarten: ",dmZustaendeNiederschlagsart);
      msg8=utl.ausZustaendeVector("  dm zustaendeFahrbahnoberflaeche: ",dmZustaendeFahrbahnoberflaeche);
      log(msg7+Defs.NL+msg8,true,false);
    };


    // Summary over all three partial tests; it is also sent to stderr when any of them failed.
    msg=prf+b;
    log(msg,true,!b);
    return b;
  }

  /** Modifikation der Parameterdaten fuer Eingangsgroessen: Soll setzen. Datenmodell pruefen. Ist lesen. Vergleich. <br>
   * Steuerung uebernimmt Daten ins Datenmodell. Steuerung publiziert Daten als Ist. <br>
   * Mit parameterSoll werden Soll-Daten gesendet. Mit parameterIst wird Ist gelesen.
   * @param warteSec Wartezeit in Sekunden
   * @return false wenn Fehler.
   */
  public boolean testParamAenderungEingangsgroessen(long warteSec)
  {
    final String txtTrenner=Defs.NL+"---------------------------------------------"+Defs.NL;
    String msgZw=txtTrenner+"Test Parameter fuer zuBenutzendeEingangsgroessen aendern. ";
    outLog(msgZw);
    boolean b=true;
    boolean b2;
    final String prf="testParamAenderungEingangsgroessen ";

    UtlDataPlausi utl=new UtlDataPlausi();
    // Same guard as in the other model checks: without the site in the data model, nothing is sent
    // and the check fails.
    SswSbaMessstelle ssw=SswSbaMessstelleVerw.getInstance().getSswSbaMessstelleByPidDav(m_pruefMesstelle,1);
    if (ssw==null) {
      b=false;
      msgZw=prf+Defs.NL+"  Pruefmessstelle \""+m_pruefMesstelle+"\" nicht im Datenmodell der Steuerung";
      msgZw=msgZw+Defs.NL+"  ==> "+b;
      log(msgZw,true,!b);
      return b;
    }

    String msg="";
    // Partial test 1 sends five Boolean flags keyed by input quantity. It then checks that the
    // data model and the published Ist both return the same map.
    msg=prf+" - partest1. ";
    // vorzugebende Parameter bilden
    Map<String,Boolean> sollEingangsgroessen=new LinkedHashMap<String,Boolean>();
    // LinkedHashMap keeps the insertion order of the five keys, so the map sent and the map logged
    // list them in the same order.
    sollEingangsgroessen.put("NI",true);
    sollEingangsgroessen.put("FBZ",false);
    sollEingangsgroessen.put("NS",true);
    sollEingangsgroessen.put("NIS",false);
    sollEingangsgroessen.put("WFDS",true);

    // vorzugebende Parameter setzen
    UtlLsAtgZuBenutzendeEingangsgroessen dataToSet2=
    new UtlLsAtgZuBenutzendeEingangsgroessen(m_davConn,m_pruefMesstelle,"asp.parameterSoll");
    dataToSet2.setBenData(sollEingangsgroessen);  // setze Parameter in Datenfeld => puffere Daten
    dataToSet2.sendeDaV(true); // sende Daten
    // Waits for the controller to take over the flags before the model is queried.
    UtlDiv.mySleep(warteSec*1000);

    // Soll Daten mit Daten im Datenmodell der Steuerung vergleichen
    Map dmEingangsgroessen=utl.getZuBenutzendeEingangsgroessenAsMap(ssw);
    // Compares the sent map with a map built from the model object, so both sides have the same
    // key and value form.
    b2=utl.equalsZuBenutzendeEingangsGroessen(sollEingangsgroessen,dmEingangsgroessen);

    // Parameter lesen
    UtlDiv.mySleep(warteSec*1000);
    UtlLsAtgZuBenutzendeEingangsgroessen dataToRead2 =
    new UtlLsAtgZuBenutzendeEingangsgroessen(m_davConn,m_pruefMesstelle,"asp.parameterIst");
    dataToRead2.leseDaV();
    int datStatus=dataToRead2.getDataStatusLesen();
    Map empfangeneEingangsgroessen =dataToRead2.getBenData();

    boolean b3;
    // Passes only when reading returned status 0 and the received map equals the one sent.
    b3=datStatus==0 && utl.equalsZuBenutzendeEingangsGroessen(sollEingangsgroessen,empfangeneEingangsgroessen);
    boolean bTeil=b2 && b3;
    if (b && bTeil) b=true; else b=false;
    String msg7=utl.ausZuBenutzendeEingangsgroessen("  geaenderte Eingangsgroessen: ",sollEingangsgroessen);
    msgZw=msg+Defs.NL+msg7;
    msgZw=msgZw+Defs.NL+"  in Datenmodell => "+b2;
    msgZw=msgZw+Defs.NL+"  als IST publiziert => "+b3;
    msgZw=msgZw+Defs.NL+"  => "+bTeil;
    log(msgZw,true,false);
    // When the Ist differs, this logs either the no-data notice or the received map, depending on
    // the read status.
    if (!b3) {
      final String prfZw="es konnten keine Daten gelesen werden.";
      if (datStatus!=0) msg=prfZw;
      else msg=utl.ausZuBenutzendeEingangsgroessen("  empfangene IST Eingangsgroessen: ",empfangeneEingangsgroessen);
      log(msg,true,false);
    };
    // On a model mismatch, the map built from the data model is logged for comparison.
    if (!b2) {
      msg7=utl.ausZuBenutzendeEingangsgroessen("  dm Eingangsgroessen: ",dmEingangsgroessen);
      log(msg7,true,false);
    };

    // Partial test 2 flips NI from true to false and NIS from false to true, while FBZ, NS and
    // WFDS keep their values. This checks that changes in both directions are adopted.
    msg=prf+" - partest2. ";
    // vorzugebende Parameter bilden
    sollEingangsgroessen=new LinkedHashMap<String,Boolean>();
    // A new map is built instead of changing the old one, so the map from partial test 1 is not
    // altered after it was sent.
    sollEingangsgroessen.put("NI",false);
    sollEingangsgroessen.put("FBZ",false);
    sollEingangsgroessen.put("NS",true);
    sollEingangsgroessen.put("NIS",true);
    sollEingangsgroessen.put("WFDS",true);

    // vorzugebende Parameter setzen
    dataToSet2=
    new UtlLsAtgZuBenutzendeEingangsgroessen(m_davConn,m_pruefMesstelle,"asp.parameterSoll");
    // A new writer object is used again, as in partial test 1.
    dataToSet2.setBenData(sollEingangsgroessen);  // setze Parameter in Datenfeld => puffere Daten
    dataToSet2.sendeDaV(true); // sende Daten
    UtlDiv.mySleep(warteSec*1000);

    // Soll Daten mit Daten im Datenmodell der Steuerung vergleichen
    dmEingangsgroessen=utl.getZuBenutzendeEingangsgroessenAsMap(ssw);
    b2=utl.equalsZuBenutzendeEingangsGroessen(sollEingangsgroessen,dmEingangsgroessen);

    // Parameter lesen
    UtlDiv.mySleep(warteSec*1000);
    dataToRead2 =
    new UtlLsAtgZuBenutzendeEingangsgroessen(m_davConn,m_pruefMesstelle,"asp.parameterIst");
    dataToRead2.leseDaV();
    datStatus=dataToRead2.getDataStatusLesen();
    empfangeneEingangsgroessen =dataToRead2.getBenData();

    // Same pass condition as in partial test 1, now for the second flag set.
    b3=datStatus==0 && utl.equalsZuBenutzendeEingangsGroessen(sollEingangsgroessen,empfangeneEingangsgroessen);
    bTeil=b2 && b3;
    if (b && bTeil) b=true; else b=false;
    msg7=utl.ausZuBenutzendeEingangsgroessen("  geaenderte Eingangsgroessen: ",sollEingangsgroessen);
    msgZw=msg+Defs.NL+msg7;
    msgZw=msgZw+Defs.NL+"  in Datenmodell => "+b2;
    msgZw=msgZw+Defs.NL+"  als IST publiziert => "+b3;
    msgZw=msgZw+Defs.NL+"  => "+bTeil;
    log(msgZw,true,false);
    if (!b3) {
      final String prfZw="es konnten keine Daten gelesen werden.";
      if (datStatus!=0) msg=prfZw;
      else msg=utl.ausZuBenutzendeEingangsgroessen("  empfangene IST Eingangsgroessen: ",empfangeneEingangsgroessen);
      log(msg,true,false);
    };
    if (!b2) {
      msg7=utl.ausZuBenutzendeEingangsgroessen("  dm Eingangsgroessen: ",dmEingangsgroessen);
      log(msg7,true,false);
    };

    // Summary over both partial tests; it is also sent to stderr on failure.
    msg=prf+b;
    log(msg,true,!b);
    return b;
  }

  /**
   * Error stream output, used only through log.
   */
  private void errLog(String txt) {
    System.err.println(txt);
  }
  /**
   * Plain stdout output, used for headers and through log.
   */
  private void outLog(String txt) {
    System.out.println(txt);
  }

  /**
   * Sends text to stdout, stderr or both. Callers pass (true, false) for details and (true, !b)
   * for summaries, so a failed summary appears in both streams.
   */
  private void log(String txt, boolean outLog,boolean errLog) {
    if (outLog) outLog(txt);
    if (errLog) errLog(txt);
  }

  /**
   * Runs the whole sequence once: connect, start the controller, check, stop the controller,
   * disconnect. The return value of pruefeGesamt is discarded here, and the result appears only in
   * the output.
   */
  public static void main(String[] args)
  {
    TestDavKommPlausi t=new  TestDavKommPlausi();
    t.initTestDavComm();
    t.startNaesseStrg();
    t.pruefeGesamt();
    t.stopNaesseStrg();
    t.reinitTestDavComm();
  }

}
