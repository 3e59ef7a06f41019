/*
 * Receives diagnostic data for one target and sends it to the data distributor. The constructor
 * registers this object as the source sender for a fixed attribute group and aspect on the target
 * object. sendeZiel turns a DiagnoseDatenZiel into a nested record through erstelleDiagnose,
 * stamps it with the current time and sends it. If the subscription is missing, it registers again
 * and retries once. dispose removes the registration, and the request callbacks are left empty, so
 * sending depends on sendeZiel calls and not on requests from the distributor.
 */
package de.aldenor.ste.netzweit.rw.routenauswahl;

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
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.netzweit.rw.konfiguration.DiagnoseDatenZiel;

import java.util.Date;
import java.util.HashMap;

public class DiagnoseSenden implements ClientSenderInterface {

    private boolean _debug = false;
    private boolean _debugAnmelde = true;

    /** Verbindung zum Datenverteiler */
    private ClientDavConnection m_connection;

    /**
     * Registration, sending and unregistration all use this attribute group and the aspect below,
     * so a change here applies to every one of them together.
     */
    private String m_atg = "atg.nbaZielRoutenDiagnose";
    private String m_asp = "asp.nbaZustand";
    /**
     * The target is stored as a pid and resolved through the data model on each send and on
     * unregistration.
     */
    private String m_pidZiel;

    public DiagnoseSenden (ClientDavConnection connection, String pidZiel) {
        m_connection = connection;
        m_pidZiel = pidZiel;
        // Registering in the constructor means the first sendeZiel call normally finds an active
        // source subscription and does not have to take the retry path.
        anmeldeSendeDaV (m_pidZiel, m_atg, m_asp, SenderRole.source());
    }

    /**
     * Resolves the attribute group, aspect and object by name on every call. If
     * OneSubscriptionPerSendData is thrown, it is only printed and the description is still
     * returned, so callers carry on as though registration worked.
     */
    public DataDescription anmeldeSendeDaV (String pid, String atg, String asp, SenderRole role) {
        // Anmelden am DaV
        String Meldung = "Anmelden am DaV (Senden): " + pid + " " + atg + "  " + asp + " " + role.toString();

        ClientDavInterface connection = m_connection;
        AttributeGroup atg1 = connection.getDataModel().getAttributeGroup(atg);
        Aspect asp1 = connection.getDataModel().getAspect(asp);
        DataDescription dataDescription1 = new DataDescription(atg1,asp1);
        SystemObject objekt = connection.getDataModel().getObject(pid);
        try {
            connection.subscribeSender(this,objekt,dataDescription1,role);
        }
        catch (OneSubscriptionPerSendData e) {
            e.printStackTrace();
        }
        return dataDescription1;
    }

    /**
     * The unregistration matches only if pid, atg and asp are the same three values used when
     * registering.
     */
    public void abmeldeSendeDaV (String pid, String atg, String asp) {
        // Abmelden am DaV
        String Meldung = "Abmelden am DaV (Senden): " + pid + " " + atg + "  " + asp;

        AttributeGroup atg1 = m_connection.getDataModel().getAttributeGroup(atg);
        Aspect asp1 = m_connection.getDataModel().getAspect(asp);
        DataDescription dataDescription1 = new DataDescription(atg1,asp1);
        SystemObject objekt = m_connection.getDataModel().getObject(pid);
        m_connection.unsubscribeSender(this,objekt,dataDescription1);
    }

