package de.aldenor.ste.naessestufen.data;

import de.aldenor.ste.sdn.dg.lib.MyLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Verwaltung der Beobachter neuer Nässestufen. Jede Messstelle gibt ihre neuen Werte hierüber an
 * alle angemeldeten Beobachter.
 */
public class NaesseErgObserverVerw
{
  private static NaesseErgObserverVerw m_instance = null;

  private final List<INaesseErgObserver> m_observer = new ArrayList<INaesseErgObserver>();

  public static synchronized NaesseErgObserverVerw getInstance()
  {
    if ( m_instance == null )
      m_instance = new NaesseErgObserverVerw();
    return m_instance;
  }

  /**
   * @param name     Name des Beobachters für das Log
   * @param debLevel ab 1 wird die Anmeldung unter AN_AB_OBS_ERG geloggt
   */
  public synchronized void registerNaesseErgObserver( INaesseErgObserver observer, String name, int debLevel )
  {
    m_observer.add( observer );
    if ( debLevel > 0 )
    {
      MyLogger.logln( "AN_AB_OBS_ERG", "Ergebnisbeobachter angemeldet: " + name );
    }
  }

  /**
   * Gibt den neuen Wert einer Messstelle an alle Beobachter.
   */
  public void informiere( SswSbaMessstelle messstelle, NaesseStufenWert wert )
  {
    List<INaesseErgObserver> observer;
    synchronized ( this )
    {
      observer = new ArrayList<INaesseErgObserver>( m_observer );
    }
    for ( INaesseErgObserver obs : observer )
    {
      obs.neuerNaesseStufenWert( messstelle, wert );
    }
  }
}
