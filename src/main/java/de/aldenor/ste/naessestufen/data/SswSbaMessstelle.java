package de.aldenor.ste.naessestufen.data;

import de.aldenor.ste.naessestufen.defs.DefHystStufe;
import de.aldenor.ste.naessestufen.defs.DefNaessestufe;
import de.aldenor.ste.naessestufen.defs.Defs;
import de.aldenor.ste.sdn.dg.lib.MyLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Modell einer Umfelddatenmessstelle der SBA für die Nässestufenberechnung: die Eingangswerte der
 * Sensoren, die Parameter (Nässestufen zu WFD/NI-Stufen, Trocknungsverzögerungen,
 * Plausibilisierung, zu benutzende Eingangsgrößen) und die aktuelle Nässestufe. Meldet sich bei der
 * Erzeugung bei SswSbaMessstelleVerw an.
 */
public class SswSbaMessstelle
{
  /** Zeilen der Nässestufentabelle */
  private static final DefHystStufe[] WFD_STUFEN = {
      DefHystStufe.WFD0, DefHystStufe.WFD1, DefHystStufe.WFD2, DefHystStufe.WFD3, DefHystStufe.WFD_NV};
  /** Spalten der Nässestufentabelle */
  private static final DefHystStufe[] NI_STUFEN = {
      DefHystStufe.NI0, DefHystStufe.NI1, DefHystStufe.NI2, DefHystStufe.NI3, DefHystStufe.NI4, DefHystStufe.NI_NV};
  /** Default der Nässestufentabelle */
  private static final DefNaessestufe[][] DEFAULT_NAESSESTUFEN = {
      {DefNaessestufe.TROCKEN, DefNaessestufe.TROCKEN, DefNaessestufe.NASS1, DefNaessestufe.NASS2, DefNaessestufe.NASS2, DefNaessestufe.TROCKEN},
      {DefNaessestufe.NASS1, DefNaessestufe.NASS1, DefNaessestufe.NASS2, DefNaessestufe.NASS3, DefNaessestufe.NASS4, DefNaessestufe.NASS1},
      {DefNaessestufe.NASS2, DefNaessestufe.NASS2, DefNaessestufe.NASS2, DefNaessestufe.NASS3, DefNaessestufe.NASS4, DefNaessestufe.NASS2},
      {DefNaessestufe.NASS2, DefNaessestufe.NASS2, DefNaessestufe.NASS3, DefNaessestufe.NASS3, DefNaessestufe.NASS4, DefNaessestufe.NASS3},
      {DefNaessestufe.TROCKEN, DefNaessestufe.TROCKEN, DefNaessestufe.NASS1, DefNaessestufe.NASS2, DefNaessestufe.NASS3, DefNaessestufe.NAESSESTUFE_NV}};
  /** Default der Trocknungsverzögerungen in Sekunden */
  private static final ParZuordTrocknungsPhase[] DEFAULT_TROCKNUNG = {
      new ParZuordTrocknungsPhase( DefNaessestufe.NASS4, DefNaessestufe.NASS3, 60 ),
      new ParZuordTrocknungsPhase( DefNaessestufe.NASS3, DefNaessestufe.NASS2, 60 ),
      new ParZuordTrocknungsPhase( DefNaessestufe.NASS2, DefNaessestufe.NASS1, 60 ),
      new ParZuordTrocknungsPhase( DefNaessestufe.NASS1, DefNaessestufe.TROCKEN, 180 )};
  /** längste zulässige Trocknungsverzögerung in Sekunden */
  private static final long MAX_TROCKNUNGS_VERZOEGERUNG = 900;
  /** Default der plausiblen Niederschlagsarten: kein Niederschlag, Sprühregen, Regen */
  private static final Integer[] DEFAULT_ZUSTAENDE_NS = {
      0, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60, 61, 62, 63, 64, 65, 66, 67, 68, 69};
  /** Default der plausiblen Fahrbahnoberflächenzustände: trocken, nass */
  private static final Integer[] DEFAULT_ZUSTAENDE_FBZ = {0, 32};

  private final String m_pid;
  private String m_pidMessDav = null;

