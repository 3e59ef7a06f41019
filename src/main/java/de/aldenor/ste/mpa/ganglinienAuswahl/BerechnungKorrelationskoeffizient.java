package de.aldenor.ste.mpa.ganglinienAuswahl;

/**
 * Korrelationskoeffizient nach Pearson zwischen Messwertganglinie und Ganglinie über die aktiven
 * Stützpunkte, an denen beide einen Wert haben (nicht -100001).
 */
public class BerechnungKorrelationskoeffizient {

	/**
	 * @param stpnMq Messwertganglinie
	 * @param stpn Ganglinie
	 * @param aktiv 1 für aktive Stützpunkte, Länge höchstens die der Ganglinien
	 * @return Koeffizient von -1 bis 1; 0 bei weniger als zwei Stützpunkten oder ohne Streuung
	 */
	public static float berechnen(StuetzpunktNormiert[] stpnMq, StuetzpunktNormiert[] stpn, int[] aktiv) {
		int n = 0;
		double sx = 0, sy = 0, sxx = 0, syy = 0, sxy = 0;

		if (stpnMq == null || stpn == null || aktiv == null) {
			return 0;
		}
		for (int i = 0; i < aktiv.length; i++) {
			if (aktiv[i] == 1 && stpnMq[i].wert != -100001.0 && stpn[i].wert != -100001.0) {
				double x = stpnMq[i].wert;
				double y = stpn[i].wert;
				n++;
				sx += x;
				sy += y;
				sxx += x * x;
				syy += y * y;
				sxy += x * y;
			}
		}
		double nenner = Math.sqrt((n * sxx - sx * sx) * (n * syy - sy * sy));
		if (n < 2 || nenner <= 0) {
			return 0;
		}
		return (float) ((n * sxy - sx * sy) / nenner);
	}
}
