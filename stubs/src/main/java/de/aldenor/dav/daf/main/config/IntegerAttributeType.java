package de.aldenor.dav.daf.main.config;

import de.aldenor.dav.daf.main.welt.Welt;

/** Stand-in (stubs/): an attribute type that the world file gives with 'attribut ... typ=...'. */
public class IntegerAttributeType extends AttributeType {
	public IntegerAttributeType(Welt welt, long id, String pid, SystemObjectType typ) {
		super(welt, id, pid, typ);
	}
}
