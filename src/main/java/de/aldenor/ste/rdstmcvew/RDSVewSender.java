package de.aldenor.ste.rdstmcvew;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientSenderInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataNotSubscribedException;
import de.aldenor.dav.daf.main.OneSubscriptionPerSendData;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.SendSubscriptionNotConfirmed;
import de.aldenor.dav.daf.main.SenderRole;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.dambach.parameter.ParameterEmpfaenger;
import de.aldenor.sys.funclib.dambach.parameter.ParameterSender;
import de.aldenor.sys.funclib.debug.Debug;

public class RDSVewSender implements ClientSenderInterface
{
	private static final Debug _debug = Debug.getLogger();

	private boolean _warten = false; // Gibt an, ob auf die Sendesteuerung fuer dieses Sendeobjekt gewartet wird

	public static final SenderRole ROLLE = SenderRole.source(); // Senderrolle

	public static final long SENDE_TIMEOUT = 5000; // Wartezeit in ms bis zur Sendesteuerung

	private boolean _angemeldet = false; // Ob zum Senden angemeldet und somit Sendesteuerungsinformationen zu erwarten sind

	public boolean isAngemeldet()
	{
		return _angemeldet;
	}

	protected final DataDescription _datenBeschreibung; // Datenbeschreibung
	protected final RDSVewMeldung meldung;
	public ClientDavInterface getConnection()
	{
		return meldung.getConnection();
	}
	public SystemObject getDavObjekt()
	{
		return meldung.getDavObjekt();
	}



	public RDSVewSender(RDSVewMeldung meldung)
	{
		this.meldung = meldung;

		// Datenbeschreibung generieren

		AttributeGroup attributeGroup = getConnection().getDataModel().getAttributeGroup("atg.rdsMeldung");
		Aspect aspect = getConnection().getDataModel().getAspect("asp.rdsSenden");

		_datenBeschreibung = new DataDescription(attributeGroup, aspect);
		
		// Holds the last sent message from the parameter before any new send stores one.
		_datenSenden = new ParameterEmpfaenger(getConnection(), getDavObjekt(), "atg.rdsMeldungSenden", "atg.rdsMeldung").getData();
		
		// Zum Senden Anmelden
		try
		{
			getConnection().subscribeSender(this, getDavObjekt(), _datenBeschreibung, ROLLE);
			_debug.fine(_datenBeschreibung + " zum Senden angemeldet f\u00fcr " + getDavObjekt());
		}
		catch(OneSubscriptionPerSendData e)
		{
			_debug.warning(meldung.getDavObjekt().getPid() + " ist bereits an anderer Stelle zum Senden angemeldet", e);
			// If another sender is already registered, _angemeldet stays false, so dispose() makes
			// no unsubscribe call for this object.
			return;
		}
		_angemeldet = true;

	}

	/**
	 * Ressourcen freigeben und Senden stoppen
	 */
	public void dispose()
	{
		// The running send is cancelled before the subscription is removed.
		stopSenden();
		// Senderanmeldung aufheben
		if(_angemeldet)
		{
			getConnection().unsubscribeSender(this, getDavObjekt(), _datenBeschreibung);
			_debug.fine("Senden abgemeldet von " + _datenBeschreibung + " f\u00fcr " + getDavObjekt());
			_angemeldet = false;
		}
	}

	/**
	 * Sendet die uebergebenen Daten mit dem System
	 * 
	 * @param daten Zu sendende Daten
	 * @return true: Senden erfolgreich, false: Senden nicht moeglich
	 */
	protected boolean send(ResultData daten)
	{
		try
		{
			getConnection().sendData(daten);
			return true;
		}
		catch(SendSubscriptionNotConfirmed e)
		{ // auf Sendesteuerung warten und erneut senden
			_debug.fine("Warte max. " + SENDE_TIMEOUT + "ms auf Sendesteuerung f\u00fcr " + getDavObjekt().getPid());
			// The wait releases this monitor even when send() runs inside the SendeThread block
			// locked on this sender. That lets dataRequest() take the lock and notify. The retry
			// follows after a notify or after the 5000 ms timeout. An interrupt ends the send
			// without a retry.
			synchronized(this)
			{
				_warten = true;
				try
				{
					wait(SENDE_TIMEOUT);
				}
				catch(InterruptedException interrupted)
				{
					_warten = false;
					Thread.currentThread().interrupt();
					return false;
				}
				_warten = false;
			}
			try
			{
				getConnection().sendData(daten);
				return true;
			}
			catch(SendSubscriptionNotConfirmed e2)
			{
				_debug.warning("Keine Sendesteuerung f\u00fcr " + getDavObjekt().getPid(), e2);
				return false;
			}
		}
		catch(DataNotSubscribedException e)
		{
			_debug.error("Keine Sendeanmeldung bzw. Sendeanmeldung ung\u00fcltig f\u00fcr " + getDavObjekt().getPid(), e);
			return false;
		}
	}

	public void dataRequest(SystemObject object, DataDescription dataDescription, byte state)
	{
		_debug.fine("dataRequest() f\u00fcr " + getDavObjekt().getPid() + " - Sender state: " + state);
		// Only wakes a waiting send() when the send control reports START_SENDING. Other states
		// leave send() to run into its timeout.
		if(state == ClientSenderInterface.START_SENDING)
		{
			synchronized(this)
			{
				if(_warten)
				{
					notify();
				}
			}
		}
	}

