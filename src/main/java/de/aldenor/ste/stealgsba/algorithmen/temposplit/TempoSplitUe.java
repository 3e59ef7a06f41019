/*
 * Decides each cycle whether a measure is active, using one lane of a main-carriageway
 * cross-section and a ramp cross-section. The constructor subscribes to parameter data and
 * registers as sender of analysis data. update feeds each parameter telegram into ParaTempoSplit
 * and then creates or swaps the two MessQuerschnitt objects. berechnen compares the current
 * measurements with thresholds chosen by the number of lanes that are not passivated, applies
 * hysteresis against the current status, publishes the analysis and returns the new state. Until
 * parameters have named both cross-sections, berechnen returns false and sends an analysis with no
 * entries.
 */
package de.aldenor.ste.stealgsba.algorithmen.temposplit;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataNotSubscribedException;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.SendSubscriptionNotConfirmed;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.stealgsba.algorithmusrahmen.UrsacheneinheitErweiterung;
import de.aldenor.ste.stealgsba.algorithmen.lib.FahrStreifen;
import de.aldenor.ste.stealgsba.algorithmen.lib.MessQuerschnitt;
import de.aldenor.ste.stealgsba.algorithmen.lib.PassivierungFahrstreifen;
import de.aldenor.ste.stealgsba.algorithmen.lib.SituationAnalyseMq;
import de.aldenor.ste.stealgsba.algorithmen.lib.VerkehrsDatenKurzZeitFs;
import de.aldenor.ste.stealgsba.algorithmen.lib.VerkehrsDatenKurzZeitMq;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.List;

