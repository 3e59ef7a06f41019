package de.aldenor.ste.helligkeitssteuerung;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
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

import java.util.List;

/**
 * Zuständig für die Verwaltung der Parameter für die Tag/Nacht-Steuerung
 * 
 */
public class ParameterSteuerungTagNachtVerwaltung implements ClientReceiverInterface {

  private Debug m_debug = Debug.getLogger();

  private ClientDavConnection m_connection;

  private SystemObject m_ufdms;

  private SystemObject m_anlage;

  private boolean m_ufdmsParameterErhalten = false;

  private boolean m_anlageParameterErhalten = false;

  private ParameterSteuerungTagNacht m_paraUfdms;

  private ParameterSteuerungTagNacht m_paraAnlage;

  private static DataModel m_dataModel;

  private boolean m_parameterErhalten = false;

  private boolean m_initialisiert = false;

  private boolean m_neueParameter = false;

  private int m_parameterStand = 0;

  private int m_gelesenerStand = 0;

  public ParameterSteuerungTagNachtVerwaltung(ClientDavInterface connection,
      SystemObject ufdms, SystemObject anlage) {

    // The connection must be a ClientDavConnection, or this cast throws ClassCastException.
    m_connection = (ClientDavConnection) connection;
    // This must be set before the two subscriptions below, because datenAnmeldenObjekt reads
    // m_dataModel. It is static, so every new instance overwrites it with its own connection's
    // data model.
    m_dataModel = m_connection.getDataModel();
    m_ufdms = ufdms;
    m_anlage = anlage;

    // Parameter anmelden
    datenAnmeldenObjekt(this, m_ufdms, "atg.sswSbaHelligkeitSteuerungTagNacht", "asp.parameterSoll");
    // Both objects use the same attribute group and aspect. update() tells them apart only by the
    // sender's type.
    datenAnmeldenObjekt(this, m_anlage, "atg.sswSbaHelligkeitSteuerungTagNacht", "asp.parameterSoll");
  }

  /**
   * Prüft, ob die Parameter bereits empfangen wurden
   * 
   * @return boolean
   */
  public boolean hasParameterErhalten() {
    return m_parameterErhalten;
  }

