package de.aldenor.ste.naessestufen.strg;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.ste.naessestufen.data.SswSbaMessstelle;
import de.aldenor.ste.naessestufen.data.SswSbaMessstelleVerw;
import de.aldenor.ste.sdn.dg.lib.MyLogger;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Zentraler Regler der Nässestufenberechnung (Singleton): berechnet zyklisch die Nässestufe aller
 * Messstellen, jeweils zyklusOffset ms nach Beginn eines Zyklus der Länge zyklusLaenge ms.
 *
 * @see NsBerechneMessstelle
 */
public class NsBerechner
{
  private static NsBerechner m_instance = null;

  private final int m_debLevel;
  private final Timer m_timer = new Timer( "NsBerechner", true );

  /**
   * Erzeugt den Regler und startet die zyklische Berechnung.
   *
   * @param zyklusOffset Versatz der Berechnung zum Zyklusbeginn in ms
   * @param zyklusLaenge Zykluslänge in ms
   * @param debLevel     ab 1 wird jede Berechnung unter VERLAUF3 geloggt
   */
  public static synchronized NsBerechner initInstance( ClientDavInterface davConn, long zyklusOffset,
                                                       long zyklusLaenge, int debLevel )
  {
    m_instance = new NsBerechner( davConn, zyklusOffset, zyklusLaenge, debLevel );
    return m_instance;
  }

  private NsBerechner( ClientDavInterface davConn, long zyklusOffset, long zyklusLaenge, int debLevel )
  {
    m_debLevel = debLevel;
    long jetzt = davConn.getTime();
    // naechster Zyklusbeginn plus Versatz
    long start = ( jetzt / zyklusLaenge + 1 ) * zyklusLaenge + zyklusOffset;
    m_timer.scheduleAtFixedRate( new TimerTask()
    {
      @Override
      public void run()
      {
        berechneAlle();
      }
    }, start - jetzt, zyklusLaenge );
  }

  /**
   * Berechnet die Nässestufe aller Messstellen.
   */
  public void berechneAlle()
  {
    for ( SswSbaMessstelle messstelle : SswSbaMessstelleVerw.getInstance().getSswSbaMessstellen() )
    {
      synchronized ( messstelle )
      {
        NsBerechneMessstelle berechnung = new NsBerechneMessstelle( messstelle );
        if ( m_debLevel > 0 )
        {
          MyLogger.logln( "VERLAUF3", berechnung.toString() );
        }
      }
    }
  }
}
