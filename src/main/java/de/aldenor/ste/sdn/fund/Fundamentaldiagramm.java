/*
 * Updates the fundamental diagram of one measuring cross-section (MQ) object. The constructor
 * registers as sender of atg.nbaFundamentaldiagramm under asp.parameterVorgabe. Each fortschreiben
 * call subscribes to the set-point record (asp.parameterSoll), waits up to ten seconds for update
 * to deliver it, then loads MQ traffic data, capacity-determination data and surroundings sensor
 * data from the archive for the given time range. For each configured condition whose event type
 * is requested, it normalises the MQ values, combines them with existing support points and builds
 * the outgoing record, which is sent once at the end. update and fortschreiben share the received
 * record and a flag guarded by m_lock.
 */
package de.aldenor.ste.sdn.fund;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.ClientSenderInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataNotSubscribedException;
import de.aldenor.dav.daf.main.OneSubscriptionPerSendData;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.SenderRole;
import de.aldenor.dav.daf.main.archive.ArchiveData;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.ConfigurationException;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.sdn.lib.Ereignis;
import de.aldenor.ste.sdn.lib.ZugriffAufArchiv;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Fortschreibung der Fundamentaldiagramme <p/>
 * 
 * Fortschreibung des Fundamentaldiagramms verkehrsgrößen -> D, V, Q erzeugen als Stützpunkte Erzeugung der Parameter als Fundamentaldiagramm
 * 
 */

public class Fundamentaldiagramm implements ClientSenderInterface, ClientReceiverInterface {
	private static final Debug m_debug = Debug.getLogger();
	
	private ClientDavInterface m_connection;

	private DataModel m_dataModel = null;

	/**
	 * Monitor for m_nbaFundamentaldiagrammEmpfangen: update sets the flag and notifies,
	 * fortschreiben waits on it.
	 */
	private Object m_lock = new Object();

	// Datenspeicher für empfangene Daten
	private ResultData m_fdData;

	/**
	 * MQ archive records of the current run, refilled by werteMqHolen and emptied by
	 * datenSpeicherInhaltLoeschen.
	 */
	private Vector<ResultData> mqWerte;

	/**
	 * Records of the one surroundings sensor fetched last by werteUfdHolen; each fetch replaces
	 * the previous content.
	 */
	private Vector<ResultData> ufdWerte;

	/**
	 * Capacity-determination records of the STS object of the MQ, handed to
	 * KapazitaetsreduzierungPruefen.
	 */
	private Vector<ResultData> kapazitaetsermittlungWerte;

	// Zuordnungsdaten MQ zu Umfelddaten (Sensoren)
	protected HashMap<String, Vector<Umfeld>> m_MqToUfd;

	/**
	 * Archive access helper; its internal store is emptied after every fetch in this class.
	 */
	private ZugriffAufArchiv m_zaa;

	private DataDescription m_dd;

	/**
	 * Object used for both sending and receiving the fundamental diagram, independent of the
	 * systemObjekt argument of fortschreiben, which drives only archive queries and pid lookups.
	 */
	private SystemObject m_objektNbaMq;

	private SystemObject m_objektSts;

	/**
	 * Set by update when the set-point record arrives; fortschreiben resets it before subscribing
	 * and after reading it, so a record from an earlier run cannot count.
	 */
	private boolean m_nbaFundamentaldiagrammEmpfangen = false;

	private AttributeGroup m_atgFundamentaldiagramm;

	/**
	 * Aspect under which the current diagram is received; m_aspParamterVorgabe is the one used for
	 * sending.
	 */
	private Aspect m_aspParamterSoll;

	private Aspect m_aspParamterVorgabe;

