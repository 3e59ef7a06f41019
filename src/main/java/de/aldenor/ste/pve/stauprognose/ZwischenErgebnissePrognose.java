package de.aldenor.ste.pve.stauprognose;

import de.aldenor.ste.pve.konfiguration.MessQuerschnitt;
import de.aldenor.ste.pve.konfiguration.StrassenTeilSegment;
import de.aldenor.ste.pve.lib.Tools;
import de.aldenor.ste.pve.test.Testeingabe;

import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

/**
 * Diese Klasse beinhaltet die Daten eines Zwischenergebnisses einer Stau-Prognose für eines der vielen
 * gespeicherten Zwischenergebnisse einer Stau-Prognose.
 */
public class ZwischenErgebnissePrognose {

    /**
     * Legt fest, wie detailliert die Werte der Berechnung einer Prognose ausgegeben werden. Ein höherer Wert gibt
     * eine höhere Detailliertheit an.
     */
    private int m_testNummerDetail = StauPrognose.m_testNummerPrSpezDetail;

    /**
     * Zeitstempel des Zwischenergebnisses
     */
    private Date m_zeitpunkt;

    /**
     * Zufluss-Wert des Zwischenergebnisses
     */
    private long m_zufluss;

    /**
     * Abfluss-Wert des Zwischenergebnisses
     */
    private long m_abfluss;

    /**
     * Summe der Fahrzeuge aller an der Abstromstelle zufahrenden und abfahrenden Strecken.
     */
    private long m_einAusfahrten;

    /**
     * Zustand, dass ein Wert nicht ermittelt werden konnte. Muss bei den Werten als Platzhalter verwendet werden; beinhaltet
     * einen Wert, der so nicht mehr erreichbar ist.
     */
    protected long _nichtErmittelbar = -100001;

    /**
     * Aktuelle Differenz von Zufluss und Abfluss in Fz./Zeitintervall an der Abstromstelle des Staus.
     * Summe der in den Stau eingefahrenen Fahrzeuge zum Aktuellen Zeitpunkt.
     */
    private long m_delta;

    /**
     * Prognose Fahrzeuge im Stau.
     * Anzahl der Fahrzeuge Im Stau zum Aktuellen Zeitpunkt.
     */
    private long m_aktuell;

    /**
     * Prognose Länge des Staus.
     */
    private long m_laenge;

    /**
     * Prognose Verlustzeit.
     */
    private long m_verlustzeit;

    /**
     * Messquerschnitt direkt vor dem Stau.
     */
    private MessQuerschnitt m_messQuerschnittVorStau = null;

    /**
     * Messquerschnitte vor dem Stau, welche vom MQ Vor Stau über eine Einfahrt erreicht werden können.
     */
    private Vector<MessQuerschnitt> m_einfahrtenVorStau = new Vector<MessQuerschnitt>();

    /**
     * Messquerschnitte vor dem Stau, welche über eine Ausfahrt erreicht werden können.
     */
    private Vector<MessQuerschnitt>  m_ausfahrtenVorStau = new Vector<MessQuerschnitt>();

    /**
     * Messquerschnitt, welcher als Abstromstelle agiert. Der abfluß wird hier genommen.
     */
    private MessQuerschnitt m_messQuerschnittImStau = null;

    /**
     * Einfahrendende Messquerschnitte für eine die Prognose des spezifischen Stauendes
     */
    private Vector<MessQuerschnitt> m_einfahrendeMessquerschnitte = new Vector<MessQuerschnitt>();

    /**
     * Ausfahrende Messquerschnitte für eine die Prognose des spezifischen Stauendes
     */
    private Vector<MessQuerschnitt> m_ausfahrendeMessquerschnitte = new Vector<MessQuerschnitt>();

    /**
     * Vector aller StS, die von dem Stau betroffen sind
     */
    private Vector<StrassenTeilSegment> m_strassenTeilSegment = new Vector<StrassenTeilSegment>();

    /**
     * StS mit geringstem Durchsatz zum Zeitpunkt der Diagnose
     */
    private StrassenTeilSegment m_stsMitGeringstemDurchsatz = null;

    /**
     * Offset des StS mit geringstem Durchsatz zum Zeitpunkt der Diagnose
     */
    private long m_offsetStsMitGeringstemDurchsatzAktuell;

    /**
     * Referenz auf die Testeingabe, muss zur Bestimmung der Detailliertheit auf aktueller Test-Id geprüft werden
     */
    private Testeingabe m_testEingabe = Testeingabe.getInstanz();

    /**
     * Liste mit Abschnitten
     */
    private ArrayList<ZwischenErgebnisseAbschnitt> m_zweAbschnitte = new ArrayList<ZwischenErgebnisseAbschnitt>();

    /**
     * PID des Staus
     */
    private String m_pidStau;

