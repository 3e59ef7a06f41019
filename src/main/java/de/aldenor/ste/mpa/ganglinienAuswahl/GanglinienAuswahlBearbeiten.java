/*
 * Selects a daily traffic curve for a measurement cross-section and publishes it as a list of
 * support points on a linked object. The constructor builds one DatenMessQuerschnitt per input
 * object, keyed by pid, and registers this instance as sender for each linked object found by
 * GanglinienAuswahl.getObjektNbaMq. The tagesGanglinie overloads normalize the measured curve.
 * They then look for a matching stored curve: an event-type curve, then the best candidate by
 * deviation and correlation, then the reference curve, then the global default. Each chosen curve
 * is scaled against the measured values. gangliniePublizieren compares the result with the last
 * published parameters kept per pid and sends only on a change.
 */
package de.aldenor.ste.mpa.ganglinienAuswahl;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientSenderInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataNotSubscribedException;
import de.aldenor.dav.daf.main.OneSubscriptionPerSendData;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.SendSubscriptionNotConfirmed;
import de.aldenor.dav.daf.main.SenderRole;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.sdn.lib.Ereignis;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Registers itself as the ClientSenderInterface for every sender subscription it makes;
 * dataRequest ignores callbacks and isRequestSupported returns false.
 */
public class GanglinienAuswahlBearbeiten implements IGanglinienAuswahlBearbeiten, ClientSenderInterface {

	/**
	 * Static and reassigned in every constructor call, so the last constructed instance sets it
	 * for all instances.
	 */
	private static Debug m_debug;

	/**
	 * Static like m_debug; each constructor replaces it, and every instance then sends over the
	 * latest connection.
	 */
	private static ClientDavConnection m_connection;

	/**
	 * Keyed by the measurement cross-section pid and filled only in the constructor; every lookup
	 * method returns null for a pid not in this map.
	 */
	private HashMap<String, DatenMessQuerschnitt> m_datenMq;

	/**
	 * Static, taken from the connection in the constructor and used there to resolve the attribute
	 * group and aspect.
	 */
	private static DataModel m_dataModel;

	/**
	 * Holds the vector passed to the constructor itself, not a copy.
	 */
	private Vector<SystemObject> m_vMqs;
	/**
	 * Linked objects in input order, for which a sender subscription was attempted;
	 * dummyDatenErstellen publishes to exactly these.
	 */
	private Vector<SystemObject> m_vNbaMqs;

	/**
	 * Die Ganglinieninformationen.
	 */
	private AttributeGroup m_atgGanglinienAuswahl;

	/**
	 * Der allgemeine Aspekt der publiziert wird.
	 */
	private Aspect m_aspParameterVorgabe;
	/**
	 * Pid for which the selection steps are also printed to standard output.
	 */
	private String m_mqDiagnose = null;

	/**
	 * The order matters: the data model must be set before the attribute group and aspect are
	 * resolved, and both must exist before objekteDatenMessQuerschnittErstellen subscribes senders
	 * with them.
	 */
	public GanglinienAuswahlBearbeiten(ClientDavConnection connection, String ganglinienAuswahl,
			Vector<SystemObject> vMq) {
		m_datenMq = new HashMap<String, DatenMessQuerschnitt>();
		m_vMqs = null;
		m_vNbaMqs = new Vector<SystemObject>();
		m_debug = Debug.getLogger();

		m_connection = connection;
		m_dataModel = m_connection.getDataModel();
		m_vMqs = vMq;
		// The same attribute group and aspect pair is used for the sender subscription and for
		// every DataDescription in publizieren, so the two must stay in step.
		m_atgGanglinienAuswahl = m_dataModel.getAttributeGroup("atg.nbaGanglinienAuswahl");
		m_aspParameterVorgabe = m_dataModel.getAspect("asp.parameterVorgabe");

		// Compared with pidMQ in the list overload of tagesGanglinie to enable the extra console
		// output.
		m_mqDiagnose = "mq.MQ_3.402_HFB_SW";
		objekteDatenMessQuerschnittErstellen(vMq);
	}

	/**
	 * Returns true only if subscribeSender did not throw; a OneSubscriptionPerSendData exception
	 * is logged at finest and yields false, and the only caller ignores the result.
	 */
	private boolean senderAnmeldenObjekt(ClientSenderInterface csi, SystemObject objekt, AttributeGroup atg,
			Aspect aspekt) {
		boolean isOK = false;

		m_debug.fine("SenderAnmeldenObjekt " + atg + " " + aspekt + " für " + objekt);

		try {
			final DataDescription datenBeschreibung = new DataDescription(atg, aspekt);

			m_connection.subscribeSender(csi, objekt, datenBeschreibung, SenderRole.sender());
			isOK = true;
		} catch (final OneSubscriptionPerSendData e) {
			m_debug.finest("OneSubscriptionPerSendData " + e.getMessage());
		}

		return isOK;
	}

	/**
	 * Legt für jeden Messquerschnitt die Daten an und meldet sich als Sender für
	 * den zugehörigen NBA-Messquerschnitt an.
	 *
	 * @param vMq
	 *            die Messquerschnitte.
	 */
	private void objekteDatenMessQuerschnittErstellen(Vector<SystemObject> vMq) {
		// A null vector leaves the map empty, so every later lookup falls through to a null
		// result.
		if (vMq != null) {
			final int mqAnzahl = vMq.size();

			for (int i = 0; i < mqAnzahl; i++) {
				final SystemObject mq = vMq.get(i);

				// Null entries are skipped; an object that appears twice replaces its earlier map
				// entry because the pid is the key.
				if (mq != null) {
					m_datenMq.put(mq.getPid(), new DatenMessQuerschnitt(m_connection, mq.getPid()));
					// Objects without a linked object still get a data entry, but no sender
					// subscription and no place in m_vNbaMqs.
					final SystemObject nbaMq = GanglinienAuswahl.getObjektNbaMq(mq.getPid());

					if (nbaMq != null) {
						m_vNbaMqs.add(nbaMq);
						senderAnmeldenObjekt(this, nbaMq, m_atgGanglinienAuswahl, m_aspParameterVorgabe);
					}
				}
			}
		}
	}

