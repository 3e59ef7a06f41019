package de.aldenor.ste.steuerungskern.priorisierung.daten;

import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.List;
import java.util.Vector;

/**
 * Klasse, die eingegangene Anforderungen enthaelt.
 */
public class Anforderungen {

  private List<BefehlFuerAnzeige> m_anforderungen = new Vector<BefehlFuerAnzeige>();

  /**
   * Konstruktor.
   */
  public Anforderungen() {
    super();
  }

  /**
   * Erfragt die Anforderungen.
   * 
   * @return Liste: Befehl je Anzeige
   */
  public List<BefehlFuerAnzeige> getAnforderungen() {
    // Returns the live list, not a copy, so callers act on the stored list.
    return m_anforderungen;
  }

  /**
   * Setzt Anforderungen.
   * 
   * @param liste
   *          Liste: Befehl je Anzeige
   */
  public void setAnforderungen(List<BefehlFuerAnzeige> liste) {
    m_anforderungen = liste;
  }

  /**
   * Fordert den gewuenschten Inhalt einer Anzeige aus den Anforderungen an.
   * 
   * @param anzeige
   *          Anzeige, fuer die der Anzeigeninhalt gesucht wird
   * @return Inhalt der Anzeige
   */
  public BefehlFuerAnzeige getWVZInhalt(SystemObject anzeige) {
    // Locks the current list object and returns the first entry whose display equals the given
    // one, so with duplicates later entries are never returned.
    synchronized (m_anforderungen) {
      for (BefehlFuerAnzeige anforderung : m_anforderungen) {
        if (anforderung.getAnzeige().equals(anzeige)) return anforderung;
      }
    }
    // Also reached for an empty list.
    return null;
  }

}
