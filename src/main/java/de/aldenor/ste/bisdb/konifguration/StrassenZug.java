package de.aldenor.ste.bisdb.konifguration;

import de.aldenor.ste.sdn.dg.lib.MyLogger;
import de.aldenor.ste.bisdb.test.TestAus;
import de.aldenor.ste.bisdb.test.TestUtlAusgabe;

import java.util.LinkedList;
import java.util.ListIterator;

/**
 * Enthaelt Strassenabschnitte (StrassenSegment) ein und der selben
 * Strasse/TMC-Richtung.
 *
 */
public class StrassenZug {
	/** Konstruktor: aus Liste von StrassenSegment Strassenzug bilden.
	 * @param segmente
	 */
	protected StrassenZug(LinkedList<StrassenSegment> segmente) {
		// vonAusfahrt becomes the first non-null exit number and bisAusfahrt the last one. The
		// name and TMC direction are the first non-null values found.
		for (StrassenSegment seg : segmente) {
			if ((_vonAusfahrt == null) && (seg.getAusfahrtNummer() != null)) {
				_vonAusfahrt = seg.getAusfahrtNummer();
			}
			if (seg.getAusfahrtNummer() != null) {
				_bisAusfahrt = seg.getAusfahrtNummer();
			}
			if (_strassenName == null) {
				_strassenName = seg.getStrassenName();
			}
			if (_tmcRichtung == null) {
				_tmcRichtung = seg.getTmcRichtung();
			}
		}
		// The caller's list is stored by reference, so later changes to it show up in this
		// Strassenzug.
		_strassenZugSegs = segmente;
	} // end of StrassenZug

	/** ermittelt aus den anfaenglichen Nummern von von- und bis-Ausfahrt
	 * die Ausfahrtrichtung.
	 * @param vonAusfahrt
	 * @param bisAusfahrt
	 * @return
	 * bisAusfahrt &gt; vonAusfahrt: -1, sonst 1, 0 wenn eine Nummer nicht ermittelbar
	 */
	public static int getAusfahrtRichtung(String vonAusfahrt, String bisAusfahrt) {
		int richtung = 0;
		Integer vonInt = extractZahl(vonAusfahrt);
		Integer bisInt = extractZahl(bisAusfahrt);
		if ((vonInt != null) && (bisInt != null)) {
			// For example, "12" to "15" gives -1. Equal numbers give 1.
			richtung = (vonInt.intValue() < bisInt.intValue()) ? -1 : 1;
		}
		return richtung;
	} // end of getAusfahrtRichtung

	/**
	 * entnimmt String eine anfaengliche Zahl.
	 * Bsp.: "235a" --> 235.
	 *
	 * @param wert
	 * @return anfaengliche Zahl, null wenn keine ermittelbar.
	 */
	public static Integer extractZahl(String wert) {
		Integer erg = null;
		if (wert == null) { return erg; }
		// Leading whitespace is skipped and the leading digits are kept. For example, " 235a"
		// gives "235", while "a12" gives "" and therefore null.
		String wert2 = wert.replaceFirst("\\s*(\\d*).*", "$1");
		if ((wert2 == null) || (wert2.equals(""))) { return erg; }
		// jetzt String zu Integer wandeln:
		erg = null;
		// A digit run beyond the int range throws NumberFormatException. That exception is caught
		// and printed, and null is returned.
		try {
			erg = new Integer(wert2);
		} // end of try
		catch (Exception ee) {
			String meldung = "extractZahl: " + wert;
			meldung = meldung + "\n" + ee.getClass() + ": " + ee.getMessage();
			System.err.println(meldung);
			erg = null;
		} // end of catch
		return erg;
	} // end of extractZahl

	// Attribute:

	private String _IDS = null;

	public String get_strassenName() {
		return _strassenName;
	}

	private String _strassenName = null;

	/**
	 * @return TMC-Richtung
	 */
	public Integer get_tmcRichtung() {
		return _tmcRichtung;
	}

	private Integer _tmcRichtung = null;

	/**
	 * @return Ausfahrtrichtung: -1 oder +1, 0 wenn unbestimmt. <br>
	 * _bisAusfahrt &gt; _vonAusfahrt: -1, sonst +1
	 */
	public Integer get_ausfahrtRichtung() {
		// The direction is recomputed on every call, and the field is overwritten each time.
		_ausfahrtRichtung = getAusfahrtRichtung(_vonAusfahrt, _bisAusfahrt);
		return _ausfahrtRichtung;
	} // end of get_ausfahrtRichtung

