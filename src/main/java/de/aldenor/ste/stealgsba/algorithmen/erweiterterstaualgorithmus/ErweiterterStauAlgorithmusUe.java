/*
 * Decides whether one cause unit of the extended jam algorithm is active. It is active when its
 * Vorstufe unit reports true and some known jam lies, along the road, less than dMax ahead of the
 * configured display cross-section. The constructor subscribes to the unit's parameters. Each
 * parameter dataset handled in update refreshes the ParameterErweiterterStaualgorithmus object and
 * builds the EinzelsituationVorstufe and AnzeigeQuerschnitt helpers from it. berechnen then reads
 * the jams from Staus and measures each one with pruefeAbstandAqStau, which walks successor road
 * segments taken from the Konfiguration singleton.
 */
package de.aldenor.ste.stealgsba.algorithmen.erweiterterstaualgorithmus;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.ConfigurationException;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.stealgsba.algorithmen.lib.AnzeigeQuerschnitt;
import de.aldenor.ste.stealgsba.algorithmen.lib.AnzeigeQuerschnittSBA;
import de.aldenor.ste.stealgsba.algorithmen.lib.EinzelsituationVorstufe;
import de.aldenor.ste.stealgsba.algorithmen.lib.PunktLiegtAufLinienObjekt;
import de.aldenor.ste.stealgsba.algorithmusrahmen.UrsacheneinheitErweiterung;
import de.aldenor.ste.stealgsba.konfiguration.Konfiguration;
import de.aldenor.ste.stealgsba.konfiguration.StrassenSegment;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The fields built on parameter updates (m_parameter, m_einzelsituationVorstufe,
 * m_anzeigeQuerschnitt, m_anzeigeQuerschnittSBA) start as null, and berechnen treats any missing
 * one as inactive instead of failing.
 */
public class ErweiterterStauAlgorithmusUe extends UrsacheneinheitErweiterung implements ClientReceiverInterface {

    /**
     * Debug
     */
    static private Debug m_debug = Debug.getLogger();

    /**
     * SystemObject
     */
    private SystemObject m_objekt;

    /**
     * AttributGruppe
     */

    private AttributeGroup m_atgParameter;

    /**
     * Aspekt
     */

    private Aspect m_aspParameter;

    /**
     * Algorithmenparameter
     */
    private ParameterErweiterterStaualgorithmus m_parameter;

    /**
     * Vorstufenbeobachter
     */
    private EinzelsituationVorstufe m_einzelsituationVorstufe = null;

    /**
     * Anzeigequerschnitt von der Ursacheneinheit
     */

    private AnzeigeQuerschnittSBA m_anzeigeQuerschnittSBA = null;

    /**
     * Anzeigequerschnitt
     */
    private AnzeigeQuerschnitt m_anzeigeQuerschnitt = null;

    /**
     * Liste der Anzeigequerschnitt im SBA Konzept
     */
    private List<SystemObject> m_objekteAnzeigeQuerschnittSBA = new ArrayList<SystemObject>();

    /**
     * Verwaltung der Staus
     */
    private Staus m_stauVerwaltung;

