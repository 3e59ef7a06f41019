package de.aldenor.ste.bisdb.konifguration;

import de.aldenor.sys.funclib.debug.Debug;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * A singleton that holds the street chains, each built from outer segments linked along one
 * street.
 */
public class KonfStrassenZuege {

	private static final Debug _debug = Debug.getLogger();
	private static KonfStrassenZuege _instance = null;

	// <Konstruktion als Singleton> **************************************
	public static synchronized KonfStrassenZuege getInstance() {
		if (_instance == null) {
			_instance = new KonfStrassenZuege();
		}
		return _instance;
	}

	private KonfStrassenZuege() {
	} // privater Konstruktor
	// </Konstruktion als Singleton>

	// <Listen von Objekten> **************************************
	LinkedList<StrassenZug> _strassenZuege = new LinkedList<StrassenZug>();

	public LinkedList<StrassenZug> get_strassenZuege() {
		return _strassenZuege;
	}
	// </Listen von Objekten>

	// <Bestimmt aus Segmenten Straßenzüge> **************************************
	public void erzeugeStrassenzuege( ) {
		// This is a copy of the outer segment map. Segments are removed from it while sorting, and
		// Konfiguration's own map stays untouched.
		HashMap<Long, StrassenSegment> segMap = 
			Konfiguration.getInstance().alleSsegListe();
		/* Daten eines vorherigen Aufrufs werden verworfen */
		_strassenZuege.clear();
		Boolean isNochZuefinden = true;
		// Each pass removes at least its start segment from segMap, so the loop ends once no outer
		// segment is left.
		while (isNochZuefinden) {
			LinkedList<StrassenSegment> sortierteStrassenSegmente = genSortSegList(segMap);
			if (sortierteStrassenSegmente.size() > 0) {
				StrassenZug newStrZug = new StrassenZug(sortierteStrassenSegmente);
				_strassenZuege.add(newStrZug);
				isNochZuefinden = true;
			} else
				isNochZuefinden = false;
		}
	}
	// </Bestimmt aus Segmenten Straßenzüge>
	
	// <Realisiert Suche nach Straßenzügen> ******************************************	
	/**
	 * Sucht in den Straßenzügen den zu einer Baustelle gehörenden Ort.
	 * @param strassenNameS
	 * @param vonS
	 * @param nachS
	 * @param ausfahrt
	 * @param knotenNr
	 * @param tmcRichtung
	 * @return gefundener Ort oder ein leeres Ergebnis mit Indikator
	 */
	public StrassenZug.ErgBaustelleOrt getBaustelleOrt(String strassenNameS, String vonS, String nachS, Long ausfahrt, Long knotenNr, Integer tmcRichtung) {
		// Indicator returned on a miss: 0 means no chain has this street name, 1 means the name
		// was found, 2 means the name was found but an exit direction differed. It only ever
		// increases.
		int ergInt = 0;
		
		StrassenZug.ErgBaustelleOrt ergebnis = null;
		
		int ausfahrtRichtung = StrassenZug.getAusfahrtRichtung(vonS, nachS);
		for (StrassenZug sz : _strassenZuege) {
			if (sz.get_strassenName().equals(strassenNameS)){
				ergInt =  ergInt < 1 ? 1 : ergInt;
				int szausfahrtRichtung = sz.get_ausfahrtRichtung();
				
				/* Abweichende Ausfahrtrichtung wird nur im Indikator vermerkt */
				if(ausfahrtRichtung!=szausfahrtRichtung && ausfahrtRichtung!=0 && szausfahrtRichtung!=0) {   
					ergInt =  ergInt < 2 ? 2 : ergInt;
				}
				// The first chain that returns a result wins, and later chains with the same name
				// are not searched.
				ergebnis = sz.getBaustelleOrt(strassenNameS, vonS, nachS, ausfahrt, knotenNr, tmcRichtung);
				if (ergebnis != null)
					break;
			}
		}					
		// A miss still returns a non-null empty result, carrying the indicator and the searched
		// street name.
		if (ergebnis == null) {
			ergebnis = (new StrassenZug(new LinkedList<StrassenSegment>()))
				.new ErgBaustelleOrt();				
			ergebnis._gefundenIndikator = ergInt;
			ergebnis._debStrassenName = strassenNameS;
			ergebnis._debTmcRichtung = null;
			ergebnis._segsBaustelle = new LinkedList<StrassenSegment>();
		}
		return ergebnis;
	}

