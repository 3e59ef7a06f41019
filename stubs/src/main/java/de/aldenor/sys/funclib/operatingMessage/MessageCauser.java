package de.aldenor.sys.funclib.operatingMessage;

import de.aldenor.dav.daf.main.config.SystemObject;

/** Stand-in (stubs/): who caused an operating message. */
public class MessageCauser {
	private final SystemObject m_benutzer;
	private final String m_ursache;
	private final String m_veranlasser;

	public MessageCauser(SystemObject benutzer, String ursache, String veranlasser) {
		m_benutzer = benutzer;
		m_ursache = ursache;
		m_veranlasser = veranlasser;
	}

	@Override
	public String toString() {
		return (m_benutzer == null ? "" : m_benutzer.getPid()) + " " + m_ursache + " " + m_veranlasser;
	}
}
