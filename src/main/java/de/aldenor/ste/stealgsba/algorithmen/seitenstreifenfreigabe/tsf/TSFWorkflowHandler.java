package de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabe.tsf;

import de.aldenor.dav.daf.main.ClientDavConnection;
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
import de.aldenor.dav.daf.main.SendSubscriptionNotConfirmed;
import de.aldenor.dav.daf.main.SenderRole;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabe.lib.Definitionen;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * Datenfluss für den TSF-Workflow
 * 
 */
public class TSFWorkflowHandler implements ClientReceiverInterface,ClientSenderInterface
{

	/** Debug-Logger */
	private static Debug m_debug;

	/** Verbindung zum Datenverteiler */
	private static ClientDavConnection m_connection;

	/** Datenmodell */
	private static DataModel m_dataModel;

	/** TLS-Abschnitt-Empfehlungen */
	private Vector<TSFAbschnittEmpfehlung> m_tlsAbschnittEmpfehlungen = new Vector<TSFAbschnittEmpfehlung>();

	/** TSF-Abschnitte zu denen die Empfehlungen kommen */
	private List<SystemObject> m_tsfAbschnitte;

	/** TSF-Objekt für das dieser Workflow gilt */
	private SystemObject m_objektTsf;

	/** Speicher für eingehende Objekt-Daten */
	private Vector<ResultData> m_datenInput;

	/** Thread-Objekt zum Abarbeiten der Daten */
	private Thread m_updateVerarbeitenThread = null;

	/** Thread-Flag */
	private boolean m_threadRun = false;

	// Globale Attributgruppen, Aspekte:
	// Empfehlungen
	private AttributeGroup m_atgTsfAbschnittEmpfehlung;

	// Workflow
	private AttributeGroup m_atgTsfWorkflow;

	private Aspect m_aspZustand;

