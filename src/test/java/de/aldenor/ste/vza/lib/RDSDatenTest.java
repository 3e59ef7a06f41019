/*
 * Each test builds a message through lese, which fills an atg.rdsMeldung data set the way the
 * message creation writes it and parses it with RDSDaten in UPDATE mode. The first test checks the
 * location part of the result and the second checks the event part.
 */
package de.aldenor.ste.vza.lib;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.ste.sue.meldung.RDSInfo;
import de.aldenor.ste.vza.lib.RDSDaten.LocationMethode;
import de.aldenor.ste.vza.lib.RDSDaten.Typ;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * RDSDaten reads a traffic message as the message creation writes it: the location method by its number,
 * direction, locations and extent; each event's type, text and length from RDSInfo by its code, the first
 * event of a type counting; cause and traffic state from the first event.
 */
public class RDSDatenTest {
	/**
	 * One connection serves every call of lese. It only supplies the data model and creates data
	 * sets; nothing is sent over it.
	 */
	private static final ClientDavConnection VERBINDUNG = new ClientDavConnection();

	/**
	 * The number of locations sets both the RDSLocation array length and LocationExtent, so {202,
	 * 204} gives an extent of 2. Codes fill EreignisDaten in the order given, so codes[0] is the
	 * first event, the one that cause and traffic state are read from.
	 */
	private static RDSDaten lese(int methode, String richtung, int[] orte, int... codes) {
		Data daten = VERBINDUNG.createData(VERBINDUNG.getDataModel().getAttributeGroup("atg.rdsMeldung"));
		Data verkehr = daten.getItem("Version").getItem("VerkehrsInformationen");
		Data ort = verkehr.getItem("LocationDaten");
		ort.getUnscaledValue("LocationMethode").set(methode);
		ort.getUnscaledValue("LocationExtent").set(orte.length);
		ort.getTextValue("TMCRichtung").setText(richtung);
		// The length is set before the loop so that getItem(i) finds an element for every
		// location.
		ort.getArray("RDSLocation").setLength(orte.length);
		for (int i = 0; i < orte.length; i++) {
			ort.getArray("RDSLocation").getItem(i).getUnscaledValue("LocationCode").set(orte[i]);
		}
		Data.Array ereignisse = verkehr.getItem("Ereignis").getArray("EreignisDaten");
		// As with the locations, the array must be long enough before the elements are filled.
		ereignisse.setLength(codes.length);
		for (int i = 0; i < codes.length; i++) {
			ereignisse.getItem(i).getUnscaledValue("EreignisCode").set(codes[i]);
		}
		return new RDSDaten(RDSDaten.Modus.UPDATE, null, daten);
	}

	@Test
	public void ortRichtungUndLocationMethode() {
		// Method number 1 reads as PRIM_UND_SEK and 0 as PRIM_UND_EXTEND. A number with no method,
		// 9 here, falls back to NICHT_SUPPORTED.
		RDSDaten negativ = lese(1, "Negativ", new int[] {202, 204}, 103);
		assertEquals(LocationMethode.PRIM_UND_SEK, negativ.locationMethode);
		// The text "Negativ" gives a false direction bit and "Positiv" a true one.
		assertFalse(negativ.richtungsBit);
		assertArrayEquals(new int[] {202, 204}, negativ.locationCodes);
		assertEquals(2, negativ.extend);

		RDSDaten positiv = lese(0, "Positiv", new int[] {102}, 103);
		assertEquals(LocationMethode.PRIM_UND_EXTEND, positiv.locationMethode);
		assertTrue(positiv.richtungsBit);
		assertEquals(LocationMethode.NICHT_SUPPORTED, lese(9, "Positiv", new int[] {102}, 103).locationMethode);
	}

	@Test
	public void ereignisseNachTypUndZustandDesErsten() {
		// Code 101 comes first, so both cause and traffic state are "Stau". 999 is still kept as
		// an ANDERER event but carries no text. No code here is of type BAUSTELLE, so that lookup
		// returns null rather than an empty event.
		RDSDaten daten = lese(0, "Positiv", new int[] {102}, 101, 215, 999, 129);
		assertEquals(101, daten.getEreignis(Typ.STAU).code);
		assertEquals("Stau", daten.getEreignis(Typ.STAU).text);
		assertEquals(RDSInfo.KEINE_LAENGE, daten.getEreignis(Typ.STAU).laenge);
		assertEquals("Unfall, Stau", daten.getEreignis(Typ.UNFALL).text);
		assertNull(daten.getEreignis(Typ.ANDERER).text);
		assertNull(daten.getEreignis(Typ.BAUSTELLE));
		assertEquals("Stau", daten.ursache);
		assertEquals("Stau", daten.verkehrszustand);

		// With 215 first the cause becomes "Unfall" while the traffic state is "Stau", so the two
		// fields are separate readings of the first event.
		RDSDaten unfall = lese(0, "Positiv", new int[] {102}, 215, 129);
		assertEquals("Unfall", unfall.ursache);
		assertEquals("Stau", unfall.verkehrszustand);
		assertEquals(3000, unfall.getEreignis(Typ.STAU).laenge);
		assertEquals(2000, lese(0, "Positiv", new int[] {102}, 217).getEreignis(Typ.UNFALL).laenge);
		// For code 279 the length follows from the text: "1 km" gives 1000.
		RDSDaten.Ereignis ladung = lese(0, "Positiv", new int[] {102}, 279).getEreignis(Typ.STAU);
		assertEquals("Verlorene Ladung, 1 km Stau", ladung.text);
		assertEquals(1000, ladung.laenge);
		// With 999 first, the traffic state comes from that first event and not from the later
		// 129.
		assertEquals("Freier Verkehr", lese(0, "Positiv", new int[] {102}, 999, 129).verkehrszustand);
	}
}
