/*
 * Holds one BIS database row as filled by BaustellenDbVerw.fillBaustelleDbFromRow, using nullable
 * wrapper fields so absent columns stay null. equals compares every field pairwise through
 * compObj, which lets BaustellenDbVerw.isKeineBaustellenDbAenderung detect any changed column
 * between two reads. darfBaustelleUebernommenWerden decides from begin, end, extension date and
 * status whether the row is taken over, using the time helpers of the BaustellenDbVerw singleton.
 * toString renders all fields, with the duration shown in whole hours.
 */
package de.aldenor.ste.bisdb.baudb;

import java.util.Date;

/**
 * Ein Objekt dieser Klasse bezieht sich auf eine Zeile in der BIS-DB.
 * In der BIS-DB wird eine Bauphase (oder auch Baumassnahme) durch eine Zeile abgebildet.
 */
public class BaustelleDb {

	protected String _bau_nr = null;
	protected String _bab_nr = null;
	protected String _fr = null;
	protected String _von_as = null;
	protected String _nach_as = null;

	protected Integer _von_as_nr = null;
	protected Integer _nach_as_nr = null;

	/**
	 * Kilometre positions; fillBaustelleFromBaustelleDb divides them by 1000 for its text, e.g.
	 * 12345 becomes 12.345.
	 */
	protected Long _von_km = null;
	protected Long _bis_km = null;
	protected Long _laenge = null;

	protected String _art_bau = null;

	/**
	 * Each date is paired with an optional "H:M" time text and combined by utlAddTime; an end or
	 * extension date without a usable time counts up to 23:59 of its day.
	 */
	protected Date _bauBeginn = null;
	protected String _time_beginn = null;
	protected Date _bauEnde = null;
	protected String _time_ende = null;
	protected Date _verBis = null;
	protected String _verTime = null;

	protected String _bemerk_oeff = null;

	protected Integer _fahr_redu = null;

	/**
	 * Raw DB status; darfBaustelleUebernommenWerden reads it as a short, and null becomes -1,
	 * which matches none of the accepted phase codes.
	 */
	protected Integer _statusDb = null;

	/**
	 * Treated as milliseconds by toString and by set_dauerDbMs.
	 */
	protected Long _dauer = null;

