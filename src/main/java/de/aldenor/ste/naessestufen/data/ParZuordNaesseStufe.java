/*
 * Immutable parameter record that maps one pair of WFD and NI hysteresis stages to a Nässestufe.
 * The constructor sets all three values and the getters only return them.
 */
package de.aldenor.ste.naessestufen.data;

import de.aldenor.ste.naessestufen.defs.DefHystStufe;
import de.aldenor.ste.naessestufen.defs.DefNaessestufe;

/**
 * Parameter: Nässestufe zu einer Kombination aus WFD- und NI-Stufe.
 */
public class ParZuordNaesseStufe
{
  private final DefHystStufe m_stufeWfd;
  private final DefHystStufe m_stufeNi;
  private final DefNaessestufe m_naessestufe;

  /**
   * Nothing is checked, so any argument, null included, is stored as given.
   */
  public ParZuordNaesseStufe( DefHystStufe stufeWfd, DefHystStufe stufeNi, DefNaessestufe naessestufe )
  {
    m_stufeWfd = stufeWfd;
    m_stufeNi = stufeNi;
    m_naessestufe = naessestufe;
  }

  public DefHystStufe getStufeWfd() {return m_stufeWfd;}

  public DefHystStufe getStufeNi() {return m_stufeNi;}

  public DefNaessestufe getNaessestufe() {return m_naessestufe;}
}
