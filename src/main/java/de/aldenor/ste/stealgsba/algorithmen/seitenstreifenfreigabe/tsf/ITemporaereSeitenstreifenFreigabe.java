/*
 * Callback interface with two notifications per SystemObject: new data, with a boolean isAktuell
 * flag, and newly received commands.
 */
package de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabe.tsf;

import de.aldenor.dav.daf.main.config.SystemObject;

public interface ITemporaereSeitenstreifenFreigabe {
  
  public void neueDaten(SystemObject object, boolean isAktuell);
  
  public void neueBefehleErhalten(SystemObject object);
  
}