	private Integer _ausfahrtRichtung = null;

	/**
	 * @return startKm von erstem Segment.
	 */
	public Long get_vonKm() {
		if (_strassenZugSegs.isEmpty()) { return null; }
		StrassenSegment ersterSeg = _strassenZugSegs.getFirst();
		if (ersterSeg == null) { return null; }
		return ersterSeg.getBetriebsKilometer();
	} // end of get_vonKm

	/**
	 * @return endKm von letztem Segment.
	 */
	public Long get_bisKm() {
		if (_strassenZugSegs.isEmpty()) { return null; }
		StrassenSegment letzterSeg = _strassenZugSegs.getLast();
		if (letzterSeg == null) { return null; }
		Long kmAnf = letzterSeg.getBetriebsKilometer();
		if (kmAnf == null) { return null; }
		// The end km follows the segment's km direction, e.g. 1000 + 300 gives 1300 on a rising
		// road and 1000 - 300 gives 700 on a falling one.
		Long[] segKms = segKmAnfEnde(letzterSeg);
		if (segKms != null) { return segKms[1]; }
		return kmAnf + letzterSeg.getLaenge();
	} // end of get_bisKm

	private String _vonAusfahrt = null;

	public String get_vonAusfahrt() {
		return _vonAusfahrt;
	}

	private String _bisAusfahrt = null;

	public String get_bisAusfahrt() {
		return _bisAusfahrt;
	}

	LinkedList<StrassenSegment> _strassenZugSegs = new LinkedList<>();

	public LinkedList<StrassenSegment> get_strassenZugSegs() {
		return _strassenZugSegs;
	}

	/** ermittelt Liste von StrassenSegment, die zwischen von- und bis-Ausfahrt liegen.
	 *
	 * @param vonAusfahrt
	 * @param bisAusfahrt
	 * @return Teilliste von Segmenten, null sonst
	 */
	public LinkedList<StrassenSegment> getTeilStrassenZugAs(
		String vonAusfahrt, String bisAusfahrt) {
		LinkedList<StrassenSegment> teilSegs = new LinkedList<>(); ;
		Boolean gefVon = false;
		Boolean gefBis = false;
		// The section starts at the first segment whose exit number matches vonAusfahrt, ignoring
		// case. It can also start at a segment that has its own exit number and whose previous
		// exit number matches. The segment matching bisAusfahrt is included. A bis match before
		// the start is ignored.
		for (StrassenSegment seg : _strassenZugSegs) {
			gefVon =
				gefVon || ((seg.getAusfahrtNummer() != null)
					&& (seg.getAusfahrtNummer().equalsIgnoreCase(vonAusfahrt)));
			gefVon =
				gefVon || ((!gefVon) && (seg.getAusfahrtNummer() != null)
					&& (seg.getVorAusfahrtNummer() != null)
					&& (seg.getVorAusfahrtNummer().equalsIgnoreCase(vonAusfahrt)));
			gefVon =
				gefVon || ((seg.getAusfahrtNummer() != null)
					&& (seg.getAusfahrtNummer().equalsIgnoreCase(vonAusfahrt)));
			if (gefVon) {
				teilSegs.add(seg);
			}
			if ((seg.getAusfahrtNummer() != null)
				&& (seg.getAusfahrtNummer().equalsIgnoreCase(bisAusfahrt))
				&& gefVon) {
				gefBis = true;
				break;
			}
		}
		// If no bis segment follows, null is returned instead of a partial list. A found section
		// therefore always holds at least one segment.
		if ((!gefBis) && (teilSegs != null)) {
			teilSegs.clear();
			teilSegs = null;
		}
		return teilSegs;
	} // end of getTeilStrassenZugAs

	@Override
	public String toString() {
		return toString(false);
	}

