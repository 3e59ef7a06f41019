package de.aldenor.ste.algorithmusrahmen.algorithmen.harmobelastungunruhe120;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.ClientSenderInterface;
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
import de.aldenor.ste.stealgsba.algorithmen.lib.VerkehrsDatenKurzZeitIntervall;
import de.aldenor.ste.stealgsba.algorithmen.lib.VerkehrsDatenKurzZeitTrendExtraPolationMq;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Bearbeitet ein Systemobjekt der Ursache vom Typ
 * <code>typ.sswSbaUeHarmoBelastungUnruhe120</code>
 */
public class HarmoBelastungUnruhe120Ue extends UrsacheneinheitErweiterung implements ClientReceiverInterface,
		ClientSenderInterface
{
	/**
	 * Klasse fuer Debugausgaben
	 */
	private static Debug								m_debug			= Debug.getLogger();

	/**
	 * Objekt
	 */
	private SystemObject								m_objekt;

	/**
	 * Attributgruppe der Parameter von der UE
	 */
	private AttributeGroup								m_atgParameter;

	/**
	 * Attributgruppe der Mq Zuordnung von der UE
	 */
	private AttributeGroup								m_atgParameterMqZuordnung;

	/**
	 * Attributegruppe fuer die SBA Daten
	 */
	private AttributeGroup								m_atgAnalyse;

	/**
	 * Aspekt fuer die Parameter
	 */
	private Aspect										m_aspParameter;

	/**
	 * Aspekt fuer die SBA Daten
	 */
	private Aspect										m_aspAnalyse;

	/**
	 * Datenspeicher fuer die Parameter
	 */
	private ParameterHarmoBelastungUnruhe120								m_parameter;

	/**
	 * Parameter mit Mq Zuordnung
	 */
	private ParameterMqZuordnung m_parameterMqZuordnung;

	/**
	 * Liste mit Messquerschnitte
	 */
	private List<SystemObject>							m_mqZuordnungAlt	= new ArrayList<SystemObject>();

	/**
	 * Messquerschnitt Objekte
	 */
	private HashMap<String, MessQuerschnitt>			m_mapMessQuerschnitte = new HashMap<String, MessQuerschnitt>();

	/**
	 * Speichert Daten für die passivierung der Fahrstreifen
	 */
	private PassivierungFahrstreifen					m_passivierungFahrStreifen = null;

	/**
	 * Erzeugt ein neues HarmoBelastungUnruhe120Ue-Objekt und meldet die Parameter und die Analysedaten an.
	 * 
	 * @param verbindung
	 *            Datenverteiler-Verbindung
	 * @param objektVar
	 *            Systemobjekt der Ursacheneinheit
	 * @param aspektVersand
	 *            Aspekt, unter dem diese Ursache-Einheit Daten versendet
	 */
	public HarmoBelastungUnruhe120Ue(ClientDavInterface verbindung, SystemObject objektVar, Aspect aspektVersand)
	{
		super(verbindung, objektVar, aspektVersand);

		m_objekt = objektVar;

		// Attributgruppe fuer die Parameterdaten
		m_atgParameterMqZuordnung = m_dataModel.getAttributeGroup("atg.sswSbaUeMqZuordnung");
		m_atgParameter = m_dataModel.getAttributeGroup("atg.sswSbaUeHarmoBelastungUnruhe120");
		
		// Aspekt fuer die Parameterdaten
		m_aspParameter = m_dataModel.getAspect("asp.parameterSoll");

		// Attributgruppe fuer die SBA Daten
		m_atgAnalyse = m_dataModel.getAttributeGroup("atg.sswSbaUeSituationAnalyseMq");

		// Aspekt fuer die SBA Daten
		m_aspAnalyse = m_dataModel.getAspect("asp.analyse");

		// Daten anmelden
		empfaengerAnmeldenObjekt(this, m_objekt, m_atgParameterMqZuordnung, m_aspParameter);
		empfaengerAnmeldenObjekt(this, m_objekt, m_atgParameter, m_aspParameter);
		
		// Registered as source for the analysis that sendeAnalyseDaten publishes for this object.
		quelleAnmeldenObjekt(this, m_objekt, m_atgAnalyse, m_aspAnalyse);
	}

	/**
	 * Berechnet anhand der Daten der Messquerschnitte den neuen Status der UE und versendet die Analyse.
	 * 
	 * @return Resultat der Berechnung
	 */
	public boolean berechnen()
	{
		System.out.println("HarmoBelastungUnruhe120Ue.berechnen() " + m_objekt.getPid());
		m_debug.fine("HarmoBelastungUnruhe120Ue.berechnen() " + m_objekt.getPid());
		
		// The previous status drives the hysteresis in bestimmeKriteriumMq.
		boolean statusAlt = getStatus();
		
		// Speichert das Ergebnis
		boolean erfuelltAlt = statusAlt;

		// Kriterium fuer die einzelnen Fahrstreifen eines Mq
		boolean erfuelltMq = false;

		// Zaehler wie viele Mq das Kriterium QB erfuellen
		int mqQbErfuellt = 0;

		// Zaehler wie viele Mq das Kriterium SU_min nicht erfuellen
		int mqSuMinNichtErfuellt = 0;

		// Zaehler wie viele Mq das Kriterium Qu_min nicht erfuellen
		int mqQuMinNichtErfuellt = 0;

		// True wenn Daten für das prüfen fehlen
		boolean datenFehlen = true;
		
		// einschaltkriterium
		boolean einschaltkriterium = false;

		// ausschaltkriterium
		boolean ausschaltkriterium = false;

		// Auswertung der Kriterien
		SituationAnalyseMq analyseMq = new SituationAnalyseMq();

		// Array fuer die Schlüssel
		Object[] schluessel = m_mapMessQuerschnitte.keySet().toArray();

		// Anzahl der Mq die nicht das Kriterium erfuellen
		int mqKriteriumNichtErfuellt = 0;
		
		// Prüfe alle Messquerschnitte
		for (int i = 0; i < schluessel.length; i++) 
		{
			String pid = (String) schluessel[i];

			MessQuerschnitt messQuerschnitt = m_mapMessQuerschnitte.get(pid);

			if (messQuerschnitt != null) 
			{
				// Um zu sehen ob der Messquerschnitt aktiv ist
				boolean aktiv = false;

				// Per-MQ start values: QB criterion not met, and both minimum checks count as not
				// met until a usable lane reaches suMin or quMin.
				mqQbErfuellt = 0;
				mqSuMinNichtErfuellt = 1;
				mqQuMinNichtErfuellt = 1;

				// Without parameters the run ends with false before any analysis is sent. The
				// check sits inside the loop, so with no MQs it is never reached.
				if (m_parameter == null) {
					m_debug.fine(m_objekt.getPid() + " Noch keine Parameter erhalten. Abbruch!");
					return false;
				}

				// The parameter set is chosen by the count of non-passivated lanes. With 3
				// configured lanes and 1 passivated, the set for 2 is used.
				int anzFahrstreifen = bestimmeAnzFahrstreifenAktuell(messQuerschnitt);

				ParameterHarmoBelastungUnruhe120.ParameterHarmoBelastungUnruhe120Fahrstreifen parameter = m_parameter.getParameterFahrstreifen(anzFahrstreifen);

				// No set for that lane count: the run ends with false and no analysis is sent.
				if (parameter == null) {
					return false;
				}

				System.out.println("Parameter AP120Unruhe -> " + pid + " anzFs " + anzFahrstreifen + " " + parameter + " Status Alt " + statusAlt);
				m_debug.fine("Parameter AP120Unruhe -> " + pid + " anzFs " + anzFahrstreifen + " " + parameter + " Status Alt " + statusAlt);

				int QbEin = parameter.getQbEin();
				int QbAus = parameter.getQbAus();
				int suMax = parameter.getSuMax();
				int suMin = parameter.getSuMin();
				int quMax = parameter.getQuMax();
				int quMin = parameter.getQuMin();

				VerkehrsDatenKurzZeitTrendExtraPolationMq verkehrsDatenKurzZeitTrendExtraPolationMq = messQuerschnitt
						.getVerkehrsDatenKurzZeitTrendExtraPolationMq();

				// An MQ without a trend object counts toward the off criterion. It gets no
				// analysis entry and leaves datenFehlen unchanged.
				if (verkehrsDatenKurzZeitTrendExtraPolationMq == null) {
					mqKriteriumNichtErfuellt++;
				}
				else
				{
					// A negative QB is treated below as not supplied.
					int QB = verkehrsDatenKurzZeitTrendExtraPolationMq.getQBP();

					for (SystemObject fsObjekt : messQuerschnitt.getFahrstreifen()) 
					{
						// Passivated lanes are skipped, matching the lane count used to choose the
						// parameter set.
						if (isFahrstreifenPassiviert(fsObjekt))
						{
							System.out.println("Fahrstreifen passiviert! " + fsObjekt.getPid());
							m_debug.fine("Fahrstreifen passiviert! " + fsObjekt.getPid());
						}
						else
						{
							VerkehrsDatenKurzZeitIntervall verkehrsDatenKurzZeitIntervall = messQuerschnitt.getVerkehrsDatenKurzZeitIntervall(fsObjekt.getPid());

							if ((verkehrsDatenKurzZeitIntervall != null) && verkehrsDatenKurzZeitIntervall.hasDatenErhalten()) 
							{
								int SU = verkehrsDatenKurzZeitIntervall.getSKfz();
								int Qu = verkehrsDatenKurzZeitIntervall.getQKfz();

								// Lanes with SU <= 0 or Qu < 0 are skipped. They neither mark the
								// MQ active nor clear a minimum flag.
								if ((SU <= 0) || (Qu < 0)) {
									continue;
								}

								// A lane at or above both maxima makes the MQ active, which meets
								// the QB criterion even when QB is below QbEin.
								if ((SU >= suMax) && (Qu >= quMax)) {
									aktiv = true;
								}

								if (SU >= suMin) {
									mqSuMinNichtErfuellt = 0;
								}

								if (Qu >= quMin) {
									mqQuMinNichtErfuellt = 0;
								}
							}
						}
					}
					
				// One MQ with trend data is enough to clear datenFehlen for the whole unit.
				if (verkehrsDatenKurzZeitTrendExtraPolationMq.hasDatenErhalten()) 
				{
					// Es sind Daten zum prüfen vorhanden
					datenFehlen = false;

					if (QB >= 0) 
					{
						// QB wird versorgt
						if ((QB >= QbEin) || aktiv) 
						{
							mqQbErfuellt = 1;
						}
						// The MQ counts as off only when QB is below QbAus and no usable lane
						// reached suMin or quMin. With QbAus 500 and QB 400 but one lane at Qu >=
						// quMin, the MQ does not count.
						if ((QB < QbAus) && (mqSuMinNichtErfuellt == 1) && (mqQuMinNichtErfuellt == 1)) 
						{
							mqKriteriumNichtErfuellt++;
						}
						
					} 
					else 
					{
						// QB wird nicht versorgt, daher nicht belegter MQ
						mqKriteriumNichtErfuellt++;
					}

					
				} 
				else 
				{
					// Keine Daten vorhanden
					mqKriteriumNichtErfuellt++;
				}					
										
					// Verknuepfe die Kriterien
					erfuelltMq = erfuelltMq|(mqQbErfuellt == 1);

					// Erstellen der Analyse
					analyseMq.addAnalyseMq(messQuerschnitt.getObjekt(), mqQbErfuellt == 1);
				}
			}
		}
		
		// Wenn jedes Mq das Ausschaltkriterium erfüllt
		if (mqKriteriumNichtErfuellt == schluessel.length) 
		{
			// Off only when every MQ counted as off. With no MQs, 0 == 0 holds here, but
			// datenFehlen stays true, so the returned status is false.
			ausschaltkriterium = true;
		}

		// Wenn ein Mq das Einschaltkriterium erfüllt
		einschaltkriterium = einschaltkriterium|erfuelltMq;
		
		analyseMq.setEinschaltkriterium(einschaltkriterium);
		analyseMq.setAusschaltkriterium(ausschaltkriterium);

		System.out.println(m_objekt.getPid() + " Analyse " + analyseMq);
		
		// The analysis is sent before the status is decided, even when data are missing.
		sendeAnalyseDaten(analyseMq);
		
		// Hysteresis: while off, only the on criterion switches on; while on, only the off
		// criterion switches off. If both hold, the status flips.
		erfuelltAlt = bestimmeKriteriumMq(einschaltkriterium, ausschaltkriterium, statusAlt);

		// Wenn Daten fehlen dürfen wir nicht einschalten
		if (datenFehlen)
			erfuelltAlt = false;

		System.out.println(m_objekt.getPid() + " Aktueller Status " + erfuelltAlt);

		return erfuelltAlt;
	}

	/**
	 * Bestimmt die Anzahl der nicht passivierten Fahrstreifen eines Messquerschnitts
	 * 
	 * @param messQuerschnitt Messquerschnitt
	 * @return Anzahl der aktuellen Fahrstreifen
	 */
	private int bestimmeAnzFahrstreifenAktuell(MessQuerschnitt messQuerschnitt) 
	{
		// Starts from the configured lane count and subtracts each passivated lane; without
		// passivation data the full count is returned.
		int anzFahrstreifen = messQuerschnitt.getAnzahlFahrstreifen();

		if (m_passivierungFahrStreifen != null) 
		{
			List<SystemObject> fahrstreifen = messQuerschnitt.getFahrstreifen();

			for (int idxFs = 0; idxFs < fahrstreifen.size(); idxFs++) 
			{
				if (m_passivierungFahrStreifen.isFahrStreifenPassiviert(fahrstreifen.get(idxFs))) 
				{
					anzFahrstreifen--;
				}
			}
		}

		return anzFahrstreifen;
	}

	/**
	 * Prüft ob ein Fahrstreifen passiviert ist
	 * 
	 * @param fahrstreifen Fahrstreifen Objekt
	 * @return Gibt true zurück wenn Passiviert sonst false
	 */
	private boolean isFahrstreifenPassiviert(SystemObject fahrstreifen) 
	{
		if (m_passivierungFahrStreifen != null) 
		{
			if (m_passivierungFahrStreifen.isFahrStreifenPassiviert(fahrstreifen)) 
			{
				return true;
			}
		}

		return false;
	}
	
	/**
	 * Die Messquerschnitte geben das globale Ergebnis vor
	 * 
	 * @param einschalt Einschaltkriterium
	 * @param ausschalt Ausschaltkriterium
	 * @param alterStatus Alter Status
	 * @return neuen Status
	 */
	private boolean bestimmeKriteriumMq(boolean einschalt, boolean ausschalt, boolean alterStatus)
	{
		boolean ergebnis = alterStatus;
		
		if (!alterStatus) 
		{
			// Die UE ist ausgeschaltet
			// Guck ob eingeschaltet werden muss
			if (einschalt) ergebnis = true;
		}
		else 
		{
			// Die UE ist eingeschaltet
			// Kann ausgeschaltet werden
			if (ausschalt) ergebnis = false;
		}
		
		return ergebnis;
	}
	
	/**
	 * Versenden den Daten der SBA an der UE
	 * 
	 * @param situationAnalyseMq
	 *            Daten, die an der UE gesetzt werden sollen
	 */
	private void sendeAnalyseDaten(SituationAnalyseMq situationAnalyseMq)
	{
		DataDescription dataDescription = new DataDescription(m_atgAnalyse, m_aspAnalyse);
		Data data = m_connection.createData(m_atgAnalyse);

		if (data != null)
		{
			data.getScaledValue("Einschaltkriterium").setText(situationAnalyseMq.isEinschaltkriterium() ? "Ja" : "Nein");
			data.getScaledValue("Ausschaltkriterium").setText(situationAnalyseMq.isAusschaltkriterium() ? "Ja" : "Nein");
			
			data.getArray("Status").setLength(0); // Hier ist die Dimension, keine Fahrstreifennummer
			
			for (int idx = 0; idx < situationAnalyseMq.getLength(); idx++)
			{
				// The array grows one element per MQ, so each item exists before it is filled.
				data.getArray("Status").setLength(idx + 1);
			
				Data statusElement = data.getArray("Status").getItem(idx);

				if (statusElement != null)
				{
					statusElement.getReferenceValue("MessQuerschnitt").setSystemObject(situationAnalyseMq.getItem(idx).getMessQuerschnitt());

					statusElement.getUnscaledValue("Aktiv").setText(situationAnalyseMq.getItem(idx).getAktiv());

				}			
			}
		}

		// Sent even if createData returned null. Send failures are only printed and do not change
		// the status berechnen returns.
		ResultData resultData = new ResultData(m_objekt, dataDescription, m_connection.getTime(), data);

		try
		{
			m_connection.sendData(resultData);
		}
		catch (DataNotSubscribedException e)
		{
			e.printStackTrace();
		}
		catch (SendSubscriptionNotConfirmed e)
		{
			e.printStackTrace();
		}
	}	

	/**
	 * Prüft alle empfangenen Daten dieser UE auf Parameter-Aenderungen und uebernimmt sie.
	 * 
	 * @param empfangeneSystemDaten
	 *            Menge der empfangenen Daten
	 * @see de.aldenor.dav.daf.main.ClientReceiverInterface#update(de.aldenor.dav.daf.main.ResultData[])
	 */
	public void update(ResultData[] empfangeneSystemDaten)
	{
		for (int idx = 0; idx < empfangeneSystemDaten.length; idx++)
		{
			ResultData empfangenesDatum = empfangeneSystemDaten[idx];

			if (empfangenesDatum.getDataDescription().getAttributeGroup().equals(m_atgParameter))
			{
				// The parameter object is built on first receipt and updated in place afterwards.
				if (m_parameter == null)
				{
					m_parameter = new ParameterHarmoBelastungUnruhe120(empfangenesDatum);
				}
				else
				{
					m_parameter.setdaten(empfangenesDatum);
				}				
			}

			if (empfangenesDatum.getDataDescription().getAttributeGroup().equals(m_atgParameterMqZuordnung))
			{
				if (m_parameterMqZuordnung == null)
				{
					m_parameterMqZuordnung = new ParameterMqZuordnung(empfangenesDatum);
				}
				else
				{
					// Kopien der Messquerschnitte behalten
					m_mqZuordnungAlt.clear();
					// The previous MQ list is kept before setdaten, so
					// erzeugeObjekteMessQuerschnitt can unsubscribe MQs that were dropped. On
					// first receipt it stays empty and nothing is removed.
					m_mqZuordnungAlt.addAll(m_parameterMqZuordnung.getMessQuerschnitte());
					
					// Die neuen Daten setzen
					m_parameterMqZuordnung.setdaten(empfangenesDatum);
				}

				erzeugeObjekteMessQuerschnitt();
			}
		}
	}
	
	/**
	 * Setzt die Passivierung Fahrstreifen
	 * 
	 * @param daten
	 *            Die Passivierung Fahrstreifen Daten
	 */
	public void updatePassivierungFahrstreifen(ResultData daten)
	{
		if (m_passivierungFahrStreifen == null) {
			// The first record creates the passivation store; later ones update it in place.
			m_passivierungFahrStreifen = new PassivierungFahrstreifen(daten);
		} else {
			m_passivierungFahrStreifen.setdaten(daten);
		}
	}

	/**
	 * Erzeugt oder löscht Messquerschnitte
	 */
	private void erzeugeObjekteMessQuerschnitt()
	{
		if (m_parameterMqZuordnung != null)
		{
			List<SystemObject> messQuerschnitte = m_parameterMqZuordnung.getMessQuerschnitte();
			
			if (messQuerschnitte != null)
			{
				// Erzeuge/Behalte die Messquerschnitte
				for (int i = 0; i < messQuerschnitte.size(); i++)
				{
					SystemObject objekt = messQuerschnitte.get(i);

					// The map is keyed by pid. MQs already present keep their subscription and
					// data and are not recreated.
					if (!m_mapMessQuerschnitte.containsKey(objekt.getPid()))
					{
						MessQuerschnitt messQuerschnitt = new MessQuerschnitt(m_connection, objekt);
						
						if (messQuerschnitt != null)
						{
							messQuerschnitt.datenDavAnmelden();
							
							m_mapMessQuerschnitte.put(objekt.getPid(), messQuerschnitt);
						}
					}
				}
			}
			
			// Lösche die überflüssigen Messquerschnitte
			for (int i = 0; i < m_mqZuordnungAlt.size(); i++) 
			{
				SystemObject objekt = m_mqZuordnungAlt.get(i);
				
				// MQs in the old list but not in the new one are unsubscribed and removed.
				if (!messQuerschnitte.contains(objekt) && m_mapMessQuerschnitte.containsKey(objekt.getPid())) 
				{
					MessQuerschnitt messQuerschnitt = m_mapMessQuerschnitte.get(objekt.getPid());
					
					if (messQuerschnitt != null) {
						System.out.println(objekt.getPid() + " Daten Abmelden und aus Liste l\u00f6schen");
						messQuerschnitt.datenDavAbmelden();
						m_mapMessQuerschnitte.remove(objekt.getPid());
					}
				}
			}
		}
	}
	
	/**
	 * Sendesteuerung des Datenverteilers; wird hier nicht ausgewertet.
	 * 
	 * @param objekt Objekt, zu dem Daten angefragt werden
	 * @param dataDescription Beschreibung der angefragten Daten
	 * @param state Zustand der Sendesteuerung
	 * 
	 */
	public void dataRequest(SystemObject objekt, DataDescription dataDescription, byte state)
	{
		
	}
	
	/**
	 * Gibt an, ob die Sendesteuerung unterstützt wird.
	 * 
	 * @param object Objekt
	 * @param dataDescription Beschreibung der Daten
	 * 
	 * @return immer false
	 * 
	 * @see de.aldenor.dav.daf.main.ClientSenderInterface#isRequestSupported(de.aldenor.dav.daf.main.config.SystemObject,
	 *      de.aldenor.dav.daf.main.DataDescription)
	 */
	public boolean isRequestSupported(SystemObject object, DataDescription dataDescription)
	{
		return false;
	}
}
