/*
 * Reads once, at construction, which display cross-section an SBA display cross-section refers to
 * (atg.sswSbaAnzeigeQuerschnitt, reference AnzeigeQuerschnitt). No data is subscribed, so the
 * reference never changes afterwards.
 */
package de.aldenor.ste.stealgsba.algorithmen.lib;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.SystemObject;

/**
 * Ein SBA-Anzeigequerschnitt und der Anzeigequerschnitt, auf den er sich bezieht
 * (atg.sswSbaAnzeigeQuerschnitt, AnzeigeQuerschnitt).
 */
public class AnzeigeQuerschnittSBA {

	private final SystemObject m_objekt;

	private SystemObject m_objektAnzeigeQuerschnitt;

	public AnzeigeQuerschnittSBA(final ClientDavInterface connection, final SystemObject objekt) {
		m_objekt = objekt;
		// A null objekt throws a NullPointerException here, so m_objekt is never null afterwards
		// and getPid needs no check.
		final Data daten = objekt.getConfigurationData(connection.getDataModel().getAttributeGroup("atg.sswSbaAnzeigeQuerschnitt"));
		// Without configuration data, m_objektAnzeigeQuerschnitt stays null.
		if (daten != null) {
			m_objektAnzeigeQuerschnitt = daten.getReferenceValue("AnzeigeQuerschnitt").getSystemObject();
		}
	}

	public String getPid() {
		return m_objekt.getPid();
	}

	/**
	 * @return der Anzeigequerschnitt oder null
	 */
	public SystemObject getObjektAnzeigeQuerschnitt() {
		return m_objektAnzeigeQuerschnitt;
	}
}
