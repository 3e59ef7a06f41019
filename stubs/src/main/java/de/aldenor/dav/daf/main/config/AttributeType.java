package de.aldenor.dav.daf.main.config;

import de.aldenor.dav.daf.main.welt.Welt;

/** Stand-in (stubs/): the type of a declared attribute. */
public class AttributeType extends ConfigurationObject {
	public AttributeType(Welt welt, long id, String pid, SystemObjectType typ) {
		super(welt, id, pid, "", typ);
	}
}
