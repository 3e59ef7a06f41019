package de.aldenor.ste.naessestufen.main;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.ste.naessestufen.data.ErgObserverTrace;
import de.aldenor.ste.naessestufen.data.SswSbaMessstelleVerw;
import de.aldenor.ste.naessestufen.davKomm.data.KonfigDav;
import de.aldenor.ste.naessestufen.davKomm.data.MessstelleDavVerw;
import de.aldenor.ste.naessestufen.defs.Defs;
import de.aldenor.ste.sdn.dg.lib.MyLogger;
import de.aldenor.ste.bisdb.liballg.UtlAus;
import de.aldenor.ste.bisdb.libdav.DavUtlFuncs2;
import de.aldenor.ste.naessestufen.strg.NsBerechner;
import de.aldenor.sys.funclib.application.StandardApplication;
import de.aldenor.sys.funclib.application.StandardApplicationRunner;
import de.aldenor.sys.funclib.commandLineArgs.ArgumentList;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Hauptklasse der Näßestufenberechnung<br><br>
 * <p/>
 * Die Berechnung kann mit Debug_LogLevels laufen:<br>
 * Debug.Error<br>
 * Debug.WARNING(default)<br>
 * Debug.INFO(zu viele Ausgaben)<br><br>
 * Die Ereignisse werden in eine Logdatei geschrieben, deren Pfadname<br>
 * beim Parameter deb_mylogger angegeben wird.<br>
 *
 * @see NsBerechner
 */
public class MainNs implements StandardApplication {

  /**
   * Created before the arguments are parsed. parseArguments calls initInstance again only when
   * -deb_mylogger is non-empty.
   */
  private final MyLogger mylogger = MyLogger.initInstance("null");
  private final MainGlobParams gparams = MainGlobParams.getInstance();
  private Debug m_debug = Debug.getLogger();

  /**
   * ********************************************************************
   * Abarbeitung der Parameter
   */
  public MainNs(String[] params) {
    // Null arguments, as passed in test mode from main, switch to the built-in defaults from
    // initArgs.
    if (params == null) {
      String strBorder = "!!!!!!!!!!!!!!!USING DEFAULT ARGUMENTS!!!!!!!!!!!!!!!";
      String str = this.getClass().getName() + strBorder;
      System.err.println(str);
      params = initArgs();
    }
    // The runner calls parseArguments, connects to DaV and then calls initialize with the
    // connection.
    StandardApplicationRunner.run(this, params);
  }

  /**
   * Liefert einen String mit der Ausgabe aller Programmparameter
   *
   * @param initialArgs
   * @return              String mit Programmparametern
   */

  private String debShowArguments(String[] initialArgs) {
    String s = UtlAus.aus("Programmargumente: \n", initialArgs, "\n", true);
    s += "\n";
    return s;
  }

  /**
   * @param unUsedArgs
   * @return                 String mit allen nicht verwendeten Argumenten
   */
  public String debShowUnusedArguments(ArgumentList.Argument[] unUsedArgs) {
    // A null or empty array yields an empty string, which logVerlauf0 then drops.
    if (unUsedArgs != null && !(unUsedArgs.length == 0)) {
      // LinkedHashMap keeps the command-line order in the log. Arguments without a value are shown
      // as "null".
      Map args = new LinkedHashMap();
      for (ArgumentList.Argument arg : unUsedArgs) {

        String name = arg.getName();
        String value = "null";
        if (arg.hasValue())
          value = arg.getValue();
        args.put(name, value);
      }
      String s = UtlAus.aus("Warnung unbenutzte Argumente:\n", args, "\n", true);
      s += "\n";
      return s;
    } else {
      return "";
    }
  }

