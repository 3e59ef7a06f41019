/*
 * Callback for received data. The plain receivers call neueDaten with raw results, and the Mq
 * receiver calls neueDatenSituationAnalyseMq. Implementers must supply all three methods.
 */
package de.aldenor.ste.stealgsba.algorithmen.lib;

import de.aldenor.dav.daf.main.ResultData;

import java.util.EventListener;

public interface INeueDatenListener extends EventListener {

	public void neueDaten(ResultData data);
	public void neueDatenSituationAnalyseMq(SituationAnalyseMq situationAnalyseMq);
	public void neueDatenStaukriterium(StaukriteriumErgebnis staukriteriumErgebnis);
}
