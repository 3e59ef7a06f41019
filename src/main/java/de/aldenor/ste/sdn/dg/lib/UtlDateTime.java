/*
 * Static helpers convert between epoch milliseconds, Date, strings in the form "dd.MM.yyyy
 * HH:mm:ss" and calendar fields. All of them use the default time zone and locale. Day-boundary
 * helpers treat small inputs as day offsets from now, and normiereZeit keeps only the time of day.
 * The test methods print their results, and main runs only the day-start difference test.
 */
package de.aldenor.ste.sdn.dg.lib;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

//##############################################################################
//Klasse UtlDateTime
//##############################################################################

public class UtlDateTime
{
    //##########################################################################
    //
    //##########################################################################

    static public Date zeit2date(long zeit)
    {
        return new Date(zeit);
    }

    static public String zeit2String(Long time)
    {
        // A null time gives an empty string instead of an exception.
        if (time == null)
        {
            return "";
        }
        // A new formatter is built on each call because SimpleDateFormat instances are not safe to
        // share across threads.
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        return sdf.format(new Date(time));
    }

    static public String date2String(Date date)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        return sdf.format(date);
    }

    static public Long string2Zeit(String zeit)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        Date datum = null;
        // Strict parsing rejects out-of-range fields such as "31.02.2009 10:00:00" instead of
        // rolling them over into March.
        sdf.setLenient(false);

        try
        {
            datum = sdf.parse(zeit);
        }
        catch (ParseException exc)
        {
            System.err.println("Format ungueltig: " + zeit);
            // Failure is reported on System.err and returned as null, so callers must check before
            // unboxing.
            return null;
        }

        return datum.getTime();
    }


    /**
     * @param zeit   absolute Zeit oder (bei Werten < 10) Tagesoffset zu heute
     * @return Datum mit Uhrzeit 00:00 des Tages
     */
    static public Long getTagesanfang (Long zeit)
    {
        // Values below 10 are day offsets: 0 means now and -1 means now minus 86,400,000 ms. Any
        // real time earlier than 10 ms after the epoch is treated this way too.
        if (zeit < 10) // dann ist es kein absolutes, sondern ein Tagsoffset
        {
            zeit = new Date().getTime() + (zeit * 24L * 3600L * 1000L);
        }

        // The calendar uses the default time zone, so the result is local midnight of that day.
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTimeInMillis(zeit);
        cal.set(Calendar.HOUR_OF_DAY,  0              );
        cal.set(Calendar.MINUTE,       0              );
        cal.set(Calendar.SECOND,       0              );
        cal.set(Calendar.MILLISECOND,  0              );
        return cal.getTimeInMillis();
    }


    static public Long getTagesanfangDiff(Long time)
    {
        // Milliseconds since local midnight; for 08:00:00 this is 8 × 3600 × 1000 = 28,800,000.
        return time  - getTagesanfang(time);
    }

    static public void testGetTagesanfangDiff()
    {
        int h = 8;
        int m = 00;
        int s = 00;

        String str = String.format("08.03.2009 %02d:%02d:%02d", h, m, s);
        Long zeit = UtlDateTime.string2Zeit(str);
        long anzSek = UtlDateTime.getTagesanfangDiff(zeit);
        System.out.println(str + " :" + anzSek/1000/60 + " min");
        // The expected value is converted to milliseconds to match getTagesanfangDiff: (8·3600 + 0
        // + 0) · 1000 = 28,800,000, printed as 480 min.
        System.out.println("testGetTagesanfangDiff(): " + (anzSek == (h * 60 * 60 + m * 60  + s)* 1000));
    }

    /**
     * @param zeit   absolute Zeit oder (bei Werten < 10) Tagesoffset zu heute
     * @return Datum mit Uhrzeit 23:59:59.999 des Tages
     */
    public static Long getTagesende(Long zeit)
    {
        // Uses the same day-offset rule as getTagesanfang, so -1 gives the end of yesterday.
        if (zeit < 10) // dann ist es kein absolutes, sondern ein Tagsoffset
        {
            zeit = new Date().getTime() + (zeit * 24L * 3600L * 1000L);
        }
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(zeit);
        // The result is the last millisecond of the local day, so an end-inclusive comparison
        // covers the whole day.
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 999);
        return cal.getTimeInMillis();
    }

    /**
     * @param time   Zeit
     *        int fieldId  fieldId fuer Calendar.get(fiedId)
     *
     */
    public static int extractFieldValues(long time, int fieldId)
    {
        Calendar cal = Calendar.getInstance();
        int retValue;

        cal.setTimeInMillis(time);
        retValue = cal.get(fieldId);
        // Calendar.MONTH counts from 0, so April comes back as 3 and is returned as 4; all other
        // fields are returned unchanged.
        if (fieldId == Calendar.MONTH)      // bringt sonst 0 .. 11
        {
            retValue += 1;                  // jetzt 1 .. 12
        }
        return retValue;
    }

    /**
     * Erzeugt (coal-)Zeit; Achtung: Zu beachten ist, dass die Kalendermonate
     * im Intervall [0, 11] liegen (setTime)
     * @param year
     * @param month  1, 12..
     * @param day
     * @param hour
     * @param minute
     * @param second
     * @return long
     */
    static public long fields2Zeit(int year, int month, int day, int hour, int minute, int second)
    {
        Calendar calcTime = Calendar.getInstance();
        // The month is converted from 1-based. The milliseconds are set to 0.
        calcTime.set(year, month-1, day, hour, minute,second);
        calcTime.set(Calendar.MILLISECOND, 0);
        return calcTime.getTimeInMillis();
    }

    static public Long normiereZeit(Long zeit)
    {
        if (zeit == null)
        {
            return null;
        }
        GregorianCalendar cal;
        GregorianCalendar calApoll;

        cal = new GregorianCalendar();
        cal.setTimeInMillis(zeit);

        calApoll = new GregorianCalendar();
        // The date part becomes the local day containing the instant one day after the epoch (2
        // January 1970 in zones at or east of UTC). Only the hour, minute, second and millisecond
        // of the input are kept. So two times with the same time of day on different dates
        // normalise to the same value.
        calApoll.setTimeInMillis(24L * 3600L * 1000L); // Tag
        calApoll.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY));
        calApoll.set(Calendar.MINUTE, cal.get(Calendar.MINUTE));
        calApoll.set(Calendar.SECOND, cal.get(Calendar.SECOND));
        calApoll.set(Calendar.MILLISECOND, cal.get(Calendar.MILLISECOND));
        return calApoll.getTimeInMillis();
    }

    static public void testNormiereZeit()
    {
        // For example, 08.03.2009 08:27:00 is printed next to its normalised form, which shows the
        // same time of day on the fixed day.
        String originalStr = "08.03.2009 08:27:00";
        Long original = UtlDateTime.string2Zeit(originalStr);
        Long normiert = UtlDateTime.normiereZeit(original);

        String ori = UtlDateTime.date2String(new Date(original));
        String norm = UtlDateTime.date2String(new Date(normiert));
        System.out.println(ori + "\n" + norm);
    }

    static public void testGetTagesAE()
    {
        Long offset;

        offset = 0L;
        getTagesanfang(offset);

        String rslt1 = "heute:" + zeit2String(getTagesanfang(0L));
        rslt1 += "   " + zeit2String(getTagesende(0L));
        System.out.println(rslt1);

        // An offset of -1 selects yesterday, so this line shows yesterday's 00:00:00 and 23:59:59.
        rslt1 = "gestern:" + zeit2String(getTagesanfang(-1L));
        rslt1 += "   " + zeit2String(getTagesende(-1L));
        System.out.println(rslt1);
    }

    static public boolean amSelbenTag(Long zeit1, Long zeit2)
    {
        Boolean bRet = false;
        // A missing time never counts as the same day.
        if ((zeit1 == null) || (zeit2 == null)) return false;

        Long tag1 = new Long(UtlDateTime.extractFieldValues(zeit1, Calendar.DAY_OF_MONTH));
        Long tag2 = new Long(UtlDateTime.extractFieldValues(zeit2, Calendar.DAY_OF_MONTH));
        Long diff = Math.abs(zeit1 - zeit2);

        // Both tests are needed. The day number alone would match 13.04 and 13.03, and the
        // distance alone would match 23:00 and 01:00 on the next day. Only a pair that passes both
        // counts as the same day.
        if ((tag1.equals(tag2)) && (diff < 24 * 60 * 60 * 1000))
        {
            bRet = true;
        }
        return bRet;
    }

    /**
     * @see  amSelbenTag
     */
    static public void testAmSelbenTag()
    {
        Boolean bErg = true;

        long zeit1 = string2Zeit("13.04.2008 14:30:00");
        long zeit2 = string2Zeit("13.04.2008 17:30:00");
        if (UtlDateTime.amSelbenTag(zeit1, zeit2) == false) bErg = false;

        zeit1 = string2Zeit("13.04.2008 17:30:00");
        zeit2 = string2Zeit("13.04.2008 14:00:00");
        if (UtlDateTime.amSelbenTag(zeit1, zeit2) == false) bErg = false;

        zeit1 = string2Zeit("13.04.2008 14:30:00");
        zeit2 = string2Zeit("13.03.2008 14:30:00");
        // Same day number one month apart; the 24-hour limit makes this false, and the test
        // expects that.
        if (UtlDateTime.amSelbenTag(zeit1, zeit2) == true) bErg = false;

        if (bErg) System.out.println("Test erfolgreich");
        else      System.err.println("Test fehlgeschlagen");
    }

    /**
     * Prueft Datums-Konvertierungen nach und von Calendar
     */
    static public void testFields2Zeit()
    {
        // Month 4 means April here, because fields2Zeit subtracts one before setting the calendar.
        long jetzt = UtlDateTime.fields2Zeit(2007, 4, 28, 15, 28, 3);
        System.out.println(zeit2String(jetzt));
    }

    /**
     * Prueft Datums-Konvertierungen nach und von Calendar
     */
    static public void testFieldValues()
    {
        String jetztStr = "29.04.2008 15:32:28";
        long jetzt = string2Zeit(jetztStr);
        System.out.println(extractFieldValues(jetzt, Calendar.DAY_OF_MONTH));
        System.out.println(extractFieldValues(jetzt, Calendar.MONTH));
        System.out.println(extractFieldValues(jetzt, Calendar.YEAR));
        System.out.println(extractFieldValues(jetzt, Calendar.HOUR_OF_DAY));
        // HOUR is the 12-hour field, so 15:32 prints 3 while HOUR_OF_DAY prints 15; MILLISECOND
        // prints 0 because the parsed string has no milliseconds.
        System.out.println(extractFieldValues(jetzt, Calendar.HOUR));
        System.out.println(extractFieldValues(jetzt, Calendar.MINUTE));
        System.out.println(extractFieldValues(jetzt, Calendar.SECOND));
        System.out.println(extractFieldValues(jetzt, Calendar.MILLISECOND));
    }

    /**
     * main
     */
    static public void main(String args[])
    {
        // Only the day-start difference test runs; the other tests must be called individually.
        testGetTagesanfangDiff();
    }
}
