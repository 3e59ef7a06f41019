package de.aldenor.ste.rdstmc.allgemein;

/**
 * Die Zustände aus atg.störfallZustand (Attribut Situation), geordnet nach ihrer Id. Ein Zustand ab
 * {@link #ZAEHFLIESSENDER_VERKEHR} bis {@link #STAU} wird als RDS/TMC-Meldung ausgegeben.
 */
public enum StoerfallZustand {
	STOERUNG(0, "Störung"),
	KEINE_AUSSAGE(1, "keine Aussage"),
	FREIER_VERKEHR(2, "freier Verkehr"),
	LEBHAFTER_VERKEHR(3, "lebhafter Verkehr"),
	DICHTER_VERKEHR(4, "dichter Verkehr"),
	ZAEHFLIESSENDER_VERKEHR(5, "zähfließender Verkehr"),
	STOCKENDER_VERKEHR(6, "stockender Verkehr"),
	STAU(7, "Stau");

	/** Id des Zustands im Datensatz */
	public final int id;

	private final String _name;

	private StoerfallZustand(int id, String name) {
		this.id = id;
		_name = name;
	}

	/**
	 * @return der Zustand zur Id oder null, wenn es keinen gibt
	 */
	public static StoerfallZustand get(int id) {
		for(StoerfallZustand zustand : values()) {
			if(zustand.id == id) {
				return zustand;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return _name;
	}
}
