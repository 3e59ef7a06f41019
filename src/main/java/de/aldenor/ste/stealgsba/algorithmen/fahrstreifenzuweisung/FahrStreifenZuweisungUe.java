/*
 * Holds one cause unit of lane assignment and decides whether it should be active. The constructor
 * subscribes as receiver for parameters and as source for analysis results. Each parameter record
 * passes through update into ParaFahrStreifenZuweisung and then sets the main-carriageway and ramp
 * cross-sections, subscribing their data. berechnen reads their latest traffic values and the main
 * carriageway's situation, applies on/off thresholds with hysteresis against the current status,
 * publishes an analysis record and returns the new status. Until parameters name both
 * cross-sections, berechnen returns false.
 */
package de.aldenor.ste.stealgsba.algorithmen.fahrstreifenzuweisung;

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
import de.aldenor.ste.stealgsba.algorithmen.lib.MessQuerschnitt;
import de.aldenor.ste.stealgsba.algorithmen.lib.SituationAnalyseMq;
import de.aldenor.ste.stealgsba.algorithmen.lib.StoerfallZustand;
import de.aldenor.ste.stealgsba.algorithmen.lib.VerkehrsDatenKurzZeitMq;
import de.aldenor.ste.stealgsba.algorithmusrahmen.UrsacheneinheitErweiterung;
import de.aldenor.sys.funclib.debug.Debug;

/**
 * Ursacheneinheit der Fahrstreifenzuweisung.
 */
