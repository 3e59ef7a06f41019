package de.aldenor.dav.daf.main.archive;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/** Stand-in (stubs/): the answer to one query, taken one data set after the other. */
public class ArchiveDataStream {
	private final Iterator<ArchiveData> m_daten;

	public ArchiveDataStream(ArchiveDataSpecification spezifikation, List<ArchiveData> daten) {
		m_daten = daten.iterator();
	}

	/** The next data set, or null at the end. */
	public ArchiveData take() throws InterruptedException, IOException {
		return m_daten.hasNext() ? m_daten.next() : null;
	}
}