	/**
	 * Single event type: returns the stored curve for the type if it passes the measured-value
	 * check; otherwise picks among curves of that type, then falls back to the reference and
	 * default curves.
	 */
	@Override
	public GanglinienBerechnungPara tagesGanglinie(String pidMQ, String ereignisTyp,
			HashMap<String, Ereignis> hmEreignis) throws Exception {
		/** die normierten und skalierten Stützpunkte der Tagesganglinie. */
		StuetzpunktNormiert[] stpn = null;
		double skalierung = 1.0;

		/** Der Datensatz der Ganglinie. */
		Data dGanglinie = null;

		// Unknown pid skips everything and returns null at the end.
		final DatenMessQuerschnitt dMq = m_datenMq.get(pidMQ);

		if (dMq != null) {
			final SystemObject mqNba = dMq.getObjektNbaMq();

			if (mqNba == null) {
				m_debug.config("Objekt " + pidMQ + " Kein NBA Messquerschnitt vorhanden");
				return null;
			}

			// A fresh DatenNbaMessQuerschnitt is built on every call rather than kept in a field.
			final DatenNbaMessQuerschnitt dNbaMq = new DatenNbaMessQuerschnitt(m_connection, mqNba.getPid());

			final Vector<MesswertGanglinie> vData = dMq.getMesswertGanglinieNeu();
			final GanglinienSpeicher glSpeicher = new GanglinienSpeicher();

			// stpnMq may be null; the method goes on, and skalierungfaktorBestimmen then yields
			// 1.0 for it.
			StuetzpunktNormiert[] stpnMq = glSpeicher.messwertGanglinieNormieren(vData, null, 300L);

			if (stpnMq == null) {
				m_debug.fine("Keine MesswertGanglinie vorhanden");
			}

			// Checked after the measured curve is normalized; without stored curves the method
			// returns null, not the default curve.
			if (dNbaMq.hasDatenErhalten() == false) {
				m_debug.error("Objekt " + mqNba.getPid() + " Keine Ganglinien vorhanden");
				return null;
			}

			double skalierungsfaktor = 1.0;
			stpn = null;

			// First candidate, looked up by event type and the global sample parameter.
			dGanglinie = dNbaMq.getGanglineEreignis(ereignisTyp, GanglinienAuswahl.globaleDaten().getStichprobe());

			if (dGanglinie != null) {
				stpn = glSpeicher.glWerteNormieren(dGanglinie, stpn, 300L, null);

				// When the check passes, this curve is returned at once, scaled to the measured
				// level.
				if (PruefungVerkehrsstaerkeMesswerte.prüfen(stpnMq, stpn)) {
					skalierung = skalierungfaktorBestimmen(stpnMq, stpn);

					m_debug.fine("Tagesganglinie geprüft MQ " + pidMQ + " EreignisTyp " + ereignisTyp
							+ " -> Skalierungsfaktor " + skalierung);
					return erzeugeGanglinienStuetzpunkt(dGanglinie, skalierung);
				}

				m_debug.fine("Neue Tagesganglinie MQ " + pidMQ + " bestimmen");

				final int abweichungMax = GanglinienAuswahl.globaleDaten().getAbweichungMittelwert();
				// Starting at -1 with the >= test below, the first candidate under the deviation
				// limit is always taken; ties go to the later index, e.g. correlations 0.8 and 0.8
				// at indexes 0 and 1 select index 1.
				float korrelationKoeffzientMax = -1;
				final BerechnungAbweichung bA = new BerechnungAbweichung();

				// Normierte Ganglinien vom gleichem Typ holen
				final List<Data> daten = dNbaMq.getGanglineEreignisTypListe(ereignisTyp);

				for (int i = 0; i < daten.size(); i++) {
					// The previous array is passed in and replaced by the result for each
					// candidate.
					stpn = glSpeicher.glWerteNormieren(daten.get(i), stpn, 300L, null);

					final float abweichung = bA.berechnen(stpnMq, stpn);

					m_debug.fine("Abweichung Ganglinie Index " + i + " Abweichung " + abweichung + " Grenzwert "
							+ abweichungMax);

					// Example: limit 10 and deviation -7.5 gives 7.5 < 10, so the candidate is
					// rated; a deviation of exactly 10 is skipped.
					if (Math.abs(abweichung) < abweichungMax) {
						// Fuzzifiziere mit Korrelation
						final StuetzpunktAktiv sA = new StuetzpunktAktiv(300L, hmEreignis);

						// Bestimme die aktiven Stützpunkte
						sA.bestimmeAktivKorrelation(stpnMq);

						final float korrelationKoeffzient = BerechnungKorrelationskoeffizient.berechnen(stpnMq, stpn,
								sA.getStuetzpunktAktivKorrelation());

						if (korrelationKoeffzient >= korrelationKoeffzientMax) {
							korrelationKoeffzientMax = korrelationKoeffzient;
							// If no candidate is under the limit, dGanglinie keeps the curve from
							// the first lookup, and the fallbacks below are not reached.
							dGanglinie = daten.get(i);
						}

						m_debug.fine("Index " + i + " korr " + korrelationKoeffzient + " korr_eff_max "
								+ korrelationKoeffzientMax);
					}
				}
			}

			// Reached with null only when getGanglineEreignis found no curve for the type.
			if (dGanglinie == null) {
				m_debug.fine(pidMQ + " Keine Alternativen Tagesganglinien für EreignisTyp " + ereignisTyp
						+ " gefunden --> Referenzganglinie bestimmen");

				// Versuche Referenzganglinie zu bestimmen
				dGanglinie = dNbaMq.getReferenzGangline();

				if (dGanglinie == null) {
					m_debug.fine(pidMQ + " Keine Referenzganglinie vorhanden");
				}
			}

			if (dGanglinie == null) {
				m_debug.fine(pidMQ + " Keine Referenzganglinien gefunden --> Defaultganglinie bestimmen");

				// Versuche Default Ganglinie zu bestimmen
				dGanglinie = GanglinienAuswahl.globaleDaten().getGanglinie();

				if (dGanglinie == null) {
					m_debug.fine(pidMQ + " Keine Defaultganglinie vorhanden");
				}
			}

			// Whatever curve was chosen is normalized again so the scale factor refers to that
			// curve.
			if (dGanglinie != null) {
				// Normiere gefundene Ganglinie
				stpn = glSpeicher.glWerteNormieren(dGanglinie, stpn, 300L, null);

				skalierungsfaktor = skalierungfaktorBestimmen(stpnMq, stpn);

				m_debug.fine(pidMQ + " --------> Skalierungsfaktor " + skalierungsfaktor);
			}

			// Stützpunkte neu erstellen
			return erzeugeGanglinienStuetzpunkt(dGanglinie, skalierungsfaktor);
		}

		return null;
	}

