/*
 * Sends display settings for one object (`m_pid`) to the data distributor, using attribute group
 * `atg.nbaUeSchaltbild` and aspect `asp.mischerNetz`. The constructor subscribes as source. Each
 * `sendeAnzeige` call turns a map from display number to `Schaltbild` into one dataset with
 * `erstelleZiel`, stamps it with the current time and sends it. If the subscription is missing, it
 * subscribes again and retries once. `dispose` unsubscribes with the same object, group and aspect
 * that the subscription used.
 */
package de.aldenor.ste.netzweit.sg.schaltbildgenerierung;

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

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Schnittstelle zum Senden der Autobahn-Anzeige
 */
public class AnzeigeSenden implements ClientSenderInterface {
    /** Debugmeldungen Anmelden */
    private boolean _debugAnmelde = true;
    /** Verbindung zum DaV */
    private ClientDavConnection m_connection;
    /** Attributgruppe */
    private String m_atg = "atg.nbaUeSchaltbild";
    /** Aspekt */
    private String m_asp = "asp.mischerNetz";
    /** Pid für die Anzeige */
    private String m_pid;

    /**
     * Standardkonstruktor, meldet die Anzeige als Quelle an
     *
     * @param connection
     *            Verbindung zum DAV
     * @param pid
     *            Pid für die Anzeige
     */
    public AnzeigeSenden(final ClientDavConnection connection,
            final String pid) {
        // The fields must be set before subscribing, because `anmeldeSendeDaV` reads
        // `m_connection` and is called with `m_pid`.
        this.m_connection = connection;
        this.m_pid = pid;
        anmeldeSendeDaV(m_pid, m_atg, m_asp, SenderRole.source());
    }

    /**
     * Meldet die Schnittstelle an die festgelegten Terminals an
     *
     * @param pid
     *            Quelle für die Daten( Autobahn-Anzeige )
     * @param atgName
     *            Name der Attributgruppe
     * @param aspName
     *            Name des Aspekts
     * @param role
     *            Quelle oder Drain für Daten
     * @return die erstellte <code>DataDescription</code>
     */
    public DataDescription anmeldeSendeDaV(final String pid,
            final String atgName, final String aspName, final SenderRole role) {
        String meldung = "Anmelden am DaV (Senden): " + pid + " " + atgName
                + "  " + aspName + " " + role.toString();
        ClientDavInterface dav = m_connection;
        AttributeGroup atg = dav.getDataModel().getAttributeGroup(atgName);
        Aspect aspekt = dav.getDataModel().getAspect(aspName);
        // A sender subscription is keyed by object plus `DataDescription`. `abmeldeSendeDaV` and
        // `sendeAnzeige` rebuild the same pair from the same names so they refer to this
        // subscription.
        DataDescription dd = new DataDescription(atg, aspekt);
        SystemObject mp = dav.getDataModel().getObject(pid);
        try {
            dav.subscribeSender(this, mp, dd, role);
        } catch (OneSubscriptionPerSendData e) {
            e.printStackTrace();
            // A `OneSubscriptionPerSendData` failure ends the whole JVM with exit status 0, so
            // callers never see this exception.
            System.exit(0);
        }
        // Both the constructor and the retry in `sendeAnzeige` ignore the returned description.
        return dd;
    }

    /**
     * Meldet die Schnittstelle an die festgelegten Terminals ab
     *
     * @param pid
     *            Quelle für die Daten ( Autobahn-Anzeige )
     * @param atgName
     *            Name der Attributgruppe
     * @param aspName
     *            Name des Aspekts
     */
    public void abmeldeSendeDaV(final String pid, final String atgName,
            final String aspName) {
        String meldung = "Abmelden am DaV (Senden): " + pid + " " + atgName
                + "  " + aspName;

        ClientDavInterface dav = m_connection;
        AttributeGroup atg = dav.getDataModel().getAttributeGroup(atgName);
        Aspect aspekt = dav.getDataModel().getAspect(aspName);
        DataDescription dd = new DataDescription(atg, aspekt);
        SystemObject mp = dav.getDataModel().getObject(pid);
        // Unsubscribing only matches if `pid`, `atgName` and `aspName` equal the values passed
        // when subscribing.
        dav.unsubscribeSender(this, mp, dd);
    }

    /**
     * Sendesteuerung des DaV
     */
    @Override
    public void dataRequest(final SystemObject object,
            final DataDescription dataDescription, final byte state) {
        // Wird hier nicht behandelt
    }

    /**
     * Returning false declares that this sender does not use send control, which matches the empty
     * `dataRequest`.
     */
    @Override
    public boolean isRequestSupported(final SystemObject object,
            final DataDescription dataDescription) {
        return false;
    }

