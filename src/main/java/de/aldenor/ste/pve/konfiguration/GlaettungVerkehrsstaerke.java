/*
 * Collects timestamped QB values in a ring buffer created with capacity 100 and smooths them by
 * averaging the ones that fall inside a time window ending at a given instant. Callers feed values
 * through add and later ask getGeglaetteterWert for a window length in minutes. The result is a
 * truncated integer mean, or -1 when no stored value lies in the window. The test hook in
 * debugAusgabe and the _debug flag only affect output, never the computed value.
 */
package de.aldenor.ste.pve.konfiguration;

import de.aldenor.ste.pve.test.Testeingabe;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

public class GlaettungVerkehrsstaerke {
	private boolean _debug = false;
    /**
     * Test number that debugAusgabe checks before writing any test output from add.
     */
    private int m_testNummer = 100;
    private Testeingabe m_testEingabe = Testeingabe.getInstanz();
	
	private RingPuffer<QBDaten> _ringPuffer;
	/**
	 * Object identifier passed to the test output check and prefixed to each message; the
	 * no-argument constructor leaves it null.
	 */
	private String m_pidMq;
	
	public GlaettungVerkehrsstaerke() {
		_ringPuffer = new RingPuffer<QBDaten>(100);
	}
	
	public GlaettungVerkehrsstaerke(String pidMq) {
		_ringPuffer = new RingPuffer<QBDaten>(100);
		m_pidMq = pidMq;

	}
	
	public void add(long zeitPunkt, long qb) {
		QBDaten qbDaten = new QBDaten(zeitPunkt, qb);
		debugAusgabe(qbDaten.getZeitPunktAlsString() + " --> " + qb);
		_ringPuffer.addItem(qbDaten);
	}
	
	public long getGeglaetteterWert(int glaettungsIntervall) {
		return getGeglaetteterWert(new Date().getTime(), glaettungsIntervall);
	}
	
	/**
	 * The window is half-open, so a value at exactly startZeit is excluded and one at endZeit is
	 * included. Example from main: end 10:05 with interval 2 gives start 10:03, so only 140 and
	 * 150 count, the sum is 290 and the result is 290 / 2 = 145.
	 */
	public long getGeglaetteterWert(long zeitPunkt, int glaettungsIntervall) {
		long geglaetteterWert = -1;
		long anzahlQBSummiert = 0;
		int anzahlMessWerte = 0;
		
		Date endZeitPunkt = new Date(zeitPunkt);
		long endZeit = endZeitPunkt.getTime();
		long startZeit = endZeit - (glaettungsIntervall * 60 * 1000);
		Date startZeitPunkt = new Date(startZeit);
		
		if (_debug) {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
			
			System.out.println("Startzeit: " + simpleDateFormat.format(startZeitPunkt));
			System.out.println("Endzeit:   " + simpleDateFormat.format(endZeitPunkt));
		}
		
		Iterator qbDatenIt = _ringPuffer.iterator();
		while(qbDatenIt.hasNext()) {
			QBDaten qbDaten = (QBDaten)qbDatenIt.next();
			if (qbDaten.getZeitPunkt() > startZeit && qbDaten.getZeitPunkt() <= endZeit) {
				if (_debug) {
					System.out.println("Verwende " + qbDaten.getZeitPunktAlsString() + " QB: " + qbDaten.getQb());
				}
				anzahlMessWerte++;
				anzahlQBSummiert = anzahlQBSummiert + qbDaten.getQb();
			}
		}
		
		// Guards the division; with no matching values the -1 set above is returned. Long division
		// truncates, so 5 / 2 gives 2.
		if (anzahlMessWerte > 0)
			geglaetteterWert = anzahlQBSummiert / anzahlMessWerte;
		if (_debug) {
			System.out.println("Anzahl = " + anzahlMessWerte + " Summe = " + anzahlQBSummiert + " QB = " + geglaetteterWert);
		}
		return geglaetteterWert;
	}
	
	public String toString() {
		String s = "";
		Iterator qbDatenIt = _ringPuffer.iterator();
		while(qbDatenIt.hasNext()) {
			QBDaten qbDaten = (QBDaten)qbDatenIt.next();
			s = s + qbDaten.toString() + "\n";
		}
		return s;
	}
	
	private class QBDaten {
		private long _zeitPunkt;
		private long _qb;
		
		public QBDaten (long zeitPunkt, long qb) {
			_zeitPunkt = zeitPunkt;
			_qb = qb;
		}
		
		public long getZeitPunkt() {
			return _zeitPunkt;
		}
		
		public String getZeitPunktAlsString() {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
			Date zeitPunkt = new Date();
			zeitPunkt.setTime(_zeitPunkt);
			return simpleDateFormat.format(zeitPunkt);
		}
		
		public void setZeitPunkt(long zeitPunkt) {
			_zeitPunkt = zeitPunkt;
		}
		
		public long getQb() {
			return _qb;
		}
		
		public void setQb(long qb) {
			_qb = qb;
		}
		
		public String toString() {
			return getZeitPunktAlsString() + ": QB " + getQb();
		}
	}

	/**
	 * Adds six values one minute apart, prints them, then computes a two-minute average at 10:05
	 * whose result is discarded.
	 */
	public static void main(String[] args) {
		GlaettungVerkehrsstaerke glaettung = new GlaettungVerkehrsstaerke();
		glaettung.add(GlaettungVerkehrsstaerke.getTime("12.08.2009 10:00:00"), 100);
		glaettung.add(GlaettungVerkehrsstaerke.getTime("12.08.2009 10:01:00"), 110);
		glaettung.add(GlaettungVerkehrsstaerke.getTime("12.08.2009 10:02:00"), 120);
		glaettung.add(GlaettungVerkehrsstaerke.getTime("12.08.2009 10:03:00"), 130);
		glaettung.add(GlaettungVerkehrsstaerke.getTime("12.08.2009 10:04:00"), 140);
		glaettung.add(GlaettungVerkehrsstaerke.getTime("12.08.2009 10:05:00"), 150);
		
		System.out.println(glaettung.toString());
		
		glaettung.getGeglaetteterWert(GlaettungVerkehrsstaerke.getTime("12.08.2009 10:05:00"), 2);
		
	}
	/**
	 * If parsing fails, the stack trace is printed and the time of the call is returned, because
	 * date starts as the current moment.
	 */
	private static long getTime(String time) {
		Date date = new Date();

		SimpleDateFormat f = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
		try {
			date = f.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date.getTime();
	}
    /**
     * Output appears only when test mode enables both test number 100 and this object's
     * identifier.
     */
    private void debugAusgabe(String text) {
        if (m_testEingabe.isTestAktiviert(m_testNummer) && m_testEingabe.isObjektAktiviert(m_pidMq)) {
                m_testEingabe.debugOut(this.getClass(), m_pidMq + " " + text);
        }
    }

}
