/*
 * Computes the algorithm-4 switching reason for each cause unit (UrsachenEinheit) from
 * per-measuring-cross-section thresholds and current traffic values received over the data
 * distributor connection. Parameter data for a unit arrives through update and fills m_datenUeAlg4
 * and m_messQuerschnitteUe, from which the set of cross-sections to subscribe is derived. Analysis
 * and prognosis values for those cross-sections go into m_messWerteAlg4. berechnen joins both maps
 * per unit, evaluates each cross-section and hands the filled record and the combined state to the
 * unit. Units and their parameter subscriptions are created by updateUrsachenEinheiten, and
 * updateAktiv(false) unsubscribes everything.
 */
package de.aldenor.ste.strg.lokal;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.ClientSenderInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as receiver for unit parameters and cross-section traffic data; as sender it supports no
 * requests.
 */
public class SteuerungAlgorithmus4 extends SteuerungAlgorithmusGlobal implements ClientReceiverInterface, ClientSenderInterface
{
    // den allgemeinen Debugger holen
    private static final Debug m_debug = Debug.getLogger();

	/** neue Daten- UrsachenEinheit Objekte */
	protected List<SystemObject>m_objekteUrsachenEinheit = new ArrayList<SystemObject>();
	
	/** zur Zeit angemeldete UrsachenEinheit Objekte */
	protected List<SystemObject>m_objekteUrsachenEinheitAngemeldet = new ArrayList<SystemObject>();
	
	/** Liste alter Daten- UrsachenEinheit Objekte */
	protected List <SystemObject>m_objekteUrsachenEinheitAlt = new ArrayList<SystemObject>();
	
	/** neue Daten- MessQuerschnitt Objekte */
	protected List<SystemObject>m_objekteMessQuerschnitt = new ArrayList<SystemObject>();
	
	/** zur Zeit angemeldete MessQuerschnitt Objekte */
	protected List<SystemObject>m_objekteMessQuerschnittAngemeldet = new ArrayList<SystemObject>();
	
	/** Liste alter Daten- MessQuerschnitt Objekte */
	protected List <SystemObject>m_objekteMessQuerschnittAlt = new ArrayList<SystemObject>();
	
	/** Ablage der aktuellen Daten für die einzelnen MessQuerschnitte */
	protected HashMap<String,ParameterAlgorithmus4> m_paraAlg4 = new HashMap<String,ParameterAlgorithmus4>();
	
	/** Messwerte mit Ablage der aktuellen Daten für die einzelnen MessQuerschnitte */
	protected HashMap<String,MesswerteAlgorithmus4> m_messWerteAlg4 = new HashMap<String,MesswerteAlgorithmus4>();
	
	/** Menge mit Ablage der aktuellen Daten für die UrsachenEinheit und den MessQuerschnitten */
	protected HashMap<String,HashMap<String,DatenMqAlgorithmus4>> m_datenUeAlg4 = new HashMap<String,HashMap<String,DatenMqAlgorithmus4>>();
	
	/** Menge mit den UrsachenEinheiten */
	protected HashMap<String,UrsachenEinheit> m_ursachenEinheiten = new HashMap<String,UrsachenEinheit>();
	
	/** Menge mit den Messquerschnitten für jede UrsachenEinheit */
	protected HashMap<String,List<SystemObject>> m_messQuerschnitteUe = new HashMap<String,List<SystemObject>>();
	
	/**
	 * Last value given to updateAktiv; false there triggers unsubscribing all registered units and
	 * cross-sections.
	 */
	protected boolean m_AlgorithmusAktiv=false;
	
    /**
     * Receiver subscription per unit: a single attribute group/aspect pair, so each unit is
     * subscribed to its target parameters only.
     */
    private final String[][] m_UeEmpfaenger = {
    		{"atg.nbaStrgParameterAlgorithmus4", "asp.parameterSoll"}
    		
    };

