/*
 * Keeps one level shared by all loggers: init reads it from the arguments, and setLoggerLevel and
 * setHandlerLevel overwrite it whatever name is passed. Each message at or above that level, with
 * none at OFF, is printed with the time and the class that fetched the logger.
 */
package de.aldenor.sys.funclib.debug;

import de.aldenor.sys.funclib.commandLineArgs.ArgumentList;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;

/**
 * Stand-in for the function library's debug output (stubs/, not the product): every message at or
 * above the level asked (-debugLevelStdErrText=, default INFO) goes to standard error.
 */
public class Debug {
	public static final Level OFF = Level.OFF;
	public static final Level ERROR = Level.SEVERE;
	public static final Level WARNING = Level.WARNING;
	public static final Level INFO = Level.INFO;
	public static final Level CONFIG = Level.CONFIG;
	public static final Level FINE = Level.FINE;
	public static final Level FINER = Level.FINER;
	public static final Level FINEST = Level.FINEST;

	private static volatile Level s_stufe = INFO;
	private final String m_name;

	private Debug(String name) {
		m_name = name;
	}

	/** Takes the runner's debug arguments. */
	public static void init(String applikation, ArgumentList argumente) {
		String stufe = argumente.fetchArgument("-debugLevelStdErrText=INFO").asString();
		s_stufe = stufe.equals("ERROR") ? ERROR : Level.parse(stufe);
		argumente.fetchArgument("-debugLevelFileText=");
		argumente.fetchArgument("-debugLevelFileXML=");
		argumente.fetchArgument("-debugLevelFileHTML=");
		argumente.fetchArgument("-debugFilePath=");
		argumente.fetchArgument("-debugSetLoggerAndLevel=");
	}

	/** The logger of the calling class. */
	public static Debug getLogger() {
		StackTraceElement[] aufrufe = new Throwable().getStackTrace();
		return new Debug(aufrufe.length > 1 ? aufrufe[1].getClassName() : "");
	}

	public static void setLoggerLevel(String logger, Level stufe) {
		s_stufe = stufe;
	}

	public static void setHandlerLevel(String handler, Level stufe) {
		s_stufe = stufe;
	}

	public boolean isLoggable(Level stufe) {
		return stufe.intValue() >= s_stufe.intValue() && s_stufe != OFF;
	}

	private void ausgeben(Level stufe, String text, Object zusatz) {
		if (!isLoggable(stufe)) {
			return;
		}
		synchronized (System.err) {
			System.err.println(new SimpleDateFormat("HH:mm:ss,SSS").format(new Date()) + " "
					+ (stufe == ERROR ? "FEHLER" : stufe.getName()) + " " + m_name + ": " + text + (zusatz == null ? "" : " " + zusatz));
			if (zusatz instanceof Throwable) {
				((Throwable) zusatz).printStackTrace();
			}
		}
	}

	public void error(String text) {
		ausgeben(ERROR, text, null);
	}

	public void error(String text, Object zusatz) {
		ausgeben(ERROR, text, zusatz);
	}

	public void warning(String text) {
		ausgeben(WARNING, text, null);
	}

	public void warning(String text, Object zusatz) {
		ausgeben(WARNING, text, zusatz);
	}

	public void info(String text) {
		ausgeben(INFO, text, null);
	}

	public void config(String text) {
		ausgeben(CONFIG, text, null);
	}

	public void config(String text, Object zusatz) {
		ausgeben(CONFIG, text, zusatz);
	}

	public void fine(String text) {
		ausgeben(FINE, text, null);
	}

	public void fine(String text, Object zusatz) {
		ausgeben(FINE, text, zusatz);
	}

	public void finer(String text) {
		ausgeben(FINER, text, null);
	}

	public void finest(String text) {
		ausgeben(FINEST, text, null);
	}
}
