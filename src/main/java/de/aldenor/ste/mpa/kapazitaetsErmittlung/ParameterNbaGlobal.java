package de.aldenor.ste.mpa.kapazitaetsErmittlung;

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
 * Klasse zum Lesen/Verteilern der allgemeingültigen Parameter der Kapazitäsermittlung.
 * z.B.:
 * <p/>
 * <ul>
 * <li>Segmentlänge Stau
 * <li>Segmentlänge Unfall
 * </ul>
 */

public class ParameterNbaGlobal implements ClientReceiverInterface {

    /**
     * Debug : Info
     */
    private static Debug m_debug;

    /**
     * Referenz auf das Dava Connection
     */
    private static ClientDavConnection m_connection;

    /**
     * Referenz auf das Dava Datenmodel
     */
    private static DataModel m_dataModel;

    /**
     * Systemobjekt Global -> Parameter
     */
    private SystemObject m_objektNbaGlobal = null;

    /**
     * Objekt in dem die Daten vom DAF gespeichert sind
     */
    private ResultData m_nbaParameterKapazitaetsermittlung;

    /**
     * Segmentlänge Stau aus den Parameterdaten
     */
    private long m_segmentLaengeStau = 10000;

    /**
     * Segmentlänge Unfall aus den Parameterdaten
     */
    private long m_segmentLaengeUnfall = 10000;

    /**
     * Atg der Objektspezifischen Daten vom NBA
     */
    private AttributeGroup m_atgParameterKapazitaetsermittlung;

    /**
     * Aspekt der Objektspezifischen Daten vom NBA
     */
    private Aspect m_aspParameterSoll;

    /**
     * Protected object used for synchronization between the receiving thread and the thread calling hasDatenErhalten().
     */
    protected Object m_lock = new Object();

    /**
     * this variable is modified by the receiving thread and read by the thread calling hasDatenErhalten().
     */
    private boolean m_nbaParameterEmpfangen = false;


