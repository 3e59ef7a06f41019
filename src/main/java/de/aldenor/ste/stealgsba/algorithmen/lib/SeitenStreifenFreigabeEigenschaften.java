/*
 * Plain mutable holder for status, lane list and switching reasons, with no link to the data
 * distributor. Both lists start empty, not null.
 */
package de.aldenor.ste.stealgsba.algorithmen.lib;

import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Eigenschaften einer Seitenstreifenfreigabe (atg.seitenStreifenFreigabeEigenschaften): Status,
 * Fahrstreifen der Engstelle und Schaltgründe (Pids von Aspekten).
 */
public class SeitenStreifenFreigabeEigenschaften
{

	private String m_status;

	private List<SystemObject> m_fahrstreifen = new ArrayList<SystemObject>();

	private List<String> m_schaltgruende = new ArrayList<String>();

	public String getStatus()
	{
		return m_status;
	}

	public void setStatus(String status)
	{
		m_status = status;
	}

	public List<SystemObject> getFahrstreifen()
	{
		return m_fahrstreifen;
	}

	public void setFahrstreifen(List<SystemObject> fahrstreifen)
	{
		// Keeps the passed list itself, not a copy, and also accepts null.
		m_fahrstreifen = fahrstreifen;
	}

	public List<String> getSchaltgruende()
	{
		// There is no setter; callers fill the reasons through the returned list.
		return m_schaltgruende;
	}
}
