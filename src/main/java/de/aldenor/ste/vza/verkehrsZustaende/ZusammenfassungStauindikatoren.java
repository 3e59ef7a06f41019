/*
 * Combines lists of StauindikatorDaten into weighted, normalised figures and publishes them over
 * the data connection as a source for attribute group atg.nbaDatenVerkehrszustand with aspect
 * asp.analyse. The list form of berechnen fills m_ergebnisSi and m_ergebnisDaten with one result,
 * which publizieren sends. The vector form fills m_vErgebnisSi with one result per inner list,
 * then derives each result's start and end offsets; publizierenListe sends that vector as an
 * array. Results wait in instance fields between computing and sending, so berechnen runs before
 * the matching publish call, and objektSendenAnmelden registers the object as sender beforehand.
 */
package de.aldenor.ste.vza.verkehrsZustaende;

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
import de.aldenor.ste.vza.lib.StauindikatorDaten;
import de.aldenor.ste.vza.lib.StrassenTeilSegment;
import de.aldenor.ste.vza.lib.VerkehrszustandDaten;
import de.aldenor.ste.vza.lib.VerkehrszustandErgebnis;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.List;
import java.util.Vector;

public class ZusammenfassungStauindikatoren implements ClientSenderInterface
{	

	/**
	 * Static, so every instance shares this logger and each constructor call reassigns it.
	 */
	private static Debug m_debug;
	
	/**
	 * Static like m_debug: constructing a new instance replaces the connection used by all
	 * existing instances as well.
	 */
	private static ClientDavConnection m_connection;
	
	private DataModel m_dataModel;
		
	private AttributeGroup m_atgErgebnisVerkehrszustand;

	private Aspect     m_aspAnalyse;
	
	/**
	 * Result of the list form of berechnen, reused across calls and reset by init() at the start
	 * of each call with non-empty input; publizieren reads it.
	 */
	private VerkehrszustandErgebnis m_ergebnisSi;
	
	/**
	 * One result per inner list of the vector form of berechnen, in the same order; cleared on
	 * each call with non-empty input, then read by bestimmeStartEndOffsetSi and publizierenListe.
	 */
	private Vector<VerkehrszustandErgebnis> m_vErgebnisSi;
	
	/**
	 * Holds the density and forecast values copied by verkehrszustandDaten for publizieren.
	 */
	private VerkehrszustandDaten m_ergebnisDaten;
	
	private StrassenTeilSegment m_libSts;
	
	public ZusammenfassungStauindikatoren(ClientDavConnection connection)
	{
		m_debug = Debug.getLogger();
		
		m_connection = connection;		
		m_dataModel  = m_connection.getDataModel();
		
		m_libSts = VerkehrsZustaende.libStraßenTeilSegmente();
		
		// The same attribute group and aspect serve both the sender registration and every sent
		// record, so the two always agree.
		m_atgErgebnisVerkehrszustand = m_dataModel.getAttributeGroup("atg.nbaDatenVerkehrszustand");
		m_aspAnalyse = m_dataModel.getAspect("asp.analyse");
		
		m_ergebnisSi = new VerkehrszustandErgebnis();
		m_vErgebnisSi = new Vector<VerkehrszustandErgebnis>();
		
		m_ergebnisDaten = new VerkehrszustandDaten();
		m_ergebnisDaten.init();
	}
		
