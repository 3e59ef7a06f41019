package de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabe.tsf;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabe.lib.Definitionen;

/**
 * Beschreibung Daten zum Weiterschalten der Seitenstreifenfreigabe
 */
public class TSFWeiterSchalten {

  private Definitionen.TSFWeiterSchaltenZustand m_zustand; // Zustand
  private String m_id; // ID der Instanz
  private String m_kennung; // Kennung
  private String m_kommentar; // Kommentar
  private Definitionen.TSFBefehl m_programm; // Programm
  private long m_stufe; // Stufe
  

  /**
   * Defaultkonstruktor
   */
  public TSFWeiterSchalten() {

  }

  /**
   * Konstruktor
   */
  public TSFWeiterSchalten(ResultData erg) {
    // A null result leaves all fields null or 0; otherwise NICHTOEFFNEN, empty texts, KEINE and
    // stage 0 stand when the result has no data.
    if (erg != null) {
      // Initialisierung
      m_zustand = Definitionen.TSFWeiterSchaltenZustand.NICHTOEFFNEN;
      m_id = "";
      m_kennung = "";
      m_kommentar = "";
      m_programm = Definitionen.TSFBefehl.KEINE;
      m_stufe = 0;
      

      if (erg.hasData()) {
        Data daten = erg.getData();
        // State and program are read unscaled and mapped through getWithDavWert.
        m_zustand = Definitionen.TSFWeiterSchaltenZustand.getWithDavWert(daten.getUnscaledValue("Zustand").intValue());
        m_id = daten.getTextValue("ID").getValueText();
        m_kennung = daten.getTextValue("Kennung").getValueText();
        m_kommentar = daten.getTextValue("Kommentar").getValueText();
        m_programm = Definitionen.TSFBefehl.getWithDavWert(daten.getUnscaledValue("Programm").intValue());
        // Read as long to match m_stufe.
        m_stufe = daten.getUnscaledValue("Stufe").longValue();
      }
    }
  }

  
  @Override
  public String toString() {
    // Shows only state and ID; Kennung, comment, program and stage are left out.
    return "TSFWeiterSchalten [m_zustand=" + m_zustand + ", m_id=" + m_id + "]";
  }

  /**
   * @return the zustand
   */
  public Definitionen.TSFWeiterSchaltenZustand getZustand() {
    return m_zustand;
  }

  /**
   * @param zustand the zustand to set
   */
  public void setZustand(Definitionen.TSFWeiterSchaltenZustand zustand) {
    m_zustand = zustand;
  }

  /**
   * @return the id
   */
  public String getId() {
    return m_id;
  }

  /**
   * @param id the id to set
   */
  public void setId(String id) {
    m_id = id;
  }

  /**
   * @return the kennung
   */
  public String getKennung() {
    return m_kennung;
  }

  /**
   * @param kennung the kennung to set
   */
  public void setKennung(String kennung) {
    m_kennung = kennung;
  }

  /**
   * @return the kommentar
   */
  public String getKommentar() {
    return m_kommentar;
  }

  /**
   * @param kommentar the kommentar to set
   */
  public void setKommentar(String kommentar) {
    m_kommentar = kommentar;
  }

  /**
   * @return the programm
   */
  public Definitionen.TSFBefehl getProgramm() {
    return m_programm;
  }

  /**
   * @param programm the programm to set
   */
  public void setProgramm(Definitionen.TSFBefehl programm) {
    m_programm = programm;
  }

  /**
   * @return the stufe
   */
  public long getStufe() {
    return m_stufe;
  }

  /**
   * @param stufe the stufe to set
   */
  public void setStufe(long stufe) {
    m_stufe = stufe;
  }

}
