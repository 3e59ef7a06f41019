package de.aldenor.ste.netzweit.rw.routenauswahl;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * Liest die Parameter der netzweiten Steuerlogik (atg.nbaStrgSteuerlogikNetzweit)
 * 
 *
 */
public class ParameterSteuerlogikNetzweit implements ClientReceiverInterface, Runnable
{
	/**
	 * Debugging (true/false)
	 */
    private boolean _debug = false;
    /**
	 * Debugging Anmelden (true/false)
	 */
	private boolean _debugAnmelde = false;
	/**
	 * Zugriff zum Debug
	 */
	private static final Debug m_debug = Debug.getLogger();
	/**
	 * Connection zum Datenverteiler (DAV)
	 */
	private ClientDavConnection m_connection;
	/**
	 * Attributgroup 
	 */
	private String m_atg = "atg.nbaStrgSteuerlogikNetzweit";

	/**
	 * Parameter für die spezifizierung der Prognosehorizonte
	 */
	private long m_prognosehorizont;
	/**
	 * Both hold the text form of the received state values and stay null until the first record
	 * with data arrives.
	 */
	private String m_steuerungaktiv;
	private String m_betriebsmeldungprognosehorizontaktiv;

	/**
	 * Hält die angekommenen Daten kurzfristig und signalisiert damit dem Thread, dass Daten da sind
	 */
	private Vector<ResultData> m_resultInput = new Vector<ResultData>();

    /**
     * Alle interessierten Listener, die bei eingehenden Daten benachrichtigt werden
     */
    private List<INeueDatenListener> m_angemeldeteListener = new LinkedList<INeueDatenListener>();

    /**
     * double für den Wichtungsfaktor für einen negativen Achsensprung
     */
	private double m_d;
	
	/**
	 * Konstruktor. Meldet sich als Empfänger an.
	 * @param connection Datenverteier-Verbindung
	 */
	public ParameterSteuerlogikNetzweit(ClientDavConnection connection, String pid)
	{
		m_connection = connection;
		
		/** TODO Parameter aus Datenverteiler */
		m_d = 1.2;
		
		// The subscription is made before the thread starts. Results that update() receives early
		// wait in m_resultInput, so none are lost.
		anmeldeLeseDaV(pid, m_atg, "asp.parameterSoll", ReceiverRole.receiver() );

		/** Starte Thread, der auf neu eintreffende Parameter wartet */
		Thread paramThread = new Thread(this);
		paramThread.setName(this.getClass().getName());
		paramThread.start();
	}
	
	/**
     * Nimmt ankommende Daten entgegen und legt sie in einen Puffer, bevor der Thread die Daten abfragt
     */
    public void update(ResultData[] results)
    {
    	try {
	        for (int i = 0; i < results.length; i++) {
	        	ResultData resultat = results[i];
	            // Adding and notifyAll under the same lock as the wait in run() means a result
	            // added between the size check and wait() still wakes the thread.
	            synchronized (m_resultInput) {
	            	m_resultInput.add(resultat);
	            	m_resultInput.notifyAll();
	            }
	        }    		
    	}catch(Exception err){
    		m_debug.error("" + err);
    	}
    }
	
    /**
     * Wartet bis Daten vorhanden sind
     */
	public void run()
	{		
		// This loop has no exit, so the parameter thread runs for the life of the process.
		do{
			boolean processFlag = false;

			synchronized(m_resultInput) {
				if(m_resultInput.size() < 1){
					try {
						// A wake-up with an empty buffer is harmless because verarbeiten() returns
						// as soon as it finds nothing. After an InterruptedException, processFlag
						// stays false and the loop waits again.
						m_resultInput.wait();
						processFlag = true;
					} catch (InterruptedException err){
						m_debug.error("" + err);
					}			
				} else {
					processFlag = true;
				}
			}
			if(processFlag)
				verarbeiten();
		}while(true);
	}
	