  private SensorWert m_ns = new SensorWert( -1 );
  private SensorWert m_nsOld = new SensorWert( -1 );
  private SensorWert m_fbz = new SensorWert( -1 );
  private SensorWert m_ni = new SensorWert( -1 );
  private DefHystStufe m_stufeNi = DefHystStufe.STUFE_NICHT_INITIALISIERT;
  private DefHystStufe m_stufeWfd = DefHystStufe.STUFE_NICHT_INITIALISIERT;
  private NaesseStufenWert m_stufenWertNaesse = new NaesseStufenWert( DefNaessestufe.NICHT_INITIALISIERT, null );

  /** Nässestufe je WFD/NI-Stufe, Schlüssel siehe key() */
  private final Map<String, DefNaessestufe> m_parNaesseStufen = new HashMap<String, DefNaessestufe>();
  /** Trocknungsverzögerung in Sekunden je Übergang, Schlüssel siehe key() */
  private final Map<String, Long> m_parTrocknung = new HashMap<String, Long>();
  private Vector<Integer> m_zustaendeNiederschlagsart = new Vector<Integer>( Arrays.asList( DEFAULT_ZUSTAENDE_NS ) );
  private Vector<Integer> m_zustaendeFahrbahnoberflaeche = new Vector<Integer>( Arrays.asList( DEFAULT_ZUSTAENDE_FBZ ) );

  private boolean m_niederschlagsintensitaetBenutzen = true;
  private boolean m_niederschlagsintensitaetsStufeBenutzen = true;
  private boolean m_niederschlagsartBenutzen = true;
  private boolean m_wasserfilmdickenStufeBenutzen = true;
  private boolean m_zustandDerFahrbahnoberflaecheBenutzen = true;

  public SswSbaMessstelle( String pid )
  {
    m_pid = pid;
    setParNaesseStufeList( new ArrayList<ParZuordNaesseStufe>() );
    setParTrocknungsVerzoegerungList( new ArrayList<ParZuordTrocknungsPhase>() );
    SswSbaMessstelleVerw.getInstance().addSswSbaMessstelle( this );
  }

  private static String key( Enum<?> a, Enum<?> b )
  {
    return a.name() + "/" + b.name();
  }

  public String getPid() {return m_pid;}

  /** PID der Messstelle im DaV */
  public String getPidMessDav() {return m_pidMessDav;}

  public void setPidMessDav( String pidMessDav ) {m_pidMessDav = pidMessDav;}

  /** entfernt diese Messstelle aus der Verwaltung */
  public void remove()
  {
    SswSbaMessstelleVerw.getInstance().remSswSbaMessstelle( m_pid );
  }

  //
  // Eingangswerte
  //
  public SensorWert getNs() {return m_ns;}

  /** die Niederschlagsart vor der aktuellen */
  public SensorWert getNsOld() {return m_nsOld;}

  /** die bisherige Niederschlagsart wird zu getNsOld() */
  public void setNs( SensorWert ns )
  {
    m_nsOld = m_ns;
    m_ns = ns;
  }

  public SensorWert getFBZ() {return m_fbz;}

  public void setFbz( SensorWert fbz ) {m_fbz = fbz;}

  public SensorWert getNi() {return m_ni;}

  public void setNi( SensorWert ni ) {m_ni = ni;}

  public DefHystStufe getStufeNi() {return m_stufeNi;}

  public void setStufeNi( DefHystStufe stufeNi ) {m_stufeNi = stufeNi;}

  public DefHystStufe getStufeWfd() {return m_stufeWfd;}

  public void setStufeWfd( DefHystStufe stufeWfd ) {m_stufeWfd = stufeWfd;}

  //
  // Ergebnis
  //
  public NaesseStufenWert getStufenWertNaesse() {return m_stufenWertNaesse;}

  /** setzt die Nässestufe und gibt sie an alle Ergebnisbeobachter */
  public void setStufenWertNaesse( NaesseStufenWert stufenWertNaesse )
  {
    m_stufenWertNaesse = stufenWertNaesse;
    NaesseErgObserverVerw.getInstance().informiere( this, stufenWertNaesse );
  }

