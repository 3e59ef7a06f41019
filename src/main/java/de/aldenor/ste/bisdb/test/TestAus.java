package de.aldenor.ste.bisdb.test;

import java.util.Iterator;
import java.util.Map;

/**
 * statische (hoffentlich nuetzliche) Test- bzw. Diagnose- Methoden
 *
 */
public class TestAus {
	/**
	 * Methode stellt Liste in einem String zusammen
	 */
  public static String ausCollection(String msg, Iterator<?> it, String art, Boolean testStringVal) {
		String s_anfaengl;
		if (msg==null) s_anfaengl =""; else s_anfaengl =msg;
		 String s_el= "";
		 String s_anfgsz = "";
		 String s_endezt = "";
		 String s_ergebnis = s_anfaengl;
		// A null msg counts as empty, so a null iterator yields just the null-list marker.
		if (it==null) return s_anfaengl + "  null - Liste";
		// art dient als Trenner, "K" klammert die Elemente
		s_anfgsz = art;
		// art must not be null. "K" wraps each element as " ((e)) ", any other art is put in front
		// of each element, e.g. art "," gives "msg,a,b".
		if (art.equals("K")) {
			s_anfgsz = " (("; s_endezt = ")) "; }
		while (it.hasNext()) {
			Object ob_el = it.next();
			String s_abstr = "";
			// Only ITestAus elements use toStringVal, and only when testStringVal is true; all
			// others use toString.
			if (testStringVal && (ob_el instanceof ITestAus))
	        	s_el = ((ITestAus)ob_el).toStringVal();
	        else 
	        	s_el = ob_el.toString();
			s_ergebnis = s_ergebnis + s_anfgsz + s_el + s_endezt;
		}
		return s_ergebnis;
	}
	public static String ausCollection(String msg, Iterator<?> it, String art) {		
		return TestAus.ausCollection(msg,it,art,true);
	}
	/**
	 * Methode stellt Map in einem String zusammen
	 */
  public static String ausMap(String msg, Map<?, ?> map, String art, Boolean testStringVal, Boolean testStringKey) {
		String s_anfaengl;
		if (msg==null) s_anfaengl =""; else s_anfaengl =msg;
		 String s_el= "";
		 String s_anfgsz = "";
		 String s_endezt = "";
		if (map==null) return s_anfaengl + "  null - Liste";
		 // The header carries the entry count, e.g. msg "m" with two entries gives "m(2)".
		 String s_ergebnis = s_anfaengl + "(" + map.size() +")";
		// art dient als Trenner, "K" klammert die Elemente
		s_anfgsz = art;
		if (art.equals("K")) {
			s_anfgsz = " (("; s_endezt = ")) "; }
		// Iteration locks the map itself, which matches wrappers that synchronize on their own
		// instance.
		synchronized (map) {
			Iterator<?> it = map.keySet().iterator();
			while (it.hasNext()) {
				Object ob_el = it.next();
				Object ob_val = map.get(ob_el);
				String s_abstr = ": ";
			    // Keys use toStringKey whenever they implement ITestAus, independent of
			    // testStringVal.
			    if (ob_el instanceof ITestAus)
			    	s_el = ((ITestAus)ob_el).toStringKey() + s_abstr ;
			    else
			    	s_el = ob_el.toString() + s_abstr ;
			    // With testStringKey false the key and its ": " separator are both dropped,
			    // leaving only the value.
			    if (!testStringKey) s_el = "";
			    s_abstr = "";
			    if (testStringVal && (ob_val instanceof ITestAus))
				    s_abstr = ((ITestAus)ob_val).toStringVal();
			    else 			
				    s_abstr = ob_val.toString();
			    s_el = s_el + s_abstr;
			    s_ergebnis = s_ergebnis + s_anfgsz + s_el + s_endezt;
		    }
		}
		return s_ergebnis;
	}
	/**
	 * gibt Map aus und verwendet dabei u. a. die toString - Methoden
	 */
	public static String ausMap(String msg, Map<?, ?> map, String art) {		
		return TestAus.ausMap(msg,map,art,true,true);
	}
	/**
	 * FuerTest - 
	 */
	public static void main(String args[]) {
	}
}
