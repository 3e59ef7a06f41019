package de.aldenor.sys.funclib.vewdynobj;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.DataAndATGUsageInformation;
import de.aldenor.dav.daf.main.config.ConfigurationChangeException;
import de.aldenor.dav.daf.main.config.ConfigurationException;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.DynamicObjectType;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.Collection;

/** Stand-in for the function library's administration of dynamic objects (stubs/): by pid. */
public class VerwaltungDynObj {
	private ClientDavInterface m_verbindung;

	public void setConnection(ClientDavInterface verbindung) {
		m_verbindung = verbindung;
	}

	private DataModel modell() {
		return m_verbindung.getDataModel();
	}

	/** True when the object was created. */
	public boolean erzeugeObjekt(String typPid, String pid, String name, Collection<DataAndATGUsageInformation> daten)
			throws ConfigurationChangeException {
		DynamicObjectType typ = (DynamicObjectType) modell().getType(typPid);
		return modell().getConfigurationAuthority().getConfigurationArea().createDynamicObject(typ, pid, name, daten) != null;
	}

	public void loescheObjekt(String pid) throws ConfigurationException {
		SystemObject objekt = modell().getObject(pid);
		if (objekt != null) {
			objekt.invalidate();
		}
	}

	public void erweitereMenge(String pid, String mengenName, String besitzerPid) throws ConfigurationChangeException {
		((ConfigurationObject) modell().getObject(besitzerPid)).getMutableSet(mengenName).add(modell().getObject(pid));
	}

	public void reduziereMenge(String pid, String mengenName, String besitzerPid) throws ConfigurationException {
		((ConfigurationObject) modell().getObject(besitzerPid)).getMutableSet(mengenName).remove(modell().getObject(pid));
	}
}