  /**
   * *********************************************************************
   * Ausgabe aller Konfigurationsdaten
   */
  public void debLogKonfig() {
    MyLogger logger = MyLogger.getInstance();
    String prefix = "";

    // Messstelle

    SswSbaMessstelleVerw mesp = SswSbaMessstelleVerw.getInstance();
    int anz = mesp.getSswSbaMessstellen().size();
    logger.logln("VERLAUF1", "Anzahl der Messstellen: " + anz);

    String cat = "KONFIG1";
    // The detailed dumps are built only when their category is logged. The count is always logged
    // under VERLAUF1.
    if (logger.isKategorieLogged(cat)) {
      logger.logln(cat, mesp.ausMessstellen());
    }

    cat = "KONFIG11";
    if (logger.isKategorieLogged(cat)) {
      logger.logln(cat, Defs.NL + MessstelleDavVerw.getInstance().ausMessstellen());
    }
  }

  /**
   * Liefert einen String mit der Ausgabe ausgewählter Programmparameter
   *
   * @return                 String mit Programmparameter
   */
  private String debShowParams() {
    final String prefix = "Programmparameter: \n";
    Map params = new LinkedHashMap();
    params.put("m_debVersion", gparams.getDebVersion());
    params.put("m_debMylogger", gparams.getDebMylogger());
    params.put("m_anlagePid", gparams.getAnlagePid());
    params.put("m_mengenName", gparams.getMengenName());
    params.put("m_debMessstellen", gparams.getDebMessstellen());
    params.put("m_nurAenderungenPropagieren", gparams.getDebNurAenderungenPropagieren());

    return UtlAus.aus(prefix, params, "\n", true) + "\n";
  }

  /**
   *
   * @return String Array mit Default-Parametern fuer den Programmstart
   */
  private static String[] initArgs() {

    // Used only when the constructor receives null arguments.
    List params = new ArrayList();

    String dav = "203.0.113.136";
    String port = ":8089";
    String protocol = "-datenverteiler=";

    String user = "-benutzer=Testbenutzer";

    String id = "-anlage_pid=st.sba.uz.a14.streckenBeeinflussungsAnlage.SBA";

    String messstellen = "1;2;3";
    String pid = ";sba.st.sba.uz.a14.ufds.A14.184.30.DD";
    messstellen += (pid);
    String pid2 = ";sba.st.sba.uz.a14.ufds.A14.194.95.MD";
    messstellen += pid2;

    String deb_messstellen = "-deb_messstellen=" + messstellen; // leerstring : keine

    String debLevel = "-debugLevelStdErrText=WARNING";

    String authentifizierung = "-authentifizierung=c:/kernsoftware-3.4.2-beispielsystem/skripte-dosshell/passwd";

    String mengen = "mengenName";
    String mengen_name = "-##mengen_name=" + mengen;

    String period = "50;60000";

    params.add(protocol + dav + port);
    params.add(user);
    params.add(id);
    params.add(deb_messstellen);
    params.add(debLevel);
    params.add(authentifizierung);
    // parseArguments reads neither -period nor -##mengen_name, so both show up in the
    // unused-argument warning.
    params.add(mengen_name);
    params.add("-period=" + period);

    String debNurAenderungenPropagieren = "-deb_nur_aenderungen_propagieren=true";
    params.add(debNurAenderungenPropagieren);

    String mylogger = "-deb_mylogger=c:/temp/naessestufen.log::4::WARNING|(VERLAUF[0|1|2|3].*)|AN_AB_DAV|BME|AN_AB_OBS_ERG|AN_AB_DAV_S.*";
    params.add(mylogger);

    // die Liste wird in ein einfaches Array transferiert
    return (String[]) params.toArray(new String[0]);
  }

  /**
   * Gibt den Text unter der Kategorie VERLAUF0 aus, oder auf der Konsole,
   * wenn diese Kategorie nicht geloggt wird.
   *
   * @param verlauf0
   */
  private void logVerlauf0(String verlauf0) {
    // Null or empty text is skipped. When VERLAUF0 is not logged, the text goes to stdout so the
    // parameters stay visible.
    if (verlauf0 == null || verlauf0.equals("")) {
      return;
    }
    boolean isVerlauf0 = mylogger.isKategorieLogged("VERLAUF0");
    if (!isVerlauf0) {
      System.out.println(verlauf0);
    } else {
      mylogger.logln("VERLAUF0", verlauf0);
    }
  }

