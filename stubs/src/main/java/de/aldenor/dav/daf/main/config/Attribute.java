package de.aldenor.dav.daf.main.config;

import de.aldenor.dav.daf.main.welt.Welt;

/** Stand-in (stubs/): an attribute that the world file declares with 'attribut'. */
public class Attribute extends ConfigurationObject {
	private final AttributeType m_typ;
	private final boolean m_feld;
	private final int m_maxAnzahl;

	public Attribute(Welt welt, long id, String name, AttributeType typ, boolean feld, int maxAnzahl) {
		super(welt, id, "", name, null);
		m_typ = typ;
		m_feld = feld;
		m_maxAnzahl = maxAnzahl;
	}

	public AttributeType getAttributeType() {
		return m_typ;
	}

	public boolean isArray() {
		return m_feld;
	}

	/** The largest number of array elements; 0 when unbounded. */
	public int getMaxCount() {
		return m_feld ? m_maxAnzahl : 1;
	}
}
