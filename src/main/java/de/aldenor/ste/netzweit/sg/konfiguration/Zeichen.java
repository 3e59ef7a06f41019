package de.aldenor.ste.netzweit.sg.konfiguration;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;

/**
 * Zeichen eines Fontsatzes (atg.zeichen): sein Name (das Zeichen selbst) und seine Breite in
 * Vielfachen der Schrifthöhe.
 */
public class Zeichen
{
	private String m_pid;

	private String m_zeichenName;

	private float m_zeichenBreite;

	public Zeichen(DataModel dataModel, String pid)
	{
		m_pid = pid;
		SystemObject objekt = dataModel.getObject(pid);
		Data daten = objekt == null ? null : objekt.getConfigurationData(dataModel.getAttributeGroup("atg.zeichen"));
		if(daten != null)
		{
			m_zeichenName = daten.getTextValue("Zeichen").getValueText();
			m_zeichenBreite = daten.getScaledValue("Breite").floatValue();
		}
	}

	public String getPid()
	{
		return m_pid;
	}

	/**
	 * @return Name des Zeichens, null ohne Konfiguration
	 */
	public String getZeichenName()
	{
		return m_zeichenName;
	}

	public float getZeichenBreite()
	{
		return m_zeichenBreite;
	}

	@Override
	public String toString()
	{
		return m_pid + " '" + m_zeichenName + "' Breite " + m_zeichenBreite;
	}
}