	/**
	 * Konstruktor
	 */
	public Fundamentaldiagramm(ClientDavInterface connection, String objektPid, HashMap<String, Vector<Umfeld>> mqToUfd) {
		m_connection = connection;
		m_dataModel = m_connection.getDataModel();
		// The map is kept by reference, so later changes by the caller are seen by fortschreiben.
		m_MqToUfd = mqToUfd;
		
		// MQ-Objekt
		m_objektNbaMq = m_dataModel.getObject(objektPid);

		// Attributgruppe und Aspekte Fundamentaldiagramm
		m_atgFundamentaldiagramm = m_dataModel.getAttributeGroup("atg.nbaFundamentaldiagramm");
		m_aspParamterSoll = m_dataModel.getAspect("asp.parameterSoll");
		m_aspParamterVorgabe = m_dataModel.getAspect("asp.parameterVorgabe");

		// Ergebnis Fundamentaldiagramm anmelden
		senderAnmeldenObjekt(this, m_objektNbaMq, m_atgFundamentaldiagramm, m_aspParamterVorgabe);

		// Definition Archivdaten Zugriff
		m_zaa = new ZugriffAufArchiv(m_connection);
		// Description of MQ short-term traffic data (atg.verkehrsDatenKurzZeitMq, asp.analyse)
		// used by werteMqHolen.
		m_dd = new DataDescription(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitMq"), m_dataModel
				.getAspect("asp.analyse"));

		// The stores are created once and reused by every run; the fetch methods clear them before
		// refilling.
		mqWerte = new Vector<ResultData>();
		ufdWerte = new Vector<ResultData>();
		kapazitaetsermittlungWerte = new Vector<ResultData>();
		
	}

