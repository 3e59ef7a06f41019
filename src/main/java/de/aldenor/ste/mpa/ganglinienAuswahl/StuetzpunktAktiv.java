package de.aldenor.ste.mpa.ganglinienAuswahl;

import de.aldenor.ste.sdn.lib.Ereignis;

import java.util.HashMap;

/**
 * Diese Liste benennt aktive Stützpunkte
 * Gleiches Verhältnis wie StützpunktNormiert.
 * Stützpunkte mit -100001 (Fehlerwert) sind inaktiv.
 * 
 *
 */
public class StuetzpunktAktiv {
	/**
	 * Seconds per point, used to divide 86400: 0 throws ArithmeticException and 300 gives 288
	 * points.
	 */
	protected long m_intervallDauer;

	protected int[] m_stuetzpunktAktivGanglinie;
	
	protected int[] m_stuetzpunktAktivDifferenzGanglinie;
	
	protected int[] m_stuetzpunktAktivKorrelation;
	
	protected HashMap<String, Ereignis> m_ereignis;
	
	/**
	 * Konstruktor
	 * 
	 * @param intervallDauer Intervallzeit
	 * @param ereignis Ereignisse
	 */
	public StuetzpunktAktiv(long intervallDauer, HashMap<String, Ereignis> ereignis){
		m_intervallDauer = intervallDauer;
		m_ereignis = ereignis;
	}
	
	/**
	 * classname: StuetzpunktAktiv
	 * method: bestimmeAktivGanglinie
	 */
	public void bestimmeAktivGanglinie(){
		int maxArray = 86400 / (int)m_intervallDauer;

		m_stuetzpunktAktivGanglinie = new int[maxArray];
		
		/*
		 * Alle Stützpunkte sind aktiv
		 */
		for(int i = 0; i < m_stuetzpunktAktivGanglinie.length; i++){
			// Every point is set to 1, unlike the Korrelation array, which depends on the referenz
			// values.
			m_stuetzpunktAktivGanglinie[i] = 1;
		}
	}

	/**
	 * classname: StuetzpunktAktiv
	 * method: bestimmeAktivDifferenzGanglinie
	 */
	public void bestimmeAktivDifferenzGanglinie(){
		int maxArray = 86400 / (int)m_intervallDauer;

		m_stuetzpunktAktivDifferenzGanglinie = new int[maxArray];
		
		/*
		 * Alle Stützpunkte sind aktiv
		 */
		for(int i = 0; i < m_stuetzpunktAktivDifferenzGanglinie.length; i++){
			m_stuetzpunktAktivDifferenzGanglinie[i] = 1;
		}
	}
	
	/**
	 * classname: StuetzpunktAktiv
	 * method: bestimmeAktivKorrelation
	 * 
	 * @param referenz
	 */
	public void bestimmeAktivKorrelation(StuetzpunktNormiert[] referenz){
		// A new array is built on each call, so earlier flags are dropped.
		int maxArray = 86400 / (int)m_intervallDauer;

		m_stuetzpunktAktivKorrelation = new int[maxArray];
		
		/*
		 * Nur Stützpunkte mit positivem Wert sind aktiv
		 */
		for(int i = 0; i < m_stuetzpunktAktivKorrelation.length; i++){
			// Zero and -100001 stay 0 from the array default. referenz must hold at least maxArray
			// points.
			if(referenz[i].wert > 0){
				m_stuetzpunktAktivKorrelation[i] = 1;
			}
		}
	}

	/**
	 * @return the m_stuetzpunktAktivGanglinie
	 */
	public int[] getStuetzpunktAktivGanglinie() {
		// Each getter returns null until the matching bestimme method has run.
		return m_stuetzpunktAktivGanglinie;
	}

	/**
	 * @return the m_stuetzpunktAktivKorrelation
	 */
	public int[] getStuetzpunktAktivKorrelation() {
		return m_stuetzpunktAktivKorrelation;
	}

	/**
	 * @return the m_stuetzpunktAktivDifferenzGanglinie
	 */
	public int[] getStuetzpunktAktivDifferenzGanglinie() {
		return m_stuetzpunktAktivDifferenzGanglinie;
	}

}
