/*
 * Plain holder for a list of lane objects marked as passivated; the list starts empty, and the
 * setter replaces it by reference with no copying or locking.
 */
package de.aldenor.ste.algorithmusrahmen.algorithmen.seitenstreifenfreigabebelegung;

import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.ArrayList;
import java.util.List;

public class PassivierungFahrstreifen {

	private List<SystemObject> m_passivierteFahrstreifen = new ArrayList<SystemObject>();

	public List<SystemObject> getPassivierteFahrstreifen() {
		return m_passivierteFahrstreifen;
	}

	public void setPassivierteFahrstreifen(
			List<SystemObject> m_passivierteFahrstreifen) {
		this.m_passivierteFahrstreifen = m_passivierteFahrstreifen;
	}
}