    /**
     * Erzeugt ein Zwischenergebnis, dessen Werte zunächst als nicht ermittelbar gesetzt sind.
     *
     * @param zeit
     *            Zeitstempel des Zwischenergebnisses
     * @param pid
     *            PID des Staus
     */
    public ZwischenErgebnissePrognose(long zeit, String pid) {
        super();
        // zeit is milliseconds since the epoch, as for java.util.Date.
        m_zeitpunkt = new Date(zeit);
        m_pidStau = pid;
        // The field initializers, including _nichtErmittelbar, have already run at this point, so
        // each setter below stores the placeholder. A subclass that assigns another placeholder in
        // its own constructor does so only after these calls, so the values set here keep the
        // initial placeholder.
        setZuflussNichtErmittelbar();
        setAbflussNichtErmittelbar();
        setEinAusfahrtenNichtErmittelbar();
        setDeltaNichtErmittelbar();
        setAktuellNichtErmittelbar();
        setLaengeNichtErmittelbar();
        setVerlustzeitNichtErmittelbar();
    }

    /**
     * @return the Zeitstempel des Zwischenergebnisses
     */
    public Date getZeitpunkt() {
        // Returns the stored Date instance itself, so changes a caller makes to it are visible in
        // this object.
        return m_zeitpunkt;
    }

    /**
     * Zeitstempel des Zwischenergebnisses wird gesetzt.
     * 
     * @param zeitpunkt
     *            the Zeitstempel des Zwischenergebnisses
     */
    public void setZeitpunkt(Date zeitpunkt) {
        // Stores the reference without a copy. toString reads it, so null here makes toString
        // throw a NullPointerException.
        m_zeitpunkt = zeitpunkt;
    }

    /**
     * @return the Zufluss des Zwischenergebnisses
     */
    public long getZufluss() {
        return m_zufluss;
    }

    /**
     * Zufluss des Zwischenergebnisses wird gesetzt.
     *
     * @param zufluss
     *      Zufluss des Zwischenergebnisses
     */
    public void setZufluss(long zufluss) {
        m_zufluss = zufluss;
    }

    /**
     * @return the Abfluss des Zwischenergebnisses
     */
    public long getAbfluss() {
        return m_abfluss;
    }

    /**
     * Abfluss des Zwischenergebnisses wird gesetzt.
     *
     * @param abfluss
     *      Abfluss des Zwischenergebnisses
     */
    public void setAbfluss(long abfluss) {
        m_abfluss = abfluss;
    }

    /**
     * @return
     *    Summe der Fahrzeuge aller an der Abstromstelle zufahrenden und abfahrenden Strecken
     */
    public long getEinAusfahrten() {
        return m_einAusfahrten;
    }

    /**
     * Summe der Fahrzeuge aller an der Abstromstelle zufahrenden und abfahrenden Strecken wird gesetzt.
     * 
     * @param einAusfahrten
     *            Summe der Fahrzeuge aller an der Abstromstelle zufahrenden und abfahrenden Strecken
     */
    public void setEinAusfahrten(long einAusfahrten) {
        m_einAusfahrten = einAusfahrten;
    }

    /**
     * @return Prognose Fahrzeuge im Stau Anzahl der Fahrzeuge Im Stau zum Aktuellen Zeitpunkt
     */
    public long getAktuell() {
        return m_aktuell;
    }

    /**
     * Die aktuellen Fahrzeuge werden gesetzt.
     * 
     * @param aktuell
     *            Anzahl der Fahrzeuge Im Stau zum Aktuellen Zeitpunkt
     */
    public void setAktuell(long aktuell) {
        m_aktuell = aktuell;
    }

    /**
     * @return Prognose Länge des Staus
     */
    public long getLaenge() {
        return m_laenge;
    }

    /**
     * Die Länge des Stau wird gesetzt.
     * 
     * @param laenge
     *            Länge des Staus
     */
    public void setLaenge(long laenge) {
        m_laenge = laenge;
    }

    /**
     * @return Verlustzeit
     */
    public long getVerlustzeit() {
        return m_verlustzeit;
    }

    /**
     * Die Verlustzeit wird gesetzt.
     * 
     * @param verlustzeit
     *            Verlustzeit
     */
    public void setVerlustzeit(long verlustzeit) {
        m_verlustzeit = verlustzeit;
    }

    /**
     * Der Zufluss kann nicht ermittelt werden.
     */
    public void setZuflussNichtErmittelbar() {
        // A value equal to _nichtErmittelbar marks the Zufluss as undetermined. toString prints it
        // as a plain number, the same as any other value.
        setZufluss(_nichtErmittelbar);
    }

    /**
     * Der Abfluss kann nicht ermittelt werden.
     */
    public void setAbflussNichtErmittelbar() {
        setAbfluss(_nichtErmittelbar);
    }

