package de.aldenor.ste.strg.netzweit.reisezeit;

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

/**
 * Sends one datum once a positive send control arrives, then drops its own registration.
 */
public class SimpleSenderMitWartenAufParametrierung implements ClientSenderInterface {
	
  private Data data;
  private SystemObject receiver;
  private ClientDavInterface dav;
  private DataDescription dataDescription;
  private static final Debug debug = Debug.getLogger();
  /**
   * Guards dataRequestCalled. send waits on it and dataRequest notifies on it.
   */
  public Object lock;
  public boolean sent;
  public String errorMsg;
  private boolean dataRequestCalled = false;
  private boolean abandoned = false;
  
  /**
   * Meldet sich als Sender an und wartet auf eine positive Sendesteuerung,
   * um das Datum zu senden.
   * 
   * @param dav Verbindung zum Datenverteiler
   * @param receiver Sendeobjekt
   * @param dataDescription Datenbeschreibung
   * @param data Zu sendende Datum
   * @param timeout Wartezeit in Millisekunden
   * @return ob die Daten erfolgreich gesendet werden konnten
   * @throws SenderException
   *           Falls beim Anmelden oder Senden ein Fehler auftrat
   */
  public static boolean sendWait(
      final ClientDavInterface dav,
      final SystemObject receiver,
      final DataDescription dataDescription,
      final Data data,
      final long timeout) throws SenderException {
    // Registers as sender, not as source.
    return send(dav, receiver, dataDescription, data, false , timeout);
  }
  
  /**
   * Sendet nur, wenn Parametrierung oder Änderungswunsch von anderem Modul vorliegt.
   * Aber sonst ohne blockierendes Warten, deswegen angemeldet bleiben und wiederholt
   * sendebereit melden.
   * 
   * @param dav
   *          Verbindung zum Datenverteiler
   * @param receiver
   *          Sendeobjekt
   * @param dataDescription
   *          Datenbeschreibung
   * @param data
   *          Zu sendende Datum
   * @return instanz von sender
   * @throws SenderException
   *           Falls die Sendeanmeldung fehlschlug
   */
  public static SimpleSenderMitWartenAufParametrierung source(
      final ClientDavInterface dav,
      final SystemObject receiver,
      final DataDescription dataDescription,
      final Data data) throws SenderException {
    // The instance stays registered and sends from dataRequest. It unregisters only after a
    // successful START_SENDING.
    return new SimpleSenderMitWartenAufParametrierung(dav, receiver, dataDescription, data , true);
  }
  /**
   * Meldet sich als Quelle an und wartet auf eine positive Sendesteuerung,
   * um das Datum zu senden.
   * 
   * @param dav Verbindung zum Datenverteiler
   * @param receiver Sendeobjekt
   * @param dataDescription Datenbeschreibung
   * @param data Zu sendende Datum
   * @param timeout Wartezeit in Millisekunden
   * @return ob die Daten erfolgreich gesendet werden konnten
   * @throws SenderException
   *           Falls beim Anmelden oder Senden ein Fehler auftrat
   */
  public static boolean sourceWait(
      final ClientDavInterface dav,
      final SystemObject receiver,
      final DataDescription dataDescription,
      final Data data,
      final long timeout) throws SenderException {
    
    return send(dav, receiver, dataDescription, data, true , timeout);
  }
  
  /**
   * Every instance must get its lock here, because send and dataRequest synchronize on it.
   */
  private SimpleSenderMitWartenAufParametrierung() {
	  lock = new Object();
  }
  
  public SimpleSenderMitWartenAufParametrierung(
      final ClientDavInterface dav,
      final SystemObject receiver,
      final DataDescription dataDescription,
      final Data data,
      final boolean src) throws SenderException {
	  // The lock must exist before init registers, since registration can call dataRequest at
	  // once.
	  this();
    init(dav, receiver, dataDescription , data , src);
    
  }
  
  private void init(
      final ClientDavInterface dav_,
      final SystemObject receiver_,
      final DataDescription dataDescription_,
      final Data data_,
      final boolean src)
      throws SenderException {
    dav = dav_;
    data = data_;
    receiver = receiver_;
    dataDescription = dataDescription_;
    sent = false;
    errorMsg = null;
    try {
      final SenderRole sld;
      if(src) {
    	  sld = SenderRole.source();
      }else {
    	  sld = SenderRole.sender();
      }
      ConnectionManager.subscribeSender(dav, this, receiver, dataDescription, sld);
    } catch (OneSubscriptionPerSendData e) {
      final String msg = receiver.getNameOrPidOrId() + ":" + dataDescription;
      debug.warning("Es existiert bereits eine Sendeanmeldung für diese Datenidentifikation: "
                    + msg);
    } catch (RuntimeException e) {
      throw new SenderException(
          "Fehler bei der Sendeanmeldung: " + Util.getStackTrace(e), 1);
    }
  }
  
