package de.aldenor.ste.sonderprogrammGenerator;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataNotSubscribedException;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.sonderprogrammGenerator.parameter.SonderprogrammTyp;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.HashMap;

/**
 * Klasse zum Zwischenspeichern der möglichen Sonderprogrammtypen.
 * Registriert sich für die Parameter 
 * <code>atg.sswSbaProgrammTyp</code>	
 */
public class SonderprogrammTypHandler implements
		ClientReceiverInterface
{

	/**
	 * Debugausgabe
	 */
	private static Debug
	m_debug = Debug.getLogger();
	
	/**
	 * Verbindung zum DAV.
	 */
	private static ClientDavConnection
	m_connection;
		
	/**
	 * Datenmodell zur direkten Objektidentifizierung (einfacher)
	 */
	private static DataModel
	m_dataModel;


	/**
	 * Attributgruppe für die Empfangsprameter
	 */
	private String m_atgEmpfang;
	
	/**
	 * Aspekt für die Empfangsprameter
	 */
	private String m_aspEmpfang;
	
	
	/**
	 * Liste aller möglichen Sonderprogrammtypen
	 */
	private HashMap<String, SonderprogrammTyp> m_sonderprogrammTypen;


	/**
	 * Das Objekt, für das der SonderprogrammTypHandler erstellt wird.
	 */
	private SystemObject m_objektAnlage;
	
	
	/**
	 * Konstruktor für Handler
	 * @param dav ClientDavInterface
	 * @param objektAnlage SystemObject. Objekt, für das der SonderprogrammTypHandler gestartet werden soll
	 */
	public SonderprogrammTypHandler(ClientDavInterface dav, SystemObject objektAnlage)
	{
		// Keyed by Bezeichnung, so two types with the same name cannot both be held.
		m_sonderprogrammTypen = new HashMap<String, SonderprogrammTyp>();		
		m_connection = (ClientDavConnection) dav;
		m_dataModel = m_connection.getDataModel();
		m_objektAnlage = objektAnlage;
		m_atgEmpfang = "atg.sswSbaProgrammTyp";
		m_aspEmpfang = "asp.parameterSoll";
		// Subscribing comes last, because update may run as soon as the subscription exists and
		// needs the map and the names set above.
		datenAmDavAnmelden();
	}

	/**
	 * meldet das Objekt beim Datenverteiler zum Empfang der übergebenen Daten an.
	 */
	private void datenAmDavAnmelden()
	{
		empfängerAnmeldenObjekt(this, m_objektAnlage, m_atgEmpfang, m_aspEmpfang);		
	}

	
	/**
	 * Anmeldung einer Registrierung für Empfang von Daten eines bestimmten
	 * Objektes.
	 *
	 * @param empfänger Empfänger der Nutzdaten.
	 * @param objekt Objekt, für das der Empfang der Nutzdaten angemeldet werden soll.
	 * @param atgName Einer Attributgruppe,
	 * @param aspName Einer Aspektbezeichnung (SOLL, IST, VERGLEICH, ...)
	 * @return <code>true</code> wenn das Anmelden der Daten erfolgreich war.
	 * 			<code>false</code> sonst.
	 */
	private boolean empfängerAnmeldenObjekt(ClientReceiverInterface empfänger, SystemObject objekt, String atgName , String aspName)
	{
		boolean angemeldet = false;
		
		m_debug.fine("DatenAnmeldenObjekt " + atgName + " " + aspName + " für " + objekt);
		
		try
		{
			AttributeGroup atg = m_dataModel.
					getAttributeGroup(atgName);

			Aspect asp = m_dataModel.
					getAspect(aspName);

			DataDescription dataDescription =
				new DataDescription(atg, asp);
						
			// Normal receive options in the receiver role; updates arrive through update.
			m_connection.subscribeReceiver(empfänger, objekt, dataDescription, ReceiveOptions.normal(), ReceiverRole.receiver());
			angemeldet = true;
		}
		catch (DataNotSubscribedException e)
		{
			// Only logged. The constructor ignores the result, so the handler then just stays
			// empty.
			m_debug.error("Daten nicht zum Empfangen angemeldet " + e.getMessage());
			angemeldet = false;
		}
		
		return angemeldet;
	}
	
	
	public void update(ResultData[] resultData)
	{
		for (int i = 0; i < resultData.length; i++)
		{
			ResultData daten = resultData[i];
			
			// Null entries and records of other attribute groups are skipped.
			if((daten != null) && daten.getDataDescription().getAttributeGroup().
					equals(m_dataModel.getAttributeGroup(m_atgEmpfang))) 
			{
				sonderprogrammTypenÜbernehmen(daten);
				
			}			
		}
	}

	/**
	 * Übernahme aller angelegten Sonderprogrammtypen unter dem Überwachungsbereich.
	 * @param daten ResultData
	 */
	private void sonderprogrammTypenÜbernehmen(ResultData daten)
	{
		if(daten != null) {
			Data data = daten.getData();			
			// A record without data leaves the cached types as they are.
			if(data != null) {
				Data arrayData;
				// Each record replaces the types as a whole; a later entry with the same name
				// replaces the earlier one.
				m_sonderprogrammTypen.clear();
				for (int i = 0; i < data.getArray("ProgrammTypen").getLength(); i++)
				{
					arrayData = data.getArray("ProgrammTypen").getItem(i);
					if(arrayData != null) {
						SonderprogrammTyp st = new SonderprogrammTyp(arrayData);
						String bezeichnung = arrayData.getTextValue("Bezeichnung").getValueText();
						st.setBezeichnung(bezeichnung);
						m_sonderprogrammTypen.put(bezeichnung, st);						
					}
				}
				
			}
			
		}
	}

	/**
	 * Gibt den angelegten Sonderprogrammtyp zurück, der mit der übergebenen Bezeichnung
	 * angelegt wurde.
	 * @param bezeichnung String. Bezeichnung des Sonderprogrammtyps, der gesuchte wird.
	 * @return SonderprogrammTyp. Der gesuchte Sonderprogrammtyp, <code>null</code>,
	 * falls kein Sonderprogramm mit der übergebenen Bezeichnung existiert.
	 */
	public SonderprogrammTyp getSonderprogrammTyp(String bezeichnung)
	{
		// Returns null for an unknown name, and before the first parameter has been received.
		if((m_sonderprogrammTypen != null) 
				&& m_sonderprogrammTypen.containsKey(bezeichnung)) {
			
			return m_sonderprogrammTypen.get(bezeichnung);
		}
				
		return null;
	}
	
	
}