    /**
     * Receiver subscriptions per cross-section: analysis values (feeding VKfz) and extrapolated
     * prognosis values (feeding QKfzP, VKfzP, VLkwP, VPkwP); every subscribe and unsubscribe loop
     * runs over both pairs.
     */
    private final String[][] m_MqEmpfaenger = {
    		
    		{"atg.verkehrsDatenKurzZeitMq","asp.analyse"},
    		{"atg.verkehrsDatenKurzZeitTrendExtraPolationMq","asp.prognoseNormal"}

    };
    /** tragen den Aspekt für den Senken und die Anmeldung*/
    private final String	m_aspekt = new String("asp.automatikAlgorithmus4");
    
    /** Attributgruppe der Schaltgrund-Daten */
    private final String	m_atgDaten ="atg.nbaStrgDatenSchaltgrundAlgorithmus1Bis4";
    
    /**
     * The base class keeps the connection and cycle and supplies m_connection, m_dataModel and
     * m_steuerungsZyklus used throughout this class.
     */
    public SteuerungAlgorithmus4(ClientDavInterface connection,long steuerungsZyklus)
    {
        super(connection,steuerungsZyklus);       
    }

    /**
     * Evaluates one unit when ueId is non-null, otherwise every unit in m_ursachenEinheiten;
     * synchronized on the instance, which unit removal also locks, so units cannot leave the map
     * during a run.
     */
    public synchronized void berechnen(String ueId)
    {	
		boolean einzel = false;
    	Object[] ueIds = m_ursachenEinheiten.keySet().toArray();

		// With a given id every pass uses that id and the loop breaks after the first pass that
		// reaches the send; if m_ursachenEinheiten is empty the loop runs zero times, so even a
		// given id is not evaluated.
		for (int i = 0; i < ueIds.length; i++) {
			String idUe = null;

			if (ueId != null) {
				idUe = ueId;
				einzel = true;
			} else {
				idUe = ((String) ueIds[i]);
			}
			UrsachenEinheit ue = m_ursachenEinheiten.get(idUe);

			if (ue == null) {
				continue;
			}

			// A fresh record per unit, filled per cross-section by elementZuDatensatzHinzufügen
			// and sent at the end of the pass.
			Data dSchaltgrund = m_connection.createData(m_dataModel
					.getAttributeGroup(m_atgDaten));

			synchronized (m_datenUeAlg4) {
				HashMap<String, DatenMqAlgorithmus4> hMda4 = m_datenUeAlg4
						.get(idUe);
				// Units without received parameter data are skipped entirely: nothing is sent and
				// their state is left as it was.
				if (hMda4 == null) {
					continue;
				}
				m_debug.fine("-------> Key " + idUe + " hMda4 " + hMda4.size());

				// neuerZustand ORs the results of all evaluated cross-sections; messWertStoerung
				// stays true unless at least one cross-section had both parameters and usable
				// values.
				boolean neuerZustand = false;
				boolean messWertStoerung = true;

				Iterator it = hMda4.keySet().iterator();
				while (it.hasNext()) {

					String idMq = (String) it.next();

					SystemObject mq = m_dataModel.getObject(idMq);

					m_debug.fine("-------> MQ " + mq.getPid());
					DatenMqAlgorithmus4 datenMq = hMda4.get(idMq);

					if (datenMq == null) {
						continue;
					}

					ParameterAlgorithmus4 parameter = datenMq.getParameter();

					// Lock order here is this, then m_datenUeAlg4, then m_messWerteAlg4.
					synchronized (m_messWerteAlg4) {
						MesswerteAlgorithmus4 messwerte = m_messWerteAlg4
								.get(idMq);

						// Prüfen ob ein Schaltgrund zum aktuellen Zeitpunkt
						// vorliegt

						if ((parameter != null) && (messwerte != null)
								&& (messwerte.getQKfzP() >= 0)) {

							// QKfzP >= 0 excludes the initial -1, so a cross-section counts only
							// once prognosis data with a numeric flow has arrived.
							messWertStoerung = false;

							// The unit's current auto-input state is passed along with values and
							// thresholds. Example: two cross-sections yield true and false, so
							// neuerZustand becomes true and the unit is switched on; if neither
							// has prognosis values, the flag stays true and the unit is set off as
							// disturbed.
							boolean Schaltgrund = SteuerungAlgorithmusBerechnung
									.berechnenAlgorithmus4(messwerte,
											parameter, ue.isZustandAutoInput());

							elementZuDatensatzHinzufügen(dSchaltgrund, idMq,
									Schaltgrund);
							neuerZustand = neuerZustand | Schaltgrund;
						}
					}
				}
				System.out.println(idUe + " St\u00f6rung der Messwerte ("
						+ messWertStoerung + ")   neuer Zustand (" + neuerZustand
						+ ")");
				m_debug.fine(idUe + " St\u00f6rung der Messwerte ("
								+ messWertStoerung + ")   neuer Zustand ("
								+ neuerZustand + ")");
				// With no usable cross-section the unit is forced off and marked disturbed;
				// otherwise the disturbance is cleared and the ORed result becomes its state.
				if (messWertStoerung) {
					ue.setStörungMesswerte(true);
					ue.setZustand(false);
				} else {
					ue.setStörungMesswerte(false);
					ue.setZustand(neuerZustand);
				}
			}
			// Sent after the m_datenUeAlg4 lock is released; units skipped by continue send
			// nothing.
			ue.datenSchaltgrundAlgorithmis1bis4ToDav(dSchaltgrund);
			if (einzel)  break;
		}
	}