	/**
	 * Fortschreibung des Fundamentaldiagramms verkehrsgrößen -> D, V, Q, Erzeugung der Parameter als Fundamentaldiagramm
	 * 
	 * @param systemObjekt MQ-Objekt
	 * @param startZeit Start für Archivdatenabfrage
	 * @param endZeit Ende für Archivdatenabfrage
	 * @param listeEreignisTyp zu bearbeitende Ereignistypen
	 * @param ereignisListe Ereignisse
	 * @param fdParameter Parameter Fundamentaldiagramm
	 * @param neuberechnen true: Fundamentaldiagramme neu berechnen
	 */
	public void fortschreiben(SystemObject systemObjekt, 
			Date startZeit, 
			Date endZeit, 
			List<String> listeEreignisTyp, 
			HashMap<String, Ereignis> ereignisListe, 
			FundamentaldiagrammParameter fdParameter, 
			boolean neuberechnen) throws Exception {
		Data fdDav = null;
		HashMap<Long, StuetzpunktFdNormiert[]> fdStuetzpunkteNorm = null;
		boolean parameterAnpassung = false;
		HashMap<Long, BedingungFundamental> bedingungList = null;

		// Fresh maps per call; fdNormieren fills both with the same Long diagram index as key.
		fdStuetzpunkteNorm = new HashMap<Long, StuetzpunktFdNormiert[]>();
		bedingungList = new HashMap<Long, BedingungFundamental>();

		// Returns without emptying the stores while no setter has run on the parameters.
		if (fdParameter.isInitialisiert() == false) {
			return;
		}
		if (listeEreignisTyp.size() == 0) {
			m_debug.fine("---> Keine Ereignistypen vorhanden Abbruch!");
			datenSpeicherInhaltLoeschen();
			return;
		}

		// Reset before subscribing, so only a record delivered for this subscription ends the
		// wait.
		synchronized (m_lock) {
			m_nbaFundamentaldiagrammEmpfangen = false;
		}

		// Fundamentaldiagramm Sollwerte anmelden
		empfaengerAnmeldenObjekt(this, m_objektNbaMq, m_atgFundamentaldiagramm, m_aspParamterSoll);

		boolean empfangen;
		synchronized (m_lock) {
			// Waits at most 1000 * 10 = 10000 ms; if update already set the flag after
			// subscribing, the wait is skipped.
			if (m_nbaFundamentaldiagrammEmpfangen == false) {
				// 10 sec. warten
				m_lock.wait(1000 * 10);
			}
			empfangen = m_nbaFundamentaldiagrammEmpfangen;
			m_nbaFundamentaldiagrammEmpfangen = false;
		}

		// On timeout the subscription is cancelled here, because update only cancels it after a
		// record arrives.
		if (!empfangen) {
			m_debug.error("Timeout Datenempfang abgelaufen! Keine Fortschreibung des Fundamentaldiagramm");
			empfängerAbmeldenObjekt(this, m_objektNbaMq, m_atgFundamentaldiagramm, m_aspParamterSoll);
			datenSpeicherInhaltLoeschen();
			return;
		}

		Vector<BedingungFundamental>  fdList;

		// The MQ-specific condition list takes precedence; the global list is used only when no
		// entry exists for this pid.
		fdList = fdParameter.getVectorBedingungFundamentalMq(systemObjekt.getPid());
		if(fdList == null) {
			fdList = fdParameter.getBedingungFundamental();
		}
		if (fdList.size() == 0) {
			m_debug.config("---> Keine Bedingungen Fundamental vorhanden Abbruch!");
			datenSpeicherInhaltLoeschen();
			return;
		}

		Vector vectorUmfeld = m_MqToUfd.get(systemObjekt.getPid());
		if (vectorUmfeld == null) {
			m_debug.config("Keine Zuordungsparameter Umfeld für Objekt " + systemObjekt.getPid() + " vorhanden Abbruch!");
			datenSpeicherInhaltLoeschen();
			return;
		}

		// Werte MQ im Archiv 
		int numberData = werteMqHolen(systemObjekt, startZeit, endZeit);
		// Missing MQ data aborts the run, while missing capacity data below is only logged.
		if (numberData == 0) {
			m_debug.error("Keine MQ-Werte für Objekt " + systemObjekt.getPid() + " im Archiv vorhanden Abbruch!");
			datenSpeicherInhaltLoeschen();
			return;
		}

		// Capacity data is fetched only when getSts returns a pid for the MQ.
		String systemObjektPidSts = FundamentaldiagrammBearbeitung.getSts(systemObjekt.getPid());
		if (systemObjektPidSts != null) {
			SystemObject sts = m_dataModel.getObject(systemObjektPidSts);
			numberData = werteKapazitaetsermittlungHolen(sts, startZeit, endZeit);
			if (numberData == 0) {
				m_debug.fine("Keine Werte der Kapazitätsermittlung für Objekt " + systemObjektPidSts + " im Archiv vorhanden");
			}
		}

		// Berechnung
		// #######################################################################
		FundamentaldiagrammSpeicher fdSpeicher = new FundamentaldiagrammSpeicher(m_connection, fdParameter);

		// On a parameter change or forced recalculation no old support points are kept, so every
		// diagram is computed from scratch and the index search below is skipped; otherwise
		// fdNormieren builds both maps from the received record m_fdData.
		if (fdParameter.isParameterAenderung() || neuberechnen) {
			// Parameter geändert oder Neuberechnung
			System.out.println("-------> Parameteränderung");
			parameterAnpassung = true;
			fdStuetzpunkteNorm.clear();
			bedingungList.clear();
		}
		else {
			// Normierte Daten aus vorhandenen Stützpunkten erzeugen
			System.out.println("-------> vorhandene Fundamentaldiagramme normieren");
			fdSpeicher.fdNormieren(m_fdData, fdStuetzpunkteNorm, (HashMap) bedingungList);
			m_debug.fine("Anzahl Fundamentaldiagramme " + fdStuetzpunkteNorm.size());
		}

		// Senden vorbereiten
		// ####################################################################
		FundamentaldiagrammSenden fdSenden = new FundamentaldiagrammSenden(m_connection);

		// A modifiable copy lets sendenVorbereiten change the received record; fdDav stays null
		// when no data was received.
		if (m_fdData != null) {
			fdDav = m_fdData.getData();
			if (fdDav != null) {
				fdDav = fdDav.createModifiableCopy();
			}
		}
		
		KapazitaetsreduzierungPruefen kapaReduzierung = new KapazitaetsreduzierungPruefen(m_connection);
		// Capacity reduction is checked once before the loop and shared by all conditions.
		kapaReduzierung.pruefen(kapazitaetsermittlungWerte, systemObjekt.getPid());

		//Umfelddaten anmelden
		BedingungFundamentalPruefen bedFundamental = new BedingungFundamentalPruefen(m_connection);
		// Surroundings objects of all conditions are subscribed before evaluation and released by
		// datenAbmelden at the end.
		bedFundamental.objekteAnmelden(fdList);

		BedingungFundamental bedFd;
		// Only the first sendenVorbereiten call of a run receives the parameterAnpassung value; it
		// is set false right after that call.
		boolean keinUmfelddaten = parameterAnpassung;

		// Fundamentaldiagramm
		// ################################################################################
		// Berechnen
		for (int i = 0; i < fdList.size(); i++) {
			bedFd = fdList.get(i);

			// Umfeldbedingung prüfen
			String umfeldBedingung = bedFd.getUmfeldBedingung();
			String eTyp = bedFd.getEreignisTyp();

			for (int ii = 0; ii < listeEreignisTyp.size(); ii++) {
				String ereignisTyp = listeEreignisTyp.get(ii);

				// gewünschter Ereignistyp
				if (ereignisTyp.equals(eTyp)) {
					m_debug.fine("EreignisTyp: " + ereignisTyp + " bearbeiten ");
					System.out.println("EreignisTyp: " + ereignisTyp + " Umfeld " + umfeldBedingung + " bearbeiten ");

					// Umfelddaten auf aktive Bedingung prüfen
					String datenart = bedFundamental.getObjektDatenart(umfeldBedingung);
					// A condition for which bedFundamental reports no data type is skipped.
					if (datenart == null)
						continue;

					// The first sensor of matching data type that yields archive records is used:
					// with sensors A (0 records) and B (12 records), A is skipped, B's 12 records
					// stay in ufdWerte and the loop breaks. If none match or all yield 0,
					// numberData is 0 and the condition is skipped.
					numberData = 0;
					for (int j = 0; j < vectorUmfeld.size(); j++) {
						Umfeld umfeld = (Umfeld) vectorUmfeld.get(j);
						if (!umfeld.getDatenart().equals(datenart))
							continue;

						// Werte Umfeldereignis im Archiv
						numberData = werteUfdHolen(m_dataModel.getObject(umfeld.getSensorReferenz()), datenart, startZeit,
								endZeit);
						if (numberData <= 0) {
							m_debug.fine("Keine Umfelddaten " + datenart + " UFD Sensor " + umfeld.getSensorReferenz()
									+ " vorhanden " + numberData);
							continue;
						}
						else {
							m_debug.fine("Daten für Datenart " + datenart + " UFD Sensor " + umfeld.getSensorReferenz()
									+ " aus Archiv geholt Anzahl Datensätze " + numberData);
						}
						break;
					}
					if (numberData == 0)
						continue;

					// The condition is evaluated on ufdWerte first, so mqWerteNormieren gets the
					// result through bedFundamental.
					bedFundamental.pruefen(umfeldBedingung, ufdWerte);

					StuetzpunktFdNormiert[] quvPlus = fdSpeicher.mqWerteNormieren(mqWerte, null, bedFundamental, kapaReduzierung);

					StuetzpunktFdNormiert[] uvQ_alt = null;
					StuetzpunktFdNormiert[] uvQ_alt_plus = null;

					int idxAlt = -1;
					// The search relies on bedingungList holding an entry for every index below
					// fdStuetzpunkteNorm.size(), as fdNormieren fills them together.
					if (parameterAnpassung == false) {
						for (int index_fd = 0; index_fd < fdStuetzpunkteNorm.size(); index_fd++) {
							BedingungFundamental bFd = (BedingungFundamental) ((HashMap) bedingungList).get(new Long(
									index_fd));
							String eT = bFd.getEreignis();
							String uB = bFd.getUmfeldBedingung();
							if (eT.equals(ereignisTyp) && uB.equals(umfeldBedingung)) {
								System.out.println("Index Fundamentaldiagramm eTyp " + ereignisTyp + " Bedingung "
										+ umfeldBedingung + " index_fd " + index_fd);
								idxAlt = index_fd;
								break;
							}
						}
						// With idxAlt -1 no old support points are passed, and sendenVorbereiten
						// gets -1 as index.
						if (idxAlt != -1) {
							// Alle bestehenden Stützpunkte zum Fundamentaldiagramm
							// mit der Stützpunkteversion und Anzahl der Stützpunkte
							uvQ_alt = fdStuetzpunkteNorm.get(new Long(idxAlt));
						}

					}

					// Glättung mit Anzahl Stützpunkte default aus Block Glättung oder den der eTypListe
					float fGlaettung = fdParameter.getGlaettungTyp(ereignisTyp);
					m_debug.fine("Fundamentaldiagramm berechnen MQ-Werte "  + quvPlus + " FD-Werte " + uvQ_alt);					
					
					// Berechnung
					BerechnungFundamentaldiagramm bFD = new BerechnungFundamentaldiagramm(parameterAnpassung, fdParameter);

					// Berechnung der Geglätteten Daten, Senden vorbereiten
					fdDav = fdSenden.sendenVorbereiten(fdDav, bFD.berechnen(quvPlus, uvQ_alt, uvQ_alt_plus, fGlaettung), ereignisTyp, umfeldBedingung, idxAlt, keinUmfelddaten);
					keinUmfelddaten = false;
				}// eTyp gefunden
				else {
					m_debug.fine("Keine Bearbeitung von EreignisTyp: " + ereignisTyp);
				}
			} // eTypListe suchen
		} // fdList suchen

		// Sent once after all conditions, even when none matched; fdDav is then the unchanged copy
		// or null.
		fdSenden.sendenDav(m_fdData, fdDav);

		// Beenden
		// ###################################################
		// Umfeld abmelden
		bedFundamental.datenAbmelden();
		// Release of subscriptions comes before clearing the condition store.
		bedFundamental.datenSpeicherLöschen();

		datenSpeicherInhaltLoeschen();

		// fdStuetzpunkteNorm
		fdStuetzpunkteNorm.clear();
		((HashMap) bedingungList).clear();
	}

