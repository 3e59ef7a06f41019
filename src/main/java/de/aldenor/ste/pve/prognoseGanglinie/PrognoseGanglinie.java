/*
 * Computes the forecast curve for one NBA object by blending the received selected curve with the
 * current measured traffic strength QB, and passes the result to a PrognoseGanglinieSenden. The
 * constructor wires up the sender, the Verkehrsstaerke source and the selection receiver, then
 * sends an empty curve straight away. bestimmeGanglinie reads alpha, the forecast horizon and the
 * approach duration from the parameters, then uses the exponential approach when the duration is 0
 * and the linear one otherwise. Both fall back to a plain copy of the selection when QB is not
 * plausible. Every variant covers the window from the current whole minute (connection time, or
 * the test date if one is set) up to that start plus the horizon in minutes.
 */
package de.aldenor.ste.pve.prognoseGanglinie;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.ste.netzweit.rw.konfiguration.GanglinienPunkt;
import de.aldenor.ste.pve.konfiguration.GangLinie;
import de.aldenor.ste.pve.konfiguration.Verkehrsstaerke;
import de.aldenor.ste.pve.test.Testeingabe;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Der Algorithmus generiert die Prognoseganglinie aus den übergebenen
 * Parameters und der Ganglinienauswahl.
 */

public class PrognoseGanglinie {

    /** Definition der Testnummer. */
    private int m_testNummer = 100;

    /** Verbindung zum Datenverteiler */
    private ClientDavConnection m_connection;

    /** Modulparameter mit allen Verwaltungsdatensatzdaten */
    private ParameterPrognoseGanglinie m_para;

    /** Empfang der Ganglinienauswahl */
    private GanglinienAuswahlEmpfangen m_ganglinienAuswahl;

    /**
     * Bestimmung QBLokal aus Daten- und zeitlich aufbereiteten
     * Erfassungsintervallen
     */
    private Verkehrsstaerke m_verkehrsstaerke;

    /** Interne Representation der Prognosezeitreihe */
    private GangLinie m_progGanglinie;

    /** Merker für die NBA-Maßnahme */
    private String m_pidNbaMq;

    /** Alpha aus Parametern. */
    private float m_alpha;

    /** Prognosezeitraum aus Parametern. */
    private long m_zeitraum;

    /**
     * Anzahl der Minuten, innerhalb derer sich die Prognoseganglinie der
     * Ganglinienauswahl annähert (0 = exponentielle Annäherung).
     */
    private long m_zeitDauerAnnaeherung;

    /** Rohe Verkehrsstaerke zum Startzeitpunkt Qb */
    private long m_qb;

    /** Senden der Prognoseganglinie. */
    private PrognoseGanglinieSenden m_senden;

    /**
     * Als Format für die Ausgabe von Kalenderobjekten in der Form
     * 'dd.MM.yyyy HH:mm:ss,SSS'.
     */
    private SimpleDateFormat m_df = new SimpleDateFormat(
            "dd.MM.yyyy HH:mm:ss,SSS");

    /** Eingabe und Testausgabe. */
    private Testeingabe m_testEingabe = Testeingabe.getInstanz();

    /**
     * Konstruktor.
     *
     * @param connection
     *            LVE
     * @param para
     *            Parameter bei denen es sich um Dynamische PArameter handelt.
     *            Wenn sich etwas ändert wird ein neues Objekt ParameterPrognoseGanglinie
     *            übergeben 
     * @param pidVerkehrsstaerke
     *            PID fuer die Verkehrsstaerke
     * @param pidNbaMq
     *            PID des NBA-Objekts fuer die Prognose
     */
    public PrognoseGanglinie(ClientDavConnection connection,
                             ParameterPrognoseGanglinie para, String pidVerkehrsstaerke,
                             String pidNbaMq) {

        // Starts empty so m_progGanglinie is never null, even before the first bestimmeGanglinie
        // call.
        m_progGanglinie = new GangLinie();

        // Test registrieren
        m_testEingabe.addHilfeText(m_testNummer, "PrognoseGanglinie");

        // The connection and PID must be set before the sender is built, because its constructor
        // subscribes as a sender with them.
        m_connection = connection;
        m_pidNbaMq = pidNbaMq;
        m_senden = new PrognoseGanglinieSenden(m_connection, m_pidNbaMq);

        m_para = para;
        // The interval time is read from the static ErmittlungPrognoseGanglinie, so every instance
        // uses the same value.
        m_verkehrsstaerke = new Verkehrsstaerke(m_connection,
                                                pidVerkehrsstaerke, ErmittlungPrognoseGanglinie.getIntervallZeit());
        m_ganglinienAuswahl = new GanglinienAuswahlEmpfangen(m_connection,
                                                             pidNbaMq);

        // Das Sende-Objekt Prognoseganglinie starten
        m_senden.sendeGanglinie(new GangLinie());

    }