	public String toString(Boolean mitSegmenten) {
		String str = "";
		str = str + "strasse=" + get_strassenName();
		str = str + " ,tmcRi=" + get_tmcRichtung();
		str = str + " ,ausfahrtRichtung=" + get_ausfahrtRichtung();
		str = str + " ,vonAusfahrt=" + get_vonAusfahrt();
		str = str + " ,bisAusfahrt=" + get_bisAusfahrt();
		str = str + " ,vonKm=" + get_vonKm();
		str = str + " ,bisKm=" + get_bisKm();
		str = str + " ,#segs=" + _strassenZugSegs.size();
		if (mitSegmenten) {
			for (StrassenSegment seg : _strassenZugSegs) {
				str = str + " ((" + seg.toString() + "))";
			}
		}
		return str;
	} // end of toString

	///////////////////////////////////////////////////////////////////
	/**
	 * Variante von getTeilStrassenZugAs, diese Version fuellt
	 * ErgBaustelleOrt.
	 * @param vonAusfahrt
	 * @param bisAusfahrt
	 * @see getTeilStrassenZugAs
	 * @return ErgBaustelleOrt oder null
	 */
	private ErgBaustelleOrt getTeilStrassenZugAs2Erg(String vonAusfahrt,
		String bisAusfahrt) {
		LinkedList<StrassenSegment> bauSegs = getTeilStrassenZugAs(vonAusfahrt, bisAusfahrt);
		if ((bauSegs == null) || (bauSegs.size() == 0)) { return null; }

		String inMeldung = "Strassenzug auf " + _strassenName;
		inMeldung = inMeldung + " von+" + vonAusfahrt
			+ " ,bis:" + bisAusfahrt;
		MyLogger.logln("GEFBAUSTSEGS1", inMeldung
			+ TestAus.ausCollection("bauSegs_vorVerm", bauSegs.iterator(), "K", true));

		ErgBaustelleOrt erg = new ErgBaustelleOrt();
		erg._segsBaustelle = bauSegs;
		// The section covers whole segments, from the start of the first to the full length of the
		// last.
		erg._startOffset = 0L;
		erg._endOffset = bauSegs.getLast().getLaenge();
		erg._gefundenIndikator = 3;
		erg._debStrassenName = _strassenName;
		erg._debTmcRichtung = _tmcRichtung;
		erg._debVonIndAlt = null;
		return erg;
	} // end of getTeilStrassenZugAs2Erg
	///////////////////////////////////////////////////////////////////

