package de.aldenor.sys.funclib.losb.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/** Stand-in (stubs/): helpers of the function library. */
public final class Util {
	public static String getStackTrace(Throwable fehler) {
		StringWriter text = new StringWriter();
		fehler.printStackTrace(new PrintWriter(text));
		return text.toString();
	}
}
