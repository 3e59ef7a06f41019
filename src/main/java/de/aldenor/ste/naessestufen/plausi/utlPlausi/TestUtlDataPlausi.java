/*
 * Self-checking tests for UtlDataPlausi, run from main or testAll, each returning true only when
 * all of its expectations hold. Each test builds DataForTestPlausiSswSbaMessstelle or
 * SswSbaMessstelle objects, sets usage flags or state vectors on them, and compares the results
 * through equalsZuBenutzendeEingangsGroessen or equalsZustaendeVector. A test keeps a running ok
 * flag, and a failing block prints its own message via errLog. The final verdict goes through log,
 * to standard output on success or to standard error on failure. Station objects are shared by all
 * blocks of one test, so the blocks depend on the resets and restores written between them.
 */
package de.aldenor.ste.naessestufen.plausi.utlPlausi;

import de.aldenor.ste.naessestufen.data.SswSbaMessstelle;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**TestUtlDataPlausi*/
public class TestUtlDataPlausi {
	
	/**
	 * Test für UtlPlausi.setZuBenutzendeEingangsgroessenFromMap(Map myMap, SswSbaMessstelle parameter, boolean) und  equalsZuBenutzendeEingangsGroessen(Map myMap, Map otherMap)<br />
	 * Beide Funktionen werden in einem Test gleichzeitig getestet. Prüft gegenseitig ob beide erkennen, dass gleiche Angaben gleich sind.
	 * @return true, wenn OK, sonst false.
	 */
	public boolean testSetZuBenutzendeEingangsgroessenFromMap(){
		// The prefix starts every log line of this test and is also the constructor argument of
		// both SswSbaMessstelle instances below.
		final String prefix = "testSetZuBenutzendeEingangsgroessenFromMap(): ";
		boolean ok = true;
		// One UtlDataPlausi instance serves both blocks; here it builds a map from flags, writes a
		// map into a station, reads a station as a map and compares maps.
		UtlDataPlausi plausi = new UtlDataPlausi();
		// messstelle is filled through its own setters and read through its own map getter, while
		// messstelle_target is filled only from the hand-built map. Both objects are reused in
		// block two, which overwrites all five flags.
		DataForTestPlausiSswSbaMessstelle messstelle = new DataForTestPlausiSswSbaMessstelle();
		DataForTestPlausiSswSbaMessstelle messstelle_target = new DataForTestPlausiSswSbaMessstelle();
		// The two SswSbaMessstelle instances mirror the pair above with the production class:
		// sswMessstelle gets its flags from setters, ssw gets them from the map, and both are read
		// back through the UtlDataPlausi getter rather than a getter of their own.
		SswSbaMessstelle sswMessstelle = new SswSbaMessstelle(prefix);
		SswSbaMessstelle ssw = new SswSbaMessstelle(prefix);	
		// The message appends the combined boolean, which is false whenever it is printed, so it
		// names the block but not which of the five comparisons failed.
		final String failMsg1 = prefix + " fromMap -1 ";
		{	//Gleich Übergeben. Also true.
			// Block one uses NI true, FBZ false, NS true, NIS false, WFDS true, and block two
			// inverts every flag. Each flag is thus checked once as true and once as false, so a
			// setter or getter that ignores its value or returns a constant shows up as a mismatch
			// in one of the blocks.
			boolean niederschlagsintensitaetPara = true;
			boolean zustandDerFahrbahnoberflaechePara = false;
			boolean niederschlagsartPara = true;
			boolean niederschlagsintensitaetsStufePara = false;
			boolean wasserfilmdickenStufePara = true;
			
			// Reference map built by hand, which every other map is compared against; the raw Map
			// autoboxes the boolean values to Boolean.
			Map zuBenutzendeEingangsgroessen = new HashMap();
			zuBenutzendeEingangsgroessen.put("NI", niederschlagsintensitaetPara);
			zuBenutzendeEingangsgroessen.put("FBZ",zustandDerFahrbahnoberflaechePara);
			zuBenutzendeEingangsgroessen.put("NS", niederschlagsartPara);
			zuBenutzendeEingangsgroessen.put("NIS", niederschlagsintensitaetsStufePara);
			zuBenutzendeEingangsgroessen.put("WFDS", wasserfilmdickenStufePara);
			// The flags reach fillBenMap in an order different from the put order above, with the
			// two Stufe flags interleaved, so with these alternating values a swap of two
			// differing parameters shows as a mismatch against the reference; the leading argument
			// is passed as null.
			Map filledMap = plausi.fillBenMap(null, niederschlagsintensitaetPara, niederschlagsintensitaetsStufePara, niederschlagsartPara, wasserfilmdickenStufePara, zustandDerFahrbahnoberflaechePara);
			
			// Path one: the test station's setters followed by its own map getter.
			messstelle.setNiederschlagsintensitaetBenutzen(niederschlagsintensitaetPara);
			messstelle.setZustandDerFahrbahnoberflaecheBenutzen(zustandDerFahrbahnoberflaechePara);
			messstelle.setNiederschlagsartBenutzen(niederschlagsartPara);
			messstelle.setNiederschlagsintensitaetsStufeBenutzen(niederschlagsintensitaetsStufePara);
			messstelle.setWasserfilmdickenStufeBenutzen(wasserfilmdickenStufePara);
			Map uebergabeMap = messstelle.getZuBenutzendeEingangsgroessenAsMap();			
			
			// Path two: UtlDataPlausi writes the reference map into messstelle_target, and the
			// test station's getter reads it back; the third argument is true in every call of
			// this test.
			plausi.setZuBenutzendeEingangsgroessenFromMap(zuBenutzendeEingangsgroessen, messstelle_target, true);
			Map resultMap = messstelle_target.getZuBenutzendeEingangsgroessenAsMap();
			// Path three: the production station's setters, read through
			// plausi.getZuBenutzendeEingangsgroessenAsMap.
			sswMessstelle.setNiederschlagsintensitaetBenutzen(niederschlagsintensitaetPara);
			sswMessstelle.setZustandDerFahrbahnoberflaecheBenutzen(zustandDerFahrbahnoberflaechePara);
			sswMessstelle.setNiederschlagsartBenutzen(niederschlagsartPara);
			sswMessstelle.setNiederschlagsintensitaetsStufeBenutzen(niederschlagsintensitaetsStufePara);
			sswMessstelle.setWasserfilmdickenStufeBenutzen(wasserfilmdickenStufePara);
			Map resultMap2 = plausi.getZuBenutzendeEingangsgroessenAsMap(sswMessstelle);
			// Path four: the same map is written into the production station and read back the
			// same way, a full round trip from map to station to map.
			plausi.setZuBenutzendeEingangsgroessenFromMap(zuBenutzendeEingangsgroessen,ssw,true);
			Map resultMap3 = plausi.getZuBenutzendeEingangsgroessenAsMap(ssw);
			//Prüfen ob nun wirklich gleich.
			boolean equalsuMapChek = plausi.equalsZuBenutzendeEingangsGroessen(zuBenutzendeEingangsgroessen, uebergabeMap)
					&& plausi.equalsZuBenutzendeEingangsGroessen(zuBenutzendeEingangsgroessen, filledMap)
					&& plausi.equalsZuBenutzendeEingangsGroessen(zuBenutzendeEingangsgroessen, resultMap)
					&& plausi.equalsZuBenutzendeEingangsGroessen(zuBenutzendeEingangsgroessen, resultMap2)
					&& plausi.equalsZuBenutzendeEingangsGroessen(zuBenutzendeEingangsgroessen, resultMap3);
			// The && chain stops at the first comparison that returns false, so later maps are not
			// compared once one differs; the reference map is always the first argument.
			if(!equalsuMapChek){ errLog(failMsg1+equalsuMapChek); }
			// ok only ever moves from true to false, so a failure in block one survives whatever
			// block two yields.
			if(ok){ ok = equalsuMapChek; }
		}
		final String failMsg2 = prefix + " fromMap -2 ";
		{ //Gleich Übergeben. Also true. Aber andere Werte.
			// Block two reuses all station objects from block one, so besides the inverted values
			// it also checks that new flags replace the old ones instead of being combined with
			// them.
			boolean niederschlagsintensitaetPara = false;
			boolean zustandDerFahrbahnoberflaechePara = true;
			boolean niederschlagsartPara = false;
			boolean niederschlagsintensitaetsStufePara = true;
			boolean wasserfilmdickenStufePara = false;
			
			Map zuBenutzendeEingangsgroessen = new HashMap();
			zuBenutzendeEingangsgroessen.put("NI", niederschlagsintensitaetPara);
			zuBenutzendeEingangsgroessen.put("FBZ",zustandDerFahrbahnoberflaechePara);
			zuBenutzendeEingangsgroessen.put("NS", niederschlagsartPara);
			zuBenutzendeEingangsgroessen.put("NIS", niederschlagsintensitaetsStufePara);
			zuBenutzendeEingangsgroessen.put("WFDS", wasserfilmdickenStufePara);
			Map filledMap = plausi.fillBenMap(null, niederschlagsintensitaetPara, niederschlagsintensitaetsStufePara, niederschlagsartPara, wasserfilmdickenStufePara, zustandDerFahrbahnoberflaechePara);
			
			messstelle.setNiederschlagsintensitaetBenutzen(niederschlagsintensitaetPara);
			messstelle.setZustandDerFahrbahnoberflaecheBenutzen(zustandDerFahrbahnoberflaechePara);
			messstelle.setNiederschlagsartBenutzen(niederschlagsartPara);
			messstelle.setNiederschlagsintensitaetsStufeBenutzen(niederschlagsintensitaetsStufePara);
			messstelle.setWasserfilmdickenStufeBenutzen(wasserfilmdickenStufePara);
			Map uebergabeMap = messstelle.getZuBenutzendeEingangsgroessenAsMap();			
			
			plausi.setZuBenutzendeEingangsgroessenFromMap(zuBenutzendeEingangsgroessen, messstelle_target, true);
			Map resultMap = messstelle_target.getZuBenutzendeEingangsgroessenAsMap();
			sswMessstelle.setNiederschlagsintensitaetBenutzen(niederschlagsintensitaetPara);
			sswMessstelle.setZustandDerFahrbahnoberflaecheBenutzen(zustandDerFahrbahnoberflaechePara);
			sswMessstelle.setNiederschlagsartBenutzen(niederschlagsartPara);
			sswMessstelle.setNiederschlagsintensitaetsStufeBenutzen(niederschlagsintensitaetsStufePara);
			sswMessstelle.setWasserfilmdickenStufeBenutzen(wasserfilmdickenStufePara);
			Map resultMap2 = plausi.getZuBenutzendeEingangsgroessenAsMap(sswMessstelle);
			plausi.setZuBenutzendeEingangsgroessenFromMap(zuBenutzendeEingangsgroessen,ssw,true);
			Map resultMap3 = plausi.getZuBenutzendeEingangsgroessenAsMap(ssw);
			//Prüfen ob nun wirklich gleich.
			boolean equalsuMapChek2 = plausi.equalsZuBenutzendeEingangsGroessen(zuBenutzendeEingangsgroessen, uebergabeMap)
					&& plausi.equalsZuBenutzendeEingangsGroessen(zuBenutzendeEingangsgroessen, filledMap)
					&& plausi.equalsZuBenutzendeEingangsGroessen(zuBenutzendeEingangsgroessen, resultMap)
					&& plausi.equalsZuBenutzendeEingangsGroessen(zuBenutzendeEingangsgroessen, resultMap2)
					&& plausi.equalsZuBenutzendeEingangsGroessen(zuBenutzendeEingangsgroessen, resultMap3);
			// Same reporting as block one: the message goes to standard error only on failure,
			// while ok keeps the earlier result if that was already false.
			if(!equalsuMapChek2){ errLog(failMsg2+equalsuMapChek2); }
			if(ok){ ok = equalsuMapChek2; }
		}
		// The overall verdict is printed to standard output when ok is true and to standard error
		// otherwise, then returned.
		log(prefix+ok, ok);
		return ok;
	}
	
