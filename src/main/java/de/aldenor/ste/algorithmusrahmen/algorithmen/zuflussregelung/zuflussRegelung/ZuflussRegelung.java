/*
 * Command-line entry point handed to StandardApplicationRunner. parseArguments reads the
 * installation name, the cycle length and the cycle offset into static fields. initialize then
 * uses the data connection to start a ZuflussRegelungBearbeiten for that installation.
 * ZuflussRegelungBearbeiten reads this configuration back through the static getters, and
 * initialize relies on m_anlage already having been set by parseArguments.
 */
package de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.zuflussRegelung;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.sys.funclib.application.StandardApplication;
import de.aldenor.sys.funclib.application.StandardApplicationRunner;
import de.aldenor.sys.funclib.commandLineArgs.ArgumentList;
import de.aldenor.sys.funclib.debug.Debug;



public class ZuflussRegelung implements StandardApplication {

    private static ClientDavConnection m_connection;

    private static String m_anlage;


    /**
     * Default of 1 * 60 * 1000 = 60000, the same value as the command-line default below;
     * parseArguments overwrites it.
     */
    private static long m_zyklusLaenge = 1 * 60 * 1000;

    /**
     * Second within the minute that the worker loop waits for before computing; the default is 0.
     */
    private static long m_zyklusOffset = 0;

    private static Debug m_debug;


    public void initialize(ClientDavInterface connection) throws Exception {
        // The cast requires a ClientDavConnection; any other implementation fails here with a
        // ClassCastException.
        m_connection = (ClientDavConnection)connection;

        // The instance is not stored. Its constructor starts a worker thread that runs it, which
        // keeps it reachable.
        new ZuflussRegelungBearbeiten(m_connection, m_anlage);

    }



    public void parseArguments(ArgumentList argumentList) throws Exception {
        m_debug = Debug.getLogger();
        m_debug.fine("argumentList = " + argumentList);
        // Unlike the two arguments below, this one is fetched without a default value; its value
        // is the object name that is looked up in the data model.
        m_anlage = argumentList.fetchArgument("-anlage=").getValue();
        m_debug.info("**** Zuflussregelungsanlage " + m_anlage);

        // The value after = in the pattern, 60000, matches the field's initial value.
        m_zyklusLaenge = argumentList.fetchArgument("-ZyklusL\u00E4nge=60000").longValue();
        m_debug.info("Zyklus " + m_zyklusLaenge);

        m_zyklusOffset = argumentList.fetchArgument("-ZyklusOffset=0").longValue();
        m_debug.info("Offset " + m_zyklusOffset);

        argumentList.fetchUnusedArguments();
    }


    public static void main(String[] args) {
        StandardApplicationRunner.run(new ZuflussRegelung(), args);

    }


    /**
     * Static accessors share the configuration across the process; ZuflussRegelungBearbeiten reads
     * the cycle length, the offset and the logger through them.
     */
    public static ClientDavConnection getConnection() {
        return m_connection;
    }

    public static void setConnection(ClientDavConnection connection) {
        m_connection = connection;
    }

    public static String getAnlage() {
        return m_anlage;
    }

    public static void setAnlage(String anlage) {
        m_anlage = anlage;
    }

    public static long getZyklusLaenge() {
        return m_zyklusLaenge;
    }

    public static void setZyklusLaenge(long laenge) {
        m_zyklusLaenge = laenge;
    }

    public static long getZyklusOffset() {
        return m_zyklusOffset;
    }

    public static void setZyklusOffset(long offset) {
        m_zyklusOffset = offset;
    }

    public static Debug getDebug() {
        return m_debug;
    }

    public static void setDebug(Debug debug) {
        m_debug = debug;
    }
}
