package de.aldenor.dav.daf.main.config;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.welt.Welt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for the data distributor's data model (stubs/): looks up the objects of the world by
 * pid or id. Attribute groups and aspects are created on their first mention, types are not.
 */
public class DataModel {
	private final Welt m_welt;

	public DataModel(Welt welt) {
		m_welt = welt;
	}

	public SystemObject getObject(String pid) {
		return pid == null ? null : m_welt.objekt(pid);
	}

	public SystemObject getObject(long id) {
		return m_welt.objekt(id);
	}

	public SystemObjectType getType(String pid) {
		SystemObject objekt = getObject(pid);
		return objekt instanceof SystemObjectType ? (SystemObjectType) objekt : null;
	}

	public AttributeGroup getAttributeGroup(String pid) {
		return m_welt.attributgruppe(pid);
	}

	public Aspect getAspect(String pid) {
		return m_welt.aspekt(pid);
	}

	/** The configuration data of each object, in the order given; null for an object without. */
	public Data[] getConfigurationData(Collection<? extends SystemObject> objekte, AttributeGroup atg) {
		List<Data> daten = new ArrayList<Data>();
		for (SystemObject objekt : objekte) {
			daten.add(objekt.getConfigurationData(atg));
		}
		return daten.toArray(new Data[0]);
	}

	/** The types that inherit from no other. */
	public List<SystemObjectType> getBaseTypes() {
		List<SystemObjectType> typen = new ArrayList<SystemObjectType>();
		for (SystemObject objekt : m_welt.alleObjekte()) {
			if (objekt instanceof SystemObjectType && ((SystemObjectType) objekt).getSuperTypes().isEmpty()) {
				typen.add((SystemObjectType) objekt);
			}
		}
		return typen;
	}

	public AttributeType getAttributeType(String pid) {
		SystemObject objekt = getObject(pid);
		return objekt instanceof AttributeType ? (AttributeType) objekt : null;
	}

	/** The use of an attribute group under an aspect, by its id. */
	public AttributeGroupUsage getAttributeGroupUsage(long id) {
		for (SystemObject atg : m_welt.alleObjekte()) {
			for (SystemObject asp : m_welt.alleObjekte()) {
				if (atg instanceof AttributeGroup && asp instanceof Aspect
						&& ((AttributeGroup) atg).getAttributeGroupUsage((Aspect) asp).getId() == id) {
					return ((AttributeGroup) atg).getAttributeGroupUsage((Aspect) asp);
				}
			}
		}
		return null;
	}

	public ConfigurationAuthority getConfigurationAuthority() {
		return m_welt.konfigurationsVerantwortlicher();
	}

	public ConfigurationArea getConfigurationArea(String pid) {
		SystemObject objekt = getObject(pid);
		return objekt instanceof ConfigurationArea ? (ConfigurationArea) objekt : null;
	}
}
