package de.aldenor.ste.stealgsba.algorithmusrahmen;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.SystemObject;

/**
 * Container für einen Anzeigendatensatz
 */
public class AnzeigenDatensatz {

	/** Anzeigendes Objekt */
	private SystemObject m_anzeige = null;
	/** Priorität dieser Anzeige */
	private int m_priorität = -1;
	/** Anzeige ist notwendig */
	private boolean m_notwendig = false;
	/** Anzeige ist absolut notwendig */
	private boolean m_absolutNotwendig = false;
	/** Verschiebar nach vorne */
	private int m_verschiebbarVorgänger = 0;
	/** Verschiebbar nach hinten */
	private int m_verschiebbarNachfolger = 0;
	/** verschiebung nach vorn ist zulässig */
	private boolean m_verschiebungVorgängerZulaessig = false;
	/** Verschiebung nach hinten ist zulässig */
	private boolean m_verschiebungNachfolgerZulaessig = false;
	/** Initialisierungsdaten für das Anzeigeelement */
	private Data m_wvzInhalt;
	/** Anzeigeinformation */
	private SystemObject m_anzeigeInhalt;

	/**
	 * Instanziiert ein neues Anzeigenelement
	 */
	public AnzeigenDatensatz() {
	}

	/**
	 * @return the m_anzeige
	 */
	public SystemObject getAnzeige() {
		return m_anzeige;
	}

	/**
	 * @param anzeige
	 *            the m_anzeige to set
	 */
	public void setAnzeige(SystemObject anzeige) {
		this.m_anzeige = anzeige;
	}

	/**
	 * @return the m_priorität
	 */
	public int getPriorität() {
		// Returns -1 until setPriorität has been called.
		return m_priorität;
	}

	/**
	 * @param priorität
	 *            the m_priorität to set
	 */
	public void setPriorität(int priorität) {
		this.m_priorität = priorität;
	}

	/**
	 * @return the m_notwendig
	 */
	public boolean isNotwendig() {
		return m_notwendig;
	}

	/**
	 * @param notwendig
	 *            the m_notwendig to set
	 */
	public void setNotwendig(boolean notwendig) {
		this.m_notwendig = notwendig;
	}

	/**
	 * @return the m_absolutNotwendig
	 */
	public boolean isAbsolutNotwendig() {
		return m_absolutNotwendig;
	}

	/**
	 * @param absolutNotwendig
	 *            the m_absolutNotwendig to set
	 */
	public void setAbsolutNotwendig(boolean absolutNotwendig) {
		this.m_absolutNotwendig = absolutNotwendig;
	}

	/**
	 * @return the m_verschiebbarVorgänger
	 */
	public int getVerschiebbarVorgänger() {
		return m_verschiebbarVorgänger;
	}

	/**
	 * @param verschiebbarVorgänger
	 *            the m_verschiebbarVorgänger to set
	 */
	public void setVerschiebbarVorgänger(int verschiebbarVorgänger) {
		this.m_verschiebbarVorgänger = verschiebbarVorgänger;

		// The permission flag is derived from the count. For example 2 gives true, while 0 or -1
		// gives false.
		if (m_verschiebbarVorgänger > 0)
			m_verschiebungVorgängerZulaessig = true;
		else
			m_verschiebungVorgängerZulaessig = false;
	}

	/**
	 * @return the m_verschiebbarNachfolger
	 */
	public int getVerschiebbarNachfolger() {
		return m_verschiebbarNachfolger;
	}

	/**
	 * @param verschiebbarNachfolger
	 *            the m_verschiebbarNachfolger to set
	 */
	public void setVerschiebbarNachfolger(int verschiebbarNachfolger) {
		this.m_verschiebbarNachfolger = verschiebbarNachfolger;

		// Same derivation as for the predecessor: only a count above zero allows a shift to the
		// successor.
		if (m_verschiebbarNachfolger > 0)
			m_verschiebungNachfolgerZulaessig = true;
		else
			m_verschiebungNachfolgerZulaessig = false;
	}

	/**
	 * @return the m_verschiebungVorgängerZulaessig
	 */
	public boolean isVerschiebungVorgängerZulaessig() {
		// There is no setter for this flag. It changes only through setVerschiebbarVorgänger, so
		// flag and count always agree. Both start as false and 0.
		return m_verschiebungVorgängerZulaessig;
	}

	/**
	 * @return the m_verschiebungNachfolgerZulaessig
	 */
	public boolean isVerschiebungNachfolgerZulaessig() {
		// Changes only through setVerschiebbarNachfolger, so it stays consistent with the
		// successor count.
		return m_verschiebungNachfolgerZulaessig;

	}

	/**
	 * @return the m_wvzInhalt
	 */
	public Data getWvzInhalt() {
		return m_wvzInhalt;
	}

	/**
	 * @param wvzInhalt
	 *            the m_wvzInhalt to set
	 */
	public void setWvzInhalt(Data wvzInhalt) {
		this.m_wvzInhalt = wvzInhalt;
	}

	/**
	 * @return the anzeigeInhalt
	 */
	public SystemObject getAnzeigeInhalt() {
		return m_anzeigeInhalt;
	}

	/**
	 * @param anzeigeInhalt
	 *            the anzeigeInhalt to set
	 */
	public void setAnzeigeInhalt(SystemObject anzeigeInhalt) {
		this.m_anzeigeInhalt = anzeigeInhalt;
	}

}
