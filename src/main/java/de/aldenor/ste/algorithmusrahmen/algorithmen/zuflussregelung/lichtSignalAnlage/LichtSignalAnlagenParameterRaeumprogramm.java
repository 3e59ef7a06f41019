/*
 * Holds the clearing program's red time and cycle time. They are set and read only through the
 * setters and getters, and both are 0 until a setter is called.
 */
package de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.lichtSignalAnlage;

import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.SystemObject;

public class LichtSignalAnlagenParameterRaeumprogramm 
{

	/**
	 * Rotschaltzeit
	 */
	private int m_rotZeit;
	
	/**
	 * Umlaufzeit
	 */
	private int m_umlaufZeit;
	
	private SystemObject m_absenderObjekt;
	
	
	public void auswerteAttributgruppe(ResultData resultData) 
	{
	}

	public int getRotZeit() {
		return m_rotZeit;
	}

	public void setRotZeit(int rotZeit) {
		this.m_rotZeit = rotZeit;
	}

	public int getUmlaufZeit() {
		return m_umlaufZeit;
	}

	public void setUmlaufZeit(int umlaufZeit) {
		this.m_umlaufZeit = umlaufZeit;
	}

	
	
	
	
}
