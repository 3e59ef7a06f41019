package de.aldenor.ste.vza.stauAnalyse;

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
import de.aldenor.ste.vza.lib.VerkehrszustandErgebnis;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.Vector;

/**
 * Receives atg.nbaDatenVerkehrszustand under asp.analyse for one object. It keeps three things:
 * the result of the first congestion indicator, a vector with the results of all indicators, and
 * one persistent Stauindikator instance per array position. Callers can wait for the first
 * telegram with hasDatenErhalten.
 */
public class Verkehrszustand implements ClientReceiverInterface {
    /**
     * Allgemeine Debug-Instanz.
     */
    private static Debug m_debug;
    /**
     * Dav-Verbindung.
     */
    private ClientDavConnection m_connection;
    /**
     * Static and overwritten by every constructor, so all instances share the data model of the
     * most recent one.
     */
    private static DataModel m_dataModel;
    /**
     * Ergebnis Verkehrszustand (erster Stauindikator).
     */
    private VerkehrszustandErgebnis m_verkehrszustand;
    /**
     * Ergebnis Verkehrszustand aller Stauindikatoren als Vector.
     */
    private Vector<VerkehrszustandErgebnis> m_verkehrszustandVector;
    /**
     * Zugehörendes Objekt.
     */
    private SystemObject m_objekt;
    /**
     * Attributgruppe Verkehrszustand.
     */
    protected AttributeGroup m_atgVerkehrszustand;
    /**
     * Aspekt Analyse.
     */
    protected Aspect m_aspAnalyse;
    /**
     * Liste aller Stauindikatoren.
     */
    private Vector<Stauindikator> m_stauindikatoren;
    /**
     * liegen NBA-Verkehrszustandsdaten vor?
     */
    private boolean m_nbaVerkehrszustandEmfangen = false;
    protected Object m_lock = new Object();

    /**
     * Konstruktor.
     *
     * @param connection Verbindung zum Datenverteiler
     * @param objekt     Verkehrsobjekt
     */
    public Verkehrszustand(ClientDavConnection connection, SystemObject objekt) {
        m_debug = Debug.getLogger();
        m_connection = connection;
        m_dataModel = m_connection.getDataModel();
        m_objekt = objekt;
        m_atgVerkehrszustand = m_dataModel.getAttributeGroup("atg.nbaDatenVerkehrszustand");
        m_aspAnalyse = m_dataModel.getAspect("asp.analyse");
        // The list must exist before the subscription below, because update may run as soon as the
        // subscription is made and it fills this list.
        m_stauindikatoren = new Vector<Stauindikator>();
        // Anmeldung notwendiger Daten
        empfängerAnmeldenObjekt(this, objekt, m_atgVerkehrszustand, m_aspAnalyse);
    }

    /**
     * Abmelden von Daten.
     */
    public void datenAbmelden() {
        // Abmelden als Empfänger
        empfängerAbmeldenObjekt(this, m_objekt, m_atgVerkehrszustand, m_aspAnalyse);
    }

    /**
     * Anmelden als Empfänger von Daten
     *
     * @param receiver         Empfänger
     * @param obj              Objekt
     * @param atg              Attributgruppe
     * @param asp              Aspekt
     * @return erfolg
     */
    public boolean empfängerAnmeldenObjekt(ClientReceiverInterface receiver, SystemObject obj, AttributeGroup atg, Aspect asp) {
        // Only DataNotSubscribedException is turned into false; other exceptions from the
        // subscription propagate.
        boolean erfolg = false; // Erfolg
        m_debug.fine("DatenAnmeldenObjekt " + atg + " " + asp + " für " + obj);
        try {
            DataDescription dataDescription = new DataDescription(atg, asp);
            m_connection.subscribeReceiver(receiver, obj, dataDescription, ReceiveOptions.normal(), ReceiverRole.receiver());
            erfolg = true;
        }
        catch (DataNotSubscribedException exc) {
            m_debug.error("Daten nicht zum Empfangen angemeldet " + exc.getMessage());
        }
        return erfolg;
    }

