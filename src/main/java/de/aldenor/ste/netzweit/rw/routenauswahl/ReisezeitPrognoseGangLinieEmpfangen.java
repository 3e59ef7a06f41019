package de.aldenor.ste.netzweit.rw.routenauswahl;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.netzweit.rw.konfiguration.GangLinie;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Klasse für das Empfangen der Reisezeit-Prognose in Form einer Ganglinie.
 * 
 */
public class ReisezeitPrognoseGangLinieEmpfangen  implements ClientReceiverInterface
{

	/**
	 * Debugging Anmelden (true/false)
	 */
	private boolean _debugAnmelde = false;
	/**
	 * Connection zum Datenverteiler (DAV)
	 */
	private ClientDavConnection m_connection;
	/**
	 * Attributegroup 
	 */
	private String m_atg = "atg.nbaRoutenStückReisezeitPrognose";
	/**
	 * Aspect für die Prognose
	 */
	private String m_asp = "asp.nbaPrognose";
	/**
	 * Enthällt die Pid der NetzbezogenenAnordnung
	 */
	private String m_nbaPid;
	/**
	 * Enthällt die Ganglinie
	 */
	private GangLinie m_ganglinie;

	/**
	 * Every access goes through synchronized blocks on this list itself.
	 */
	private List<INeueDatenListener> m_angemeldeteListener = new LinkedList<INeueDatenListener>();

	/**
	 * Konstruktor. Meldet sich als Empfänger an.
	 * @param connection Datenverteier-Verbindung
	 */
	public ReisezeitPrognoseGangLinieEmpfangen(ClientDavConnection connection, SystemObject nbaObjekt)
	{
		m_connection = connection;

		m_ganglinie = new GangLinie();
		m_nbaPid = nbaObjekt.getPid();
		// The receiver is subscribed only for a non-null pid. dispose() checks the same condition,
		// so unsubscribing mirrors subscribing.
		if(m_nbaPid != null)
			anmeldeLeseDaV(m_nbaPid, m_atg, m_asp, ReceiverRole.receiver() );
	}

	private void anmeldeLeseDaV(String pid, String atg, String asp, ReceiverRole rolle)
	{
		String debugObj = "Anmelden am DaV (Lesen): "+pid+" "+atg+"  "+asp;
		if(_debugAnmelde)
			System.out.println(debugObj);
		
		DataModel datenModel = m_connection.getDataModel();
		AttributeGroup atg_bearbeitungsfahrstreifen = datenModel.getAttributeGroup(atg);
		Aspect asp_soll = datenModel.getAspect(asp);  
		DataDescription dd = new DataDescription(atg_bearbeitungsfahrstreifen,asp_soll);
		SystemObject bearbeitungsfahrstreifen = datenModel.getObject(pid);
		m_connection.subscribeReceiver(this, bearbeitungsfahrstreifen, dd, ReceiveOptions.normal(), rolle);
	}

	private void abmeldeLeseDaV(String pid, String atg, String asp)
	{
		String strDebug = "Abmelden am DaV (Lesen): "+pid+" "+atg+"  "+asp;
		if(_debugAnmelde)
			System.out.println(strDebug);
		
		AttributeGroup atg_bearbeitungsfahrstreifen = m_connection.getDataModel().getAttributeGroup(atg);
		Aspect asp_soll = m_connection.getDataModel().getAspect(asp);  
		DataDescription dd = new DataDescription(atg_bearbeitungsfahrstreifen,asp_soll);
		SystemObject bearbeitungsfahrstreifen = m_connection.getDataModel().getObject(pid);
		m_connection.unsubscribeReceiver(this, bearbeitungsfahrstreifen, dd);
	}


	/**
	 * There is no buffer thread here: evaluation and listener calls run on the thread that
	 * delivers the results.
	 */
	public void update(ResultData[] resultate)
	{
		for (int i = 0; i < resultate.length; ++i) {
			final ResultData result = resultate[i];
			if(result.getDataDescription().getAttributeGroup().getPid().equals(m_atg)) {
				// Every matching result is passed on, including records without data. How those
				// are handled is left to GangLinie.
				m_ganglinie.auswerteAttributgruppe(result);
				benachrichtigeListener();
			}				
		}
	}
	
	/**
	 * Nimmt einen Listener auf, der bei eintreffenden neuen Daten benachrichtigt wird
	 * @param listener Listener, der benachrichtigt werden soll
	 */
	public void addListener(INeueDatenListener listener)
	{
		synchronized (m_angemeldeteListener) {
			m_angemeldeteListener.add(listener);
		}
	}

	/**
	 * Löscht einen Listener, der vorher angemeldet wurde
	 * @param listener Listener, der gelöscht werden soll
	 */
	public void removeListener(INeueDatenListener listener)
	{
		synchronized (m_angemeldeteListener) {
			m_angemeldeteListener.remove(listener);
		}
	}

	/**
	 * Informiert alle Listener, dass neue Daten vorhanden sind
	 */
	private void benachrichtigeListener()
	{
		// muss synchronisiert werden, damit nicht zwei Threads gleichzeitig hier
		// reingehen, denn eine Abfrage der Listener-Menge während einem anderen Thread
		// das Hinzufügen durchführt, ist nicht erlaubt.
		synchronized (m_angemeldeteListener) {
			Iterator<INeueDatenListener> iterator = m_angemeldeteListener.iterator();
			INeueDatenListener listener;
			while(iterator.hasNext()) {
				// An exception from one listener is swallowed so that the remaining listeners are
				// still notified.
				try {
					listener = iterator.next();
					listener.neueDaten();
				} catch (Exception e) {
					//Sonstiges ignorieren
				}
			}
		}	
	}

	public void dispose()
	{
		if(m_nbaPid != null)
			abmeldeLeseDaV(m_nbaPid, m_atg, m_asp);
	}
	
	/**
	 * Returns the same instance that update() keeps modifying, not a snapshot.
	 */
	public GangLinie getGanglinie()
	{
		return  m_ganglinie;
	}
	
}
