package de.aldenor.ste.sdn.dg.ganglinie.data;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.ste.sdn.dg.lib.UtlDateTime;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Klasse realisirt eine Ganglinie (mit St&uuml;tzstellen).</p>
 *
 */
public class GangLinieEl implements Cloneable{

  /** Flag um in der lokalen Basisklasse dieverse Meldungen auszugeben an/aus. Benutzung in debugAusgabe.<br> */
  private boolean _debug = false;
  
  /** Ereignistyp ( optional )   */
  public String m_ereignisTypPid = null;

  /** <p> Ganglienindex. Unbedeutend, nur f&uuml;r Testzwecke ?
   */
  public Integer m_ind_nba_gang = null; // nur f&uuml;r Test
  
  /** Objektzuordnung: pid vom MessQuerschnitt des NBA-Objekts  */
  protected String m_nbaMqPid = null;
  
  /** Typ oder Art der Ganglinie. Form der Daten, Umgang mit Attributen, etc. <p>
   * Beispiel: atl.nbaGanglinie ( type bie atgs )<br>
   */
  public String m_ganlinieTypPid; // pid zum ganglinientyp

  /** Optionale Spezifizierung des Ganglinientyps. <p>
   * type: 0=absolut, 1=additiv, 2=multiplikativ
   */
  public Integer m_ganglinienTyp = null;
  
  /** Zeitabstand (in sec.) zwischen den St&uuml;tzstellen jeder Ganglinie. ( z.B. 300 sec oder 15 min).
   * <p>Wenn diese Info nicht in den Daten vorkommt wird sie von der ersten Gangdifferenz berechnet wenn m_stuetzstellen mehr als 2 enth&auml;lt. 
   */
  public Long m_intervallDauerSec = null;
  
  /** Ganglinie modifiziert am. Wann wurde diese Ganglinie zuletzt modifiziert oder verschmolzen (in msec).
   *  Nochmal schaun ob man hier nicht besser gleich ein Datum nimmt. <br>
   */
  private Long m_letzteVerschmelzungMs = null;

  /** Werte-St&uuml;tzpunkte der Ganglinien jeweils in fester (Zeit-)reihenfolge
   * Jede st&uuml;tzstelle enth&auml;lt einen Ganggaben-Wert und einen Zeitwert. */
  private ArrayList<GangPunkt> m_werte = new ArrayList<GangPunkt>();


  /**
   * nb_mq_pid may be null, as in the test functions.
   */
  public GangLinieEl(String nb_mq_pid) {
    super();
    m_nbaMqPid = nb_mq_pid;
  }

  //---------------------------
  /** Button: Klone diese Instanz und gebe als Objekt zur&uuml;ck.<p>
   * Beachte: in 'this' m&uuml;ssen alle rekursiv enthaltenen Ttypen 'Clone'-bar sein. )
   */
  @Override
  public Object clone() {
    GangLinieEl ausgabe = null;
    try {
      // super.clone copies the fields shallowly. The String and Integer fields are immutable, so
      // only the point list needs extra handling.
      ausgabe = (GangLinieEl)super.clone();
    } catch (CloneNotSupportedException e) {
      e.printStackTrace(System.err);
      return null;
    }
    
    // clone liefert nur flache copie; Liste darin muessen noch gesondert behandelt werden.
    if (this.m_werte != null) {
      // ArrayList.clone copies only the list. Until the loop below runs, both lists share the same
      // GangPunkt objects.
      ausgabe.m_werte   = (ArrayList<GangPunkt>)this.m_werte.clone();
      // diese Instanz erhaelt Kopien der Stuetzpunkte, der Klon behaelt die bisherigen
      for(GangPunkt wert: ausgabe.m_werte){
        // Each point is removed from this list and a copy is appended, in the order of the clone's
        // list. After the loop this instance holds copies in the original order, and the clone
        // keeps the original GangPunkt objects.
        this.m_werte.remove( wert);
        this.m_werte.add((GangPunkt)wert.clone());
      }
    }
    return ausgabe;
  }

  /**
   *             
   *   Beipiel
   * <local_atg pid="atg.nbaGanglinie">
   *    <attribute_abschnitt>
   *       <EreignisTyp pid="tpa.verkPlausibilitaetGanglinienItf">
   *       <IntervallDauer zeitdauer="01:00:00.0" />
   *       <LetzteVerschmelzung timestamp="2005-02-10T12:38:21.123" />
   *       <GanglinienTyp value="-39.23" />
   *    </attribute_abschnitt>       
   *    <attribute name="St&uuml;tzstelle">
   *       <st&uuml;tzstelle_abschnitt>
   *          <Zeit timestamp="1999-08-13T06:33:45.321" />
   *          <QB value="-39.23" />
   *          <AnzahlVerschmelzungen value="-39.23" />
   *       </st&uuml;tzstelle_abschnitt>
   *    </attribute>       
   * </local_pid>
   * 
   */
  public void auswerteAttributgruppe(de.aldenor.dav.daf.main.Data a_data, String a_ganlinieTypPid) {
    m_ganlinieTypPid = a_ganlinieTypPid;    // pid zum ganglinientyp      String

    // The reset keeps values from an earlier call from surviving when the new data lacks them.
    // m_letzteVerschmelzungMs is overwritten only by the two known branches.
    m_ereignisTypPid = null; // (optional) Ereignistyp       String
    m_ganglinienTyp = null;
    m_intervallDauerSec = null;
    
    m_werte.clear();  // Werte-St&uuml;tzpunkte der Ganglinien
    
    Data.Array stuetzstellen = null;
    // a_ganlinieTypPid must not be null. An unknown pid returns with no points and the optional
    // fields reset.
    if (m_ganlinieTypPid.equals("atl.nbaGanglinie")) {
      // Es wird der komplette Datensatz gespeichert 
      Data.ReferenceValue referenzTyp=       a_data.getItem("EreignisTyp"       ).asReferenceValue();
      // The pid is read only when the reference points to an object; otherwise the event type
      // stays null.
      if ( referenzTyp != null && referenzTyp.getSystemObject() != null ) 
        m_ereignisTypPid = referenzTyp.getSystemObjectPid();
      
      m_intervallDauerSec =                   a_data.getItem("IntervallDauer"      ).asTimeValue().getSeconds();;
      m_letzteVerschmelzungMs =               a_data.getItem("LetzteVerschmelzung").asTimeValue().getMillis();
      m_ganglinienTyp =                       a_data.getItem("GanglinienTyp"       ).asUnscaledValue().intValue();
      stuetzstellen= a_data.getArray("St\u00fctzstelle");
    } else if (m_ganlinieTypPid.equals("atg.nbaGanglinienAuswahl")) {
      m_letzteVerschmelzungMs =               a_data.getItem("LetzteAktualisierung").asTimeValue().getMillis();
      // This branch leaves the interval null, so it is derived afterwards from the first two Zeit
      // values. Points 300000 ms apart give 300 s, and the division truncates. The derivation
      // needs at least two points.
      stuetzstellen= a_data.getArray("St\u00fctzstelle");
    } else {
      System.err.println("GangLiniEl.auswerteAttributgruppe(): unbekannte Attributgruppe" + m_ganlinieTypPid );
      return;
    }
    
    // Die Stützstellen auswerten  
    int stuetzstellenAnzahl = stuetzstellen.getLength();
    // wenn gar kein intervall da ist berechnet man den ersten Abstand zwischen 2 Punkten
    if( m_intervallDauerSec == null && stuetzstellenAnzahl >= 2)
      m_intervallDauerSec =   ( stuetzstellen.getItem(1).getItem("Zeit").asTimeValue().getMillis() 
                              - stuetzstellen.getItem(0).getItem("Zeit").asTimeValue().getMillis()) / 1000;
    // Stuetzstellen holen
    for( int i = 0; i < stuetzstellenAnzahl; i += 1 ) {
      Data stuetzstelle = stuetzstellen.getItem(i);
      Long ganglinieZeitpunktMs= stuetzstelle.getItem("Zeit"                   ).asTimeValue().getMillis();
      long ganglinieWert=        stuetzstelle.getItem("QB"                     ).asUnscaledValue().longValue();
      long ganglinieAnzVerschm=  stuetzstelle.getItem("AnzahlVerschmelzungen"  ).asUnscaledValue().longValue();
      GangPunkt stuetzStelle= new GangPunkt(ganglinieZeitpunktMs.longValue(), ganglinieWert, ganglinieAnzVerschm);
      m_werte.add(stuetzStelle);
      // Points read from the data start out marked as unchanged.
      stuetzStelle.setVeraendert(false);
    }
  }