	/**
	 * Returns false and leaves m_ergebnisSi unchanged on null or empty input; otherwise sums over
	 * all entries, normalises and stores the outcome in m_ergebnisSi.
	 */
	public boolean berechnen(List<StauindikatorDaten> daten, List<VerkehrszustandDaten> verkehrszustandListe)
	{
		float psT, pnsT;
		float Ps, Pns;
		float gsT, gnsT;		
		float Gs, Gns;
		float vS, vNS;
		
		String stauindikator; 

		psT = 0;
		pnsT = 0;
		Ps = 0; Pns = 0;
		gsT = 0; gnsT = 0;
		Gs = 0; Gns = 0;
		vS = 0; vNS = 0;
		
		stauindikator = new String("nicht Stau");
		
		if(daten == null || daten.isEmpty())
		{
			return false;
		}
		else
		{
			m_ergebnisSi.init();
			
			for(int i = 0; i < daten.size(); i++)
			{				
				StauindikatorDaten daten_ = daten.get(i);

				// Example with two entries: (getVertrauenswürdigkeitStau, getZugehörigkeitStau,
				// getGüteStau) = (1, 0.8, 0.5) and (0.5, 0.6, 1) give psT = 0.4 + 0.3 = 0.7;
				// matching non-Stau products 0.1 and 0.2 give pnsT = 0.3, so Ps = 0.7, Pns = 0.3
				// and the result is "Stau".
				psT += daten_.getVertrauenswürdigkeitStau()	* daten_.getZugehörigkeitStau()	* daten_.getGüteStau();
				pnsT += daten_.getVertrauenswürdigkeitNichtStau() * daten_.getZugehörigkeitNichtStau() * daten_.getGüteNichtStau();

				gsT += daten_.getVertrauenswürdigkeitStau() * daten_.getGüteStau();
				gnsT += daten_.getVertrauenswürdigkeitNichtStau() *	daten_.getGüteNichtStau();				
				vS += daten_.getVertrauenswürdigkeitStau();
				vNS += daten_.getVertrauenswürdigkeitNichtStau();
			}
			
			// When both sums are 0, Ps and Pns stay 0 and the strict comparison below keeps "nicht
			// Stau".
			if(psT + pnsT > 0)
			{
				Ps = psT /(psT + pnsT);
			}

			if(psT + pnsT > 0)
			{
			Pns = pnsT /(psT + pnsT);
			}
			// Strictly greater, so a tie such as 0.5 against 0.5 keeps "nicht Stau".
			if(Ps > Pns)
			{
				stauindikator="Stau";
			}

			// Gs is the mean of getGüteStau weighted by getVertrauenswürdigkeitStau; with the
			// example above gsT = 1.0 and vS = 1.5 give about 0.667. Without any weight it stays
			// 0.
			if (vS > 0)
			{
				Gs= gsT/ vS;
			}

			if (vNS > 0)
			{
				Gns=gnsT/vNS;
			}
			
			m_ergebnisSi.setPsn(Ps);
			m_ergebnisSi.setPnsn(Pns);
			m_ergebnisSi.setGns(Gns);
			m_ergebnisSi.setGs(Gs);
			m_ergebnisSi.setStauindikator(stauindikator);

			// Copies density and forecasts from the first element of verkehrszustandListe into
			// m_ergebnisDaten for publizieren.
			verkehrszustandDaten(verkehrszustandListe);
			
			return true;
		}
	}

	
	/**
	 * Applies the same arithmetic to each inner list separately. datenVektor is read at the same
	 * index as alleDaten, so it needs at least as many elements, and a null element leaves that
	 * result without MQ data; sts must not be null.
	 */
	public boolean berechnen(SystemObject sts,
							Vector<List<StauindikatorDaten>> alleDaten,
							Vector<VerkehrszustandDaten> datenVektor)
	{

		float psT, pnsT;
		float Ps, Pns;
		float gsT, gnsT;		
		float Gs, Gns;
		float vS, vNS;
		
		String stauindikator; 

		if(alleDaten == null || alleDaten.isEmpty())
		{
			return false;
		}
		else
		{
			
			m_vErgebnisSi.clear();
			
			// All sums restart for each inner list so neighbouring lists never mix.
			for(int i = 0; i < alleDaten.size(); i++)
			{			
				psT = 0;
				pnsT = 0;
				Ps = 0; Pns = 0;
				gsT = 0; gnsT = 0;
				Gs = 0; Gns = 0;
				vS = 0; vNS = 0;
				
				stauindikator = new String("nicht Stau");
				
				List<StauindikatorDaten> daten = alleDaten.get(i);
			
				VerkehrszustandErgebnis ergebnis = new VerkehrszustandErgebnis();
				
				// Printed diagnostics for this one pid only; they do not change the result.
				if(sts.getPid().equals("sts.01033.RP")){
					System.out.println(sts.getPid() + " Anzahl StauindikatorVerfahren " + daten.size() );
				}
				
				for(int j = 0; j < daten.size(); j++)
				{				
					StauindikatorDaten daten_ = daten.get(j);

					if(sts.getPid().equals("sts.01033.RP")){
						System.out.println(daten_);
					}
					psT += daten_.getVertrauenswürdigkeitStau()	* daten_.getZugehörigkeitStau()	* daten_.getGüteStau();
					pnsT += daten_.getVertrauenswürdigkeitNichtStau() * daten_.getZugehörigkeitNichtStau() * daten_.getGüteNichtStau();

					gsT += daten_.getVertrauenswürdigkeitStau() * daten_.getGüteStau();
					gnsT += daten_.getVertrauenswürdigkeitNichtStau() *	daten_.getGüteNichtStau();				
					vS += daten_.getVertrauenswürdigkeitStau();
					vNS += daten_.getVertrauenswürdigkeitNichtStau();
				}
				
				if(sts.getPid().equals("sts.01033.RP")){
				System.out.println("Zusammenfassung Ps " + psT + " Pns " + pnsT
						+ " spgvs " + gsT + " spgvns " + gnsT
						+ " svs " + vS + " svns " + vNS);
				}
				
				if(psT + pnsT > 0)
				{
					Ps = psT /(psT + pnsT);
				}

				if(psT + pnsT > 0)
				{
				Pns = pnsT /(psT + pnsT);
				}
				
				if(sts.getPid().equals("sts.01033.RP")){
				System.out.println("Normierung Psn " + Ps + " Pnsn " + Pns);
				}
				if(Ps > Pns)
				{
					stauindikator="Stau";
				}

				if (vS > 0)
				{
					Gs= gsT/ vS;
				}

				if (vNS > 0)
				{
					Gns=gnsT/vNS;
				}
				

				if(sts.getPid().equals("sts.01033.RP")){
				System.out.println("Güte Gs " + Gs + " Gns " + Gns);
				}
				
				ergebnis.setGns(Gns);
				ergebnis.setGs(Gs);
				ergebnis.setPsn(Ps);
				ergebnis.setPnsn(Pns);
				ergebnis.setStauindikator(stauindikator);
				
				VerkehrszustandDaten daten_ = datenVektor.get(i);
				if(daten_ != null){
					ergebnis.setPidMq(daten_.getPidMq());
					// Distance of the MQ's indicator location from the start offset of sts; abs
					// keeps it non-negative whichever is larger, e.g. location 1500 and start 1200
					// give 300.
					ergebnis.setOffsetSi(Math.abs(m_libSts.getOrtStauindikatorMq(daten_.getPidMq()) - m_libSts.getStartOffsetSts(sts.getPid())));
					// -1 marks start and end as not yet known; they can only be set after every
					// result exists, because each boundary needs the next entry's offset.
					ergebnis.setOffsetSiStart(-1);
					ergebnis.setOffsetSiEnde(-1);
					
				
					ergebnis.setDichte(daten_.getDichte());
					ergebnis.setDichtePrognose(daten_.getDichtePrognose());
					ergebnis.setGeschwindigkeitPrognose(daten_.getGeschwindigkeitPrognose());
				}
				
				m_vErgebnisSi.add(ergebnis);
							
			}
			
			// Runs once all results are collected, since boundaries depend on pairs of neighbours.
			bestimmeStartEndOffsetSi();
			
	        return true;
		}
	}	
	
