/*
 * Publishes a forecast curve for one object as atg.nbaPrognoseGanglinie with aspect
 * asp.parameterVorgabe over the data distributor. The constructor subscribes as a plain sender
 * immediately. sendeGanglinie turns the curve into a Data record: an update timestamp plus one
 * Stützstelle entry per point with Zeit, QB and AnzahlVerschmelzungen, all written as text. It
 * sends that record and, if the send is rejected as not subscribed, subscribes once more and
 * retries one time. No data are sent on request, and dispose removes the subscription made with
 * the same object, attribute group and aspect.
 */
package de.aldenor.ste.pve.prognoseGanglinie;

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
import de.aldenor.ste.netzweit.rw.konfiguration.GanglinienPunkt;
import de.aldenor.ste.pve.konfiguration.GangLinie;
import de.aldenor.ste.pve.test.Testeingabe;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Sendet die Ganglinie an den Datenverteiler.
 */
public class PrognoseGanglinieSenden implements ClientSenderInterface {

    /** Definition der Testnummer. */
    private int m_testNummer = 101;
    
    /** Verbindung zum Datenverteiler. */
    private ClientDavConnection m_connection;

    /** ATG zum Senden. */
    private String m_atg = "atg.nbaPrognoseGanglinie";

    /** ASP zum Senden. */
    private String m_asp = "asp.parameterVorgabe";

    /** Rolle zum Senden. */
    private SenderRole m_role = SenderRole.sender();
    
    /** Pid aus der MessQuerschnittkonfiguration. */
    private String m_pidNbaMq;

    /**
     * Als Format für die Ausgabe von Kalenderobjekten in der Form
     * 'dd.MM.yyyy HH:mm:ss,SSS'.
     */
    private SimpleDateFormat m_df = new SimpleDateFormat(
            "dd.MM.yyyy HH:mm:ss,SSS");

    /** Eingabe und Testausgabe. */
    private Testeingabe m_testEingabe = Testeingabe.getInstanz();

    /**
     * Konstruktor von PrognoseGanglinieSenden für Attributgruppe atg.nbaPrognoseGanglinie
     *
     * @param connection
     *                  LVE
     * @param pidNbaMq
     *                  PID der Maßnahme
     */
    public PrognoseGanglinieSenden(ClientDavConnection connection, String pidNbaMq) {
        // Test registrieren
        m_testEingabe.addHilfeText(m_testNummer, "PrognoseGanglinie senden");

        // The subscription has to be in place before the first sendeGanglinie call, which the
        // owning constructor makes straight after creating this object.
        this.m_connection = connection;
        m_pidNbaMq = pidNbaMq;
        anmeldeSendeDaV(m_pidNbaMq, m_atg, m_asp, m_role);
    }

    /**
     * Anmelden als Sender von Daten beim Datenverteiler.
     *
     * @param pid
     *            Objekt-PID.
     * @param atgName
     *            Attributgruppe
     * @param aspName
     *            Aspekt
     * @param role
     *            Senderrolle
     * @return Datenbeschreibung
     */
    public DataDescription anmeldeSendeDaV(String pid, String atgName,
                                           String aspName, SenderRole role) {
        // Output appears only when test 101 and this object are activated.
        debugAusgabe("Anmelden am DaV (Senden): " + pid + " " + atgName + "  "
                     + aspName + " " + role.toString());
        ClientDavInterface c = m_connection;

        // Names are resolved through the data model on every call; the resulting description must
        // match the one used for sending.
        AttributeGroup atg = c.getDataModel().getAttributeGroup(atgName);
        Aspect asp = c.getDataModel().getAspect(aspName);
        DataDescription dataDescription = new DataDescription(atg, asp);
        SystemObject obj = c.getDataModel().getObject(pid);
        try {
            // OneSubscriptionPerSendData is only printed; the description is returned either way,
            // so callers cannot tell whether subscribing failed.
            c.subscribeSender(this, obj, dataDescription, role);
        } catch (OneSubscriptionPerSendData e) {
            e.printStackTrace();
        }
        // Both callers shown here ignore the returned description.
        return dataDescription;
    }

    /**
     * Abmeldet als Sender von Daten beim DaV
     *
     * @param pid
     *            PID.
     * @param atgName
     *            ATG
     * @param aspName
     *            ASP
     */
    public void abmeldeSendeDaV(String pid, String atgName, String aspName) {
        debugAusgabe("Abmelden am DaV (Senden): " + pid + " " + atgName + "  "
                     + aspName);
        // Rebuilds the same description so that the unsubscribe matches the earlier subscribe.
        AttributeGroup atg = m_connection.getDataModel().getAttributeGroup(atgName);
        Aspect asp = m_connection.getDataModel().getAspect(aspName);
        DataDescription dataDescription = new DataDescription(atg, asp);
        SystemObject obj = m_connection.getDataModel().getObject(pid);
        m_connection.unsubscribeSender(this, obj, dataDescription);
    }

    /**
     * Sendesteuerung des Datenverteilers.
     *
     * @param object
     *            Systemobjekt
     * @param dataDescription
     *            Datenbeschreibung.
     * @param dataState
     *            Datenstatus.
     */
    public void dataRequest(SystemObject object,
                            DataDescription dataDescription, byte dataState) {
        // kein Senden auf Anforderung
    }