	/**
	 * Also drops m_fdData, so the next run depends on a freshly received record.
	 */
	private void datenSpeicherInhaltLoeschen() {
		System.out.println("Alle Datenspeicher löschen ");
		mqWerte.clear();
		ufdWerte.clear();
		kapazitaetsermittlungWerte.clear();
		m_fdData = null;
	}

	// ************************************************************************************
	/**
	 * Empfangsanmeldung
	 * 
	 * @param systemObjekt Objekt
	 * @param groupAtg Attributgruppe
	 * @param groupAsp Aspekt
	 */
	public void empfaengerAnmeldenObjekt(ClientReceiverInterface cri, SystemObject systemObjekt, AttributeGroup groupAtg, Aspect groupAsp) {
		// Subscription errors are logged at finest and swallowed; in fortschreiben they show up
		// only as the receive timeout.
		m_debug.fine("EmpfängerAnmeldenObjekte "+groupAtg + " " + groupAsp + " für " + systemObjekt);
		DataDescription dataDescription;
		try {
			dataDescription = new DataDescription(groupAtg, groupAsp);
			m_connection.subscribeReceiver(cri, systemObjekt, dataDescription, ReceiveOptions.normal(), ReceiverRole.receiver());
		}
		catch( DataNotSubscribedException ex ) {
			m_debug.finest("OneSubscriptionPerSendData " + ex.getMessage());
		}
		catch( ConfigurationException ex) {
			m_debug.finest("Konfigurationsproblem " + ex.getMessage());
		}	
	}

