package de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.messQuerschnitt;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.lichtSignalAnlage.LichtSignalAnlagenRotschaltzeit;

/**
 * Beinhaltet die Parameter des jeweiligen Programms
 * 
 */
public class ProgrammParameter {

    // Anfangswert der Rotschaltzeit
    private LichtSignalAnlagenRotschaltzeit m_vonRotschaltzeit = new LichtSignalAnlagenRotschaltzeit();
    // Endwert der Rotschaltzeit
    private LichtSignalAnlagenRotschaltzeit m_bisRotschaltzeit = new LichtSignalAnlagenRotschaltzeit();
    // Abgeschwaechte Rotschaltzeit
    private LichtSignalAnlagenRotschaltzeit m_abgeschwaechteRotschaltzeit = new LichtSignalAnlagenRotschaltzeit();

    /**
	 * Legt ein Objekt mit Standardwerten fuer die Programmparameter an.
     */
	public ProgrammParameter() {
    }

    /**
     * Diese Klasse enthaelt die Parameter fuer die Abweichungen der Programme.
     * 
	 * @param vonZeit
	 *            der Anfangswert fuer den Bereich der Verteilung
	 * @param bisZeit
	 *            der Endwert fuer den Bereich der Verteilung
	 * @param rotSchaltZeitAbgeschw
	 *            die abgeschwaechte Rotschaltzeit
     */
	public ProgrammParameter(int vonZeit, int bisZeit, int rotSchaltZeitAbgeschw) {
		// Replaces the default objects with new ones. References obtained earlier keep the old
		// values.
		setVonRotschaltzeit(new LichtSignalAnlagenRotschaltzeit(vonZeit));
		setBisRotschaltzeit(new LichtSignalAnlagenRotschaltzeit(bisZeit));
		// The abgeschwaechte red time is set through the setter named after the data attribute
		// "FahrzeugDichteRotschaltzeit".
		setFahrzeugDichteRotschaltzeit(new LichtSignalAnlagenRotschaltzeit(rotSchaltZeitAbgeschw));
    }

	public LichtSignalAnlagenRotschaltzeit getVonRotschaltzeit() {
		return m_vonRotschaltzeit;
    }

	public void setVonRotschaltzeit(
			LichtSignalAnlagenRotschaltzeit vonRotschaltzeit) {
		this.m_vonRotschaltzeit = vonRotschaltzeit;
	}

	public LichtSignalAnlagenRotschaltzeit getBisRotschaltzeit() {
		return m_bisRotschaltzeit;
    }

	public void setBisRotschaltzeit(
			LichtSignalAnlagenRotschaltzeit bisRotschaltzeit) {
		this.m_bisRotschaltzeit = bisRotschaltzeit;
    }

	public LichtSignalAnlagenRotschaltzeit getAbgeschwaechteRotschaltzeit() {
		return m_abgeschwaechteRotschaltzeit;
	}

	public void setFahrzeugDichteRotschaltzeit(LichtSignalAnlagenRotschaltzeit rotSchaltZeitAbgeschwaecht) {
		this.m_abgeschwaechteRotschaltzeit = rotSchaltZeitAbgeschwaecht;
    }
    
    /**
     * Wertet das Attribut aus.
     * 
     * @param nutzDaten
     *            nutzDaten des Attributs
     */
    public void auswerteAttributgruppe(Data nutzDaten) {

		// Raw unscaled values. setZeit changes the existing objects, so references from the
		// getters see the new times.
		int vonRotschaltzeit = nutzDaten.getItem("VonRotschaltzeit")
				.asUnscaledValue().intValue();
		m_vonRotschaltzeit.setZeit(vonRotschaltzeit);
		int bisRotschaltzeit = nutzDaten.getItem("BisRotschaltzeit")
				.asUnscaledValue().intValue();
		m_bisRotschaltzeit.setZeit(bisRotschaltzeit);
		// The attribute "FahrzeugDichteRotschaltzeit" is stored as the abgeschwaechte red time.
		int rotSchaltZeitAbgeschwaecht = nutzDaten.getItem("FahrzeugDichteRotschaltzeit")
				.asUnscaledValue().intValue();
		m_abgeschwaechteRotschaltzeit.setZeit(rotSchaltZeitAbgeschwaecht);
    }

    public String toString() {
		String s = "";
		s += "\nProgrammParameter\n";
		s += "-----------------\n";
		s += "VonRotschaltzeit:            " + getVonRotschaltzeit() + "\n";
		s += "BisRotschaltzeit:            " + getBisRotschaltzeit() + "\n";
		s += "AbgeschwächteRotschaltzeit:  " + getAbgeschwaechteRotschaltzeit()
				+ "\n";
		return s;
    }
}
