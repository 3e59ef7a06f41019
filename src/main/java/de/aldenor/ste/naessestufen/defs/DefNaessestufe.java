package de.aldenor.ste.naessestufen.defs;

/**
 * Nässestufen einer Messstelle mit ihrem Wert im DaV. Gültig (isOk) sind TROCKEN bis NASS4 und
 * PLATZREGEN, der als Stufe über NASS4 zählt.
 */
public enum DefNaessestufe
{
  NICHT_INITIALISIERT( -99 ),
  DARF_NICHT_ERMITTELT_WERDEN_VRS_FEHLT( -2 ),
  NAESSESTUFE_NV( -1 ),
  TROCKEN( 0 ),
  NASS1( 1 ),
  NASS2( 2 ),
  NASS3( 3 ),
  NASS4( 4 ),
  PLATZREGEN( 5 );

  private final int m_wert;

  private DefNaessestufe( int wert )
  {
    m_wert = wert;
  }

  /** Wert der Stufe im DaV */
  public int getWertForDaV()
  {
    return m_wert;
  }

  /** true für TROCKEN bis PLATZREGEN */
  public boolean isOk()
  {
    return m_wert >= 0;
  }

  /**
   * Abstand dieser Stufe zur Stufe stufe in Stufen, z.B. NASS1 zu NASS3: -2.
   *
   * @param mitPlatzregen false: PLATZREGEN zählt nicht als Stufe
   * @return der Abstand, -9999 wenn eine der Stufen nicht gültig ist
   */
  public int getStufenDiff( DefNaessestufe stufe, boolean mitPlatzregen )
  {
    if ( ! isOk() || ! stufe.isOk() )
    {
      return -9999;
    }
    if ( ! mitPlatzregen && ( this == PLATZREGEN || stufe == PLATZREGEN ) )
    {
      return -9999;
    }
    return m_wert - stufe.m_wert;
  }

  /**
   * Die gültige Stufe, die diff Stufen von dieser entfernt ist, z.B. NASS3 mit -1: NASS2.
   *
   * @param mitPlatzregen false: PLATZREGEN zählt nicht als Stufe
   * @return die Stufe, null wenn es keine gibt
   */
  public DefNaessestufe getDiffStufe( int diff, boolean mitPlatzregen )
  {
    if ( ! isOk() )
    {
      return null;
    }
    DefNaessestufe stufe = getNaessestufeFromDavWert( m_wert + diff );
    if ( stufe == null || ! stufe.isOk() || ( ! mitPlatzregen && stufe == PLATZREGEN ) )
    {
      return null;
    }
    return stufe;
  }

  /**
   * @return die Stufe zum Wert im DaV, null wenn es keine gibt
   */
  public static DefNaessestufe getNaessestufeFromDavWert( int davWert )
  {
    for ( DefNaessestufe stufe : values() )
    {
      if ( stufe.m_wert == davWert )
      {
        return stufe;
      }
    }
    return null;
  }
}