    /**
     * Die Summe der Fahrzeuge aller an der Abstromstelle zufahrenden und abfahrenden Strecken kann nicht ermittelt werden.
     */
    public void setEinAusfahrtenNichtErmittelbar() {
        setEinAusfahrten(_nichtErmittelbar);
    }

    /**
     * Die Anzahl der Fahrzeuge Im Stau zum Aktuellen Zeitpunkt kann nicht ermittelt werden.
     */
    public void setAktuellNichtErmittelbar() {
        setAktuell(_nichtErmittelbar);
    }

    /**
     * Die Länge des Staus kann nicht ermittelt werden.
     */
    public void setLaengeNichtErmittelbar() {
        setLaenge(_nichtErmittelbar);
    }

    /**
     * Die Verlustzeit kann nicht ermittelt werden.
     */
    public void setVerlustzeitNichtErmittelbar() {
        setVerlustzeit(_nichtErmittelbar);
    }

    /**
     * Exakte Ausgabe der Daten nimmt nur eine Zeile
     * 
     * @return 1 Zeile
     */
    public String toString() {
        // Builds one summary line that ends in a newline. One "- " entry per Abschnitt follows
        // only when the detail test is active. If the test is off or m_zweAbschnitte is empty, the
        // output is exactly the summary line.
        String s = "";
        // Allgemeine Daten zum Prognoseverlauf
        s += "" + Tools.wandleDateInString(new Date(m_zeitpunkt.getTime())) + " ";
        s += "Zufluss = " + this.getZufluss() + " Abfluss = " + this.getAbfluss() + " Ein/Aus = "
                + this.getEinAusfahrten() + " ";
        s += "deltaN = " + this.getDelta() + " --> Prognose Fzg. im Stau: " + this.getAktuell() + " ";
        s += "Länge = " + this.getLaenge() + " ";
        s += "Verlustzeit = " + this.getVerlustzeit() + "\n";

        // Detaillierte Daten zum Prognoseverlauf
        if (m_testEingabe.isTestAktiviert(m_testNummerDetail)) {
            // The list is only read here. A null list set through setZwischenErgebnisseAbschnitt
            // throws a NullPointerException at this point, but only while the detail test is
            // active.
            for (int i = 0; i < m_zweAbschnitte.size(); i++) {
                ZwischenErgebnisseAbschnitt abschnitt = m_zweAbschnitte.get(i);
                s += "- " + abschnitt.toString();
            }
        }
        return s;
    }

    /**
     * Berechnetes delta(N) des Staus
     * 
     * @return Delta(N)
     */
    public long getDelta() {
        return m_delta;
    }

    /**
     * Setzt Delta N
     * 
     * @param delta
     *            Delta N
     */
    public void setDelta(long delta) {
        m_delta = delta;
    }

    /**
     * Delta N ist nicht ermittelbar
     */
    public void setDeltaNichtErmittelbar() {
        setDelta(_nichtErmittelbar);
    }

    /**
     * @return Liste mit Abschnitten
     */
    public ArrayList<ZwischenErgebnisseAbschnitt> getZwischenErgebnisseAbschnitte() {
        // Returns the internal list, not a copy. Entries a caller adds appear in the detailed
        // toString output.
        return m_zweAbschnitte;
    }

    /**
     * Die Liste mit Abschnitten wird gesetzt.
     *
     * @param abschnitte
     *            Liste mit Abschnitten
     */
    public void setZwischenErgebnisseAbschnitt(ArrayList<ZwischenErgebnisseAbschnitt> abschnitte) {
        // Keeps the caller's list by reference, so later changes by the caller show up here.
        m_zweAbschnitte = abschnitte;
    }

    /**
     * @return the Messquerschnitt direkt vor dem Stau
     */
    public MessQuerschnitt getMessQuerschnittVorStau() {
        return m_messQuerschnittVorStau;
    }

    /**
     * Messquerschnitt direkt vor dem Stau wird gesetzt.
     * 
     * @param messQuerschnittVorStau
     *            the Messquerschnitt direkt vor dem Stau
     */
    public void setMessQuerschnittVorStau(MessQuerschnitt messQuerschnittVorStau) {
        m_messQuerschnittVorStau = messQuerschnittVorStau;
    }

    /**
     * @return the Messquerschnitte vor dem Stau, welche vom MQ Vor Stau über eine Einfahrt erreicht werden können.
     */
    public Vector<MessQuerschnitt> getEinfahrtenVorStau() {
        // Returns the internal Vector. A caller that modifies it changes this object's state.
        return m_einfahrtenVorStau;
    }

