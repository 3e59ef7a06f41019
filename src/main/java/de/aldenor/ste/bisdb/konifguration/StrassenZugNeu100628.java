/*
 * Models one road stretch as an ordered list of segments and locates a construction site on it,
 * returning a matching sub-list with start and end offsets. The constructor derives road name, TMC
 * direction and first and last exit numbers from the segments. getBaustelleOrt tries up to three
 * searches in order: between two exit numbers, then by kilometre values inside each segment's km
 * range, then by trimming the exit result to a given length from its end. Km ranges come from
 * segKmAnfEnde, which infers rising or falling kilometres from neighbouring segments in the stored
 * list, so every km lookup depends on that list and its order.
 */
package de.aldenor.ste.bisdb.konifguration;

import de.aldenor.ste.sdn.dg.lib.MyLogger;
import de.aldenor.ste.bisdb.test.TestAus;
import de.aldenor.ste.bisdb.test.TestUtlAusgabe;

import java.util.LinkedList;
import java.util.ListIterator;

public class StrassenZugNeu100628
{
	/**
	 * Takes the first non-null exit number as the start exit and the last non-null one as the end
	 * exit; name and TMC direction come from the first segment that has them. The list is kept by
	 * reference, so later changes to it show through every getter and neighbour lookup.
	 */
	protected StrassenZugNeu100628(LinkedList<StrassenSegment> strassenZugSegs)
	{
		for (StrassenSegment akt : strassenZugSegs) 
		{
			if (_vonAusfahrt == null && akt.getAusfahrtNummer() != null)
				_vonAusfahrt = akt.getAusfahrtNummer();
			if (akt.getAusfahrtNummer() != null)
				_bisAusfahrt = akt.getAusfahrtNummer();
			if (_strassenName == null)
				_strassenName = akt.getStrassenName();
			if (_tmcRichtung == null)
				_tmcRichtung = akt.getTmcRichtung();
			
		}
		_strassenZugSegs = strassenZugSegs;
	}
    /**
     * Compares the leading numbers of two exit labels: -1 when they rise, 1 when they fall or are
     * equal, 0 when either has none. Example: "12" and "15a" give -1, "15" and "15" give 1.
     */
    public static int getAusfahrtRichtung(String vonAusfahrt, String bisAusfahrt)
    {
		int richtung = 0;
		Integer von = extractZahl(vonAusfahrt);
		Integer bis = extractZahl(bisAusfahrt);
		if (von != null && bis != null)
		{
			richtung = von < bis ? -1 : 1;
		}
		return richtung;
	}	
	public static Integer extractZahl(String str)
	{
		if (str == null) return null;
		// Keeps only the digits right after any leading whitespace and drops the rest, so " 12a
		// Ost" becomes "12" while "A12" becomes empty and yields null.
		String zahlStr = str.replaceFirst("\\s*(\\d*).*", "$1");
		if (zahlStr == null || zahlStr.equals("")) return null;
		
		Integer zahl = null;
		// Digits too many for an int make the constructor throw; the error is printed and null is
		// returned.
		try {
			zahl = new Integer(zahlStr);
		} catch (Exception e) {
			String meldung = "extractZahl: " + str;
			String text = meldung + "\n" + e.getClass() + ": " +  e.getMessage();
			System.err.println(text);
		} 
		return zahl;
	}
	
	
	private String _IDS = null;
	