public class TempoSplitUe extends UrsacheneinheitErweiterung
        implements ClientReceiverInterface {

    private static Debug m_debug = Debug.getLogger();

    private SystemObject m_objekt;

    private AttributeGroup m_atgParameter1;
    private Aspect m_aspParameter;
    /**
     * Created at construction and filled on every parameter telegram through
     * auswerteAttributgruppe in update.
     */
    private ParaTempoSplit m_paraTempoSplit = new ParaTempoSplit();
    /**
     * Stays null until updatePassivierungFahrstreifen is first called; while it is null, no lane
     * counts as passivated.
     */
    private PassivierungFahrstreifen m_passivierungFahrStreifen;

    private AttributeGroup m_atgAnalyse;
    private Aspect m_aspAnalyse;

    /**
     * Both cross-sections are created from parameter data in erstelleObjekteMessquerschnitt, and
     * berechnen evaluates nothing until both are non-null.
     */
    private MessQuerschnitt m_messQuerschnittHfb = null;
 	private MessQuerschnitt m_messQuerschnittRampe = null;

 	/**
 	 * Resolves the parameter and analysis attribute groups and aspects from the inherited data
 	 * model, subscribes this object as receiver of the parameters and registers it as source for
 	 * the analysis data later sent by sendeAnalyseDaten.
 	 */
 	public TempoSplitUe(ClientDavInterface cdi,
			SystemObject object, Aspect aspect) {
        super(cdi, object, aspect);
        m_objekt = object;
        m_atgParameter1 = m_dataModel
                .getAttributeGroup("atg.sswSbaUeTemposplit");
        m_aspParameter = m_dataModel.getAspect("asp.parameterSoll");
        m_atgAnalyse = m_dataModel
                .getAttributeGroup("atg.sswSbaUeSituationAnalyseMq");
        m_aspAnalyse = m_dataModel.getAspect("asp.analyse");

        empfaengerAnmeldenObjekt(this, m_objekt, m_atgParameter1, m_aspParameter);
        quelleAnmeldenObjekt(this, m_objekt, m_atgAnalyse, m_aspAnalyse);
    }

    public boolean berechnen() {
    	System.out.println("TemposplitUe.berechnen() " + m_objekt.getPid());

    	// Status from the superclass at call time, used as the previous state for the hysteresis
    	// in bestimmeKriteriumMq.
    	final boolean status = getStatus();
    	boolean aktiv = false;
        // fsPar and mQPar1 start at 1 and act as flags. mQPar1 drops to 0 only when ramp data has
        // been received, while fsPar drops as soon as the lane has a data object at all. If either
        // is still 1, the result is forced to false at the end.
        int fsPar = 1;
        int mQPar1 = 1;
        boolean kriterium1 = false;
        boolean kriterium2 = false;
        SituationAnalyseMq situationAnalyseMq = new SituationAnalyseMq();
        boolean ein = false;
        boolean aus = false;

        if (m_paraTempoSplit == null) {
            m_debug.fine(m_objekt.getPid() + " Noch keine Parameter erhalten. Abbruch!");
            return false;
        } else {
            if((m_messQuerschnittHfb != null) && (m_messQuerschnittRampe != null)) {
                // MQ Regel Hfb
                int anzahlFahrstreifenAktuell = bestimmeAnzFahrstreifenAktuell(m_messQuerschnittHfb);
                // The threshold set depends on the usable lanes; for example, three lanes with one
                // passivated selects the set for two. If there is no set for that count, the
                // method returns without sending any analysis.
                ParaTempoSplit.ParaTemposplitFahrstreifen tspFahrstreifen = m_paraTempoSplit.getParameterFahrstreifen(anzahlFahrstreifenAktuell);

                if(tspFahrstreifen == null) {
                    return false;
                }

                // The -1 start values mark data as missing, so the plausibility test below fails
                // unless all three are overwritten with values of zero or more.
                int qbRampe = -1;
                int bRampe = -1;
                int qbHfs = -1;
                int anzahl = 0;
                // Daten vom MQ Rampe
                VerkehrsDatenKurzZeitMq currentData = m_messQuerschnittRampe.getVerkehrsDatenKurzZeitMq();
                if(currentData != null) {
                    if(currentData.hasDatenErhalten()) {
                        mQPar1--;
                        qbRampe = currentData.getQB();
                        bRampe = currentData.getB();
                        System.out.println(m_messQuerschnittRampe.getPid() + " (Rampe) QB " + qbRampe + " B " + bRampe);
                    }
                    // Daten vom Hfb
                    FahrStreifen fahrstreifenLage = m_messQuerschnittHfb.getObjektFahrstreifenLage("HFS");
                    if(fahrstreifenLage != null) {
                        VerkehrsDatenKurzZeitFs verkehrsDatenKurzZeitFs = fahrstreifenLage.getVerkehrsDatenKurzZeitFs();
                        // Daten vom FS HFb Rechts
                        if(verkehrsDatenKurzZeitFs != null) {
                            fsPar--;
                            if(verkehrsDatenKurzZeitFs.hasDatenErhalten()) {
                                qbHfs = verkehrsDatenKurzZeitFs.getQB();
                                System.out.println(fahrstreifenLage.getPid() + " QBFsRechts " + qbHfs);
                            }
                        }
                    }

                    if (qbRampe >= 0 && bRampe >= 0 && qbHfs >= 0) {
                        // Daten sind plausibel. Keine Werte sind -1 oder -2
                        // Prüfe Einschaltkriterium
                        if ((qbHfs > tspFahrstreifen.getQBTspHfbEin()) && (qbRampe > tspFahrstreifen.getQBTspRampeEin() || bRampe > tspFahrstreifen.getBTspEin())) {
                            ein = true;
                        }

                        // Prüfe Ausschaltkriterium
                        if ((qbHfs < tspFahrstreifen.getQBTspHfbAus()) || (qbRampe < tspFahrstreifen.getQBTspRampeAus() && bRampe < tspFahrstreifen.getBTspAus())) {
                            aus = true;
                        }

                    } else {
                        // Daten sind nicht plausibel. System kann nicht eingeschaltet werden
                        aus = true;
                    }

                    // The criteria flags record ein and aus whatever the current status is, while
                    // kriteriumMq is the state after hysteresis.
                    boolean kriteriumMq = bestimmeKriteriumMq(ein, aus, status);
                    kriterium1 |= ein;
                    kriterium2 |= aus;
                    aktiv |= kriteriumMq;

                    // Only the main-carriageway cross-section gets an entry, so the analysis list
                    // holds at most one item.
                    situationAnalyseMq.addAnalyseMq(m_messQuerschnittHfb.getObjekt(), kriteriumMq);
                }
            }
        }

        situationAnalyseMq.setEinschaltkriterium(kriterium1);
        situationAnalyseMq.setAusschaltkriterium(kriterium2);

        System.out.println(m_objekt.getPid() + " Analyse " + situationAnalyseMq);

        // Sent even when nothing was evaluated; the analysis then has both criteria false and an
        // empty status list.
        sendeAnalyseDaten(situationAnalyseMq);
        // Keine Daten von MQ Rampe oder FS Hfb
        if (mQPar1 != 0 || fsPar != 0) {
            aktiv = false;
        }

        System.out.println(m_objekt.getPid() + " Aktueller Status " + aktiv);
        return aktiv;
    }
    /**
     * Bestimmt die Anzahl der Fahrstreifen, die aktuell mit Detektoren ausgerüstet, also nicht passiviert sind.
     */
    private int bestimmeAnzFahrstreifenAktuell(MessQuerschnitt messQuerschnitt) {
        // Starts from the configured lane count and subtracts one for each passivated lane in the
        // list; every element is cast to SystemObject.
        int anzahlFahrstreifen = messQuerschnitt.getAnzahlFahrstreifen();

        if(m_passivierungFahrStreifen != null) {
            List fsList = messQuerschnitt.getFahrstreifen();
            for (int i = 0; i < fsList.size(); i++) {
                if(m_passivierungFahrStreifen.isFahrStreifenPassiviert((SystemObject)fsList.get(i))) {
                    anzahlFahrstreifen--;
                }
            }
        }

        return anzahlFahrstreifen;
    }

    /**
     * A missing passivation record means not passivated.
     */
    private boolean isFahrstreifenPassiviert(SystemObject fahrStreifen) {
        if(m_passivierungFahrStreifen != null && m_passivierungFahrStreifen.isFahrStreifenPassiviert(fahrStreifen)) {
            return true;
        }

        return false;
    }

    /**
     * When inactive, only the switch-on criterion can change the state; when active, only the
     * switch-off criterion can. For example, status true with both criteria true gives false, and
     * status false with both true gives true.
     */
    private boolean bestimmeKriteriumMq(boolean einschaltkriterium, boolean ausschaltkriterium, boolean aktuellerStatus) {
        boolean ergebnis = aktuellerStatus;
        if(!aktuellerStatus) {
            if(einschaltkriterium) {
                ergebnis = true;
            }
        } else {
            if(ausschaltkriterium) {
                ergebnis = false;
            }
        }
        return ergebnis;
    }

    private void sendeAnalyseDaten(SituationAnalyseMq situationAnalyseMq)  {
        DataDescription dataDescription = new DataDescription(m_atgAnalyse, m_aspAnalyse);
        Data data = m_connection.createData(m_atgAnalyse);
        // If createData yields null, the ResultData below is still built and sent, with null data.
        if (data != null) {
            data.getScaledValue("Einschaltkriterium").setText(situationAnalyseMq.isEinschaltkriterium() ? "Ja" : "Nein");
            data.getScaledValue("Ausschaltkriterium").setText(situationAnalyseMq.isAusschaltkriterium() ? "Ja" : "Nein");

            // The array is emptied first and then grown one element at a time, so no entries from
            // an earlier send remain.
            data.getArray("Status").setLength(0);

            for (int i = 0; i < situationAnalyseMq.getLength(); i++) {
                data.getArray("Status").setLength(i+1);
                Data item = data.getArray("Status").getItem(i);

                if (item != null) {
                    item.getReferenceValue("MessQuerschnitt").setSystemObject(situationAnalyseMq.getItem(i).getMessQuerschnitt());
                    item.getUnscaledValue("Aktiv").setText(situationAnalyseMq.getItem(i).getAktiv());
                }
            }
        }

        ResultData resultData = new ResultData(m_objekt, dataDescription, m_connection.getTime(), data);
        // Send failures are only printed and not rethrown, so berechnen still returns its result.
        try {
            m_connection.sendData(resultData);
        } catch (DataNotSubscribedException e) {
            e.printStackTrace();
        } catch (SendSubscriptionNotConfirmed sendSubscriptionNotConfirmed) {
            sendSubscriptionNotConfirmed.printStackTrace();
        }
    }

    @Override
    public void update(ResultData[] resultdata) {
        System.out.println("TemposplitUe.update()");

        for(int i = 0; i < resultdata.length; i++) {
            final ResultData resultData = resultdata[i];
            if(resultData.getDataDescription().getAttributeGroup().equals(m_atgParameter1)) {
                System.out.println("-------> " + resultData);
                m_paraTempoSplit.auswerteAttributgruppe(resultData);
                erstelleObjekteMessquerschnitt();
            }
        }
    }

    /**
     * Cross-sections are compared by PID. If the PID is unchanged, the existing object and its
     * subscriptions are kept. If the parameters now yield null, the previous object stays in use.
     */
    private void erstelleObjekteMessquerschnitt() {
        if (m_paraTempoSplit != null) {
            SystemObject messQuerschnittHfb = m_paraTempoSplit.getMessQuerschnittHfb();
            if(messQuerschnittHfb != null) {
                if(m_messQuerschnittHfb == null) {
                    m_messQuerschnittHfb = new MessQuerschnitt(m_connection, messQuerschnittHfb);

                    if (m_messQuerschnittHfb != null) {
                        m_messQuerschnittHfb.datenDavAnmelden();
                    }
                } else {
                    if (!m_messQuerschnittHfb.getPid().equals(messQuerschnittHfb.getPid())) {
                        // Abmelden vom alten MQ und neuer MQ
                        m_messQuerschnittHfb.datenDavAbmelden();
                        m_messQuerschnittHfb = new MessQuerschnitt(m_connection, messQuerschnittHfb);

                        if (m_messQuerschnittHfb != null) {
                            m_messQuerschnittHfb.datenDavAnmelden();
                        }
                    }
                }
            }

            SystemObject messQuerschnittRampe = m_paraTempoSplit.getMessQuerschnittRampe();
            if(messQuerschnittRampe != null) {
                if(m_messQuerschnittRampe == null) {
                    m_messQuerschnittRampe = new MessQuerschnitt(m_connection, messQuerschnittRampe);

                    if (m_messQuerschnittRampe != null) {
                        m_messQuerschnittRampe.datenDavAnmelden();
                    }
                } else {
                    if (!m_messQuerschnittRampe.getPid().equals(messQuerschnittRampe.getPid())) {
                        // Abmelden vom alten MQ und neuer MQ
                        m_messQuerschnittRampe.datenDavAbmelden();
                        m_messQuerschnittRampe = new MessQuerschnitt(m_connection, messQuerschnittRampe);

                        if (m_messQuerschnittRampe != null) {
                            m_messQuerschnittRampe.datenDavAnmelden();
                        }
                    }
                }
            }
        }
    }

    /**
     * The first call creates the passivation record from the data, and later calls overwrite it in
     * place through setdaten.
     */
    public void updatePassivierungFahrstreifen(ResultData resultData) {
        if(m_passivierungFahrStreifen == null) {
            m_passivierungFahrStreifen = new PassivierungFahrstreifen(resultData);
        } else {
            m_passivierungFahrStreifen.setdaten(resultData);
        }
    }
}
