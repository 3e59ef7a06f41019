package de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabe.lib;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class DefinitionenTest {
	/** A section state gets its own text, the last one included. */
	@Test
	public void textAbschnittZustand() {
		assertEquals("Räumen Abbruch geschaltet",
				Definitionen.TSFAbschnittZustand.getText(Definitionen.TSFAbschnittZustand.RAEUMEN_ABBRUCH_GESCHALTET));
	}
}
