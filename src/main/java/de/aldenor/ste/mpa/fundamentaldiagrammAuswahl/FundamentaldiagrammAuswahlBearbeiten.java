/*
 * Picks a fundamental diagram for each measurement cross-section from the data of its linked NBA
 * cross-section, and publishes it as parameter data. The constructor resolves the cross-section
 * object, the attribute group and the aspect. It then builds one DatenNbaMessQuerschnitt per
 * cross-section, keyed by that cross-section's pid, and registers this instance as sender for each
 * linked NBA object. Callers get a Data record from one of the two auswählen overloads and hand it
 * to fundamentaldiagrammPublizieren, which copies it into a timestamped record and sends it.
 * Selection tries brightness conditions in order, then a diagram found under a failed condition,
 * then the cross-section's standard diagram, then a global default chosen by lane count.
 */
package de.aldenor.ste.mpa.fundamentaldiagrammAuswahl;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.ClientSenderInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataNotSubscribedException;
import de.aldenor.dav.daf.main.OneSubscriptionPerSendData;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.SendSubscriptionNotConfirmed;
import de.aldenor.dav.daf.main.SenderRole;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.sdn.lib.ZugriffaufEreigniskalender;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Wählt für Messquerschnitte das Fundamentaldiagramm aus und publiziert es.
 */
public class FundamentaldiagrammAuswahlBearbeiten implements ClientSenderInterface {

  /**
   * Static, so every constructor call replaces the logger for all instances.
   */
  private static Debug m_debug;

  /**
   * Static and overwritten by every constructor. All instances therefore subscribe and send over
   * the connection of the most recently constructed one.
   */
  private static ClientDavConnection m_connection = null;

  /**
   * Static like the connection. It is taken from the connection in the constructor and shared by
   * all instances.
   */
  private static DataModel m_dataModel = null;

  /**
   * Resolved from the pid passed to the constructor. Its configuration data supplies the lane
   * count that decides which global default diagram is used.
   */
  private SystemObject m_objekt = null;
  /**
   * The caller's vector is stored as a reference and handed back unchanged by getMqs.
   */
  private Vector<SystemObject> m_vMqs = null;

  /**
   * Gets each linked NBA object for which a sender registration was attempted, in the order of the
   * input vector.
   */
  private Vector<SystemObject> m_vNbaMqs = new Vector<SystemObject>();

  /**
   * Together with m_aspParameterVorgabe this forms the data description used both for sender
   * registration and for sending. Both places must use the same pair, or sending fails with an
   * exception.
   */
  private AttributeGroup m_atgFundamentaldiagrammAuswahl;
  private Aspect m_aspParameterVorgabe;

  /**
   * Standardereignistyp und Standardumfeldbedingung für die Auswahl
   */
  private String m_pidUmfeldbedingungStandard;
  /**
   * Event type and environmental condition pids that the second auswählen overload tries first
   * when m_auswahlStandard is set.
   */
  private String m_pidEreignisTypStandard;
  /**
   * Read only by the overload that takes an event calendar. The list-based overload ignores it.
   */
  private boolean m_auswahlStandard;
  /**
   * HashMap der vorhandenen NBA-MQs
   */
  private HashMap<String,DatenNbaMessQuerschnitt> m_datenNbaMq = new HashMap<String,DatenNbaMessQuerschnitt>();