  //---------------------------
  /**
   * Button: Setze Punktwert.<p>
   * @aParam a_zeitpunktMs Zeitindex
   * @aParam a_ganglinien_wert Zugeh&ouml;riger Wert (zum Zeitpunkt)
   */
  public void setWert(long a_zeitpunktMs, long a_ganglinien_wert) {
    GangPunkt ganglinienpunkt = getWert( a_zeitpunktMs);
    if( ganglinienpunkt != null) 
      ganglinienpunkt.setWert( a_ganglinien_wert);
  }


  //---------------------------
  /**
   * Button: Setze Punktwert. Unabh&auml;ngig vom Tag.<p>
   * Datum, dabei wird das Datum ignoriert<br>
   * Defacto sind alle Stützstellen mit den gleichen Stunden, Minuten und Sekunden-Anteilen verschiedene DatenSätze.<p>
   * @aParam a_maske_offseZeitpunktMs Zeitindex<br>
   * @aParam a_ganglinien_wert zuhoers&ouml; icher Wert (zum Zeitpunkt).
   */
  public void setWertohneTag(long a_maske_offseZeitpunktMs, long a_ganglinien_wert) {
    GangPunkt gangpunkt= getWertohneTag(a_maske_offseZeitpunktMs);
    if( gangpunkt != null) 
      gangpunkt.setWert( a_ganglinien_wert);
  }
  
  //---------------------------
  /**
  * @returns  die Liste der St&uuml;tzpunkte dieser Ganglinie (keine Kopie).
  */
  public ArrayList<GangPunkt> getWerte() {
    // The caller gets the live list, so changes to it change this line. The search methods expect
    // it to stay in ascending time.
    return m_werte;
  }

  //---------------------------
  /**
   *  @returns  den Punkt oder <code>null</code> an dieser Stelle
   * @aParam a_zeitPktMs
   */
  public GangPunkt getWert(long a_zeitPktMs ) {
    for ( int i=0; i < m_werte.size(); i++) {
      // Times match when they fall in the same whole second, so 12:00:00.000 and 12:00:00.999
      // match. The search is linear and the first match wins.
      if (( m_werte.get(i)).getZeit() / 1000 == a_zeitPktMs / 1000) return m_werte.get(i);
    }
    return null;
  }

  //---------------------------
  /**
   *  Datum wird ignoriert, Zeitpunktvergleich nur &uuml;ber die Zeit.<p>
   * <br> Achtung: probiert nicht Minuten oder Sekunden zu ignorieren<br>
   *  @returns  den Punkt oder <code>null</code> an dieser Stelle
   * @aParam a_stdMinSecZiel
   */
  public GangPunkt getWertohneTag(long a_stdMinSecZiel ) {
    // Tagesanteil entfernen
    long stdMinSecZiel = UtlDateTime.normiereZeit(a_stdMinSecZiel);
    
    for ( int i=0; i < m_werte.size(); i++) {
      // The same whole-second rule, applied to the point's time of day and the normalized target.
      if ( m_werte.get(i).getZeitohneTag() / 1000 == ( stdMinSecZiel) / 1000) return m_werte.get(i);
    }
    return null;
  }
  
  //---------------------------
  /**
   * Gibt den Stützpunkt bei oder direkt dahinter zum Zeitpunkt zurück.<p>
   *  @returns  Stützpunkt zum Zeitpunkt oder null, wenn letzter im Array nicht dahinter liegt.<br> 
   *  -> also der Index von <code>(GangPunkt)getWerte().get( i).getZeit()</code> mit dem <code>getZeit()
   *  &gt;= a_id_zeit</code></p>
   *  @aParam isp_zeitpktMs.
   */
  public GangPunkt getNaechstenWert( long a_zeitpktMs) {
    for ( int i=0; i < m_werte.size(); i++) {
      // Assumes points in ascending time. Returns null when all points lie before the target or
      // the list is empty.
      if (( m_werte.get(i)).getZeit()>= a_zeitpktMs)
        return m_werte.get(i);
    } 
    
    return null;
  }
 
  
  //---------------------------
  /**
   * Gibt den Stützpunkt an der Uhrzeit bzw. direkt dahinter der Ganglinie zur&uuml;ck.
   *  Datum wird ignoriert<br>
   *  @return Stützpunkt zum Zeitpunkt; wenn keiner dahinter liegt, bei Rueckfall der letzte
   *  bzw. (bei Rollover) der erste Stützpunkt, sonst <code>null</code>.<br> 
   *  -> allgemein der Index von <code>(GangPunkt)getWerte().get( i).getZeit()</code> mit <code>getZeit()
   *  &gt;= isp_ab_tagunabherzeit</code><br>
   *  @aParam al_zeitpktMs
   */
  public GangPunkt getNaechstenWertOhneTag( long al_zeitpktMs, boolean aB_rueckfall) {
    al_zeitpktMs= UtlDateTime.normiereZeit(al_zeitpktMs);
    GangPunkt stuetzP = null;
    
    for ( int i=0; i < m_werte.size(); i++) {
      // Returns the first point at or after the target, compared to the millisecond, unlike
      // getWertohneTag, which matches whole seconds.
      if (( m_werte.get(i)).getZeitohneTag()>= al_zeitpktMs ) {
        stuetzP= m_werte.get(i);
        break;
      }
    }
    
    // guck mal ob der letzte StPkt larger ist als der ZeitPkt, wenns kein Rollover gabs.
    if( stuetzP == null && aB_rueckfall) {
      // Reaching here means every point's time of day lies before the target, so the check below
      // always picks the first point. With points from 00:00 to 23:55, a target of 23:58 yields
      // 00:00. The list must not be empty when aB_rueckfall is set.
      stuetzP=  m_werte.get( m_werte.size()-1);
      if( stuetzP.getZeitohneTag()  < al_zeitpktMs )
        stuetzP= m_werte.get( 0);   // klare Sache: es gabe einen Rollover
    }
    
    return  stuetzP;
  }
  
  //---------------------------
  /**
   * Gibt den Stützpunkt an der Uhrzeit bzw. direkt dahinter oder davor der Ganglinie zur&uuml;ck.<br>
   * Uhrzeit ohne Datum, bzw. es wird das Datum ignoriert.<br>
   *  @return bei anRichtung == 1 der n&auml;chste Stützpunkt (siehe getNaechstenWertOhneTag),
   *  sonst der vorige Stützpunkt (siehe getVorigenWertOhneTag)
   *  @aParam an_zeitPkt.in StdMinSec
   *  @aParam anRichtung, wenn 1 dann naechsten StPkt, sonst vorigen StPkt
   */
  public GangPunkt getNaechstenVorigenWertOhneTag( long al_zeitPkt, int anRichtung) {
    GangPunkt stuetzP = null;
    
    if( anRichtung == 1)
      stuetzP=          getNaechstenWertOhneTag(   al_zeitPkt, true);
    else
      stuetzP=          getVorigenWertOhneTag(    al_zeitPkt);
    return stuetzP;
  }

  
  /**
   * Button: Gibt den Stützpunkt vor der Tageszeit an diesem Tag der Ganglinie zur&uuml;ck. 
   * Uhrzeit ohne Datum, bzw. das Datum wird ignoriert.<br>
   * <p>F&uuml;r zwischenzeiten wird vorige Punkt geliefert, wenn der naechste Pkt exakt getroffen wird, 
   * ist dieser Punkt der Likalisierte<br>
   *  @return liegt der Zeitpunkt hinter allen StPkt, dann letzter StPkt; sonst gegebenenfalls <code>null</code>
   *  @aParam anZeit, der x-Wert der gesucht wird.
   */
  public GangPunkt getVorigenWertOhneTag(long anZeit) {
    anZeit= UtlDateTime.normiereZeit(anZeit); 
    GangPunkt stuetzP=    null;

    for ( int i=0; i < m_werte.size(); i++) {
      long stuetzPzeit=  m_werte.get(i).getZeitohneTag();
      if( stuetzPzeit >= anZeit ) {
        int datenset=   i;   // normalerweise geb n diese Stützpunkte
        // An exact hit returns that point, otherwise the point before it. At index 0 the first
        // point is returned even though it lies after the target. With points 00:00 and 00:05, a
        // target of 00:03 gives 00:00 and a target of 00:05 gives 00:05.
        if(( stuetzPzeit != anZeit)&&( i != 0))
          datenset--; // kein exakter Treffer: vorigen liefern 
        stuetzP=  m_werte.get( datenset);  //Wert des Datenpunktes i
          break;
      }
    }
    
    if( stuetzP == null) {
      // No point lies at or after the target, so the last point is the predecessor. The list must
      // not be empty here.
      stuetzP=  m_werte.get( m_werte.size()-1);
      if( stuetzP.getZeitohneTag()  > anZeit )
        stuetzP=  null;
    }

    return stuetzP;
  }


