package de.aldenor.dav.daf.main;

/** Stand-in (stubs/): normal receives every data set, delta only those whose values changed. */
public final class ReceiveOptions {
	private static final ReceiveOptions NORMAL = new ReceiveOptions(false);
	private static final ReceiveOptions DELTA = new ReceiveOptions(true);
	private final boolean m_delta;

	private ReceiveOptions(boolean delta) {
		m_delta = delta;
	}

	public static ReceiveOptions normal() {
		return NORMAL;
	}

	public static ReceiveOptions delta() {
		return DELTA;
	}

	public boolean withDelta() {
		return m_delta;
	}
}
