package de.aldenor.ste.sonderprogrammGenerator.parameter;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.sonderprogrammGenerator.AnzeigenDatensatz;

import java.util.Vector;

/**
 * Klasse fuer den Zugriff auf die Parameterart <code>typ.sonderprogrammVKATemplateTyTyW</code>
 */
public class SonderprogrammTyp {

	/**
	 * Bezeichnung des Sonderprogramms
	 */
	private String m_bezeichnung;

	/**
	 * Die Templates des Kernbereichs
	 */
	private SonderprogrammTypBereich m_kernbereich = new SonderprogrammTypBereich();

	/**
	 * Die Templates des Nachbereichs
	 */
	private SonderprogrammTypBereich m_nachbereich = new SonderprogrammTypBereich();

	/**
	 * Die Templates des Vorbereichs 1
	 */
	private SonderprogrammTypBereich m_vorbereich1 = new SonderprogrammTypBereich();

	/**
	 * Die Templates des Vorbereichs 2
	 */
	private SonderprogrammTypBereich m_vorbereich2 = new SonderprogrammTypBereich();

	/**
	 * Standardkonstruktor
	 */
	public SonderprogrammTyp() {
	}

	/**
	 * Standardkonstruktor
	 * 
	 * @param datum
	 *            Parameterdatum
	 */
	public SonderprogrammTyp(Data datum) {
		// With a null datum all four areas keep their new, empty SonderprogrammTypBereich objects.
		// Their vectors are null, so every lookup in them returns null.
		if(datum != null) {
			// Kernbereich
			this.m_kernbereich.setGesperrt(this.setzeWerteTypWzg(datum.getItem("Kernbereich")
					.getItem("gesperrt")));
			this.m_kernbereich.setNichtGesperrt(this.setzeWerteTypWzg(datum.getItem("Kernbereich")
					.getItem("nichtGesperrt")));

			// Nachbereich
			this.m_nachbereich
					.setGesperrt(this.setzeWerteTypWzg(datum.getItem("Nachbereich").getItem(
							"gesperrt")));
			this.m_nachbereich
					.setNichtGesperrt(this.setzeWerteTypWzg(datum.getItem("Nachbereich").getItem(
							"nichtGesperrt")));

			// Vorbereich1
			this.m_vorbereich1.setGesperrt(this.setzeWerteTypWzg(datum.getItem("Vorbereich1")
					.getItem("gesperrt")));
			this.m_vorbereich1.setNichtGesperrt(this.setzeWerteTypWzg(datum.getItem("Vorbereich1")
					.getItem("nichtGesperrt")));

			// Vorbereich2
			this.m_vorbereich2.setGesperrt(this.setzeWerteTypWzg(datum.getItem("Vorbereich2")
					.getItem("gesperrt")));
			this.m_vorbereich2.setNichtGesperrt(this.setzeWerteTypWzg(datum.getItem("Vorbereich2")
					.getItem("nichtGesperrt")));
		}
	}

	/**
	 * Liefert alle Parameter in einem String geeigneten Format.
	 * 
	 * @return Parameter in der Form eines Strings
	 */
	@Override
	public String toString() {
		StringBuffer inhalt = new StringBuffer();

		inhalt.append("\n Bezeichnung : " + this.m_bezeichnung + "\n Kernbereich : "
				+ this.m_kernbereich + "\n Nachbereich : " + this.m_nachbereich + "\n Vorbereich1 : "
				+ this.m_vorbereich1 + "\n Vorbereich2 : " + this.m_vorbereich2);

		return inhalt.toString();
	}

