package de.aldenor.ste.sonderprogrammGenerator.parameter;

import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.sonderprogrammGenerator.AnzeigenDatensatz;

import java.util.Vector;

/**
 * Klasse fuer den Zugriff auf die Parameterart <code>typ.sonderprogrammVKATemplateTyTyW</code> fuer
 * einen Bereich
 */
public class SonderprogrammTypBereich {

	/**
	 * Speichert die TypWzg fuer nicht gesperrte Templates.
	 */
	private Vector<SonderprogrammTypWzg> m_nichtGesperrt;

	/**
	 * Speichert die TypWzg fuer gesperrte Templates.
	 */
	private Vector<SonderprogrammTypWzg> m_gesperrt;

	/**
	 * Liefert alle Parameter in einem String geeigneten Format.
	 * 
	 * @return Parameter in der Form eines Strings
	 */
	@Override
	public String toString() {
		StringBuffer inhalt = new StringBuffer();

		inhalt.append("\n Gesperrt       : " + this.m_gesperrt + "\n nicht gesperrt : "
				+ this.m_nichtGesperrt);

		return inhalt.toString();
	}

	/**
	 * Liefert die TypWzgs fuer nicht gesperrte Templates
	 * 
	 * @return TypWzgs fuer nicht gesperrte Templates
	 */
	public Vector<SonderprogrammTypWzg> getNichtGesperrt() {
		return this.m_nichtGesperrt;
	}

	/**
	 * Setzt die TypWzgs fuer nicht gesperrte Templates
	 * 
	 * @param nichtGesperrt
	 *            TypWzgs fuer nicht gesperrte Templates
	 */
	public void setNichtGesperrt(Vector<SonderprogrammTypWzg> nichtGesperrt) {
		this.m_nichtGesperrt = nichtGesperrt;
	}

	/**
	 * Fuegt der Liste der TypWzg fuer nicht gesperrte Templates eine neue TypWzg hinzu
	 * 
	 * @param nichtGesperrt
	 *            TypWzgs fuer nicht gesperrte Templates
	 */
	public void addNichtGesperrt(SonderprogrammTypWzg nichtGesperrt) {
		// The vector is created on the first add. A Bereich built only through setters may still
		// hold null vectors, which the lookup methods treat like empty ones.
		if(this.m_nichtGesperrt == null) {
			this.m_nichtGesperrt = new Vector<SonderprogrammTypWzg>();
		}

		this.m_nichtGesperrt.add(nichtGesperrt);
	}

	/**
	 * Liefert die TypWzgs fuer gesperrte Templates
	 * 
	 * @return TypWzgs fuer gesperrte Templates
	 */
	public Vector<SonderprogrammTypWzg> getGesperrt() {
		return this.m_gesperrt;
	}

	/**
	 * Setzt die TypWzgs fuer gesperrte Templates
	 * 
	 * @param gesperrt
	 *            TypWzgs fuer gesperrte Templates
	 */
	public void setGesperrt(Vector<SonderprogrammTypWzg> gesperrt) {
		this.m_gesperrt = gesperrt;
	}

	/**
	 * Fuegt der Liste der TypWzg fuer gesperrte Templates eine neue TypWzg hinzu
	 * 
	 * @param gesperrt
	 *            TypWzgs fuer gesperrte Templates
	 */
	public void addGesperrt(SonderprogrammTypWzg gesperrt) {
		if(this.m_gesperrt == null) {
			this.m_gesperrt = new Vector<SonderprogrammTypWzg>();
		}

		this.m_gesperrt.add(gesperrt);
	}

	/**
	 * Liefert zu einem Anzeigetyp die WVZinhalt-Datensatz aus den bgerechneten Templates im
	 * gesperrten Bereich
	 * 
	 * @param anzeigeTyp
	 *            AnzeigeTyp
	 * @return TypWzgInhalt
	 */
	public AnzeigenDatensatz getWvzInhaltGesperrtTyp(SystemObject anzeigeTyp) {
		// Returns null for a null type or a missing vector. The first matching entry in vector
		// order wins, and later entries with the same type are never returned.
		if(anzeigeTyp != null && this.m_gesperrt != null) {
			for(int i = 0; i < this.m_gesperrt.size(); i++) {
				if(this.m_gesperrt.get(i).getAnzeigeTyp().equals(anzeigeTyp)) {
					// Returns the stored instance, so changes made by the caller alter the
					// template itself. The Clone variant avoids this.
					return this.m_gesperrt.get(i).getWvzInhalt();
				}
			}
		}

		return null;
	}

	/**
	 * Liefert zu einem Anzeigetyp die WVZinhalt-Datensatz aus den bgerechneten Templates im
	 * gesperrten Bereich.
	 * 
	 * Klon wird erzeugt um das Datum nicht zu veraendern
	 * 
	 * @param anzeigeTyp
	 *            AnzeigeTyp
	 * @return TypWzgInhalt
	 */
	public AnzeigenDatensatz getWvzInhaltGesperrtTypClone(SystemObject anzeigeTyp) {
		AnzeigenDatensatz wvz = this.getWvzInhaltGesperrtTyp(anzeigeTyp);
		
		if(wvz != null) {
			try {
				// The clone gives the caller its own object, so later changes leave the stored
				// template as it was.
				return wvz.clone();
			}
			catch(CloneNotSupportedException e) {
				// If cloning is not supported, the stack trace is printed and null is returned,
				// the same result as for an unknown type.
				e.printStackTrace();
			}
		}

		return null;
	}

	/**
	 * Liefert zu einem Anzeigetyp die WVZinhalt-Datensatz aus den bgerechneten Templates im nicht
	 * gesperrten Bereich
	 * 
	 * @param anzeigeTyp
	 *            AnzeigeTyp
	 * @return TypWzgInhalt
	 */
	public AnzeigenDatensatz getWvzInhaltNichtGesperrtTyp(SystemObject anzeigeTyp) {
		if(anzeigeTyp != null && this.m_nichtGesperrt != null) {
			for(int i = 0; i < this.m_nichtGesperrt.size(); i++) {
				// Uses the same first-match rule as the lookup for the gesperrt area.
				if(this.m_nichtGesperrt.get(i).getAnzeigeTyp().equals(anzeigeTyp)) {
					return this.m_nichtGesperrt.get(i).getWvzInhalt();
				}
			}
		}

		return null;
	}

	/**
	 * Liefert zu einem Anzeigetyp die WVZinhalt-Datensatz aus den bgerechneten Templates im nicht
	 * gesperrten Bereich.
	 * 
	 * Klon wird erzeugt um das Datum nicht zu veraendern
	 * 
	 * @param anzeigeTyp
	 *            AnzeigeTyp
	 * @return TypWzgInhalt
	 */
	public AnzeigenDatensatz getWvzInhaltNichtGesperrtTypClone(SystemObject anzeigeTyp) {
		AnzeigenDatensatz wvz = this.getWvzInhaltNichtGesperrtTyp(anzeigeTyp);
		
		if(wvz != null) {
			try {
				return wvz.clone();
			}
			catch(CloneNotSupportedException e) {
				e.printStackTrace();
			}
		}

		return null;
	}
}
