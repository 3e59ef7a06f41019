/*
 * Decides each cycle whether a visibility-based truck overtaking ban should be active for the
 * configured object, and publishes the analysis behind that decision. Threshold parameters, the
 * measurement cross-section (MQ) assignment and the environment sensor assignment arrive through
 * update, which keeps maps of subscribed MQ and sensor objects in step with the assignments.
 * berechnen then pairs every MQ with every sensor, compares trend-extrapolated flows and the
 * visibility level against switch-on and switch-off thresholds, sends the result, and applies
 * hysteresis to the previous status from getStatus. Lane passivation data from
 * updatePassivierungFahrstreifen lowers the lane count used to pick the thresholds.
 */
package de.aldenor.ste.stealgsba.algorithmen.lkwueberholverbotsicht;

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
import de.aldenor.ste.stealgsba.algorithmen.lib.MessQuerschnitt;
import de.aldenor.ste.stealgsba.algorithmen.lib.ParameterMqZuordnung;
import de.aldenor.ste.stealgsba.algorithmen.lib.PassivierungFahrstreifen;
import de.aldenor.ste.stealgsba.algorithmen.lib.SituationAnalyseMq;
import de.aldenor.ste.stealgsba.algorithmen.lib.UmfeldDatenSensor;
import de.aldenor.ste.stealgsba.algorithmen.lib.VerkehrsDatenKurzZeitMq;
import de.aldenor.ste.stealgsba.algorithmen.lib.VerkehrsDatenKurzZeitTrendExtraPolationMq;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Berechnung des Lkw-Überholverbots bezogen auf die Sicht
 */

public class LkwUeberholverbotSichtUe extends UrsacheneinheitErweiterung implements ClientReceiverInterface {

	private static Debug m_debug = Debug.getLogger();

	private SystemObject m_objekt;

	private AttributeGroup m_atgParameter;

	private AttributeGroup m_atgParameterMqZuordnung;

	private AttributeGroup m_atgParameterUfdsZuordnung;
	
	private AttributeGroup m_atgAnalyse;

	private Aspect m_aspParameter;
	
	private Aspect m_aspAnalyse;

	private ParameterLkwUeberholverbotSicht m_parameter;

	private ParameterMqZuordnung m_parameterMqZuordnung;

	private ParameterUfdsZuordnung m_parameterUfdsZuordnung;
	
	/**
	 * Copy of the MQ assignment taken just before it is replaced; erzeugeObjekteMessQuerschnitt
	 * compares it with the new list to find MQs to unsubscribe.
	 */
	private List<SystemObject> m_mqZuordnungAlt = new ArrayList<SystemObject>();
	
	private List<SystemObject> m_ufdsZuordnungAlt = new ArrayList<SystemObject>();
	
	/**
	 * Keyed by MQ PID; filled and pruned by erzeugeObjekteMessQuerschnitt and read by berechnen.
	 */
	private HashMap<String, MessQuerschnitt> m_mapMessQuerschnitte = new HashMap<String, MessQuerschnitt>();
	
	/**
	 * Stays null until the first passivation data arrives, and while null no lane counts as
	 * passivated.
	 */
	private PassivierungFahrstreifen m_passivierungFahrStreifen;
	
	/**
	 * Keyed by sensor PID, with the same lifecycle as the MQ map.
	 */
	private HashMap<String, UmfeldDatenSensor> m_mapUmfeldDatenSensor = new HashMap<String, UmfeldDatenSensor>();
	
	
	/**
	 * Looks up the attribute groups and aspects first, because the registrations that follow use
	 * those fields. It registers as receiver for the three parameter groups on the object and as
	 * source for the analysis group, which is the exact object, group and aspect that
	 * sendeAnalyseDaten sends with.
	 */
	public LkwUeberholverbotSichtUe(ClientDavInterface dav, SystemObject objekt, Aspect apspect) {
		super(dav, objekt, apspect);
		m_objekt = objekt;

		m_atgParameter = m_dataModel.getAttributeGroup("atg.sswSbaUeLkwÜberholverbotSicht");
		m_atgParameterMqZuordnung = m_dataModel.getAttributeGroup("atg.sswSbaUeMqZuordnung");
		m_atgParameterUfdsZuordnung = m_dataModel.getAttributeGroup("atg.sswSbaUeUfdsZuordnung");
		m_aspParameter = m_dataModel.getAspect("asp.parameterSoll");
		
		m_atgAnalyse = m_dataModel.getAttributeGroup("atg.sswSbaUeSituationAnalyseMq");
		m_aspAnalyse = m_dataModel.getAspect("asp.analyse");

		empfaengerAnmeldenObjekt(this, m_objekt, m_atgParameterMqZuordnung, m_aspParameter);
		empfaengerAnmeldenObjekt(this, m_objekt, m_atgParameterUfdsZuordnung, m_aspParameter);
		empfaengerAnmeldenObjekt(this, m_objekt, m_atgParameter, m_aspParameter);

		quelleAnmeldenObjekt(this, m_objekt, m_atgAnalyse, m_aspAnalyse);
	}


