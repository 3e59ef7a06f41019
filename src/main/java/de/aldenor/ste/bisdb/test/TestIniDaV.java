package de.aldenor.ste.bisdb.test;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.ste.sdn.dg.lib.MyLogger;
import de.aldenor.sys.funclib.application.StandardApplication;
import de.aldenor.sys.funclib.application.StandardApplicationRunner;
import de.aldenor.sys.funclib.commandLineArgs.ArgumentList;

/**
 * Initialisiert Datenverteilerverbindung - statisch !
 * zur jederzeitigen Nutzung im Testkontext.
 *
 * Achtung Log (VERLAUF..) der Applikation wird gestartet
 * 
 *
 */
public class TestIniDaV implements StandardApplication {
	
	/** 
	 * statischer Verweis auf Datenverteilerverbindung,
	 * Achtung !
	 * indirekte Instanziierung !
	 */
    public static ClientDavInterface _connection = null;
	/**
	 *  gibt Verbindung zurueck. falls nicht initialisiert, wird init vorher gerufen.
	 * @return connection
	 */
	static public ClientDavInterface get_davConn() {
		// Lazy start: init(null) runs with the defaults from initArgs, and _connection is only
		// filled once the runner calls initialize.
		if (_connection == null) (new TestIniDaV()).init(null);
		return _connection;
	}
	/**
	 * Argument modi
	 * -debugLevelFileText:ALL
	 * -debugLevelStdErrText:WARNING
	 */
	String m_modLog = null;
	
	
	/**
	 * setzt statische Referenz auf ClientDavInterface
	 */
	@Override
	public void initialize(ClientDavInterface connection) {
		// This is the only place the shared static connection is assigned; every instance reads
		// the same field.
		_connection = connection;
		MyLogger.logln("VERLAUF","DAV initialisiert, initialize gerufen");
	}
	/**
	 * Argumente werden geparsed
	 */
	@Override
	public void parseArguments(ArgumentList argumentList) {
		// -modLog is optional; an IllegalArgumentException while fetching it is ignored and the
		// logger stays as it was.
		try {
			String modLog = argumentList.fetchArgument("-modLog").asString();
			if (modLog!=null && !modLog.equals("")) MyLogger.init(modLog);
		} catch (IllegalArgumentException e) {	}
		argumentList.fetchUnusedArguments();
	}
	/**
	 * Falls keine Argumente uebergeben wurden
	 * werden die folgenden benutzt, berichtbar aufgrund print 
	 * @return String[]
	 */
	private String[] initArgs() {
		// There are 10 slots but 5 are filled here; copying anzArgs entries keeps null slots out
		// of the argument list.
		String[]  argsArr = new String[10];
		int anzArgs=0;
		argsArr[anzArgs++]="-datenverteiler=203.0.113.127:8083";
 		argsArr[anzArgs++]="-debugSetLoggerAndLevel=de.aldenor.ste.sdn.dg.libDaV.TestDebugDaV:ALL";
 		argsArr[anzArgs++]="-debugLevelStdErrText=WARNING";
 		argsArr[anzArgs++]="-benutzer=Tester";
 		// bei Windows (Dosskript mit Dateinamen)
 		argsArr[anzArgs++]="-authentifizierung=c:/kernsoftware-3.4.2-beispielsystem/skripte-dosshell/passwd";
 		String[] argsInc = new String[anzArgs];
 		for (int i=0;i<anzArgs;++i) {
 			argsInc[i] = argsArr[i];
 		}
		return argsInc; 
	}
	/**
	 * Startmethode
	 */
	public void init(String[] args) {
		String[] args2=null;
		if (args==null) {
			args2 = initArgs();
		}
		else args2=args;
		System.out.println("---------------------------------------");
		for (String s:args2) System.out.println(s);
		System.out.println("---------------------------------------");
		// The runner calls parseArguments and then initialize on this instance.
		StandardApplicationRunner.run(this,args2);
	}
	/**
	 * fuer test
	 * @param args
	 */
	public static void main(String[] args) {
		MyLogger.init("c:/temp/schrott.txt::4");
		(new TestIniDaV() ).init(null);
		// The process always ends with status -10.
		System.exit(-10);
	}
	/**
	 * @return the _connection
	 */
	public ClientDavInterface get_connection() {
		return _connection;
	}
}
