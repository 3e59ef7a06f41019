/*
 * Decides an on/off release state for one object by comparing occupancy and speed on one lane of
 * each assigned measuring cross-section against thresholds, and publishes a per-section analysis
 * and a list of logically passivated lanes. Three parameter sets arrive through update, which
 * keeps the maps of cross-section objects in step with the assignments and stores the thresholds
 * that berechnen later reads. berechnen combines the all-sections on and off results with the
 * previous status from getStatus as a hysteresis and sends the analysis. It then hands the final
 * state to fahrstreifenLogischPassivieren, which sends the lane list only when it has changed.
 */
package de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabebelegung;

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
import de.aldenor.ste.stealgsba.algorithmen.lib.FahrStreifen;
import de.aldenor.ste.stealgsba.algorithmen.lib.MessQuerschnitt;
import de.aldenor.ste.stealgsba.algorithmen.lib.ParameterMqZuordnung;
import de.aldenor.ste.stealgsba.algorithmen.lib.PassivierungFahrstreifen;
import de.aldenor.ste.stealgsba.algorithmen.lib.SituationAnalyseMq;
import de.aldenor.ste.stealgsba.algorithmen.lib.VerkehrsDatenKurzZeitFs;
import de.aldenor.ste.stealgsba.algorithmusrahmen.Statusberuecksichtigung;
import de.aldenor.ste.stealgsba.algorithmusrahmen.UrsacheneinheitErweiterung;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Algorithmus zur Bestimmung der SSF Belegung für einen Messquerschnitte
 *
 */
public class SeitenstreifenFreigabeBelegungUe extends UrsacheneinheitErweiterung implements ClientReceiverInterface {

	/**
	 * Debug
	 */
	private static Debug m_debug = Debug.getLogger();

	/**
	 * The object that all subscriptions, received parameters and sent telegrams of this instance
	 * are bound to.
	 */
	private SystemObject m_objekt;

	/**
	 * Parameter set listing the cross-sections evaluated in berechnen; it is handled by the first
	 * case in update.
	 */
	private AttributeGroup m_atgParameter1;

	/**
	 * Parameter set listing the transition-area cross-sections whose HFS lanes can be passivated
	 * logically.
	 */
	private AttributeGroup m_atgParameter2;

	/**
	 * Parameter set holding the occupancy and speed thresholds, parsed into
	 * m_paraFreigabeBelegung.
	 */
	private AttributeGroup m_atgParameter3;

	/**
	 * Aspect shared by all three parameter subscriptions.
	 */
	private Aspect m_aspParameter;

	/**
	 * Parameter MQ Zuordnung
	 */
	private ParameterMqZuordnung m_parameterMqZuordnung;

	/**
	 * Parameter MQ Zuordnung Bereich
	 */
	private ParaMqZuordnungBereich m_paraZuordnungMqBereich = new ParaMqZuordnungBereich();

	/**
	 * Parameter Freigabe und Belegung SSF
	 */
	private ParaFreigabeBelegung m_paraFreigabeBelegung = new ParaFreigabeBelegung();

	/**
	 * Passivierte Streifen im Überleitungsbereich
	 */
	private PassivierungFahrstreifen m_passivierteFahrstreifen;

	/**
	 * Passivierte Streifen im Messquerschnitt aus
	 */
	private PassivierungFahrstreifen m_passivierungFahrStreifen;

	/**
	 * Attribute group of the analysis telegram built in sendeAnalyseDaten; registered as a source
	 * in the constructor.
	 */
	private AttributeGroup m_atgAnalyse;

	private Aspect m_aspAnalyse;

	/**
	 * Aspect of the passivated-lane telegram; fahrstreifenLogischPassivieren uses whatever value
	 * this field holds when it sends.
	 */
	private Aspect m_aspektPassivierteFahrstreifen;

	private AttributeGroup m_atgPassivierteFahrstreifen;

	/**
	 * Messquerschnitte, die den Parametern zugeordnet sind
	 */
	private HashMap<String, MessQuerschnitt> m_mapMessQuerschnitte = new HashMap<String, MessQuerschnitt>();

