package de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.berechnungsVerfahren;

import de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.attributgruppen.BerechnungVerfahrenBKenn;
import de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.attributgruppen.Prozent;
import de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.fahrStreifen.FahrStreifenLage;
import de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.fahrStreifen.VerkehrsDatenKurzZeitIntervall;
import de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.messQuerschnitt.MessQuerschnittParameterALINEA;

import java.util.HashMap;
import java.util.Map;

/**
 * Berechnung der Umlaufzeit aus Belegung und Zufluss
 *
 */
public class BerechnungUmlaufZeitALINEA {

	/**
	 * Parameter für die Berechnung aus Belegung
	 */
	private MessQuerschnittParameterALINEA m_paraALINEA;
	/**
	 * Belegung in %
	 */
	private Prozent m_b;
	/**
	 * Zufluss Q
	 */
	private long m_qZufluss;
	/**
	 * Ergebnis der Berechnung: Umlaufzeit
	 */
	private float m_umlaufZeit;
	/**
	 * Eingangs Erfassungsdaten für die Berechnung der Belegung
	 */
	private HashMap<FahrStreifenLage, VerkehrsDatenKurzZeitIntervall> m_erfassungsDaten;
	/**
	 * Zuletzt für die Berechnung verwendeter Zuflusswert
	 */
	private long m_verwendeterZuflussWert;

	/**
	 * Konstruktor
	 * 
	 * @param paraALINEA
	 *            the para alinea
	 */
	public BerechnungUmlaufZeitALINEA(MessQuerschnittParameterALINEA paraALINEA) {
		m_paraALINEA = paraALINEA;
	}

	/**
	 * Alle benötigten Werte setzen.
	 * 
	 * @param erfassungsDaten
	 *            the erfassungs daten
	 */
	public void setzeWerte(HashMap<FahrStreifenLage, VerkehrsDatenKurzZeitIntervall> erfassungsDaten) {
		// The map is stored by reference, so later changes by the caller affect the next
		// calculation.
		m_erfassungsDaten = erfassungsDaten;
	}

	/**
	 * Sets m q zufluss.
	 * 
	 * @param zufluss
	 *            the zufluss
	 */
	public void setzeZufluss(long zufluss) {
		m_qZufluss = zufluss;
	}

	/**
	 * Alle Werte bestimmen
	 */
	public void bestimmeWerte() {
		// Order matters: berechnerUmlaufzeit reads m_b, which bestimmeBelegung sets. Called before
		// any m_b exists (here or via setB), the calculation throws NullPointerException.
		bestimmeBelegung();
		m_umlaufZeit = berechnerUmlaufzeit();
	}

	/**
	 * Berechnung der Messquerschnittbelegung
	 * 
	 */
	private void bestimmeBelegung() {
		// Averaging uses integer division and truncates. For example, lanes with 12 and 15 give 27
		// / 2 = 13.
		long belegung = 0;

		BerechnungVerfahrenBKenn bv = m_paraALINEA.getBerechnungsverfahrenB();

		// Lanes without data or with negative occupancy are skipped. If no lane qualifies, the
		// occupancy stays 0.
		if (bv == BerechnungVerfahrenBKenn.MittelwertAllerFS) {
			int anFs = 0;
			for (Map.Entry<FahrStreifenLage, VerkehrsDatenKurzZeitIntervall> fahrstreifenLageVerkehrsDatenKurzZeitIntervallEntry : m_erfassungsDaten
				.entrySet()) {
				VerkehrsDatenKurzZeitIntervall d = fahrstreifenLageVerkehrsDatenKurzZeitIntervallEntry.getValue();
				if (d.isDatenVorhanden() && d.getB() >= 0) {
					belegung += d.getB();
					anFs++;
				}
			}
			if (anFs != 0)
				belegung /= anFs;
		}

		// A missing main lane, or one without usable data, leaves the occupancy at 0. Any other
		// procedure value also leaves it at 0.
		if (bv == BerechnungVerfahrenBKenn.BelegungHfs) {
			VerkehrsDatenKurzZeitIntervall d = m_erfassungsDaten.get(FahrStreifenLage.HFS);
			if (d != null) {
				if (d.isDatenVorhanden() && d.getB() >= 0)
					belegung = d.getB();
			}
		}

		m_b = new Prozent((int) belegung);
	}

