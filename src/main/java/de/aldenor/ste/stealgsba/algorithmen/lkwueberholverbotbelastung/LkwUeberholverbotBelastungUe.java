/*
 * Decides whether a truck overtaking ban should be active, using forecast traffic data of the
 * assigned measuring cross sections. Parameter and cross-section assignment records arrive via
 * update, which keeps a map of MessQuerschnitt objects subscribed to the forecast aspect and
 * subscribes or unsubscribes them as the assignment changes. Lane passivation data, supplied
 * through updatePassivierungFahrstreifen, lowers the lane count used to select the threshold set.
 * berechnen evaluates each cross section against the thresholds, publishes a situation analysis
 * record, and returns the new status, with hysteresis against the previous status unless minimum
 * standing time is treated as a follow-up time.
 */
package de.aldenor.ste.stealgsba.algorithmen.lkwueberholverbotbelastung;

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
import de.aldenor.ste.stealgsba.algorithmen.lib.VerkehrsDatenKurzZeitTrendExtraPolationMq;
import de.aldenor.ste.stealgsba.algorithmusrahmen.UrsacheneinheitErweiterung;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Klasse für einen Lkw-Überholverbot anhand der Prognosewerte der
 * zugeordneten Messquerschnitte.
 */
public class LkwUeberholverbotBelastungUe extends UrsacheneinheitErweiterung implements ClientReceiverInterface {
	/**
	 * Debug-Logger.
	 */
	private static Debug m_debug = Debug.getLogger();

	/** Systemobjekt dieser Datenstelleninstanz. */
	private SystemObject m_objekt;

	/** Attributgruppe für Maßnahmenparameter. */
	private AttributeGroup m_atgParameter;

	/** Attributgruppe für die Messquerschnitt-Zuordnung. */
	private AttributeGroup m_atgParameterMqZuordnung;

	/**
	 * Attribute group of the published situation analysis, registered as a source in the
	 * constructor.
	 */
	private AttributeGroup m_atgAnalyse;

	/**
	 * Aspect under which both parameter attribute groups are subscribed.
	 */
	private Aspect m_aspParameter;

	/**
	 * Aspect of the published situation analysis.
	 */
	private Aspect m_aspAnalyse;

	/** Parameter der Datenstelle. */
	private ParameterLkwUeberholverbotBelastung m_parameter;

	/**
	 * Current cross-section assignment; stays null until the first assignment record arrives.
	 */
	private ParameterMqZuordnung m_parameterMqZuordnung;

	/** Liste mit zugeordneten Messquerschnitten (zum Abgleich). */
	private List<SystemObject> m_mqZuordnungAlt = new ArrayList<SystemObject>();

	/** Messquerschnitte, abgelegt unter ihrer Pid. */
	private HashMap<String, MessQuerschnitt> m_mapMessQuerschnitte = new HashMap<String, MessQuerschnitt>();

	/**
	 * Lane passivation state; stays null until updatePassivierungFahrstreifen is first called, in
	 * which case no lane counts as passivated.
	 */
	private PassivierungFahrstreifen m_passivierungFahrStreifen;
	
	/**
	 * Aspect handed to each created MessQuerschnitt, so they receive forecast rather than measured
	 * data.
	 */
	private Aspect m_aspektPrognose;

	/**
	 * The prognosis aspect is given by name and resolved through the data model, while the request
	 * aspect is passed on to the base class.
	 */
	public LkwUeberholverbotBelastungUe(ClientDavInterface verbindung, SystemObject objekt,
			Aspect aspektAnfrage, String aspektPrognose) {
		super(verbindung, objekt, aspektAnfrage);
		System.out.println("LkwUeberholverbotBelastungUe.LkwUeberholverbotBelastungUe()");

		this.m_objekt = objekt;
		
		m_aspektPrognose = m_dataModel.getAspect(aspektPrognose);
		
		m_atgParameter = m_dataModel
				.getAttributeGroup("atg.sswSbaUeLkwÜberholverbotBelastung");
		m_atgParameterMqZuordnung = m_dataModel
				.getAttributeGroup("atg.sswSbaUeMqZuordnung");
		
		m_aspParameter    = m_dataModel.getAspect("asp.parameterSoll");
		
		m_atgAnalyse = m_dataModel.getAttributeGroup("atg.sswSbaUeSituationAnalyseMq");
				
		m_aspAnalyse    = m_dataModel.getAspect("asp.analyse");
				
		empfaengerAnmeldenObjekt(this, m_objekt, m_atgParameterMqZuordnung,
				m_aspParameter);
		
		empfaengerAnmeldenObjekt(this, m_objekt, m_atgParameter,
				m_aspParameter);
		
		quelleAnmeldenObjekt(this, m_objekt, m_atgAnalyse, m_aspAnalyse);
	}