  /**
   * @param connection Kommunikation mit DAV
   * @param objekt mq für das die FundamentaldiagrammAuswahl bestimmt werden soll
   * @param vMqs Vector<SystemObject> von mqs
   * @param pidEreignisTypStandard Pid des Standardereignistyps
   * @param pidUmfeldbedingungStandard Pid der Standardumfeldbedingung
   * @param auswahlStandard ob zuerst das Standardfundamentaldiagramm gewählt werden soll
   */
  public FundamentaldiagrammAuswahlBearbeiten(ClientDavConnection connection, String objekt, Vector<SystemObject> vMqs,
                                              String pidEreignisTypStandard,
                                              String pidUmfeldbedingungStandard,
                                              boolean auswahlStandard) {

    // Fields are set first because objekteDatenMessQuerschnittErstellen and the registration it
    // triggers read the connection and the attribute group.
    m_debug = Debug.getLogger();
    m_connection = connection;
    m_dataModel = m_connection.getDataModel();
    m_objekt = m_dataModel.getObject(objekt);
    m_vMqs = vMqs;
    m_pidEreignisTypStandard = pidEreignisTypStandard;
    m_pidUmfeldbedingungStandard = pidUmfeldbedingungStandard;
    m_auswahlStandard = auswahlStandard;

    // Attribute group and aspect must be resolved before the call below, which registers senders
    // with them.
    m_atgFundamentaldiagrammAuswahl = m_dataModel.getAttributeGroup("atg.nbaFundamentaldiagrammAuswahl");
    m_aspParameterVorgabe = m_dataModel.getAspect("asp.parameterVorgabe");

    // Builds the map lookup that both auswählen overloads rely on. A cross-section absent here can
    // only ever get the global default.
    objekteDatenMessQuerschnittErstellen(vMqs);

  }

  /**
   * Anzahl Fahrstreifen bestimmen
   */
  public int getAnzahlFahrstreifen() {
    // Reads the lane count from the configuration data of this attribute group on m_objekt. It
    // returns -1 when there is none, so no global default is looked up.
    AttributeGroup atgKonfigErfassungIntervallMq = m_dataModel.getAttributeGroup("atg.straßenTeilSegment");
    Data datenKonfig = m_objekt.getConfigurationData(atgKonfigErfassungIntervallMq);
    if (datenKonfig != null)
      return datenKonfig.getUnscaledValue("AnzahlFahrStreifen").intValue();
    return -1;
  }

  /**
   * objekte für DatenNbaMessQuerschnitt erzeugen und anmelden
   */
  private void objekteDatenMessQuerschnittErstellen(Vector<SystemObject> vMqs) {
    // A null vector leaves the map empty, so every later selection falls through to the global
    // default or null.
    if (vMqs != null) {
      int size = vMqs.size();
      for (int i=0; i<size; i++) {
        SystemObject messQuerschnitt = vMqs.get(i);
        if (messQuerschnitt != null) {
          // Cross-sections without a linked NBA object are skipped, so auswählen finds no map
          // entry for them.
          SystemObject nbaMq = FundamentaldiagrammAuswahl.getObjektNbaMq(messQuerschnitt.getPid());
          if (nbaMq != null) {
            m_vNbaMqs.add(nbaMq);
            // The key is the cross-section pid, not the NBA pid. A repeated pid replaces the map
            // entry, while its NBA object is added to the vector again.
            m_datenNbaMq.put(messQuerschnitt.getPid(), new DatenNbaMessQuerschnitt(m_connection, nbaMq.getPid()));
            // The boolean result is ignored. A failed registration is only logged, and a later
            // send for that object then fails inside publizieren.
            senderAnmeldenObjekt(this, nbaMq, m_atgFundamentaldiagrammAuswahl, m_aspParameterVorgabe);
          }
        }
      }
    }
  }

  /**
   * Methode, welche die Daten bei der Datenverteilung zum Empfang anmeldet
   */
  public boolean empfängerAnmeldenObjekt(ClientReceiverInterface datenEmpfänger,
                                        SystemObject meinObjekt,
                                        AttributeGroup attributgruppe,
                                        Aspect aspekt) {
    // A null object returns false without contacting the data distributor.
    boolean istAngemeldet = false;
    if (meinObjekt == null)
      return false;
    m_debug.fine("DatenAnmeldenObjekt " + attributgruppe + " " + aspekt + " für " + meinObjekt);

    try {
      DataDescription dataDesc = new DataDescription(attributgruppe, aspekt);

      m_connection.subscribeReceiver(datenEmpfänger,
                                     meinObjekt,
                                     dataDesc,
                                     ReceiveOptions.normal(),
                                     ReceiverRole.receiver());
      // Set only after subscribeReceiver returns normally. A DataNotSubscribedException leaves it
      // false and is logged as an error.
      istAngemeldet = true;
    }
    catch (DataNotSubscribedException e) {
      m_debug.error("Daten nicht zum Empfangen angemeldet " + e.getMessage());
    }
    return istAngemeldet;
  }

