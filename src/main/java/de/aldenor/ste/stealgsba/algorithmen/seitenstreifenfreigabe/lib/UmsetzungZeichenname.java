/*
 * Maps symbol names to display text, such as brackets, parentheses, a blank and an arrow, through
 * a static lookup table. The private constructor fills the table, and getName calls it on first
 * use. Names not in the table come back unchanged.
 */
package de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabe.lib;

import java.util.HashMap;

/**
 * Klasse zur Uebersetzung von Zeichenname auf Zeichen 
 */
public class UmsetzungZeichenname {
  
  /**
   * Shared by all callers; stays null until the first getName call.
   */
  private static HashMap<String, String>  m_umsetzungZeichen = null;
  
  /**
   * Konstruktor der Klasse
   */
  private UmsetzungZeichenname(){
    m_umsetzungZeichen = new HashMap<String, String>();
    
    m_umsetzungZeichen.put("BAB1StelligAuf", new String("["));
    m_umsetzungZeichen.put("BAB1StelligZu", new String("]"));
  
    m_umsetzungZeichen.put("BAB2StelligAuf", new String("["));
    m_umsetzungZeichen.put("BAB2StelligZu", new String("]"));
  
    m_umsetzungZeichen.put("BAB3StelligAuf", new String("["));
    m_umsetzungZeichen.put("BAB3StelligZu", new String("]"));
  
    m_umsetzungZeichen.put("zwischenraum", new String(" "));
  
    m_umsetzungZeichen.put("0MitOberUndUnterstrich", new String("0"));
    m_umsetzungZeichen.put("1MitOberUndUnterstrich", new String("1"));
    m_umsetzungZeichen.put("2MitOberUndUnterstrich", new String("2"));
    m_umsetzungZeichen.put("3MitOberUndUnterstrich", new String("3"));
    m_umsetzungZeichen.put("4MitOberUndUnterstrich", new String("4"));
    m_umsetzungZeichen.put("5MitOberUndUnterstrich", new String("5"));
    m_umsetzungZeichen.put("6MitOberUndUnterstrich", new String("6"));
    m_umsetzungZeichen.put("7MitOberUndUnterstrich", new String("7"));
    m_umsetzungZeichen.put("8MitOberUndUnterstrich", new String("8"));
    m_umsetzungZeichen.put("9MitOberUndUnterstrich", new String("9"));
  
    m_umsetzungZeichen.put("AnschlussstelleAuf", new String("("));
    m_umsetzungZeichen.put("AnschlussstelleZu", new String(")"));
  
    // The arrow text ends with a blank, which separates it from the next character.
    m_umsetzungZeichen.put("PfeilAuf", new String("-> "));
  }
  
  /**
   * Methode liefert das Zeichen zu einem Zeichennamen
   * @param zeichenname String Zeichenname
   * @return String Zeichen
   */
  public static String getName(String zeichenname){
    // The instance is created only so that its constructor fills the static table; the object
    // itself is discarded.
    if(m_umsetzungZeichen == null){
      new UmsetzungZeichenname();
    }
    
    // The suffix is removed before the lookup, so 7MitOberUndUnterstrich becomes 7, which has no
    // key and is returned as is.
    if(zeichenname.contains("MitOberUndUnterstrich")){
      zeichenname = zeichenname.replace("MitOberUndUnterstrich", "");
    }
    if(m_umsetzungZeichen.containsKey(zeichenname)){
      return m_umsetzungZeichen.get(zeichenname);
      }
    else{
      return zeichenname;
      }
    }
  
  }