	/******************************************************************************************/

	/**
	 * Anmeldung aller übergebenen UrsachenEinheit Objekte
	 */
	public void objekteUrsachenEinheitAnmelden() {
		// Subscribes the whole m_objekteUrsachenEinheit list per receiver pair without recording
		// registrations; the Loop variant below tracks them.
		m_debug.finer("Empfänger UrsachenEinheit Anmelden");
		for (int i = 0; i < m_UeEmpfaenger.length; i++) {
			datenAnmeldenObjekte(this, m_objekteUrsachenEinheit,
					m_UeEmpfaenger[i][0], m_UeEmpfaenger[i][1]);
		}
	}

	/**
	 * Anmeldung aller übergebenen UrsachenEinheit Objekte
	 */
	public void objekteUrsachenEinheitAnmeldenLoop(
			List<SystemObject> anzumeldendeObjekte) {

		m_debug.finer("Empfänger UrsachenEinheit Anmelden");

		for (int i = 0; i < anzumeldendeObjekte.size(); i++) {

			SystemObject objekt = anzumeldendeObjekte.get(i);

			// Already registered objects are skipped, so overlapping lists in repeated calls do
			// not subscribe twice.
			if (!m_objekteUrsachenEinheitAngemeldet.contains(objekt)) {

				for (int p = 0; p < m_UeEmpfaenger.length; p++) {

					if (datenAnmeldenObjekt(this, objekt,
							m_UeEmpfaenger[p][0], m_UeEmpfaenger[p][1])) {

						// Recorded once per successful pair; with the single unit pair that is at
						// most once per object.
						m_objekteUrsachenEinheitAngemeldet.add(objekt);

						System.out.println("Anmeldung Objekt "
								+ objekt.getPid() + " erfolgreich");
					} else {
						System.out.println("Anmeldung Objekt "
								+ objekt.getPid() + " nicht erfolgreich");
					}
				}
			}
		}
	}

	/**
	 * Abmeldung aller übergebenen UrsachenEinheit Objekte
	 */
	public void objekteUrsachenEinheitAbmeldenLoop(
			List<SystemObject> abzumeldendeObjekte) {

		m_debug.finer("Empfänger UrsachenEinheit Abmelden");

		for (int i = 0; i < abzumeldendeObjekte.size(); i++) {

			SystemObject objekt = abzumeldendeObjekte.get(i);

			for (int p = 0; p < m_UeEmpfaenger.length; p++) {

				// Cleanup runs only when the unsubscribe succeeds; a failed unsubscribe leaves the
				// unit and its data in place.
				if (datenAbmeldenObjekt(this, objekt,
						m_UeEmpfaenger[p][0],
						m_UeEmpfaenger[p][1])) {

					m_objekteUrsachenEinheitAngemeldet.remove(objekt);
					synchronized (m_datenUeAlg4) {
						// Dropping the unit's cross-section list here is what removes its
						// cross-sections from the next objekteMessQuerschnittAktuellBestimmen.
						m_datenUeAlg4.remove(objekt.getPid());
						m_messQuerschnitteUe.remove(objekt.getPid());
					}
					
					UrsachenEinheit ue = m_ursachenEinheiten.get(objekt
							.getPid());
					
					if (ue != null) {
						ue.abmelden();
						// Locks the instance so the removal cannot interleave with a running
						// berechnen.
						synchronized (this) {
							m_ursachenEinheiten.remove(objekt.getPid());
						}
					}

					System.out.println("Abmeldung Objekt "
							+ objekt.getPid() + " erfolgreich");
				} else {
					System.out.println("Abmeldung Objekt " + objekt.getPid()
							+ " nicht erfolgreich");
				}
			}
		}
	}