  /**
   * Methode, welche die Daten bei der Datenverteilung zum Senden anmeldet
   */
  private boolean senderAnmeldenObjekt(ClientSenderInterface datenSender,
                                       SystemObject meinObjekt,
                                       AttributeGroup attributgruppe,
                                       Aspect aspekt) {
    // Returns false when OneSubscriptionPerSendData is thrown, which is logged only at finest
    // level.
    boolean istAngemeldet = false;
    m_debug.fine("SenderAnmeldenObjekt " + attributgruppe + " " + aspekt + " für " + meinObjekt);
    try {
      DataDescription dataDesc = new DataDescription(attributgruppe, aspekt);

      m_connection.subscribeSender(datenSender,
                                   meinObjekt,
                                   dataDesc,
                                   SenderRole.sender());
      istAngemeldet = true;
    }
    catch (OneSubscriptionPerSendData e) {
      m_debug.finest("OneSubscriptionPerSendData " + e.getMessage());
    }
    return istAngemeldet;
  }

  /**
   * Aktuelles Fundamentaldiagramm auswählen
   * @param pidMq Pid des Messquerschnitts
   * @param pidEreignis Pid des Tagesereignistyps
   * @param umfeldbedingungenNrHelligkeit zu prüfende Umfeldbedingungen
   * @return ausgewähltes Fundamentaldiagramm oder null
   * @throws Exception wenn Daten fehlerhaft sind
   */
  public Data auswählen(String pidMq, String pidEreignis, List<String> umfeldbedingungenNrHelligkeit) throws Exception {
    // fd is the result, fdAlternativ is a diagram found under a failed brightness check, and
    // fdDefault is the global default for the lane count.
    Data fd = null;
    Data fdAlternativ = null;
    Data fdDefault = null;
    int anzFahrstreifen = getAnzahlFahrstreifen();

    // The default exists only when the lane count is positive and the global NBA parameters have
    // actually been received.
    if (anzFahrstreifen > 0) {
      if (FundamentaldiagrammAuswahl.getParaNbaGlobal() != null) {
        if (FundamentaldiagrammAuswahl.getParaNbaGlobal().hasDatenErhalten()) {
          fdDefault = FundamentaldiagrammAuswahl.getParaNbaGlobal().getFundamentaldiagrammDefault(anzFahrstreifen);
        }
      }
    }

    // The same text goes to standard output and to the debug log.
    System.out.println(pidMq + " Anzahl Fahrstreifen " + anzFahrstreifen + " FundamentaldiagrammAuswahl bestimmen");
    m_debug.fine(pidMq + " Anzahl Fahrstreifen " + anzFahrstreifen + " FundamentaldiagrammAuswahl bestimmen");

    // Looked up by the cross-section pid used as map key in the constructor. A miss skips straight
    // to the final default fallback.
    DatenNbaMessQuerschnitt datenNbaMq = m_datenNbaMq.get(pidMq);

    if (datenNbaMq != null) {
      // Registers on every call, so hasDatenErhalten reflects data delivered since registration.
      // Without received data no condition is checked.
      datenNbaMq.datenAnmelden();
      if (datenNbaMq.hasDatenErhalten()) {

        // Umfeldbedingungen für das TagesEreignis prüfen

        for (int i=0; i<umfeldbedingungenNrHelligkeit.size(); i++) {
          // Conditions are tried in list order. The first passing one that yields a diagram
          // decides the result.
          String pidUmfeldbedingung = umfeldbedingungenNrHelligkeit.get(i);

          m_debug.fine("TagesEreignis " + pidEreignis + " UmfeldBedingung " + pidUmfeldbedingung);

          // A fresh Umfeldbedingung is created for every pid on every call. Nothing is cached
          // between calls.
          Umfeldbedingung umfeldbedingung = new Umfeldbedingung(m_connection, pidUmfeldbedingung);
          if (umfeldbedingung != null) {

            // Only conditions of data type Helligkeit are evaluated. Any other type changes
            // neither fd nor fdAlternativ.
            if (umfeldbedingung.getDatenart().equals("Helligkeit")) {
              // The brightness sensor is looked up per condition data type and cross-section from
              // the environmental parameters.
              String pidSensor = FundamentaldiagrammAuswahl.getParaUmfeld().getSensorReferenz(umfeldbedingung.getDatenart(), pidMq);
              UfdsHelligkeit ufdsHelligkeit = new UfdsHelligkeit(m_connection, pidSensor);
              if (ufdsHelligkeit != null) {
                // Without received sensor data the condition neither passes nor fails, and the
                // loop moves on.
                if (ufdsHelligkeit.hasDatenErhalten()) {
                  int dlx = ufdsHelligkeit.getUfdsHelligkeitWert();
                  boolean prüfergebnis = umfeldbedingung.helligkeitPrüfen(pidUmfeldbedingung, dlx);
                  m_debug.fine("UmfeldBedingung -> " + pidUmfeldbedingung + " Helligkeit " + dlx + " " + prüfergebnis);

                  if (prüfergebnis) {
                    // A passing condition can still return null when the cross-section holds no
                    // diagram for this event and condition. The loop then continues.
                    fd = datenNbaMq.getFundamentaldiagramm(pidEreignis, pidUmfeldbedingung);
                  } else {
                    System.out.println("Alternatives Fundamentaldiagramm auswählen -> " + "UmfeldBedingung " + pidUmfeldbedingung + " Helligkeit " + dlx + " " + prüfergebnis);
                    // A failed check replaces the alternative only when this lookup returns a
                    // diagram. So the last failed condition with a diagram decides the alternative.
                    Data fdKandidat = datenNbaMq.getFundamentaldiagramm(pidEreignis, pidUmfeldbedingung);
                    if (fdKandidat != null)
                      fdAlternativ = fdKandidat;
                  }
                }
                // Unsubscribes after every check, whether or not data arrived, so each check works
                // with its own short subscription.
                ufdsHelligkeit.datenAbmelden();
              }
            }  // end if (helligkeit)
          }

          // Example: with conditions A, B, C, if A fails with a diagram dA and B passes with dB,
          // the loop stops at B and returns dB.
          if (fd != null)
            break;

        } // end for

        // Example: A fails with dA, B fails with dB, and C passes but has no diagram. fd is still
        // null here, so dB becomes the result.
        if ((fd == null) && (fdAlternativ != null)) {
          System.out.println("Alternatives Fundamentaldiagramm auswählen -> " + pidMq);
          fd = fdAlternativ;
        }

        // The standard and default diagrams are returned as they are. Only a diagram found through
        // conditions, including the alternative, has its missing points filled from fdDefault.
        if (fd == null) {
          System.out.println("Kein den Umfeldbedigungen und Tagesereignisse angepasstes Fundamentaldiagramm gefunden! -> Standarddiagramm verwenden");
          fd = datenNbaMq.getFundamentaldiagrammStandard();

          if ((fd == null) && (fdDefault != null)) {
            System.out.println("Kein StandardFundamentaldiagramm gefunden! -> Defaultdiagramm verwenden");
            fd = fdDefault;
          }
        } else
          fd = fehlendeStuetzpunkteErgaenzen(fd, fdDefault);
      }
      else
        System.out.println("Keine Fundamentaldiagramme vorhanden!");
    }

    // Also covers a missing map entry and an NBA cross-section without data. The result is null
    // only when no default exists.
    if (fd == null) {
      if (fdDefault != null) {
        fd = fdDefault;
      }
      else
        System.out.println("Für den " + pidMq + " konnte kein Fundamentaldiagramm ausgewählt werden!");
    }
    // The caller gets null when nothing matched and no default could be determined. It must check
    // for that before publishing.
    return fd;
  }

