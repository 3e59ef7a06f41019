/*
 * Computes a new wetness level for one measuring station each time an instance is constructed: the
 * constructor runs berechne, which calls berechneIntern, which first snapshots the station's
 * sensor values and hysteresis levels through kopiereEingangswerte. The level is settled in order
 * by a cloudburst check, a plausibility check of the film-thickness and intensity levels, the
 * station's parameter table, and finally a drying monitor that delays falling levels. The result
 * is written back to the station when it differs from the current one, or when the wait has
 * elapsed and change-only propagation is off.
 */
package de.aldenor.ste.naessestufen.strg;

import de.aldenor.ste.naessestufen.data.NaesseStufenWert;
import de.aldenor.ste.naessestufen.data.SensorWert;
import de.aldenor.ste.naessestufen.data.SswSbaMessstelle;
import de.aldenor.ste.naessestufen.defs.DefHystStufe;
import de.aldenor.ste.naessestufen.defs.DefNaessestufe;
import de.aldenor.ste.sdn.dg.lib.MyLogger;
import de.aldenor.ste.naessestufen.main.MainGlobParams;

/**
 * Berechnet die Nässestufe einer Messstelle.
 */
public class NsBerechneMessstelle
{

  public NsBerechneMessstelle(SswSbaMessstelle messstelle)
  {
    m_mess = messstelle;
    berechne();
  }

  private SswSbaMessstelle m_mess;
  private DefHystStufe m_stufeNi;
  private DefHystStufe m_stufeWfd;
  private SensorWert m_ns;
  private SensorWert m_nsOld;
  private SensorWert m_fbz;
  private SensorWert m_ni;
  private NaesseStufenWert m_stufenWertNaesseAct;
  private DefNaessestufe m_stufeNaesseNew = DefNaessestufe.NICHT_INITIALISIERT;
  private boolean m_warteZeitAbgelaufenNew = false;

  /**
   * Intensity threshold for cloudburst: an existing cloudburst level persists at values of 170 or
   * more, while a new one from a rain onset needs more than 170.
   */
  private final int NI_PLATZREGEN = 170;

  private final int NS_KEIN_NIEDERSCHLAG = 0;
  private final int NS_PLATZREGEN         = 100;
  /**
   * Precipitation-type codes 60 to 69 count as rain here; isNsRegenErw widens the range to 50..69.
   */
  private boolean isNsRegen(int ns)
  {
    return 60 <= ns && ns <= 69;
  }
  private boolean isNsRegenErw(int ns)
  {
    return ( 50 <= ns && ns <= 59 ) || isNsRegen(ns);
  }


  /**
   * Sets PLATZREGEN and returns true in three cases: the type code is 100; the current level is
   * already PLATZREGEN and intensity is at least 170; or the type goes from 0 to rain (60..69)
   * with intensity above 170, e.g. old 0, new 65, intensity 171 qualifies but 170 does not. Each
   * case needs its sensors enabled and ok. Otherwise returns false and leaves m_stufeNaesseNew
   * unchanged.
   */
  public boolean  pruefePlatzregen( SswSbaMessstelle messstelle  )
  {
    final boolean ret = true;

    boolean usei = messstelle.isNiederschlagsartBenutzen();
    if (usei && m_ns.isOk() &&  m_ns.getWert() == NS_PLATZREGEN )
    {
      m_stufeNaesseNew = DefNaessestufe.PLATZREGEN;
      return ret;
    }
    boolean usea = messstelle.isNiederschlagsintensitaetBenutzen();
    if ( usea && m_stufenWertNaesseAct.getWert().equals( DefNaessestufe.PLATZREGEN )
            && m_ni.isOk() && m_ni.getWert() >= NI_PLATZREGEN )
    {
      m_stufeNaesseNew = DefNaessestufe.PLATZREGEN;
      return ret;
    }
    boolean b1 = usei && m_ns.isOk() && isNsRegen( m_ns.getWert() );
    boolean b2 = usea && b1 && m_nsOld.isOk() && m_nsOld.getWert() == NS_KEIN_NIEDERSCHLAG
              && m_ni.isOk() && m_ni.getWert() > NI_PLATZREGEN;
    if (b2)
    {
      m_stufeNaesseNew = DefNaessestufe.PLATZREGEN;
      return ret;
    }
    return ! ret;

  }

