package de.aldenor.ste.mpa.ganglinienAuswahl;

/**
 * Abweichung einer Ganglinie von der Messwertganglinie: Unterschied der Mittelwerte in Prozent des
 * Mittelwerts der Messwerte, über die Stützpunkte mit Messwert größer 0 und gültigem Ganglinienwert.
 */
public class BerechnungAbweichung {

	/**
	 * @param stpnMq Messwertganglinie
	 * @param stpn Ganglinie, mindestens so lang wie die Messwertganglinie
	 * @return Abweichung in Prozent, positiv wenn die Ganglinie höher liegt; 0 ohne vergleichbare Stützpunkte
	 */
	public float berechnen(StuetzpunktNormiert[] stpnMq, StuetzpunktNormiert[] stpn) {
		double summeMq = 0;
		double summe = 0;

		if (stpnMq == null || stpn == null) {
			return 0;
		}
		for (int i = 0; i < stpnMq.length; i++) {
			if (stpnMq[i].wert > 0 && stpn[i].wert != -100001.0) {
				summeMq += stpnMq[i].wert;
				summe += stpn[i].wert;
			}
		}
		if (summeMq <= 0) {
			return 0;
		}
		return (float) ((summe - summeMq) * 100.0 / summeMq);
	}
}
