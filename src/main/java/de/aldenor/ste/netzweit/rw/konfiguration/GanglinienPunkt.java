package de.aldenor.ste.netzweit.rw.konfiguration;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *  An einem Punkt einer Ganglinie sind folgende Werte gespeichert:
 *  Zeitstempel, Wert, Anzahl Verschmelzungen
 */

public class GanglinienPunkt {
    
	/**
	 * Valid value range. initialisiere clamps anything outside it, and isPlausibel treats both
	 * bounds themselves as implausible.
	 */
	protected long _maxValue = 100000;
	protected long _minValue = -100000;
    
    // Code fuer Zustände
    protected long _nichtErmittelbar = -100001;
    /**
     * These status codes lie below _minValue, so they can only be stored through the set methods.
     * Passed to a constructor they are clamped to _maxValue, and isPlausibel is false for all of
     * them.
     */
    protected long _fehlerhaft = -100002;
    protected long _nichtErmittelbarFehlerhaft = -100003;

    /**
     * The text form is what is kept. getZeitpunkt and getZeitpunktTime parse it back with m_df on
     * every call.
     */
    private String m_zeitpunkt = null;  // im Format : dd.MM.yyyy HH:mm:ss,SSS
    private long m_wert = 0;
    private long m_anzahlVerschmelzungen = 0;    
    /**
     * Field initializers run before the constructor body, so the constructors can already format
     * with m_df. SimpleDateFormat is not synchronized, so this instance must not be used from
     * several threads at once.
     */
    SimpleDateFormat m_df = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss,SSS");
 
    /**
     * Standardkonstruktor
     * @param zeitpunkt Zeitpunkt des Wertes
     * @param wert der Wert
     * @param anzahlVerschmelzungen die Anzahl der Verschmelzungen
     */
    public GanglinienPunkt(String zeitpunkt, long wert, long anzahlVerschmelzungen) {
        initialisiere(zeitpunkt, wert, anzahlVerschmelzungen);
    }
    
    /**
     * Erzeuge einen GanglinienPunkt mit Zeitstempel, aber ohne Wert
     * @param zeitpunkt Zeitstempel des neuen Wertes
     */
    public GanglinienPunkt (String zeitpunkt) {
        initialisiere(zeitpunkt, 0, 0);
    }

    /**
     * Wie Standardkonstruktor, aber mit Zeitstempel in Millisekunden
     * @param zeitpunkt Zeitpunkt des Wertes
     * @param wert der Wert
     * @param anzahlVerschmelzungen die Anzahl der Verschmelzungen
     */   
    public GanglinienPunkt(long zeitpunkt, long wert, long anzahlVerschmelzungen) {
        // Milliseconds since the epoch. Formatting uses the JVM default time zone and keeps
        // milliseconds, so parsing the text back gives the same instant.
        Date date = new Date(zeitpunkt);
        initialisiere(m_df.format(date), wert, anzahlVerschmelzungen);
    }
    
    /**
     * Wie Konstruktor mit Zeitstempel ohne Wert, aber mit Date Objekt
     * @param zeitpunkt Zeitstempel des neuen Wertes
     */
    public GanglinienPunkt (Date zeitpunkt) {
        initialisiere(m_df.format(zeitpunkt), 0, 0);
    }

    /**
     * Wie Standardkonstruktor, aber mit Date Objekt
     * @param zeitpunkt Zeitpunkt des Wertes
     * @param wert der Wert
     * @param anzahlVerschmelzungen die Anzahl der Verschmelzungen
     */   
    public GanglinienPunkt(Date zeitpunkt, long wert, long anzahlVerschmelzungen) {
        initialisiere(m_df.format(zeitpunkt), wert, anzahlVerschmelzungen);
    }

