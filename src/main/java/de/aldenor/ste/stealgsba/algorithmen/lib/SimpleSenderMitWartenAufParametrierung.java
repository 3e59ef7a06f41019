package de.aldenor.ste.stealgsba.algorithmen.lib;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientSenderInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.OneSubscriptionPerSendData;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.SendSubscriptionNotConfirmed;
import de.aldenor.dav.daf.main.SenderRole;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.debug.Debug;
import de.aldenor.sys.funclib.losb.exceptions.SenderException;
import de.aldenor.sys.funclib.losb.kernsoftware.ConnectionManager;
import de.aldenor.sys.funclib.losb.util.Util;

/** Diese Klasse stellt statisch überladende Methoden zum Senden von Daten im Kontext
 * von Datenverteierverbindungen bereit.
 */
public class SimpleSenderMitWartenAufParametrierung implements ClientSenderInterface
{

  /** Die zu sendenen Daten. */
  private Data data;

  /** Das Objekt, das die Daten empfangen soll. */
  private SystemObject receiver;

  /** Verbindung zum Datenverteier. */
  private ClientDavInterface dav;

  /** Datenidentifikation für das Senden von Daten. */
  private DataDescription dataDescription;

  /**
   * Shared logger for all instances; only errorMsg is written to it, at fine level, in send.
   */
  private static final Debug debug = Debug.getLogger();

  /** Zum Synchroniseren zwischen send und dataRequest. */
  public Object lock;

  /** true, wenn die Daten erfolgreich verschickt wurden, ansonsten false. */
  public boolean sent;

  /** enthält eine Fehlermeldung, falls das Senden der Daten nicht erfolgreich war, ansonsten null.*/
  public String errorMsg;

  /**
   * Set only after a successful send, and only while holding lock. The waiting loop in send reads
   * it under the same lock.
   */
  private boolean dataRequestCalled = false;
  private boolean abandoned = false;

  /** Meldet die Datenidentifikation als Sender beim Datenverteier an und warted bis ein dataRequest kommt.
   *
   * @param cdi Verbindung zum Datenverteier
   * @param obj Das Objekt, das die Daten empfangen soll.
   * @param dataDescription2 Datenidentifikation unter der die Daten versendet werden. Die Bestandteile der Datenidentifikation müssen vollständig
   * @param timeout Timeout in Millisekunden. In dieser Zeit muss die Parametrierung erfolgt sein.
   * @return true, wenn die Daten gesendet wurden, ansonsten false
   * @throws SenderException Falls eine Fehler aufgetreten ist (siehe SenderException errorMsg)
   */
  public static boolean sendWait(ClientDavInterface cdi, SystemObject obj, DataDescription dataDescription2, Data data2, long timeout) throws SenderException
  {
    // Registers in the sender role and blocks until the data has gone out or the timeout ends.
    return send(cdi, obj, dataDescription2, data2, false, timeout);
  }

  /** Meldet eine Quelle für die Datenidentifikation an, ohne zu warten. Gesendet wird,
   * sobald eine positive Sendesteuerung eintrifft.
   * @param cdi Verbindung zum Datenverteier
   * @param obj Das Objekt, das die Daten empfangen soll.
   * @param dataDescription2 Datenidentifikation unter der die Daten versendet werden. Die Bestandteile der Datenidentifikation müssen vollständig
   * @return Die angemeldete SimpleSender-Instanz
   * @throws SenderException Falls eine Fehler aufgetreten ist (siehe SenderException errorMsg)
   */
  public static SimpleSenderMitWartenAufParametrierung source(ClientDavInterface cdi, SystemObject obj, DataDescription dataDescription2, Data data2) throws SenderException
  {
    // Returns right after registering in the source role. The data goes out later from dataRequest
    // on the first START_SENDING, and nothing waits for it.
    return new SimpleSenderMitWartenAufParametrierung(cdi, obj, dataDescription2, data2, true);
  }

  /** Meldet die Datenidentifikation als Quelle beim Datenverteiler an und warted bis ein dataRequest kommt.
   *
   * @param cdi Verbindung zum Datenverteier
   * @param obj Das Objekt, das die Daten empfangen soll.
   * @param dataDescription2 Datenidentifikation unter der die Daten versendet werden. Die Bestandteile der Datenidentifikation müssen vollständig
   * @param timeout Timeout in Millisekunden. In dieser Zeit muss die Parametrierung erfolgt sein.
   * @return true, wenn das Senden erlaubt wurde, ansonsten false
   * @throws SenderException Falls eine Fehler aufgetreten ist (siehe SenderException errorMsg)
   */
  public static boolean sourceWait(ClientDavInterface cdi, SystemObject obj, DataDescription dataDescription2, Data data2, long timeout) throws SenderException
  {
    // Same flow as sendWait, but registers in the source role instead of the sender role.
    return send(cdi, obj, dataDescription2, data2, true, timeout);
  }

