package de.aldenor.dav.daf.main.archive;

import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.config.SystemObject;

/** Stand-in (stubs/): what one query asks of the archive. */
public class ArchiveDataSpecification {
	private final ArchiveTimeSpecification m_zeit;
	private final ArchiveRequestOption m_option;
	private final DataDescription m_dd;
	private final SystemObject m_objekt;

	/**
	 * This stub drops the data kinds and order, which the public class keeps and returns.
	 */
	public ArchiveDataSpecification(ArchiveTimeSpecification zeit, ArchiveDataKindCombination arten, ArchiveOrder ordnung,
			ArchiveRequestOption option, DataDescription dd, SystemObject objekt) {
		m_zeit = zeit;
		m_option = option;
		m_dd = dd;
		m_objekt = objekt;
	}

	public ArchiveTimeSpecification getTimeSpec() {
		return m_zeit;
	}

	public ArchiveRequestOption getRequestOption() {
		return m_option;
	}

	public DataDescription getDataDescription() {
		return m_dd;
	}

	public SystemObject getObject() {
		return m_objekt;
	}
}
