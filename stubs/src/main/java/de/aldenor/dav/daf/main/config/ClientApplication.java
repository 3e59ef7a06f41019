package de.aldenor.dav.daf.main.config;

import de.aldenor.dav.daf.main.welt.Welt;

/** Stand-in (stubs/): the application object of one connection. */
public class ClientApplication extends DynamicObject {
	public ClientApplication(Welt welt, long id, String pid, String name, SystemObjectType typ, long gueltigSeit) {
		super(welt, id, pid, name, typ, gueltigSeit);
	}
}
