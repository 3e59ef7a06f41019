package de.aldenor.dav.daf.main.config;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.welt.Welt;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the data distributor's system object (stubs/, not the product): an object of the
 * world file, with its id, pid, name, type, configuration area and configuration data.
 */
public abstract class SystemObject {
	protected final Welt m_welt;
	private final long m_id;
	private final String m_pid;
	private final String m_name;
	private final SystemObjectType m_typ;
	private ConfigurationArea m_bereich;
	private final Map<String, Data> m_konfigDaten = new HashMap<String, Data>();
	protected volatile boolean m_gueltig = true;

	protected SystemObject(Welt welt, long id, String pid, String name, SystemObjectType typ) {
		m_welt = welt;
		m_id = id;
		m_pid = pid;
		m_name = name;
		m_typ = typ;
	}

	public long getId() {
		return m_id;
	}

	public String getPid() {
		return m_pid;
	}

	public String getName() {
		return m_name;
	}

	public String getNameOrPidOrId() {
		return !m_name.isEmpty() ? m_name : getPidOrId();
	}

	public String getPidOrNameOrId() {
		return !m_pid.isEmpty() ? m_pid : !m_name.isEmpty() ? m_name : String.valueOf(m_id);
	}

	public String getPidOrId() {
		return !m_pid.isEmpty() ? m_pid : String.valueOf(m_id);
	}

	public SystemObjectType getType() {
		return m_typ;
	}

	/** True when the object's type is the given one or inherits from it. */
	public boolean isOfType(String typPid) {
		return m_typ != null && m_typ.erbtVon(typPid);
	}

	public ConfigurationArea getConfigurationArea() {
		return m_bereich;
	}

	public void setKonfigurationsBereich(ConfigurationArea bereich) {
		m_bereich = bereich;
	}

	public Data getConfigurationData(AttributeGroup atg) {
		synchronized (m_konfigDaten) {
			Data daten = atg == null ? null : m_konfigDaten.get(atg.getPid());
			return daten == null ? null : daten.createUnmodifiableCopy();
		}
	}

	public Data getConfigurationData(AttributeGroup atg, Aspect asp) {
		return getConfigurationData(atg);
	}

	public void setConfigurationData(AttributeGroup atg, Data daten) throws ConfigurationChangeException {
		synchronized (m_konfigDaten) {
			if (daten == null) {
				m_konfigDaten.remove(atg.getPid());
			} else {
				m_konfigDaten.put(atg.getPid(), daten.createModifiableCopy());
			}
		}
	}

	public boolean isValid() {
		return m_gueltig;
	}

	public DataModel getDataModel() {
		return m_welt.getDataModel();
	}

	public void invalidate() throws ConfigurationChangeException {
		m_welt.ungueltigMachen(this);
	}

	/** Called by the world when the object becomes invalid. */
	public void ungueltig() {
		m_gueltig = false;
	}

	@Override
	public String toString() {
		return m_name.isEmpty() ? m_pid : m_name + " (" + m_pid + ")";
	}
}
