package de.aldenor.ste.helligkeitssteuerung;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * zyklische Steuerung der Quelldaten
 * 
 */
public class SteuerungTagNacht {

  private ClientDavConnection m_connection;

  private DataModel m_dataModel;

  private SystemObject m_ufdms;

  private SystemObject m_anlage;

  private ParameterSteuerungTagNachtVerwaltung m_parameterVerwaltung;

  private TagNachtStatusSenden m_tagNachtStatusSenden;

  private HashMap<String, UmfeldDatenSensor> m_mapUfds = new HashMap<String, UmfeldDatenSensor>();

  private HashMap<String, ErgebnisTagNacht> m_letztesErgebnisUmfelddatenmessstelleSensor = new HashMap<String, ErgebnisTagNacht>();

  /**
   * @param connection
   *          Datenverteier-Verbindung
   * @param ufdms
   *          Systemobjekt der Umfelddatenmessstelle
   * @param anlage
   *          Systemobjekt der Anlage
   */
  public SteuerungTagNacht(ClientDavConnection connection, SystemObject ufdms, SystemObject anlage) {
    m_connection = connection;
    m_dataModel = m_connection.getDataModel();
    m_anlage = anlage;
    m_ufdms = ufdms;

    // Parameterverwaltung
    m_parameterVerwaltung = new ParameterSteuerungTagNachtVerwaltung(m_connection, m_ufdms, m_anlage);

    m_tagNachtStatusSenden = new TagNachtStatusSenden(m_connection);
    // Registers as source on the station before the worker thread can send.
    m_tagNachtStatusSenden.datenAmDavAnmelden(m_ufdms);

    // Thread für zyklische Abarbeitung alle 1000 ms
    Thread thread = new Thread(new ZyklischeAbarbeitungTagNachtThread());
    thread.setName(this.getClass().getName() + " " + new Date());
    thread.start();
  }

  /**
   * Zyklische Abarbeitung
   */
  public class ZyklischeAbarbeitungTagNachtThread implements Runnable {

    GregorianCalendar gk = new GregorianCalendar();

    /**
     * Abarbeitungsintervall 1000ms
     * 
     */
    public void run() {

      // warten bis Parameter vorhanden sind
      while (!m_parameterVerwaltung.isInitialisiert()) {
        m_connection.sleep(1000);
      }

      // Objekte für die einzelnen Umfelddatensensoren erstellen
      objekteUfdsErstellen();

      m_connection.sleep(2000);

      // aktuelle Zeit setzen
      gk.setTimeInMillis(m_connection.getTime());
      // This truncates to whole seconds so cycles fall on full seconds of the connection time. For
      // example, 12:00:03.456 gives a first deadline of 12:00:04.000.
      gk.set(GregorianCalendar.MILLISECOND, 0);
      while (true) {
        // Zeiten für zyklische Abarbeitung 1000 ms mit Start nächste Sekunde
        gk.add(GregorianCalendar.MILLISECOND, 1000);

        steuerungTagNachtBearbeiten();

        // Zyklische Abarbeitung mit der Grundzykluszeit orientiert an der Systemzeit
        m_connection.sleepUntil(gk.getTimeInMillis());
      }

    }
  }