    /**
     * Abhaengig von den Parametern die entsprechende Ganglinie
     * bestimmen und zur Sendung an den DAV ablegen.
     */
    public void bestimmeGanglinie() {
        // Only para can be null at this point, if the constructor received null; in that case
        // nothing is computed or sent, and the previous send stays in place.
        if (m_para == null || m_verkehrsstaerke == null
            || m_ganglinienAuswahl == null) {
            if (m_para == null) {
                System.out.println("m_para = null");
            }
            if (m_verkehrsstaerke == null) {
                System.out.println("m_verkehrsstärke = null");
            }
            if (m_ganglinienAuswahl == null) {
                System.out.println("m_ganglinienAuswahl = null");
            }
            return;
        }

        // Parameter fuer die Algorithmen bestimmen
        m_alpha = this.m_para.getAlpha();
        m_zeitraum = this.m_para.getPrognoseZeitraum();
        m_zeitDauerAnnaeherung = this.m_para.getZeitDauerAnnaeherung();
        // QB is read here and read again inside each algorithm after its plausibility check.
        m_qb = this.m_verkehrsstaerke.getVerkehrsstaerke();

        // Ganglinie bestimmen
        if (m_zeitDauerAnnaeherung == 0) {
            m_progGanglinie = this.bestimmeGanglinieExponentiell();
        } else {
            m_progGanglinie = this.bestimmeGanglinieLiniear();
        }

        // Ganglinie senden
        m_senden.sendeGanglinie(m_progGanglinie);
    }

