/*
 * Holds the setup for a clearing step: one light signal installation and a list of clearing
 * measuring cross sections, both replaceable through setters. The decision method reads neither of
 * them and returns false on every call.
 */
package de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.lichtSignalAnlage;

import de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.messQuerschnitt.MessQuerschnittRaeumung;

import java.util.ArrayList;
import java.util.List;

public class Raeumen {

	/** Lichtsignalanlage */
	private LichtSignalAnlage m_lichtSignalAnlage;

	/** Liste von Messquerschnitten für die Räumung */
	private List<MessQuerschnittRaeumung> m_messQuerschnitteRaeumung = new ArrayList<MessQuerschnittRaeumung>();

	public LichtSignalAnlage getLichtSignalAnlage() {
		return m_lichtSignalAnlage;
	}

	public void setLichtSignalAnlage(LichtSignalAnlage lichtSignalAnlage) {
		m_lichtSignalAnlage = lichtSignalAnlage;
	}


	public List<MessQuerschnittRaeumung> getMessQuerschnitteRaeumung() {
		return m_messQuerschnitteRaeumung;
	}

	public void setMessQuerschnitteRaeumung(
			List<MessQuerschnittRaeumung> messQuerschnitteRaeumung) {
		// Stores the caller's list itself, not a copy, so later changes by the caller show through
		// getMessQuerschnitteRaeumung; passing null replaces the initial empty list with null.
		m_messQuerschnitteRaeumung = messQuerschnitteRaeumung;
	}
	
	
	/**
	 * Liefert, ob eine Räumung notwendig ist (derzeit immer false).
	 */
	public boolean isRaeumungNotwendig(){
		return false;
	}
}