  //------------------------
  /**
   * Mache eine Index 1-Suche nach zwei St&uuml;tzstellen bei der der Y-Wert kleiner als der interpolierte Wert 
   * und groesser als der interpolierte Wert ist. Wenn sich der Y-Wert mit einem ST&uuml;tzpunkt deckt, 
   * so wird dieser geliefert.<p>
   * Wenn es keinen uebergang gibt wird der letzte st&uuml;tzwert geliefert, wenn die Zeit h&ouml;chstens
   * ein Intervall hinter dem letzten Punkt liegt, sonst null.
   * Eine neue Instanz wird erzeugt
   * 
   * @param aiZeitpunkt, Zeit nach der gesucht wird
   * @return Interpolierter Wert zu Zeit oder null wenn im Datenbereich nicht bestimmt werden kann
   */
  public GangPunkt getInteroplierterYWert(long aiZeitpunkt) {
    // Requires ascending times and uses the first pair that encloses the target. A new point is
    // created only for times strictly between two points; exact hits return the stored point
    // itself.
    GangPunkt a= null;
    // Schleifendurchlauf Index 1: ueber alle Paare
    for (int i = 0; i < m_werte.size() - 1; i++) {
      a = m_werte.get(i);
      GangPunkt b = m_werte.get(i + 1);
      long x1 = m_werte.get(i).getZeit();
      long x2 = m_werte.get(i + 1).getZeit();

      // Der Zielwert liegt in diesem ST&uuml;tzstellenEl dazwischen
      if ((x1 <= aiZeitpunkt) && (x2 >= aiZeitpunkt)) {
        // spezialfall Treffer?
        if (x1 == aiZeitpunkt) return a;
        if (x2 == aiZeitpunkt) return b;

        // auf interpolieren
        GangPunkt neuA = new GangPunkt(aiZeitpunkt, 0, 0);
        // Example: values 10 and 20 at 0 and 300000 ms with a target of 150000 give 10 + 10 ·
        // 150000 / 300000 = 15. The product is formed before the division, which truncates toward
        // zero.
        if( a.isPlausibel() && b.isPlausibel())
          neuA.setWert(m_werte.get(i).getWert() + (m_werte.get(i + 1).getWert()
                - m_werte.get(i).getWert()) * (aiZeitpunkt - x1) / (x2 - x1));
        else
          neuA.setNichtErmittelbar();

        return neuA;
      }
    }
    // Spezialfaelle hinter dem letzten Stuetzpunkt
    if (m_werte.size() > 0) {
      // letzten stützpunkt liefern bei Treffer
      int ersterIndex = 0;
      int letzterIndex = m_werte.size() - 1;
      long x1 = m_werte.get(letzterIndex).getZeit();
      // Beyond the last point, times up to one gap of the first two points later (for example
      // 300000 ms) still return the last point. This tolerance does not use m_intervallDauerSec.
      if (x1 == aiZeitpunkt) return getWert(x1);

      // Zeitpunkt hoechstens ein Intervall hinter dem letzten Stuetzpunkt
      if(  m_werte.size() >= 2  && aiZeitpunkt <= x1 +  (m_werte.get( ersterIndex + 1).getZeit()
                       - m_werte.get( ersterIndex).getZeit() ) )
        return getWert(x1);
    } 
    return null;
  }



  //---------------------------------------------
  /**
   * Mache eine Index 1-Suche nach zwei St&uuml;tzstellen bei der der Y-Wert kleiner als der interpolierte Wert 
   * und groesser als der interpolierte Wert ist. Wenn sich der Y-Wert mit einem ST&uuml;tzpunkt deckt, 
   * so wird dieser geliefert.<p>
   * Wenn es keinen uebergang gibt wird der letzte st&uuml;tzwert geliefert, falls dessen Zeit exakt
   * getroffen wird, sonst null
   * 
   * @param aiZeitpunkt ohne Tag, Zeit nach der gesucht wird
   * @return Interpolierter Wert zu Zeit oder null wenn im Datenbereich nicht bestimmt werden kann.
   */
  public GangPunkt getInteroplierterYWertOhneDatum(long aiZeitpunkt) {
    GangPunkt a= null;
    long stdMinSecZiel= UtlDateTime.normiereZeit(aiZeitpunkt);
    // Schleifendurchlauf Index 1: ueber alle Paare
    for (int i = 0; i < m_werte.size() - 1; i++) {
      a = m_werte.get(i);
      GangPunkt b = m_werte.get(i + 1);
      // A pair whose time of day falls, as at a day change, never encloses the target.
      long x1 = m_werte.get(i).getZeitohneTag();
      long x2 = m_werte.get(i + 1).getZeitohneTag();

      // Der Zielwert liegt in diesem ST&uuml;tzstellenEl dazwischen
      if ((x1 <= stdMinSecZiel) && (x2 >= stdMinSecZiel)) {
        // spezialfall Treffer?
        if (x1 == stdMinSecZiel) return a;
        if (x2 == stdMinSecZiel) return b;

        // auf interpolieren
        GangPunkt neuA = new GangPunkt(stdMinSecZiel, 0, 0);
        // The interpolated point carries the time of day, not a full date.
        if( a.isPlausibel() && b.isPlausibel())
          neuA.setWert(m_werte.get(i).getWert() + (m_werte.get(i + 1).getWert()
                - m_werte.get(i).getWert()) * (stdMinSecZiel - x1) / (x2 - x1));
        else
          neuA.setNichtErmittelbar();

        return neuA;
      }
    }
    // Spezialfall: exakter Treffer auf den letzten Stuetzpunkt
    if (m_werte.size() > 0) {
      int letzterIndex = m_werte.size() - 1;
      long x1 = m_werte.get(letzterIndex).getZeit();
      // Unlike the loop, this compares the last point's full timestamp with the unnormalized
      // argument.
      if (x1 == aiZeitpunkt) return getWert(x1);
    } 
    return null;
  }


  //---------------------------------------------
  /**
   * Mache eine Index 1-Suche nach zwei St&uuml;tzstellen bei der der X-Wert kleiner als der interpolierte Wert 
   * und groesser als der interpolierte Wert ist. Wenn sich der Y-Wert mit einem ST&uuml;tzpunkt deckt, 
   * so wird dieser geliefert.<p>
   * Wenn es keinen uebergang gibt wird bei Gleichheit mit dem Wert des letzten st&uuml;tzpunkts
   * dieser St&uuml;tzpunkt geliefert, sonst null
   * 
   * @param aqWert Wert der x achse nach der gesucht wird
   * @return Interpolierter StuetzPunkt zu diesem Wert oder null
   */
  public GangPunkt getInteroplierterXWert(long aqWert) {
    for (int i = 0; i < m_werte.size() - 1; i++) {
      long untenW = m_werte.get(i).getWert();
      // Only pairs with rising values can match; falling segments are skipped. A zero divisor
      // cannot occur: equal neighbour values either hit the target and return early or fail the
      // range test. Example: values 10 and 20 at 0 and 300000 ms with a target of 15 give time
      // 150000.
      long obenW = m_werte.get(i + 1).getWert();

      // Der Zielwert liegt in diesem ST&uuml;tzstellenEl dazwischen
      if ((untenW <= aqWert) && (obenW >= aqWert)) {
        // spezialfall Treffer?
        if (untenW == aqWert) return m_werte.get(i);
        if (obenW == aqWert) return m_werte.get(i + 1);

        // auf interpolieren
        long untenZ = m_werte.get(i ).getZeit();
        long obenZ = m_werte.get(i +1).getZeit();
        long neuZ = untenZ + (obenZ - untenZ) * 
              (aqWert - untenW ) / (obenW - untenW );
       
        // The new point has merge counter 0.
        return new GangPunkt(neuZ,aqWert, 0);
      }
    }
    
    // Spezialfall: Wert des letzten Stuetzpunkts
    if (m_werte.size() > 0) {
      int letzterIndex = m_werte.size() - 1;
      long wert = m_werte.get(letzterIndex).getWert();
      // getWert sucht nach der Zeit, daher der Punkt selbst
      if (wert == aqWert) return m_werte.get(letzterIndex);
    } 
    return null;
  }
  