	public boolean isRequestSupported(SystemObject object, DataDescription dataDescription)
	{
		// Returning true makes the platform deliver send control callbacks to dataRequest().
		return true;
	}

	private ResultData _datenSenden = null;

	public ResultData getDatenSenden()
	{
		return _datenSenden;
	}

	void setDatenSenden(ResultData datenSenden)
	{
		_datenSenden = datenSenden;
	}

	private SendeThread _sendeThread = null;

	/**
	 * @return Sendethread oder null, falls kein Sendevorgang vorhanden
	 */
	SendeThread getSendeThread()
	{
		return _sendeThread;
	}

	void setSendeThread(SendeThread sendeThread)
	{
		_sendeThread = sendeThread;
	}

	/**
	 * Startet einen neuen Sendevorgang. Ein laufender Sendevorgang, der unter dem generierten Aspekt empfangen wurde,
	 * wird vorher abgebrochen, falls gewuenscht.
	 */
	public void starteSenden(Data daten, long zeitStempel, long verzoegerung, boolean laufendeAbbrechen, Aspect empfangsAspekt)
	{
		// Only a thread whose data came in under the generated aspect is cancelled. Otherwise the
		// old thread keeps running, but its reference is replaced here.
		if(laufendeAbbrechen && _sendeThread != null
				&& _sendeThread.empfangsAspekt.equals(meldung.datenBeschreibungGeneriert.getAspect()))
		{
			stopSenden();
			_debug.fine("Laufenden Sende-Auftrag abgebrochen f\u00fcr " + getDavObjekt().getPid());
		}
		synchronized(this)
		{
			_sendeThread = new SendeThread(daten, zeitStempel, verzoegerung, empfangsAspekt);
			_sendeThread.start();
		}
	}

	/**
	 * Bricht einen laufenden Sendevorgang ab
	 */
	public void stopSenden()
	{
		synchronized(this)
		{
			if(_sendeThread != null)
			{
				_sendeThread.abbrechen();
			}
		}
	}

	// Unterklassen

	/**
	 * Ein Thread, der verantwortlich fuer das Senden von Daten ist
	 */
	class SendeThread extends Thread
	{
		final long verzoegerung;
		final Data data;
		final long zeitStempel;
		final Aspect empfangsAspekt;

		private boolean _abgebrochen = false;

		boolean isAbgebrochen()
		{
			return _abgebrochen;
		}

		SendeThread(Data data, long zeitStempel, long verzoegerung, Aspect empfangsAspekt)
		{
			this.data = data;
			this.zeitStempel = zeitStempel;
			this.verzoegerung = verzoegerung;
			this.empfangsAspekt = empfangsAspekt;
		}

		void abbrechen()
		{
			// Sets the flag as well as interrupting. run() checks the flag before the delay and
			// again under the sender lock before sending.
			synchronized(this)
			{
				interrupt();
				_abgebrochen = true;
			}
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void run()
		{
			// Verzoegerungszeit
			if(!isAbgebrochen() && verzoegerung > 0)
			{
				getConnection().sleep(verzoegerung);
			}

			// Senden

			synchronized(RDSVewSender.this)
			{
				try
				{
					if(!isAbgebrochen())
					{
						String empfangsInfoString = "Daten mit Zeitstempel " + zeitStempel + " empfangen unter dem Aspekt " + empfangsAspekt.getName();

						// Automatic, unacknowledged messages that came in under the generated
						// aspect are held back while RDSMeldungsAktion is "0". The finally block
						// still clears the thread reference.
						if(empfangsAspekt.equals(meldung.datenBeschreibungGeneriert.getAspect())
								&& RDSVewMeldung.getQuelle(data) == RDSVewMeldung.Quelle.Automatisch
								&& RDSVewMeldung.getZustand(data) == RDSVewMeldung.Zustand.NichtQuittiert
								&& meldung.getRDSMeldungsAktion().equals("0"))
						{
							_debug.fine(empfangsInfoString + " werden NICHT unter dem Aspekt " + _datenBeschreibung.getAspect().getName() + " gesendet, da RDSMeldungsAktion den Wert \"" + meldung.getRDSMeldungsAktion() + "\" hat");
							return;
						}
						
						ResultData daten = new ResultData(getDavObjekt(), _datenBeschreibung, zeitStempel, this.data); 
						if(send(daten))
						{
							_debug.fine(empfangsInfoString + " wurden erfolgreich unter dem Aspekt " + _datenBeschreibung.getAspect().getName() + " gesendet");
							// On success the message is kept and also published via
							// ParameterSender under atg.rdsMeldungSenden.
							setDatenSenden(daten);
							new ParameterSender(getConnection(), getDavObjekt(), daten, "atg.rdsMeldungSenden").start();
						}
					}
				}
				finally
				{
					// A newer thread set by starteSenden() in the meantime must stay registered,
					// so only this thread's own entry is cleared.
					if(getSendeThread() == this)
					{
						setSendeThread(null);
					}
				}
			}

		}

	}
}
