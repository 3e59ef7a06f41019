/*
 * Reads command-line arguments and starts the thread that computes difference profiles.
 * parseArguments stores PIDs and debug switches in fields and in static fields of
 * MainGlobDiffGang; initialize reads those fields, so it depends on parseArguments having run
 * first. initialize puts the connection into MainGlobDiffGang.__davConn, fills in a calendar PID
 * when none is given, and creates a DiffganglinienThread from the PIDs. It then queues the days
 * parsed from -deb_startdatum, sets emulation and starts the thread.
 */
package de.aldenor.ste.sdn.dg.ganglinie;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.ste.sdn.dg.lib.MyLogger;
import de.aldenor.ste.sdn.dg.lib.UtlDateTime;
import de.aldenor.sys.funclib.application.StandardApplication;
import de.aldenor.sys.funclib.application.StandardApplicationRunner;
import de.aldenor.sys.funclib.commandLineArgs.ArgumentList;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MainDiffGanglinienBearbeitung implements StandardApplication
{

	private static final Debug		m_debug					= Debug.getLogger();
	/**
	 * Created and started in initialize; it receives the three PIDs, any queued start days and the
	 * emulation flag.
	 */
	private DiffganglinienThread	m_diffganglinienThread	= null;
	private DataModel							m_dataModel							= null;

	// PID der globalen NBA Parameter
	private String								m_nbaGlobalPid					= "";
	// PID des mq fuer NBA Konfig
	private String								m_mqNbaKonfig						= "";
	// PID des Kalenders, dessen Ereignisse beruecksichtigt werden sollen
	private String								m_kalPid								= "";
	/**
	 * Raw -deb_startdatum text, split into days by splitTageTimeArg; when it is empty, initialize
	 * queues no days.
	 */
	private String								m_deb_startdatum				= "";
	/**
	 * True only when -deb_emu is "ja" or "yes" in any letter case; initialize then passes it to
	 * the thread.
	 */
	private Boolean								m_emulieren							= false;

	/**
	 * Programmargumente als String-Array formatiert
	 * 
	 * @param argumente
	 * @return
	 */
	private String debShowArguments(String[] argumente){
		// Lists each raw argument on its own line between two dashed rules, for the startup log.
		StringBuilder strArgs = new StringBuilder();
		
		strArgs.append("----------------------------------- \n");
		strArgs.append("Programmargumente MainDiffGanglinienBearbeitung: \n");
		for (String str:argumente){
			strArgs.append(str);
			strArgs.append("\n");
		}
		strArgs.append("----------------------------------- \n");
		
		return strArgs.toString();
	}
	
	
	/**
	 * Aktuell verwendete Programm Parameter und Argumente ausgeben
	 * @return
	 */
	private String debShowParams(){
		StringBuilder strArgs = new StringBuilder();
		// The parameter lines end with the platform line separator, while the header lines use
		// "\n".
		String lineSep = System.getProperty("line.separator");
		
		strArgs.append("----------------------------------- \n");
		strArgs.append("Programmparameter: \n");
		strArgs.append("-nba=");
		strArgs.append(m_nbaGlobalPid);
		strArgs.append(lineSep);
		strArgs.append("-mqNba=");
		strArgs.append(m_mqNbaKonfig);
		strArgs.append(lineSep);
		strArgs.append("kalender=");
		strArgs.append(m_kalPid);
		strArgs.append(lineSep);
		strArgs.append("m_startdatum=");
		strArgs.append(m_deb_startdatum);
		strArgs.append(lineSep);
		strArgs.append("deb_emu=");
		strArgs.append(m_emulieren);
		strArgs.append(lineSep);
		strArgs.append("deb_mylogger=");
		strArgs.append(MainGlobDiffGang._deb_mylogger);
		strArgs.append(lineSep);
		strArgs.append("deb_warteZeit=");
		strArgs.append(MainGlobDiffGang._deb_warteZeit);
		strArgs.append(lineSep);
		strArgs.append("deb_loeEreigGang=");
		strArgs.append(MainGlobDiffGang._deb_loeEreigGang);
		strArgs.append(lineSep);
		strArgs.append("-version=");
		strArgs.append(MainGlobDiffGang.__deb_version);
		strArgs.append(lineSep);
		strArgs.append("----------------------------------- ");
		strArgs.append(lineSep);
				
		return strArgs.toString();
	}

	// --------------------------------------------------------------------------
	// Implementierung von StandardApplication
	// --------------------------------------------------------------------------

	@Override
	public void parseArguments(ArgumentList args) {
		// The text after "=" in each key is the value used when the argument is absent, so -mqNba
		// and -kalender may come back as empty strings.
		m_nbaGlobalPid = args.fetchArgument("-nba=").asNonEmptyString();
		m_mqNbaKonfig = args.fetchArgument("-mqNba=").asString();
		m_kalPid = args.fetchArgument("-kalender=").asString();
		// The default is the field's current value, which is still "" here.
		m_deb_startdatum = args.fetchArgument("-deb_startdatum="+m_deb_startdatum).asString();
		// The value is dropped; fetching it only keeps -deb_startdatumZyklus out of the
		// unused-argument warning below.
		args.fetchArgument("-deb_startdatumZyklus=0").asString();
		String emulStr=args.fetchArgument("-deb_emu=").asString();
		// matches needs the whole lowercased string to match, so "JA" gives true, while "jawohl"
		// or an absent argument gives false.
		if (emulStr!=null && emulStr.toLowerCase().matches("ja|yes"))
			m_emulieren=true;
		else
			m_emulieren=false;
		
		// The default is the current static value, and the result is written back so that
		// debShowParams reports the value in use.
		String mylogger=args.fetchArgument("-deb_mylogger="+MainGlobDiffGang._deb_mylogger).asString();
		MainGlobDiffGang._deb_mylogger=mylogger;
		if (mylogger != null && !mylogger.equals("")) {
			MyLogger.init(mylogger);
		}

		String loeEreignisGangStr=args.fetchArgument("-deb_loeEreigGang=nein").asString();
		if (loeEreignisGangStr!=null && loeEreignisGangStr.toLowerCase().matches("ja|yes"))
			MainGlobDiffGang._deb_loeEreigGang=true;
		else
			MainGlobDiffGang._deb_loeEreigGang=false;
		
		String warteZeit=args.fetchArgument("-deb_warteZeit=").asString();
		// Only a string of digits is accepted, read as seconds: "30" becomes 30000 ms; any other
		// text leaves _deb_warteZeit as it was.
		if (warteZeit!=null && warteZeit.matches("\\d+"))
			MainGlobDiffGang._deb_warteZeit=new Long(warteZeit)*1000;
		
		if (mylogger != null && !mylogger.equals("")) {
			MyLogger.init(mylogger);
		}
		
		// The argument list goes to the VERLAUF0 log category when that category is logged, and
		// otherwise to standard output.
		String str=debShowArguments(args.getInitialArgumentStrings());
		m_debug.info(str);
		if (!MyLogger.isKategorieLogged("VERLAUF0")){
			System.out.println(str);
		}
		else{
			MyLogger.logln("VERLAUF0",str);
		}
		
		// Any argument not fetched above is collected into one warning, sent to both the debug log
		// and MyLogger.
		ArgumentList.Argument[] nichtGenutzte = args.fetchUnusedArguments();
		if (nichtGenutzte != null && nichtGenutzte.length > 0) {
			// Warnung ueber nicht genutzte Argumente ausgeben
			str = "Warnung, nicht benuzte Argumente:";
			for (ArgumentList.Argument argument : nichtGenutzte) {
				str += argument.asString();
			}

			m_debug.warning(str);
			MyLogger.logln("WARNING",str);
		}
	}

	@Override
	public void initialize(ClientDavInterface connection) throws IllegalThreadStateException {
		System.out.println("initialize..... gerufen");
		// Kept in a static field so that other classes of the program can use the same connection.
		MainGlobDiffGang.__davConn = connection;
		m_dataModel = MainGlobDiffGang.__davConn.getDataModel();

		// With no global parameter PID the process exits with status -1 before any thread exists.
		if (m_nbaGlobalPid.equals("")) {
			m_debug.error("Kein Argument -nba angegeben. Programm wird beendet!");
			System.exit(-1);
		}

		if (m_kalPid.equals("")) {
			// ohne Kalender wird der Aufrufer-Konfig-Bereich genommen
			m_kalPid = m_dataModel.getConfigurationAuthority().getPidOrId();
		}

		// Start days and emulation are set on the thread before start() is called at the end of
		// initialize.
		m_diffganglinienThread = new DiffganglinienThread(MainGlobDiffGang.__davConn, m_nbaGlobalPid, m_mqNbaKonfig, m_kalPid);

		if (m_deb_startdatum != null && !m_deb_startdatum.equals("")) {
			// Each entry is a millisecond timestamp at 02:00:00 of one day, queued in the order
			// splitTageTimeArg returns it.
			for (Long tageszeit:splitTageTimeArg(m_deb_startdatum)){
				m_diffganglinienThread.addBerechneTag(tageszeit);
			}

		}

		if (m_emulieren){
			m_diffganglinienThread.setEmulieren(true);
		}
		String str=debShowParams();
		m_debug.info(str);
		if (!MyLogger.isKategorieLogged("VERLAUF0")){
			System.out.println(str);
		}
		else{
			MyLogger.logln("VERLAUF0",str);
		}
		
		m_diffganglinienThread.start();
	}

	// --------------------------------------------------------------------------

	/**
	 * DEBUG Methode Initialisiere String Array mit Argumenten
	 * 
	 * @return
	 */
	private String[] initArgs() {
		// Builds a fixed argument list in the same "key=value" form as a command line, for
		// debugging.
		ArrayList<String> argsList = new ArrayList<String>();

		argsList.add("-datenverteiler=203.0.113.10:8083");
		argsList.add("-debugSetLoggerAndLevel=de.aldenor.ste.sdn.dg.libDaV.TestDebugDaV:ALL");
		argsList.add("-debugLevelStdErrText=WARNING");
		argsList.add("-benutzer=Hintergrund");
		argsList.add("-authentifizierung=c:/kernsoftware-3.4.2-beispielsystem/skripte-dosshell/passwd");
		
		argsList.add("-nba=nbaGlobalNw");
		argsList.add("-#mqNba=kb.objekteNwNbaMq");
		argsList.add("-mqNba=kb.objekteNwNbaKokoNbaMqUzDueren");
		argsList.add("-#mqNba=nba.mq.MQ_1.060_HFB_SW:nba.mq.MQ_1.070_HFB_NO:nba.mq.MQ_1.080_HFB_NO");
		argsList.add("-#mqNba=nba.mq.MQ_1.010_HFB_NO");

		argsList.add("-deb_startdatum=11.08.2010");
		argsList.add("-deb_emu=nein");
		argsList.add("-deb_mylogger=c:/temp/diffgang.log::4::WARNING|VERLAUF[0|1|2]|SONDEREREIG|DIFFVERLAUF");		

		return argsList.toArray(new String[0]);
	}

	// ----------------------------------------------------------------------------------
	/**
	 * Argumente fuer Debug setzen. Wenn argv nicht null ist, werden die uebergebenen Argumente genutzt
	 * 
	 * @param argv
	 *            Programm Argumente
	 * @return argv
	 */
	private String[] getTestArgs(String[] argv) {

		// den eigenen Arg-Array benutzen
		String[] args;
		int keyMax = 9;
		args = new String[keyMax];
		int n = 0;
		// A non-null argv is returned unchanged; the built-in values are used only when argv is
		// null.
		if (argv == null) {

			args[n++] = "-datenverteiler=203.0.113.10:8083";
			args[n++] = "-debugSetLoggerAndLevel=de.aldenor.ste.sdn.dg.libDaV.TestDebugDaV:ALL";
			args[n++] = "-debugLevelStdErrText=WARNING";
			args[n++] = "-benutzer=Tester";
			args[n++] = "-authentifizierung=c:/kernsoftware-3.4.2-beispielsystem/skripte-dosshell/passwd";

			
			
			args[n++] = "-nba=nbaGlobalNw";
			args[n] = "-XXmqNba=kb.objekteNwNbaMq";
			args[n] = "-XXmqNba=nba.mq.MQ_1.060_HFB_SW:nba.mq.MQ_1.070_HFB_NO:nba.mq.MQ_1.080_HFB_NO";
			args[n++] = "-mqNba=nba.mq.MQ_1.010_HFB_NO";
			
			
			args[n++] = "-deb_startdatum=09.06.2010";
			args[n++] = "-deb_emu=nein";
			args[n++] = "-deb_mylogger=c:/temp/diffgang.log::4::VERLAUF[0|1|2]|SONDEREREIG|TRACEGANGS|DIFFVERLAUF";
			

		}
		else {
			args = argv;
		}

		return args;
	}

	// ----------------------------------------------------------------------------------
	/**
	 * Zeitargument "18.02.2010:27.02.2010" muss zergliedert werden.
	 * Die Segmente sind durch ":" getrennt.
	 * Es sind folgende Angaben moeglich:
	 * - gestern
	 * - tt.mm.jjjj
	 * - tt.mm.jjjj-tt.mm.jjjj (wird als folge behandelt)
	 * auf jeden Fall wird die Zeit auf 02:00:00 Uhr gesetzt
	 * 
	 * @param argStr
	 * @return
	 */
	private List<Long> splitTageTimeArg(String argStr) {
		// For example, "18.02.2010-20.02.2010:gestern" splits at ":" into two segments and yields
		// 18, 19 and 20 February at 02:00:00, followed by yesterday at 02:00. Because ":"
		// separates segments, a segment cannot carry its own time.
		List<Long> startListe = new ArrayList<Long>();
		/*
		 * zunaechst mal den String anhand ":" zergliedern
		 */
		String[] segmente = argStr.split(":");
		String suffix=" 02:00:00";
		
		/*
		 * die Segmente analysieren
		 */
		long zeit;
		for (String segment : segmente) {
			if (segment.equalsIgnoreCase("gestern")){
				// Start of today minus 79,200 s (22 hours) gives 02:00 of the previous day when
				// that day has 24 hours.
				zeit = (new Date()).getTime();
				zeit=UtlDateTime.getTagesanfang(zeit);
				zeit-= 79200*1000;
				startListe.add(zeit);
			}
			else if (segment.matches(".*-.*")) {
				String[] segme=segment.split("-");
				String segStr;
				long zeitVon;
				long zeitBis;
				// The step is one day in milliseconds (86,400,000), and the loop includes zeitBis,
				// so the range has both ends in the list; if the end is before the start, the list
				// gets nothing.
				long step=24*3600*1000;
				segStr=segme[0]+ suffix;
				zeitVon=UtlDateTime.string2Zeit(segStr);
				
				
				segStr=segme[1]+ suffix;
				zeitBis=UtlDateTime.string2Zeit(segStr);
				for (long spanne=zeitVon;spanne<=zeitBis;spanne+=step){
					startListe.add(spanne);
				}
			}
			else {
				// A single date gets the fixed time appended, so "11.08.2010" becomes "11.08.2010
				// 02:00:00".
				segment+=suffix;
				zeit=UtlDateTime.string2Zeit(segment);
				startListe.add(zeit);
			}
			

		}

		return startListe;
	}
	
	// ----------------------------------------------------------------------------------

	/**
	 * main Main Programm
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		MainDiffGanglinienBearbeitung multi = new MainDiffGanglinienBearbeitung();

		// Standardargumente nur fuer Tests
		if (false) {
			System.err.println("!!!!!!!!!!!!!!!USING DEFAULT ARGUMENTS!!!!!!!!!!!!!!!");
			args = multi.initArgs();
		}
		// The runner parses args and calls the StandardApplication methods of this instance.
		StandardApplicationRunner.run(multi, args);
	}
}
