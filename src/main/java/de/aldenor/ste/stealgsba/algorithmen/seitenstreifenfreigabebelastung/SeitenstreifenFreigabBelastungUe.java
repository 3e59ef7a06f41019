package de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabebelastung;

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
import de.aldenor.ste.stealgsba.algorithmusrahmen.Statusberuecksichtigung;
import de.aldenor.ste.stealgsba.algorithmusrahmen.UrsacheneinheitErweiterung;
import de.aldenor.ste.stealgsba.algorithmen.lib.FahrStreifen;
import de.aldenor.ste.stealgsba.algorithmen.lib.MessQuerschnitt;
import de.aldenor.ste.stealgsba.algorithmen.lib.ParameterMqZuordnung;
import de.aldenor.ste.stealgsba.algorithmen.lib.PassivierungFahrstreifen;
import de.aldenor.ste.stealgsba.algorithmen.lib.SituationAnalyseMq;
import de.aldenor.ste.stealgsba.algorithmen.lib.VerkehrsDatenKurzZeitMq;
import de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabe.ParaMqZuordnungBereich;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Unterelement für Belastungsabhängige Freigabe von Seitenstreifen (als Fahrstreifen)
 * 
 * 
 */
public class SeitenstreifenFreigabBelastungUe extends UrsacheneinheitErweiterung implements ClientReceiverInterface {

	/** Objekt für Debug-Ausgaben */
	private static Debug m_debug = Debug.getLogger();

	/** die SystemObjektArt (Ursacheneinheit) für die Instanz */
	private SystemObject m_objekt;

	/** Attributgruppe der MQ Parameterzuordnungen für das UE */
	private AttributeGroup m_atgParameter1;

	/** Attributgruppe der MQ Zuordnungen für die Bereichskriterien */
	private AttributeGroup m_atgParameter2;

	/** Attributgruppe der Parameter für das UE */
	private AttributeGroup m_atgParameter3;

	/** Aspekt der Parameterdaten */
	private Aspect m_aspParameter;

	/** Parameter für die MQ und Bereichskriterien */
	private ParaMqZuordnungBereich m_paraZuordnungMqBereich = new ParaMqZuordnungBereich();

	/** Parameter für das UE */
	private ParaFreigabeBelastung m_paraFreigabeBelastung = new ParaFreigabeBelastung();

	/** Aspekt für die Ausgabe der logischen Passivierten */
	private Aspect m_aspektPassivierteFahrstreifen;

	/** Attributgruppe für die Ausgabe der logischen Passivierten Fahrstreifen */
	private AttributeGroup m_atgPassivierteFahrstreifen;

	/** Aspekt für Situationsanalyse-Daten */
	private Aspect m_aspAnalyse;

	/** Attributgruppe für Situationsanalyse-Daten */
	private AttributeGroup m_atgAnalyse;

	/** MQ Zuordnung */
	private ParameterMqZuordnung m_parameterMqZuordnung;

	/** Map mit Messquerschnitten für MQ Zuordnung */
	private HashMap<String, MessQuerschnitt> m_mapMessQuerschnitte = new HashMap<>();

	/** Map mit Messquerschnitten für MQ Zuordnung Bereichskr */
	private HashMap<String, MessQuerschnitt> m_mapMessQuerschnitteBereich = new HashMap<>();

	/** Liste mit alten Messquerschnitten für MQ Zuordnung */
	private List<SystemObject> m_mqZuordnungAlt = new ArrayList<>();

	/** Liste mit alten Messquerschnitten für MQ Zuordnung */
	private List<SystemObject> m_mqZuordnungBereichAlt = new ArrayList<>();

	/** Verwaltung der passivierten Fahrstreifen */
	private PassivierungFahrstreifen m_passivierungFahrStreifen;

	/** Verwaltung der passivierten Fahrstreifen für Analyse-Algorithmus */
	private PassivierungFahrstreifen m_passivierungFahrStreifenAlg;