  /**
   * Aktuelles Fundamentaldiagramm auswählen
   * @param pidMq Pid des Messquerschnitts
   * @param ereigniskalender Zugriff auf die Tagesereignisse
   * @param globaleDatenVerwalten liefert die Umfeldbedingungen je Ereignis
   * @return ausgewähltes Fundamentaldiagramm oder null
   * @throws Exception wenn Daten fehlerhaft sind
   */
  public Data auswählen(String pidMq, ZugriffaufEreigniskalender ereigniskalender, GlobaleDatenVerwalten globaleDatenVerwalten) throws Exception {
    // Same candidate roles as in the list-based overload. Conditions come from the event calendar
    // and global data instead of the caller.
    Data fd = null;
    Data fdAlternativ = null;
    Data fdDefault = null;
    // A lane count of zero or -1 means fdDefault stays null for the rest of the method.
    int anzFahrstreifen = getAnzahlFahrstreifen();

    if (anzFahrstreifen > 0) {
      if (FundamentaldiagrammAuswahl.getParaNbaGlobal() != null) {
        if (FundamentaldiagrammAuswahl.getParaNbaGlobal().hasDatenErhalten()) {
          fdDefault = FundamentaldiagrammAuswahl.getParaNbaGlobal().getFundamentaldiagrammDefault(anzFahrstreifen);
        }
      }
    }

    System.out.println(pidMq + " Anzahl Fahrstreifen " + anzFahrstreifen + " FundamentaldiagrammAuswahl bestimmen");
    m_debug.fine(pidMq + " Anzahl Fahrstreifen " + anzFahrstreifen + " FundamentaldiagrammAuswahl bestimmen");

    // A cross-section not registered in the constructor skips all checks and reaches the final
    // fallback.
    DatenNbaMessQuerschnitt datenNbaMq = m_datenNbaMq.get(pidMq);

    if (datenNbaMq != null) {
      // Registration happens on every call, as in the other overload.
      datenNbaMq.datenAnmelden();
      if (datenNbaMq.hasDatenErhalten()) {

        // The event type order in this list sets the priority. Earlier types are checked first.
        List ereignisTypTagesEreignisListeSortiert = ereigniskalender.getEreignisTypTagesEreignisListeSortiert();
        if (ereignisTypTagesEreignisListeSortiert == null) {
          // Returns before the standard-diagram and alternative steps, and may return null when no
          // default exists.
          return fdDefault;
        }

        // The configured standard event and condition take precedence over every calendar event
        // when this flag is set.
        if (m_auswahlStandard) {    // Standardereignis und Standardumfeldbedingungen
          // A null result here simply falls through to the calendar-driven search below.
          fd = datenNbaMq.getFundamentaldiagramm(m_pidEreignisTypStandard, m_pidUmfeldbedingungStandard);
          if (fd != null)
            System.out.println(pidMq + " Standardfundamentaldiagramm ausgewählt");
        }

        if (fd == null) { // Prüfen TagesEreignis, danach Umfeldbedingungen
          for (int i=0; i<ereignisTypTagesEreignisListeSortiert.size(); i++) {
            // Raw list, so each element is cast to String. A non-String element throws
            // ClassCastException out of the method.
            String tagesereignisTyp = (String) ereignisTypTagesEreignisListeSortiert.get(i);
            // The condition list is fetched by this event pid. The diagram lookups below use the
            // event type string instead.
            String pidEreignis = ereigniskalender.getPidEreignis(tagesereignisTyp);

            // Conditions configured for this event and this cross-section, tried in list order.
            List umfeldbedingungen = globaleDatenVerwalten.getUmfeldReferenzList(pidEreignis, pidMq);
            m_debug.fine(pidMq + " tagesereignisTyp " + tagesereignisTyp + " tagesEreignis " + pidEreignis + " umfeldbedingungen " + umfeldbedingungen);

            for (int j=0; j<umfeldbedingungen.size(); j++) {
              String pidUmfeldbedingung = (String) umfeldbedingungen.get(j);
              m_debug.fine("TagesEreignis " + tagesereignisTyp + " UmfeldBedingung " + pidUmfeldbedingung);

              Umfeldbedingung umfeldbedingung = new Umfeldbedingung(m_connection, pidUmfeldbedingung);
              if (umfeldbedingung != null) {


                // Only brightness conditions are evaluated. Other data types are skipped without
                // effect.
                if (umfeldbedingung.getDatenart().equals("Helligkeit")) {
                  String pidSensor = FundamentaldiagrammAuswahl.getParaUmfeld().getSensorReferenz(umfeldbedingung.getDatenart(), pidMq);
                  UfdsHelligkeit ufdsHelligkeit = new UfdsHelligkeit(m_connection, pidSensor);
                  if (ufdsHelligkeit != null) {
                    // Without received sensor data this condition neither sets fd nor updates the
                    // alternative.
                    if (ufdsHelligkeit.hasDatenErhalten()) {
                      int dlx = ufdsHelligkeit.getUfdsHelligkeitWert();
                      boolean prüfergebnis = umfeldbedingung.helligkeitPrüfen(pidUmfeldbedingung, dlx);
                      m_debug.fine("UmfeldBedingung -> " + pidUmfeldbedingung + " Helligkeit " + dlx + " " + prüfergebnis);

                      if (prüfergebnis) {
                        // Keyed by event type and condition. A passing check without a stored
                        // diagram leaves fd null and continues the search.
                        fd = datenNbaMq.getFundamentaldiagramm(tagesereignisTyp, pidUmfeldbedingung);
                      } else {
                        System.out.println("Alternatives Fundamentaldiagramm auswählen -> " + "UmfeldBedingung " + pidUmfeldbedingung + " Helligkeit " + dlx + " " + prüfergebnis);
                        // A later failed condition with a diagram replaces an earlier alternative,
                        // even one from a higher-priority event type.
                        Data fdKandidat = datenNbaMq.getFundamentaldiagramm(tagesereignisTyp, pidUmfeldbedingung);
                        if (fdKandidat != null)
                          fdAlternativ = fdKandidat;
                      }
                    }
                    // Each sensor subscription is released right after its single check.
                    ufdsHelligkeit.datenAbmelden();
                  }
                }  // end if (helligkeit)
              }

              // Leaves the condition loop once a diagram is found. The outer check below then ends
              // the event loop as well.
              if (fd != null)
                break;

            } // end for

            // Without this second break the next event type would be searched and could overwrite
            // fd.
            if (fd != null)
              break;

          } // end for

        }

        // The alternative found under the last failed condition with a diagram, of any event type,
        // is used only if no condition passed.
        if ((fd == null) && (fdAlternativ != null)) {
          System.out.println("Alternatives Fundamentaldiagramm auswählen -> " + pidMq);
          fd = fdAlternativ;
        }

        // In this overload a found diagram is returned without fehlendeStuetzpunkteErgaenzen, so
        // points with QB <= 0 stay as selected.
        if (fd == null) {
          System.out.println("Kein den Umfeldbedigungen und Tagesereignisse angepasstes Fundamentaldiagramm gefunden! -> Standarddiagramm verwenden");
          fd = datenNbaMq.getFundamentaldiagrammStandard();

          if ((fd == null) && (fdDefault != null)) {
            System.out.println("Kein StandardFundamentaldiagramm gefunden! -> Defaultdiagramm verwenden");
            fd = fdDefault;
          }
        }
      }
      else
        System.out.println("Keine Fundamentaldiagramme vorhanden!");
    }

    // Final fallback shared by all paths. The result is null only when no global default exists
    // either.
    if (fd == null) {
      if (fdDefault != null) {
        fd = fdDefault;
      }
      else
        System.out.println("Für den " + pidMq + " konnte kein Fundamentaldiagramm ausgewählt werden!");
    }
    return fd;
  }

