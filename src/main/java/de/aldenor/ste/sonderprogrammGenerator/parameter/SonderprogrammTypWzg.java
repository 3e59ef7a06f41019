package de.aldenor.ste.sonderprogrammGenerator.parameter;

import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.sonderprogrammGenerator.AnzeigenDatensatz;

/**
 * Klasse fuer den Zugriff auf die Parameterart <code>typ.sonderprogrammVKATemplateTyTyW</code> fuer
 * einen Anzeigetyp mit WVZ-Inhalt
 */
public class SonderprogrammTypWzg {

	/**
	 * Speichert den AnzeigeTyp, fuer den die Templates definiert sind
	 */
	private SystemObject m_anzeigeTyp;

	/**
	 * Speichert den zum AnzeigeTyp gehoerenden WVZ-Inhalt
	 */
	private AnzeigenDatensatz m_wvzInhalt;

	/**
	 * Liefert alle Parameter in einem String geeigneten Format.
	 * 
	 * @return Parameter in der Form eines Strings
	 */
	@Override
	public String toString() {
		StringBuffer inhalt = new StringBuffer();

		inhalt.append("\n AnzeigeTyp : " + this.m_anzeigeTyp + "\n WVZ-Inhalt : " + this.m_wvzInhalt);

		return inhalt.toString();
	}
	
	/**
	 * Liefert den AnzeigeTyp fuer den die Templates definiert sind
	 * @return AnzeigeTyp fuer den die Templates definiert sind
	 */
	public SystemObject getAnzeigeTyp() {
		return this.m_anzeigeTyp;
	}

	/**
	 * Setzt den AnzeigeTyp fuer den die Templates definiert sind
	 * @param anzeigeTyp AnzeigeTyp fuer den die Templates definiert sind
	 */
	public void setAnzeigeTyp(SystemObject anzeigeTyp) {
		// Lookups in SonderprogrammTypBereich compare this value with equals, so it is expected to
		// be set before the entry is added to a Bereich.
		this.m_anzeigeTyp = anzeigeTyp;
	}

	/**
	 * Liefert den WVZ-Inhalt fuer den definiert AnzeigeTyp
	 * @return den WVZ-Inhalt fuer den definiert AnzeigeTyp
	 */
	public AnzeigenDatensatz getWvzInhalt() {
		// Returns the stored object, not a copy. The Clone lookups in SonderprogrammTypBereich
		// exist for callers that need to modify it.
		return this.m_wvzInhalt;
	}

	/**
	 * Setzt den WVZ-Inhalt fuer den definiert AnzeigeTyp
	 * @param wvzInhalt WVZ-Inhalt fuer den definiert AnzeigeTyp
	 */
	public void setWvzInhalt(AnzeigenDatensatz wvzInhalt) {
		this.m_wvzInhalt = wvzInhalt;
	}
}
