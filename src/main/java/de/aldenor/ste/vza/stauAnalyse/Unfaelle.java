package de.aldenor.ste.vza.stauAnalyse;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.DynamicObject;
import de.aldenor.dav.daf.main.config.MutableSet;
import de.aldenor.dav.daf.main.config.MutableSetChangeListener;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.vza.lib.Engpass;
import de.aldenor.ste.vza.lib.SituationsEigenschaften;
import de.aldenor.ste.vza.lib.Unfall;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Tracks the dynamic accident objects in the mutable set "Unfälle" of the network model. It keeps
 * one Unfall per valid object, keyed by the object's pid, and answers the Engpass queries by
 * searching the segment and sub-segment lists of those accidents. Validity in time is checked only
 * by the isGültigZeitpunkt and getListeGültigeEngstellen* methods, not by the has*Engpass lookups.
 */
public class Unfaelle implements MutableSetChangeListener, Engpass {
    /**
     * Allgemeine Debug-Instanz.
     */
    private static Debug m_debug;
    /**
     * Dav-Verbindung.
     */
    private static ClientDavConnection m_connection;
    private static DataModel m_dataModel;
    /**
     * Liste der Engstellen → dynamische Objekte für Unfall.
     */
    private List<DynamicObject> m_listeEngstellen;
    /**
     * Konfigurationsobjekt Verkehrsnetz-Modell.
     */
    private ConfigurationObject m_verkehrsModellNetz;
    /**
     * Status der Initialisierung der dynamischen Objekte.
     */
    private boolean m_initialisiert = false;
    /**
     * Verwaltete Unfälle nach Pid des Unfallobjekts.
     */
    private HashMap<String, Unfall> m_unfälle = new HashMap<>();

    /**
     * Standardkonstruktor.
     *
     * @param connection   Verbindung zum Datenverteiler
     * @param netzObjektPid pid des Verkehrsnetzmodells
     */
    public Unfaelle(ClientDavConnection connection, String netzObjektPid) {
        // The logger, connection and data model are static, so every new instance replaces them
        // for all instances. Unfall objects are always created with the connection of the most
        // recently constructed instance.
        m_debug = Debug.getLogger();
        m_connection = connection;
        m_dataModel = connection.getDataModel();
        // If the pid names no object or the cast yields null, the getMutableSet call below throws
        // a NullPointerException, which the catch block absorbs.
        m_verkehrsModellNetz = (ConfigurationObject) m_dataModel.getObject(netzObjektPid);
        m_listeEngstellen = new ArrayList<DynamicObject>();
        // The listener is registered before the current elements are read, so an object added in
        // between is not lost. If it then arrives both as an element and as an event, the contains
        // check in engstellenListeVerwalten stops it from being entered twice.
        try {
            // Änderungen der Engstellen registrieren
            m_verkehrsModellNetz.getMutableSet("Unfälle").addChangeListener(this);
            // verfügbare Engstellen bestimmen
            objekteEngstelleBestimmen();
        }
        catch (RuntimeException exc) {
            exc.printStackTrace();
        }
        // This is set even when the block above threw, so it only says that the constructor has
        // finished, not that the accidents were loaded.
        m_initialisiert = true;
        System.out.println("Verwaltung dyn. Objekte Unfälle initialisiert ->");
    }

    /**
     * Beim Start zunächst existierende Engstellen eintragen/verwalten
     */
    protected void objekteEngstelleBestimmen() {
        if (m_verkehrsModellNetz == null) {
            return;
        }
        // erzeuge Dynamische Objekte für die Engstellen
        List<SystemObject> objekte = m_verkehrsModellNetz.getMutableSet("Unfälle").getElements();
        for (int i = 0; i < objekte.size(); ++i) {
            // Every element of the set must be a DynamicObject; any other type throws
            // ClassCastException.
            DynamicObject objekt = (DynamicObject) objekte.get(i);
            System.out.println("Unfall " + objekt + " Id " + objekt.getId() + " gültig " + objekt.getValidSince() + " bis " + objekt.getNotValidSince() + " noch gültig " + objekt.isValid());
            m_debug.config("Unfall " + objekt + " Id " + objekt.getId() + " gültig " + objekt.getValidSince() + " bis " + objekt.getNotValidSince() + " noch gültig " + objekt.isValid());
            engstellenListeVerwalten(objekt, 1); // aktionscode 1 → eintragen
        }
    }