	// *************************************************************************************************************************************
	/**
	 * Empfangsabmeldung
	 * 
	 * @param systemObjekt Objekt
	 * @param groupAtg Attributgruppe
	 * @param groupAsp Aspekt
	 */
	public boolean empfängerAbmeldenObjekt(ClientReceiverInterface cri, SystemObject systemObjekt, AttributeGroup groupAtg, Aspect groupAsp) {
		// Returns true only when unsubscribing did not throw.
		boolean result = false;
		m_debug.fine("DatenAbmeldenObjekt "+groupAtg + " " + groupAsp + " für " + systemObjekt);
		DataDescription dataDescription;
		try {
			dataDescription = new DataDescription(groupAtg, groupAsp);
			m_connection.unsubscribeReceiver(cri, systemObjekt, dataDescription);
			result = true;
		}
		catch( DataNotSubscribedException ex ) {
			m_debug.error("Daten nicht abgemeldet " + ex.getMessage());
		}
		return result;
	}

	// *************************************************************************************************************************************
	/**
	 * Sendeanmeldung
	 * 
	 * @param systemObjekt Objekt
	 * @param groupAtg   Attributgruppe
	 * @param groupAsp   Aspekt
	 */
	public void senderAnmeldenObjekt(ClientSenderInterface csi, SystemObject systemObjekt, AttributeGroup groupAtg, Aspect groupAsp) {
		// Errors such as a second sender registration are logged at finest and not passed on.
		m_debug.fine("SenderAnmeldenObjekte " + groupAtg + " " + groupAsp + " für " + systemObjekt);
		DataDescription dataDescription;
		try {
			dataDescription = new DataDescription(groupAtg, groupAsp);
			m_connection.subscribeSender(csi, systemObjekt, dataDescription, SenderRole.sender());
		}
		catch( OneSubscriptionPerSendData ex ) {
			m_debug.finest("OneSubscriptionPerSendData " + ex.getMessage());
		}
		catch( ConfigurationException ex) {
			m_debug.finest("Konfigurationsproblem " + ex.getMessage());
		}	
	}

