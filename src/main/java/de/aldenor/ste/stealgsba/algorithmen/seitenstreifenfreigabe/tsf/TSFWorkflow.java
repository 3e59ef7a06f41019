/*
 * Collects workflow entries, each pairing a system object with a command and a cause, in an
 * insertion-ordered vector. addWorkflowAbschnitte appends entries. getWorkflowAbschnitte looks up
 * an entry by scanning linearly and returning the first whose segment equals the given object. The
 * list can also be read or replaced wholesale through its getter and setter.
 */
package de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabe.tsf;

import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabe.lib.Definitionen;

import java.util.Vector;

/**
 * Klasse zur Beschreibung Abbildung eines Workflows, um TSF-Segmente in einen bestimmten Zustand zu steuern (z.B. in Folge einer Schließung). 
 */
public class TSFWorkflow {

	private Vector<TSFWorkflowAbschnitt> m_abschnitte = new Vector<TSFWorkflowAbschnitt>();
	
	public TSFWorkflow() {
		
	}
	
	public TSFWorkflow(ResultData resultData) {
		
	}
	
	public void addWorkflowAbschnitte(SystemObject abschnitt, Definitionen.TSFBefehl befehl, Definitionen.TSFUrsache ursache) {
		// The null check is needed because setAbschnitte may have replaced the list with null.
		if(m_abschnitte == null) {
			m_abschnitte = new Vector<TSFWorkflowAbschnitt>();
		}
			
		TSFWorkflowAbschnitt wa = new TSFWorkflowAbschnitt();
		wa.setAbschnitt(abschnitt);
		wa.setAktion(befehl);
		wa.setUrsache(ursache);
		// Duplicates are not rejected: adding the same segment twice keeps both entries, and
		// lookup only ever returns the first.
		m_abschnitte.add(wa);
	}
	

	public TSFWorkflowAbschnitt getWorkflowAbschnitte(SystemObject abschnitt) {
		if(m_abschnitte != null) {
			for(int i = 0; i < m_abschnitte.size(); i++) {
				TSFWorkflowAbschnitt am = m_abschnitte.get(i);
				// Entries whose segment is null are skipped, so a null argument never matches and
				// the method returns null.
				if(am.getAbschnitt() != null && am.getAbschnitt().equals(abschnitt)) {
					return am;					
				}
			}			
		}
		
		return null;
	}


	/**
	 * Returns the live vector rather than a copy, so changes made by callers alter this workflow.
	 */
	public Vector<TSFWorkflowAbschnitt> getAbschnitte() {
		return m_abschnitte;
	}


	public void setAbschnitte(Vector<TSFWorkflowAbschnitt> m_abschnitte) {
		this.m_abschnitte = m_abschnitte;
	}


	/**
	 * Non-static inner class, so creating an entry requires an enclosing TSFWorkflow instance.
	 */
	public class TSFWorkflowAbschnitt {
		private SystemObject m_abschnitt;
		private Definitionen.TSFBefehl m_aktion;
		private Definitionen.TSFUrsache m_ursache;
				
		public SystemObject getAbschnitt() {
			return m_abschnitt;
		}
		
		public void setAbschnitt(SystemObject m_abschnitt) {
			this.m_abschnitt = m_abschnitt;
		}
		
		public Definitionen.TSFBefehl getAktion() {
			return m_aktion;
		}
		
		public void setAktion(Definitionen.TSFBefehl m_aktion) {
			this.m_aktion = m_aktion;
		}
		
		public Definitionen.TSFUrsache getUrsache() {
			return m_ursache;
		}
		public void setUrsache(Definitionen.TSFUrsache m_ursache) {
			this.m_ursache = m_ursache;
		}
		
		@Override
		public String toString() {
			return "TsfWorkflowAbschnitt [m_abschnitt=" + m_abschnitt + ", m_aktion=" + m_aktion + ", m_ursache=" + m_ursache + "]";
		}			
	}

	

		
}