	/**
	 * Konstruktor
	 * 
	 * @param verbindung
	 *            Verbindung zum Datenverteiler
	 * @param obj
	 *            Das Systemobjekt dieser Instanz
	 * @param erwartetesKonfigurationsFormat
	 *            Aspekt, in dem Aktive Elemente empfangen werden
	 */
	public SeitenstreifenFreigabBelastungUe(final ClientDavInterface verbindung, final SystemObject obj, Aspect erwartetesKonfigurationsFormat) {
		super(verbindung, obj, erwartetesKonfigurationsFormat);
		m_objekt = obj;
		
		// One instance holds the received passivated lanes, which reduce the lane count. The other
		// holds the lanes this algorithm passivates and publishes.
		m_passivierungFahrStreifen = new PassivierungFahrstreifen();
		m_passivierungFahrStreifenAlg = new PassivierungFahrstreifen();
		
		m_atgParameter1 = m_dataModel.getAttributeGroup("atg.sswSbaUeMqZuordnung");
		m_atgParameter2 = m_dataModel.getAttributeGroup("atg.sswSbaUeMqZuordnungBereich");
		m_atgParameter3 = m_dataModel.getAttributeGroup("atg.sswSbaUeSeitenstreifenFreigabeBelastung");
		m_aspParameter = m_dataModel.getAspect("asp.parameterSoll");

		m_atgPassivierteFahrstreifen = m_dataModel.getAttributeGroup("atg.sswSbaPassivierungFahrStreifen");
		m_aspektPassivierteFahrstreifen = m_dataModel.getAspect("asp.sswSbaSeitenstreifenFreigabeBelastung");

		empfaengerAnmeldenObjekt(this, m_objekt, m_atgParameter1, m_aspParameter);
		empfaengerAnmeldenObjekt(this, m_objekt, m_atgParameter2, m_aspParameter);
		empfaengerAnmeldenObjekt(this, m_objekt, m_atgParameter3, m_aspParameter);

		m_atgAnalyse = m_dataModel.getAttributeGroup("atg.sswSbaUeSituationAnalyseMq");
		m_aspAnalyse = m_dataModel.getAspect("asp.analyse");
		// Both outputs are registered as a source here; sendData needs that registration for these
		// descriptions.
		quelleAnmeldenObjekt(this, m_objekt, m_atgAnalyse, m_aspAnalyse);
		quelleAnmeldenObjekt(this, m_objekt, m_atgPassivierteFahrstreifen, m_aspektPassivierteFahrstreifen);
	}