	// *************************************************************************************************************************************************************
	protected int werteMqHolen(SystemObject systemObjekt, Date startZeit, Date endZeit){
		Vector vienna_data;
		// Clears the store before fetching, so the returned count covers only this fetch.
		if (mqWerte.size() > 0)
			mqWerte.removeAllElements();

		// Von bis Archivdaten Daten holen
		vienna_data = m_zaa.datenFuerEinObjektHolen(systemObjekt, m_dd, startZeit, endZeit);

		m_debug.fine("Objekt " + systemObjekt + " Anzahl " + vienna_data.size());
		if (vienna_data.size() > 0) {
			archivDataToResultData(vienna_data, mqWerte);
		}
		// The helper's store is emptied after copying, so records do not carry over to the next
		// query.
		m_zaa.datenSpeicherLeeren();

		return mqWerte.size();
	}

	// *************************************************************************************************************************************************************
	protected int werteKapazitaetsermittlungHolen(SystemObject systemObjekt, Date startZeit, Date endZeit){
		Vector vienna_data;
		if (kapazitaetsermittlungWerte.size() > 0)
			kapazitaetsermittlungWerte.removeAllElements();

		// With no object the store is already cleared and 0 is returned without an archive query.
		if (systemObjekt == null) {
			return 0;
		}
		
		DataDescription dd = new DataDescription(m_dataModel.getAttributeGroup("atg.nbaDatenKapazitätsermittlung"), m_dataModel.getAspect("asp.analyse"));
		
		
		// Von bis Archivdaten Daten holen
		vienna_data = m_zaa.datenFuerEinObjektHolen(systemObjekt, dd, startZeit, endZeit);

		m_debug.fine("Objekt " + systemObjekt + " Anzahl " + vienna_data.size());
		if (vienna_data.size() > 0) {
			archivDataToResultData(vienna_data, kapazitaetsermittlungWerte);
		}
		m_zaa.datenSpeicherLeeren();

		return kapazitaetsermittlungWerte.size();
	}
	
