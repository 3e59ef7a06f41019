/*
 * Checks BaustelleDb.darfBaustelleUebernommenWerden() against a fixed set of scenarios whose dates
 * are computed relative to the current day. Each scenario builds a fresh BaustelleDb, sets start,
 * end and extension date and time plus _statusDb, and compares the returned code with the expected
 * 0, 1 or 2. All results are ANDed into one flag that is printed at the end. A failing scenario
 * prints its label to stderr, so the run only reports failures by label. Dates come from
 * getTagAnf, which truncates to local midnight, so the times of day are held separately as
 * strings.
 */
package de.aldenor.ste.bisdb.baudb;

import java.util.Calendar;
import java.util.Date;

public class TestBaustelleDb {
	
	public void testDarfBaustelleUebernommenWerden() {
		String folge;
		// Starts true and is ANDed with every scenario, so a single failure makes the final
		// printout end in false.
		boolean ergebnis=true;
		String prefix="testDarfBaustelleUebernommenWerden(): ";

		folge=prefix+"b1";
		BaustelleDb baustelleDb=new BaustelleDb();
		// Scenario b1 is a construction that started three days ago and runs until three days from
		// now, with no extension.
		baustelleDb._bauBeginn=getTagAnf(-3L);
		baustelleDb._time_beginn="02:00";
		baustelleDb._bauEnde=getTagAnf(3L);
		baustelleDb._time_ende="03:00";
		baustelleDb._verBis=null;
		baustelleDb._verTime=null;
		baustelleDb._statusDb=3;
		boolean ok=(baustelleDb.darfBaustelleUebernommenWerden()==0);//0 Baustelle kann in veb übernommen werden  
		ergebnis=ergebnis&&ok;
		// Only this scenario also dumps the object's toString() to stdout on failure.
		if (!ok) {System.err.println(folge);String wert=baustelleDb.toString();System.out.println(wert);}

		folge=prefix+"b2";
		baustelleDb=new BaustelleDb();
		baustelleDb._bauBeginn=getTagAnf(0L);
		baustelleDb._time_beginn="00:00";
		baustelleDb._bauEnde=getTagAnf(3L);
		baustelleDb._time_ende="03:00";
		baustelleDb._verBis=null;
		baustelleDb._verTime=null;
		baustelleDb._statusDb=3;
		ok=(baustelleDb.darfBaustelleUebernommenWerden()==0);//0 Baustelle kann in veb übernommen werden  
		ergebnis=ergebnis&&ok;
		if (!ok) {System.err.println(folge);}

		folge=prefix+"b3";
		baustelleDb=new BaustelleDb();
		baustelleDb._bauBeginn=getTagAnf(-3L);
		baustelleDb._time_beginn="02:00";
		// Ended yesterday with no extension, so the expected code is 1 rather than 0.
		baustelleDb._bauEnde=getTagAnf(-1L);
		baustelleDb._time_ende="08:00";
		baustelleDb._verBis=null;
		baustelleDb._verTime=null;
		baustelleDb._statusDb=3;
		ok=(baustelleDb.darfBaustelleUebernommenWerden()==1);//1 Baustelle kann in veb nicht(mehr) übernommen werden
		ergebnis=ergebnis&&ok;
		if (!ok) {System.err.println(folge);}

		folge=prefix+"4 Verlaengerung nicht ok (status)";
		baustelleDb=new BaustelleDb();
		baustelleDb._bauBeginn=getTagAnf(-3L);
		baustelleDb._time_beginn="02:00";
		baustelleDb._bauEnde=getTagAnf(-1L);
		baustelleDb._time_ende="08:00";
		// Extension until tomorrow with status 3 gives 2, while the same data with status 8 in the
		// next scenario gives 0, so only the status separates the two outcomes.
		baustelleDb._verBis=getTagAnf(1L);
		baustelleDb._verTime="02:00";
		baustelleDb._statusDb=3;
		ok=(baustelleDb.darfBaustelleUebernommenWerden()==2);//2 Verlaengerung nicht ok (status) 
		ergebnis=ergebnis&&ok;
		if (!ok) {System.err.println(folge);}

		folge=prefix+"7 Verlaengerung ok";
		baustelleDb=new BaustelleDb();
		baustelleDb._bauBeginn=getTagAnf(-3L);
		baustelleDb._time_beginn="02:00";
		baustelleDb._bauEnde=getTagAnf(-1L);
		baustelleDb._time_ende="08:00";
		baustelleDb._verBis=getTagAnf(1L);
		baustelleDb._verTime="02:00";
		baustelleDb._statusDb=8;
		ok=(baustelleDb.darfBaustelleUebernommenWerden()==0);//0 ok 
		ergebnis=ergebnis&&ok;
		if (!ok) {System.err.println(folge);}

		// Identical to case 9 except _verTime 04:00 instead of 23:15, on yesterday's _verBis instead
		// of tomorrow's, and 1 is expected instead of 0.
		folge=prefix+"8 Verlaengerung nicht ok (zeit)";
		baustelleDb=new BaustelleDb();
		baustelleDb._bauBeginn=getTagAnf(-3L);
		baustelleDb._time_beginn="02:00";
		baustelleDb._bauEnde=getTagAnf(-1L);
		baustelleDb._time_ende="08:00";
		baustelleDb._verBis=getTagAnf(-1L);
		baustelleDb._verTime="04:00";
		baustelleDb._statusDb=8;
		ok=(baustelleDb.darfBaustelleUebernommenWerden()==1);//1 nok
		ergebnis=ergebnis&&ok;
		if (!ok) {System.err.println(folge);}

		folge=prefix+"9 Verlaengerung ok";
		baustelleDb=new BaustelleDb();
		baustelleDb._bauBeginn=getTagAnf(-3L);
		baustelleDb._time_beginn="02:00";
		baustelleDb._bauEnde=getTagAnf(-1L);
		baustelleDb._time_ende="08:00";
		baustelleDb._verBis=getTagAnf(1L);
		baustelleDb._verTime="23:15";
		baustelleDb._statusDb=8;
		ok=(baustelleDb.darfBaustelleUebernommenWerden()==0);//0 ok
		ergebnis=ergebnis&&ok;
		if (!ok) {System.err.println(folge);}

		folge=prefix+"10 Verlaengerung ok";
		baustelleDb=new BaustelleDb();
		baustelleDb._bauBeginn=getTagAnf(-3L);
		baustelleDb._time_beginn="02:00";
		baustelleDb._bauEnde=getTagAnf(-1L);
		baustelleDb._time_ende="08:00";
		// Extension ending today with no time set is expected to pass (0), while the same setup
		// with yesterday's date in scenario 11 is expected to give 1.
		baustelleDb._verBis=getTagAnf(0L);
		baustelleDb._verTime=null;
		baustelleDb._statusDb=8;
		int ret=baustelleDb.darfBaustelleUebernommenWerden();
		ok=(ret==0);//0 ok 
		ergebnis=ergebnis&&ok;
		if (!ok) {String txt=folge+" ,ret="+ret;System.err.println(txt);}

		folge=prefix+"11 Verlaengerung nicht ok";
		baustelleDb=new BaustelleDb();
		baustelleDb._bauBeginn=getTagAnf(-3L);
		baustelleDb._time_beginn="02:00";
		baustelleDb._bauEnde=getTagAnf(-1L);
		baustelleDb._time_ende="08:00";
		baustelleDb._verBis=getTagAnf(-1L);
		baustelleDb._verTime=null;
		baustelleDb._statusDb=8;
		ok=(baustelleDb.darfBaustelleUebernommenWerden()==1);//1 nok abgelaufen
		ergebnis=ergebnis&&ok;
		if (!ok) {System.err.println(folge);}

		folge=prefix+"12 ok";
		baustelleDb=new BaustelleDb();
		baustelleDb._bauBeginn=getTagAnf(0L);
		baustelleDb._time_beginn="00:00";
		baustelleDb._bauEnde=getTagAnf(3L);
		baustelleDb._time_ende="08:00";
		baustelleDb._verBis=null;
		baustelleDb._verTime=null;
		baustelleDb._statusDb=8;
		ok=(baustelleDb.darfBaustelleUebernommenWerden()==0);//0 ok 
		ergebnis=ergebnis&&ok;
		if (!ok) {System.err.println(folge);}
		
		folge=prefix+"13 nok";
		baustelleDb=new BaustelleDb();
		// Start is tomorrow at 23:15 under status 5, so the construction has not begun and 1 is
		// expected; scenario 15 repeats this with 00:01.
		baustelleDb._bauBeginn=getTagAnf(1L);
		baustelleDb._time_beginn="23:15";
		baustelleDb._bauEnde=getTagAnf(3L);
		baustelleDb._time_ende="08:00";
		baustelleDb._verBis=null;
		baustelleDb._verTime=null;
		baustelleDb._statusDb=5;
		ok=(baustelleDb.darfBaustelleUebernommenWerden()==1);//1 nok  
		ergebnis=ergebnis&&ok;
		if (!ok) {System.err.println(folge);}

		// Identical to case 13 except _bauBeginn is today and _time_beginn is "0300" without a colon,
		// and 0 is expected instead of 1.
		folge=prefix+"14 ok";
		baustelleDb=new BaustelleDb();
		baustelleDb._bauBeginn=getTagAnf(0L);
		baustelleDb._time_beginn="0300";
		baustelleDb._bauEnde=getTagAnf(3L);
		baustelleDb._time_ende="08:00";
		baustelleDb._verBis=null;
		baustelleDb._verTime=null;
		baustelleDb._statusDb=5;
		ok=(baustelleDb.darfBaustelleUebernommenWerden()==0);//0 ok  
		ergebnis=ergebnis&&ok;
		if (!ok) {System.err.println(folge);}

		folge=prefix+"15 nok Startzeit)";
		baustelleDb=new BaustelleDb();
		baustelleDb._bauBeginn=getTagAnf(1L);
		baustelleDb._time_beginn="00:01";
		baustelleDb._bauEnde=getTagAnf(3L);
		baustelleDb._time_ende="08:00";
		baustelleDb._verBis=null;
		baustelleDb._verTime=null;
		baustelleDb._statusDb=5;
		ok=(baustelleDb.darfBaustelleUebernommenWerden()==1);//1 nok
		ergebnis=ergebnis&&ok;
		if (!ok) {System.err.println(folge);}

		folge=prefix+"16 nok Endezeit, Verlaengerung noch nicht genehmigt)";
		baustelleDb=new BaustelleDb();
		baustelleDb._bauBeginn=getTagAnf(-3L);
		baustelleDb._time_beginn="00:01";
		baustelleDb._bauEnde=getTagAnf(-1L);
		baustelleDb._time_ende="08:00";
		baustelleDb._verBis=getTagAnf(3L);
		baustelleDb._verTime="15:00";
		// Status 5 with an extension gives 2, the same code that scenario 4 gets with status 3.
		baustelleDb._statusDb=5;
		ok=(baustelleDb.darfBaustelleUebernommenWerden()==2);//2 nok
		ergebnis=ergebnis&&ok;
		if (!ok) {System.err.println(folge);}

		String wert=prefix+ergebnis;
		System.out.println(wert);
	}
	