  //----------------------------------------------
  public Long getLetzteVerschmelzungMs() {
    return m_letzteVerschmelzungMs;
  }
 
 //--------------------------
  public void setLetzteVerschmelzungMs(Long am_letzteVerschm_ms) {
    m_letzteVerschmelzungMs = am_letzteVerschm_ms;
  }
 
  

  
  /**
   * Addiere A + B Werte, die sich exakt decken.<br>
   * Die Verschmelzungsz&auml;hler einer Gangdiff werden nicht ber&uuml;cksichtigt.<p>
   * @param aGangLinieEl2
   * @return Ganglinienelement mit der Summe aus A+B<br> enth&auml;lt f&uuml;r beide einen Punkt 
   * - es sei denn, eine Ganglinie ist null oder leer.
   */
  public GangLinieEl addiereGangLinieEl(GangLinieEl aGangLinieEl2) {
    // Returns this instance itself, not a copy, when the other line is null or empty.
    if( aGangLinieEl2 == null)
      return this;
    if (aGangLinieEl2.getWerte().size() == 0)
      return this;

    // The result has no MQ pid, type or interval. It holds only times that are present and
    // plausible in both lines, matched by whole second, and keeps this line's counters.
    GangLinieEl ganglinienelErgebnis= new GangLinieEl(null);
    
    for (GangPunkt gp1: getWerte()) {
      if ( gp1.isPlausibel()) {
        GangPunkt gp2= aGangLinieEl2.getWert( gp1.getZeit());
        if ( gp2 != null && gp2.isPlausibel()) {
          long aktuellerWert= gp1.getWert() + gp2.getWert();
          ganglinienelErgebnis.m_werte.add(new GangPunkt( gp1.getZeit(), 
              aktuellerWert, gp1.getAnzahlVerschmelzungen()));
        }
      } 
    }
    return ganglinienelErgebnis;
  }
  

  public GangLinieEl subtrahiereGangLinie( GangLinieEl a_gangliniesubtrahiere, boolean a_negativerWertErlaubt
                            , boolean a_ohneTagGleich, boolean aB_unplausibleBehalten, boolean aB_capdatenUebernehmen
                            , boolean aB_verschmelzungszaehlerfortschreiben) {
    /*invariante: Wertigkeit der Std, Min, sec relativ eindeutig, mehrzahl der Uhrzeiten ueberlappt */
    GangLinieEl ganglinienelErgebnis=  (GangLinieEl)this.clone();
    // Because clone() hands this instance fresh point copies and the result keeps the originals,
    // the subtraction below changes only the result. A new instance is returned even for a null or
    // empty subtrahend.
    if( a_gangliniesubtrahiere == null)
      return ganglinienelErgebnis;
    if (a_gangliniesubtrahiere.getWerte().size() == 0)
      return ganglinienelErgebnis;
    
    // MS-Masse der subtrahierenden Ganglinie
    GangPunkt gpGangZiel;
    
    for( GangPunkt gp1: ganglinienelErgebnis.getWerte()) {
      long GangZielWert;
      // ignoriere alle veraenderten (cappeneden(!) und unplauiblen Daten)
      if( ! gp1.isPlausibel())
        continue;
      
      // Gangziel hinzunehmen mit exaktem oder ungefaehen abstand
      if( a_ohneTagGleich == true) {
        // Matching is by whole second, on the time of day or on the full timestamp. Minuend points
        // that are not plausible were skipped above and keep their value.
        gpGangZiel=  a_gangliniesubtrahiere.getWertohneTag( gp1.getZeit());
      } else {
        gpGangZiel=  a_gangliniesubtrahiere.getWert(gp1.getZeit());
      }

      // Das Ziel, der eigentliche Minuend
      if( gpGangZiel != null && gpGangZiel.isPlausibel())
        GangZielWert = gpGangZiel.getWert();
      else {
        // kein plausibler Subtrahend: Fehlerwert, ausser Capdaten werden uebernommen
        long feddhaft=   -100001;
        if( gpGangZiel != null)
          feddhaft= gpGangZiel.getWert();
        if( aB_unplausibleBehalten == false  ) {
          // A point keeps its minuend value only if aB_unplausibleBehalten is set, or if capdaten
          // are taken over and the subtrahend holds exactly -100004. A missing subtrahend counts
          // as -100001, so its point is overwritten unless aB_unplausibleBehalten is set.
          if( aB_capdatenUebernehmen == false || feddhaft != -100004 )
              gp1.setWert( -100001);
        }
        // Skipped points do not advance the merge counter.
        continue;
      }
  
      //Berechnen
      long diff=  gp1.getWert() - GangZielWert;
      // For example, 6 - 10 = -4 becomes 0 unless negative values are allowed.
      if(  diff < 0 && a_negativerWertErlaubt == false)
        diff= 0;
      gp1.setWert( diff);
      if( aB_verschmelzungszaehlerfortschreiben)
        gp1.setAnzahlVerschmelzungen( gp1.getAnzahlVerschmelzungen() +1);
    }   // for alle Punkte von This ( Minunend ) subtrahieren
    return ganglinienelErgebnis;
  }
  
 
  /**
   * Schreibe die StPkte mit den Werten der &uuml;bergebenen Ganglinie in Abh&auml;ngigkeit der 
   * Verschm-Anzahl fort.
   * <br/> Unplausible StPkte werden durch plausible StPkte der &uuml;bergebenen Ganglinie ersetzt.<p>
   *  @requires  Beide ganglinien gleiche Stuetzpunkte (Intervall)     
   *  @aParam aGangLinieElSub
   * @param anz_verschAltFaktor 0.05 ergeben alt 5%, neu 95% prozentiges Gewicht wird verteilt<br/>
   * -1 als Wert bedeutet: alter Wert bleibt unber&uuml;hrt, neue Werte ignoriert<br/>
   * @param aB_ohneDatumUebereinstimmung True: Vergleich nur &uuml;ber die Uhrzeit<br/>
   * Zeitpunkt der letzen Verschmelzug in msec wird aktualisiert, wenn die &uuml;bergebene Ganglinie Werte enth&auml;lt.
   */
  public void setDiffGangFortschreiben( GangLinieEl a_propezeiteld, Float anz_verschAltFaktor
      , boolean aB_ohneDatumUebereinstimmung ) {

    Boolean bNeueWerte=     false;  //wurden neue werte uebernommen?
    /*invariante: Wertigkeit der Std, Min, sec relativ eindeutig, mehrzahl der Uhrzeiten ueberlappt */
    
    if( a_propezeiteld == null) return;
    // Only these early returns skip the timestamp update at the end. Past them,
    // m_letzteVerschmelzungMs is set to the current time even when no point changed.
    if (a_propezeiteld.getWerte().size() == 0)  return;
    
    // MS-Masse der subtrahierenden Ganglinie
    GangPunkt gpGangZiel;
    
    for( GangPunkt gp1: getWerte()) {
      // Gangziel hinzunehmen mit exaktem oder ungefaehen abstand
      if( aB_ohneDatumUebereinstimmung == true) {
        gpGangZiel=  a_propezeiteld.getWertohneTag( gp1.getZeit());
      } else {
        gpGangZiel=  a_propezeiteld.getWert(gp1.getZeit());
      }
      // A point without counterpart (with date matching, e.g. against a line of another day)
      // keeps its time, value and counter, and the merge goes on with the next point.
      if( gpGangZiel == null)
        continue;
      // Every other point takes the other line's time, also where its value is skipped below, so
      // with aB_ohneDatumUebereinstimmung and both lines on one grid the whole line moves to that
      // line's date and stays sorted.
      gp1.setZeit( gpGangZiel.getZeit());

      // Das Ziel, der eigentliche Minuend
      if( ! gp1.isPlausibel() ) {
        if( gpGangZiel.isPlausibel()) {
          gp1.setWert( gpGangZiel.getWert());
          gp1.setAnzahlVerschmelzungen( 0);
          bNeueWerte=   true;
        }
        continue;
      }
      
      if( ! gpGangZiel.isPlausibel()) {
        // nur bei plausiblem StPkt des Ziels hereinschreiben
        continue;
      }

      // Plausible Gangzielwerte da: nun in abhaengigkeit von zaehlern referenzwert beueinflussen
      Float neuAnteil,quellAnteil; 
      neuAnteil= (float) gp1.getAnzahlVerschmelzungen();
      float verschGewicht;
      // A null factor means 0.05.
      if( anz_verschAltFaktor == null) {
        // Kontrolfunktion, das das Gewicht klein ist 1/20 und immer kleiner wird
        verschGewicht= (float) 0.05;
      } else {
        verschGewicht= anz_verschAltFaktor.floatValue();         
      }
      // With -1 neither the value nor the counter changes, yet the merge timestamp is still set
      // after the loop.
      if( verschGewicht == -1) {
        // Spezial: Wert bleibt unveraendert
        continue;
      }

      // The old value's weight is n/(n+1) minus the factor, but at least the factor. With n=0 and
      // 0.05 the old value gets 0.05 and the new one 0.95: old 10 and new 5 give 5.25, truncated
      // to 5. With n=19 the old weight is 0.9: 9 + 0.5 = 9.5, truncated to 9.
      quellAnteil=  Math.max( verschGewicht, neuAnteil / (neuAnteil + 1) - verschGewicht);
      // Saubere Feinjusstierung: addiere anteilige Subtrahend
      gp1.setWert( (Float.valueOf( // 2. Gewich n
             (quellAnteil * gp1.getWert()) // 1. Gewicht n alt
           + (1-quellAnteil ) * gpGangZiel.getWert()).longValue())  );
      // The counter grows with every merge, so the old value's weight approaches 1 minus the
      // factor.
      gp1.setAnzahlVerschmelzungen( neuAnteil.longValue() +1);
      bNeueWerte=   true;
    }   // for alle Punkte von This ( Minunend ) subtrahieren
    
    // Zeitpunkt der letzten Verschmelzung setzen
    m_letzteVerschmelzungMs=  new Date().getTime();
  }  // Fkt