	/** ermittelt die Liste von Segmenten und die An- und Endoffsets auf den
	 * StrassenSegment fuer Baustelle.
	 * Vorgehen: zuerst ueber die Ausfahrten, dann Eingrenzung ueber die
	 * km-Werte, sonst Verminderung auf die letzten verminderungMeter.
	 *
	 * @param strassenName
	 * @param vonAusfahrt
	 * @param bisAusfahrt
	 * @param vonKm
	 * @param bisKm
	 * @param verminderungMeter
	 * @return ErgBaustelleOrt oder null
	 */
	public ErgBaustelleOrt getBaustelleOrt(String strassenName,
		String vonAusfahrt, String bisAusfahrt, Long vonKm, Long bisKm,
		Integer verminderungMeter) {
		if ((strassenName == null) || (vonAusfahrt == null) || (bisAusfahrt == null)) {
			return null; }
		ErgBaustelleOrt erg2 = null;
		// The street name must equal this street's name exactly, including case.
		if (!strassenName.equals(_strassenName)) { return erg2; }
		ErgBaustelleOrt erg = new ErgBaustelleOrt();
		erg._segsBaustelle = null;
		erg._startOffset = null;
		erg._endOffset = null;
		erg._gefundenIndikator = 0;
		erg._debStrassenName = _strassenName;
		erg._debTmcRichtung = _tmcRichtung;
		Boolean gefundenAusfahrt = false;
		ErgBaustelleOrt ergAus = getTeilStrassenZugAs2Erg(vonAusfahrt, bisAusfahrt);
		if (ergAus != null) {
			erg._segsBaustelle = ergAus._segsBaustelle;
			erg._startOffset = ergAus._startOffset;
			erg._endOffset = ergAus._endOffset;
			erg._gefundenIndikator = 3;
			gefundenAusfahrt = true;
		}
		LinkedList<StrassenSegment> kmSegs = new LinkedList<>();
		Long startOffset = null;
		Long endOffset = null;
		Object[] tsz = null;
		// The km values are searched only within the segments already matched by exit numbers.
		if (gefundenAusfahrt) {
			tsz = getTeilStrassenZugKm(erg._segsBaustelle, vonKm, bisKm);
		}
		// A km result is accepted only if the list is non-empty and both offsets are strictly
		// greater than 0.
		if ((tsz != null) && (tsz[0] != null)) {
			kmSegs = (LinkedList<StrassenSegment>) tsz[0];
			startOffset = (Long) tsz[1];
			endOffset = (Long) tsz[2];
			if ((kmSegs != null) && (kmSegs.size() > 0)
				&& (startOffset != null) && (startOffset > 0L)
				&& (endOffset != null) && (endOffset > 0L)) {
				erg._segsBaustelle = kmSegs;
				erg._startOffset = startOffset;
				erg._endOffset = endOffset;
				if (gefundenAusfahrt) {
					erg._gefundenIndikator = 5;
				} else {
					erg._gefundenIndikator = 4;
				}
				String inMeldung = "Strassenzug(km) auf " + _strassenName;
				inMeldung = inMeldung + " von+" + vonAusfahrt
					+ " ,bis:" + bisAusfahrt;
				inMeldung = inMeldung + " vonKm+" + vonKm
					+ " ,bis:" + bisKm;
				MyLogger.logln("GEFBAUSTSEGS1", inMeldung
					+ TestAus.ausCollection("bauSegs_kmVerm", kmSegs.iterator(), "K", true));
				return erg;
			} // end of if
		} // end of if ((tsz != null) && (tsz[0] != null))
		// Without an exit match there is no result, even when km values were given.
		if (!gefundenAusfahrt) { return null; }
		Object[] tszv =
			vermindereTeilStrassenZugAs(erg._segsBaustelle, verminderungMeter);
		if (tszv != null) {
			LinkedList<StrassenSegment> verSegs = (LinkedList<StrassenSegment>) tszv[0];
			startOffset = (Long) tszv[1];
			endOffset = (Long) tszv[2];
			if ((verSegs != null) && (verSegs.size() > 0)
				&& (startOffset != null) && (startOffset > 0L)) {
				erg._segsBaustelle = verSegs;
				erg._startOffset = startOffset;
				erg._endOffset = endOffset;
				String inMeldung = "Strassenzug(verm) auf " + _strassenName;
				inMeldung = inMeldung + " von+" + vonAusfahrt
					+ " ,bis:" + bisAusfahrt;
				MyLogger.logln("GEFBAUSTSEGS1", inMeldung
					+ TestAus.ausCollection("bauSegs_Verm", verSegs.iterator(), "K", true));
			} // end of if
		} // end of if (tszv != null)
		return erg;
	} // end of getBaustelleOrt

	/** ermittelt, ob in Strassensegment der gewuenschte Betriebskilometer liegt,
	 * bei auf- oder absteigenden km-Werten des Strassensegments.
	 * @param seg
	 * @param gwKm
	 * @return Offset des km-Werts auf dem Segment, null sonst
	 */
	public Long enthaeltSegDenKm(StrassenSegment seg, Long gwKm) {
		if ((seg == null) || (gwKm == null)) { return null; }
		Long segStartKm = seg.getBetriebsKilometer();
		if (segStartKm == null) { return null; }
		Long offset = null;
		Long[] segKms = segKmAnfEnde(seg);
		if (segKms == null) { return null; }
		// The comparisons are strict, so a km exactly at the segment's start or end gives null.
		// Rising example: {1000,1500} with km 1200 gives offset 200. Falling example: {1500,1000}
		// with km 1200 gives offset 300.
		if ((segKms[0] < gwKm) && (gwKm < segKms[1])) {
			if (segStartKm != null) {
				offset = gwKm - segStartKm;
			}
		}
		if ((segKms[0] > gwKm) && (gwKm > segKms[1])) {
			if (segStartKm != null) {
				offset = segStartKm - gwKm;
			}
		}
		return offset;
	} // end of enthaeltSegDenKm