  /**
   * Returns true when a level in use cannot be trusted: a film-thickness level other than WFD_NV
   * or uninitialised needs an ok and plausible road-surface state, and an intensity level other
   * than NI_NV or uninitialised needs an ok and plausible precipitation type. A check is skipped
   * when the station defines zero states for it or the sensor is disabled.
   */
  public boolean pruefeVrsNichtErfuellt( SswSbaMessstelle messstelle
                                       , DefHystStufe stufeWfd
                                       , DefHystStufe stufeNi )
  {
    System.out.println("NsBerechneMessstelle.pruefeVrsNichtErfuellt() messstelle " +
                     messstelle.getPid() );
    boolean ret = false;
    boolean stufeWfdPlausibel = true;
    boolean stufeNiPlausibel = true;

    if ( ! stufeWfd.equals( DefHystStufe.WFD_NV )
      && ! stufeWfd.equals( DefHystStufe.STUFE_NICHT_INITIALISIERT ) )
    {
      System.out.println("WFD-Plausibilität prüfen");
      if( messstelle.getAnzahlZustaendeFahrbahnoberflaeche() != 0 )
      {
        boolean usef = messstelle.isZustandDerFahrbahnoberflaecheBenutzen();
        if( usef && ! m_fbz.isOk() )
        {
          stufeWfdPlausibel = false;
        }
        usef = messstelle.isZustandDerFahrbahnoberflaecheBenutzen();
        if( usef && ! messstelle.pruefeZustandFahrbahnoberflaechePlausibel( m_fbz.getWert() ) )
        {
          stufeWfdPlausibel = false;
        }
      }
    }

    if ( ! stufeNi.equals( DefHystStufe.NI_NV )
      && ! stufeNi.equals( DefHystStufe.STUFE_NICHT_INITIALISIERT ) )
    {
      System.out.println("NI-Plausibilität prüfen"
                  +" NI-Stufe "+stufeNi.getWert()
                  +" NS ok "+m_ns.isOk()
                  +" NS Wert "+m_ns.getWert() );
      if ( messstelle.getAnzahlZustaendeNiederschlagsart() != 0 )
      {
        boolean usen = messstelle.isNiederschlagsartBenutzen();
        if( usen && ! m_ns.isOk() )
        {
          stufeNiPlausibel = false;
        }

        int nsWert = m_ns.getWert();
        usen = messstelle.isNiederschlagsartBenutzen();
        if( usen && ! m_mess.pruefeZustandNiederschlagsartPlausibel( nsWert ) )
        {
          stufeNiPlausibel = false;
        }
      }
    }
    System.out.println("stufeWfdPlausibel "+stufeWfdPlausibel+" stufeNiPlausibel "+stufeNiPlausibel);
    // wenn die WFD- oder NI-Stufe nicht plausibel ist, dann ist die Näßestufe fehlerhaft
    if( ! stufeWfdPlausibel || ! stufeNiPlausibel )
    {
      ret = true;
    }
    return ret;
  }



  /**
   * Since && binds tighter than ||, the value is propagated when the level changed, or when no
   * drying wait is pending and change-only propagation is switched off.
   */
  public void berechne()
  {
    berechneIntern();
    if (  ! m_stufenWertNaesseAct.getWert().equals(m_stufeNaesseNew)
       ||
       m_warteZeitAbgelaufenNew
       && ! MainGlobParams.getInstance().getDebNurAenderungenPropagieren() )
    {
      NaesseStufenWert naesseStufenWert
              = new NaesseStufenWert( m_stufeNaesseNew, null );
      m_mess.setStufenWertNaesse( naesseStufenWert );
    }
  }

