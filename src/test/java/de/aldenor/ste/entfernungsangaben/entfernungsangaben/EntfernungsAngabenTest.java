package de.aldenor.ste.entfernungsangaben.entfernungsangaben;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavParameters;
import de.aldenor.dav.daf.main.config.SystemObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The step functions of stubs/welt/entfernungsangaben.welt ("Stau": 0-999 m wvz.stau500m,
 * 1000-2999 m wvz.stau2km): both bounds of a step count, outside all steps there is no display
 * object, and stepping from a display object goes from the middle of its step.
 */
public class EntfernungsAngabenTest {
	@Test
	public void treppenfunktion() throws Exception {
		ClientDavConnection verbindung = new ClientDavConnection(new ClientDavParameters(new String[] {
				"-datenverteiler=stubs/welt/entfernungsangaben.welt"}));
		verbindung.connect();
		EntfernungsAngaben angaben = new EntfernungsAngaben(verbindung, "sba.1");
		SystemObject stau500m = verbindung.getDataModel().getObject("wvz.stau500m");
		SystemObject stau2km = verbindung.getDataModel().getObject("wvz.stau2km");

		assertEquals(stau500m, angaben.getDarstellungsObjekt(999, "Stau"));
		assertEquals(stau2km, angaben.getDarstellungsObjekt(1000, "Stau"));
		assertEquals(stau2km, angaben.getDarstellungsObjekt(2999, "Stau"));
		assertNull(angaben.getDarstellungsObjekt(3000, "Stau"));
		assertNull(angaben.getDarstellungsObjekt(500, "Unbekannt"));

		// middle of 0-999 is 499: +501 reaches 1000, +500 stays in the first step
		assertEquals(stau2km, angaben.getDarstellungsObjekt(stau500m, 501, "Stau"));
		assertEquals(stau500m, angaben.getDarstellungsObjekt(stau500m, 500, "Stau"));
		// past the last step the display object is kept
		assertEquals(stau2km, angaben.getDarstellungsObjekt(stau2km, 2000, "Stau"));
		assertEquals(stau500m, angaben.getDarstellungsObjekt(stau2km, -1500, "Stau"));
		assertNull(angaben.getDarstellungsObjekt(stau500m, 501, "Unbekannt"));
	}
}