  //
  // Parameter Nässestufen
  //
  /**
   * @return die Nässestufe zur WFD- und NI-Stufe; eine nicht initialisierte Stufe zählt als NV.
   *         null, wenn die Tabelle keinen Eintrag hat.
   */
  public DefNaessestufe getParNaesseStufe( DefHystStufe stufeWfd, DefHystStufe stufeNi )
  {
    if ( stufeWfd == DefHystStufe.STUFE_NICHT_INITIALISIERT ) stufeWfd = DefHystStufe.WFD_NV;
    if ( stufeNi == DefHystStufe.STUFE_NICHT_INITIALISIERT ) stufeNi = DefHystStufe.NI_NV;
    return m_parNaesseStufen.get( key( stufeWfd, stufeNi ) );
  }

  /**
   * Trägt eine Nässestufe ein. Ohne Nässestufe geschieht nichts.
   *
   * @param ueberschreiben false: ein bestehender Eintrag bleibt
   */
  public void addParNaesseStufe( DefHystStufe stufeWfd, DefHystStufe stufeNi, DefNaessestufe naessestufe,
                                 boolean ueberschreiben )
  {
    String key = key( stufeWfd, stufeNi );
    if ( naessestufe == null || ( ! ueberschreiben && m_parNaesseStufen.containsKey( key ) ) )
    {
      return;
    }
    m_parNaesseStufen.put( key, naessestufe );
  }

  /**
   * Setzt die Tabelle auf den Default zurück und trägt dann die Liste ein.
   */
  public void setParNaesseStufeList( List<ParZuordNaesseStufe> parList )
  {
    m_parNaesseStufen.clear();
    for ( int w = 0; w < WFD_STUFEN.length; w++ )
    {
      for ( int n = 0; n < NI_STUFEN.length; n++ )
      {
        addParNaesseStufe( WFD_STUFEN[w], NI_STUFEN[n], DEFAULT_NAESSESTUFEN[w][n], true );
      }
    }
    for ( ParZuordNaesseStufe par : parList )
    {
      addParNaesseStufe( par.getStufeWfd(), par.getStufeNi(), par.getNaessestufe(), true );
    }
  }

  /** Tabelle der Nässestufen, eine Zeile je WFD-Stufe */
  public String ausParKlassiNaessestufen()
  {
    String s = "Nässestufen " + m_pid + " (WFD/NI):";
    for ( DefHystStufe ni : NI_STUFEN )
    {
      s += " " + ni;
    }
    for ( DefHystStufe wfd : WFD_STUFEN )
    {
      s += Defs.NL + wfd + ":";
      for ( DefHystStufe ni : NI_STUFEN )
      {
        s += " " + getParNaesseStufe( wfd, ni );
      }
    }
    return s;
  }

  //
  // Parameter Trocknungsverzögerung
  //
  /**
   * @param meldeFehlen true: ein fehlender Eintrag wird unter WARNING geloggt
   * @return die Verzögerung in Sekunden beim Übergang von naessestufe zu naessestufeTroc, 0 ohne
   *         Eintrag
   */
  public long getParTrocknungsVerzoegerung( DefNaessestufe naessestufe, DefNaessestufe naessestufeTroc,
                                            boolean meldeFehlen )
  {
    Long sec = m_parTrocknung.get( key( naessestufe, naessestufeTroc ) );
    if ( sec == null )
    {
      if ( meldeFehlen )
      {
        MyLogger.logln( "WARNING", m_pid + ": keine Trocknungsverzögerung " + naessestufe + "->" + naessestufeTroc );
      }
      return 0;
    }
    return sec;
  }

  /**
   * Trägt eine Trocknungsverzögerung ein, nur für einen Übergang zwischen gültigen Stufen zu einer
   * trockeneren und höchstens MAX_TROCKNUNGS_VERZOEGERUNG Sekunden.
   *
   * @param ueberschreiben false: ein bestehender Eintrag bleibt
   */
  public void addParTrocknungsVerzoegerung( DefNaessestufe naessestufe, DefNaessestufe naessestufeTroc, long sec,
                                            boolean ueberschreiben )
  {
    String key = key( naessestufe, naessestufeTroc );
    int diff = naessestufeTroc.getStufenDiff( naessestufe, true );
    if ( sec > MAX_TROCKNUNGS_VERZOEGERUNG || diff >= 0 || diff == -9999
         || ( ! ueberschreiben && m_parTrocknung.containsKey( key ) ) )
    {
      return;
    }
    m_parTrocknung.put( key, sec );
  }