	/**
	 * Abmelden aller übergebenen UrsachenEinheit Objekte
	 */
	public void objekteUrsachenEinheitAbmelden() {
		// Bulk counterpart that unsubscribes m_objekteUrsachenEinheit but leaves the registration
		// list and stored data unchanged.
		m_debug.finer("Empfänger UrsachenEinheit Abmelden");
		for (int i = 0; i < m_UeEmpfaenger.length; i++) {
			datenAbmeldenObjekte(this, m_objekteUrsachenEinheit,
					m_UeEmpfaenger[i][0], m_UeEmpfaenger[i][1]);
		}
	}
	
	/**
	 * Anmeldung aller übergebenen MesswerteMessQuerschnitt Objekte
	 */
	public void objekteMessQuerschnittAnmelden() {
		// Subscribes m_objekteMessQuerschnitt for both pairs without recording registrations.
		m_debug.finer("Empfänger MessQuerschnitt Anmelden");
		for (int i = 0; i < m_MqEmpfaenger.length; i++) {
			datenAnmeldenObjekte(this, m_objekteMessQuerschnitt,
					m_MqEmpfaenger[i][0], m_MqEmpfaenger[i][1]);
		}
	}
		
	/**
	 * Anmeldung aller übergebenen MesswerteMessQuerschnitt Objekte
	 */
     public void objekteMessQuerschnittAnmeldenLoop(
    		 List<SystemObject> anzumeldendeObjekte) {

		// m_messQuerschnitteUe has no entry for a unit whose parameter data was empty, so update
		// can pass null here.
		if (anzumeldendeObjekte == null) {
			return;
		}

		m_debug.finer("Empfänger MessQuerschnitt Anmelden");

		for (int i = 0; i < anzumeldendeObjekte.size(); i++) {

			SystemObject objekt = anzumeldendeObjekte.get(i);

			if (!m_objekteMessQuerschnittAngemeldet.contains(objekt)) {

				for (int p = 0; p < m_MqEmpfaenger.length; p++) {

					if (datenAnmeldenObjekt(this, objekt,
							m_MqEmpfaenger[p][0], m_MqEmpfaenger[p][1])) {

						// Each of the two pairs adds the object on success, so a fully subscribed
						// cross-section is listed once per pair; the unsubscribe loop removes one
						// occurrence per successful pair.
						m_objekteMessQuerschnittAngemeldet.add(objekt);

						System.out.println("Anmeldung Objekt "
								+ objekt.getPid() + " erfolgreich");
					} else {
						System.out.println("Anmeldung Objekt "
								+ objekt.getPid() + " nicht erfolgreich");
					}
				}
			}
		}
	}

	/**
	 * Abmeldung aller übergebenen MesswerteMessQuerschnitt Objekte
	 */
	public void objekteMessQuerschnittAbmeldenLoop(
			List<SystemObject> abzumeldendeObjekte) {

		m_debug.finer("Empfänger MessQuerschnitt Abmelden");

		for (int i = 0; i < abzumeldendeObjekte.size(); i++) {

			SystemObject objekt = abzumeldendeObjekte.get(i);

			for (int p = 0; p < m_MqEmpfaenger.length; p++) {

				if (datenAbmeldenObjekt(this, objekt,
						m_MqEmpfaenger[p][0],
						m_MqEmpfaenger[p][1])) {

					m_objekteMessQuerschnittAngemeldet.remove(objekt);
					synchronized (m_messWerteAlg4) {
						// The cross-section's values are dropped, so berechnen treats it as
						// without values until new data arrives.
						m_messWerteAlg4.remove(objekt.getPid());
					}
					
					System.out.println("Abmeldung Objekt " + objekt.getPid()
							+ " erfolgreich");

				} else {
					System.out.println("Abmeldung Objekt " + objekt.getPid()
							+ " nicht erfolgreich");
				}
			}
		}
	}
	
