/*
 * Keeps a list of status entries, each pairing a measuring point object with an active flag.
 */
package de.aldenor.ste.stealgsba.algorithmen.laerm;

import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.ArrayList;
import java.util.List;

public class SituationAnalyseUfdms {
	private List<Status> m_statusUfdms = new ArrayList<Status>();

	public List<Status> getStatusUfdms() {
		return m_statusUfdms;
	}

	/**
	 * Stores the given list itself, so the caller's later changes to it show in getStatusUfdms.
	 */
	public void setStatusUfdms(List<Status> m_statusUfdms) {
		this.m_statusUfdms = m_statusUfdms;
	}

	/**
	 * Status is a private inner class, so only code inside SituationAnalyseUfdms can create
	 * entries or read their fields.
	 */
	private class Status {
		private SystemObject m_umfeldDatenMessstelle;
		private boolean m_aktiv;

		public SystemObject getUmfeldDatenMessstelle() {
			return m_umfeldDatenMessstelle;
		}

		public void setUmfeldDatenMessstelle(SystemObject m_umfeldDatenMessstelle) {
			this.m_umfeldDatenMessstelle = m_umfeldDatenMessstelle;
		}

		public boolean isAktiv() {
			return m_aktiv;
		}

		public void setAktiv(boolean m_aktiv) {
			this.m_aktiv = m_aktiv;
		}

	}
}
