package de.aldenor.ste.steuerungskern.priorisierung.daten;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.Vector;

/**
 * Beinhaltet die Definition eines dynamischen Wechseltextes (Attributliste inklusive reservierter Felder).
 */
public class DynamischerWechselText {
  /**
   * Font des Textes.
   */
  private SystemObject m_font;

  /**
   * Ausrichtung des Textes.
   */
  public enum Textausrichtung {
    /**
     * Stands for any alignment code outside 0..3; as ordinal 0 it shifts the others, e.g. code 0
     * maps to LINKSBUENDIG with ordinal 1.
     */
    UNDEFINIERT,
    /**
     * linkbuendig
     */
    LINKSBUENDIG,
    /**
     * zentriert
     */
    ZENTRIERT,
    /**
     * rechtsbuendig
     */
    RECHTSBUENDIG,
    /**
     * als Blocksatz
     */
    BLOCKSATZ
  }

  /**
   * Null until set or read from an attribute group.
   */
  private Textausrichtung m_textAusrichtung;

  /**
   * Beinhaltet die Definition des dynamischen Wechseltexts.
   */
  private Vector<SystemObject> m_textDefinition = new Vector<SystemObject>();

  /**
   * Sperrobjekt fuer den Zugriff auf die Textdefinition.
   */
  private final Object m_textDefinitionLock = new Object();

  /**
   * Erfragt den Font des Wechseltextes.
   * 
   * @return Font des Wechseltextes.
   */
  public SystemObject getFont() {
    return m_font;
  }

  /**
   * Setzt den Font des Wechseltextes.
   * 
   * @param font
   *          Font des Wechseltextes.
   */
  public void setFont(SystemObject font) {
    m_font = font;
  }

  /**
   * Erfragt die Ausrichtung des Wechseltextes.
   * 
   * @return Ausrichtung des Wechseltextes.
   */
  public Textausrichtung getTextAusrichtung() {
    return m_textAusrichtung;
  }

  /**
   * Setzt die Ausrichtung des Wechseltextes.
   * 
   * @param textausrichtung
   *          Ausrichtung des Wechseltextes.
   */
  public void setTextAusrichtung(Textausrichtung textausrichtung) {
    m_textAusrichtung = textausrichtung;
  }

  /**
   * Erfragt die Textdefinition des Wechseltextes.
   * 
   * @return Textdefinition der Wechseltextes.
   */
  public Vector<SystemObject> getTextDefinition() {
    // Returns a copy taken under the lock, so callers may change or iterate it without touching
    // the stored definition.
    Vector<SystemObject> stream = new Vector<SystemObject>();
    synchronized (m_textDefinitionLock) {
      for (SystemObject temp : m_textDefinition) {
        stream.add(temp);
      }
    }
    return stream;
  }

  /**
   * Setzt die Textdefinition des Wechseltextes.
   * 
   * @param textdefinition
   *          Textdefinition des Wechseltextes.
   */
  public void setTextDefinition(Vector<SystemObject> textdefinition) {
    synchronized (m_textDefinitionLock) {
      // Stores the passed vector itself; later changes to the argument show up here.
      m_textDefinition = textdefinition;
    }
  }

  /**
   * Uebernehmen der Informationen aus dem Attribut.
   * 
   * @param dataWechselText
   *          Datum mit den Attributen des Attributgruppenverwendung dynamischerWechseltext.
   */
  public void auswerteAttributGruppe(Data dataWechselText) {
    setFont(dataWechselText.getReferenceValue("Font").getSystemObject());

    // Codes map 0 left, 1 centred, 2 right, 3 justified; any other value, e.g. 7, becomes
    // UNDEFINIERT.
    int textausrichtung = dataWechselText.getUnscaledValue("TextAusrichtung").intValue();
    if(textausrichtung == 0) {
      setTextAusrichtung(Textausrichtung.LINKSBUENDIG);
    }
    else if(textausrichtung == 1) {
      setTextAusrichtung(Textausrichtung.ZENTRIERT);
    }
    else if(textausrichtung == 2) {
      setTextAusrichtung(Textausrichtung.RECHTSBUENDIG);
    }
    else if(textausrichtung == 3) {
      setTextAusrichtung(Textausrichtung.BLOCKSATZ);
    }
    else {
      setTextAusrichtung(Textausrichtung.UNDEFINIERT);
    }

    Data.ReferenceArray arrayTextdefinition = dataWechselText.getReferenceArray("Textdefinition");
    int textdefinitionLength = arrayTextdefinition.getLength();
    synchronized (m_textDefinitionLock) {
      // Cleared and refilled in place under the definition lock; an empty array leaves an empty
      // definition.
      m_textDefinition.clear();
      for(int i = 0; i < textdefinitionLength; i++) {
        m_textDefinition.add(arrayTextdefinition.getSystemObject(i));
      }
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String toString() {
    String dynamischerWechselText = "";
    dynamischerWechselText += "Font: ";
    if(getFont() == null) {
      dynamischerWechselText += "null\n";
    }
    else {
      dynamischerWechselText += getFont().getPid() + "\n";
    }
    dynamischerWechselText += "Textausrichtung: " + getTextAusrichtung() + "\n";
    dynamischerWechselText += "Textdefinition\n";
    // Iterates a copy, so the text reflects one snapshot of the definition.
    for(SystemObject textdefinitionObjekt : getTextDefinition()) {
      dynamischerWechselText += textdefinitionObjekt.getPid() + "\n";
    }
    return dynamischerWechselText;
  }

  /**
   * Prueft, ob dieses dynamische Wechselverkehrszeichen den gleichen Inhalt hat wie das uebergebene
   * @param dwz Dynamisches WVZ, das mit diesem verglichen werden soll
   * @return Wahr, wenn der Inhalt gleich ist, sonst false
   */
  public boolean isInhaltlichGleich(final DynamischerWechselText dwz) {
    // Font and definition entries are compared by reference, not equals; a null argument throws
    // NullPointerException here.
    if(getFont() != dwz.getFont()) return false;
    
    if(getTextAusrichtung() != dwz.getTextAusrichtung()) return false;
    
    Vector<SystemObject> textdef1 = getTextDefinition();
    Vector<SystemObject> textdef2 = dwz.getTextDefinition();
    // Order matters: the same objects in a different order count as different.
    if(textdef1.size() != textdef2.size()) return false;
    
    for(int i = 0; i < textdef1.size(); ++i){
      if(textdef1.get(i) != textdef2.get(i)) return false;
    }
    
    return true;
  }
}
