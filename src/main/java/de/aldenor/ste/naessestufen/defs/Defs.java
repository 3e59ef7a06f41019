package de.aldenor.ste.naessestufen.defs;

/**
 * Allgemeine Definitionen der Nässestufenberechnung: Zeilenumbruch, Stufentypen der
 * Hysteresestufen, Kategorien und Subkategorien der Empfangsattribute (siehe DefEmpfAtts).
 */
public class Defs
{
  /** Zeilenumbruch der Ausgaben */
  public static final String NL = "\n";

  /** Stufentyp der Wasserfilmdickenstufen */
  public static final int cStufenTypWfd = 1;
  /** Stufentyp der Niederschlagsintensitätsstufen */
  public static final int cStufenTypNi = 2;

  /** Empfangskategorie: Daten eines Umfelddatensensors */
  public static final int cEmpfKatSensor = 1;
  /** Empfangskategorie: Parameter der Messstelle */
  public static final int cEmpfKatParameter = 2;

  /** Subkategorien: welcher Eingang der Messstelle mit den empfangenen Daten gefüllt wird */
  public static final int cSubNs = 1;
  public static final int cSubFbz = 2;
  public static final int cSubNi = 3;
  public static final int cSubStufeNi = 4;
  public static final int cSubStufeWfd = 5;
  public static final int cSubParPlausibilisierung = 6;
  public static final int cSubParEingangsgroessen = 7;
  public static final int cSubParKlNaesseStufen = 8;
  public static final int cSubParKlTrocknungsPhase = 9;

  /**
   * @return Kurzbezeichnung des Stufentyps, z.B. "WFD" für cStufenTypWfd
   */
  public static String getStufenTypMn(int typ)
  {
    if ( typ == cStufenTypWfd ) return "WFD";
    if ( typ == cStufenTypNi ) return "NI";
    return "Stufentyp" + typ;
  }

  /**
   * @return Kurzbezeichnung der Empfangskategorie, z.B. "Sensor" für cEmpfKatSensor
   */
  public static String getEmpfKatMn2(int kat)
  {
    if ( kat == cEmpfKatSensor ) return "Sensor";
    if ( kat == cEmpfKatParameter ) return "Parameter";
    return "Kategorie" + kat;
  }
}