    /**
     * Sendet ein Ziel mit allen den dazu gehörenden Entscheidungspunkten, Routen und den Routenelementen
     * zur Diagnose an den Datenverteiler
     *
     * @param diagnosePunkt
     *            Instanz der Klasse <code>DiagnoseDatenZiel</code>
     */
    public synchronized void sendeZiel (DiagnoseDatenZiel diagnosePunkt) {
        // With no connection the method returns quietly. Because this check comes before the
        // argument check, a null diagnosePunkt is not rejected in that case.
        if (m_connection == null)
            return;
        if (diagnosePunkt == null){
            throw new IllegalArgumentException ("sendeZiel:  Entscheidungspunktinformation nicht definiert !");
        }
        SystemObject objekt = m_connection.getDataModel().getObject(m_pidZiel);
        Data daten = erstelleDiagnose(diagnosePunkt);
        if (daten!=null){
            AttributeGroup atg1 = m_connection.getDataModel().getAttributeGroup(m_atg);
            Aspect asp1 = m_connection.getDataModel().getAspect(m_asp);
            DataDescription datenBeschreibung1 = new DataDescription(atg1,asp1);
            // The timestamp is the current wall-clock time in milliseconds, not a time taken from
            // the diagnostic data.
            ResultData result = new ResultData (objekt,datenBeschreibung1,new Date().getTime(),daten);
            // Senden
            try {
                m_connection.sendData (result);
            }
            catch (DataNotSubscribedException e) {
                // The sender registration may have been lost, so the method registers again and
                // retries exactly once. If the second attempt also fails, the error is only
                // printed and the data set is dropped.
                anmeldeSendeDaV (m_pidZiel, m_atg, m_asp, SenderRole.source());
                try {
                    m_connection.sendData (result);
                }
                catch (DataNotSubscribedException e1) {
                    e1.printStackTrace();
                }
                catch (SendSubscriptionNotConfirmed e1) {
                    e1.printStackTrace();
                }
            }
            catch (SendSubscriptionNotConfirmed e) {
                // A send made before the distributor has confirmed the source subscription is
                // dropped here and is not retried.
                e.printStackTrace();
            }
        }
    }

