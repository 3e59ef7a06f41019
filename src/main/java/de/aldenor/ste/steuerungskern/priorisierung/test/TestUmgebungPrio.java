package de.aldenor.ste.steuerungskern.priorisierung.test;

import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.ste.steuerungskern.priorisierung.steuerungskern.ParaAbhaengigkeiten;

/**
 * Klasse, die für den Test existieren muss, damit in einem Testumfeld die Aspekte gesetzt werden
 * können.
 */
public class TestUmgebungPrio {

	/** Exemplar für Singleton. */
	private static TestUmgebungPrio _instanz = null;

	/** Test Parameter, Abhaengigkeiten Test. */
	private ParaAbhaengigkeiten m_paraAbhaengigkeiten;

	/** Handprogramm. */
	private Aspect m_handprogramm;

	/** Sonderprogramm. */
	private Aspect m_sonderprogramm;

	/** Autarkes Programm. */
	private Aspect m_autark;

	/** Externes Programm. */
	private Aspect m_extern;

	/**
	 * Getter fuer das Singleton-Exemplar der Testumgebung.
	 *
	 * @return Referenz auf das Klassenobjekt als Singleton
	 */
	public static TestUmgebungPrio getInstanz() {
		// Created lazily, once, under the class lock. All callers share the same instance, so
		// values set by one test remain visible to the next.
		if (_instanz == null) {
			synchronized (TestUmgebungPrio.class) {
				if (_instanz == null) {
					_instanz = new TestUmgebungPrio();
				}
			}
		}
		return _instanz;
	}

	/**
	 * Konstruktor.
	 */
	private TestUmgebungPrio() {
		// Nur für Singleton
	}

	/**
	 * Initialisiert die Daten auf null. Wird benutzt um Daten für nächsten Test zu löschen.
	 */
	public void init() {
		// After this, a Priorisierung built without a connection creates its own
		// ParaAbhaengigkeiten, and all its aspects stay null.
		m_paraAbhaengigkeiten = null;
		m_handprogramm = null;
		m_sonderprogramm = null;
		m_autark = null;
		m_extern = null;

	}

	/**
	 * liefert m_paraAbhaengigkeiten.
	 *
	 * @return the m_paraAbhaengigkeiten
	 */
	public ParaAbhaengigkeiten getParaAbhaengigkeiten() {
		// Returns null until a test sets it. Priorisierung then falls back to building its own
		// instance.
		return m_paraAbhaengigkeiten;
	}

	/**
	 * setzt m_paraAbhaengigkeiten.
	 *
	 * @param paraAbhaengigkeiten
	 *            the m_paraAbhaengigkeiten to set
	 */
	public void setParaAbhaengigkeiten(final ParaAbhaengigkeiten paraAbhaengigkeiten) {
		m_paraAbhaengigkeiten = paraAbhaengigkeiten;
	}

	/**
	 * liefert m_handprogramm.
	 *
	 * @return the m_handprogramm
	 */
	public Aspect getHandprogramm() {
		return m_handprogramm;
	}

	/**
	 * setzt m_handprogramm.
	 *
	 * @param handprogramm
	 *            the m_handprogramm to set
	 */
	public void setHandprogramm(final Aspect handprogramm) {
		m_handprogramm = handprogramm;
	}

	/**
	 * liefert m_sonderprogramm.
	 *
	 * @return the m_sonderprogramm
	 */
	public Aspect getSonderprogramm() {
		return m_sonderprogramm;
	}

	/**
	 * setzt m_sonderprogramm.
	 *
	 * @param sonderprogramm
	 *            the m_sonderprogramm to set
	 */
	public void setSonderprogramm(final Aspect sonderprogramm) {
		m_sonderprogramm = sonderprogramm;
	}

	/**
	 * liefert m_autark.
	 *
	 * @return the m_autark
	 */
	public Aspect getAutark() {
		return m_autark;
	}

	/**
	 * setzt m_autark.
	 *
	 * @param autark
	 *            the m_autark to set
	 */
	public void setAutark(final Aspect autark) {
		m_autark = autark;
	}

	/**
	 * liefert m_extern.
	 *
	 * @return the m_extern
	 */
	public Aspect getExtern() {
		return m_extern;
	}

	/**
	 * setzt m_extern.
	 *
	 * @param extern
	 *            the m_extern to set
	 */
	public void setExtern(final Aspect extern) {
		m_extern = extern;
	}

}
