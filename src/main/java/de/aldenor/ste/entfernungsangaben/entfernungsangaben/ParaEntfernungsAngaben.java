/*
 * Keeps the step-function parameters of one installation PID, read from attribute group
 * atg.sswSbaEntfernungsAngaben under aspect asp.parameterSoll, as a list of TreppenFunktion, and
 * can build that attribute group back from the list. Given a connection and PID, the constructor
 * starts the inherited queue thread, reads the current parameter directly and subscribes for
 * updates. Each received result of this attribute group replaces the whole list. Readers receive
 * copies of the list taken under its lock, so iterating them is not disturbed by a concurrent
 * replacement.
 */
package de.aldenor.ste.entfernungsangaben.entfernungsangaben;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.ste.entfernungsangaben.davKommunikation.DaVKommunikation;

import java.util.Vector;

public class ParaEntfernungsAngaben extends DaVKommunikation {

    private String m_anlage;

    /**
     * One PID serves for subscribing, for filtering received results and for building outgoing
     * data.
     */
    private String _pidAtg = "atg.sswSbaEntfernungsAngaben";

    private Vector<TreppenFunktion> m_treppenFunktionen = new Vector<TreppenFunktion>();

    /**
     * Konstruktor
     *
     * @param connection  Verbindung zum Datenverteiler, bei null erfolgt keine Anmeldung
     * @param anlageAsPid Pid der Anlage, deren Parameter gelesen werden
     */
    public ParaEntfernungsAngaben(ClientDavConnection connection, String anlageAsPid) {
        super(connection);
        m_connection = connection;
        m_anlage = anlageAsPid;
        // If either argument is null, no thread is started and nothing is subscribed, so the list
        // stays empty until setTreppenFunktionen is called.
        if (connection != null && anlageAsPid != null) {
            anmeldeDav();
        }
    }

    /**
     * Anmeldung am DAV
     */
    private void anmeldeDav() {
        // The processing thread is started before subscribing so queued updates are handled; the
        // direct read inside leseDatenDirektUndBeiUpdate evaluates on the constructor's thread
        // instead.
        Thread runThread = new Thread(this);
        runThread.setName(this.getClass().getName());
        runThread.start();

        leseDatenDirektUndBeiUpdate(m_anlage, _pidAtg, "asp.parameterSoll",
                                    ReceiverRole.receiver());
    }


    public void auswerteAttributgruppen(ResultData[] attributgruppen) {
        for (ResultData result : attributgruppen) {
            String nameAtg = result.getDataDescription().getAttributeGroup().getPid();
            // Results of other attribute groups are ignored.
            if (nameAtg.equals(_pidAtg)) {
                auswerteAttributgruppe(result);
            }
        }
    }

    private void auswerteAttributgruppe(ResultData result) {
        synchronized (m_treppenFunktionen) {
            // The list is cleared before hasData is checked, so a result without data leaves no
            // step functions at all.
            m_treppenFunktionen.clear();
            if (result.hasData()) {
                Data.Array arrayTf = result.getData().getArray("Treppenfunktionen");
                int anzahlTreppenFunktionen = arrayTf.getLength();
                for (int i = 0; i < anzahlTreppenFunktionen; i++) {
                    TreppenFunktion treppenFunktion = new TreppenFunktion();
                    // Each function is added before its fields are read, but the lock is held for
                    // the whole rebuild, so readers taking a copy never see a half-filled list.
                    m_treppenFunktionen.add(treppenFunktion);
                    Data itemTf = arrayTf.getItem(i);
                    treppenFunktion.auswerteAttributgruppe(itemTf);
                }
            }
        }
    }

    public String toString() {
        String ausgabe = "";
        ausgabe += "Treppenfunktionen:\n";
        for (TreppenFunktion treppenFunktion : getTreppenFunktionen()) {
            ausgabe += treppenFunktion.toString();
        }
        return ausgabe;
    }

    /**
     * Linear search by exact name; the first match wins and null is returned if none matches.
     */
    public TreppenFunktion getTreppenFunktion(String bezeichnung) {
        for (TreppenFunktion treppenFunktion : getTreppenFunktionen()) {
            if (treppenFunktion.getBezeichnung().equals(bezeichnung)) {
                return treppenFunktion;
            }
        }
        return null;
    }

    public Vector<TreppenFunktion> getTreppenFunktionen() {
        // Shallow copy: the vector is new, but its TreppenFunktion objects are the stored ones.
        Vector<TreppenFunktion> treppenFunktionenGeschuetzt;
        treppenFunktionenGeschuetzt = new Vector<TreppenFunktion>();
        synchronized (m_treppenFunktionen) {
            for (TreppenFunktion treppenFunktion : m_treppenFunktionen) {
                treppenFunktionenGeschuetzt.add(treppenFunktion);
            }
        }
        return treppenFunktionenGeschuetzt;
    }

    public void setTreppenFunktionen(Vector<TreppenFunktion> treppenFunktionen) {
        synchronized (m_treppenFunktionen) {
            m_treppenFunktionen = treppenFunktionen;
        }
    }

    public Data erzeugeAttributgruppe() {
        ClientDavConnection connection = m_connection;
        // Returns null without a connection.
        if (connection == null) return null;
        String pid = _pidAtg;
        AttributeGroup atg =
            connection.getDataModel().getAttributeGroup(pid);
        Data data =
            connection.createData(atg);
        synchronized (m_treppenFunktionen) {
            Data.Array arrayTf = data.getArray("Treppenfunktionen");
            // getTreppenFunktionen takes the same monitor again, which is allowed because Java
            // monitors are reentrant.
            Vector<TreppenFunktion> treppenFunktionen = getTreppenFunktionen();
            int anzahlTreppenFunktionen = treppenFunktionen.size();
            arrayTf.setLength(anzahlTreppenFunktionen);
            for (int iF = 0; iF < anzahlTreppenFunktionen; iF++) {
                Data itemTf = arrayTf.getItem(iF);
                TreppenFunktion treppenFunktion = treppenFunktionen.get(iF);
                itemTf.getTextValue("Bezeichnung").setText(treppenFunktion.getBezeichnung());
                Data.Array arraySt = itemTf.getArray("Stufen");
                int anzahlStufen = treppenFunktion.getStufen().size();
                arraySt.setLength(anzahlStufen);
                for (int iSt = 0; iSt < anzahlStufen; iSt++) {
                    Data itemSt = arraySt.getItem(iSt);
                    Stufe stufe = treppenFunktion.getStufen().get(iSt);
                    // Distances are written as unscaled values, mirroring how Stufe reads them.
                    itemSt.getUnscaledValue("UntereEntfernung").set(stufe.getVon());
                    itemSt.getUnscaledValue("ObereEntfernung").set(stufe.getBis());
                    itemSt.getReferenceValue("AnzeigeInhalt").setSystemObject(stufe.getWvzInhalt());
                }
            }
        }
        return data;
    }
}