  /** Leerer Konstruktor. Sollte nicht verwendet werden, da man dabei kein immer gültiges Objekt hat.
   * Stattdessen sollten die statischen überladenen Methoden <code>send</code> verwendet werden.
   */
  private SimpleSenderMitWartenAufParametrierung()
  {
    // The lock must exist before init subscribes, because dataRequest synchronizes on it and can
    // run as soon as the subscription exists.
    lock = new Object();

  }

  /** Initialisiert das Objekt und meldet den Sender an. (ohne zu warten)
   *
   * @param cdi Verbindung zum Datenverteier
   * @param obj Das Objekt, das die Daten empfangen soll.
   * @param dataDescription2 Datenidentifikation unter der die Daten versendet werden. Die Bestandteile der Datenidentifikation müssen vollständig
   * @param data2 Die zu sendenen Daten
   * @throws SenderException Falls eine Fehler aufgetreten ist (siehe SenderException errorMsg)
   */
  public SimpleSenderMitWartenAufParametrierung(ClientDavInterface cdi, SystemObject obj, DataDescription dataDescription2, Data data2, boolean source) throws SenderException
  {
    // this() has to run first so that lock is not null when init subscribes.
    this();
    init(cdi, obj, dataDescription2, data2, source);
  }

  /** Initialisiert das Objekt und meldet den Sender an. (ohne zu warten)
   *
   * @param cdi_ Verbindung zum Datenverteier
   * @param obj_ Das Objekt, das die Daten empfangen soll.
   * @param dataDescription_ Datenidentifikation unter der die Daten versendet werden. Die Bestandteile der Datenidentifikation müssen vollständig
   * @param data_ Die zu sendenen Daten
   * @param source true, wenn eine Quelle angemeldet werden soll, ansonsten false
   * @throws SenderException Falls eine Fehler aufgetreten ist (siehe SenderException errorMsg)
   */
  private void init(ClientDavInterface cdi_, SystemObject obj_, DataDescription dataDescription_, Data data_, boolean source) throws SenderException
  {
    this.dav = cdi_;
    this.data = data_;
    this.receiver = obj_;
    this.dataDescription = dataDescription_;
    // Reset before subscribing, because once subscribed a callback may set both fields at any
    // time.
    sent = false;
    errorMsg = null;
    SenderRole role = source ? SenderRole.source() : SenderRole.sender();
    try
    {
      // From here on, dataRequest may be called on another thread, even before this method
      // returns.
      ConnectionManager.subscribeSender(cdi_, this, obj_, dataDescription_, role);
    }
    catch(OneSubscriptionPerSendData aex)
    {
      // Es ist nicht so wild wenn bereits gesendet wird, eine Warnung genügt
      String cast = obj_.getNameOrPidOrId() + ":" + dataDescription_;
      // An existing registration is only logged. The caller keeps going and still waits for
      // dataRequest.
      debug.warning("Es existiert bereits eine Sendeanmeldung für diese Datenidentifikation: " + cast);
    }
    catch(RuntimeException ex)
    {
      // Any other runtime error during registration becomes a SenderException with code 1.
      throw new SenderException("Fehler bei der Sendeanmeldung: " + Util.getStackTrace(ex), 1);
    }
  }