	// Neighbouring indicators share the boundary midway between their offsets.
	private void bestimmeStartEndOffsetSi()
	{
		
		// An empty vector sets nothing. A single entry spans from 0 to the length of the segment
		// returned for its MQ, or 0 when no segment is found.
		if(m_vErgebnisSi != null){
			
			int anzMq = m_vErgebnisSi.size();
			
			if(anzMq == 1){
				
				VerkehrszustandErgebnis ergebnis1 = m_vErgebnisSi.get(0);
				
				if(ergebnis1 != null){
					String pid1 = ergebnis1.getPidMq();
					
					String straßenTeilSegment = m_libSts.getStraßenTeilSegmentMq(pid1);
					
					long len = 0;
					if(straßenTeilSegment != null){
						len = m_libSts.getLängeSts(straßenTeilSegment);
					}
					
					ergebnis1.setOffsetSiStart(0);
					ergebnis1.setOffsetSiEnde(len);
				}				
				
			}else{				
				
				// Walks adjacent pairs in list order, so boundaries follow the order of alleDaten.
				for(int i = 0; i < anzMq - 1; i++){
					
					boolean erster = i == 0;
					// With exactly two entries the single pair is both first and last, so both
					// blocks below run and all four bounds get set.
					boolean letzter = i+1 == anzMq - 1;
				
					long offsetStart = -1;
					
					VerkehrszustandErgebnis ergebnis1 = m_vErgebnisSi.get(i);
					VerkehrszustandErgebnis ergebnis2 = m_vErgebnisSi.get(i+1);
					
					
					// If either entry of a pair is null, that boundary is skipped and the affected
					// bounds keep -1.
					if(ergebnis1 != null && ergebnis2 != null){
						String pid1 = ergebnis1.getPidMq();
						String straßenTeilSegment = m_libSts.getStraßenTeilSegmentMq(pid1);
						
						long len = 0;
						// len comes from the segment of the left entry's MQ; only the last pair
						// uses it, as the right entry's end.
						if(straßenTeilSegment != null){
							len = m_libSts.getLängeSts(straßenTeilSegment);
						}
						
						long offsetSi1 = ergebnis1.getOffsetSi();
						long offsetSi2 = ergebnis2.getOffsetSi();
						
						long breite = offsetSi2 - offsetSi1;
						
						// Integer division truncates: offsets 100, 300 and 700 with len 900 give
						// boundaries 200 and 500, so the ranges become 0–200, 200–500 and 500–900.
						offsetStart = offsetSi1 + (breite / 2);
						
						
						if(erster){
							ergebnis1.setOffsetSiStart(0);
							ergebnis1.setOffsetSiEnde(offsetStart);
							
							ergebnis2.setOffsetSiStart(offsetStart);
						}
						
						if(letzter){
							ergebnis1.setOffsetSiEnde(offsetStart);
							ergebnis2.setOffsetSiStart(offsetStart);
							ergebnis2.setOffsetSiEnde(len);
						}
						
						if(!erster && !letzter){
							ergebnis1.setOffsetSiEnde(offsetStart);
							ergebnis2.setOffsetSiStart(offsetStart);
						}
						
					}
					
					
				}
				
			}
			
		}
		
	}
	
	
	
