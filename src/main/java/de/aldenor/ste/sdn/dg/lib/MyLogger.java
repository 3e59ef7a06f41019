package de.aldenor.ste.sdn.dg.lib;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

//##############################################################################
//Klasse MyLogger
//Zweck:
//verwaltet Ausgaben mit den Details: Datei, ja/nein Datum, mit/ohne Ausgabe
//auf konsole (auch falls Datei gesetzt)
//Getest durch: main()
//##############################################################################

public class MyLogger
{

    private static MyLogger m_myLogger = null;

	//##########################################################################
	//attribute
	//##########################################################################
	public static PrintStream get_out() { return ((m_myLogger == null) ? null : m_myLogger.m_out); }
	private PrintStream m_out = null;
	private Boolean     m_mitDatum = false;
	private String      m_filterPat = null;
	private Boolean     m_auchSysOut = false; // zus. Ausgabe auf Konsole
	private Boolean     m_loggingAus = false; // kein Logging

	private static String m_fileName_vorher = null;
	private static String m_fileName_akt    = null;
	private static long      m_modus_vorher;
	private static long      m_modus_akt;


	/**
	 * Labels (date, category) are written only at the start of a line; log() without a newline
	 * clears this, so the following call continues the line without a label.
	 */
	private Boolean m_neueZeile = true;    // noetig, um keine Zeilen ohne Label auszugeben



    //##########################################################################
    //constructors
    //##########################################################################

    private MyLogger()
    {
    }

    /**
     * Variante mit einem Parameterstring "<datei>::<modus>::<filter>".
     *
     * @param fileNameFormat
     * @return
     */
    static public synchronized Boolean init(String fileNameFormat)
    {
        String fileName = null;
        String filterPat = null;
        long modus = 0;

        // Limit 3 keeps any further "::" inside the filter part; e.g. "a.log :: 6 :: BR" gives
        // "a.log", "6", "BR". A single part leaves modus 0 and the filter null.
        String sPara[] = splitZk(fileNameFormat, "::", 3);

        try
        {
            if (sPara.length >= 1)
            {
                fileName = sPara[0];
            }
            if (sPara.length >= 2)
            {
                // A non-numeric modus throws, is caught below and returns false before the current
                // logger is touched.
                modus = (new Integer(sPara[1])).intValue();
            }
            if (sPara.length >= 3)
            {
                filterPat = sPara[2];
                if ((filterPat == null) || filterPat.equalsIgnoreCase("null") || filterPat.equalsIgnoreCase(""))
                {
                    filterPat = null;
                }
            }
        }
        catch (Exception exc)
        {
            System.err.println("Aufruffehler: MyLogger(" + fileNameFormat + ").\n" + "korrekt: MyLogger(<datei>:<modus>:<filter>).");
            return false;
        }
        return init(fileName, modus, filterPat);
    }

    static public MyLogger getInstance()
    {
        return m_myLogger;
    }

    /**
     * wie init(fileNameFormat)
     * @return das Singleton, null wenn init gescheitert ist
     */
    static public synchronized MyLogger initInstance(String fileNameFormat)
    {
        init(fileNameFormat);
        return m_myLogger;
    }

