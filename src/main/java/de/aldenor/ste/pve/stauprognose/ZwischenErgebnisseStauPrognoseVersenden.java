/*
 * Collects intermediate jam forecast results in a map keyed by jam pid and publishes all of them
 * as one record to the DaV on a background thread. Callers add or remove entries, and each change
 * sets a request flag and wakes the sender thread. That thread clears the flag and builds one
 * "Staus" item per map entry, holding inflow, outflow and ramp objects plus nested forecast and
 * section arrays. The map's monitor guards both the map and the flag, and run holds it for the
 * whole build and send. If a send fails for lack of a sender subscription, the class subscribes as
 * source and retries once.
 */
package de.aldenor.ste.pve.stauprognose;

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
import de.aldenor.ste.pve.konfiguration.MessQuerschnitt;
import de.aldenor.ste.pve.konfiguration.StrassenTeilSegment;
import de.aldenor.ste.pve.konfiguration.StrassenTeilSegmentAbschnitt;
import de.aldenor.ste.pve.test.Testeingabe;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Acts as its own DaV sender callback and as the body of the publishing thread that its
 * constructor starts.
 */
public class ZwischenErgebnisseStauPrognoseVersenden implements
        ClientSenderInterface, Runnable {
    /**
     * When true, subscribe and unsubscribe calls print a line to standard output.
     */
    private boolean _debugAnmelde = true;

    // Attributgruppe zum Publizieren der Zwischenergebnisse
    private String m_atg = "atg.nbaZwischenErgebnisseStau";
    // Aspect der Daten
    private String m_asp = "asp.prognoseNormal";
    /**
     * Role used for the subscription made when a send fails with DataNotSubscribedException.
     */
    private SenderRole m_role = SenderRole.source();

    // Verbindung zum dav
    private ClientDavConnection m_connection;

    // Objekt, unter dem die Zwischenergebnisse publiziert werden
    private String m_pidNbaGlobal;

    /**
     * Shared instance, created on the first call to getInstanz.
     */
    private static ZwischenErgebnisseStauPrognoseVersenden _instanz = null;

    // Set under the map's monitor when a publication is requested, reset by the sender thread
    private boolean m_publizierenAngefordert = false;


    /**
     * Keyed by jam pid; put replaces the results of a jam already present. Being a HashMap, the
     * order of the published "Staus" items follows its iteration order, not insertion order.
     */
    private HashMap<String, ZwischenErgebnisseStauPrognose> m_zwischenErgebnisseStau = new HashMap<String, ZwischenErgebnisseStauPrognose>();


    /**
     * The thread starts at once but only waits on the map until a publication is requested, so the
     * connection can still be set afterwards. It loops forever and is not marked daemon.
     */
    public ZwischenErgebnisseStauPrognoseVersenden() {
        Thread t = new Thread(this);
        t.setName(getClass().getName());
        t.start();
    }


    /**
     * Double-checked creation: the outer test avoids locking once the instance exists, and the
     * inner test stops two threads that both saw null from creating two instances and two sender
     * threads.
     */
    public static ZwischenErgebnisseStauPrognoseVersenden getInstanz() {
        if (_instanz == null) {
            synchronized (ZwischenErgebnisseStauPrognoseVersenden.class) {
                if (_instanz == null) {
                    _instanz = new ZwischenErgebnisseStauPrognoseVersenden();
                }
            }
        }
        return _instanz;
    }

    /**
     * The map lock is released before the publication request, which takes the same monitor again
     * to set the flag.
     */
    public void addZwischenErgebnis(String pidStau, ZwischenErgebnisseStauPrognose aktuelleErgebnisseStau) {
        synchronized (m_zwischenErgebnisseStau) {
            m_zwischenErgebnisseStau.put(pidStau, aktuelleErgebnisseStau);
        }
        publiziereZwischenErgebnisse();
    }

    /**
     * A publication is requested even when the pid was not in the map, so the current state is
     * sent again.
     */
    public void removeZwischenErgebnis(String pidStau) {
        synchronized (m_zwischenErgebnisseStau) {
            if (m_zwischenErgebnisseStau.containsKey(pidStau)) {
                m_zwischenErgebnisseStau.remove(pidStau);
            }
        }
        publiziereZwischenErgebnisse();
    }

    @Override
    public String toString() {
        Testeingabe t = Testeingabe.getInstanz();
        // Text is built only while one of the two forecast test numbers is active; otherwise the
        // result is an empty string.
        if (t.isTestAktiviert(StauPrognose.m_testNummerPrSpezDetail) || t.isTestAktiviert(StauPrognose.m_testNummerPrSpez)) {
            String ergebnis = "\nAusgabe Zwischenergebnisse aller Staus\n";
            synchronized (m_zwischenErgebnisseStau) {
                for (Map.Entry<String, ZwischenErgebnisseStauPrognose> stauEintrag : m_zwischenErgebnisseStau.entrySet()) {
                    String pidStau = stauEintrag.getKey();
                    ZwischenErgebnisseStauPrognose zwischenErgebnisseStau = stauEintrag.getValue();
                    ergebnis += zwischenErgebnisseStau.toString();
                }
            }
            return ergebnis;
        } else {
            return "";
        }
    }

    /**
     * Meldet ein Senden am DaV an
     */
    public de.aldenor.dav.daf.main.DataDescription anmeldeSendeDaV(String pid,
                                                                 String atgStr, String aspStr, SenderRole sr) {
        String ausgabe = "Anmelden am DaV (Senden): " + pid + " " + atgStr
                + "  " + aspStr + " " + sr.toString();
        if (_debugAnmelde) {
            System.out.println(ausgabe);
        }

        // The connection is used through ClientDavInterface for the data model and the
        // subscription.
        ClientDavInterface con = (ClientDavInterface) m_connection;
        de.aldenor.dav.daf.main.config.AttributeGroup atg = con.getDataModel()
                .getAttributeGroup(atgStr);
        Aspect asp = con.getDataModel().getAspect(aspStr);
        de.aldenor.dav.daf.main.DataDescription dd = new de.aldenor.dav.daf.main.DataDescription(
                atg, asp);
        SystemObject obj = con.getDataModel().getObject(pid);
        try {
            // If a subscription for this data already exists, the exception is only printed and
            // the description is still returned.
            con.subscribeSender(this, obj, dd, sr);
        } catch (OneSubscriptionPerSendData e) {
            e.printStackTrace();
        }

        return dd;
    }

    /**
     * Meldet ein Senden am DaV ab
     */
    public void abmeldeSendeDaV(String pid, String atgStr, String aspStr) {
        String ausgabe = "Abmelden am DaV (Senden): " + pid + " " + atgStr
                + "  " + aspStr;
        if (_debugAnmelde) {
            System.out.println(ausgabe);
        }

        de.aldenor.dav.daf.main.config.AttributeGroup atg = m_connection
                .getDataModel().getAttributeGroup(atgStr);
        Aspect asp = m_connection.getDataModel().getAspect(aspStr);
        de.aldenor.dav.daf.main.DataDescription dd = new de.aldenor.dav.daf.main.DataDescription(
                atg, asp);
        SystemObject obj = m_connection.getDataModel().getObject(pid);
        // Looks up attribute group, aspect and object by name the same way as anmeldeSendeDaV, so
        // the same strings undo that subscription.
        m_connection.unsubscribeSender(this, obj, dd);
    }


    /**
     * Left empty, so send control messages from the DaV have no effect on when data is sent.
     */
    public void dataRequest(SystemObject arg0, DataDescription arg1, byte arg2) {
    }

    /**
     * Returns false for every object and description.
     */
    public boolean isRequestSupported(SystemObject arg0, DataDescription arg1) {
        return false;
    }

    /**
     * DAV setzen
     */
    public void setDavConnection(ClientDavConnection con) {
        // Must be set before the first publication runs, because building and sending the record
        // read the data model through this connection.
        m_connection = con;
    }

    /**
     * Only sets the flag and wakes the waiting thread. Several requests made before the thread
     * runs merge into one publication, which reads the map as it is at that moment.
     */
    public void publiziereZwischenErgebnisse() {
        synchronized (m_zwischenErgebnisseStau) {
            try {
                m_publizierenAngefordert = true;
                m_zwischenErgebnisseStau.notifyAll();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    /**
     * Stellt die ErgebnisData-Objekte her und verschickt dann alle Ergebnisse
     */
    private void _publiziereZwischenErgebnisse() {
        // Stays null when the attribute group is missing or the data cannot be created, and then
        // nothing is sent.
        Data ergebnisData = null;
        // The target object's pid is read again on every publication.
        m_pidNbaGlobal = ErmittlungStauPrognose.getPidNbaGlobal();
        synchronized (m_zwischenErgebnisseStau) {
            // Attributgruppe laden
            AttributeGroup atg = m_connection.getDataModel().getAttributeGroup(
                    m_atg);
            // Returns without sending and without a message if the data model has no such
            // attribute group.
            if (atg == null) {
                return;
            }

            // Daten erzeugen
            try {
                ergebnisData = m_connection.createData(atg);
            } catch (Exception ex) {
                System.err.println("Fehler beim Erzeugen der Attributgruppe "
                        + m_atg);
                return;
            }
            int anzStaus = m_zwischenErgebnisseStau.size();

            //Staus
            Data.Array stausDatenArray = ergebnisData.getArray("Staus");
            // Array lengths are set before their items are filled, so an empty map sends a record
            // with zero jams.
            stausDatenArray.setLength(anzStaus);

            // Starts at -1 and is incremented at the top of the loop, so the first entry lands at
            // index 0.
            int stauIndex = -1;
            for (Map.Entry<String, ZwischenErgebnisseStauPrognose> stauEintrag : m_zwischenErgebnisseStau.entrySet()) {
                stauIndex++;
                String pidStau = stauEintrag.getKey();
                ZwischenErgebnisseStauPrognose zwischenErgebnisseStau = stauEintrag.getValue();

                // The reference text comes from the result object's own pid, not from the map key.
                stausDatenArray.getItem(stauIndex).getReferenceValue("Stau").setText(zwischenErgebnisseStau.getPidStau());

                fuelleObjekteZufluss(stausDatenArray.getItem(stauIndex).getItem("ObjekteZufluss"), zwischenErgebnisseStau);
                fuelleObjekteAbfluss(stausDatenArray.getItem(stauIndex).getItem("ObjekteAbfluss"), zwischenErgebnisseStau);
                fuelleObjekteZuUndAbfahrten(stausDatenArray.getItem(stauIndex).getItem("ObjekteZuUndAbfahrten"), zwischenErgebnisseStau);

                //Prognose
                ArrayList<ZwischenErgebnissePrognose> zwischenErgebnisseListe = zwischenErgebnisseStau.getZwischenErgebnisse();
                int anzPrognosen = zwischenErgebnisseListe.size();

                Data.Array prognosenDatenArray = stausDatenArray.getItem(stauIndex).getArray("Prognose");
                prognosenDatenArray.setLength(anzPrognosen);
                for (int index = 0; index < anzPrognosen; ++index) {
                    ZwischenErgebnissePrognose ergebnisse = zwischenErgebnisseListe.get(index);
                    Data zwischenErgebnisseData = prognosenDatenArray.getItem(index);
                    // The pattern gives day.month.year hour:minute:second,millisecond.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss,SSS");
                    String dataString = sdf.format(ergebnisse.getZeitpunkt().getTime());
                    zwischenErgebnisseData.getTextValue("Zeit").setText(dataString);
                    // setUnscaledValue returns the same Data object, so these reassignments keep
                    // the same target.
                    zwischenErgebnisseData = setUnscaledValue(zwischenErgebnisseData, "Zufluss", ergebnisse.getZufluss());
                    zwischenErgebnisseData = setUnscaledValue(zwischenErgebnisseData, "Abfluss", ergebnisse.getAbfluss());
                    zwischenErgebnisseData = setUnscaledValue(zwischenErgebnisseData, "ZuUndAbfahrten", ergebnisse.getEinAusfahrten());
                    zwischenErgebnisseData = setUnscaledValue(zwischenErgebnisseData, "DeltaN", ergebnisse.getDelta());
                    zwischenErgebnisseData = setUnscaledValue(zwischenErgebnisseData, "AnzahlFzgImStau", ergebnisse.getAktuell());
                    zwischenErgebnisseData = setUnscaledValue(zwischenErgebnisseData, "Staulänge", ergebnisse.getLaenge());
                    // A value of 42 is written as "42 Sekunden"; a negative value such as -5 is
                    // written as "0 Sekunden".
                    if (ergebnisse.getVerlustzeit() >= 0) {
                        zwischenErgebnisseData.getTextValue("Verlustzeit").setText(ergebnisse.getVerlustzeit() + " Sekunden");
                    }
                    else{
                        zwischenErgebnisseData.getTextValue("Verlustzeit").setText("0 Sekunden");
                    }

                    //Abschnitte
                    ArrayList<ZwischenErgebnisseAbschnitt> zwischenErgebnisseAbschnitteList = ergebnisse.getZwischenErgebnisseAbschnitte();
                    int anzAbschnitte = zwischenErgebnisseAbschnitteList.size();
                    Data.Array abschnitteArray = zwischenErgebnisseData.getArray("Abschnitte");
                    abschnitteArray.setLength(anzAbschnitte);
                    for (int i = 0; i < anzAbschnitte; ++i) {
                        ZwischenErgebnisseAbschnitt zwischenErgebnisseAbschnitt = zwischenErgebnisseAbschnitteList.get(i);
                        Data abschnittData = abschnitteArray.getItem(i);

                        StrassenTeilSegmentAbschnitt stsAbschnitt = zwischenErgebnisseAbschnitt.getAbschnitt();
                        abschnittData.getReferenceValue("Strassenteilsegment").setText(stsAbschnitt.getStrassenTeilSegment().getPid());
                        // The offset is written directly, without the negative-value replacement
                        // used for the other numbers.
                        abschnittData.getUnscaledValue("Offset").set(stsAbschnitt.getOffset());
                        abschnittData = setUnscaledValue(abschnittData, "LeistungsfähigkeitAbschnitt", zwischenErgebnisseAbschnitt.getQEng());
                        abschnittData = setUnscaledValue(abschnittData, "LeistungsfähigkeitFahrstreifen", zwischenErgebnisseAbschnitt.getQEngFs());
                        abschnittData = setUnscaledValue(abschnittData, "AbschnittsLänge", zwischenErgebnisseAbschnitt.getL());
                        abschnittData = setUnscaledValue(abschnittData, "VStauBerechnet", zwischenErgebnisseAbschnitt.getVStauBerechnet());
                        abschnittData = setUnscaledValue(abschnittData, "VStau", zwischenErgebnisseAbschnitt.getVStau());
                        abschnittData = setUnscaledValue(abschnittData, "LFZ", zwischenErgebnisseAbschnitt.getLfz());
                        abschnittData = setUnscaledValue(abschnittData, "AnzFzgAbschnitt", zwischenErgebnisseAbschnitt.getAnzFzg());
                        // Jam vehicle count and jam length of the section go into the attributes
                        // named "N" and "L".
                        abschnittData = setUnscaledValue(abschnittData, "N", zwischenErgebnisseAbschnitt.getAnzFzgImStau());
                        abschnittData = setUnscaledValue(abschnittData, "L", zwischenErgebnisseAbschnitt.getLaengeStau());
                        abschnittData = setUnscaledValue(abschnittData, "KorrekturFahrzeuge", zwischenErgebnisseAbschnitt.getKorrekturFahrzeuge());
                        abschnittData = setUnscaledValue(abschnittData, "KorrekturLänge", zwischenErgebnisseAbschnitt.getKorrekturLaenge());
                    }
                }
            }
        }

        // The lookups are repeated here because the record was built inside the synchronized
        // block.
        if (ergebnisData != null) {
            AttributeGroup atgStr = m_connection.getDataModel()
                    .getAttributeGroup(m_atg);
            Aspect aspStr = m_connection.getDataModel().getAspect(m_asp);
            DataDescription dd = new DataDescription(atgStr, aspStr);
            SystemObject obj = m_connection.getDataModel().getObject(
                    m_pidNbaGlobal);

            // The time stamp is the wall-clock time of sending, not the time of any forecast.
            ResultData result = new ResultData(obj, dd, new Date().getTime(),
                    ergebnisData);
            try {
                m_connection.sendData(result);
            } catch (DataNotSubscribedException ex) {
                // A missing subscription is made as source and the same record is sent once more;
                // a second failure is only printed.
                anmeldeSendeDaV(m_pidNbaGlobal, m_atg, m_asp, m_role);
                try {
                    m_connection.sendData(result);
                } catch (DataNotSubscribedException ex1) {
                    ex1.printStackTrace();
                } catch (SendSubscriptionNotConfirmed e) {
                    e.printStackTrace();
                }

            } catch (SendSubscriptionNotConfirmed e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes an unscaled value and returns the same Data. A negative value becomes -1, but 0 for
     * the two correction attributes: -7 for "VStau" becomes -1, -7 for "KorrekturLänge" becomes 0,
     * and 0 stays 0.
     */
    private Data setUnscaledValue(Data abschnittData, String name, long wert) {
        // Negative Werte werden durch -1 ersetzt, bei den Korrekturwerten durch 0
        if (wert < 0) {
            long ersatzWert = -1l;
            if (name.equals("KorrekturFahrzeuge") || name.equals("KorrekturLänge")) ersatzWert = 0l;
            wert = ersatzWert;
        }
        abschnittData.getUnscaledValue(name).set(wert);
        return abschnittData;
    }


    /**
     * Endless loop of the publishing thread; it never ends by itself.
     */
    public void run() {
        while (true) {
            synchronized (m_zwischenErgebnisseStau) {
                try {
                    // The wait sits in a loop so that a wakeup without a request does not start a
                    // publication.
                    while (!m_publizierenAngefordert) {
                        m_zwischenErgebnisseStau.wait();
                    }
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
                // The flag is cleared before the build, so a request made during it can only
                // arrive after the monitor is released by wait and triggers one more run.
                m_publizierenAngefordert = false;

                try {
                    _publiziereZwischenErgebnisse();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    System.err.println("Fehler beim Publizieren der Zwischenergebnisse");
                }
            }
        }
    }

    /**
     * Writes the two measuring-cross-section references and the entering and exiting cross-section
     * lists before the jam; a missing cross section is written as "undefiniert".
     */
    private void fuelleObjekteZufluss(Data objekteZufluss, ZwischenErgebnisseStauPrognose zwischenErgebnisseStau) {
        MessQuerschnitt mqVorStau = zwischenErgebnisseStau.getMessQuerschnittVorStau();
        if (mqVorStau == null) {
            objekteZufluss.getReferenceValue("MessQuerschnittVorStau").setText("undefiniert");
        } else {
            objekteZufluss.getReferenceValue("MessQuerschnittVorStau").setText(mqVorStau.getPid());
        }
        MessQuerschnitt mqImStau = zwischenErgebnisseStau.getMessQuerschnittImStau();
        if (mqImStau == null) {
            objekteZufluss.getReferenceValue("ErsterMessQuerschnittImStau").setText("undefiniert");
        } else {
            objekteZufluss.getReferenceValue("ErsterMessQuerschnittImStau").setText(mqImStau.getPid());
        }

        Vector<MessQuerschnitt> vec = zwischenErgebnisseStau.getEinfahrtenVorStau();
        int anzMq = vec.size();
        Data.Array mqDatenArray = objekteZufluss.getArray("EinfahrendeMessQuerschnitteVorStau");
        mqDatenArray.setLength(anzMq);
        int i = 0;
        // A separate counter fills the array items in the Vector's order.
        for (MessQuerschnitt mq : vec) {
            mqDatenArray.getItem(i).asReferenceValue().setText(mq.getPid());
            i++;
        }

        vec = zwischenErgebnisseStau.getAusfahrtenVorStau();
        anzMq = vec.size();
        mqDatenArray = objekteZufluss.getArray("AusfahrendeMessQuerschnitteVorStau");
        mqDatenArray.setLength(anzMq);
        i = 0;
        for (MessQuerschnitt mq : vec) {
            mqDatenArray.getItem(i).asReferenceValue().setText(mq.getPid());
            i++;
        }
    }

    /**
     * Writes the considered road sub-segments, the sub-segment with the lowest throughput and its
     * offset.
     */
    private void fuelleObjekteAbfluss(Data objekteAbfluss, ZwischenErgebnisseStauPrognose zwischenErgebnisseStau) {
        Vector<StrassenTeilSegment> vec = zwischenErgebnisseStau.getStrassenTeilSegment();
        try {
            // When no sub-segments are listed but a lowest-throughput segment exists, that segment
            // is added to the Vector the getter returned, so it becomes the only published entry.
            // Exceptions in this step are ignored.
            if (vec.size() == 0 && zwischenErgebnisseStau.getStsMitGeringstemDurchsatz() != null) {
                vec.add(zwischenErgebnisseStau.getStsMitGeringstemDurchsatz());
            }
        } catch (Exception e) {
        }
        int anzMq = vec.size();
        Data.Array sts = null;
        // Zuerst die abweichende Schreibweise des Attributnamens versuchen
        try {
            // The attribute is first looked up under the spelling with the extra "t"; if that
            // throws or returns null, the regular spelling is used.
            sts = objekteAbfluss.getArray("BetrachteteStrassentTeilSegmente");
        } catch (Exception exc) {
            sts = null;
        }
        if (sts == null) {
            sts = objekteAbfluss.getArray("BetrachteteStrassenTeilSegmente");
        }
        // Rests on one of the two array lookups having succeeded; the loop below fills it in the
        // Vector's order.
        sts.setLength(anzMq);
        int i = 0;
        for (StrassenTeilSegment strassenTeilSegment : vec) {
            sts.getItem(i).asReferenceValue().setText(strassenTeilSegment.getPid());
            i++;
        }

        StrassenTeilSegment stsMitGeringstemDurchsatz = zwischenErgebnisseStau.getStsMitGeringstemDurchsatz();
        if (stsMitGeringstemDurchsatz == null) {
            objekteAbfluss.getReferenceValue("StraßenTeilSegmentMitGeringstemDurchsatz").setText("undefiniert");
        } else {
            objekteAbfluss.getReferenceValue("StraßenTeilSegmentMitGeringstemDurchsatz").setText(stsMitGeringstemDurchsatz.getPid());
        }

        long offset = zwischenErgebnisseStau.getOffsetStsMitGeringstemDurchsatzAktuell();
        // Without a lowest-throughput segment the offset is published as 0, whatever the getter
        // returned.
        if (stsMitGeringstemDurchsatz == null) offset = 0;
        objekteAbfluss.getUnscaledValue("Offset").set(offset);
    }

    /**
     * Writes the entering and exiting measuring cross sections inside the jam, each list in its
     * Vector order with the array length set to the list size.
     */
    private void fuelleObjekteZuUndAbfahrten(Data objekteZuUndAbfahrten, ZwischenErgebnisseStauPrognose zwischenErgebnisseStau) {
        Vector<MessQuerschnitt> vec = zwischenErgebnisseStau.getEinfahrendeMessquerschnitte();
        int anzMq = vec.size();
        Data.Array mqDatenArray = objekteZuUndAbfahrten.getArray("EinfahrendeMessQuerschnitteImStau");
        mqDatenArray.setLength(anzMq);
        int i = 0;
        for (MessQuerschnitt mq : vec) {
            mqDatenArray.getItem(i).asReferenceValue().setText(mq.getPid());
            i++;
        }

        vec = zwischenErgebnisseStau.getAusfahrendeMessquerschnitte();
        anzMq = vec.size();
        mqDatenArray = objekteZuUndAbfahrten.getArray("AusfahrendeMessQuerschnitteImStau");
        mqDatenArray.setLength(anzMq);
        i = 0;
        for (MessQuerschnitt mq : vec) {
            mqDatenArray.getItem(i).asReferenceValue().setText(mq.getPid());
            i++;
        }
    }

}