    /**
     * Liste der Engstellen pflegen
     *
     * @param objekt dyn. Objekt mit Engstelle
     * @param aktion aktionscode (1 → eintragen, 0 → löschen)
     */
    private void engstellenListeVerwalten(DynamicObject objekt, int aktion) {
        if (objekt == null) {
            return;
        }
        // Action 1 enters only objects that are still valid and not yet listed, so an invalid
        // object is silently ignored. Action codes other than 0 and 1 do nothing.
        if (aktion == 1)
            if (objekt.isValid() && m_listeEngstellen.contains(objekt) == false) {
                m_listeEngstellen.add(objekt); // neu in Liste
                // The map is keyed by pid, so a second object with the same pid replaces the
                // earlier Unfall without unsubscribing it.
                m_unfälle.put(objekt.getPid(), new Unfall(m_connection, objekt, StauAnalyse.libStraßenTeilSegmente())); // neu in Verwaltung
                System.out.println("Unfall " + objekt.getPid() + " in Liste eingetragen");
                m_debug.config("Unfall " + objekt.getPid() + " in Liste eingetragen");
            }
        if (aktion == 0) {
            // Removing an object that was never entered is harmless: both the list removal and the
            // map lookup are no-ops.
            m_listeEngstellen.remove(objekt); // lösche aus Liste
            if (m_unfälle.containsKey(objekt.getPid())) {
                // The Unfall unsubscribes its data before it leaves the map; once dropped, there
                // is no longer a reference to unsubscribe it.
                m_unfälle.get(objekt.getPid()).datenAbmelden(); // abmelden von Daten
                m_unfälle.remove(objekt.getPid()); // aus Verwaltung löschen
            }
            m_debug.config("Unfall " + objekt.getPid() + " aus Liste gelöscht");
        }
    }

    /**
     * UpdateInterface der Engstellenobjekte (Änderungen an den dynamischen Objekten)
     *
     * @param mutableSet
     *            referenz auf Verkehrsmodell
     * @param add
     *            Array von hinzugefügten Elementen
     * @param remove
     *            Array von entfernten Elementen
     */
    public void update(MutableSet mutableSet, SystemObject[] add, SystemObject[] remove) {
        // alte Objekte entfernen
        for (int i = 0; i < remove.length; ++i) {
            // Removals are handled before additions, so an object present in both arrays ends up
            // registered again if it is still valid.
            DynamicObject dO = (DynamicObject) remove[i];
            engstellenListeVerwalten(dO, 0);
            System.out.println("#" + i + " Unfall entfernt " + dO.getPid() + " " + dO.isValid());
        }
        // neue Objekte hinzugefügen
        for (int i = 0; i < add.length; ++i) {
            DynamicObject dO = (DynamicObject) add[i];
            engstellenListeVerwalten(dO, 1);
            System.out.println("#" + i + " Unfall hinzu " + dO.getPid() + " " + dO.isValid());
        }
        System.out.println("aktuelle Liste Engstelle " + m_listeEngstellen);
    }

