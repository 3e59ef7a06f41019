package de.aldenor.ste.mpa.ganglinienAuswahl;

/**
 * Bearbeitung der Ganglinien der Ganglinienauswahl. Stützpunkte ohne Wert tragen -100001.
 */
public class GanglinienBearbeitungLib {

	/**
	 * Füllt Stützpunkte ohne Wert zwischen zwei Stützpunkten mit Wert linear auf; Stützpunkte vor dem
	 * ersten und nach dem letzten Wert bleiben ohne Wert.
	 *
	 * @return neue Ganglinie, die übergebene bleibt unverändert
	 */
	public static GanglinienBerechnungPara interpolationGanglinien(GanglinienBerechnungPara ganglinie) throws CloneNotSupportedException {
		GanglinienBerechnungPara ergebnis = kopie(ganglinie);
		StuetzpunktNormiert[] stpn = ergebnis.getStpn();
		int letzter = -1;

		for (int i = 0; stpn != null && i < stpn.length; i++) {
			if (stpn[i].wert != -100001.0) {
				for (int j = letzter + 1; letzter >= 0 && j < i; j++) {
					stpn[j].wert = stpn[letzter].wert + (stpn[i].wert - stpn[letzter].wert) * (j - letzter) / (i - letzter);
				}
				letzter = i;
			}
		}
		return ergebnis;
	}

	/**
	 * Addiert (modus 0) oder subtrahiert (sonst) die Werte der Differenzganglinie an den Stützpunkten,
	 * deren Bereich 1 ist (ohne Bereich an allen); Stützpunkte ohne Wert in einer der beiden bleiben
	 * unverändert. Beide Ganglinien sind nach dem Index ausgerichtet.
	 *
	 * @return neue Ganglinie, die übergebene bleibt unverändert
	 */
	public static GanglinienBerechnungPara addSubGanglinie(GanglinienBerechnungPara ganglinie, GanglinienBerechnungPara ganglinieDiff, int modus,
			int[] bereich) throws CloneNotSupportedException {
		GanglinienBerechnungPara ergebnis = kopie(ganglinie);
		StuetzpunktNormiert[] stpn = ergebnis.getStpn();
		StuetzpunktNormiert[] stpnDiff = ganglinieDiff.getStpn();

		for (int i = 0; stpn != null && stpnDiff != null && i < stpn.length && i < stpnDiff.length; i++) {
			if ((bereich == null || (i < bereich.length && bereich[i] == 1)) && stpn[i].wert != -100001.0 && stpnDiff[i].wert != -100001.0) {
				stpn[i].wert += (modus == 0) ? stpnDiff[i].wert : -stpnDiff[i].wert;
			}
		}
		return ergebnis;
	}

	/**
	 * @return true, wenn sich die Ganglinien in Anzahl, Wert oder Verschmelzungen eines Stützpunkts unterscheiden oder nur eine vorhanden ist
	 */
	public static boolean hasUnterschied(GanglinienBerechnungPara ganglinie, GanglinienBerechnungPara ganglinieAlt) {
		if (ganglinie == null || ganglinieAlt == null) {
			return ganglinie != ganglinieAlt;
		}
		StuetzpunktNormiert[] stpn = ganglinie.getStpn();
		StuetzpunktNormiert[] stpnAlt = ganglinieAlt.getStpn();
		if (stpn == null || stpnAlt == null || stpn.length != stpnAlt.length) {
			return stpn != stpnAlt;
		}
		for (int i = 0; i < stpn.length; i++) {
			if (stpn[i].wert != stpnAlt[i].wert || stpn[i].anzahlVerschmelzungen != stpnAlt[i].anzahlVerschmelzungen) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Kopie mit eigenen Stützpunkten
	 */
	private static GanglinienBerechnungPara kopie(GanglinienBerechnungPara ganglinie) throws CloneNotSupportedException {
		GanglinienBerechnungPara kopie = (GanglinienBerechnungPara) ganglinie.clone();
		StuetzpunktNormiert[] stpn = ganglinie.getStpn();
		if (stpn != null) {
			StuetzpunktNormiert[] stpnKopie = new StuetzpunktNormiert[stpn.length];
			for (int i = 0; i < stpn.length; i++) {
				stpnKopie[i] = new StuetzpunktNormiert();
				stpnKopie[i].wert = stpn[i].wert;
				stpnKopie[i].anzahlVerschmelzungen = stpn[i].anzahlVerschmelzungen;
				stpnKopie[i].zeit = stpn[i].zeit;
			}
			kopie.setStpn(stpnKopie);
		}
		return kopie;
	}
}
