package de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.lichtSignalAnlage;

import de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.messQuerschnitt.MessQuerschnittParameterProgramme;
import de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.messQuerschnitt.MessQuerschnittStau;
import de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.messQuerschnitt.ProgrammParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Derives a red time for one signal from the congestion state of its inflow measuring
 * cross-section and of further cross-sections. Each applicable cross-section may weaken the red
 * time once.
 */
public class Lockerung {

	/** LSA bei der die Rotzeit gekürzt werden soll */
	private LichtSignalAnlage m_lichtSignalAnlage;

	/** Messquerschnitt aus dem die Rotzeitkürzung vorgenommen wird */
	private MessQuerschnittStau m_messQuerschnittZufluss;

	/** Liste von Messquerschnitten, für die eine Kürzung vorgenommen wird */
	private List<MessQuerschnittStau> m_messQuerschnitteLockerung = new ArrayList<MessQuerschnittStau>();

	/**
	 * Wurde eine Reduzierung durchgeführt? Diese Variable wird bei jedem
	 * Aufruf von 'reduziere()' auf false gesetzt und bei einer eventuell
	 * durchgeführten Reduzierungen auf true gesetzt.
	 */
	private boolean m_reduzierungDurchgefuehrt;

	/**
	 * Liest die entsprechenden Werte, die für die Berechnung notwendig sind,
	 * aus, berechnet sie und trägt das Ergebniss in den Dauerwerte Befehl
	 * Rotschaltzeit ein
	 * 
	 * @param befehl
	 *            Schaltbefehl Kopiervorlage
	 * @return Kopie des Befehls, ggf. mit reduzierter Rotschaltzeit
	 */
	public LichtSignalAnlageBefehl reduziereRotzeit(
			LichtSignalAnlageBefehl befehl) {

		// All reductions work on this copy, so the caller's command is never altered.
		LichtSignalAnlageBefehl returnBefehl = befehl.getCopy();
		LichtSignalAnlageBefehl neuerBefehl = null;

		// Feststellen, ob auf dem Messquerschnitt des Zuflusses ein Stau
		// vorliegt
		if ((m_messQuerschnittZufluss != null) && (m_lichtSignalAnlage != null)) {

			// Anhand der Verkehrsdaten des zufahrenen Messquerchschnitt,
			// feststellen, ob ein Stau vorliegt.
			boolean streckeStaubelastet = false;

			streckeStaubelastet = m_messQuerschnittZufluss
					.isStauAbschaltungStau();

			// nur wenn es hier einen Stau für diesen MQ gibt, wird versucht
			// eine reduzierte Rotzeit zu bestimmen
			if (streckeStaubelastet) {

				// Parameterprogramme des Messquerschnittes auslesen
				MessQuerschnittParameterProgramme pathString = null;

				pathString = m_messQuerschnittZufluss
						.getParameterProgramme();

				// Ermitteln des Rotzeit-Wertes und anschließendes Setzen dieses
				// Wertes
				if (pathString != null) {

					// die Dauerwerte nur kopieren und später ändern
					neuerBefehl = reduziere(returnBefehl, pathString);
					// The flag is reset on every reduziere call, so it must be read right after
					// that call. Without a match the unchanged copy in neuerBefehl is discarded.
					if (isReduzierungDurchgefuehrt()) {
						returnBefehl = neuerBefehl;
					}
				}
			}
		}

		boolean streckeStaubelastetN = false;

		// Runs after the inflow cross-section, in list order. Each step reads the red time already
		// reduced by the previous ones. For example, 40 falls into [30, 50) and becomes 20, and a
		// later range [10, 25) then reduces 20 again.
		for (MessQuerschnittStau messQuerschnittStau : m_messQuerschnitteLockerung) {
			// The signal only gates this loop. With no signal set, no cross-section is evaluated.
			if (m_lichtSignalAnlage != null) {

				streckeStaubelastetN = messQuerschnittStau
						.isStauAbschaltungStau();

				// nur wenn es hier einen Stau für diesen MQ gibt, wird
				// versucht eine reduzierte Rotzeit zu bestimmen
				if (streckeStaubelastetN) {

					// Parameterprogramme des Messquerschnittes auslesen
					MessQuerschnittParameterProgramme pathString = null;

					pathString = messQuerschnittStau
							.getParameterProgramme();

					// Ermitteln des Rotzeit-Wertes und anschließendes Setzen
					// dieses Wertes
					if (pathString != null) {

						// die Dauerwerte nur kopieren und später ändern
						neuerBefehl = reduziere(returnBefehl, pathString);
						if (isReduzierungDurchgefuehrt()) {
							returnBefehl = neuerBefehl;
						}
					}
				}
			}
		}

		return returnBefehl;

	}

