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
import de.aldenor.ste.pve.lib.INeueDatenListener;
import de.aldenor.ste.pve.lib.Tools;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * Parameter für die Stauprognose.
 */
public class ParameterStauPrognose implements ClientReceiverInterface, Runnable
{

	/**
	 * Aktiviert die Debugausgabe bei der Anmeldung an den DAV.
	 */
	private boolean _debugAnmelde = false;

	private static final Debug m_debug = Debug.getLogger();

	// Verbindung zum Dav
	private ClientDavConnection m_connection;

	// Attributgruppe
	private String m_atg = "atg.nbaParameterStauPrognose";

	// abstand aus den Daten
	private long m_abstand;

	// vMaxStau aus den Daten
	private int m_vMaxStau;

	// prognoseZeitRaum aus den Daten
	private long m_prognoseZeitRaum;

	// Fahrzeuglänge
	private long m_fahrzeugLaenge;

	// Netto Halbtotzeit aus den Daten
	private float m_tNettoStau;

	/**
	 * Eintragsvector, der die zu verarbeitenden Daten sammelt
	 * 
	 */
	private Vector<ResultData> m_resultInput = new Vector<ResultData>();

	/**
	 * Liste der angemeldeten Listener.
	 */
	private List<INeueDatenListener> m_angemeldeteListener = new LinkedList<INeueDatenListener>();

	/**
	 * Meldet die Parameter für die Stauprognose an und startet den Verarbeitungsthread.
	 * 
	 * @param connection
	 *            Verbindung zum DAV
	 * @param pid
	 *            PiD
	 */
	public ParameterStauPrognose(ClientDavConnection connection, String pid)
	{
		// The subscription is made before the thread starts. That is fine because update only
		// queues, and the queue is checked before the first wait.
		m_connection = connection;

		// Anmelden der Daten
		anmeldeLeseDaV(pid, m_atg, "asp.parameterSoll", ReceiverRole.receiver());

		Thread th = new Thread((Runnable)this);
		th.setName(this.getClass().getName());
		th.start();

	}

	/**
	 * Called on the data distributor's thread. It only queues and wakes run(), so processing never
	 * blocks the caller.
	 */
	public void update(ResultData [] results)
	{
		try
		{
			for (int i = 0; i < results.length; i++)
			{

				ResultData resultData = results[i];

				synchronized (m_resultInput)
				{
					m_resultInput.add(resultData);
					m_resultInput.notifyAll();
				}
			}
		}
		catch (Exception e)
		{
			m_debug.error("" + e);
		}

	}



	/**
	 * Thread-Methode zur Abarbeitung von neu hinzugekommenen Daten.
	 */
	public void run()
	{

		while (true)
		{

			boolean go = false;
			synchronized (m_resultInput)
			{
				// The size check and wait share one lock, so a notifyAll between them cannot be
				// lost. After any wakeup verarbeiten simply returns if the queue is empty.
				if (m_resultInput.size() < 1)
				{
					try
					{
						m_resultInput.wait();
						go = true;
					}
					catch (InterruptedException e)
					{
						// The loop continues after an interrupt, so interrupting does not end this
						// thread.
						m_debug.error("" + e);
					}
				}
				else
				{
					go = true;
				}
			}

			if (go)
				verarbeiten();
		}

	}


	/**
	 * Diese Methode setzt Abstand, vMaxStau, Prognosezeitraum, Fahrzeuglänge und tNettoStau aus den empfangenen
	 * Daten.
	 */