	/**
	 * Berechnung der Freigabe von Seitenstreifen abhängig von der Belastung
	 * 
	 * @return true = Belastung detektiert, Seitenstreifen freigeben, false sonst
	 */
	public boolean berechnen() {
		System.out.println("SeitenstreifenFreigabeBelegungUe.berechnen() " + m_objekt.getPid());
		boolean status = getStatus();
		boolean zustandAlt = false;
		boolean fehlendeDaten = true;
		boolean einschaltkriterium = false;
		boolean ausschaltkriterium = false;

		int anzahlMq = 0;
		SituationAnalyseMq analyse = new SituationAnalyseMq();

		// Parameter vorhanden?
		if (m_paraFreigabeBelastung == null) {
			m_debug.fine(m_objekt.getPid() + " Noch keine Parameter erhalten. Abbruch!");
			return false;
		}

		// zählt, in wie vielen Messquerschnitten eingeschaltet wurde
		int anzahlEinschalt = 0;
		int anzahlAusschalt = 0;
		int anzahlFrei = 0;

		/*
		 * Es werden für jeden Messquerschnitt anhand der passivierten und nicht-passivierten Fahrstreifen
		 * die passenden Parameter herausgesucht. Anhand dieser Parameter wird bestimmt, ob der freizugebende
		 * Seitenstreifen freigegeben werden darf oder nicht.
		 */

		// Es wird für jeden Messquerschnitt hier bestimmt, ob eingeschaltet werden darf oder nicht
		Object[] os = m_mapMessQuerschnitte.keySet().toArray();
		// The loop runs over a copy of the keys, so later changes to the map do not disturb it. A
		// key that has since been removed yields null and is skipped.
		for (int k = 0; k < os.length; k++) {
			String pid = (String)os[k];
			MessQuerschnitt messQuerschnitt = m_mapMessQuerschnitte.get(pid);
			if (messQuerschnitt != null) {
				boolean einschaltenKriteriumMq = false;
				boolean ausschaltenKriteriumMq = false;
				anzahlMq++;
				int anzFsAktuell = bestimmeAnzFahrstreifenAktuell(messQuerschnitt);
				
				// Thresholds are chosen by the number of non-passivated lanes. For example, 3
				// lanes with 1 passivated select the parameters for 2.
				ParaFreigabeBelastung.GrenzWerte parameter = m_paraFreigabeBelastung.getParameterFahrstreifen(anzFsAktuell);
				// If no thresholds exist for the current lane count, neither counter is raised.
				// Einschaltkriterium can then no longer hold for the whole set, and this section's
				// analysis status stays the old status.
				if (parameter != null) {
					System.out.println("Parameter SSTR Belastung -> " + pid + " anzFs " + anzFsAktuell + " " + parameter +  " Status Alt " + status);
					m_debug.fine("Parameter SSTR Belastung -> " + pid + " anzFs " + anzFsAktuell + " " + parameter + " Status Alt " + status);
					int einschaltQbWert = parameter.getQBStEin();
					int ausschaltQbWert = parameter.getQBStAus();
				
					// sind Daten im Messquerschnitt erhalten worden?
					VerkehrsDatenKurzZeitMq verkehrsDatenZeitMq = messQuerschnitt.getVerkehrsDatenKurzZeitMq();
					if (verkehrsDatenZeitMq != null) {
						if (verkehrsDatenZeitMq.hasDatenErhalten()) {
							fehlendeDaten = false;
							int qb = verkehrsDatenZeitMq.getQB();
							// Werte >= 0 prüfen
							if (qb >= 0) {
								// The comparisons are strict and the two thresholds form a
								// hysteresis band. With QBStEin 1200 and QBStAus 800, a qb of 1000
								// meets neither criterion, so the section keeps its previous
								// status.
								if (qb > einschaltQbWert) {
									einschaltenKriteriumMq = true;
									anzahlEinschalt++;
								}
								if (qb < ausschaltQbWert) {
									ausschaltenKriteriumMq = true;
									anzahlAusschalt++;
								}
							}
							else {
								// wenn kein gültiger Wert dann Abschaltung
								anzahlAusschalt++;
							}
						}
						else {
							// keine Daten nicht freigeben
							anzahlAusschalt++;
						}
					}
					else {
						// keine Verkehrsdaten vorhanden: Abschaltung, Messquerschnitt wird nicht in die Analyse aufgenommen
						anzahlAusschalt++;
						// A cross-section without a traffic data object counts toward anzahlMq and
						// anzahlAusschalt. It is left out of the per-section analysis list, so the
						// sent list can be shorter than anzahlMq.
						continue;
					}
				}
				// Einschalten bestimmen
				boolean neuerStatus = bestimmeKriteriumMq(einschaltenKriteriumMq, ausschaltenKriteriumMq, status);
				analyse.addAnalyseMq(messQuerschnitt.getObjekt(), neuerStatus);
			}
		}
		
		// wurde für alle MQ eingeschaltet?
		if (anzahlEinschalt == anzahlMq) {
			einschaltkriterium = true;
		}
		// Like the on criterion, this holds only when every section counts toward it. Missing data
		// or a negative qb also count as off.
		if (anzahlAusschalt == anzahlMq) {
			ausschaltkriterium = true;
		}

		// Status bestimmen
		boolean neuerStatus = zustandAlt | bestimmeKriteriumMq(einschaltkriterium, ausschaltkriterium, status);
		analyse.setEinschaltkriterium(einschaltkriterium);
		analyse.setAusschaltkriterium(ausschaltkriterium);

		System.out.println(m_objekt.getPid() + " Analyse " + analyse);
		// The analysis is sent before the missing-data override, so it shows the criteria and not
		// the forced false.
		sendeAnalyseDaten(analyse);
		
		// wenn keine Daten dann Abschaltung
		if (fehlendeDaten) {
			neuerStatus = false;
		}

		fahrstreifenLogischPassivieren(neuerStatus);
		System.out.println(m_objekt.getPid() + " Aktueller Status " + neuerStatus);
		return neuerStatus;
	}