  /**
   * Ersetze <br/>
   * Aus dem Quellelement werden alle Wer&uuml;bertragen, die im ( referenzelemetn ) unplausibel sind
   * <p><br/>
   *       
   * @param a_quellLinieEl Ersatzwerte.
   * @param a_datumsignorieren Ignoriere das Datum, es wird aber nicht auf Uhrzeit ueberpueft<br/>
   * @param a_insektionalVeraendern Wenn true, wird eine Kopie ver&auml;ndert, sonst diese Instanz  
   * @return Instanz mit den gleichen Werten, nur unplausible werden ersetzt
   */
  public GangLinieEl ersetzeUnplausibel( GangLinieEl  a_quellLinieEl
              , boolean a_datumsignorieren, boolean a_insektionalVeraendern) {
    GangLinieEl ganglinienelErgebnis= null;
    // Because clone() hands this instance fresh copies, changing the clone's points leaves this
    // line unchanged. a_quellLinieEl must not be null as soon as any point is not plausible.
    if( a_insektionalVeraendern)
      ganglinienelErgebnis=  (GangLinieEl)this.clone();
    else
      ganglinienelErgebnis=  this;
    
    GangPunkt gpGangZiel= null;  // MS-Masse der subtrahierenden Ganglinie
    
    for( GangPunkt gp1: ganglinienelErgebnis.getWerte()) {
      // nur unplausible Daten werden ersetzt
      if( ! gp1.isPlausibel()) {
        // Ersatzwert zurckgeben
        // hinzunehmen mit exaktem oder ungefaehen abstand
        if( a_datumsignorieren) {
          gpGangZiel=  a_quellLinieEl.getWertohneTag( gp1.getZeit());
        } else {
          gpGangZiel=  a_quellLinieEl.getWert(gp1.getZeit());
        }
        // Only the value is taken; the point's time and counter stay as they are.
        if( gpGangZiel != null)
          gp1.setWert( gpGangZiel.getWert());
      } // if unplausibel       
    }   // for alle Punkte
    return ganglinienelErgebnis;
  }
  
  //-----------------------------------
  /**
   *  Ersetze alle Stuetzpunkte (des referenzelemnts) durch die 
   * Quellen-Stutzpunkte.<br/>
   * <b><br/>
   * ! Werte, Uhrzeit und Verschmelzungsz&auml;hler werden &uuml;bernommen.<p>
   * @param a_quellLinieEl Ersatzwerte.
   * @param a_nullVerschmelzungen Wenn true, wird der Verschm-ZAhler auf 0 gesetzt,
   *  wenn false bleibt Quellenverschmelzungsz&auml;hler erhalten.
   * @return true
   */
  public Boolean setStutzpunkteVon( GangLinieEl  a_quellLinieEl , Boolean a_nullVerschm) {
    // If this instance is passed as its own source, the list is emptied before the loop and ends
    // up without points.
    this.m_werte.clear();
    
    // Copies of the source's GangPunkt objects are added, so a_nullVerschm resets only this line's
    // counters and later changes to either line leave the other alone. a_nullVerschm must not be
    // null because it is unboxed.
    for( GangPunkt gp1: a_quellLinieEl.m_werte ) {
      gp1= (GangPunkt)gp1.clone();
      if( a_nullVerschm) {
        gp1.setAnzahlVerschmelzungen( 0);
      }  
      this.m_werte.add(gp1);
    }
    return true;
  }

  //----------------------------------------
  /**
   * pJ: Schiebe diese Ganglinie um a_verschiebung-Millisekunden (Uhrzeit, Datum wird ignoriert).<p>
   * @param a_verschiebung Feld um soviele Msec wurde die Ganglinie verschoben.<br/>
   * @return true Verschiebung geklappt
   */
  public Boolean verschiebeStutzpunkte( long  a_verschiebung) {
    // A shift of zero or less looks for the next point at the shifted time, a positive shift for
    // the previous one. Any direction other than 1 selects the previous point.
    int nao= 1;
    if( a_verschiebung <= 0)
      nao= 1;
    else
      nao= -1;

    // Quelle der Werte: Kopie vor der Verschiebung
    GangLinieEl oquelle= (GangLinieEl)this.clone();

    // Values are read from the clone, which keeps the original objects, while writes go to this
    // instance's copies. A point already overwritten is therefore never read again as a source.
    // Example: a shift of +3600000 ms moves the value at 10:00 onto the 11:00 point.
    int stcnt= oquelle.m_werte.size() ;
    for( int st=0; st < stcnt; st+=1) {
      GangPunkt gp= oquelle.m_werte.get( st);
              
      // Zielstuetzpunkt zur verschobenen Uhrzeit suchen
      GangPunkt ziel= getNaechstenVorigenWertOhneTag( gp.getZeitohneTag() + a_verschiebung, nao);
      
      // diesen Wert zu dem neuen Zeitindex uebernehmen.
      ziel.setWert( gp.getWert());
      // Points that no shifted time hits keep their previous value and counter.
      ziel.setAnzahlVerschmelzungen( gp.getAnzahlVerschmelzungen());
    } //for StuentP

    return true;
  }