    /**
     * The connection must be a ClientDavConnection, because it is cast to one here and again
     * whenever a helper object is built.
     */
    public ErweiterterStauAlgorithmusUe(ClientDavInterface verbindung, SystemObject objekt, Aspect systemObjektAspekt) {
        super(verbindung, objekt, systemObjektAspekt);

        m_objekt = objekt;

        // Reads the static ErweiterterStaualgorithmusAlg.m_pidNetz, so parseArguments must have
        // set it before any unit is constructed.
        m_stauVerwaltung = new Staus((ClientDavConnection) verbindung, ErweiterterStaualgorithmusAlg.m_pidNetz);

        // m_dataModel is inherited from the superclass; this attribute group PID is the same one
        // ParameterErweiterterStaualgorithmus reads and writes.
        m_atgParameter = m_dataModel.getAttributeGroup("atg.sswSbaUeErweiterterStaualgorithmus");
        m_aspParameter = m_dataModel.getAspect("asp.parameterSoll");

        // Anmeldung für Anzeigequerschnitte
        try {
            // The empty argument makes objektListeErstellen search every configuration area, so
            // the list gets every object of this type in the configuration.
            objektListeErstellen(m_dataModel, "typ.sswSbaAnzeigeQuerschnitt", "", m_objekteAnzeigeQuerschnittSBA);
        }
        catch (ConfigurationException e) {
            // On failure the list keeps whatever was added so far, possibly nothing; the unit is
            // still subscribed, but erzeugeObjekteAnzeigeQuerschnitt then finds no SBA match.
            e.printStackTrace();
        }

        // Parameter anmelden
        empfaengerAnmeldenObjekt(this, m_objekt, m_atgParameter, m_aspParameter);
    }

    /**
     * Berechnet den Status der Ursacheneinheit: aktiv, wenn die Vorstufe aktiv ist und ein Stau nah genug hinter dem
     * Anzeigequerschnitt liegt.
     */
    public boolean berechnen() {

        boolean status = false;

        // All four must be present: Staus exists from the constructor, the other three only after
        // the first parameter dataset has been handled in update, so until then the result is
        // false.
        if ((m_einzelsituationVorstufe != null) && (m_anzeigeQuerschnitt != null) && (m_stauVerwaltung != null)
                && (m_parameter != null)) {
            System.out.println(m_einzelsituationVorstufe.getUrsacheneinheit().getPid() + " -> Status "
                    + m_einzelsituationVorstufe.isStatus());

            System.out.println(m_anzeigeQuerschnitt.getPid() + " -> " + m_anzeigeQuerschnitt.getPunktLiegtAufLinienObjekt());

            Vector<Stau> staus = m_stauVerwaltung.getStaus();

            System.out.println("vorhandene Staus -> " + staus);

            if (staus != null) {
                for (int i = 0; i < staus.size(); i++) {
                    Stau stau = staus.get(i);

                    if (stau != null) {

                        System.out.println(stau.getPid() + " " + stau.getPunktLiegtAufLinienObjekt());

                        // Prüfe Stau
                        if (pruefeAbstandAqStau(m_anzeigeQuerschnitt.getPunktLiegtAufLinienObjekt(),
                                                stau.getPunktLiegtAufLinienObjekt(),
                                                m_parameter.getDMax()) && m_einzelsituationVorstufe.isStatus()) {
                            // The first jam that passes decides the result. The Vorstufe status is
                            // checked together with every jam, so while it is false no jam can
                            // make the unit active.
                            status = true;
                            break;
                        }

                    }

                }
            }

        }

        System.out.println(m_objekt.getName() + " Status " + status);

        return status;
    }