    /**
     * Konstruktor, Daten objekt für den Zugriff auf die globalen Parameter der Kapazitätsermittlung, empfangen
     *
     * @param connection        Verbindung zum DAV
     * @param objektVerkehrsNetzName Pid des Systemobjektes Global
     */
    public ParameterNbaGlobal(ClientDavConnection connection, String objektVerkehrsNetzName) {

        // Connection and data model are static, so each new instance replaces them for all
        // instances.
        m_debug = Debug.getLogger();

        m_connection = connection;
        m_dataModel = m_connection.getDataModel();

        //Systemobjekt Global wird gesucht -> berechnung der Kapazität
        m_objektNbaGlobal = m_dataModel.getObject(objektVerkehrsNetzName);

        // If the pid names no object, nothing is subscribed, and the defaults of 10000 stay in
        // effect.
        try {

            // The escape yields the letter ä whatever the source file encoding is. The resulting
            // pid must match the configuration exactly.
            m_atgParameterKapazitaetsermittlung = m_dataModel.getAttributeGroup("atg.nbaParameterKapazit" + "\u00e4" + "tsermittlung");
            m_aspParameterSoll = m_dataModel.getAspect("asp.parameterSoll");

            //anmelden des allgemeingültigen Parameter
            empfängerAnmeldenObjekt(this, m_objektNbaGlobal, m_atgParameterKapazitaetsermittlung, m_aspParameterSoll);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * Methode DatenAnmeldenObjekt für ein uebergebenes Objekt
     *
     * @param receiver Implementer des ClientDAVInterface
     * @param objekt   Objekt an welches Daten gesendet/empfangen werden sollen
     * @param attgrp   Attributgruppe dieses Objektes
     * @param asp      Aspekt dieses Objektes
     * @return true wenn erfolgreich sonst false
     */
    public boolean empfängerAnmeldenObjekt(ClientReceiverInterface receiver, SystemObject objekt, AttributeGroup attgrp, Aspect asp) {
        boolean erfolg = false;

        m_debug.fine("DatenAnmeldenObjekt " + attgrp + " " + asp + " für " + objekt);

        // Returns false without subscribing and without throwing.
        if (objekt == null) {
            return false;
        }

        try {
            DataDescription datenBeschreibung = new DataDescription(attgrp, asp);
            // With the receiver role, data arrive asynchronously in update() on the receiving
            // thread, not during this call.
            m_connection.subscribeReceiver(receiver, objekt, datenBeschreibung, ReceiveOptions.normal(), ReceiverRole.receiver());
            erfolg = true;
        } catch (DataNotSubscribedException e) {
            m_debug.error("Daten nicht zum Empfangen angemeldet " + e.getMessage());
        }
        return erfolg;
    }


    /**
     * Methode DatenAbmeldenObjekt für ein uebergebenes Objekt
     *
     * @param receiver Implementer des ClientDAVInterface
     * @param objekt   Objekt an welches Daten gesendet/empfangen werden sollen
     * @param attgrp   Attributgruppe dieses Objektes
     * @param asp      Aspekt dieses Objektes
     * @return true wenn erfolgreich sonst false
     */
    public boolean empfängerAbmeldenObjekt(ClientReceiverInterface receiver, SystemObject objekt, AttributeGroup attgrp, Aspect asp) {
        boolean erfolg = false;
        m_debug.fine("DatenAbmeldenObjekt " + attgrp + " " + asp + " für " + objekt);

        try {
            DataDescription description = new DataDescription(attgrp, asp);
            // Only a DataNotSubscribedException becomes false. Any other exception propagates to
            // the caller.
            m_connection.unsubscribeReceiver(receiver, objekt, description);
            erfolg = true;
        } catch (DataNotSubscribedException e) {
            m_debug.error("Daten nicht abgemeldet " + e.getMessage());
        }
        return erfolg;
    }


    /**
     * Methode zum Empfang der Daten über Abforderungsshunting
     *
     * @param resultate Feld von Resultatobjekten
     */
    public void update(ResultData[] resultate) {

        for (int i = 0; i < resultate.length; i++) {
            //uebergebene Daten
            ResultData resultat = resultate[i];

            // Results of other attribute groups in the same batch are ignored.
            if (resultat.getDataDescription().getAttributeGroup().equals(m_atgParameterKapazitaetsermittlung)) {
                //Speichern der Parameterdaten
                m_nbaParameterKapazitaetsermittlung = resultat;

                // The result is stored even if it carries no data. The lengths then keep their
                // previous values.
                parameterÜbernehmen(resultat);

                //Daten Empfangen trigger setzen
                synchronized (m_lock) {
                    // The flag is set only after the values are taken over, so a thread woken here
                    // sees the new lengths. It is never reset.
                    m_nbaParameterEmpfangen = true;
                    m_lock.notifyAll();
                }
            }
        }
    }

    /**
     * Liesst die Parameter die mit den Daten mitgeliefert wurden
     *
     * @param resultat Parameterdata, die die übertragene Parameterinformation enthält
     */
    private void parameterÜbernehmen(ResultData resultat) {

        if (resultat != null) {
            Data tmp = resultat.getData();
            if (tmp != null) {
                // The unscaled values are taken over as they are. The getters without the Meter
                // suffix multiply them by 100.
                m_segmentLaengeStau = tmp.getUnscaledValue("SegmentLängeStau").longValue();
                m_segmentLaengeUnfall = tmp.getUnscaledValue("SegmentLängeUnfall").longValue();
            }
        }
    }


    /**
     * Methode zum Warten auf die Daten
     *
     * @return true wenn erfolgreich sonst false
     * @throws Exception Fehler beim Datenerhalt
     */
    public boolean hasDatenErhalten() throws Exception {

        //holen mit Timeout
        synchronized (m_lock) {
            // Waits at most once, for up to 10000 ms, and returns at once if data already arrived.
            // There is no loop, so a wakeup without data gives false.
            if (!m_nbaParameterEmpfangen) {
                m_lock.wait(10000); //10 Sekunden
                //Thread bleibt hier stehen
            }
        }


        if (m_nbaParameterEmpfangen) {
            return true;
        } else {
            System.out.println("ParameterNbaGlobal -> Timeout Datenempfang abgelaufen! Keine Daten erhalten");
            return false;
        }
    }


    /**
     * Liefert die Segmentlänge für einen Stau als Parameterwert
     *
     * @return SegmentlängeStau
     */
    public long getSegmentLängeStauMeter() {
        // The value as received, without the factor 100.
        return m_segmentLaengeStau;
    }

    /**
     * Liefert die Segmentlänge für einen Unfall als Parameterwert
     *
     * @return SegmentlängeUnfall
     */
    public long getSegmentLängeUnfallMeter() {
        return m_segmentLaengeUnfall;
    }

    /**
     * Liefert die Segmentlänge für einen Stau, Parameterwert mal 100
     *
     * @return SegmentlängeStau mal 100
     */
    public long getSegmentLängeStau() {
        // With the default 10000 this gives 1000000.
        return 100 *  m_segmentLaengeStau;
    }


    /**
     * Liefert die Segmentlänge für einen Unfall, Parameterwert mal 100
     *
     * @return SegmentlängeUnfall mal 100
     */
    public long getSegmentLängeUnfall() {
        return 100 * m_segmentLaengeUnfall;
    }


    /**
     * Liefert die zuletzt empfangenen Parameterdaten der Kapazitätsermittlung zurück
     *
     * @return ResultData Datenobjekt
     */
    public ResultData getNbaParameterKapazitätsermittlung() {
        return m_nbaParameterKapazitaetsermittlung;
    }
}
