/*
 * Callback that receives delivered data, plus a query for a synchronous status.
 */
package de.aldenor.ste.bisdb.libdav;

import de.aldenor.dav.daf.main.ResultData;

public interface IDaVInfoKonsument {

	public void neueDavInfo(ResultData resdat);
	public Integer getDatenStatusSync();
 
}
