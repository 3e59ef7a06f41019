/*
 * Holds one cause unit for a system object. A parameter receiver, subscribed in the constructor,
 * fills in the status handling mode, the aspect of use, the semi-automatic and editing flags and
 * three minimum hold times. Each cycle the caller passes the raw condition to setStatus, which
 * runs it through standzeitUeberwachung so that a change is accepted only after its hold time.
 * getStatus returns that result unless the mode forces true or false. sendeStatus publishes the
 * outcome as a source record under asp.zustand, by default only when it differs from the last
 * record sent, and alleDatenAbmelden drops both the parameter subscription and the source
 * registration.
 */
package de.aldenor.ste.stealgsba.algorithmusrahmen;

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
import de.aldenor.sys.funclib.debug.Debug;

public class Ursacheneinheit implements ClientSenderInterface
{

	private static Debug m_debug = Debug.getLogger();

	protected SystemObject m_objekt;

	protected Aspect m_aspektVersand;

	/**
	 * Record that sendeStatus fills and sends; its sending aspect is fixed in the constructor and
	 * its status handling follows setStatusBeruecksichtigung.
	 */
	private EinzelSituationVorstufe m_einzelSituationVorstufe = new EinzelSituationVorstufe();

	/**
	 * Copy of the record from the last send that did not throw; sendeStatus compares against it to
	 * skip unchanged sends, and it starts as a fresh record.
	 */
	private EinzelSituationVorstufe m_einzelSituationVorstufeAlt = new EinzelSituationVorstufe();

	private Aspect m_aspektVerwendung;

	private Statusberuecksichtigung m_statusBeruecksichtigung;

	/**
	 * Last result of standzeitUeberwachung stored by setStatus; getStatus returns it in automatik
	 * mode and while no mode has arrived yet.
	 */
	private boolean m_aktiv;

	private SystemObject m_massnahme;

	private boolean m_bearbeitung;

	private boolean m_semiautomatik;

	private AttributeGroup m_atgParameter;

	private AttributeGroup m_atgEinzelSituationVorstufe;

	private Aspect m_aspZustand;

	private Aspect m_aspParameter;

	protected ClientDavInterface m_connection;

	protected DataModel m_dataModel;

	private ClientReceiverInterface m_receiver;

	/**
	 * Raw condition passed to the latest setStatus call.
	 */
	private boolean m_zustandAutoInput = false;

	/**
	 * State accepted by the hold-time monitor in the previous cycle; the monitor checks each new
	 * input against it.
	 */
	private boolean m_zustandAuto = false;

	/**
	 * Cycle counters: each counts consecutive setStatus calls in its situation and is compared
	 * with the matching hold time divided by the cycle length.
	 */
	private long m_zeitAnforderungAus = 0;

	private long m_zeitAnforderungEin = 0;

	private long m_zeitAnforderungStoer = 0;

	/**
	 * Minimum times in seconds, taken from the parameter record; they stay 0 until one arrives,
	 * which lets a change through on its first qualifying cycle.
	 */
	private long m_mindeststandzeitAus;

	private long m_mindeststandzeitEin;

	private long m_mindeststandzeitStoer;

	/**
	 * Cycle length in seconds, 60 until setZyklusLaenge is called.
	 */
	private long m_zyklus = 60;

	/**
	 * While true, standzeitUeberwachung takes the fault branch with its own counter instead of the
	 * on/off logic.
	 */
	private boolean m_stoerungMesswerte = false;

	/**
	 * Chooses how the off counter works: false counts cycles since switching on, true counts only
	 * consecutive cycles with a false input (run-on time).
	 */
	private boolean m_mindeststandzeitAlsNachlaufzeit = false;

