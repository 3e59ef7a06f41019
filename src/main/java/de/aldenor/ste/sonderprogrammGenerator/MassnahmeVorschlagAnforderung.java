/*
 * Builds a flat, mutable value object from one received data record. The ResultData constructor
 * hands the record to setDaten, which reads the sender fields, track sections, flags, validity
 * references, display records, the optional first time-range entry and the releaser block, and
 * stores each one through the public setters. The no-argument constructor leaves every field at
 * its default, so callers can fill the object through the same setters. Yes/no values arrive as
 * text and become booleans by an exact comparison with "Ja". List setters replace whole lists,
 * while track sections are appended one at a time.
 */
package de.aldenor.ste.sonderprogrammGenerator;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one request without validating any value. Getters return the stored lists themselves, so
 * any change a caller makes to a returned list also changes this object.
 */
public class MassnahmeVorschlagAnforderung {

    /**
     * Absender Id = Referenz auf ein System Objekt
     */
    private long m_absenderId;

    /**
     * AbsenderZeichen
     */
    private String m_absenderZeichen;

    /**
     * Bezeichnung
     */
    private String m_bezeichnung;

    /**
     * ProgrammTyp
     */
    private String m_programmTyp;

    /**
     * Streckenabschnitt
     */
    private List<Streckenabschnitt> m_streckenabschnitt = new ArrayList<Streckenabschnitt>();

    /**
     * Aktion
     */
    private String m_aktion;

    /**
     * Fahrtrichtung
     */
    private String m_fahrtrichtung;

    /**
     * Quer- / Längsabgleich
     */
    private boolean m_querLaengsabgleich;

    /**
     * Zusatzprüfung
     * (Ausfallbehandlung, Verschiebung, Aufhebung)
     */
    private boolean m_zusatzprüfungAusfallbehandlung = false;
    /**
     * Each additional-check flag starts false until setDaten or a setter overwrites it, and
     * isZusatzprüfung combines all three.
     */
    private boolean m_zusatzprüfungVerschiebung = false;
    private boolean m_zusatzprüfungAufhebung = false;

    /**
     * Schaltoptionen
     * (Aufhebung, Trichter)
     */
    private boolean m_aufhebung;
    private boolean m_trichter;

    /**
     * Betriebsart
     * (Simulation, Schaltung)
     */
    private boolean m_simulation;
    private boolean m_schaltung;

    /**
     * Handprogramm
     */
    private boolean m_handprogramm;

    /**
     * Priorität
     */
    private int m_prioritaet;

    /**
     * Gültigkeit
     */
    private List<String> m_ereignis = new ArrayList<String>();
    /**
     * Pids of the referenced system calendar entries, in array order. m_ereignis above holds the
     * pids of the referenced events in the same way.
     */
    private List<String> m_systemKalenderEintraege = new ArrayList<String>();

    /**
     * AnzeigenDatensätze
     */
    private List<Data> m_dataAnzeigenDatensaetze = new ArrayList<Data>();
    /**
     * Parallel to m_dataAnzeigenDatensaetze. setDaten fills both lists from the same array, so
     * index i here wraps the raw record at index i there. The pairing holds only as long as both
     * lists are set together.
     */
    private List<AnzeigenDatensatz> m_anzeigenDatensaetze = new ArrayList<AnzeigenDatensatz>();

    /**
     * Zeitbereich
     */
    private String m_bereichStunden, m_bereichWochentage, m_bereichMonate, m_abSofort, m_vorlaeufigNicht,
            m_bisJetzt, m_bisAufWeiteres;
    /**
     * Start and end of the time range, in milliseconds as returned by getMillis. Both stay 0 until
     * a record with a time range is read.
     */
    private long m_von, m_bis;
    /**
     * Text values of the selected hours, weekdays and months. Each list stays empty unless the
     * record contains a time range.
     */
    private List<String> m_stunden = new ArrayList<String>();
    private List<String> m_wochentage = new ArrayList<String>();
    private List<String> m_monate = new ArrayList<String>();