	/**
	 * Compares fields in declaration order and returns false at the first pair that differs; two
	 * nulls match, and Date fields match only on identical millisecond values.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof BaustelleDb)) {
			return false;
		}
		BaustelleDb obj2 = (BaustelleDb) obj;

		Boolean equ = true;
		Object o1 = null;
		Object o2 = null;

		o1 = _bau_nr;
		o2 = obj2._bau_nr;
		if (!(equ = equ && compObj(o1, o2)))
			return false;

		o1 = _bab_nr;
		o2 = obj2._bab_nr;
		if (!(equ = equ && compObj(o1, o2)))
			return false;

		o1 = _fr;
		o2 = obj2._fr;
		if (!(equ = equ && compObj(o1, o2)))
			return false;

		o1 = _von_as;
		o2 = obj2._von_as;
		if (!(equ = equ && compObj(o1, o2)))
			return false;

		o1 = _nach_as;
		o2 = obj2._nach_as;
		if (!(equ = equ && compObj(o1, o2)))
			return false;

		o1 = _von_as_nr;
		o2 = obj2._von_as_nr;
		if (!(equ = equ && compObj(o1, o2)))
			return false;

		o1 = _nach_as_nr;
		o2 = obj2._nach_as_nr;
		if (!(equ = equ && compObj(o1, o2)))
			return false;

		o1 = _von_km;
		o2 = obj2._von_km;
		if (!(equ = equ && compObj(o1, o2)))
			return false;

		o1 = _bis_km;
		o2 = obj2._bis_km;
		if (!(equ = equ && compObj(o1, o2)))
			return false;

		o1 = _laenge;
		o2 = obj2._laenge;
		if (!(equ = equ && compObj(o1, o2)))
			return false;

		o1 = _art_bau;
		o2 = obj2._art_bau;
		if (!(equ = equ && compObj(o1, o2)))
			return false;

		o1 = _bauBeginn;
		o2 = obj2._bauBeginn;
		if (!(equ = equ && compObj(o1, o2)))
			return false;

		o1 = _time_beginn;
		o2 = obj2._time_beginn;
		if (!(equ = equ && compObj(o1, o2)))
			return false;

		o1 = _bauEnde;
		o2 = obj2._bauEnde;
		if (!(equ = equ && compObj(o1, o2)))
			return false;

		o1 = _time_ende;
		o2 = obj2._time_ende;
		if (!(equ = equ && compObj(o1, o2)))
			return false;

		o1 = _verBis;
		o2 = obj2._verBis;
		if (!(equ = equ && compObj(o1, o2)))
			return false;

		o1 = _verTime;
		o2 = obj2._verTime;
		if (!(equ = equ && compObj(o1, o2)))
			return false;

		o1 = _bemerk_oeff;
		o2 = obj2._bemerk_oeff;
		if (!(equ = equ && compObj(o1, o2)))
			return false;

		o1 = _fahr_redu;
		o2 = obj2._fahr_redu;
		if (!(equ = equ && compObj(o1, o2)))
			return false;

		o1 = _statusDb;
		o2 = obj2._statusDb;
		if (!(equ = equ && compObj(o1, o2)))
			return false;

		o1 = _dauer;
		o2 = obj2._dauer;
		if (!(equ = equ && compObj(o1, o2)))
			return false;

		return equ;
	}

	/**
	 * Ein Baustelleneintrag wird nur uebernommen, wenn gueltiger konkreter Zeitpunkt, oder ein gueltiges Enddatum
	 * vorliegt.
	 * Konkreter Zeitpunkt bedeutet: Die Baumassnahme findet im Moment statt.
	 * Gueltiges Enddatum: Die Baumassnahme befindet sich in einem Zeitraum, der die aktuelle Zeit umfasst
	 *
	 * @return Indicator, ob die Baustelle uebernommen werden kann <br>
	 * 	0 -> Baustelle soll uebernommen werden <br>
	 *  1 -> Der Beginn ist in der Zukunft. Baustelle noch nicht uebernehmen <br>
	 *  2 -> Die Bauphase (Durchf. oder Sperr.) ist bereits vorbei. <br>
	 */
	public int darfBaustelleUebernommenWerden() {
		// utlIsTimeGueltig reads the clock on every call, so the answer for the same row can
		// change between calls.
		BaustellenDbVerw vw = BaustellenDbVerw.getInstance();
		int uebernehmen = 0;
		final short PH_IN_ARBEIT = 3;
		final short PH_SOFORT_DURCHFUEHRUNGSFAEHIG = 5;
		final short PH_GEBAENDERT_DURCHFUEHRUNGSFAEHIG = 6;
		final short PH_FORTLAUFEND_DURCHFUEHRUNGSFAEHIG = 7;
		final short PH_VERAENDERTER_ZUSTAND = 8;

		short statusDb = -1;
		statusDb = (_statusDb != null) ? _statusDb.shortValue() : -1;

		boolean datumBeginnGueltig, datumEndeGueltig, verBisGueltig, statusDurchfuehrbar, statusVe;
		// A null begin becomes epoch 0 and so counts as already begun, while a null end or
		// extension date counts as passed.
		datumBeginnGueltig = vw.utlIsTimeGueltig(_bauBeginn, _time_beginn, false);
		datumEndeGueltig = vw.utlIsTimeGueltig(_bauEnde, _time_ende, true);
		verBisGueltig = vw.utlIsTimeGueltig(_verBis, _verTime, true);
		// Status 8 is both executable and statusVe, so a changed-state row whose end still lies
		// ahead is accepted before verBis is looked at.
		statusDurchfuehrbar = (statusDb == PH_IN_ARBEIT || statusDb == PH_SOFORT_DURCHFUEHRUNGSFAEHIG || statusDb == PH_GEBAENDERT_DURCHFUEHRUNGSFAEHIG
				|| statusDb == PH_FORTLAUFEND_DURCHFUEHRUNGSFAEHIG || statusDb == PH_VERAENDERTER_ZUSTAND);
		statusVe = (statusDb == PH_VERAENDERTER_ZUSTAND);

		// A future begin returns 1 before any status is checked. Example: status 3, begin
		// yesterday, end yesterday without time (23:59), no verBis: the end test fails,
		// uebernehmen stays 0, verBis is invalid, so 1 is returned.
		if (!datumBeginnGueltig) {
			return 1;
		}
		if (datumEndeGueltig && statusDurchfuehrbar) {
			return 0;
		}
		// This 2 is only provisional: an invalid verBis below replaces it with 1.
		if (!statusDurchfuehrbar) {
			uebernehmen = 2;
		}

		// After its end has passed, only a status-8 row can still be accepted, and only through a
		// future extension date.
		if (verBisGueltig && statusVe) {
			return 0;
		}
		if (!verBisGueltig) {
			uebernehmen = 1;
		} else if (!statusVe) {
			uebernehmen = 2;
		}

		return uebernehmen;

	}// darfBaustelleUebernommenWerden

	/**
	 * Null-safe equality: two nulls match, a null against a value does not, otherwise o1.equals
	 * decides.
	 */
	private boolean compObj(Object o1, Object o2) {
		if (o1 == null && o2 == null) {
			return true;
		}

		if (o1 == null)
			return false;
		if (!o1.equals(o2)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		String sout = "";
		sout += "bau_nr=" + _bau_nr;
		sout += " ,_bab_nr=" + _bab_nr;
		sout += " ,_fr=" + _fr;
		sout += " ,_von_as=" + _von_as;
		sout += " ,_nach_as=" + _nach_as;
		sout += " ,von_as_nr=" + _von_as_nr;
		sout += " ,_nach_as_nr=" + _nach_as_nr;
		sout += " ,_von_km=" + _von_km;
		sout += " ,_bis_km=" + _bis_km;
		sout += " ,_laenge=" + _laenge;
		sout += " ,_art_bau=" + _art_bau;
		sout += " ,_bauBeginn=" + _bauBeginn;
		sout += " ,_time_beginn=" + _time_beginn;
		sout += " ,_bauEnde=" + _bauEnde;
		sout += " ,_time_ende=" + _time_ende;
		sout += " ,verTime=" + _verTime;
		sout += " ,verBis=" + _verBis;
		sout += " ,_bemerk_oeff=" + _bemerk_oeff;
		sout += " ,_fahr_redu=" + _fahr_redu;
		sout += " ,_statusDb=" + _statusDb;
		Long l1 = null;
		if (_dauer != null) {
			// Integer division truncates, e.g. 5400000 ms gives 1, not 1.5.
			l1 = new Long(_dauer.longValue() / 1000 / 3600);// Stunden
		}
		sout += " ,_dauer(h)=" + l1;
		return sout;
	}
}