    /**
     *
     * Erzeugt singleton myLogger,
     * und haengt es an die globale Variable an.
     * Ermoeglicht insbesondere Umsetzung mit aeusseren fileName in der Konfiguration
     * sowie Spezialdateinamen (in der variablen fileName):
     * <UHRZEIT>: es wird das aktuelle Datum und Zeit eingesetzt
     * ZURUECK: Es wird die vorige Ausgabe (im Modus anhaengen) wieder hergestellt.
     *          D.h. man kann zum spezifischen (auch Standard-)(weiter)Ausgang zurueckkehren
     * null: es erfolgt keine Ausgabe
     *
     * @param String fileName: dateiname
     * @param long modus:
     *           Bit LSB0 (Wert  1/0x01): anhaengen
     *           Bit LSB1 (Wert  2/0x02): logdatum
     *           Bit LSB2 (Wert  4/0x04): zus. Ausgabe auf Konsole (auch wenn fileName != null)
     * @param filter  optional (beliebig)
     * @return Boolean: ist die gewuenschte filename Ausgabe erfolgt
     */
    static public synchronized Boolean init(String fileName, long modus, String filter)
    {
        if (filter != null)
        {
            try
            {
                Pattern.compile(filter);
            }
            catch (PatternSyntaxException exc)
            {
                System.err.println("Aufruffehler: MyLogger-Filter (" + filter + ") ist kein regulaerer Ausdruck.");
                return false;
            }
        }
        if ((fileName != null) && fileName.equalsIgnoreCase("null"))
        {
            fileName = null;    // == keine Ausgabe von logln/log
        }
        if ((fileName != null) && fileName.equalsIgnoreCase("ZURUECK"))
        {
            // ZURUECK reopens the previous name with the append bit forced, e.g. previous modus 2
            // becomes 3. Without an existing instance there is nothing to return to and output is
            // switched off.
            if (m_myLogger != null)           // ansonsten kein fileName gefunden (m_myLogger löscht filename, falls es nicht erzeugt wird)
            {
                fileName = m_fileName_vorher; // jedenfalls fileName wird das vorige fileName
                modus    = ( m_modus_vorher | 1L); // aber Modus: anhaengen statt neu
            }
            else
            {
                fileName = null;
            }
        }

        // Example: modus 6 means no append, date label, extra console output.
        Boolean anhaengen = ((modus & (1L << 0)) == (1L << 0));
        Boolean logdatum  = ((modus & (1L << 1)) == (1L << 1));
        Boolean konsole   = ((modus & (1L << 2)) == (1L << 2));

        // Runs after the ZURUECK step and before the name is stored, so the stored name already
        // holds the concrete time and a later ZURUECK reopens the same file, not a new one.
        fileName = ersetzeZeitToken(fileName);

        // vorger/akt merken:
        m_fileName_vorher = m_fileName_akt;
        m_modus_vorher = m_modus_akt;
        m_fileName_akt = fileName;
        m_modus_akt = modus;

        // The old output is closed before the new one opens; only one instance exists at any time.
        if (m_myLogger != null) // vorigen m_myLogger falls noetig schliessen
        {
            m_myLogger.close();
            m_myLogger = null;
        }

        // voreinstellungen fuer m_myLogger
        // hier auch nur das Allgemeine
        // Details spaeter bei fileName != null, da
        // ja auch die Konstruktion zw. scheitern duerfte
        m_myLogger = new MyLogger();

        if (m_myLogger == null)
        {
            return false;
        }
        if (fileName == null)
        {
            // hier erfolgt: keine Ausgabe
            m_myLogger.m_loggingAus = true;
            return true;
        }

        Boolean bRetAjf = m_myLogger.open(fileName, anhaengen);

        if(bRetAjf == false)
        {
            // After a failed open no instance exists; the next log call then runs the default init
            // with a null name, which switches logging off.
            m_myLogger = null;
            return false;
        }

        /* ergaenzung der Voreinstellungen: */
        m_myLogger.m_mitDatum = logdatum;
        m_myLogger.m_auchSysOut = konsole;
        m_myLogger.m_filterPat = filter;
        return bRetAjf;
    }

    /**
     * Beendet Logger.
     * Nur verwenden, wenn -nach- dem auslesen der Konfigurationen sicher
     * keine Ausgabe in singleton mehr erfolgt.
     */
    static public synchronized void reinit()
    {
        // After this no instance exists, so a following ZURUECK switches output off.
        if (m_myLogger != null)
        {
            m_fileName_vorher = m_fileName_akt; // neuer vor aktuell
            m_myLogger.close();
            m_myLogger = null;
        }
    }

    /**
     * ergaenzt oeffentliche Klassenmethode logln
     *
     * @param String  kategorie
     * @param String  message
     */
    static public void logln(String kategorie, String message)
    {
        privlog1(kategorie, message, true); // true für: mit Zeilenumbruch
    }

    /**
     * ergaenzt oeffentliche Klassenmethode log
     *
     * @param String  kategorie
     * @param String  message
     */
    static public void log(String kategorie, String message)
    {
        privlog1(kategorie, message, false);  // false für: ohne Zeilenumbruch
    }

