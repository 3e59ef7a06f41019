package de.aldenor.ste.steuerungskern.priorisierung.daten;

/**
 * Richtungen, in denen die Regeln des Steuerungskerns eine Anzeige mit ihren Nachbaranzeigen
 * vergleichen.
 */
public class Richtung {

  /**
   * Arbeitsrichtung einer Regel: Vergleich mit dem Vorgaenger oder mit dem Nachfolger.
   */
  public enum ArbeitsRichtungVN {
    /**
     * Vergleich mit dem Vorgaenger
     */
    VORGAENGER,
    /**
     * Vergleich mit dem Nachfolger
     */
    NACHFOLGER
  }
}
