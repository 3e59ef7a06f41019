package de.aldenor.dav.daf.main.config;

import de.aldenor.dav.daf.main.welt.Welt;

import java.util.ArrayList;
import java.util.List;

/** Stand-in (stubs/): an attribute type that holds further attributes. */
public class AttributeListDefinition extends AttributeType {
	private final List<Attribute> m_attribute = new ArrayList<Attribute>();

	public AttributeListDefinition(Welt welt, long id, String pid, SystemObjectType typ) {
		super(welt, id, pid, typ);
	}

	public synchronized List<Attribute> getAttributes() {
		return new ArrayList<Attribute>(m_attribute);
	}

	public synchronized Attribute getAttribute(String name) {
		for (Attribute attribut : m_attribute) {
			if (attribut.getName().equals(name)) {
				return attribut;
			}
		}
		return null;
	}

	/**
	 * Only this stub has add; public lists come from the configuration.
	 */
	public synchronized void add(Attribute attribut) {
		m_attribute.add(attribut);
	}
}
