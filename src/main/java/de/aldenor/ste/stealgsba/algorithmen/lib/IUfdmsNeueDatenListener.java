/*
 * SituationAnalyseUfdmsEmpfang calls this once per listener for each data set it receives.
 */
package de.aldenor.ste.stealgsba.algorithmen.lib;

import java.util.EventListener;

public interface IUfdmsNeueDatenListener extends EventListener {

	public void neueDatenSituationAnalyseUfdms(SituationAnalyseUfdms situationAnalyseUfdms);
}