	// *************************************************************************************************************************************************************
	protected int werteUfdHolen(SystemObject systemObjekt, String datenart, Date startZeit, Date endZeit){
		AttributeGroup atg = null;
		Aspect asp = null;

		// Only these three Datenart values select an attribute group; all use
		// asp.messWertErsetzung.
		if (datenart.equals("Helligkeit")) {
			atg = m_dataModel.getAttributeGroup("atg.ufdsHelligkeit");
			asp = m_dataModel.getAspect("asp.messWertErsetzung");
		}
		if (datenart.equals("Niederschlagsintensität")) {
			atg = m_dataModel.getAttributeGroup("atg.ufdsNiederschlagsintensität");
			asp = m_dataModel.getAspect("asp.messWertErsetzung");
		}
		if (datenart.equals("Fahrbahnoberflächenzustand")) {
			atg = m_dataModel.getAttributeGroup("atg.ufdsFahrBahnOberFlächenZustand");
			asp = m_dataModel.getAspect("asp.messWertErsetzung");
		}
		DataDescription dd = new DataDescription(atg, asp);
		if (ufdWerte.size() > 0)
			ufdWerte.removeAllElements();

		// Von bis Archivdaten Daten holen
		Vector vienna_data = m_zaa.datenFuerEinObjektHolen(systemObjekt, dd, startZeit, endZeit);

		m_debug.fine("Objekt " + systemObjekt + " Anzahl " + vienna_data.size());
		if (vienna_data.size() > 0) {
			archivDataToResultData(vienna_data, ufdWerte);
		}
		m_zaa.datenSpeicherLeeren();

		return ufdWerte.size();
	}

	//*********************************************************************************************************************************
	protected void archivDataToResultData(Vector<ArchiveData> origData, Vector<ResultData> data) {
		// Appends to the target, skipping null entries; callers clear the target beforehand.
		for (int i = 0; i < origData.size(); ++i) {
			ArchiveData oneArchiveData = origData.get(i);
			if (oneArchiveData != null) {
				ResultData result = new ResultData(oneArchiveData.getObject(), oneArchiveData.getDataDescription(), oneArchiveData.getDataTime(), oneArchiveData.getData());
				data.add(result);
			}
		}
	}
	
	// *************************************************************************************************************************************
	public void dataRequest(SystemObject object, DataDescription dataDescription, byte state) {
	}

	// *************************************************************************************************************************************
	public boolean isRequestSupported(SystemObject object, DataDescription dataDescription) {
		// Returns false for every data description; dataRequest does nothing.
		return false;
	}

	// *************************************************************************************************************************************
	public void update(ResultData[] results) {
		for (int i = 0; i < results.length; i++) {
			ResultData result = results[i];
			// Empfangenes Fundamentaldiagramm speichern
			if (result.getDataDescription().getAttributeGroup().equals(m_atgFundamentaldiagramm)) {
				// Assigned before the flag is set under the lock, so fortschreiben sees the record
				// after waking.
				m_fdData = result;
				synchronized (m_lock) {
					m_nbaFundamentaldiagrammEmpfangen = true;
					m_lock.notifyAll();
				}
				// Empfang abmelden
				empfängerAbmeldenObjekt(this, m_objektNbaMq, m_atgFundamentaldiagramm, m_aspParamterSoll);
			}
		}
	}
}