	public Ursacheneinheit(final ClientDavInterface connection, final SystemObject objekt, final Aspect aspektVersand)
	{
		m_connection = connection;
		m_dataModel = m_connection.getDataModel();

		m_objekt = objekt;

		m_aspektVersand = aspektVersand;

		// This aspect is written into the Info text of every record sendeStatus sends.
		m_einzelSituationVorstufe.setAspektVersand(m_aspektVersand);

		m_atgParameter = m_dataModel.getAttributeGroup("atg.sswSbaUrsachenEinheit");
		m_aspParameter = m_dataModel.getAspect("asp.parameterSoll");

		m_atgEinzelSituationVorstufe = m_dataModel.getAttributeGroup("atg.sswSbaEinzelsituationVorstufe");
		m_aspZustand = m_dataModel.getAspect("asp.zustand");

		System.out.println(m_objekt.getPid() + " Aspekt " + m_aspektVersand);

		// Handles parameter records; a record without data is skipped, so all previous settings
		// stay in force.
		m_receiver = new ClientReceiverInterface()
		{
			public void update(final ResultData[] data)
			{
				System.out.println("Ursacheneinheit.update()");

				for(int i = 0; i < data.length; i++)
				{
					final ResultData resultat = data[i];
					if(resultat.getDataDescription().getAttributeGroup().equals(m_atgParameter))
					{
						if(resultat.hasData())
						{
							final Data dataItem = resultat.getData();
							final String statusBeruecksichtigungCode = dataItem.getScaledValue("StatusBerücksichtigung").getValueText();

							// Any code other than automatik or immerWahr, including an unknown
							// one, becomes immerFalsch.
							if(statusBeruecksichtigungCode.equals("automatik"))
							{
								setStatusBeruecksichtigung(Statusberuecksichtigung.automatik);
							}
							else if(statusBeruecksichtigungCode.equals("immerWahr"))
							{
								setStatusBeruecksichtigung(Statusberuecksichtigung.immerWahr);
							}
							else
							{
								setStatusBeruecksichtigung(Statusberuecksichtigung.immerFalsch);
							}

							final String systemObjectPid = dataItem.getReferenceValue("AspektVerwendung").getSystemObjectPid();
							// An empty or undefiniert reference leaves the previously set aspect
							// of use unchanged.
							if(systemObjectPid.length() > 0 && !systemObjectPid.equals("undefiniert"))
							{
								m_aspektVerwendung = m_dataModel.getAspect(systemObjectPid);
							}

							final String semiautomatikString = dataItem.getScaledValue("Semiautomatik").getValueText();
							// Reset first so that any text other than Ja yields false.
							m_semiautomatik = false;
							if(semiautomatikString.equals("Ja"))
							{
								m_semiautomatik = true;
							}

							final String bearbeitungString = dataItem.getScaledValue("Bearbeitung").getValueText();
							m_bearbeitung = false;
							if(bearbeitungString.equals("Ja"))
							{
								m_bearbeitung = true;
							}

							// Stored in seconds; the monitor divides them by the cycle length,
							// e.g. tMinEin 180 s at a 60 s cycle gives an interval of 3.
							m_mindeststandzeitEin = dataItem.getItem("Mindeststandzeit").getTimeValue("tMinEin").getSeconds();
							m_mindeststandzeitAus = dataItem.getItem("Mindeststandzeit").getTimeValue("tMinAus").getSeconds();
							m_mindeststandzeitStoer = dataItem.getItem("Mindeststandzeit").getTimeValue("tMinStör").getSeconds();
						}
					}
				}
			}
		};

		// Subscribing after all fields above are set means a record arriving at once finds them
		// initialised.
		empfaengerAnmeldenObjekt(m_receiver, m_objekt, m_atgParameter, m_aspParameter);

	}

	public void alleDatenAbmelden()
	{
		 // Undoes the constructor's parameter subscription and the source registration that
		 // sendeStatus makes.
		 empfaengerAbmeldenObjekt(m_receiver, m_objekt, m_atgParameter, m_aspParameter);

		 quelleAbmeldenObjekt(this, m_objekt, m_atgEinzelSituationVorstufe, m_aspZustand);
	}

	@Override
	public String toString()
	{
		final StringBuffer redaktionell = new StringBuffer();
		redaktionell.append(m_objekt.getPid());

		return redaktionell.toString();
	}

	public String getPid()
	{
		if(m_objekt != null)
		{
			return m_objekt.getPid();
		}
		else
		{
			return null;
		}
	}

	public SystemObject getObjekt()
	{
		return m_objekt;
	}

	public Statusberuecksichtigung getStatusBeruecksichtigung()
	{
		return m_statusBeruecksichtigung;
	}

	public void setStatusBeruecksichtigung(final Statusberuecksichtigung statusBeruecksichtigung)
	{
		m_statusBeruecksichtigung = statusBeruecksichtigung;
		// Also copied into the outgoing record that sendeStatus sends.
		m_einzelSituationVorstufe.setStatusBeruecksichtigung(statusBeruecksichtigung);
	}

