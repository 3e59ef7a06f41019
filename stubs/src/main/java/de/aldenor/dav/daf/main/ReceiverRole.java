package de.aldenor.dav.daf.main;

/** Stand-in (stubs/): a receiver gets what sources publish, a drain what senders send to it. */
public final class ReceiverRole {
	private static final ReceiverRole RECEIVER = new ReceiverRole(false);
	private static final ReceiverRole DRAIN = new ReceiverRole(true);
	private final boolean m_senke;

	private ReceiverRole(boolean senke) {
		m_senke = senke;
	}

	public static ReceiverRole receiver() {
		return RECEIVER;
	}

	public static ReceiverRole drain() {
		return DRAIN;
	}

	public boolean isDrain() {
		return m_senke;
	}
}
