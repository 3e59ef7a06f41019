/*
 * Builds one Massnahmenanforderung per Ursacheneinheit. It reads the units and their status from
 * the IMassnahmenbearbeitung, then takes the matching active or inactive Einzelmassnahme
 * alternatives from the IAlgorithmusrahmenVollausbau. Each request gets only the unit's object,
 * its semiautomatic flag and the alternatives.
 */
package de.aldenor.ste.stealgsba.algorithmusrahmen;

import de.aldenor.ste.stealgsba.algorithmusrahmen.interfaces.IAlgorithmusrahmenVollausbau;
import de.aldenor.ste.stealgsba.algorithmusrahmen.interfaces.IMassnahmenbearbeitung;
import de.aldenor.ste.stealgsba.algorithmusrahmen.interfaces.IMassnahmenbearbeitungCode;

import java.util.List;
import java.util.Vector;

/**
 * Simulationshilfsklasse zum Erzeugen von {@link Massnahmenanforderung} fuer den {@link IAlgorithmusrahmenVollausbau}
 */
public class Massnahmenbearbeitung implements IMassnahmenbearbeitungCode {
	/**
	 * Source of the Ursacheneinheiten and of each unit's status.
	 */
	IMassnahmenbearbeitung m_massnahmenBearbeitung;
	/**
	 * Supplies the active and inactive alternatives for each unit.
	 */
	IAlgorithmusrahmenVollausbau m_algorithmusVollausbau;
	
	public Massnahmenbearbeitung(IMassnahmenbearbeitung massnahmenBearbeitung, IAlgorithmusrahmenVollausbau algorithmusVollausbau){
		m_massnahmenBearbeitung = massnahmenBearbeitung;
		m_algorithmusVollausbau = algorithmusVollausbau;
	}
	
	
	
	/**
	 * erzeugt die Massnahmenanforderungen.
	 * @return eine <strong>Liste</strong> mit den zu sendneden {@link Massnahmenanforderung}
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<Massnahmenanforderung> erzeugeMassnahmenanforderungen() {
		System.out.println("Massnahmenbearbeitung.erzeugeMassnahmenanforderungen()");
		// Returned empty, never null, when there are no units or none has alternatives.
		List<Massnahmenanforderung> massnahmenanforderungen = new Vector<Massnahmenanforderung>();
		List<Ursacheneinheit> ursacheneinheiten = m_massnahmenBearbeitung.gibUrsacheneinheiten();
		if(ursacheneinheiten != null) {
			for (Ursacheneinheit ursacheneinheit : ursacheneinheiten) {
				Object freigabeeinheit = null;
				boolean status = m_massnahmenBearbeitung.gibUrsacheneinheitStatus(ursacheneinheit);
				// je nach Status der Ursacheneinheit die aktiven oder inaktiven Einzelmassnahmen verwenden
				Vector<EinzelMassnahmeAlternative> alternativen = m_algorithmusVollausbau.getUrsachenEinheitEinzelmassnahmenInaktiv(ursacheneinheit);
				// The inactive alternatives are always fetched first and are replaced only when
				// the status is true.
				if(status) {
					alternativen = m_algorithmusVollausbau.getUrsachenEinheitEinzelmassnahmenAktiv(ursacheneinheit);
				}
				// A unit whose chosen alternatives are null is skipped, so the result can hold
				// fewer entries than there are units.
				if(alternativen != null) {
					Massnahmenanforderung massnahmenanforderung = new Massnahmenanforderung();
					massnahmenanforderung.setReferenz(ursacheneinheit.getObjekt());
					massnahmenanforderung.setSemiautomatik(ursacheneinheit.isSemiautomatik());
					massnahmenanforderung.setEinzelMassnahmeAlternative(alternativen);
					// Number, sender, recipient, spontan and loeschen keep their defaults, and
					// alternative stays -1.
					massnahmenanforderungen.add(massnahmenanforderung);
				}
			}
		}
		return massnahmenanforderungen;
	}
}
