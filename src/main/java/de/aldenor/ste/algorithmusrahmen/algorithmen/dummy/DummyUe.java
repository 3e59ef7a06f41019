/*
 * Cause unit for the dummy algorithm whose calculation proposes the opposite of its current
 * status; the object is also kept in the inherited m_objekt so its pid can be logged.
 */
package de.aldenor.ste.algorithmusrahmen.algorithmen.dummy;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.stealgsba.algorithmusrahmen.UrsacheneinheitErweiterung;

/**
 * Dummy-Ursacheneinheit, die ihren Status bei jeder Berechnung umschaltet.
 *
 */
public class DummyUe extends UrsacheneinheitErweiterung {

	public DummyUe(ClientDavInterface connection, SystemObject objekt, Aspect versandAspekt) {
		super(connection, objekt, versandAspekt);
		m_objekt = objekt;
	}

	/**
	 * Hier wird der Status der UrsachenEinheit berechnet
	 */
	public boolean berechnen() {
		System.out.println("DummyUe.berechnen() " + m_objekt.getPid());
		// berechnen does not change the status itself; it only returns the flipped value, so a
		// current status of true yields false.
		boolean neuerStatus = getStatus();
		if(neuerStatus)
			neuerStatus = false;
		else
			neuerStatus = true;
		
		System.out.println(m_objekt.getPid() + " Aktueller Status " + neuerStatus);
	
		return neuerStatus;
	}
}