    /**
     * Bestimmt anhand der Ganglinienauswahl linear die Prognosewerte.
     * 
     * @return Die Prognoseganglinie
     */
    private GangLinie bestimmeGanglinieLiniear() {
        // Without a plausible QB, the selection inside the window is returned unchanged instead of
        // an adjusted curve.
        if (!m_verkehrsstaerke.isQBPlausibel()) {
            debugAusgabe(" --> keine plausible Verkehrsstärke");
            return this.kopiereGanglinienAuswahl();
        }
        m_qb = m_verkehrsstaerke.getVerkehrsstaerke();

        // Durch diese kleine Initialisierung spart man die Konditionen im
        // eigentlichen Algorithmus
        // --> wenn keine plausible Ganglinie vorhanden, dann gibt es keine
        // Prognosewerte.
        GangLinie progGanglinie = new GangLinie();
        GangLinie ganglinienauswahl = m_ganglinienAuswahl.getGanglinie();

        Date aktuellerZeitpunkt = new Date(m_connection.getTime());
        if (ErmittlungPrognoseGanglinie.getTestDatum() != null) {
            aktuellerZeitpunkt = ErmittlungPrognoseGanglinie.getTestDatum();
        }
        // Truncates to a whole minute; for example, 10:07:42,500 becomes 10:07:00,000.
        long startZeit = (aktuellerZeitpunkt.getTime() / 60000) * 60000;
        // End of the window: with a horizon of 60 minutes and a start of 10:07, points up to and
        // including 11:07 are used.
        long headerZeit = startZeit + m_zeitraum * 60000;
        // End of the linear approach: with a duration of 30 minutes, the difference reaches 0 at
        // about 10:37.
        long zeitDauerAnnaeherung = startZeit + m_zeitDauerAnnaeherung * 60000;

        // Both points must exist; if either is missing, the loop is skipped and an empty curve is
        // returned and sent. Their timestamps x2 and x2annaehr are the two ends of the line.
        GanglinienPunkt wertQb = ganglinienauswahl.getNaechsterWert(startZeit);
        GanglinienPunkt wertQbAnnaeherung = ganglinienauswahl
                                                     .getNaechsterWert(zeitDauerAnnaeherung);
        if (wertQb != null && wertQbAnnaeherung != null) {
            // Differenz zwischen Ganglinienauswahl und QB zum Startzeitpunkt
            long x1 = wertQb.getWert() - m_qb;
            long x2 = wertQb.getZeitpunkt().getTime();
            long x2annaehr = wertQbAnnaeherung.getZeitpunkt().getTime();
            long y1 = x1;
            long y2 = (long) 0;

            boolean ersterWert = true;
            long deltaQb = -1;

            ArrayList werte = ganglinienauswahl.getWerte();
            // The break at headerZeit relies on the points being in ascending time order; any
            // later point that lies out of order would be lost.
            for (int i = 0; i < werte.size(); i++) {
                GanglinienPunkt ganglinienWert = (GanglinienPunkt) werte.get(i);

                long plaungswert = 0;
                long zgsGanglinie = ganglinienWert.getZeitpunkt().getTime();
                if (zgsGanglinie < startZeit) {
                    continue;
                }
                if (zgsGanglinie > headerZeit) {
                    break;
                }
                GanglinienPunkt wert = new GanglinienPunkt(
                                                           ganglinienWert.getZeitpunkt());

                // Implausible or negative values still produce a point, but with forecast 0.
                if (!ganglinienWert.isPlausibel()
                    || ganglinienWert.getWert() < 0) {
                    plaungswert = (long) 0;
                    wert.setWert(plaungswert);
                    debugAusgabe(ganglinienWert.getZeitpunktAlsText()
                                 + "nicht plausibel (" + ganglinienWert.getWert()
                                 + ") - QProg = " + wert.getWert());
                } else {
                    if (ersterWert) {
                        ersterWert = false;
                        // Differenz am ersten plausiblen Wert bestimmen
                        deltaQb = ganglinienWert.getWert() - m_qb;
                        x1 = deltaQb;
                        y1 = x1;

                        debugAusgabe("X1 = " + x2 + " Y1 = " + x1 + " X2 = "
                                     + x2annaehr + " Y2 = " + y2);
                    }

                    // Differenz linear von y1 (bei X1) auf y2 (bei X2) abbauen
                    if (zgsGanglinie <= zeitDauerAnnaeherung) {
                        // Linear from y1 at x2 down to 0 at x2annaehr, using integer arithmetic in
                        // milliseconds. Example: y1=200, 30-minute span, point 15 minutes in: 200
                        // + (-200*900000)/1800000 = 100, so Qst 1100 gives 1000. If both ends
                        // share one time, the full difference applies up to it and none after.
                        long yLinear = (x2annaehr == x2)
                                       ? (zgsGanglinie <= x2 ? y1 : y2)
                                       : y1 + (y2 - y1) * (zgsGanglinie - x2)
                                       / (x2annaehr - x2);
                        plaungswert = ganglinienWert.getWert() - yLinear;
                        // Clamped so that a large difference cannot produce a negative forecast.
                        if (plaungswert < 0) {
                            plaungswert = 0;
                        }
                        debugAusgabe(ganglinienWert.getZeitpunktAlsText()
                                     + "X = " + zgsGanglinie + " Y = " + yLinear
                                     + " Qst(t) = " + ganglinienWert.getWert()
                                     + " Delta = " + deltaQb + " ylinear = "
                                     + yLinear + " ----> " + plaungswert);
                    } else {
                        // After the approach window, the selection value is used unchanged; the
                        // merge count is not carried over on this path.
                        plaungswert = ganglinienWert.getWert();
                        debugAusgabe(ganglinienWert.getZeitpunktAlsText()
                                     + " x=" + zgsGanglinie + " y="
                                     + ganglinienWert.getWert());
                    }
                    wert.setWert(plaungswert);
                }

                progGanglinie.addWert(wert);
            }
            debugAusgabe(" --> Lineare Prognoseganglinie Ganglinie erzeugt");
        } else {
            // Only logged; the returned curve is empty.
            if (wertQb == null) {
                debugAusgabe("bestimmeGanglinieLiniear: kein Datenpunkt für "
                             + m_df.format(new Date(startZeit)));
            }
            if (wertQbAnnaeherung == null) {
                debugAusgabe("bestimmeGanglinieLiniear: kein Datenpunkt für "
                             + m_df.format(new Date(zeitDauerAnnaeherung)));
            }
        }

        return progGanglinie;
    }

