package de.aldenor.ste.steuerungskern.priorisierung.daten;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.Vector;

/**
 * Beschreibt einen Verkehrszeicheninhalt für eine Anzeige, besteht aus mincestens einem Anzeigeninhalt, einem
 * ein oder mehreren Grafikdarstellung(en), einem Wechseltext oder einem dynamischen Wechseltext.
 */
public class WVZInhalt {

  /**
   * Notwendiger Anzeigeninhalt.
   */
  private SystemObject m_anzeigenInhalt;

  /**
   * Notwendiges Blinken.
   */
  private boolean m_blinken = false;

  /**
   * Notwendiger Takt wenn blinken notwendig ist und ein Takt bejahig ist.
   */
  private float m_blinkTakt = 0.0f;

  /**
   * Notwendige Grafikdarstellung(en).
   */
  private Vector<SystemObject> m_grafikDarstellungen = new Vector<SystemObject>();

  /**
   * Sperrobjekt fuer den Zugriff auf die Grafikdarstellungen.
   */
  private final Object m_grafikDarstellungenLock = new Object();

  /**
   * Notwendiger Wechseltext.
   */
  private SystemObject m_wechselText;

  /**
   * Notwendiger dynamischer Wechseltext.
   */
  private DynamischerWechselText m_dynamischerWechselText = new DynamischerWechselText();

  /**
   * Datum des Verkehrszeicheninhalts, wie es in einer Anforderung versendet wird.
   */
  private Data m_wvzInhalt;

  /**
   * Prioritaet der Anforderung.
   */
  private int m_prioritaet;

  /**
   * Standardkonstruktor.
   */
  public WVZInhalt() {}

  /**
   * Konstruktor mit Verkehrszeicheninhalt, der nur aus einem Anzeigeninhalt besteht.
   * 
   * @param connection
   *          Verbindung zum Datenverteier
   * @param anzeigeninhalt
   *          Anzeigeninhalt
   */
  public WVZInhalt(final ClientDavConnection connection, final String anzeigeninhalt) {
    // With a null connection the display content stays null; otherwise the string is looked up in
    // the data model and cast to ConfigurationObject.
    if(connection != null) m_anzeigenInhalt = (ConfigurationObject)connection.getDataModel()
        .getObject(anzeigeninhalt);
  }

  /**
   * Erfragt den Anzeigeninhalt.
   * 
   * @return Anzeigeninhalt
   */
  public SystemObject getAnzeigenInhalt() {
    return m_anzeigenInhalt;
  }

  /**
   * Setzt den Anzeigeninhalt.
   * 
   * @param anzeigenInhalt
   *          Anzeigeninhalt
   */
  public void setAnzeigenInhalt(SystemObject anzeigenInhalt) {
    m_anzeigenInhalt = anzeigenInhalt;
  }

  /**
   * Erfragt das Blinken.
   * 
   * @return Blinken.
   */
  public boolean isBlinken() {
    return m_blinken;
  }

  /**
   * Setzt das Blinken.
   * 
   * @param blinken
   *          Blinken.
   */
  public void setBlinken(boolean blinken) {
    m_blinken = blinken;
  }

  /**
   * Erfragt den Blinktakt.
   * 
   * @return Blinktakt.
   */
  public float getBlinkTakt() {
    return m_blinkTakt;
  }

  /**
   * Setzt den Blinktakt.
   * 
   * @param blinkTakt
   *          Blinktakt.
   */
  public void setBlinkTakt(float blinkTakt) {
    m_blinkTakt = blinkTakt;
  }

  /**
   * Erfragt die Grafikdarstellungen.
   * 
   * @return Grafikdarstellungen.
   */
  public Vector<SystemObject> getGrafikDarstellungen() {
    // Returns a copy taken under the lock; changes to it do not reach the stored graphics.
    Vector<SystemObject> stream = new Vector<SystemObject>();
    synchronized (m_grafikDarstellungenLock) {
      for (SystemObject ausloeser : m_grafikDarstellungen) {
        stream.add(ausloeser);
      }
    }
    return stream;
  }

  /**
   * Setzt die Grafikdarstellungen.
   * 
   * @param grafikDarstellungen
   *          Grafikdarstellungen.
   */
  public void setGrafikDarstellungen(Vector<SystemObject> grafikDarstellungen) {
    synchronized (m_grafikDarstellungenLock) {
      // Stores the passed vector itself without copying.
      m_grafikDarstellungen = grafikDarstellungen;
    }
  }

  /**
   * Erfragt den Wechseltext.
   * 
   * @return Wechseltext.
   */
  public SystemObject getWechselText() {
    return m_wechselText;
  }

  /**
   * Setzt den Wechseltext.
   * 
   * @param wechselText
   *          Wechseltext.
   */
  public void setWechselText(SystemObject wechselText) {
    m_wechselText = wechselText;
  }

  /**
   * Erfragt den dynamischen Wechseltext.
   * 
   * @return dynamischen Wechseltext.
   */
  public DynamischerWechselText getDynamischerWechselText() {
    // Returns the held object, not a copy; auswerteAttributgruppe overwrites its fields in place,
    // so holders of this reference see the new values.
    return m_dynamischerWechselText;
  }