	/**
	 * Switches on when any MQ/sensor pair exceeds all three on-thresholds, and switches off only
	 * when every MQ counts as not fulfilled. It returns false without sending anything when
	 * parameters are missing or no parameter set exists for an MQ's current lane count. If no pair
	 * found both traffic records received, the result is false whatever the hysteresis gives.
	 */
	public boolean berechnen() {

		boolean statusAlt = getStatus();
		int anzMqNichtErfuellt = 0;
		// Stays true until at least one pair has both traffic records; with no sensors assigned it
		// stays true even when the MQs deliver data.
		boolean datenFehlen = true;
		boolean einschaltkriterium = false;
		boolean ausschaltkriterium = false;
		
		SituationAnalyseMq situationAnalyseMq = new SituationAnalyseMq();

		if (m_parameter == null) {
			m_debug.fine(m_objekt.getPid() + " Noch keine Parameter erhalten. Abbruch!");
			return false;
		}
		
		// The key array length is also the total that anzMqNichtErfuellt must reach for the
		// switch-off criterion.
		Object[] listMq = m_mapMessQuerschnitte.keySet().toArray();
		for (int i = 0; i < listMq.length; i++) {
			String mqPid = (String)listMq[i];
			MessQuerschnitt mq = m_mapMessQuerschnitte.get(mqPid);
			
			if (mq != null) {
				// Declared per MQ, not per sensor, so once one pair sets it, the later sensors of
				// the same MQ also add true entries.
				boolean aktiv = false;

				// For example, 3 lanes with 1 passivated selects the parameter set for 2 lanes.
				int anzFsAktuell = bestimmeAnzFahrstreifenAktuell(mq);
				// Besimme die Parametrierung 
				ParameterLkwUeberholverbotSicht.ParameterLkwUeberholverbotSichtFahrstreifen parafs = m_parameter.getParameterFahrstreifen(anzFsAktuell);
				// Ends the whole cycle early, with no analysis sent and no hysteresis applied,
				// even if other MQs remain.
				if (parafs == null) {
					return false;
				}
				
				System.out.println("Parameter LkwÜberholverbotSicht -> " + mqPid + " anzFs " +anzFsAktuell +
						" " + parafs + " Status Alt " + statusAlt);
				m_debug.fine("Parameter LkwÜberholverbotSicht -> " + mqPid + " anzFs " +anzFsAktuell +
						" " + parafs + " Status Alt " + statusAlt);
				VerkehrsDatenKurzZeitTrendExtraPolationMq verkehrsDatenTrendMq = mq.getVerkehrsDatenKurzZeitTrendExtraPolationMq();
				VerkehrsDatenKurzZeitMq verkehrsDatenMq = mq.getVerkehrsDatenKurzZeitMq();
				
				// Missing traffic data objects make the MQ not fulfilled without looking at any
				// sensor.
				if ((verkehrsDatenTrendMq != null) && (verkehrsDatenMq != null)) {
					
					int anzPaareNichtErfuellt = 0;
					Object[] listUfds = m_mapUmfeldDatenSensor.keySet().toArray();
					for (int u = 0; u < listUfds.length; u++) {
						String sensorPid = (String)listUfds[u];
						UmfeldDatenSensor aktSensor = m_mapUmfeldDatenSensor.get(sensorPid);

						if (aktSensor != null) {
							int uevAktivQLkw = parafs.getQlkwUevEin();
							int uevPassivQlkw = parafs.getQlkwUevAus();
							int uevAktivQB = parafs.getQBUevsEin();
							int uevPassivQB = parafs.getQBUevsAus();
							int uevAktivSichtStufe = parafs.getSichtStufeEin();
							int uevPassivSichtStufe = parafs.getSichtStufeAus();
							if (verkehrsDatenTrendMq.hasDatenErhalten()
							 && verkehrsDatenMq.hasDatenErhalten()) {
								datenFehlen = false;

								// Flows come from the trend-extrapolated data; the short-term data
								// is only checked for having been received.
								int qbP = verkehrsDatenTrendMq.getQBP();
								int qLkwP = verkehrsDatenTrendMq.getQLkwP();
								int sichtStufe = aktSensor.getSichtStufe();

								System.out.println(mq.getPid() + " QB " + qbP + " QLkwP " + qLkwP + " SW " + sichtStufe);

								if ((qbP >= 0) && (qLkwP >= 0) ) {
									// Switch-on needs all three values strictly above their
									// thresholds. With on-thresholds QB 1000, QLkw 100 and level
									// 2, the values 1200, 150 and 3 activate, but level 2 does
									// not.
									if ((qbP > uevAktivQB)
											&& (qLkwP > uevAktivQLkw)
											&& (sichtStufe > uevAktivSichtStufe)) {
										aktiv = true;
									}
									// A single value past its off-threshold marks the pair, e.g.
									// qbP 700 against an off-threshold of 800 even while
									// visibility is still high. Values between the off- and
									// on-thresholds neither activate nor mark the pair, so the old
									// status is held.
									if ((qbP < uevPassivQB)
											|| (qLkwP < uevPassivQlkw)
											|| (sichtStufe <= uevPassivSichtStufe)
										) {
										anzPaareNichtErfuellt++;
									}
								}
								else {	// eine Verkehrsgröße eines MQ ist < 0 also undefiniert
									anzPaareNichtErfuellt++;
								}
							}
							else {	// MQ übertragen keine Daten
								anzPaareNichtErfuellt++;
							}
							// ODER auf das Aktivierungskriterium anwenden
							einschaltkriterium |= aktiv;
							// One entry per MQ/sensor pair, so an MQ appears once for each sensor
							// in the published status array.
							situationAnalyseMq.addAnalyseMq(mq.getObjekt(), aktiv);
						}
					}
					// The MQ counts as not fulfilled only when every pair with a sensor is not fulfilled.
					if ((listUfds.length > 0) && (anzPaareNichtErfuellt == listUfds.length)) {
						anzMqNichtErfuellt++;
					}
				}
				else {	// MQ übertragen keine Daten
					anzMqNichtErfuellt++;
				}
			}
		}
		
		// Every MQ without usable data, and every MQ whose MQ/sensor pairs all meet a switch-off
		// condition, adds one. The switch-off criterion holds only when the count equals the
		// number of MQ keys. With no MQs at all it is 0 == 0, so it holds.
		if (anzMqNichtErfuellt == listMq.length) {
			ausschaltkriterium = true;
		}
		
		situationAnalyseMq.setEinschaltkriterium(einschaltkriterium);
		situationAnalyseMq.setAusschaltkriterium(ausschaltkriterium);
		
		System.out.println(m_objekt.getPid() + " Analyse " + situationAnalyseMq);

		// Sent before the hysteresis and the missing-data override, so the published criteria show
		// the raw evaluation of this cycle.
		sendeAnalyseDaten(situationAnalyseMq);

		boolean aktuellerStatus = bestimmeKriteriumMq(einschaltkriterium, ausschaltkriterium, statusAlt);
		
		// A previously active status also drops to false here when no pair had data.
		if (datenFehlen) {
			aktuellerStatus = false;
		}
		System.out.println(m_objekt.getPid() + " Aktueller Status " + aktuellerStatus);

		return aktuellerStatus;
	}


