/*
 * Start-up for the hard-shoulder release monitoring. StandardApplicationRunner first calls
 * parseArguments, which stores the -Anlage= and -netz= values in static fields, and then
 * initialize, which keeps the connection and hands it with both values to
 * SeitenstreifenfreigabeUeberwachungBearbeiten. initialize depends on that order, since it reads
 * the values parseArguments stored. All state is static and reachable through the accessors.
 */
package de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabeueberwachung;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.sys.funclib.application.StandardApplication;
import de.aldenor.sys.funclib.application.StandardApplicationRunner;
import de.aldenor.sys.funclib.commandLineArgs.ArgumentList;
import de.aldenor.sys.funclib.debug.Debug;

/**
 * Klasse fuer Initialisierung
 * 
 */
public class SeitenstreifenFreigabeUeberwachung implements StandardApplication
{
	/**
	 * Verbindung zum Datenverteiler
	 */
	private static ClientDavConnection m_connection;

	/**
	 *  Name der verantwortlichen Anlage
	 */
	private static String m_anlage;

	/**
	 * Modulname für Debug
	 */
	private static Debug m_debug;

	/**
	 *  Netz, z.B. CS1
	 */
	private static String m_pidNetz;

	/**
	 * Verbindung herstellen und Ermittlung der Methode starten
	 */
	@Override
	public void initialize(ClientDavInterface connection) throws Exception
	{
		m_connection = (ClientDavConnection) connection;
		// The created object is not kept here; m_anlage and m_pidNetz are null if parseArguments
		// has not run.
		new SeitenstreifenfreigabeUeberwachungBearbeiten(m_connection, m_anlage, m_pidNetz);
	}

	/**
	 * ArgumentList auswerten
	 */
	@Override
	public void parseArguments(ArgumentList argumentList) throws Exception
	{
		m_debug = Debug.getLogger();

		m_debug.fine("argumentList = " + argumentList);

		m_anlage = argumentList.fetchArgument("-Anlage=").getValue();
		m_debug.info("**** SBA " + m_anlage);

		// Unlike -Anlage=, the net argument is read with asNonEmptyString.
		m_pidNetz = argumentList.fetchArgument("-netz=").asNonEmptyString();
		m_debug.info("Netz " + m_pidNetz);

		argumentList.fetchUnusedArguments();
	}

	/**
	 * Beginn des Programms
	 * 
	 * @param args
	 *            Aufrufargumente
	 */
	public static void main(String args[])
	{
		StandardApplicationRunner.run(new SeitenstreifenFreigabeUeberwachung(), args);
	}

	/**
	 * Returns null until initialize has run or setConnection was called.
	 */
	public static ClientDavConnection getConnection()
	{
		return m_connection;
	}

	public static void setConnection(ClientDavConnection connection)
	{
		m_connection = connection;
	}

	public static String getAnlage()
	{
		return m_anlage;
	}

	public static void setAnlage(String anlage)
	{
		m_anlage = anlage;
	}

	public static Debug getDebug()
	{
		return m_debug;
	}

	public static void setDebug(Debug debug)
	{
		m_debug = debug;
	}
}