    /**
     * Messquerschnitte vor dem Stau, welche vom MQ Vor Stau über eine Einfahrt erreicht werden können werden gesetzt.
     *
     * @param einfahrtenVorStau
     *            Messquerschnitte vor dem Stau, welche vom MQ Vor Stau über eine Einfahrt erreicht werden können
     */
    public void setEinfahrtenVorStau(Vector<MessQuerschnitt> einfahrtenVorStau) {
        // Like the other collection setters, this stores the passed Vector itself, so this object
        // and the caller share it.
        m_einfahrtenVorStau = einfahrtenVorStau;
    }

    /**
     * @return the Messquerschnitte vor dem Stau, welche über eine Ausfahrt erreicht werden können.
     */
    public Vector<MessQuerschnitt> getAusfahrtenVorStau() {
        return m_ausfahrtenVorStau;
    }

    /**
     * Messquerschnitte vor dem Stau, welche über eine Ausfahrt erreicht werden können werden gesetzt.
     *
     * @param ausfahrtenVorStau
     *            Messquerschnitte vor dem Stau, welche über eine Ausfahrt erreicht werden können
     */
    public void setAusfahrtenVorStau(Vector<MessQuerschnitt> ausfahrtenVorStau) {
        m_ausfahrtenVorStau = ausfahrtenVorStau;
    }

    /**
     * @return the Messquerschnitt, welcher als Abstromstelle agiert.
     */
    public MessQuerschnitt getMessQuerschnittImStau() {
        return m_messQuerschnittImStau;
    }

    /**
     * Messquerschnitt, welcher als Abstromstelle agiert wird gesetzt.
     * 
     * @param messQuerschnittImStau
     *            the Messquerschnitt, welcher als Abstromstelle agiert.
     */
    public void setMessQuerschnittImStau(MessQuerschnitt messQuerschnittImStau) {
        m_messQuerschnittImStau = messQuerschnittImStau;
    }

    /**
     * @return Einfahrendende Messquerschnitte für die Prognose des spezifischen Stauendes
     */
    public Vector<MessQuerschnitt> getEinfahrendeMessquerschnitte() {
        return m_einfahrendeMessquerschnitte;
    }

    /**
     * Einfahrendende Messquerschnitte für die Prognose des spezifischen Stauendes werden gesetzt.
     * 
     * @param einfahrendeMessquerschnitte
     *            Einfahrendende Messquerschnitte für die Prognose des spezifischen Stauendes
     */
    public void setEinfahrendeMessquerschnitte(Vector<MessQuerschnitt> einfahrendeMessquerschnitte) {
        m_einfahrendeMessquerschnitte = einfahrendeMessquerschnitte;
    }

    /**
     * @return Ausfahrende Messquerschnitte für die Prognose des spezifischen Stauendes
     */
    public Vector<MessQuerschnitt> getAusfahrendeMessquerschnitte() {
        return m_ausfahrendeMessquerschnitte;
    }

    /**
     * Ausfahrende Messquerschnitte für die Prognose des spezifischen Stauendes werden gesetzt.
     * 
     * @param ausfahrendeMessquerschnitte
     *            Ausfahrende Messquerschnitte für die Prognose des spezifischen Stauendes
     */
    public void setAusfahrendeMessquerschnitte(Vector<MessQuerschnitt> ausfahrendeMessquerschnitte) {
        m_ausfahrendeMessquerschnitte = ausfahrendeMessquerschnitte;
    }

    /**
     * @return the m_strassenTeilSegment
     */
    public Vector<StrassenTeilSegment> getStrassenTeilSegment() {
        return m_strassenTeilSegment;
    }

    /**
     * @param strassenTeilSegment
     *            the m_strassenTeilSegment to set
     */
    public void setStrassenTeilSegment(Vector<StrassenTeilSegment> strassenTeilSegment) {
        m_strassenTeilSegment = strassenTeilSegment;
    }

    /**
     * @return the StS mit geringstem Durchsatz zum Zeitpunkt der Diagnose
     */
    public StrassenTeilSegment getStsMitGeringstemDurchsatz() {
        return m_stsMitGeringstemDurchsatz;
    }

    /**
     * @param sts - StS mit geringstem Durchsatz zum Zeitpunkt der Diagnose
     */
    public void setStsMitGeringstemDurchsatz(StrassenTeilSegment sts) {
        m_stsMitGeringstemDurchsatz = sts;
    }

    /**
     * @return the m_offsetStsMitGeringstemDurchsatzAktuell
     */
    public long getOffsetStsMitGeringstemDurchsatzAktuell() {
        return m_offsetStsMitGeringstemDurchsatzAktuell;
    }

    /**
     * @param offset
     *            Offset des StS mit geringstem Durchsatz zum Zeitpunkt der Diagnose
     */
    public void setOffsetStsMitGeringstemDurchsatzAktuell(long offset) {
        m_offsetStsMitGeringstemDurchsatzAktuell = offset;
    }

}
