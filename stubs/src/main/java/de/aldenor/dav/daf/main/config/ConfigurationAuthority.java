package de.aldenor.dav.daf.main.config;

import de.aldenor.dav.daf.main.welt.Welt;

/** Stand-in (stubs/): the configuration authority of the world. */
public class ConfigurationAuthority extends ConfigurationObject {
	public ConfigurationAuthority(Welt welt, long id, String pid, String name, SystemObjectType typ) {
		super(welt, id, pid, name, typ);
	}
}