	/**
	 * Abmelden aller übergebenen MesswerteMq Objekte
	 */
	public void objekteMessQuerschnittAbmelden() {
		// Bulk counterpart that unsubscribes m_objekteMessQuerschnitt but leaves the registration
		// list and stored values unchanged.
		m_debug.finer("Empfänger MessQuerschnitt Abmelden");
		for (int i = 0; i < m_MqEmpfaenger.length; i++) {
			datenAbmeldenObjekte(this, m_objekteMessQuerschnitt,
					m_MqEmpfaenger[i][0], m_MqEmpfaenger[i][1]);
		}
	}
	/*****************************************************************************************************/		

    public void dataRequest(SystemObject object, DataDescription dataDescription, byte state)
	{
	}
    
    /**
     * Returns false for every object and description; dataRequest above ignores all notifications.
     */
    public boolean isRequestSupported(SystemObject object, DataDescription dataDescription)
	{
		return false;
	}
	
    
    /**
     * Dispatches each result by attribute group; the three checks are independent, and results of
     * other groups are only logged.
     */
    public void update(ResultData[] results)
	{
		for(int i = 0; i < results.length; ++i)
		{
			ResultData actData = results[i];
			SystemObject objekt = actData.getObject();
			
			m_debug.fine(" Neue Daten Alg4 PID "+ objekt.getPid() + " Daten " + actData);

			/** neue Attributgruppe von Parameter */
			AttributeGroup pAtg = m_dataModel.getAttributeGroup("atg.nbaStrgParameterAlgorithmus4");
			// Parameter data of a unit: rebuild its cross-section assignment, subscribe its
			// cross-sections, then recompute the union over all units and unsubscribe based on the
			// old and new sets.
			if(actData.getDataDescription().getAttributeGroup().equals(pAtg))
			{
				// Snapshot taken before the set is recomputed, then compared with the new union
				// below.
				m_objekteMessQuerschnittAlt.clear();
				m_objekteMessQuerschnittAlt.addAll(m_objekteMessQuerschnitt);
				
				objekteMessQuerschnittBestimmen(actData);

		        // Objekte (MQ) welche zusätzlich angemeldet werden müssen	        
				objekteMessQuerschnittAnmeldenLoop(m_messQuerschnitteUe.get(objekt.getPid()));
		        
				// Must follow the subscribe step and precede the unsubscribe step so the
				// comparison sees the union including this unit's new list.
				objekteMessQuerschnittAktuellBestimmen();
		        // Objekte (MQ) welche abgemeldet werden müssen	        
				objekteMessQuerschnittAbmeldenLoop(
						objekteAbmeldenBestimmen(m_objekteMessQuerschnitt,m_objekteMessQuerschnittAlt));

			}
			/** neue Attributgruppe von Prognosewerte */
			AttributeGroup pwAtgKlz = m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitTrendExtraPolationMq");
			if(actData.getDataDescription().getAttributeGroup().equals(pwAtgKlz))
			{
				PrognosewerteMessQuerschnittBestimmen(actData);
			}
			/** neue Attributgruppe von MesswerteMq */
			AttributeGroup mwAtgKlz = m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitMq");
			if(actData.getDataDescription().getAttributeGroup().equals(mwAtgKlz))
			{
				MesswerteMessQuerschnittBestimmen(actData);
			}
		}

	}
    