    /**
     * true, wenn Senden auf Anforderung unterstuetzt wird
     *
     * @param object
     *            Systemobjekt.
     * @param dataDescription
     *            Datenbeschreibung.
     * @return false, keine Unterstuetzung.
     */
    public boolean isRequestSupported(SystemObject object,
                                      DataDescription dataDescription) {
        // Matches the empty dataRequest: data go out only when sendeGanglinie is called.
        return false;
    }

    /**
     * Senden der Prognoseganglinie.
     * 
     * @param prognoseganglinie
     *            Prognoseganglinie
     */
    public synchronized void sendeGanglinie(GangLinie prognoseganglinie) {
        // Synchronized, so a resubscribe and retry cannot interleave with another send. Without a
        // connection nothing is sent.
        if (m_connection == null) {
            return;
        }
        ClientDavInterface cQ = m_connection;
        SystemObject eObjP = cQ.getDataModel().getObject(this.m_pidNbaMq);

        Data dataQ = this.erstelleAtgNbaPrognoseGanglinie(prognoseganglinie);

        if (dataQ != null) {
            // Wertschreiben
            AttributeGroup atgQ = cQ.getDataModel().getAttributeGroup(
                                                                      this.m_atg);
            Aspect aspQ = cQ.getDataModel().getAspect(this.m_asp);
            DataDescription dataDsc = new DataDescription(atgQ, aspQ);

            // The record time comes from the local clock, whereas LetzteAktualisierung uses the
            // connection time.
            ResultData resultatB = new ResultData(
                                                  eObjP, dataDsc,
                                                  new Date().getTime(),
                                                  dataQ);
            try {
                // A DataNotSubscribedException leads to exactly one resubscribe and one retry. A
                // second failure, or SendSubscriptionNotConfirmed, is only printed, and the curve
                // is dropped.
                m_connection.sendData(resultatB);
                debugAusgabe("+++++ Senden Versuch 1 ++++++ ");
            } catch (DataNotSubscribedException e) {
                this.anmeldeSendeDaV(this.m_pidNbaMq, this.m_atg,
                                     this.m_asp, this.m_role);
                try {
                    m_connection.sendData(resultatB);
                    debugAusgabe("+++++ Senden Versuch 2 ++++++ ");
                } catch (DataNotSubscribedException e1) {
                    e1.printStackTrace();
                } catch (SendSubscriptionNotConfirmed e1) {
                    e1.printStackTrace();
                }
            } catch (SendSubscriptionNotConfirmed e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Erstellt ein Datenobjekt fuer atg.nbaPrognoseGanglinie.
     * 
     * @param prognoseganglinie
     *            Prognoseganglinie
     * @return Datenobjekt
     */
    private Data erstelleAtgNbaPrognoseGanglinie(GangLinie prognoseganglinie) {
        // Connection time formatted as dd.MM.yyyy HH:mm:ss,SSS becomes the LetzteAktualisierung
        // text.
        Date now = new Date(m_connection.getTime());
        Data nutzDatum;
        AttributeGroup atg = m_connection.getDataModel().getAttributeGroup(
                                                                           m_atg);
        nutzDatum = m_connection.createData(atg);
        nutzDatum.getTextValue("LetzteAktualisierung").setText(
                                                               m_df.format(now));

        Data.Array array = nutzDatum.getArray("Stützstelle");
        ArrayList werte = prognoseganglinie.getWerte();
        int kapazitaetInEintraege = werte.size();
        // The array length equals the number of points, so an empty curve such as the
        // constructor's initial one is sent as a zero-length array.
        array.setLength(kapazitaetInEintraege);
        for (int i = 0; i < kapazitaetInEintraege; i++) {
            // Every field, the numeric QB and merge count included, is written via setText, with
            // numbers converted through string concatenation.
            array.getItem(i).getTextValue("Zeit").setText(
                                                          ((GanglinienPunkt) werte.get(i))
                                                                                                                 .getZeitpunktAlsText());
            array.getItem(i).getTextValue("QB").setText(
                                                        "" + ((GanglinienPunkt) werte.get(i))
                                                                                                                       .getWert());
            array.getItem(i).getTextValue("AnzahlVerschmelzungen").setText(
                                                                           "" + ((GanglinienPunkt) werte.get(i))
                                                                                                                                                      .getAnzahlVerschmelzungen());
        }

        return nutzDatum;

    }

    /**
     * Gibt die Debugausgabe aus.
     * 
     * @param text
     *            Text
     */
    private void debugAusgabe(String text) {
        // Both conditions must hold, so enabling only the test number is not enough to get output
        // for this object.
        if (m_testEingabe.isTestAktiviert(m_testNummer)
            && m_testEingabe.isObjektAktiviert(m_pidNbaMq)) {
            m_testEingabe.debugOut(this.getClass(), m_pidNbaMq + " " + text);
        }
    }

    /**
     * Abmelden als Sender im DaV.
     */
    public void dispose() {
        // Uses the same PID, ATG and aspect as the constructor's subscription; sendeGanglinie
        // calls made after this fail and try to subscribe again.
        abmeldeSendeDaV(m_pidNbaMq, m_atg, m_asp);
    }

}
