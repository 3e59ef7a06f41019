/*
 * Acts as a plain mutable holder without validation: callers fill it field by field through the
 * setters, init clears only the six float measures, and toString renders everything on one line
 * for logging.
 */
package de.aldenor.ste.vza.lib;

/**
 * Ergebnis eines Stauindikator-Verfahrens für einen Messquerschnitt: je Zustand (Stau, nicht Stau)
 * Vertrauenswürdigkeit, Zugehörigkeit und Güte, dazu die Art des Verfahrens und die Pid des
 * Objekts, dessen Parameter verwendet wurden.
 */
public class StauindikatorDaten {

	/**
	 * Art and pid are never touched by init, so they stay null until set and survive a reset.
	 */
	private String m_art;

	private String m_pid;

	/**
	 * None of the six floats has an enforced range; each setter stores its value exactly as given.
	 */
	private float m_vertrauenswürdigkeitStau;

	private float m_vertrauenswürdigkeitNichtStau;

	private float m_zugehörigkeitStau;

	private float m_zugehörigkeitNichtStau;

	private float m_güteStau;

	private float m_güteNichtStau;

	/**
	 * Setzt die Werte zurück, so dass der Indikator nichts zur Zusammenfassung beiträgt.
	 */
	public void init() {
		// After this reset, toString still shows the earlier art and pid alongside zeros.
		m_vertrauenswürdigkeitStau = 0;
		m_vertrauenswürdigkeitNichtStau = 0;
		m_zugehörigkeitStau = 0;
		m_zugehörigkeitNichtStau = 0;
		m_güteStau = 0;
		m_güteNichtStau = 0;
	}

	public String getArt() {
		return m_art;
	}

	public void setArt(String art) {
		m_art = art;
	}

	public String getPid() {
		return m_pid;
	}

	public void setPid(String pid) {
		m_pid = pid;
	}

	public float getVertrauenswürdigkeitStau() {
		return m_vertrauenswürdigkeitStau;
	}

	public void setVertrauenswürdigkeitStau(float vertrauenswürdigkeitStau) {
		m_vertrauenswürdigkeitStau = vertrauenswürdigkeitStau;
	}

	public float getVertrauenswürdigkeitNichtStau() {
		return m_vertrauenswürdigkeitNichtStau;
	}

	public void setVertrauenswürdigkeitNichtStau(float vertrauenswürdigkeitNichtStau) {
		m_vertrauenswürdigkeitNichtStau = vertrauenswürdigkeitNichtStau;
	}

	public float getZugehörigkeitStau() {
		return m_zugehörigkeitStau;
	}

	public void setZugehörigkeitStau(float zugehörigkeitStau) {
		m_zugehörigkeitStau = zugehörigkeitStau;
	}

	public float getZugehörigkeitNichtStau() {
		return m_zugehörigkeitNichtStau;
	}

	public void setZugehörigkeitNichtStau(float zugehörigkeitNichtStau) {
		m_zugehörigkeitNichtStau = zugehörigkeitNichtStau;
	}

	public float getGüteStau() {
		return m_güteStau;
	}

	public void setGüteStau(float güteStau) {
		m_güteStau = güteStau;
	}

	public float getGüteNichtStau() {
		return m_güteNichtStau;
	}

	public void setGüteNichtStau(float güteNichtStau) {
		m_güteNichtStau = güteNichtStau;
	}

	@Override
	public String toString() {
		// Each state prints its values in the order V, Z, G. A reset object shows 0.0 for all six
		// values, and an unset art or pid appears as the text null.
		StringBuffer buffer = new StringBuffer();
		buffer.append("StauindikatorDaten " + m_art + " " + m_pid + " Stau (V " + m_vertrauenswürdigkeitStau + " Z "
				+ m_zugehörigkeitStau + " G " + m_güteStau + ") nicht Stau (V " + m_vertrauenswürdigkeitNichtStau + " Z "
				+ m_zugehörigkeitNichtStau + " G " + m_güteNichtStau + ")");
		return buffer.toString();
	}
}
