package de.aldenor.sys.funclib.operatingMessage;

import de.aldenor.dav.daf.main.config.SystemObject;

/** Stand-in for the operating-message sender (stubs/, not the product): prints each message on standard output. */
public final class MessageSender {
	private static final MessageSender s_instanz = new MessageSender();
	private volatile String m_applikation = "";

	private MessageSender() {
	}

	public static MessageSender getInstance() {
		return s_instanz;
	}

	public void setApplicationLabel(String applikation) {
		m_applikation = applikation;
	}

	public void sendMessage(String id, MessageType typ, String typZusatz, MessageGrade grad, SystemObject objekt, MessageState zustand,
			MessageCauser verursacher, String text) {
		synchronized (System.out) {
			System.out.println("Betriebsmeldung " + m_applikation + " " + grad + " " + zustand + " " + id + " "
					+ (objekt == null ? "-" : objekt.getPid()) + ": " + text);
		}
	}
}