	/**
	 * Returns false without publishing anything if parameters are missing or no parameter set
	 * exists for a cross section's current lane count.
	 */
	public boolean berechnen() {
		System.out.println("LkwUeberholverbotBelastungUe.berechnen() " + m_objekt.getPid());
		m_debug.fine("LkwUeberholverbotBelastungUe.berechnen() " + m_objekt.getPid());

		boolean erg                = false;

		boolean statusAlt          = getStatus();
		int anzMqMitBelastung      = 0;
	    // Stays true until at least one cross section reports received data; if none does, the
	    // result is forced to false.
	    boolean datenOderMessfehler = true;
		boolean einschaltkriterium = false;
		boolean ausschaltkriterium = false;
		
		SituationAnalyseMq analyse = new SituationAnalyseMq();
		boolean mqKriterium;
		int anzahlNichtErfuellt = 0;
		
		// Iterates over a snapshot of the keys, so the loop keeps a fixed length even if the map
		// changes during it.
		Object[] schluesselMq = m_mapMessQuerschnitte.keySet().toArray();

			for (int m = 0; m < schluesselMq.length; m++) {
				String pidMq = (String) schluesselMq[m];
				// Analyse Messquerschnitt
				MessQuerschnitt mq = m_mapMessQuerschnitte.get(pidMq);
				if (mq != null) {
		               mqKriterium = false;

						if (m_parameter == null) {
							// Parameter noch nicht erhalten
							m_debug.fine(m_objekt.getPid() + " Noch keine Parameter erhalten. Abbruch!");
							return erg;
						}
						
						// The thresholds depend on the lanes currently in use, so passivated lanes
						// select a different parameter set.
						int anzFs = bestimmeAnzFahrstreifenAktuell(mq);
												
						ParameterLkwUeberholverbotBelastung.ParameterLkwUeberholverbotBelastungFahrstreifen plkwueb = m_parameter
								.getParameterFahrstreifen(anzFs);

						if (plkwueb == null) {
							return erg;
						}

						System.out.println("Parameter LkwÜberholverbotBelastung -> " + pidMq
										+ " anzFs " + anzFs + " "
										+ plkwueb + " Status Alt " + statusAlt);
						m_debug.fine("Parameter LkwÜberholverbotBelastung -> " + pidMq
										+ " anzFs " + anzFs + " "
										+ plkwueb + " Status Alt " + statusAlt);
						
						int qEin    = plkwueb.getQUevEin();
						int qAus    = plkwueb.getQUevAus();
						int aLkwEin = plkwueb.getAUevEin();
						int aLkwAus = plkwueb.getAUevAus();

						VerkehrsDatenKurzZeitTrendExtraPolationMq verkehrsDaten = mq.getVerkehrsDatenKurzZeitTrendExtraPolationMq();
						
						// A cross section without traffic data counts towards the switch-off
						// condition but is not added to the analysis.
						if (verkehrsDaten == null) anzahlNichtErfuellt++;
						else{
							
							int qB = verkehrsDaten.getQBP();
							int aLastKfz = verkehrsDaten.getALkwP();
							
							if (verkehrsDaten.hasDatenErhalten()){
								datenOderMessfehler = false;
								
								// Negative values mark unusable measurements and count as not
								// fulfilled.
								if (qB < 0 || aLastKfz < 0) anzahlNichtErfuellt++;
								else{
									// Switching on needs both thresholds reached, e.g. qEin 1000
									// and aLkwEin 10 are met by qB 1200 with aLastKfz 12.
									if (qB >= qEin && aLastKfz >= aLkwEin)  {
										mqKriterium = true;
									}
									
									// Either value at or below its switch-off threshold counts the
									// cross section as not fulfilled, e.g. aLastKfz 7 with aLkwAus
									// 8, even if qB is high. A cross section can thus count as on
									// and as not fulfilled in the same run.
									if (qB <= qAus || aLastKfz <= aLkwAus) anzahlNichtErfuellt++;
								}
							} else anzahlNichtErfuellt++;
							
							// One cross section meeting the switch-on thresholds is enough for the
							// overall switch-on criterion.
							einschaltkriterium = einschaltkriterium | mqKriterium;
							
							analyse.addAnalyseMq(mq.getObjekt(), mqKriterium);
						}
				}
			}
		
			// Switch-off requires every cross section to be not fulfilled. With an empty map both
			// counts are zero, so switch-off is set, yet the data error flag then forces the
			// result to false.
			if (anzahlNichtErfuellt == schluesselMq.length){
				ausschaltkriterium = true;
			}
			
			analyse.setEinschaltkriterium(einschaltkriterium);
			analyse.setAusschaltkriterium(ausschaltkriterium);	
			
			System.out.println(m_objekt.getPid() + " Analyse " + analyse);
			
			sendeAnalyseDaten(analyse);
			
			// In this mode the current switch-on criterion alone decides the result, and the
			// previous status is ignored.
			if (isMindeststandzeitAlsNachlaufzeit()){
				erg = einschaltkriterium;
			}
			else{
				erg = bestimmeKriteriumMq(einschaltkriterium, ausschaltkriterium, statusAlt);
			}
			
			if (datenOderMessfehler){
				erg = false;
			}
			
			System.out.println(m_objekt.getPid() + " Aktueller Status " + erg);
		return erg;
	}
	
