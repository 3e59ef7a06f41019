package de.aldenor.ste.rdstmc.parameter;

/**
 * Interface für alle, die an neuen RDS-Parametern der Landesmeldestelle interessiert sind.
 */
public interface RDSParameterListener {

	/**
	 * Wird bei jedem neuen Parameterdatensatz gerufen.
	 *
	 * @param rdsParameterVerwaltung Verwaltung, von der die Parameter kommen
	 * @param parameter die neuen Parameter
	 */
	void neueParameter(RDSParameterVerwaltung rdsParameterVerwaltung, RDSParameterDaten parameter);
}
