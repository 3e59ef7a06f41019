/*
 * Detects congestion at one measuring cross-section from successive occupancy samples, using one
 * threshold to switch on, another to switch off, and a hold time for each, so the state flips only
 * after the opposite condition has lasted. pruefeStau validates the injected parameters, then
 * steps a two-state machine whose timers are m_zeitPunktStauEin and m_zeitPunktStauAus, where 0
 * means "not running". Time comes from a nonzero test value, else the DAV connection from
 * ZuflussRegelung, else the system clock. Until setPara supplies parameters, every check returns
 * false.
 */
package de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.messQuerschnitt;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.attributgruppen.Prozent;
import de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.zuflussRegelung.ZuflussRegelung;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Das ist die Stauerkennung für Messquerschnittbetrieb
 * 
 * 
 */

public class StauErkennungLockerung{
	
	private boolean _debug = false;
	
	private MessQuerschnittParameterLockerungStau m_para = null;
	
	
	// der aktuelle Stauzustand
	private boolean m_stau = false;
	
	/**
	 * Start of the switch-on hold, taken at the first sample at or above the on-threshold; it is
	 * kept while congestion lasts, so getZeitDauerStauAktiv measures from here.
	 */
	private long m_zeitPunktStauEin;
	private long m_zeitPunktStauAus;
	
	private long m_testTime = 0;
	
	private boolean m_stoerung	;
	
		
		
	
	/**
	 * Each call is one sample, and a hold is only checked on later calls. Example: on-threshold
	 * first met at t=100 s with a 60 s hold; a call at 130 s keeps waiting; at 160 s the end 160
	 * is not greater than now, so congestion is set.
	 */
	public boolean pruefeStau(int belegung) {
		// The fault flag is cleared on every check, so a fault set from outside only affects
		// isStau until the next sample.
		setStoerung(false);
		if( m_para == null) {
			if(_debug) System.out.println("Parameter nicht versorgt");
			// Missing or implausible parameters reset the state and both timers, so a later valid
			// setup starts fresh.
			return keinStau();
		}
		
		Prozent belegungFuerStau = m_para.getBelegungFuerStau();
		if( belegungFuerStau.isPlausibel() == false) {
			if(_debug) System.out.println("Parameter b_StauEin nicht plausibel");
			return keinStau();
		}
		
		Prozent belegungFuerKeinStau = m_para.getBelegungFuerKeinStau();
		if( belegungFuerKeinStau.isPlausibel() == false) {
			if(_debug) System.out.println("Parameter b_StauAus nicht plausibel");
			return keinStau();
		}
		
		int prozentSkaliert = belegungFuerStau.getProzentSkaliert();
		int prozentSkaliert1 = belegungFuerKeinStau.getProzentSkaliert();
		long zeitDauerStauFuerStauerkennung = m_para.getZeitDauerStauFuerStauerkennung();
		long zeitDauerKeinStauFuerKeinStauerkennung = m_para.getZeitDauerKeinStauFuerKeinStauerkennung();
		
		
		if( isStau()) {
			if( _debug  ) System.out.println("--- Stau bisher aktiv ---");
			// The off-threshold is inclusive; samples between the two thresholds leave the state
			// and the timers unchanged.
			if( belegung <=  prozentSkaliert1) {
				if( _debug  ) System.out.println("Staubedingung nicht erfüllt");
				if( m_zeitPunktStauAus==0) {
					m_zeitPunktStauAus = getTime();
					if( _debug  ) System.out.println("erstes Mal: " +  timeToString(m_zeitPunktStauAus) );
				}
				else {
					long zeitPunktEnde = m_zeitPunktStauAus + zeitDauerKeinStauFuerKeinStauerkennung;
					if( _debug  ) System.out.println("Ende: " + timeToString(zeitPunktEnde) + " Aktuell: " + timeToString(getTime())  );
					if( zeitPunktEnde > getTime()) {
						if( _debug  ) System.out.println("Zeitstufe noch nicht abgelaufen");
					}
					else {
						if( _debug  ) System.out.println("Zeitstufe abgelaufen");
						setStau(false);
						// Clearing the on-timer makes the next congestion wait its full hold
						// again.
						m_zeitPunktStauEin=0;
					}
				}
			}
			else {
				if( _debug  ) System.out.println("Staubedingung erfüllt");
				// A single sample above the off-threshold restarts the off hold from scratch.
				m_zeitPunktStauAus = 0;
			}
		}
		else {
			if( _debug  ) System.out.println("--- Stau bisher nicht aktiv ---");
			if( belegung >= prozentSkaliert) {
				if( _debug  ) System.out.println("Staubedingung erfüllt");
				if( m_zeitPunktStauEin==0) {
					m_zeitPunktStauEin = getTime();
					if( _debug  ) System.out.println("erstes Mal: " +  timeToString(m_zeitPunktStauEin) );
				}
				else {
					long zeitPunktEnde = m_zeitPunktStauEin + zeitDauerStauFuerStauerkennung;					
					if( _debug  ) System.out.println("Ende: " + timeToString(zeitPunktEnde) + " Aktuell: " + timeToString(getTime()) );					
					if( zeitPunktEnde > getTime()) {
						if( _debug  ) System.out.println("Zeitstufe noch nicht abgelaufen");
					}
					else {
						if( _debug  ) System.out.println("Zeitstufe abgelaufen: " );
						setStau(true);
						m_zeitPunktStauAus = 0;
					}
				}
			}
			else {
				if( _debug  ) System.out.println("Staubedingung nicht erfüllt");
				m_zeitPunktStauEin =0;
			}
		}
		
		
		if( _debug  ) System.out.println("---------------> Stau: " + isStau());
		return isStau();
	}
	
	
	private boolean keinStau() {
		setStau(false);
		m_zeitPunktStauAus =0;
		m_zeitPunktStauEin =0;
		return false;
	}


	public boolean isStau() {
		if(m_stoerung) return false;
		return m_stau;
	}
	
	/**
	 * A test time of 0 cannot be used because 0 means "no test time".
	 */
	private long getTime() {
		long t = 0;
		
		if( m_testTime!=0) {
			t = getTestTime();
		}
		else {
			ClientDavConnection con = ZuflussRegelung.getConnection();
			if(con != null) {
				t = con.getTime();
			}
			else {
				t= new Date().getTime();
			}
		}
		return t;
	}
	
	
	
	private String timeToString(long zeitpunkt) {
		String s="";
		
		SimpleDateFormat f = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss ");
		return  f.format(new Date(zeitpunkt));
		
	}


	/**
	 * Includes the switch-on hold before congestion was declared.
	 */
	public long getZeitDauerStauAktiv() {
		
		if(isStau() == false) {
			return 0;
		}
		
		return (getTime() - m_zeitPunktStauEin);
				
	}


	public MessQuerschnittParameterLockerungStau getPara() {
		return m_para;
	}


	public void setPara(MessQuerschnittParameterLockerungStau m_para) {
		this.m_para = m_para;
	}


	public long getTestTime() {
		return m_testTime;
	}


	public void setTestTime(long m_testTime) {
		this.m_testTime = m_testTime;
	}


	public boolean isStoerung() {
		return m_stoerung;
	}


	public void setStoerung(boolean m_stoerung) {
		this.m_stoerung = m_stoerung;
	}


	public void setStau(boolean m_stau) {
		this.m_stau = m_stau;
	}

	

	
}
