package de.aldenor.ste.netzweit.rw.konfiguration;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.netzweit.rw.routenauswahl.INeueDatenListener;
import de.aldenor.ste.netzweit.rw.routenauswahl.ReisezeitPrognoseGangLinieEmpfangen;

/**
 * Klasse zum Verwalten von jedem Objekt des Typs NBA-Routenstueck
 *
 */
public class NbaRoutenStueck {
    private boolean _debug = false;

    /** Verbindung zum Datenverteiler */
    private ClientDavInterface m_connection;

    /** Referenz auf das Datenmodell */
    private DataModel m_dataModel;
    
    /** Referenz auf das Routenstueck-Objekt */
    private SystemObject m_objekt;

    /** Routenstueck */
    private RoutenStueck m_routenStueck;

    /** Entscheidungspunkt, an dem dieses Routenstueck endet */
    private Entscheidungspunkt m_entscheidungspunkt;

    /** Objekt, liefert die aktuelle Reisezeit des Routenstuecks */
    private ReisezeitPrognoseGangLinieEmpfangen m_ReisezeitPrognoseGangLinie;
    /**
     * Null until the first data set arrives through the listener, then replaced as a whole on each
     * update.
     */
    private GangLinie m_ganglinie;

  /**
    * Standard-Konstruktor, sollte nicht verwendet werden
    */
    @SuppressWarnings("unused")
	private NbaRoutenStueck() {
    }

    /**
     * Standard-Konstruktor mit Uebergabe der Verbindung zum Datenverteier
     * @param connection Verbindung zum Datenverteier
     * @param objekt Routenstueck-Objekt
     */
    public NbaRoutenStueck(ClientDavInterface connection, SystemObject objekt) {
        m_connection = connection;
        // connection must not be null; the data model is fetched once here and kept.
        m_dataModel = m_connection.getDataModel();
        m_objekt = objekt;

        // Raussuchen des zugehoerigen Routenstueckes ueber die Referenz des NBA Objektes 
        AttributeGroup aatg = getDataModel().getAttributeGroup("atg.nbaRoutenStück");
        // The configuration of the object must carry atg.nbaRoutenStück with a
        // RoutenStückReferenz. The referenced route piece is wrapped in its own RoutenStueck,
        // which reads its segments immediately.
        SystemObject routenStueckObjekt = m_objekt.getConfigurationData(aatg).getReferenceValue("RoutenStückReferenz").getSystemObject();
        m_routenStueck = new RoutenStueck(getConnection(), routenStueckObjekt);
       
        if (m_objekt != null) {
            // neues ReisezeitPrognoseGangLinie Attribut initialisieren
            // und uns als Listener definieren
            m_ReisezeitPrognoseGangLinie = new ReisezeitPrognoseGangLinieEmpfangen((ClientDavConnection) connection, m_objekt);
            m_ReisezeitPrognoseGangLinie.addListener(new INeueDatenListener() 
                {
                    @Override
                    public void neueDaten() {
                        // Each notification replaces m_ganglinie with the series the receiver
                        // currently holds.
                        auswerteReisezeitPrognoseganglinie();
                        if (_debug) {
                            System.out.println("NBARoutenstück: " + m_objekt.getPid() + " empfangen");
                        }
                    }
                });
        } 
    }

    /**
     * Uebernimmt die empfangene Ganglinie aus dem Attribut ReisezeitPrognoseGangLinie
     **/
    private void auswerteReisezeitPrognoseganglinie() {
        m_ganglinie = new GangLinie();
        m_ganglinie = m_ReisezeitPrognoseGangLinie.getGanglinie();
        // The loop only produces debug output; with _debug false it has no effect.
        for (int index = 0; index < m_ganglinie.getAnzahl(); index++) {
            if (_debug) {
                System.out.println("NBARoutenstück: " + m_objekt.getPid() + " Zeitpunkt: " + m_ganglinie.get(index).getZeitpunktAlsText() + " Wert: " +  m_ganglinie.get(index).getWert());
            }
        }  
    }

    /**
     * Liefert Reisezeit zurueck
     * @return die zuletzt empfangene Reisezeit-Ganglinie
     */
    public GangLinie getReisezeit() {
        // Returns null until the first notification has arrived, so callers must handle null.
        return m_ganglinie;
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
     * @param objekt Referenz auf das Objekt
     */
    public void setObjekt(SystemObject objekt) {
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
     * Liefert den Verweis auf ein Routenstueck-Objekt zurueck
     * @return den Verweis auf ein Routenstueck-Objekt zurueck
     */
    public RoutenStueck getRoutenStueck() {
        return m_routenStueck;
    }
    
    /**
     * Liefert den Endpunkt dieses RoutenStueckes, kann null sein
     * @return den Endpunkt dieses RoutenStueckes, kann null sein
     */
    public Entscheidungspunkt getEntscheidungspunkt() {
        return m_entscheidungspunkt;
    }
    
    /**
     * Setzt den Endpunkt für dieses RoutenStück
     * @param entscheidungspunkt Endpunkt dieses RoutenStueckes
     */
    public void setEntscheidungspunkt(Entscheidungspunkt entscheidungspunkt) {
        m_entscheidungspunkt = entscheidungspunkt;
        // With debug output switched on, entscheidungspunkt must not be null.
        if (_debug) {
            System.out.println("NbaRoutenStück " + getPid() + " endet an Entscheidungspunkt " 
                    + m_entscheidungspunkt.getPid());
        }
    }
}