	/**
	 * Konstruktor
	 * 
	 * @param connection
	 *            Verbindung zum Datenverteiler
	 * @param objektTsf
	 *            TSF-Objekt, für das der Workflow gilt
	 * @param tsfAbschnitte
	 *            TSF-Abschnitte, deren Empfehlungen empfangen werden
	 */
	public TSFWorkflowHandler(ClientDavInterface connection, SystemObject objektTsf,
			List<SystemObject> tsfAbschnitte)
	{
		// These three fields are static, so every new handler overwrites the logger, connection
		// and data model for all existing instances as well.
		m_debug = Debug.getLogger();

		// The cast requires a ClientDavConnection; any other ClientDavInterface implementation
		// throws ClassCastException here, before any subscription is made.
		m_connection = (ClientDavConnection)connection;
		m_dataModel = m_connection.getDataModel();

		m_tsfAbschnitte = tsfAbschnitte;
		m_objektTsf = objektTsf;

		// Empfehlungen
		m_atgTsfAbschnittEmpfehlung = m_dataModel.getAttributeGroup("atg.sswSbaTsfAbschnittEmpfehlung");
		// Workflow
		m_atgTsfWorkflow = m_dataModel.getAttributeGroup("atg.sswSbaTsfWorkflow");

		m_aspZustand = m_dataModel.getAspect("asp.sswSbaTsfZustand");

		m_datenInput = new Vector<ResultData>();

		// The worker is started before subscribing, so results that arrive right after
		// subscription are queued and then processed.
		updateVerarbeitenThreadStarten();
		
		// A failed subscription is only printed. The handler and its running worker thread stay
		// alive either way.
		try
		{
			datenAmDavAnmelden();
		}

		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Startet den Thread, der die eingehenden Daten verarbeitet
	 */
	private void updateVerarbeitenThreadStarten()
	{

		try
		{

			// The flag is set before start() so the first loop pass does not see false and exit at
			// once.
			m_threadRun = true;
			m_updateVerarbeitenThread = new Thread(new UpdateVerarbeitenThread());
			m_updateVerarbeitenThread.setName(this.getClass().getName() + " " + new Date());
			m_updateVerarbeitenThread.start();

		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Beendet das Warten auf neue Daten
	 */
	public void updateVerarbeitenThreadBeenden()
	{
		// A second call does nothing. notifyAll wakes a worker blocked in wait() so it rechecks
		// the flag and leaves its loop.
		if (m_threadRun)
		{
			m_threadRun = false;
			synchronized (m_datenInput)
			{
				m_datenInput.notifyAll();
			}
		}
	}

	/**
	 * Aktualisiert die Daten
	 * 
	 */
	private final class UpdateVerarbeitenThread implements Runnable
	{
		/**
		 * The worker waits under the queue lock and processes outside it, so update() is not
		 * blocked during processing. The 100 ms sleep limits it to about ten passes per second,
		 * and items arriving in between are drained together.
		 */
		public void run()
		{

			boolean verarbeiten = false;
			while (true)
			{
				verarbeiten = false;
				synchronized (m_datenInput)
				{

					if (!m_threadRun)
					{
						break;
					}

					if (m_datenInput.size() < 1)
					{
						try
						{
							// wait() releases the lock. After a wake-up caused by shutdown,
							// updateVerarbeiten finds the queue empty and returns, and the next
							// pass sees the cleared flag and breaks.
							m_datenInput.wait();
							verarbeiten = true;
						}
						catch (InterruptedException e)
						{
							// An interrupt is only logged; it does not end the loop.
							m_debug.error("" + e);
						}
					}
					else
					{
						verarbeiten = true;

					}
				}

				if (verarbeiten)
				{
					updateVerarbeiten();
				}

				try
				{
					Thread.sleep(100);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}

			m_debug.fine(m_objektTsf.getPid() + " UpdateThread beendet");

		}
	}

	/**
	 * Verarbeitet Input Objekte
	 * 
	 */
	private void updateVerarbeiten()
	{
		// Takes one element per lock acquisition in arrival order and returns as soon as the queue
		// is empty.
		while (true)
		{
			ResultData datenObjekt = null;

			// gibt es noch etwas zu verarbeiten
			synchronized (m_datenInput)
			{
				if (m_datenInput.size() > 0)
				{
					datenObjekt = m_datenInput.remove(0);
				}
			}

			if (datenObjekt != null)
			{
				// Empfehlung
				if (datenObjekt.getDataDescription().getAttributeGroup().equals(m_atgTsfAbschnittEmpfehlung))
				{
					tsfAbschnittEmpfehlungUebernehmen(datenObjekt);
				}
			}
			else
				break;
		}
	}

	/**
	 * Interpretiert die TSF-Abschnitt-Empfehlung und fragt gleich einen möglichen Workflow dafür ab
	 * 
	 * @param datenObjekt
	 */
	private void tsfAbschnittEmpfehlungUebernehmen(ResultData datenObjekt)
	{

		if (datenObjekt != null)
		{
			// Results without a data record are skipped, so no workflow is requested for them.
			if (datenObjekt.getData() != null)
			{
				TSFAbschnittEmpfehlung empfehlung = new TSFAbschnittEmpfehlung(datenObjekt);

				System.out.println("TSF-Abschnitt Empfehlung -> " + datenObjekt.getObject() + " " + empfehlung);

				/* Workflow wird immer angefordert */
				TSFWorkflow workflow = new TSFWorkflow();
				workflow.addWorkflowAbschnitte(datenObjekt.getObject(), empfehlung.getAktion(), empfehlung.getUrsache());
				workflowAnfrageSenden(workflow);

			}
		}

	}

	/**
	 * Sendet den Workflow an das TSF-Objekt
	 * 
	 * @param workflow
	 * @return immer false
	 */
	public boolean workflowAnfrageSenden(TSFWorkflow workflow)
	{
		// Nothing sets this to true, so the result is false even after a successful send.
		boolean erfolg = false;

		if (workflow != null)
		{
			AttributeGroup atg = m_dataModel.getAttributeGroup("atg.sswSbaTsfWorkflow");
			Aspect asp = m_dataModel.getAspect("asp.sswSbaTsfZustand");

			DataDescription dd = new DataDescription(atg, asp);

			Data daten = m_connection.createData(atg);
			if (daten != null)
			{
				// The array starts empty and grows by one per section, so its final length equals
				// the section count; for example, 3 sections give lengths 1, 2, 3. If
				// getAbschnitte() returns null, nothing is sent.
				daten.getArray("Abschnitte").setLength(0);

				Vector abschnitte = workflow.getAbschnitte();

				/* Abschnitte ins Workflow anfügen */
				if (abschnitte != null)
				{
					for (int i = 0; i < abschnitte.size(); i++)
					{
						daten.getArray("Abschnitte").setLength(i + 1);
						Data tsfWfabschnitt = daten.getArray("Abschnitte").getItem(i);

						tsfWfabschnitt.getReferenceValue("Abschnitt").setSystemObject(
								((TSFWorkflow.TSFWorkflowAbschnitt)abschnitte.get(i)).getAbschnitt());

						tsfWfabschnitt.getScaledValue("Aktion").setText(
								Definitionen.TSFBefehl.getText(((TSFWorkflow.TSFWorkflowAbschnitt)abschnitte.get(i)).getAktion()));

						tsfWfabschnitt.getScaledValue("Ursache").setText(
								Definitionen.TSFUrsache.getText(((TSFWorkflow.TSFWorkflowAbschnitt)abschnitte.get(i)).getUrsache()));
					}

					try
					{
						// Sent under the source registration made in datenAmDavAnmelden, stamped
						// with the connection time. Send errors are only printed.
						m_connection.sendData(new ResultData(m_objektTsf, dd, m_connection.getTime(), daten));
					}
					catch (DataNotSubscribedException e)
					{
						e.printStackTrace();
					}
					catch (SendSubscriptionNotConfirmed e)
					{
						e.printStackTrace();
					}
					catch (IllegalArgumentException e)
					{
						e.printStackTrace();
					}
					
				}

			}
		}

		return erfolg;
	}

	/**
	 * Meldet die notwendigen Daten am DAV
	 */
	private void datenAmDavAnmelden()
	{

		// Quelle: Objekt/TSF,Workflow
		quelleAnmeldenObjekt(this, m_objektTsf, m_atgTsfWorkflow.getPid(), m_aspZustand.getPid());

		// Senke: Empfehlungen, TSF-Abschnitte
		senkeAnmeldenObjekte(this, m_tsfAbschnitte, m_atgTsfAbschnittEmpfehlung.getPid(),
				m_aspZustand.getPid());
	}

	/**
	 * Liefert die Antwort-Empfehlung des TLS-Workflows
	 * 
	 * @return
	 */
	public TSFAbschnittEmpfehlung getWorkflow()
	{
		// Removes and returns the oldest entry, or null when empty. Nothing in this class adds to
		// the list.
		if (!m_tlsAbschnittEmpfehlungen.isEmpty())
		{
			return m_tlsAbschnittEmpfehlungen.remove(0);
		}

		return null;
	}

	/**
	 * Prüft ob TLS-Abschnitt-Empfehlung vorhanden ist
	 * 
	 * @return
	 */
	public boolean isWorkflowAntwortVorhanden()
	{
		if (!m_tlsAbschnittEmpfehlungen.isEmpty())
		{
			return true;
		}

		return false;
	}

	/********************************************************************************************
	 * Interface ClientReceiverInterface
	 * 
	 ********************************************************************************************/

	/**
	 * Wird von der Verbindung zur Datenbeschreibung aufgrufen wenn neue Daten vorhanden sind
	 */
	public void update(ResultData[] results)
	{
		// Runs on the connection's thread and only queues each result and wakes the worker, so the
		// callback returns quickly and keeps the arrival order.
		ResultData datenObjekt;
		for (int i = 0; i < results.length; i++)
		{
			datenObjekt = results[i];

			// Adds Daten für UpdateVerarbeitenThread
			synchronized (m_datenInput)
			{
				m_datenInput.add(datenObjekt);
				m_datenInput.notifyAll();
			}
		}
	}

	public void dataRequest(SystemObject object, DataDescription dataDescription, byte state)
	{

	}

	public boolean isRequestSupported(SystemObject object, DataDescription dataDescription)
	{
		// Returning false means no send-control notifications are delivered to dataRequest.
		return false;
	}

	/**
	 * Meldet Senke der Daten an
	 * 
	 * @param cri
	 *            Auftraggeber
	 * @param object
	 *            das Objekt
	 * @param attributgruppePid
	 *            Attributgruppen Pid
	 * @param aspektPid
	 *            Aspekt Pid
	 * 
	 * @return true, wenn Senke erfolgreich angemeldet wurde, ansonsten false
	 */
	private boolean senkeAnmeldenObjekt(ClientReceiverInterface cri, SystemObject object,
			String attributgruppePid, String aspektPid)
	{
		boolean erfolg = false;

		m_debug.fine("DatenAnmeldenObjekt " + attributgruppePid + " " + aspektPid + " für " + object);

		try
		{
			AttributeGroup atg = m_dataModel.getAttributeGroup(attributgruppePid);
			Aspect asp = m_dataModel.getAspect(aspektPid);

			DataDescription dd = new DataDescription(atg, asp);

			m_connection.subscribeReceiver(cri, object, dd, ReceiveOptions.normal(), ReceiverRole.drain());

			erfolg = true;
		}
		catch (DataNotSubscribedException e)
		{
			m_debug.error("Daten nicht zum Empfang (Senke) angemeldet " + e.getMessage());
		}

		return erfolg;
	}

	/**
	 * Meldet Senke der Daten an
	 * 
	 * @param cri
	 *            Auftraggeber
	 * @param objekte
	 *            die Objekte
	 * @param attributgruppePid
	 *            Attributgruppen Pid
	 * @param aspektPid
	 *            Aspekt Pid
	 * 
	 * @return true, wenn Senke erfolgreich angemeldet wurde, ansonsten false
	 */
	private boolean senkeAnmeldenObjekte(ClientReceiverInterface cri, List<SystemObject> objekte,
			String attributgruppePid, String aspektPid)
	{
		boolean erfolg = false;

		m_debug.fine("DatenAnmeldenObjekte " + attributgruppePid + " " + aspektPid + " für " + objekte);

		try
		{
			AttributeGroup atg = m_dataModel.getAttributeGroup(attributgruppePid);
			Aspect asp = m_dataModel.getAspect(aspektPid);

			DataDescription dd = new DataDescription(atg, asp);

			m_connection.subscribeReceiver(cri, objekte, dd, ReceiveOptions.normal(), ReceiverRole.drain());

			erfolg = true;
		}
		catch (DataNotSubscribedException e)
		{
			m_debug.error("Daten nicht zum Empfang (Senke) angemeldet " + e.getMessage());
		}

		return erfolg;
	}

	/**
	 * Meldet Quelle der Daten an
	 * 
	 * @param csi
	 *            Auftraggeber
	 * @param object
	 *            das Objekt
	 * @param attributgruppePid
	 *            Attributgruppen Pid
	 * @param aspektPid
	 *            Aspekt Pid
	 * 
	 * @return true, wenn Quelle erfolgreich angemeldet wurde, ansonsten false
	 */
	public boolean quelleAnmeldenObjekt(ClientSenderInterface csi, SystemObject object,
			String attributgruppePid, String aspektPid)
	{
		boolean erfolg = false;

		m_debug.fine("QuelleAnmeldenObjekte " + attributgruppePid + " " + aspektPid + " für " + object);

		try
		{
			AttributeGroup atg = m_dataModel.getAttributeGroup(attributgruppePid);
			Aspect asp = m_dataModel.getAspect(aspektPid);

			DataDescription dd = new DataDescription(atg, asp);

			// As source the handler may send without a receiver request.
			// OneSubscriptionPerSendData is logged only at finest; the false result is ignored by
			// datenAmDavAnmelden.
			m_connection.subscribeSender(csi, object, dd, SenderRole.source());

			erfolg = true;
		}
		catch (OneSubscriptionPerSendData e)
		{
			m_debug.finest("OneSubscriptionPerSendData " + e.getMessage());
		}

		return erfolg;
	}

}
