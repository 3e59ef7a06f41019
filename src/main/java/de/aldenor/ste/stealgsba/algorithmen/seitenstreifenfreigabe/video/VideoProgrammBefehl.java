package de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabe.video;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabe.lib.Definitionen.VideoZustand;

/**
 * Basisklasse, welche die Werte aus einem Videodatensatz uebernimmt. <br>
 * Sowohl fuer einen Befehl an das Video in Form eines Sollstatus als auch bei
 * der Erfassung eines Istzustands geeignet.
 *
 */
public class VideoProgrammBefehl {

	/** Im Datensatz uebertragenes Videoprogramm. */
	private long m_videoprogramm;

	/** Zustand, der vom Video gemeldet wird. */
	private VideoZustand m_zustand;

	/**
	 * Konstruktor
	 */
	public VideoProgrammBefehl() {

	}

	/**
	 * Uebernimmt die Parameter des Datensatzes zum Video.
	 * 
	 * @param data
	 *            Videodatensatz
	 */
	public VideoProgrammBefehl(ResultData data) {
		// With null data both fields keep the Java defaults 0 and null, not the markers -1 and
		// UNDEFINIERT used below.
		if (data != null) {
			m_videoprogramm = -1;
			m_zustand = VideoZustand.UNDEFINIERT;
			// A result without payload leaves program -1 and state UNDEFINIERT, so it never
			// matches a real program number.
			if (data.hasData()) {
				Data nutzdaten = data.getData();

				m_videoprogramm = nutzdaten.getUnscaledValue("Videoprogramm")
						.longValue();
				// Zustand arrives as a raw Datenverteiler value and is mapped to the enum here.
				m_zustand = VideoZustand.getWithDavWert(nutzdaten
						.getUnscaledValue("Zustand").intValue());
			}

		}
	}

	@Override
	public String toString() {
		return "VideoProgrammBefehl [m_videoprogramm=" + m_videoprogramm
				+ ", m_zustand=" + m_zustand + "]";
	}

	public long getVideoprogramm() {
		return m_videoprogramm;
	}

	public void setVideoprogramm(long videoprogramm) {
		m_videoprogramm = videoprogramm;
	}

	public VideoZustand getZustand() {
		return m_zustand;
	}

	public void setZustand(VideoZustand zustand) {
		m_zustand = zustand;
	}
}
