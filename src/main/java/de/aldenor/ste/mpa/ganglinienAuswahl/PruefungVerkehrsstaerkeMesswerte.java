package de.aldenor.ste.mpa.ganglinienAuswahl;

/**
 * Die Ganglinie wird mit den Messdaten verglichen, solange bis die Ganglinie an einer
 * Stelle um mehr als den oberen Grenzwert der Verkehrsstärke abweicht.
 * 
 *
 */
public class PruefungVerkehrsstaerkeMesswerte {
	
	public static boolean pr\u00FCfen(StuetzpunktNormiert[] vergleichsGanglinie, StuetzpunktNormiert[] messwerte){
		boolean ok = true;
		
		// Missing input counts as a pass.
		if(vergleichsGanglinie == null || messwerte == null){
			return ok;
		}
		
		int theta = GanglinienAuswahl.getGrenzwertVerkehrsst\u00E4rkeOben();
		
		// Points where either side is -100001 are skipped, and a difference equal to theta still
		// passes. vergleichsGanglinie needs at least messwerte.length points.
		for(int i = 0; i < messwerte.length; i++){
			double aktuell = messwerte[i].wert;   // Wert und nicht die Verschmelzung
			double referenz = vergleichsGanglinie[i].wert;
			
			if(aktuell != -100001 && referenz != -100001){
				if(Math.abs(aktuell - referenz) > theta){
					ok = false;
					break;
				}
			}
		}
		
		return ok;
	}
}