	/**
	 * Signalisiert dem Anwendungsteil, dass Daten vorhanden sind
	 */
	protected void verarbeiten()
	{		
		ResultData resultat[] = null;
		do{
			int anz = 0;
			synchronized(m_resultInput){
				// The buffer is drained in one locked step and processed outside the lock, so
				// update() is not blocked while listeners run.
				int size = m_resultInput.size();
				if(size > 0)
				{
					anz = size;
					resultat = new ResultData[anz];
					for(int i = 0; i < anz; ++i)
						resultat[i] = m_resultInput.remove(0);
				}
			}
			
			/** Falls aus dem Puffer keine Daten kamen, Schleife beenden */
			if(anz == 0) 
				break;
			
			/** Wenn Daten vorhanden, diese weiter verarbeiten */
			for(int i = 0; i < anz; ++i){
				ResultData result = resultat[i];
				if(result.getDataDescription().getAttributeGroup().getPid().equals(m_atg)) {
					String debugObj = result.getObject().getPid();
					// A record without data keeps the previous values, but listeners are still
					// notified below.
					if (result.hasData()) {
						// Stored in seconds, so a horizon of 30 minutes gives 1800.
						m_prognosehorizont = result.getData().getTimeValue("PrognoseHorizont").getSeconds();
						m_steuerungaktiv = result.getData().getTextValue("SteuerungAktiv").getValueText();
						m_betriebsmeldungprognosehorizontaktiv = result.getData().getTextValue("BetriebsmeldungPrognoseHorizontAktiv").getValueText();
					} else {
						if(_debug)
							System.out.println("ParameterSteuerlogikNetzweit: Keine Parameter " + debugObj + " empfangen");
					}
				    // Called once per matching result, on the parameter thread rather than the
				    // delivering one.
				    benachrichtigeListener();
				}				
			}
		}while(true);
	}
		
    /*
	 * 
	 * Anfang: Grundlegende Methoden 
	 * 
	 */
    private void anmeldeLeseDaV(String pid, String atg, String asp, ReceiverRole rolle)
	{
		/** Anmeldung im Datenverteiler */
		String strDebug = "Anmelden am DaV (Lesen): "+pid+" "+atg+"  "+asp;
		if(_debugAnmelde)
			System.out.println(strDebug);
		
		DataModel datenModel = m_connection.getDataModel();
		AttributeGroup atg_bearbeitungsfahrstreifen = datenModel.getAttributeGroup(atg);
		Aspect asp_soll = datenModel.getAspect(asp);  
		DataDescription dd = new DataDescription(atg_bearbeitungsfahrstreifen,asp_soll);
		SystemObject bearbeitungsfahrstreifen = datenModel.getObject(pid);
		m_connection.subscribeReceiver(this, bearbeitungsfahrstreifen, dd, ReceiveOptions.normal(), rolle);
	}
		
	/*
	 * 
	 * Getter für die zuletzt empfangenen Parameter 
	 * 
	 */

    public long getPrognoseHorizont()
    {
        return m_prognosehorizont;
    }	
    
    /**
     * Always 1.2, set in the constructor and not read from the Datenverteiler.
     */
    public double get_d()
    {
        return m_d;
    }	

	public String getSteuerungAktiv()
    {
        return m_steuerungaktiv;
    }	
	
	public String getBetriebsmeldungPrognosehorizontAktiv()
    {
        return m_betriebsmeldungprognosehorizontaktiv;
    }	
	
    /*
	 * 
	 * Anfang Listener-Funktionen 
	 * 
	 */
	
	/**
	 * Nimmt einen Listener auf, der bei eintreffenden neuen Daten benachrichtigt wird
	 * @param listener Listener, der benachrichtigt werden soll
	 */
	public void addListener(INeueDatenListener listener)
	{
		m_angemeldeteListener.add(listener);
	}

	/**
	 * Löscht einen Listener, der vorher angemeldet wurde
	 * @param listener Listener, der gelöscht werden soll
	 */
	public void removeListener(INeueDatenListener listener)
	{
		m_angemeldeteListener.remove(listener);
	}

	/**
	 * Informiert alle Listener, dass neue Daten vorhanden sind
	 */
	private void benachrichtigeListener() {
		// Listeners are called in the order they were added. An exception from one ends this call
		// and the remaining ones are skipped.
		Iterator<INeueDatenListener> iterator = m_angemeldeteListener.iterator();
		INeueDatenListener listener = null;
		while(iterator.hasNext()) {
			listener = iterator.next();
			listener.neueDaten();
		}
	}
}
