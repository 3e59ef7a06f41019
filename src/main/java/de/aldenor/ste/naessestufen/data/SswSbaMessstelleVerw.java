/*
 * Keeps one process-wide registry of measuring stations keyed by their pid. Each station adds
 * itself in its constructor and leaves through its remove method. Every access to the map is
 * synchronized on the single instance returned by getInstance. A lookup for an unknown pid can
 * return null quietly, log and return null, or throw, depending on the caller's error mode.
 */
package de.aldenor.ste.naessestufen.data;

import de.aldenor.ste.naessestufen.defs.Defs;
import de.aldenor.ste.sdn.dg.lib.MyLogger;
import de.aldenor.ste.bisdb.liballg.UtlAus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Verwaltung aller Messstellen der Nässestufenberechnung (Singleton).
 */
public class SswSbaMessstelleVerw
{
  private static SswSbaMessstelleVerw m_instance = null;

  /**
   * A LinkedHashMap keeps insertion order, so stations are listed in creation order. A second
   * station with the same pid replaces the first but keeps the first one's position.
   */
  private final Map<String, SswSbaMessstelle> m_messstellen = new LinkedHashMap<String, SswSbaMessstelle>();

  public static synchronized SswSbaMessstelleVerw getInstance()
  {
    if ( m_instance == null )
      m_instance = new SswSbaMessstelleVerw();
    return m_instance;
  }

  public synchronized void addSswSbaMessstelle( SswSbaMessstelle messstelle )
  {
    m_messstellen.put( messstelle.getPid(), messstelle );
  }

  public synchronized void remSswSbaMessstelle( String pid )
  {
    m_messstellen.remove( pid );
  }

  /** alle Messstellen, in der Reihenfolge ihrer Erzeugung */
  public synchronized List<SswSbaMessstelle> getSswSbaMessstellen()
  {
    // Returns a copy, so callers can iterate over it while other threads add or remove stations.
    return new ArrayList<SswSbaMessstelle>( m_messstellen.values() );
  }

  /**
   * @param errMode wenn nicht gefunden: 0 null, 1 null und Meldung ins Log, 2 Exception
   */
  public synchronized SswSbaMessstelle getSswSbaMessstelle( String pid, int errMode )
  {
    SswSbaMessstelle messstelle = m_messstellen.get( pid );
    // An errMode of 0 or below returns null without a message. Any positive value other than 2,
    // for example 1, logs under ERROR and still returns null.
    if ( messstelle == null && errMode > 0 )
    {
      String msg = "Messstelle " + pid + " unbekannt";
      if ( errMode == 2 )
      {
        throw new IllegalArgumentException( msg );
      }
      MyLogger.logln( "ERROR", msg );
    }
    return messstelle;
  }

  /** alle Messstellen, eine je Zeile */
  public String ausMessstellen()
  {
    return UtlAus.aus( "(##)Messstellen" + Defs.NL, getSswSbaMessstellen(), Defs.NL, true );
  }
}