	/**
	 * Starts from the configured lane count and subtracts one for each lane marked passivated;
	 * with all lanes passivated it returns 0, and the parameter lookup for that count decides
	 * whether berechnen continues.
	 */
	private int bestimmeAnzFahrstreifenAktuell(MessQuerschnitt mq) {
		int anzFs = 0;

		anzFs = mq.getAnzahlFahrstreifen();

		if (m_passivierungFahrStreifen != null) {
			List fsListe = mq.getFahrstreifen();
			for (int i = 0; i < fsListe.size(); i++) {
				if (m_passivierungFahrStreifen.isFahrStreifenPassiviert((SystemObject) fsListe.get(i))) {
					anzFs--;
				}
			}
		}

		return anzFs;
	}


	/**
	 * Returns true only when passivation data exists and marks this lane.
	 */
	private boolean isFahrstreifenPassiviert(SystemObject fs) {
		if (m_passivierungFahrStreifen != null) {
			if (m_passivierungFahrStreifen.isFahrStreifenPassiviert(fs)) {
				return true;
			}
		}
		return false;
	}


	/**
	 * While inactive, only the switch-on criterion can change the status; while active, only the
	 * switch-off criterion can. For example, an active status with on true and off false stays
	 * true.
	 */
	private boolean bestimmeKriteriumMq(boolean einschaltKriterium, boolean ausschaltKriterium, boolean statusAlt) {
		boolean aktuellerStatus = statusAlt;

		if (statusAlt == false) {
			if (einschaltKriterium) {
				aktuellerStatus = true;
			}
		}
		else {
			if (ausschaltKriterium) {
				aktuellerStatus = false;
			}
		}
		
		return aktuellerStatus;
	}


