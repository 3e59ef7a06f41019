/*
 * Callback whose neueDaten is called without arguments after new data has arrived, e.g. by
 * FundamentaldiagrammAuswahlEmpfangen.
 */
package de.aldenor.ste.strg.netzweit.reisezeit;

import java.util.EventListener;

public interface INeueDatenListener extends EventListener {

	public void neueDaten();

}
