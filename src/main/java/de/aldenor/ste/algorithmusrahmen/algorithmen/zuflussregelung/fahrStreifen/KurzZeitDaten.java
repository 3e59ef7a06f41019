/*
 * Mutable holder for the eight values of one short-term lane record, filled setter by setter and
 * read back through matching getters, with no checks on any value.
 */
package de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.fahrStreifen;

/**
 * Werte eines Kurzzeitdatensatzes (atg.verkehrsDatenKurzZeitIntervall) eines Fahrstreifens.
 */
public class KurzZeitDaten
{
	/**
	 * All fields start at 0, so getters called before any setter return zeros rather than failing.
	 */
	private long m_qKfz;

	private long m_qLkw;

	/**
	 * The speeds are int while qKfz, qLkw and tNetto are long, matching the intValue and longValue
	 * reads that fill them.
	 */
	private int m_vLkw;

	private int m_vPkw;

	private int m_b;

	private long m_tNetto;

	private int m_sKfz;

	private int m_vgKfz;

	public long getQKfz()
	{
		return m_qKfz;
	}

	public void setQKfz(long qKfz)
	{
		m_qKfz = qKfz;
	}

	public long getQLkw()
	{
		return m_qLkw;
	}

	public void setQLkw(long qLkw)
	{
		m_qLkw = qLkw;
	}

	public int getVLkw()
	{
		return m_vLkw;
	}

	public void setVLkw(int vLkw)
	{
		m_vLkw = vLkw;
	}

	public int getVPkw()
	{
		return m_vPkw;
	}

	public void setVPkw(int vPkw)
	{
		m_vPkw = vPkw;
	}

	public int getB()
	{
		return m_b;
	}

	public void setB(int b)
	{
		m_b = b;
	}

	public long getTNetto()
	{
		return m_tNetto;
	}

	public void setTNetto(long tNetto)
	{
		m_tNetto = tNetto;
	}

	public int getSKfz()
	{
		return m_sKfz;
	}

	public void setSKfz(int sKfz)
	{
		m_sKfz = sKfz;
	}

	public int getVgKfz()
	{
		return m_vgKfz;
	}

	public void setVgKfz(int vgKfz)
	{
		m_vgKfz = vgKfz;
	}
}
