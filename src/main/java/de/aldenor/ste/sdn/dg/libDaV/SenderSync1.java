/*
 * Sends a ResultData record over the data distributor connection and waits a bounded time when
 * send control has not yet confirmed the subscription. The instance send first tries to send
 * directly. If the data is not subscribed, it subscribes this object as source or sender,
 * depending on _alsQuelle, and tries again. If the subscription is not yet confirmed, sendData
 * waits on this object's monitor until dataRequest signals START_SENDING, then sends once more.
 * The static send methods make a temporary instance and always unsubscribe it afterwards.
 */
package de.aldenor.ste.sdn.dg.libDaV;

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
import de.aldenor.sys.funclib.debug.Debug;

public class SenderSync1 implements ClientSenderInterface
{

	private static final Debug _debug = Debug.getLogger();

	/**
	 * Set only while a thread waits inside sendData; dataRequest reads it without the monitor, so
	 * it is volatile.
	 */
	private volatile boolean warten = false;

	private final ClientDavInterface _connection;

	protected final boolean _alsQuelle;

	/**
	 * Maximum wait in ms in sendData; zero or negative skips waiting, and sendData returns false
	 * at once.
	 */
	protected final long _timeout;

	public static final long DEFAULT_TIMEOUT = 5000;

	public SenderSync1(final ClientDavInterface connection)
	{
		this(connection, DEFAULT_TIMEOUT, false);
	}

	public SenderSync1(final ClientDavInterface connection, final long timeout)
	{
		this(connection, timeout, false);
	}

	public SenderSync1(final ClientDavInterface connection, final boolean alsQuelle)
	{
		this(connection, DEFAULT_TIMEOUT, alsQuelle);
	}

	public SenderSync1(final ClientDavInterface connection, final long timeout, final boolean alsQuelle)
	{
		_connection = connection;
		_timeout = timeout;
		_alsQuelle = alsQuelle;
	}


	public boolean send(final SystemObject object, final AttributeGroup atg, final Aspect asp, final Data data)
	{
		return send(object, atg, asp, (short) -1, data);
	}


	public boolean send(final SystemObject object, final AttributeGroup atg, final Aspect asp,
						final short simulationsVariante, final Data data)
	{
		final DataDescription dataDescription = new DataDescription(atg, asp, simulationsVariante);
		final ResultData resultData = new ResultData(object, dataDescription, _connection.getTime(), data);
		return send(resultData);
	}

	public boolean send(ResultData resultData)
	{
		boolean ok = true;
		try
		{
			// Subscription is lazy: later sends on the same instance reach this line already
			// subscribed and skip the subscribe step.
			_connection.sendData(resultData);
		}
		catch(DataNotSubscribedException e)
		{
			// noch nicht angemeldet: anmelden und erneut senden
			try
			{
				_connection.subscribeSender(this, resultData.getObject(), resultData.getDataDescription(), _alsQuelle ? SenderRole.source() : SenderRole.sender());
			}
			catch(OneSubscriptionPerSendData my2ndSubscr){}
			try
			{
				_connection.sendData(resultData);
			}
			catch(DataNotSubscribedException e1)
			{
				// A second DataNotSubscribedException reaches the caller instead of becoming a
				// false result.
				e1.printStackTrace();
				throw e1;
			}
			catch(SendSubscriptionNotConfirmed e2)
			{
				ok = sendData(resultData);
			}
		}
		catch(SendSubscriptionNotConfirmed e)
		{
			// The subscription exists but has no start signal yet, so the result depends on the
			// bounded wait.
			ok = sendData(resultData);
		}
		if(!ok) _debug.fine("Keine Sendesteuerung!");
		return ok;
	}

	protected boolean sendData(ResultData resultData)
	{
		if(_timeout > 0)
		{
			_debug.fine("Warte max. " + _timeout + "ms auf Sendesteuerung");
			synchronized(this)
			{
				// Set under the monitor before waiting; dataRequest's notify needs the same
				// monitor, so it can only run once wait has released it.
				warten = true;
				try
				{
					this.wait(_timeout);
				}
				catch(InterruptedException ex)
				{
					// Restores the interrupt flag so the caller can still see it; the send attempt
					// below still happens.
					Thread.currentThread().interrupt();
				}
				warten = false;
			}
			try
			{
				// Runs after a notify, a timeout or an interrupt. For example, with _timeout 5000
				// and no start signal, the thread waits 5000 ms and then returns false.
				_connection.sendData(resultData);
				return true;
			}
			catch(SendSubscriptionNotConfirmed ex)
			{
				return false;
			}
		}
		else
		{
			return false;
		}
	}

	public void dataRequest(SystemObject object, DataDescription dataDescription, byte state)
	{
		_debug.finer("dataRequest() SenderSync state: " + state);
		// Other states and callbacks with no thread waiting are only logged.
		if(warten && state == ClientSenderInterface.START_SENDING) {
			synchronized(this){
				notify();
			}
		}
	}

	public boolean isRequestSupported(SystemObject object, DataDescription dataDescription)
	{
		return true;
	}

	public static boolean send(ClientDavInterface connection, ResultData resultData)
	{
		// Uses DEFAULT_TIMEOUT and the sender role, since alsQuelle is false.
		SenderSync1 senderSync = new SenderSync1(connection);
		try
		{
			return senderSync.send(resultData);
		}
		finally
		{
			try
			{
				// Runs even when send threw; any failure to unsubscribe is ignored.
				connection.unsubscribeSender(senderSync, resultData.getObject(), resultData.getDataDescription());
			} catch(Exception e){}
		}
	}

	public static boolean send(ClientDavInterface connection, SystemObject object, AttributeGroup atg, Aspect asp, Data data)
	{
		return send(connection, object, atg, asp, (short) -1, data);
	}


	public static boolean send(ClientDavInterface connection, SystemObject object, AttributeGroup atg, Aspect asp, short simulationsVariante, Data data)
	{
		final DataDescription dataDescription = new DataDescription(atg, asp, simulationsVariante);
		final ResultData resultData = new ResultData(object, dataDescription, connection.getTime(), data);
		return send(connection, resultData);
	}

}
