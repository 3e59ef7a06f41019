/*
 * Converts and compares the settings of five input quantities, under the keys NI, NIS, NS, WFDS
 * and FBZ, and lists of state numbers for plausibility checks. The flags move between objects and
 * a String-to-Boolean map: the two getters build the map from a measuring-site object or an
 * attribute group wrapper, the setters write a map or five booleans back into one of three object
 * types, and fillBenMap overwrites the five entries of a map. The class has no fields, so an
 * instance can be created per call. The text methods format such maps and state lists for output,
 * and the equals methods compare two of them.
 */
package de.aldenor.ste.naessestufen.plausi.utlPlausi;

import de.aldenor.ste.naessestufen.data.SswSbaMessstelle;
import de.aldenor.ste.naessestufen.davKomm.auswertung.AuswAtgZuBenutzendeEingangsgroessen;
import de.aldenor.ste.bisdb.liballg.UtlAus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class UtlDataPlausi {
	/**
	 * Ersetzt das erste "##" im Text durch die Anzahl der Zustaende und haengt die sortierten Zustaende an,
	 * aufeinanderfolgende Werte werden als Bereich (z.B. 1-3) ausgegeben.
	 */
	public String ausZustaendeVector(String txtIn, Vector<Integer> vzZustaendeNiederschlagsart) {
		// The count includes duplicates, since it is the vector size taken before sorting; if
		// txtIn has no "##", the text stays as it is and the list is still appended.
		String txtOut = txtIn.replaceFirst("##", new Integer(vzZustaendeNiederschlagsart.size()).toString());
		// Sorting a copy leaves the caller's vector untouched and lets consecutive values be
		// merged in one pass.
		List<Integer> list = new ArrayList<Integer>(vzZustaendeNiederschlagsart);
		Collections.sort(list);
		String mainZustandStr = "";
		Integer mainZustandAnfang = null;
		Integer mainZustandEnde = null;

		Integer zustand;
		Iterator<Integer> it = list.iterator();
		// -99 only makes the loop start; the last pass fetches null, which flushes the open range
		// and ends the loop. Example: [3, 1, 2, 5] sorts to 1, 2, 3, 5; 2 and 3 extend the range,
		// 5 flushes "1-3", and null flushes "5", giving "1-3, 5". Duplicates are not merged: 1, 1,
		// 2 gives "1, 1-2". An empty vector appends nothing.
		zustand=-99;
		while (zustand != null) {
			zustand = (it.hasNext()) ? (Integer) it.next() : null;
			// A value exactly one above the current range end extends the range without writing
			// anything.
			if ((mainZustandEnde != null) && (zustand != null) && (zustand == mainZustandEnde + 1)) {
				mainZustandEnde = mainZustandEnde + 1;
				continue;
			}
			// On the first pass no range is open yet; later passes write the finished range, with
			// ", " before it from the second range on.
			if (mainZustandEnde != null) {
				String mainZustandAlsString = mainZustandAnfang.toString();
				if (mainZustandEnde != mainZustandAnfang) {
					mainZustandAlsString = mainZustandAnfang + "-" + mainZustandEnde;
				}
				txtOut = txtOut + mainZustandStr + mainZustandAlsString;
				mainZustandStr = ", ";
			}

			// Starts a new range at the current value; when the value is null, the loop stops
			// here.
			mainZustandAnfang = mainZustandEnde = zustand;
		}

		return txtOut;
	}

	public String ausZuBenutzendeEingangsgroessen(String txtIn, Map<String, Boolean> benutzendeEingangsgroessenIn) {
		return UtlAus.aus(txtIn, benutzendeEingangsgroessenIn, ", ", null, false, 3, "=");
	}

	public boolean equalsZuBenutzendeEingangsGroessen(Map<String, Boolean> inBenutzendeEingangsgroessen,
			Map<String, Boolean> ausBenutzendeEingangsgroessen) {
		// Returns false if either map is null, even when both are. Otherwise Map.equals compares
		// entries regardless of iteration order, so a LinkedHashMap and a HashMap with the same
		// pairs are equal, while a missing key is not the same as a key mapped to false.
		if (inBenutzendeEingangsgroessen==null || ausBenutzendeEingangsgroessen==null) return false;
		return inBenutzendeEingangsgroessen.equals(ausBenutzendeEingangsgroessen);
		
	}

	/**
	 * Vergleicht die Zustaende als Mengen, Reihenfolge und Mehrfacheintraege spielen keine Rolle.
	 */
	public boolean equalsZustaendeVector(Vector<Integer> vx, Vector<Integer> vy) {
		// Example: [1, 2, 2] and [2, 1] are equal. A null vector makes the HashSet constructor
		// throw a NullPointerException.
		return new HashSet<Integer>(vx).equals(new HashSet<Integer>(vy));
		
	}

	/**
	 * Keys are inserted in the order NI, FBZ, NS, NIS, WFDS; they must stay the same as the keys
	 * read by setZuBenutzendeEingangsgroessenFromMap.
	 */
	public Map<String, Boolean> getZuBenutzendeEingangsgroessenAsMap(SswSbaMessstelle msst) {
		Map<String, Boolean> map = new LinkedHashMap<String, Boolean>();
		map.put("NI", msst.isNiederschlagsintensitaetBenutzen());
		map.put("FBZ", msst.isZustandDerFahrbahnoberflaecheBenutzen());
		map.put("NS", msst.isNiederschlagsartBenutzen());
		map.put("NIS", msst.isNiederschlagsintensitaetsStufeBenutzen());
		map.put("WFDS", msst.isWasserfilmdickenStufeBenutzen());
		return map;
	}

	/**
	 * Same keys and order as the overload above, read from the attribute group wrapper;
	 * UtlLsAtgZuBenutzendeEingangsgroessen.leseDaV uses it for received data.
	 */
	public Map<String, Boolean> getZuBenutzendeEingangsgroessenAsMap(AuswAtgZuBenutzendeEingangsgroessen msst) {
		Map<String, Boolean> map = new LinkedHashMap<String, Boolean>();
		map.put("NI", msst.isNiederschlagsintensitaetBenutzen());
		map.put("FBZ", msst.isZustandDerFahrbahnoberflaecheBenutzen());
		map.put("NS", msst.isNiederschlagsartBenutzen());
		map.put("NIS", msst.isNiederschlagsintensitaetsStufeBenutzen());
		map.put("WFDS", msst.isWasserfilmdickenStufeBenutzen());
		return map;
	}

	/**
	 * Fehlende Eintraege in der Map werden als true gewertet.
	 */
	public void setZuBenutzendeEingangsgroessenFromMap(Map<String, Boolean> mapDaten, Object objDaten,
			Boolean defaultWert) {
		// A null map is treated as empty, so all five flags become true.
		if (mapDaten == null) {
			mapDaten = new HashMap<String, Boolean>();
		}
		// A key mapped to null counts like a missing key. Example: {NI=false} gives ni false and
		// the other four flags true.
		boolean ni = (mapDaten.get("NI") != null) ? mapDaten.get("NI") : true;
		boolean nis = (mapDaten.get("NIS") != null) ? mapDaten.get("NIS") : true;
		boolean ns = (mapDaten.get("NS") != null) ? mapDaten.get("NS") : true;
		boolean wfds = (mapDaten.get("WFDS") != null) ? mapDaten.get("WFDS") : true;
		boolean fbz = (mapDaten.get("FBZ") != null) ? mapDaten.get("FBZ") : true;
		// The object is changed in place; the three types are tested in this order, and each gets
		// the flags in the order ni, nis, ns, wfds, fbz.
		if (objDaten instanceof SswSbaMessstelle) {
			SswSbaMessstelle daten = (SswSbaMessstelle) objDaten;
			daten.setParZuBenutzendeEingangsgroessen(ni, nis, ns, wfds, fbz);
		} else {
			if (objDaten instanceof DataForTestPlausiSswSbaMessstelle) {
				DataForTestPlausiSswSbaMessstelle daten = (DataForTestPlausiSswSbaMessstelle) objDaten;
				daten.setParZuBenutzendeEingangsgroessen(ni, nis, ns, wfds, fbz);
			} else {
				if (objDaten instanceof AuswAtgZuBenutzendeEingangsgroessen) {
					AuswAtgZuBenutzendeEingangsgroessen daten = (AuswAtgZuBenutzendeEingangsgroessen) objDaten;
					daten.setNiederschlagsintensitaetBenutzen(ni);
					daten.setNiederschlagsintensitaetsStufeBenutzen(nis);
					daten.setNiederschlagsartBenutzen(ns);
					daten.setWasserfilmdickenStufeBenutzen(wfds);
					daten.setZustandDerFahrbahnoberflaecheBenutzen(fbz);
				} else {
					// A null objDaten also reaches this branch and fails with a
					// NullPointerException from getClass before this exception is built.
					throw new IllegalArgumentException(
							"setZuBenutzendeEingangsgroessenFromMap: unzulaeesiger Typ fuer messs--> "
									+ objDaten.getClass());
				}
			}
		}
	}

	/**
	 * Uses the same type dispatch as setZuBenutzendeEingangsgroessenFromMap, but with explicit
	 * flags, so no defaults apply.
	 */
	public void setZuBenutzendeEingangsgroessen(Object objDaten, boolean ni, boolean nis, boolean ns, boolean wfds,
			boolean fbz) {
		if (objDaten instanceof SswSbaMessstelle) {
			SswSbaMessstelle daten = (SswSbaMessstelle) objDaten;
			daten.setParZuBenutzendeEingangsgroessen(ni, nis, ns, wfds, fbz);
		} else {
			if (objDaten instanceof DataForTestPlausiSswSbaMessstelle) {
				DataForTestPlausiSswSbaMessstelle daten = (DataForTestPlausiSswSbaMessstelle) objDaten;
				daten.setParZuBenutzendeEingangsgroessen(ni, nis, ns, wfds, fbz);
			} else {
				if (objDaten instanceof AuswAtgZuBenutzendeEingangsgroessen) {
					AuswAtgZuBenutzendeEingangsgroessen daten = (AuswAtgZuBenutzendeEingangsgroessen) objDaten;
					daten.setNiederschlagsintensitaetBenutzen(ni);
					daten.setNiederschlagsintensitaetsStufeBenutzen(nis);
					daten.setNiederschlagsartBenutzen(ns);
					daten.setWasserfilmdickenStufeBenutzen(wfds);
					daten.setZustandDerFahrbahnoberflaecheBenutzen(fbz);
				} else {
					throw new IllegalArgumentException(
							"setZuBenutzendeEingangsgroessenFromMap: unzulaeesiger Typ fuer messs--> "
									+ objDaten.getClass());
				}
			}
		}
	}

	/**
	 * Writes into and returns the given map itself, so the caller's map changes and any other keys
	 * in it stay. A new map is created only for null; its order is then NI, NIS, NS, WFDS, FBZ,
	 * which differs from the maps built by the getters.
	 */
	public Map<String, Boolean> fillBenMap(Map<String, Boolean> benutzendeEingangsgroessenIn, boolean niOr,
			boolean nisOr, boolean nsOr, boolean wfOr, boolean fbzOr) {
		Map<String, Boolean> out = benutzendeEingangsgroessenIn;
		if (out == null) {
			out = new LinkedHashMap<String, Boolean>();
		}
		out.put("NI", niOr);
		out.put("NIS", nisOr);
		out.put("NS", nsOr);
		out.put("WFDS", wfOr);
		out.put("FBZ", fbzOr);
		return out;
	}

}