	/**
	 * Logisches Passivieren der Fahrstreifen
	 * 
	 * @param neuerStatus
	 *            Neuer Status
	 */
	private void fahrstreifenLogischPassivieren(boolean neuerStatus) {
		
		List<SystemObject> fahrStreifenAlt = new ArrayList<>();
		// The list returned by getFahrStreifen is cleared and then refilled in place. The copy is
		// needed so that isUnterschied can compare against the previous content.
		fahrStreifenAlt.addAll(m_passivierungFahrStreifenAlg.getFahrStreifen());
		m_passivierungFahrStreifenAlg.getFahrStreifen().clear();
		
		Statusberuecksichtigung statusBeruecksichtigung = getStatusBeruecksichtigung();
		// The list has already been cleared here. Without a status setting the cleared state is
		// kept and nothing is sent.
		if (statusBeruecksichtigung == null)
			return;

		// The lanes are passivated when the result is false under automatik, or always under
		// immerFalsch. Any other setting leaves the list empty, which is sent if it differs from
		// before.
		if (((!neuerStatus && statusBeruecksichtigung.equals(Statusberuecksichtigung.automatik)) || statusBeruecksichtigung.equals(Statusberuecksichtigung.immerFalsch))
				&& m_paraZuordnungMqBereich != null) {
			// gehe durch die Liste der Abhängigen Messquerschnitte und blende die HFS aus
			List messQuerschnitte = m_paraZuordnungMqBereich.getMessQuerschnitte();
			if (messQuerschnitte != null) {
				for (int i = 0; i < messQuerschnitte.size(); i++) {
					SystemObject obj = (SystemObject)messQuerschnitte.get(i);
					MessQuerschnitt messQuerschnitt = m_mapMessQuerschnitteBereich.get(obj.getPid());
					if(messQuerschnitt != null) {
						FahrStreifen fahrStreifen = messQuerschnitt.getObjektFahrstreifenLage("HFS");
						if (fahrStreifen != null) {
							// Hauptfahrstreifen passivieren
							m_passivierungFahrStreifenAlg.addFahrstreifen(m_dataModel.getObject(fahrStreifen.getPid()));
						}
					}
				}
			}
		}
		
		// Test ob Unterschied zwischen alten und neuen passivierten Fahrstreifen
		if (m_passivierungFahrStreifenAlg.isUnterschied(fahrStreifenAlt)) {
			// passivierte Fahrstreifen senden
			DataDescription dataDescription = new DataDescription(m_atgPassivierteFahrstreifen, m_aspektPassivierteFahrstreifen);
			Data data = m_connection.createData(m_atgPassivierteFahrstreifen);
			if (data != null) {
				// The array is reset and then grown one entry at a time so its length matches the
				// list. An empty list sends an empty array.
				data.getItem("FahrStreifen").getArray("FahrStreifen").setLength(0);
				for (int i = 0; i < m_passivierungFahrStreifenAlg.getFahrStreifen().size(); i++) {
					data.getItem("FahrStreifen").getArray("FahrStreifen").setLength(i+1);
					data.getItem("FahrStreifen").getArray("FahrStreifen").getReferenceValue(i).setSystemObject(m_passivierungFahrStreifenAlg.getFahrStreifen().get(i));
				}
			}
			// If createData returned null, the record is sent without data.
			ResultData resultData = new ResultData(m_objekt, dataDescription, m_connection.getTime(), data);
	
			// If sending fails, the previous list is restored in m_passivierungFahrStreifenAlg. The
			// new list is therefore sent again on the next run.
			try {
				m_connection.sendData(resultData);
			}
			catch(DataNotSubscribedException ex) {
				ex.printStackTrace();
				m_passivierungFahrStreifenAlg.setFahrStreifen(fahrStreifenAlt);
			}
			catch(SendSubscriptionNotConfirmed ex) {
				ex.printStackTrace();
				m_passivierungFahrStreifenAlg.setFahrStreifen(fahrStreifenAlt);
			}
		}		
	}

	/**
	 * Bestimmt die aktuelle Anzahl an Fahrstreifen (also ohne die passivierten)
	 * @param messQuerschnitt Messquerschnitt
	 * @return aktuelle Anzahl an nicht passivierten Fahrstreifen
	 */
	private int bestimmeAnzFahrstreifenAktuell(MessQuerschnitt messQuerschnitt) {
		int anzahlFahrstreifen = messQuerschnitt.getAnzahlFahrstreifen();
		if (m_passivierungFahrStreifen != null) {
			List fahrStreifen = messQuerschnitt.getFahrstreifen();
			for (int i = 0; i < fahrStreifen.size(); i++) {
				if (m_passivierungFahrStreifen.isFahrStreifenPassiviert((SystemObject)fahrStreifen.get(i)))
					anzahlFahrstreifen--;					
			}
		}
		return anzahlFahrstreifen;
	}

	/**
	 * Fragt ab, ob der Fahrstreifen Seitenstreifen passiviert ist und dementsprechend nicht berechnet werden darf.
	 * @param fahrstreifen Fahrstreifen der überprüft werden soll
	 * @return true = Fahrstreifen ist passiviert, false sonst
	 */
	private boolean isFahrstreifenPassiviert(SystemObject fahrstreifen) {
		if (m_passivierungFahrStreifen != null) {
			if (m_passivierungFahrStreifen.isFahrStreifenPassiviert(fahrstreifen))
				return true;
		}
		return false;
	}

