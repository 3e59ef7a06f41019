package de.aldenor.sys.funclib.dynobj;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.config.DynamicObject;
import de.aldenor.dav.daf.main.config.DynamicObjectType;
import de.aldenor.dav.daf.main.config.MutableSet;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the function library's dynamic objects (stubs/): creates them in a set and removes them again. */
public final class DynamischeObjekte {
	private static final Map<ClientDavConnection, DynamischeObjekte> s_instanzen = new HashMap<ClientDavConnection, DynamischeObjekte>();
	private final ClientDavConnection m_verbindung;

	private DynamischeObjekte(ClientDavConnection verbindung) {
		m_verbindung = verbindung;
	}

	public static synchronized DynamischeObjekte getInstanz(ClientDavConnection verbindung) {
		DynamischeObjekte instanz = s_instanzen.get(verbindung);
		if (instanz == null) {
			instanz = new DynamischeObjekte(verbindung);
			s_instanzen.put(verbindung, instanz);
		}
		return instanz;
	}

	/** Creates a dynamic object in the configuration area of the set's owner and adds it to the set. */
	public DynamicObject erzeugeObjektInMenge(DynamicObjectType typ, String name, String pid, MutableSet menge) throws DynObjektException {
		try {
			SystemObject besitzer = m_verbindung.getDataModel().getObject(menge.getPid().substring(0, menge.getPid().lastIndexOf('.')));
			DynamicObject objekt = besitzer.getConfigurationArea().createDynamicObject(typ, pid, name);
			menge.add(objekt);
			return objekt;
		} catch (RuntimeException e) {
			throw new DynObjektException("Objekt " + pid + " konnte nicht erzeugt werden", e);
		}
	}

	/** Removes a dynamic object from the set and, if asked, invalidates it. */
	public void entferneObjektAusMenge(DynamicObject objekt, MutableSet menge, boolean loeschen) throws DynObjektException {
		try {
			menge.remove(objekt);
			if (loeschen) {
				objekt.invalidate();
			}
		} catch (RuntimeException e) {
			throw new DynObjektException("Objekt " + objekt + " konnte nicht entfernt werden", e);
		}
	}
}
