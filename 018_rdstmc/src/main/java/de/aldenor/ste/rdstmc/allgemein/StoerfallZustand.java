package de.aldenor.ste.rdstmc.allgemein;

/**
 * Die Zustände aus atg.störfallZustand (Attribut Situation), geordnet nach ihrer Id. Ein Zustand ab
 * {@link #ZAEHFLIESSENDER_VERKEHR} bis {@link #STAU} wird als RDS/TMC-Meldung ausgegeben.
 */
public enum StoerfallZustand {
	KEINE_AUSSAGE(0, "keine Aussage"),
	FREIER_VERKEHR(1, "freier Verkehr"),
	LEBHAFTER_VERKEHR(2, "lebhafter Verkehr"),
	DICHTER_VERKEHR(3, "dichter Verkehr"),
	ZAEHFLIESSENDER_VERKEHR(4, "zähfließender Verkehr"),
	STOCKENDER_VERKEHR(5, "stockender Verkehr"),
	STAU(6, "Stau"),
	STOERUNG(7, "Störung");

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