	/**
	 * Methode berechnet aus den Eingangswerten die Umlaufzeit: 3600 / (Q + Kr * (Bopt - Belegung))
	 * 
	 */
	public float berechnerUmlaufzeit() {
		float erg = 0;
		// -1 marks a missing inflow. The result is then 0, and m_verwendeterZuflussWert keeps the
		// value from the last successful calculation.
		if (m_qZufluss != -1) {
			m_verwendeterZuflussWert = m_qZufluss;
			// Works on unscaled percentages. Example: Q 600, Kr 20, Bopt 25, B 30 gives 600 + 20 *
			// (25 - 30) = 500, and 3600 / 500 = 7.2.
			float subtrahiert =
				m_verwendeterZuflussWert + m_paraALINEA.getKorrekturfaktor() * (m_paraALINEA.getBOptimal()
					.getProzentUnskaliert() - m_b.getProzentUnskaliert());
			// A zero denominator yields 0 instead of infinity, so 0 means "no result" here as well
			// as for a missing inflow.
			if (subtrahiert != 0)
				erg = 3600 / subtrahiert;
		}
		return erg;
	}

	/**
	 * To string string.
	 * 
	 * @return the string
	 */
	public String toString() {
		String ret = "";
		ret += "Belegung:   " + m_b.getProzentUnskaliert() + "\n";
		ret += "Zufluss:    " + m_qZufluss + "\n";
		ret += "Kr:         " + m_paraALINEA.getKorrekturfaktor() + "\n";
		ret += "bOpt:       " + m_paraALINEA.getBOptimal() + "\n";
		ret += "qZufluss:   " + m_qZufluss + "\n";
		ret += "verwendet:  " + getVerwendeterZuflussWert() + "\n";
		ret += "\n";
		ret += "b:          " + m_b + "\n";
		ret += "Umlaufzeit: " + getUmlaufZeit() + "\n";
		return ret;
	}

	/**
	 * Gets para alinea.
	 * 
	 * @return the para alinea
	 */
	public MessQuerschnittParameterALINEA getParaALINEA() {
		return m_paraALINEA;
	}

	/**
	 * Sets para alinea.
	 * 
	 * @param paraALINEA
	 *            the para alinea
	 */
	public void setParaALINEA(MessQuerschnittParameterALINEA paraALINEA) {
		m_paraALINEA = paraALINEA;
	}

	/**
	 * Gets b.
	 * 
	 * @return the b
	 */
	public Prozent getB() {
		return m_b;
	}

	/**
	 * Sets b.
	 * 
	 * @param b
	 *            the b
	 */
	public void setB(Prozent b) {
		m_b = b;
	}

	/**
	 * Gets q zufluss.
	 * 
	 * @return the q zufluss
	 */
	public long getQZufluss() {
		return m_qZufluss;
	}

	/**
	 * Sets q zufluss.
	 * 
	 * @param zufluss
	 *            the zufluss
	 */
	public void setQZufluss(long zufluss) {
		m_qZufluss = zufluss;
	}

	/**
	 * Gets umlaufzeit.
	 * 
	 * @return the umlaufzeit
	 */
	public float getUmlaufZeit() {
		return m_umlaufZeit;
	}

	/**
	 * Sets umlaufzeit.
	 * 
	 * @param umlaufZeit
	 *            the umlaufzeit
	 */
	public void setUmlaufZeit(float umlaufZeit) {
		m_umlaufZeit = umlaufZeit;
	}

	/**
	 * Gets erfassung s daten.
	 * 
	 * @return the erfassung s daten
	 */
	public HashMap<FahrStreifenLage, VerkehrsDatenKurzZeitIntervall> getErfassungsDaten() {
		return m_erfassungsDaten;
	}

	/**
	 * Sets erfassung s daten.
	 * 
	 * @param erfassungsDaten
	 *            the erfassungs daten
	 */
	public void setErfassungsDaten(HashMap<FahrStreifenLage, VerkehrsDatenKurzZeitIntervall> erfassungsDaten) {
		m_erfassungsDaten = erfassungsDaten;
	}

	/**
	 * Gets verwendeter zufluss wert.
	 * 
	 * @return the verwendeter zufluss wert
	 */
	public long getVerwendeterZuflussWert() {
		return m_verwendeterZuflussWert;
	}

	/**
	 * Sets verwendeter zufluss wert.
	 * 
	 * @param verwendeterZuflussWert
	 *            the verwendeter zufluss wert
	 */
	public void setVerwendeterZuflussWert(long verwendeterZuflussWert) {
		m_verwendeterZuflussWert = verwendeterZuflussWert;
	}
}
