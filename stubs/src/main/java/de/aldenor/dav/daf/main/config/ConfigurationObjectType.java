package de.aldenor.dav.daf.main.config;

import de.aldenor.dav.daf.main.welt.Welt;

/** Stand-in (stubs/): a type whose objects the configuration fixes. */
public class ConfigurationObjectType extends SystemObjectType {
	public ConfigurationObjectType(Welt welt, long id, String pid, String name, SystemObjectType typ) {
		super(welt, id, pid, name, typ);
	}
}