    /**
     * Abmeldung als Empfänger von Daten
     *
     * @param receiver Empfänger
     * @param objekt   Objekt
     * @param atg      Attributgruppe
     * @param asp      Aspekt
     * @return erfolg
     */
    private boolean empfängerAbmeldenObjekt(ClientReceiverInterface receiver, SystemObject objekt, AttributeGroup atg, Aspect asp) {
        boolean erfolg = false; // Erfolg
        m_debug.fine("DatenAbmeldenObjekt " + atg + " " + asp + " für " + objekt);
        try {
            DataDescription dataDescription = new DataDescription(atg, asp);
            // Unsubscribes with the same attribute group and aspect that were used to subscribe.
            m_connection.unsubscribeReceiver(receiver, objekt, dataDescription);
            erfolg = true;
        }
        catch (DataNotSubscribedException exc) {
            m_debug.error("Daten nicht abgemeldet " + exc.getMessage());
        }
        return erfolg;
    }

    /**
     * datenErstellenVerkehrszustand
     *
     * @param ergebnis
     *            empfangener NBA-Verkehrszustand
     * @return verkehrszustandNba
     */
    private VerkehrszustandErgebnis ergebnisVerkehrszustandÜbernehmen(ResultData ergebnis) {
        // When the result is null, a freshly constructed object is returned without init(). When
        // the result carries no data, init() sets the defaults.
        VerkehrszustandErgebnis verkehrszustandNba = new VerkehrszustandErgebnis();
        if (ergebnis != null) {
/** → nur der erste Stauindikator wird ausgewertet								*/
            Data erg = ergebnis.getData();
            if (erg != null) {
/** Stauindikator													*/
                Data verkehrsdatenHDBS = erg.getArray("Verkehrszustand").getItem(0);
                String stauindikator = verkehrsdatenHDBS.getScaledValue("Stauindikator").getValueText();
                float gns = verkehrsdatenHDBS.getScaledValue("Gns").floatValue();
                float gs = verkehrsdatenHDBS.getScaledValue("Gs").floatValue();
                verkehrszustandNba.setStauindikator(stauindikator);
                verkehrszustandNba.setGns(gns);
                verkehrszustandNba.setGs(gs);
            }
            else {
                verkehrszustandNba.init(); // → default
            }
        }
        return verkehrszustandNba;
    }

