/*
 * Evaluates one distance-warning cause unit per cycle over the measuring cross-sections assigned
 * to it. Parameter results arrive in update. The assignment list creates, subscribes or removes
 * MessQuerschnitt objects in a map keyed by pid, and the threshold group fills limits chosen per
 * lane count. berechnen compares each non-passivated lane's net time gap and speed, plus the
 * cross-section's QBP value, against switch-on and switch-off limits. It then publishes a
 * per-cross-section analysis and returns a new status through a hysteresis. Lane passivation is
 * pushed in by updatePassivierungFahrstreifen and reduces the lane count that selects the limits.
 */
package de.aldenor.ste.stealgsba.algorithmen.abstandswarnung1;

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
import de.aldenor.ste.stealgsba.algorithmen.lib.ParameterMqZuordnung;
import de.aldenor.ste.stealgsba.algorithmen.lib.PassivierungFahrstreifen;
import de.aldenor.ste.stealgsba.algorithmen.lib.SituationAnalyseMq;
import de.aldenor.ste.stealgsba.algorithmen.lib.VerkehrsDatenKurzZeitIntervall;
import de.aldenor.ste.stealgsba.algorithmen.lib.VerkehrsDatenKurzZeitTrendExtraPolationMq;
import de.aldenor.ste.stealgsba.algorithmusrahmen.UrsacheneinheitErweiterung;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AbstandsWarnung1Ue extends UrsacheneinheitErweiterung implements ClientReceiverInterface {
	private static Debug m_debug = Debug.getLogger();

	private SystemObject m_objekt;

	private AttributeGroup m_atgParameter1;
	private AttributeGroup m_atgParameter2;

	private Aspect m_aspParameter;

	/**
	 * Holds the latest assignment parameters, filled in place by update and read when the map is
	 * rebuilt.
	 */
	private ParameterMqZuordnung m_paraZuordnungMq = new ParameterMqZuordnung();

	private ParaAbstandsWarnung1 m_paraAbstandsWarnung1 = new ParaAbstandsWarnung1();

	private SituationAnalyseMq m_analyseWerte;

	/**
	 * Assignment as it was before the latest parameter result, used to find cross-sections to
	 * unsubscribe.
	 */
	private List<SystemObject> m_mqZuordnungAlt = new ArrayList<SystemObject>();

	/**
	 * Live cross-section objects keyed by pid. Each entry holds a data subscription that ends when
	 * it leaves the assignment.
	 */
	private HashMap<String, MessQuerschnitt> m_mapMessQuerschnitte = new HashMap<String, MessQuerschnitt>();

	/**
	 * Null until the first passivation arrives. While it is null, no lane counts as passivated.
	 */
	private PassivierungFahrstreifen m_passivierungFahrStreifen;

	private AttributeGroup m_atgAnalyse;

	private Aspect m_aspAnalyse;

	public AbstandsWarnung1Ue(ClientDavInterface verbindung, SystemObject objekt, Aspect aspektVersand) {
		super(verbindung, objekt, aspektVersand);

		m_objekt = objekt;

		m_atgParameter1 = m_dataModel.getAttributeGroup("atg.sswSbaUeMqZuordnung");

		m_atgParameter2 = m_dataModel.getAttributeGroup("atg.sswSbaUeAbstandswarnung1");

		m_aspParameter = m_dataModel.getAspect("asp.parameterSoll");

		m_atgAnalyse = m_dataModel.getAttributeGroup("atg.sswSbaUeSituationAnalyseMq");

		m_aspAnalyse = m_dataModel.getAspect("asp.analyse");

		// Subscribes to both parameter groups as receiver and registers as source for the analysis
		// group that sendeAnalyseDaten sends.
		empfaengerAnmeldenObjekt(this, m_objekt, m_atgParameter1, m_aspParameter);

		empfaengerAnmeldenObjekt(this, m_objekt, m_atgParameter2, m_aspParameter);

		quelleAnmeldenObjekt(this, m_objekt, m_atgAnalyse, m_aspAnalyse);
	}


	public boolean berechnen() {

		System.out.println("AbstandsWarnung1Ue.berechnen() " + m_objekt.getPid());

		// The previous status feeds the hysteresis in bestimmeKriteriumMq.
		boolean alterStatus = getStatus();
		boolean neuerStatus;

		// Stays true unless at least one cross-section has received trend data. If it stays true,
		// the result is forced to false.
		boolean keineDaten = true;
		boolean einschaltkriterium = false;
		boolean ausschaltkriterium = false;

		SituationAnalyseMq situationAnalyseMq = new SituationAnalyseMq();

		int anzahlAusschaltMq = 0;

		// Keys are copied to an array, so the map may change during the loop. A key whose entry is
		// gone returns null and is skipped.
		Object[] keySet = m_mapMessQuerschnitte.keySet().toArray();
		for (int mqCount = 0; mqCount < keySet.length; mqCount++) {
			String messQuerschnittPid = (String) keySet[mqCount];

			MessQuerschnitt messQuerschnitt = m_mapMessQuerschnitte.get(messQuerschnittPid);

			if (messQuerschnitt != null) {
				boolean einschaltkriteriumMq = false;

				if (m_paraAbstandsWarnung1 == null) {
					m_debug.fine(m_objekt.getPid() + " Noch keine Parameter erhalten. Abbruch!");
					return false;
				}

				// Limits are chosen by the number of active lanes. For example, 3 configured lanes
				// with 1 passivated select the limit set for 2.
				int anzahlFahrstreifen = bestimmeAnzFahrstreifenAktuell(messQuerschnitt);

				ParaAbstandsWarnung1.GrenzWerte gw = m_paraAbstandsWarnung1.getParameterFahrstreifen(anzahlFahrstreifen);
				// Without limits for this lane count, the whole calculation stops with false and
				// no analysis is sent.
				if (gw == null)
					return false;

				System.out.println("Parameter Abstandswarnung1 -> " + messQuerschnittPid + " anzFs "
						+ anzahlFahrstreifen + " " + gw + " Status Alt " + alterStatus);
				m_debug.fine("Parameter Abstandswarnung1 -> " + messQuerschnittPid + " anzFs " + anzahlFahrstreifen
						+ " " + gw + " Status Alt " + alterStatus);

				long tNettoAbstandEin = gw.getTNettoAbstandEin();
				long tNettoAbstandAus = gw.getTNettoAbstandAus();

				int vAbstandEin = gw.getVAbstandEin();
				int vAbstandAus = gw.getVAbstandAus();
				int qAbstandEin = gw.getQAbstandEin();
				int qAbstandAus = gw.getQAbstandAus();

				VerkehrsDatenKurzZeitTrendExtraPolationMq mqDaten = messQuerschnitt
						.getVerkehrsDatenKurzZeitTrendExtraPolationMq();

				if (mqDaten != null) {
					if (mqDaten.hasDatenErhalten()) {
						keineDaten = false;
						// QBP is one value for the whole cross-section and is checked together
						// with each lane's speed and net gap.
						int qbp = mqDaten.getQBP();

						List<SystemObject> fahrstreifen = messQuerschnitt.getFahrstreifen();

						int anzahlFahrstreifenAusschaltkriteriumOk = 0;

						for (SystemObject fs : fahrstreifen) {
							if (isFahrstreifenPassiviert(fs)) {
								System.out.println("Fahrstreifen passiviert! " + fs.getPid());
								m_debug.fine("Fahrstreifen passiviert! " + fs.getPid());
							} else {
								VerkehrsDatenKurzZeitIntervall fsDaten = messQuerschnitt.getVerkehrsDatenKurzZeitIntervall(fs.getPid());

								if (fsDaten != null) {

									if (fsDaten.hasDatenErhalten()) {

										int vKfz = fsDaten.getVKfz();
										long tNetto = fsDaten.getTNetto();

										System.out.println(fs.getPid() + " QBP " + qbp + " tNetto " + tNetto + " vKfz "
												+ vKfz);

										// A lane with negative QBP or gap, or with zero or
										// negative speed, counts for neither criterion. Such a
										// lane also keeps the cross-section from meeting the
										// switch-off rule.
										if (qbp >= 0 && vKfz > 0 && tNetto >= 0) {

											// Switch-on needs all three: the gap at most its on
											// limit, and speed and QBP at least theirs. One such
											// lane is enough to mark the whole cross-section.
											if ((tNetto <= tNettoAbstandEin) && (vKfz >= vAbstandEin)
													&& (qbp >= qAbstandEin)) {
												einschaltkriteriumMq = true;
											}

											// gezaehlt werden Fahrstreifen, die die Abstandsbedingung nicht mehr erfuellen
											if ((tNetto > tNettoAbstandAus) || (vKfz < vAbstandAus)
													|| (qbp < qAbstandAus)) {
												anzahlFahrstreifenAusschaltkriteriumOk++;
											}
										}
									}
								}
							}
						}

						System.out.println(m_objekt.getPid() + " anzFs " + anzahlFahrstreifen
								+ " ausschaltKriteriumFsOk " + anzahlFahrstreifenAusschaltkriteriumOk);

						// The cross-section meets switch-off only when every active lane does; for
						// example, 2 active lanes need a count of 2.
						if (anzahlFahrstreifenAusschaltkriteriumOk == anzahlFahrstreifen) {
							anzahlAusschaltMq++;
						}
					}

					// Switch-on is an OR across cross-sections, while switch-off needs all of
					// them.
					einschaltkriterium |= einschaltkriteriumMq;

					// A cross-section that has a data object but no data yet is still listed,
					// marked as not active.
					situationAnalyseMq.addAnalyseMq(messQuerschnitt.getObjekt(), einschaltkriteriumMq);
				}
			}
		}


		// Switch-off holds only if every mapped cross-section counted. Entries without data, or
		// without a data object, block it. With an empty map, 0 equals 0, but keineDaten then
		// forces the status to false.
		if (anzahlAusschaltMq == keySet.length) {
			ausschaltkriterium = true;
		}

		situationAnalyseMq.setEinschaltkriterium(einschaltkriterium);
		situationAnalyseMq.setAusschaltkriterium(ausschaltkriterium);

		System.out.println(m_objekt.getPid() + " Analyse " + situationAnalyseMq);

		// The analysis is sent before the hysteresis, so it shows the raw criteria of this cycle.
		sendeAnalyseDaten(situationAnalyseMq);

		neuerStatus = bestimmeKriteriumMq(einschaltkriterium, ausschaltkriterium, alterStatus);

		// No data at all overrides any status, including an active one, with false.
		if (keineDaten) {
			neuerStatus = false;
		}

		System.out.println(m_objekt.getPid() + " Aktueller Status " + neuerStatus);

		return neuerStatus;
	}

	/**
	 * Configured lane count minus the lanes marked passivated. The count is unchanged while no
	 * passivation is known.
	 */
	private int bestimmeAnzFahrstreifenAktuell(MessQuerschnitt messQuerschnitt) {

		int anzahlFahrstreifen = messQuerschnitt.getAnzahlFahrstreifen();

		if (m_passivierungFahrStreifen != null) {

			List<SystemObject> fahrstreifen = messQuerschnitt.getFahrstreifen();

			for (int i = 0; i < fahrstreifen.size(); i++) {

				if (m_passivierungFahrStreifen.isFahrStreifenPassiviert(fahrstreifen.get(i))) {

					anzahlFahrstreifen--;
				}
			}
		}

		return anzahlFahrstreifen;
	}

	private boolean isFahrstreifenPassiviert(SystemObject fs) {

		if (m_passivierungFahrStreifen != null) {

			if (m_passivierungFahrStreifen.isFahrStreifenPassiviert(fs)) {
				return true;
			}
		}

		return false;
	}

	// Hysterese: ein inaktiver Status wird nur ueber das Einschalt-, ein aktiver nur ueber das Ausschaltkriterium geaendert
	private boolean bestimmeKriteriumMq(boolean einschaltkriterium, boolean ausschaltkriterium, boolean altStatus) {

		// If both criteria are true, the status flips either way: inactive becomes active and
		// active becomes inactive.
		boolean neuerStatus = altStatus;

		if (altStatus == false) {

			if (einschaltkriterium == true) {
				neuerStatus = true;
			}
		} else {
			if (ausschaltkriterium == true) {
				neuerStatus = false;
			}
		}

		return neuerStatus;
	}

	private void sendeAnalyseDaten(SituationAnalyseMq situationAnalyseMq) {

		DataDescription dataDescription = new DataDescription(m_atgAnalyse, m_aspAnalyse);

		Data data = m_connection.createData(m_atgAnalyse);

		if (data != null) {

			// The criteria are written as the text values Ja or Nein.
			data.getScaledValue("Einschaltkriterium").setText(situationAnalyseMq.isEinschaltkriterium() ? "Ja" : "Nein");
			data.getScaledValue("Ausschaltkriterium").setText(situationAnalyseMq.isAusschaltkriterium() ? "Ja" : "Nein");

			// The Status array is cleared first, then grown by one before each entry is filled, so
			// its final length equals the number of analysis entries.
			data.getArray("Status").setLength(0);

			for (int i = 0; i < situationAnalyseMq.getLength(); i++) {

				data.getArray("Status").setLength(i + 1);

				Data d = data.getArray("Status").getItem(i);

				if (d != null) {
					d.getReferenceValue("MessQuerschnitt").setSystemObject(situationAnalyseMq.getItem(i).getMessQuerschnitt());
					d.getUnscaledValue("Aktiv").setText(situationAnalyseMq.getItem(i).getAktiv());
				}

			}
		}

		// Sent under this unit's object with the connection time. Send failures are only printed.
		ResultData resultData = new ResultData(m_objekt, dataDescription, m_connection.getTime(), data);

		try {
			m_connection.sendData(resultData);
		} catch (DataNotSubscribedException e) {
			e.printStackTrace();
		} catch (SendSubscriptionNotConfirmed e) {
			e.printStackTrace();
		}

	}

	public void update(ResultData[] results) {

		System.out.println("AbstandsWarnung1Ue.update()");

		for (int i = 0; i < results.length; ++i) {
			ResultData resultat = results[i];

			if (resultat.getDataDescription().getAttributeGroup().equals(m_atgParameter1)) {

				System.out.println("-------> " + resultat);

				// The old assignment is copied before setdaten replaces it, so
				// erzeugeObjekteMessQuerschnitt can tell which cross-sections were dropped.
				m_mqZuordnungAlt.clear();
				m_mqZuordnungAlt.addAll(m_paraZuordnungMq.getMessQuerschnitte());

				m_paraZuordnungMq.setdaten(resultat);

				erzeugeObjekteMessQuerschnitt();
			}

			if (resultat.getDataDescription().getAttributeGroup().equals(m_atgParameter2)) {

				System.out.println("-------> " + resultat);

				// Updates the limits read by the next berechnen.
				m_paraAbstandsWarnung1.auswerteAttributgruppe(resultat);
			}
		}
	}

	private void erzeugeObjekteMessQuerschnitt() {

		if (m_paraZuordnungMq != null) {

			List<SystemObject> messQuerschnitte = m_paraZuordnungMq.getMessQuerschnitte();

			if (messQuerschnitte != null) {
				for (int i = 0; i < messQuerschnitte.size(); i++) {
					SystemObject mq = messQuerschnitte.get(i);

					// Pids already in the map keep their existing object and subscription, so a
					// repeated assignment does not subscribe twice.
					if (!m_mapMessQuerschnitte.containsKey(mq.getPid())) {

						MessQuerschnitt messQuerschnitt = new MessQuerschnitt(m_connection, mq);

						if (messQuerschnitt != null) {
							messQuerschnitt.datenDavAnmelden();

							m_mapMessQuerschnitte.put(mq.getPid(), messQuerschnitt);
						}
					}
				}
			}

			// nicht mehr zugeordnete Messquerschnitte abmelden
			for (int i = 0; i < m_mqZuordnungAlt.size(); i++) {
				// A cross-section is unsubscribed and removed only if it was assigned before, is
				// not assigned now, and still has a map entry.
				SystemObject altMq = m_mqZuordnungAlt.get(i);

				if (!(messQuerschnitte.contains(altMq))

				&& m_mapMessQuerschnitte.containsKey(altMq.getPid())) {
					MessQuerschnitt messQuerschnitt = m_mapMessQuerschnitte.get(altMq.getPid());

					if (messQuerschnitt != null) {

						System.out.println(altMq.getPid() + " Daten Abmelden und aus Liste löschen");

						messQuerschnitt.datenDavAbmelden();
						m_mapMessQuerschnitte.remove(altMq.getPid());
					}
				}
			}
		}
	}

	/**
	 * The first passivation result creates the passivation object; later ones update it in place.
	 */
	public void updatePassivierungFahrstreifen(ResultData daten) {

		if (m_passivierungFahrStreifen == null) {
			m_passivierungFahrStreifen = new PassivierungFahrstreifen(daten);
		} else {
			m_passivierungFahrStreifen.setdaten(daten);
		}
	}
}