   /**
     * Führt die Initialisierungen der Attribute des Objektes durch.
     * Werte ausserhalb des gueltigen Bereichs werden auf MaxValue gesetzt.
     * @param zeitpunkt Zeitstempel
     * @param wert Wert
     * @param anzahlVerschmelzungen Anzahl Verschmelzungen
     */
    private void initialisiere(String zeitpunkt, long wert, long anzahlVerschmelzungen) throws IllegalArgumentException {
        m_zeitpunkt = zeitpunkt;
        // Values below _minValue also become _maxValue, not _minValue. Example: -200000 and 200000
        // both end up as 100000, which isPlausibel then rejects.
        if ((wert < _minValue) || (wert > _maxValue)) {
            System.err.println("GanglinienPunkt: zu grosser Wert übergeben: " + wert + " Setze auf MaxValue: " + _maxValue);
            wert = _maxValue;
        }
        m_wert = wert;
        m_anzahlVerschmelzungen = anzahlVerschmelzungen;
    }

	/**
	 * @return Returns the m_anzahlVerschmelzungen.
	 */
	public long getAnzahlVerschmelzungen() {
		return m_anzahlVerschmelzungen;
	}
	/**
	 * @param verschmelzungen The m_anzahlVerschmelzungen to set.
	 */
	public void setAnzahlVerschmelzungen(long verschmelzungen) {
		m_anzahlVerschmelzungen = verschmelzungen;
	}
	/**
	 * @return Returns the m_wert.
	 */
	public long getWert() {
		return m_wert;
	}
	/**
	 * @param wert The m_wert to set.
	 */
	public void setWert(long wert) {
		// No range check here, unlike the constructors, so any value including the status codes
		// can be stored.
		m_wert = wert;
	}
	/**
	 * @return Returns the m_zeitpunkt.
	 */
	public String getZeitpunktAlsText() {
		return m_zeitpunkt;
	}
	/**
	 * @param zeitpunkt Zeitpunkt als String im Format "dd.MM.yyyy HH:mm:ss,SSS"
	 */
	public void setZeitpunkt(String zeitpunkt) {
		m_zeitpunkt = zeitpunkt;
	}

	/**
	 * Gibt Zeitpunkt der Messung zurueck
	 * @return Zeitpunkt als Date, null wenn der Text nicht lesbar ist
	 */
	public Date getZeitpunkt() {
		Date date = null;
		// Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling them
		// over; the result is then null.
		m_df.setLenient(false);
		try {
			date = m_df.parse(m_zeitpunkt);
		}
		catch (ParseException e) {
		}
		return date;
	}

	/**
	 * Gibt Zeitpunkt der Messung zurück
	 * @return Zeitpunkt in Millisekunden
	 */
	public long getZeitpunktTime() {
	    Date date = null;
	    m_df.setLenient(false);
	    try {
	        date = m_df.parse(m_zeitpunkt);
	    }
	    catch (ParseException e) {
		}
		return date.getTime();
	}

	/**
	 * Prüft Plausibilität des Wertes
	 * @return true, wenn der Wert plausibel ist, ansonsten false.
	 */
    public boolean isPlausibel() {
    	// Strict comparison: exactly 100000 or -100000 counts as implausible, and so does a
    	// clamped value.
    	return (m_wert > _minValue && m_wert < _maxValue);
    }
    
    /**
     * Prüft ob Wert nicht ermittelbar ist
     * @return true, wenn nicht ermittelbar, ansonsten false
     */
    public boolean isNichtErmittelbar() {
        return (m_wert == _nichtErmittelbar);
    }
    
    /**
     * Prüft ob Wert "fehlerhaft" ist
     * @return true, wenn Wert fehlerhaft, ansonsten false
     */
    public boolean isFehlerhaft() {
        return (m_wert == _fehlerhaft);
    }
    
    /**
     * Prüft, ob Wert nicht ermittelbar und fehlerhaft ist
     * @return true, wenn nicht ermittelbar und fehlerhaft, ansonsten false
     */
    public boolean isNichtErmittelbarFehlerhaft() {
        return (m_wert == _nichtErmittelbarFehlerhaft);
    }

    /**
     * Setzt Wert auf "fehlerhaft"
     *
     */
    public void setFehlerhaft() {
        m_wert = _fehlerhaft;
    }
    
    /**
     * Setzt Wert auf nicht ermittelbar
     *
     */
    public void setNichtErmittelbar() {
        m_wert = _nichtErmittelbar;
    }
    
    /**
     * Setzt Wert auf nicht ermittelbar und fehlerhaft
     *
     */
    public void setNichtErmittelbarFehlerhaft() {
        m_wert = _nichtErmittelbarFehlerhaft;
    }
}
