package de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.messQuerschnitt;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.config.SystemObject;

/**
 * Objekt des Messquerschnittes.
 */
public class MessQuerschnittGlobal {

	/** Objekt. */
	private SystemObject m_systemObjekt;

	/**
	 * Konstruktor.
	 * 
	 * @param connection
	 *            Verbindung zum Datenverteiler.
	 * @param systemObjekt
	 *            Objekt.
	 */
	public MessQuerschnittGlobal(ClientDavConnection connection, SystemObject systemObjekt) {
		// Holds only the system object; the connection is not stored.
		m_systemObjekt = systemObjekt;
	}

	/**
	 * Liefert das Systemobjekt des Messquerschnittes.
	 * 
	 * @return Systemobjekt des Messquerschnittes.
	 */
	public SystemObject getSystemObjekt() {
		return m_systemObjekt;
	}

	/**
	 * Setzt das Systemobjekt des Messquerschnittes.
	 * 
	 * @param systemObjekt
	 *            Systemobjekt des Messquerschnittes.
	 */
	public void setSystemObjekt(SystemObject systemObjekt) {
		m_systemObjekt = systemObjekt;
	}
}