	/**
	 * Führt die Reduktion der Rotzeit durch und checkt auch, ob die Reduktion
	 * ggf. durchzuführen ist.
	 * 
	 * @param befehl
	 *            Kopiervorlage
	 * @param pathString
	 *            Parameterprogramme aus dem Messquerschitt
	 * @return Kopie des Befehls, ggf. mit abgeschwächter Rotschaltzeit
	 */
	private LichtSignalAnlageBefehl reduziere(
			LichtSignalAnlageBefehl befehl, MessQuerschnittParameterProgramme pathString) {

		// Flag, das anzeigt, ob eine Reduzierung der Rotzeit durchgeführt
		// wurde, vorerst auf false setzen
		m_reduzierungDurchgefuehrt = false;

		LichtSignalAnlageBefehl paramLsaBefehl = befehl.getCopy();

		// Both callers in this class already skip null parameter programmes, so only a direct call
		// reaches this.
		if (pathString == null) {
			return paramLsaBefehl;
		}

		// Rotzeitabschwächung aus der Parameterdefinition bestimmen
		ProgrammParameter[] progArray = pathString.getParameter();

		// Nur eine vorgegebene Rotschaltzeit kann abgeschwächt werden
		if (befehl.getRotschaltzeit().isZeitVorgabe()) {
			int sollZeit = befehl.getRotschaltzeit().getZeit();
			for (int idx = 0; idx < progArray.length; idx++) {
				ProgrammParameter par = progArray[idx];
				int von = par.getVonRotschaltzeit().getZeit();
				int bis = par.getBisRotschaltzeit().getZeit();

				// Half-open range: von is included, bis is not. With ranges [30, 50) and [50, 70),
				// a red time of 50 matches only the second. The first matching parameter wins.
				if ((von <= sollZeit) && (sollZeit < bis)) {
					// Modifikation des Daten Objektes und angebe dass hier
					// etwas modifiziert wurde
					paramLsaBefehl.setRotschaltzeit(par.getAbgeschwaechteRotschaltzeit().getCopy());
					m_reduzierungDurchgefuehrt = true;
					return paramLsaBefehl;
				}
			}
			// No range covers the red time, so the copy is returned unchanged and the flag stays
			// false.
			return paramLsaBefehl;
		} else {
			return paramLsaBefehl;
		}
	}

	public LichtSignalAnlage getLichtSignalAnlage() {
		return m_lichtSignalAnlage;
	}

	public void setLichtSignalAnlage(LichtSignalAnlage lichtSignalAnlage) {
		m_lichtSignalAnlage = lichtSignalAnlage;
	}

	public MessQuerschnittStau getMessQuerschnittZufluss() {
		return m_messQuerschnittZufluss;
	}

	public void setMessQuerschnittZufluss(
			MessQuerschnittStau messQuerschnittZufluss) {
		m_messQuerschnittZufluss = messQuerschnittZufluss;
	}

	public List<MessQuerschnittStau> getMessQuerschnitteLockerung() {
		return m_messQuerschnitteLockerung;
	}

	public void setMessQuerschnitteLockerung(
			List<MessQuerschnittStau> messQuerschnitteLockerung) {
		// The list is stored by reference, so later changes by the caller affect the next
		// reduction.
		m_messQuerschnitteLockerung = messQuerschnitteLockerung;
	}

	/**
	 * Wurde eine Reduzierung durchgeführt? Diese Variable wird bei jedem Aufruf
	 * von 'reduziere()' auf false gesetzt und bei einer eventuell
	 * durchgeführten Reduzierungen auf true gesetzt.
	 * 
	 * @return the reduzierungDurchgefuehrt
	 */
	public boolean isReduzierungDurchgefuehrt() {
		return m_reduzierungDurchgefuehrt;
	}

	/**
	 * Wurde eine Reduzierung durchgeführt? Diese Variable wird bei jedem Aufruf
	 * von 'reduziere()' auf false gesetzt und bei einer eventuell
	 * durchgeführten Reduzierungen auf true gesetzt.
	 * 
	 * @param reduzierungDurchgefuehrt
	 *            the reduzierungDurchgefuehrt to set
	 */
	public void setReduzierungDurchgefuehrt(boolean reduzierungDurchgefuehrt) {
		m_reduzierungDurchgefuehrt = reduzierungDurchgefuehrt;
	}
}
