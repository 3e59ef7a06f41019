/*
 * Reads a display type's font, text alignment and line width in pixels from atg.anzeigeTyp, once,
 * in the constructor. If the Pid is unknown or has no such data set, the font stays null, the
 * alignment empty and the width 0.
 */
package de.aldenor.ste.netzweit.sg.konfiguration;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;

/**
 * Anzeigetyp (atg.anzeigeTyp): Font, Textausrichtung und Breite der Textzeile in Pixeln.
 */
public class AnzeigeTyp
{
	private String m_pid;

	private Font m_font;

	private String m_textAusrichtung = "";

	private int m_breitePixel = 0;

	public AnzeigeTyp(DataModel dataModel, String pid)
	{
		m_pid = pid;
		SystemObject objekt = dataModel.getObject(pid);
		Data daten = objekt == null ? null : objekt.getConfigurationData(dataModel.getAttributeGroup("atg.anzeigeTyp"));
		if(daten != null)
		{
			// The font is built from the Pid of the referenced object.
			m_font = new Font(dataModel, daten.getReferenceValue("Font").getSystemObjectPid());
			m_textAusrichtung = daten.getTextValue("TextAusrichtung").getValueText();
			// The unscaled value is used, so the width is the raw stored integer.
			m_breitePixel = daten.getUnscaledValue("BreitePixel").intValue();
		}
	}

	public String getPid()
	{
		return m_pid;
	}

	/**
	 * @return Font der Textzeile, null ohne Konfiguration
	 */
	public Font getFont()
	{
		return m_font;
	}

	public String getTextAusrichtung()
	{
		return m_textAusrichtung;
	}

	public int getBreitePixel()
	{
		return m_breitePixel;
	}
}
