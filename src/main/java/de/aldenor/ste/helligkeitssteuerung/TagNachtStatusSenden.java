package de.aldenor.ste.helligkeitssteuerung;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientSenderInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataNotSubscribedException;
import de.aldenor.dav.daf.main.OneSubscriptionPerSendData;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.SendSubscriptionNotConfirmed;
import de.aldenor.dav.daf.main.SenderRole;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.List;
import java.util.Vector;

/**
 * Zuständig für das Senden der Daten an das Datenverteiler-System
 * 
 * 
 */
public class TagNachtStatusSenden implements ClientSenderInterface {

  private static Debug m_debug = Debug.getLogger();

  /**
   * These fields are static, so all instances share the connection and data model of the most
   * recently constructed one.
   */
  private static ClientDavConnection m_connection;

  private static DataModel m_dataModel;

  /** Aspekt und Attributgruppe vorher suchen, um die oft verwendeten Attributlisten nicht jedes Mal neu finden zu müssen */
  private AttributeGroup m_atgSenden;

  private Aspect m_aspSenden;

  /**
   * Initialisierung der internen Strukturen und des Debugsystems
   * 
   * 
   * @param connection
   *          Verbindung zum Datenverteier
   */
  public TagNachtStatusSenden(ClientDavInterface connection) {
    m_connection = (ClientDavConnection) connection;
    m_dataModel = m_connection.getDataModel();
    m_atgSenden = m_dataModel.getAttributeGroup("atg.sswSbaHelligkeitErgebnisTagNacht");
    m_aspSenden = m_dataModel.getAspect("asp.zustand");
  }

  /**
   * Versendet ein Prüfergebnis einer UfdMessstelle
   * 
   * @param ufdMessstelle die Messstelle
   * @param ergebnisListe die Daten
   */
  public void senden(SystemObject ufdMessstelle, Vector<ErgebnisTagNacht> ergebnisListe) {

    // An empty list sends nothing, so cycles without changes produce no telegram.
    if (ergebnisListe.size() == 0) {
      return;
    }

    // ResultData mit AttListe
    Data nutzdaten = atgErgebnisTagNachtErzeugen(ergebnisListe);
    m_debug.fine("Ergebnis TagNacht senden -> " + nutzdaten);
    if (nutzdaten != null) {
      DataDescription datenbeschreibung = new DataDescription(m_atgSenden, m_aspSenden);
      // The timestamp comes from the connection time, not the local clock.
      ResultData resultat = new ResultData(ufdMessstelle, datenbeschreibung, m_connection.getTime(),
          nutzdaten);
      try {
        m_connection.sendData(resultat);
      }
      catch (DataNotSubscribedException e) {
        m_debug.warning("Ergebnis TagNacht f\u00fcr " + ufdMessstelle + " nicht gesendet", e);
      }
      catch (SendSubscriptionNotConfirmed e) {
        m_debug.warning("Ergebnis TagNacht f\u00fcr " + ufdMessstelle + " nicht gesendet", e);
      }
    }
  }

  /**
   * Prüfergebnis für eine Messstelle in ein Datenobjekt überführen
   * 
   * @param ergebnisListe
   *          die Daten
   * @return die Daten als Datenobjekt
   */
  private Data atgErgebnisTagNachtErzeugen(Vector<ErgebnisTagNacht> ergebnisListe) {

    Data datenLokal = m_connection.createData(m_atgSenden);
    if (datenLokal != null) {
      // The array length must be set before items 0 to n-1 can be fetched and filled.
      datenLokal.getArray("ErgebnisTagNacht").setLength(ergebnisListe.size());

      for (int i = 0; i < ergebnisListe.size(); i++) {
        // Einzelelement des array heraussuchen
        Data dataEl = datenLokal.getArray("ErgebnisTagNacht").getItem(i);
        // Inhalte setzen
        String atlSensor = "Sensor";
        dataEl.getReferenceValue(atlSensor).setSystemObject(ergebnisListe.get(i).getSensor());
        String atlStatus = "Status";
        // The status text is set as a state of the scaled value. The strings must be ones the
        // attribute's type accepts.
        dataEl.getScaledValue(atlStatus).setText(ergebnisListe.get(i).getStatus());
      }
      return datenLokal;
    }
    return null;
  }

  /**
   * 
   * Daten werden auf dem DAV angemeldet
   * 
   */
  public void datenAmDavAnmelden(SystemObject objekt) {
    quelleAnmeldenObjekt(this, objekt, m_atgSenden, m_aspSenden);
  }

  /**
   * 
   * Daten werden auf dem DAV für eine Liste von Objekten angemeldet
   * 
   * @param objekte
   *          Liste der Objekte
   */
  public void datenAmDavAnmelden(List<SystemObject> objekte) {
    // Each object is registered on its own, and a failed registration does not stop the loop.
    for (int i = 0; i < objekte.size(); i++) {
      SystemObject quelle = objekte.get(i);
      datenAmDavAnmelden(quelle);
    }
  }

  /**
   * Quelle für bestimmte ATG und Aspekt auf Objekt
   * 
   * @param csi
   *          ClientSenderInterface
   * @param obj
   *          Objekt
   * @param objektATG
   *          Attributgruppe
   * @param objektASP
   *          Aspekt
   * @return erfolg in der Anmeldung
   */
  private boolean quelleAnmeldenObjekt(ClientSenderInterface csi, SystemObject obj,
      AttributeGroup objektATG, Aspect objektASP) {

    boolean erfolg = false;

    m_debug.fine("QuelleAnmeldenObjekte " + objektATG + " " + objektASP + " f\u00fcr " + obj);
    try {
      DataDescription dd = new DataDescription(objektATG, objektASP);
      // Registers in the source role. If a registration for this object and description already
      // exists, OneSubscriptionPerSendData is logged at finest level and false is returned.
      m_connection.subscribeSender(csi, obj, dd, SenderRole.source());
      erfolg = true;
    }
    catch (OneSubscriptionPerSendData e) {
      m_debug.finest("OneSubscriptionPerSendData " + e.getMessage());
    }
    return erfolg;
  }

  /**
   * Anfragen nach Daten werden hier nicht bearbeitet
   */
  public void dataRequest(SystemObject arg0, DataDescription arg1, byte arg2) {
  }

  /**
   * Anfragen nach Daten werden nicht unterstützt
   */
  public boolean isRequestSupported(SystemObject arg0, DataDescription arg1) {
    // Returning false declines send-control requests, which is why dataRequest can stay empty.
    return false;
  }

}