    /**
     * Example: a cross section with 3 lanes, one of them passivated, yields 2.
     */
    private int bestimmeAnzFahrstreifenAktuell(MessQuerschnitt mq){
    	int anzFsIst = mq.getAnzahlFahrstreifen();
    	
    	if (m_passivierungFahrStreifen != null){
    		List<SystemObject> listeFahrstreifen = mq.getFahrstreifen();
    		for (int i = 0; i < listeFahrstreifen.size(); i++) {
				SystemObject fs = listeFahrstreifen.get(i);
				if (m_passivierungFahrStreifen.isFahrStreifenPassiviert(fs)) anzFsIst--;
			}
    	}
		return anzFsIst;
    }
    
    /**
     * Returns false whenever no passivation data has been received.
     */
    private boolean isFahrstreifenPassiviert(SystemObject fahrstreifen){
    	boolean passiviert = false;
    	if (m_passivierungFahrStreifen != null)
    	if (m_passivierungFahrStreifen.isFahrStreifenPassiviert(fahrstreifen)) passiviert = true;
    	
    	return passiviert;
    }
	
	/**
	 * Hysteresis: an inactive status switches on only on the switch-on criterion, an active one
	 * switches off only on the switch-off criterion; otherwise the previous status is kept.
	 */
	private boolean bestimmeKriteriumMq(boolean einschaltkriterium, boolean ausschaltkriterium, boolean statusAlt){
		boolean erg = statusAlt;
		
		if (statusAlt == false){
			if (einschaltkriterium)   erg = true;
		}
		else
		{
			if (ausschaltkriterium) erg = false;
		}
		return erg;
	}
	
	/**
	 * Writes both criteria as the texts Ja or Nein and one Status entry per analysed cross section
	 * with its reference and Aktiv value. The record is then sent with the connection's current
	 * time.
	 */
	private void sendeAnalyseDaten(SituationAnalyseMq analyse){
		DataDescription dataDescription = new DataDescription(m_atgAnalyse, m_aspAnalyse);

		Data datenSatz = m_connection.createData(m_atgAnalyse);
		
		if (datenSatz != null){
			datenSatz.getScaledValue("Einschaltkriterium").setText(analyse.isEinschaltkriterium()? "Ja":"Nein");
			datenSatz.getScaledValue("Ausschaltkriterium").setText(analyse.isAusschaltkriterium()? "Ja":"Nein");
			
			// Resets the array first, then grows it by one before filling each item.
			datenSatz.getArray("Status").setLength(0);
			
			for (int i = 0; i < analyse.getLength(); i++) {
				datenSatz.getArray("Status").setLength(i+1);
				Data status = datenSatz.getArray("Status").getItem(i);
				if (status != null){
					status.getReferenceValue("MessQuerschnitt").setSystemObject(analyse.getItem(i).getMessQuerschnitt());
					
					status.getUnscaledValue("Aktiv").setText(analyse.getItem(i).getAktiv());
				}
			}
		}
		
		ResultData resultat = new ResultData(m_objekt, dataDescription, m_connection.getTime(), datenSatz);

		// Send failures are only printed, so the calculation result is returned regardless.
		try {
			m_connection.sendData(resultat);
		} catch (DataNotSubscribedException e) {
			e.printStackTrace();
		} catch (SendSubscriptionNotConfirmed e) {
			e.printStackTrace();
		}
	}



