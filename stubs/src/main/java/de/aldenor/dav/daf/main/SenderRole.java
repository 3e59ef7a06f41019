package de.aldenor.dav.daf.main;

/** Stand-in (stubs/): a source publishes data sets, a sender sends them to a drain. */
public final class SenderRole {
	private static final SenderRole SOURCE = new SenderRole(true);
	private static final SenderRole SENDER = new SenderRole(false);
	private final boolean m_quelle;

	private SenderRole(boolean quelle) {
		m_quelle = quelle;
	}

	public static SenderRole source() {
		return SOURCE;
	}

	public static SenderRole sender() {
		return SENDER;
	}

	public boolean isSource() {
		return m_quelle;
	}
}
