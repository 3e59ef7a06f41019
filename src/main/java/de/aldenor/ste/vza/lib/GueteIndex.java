package de.aldenor.ste.vza.lib;

/**
 * Stateless float helpers for weights. Example: arithMittel(0.8, 0.6) gives about 0.7, and
 * multiplikation(0.8, 0.5) gives 0.4.
 */
public class GueteIndex {
	/**
	 * Methode multipliziert zwei floats miteinander
	 * Wird für Querschnitte und Knoten benötigt um Gewichte zu erzeugen
	 * 
	 * 
	 * @param faktorQs
	 * @param faktorKn
	 * @return
	 */
	public static float multiplikation(float faktorQs, float faktorKn) {
		return faktorQs * faktorKn;
	}
	
	/**
	 * Methode bildet das arithmetische Mittel zweier Gewichte
	 * 
	 * @param gewicht1
	 * @param gewicht2
	 * @return
	 */
	public static float arithMittel(float gewicht1, float gewicht2){
		return (gewicht1+gewicht2) /2;
	}
}
