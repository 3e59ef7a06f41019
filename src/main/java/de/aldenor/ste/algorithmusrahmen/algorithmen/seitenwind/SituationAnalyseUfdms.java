/*
 * Keeps a list of per-station entries, each pairing a station object with an active flag.
 */
package de.aldenor.ste.algorithmusrahmen.algorithmen.seitenwind;

import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.ArrayList;
import java.util.List;

public class SituationAnalyseUfdms
{
	/**
	 * A plain holder whose fields stay null and false until they are set.
	 */
	private class Status
	{
		private SystemObject m_umfeldDatenMessstelle;
		private boolean 			 m_aktiv;
		
		public SystemObject getUmfeldDatenMessstelle()
		{
			return m_umfeldDatenMessstelle;
		}
		
		public void setUmfeldDatenMessstelle(SystemObject pDatenMessstelle)
		{
			m_umfeldDatenMessstelle = pDatenMessstelle;
		}
		
		public boolean isAktiv()
		{
			return m_aktiv;
		}
		
		public void setAktiv(boolean pAktiv)
		{
			m_aktiv = pAktiv;
		}			
	}
	
	/**
	 * Starts empty. The setter stores the given list by reference, and the getter returns the live
	 * list.
	 */
	private List<Status> m_statusUfdms = new ArrayList<Status>();

	public List<Status> getStatusUfdms()
	{
		return m_statusUfdms;
	}

	public void setStatusUfdms(List<Status> pStatusMessstellen)
	{
		m_statusUfdms = pStatusMessstellen;
	}
}
