package de.aldenor.ste.naessestufen.data;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Ein Messwert eines Umfelddatensensors mit Zeitstempel und optionaler Verfallszeit. Negative
 * Werte (nicht ermittelbar, fehlerhaft) und verfallene Werte sind nicht ok.
 */
public class SensorWert
{
  private final int m_wert;
  /** Zeitstempel in ms */
  private final long m_zs;
  /** Verfallszeit in Sekunden ab dem Zeitstempel, null: verfällt nicht */
  private final Long m_verfallSec;

  public SensorWert( int wert )
  {
    this( wert, null, null );
  }

  /**
   * @param zs         Zeitstempel in ms, null: jetzt
   * @param verfallSec Verfallszeit in Sekunden, null: verfällt nicht
   */
  public SensorWert( int wert, Long zs, Long verfallSec )
  {
    m_wert = wert;
    m_zs = ( zs != null ) ? zs : System.currentTimeMillis();
    m_verfallSec = verfallSec;
  }

  public int getWert()
  {
    return m_wert;
  }

  public long getZs()
  {
    return m_zs;
  }

  private boolean isVerfallen()
  {
    return m_verfallSec != null && System.currentTimeMillis() - m_zs > m_verfallSec * 1000L;
  }

  /** true, wenn der Wert nicht negativ und nicht verfallen ist */
  public boolean isOk()
  {
    return m_wert >= 0 && ! isVerfallen();
  }

  /**
   * @param mitZeit auch Zeitstempel und Verfallszeit ausgeben
   */
  public String toString( boolean mitZeit )
  {
    String s = m_wert + ( isOk() ? "" : "(nok)" );
    if ( mitZeit )
    {
      s += " zs=" + new SimpleDateFormat( "HH:mm:ss" ).format( new Date( m_zs ) ) + " verfallSec=" + m_verfallSec;
    }
    return s;
  }

  @Override
  public String toString()
  {
    return toString( false );
  }
}
