/*
 * Holds the repeat-switching state of one switching: the time of the last switching, the waiting
 * time after which a repeat is due, and the repeat counter with its maximum. The class only stores
 * the count and the maximum and never compares them.
 */
package de.aldenor.ste.schaltenUndUeberwachenSBA;

import java.util.GregorianCalendar;

public class Nachschaltung {
	
	/**
	 * Null until the first setZeitpunktSchaltung call; while it is null, isZeitpunktNachschalten
	 * returns false.
	 */
	private Long m_zeitpunktSchaltung = null;
	/**
	 * Given in milliseconds; the default 60000 is one minute.
	 */
	private long m_timeoutSollIst = 60000;
	private int m_anzahlNachschaltungenMax = 5; 
	private int m_anzahlNachschaltungen = 0; 
    
	
	public Nachschaltung() {
	}

	public long getZeitpunktSchaltung() {
		return this.m_zeitpunktSchaltung;
	}

	/**
	 * Passing null stamps the current wall-clock time in milliseconds, so a caller can mark a
	 * switching as happening now.
	 */
	public void setZeitpunktSchaltung(Long zeitpunktSchaltung) {
		if(zeitpunktSchaltung != null) {
			this.m_zeitpunktSchaltung = zeitpunktSchaltung;
		}else {
			this.m_zeitpunktSchaltung = new GregorianCalendar().getTimeInMillis();
		}
	} 

	public boolean isZeitpunktNachschalten() {
		if(m_zeitpunktSchaltung != null) {
			// Example: a switching at 1,000,000 ms with a timeout of 60000 becomes due at
			// 1,060,000 ms and stays due until a new time is set.
			if (new GregorianCalendar().getTimeInMillis() >= m_zeitpunktSchaltung + m_timeoutSollIst) {
				return true;
			}
		}
		return false; 
	}

	public void anzahlNachschaltungenPlusPlus() {
		m_anzahlNachschaltungen++;
	}
	
	public long getTimeoutSollIst() {
		return this.m_timeoutSollIst;
	}

	public void setTimeoutSollIst(long timeoutSollIst) {
		this.m_timeoutSollIst = timeoutSollIst;
	} 

	public int getAnzahlNachschaltungenMax() {
		return this.m_anzahlNachschaltungenMax;
	}

	public void setAnzahlNachschaltungenMax(int anzahlNachschaltungenMax) {
		this.m_anzahlNachschaltungenMax = anzahlNachschaltungenMax;
	} 

	public int getAnzahlNachschaltungen() {
		return this.m_anzahlNachschaltungen;
	}

	public void setAnzahlNachschaltungen(int anzahlNachschaltungen) {
		this.m_anzahlNachschaltungen = anzahlNachschaltungen;
	} 
}