  /**
   * Bestimmt die Ergebnisse für Tag und Nacht für jeden Sensor einer UFDMS und
   * verschickt die Informationen, falls sich für einen der Sensoren der Zustand (Tag/Nacht) geändert
   * hat
   * 
   */
  private void steuerungTagNachtBearbeiten() {

    if (m_parameterVerwaltung != null) {

      // Alle möglichen Sensoren
      List<SystemObject> listeSensoren = m_parameterVerwaltung.getUmfeldDatenSensorListe();

      if (listeSensoren!=null) {

        // Objekte für neu hinzugekommene Sensoren erstellen
        objekteUfdsErstellen();
        boolean neueParameter = m_parameterVerwaltung.getNeueParameter();

        Vector<ErgebnisTagNacht> ergebnisListe = new Vector<ErgebnisTagNacht>();
        for (int i = 0; i < listeSensoren.size(); i++) {
          SystemObject sensor = listeSensoren.get(i);

          UmfeldDatenSensor ufdMesswertErsetzung = m_mapUfds.get(sensor.getPid());

          if (ufdMesswertErsetzung != null) {

            // nur wenn es eine Änderung gab oder neue Parameter vorliegen
            if (ufdMesswertErsetzung.isAenderung() || neueParameter) {

              // Reset Update für neue Parameter
              m_parameterVerwaltung.setNeueParameter(false);

              ErgebnisTagNacht ergebnis = new ErgebnisTagNacht();

              ergebnis.setSensor(m_dataModel.getObject(ufdMesswertErsetzung.getPid()));

              // Letzte Helligkeit für einen Sensor
              int hell = ufdMesswertErsetzung.getHelligkeit();

              System.out.println(sensor.getPid() + " ******* Helligkeit " + hell + " *********");
              boolean neu = false;

              // übergeordnet alle Sensoren für eine Umfelddatenmessstelle
              String pidUfdsS = m_ufdms.getPid() + "-" + sensor.getPid();
              ErgebnisTagNacht letztesErgebnis = m_letztesErgebnisUmfelddatenmessstelleSensor
                  .get(pidUfdsS);
              if (letztesErgebnis == null) {
                neu = true;
                letztesErgebnis = new ErgebnisTagNacht();
                m_letztesErgebnisUmfelddatenmessstelleSensor.put(pidUfdsS, letztesErgebnis);
              }
              // Übernehme letzten Status des Sensors
              ergebnis.setStatus(letztesErgebnis.getStatus());

              if (hell == -1) {
                // Fehlerhafte Helligkeit, keine Prüfung möglich
                ergebnis.setStatus("nicht ermittelbar");
              }
              else {
                int helligkeitTag = m_parameterVerwaltung.getSteuerungHellTag(ufdMesswertErsetzung
                    .getPid());
                int helligkeitNacht = m_parameterVerwaltung
                    .getSteuerungHellNacht(ufdMesswertErsetzung.getPid());

                if (helligkeitTag == -1 || helligkeitNacht == -1) {
                  // Nicht vollständige Parameter, keine Prüfung möglich
                  ergebnis.setStatus("nicht ermittelbar");
                }
                else {

                  // größer gleich Tag Wert
                  if (hell >= helligkeitTag) {
                    ergebnis.setStatus("Tag");
                  }
                  // kleiner gleich Nacht Wert
                  if (hell <= helligkeitNacht) {
                    ergebnis.setStatus("Nacht");
                  }
                  // dazwischen
                  if (helligkeitTag > helligkeitNacht && hell > helligkeitNacht
                      && hell < helligkeitTag) {
                    if (letztesErgebnis.getStatus().equals("nicht ermittelbar")) {
                      // Wenn vorher noch kein Ergebnis vorliegt, dann als Nacht initialisieren
                      ergebnis.setStatus("Nacht");
                    }
                  }
                }
              }
              // Nur verschicken, wenn Änderung oder Initialisierung
              if (neu || !ergebnis.getStatus().equals(letztesErgebnis.getStatus())) {
                ergebnisListe.add(ergebnis);
              }
              // The stored status is updated even when nothing is sent. Later comparisons
              // therefore use the newest status.
              letztesErgebnis.setStatus(ergebnis.getStatus());
            }
          }
        }
        // One telegram per cycle carries every changed sensor. senden() returns without sending
        // when the list is empty.
        m_tagNachtStatusSenden.senden(m_ufdms, ergebnisListe);
      }
    }

  }

  /**
   * Erzeugt Objekte für die einzelnen Quellen und meldet die Daten am DAV an
   */
  private void objekteUfdsErstellen() {
    if (m_parameterVerwaltung != null) {
   // Alle möglichen Sensoren
      List<SystemObject> listeSensoren = m_parameterVerwaltung.getUmfeldDatenSensorListe();

      if (listeSensoren!=null) {     
        for (int i = 0; i < listeSensoren.size(); i++) {
          SystemObject sensor = listeSensoren.get(i);
          if (m_mapUfds.containsKey(sensor.getPid())) {
            continue;
          }
          // Objekte anlegen
          UmfeldDatenSensor ufdMesswertErsetzungSensor = new UmfeldDatenSensor(m_connection, sensor);
          if (ufdMesswertErsetzungSensor != null) {
            ufdMesswertErsetzungSensor.datenDavAnmelden(); 
            // Objekt zuordnen
            m_mapUfds.put(sensor.getPid(), ufdMesswertErsetzungSensor);
          }
        }
      
      }
    }
  }

}