    /**
     * datenErstellenVerkehrszustandVector
     *
     * @param ergebnis  empfangener NBA-Verkehrszustand
     * @return Vector der Verkehrszustände aller Stauindikatoren
     */
    private Vector<VerkehrszustandErgebnis> ergebnisVerkehrszustandVectorÜbernehmen(ResultData ergebnis) {
        Vector<VerkehrszustandErgebnis> vectorStauindikatoren = new Vector<>();
        if (ergebnis != null) {
/** → n Stauindikatoren mit Offset	*/
            Data erg = ergebnis.getData();
            if (erg != null) {
                int anzahlStauindikatoren = erg.getArray("Verkehrszustand").getLength();
/** Stauindikatoren						                      */
                for (int indexSi = 0; indexSi < anzahlStauindikatoren; indexSi++) {
                    Data verkehrsdatenHDBS = erg.getArray("Verkehrszustand").getItem(indexSi);
                    String stauindikator = verkehrsdatenHDBS.getScaledValue("Stauindikator").getValueText();
                    float gns = verkehrsdatenHDBS.getScaledValue("Gns").floatValue();
                    float gs = verkehrsdatenHDBS.getScaledValue("Gs").floatValue();
                    // The offsets arrive unscaled and are multiplied by 100; for example, a raw
                    // value of 25 becomes 2500.
                    long offsetSi = verkehrsdatenHDBS.getUnscaledValue("OffsetSi").longValue() * 100;
                    long offsetSiStart = verkehrsdatenHDBS.getUnscaledValue("OffsetSiStart").longValue() * 100;
                    long offsetSiEnde = verkehrsdatenHDBS.getUnscaledValue("OffsetSiEnde").longValue() * 100;
                    String pidReferenz = null;
                    // A reference with id 0 refers to no object, so pidReferenz then stays null.
                    if (verkehrsdatenHDBS.getReferenceValue("Referenz").getId() != 0) {
                        pidReferenz = verkehrsdatenHDBS.getReferenceValue("Referenz").getValueText();
                    }
/** Ergebnis												*/
                    VerkehrszustandErgebnis verkehrszustandNba = new VerkehrszustandErgebnis();
                    verkehrszustandNba.setStauindikator(stauindikator);
                    verkehrszustandNba.setGns(gns);
                    verkehrszustandNba.setGs(gs);
/** → Verkehrszustand als Vector								*/
                    vectorStauindikatoren.add(verkehrszustandNba);
/** → Stauindikator → verwaltet in Instance							*/
                    Stauindikator stauindikatorInst = null;
                    // Instances are matched by array position only. The reference and the offsets
                    // are used only when an instance is created, so later telegrams with a
                    // different reference or different offsets at that index leave the existing
                    // instance unchanged.
                    if (m_stauindikatoren.size() > indexSi) {
/** → hole Stauindikator aus Liste								*/
                        stauindikatorInst = m_stauindikatoren.get(indexSi);
                    }
/** → bei Bedarf Stauindikator neu erzeugen						*/
                    if (stauindikatorInst == null) {
/** → Erzeugung der Instance des Stauindikators						
 * 	* 	* 	* 	* 	* 	* 	* 	* 	* 	* 	* 	* 	*/
                        stauindikatorInst = new Stauindikator(m_objekt, pidReferenz, indexSi, offsetSi, offsetSiStart, offsetSiEnde);
                        // Appending keeps the list index equal to indexSi only because indices are
                        // processed in ascending order from 0 and the list grows by at most one
                        // per pass. If the array later shrinks, the extra instances stay in the
                        // list with their last values.
                        m_stauindikatoren.add(stauindikatorInst);
/** Ende neuen Stauindikator im Stauindikatorvector anlegen		     	
 * 	* 	* 	* 	* 	* 	* 	* 	* 	* 	* 	* 	* 	*/
                    }
/** → es existiert die Instance des Stauindikators - ergänze Daten				  	*/
                    stauindikatorInst.getVerkehrszustand().setStauindikator(stauindikator); // Stauindikator
                    stauindikatorInst.getVerkehrszustand().setGns(gns); // Gns
                    stauindikatorInst.getVerkehrszustand().setGs(gs); // Gs
                }
/** → Ermittlung der Nachfolger/Vorgänger									*/
                bestimmeVorgängerNachfolgerSi();
            }
            else {
                // A telegram without data resets every existing instance to its defaults but keeps
                // the instances, and it returns an empty vector.
                for (int i = 0; i < m_stauindikatoren.size(); ++i) {
                    Stauindikator stauindikatorInst = m_stauindikatoren.get(i);
                    stauindikatorInst.getVerkehrszustand().init(); // → init-> default-Daten für Stauindikator-Daten
                }
                vectorStauindikatoren.clear();
            }
        }
        return vectorStauindikatoren;
    }

    /**
     * bestimmeVorgängerNachfolgerSi
     */
    private void bestimmeVorgängerNachfolgerSi() {
/** → nur möglich, wenn mehr als ein Stauindikator verwaltet wird	  		*/
        if (m_stauindikatoren == null) {
            return;
        }
        int size = m_stauindikatoren.size();
        // With 0 or 1 entries there is nothing to link; with 0 the loop below does not run.
        if (size == 1) {
            return;
        }
/** → es existieren mehr als ein Stauindikator							*/
        for (int i = 0; i < size - 1; ++i) {
            Stauindikator stauindikatorVor = m_stauindikatoren.get(i);
            Stauindikator stauindikatorNach = m_stauindikatoren.get(i + 1);
/** → bei nicht existierendem Stauindikator wird Schleife übersprungen		*/
            if (stauindikatorVor == null || stauindikatorNach == null) {
                continue;
            }
            // Neighbours are linked in list order (0→1→2 …), and the same distance is stored on
            // both sides. For example, offsets 1200 and 3500 give 2300.
            long abstandNachfolger = Math.abs(stauindikatorNach.getOffsetMq() - stauindikatorVor.getOffsetMq());
            stauindikatorVor.setPidNachfolger(stauindikatorNach.getPid()); // → Nachfolger Vorgänger
            stauindikatorVor.setAbstandNachfolger(abstandNachfolger);
            stauindikatorVor.setSiNachfolger(stauindikatorNach); // → Nachfolger Vorgänger
/** ...und bidirektional der Vorgänger des Nachfolgers					  		*/            stauindikatorNach.setPidVorgänger(stauindikatorVor.getPid());
            stauindikatorNach.setAbstandVorgänger(abstandNachfolger);
            stauindikatorNach.setSiVorgänger(stauindikatorVor);
        }
    }