	/**
	 * List overload: event types are tried in list order, and the loop stops at the first type
	 * with a curve. The candidate rating uses a strict greater-than, so ties keep the earlier
	 * index.
	 */
	public GanglinienBerechnungPara tagesGanglinie(String pidMQ, List<String> ereignisTyp,
			HashMap<String, Ereignis> hmEreignis) throws Exception {
		if (pidMQ.equals(m_mqDiagnose)) {
			System.out.println("Tagesganglinie auswählen -> MQ " + pidMQ + " " + ereignisTyp);
		}

		// / die normierten und skalierten Stützpunkte der Tagesganglinie.
		StuetzpunktNormiert[] stpn = null;
		double skalierung = 1.0;

		/** Der Datensatz der Ganglinie. */
		Data dGanglinie = null;

		final DatenMessQuerschnitt dMq = m_datenMq.get(pidMQ);

		if (dMq != null) {
			final SystemObject mqNba = dMq.getObjektNbaMq();

			if (mqNba == null) {
				m_debug.config("Objekt " + pidMQ + " Kein NBA Messquerschnitt vorhanden");
				return null;
			}

			final DatenNbaMessQuerschnitt dNbaMq = new DatenNbaMessQuerschnitt(m_connection, mqNba.getPid());

			final Vector<MesswertGanglinie> vData = dMq.getMesswertGanglinieNeu();
			final GanglinienSpeicher glSpeicher = new GanglinienSpeicher();

			StuetzpunktNormiert[] stpnMq = glSpeicher.messwertGanglinieNormieren(vData, null, 300L);

			if (stpnMq == null) {
				m_debug.fine("Keine MesswertGanglinie vorhanden");
			}

			if (dNbaMq.hasDatenErhalten() == false) {
				m_debug.error("Objekt " + mqNba.getPid() + " Keine Ganglinien vorhanden");
				return null;
			}

			stpn = null;

			// Ersterereignistyp
			final int stichP = GanglinienAuswahl.globaleDaten().getStichprobe();
			String sEr = null;

			// An empty list leaves dGanglinie null and sEr null, so the fallbacks run and the log
			// shows null as the type.
			for (int i = 0; i < ereignisTyp.size(); i++) {
				sEr = ereignisTyp.get(i);
				// stpn is not reset between types; the array from the previous type is passed into
				// the next normalization.
				dGanglinie = dNbaMq.getGanglineEreignis(sEr, stichP);

				if (dGanglinie != null) {
					stpn = glSpeicher.glWerteNormieren(dGanglinie, stpn, 300L, null);

					if (PruefungVerkehrsstaerkeMesswerte.prüfen(stpnMq, stpn)) {
						skalierung = skalierungfaktorBestimmen(stpnMq, stpn);

						if (pidMQ.equals(m_mqDiagnose)) {
							System.out.println("Tagesganglinie geprüft MQ " + pidMQ + " EreignisTyp " + sEr
									+ " -> Skalierungsfaktor " + skalierung);
						}
						m_debug.fine("Tagesganglinie geprüft MQ " + pidMQ + " EreignisTyp " + sEr
								+ " -> Skalierungsfaktor " + skalierung);

						return erzeugeGanglinienStuetzpunkt(dGanglinie, skalierung);
					}

					m_debug.fine("Neue Tagesganglinie MQ " + pidMQ + " bestimmen");

					final int abweichungMax = GanglinienAuswahl.globaleDaten().getAbweichungMittelwert();
					float korrelationKoeffzientMax = -1;
					final BerechnungAbweichung bA = new BerechnungAbweichung();

					// Normierte Ganglinien vom gleichem Typ holen
					final List<Data> daten = dNbaMq.getGanglineEreignisTypListe(sEr);

					for (int d = 0; d < daten.size(); d++) {
						stpn = glSpeicher.glWerteNormieren(daten.get(d), stpn, 300L, null);

						final float abweichung = bA.berechnen(stpnMq, stpn);

						m_debug.fine(pidMQ + " " + sEr + " Abweichung Ganglinie Index " + d + " Abweichung "
								+ abweichung + " Grenzwert " + abweichungMax);

						if (pidMQ.equals(m_mqDiagnose)) {
							System.out.println(pidMQ + " " + sEr + " Abweichung Ganglinie Index " + d + " Abweichung "
									+ abweichung + " Grenzwert " + abweichungMax);
						}
						if (Math.abs(abweichung) < abweichungMax) {
							// Fuzzifiziere mit Korrelation
							final StuetzpunktAktiv sA = new StuetzpunktAktiv(300L, hmEreignis);

							// Bestimme die aktiven Stützpunkte
							sA.bestimmeAktivKorrelation(stpnMq);

							final float korrelationKoeffzient = BerechnungKorrelationskoeffizient.berechnen(stpnMq,
									stpn, sA.getStuetzpunktAktivKorrelation());

							// Strict > means a candidate with correlation exactly -1 never
							// replaces the first lookup, and equal values keep the earlier index.
							if ((korrelationKoeffzient > korrelationKoeffzientMax)) {
								korrelationKoeffzientMax = korrelationKoeffzient;
								dGanglinie = daten.get(d);
							}

							m_debug.fine(pidMQ + " " + sEr + " Index " + d + " korr " + korrelationKoeffzient
									+ " korr_eff_max " + korrelationKoeffzientMax);

							if (pidMQ.equals(m_mqDiagnose)) {
								System.out.println(pidMQ + " " + sEr + " Index " + d + " korr " + korrelationKoeffzient
										+ " korr_eff_max " + korrelationKoeffzientMax);
							}

						}
					}
				}

				// Once a type returned any curve, later types are not tried, even if that curve
				// failed the check.
				if (dGanglinie != null) {
					break;
				}
			}

			// sEr here is the last type tried, which the log messages report.
			if (dGanglinie == null) {
				if (pidMQ.equals(m_mqDiagnose)) {
					System.out.println(
							pidMQ + " Keine Alternativen Tagesganglinien für EreignisTyp " + sEr
									+ " gefunden --> Referenzganglinie bestimmen");
				}
				m_debug.fine(pidMQ + " Keine Alternativen Tagesganglinien für EreignisTyp " + sEr
						+ " gefunden --> Referenzganglinie bestimmen");

				// Versuche Referenzganglinie zu bestimmen
				dGanglinie = dNbaMq.getReferenzGangline();

				if (dGanglinie == null) {
					if (pidMQ.equals(m_mqDiagnose)) {
						System.out.println(pidMQ + " Keine Referenzganglinie vorhanden");
					}
					m_debug.fine(pidMQ + " Keine Referenzganglinie vorhanden");
				}
			}

			if (dGanglinie == null) {
				if (pidMQ.equals(m_mqDiagnose)) {
					System.out.println(pidMQ + " Keine Referenzganglinien gefunden --> Defaultganglinie bestimmen");
				}
				m_debug.fine(pidMQ + " Keine Referenzganglinien gefunden --> Defaultganglinie bestimmen");

				// Versuche Default Ganglinie zu bestimmen
				dGanglinie = GanglinienAuswahl.globaleDaten().getGanglinie();

				if (dGanglinie == null) {
					if (pidMQ.equals(m_mqDiagnose)) {
						System.out.println(pidMQ + " Keine Defaultganglinie vorhanden");
					}
					m_debug.fine(pidMQ + " Keine Defaultganglinie vorhanden");
				}
			}

			if (dGanglinie != null) {
				// Normiere gefundene Ganglinie
				stpn = glSpeicher.glWerteNormieren(dGanglinie, stpn, 300L, null);

				// Overwrites the earlier scale value; a null stpnMq gives 1.0.
				skalierung = skalierungfaktorBestimmen(stpnMq, stpn);

				// Printed for every pid, not only the one in m_mqDiagnose.
				System.out.println(pidMQ + " --------> Skalierungsfaktor " + skalierung);
				m_debug.fine(pidMQ + " --------> Skalierungsfaktor " + skalierung);
			}

			// Stützpunkte neu erstellen
			return erzeugeGanglinienStuetzpunkt(dGanglinie, skalierung);
		}

		return null;
	}