	/**
	 * Test für UtlPlausi.equalsZuBenutzendeEingangsGroessen(Map myMap, Map uMap)<br />
	 * @return true, wenn OK, sonst false.
	 */
	public boolean testEqualsZuBenutzendeEingangsGroessen(){
		// The two stations begin with identical flags. Each block changes flags on one or both
		// stations and compares their map views, and the lines after the block put the flags back
		// to all true for the next one.
		final String prefix = "testequalsZuBenutzendeEingangsGroessen(): ";
		boolean ok = true;
		UtlDataPlausi plausi = new UtlDataPlausi();
		DataForTestPlausiSswSbaMessstelle messstelle1 = new DataForTestPlausiSswSbaMessstelle();
		DataForTestPlausiSswSbaMessstelle messstelle2 = new DataForTestPlausiSswSbaMessstelle();
		// The five flag locals are set only in block one and copied to both stations, so both
		// start from the same values.
		boolean niederschlagsintensitaetBenutzen;
		boolean zustandDerFahrbahnoberflaecheBenutzen;
		boolean niederschlagsartBenutzen;
		boolean niederschlagsintensitaetsStufeBenutzen;
		boolean wasserfilmdickenStufeBenutzen;
		final String failMsg1 = prefix + " -1 alle true";
		boolean equalsuMapChek;
		{ //Alle gleich angehakt
			// Case all true: both maps hold the same five values, so the comparison must report
			// equal.
			niederschlagsintensitaetBenutzen = true;
			zustandDerFahrbahnoberflaecheBenutzen = true;
			niederschlagsartBenutzen = true;
			niederschlagsintensitaetsStufeBenutzen = true;
			wasserfilmdickenStufeBenutzen = true;
			messstelle1.setNiederschlagsintensitaetBenutzen(niederschlagsintensitaetBenutzen);
			messstelle1.setZustandDerFahrbahnoberflaecheBenutzen(zustandDerFahrbahnoberflaecheBenutzen);
			messstelle1.setNiederschlagsartBenutzen(niederschlagsartBenutzen);
			messstelle1.setNiederschlagsintensitaetsStufeBenutzen(niederschlagsintensitaetsStufeBenutzen);
			messstelle1.setWasserfilmdickenStufeBenutzen(wasserfilmdickenStufeBenutzen);
			messstelle2.setNiederschlagsintensitaetBenutzen(niederschlagsintensitaetBenutzen);
			messstelle2.setZustandDerFahrbahnoberflaecheBenutzen(zustandDerFahrbahnoberflaecheBenutzen);
			messstelle2.setNiederschlagsartBenutzen(niederschlagsartBenutzen);
			messstelle2.setNiederschlagsintensitaetsStufeBenutzen(niederschlagsintensitaetsStufeBenutzen);
			messstelle2.setWasserfilmdickenStufeBenutzen(wasserfilmdickenStufeBenutzen);
			Map uMap1 = messstelle1.getZuBenutzendeEingangsgroessenAsMap();
			Map uMap2 = messstelle2.getZuBenutzendeEingangsgroessenAsMap();
			equalsuMapChek = plausi.equalsZuBenutzendeEingangsGroessen(uMap1, uMap2);
			if(ok){ ok = equalsuMapChek; }
			if(!equalsuMapChek){ errLog(failMsg1+equalsuMapChek); }
		}
		final String failMsg2 = prefix + " -2 ";
		{ //Ein nicht gleich: Niederschlagsintensitätsstufe
			// Only messstelle1 changes, so the maps differ in exactly one key; the result is
			// negated because inequality is the expected outcome here.
			messstelle1.setNiederschlagsintensitaetsStufeBenutzen(false);
			Map uMap1 = messstelle1.getZuBenutzendeEingangsgroessenAsMap();
			Map uMap2 = messstelle2.getZuBenutzendeEingangsgroessenAsMap();
			boolean equalsuMapChekNeg2 = !plausi.equalsZuBenutzendeEingangsGroessen(uMap1, uMap2);
			if(ok){ ok = equalsuMapChekNeg2; }
			if(!equalsuMapChekNeg2){ errLog(failMsg2+equalsuMapChekNeg2); }
		}
		// Restores the flag changed in block two, so block three differs from the all-true state
		// only by its own edits.
		messstelle1.setNiederschlagsintensitaetsStufeBenutzen(true);
		final String failMsg3 = prefix + " -3 ";
		{ //Nicht gleich: Niederschlagsintensitätsstufe bei 1, Niederschlagsintensität bei 2
			// Each station now has four true flags and one false, but on different keys; a
			// comparison that only counted enabled flags would call these maps equal, so this case
			// needs a key-by-key check.
			messstelle1.setNiederschlagsintensitaetsStufeBenutzen(false);
			messstelle2.setNiederschlagsintensitaetBenutzen(false);
			Map uMap1 = messstelle1.getZuBenutzendeEingangsgroessenAsMap();
			Map uMap2 = messstelle2.getZuBenutzendeEingangsgroessenAsMap();
			boolean equalsuMapChekNeg3 = !plausi.equalsZuBenutzendeEingangsGroessen(uMap1, uMap2);
			if(ok){ ok = equalsuMapChekNeg3; }
			if(!equalsuMapChekNeg3){ errLog(failMsg3+equalsuMapChekNeg3); }
		}
		// Undoes both edits of block three before block four starts.
		messstelle1.setNiederschlagsintensitaetsStufeBenutzen(true);
		messstelle2.setNiederschlagsintensitaetBenutzen(true);
		final String failMsg4 = prefix + " -3 ";
		{ //Gleich: Niederschlagsintensität und Niederschlagsintensitätsstufe bei beiden aus
			// Both stations switch off the same two flags, giving maps with the same three true
			// and two false entries, which must compare equal.
			messstelle1.setNiederschlagsintensitaetsStufeBenutzen(false);
			messstelle1.setNiederschlagsintensitaetBenutzen(false);
			messstelle2.setNiederschlagsintensitaetsStufeBenutzen(false);
			messstelle2.setNiederschlagsintensitaetBenutzen(false);
			Map uMap1 = messstelle1.getZuBenutzendeEingangsgroessenAsMap();
			Map uMap2 = messstelle2.getZuBenutzendeEingangsgroessenAsMap();
			boolean equalsuMapChek4 = plausi.equalsZuBenutzendeEingangsGroessen(uMap1, uMap2);
			if(ok){ ok = equalsuMapChek4; }
			if(!equalsuMapChek4){ errLog(failMsg4+equalsuMapChek4); }
		}
		// Puts all four touched flags back to true, returning both stations to the all-true state
		// of block one.
		messstelle1.setNiederschlagsintensitaetsStufeBenutzen(true);
		messstelle1.setNiederschlagsintensitaetBenutzen(true);
		messstelle2.setNiederschlagsintensitaetsStufeBenutzen(true);
		messstelle2.setNiederschlagsintensitaetBenutzen(true);
		log(prefix+ok, ok);
		return ok;
	}
	
