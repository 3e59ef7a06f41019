/*
 * Wraps one configuration object and reads its configuration data of attribute group atg.nbaZiel
 * through the connection's data model. When that data exists, the referenced road node is taken
 * from the attribute StraßenKnotenReferenz and a ZielSenden is created for the object's pid;
 * otherwise both stay null.
 */
package de.aldenor.ste.netzweit.rw.konfiguration;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.netzweit.rw.routenauswahl.ZielSenden;

/**
 *
 * enthaelt ein Konfigurationsobjekt NBA.objekte.konfiguration.Ziel
 *
 */
public class Ziel {

	private ClientDavInterface m_connection;
	private DataModel m_dataModel;
	private SystemObject m_objekt;
	private SystemObject m_strassenKnoten;
	
	/**
	 * Stays null unless the constructor found configuration data, so callers of getZiel must
	 * expect null.
	 */
	private ZielSenden m_zielsenden = null;

	private Ziel() {
	}

	public SystemObject getStrassenKnoten() {
		return m_strassenKnoten;
	}

	public Ziel(ClientDavInterface connection, SystemObject ziel) {
		m_connection = connection;
		m_dataModel = m_connection.getDataModel();
		m_objekt = ziel;
		
		AttributeGroup attGr = getDataModel().getAttributeGroup(
				"atg.nbaZiel");

		if (attGr != null) {
			Data configurationData = ziel.getConfigurationData(attGr);

			if (configurationData != null) {
				m_strassenKnoten = configurationData.getReferenceValue("StraßenKnotenReferenz").getSystemObject();
				// The connection is cast here, so it must be a ClientDavConnection whenever
				// configuration data is present.
				m_zielsenden = new ZielSenden((ClientDavConnection)connection, m_objekt.getPid());
			}
		}

	}
	
	public ZielSenden getZiel() {
		return m_zielsenden;
	}

	private DataModel getDataModel() {
		return m_dataModel;
	}

	private ClientDavInterface getConnection() {
		return m_connection;
	}

	public SystemObject getObjekt() {
		return m_objekt;
	}
	
	public String getPid() {
		if (m_objekt == null) return null;
		return m_objekt.getPid();
	}
	
	/**
	 * Only the object is replaced; the road node and the ZielSenden still belong to the object
	 * given to the constructor.
	 */
	public void setObjekt(SystemObject objekt) {
		m_objekt = objekt;
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer("Ziel " + m_objekt.getPid() + "\n");
		buffer.append("- StraßenKnoten " + (m_strassenKnoten == null ? null : m_strassenKnoten.getPid()));
		return buffer.toString();
	}

}