  /**
   * Ergänzt Stützstellen ohne gültiges QB aus dem Default-Fundamentaldiagramm.
   * @param fundamentaldiagramm ausgewähltes Fundamentaldiagramm
   * @param fdDefault Default-Fundamentaldiagramm
   * @return ergänztes Fundamentaldiagramm, ohne Default das unveränderte
   */
  private Data fehlendeStuetzpunkteErgaenzen(Data fundamentaldiagramm, Data fdDefault) {
    // Without a default nothing can be filled in, and the selected record itself is returned
    // rather than a copy.
    if (fdDefault == null)
      return fundamentaldiagramm;

    // A new record of the selection attribute group with the same number of points.
    // LetzteAktualisierung is not set here; datensatzFundamentaldiagrammErstellen sets it when
    // publishing.
    Data rueckgabe = m_connection.createData(m_atgFundamentaldiagrammAuswahl);

    int anzStuetzstellen = fundamentaldiagramm.getArray("Stützstelle").getLength();
    rueckgabe.getArray("Stützstelle").setLength(anzStuetzstellen);

    for ( int index = 0; index < fundamentaldiagramm.getArray("Stützstelle").getLength(); index++) {

      Data stuetzstelle = fundamentaldiagramm.getArray("Stützstelle").getItem(index);
      Data stuetzstelleRueckgabe = rueckgabe.getArray("Stützstelle").getItem(index);
      // The speed class is the key that links a point of the selected diagram to a point of the
      // default.
      int geschwindigkeitsklasse = stuetzstelle.getUnscaledValue("vk").intValue();
      // A QB of zero or less counts as missing. Example: selected point vk 50, QB 0, and default
      // point vk 50, QB 1800, K 40 give the row n 0, vk 50, QB 1800, K 40.
      if ( stuetzstelle.getUnscaledValue("QB").longValue() <= 0) {
        long fahrzeugeProStunde = bestimmeWerteFürGeschwindigkeitsklasse(0, fdDefault, geschwindigkeitsklasse);
        long kfzProStunde = bestimmeWerteFürGeschwindigkeitsklasse(1, fdDefault, geschwindigkeitsklasse);
        // Both lookups return -1 when the default has no point with this vk. The row then keeps
        // the values of the selected diagram.
        if ((fahrzeugeProStunde >= 0) && (kfzProStunde >= 0)) {
          // A point filled from the default gets n 0, whatever n it had in the selected diagram.
          stuetzstelleRueckgabe.getUnscaledValue("n").set(0);
          stuetzstelleRueckgabe.getUnscaledValue("vk").set(geschwindigkeitsklasse);
          stuetzstelleRueckgabe.getUnscaledValue("QB").set(fahrzeugeProStunde);
          stuetzstelleRueckgabe.getUnscaledValue("K").set(kfzProStunde);
        } else {
          // Copied unchanged, so a missing point stays missing when the default has no usable
          // value for its speed class.
          stuetzstelleRueckgabe.getUnscaledValue("n").set(stuetzstelle.getUnscaledValue("n").longValue());
          stuetzstelleRueckgabe.getUnscaledValue("vk").set(stuetzstelle.getUnscaledValue("vk").longValue());
          stuetzstelleRueckgabe.getUnscaledValue("QB").set(stuetzstelle.getUnscaledValue("QB").longValue());
          stuetzstelleRueckgabe.getUnscaledValue("K").set(stuetzstelle.getUnscaledValue("K").longValue());
        }
      } else {

        // Points with positive QB are copied field by field, with no change.
        stuetzstelleRueckgabe.getUnscaledValue("n").set(stuetzstelle.getUnscaledValue("n").longValue());
        stuetzstelleRueckgabe.getUnscaledValue("vk").set(stuetzstelle.getUnscaledValue("vk").longValue());
        stuetzstelleRueckgabe.getUnscaledValue("QB").set(stuetzstelle.getUnscaledValue("QB").longValue());
        stuetzstelleRueckgabe.getUnscaledValue("K").set(stuetzstelle.getUnscaledValue("K").longValue());
      }
    }
    return rueckgabe;
  }

