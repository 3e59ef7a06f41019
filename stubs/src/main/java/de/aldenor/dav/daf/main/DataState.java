package de.aldenor.dav.daf.main;

/** Stand-in (stubs/): whether a result holds data, and why not. */
public final class DataState {
	public static final DataState DATA = new DataState("Nutzdaten");
	public static final DataState NO_DATA = new DataState("Keine Daten");
	public static final DataState NO_SOURCE = new DataState("Keine Quelle");

	private final String m_name;

	private DataState(String name) {
		m_name = name;
	}

	@Override
	public String toString() {
		return m_name;
	}
}
