package de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabe.tsf;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabe.lib.Definitionen;

/**
 * Beschreibung Antwort auf das Weiterschalten der Seitenstreifenfreigabe
 */
public class TSFWeiterSchaltenAntwort {

  private Definitionen.TSFWeiterSchaltenAntwort m_befehl; // Befehl für Weiterschalten
  private String m_kennung; // Kennung der Freigabe
  private String m_id; // ID der Antwort
  

  /**
   * Konstruktor
   */
  public TSFWeiterSchaltenAntwort(ResultData erg) {
    // A null result leaves m_befehl null, so both isWeiterSchalten and isAbbrechen give false.
    if (erg != null) {
      // Initialisierung
      m_befehl = Definitionen.TSFWeiterSchaltenAntwort.NICHTSCHALTEN;
      m_kennung = "";
      m_id = "";

      if (erg.hasData()) {
        Data daten = erg.getData();
        // The command is read unscaled and mapped through getWithDavWert.
        m_befehl = Definitionen.TSFWeiterSchaltenAntwort.getWithDavWert(daten.getUnscaledValue("Befehl").intValue());
        m_kennung = daten.getTextValue("Kennung").getValueText();
        m_id = daten.getTextValue("ID").getValueText();
      }
    }
  }

  @Override
  public String toString() {
    return "TSFWeiterSchaltenAntwort [m_befehl=" + m_befehl + ", m_kennung=" + m_kennung + "]";
  }
  
  
  /**
   * True only for SCHALTEN; null counts as not switching.
   */
  public boolean isWeiterSchalten() {
    if(m_befehl != null && m_befehl.equals(Definitionen.TSFWeiterSchaltenAntwort.SCHALTEN) ){
      return true;
    }
    return false;
  }
  
  
  /**
   * True only for ABBRECHEN; NICHTSCHALTEN and null give false here as in isWeiterSchalten.
   */
  public boolean isAbbrechen() {
    if(m_befehl != null && m_befehl.equals(Definitionen.TSFWeiterSchaltenAntwort.ABBRECHEN) ){
      return true;
    }
    return false;
  }
  

  /**
   * @return the befehl
   */
  public Definitionen.TSFWeiterSchaltenAntwort getBefehl() {
    return m_befehl;
  }

  /**
   * @param befehl the befehl to set
   */
  public void setBefehl(Definitionen.TSFWeiterSchaltenAntwort befehl) {
    m_befehl = befehl;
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

  
}
