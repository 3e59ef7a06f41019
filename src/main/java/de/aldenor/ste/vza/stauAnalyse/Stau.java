package de.aldenor.ste.vza.stauAnalyse;

import de.aldenor.dav.daf.main.ClientDavConnection;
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
import de.aldenor.dav.daf.main.config.DynamicObject;
import de.aldenor.dav.daf.main.config.InvalidationListener;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.vza.lib.SituationsEigenschaften;
import de.aldenor.ste.vza.lib.StrassenTeilSegment;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Vector;

/**
 * Mit diesen Objekten wird das Vorhandensein eines Staus gemeldet.
 */
public class Stau implements ClientReceiverInterface, ClientSenderInterface
{
	// Debugmeldungen
	private static Debug m_debug;

	// Verbindung zum Datenverteiler
	private ClientDavConnection m_connection;

	// Datenmodell
	private DataModel m_dataModel;

	// Dynamisches Objekt
	private DynamicObject m_objekt;

	// Liste von ResultData's der Empfangenen Daten
	private Vector<ResultData> m_datenInput;

	// Attributgruppe und Aspekt für Publikation und Empfangen von Parametern
	private final String[][] m_atgAspEmpfangen = {{"atg.situationsEigenschaften", "asp.parameterSoll"}};
	private final String[][] m_atgAspSenden = {{"atg.situationsEigenschaften", "asp.parameterVorgabe"}};

	// Übernommene Attribute der Situation
	private SituationsEigenschaften m_situationsEigenschaften;

	// Liste relevanter Straßenteilsegmente
	private List<String> m_straßenTeilSegmenteStau;

	// aktuelle Staulänge
	private long m_stauLänge;

	// Lib zum Zugriff auf Straßenteilsegmente
	private StrassenTeilSegment m_libSts;

	// Stauprognose
	private StauPrognose m_prognose;

	// Gültigkeit
	private boolean m_valid;

	// Quelle
	private String m_quelle;

	/**
	 * Konstruktor
	 * 
	 * @param connection
	 *            Verbindung zum Datenverteiler
	 * @param object
	 *            Konfigurationsobjekt
	 */
	public Stau(ClientDavConnection connection, DynamicObject object)
	{
		// m_debug is static, so each new Stau replaces the logger for all instances.
		m_debug = Debug.getLogger();
		m_connection = connection;
		m_dataModel = m_connection.getDataModel();
		m_objekt = object;
		// Needs m_dataModel from the line above. The result is null if the object is null or has
		// no "atg.situationsQuelle" configuration data.
		m_quelle = bestimmeQuelle(m_objekt);
		// The queue must exist before threadStarten, because the worker thread synchronizes and
		// waits on it.
		m_datenInput = new Vector<ResultData>();
		threadStarten(m_objekt);
		// Set before the receiver subscription below, so the first received record already finds
		// the properties object to write into.
		m_situationsEigenschaften = new SituationsEigenschaften();
		m_straßenTeilSegmenteStau = new ArrayList<String>();
		m_libSts = StauAnalyse.libStraßenTeilSegmente();
		m_valid = true;

		// Listener auf Invalidierung
		m_objekt.addListenerForInvalidation(new InvalidationListener()
		{
			// Runs when the dynamic object is deleted. It unsubscribes this object and its
			// prognosis, wakes the worker so it ends, and marks the jam invalid.
			public void invalidObject(DynamicObject object)
			{
				// Abmelden der Daten
				System.out.println("-------------------------- Objekt " + object.getPid() + " gel\u00f6scht");
				datenAbmelden();
				threadBeenden();
				m_valid = false;
			}
		});

		// Return values of the subscription helpers are not checked. A failed subscription is only
		// logged.
		empfängerAnmeldenObjekt(this, m_objekt, m_atgAspEmpfangen[0][0], m_atgAspEmpfangen[0][1]);
		senderAnmeldenObjekt(this, m_objekt, m_atgAspSenden[0][0], m_atgAspSenden[0][1]);

		m_prognose = new StauPrognose(m_connection, m_objekt);

		System.out.println("Dynamisches Objekt Stau " + m_objekt.getPid() + " erstellt");
	}