	public boolean getStatus()
	{
		// A null mode, which holds until the first parameter record, falls through to the
		// monitored state just like automatik.
		if(m_statusBeruecksichtigung != null)
		{
			if(m_statusBeruecksichtigung.equals(Statusberuecksichtigung.immerWahr) || m_statusBeruecksichtigung.equals(Statusberuecksichtigung.immerFalsch))
			{
				return m_statusBeruecksichtigung.equals(Statusberuecksichtigung.immerWahr);
			}
		}
		return m_aktiv;
	}

	public void setStatus(final boolean zustandInput)
	{
		// The monitor runs in every mode, so its counters keep advancing while immerWahr or
		// immerFalsch overrides what getStatus returns.
		m_zustandAuto = standzeitUeberwachung(zustandInput);

		m_aktiv = m_zustandAuto;
	}

	public SystemObject getMassnahme()
	{
		return m_massnahme;
	}

	public void setMassnahme(final SystemObject massnahme)
	{
		m_massnahme = massnahme;
	}

	public Aspect getAspektVerwendung()
	{
		return m_aspektVerwendung;
	}

	public void sendeStatus()
	{
		sendeStatus(true);
	}

	public void sendeStatus(final boolean nurBeiAenderung)
	{
		// The forced or monitored status is stored as Ja or Nein before the comparison.
		m_einzelSituationVorstufe.setStatus(getStatus() ? "Ja" : "Nein");

		// With nurBeiAenderung false the record is sent on every call; otherwise a record equal to
		// the last sent copy is skipped.
		if(nurBeiAenderung && (m_einzelSituationVorstufe.equals(m_einzelSituationVorstufeAlt)))
		{
		}
		else
		{
			final DataDescription dataDescription = new DataDescription(m_atgEinzelSituationVorstufe, m_aspZustand);

			// Registers as source on every send; if the connection rejects a repeat with
			// OneSubscriptionPerSendData, quelleAnmeldenObjekt only logs it and sending goes on.
			quelleAnmeldenObjekt(this, m_objekt, m_atgEinzelSituationVorstufe, m_aspZustand);

			final Data data = m_connection.createData(m_atgEinzelSituationVorstufe);
			// When no data object is created nothing is sent and the old copy stays, so the next
			// call tries again.
			if(data != null)
			{
				try
				{
					data.getScaledValue("Status").setText(m_einzelSituationVorstufe.getStatus());
					data.getScaledValue("StatusBerücksichtigung").setText(m_einzelSituationVorstufe.getStatusBeruecksichtigungName());
					data.getTextValue("Info").setText(m_einzelSituationVorstufe.getAspektVersand());

					final ResultData result = new ResultData(m_objekt, dataDescription, m_connection.getTime(), data);
					m_connection.sendData(result);
					// The copy is taken only after the send succeeded, so a status whose send threw
					// is sent again on the next call.
					m_einzelSituationVorstufeAlt = (EinzelSituationVorstufe)m_einzelSituationVorstufe.clone();

				}
				catch(DataNotSubscribedException e1)
				{
					// Send failures are only printed; the caller gets no signal.
					e1.printStackTrace();
				}
				catch(SendSubscriptionNotConfirmed e)
				{
					e.printStackTrace();
				}
			}

		}

	}

	public boolean isBearbeitung()
	{
		return m_bearbeitung;
	}

	public void setBearbeitung(final boolean bearbeitung)
	{
		m_bearbeitung = bearbeitung;
	}

	public boolean isSemiautomatik()
	{
		return m_semiautomatik;
	}

	public void setSemiautomatik(final boolean semiautomatik)
	{
		m_semiautomatik = semiautomatik;
	}

