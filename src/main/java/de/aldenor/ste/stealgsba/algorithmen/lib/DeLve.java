package de.aldenor.ste.stealgsba.algorithmen.lib;

import de.aldenor.dav.daf.main.ClientDavConnection;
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
import de.aldenor.ste.stealgsba.algorithmusrahmen.interfaces.IUpdateNeuedaten;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.Vector;

/**
 * Diese Klasse liest die Daten aus einem Daten (DE) Kanal LVE
 * Erzeugt ein Event wenn neue Daten eintreffen
 * 
 * 
 */
public class DeLve implements ClientReceiverInterface
{
	/**
	 * Defaultlogger
	 */
	private Debug m_debug = Debug.getLogger();
	/** Verbindung zum Datenverteiler */
	private ClientDavConnection m_connection;
	/** allen Attributgruppen, die in diesem System verwendet werden */
	private DataModel m_dataModel;

	/**
	 * Objekt für das vom Algorithmus Daten emfangen werden sollen
	 */
	private SystemObject m_objekt;

	/**
	 * Attributgruppe atg.tlsGloKanalSteuerung, deren Daten verarbeitet werden sollen.
	 */
	private AttributeGroup m_atgTlsGloKanalSteuerung;

	/**
	 * Aspekt, dessen Daten verarbeitet werden sollen.
	 */
	private Aspect m_aspParameterSoll;

	/**
	 * Speichert den zuletzt empfangenen Status des Kanals
	 */
	private String m_deKanalStatus;

	/**
	 * Alle interessierten Listener
	 */
	private Vector<IUpdateNeuedaten> m_listener = new Vector<IUpdateNeuedaten>();

	/**
	 * Konstruktor.
	 * 
	 * @param connection
	 *            Verbindung zum Datenverteiler.
	 * @param objekt
	 *            Objekt, für das Daten empfangen werden sollen.
	 */
	public DeLve(ClientDavConnection connection, SystemObject objekt)
	{
		m_connection = connection;
		m_dataModel = m_connection.getDataModel();
		m_objekt = objekt;
		m_atgTlsGloKanalSteuerung = m_dataModel.getAttributeGroup("atg.tlsGloKanalSteuerung");
		m_aspParameterSoll = m_dataModel.getAspect("asp.parameterSoll");
	}

	/**
	 * Meldet die Empfangswünsche für die Daten-Telegramme an. Die Daten werden
	 * ab nun durch die Methode {@link #update(ResultData[]) update} empfangen
	 * und ausgewertet.
	 */
	public void datenDavAnmelden()
	{
		// A failed subscription is only logged; this method returns normally either way, so
		// callers cannot tell whether receiving has started.
		empfaengerAnmeldenObjekt(this, m_objekt, m_atgTlsGloKanalSteuerung, m_aspParameterSoll);
	}

	/**
	 * Meldet den Empfänger für die angegebene Attributgruppe und den Aspekt
	 * am angegebenen Objekt an.
	 */
	private boolean empfaengerAnmeldenObjekt(ClientReceiverInterface cri, SystemObject object, AttributeGroup group, Aspect aspect)
	{
		// Stays false unless subscribeReceiver returns without throwing one of the two exceptions
		// caught below.
		boolean angemeldet = false;
		m_debug.fine("DatenAnmeldenObjekt " + group.getPid() + " " + aspect.getPid() + " für " + object);
		try
		{
			DataDescription description = new DataDescription(group, aspect);
			m_connection.subscribeReceiver(cri, object, description, ReceiveOptions.normal(), ReceiverRole.receiver());
			angemeldet = true;
		}
		catch(DataNotSubscribedException e)
		{
			m_debug.error("Daten nicht zum Empfangen angemeldet " + e.getMessage());
		}
		catch(IllegalArgumentException e)
		{
			m_debug.error("Daten nicht zum Empfangen angemeldet " + e.getMessage());
		}
		return angemeldet;
	}

	/**
	 * Diese Methode wird vom Datenverteier aufgerufen sobald neue Daten zum
	 * Ursprungsobjekt eintreffen. Der DEKanalStatus wird gespeichert und die
	 * Listener werden benachrichtigt.
	 */
	public void update(ResultData[] datas)
	{
		for(ResultData data : datas)
		{
			// Only records of atg.tlsGloKanalSteuerung are evaluated; other records in the same
			// array are skipped.
			if(data.getDataDescription().getAttributeGroup().equals(m_atgTlsGloKanalSteuerung))
			{
				// A record without data leaves the last stored status unchanged and notifies no
				// listener.
				if(data.hasData())
				{
					// The status is stored as its text state. Listeners are notified for every
					// record with data, even if the status is unchanged.
					m_deKanalStatus = data.getData().getScaledValue("DEKanalStatus").getValueText();
					fireEvent();
				}
			}
		}
	}

	/**
	 * Before the first record with data arrives, the status is null and the channel counts as not
	 * passive. Only the exact text "passiv" yields true.
	 */
	public boolean isPassiviert()
	{
		if(m_deKanalStatus != null)
		{
			return (m_deKanalStatus.equals("passiv"));
		}
		else
			return false;
	}

	public void addListener(IUpdateNeuedaten neuedaten)
	{
		// A listener is added at most once, as judged by equals, so each event reaches it only
		// once.
		if(!m_listener.contains(neuedaten))
		{
			m_listener.add(neuedaten);
		}
	}

	public void removeListener(IUpdateNeuedaten neuedaten)
	{
		if(m_listener.contains(neuedaten))
		{
			m_listener.remove(neuedaten);
		}
	}

	protected void fireEvent()
	{
		// Listeners run on the thread that calls update, in the order they were added. Adding or
		// removing a listener from inside neueDatenErhalten makes the Vector iterator throw
		// ConcurrentModificationException.
		for(IUpdateNeuedaten neuedaten: m_listener)
		{
			neuedaten.neueDatenErhalten();
		}
	}
}