    /**
     * Prüft, ob ein Unfall das Straßensegment betrifft
     *
     * @param pidSegment
     *            Straßensegment
     * @return true/false
     */
    @Override
    public boolean hasStraßenSegmentEngpass(String pidSegment) {
        // This looks up segment lists (Ss), not sub-segment lists, and ignores the accident's
        // validity time.
        Unfall unfall = bestimmeUnfallSs(pidSegment); // → unfall
        if (unfall != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * isInitialisert
     *
     * @return initialisiert
     */
    @Override
    public boolean isInitialisert() {
        return m_initialisiert;
    }

    /**
     * True when any managed accident lists the sub-segment, regardless of its validity time.
     */
    @Override
    public boolean hasStraßenTeilSegmentEngpass(String pidTeilSegment) {
        Unfall unfall = bestimmeUnfall(pidTeilSegment); // → unfall
        if (unfall != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * bestimmeUnfall → Referenz zum zuständigen Unfall
     *
     * @param pidTeilSegment
     *            Straßenteilsegment
     * @return unfall StaBa-Unfall
     */
    private Unfall bestimmeUnfall(String pidTeilSegment) {
        // The keys are copied first. A key removed after the copy makes get return null, and that
        // entry is skipped. When several accidents cover the sub-segment, the first one in HashMap
        // iteration order is returned, so which one wins is unspecified.
        Object[] pids = m_unfälle.keySet().toArray(); // → alle Keys
        for (int i = 0; i < pids.length; ++i) {
            String pid = (String) pids[i]; // → Unfall pid
            Unfall unfall = m_unfälle.get(pid); // → unfall
            if (unfall != null) {
                List stsUnfall = unfall.getStsUnfall();
                if (stsUnfall != null) {
                    for (int ii = 0; ii < stsUnfall.size(); ++ii) {
                        // List elements must be SystemObjects. A null pidTeilSegment never
                        // matches.
                        if (((SystemObject) stsUnfall.get(ii)).getPid().equals(pidTeilSegment)) {
                            return unfall;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * bestimmeUnfall → Referenz zum zuständigen Unfall
     *
     * @param pidSs
     *            Straßensegment
     * @return unfall StaBa-Unfall
     */
    private Unfall bestimmeUnfallSs(String pidSs) {
        // Same search as bestimmeUnfall, but over the segment lists of the accidents.
        Object[] pids = m_unfälle.keySet().toArray(); // → alle Keys
        for (int i = 0; i < pids.length; ++i) {
            String pid = (String) pids[i]; // → Unfall pid
            Unfall unfall = m_unfälle.get(pid); // → unfall
            if (unfall != null) {
                List ssUnfall = unfall.getSsUnfall();
                if (ssUnfall != null) {
                    for (int ii = 0; ii < ssUnfall.size(); ++ii) {
                        if (((SystemObject) ssUnfall.get(ii)).getPid().equals(pidSs)) {
                            return unfall;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Situationseigenschaften des Unfalls zum Straßenteilsegment
     *
     * @param pidTeilSegment
     *            Straßenteilsegment
     * @return SituationsEigenschaften
     */
    @Override
    public SituationsEigenschaften getSituationsEigenschaften(String pidTeilSegment) {
        Unfall unfall = bestimmeUnfall(pidTeilSegment); // → unfall
        if (unfall != null) {
            return unfall.getSituationsEigenschaften();
        } else {
            return null;
        }
    }

    /**
     * Liste der Straßenteilsegmente des Unfalls zum Straßenteilsegment
     *
     * @param pidTeilSegment
     *            Straßenteilsegment
     * @return listeStsEngstelle
     */
    @Override
    public List<SystemObject> getListeStraßenTeilSegmente(String pidTeilSegment) {
        Unfall unfall = bestimmeUnfall(pidTeilSegment); // → unfall
        if (unfall != null) {
            // This returns the accident's own list, not a copy made here.
            return unfall.getStsUnfall();
        }
        return null;
    }

    /**
     * Liste der Engstellen-Segmente für Engstellen-Identifikation
     *
     * @param pidEngstelle
     *            pid Engstelle
     * @return listeStsEngstelle
     */
    @Override
    public List<SystemObject> getListeStraßenTeilSegmenteEngstelle(String pidEngstelle) {
        // This is a direct lookup, because the map key is the pid of the accident object.
        Unfall unfall = m_unfälle.get(pidEngstelle);
        if (unfall != null) {
            return unfall.getStsUnfall();
        }
        return null;
    }

    /**
     * Liste der Straßensegmente des Unfalls zum Straßensegment
     *
     * @param pidTeilSegment
     *            Straßensegment
     * @return listeSsEngstelle
     */
    @Override
    public List<SystemObject> getListeStraßenSegmente(String pidTeilSegment) {
        Unfall unfall = bestimmeUnfallSs(pidTeilSegment); // → unfall
        if (unfall != null) {
            return unfall.getSsUnfall();
        }
        return null;
    }

    /**
     * Restkapazität des Unfalls zum Straßenteilsegment
     *
     * @param pidTeilSegment
     *            Straßenteilsegment
     * @return restkapazität
     */
    @Override
    public int getRestkapazität(String pidTeilSegment) {
        Unfall unfall = bestimmeUnfall(pidTeilSegment); // → unfall
        if (unfall != null) {
            return unfall.getRestkapazität();
        }
        // -1 means that no accident covers the sub-segment.
        return -1;
    }

    /**
     * Restkapazität nach Engstellen-Id
     *
     * @param pidEngstelle
     *            pid Engstelle
     * @return restkapazität
     */
    @Override
    public int getRestkapazitätEngstelle(String pidEngstelle) {
        Unfall unfall = m_unfälle.get(pidEngstelle);
        if (unfall != null) {
            return unfall.getRestkapazität();
        }
        return -1;
    }

    /**
     * Verkehrsstärke stromab (für Unfälle nicht vorhanden)
     *
     * @param pidTeilSegment
     *            Straßenteilsegment
     * @return vsStromab
     */
    @Override
    public int getVerkehrsStärkeStromab(String pidTeilSegment) {
        // Accidents carry no downstream traffic volume, so this is always -1.
        return -1;
    }

    /**
     * istGültigZeitpunkt → den Unfall gibt es zum Zeitpunkt "t" bereits
     *
     * @param pidTeilSegment
     *            Straßenteilsegment
     * @param t
     *            Intervall-Zeitpunkt
     * @return isGültigZeitpunkt
     */
    @Override
    public boolean isGültigZeitpunkt(String pidTeilSegment, Date t) {
        Unfall unfall = bestimmeUnfall(pidTeilSegment); // → unfall
        if (unfall != null) {
            return unfall.isGültigZeitpunkt(t);
        }
        // False when no accident covers the sub-segment.
        return false;
    }

    /**
     * Situationseigenschaft nach Engstellen-Id bestimmen
     *
     * @param pidEngstelle
     *            pid der Engstelle
     * @return SituationsEigenschaften
     */
    @Override
    public SituationsEigenschaften getSituationsEigenschaftenEngstelle(String pidEngstelle) {
        Unfall unfall = m_unfälle.get(pidEngstelle);
        if (unfall != null) {
            return unfall.getSituationsEigenschaften();
        }
        return null;
    }

    /**
     * liefert zu einem Straßenteilsegmentobjekt (PID) alle aktuellen Unfälle
     *
     * @param pidTeilSegment PID eines Straßenteilsegments
     * @return Vector<Unfall>
     */
    public Vector<Unfall> getUnfaelle(String pidTeilSegment) {
        Unfall unfall; // Referenz auf Unfallobjekt
        // The result is never null. It is empty when no accident matches, and each accident
        // appears at most once even if it lists the sub-segment several times.
        Vector<Unfall> unfaelle = new Vector<Unfall>();
        Object[] pids = m_unfälle.keySet().toArray(); // → alle Keys (Pid's der Engstellen)
        for (int i = 0; i < pids.length; ++i) { // → über alle verwalteten Engstellen
            String pid = (String) pids[i];       // → Engstellen-Pid
            unfall = m_unfälle.get(pid); // → unfall
            if (unfall != null) {
                List stsUnfall = unfall.getStsUnfall(); // → Liste mit hintereinander liegenden TeilSegmenten
                if (stsUnfall != null) {
                    for (int ii = 0; ii < stsUnfall.size(); ++ii) {
                        // → ist TeilSegment-Pid Enthalten?
                        if (((SystemObject) stsUnfall.get(ii)).getPid().equals(pidTeilSegment) && unfaelle.contains(unfall) == false) {
                            unfaelle.add(unfall);
                        }
                    }
                }
            }
        }
        return unfaelle;
    }

    /**
     * liefert zu einem Straßensegmentobjekt (PID) alle aktuellen Unfälle
     *
     * @param pidSs PID eines Straßensegments
     * @return Vector<Unfall>
     */
    public Vector<Unfall> getUnfaelleSs(String pidSs) {
        Unfall unfall; // Referenz auf Unfallobjekt
        // Same collection as getUnfaelle, but over the segment lists. The result is never null.
        Vector<Unfall> unfaelle = new Vector<Unfall>();
        Object[] pids = m_unfälle.keySet().toArray(); // → alle Keys (Pid's der Engstellen)
        for (int i = 0; i < pids.length; ++i) { // → über alle verwalteten Engstellen
            String pid = (String) pids[i]; // → Engstellen-Pid
            unfall = m_unfälle.get(pid); // → unfall
            if (unfall != null) {
                List stsUnfall = unfall.getSsUnfall(); // → Liste mit hintereinander liegenden Segmenten
                if (stsUnfall != null) {
                    for (int ii = 0; ii < stsUnfall.size(); ++ii) {
                        // → ist Segment-Pid Enthalten?
                        if (((SystemObject) stsUnfall.get(ii)).getPid().equals(pidSs) && unfaelle.contains(unfall) == false) {
                            unfaelle.add(unfall);
                        }
                    }
                }
            }
        }
        return unfaelle;
    }

    /**
     * liefert zu einem Straßenteilsegmentobjekt (PID) alle aktuellen Engstellen-Id's
     *
     * @param stsPid PID eines Straßenteilsegments
     * @return Liste mit Id's der Engstellen
     */
    @Override
    public List<String> getListeGültigeEngstellen(String stsPid) {
        Vector unfaelle = (Vector) getUnfaelle(stsPid);
        if (unfaelle != null) {
            List<String> pids = new ArrayList<String>();
            // The calendar is created once, so every accident is tested against the same instant,
            // even though getTime is called on each pass.
            GregorianCalendar gc = new GregorianCalendar();
            for (int i = 0; i < unfaelle.size(); ++i) {
                Unfall unfall = (Unfall) unfaelle.get(i);
                if (unfall != null && unfall.isGültigZeitpunkt(gc.getTime())) { // → ist zum aktuellen Zeitpunkt gültig?
                    pids.add(unfall.getPid());
                }
            }
            return pids;
        }
        return null;
    }

    /**
     * liefert zu einem Straßensegmentobjekt (PID) alle aktuellen Engstellen-Id's
     *
     * @param ssPid PID eines Straßensegments
     * @return Liste mit Id's der Engstellen
     */
    @Override
    public List<String> getListeGültigeEngstellenSs(String ssPid) {
        Vector unfaelle = (Vector) getUnfaelleSs(ssPid);
        if (unfaelle != null) {
            List<String> pids = new ArrayList<String>();
            GregorianCalendar gc = new GregorianCalendar();
            for (int i = 0; i < unfaelle.size(); ++i) {
                Unfall unfall = (Unfall) unfaelle.get(i);
                if (unfall != null && unfall.isGültigZeitpunkt(gc.getTime())) { // → ist zum aktuellen Zeitpunkt gültig?
                    pids.add(unfall.getPid());
                }
            }
            return pids;
        }
        return null;
    }

    /**
     * TypEngstelle
     *
     * @param pidEngstelle pid der Engstelle
     * @return Typ des Unfalls oder -1
     */
    @Override
    public int getTypEngstelle(String pidEngstelle) {
        // -1 means that no accident is stored under this pid.
        Unfall unfall = m_unfälle.get(pidEngstelle);
        if (unfall != null) {
            return unfall.getTyp();
        }
        return -1;
    }

    /***************************************************************************************************************/
    /** folgende Methoden werden nicht unterstützt und liefern "null"                                              */
    /***************************************************************************************************************/

    @Override
    public List<String> getListeEngstellen(String pid) {
        // Not supported for accidents; these methods always return null.
        return null;
    }

    @Override
    public Vector<SituationsEigenschaften> getListeSituationsEigenschaften(String pid) {
        return null;
    }

    @Override
    public String getTmcUrsacheEngstelle(String pidEngstelle) {
        return null;
    }

    @Override
    public String getTmcVerkehrszustandEngstelle(String pidEngstelle) {
        return null;
    }
}
