package de.aldenor.ste.rdstmc.meldungserstellung;

/**
 * Zustand, mit dem eine neue Meldung an die RDS-Verwaltung geht (Aufrufargument -publikationInitial=): eine nicht
 * quittierte automatische Meldung wird dort erst nach der Quittierung veröffentlicht.
 */
public enum PublikationInitial {
	NICHT_QUITTIERT(0, "nicht quittiert"),
	QUITTIERT(1, "quittiert");

	public final int id;

	/** Text des Zustands im Datensatz */
	public final String text;

	private PublikationInitial(int id, String text) {
		this.id = id;
		this.text = text;
	}

	/**
	 * @return der Zustand zur Id oder null, wenn es keinen gibt
	 */
	public static PublikationInitial get(int id) {
		for(PublikationInitial initial : values()) {
			if(initial.id == id) {
				return initial;
			}
		}
		return null;
	}
}
