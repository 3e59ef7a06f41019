package de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.zuflussRegelung;

import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.attributgruppen.ZRABefehl;

/**
 *
 * Datenkapsel fuer den aktuellen Befehl an eine ZRA. Der Zustand ist der
 * aktuelle Nutzerbefehl an die ZRA.
 */
public class ZuflussRegelungsAnlageBefehl {

    /** Befehl an die ZRA */
    private ZRABefehl m_befehl;

    /** Objekt das den Zustand gemeldet hat */
    private SystemObject m_absenderObjekt;

    /**
     * Konstruktor erzeugt ein neues Objekt. Der Befehl wird auf
     * deaktiviert gesetzt
     */
    public ZuflussRegelungsAnlageBefehl() {

        // Befehl initialisieren
        m_befehl = ZRABefehl.deaktiviert;

    }

    /**
     * Wertet eine AttributGruppe des Befehls an die ZRA aus.
	 *
	 * @param resultat
	 *            Das empfangene Ergebnis
     */
	public void auswerteAttributgruppe(ResultData resultat) {

        // Results without data leave both the command and the sender unchanged.
        if (resultat.hasData()) {

            // Absender merken
            m_absenderObjekt = resultat.getObject();

            // Befehl an die ZRA
			String befehl = resultat.getData().getScaledValue("Befehl").getText();

            // Befehl auswerten
			if (befehl.equalsIgnoreCase("deaktiviert")) {
				m_befehl = ZRABefehl.deaktiviert;
			} else if (befehl.equalsIgnoreCase("Automatik")) {
				// Comparison ignores case. For example, "AUTOMATIK" also yields Automatik.
				m_befehl = ZRABefehl.Automatik;
            } else {
				// Any text other than the two known values falls back to deaktiviert.
				m_befehl = ZRABefehl.deaktiviert;
            }

        }

    }// auswerteAttributgruppe

    /**
     * Gibt String-Repräsentation des Befehls an eine ZRA zurück
	 *
	 * @return String
     */
    @Override
	public String toString() {

		String repraesentation = "";

        // Setzen des Datensatzes
		repraesentation += "\n" + "ZuflussRegelungsAnlageBefehl" + "\n";
		repraesentation += "----------------------------" + "\n";

        // Allgemeine Daten
		repraesentation += "Objekt:  " + m_absenderObjekt + "\n";
        // Befehl an die ZRA
		repraesentation += "Befehl:  " + this.getBefehl() + "\n";

		return repraesentation;

    }// toString

    /**
     * Getter-Methode für den Befehl an eine ZRA.
	 *
	 * @return Befehl
     */
    public ZRABefehl getBefehl() {
        return m_befehl;
    }

    /**
     * Setter-Methode für den Befehl an eine ZRA.
	 *
	 * @param befehl
	 *            Befehl
     */
    public void setBefehl(ZRABefehl befehl) {
        this.m_befehl = befehl;
    }

}// ZuflussRegelungsAnlageBefehl
