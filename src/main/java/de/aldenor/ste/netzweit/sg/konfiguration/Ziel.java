package de.aldenor.ste.netzweit.sg.konfiguration;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.netzweit.sg.schaltbildgenerierung.RoutenAuswahlEmpfangen;

import java.util.HashMap;

/**
 * Ziel (typ.nbaZiel) mit den Fahrtrichtungen, die die Routenauswahl an seinen Entscheidungspunkten
 * gewählt hat.
 */
public class Ziel
{
	private SystemObject m_objekt;

	private RoutenAuswahlEmpfangen m_routenAuswahl;

	public Ziel(ClientDavConnection connection, SystemObject objekt)
	{
		m_objekt = objekt;
		m_routenAuswahl = new RoutenAuswahlEmpfangen(connection, objekt);
	}

	public String getPid()
	{
		return m_objekt.getPid();
	}

	/**
	 * @return die gewählten Richtungen nach Pid des Entscheidungspunkts
	 */
	public HashMap<String, RoutenAuswahlEmpfangen.ZielEntscheidungspunkt> getZielentscheidungspunkte()
	{
		return m_routenAuswahl.getZielentscheidungspunkte();
	}
}