  /** Sendet die Daten an die Datenverteier-Verbindung. Hierzu wird eine Instanz dieser Klassen erzeugt und initialisiert. Das Senden
   * passiert durch den Callback-Mechanismus. Die Parameter entsprechen denen der send-Methoden.
   *
   * @param cdi Verbindung zum Datenverteier
   * @param obj Das Objekt, das die Daten empfangen soll.
   * @param dataDescription2 Datenidentifikation unter der die Daten versendet werden. Die Bestandteile der Datenidentifikation müssen vollständig
   * @param data2 Die zu sendenen Daten
   * @param timeout Timeout in Millisekunden. In dieser Zeit muss die Parametrierung erfolgt sein. 0 für unendlich.
   * @return true, wenn die Daten gesendet wurden, ansonsten false
   * @throws SenderException Falls eine Fehler aufgetreten ist (siehe SenderException errorMsg)
   */
  private static boolean send(ClientDavInterface cdi, SystemObject obj, DataDescription dataDescription2, Data data2, boolean source, long timeout) throws SenderException
  {
    SimpleSenderMitWartenAufParametrierung sd = new SimpleSenderMitWartenAufParametrierung();
    try
    {
      sd.init(cdi, obj, dataDescription2, data2, source);
      // The timeout is counted from after registration. A dataRequest that came during init has
      // already set dataRequestCalled, so the loop is skipped.
      long start = System.currentTimeMillis();
      synchronized(sd.lock)
      {
        // The loop repeats after every wake-up, spurious or not. It exits only when
        // dataRequestCalled is set or the deadline has passed.
        while(!sd.dataRequestCalled)
        {
          // Example: timeout 5000 with 3200 ms elapsed leaves remaining 1800 for the next wait.
          long remaining = timeout - (System.currentTimeMillis() - start);
          // With timeout 0 the deadline check is skipped and wait(0) blocks until notified.
          if(timeout > 0 && remaining <= 0)
          {
            break;
          }
          sd.lock.wait(timeout > 0 ? remaining : timeout);
        }
        // From here on dataRequest no longer sends unless it already has.
        sd.abandoned = !sd.dataRequestCalled;
      }
      // On timeout the registration is removed so that a later START_SENDING sends nothing. After
      // a successful send, dataRequest has already removed it.
      if(!sd.sent)
      {
        ConnectionManager.unsubscribeSender(cdi, sd, obj, dataDescription2);
      }
      return sd.sent;
    }
    catch(InterruptedException ex)
    {
      // An interrupt is turned into errorMsg, so the finally block throws a SenderException
      // instead of returning false.
      Thread.currentThread().interrupt();
      sd.errorMsg = Util.getStackTrace(ex);
      if(!sd.sent)
      {
        ConnectionManager.unsubscribeSender(cdi, sd, obj, dataDescription2);
      }
      return false;
    }
    catch(SenderException ex)
    {
      sd.errorMsg = ex.getMessage();
      return false;
    }
    finally
    {
      // Any errorMsg without a successful send ends in a SenderException, including one left by a
      // negative send control before the timeout. Plain false is returned only on a timeout with
      // no error recorded.
      if(sd.errorMsg != null)
      {
        debug.fine(sd.errorMsg);
        if(!sd.sent)
        {
          throw new SenderException(sd.errorMsg, 1);
        }
      }
    }
  }

  /** Callback der Sendesteuerung. Bei positiver Sendesteuerung werden die Daten aus "this.data"
   * gesendet und "sent" entsprechend gesetzt. Nach erfolgreichem Senden wird der Sender abgemeldet
   * und ein wartender Aufrufer benachrichtigt. */
  public void dataRequest(SystemObject obj, DataDescription dataDescription, byte sendControl)
  {
    synchronized(lock)
    {
    try
    {
      // Reset on every callback, so a STOP_SENDING or an unknown control never counts as sent.
      sent = false;

      switch(sendControl)
      {
        case ClientSenderInterface.START_SENDING:
          if(abandoned)
          {
            break;
          }
          // Uses the fields given at init, not the callback parameters, and stamps the record with
          // the current time.
          ResultData rd = new ResultData(receiver, this.dataDescription, System.currentTimeMillis(), data);
          try
          {
            dav.sendData(rd);
            sent = true;
          }
          catch(SendSubscriptionNotConfirmed ex)
          {
            // sent stays false, so the waiter is not woken and keeps waiting until the timeout.
            errorMsg = "Keine positive Sendesteuerung erhalten. " + ex.getMessage();
          }
          catch(RuntimeException ex)
          {
            errorMsg = "Fehler beim Senden: " + Util.getStackTrace(ex);
          }
          break;
        // STOP_SENDING leaves no errorMsg, so a waiter that times out after it just gets false.
        case ClientSenderInterface.STOP_SENDING:
          sent = false;
          break;
        default:
          // Sonstige Sendesteuerungen bedeuten nicht dass gesendet werden kann
          String cast = obj.getNameOrPidOrId() + ":" + dataDescription;
          // The numeric control value is kept in the message for the log and the exception.
          errorMsg = "Keine positive Sendesteuerung erhalten. " + cast + ", Sendsteuerung: " + sendControl;
          sent = false;
      }
    }
    finally
    {
      // Dies wird immer ausgeführt, selbst wenn return oder break im Code ausgeführt werden.
      if(sent)
      {
        // Deregistering after the first successful send means the data is sent once only. The
        // waiter is woken only after this.
        ConnectionManager.unsubscribeSender(dav, this, obj, dataDescription);
        // The flag is set before notifyAll and under the lock, so a waiter that checks it before
        // or after waiting cannot miss it.
        dataRequestCalled = true;
        lock.notifyAll();
      }
    }
    }
  }

  /**
   * Always true, whatever the object or data description.
   */
  public boolean isRequestSupported(SystemObject object, DataDescription dataDescription)
  {
    // Es ist egal ob requestSupported true oder false ist.
    return true;
  }
}