	/**
	 * Returns the reference curve scaled to the measured level, or null when the pid is unknown,
	 * has no linked object, has no stored curves or has no reference curve.
	 */
	public GanglinienBerechnungPara referenzGanglinie(String pidMQ) throws Exception {
		/** Die normierten und skalierten Stützpunkte der Referenzganglinie. */
		StuetzpunktNormiert[] stpn = null;
		double skalierung = 1.0;

		/** Der Datensatz der Ganglinie. */
		Data dGanglinie = null;
		/** Das Ganglinienobjekt. */
		SystemObject mqNba = null;

		DatenMessQuerschnitt dMq = m_datenMq.get(pidMQ);

		if (dMq != null) {
			mqNba = dMq.getObjektNbaMq();

			if (mqNba == null) {
				m_debug.config("Objekt " + pidMQ + " Kein NBA Messquerschnitt vorhanden");
				return null;
			}

			DatenNbaMessQuerschnitt dNbaMq = new DatenNbaMessQuerschnitt(m_connection, mqNba.getPid());

			if (dNbaMq.hasDatenErhalten() == false) {
				m_debug.error("Objekt " + mqNba.getPid() + " Keine Ganglinien vorhanden");
				return null;
			}

			final GanglinienSpeicher glSpeicher = new GanglinienSpeicher();

			// Bestimme Referenzganglinie
			stpn = null;
			dGanglinie = dNbaMq.getReferenzGangline();

			if (dGanglinie != null) {
				stpn = glSpeicher.glWerteNormieren(dGanglinie, stpn, 300L, null);
			} else {
				m_debug.fine(pidMQ + " (Bestimme referenzGanglinie) Keine Referenzganglinie vorhanden");
			}

			// Bestimme Messwertganglinie
			StuetzpunktNormiert[] stpnMq = null;

			final Vector v = dMq.getMesswertGanglinieNeu();
			stpnMq = glSpeicher.messwertGanglinieNormieren(v, stpnMq, 300L);

			// With either side missing the factor stays 1.0 and the reference values are used
			// unscaled.
			if ((stpnMq != null) && stpn != null) {
				skalierung = skalierungfaktorBestimmen(stpnMq, stpn);
			}

			m_debug.fine("Referenzganglinie bestimmt Skalierungsfaktor " + skalierung);

			// Stützpunkte neu erstellen
			return erzeugeGanglinienStuetzpunkt(dGanglinie, skalierung);
		}

		return null;
	}

