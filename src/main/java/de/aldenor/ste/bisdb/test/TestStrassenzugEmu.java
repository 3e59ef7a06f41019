/*
 * Builds a test road in memory and checks how road trains are built from it and how a Baustelle
 * location is found on it. For road "A3" in both directions, five outer and four inner segments
 * are created and linked into one alternating chain. The maps are handed to the Konfiguration
 * singleton, then KonfStrassenZuege builds and prints the road trains, and TestUtlAusgabe replaces
 * their database output. Finally a location between the strings "12" and "14" is looked up and
 * reported as found when the indicator is at least 3.
 */
package de.aldenor.ste.bisdb.test;

import de.aldenor.ste.bisdb.baudb.DbWrapper;
import de.aldenor.ste.bisdb.konifguration.AeusseresStrassenSegment;
import de.aldenor.ste.bisdb.konifguration.InneresStrassenSegment;
import de.aldenor.ste.bisdb.konifguration.KonfStrassenZuege;
import de.aldenor.ste.bisdb.konifguration.Konfiguration;
import de.aldenor.ste.bisdb.konifguration.StrassenSegment;
import de.aldenor.ste.bisdb.konifguration.StrassenZug;

import java.util.HashMap;

public class TestStrassenzugEmu {

	/**
	 * Keyed by the _testKey value each segment was built with.
	 */
	private  HashMap<Long, AeusseresStrassenSegment> _aeussereStrassenSegmente;
	
	public  HashMap<Long, AeusseresStrassenSegment> get_aeussereStrassenSegmente() {
		return _aeussereStrassenSegmente;
	}

	/**
	 * Static, so keys keep counting across both directions and across instances and never start
	 * again at 1001.
	 */
	static Long _testKey = (long) 1001;

	private  HashMap<Long, InneresStrassenSegment> _innereStrassenSegmente;
	
	private HashMap<Long, InneresStrassenSegment> get_innereStrassenSegmente() {
		return _innereStrassenSegmente;
	}

	public TestStrassenzugEmu() {
		_aeussereStrassenSegmente =new HashMap<Long, AeusseresStrassenSegment>();
		_innereStrassenSegmente =new HashMap<Long, InneresStrassenSegment>();
	}

	/**
	 * Creates the segment set twice, once for direction -1 and once for +1; the second set gets
	 * the next keys.
	 */
	public void bestimmeTestStrassensegmente() {
			erzeugeTestStrassensegmenteFuerStrasse("A3",-1);
			erzeugeTestStrassensegmenteFuerStrasse("A3",+1);			
	}

	/**
	 * Builds the chain as1, is1, as2, is2, as3, is3, as4, is4, as5. The last two string arguments
	 * of each outer segment run on from its predecessor: "10","11", then "11","12", and so on up
	 * to "14","15".
	 */
	public  void erzeugeTestStrassensegmenteFuerStrasse(String strasseName, int tmcDir) {
			AeusseresStrassenSegment as1 = new AeusseresStrassenSegment(_testKey);
			as1.erzTestDaten("ass1", strasseName, strasseName + "lang", (long) 1000, "a", (long) 500, tmcDir, "10", "11");
			_aeussereStrassenSegmente.put(_testKey, as1);

			_testKey++; 
			InneresStrassenSegment is1 = new InneresStrassenSegment(_testKey);
			is1.erzTestDaten("iss12", strasseName, "A3lang", (long) 1500, "a", (long) 100, tmcDir);
			_innereStrassenSegmente.put(_testKey++, is1);
			_testKey++;

			AeusseresStrassenSegment as2 = new AeusseresStrassenSegment(_testKey);
			as2.erzTestDaten("ass2", strasseName, "A3lang", (long) 1600, "a", (long) 500, tmcDir, "11", "12");
			_aeussereStrassenSegmente.put(_testKey, as2);
			_testKey++;


			InneresStrassenSegment is2 = new InneresStrassenSegment(_testKey);
			is2.erzTestDaten("iss23", strasseName, "A3lang", (long) 2100, "a", (long) 100, tmcDir);
			_innereStrassenSegmente.put(_testKey, is2);
			_testKey++;

			AeusseresStrassenSegment  as3 = new AeusseresStrassenSegment (_testKey);
			as3.erzTestDaten("ass3", strasseName, "A3lang", (long) 2200, "a", (long) 500, tmcDir, "12", "13");
			_aeussereStrassenSegmente.put(_testKey, as3);
			_testKey++;

			InneresStrassenSegment is3 = new InneresStrassenSegment(_testKey);
			is3.erzTestDaten("iss34", strasseName, "A3lang", (long)2700, "a", (long) 0, tmcDir);
			_innereStrassenSegmente.put(_testKey, is3);
			_testKey++;

			AeusseresStrassenSegment  as4 = new AeusseresStrassenSegment (_testKey);
			as4.erzTestDaten("ass4", strasseName, "A3lang", (long) 2700, "a", (long) 500, tmcDir, "13", "14");
			_aeussereStrassenSegmente.put(_testKey, as4);
			_testKey++;

			
			InneresStrassenSegment is4 = new InneresStrassenSegment(_testKey);
			is4.erzTestDaten("iss45", strasseName, "A3lang", (long) 3200, "a", (long) 0, tmcDir);
			_innereStrassenSegmente.put(_testKey, is4);
			_testKey++;
					
			AeusseresStrassenSegment  as5 = new AeusseresStrassenSegment (_testKey);
			as5.erzTestDaten("ass5", strasseName, "A3lang", (long) 3200, "a", (long) 500, tmcDir, "14", "15");
			_aeussereStrassenSegmente.put(_testKey, as5);
			_testKey++;

			// Verbinden
			addNach(as1, is1, tmcDir);
			addVor(is1, as1, tmcDir);
			addNach(is1, as2, tmcDir);
			addVor(as2, is1, tmcDir);

			addNach(as2, is2, tmcDir);
			addVor(is2, as2, tmcDir);
			addNach(is2, as3, tmcDir);
			addVor(as3, is2, tmcDir);

			addNach(as3, is3, tmcDir);
			addVor(is3, as3, tmcDir);
			addNach(is3, as4, tmcDir);
			addVor(as4, is3, tmcDir);

			addNach(as4, is4, tmcDir);
			addVor(is4, as4, tmcDir);
			addNach(is4, as5, tmcDir);
			addVor(as5, is4, tmcDir);
	}

