/*
 * Fixed table of which attribute group, under which aspect, is received from objects of which
 * type, and which input category and subcategory it feeds. The static lookups scan the table in
 * order. getDefSensorTypen gives the entries for one type and category, and
 * MessstelleDavVerw.erzeugeMessstelle uses it to create send object mappings for a measuring
 * station's parameters and for its sensors. getPidTypes gives the distinct types of a category.
 */
package de.aldenor.ste.naessestufen.defs;

import de.aldenor.ste.bisdb.liballg.UtlAus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Definition der Empfangsattribute: welche Attributgruppe unter welchem Aspekt von Objekten eines
 * Typs empfangen wird, und in welchen Eingang der Messstelle sie geht (Kategorie und Subkategorie,
 * siehe Defs.c*).
 */
public class DefEmpfAtts
{
  /** alle Empfangsattribute der Nässestufenberechnung */
  private static final List<DefEmpfAtts> m_defs = Arrays.asList(
      new DefEmpfAtts( "typ.ufdsNiederschlagsArt", "atg.ufdsNiederschlagsArt", "asp.messWertErsetzung",
                       Defs.cEmpfKatSensor, Defs.cSubNs ),
      new DefEmpfAtts( "typ.ufdsFahrBahnOberFlächenZustand", "atg.ufdsFahrBahnOberFlächenZustand", "asp.messWertErsetzung",
                       Defs.cEmpfKatSensor, Defs.cSubFbz ),
      new DefEmpfAtts( "typ.ufdsNiederschlagsIntensität", "atg.ufdsNiederschlagsIntensität", "asp.messWertErsetzung",
                       Defs.cEmpfKatSensor, Defs.cSubNi ),
      new DefEmpfAtts( "typ.ufdsNiederschlagsIntensität", "atg.ufdsStufeNiederschlagsIntensität", "asp.klassifizierung",
                       Defs.cEmpfKatSensor, Defs.cSubStufeNi ),
      new DefEmpfAtts( "typ.ufdsWasserFilmDicke", "atg.ufdsStufeWasserFilmDicke", "asp.klassifizierung",
                       Defs.cEmpfKatSensor, Defs.cSubStufeWfd ),
      new DefEmpfAtts( "typ.sswSbaUmfeldDatenMessStelle", "atg.sswSbaUfdmsNässeStufePlausibilisierung", "asp.parameterSoll",
                       Defs.cEmpfKatParameter, Defs.cSubParPlausibilisierung ),
      new DefEmpfAtts( "typ.sswSbaUmfeldDatenMessStelle", "atg.sswSbaUfdmsNässeStufeZuBenutzendeEingangsgrößen", "asp.parameterSoll",
                       Defs.cEmpfKatParameter, Defs.cSubParEingangsgroessen ),
      new DefEmpfAtts( "typ.sswSbaUmfeldDatenMessStelle", "atg.sswSbaKlassifizierungNässeStufen", "asp.parameterSoll",
                       Defs.cEmpfKatParameter, Defs.cSubParKlNaesseStufen ),
      new DefEmpfAtts( "typ.sswSbaUmfeldDatenMessStelle", "atg.sswSbaKlassifizierungTrocknungsPhase", "asp.parameterSoll",
                       Defs.cEmpfKatParameter, Defs.cSubParKlTrocknungsPhase ) );

  private final String m_typPid;
  private final String m_atgPid;
  private final String m_aspPid;
  private final int m_kategrie;
  private final int m_subKategrie;

  /**
   * Private, so the only entries are the nine in the static table, which Arrays.asList makes fixed
   * in size.
   */
  private DefEmpfAtts( String typPid, String atgPid, String aspPid, int kategrie, int subKategrie )
  {
    m_typPid = typPid;
    m_atgPid = atgPid;
    m_aspPid = aspPid;
    m_kategrie = kategrie;
    m_subKategrie = subKategrie;
  }

  public String getTypPid() {return m_typPid;}

  public String getAtgPid() {return m_atgPid;}

  public String getAspPid() {return m_aspPid;}

  public int getKategrie() {return m_kategrie;}

  public int getSubKategrie() {return m_subKategrie;}

  /**
   * @return die Pids aller Typen mit Empfangsattributen der Kategorie, jede einmal
   */
  public static List<String> getPidTypes( int kategrie )
  {
    // Keeps the table order and drops repeats with contains. For the sensor category, the two
    // entries of typ.ufdsNiederschlagsIntensität mean five entries yield four types, while the
    // parameter category yields only typ.sswSbaUmfeldDatenMessStelle. An unknown category gives an
    // empty list.
    List<String> ret = new ArrayList<String>();
    for ( DefEmpfAtts def : m_defs )
    {
      if ( def.m_kategrie == kategrie && ! ret.contains( def.m_typPid ) )
      {
        ret.add( def.m_typPid );
      }
    }
    return ret;
  }

  /**
   * @return die Empfangsattribute der Kategorie zu Objekten des Typs typPid
   */
  public static List<DefEmpfAtts> getDefSensorTypen( String typPid, int kategrie )
  {
    // Both the type and the category must match, so typ.ufdsNiederschlagsIntensität with the
    // sensor category returns two entries (measured value and level), and the station type with
    // the parameter category returns four. A null or unknown type gives an empty list, never null.
    List<DefEmpfAtts> ret = new ArrayList<DefEmpfAtts>();
    for ( DefEmpfAtts def : m_defs )
    {
      if ( def.m_kategrie == kategrie && def.m_typPid.equals( typPid ) )
      {
        ret.add( def );
      }
    }
    return ret;
  }

  /**
   * @return alle Empfangsattribute, eines je Zeile
   */
  public static String aus()
  {
    return UtlAus.aus( "(##)Empfangsattribute" + Defs.NL, m_defs, Defs.NL, true );
  }

  /**
   * @param level Bit 1: mit Kategorie und Subkategorie
   */
  public String toString( int level )
  {
    String s = "typ=" + m_typPid + " ,atg=" + m_atgPid + " ,asp=" + m_aspPid;
    // Bit 1 of level adds category and subcategory. For example, level 1 or 3 adds " ,kat=Sensor
    // ,sub=3" for the measured intensity entry, while 0 or 2 leave them out.
    if ( ( level & 1 ) > 0 )
    {
      s += " ,kat=" + Defs.getEmpfKatMn2( m_kategrie ) + " ,sub=" + m_subKategrie;
    }
    return s;
  }

  @Override
  public String toString()
  {
    return toString( 1 );
  }
}