	/**
	 * Messquerschnitte, die den Bereich Parametern zugeordnet sind
	 */
	private HashMap<String, MessQuerschnitt> m_mapMessQuerschnitteBereich = new HashMap<String, MessQuerschnitt>();

	/**
	 * Messquerschnittzuordnung alt
	 */
	private List<SystemObject> m_mqZuordnungAlt = new ArrayList<SystemObject>();

	/**
	 * Bereichszuordnung alt
	 */
	private List<SystemObject> m_mqZuordnungBereichAlt = new ArrayList<SystemObject>();

	/**
	 * Looks up every attribute group and aspect by name, subscribes this instance as receiver of
	 * the three parameter sets and registers it as source of the analysis and passivation
	 * telegrams. Both passivation holders start empty, so berechnen can run before any passivation
	 * data arrives.
	 */
	public SeitenstreifenFreigabeBelegungUe(ClientDavInterface cdi, SystemObject objekt, Aspect aspect) {
		super(cdi, objekt, aspect);
		m_objekt = objekt;
		m_passivierungFahrStreifen = new PassivierungFahrstreifen();
		m_passivierteFahrstreifen = new PassivierungFahrstreifen();

		m_atgParameter1 = m_dataModel.getAttributeGroup("atg.sswSbaUeMqZuordnung");
		m_atgParameter2 = m_dataModel.getAttributeGroup("atg.sswSbaUeMqZuordnungBereich");
		m_atgParameter3 = m_dataModel.getAttributeGroup("atg.sswSbaUeSeitenstreifenFreigabeBelegung");
		m_aspParameter = m_dataModel.getAspect("asp.parameterSoll");
		m_atgPassivierteFahrstreifen = m_dataModel.getAttributeGroup("atg.sswSbaPassivierungFahrStreifen");
		m_aspektPassivierteFahrstreifen = m_dataModel.getAspect("asp.sswSbaSeitenstreifenFreigabeBelegung");

		empfaengerAnmeldenObjekt(this, m_objekt, m_atgParameter1, m_aspParameter);
		empfaengerAnmeldenObjekt(this, m_objekt, m_atgParameter2, m_aspParameter);
		empfaengerAnmeldenObjekt(this, m_objekt, m_atgParameter3, m_aspParameter);

		m_atgAnalyse = m_dataModel.getAttributeGroup("atg.sswSbaUeSituationAnalyseMq");
		m_aspAnalyse = m_dataModel.getAspect("asp.analyse");

		quelleAnmeldenObjekt(this, m_objekt, m_atgAnalyse, m_aspAnalyse);
		quelleAnmeldenObjekt(this, m_objekt, m_atgPassivierteFahrstreifen, m_aspektPassivierteFahrstreifen);
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean berechnen() {
        System.out.println("SeitenstreifenFreigabeBelegungUe.berechnen() " + m_objekt.getPid());
        // The previous state is the hysteresis input: an active state stays active until the off
        // criterion holds for all sections.
        boolean status = getStatus();

		int zaehler = 0;
		// Stays true unless at least one chosen lane has received data; in that case the final
		// result is forced to false, which also covers an empty section map.
		boolean keineVerkehrsdaten = true;
		boolean einschaltkriterium = false;
		boolean ausschaltkriterium = false;

		int anzahlMessQuerschnitte = 0;

		SituationAnalyseMq analyse = new SituationAnalyseMq();

		if (m_paraFreigabeBelegung == null) {
			m_debug.fine(m_objekt.getPid() + " Noch keine Parameter erhalten. Abbruch!");
			return false;
		}

		int anzahlEinschaltBedingungen = 0;
		int anzahlAusschaltBedingungen = 0;
		int anzFs = 0;

		// Iterates over a snapshot of the keys, so the map is only read in this loop.
		Object[] schluessel = m_mapMessQuerschnitte.keySet().toArray();
		for (int i = 0; i < schluessel.length; ++i) {
			String pid = (String) schluessel[i];
			MessQuerschnitt querschnitt = m_mapMessQuerschnitte.get(pid);

			if (querschnitt != null) {
				boolean einschaltBedingung = false;
				boolean ausschaltBedingung = false;

				FahrStreifen streifen;

				anzahlMessQuerschnitte++;

				// Bestimme die aktuell aktiven Fahrstreifen
				anzFs = bestimmeAnzFahrstreifenAktuell(querschnitt);

				// anzFs only feeds these log lines and has no effect on the decision.
				System.out.println("Parameter SSTR Belastung -> " + pid + " anzFs " + anzFs + " "
						+ m_paraFreigabeBelegung + " Status Alt " + status);
				m_debug.fine("Parameter SSTR Belastung -> " + pid + " anzFs " + anzFs + " " + m_paraFreigabeBelegung
						+ " Status Alt " + status);

				// The thresholds are read again for every section, but they are the same for all
				// of them.
				int bEin = m_paraFreigabeBelegung.getBEin();
				int bAus = m_paraFreigabeBelegung.getBAus();
				int vbStEin = m_paraFreigabeBelegung.getVBStEin();
				int vbStAus = m_paraFreigabeBelegung.getVBStAus();

				// Only one lane per section is evaluated: HFS, or 1ÜFS when HFS is passivated.
				streifen = bestimmeFahrstreifenRechts(querschnitt);

				if (streifen != null) {
					VerkehrsDatenKurzZeitFs verkehrsDatenKurzZeitFs = streifen.getVerkehrsDatenKurzZeitFs();

					System.out.println(streifen.getPid() + " Verkehrsdaten HFS --> " + verkehrsDatenKurzZeitFs);
					// A missing data holder adds neither an on nor an off condition, so that
					// section alone keeps both all-sections criteria false.
					if (verkehrsDatenKurzZeitFs != null) {
						if (verkehrsDatenKurzZeitFs.hasDatenErhalten()) {
							keineVerkehrsdaten = false;
							int b = verkehrsDatenKurzZeitFs.getB();
							int vKfz = verkehrsDatenKurzZeitFs.getVKfz();
							// Negative occupancy or non-positive speed marks unusable values,
							// which count as an off condition. Example with bEin 20 and vbStEin
							// 80: b 25 and vKfz 60 meet the on condition; with bAus 10 and vbStAus
							// 90, b 5 and vKfz 100 meet the off condition.
							if (b >= 0 && vKfz > 0) {

								// Abfrage der Einschaltkriterien für
								// die Messquerschnitte min. 1 Messwert NE
								if (b > bEin && vKfz < vbStEin) {
									einschaltBedingung = true;
									++anzahlEinschaltBedingungen;
								}
								// Abfrage der Ausschaltkriterien für
								// die Messquerschnitte min. 1 Messwert AE
								if (b < bAus && vKfz > vbStAus) {
									ausschaltBedingung = true;
									++anzahlAusschaltBedingungen;
								}
							} else {
								// Daten nicht parametriert handhaben wie ausschalten
								++anzahlAusschaltBedingungen;
							}
						} else {
							// A lane that has not received data yet also counts toward switching
							// off.
							++anzahlAusschaltBedingungen;
						}
					}

				}
				// With status false the hysteresis reduces to the section's own on condition, so
				// the analysis entry is true exactly when this section met it.
				boolean einschaltKriteriumMq = bestimmeKriteriumMq(einschaltBedingung, ausschaltBedingung, false);

				analyse.addAnalyseMq(querschnitt.getObjekt(), einschaltKriteriumMq);

			}
		}

		// Ein-/Ausschaltkiterium bestimmen (min. ein MQ mit Messwerten vorliegend)
		if (anzahlMessQuerschnitte > 0) {
			// Each section increments a counter at most once, so equality means every section
			// agrees. With three sections and two on conditions, the on criterion stays false.
			if (anzahlEinschaltBedingungen == anzahlMessQuerschnitte) {
				einschaltkriterium = true;
			}
			if (anzahlAusschaltBedingungen == anzahlMessQuerschnitte) {
				ausschaltkriterium = true;
			}
		}
		// Hysteresis: an inactive state switches on only with the on criterion and an active state
		// switches off only with the off criterion; otherwise the previous status is kept.
		boolean einschaltKriteriumMq = bestimmeKriteriumMq(einschaltkriterium, ausschaltkriterium, status);

		analyse.setEinschaltkriterium(einschaltkriterium);
		analyse.setAusschaltkriterium(ausschaltkriterium);

		System.out.println(m_objekt.getPid() + " Analyse " + analyse);

		// The analysis is sent on every run, before the no-data override, so it shows the raw
		// criteria.
		sendeAnalyseDaten(analyse);

		// Keine Messwerte vorliegend
		if (keineVerkehrsdaten) {
			// Status ist inaktiv
			einschaltKriteriumMq = false;
		}

		// Passivation uses the final state, including the no-data override.
		fahrstreifenLogischPassivieren(einschaltKriteriumMq);

		System.out.println(m_objekt.getPid() + " Aktueller Status " + einschaltKriteriumMq);

		return einschaltKriteriumMq;
	}

	/**
	 * Bestimmt den rechten Fahrstreifen für die Einschaltberechnung
	 *
	 * @param querschnitt
	 *            Messquerschnitt
	 * @return der rechte Fahrstreifen oder null
	 */
	private FahrStreifen bestimmeFahrstreifenRechts(MessQuerschnitt querschnitt) {

		// Returns null for a null section, for a section without HFS, and when HFS is passivated
		// and no 1ÜFS exists.
		FahrStreifen streifen = null;

		if (querschnitt != null) {
			streifen = querschnitt.getObjektFahrstreifenLage("HFS");
			// ist der rechte Fahrstreifen schon passiviert
			// dann den daneben liegenden wählen 1ÜFS
			if (streifen != null && streifen.isPassiviert()) {
				// The fallback lane is taken without checking whether it is passivated itself.
				streifen = querschnitt.getObjektFahrstreifenLage("1ÜFS");
			}
		}

		return streifen;
	}

	/**
	 * Berechnet passivierte SSF Streifen für den Überleitungsbereich
	 */
	private void fahrstreifenLogischPassivieren(boolean aktiv) {
		Data data;

		// Keeps a copy of the last list for the change check and rebuilds the current list from
		// scratch; the raw list holds SystemObjects.
		List alteFahrstreifen = new ArrayList<SystemObject>();
		alteFahrstreifen.addAll(m_passivierteFahrstreifen.getFahrStreifen());
		m_passivierteFahrstreifen.getFahrStreifen().clear();

		Statusberuecksichtigung statusBeruecksichtigung = getStatusBeruecksichtigung();
		// Without a status mode the list stays cleared and nothing is sent in this run.
		if (statusBeruecksichtigung == null) {
			return;
		}

		// Sende logische Passivierung an Ursache
		// wenn der Seitenstreifen nicht aktiv ist
		// oder sich die Ursache im Überleitungsbereich befindet (Instanhaltungsssituation)
		if ((!aktiv && statusBeruecksichtigung.equals(Statusberuecksichtigung.automatik)
				|| statusBeruecksichtigung.equals(Statusberuecksichtigung.immerFalsch))
				&& m_paraZuordnungMqBereich != null) {

			// Reached when the state is inactive in automatic mode, or in immerFalsch mode
			// regardless of the state, because && binds tighter than ||. Each Bereich section
			// found in the map contributes its HFS lane.
			List messQuerschnitte = m_paraZuordnungMqBereich.getMessQuerschnitte();
			if (messQuerschnitte != null) {
				for (int i = 0; i < messQuerschnitte.size(); ++i) {
					MessQuerschnitt querschnitt = m_mapMessQuerschnitteBereich
							.get(((SystemObject) messQuerschnitte.get(i)).getPid());
					if (querschnitt != null) {
						FahrStreifen objektFahrstreifenLage = querschnitt.getObjektFahrstreifenLage("HFS");
						if (objektFahrstreifenLage != null) {
							// The lane is resolved by pid through the data model to get the
							// SystemObject stored in the list.
							m_passivierteFahrstreifen.addFahrstreifen(
									m_dataModel.getObject(objektFahrstreifenLage.getPid()));
						}
					}
				}
			}

		}

		// wenn sich die Streifenliste gändert hat wird ein Telegramm versendet
		if (m_passivierteFahrstreifen.isUnterschied(alteFahrstreifen)) {

			// Sent only on a change, so repeated runs with the same lane set produce no telegram.
			DataDescription dd = new DataDescription(m_atgPassivierteFahrstreifen, m_aspektPassivierteFahrstreifen);
			data = m_connection.createData(m_atgPassivierteFahrstreifen);
			if (data != null) {

				// The array is reset and then grown by one entry per lane, so its length matches
				// the list exactly; an empty list sends an empty array.
				data.getItem("FahrStreifen").getArray("FahrStreifen").setLength(0);
				for (int j = 0; j < m_passivierteFahrstreifen.getFahrStreifen().size(); ++j) {
					data.getItem("FahrStreifen").getArray("FahrStreifen").setLength(j + 1);
					data.getItem("FahrStreifen").getArray("FahrStreifen").getReferenceValue(j).setSystemObject(
							m_passivierteFahrstreifen.getFahrStreifen().get(j));
				}
			}

			ResultData ergebnisDaten = new ResultData(m_objekt, dd, m_connection.getTime(), data);
			try {
				m_connection.sendData(ergebnisDaten);
			} catch (DataNotSubscribedException e) {
				e.printStackTrace();
				// Restoring the old list makes the next run see the difference again and retry the
				// send.
				m_passivierteFahrstreifen.setFahrStreifen(alteFahrstreifen);
			} catch (SendSubscriptionNotConfirmed e) {
				e.printStackTrace();
				m_passivierteFahrstreifen.setFahrStreifen(alteFahrstreifen);
			}
		}
	}

	/**
	 * Berechnet aus der aktuellen Anzahl an Fahrstreifen im MQ
	 * den Anteil freigegebener SSF Streifen
	 *
	 * @param messQuerschnitt
	 *            Messquerschnitt
	 * @return die aktuelle / freigegebene Anzahl an Fahrstreifen
	 */
	private int bestimmeAnzFahrstreifenAktuell(MessQuerschnitt messQuerschnitt) {
		// Total lanes minus the passivated ones: four lanes with one passivated give three.
		int anzahlFahrstreifen = 0;

		// Bestimme die aktuell aktiven Fahrstreifen
		anzahlFahrstreifen = messQuerschnitt.getAnzahlFahrstreifen();
		if (m_passivierungFahrStreifen != null) {

			List fahrstreifen = messQuerschnitt.getFahrstreifen();
			for (int i = 0; i < fahrstreifen.size(); ++i) {
				if (m_passivierungFahrStreifen.isFahrStreifenPassiviert((SystemObject) fahrstreifen.get(i))) {
					--anzahlFahrstreifen;
				}
			}
		}

		return anzahlFahrstreifen;
	}

	/**
	 * Prüft ob ein spezifischer Fahrstreifen passiviert ist
	 *
	 * @param fahrStreifen
	 *            spez. Fahrstreifen
	 * @return true wenn der Fahrstreifen passiviert ist, sonst false
	 */
	private boolean isFahrstreifenPassiviert(SystemObject fahrStreifen) {
		// Returns false when there is no passivation data holder.
		if (m_passivierungFahrStreifen != null && m_passivierungFahrStreifen.isFahrStreifenPassiviert(fahrStreifen)) {
			return true;
		}
		return false;
	}

	/**
	 * Bestimmt das akutelle Kriterium der Messquerschnitte
	 *
	 * @param einschaltkriterium
	 *            Einschaltkriterium erfüllt
	 * @param ausschaltkriterium
	 *            Ausschaltkriterium erfüllt
	 * @param status
	 *            bisheriger Status
	 * @return der neue Status
	 */
	private boolean bestimmeKriteriumMq(boolean einschaltkriterium, boolean ausschaltkriterium, boolean status) {
		// Example: status true, on true and off false return true, because the on criterion is
		// only checked while the state is inactive.
		boolean aktiv;
		aktiv = status;
		if (!status) {
			if (einschaltkriterium) {
				aktiv = true;
			}
		} else {
			if (ausschaltkriterium) {
				aktiv = false;
			}
		}
		return aktiv;
	}

	/**
	 * Versenden der Analysedaten
	 */
	private void sendeAnalyseDaten(SituationAnalyseMq analyse) {
		// The criteria are sent as the texts Ja and Nein. The Status array gets one entry per
		// section added in berechnen, in the map's iteration order.
		DataDescription ddAnalyse = new DataDescription(m_atgAnalyse, m_aspAnalyse);
		Data data = m_connection.createData(m_atgAnalyse);

		if (data != null) {
			data.getScaledValue("Einschaltkriterium").setText(analyse.isEinschaltkriterium() ? "Ja" : "Nein");
			data.getScaledValue("Ausschaltkriterium").setText(analyse.isAusschaltkriterium() ? "Ja" : "Nein");

			data.getArray("Status").setLength(0);
			for (int i = 0; i < analyse.getLength(); ++i) {
				data.getArray("Status").setLength(i + 1);
				Data item = data.getArray("Status").getItem(i);
				if (item != null) {
					item.getReferenceValue("MessQuerschnitt")
							.setSystemObject(analyse.getItem(i).getMessQuerschnitt());
					item.getUnscaledValue("Aktiv").setText(analyse.getItem(i).getAktiv());
				}
			}

		}

		ResultData ergebnisDatenAnalyse = new ResultData(m_objekt, ddAnalyse, m_connection.getTime(), data);
		try {
			m_connection.sendData(ergebnisDatenAnalyse);
		} catch (DataNotSubscribedException e1) {
			e1.printStackTrace();
		} catch (SendSubscriptionNotConfirmed e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void update(ResultData[] result) {
		System.out.println("SeitenstreifenFreigabeBelegungUe.update()");

		// One call can carry several data sets; each is routed by its attribute group, and a set
		// that matches none is ignored.
		for (int j = 0; j < result.length; ++j) {
			ResultData resultData = result[j];

			if (resultData.getDataDescription().getAttributeGroup().equals(m_atgParameter1)) {
				System.out.println("MQ Zuordnung -------> " + resultData);
				// The first set creates the holder. Later sets first copy the current section list
				// into m_mqZuordnungAlt; this must happen before setdaten so
				// erzeugeObjekteMessQuerschnitt can find the sections that were dropped.
				if (m_parameterMqZuordnung == null) {
					m_parameterMqZuordnung = new ParameterMqZuordnung(resultData);
				} else {
					m_mqZuordnungAlt.clear();
					m_mqZuordnungAlt.addAll(m_parameterMqZuordnung.getMessQuerschnitte());
					m_parameterMqZuordnung.setdaten(resultData);
				}
				erzeugeObjekteMessQuerschnitt();
			}

			if (resultData.getDataDescription().getAttributeGroup().equals(m_atgParameter2)) {
				System.out.println("-------> " + resultData);
				// The same snapshot of the old list is taken for the transition-area sections,
				// before the new data is evaluated.
				m_mqZuordnungBereichAlt.clear();
				m_mqZuordnungBereichAlt.addAll(m_paraZuordnungMqBereich.getMessQuerschnitte());
				m_paraZuordnungMqBereich.auswerteAttributgruppe(resultData);
				erzeugeObjekteMessQuerschnittBereich();
			}

			if (resultData.getDataDescription().getAttributeGroup().equals(m_atgParameter3)) {
				System.out.println("-------> " + resultData);
				// Only stores the thresholds; they take effect at the next berechnen run.
				m_paraFreigabeBelegung.auswerteAttributgruppe(resultData);
			}

		}
	}

	/**
	 * Erzeugt Messquerschnitte aus den Parametern der UE, die nicht schon
	 * existieren
	 */
	private void erzeugeObjekteMessQuerschnitt() {

		// Sections are keyed by pid, so a known section keeps its object and subscription across
		// parameter updates.
		if (m_parameterMqZuordnung != null) {
			List messQuerschnitte = m_parameterMqZuordnung.getMessQuerschnitte();
			if (messQuerschnitte != null) {
				for (int i = 0; i < messQuerschnitte.size(); ++i) {
					MessQuerschnitt querschnitt;
					SystemObject object = (SystemObject) messQuerschnitte.get(i);
					if (!m_mapMessQuerschnitte.containsKey(object.getPid())) {
						querschnitt = new MessQuerschnitt(m_connection, object);
						if (querschnitt != null) {
							System.out.println(querschnitt.getPid() + " daten anmelden ");
							querschnitt.datenDavAnmelden();
							m_mapMessQuerschnitte.put(object.getPid(), querschnitt);
						}
					}
				}
			}

			// Alte Datenanmeldungen Abmelden
			for (int i = 0; i < m_mqZuordnungAlt.size(); ++i) {
				// A section is unsubscribed and dropped only if it was in the previous assignment
				// and is missing from the new one.
				SystemObject object = m_mqZuordnungAlt.get(i);
				// suchen nach nicht mehr vorhanden Objekten
				if (!messQuerschnitte.contains(object) && m_mapMessQuerschnitte.containsKey(object.getPid())) {
					MessQuerschnitt querschnitt = m_mapMessQuerschnitte.get(object.getPid());
					if (querschnitt != null) {
						System.out.println(object.getPid() + " Daten Abmelden und aus Liste löschen");
						querschnitt.datenDavAbmelden();
						m_mapMessQuerschnitte.remove(object.getPid());
					}
				}
			}
		}
	}

	/**
	 * Erzeugt Messquerschnitte aus den Parametern (Bereich), die nicht schon
	 * existieren
	 */

	private void erzeugeObjekteMessQuerschnittBereich() {

		// Unlike the main map, these sections are only created and removed and are never
		// subscribed or unsubscribed. fahrstreifenLogischPassivieren reads only their HFS lane.
		if (m_paraZuordnungMqBereich != null) {
			List messQuerschnitte = m_paraZuordnungMqBereich.getMessQuerschnitte();
			if (messQuerschnitte != null) {
				for (int i = 0; i < messQuerschnitte.size(); ++i) {
					MessQuerschnitt querschnitt;
					SystemObject object = (SystemObject) messQuerschnitte.get(i);
					if (!m_mapMessQuerschnitteBereich.containsKey(object.getPid())) {
						querschnitt = new MessQuerschnitt(m_connection, object);
						if (querschnitt != null) {
							m_mapMessQuerschnitteBereich.put(object.getPid(), querschnitt);
						}
					}
				}
			}
			// Nicht mehr zugeordnete Messquerschnitte entfernen
			for (int i = 0; i < m_mqZuordnungBereichAlt.size(); ++i) {
				SystemObject object = m_mqZuordnungBereichAlt.get(i);
				// suchen nach nicht mehr vorhanden Objekten
				if (!messQuerschnitte.contains(object) && m_mapMessQuerschnitteBereich.containsKey(object.getPid())) {
					MessQuerschnitt querschnitt = m_mapMessQuerschnitteBereich.get(object.getPid());
					if (querschnitt != null) {
						m_mapMessQuerschnitteBereich.remove(object.getPid());
					}
				}
			}
		}
	}

	public void updatePassivierungFahrstreifen(ResultData result) {
		// Replaces the passivation data used by bestimmeAnzFahrstreifenAktuell and
		// isFahrstreifenPassiviert. Because the constructor creates a holder, later calls update
		// that holder in place.
		if (m_passivierungFahrStreifen == null) {
			m_passivierungFahrStreifen = new PassivierungFahrstreifen(result);
		} else {
			m_passivierungFahrStreifen.setdaten(result);
		}
	}

	/**
	 * @return m_passivierteFahrstreifen
	 */
	public PassivierungFahrstreifen getPassivierteFahrstreifen() {
		// Returns the list last built by fahrstreifenLogischPassivieren.
		return m_passivierteFahrstreifen;
	}

	/**
	 * @param passivierteFahrstreifen
	 *            the passivierteFahrstreifen to set
	 */
	public void setPassivierteFahrstreifen(PassivierungFahrstreifen passivierteFahrstreifen) {
		// Replacing the holder changes the baseline for the next change check in
		// fahrstreifenLogischPassivieren.
		m_passivierteFahrstreifen = passivierteFahrstreifen;
	}

	/**
	 * @return m_aspektPassivierteFahrstreifen
	 */
	public Aspect getAspektPassivierteFahrstreifen() {
		return m_aspektPassivierteFahrstreifen;
	}

	/**
	 * @param aspektPassivierteFahrstreifen the aspektPassivierteFahrstreifen to set
	 */
	public void setAspektPassivierteFahrstreifen(Aspect aspektPassivierteFahrstreifen) {
		// Later passivation telegrams are sent under the aspect set here.
		m_aspektPassivierteFahrstreifen = aspektPassivierteFahrstreifen;
	}

}
