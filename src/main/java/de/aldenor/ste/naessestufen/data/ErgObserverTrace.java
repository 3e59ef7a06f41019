package de.aldenor.ste.naessestufen.data;

import de.aldenor.ste.sdn.dg.lib.MyLogger;

/**
 * Beobachter, der jede neue Nässestufe unter VERLAUF2 ins Log schreibt. Meldet sich bei der
 * Erzeugung selbst an.
 */
public class ErgObserverTrace implements INaesseErgObserver
{
  public ErgObserverTrace()
  {
    NaesseErgObserverVerw.getInstance().registerNaesseErgObserver( this, "Trace", 1 );
  }

  public void neuerNaesseStufenWert( SswSbaMessstelle messstelle, NaesseStufenWert wert )
  {
    MyLogger.logln( "VERLAUF2", "Nässestufe " + messstelle.getPid() + ": " + wert.getWert() );
  }
}