    /**
     * Bestimmt anhand der Ganglinienauswahl exponentiell die Prognosewerte.
     * 
     * @return Die Prognoseganglinie
     */
    private GangLinie bestimmeGanglinieExponentiell() {

        // Durch diese kleine Initialisierung spart man die Konditionen im
        // eigentlichen Algorithmus
        // --> wenn keine plausible Ganglinie vorhanden, dann gibt es keine
        // Prognosewerte.
        GangLinie progGanglinie = new GangLinie();
        GangLinie ganglinienauswahl = m_ganglinienAuswahl.getGanglinie();

        // Same fallback as the linear path: an implausible QB yields a copy of the selection.
        if (!m_verkehrsstaerke.isQBPlausibel()) {
            debugAusgabe(" --> keine plausible Verkehrsstärke");
            return this.kopiereGanglinienAuswahl();
        }
        m_qb = m_verkehrsstaerke.getVerkehrsstaerke();

        Date aktuellerZeitpunkt = new Date(m_connection.getTime());
        if (ErmittlungPrognoseGanglinie.getTestDatum() != null) {
            aktuellerZeitpunkt = ErmittlungPrognoseGanglinie.getTestDatum();
        }
        long startZeit = (aktuellerZeitpunkt.getTime() / 60000) * 60000;
        long headerZeit = startZeit + m_zeitraum * 60000;

        // The interpolated point at the start minute provides t0, the reference time for the
        // decay.
        GanglinienPunkt wertQb = ganglinienauswahl
                                                 .getInteroplierterYWert(startZeit);
        boolean ersterWert = true;
        // Here the difference is QB minus selection and is added, so the sign is the reverse of
        // the linear path but the effect is the same.
        long deltaQb = -1;

        // No interpolated value at the start gives an empty curve, although the "erzeugt" message
        // below is still logged.
        if (wertQb == null) {
            debugAusgabe("PrognoseGanglinieSenden: keine Ganglinienauswahl für "
                         + m_df.format(new Date(startZeit)));
        } else {
            long zeitT0 = wertQb.getZeitpunkt().getTime();
            long qstT0 = wertQb.getWert();
            long QB = m_qb;

            ArrayList werte = ganglinienauswahl.getWerte();
            for (int i = 0; i < werte.size(); i++) {
                GanglinienPunkt ganglinienWert = (GanglinienPunkt) werte.get(i);
                if (ganglinienWert == null) {
                    continue;
                }
                long zgsGanglinie = ((GanglinienPunkt) werte.get(i))
                                                                    .getZeitpunkt().getTime();
                if (zgsGanglinie < startZeit) {
                    continue;
                }
                if (zgsGanglinie > headerZeit) {
                    break;
                }

                GanglinienPunkt wert = new GanglinienPunkt(
                                                           ganglinienWert.getZeitpunkt());

                long qProgTp = 0;
                if (!ganglinienWert.isPlausibel() || ganglinienWert.getWert() < 0) {
                    qProgTp = 0;
                    wert.setWert(qProgTp);
                    debugAusgabe(wert.getZeitpunktAlsText()
                                 + "nicht plausibel (" + ganglinienWert.getWert()
                                 + ") - QB = " + m_qb + " QProg = " + wert.getWert());
                } else {
                    if (ersterWert) {
                        ersterWert = false;
                        // Like the linear path, the difference is taken at the first plausible
                        // point in the window; qstT0 appears only in the debug text.
                        deltaQb = QB - ganglinienWert.getWert();
                    }

                    long qst = ganglinienWert.getWert();
                    // QProg(tp) = Qst(tp) + DeltaQ(t0) * exp(-alpha * DeltaT), DeltaT in Stunden
                    float deltaT = (float) ((zgsGanglinie - zeitT0) / 60000 / 60.0);
                    if (qst >= 0) {
                        // Example: Qst 1200, QB 1000, delta -200, alpha 0.5, deltaT 2 h: 1200 -
                        // 200*exp(-1) = 1126.4, which the cast truncates to 1126.
                        qProgTp = (long) (qst + deltaQb * Math.exp((double) -m_alpha * deltaT));
                    }
                    if (qProgTp < 0) {
                        qProgTp = 0;
                    }
                    wert.setWert(qProgTp);
                    // Only the exponential path carries over the selection's merge count.
                    wert.setAnzahlVerschmelzungen(ganglinienWert
                                                                .getAnzahlVerschmelzungen());
                    String devug = ganglinienWert.getZeitpunktAlsText()
                                   + " QB = " + m_qb + " QB(t0) = " + QB
                                   + " Qst(t0) = " + qstT0 + " Qst(tp) = " + qst
                                   + " DeltaQ(t0) = " + deltaQb + " Alpha = "
                                   + m_alpha + " DeltaT = " + deltaT + " QProg(tp) = "
                                   + qProgTp;
                    debugAusgabe(devug);
                }
                progGanglinie.addWert(wert);
            }
        }
        debugAusgabe(" --> exponentielle Prognoseganglinie Ganglinie erzeugt");

        return progGanglinie;
    }