	// abhängig von der Richtung
	private void addNach(StrassenSegment as3, StrassenSegment is, int tmcDir) {
		// For -1 the second segment becomes the successor of the first; for any other value it
		// becomes the predecessor, so for +1 the same chain is stored in reverse order.
		if (tmcDir == -1)
			as3.addNachfolgerAufStrasse(is);
		else
			as3.addVorgaengerAufStrasse(is);
	}

	// abhängig von der Richtung
	private void addVor(StrassenSegment is, StrassenSegment as2, int tmcDir) {
		// The mirror of addNach: for -1 the second segment becomes the predecessor, otherwise the
		// successor.
		if (tmcDir == -1)
			is.addVorgaengerAufStrasse(as2);
		else
			is.addNachfolgerAufStrasse(as2);
	}
	
	
	/**
	 * sollPidStrassenName is used only to delete and write the database output; the segments and
	 * the location query always use "A3".
	 */
	public void test_erzeugeStrassenzuege(String sollPidStrassenName) {
		bestimmeTestStrassensegmente();

		
		
		
		Konfiguration k = Konfiguration.getInstance();
		// Both maps are set before erzeugeStrassenzuege is called on the KonfStrassenZuege
		// singleton.
		k.set_aeussereStrassenSegmente(_aeussereStrassenSegmente);
		k.set_innereStrassenSegmente(_innereStrassenSegmente);

		
		KonfStrassenZuege sz = KonfStrassenZuege.getInstance();

		sz.erzeugeStrassenzuege();

		// Strassenzüge schreiben
		for (StrassenZug hs : sz.get_strassenZuege()) {
			System.out.println(hs.toString(true));
		}

		// The returned instance is discarded, so the only effect is the one getInstance itself
		// has, before the delete and write calls.
		DbWrapper.getInstance("DEBUG", TestParams.__deb_urlDEBUG);
		// Removes the data held under this name before the new road trains are written.
		TestUtlAusgabe.delDbDavDaten(sollPidStrassenName);

		for (StrassenZug hs : sz.get_strassenZuege()) {
			TestUtlAusgabe.ausListDb( hs.get_strassenZugSegs(), sollPidStrassenName, false) ;
		}
		StrassenZug aVorhanden = null;
		// If more than one road train matches, the last one is kept.
		for (StrassenZug hs : sz.get_strassenZuege()) {
			if (hs.get_strassenName().equals("A3") && (hs.get_tmcRichtung() == 1)) {
				aVorhanden = hs;
			}
		}

		String strasseName = "A3";
		String anfang = "12";
		String ende = "14";
		// "12" and "14" match the trailing strings given to as2/as3 and as4; the three numeric
		// arguments are passed unchanged.
		StrassenZug.ErgBaustelleOrt ergOrt = sz.getBaustelleOrt( strasseName, anfang, ende, 1100L, 3000L, 10000)  ;
		System.out.println(ergOrt.toString());
		
		
		String meldung0 = "";
		meldung0 += " ,gefundenInd:" + ergOrt._gefundenIndikator;
		meldung0 += " ,strasse:" + strasseName;
		meldung0 += " ,vonAS:" + anfang;
		meldung0 += " ,bisAS:" + ende;
		String meldung = null;
		// An indicator below 3 is treated as not found and printed to the error stream.
		if (ergOrt._gefundenIndikator < 3) {
				meldung = "Warnung Baustellenort nicht gefunden" + meldung0;
				System.err.println(meldung);
		} else {
				meldung = "Baustellenort gefunden" + meldung0;
				System.out.println(meldung);
		}		
	}

	
	
	public static void main(String[] args) {
		TestStrassenzugEmu tc = new TestStrassenzugEmu();
		String konfName = "TestKonf";
		// Runs the whole sequence under the name "TestKonf".
		tc.test_erzeugeStrassenzuege(konfName);
	}



}
