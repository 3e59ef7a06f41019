package de.aldenor.dav.daf.main.archive;

/** Stand-in (stubs/): the time range of a query. */
public class ArchiveTimeSpecification {
	private final boolean m_relativ;
	private final long m_anfang;
	private final long m_ende;

	/**
	 * Unlike the public class, this stub drops the timing type.
	 */
	public ArchiveTimeSpecification(TimingType art, boolean relativ, long anfang, long ende) {
		m_relativ = relativ;
		m_anfang = anfang;
		m_ende = ende;
	}

	public boolean isStartRelative() {
		return m_relativ;
	}

	public long getIntervalStart() {
		return m_anfang;
	}

	public long getIntervalEnd() {
		return m_ende;
	}
}