    /**
     *  gem. privlog; undökonomischer, wenn log und logln gleichzeitig auszugeben sind.
     *
     * @param kategorie
     * @param message
     * @param mitumbruch
     */
    static private void privlog1(String kategorie, String message, boolean mitumbruch)
    {
        // When logging is off, nothing is written at all, not even the System.err copy of ERROR.
        if ((m_myLogger != null) && (m_myLogger.m_loggingAus))
        {
            return;
        }

        // Without a prior init, the default is a null file name, so logging ends up off.
        if (m_myLogger == null)   // hole defaultkonf
        {
            init(null, (1 << 0), (String)null);
            if (m_myLogger == null)
            {
                return;
            }
        }

        Boolean neueZeile = m_myLogger.m_neueZeile; // gilt fuer alle Kopien derselben Meldung

        // ERROR is copied to System.err in addition to the configured output.
        if (kategorie.equalsIgnoreCase("ERROR")) // dann auch immer nach System.err ausgeben:
        {
            m_myLogger.privlog(System.err, kategorie, message, mitumbruch);
            m_myLogger.m_neueZeile = neueZeile;
        }

        m_myLogger.privlog(m_myLogger.m_out, kategorie, message, mitumbruch);

        // The extra console copy is skipped when the output already is System.out, so lines are
        // not printed twice there.
        if (m_myLogger.m_auchSysOut && (m_myLogger.m_out != System.out))
        {
            m_myLogger.m_neueZeile = neueZeile;
            m_myLogger.privlog(System.out, kategorie, message, mitumbruch);
        }
    }

    /**
     *  Test, ob logger für Kategorie ausgegeben wird
     *  @return true, falls kategorie ausgegeben wird, sonst false
     */
    static public Boolean isKategorieLogged(String kategorie)
    {
        MyLogger log = MyLogger.getInstance();
        if (log == null)
        {
            return false;
        }

        return log.isKategorieLoggedInt(kategorie);
    }

    private Boolean isKategorieLoggedInt(String kategorie)
    {
        Boolean bRet = true;
        // The filter is a regular expression that must match the whole category; ERROR passes
        // regardless. With "(BR)|(TTT_.*)", "BR" and "TTT_LH" pass, while "BRXYZ" and "ABR" do
        // not.
        if ((m_filterPat != null) && !kategorie.equalsIgnoreCase("ERROR")) // Error wird immer ausgegeben
        {
            if (kategorie.matches(m_filterPat) == false)
            {
                bRet = false;
            }
        }
        return bRet;
    }

    /**
     * -- private --
     * Die übergebenen Parameter werden dann um das Kategorie- und
     * ggf. das Zeitlabel ergänzt zurückgereicht.
     *
     * @param stream  STDOUT oder STDERR
     * @param String  kategorie
     * @param String  message
     */
    private void privlog(PrintStream stream, String kategorie, String message, boolean newline)
    {
        if (isKategorieLoggedInt(kategorie) == false)
        {
            return; // brauch nicht ausgegeben zu werden
        }

        String labeldatum = "";
        if (m_mitDatum && m_neueZeile)
        {
            // Example label: "090308_082700_5 "; milliseconds are not padded.
            labeldatum = new SimpleDateFormat("yyMMdd_HHmmss_S ").format(new Date());
        }

        String labelkategorie = "";
        if (!"".equals(kategorie) && m_neueZeile)
        {
            labelkategorie = kategorie + ": ";
        }

        // The labels are built first; a missing stream only drops the output.
        if (stream == null)
        {
            // keine Ausgabe moeglich
        	return;
        }

        try
        {
            stream.print(labeldatum + labelkategorie + message);
            if (newline)
            {
                stream.println("");
                m_neueZeile = true;
            }
            else
            {
                m_neueZeile = false;
            }
            stream.flush();
        }
        catch (Exception exc)
        {
            // zurückhaltende Fehlerbehandlung
            exc.printStackTrace(System.err);
        }
    }

    private Boolean open(String fileName, boolean append)
    {
        if (fileName.equalsIgnoreCase("zurueck"))
        {
            return true;
        }
        // "out"/"System.out" and "err"/"System.err", ignoring case, select the console streams;
        // any other name is a file path, truncated unless append is set.
        if (!(
               fileName.equalsIgnoreCase("out")
            || fileName.equalsIgnoreCase("System.out")
             )
           )
        {
            if (!(
                   fileName.equalsIgnoreCase("err")
                || fileName.equalsIgnoreCase("System.err")
               )
               )
            {
                try
                {
                    m_out = new PrintStream(new FileOutputStream(fileName, append));
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    return false;
                }
                return true;
            }
            else
            {
                m_out = System.err;
                return true;
            }
        }
        else
        {
            m_out = System.out;
            return true;
        }
    }