	/**
	 * Test für UtlPlausi.equalsZustaendeVector mit veränderten Zuständen der Fahrbahnoberfläche
	 * @return true, wenn OK, sonst false.
	 */
	public boolean testEqualsPlausiFbz(){
		// Each block compares the getZustaendeFahrbahnoberflaeche vectors and the
		// getZustaendeNiederschlagsart vectors of two stations. Only the former are edited in this
		// test, so the latter must compare equal in every block, while the expected result for the
		// former depends on the block.
		final String prefix = "testEqualsPlausiFbz(): ";
		boolean ok = true;
		UtlDataPlausi plausi = new UtlDataPlausi();
		DataForTestPlausiSswSbaMessstelle messstelle1 = new DataForTestPlausiSswSbaMessstelle();
		DataForTestPlausiSswSbaMessstelle messstelle2 = new DataForTestPlausiSswSbaMessstelle();
		// The same reset precedes every block, so each block starts from what
		// setDefaultParPlausibilisierung sets rather than from the previous block's edits; the
		// vectors are fetched again after each reset.
		messstelle1.setDefaultParPlausibilisierung();
		messstelle2.setDefaultParPlausibilisierung();
		final String failMsg1 = prefix + " -1 gleich. beides default.";
		boolean equalsBoth;
		{	//mess1 und mess2 gleich default initialisierung
			// Case: untouched defaults on both sides must compare equal.
			java.util.Vector mess1Versor = messstelle1.getZustaendeFahrbahnoberflaeche();
			java.util.Vector mess1Versn = messstelle1.getZustaendeNiederschlagsart();
			java.util.Vector mess2Versor = messstelle2.getZustaendeFahrbahnoberflaeche();
			java.util.Vector mess2Versn = messstelle2.getZustaendeNiederschlagsart();
			boolean equalor = plausi.equalsZustaendeVector(mess1Versor, mess2Versor);
			boolean equaln = plausi.equalsZustaendeVector(mess1Versn, mess2Versn);
			equalsBoth = equalor && equaln;
			if(ok){ ok = equalsBoth; }
			if(!equalsBoth){ errLog(failMsg1+equalsBoth); }
		}
		messstelle1.setDefaultParPlausibilisierung();
		messstelle2.setDefaultParPlausibilisierung();
		final String failMsg2 = prefix + " -2a Fahrbahnoberfläche erweitert.";
		{	//mess1 mit größerem Fahrbahnzustandswertebereich
			java.util.Vector mess1Versor = messstelle1.getZustaendeFahrbahnoberflaeche();
			java.util.Vector mess1Versn = messstelle1.getZustaendeNiederschlagsart();
			java.util.Vector mess2Versor = messstelle2.getZustaendeFahrbahnoberflaeche();
			java.util.Vector mess2Versn = messstelle2.getZustaendeNiederschlagsart();
			// Values 200 and 183 are added to messstelle1 only, so its vector has two entries that
			// messstelle2 lacks and the first comparison must report unequal.
			mess1Versor.add(Integer.valueOf(200));
			mess1Versor.add(Integer.valueOf(183));
			boolean equalor = plausi.equalsZustaendeVector(mess1Versor, mess2Versor);
			boolean equaln = plausi.equalsZustaendeVector(mess1Versn, mess2Versn);
			// Expected result: surface vectors unequal and type vectors equal, combined into one
			// flag.
			boolean equalsFbz = !equalor && equaln;
			if(ok){ ok = equalsFbz; }
			if(!equalsFbz){ errLog(failMsg2+equalsFbz); }
		}
		messstelle1.setDefaultParPlausibilisierung();
		messstelle2.setDefaultParPlausibilisierung();
		final String failMsg2b = prefix + " -2b Fahrbahnoberfläche erweitert bei beiden.";
		{	//mess1 und mess2 gleich aber beide erweitert
			java.util.Vector mess1Versor = messstelle1.getZustaendeFahrbahnoberflaeche();
			java.util.Vector mess1Versn = messstelle1.getZustaendeNiederschlagsart();
			java.util.Vector mess2Versor = messstelle2.getZustaendeFahrbahnoberflaeche();
			java.util.Vector mess2Versn = messstelle2.getZustaendeNiederschlagsart();
			// The same two values are added to both vectors in the same order, so the extended
			// vectors must still compare equal.
			mess1Versor.add(Integer.valueOf(200));
			mess1Versor.add(Integer.valueOf(183));
			mess2Versor.add(Integer.valueOf(200));
			mess2Versor.add(Integer.valueOf(183));
			boolean equalor = plausi.equalsZustaendeVector(mess1Versor, mess2Versor);
			boolean equaln = plausi.equalsZustaendeVector(mess1Versn, mess2Versn);
			boolean equal = equalor && equaln;
			if(ok){ ok = equal; }
			if(!equal){ errLog(failMsg2b+equal); }
		}
		messstelle1.setDefaultParPlausibilisierung();
		messstelle2.setDefaultParPlausibilisierung();
		final String failMsg3 = prefix + " -3 Fahrbahnoberfläche gleich. Doppelte";
		{	//mess2 mit gleichem Fahrbahnzustandswertebereich bei aber Doppelten Werte.
			java.util.Vector mess1Versor = messstelle1.getZustaendeFahrbahnoberflaeche();
			java.util.Vector mess1Versn = messstelle1.getZustaendeNiederschlagsart();
			java.util.Vector mess2Versor = messstelle2.getZustaendeFahrbahnoberflaeche();
			java.util.Vector mess2Versn = messstelle2.getZustaendeNiederschlagsart();
			mess1Versor.add(Integer.valueOf(200));
			mess1Versor.add(Integer.valueOf(183));
			// messstelle2 ends up with 183 three times against once in messstelle1, so the vectors
			// differ in length by two but hold the same distinct values. Equality is expected, so
			// equalsZustaendeVector must ignore duplicates and cannot rely on comparing sizes.
			mess2Versor.add(Integer.valueOf(200));
			mess2Versor.add(Integer.valueOf(183));
			mess2Versor.add(Integer.valueOf(183));
			mess2Versor.add(Integer.valueOf(183));
			boolean equalor = plausi.equalsZustaendeVector(mess1Versor, mess2Versor);
			boolean equaln = plausi.equalsZustaendeVector(mess1Versn, mess2Versn);
			boolean equal = equalor && equaln;
			if(ok){ ok = equal; }
			if(!equal){ errLog(failMsg3+equal); }
		}
		messstelle1.setDefaultParPlausibilisierung();
		messstelle2.setDefaultParPlausibilisierung();
		final String failMsg4 = prefix + " -4 Fahrbahnoberfläche unterschiedlich. Weniger";
		{	//mess1 mit kleinem Fahrbahnzustandswertebereich
			java.util.Vector mess1Versor = messstelle1.getZustaendeFahrbahnoberflaeche();
			java.util.Vector mess1Versn = messstelle1.getZustaendeNiederschlagsart();
			java.util.Vector mess2Versor = messstelle2.getZustaendeFahrbahnoberflaeche();
			java.util.Vector mess2Versn = messstelle2.getZustaendeNiederschlagsart();
			// Vector.remove(0) throws on an empty vector, so this case needs a non-empty default;
			// afterwards messstelle1 lacks one value that messstelle2 has, and unequal is
			// expected.
			mess1Versor.remove(0);
			boolean equalor = plausi.equalsZustaendeVector(mess1Versor, mess2Versor);
			boolean equaln = plausi.equalsZustaendeVector(mess1Versn,mess2Versn);
			boolean equalsFbz = !equalor && equaln;
			if(ok){ ok = equalsFbz; }
			if(!equalsFbz){ errLog(failMsg4+equalsFbz); }
		}
		messstelle1.setDefaultParPlausibilisierung();
		messstelle2.setDefaultParPlausibilisierung(); 
		final String failMsg5 = prefix + " -5 gleich change order";
		{	//mess1 und mess2 gleich aber Reihenfolge anders
			java.util.Vector mess1Versor = messstelle1.getZustaendeFahrbahnoberflaeche();
			java.util.Vector mess1Versn = messstelle1.getZustaendeNiederschlagsart();
			java.util.Vector mess2Versor = messstelle2.getZustaendeFahrbahnoberflaeche();
			java.util.Vector mess2Versn = messstelle2.getZustaendeNiederschlagsart();
			// Both vectors are cleared and refilled with the same four values in a different
			// order, 1, 10, 99, 100 against 100, 1, 99, 10; equal is expected, so order must not
			// matter.
			mess1Versor.removeAllElements();
			mess2Versor.removeAllElements();
			mess1Versor.add(Integer.valueOf(1));
			mess1Versor.add(Integer.valueOf(10));
			mess1Versor.add(Integer.valueOf(99));
			mess1Versor.add(Integer.valueOf(100));
			mess2Versor.add(Integer.valueOf(100));
			mess2Versor.add(Integer.valueOf(1));
			mess2Versor.add(Integer.valueOf(99));
			mess2Versor.add(Integer.valueOf(10));
			boolean equalor = plausi.equalsZustaendeVector(mess1Versor, mess2Versor);
			boolean equaln = plausi.equalsZustaendeVector(mess1Versn,mess2Versn);
			boolean equalOrder = equalor && equaln;
			if(ok){ ok = equalOrder; }
			if(!equalOrder){ errLog(failMsg5+equalOrder); }
		}
		messstelle1.setDefaultParPlausibilisierung();
		messstelle2.setDefaultParPlausibilisierung();
		final String failMsg6 = prefix + " -6 gleich beide leer";
		{	//mess1 und mess2 beide ohne Fahrbahnoberfläche. Also gleich
			java.util.Vector mess1Versor = messstelle1.getZustaendeFahrbahnoberflaeche();
			java.util.Vector mess1Versn = messstelle1.getZustaendeNiederschlagsart();
			java.util.Vector mess2Versor = messstelle2.getZustaendeFahrbahnoberflaeche();
			java.util.Vector mess2Versn = messstelle2.getZustaendeNiederschlagsart();
			// Two empty vectors must count as equal.
			mess1Versor.removeAllElements();
			mess2Versor.removeAllElements();
			boolean equalor = plausi.equalsZustaendeVector(mess1Versor, mess2Versor);
			boolean equaln = plausi.equalsZustaendeVector(mess1Versn,mess2Versn);
			boolean equalBoth = equalor && equaln;
			if(ok){ ok = equalBoth; }
			if(!equalBoth){ errLog(failMsg6+equalBoth); }
		}
		messstelle1.setDefaultParPlausibilisierung();
		messstelle2.setDefaultParPlausibilisierung();
		final String failMsg7 = prefix + " -8 ungleich 1. leer";
		{	//mess1 ohne Fahrbahnoberfläche. Also ungleich
			java.util.Vector mess1Versor = messstelle1.getZustaendeFahrbahnoberflaeche();
			java.util.Vector mess1Versn = messstelle1.getZustaendeNiederschlagsart();
			java.util.Vector mess2Versor = messstelle2.getZustaendeFahrbahnoberflaeche();
			java.util.Vector mess2Versn = messstelle2.getZustaendeNiederschlagsart();
			// Only the first vector is emptied and unequal is expected, so an empty vector must
			// not be treated as matching any other.
			mess1Versor.removeAllElements();
			boolean equalor = plausi.equalsZustaendeVector(mess1Versor, mess2Versor);
			boolean equaln = plausi.equalsZustaendeVector(mess1Versn,mess2Versn);
			boolean equalsFbz = !equalor && equaln;
			if(ok){ ok = equalsFbz; }
			if(!equalsFbz){ errLog(failMsg7+equalsFbz); }
		}
		messstelle1.setDefaultParPlausibilisierung();
		messstelle2.setDefaultParPlausibilisierung();
		final String failMsg8 = prefix + " -9 ungleich 2. leer";
		{	//mess2 ohne Fahrbahnoberfläche. Also ungleich
			java.util.Vector mess1Versor = messstelle1.getZustaendeFahrbahnoberflaeche();
			java.util.Vector mess1Versn = messstelle1.getZustaendeNiederschlagsart();
			java.util.Vector mess2Versor = messstelle2.getZustaendeFahrbahnoberflaeche();
			java.util.Vector mess2Versn = messstelle2.getZustaendeNiederschlagsart();
			// Mirror of the previous case with the second argument empty, so the one-empty result
			// must not depend on argument order.
			mess2Versor.removeAllElements();
			boolean equalor = plausi.equalsZustaendeVector(mess1Versor, mess2Versor);
			boolean equaln = plausi.equalsZustaendeVector(mess1Versn,mess2Versn);
			boolean equalsFbz = !equalor && equaln;
			if(ok){ ok = equalsFbz; }
			if(!equalsFbz){ errLog(failMsg8+equalsFbz); }
		}
		// Final reset leaves both stations at their defaults when the test ends.
		messstelle1.setDefaultParPlausibilisierung();
		messstelle2.setDefaultParPlausibilisierung();
		log(prefix+ok, ok);
		return ok;
	}
	
