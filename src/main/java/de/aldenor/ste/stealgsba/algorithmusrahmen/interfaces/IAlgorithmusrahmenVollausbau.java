package de.aldenor.ste.stealgsba.algorithmusrahmen.interfaces;

import de.aldenor.ste.stealgsba.algorithmusrahmen.EinzelMassnahmeAlternative;
import de.aldenor.ste.stealgsba.algorithmusrahmen.Ursacheneinheit;

import java.util.Vector;

/**
 * Beschreibt die Schnittstelle des Algorithmusrahmen, der vom evtl. angeschlossenen Visualisierungsprgramm genutzt werden kann
 * (ensprechen im Wesentlichen dem Datenverteileraspekt)
 */
public interface IAlgorithmusrahmenVollausbau {

	/**
	 * Liefert die zu einer Ursache aktiven Einzelmassnahme-Alternativen
	 * 
	 * @param ursache
	 *            die Ursache
	 * @return die zur Ursache aktiven Einzelmassnahme-Alternativen
	 */
	public Vector<EinzelMassnahmeAlternative> getUrsachenEinheitEinzelmassnahmenAktiv(Ursacheneinheit ursache);
	
	/**
	 * Liefert die zu einer Ursache inaktiven Einzelmassnahme-Alternativen
	 * 
	 * @param ursache
	 *            die Ursache
	 * @return die zur Ursache inaktiven Einzelmassnahme-Alternativen
	 */
	public Vector<EinzelMassnahmeAlternative> getUrsachenEinheitEinzelmassnahmenInaktiv(Ursacheneinheit ursache);
	
}
