/*
 * Evaluates speed differences between adjacent lanes at a set of measuring cross-sections (MQs)
 * and turns them into an on/off status. The constructor subscribes to two parameter attribute
 * groups of its own object and registers as source for the analysis data. The DAV calls update
 * with parameter results. A new MQ assignment creates or drops MessQuerschnitt objects in the
 * shared map, which berechnen later reads. Each berechnen call checks switch-on and switch-off
 * thresholds per MQ and publishes one analysis record. It then returns a new status that only
 * changes when the criterion for leaving the old status holds; lane passivation received through
 * updatePassivierungFahrstreifen excludes lanes throughout.
 */
package de.aldenor.ste.stealgsba.algorithmen.harmogeschwdiff;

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
import de.aldenor.ste.stealgsba.algorithmen.lib.PassivierungFahrstreifen;
import de.aldenor.ste.stealgsba.algorithmen.lib.ParameterMqZuordnung;
import de.aldenor.ste.stealgsba.algorithmen.lib.SituationAnalyseMq;
import de.aldenor.ste.stealgsba.algorithmen.lib.VerkehrsDatenKurzZeitFs;
import de.aldenor.ste.stealgsba.algorithmen.lib.VerkehrsDatenKurzZeitMq;
import de.aldenor.ste.stealgsba.algorithmusrahmen.UrsacheneinheitErweiterung;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class HarmoGeschwDiffUe extends UrsacheneinheitErweiterung implements ClientReceiverInterface {
	
	private static Debug m_debug = Debug.getLogger();
	private SystemObject m_objekt;

	private AttributeGroup m_atgParameter;
	private AttributeGroup m_atgAnalyse;
	private AttributeGroup m_atgParameterMqZuordnung;
	private Aspect m_aspParameter;
	private Aspect m_aspAnalyse;
	
	private ParameterHarmoGeschwDiff m_parameter;
	private ParameterMqZuordnung m_parameterMqZuordnung;
	
	/**
	 * MQs keyed by PID; erzeugeObjekteMessQuerschnitt adds and removes entries, and berechnen
	 * iterates over them.
	 */
	private HashMap<String, MessQuerschnitt> m_mapMessQuerschnitte = new HashMap<String, MessQuerschnitt>();
	/**
	 * Assignment list from the previous update, compared with the new one to find MQs that must be
	 * unsubscribed and removed.
	 */
	private List<SystemObject> m_mqZuordnungAlt = new ArrayList<SystemObject>();
	
	/**
	 * Stays null until the first passivation result arrives; while null, no lane counts as
	 * passivated.
	 */
	private PassivierungFahrstreifen m_passivierungFahrStreifen;
	
	
	public HarmoGeschwDiffUe(ClientDavInterface dav, SystemObject obj, Aspect asp){
		super(dav,obj,asp);

		m_objekt =obj;

		m_atgParameterMqZuordnung = m_dataModel.getAttributeGroup("atg.sswSbaUeMqZuordnung");
		m_atgParameter = m_dataModel.getAttributeGroup("atg.sswSbaUeHarmoGeschwDiff");
		m_aspParameter =  m_dataModel.getAspect("asp.parameterSoll");
		
		m_atgAnalyse = m_dataModel.getAttributeGroup("atg.sswSbaUeSituationAnalyseMq");
		m_aspAnalyse = m_dataModel.getAspect("asp.analyse");
		
		//eigene Parameter anmelden
		empfaengerAnmeldenObjekt(this, m_objekt, m_atgParameterMqZuordnung, m_aspParameter);
		empfaengerAnmeldenObjekt(this, m_objekt, m_atgParameter, m_aspParameter);
		// Registers as data source for the analysis attribute group under the analysis aspect,
		// which sendeAnalyseDaten later publishes on.
		quelleAnmeldenObjekt(this, m_objekt, m_atgAnalyse, m_aspAnalyse);
	}

	/**
	 * Returns the new status; returns false early, without sending analysis data, when parameters
	 * are missing or an MQ has fewer than two active lanes.
	 */
	public boolean berechnen(){
		System.out.println("HarmoGeschwDiffUe.berechnen() " + m_objekt.getPid() );
		m_debug.fine( "HarmoGeschwDiffUe.berechnen() " +m_objekt.getPid() );

		boolean statusAlt = getStatus();
		boolean bStatusNeu = false;
		boolean bKriterium = false;
		// Stays true unless at least one MQ has received aggregated data; in that case the final
		// status is forced to false.
		boolean bKeinWert = true;

		boolean bAusschaltKriteriumUe = false;

		int anzAusgeschalteteMqs = 0;
		
		SituationAnalyseMq situationAnalyseMq = new SituationAnalyseMq();
		
		// Loop ueber alle Messquerschnitte
		Object[] keys = m_mapMessQuerschnitte.keySet().toArray();
		for (int index = 0; index < keys.length; index++) {
			String key = (String) keys[index];

			MessQuerschnitt mq = m_mapMessQuerschnitte.get(key);
			if (mq == null) {
				continue;
			}
			boolean einschaltKriterium = false;
			String messQuerschnittPid = key;

			// ermittle Parameter fuer Anzahl Fahreistreifen
			if (m_parameter == null) {
				m_debug.fine(m_objekt.getPid()+" Noch keine Parameter erhalten. Abbruch!");
				return false;
			}

			int anzFs = bestimmeAnzFahrstreifenAktuell(mq);
			// One MQ with too few active lanes aborts the whole computation, not just this MQ.
			if (anzFs < 2){
				System.out.println("Anzahl Fahrstreifen ("+anzFs+") zu gering");
				return false;
			}
			
			ParameterHarmoGeschwDiff.ParameterHarmoGeschwDiffFahrstreifen parameter = null;
			// Exactly two active lanes use parameter set 2; three or more use set 3.
			if (anzFs == 2){
				parameter = m_parameter.getParameterFahrstreifen(2);
			}else{
				parameter = m_parameter.getParameterFahrstreifen(3);
			}

			if (parameter == null) {
				return false;
			}

			System.out.println("Parameter GeschwDiff -> " + messQuerschnittPid + " anzFs " + anzFs + " " + parameter + " Status Alt " + statusAlt);
			m_debug.fine("Parameter GeschwDiff -> " + messQuerschnittPid + " anzFs " + anzFs + " " + parameter + " Status Alt " + statusAlt);
			
			float k1 = parameter.getK1();
			float k2 = parameter.getK2();
			
			int qbEin = parameter.getQbEin();
			int qbAus = parameter.getQbAus();
			int vGeschwDiffEin = parameter.getVDeltaEin();
			int vGeschwDiffAus = parameter.getVDeltaAus();
			int vKfzMaxEin = parameter.getVMaxEin();
			int vKfzMinEin = parameter.getVMinEin();
			int vKfzMinAus = parameter.getVMinAus();

			// Daten holen und verarbeiten
			VerkehrsDatenKurzZeitMq vkMq = mq.getVerkehrsDatenKurzZeitMq();
			// An MQ without aggregated data counts as switched off and gets no entry in the
			// analysis record.
			if (vkMq == null) {
				anzAusgeschalteteMqs++;
				continue;
			}
			
			int qb = vkMq.getQB();
					
			int vKfzMax = 0;
			// If no lane delivers vKfz > 0, vKfzMin stays at MAX_VALUE and vKfzMax at 0, so the
			// vKfzMax > 0 check below counts the MQ as switched off.
			int vKfzMin = Integer.MAX_VALUE;

			// ermittle V Kfz Max und V Kfz Min in
			// den aktuellen Daten
			List fsKollektion = mq.getFahrstreifen();
			Iterator fsIterator = fsKollektion.iterator();
			int vKfz = 0;
			while (fsIterator.hasNext()) {
				SystemObject fahrstreifen = (SystemObject) fsIterator.next();

				if ( isFahrstreifenPassiviert(fahrstreifen)) {
					System.out.println("Fahrstreifen passiviert! "+
							fahrstreifen.getPid());					
					m_debug.fine("Fahrstreifen passiviert! "+
							fahrstreifen.getPid());
					continue;
				}
				
				VerkehrsDatenKurzZeitFs vkFs = mq.getVerkehrsDatenKurzZeitFs(fahrstreifen.getPid());
				
				if (vkFs == null || ! vkFs.hasDatenErhalten() ) {
					continue;
				}
				vKfz = vkFs.getVKfz();
				if (vKfz > 0){
					if (vKfz > vKfzMax) {
						vKfzMax = vKfz;
					}
					if (vKfz < vKfzMin) {
						vKfzMin = vKfz;
					}
				}
			}

			// Wert Vdelta berechnen
			int valueVDelta = 0;
			double vD1 = 0;

			boolean bBerechnen = false;
			
			// Algorithmus durchfuehren
			for (int wert = 0; wert < fsKollektion.size() - 1; wert++) {
				SystemObject fsA = (SystemObject) fsKollektion.get(wert);
				SystemObject fsB = (SystemObject) fsKollektion.get(wert + 1);
				// je nachdem ob V1 oder V2 aktualisiers
				// wichtungsfaktor setzen

				float kFaktor = k1;
				if (bBerechnen) {
					kFaktor = k2;
				}
		
				if (isFahrstreifenPassiviert(fsA) || isFahrstreifenPassiviert(fsB) )	{
					System.out.println("Fahrstreifen passiviert! "+
							fsA.getPid());					
					m_debug.fine("Fahrstreifen passiviert! "+
							fsA.getPid());
					continue;
				}
				VerkehrsDatenKurzZeitFs vkDatenFs1 = mq.getVerkehrsDatenKurzZeitFs(fsA.getPid());
				VerkehrsDatenKurzZeitFs vkDatenFs2 = mq.getVerkehrsDatenKurzZeitFs(fsB.getPid());
				if (vkDatenFs1 == null || vkDatenFs2 == null ){
					continue;
				}
				if (!vkDatenFs1.hasDatenErhalten() || !vkDatenFs2.hasDatenErhalten() ){continue;}
				int vFs1 = 0;
				int vFs2 = 0;
				vFs1 = vkDatenFs1.getVKfz();
				vFs2 = vkDatenFs2.getVKfz();
				// Pairs where either lane reports no positive speed add nothing and do not switch
				// to k2.
				if (vFs1 > 0 && vFs2 > 0){
					bBerechnen = true;
					vD1 = vD1 + kFaktor * (Math.abs(vFs2 - vFs1));
				}
				System.out.println(mq.getPid()+" Faktor "+kFaktor+" v1 "+vFs1+" v2 "+vFs2+" vdelta "+Math.round(vD1));
			}

			// runden auf INT, damit Ergebnis mit parameter verglichen werden kann
			vD1 = Math.round(vD1);

			// ermittle aktuelle Kriterien
			valueVDelta = (int) vD1;
			
			// Each branch below increments anzAusgeschalteteMqs at most once, so every MQ is
			// counted as switched off at most once.
			if (vkMq.hasDatenErhalten() ) {
				// auf jeden fall ermittlung Messquerschnitt-Kriterium durchfuehren
				bKeinWert = false;
				// Negative qb, a zero speed difference or no valid lane speed make the MQ count as
				// switched off without testing the thresholds.
				if (!(qb >= 0 &&
				      valueVDelta > 0 &&
				      vKfzMin > 0 &&
				      vKfzMax > 0) ) {
					
					anzAusgeschalteteMqs++;
				} else {
					// Switch-on needs all four conditions at once, e.g. qb >= qbEin and
					// valueVDelta 25 >= vGeschwDiffEin 20.
					if(qb >= qbEin
							&& valueVDelta  >= vGeschwDiffEin 
							&& vKfzMax      > vKfzMaxEin 
							&& vKfzMin      < vKfzMinEin)	
					  {
						einschaltKriterium = true;
					}
					
					// Switch-off needs only one condition; thresholds are tested independently, so
					// one MQ can meet both the switch-on and the switch-off condition.
					if(qb < qbAus
							|| valueVDelta < vGeschwDiffAus
							|| vKfzMin > vKfzMinAus)						
					  {
						anzAusgeschalteteMqs++;
					}	
				}
			} else {
				anzAusgeschalteteMqs++;
			}
			// Switch-on for the whole unit holds if any single MQ meets it.
			bKriterium = bKriterium | einschaltKriterium;
			
			// sammle alle Ergebnisse
			situationAnalyseMq.addAnalyseMq(mq.getObjekt(),einschaltKriterium );
		}

		// fuege Ausschaltungskriterium hinzu
		if (anzAusgeschalteteMqs == keys.length) {
			bAusschaltKriteriumUe = true;
		}

		situationAnalyseMq.setEinschaltkriterium(bKriterium);
		situationAnalyseMq.setAusschaltkriterium(bAusschaltKriteriumUe);

		// sende Analyse daten
		System.out.println(m_objekt.getPid()+" Analyse "+situationAnalyseMq);
		sendeAnalyseDaten(situationAnalyseMq);
		
		// gebe Status mit Ein und Ausschaltkriterien zurueck
		bStatusNeu = bestimmeKriteriumMq (bKriterium,bAusschaltKriteriumUe,statusAlt);		
		if (bKeinWert == true){
			bStatusNeu = false;
		}
		System.out.println(m_objekt.getPid()+" Aktueller Status "+bStatusNeu);
		
		return bStatusNeu;
	}
	
	/**
	 * Subtracts passivated lanes from the configured count, e.g. 3 lanes with one passivated gives
	 * 2, which selects parameter set 2.
	 */
	private int bestimmeAnzFahrstreifenAktuell(MessQuerschnitt mq) {
		int anzFs = mq.getAnzahlFahrstreifen();
		if (m_passivierungFahrStreifen != null) {

			List fahrStreifenListe = mq.getFahrstreifen();

			for (int pos = 0; pos < fahrStreifenListe.size(); pos++) {
				if ((m_passivierungFahrStreifen
						.isFahrStreifenPassiviert((SystemObject) fahrStreifenListe
								.get(pos)) == true)) {
					anzFs--;
				}
			}
		}
		return anzFs;		
	}


	private boolean isFahrstreifenPassiviert(SystemObject object) {
		if ( m_passivierungFahrStreifen != null && m_passivierungFahrStreifen.isFahrStreifenPassiviert(object))
		{
			return true;
		}
		return false;
	}

	/**
	 * Off switches to on only on the switch-on criterion; on switches to off only on the
	 * switch-off criterion; otherwise the old status is kept.
	 */
	private boolean bestimmeKriteriumMq(boolean bKriterium, boolean bKriteriumUeAus, boolean bAlterStatus) {
		boolean status = bAlterStatus;
		if (status == false) {
			if (bKriterium) {
				status = true;
			}
		} else {
			if (bKriteriumUeAus) {
				status = false;
			}
		}
		return status;
	}
	
	/**
	 * Fills the analysis record with Ja/Nein texts and one Status array element per collected MQ.
	 */
	private void sendeAnalyseDaten(SituationAnalyseMq situationsanalyseDatum) {
		DataDescription dataDescription = new DataDescription(m_atgAnalyse,m_aspAnalyse);
		Data data = m_connection.createData(m_atgAnalyse);

		if (data != null) {
			data.getScaledValue("Einschaltkriterium").setText(situationsanalyseDatum.isEinschaltkriterium() ? "Ja" : "Nein");
			data.getScaledValue("Ausschaltkriterium").setText(situationsanalyseDatum.isAusschaltkriterium() ? "Ja" : "Nein");

			// Resets the array to empty before growing it by one element per MQ, so no element
			// from an earlier send remains.
			data.getArray("Status").setLength(0);

			for (int i = 0; i < situationsanalyseDatum.getLength(); i++) {
				data.getArray("Status").setLength(i + 1);
				Data tmpData = data.getArray("Status").getItem(i);

				if (tmpData != null) {
					tmpData.getReferenceValue("MessQuerschnitt").setSystemObject(situationsanalyseDatum.getItem(i).getMessQuerschnitt());
					tmpData.getUnscaledValue("Aktiv").setText(situationsanalyseDatum.getItem(i).getAktiv());
				}
			}
		}

		// Timestamped with the current DAV time; send failures are only printed and do not reach
		// berechnen.
		ResultData resultData = new ResultData(m_objekt,dataDescription,m_connection.getTime(),data);

		try {
			m_connection.sendData(resultData);

		} catch (DataNotSubscribedException e) {
			e.printStackTrace();

		} catch (SendSubscriptionNotConfirmed e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Dispatches results by attribute group; the first result creates the parameter holder and
	 * later ones update it in place.
	 */
	public void update(ResultData[] resultate) {
		for (int zaehler = 0; zaehler < resultate.length; zaehler++) {
			ResultData resultElement = resultate[zaehler];

			if (resultElement.getDataDescription().getAttributeGroup().equals(
					m_atgParameter)) {
				System.out.println("-------> " + resultElement);
				if (m_parameter == null) {
					m_parameter = new ParameterHarmoGeschwDiff(resultElement);
				} else {
					m_parameter.setdaten(resultElement);			
				}
			}
			if (resultElement.getDataDescription().getAttributeGroup().equals(m_atgParameterMqZuordnung)) {
				System.out.println("-------> " + resultElement);
				if (m_parameterMqZuordnung == null) {
					m_parameterMqZuordnung = new ParameterMqZuordnung(resultElement);
				} else {
					m_parameterMqZuordnung.setdaten(resultElement);			
				}
				// erzeuge messquerschnitte
				erzeugeObjekteMessQuerschnitt();
			}
		}			
	}
	
	/**
	 * The first result creates the passivation holder and later results update it in place.
	 */
	public void updatePassivierungFahrstreifen(ResultData result) {
		if (m_passivierungFahrStreifen == null) {
			m_passivierungFahrStreifen = new PassivierungFahrstreifen(result);
		} else {
			m_passivierungFahrStreifen.setdaten(result);
		}
	}
	
	/**
	 * Subscribes newly assigned MQs, unsubscribes and removes those no longer assigned, and
	 * remembers the current assignment for the next comparison.
	 */
	private void erzeugeObjekteMessQuerschnitt() {
		if (m_parameterMqZuordnung != null) {
			List mqZuordnungListe = m_parameterMqZuordnung.getMessQuerschnitte();
			MessQuerschnitt mq = null;

			if (mqZuordnungListe != null) {

				for (int i = 0; i < mqZuordnungListe.size(); i++) {
					SystemObject messQuerschnittObjekt = (SystemObject) mqZuordnungListe.get(i);

					// Existing MQs keep their object and subscriptions; only new PIDs get a new
					// subscribed MessQuerschnitt.
					if (!m_mapMessQuerschnitte.containsKey(messQuerschnittObjekt.getPid())) {
						mq = new MessQuerschnitt(m_connection, messQuerschnittObjekt);

						if (mq != null) {
							System.out.println(mq.getPid()+" daten anmelden ");
							mq.datenDavAnmelden();

							m_mapMessQuerschnitte.put(messQuerschnittObjekt.getPid(), mq);
						}
					}
				}
			}

			// ermittle alle MQs die nicht mehr in der Liste enthalten sind
			for (int i = 0; i < m_mqZuordnungAlt.size(); i++) {
				SystemObject mqObjAlt = m_mqZuordnungAlt.get(i);

				// A null assignment list counts as empty, so every previously assigned MQ is
				// removed.
				if ((mqZuordnungListe == null || !mqZuordnungListe.contains(mqObjAlt)) && m_mapMessQuerschnitte.containsKey(mqObjAlt.getPid())) {
					MessQuerschnitt mqAltObj = m_mapMessQuerschnitte.get(mqObjAlt.getPid());

					if (mqAltObj != null) {
						System.out.println(mqObjAlt.getPid() + " Daten Abmelden und aus Liste l\u00f6schen");
						mqAltObj.datenDavAbmelden();
						m_mapMessQuerschnitte.remove(mqObjAlt.getPid());
					}
				}
			}

			// aktuelle Zuordnung fuer den naechsten Vergleich merken
			m_mqZuordnungAlt = new ArrayList<SystemObject>();
			if (mqZuordnungListe != null) {
				m_mqZuordnungAlt.addAll(mqZuordnungListe);
			}
		}
	

		
	}


}



/** 
 *   ermittelt den Status von Messquerschnitten anhand der Kriterien
 *   - Qb
 *   - V Diff
 *   - Einschaltbedinung der Ursacheneinheit
 **/