    /**
     * Gibt die Debugausgabe aus.
     * 
     * @param text
     *            Text
     */
    private void debugAusgabe(String text) {
        // Output appears only when test 100 and this NBA object are both activated in Testeingabe.
        if (m_testEingabe.isTestAktiviert(m_testNummer) &&
            m_testEingabe.isObjektAktiviert(m_pidNbaMq)) {
            m_testEingabe.debugOut(getClass(), m_pidNbaMq + " " + text);
        }
    }

    /**
     * Kopiert die letzte Ganglinienauswahl im Prognosezeitraum an die
     * Prognoseganglinie.
     * 
     * @return Kopie der Ganglinienauswahl, leer wenn keine Auswahl vorhanden
     */
    private GangLinie kopiereGanglinienAuswahl() {
        GangLinie prognoseGanglinie = new GangLinie();

        // Returns an empty curve when no selection receiver exists.
        if (m_ganglinienAuswahl == null) {
            return prognoseGanglinie;
        }

        Date aktuellerZeitpunkt = new Date(m_connection.getTime());
        if (ErmittlungPrognoseGanglinie.getTestDatum() != null) {
            aktuellerZeitpunkt = ErmittlungPrognoseGanglinie.getTestDatum();
        }
        // Same minute-truncated window as the two algorithms, so the fallback covers the same time
        // range.
        long startZeit = (aktuellerZeitpunkt.getTime() / 60000) * 60000;
        long headerZeit = startZeit + m_zeitraum * 60000;

        ArrayList werte = m_ganglinienAuswahl.getGanglinie().getWerte();
        for (int i = 0; i < werte.size(); i++) {
            GanglinienPunkt punkt = (GanglinienPunkt) werte.get(i);
            if (punkt == null) {
                continue;
            }
            long zeit = punkt.getZeitpunkt().getTime();
            if (zeit < startZeit) {
                continue;
            }
            if (zeit > headerZeit) {
                break;
            }

            // Builds a new point from time and value with 0 as the third argument; plausibility
            // and negative values are not checked here.
            prognoseGanglinie.addWert(new GanglinienPunkt(zeit, punkt
                                                                     .getWert(), 0L));
        }

        return prognoseGanglinie;
    }

}