    private void close()
    {
        if (m_out != null)
        {
            m_out.flush();
        }

        // Console streams are only flushed, never closed, so later console output keeps working.
        if ((m_out != null)
                &&
                (m_out != System.out)
                &&
                (m_out != System.err)
           )
        {
            try
            {
                m_out.close();
            }
            catch (Exception exc)
            {
                // dann muss ich eben damit leben
                return;
            }
        }
    }

    //##########################################################################
    //
    //##########################################################################

    /**
     * Ersetzt im uebergebenen filename das Token <UHRZEIT> durch das aktuelle
     * Datum und Zeit in "yyyyMMdd_HHmmss".
     *
     * @param  String filename
     * @return String
     */
    static private String ersetzeZeitToken(String fileName)
    {
        if ((fileName == null) || (fileName.indexOf("<UHRZEIT>") == -1))
        {
            return fileName;
        }
        String datum = (new SimpleDateFormat("yyyyMMdd_HHmmss")).format(new Date());
        // The pattern has no regex metacharacters and the date has no "$" or "\", so both act
        // literally: "log_<UHRZEIT>.txt" becomes "log_20090308_082700.txt".
        return fileName.replaceAll("<UHRZEIT>", datum);
    }

    /**
     * splittet einen String am matchingtoken
     * und schneidet führende und nachfolgende blanks ab.
     * Aus Test hat sich ergeben, dass String.split(..) nicht genutzt werden darf:
     * * " DATEI :: ja:: stupid " sollte bleiben " DATEI ", " ja", " stupid "
     *   -> split zerschlägt " DATEi "
     * * bei "dateiname: :true" sei unklar, ob am ersten oder lezten zu splitten sei
     * Die Lösung besteht also
     * * 1. die Tokens trimmen
     * * 2. Anzahl Splittvorschläge beachten:
     *        "Diese Limitanweisungen determinieren, wie oft der Mustervergleich angewandt wird - deshalb bestimmen sie
     *         die Stringlänge des Ergebnisarrays. "
     * * 3. Aus String.split:
     *     " Diese Methode arbeitet genau so,
     *       wie das Ergebnis des Aufrufs der Zweiparameter-split(regex, n)-Methode mit zwei Parametern,
     *       mit denen regex und 0 übergeben werden. Deshalb erfolgen daraus folgende n-Einflüsse:
     *         > n==0: kein "leerer String" am Ende,
     *         > n<0: "so oft es geht gesplittet", nicht so optimal m.E.; "" am Ende
     *         > n>0: genau an den ersten n-1 Stellen wird gesplittet.
     *           D.h. höchstens n-te "Feld" wird auf jeden Fall das fristlose sein,
     *           das mit den Zeichen NACH dem (n-1). split-Token gebildet wird."
     *
     * @param   String,
     *          Regexp
     *          limit z.B. 2: höchstens 2 Strings zurückerhalten. Das 2. enthält den Rest.
     *
     * @return  String-Array
     *              Achtung: d.h. i.A. nie leer
     */
    public static String[] splitZk(String str, String regexp, int limit)
    {
        String strTok[] = null;

        Pattern pat = Pattern.compile(regexp);
        // regexp is a regular expression; with limit > 0 there are at most limit parts and the
        // last keeps the rest. Empty input gives one empty part, never an empty array.
        strTok = pat.split(str, limit);

        for (int i = 0; i < strTok.length; i++)
        {
            // Tokens ohne nebenblanks
            strTok[i] = strTok[i].replaceAll("[ ]+", " ").trim();
        }
        return strTok;
    }

    //
//##########################################################################
    //
    /**
     * main
     */
    static public void main(String args[])
    {
    	// Mode 2 means date labels only, no append, no extra console output.
    	init("out", (1 << 1), null);  //out: System.out
		log("X", "123 ");
		logln("X", "456");

        init("null", (1 << 1), null); //keine Ausgabe
		logln("ERROR", "789");
		log("X", "abc");
		log("X", "def");

        init("out", (1 << 1), null);  //out: System.out
		logln("X", "ABC");
		log("X", "DEF");
		logln("", "1233");

		Boolean a = init("out", (1 << 1), "(BR)|(TTT_.*)");
        System.out.println(a);
        logln("BR", "A"); //ja
        logln("TTT_LH", "B"); //ja
        logln("BRXYZ", "C"); //nein
        logln("ABR", "D"); //nein
    }
}