public class FahrStreifenZuweisungUe
    extends UrsacheneinheitErweiterung
    implements ClientReceiverInterface {
	private static Debug m_debug = Debug.getLogger();

	/** Represents the object in the configuration. */
	private SystemObject m_objekt;

	/**
	 * Parameters are received under asp.parameterSoll and handled in update.
	 */
	private AttributeGroup m_atgParameter1;
	private Aspect m_aspParameter;
	private ParaFahrStreifenZuweisung m_paraFahrStreifenZuweisung = new ParaFahrStreifenZuweisung();

	/**
	 * Analysis results are sent by this unit under asp.analyse.
	 */
	private AttributeGroup m_atgAnalyse;
	private Aspect m_aspAnalyse;

	/** Messquerschnitt der Hauptfahrbahn */
	private MessQuerschnitt m_messQuerschnittHfb = null;

	/** Messquerschnitt der Rampe */
	private MessQuerschnitt m_messQuerschnittRampe = null;

	/** Stoerfallzustand Stau */
	private final int m_stoerfallZustandStau = 7;

	public FahrStreifenZuweisungUe(ClientDavInterface connection, SystemObject objekt, Aspect aspVersand) {
		super(connection, objekt, aspVersand);
		m_objekt = objekt;

		m_atgParameter1 = m_dataModel.getAttributeGroup("atg.sswSbaUeFahrstreifenZuweisung");
		m_aspParameter = m_dataModel.getAspect("asp.parameterSoll");

		m_atgAnalyse = m_dataModel.getAttributeGroup("atg.sswSbaUeSituationAnalyseMq");
		m_aspAnalyse = m_dataModel.getAspect("asp.analyse");

		// The receiver registration is what makes update get the parameter records; the source
		// registration allows sendeAnalyseDaten to send.
		empfaengerAnmeldenObjekt(this, m_objekt, m_atgParameter1, m_aspParameter);
		quelleAnmeldenObjekt(this, m_objekt, m_atgAnalyse, m_aspAnalyse);

	}

	public boolean berechnen() {
		System.out.println("FahrStreifenZuweisungUe.berechnen() " + m_objekt.getPid());

		// The status set after the previous round serves as the hysteresis memory for this one.
		boolean aktuellerStatus = getStatus();
		boolean aktuellerStatusNeu = false;
		// -1 marks a value not received; evaluation runs only when QB and B are non-negative and
		// situation is not -1.
		int qbRampe = -1;
		int bRampe = -1;
		int qbHfb = -1;
		int situation = -1;
		boolean keineDatenRampe = true;
		boolean keineDatenHfb = true;
		boolean einschaltkriterium = false;
		boolean ausschaltkriterium = false;

		SituationAnalyseMq analyse = new SituationAnalyseMq();
		boolean einschaltenMq = false;
		boolean ausschaltenMq = false;
		boolean aktuellerStatusMq = false;

		if (m_paraFahrStreifenZuweisung == null) {
			m_debug.fine(m_objekt.getPid() + " Noch keine Parameter erhalten. Abbruch!");
			return false;
		}

		// Without both cross-sections the analysis is still sent, with both criteria false and no
		// status entries, and the result is false.
		if (m_messQuerschnittHfb != null && m_messQuerschnittRampe != null) {
			qbRampe = -1;
			bRampe = -1;
			qbHfb = -1;
			situation = -1;

			VerkehrsDatenKurzZeitMq vdaten = m_messQuerschnittRampe.getVerkehrsDatenKurzZeitMq();
			if (vdaten != null) {
				if (vdaten.hasDatenErhalten()) {
					keineDatenRampe = false;
					qbRampe = vdaten.getQB();
					bRampe = vdaten.getB();
					System.out.println(m_messQuerschnittRampe.getPid() + " QB " + qbRampe + " B " + bRampe);
				}

				vdaten = m_messQuerschnittHfb.getVerkehrsDatenKurzZeitMq();
				if (vdaten != null) {
					if (vdaten.hasDatenErhalten()) {
						keineDatenHfb = false;
						qbHfb = vdaten.getQB();
						System.out.println(m_messQuerschnittHfb.getPid() + " QB Hfs " + qbHfb);
					}
				}

				StoerfallZustand sz = m_messQuerschnittHfb.getStoerfallZustand();
				if (sz != null) {
					if (sz.hasDatenErhalten()) {
						situation = sz.getSituation();
						System.out.println(m_messQuerschnittHfb.getPid() + " Situation " + situation);
					}
				}

				// Example with QBFegHfbEin 1000, QBFegRampeEin 300, BFegEin 20: qbHfb 1200 and no
				// jam, qbRampe 250, bRampe 25 gives switch-on because B exceeds its threshold.
				if (qbRampe >= 0 && bRampe >= 0 && qbHfb >= 0 && situation != -1) {

					if (qbHfb > m_paraFahrStreifenZuweisung.getQBFegHfbEin() &&
							situation != m_stoerfallZustandStau) {
						if (qbRampe > m_paraFahrStreifenZuweisung.getQBFegRampeEin() ||
								bRampe > m_paraFahrStreifenZuweisung.getBFegEin()) {
							einschaltenMq = true;
						}
					}

					// Switch-off holds when the main carriageway falls below its off threshold or
					// jams; otherwise only when both ramp values are below theirs.
					if (qbHfb < m_paraFahrStreifenZuweisung.getQBFegHfbAus() ||
							situation == m_stoerfallZustandStau) {
						ausschaltenMq = true;
					} else {
						if (qbRampe < m_paraFahrStreifenZuweisung.getQBFegRampeAus() &&
								bRampe < m_paraFahrStreifenZuweisung.getBFegAus()) {
							ausschaltenMq = true;
						}
					}
				}

				// Both criteria can be true at once; bestimmeKriteriumMq uses only the one that
				// matters for the current status.
				aktuellerStatusMq = bestimmeKriteriumMq(einschaltenMq, ausschaltenMq, aktuellerStatus);
				// With one cross-section the combined flags equal that section's flags.
				einschaltkriterium |= einschaltenMq;
				ausschaltkriterium |= ausschaltenMq;
				aktuellerStatusNeu |= aktuellerStatusMq;

				// The status entry is keyed by the main-carriageway cross-section.
				analyse.addAnalyseMq(m_messQuerschnittHfb.getObjekt(), aktuellerStatusMq);
			}
		}

		analyse.setEinschaltkriterium(einschaltkriterium);
		analyse.setAusschaltkriterium(ausschaltkriterium);
		System.out.println(m_objekt.getPid() + " Analyse " + analyse);
		//Sende Analyse Ergebnisse
		sendeAnalyseDaten(analyse);

		// Wenn bei einem der Messquerschnitte keine Werte da sind, dann aktuellerStatusNeu auf false setzen
		if (keineDatenRampe || keineDatenHfb) {
			// The analysis already sent still carries the hysteresis result; only the returned
			// status is forced to false.
			aktuellerStatusNeu = false;
		}

		System.out.println(m_objekt.getPid() + " Aktueller Status " + aktuellerStatusNeu);
		return aktuellerStatusNeu;
	}

	/**
	 * Hysteresis: inactive ignores aus, active ignores ein, so the status changes only on the
	 * matching criterion. Example: active with ein true and aus false stays active.
	 */
	private boolean bestimmeKriteriumMq(boolean ein, boolean aus, boolean aktuell) {
		boolean aktuellerStatus = aktuell;

		if (aktuell == false) {
			// aktuell inaktiv, wird aktiv, wenn ein
			if (ein) {
				aktuellerStatus = true;
			}
		} else {
			// aktuell aktiv, wird inaktiv, wenn aus
			if (aus) {
				aktuellerStatus = false;
			}
		}

		return aktuellerStatus;
	}

	private void sendeAnalyseDaten(SituationAnalyseMq analyse) {
		DataDescription datenbeschreibung = new DataDescription(m_atgAnalyse, m_aspAnalyse);

		Data nutzDatum = m_connection.createData(m_atgAnalyse);
		if (nutzDatum != null) {
			nutzDatum.getScaledValue("Einschaltkriterium").setText(analyse.isEinschaltkriterium() ? "Ja" : "Nein");
			nutzDatum.getScaledValue("Ausschaltkriterium").setText(analyse.isAusschaltkriterium() ? "Ja" : "Nein");
			// Clears entries from the previous record before the array is refilled one item at a
			// time.
			nutzDatum.getArray("Status").setLength(0);
			for (int i = 0; i < analyse.getLength(); i++) {
				nutzDatum.getArray("Status").setLength(i + 1);
				Data arrayDatum = nutzDatum.getArray("Status").getItem(i);
				if (arrayDatum != null) {
					arrayDatum.getReferenceValue("MessQuerschnitt").setSystemObject(analyse.getItem(i).getMessQuerschnitt());
					arrayDatum.getUnscaledValue("Aktiv").setText(analyse.getItem(i).getAktiv());
				}
			}
		}

		ResultData vnb =
				new ResultData(m_objekt,
							   datenbeschreibung,
							   m_connection.getTime(),
							   nutzDatum);

		try {
			// Send failures are printed and not rethrown, so berechnen still returns its status.
			m_connection.sendData(vnb);
		} catch (DataNotSubscribedException e) {
			e.printStackTrace();
		} catch (SendSubscriptionNotConfirmed e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only records of the parameter attribute group are handled; every other record is ignored.
	 */
	public void update(ResultData[] results) {
		System.out.println("FahrStreifenZuweisungUe.update()");
		for (int i = 0; i < results.length; i++) {
			ResultData rd = results[i];
			AttributeGroup atg = rd.getDataDescription().getAttributeGroup();
			if (atg.equals(m_atgParameter1)) {
				System.out.println("-------> " + rd);
				m_paraFahrStreifenZuweisung.auswerteAttributgruppe(rd);
				erstelleObjekteMessquerschnitt();
			}
		}
	}

	/**
	 * For each cross-section: create and subscribe if none exists, replace and resubscribe if the
	 * pid changed, keep it if the pid is the same. A null reference leaves the current
	 * cross-section subscribed.
	 */
	private void erstelleObjekteMessquerschnitt() {
		if (m_paraFahrStreifenZuweisung != null) {

			// Messquerschnitt Hauptfahrbahn
			SystemObject objekt = m_paraFahrStreifenZuweisung.getMessQuerschnittHfb();
			if (objekt != null) {
				if (m_messQuerschnittHfb == null) {
					m_messQuerschnittHfb = new MessQuerschnitt(m_connection, objekt);
					if (m_messQuerschnittHfb != null) {
						m_messQuerschnittHfb.datenDavAnmelden();
					}
				} else if (m_messQuerschnittHfb.getPid().equals(objekt.getPid()) == false) {
					m_messQuerschnittHfb.datenDavAbmelden();
					m_messQuerschnittHfb = new MessQuerschnitt(m_connection, objekt);
					if (m_messQuerschnittHfb != null) {
						m_messQuerschnittHfb.datenDavAnmelden();
					}
				}
			}

			// Messquerschnitt Rampe
			objekt = m_paraFahrStreifenZuweisung.getMessQuerschnittRampe();
			if (objekt != null) {
				if (m_messQuerschnittRampe == null) {
					m_messQuerschnittRampe = new MessQuerschnitt(m_connection, objekt);
					if (m_messQuerschnittRampe != null) {
						m_messQuerschnittRampe.datenDavAnmelden();
					}
				} else if (m_messQuerschnittRampe.getPid().equals(objekt.getPid()) == false) {
					m_messQuerschnittRampe.datenDavAbmelden();
					m_messQuerschnittRampe = new MessQuerschnitt(m_connection, objekt);
					if (m_messQuerschnittRampe != null) {
						m_messQuerschnittRampe.datenDavAnmelden();
					}
				}
			}
		}
	}
}