	/**
	 * The default curve is returned even for a pid not in the map, then unscaled; only a pid with
	 * a missing linked object returns null before the default is read.
	 */
	public GanglinienBerechnungPara defaultGanglinie(String pidMQ) throws Exception {
		double skalierung = 1.0;

		/** Das Ganglinienobjekt. */
		SystemObject mqNba = null;

		GanglinienSpeicher glSpeicher = new GanglinienSpeicher();

		StuetzpunktNormiert[] stpnMq = null;
		StuetzpunktNormiert[] stpnRg = null;

		DatenMessQuerschnitt dMq = m_datenMq.get(pidMQ);

		if (dMq != null) {
			mqNba = dMq.getObjektNbaMq();

			if (mqNba == null) {
				m_debug.config("Objekt " + pidMQ + " Kein NBA Messquerschnitt vorhanden");
				return null;
			}

			DatenNbaMessQuerschnitt dNbaMq = new DatenNbaMessQuerschnitt(m_connection, mqNba.getPid());

			// The measured curve is normalized only when stored curves exist; otherwise stpnMq
			// stays null and the factor stays 1.0.
			if (dNbaMq.hasDatenErhalten()) {
				final Vector<MesswertGanglinie> vData = dMq.getMesswertGanglinieNeu();

				stpnMq = glSpeicher.messwertGanglinieNormieren(vData, stpnMq, 300L);
			}
		}

		Data ganglinie = GanglinienAuswahl.globaleDaten().getGanglinie();

		// Example: measured mean 200 and default mean 100 over points with measured value > 0 give
		// factor 2.0.
		if (ganglinie != null) {
			stpnRg = glSpeicher.glWerteNormieren(ganglinie, stpnRg, 300L, null);

			if ((stpnMq != null) && (stpnRg != null)) {
				skalierung = skalierungfaktorBestimmen(stpnMq, stpnRg);
			}

			m_debug.fine("Defaultganglinie bestimmt Skalierungsfaktor " + skalierung);

			return erzeugeGanglinienStuetzpunkt(ganglinie, skalierung);
		} else {
			m_debug.fine("(Bestimme defaultGanglinie) Keine Defaultganglinie vorhanden");
		}

		return null;
	}

	/**
	 * Returns the difference curve of the first type in list order that has one, always with
	 * factor 1.0; null if none matches or no stored data exist.
	 */
	@Override
	public GanglinienBerechnungPara differenzGanglinie(String pidMQ, List<String> ereignisTyp, int closeTime)
			throws Exception {
		double skalierung = 1.0;

		/** Das Ganglinienobjekt. */
		SystemObject mqNba = null;
		DatenMessQuerschnitt dMq = m_datenMq.get(pidMQ);

		if (dMq != null) {
			mqNba = dMq.getObjektNbaMq();

			if (mqNba == null) {
				m_debug.config("Objekt " + pidMQ + " Kein NBA Messquerschnitt vorhanden");
				return null;
			}

			DatenNbaMessQuerschnitt dNbaMq = new DatenNbaMessQuerschnitt(m_connection, mqNba.getPid());

			if (dNbaMq.hasDatenErhalten()) {
				// Bestimme Differenzganglinie
				Data dGanglinie = null;

				for (int i = 0; i < ereignisTyp.size(); i++) {
					dGanglinie = dNbaMq.getDifferenzGanglineEreignis(ereignisTyp.get(i));

					if (dGanglinie != null) {
						break;
					}
				}

				if (dGanglinie != null) {
					// Stützpunkte neu erstellen
					return erzeugeGanglinienStuetzpunkt(dGanglinie, skalierung);
				}
			}
		}

		return null;
	}

	@Override
	public GanglinienBerechnungPara differenzGanglinie(String pidMQ, String ereignisTyp) throws Exception {
		double skalierung = 1.0;

		/** Das Ganglinienobjekt. */
		SystemObject mqNba = null;
		DatenMessQuerschnitt dMq = m_datenMq.get(pidMQ);

		if (dMq != null) {
			mqNba = dMq.getObjektNbaMq();

			if (mqNba == null) {
				m_debug.config("Kein nbaMessquerschnitt zu Messquerschnitt " + pidMQ + " gefunden");
				return null;
			}

			DatenNbaMessQuerschnitt dNbaMq = new DatenNbaMessQuerschnitt(m_connection, mqNba.getPid());

			if (dNbaMq.hasDatenErhalten()) {
				// Bestimme Differenzganglinie
				final Data dGanglinie = dNbaMq.getDifferenzGanglineEreignis(ereignisTyp);

				if (dGanglinie != null) {
					// Stützpunkte neu erstellen
					return erzeugeGanglinienStuetzpunkt(dGanglinie, skalierung);
				}
			}
		}

		return null;
	}

