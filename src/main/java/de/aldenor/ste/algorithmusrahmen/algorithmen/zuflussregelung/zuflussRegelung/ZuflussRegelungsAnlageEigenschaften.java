package de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.zuflussRegelung;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.messQuerschnitt.MessQuerschnittErfassung;

/**
 *
 * Datenkapsel für die Eigenschaften einer Zuflussregelungsanlage
 */
public class ZuflussRegelungsAnlageEigenschaften {

    /** ErfassungsQuerschnittHfb */
    private MessQuerschnittErfassung m_erfassungsQuerschnitt;

    /** Konfigurationsobjekt der ZRA */
	private ConfigurationObject m_zuflussRegelungsAnlage;

    /**
     * Konstruktor erzeugt ein neues Zustandsobjekt
     *
     * @param connection
     *            Die Verbindung zum Datenverteier
     * @param zuflussRegelungsAnlage
     *            Die ZRA, zu der die Eigenschaften verlangt werden
     */
    public ZuflussRegelungsAnlageEigenschaften(ClientDavConnection connection, ConfigurationObject zuflussRegelungsAnlage) {

		// The ZRA object is stored before the connection check, so toString can show it even
		// without a connection.
		m_zuflussRegelungsAnlage = zuflussRegelungsAnlage;

		// Ohne Verbindung abbrechen
		if (connection == null) {
			// Without a connection the cross-section stays null, and toString prints "null" for
			// it.
			return;
		}

        // Attributgruppe bestimmen
		AttributeGroup atg = connection.getDataModel().getAttributeGroup("atg.zuflussRegelungsAnlage");

        // If the data model does not know the attribute group, the cross-section stays null and no
        // error is reported.
        if (atg != null) {

			// If the ZRA has no configuration data for this group, the cross-section likewise
			// stays null.
			Data eigenschaften = zuflussRegelungsAnlage.getConfigurationData(atg);

			if (eigenschaften != null) {

                // Any exception while resolving the reference or building the cross-section is
                // printed and swallowed. The cross-section then stays null and construction of the
                // ZRA continues.
                try {

					SystemObject erfassungsQuerschnittKo = eigenschaften.getReferenceValue("ErfassungsQuerschnittHfb").getSystemObject();
					m_erfassungsQuerschnitt = new MessQuerschnittErfassung(connection, erfassungsQuerschnittKo);

                } catch (Exception ex) {

					System.err.println("Abgefangen:");
                    ex.printStackTrace();

                }

            }

        }

    }// ZuflussRegelungsAnlageEigenschaften

    /**
     * Gibt String-Repräsentation der ZRA-Eigenschaften zurück
	 *
	 * @return String-Repräsentation
     */
    @Override
	public String toString() {

		String repraesentation = "";

        // Setzen des Datensatzes
		repraesentation += "\n" + "ZuflussRegelungsAnlageEigenschaften" + "\n";
		repraesentation += "-----------------------------------" + "\n";

        // Allgemeine Daten
		repraesentation += "Objekt:                       "
				+ m_zuflussRegelungsAnlage + "\n";

        // Erfassungsquerschnitt
		repraesentation += "ErfassungsQuerschnittHfb:     "
				+ this.getErfassungsQuerschnitt() + "\n";

		return repraesentation;

    }// toString

    /**
     * Getter-Methode für den ErfassungsQuerschnittHfb
	 *
	 * @return Erfassungsquerschnitt
     */
    public MessQuerschnittErfassung getErfassungsQuerschnitt() {
        return m_erfassungsQuerschnitt;
    }

    /**
     * Setter-Methode für den ErfassungsQuerschnittHfb
	 *
	 * @param erfassungsQuerschnitt
	 *            Erfassungsquerschnitt
     */
    public void setErfassungsQuerschnitt(MessQuerschnittErfassung erfassungsQuerschnitt) {
        m_erfassungsQuerschnitt = erfassungsQuerschnitt;
    }

    /**
     * Getter-Methode für das Konfigurationsobjekt der ZRA
	 *
	 * @return ZuflussRegelungsAnlage
     */
	public ConfigurationObject getZuflussRegelungsAnlage() {
        return m_zuflussRegelungsAnlage;
    }

    /**
     * Setter-Methode für das Konfigurationsobjekt der ZRA
	 *
	 * @param zuflussRegelungsAnlage
	 *            ZuflussRegelungsAnlage
     */
	public void setZuflussRegelungsAnlage(ConfigurationObject zuflussRegelungsAnlage) {
        this.m_zuflussRegelungsAnlage = zuflussRegelungsAnlage;
    }

}// ZuflussRegelungsAnlageEigenschaften
