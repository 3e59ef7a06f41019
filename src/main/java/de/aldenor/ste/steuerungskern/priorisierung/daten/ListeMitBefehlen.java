package de.aldenor.ste.steuerungskern.priorisierung.daten;

import java.util.ArrayList;
import java.util.List;

/**
 * Nimmt Befehle auf
 */
public class ListeMitBefehlen {

  /**
   * Befehle
   */
  private List<Befehl> m_befehle = new ArrayList<Befehl>();

  /**
   * Sperrobjekt fuer den Zugriff auf die Befehle
   */
  private final Object m_lock = new Object();

  /**
   * Erfragt alle Befehle
   * 
   * @return Befehle
   */
  public List<Befehl> getBefehle() {
    // Returns the live list, not a copy; the lock covers only reading the field.
    synchronized (m_lock) {
      return m_befehle;
    }
  }

  /**
   * Setzt alle Befehle
   * 
   * @param befehle
   *          Befehle
   */
  public void setBefehle(List<Befehl> befehle) {
    synchronized (m_lock) {
      // Stores the passed list itself without copying.
      m_befehle = befehle;
    }
  }

  /**
   * Fuegt einen Befehl hinzu
   * 
   * @param befehl
   *          Befehl, der hinzugefuegt werden soll
   */
  public void add(Befehl befehl) {
    synchronized (m_lock) {
      // Appends without checks; duplicates and null are accepted.
      m_befehle.add(befehl);
    }
  }
}