  //----------
  /**
   *  Cappe GangLinienelement <b>als Stuetzpunkte Ausserhalb der durch <b>anab & anbis</b> angegebenen Zeitintvallen.
   * Mit a_listeen und a_listeanbis wird das Intervall angegeben - hierbei kann auch einzelne Zeitpunkt uebergeben werden 
   *  Alle Stützpunkte ausserhalb dieses Intervalls werden auf a_wert gesetzt (sinvolerweise alle Fehler codes), es gibt keine 
   * Werteketten.
   * 
   * @param a_listeen 
   * @param a_listeanbis
   * @param a_wert
   */
  public void setStutzpunkteCapAusserhalb(List<Long> a_listeen, List<Long> a_listeanbis, long a_wert) {
    if ((a_listeen == null) || (a_listeanbis == null)) {
      System.err.println("setStutzpunkteCapAusserhalb(); null List uebergeben");
    }
    int anzahl = a_listeen.size();
    if ((anzahl == 0) || (anzahl != a_listeanbis.size())) {
      System.err.println("setStutzpunkteCapAusserhalb(); Listgroessern verschieden");
    }
    Long anfangsanfang = null;
    Long anfangsende = null;
    // Builds the gaps between the windows, including the gap before the first and after the last.
    // Windows 01:00–02:00 and 05:00–06:00 give (start, 01:00), (02:00, 05:00) and (06:00, end).
    // Both lists must be parallel, of equal size and ascending by time of day.
    for (int i = 0; i <= anzahl; i++) {
      if (i == 0)
          anfangsanfang = null;
        else {
          anfangsanfang = a_listeanbis.get(i-1);
          }
        if (i ==anzahl)
          anfangsende = null;
        else {
          anfangsende = a_listeen.get(i);
          }
        this.setStutzpunkteCap(anfangsanfang, anfangsende, a_wert);
   }
  }
  

  /**
   * Private: nur f&uuml;r Einzelaufrufe: Cappe Stuetzpunkte innerhalb eines Zeitinterall (am Tag).
   * Tageswechsel wird Ignoriert.
   * @param a_anfang Start capzeitpunkt
   * @param a_ende Ende capzeitpunkt
   * @param a_wert: Cappenwert
   */
  private void setStutzpunkteCap( Long a_anfang, Long a_ende, 
      long a_wert) {
    int maxStPkt=  m_werte.size()-1; 
    if( maxStPkt < 0) return;
    
    // Std, Min, Sec bestimmen
    long anfZeit;
    if ( a_anfang == null){
        // Moving an open start 500 ms before the first point makes that point count as inside the
        // gap, so it is capped too. The open end works the same way for the last point.
        anfZeit=   m_werte.get( 0).getZeitohneTag() - 500; } // robustheit
    else {
        anfZeit=  UtlDateTime.normiereZeit(a_anfang);
    }
    
    long abZeit;
    if ( a_ende== null){
        abZeit=  m_werte.get( maxStPkt).getZeitohneTag() + 500; } // robustheit
    else {
        abZeit=  UtlDateTime.normiereZeit(a_ende);
    }
 
    // Only points whose time of day lies strictly after anfZeit and strictly before abZeit are
    // set; a point exactly at a bound keeps its value. With 01:00 to 02:00 on a 5-minute line,
    // 01:05 to 01:55 are capped. This relies on ascending times of day.
    int dan=   0;
    GangPunkt  zwerte= m_werte.get( dan);
    long curZeit=  zwerte.getZeitohneTag();
    dan+=1;
    
    // StuentPun bis einschliesslich anfang werden nicht veraendert
    while( curZeit <= anfZeit && dan <= maxStPkt) {
      zwerte= m_werte.get( dan);
      curZeit=  zwerte.getZeitohneTag();
      dan+=1;
    }
    
    // A window that crosses midnight, such as 23:00 to 01:00, caps nothing on a full-day line.
    // If even the last point lies at or before anfZeit (window ending 23:58 on a 5-minute line),
    // the search above stops on it and nothing is capped.
    while( curZeit > anfZeit && curZeit < abZeit) {
      zwerte.setWert( a_wert);
      if( dan > maxStPkt )
        break;
      zwerte= m_werte.get( dan);
      curZeit=  zwerte.getZeitohneTag(); 
      dan+=1;
    }
  }
  
  
  /** Erzeuge regul&auml;ren St&uuml;tzstellensatz f&uuml;r einen Tag.<br>
   *   -  vorhandene St&uuml;tzstellen werden entfernt.<p>
   * @param aqInterValSec,
   * a_tagDatumMsSpaet Ist beliebig. Dannach wird mit <code> getTagesanfang() </code> auf ein fedhesDatum
   * eingestellt,
   * @param a_werteset, den jedes Datensatzelement haben soll
   */
  public void initStuetzpunkteWert( long aqInterValSec, long a_tagDatumMsSpaet, long a_werteset) {

    Long datumZeit=  UtlDateTime.getTagesanfang( a_tagDatumMsSpaet);
    m_werte.clear();

    // The count is 86400 divided by the interval, using integer division. 300 s gives 288 points
    // from the start of the day and 7 s gives 12342; an interval of 0 throws ArithmeticException.
    // Unlike fuelleStuetzpunkteT, this leaves m_intervallDauerSec untouched.
    int max_total= 24 * 3600 / (int)aqInterValSec;
    for ( int i=0; i < max_total; i++) {
      GangPunkt ganglinienpunkt=    new GangPunkt( datumZeit, a_werteset, 0);
      m_werte.add(ganglinienpunkt);
      
      datumZeit += aqInterValSec * 1000;
    }
  }
  
  //----------
  /**
   * Enferne alle bestehenden Daten und f&uuml;lle alle Std, Min, Sec Daten <p>
   * <u>Achtung:</u> Der Linieneltype muss passen.
   * 
   * @param aqInterValSec,
   * a_tagDatumMsFrueh Ist beliebig. Dannach wird mit <code> getTagesanfang() </code> auf ein fedhesDatum
   * eingestellt,
   * @param a_werteset, den jedes Datensatzelement haben soll
   * @param aqDiff, Der Schritt, um den sich der Wert mit jedem Stuetzpunkt erhoeht
   */
  public void fuelleStuetzpunkteT( long aqInterValSec, long a_tagDatumMsFrueh, long a_werteset, long aqDiff) {

    fuelleStuetzpunkteT( aqInterValSec, a_tagDatumMsFrueh, a_werteset, aqDiff, 0);
  }

  //----------
  /**
   * Überladene Version mit Verschmelzungsnummer.<p>
   * Enferne alle bestehenden Daten und f&uuml;lle alle Std, Min, Sek Daten <p>
   * 
   * @param aqInterValSec,
   * a_tagDatumMsFrueh Ist beliebig. Dannach wird mit <code> getTagesanfang() </code> auf ein fedhesDatum
   * eingestellt,
   * <p>
   * @param a_intQb, den jedes Datensatzelement haben soll
   * @param aqDiff, Der Schritt, um den sich der Wert mit jedem Stuetzpunkt erhoeht
   * @param aiAnzVersch, Anzahl Verschmelzungen jedes Stuetzpunkts
   */
  public void fuelleStuetzpunkteT( long aqInterValSec, long a_tagDatumMsFrueh, long a_intQb, long aqDiff, long aiAnzVersch) {
    Long datumZeit=  UtlDateTime.getTagesanfang( a_tagDatumMsFrueh);
    Long warlang  = a_intQb;
    m_werte.clear();

    int max_total= 24 * 3600 / (int)aqInterValSec;
    for ( int i=0; i < max_total; i++) {
      GangPunkt ganglinienpunkt=    new GangPunkt( datumZeit, warlang.longValue(), aiAnzVersch);
      m_werte.add(ganglinienpunkt);
      
      datumZeit += aqInterValSec * 1000;
      // Each point's value is the previous one plus aqDiff: start 10 with step 1 gives 10, 11, …
      // 297 over 288 points.
      warlang+= aqDiff;
    }
 
    // Sets the interval only while it is still null. An existing value is kept even if it differs
    // from aqInterValSec.
    setIntervallDauerSecCalc( true);      
  }
 
    
  //----------
  /**
   * Setze neues Intervall; die Stuetzpunkte eines Tages werden per Interpolation neu berechnet.
   * @param a_neuesIntervallSec <p>
   */
  public void setIntervallDauer( long a_neuesIntervallSec) {
    // Needs at least one point; the first point's date fixes the day that is resampled.
    long datum = m_werte.get(0).getZeit();
    Long datumZeit = UtlDateTime.getTagesanfang(datum);
    ArrayList werte2 = new ArrayList();
    Long aktuellerWert = -100001L;
    int anzwerte = 24 * 3600 / (int) a_neuesIntervallSec;
    for (int i = 0; i < anzwerte; i++) {
      // Resampling uses getInteroplierterYWert on full timestamps. Going from 300 s to 900 s gives
      // 96 points, and exact hits copy the existing value. Times that lie outside the old range,
      // more than one gap after the last point, get -100001. All counters are reset to 0.
      GangPunkt interpoliert = getInteroplierterYWert(datumZeit.longValue());
      if (interpoliert != null)
        aktuellerWert = Long.valueOf(interpoliert.getWert());
      else
        aktuellerWert = -100001L;
      werte2.add(new GangPunkt(datumZeit.longValue(), aktuellerWert.longValue(), 0L));
      datumZeit = datumZeit + a_neuesIntervallSec * 1000;
    }
    // The old list object is emptied before it is replaced. A list obtained earlier through
    // getWerte therefore ends up empty and no longer belongs to this line.
    m_werte.clear();
    m_werte = werte2;
    this.m_intervallDauerSec = a_neuesIntervallSec;
  }

