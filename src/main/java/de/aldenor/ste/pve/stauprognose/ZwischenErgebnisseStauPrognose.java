package de.aldenor.ste.pve.stauprognose;

import de.aldenor.ste.pve.konfiguration.MessQuerschnitt;
import de.aldenor.ste.pve.konfiguration.StrassenTeilSegment;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Liste mit ZwischenErgebnissenPrognose
 */
public class ZwischenErgebnisseStauPrognose {
    /**
     * Zwischenergebnisse im Zeitverlauf
    */
    private ArrayList<ZwischenErgebnissePrognose> m_zwischenergebnisse = new ArrayList<ZwischenErgebnissePrognose>();

    /**
     * PID des Staus
     */
    private String m_pidStau;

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
     * Vector der StS des Staus
     */
    private Vector<StrassenTeilSegment> m_strassenTeilSegment = new Vector<StrassenTeilSegment>();

    /**
     * StS mit geringstem Durchsatz
     */
    private StrassenTeilSegment m_stsMitGeringstemDurchsatz = null;

    /**
     * Offset auf den StS mit geringstem Durchsatz
     */
    private long m_offsetStsMitGeringstemDurchsatzAktuell;
    
    /**
     * Erzeugt ein neues Element mit der übergebenen PID
     * @param pidStau
     *      PID des Staus
     */
    public ZwischenErgebnisseStauPrognose (String pidStau) {
        // Only the PID is set here. The Messquerschnitt and StS fields stay null, the Vectors stay
        // empty and the offset stays 0 until their setters are called.
        m_pidStau = pidStau;
    }
    
    /**
     * Fügt ein neues Zwischenergebnis der Liste hinzu
     * @param zwErgebnis
     *      ZwischenErgebnis
     */
    public void add(ZwischenErgebnissePrognose zwErgebnis) {
        // Locks on the list object itself. toString and getZwischenErgebnisse use the same lock,
        // so an add never runs during their iteration.
        synchronized(m_zwischenergebnisse){
            m_zwischenergebnisse.add(zwErgebnis);
        }
    }
    
    /**
     * erzeugt einen String aus allen Zwischenergebnissen
     * @return
     *      PID des Staus und die Ausgabe aller Zwischenergebnisse
     */
    public String toString() {
        // The header starts and ends with a newline. Each Zwischenergebnis then adds its own
        // lines, each ending in a newline. With no entries, only the header is returned.
        String result = "\nAusgabe Zwischenergebnisse " + m_pidStau + "\n";
        // The lock is held for the whole loop, so the size that is checked and the elements that
        // are read come from one consistent state.
        synchronized(m_zwischenergebnisse){
            for (int i=0; i < m_zwischenergebnisse.size(); i++) {
                ZwischenErgebnissePrognose einErgebnis = m_zwischenergebnisse.get(i);
                result += einErgebnis.toString();
            }
        }
        return result;
    }
    
    /**
     * Gibt die PID des Staus zurück
     *
     * @return PID des Staus
     */
    public String getPidStau() {
        return m_pidStau;
    }
    
    /**
     * Setzt die PID des Staus
     * @param pid
     *      PID des Staus
     */
    public void setPidStau(String pid) {
        // Only the toString header uses this PID. The stored Zwischenergebnisse keep the PID they
        // were created with.
        m_pidStau = pid;
    }

    /**
     * Gibt eine Kopie der Liste der Zwischenergebnisse zurück
     * 
     * @return
     *      Kopie der Zwischenergebnisse
     */
    public ArrayList<ZwischenErgebnissePrognose> getZwischenErgebnisse(){
        // The copy is shallow. The list is new, but it holds the same ZwischenErgebnissePrognose
        // objects, so changes to them are visible in both.
        ArrayList<ZwischenErgebnissePrognose> liste = new ArrayList<ZwischenErgebnissePrognose>();
        // Copying under the lock gives a snapshot that later add calls do not change. Callers can
        // iterate it without locking.
        synchronized(m_zwischenergebnisse){
            for (int i=0; i < m_zwischenergebnisse.size(); i++) {
                liste.add(m_zwischenergebnisse.get(i));
            }
        }
        return liste;
    }

    /**
     * @return the m_messQuerschnittVorStau
     */
    public MessQuerschnitt getMessQuerschnittVorStau() {
        return m_messQuerschnittVorStau;
    }

    /**
     * @param messQuerschnittVorStau
     *            the m_messQuerschnittVorStau to set
     */
    public void setMessQuerschnittVorStau(MessQuerschnitt messQuerschnittVorStau) {
        m_messQuerschnittVorStau = messQuerschnittVorStau;
    }

    /**
     * @return the m_einfahrtenVorStau
     */
    public Vector<MessQuerschnitt> getEinfahrtenVorStau() {
        // Returns the internal Vector, so changes by the caller alter this object. The setters
        // likewise keep the passed reference.
        return m_einfahrtenVorStau;
    }

    /**
     * @param einfahrtenVorStau
     *            the m_einfahrtenVorStau to set
     */
    public void setEinfahrtenVorStau(Vector<MessQuerschnitt> einfahrtenVorStau) {
        m_einfahrtenVorStau = einfahrtenVorStau;
    }

    /**
     * @return the m_ausfahrtenVorStau
     */
    public Vector<MessQuerschnitt> getAusfahrtenVorStau() {
        return m_ausfahrtenVorStau;
    }

    /**
     * @param ausfahrtenVorStau
     *            the m_ausfahrtenVorStau to set
     */
    public void setAusfahrtenVorStau(Vector<MessQuerschnitt> ausfahrtenVorStau) {
        m_ausfahrtenVorStau = ausfahrtenVorStau;
    }

    /**
     * @return the m_messQuerschnittImStau
     */
    public MessQuerschnitt getMessQuerschnittImStau() {
        return m_messQuerschnittImStau;
    }

    /**
     * @param messQuerschnittImStau
     *            the m_messQuerschnittImStau to set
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
     * @return Zwischenergebnisse
     */
    public ArrayList<ZwischenErgebnissePrognose> getZwischenergebnisse() {
        // Returns the internal list without a copy and without the lock. Code that iterates it
        // while add may run on another thread must synchronize on the returned list, as add does.
        return m_zwischenergebnisse;
    }

    /**
     * @param zwischenergebnisse Zwischenergebnisse to set
     */
    public void setZwischenergebnisse(ArrayList<ZwischenErgebnissePrognose> zwischenergebnisse) {
        // The new list becomes the lock object for add, toString and getZwischenErgebnisse. Calls
        // already inside a synchronized block still hold the old list's lock. Passing null makes
        // those three methods throw a NullPointerException.
        m_zwischenergebnisse = zwischenergebnisse;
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
     * @param offset the m_offsetStsMitGeringstemDurchsatzAktuell to set
     */
    public void setOffsetStsMitGeringstemDurchsatzAktuell(long offset) {
        this.m_offsetStsMitGeringstemDurchsatzAktuell = offset;
    }

    /**
     * @return m_offsetStsMitGeringstemDurchsatzAktuell
     */
    public long getOffsetStsMitGeringstemDurchsatzAktuell() {
        return m_offsetStsMitGeringstemDurchsatzAktuell;
    }

}