  /**
   * Liefert QB (stelle 0) oder K (stelle 1) der Stützstelle mit der Geschwindigkeitsklasse.
   * @param stelle 0 für QB, 1 für K
   * @param fundamentaldiagramm zu durchsuchendes Fundamentaldiagramm
   * @param geschwindigkeitsklasse gesuchte Geschwindigkeitsklasse
   * @return gefundener Wert oder -1
   */
  private long bestimmeWerteFürGeschwindigkeitsklasse(int stelle, Data fundamentaldiagramm, int geschwindigkeitsklasse) {
    // Linear scan in array order. With duplicate speed classes the first matching point wins.
    for ( int index = 0; index < fundamentaldiagramm.getArray("Stützstelle").getLength(); index++) {
      Data stuetzstelle = fundamentaldiagramm.getArray("Stützstelle").getItem(index);

      if ( stuetzstelle.getUnscaledValue("vk").longValue() == geschwindigkeitsklasse) {
        // Any stelle other than 0 or 1 matches nothing, so the scan continues and ends with -1.
        if ( stelle == 0) {
          return stuetzstelle.getUnscaledValue("QB").longValue();
        } else if ( stelle == 1) {
          return stuetzstelle.getUnscaledValue("K").longValue();
        }
      }
    }
    // -1 also comes back when the matching point's own value is -1. The caller treats both cases
    // the same.
    return -1;
  }


