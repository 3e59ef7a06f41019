package de.aldenor.ste.pve.stauprognose;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.pve.konfiguration.GangLinie;
import de.aldenor.ste.pve.konfiguration.MessQuerschnitt;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.Vector;

/**
 * 
 * Diese Klasse meldet die Prognosedaten am Datenverteiler an und erzeugt ein Ganglinienobjekt für die empfangenen
 * Daten. Anschlussdatensatz des Staus.
 */
public class PrognoseGangLinieEmpfangen implements ClientReceiverInterface
{

	/**
	 * Aktiviert die Debugausgabe bei der Anmeldung an den DAV.
	 */
	private boolean _debugAnmelde = false;

	private static final Debug m_debug = Debug.getLogger();

	// Verbindung zum Dav
	private ClientDavConnection m_connection;

	// Attributgruppe
	private String m_atg = "atg.nbaPrognoseGanglinie";

	// Aspekt parametersoll
	private String m_asp = "asp.parameterSoll";

	// Pid des Objektes

	private String m_nbaPid; // kann auch null sein

	// Ganglinie mit den relevanten Daten
	private GangLinie m_ganglinie;

	/**
	 * Liste, die die Daten zwischenspeichert, die darauf warten bearbeitet zu werden.
	 * 
	 */
	private Vector<ResultData> m_resultInput = new Vector<ResultData>();

	// Fuer Synchronisation
	private Object mutex = new Object();

	/**
	 * Der Konstruktor meldet sich an, wenn das Objekt eine PID hat. sonst wird nur eine Ganglinie erzeugt.
	 * 
	 * @param connection
	 *            Verbindung zum DAV
	 * @param messQuerschnitt
	 *            Messquerschnitt mit nba pid
	 */
	public PrognoseGangLinieEmpfangen(ClientDavConnection connection, MessQuerschnitt messQuerschnitt)
	{
		this.m_connection = connection;
		// m_ganglinie is only accessed under mutex, including here, because updates and
		// getGanglinie may run on different threads.
		synchronized (mutex)
		{
			m_ganglinie = new GangLinie();
		}
		// messQuerschnitt must not be null. Without an nba pid the series stays empty and nothing
		// is subscribed.
		m_nbaPid = messQuerschnitt.getNbaPid();

		// Anmelden der Daten, wenn eine PID vorhanden ist
		if (m_nbaPid != null)
		{
			// Daten direkt vom DAV empfangen
			leseDatenDirektVonDaV(m_nbaPid, m_atg, m_asp);
			// The current value is read once directly before subscribing, so the series can be
			// filled before the first subscription update. Both paths go through update.
			anmeldeLeseDaV(m_nbaPid, m_atg, m_asp, ReceiverRole.receiver());
		}
	}

	/**
	 * Liest auf die Daten des Objekts direkt zu.
	 * 
	 * @param pid
	 *            PiD
	 * @param atgName
	 *            Attrbutgruppe
	 * @param aspName
	 *            Aspekt
	 */
	private void leseDatenDirektVonDaV(String pid, String atgName, String aspName)
	{
		AttributeGroup atg = m_connection.getDataModel().getAttributeGroup(atgName);
		Aspect asp = m_connection.getDataModel().getAspect(aspName);
		DataDescription dataDescription = new DataDescription(atg, asp);
		SystemObject obj = m_connection.getDataModel().getObject(pid);
		try
		{
			// Exceptions here are swallowed so construction still reaches the subscription. A null
			// result fails inside update and is logged there.
			ResultData daten = m_connection.getData(obj, dataDescription, 1000);
			update(new ResultData[]{daten});
		}
		catch (Exception e)
		{
			// Fehler beim direkten Lesen werden ignoriert
		}
	}

