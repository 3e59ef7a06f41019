package de.aldenor.dav.daf.main.archive;

import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.welt.Welt;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the archive (stubs/): answers from what the world held and what was sent, by data
 * time; a relative start counts back from the end.
 */
public class ArchiveRequestManager {
	private final Welt m_welt;

	public ArchiveRequestManager(Welt welt) {
		m_welt = welt;
	}

	/**
	 * The priority is ignored in this stub; each query is answered at once from the world's data.
	 */
	public ArchiveDataQueryResult request(ArchiveQueryPriority prioritaet, List<ArchiveDataSpecification> spezifikationen) {
		ArchiveDataStream[] stroeme = new ArchiveDataStream[spezifikationen.size()];
		for (int i = 0; i < stroeme.length; i++) {
			ArchiveDataSpecification spezifikation = spezifikationen.get(i);
			ArchiveTimeSpecification zeit = spezifikation.getTimeSpec();
			long ende = zeit.getIntervalEnd();
			long anfang = zeit.isStartRelative() ? ende - zeit.getIntervalStart() : zeit.getIntervalStart();
			List<ArchiveData> daten = new ArrayList<ArchiveData>();
			String letzteWerte = null;
			for (ResultData datum : m_welt.archiv(spezifikation.getObject(), spezifikation.getDataDescription(), anfang, ende)) {
				String werte = String.valueOf(datum.getData());
				if (spezifikation.getRequestOption() != ArchiveRequestOption.DELTA || !werte.equals(letzteWerte)) {
					daten.add(new ArchiveData(datum));
				}
				letzteWerte = werte;
			}
			stroeme[i] = new ArchiveDataStream(spezifikation, daten);
		}
		return new ArchiveDataQueryResult(stroeme);
	}
}
