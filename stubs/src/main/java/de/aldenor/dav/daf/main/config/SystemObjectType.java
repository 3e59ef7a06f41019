package de.aldenor.dav.daf.main.config;

import de.aldenor.dav.daf.main.welt.Welt;

import java.util.ArrayList;
import java.util.List;

/** Stand-in (stubs/): a type of the world file, with its super types; its elements are the valid objects of it and its sub types. */
public class SystemObjectType extends ConfigurationObject {
	private final List<SystemObjectType> m_superTypen = new ArrayList<SystemObjectType>();

	public SystemObjectType(Welt welt, long id, String pid, String name, SystemObjectType typ) {
		super(welt, id, pid, name, typ);
	}

	public void erbt(SystemObjectType superTyp) {
		m_superTypen.add(superTyp);
	}

	public boolean erbtVon(String typPid) {
		if (getPid().equals(typPid)) {
			return true;
		}
		for (SystemObjectType superTyp : m_superTypen) {
			if (superTyp.erbtVon(typPid)) {
				return true;
			}
		}
		return false;
	}

	public List<SystemObjectType> getSuperTypes() {
		return new ArrayList<SystemObjectType>(m_superTypen);
	}

	public List<SystemObjectType> getSubTypes() {
		List<SystemObjectType> subTypen = new ArrayList<SystemObjectType>();
		for (SystemObject objekt : m_welt.alleObjekte()) {
			if (objekt instanceof SystemObjectType && ((SystemObjectType) objekt).m_superTypen.contains(this)) {
				subTypen.add((SystemObjectType) objekt);
			}
		}
		return subTypen;
	}

	public List<SystemObject> getElements() {
		List<SystemObject> elemente = new ArrayList<SystemObject>();
		for (SystemObject objekt : m_welt.alleObjekte()) {
			if (objekt.isValid() && objekt.isOfType(getPid())) {
				elemente.add(objekt);
			}
		}
		return elemente;
	}

	public List<SystemObject> getObjects() {
		return getElements();
	}

	/** The objects of this type that were valid at some time between start and end. */
	public List<SystemObject> getElementsInPeriod(long start, long ende) {
		List<SystemObject> elemente = new ArrayList<SystemObject>();
		for (SystemObject objekt : m_welt.alleObjekte()) {
			if (objekt.isOfType(getPid())) {
				if (!(objekt instanceof DynamicObject)) {
					elemente.add(objekt);
				} else {
					DynamicObject dyn = (DynamicObject) objekt;
					if (dyn.getValidSince() <= ende && (dyn.isValid() || dyn.getNotValidSince() >= start)) {
						elemente.add(objekt);
					}
				}
			}
		}
		return elemente;
	}

	public boolean isConfigurating() {
		return !(this instanceof DynamicObjectType);
	}

	/** The attribute groups that the world names for objects of this type. */
	public List<AttributeGroup> getAttributeGroups() {
		return m_welt.attributgruppenVon(this);
	}
}
