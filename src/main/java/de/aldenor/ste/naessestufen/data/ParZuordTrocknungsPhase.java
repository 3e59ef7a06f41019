/*
 * Immutable parameter record that holds the delay for drying from one Nässestufe to the next drier
 * one. All three values are fixed in the constructor.
 */
package de.aldenor.ste.naessestufen.data;

import de.aldenor.ste.naessestufen.defs.DefNaessestufe;

/**
 * Parameter: Verzögerung in Sekunden beim Abtrocknen von einer Nässestufe zur nächst trockeneren.
 */
public class ParZuordTrocknungsPhase
{
  private final DefNaessestufe m_von;
  private final DefNaessestufe m_nach;
  /**
   * Kept in seconds, unlike the millisecond timestamps of NaesseStufenWert and SensorWert.
   */
  private final long m_verzoegerungSec;

  public ParZuordTrocknungsPhase( DefNaessestufe von, DefNaessestufe nach, long verzoegerungSec )
  {
    m_von = von;
    m_nach = nach;
    m_verzoegerungSec = verzoegerungSec;
  }

  public DefNaessestufe getVon() {return m_von;}

  public DefNaessestufe getNach() {return m_nach;}

  public long getVerzoegerungSec() {return m_verzoegerungSec;}
}
