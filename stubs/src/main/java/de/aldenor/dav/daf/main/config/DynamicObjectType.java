package de.aldenor.dav.daf.main.config;

import de.aldenor.dav.daf.main.welt.Welt;

/** Stand-in (stubs/): a type whose objects are created and invalidated at run time. */
public class DynamicObjectType extends SystemObjectType {
	public DynamicObjectType(Welt welt, long id, String pid, String name, SystemObjectType typ) {
		super(welt, id, pid, name, typ);
	}
}