	/**
	 * Builds one analysis record: both criteria as the texts Ja or Nein, then the Status array
	 * grown one item per entry, so n entries leave length n.
	 */
	private void sendeAnalyseDaten(SituationAnalyseMq situationAnalyse) {
		DataDescription dataDescription = new DataDescription(m_atgAnalyse, m_aspAnalyse);
		
		Data analyseData = m_connection.createData(m_atgAnalyse);
		
		if (analyseData != null) {
			analyseData.getScaledValue("Einschaltkriterium").setText(situationAnalyse.isEinschaltkriterium() ? "Ja" : "Nein");
			analyseData.getScaledValue("Ausschaltkriterium").setText(situationAnalyse.isAusschaltkriterium() ? "Ja" : "Nein");
			
			analyseData.getArray("Status").setLength(0);
			for (int i = 0; i < situationAnalyse.getLength(); i++) {
				analyseData.getArray("Status").setLength(i + 1);
				Data objektData = analyseData.getArray("Status").getItem(i);
				if (objektData != null) {
					objektData.getReferenceValue("MessQuerschnitt").setSystemObject(situationAnalyse.getItem(i).getMessQuerschnitt());
					objektData.getUnscaledValue("Aktiv").setText(situationAnalyse.getItem(i).getAktiv());
				}
			}
		}
		
		// Time-stamped with the connection's current time.
		ResultData resultDaten = new ResultData(m_objekt, dataDescription, m_connection.getTime(), analyseData);
		
		// Send failures are only printed; berechnen still returns its status.
		try {
			m_connection.sendData(resultDaten);
		} catch (DataNotSubscribedException e) {
			e.printStackTrace();
		} catch (SendSubscriptionNotConfirmed e) {
			e.printStackTrace();
		}		
	}


	/**
	 * Routes each result by attribute group. The first arrival of a kind creates its parameter
	 * object, and later arrivals update it in place.
	 */
	public void update(ResultData[] resultate) {			
		for (int i = 0; i < resultate.length; i++) {
			ResultData resultat = resultate[i];
				if (resultat.getDataDescription().getAttributeGroup().equals(m_atgParameter)) {
				System.out.println("-------> "+resultat);
				if (m_parameter == null) {
					m_parameter = new ParameterLkwUeberholverbotSicht(resultat);
				}
				else {
					m_parameter.setdaten(resultat);
				}
			}
			if (resultat.getDataDescription().getAttributeGroup().equals(m_atgParameterMqZuordnung)) {
				System.out.println("-------> "+resultat);
				if (m_parameterMqZuordnung == null) {
					m_parameterMqZuordnung = new ParameterMqZuordnung(resultat);
				}
				else {
					// Copied before setdaten so the previous assignment is still there to compare
					// against.
					m_mqZuordnungAlt.clear();
					m_mqZuordnungAlt.addAll(m_parameterMqZuordnung.getMessQuerschnitte());
					m_parameterMqZuordnung.setdaten(resultat);
				}
				// Also runs on the first arrival, when the old list is empty and nothing is
				// unsubscribed.
				erzeugeObjekteMessQuerschnitt();
			}
			if (resultat.getDataDescription().getAttributeGroup().equals(m_atgParameterUfdsZuordnung)) {
				System.out.println("-------> "+resultat);
				if (m_parameterUfdsZuordnung == null) {
					m_parameterUfdsZuordnung = new ParameterUfdsZuordnung(resultat);
				}
				else {
					// The previous sensor list is kept so erzeugeObjekteUmfeldDatenSensoren can
					// unsubscribe sensors that are no longer assigned.
					m_ufdsZuordnungAlt.clear();
					m_ufdsZuordnungAlt.addAll(m_parameterUfdsZuordnung.getUmfeldDatenSensoren());
					m_parameterUfdsZuordnung.setdaten(resultat);
				}
				erzeugeObjekteUmfeldDatenSensoren();
			}
		}
	}