  /**
   * Publiziert das ausgewählte FundamentaldiagrammAuswahl
   */
  public void fundamentaldiagrammPublizieren(String pidMq, Data fundamentaldiagramm) {
    // A null diagram yields a null record, and nothing is sent.
    Data datensatz = datensatzFundamentaldiagrammErstellen(fundamentaldiagramm);
    if (datensatz != null)
      publizieren(FundamentaldiagrammAuswahl.getObjektNbaMq(pidMq), datensatz);
  }


  /**
   * Datensatz erstellen
   * @return Data
   */
  private Data datensatzFundamentaldiagrammErstellen(Data fundamentaldiagramm) {
    Data datensatz = null;
    if (fundamentaldiagramm != null) {

      // A fresh record is built rather than sending the selected one, so the timestamp can be set
      // without changing the caller's data.
      datensatz = m_connection.createData(m_atgFundamentaldiagrammAuswahl);
      GregorianCalendar calendar = new GregorianCalendar();
      // LetzteAktualisierung is the wall-clock time of building this record, not the time the
      // diagram was selected.
      datensatz.getTimeValue("LetzteAktualisierung").setMillis(calendar.getTimeInMillis());

      int anzStuetzstellen = fundamentaldiagramm.getArray("Stützstelle").getLength();
      // The output gets exactly as many points as the input, in the same order.
      datensatz.getArray("Stützstelle").setLength(anzStuetzstellen);

      for (int i=0; i<anzStuetzstellen; i++) {
        Data stuetzstelle = datensatz.getArray("Stützstelle").getItem(i);
        if (stuetzstelle != null) {
          stuetzstelle.getUnscaledValue("n").set(fundamentaldiagramm.getArray("Stützstelle").getItem(i).getUnscaledValue("n").longValue());
          // vk and K are read as int, while n and QB are read as long.
          stuetzstelle.getUnscaledValue("vk").set(fundamentaldiagramm.getArray("Stützstelle").getItem(i).getUnscaledValue("vk").intValue());
          stuetzstelle.getUnscaledValue("QB").set(fundamentaldiagramm.getArray("Stützstelle").getItem(i).getUnscaledValue("QB").longValue());
          stuetzstelle.getUnscaledValue("K").set(fundamentaldiagramm.getArray("Stützstelle").getItem(i).getUnscaledValue("K").intValue());
        }
      }
    }
    return datensatz;
  }