    /**
     * Synchronized so that two callers cannot interleave building and sending, or both resubscribe
     * at once. A null connection returns silently, while a null map throws. An empty map still
     * sends a dataset whose `Anzeigen` array has length 0.
     */
    synchronized public void sendeAnzeige(
            final HashMap<String, ParameterEntscheidungspunkt.Schaltbild> anzeigen) {
        ClientDavInterface dav = m_connection;
        if (m_connection == null) {
            return;
        }

        if (anzeigen == null) {
            throw new IllegalArgumentException(
                    "AnzeigeSenden:  Anzeige nicht definiert !");
        }

        // Aufbauen des Datensatzes für das Senden

        SystemObject mp = dav.getDataModel().getObject(m_pid);

        Data linkedData = erstelleZiel(anzeigen);

        if (linkedData != null) {
            AttributeGroup atg = dav.getDataModel()
                    .getAttributeGroup(m_atg);
            Aspect aspekt = dav.getDataModel().getAspect(m_asp);
            DataDescription dd = new DataDescription(atg, aspekt);
            // Das Ergebnisobjekt zusammensetzen
            ResultData datensatz = new ResultData(mp, dd, new Date().getTime(),
                    linkedData);

            try {
                m_connection.sendData(datensatz);
            } catch (DataNotSubscribedException e) {
                // Erneut anmelden und nochmals senden
                anmeldeSendeDaV(m_pid, m_atg, m_asp, SenderRole.source());
                try {
                    m_connection.sendData(datensatz);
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
     * Builds one `Anzeigen` entry per map key in `HashMap` iteration order, so the entry order can
     * differ between calls with equal keys. `notwendig` is always set to "Ja" and `Priorität` to
     * "undefiniert". For example, keys "A1" and "A2" give an array of length 2, filled at indices
     * 0 and 1.
     */
    private Data erstelleZiel(final HashMap<String, ParameterEntscheidungspunkt.Schaltbild> anzeigen) {
        AttributeGroup atg = m_connection.getDataModel()
                .getAttributeGroup(m_atg);
        Data data = m_connection.createData(atg);

        Data.Array anzeigenListe = data.getArray("Anzeigen");
        // The length is fixed before the loop, so every index that `count` reaches (0 up to
        // size−1) already exists.
        anzeigenListe.setLength(anzeigen.size());

        int count = 0;

        for (String anzeigeNr : anzeigen.keySet()) {

            anzeigenListe.getItem(count).getTextValue("Anzeige")
                    .setText(anzeigeNr);
            anzeigenListe.getItem(count).getTextValue("notwendig")
                    .setText("Ja");
            anzeigenListe.getItem(count).getTextValue("Priorität")
                    .setText("undefiniert");

            Data schaltbild = anzeigenListe.getItem(count).getItem(
                    "Schaltbild");

            schaltbild.getTextValue("AnzeigeInhalt").setText(
                    anzeigen.get(anzeigeNr).getAnzeigeinhalt());

            schaltbild.getTextValue("Blinken").setText(
                    anzeigen.get(anzeigeNr).getBlinken());

            schaltbild.getTextValue("Blinktakt").setText(
                    anzeigen.get(anzeigeNr).getBlinktakt());

            List<String> gradif = new ArrayList<String>();
            gradif = anzeigen.get(anzeigeNr).getGrafikDarstellungen()
                    .getGrafikDarstellungen();

            Data.Array grafikDarstellungen = schaltbild
                    .getArray("GrafikDarstellungen");
            // Sizes the reference array to the list, then sets each element by its text. For
            // example, three graphic entries fill indices 0, 1 and 2.
            grafikDarstellungen.setLength(gradif.size());
            for (int j = 0; j < gradif.size(); j++) {
                grafikDarstellungen.getReferenceValue(j).setText(gradif.get(j));
            }

            schaltbild.getTextValue("Wechseltext").setText(
                    anzeigen.get(anzeigeNr).getWechseltext());

            Data wechseltext = schaltbild.getItem("DynamischerWechseltext");

            wechseltext.getTextValue("Font").setText(
                    anzeigen.get(anzeigeNr).getDynamischerWechseltext()
                            .getFont());

            wechseltext.getTextValue("TextAusrichtung").setText(
                    anzeigen.get(anzeigeNr).getDynamischerWechseltext()
                            .getTextausrichtung());

            List<String> defintext = new ArrayList<String>();
            defintext = anzeigen.get(anzeigeNr).getDynamischerWechseltext()
                    .getTextdefinition();

            Data.Array textdf = wechseltext.getArray("Textdefinition");
            // Same pattern as the graphic list. An empty text definition list yields a zero-length
            // array.
            textdf.setLength(defintext.size());
            for (int j = 0; j < defintext.size(); j++) {
                textdf.getReferenceValue(j).setText(defintext.get(j));
            }

            // `count` advances once per key, which keeps it aligned with the array slot of the
            // current display.
            count++;

        }
        return data;
    }

    /**
     * After this call the subscription is gone. A later `sendeAnzeige` would run into the
     * `DataNotSubscribedException` branch and subscribe again.
     */
    public void dispose() {
        abmeldeSendeDaV(m_pid, m_atg, m_asp);
    }

}