	/**
	 * Only sensors not yet in the map are created and subscribed; a sensor listed again keeps its
	 * entry. Sensors no longer listed are unsubscribed and removed.
	 */
	private void erzeugeObjekteUmfeldDatenSensoren() {
		if (m_parameterUfdsZuordnung != null) {
			List<SystemObject> ufdsListe = m_parameterUfdsZuordnung.getUmfeldDatenSensoren();
			if (ufdsListe != null) {
				for (int i = 0; i < ufdsListe.size(); i++) {
					SystemObject ufdsObjekt = ufdsListe.get(i);
					// Keying by PID means a sensor listed twice is created and subscribed once.
					if (!m_mapUmfeldDatenSensor.containsKey(ufdsObjekt.getPid())) {
						UmfeldDatenSensor ufds = new UmfeldDatenSensor(m_connection, ufdsObjekt);
						if (ufds != null) {
							ufds.datenDavAnmelden();
							m_mapUmfeldDatenSensor.put(ufdsObjekt.getPid(), ufds);
						}
					}
				}
			}

			// Alle Sensoren finden, die nicht mehr in der Sensor-Liste enthalten sind, und abmelden
			for (int i = 0; i < m_ufdsZuordnungAlt.size(); i++) {
				SystemObject ufdsObjekt = m_ufdsZuordnungAlt.get(i);
				if (!ufdsListe.contains(ufdsObjekt)) {
					UmfeldDatenSensor ufds = m_mapUmfeldDatenSensor.remove(ufdsObjekt.getPid());
					if (ufds != null) {
						System.out.println(ufdsObjekt.getPid() + " Daten Abmelden und aus Liste löschen");
						ufds.datenDavAbmelden();
					}
				}
			}
		}
		
	}

	
	/**
	 * Mirrors the sensor reconciliation for MQs. With old list A, B and new list B, C, C is
	 * created and subscribed, A is unsubscribed and removed, and B keeps its object and data.
	 */
	private void erzeugeObjekteMessQuerschnitt() {
		if (m_parameterMqZuordnung != null) {
			List<SystemObject> mqListe = m_parameterMqZuordnung.getMessQuerschnitte();
			
			if (mqListe != null) {
				for (int i = 0; i < mqListe.size(); i++) {
					SystemObject mqObjekt = mqListe.get(i);
						
					if (!m_mapMessQuerschnitte.containsKey(mqObjekt.getPid())) {
						MessQuerschnitt mq = new MessQuerschnitt(m_connection, mqObjekt);
						if (mq != null) {
							mq.datenDavAnmelden();
							m_mapMessQuerschnitte.put(mqObjekt.getPid(), mq);
						}
					}
				}
			}

			// Alle Objekte finden, die nicht mehr in der MQ-Liste erhalten sind.
			// Die Daten-Anmeldung dieser Objekte muss dann beendet werden (ab Abmeldezeitpunkt)
			for (int i = 0; i < m_mqZuordnungAlt.size(); i++) {
				SystemObject mqObjekt = m_mqZuordnungAlt.get(i);
					
				// Membership is checked on the SystemObject, while the map is addressed by its
				// PID.
				if (!mqListe.contains(mqObjekt)) {
					if (m_mapMessQuerschnitte.containsKey(mqObjekt.getPid())) {
						MessQuerschnitt mq = m_mapMessQuerschnitte.get(mqObjekt.getPid());
						
						if (mq != null) {
							System.out.println(mqObjekt.getPid() + " Daten Abmelden und aus Liste löschen");
							mq.datenDavAbmelden();
							m_mapMessQuerschnitte.remove(mqObjekt.getPid());
						}
					}
				}
			}
		}
	}


	/**
	 * The first call creates the passivation object and later calls update it;
	 * bestimmeAnzFahrstreifenAktuell reads it in the next berechnen.
	 */
	public void updatePassivierungFahrstreifen(ResultData resultat) {
		if (m_passivierungFahrStreifen == null) {
			m_passivierungFahrStreifen = new PassivierungFahrstreifen(resultat);
		}
		else {
			m_passivierungFahrStreifen.setdaten(resultat);
		}
	}

}