  //-----------
  /**
   * F&uuml;ge neuen St&uuml;tzstellen hinzu.<p>
   */
  public void addWert(GangPunkt aStuetzStelle) {
    // Appends without sorting, while the search and interpolation methods rely on ascending times.
    m_werte.add( aStuetzStelle);
  } 
  

  
  //------------------------------------
  /**
   * @return  kleinster Abstand (msec) zweier aufeinanderfolgender St&uuml;tzpunkte oder 
   * <code>-1</code>. 
   */
  public long getAbstandStützpunkte() {
    long neuAbstand=  -1;
    GangPunkt gp1, gp2;
    long kleinabstand=  -1;
    
    for(int i=0; i < m_werte.size() -1; i+=1) {
      gp1=  m_werte.get( i);
      gp2=  m_werte.get( i+1);
      
      // Points 300000 ms apart give 300000. With fewer than two points the result stays -1. A
      // falling time between unsorted points would count as the smallest gap.
      neuAbstand=   gp2.getZeit() - gp1.getZeit(); 
      if( kleinabstand == -1)
        kleinabstand=   neuAbstand;
      else {
        if( neuAbstand < kleinabstand)
          kleinabstand=   neuAbstand;
      }
    }
    
    return kleinabstand;
  }



  @Override
  public String toString() {
    return ausStr( 1, null);
  }  

  
  /** Ausgabefkt der Daten dieser Ganglinie.<p>
   * @param anModus 1= alle St&uuml;tzpunkte werden ausgegeben, 0= nur Ueberschrift, 2 nur plausible St&uuml;tzpunkte 
   */
  public String ausStr( int anModus, String ai_prefix ) {
    String strAus;
    if( ai_prefix == null) ai_prefix= " ";
    
    strAus=    ai_prefix + " -----------------------------------------------------------\n   ";
    strAus+=   "  Ganglinie(" + m_ind_nba_gang + ") " 
              + " ,nbaMq/Mq=" + m_nbaMqPid 
              + " ,ereig=" + m_ereignisTypPid ;

    strAus+=  ", ganglinienTypPid=" + m_ganlinieTypPid;
    strAus+=
            ", IntervallDauer(sec)="+ m_intervallDauerSec ;
    strAus+=
            ", letzteVerschmelzung=" + UtlDateTime.zeit2String(m_letzteVerschmelzungMs);
    
    strAus+=   "\n   ";
    
    // ohne Angabe wird Absolut angenommen
    String ganglinienTyp= "";
    // Values outside 0 to 2 leave the label empty.
    if( m_ganglinienTyp == null ) ganglinienTyp = "Absolut";
    else if( m_ganglinienTyp == 0 ) ganglinienTyp = "Absolut";
    else if( m_ganglinienTyp == 1 ) ganglinienTyp = "Additiv";
    else if( m_ganglinienTyp == 2 )ganglinienTyp = "Multiplikativ";

    strAus+=  ", Ganglinientype=" + m_ganglinienTyp + "("+ganglinienTyp +")";
    strAus+=  ", Anzahl St\u00fctzpunkte=" + m_werte.size();
    
    strAus+=   "\n   ";
    if (m_werte.size() == 0) {
      strAus +=   "enth\u00e4lt keine Datenpunkte";
    } else 
    if ((( anModus == 1 || anModus == 2 ) )) {
      // Modes other than 1 and 2 print only the header.
      for( GangPunkt gp: m_werte ) {
        if( anModus == 1 
            || (anModus==2 && gp.isPlausibel())
            )
          strAus +=  gp.toString() + "\n  ";
      }
    }

    strAus+=   "  -----------------------------------------------------------";
    
    strAus+=   ai_prefix + " Ganglinie(" + m_ind_nba_gang + ") " + "ende\n\n";
    return strAus; 
  }
  
  
  
  /**
   * Berechne das Intervall aus den ersten beiden St&uuml;tzpunkten, wenn es noch nicht vorhanden ist.<br>
   * Wenn der Abstand der St&uuml;tzer schon gegeben ist, tu nichts.<p>
   * @param a_recalculat wird nicht ausgewertet.
   */
  public void setIntervallDauerSecCalc(boolean a_recalculat) {
    // wenn gar kein intervall da Ganglinienelement, berechne es aus den Stuetzpunkten.
    if( m_intervallDauerSec != null) return;
    
    if( m_werte.size() < 2) return;
    
    GangPunkt pX1= m_werte.get(0);
    GangPunkt pX2= m_werte.get(1);
    if( pX1== null || pX2 == null) return;
    // Uses the time of day, so points at 00:00 and 00:05 give 300. a_recalculat has no effect.
    m_intervallDauerSec =   ( pX2.getZeitohneTag() - pX1.getZeitohneTag() ) / 1000; 
  }


  //------------
  /**
   * Debug-Ausgabefkt: Gebe Text aus                     
   * @param a_strText
   * @return true
   */
  private boolean debugAusgabe( String a_prae, String a_strText) {
    if (_debug) System.out.println("" + this.getClass() + a_prae + " " + a_strText);
    return true;
  }

 
  //-----
  /**
   * Testfunktion: Cappen einer Ganglinie vom Vortag.
   */
  public static void test1() {
    GangLinieEl qLG= new GangLinieEl( null);
    GangLinieEl oLG= new GangLinieEl( null);
    
    long intervall= 300;
    long ausfuellwert= 0;

    long fortsetzpunktDateMs = -1;
    fortsetzpunktDateMs = new Date().getTime();
    
    // ein Tag vorher
    long vorfortsetzpunktDateMs = fortsetzpunktDateMs - 1 * 24* 3600 * 1000;

    qLG.fuelleStuetzpunkteT( intervall, fortsetzpunktDateMs, 10, ausfuellwert, 0);
    oLG.fuelleStuetzpunkteT( intervall, vorfortsetzpunktDateMs , 10, ausfuellwert, 0);
 
    ArrayList listeen=    new ArrayList();
    ArrayList listeanbis=    new ArrayList();

    // 01 bis 02 uhr
    listeen.add( UtlDateTime.string2Zeit( "28.04.2008 01:00:00")); 
    listeanbis.add( UtlDateTime.string2Zeit( "28.04.2008 02:00:00"));

    // 05 bis 06 uhr
    listeen.add( UtlDateTime.string2Zeit( "28.04.2008 05:00:00")); 
    listeanbis.add( UtlDateTime.string2Zeit( "28.04.2008 06:00:00"));

    UtlDateTime.string2Zeit( "28.04.2008 00:01:00");
    
    oLG.setStutzpunkteCapAusserhalb( listeen, listeanbis, -100001L);

    
    
    System.out.println( "test Archgang:" 
                        + "\n" +oLG.toString()
                        + "\n nach archgang");

    
  }
  