	private String _strassenName = null;
	public String get_strassenName() 
	{
		return _strassenName;
	}
	private Integer _tmcRichtung = null;
	public Integer get_tmcRichtung() 
	{
		return _tmcRichtung;
	}	
	private Integer _ausfahrtRichtung = null;
	public Integer get_ausfahrtRichtung()
	{
		// Recomputed on every call from the current start and end exits, so the field only holds
		// the latest result.
		_ausfahrtRichtung = getAusfahrtRichtung(_vonAusfahrt, _bisAusfahrt);
		return _ausfahrtRichtung;
	}
	public Long get_vonKm()
	{
		// The start km is the first segment's own kilometre value, with no range lookup.
		if (_strassenZugSegs.isEmpty())  return null;
		StrassenSegment seg = _strassenZugSegs.getFirst();
		if (seg == null)  return null;
		return seg.getBetriebsKilometer();
	}
	public Long get_bisKm()
	{
		if (_strassenZugSegs.isEmpty())  return null;
		StrassenSegment seg = _strassenZugSegs.getLast();
		if (seg == null)  return null;
		Long result = seg.getBetriebsKilometer();
		if (result == null)  return null;
		// Example: a last segment at km 1200 with length 350 gives 1550, or 850 where the km fall.
		Long[] segKms = segKmAnfEnde(seg);
		if (segKms != null)  return segKms[1];
		// Reached only when no km range can be inferred from neighbours; it always adds the
		// length.
		result += seg.getLaenge();
		return result;
	}
	private String _vonAusfahrt = null;
	public String get_vonAusfahrt()
	{
		return _vonAusfahrt;
	}
	private String _bisAusfahrt = null;
	public String get_bisAusfahrt()
	{
		return _bisAusfahrt;
	}
	LinkedList<StrassenSegment> _strassenZugSegs = new LinkedList<StrassenSegment>();
	
	public LinkedList<StrassenSegment> get_strassenZugSegs() {
		return _strassenZugSegs;
	}
	/**
	 * Collects segments from the first one whose exit matches vonAusfahrt, ignoring case, up to
	 * and including the first one from there matching bisAusfahrt. Null when the end exit never
	 * follows the start. Because the start test runs first in each step, equal exits give a
	 * one-segment list.
	 */
	public LinkedList<StrassenSegment> getTeilStrassenZugAs(String vonAusfahrt , String bisAusfahrt)
	{
		LinkedList<StrassenSegment> result = new LinkedList<StrassenSegment> ();
		Boolean teilAnfang = false, teilEnde = false;
		for (StrassenSegment as : _strassenZugSegs) 
		{
			if (as.getAusfahrtNummer() != null &&
				as.getAusfahrtNummer().equalsIgnoreCase(vonAusfahrt))  teilAnfang = true;
			if (teilAnfang)  result.add(as);
			
			if (as.getAusfahrtNummer() != null &&
				as.getAusfahrtNummer().equalsIgnoreCase(bisAusfahrt)  
				&& teilAnfang)
			{
				teilEnde = true;
				break;	
			}
		}
		if (! teilEnde  && result != null)
		{
			result.clear();
			result = null;
		}
			
		return result;
	}
	@Override
	public String toString() 
	{
		return toString(false);
	}
	/**
	 * Returns [segments, offset of vonKm into the first segment, offset of bisKm into the last],
	 * or null only for a null list. Km matching uses enthaeltSegDenKm, whose neighbour lookups
	 * read this object's own list, so segs should hold elements of it. When no end is found the
	 * list element is null but the array is still returned.
	 */
	public Object[] getTeilStrassenZugKm(LinkedList<StrassenSegment> segs, Long vonKm, Long bisKm)
	{
		String meldung, meth="getTeilStrassenZugKmSegs()";
		if (segs == null)
		{
			meldung = meth + " Liste der Strassenzuege leer.";
			return null;
		}
		Boolean teilAnfang = false, teilEnde = false;
		LinkedList<StrassenSegment> result = new LinkedList<StrassenSegment> ();
		Long vonKmFund = null, bisKmFund = null;
		for (StrassenSegment as : segs) 
		{
			// Once a start is set the short-circuit stops further assignment, so vonKmFund keeps
			// the offset of the first match.
			if (! teilAnfang
				&& (vonKmFund = enthaeltSegDenKm(as,vonKm)) != null)
				teilAnfang = true;
			if (teilAnfang)  result.add(as);
			
			// Also checked on the start segment, so both km inside one segment give a
			// single-segment list. bisKmFund is reassigned on every pass, even before a start is
			// found.
			if ((bisKmFund = enthaeltSegDenKm(as,bisKm)) != null
				&& teilAnfang)
			{
				teilEnde = true;
				break;	
			}
		}
		if (! teilEnde  && result != null)
		{
			result.clear();
			result = null;
		}
		Object [] ergebnis = new Object[3];
		ergebnis[0] = result; 
		ergebnis[1] = vonKmFund;
		ergebnis[2] = bisKmFund;
		return ergebnis;
	}
	
