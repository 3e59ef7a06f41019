/*
 * Tracks where one traffic jam begins. The constructor subscribes as receiver to the jam's
 * situation properties. update stores the first road segment and the start offset of each received
 * record as a point. update and getPunktLiegtAufLinienObjekt both lock the object, so a reader
 * always gets a complete point or null. datenAbmelden ends the subscription with the same object
 * and data description that the constructor used.
 */
package de.aldenor.ste.stealgsba.algorithmen.erweiterterstaualgorithmus;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.stealgsba.algorithmen.lib.PunktLiegtAufLinienObjekt;

/**
 * Ein Stau (dynamisches Objekt) und wo er beginnt: das erste betroffene Straßensegment und der
 * Startoffset darauf aus seinen Situationseigenschaften (atg.situationsEigenschaften,
 * asp.parameterSoll).
 */
public class Stau implements ClientReceiverInterface {

    /**
     * Verbindung zum Datenverteiler
     */
    private ClientDavConnection m_connection;

    /**
     * Objekt des Staus
     */
    private SystemObject m_objekt;

    /**
     * Situationseigenschaften
     */
    private DataDescription m_dd;

    /**
     * Beginn des Staus, null solange keine Situationseigenschaften empfangen wurden
     */
    private PunktLiegtAufLinienObjekt m_punktLiegtAufLinienObjekt = null;

    public Stau(ClientDavConnection connection, SystemObject objekt) {
        m_connection = connection;
        m_objekt = objekt;
        // The description is kept in a field because datenAbmelden must pass the same one to
        // unsubscribeReceiver.
        m_dd = new DataDescription(m_connection.getDataModel().getAttributeGroup("atg.situationsEigenschaften"),
                m_connection.getDataModel().getAspect("asp.parameterSoll"));
        m_connection.subscribeReceiver(this, m_objekt, m_dd, ReceiveOptions.normal(), ReceiverRole.receiver());
    }

    /**
     * Meldet die Situationseigenschaften ab
     */
    public void datenAbmelden() {
        m_connection.unsubscribeReceiver(this, m_objekt, m_dd);
    }

    /**
     * Every record in the batch overwrites the stored point, so only the last record of a call
     * counts. A record without data sets the point back to null.
     */
    public synchronized void update(ResultData[] resultate) {
        for (ResultData resultat : resultate) {
            PunktLiegtAufLinienObjekt punkt = null;

            // Ohne Daten oder ohne Straßensegment ist die Lage des Staus unbekannt.
            if (resultat.hasData()) {
                Data daten = resultat.getData();

                // Only the first entry of the segment array is used. An empty array leaves the
                // point null, even though the record carries a StartOffset.
                if (daten.getReferenceArray("StraßenSegment").getLength() > 0) {
                    punkt = new PunktLiegtAufLinienObjekt();
                    punkt.setLinienReferenz(daten.getReferenceArray("StraßenSegment").getSystemObject(0));
                    // The offset is taken as the unscaled raw number of the attribute, converted
                    // to long.
                    punkt.setOffset(daten.getUnscaledValue("StartOffset").longValue());
                }
            }

            m_punktLiegtAufLinienObjekt = punkt;
        }
    }

    public SystemObject getObjekt() {
        return m_objekt;
    }

    public String getPid() {
        return m_objekt.getPid();
    }

    /**
     * Returns null while the start of the jam is unknown, so callers must check for null before
     * using the point.
     */
    public synchronized PunktLiegtAufLinienObjekt getPunktLiegtAufLinienObjekt() {
        return m_punktLiegtAufLinienObjekt;
    }

    @Override
    public String toString() {
        return m_objekt.getPid();
    }
}