  /**
   * Setzt den dynamischen Wechseltext.
   * 
   * @param dynamischerWechselText
   *          dynamischer Wechseltext.
   */
  public void setDynamischerWechselText(DynamischerWechselText dynamischerWechselText) {
    m_dynamischerWechselText = dynamischerWechselText;
  }

  /**
   * Uebernehmen der Informationen aus dem Attribut.
   * 
   * @param dataItem
   *          Datum mit den Attributen des Verkehrszeicheninhalts.
   */
  public void auswerteAttributgruppe(Data dataItem) {
    m_wvzInhalt = dataItem;
    m_anzeigenInhalt = dataItem.getReferenceValue("AnzeigeInhalt").getSystemObject();

    // Only the text "Ja", in any case, yields true; every other text yields false.
    setBlinken(dataItem.getItem("Blinken").asTextValue().getText().equalsIgnoreCase("Ja") ? true : false);

    // Taken as the unscaled value; no scaling is applied.
    m_blinkTakt = dataItem.getItem("Blinktakt").asUnscaledValue().floatValue();

    // Grafikdarstellungen speichern
    synchronized (m_grafikDarstellungenLock) {
      // Cleared and refilled in place under the lock; an empty array leaves no graphics.
      m_grafikDarstellungen.clear();
      Data.ReferenceArray grafikDarstellungen = dataItem.getReferenceArray("GrafikDarstellungen");
      int grafikDarstellungenLength = grafikDarstellungen.getLength();
      for(int i = 0; i < grafikDarstellungenLength; i++) {
        SystemObject obj = grafikDarstellungen.getSystemObject(i);
        m_grafikDarstellungen.add(obj);
      }
    }

    // Wechseltext speichern
    m_wechselText = dataItem.getReferenceValue("Wechseltext").getSystemObject();

    // Attributliste mit dynamischem Wechseltext speichern
    Data dynamischerWechseltext = dataItem.getItem("DynamischerWechseltext");
    // Parsed into the existing dynamic text object rather than a new one.
    m_dynamischerWechselText.auswerteAttributGruppe(dynamischerWechseltext);
  }

  public Data getWvzInhalt() {
    return m_wvzInhalt;
  }

  public void setWvzInhalt(Data wvzInhalt) {
    m_wvzInhalt = wvzInhalt;
  }

  public int getPrioritaet() {
    return m_prioritaet;
  }

  public void setPrioritaet(int prioritaet) {
    m_prioritaet = prioritaet;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String toString() {
    String verkehrszeicheninhalt = "";

    // With a display content set only its name is printed; the other fields are listed only when
    // it is null.
    if(getAnzeigenInhalt() != null) {
      verkehrszeicheninhalt += "Anzeigeninhalt: " + getAnzeigenInhalt().getName() + "\n";
    }
    else {
      verkehrszeicheninhalt += "Anzeigeninhalt: null" + "\n";
      verkehrszeicheninhalt += "Blinken:        " + isBlinken() + "\n";
      verkehrszeicheninhalt += "Blinktakt:      " + getBlinkTakt() + "\n";
      verkehrszeicheninhalt += "Grafikdarstellung:\n";
      for(SystemObject grafik : getGrafikDarstellungen()) {
        verkehrszeicheninhalt += "-" + grafik.getPid() + "\n";
      }
      verkehrszeicheninhalt += "Wechseltext:    " + getWechselText() + "\n";
      verkehrszeicheninhalt += m_dynamischerWechselText.toString();
    }

    return verkehrszeicheninhalt;
  }

  /**
   * Prüft, ob dieses WVZ den gleichen Inhalt hat wie das uebergebene
   * @param wvz WVZ, das mit diesem verglichen werden soll
   * @return Wahr, wenn der Inhalt gleich ist, sonst false
   */
  public boolean isInhaltlichGleich(final WVZInhalt wvz) {
    // A null argument never counts as equal.
    if(wvz == null) return false;

    // With both display contents null, only the first non-empty kind is compared, in the order
    // graphics, alternating text, dynamic text; e.g. equal graphics with different alternating
    // texts still count as equal.
    if(getAnzeigenInhalt() == null && wvz.getAnzeigenInhalt() == null) {
      if(getGrafikDarstellungen().size() > 0 || wvz.getGrafikDarstellungen().size() > 0) {
        Vector<SystemObject> grafiken1 = getGrafikDarstellungen();
        Vector<SystemObject> grafiken2 = wvz.getGrafikDarstellungen();

        if(grafiken1.size() != grafiken2.size()) return false;

        for(int i = 0; i < grafiken1.size(); ++i) {
          // Compared by reference and by position, so order matters.
          if(grafiken1.get(i) != grafiken2.get(i)) return false;
        }
      }
      else
        if(getWechselText() != null || wvz.getWechselText() != null) {
          if(getWechselText() != wvz.getWechselText()) return false;
        }
        else
          if(getDynamischerWechselText().getTextDefinition().size() > 0
             || wvz.getDynamischerWechselText().getTextDefinition().size() > 0) {
            // Reached only when either side has a definition entry; with both definitions empty,
            // differing font or alignment is ignored.
            if(!getDynamischerWechselText().isInhaltlichGleich(wvz.getDynamischerWechselText())) return false;
          }
    }
    else
      if(getAnzeigenInhalt() != wvz.getAnzeigenInhalt()) return false;

    return true;
  }
}