  /**
   * 1. Debug-Logger aus dem System holen
   * 2. Parameter aus der Argumentliste einlesen
   * 3. in den globalen Parametern abspeichern.
   *
   * @param list Argumentliste
   */

  public void parseArguments(ArgumentList list) {

    // 1.
    m_debug = Debug.getLogger();
    //2.

    gparams.m_debMylogger = list.fetchArgument("-deb_mylogger=" + gparams.getDebMylogger()).asString();

    // An empty logger spec leaves the logger from construction in place.
    if (gparams.m_debMylogger != null && !gparams.m_debMylogger.equals("")) {
      MyLogger.initInstance(gparams.getDebMylogger());
    }


    // Logging der Programmparameter, moeglichst fruehzeitig
    String debShowArg = debShowArguments(list.getInitialArgumentStrings());
    // Logged before the remaining arguments are fetched, so the raw command line appears even if a
    // later fetch throws.
    logVerlauf0(debShowArg);


    // The default is empty and asNonEmptyString rejects empty values, so -anlage_pid must be
    // given.
    gparams.m_anlagePid = list.fetchArgument("-anlage_pid=" + gparams.getAnlagePid()).asNonEmptyString();
    gparams.m_mengenName = list.fetchArgument("-mengen_name=" + gparams.getMengenName()).asString();


    gparams.setDebMessstellen(list.fetchArgument("-deb_messstellen=" + gparams.getDebMessstellen()).asString());

    gparams.setDebNurAenderungenPropagieren(list.fetchArgument
                                                    ("-deb_nur_aenderungen_propagieren=" +
                                                     gparams.getDebNurAenderungenPropagieren())
                                                    .booleanValue());
    // Read as int and widened to long. Defaults: length 60000, offset 6000.
    gparams.m_zyklusLaenge = list.fetchArgument("-ZyklusLaenge=60000").intValue();
    m_debug.info("Zyklus " + gparams.m_zyklusLaenge);
    gparams.m_zyklusOffset = list.fetchArgument("-ZyklusOffset=6000").intValue();
    // Only an offset of exactly 10000 is replaced by 6000. For example, -ZyklusOffset=10000 gives
    // 6000, while 9000 stays 9000.
    if (gparams.m_zyklusOffset == 10000) {
      gparams.m_zyklusOffset = 6000;
      String s = "Korrigierter Offset ";
      m_debug.info(s + gparams.m_zyklusOffset);
    } else {
      String s = "Offset ";
      m_debug.info(s + gparams.m_zyklusOffset);
    }


    // Logging nicht genutzter Argumente und gesetzter Parameter Werte
    String debShowUnUsedArg = debShowUnusedArguments(list.fetchUnusedArguments());
    logVerlauf0(debShowUnUsedArg);
    logVerlauf0(debShowParams());


  }

