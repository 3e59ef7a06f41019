package de.aldenor.ste.steuerungskern.priorisierung.daten;

import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.ste.steuerungskern.priorisierung.regelklassen.tools.Tools;

/**
 * Anzeigeneninhalt fuer eine Anzeige, besteht aus Grafikdarstellung/en, dynamischem Wechseltext und/oder Anzeigeninhalt.
 * Grundlegendes in {@link WVZInhalt}.
 */
public class Befehl {

  /**
   * Notwendiger Inhalt der Anzeige.
   */
  private WVZInhalt m_wvzInhalt;

  /**
   * Schaltgrund der hinter diesem Befehl, d.h. der Anforderung steht
   */
  private Aspect m_schaltgrund;
  
  /**
   * Prioritaet
   */
  private int m_prioritaet;
  
  /**
   * Ausloeser dieses Befehls
   */
  private Object m_ausloeser;

  /**
   * Handschaltung?
   */
  private boolean m_handSchaltung;
 
  /**
   * Erfragt den Ausloeser fuer diese Anforderung
   * @return Ausloeser
   */
  public Object getAusloeser() {
    // The trigger is held as a plain Object; this class places no type constraint on it and it
    // stays null until set.
    return m_ausloeser;
  }

  /**
   * Setzt den Ausloeser fuer diese Anforderung
   * @param ausloeser Ausloeser
   */
  public void setAusloeser(Object ausloeser) {
    m_ausloeser = ausloeser;
  }

  /**
   * Erfragt den notwendigen Inhalt der Anzeige.
   * 
   * @return notwendiger Inhalt der Anzeige
   */
  public WVZInhalt getWvzInhalt() {
    // Returns the stored object itself; changes made through it affect this command.
    return m_wvzInhalt;
  }

  /**
   * Setzt den notwendigen Inhalt der Anzeige.
   * 
   * @param info
   *          notwendiger Inhalt der Anzeige
   */
  public void setWvzInhalt(WVZInhalt info) {
    m_wvzInhalt = info;
  }

  /**
   * Erfragt den Schaltgrund, der hinter diesem Befehl, d.h. der Anforderung steht.
   * 
   * @return Schaltgrund der hinter diesem Befehl, d.h. der Anforderung steht.
   */
  public Aspect getSchaltgrund() {
    return m_schaltgrund;
  }

  /**
   * Setzt den Schaltgrund, der hinter diesem Befehl, d.h. der Anforderung steht.
   * 
   * @param schaltgrund
   *          Schaltgrund der dynamischen Wechselverkehrszeichenanforderung
   */
  public void setSchaltgrund(Aspect schaltgrund) {
    m_schaltgrund = schaltgrund;
  }

  /**
   * Erfragt die Prioritaet des Befehls
   * 
   * @return Prioritaet des Befehls
   */
  public int getPrioritaet() {
    // Priority is 0 until set; this class imposes no range and no ordering direction on it.
    return m_prioritaet;
  }

  /**
   * Setzt die Prioritaet des Befehls
   * 
   * @param prioritaet
   *          Prioritaet des Befehls
   */
  public void setPrioritaet(int prioritaet) {
    m_prioritaet = prioritaet;
  }

  /**
   * Erfragt, ob hinter diesem Befehl eine Handschaltung steht
   * 
   * @return HandSchaltung?
   */
  public boolean isHandSchaltung() {
    // False until set.
    return m_handSchaltung;
  }

  /**
   * Setzt, ob hinter diesem Befehl eine Handschaltung steht
   * 
   * @param handSchaltung
   *          HandSchaltung?
   */
  public void setHandSchaltung(boolean handSchaltung) {
    m_handSchaltung = handSchaltung;
  }
  
  /**
   *  {@inheritDoc}
   */
  @Override
  public String toString(){
    // The text form is built from the display content alone; priority, switching reason, trigger
    // and manual flag never appear in it.
    return Tools.getWVZInhalt(m_wvzInhalt);
  }
}
