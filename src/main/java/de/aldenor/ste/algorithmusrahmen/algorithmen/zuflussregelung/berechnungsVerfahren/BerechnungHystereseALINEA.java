package de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.berechnungsVerfahren;

/**
 * Diese Klasse hält einzelne Einschaltbedingungen für ein Rampendosierungsverfahren.
 *
 */
public class BerechnungHystereseALINEA {

	/**
	 * These einschaltbedingungen.
	 */
	public Boolean[] m_einschaltBedingungen = new Boolean[0];
	/**
	 * Die Bezeichnung für die Einschaltbedingungen.
	 */
	private String m_bezeichnung;
	/** 
	 * Die Einschaltbedingungen.
	 */
	private float[] m_ein = new float[0];
	/** 
	 * Die Ausschaltbedingungen.
	 */
	private float[] m_aus = new float[0];
	/**
	 * Der Wert anhand dessen die Einschaltbedingungen geprüft werden.
	 */
	private float m_wert;

	/**
	 * Standard-Konstruktor.
	 */
	public BerechnungHystereseALINEA() {
		m_bezeichnung = "";
	}

	/**
	 * Konstruktor.
	 * 
	 * @param bezeichnung
	 *            diese Einheitliche Bezeichnung wird in der toString()-Methode verwendet.
	 */
	public BerechnungHystereseALINEA(String bezeichnung) {
		m_bezeichnung = bezeichnung;
	}

	/**
	 * Sagt über eine bestimmte Bedingung aus, ob diese erfüllt wurde.
	 * 
	 * @param index
	 *            der Index der Bedingung, welche getestet werden soll.
	 * @return Liefert <code>true</code>, sofern der Index gültig ist und die Bedingung mit {@link #setErfuellt(int, boolean)}
	 *         gesetzt wurde, sonst liefert die Methode <code>false</code>.
	 */
	public boolean isErfuellt(int index) {
		// Entries are null right after the array is resized, and null counts as not met. A
		// negative index is not checked and throws.
		if (index < m_einschaltBedingungen.length && m_einschaltBedingungen[index] != null)
			return m_einschaltBedingungen[index];
		return false;
	}

	/**
	 * Setzt denb Status der mit dem Index {@code index} adressierbaren Bedingung.
	 * 
	 * @param index der Index der Einschaltbedingung, welche gesetzt werden soll.
	 * @param b der neue Status der Bedingung.
	 */
	public void setErfuellt(int index, boolean b) {
		// Indexes beyond the array are ignored, so nothing is stored for them.
		if (index < m_einschaltBedingungen.length)
			m_einschaltBedingungen[index] = b;
	}

	/**
	 * Überprüft die Einschaltbedingungen {@code einschalt} und {@code ausschalt} gegen den Wert {@code wert}.
	 * Wenn eine Einschaltbedingung abgefragt wurde, so bleibt diese gesetzte Bedingung solaner bestehen
	 * bis der entsprechende Wert in Bezug auf die entsprechende Ausschaltbedingung darunter fällt. Liegt der
	 * Wert unterhalb aller Ausschaltbedingungen, so bleiben alle Bedingungen ungesetzt, sofern diese ungesetzt
	 * sind, oder sie werden aufgehoben, sofern sie gesetzt sind. 
	 * Ansonsten wird, sofern der Wert oberhalb der zugehörigen Einschaltbedingung liegt, 
	 * die entsprechende Einschaltbedingung gesetzt. Liegt der Wert unterhalb der Einschaltbedingung, 
	 * so bleibt die Einschaltbedingung wie sie vorher war.
	 * 
	 * @param einschalt Die Ein-Bedingungen.
	 * @param ausschalt Die Aus-Bedingungen.
	 * @param wert Der Ist-Wert, welcher sich im Bezug zu der jeweiligen Bedingung befindet.
	 */
	public void bestimmeEinschaltBedingungen(float[] einschalt, float[] ausschalt, float wert) {
		// The ausschalt array needs at least as many entries as einschalt, otherwise the loop
		// throws ArrayIndexOutOfBoundsException.
		int len = einschalt.length;

		m_ein = einschalt;
		m_aus = ausschalt;
		m_wert = wert;

		// A new array drops every held state. After a change in the number of stages, each stage
		// must exceed its switch-on value again.
		if (m_einschaltBedingungen.length != len)
			m_einschaltBedingungen = new Boolean[len];

		for (int i = 0; i < len; i++) {
			boolean gueltig = true;
			// Stage 0 is never checked. Stage i > 0 is valid only if both thresholds do not
			// decrease from stage i-1 and 0 < aus <= ein. An invalid stage is forced off.
			if (i > 0) {
				if (einschalt[i] < einschalt[i - 1])
					gueltig = false;
				if (ausschalt[i] < ausschalt[i - 1])
					gueltig = false;
				if (ausschalt[i] <= 0 || ausschalt[i] > einschalt[i])
					gueltig = false;
			}

			boolean erf = false;
			if (gueltig)
				erf = (wert > einschalt[i]) || (wert > ausschalt[i] && isErfuellt(i));
			setErfuellt(i, erf);
		}
	}

	/**
	 * Liefert über die aktuell bestehenden Einschaltbedingungen den entsprechenden Index zurück. 
	 * In den meisten Fällen ist der Index gleichbedeutend mit der Programm- bzw. Stufennummer, 
	 * welche auf der Strecke, der diese Bedingung zugeordnet ist, aktiviert werden sollte.
	 * 
	 * @return Der Index der Einschaltbedingung, welche mit der höchsten Wertigkeit gesetzt ist. 
	 * Ist keine Einschaltbedingung gesetzt, so wird dennoch 0 geliefert.
	 */
	public int getErmittelteStufe() {
		// The highest index that is met wins, even when lower stages are off. 0 is returned both
		// for "stage 0 met" and for "nothing met".
		for (int i = m_einschaltBedingungen.length - 1; i >= 0; i--) {
			if (isErfuellt(i))
				return i;
		}
		return 0;
	}

	/**
	 * Liefert eine Textdarstellung der Einschaltbedingungen.
	 * 
	 * @return Eine Textdarstellung der Einschaltbedingungen.
	 */
	public String toString() {
		String text = "";

		text += "Einschaltbedingung: " + m_bezeichnung + "\n";
		text += "Wert: " + m_wert + "\n";
		int len = m_einschaltBedingungen.length;
		for (int i = 0; i < len; i++) {
			text += "Prg. " + i + " Ein: " + m_ein[i] + " Aus: " + m_aus[i] + " ---> " + isErfuellt(i) + "\n";
		}

		return text;
	}

	/**
	 * Einschaltbedingungen der Prgoramme.
	 *
	 * @return the einschalt bedingungen
	 */
	public Boolean[] getEinschaltBedingungen() {
		return m_einschaltBedingungen;
	}

	/**
	 * Setzt die Einschaltbedingungen.
	 */
	public void setEinschaltBedingungen(Boolean[] m_einschaltBedingungen) {
		this.m_einschaltBedingungen = m_einschaltBedingungen;
	}
}