  //---------------
  /**
   * Testfunktion zum Capen von Stuten und Verschieben der Ganglinie.
   */
  public static void testCap() {
    GangLinieEl qLG= new GangLinieEl( null);
    
    long intervall= 300;
    long ausfuellwert= 0;

    long jetztsMs=  UtlDateTime.string2Zeit( "08.02.2009 15:00:00"); 

    qLG.fuelleStuetzpunkteT( intervall, jetztsMs, ausfuellwert, 1, 10);
 
    ArrayList listeen=    new ArrayList();
    ArrayList listeanbis=    new ArrayList();

    // Only the time of day of the window bounds counts, so their dates may differ from the line's
    // date.
    listeen.add( UtlDateTime.string2Zeit( "28.04.2008 15:00:00")); 
    listeanbis.add( UtlDateTime.string2Zeit( "28.04.2008 17:00:00"));

    listeen.add( UtlDateTime.string2Zeit( "26.04.2008 19:00:00")); 
    listeanbis.add( UtlDateTime.string2Zeit( "26.04.2008 21:00:00"));

    qLG.setStutzpunkteCapAusserhalb( listeen, listeanbis, -100004L);
    
    
    // nun mit anderer CapArt
    listeen.clear(); listeanbis.clear();
    listeen.add( UtlDateTime.string2Zeit( "28.04.2008 11:00:00")); 
    listeanbis.add( UtlDateTime.string2Zeit( "28.04.2008 12:00:00"));
    qLG.setStutzpunkteCapAusserhalb( listeen, listeanbis, -100001L);

    
    
    System.out.println(  qLG.ausStr(1, "Testgang 15-17, 19-21"));

    
    
    // -15 hours as an int product is -54000000 ms, which fits in an int.
    qLG.verschiebeStutzpunkte( -15 * 60 * 60 * 1000);
    System.out.println(  qLG.ausStr( 1, "Testgang 0-2, 4-6"));

    
    qLG.verschiebeStutzpunkte( 15 * 60 * 60 * 1000);
    System.out.println(  qLG.ausStr(1, "Testgang 15-17, 19-21"));

    
  }

  
  //-----------------
  /**
   * Testfunktion: Subtraktion zweier Ganglinien, auch mit gecappten Stuetzpunkten
   */
  public static void testSub() {
    long intervall= 300;
    
    long jetztsMs=  UtlDateTime.string2Zeit( "08.02.2009 15:00:00"); 

    GangLinieEl qLG= new GangLinieEl( null);
    qLG.fuelleStuetzpunkteT( intervall, jetztsMs, 10, 0, 0);

    GangLinieEl oLG = new GangLinieEl( null);
    oLG.fuelleStuetzpunkteT( intervall, jetztsMs, 6, 0, 0);
    
    // Negative values are allowed, matching is by time of day, non-plausible points are not kept,
    // capdaten are taken over and counters advance. 10 - 6 gives 4 at every point.
    GangLinieEl erg=    qLG.subtrahiereGangLinie( oLG, true, true, false, true, true);

    System.out.println(  erg.ausStr(1,"alles 4er"));

    // subtrahiere nun eine gecappte Kopie des Subtrahenden
    GangLinieEl cLG= (GangLinieEl)oLG.clone();
    
    // cLG received the original points through clone() and oLG got copies, so capping cLG leaves
    // oLG unchanged.
    long ab= UtlDateTime.string2Zeit( "28.04.2008 00:29:00");
    long bis= UtlDateTime.string2Zeit( "28.04.2008 00:41:00");
    cLG.setStutzpunkteCap( ab, bis, -100004L);
    ab= UtlDateTime.string2Zeit( "28.04.2008 01:59:00");
    bis= UtlDateTime.string2Zeit( "28.04.2008 03:01:00");
    cLG.setStutzpunkteCap( ab, bis, -100001L);

    // This time non-plausible points are kept and capdaten are not taken over.
    erg=    qLG.subtrahiereGangLinie(cLG, true, true, true, false, true);
    System.out.println(  erg.ausStr(1, "4er"));

    
  }
  
 //-----------------
  /**
   * Testfunktion: Ausgabe einer Ganglinie nur mit Ueberschrift
   */
  @SuppressWarnings("unused")
  public static void t3() {
    long intervall= 300;
    
    long jetztsMs=  UtlDateTime.string2Zeit( "08.02.2009 15:00:00"); 

    GangLinieEl qLG= new GangLinieEl( "XX");
    qLG.fuelleStuetzpunkteT( intervall, new Date().getTime(), -100001L, 0, 0);
    
    qLG.m_ganlinieTypPid =   "noch nicht vorh.";
    
    System.out.println(  qLG.ausStr( 0, "tt"));
  }

  
  //----------------------
  /**
   * Testfunktion: Fortschreiben einer Ganglinie mit Differenzganglinien
   */
  public static void testFortschreiben() {

    long intervall= 300;
    
    GangLinieEl qLG= new GangLinieEl( null);
    long ref1= UtlDateTime.string2Zeit( "08.02.2009 15:00:00");
    qLG.fuelleStuetzpunkteT( intervall, ref1 , 10, 0, 0);
    
    ArrayList listeen=    new ArrayList();
    ArrayList listeanbis=    new ArrayList();

    listeen.add( UtlDateTime.string2Zeit( "28.04.2008 15:00:00")); 
    listeanbis.add( UtlDateTime.string2Zeit( "28.04.2008 17:00:00"));
    listeen.add( UtlDateTime.string2Zeit( "26.04.2008 19:00:00")); 
    listeanbis.add( UtlDateTime.string2Zeit( "26.04.2008 21:00:00"));

    qLG.setStutzpunkteCapAusserhalb( listeen, listeanbis, -100001L);

    System.out.println(  qLG.ausStr(1, "g1 15-17, 19-21"));
    
    
    
    /* differenzgang hinzufuegern, anderer Tag*/
    GangLinieEl oLG= new GangLinieEl( null);
    
    oLG.fuelleStuetzpunkteT( intervall, UtlDateTime.string2Zeit( "10.08.2009 15:00:00") , 5, 0, 0);

    listeen.clear(); listeanbis.clear();
    listeen.add( UtlDateTime.string2Zeit( "28.04.2008 14:00:00")); 
    listeanbis.add( UtlDateTime.string2Zeit( "28.04.2008 16:00:00"));

    oLG.setStutzpunkteCapAusserhalb( listeen, listeanbis, -100001L);
    
    System.out.println(  oLG.ausStr(1, "Testgang2 14-16"));
    
    // For points whose values are both plausible and whose counter is 0, the first merge gives
    // 0.05·10 + 0.95·5 = 5.25, stored as 5.
    qLG.setDiffGangFortschreiben( oLG, 0.05F, true);

    
    System.out.println( qLG.ausStr(1, "g1 nach verschm +14:00 - 16:00"));

    
    GangLinieEl pLG= new GangLinieEl( null);    

    pLG.fuelleStuetzpunkteT( intervall, UtlDateTime.string2Zeit( "10.08.2009 15:00:00") , 3, 0, 0);

    listeen.clear(); listeanbis.clear();
    listeen.add( UtlDateTime.string2Zeit( "28.04.2008 14:30:00")); 
    listeanbis.add( UtlDateTime.string2Zeit( "28.04.2008 15:30:00"));
    pLG.setStutzpunkteCapAusserhalb( listeen, listeanbis, -100001L);

    qLG.setDiffGangFortschreiben( pLG, 0.05F, true);
    System.out.println( qLG.ausStr(1, "+14:30, 15:30 Testgang2 - 2"));

    
    
  }


  /**
   * Testfunktion: Verschiebe eine Ganglinie um eine Stunde und zurueck
   */
  public static void testVerschiebeGanglinie() {
    GangLinieEl qLG= new GangLinieEl( null);
    
    long jetztsMs=  UtlDateTime.string2Zeit( "08.02.2009 15:00:00"); 

    qLG.fuelleStuetzpunkteT( 300, jetztsMs, 0, 1, 10);

    System.out.println(  qLG.ausStr(1, "Testgang" ));
    
    long weg= 60*60*1000;
    qLG.verschiebeStutzpunkte( weg);
    System.out.println(  qLG.ausStr(1, "Testgang" ));
    
    qLG.verschiebeStutzpunkte((-weg) );
    System.out.println(  qLG.ausStr(1, "Testgang" ));
    
    
  }

  public static void main(String[] args) {
    
    // Only testSub runs.
    testSub();
    
  }



  
}   // class Ganglinie