	protected void verarbeiten()
	{
		// Drains the queue in batches under the lock and evaluates outside it. Repeats until a
		// check finds the queue empty.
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
					String pid = rdas.getObject().getPid();
					if (rdas.hasData())
					{
						System.out.println("Parameter für " + pid + " empfangen");

						m_abstand = rdas.getData().getUnscaledValue("Abstand").longValue();
						m_vMaxStau = rdas.getData().getUnscaledValue("vMaxStau").intValue();
						m_prognoseZeitRaum = Tools.relativeZeitEingabeInMilliSekunden(rdas.getData().getTextValue("Pzr")
								.getText());
						m_fahrzeugLaenge = rdas.getData().getUnscaledValue("FzgLänge").longValue();
						// Received unscaled and divided by 10 only when positive. For example, 15
						// becomes 1.5; 0 or negative values stay as received.
						m_tNettoStau = rdas.getData().getUnscaledValue("tNettoStau").floatValue();
						if (m_tNettoStau > 0)
							m_tNettoStau /= 10;

						System.out.println("Abstand = " + m_abstand + " " + "vMaxStau = " + m_vMaxStau + " "
								+ "Pzr = " + m_prognoseZeitRaum + " " + "tNettoStau = " + m_tNettoStau);
					}
					else
					{
						// Without data the previous values remain, and listeners are still
						// notified.
						System.out.println("Kein Parameter für " + pid + " definiert");

					}
					// Listeners are notified once per dataset with null, so they must read the new
					// values through the getters.
					benachrichtigeListener();
				}
			}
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
	 * Fügt einen neuen Listener hinzu.
	 * 
	 * @param neuerListener
	 *            Ein neuer Listener
	 */
	public void addListener(INeueDatenListener neuerListener)
	{
		synchronized (m_angemeldeteListener)
		{
			m_angemeldeteListener.add(neuerListener);
		}

	}

	/**
	 * Entfernt einen Listener, der nicht mehr angemeldet ist.
	 * 
	 * @param entfernenderListener
	 *            Ein abgemeldeter Listener
	 */
	public void removeListener(INeueDatenListener entfernenderListener)
	{
		synchronized (m_angemeldeteListener)
		{
			m_angemeldeteListener.remove(entfernenderListener);
		}

	}

	/**
	 * Benachrichtigt die angemeldeten Listener über empfangene Parameterdaten.
	 */
	private void benachrichtigeListener()
	{
		// Notification runs under the listener lock on the processing thread. A listener that
		// calls addListener or removeListener from neueDaten modifies the list during iteration
		// and gets ConcurrentModificationException.
		synchronized (m_angemeldeteListener)
		{
			for (INeueDatenListener gangliniendatenListener : m_angemeldeteListener)
			{
				gangliniendatenListener.neueDaten(null);
			}
		}
	}
	
	/**
	 * public: Abstand zwischen zwei Stauenden.
	 * 
	 * @return Abstand
	 */
	public long getAbstand()
	{
		return m_abstand;
	}

	/**
	 * public: Fahrzeuglänge.
	 * 
	 * @return Fahrzeuglänge
	 */
	public long getFahrzeugLänge()
	{
		return m_fahrzeugLaenge;
	}

	/**
	 * public: Prognosezeitraum für die anzuzeigende Stauprognose.
	 * 
	 * @return Prognosezeitraum
	 */
	public long getPrognoseZeitRaum()
	{
		return m_prognoseZeitRaum;
	}

	/**
	 * public: Netto Halbtotzeit für das Nachfahren im Stau.
	 * 
	 * @return Netto Halbtotzeit für das Nachfahren im Stau
	 */
	public float getTNettoStau()
	{
		return m_tNettoStau;
	}

	/**
	 * public: Geschwindigkeit, die als Schwelle gesehen wird, ob Fahrzeuge im Stauzustand sind oder nicht.
	 * 
	 * @return Geschwindigkeit für Stauerkennung
	 */
	public int getVMaxStau()
	{
		return m_vMaxStau;
	}
	
	/**
	 * Überschreibt toString().
	 * 
	 * @return Ausgabestring der Parameter
	 */
	public String toString()
	{
		String str = "\n\n";
		str += "Parameter Stauprognose:\n";
		str += "=======================\n";
		str += "Prognosezeitraum: " + m_prognoseZeitRaum + " Sekunden\n";
		str += "Abstand:          " + m_abstand + " m\n";
		str += "vMaxstau:         " + m_vMaxStau + " km/h\n";
		str += "tNettoStau:       " + m_tNettoStau + " Sekunden\n";
		str += "Fahrzeuglänge:    " + m_fahrzeugLaenge + " Meter\n\n";
		return str;

	}


	
}
