/*
 * Holds the values of five congestion criteria taken from one result data set, each as a
 * StaukriteriumWerte with membership (Z), trust (V) and quality (G) values for the items "Stau"
 * and "Nicht-Stau". The ResultData constructor reads the items Staukriterium1 to Staukriterium5
 * and fills each through StaukriteriumWerte.setDaten; for a null result or one without data all
 * five stay null. Only criterion 1 has a verdict method, which compares its two membership values.
 * The setters let callers replace single criteria after construction.
 */
package de.aldenor.ste.stealgsba.algorithmen.lib;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;

public class StaukriteriumErgebnis {

	private StaukriteriumWerte m_staukriterium1;
	private StaukriteriumWerte m_staukriterium2;
	private StaukriteriumWerte m_staukriterium3;
	private StaukriteriumWerte m_staukriterium4;
	private StaukriteriumWerte m_staukriterium5;
	
	/**
	 * Leaves all five criteria null, so the getters return null and isStaukriterium1Stau returns
	 * false.
	 */
	public StaukriteriumErgebnis() {	
	
	}

	/**
	 * Konstruktor
	 * @param resultat  ResultData
	 */
	public StaukriteriumErgebnis(ResultData resultat) { 
		
		// A null result or one without data leaves every criterion null instead of filling it with
		// zeros.
		if(resultat == null || !resultat.hasData()) {
			return;
		}
		
		Data daten = resultat.getData();
		
		// Each criterion comes from the item of the same name; a missing object is created, an
		// existing one is refilled through setDaten.
		if(m_staukriterium1 == null) {
			// StaukriteriumWerte is an inner class, so the new object is bound to this
			// StaukriteriumErgebnis instance.
			m_staukriterium1 = new StaukriteriumWerte(daten.getItem("Staukriterium1"));			
		}
		else {
			m_staukriterium1.setDaten(daten.getItem("Staukriterium1"));
		}
		
		if(m_staukriterium2 == null) {
			m_staukriterium2 = new StaukriteriumWerte(daten.getItem("Staukriterium2"));			
		}
		else {
			m_staukriterium2.setDaten(daten.getItem("Staukriterium2"));
		}
		
		if(m_staukriterium3 == null) {
			m_staukriterium3 = new StaukriteriumWerte(daten.getItem("Staukriterium3"));			
		}
		else {
			m_staukriterium3.setDaten(daten.getItem("Staukriterium3"));
		}
		
		if(m_staukriterium4 == null) {
			m_staukriterium4 = new StaukriteriumWerte(daten.getItem("Staukriterium4"));			
		}
		else {
			m_staukriterium4.setDaten(daten.getItem("Staukriterium4"));
		}
		
		if(m_staukriterium5 == null) {
			m_staukriterium5 = new StaukriteriumWerte(daten.getItem("Staukriterium5"));			
		}
		else {
			m_staukriterium5.setDaten(daten.getItem("Staukriterium5"));
		}
	}

	public StaukriteriumWerte getStaukriterium1() {
		return m_staukriterium1;
	}

	public void setStaukriterium1(StaukriteriumWerte staukriterium1) {
		m_staukriterium1 = staukriterium1;
	}
	
	
	/**
	 * Prüfen, ob Staukriterium 1 für Stau spricht
	 * @return boolean
	 */
	public boolean isStaukriterium1Stau() {
		// Without a first criterion there is no evidence for congestion, so the answer is false.
		if(m_staukriterium1 == null)
			return false;
		
		// Only membership values count, and the comparison is strict: Stau 0.6 against Nicht-Stau
		// 0.4 gives true, while 0.5 against 0.5 gives false; trust and quality play no part.
		if(m_staukriterium1.getZStau() > m_staukriterium1.getZNichtStau())
			return true;
		else
			return false;
	}

	public StaukriteriumWerte getStaukriterium2() {
		return m_staukriterium2;
	}

	public void setStaukriterium2(StaukriteriumWerte staukriterium2) {
		m_staukriterium2 = staukriterium2;
	}

	public StaukriteriumWerte getStaukriterium3() {
		return m_staukriterium3;
	}

	public void setStaukriterium3(StaukriteriumWerte staukriterium3) {
		m_staukriterium3 = staukriterium3;
	}

	public StaukriteriumWerte getStaukriterium4() {
		return m_staukriterium4;
	}

	public void setStaukriterium4(StaukriteriumWerte staukriterium4) {
		m_staukriterium4 = staukriterium4;
	}

	public StaukriteriumWerte getStaukriterium5() {
		return m_staukriterium5;
	}

	public void setStaukriterium5(StaukriteriumWerte staukriterium5) {
		m_staukriterium5 = staukriterium5;
	}


	/**
	 * Non-static inner class, so an instance needs an enclosing StaukriteriumErgebnis; the six
	 * floats start at 0.0 until setDaten or a setter changes them.
	 */
	public class StaukriteriumWerte {
	
		private float m_zNichtStau;
		private float m_zStau;
		private float m_vNichtStau;
		private float m_vStau;
		private float m_gNichtStau;
		private float m_gStau;
		
		
		/**
		 * Creates a criterion with all six values at 0.0.
		 */
		public StaukriteriumWerte() {
			
		}
		
		/**
		 * Konstruktor
		 * @param daten  Daten eines Staukriteriums
		 */
		public StaukriteriumWerte(Data daten) {
			setDaten(daten);
		}
		
		/**
		 * Übernimmt Vertrauenswürdigkeit, Zugehörigkeit und Güte für Stau und Nicht-Stau
		 * @param data  Daten eines Staukriteriums, bei null bleiben die Werte unverändert
		 */
		public void setDaten(Data data) {
			
			if(data == null) {
				return;
			}
			
			// Each value is the scaled value of the named attribute inside the "Nicht-Stau" or
			// "Stau" item, narrowed to float.
			m_vNichtStau = data.getItem("Nicht-Stau").getScaledValue("Vertrauenswürdigkeit").floatValue();
			m_vStau = data.getItem("Stau").getScaledValue("Vertrauenswürdigkeit").floatValue();
		
			m_zNichtStau = data.getItem("Nicht-Stau").getScaledValue("Zugehörigkeit").floatValue();
			m_zStau = data.getItem("Stau").getScaledValue("Zugehörigkeit").floatValue();
			
			m_gNichtStau = data.getItem("Nicht-Stau").getScaledValue("Güte").floatValue();
			m_gStau = data.getItem("Stau").getScaledValue("Güte").floatValue();
		}
		
		public float getZNichtStau() {
			return m_zNichtStau;
		}
		/**
		 * Each setter overwrites one value and leaves the other five unchanged.
		 */
		public void setZNichtStau(float nichtStau) {
			m_zNichtStau = nichtStau;
		}
		public float getZStau() {
			return m_zStau;
		}
		public void setZStau(float stau) {
			m_zStau = stau;
		}
		
		public float getVNichtStau() {
			return m_vNichtStau;
		}
		public void setVNichtStau(float nichtStau) {
			m_vNichtStau = nichtStau;
		}
		public float getVStau() {
			return m_vStau;
		}
		public void setVStau(float stau) {
			m_vStau = stau;
		}
		
		public float getGNichtStau() {
			return m_gNichtStau;
		}
		public void setGNichtStau(float nichtStau) {
			m_gNichtStau = nichtStau;
		}
		public float getGStau() {
			return m_gStau;
		}
		public void setGStau(float stau) {
			m_gStau = stau;
		}
	}
}
