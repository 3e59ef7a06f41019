package de.aldenor.ste.mpa.fundamentaldiagrammAuswahl;

import de.aldenor.dav.daf.main.ClientDavConnection;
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
import de.aldenor.sys.funclib.debug.Debug;

/**
 * Realisiert die Umfeldbedingung Helligkeit zur Überprüfung, ob die
 * Schwellwertbedingung erfüllt ist oder nicht
 *
 */
public class UmfeldbedingungHelligkeit implements ClientReceiverInterface
{

	private static Debug m_debug;							// Objekt fuer Debug-Ausgaben
	private static ClientDavConnection m_connection; 					//Datenverteiler-Verbindung
	private static DataModel m_dataModel;							//Datenmodell
	private ResultData m_parameterHelligkeit = null;					//Parameter Helligkeit
	private AttributeGroup m_atg;								//Attributgruppe Helligkeit
	private Aspect m_asp;									//Aspekt Parameterwerte
	private SystemObject m_objekt;							//Objekt der Umfeldbedingung
	private Object m_lock;									//Warteobjekt fuer Thread
	private boolean m_nbaParameterErhalten = false;						//==TRUE:Daten wurden empfangen


	/**
	 * Konstruktor der Kapselungsklasse
	 * @param connection Objekt der Verbindung zum Datenverteiler
	 * @param idString Pid der Umfeldbedingung Helligkeit
	 */
	public UmfeldbedingungHelligkeit(ClientDavConnection connection, String idString)
	{
		// The lock must exist before the subscription in parameterAnmelden, because update may be
		// called as soon as the subscription is made.
		m_lock = new Object();
		m_debug = Debug.getLogger();
		m_connection = connection;
		m_dataModel = connection.getDataModel();

		m_atg = m_dataModel.getAttributeGroup("atg.nbaHelligkeit");
		m_asp = m_dataModel.getAspect("asp.parameterSoll");

		m_objekt = m_dataModel.getObject(idString);

		// With an unknown pid the object is null and nothing is subscribed, so hasDatenErhalten
		// then waits the full timeout.
		parameterAnmelden();
	}
	/**
	 * Parameter Helligkeit anmelden
	 */
	private void parameterAnmelden()
	{
		empfängerAnmeldenObjekt(this, m_objekt, m_atg, m_asp);
	}

	/**
	 * Parameter Helligkeit abmelden
	 */
	public void parameterAbmelden()
	{
		empfängerAbmeldenObjekt(this, m_objekt, m_atg, m_asp);
	}

	/**
	 * Meldet ein Objekt an.
	 * @param cri Receiver
	 * @param objekt Objekt, das angemeldet werden soll
	 * @param atg Attributgruppe, die angemeldet werden soll
	 * @param asp Aspekt, der angemeldet werden soll
	 * @return TRUE, falls erfolgreich geklappt hat
	 */
	private boolean empfängerAnmeldenObjekt(ClientReceiverInterface cri, SystemObject objekt,
			AttributeGroup atg,
			Aspect asp)
	{
		boolean erfolgreich = false;
		if(objekt == null)return erfolgreich;

		m_debug.fine("DatenAnmeldenObjekt " + atg+" "+asp+" für "+objekt);

		try
		{
			final DataDescription dd = new DataDescription(atg, asp);
			m_connection.subscribeReceiver(cri, objekt, dd, ReceiveOptions.normal(),
			ReceiverRole.receiver());
			erfolgreich = true;
		}
		catch(DataNotSubscribedException e)
		{
			m_debug.error("Daten nicht zum Empfangen angemeldet " + e.getMessage());
			erfolgreich = false;
		}
		return erfolgreich;
	}

	/**
	 * Meldet ein Objekt ab.
	 * @param cri Receiver
	 * @param objekt Objekt, das abgemeldet werden soll
	 * @param atg Attributgruppe, die abgemeldet werden soll
	 * @param asp Aspekt, der abgemeldet werden soll
	 * @return TRUE, falls erfolgreich geklappt hat
	 */
	private boolean empfängerAbmeldenObjekt(ClientReceiverInterface cri, SystemObject objekt,
			AttributeGroup atg,
			Aspect asp)
	{
		boolean erfolgreich = false;

		m_debug.fine("DatenAbmeldenObjekt " + atg+" "+asp+" für "+objekt);

		try
		{
			final DataDescription dd = new DataDescription(atg, asp);
			m_connection.unsubscribeReceiver(cri, objekt, dd);
			erfolgreich = true;
		}
		catch(DataNotSubscribedException e)
		{
			m_debug.error("Daten nicht abgemeldet " + e.getMessage());
			erfolgreich = false;
		}
		return erfolgreich;
	}

