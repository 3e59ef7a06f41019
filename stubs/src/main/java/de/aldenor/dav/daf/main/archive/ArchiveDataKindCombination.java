package de.aldenor.dav.daf.main.archive;

/** Stand-in (stubs/): a combination of data kinds. */
public class ArchiveDataKindCombination {
	private final ArchiveDataKind[] m_arten;

	public ArchiveDataKindCombination(ArchiveDataKind... arten) {
		m_arten = arten;
	}

	public ArchiveDataKind[] getArten() {
		return m_arten;
	}
}
