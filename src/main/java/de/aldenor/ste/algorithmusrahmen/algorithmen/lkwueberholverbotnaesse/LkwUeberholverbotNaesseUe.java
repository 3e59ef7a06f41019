package de.aldenor.ste.algorithmusrahmen.algorithmen.lkwueberholverbotnaesse;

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
import de.aldenor.ste.stealgsba.algorithmen.lib.UmfeldDatenMessStelle;
import de.aldenor.ste.stealgsba.algorithmen.lib.VerkehrsDatenKurzZeitMq;
import de.aldenor.ste.stealgsba.algorithmen.lib.VerkehrsDatenKurzZeitTrendExtraPolationMq;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Decides whether the truck overtaking ban for wetness is switched on or off. It evaluates all
 * assigned measurement cross-sections against all assigned weather stations. Each cross-section's
 * current lane count selects the thresholds to use.
 */
public class LkwUeberholverbotNaesseUe
		extends UrsacheneinheitErweiterung
		implements ClientReceiverInterface {

	/**
	 * statisches Debug Objekt
	 */
	private static Debug m_debug = Debug.getLogger();

	private SystemObject m_objekt;

	private AttributeGroup m_atgParameter;

	private AttributeGroup m_atgParameterMqZuordnung;

	private AttributeGroup m_atgParameterUfdmsZuordnung;

	private AttributeGroup m_atgAnalyse;

	private Aspect m_aspParameter;

	private Aspect m_aspAnalyse;

	private ParameterLkwUeberholverbotNaesse m_parameter;

	private ParameterMqZuordnung m_parameterMqZuordnung;

	private ParameterUfdmsZuordnung m_parameterUfdmsZuordnung;

	/**
	 * Liste mit alten zugeordneten Messquerschnitten, wird benötigt da es in einem Änderungsdatensatz nicht mehr enthalten sein kann.
	 * Um zu wissen, welche Dauerdatenanmeldungen abgemeldet werden müssen.
	 */
	private List<SystemObject> m_mqZuordnungAlt = new ArrayList<SystemObject>();

	/**
	 * Liste mit alten zugeordneten Umfelddatenmessstellen, um zu wissen, welche Datenanmeldungen abgemeldet werden müssen.
	 */
	private List<SystemObject> m_ufdmsZuordnungAlt = new ArrayList<SystemObject>();

	private HashMap<String, MessQuerschnitt> m_mapMessQuerschnitte = new HashMap<String, MessQuerschnitt>();

	private PassivierungFahrstreifen m_passivierungFahrStreifen;

	private HashMap<String, UmfeldDatenMessStelle> m_mapUmfeldDatenMessStellen = new HashMap<String, UmfeldDatenMessStelle>();

	/**
	 * Konstruktor.
	 * 
	 * @param verbindung
	 *            Die Verbindung zum Datenverteiler
	 * @param objekt
	 *            Das Objekt, dass diese Instanz dieses Algoritmus repräsentiert
	 * @param asp
	 *            Der Aspekt, mit dem Wertedaten verschickt werden
	 */
	public LkwUeberholverbotNaesseUe(
			ClientDavInterface verbindung,
			SystemObject objekt,
			Aspect asp) {
		super(verbindung, objekt, asp);
		this.m_objekt = objekt;

		m_atgParameter = m_dataModel.getAttributeGroup("atg.sswSbaUeLkwÜberholverbotNässe");

		m_atgParameterMqZuordnung = m_dataModel.getAttributeGroup("atg.sswSbaUeMqZuordnung");
		m_atgParameterUfdmsZuordnung = m_dataModel.getAttributeGroup("atg.sswSbaUeUfdmsZuordnung");

		m_aspParameter = m_dataModel.getAspect("asp.parameterSoll");

		m_atgAnalyse = m_dataModel.getAttributeGroup("atg.sswSbaUeSituationAnalyseMq");
		m_aspAnalyse = m_dataModel.getAspect("asp.analyse");

		// DAV Anmeldungen
		this.empfaengerAnmeldenObjekt(this, m_objekt, m_atgParameterMqZuordnung, m_aspParameter);
		this.empfaengerAnmeldenObjekt(this, m_objekt, m_atgParameterUfdmsZuordnung, m_aspParameter);
		this.empfaengerAnmeldenObjekt(this, m_objekt, m_atgParameter, m_aspParameter);

		// Registers this object as the source for the analysis data sent by sendeAnalyseDaten.
		quelleAnmeldenObjekt(this, m_objekt, m_atgAnalyse, m_aspAnalyse);
	}

	/**
	 * Die Berechnung des Einschalt und Ausschaltkriteriums erfolgt global für alle Messquerschnitte.
	 * Es muss also bei einer Analyse feststehen, wann das Einschalt- bzw. wann das Ausschaltkriterium bei
	 * einem einzelnen Messquerschnitt erfüllt sind.  
	 */
	public boolean berechnen() {
		boolean status = getStatus();
		boolean einschalten = false;
		boolean ausschalten = false;
		SituationAnalyseMq analyseMq = new SituationAnalyseMq();
		boolean datenFehlen = true;

		// Without the threshold parameters nothing can be evaluated, so the result is false until
		// the first parameter set arrives.
		if(m_parameter == null) {

			m_debug.fine(m_objekt.getPid() + " Noch keine Parameter erhalten. Abbruch!");
			return false;
		}
		/*
		 * Anzahl der Prüfungen, bei denen keine verwertbaren Daten vorliegen oder das
		 * Ausschaltkriterium erfüllt ist. Dient zur Bestimmung des Ausschaltkriteriums.  
		 */
		int anzahlDatenneinMessquerschnitt = 0;
		int anzahlPruefungen = 0;
		/*
		 * Schlüssel für die zu überprüfenden Objekte
		 * 
		 */

		Object[] keysMQ = m_mapMessQuerschnitte.keySet().toArray();
		/** Durch alle Messquerschnitte gehen */
		for(int i = 0; i < keysMQ.length; i++) {
			String pid = (String) keysMQ[i];

			MessQuerschnitt mq = m_mapMessQuerschnitte.get(pid);
			if(mq != null) {
				boolean aktiv = false;
				int anzahlFahrstreifenAktuell = bestimmeAnzFahrstreifenAktuell(mq);
				/*
				 * Es muss für die aktuelle Fahrstreifenanzahl ermittelt werden, welche Parameter für die
				 * Bestimmung der Einschaltkriterien verwendet werden muss. 
				 */
				ParameterLkwUeberholverbotNaesse.ParameterLkwUeberholverbotNaesseFahrstreifen parameterFahrstreifen = m_parameter
						.getParameterFahrstreifen(anzahlFahrstreifenAktuell);

				// If no parameter set exists for the current lane count, the whole calculation
				// stops with false. No analysis is sent for any cross-section.
				if(parameterFahrstreifen == null) {
					return false;
				}

				System.out.println("Parameter LkwÜberholverbotNässe -> " + pid + " anzFs "
						+ anzahlFahrstreifenAktuell + " " + parameterFahrstreifen + " Status Alt "
						+ status);
				m_debug.fine(
						"Parameter LkwÜberholverbotNässe -> " + pid + " anzFs "
								+ anzahlFahrstreifenAktuell + " " + parameterFahrstreifen
								+ " Status Alt " + status);

				VerkehrsDatenKurzZeitTrendExtraPolationMq verkehrsDatenKurzZeitTrendExtraPolationMq = mq
						.getVerkehrsDatenKurzZeitTrendExtraPolationMq();
				VerkehrsDatenKurzZeitMq verkehrsDatenKurzZeitMq = mq.getVerkehrsDatenKurzZeitMq();

				/* Prüfen, ob für den Messquerschnitt die benötigten Daten vorliegen */
				if(verkehrsDatenKurzZeitTrendExtraPolationMq == null
						|| verkehrsDatenKurzZeitMq == null) {
					anzahlDatenneinMessquerschnitt += 1;
					anzahlPruefungen += 1;
					continue;
				}

				Object[] keys = m_mapUmfeldDatenMessStellen.keySet().toArray();
				/** Durch alle UmfeldDatenMessStellen gehen */
				for(int j = 0; (j < keys.length); j++) {
					String pidUmfeldDatenMessStelle = (String) keys[j];
					UmfeldDatenMessStelle umfeldDatenMessStelle = m_mapUmfeldDatenMessStellen
							.get(pidUmfeldDatenMessStelle);
					if(umfeldDatenMessStelle != null) {
						anzahlPruefungen += 1;
						int qLkwUevEin = parameterFahrstreifen.getQlkwUevEin();
						int qLkwUevAus = parameterFahrstreifen.getQlkwUevAus();
						int qBUevEin = parameterFahrstreifen.getQBUevEin();
						int qBUevAus = parameterFahrstreifen.getQBUevAus();
						int naesseStufeEin = parameterFahrstreifen.getNaesseStufeEin();
						int naesseStufeAus = parameterFahrstreifen.getNaesseStufeAus();

						/*
						 * Prüfen, ob die erforderlichen Daten für die Analyse vorliegen
						 */
						if(verkehrsDatenKurzZeitTrendExtraPolationMq.hasDatenErhalten()
								&& verkehrsDatenKurzZeitMq.hasDatenErhalten()) {
							// Einmalig ist das Prüfkriterium für die nichtvorhandensein von Daten erfüllt.  
							datenFehlen = false;
							int qbP = verkehrsDatenKurzZeitTrendExtraPolationMq.getQBP();
							int qLkwP = verkehrsDatenKurzZeitTrendExtraPolationMq.getQLkwP();

							int naesseStufe = umfeldDatenMessStelle.getNaesseStufe();

							System.out.println(
									mq.getPid() + " QB " + qbP + " QLkwP " + qLkwP + " NS " + naesseStufe);

							// Traffic values are only evaluated when both are non-negative.
							if(qbP >= 0 && qLkwP >= 0) {
								// All three values must strictly exceed their switch-on
								// thresholds. Values equal to a threshold do not switch on.
								if(qbP > qBUevEin && qLkwP > qLkwUevEin && naesseStufe > naesseStufeEin) {
									aktiv = true;
								}
								// Switching off uses the separate off thresholds with strict "<".
								// Any single quantity below its threshold is enough. Wetness is
								// compared with its own switch-off level.
								if(qbP < qBUevAus || qLkwP < qLkwUevAus || naesseStufe < naesseStufeAus) {
									anzahlDatenneinMessquerschnitt += 1;
								}

							} else {
								/*
								 * Negative Datenwerte lassen darauf schließen, dass der Detektor ausgefallen ist.
								 */
								anzahlDatenneinMessquerschnitt += 1;
							}
						} else {
							/*
							 * Wenn keine Detektordaten geliefert wurden, dann gilt der Detektor als ausgefallen. 
							 */
							anzahlDatenneinMessquerschnitt += 1;
						}
						// Once aktiv is true for this cross-section, it stays true for the
						// remaining weather stations. One analysis entry is added per
						// cross-section/station pair, so a cross-section can appear several times.
						einschalten |= aktiv;

						analyseMq.addAnalyseMq(mq.getObjekt(), aktiv);
					}
				}
			}
		}
		// The counter grows once for each cross-section without traffic data, and once for each
		// cross-section/weather-station pair that has failed or is below the off thresholds. The
		// off criterion holds only when the counter equals the number of these checks. For
		// example, two cross-sections with one station, both below their off thresholds, give 2 ==
		// 2. With no cross-sections at all, 0 == 0 also sets it, but then datenFehlen keeps the
		// result false.
		if(anzahlDatenneinMessquerschnitt == anzahlPruefungen) {
			ausschalten = true;
		}

		/*
		 * Einschalt und Ausschaltkriterium setzen
		 */
		analyseMq.setEinschaltkriterium(einschalten);
		analyseMq.setAusschaltkriterium(ausschalten);

		System.out.println(m_objekt.getPid() + " Analyse " + analyseMq);

		sendeAnalyseDaten(analyseMq);

		/*
		 * Neuen Status aus dem bisherigen Status und den Kriterien bestimmen.
		 * Liegen gar keine Daten vor, wird nicht eingeschaltet.
		 */
		boolean statusAktuell = bestimmeKriteriumMq(einschalten, ausschalten, status);

		// If not a single pair delivered traffic data, the result is false, even if the status was
		// on before. This overrides the hysteresis above.
		if(datenFehlen) {
			statusAktuell = false;
		}

		System.out.println(m_objekt.getPid() + " Aktueller Status " + statusAktuell);

		return statusAktuell;
	}

	/**
	 * Returns the configured lane count minus the lanes reported as passivated. Until passivation
	 * data has arrived, the configured count is used unchanged.
	 */
	private int bestimmeAnzFahrstreifenAktuell(MessQuerschnitt mq) {
		int anzahlFahrstreifen = mq.getAnzahlFahrstreifen();

		if(m_passivierungFahrStreifen != null) {
			List fsList = mq.getFahrstreifen();
			for(int k = 0; k < fsList.size(); k++) {
				if(m_passivierungFahrStreifen.isFahrStreifenPassiviert((SystemObject) fsList.get(k))) {
					anzahlFahrstreifen--;
				}
			}
		}
		return anzahlFahrstreifen;

	}

	/**
	 * Prüft ob ein bestimmter Fahrstreifen passiviert ist oder nicht.
	 * 
	 * @param fahrStreifen
	 *            Der zu prüfende Fahrstreifen
	 * @return true, wenn der Fahrstreifen passiviert ist
	 */
	private boolean isFahrstreifenPassiviert(SystemObject fahrStreifen) {
		if(m_passivierungFahrStreifen != null) {
			if(m_passivierungFahrStreifen.isFahrStreifenPassiviert(fahrStreifen) == true) {
				return true;
			}
		}
		return false;
	}

	private boolean bestimmeKriteriumMq(
			boolean einschalten,
			boolean ausschalten,
			boolean status) {
		boolean statusErgebnis = status;
		// Hysteresis: an inactive status switches on only when the on criterion holds. An active
		// status switches off only when the off criterion holds. Otherwise the previous status is
		// kept.
		if(status == false) {
			if(einschalten) {
				statusErgebnis = true;
			}
		} else if(ausschalten) {
			statusErgebnis = false;
		}
		return statusErgebnis;
	}

	private void sendeAnalyseDaten(SituationAnalyseMq analyseMq) {
		DataDescription dataDescription = new DataDescription(m_atgAnalyse, m_aspAnalyse);
		Data data = m_connection.createData(m_atgAnalyse);
		if(data != null) {

			data.getScaledValue("Einschaltkriterium").setText(
					analyseMq.isEinschaltkriterium() ? "Ja" : "Nein");
			data.getScaledValue("Ausschaltkriterium").setText(
					analyseMq.isAusschaltkriterium() ? "Ja" : "Nein");
			// The array is cleared first and then grown by one element per entry. This way element
			// i always exists before it is filled.
			data.getArray("Status").setLength(0);
			for(int i = 0; i < analyseMq.getLength(); i++) {

				data.getArray("Status").setLength(i + 1);
				Data dataStatus = data.getArray("Status").getItem(i);

				if(dataStatus != null) {
					dataStatus.getReferenceValue("MessQuerschnitt").setSystemObject(
							analyseMq.getItem(i).getMessQuerschnitt());
					dataStatus.getUnscaledValue("Aktiv").setText(analyseMq.getItem(i).getAktiv());
				}

			}
		}
		ResultData result = new ResultData(m_objekt, dataDescription, m_connection.getTime(), data);
		// Send failures are only printed. The analysis for this cycle is then lost, but the
		// calculation continues.
		try {
			m_connection.sendData(result);
		} catch(DataNotSubscribedException e1) {
			e1.printStackTrace();
		} catch(SendSubscriptionNotConfirmed e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Aktualisierung des Parameterdatensatzes.
	 * 
	 * @param resultate
	 *            Liste von empfangenen Datensätzen.
	 */
	public void update(ResultData[] resultate) {
		// Each dataset is matched against all three parameter attribute groups independently. The
		// first dataset of a kind creates the parameter object, and later ones update it.
		for(int i = 0; i < resultate.length; i++) {
			ResultData daten = resultate[i];
			if(daten.getDataDescription().getAttributeGroup().equals(m_atgParameter)) {

				System.out.println("------->" + " " + daten);
				if(m_parameter == null) {
					m_parameter = new ParameterLkwUeberholverbotNaesse(daten);
				} else {
					m_parameter.setdaten(daten);
				}
			}

			if(daten.getDataDescription().getAttributeGroup().equals(m_atgParameterMqZuordnung)) {
				System.out.println("------->" + " " + daten);
				if(m_parameterMqZuordnung == null) {
					m_parameterMqZuordnung = new ParameterMqZuordnung(daten);
				} else {
					// The old assignment must be saved before it is overwritten. Otherwise
					// erzeugeObjekteMessQuerschnitt could not find cross-sections that were
					// dropped and unsubscribe them.
					m_mqZuordnungAlt.clear();
					m_mqZuordnungAlt.addAll(m_parameterMqZuordnung.getMessQuerschnitte());

					m_parameterMqZuordnung.setdaten(daten);

				}
				erzeugeObjekteMessQuerschnitt();
			}

			if(daten.getDataDescription().getAttributeGroup().equals(m_atgParameterUfdmsZuordnung)) {

				System.out.println("------->" + " " + daten);
				if(m_parameterUfdmsZuordnung == null) {
					m_parameterUfdmsZuordnung = new ParameterUfdmsZuordnung(daten);
				} else {
					m_ufdmsZuordnungAlt.clear();
					m_ufdmsZuordnungAlt.addAll(m_parameterUfdmsZuordnung.getUmfeldDatenMessStellen());
					m_parameterUfdmsZuordnung.setdaten(daten);

				}
				erzeugeObjekteUmfeldDatenMessStelle();

			}
		}
	}

	/**
	 * Zugeordnete Umfelddatenmessstellen, die für die Analyse bereit stehen sollen, anlegen.
	 */
	private void erzeugeObjekteUmfeldDatenMessStelle() {
		// Stations that are already known keep their object and subscription. Only new ones are
		// created and subscribed, and stations dropped from the assignment are unsubscribed and
		// removed.
		if(m_parameterUfdmsZuordnung != null) {
			List umfeldDatenMessStellen = m_parameterUfdmsZuordnung.getUmfeldDatenMessStellen();
			if(umfeldDatenMessStellen != null) {
				for(int i = 0; i < umfeldDatenMessStellen.size(); i++) {
					SystemObject objekt = (SystemObject) umfeldDatenMessStellen.get(i);
					if(!m_mapUmfeldDatenMessStellen.containsKey(objekt.getPid())) {
						UmfeldDatenMessStelle umfeldDatenMessStelle = new UmfeldDatenMessStelle(
								m_connection, objekt);

						if(umfeldDatenMessStelle != null) {
							umfeldDatenMessStelle.datenDavAnmelden();
							m_mapUmfeldDatenMessStellen.put(objekt.getPid(), umfeldDatenMessStelle);
						}
					}
				}
			}
			for(int i = 0; i < m_ufdmsZuordnungAlt.size(); i++) {
				SystemObject objekt = m_ufdmsZuordnungAlt.get(i);
				// Alte Umfelddatenmessstellen, die nicht mehr in der Parameterliste stehen, abmelden
				if(!umfeldDatenMessStellen.contains(objekt)) {
					UmfeldDatenMessStelle umfeldDatenMessStelle = m_mapUmfeldDatenMessStellen
							.remove(objekt.getPid());
					if(umfeldDatenMessStelle != null) {
						System.out.println(
								objekt.getPid() + " Daten Abmelden und aus Liste löschen");
						umfeldDatenMessStelle.datenDavAbmelden();
					}
				}
			}
		}
	}

	private void erzeugeObjekteMessQuerschnitt() {
		if(m_parameterMqZuordnung != null) {
			List messQuerschnitte = m_parameterMqZuordnung.getMessQuerschnitte();
			/*
			 * Die neuen Messquerschnitte bzw. die noch nicht vorhandenen Messquerschnitte werden erzeugt.
			 */
			if(messQuerschnitte != null) {
				for(int i = 0; i < messQuerschnitte.size(); i++) {
					SystemObject objekt = (SystemObject) messQuerschnitte.get(i);
					// Cross-sections that are already known keep their object and subscription.
					// Only new ones are created and subscribed.
					if(!m_mapMessQuerschnitte.containsKey(objekt.getPid())) {
						MessQuerschnitt messquerschnitt = new MessQuerschnitt(m_connection, objekt);

						if(messquerschnitt != null) {
							messquerschnitt.datenDavAnmelden();
							m_mapMessQuerschnitte.put(objekt.getPid(), messquerschnitt);
						}
					}
				}
			}
			for(int i = 0; i < m_mqZuordnungAlt.size(); i++) {
				SystemObject objekt = m_mqZuordnungAlt.get(i);
				/*
				 * Prüfen, ob für die alten Messquerschnitte noch Datenanmeldungen existieren.
				 * Wenn ja, dann wurden diese Messquerschnitte nun aus der Parameterliste gelöscht.
				 */
				if(!messQuerschnitte.contains(objekt)) {
					if(m_mapMessQuerschnitte.containsKey(objekt.getPid())) {
						MessQuerschnitt messquerschnitt = m_mapMessQuerschnitte
								.get(objekt.getPid());
						if(messquerschnitt != null) {
							System.out.println(
									objekt.getPid() + " Daten Abmelden und aus Liste löschen");
							messquerschnitt.datenDavAbmelden();
							m_mapMessQuerschnitte.remove(objekt.getPid());
						}
					}
				}
			}

		}
	}

	/**
	 * Aktulisierung der porpriertären Passivierungsalgoritmusdaten.
	 * 
	 * @param resultat
	 *            Aktueller zu behandelnder Datensatz.
	 */
	public void updatePassivierungFahrstreifen(ResultData resultat) {
		// The first dataset creates the passivation state, and later ones update it.
		if(m_passivierungFahrStreifen == null) {
			m_passivierungFahrStreifen = new PassivierungFahrstreifen(resultat);
		} else {
			m_passivierungFahrStreifen.setdaten(resultat);
		}

	}

}