	public void testAll() {
		testDarfBaustelleUebernommenWerden();
		
	}
	
	private Date addToDate (Date d, long millis) {
		long m=d.getTime();
		return new Date(m+millis);
	}
	
	/**
	 * Resolves a value to local midnight of a day. Any value below 10, including negatives, counts
	 * as a day offset from now; larger values are epoch milliseconds. For example, -3 gives now
	 * minus 3·86,400,000 ms, truncated to 00:00:00.000 of that day. Offsets of 10 or more days
	 * cannot be expressed this way, and a null argument throws NullPointerException at the
	 * comparison.
	 */
	public Long getTagesanfang(Long zeit) {
		//  wenn eingabe < als 10 nehme diese Anzahl rel zum Jetzt (+z, -z)
		//    sonst nehme absoluten wert der ein getTimeInMillis sein mus
		if (zeit<10L) {
			Long jetzt=new Date().getTime();
			Long diff=zeit;
			zeit=jetzt+diff*24L*3600*1000;
		}
		// Calendar.getInstance() uses the default time zone and locale, so the resulting midnight
		// is local time.
		Calendar calendar=Calendar.getInstance();
		calendar.setTimeInMillis(zeit);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}
	/**
	 * Wraps getTagesanfang in a Date; the test scenarios use it for every date field.
	 */
	public Date getTagAnf(Long zeit) {
		Long result=getTagesanfang(zeit);
		return new Date(result);
	}


	public static void main(String[] args) {
		TestBaustelleDb test=new TestBaustelleDb();
		test.testAll();
	}


}
