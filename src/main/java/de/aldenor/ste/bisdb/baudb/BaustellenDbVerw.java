/*
 * Reads construction sites from the BIS database and turns each accepted row into a Baustelle
 * located in the road network. leseBaustellenAusDb applies the filters set by set_minQosAndFilter,
 * selects rows, fills a BaustelleDb per row, keeps those darfBaustelleUebernommenWerden accepts,
 * records them in the static _actReadBaustellenDb and converts them into _baustellenAusDb.
 * isKeineBaustellenDbAenderung then compares that pass with the previous one and can rotate the
 * maps, so it is meant to follow a read. utlAddTime and utlIsTimeGueltig combine date and time
 * text and test it against the current clock, both here and from BaustelleDb. Filter settings and
 * both comparison maps are static and shared by all instances.
 */
package de.aldenor.ste.bisdb.baudb;

import de.aldenor.ste.bisdb.konifguration.Baustelle;
import de.aldenor.ste.bisdb.konifguration.KonfStrassenZuege;
import de.aldenor.ste.bisdb.konifguration.StrassenSegment;
import de.aldenor.ste.bisdb.konifguration.StrassenZug;
import de.aldenor.ste.sdn.dg.lib.MyLogger;
import de.aldenor.ste.bisdb.liballg.UtlAus;
import de.aldenor.ste.bisdb.test.TestParams;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BaustellenDbVerw {
	private static BaustellenDbVerw _instance = null;

	/**
	 * Accepted rows of the previous and the current read, keyed by bau_nr; being static, they are
	 * shared by every instance even though the constructor is public.
	 */
	private static HashMap<String, BaustelleDb> _lastReadBaustellenDb = new HashMap<String, BaustelleDb>();
	private static HashMap<String, BaustelleDb> _actReadBaustellenDb = new HashMap<String, BaustelleDb>();

	/**
	 * Vergleicht den internen Verlauf, der nach dem letzen Einlesen aus der BISDB gespeichert wurde.
	 *
	 * @param reNew True, dann werden die Strukturen mit den aktuell aus der DB gelesenen Daten befuellt.
	 * @return true, falls kein Unterscheid besteht. False, sonst.
	 */
	public boolean isKeineBaustellenDbAenderung(boolean reNew) {
		if (BaustellenDbVerw._actReadBaustellenDb == null) {
			return false;
		}
		// HashMap.equals compares keys and then values through BaustelleDb.equals, so a changed
		// column, an added site or a removed site each counts as a change.
		boolean gleich = _actReadBaustellenDb.equals(BaustellenDbVerw._lastReadBaustellenDb);
		if (reNew) {
			// HashMap.clone is shallow, so both maps share the BaustelleDb objects. Clearing act
			// afterwards means a second call with no read in between compares an empty map with
			// the last one.
			BaustellenDbVerw._lastReadBaustellenDb = (HashMap) _actReadBaustellenDb.clone();
			_actReadBaustellenDb.clear();
		}

		return gleich;
	}// isKeineBaustellenDbAenderung

	@SuppressWarnings("unused")
	private static boolean compMapsOld(HashMap<String, BaustelleDb> m1, HashMap<String, BaustelleDb> m2) {
		for (String s1 : m1.keySet()) {
			BaustelleDb o1 = m1.get(s1);
			BaustelleDb o2 = m2.get(s1);

			if (o1 == null && o2 == null) {
				continue;
			} else if (o1 == null) {
				return false;
			} else if (!o1.equals(o2)) {
				return false;
			}
		}

		for (String s1 : m2.keySet()) {
			BaustelleDb o1 = m1.get(s1);
			BaustelleDb o2 = m2.get(s1);

			if (o1 == null && o2 == null) {
				continue;
			} else if (o1 == null) {
				return false;
			}
		}
		return true;
	}// compMapsOld

	/**
	 * Minimum location indicator a site needs for _bauGueteOk 1; the two strings are selection
	 * filters, a ';'-separated list of construction numbers and a street name.
	 */
	public static int _minQos = 0;
	public static String _deb_selfi_baunummern = "";
	public static String _deb_selfi_strassenName = "";

	/**
	 * Writes static fields, so the values apply to every instance and take effect on the next
	 * leseBaustellenAusDb.
	 */
	public void set_minQosAndFilter(int minQos, String selfi_baunr, String sn) {
		_minQos = minQos;
		_deb_selfi_baunummern = selfi_baunr;
		_deb_selfi_strassenName = sn;
	}

	/**
	 * Lazy singleton guarded by the class lock; the public constructor still allows further
	 * instances.
	 */
	public static synchronized BaustellenDbVerw getInstance() {
		if (_instance == null) {
			_instance = new BaustellenDbVerw();
		}
		return _instance;
	}

	/**
	 * koopie null ends each entry with a newline, "K" wraps each entry in "((" and "))", and any
	 * other text becomes the entry suffix with no prefix.
	 */
	public static String ausBaustellenMap(Map<String, Baustelle> bst2, String koopie) {
		StringBuffer sb = new StringBuffer("");
		if (bst2 == null) {
			sb.append("ausStrRowsAlHm mit <null> Liste gerufen.\n");
			return sb.toString();
		}
		sb.append((bst2.size()) + " Zeile(n)" + "\n");
		sb.append("------------------------------------------" + "\n");

		String sPrA = "", sPrE = "\n";
		if (koopie != null) {
			if (koopie.equals("K")) {
				sPrA = "((";
				koopie = "))";
			}
			sPrE = koopie;
		}

		for (Baustelle bs : bst2.values()) {
			sb.append(sPrA);
			sb.append(bs.get_bau_nr() + ": ");
			sb.append("st=" + bs._strassenName);
			sb.append(" ,gos=" + bs._bauSegsGefundenIndikator);
			sb.append(" ,baunr=" + bs.get_bau_nr());
			sb.append(bs.toString());
			sb.append(sPrE);
		}
		sb.append("------------------------------------------" + "\n\n");
		return sb.toString();
	}// ausBaustellenMap

	// Baustellen einer Quelle
	protected HashMap<String, Baustelle> _baustellenAusDb = new HashMap<String, Baustelle>();

	/**
	 * The view is backed by the live map, so it also reflects later reads, which clear and refill
	 * it.
	 */
	public Map<String, Baustelle> get_baustellenAusDb() {
		return Collections.unmodifiableMap(_baustellenAusDb);
	}

	public String ausBaustellenAusDb() {
		return UtlAus.aus("(##) _baustellenAusDb \n", _baustellenAusDb, "\n", true, true, 3, "=");
	}// ausBaustellenAusDb

	public BaustellenDbVerw() {
	}

	private void test_IniDb() {
		// Only the test entry point calls this, handing DbWrapper.getInstance the BIS_LESER name
		// and the test URL from TestParams.
		DbWrapper.getInstance("BIS_LESER", TestParams.__urlBIS_LESER);
	}

	// ------------------------------------------------------------

	private void addSelFilter(SelDbBaustellen selBstShared) {
		// Null or empty clears the number list; otherwise split(";", 0) adds each part, e.g.
		// "A1;B2;" adds A1 and B2 because trailing empty strings are dropped.
		String sn = _deb_selfi_baunummern;
		if (sn == null || sn.equals("")) {
			selBstShared.clear_selfi_baunummer();
		} else {
			String[] baunrn = sn.split(";", 0);
			for (String nr : baunrn) {
				selBstShared.add_selfi_baunummer(nr);
			}
		}

		sn = _deb_selfi_strassenName;
		// An empty street name sets nothing; it does not clear a filter.
		if (sn != null && !sn.equals(""))
			selBstShared.set_selfi_strassenName(sn);
	}// addSelFilter

	// ------------------------------------------------------------

	/*
	 * Liest die Baustellen aus der DB in _baustellenAusDb ein.
	 */
	public Map<String, Baustelle> leseBaustellenAusDb() {
		SelDbBaustellen selDbBaustelle = new SelDbBaustellen();
		addSelFilter(selDbBaustelle);

		ArrayList<HashMap<String, Object>> bsql = selDbBaustelle.selBaustelle();
		// On a failed selection null is returned before anything is cleared, so _baustellenAusDb
		// and the comparison maps keep their contents.
		if (bsql == null) {
			Debug.getLogger().error("DB Selektion fehlgeschalgen");
			return null;
		}
		String sInf = "#Baustellen aus BISDB gelesen:" + bsql.size();
		Debug.getLogger().info(sInf);
		MyLogger.logln("VERLAUF1", sInf);

		// Cleared per read so the result holds only this pass; a repeated bau_nr is overwritten by
		// the later row.
		_baustellenAusDb.clear();
// Fuelle Baustellen-Soll aus db-tupeln
		for (HashMap<String, Object> row : bsql) {
			// Erzeuge Baustelle aus Zeile der DB
			BaustelleDb bs2Seg = new BaustelleDb();
			Baustelle bs2 = new Baustelle(null);
			String sTxt = "";
			try {
				sTxt = "fillBaustelleDbFromRow()";
				this.fillBaustelleDbFromRow(row, bs2Seg);
				// Rows answered 1 or 2 are skipped before reaching either map, so they do not
				// count for change detection either.
				int uebernahmeBaustelleOk = bs2Seg.darfBaustelleUebernommenWerden();
				boolean ben = (uebernahmeBaustelleOk == 0);
				if (!ben) {
					MyLogger.logln("VERLAUF5",
							"Baustelle " + bs2Seg._bau_nr + " nicht uebernehmen =" + uebernahmeBaustelleOk);
					continue;
				}
				// Recorded before conversion: if fillBaustelleFromBaustelleDb throws, the row
				// still counts for change detection but is left out of _baustellenAusDb.
				BaustellenDbVerw._actReadBaustellenDb.put(bs2Seg._bau_nr, bs2Seg);

				// Traegel fuer DAV fuellen, indem die Linksbeziehungen belegt werden.
				sTxt = "fillBaustelleFromBaustelleDb():" + bs2Seg._bau_nr + " ," + bs2Seg._bab_nr;
				this.fillBaustelleFromBaustelleDb(bs2Seg, bs2);
			} catch (Exception e) {
				sTxt = this.getClass() + " " + sTxt + " failed: ";
				sTxt += "\n" + e.getCause() + "\n" + e.getMessage();
				Debug.getLogger().warning(sTxt);
				bs2 = null;
				System.err.println(e.getStackTrace());
				e.printStackTrace();
			}

			if (bs2 != null) {
				_baustellenAusDb.put(bs2.get_bau_nr(), bs2);
				// E.g. with _minQos 3 an indicator of 3 or more gives 1 and anything lower gives
				// 0.
				if (bs2._bauSegsGefundenIndikator >= BaustellenDbVerw._minQos) {
					bs2._bauGueteOk = 1;
				} else
					bs2._bauGueteOk = 0;
			}

		}// for Bausstellen

		MyLogger
				.logln("VERLAUF5",
						UtlAus.aus("(##)RAW Baustellen(aus db gelesene Werte):\n"
								, BaustellenDbVerw._actReadBaustellenDb
								, "\n", true));

		// This is the internal map itself, which the next read clears and refills;
		// get_baustellenAusDb offers a read-only view.
		return _baustellenAusDb;
	}// leseBaustellenAusDb

	private void fillBaustelleDbFromRow(HashMap<String, Object> row, BaustelleDb bst2Seg) {
		// Missing keys give null; a value of another type throws ClassCastException, which the
		// catch in leseBaustellenAusDb turns into a skipped row.
		bst2Seg._bau_nr = (String) row.get("BAU_NR");
		bst2Seg._bab_nr = (String) row.get("BAB_NR");
		bst2Seg._fr = (String) row.get("FR");

		bst2Seg._von_as = (String) row.get("VON_AS");
		bst2Seg._nach_as = (String) row.get("NACH_AS");

		bst2Seg._von_as_nr = (Integer) row.get("VON_AS_NR");
		bst2Seg._nach_as_nr = (Integer) row.get("NACH_AS_NR");

		bst2Seg._von_km = (Long) row.get("VON_KM");
		bst2Seg._bis_km = (Long) row.get("BIS_KM");

		bst2Seg._laenge = (Long) row.get("LAENGE");

		bst2Seg._art_bau = (String) row.get("ART_BAU");

		bst2Seg._bauBeginn = (Date) row.get("BAUBEGINN");
		bst2Seg._time_beginn = (String) row.get("TIME_BEGINN");
		bst2Seg._bauEnde = (Date) row.get("BAUENDE");
		bst2Seg._time_ende = (String) row.get("TIME_ENDE");
		bst2Seg._verBis = (Date) row.get("VER_BIS");
		bst2Seg._verTime = (String) row.get("VER_TIME");

		bst2Seg._bemerk_oeff = (String) row.get("BEMERK_OEFF");

		bst2Seg._statusDb = (Integer) row.get("STATUS");
		bst2Seg._fahr_redu = (Integer) row.get("FAHR_REDU");

		bst2Seg._dauer = (Long) row.get("DAUER");

	}// fillBaustelleDbFromRow

	public boolean utlIsTimeGueltig(Date dt, String timeTxt, boolean ist_ende) {
		long jetzt = (new Date()).getTime();
		Date dtUhrzeit = utlAddTime(dt, timeTxt, ist_ende);
		boolean ret = false;
		// A start is valid once now has reached it, so a missing begin (epoch 0) always passes; an
		// end is valid while it lies at or after now, so a missing end never passes.
		if (!ist_ende) {
			long vergleich = 0;
			if (dtUhrzeit.getTime() == 0)
				vergleich = 0;
			ret = (jetzt >= dtUhrzeit.getTime());

		} else {
			ret = (dtUhrzeit.getTime() >= jetzt);
		}

		return ret;
	}// utlIsTimeGueltig

	/*
	 * Bildet Datum aus 2 Quellen: dt.timeTxt -> result
	 */
	public Date utlAddTime(Date dt, String timeTxt, boolean ist_ende) {
		// With no usable time and ist_ende false, the same Date object is returned unchanged.
		Date result = dt;
		if (dt == null) {
			return new Date(0);
		}

		Long ms = null;
		if (timeTxt != null) { // Uhrzeit init
			String tmRgexp = "([0-9]+):([0-9]+)";
			// String.matches needs the whole text to match: "07:30" gives 7*3600000 + 30*60000 =
			// 27000000 ms, while "7:30:00" or "07.30" count as no time.
			if (timeTxt.matches(tmRgexp))// 00:00
				ms = new Long(timeTxt.replaceFirst(tmRgexp, "$1")) * 3600 * 1000
						+ new Long(timeTxt.replaceFirst(tmRgexp, "$2")) * 60 * 1000;
		}
		// An end without a usable time gets (23*60+59)*60*1000 = 86340000 ms added, i.e. 23:59
		// after dt.
		if (ms == null && ist_ende) {
			// Ende ohne Uhrzeit: bis 23:59 des Tages
			final long msInklusiveBuchung = (23 * 60 + 59) * 60 * 1000L;
			ms = new Long(msInklusiveBuchung);
		}
		if (ms != null) {
			result = new Date(dt.getTime() + ms);
		}
		return result;
	}// utlAddTime

	private void fillBaustelleFromBaustelleDb(BaustelleDb bst2Seg, Baustelle baustelle) {
		// The street name is preset to bab_nr, and the object name joins both numbers, e.g. bab A1
		// and bau_nr 42 give Baust_A1_42.
		baustelle.set_bau_nr(bst2Seg._bau_nr);
		// StrassenName wird vorbelegt
		baustelle._strassenName = bst2Seg._bab_nr;

		// objName=Baust_Strassenname_baustellennr.
		baustelle.set_sollObjName("Baust_" + bst2Seg._bab_nr + "_" + bst2Seg._bau_nr);

		// Kurzinfo ist standard
		String sKurzinfo = "<<ART_BAU>> auf <<BAB_NR>> in Fahrtrichtung <<FR>>";
		// Placeholders of null fields stay in the text literally, e.g. with no ART_BAU the text
		// begins with "<<ART_BAU>> auf".
		if (bst2Seg._art_bau != null)
			sKurzinfo = sKurzinfo.replace("<<ART_BAU>>", bst2Seg._art_bau);
		if (bst2Seg._bab_nr != null)
			sKurzinfo = sKurzinfo.replace("<<BAB_NR>>", bst2Seg._bab_nr);
		if (bst2Seg._fr != null)
			sKurzinfo = sKurzinfo.replace("<<FR>>", bst2Seg._fr);
		baustelle.set_kurzinfo(sKurzinfo);

		String sInf = "<<ART_BAU>> auf <<BAB_NR>> in Fahrtrichtung <<FR>>. Baustelle zwischen <<VON_AS>> und <<NACH_AS>>."
				+
				" Von km <<VON_KM>> bis km <<BIS_KM>>.";
		if (bst2Seg._art_bau != null)
			sInf = sInf.replace("<<ART_BAU>>", bst2Seg._art_bau);
		if (bst2Seg._bab_nr != null)
			sInf = sInf.replace("<<BAB_NR>>", bst2Seg._bab_nr);
		if (bst2Seg._fr != null)
			sInf = sInf.replace("<<FR>>", bst2Seg._fr);
		// The exit number is appended in brackets even when null, giving "(null)".
		if (bst2Seg._von_as != null)
			sInf = sInf.replace("<<VON_AS>>", bst2Seg._von_as + "(" + bst2Seg._von_as_nr + ")");
		if (bst2Seg._nach_as != null)
			sInf = sInf.replace("<<NACH_AS>>", bst2Seg._nach_as + "(" + bst2Seg._nach_as_nr + ")");
		if (bst2Seg._von_km != null) {
			double d = ((double) bst2Seg._von_km);
			d /= 1000.;
			sInf = sInf.replace("<<VON_KM>>", d + "");
		}
		if (bst2Seg._bis_km != null) {
			double d = ((double) bst2Seg._bis_km);
			d /= 1000.;
			sInf = sInf.replace("<<BIS_KM>>", d + "");
		}
		// The remark is appended as a placeholder and replaced at once, so the description ends
		// with the remark and a full stop.
		if (bst2Seg._bemerk_oeff != null) {
			sInf += "<<BEMERK_OEFF>>.";
			sInf = sInf.replace("<<BEMERK_OEFF>>", bst2Seg._bemerk_oeff);
		}

		baustelle.set_beschreibung(sInf);

		// -1 marks a missing length; a missing DB duration becomes 0.
		long iLaengeBaust = (bst2Seg._laenge != null) ? bst2Seg._laenge.longValue() : (long) -1;
		baustelle.set_laengeBaust(iLaengeBaust);

		long dauerMsDbRaw = (bst2Seg._dauer != null) ? bst2Seg._dauer.longValue() : 0;
		baustelle.set_dauerDbMs(dauerMsDbRaw);

		// ---
		Date stdStart;
		// Missing dates become epoch 0; an end or extension without a time is taken up to 23:59.
		stdStart = utlAddTime(bst2Seg._bauBeginn, bst2Seg._time_beginn, false);
		baustelle.set_startZeit(stdStart);

		Date stdEnde;
		stdEnde = utlAddTime(bst2Seg._bauEnde, bst2Seg._time_ende, true);
		baustelle.set_endeZeit(stdEnde);

		Date stdVerBis;
		stdVerBis = utlAddTime(bst2Seg._verBis, bst2Seg._verTime, true);
		baustelle.set_verBisZeit(stdVerBis);

		// ---
		if (bst2Seg._statusDb != null)
			baustelle.set_statusDb(bst2Seg._statusDb.intValue());
		else
			baustelle.set_statusDb(-99);

		// ---
		BisdbStatusWandler bsw = new BisdbStatusWandler();
		// BisdbStatusWandler maps the raw, possibly null DB status to the short stored by
		// set_status.
		short status = bsw.getStatusDavFromStatusDb(bst2Seg._statusDb);
		baustelle.set_status(status);

		// Berechnete Dauer; min. ist enddeZeit, max verBis(wenn veraendert)
		long sta = baustelle.get_startZeit().getTime();
		long ste = baustelle.get_endeZeit().getTime();
		if (baustelle.get_statusDb() == BisdbStatusWandler.DB_STATUS_VERLAENGERUNG_GENEHMIGT) { // Veraendertes Ende
			if (baustelle.get_verBisZeit() != null) {
				long sveb = baustelle.get_verBisZeit().getTime();
				if (sveb > ste)
					ste = sveb;
			}
		}
		long diff = ste - sta;
		baustelle.set_dauerMs(diff);

		// ---
		baustelle.set_veranlasser(
				(short) 1); // Veranlasser ist immer Verkehrspolizei

		baustelle.set_restKapazitaet(
				-1);

		// abgeleitete Daten
		long anzF = 0;
		// null or 0 gives no blocked lane, 1 or 2 give one, and any other value also leaves 0.
		int iFestgelegteFReduzieren = (bst2Seg._fahr_redu != null) ? bst2Seg._fahr_redu.intValue() : 0;
		if (iFestgelegteFReduzieren == 0) {
			anzF = 0;
		} else if (iFestgelegteFReduzieren == 1 || iFestgelegteFReduzieren == 2) {
			anzF = 1;
		}
		baustelle.set_anzahlGesperrteFahrstreifen(anzF);

		// Cleared first so the list holds exactly anzF entries, each 0.
		baustelle.get_lageGesperrteFahrstreifen().clear(); // Annahme: rechte Spuren, also gesperrte Fahrstreifen am Anfang
		for (int iSi = 0; iSi < anzF; iSi++) {
			baustelle.add_lageGesperrterFahrstreifen((byte) 0);
		}

		// ------- Ort der Baustelle im Strassennetz ermitteln
		String bab = bst2Seg._bab_nr;
		// Exit numbers are passed as text; a null number becomes the string "null".
		String va = "" + bst2Seg._von_as_nr;
		String na = "" + bst2Seg._nach_as_nr;
		long vk = ((bst2Seg._von_km != null) ? bst2Seg._von_km.longValue() : 0);
		long bk = ((bst2Seg._bis_km != null) ? bst2Seg._bis_km.longValue() : 0);

		// A missing length falls back to 9999999999; the int cast below wraps that to 1410065407,
		// and any length above Integer.MAX_VALUE wraps likewise.
		long tL = ((bst2Seg._laenge != null) ? bst2Seg._laenge.longValue() : 9999999999L);

		KonfStrassenZuege strazuegeKonfig = KonfStrassenZuege.getInstance();
		MyLogger.logln("GEFBAUSTSEGS1", "Baustelle: " + baustelle.get_bau_nr());
		StrassenZug.ErgBaustelleOrt baustOrt;
		baustOrt = strazuegeKonfig.getBaustelleOrt(bab, va, na, vk, bk, (int) tL);
		long offsStart = -1L;
		long offsEnde = -1L;
		// Segments and offsets are taken only for an indicator of 3 or more; otherwise the offsets
		// stay -1 and no segments are added, yet the indicator is still stored for the quality
		// check in leseBaustellenAusDb.
		if (baustOrt._gefundenIndikator >= 3) {
			offsStart = baustOrt._startOffset;
			offsEnde = baustOrt._endOffset;
			for (StrassenSegment strsOb : baustOrt._segsBaustelle) {
				baustelle.addStrassenSeg(strsOb);
				baustelle.add_StrassenSegObjs(strsOb.getDavObjekt());
			}
		}// wurde was gefunden
		baustelle._bauSegsGefundenIndikator = baustOrt._gefundenIndikator;

		baustelle.set_startOffset(offsStart);
		baustelle.set_endOffset(offsEnde);
	}// fillBaustelleFromBaustelleDb

	// ---------------------------------------------------------------
	//  ---------------------------------------------------------------
	/*
	 * Testmethode: Erzeugt aus Daten BISDB Baustellen und gibt plato string aus.
	 */
	public static void testBsp_LeseBaustellenAusDb() {
		// Uses the test connection, reads once and prints the result with "K" bracketing.
		BaustellenDbVerw bstVw = BaustellenDbVerw.getInstance();
		bstVw.test_IniDb();

		Map<String, Baustelle> bstMap = bstVw.leseBaustellenAusDb();
		String sPlato = "Aus db gelesene Baustellen: " + BaustellenDbVerw.ausBaustellenMap(bstMap, "K");
		System.out.println(sPlato);
	}// testBsp_LeseBaustellenAusDb

	// ---------------------------------------------------------------
	//  ---------------------------------------------------------------
	public static void main(String[] args) {
		testBsp_LeseBaustellenAusDb();
	}// main
}// class BaustellenDbVerw
