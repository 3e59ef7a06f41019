package de.aldenor.dav.daf.main.archive;

/** Stand-in (stubs/): the answer of the archive to a list of queries. */
public class ArchiveDataQueryResult {
	private final ArchiveDataStream[] m_stroeme;

	public ArchiveDataQueryResult(ArchiveDataStream[] stroeme) {
		m_stroeme = stroeme;
	}

	public boolean isRequestSuccessful() throws InterruptedException {
		return true;
	}

	public String getErrorMessage() throws InterruptedException {
		return "";
	}

	public ArchiveDataStream[] getStreams() throws InterruptedException {
		return m_stroeme;
	}
}
