package de.aldenor.dav.daf.main.config;

import de.aldenor.dav.daf.main.welt.Welt;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in (stubs/): an attribute group; the world creates it on its first mention. Its attributes
 * are those that the world file declares with 'attribut'.
 */
public class AttributeGroup extends ConfigurationObject {
	public AttributeGroup(Welt welt, long id, String pid, String name, SystemObjectType typ) {
		super(welt, id, pid, name, typ);
	}

	public AttributeGroupUsage getAttributeGroupUsage(Aspect asp) {
		return new AttributeGroupUsage(this, asp);
	}

	/** The aspects under which the world holds or has sent data of this group. */
	public List<Aspect> getAspects() {
		return m_welt.aspekteVon(this);
	}

	public List<Attribute> getAttributes() {
		return new ArrayList<Attribute>(m_welt.attributeVon(this));
	}

	public Attribute getAttribute(String name) {
		for (Attribute attribut : m_welt.attributeVon(this)) {
			if (attribut.getName().equals(name)) {
				return attribut;
			}
		}
		return null;
	}

	public String getPidOrNameOrId() {
		return getPid();
	}
}
