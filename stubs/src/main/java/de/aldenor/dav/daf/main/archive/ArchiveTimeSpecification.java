package de.aldenor.dav.daf.main.archive;

/** Stand-in (stubs/): the time range of a query. */
public class ArchiveTimeSpecification {
	private final TimingType m_art;
	private final boolean m_relativ;
	private final long m_anfang;
	private final long m_ende;

	public ArchiveTimeSpecification(TimingType art, boolean relativ, long anfang, long ende) {
		m_art = art;
		m_relativ = relativ;
		m_anfang = anfang;
		m_ende = ende;
	}

	public TimingType getTimingType() {
		return m_art;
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
