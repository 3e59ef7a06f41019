package de.aldenor.sys.funclib.commandLineArgs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the function library's command-line arguments (stubs/, not the product): arguments
 * of the form -name=value. fetchArgument("-name=default") takes the argument of that name, or the
 * text after '=' when it is absent; an absent argument without '=' is an error.
 */
public class ArgumentList {
	private final String[] m_anfang;
	private final Map<String, String> m_unbenutzt = new LinkedHashMap<String, String>();

	public ArgumentList(String[] argumente) {
		m_anfang = argumente.clone();
		for (String argument : argumente) {
			int gleich = argument.indexOf('=');
			m_unbenutzt.put(gleich < 0 ? argument : argument.substring(0, gleich), gleich < 0 ? null : argument.substring(gleich + 1));
		}
	}

	public String[] getInitialArgumentStrings() {
		return m_anfang.clone();
	}

	public synchronized Argument fetchArgument(String angabe) {
		int gleich = angabe.indexOf('=');
		String name = gleich < 0 ? angabe : angabe.substring(0, gleich);
		if (m_unbenutzt.containsKey(name)) {
			return new Argument(name, m_unbenutzt.remove(name));
		}
		if (gleich < 0) {
			throw new IllegalArgumentException("Argument " + name + " fehlt");
		}
		return new Argument(name, angabe.substring(gleich + 1));
	}

	/** The arguments that no one fetched; they are fetched now. */
	public synchronized Argument[] fetchUnusedArguments() {
		List<Argument> unbenutzt = new ArrayList<Argument>();
		for (Map.Entry<String, String> argument : m_unbenutzt.entrySet()) {
			unbenutzt.add(new Argument(argument.getKey(), argument.getValue()));
		}
		m_unbenutzt.clear();
		return unbenutzt.toArray(new Argument[0]);
	}

	@Override
	public synchronized String toString() {
		return "Unbenutzte Argumente: " + m_unbenutzt;
	}

	/** One argument, its value read in the form asked for. */
	public static class Argument {
		private final String m_name;
		private final String m_wert;

		Argument(String name, String wert) {
			m_name = name;
			m_wert = wert;
		}

		public String getName() {
			return m_name;
		}

		public boolean hasValue() {
			return m_wert != null;
		}

		public String getValue() {
			return m_wert == null ? "" : m_wert;
		}

		public String asString() {
			return getValue();
		}

		public String asNonEmptyString() {
			if (getValue().isEmpty()) {
				throw new IllegalArgumentException("Argument " + m_name + " darf nicht leer sein");
			}
			return getValue();
		}

		public int intValue() {
			return Integer.parseInt(getValue().trim());
		}

		public long longValue() {
			return Long.parseLong(getValue().trim());
		}

		public int intValueBetween(int min, int max) {
			int wert = intValue();
			if (wert < min || wert > max) {
				throw new IllegalArgumentException("Argument " + m_name + "=" + wert + " liegt nicht zwischen " + min + " und " + max);
			}
			return wert;
		}

		/** true, ja, wahr and yes are true; false, nein, falsch and no are false. */
		public boolean booleanValue() {
			String wert = getValue().trim().toLowerCase();
			if (wert.equals("true") || wert.equals("ja") || wert.equals("wahr") || wert.equals("yes")) {
				return true;
			}
			if (wert.equals("false") || wert.equals("nein") || wert.equals("falsch") || wert.equals("no")) {
				return false;
			}
			throw new IllegalArgumentException("Argument " + m_name + "=" + m_wert + " ist kein Wahrheitswert");
		}

		@Override
		public String toString() {
			return m_name + "=" + getValue();
		}
	}
}
