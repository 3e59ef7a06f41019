package de.aldenor.ste.stealgsba.konfiguration;

/**
 * Stellt einen Abschnitt innerhalb eines Straßen Teil Segments dar. Es werden
 * die für den SVE relevanten Informationen des Straßenabschnittes gespeichert.
 *
 */
public class StrassenTeilSegmentAbschnitt {

	/** Gibt den absoluten Offset vom Anfang des Strassen Teil Segmentes wieder. */
	private long m_offset;

	/**
	 * Leistungsfähigkeit des Straßen Segment Abschnittes in Fahrzeugen/Stunde.
	 */
	private long m_leistungsFähigkeit;

	// Bezug zum Segment, um auf alle relevanten Segmentdaten zugreifen zu können
	private StrassenTeilSegment m_strassenTeilSegment = null;

	/**
	 * Referenz auf den Messquerschnitt im Straßen Segmenten Abschnitt.
	 */
	private MessQuerschnitt m_messquerschnitt;

	/**
	 * Anzahl von Fahrzeugen, die auf diesem Segment/Abschnitt erwartet werden.
	 */
	private long m_anzFzg = 0;

	/**
	 * Länge des Straßen Segment Abschnittes. In der Konfiguration werden
	 * Abschnitte durch ihren Anfang beschrieben. Das Ende bestimmt sich damit
	 * immer implizit durch den Anfang des nächsten Abschnittes.<br>
	 * Die Länge bestimmt sich somit aus dem Anfangs Offset des nächsten
	 * Abschnittes, abzüglich des Anfangs Offsets des aktuellen Abschnittes.
	 */
	private long m_laenge;

	/** anteil von Lkw und Bussen am Gesamtverkehr */
	private float m_lfz = 0;

	private int m_vStau = 0;



	/**
	 * Erzeugt eine neue Instanz der Klasse StrassenTeilSegmentAbschnitt (mit
	 * Leistungsfähigkeit). <br>
	 * - Erzeugt einen Straßen Segment Abschnitt mit den übergebenen
	 * Informationen
	 *
	 * @param leistungsFähigkeit
	 *            die Leistungsfähigkeit des Segment Abschnittes
	 * @param offset
	 *            der Offset des Segment Abschnittes vom Anfang des Straßen Teil
	 *            Segmentes
	 */
	public StrassenTeilSegmentAbschnitt(final long leistungsFähigkeit, final long offset) {
		super();
		this.m_leistungsFähigkeit = leistungsFähigkeit;
		this.m_offset = offset;
		// The length stays 0 until the offset of the following section is known and passed to
		// setLaenge.
		m_laenge = 0L;
	}

	/**
	 * Erzeugt eine neue Instanz der Klasse StrassenTeilSegmentAbschnitt (ohne
	 * Leistungsfähigkeit). <br>
	 *
	 * @param offset
	 *            der Offset des Segment Abschnittes vom Anfang des Straßen Teil
	 *            Segmentes
	 */
	public StrassenTeilSegmentAbschnitt(final long offset) {
		super();
		// Capacity, length, vehicle count and truck share keep their default of 0 here.
		// isPlausibel still accepts a capacity of 0.
		this.m_offset = offset;
	}

	/**
	 * Gibt den Offset zurück.
	 *
	 * @return Gibt den Offset zurück.
	 */
	public long getOffset() {
		return m_offset;
	}

	/**
	 * Setzt einen neuen Messquerschnitt.
	 *
	 * @param messquerschnitt
	 *            der neue Messquerschnitt.
	 */
	public void setMessquerschnitt(final MessQuerschnitt messquerschnitt) {
		m_messquerschnitt = messquerschnitt;
	}

	/**
	 * Gibt den Messquerschnitt zurück.
	 *
	 * @return Gibt den Messquerschnitt zurück.
	 */
	public MessQuerschnitt getMessquerschnitt() {
		return m_messquerschnitt;
	}

	/**
	 * Gibt das Straßen Segment zurück.
	 *
	 * @return Gibt das Straßen Segment zurück.
	 */
	public StrassenTeilSegment getStrassenTeilSegment() {
		return m_strassenTeilSegment;
	}

	/**
	 * Setzt das Straßen Segment neu.
	 *
	 * @param neuesStrassenTeilSegment
	 *            das neue Straßen Segment.
	 */
	public void setStrassenTeilSegment(final StrassenTeilSegment neuesStrassenTeilSegment) {
		m_strassenTeilSegment = neuesStrassenTeilSegment;
	}

	/**
	 * Gibt einen String zur Identifikation des Abschnittes zurück.
	 *
	 * @return ein String zur Identifikation des Abschnittes
	 */
	public String getBezeichnung() {
		String bezeich = "";

		if (m_strassenTeilSegment != null) {
			// The segment PID comes first, followed by a space. Segment "x" with offset 250 gives
			// "x 250", and without a segment the result is only "250".
			bezeich += m_strassenTeilSegment.getPid() + " ";
		}
		bezeich += getOffset();

		return bezeich;
	}

