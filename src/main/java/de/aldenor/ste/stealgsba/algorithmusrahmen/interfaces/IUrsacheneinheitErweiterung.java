package de.aldenor.ste.stealgsba.algorithmusrahmen.interfaces;

import de.aldenor.ste.stealgsba.algorithmusrahmen.EinzelMassnahme;
import de.aldenor.ste.stealgsba.algorithmusrahmen.Ursacheneinheit;

/**
 * Methoden, die vom durch den SBA Implementierenden Modul definiert werden.
 */
public interface IUrsacheneinheitErweiterung {

	/**
	 * Wird von der Ursache-Klasse im Falle eines Aktualisierungszeitpunktes aufgerufen und dient zur
	 * Verarbeitung jeder einzelnen EinzelMassnahme. Dies beinhaltet z.B. Peripheriebedingungen.
	 * 
	 */
	public void updateEinzelMassnahme(Ursacheneinheit ursache, EinzelMassnahme einzelmassnahme);
	
}
