package de.aldenor.ste.netzweit.sg.konfiguration;

import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * Anzeigequerschnitt eines Entscheidungspunkts mit seinen Anzeigen, ihren Fahrtrichtungen (z.B.
 * "rechts", "rechtsUndlinks") und Bedeutungen.
 */
public class AnzeigeQuerschnitt
{
	private SystemObject m_objekt;

	/** Fahrtrichtung je Anzeige */
	private LinkedHashMap<String, String> m_fahrtrichtung = new LinkedHashMap<String, String>();

	/** Bedeutung je Anzeige */
	private LinkedHashMap<String, String> m_bedeutung = new LinkedHashMap<String, String>();

	public AnzeigeQuerschnitt(SystemObject objekt)
	{
		m_objekt = objekt;
	}

	public String getPid()
	{
		return m_objekt.getPid();
	}

	public void setKonfigAnzeige(String anzeigePid, String fahrtrichtung, String bedeutung)
	{
		m_fahrtrichtung.put(anzeigePid, fahrtrichtung);
		m_bedeutung.put(anzeigePid, bedeutung);
	}

	/**
	 * @return die Fahrtrichtungen der Anzeigen, jede einmal
	 */
	public Vector<String> getAqFahrtrichtung()
	{
		Vector<String> fahrtrichtungen = new Vector<String>();
		for(String fahrtrichtung : m_fahrtrichtung.values())
		{
			if(!fahrtrichtungen.contains(fahrtrichtung)) fahrtrichtungen.add(fahrtrichtung);
		}
		return fahrtrichtungen;
	}

	/**
	 * @return die Pids der Anzeigen der Fahrtrichtung
	 */
	public Vector<String> getAnzeigePidEinerFahrtrichtung(String fahrtrichtung)
	{
		Vector<String> anzeigen = new Vector<String>();
		for(String anzeige : m_fahrtrichtung.keySet())
		{
			if(m_fahrtrichtung.get(anzeige).equalsIgnoreCase(fahrtrichtung)) anzeigen.add(anzeige);
		}
		return anzeigen;
	}

	public String getAnzeigenBedeutung(String anzeigePid)
	{
		return m_bedeutung.get(anzeigePid);
	}
}