    /**
     * update → interfaceMethode zum Empfang von Daten.
     *
     * @param result Feld von Messergebnissen
     */
    public void update(final ResultData[] result) {
        // Only results of the subscribed attribute group are evaluated. Each one replaces both
        // stored results.
        for (int iResult = 0; iResult < result.length; ++iResult) {
/**Referenz zu Inhalt                                                              */
            final ResultData erg = result[iResult];
            if (erg.getDataDescription().getAttributeGroup().equals(m_atgVerkehrszustand)) {
                // Both results are built from the same telegram before the flag is set, so a
                // caller woken by notifyAll finds them filled.
                m_verkehrszustand = ergebnisVerkehrszustandÜbernehmen(erg); // verkehrszustandNba
                m_verkehrszustandVector = ergebnisVerkehrszustandVectorÜbernehmen(erg); // verkehrszustandVectorNba
                synchronized (m_lock) {
                    // The flag is never reset, so after the first telegram hasDatenErhalten
                    // returns true even if later telegrams carry no data.
                    m_nbaVerkehrszustandEmfangen = true;
                    m_lock.notifyAll();
                }
            }
        }
    }

    /**
     * getVerkehrszustand
     *
     * @return verkehrszustand
     */
    public VerkehrszustandErgebnis getVerkehrszustand() {
        // Null until the first telegram has been received.
        return m_verkehrszustand;
    }

    /**
     * getVerkehrszustand → Ergebnis Verkehrszustand als Vector
     *
     * @return verkehrszustandVector
     */
    public Vector<VerkehrszustandErgebnis> getVerkehrszustandVector() {
        return m_verkehrszustandVector;
    }

    /**
     * getInstanceSiAll → Kopie der Liste aller verwalteten Stauindikatoren
     *
     * @return instanceSi
     */
    public Vector<Stauindikator> getInstanceSiAll() {
        // The list is copied so that callers cannot change the managed list; the Stauindikator
        // instances themselves are shared.
        Vector<Stauindikator> instanceSi = new Vector<>();
        instanceSi.addAll(m_stauindikatoren);
        return instanceSi;
    }

    /**
     * getInstanceSi → verwalteter Stauindikator zum Index
     *
     * @param indexSi index des Stauindikators
     * @return instanceSi
     */
    public Stauindikator getInstanceSi(int indexSi) {
        if (m_stauindikatoren != null) {
            // A negative index passes this check, and Vector.get then throws
            // ArrayIndexOutOfBoundsException.
            if (m_stauindikatoren.size() > indexSi) {
                return m_stauindikatoren.get(indexSi);
            }
        }
        return null;
    }

    /**
     * hasDatenErhalten → liegen Verkehrsdaten vor
     *
     * @return verkehrsDatenVorhanden
     * @throws Exception
     */
    public boolean hasDatenErhalten() throws Exception {
        // Waits once, for at most 10 000 ms, and only if nothing has arrived yet; notifyAll from
        // update ends the wait early. An interrupt throws InterruptedException, which is declared
        // here as Exception.
        synchronized (m_lock) {
            if (m_nbaVerkehrszustandEmfangen == false) {
                m_lock.wait(10000L);
            }
        }
        // The flag is read again after the wait, so a wake-up without data, or the timeout, leads
        // to false.
        if (m_nbaVerkehrszustandEmfangen) {
/** → Verkehrsdaten erhalten						*/
            return true;
        }
/** → nach 10 Sekunden immer noch nicht 							*/
/** → Timeout → keine Verkehrsdaten erhalten			*/
        System.out.println("Verkehrszustandsdaten " + m_objekt + " Timeout Datenempfang abgelaufen! Keine Daten erhalten");
        return false;
    }
}
