package de.aldenor.dav.daf.main;

import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;

/** Stand-in (stubs/): attribute group, aspect and simulation variant of a data set. */
public class DataDescription {
	private final AttributeGroup m_atg;
	private final Aspect m_asp;
	private final short m_simulationsVariante;

	public DataDescription(AttributeGroup atg, Aspect asp) {
		this(atg, asp, (short) -1);
	}

	public DataDescription(AttributeGroup atg, Aspect asp, short simulationsVariante) {
		m_atg = atg;
		m_asp = asp;
		m_simulationsVariante = simulationsVariante;
	}

	public AttributeGroup getAttributeGroup() {
		return m_atg;
	}

	public Aspect getAspect() {
		return m_asp;
	}

	public short getSimulationVariant() {
		return m_simulationsVariante;
	}

	/** The key under which the world keeps the data of one object: attribute group and aspect. */
	public String schluessel() {
		return (m_atg == null ? "-" : m_atg.getPid()) + " " + (m_asp == null ? "-" : m_asp.getPid());
	}

	@Override
	public boolean equals(Object anderes) {
		return anderes instanceof DataDescription && schluessel().equals(((DataDescription) anderes).schluessel());
	}

	@Override
	public int hashCode() {
		return schluessel().hashCode();
	}

	@Override
	public String toString() {
		return schluessel();
	}
}
