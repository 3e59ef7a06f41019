/*
 * Stores one support point, and only Wert is checked for plausibility, against bounds held in the
 * instance.
 */
package de.aldenor.ste.strg.netzweit.konfiguration;

/**
 * Stützstelle eines Fundamentaldiagramms: Verkehrsstärke QB, Geschwindigkeit (Wert) und Anzahl
 * der Verschmelzungen.
 */
public class FundamentaldiagrammPunkt
{
	/** Gültiger Wertebereich, beide Grenzen selbst sind nicht plausibel */
	protected long _maxValue = 100000;
	protected long _minValue = -100000;

	protected long _nichtErmittelbar = -100001;

	private long m_qb = 0;

	private long m_wert = 0;

	private long m_anzahlVerschmelzungen = 0;

	public long getQb()
	{
		return m_qb;
	}

	public void setQb(long qb)
	{
		m_qb = qb;
	}

	public long getWert()
	{
		return m_wert;
	}

	public void setWert(long wert)
	{
		m_wert = wert;
	}

	public long getAnzahlVerschmelzungen()
	{
		return m_anzahlVerschmelzungen;
	}

	public void setAnzahlVerschmelzungen(long anzahlVerschmelzungen)
	{
		m_anzahlVerschmelzungen = anzahlVerschmelzungen;
	}

	public boolean isPlausibel()
	{
		// Example: 99999 passes and 100000 fails. The -100001 that setNichtErmittelbar sets lies
		// below the minimum, so such a point is never plausible.
		return m_wert > _minValue && m_wert < _maxValue;
	}

	public void setNichtErmittelbar()
	{
		m_wert = _nichtErmittelbar;
	}
}