    /**
     * Prüfe, ob der Stau auf einem nachfolgenden Strassensegment näher als dMax am Anzeigequerschnitt liegt
     * 
     * @param punktLiegtAufLinienObjektAnzeige
     *            Anzeigequerschnitt
     * @param punktLiegtAufLinieObjektStau
     *            Position des Staus
     * @param dMax
     *            maximale Freie Strecke zwischen Stau -> Anzeigequerschnitt
     * @return true oder false
     */
    private boolean pruefeAbstandAqStau(PunktLiegtAufLinienObjekt punktLiegtAufLinienObjektAnzeige,
            PunktLiegtAufLinienObjekt punktLiegtAufLinieObjektStau, int dMax) {
        // The result is false for null positions, for segments not found in the configuration, for
        // a successor chain that ends or repeats without reaching the jam's segment, and for a
        // distance not strictly below dMax.
        boolean status = false;

        if ((punktLiegtAufLinienObjektAnzeige != null) && (punktLiegtAufLinieObjektStau != null)) {
            SystemObject linienReferenzAnzeige = punktLiegtAufLinienObjektAnzeige.getLinienReferenz();
            SystemObject linienReferenzStau = punktLiegtAufLinieObjektStau.getLinienReferenz();

            long abstand = -1;

            if ((linienReferenzAnzeige != null) && (linienReferenzStau != null)) {
                Konfiguration konfiguration = Konfiguration.getInstanz();

                // Segments are looked up by the PID of each line reference in the Konfiguration
                // singleton, which ErweiterterStaualgorithmusAlg.initialize sets up through
                // bestimmeObjekte.
                StrassenSegment strassenSegmentAqSBA = konfiguration.getStrassenSegment(linienReferenzAnzeige.getPid());
                StrassenSegment strassenSegmentStau = konfiguration.getStrassenSegment(linienReferenzStau.getPid());

                // The distance is the rest of the display's segment after its offset, plus the
                // full length of each segment in between, plus the jam's offset on its own
                // segment; offsets are divided by 100 with integer division. Example: display
                // segment length 500 and offset 20000 give 300; a following segment of length 400
                // makes 700; reaching the jam segment with offset 15000 adds 150, giving 850. That
                // passes for dMax 1000 but fails for dMax 850.
                if ((strassenSegmentAqSBA != null) && (strassenSegmentStau != null)) {

                    // Entfernung auf Strassensegment des AquSBA
                    abstand = strassenSegmentAqSBA.getLaenge() -  (punktLiegtAufLinienObjektAnzeige.getOffset() / 100);

                    // PIDs of the segments already passed
                    List<String> besucht = new ArrayList<String>();
                    // The start segment is marked as visited, so a chain that loops back to it
                    // ends the search. The walk starts at the first successor, so a jam on the
                    // display's own segment matches only if the chain comes back round to that
                    // segment.
                    besucht.add(strassenSegmentAqSBA.getPid());

                    // durchsuche die Nachfolger Segmente
                    while (true) {
                        // Only the first successor of each segment is followed. The search ends
                        // without a match when a segment has no successor or a segment repeats.
                        Vector<StrassenSegment> nachfolger = strassenSegmentAqSBA.getNachfolgerAufStrasse();

                        if ((nachfolger != null) && (nachfolger.size() > 0)) {
                            
                            // From here the variable walks along the chain and no longer refers to
                            // the display's segment.
                            strassenSegmentAqSBA = nachfolger.get(0);
                            
                            if (strassenSegmentAqSBA.getPid().equals(strassenSegmentStau.getPid())) {
                                // For the jam's segment only the jam's offset counts, not the
                                // segment's full length.
                                abstand += (punktLiegtAufLinieObjektStau.getOffset() / 100);
                                status = true;
                                break;
                            }
                            else if (besucht.contains(strassenSegmentAqSBA.getPid())) {
                                break;
                            }
                            else {
                                besucht.add(strassenSegmentAqSBA.getPid());
                                // Segments passed in between count with their whole length.
                                abstand += strassenSegmentAqSBA.getLaenge();
                            }

                        }
                        else {
                            // With no successor the road ends before the jam's segment is reached,
                            // so status stays false.
                            break;
                        }
                    }
                }
            }

            System.out.println("ErweiterterStauAlgorithmusUe.pruefeAbstandAqStau() Abstand: " + abstand + " dMax " + dMax);

            // abstand is -1 only when a segment was not found, and status is then false as well.
            // The comparison is strict, so a distance equal to dMax fails.
            if (status && (abstand != -1)) {
                if (abstand < dMax) {
                    status = true;
                }
                else {
                    status = false;
                }
            }
            else {
                status = false;
            }
        }
        return status;
    }