	public String toString(Boolean verbose) 
	{
		String msg = "";
		msg += "strasse="  + get_strassenName();
		msg += " ,tmcRi=" + get_tmcRichtung();
		msg += " ,ausfahrtRichtung=" + get_ausfahrtRichtung();
		msg += " ,vonAusfahrt=" + get_vonAusfahrt();
		msg += " ,bisAusfahrt=" + get_bisAusfahrt();
		msg += " ,vonKm=" + get_vonKm();
		msg += " ,bisKm=" + get_bisKm();
		msg += " ,#segs=" + _strassenZugSegs.size();
		if (verbose)
		{
			for (StrassenSegment seg : _strassenZugSegs) 
			{
				msg += " (("  + seg.toString() + "))";
			}
		}
		return msg;
	}
	
	/**
	 * Wraps the exit search: the site starts at offset 0 of the first segment and ends at the full
	 * length of the last, marked with indicator 3.
	 */
	private	ErgBaustelleOrt getTeilStrassenZugAs2Erg(String vonAusfahrt , String bisAusfahrt)
	{
		LinkedList<StrassenSegment> sSegs = getTeilStrassenZugAs(vonAusfahrt, bisAusfahrt);
		if (sSegs == null || sSegs.size() == 0)  return null;
		
		String meldung = "Strassenzug auf " + _strassenName 
						+ " von+" + vonAusfahrt + " ,bis:" + bisAusfahrt;
		MyLogger.logln("GEFBAUSTSEGS1", meldung + TestAus.ausCollection("bauSegs_vorVerm", sSegs.iterator() , "K", true)); 
		
		ErgBaustelleOrt er = new ErgBaustelleOrt();
		er._segsBaustelle = sSegs;
		er._startOffset = 0L;
		er._endOffset = sSegs.getLast().getLaenge();
		er._gefundenIndikator = 3;
		er._debStrassenName = _strassenName;
		er._debTmcRichtung = _tmcRichtung;
		return er;
	}
	
	
	/**
	 * Requires road name and both exits; a null among them, or a name other than this stretch's,
	 * gives null. Indicators: 3 exits only, 4 km only, 5 exits refined by km. With neither an exit
	 * match nor a km match the result is null.
	 */
	public ErgBaustelleOrt getBaustelleOrt(String strName, String vonAusfahrt, String bisAusfahrt, Long vonKm	, Long bisKm , Integer vermindern) 
	{
		if (strName != null && vonAusfahrt != null && bisAusfahrt != null)
		{
			ErgBaustelleOrt er = null;
			
			if ( ! strName.equals(_strassenName))  return null;
			
			er = new ErgBaustelleOrt();
			er._segsBaustelle = null;
			er._startOffset = null;
			er._endOffset = null;
			er._gefundenIndikator = 0;
			er._debStrassenName = _strassenName;
			er._debTmcRichtung = _tmcRichtung;
			
			Boolean baustelleGefunden = false;
			//			1. Versuch: Suche Baustellenstrassenzug zwischen den beiden Ausfahrten 
			ErgBaustelleOrt baustellenStrassenZugOrt = getTeilStrassenZugAs2Erg(vonAusfahrt, bisAusfahrt);
			if (baustellenStrassenZugOrt != null)
			{
				er._segsBaustelle = baustellenStrassenZugOrt._segsBaustelle;
				er._startOffset = baustellenStrassenZugOrt._startOffset;
				er._endOffset = baustellenStrassenZugOrt._endOffset;
				er._gefundenIndikator = 3;
				baustelleGefunden = true;
			}
			//			2. Versuch: Suche ueber die Kilometer
			//			Bei gleichen Km und unpassender Ausfahrt-Richtung wird diese Suche uebersprungen
			LinkedList<StrassenSegment> strassenZugSegs = _strassenZugSegs; 
			Boolean errRicht = false; 
			if (baustelleGefunden)
				strassenZugSegs = er._segsBaustelle;
			else if (vonKm != null && vonKm.equals(bisKm))
			{
				int ausfahrtRichtung = getAusfahrtRichtung(vonAusfahrt , bisAusfahrt);
				int tmcRichtung = this.get_ausfahrtRichtung();
				errRicht = ausfahrtRichtung == 0 || ausfahrtRichtung != tmcRichtung;
			}
			Object[] teilStrassenZugErg = null;
			if ((teilStrassenZugErg = getTeilStrassenZugKm(strassenZugSegs, vonKm , bisKm )) != null && ! errRicht)
			{
				LinkedList<StrassenSegment> samStrassenZugSegs = (LinkedList<StrassenSegment>)teilStrassenZugErg[0];
				Long vonKmFund = (Long) teilStrassenZugErg[1];
				Long bisKmFund = (Long) teilStrassenZugErg[2];
				Boolean findeSegsPa = samStrassenZugSegs != null && samStrassenZugSegs.size() > 0; 
				// Offsets from enthaeltSegDenKm are positive whenever found, since the km must lie
				// strictly inside a segment.
				Boolean oneInd = vonKmFund != null && vonKmFund > 0 && bisKmFund != null && bisKmFund > 0; 
				if (findeSegsPa && oneInd )
				{
					er._segsBaustelle = samStrassenZugSegs;
					er._startOffset = vonKmFund;
					er._endOffset = bisKmFund;
					if (baustelleGefunden)
						er._gefundenIndikator = 5;
					else
						er._gefundenIndikator = 4;
					
					String meldung = "Strassenzug(km) auf " + _strassenName 
					+ " von+" + vonAusfahrt + " ,bis:" + bisAusfahrt;
					meldung += " vonKm+" + vonKm + " ,bis:" + bisKm;
					MyLogger.logln("GEFBAUSTSEGS1", meldung + TestAus.ausCollection("bauSegs_kmVerm", 
																samStrassenZugSegs.iterator() , "K", true)); 					
					return er;
				}
			}
			// From here on only the exit result is left, because the km search did not produce a
			// result.
			if (! baustelleGefunden)  return null;
			
			// 				3. Versuch : nur Strassenzug verwenden, aber runterrechnen
			Object[] ergVermindern = vermindereTeilStrassenZugAs(er._segsBaustelle, vermindern);
			// vermindern was unboxed for the call above, so it must be non-null once exits
			// matched; the result is null when the exit segments together are shorter than
			// vermindern.
			if (ergVermindern != null )
			{
				LinkedList<StrassenSegment> verminderteStrassenZugSegs = (LinkedList<StrassenSegment>)ergVermindern[0];
				Long vonKmFund = (Long) ergVermindern[1];
				Long bisKmFund = (Long) ergVermindern[2];
				// An exact fit leaves start offset 0, which fails the positive check, so the exit
				// result with offsets 0 and last length stays. The indicator stays 3 even when the
				// trimmed list is used.
				if (verminderteStrassenZugSegs != null && verminderteStrassenZugSegs.size() > 0
					&& vonKmFund != null && vonKmFund > 0 )
				{
					er._segsBaustelle = verminderteStrassenZugSegs;
					er._startOffset = vonKmFund;
					er._endOffset = bisKmFund;
					
					String meldung = "Strassenzug(verm) auf " + _strassenName 
					+ " von+" + vonAusfahrt + " ,bis:" + bisAusfahrt;
					MyLogger.logln("GEFBAUSTSEGS1", meldung + TestAus.ausCollection("bauSegs_Verm", 
																verminderteStrassenZugSegs.iterator() , "K", true)); 
				}
			}
			return er;
		}
		else
			return null;
	}
	/**
	 * Result holder; as an inner class each instance needs an enclosing StrassenZugNeu100628.
	 * Offsets start at -1 and the segment list empty until a search fills them.
	 */
	public class ErgBaustelleOrt
	{
		public Integer  _vonInd = null, _bisInd = null;
		public Long _startOffset = -1L, _endOffset = -1L; 
		public Integer _gefundenIndikator = null;
		public Integer _debVonIndAlt = null;
		public String _debStrassenName = null;
		public Integer _debTmcRichtung = null;
		public LinkedList<StrassenSegment> _segsBaustelle = 
			new LinkedList<StrassenSegment>(); 
		
		
		@Override
		public String toString()
		{
			return toString(false);
		}
		public String toString(Boolean verbose) 
		{
			String msg = "";
			msg += "vonInd=" + _vonInd;
			msg += " ,bisInd=" + _bisInd;
			msg += " ,startOffset=" + _startOffset;
			msg += " ,endOffset=" + _endOffset;
			msg += " ,debVonIndAlt=" + _debVonIndAlt;
			msg += " ,debStrassenName=" + _debStrassenName;
			msg += " ,debTmcRichtung=" + _debTmcRichtung;
			msg += " ,#segsBau=" + _segsBaustelle.size();
			
			if (verbose) 
			{
				msg += TestUtlAusgabe.ausListSegs(null, _segsBaustelle, "K");
			}
			return msg;
		}
	}// public class ErgBaustelleOrt
	/**
	 * Offset of testKm from the segment's own km when testKm lies strictly inside its range, in
	 * either direction; null on a boundary, outside, or without a range. Example: km 1000, length
	 * 400, rising: 1150 gives 150; falling to 600: 800 gives 200.
	 */
	public Long enthaeltSegDenKm(StrassenSegment seg, Long testKm )
	{
		if( seg == null || testKm == null)  return null;
		Long segKm = seg.getBetriebsKilometer();
		if (segKm == null)  return null;
		Long dif = null;
		
		//			testKm muss zwischen segAnfangsKm und segEndeKm sein
		Long[] segKms = null;
		if((segKms = segKmAnfEnde(seg)) == null) return null;
		if (segKms[0] < testKm  && testKm < segKms[1])
		{
			if (segKm != null) 
				dif = testKm - segKm;
		}
		if (segKms[0] > testKm  && testKm > segKms[1])
		{
			if (segKm != null) 
				dif = segKm - testKm;
		}
		return dif;
	}
	/**
	 * Returns [start, end] of the segment's km range; direction comes from the next segment's km,
	 * skipping one successor without km, else from the previous one. Example: km 1000, length 300,
	 * next at 1300 gives [1000, 1300]; next at 700 gives [1000, 700]. Equal neighbour km counts as
	 * rising and km 0 as missing. Null without positive km, a length, or a neighbour with km.
	 */
	public Long[] segKmAnfEnde(StrassenSegment seg )
	{
		Long segKm = seg.getBetriebsKilometer();
		if(segKm == null || segKm <= 0)  return null;
		
		Long laenge = seg.getLaenge();
		if (laenge == null)  return null;
		
		Long[] segKms = new Long[2];
		
		StrassenSegment nachf = getNachf(seg);
		if (nachf != null && nachf.getBetriebsKilometer() == null)
		{
			// Nachfolger ohne Betriebskilometer: den uebernaechsten Nachfolger verwenden
			nachf = getNachf(nachf);
		}
		Long nachKm = nachf != null ? nachf.getBetriebsKilometer() : null;
		if (nachKm != null && nachKm != 0)
		{
			if (nachKm >= segKm)
			{
				segKms[0] = segKm;
				segKms[1] = segKm + laenge;
			}
			else
			{
				segKms[0] = segKm;
				segKms[1] = segKm - laenge;
			}
			return segKms;
		}
		StrassenSegment vorg = getVorg(seg);
		Long vorgKm = vorg != null ? vorg.getBetriebsKilometer() : null;
		if (vorgKm != null && vorgKm != 0)
		{
			if (vorgKm <= segKm)
			{
				segKms[0] = segKm;
				segKms[1] = segKm + laenge;
			}
			else
			{
				segKms[0] = segKm;
				segKms[1] = segKm - laenge;
			}
			return segKms;
		}
		return null;
	}

