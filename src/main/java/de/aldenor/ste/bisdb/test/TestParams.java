/*
 * Holds the static settings shared by the tests: JDBC connection strings for Oracle, jTDS SQL
 * Server and ODBC, debug selection filters and the pids of configuration objects.
 * TestLeseSchreibeBaustelle uses __confObjPid_vmnMengeBau as its Baustelle set, and
 * TestStrassenzugEmu uses __deb_urlDEBUG for its database output.
 */
package de.aldenor.ste.bisdb.test;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.sys.funclib.debug.Debug;

public class TestParams {
	public static Debug __debug;
	public static String __urlORA = "jdbc:oracle:thin:bis_leser/PASSWORD@dbhost.example:1521:VLS";

	public static String __urlSQLS = "jdbc:jtds:sqlserver://203.0.113.96:1433/master;user=sa;password=";

	public static String __urlODBC = "jdbc:odbc:vls_dbvls;user=bis_leser;password=PASSWORD";

	public static String __urlBIS_LESER = "jdbc:jtds:sqlserver://203.0.113.96:1433/master;user=sa;password=";

	public static String __deb_urlDEBUG = "jdbc:oracle:thin:bis_leser/PASSWORD@dbhost.example:1521:VLS";
	public static String __deb_selfi_baunummern  = "";
	public static String __deb_selfi_strassenName   = "";

	public static String __confObjPid_vmnSeg    = "verkehrsModellNetz.rpNbaKK";
	/**
	 * Pid of the set that every BaustellenMenge in the tests is built on.
	 */
	public static String __confObjPid_vmnMengeBau = "verkehrsModellNetz.nwNbaKK";

	public static int __minQos = 0;
	protected static String __period = "1000;30000";
	protected static ClientDavInterface  _davConn = null;

}
