package de.aldenor.dav.daf.main.config;

import de.aldenor.dav.daf.main.DataAndATGUsageInformation;
import de.aldenor.dav.daf.main.welt.Welt;

import java.util.Collection;
import java.util.Collections;

/** Stand-in (stubs/): a configuration area; dynamic objects are created in it. */
public class ConfigurationArea extends ConfigurationObject {
	public ConfigurationArea(Welt welt, long id, String pid, String name, SystemObjectType typ) {
		super(welt, id, pid, name, typ);
	}

	public DynamicObject createDynamicObject(DynamicObjectType typ, String pid, String name) throws ConfigurationChangeException {
		return createDynamicObject(typ, pid, name, Collections.<DataAndATGUsageInformation>emptyList());
	}

	public DynamicObject createDynamicObject(DynamicObjectType typ, String pid, String name,
			Collection<DataAndATGUsageInformation> daten) throws ConfigurationChangeException {
		return m_welt.erzeugeDynamischesObjekt(this, typ, pid, name, daten);
	}
}