	/**
	 * Zählt die Zyklen je Zustand und übernimmt einen Zustandswechsel erst nach Ablauf der Mindeststandzeit.
	 */
	private boolean standzeitUeberwachung(final boolean zustandAutoInput)
	{
		// Set only when a change is accepted in this cycle; while it stays false the previous
		// state is returned.
		boolean zustandAuto = false;
		m_zustandAutoInput = zustandAutoInput;

		// Fault branch: the on and off counters restart, the fault counter runs, and once it
		// exceeds its interval the raw input is passed through.
		if(m_stoerungMesswerte)
		{
			m_zeitAnforderungEin = 0;
			m_zeitAnforderungAus = 0;
			m_zeitAnforderungStoer++;
			System.out.println("Standzeitüberwachung Störung " + m_zeitAnforderungStoer + " Standzeit " + getMindesstandzeitIntervallStoer());

			if(m_zeitAnforderungStoer > getMindesstandzeitIntervallStoer())
			{
				zustandAuto = true;
			}
			else
			{
				System.out.println("Standzeit (Störung) --> " + m_objekt.getPid() + " nicht abgelaufen");
			}
		}
		else
		{
			m_zeitAnforderungStoer = 0;

			// Switching on: consecutive true inputs while off raise the Ein counter, which must
			// exceed the interval, so an interval of 3 needs the fourth true call; a false input
			// while off restarts the count.
			if(!m_zustandAuto)
			{
				if(m_zustandAutoInput)
				{
					m_zeitAnforderungEin++;
					System.out.println("Standzeitüberwachung Ein " + m_zeitAnforderungEin + " Standzeit " + getMindesstandzeitIntervallEin());

					if(m_zeitAnforderungEin > getMindesstandzeitIntervallEin())
					{
						zustandAuto = true;
						// In run-on mode the off counter starts from 0; otherwise this switch-on
						// cycle already counts toward the time on.
						if(m_mindeststandzeitAlsNachlaufzeit)
						{
							m_zeitAnforderungAus = 0;
						}
						else
						{
							m_zeitAnforderungAus++;
						}

					}
					else
					{
						System.out.println("Standzeit (Ein) --> " + m_objekt.getPid() + " nicht erfüllt");
					}

				}
				else
				{
					m_zeitAnforderungEin = 0;
				}
			}


			// Uses the state from before this call, so a switch-on accepted just above is not
			// examined here until the next cycle.
			if(m_zustandAuto)
			{

				// Without run-on mode the off counter grows every cycle while on, measuring time
				// since switching on. Example with tMinAus 120 s at 60 s (interval 2): switched on
				// with counter 1, a false input on the next call gives 2 and is held, and the
				// following false call gives 3 and switches off.
				if(!m_mindeststandzeitAlsNachlaufzeit)
				{
					m_zeitAnforderungAus++;
				}

				if(!m_zustandAutoInput)
				{
					// Run-on mode counts only consecutive false inputs: with interval 2 the third
					// false call in a row switches off, and a true input resets the count below.
					if(m_mindeststandzeitAlsNachlaufzeit)
					{
						m_zeitAnforderungAus++;
						System.out.println("Standzeitüberwachung Aus " + m_zeitAnforderungAus + " Nachlaufzeit " + getMindesstandzeitIntervallAus());
					}
					else
					{
						System.out.println("Standzeitüberwachung Aus " + m_zeitAnforderungAus + " Standzeit " + getMindesstandzeitIntervallAus());
					}
					if(m_zeitAnforderungAus > getMindesstandzeitIntervallAus())
					{
						// Switching off clears both counters so the next switch-on starts its hold
						// time from zero.
						m_zeitAnforderungEin = 0;
						m_zeitAnforderungAus = 0;
						zustandAuto = true;
					}
					else
					{
						System.out.println("Standzeit (Aus) --> " + m_objekt.getPid() + " nicht abgelaufen");
					}
				}
				else if(m_mindeststandzeitAlsNachlaufzeit)
				{
					m_zeitAnforderungAus = 0;
				}
			}

		}

		// An accepted change returns the input. Otherwise the previous automatic state is kept,
		// also under immerWahr or immerFalsch.
		if(zustandAuto)
		{
			System.out.println("Standzeit --> " + m_objekt.getPid() + " ok");
			return m_zustandAutoInput;
		}
		else
		{
			return m_zustandAuto;
		}

	}

	/**
	 * Turns a hold time into a cycle count by integer division, e.g. 150 s at a 60 s cycle gives
	 * 2; with a cycle of 0 or less the interval is 0, so one qualifying cycle suffices.
	 */
	private int getMindesstandzeitIntervallAus()
	{
		if(m_zyklus > 0)
		{
			return (int)(m_mindeststandzeitAus / m_zyklus);
		}
		else
		{
			return 0;
		}
	}

	/**
	 * Same conversion for the minimum on time.
	 */
	private int getMindesstandzeitIntervallEin()
	{
		if(m_zyklus > 0)
		{
			return (int)(m_mindeststandzeitEin / m_zyklus);
		}
		else
		{
			return 0;
		}
	}