	/**
	 * Both attribute groups can appear in one batch. Each record is matched by attribute group, so
	 * records of other groups are ignored.
	 */
	public void update(ResultData[] resultate) {
		for (int i = 0; i < resultate.length; i++) {
			ResultData datensatz = resultate[i];

			if (datensatz.getDataDescription().getAttributeGroup().equals(
					m_atgParameter)) {
				System.out.println("-------> " + datensatz);
				if (m_parameter == null) {
					m_parameter = new ParameterLkwUeberholverbotBelastung(
							datensatz);
				} else
					m_parameter.setdaten(datensatz);
			}

			if (datensatz.getDataDescription().getAttributeGroup().equals(
					m_atgParameterMqZuordnung)) {
				System.out.println("-------> " + datensatz);
				if (m_parameterMqZuordnung == null) {
					m_parameterMqZuordnung = new ParameterMqZuordnung(datensatz);
				} else {
					// The previous assignment is saved before it is overwritten, so
					// erzeugeObjekteMessQuerschnitt can find cross sections that were dropped.
					m_mqZuordnungAlt.clear();
					m_mqZuordnungAlt.addAll(m_parameterMqZuordnung
							.getMessQuerschnitte());
					m_parameterMqZuordnung.setdaten(datensatz);
				}

				erzeugeObjekteMessQuerschnitt();
			}
		}
	}
	
	
	
	/**
	 * Reconciles the map with the assignment, matching entries by Pid. It subscribes new cross
	 * sections once and leaves those already in the map untouched. It then unsubscribes and
	 * removes cross sections that were in the previous assignment but not in the current one.
	 */
	private void erzeugeObjekteMessQuerschnitt(){
		MessQuerschnitt messQuerschnitt;
		
		if (m_parameterMqZuordnung != null) {

			List<SystemObject> listeMq = m_parameterMqZuordnung
					.getMessQuerschnitte();

			if (listeMq != null) {

				for (int i = 0; i < listeMq.size(); i++) {
					SystemObject referenzMq = listeMq.get(i);

					if (m_mapMessQuerschnitte.containsKey(referenzMq.getPid()) == false) {
						messQuerschnitt = new MessQuerschnitt(m_connection, 
								referenzMq, true, m_aspektPrognose);
						
						if (messQuerschnitt != null){
							messQuerschnitt.datenDavAnmelden();
							m_mapMessQuerschnitte.put(referenzMq
									.getPid(), messQuerschnitt);
						}
					}
				}
			}

			// Nicht mehr zugeordnete Messquerschnitte abmelden und entfernen
			for (int i = 0; i < m_mqZuordnungAlt.size(); i++) {
				SystemObject referenzMq = m_mqZuordnungAlt.get(i);

				if ((listeMq.contains(referenzMq) == false)
						&& (m_mapMessQuerschnitte.containsKey(referenzMq
								.getPid()))) {
					MessQuerschnitt mq = m_mapMessQuerschnitte.get(referenzMq.getPid());

					if (mq != null) {
						System.out.println(referenzMq.getPid()
								+ " Daten Abmelden und aus Liste löschen");

						mq.datenDavAbmelden();

						m_mapMessQuerschnitte.remove(referenzMq.getPid());
					}
				}
			}
		}
	}
	
	/**
	 * Creates the passivation state from the first record and updates it in place afterwards.
	 */
	public void updatePassivierungFahrstreifen(ResultData resultat){
		if (m_passivierungFahrStreifen == null)
			m_passivierungFahrStreifen = new PassivierungFahrstreifen(resultat);
		else
			m_passivierungFahrStreifen.setdaten(resultat);
	}

}
