package de.aldenor.ste.strg.netzweit.konfiguration;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * Die Reisezeitprognosen aller Messquerschnitte eines Routenstücks zu einem Zeitschritt.
 */
public class ReisezeitPrognoseMQ
{
	private Date m_zeitpunkt;

	private Vector m_reisezeitprognose = new Vector();

	public Date getZeitpunkt()
	{
		return m_zeitpunkt;
	}

	public void setZeitpunkt(Date zeitpunkt)
	{
		m_zeitpunkt = zeitpunkt;
	}

	/**
	 * @return Zeitpunkt im Format dd.MM.yyyy HH:mm:ss,SSS
	 */
	public String getZeitpunktAlsText()
	{
		return new SimpleDateFormat("dd.MM.yyyy HH:mm:ss,SSS").format(m_zeitpunkt);
	}

	/**
	 * @return Vector von {@link ReisezeitPrognose} in Reihenfolge des Routenstücks
	 */
	public Vector getReisezeitprognose()
	{
		return m_reisezeitprognose;
	}

	public void setReisezeitprognose(Vector reisezeitprognose)
	{
		m_reisezeitprognose = reisezeitprognose;
	}
}
