/*
 * Callback contract that hands an implementer a ResultData update.
 */
package de.aldenor.ste.sue.meldung;

import de.aldenor.dav.daf.main.ResultData;

public interface UpdateListener {

  public void updateData(ResultData result);
}