  public void berechneIntern()
  {
    final String  methodName ="berechneIntern";

    // Starts as true; only the drying-delay branch clears it, so every other exit counts as
    // elapsed.
    m_warteZeitAbgelaufenNew = true;

    kopiereEingangswerte();

    // Disabled level inputs are forced to their NV value, which makes pruefeVrsNichtErfuellt skip
    // their checks.
    if( ! m_mess.isNiederschlagsintensitaetsStufeBenutzen() ) m_stufeNi = DefHystStufe.NI_NV;
    if( ! m_mess.isWasserfilmdickenStufeBenutzen() )          m_stufeWfd = DefHystStufe.WFD_NV;

    if ( pruefePlatzregen( m_mess ) )
    {
      return;
    }
    if ( pruefeVrsNichtErfuellt( m_mess, m_stufeWfd, m_stufeNi ) )
    {
      m_stufeNaesseNew = DefNaessestufe.DARF_NICHT_ERMITTELT_WERDEN_VRS_FEHLT;
      return;
    }
    m_stufeNaesseNew = m_mess.getParNaesseStufe( m_stufeWfd, m_stufeNi );
    if ( m_stufeNaesseNew == null )
    {
    }
    DefNaessestufe stufeNaesseAct = m_stufenWertNaesseAct.getWert();
    // Drying monitoring needs both the current and the table level valid; otherwise the table
    // value stands.
    if ( ! stufeNaesseAct.isOk() ||  ! m_stufeNaesseNew.isOk()  )
    {
      return;
    }
    // Trocknungsüberwachung
    int stufenDiff = m_stufeNaesseNew.getStufenDiff( stufeNaesseAct, true );
    // A difference of -9999 ends processing with the table value unchanged.
    if ( stufenDiff == -9999 )
    {
      return ;
    }

    // Rising or unchanged levels are accepted at once; only a falling level is slowed.
    if ( stufenDiff >= 0 )
    {
      return;
    }
    // When the film-thickness level is ok, its drop is accepted without delay.
    if ( m_stufeWfd.isOk() )
    {
      return;
    }
    // Example: a table value three steps below the current level (difference -3) is replaced by
    // the level one step below the current one.
    if ( stufenDiff < -1 )
    {
      m_stufeNaesseNew = stufeNaesseAct.getDiffStufe( -1, true );
      if( m_stufeNaesseNew == null )
      {
        String ret = this.getClass().getName() + "." + methodName + ": ";
        ret += stufeNaesseAct + ".getDiffStufe( -1, true ) returns null";
        MyLogger.getInstance().logln( "ERROR", ret );
      }
    }

    // Keeps the current level until it has stood at least zeit seconds, with the elapsed
    // milliseconds truncated: 119999 ms counts as 119 s against a 120 s delay and holds. The
    // cleared wait flag then stops berechne from re-propagating.
    long zeit  = m_mess.getParTrocknungsVerzoegerung( stufeNaesseAct, m_stufeNaesseNew, true );
    if ( m_stufenWertNaesseAct.getElapsedMs() / 1000L < zeit )
    {
      m_stufeNaesseNew = stufeNaesseAct;
      m_warteZeitAbgelaufenNew = false;
      return;
    }
    return;
  }

  /**
   * Must run before any check, because the other methods read these snapshots rather than the
   * station.
   */
  public void kopiereEingangswerte()
  {
    m_stufeNi = m_mess.getStufeNi();
    m_stufeWfd = m_mess.getStufeWfd();
    m_ns = m_mess.getNs();
    m_nsOld = m_mess.getNsOld();
    m_fbz = m_mess.getFBZ();
    m_ni = m_mess.getNi();
    m_stufenWertNaesseAct = m_mess.getStufenWertNaesse();
  }


  @Override
  public String toString()
  {
    String ret = "NsBerechneMessstelle";
    if ( m_mess != null )
    {
      ret += "(" + m_mess.getPid() + ")";

    }

    ret += " ,ns=" + m_ns;
    ret += " ,nsOld=" + m_nsOld;
    ret += " ,fbz=" + m_fbz;
    ret += " ,ni=" + m_ni;
    ret += " ,stNi=" + m_stufeNi;
    ret += " ,stWfd=" + m_stufeWfd;
    ret += " ,stWertNaeAct=" + m_stufenWertNaesseAct;
    ret += " ,stNaeNew=" + m_stufeNaesseNew;
    return ret;
  }
}