	/**
	 * Same conversion for the fault time.
	 */
	private int getMindesstandzeitIntervallStoer()
	{
		if(m_zyklus > 0)
		{
			return (int)(m_mindeststandzeitStoer / m_zyklus);
		}
		else
		{
			return 0;
		}
	}

	/**
	 * Milliseconds are truncated to whole seconds, so a length below 1000 ms gives 0 and makes
	 * every interval 0.
	 */
	public void setZyklusLaenge(final long longMillisekunden)
	{
		m_zyklus = longMillisekunden / 1000;
	}

	public synchronized void setMindeststandzeitAlsNachlaufzeit(final boolean mindeststandzeitAlsNachlaufzeit)
	{
		m_mindeststandzeitAlsNachlaufzeit = mindeststandzeitAlsNachlaufzeit;
	}

	public synchronized boolean isMindeststandzeitAlsNachlaufzeit()
	{
		return m_mindeststandzeitAlsNachlaufzeit;
	}

	/**
	 * Returns true once the subscription call returns; DataNotSubscribedException is logged and
	 * gives false, while other exceptions reach the caller.
	 */
	public boolean empfaengerAnmeldenObjekt(final ClientReceiverInterface empfaenger, final SystemObject objekt, final AttributeGroup attributgruppe, final Aspect aspekt)
	{
		boolean erfolg = false;

		m_debug.fine("DatenAnmeldenObjekt " + attributgruppe.getPid() + " " + aspekt.getPid() + " für " + objekt);

		try
		{
			final DataDescription dataDescription = new DataDescription(attributgruppe, aspekt);
			m_connection.subscribeReceiver(empfaenger, objekt, dataDescription, ReceiveOptions.normal(), ReceiverRole.receiver());
			erfolg = true;
		}
		catch(DataNotSubscribedException ex)
		{
			m_debug.error("Daten nicht zum Empfangen angemeldet " + ex.getMessage());
		}

		return erfolg;
	}

	/**
	 * Any exception while unsubscribing is logged and gives false.
	 */
	public boolean empfaengerAbmeldenObjekt(final ClientReceiverInterface empfaenger, final SystemObject objekt, final AttributeGroup attributgruppe, final Aspect aspekt)
	{
		boolean erfolg = false;

		m_debug.fine("DatenAbmeldenObjekt " + attributgruppe.getPid() + " " + aspekt.getPid() + " für " + objekt);

		try
		{
			final DataDescription dataDescription = new DataDescription(attributgruppe, aspekt);
			m_connection.unsubscribeReceiver(empfaenger, objekt, dataDescription);
			erfolg = true;
		}
		catch(Exception ex)
		{
			m_debug.error("Daten konnten nicht abgemeldet werden " + ex.getMessage());
		}

		return erfolg;
	}

	/**
	 * Registers as source; only OneSubscriptionPerSendData is caught, logged at finest level and
	 * turned into false.
	 */
	public boolean quelleAnmeldenObjekt(final ClientSenderInterface sender, final SystemObject objekt, final AttributeGroup attributgruppe, final Aspect aspekt)
	{
		boolean erfolg = false;

		m_debug.fine("SenderAnmeldenObjekte " + attributgruppe + " " + aspekt + " für " + objekt);

		try
		{
			final DataDescription dataDescription = new DataDescription(attributgruppe, aspekt);
			m_connection.subscribeSender(sender, objekt, dataDescription, SenderRole.source());
			erfolg = true;
		}
		catch(OneSubscriptionPerSendData e)
		{
			m_debug.finest("OneSubscriptionPerSendData " + e.getMessage());
		}

		return erfolg;
	}

	/**
	 * Any exception is printed and gives false.
	 */
	public boolean quelleAbmeldenObjekt(final ClientSenderInterface sender, final SystemObject objekt, final AttributeGroup attributgruppe, final Aspect aspekt)
	{
		boolean erfolg = false;

		m_debug.fine("QuelleAbmeldenObjekte " + attributgruppe + " " + aspekt + " für " + objekt);

		try
		{
			final DataDescription dataDescription = new DataDescription(attributgruppe, aspekt);

			m_connection.unsubscribeSender(sender, objekt, dataDescription);
			erfolg = true;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

		return erfolg;
	}

	public void dataRequest(final SystemObject object, final DataDescription dataDescription, final byte state)
	{
	}

	/**
	 * Declares send control unsupported, matching the empty dataRequest.
	 */
	public boolean isRequestSupported(final SystemObject object, final DataDescription dataDescription)
	{
		return false;
	}

}