  /**
   * Methode, welche den Datensatz für das Objekt versendet
   */
  private void publizieren(SystemObject objekt, Data datensatz) {
    // Must match the description used in senderAnmeldenObjekt, or the send is rejected as not
    // subscribed.
    DataDescription dataDesc = new DataDescription(m_atgFundamentaldiagrammAuswahl, m_aspParameterVorgabe);
    // The data time is the current time at sending.
    ResultData resultat = new ResultData(objekt, dataDesc, (new Date()).getTime(), datensatz);

    try{
      // Failures are printed as stack traces and not passed on. fundamentaldiagrammPublizieren
      // returns normally either way.
      m_connection.sendData(resultat);
    }
    catch (DataNotSubscribedException ex) {
      ex.printStackTrace();
    }
    catch (SendSubscriptionNotConfirmed ex) {
      ex.printStackTrace();
    }
    catch (IllegalArgumentException illArg) {
      illArg.printStackTrace();
    }
  }

  /**
   * Sender control notifications are ignored, so sending does not wait on any request state.
   */
  public void dataRequest(SystemObject object, DataDescription dataDescription, byte state) {
  }

  /**
   * Returns false for every object and description.
   */
  public boolean isRequestSupported(SystemObject sysObject, DataDescription dataDescription) {
    return false;
  }

  /**
   * MQs
   * @return Vector<SystemObject>
   */
  public Vector<SystemObject> getMqs() {
    // Returns the stored vector reference that was passed to the constructor.
    return m_vMqs;
  }


}