    /**
     * Sortiert Prognosedaten in einer temporären Menge nach Objekt
     */
	public void PrognosewerteMessQuerschnittBestimmen(ResultData resultData)
	{
		Data messWerteKlz = resultData.getData();
		SystemObject objekt = resultData.getObject();
		
		// Results without data leave the stored values unchanged.
		if(messWerteKlz != null)
		{
			synchronized (m_messWerteAlg4)
			{	
				// All four prognosis values must be numbers; otherwise the whole entry, including
				// any VKfz from analysis data, is removed and berechnen finds no values for this
				// cross-section.
				if(messWerteKlz.getItem("QKfzP").getScaledValue("Wert").isNumber()
				&& messWerteKlz.getItem("VLkwP").getScaledValue("Wert").isNumber()
				&& messWerteKlz.getItem("VPkwP").getScaledValue("Wert").isNumber()
				&& messWerteKlz.getItem("VKfzP").getScaledValue("Wert").isNumber())
				{
					// Unscaled raw values are stored here, while analysis data stores VKfz as a
					// scaled value.
					int qKfzP = messWerteKlz.getItem("QKfzP").getUnscaledValue("Wert").intValue();
					int vLkwP = messWerteKlz.getItem("VLkwP").getUnscaledValue("Wert").intValue();
					int vPkwP = messWerteKlz.getItem("VPkwP").getUnscaledValue("Wert").intValue();
					int vKfzP = messWerteKlz.getItem("VKfzP").getUnscaledValue("Wert").intValue();
					
					MesswerteAlgorithmus4 messwerte = m_messWerteAlg4.get(objekt.getPid());
					if(messwerte == null)
					{
						messwerte = new MesswerteAlgorithmus4();
						m_messWerteAlg4.put(objekt.getPid(),messwerte);
					}
					
					// An entry created here keeps vKfz at its initial 254 until analysis data sets
					// it. An entry created by analysis data alone keeps qKfzP at -1, which fails
					// the QKfzP >= 0 check in berechnen.
					messwerte.setQKfzP(qKfzP);
					messwerte.setVKfzP(vKfzP);
					messwerte.setVLkwP(vLkwP);
					messwerte.setVPkwP(vPkwP);
				}
				else{
					m_messWerteAlg4.remove(objekt.getPid());
				}
			}
			
		}
	}
	/**
     * Sortiert MesswerteKurzzeitintervallmq nach Objekten in einer temporären Menge
     */
	public void MesswerteMessQuerschnittBestimmen(ResultData resultData)
	{
		Data messWerteKlz = resultData.getData();
		SystemObject objekt = resultData.getObject();
		
		// Results without data leave the stored values unchanged.
		if(messWerteKlz != null)
		{
			synchronized (m_messWerteAlg4)
			{	
				if(messWerteKlz.getItem("VKfz").getScaledValue("Wert").isNumber())
				{
					// The scaled value is truncated to an int by intValue.
					int vKfz = messWerteKlz.getItem("VKfz").getScaledValue("Wert").intValue();
					
					MesswerteAlgorithmus4 messwerte = m_messWerteAlg4.get(objekt.getPid());
					if(messwerte == null)
					{
						messwerte = new MesswerteAlgorithmus4();
						m_messWerteAlg4.put(objekt.getPid(),messwerte);
					}
					
					messwerte.setVKfz(vKfz);
				}
				else{
					// A non-numeric VKfz drops the whole entry, prognosis values included.
					m_messWerteAlg4.remove(objekt.getPid());
				}
			}
			
		}
	}    
	/**
     * Anhand der Übergebenen Daten werden alle für die Berechnung Notwendigen
     * Daten (Parameter und Messwerte) aufbereitet und zugeordnet
     */
	public void objekteMessQuerschnittBestimmen(ResultData resultData)
	{
		
		// Collects every cross-section referenced by this unit's parameter array, in array order
		// and possibly with repeats.
		List<SystemObject> objektListeMq = new ArrayList<SystemObject>();
		Data parameterDaten = resultData.getData();

// Prüfen ob Data leer ist oder Informationen besitzt
		if(parameterDaten != null)
		{
			synchronized (m_datenUeAlg4)
			{
				SystemObject objekt = resultData.getObject();
				HashMap<String, DatenMqAlgorithmus4> hMDatenAlg4 = m_datenUeAlg4.get(objekt.getPid());
				
// Prüfen ob für das Objekt Schon Daten abgelegt sind				
				if(hMDatenAlg4 == null)
				{
					hMDatenAlg4 = new HashMap <String, DatenMqAlgorithmus4>();
					m_datenUeAlg4.put(objekt.getPid(),hMDatenAlg4);
				}
				// The unit's entries are cleared so that cross-sections no longer listed in the
				// parameters lose their thresholds.
				hMDatenAlg4.clear();
				
// Länge des MQ-Arrays
				int len = parameterDaten.getArray("MQ").getLength();
// In allen Parametern Iterieren
				for(int i = 0; i < len; i++)
				{
					Data parameterArray = parameterDaten.getArray("MQ").getItem(i);
					// One threshold object per array element, shared by every cross-section listed
					// in it; for example, element 0 with Ein 1200, Aus 900 and three references
					// gives all three the same object.
					ParameterAlgorithmus4 parameter = new ParameterAlgorithmus4();

					// Thresholds are read as unscaled values.
					int qKfzEin = parameterArray.getItem("Parameter").getUnscaledValue("QKfzStufeEin").intValue();
					int qKfzAus = parameterArray.getItem("Parameter").getUnscaledValue("QKfzStufeAus").intValue();
				
					parameter.setQKfzEin(qKfzEin);
					parameter.setQKfzAus(qKfzAus);
				
					long anzahlMq = parameterArray.getReferenceArray("MessQuerschnitt").getLength();
				
					for(int j = 0; j < anzahlMq; j++)
					{
						SystemObject objektMq = parameterArray.getReferenceArray("MessQuerschnitt").getReferenceValue(j).getSystemObject();
						objektListeMq.add(objektMq);
						
						DatenMqAlgorithmus4 hMqAlg4 = hMDatenAlg4.get(objektMq);
						
						if(hMqAlg4 == null)
						{
							hMqAlg4 = new DatenMqAlgorithmus4();
							hMDatenAlg4.put(objektMq.getPid(), hMqAlg4);
							
						}
						// A cross-section listed in several elements keeps the parameters of the
						// last one.
						hMqAlg4.setParameter(parameter);
					}
					// Stores the unit's list for subscription in update and for the union in
					// objekteMessQuerschnittAktuellBestimmen.
					m_messQuerschnitteUe.put(objekt.getPid(),objektListeMq);
				}
			}
		}
	}
	