  /**
   * Setzt die Verzögerungen auf den Default zurück und trägt dann die Liste ein.
   */
  public void setParTrocknungsVerzoegerungList( List<ParZuordTrocknungsPhase> parList )
  {
    m_parTrocknung.clear();
    for ( ParZuordTrocknungsPhase par : DEFAULT_TROCKNUNG )
    {
      addParTrocknungsVerzoegerung( par.getVon(), par.getNach(), par.getVerzoegerungSec(), true );
    }
    for ( ParZuordTrocknungsPhase par : parList )
    {
      addParTrocknungsVerzoegerung( par.getVon(), par.getNach(), par.getVerzoegerungSec(), true );
    }
  }

  /** alle Trocknungsverzögerungen, eine je Zeile */
  public String ausParKlassiTrocknungsphasen()
  {
    String s = "Trocknungsverzögerungen " + m_pid + ":";
    for ( DefNaessestufe von : DefNaessestufe.values() )
    {
      for ( DefNaessestufe nach : DefNaessestufe.values() )
      {
        Long sec = m_parTrocknung.get( key( von, nach ) );
        if ( sec != null )
        {
          s += Defs.NL + von + "->" + nach + ": " + sec + " s";
        }
      }
    }
    return s;
  }

  //
  // Parameter Plausibilisierung
  //
  /** ersetzt die plausiblen Niederschlagsarten und Fahrbahnoberflächenzustände durch Kopien */
  public void setParPlausibilisierung( Vector<Integer> zustaendeNiederschlagsart,
                                       Vector<Integer> zustaendeFahrbahnoberflaeche )
  {
    m_zustaendeNiederschlagsart = new Vector<Integer>( zustaendeNiederschlagsart );
    m_zustaendeFahrbahnoberflaeche = new Vector<Integer>( zustaendeFahrbahnoberflaeche );
  }

  public Vector<Integer> getZustaendeNiederschlagsart() {return m_zustaendeNiederschlagsart;}

  public Vector<Integer> getZustaendeFahrbahnoberflaeche() {return m_zustaendeFahrbahnoberflaeche;}

  public int getAnzahlZustaendeNiederschlagsart() {return m_zustaendeNiederschlagsart.size();}

  public int getAnzahlZustaendeFahrbahnoberflaeche() {return m_zustaendeFahrbahnoberflaeche.size();}

  public boolean pruefeZustandNiederschlagsartPlausibel( int zustand )
  {
    return m_zustaendeNiederschlagsart.contains( zustand );
  }

  public boolean pruefeZustandFahrbahnoberflaechePlausibel( int zustand )
  {
    return m_zustaendeFahrbahnoberflaeche.contains( zustand );
  }

  //
  // Parameter zu benutzende Eingangsgrößen
  //
  public void setParZuBenutzendeEingangsgroessen( boolean ni, boolean nis, boolean ns, boolean wfds, boolean fbz )
  {
    m_niederschlagsintensitaetBenutzen = ni;
    m_niederschlagsintensitaetsStufeBenutzen = nis;
    m_niederschlagsartBenutzen = ns;
    m_wasserfilmdickenStufeBenutzen = wfds;
    m_zustandDerFahrbahnoberflaecheBenutzen = fbz;
  }

  public boolean isNiederschlagsintensitaetBenutzen() {return m_niederschlagsintensitaetBenutzen;}

  public boolean isNiederschlagsintensitaetsStufeBenutzen() {return m_niederschlagsintensitaetsStufeBenutzen;}

  public boolean isNiederschlagsartBenutzen() {return m_niederschlagsartBenutzen;}

  public boolean isWasserfilmdickenStufeBenutzen() {return m_wasserfilmdickenStufeBenutzen;}

  public boolean isZustandDerFahrbahnoberflaecheBenutzen() {return m_zustandDerFahrbahnoberflaecheBenutzen;}

  @Override
  public String toString()
  {
    return "SswSbaMessstelle(" + m_pid + ") ,dav=" + m_pidMessDav + " ,ns=" + m_ns + " ,fbz=" + m_fbz + " ,ni=" + m_ni
           + " ,stNi=" + m_stufeNi + " ,stWfd=" + m_stufeWfd + " ,stNaesse=" + m_stufenWertNaesse.getWert();
  }
}
