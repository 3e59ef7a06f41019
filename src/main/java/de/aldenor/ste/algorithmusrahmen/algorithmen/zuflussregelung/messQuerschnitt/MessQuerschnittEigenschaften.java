package de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.messQuerschnitt;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.SystemObject;

/**
 * Eigenschaften des Messquerschnittes.
 */
public class MessQuerschnittEigenschaften {

	/** Messquerschnitt */
	private MessQuerschnittGlobal m_messQuerschnitt;

	/** Objekt des zra Teilmessquerschnittes. */
	private SystemObject m_zraMessQuerschnitt;

	/**
	 * Konstruktor.
	 * 
	 * @param connection
	 *            Verbindung zum Datenverteiler.
	 * @param messQuerschnittObjekt
	 *            Objekt des Messquerschnittes
	 */
	public MessQuerschnittEigenschaften(ClientDavConnection connection, SystemObject messQuerschnittObjekt) {
		// Without this attribute group or its configuration data, the referenced cross-section
		// stays null.
		AttributeGroup atg = connection.getDataModel().getAttributeGroup("atg.sswSbaZraMessQuerschnitt");
		if (atg != null) {
			Data data = messQuerschnittObjekt.getConfigurationData(atg);
			if (data != null) {
				try {
					SystemObject mqObjekt = data.getReferenceValue("MessQuerschnitt").getSystemObject();
					m_messQuerschnitt = new MessQuerschnittGlobal(connection, mqObjekt);
				} catch (Exception ex) {
					// Any failure while resolving the reference is only printed. The cross-section
					// then stays null, getPid returns null and the owning cross-section reads no
					// lanes.
					System.err.println("Abgefangen:");
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * Liefert die PID des Messquerschnittes.
	 * 
	 * @return PID des Messquerschnittes.
	 */
	public String getPid() {
		// Returns null rather than failing if the reference could not be resolved.
		if ((getMessQuerschnitt() != null) && (getMessQuerschnitt().getSystemObjekt() != null)) {
			return getMessQuerschnitt().getSystemObjekt().getPid();
		}

		return null;
	}

	/** {@inheritDoc} */
	@Override
	public String toString() {
		String ergebnis = "";
		ergebnis += "\nMessQuerschnittEigenschaften\n";
		ergebnis += "------------------------------\n";

		// Set only through setZraMessQuerschnitt, so this prints null until then.
		ergebnis += "Objekt:          " + m_zraMessQuerschnitt + "\n";
		ergebnis += "MessQuerschnitt: " + getMessQuerschnitt() + "\n";

		return ergebnis;
	}

	/**
	 * Liefert den Messquerschnitt.
	 * 
	 * @return Messquerschnitt.
	 */
	public MessQuerschnittGlobal getMessQuerschnitt() {
		return m_messQuerschnitt;
	}

	/**
	 * Setzt den Messquerschnitt.
	 * 
	 * @param messQuerschnitt
	 *            Messquerschnitt.
	 */
	public void setMessQuerschnitt(MessQuerschnittGlobal messQuerschnitt) {
		m_messQuerschnitt = messQuerschnitt;
	}

	/**
	 * Liefert das Objekt des zra Teilmessquerschnittes.
	 * 
	 * @return Objekt des zra Teilmessquerschnittes.
	 */
	public SystemObject getZraMessQuerschnitt() {
		return m_zraMessQuerschnitt;
	}

	/**
	 * Setzt das Objekt des zra Teilmessquerschnittes.
	 * 
	 * @param zraMessQuerschnitt
	 *            Objekt des zra Teilmessquerschnittes.
	 */
	public void setZraMessQuerschnitt(SystemObject zraMessQuerschnitt) {
		m_zraMessQuerschnitt = zraMessQuerschnitt;
	}
}
