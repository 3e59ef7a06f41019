package de.aldenor.ste.naessestufen.data;

/**
 * Beobachter neuer Nässestufen, angemeldet bei NaesseErgObserverVerw.
 */
public interface INaesseErgObserver
{
  /**
   * Eine Messstelle hat einen neuen Nässestufenwert.
   */
  public void neuerNaesseStufenWert( SswSbaMessstelle messstelle, NaesseStufenWert wert );
}