    /**
     * Set to true only when setDaten finds at least one Zeitbereich entry. The time-range fields
     * above carry data from this record only then.
     */
    private boolean m_zeitbereichVorgabenVorhanden = false;

    /**
     * Urlasser
     */
    private SystemObject m_benutzer;
    private String m_ursache;
    private String m_veranlasser;


    /**
     * Parses the record immediately. A null record, or one without data, leaves the object exactly
     * as the no-argument constructor would.
     */
    public MassnahmeVorschlagAnforderung(ResultData data) {
        setDaten(data);
    }

    /**
     * Leaves all lists empty, all flags false and all numbers 0, ready to be filled through the
     * setters.
     */
    public MassnahmeVorschlagAnforderung() {
    }

    /**
     * Methode zum zuweisen der übergebenen Daten an die Membervariablen.
     *
     * @param data
     */
    private void setDaten(ResultData data) {
        Data daten;

        // Both checks guard the whole parse. Without data, no field changes and the object keeps
        // its defaults.
        if ((data != null) && (data.hasData())) {
            // For the sender reference only the id is kept, so m_absenderId holds a number rather
            // than the object. The text attributes are looked up by their exact names, including
            // the capitalised ones such as Aktion.
            daten = data.getData();

            /**
             * Übernahme des MaßnahmenVorschlagAnforderung Datensatzes.
             */
            this.setAbsenderId(daten.getReferenceValue("absenderId").getId());
            this.setAbsenderZeichen(daten.getTextValue("absenderZeichen").getValueText());
            this.setAktion(daten.getTextValue("Aktion").getValueText());
            this.setBezeichnung(daten.getTextValue("Bezeichnung").getValueText());
            this.setProgrammTyp(daten.getTextValue("ProgrammTyp").getValueText());

            /**
             * Übernahme der Streckenabschnitt Daten
             */
            if (daten.getArray("Streckenabschnitt").getLength() > 0) {
                // Each array item becomes a Streckenabschnitt appended through
                // addStreckenabschnitt, so sections add to any the object already holds. The
                // length check around the loop only skips it when the array is empty.
                for (int i = 0; i < daten.getArray("Streckenabschnitt").getLength(); i++) {
                    Data streckenabschnitt = daten.getArray("Streckenabschnitt").getItem(i);
                    this.addStreckenabschnitt(new Streckenabschnitt(streckenabschnitt));
                }
            }

            this.setFahrtrichtung(daten.getScaledValue("Fahrtrichtung").getValueText());
            // Scaled values are read as their display text. Only the exact text "Ja" yields true,
            // so "Nein", an empty text or any other wording all give false.
            this.setQuerLaengsabgleich(daten.getScaledValue("QuerLängsabgleich").getValueText().equals("Ja") ? true : false);

            // The three additional-check flags come from the Zusatzprüfung sub-item, each decided
            // by the same "Ja" comparison.
            this.setZusatzprüfungAufhebung(
                    daten.getItem("Zusatzprüfung").getScaledValue("Aufhebung").getValueText().equals("Ja") ? true
                            : false);
            this.setZusatzprüfungAusfallbehandlung(daten.getItem("Zusatzprüfung").getScaledValue("Ausfallbehandlung")
                    .getValueText().equals("Ja") ? true : false);
            this.setZusatzprüfungVerschiebung(
                    daten.getItem("Zusatzprüfung").getScaledValue("Verschiebung").getValueText().equals("Ja") ? true
                            : false);

            // Switching options and operating mode come from the Schaltoptionen and Betriebsart
            // sub-items. Simulation and Schaltung are read independently, so both or neither may
            // end up true.
            this.setAufhebung(daten.getItem("Schaltoptionen").getScaledValue("Aufhebung").getValueText().equals("Ja")
                    ? true : false);
            this.setTrichter(daten.getItem("Schaltoptionen").getScaledValue("Trichter").getValueText().equals("Ja")
                    ? true : false);
            this.setSimulation(
                    daten.getItem("Betriebsart").getScaledValue("Simulation").getValueText().equals("Ja") ? true : false);
            this.setSchaltung(
                    daten.getItem("Betriebsart").getScaledValue("Schaltung").getValueText().equals("Ja") ? true : false);
            this.setHandprogramm(daten.getItem("Handprogramm").getScaledValue("Handprogramm").getValueText()
                    .equals("Ja") ? true : false);
            // The priority is taken as an unscaled int from the same Handprogramm sub-item that
            // supplies the manual-program flag.
            this.setPrioritaet(daten.getItem("Handprogramm").getUnscaledValue("Priorität").intValue());

            // Each referenced event is stored by its pid, in array order. An array of length 0
            // yields an empty list, which still replaces the previous list.
            List<String> ereignisse = new ArrayList<String>();
            for (int i = 0; i < daten.getItem("Gültigkeit").getReferenceArray("Ereignis").getLength(); i++) {
                ereignisse.add(
                        daten.getItem("Gültigkeit").getReferenceArray("Ereignis").getSystemObject(i).getPid());
            }
            this.setEreignis(ereignisse);

            // Calendar entry references are turned into pids in the same way as the events above.
            List<String> kalenderEintraege = new ArrayList<String>();
            for (int i = 0; i < daten.getItem("Gültigkeit").getReferenceArray("SystemKalenderEintrag")
                    .getLength(); i++) {
                kalenderEintraege.add(daten.getItem("Gültigkeit").getReferenceArray("SystemKalenderEintrag")
                        .getSystemObject(i).getPid());
            }
            this.setSystemKalenderEintraege(kalenderEintraege);

            // Each display record is kept twice, once raw as Data and once wrapped as
            // AnzeigenDatensatz, at the same index in both lists. For example, an array of length
            // 2 gives two entries in each list.
            List<Data> datenListe = new ArrayList<Data>();
            List<AnzeigenDatensatz> anzeigenListe = new ArrayList<AnzeigenDatensatz>();

            for (int i = 0; i < daten.getArray("AnzeigenDatensätze").getLength(); i++) {
                Data anzeigenDatensatz = daten.getArray("AnzeigenDatensätze").getItem(i);
                datenListe.add(anzeigenDatensatz);
                anzeigenListe.add(new AnzeigenDatensatz(anzeigenDatensatz));
            }

            this.setDataAnzeigenDatensaetze(datenListe);
            this.setAnzeigenDatensaetze(anzeigenListe);

            // Reset before the check, so the flag describes only the time range of this record.
            m_zeitbereichVorgabenVorhanden = false;

            // Only the first Zeitbereich entry is read. With no entry, the flag stays false and
            // the time-range fields keep whatever values they already had.
            if (daten.getArray("Zeitbereich").getLength() > 0) {
                m_zeitbereichVorgabenVorhanden = true;
                Data zeitBereich = daten.getArray("Zeitbereich").getItem(0);
                // The start of the range consists of the abSofort and vorläufigNicht texts plus
                // the von time in milliseconds.
                this.setAbSofort(
                        zeitBereich.getItem("ZeitbereichVon").getScaledValue("abSofort").getValueText());
                this.setVorlaeufigNicht(zeitBereich.getItem("ZeitbereichVon").getScaledValue("vorläufigNicht")
                        .getValueText());
                this.setVon(zeitBereich.getItem("ZeitbereichVon").getTimeValue("von").getMillis());

                // The end of the range is read the same way from ZeitbereichBis, with bis as the
                // time.
                this.setBisJetzt(zeitBereich.getItem("ZeitbereichBis").getScaledValue("bisJetzt").getValueText());
                this.setBisAufWeiteres(
                        zeitBereich.getItem("ZeitbereichBis").getScaledValue("bisAufWeiteres").getValueText());
                this.setBis(zeitBereich.getItem("ZeitbereichBis").getTimeValue("bis").getMillis());

                // Hours, weekdays and months each provide a Bereiche text plus the text of every
                // array value. For example, an hour array of length 3 produces a three-element
                // list in array order.
                this.setBereichStunden(
                        zeitBereich.getItem("Stundenauswahl").getScaledValue("Bereiche").getValueText());
                List<String> stunden = new ArrayList<String>();
                for (int i = 0; i < zeitBereich.getItem("Stundenauswahl").getScaledArray("Stunden").getLength(); i++) {
                    stunden.add(zeitBereich.getItem("Stundenauswahl").getScaledArray("Stunden").getValue(i)
                            .getValueText());
                }
                this.setStunden(stunden);

                this.setBereichWochentage(
                        zeitBereich.getItem("Wochentagsauswahl").getScaledValue("Bereiche").getValueText());
                List<String> wochentage = new ArrayList<String>();
                for (int i = 0; i < zeitBereich.getItem("Wochentagsauswahl").getScaledArray("Wochentage")
                        .getLength(); i++) {
                    wochentage.add(
                            zeitBereich.getItem("Wochentagsauswahl").getScaledArray("Wochentage").getValue(i)
                                    .getValueText());
                }
                this.setWochentage(wochentage);

                this.setBereichMonate(
                        zeitBereich.getItem("Monatsauswahl").getScaledValue("Bereiche").getValueText());
                List<String> monate = new ArrayList<String>();
                for (int i = 0; i < zeitBereich.getItem("Monatsauswahl").getScaledArray("Monate").getLength(); i++) {
                    monate.add(zeitBereich.getItem("Monatsauswahl").getScaledArray("Monate").getValue(i)
                            .getValueText());
                }
                this.setMonate(monate);
            }

            // The releaser block is read for every record with data, whether or not a time range
            // was present. Unlike absenderId, the user reference keeps its whole SystemObject.
            this.setBenutzer(daten.getItem("Urlasser").getReferenceValue("BenutzerReferenz").getSystemObject());
            this.setUrsache(daten.getItem("Urlasser").getTextValue("Ursache").getValueText());
            this.setVeranlasser(daten.getItem("Urlasser").getTextValue("Veranlasser").getValueText());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // The text shows only id, sender sign, designation, program type and action, each on its
        // own line after a leading newline. No other field appears.
        StringBuffer buffer = new StringBuffer();
        buffer.append("\n Id          : " + m_absenderId + "\n" + " AbsZeichen  : " + m_absenderZeichen + "\n"
                + " Bezeichnung : " + m_bezeichnung + "\n" + " ProgrammTyp : " + m_programmTyp + "\n"
                + " Aktion      : " + m_aktion);

        return buffer.toString();
    }

    public long getAbsenderId() {
        return m_absenderId;
    }

    public void setAbsenderId(long m_absenderId) {
        this.m_absenderId = m_absenderId;
    }

    public String getAbsenderZeichen() {
        return m_absenderZeichen;
    }

    public void setAbsenderZeichen(String m_absenderZeichen) {
        this.m_absenderZeichen = m_absenderZeichen;
    }

    public String getBezeichnung() {
        return m_bezeichnung;
    }

    public void setBezeichnung(String m_bezeichnung) {
        this.m_bezeichnung = m_bezeichnung;
    }

    public String getProgrammTyp() {
        return m_programmTyp;
    }

    public void setProgrammTyp(String m_programmTyp) {
        this.m_programmTyp = m_programmTyp;
    }

    public String getAktion() {
        return m_aktion;
    }

    public void setAktion(String m_aktion) {
        this.m_aktion = m_aktion;
    }

    public String getFahrtrichtung() {
        return m_fahrtrichtung;
    }

    public void setFahrtrichtung(String m_fahrtrichtung) {
        this.m_fahrtrichtung = m_fahrtrichtung;
    }

    public boolean isQuerLaengsabgleich() {
        return m_querLaengsabgleich;
    }

    public void setQuerLaengsabgleich(boolean m_querLaengsabgleich) {
        this.m_querLaengsabgleich = m_querLaengsabgleich;
    }

    /**
     * Returns true when at least one of the three additional-check flags is set. Returns false
     * only when all three are false.
     */
    public boolean isZusatzprüfung() {
        if (this.isZusatzprüfungAufhebung() || this.isZusatzprüfungAusfallbehandlung()
                || this.isZusatzprüfungVerschiebung()) {
            return true;
        }
        return false;
    }

    public boolean isAufhebung() {
        return m_aufhebung;
    }

    public void setAufhebung(boolean m_aufhebung) {
        this.m_aufhebung = m_aufhebung;
    }

    public boolean isTrichter() {
        return m_trichter;
    }

    public void setTrichter(boolean m_trichter) {
        this.m_trichter = m_trichter;
    }

    public boolean isSimulation() {
        return m_simulation;
    }

    public void setSimulation(boolean m_simulation) {
        this.m_simulation = m_simulation;
    }

    public boolean isSchaltung() {
        return m_schaltung;
    }

    public void setSchaltung(boolean m_schaltung) {
        this.m_schaltung = m_schaltung;
    }

    public boolean isHandprogramm() {
        return m_handprogramm;
    }

    public void setHandprogramm(boolean m_handprogramm) {
        this.m_handprogramm = m_handprogramm;
    }

    public int getPrioritaet() {
        return m_prioritaet;
    }

    public void setPrioritaet(int m_prioritaet) {
        this.m_prioritaet = m_prioritaet;
    }

    public List<String> getEreignis() {
        return m_ereignis;
    }

    /**
     * Stores the given list itself, not a copy, so later changes the caller makes to that list
     * show up here. The other list setters behave the same way.
     */
    public void setEreignis(List<String> m_ereignis) {
        this.m_ereignis = m_ereignis;
    }

    public List<String> getSystemKalenderEintraege() {
        return m_systemKalenderEintraege;
    }

    public void setSystemKalenderEintraege(List<String> m_systemKalenderEintraege) {
        this.m_systemKalenderEintraege = m_systemKalenderEintraege;
    }

    public List<Data> getDataAnzeigenDatensaetze() {
        return m_dataAnzeigenDatensaetze;
    }

    public void setDataAnzeigenDatensaetze(List<Data> m_dataAnzeigenDatensaetze) {
        this.m_dataAnzeigenDatensaetze = m_dataAnzeigenDatensaetze;
    }

    public String getAbSofort() {
        return m_abSofort;
    }

    public void setAbSofort(String m_abSofort) {
        this.m_abSofort = m_abSofort;
    }

    public String getVorlaeufigNicht() {
        return m_vorlaeufigNicht;
    }

    public void setVorlaeufigNicht(String m_vorlaeufigNicht) {
        this.m_vorlaeufigNicht = m_vorlaeufigNicht;
    }

    public long getVon() {
        return m_von;
    }

    public void setVon(long m_von) {
        this.m_von = m_von;
    }

    public String getBisJetzt() {
        return m_bisJetzt;
    }

    public void setBisJetzt(String m_bisJetzt) {
        this.m_bisJetzt = m_bisJetzt;
    }

    public String getBisAufWeiteres() {
        return m_bisAufWeiteres;
    }

    public void setBisAufWeiteres(String m_bisAufWeiteres) {
        this.m_bisAufWeiteres = m_bisAufWeiteres;
    }

    public long getBis() {
        return m_bis;
    }

    public void setBis(long m_bis) {
        this.m_bis = m_bis;
    }

    public String getBereichStunden() {
        return m_bereichStunden;
    }

    public void setBereichStunden(String m_bereichStunden) {
        this.m_bereichStunden = m_bereichStunden;
    }

    public List<String> getStunden() {
        return m_stunden;
    }

    public void setStunden(List<String> m_stunden) {
        this.m_stunden = m_stunden;
    }

    public String getBereichWochentage() {
        return m_bereichWochentage;
    }

    public void setBereichWochentage(String m_bereichWochentage) {
        this.m_bereichWochentage = m_bereichWochentage;
    }

    public List<String> getWochentage() {
        return m_wochentage;
    }

    public void setWochentage(List<String> m_wochentage) {
        this.m_wochentage = m_wochentage;
    }

    public String getBereichMonate() {
        return m_bereichMonate;
    }

    public void setBereichMonate(String m_bereichMonate) {
        this.m_bereichMonate = m_bereichMonate;
    }

    public List<String> getMonate() {
        return m_monate;
    }

    public void setMonate(List<String> m_monate) {
        this.m_monate = m_monate;
    }

    /**
     * Replaces only the wrapped display records. The raw list from setDataAnzeigenDatensaetze is
     * not touched, so both lists must be set together to keep their indexes matched.
     */
    public void setAnzeigenDatensaetze(List<AnzeigenDatensatz> m_anzeigenDatensaetze) {
        this.m_anzeigenDatensaetze = m_anzeigenDatensaetze;
    }

    public List<AnzeigenDatensatz> getAnzeigenDatensaetze() {
        return m_anzeigenDatensaetze;
    }

    /**
     * Reports whether a time range was read or was set explicitly through
     * setZeitbereichVorgabenVorhanden.
     */
    public boolean isZeitbereichVorgabenVorhanden() {
        return m_zeitbereichVorgabenVorhanden;
    }

    public List<Streckenabschnitt> getStreckenabschnitt() {
        return m_streckenabschnitt;
    }

    /**
     * May store null, which is why addStreckenabschnitt checks for null before adding.
     */
    public void setStreckenabschnitt(List<Streckenabschnitt> streckenabschnitte) {
        this.m_streckenabschnitt = streckenabschnitte;
    }

    /**
     * Creates the list on demand if a null was set earlier. Duplicates are appended without any
     * check.
     */
    public void addStreckenabschnitt(Streckenabschnitt streckenabschnitt) {
        if (m_streckenabschnitt == null) {
            m_streckenabschnitt = new ArrayList<Streckenabschnitt>();
        }
        m_streckenabschnitt.add(streckenabschnitt);
    }

    /**
     * Lets callers that fill the object by hand mark time-range data as present. setDaten sets
     * this flag on its own.
     */
    public void setZeitbereichVorgabenVorhanden(boolean m_zeitbereichVorgabenVorhanden) {
        this.m_zeitbereichVorgabenVorhanden = m_zeitbereichVorgabenVorhanden;
    }

    public boolean isZusatzprüfungAusfallbehandlung() {
        return m_zusatzprüfungAusfallbehandlung;
    }

    public void setZusatzprüfungAusfallbehandlung(boolean m_zusatzprüfungAusfallbehandlung) {
        this.m_zusatzprüfungAusfallbehandlung = m_zusatzprüfungAusfallbehandlung;
    }

    public boolean isZusatzprüfungVerschiebung() {
        return m_zusatzprüfungVerschiebung;
    }

    public void setZusatzprüfungVerschiebung(boolean m_zusatzprüfungVerschiebung) {
        this.m_zusatzprüfungVerschiebung = m_zusatzprüfungVerschiebung;
    }

    public boolean isZusatzprüfungAufhebung() {
        return m_zusatzprüfungAufhebung;
    }

    public void setZusatzprüfungAufhebung(boolean m_zusatzprüfungAufhebung) {
        this.m_zusatzprüfungAufhebung = m_zusatzprüfungAufhebung;
    }

    public SystemObject getBenutzer() {
        return m_benutzer;
    }

    public void setBenutzer(SystemObject m_benutzer) {
        this.m_benutzer = m_benutzer;
    }

    public String getUrsache() {
        return m_ursache;
    }

    public void setUrsache(String m_ursache) {
        this.m_ursache = m_ursache;
    }

    public String getVeranlasser() {
        return m_veranlasser;
    }

    public void setVeranlasser(String m_veranlasser) {
        this.m_veranlasser = m_veranlasser;
    }
}
