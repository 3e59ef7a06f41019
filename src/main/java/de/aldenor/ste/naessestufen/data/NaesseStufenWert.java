package de.aldenor.ste.naessestufen.data;

import de.aldenor.ste.naessestufen.defs.DefNaessestufe;

/**
 * Eine Nässestufe mit dem Zeitpunkt, zu dem sie gesetzt wurde.
 */
public class NaesseStufenWert
{
  private final DefNaessestufe m_wert;
  /** Zeitstempel in ms */
  private final long m_zs;

  /**
   * @param zs Zeitstempel in ms, null: jetzt
   */
  public NaesseStufenWert( DefNaessestufe wert, Long zs )
  {
    m_wert = wert;
    m_zs = ( zs != null ) ? zs : System.currentTimeMillis();
  }

  public DefNaessestufe getWert()
  {
    return m_wert;
  }

  public long getZs()
  {
    return m_zs;
  }

  /** Zeit seit dem Setzen der Stufe in ms */
  public long getElapsedMs()
  {
    return System.currentTimeMillis() - m_zs;
  }

  @Override
  public String toString()
  {
    return m_wert + "(seit " + getElapsedMs() + " ms)";
  }
}