	/**
	 * Rebuilds m_objekteMessQuerschnitt as the duplicate-free union of all units' lists; for
	 * example, A=[m1,m2] and B=[m2,m3] give [m1,m2,m3]. contains makes this quadratic in the
	 * number of cross-sections.
	 */
	private void objekteMessQuerschnittAktuellBestimmen() {
		
		m_objekteMessQuerschnitt.clear();
		Object[] keys = m_messQuerschnitteUe.keySet().toArray();
		for (int i = 0; i <keys.length;i++){
			List<SystemObject> liste = m_messQuerschnitteUe.get((String)keys[i]);
			for (int n = 0; n <liste.size();n++){
				if (!m_objekteMessQuerschnitt.contains(liste.get(n))){
					m_objekteMessQuerschnitt.add(liste.get(n));
				}				
			}	
		}
		
	}
    /*****************************************************************************************************/
    
	
	/**
     * Speichert die Messwerte zur Verarbeitung etwas effektiver
     */
    protected class MesswerteAlgorithmus4
    {
		protected int vKfz = 254;
    	protected int vKfzP;	
    	protected int vLkwP;
    	protected int vPkwP;
    	protected int qKfzP = -1;
    	
		public int getQKfzP() {
			return qKfzP;
		}
		public void setQKfzP(int kfzP) {
			qKfzP = kfzP;
		}
		public int getVKfzP() {
			return vKfzP;
		}
		public void setVKfzP(int kfzP) {
			vKfzP = kfzP;
		}
		public int getVLkwP() {
			return vLkwP;
		}
		public void setVLkwP(int lkwP) {
			vLkwP = lkwP;
		}
		public int getVPkwP() {
			return vPkwP;
		}
		public void setVPkwP(int pkwP) {
			vPkwP = pkwP;
		}
		public int getVKfz() {
			return vKfz;
		}
		public void setVKfz(int kfz) {
			vKfz = kfz;
		}
		/**
		 * Used only in debug and log output.
		 */
		public String toString() {
			StringBuffer output = new StringBuffer();
			output.append( "m_Messwerte  VKfz "+vKfz+" QKfzP "+qKfzP+" VKfzP "+vKfzP+" VLkwP "
					+ vLkwP+" VPkwP "+vPkwP );
			return output.toString();
		}
		

    }	
	