    /**
     * Es wurden neue Daten Empfangen
     */
    public void update(ResultData[] resultate) {

        // Only datasets of the parameter attribute group are handled; any other dataset in the
        // array is ignored.
        for (int i = 0; i < resultate.length; i++) {
            ResultData data = resultate[i];

            if (data.getDataDescription().getAttributeGroup().equals(m_atgParameter)) {
                // The first dataset creates the parameter object and later ones overwrite it in
                // place, so berechnen sees new values through the same reference.
                if (m_parameter == null) {
                    m_parameter = new ParameterErweiterterStaualgorithmus(data);
                }
                else {
                    m_parameter.setdaten(data);
                }

                System.out.println("--------> " + m_parameter);

                // Erzeuge Objekte
                erzeugeObjektEinzelsituationVorstufe();
                // Runs after every parameter dataset: the Vorstufe helper is created only once,
                // while the display cross-section helper is rebuilt each time.
                erzeugeObjekteAnzeigeQuerschnitt();
            }
        }

    }

    /**
     * Erzeuge das Objekt EinzelsituationVorstufe wenn dieses noch nicht vorhanden ist
     */
    private void erzeugeObjektEinzelsituationVorstufe() {

        if (m_parameter != null) {
            SystemObject ursachenEinheit = m_parameter.getUrsachenEinheit();

            // Once the helper exists it is kept, so a later parameter naming another
            // Ursacheneinheit does not replace it. A dataset without data leaves the reference
            // null, and nothing is created.
            if ((ursachenEinheit != null) && (m_einzelsituationVorstufe == null) ) {
                m_einzelsituationVorstufe = new EinzelsituationVorstufe((ClientDavConnection) m_connection, ursachenEinheit);
            }
        }
    }

    /*
     * Erzeuge das Objekt AnzeigeQuerschnitt neu und suche den zugehörigen Anzeigequerschnitt SBA
     */
    private void erzeugeObjekteAnzeigeQuerschnitt() {

        if (m_parameter != null) {

            SystemObject anzeigeQuerschnitt = m_parameter.getAnzeigeQuerschnitt();

            // When the parameter holds no display cross-section, the existing helpers are left as
            // they were.
            if (anzeigeQuerschnitt != null) {
                // Anzeigequerschnitt erzeugen
                m_anzeigeQuerschnitt = new AnzeigeQuerschnitt((ClientDavConnection) m_connection, anzeigeQuerschnitt);

                // Anzeigequerschnitt SBA finden
                for (int i = 0; i < m_objekteAnzeigeQuerschnittSBA.size(); i++) {
                    SystemObject objekt = m_objekteAnzeigeQuerschnittSBA.get(i);

                    // A new AnzeigeQuerschnittSBA is built for each candidate until one refers to
                    // the configured display cross-section. The first match wins, and with no
                    // match the field keeps its earlier value.
                    AnzeigeQuerschnittSBA anzeigeSBA = new AnzeigeQuerschnittSBA((ClientDavConnection) m_connection, objekt);
                    if ((anzeigeSBA != null) && (anzeigeSBA.getObjektAnzeigeQuerschnitt().equals(anzeigeQuerschnitt))) {
                        m_anzeigeQuerschnittSBA = anzeigeSBA;
                        break;
                    }
                }

            }

        }

    }

