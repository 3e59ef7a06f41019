package de.aldenor.ste.steuerungskern.priorisierung.daten;

import de.aldenor.dav.daf.main.config.SystemObject;

/**
 * Enthaelt einen Befehl fuer eine Anzeige.
 */
public class BefehlFuerAnzeige {
  private SystemObject m_anzeige;

  private Befehl m_befehl;

  /**
   * Konstruktor.
   */
  public BefehlFuerAnzeige() {
    super();
  }

  /**
   * Erfragt die Anzeige, fuer die der Befehl gilt/ist.
   * 
   * @return Anzeige
   */
  public SystemObject getAnzeige() {
    // Anforderungen.getWVZInhalt calls equals on this value, so it must be set before such a
    // lookup.
    return m_anzeige;
  }

  /**
   * Setzt die Anzeige, fuer die der Befehl gilt/ist.
   * 
   * @param anzeige
   *          Anzeige
   */
  public void setAnzeige(SystemObject anzeige) {
    m_anzeige = anzeige;
  }

  /**
   * Erfragt den Befehl.
   * 
   * @return Befehl
   */
  public Befehl getBefehl() {
    // Null until set.
    return m_befehl;
  }

  /**
   * Setzt den Befehl.
   * 
   * @param befehl
   *          Befehl
   */
  public void setBefehl(Befehl befehl) {
    m_befehl = befehl;
  }

}