	/**
	 * Gibt die Länge des Strassensegmentabschnittes zurück.<br>
	 * (Diese Methode wird erst gültig, wenn alle Strassensegmente in der
	 * Konfiguration vorliegen, da dann der Offset des darauffolgenden
	 * Strassensegmentabschnittes bekannt ist!)
	 *
	 * @return die Länge des Strassensegmentabschnittes
	 */
	public long getLaenge() {
		return m_laenge;
	}

	/**
	 * Setzt die Länge des Strassensegmentabschnittes.
	 *
	 * @param laenge
	 *            die Länge des Strassensegmentabschnittes
	 */
	public void setLaenge(final long laenge) {
		// The value is not checked against the offsets. If the next section starts at 700 and this
		// one at 250, the length is 450.
		m_laenge = laenge;
	}

	/**
	 * Gibt die Leistungsfähigkeit des Straßen Teil Segmentes zurück.
	 *
	 * @return Gibt die Leistungsfähigkeit des Straßen Teil Segmentes zurück.
	 */
	public long getLeistungsFähigkeit() {
		return m_leistungsFähigkeit;
	}

	/**
	 * Setzt die Leistungsfähigkeit des Segment Abschnittes. <br>
	 *
	 * @param leistungsFähigkeit
	 *            die Leistungsfähigkeit des Segment Abschnittes
	 */
	public void setLeistungsFähigkeit(final long leistungsFähigkeit) {
		m_leistungsFähigkeit = leistungsFähigkeit;
	}

	/**
	 * ÄNDERT den Offset des Straßensegment-ABSCHNITTS.
	 *
	 * @param offset
	 *            der neue Offset
	 */
	public void setOffset(final long offset) {
		m_offset = offset;
	}

	/**
	 * Gibt den absoluten Offset des Strasssenabschnittes in Metern seit
	 * Eintritt in den Bundesautobahnnetzgraphen zurück.
	 *
	 * @return der absolute Offset des Strasssenabschnittes in Metern seit
	 *         Eintritt in den Bundesautobahnnetzgraphen
	 */
	public long getOffsetStraßensegment() {
		// Requires a segment to be set, otherwise this throws a NullPointerException. A segment
		// offset of 1000 plus a section offset of 250 gives 1250.
		long offset = m_strassenTeilSegment.getOffset();
		offset += getOffset();
		return offset;
	}

	/**
	 * Führt auf einem Straßensegmentabschnitt einfache Plausibilitätsprüfungen
	 * durch.
	 *
	 * @return true, wenn der Straßensegmentabschnitt die Kriterien erfüllt
	 */
	public boolean isPlausibel() {
		boolean plausibel = true;

		// Only negative values are rejected and zero passes. Length, measuring site and the other
		// values are not checked.
		if ((m_leistungsFähigkeit < 0) || (m_offset < 0)) {
			plausibel = false;
		}

		return plausibel;
	}

	@Override
	public String toString() {
		String zeichenkette = "";

		zeichenkette += "Offset: " + m_offset + " ";
		zeichenkette += "Leistungsfähigkeit: " + m_leistungsFähigkeit + " ";
		zeichenkette += "Länge: " + m_laenge + " ";
		if (m_messquerschnitt != null) {
			zeichenkette += "Messquerschnitt: " + m_messquerschnitt.getPid();
		} else {
			zeichenkette += "Messquerschnitt: ---";
		}
		zeichenkette += " ";

		// The marker is appended only for implausible data, so normal output ends with a trailing
		// space.
		if (!isPlausibel()) {
			zeichenkette += "(Daten nicht plausibel)";
		}

		return zeichenkette;
	}

	public long getAnzFzg() {
		return m_anzFzg;
	}

	public void setAnzFzg(final long anzFzg) {
		m_anzFzg = anzFzg;
	}

	public float getLfz() {
		return m_lfz;
	}

	public void setLfz(final float lfz) {
		m_lfz = lfz;
	}

	public int getVStau() {
		return m_vStau;
	}

	public void setVStau(final int vStau) {
		m_vStau = vStau;
	}

	/**
	 * Gibt die Anzahl der Fahrstreifen zurück.
	 *
	 * @return Anzahl Fahrstreifen
	 */
	public int getAnzahlFahrstreifen() {
		int anzahl = 0;

		// Without an assigned segment the lane count is 0 instead of an exception.
		if (m_strassenTeilSegment != null) {
			anzahl = m_strassenTeilSegment.getAnzahlFahrstreifen();
		}

		return anzahl;
	}
}