	/**
	 * Abfrage, ob Daten erhalten wurden
	 * @return TRUE, falls Daten am Schnittstelle bereit stehen, False, falls Timeout berührt ist
	 * @throws java.lang.Exception Unterbrechung des Threads
	 */
	public boolean hasDatenErhalten() throws Exception
	{
		synchronized(m_lock)  		  // Zum Warten wird ein Timeout von 10 sek benutzt
		{
			// Waits only if no data has come yet, at most 10000 ms. update sets the flag and
			// notifies under the same lock, so data that arrives before the wait is not missed.
			if(!m_nbaParameterErhalten)m_lock.wait(10000);
		}

		if(m_nbaParameterErhalten)
		{
			// The flag is reset, so a second call waits again. update has already ended the
			// subscription, so unless new data arrive that call ends in the timeout.
			m_nbaParameterErhalten=false;
			return true; 									//Daten erhalten
		}
		else													//Timeout abgelaufen
		{
			System.out.println("UmfeldbedingungHelligkeit -> Timeout Datenempfang abgelaufen! Keine Daten erhalten");
			return false;
		}
	}

	/**
	 * Ermittelt, ob die Schwelle der Helligkeit erfüllt ist oder nicht
	 * @param helligkeit aktuelle Helligkeit
	 * @return TRUE, falls Schwelle ueberschritten
	 */

	public boolean isAktiv(int helligkeit)
	{

		if(m_parameterHelligkeit != null)
		{

			final Data parameterHelligkeit = m_parameterHelligkeit.getData();

			if(parameterHelligkeit != null)
			{

				final String operator =
					parameterHelligkeit.getScaledValue("Operator").getText();

				// The two fixed operators are decided before the threshold is read, so they apply
				// even without a valid threshold.
				if(operator.equals("BedingungImmerFalsch"))
					return false;
				if(operator.equals("BedingungImmerWahr"))return true;

				int schwelle = -1;
				// Helligkeit takes precedence over Stufe, and only values above zero count. For
				// example, Helligkeit 0 and Stufe 3 give threshold 3. If both are zero or less,
				// the threshold stays -1.
				if(parameterHelligkeit.getUnscaledValue("Helligkeit").intValue() > 0)
				{
					schwelle = parameterHelligkeit.getUnscaledValue("Helligkeit").
					intValue();
				}
				else if(parameterHelligkeit.getUnscaledValue("Stufe").intValue() > 0)
				{
					schwelle = parameterHelligkeit.getUnscaledValue("Stufe").intValue();
				}

				// A measured brightness of -1 also gives false, whatever the operator is.
				if(schwelle == -1 || helligkeit == -1)return false;
				// Operator text that matches none of the cases below falls through to false.
				if(operator.equals("kleiner"))
				{
					if(helligkeit < schwelle)return true;
				}
				else if(operator.equals("kleinerGleich"))
				{
					if(helligkeit <= schwelle)return true;
				}
				else if(operator.equals("gleich"))
				{
					if(helligkeit == schwelle)return true;
				}
				else if(operator.equals("gr\u00f6\u00dferGleich"))
				{
					if(helligkeit >= schwelle)return true;
				}
				else if(operator.equals("gr\u00f6\u00dfer"))
				{
					if(helligkeit > schwelle)return true;
				}
			}
		}
		return false;
	}


	/**
	 * Update-Methode zum Empfang von Daten
	 * @param results Liste von ankommenden Daten
	 */
	public void update(ResultData[] results)
	{
		for(int i=0; i<results.length; ++i)
		{
			final ResultData result = results[i];

			// Results without data are skipped and leave a waiting thread to run into its timeout.
			if(result.getDataDescription().getAttributeGroup().equals(m_atg) && result.hasData())
			{
				// Stored before the flag is set under the lock, so a thread woken in
				// hasDatenErhalten sees this result.
				m_parameterHelligkeit = result;
				synchronized(m_lock)
				{
					m_nbaParameterErhalten = true;
					m_lock.notifyAll();
				}
				// The subscription ends after the first data set, so this instance receives no
				// later parameter changes.
				empfängerAbmeldenObjekt(this, m_objekt, m_atg, m_asp);
			}
		}
	}
}
