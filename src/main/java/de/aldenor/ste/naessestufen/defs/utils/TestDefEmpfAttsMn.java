/*
 * Runs manual console checks against DefEmpfAtts. Each method queries it, formats the result with
 * UtlAus.aus and prints it to standard output. main runs only testGetPidTypes and
 * testGetDefSensorTypen, so testAusDefSensorType runs only when called directly.
 */
package de.aldenor.ste.naessestufen.defs.utils;

import de.aldenor.ste.naessestufen.defs.DefEmpfAtts;
import de.aldenor.ste.naessestufen.defs.Defs;
import de.aldenor.ste.bisdb.liballg.UtlAus;

import java.util.List;

public class TestDefEmpfAttsMn {

	public void testAusDefSensorType() {
		String aus = DefEmpfAtts.aus();
		System.out.println(aus);
	}

	public void testGetPidTypes() {
		List<String> typList = DefEmpfAtts.getPidTypes(Defs.cEmpfKatSensor);
		String aus = UtlAus.aus("(##)typList", typList, ", ", true);
		System.out.println(aus);
	}

	public void testGetDefSensorTypen() {
		String typ = "typ.ufdsNiederschlagsIntensität";
		int defEmpfKatMn = Defs.cEmpfKatSensor;
		// Both the type string and the sensor category narrow the lookup; the category is also
		// rendered through Defs.getEmpfKatMn2 for the header.
		List<DefEmpfAtts> typListErw = DefEmpfAtts.getDefSensorTypen(typ, defEmpfKatMn);
		String empfAttsText = "EmpfAtts zu" + typ + "/" + Defs.getEmpfKatMn2(defEmpfKatMn);
		String aus = UtlAus.aus("(##)" + empfAttsText + Defs.NL, typListErw, Defs.NL, true);
		System.out.println(aus);
	}

	public static void main(String[] args) {
		TestDefEmpfAttsMn junit = new TestDefEmpfAttsMn();
		junit.testGetPidTypes();
		junit.testGetDefSensorTypen();

	}

}