    /**
     * Speichert die Parameter zur Verarbeitung etwas effektiver
     */
	protected class ParameterAlgorithmus4
	{
		/**
		 * Unscaled values taken from QKfzStufeEin and QKfzStufeAus.
		 */
		protected int qKfzEin;
		protected int qKfzAus;
		
		public int getQKfzAus() {
			return qKfzAus;
		}
		public void setQKfzAus(int kfzAus) {
			qKfzAus = kfzAus;
		}
		public int getQKfzEin() {
			return qKfzEin;
		}
		public void setQKfzEin(int kfzEin) {
			qKfzEin = kfzEin;
		}
		public String toString() {
			StringBuffer output = new StringBuffer();
			output.append( "m_Parameter  qKfzEin "+qKfzEin+" qKfzAus "+qKfzAus);
			return output.toString();
		}


	}
	
	/**
     * Hält die Parameter eines MessQuerschnitts
     */
	
	protected class DatenMqAlgorithmus4
	{
		/**
		 * Set from objekteMessQuerschnittBestimmen, where several cross-sections may share the
		 * same instance.
		 */
		protected ParameterAlgorithmus4 m_Parameter;

		public ParameterAlgorithmus4 getParameter() {
			return m_Parameter;
		}

		public void setParameter(ParameterAlgorithmus4 para) {
			m_Parameter = para;
		}

	}
	
	/**
	 * Deactivation unsubscribes all registered units and cross-sections; activation only stores
	 * the flag and subscribes nothing.
	 */
	public void updateAktiv(boolean aktiv) {	
		
		m_AlgorithmusAktiv = aktiv;
		
		if(!m_AlgorithmusAktiv)
		{
			// Copies are passed because the loops remove from the registered lists while indexing
			// the argument; passing the live list would shift indexes and skip elements.
			objekteUrsachenEinheitAbmeldenLoop(new ArrayList<SystemObject>(m_objekteUrsachenEinheitAngemeldet));
			objekteMessQuerschnittAbmeldenLoop(new ArrayList<SystemObject>(m_objekteMessQuerschnittAngemeldet));

		}
		
	}

	public void updateUrsachenEinheiten(List<SystemObject> objekte) {
	
		// Keeps the previous list so that units which have disappeared can be determined.
		m_objekteUrsachenEinheitAlt.clear();
		m_objekteUrsachenEinheitAlt.addAll(m_objekteUrsachenEinheit);
		
		// The caller's list is held directly, without copying.
		m_objekteUrsachenEinheit = objekte;
		objekteUrsachenEinheitAnmeldenLoop(m_objekteUrsachenEinheit);
		
		for (int i = 0; i < m_objekteUrsachenEinheit.size(); i++)
		{
			SystemObject objekt = m_objekteUrsachenEinheit.get(i);

			// A unit object is created only for pids not yet present; existing units keep their
			// state.
			if(!m_ursachenEinheiten.containsKey(objekt.getPid()))
			{
				m_ursachenEinheiten.put(objekt.getPid(), new UrsachenEinheit(m_aspekt, objekt, m_connection, m_steuerungsZyklus,m_atgDaten));
				System.out.println("Neues Objekt UrsachenEinheit erstellt "+objekt.getPid());
			}
		}
 
//      Welche Objekte an UrsachenEinheit müssen abgemeldet werden?
		objekteUrsachenEinheitAbmeldenLoop(objekteAbmeldenBestimmen(m_objekteUrsachenEinheit,
				m_objekteUrsachenEinheitAlt));
		// Messquerschnitte der entfernten UrsachenEinheiten abmelden
		m_objekteMessQuerschnittAlt.clear();
		m_objekteMessQuerschnittAlt.addAll(m_objekteMessQuerschnitt);
		// Must follow the unit unsubscription, because that step removed the dropped units' lists
		// from m_messQuerschnitteUe, so their cross-sections are missing from the new union.
		objekteMessQuerschnittAktuellBestimmen();
		objekteMessQuerschnittAbmeldenLoop(objekteAbmeldenBestimmen(m_objekteMessQuerschnitt, m_objekteMessQuerschnittAlt));
	}
}