	public StrassenSegment getNachf(StrassenSegment seg)
	{
		// indexOf uses equals and finds the first occurrence; a segment not in the list has no
		// neighbours.
		int idxSeg = _strassenZugSegs.indexOf(seg); 
		if (idxSeg == -1 ||  idxSeg == _strassenZugSegs.size()-1)
			return null;
		return _strassenZugSegs.get(idxSeg+1);
	}
	public StrassenSegment getVorg(StrassenSegment seg)
	{
		int idxSeg = _strassenZugSegs.indexOf(seg); 
		if (idxSeg == -1 ||  idxSeg == 0)
			return null;
		return _strassenZugSegs.get(idxSeg-1);
	}
	
	/**
	 * Takes neighbours from the segment's own links instead of the list and ignores neighbours
	 * with equal km. As a last resort the negated TMC direction sets the sign, so TMC -1 means
	 * rising and 1 falling; any other value gives null.
	 */
	public Long[] segKmAnfEndeOld(StrassenSegment seg )
	{
		Long[] segKms = new Long[2];
		Long segKm = seg.getBetriebsKilometer();
		if(segKm == null || segKm <= 0)  return null;
		
		segKms[0] = segKm;
		Long laenge = seg.getLaenge();
		if (laenge == null)  return null;
		if (laenge  == 0)
		{
			// Laenge 0: Endekm gleich Startkm
			segKms[1] = segKm;
			return segKms;
		}
		//			Wenn das Startkm ungleich Endekm (d.h. laenge != 0 daraus folgt)
		
		StrassenSegment nachf = seg.getKuerzestenNachfolgerAufStrasse();
		Long nachKm = nachf != null ? nachf.getBetriebsKilometer() : null;
		if (nachKm != null && nachKm != 0 && !nachKm.equals(segKm))
		{
			if (nachKm > segKm)
				segKms[1] = segKm + laenge;
			else
				segKms[1] = segKm - laenge;
			return segKms;
		}
		StrassenSegment vorg = seg.getKuerzestenVorgaengerAufStrasse();
		Long vorgKm = vorg != null ? vorg.getBetriebsKilometer() : null;
		if (vorgKm != null && vorgKm != 0 && !vorgKm.equals(segKm))
		{
			if (vorgKm < segKm)
			{
				segKms[0] = segKm;
				segKms[1] = segKm + laenge;
			}
			else
			{
				segKms[0] = segKm;
				segKms[1] = segKm - laenge;
			}
			return segKms;
		}
		Integer mal = new Integer(seg.getTmcRichtung().intValue() * -1);
		if (mal == 1 || mal == -1)
		{
			segKms[1] = segKm + laenge * mal;
			return segKms;
		}
		return null;
	}
	/**
	 * Takes segments from the end of the list until their lengths add up to vermindern. Returns
	 * null for a null list or when all segments together are shorter. Example: vermindern 500 with
	 * last lengths 300, then 400 gives the list [400, 300], start offset 200 into its first
	 * segment, and the last segment's length 300 as the third element.
	 */
	public Object[] vermindereTeilStrassenZugAs(LinkedList<StrassenSegment> segs, int vermindern)
	{
		String meldung, meth="vermindereTeilStrassenZugAsSegs";
		if (segs == null)
		{
			meldung = meth + " Liste _strassenZugSegs leer.";
			return null;
		}
		LinkedList<StrassenSegment> teilStrassenZugSegs = new LinkedList<StrassenSegment> ();
		StrassenSegment seg = null;
		// Segmente vom Ende her aufnehmen, bis die zu vermindernde Laenge verbraucht ist
		ListIterator<StrassenSegment> lIt = segs.listIterator(segs.size());
		// seg is null after the loop only when the list runs out before the length is used up, or
		// is empty, which the check below turns into a null result.
		for (seg = lIt.hasPrevious() ? lIt.previous() : null; seg != null; seg = lIt.hasPrevious() ? lIt.previous() : null )  
		{
			if (vermindern < 0 )  break;
			
			teilStrassenZugSegs.addFirst(seg);
			vermindern -= seg._laenge;
			if (vermindern <= 0)  break;
		}
		if (seg == null) return null;
		
		Object[] result = new Object[3];
		result[0] = teilStrassenZugSegs; 
		// vermindern 0 still takes the last segment and gives an offset equal to its length, as
		// the subtraction runs before the stop test.
		result[1] = new Long( vermindern * -1);
		seg = null;
		
		// The third element stays null if the last kept segment has no length.
		if ((seg = teilStrassenZugSegs.getLast()) != null)
		{
			Long b = seg.getLaenge();
			if (b != null)
				result[2] = b; 
		}
		return result;
	}
}