	/**
	 * Startet den UpdateVerarbeitenThread
	 * @param object Objekt, dessen Name in den Threadnamen eingeht
	 */
	private void threadStarten(DynamicObject object)
	{
		try
		{
			// Set before start so the worker does not see false and leave its loop at once.
			m_threadRun = true;
			m_updateVerarbeitenThread = new Thread(new UpdateVerarbeitenThread());
			m_updateVerarbeitenThread.setName(this.getClass().getName() + " " + object.getName());
			m_updateVerarbeitenThread.start();

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Beendet den UpdateVerarbeitenThread
	 */
	public void threadBeenden()
	{
		// Only the first call has an effect. Later calls skip the wakeup.
		if(m_threadRun)
		{
			m_threadRun = false;
			// Thread aufwecken, damit er sich beendet
			synchronized(m_datenInput)
			{
				// notifyAll wakes the worker from wait(). On its next round it sees m_threadRun
				// false and leaves the loop.
				m_datenInput.notifyAll();
			}
		}
	}

	/**
	 * Bestimmt die Quelle des Objektes.
	 * 
	 * @param object
	 *            Das Objekt, aus dem die Quelle ausgelesen werden soll.
	 * @return Die Quelle oder null falls sie nicht gesetzt ist
	 */
	private String bestimmeQuelle(DynamicObject object)
	{
		if(object != null)
		{
			Data datensatz;
			datensatz = object.getConfigurationData(m_dataModel.getAttributeGroup("atg.situationsQuelle"));

			if(datensatz != null)
				return datensatz.getTextValue("Quelle").getValueText();
		}
		return null;
	}

	/** Arbeitsthread, welcher die empfangenen Daten verarbeitet */
	private Thread m_updateVerarbeitenThread = null;

	/** Merker ob der Thread läuft. */
	private boolean m_threadRun = false;

	/**
	 * Arbeitsthread, welcher die empfangenen Daten verarbeitet
	 */
	private final class UpdateVerarbeitenThread implements Runnable
	{
		/**
		 * Erzeugt diesen Thread
		 */
		public UpdateVerarbeitenThread()
		{
		}

		/**
		 * Arbeitet die abgelegten Daten solange ab, bis der Merker threadRun auf false gesetzt wird.
		 */
		public void run()
		{
			while(true)
			{
				boolean doIt = false;
				synchronized(m_datenInput)
				{
					// The flag is checked under the queue lock on every round, after any pending
					// records have been handled.
					if(!m_threadRun)
						break;

					if(m_datenInput.size() < 1)
					{
						// keine Daten abzuarbeiten, also schlafen legen
						try
						{
							// doIt is set after any wakeup, including one from threadBeenden or a
							// spurious one. updateVerarbeiten returns at once on an empty queue,
							// so this is harmless.
							m_datenInput.wait();
							doIt = true;
						}
						catch(InterruptedException e)
						{
							// An interrupt is only logged. The loop continues and checks the flag
							// again.
							m_debug.error("" + e);
						}
					}
					else
						doIt = true;
				}

				if(doIt)
					updateVerarbeiten();

				// sicherheitshalber schlafen, damit die anderen Threads in Ruhe auch arbeiten können
				try
				{
					// Each round pauses 100 ms, so records arriving meanwhile are handled together
					// in the next round.
					Thread.sleep(100);
				}
				catch(InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Wertet die Liste der eingegangenen Daten aus und übernimmt sie in die Situationseigenschaften
	 */
	private void updateVerarbeiten()
	{
		// Drains the queue one record at a time. The lock is held only for removal, so update()
		// can keep enqueuing while a record is processed.
		do
		{
			ResultData d = null;
			synchronized(m_datenInput)
			{
				if(m_datenInput.size() > 0)
					d = m_datenInput.remove(0);
			}
			if(d == null)
				return;

			// Records of any other attribute group are dropped without effect.
			if(d.getDataDescription().getAttributeGroup().equals(m_dataModel.getAttributeGroup("atg.situationsEigenschaften")))
			{
				Data datensatz;
				datensatz = d.getData();

				/** Kein Datensatz vorhanden, weil z.B. ein Intervall nicht angegeben wurde */
				if(datensatz == null)
				{
					// A record without data resets the properties and processing goes on with the
					// next queued record.
					m_situationsEigenschaften.init();
					continue;
				}

				// StartZeit des Staus
				long lStartZeit = datensatz.getTimeValue("StartZeit").getMillis();
				m_situationsEigenschaften.setStartzeit(lStartZeit);

				// Dauer des Staus
				long lDauer = datensatz.getTimeValue("Dauer").getMillis();
				m_situationsEigenschaften.setDauer(lDauer);

				// Startoffset des Staus auf ersten betroffenen Segment
				long lStartOffset = datensatz.getUnscaledValue("StartOffset").longValue();
				m_situationsEigenschaften.setStartOffsetMeter(lStartOffset);

				// Endoffset des Staus auf letzten betroffenen Segment
				long lEndOffset = datensatz.getUnscaledValue("EndOffset").longValue();
				m_situationsEigenschaften.setEndOffsetMeter(lEndOffset);

				// StraßenSegmentliste wird gelesen
				List<SystemObject> alSts = new ArrayList<SystemObject>();
				// Anzahl der Elemente
				int anzahl = datensatz.getReferenceArray("Stra\u00dfenSegment").getLength();

				// Liste mit allen betroffenen Straßensegmenten der Situation wird gebildet
				for(int iElement = 0; iElement < anzahl; iElement++)
					alSts.add(datensatz.getReferenceArray("Stra\u00dfenSegment").getReferenceValue(iElement).getSystemObject());
				// Offsets and segments must be stored before the next call, because
				// bildeListeStraßenTeilSegmenteStau reads them back from
				// m_situationsEigenschaften.
				m_situationsEigenschaften.setStraßenSegment(alSts);

				// aus Startoffset, Endoffset und Straßenteilsegmentliste wird die Staulänge ermittelt
				bildeListeStraßenTeilSegmenteStau(m_situationsEigenschaften.getStraßenSegment());

				// Staulänge wird, falls angegeben, gelesen; wenn nicht, wird die oben ermittelte Staulänge
				// übernommen
				long lStaulänge = datensatz.getUnscaledValue("L\u00e4nge").longValue();

				// A length of zero or less means none was given. The length computed from segments
				// and offsets is used instead.
				if(lStaulänge <= 0)
					m_situationsEigenschaften.setStaulänge(getStauLänge());
				else
					m_situationsEigenschaften.setStaulängeMeter(lStaulänge);
			}
		}
		while(true);
	}

	/**
	 * Meldet sich bei dem Datenverteiler als Empfänger an.
	 * 
	 * @param receiver
	 *            der Client
	 * @param objekt
	 *            das Objekt der Anmeldung
	 * @param atgName
	 *            Name der Attributgruppe
	 * @param aspName
	 *            Name des Aspekts
	 * @return <code>true</code> wenn die Anmeldung erfolgreich war
	 */
	private boolean empfängerAnmeldenObjekt(ClientReceiverInterface receiver, SystemObject objekt, String atgName, String aspName)
	{
		// Returns false only when DataNotSubscribedException is thrown.
		boolean bTmp = false;
		m_debug.fine("DatenAnmeldenObjekt " + atgName + " " + aspName + " f\u00fcr " + objekt);
		try
		{
			AttributeGroup atg = m_dataModel.getAttributeGroup(atgName);
			Aspect aspekt = m_dataModel.getAspect(aspName);
			DataDescription dataDescription = new DataDescription(atg, aspekt);
			m_connection.subscribeReceiver(receiver, objekt, dataDescription, ReceiveOptions.normal(), ReceiverRole.receiver());
			bTmp = true;
		}
		catch(DataNotSubscribedException e)
		{
			m_debug.error("Daten nicht zum Empfangen angemeldet " + e.getMessage());
		}

		return bTmp;
	}

	/**
	 * Meldet sich beim Datenverteiler als Empfänger ab.
	 * 
	 * @param receiver
	 *            der Client
	 * @param objekt
	 *            das Objekt der Anmeldung
	 * @param atgName
	 *            Name der Attributgruppe
	 * @param aspName
	 *            Name des Aspekts
	 * @return <code>true</code> wenn die Abmeldung erfolgreich war
	 */
	private boolean empfängerAbmeldenObjekt(ClientReceiverInterface receiver, SystemObject objekt, String atgName, String aspName)
	{
		boolean bTmp = false;
		m_debug.fine("DatenAbmeldenObjekt " + atgName + " " + aspName + " f\u00fcr " + objekt);
		try
		{
			AttributeGroup atg = m_dataModel.getAttributeGroup(atgName);
			Aspect aspekt = m_dataModel.getAspect(aspName);
			DataDescription dataDescription = new DataDescription(atg, aspekt);
			m_connection.unsubscribeReceiver(receiver, objekt, dataDescription);
			bTmp = true;
		}
		catch(DataNotSubscribedException e)
		{
			m_debug.error("Daten nicht abgemeldet " + e.getMessage());
		}
		return bTmp;
	}

	/**
	 * Meldet sich bei dem Datenverteiler als Sender an.
	 * 
	 * @param sender
	 *            der Client
	 * @param objekt
	 *            das Objekt der Anmeldung
	 * @param atgName
	 *            Name der Attributgruppe
	 * @param aspName
	 *            Name des Aspekts
	 * @return <code>true</code> wenn die Anmeldung erfolgreich war
	 */
	private boolean senderAnmeldenObjekt(ClientSenderInterface sender, SystemObject objekt, String atgName, String aspName)
	{
		boolean bTmp = false;
		m_debug.fine("SenderAnmeldenObjekte " + atgName + " " + aspName + " f\u00fcr " + objekt);
		try
		{
			AttributeGroup atg = m_dataModel.getAttributeGroup(atgName);
			Aspect aspekt = m_dataModel.getAspect(aspName);
			DataDescription dataDescription = new DataDescription(atg, aspekt);
			m_connection.subscribeSender(sender, objekt, dataDescription, SenderRole.sender());
			bTmp = true;
		}
		catch(OneSubscriptionPerSendData e)
		{
			// Another sender is already registered for this data. This is logged at the lowest
			// level and the method returns false.
			m_debug.finest("OneSubscriptionPerSendData " + e.getMessage());
		}
		return bTmp;
	}

	/**
	 * Meldet sich beim Datenverteiler als Sender ab.
	 * 
	 * @param sender
	 *            der Client
	 * @param objekt
	 *            das Objekt der Anmeldung
	 * @param atgName
	 *            Name der Attributgruppe
	 * @param aspName
	 *            Name des Aspekts
	 * @return <code>true</code> wenn die Abmeldung erfolgreich war
	 */
	private boolean senderAbmeldenObjekt(ClientSenderInterface sender, SystemObject objekt, String atgName, String aspName)
	{
		boolean bTmp = false;
		m_debug.fine("DatenAbmeldenObjekte " + atgName + " " + aspName + " f\u00fcr " + objekt);
		try
		{
			AttributeGroup atg = m_dataModel.getAttributeGroup(atgName);
			Aspect aspekt = m_dataModel.getAspect(aspName);
			DataDescription dataDescription = new DataDescription(atg, aspekt);
			m_connection.unsubscribeSender(sender, objekt, dataDescription);
			bTmp = true;
		}
		catch(DataNotSubscribedException e)
		{
			m_debug.error("Daten nicht zum Senden abgemeldet " + e.getMessage());
		}
		return bTmp;
	}

	/**
	 * Meldet Empfang und Versand der Daten sowie die Stauprognose beim Datenverteiler ab.
	 */
	public void datenAbmelden()
	{
		empfängerAbmeldenObjekt(this, m_objekt, m_atgAspEmpfangen[0][0], m_atgAspEmpfangen[0][1]);
		senderAbmeldenObjekt(this, m_objekt, m_atgAspSenden[0][0], m_atgAspSenden[0][1]);

		// Also ends the prognosis subscriptions, so invalidation releases everything this object
		// registered.
		m_prognose.datenAbmelden();
	}

	/**
	 * Implementierung der Methode aus ClientReceiverInterface<br>
	 * Die Daten werden in die Eingangsliste gestellt und dann vom Thread bearbeitet
	 * 
	 * @param results
	 *            Die empfangenen Datensätze
	 */
	public void update(final ResultData[] results)
	{
		// Each record is enqueued and signalled separately, so the worker may start before the
		// whole array has been added.
		for(int i = 0; i < results.length; i++)
		{
			ResultData d = results[i];
			synchronized(m_datenInput)
			{
				m_datenInput.add(d);
				m_datenInput.notifyAll();
			}
		}
	}

	/**
	 * Erzeugt die Liste relevanter Straßenteilsegmente, welche potentiell von dem Stau betroffen sind. Dabei sind auf dem
	 * ersten und letzten Straßensegment nur die Straßenteilsegmente nach dem Startoffset bzw. vor dem Endoffset relevant.
	 * 
	 * @param straßenSegmente
	 *            die vom Stau betroffenen Straßensegmente
	 */
	private void bildeListeStraßenTeilSegmenteStau(List<SystemObject> straßenSegmente)
	{
		// Die Liste muss geleert werden, da sonst die angesammelten Daten der vorhergehenden
		// Meldungen weiterhin in der Liste enthalten wären
		m_straßenTeilSegmenteStau.clear();

		if(straßenSegmente != null)
		{
			// Example in segment length units: segments of 5000, 8000 and 6000, start offset 1000,
			// end offset 2000 give (5000 - 1000) + 8000 + 2000 = 14000. With one segment the length
			// is end offset minus start offset.
			long lInitStauLänge = 0;
			long lStartOffset = m_situationsEigenschaften.getStartOffset();
			long lEndOffset = m_situationsEigenschaften.getEndOffset();

			for(int i = 0; i < straßenSegmente.size(); i++)
			{
				// Steht eine Situation auf mehreren Straßensegmenten hintereinander, so wird hier das letzte und das erste
				// Segment markiert
				boolean bIsErstesSegment = (i == 0);
				boolean bIsLetztesSegment = (i == straßenSegmente.size() - 1);

				// getLängeSS returns a length that the code elsewhere divides by 100 to get
				// metres.
				long lLängeSegment = m_libSts.libStraßenSegment().getLängeSS(straßenSegmente.get(i).getPid());
				if(bIsErstesSegment)
					lInitStauLänge += (bIsLetztesSegment ? 0 : lLängeSegment) - lStartOffset;
				if(bIsLetztesSegment)
					lInitStauLänge += lEndOffset;
				// Segmente zwischen erstem und letztem zählen mit voller Länge
				if(!bIsErstesSegment && !bIsLetztesSegment)
					lInitStauLänge += lLängeSegment;

				// Straßenteilsegmente des Straßensegments werden geprüft
				SystemObject straßenSegment = straßenSegmente.get(i);
				if(straßenSegment != null)
				{
					List<SystemObject> alTeilSegmentListe = m_libSts.getStraßenTeilSegmente(straßenSegment);

					if(alTeilSegmentListe != null)
						for(int j = 0; j < alTeilSegmentListe.size(); j++)
						{
							long lStartOffsetStreckensegment = m_libSts.getStartOffsetSts(alTeilSegmentListe.get(j).getPid());
							long lLängeStreckensegment = m_libSts.getLängeSts(alTeilSegmentListe.get(j).getPid());
							// End position of this sub-segment within the segment: its start
							// offset plus its length.
							long lLängeStraßenTeilSegment = lStartOffsetStreckensegment + lLängeStreckensegment;
							
							// falls Straßensegment erstes oder letztes ist, dann muss der Startoffset/Endoffset
							// berücksichtigt werden; Segmente dazwischen sind vollständig betroffen. On the
							// first segment a sub-segment is kept if it ends at or after the jam's start
							// offset, on the last if it starts at or before the jam's end offset.
							if((!bIsErstesSegment || lLängeStraßenTeilSegment >= getStartOffset())
									&& (!bIsLetztesSegment || lStartOffsetStreckensegment <= getEndOffset()))
								m_straßenTeilSegmenteStau.add(alTeilSegmentListe.get(j).getPid());
						}
				}
			}
			// Only updated when a segment list is given. With a null list the previous length
			// stays.
			setStauLänge(lInitStauLänge);
		}
	}

	/**
	 * Vergleicht die Eigenschaften zweier Objekte des Types SituationsEigenschaften
	 * 
	 * @param eigenschaftenNeu
	 *            Neue zu übernehmende Situationseigenschaften
	 * @return <code>true</code> wenn sich Segmente, Offsets oder Staulänge unterscheiden
	 */
	public boolean situationsEigenschaftenÄnderung(SituationsEigenschaften eigenschaftenNeu)
	{
		SituationsEigenschaften eigenschaftenAlt = getSituationsEigenschaften();
		boolean bIsChanged = false;

		// If either side is null the result is false.
		if((eigenschaftenNeu != null) && (eigenschaftenAlt != null))
		{
			// Liste umfasst unterschiedliche Anzahl von Straßensegmenten
			if(eigenschaftenNeu.getStraßenSegment().size() != eigenschaftenAlt.getStraßenSegment().size())
			{
				bIsChanged = true;
			}
			else
			{
				// Compares PIDs position by position, so the same segments in a different order
				// count as a change.
				for(int i = 0; i < eigenschaftenNeu.getStraßenSegment().size(); i++)
				{
					// Es hat sich mindestens ein Straßensegment geändert
					if(!eigenschaftenNeu.getStraßenSegment().get(i).getPid().equals(eigenschaftenAlt.getStraßenSegment().get(i).getPid()))
					{
						bIsChanged = true;
					}
				}
			}
			// Startoffset/Endoffset haben sich geändert
			if(eigenschaftenNeu.getStartOffset() != eigenschaftenAlt.getStartOffset() || eigenschaftenNeu.getEndOffset() != eigenschaftenAlt.getEndOffset())
			{
				bIsChanged = true;
			}
			// Die ermittelte Staulänge hat sich geändert
			if(eigenschaftenNeu.getStaulänge() != eigenschaftenAlt.getStaulänge())
			{
				bIsChanged = true;
			}
		}
		return bIsChanged;
	}

	/**
	 * Versenden von Situationsparametern an die Parametervorgabe
	 */
	public void parametriereSituation(SituationsEigenschaften situationsEigenschaften)
	{
		// Attributgruppe und Aspekt der Parametervorgabe
		final AttributeGroup atgSoll = m_dataModel.getAttributeGroup(m_atgAspSenden[0][0]);
		final Aspect aspSoll = m_dataModel.getAspect(m_atgAspSenden[0][1]);

		// If createData returns null, the filling below is skipped and a ResultData without data
		// is still sent.
		Data dataContent = m_connection.createData(atgSoll);

		if(dataContent != null)
		{
			GregorianCalendar cal = new GregorianCalendar();

			try
			{
				// Wird die Situation sofort ins System gestellt?
				if(situationsEigenschaften.getStartzeit() <= 0L)
					dataContent.getItem("StartZeit").asTimeValue().setMillis(cal.getTimeInMillis());
				else
					dataContent.getItem("StartZeit").asTimeValue().setMillis(situationsEigenschaften.getStartzeit());

				dataContent.getItem("Dauer").asTimeValue().setMillis(situationsEigenschaften.getDauer());

				int anzahlElemente = situationsEigenschaften.getStraßenSegment().size();
				dataContent.getItem("Stra\u00dfenSegment").asReferenceArray().setLength(anzahlElemente);

				// Liste mit allen betroffenen Straßensegmenten der Situation wird gebildet
				for(int iElement = 0; iElement < anzahlElemente; iElement++)
				{
					dataContent.getItem("Stra\u00dfenSegment").asReferenceArray().getReferenceValue(iElement)
							.setText(situationsEigenschaften.getStraßenSegment().get(iElement).getPid());
				}

				// Prüfe, ob Offsets korrekt angegeben sind
				// Länge des letzten Segments in Metern
				long endoffsetMeter = -1;
				// endoffsetMeter is the upper limit for the end offset. It stays -1 if there are
				// no segments. Example: a last segment length of 123456 gives 1234 m.
				if(anzahlElemente > 0)
				{
					SystemObject lastSeg = situationsEigenschaften.getStraßenSegment().get(anzahlElemente - 1);
					endoffsetMeter = m_libSts.libStraßenSegment().getLängeSS(lastSeg.getPid());
					endoffsetMeter = endoffsetMeter / 100;
				}

				// Startoffset
				long startOffsetMeter = 0;
				if(situationsEigenschaften.getStartOffsetMeter() >= 0)
					startOffsetMeter = situationsEigenschaften.getStartOffsetMeter();
				else
					startOffsetMeter = 0;

				// Endoffset
				long endOffsetMeter = -1;
				// Example with limit 1234: an end offset of 500 is kept, 1500 is cut to 1234, and
				// -5 becomes 0. With no segments the limit is -1, so any non-negative end offset
				// becomes -1.
				if(situationsEigenschaften.getEndOffsetMeter() >= 0 && situationsEigenschaften.getEndOffsetMeter() <= endoffsetMeter)
					endOffsetMeter = situationsEigenschaften.getEndOffsetMeter();
				else if(situationsEigenschaften.getEndOffsetMeter() > endoffsetMeter)
					endOffsetMeter = endoffsetMeter;
				else if(situationsEigenschaften.getEndOffsetMeter() < 0)
					endOffsetMeter = 0;

				// Staulängen
				long staulängeMeter = -1L;
				// A negative jam length is sent as -1.
				if(situationsEigenschaften.getStaulängeMeter() >= 0)
					staulängeMeter = situationsEigenschaften.getStaulängeMeter();

				dataContent.getItem("StartOffset").asUnscaledValue().set(startOffsetMeter);
				dataContent.getItem("EndOffset").asUnscaledValue().set(endOffsetMeter);
				dataContent.getItem("L\u00e4nge").asUnscaledValue().set(staulängeMeter);
			}
			catch(RuntimeException e)
			{
				// A failure while filling is only printed. The partly filled record is still sent.
				e.printStackTrace();
			}
		}

		DataDescription objDescription = new DataDescription(atgSoll, aspSoll);
		ResultData resultData = new ResultData(m_objekt, objDescription, new Date().getTime(), dataContent);

		try
		{
			m_connection.sendData(resultData);
		}
		catch(DataNotSubscribedException e)
		{
			e.printStackTrace();
		}
		catch(SendSubscriptionNotConfirmed e)
		{
			e.printStackTrace();
		}
		catch(IllegalArgumentException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Liefert, ob eine Situation noch gültig ist
	 * 
	 * @return <code>true</code> wenn die aktuelle Zeit zwischen Startzeit und Startzeit plus Dauer liegt
	 */
	public boolean isGültig()
	{
		GregorianCalendar aktuelleZeit = new GregorianCalendar();

		if(m_situationsEigenschaften != null) {
			long startzeit = m_situationsEigenschaften.getStartzeit();

			// Both bounds are inclusive. Start time 1000 and duration 500 are valid from 1000 to
			// 1500.
			if(startzeit <= aktuelleZeit.getTimeInMillis() && startzeit + m_situationsEigenschaften.getDauer() >= aktuelleZeit.getTimeInMillis())
				return true;
		}
		return false;
	}

	/**
	 * Implementierung der Methode aus ClientSenderInterface
	 */
	public void dataRequest(SystemObject object, DataDescription dataDescription, byte state)
	{
		System.out.println("SenderAnfrage : Objekt Stau " + object.getPid() + " dd " + dataDescription + " state " + state);
	}

	/**
	 * Implementierung der Methode aus ClientSenderInterface
	 */
	public boolean isRequestSupported(SystemObject object, DataDescription dataDescription)
	{
		// Always true, so the data distributor delivers send control callbacks to dataRequest.
		// These are only printed.
		return true;
	}

	public List<String> getStraßenTeilSegmenteStau()
	{
		// Returns the internal list, not a copy. The worker thread clears and refills it for each
		// processed record.
		return m_straßenTeilSegmenteStau;
	}

	public String getStraßenTeilSegmentStauEnde()
	{
		// The first entry in list order, which starts with the first segment, is reported as the
		// jam end.
		if(m_straßenTeilSegmenteStau != null && m_straßenTeilSegmenteStau.size() > 0)
			return m_straßenTeilSegmenteStau.get(0);
		else
			return null;
	}

	public String getStraßenTeilSegmentStauAnfang()
	{
		if(m_straßenTeilSegmenteStau != null && m_straßenTeilSegmenteStau.size() > 0)
			return m_straßenTeilSegmenteStau.get(m_straßenTeilSegmenteStau.size() - 1);
		else
			return null;
	}

	public long getStartOffset()
	{
		// -1 is returned when no properties are set.
		if(m_situationsEigenschaften != null)
			return m_situationsEigenschaften.getStartOffset();
		else
			return -1;
	}

	public long getEndOffset()
	{
		if(m_situationsEigenschaften != null)
			return m_situationsEigenschaften.getEndOffset();
		else
			return -1;
	}

	public SituationsEigenschaften getSituationsEigenschaften()
	{
		return m_situationsEigenschaften;
	}

	public void setSituationsEigenschaften(SituationsEigenschaften situationsEigenschaften)
	{
		this.m_situationsEigenschaften = situationsEigenschaften;
	}

	public long getStauLänge()
	{
		return m_stauLänge;
	}

	public long getStauLängeMeter()
	{
		// Integer division truncates: 12345 gives 123.
		return m_stauLänge / 100;
	}

	public void setStauLänge(long stauLänge)
	{
		this.m_stauLänge = stauLänge;
	}

	public StauPrognose getPrognose()
	{
		return m_prognose;
	}

	public boolean isValid()
	{
		return m_valid;
	}

	public DynamicObject getObjekt()
	{
		return m_objekt;
	}

	public String getQuelle()
	{
		return m_quelle;
	}
}