	/**
	 * Test für UtlPlausi.equalsZustaendeVector mit veränderten Zuständen der Niederschlagsart
	 * @return true, wenn OK, sonst false.
	 */
	public boolean testEqualsPlausiNs(){
		// Counterpart of testEqualsPlausiFbz with the edits on the getZustaendeNiederschlagsart
		// vectors, so here the surface comparison is expected to be equal in every block.
		final String prefix = "testEqualsPlausiNs(): ";
		boolean ok = true;
		UtlDataPlausi plausi = new UtlDataPlausi();
		DataForTestPlausiSswSbaMessstelle messstelle1 = new DataForTestPlausiSswSbaMessstelle();
		DataForTestPlausiSswSbaMessstelle messstelle2 = new DataForTestPlausiSswSbaMessstelle();
		messstelle1.setDefaultParPlausibilisierung();
		messstelle2.setDefaultParPlausibilisierung();
		final String failMsg2 = prefix + " -2a ns erweitert.";
		{	//mess1 mit größerem NS
			java.util.Vector mess1Versor = messstelle1.getZustaendeFahrbahnoberflaeche();
			java.util.Vector mess1Versn = messstelle1.getZustaendeNiederschlagsart();
			java.util.Vector mess2Versor = messstelle2.getZustaendeFahrbahnoberflaeche();
			java.util.Vector mess2Versn = messstelle2.getZustaendeNiederschlagsart();
			// The extension goes to messstelle1's type vector only, so only the second comparison
			// must report unequal.
			mess1Versn.add(Integer.valueOf(200));
			mess1Versn.add(Integer.valueOf(183));
			boolean equalor = plausi.equalsZustaendeVector(mess1Versor, mess2Versor);
			boolean equaln = plausi.equalsZustaendeVector(mess1Versn, mess2Versn);
			// Expected result: surface vectors equal and type vectors unequal.
			boolean equalsFbz = equalor && !equaln;
			if(ok){ ok = equalsFbz; }
			if(!equalsFbz){ errLog(failMsg2+equalsFbz); }
		}
		messstelle1.setDefaultParPlausibilisierung();
		messstelle2.setDefaultParPlausibilisierung();
		final String failMsg2b = prefix + " -2b NS erweitert bei beiden.";
		{	//mess1 und mess2 gleich aber beide ns erweitert
			java.util.Vector mess1Versor = messstelle1.getZustaendeFahrbahnoberflaeche();
			java.util.Vector mess1Versn = messstelle1.getZustaendeNiederschlagsart();
			java.util.Vector mess2Versor = messstelle2.getZustaendeFahrbahnoberflaeche();
			java.util.Vector mess2Versn = messstelle2.getZustaendeNiederschlagsart();
			mess1Versn.add(Integer.valueOf(200));
			mess1Versn.add(Integer.valueOf(183));
			mess2Versn.add(Integer.valueOf(200));
			mess2Versn.add(Integer.valueOf(183));
			boolean equalor = plausi.equalsZustaendeVector(mess1Versor, mess2Versor);
			boolean equaln = plausi.equalsZustaendeVector(mess1Versn, mess2Versn);
			boolean equal = equalor && equaln;
			if(ok){ ok = equal; }
			if(!equal){ errLog(failMsg2b+equal); }
		}
		messstelle1.setDefaultParPlausibilisierung();
		messstelle2.setDefaultParPlausibilisierung();
		final String failMsg3 = prefix + " -3 NS gleich. Doppelte";
		{	//mess2 mit gleichem NS-Wertebereich bei aber Doppelten Werte.
			java.util.Vector mess1Versor = messstelle1.getZustaendeFahrbahnoberflaeche();
			java.util.Vector mess1Versn = messstelle1.getZustaendeNiederschlagsart();
			java.util.Vector mess2Versor = messstelle2.getZustaendeFahrbahnoberflaeche();
			java.util.Vector mess2Versn = messstelle2.getZustaendeNiederschlagsart();
			mess1Versn.add(Integer.valueOf(200));
			mess1Versn.add(Integer.valueOf(183));
			mess2Versn.add(Integer.valueOf(200));
			mess2Versn.add(Integer.valueOf(183));
			// The duplicate case again: 183 appears three times in messstelle2's type vector
			// against once in messstelle1's, and equality is still expected.
			mess2Versn.add(Integer.valueOf(183));
			mess2Versn.add(Integer.valueOf(183));
			boolean equalor = plausi.equalsZustaendeVector(mess1Versor, mess2Versor);
			boolean equaln = plausi.equalsZustaendeVector(mess1Versn, mess2Versn);
			boolean equal = equalor && equaln;
			if(ok){ ok = equal; }
			if(!equal){ errLog(failMsg3+equal); }
		}
		messstelle1.setDefaultParPlausibilisierung();
		messstelle2.setDefaultParPlausibilisierung();
		final String failMsg4 = prefix + " -4 NS unterschiedlich. Weniger";
		{	//mess1 mit kleinerem NS-Wertebereich
			java.util.Vector mess1Versor = messstelle1.getZustaendeFahrbahnoberflaeche();
			java.util.Vector mess1Versn = messstelle1.getZustaendeNiederschlagsart();
			java.util.Vector mess2Versor = messstelle2.getZustaendeFahrbahnoberflaeche();
			java.util.Vector mess2Versn = messstelle2.getZustaendeNiederschlagsart();
			// Again relies on a non-empty default vector; one missing value must make the type
			// vectors unequal.
			mess1Versn.remove(0);
			boolean equalor = plausi.equalsZustaendeVector(mess1Versor, mess2Versor);
			boolean equaln = plausi.equalsZustaendeVector(mess1Versn,mess2Versn);
			boolean equalsNs = equalor && !equaln;
			if(ok){ ok = equalsNs; }
			if(!equalsNs){ errLog(failMsg4+equalsNs); }
		}
		messstelle1.setDefaultParPlausibilisierung();
		messstelle2.setDefaultParPlausibilisierung();
		final String failMsg5 = prefix + " -5 NS gleich change order";
		{	//mess1 und mess2 gleich aber Reihenfolge anders
			java.util.Vector mess1Versor = messstelle1.getZustaendeFahrbahnoberflaeche();
			java.util.Vector mess1Versn = messstelle1.getZustaendeNiederschlagsart();
			java.util.Vector mess2Versor = messstelle2.getZustaendeFahrbahnoberflaeche();
			java.util.Vector mess2Versn = messstelle2.getZustaendeNiederschlagsart();
			// The surface vectors are cleared on both sides and still compare equal as two empty
			// vectors. The type vectors are not cleared: 1, 10, 99, 100 and 100, 1, 99, 10 are
			// appended after the defaults, so the vectors share the default part and differ only
			// in the order of the appended tail.
			mess1Versor.removeAllElements();
			mess2Versor.removeAllElements();
			mess1Versn.add(Integer.valueOf(1));
			mess1Versn.add(Integer.valueOf(10));
			mess1Versn.add(Integer.valueOf(99));
			mess1Versn.add(Integer.valueOf(100));
			mess2Versn.add(Integer.valueOf(100));
			mess2Versn.add(Integer.valueOf(1));
			mess2Versn.add(Integer.valueOf(99));
			mess2Versn.add(Integer.valueOf(10));
			boolean equalor = plausi.equalsZustaendeVector(mess1Versor, mess2Versor);
			boolean equaln = plausi.equalsZustaendeVector(mess1Versn,mess2Versn);
			boolean equalOrder = equalor && equaln;
			if(ok){ ok = equalOrder; }
			if(!equalOrder){ errLog(failMsg5+equalOrder); }
		}
		messstelle1.setDefaultParPlausibilisierung();
		messstelle2.setDefaultParPlausibilisierung();
		final String failMsg6 = prefix + " -6 NS gleich beide leer";
		{	//mess1 und mess2 beide ohne NS. Also gleich
			java.util.Vector mess1Versor = messstelle1.getZustaendeFahrbahnoberflaeche();
			java.util.Vector mess1Versn = messstelle1.getZustaendeNiederschlagsart();
			java.util.Vector mess2Versor = messstelle2.getZustaendeFahrbahnoberflaeche();
			java.util.Vector mess2Versn = messstelle2.getZustaendeNiederschlagsart();
			// Both type vectors emptied; two empty vectors must compare equal.
			mess1Versn.removeAllElements();
			mess2Versn.removeAllElements();
			boolean equalor = plausi.equalsZustaendeVector(mess1Versor, mess2Versor);
			boolean equaln = plausi.equalsZustaendeVector(mess1Versn,mess2Versn);
			boolean equalBoth = equalor && equaln;
			if(ok){ ok = equalBoth; }
			if(!equalBoth){ errLog(failMsg6+equalBoth); }
		}
		messstelle1.setDefaultParPlausibilisierung();
		messstelle2.setDefaultParPlausibilisierung();
		final String failMsg7 = prefix + " -8 NS ungleich 1. leer";
		{	//mess1 ohne NS. Also ungleich
			java.util.Vector mess1Versor = messstelle1.getZustaendeFahrbahnoberflaeche();
			java.util.Vector mess1Versn = messstelle1.getZustaendeNiederschlagsart();
			java.util.Vector mess2Versor = messstelle2.getZustaendeFahrbahnoberflaeche();
			java.util.Vector mess2Versn = messstelle2.getZustaendeNiederschlagsart();
			// Only messstelle1's type vector is emptied, so only the second comparison must report
			// unequal.
			mess1Versn.removeAllElements();
			boolean equalor = plausi.equalsZustaendeVector(mess1Versor, mess2Versor);
			boolean equaln = plausi.equalsZustaendeVector(mess1Versn,mess2Versn);
			boolean equalsNs = equalor && !equaln;
			if(ok){ ok = equalsNs; }
			if(!equalsNs){ errLog(failMsg7+equalsNs); }
		}
		messstelle1.setDefaultParPlausibilisierung();
		messstelle2.setDefaultParPlausibilisierung();
		final String failMsg8 = prefix + " -9 NS ungleich 2. leer";
		{	//mess2 ohne NS. Also ungleich
			java.util.Vector mess1Versor = messstelle1.getZustaendeFahrbahnoberflaeche();
			java.util.Vector mess1Versn = messstelle1.getZustaendeNiederschlagsart();
			java.util.Vector mess2Versor = messstelle2.getZustaendeFahrbahnoberflaeche();
			java.util.Vector mess2Versn = messstelle2.getZustaendeNiederschlagsart();
			// Mirror case with the second type vector empty.
			mess2Versn.removeAllElements();
			boolean equalor = plausi.equalsZustaendeVector(mess1Versor, mess2Versor);
			boolean equaln = plausi.equalsZustaendeVector(mess1Versn,mess2Versn);
			boolean equalsNs = equalor && !equaln;
			if(ok){ ok = equalsNs; }
			if(!equalsNs){ errLog(failMsg8+equalsNs); }
		}
		messstelle1.setDefaultParPlausibilisierung();
		messstelle2.setDefaultParPlausibilisierung();
		// Both stations were reset again just above, so they end the test at their defaults.
		log(prefix+ok, ok);
		return ok;
	}

