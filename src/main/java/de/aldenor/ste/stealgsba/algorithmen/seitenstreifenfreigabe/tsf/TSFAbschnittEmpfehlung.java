/*
 * Holds a recommended action and its cause for one section, read from a ResultData. The defaults
 * KEINE and SONSTIGE apply when the result has no data; with a null result both fields stay null.
 */
package de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabe.tsf;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabe.lib.Definitionen;

/**
 * Beschreibung
 * Empfehlung zur Seitenstreifenfreigabe eines Abschnitts
 *
 **/
public class TSFAbschnittEmpfehlung {

  private Definitionen.TSFBefehl m_aktion;         // Empfohlene Aktion
  private Definitionen.TSFUrsache m_ursache;        // Ursache für die Aktion

  
  /**
   * Konstruktor
   */
  public TSFAbschnittEmpfehlung(ResultData erg) {
    if (erg != null){
      // Initialisierung
      m_aktion = Definitionen.TSFBefehl.KEINE;
      m_ursache = Definitionen.TSFUrsache.SONSTIGE;

      if(erg.hasData()) {
        Data daten = erg.getData();
        // Both values arrive as raw unscaled integers, and getWithDavWert maps them to enum
        // values.
        m_aktion = Definitionen.TSFBefehl.getWithDavWert(daten.getUnscaledValue("Aktion").intValue());
        m_ursache = Definitionen.TSFUrsache.getWithDavWert(daten.getUnscaledValue("Ursache").intValue());
      }
    }
  }


 
  /**
   * @return aktion
   */
  public Definitionen.TSFBefehl getAktion() {
    return m_aktion;
  }
  /**
   * @param aktion Neues aktion
   */
  public void setAktion(Definitionen.TSFBefehl aktion) {
    m_aktion = aktion;
  }

  /**
   * @return ursache
   */
  public Definitionen.TSFUrsache getUrsache() {
    return m_ursache;
  }

  /**
   * @param ursache Neues ursache
   */
  public void setUrsache(Definitionen.TSFUrsache ursache) {
    m_ursache = ursache;
  }

  @Override
  public String toString() {
    // The text is labelled TsfWorkflowAbschnitt rather than with the class name, which matters
    // when searching logs.
    return "TsfWorkflowAbschnitt [m_aktion=" + m_aktion + ", m_ursache=" + m_ursache + "]";
  }
  
  
  
}