	// </Realisiert Suche nach Straßenzügen>

	// <Phase 1 der Erzeugung von Strassenzügen > ****************************************	
	public LinkedList<StrassenSegment> genSortSegList(HashMap<Long, StrassenSegment> segList) {
		LinkedList<StrassenSegment> sortierteStrassenSegmente = new LinkedList<StrassenSegment>();
		// The start segment depends on HashMap iteration order. sortSegs grows the chain in both
		// directions from it.
		StrassenSegment startSeg = getAueSeg(segList);
		if (startSeg != null)
			sortSegs((AeusseresStrassenSegment) startSeg, segList, sortierteStrassenSegmente);
		return sortierteStrassenSegmente;
	}
	// </Phase 1 der Erzeugung von Strassenzügen > 
	
	// <Phase 2 der Erzeugung von Strassenzügen> **********************************
	public void sortSegs(StrassenSegment seg, HashMap<Long, StrassenSegment> SegList,
			LinkedList<StrassenSegment> sortierteSegList) {		
		StrassenSegment nextAueSeg = seg;
		nextAueSeg = seg;
		while (nextAueSeg != null) {
			long idSeg = nextAueSeg.getId();
			// This stops the walk when links form a cycle. contains scans the list, so the cost
			// grows quadratically with chain length.
			if (sortierteSegList.contains(nextAueSeg)) {
				String meldung = "Rekursion (KuerzestenNachfolgerAufStrasse) erkannt. " + nextAueSeg;
				Debug.getLogger().error(meldung);
				break;
			}
			sortierteSegList.add(nextAueSeg);
			// Removing the segment marks it as used, so later passes of erzeugeStrassenzuege do
			// not start a second chain with it.
			SegList.remove(idSeg);
			nextAueSeg = nextAueSeg.getKuerzestenNachfolgerAufStrasse();
		}
		// The start segment is already in the list, so the backward walk begins at its
		// predecessor. Prepending keeps the order: starting at B gives B,C going forward, then A
		// is prepended, giving A,B,C.
		nextAueSeg = seg.getKuerzestenVorgaengerAufStrasse();
		while (nextAueSeg != null) {
			long idSeg = nextAueSeg.getId();
			if (sortierteSegList.contains(nextAueSeg)) {
				String meldung = "Rekursion KuerzestenVorgaengerAufStrasse erkannt. " + nextAueSeg;
				Debug.getLogger().error(meldung);
				break;
			}
			sortierteSegList.add(0, nextAueSeg);
			SegList.remove(idSeg);
			nextAueSeg = nextAueSeg.getKuerzestenVorgaengerAufStrasse();
		}
	}
	// </Phase 2 der Erzeugung von Strassenzügen> 

	// <Startsegment suchen> 
	public StrassenSegment getAueSeg(HashMap<Long, StrassenSegment> segList) {
		StrassenSegment aeusseres = null;
		for (Long key : segList.keySet()) {
			StrassenSegment seg = segList.get(key);
			if (seg instanceof AeusseresStrassenSegment)
				aeusseres = seg;
		}
		return aeusseres;
	}
	// </Startsegment suchen> 
	
	@Override
	public String toString() {
		String s =  "#"+_strassenZuege.size() +"Strassenzuege:";
		String newLine = "\n";
		for (StrassenZug strassenZug : _strassenZuege) {
			s+= newLine +strassenZug.toString();
		}
		return s;
	}
	
}
