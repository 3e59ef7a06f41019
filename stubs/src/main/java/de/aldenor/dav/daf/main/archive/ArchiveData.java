package de.aldenor.dav.daf.main.archive;

import de.aldenor.dav.daf.main.DataState;
import de.aldenor.dav.daf.main.ResultData;

/** Stand-in (stubs/): one data set that the archive answers with. */
public class ArchiveData extends ResultData {
	public ArchiveData(ResultData daten) {
		super(daten.getObject(), daten.getDataDescription(), daten.getDataTime(),
				daten.hasData() ? daten.getData().createUnmodifiableCopy() : null, daten.getDataState());
	}

	public DataState getDataType() {
		return getDataState();
	}
}