	/**
	 * Bereitet die Dummy-Datensätze für die publikation vor.
	 */
	public void dummyDatenErstellen() {
		// Builds one dataset from the global interval and sends that same dataset to every linked
		// object in m_vNbaMqs.
		Data parameterGanglinieGlobal = GanglinienAuswahl.globaleDaten().getParameterGanglinieGlobal().getData();

		if (parameterGanglinieGlobal != null) {
			final long intervall = parameterGanglinieGlobal.getTimeValue("Intervalldauer").getSeconds();

			// A zero or negative interval skips the build, which also keeps the division in
			// datensatzGanglinieErstellen from seeing zero.
			if (intervall > 0) {
				final Data dGanglinie = datensatzGanglinieErstellen(intervall);

				if (dGanglinie != null) {
					for (int i = 0; i < m_vNbaMqs.size(); i++) {
						publizieren(m_vNbaMqs.get(i), dGanglinie);
					}
				}
			}
		}
	}

	/**
	 * Erstellt einen Datensatz für eine bestimmte Messintervalldauer.
	 *
	 * @param intervall
	 *            Intervalldauer.
	 * @return der Datensatz.
	 */
	private Data datensatzGanglinieErstellen(long intervall) {
		/** Der Datensatz. */
		Data dGanglinie = m_connection.createData(m_atgGanglinienAuswahl);
		// Points per day by integer division: an interval of 900 s gives 86400 / 900 = 96; 7000 s
		// gives 12, dropping the remainder.
		final int maxStuetzpunkte = 24 * 60 * 60 / (int) intervall;
		int index = 0;
		Data datum = null;

		if (dGanglinie != null) {
			// gc starts at the current time, which is written as the update time before
			// initStuetzpunkt moves it to today's midnight.
			final GregorianCalendar gc = new GregorianCalendar();

			// Setze Publikationszeit
			dGanglinie.getTimeValue("LetzteAktualisierung").setMillis(gc.getTimeInMillis());
			initStuetzpunkt(gc);

			// Setze Stützpunkte
			dGanglinie.getArray("Stützstelle").setLength(maxStuetzpunkte);

			for (int i = 0; i < maxStuetzpunkte; i++) {
				index = i;
				datum = dGanglinie.getArray("Stützstelle").getItem(index);

				if (datum != null) {
					datum.getTimeValue("Zeit").setMillis(gc.getTimeInMillis());
					datum.getUnscaledValue("QB").set(1111);
					datum.getUnscaledValue("AnzahlVerschmelzungen").set(1);
				}

				// Advances gc by one interval after each item, so item i gets midnight plus i
				// times the interval.
				bestimmeStuetzpunkt(gc, intervall);
			}
		}

		return dGanglinie;
	}

	/**
	 * Erstellt einen Datensatz aus den normierten Stützpunkten. Ungültige Werte
	 * werden auf 'nicht ermittelbar' gesetzt.
	 *
	 * @param pid
	 *            Pid des Messquerschnitts.
	 * @param p
	 *            die Ganglinienparameter.
	 * @return der Datensatz oder null.
	 */
	private Data datensatzGanglinieNormiertErstellen(String pid, GanglinienBerechnungPara p) {
		/** Der Datensatz. */
		Data dGanglinie = null;

		// A null parameter object returns null; gangliniePublizieren calls this only with non-null
		// parameters.
		if (p != null) {
			dGanglinie = m_connection.createData(m_atgGanglinienAuswahl);

			final GregorianCalendar gc = new GregorianCalendar();
			int index = 0;
			Data datum = null;

			// Setze Publikationszeit
			dGanglinie.getTimeValue("LetzteAktualisierung").setMillis(gc.getTimeInMillis());

			// Setze Stützpunkte

			final StuetzpunktNormiert[] stpn = p.getStpn();

			// Without points only the update time is set on the dataset.
			if (stpn != null) {
				final int maxStuetzpunkte = stpn.length;
				dGanglinie.getArray("Stützstelle").setLength(maxStuetzpunkte);

				for (int i = 0; i < maxStuetzpunkte; i++) {
					index = i;
					datum = dGanglinie.getArray("Stützstelle").getItem(index);

					if (datum != null) {
						datum.getTimeValue("Zeit").setMillis(stpn[i].zeit.getTimeInMillis());

						final double wert = stpn[i].wert;
						// Values from 0 to 100000 inclusive are copied; anything else becomes
						// -100001 with zero merges, the value erzeugeGanglinienStuetzpunkt uses
						// for empty slots.
						if ((wert >= 0) && (wert <= 100000.0)) {
							datum.getUnscaledValue("QB").set(wert);
							datum.getUnscaledValue("AnzahlVerschmelzungen").set(stpn[i].anzahlVerschmelzungen);
						} else {
							datum.getUnscaledValue("QB").set(-100001);
							datum.getUnscaledValue("AnzahlVerschmelzungen").set(0);

							// Empty slots already hold -100001, so only other out-of-range values,
							// e.g. -5 or 100000.5, are printed.
							if (wert != -100001) {
								System.out.println(pid + " Index " + i + " Zeit "
										+ stpn[i].zeit.getTime().toString() + " Ganglinienwert fehlerhaft Wert: " + wert
										+ " auf 'nicht ermittelbar' gesetzt");
							}
						}
					}
				}
			}
		}

		return dGanglinie;
	}

