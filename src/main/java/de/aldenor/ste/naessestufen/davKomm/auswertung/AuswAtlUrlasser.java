/*
 * Carries the user reference, cause and initiator text that parameter records hold in their
 * Urlasser item, read from that item by one constructor and written back into it by schreibe.
 */
package de.aldenor.ste.naessestufen.davKomm.auswertung;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;

/**
 * Auswertung der Attributliste Urlasser der Parameter: Benutzer, Ursache und Veranlasser.
 */
public class AuswAtlUrlasser {
	private final SystemObject m_benutzer;
	private final String m_ursache;
	private final String m_veranlasser;

	public AuswAtlUrlasser(String benutzerPid, String ursache, String veranlasser, DataModel dataModel) {
		// equals and toString accept a null user, and toString prints it as -.
		m_benutzer = dataModel.getObject(benutzerPid);
		m_ursache = ursache;
		m_veranlasser = veranlasser;
	}

	/** liest den Urlasser aus der Attributliste */
	public AuswAtlUrlasser(Data urlasser) {
		m_benutzer = urlasser.getReferenceValue("BenutzerReferenz").getSystemObject();
		m_ursache = urlasser.getTextValue("Ursache").getText();
		m_veranlasser = urlasser.getTextValue("Veranlasser").getText();
	}

	/** schreibt den Urlasser in die Attributliste */
	public void schreibe(Data urlasser) {
		urlasser.getReferenceValue("BenutzerReferenz").setSystemObject(m_benutzer);
		urlasser.getTextValue("Ursache").setText(m_ursache);
		urlasser.getTextValue("Veranlasser").setText(m_veranlasser);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof AuswAtlUrlasser)) {
			return false;
		}
		AuswAtlUrlasser u = (AuswAtlUrlasser) o;
		// The user may be null on both sides, but the two texts are compared with equals, so this
		// object's texts must not be null.
		return (m_benutzer == null ? u.m_benutzer == null : m_benutzer.equals(u.m_benutzer))
				&& m_ursache.equals(u.m_ursache) && m_veranlasser.equals(u.m_veranlasser);
	}

	@Override
	public String toString() {
		return "Urlasser(" + (m_benutzer == null ? "-" : m_benutzer.getPid()) + " ," + m_ursache + " ," + m_veranlasser + ")";
	}
}
