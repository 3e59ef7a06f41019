/*
 * Listener with a single callback that receives wrapped SituationAnalyseUfd data.
 */
package de.aldenor.ste.stealgsba.algorithmen.lib;

import java.util.EventListener;

public interface IUfdsNeueDatenListener extends EventListener {

	public void neueDatenSituationAnalyseUfds(SituationAnalyseUfd situationAnalyseUfds);
}
