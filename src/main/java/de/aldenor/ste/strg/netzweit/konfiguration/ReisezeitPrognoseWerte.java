/*
 * Carries one section's split into free and jammed length for one time step, as computed in
 * RoutenStueck.Anteil and copied by erstellePrognose.
 */
package de.aldenor.ste.strg.netzweit.konfiguration;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Werte des Abschnitts eines Messquerschnitts auf dem Routenstück: freie Länge mit ihrer
 * Reisezeit und Staulänge mit ihrer Verlustzeit (Längen in m, Zeiten in s).
 */
public class ReisezeitPrognoseWerte
{
	private MessQuerschnitt m_mq;

	/**
	 * Section length minus jam length; the jam length is capped at the section length, so the two
	 * add up to the section length.
	 */
	private long m_freieLaenge;

	private long m_stauLaenge;

	/**
	 * Section travel time scaled to the free length: 100 s over 1000 m with 200 m jammed gives 100
	 * * 800 / 1000 = 80 s.
	 */
	private long m_reisezeit;

	/**
	 * Sum over overlapping jams of plausible prognosed loss time times overlap divided by jam
	 * length.
	 */
	private long m_verlustzeit;

	private Date m_zeitintervall;

	/** Pid des Staus, null ohne Stau */
	private String m_stau;

	public MessQuerschnitt getMq()
	{
		return m_mq;
	}

	public void setMq(MessQuerschnitt mq)
	{
		m_mq = mq;
	}

	public long getFreieLaengeAufRoutenstueck()
	{
		return m_freieLaenge;
	}

	public void setFreieLaengeAufRoutenstueck(long laenge)
	{
		m_freieLaenge = laenge;
	}

	public long getStauLaengeAufRoutenstueck()
	{
		return m_stauLaenge;
	}

	public void setStauLaengeAufRoutenstueck(long laenge)
	{
		m_stauLaenge = laenge;
	}

	public long getReisezeit()
	{
		return m_reisezeit;
	}

	public void setReisezeit(long reisezeit)
	{
		m_reisezeit = reisezeit;
	}

	public long getVerlustzeit()
	{
		return m_verlustzeit;
	}

	public void setVerlustzeit(long verlustzeit)
	{
		m_verlustzeit = verlustzeit;
	}

	public Date getZeitintervall()
	{
		return m_zeitintervall;
	}

	public void setZeitintervall(Date zeitintervall)
	{
		m_zeitintervall = zeitintervall;
	}

	public String getZeitintervallAlsText()
	{
		return new SimpleDateFormat("dd.MM.yyyy HH:mm:ss,SSS").format(m_zeitintervall);
	}

	public String getStau()
	{
		return m_stau;
	}

	public void setStau(String stau)
	{
		m_stau = stau;
	}
}