	/** ermittelt An- und Endkilometerwerte von Strassensegment.
	 * Vorgehen:
	 * <br>-Ermittelt das nachfolgende Segment s1st im Strassenzug, hat dieses
	 * keinen km-Wert, dann dessen Nachfolger.
	 * <br>-Wenn der Nachfolger einen km-Wert &gt;= segKmAnf hat, dann ist
	 * segKmEnde = segKmAnf + laenge, andernfalls segKmAnf - laenge.
	 * <br>-Wenn der Nachfolger keinen km-Wert hat, dann wird der Vorgaenger s2st
	 * entsprechend verwendet.
	 * <br>-wenn weder Nachfolger noch Vorgaenger einen km-Wert haben, dann null.
	 *
	 * @param seg
	 * @return hat indexfolge 0 = anfangs-, 1=endkm oder null bei Fehler
	 */
	public Long[] segKmAnfEnde(StrassenSegment seg) {
		Long segKmAnf = seg.getBetriebsKilometer();
		// A start km of 0 or below counts as unknown, so enthaeltSegDenKm never matches such a
		// segment.
		if ((segKmAnf == null) || (segKmAnf <= 0L)) { return null; }
		Long segLaenge = seg.getLaenge();
		if (segLaenge == null) { return null; }
		StrassenSegment s1st = getNachf(seg);
		if (s1st != null) {
			// Only one successor without a km value is skipped. If the next one also has none, the
			// predecessor decides.
			if (s1st.getBetriebsKilometer() == null) {
				s1st = getNachf(s1st);
			}
		}
		Long km1st = null;
		if (s1st != null) {
			km1st = s1st.getBetriebsKilometer();
		}
		// Nachfolger vorhanden:
		if ((km1st != null) && (km1st != 0)) {
			Long[] segKms = new Long[2];
			// For example, start 1000, length 300 and successor km 1300 give {1000,1300}. A
			// successor km of 900 gives {1000,700}.
			if (km1st >= segKmAnf) {
				segKms[0] = segKmAnf;
				segKms[1] = segKmAnf + segLaenge;
			} else {
				segKms[0] = segKmAnf;
				segKms[1] = segKmAnf - segLaenge;
			}
			return segKms;
		}
		StrassenSegment s2st = getVorg(seg);
		Long km2st = null;
		if (s2st != null) {
			km2st = s2st.getBetriebsKilometer();
		}
		// Vorgaenger vorhanden:
		if ((km2st != null) && (km2st != 0)) {
			Long[] segKms = new Long[2];
			if (km2st <= segKmAnf) {
				segKms[0] = segKmAnf;
				segKms[1] = segKmAnf + segLaenge;
			} else {
				segKms[0] = segKmAnf;
				segKms[1] = segKmAnf - segLaenge;
			}
			return segKms;
		}
		return null;
	} // end of segKmAnfEnde

	public Long[] segKmAnfEndeOld(StrassenSegment seg) {
		StrassenSegment kuerzestenNachfolger = null;
		StrassenSegment kuerzestenVorgaenger = null;
		Long segKmAnf = seg.getBetriebsKilometer();
		if ((segKmAnf == null) || (segKmAnf <= 0L)) { return null; }
		Long segLaenge = seg.getLaenge();
		if (segLaenge == null) { return null; }
		Long[] segKms = new Long[2];
		segKms[0] = segKmAnf;
		if (segLaenge == 0L) {
			segKms[1] = segKmAnf;
			return segKms;
		}
		kuerzestenNachfolger = seg.getKuerzestenNachfolgerAufStrasse();
		Long km = null;
		if (kuerzestenNachfolger != null) {
			km = kuerzestenNachfolger.getBetriebsKilometer();
		}
		if ((km != null) && (km != 0) && (!km.equals(segKmAnf))) {
			if (km > segKmAnf) {
				segKms[1] = segKmAnf + segLaenge;
			} else {
				segKms[1] = segKmAnf - segLaenge;
			}
			return segKms;
		}
		kuerzestenVorgaenger = seg.getKuerzestenVorgaengerAufStrasse();
		km = null;
		if (kuerzestenVorgaenger != null) {
			km = kuerzestenVorgaenger.getBetriebsKilometer();
		}
		if ((km != null) && (km != 0) && (!km.equals(segKmAnf))) {
			if (km < segKmAnf) {
				segKms[0] = segKmAnf;
				segKms[1] = segKmAnf + segLaenge;
			} else {
				segKms[0] = segKmAnf;
				segKms[1] = segKmAnf - segLaenge;
			}
			return segKms;
		}
		Integer dir = seg.getTmcRichtung() * -1;
		if ((dir == 1) || (dir == -1)) {
			segKms[1] = segKmAnf + segLaenge * dir;
			return segKms;
		}
		return null;
	} // end of segKmAnfEndeOld