	public void verkehrszustandDaten(List<VerkehrszustandDaten> verkehrszustandDaten)
	{
			
		int dichte = -1;
		int dichtePrognose = -1;
		int geschwindigkeitsPrognose = -1;
		
		m_ergebnisDaten.init();
		
		// A null list returns right after init(), so m_ergebnisDaten keeps what init() sets; an
		// empty list instead writes -1 into all three values.
		if(verkehrszustandDaten == null) return;
		
		for(int i = 0; i < verkehrszustandDaten.size(); i++)
		{
			
			VerkehrszustandDaten verkehrszustandDaten_ = verkehrszustandDaten.get(i);				
			
			dichte = verkehrszustandDaten_.getDichte();
			dichtePrognose = verkehrszustandDaten_.getDichtePrognose();
			geschwindigkeitsPrognose = verkehrszustandDaten_.getGeschwindigkeitPrognose();
			
			// only the first entry is used
			break;
		}
		
		m_ergebnisDaten.setDichte(dichte);
		m_ergebnisDaten.setDichtePrognose(dichtePrognose);
		m_ergebnisDaten.setGeschwindigkeitPrognose(geschwindigkeitsPrognose);
	}
	
	
	/**
	 * The boolean from senderAnmeldenObjekt is dropped; a duplicate registration is only logged
	 * there.
	 */
	public void objektSendenAnmelden(SystemObject sysObj)
	{
		
		senderAnmeldenObjekt(this, sysObj, m_atgErgebnisVerkehrszustand, m_aspAnalyse);
	}
	
	
	/**
	 * Sends m_ergebnisSi and m_ergebnisDaten as a one-element Verkehrszustand array; nothing is
	 * sent when createData returns null.
	 */
	public void publizieren(SystemObject sysObj)
	{
				
		Data ergebnisData = m_connection.createData(m_atgErgebnisVerkehrszustand);
		
		if(ergebnisData != null)
		{
			ergebnisData.getArray("Verkehrszustand").setLength(1);
			Data ergebnis = ergebnisData.getArray("Verkehrszustand").getItem(0);
			
			try{
				ergebnis.getScaledValue("Stauindikator").setText(m_ergebnisSi.getStauindikator());
				ergebnis.getScaledValue("Psn").set(m_ergebnisSi.getPsn());
				ergebnis.getScaledValue("Pnsn").set(m_ergebnisSi.getPnsn());
			
				// Negative values go in unscaled and non-negative ones scaled, so -1 from
				// verkehrszustandDaten is written as the raw value -1.
				if(m_ergebnisSi.getGs() < 0){
					ergebnis.getUnscaledValue("Gs").set(m_ergebnisSi.getGs());
				}else{
					ergebnis.getScaledValue("Gs").set(m_ergebnisSi.getGs());
				}
			
				if(m_ergebnisSi.getGns() < 0){
					ergebnis.getUnscaledValue("Gns").set(m_ergebnisSi.getGns());
				}else{
					ergebnis.getScaledValue("Gns").set(m_ergebnisSi.getGns());
				}
			
				if(m_ergebnisDaten.getDichte() < 0){
					ergebnis.getUnscaledValue("D").set(m_ergebnisDaten.getDichte());
				}else{
					ergebnis.getScaledValue("D").set(m_ergebnisDaten.getDichte());
				}
			
				if(m_ergebnisDaten.getDichtePrognose() < 0){
					ergebnis.getUnscaledValue("Dp").set(m_ergebnisDaten.getDichtePrognose());
				}else{					
					ergebnis.getScaledValue("Dp").set(m_ergebnisDaten.getDichtePrognose());
				}
			
				if(m_ergebnisDaten.getGeschwindigkeitPrognose() < 0){
					ergebnis.getUnscaledValue("Vp").set(m_ergebnisDaten.getGeschwindigkeitPrognose());
				}else{
					ergebnis.getScaledValue("Vp").set(m_ergebnisDaten.getGeschwindigkeitPrognose());
				}
			}catch(RuntimeException ex){
				// A failure while filling ends the method before anything is sent.
				ex.printStackTrace();
				return;
			}
			
			DataDescription dataDescription = new DataDescription(m_atgErgebnisVerkehrszustand, m_aspAnalyse);
			
			ResultData resultat = new ResultData(sysObj, dataDescription, m_connection.getTime(), ergebnisData);
			try
			{	
				// Send errors are only printed; the caller gets no indication.
				m_connection.sendData(resultat);
			} catch (DataNotSubscribedException e)
			{
				e.printStackTrace();
			} catch (SendSubscriptionNotConfirmed e)
			{
				e.printStackTrace();
			} catch (IllegalArgumentException e){
				e.printStackTrace();
			}
		}
		
	}

	
	/**
	 * Sends one array item per entry of m_vErgebnisSi in the same order; an empty vector sends a
	 * zero-length array.
	 */
	public void publizierenListe(SystemObject sysObj)
	{
				
		Data ergebnisData = m_connection.createData(m_atgErgebnisVerkehrszustand);
		
		if(ergebnisData != null)
		{
			int anzMq = m_vErgebnisSi.size();
			
			ergebnisData.getArray("Verkehrszustand").setLength(anzMq);
			
			for(int i = 0; i < anzMq; i++){

				Data ergebnis = ergebnisData.getArray("Verkehrszustand").getItem(i);
				
				// Every optional field starts as the text "nicht ermittelbar", so a negative value
				// or an exception further down leaves that state in place.
				ergebnis.getScaledValue("Gs").setText("nicht ermittelbar");
				ergebnis.getScaledValue("Gns").setText("nicht ermittelbar");
			
				ergebnis.getScaledValue("D").setText("nicht ermittelbar");
			
				ergebnis.getScaledValue("Dp").setText("nicht ermittelbar");
			
				ergebnis.getScaledValue("Vp").setText("nicht ermittelbar");
			
				ergebnis.getScaledValue("OffsetSi").setText("nicht ermittelbar");
				
				ergebnis.getScaledValue("OffsetSiStart").setText("nicht ermittelbar");
				ergebnis.getScaledValue("OffsetSiEnde").setText("nicht ermittelbar");		
				
				try{
					
					VerkehrszustandErgebnis verkehrszustandErgebnis = m_vErgebnisSi.get(i);
					
					ergebnis.getScaledValue("Stauindikator").setText(verkehrszustandErgebnis.getStauindikator());
					ergebnis.getScaledValue("Psn").set(verkehrszustandErgebnis.getPsn());
					ergebnis.getScaledValue("Pnsn").set(verkehrszustandErgebnis.getPnsn());
				
					if(verkehrszustandErgebnis.getGs() >= 0){
						ergebnis.getScaledValue("Gs").set(verkehrszustandErgebnis.getGs());
					}
				
					if(verkehrszustandErgebnis.getGns() >= 0){
						ergebnis.getScaledValue("Gns").set(verkehrszustandErgebnis.getGns());
					}
				
					if(verkehrszustandErgebnis.getDichte() >= 0){
						ergebnis.getScaledValue("D").set(verkehrszustandErgebnis.getDichte());
					}
				
					if(verkehrszustandErgebnis.getDichtePrognose() >= 0){
						ergebnis.getScaledValue("Dp").set(verkehrszustandErgebnis.getDichtePrognose());
					}
				
					if(verkehrszustandErgebnis.getGeschwindigkeitPrognose() >= 0){
						ergebnis.getScaledValue("Vp").set(verkehrszustandErgebnis.getGeschwindigkeitPrognose());
					}
					
					// A missing pidMq is sent as the text "undefiniert" rather than left empty.
					if(verkehrszustandErgebnis.getPidMq() != null){
						ergebnis.getReferenceValue("Referenz").setText(verkehrszustandErgebnis.getPidMq());
					}else{
						ergebnis.getReferenceValue("Referenz").setText("undefiniert");
					}
					
					if(verkehrszustandErgebnis.getOffsetSiMeter() >= 0){
						ergebnis.getScaledValue("OffsetSi").set(verkehrszustandErgebnis.getOffsetSiMeter());
					}
					
					if(verkehrszustandErgebnis.getOffsetSiStartMeter() >= 0){
						ergebnis.getScaledValue("OffsetSiStart").set(verkehrszustandErgebnis.getOffsetSiStartMeter());
					}
					
					if(verkehrszustandErgebnis.getOffsetSiEndeMeter() >= 0){
						ergebnis.getScaledValue("OffsetSiEnde").set(verkehrszustandErgebnis.getOffsetSiEndeMeter());
					}
					
				}catch(RuntimeException ex){
					// An error in one item is printed and the loop moves on; the record is still
					// sent with whatever that item already holds.
					ex.printStackTrace();
				}
					
			}
			
			System.out.println("STS " + sysObj.getPid() + " Daten versenden " + ergebnisData);
			
			DataDescription dataDescription = new DataDescription(m_atgErgebnisVerkehrszustand, m_aspAnalyse);
			
			ResultData resultat = new ResultData(sysObj, dataDescription, m_connection.getTime(), ergebnisData);
			try
			{	
				m_connection.sendData(resultat);
			} catch (DataNotSubscribedException e)
			{
				e.printStackTrace();
			} catch (SendSubscriptionNotConfirmed e)
			{
				e.printStackTrace();
			} catch (IllegalArgumentException e){
				e.printStackTrace();
			}
		}
		
	}
	