	/**
	 * Erstellt einen Datensatz ohne Stützpunkte.
	 *
	 * @return der Datensatz oder null.
	 */
	private Data datensatzGanglinieLeerErstellen() {
		/** Der Datensatz. */
		Data dGanglinie = m_connection.createData(m_atgGanglinienAuswahl);

		if (dGanglinie != null) {
			final GregorianCalendar gc = new GregorianCalendar();

			// Setze Publikationszeit
			dGanglinie.getTimeValue("LetzteAktualisierung").setMillis(gc.getTimeInMillis());

			// Stützpunktliste auf Länge 0 setzen.
			dGanglinie.getArray("Stützstelle").setLength(0);
		}

		return dGanglinie;
	}

	/**
	 * Bereitet den Datensatz vor mit Stützpunkten und publiziert diesen.
	 *
	 * @param pid
	 * @param para
	 */
	public void gangliniePublizieren(String pid, GanglinienBerechnungPara para) {
		/**
		 * Der jeweilig zu publizierende Datensatz. Ob Null, wird vor Publikation
		 * entschieden
		 */
		Data dGanglinie = null;

		// Wenn Publikation angefordert wird, dann wird
		// Anhand der Stützpunkte bestimmt, ob die
		// Ganglinie sich geändert hat

		try {
			// Bereite Publikation vor
			SystemObject objekt = GanglinienAuswahl.getObjektNbaMq(pid);

			if (objekt == null) {
				m_debug.config("Kein NBA Messquerschnitt für Messquerschnitt " + pid + " versorgt ");
				return;
			}

			// The pid must be a key of m_datenMq here; the lookup result is used without a null
			// check.
			final GanglinienBerechnungPara paraAlt = m_datenMq.get(pid).getGanglinienBerechnungParaAlt();

			// Publikationen nur bei Änderung der Daten
			if (GanglinienBearbeitungLib.hasUnterschied(para, paraAlt)) {
				// Erstelle Publikationsdatensatz
				dGanglinie = null;

				// A null para publishes an empty dataset and records null as the last published
				// state.
				if (para == null) {
					dGanglinie = datensatzGanglinieLeerErstellen();
					m_datenMq.get(pid).setGanglinienBerechnungParaAlt(null);
				} else {
					dGanglinie = datensatzGanglinieNormiertErstellen(pid, para);
					// Stores a clone rather than para itself, so later changes to the caller's
					// object do not affect the change check.
					m_datenMq.get(pid).setGanglinienBerechnungParaAlt((GanglinienBerechnungPara) para.clone());
				}

				if (dGanglinie != null) {
					if (!publizieren(objekt, dGanglinie)) {
						// Restoring paraAlt makes the next call see a difference again and repeat
						// the publication.
						m_datenMq.get(pid).setGanglinienBerechnungParaAlt(paraAlt);
					}
					// Logged after every send attempt, including one that failed.
					m_debug.fine("Ganglinie publiziert (Änderungen) -> ", objekt.getPid());
				}
			} else {
				m_debug.fine("Ganglinie nicht publiziert, da kein Unterschied -> ", pid);
			}
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Initialisiert den angegebenen Messquerschnitt, über erzeugen und publikation
	 * eines leeren Datensatzes.
	 *
	 * @param pid
	 */
	public void ganglinieInitialisieren(String pid) {
		// Erzeuge neuen Datensatz
		final Data dGangliniePubl = datensatzGanglinieLeerErstellen();

		if (dGangliniePubl != null) {
			publizieren(GanglinienAuswahl.getObjektNbaMq(pid), dGangliniePubl);
			m_debug.fine("Ganglinie ohne Stützpunkte publiziert -> ", GanglinienAuswahl.getObjektNbaMq(pid).getPid());
		}
	}

	/**
	 * Publiziert einen TDS.
	 *
	 * @param objekt
	 * @param data
	 * @return ob der Datensatz gesendet wurde
	 */
	private boolean publizieren(SystemObject objekt, Data data) {
		/** Der zu publizierende TDS (welcher ?). */
		DataDescription dB = new DataDescription(m_atgGanglinienAuswahl, m_aspParameterVorgabe);
		/** Der zu publizierende TDS (welche Daten ?) */
		ResultData rd = new ResultData(objekt, dB, (new Date()).getTime(), data);

		// Send errors are printed and not rethrown; the result tells whether the publication was
		// sent.
		try {
			m_connection.sendData(rd);
			return true;
		} catch (DataNotSubscribedException e) {
			e.printStackTrace();
		} catch (SendSubscriptionNotConfirmed e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			m_debug.error(objekt.getPid() + " Fehlerhafter Datensatz " + data);
		}
		return false;
	}

	/**
	 * Erhöht die aktuelle Uhrzeit um den angegebenen Zeitraum. Init = 00:00
	 *
	 * @param gc
	 *            Datum aus dem die genaue Zeit bestimmt wird.
	 * @param schrittweite
	 *            Zeitraum (s).
	 * @return
	 */
	private Date bestimmeStuetzpunkt(GregorianCalendar gc, long schrittweite) {
		gc.add(GregorianCalendar.SECOND, (int) schrittweite);

		return gc.getTime();
	}

	/**
	 * Setzt die Uhrzeit eines Datums auf 0 Uhr.
	 *
	 * @param gc
	 *            Datum.
	 */
	private void initStuetzpunkt(GregorianCalendar gc) {
		// Uses the current date in the calendar's time zone, so the result is today's midnight at
		// the time of the call.
		gc.setTime(new Date());
		gc.set(GregorianCalendar.HOUR_OF_DAY, 0);
		gc.set(GregorianCalendar.MINUTE, 0);
		gc.set(GregorianCalendar.SECOND, 0);
		gc.set(GregorianCalendar.MILLISECOND, 0);
	}

	/**
	 * Compares only hour, minute and second, ignoring date and milliseconds, so 00:15:00 on two
	 * different days counts as equal.
	 */
	public static Boolean zeitGleich(GregorianCalendar gc1, GregorianCalendar gc2) {
		Boolean gleich = false;

		if ((gc1.get(GregorianCalendar.HOUR_OF_DAY) == gc2.get(GregorianCalendar.HOUR_OF_DAY))
				&& (gc1.get(GregorianCalendar.MINUTE) == gc2.get(GregorianCalendar.MINUTE))
				&& (gc1.get(GregorianCalendar.SECOND) == gc2.get(GregorianCalendar.SECOND)))
			gleich = true;

		return gleich;
	}

	/**
	 * Erzeugt Stützpunkte aus einem Datensatz und skaliert diese mit dem
	 * angegebenen Skalierungsfaktor.
	 *
	 * @param werte
	 *            Datensatz
	 * @param skalierung
	 *            Skalierungsfaktor
	 * @return Stützpunkte
	 */
	public GanglinienBerechnungPara erzeugeGanglinienStuetzpunkt(Data werte, double skalierung) {
		StuetzpunktNormiert spn[] = null;
		GregorianCalendar gcDatum = new GregorianCalendar();
		GanglinienBerechnungPara para = null;

		if (werte != null) {
			// Bestimme Anzahl Stützpunkte und erzeuge leere Stützpunktliste.

			final Data parameterGanglinieGlobal = GanglinienAuswahl.globaleDaten().getParameterGanglinieGlobal()
					.getData();

			if (parameterGanglinieGlobal != null) {
				final long intervall = parameterGanglinieGlobal.getTimeValue("Intervalldauer").getSeconds();

				// Erzeuge Stützpunktarray
				spn = new StuetzpunktNormiert[(int) ((intervall > 0) ? ((24 * 60 * 60) / intervall) : 0)];

				// Setze Stützpunktdatum
				initStuetzpunkt(gcDatum);

				for (int i = 0; i < spn.length; i++) {
					// initialisiere Stützpunktwert mit leer
					spn[i] = new StuetzpunktNormiert();
					// A clone is needed because gcDatum keeps advancing after this slot is set.
					spn[i].zeit = (GregorianCalendar) gcDatum.clone();
					spn[i].wert = -100001.0;
					spn[i].anzahlVerschmelzungen = 0;

					bestimmeStuetzpunkt(gcDatum, intervall);
				}

				// Nested scan over slots and items; gcDatum is reused as scratch space here
				// because the slot times are already cloned.
				for (int s = 0; s < spn.length; s++) {
					for (int d = 0; d < werte.getArray("Stützstelle").getLength(); d++) {
						gcDatum.setTimeInMillis(
								werte.getArray("Stützstelle").getItem(d).getTimeValue("Zeit").getMillis());

						if (zeitGleich(spn[s].zeit, gcDatum)) {
							// The scaled value decides whether a number is present, while the
							// unscaled value is read and scaled.
							if (werte.getArray("Stützstelle").getItem(d).getScaledValue("QB").isNumber()) {
								final double wert = werte.getArray("Stützstelle").getItem(d).getUnscaledValue("QB")
										.doubleValue();

								// Example: QB 400 with factor 1.25 gives 500.
								spn[s].wert = wert * skalierung;
								spn[s].anzahlVerschmelzungen = werte.getArray("Stützstelle").getItem(d)
										.getUnscaledValue("AnzahlVerschmelzungen").longValue();
							}
							// Stops at the first item with a matching time, even if its QB is not
							// a number; that slot then stays empty.
							break;
						}
					}
				}

				para = new GanglinienBerechnungPara();
				para.setIntervall(intervall);
				para.setStpn(spn);
			}
		}

		return para;
	}

	/**
	 * Bestimmt den Skalierungsfaktor der Ganglinie gegenüber der Messwertganglinie.
	 * Hierbei werden nur Stützpunkte, deren Wert größer 0 ist berücksichtigt.
	 *
	 * @param stpMq
	 * @param stpRg
	 * @return
	 */
	private double skalierungfaktorBestimmen(StuetzpunktNormiert[] stpMq, StuetzpunktNormiert[] stpRg) {
		double skalierung = 1.0;
		double mittelwertMq = 0;
		double mittelwertRg = 0;
		int anzahl = 0;
		double summeMq = 0;
		double summeRg = 0;

		if (stpMq != null && stpRg != null) {
			for (int i = 0; i < stpMq.length; i++) {
				// Nur Stützpunkte mit Messwert größer 0 berücksichtigen
				if (stpMq[i].wert > 0) {
					summeMq = summeMq + stpMq[i].wert;
					summeRg = summeRg + stpRg[i].wert;
					anzahl++;
				}
			}

			// No positive measured value leaves the factor at 1.0.
			if (anzahl > 0) {
				mittelwertMq = summeMq / anzahl;
				mittelwertRg = summeRg / anzahl;

				// A curve mean of zero or less also leaves 1.0, which avoids dividing by zero.
				if (mittelwertRg > 0) {
					skalierung = mittelwertMq / mittelwertRg;
				}
			}
		}

		return skalierung;
	}

	/**
	 * Sender callback with no reaction; publications are sent regardless of what it reports.
	 */
	public void dataRequest(SystemObject objekt, DataDescription daten, byte startBedingung) {
	}

	/**
	 * Returns false, so this sender declines sender-side request handling.
	 */
	public boolean isRequestSupported(SystemObject objekt, DataDescription daten) {
		return false;
	}

	/**
	 * Returns the field itself, so changes by a caller affect this instance.
	 */
	public Vector<SystemObject> getMqs() {
		return m_vMqs;
	}

	/**
	 * Returns the internal vector; dummyDatenErstellen iterates the same object.
	 */
	public Vector<SystemObject> getNbaMqs() {
		return m_vNbaMqs;
	}
}
