/*
 * Holds one measurement cross section's values for one time step, filled by
 * RoutenStueck.erstellePrognose.
 */
package de.aldenor.ste.strg.netzweit.konfiguration;

/**
 * Reisezeitprognose eines Messquerschnitts in einem Zeitschritt: Geschwindigkeit, QB und die
 * Werte für seinen Abschnitt des Routenstücks.
 */
public class ReisezeitPrognose
{
	private MessQuerschnitt m_mq;

	/**
	 * Set from the prognosis point's getAnzahlVerschmelzungen, and QB from its getWert; both stay
	 * 0 when the section has no prognosis point at that time.
	 */
	private long m_geschwindigkeit;

	private long m_qb;

	private ReisezeitPrognoseWerte m_reisezeitprognosewerte;

	public MessQuerschnitt getMq()
	{
		return m_mq;
	}

	public void setMq(MessQuerschnitt mq)
	{
		m_mq = mq;
	}

	public long getGeschwindigkeit()
	{
		return m_geschwindigkeit;
	}

	public void setGeschwindigkeit(long geschwindigkeit)
	{
		m_geschwindigkeit = geschwindigkeit;
	}

	public long getQb()
	{
		return m_qb;
	}

	public void setQb(long qb)
	{
		m_qb = qb;
	}

	public ReisezeitPrognoseWerte getReisezeitprognosewerte()
	{
		return m_reisezeitprognosewerte;
	}

	public void setReisezeitprognosewerte(ReisezeitPrognoseWerte werte)
	{
		m_reisezeitprognosewerte = werte;
	}
}