  /**
   * Daten auf einem Objekt anmelden
   * 
   * @param cri ClientReceiverInterface
   * @return boolean
   */
  public boolean datenAnmeldenObjekt(ClientReceiverInterface cri, SystemObject obj,
      String objektATG, String objektASP) {

    boolean erfolg = false;

    m_debug.fine("DatenAnmeldenObjekte " + objektATG + " " + objektASP + " fr " + obj);

    try {
      // Attributgruppe, Aspekt und Datenbeschreibung für Empfang holen
      AttributeGroup ag = m_dataModel.getAttributeGroup(objektATG);
      Aspect asp = m_dataModel.getAspect(objektASP);
      DataDescription dd = new DataDescription(ag, asp);

      // The result is false only when DataNotSubscribedException is raised. The subscription uses
      // normal receive options in the receiver role.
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
   * Daten werden über die Methode zur Verfügung gestellt
   * 
   * @param resultate Ergebnisdaten
   */
  public void update(ResultData[] resultate) {

    System.out.println("ParameterSteuerungTagNachtVerwaltung.update()");
    for (int i = 0; i < resultate.length; i++) {
      ResultData resultat = resultate[i];

      // Parameter
      if (resultat.getDataDescription().getAttributeGroup().equals(
          m_dataModel.getAttributeGroup("atg.sswSbaHelligkeitSteuerungTagNacht"))) {

        SystemObject sender = resultat.getObject();
        // Only senders of type typ.sswSbaUmfeldDatenMessStelle count as the station. Every other
        // sender is handled as the plant.
        if (sender.isOfType("typ.sswSbaUmfeldDatenMessStelle")) {

          // The parameter object is replaced on every result, even an empty one. The received flag
          // below is set only when data or "no source" is reported, and it is never reset.
          m_paraUfdms = new ParameterSteuerungTagNacht(resultat);

          if (resultat.hasData() || resultat.isNoSourceAvailable()) {
            m_ufdmsParameterErhalten = true;
          }
          System.out.println("PARA UFDMS TagNacht " + sender.getPid() + " " + m_paraUfdms);
        }

        else {

          m_paraAnlage = new ParameterSteuerungTagNacht(resultat);

          if (resultat.hasData() || resultat.isNoSourceAvailable()) {
            m_anlageParameterErhalten = true;
          }
          System.out.println("PARA ANLAGE TagNacht " + sender.getNameOrPidOrId() + " "
              + m_paraAnlage);
        }
      }

    }
    // Becomes initialised once either source has delivered. After that, every later update call
    // marks the parameters as new again.
    synchronized (this) {
      if (m_anlageParameterErhalten || m_ufdmsParameterErhalten) {
        m_initialisiert = true;
        m_parameterStand++;
        m_neueParameter = true;
      }
    }
  }

  /**
   * @return the m_initialisiert
   */
  public boolean isInitialisiert() {
    return m_initialisiert;
  }

  /**
   * @return the m_neueParameter
   */
  public synchronized boolean getNeueParameter() {
    m_gelesenerStand = m_parameterStand;
    return m_neueParameter;
  }

  /**
   * @param neueParameter the m_neueParameter to set
   */
  public synchronized void setNeueParameter(boolean neueParameter) {
    if (!neueParameter && m_gelesenerStand != m_parameterStand) {
      return;
    }
    m_neueParameter = neueParameter;
  }
  

  /**
   * Liste der möglichen Umfeld-Daten-Sensoren, Bevorzugt aus den UfdMS wenn verfügbar, sonst aus der Anlage
   * 
   * @return Liste mit den Sensoren
   */
  public List<SystemObject> getUmfeldDatenSensorListe() {
    // Station sensors are used only when the station list is non-empty. Otherwise the plant list
    // is returned even if it is empty. The result is null until a parameter set exists, and
    // callers check for that.
    if(m_paraUfdms!=null && !m_paraUfdms.getUmfeldDatenSensorListe().isEmpty()){
      return m_paraUfdms.getUmfeldDatenSensorListe();
    }else if(m_paraAnlage!=null){
      return m_paraAnlage.getUmfeldDatenSensorListe();
    }
    return null; 
  }

  /**
   * Parameter entsprechend dem Sensor
   * 
   * @param sensorPid der Sensor
   * 
   * @return Helligkeitswert für Tag setzen
   */
  public int getSteuerungHellTag(final String sensorPid) {
    // -1 means neither set has an entry for this sensor, and callers treat -1 as incomplete
    // parameters.
    final ParameterSteuerungTagNacht.TagNachtSensor sensor = getTagNachtSensor(sensorPid);
    return sensor != null ? sensor.getHellTag() : -1;
  }
  
  /**
   * Parameter entsprechend dem Sensor
   * 
   * @param sensorPid der Sensor
   * @return Helligkeitswert für Nacht setzen
   */
  public int getSteuerungHellNacht(final String sensorPid) {
    final ParameterSteuerungTagNacht.TagNachtSensor sensor = getTagNachtSensor(sensorPid);
    return sensor != null ? sensor.getHellNacht() : -1;
  }

  /**
   * Station values win per sensor, and the plant values are the fallback.
   *
   * @param sensorPid der Sensor
   * @return null, wenn keiner der beiden Parametersätze den Sensor enthält
   */
  private ParameterSteuerungTagNacht.TagNachtSensor getTagNachtSensor(final String sensorPid) {
    final ParameterSteuerungTagNacht paraUfdms = m_paraUfdms;
    final ParameterSteuerungTagNacht paraAnlage = m_paraAnlage;
    if(paraUfdms!=null && paraUfdms.getTagNachSensor(sensorPid)!=null){
      return paraUfdms.getTagNachSensor(sensorPid);
    }else if(paraAnlage!=null){
      return paraAnlage.getTagNachSensor(sensorPid);
    }
    return null;
  }
}