	/**
	 * Meldet Lesezugriff am Datenverteiler an.
	 * 
	 * @param pid
	 *            PiD
	 * @param atgName
	 *            Attrbutgruppe
	 * @param aspName
	 *            Aspekt
	 * @param role
	 *            receiver/source
	 */
	private void anmeldeLeseDaV(String pid, String atgName, String aspName, ReceiverRole role)
	{
		String ausgabe = "Anmelden am DaV (Lesen): " + pid + " " + atgName + "  " + aspName;
		if (_debugAnmelde)
		{
			System.out.println(ausgabe);
		}
		AttributeGroup atg = m_connection.getDataModel().getAttributeGroup(atgName);
		Aspect asp = m_connection.getDataModel().getAspect(aspName);
		DataDescription dataDescription = new DataDescription(atg, asp);
		SystemObject obj = m_connection.getDataModel().getObject(pid);
		m_connection.subscribeReceiver(this, obj, dataDescription, ReceiveOptions.normal(), role);
	}

	/**
	 * Meldet Lesezugriff am Datenverteiler ab.
	 * 
	 * @param pid
	 *            PiD
	 * @param atgName
	 *            Attrbutgruppe
	 * @param aspName
	 *            Aspekt
	 */

	private void abmeldeLeseDaV(String pid, String atgName, String aspName)
	{
		String ausgabe = "Abmelden am DaV (Lesen): " + pid + " " + atgName + "  " + aspName;
		if (_debugAnmelde)
		{
			System.out.println(ausgabe);
		}
		AttributeGroup atg = m_connection.getDataModel().getAttributeGroup(atgName);
		Aspect asp = m_connection.getDataModel().getAspect(aspName);
		DataDescription dataDescription = new DataDescription(atg, asp);
		SystemObject obj = m_connection.getDataModel().getObject(pid);
		m_connection.unsubscribeReceiver(this, obj, dataDescription);
	}

	/**
	 * public: Update, falls Daten empfangen werden, wird die Ganglinie der Sollganglinie gefüllt.
	 * 
	 * @param results
	 *            Empfangene Daten
	 */
	public void update(ResultData [] results)
	{
		// Unlike ParameterStauPrognose there is no worker thread. Evaluation runs synchronously on
		// the caller's thread.
		try
		{

			int i = 0;
			while (i < results.length)
			{
				ResultData resultData = results[i];

				synchronized (m_resultInput)
				{
					m_resultInput.add(resultData);
					i++;
				}
			}

			verarbeiten();
		}
		catch (Exception e)
		{
			m_debug.error("" + e);
		}

	}

	/**
	 * verarbeitet die eingehenden Ganglinien
	 */

	protected void verarbeiten()
	{
		// Drains the queue in batches, including entries added by concurrent update calls. If one
		// dataset throws, the rest of that batch is already dequeued and is not evaluated.
		ResultData resultData[] = null;
		while (true)
		{

			int len = 0;
			synchronized (m_resultInput)
			{
				if (m_resultInput.size() > 0)
				{
					len = m_resultInput.size();

					resultData = new ResultData[len];
					for (int i = 0; i < len; i++)
					{
						resultData[i] = m_resultInput.remove(0);
					}
				}
			}

			if (len == 0)
				return;

			for (int i = 0; i < len; i++)
			{
				// Einzelne Datensätze auswerten
				ResultData rdas = resultData[i];
				if (rdas.getDataDescription().getAttributeGroup().getPid().equals(m_atg))
				{
					synchronized (mutex)
					{
						m_ganglinie.auswerteAttributgruppe(rdas);
					}
				}
			}
		}
	}

	/**
	 * Faehrt das Objekt herunter und meldet die Daten ab.
	 */
	public void dispose()
	{
		// Abmelden nur, wenn das Objekt eine PID hat
		if (m_nbaPid != null)
		{
			// Only ends the subscription. The series received so far stays readable through
			// getGanglinie.
			abmeldeLeseDaV(m_nbaPid, m_atg, m_asp);
		}
	}

	/**
	 * public: Gibt eine Kopie der Ganglinie zurück.
	 * 
	 * @return Eine Kopie der Ganglinie
	 */
	public GangLinie getGanglinie()
	{
		synchronized (mutex)
		{
			// Taken under the same lock as evaluation, so the returned series is never read
			// mid-update.
			return m_ganglinie.getCopy();
		}
	}

}
