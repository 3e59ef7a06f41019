package de.aldenor.dav.daf.main.config;

/** Stand-in (stubs/): an attribute group used under an aspect. */
public class AttributeGroupUsage {
	private final AttributeGroup m_atg;
	private final Aspect m_asp;

	public AttributeGroupUsage(AttributeGroup atg, Aspect asp) {
		m_atg = atg;
		m_asp = asp;
	}

	/**
	 * Computed here, unlike the public usage's own configured id.
	 */
	public long getId() {
		return m_atg.getId() * 31 + m_asp.getId();
	}

	public AttributeGroup getAttributeGroup() {
		return m_atg;
	}

	@Override
	public String toString() {
		return m_atg.getPid() + ":" + m_asp.getPid();
	}
}