	/** Ermittelt die letzten "verminderung"-Meter Teilstrecke.
	 *
	 * @param segmente
	 * @param verminderung
	 * @return hat Indexfolge: LinkedList von StrassenSegment, Long startOffset
	 * (Anteil des ersten Segments, um den die Teilstrecke ueber die Verminderung
	 * hinausragt) und Long Laenge des letzten Segments; null wenn die Segmente
	 * nicht ausreichen.
	 */
	public Object[] vermindereTeilStrassenZugAs(LinkedList<StrassenSegment> segmente, int verminderung) {
		String kontext = "vermindereTeilStrassenZugAsSegs";
		if (segmente == null) {
			String meldung = kontext + " Liste _strassenZugSegs leer.";
			return null;
		}
		LinkedList<StrassenSegment> teilSegs = new LinkedList<>();
		// vom Ende aus die Segmente zur Teilstrecke dazunehmen:
		StrassenSegment seg = null;
		ListIterator li = segmente.listIterator(segmente.size());
		int restVermind = verminderung;
		if (li.hasPrevious()) {
			seg = (StrassenSegment) li.previous();
		}
		while ((seg != null) && (restVermind >= 0L)) {
			teilSegs.addFirst(seg);
			// The loop walks backwards from the end of the list and prepends each segment until
			// the requested metres are used up. For example, verminderung 500 with trailing
			// lengths 200 and then 400 gives 500 → 300 → -100. The result is then [400-seg,
			// 200-seg] with startOffset 100.
			restVermind = (int) (restVermind - seg._laenge);
			if (restVermind <= 0) {
				break;
			}
			seg = null;
			if (li.hasPrevious()) {
				seg = (StrassenSegment) li.previous();
			}
		} // end of while
		// If the segments run out before the metres are covered, or the list is empty, there is no
		// result. An exact fit still returns a list, but with startOffset 0.
		if (seg == null) { return null; }
		Object[] erg = new Object[3];
		erg[0] = teilSegs;
		erg[1] = Long.valueOf(restVermind * -1);
		erg[2] = null;
		StrassenSegment letztesSeg = teilSegs.getLast();
		Long laenge;
		if ((letztesSeg != null)
			&& ((laenge = letztesSeg.getLaenge()) != null)) {
			erg[2] = laenge;
		} // end of if
		return erg;
	} // end of vermindereTeilStrassenZugAs

	/**
	 * ermittelt Sub-Liste von StrassenSegment, die die beiden km-Werte eingrenzen.
	 * Werden die km-Werte nicht gefunden, dann ist die Liste im Ergebnis null.
	 *
	 * @param segmente
	 * @param vonKm
	 * @param bisKm
	 * @return hat Indexfolge: LinkedList von StrassenSegment, Long startOffset und
	 * Long endOffset, null wenn keine Segmentliste
	 */
	public Object[] getTeilStrassenZugKm(LinkedList<StrassenSegment> segmente, Long vonKm, Long bisKm) {
		Object[] erg = null;
		String kontext = "getTeilStrassenZugKmSegs()";
		if (segmente == null) {
			String meldung = kontext + " Liste der Strassenzuege leer.";
			return erg;
		}
		LinkedList<StrassenSegment> teilSegs = new LinkedList<>();
		Boolean gefVon = false; // Start des Zuges gefunden.
		Boolean gefBis = false; // Ende des Zuges gefunden.
		StrassenSegment vonSeg = null;
		StrassenSegment bisSeg = null;
		Long vonOffs = null;
		Long bisOffs = null;
		for (StrassenSegment seg : segmente) {
			if (!gefVon) {
				vonOffs = enthaeltSegDenKm(seg, vonKm);
				if (vonOffs != null) {
					// km-Wert innerhalb Segment:
					vonSeg = seg;
					gefVon = true;
				} // end of if
			} // end of if (!gefVon)
			if (gefVon) {
				teilSegs.add(seg);
			}
			// bisKm is checked on the same segment where vonKm was found, so both values may lie
			// in one segment.
			bisOffs = enthaeltSegDenKm(seg, bisKm);
			if ((bisOffs != null) && (gefVon)) {
				// km-Wert innerhalb Segment:
				bisSeg = seg;
				gefBis = true;
				// When both km values fall in the same segment, the direction from vonKm to bisKm
				// must match the segment's km direction. For example, segment 1000→1500 with vonKm
				// 1300 and bisKm 1100 is rejected. If segKmAnfEnde gives null, -99 never matches,
				// so the result is rejected too.
				if (vonSeg.equals(bisSeg)) {
					// alle km-Werte muessen aufeinander zeigen, also plus oder minus.
					int richtungKm; // von..Km auf bisKm
					if  (bisKm > vonKm) {
						richtungKm = 1;
					} else {
						richtungKm = -1;
					} // end of else
					int richtungSegKm = -99; // im segment von..KmAnf auf ..KmEnde
					Long[] segKms = segKmAnfEnde(bisSeg);
					if (segKms != null) {
						if (segKms[1] > segKms[0]) {
							richtungSegKm = 1;
						} else {
							richtungSegKm = -1;
						} // end of else
					} // end of if
					if (richtungKm != richtungSegKm) {
						gefBis = false;
					}
				}
				// The search stops at the first segment holding bisKm, even when the direction
				// check has just rejected it. Later segments are not tried.
				break;
			} // end of if
		} // end of for
		if ((!gefBis) && (teilSegs != null)) {
			teilSegs.clear();
			teilSegs = null;
		}
		// An array is always returned. When nothing is found, index 0 is null, but the offsets
		// still hold the last values computed.
		erg = new Object[3];
		erg[0] = teilSegs;
		erg[1] = vonOffs;
		erg[2] = bisOffs;
		return erg;
	} // end of getTeilStrassenZugKm

