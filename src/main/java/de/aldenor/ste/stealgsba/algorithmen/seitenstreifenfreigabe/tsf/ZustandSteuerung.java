package de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabe.tsf;

import de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabe.lib.Definitionen;

/**
 * Repraesentiert einen Zustand einer Steuerung
 * 
 *
 */
public class ZustandSteuerung
{
	/** Programm */
	private Definitionen.TSFBefehl m_programm;
	
	/** Stufe */
	private long m_stufe;
	
	/** Zustand */
	private Definitionen.TSFZustandSteuerung m_zustand;
	

	/**
	 * Default-Konstruktor
	 */
	public ZustandSteuerung()
	{
		
	}

	
	/**
	 * Konstruktor
	 * 
	 * @param programm
	 * @param stufe
	 * @param zustand
	 */
	public ZustandSteuerung(Definitionen.TSFBefehl programm, long stufe, Definitionen.TSFZustandSteuerung zustand)
	{
		// Goes through setDaten so both constructors and setDaten set the same three fields. No
		// values are checked, so null and any stufe are accepted; the default constructor leaves
		// programm and zustand null and stufe 0.
		setDaten(programm, stufe, zustand);
	}
	
	
	/**
	 * Setzt alle Daten
	 * 
	 * @param programm
	 * @param stufe
	 * @param zustand
	 */
	public void setDaten(Definitionen.TSFBefehl programm, long stufe, Definitionen.TSFZustandSteuerung zustand)
	{
		m_programm = programm;
		m_stufe = stufe;
		m_zustand = zustand;	
	}


	@Override
	public String toString()
	{
		return "ZustandSteuerung [m_programm=" + m_programm + ", m_stufe=" + m_stufe + ", m_zustand=" + m_zustand + "]";
	}

	/**
	 * @return the programm
	 */
	public Definitionen.TSFBefehl getProgramm()
	{
		return m_programm;
	}

	/**
	 * @param programm the programm to set
	 */
	public void setProgramm(Definitionen.TSFBefehl programm)
	{
		this.m_programm = programm;
	}

	/**
	 * @return the stufe
	 */
	public long getStufe()
	{
		return m_stufe;
	}

	/**
	 * @param stufe the stufe to set
	 */
	public void setStufe(long stufe)
	{
		this.m_stufe = stufe;
	}

	/**
	 * @return the zustand
	 */
	public Definitionen.TSFZustandSteuerung getZustand()
	{
		return m_zustand;
	}

	/**
	 * @param zustand the zustand to set
	 */
	public void setZustand(Definitionen.TSFZustandSteuerung zustand)
	{
		this.m_zustand = zustand;
	}
}