  /**
   * Meldet sich an und wartet höchstens die angegebene Zeit auf das Senden.
   * 
   * @param dav
   *          Verbindung zum Datenverteiler
   * @param receiver
   *          Sendeobjekt
   * @param dataDescription
   *          Datenbeschreibung
   * @param data
   *          Zu sendende Datum
   * @param src
   *          ob als Quelle statt als Sender angemeldet wird
   * @param timeout
   *          Wartezeit in Millisekunden
   * @return ob die Daten erfolgreich gesendet werden konnten
   * @throws SenderException
   *           Falls beim Anmelden oder Senden ein Fehler auftrat
   */
  private static boolean send(
      final ClientDavInterface dav,
      final SystemObject receiver,
      final DataDescription dataDescription,
      final Data data,
      final boolean src,
      final long timeout)
      throws SenderException {
    final SimpleSenderMitWartenAufParametrierung simpleSender = new SimpleSenderMitWartenAufParametrierung();
    try {
      simpleSender.init(dav, receiver, dataDescription, data , src);
      synchronized(simpleSender.lock) {
    	  // Deadline loop: spurious wakeups and early notifications shorten the next wait instead
    	  // of restarting it. With timeout 5000 and a wakeup after 1200 ms, it waits 3800 ms more.
    	  // A timeout of 0 or less does not wait at all.
    	  final long deadline = System.currentTimeMillis() + timeout;
    	  long remaining = timeout;
    	  // dataRequestCalled is set only after a successful send, so failed callbacks do not end
    	  // the wait.
    	  try {
    	    while(!simpleSender.dataRequestCalled && remaining > 0) {
    		  simpleSender.lock.wait(remaining);
    		  remaining = deadline - System.currentTimeMillis();
    	    }
    	  } finally {
    	    // From here on dataRequest no longer sends unless it already has.
    	    simpleSender.abandoned = !simpleSender.dataRequestCalled;
    	  }
      }
      
      // On success dataRequest has already unregistered. Otherwise the registration is removed
      // here.
      if (simpleSender.abandoned) {
        ConnectionManager.unsubscribeSender(dav, simpleSender, receiver, dataDescription);
      }
      return !simpleSender.abandoned;
    } catch (InterruptedException ex) {
      Thread.currentThread().interrupt();
      simpleSender.errorMsg = Util.getStackTrace(ex);
      if (!simpleSender.sent) {
        ConnectionManager.unsubscribeSender(dav, simpleSender, receiver, dataDescription);
      }
      return false;
    } catch (SenderException ex) {
      simpleSender.errorMsg = ex.getMessage();
      return false;
    } finally {
      // If errorMsg is set and nothing was sent, the exception thrown here replaces the false
      // returned from the catch blocks.
      if (simpleSender.errorMsg != null) {
        debug.fine(simpleSender.errorMsg);
        if (!simpleSender.sent) {
          throw new SenderException(simpleSender.errorMsg, 1);
        }
      }
    }
  }

  public void dataRequest(
      final SystemObject object,
      final DataDescription dataDescription,
      final byte state) {
    synchronized(lock) {
    try {
      // Each callback decides sent afresh, so an earlier success does not carry over.
      sent = false;
      switch (state) {
        case ClientSenderInterface.START_SENDING:
          if (abandoned) {
            break;
          }
          // Uses the description from registration, not the parameter.
          final ResultData result = new ResultData(receiver, this.dataDescription, System
              .currentTimeMillis(), data);
          try {
            dav.sendData(result);
            sent = true;
          } catch (SendSubscriptionNotConfirmed sse) {
            errorMsg = "Keine positive Sendesteuerung erhalten. " + sse.getMessage();
          } catch (RuntimeException ex) {
            errorMsg = "Fehler beim Senden: " + Util.getStackTrace(ex);
          }
          break;
        case ClientSenderInterface.STOP_SENDING:
          sent = false;
          break;
        default:
          errorMsg = "Keine positive Sendesteuerung erhalten. "
                     + object.getNameOrPidOrId()
                     + ":"
                     + dataDescription
                     + ", Sendsteuerung: "
                     + state;
          sent = false;
          break;
      }
    } finally {
      // Unregisters before waking the waiter, so a returned true always means no registration
      // remains.
      if (sent) {
        ConnectionManager.unsubscribeSender(dav, this, object, dataDescription);
        dataRequestCalled = true;
        lock.notifyAll();
      }
    }
    }
  }
  
  public boolean isRequestSupported(final SystemObject object,
                                    final DataDescription dataDescription) {
    // True is needed so the data distributor delivers send control to dataRequest.
    return true;
  }
}
