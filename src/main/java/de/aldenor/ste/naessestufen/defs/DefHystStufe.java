package de.aldenor.ste.naessestufen.defs;

/**
 * Hysteresestufen der Wasserfilmdicke (WFD) und der Niederschlagsintensität (NI), wie sie die
 * Klassifizierung der Sensoren im DaV liefert. NV: Stufe nicht verfügbar.
 */
public enum DefHystStufe
{
  STUFE_NICHT_INITIALISIERT( 0, -99 ),
  WFD_NV( Defs.cStufenTypWfd, -1 ),
  WFD0( Defs.cStufenTypWfd, 0 ),
  WFD1( Defs.cStufenTypWfd, 1 ),
  WFD2( Defs.cStufenTypWfd, 2 ),
  WFD3( Defs.cStufenTypWfd, 3 ),
  NI_NV( Defs.cStufenTypNi, -1 ),
  NI0( Defs.cStufenTypNi, 0 ),
  NI1( Defs.cStufenTypNi, 1 ),
  NI2( Defs.cStufenTypNi, 2 ),
  NI3( Defs.cStufenTypNi, 3 ),
  NI4( Defs.cStufenTypNi, 4 );

  private final int m_typ;
  private final int m_wert;

  private DefHystStufe( int typ, int wert )
  {
    m_typ = typ;
    m_wert = wert;
  }

  /** Wert der Stufe im DaV */
  public int getWert()
  {
    return m_wert;
  }

  /** true für eine gültige Stufe, false für NV und nicht initialisiert */
  public boolean isOk()
  {
    return m_wert >= 0;
  }

  /**
   * Stufe zu einem Wert aus dem DaV. -1 bis -3 (nicht ermittelbar, fehlerhaft) ergeben die
   * NV-Stufe des Typs.
   *
   * @param davWert Wert im DaV
   * @param typ     Stufentyp, siehe Defs.cStufenTyp*
   * @param radius  zulässiger Abstand des DaV-Werts vom Wert der Stufe
   * @return die Stufe, null wenn keine passt
   */
  public static DefHystStufe getHystStufeFromDavWert( int davWert, int typ, int radius )
  {
    if ( -3 <= davWert && davWert <= -1 )
    {
      davWert = -1;
    }
    for ( DefHystStufe stufe : values() )
    {
      if ( stufe.m_typ == typ && Math.abs( stufe.m_wert - davWert ) <= radius )
      {
        return stufe;
      }
    }
    return null;
  }
}
