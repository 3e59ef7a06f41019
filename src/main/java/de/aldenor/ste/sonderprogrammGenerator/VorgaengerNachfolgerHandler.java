package de.aldenor.ste.sonderprogrammGenerator;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataNotSubscribedException;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.sonderprogrammGenerator.interfaces.IVorgaengerNachfolgerHandler;
import de.aldenor.ste.sonderprogrammGenerator.parameter.ParameterVorgaengerNachfolger;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.Vector;

/**
 * Klasse zum Zwischenspeichern der Vorgängernachfolgerbeziehungen.
 * Registriert sich für die Parameter 
 * <code>atg.sswSbaVorgängerNachfolgerBeziehung</code>	
 */
public class VorgaengerNachfolgerHandler implements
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
	 * Parameter der Vorgänger-Nachfolger Beziehungen der Anlagen
	 */
	private ParameterVorgaengerNachfolger m_vorgaengerNachfolgerBeziehung;
	
	/**
	 * Set only after the listeners of the first update have been notified.
	 */
	private boolean m_parameterErhalten = false;


	/**
	 * Das Objekt, für das der VorgaengerNachfolgerHandler erstellt wird.
	 */
	private SystemObject m_objektAnlage;
	
	/** Liste der Objekte, die auf das Erreichen des Parameters warten */
	private Vector<IVorgaengerNachfolgerHandler> m_listener;
	
	
	/**
	 * Konstruktor für Handler
	 * @param dav ClientDavInterface
	 * @param objektAnlage SystemObject. Objekt, für das der VorgaengerNachfolgerHandler gestartet werden soll
	 */
	public VorgaengerNachfolgerHandler(ClientDavInterface dav, SystemObject objektAnlage)
	{
		// Created before subscribing, because update calls fireEvent as soon as data arrives.
		m_listener = new Vector<IVorgaengerNachfolgerHandler>();
		m_connection = (ClientDavConnection) dav;
		m_dataModel = m_connection.getDataModel();
		m_objektAnlage = objektAnlage;
		m_atgEmpfang = "atg.sswSbaVorgängerNachfolgerBeziehung";
		m_aspEmpfang = "asp.parameterSoll";
		// Subscribing comes last, so all fields used by update are already set.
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
						
			m_connection.subscribeReceiver(empfänger, objekt, dataDescription, ReceiveOptions.normal(), ReceiverRole.receiver());
			angemeldet = true;
		}
		catch (DataNotSubscribedException e)
		{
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
			
			if((daten != null) && daten.getDataDescription().getAttributeGroup().
					equals(m_dataModel.getAttributeGroup(m_atgEmpfang))) 
			{
				// The data is taken over before the listeners are told, so they read the new
				// values.
				parameterÜbernehmen(daten);
				fireEvent();
				// Set after fireEvent, so a listener asking hasParameterErhalten during the first
				// notification still gets false.
				m_parameterErhalten = true;
			}			
		}
	}

	/**
	 * Übernahme aller angelegten VorgaengerNachfolger-Parameter.
	 * @param daten ResultData
	 */
	private void parameterÜbernehmen(ResultData daten)
	{
		// The first record creates the parameter object. Later records update that same instance,
		// so references held elsewhere stay current.
		if(m_vorgaengerNachfolgerBeziehung == null) {
			m_vorgaengerNachfolgerBeziehung = new ParameterVorgaengerNachfolger(daten);
		}
		else {
			m_vorgaengerNachfolgerBeziehung.setDaten(daten);
		}			
	}


	/**
	 * Gibt den Parameter mit allen Vorgänger-Nachfolger Beziehungen zurück.
	 * @return Parameter der Vorgänger-Nachfolger Beziehungen, <code>null</code>, falls noch
	 * kein Parameter empfangen wurde.
	 */
	public ParameterVorgaengerNachfolger getVorgaengerNachfolgerBeziehungen()
	{
		// null until the first record has been received.
		return m_vorgaengerNachfolgerBeziehung;		
	}
	
	/**
	 * Gibt die Vorgänger-Nachfolger Beziehung der übergebenen Anlage zurück.
	 * @param anlage
	 * @return VorgaengerNachfolger der übergebenen Anlage, <code>null</code>, falls kein entsprechender
	 * Parameter einer Vorgänger-NachfolgerBeziehung existiert.
	 */
	public ParameterVorgaengerNachfolger.VorgaengerNachfolger getVorgaengerNachfolger(SystemObject anlage)
	{
		if((m_vorgaengerNachfolgerBeziehung != null)) {
			// Delegates the lookup for the single plant to the held parameter.
			return m_vorgaengerNachfolgerBeziehung.getVorgaengerNachfolger(anlage);		
		}
		else {
			return null;
		}
	}

	/**
	 * true once at least one record of the parameter attribute group has been taken over.
	 */
	public boolean hasParameterErhalten()
	{
		return m_parameterErhalten;
	}
	
	/**
	 * Ein Zuhörerobjekt hinzufügen, das über Parameteränderungen
	 * informiert wird.
	 * @param vorgaengerNachfolgerHandler Zuhörerobjekt, das über Parameteränderungen
	 * informiert wird
	 */
	public void addListener(IVorgaengerNachfolgerHandler vorgaengerNachfolgerHandler)
	{
		// A listener that is already registered by equals is not added twice, so it is notified
		// once per change.
		if(!m_listener.contains(vorgaengerNachfolgerHandler)) {
			m_listener.add(vorgaengerNachfolgerHandler);
		}
	}
	
	/**
	 * Entfernt den Zuhörer.
	 * @param vorgaengerNachfolgerHandler Zuhörerobjekt, das über Änderung der Parameter
	 * benachrichtigt wird
	 */
	public void removeListener(IVorgaengerNachfolgerHandler vorgaengerNachfolgerHandler)
	{
		if(m_listener.contains(vorgaengerNachfolgerHandler)) {
			// Removing an unknown listener does nothing.
			m_listener.remove(vorgaengerNachfolgerHandler);
		}
	}
	
	
	protected void fireEvent()
	{
		// Listeners are called one after another on the thread that delivered the update. Adding
		// or removing a listener from inside a callback breaks this iteration.
		for (IVorgaengerNachfolgerHandler vnh : m_listener)
		{
			vnh.aenderungParameterVorgaengerNachfolger();
		}
	}
}
