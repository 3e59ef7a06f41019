package de.aldenor.ste.netzweit.rw.konfiguration;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;

/**
 * 
 * Routenstueck Objekt
 *
 */
public class RoutenStueck {

    /** Verbindung zum Datenverteiler */
    private ClientDavInterface m_connection;

    /** Referenz auf das Datenmodell */
    private DataModel m_dataModel;
    
    /** Referenz auf das Routenstueck Objekt */
    private SystemObject m_objekt;

    /** Verweis auf das Routenstueck Objekt */
    private RoutenStueck m_routenStueck;
   
    /** Alle zum Routenstueck gehoerenden aeusseren Strassensegmente */
    private SystemObject[] m_aeussereStrassenSegmente;
    
    /** Das letzte aeussere StrassenSegment */
    private SystemObject m_letztesAeussereStrassenSegment;

    /** Knoten am Ende des letzten Strassensegmentes */
    private SystemObject m_nachStrassenKnoten;

    /**
     * Standard-Konstruktor, sollte nicht verwendet werden
     */
    @SuppressWarnings("unused")
	private RoutenStueck() {
    }

    /**
     * Standard-Konstruktor mit Uebergabe der Verbindung zum Datenverteier
     * @param connection Verbindung zum Datenverteier
     * @param objekt Referenz auf das Routenstueck-Objekt
     */
    public RoutenStueck(ClientDavInterface connection, SystemObject objekt) {
        m_connection = connection;
        m_dataModel = m_connection.getDataModel();
        m_objekt = objekt;
        
        // The configuration must provide atg.bestehtAusLinienObjekten with LinienReferenz. The
        // segments are kept in the configured order, and the last one defines the end node.
        AttributeGroup aatgSegmente = getDataModel().getAttributeGroup("atg.bestehtAusLinienObjekten");
        m_aeussereStrassenSegmente = m_objekt.getConfigurationData(aatgSegmente).getReferenceArray("LinienReferenz").getSystemObjectArray();
        // With no segments, the last segment and the end node both stay null.
        if (m_aeussereStrassenSegmente != null && m_aeussereStrassenSegmente.length > 0) {
            // Letztes Element der Reihe
            m_letztesAeussereStrassenSegment = m_aeussereStrassenSegmente[m_aeussereStrassenSegmente.length - 1];
            
            // Sonderfall: bei diesem Segment wird das vorletzte Element verwendet
            if (m_letztesAeussereStrassenSegment.getPid().equals("ass.n.11517.n.11516.0")) {
                // For this one segment PID the second-to-last segment is used instead. The PID is
                // compared exactly, and the piece must then contain at least two segments.
                m_letztesAeussereStrassenSegment = m_aeussereStrassenSegmente[m_aeussereStrassenSegmente.length - 2];
            }
            
            // Ende des letzten Strassensegmentes
            AttributeGroup aatgSegment = getDataModel().getAttributeGroup("atg.äußeresStraßenSegment");
            // The end node is the nachKnoten of the chosen segment, so in the special case it is
            // the end of the second-to-last segment.
            m_nachStrassenKnoten = m_letztesAeussereStrassenSegment.getConfigurationData(aatgSegment).getReferenceValue("nachKnoten").getSystemObject();
        }
    }

    /**
     * Liefert die Referenz auf das Objekt
     * @return Referenz auf das Objekt
     */
    public SystemObject getObjekt() {
        return m_objekt;
    }
    
    /**
     *  Liefert die PID des Objektes
     * @return PID des Objektes
     */
    public String getPid() {
        if (m_objekt == null) {
            return null;
        } else {
            return m_objekt.getPid();
        }
    }
    
    /**
     * Setzt die Referenz auf das Objekt
     * @param objekt Referenz auf ein Objekt
     */
    public void setObjekt(SystemObject objekt) {
        // Only replaces the reference. Segments and end node stay those read from the object given
        // to the constructor.
        m_objekt = objekt;
    }
    
    /**
     * Erzeugt einen prinzipiellen Debug-Zeichenfolgen
     * @return Zeichenfolge
     */
    @Override
    public String toString() {
        // m_objekt must be set, otherwise this throws NullPointerException.
        StringBuffer s = new StringBuffer("Entscheidungspunkt " + m_objekt.getPid() + "\n");
        return s.toString();
    }

    /**
     * Liefert die Referenz auf das Datenmodell
     * @return Datenmodell
     */
    private DataModel getDataModel() {
        return m_dataModel;
    }

    /**
     * Liefert die Verbindung zum Datenverteiler
     * @return Verbindung zum Datenverteiler
     */
    private ClientDavInterface getConnection() {
        return m_connection;
    }

    /**
     * Liefert den Knoten am Ende des letzten Strassensegmentes
     * @return den Knoten am Ende des letzten Strassensegmentes, kann null sein
     */
    public SystemObject getNachStrassenKnoten() {
        // Null when the route piece has no segments.
        return m_nachStrassenKnoten;
    }
    
    /**
     * Liefert den Verweis auf ein Routenstueck Objekt zurueck
     * @return den Verweis auf ein Routenstueck Objekt zurueck
     */
    public RoutenStueck getRoutenStueck() {
        return m_routenStueck;
    }
  
    /**
     * Liefert das letzte aeussere Strassensegment-Objekt zurueck
     * @return Das letzte aeussere Strassensegment-Objekt
     */
    public SystemObject getLetztesAeussereStrassenSegment() {
        return m_letztesAeussereStrassenSegment;
    }
}
