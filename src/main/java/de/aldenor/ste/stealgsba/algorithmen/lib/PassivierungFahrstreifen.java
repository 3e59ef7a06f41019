package de.aldenor.ste.stealgsba.algorithmen.lib;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Liste der passivierten Fahrstreifen (atg.sswSbaPassivierungFahrStreifen, FahrStreifen.FahrStreifen).
 */
public class PassivierungFahrstreifen {

	private List<SystemObject> m_fahrStreifen = new ArrayList<SystemObject>();

	/**
	 * Leere Liste.
	 */
	public PassivierungFahrstreifen() {
	}

	/**
	 * Liste aus einem empfangenen Datensatz.
	 *
	 * @param resultat
	 *            Datensatz
	 */
	public PassivierungFahrstreifen(final ResultData resultat) {
		setdaten(resultat);
	}

	/**
	 * Übernimmt die Fahrstreifen eines Datensatzes; ein Datensatz ohne Daten leert die Liste.
	 *
	 * @param resultat
	 *            Datensatz
	 */
	public synchronized void setdaten(final ResultData resultat) {
		if (resultat != null) {
			m_fahrStreifen = new ArrayList<SystemObject>();
			final Data daten = resultat.getData();
			if (daten != null) {
				final Data.ReferenceArray fahrStreifen = daten.getItem("FahrStreifen").getReferenceArray("FahrStreifen");
				for (int i = 0; i < fahrStreifen.getLength(); i++) {
					final SystemObject fs = fahrStreifen.getSystemObject(i);
					if (fs != null) {
						m_fahrStreifen.add(fs);
					}
				}
			}
		}
	}

	/**
	 * @param fahrStreifen
	 *            Fahrstreifen
	 * @return true, wenn der Fahrstreifen passiviert ist
	 */
	public synchronized boolean isFahrStreifenPassiviert(final SystemObject fahrStreifen) {
		return m_fahrStreifen.contains(fahrStreifen);
	}

	/**
	 * @return die Liste der passivierten Fahrstreifen selbst; setdaten, addFahrstreifen und
	 *         delFahrstreifen ersetzen sie durch eine neue, so dass eine früher geholte Liste
	 *         unverändert bleibt
	 */
	public synchronized List<SystemObject> getFahrStreifen() {
		return m_fahrStreifen;
	}

	/**
	 * @param fahrStreifen
	 *            neue Liste der passivierten Fahrstreifen
	 */
	public synchronized void setFahrStreifen(final List<SystemObject> fahrStreifen) {
		m_fahrStreifen = new ArrayList<SystemObject>(fahrStreifen);
	}

	/**
	 * Passiviert einen Fahrstreifen, wenn er es noch nicht ist.
	 *
	 * @param fahrStreifen
	 *            Fahrstreifen
	 */
	public synchronized void addFahrstreifen(final SystemObject fahrStreifen) {
		if (!m_fahrStreifen.contains(fahrStreifen)) {
			m_fahrStreifen = new ArrayList<SystemObject>(m_fahrStreifen);
			m_fahrStreifen.add(fahrStreifen);
		}
	}

	/**
	 * Nimmt einen Fahrstreifen aus der Liste.
	 *
	 * @param fahrStreifen
	 *            Fahrstreifen
	 */
	public synchronized void delFahrstreifen(final SystemObject fahrStreifen) {
		m_fahrStreifen = new ArrayList<SystemObject>(m_fahrStreifen);
		m_fahrStreifen.remove(fahrStreifen);
	}

	/**
	 * @param fahrStreifen
	 *            frühere Liste
	 * @return true, wenn sich die frühere Liste von der jetzigen unterscheidet (Reihenfolge egal)
	 */
	public synchronized boolean isUnterschied(final List<SystemObject> fahrStreifen) {
		if (fahrStreifen == null) {
			return !m_fahrStreifen.isEmpty();
		}
		return !(fahrStreifen.containsAll(m_fahrStreifen) && m_fahrStreifen.containsAll(fahrStreifen));
	}

	@Override
	public String toString() {
		return " passiviert " + m_fahrStreifen;
	}
}
