package de.aldenor.dav.daf.main.config;

import de.aldenor.dav.daf.main.welt.Welt;

/** Stand-in (stubs/): an aspect; the world creates it on its first mention. */
public class Aspect extends ConfigurationObject {
	public Aspect(Welt welt, long id, String pid, String name, SystemObjectType typ) {
		super(welt, id, pid, name, typ);
	}
}