	public void dataRequest(SystemObject object, DataDescription dataDescription, byte state) {}

	/**
	 * Returning false declares that this sender uses no send-control notifications, which is why
	 * dataRequest is left empty.
	 */
	public boolean isRequestSupported(SystemObject object, DataDescription dataDescription) {
		
		return false;
	}
	
	/**
	 * Registers clientSenderInterface as source for sysObj under the given attribute group and
	 * aspect; returns true on success and false when OneSubscriptionPerSendData is thrown, which
	 * is logged only at finest level.
	 */
	private boolean senderAnmeldenObjekt(ClientSenderInterface clientSenderInterface,
			                            SystemObject sysObj, 
			                            AttributeGroup attGruppe, 
			                            Aspect asp)
	{
		boolean gesendet = false;
		
		m_debug.fine("SenderAnmeldenObjekt " + attGruppe + " " + asp + " für " + sysObj);
		
		try
		{
			DataDescription beschreibung = new DataDescription(attGruppe, asp);
		
			m_connection.subscribeSender(clientSenderInterface, sysObj, beschreibung, SenderRole.source());
			
			gesendet = true;
		} catch (OneSubscriptionPerSendData e)
		{			
			m_debug.finest("OneSubscriptionPerSendData " + e.getMessage());
		}
		
		return gesendet;
	}
}
