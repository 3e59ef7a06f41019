package de.aldenor.ste.vza.stauAnalyse;

import de.aldenor.dav.daf.main.ResultData;

/**
 * Lauscher der StauAnalyse (StauAnalyse.addListener): erhält die aktuellen Parameter der
 * Stauanalyse.
 */
public interface IStauAnalyse {

	/**
	 * Neue Parameter der Stauanalyse (atg.nbaParameterStauanalyse), null solange keine vorliegen.
	 */
	void updateParameterStauAnalyse(ResultData parameter);

	/**
	 * Meldet den Lauscher bei der StauAnalyse ab.
	 */
	void removeListener();
}
