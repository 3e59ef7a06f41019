/*
 * Turns the cause units supplied by an IMassnahmenbearbeitung into measure requests. For each unit
 * it asks that source for the unit's status, then asks the IAlgorithmusrahmenVollausbau for the
 * alternatives of the active or inactive state, and wraps a non-null result in a
 * Massnahmenanforderung. Both collaborators are fixed at construction.
 */
package de.aldenor.ste.algorithmusrahmen;

import de.aldenor.ste.algorithmusrahmen.interfaces.IAlgorithmusrahmenVollausbau;
import de.aldenor.ste.algorithmusrahmen.interfaces.IMassnahmenbearbeitung;
import de.aldenor.ste.algorithmusrahmen.interfaces.IMassnahmenbearbeitungCode;

import java.util.List;
import java.util.Vector;

/**
 * Diese Klasse steuert die statische Massnahmenbearbeitung in einem Algorithmus.
 * 
 */

public class Massnahmenbearbeitung implements IMassnahmenbearbeitungCode {

	/**
	 * Called without a null check in erzeugeMassnahmenanforderungen, so it must be non-null before
	 * that method runs.
	 */
	IMassnahmenbearbeitung m_massnahmenBearbeitung;
	IAlgorithmusrahmenVollausbau m_algorithmusVollausbau;

	/**
	 * Konstruktor für eine statische Bearbeitung der Maßnahmen.
	 * 
	 */
	public Massnahmenbearbeitung(IMassnahmenbearbeitung massnahmenBearbeitung,
			IAlgorithmusrahmenVollausbau algorithmusVollausbau) {
		m_massnahmenBearbeitung = massnahmenBearbeitung;
		m_algorithmusVollausbau = algorithmusVollausbau;
	}

	/**
	 * Erzeugung der die Massnahmenerzeugung beschreibenden Objekte.
	 * 
	 */
	public List<Massnahmenanforderung> erzeugeMassnahmenanforderungen() {
		System.out.println("Massnahmenbearbeitung.erzeugeMassnahmenanforderungen()");
		List<Massnahmenanforderung> massnahmenanforderungen = new Vector<Massnahmenanforderung>();
		
		List<Ursacheneinheit> ursacheneinheiten = m_massnahmenBearbeitung.gibUrsacheneinheiten();
		// A null list gives an empty result, as does an empty one.
		if (ursacheneinheiten != null) {
			for (Ursacheneinheit ursacheneinheit : ursacheneinheiten) {
				
				Vector<EinzelMassnahmeAlternative> einzelmassnahmen = null;
				boolean ursacheneinheitStatus = m_massnahmenBearbeitung.gibUrsacheneinheitStatus(ursacheneinheit);
			
				// The inactive list is always fetched and then replaced when the status is true,
				// so an active unit calls both getters and keeps only the active list.
				einzelmassnahmen = m_algorithmusVollausbau.getUrsachenEinheitEinzelmassnahmenInaktiv(ursacheneinheit);
				if (ursacheneinheitStatus) {
					einzelmassnahmen = m_algorithmusVollausbau.getUrsachenEinheitEinzelmassnahmenAktiv(ursacheneinheit);
				}
				
				// A null list from the chosen getter skips the unit, so the result may hold fewer
				// requests than units; an empty list still yields a request.
				if (einzelmassnahmen != null) {
					Massnahmenanforderung massnahmenanforderung = new Massnahmenanforderung();
					massnahmenanforderung.setReferenz(ursacheneinheit.getObjekt());
					massnahmenanforderung.setSemiautomatik(ursacheneinheit.isSemiautomatik());
					// The request keeps this same Vector object, not a copy.
					massnahmenanforderung.setEinzelMassnahmeAlternative(einzelmassnahmen);
					massnahmenanforderungen.add(massnahmenanforderung);
				}
				
				
			}
		}
		return massnahmenanforderungen;
	}
}
