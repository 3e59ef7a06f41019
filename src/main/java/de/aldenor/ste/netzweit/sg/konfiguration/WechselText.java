package de.aldenor.ste.netzweit.sg.konfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Dynamischer Wechseltext: die Pids der Zeichen in ihrer Folge und der Font, aus dem sie stammen.
 */
public class WechselText
{
	private String m_pidFont;

	private String m_textAusrichtung;

	private List<String> m_listeZeichen = new ArrayList<String>();

	public WechselText(String pidFont, String textAusrichtung)
	{
		m_pidFont = pidFont;
		m_textAusrichtung = textAusrichtung;
	}

	public String getPidFont()
	{
		return m_pidFont;
	}

	public String getTextAusrichtung()
	{
		return m_textAusrichtung;
	}

	/**
	 * @return die Pids der Zeichen
	 */
	public List<String> getListeZeichen()
	{
		return m_listeZeichen;
	}
}