	/**Executes the comparison tests of this test class, stopping at the first failure.*/
	public void testAll(){
		// Each test runs only while allOK is still true, so a failure skips the remaining tests;
		// testSetZuBenutzendeEingangsgroessenFromMap is not called here and runs only from main.
		boolean  allOK = true;
		if(allOK){	allOK  = testEqualsZuBenutzendeEingangsGroessen(); }
		if(allOK){	allOK  = testEqualsPlausiFbz(); }
		if(allOK){	allOK  = testEqualsPlausiNs(); }
		// The summary goes to standard output when all three tests passed and to standard error
		// otherwise.
		log("Gesamttest: "+allOK, allOK);
	}
	
	/**
	 * Ausgabe Fehler auf die Standardfehlerausgabe.
	 * @param msg String ohne abschließenden Zeilenumbruch.
	 */
	public void errLog(final String msg){
		// Standard error is a separate stream from standard output, so failure lines may appear
		// out of order relative to success lines in a combined console.
		System.err.println(msg);
	}
	
	/**
	 * Ausgabe auf die Standardausgabe.
	 * @param msg String ohne abschließenden Zeilenumbruch.
	 */
	public void outLog(final String msg){
		System.out.println(msg);
	}
	
	/**
	 * Ausgabe der Erfolgsmeldung
	 * @param msg String ohne abschließenden Zeilenumbruch.
	 * @param ok1 Meldung für OK und Fehler
	 */
	public void log(String msg, boolean ok1){
		// False results go to errLog and true results to outLog, so failures can be told apart
		// from successes by stream alone.
		if(!ok1){
			errLog(msg);
		}else{
			outLog(msg);
		}
	}
	
	public static void main(String[] args) {
		TestUtlDataPlausi test = new TestUtlDataPlausi();
		// Only the map test runs here, and its returned result is discarded, so the outcome shows
		// only in the log output; testAll is not called.
		test.testSetZuBenutzendeEingangsgroessenFromMap();
	}
}