    /**
     * Suche alle Objekte des Typs und füge sie der übergebenen Liste hinzu, sofern sie dort noch nicht enthalten sind. Das
     * Argument enthält durch Doppelpunkt getrennte PIDs von Einzelobjekten oder Konfigurationsbereichen; ist es leer, werden alle
     * Konfigurationsbereiche verwendet.
     * 
     * @param model
     *            Das Model
     * @param typ
     *            PID des gesuchten Objekttyps
     * @param argument
     *            das Argument, das ausgewertet werden soll
     * @param liste
     *            Liste, in die die gefundenen Objekte eingefügt werden
     * @throws ConfigurationException
     *             wenn der Objekttyp nicht vorhanden ist
     */
    public void objektListeErstellen(DataModel model, String typ, String argument, List<SystemObject> liste) throws ConfigurationException {

        String[] argumentListe = null;
        List<SystemObject> alleObjekte = null;

        // The type check comes first, so an unknown type throws before the list is touched.
        // argument must not be null, because its length is read.
        if (model.getType(typ) == null) {
            throw new ConfigurationException("Gesuchter Objekttyp nicht vorhanden " + typ);
        }

        // kein Argument übergeben
        if (argument.length() == 0) {
            m_debug.config("Kein Argument übergeben, alle Konfigurationsbereiche werden verwendet.");

            // alle Konfigurationsbereiche zur Suche verwenden
            List<SystemObject> konfigurationsBereiche = model.getType("typ.konfigurationsBereich").getElements();

            // Without an argument every configuration area's PID becomes an entry, so the loop
            // below handles them just as if they had been passed in.
            argumentListe = new String[konfigurationsBereiche.size()];
            for (int i = 0; i < konfigurationsBereiche.size(); i++) {
                argumentListe[i] = ((ConfigurationObject) konfigurationsBereiche.get(i)).getPid();
            }

        }

        // Argument wird verwendet
        if (argument.length() != 0) {
            m_debug.config("Argument '" + argument + " wird verwendet.");

            // For example "a:b" becomes two entries, and each one is resolved on its own.
            argumentListe = argument.split(":");
        }

        // abarbeiten der Liste
        if (argumentListe != null) {
            for (int posArgument = 0; posArgument < argumentListe.length; posArgument++) {

                // Konfigurationsbereich bzw. Objekt aus globaler Liste ermitteln
                SystemObject objekt = model.getObject(argumentListe[posArgument]);
                // An entry counts as a single object when it has the searched type, and otherwise
                // as an area if it is a configuration area; anything else is logged as an error
                // and skipped.
                if (objekt != null) {

                    // Objekt ist ein Einzelobjekt (z.B. MessQuerschnitt)
                    if (objekt.isOfType(typ)) {
                        m_debug.finer("Einzelobjekt gefunden " + objekt.getPid());

                        // The contains check keeps the list free of duplicates, also across
                        // repeated calls with the same list, at the cost of a linear scan per
                        // object.
                        if (!liste.contains(objekt)) {
                            liste.add(objekt);
                            m_debug.finest("MessQuerschnitt in Liste eingefügt " + objekt.getPid());
                        }
                        else {
                            m_debug.finest("MessQuerschnitt schon in Liste vorhanden " + objekt.getPid());
                        }

                    }
                    // Objekt ist ein Bereich
                    else if (objekt.isOfType("typ.konfigurationsBereich")) {
                        m_debug.finer("Konfigurationsbereich gefunden " + objekt.getPid());

                        // Objekte des Typs nur einmal ermitteln
                        if (alleObjekte == null) {
                            // The element list of the type is fetched at most once per call and
                            // reused for every area entry.
                            alleObjekte = model.getType(typ).getElements();
                        }

                        // Alle Objekte untersuchen
                        for (int pos = 0; pos < alleObjekte.size(); pos++) {
                            SystemObject einzelobjekt = alleObjekte.get(pos);

                            // Bereich von Objekt gegen Bereich von Liste abgleichen
                            if (einzelobjekt.getConfigurationArea().equals(objekt)) {
                                if (!liste.contains(einzelobjekt)) {
                                    liste.add(einzelobjekt);
                                    m_debug.finest("MessQuerschnitt in Liste eingefügt " + einzelobjekt.getPid() + " "
                                            + einzelobjekt.getConfigurationArea().getPid());
                                }
                                else {
                                    // gefundene Objekte befinden sich schon in gesuchter Liste
                                    m_debug.finest("MessQuerschnitt schon in Liste vorhanden " + einzelobjekt.getPid());
                                }
                            }
                        }
                    }
                    else {
                        m_debug.error("Falscher Typ gefunden " + objekt.getPid() + " " + objekt.getType().getPid());
                    }
                }
                else {
                    // Unknown PIDs are only logged, and processing moves on to the next entry.
                    m_debug.config("Objekt nicht in Konfiguration " + argumentListe[posArgument]);
                }
            }
        }
    }

}
