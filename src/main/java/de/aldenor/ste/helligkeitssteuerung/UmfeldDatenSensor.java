package de.aldenor.ste.helligkeitssteuerung;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataNotSubscribedException;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.debug.Debug;

/**
 * Verarbeitet die Helligkeitsdaten eines Umfelddatensensors zur Bestimmung von Änderungen
 * 
 * 
 */
public class UmfeldDatenSensor implements ClientReceiverInterface{

  private Debug m_debug = Debug.getLogger();
  
  private ClientDavConnection m_connection;
  
  private DataModel m_dataModel;
  
  private SystemObject m_ufds;
  
  private SystemObject m_ufdsAlt;
  
  /**
   * -1 stands for "no usable value": no data, or a non-numeric value.
   */
  private int m_helligkeit = -1;
  
  private int m_helligkeitAlt = -1;

  /**
   * This starts at -10 rather than -1, so the first isAenderung() call reports a change even
   * before any data has arrived.
   */
  private int m_helligkeitAlt2 = -10;

  private boolean m_objektAenderung = false;   
  
  public UmfeldDatenSensor(ClientDavConnection connection, SystemObject ufds) {  
    m_connection = connection;
    m_dataModel = m_connection.getDataModel();
    m_ufds = ufds;
    System.out.println(m_ufds+" Objekt erstellt");    
  }

  /**
   * @param ufds the ufds to set
   */
  public void setUfds(SystemObject ufds) {
    // A change is flagged only when both the old and new objects are non-null and differ.
    // datenDavAnmelden then unsubscribes the old object first.
    m_ufdsAlt = m_ufds;
    if(m_ufdsAlt!=null && ufds!=null){
      if(m_ufds!=null && !ufds.equals(m_ufds)){
        m_objektAenderung = true;
      } 
    }
    m_ufds = ufds;
  }
  
  
  /**
   * @return the ufds
   */
  public SystemObject getUfds() {
    return m_ufds;
  }

  /**
   *  Anmeldung durchführen
   */
  public void datenDavAnmelden(){
    if(m_ufds != null){
      // The old subscription is removed before the new one is made, and the flag is cleared so
      // this happens only once.
      if(m_objektAenderung){
        m_objektAenderung = false;
        datenAbmeldenObjekt(this, m_ufdsAlt, "atg.ufdsHelligkeit", "asp.messWertErsetzung");
      }
      datenAnmeldenObjekt(this, m_ufds, "atg.ufdsHelligkeit", "asp.messWertErsetzung");
    }
  }
  
  /**
   * Daten auf einem Objekt anmelden
   * 
   * @param cri ClientReceiverInterface
   * @return boolean
   */
  private boolean datenAnmeldenObjekt(ClientReceiverInterface cri, SystemObject obj,
      String objektATG, String objektASP) {

    boolean erfolg = false;

    System.err.println("DatenAnmeldenObjekte " + objektATG + " " + objektASP + " f\u00fcr " + obj);
    m_debug.fine("DatenAnmeldenObjekte " + objektATG + " " + objektASP + " f\u00fcr " + obj);

    try {
      // Attributgruppe, Aspekt und Datenbeschreibung für Empfang holen
      AttributeGroup ag = m_dataModel.getAttributeGroup(objektATG);
      Aspect asp = m_dataModel.getAspect(objektASP);
      DataDescription dd = new DataDescription(ag, asp);

      m_connection.subscribeReceiver(cri, obj, dd, ReceiveOptions.normal(),
          ReceiverRole.receiver());
      erfolg = true;

    }
    catch (DataNotSubscribedException noSubEx) {
      m_debug.error("Daten nicht zum Senden angemeldet " + noSubEx.getMessage());
    }
    return erfolg;
  }
  
  
  /**
   * Daten auf einem Objekt abmelden
   * 
   * @param cri ClientReceiverInterface
   * @return boolean
   */
  private boolean datenAbmeldenObjekt(ClientReceiverInterface cri, SystemObject obj,
      String objektATG, String objektASP) {

    boolean erfolg = false;

    m_debug.fine("DatenAnmeldenObjekte " + objektATG + " " + objektASP + " fr " + obj);

    try {
      // Attributgruppe, Aspekt und Datenbeschreibung für Empfang holen
      AttributeGroup ag = m_dataModel.getAttributeGroup(objektATG);
      Aspect asp = m_dataModel.getAspect(objektASP);
      DataDescription dd = new DataDescription(ag, asp);

      m_connection.unsubscribeReceiver(cri, obj, dd);
      erfolg = true;

    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return erfolg;
  }
  
  
  /**
   * Daten werden über die Methode zur Verfügung gestellt
   * 
   * @param resultate Ergebnisdaten
   */
  public void update(ResultData[] resultate) {

    for (int i = 0; i < resultate.length; i++) {
      ResultData resultat = resultate[i];

      // Daten der Attributgruppe atg.ufdsHelligkeit
      if (resultat.getDataDescription().getAttributeGroup().equals(
          m_dataModel.getAttributeGroup("atg.ufdsHelligkeit"))) {

        Data daten = resultat.getData();
        // The previous value is overwritten on every matching result, including results without
        // data.
        m_helligkeitAlt = m_helligkeit;
        if (daten != null) {
          // A value that is not a number, such as a state, becomes -1, and so does a result
          // without data.
          if (daten.getItem("Helligkeit").getScaledValue(
              "Wert").isNumber()) {
            m_helligkeit = daten.getItem("Helligkeit").getScaledValue(
                "Wert").intValue();
          }
          else {
            m_helligkeit = -1;
          }
        }
        else {
          m_helligkeit = -1;
        }
        m_debug.fine(resultat.getObject().getPid() + " Helligkeit empfangen: " + m_helligkeit);
        System.err.println("UmfeldDatenSensor.update() helligkeit "+m_helligkeit+" Objekt "+resultat.getObject());
      }
    }
  }

  /**
   * Gibt die Messung der aktuellen Helligkeit zurück
   * 
   * @return Messwert
   */
  public int getHelligkeit() {
    return m_helligkeit;
  }

  /**
   * Prüft ob die Daten fehlerhaft bezüglich der Erfassung sind
   * 
   * @return boolean
   */
  public boolean isGestoert() {
    // Any negative value counts as disturbed, including the -1 markers set in update().
    if (m_helligkeit < 0) {
      return true;
    }
    return false;
  }
 
  /**
   * Prüft, ob sich die Helligkeit seit der letzten Abfrage geändert hat
   * 
   * @return boolean
   */
  public boolean isAenderung() {
    // This reads and advances the baseline. A second call without new data returns false, so only
    // one caller per cycle should use it.
    if (m_helligkeit != m_helligkeitAlt2) {
      m_helligkeitAlt2 = m_helligkeit;
      return true;
    }
    return false;
  }

  /**
   * Pid des Sensors
   * 
   * @return pid
   */
  public String getPid(){
    // Returns null when no sensor object is set.
    if(m_ufds != null){
      return m_ufds.getPid();
    }else{
      return null;
    }
  }

  /**
   * Name des Sensors
   * 
   * @return name
   */
  public String getName(){
    if(m_ufds != null){
      return m_ufds.getName();
    }else{
      return null;
    }
  }
}
