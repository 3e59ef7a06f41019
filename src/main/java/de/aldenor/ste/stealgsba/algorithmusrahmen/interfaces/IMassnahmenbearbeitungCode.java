package de.aldenor.ste.stealgsba.algorithmusrahmen.interfaces;

import de.aldenor.ste.stealgsba.algorithmusrahmen.Massnahmenanforderung;

import java.util.List;

/**
 * Hierüber werden die Daten von der Massnahmenbearbeitung an den firmenspezifischen Teil kommuniziert.
 */
public interface IMassnahmenbearbeitungCode {

	/**
	 * Erzeugt die Massnahmenanforderungen.
	 * 
	 * @return die erzeugten Massnahmenanforderungen
	 */
	public List<Massnahmenanforderung> erzeugeMassnahmenanforderungen();
	
}