	/**
	 * Bestimmt den neuen Status aus Ein- und Ausschaltkriterium und dem bisherigen Status
	 * 
	 * @param einschaltenKriteriumMq Einschaltkriterium erfüllt
	 * @param ausschaltenKriteriumMq Ausschaltkriterium erfüllt
	 * @param zustandAlt bisheriger Status
	 * @return neuer Status
	 */
	private boolean bestimmeKriteriumMq(boolean einschaltenKriteriumMq, boolean ausschaltenKriteriumMq, boolean zustandAlt) {
		// Einschalten bestimmen
		boolean neuerStatus = zustandAlt;
		// An off status switches on only through the on criterion, and an on status switches off
		// only through the off criterion. If both criteria are true, the old status decides.
		if (!zustandAlt) {
			// aus nach ein
			if (einschaltenKriteriumMq) {
				neuerStatus = true;
			}
		}
		else {
			// Bei ein nach aus bestimmen
			if (ausschaltenKriteriumMq) {
				neuerStatus = false;
			}
		}

		return neuerStatus;
	}

	/**
	 * Sende die Analyse-Daten des SbA
	 * 
	 * @param analyse
	 *            Analyse-Daten
	 */
	private void sendeAnalyseDaten(SituationAnalyseMq analyse) {
		// Analysedaten senden
		DataDescription dataDescription = new DataDescription(m_atgAnalyse, m_aspAnalyse);
		Data data = m_connection.createData(m_atgAnalyse);
		if (data != null) {
			data.getScaledValue("Einschaltkriterium").setText((analyse.isEinschaltkriterium() ? "Ja" : "Nein"));
			data.getScaledValue("Ausschaltkriterium").setText((analyse.isAusschaltkriterium() ? "Ja" : "Nein"));

			data.getArray("Status").setLength(0);
			for (int i = 0; i < analyse.getLength(); i++) {
				data.getArray("Status").setLength(i + 1);
				Data statusListe = data.getArray("Status").getItem(i);
				if (statusListe != null) {
					statusListe.getReferenceValue("MessQuerschnitt").setSystemObject(analyse.getItem(i).getMessQuerschnitt());
					statusListe.getUnscaledValue("Aktiv").setText(analyse.getItem(i).getAktiv());
				}
			}
		}
		ResultData resultData = new ResultData(m_objekt, dataDescription, m_connection.getTime(), data);

		try {
			m_connection.sendData(resultData);
		}
		catch(DataNotSubscribedException ex) {
			ex.printStackTrace();
		}
		catch(SendSubscriptionNotConfirmed ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Empfange ein neues Parameter aus dem Datenverteiler
	 * 
	 * @param empfangeneDaten
	 *            Daten aus dem Datenverteiler
	 */
	public void update(ResultData[] empfangeneDaten) {
		System.out.println("SeitenstreifenFreigabeBelastungUe.update()");
		for (int i = 0; i < empfangeneDaten.length; i++) {
			ResultData data = empfangeneDaten[i];
			// One record can match several of these checks only if the attribute groups are equal,
			// so each record normally updates exactly one parameter set.
			if(data.getDataDescription().getAttributeGroup().equals(m_atgParameter1)) {
				System.out.println("MQ Zuordnung -------> " + data);
				
				if (m_parameterMqZuordnung == null) {
					m_parameterMqZuordnung = new ParameterMqZuordnung(data);
				}
				else {
					// The old list is saved before setdaten overwrites it, so
					// erzeugeObjekteMessQuerschnitt can unsubscribe the sections that were
					// dropped. On the first record there is no old list and sections are only
					// added.
					m_mqZuordnungAlt.clear();
					m_mqZuordnungAlt.addAll(m_parameterMqZuordnung.getMessQuerschnitte());

					m_parameterMqZuordnung.setdaten(data);
				}
				erzeugeObjekteMessQuerschnitt();
			}
			if (data.getDataDescription().getAttributeGroup().equals(m_atgParameter2)) {
				System.out.println("-------> " + data);
				// This works the same way for the range assignment. These sections are only put
				// into the map and are not subscribed. They are used only to look up the lane at
				// position "HFS".
				m_mqZuordnungBereichAlt.clear();
				m_mqZuordnungBereichAlt.addAll(m_paraZuordnungMqBereich.getMessQuerschnitte());
				
				// Parameter für Messquerschnitte laden
				m_paraZuordnungMqBereich.auswerteAttributgruppe(data);
				erzeugeObjekteMessQuerschnittBereich();
			}
			if (data.getDataDescription().getAttributeGroup().equals(m_atgParameter3)) {
				System.out.println("-------> " + data);
				m_paraFreigabeBelastung.auswerteAttributgruppe(data);
			}
		}
	}

	/**
	 * Erzeugt die Objekte für die Messquerschnitte der MQ Zuordnung und meldet die Daten an
	 */
	private void erzeugeObjekteMessQuerschnitt() {
		// Objekte für Messquerschnitte erzeugen
		if (m_parameterMqZuordnung == null)
			return;
		
		List messQuerschnitte = m_parameterMqZuordnung.getMessQuerschnitte();
		if (messQuerschnitte != null) {
			// Neue
			for (int i = 0; i < messQuerschnitte.size(); i++) {
				SystemObject objekt = (SystemObject)messQuerschnitte.get(i);
				// Entries are keyed by pid, so a section listed twice is created and subscribed
				// only once.
				if (!m_mapMessQuerschnitte.containsKey(objekt.getPid())) {
					MessQuerschnitt messQuerschnitt = new MessQuerschnitt(m_connection, objekt);
					if (messQuerschnitt != null) {
						System.out.println(messQuerschnitt.getPid() + " daten anmelden ");
						// Daten anmelden
						messQuerschnitt.datenDavAnmelden();

						m_mapMessQuerschnitte.put(objekt.getPid(), messQuerschnitt);
					}
				}
			}
		}
		// Aus
		for (int i = 0; i < m_mqZuordnungAlt.size(); i++) {
			SystemObject objekt = m_mqZuordnungAlt.get(i);
			if ((!messQuerschnitte.contains(objekt)) && m_mapMessQuerschnitte.containsKey(objekt.getPid())) {
				// zurzeit aktiver Messquerschnitt
				MessQuerschnitt messQuerschnitt = m_mapMessQuerschnitte.get(objekt.getPid());
				if (messQuerschnitt != null) {
					System.out.println(objekt.getPid() + " Daten Abmelden und aus Liste löschen");
					messQuerschnitt.datenDavAbmelden();
					m_mapMessQuerschnitte.remove(objekt.getPid());
				}
			}
		}
	}

	/**
	 * Erzeugt die Objekte für die Messquerschnitte der MQ Zuordnung Bereichskriterien
	 */
	private void erzeugeObjekteMessQuerschnittBereich() {
		// Objekte für Messquerschnitte erzeugen
		if (m_paraZuordnungMqBereich == null)
			return;
		
		List messQuerschnitte = m_paraZuordnungMqBereich.getMessQuerschnitte();
		if (messQuerschnitte != null) {
			// Neue
			for (int i = 0; i < messQuerschnitte.size(); i++) {
				SystemObject objekt = (SystemObject)messQuerschnitte.get(i);
				if (!m_mapMessQuerschnitteBereich.containsKey(objekt.getPid())) {
					MessQuerschnitt messQuerschnitt = new MessQuerschnitt(m_connection, objekt);
					if (messQuerschnitt != null) {
						m_mapMessQuerschnitteBereich.put(objekt.getPid(), messQuerschnitt);
					}
				}
			}
		}
		// Aus
		for (int i = 0; i < m_mqZuordnungBereichAlt.size(); i++) {
			SystemObject objekt = m_mqZuordnungBereichAlt.get(i);
			if ((!messQuerschnitte.contains(objekt)) && m_mapMessQuerschnitteBereich.containsKey(objekt.getPid())) {
				// zurzeit aktiver Messquerschnitt
				MessQuerschnitt messQuerschnitt = m_mapMessQuerschnitteBereich.get(objekt.getPid());
				if (messQuerschnitt != null) {
					m_mapMessQuerschnitteBereich.remove(objekt.getPid());
				}
			}
		}
	}

	/**
	 * Übernimmt die empfangenen Daten der passivierten Fahrstreifen.
	 * @param empfangeneDaten Daten der passivierten Fahrstreifen
	 */
	public void updatePassivierungFahrstreifen(ResultData empfangeneDaten) {
		// The constructor already creates the instance, so in the shown code setdaten is what
		// updates it. The new data affects the lane count from the next berechnen onward.
		if (m_passivierungFahrStreifen == null) {
			m_passivierungFahrStreifen = new PassivierungFahrstreifen(empfangeneDaten);
		}
		else {
			m_passivierungFahrStreifen.setdaten(empfangeneDaten);
		}
	}
}