	/** Klasse fuer Ergebnis von getBaustelleOrt
	 *
	 */
	public class ErgBaustelleOrt {
		public Integer _vonInd = null;
		public Integer _bisInd = null;
		/**
		 * The defaults are -1, but getBaustelleOrt sets both offsets to null before filling them.
		 */
		public Long _startOffset = -1L;
		public Long _endOffset = -1L;
		public Integer _gefundenIndikator = null;
		public Integer _debVonIndAlt = null;
		public String _debStrassenName = null;
		public Integer _debTmcRichtung = null;
		public LinkedList<StrassenSegment> _segsBaustelle = new LinkedList<>();

		@Override
		public String toString() {
			return toString(false);
		} // end of toString

		public String toString(Boolean mitSegmenten) {
			String str = "";
			str += "vonInd=" + _vonInd;
			str += " ,bisInd=" + _bisInd;
			str += " ,startOffset=" + _startOffset;
			str += " ,endOffset=" + _endOffset;
			str += " ,debVonIndAlt=" + _debVonIndAlt;
			str += " ,debStrassenName=" + _debStrassenName;
			str += " ,debTmcRichtung=" + _debTmcRichtung;
			str += " ,#segsBau=" + _segsBaustelle.size();
			if (mitSegmenten) {
				str += TestUtlAusgabe.ausListSegs(null,_segsBaustelle,"K");
			}
			return str;
		} // end of toString
	} // end of ErgBaustelleOrt

	/** ermittelt den NACHFOLGER des gegebenen Strassensegments im Strassenzug.
	 * @param seg0
	 * @return Segment, null sonst
	 */
	public StrassenSegment getNachf(StrassenSegment seg0) {
		StrassenSegment seg = null;
		// indexOf compares with equals and uses the first occurrence. A segment not in this
		// Strassenzug gives null.
		int ind1st = _strassenZugSegs.indexOf(seg0);
		if (ind1st == -1) { return seg; }
		if (ind1st == (_strassenZugSegs.size() - 1)) { return seg; }
		seg = _strassenZugSegs.get(ind1st + 1);
		return seg;
	} // end of getNachf

	/** ermittelt den VORGAENGER des gegebenen Strassensegments im Strassenzug.
	 * @param seg0
	 * @return Segment, null sonst
	 */
	public StrassenSegment getVorg(StrassenSegment seg0) {
		StrassenSegment seg = null;
		int ind2st = _strassenZugSegs.indexOf(seg0);
		if (ind2st == -1) { return seg; }
		if (ind2st == 0) { return seg; }
		seg = _strassenZugSegs.get(ind2st - 1);
		return seg;
	} // end of getVorg

} // end of StrassenZug