	/**
	 * Erzeugt aus den uebergebenen Parameterdaten fuer jeden Anzeigetyp die dazugehoerende
	 * TypWzg und hinterlegt sie in einem Vektor
	 * 
	 * @param datum
	 *            Parameterdatum
	 * @return <code>Vector<TypWzg></code> die den Anzeigetyp und den dazugehoerenden WVZ-Inhalt
	 *         beinhaltet
	 */
	private Vector<SonderprogrammTypWzg> setzeWerteTypWzg(Data datum) {

		// Always returns a new vector, which is empty for an empty array. Entries keep the array
		// order, and that order decides which entry SonderprogrammTypBereich returns when a
		// display type appears twice.
		Vector<SonderprogrammTypWzg> typwzg = new Vector<SonderprogrammTypWzg>();

		for(int i = 0; i < datum.asArray().getLength(); i++) {
			SonderprogrammTypWzg typ = new SonderprogrammTypWzg();
			Data werteDatum = datum.asArray().getItem(i);

			// Anzeige mit WVZ
			AnzeigenDatensatz wvz = new AnzeigenDatensatz();

			// AnzeigeTyp
			SystemObject anzTyp = werteDatum.getReferenceValue("AnzeigeTyp").getSystemObject();

			// Wvz
			SystemObject wvzAnzeige = werteDatum.getItem("WVZInhalt").getReferenceValue(
					"AnzeigeInhalt").getSystemObject();
			// The whole WVZInhalt item is kept next to the extracted AnzeigeInhalt reference, so
			// the AnzeigenDatensatz holds both the reference and the data it was read from.
			Data daten = werteDatum.getItem("WVZInhalt");

			wvz.setAnzeigeInhalt(wvzAnzeige);
			wvz.setWvzInhalt(daten);

			typ.setAnzeigeTyp(anzTyp);
			typ.setWvzInhalt(wvz);

			typwzg.add(typ);
		}

		return typwzg;
	}

	/**
	 * Liefert die Bezeichnung
	 * 
	 * @return Bezeichnung
	 */
	public String getBezeichnung() {
		// Not filled by the Data constructor, so it stays null unless setBezeichnung is called.
		return this.m_bezeichnung;
	}

	/**
	 * Setzt die Bezeichnung
	 * 
	 * @param bezeichnung
	 *            Bezeichnung
	 */
	public void setBezeichnung(String bezeichnung) {
		this.m_bezeichnung = bezeichnung;
	}

	/**
	 * Liefert die Daten des Kernbereichs
	 * 
	 * @return Daten des Kernbereichs
	 */
	public SonderprogrammTypBereich getKernbereich() {
		return this.m_kernbereich;
	}

	/**
	 * Setzt die Daten des Kernbereichs
	 * 
	 * @param kernbereich
	 *            Daten des Kernbereichs
	 */
	public void setKernbereich(SonderprogrammTypBereich kernbereich) {
		this.m_kernbereich = kernbereich;
	}

	/**
	 * Liefert die Daten des Nachbereichs
	 * 
	 * @return Daten des Nachbereichs
	 */
	public SonderprogrammTypBereich getNachbereich() {
		return this.m_nachbereich;
	}

	/**
	 * Setzt die Daten des Nachbereichs
	 * 
	 * @param nachbereich
	 *            Daten des Nachbereichs
	 */
	public void setNachbereich(SonderprogrammTypBereich nachbereich) {
		this.m_nachbereich = nachbereich;
	}

	/**
	 * Liefert die Daten des ersten Vorbereichs
	 * 
	 * @return Daten des erste Vorbereichs
	 */
	public SonderprogrammTypBereich getVorbereich1() {
		return this.m_vorbereich1;
	}

	/**
	 * Setzt die Daten des Vorbereich 1
	 * 
	 * @param vorbereich1
	 *            Daten des Vorbereich 1
	 */
	public void setVorbereich1(SonderprogrammTypBereich vorbereich1) {
		this.m_vorbereich1 = vorbereich1;
	}

	/**
	 * Liefert die Daten des zweiten Vorbereichs
	 * 
	 * @return Daten des Vorbereich 2
	 */
	public SonderprogrammTypBereich getVorbereich2() {
		return this.m_vorbereich2;
	}

	/**
	 * Setzt die Daten des Vorbereich 2
	 * 
	 * @param vorbereich2
	 *            Daten des Vorbereich 2
	 */
	public void setVorbereich2(SonderprogrammTypBereich vorbereich2) {
		this.m_vorbereich2 = vorbereich2;
	}
}