    /**
     * Erstellt die Diagnosedaten anhand der Parameter aus der Klasse DiagnoseDatenZiel
     *
     */
    private Data erstelleDiagnose (DiagnoseDatenZiel diagnosePunkt) {

        AttributeGroup atg = m_connection.getDataModel().getAttributeGroup(m_atg);
        // createData returns an empty record for the attribute group. Every array below gets its
        // length set before its items are written.
        Data entscheidungsPunktInfoDatum = m_connection.createData(atg);

        HashMap <String, ?> ePunktRouten;                                                                           // Entscheidungspunkt
        HashMap <String, DiagnoseDatenZiel.DiagnoseRoute> routen;                                                   // Routen
        HashMap <String, ?> routenStuecke;                                                                          // RoutenStücke

        Data.Array escheidungsPunktRouteListeArray = entscheidungsPunktInfoDatum.getArray("EntscheidungspunktRoutenListe");

        ePunktRouten = new HashMap <>() ;
        ePunktRouten = diagnosePunkt.getdynEntscheidungsPunkte();                                                   // Entscheidungspunkte
        // The array is sized to the number of decision points, and items are filled in the key-set
        // iteration order of the map returned here.
        escheidungsPunktRouteListeArray.setLength(ePunktRouten.size());
        int indexEpunkt = 0;        // Idex der Entscheidungspunkte

            for (String PunktKey : ePunktRouten.keySet()) {
                escheidungsPunktRouteListeArray.getItem(indexEpunkt).getTextValue("EntscheidungsPunkt").setText(PunktKey);

                Data.Array routenArray = escheidungsPunktRouteListeArray.getItem(indexEpunkt).getArray("Routen");
                    
                routen = new HashMap <String, DiagnoseDatenZiel.DiagnoseRoute>() ;
                routen = diagnosePunkt.getRouten(PunktKey);                                                         // Routen
                if(routen != null){
                    routenArray.setLength(routen.size());
                    // Starts at -1 and is incremented at the top of the loop, so the first route
                    // goes into item 0.
                    int indexRoute = -1;            // Index der Route
                    for (String RoutenKey : routen.keySet()) {
                        indexRoute ++;
                        // The route's pid, not the map key, is the key for every lookup below,
                        // both in routen and in the route element getters.
                        String routeName = routen.get(RoutenKey).getPid();
                        routenArray.getItem(indexRoute).getTextValue("Name").setText(routen.get(routeName).getPid());
                        // Route travel times are given in seconds and stored as milliseconds. For
                        // example, 95 becomes 95000.
                        routenArray.getItem(indexRoute).getTimeValue("Reisezeit").setMillis(
                                routen.get(routeName).getReisezeit() * 1000L);
                        routenArray.getItem(indexRoute).getTimeValue("ReisezeitOhneHysterese").setMillis(
                                routen.get(routeName).getReisezeitOhneHysterese() * 1000L);
                        routenArray.getItem(indexRoute).getTextValue("RouteAusgewählt").setText(routen.get(routeName).getRouteAusgewaehlt());

                        Data.Array routenStueckeArray = routenArray.getItem(indexRoute).getArray("RoutenElemente");

                        routenStuecke = new HashMap <>() ;
                        routenStuecke = diagnosePunkt.getRoutenElemente(PunktKey, routeName);           // Routenteile
                        if(routenStuecke != null){
                            routenStueckeArray.setLength(routenStuecke.size());                         // Anzahl der RoutenStücke
                            // Elements are fetched by their index as a decimal string ("0", "1",
                            // …, "n-1"), so the element getters must be keyed that way for the
                            // count returned by getRoutenElemente.
                            for (int indexSt = 0; indexSt < routenStuecke.size(); indexSt++) {          // Routen Stücke
                                String indexStrg = indexSt+"";
                                routenStueckeArray.getItem(indexSt).getTextValue("EntscheidungsPunkt").setText(diagnosePunkt.getRstInfoEntscheidungspunkt(PunktKey, routeName, indexStrg));
                                routenStueckeArray.getItem(indexSt).getTextValue("FahrtRichtung").setText(diagnosePunkt.getRstInfoFahrtRichtung(PunktKey, routeName, indexStrg));
                                // Every element is sent with "Ja" for FahrtRichtungAutomatisch,
                                // whatever the input data holds.
                                routenStueckeArray.getItem(indexSt).getTextValue("FahrtRichtungAutomatisch").setText("Ja");
                                routenStueckeArray.getItem(indexSt).getTextValue("RoutenStück").setText(diagnosePunkt.getRstInfoRoutenStueck(PunktKey, routeName, indexStrg));
                                if (diagnosePunkt.getRstInfoZeitpunktReisezeit(PunktKey, routeName, indexStrg)!=null){
                                    routenStueckeArray.getItem(indexSt).getTimeValue("ZeitpunktReisezeit").setMillis(
                                            (Long)(diagnosePunkt.getRstInfoZeitpunktReisezeit(PunktKey, routeName, indexStrg).getTime()));
                                }
                                else{
                                    // When there is no timestamp, 1 ms after the epoch is written
                                    // instead, so the field is never left unset.
                                    routenStueckeArray.getItem(indexSt).getTimeValue("ZeitpunktReisezeit").setMillis(
                                            1L); // 1970
                                }
                                // Seconds are converted to milliseconds here as well. For example,
                                // 30 becomes 30000.
                                routenStueckeArray.getItem(indexSt).getTimeValue("Reisezeit").setMillis(
                                        (diagnosePunkt.getRstInfoReisezeit(PunktKey, routeName, indexStrg) *
                                                1000L));
                            }
                        }
                        else {
                            /* Keine Routenelemente vorhanden: leeres Feld senden */
                            routenStueckeArray.setLength(0);
                        }
                    }
                }
                else {
                    /* Keine Routen vorhanden: leeres Feld senden */
                    routenArray.setLength(0);
                }
                // The counter goes up once per decision point even when it has no routes, which
                // keeps the array item and the decision point key aligned.
                indexEpunkt++;
            }
        return entscheidungsPunktInfoDatum;
    }

    /**
     * Left empty: sending is started only by sendeZiel and not by distributor requests.
     */
    public void dataRequest(SystemObject object, DataDescription dataDescription, byte state) {
    }

    public boolean isRequestSupported(SystemObject object, DataDescription dataDescription) {
        // Returning false tells the distributor that this sender wants no dataRequest callbacks.
        return false;
    }

    /**
     * Meldet die Diagnose vom DAV ab.
     */
    public void dispose() {
        // Unregisters the same target, attribute group and aspect that the constructor registered.
        abmeldeSendeDaV(m_pidZiel, m_atg, m_asp);
    }
}
