/*
 * Holds one section command read from a ResultData: an ID, an action, a state and details from the
 * item Urlasser (user reference, cause text, originator text). The ResultData constructor first
 * sets defaults and overwrites them only when the result carries data. The no-argument constructor
 * leaves every field to the setters. isBefehlVorhanden tells whether the action is anything other
 * than KEINE.
 */
package de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabe.tsf;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabe.lib.Definitionen;

/**
 * Beschreibung
 * Befehl zur Seitenstreifenfreigabe eines Abschnitts
 *
 **/
public class TSFAbschnittBefehl {
  
  private String  m_id;                                  // ID der Instanz
  private Definitionen.TSFBefehl m_aktion;
  private Definitionen.TSFBefehlZustand m_zustand;
  private SystemObject m_benutzer = null; 
  private String m_ursache = "";
  private String m_veranlasser = "";
  
  
  
  /**
   * Konstruktor
   */
  public TSFAbschnittBefehl() {
    
  }

  
  
  /**
   * Konstruktor
   */
  public TSFAbschnittBefehl(ResultData erg) {
    // With a null ResultData nothing is set, so m_id, m_aktion and m_zustand stay null, as with
    // the no-argument constructor.
    if(erg != null) {
      // Initialisierung
      m_id = "";
      m_aktion = Definitionen.TSFBefehl.KEINE;
      m_zustand = Definitionen.TSFBefehlZustand.UNDEFINIERT;
      m_benutzer = null;
      m_ursache = "";
      m_veranlasser = "";
    
     // A result without data yields action KEINE, state UNDEFINIERT, no user and empty texts.
     if(erg.hasData()) {
      Data daten = erg.getData();
      m_id = daten.getTextValue("ID").getValueText();
      // Action and state arrive as raw unscaled integers, and getWithDavWert maps them to enum
      // values.
      m_aktion = Definitionen.TSFBefehl.getWithDavWert(daten.getUnscaledValue("Aktion").intValue());
      m_zustand = Definitionen.TSFBefehlZustand.getWithDavWert(daten.getUnscaledValue("Zustand").intValue());
      m_benutzer = daten.getItem("Urlasser").getReferenceValue("BenutzerReferenz").getSystemObject();
      m_ursache = daten.getItem("Urlasser").getTextValue("Ursache").getValueText();
      m_veranlasser = daten.getItem("Urlasser").getTextValue("Veranlasser").getValueText();
      }
    }
  }

  @Override
  public String toString() {
    // Prints only ID, action and state; user, cause and originator are left out.
    return "TSFAbschnittBefehl [m_id=" + m_id + ", m_aktion=" + m_aktion + ", m_zustand=" + m_zustand + "]";
  }
  
  /**
   * @return true, wenn eine Aktion ungleich KEINE vorliegt
   */
  public boolean isBefehlVorhanden() {
    // Needs a non-null action: on an instance built from null, or by the no-argument constructor
    // without a call to setAktion, this throws NullPointerException.
    if(!m_aktion.equals(Definitionen.TSFBefehl.KEINE)) {
      return true;
    }
    return false;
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
   * @return id
   */
  public String getId() {
    return m_id;
  }

  /**
   * @param id Neues id
   */
  public void setId(String id) {
    m_id = id;
  }

  /**
   * @return zustand
   */
  public Definitionen.TSFBefehlZustand getZustand() {
    return m_zustand;
  }

  /**
   * @param zustand Neues zustand
   */
  public void setZustand(Definitionen.TSFBefehlZustand zustand) {
    m_zustand = zustand;
  }

  /**
   * @return benutzer
   */
  public SystemObject getBenutzer() {
    return m_benutzer;
  }

  /**
   * @param urlasser Neues benutzer
   */
  public void setBenutzer(SystemObject urlasser) {
    m_benutzer = urlasser;
  }


  /**
   * @return the ursache
   */
  public String getUrsache() {
    return m_ursache;
  }


  /**
   * @param ursache the ursache to set
   */
  public void setUrsache(String ursache) {
    m_ursache = ursache;
  }

  /**
   * @return veranlasser
   */
  public String getVeranlasser() {
    return m_veranlasser;
  }

  /**
   * @param veranlasser Neues veranlasser
   */
  public void setVeranlasser(String veranlasser) {
    m_veranlasser = veranlasser;
  }
  

}
