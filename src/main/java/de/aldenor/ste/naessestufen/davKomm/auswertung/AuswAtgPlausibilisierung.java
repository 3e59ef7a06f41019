/*
 * Wraps a record with two lists of state codes, one for precipitation types and one for road
 * surface states. The record-based constructors call leseData, which, through the lese override,
 * replaces both lists with new vectors built from the unscaled arrays. schreibe writes the lists
 * back, sizing each array to its list first. equals compares both lists element by element, in
 * order.
 */
package de.aldenor.ste.naessestufen.davKomm.auswertung;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;

import java.util.Vector;

/**
 * Auswertung der Attributgruppe atg.sswSbaUfdmsNässeStufePlausibilisierung: die plausiblen
 * Niederschlagsarten und Fahrbahnoberflächenzustände.
 */
public class AuswAtgPlausibilisierung extends AuswRDat {
	/**
	 * Both lists start empty, so an object built from pids writes zero-length arrays until a
	 * setter or lese fills them.
	 */
	private Vector<Integer> m_zustaendeNiederschlagsart = new Vector<Integer>();
	private Vector<Integer> m_zustaendeFahrbahnoberflaeche = new Vector<Integer>();

	public AuswAtgPlausibilisierung(String objPid, String atgPid, String aspPid, Long zeit, ClientDavInterface davConn) {
		super(objPid, atgPid, aspPid, zeit, davConn);
	}

	public AuswAtgPlausibilisierung(ResultData resultData) {
		super(resultData);
		leseData();
	}

	@Override
	protected void lese(Data data) {
		m_zustaendeNiederschlagsart = leseZustaende(data.getUnscaledArray("ZuständeNiederschlagsArt"));
		m_zustaendeFahrbahnoberflaeche = leseZustaende(data.getUnscaledArray("ZuständeFahrBahnOberFläche"));
	}

	/**
	 * Copies each int of the unscaled array into a new vector in the same order, so an empty array
	 * gives an empty vector.
	 */
	private static Vector<Integer> leseZustaende(Data.NumberArray array) {
		Vector<Integer> zustaende = new Vector<Integer>();
		for (int zustand : array.getIntArray()) {
			zustaende.add(zustand);
		}
		return zustaende;
	}

	@Override
	protected void schreibe(Data data) {
		schreibeZustaende(data.getUnscaledArray("ZuständeNiederschlagsArt"), m_zustaendeNiederschlagsart);
		schreibeZustaende(data.getUnscaledArray("ZuständeFahrBahnOberFläche"), m_zustaendeFahrbahnoberflaeche);
	}

	private static void schreibeZustaende(Data.NumberArray array, Vector<Integer> zustaende) {
		// Setting the length to the list size first makes each index i valid for the write; an
		// empty list gives a zero-length array.
		array.setLength(zustaende.size());
		for (int i = 0; i < zustaende.size(); i++) {
			array.getValue(i).set(zustaende.get(i));
		}
	}

	/**
	 * Returns the stored vector itself, so changes the caller makes show up in later schreibe and
	 * equals calls.
	 */
	public Vector<Integer> getZustaendeNiederschlagsart() {
		return m_zustaendeNiederschlagsart;
	}

	public void setZustaendeNiederschlagsart(Vector<Integer> zustaendeNiederschlagsart) {
		m_zustaendeNiederschlagsart = zustaendeNiederschlagsart;
	}

	public Vector<Integer> getZustaendeFahrbahnoberflaeche() {
		return m_zustaendeFahrbahnoberflaeche;
	}

	public void setZustaendeFahrbahnoberflaeche(Vector<Integer> zustaendeFahrbahnoberflaeche) {
		m_zustaendeFahrbahnoberflaeche = zustaendeFahrbahnoberflaeche;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof AuswAtgPlausibilisierung)) {
			return false;
		}
		AuswAtgPlausibilisierung a = (AuswAtgPlausibilisierung) o;
		return m_zustaendeNiederschlagsart.equals(a.m_zustaendeNiederschlagsart)
				&& m_zustaendeFahrbahnoberflaeche.equals(a.m_zustaendeFahrbahnoberflaeche);
	}

	@Override
	public String toString() {
		return "AuswAtgPlausibilisierung(" + ausKopf() + " ,ns=" + m_zustaendeNiederschlagsart + " ,fbz="
				+ m_zustaendeFahrbahnoberflaeche + ")";
	}
}
