package de.aldenor.ste.rdstmc.meldungserstellung;

/**
 * Art, wie der Ort einer Meldung angegeben wird (Aufrufargument -locationMethode=).
 */
public enum LocationMethode {
	/** primärer Location-Code und Ausdehnung */
	PRIMAER_UND_AUSDEHNUNG(0),
	/** primärer und sekundärer Location-Code, dazu die Ausdehnung */
	PRIMAER_UND_SEKUNDAER(1);

	public final int id;

	private LocationMethode(int id) {
		this.id = id;
	}

	/**
	 * @return die Methode zur Id oder null, wenn es keine gibt
	 */
	public static LocationMethode get(int id) {
		for(LocationMethode methode : values()) {
			if(methode.id == id) {
				return methode;
			}
		}
		return null;
	}
}