  /**
   * *********************************************************************
   * Eigentliche Initalisierungsmethode:
   *
   * <li>Ermittelt die Messstellen</li>
   * <li>Erzeugt alle Objekte und meldet nötige Attribut- und Attributsgruppen beim
   * DaV an</li>
   * <li>Initialisiert den Ereignishandler</li>
   *
   * @param connect ClientDavInterface connector
   */
  public void initialize(final ClientDavInterface connect) throws IllegalArgumentException {
    try {
      // Stored first so that getDavConn does not throw during the steps below.
      gparams.setDavConn(connect);

      KonfigDav kd = new KonfigDav(connect);


      List<String> mStellen = kd.getMesstellenDavVonMenge(gparams.getAnlagePid(), gparams.getMengenName());

      // Each debug PID is looked up in the data model. Unknown PIDs are dropped and the rest are
      // appended to the set's list.
      List<String> mStellenDebug = splitDebMessstellen(gparams.getDebMessstellen(), connect.getDataModel());

      addAllDifferent(mStellen, mStellenDebug);

      // Initialisiere den zentralen Regler.
      NsBerechner.initInstance(connect, gparams.getZyklusOffset(), gparams.getZyklusLaenge(), 1);


      new ErgObserverTrace();
      kd.initDaVObjekteFromList(mStellen, 3);

      // gib zum Schluss die Konfigurationsdaten aus
      debLogKonfig();
    }
    catch (Exception e) {
      // Any exception ends the process with exit code 1. The error goes to MyLogger, Debug and
      // stderr.
      String errorString = "Abbruch der Nässestufenberechnung während der Initialisierung" + e.getMessage();
      mylogger.logln("ERROR", errorString);
      e.printStackTrace(mylogger.get_out());
      m_debug.error(errorString, e);
      e.printStackTrace();
      System.exit(1);
    }
  }

/**
 * ******************************************************************
 * Hilfsmethoden
 */

  /**
   * @param period Uebergabe in einem String "pause;timeout"
   * @return <li> Checkt Syntax auf Korrektheit</li>
   * <li> liefert die beiden Zahlenwerte als Array</li>
   */
  private Long[] splitPeriod(String period) {


    if (!period.matches("[0-9]+;[0-9]+"))
      throw new IllegalArgumentException("-period unzulaessig: " + period);

    String array[] = period.split(";", 0);
    if (array.length != 2)
      throw new IllegalArgumentException("-period unzulaessig: " + period);
    else {
      Long longArray[] = new Long[2];
      longArray[0] = Long.valueOf(array[0]);
      longArray[1] = Long.valueOf(array[1]);
      return longArray;
    }
  }

  /**
   * Dissect Debug Parameter
   * <li> liefert eine Liste mit allen verifizierten Messstellen
   * <li> nicht gefundene Messstellen werden nicht in die Liste aufgenommen
   *
   * @param deb_messstellen String mit Messstellen durch ; getrennt
   * @param dat              Datenmodell
   * @return Liste mit Messstellen-Pids, leer wenn keine verifizierbaren Messstellen vorhanden
   */
  public List<String> splitDebMessstellen(final String deb_messstellen, DataModel dat) {
    List<String> list = new ArrayList<String>();

    if (deb_messstellen == null || deb_messstellen.equals(""))
      return list;

    DavUtlFuncs2 davUtlFuncs = DavUtlFuncs2.getInstance();

    String typ = "typ.sswSbaUmfeldDatenMessStelle";
    // A limit of 0 drops trailing empty parts, so "1;2;" gives "1" and "2". Repeated PIDs are kept
    // once, in first-seen order.
    String array[] = deb_messstellen.split(";", 0);
    for (int i = 0; i < array.length; ++i) {
      String st = array[i];
      Object obj = davUtlFuncs.getSysObj(st, typ, dat, 1, "");
      // objekt type check
      boolean isOk = (obj != null);
      if (isOk) {
        if (!list.contains(st)) list.add(st);
      }

    }

    return list;
  }

  /**
   *
   * Füge alle Messstellen hinzu, die nicht schon in der Liste enthalten sind
   *
   * @param mengenMst   Liste
   * @param addFirstArg
   */
  public void addAllDifferent(List<String> mengenMst, List<String> addFirstArg) {
    // Appends in the order of addFirstArg and skips entries already present. mengenMst is modified
    // in place.
    for (String st : addFirstArg) {
      if (!mengenMst.contains(st)) mengenMst.add(st);
    }

  }

/**
 * Main Methode
 *
 * @param args
 */
  public static void main(String args[]){
     // Set to true to start with the initArgs defaults instead of the command line.
     boolean TEST_MODE = false;
    if(TEST_MODE){
      args = null;
    }

    new MainNs(args);
  }
}
