/*
 * Builds an ordered road-segment network for one net from a configuration data model reached over
 * a data connection. It gathers the outer segments below the net and groups them by road number.
 * It then chains each road's segments from start to end through the inner segments at their nodes,
 * and splices in inner segments at configured net borders. The constructor runs every building
 * step once, in a fixed order, because later steps read maps that earlier ones fill: the border
 * map, the sorted chains and the per-inner-segment TMC directions. After that the public methods
 * only query this state: predecessor and successor links, direction, length, the segment for a
 * line object, and the measuring cross sections per line object, which sit in a static map shared
 * by all instances.
 */
package de.aldenor.ste.mpa.lib;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.ConfigurationException;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.dav.daf.main.config.SystemObjectType;
import de.aldenor.sys.funclib.debug.Debug;
import de.aldenor.ste.vza.lib.KonfigurationLaengs;
import de.aldenor.ste.vza.lib.MessQuerschnitt;
import de.aldenor.ste.vza.lib.UmsetzungPidInneresStrassenSegment;
import de.aldenor.ste.vza.lib.UmsetzungPidStrassenSegment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class StrassenSegment {

    /**
     * Static logger that every constructor call reassigns; objektListeErstellen logs through it,
     * so at least one instance must have been constructed before that method is used.
     */
    private static Debug m_debug;
    private ClientDavConnection m_connection;
    private DataModel m_dataModel;

    /**
     * Net segments plus the inner segments attached to them at either end, filled last by
     * erstelleListeStraßenSegmenteAll; getObjekteStrassenSegmente and
     * getObjekteStrassenSegmenteAll both return this list.
     */
    private List<SystemObject> m_objekteStrassenSegmente;
    /**
     * Outer segments found below the net, each held once, in discovery order; this is the only
     * input for grouping by road.
     */
    private List<SystemObject> m_objekteÄußereStrassenSegmente;
    /**
     * Inner segments of the whole configuration, collected from every configuration area by
     * objektListeErstellen.
     */
    private List<SystemObject> m_objekteInnereStrassenSegmente;
    /**
     * Each segment that appears in any sorted road chain, held once, including inner and border
     * segments; istBestandteilVonNetz and the segment lookups search this list.
     */
    private List<SystemObject> m_objekteInnereUndÄußereStrassenSegmente;
    private HashMap<String,ConfigurationObject> m_strassenSegmente;
    /**
     * Road number to outer segments in discovery order; both directions of a road share one entry
     * because the key is only the number.
     */
    private HashMap<String, Vector<SystemObject>> m_straßeZuStraßenSegmenten;
    /**
     * Road number to the segments ordered along the road: each chain starts at an outer segment
     * and alternates inner and outer segments, with border inner segments spliced in afterwards.
     */
    private HashMap<String, Vector<SystemObject>> m_straßeZuStraßenSegmentenSortiert;
    /**
     * TMC direction of inner segments keyed by pid, copied from the outer segment they follow;
     * getRichtungSS reads it because only outer segments carry the attribute.
     */
    private HashMap<String,String> m_tmcRichtungIss;
    /**
     * Border entries keyed by the pid of an outer segment; each entry holds either a predecessor
     * or a successor inner segment pid.
     */
    private HashMap<String,NetzGrenze> m_netzGrenze;
    /**
     * Predecessor and successor per segment pid; an entry exists for each segment in a sorted
     * chain of at least two elements, even when it has no link.
     */
    private HashMap<String, KonfigurationLaengs> m_konfigurationLängs;
    /**
     * Static, so all instances add to and read from the same map; each construction appends its
     * measuring cross sections again, and getMqsSs works without an instance.
     */
    private static HashMap<String, Vector<MessQuerschnitt>> m_mqToss = new HashMap<String, Vector<MessQuerschnitt>>();

    /**
     * The net borders are given as pairs "pid:pid" separated by ';'; an empty or null string means
     * no borders.
     */
    public StrassenSegment(ClientDavConnection connection, String pidNetz, String netzGrenzen /* pid:pid;pid:pid ... */) {

        m_debug = Debug.getLogger();

        m_objekteStrassenSegmente = new ArrayList<SystemObject>();
        m_objekteÄußereStrassenSegmente = new ArrayList<SystemObject>();
        m_objekteInnereStrassenSegmente = new ArrayList<SystemObject>();
        m_objekteInnereUndÄußereStrassenSegmente = new ArrayList<SystemObject>();
        m_strassenSegmente = new HashMap<String, ConfigurationObject>();
        m_straßeZuStraßenSegmenten = new HashMap<String, Vector<SystemObject>>();
        m_straßeZuStraßenSegmentenSortiert = new HashMap<String, Vector<SystemObject>>();
        m_konfigurationLängs = new HashMap<String, KonfigurationLaengs >();
        m_tmcRichtungIss = new HashMap<String, String>();
        m_netzGrenze = new HashMap<String,NetzGrenze>();

        m_connection = connection;
        m_dataModel = m_connection.getDataModel();

        // Must run before ergaenzeListeStraßeZusStraßenSegmentenSortiert, which splices segments
        // in only for outer segments that have an entry here.
        erstelleZuordungNetzGrenze(netzGrenzen);

        // Fills the outer-segment list that every later grouping step reads; if the net pid is
        // unknown, everything built afterwards stays empty.
        strassenSegmenteBestimmen(pidNetz);

        erstelleZuordnungStraßeZuStraßenSegmenten();

        // Sorting also records the direction of each chosen inner segment in m_tmcRichtungIss,
        // which erstelleKonfigurationLängs needs later.
        erstelleZuordnungStraßeZuStraßenSegmentenSortiert();
        ergaenzeListeStraßeZusStraßenSegmentenSortiert(); // ISS-Anfang/Ende an Netzgrenzen einfügen

        // Built from the sorted chains after the border splicing, so border inner segments also
        // count as part of the net.
        erstelleListeInnereUndÄußereStraßenSegmenten();

        // Depends on the directions recorded by the two sorting steps; running it earlier would
        // leave inner segments without a direction and therefore unlinked.
        erstelleKonfigurationLängs();

        // Independent of the chains; only fills the static cross-section map.
        bildeListeMqToSs();

        // The empty area string selects every configuration area, so this gathers all inner
        // segments; it must run before the next step, which iterates this list.
        objektListeErstellen(m_dataModel,"typ.inneresStraßenSegment", "", m_objekteInnereStrassenSegmente);

        // Needs both the inner-segment list and the net list that istBestandteilVonNetz searches,
        // so it comes last.
        erstelleListeStraßenSegmenteAll();

    } // StrassenSegment

    /**
     * Erstellt in m_netzGrenze Einträge für die Verknüpfung äußerer Straßensegmente mit
     * Vor-/Nachfolgern (innere Straßensegmente) im Nachbarnetz.
     * @param netzGrenze Paare "pid:pid", getrennt durch ';'
     */
    private void erstelleZuordungNetzGrenze(String netzGrenze) {

        // Null or empty input leaves the border map empty, and no splicing happens later.
        if ((netzGrenze != null) && (netzGrenze.length() > 0)) {
            String[] tupleArray = netzGrenze.split(";");
            if (tupleArray != null) {
                for (int i = 0; i < tupleArray.length; i++) {
                    // Each entry must contain a ':' with a pid on both sides; objects missing from
                    // the model make the pair be ignored.
                    String[] tuple = tupleArray[i].split(":");
                    if (tuple != null) {
                        SystemObject sysObject1 = m_dataModel.getObject(tuple[0]);
                        SystemObject sysObject2 = m_dataModel.getObject(tuple[1]);
                        if ((sysObject1 != null) && (sysObject2 != null)) {
                            ConfigurationObject confObject1 = (ConfigurationObject)sysObject1;
                            ConfigurationObject confObject2 = (ConfigurationObject)sysObject2;
                            // An "outer:inner" pair makes the inner segment the successor of the
                            // outer segment, e.g. "a1:i1" stores a1 -> (null, i1).
                            if (confObject1.isOfType("typ.äußeresStraßenSegment")
                                    && confObject2.isOfType("typ.inneresStraßenSegment")) {
                                // A later pair naming the same outer segment replaces this entry,
                                // so each outer segment keeps exactly one border side.
                                NetzGrenze netzGrenze1 = new NetzGrenze(null,confObject2.getPid());
                                m_netzGrenze.put(confObject1.getPid(), netzGrenze1);
                            }
                            // An "inner:outer" pair makes the inner segment the predecessor, e.g.
                            // "i2:a2" stores a2 -> (i2, null); pairs of any other type combination
                            // are skipped.
                            if (confObject1.isOfType("typ.inneresStraßenSegment")
                                    && confObject2.isOfType("typ.äußeresStraßenSegment")) {
                                NetzGrenze netzGrenze2 = new NetzGrenze(confObject1.getPid(), null);
                                m_netzGrenze.put(confObject2.getPid(), netzGrenze2);
                            }
                        }
                    }
                }
            }
        }
    } // erstelleZuordungNetzGrenze

    /**
     * Fügt die an den Netzgrenzen liegenden Verknüpfungen + 2 x ISS vor/nach den ÄSS in
     * m_straßeZuStraßenSegmentenSortiert und in m_tmcRichtungIss ein.
     * Dafür müssen Netzgrenzen in m_netzGrenze eingetragen sein.
     */
    private void ergaenzeListeStraßeZusStraßenSegmentenSortiert() {

        // Only the vectors stored in the map are changed, not the map itself, so iterating its key
        // set while inserting is fine.
        for (String TStraNummer : m_straßeZuStraßenSegmentenSortiert.keySet()) {
            Vector TStraSegment = m_straßeZuStraßenSegmentenSortiert.get(TStraNummer);
            if (TStraSegment != null) {
               for (int i = 0; i < TStraSegment.size(); i++) {
                 String assPid = ((SystemObject)TStraSegment.get(i)).getPid();
                 // Only outer segments named in a border pair have an entry; the inserted inner
                 // segments never do, so they are never expanded again.
                 NetzGrenze netzGrenze = m_netzGrenze.get(assPid);
                 if (netzGrenze != null) {
                     ConfigurationObject assObject = (ConfigurationObject)m_dataModel.getObject(assPid);
                     // The outer segment's TMC direction is given to the spliced inner segment so
                     // that getRichtungSS returns it and erstelleKonfigurationLängs links it as
                     // part of the same direction.
                     Data tmcData = assObject.getConfigurationData(m_dataModel.getAttributeGroup("atg.äußeresStraßenSegment"));
                     String tmcRichtung = null;
                     if (tmcData != null) {
                         tmcRichtung = tmcData.getScaledValue("TmcRichtung").getValueText();
                     }

                     // Each border entry is built with one side null, so only one of the two
                     // branches below runs for an outer segment.
                     if (netzGrenze.getIssVorgänger() != null) {
                         SystemObject issVorgänger = m_dataModel.getObject(netzGrenze.getIssVorgänger());
                         if (issVorgänger != null) {
                             System.out.println("Netzgrenze -> Vorgänger eintragen index " + i + " ISS " + issVorgänger.getPid() + " ASS " + assPid) ;
                             m_tmcRichtungIss.put(issVorgänger.getPid(), tmcRichtung);
                             // Trace for [A,B,C] with a predecessor V of A at i=0: insert gives
                             // [V,A,B,C], then i becomes 2, so neither V nor A is examined again.
                             TStraSegment.add(i, issVorgänger); i=i+2;       // bei Vorgänger: Einfügen vor ASS+suche mit i++ nach nächstem ASS
                         }
                     }
                     if (netzGrenze.getIssNachfolger() != null) {
                         SystemObject issNachfolger = m_dataModel.getObject(netzGrenze.getIssNachfolger());
                         if (issNachfolger != null) {
                             System.out.println("Netzgrenze -> Nachfolger eintragen index " + (i + 1) + " ASS " + assPid + " ISS " + issNachfolger.getPid()) ;
                             m_tmcRichtungIss.put(issNachfolger.getPid(), tmcRichtung);
                             // Trace for [A,B,C] with a successor N of A at i=0: insert gives
                             // [A,N,B,C], i becomes 1, and the loop's increment moves on to B at
                             // index 2.
                             TStraSegment.add(i+1, issNachfolger); i=i+1;    // bei Nachfolger: Einfügen nach ASS + suche mit i++ ÜBER nächstes ASS
                         }
                     }
                 }
              }
            }
        }

    } // ergaenzeListeStraßeZusStraßenSegmentenSortiert

    /**
     * Alle äußeren Straßensegmente mit Netzbestandteil bestimmen.
     * @param pidNetz pid des Netzobjekts
     */
    private void strassenSegmenteBestimmen(String pidNetz) {

        // An unknown net pid ends here, leaving the outer-segment list and m_strassenSegmente
        // empty.
        ConfigurationObject netz = (ConfigurationObject)m_dataModel.getObject(pidNetz);
        if (netz == null) {
            return;
        }

        List<SystemObject> netzElements = netz.getNonMutableSet("NetzBestandTeile").getElements();
        for (int i = 0; i < netzElements.size(); i++) {
            ConfigurationObject netzElement = (ConfigurationObject)netzElements.get(i);
            // Members of the net that are not outer segments are treated as sub-nets, and their
            // own member sets are scanned; outer segments listed directly in the net's set are not
            // collected by this loop.
            if (!netzElement.getType().isOfType("typ.äußeresStraßenSegment")) {
                //
                // Set mit Teilelementen vom Netz bestimmen
                // hier stehen nun die Äußeren Straßensegmente, die zum normalen Straßensegmentnetz gehören
                List<SystemObject> netzElements2 = netzElement.getNonMutableSet("NetzBestandTeile").getElements();
                for (int i2 = 0; i2 < netzElements2.size(); i2++) {

                    ConfigurationObject netzElement2 = (ConfigurationObject)netzElements2.get(i2);

                    // At the second level the type pid is compared exactly, so members of any
                    // other type, including subtypes, are reported and skipped.
                    if (!netzElement2.getType().getPid().equals("typ.äußeresStraßenSegment")) {
                        // Irgendwas läuft grad falsch.
                        System.out.println("Kein ÄußeresStrassenSegment gefunden!");
                        continue;
                    }

                    // A segment that belongs to several sub-nets is listed only once, keeping its
                    // first discovery position.
                    if (!m_objekteÄußereStrassenSegmente.contains(netzElement2)) {
                        m_objekteÄußereStrassenSegmente.add(netzElement2);
                    }

                    // Füge in Übersicht aller Straßen/Segmente ein
                    m_strassenSegmente.put(netzElement2.getPid(), netzElement2);

                } // Die einzelnen Äußeren Strassensegmente
            } // Strassensegment?
        } // Alle Netzelemente vom Typ Äußere Straßensegmente

    } // strassenSegmenteBestimmen


    /**
     * Sucht alle Objekte eines Typs in einer Konfiguration.
     * Im Argument können Pids von Einzelobjekten oder Konfigurationsbereichen oder ein leerer String übergeben werden
     * @param dataModel aktuelles Datenmodell
     * @param typPid Typ der Objekte, die gesucht werden
     * @param konfigurationsBereichspid Pids, getrennt durch ':', oder leerer String für alle Konfigurationsbereiche
     * @param objektListe Liste, in die die gefundenen Objekte eingetragen werden
     * @throws ConfigurationException, falls der Objekttyp nicht vorhanden ist
     */
    public void objektListeErstellen(DataModel dataModel,
    		                         String typPid,
                                     String konfigurationsBereichspid,
                                     List<SystemObject> objektListe) throws ConfigurationException {

        // Holds every object of typPid; it is loaded only when the first configuration area is met
        // and then reused for all further areas.
        List<SystemObject> messQuerschnitte = null;

        // passenden Typ suchen
        if (dataModel.getType(typPid) == null) {
            // Thrown before anything is added, so the list is left unchanged for an unknown type.
            throw new ConfigurationException( "Gesuchter Objekttyp nicht vorhanden "
                            + typPid);
        }

        // --- Konfigurationsbereich bestimmen
        String[] pids = null;
        // The area argument must not be null; empty selects the pids of every configuration area
        // in the model.
        if (konfigurationsBereichspid.length() == 0) {
        	m_debug.config("Kein Argument übergeben, alle Konfigurationsbereiche werden verwendet.");
            // holen aller konfigurationsBereiche in der Konfiguration
            List<SystemObject> konfBereiche = dataModel.getType("typ.konfigurationsBereich")
                            .getElements();
            pids = new String[konfBereiche.size()];
            for (int i = 0; i < konfBereiche.size(); i++) {
                // trage alle pids in array ein
            	pids[i] = konfBereiche.get(i).getPid();
            }
        }

        // Argument verwenden
        if (konfigurationsBereichspid.length() != 0) {

        	// A single pid without ':' splits into a one-element array and is accepted as well.
        	m_debug.config("Argument '" + konfigurationsBereichspid + " wird verwendet.");

            // Einträge zerlegen
        	pids = konfigurationsBereichspid.split(":");
            // wird nur 1 Objektname ohne Doppelpunkt uebergeben, wird dieser Name auch akzeptiert !

        }

        // nun das Array "pids", das die pids enthaelt
        if (pids != null) {

            for (int i = 0; i < pids.length; i++) {
                SystemObject konfObjekt = dataModel.getObject(pids[i]);
                if (konfObjekt != null) {
                    // A pid that names an object of the wanted type is added directly; it need not
                    // be an area.
                    if (konfObjekt.isOfType(typPid)) {
                    	// einzelnes Objekt
                        m_debug.finer("Einzelobjekt gefunden "
                                        + konfObjekt.getPid());

                        if (!objektListe.contains(konfObjekt)) {
                            objektListe.add(konfObjekt);
                            m_debug.finest("MessQuerschnitt in Liste eingefügt "
                                            + konfObjekt.getPid());
                        } else {
                            m_debug.finest("MessQuerschnitt schon in Liste vorhanden "
                                            + konfObjekt.getPid());
                        }

                    } else if (konfObjekt.isOfType("typ.konfigurationsBereich")) {
                        m_debug.finer("Konfigurationsbereich gefunden "
                                        + konfObjekt.getPid());
                        // Konfigurationsbereich durchsuchen
                        // benötigt etwas Zeit

                        if (messQuerschnitte == null) {
                            // Reading all objects of the type is costly, which is why it happens
                            // once however many areas are given.
                            messQuerschnitte = dataModel.getType(typPid).getElements();
                        }
                        for (int j = 0; j < messQuerschnitte.size(); j++) {

                            // nur Objekte des aktuellen Konfigurationsbereichs eintragen
                            SystemObject mqs = messQuerschnitte.get(j);
                            // Only objects whose configuration area is this area are added;
                            // contains keeps the list free of duplicates when areas or single pids
                            // overlap.
                            if (mqs.getConfigurationArea().equals(konfObjekt)) {
                                if (!objektListe.contains(mqs)) {
                                    objektListe.add(mqs);
                                    m_debug.finest("MessQuerschnitt in Liste eingefügt "
                                                    + mqs.getPid() + " " + mqs.getConfigurationArea().getPid());
                                } else {
                                    m_debug.finest("MessQuerschnitt schon in Liste vorhanden "
                                                    + mqs.getPid());
                                }
                            }
                        }                        

                    } else {
                        // Objects that are neither of the wanted type nor an area are logged and
                        // skipped, as are pids missing from the model.
                        m_debug.error("Falscher Typ gefunden " + konfObjekt.getPid()
                                        + " " + konfObjekt.getType().getPid());
                    }
                } else {
                	m_debug
                    .config("Objekt nicht in Konfiguration " + pids[i]);
                }
            }
        }
    } // objektListeErstellen

    /**
     * Erstellt die Zuordnung Straße nach Segmenten.
     */
    private void erstelleZuordnungStraßeZuStraßenSegmenten() {

        // Segments without segment data, road reference, road object or road data are skipped and
        // end up in no road group.
        for (int i = 0; i < m_objekteÄußereStrassenSegmente.size(); i++) {

            SystemObject assObject = m_objekteÄußereStrassenSegmente.get(i);
            if (assObject == null) {
                continue;
            }

            Data strassenSegmentData = assObject.getConfigurationData(m_dataModel.getAttributeGroup("atg.straßenSegment"));
            if (strassenSegmentData == null) {
                continue;
            }
            String pidStraße = strassenSegmentData.getReferenceValue("gehörtZuStraße").getValueText();
            if (pidStraße == null) {
                continue;
            }
            SystemObject straßenObjekt = m_dataModel.getObject(pidStraße);
            if (straßenObjekt == null) {
                continue;
            }

            Data straßenData = straßenObjekt.getConfigurationData(m_dataModel.getAttributeGroup("atg.straße"));
            if (straßenData == null) {
                continue;
            }
            // The road number becomes the map key, so both directions of the same road fall into
            // one group.
            String nummer = straßenData.getTextValue("Nummer").getValueText();

            Vector<SystemObject> segmente = m_straßeZuStraßenSegmenten.get(nummer);
            if (segmente == null) {
                segmente = new Vector<SystemObject>();
                m_straßeZuStraßenSegmenten.put(nummer, segmente);
            }

            // The order here is discovery order; the sorted map is built from it in the next step.
            segmente.add(assObject);

        } // for Äußere Straßensegmente

    } // erstelleZuordnungStraßeZuStraßenSegmenten

    /**
     * Liste aller Straßen mit zugehörigen Straßensegmenten in sortierter Reihenfolge.
     * Die Hashmap enthält als Key die Straße und als Value einen Vector mit den Straßensegmenten.
     * Die Segmente sind in der Reihenfolge innerhalb des Vektors, in der sie in der Straße liegen.
     */
    private void erstelleZuordnungStraßeZuStraßenSegmentenSortiert() {

        // Keyed by pid, so the many segments of one chain, which all walk back to the same start,
        // leave a single entry.
        HashMap<String,SystemObject> IdStraßenAnfang = new HashMap<String,SystemObject>();

        // erstmal alle Anfänge bestimmen
        for (String TStraNummer : m_straßeZuStraßenSegmenten.keySet()) {
            Vector TStraSegment = m_straßeZuStraßenSegmenten.get(TStraNummer);

            if (TStraSegment != null) {
                for(SystemObject TStraSegmentObject : (Vector<SystemObject>)TStraSegment) {
                    // Each segment walks backwards to its chain start; a road with two directions
                    // usually yields two starts.
                    SystemObject straßeAnfang = bestimmeStraßenAnfang(TStraSegmentObject.getPid(), TStraSegment);
                    IdStraßenAnfang.put(straßeAnfang.getPid(),straßeAnfang);
                }
            }
        }

        // jetzt für jedem Anfang alle Segmente suchen
        SystemObject tStraAnfang = null;
        // HashMap order is not defined, so when a road has several starts, the order of its chains
        // inside the road's vector is not fixed.
        for (String pid : IdStraßenAnfang.keySet()) {
            tStraAnfang = m_dataModel.getObject(pid);
            if (tStraAnfang != null) {

                // The start's road number selects the group, so every chain of a road is appended
                // to the same sorted vector.
                String straßenNummer = getStraßenNummer(tStraAnfang);
                Vector<SystemObject> vectorUnsortiert = m_straßeZuStraßenSegmenten.get(straßenNummer);

                Vector<SystemObject> vectorSortiert = m_straßeZuStraßenSegmentenSortiert.get(straßenNummer);
                if (vectorSortiert == null) {
                    vectorSortiert = new Vector<SystemObject>();
                    m_straßeZuStraßenSegmentenSortiert.put(straßenNummer, vectorSortiert);
                }
                // The start is added first; the forward walk then appends inner and outer segments
                // behind it.
                vectorSortiert.add(tStraAnfang);

                bestimmeStraßenSegmenteKnoten(tStraAnfang, straßenNummer, vectorSortiert, vectorUnsortiert);
            }
        }

    } // erstelleZuordnungStraßeZuStraßenSegmentenSortiert
    
    /**
     * Erstellt für alle sortierten Straßensegmente die Längskonfiguration (Vorgänger/Nachfolger)
     */
    private void erstelleKonfigurationLängs() {
        
        // für jede sortierte Straßennummer
  		for (String straßenNummer : m_straßeZuStraßenSegmentenSortiert.keySet()) {
            // holen der Straßennummer mit sortierten segmenten

            Vector<SystemObject> vect = m_straßeZuStraßenSegmentenSortiert.get(straßenNummer);

            // für jedes sortierte Segment...
        	if (vect != null) {
                // Pairs neighbouring elements (i, i+1); the loop stops at the second-to-last
                // element, so a vector of one element creates no entry.
                for (int i=0; i < vect.size() - 1; i++) {
                	KonfigurationLaengs konLaengs;

                    String gefundenePid = vect.get(i).getPid();
                    // Element Punkt 1 ermitteln, ggf. neues Objekt erzeugen
                    konLaengs = m_konfigurationLängs.get(gefundenePid);
                    // Missing entries are created for both elements of a pair, so even unlinked
                    // neighbours get an entry.
                    if (konLaengs == null){
                        konLaengs = new KonfigurationLaengs();
                        m_konfigurationLängs.put(gefundenePid, konLaengs);
                    }
                    // ermittle 1. Nachfolger Element
                    String vgGefunden = vect.get(i +1).getPid();

                    // Nachfolger Element Punkt 2 ermitteln, ggf. neues Objekt erzeugen
                    KonfigurationLaengs konLaengs2 = m_konfigurationLängs.get(vgGefunden);
                    if (konLaengs2 == null) {
                        konLaengs2 = new KonfigurationLaengs();
                        m_konfigurationLängs.put(vgGefunden, konLaengs2);
                    }
                    
                    String richtung1 = getRichtungSS(gefundenePid);
                    String richtung2 = getRichtungSS(vgGefunden);
                    
                    if ((richtung1 != null) && (richtung2 != null) && (richtung1.equals(richtung2))) {
                        konLaengs.setNachfolger(vgGefunden);
                        // Für 2.Punkt ist der Vorgänger vom Punkt 1 gefunden worden
                        konLaengs2.setVorgänger(gefundenePid);
                    }
                }
            }
        }
    }

    /**
     * Erstellt Liste aller Straßensegmente aus den sortierten Straßen
     */
    private void erstelleListeInnereUndÄußereStraßenSegmenten() {

        // für jede sortierte Straßennummer
        for (String straßenNummer : m_straßeZuStraßenSegmentenSortiert.keySet()) {
            // holen der Straßennummer mit sortierten segmenten

            Vector<SystemObject> vect = m_straßeZuStraßenSegmentenSortiert.get(straßenNummer);

            // für jedes sortierte Segment...
            if (vect != null) {
                // A segment found in several chains is added only once; contains keeps the order
                // of first appearance.
                for(SystemObject aussenSegmentObjekt : vect) {
                    if (!m_objekteInnereUndÄußereStrassenSegmente.contains(aussenSegmentObjekt)) {
                        m_objekteInnereUndÄußereStrassenSegmente.add(aussenSegmentObjekt);
                    }
                }
            }
        } // for
    } // erstelleListeInnereUndÄußereStraßenSegmenten

    /**
     * Bildet Liste mit den inneren Straßensegmenten, die an Segmente des Netzes anschließen, samt diesen Segmenten
     */
    private void erstelleListeStraßenSegmenteAll() {

        // Adds inner segments whose start or end segment is part of the net, together with that
        // neighbouring segment.
        for (int i = 0; i < m_objekteInnereStrassenSegmente.size(); i++) {

            ConfigurationObject interneStrassenSegmentObject = (ConfigurationObject)m_objekteInnereStrassenSegmente.get(i);
            Data interneStrassenSegmentData = interneStrassenSegmentObject.getConfigurationData(m_dataModel.getAttributeGroup("atg.inneresStraßenSegment"));
            if (interneStrassenSegmentData == null) {
                continue;
            }

            String vonssPid = interneStrassenSegmentData.getReferenceValue("vonStraßenSegment").getValueText();
            // Membership is tested against m_objekteInnereUndÄußereStrassenSegmente, so that list
            // must already be filled.
            if ((vonssPid != null) && (istBestandteilVonNetz(vonssPid))) {
                SystemObject vonssObj = m_dataModel.getObject(vonssPid);
                // contains avoids duplicates when several inner segments touch the same net
                // segment, or when both ends are in the net.
                if (!m_objekteStrassenSegmente.contains(vonssObj)) {
                    m_objekteStrassenSegmente.add(vonssObj);
                }
                if (!m_objekteStrassenSegmente.contains(interneStrassenSegmentObject)) {
                    m_objekteStrassenSegmente.add(interneStrassenSegmentObject);
                }
            }
            String nachssPid = interneStrassenSegmentData.getReferenceValue("nachStraßenSegment").getValueText();
            if ((nachssPid != null) && (istBestandteilVonNetz(nachssPid))) {
                SystemObject nachssObj = m_dataModel.getObject(nachssPid);
                if (!m_objekteStrassenSegmente.contains(nachssObj)) {
                    m_objekteStrassenSegmente.add(nachssObj);
                }
                if (!m_objekteStrassenSegmente.contains(interneStrassenSegmentObject)) {
                    m_objekteStrassenSegmente.add(interneStrassenSegmentObject);
                }
            }

        } // for
    } // erstelleListeStraßenSegmenteAll

    /**
     * Bildet Liste mit Messquerschnitten zu Straßensegment
     */
    private void bildeListeMqToSs() {

        // Covers every measuring cross section of the model, not only those on this net's
        // segments.
        List<SystemObject> messQuerschnitte = null;

        // passenden Typ suchen
        SystemObjectType messQuerschnittType = m_dataModel.getType("typ.messQuerschnittAllgemein");
        if (messQuerschnittType == null) {
            System.out.println("Fehler bei Ausführung: Typ 'typ.messQuerschnittAllgemein' nicht gefunden");
            return;
        }

        // The map is keyed by the pid of the line object each cross section lies on.
        messQuerschnitte = messQuerschnittType.getObjects();
        if (messQuerschnitte == null) {
            System.out.println("Fehler bei Ausführung: keine Elemente vom Typ 'typ.messQuerschnittAllgemein' vorhanden");
        }

        for (int i = 0; i < messQuerschnitte.size(); i++) {

            ConfigurationObject singleMQS = (ConfigurationObject)messQuerschnitte.get(i);
            Data mqsAData = singleMQS.getConfigurationData(m_dataModel.getAttributeGroup("atg.punktLiegtAufLinienObjekt"));
            if (mqsAData == null) {
                continue;
            }

            // Liniendaten bestimmen
            String linienObjektPid = mqsAData.getReferenceValue("LinienReferenz").getValueText();
            // Offset stays 0 when the value is not a number; a numeric value is truncated, e.g.
            // 152.7 becomes 152.
            long offset = 0;
            if (mqsAData.getScaledValue("Offset").isNumber()) {
                offset = (long)mqsAData.getScaledValue("Offset").floatValue();
            }

            if (!istBestandteilVonNetz(linienObjektPid)) {
            }
            // den vorhandenen Messquerschnitt in der Liste eintragen
            Vector<MessQuerschnitt> object = m_mqToss.get(linienObjektPid);
            if (object == null) {
                object = new Vector<MessQuerschnitt>();
                m_mqToss.put(linienObjektPid, object);
            }
           
            MessQuerschnitt newObject = new MessQuerschnitt();
            newObject.setMessQuerschnitt(singleMQS);
            newObject.setOffset(offset);            
            
            object.add(newObject);

        } // for

    } // bildeListeMqToSs

    // --------------------------------------------------------------------------

    /**
     * Listet alle Elemente vom Typ Vektor, für Testzwecke
     */
    private void ausgabeListeStraßeZuStraßenSegmenten() {

        // Debug output: each road with its unsorted segments and the start each one walks back to.
        for (String TStraNummer : m_straßeZuStraßenSegmenten.keySet()) {
            System.out.println("Straße " + TStraNummer + " Segmente:");

            Vector TStraSegment = m_straßeZuStraßenSegmenten.get(TStraNummer);
            if (TStraSegment != null) {
                for(SystemObject TStraSegmentObject : (Vector<SystemObject>)TStraSegment) {
                    System.out.println(TStraSegmentObject.getPid());
                    System.out.println("StraßenAnfang "+bestimmeStraßenAnfang(TStraSegmentObject.getPid(), TStraSegment).getPid());
                }
            }
        }

    } // ausgabeListeStraßeZuStraßenSegmenten

    /**
     * Listet alle Elemente vom Typ Vektor, für Testzwecke
     */
    private void ausgabeListeStraßeZuStraßenSegmentenSortiert() {

        // Debug output: each road with its sorted segments.
        for (String TStraNummer : m_straßeZuStraßenSegmentenSortiert.keySet()) {
            System.out.println("Straße " + TStraNummer + " Segmente:");

            Vector TStraSegment = m_straßeZuStraßenSegmentenSortiert.get(TStraNummer);
            if (TStraSegment != null) {
                for(SystemObject TStraSegmentObject : (Vector<SystemObject>)TStraSegment) {
                    System.out.println(TStraSegmentObject.getPid());
                }
            }
        }

    } // ausgabeListeStraßeZuStraßenSegmentenSortiert

    /**
     * Listet alle Elemente vom Typ m_konfigurationLängs, für Testzwecke
     */
    private void ausgabeListeKonfigurationLängs() {

        // Debug output: the predecessor and successor entry of each sorted segment that has one.
        for (String TStraNummer : m_straßeZuStraßenSegmentenSortiert.keySet()) {
            System.out.println("Straße " + TStraNummer + " Segmente:");

            Vector TStraSegment = m_straßeZuStraßenSegmentenSortiert.get(TStraNummer);
            if (TStraSegment != null) {
                for(SystemObject TStraSegmentObject : (Vector<SystemObject>)TStraSegment) {

                    KonfigurationLaengs tStraSegSort = m_konfigurationLängs.get(TStraSegmentObject.getPid());
                    if (tStraSegSort != null) {
                        System.out.println(TStraSegmentObject.getPid() + " " +  tStraSegSort);
                    }
                }
            }
        }

    } // ausgabeListeKonfigurationLängs

    // --------------------------------------------------------------------------

    /**
     * True, wenn Linienobjekt zu diesem Netz gehört, sonst false
     * @param pid der Linie
     * @return true, wenn Linienobjekt zu diesem Netz gehört, sonst false
     */
    public boolean istBestandteilVonNetz(String pid) {
        // Null or an unknown pid gives false; only segments of the sorted chains, including
        // spliced border segments, count.
        if (pid != null) {
            SystemObject object = m_dataModel.getObject(pid);
            if (m_objekteInnereUndÄußereStrassenSegmente.contains(object)) {
                return true;
            }
        }
        return false;
    } // istBestandteilVonNetz

    /**
     * Liefert Segment zu einem Linienobjekt
     * @param pid Pid des Linienobjekts
     * @return Straßensegment oder null
     */
    public SystemObject getStraßenSegmentSts(String pid) {
        if (pid != null) {

        	// Scans the net segments in list order and returns the first one whose mapped object
        	// lists the line object.
        	for (int i = 0; i < m_objekteInnereUndÄußereStrassenSegmente.size(); i++) {

        		String auPid = m_objekteInnereUndÄußereStrassenSegmente.get(i).getPid();
        		// The segment pid is mapped to another pid, whose object carries the line
        		// references; segments without a mapped object or line data are skipped.
        		String inPid = UmsetzungPidStrassenSegment.getPid(auPid);
                SystemObject intern = m_dataModel.getObject(inPid);
                if (intern == null) {
                    continue;
                }
                Data pukt1Data = intern.getConfigurationData(m_dataModel.getAttributeGroup("atg.bestehtAusLinienObjekten"));
                if (pukt1Data == null) {
                    continue;
                }

                int anzeL2 = pukt1Data.getReferenceArray("LinienReferenz").getLength();
                for (int i2 = 0; i2 < anzeL2; i2++) {
                    SystemObject linienObjektObj = pukt1Data.getReferenceArray("LinienReferenz").getReferenceValue(i2).getSystemObject();
                    if (linienObjektObj != null) {
                        if (linienObjektObj.getPid().equals(pid)) {                        
                            // The reverse mapping turns the matched object's pid back into the
                            // segment pid that is returned.
                            String avPid = UmsetzungPidStrassenSegment.getPidReverse(intern.getPid());
                            return m_dataModel.getObject(avPid);
                        }
                    }
                }
        	}
        }
        return null;
    }


    // --------------------------------------------------------------------------

    /**
     * Bestimmt den Anfang von einer Straße
     * @param TStraSegmentObjectPid Pid aus dem Vektor, der ein ein Straßensegment sein soll
     * @param TStraSegment Segmente der Straße
     * @return Anfangssegment oder null, wenn das Objekt nicht vorhanden ist
     */
    private SystemObject bestimmeStraßenAnfang(String TStraSegmentObjectPid,
                                               Vector<SystemObject> TStraSegment) {

        // Recursive backward walk: from the start node of the segment it looks for an inner
        // segment ending at this segment and continues from that inner segment's start segment.
        SystemObject tStraSegmentObject = m_dataModel.getObject(TStraSegmentObjectPid);
        if (tStraSegmentObject == null) {
            return null;
        }
        String TSTraNummer = getStraßenNummer(tStraSegmentObject);

        // Segmentdaten bestimmen
        Data TStraSegmentAssData = tStraSegmentObject.getConfigurationData(m_dataModel.getAttributeGroup("atg.äußeresStraßenSegment"));
        if (TStraSegmentAssData != null) {

            // Straßenknoten am Anfang des Segments
            String vonKnotenPid = TStraSegmentAssData.getReferenceValue("vonKnoten").getValueText();
            String tmcRichtung = TStraSegmentAssData.getScaledValue("TmcRichtung").getValueText();

            if (vonKnotenPid != null) {

                // Knotendaten bestimmen
                ConfigurationObject strassenKnotenObject = (ConfigurationObject)m_dataModel.getObject(vonKnotenPid);
                if (strassenKnotenObject != null) {

                    // Suche nachSeg vom innerem SS
                    List<SystemObject> iSegSet = strassenKnotenObject.getNonMutableSet("InnereStraßenSegmente").getElements();
                    for (int i = 0; i < iSegSet.size(); i++) {

                        SystemObject innerererSegObject = iSegSet.get(i);
                        Data innereSSData = innerererSegObject.getConfigurationData(m_dataModel.getAttributeGroup("atg.inneresStraßenSegment"));
                        if (innereSSData != null) {

                            String nachSSPid = innereSSData.getReferenceValue("nachStraßenSegment").getValueText();
                            // Only inner segments that lead into the current segment are
                            // considered.
                            if ((nachSSPid != null) && (nachSSPid.equals(tStraSegmentObject.getPid()))) {

                                String vongSSPid = innereSSData.getReferenceValue("vonStraßenSegment").getValueText();

                                // nur, wenn das von-Segment zur selben Straße und Richtung gehört
                                if (gehörtZuStraße(vongSSPid, TSTraNummer, tmcRichtung, TStraSegment)) {
                                    // The first inner segment whose start segment is in the same
                                    // road group with the same number and direction decides; the
                                    // walk then continues from that segment.
                                    return bestimmeStraßenAnfang(vongSSPid, TStraSegment);
                                }

                            } // innere ss gefunden

                        }
                    } // for

                } // Knotendaten vorhanden

            } // vonKnotenPid ist Korrekt
        } // Segmentdaten

        // With no qualifying predecessor, or with missing data, the segment itself is the start.
        return tStraSegmentObject;
    } // bestimmeStraßenAnfang

    // --------------------------------------------------------------------------

    /**
     * Bestimmt alle Segmente einer Straße
     * @param tStraSegmentObject aktuelles Segment
     * @param TSTraNummer Straßennummer
     * @param TStraSegmentSort sortierte Segmente, werden ergänzt
     * @param TStraSegment unsortierte Segmente der Straße
     * @return sortierte Segmente
     */
    private Vector<SystemObject> bestimmeStraßenSegmenteKnoten(SystemObject tStraSegmentObject,
                                                               String TSTraNummer,
                                                               Vector<SystemObject> TStraSegmentSort,
                                                               Vector<SystemObject> TStraSegment) {

        // A null segment ends the walk and returns the vector unchanged.
        if (tStraSegmentObject == null) {
            return TStraSegmentSort;
        }

        Data TStraSegmentAssData = tStraSegmentObject.getConfigurationData(m_dataModel.getAttributeGroup("atg.äußeresStraßenSegment"));
        if (TStraSegmentAssData != null) {

            // Straßenknoten am Ende des Segments
            String nachKnotenPid = TStraSegmentAssData.getReferenceValue("nachKnoten").getValueText();
            String tmcRichtung = TStraSegmentAssData.getScaledValue("TmcRichtung").getValueText();
            if (nachKnotenPid != null) {

                // Knotendaten bestimmen
                ConfigurationObject strassenKnotenObject = (ConfigurationObject)m_dataModel.getObject(nachKnotenPid);
                if (strassenKnotenObject != null) {

                    // Suche NachSeg von allen innerem SS
                    long id = Long.MAX_VALUE;
                    // Among the inner segments leaving the end node, the candidate with the
                    // smallest length is kept; id starts at Long.MAX_VALUE, so any length wins at
                    // first.
                    SystemObject sortNachSS = null; // das bevorzugte AutobahnNach-Segment
                    SystemObject sortIS = null; // das bevorzuge InneresSegment
                    List<SystemObject> iSegSet = strassenKnotenObject.getNonMutableSet("InnereStraßenSegmente").getElements();
                    for (int i = 0; i < iSegSet.size(); i++) {

                        SystemObject innerererSegObject = iSegSet.get(i);
                        Data innereSSData = innerererSegObject.getConfigurationData(m_dataModel.getAttributeGroup("atg.inneresStraßenSegment"));
                        if (innereSSData != null) {

                            Long laenge = Long.valueOf(0);
                            Data stData = innerererSegObject.getConfigurationData(m_dataModel.getAttributeGroup("atg.straßenSegment"));
                            if (stData != null) {
                                Data.UnscaledValue len = stData.getUnscaledValue("Länge");
                                // Without segment data the length stays 0, so such an inner
                                // segment beats any candidate with a positive length.
                                laenge = (Long)len.longValue();
                            }

                            String vonSSPid = innereSSData.getReferenceValue("vonStraßenSegment").getValueText();
                            String nachSSPid = innereSSData.getReferenceValue("nachStraßenSegment").getValueText();
                            if (vonSSPid == null) {
                                continue;
                            }

                            // nur, wenn das innere SS vom aktuellen Straßensegment ausgeht
                            if (!tStraSegmentObject.getPid().equals(vonSSPid)) {
                                // Only inner segments that start at the current segment continue
                                // this chain.
                                continue;
                            }

                            SystemObject nachSS = m_dataModel.getObject(nachSSPid);
                            if (nachSS == null) {
                                continue;
                            }
                            // The target must be an outer segment; inner segments leading to other
                            // inner segments are not followed.
                            if (nachSS.getConfigurationData(m_dataModel.getAttributeGroup("atg.äußeresStraßenSegment")) == null) {
                                continue;
                            }

                            // Bei mehreren: das zum kürzestem innerem Segment verwenden
                           if (gehörtZuStraße(nachSS.getPid(), TSTraNummer, tmcRichtung, TStraSegment)) {
                            // Strict less-than keeps the first candidate on equal lengths; with
                            // lengths 120 and 80 the 80 one is chosen.
                            if (laenge < id) {
                                id = laenge;
                                sortIS = innerererSegObject;
                                sortNachSS = nachSS;
                              }
                           }
                        } // inneres ss ok
                    } // for iSegSet

                    if (sortIS != null) {
                        // umgesetztes inneres Segment eintragen
                        SystemObject inneresSegment = m_dataModel.getObject(
                            UmsetzungPidInneresStrassenSegment.getPid(sortIS.getPid()));
                        if (inneresSegment != null) {
                            TStraSegmentSort.add(inneresSegment);
                            m_tmcRichtungIss.put(inneresSegment.getPid(), new String(tmcRichtung));
                        }
                        m_tmcRichtungIss.put(sortIS.getPid(), new String(tmcRichtung));
                    }
                    // The walk stops when no successor was found or the successor is already in
                    // the vector, which also ends the recursion on a closed loop.
                    if ((sortNachSS != null) && (!TStraSegmentSort.contains(sortNachSS))) {

                        TStraSegmentSort.add(sortNachSS); // nur, wenn neu eingetragen

                        // Recursion continues from the chosen outer segment; the same vector is
                        // filled throughout and returned.
                        return bestimmeStraßenSegmenteKnoten(sortNachSS, TSTraNummer, TStraSegmentSort, TStraSegment);
                    }                    

                } // Knotendaten vorhanden

            } // nachKnotenPid ist Korrekt
        } // Segmentdaten

        return TStraSegmentSort;
    } // bestimmeStraßenSegmenteKnoten

    // --------------------------------------------------------------------------

    /**
     * Prüft, ob das Segment in der Liste enthalten ist und zur angegebenen Straße und Richtung gehört
     * @param pid Pid des Segments
     * @param nummer Straßennummer
     * @param tmcRichtung TMC-Richtung
     * @param vectorSortiert Segmente der Straße
     * @return true, wenn das Segment zur Straße gehört, sonst false
     */
    private boolean gehörtZuStraße(String pid, String nummer, String tmcRichtung, Vector<SystemObject> vectorSortiert) {

        // True only if the pid is in the given group and its outer-segment data gives both the
        // same direction and the same road number.
        if (pid == null) {
            return false;
        }

        // A linear search through the group; pids outside it give false even when number and
        // direction would match.
        for(SystemObject TStraAssSegmentObject : vectorSortiert) {
            if (TStraAssSegmentObject.getPid().equals(pid)) {

                // Segmentdaten bestimmen
                Data TStraSegmentAssData = TStraAssSegmentObject.getConfigurationData(m_dataModel.getAttributeGroup("atg.äußeresStraßenSegment"));
                if (TStraSegmentAssData != null) {

                    String TSTraNummer = getStraßenNummer(TStraAssSegmentObject);
                    String TSTraRichtung = TStraSegmentAssData.getScaledValue("TmcRichtung").getValueText();

                    if (TSTraRichtung.equals(tmcRichtung)) {
                        if (nummer.equals(TSTraNummer)) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    } // gehörtZuStraße

    // --------------------------------------------------------------------------

    /**
     * Bestimmt aus dem Straßensegment die Straßennummer
     * @param tStraSegmentObject Straßensegment
     * @return Nummer als String oder Null, falls ungültig
     */
    private String getStraßenNummer(SystemObject tStraSegmentObject) {

        // Follows segment data to the road reference and then to the road data; null wherever a
        // link is missing.
        String TSTraNummer = null;
        if (tStraSegmentObject == null) {
            return TSTraNummer;
        }

        Data TStraSegmentAssData = tStraSegmentObject.getConfigurationData(m_dataModel.getAttributeGroup("atg.straßenSegment"));
        if (TStraSegmentAssData != null) {
            String strassePid = TStraSegmentAssData.getReferenceValue("gehörtZuStraße").getValueText();
            if (strassePid != null) {
                SystemObject strasseObject = m_dataModel.getObject(strassePid);
                if (strasseObject != null) {
                    Data straßenData = strasseObject.getConfigurationData(m_dataModel.getAttributeGroup("atg.straße"));
                    if (straßenData != null) {
                        TSTraNummer = straßenData.getTextValue("Nummer").getValueText();
                    }
                }
            }
        }

        return TSTraNummer;
    } // getStraßenNummer

    // --------------------------------------------------------------------------

    /**
     * Liefert Länge des Objekts
     * @param pid Pid des Straßensegments
     * @return Länge oder 0
     */
    public long getLängeSS(String pid) {
        if (pid != null) {
            long result = 0;
            // The pid is mapped first, and the length is read from the mapped object; null, an
            // unknown object or missing data give 0.
            SystemObject tStraAssSegmentObject = m_dataModel.getObject(UmsetzungPidStrassenSegment.getPid(pid));
            if (tStraAssSegmentObject != null) {
                // aktuelle Segmentdaten bestimmen
                Data segmentData = tStraAssSegmentObject.getConfigurationData(m_dataModel.getAttributeGroup("atg.straßenSegment"));
                if (segmentData != null) {
                    Data.UnscaledValue len = segmentData.getUnscaledValue("Länge");
                    result = len.longValue();
                }
            }
            return result;
        }
        return 0;
    } // getLängeSS

    // --------------------------------------------------------------------------

    /**
     * Liefert Messquerschnitte eines Segments
     * @param linienPid
     * @return Vector<MessQuerschnitte> oder Null
     */
    public static Vector<MessQuerschnitt> getMqsSs(String linienPid) {
        // Expects a line object pid, since the map is keyed that way; returns the shared vector
        // itself or null when nothing lies on it.
        if (linienPid != null) {
            Vector<MessQuerschnitt> object = m_mqToss.get(linienPid);
            if (object != null) {
                return object;
            }
        }
        return null;
    } // getMqsSs

    // --------------------------------------------------------------------------

    /**
     * Gibt Liste aller Straßensegmente aus
     * @return Liste aller StrassenSegmente
     */
    public HashMap<String,ConfigurationObject> getStrassenSegmente() {
        // Returns the live internal map, so changes by callers affect later lookups.
        return m_strassenSegmente;
    }

    // --------------------------------------------------------------------------


    /**
     * Sucht im Straßenabschnitt nach dem vorgänger
     * @param pid pid des aktuellen Elements
     * @return pid des Vorgänger Elements oder null
     */
    public String getVorgänger(String pid) {

        // Null both for pids without an entry and for entries whose predecessor was never set.
        if (m_konfigurationLängs.containsKey(pid)) {
            return m_konfigurationLängs.get(pid).getVorgänger();
        }

        return null;
    } // getVorgänger
    
    // --------------------------------------------------------------------------
    
    /**
     * Sucht im Straßenabschnitt nach dem Vorgängerobjekt
     * @param pid pid des aktuellen Elements
     * @return Vorgängerobjekt oder null
     */
    public SystemObject getVorgängerObjekt(String pid) {

        // Resolves the predecessor pid to its object; null when there is no entry, no predecessor
        // or no such object.
        if (m_konfigurationLängs.containsKey(pid)) {
        	KonfigurationLaengs kl = m_konfigurationLängs.get(pid);
        	if (kl != null) {
                String vgpid = kl.getVorgänger();
                if (vgpid != null) {
                	return m_dataModel.getObject(vgpid);
                }                
            }
        }

        return null;
    } // getVorgängerObjekt

    // --------------------------------------------------------------------------

    /**
     * Sucht im Straßenabschnitt nach dem Nachfolger
     * @param pid pid des aktuellen Elements
     * @return pid des nächsten Nachfolger Elements
     */
    public String getNachfolger(String pid) {

        // Null both for pids without an entry and for entries that have no linked successor.
        if (m_konfigurationLängs.containsKey(pid)) {
            return m_konfigurationLängs.get(pid).getNachfolger();
        }
        return null;
    } // getNachfolger
    
    // --------------------------------------------------------------------------

    /**
     * Sucht im Straßenabschnitt nach dem Nachfolgerobjekt
     * @param pid pid des aktuellen Elements
     * @return Nachfolgerobjekt Elements oder null
     */
    public SystemObject getNachfolgerObjekt(String pid) {

        // Resolves the successor pid to its object; null when there is no entry, no successor or
        // no such object.
        if (m_konfigurationLängs.containsKey(pid)) {
        	KonfigurationLaengs kl = m_konfigurationLängs.get(pid);
        	if (kl != null) {
        		String npid = kl.getNachfolger();
        		if (npid != null) {
        			return m_dataModel.getObject(npid);
        		}	
            }
        }
        return null;
    } // getNachfolgerObjekt

    // --------------------------------------------------------------------------
    
    /**
     * Bestimmt die Richtung des Segments: bei äußeren Segmenten aus dem Attribut,
     * sonst aus der gespeicherten Zuordnung
     * @param pid Pid des Segments
     * @return TMC-Richtung oder null
     */
    public String getRichtungSS (String pid) {
        
        if (pid == null) {
            return null;
        }

        SystemObject tStraAssSegmentObject = m_dataModel.getObject(pid);
        if (tStraAssSegmentObject != null) {
            // Outer segments read their own attribute; all other segments rely on directions
            // recorded during sorting and border splicing.
            if (tStraAssSegmentObject.isOfType("typ.äußeresStraßenSegment")) {
                Data TStraSegmentAssData = tStraAssSegmentObject.getConfigurationData(m_dataModel.getAttributeGroup("atg.äußeresStraßenSegment"));
                if (TStraSegmentAssData != null) {
                    return TStraSegmentAssData.getScaledValue("TmcRichtung").getValueText();
                } 
            } else if (m_tmcRichtungIss.containsKey(pid)) {
                return m_tmcRichtungIss.get(pid);
            }
        }
        
        return null;
    } // getRichtungSS

    // --------------------------------------------------------------------------

    /**
     * @return Returns the m_straßeZuStraßenSegmentenSortiert.
     */
    public HashMap<String,Vector<SystemObject>> getStraßeZuStraßenSegmentenSortiert() {
        // Live internal map; the vectors include inner and border segments, not only outer ones.
        return m_straßeZuStraßenSegmentenSortiert;
    }

    // --------------------------------------------------------------------------

    public KonfigurationLaengs getKonfigurationLängsStraßenSegment(String pid) {
        // Null for segments outside every sorted chain of two or more elements.
        if (m_konfigurationLängs.containsKey(pid)) {
            return m_konfigurationLängs.get(pid);
        }
        return null;
    }

    // --------------------------------------------------------------------------

    public HashMap<String, KonfigurationLaengs> getKonfigurationLängsGesamt() {
        // Live internal map of all predecessor and successor entries.
        return m_konfigurationLängs;
    }

    // --------------------------------------------------------------------------
    
    public List<SystemObject> getObjekteStrassenSegmente() {
		// Same list as getObjekteStrassenSegmenteAll.
		return m_objekteStrassenSegmente;
	}

	/**
	 * Live list of every segment in the sorted chains.
	 */
	public List<SystemObject> getObjekteInnereUndÄußereStrassenSegmente() {
		return m_objekteInnereUndÄußereStrassenSegmente;
	}

	/**
	 * Liste der Segmente des Netzes samt angeschlossenen inneren Segmenten (erstelleListeStraßenSegmenteAll)
	 */
	public List<SystemObject> getObjekteStrassenSegmenteAll() {
		return m_objekteStrassenSegmente;
	}

	/**
	 * Liefert das Segment des Netzes, das aus dem Linienobjekt besteht und auf dem der Messquerschnitt liegt
	 * @param pid Pid des Linienobjekts
	 * @param mqPid Pid des Messquerschnitts
	 * @return Straßensegment oder null
	 */
	public SystemObject getStraßenSegmentStsMq(String pid, String mqPid) {
		// Only net segments that hold cross sections under their own pid are checked; the cross
		// section must be among them.
		for (SystemObject ss : m_objekteInnereUndÄußereStrassenSegmente) {
			Vector<MessQuerschnitt> mqs = getMqsSs(ss.getPid());
			if (mqs == null) {
				continue;
			}
			for (MessQuerschnitt mq : mqs) {
				if (mq.getPid().equals(mqPid)) {
					// The segment pid is mapped to the object carrying the line references, as in
					// getStraßenSegmentSts; the segment itself is returned when a reference
					// matches the line pid.
					Data linien = m_dataModel.getObject(UmsetzungPidStrassenSegment.getPid(ss.getPid())).getConfigurationData(m_dataModel.getAttributeGroup("atg.bestehtAusLinienObjekten"));
					for (int i = 0; linien != null && i < linien.getReferenceArray("LinienReferenz").getLength(); i++) {
						SystemObject linie = linien.getReferenceArray("LinienReferenz").getReferenceValue(i).getSystemObject();
						if (linie != null && linie.getPid().equals(pid)) {
							return ss;
						}
					}
				}
			}
		}
		return null;
	}

    // --------------------------------------------------------------------------

	/**
	 * Interne Klasse die Zuordnung Netzgrenze (äußere Segmente)/ISS-Segmente aufbaut
	 */
	private class NetzGrenze {
		
	    /**
	     * Pids of the inner segments before and after an outer border segment; at most one is set
	     * through the two-argument constructor used here.
	     */
	    private String m_issVorgaenger;
	    private String m_issNachfolger;

	    // Konstruktor
	    public NetzGrenze() {}

	    // Konstruktor
	    public NetzGrenze(String issVorgaenger, String issNachfolger) {
            this.m_issVorgaenger = issVorgaenger;
            this.m_issNachfolger = issNachfolger;
	    }

        @Override
        public String toString() {
        	// Lists both pids on separate lines, with null shown for the unset side.
        	StringBuffer buffer = new StringBuffer();
            buffer.append("\n issVorgänger  : " + m_issVorgaenger +
                        "\n issNachfolger : " + m_issNachfolger +
            			"\n");
            return buffer.toString();
        }

  	    public String getIssVorgänger() {
  	    	return m_issVorgaenger;
		}

		public void setIssVorgänger(String issVorgaenger) {
			m_issVorgaenger = issVorgaenger;
		}

		public String getIssNachfolger() {
			return m_issNachfolger;
		}	    
		
		public void setIssNachfolger(String issNachfolger) {
			m_issNachfolger = issNachfolger;
		}

	} // NetzGrenze

    // __________________________________________________________________________________________________________________

} // StrassenSegment
