/*
 * Runs the same hysteresis congestion detection as StauErkennungLockerung, with its own parameter
 * type and an added upper limit on how long congestion may last. Unlike that class, the fault flag
 * is never cleared by pruefeStau, and while it is set isStau answers with the parameter flag
 * saying whether a fault counts as congestion. Because pruefeStau chooses its branch through
 * isStau, a set fault also decides which timer is advanced. Time comes only from a nonzero test
 * value or the system clock.
 */
package de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.messQuerschnitt;

import de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.attributgruppen.Prozent;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Das ist die Stauerkennung für Messquerschnittbetrieb
 * 
 * 
 */

public class StauErkennungRaeumung{
	
	private boolean _debug = false;
	
	private MessQuerschnittParameterRaeumungStau m_para = null;
	
	
	// der aktuelle Stauzustand
	private boolean m_stau = false;
	
	private long m_zeitPunktStauEin;
	private long m_zeitPunktStauAus;
	
	private long m_testTime = 0;
	
	/**
	 * Set only through setStoerung and kept across checks until cleared the same way.
	 */
	private boolean m_stoerung;
		
		
	
	/**
	 * Example for switching off: off-threshold met at t=0 s with a 120 s hold starts the off-timer
	 * at 0 s; a sample at 120 s reaches the end and clears congestion and the on-timer.
	 */
	public boolean pruefeStau(int belegung) {
		
		if( m_para == null) {
			if(_debug) System.out.println("Parameter nicht versorgt");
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
		
		
		// With a fault set and the parameter flag true, this branch runs even when m_stau is
		// false, so only the off-timer moves.
		if( isStau()) {
			if( _debug  ) System.out.println("--- Stau bisher aktiv ---");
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
						m_zeitPunktStauEin=0;
					}
				}
			}
			else {
				if( _debug  ) System.out.println("Staubedingung erfüllt");
				m_zeitPunktStauAus = 0;
			}
		}
		else {
			if( _debug  ) System.out.println("--- Stau bisher nicht aktiv ---");
			// The on-threshold is inclusive, mirroring the inclusive off-threshold above.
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
				// Any sample below the on-threshold cancels a pending switch-on hold.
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
		if(m_stoerung) {
			// The fault branch reads the parameter object, so parameters must be set before a
			// fault is raised.
			if(m_para.isStoerungMessQuerschnittBedeutetStau()) {
				return true;
			}
			else {
				return false;
			}
		}
		return m_stau;
	}
	
	private long getTime() {
		long t = 0;
		
		if( m_testTime!=0) {
			t = getTestTime();
		}
		else {
			t= new Date().getTime();
		}
		return t;
	}
	
	
	
	
	
	private String timeToString(long zeitpunkt) {
		String s="";
		
		SimpleDateFormat f = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss ");
		return  f.format(new Date(zeitpunkt));
		
	}


	public long getZeitDauerStauAktiv() {
		
		// The timer check covers congestion reported only because of a fault, where no switch-on
		// hold ever started.
		if(isStau() == false || m_zeitPunktStauEin == 0) {
			return 0;
		}
		
		return (getTime() - m_zeitPunktStauEin);
				
	}




	/**
	 * Example: limit 600 s and on-timer started 650 s ago gives true. Without congestion the
	 * duration is 0, so the result is then true only for a limit of 0 or less.
	 */
	public boolean isMaxZeitDauerStauUeberschritten() {
		long zeitDauerStauZufahrtsbereichAbschaltung = m_para.getZeitDauerStauZufahrtsbereichAbschaltung(); 
		return getZeitDauerStauAktiv() >= zeitDauerStauZufahrtsbereichAbschaltung;
		
	}




	public MessQuerschnittParameterRaeumungStau getPara() {
		return m_para;
	}


	public void setPara(MessQuerschnittParameterRaeumungStau m_para) {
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
