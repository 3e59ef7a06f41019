/*
 * Keeps, per target, the active and passive sub-route values for each driving direction, read from
 * a parameter data set received from the data distributor. The constructor subscribes to one
 * object and starts a worker thread. update() only queues incoming results in m_resultInput and
 * wakes that thread, which drains the queue in verarbeiten(), fills m_parameter and then calls
 * every registered listener. Callers read the stored values through getHysterese() and getZiele().
 */
package de.aldenor.ste.netzweit.rw.routenauswahl;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class ParameterEntscheidungspunktReisezeitAlgorithmus implements ClientReceiverInterface, Runnable
{
	/**
	 * When true, every parsed direction entry and every result without data is printed to standard
	 * output.
	 */
	private boolean _debug = false;
	private boolean _debugAnmelde = false;

	private static final Debug m_debug = Debug.getLogger();

	private ClientDavConnection   m_connection;

	private String m_atg = "atg.nbaEntscheidungspunktReisezeitAlgorithmus";

	/**
	 * Maps target text to its direction table. Each result replaces the entry for each target it
	 * lists, but entries are never removed, so a target missing from a newer result keeps its
	 * older values.
	 */
	private HashMap<String, ParameterAlgorithmusFahrtrichtung> m_parameter = new HashMap<String, ParameterAlgorithmusFahrtrichtung>();

	/**
	 * Queue shared by update() and the worker thread; its own monitor guards it and also carries
	 * the wait/notify signal.
	 */
	private Vector<ResultData>        m_resultInput         = new Vector<ResultData>();
	
	private List<INeueDatenListener>                             m_angemeldeteListener         = new LinkedList<INeueDatenListener>();


	//Constructor
	public ParameterEntscheidungspunktReisezeitAlgorithmus(ClientDavConnection connection, String ziel)
	{
		m_connection = connection;

		// The subscription is made before the worker thread exists; results delivered in between
		// simply stay queued until run() first checks the queue.
		anmeldeLeseDaV(ziel, m_atg, "asp.parameterSoll", ReceiverRole.receiver());

        // Erzeuge Thread
        Thread t = new Thread(this);
        t.setName(this.getClass().getName());
        t.start();
	}


	// New Data for Subscription
	public void update(ResultData[] results)
	{
			try
			{    
	            for(int i = 0; i < results.length; i++)
	            {
	                ResultData result = results[i];
	                synchronized (m_resultInput)
	                {
	                	m_resultInput.add(result);
	                	// Wakes run() if it is blocked waiting on an empty queue.
	                	m_resultInput.notifyAll();
	                }
	            }
			}
			catch (Exception ex)
			{
				m_debug.error("" + ex);
			}
	}

	
	/**
	 * Verarbeitung der ankommenden Daten innerhalb eines Threads.
	 * Wartet bis Daten verarbeitet werden müssen.
	 */
	@Override
	public void run()
	{
		while(true)
		{
			boolean wartebeenden = false;
			synchronized (m_resultInput)
			{
				// Waits only on an empty queue, and the size is checked before each wait, so a
				// notify sent while the worker was busy is not lost.
				if(m_resultInput.size() < 1)
				{
					try {
						m_resultInput.wait();
						wartebeenden = true;
					} catch (InterruptedException e) {
						// After an interrupt wartebeenden stays false, so the loop just checks the
						// queue again.
						m_debug.error("" + e);
					}
				}
				else
				{
					wartebeenden = true;
				}
			}
			if(wartebeenden)
			{
				// Processing runs outside the lock, so update() can keep queueing in the meantime.
				verarbeiten();
			}
		}

	}
	
	
	/**
	 * Verarbeitung der ankommenden Daten
	 */
	protected void verarbeiten()
	{
		ResultData[] myResults = null;
		int myAnzahl;
		Data myData = null;

		// Repeats until a pass finds the queue empty, so results queued during processing are
		// handled in the same call.
		while(true)
		{
			myAnzahl = 0;
			synchronized (m_resultInput)
			{
				if(m_resultInput.size()>0)
				{
					// Takes the whole batch at once and removes from the front to keep arrival
					// order; three queued results become myResults[0], [1] and [2] in the order
					// they came.
					myAnzahl = m_resultInput.size();
					myResults = new ResultData[myAnzahl];
					for(int y=0; y<myAnzahl;y++)
					{
						myResults[y] = m_resultInput.remove(0);
					}
				}
			}
				if (myAnzahl == 0)
					break;
				
				for(int z=0; z < myAnzahl; z++)
				{
					ResultData result = myResults[z];			// aktuelles Datenpaket
					String att =  result.getDataDescription().getAttributeGroup().getPid();
					// Results of any other attribute group are skipped and trigger no
					// notification.
					if (att.equals(m_atg))
					{
						// Pid des Datensatzes auslesen
						String M_Pid = result.getObject().getPid();

						if (result.hasData() )
						{
							// Daten sind gültig	
							myData = result.getData();

							Data.Array Algorithmus_Array = myData.getArray("ReisezeitAlgorithmusFürZieleUndFahrtRichtungen");

							int Ziel_Anzahl = Algorithmus_Array.getLength();

							for (int j= 0; j<Ziel_Anzahl; j++)
							{
								// A fresh table per target, so directions from an earlier result
								// do not carry over into the new entry for that target.
								ParameterAlgorithmusFahrtrichtung algo_richtung = new ParameterAlgorithmusFahrtrichtung();

							    String ziel = Algorithmus_Array.getItem(j).getReferenceValue("ZielReferenz").getValueText();

								Data.Array Algorithmus_Richtung_Array = Algorithmus_Array.getItem(j).getArray("ReisezeitAlgorithmusFürFahrtRichtungen");

								int Richtung_Anzahl = Algorithmus_Richtung_Array.getLength();

								for (int i= 0; i<Richtung_Anzahl; i++)
								{

									String fahrten_richtung 		= Algorithmus_Richtung_Array.getItem(i).getTextValue("FahrtRichtung").getValueText();
									String aktive_route				= Algorithmus_Richtung_Array.getItem(i).getTimeValue("AktiveTeilroute").getValueText();
									String passive_route			= Algorithmus_Richtung_Array.getItem(i).getTimeValue("PassiveTeilroute").getValueText();

									// The same direction string keys both maps; if one target
									// lists a direction twice, the later item overwrites both
									// values.
									algo_richtung.setAlgorithmusFahrtrichtung(fahrten_richtung, true, aktive_route);
									algo_richtung.setAlgorithmusFahrtrichtung(fahrten_richtung, false, passive_route);
									
									if (_debug) System.out.println("ParameterEntscheidungspunktReisezeitAlgorithmus:  " + M_Pid + " Ziel: " + ziel + " Richtung: " + fahrten_richtung+" AktiveRoute: " + aktive_route + " PassiveRoute: "+ passive_route + " empfangen");

								}

								// A target listed twice in one result keeps only the later table.
								m_parameter.put(ziel, algo_richtung);
							}


						}
						else
						{    
							if (_debug) System.out.println("ParameterEntscheidungspunktReisezeitAlgorithmus: Keine Daten für "+ M_Pid + " empfangen");
						}
							// Listeners are called on the worker thread after each matching
							// result, also when it carried no data and m_parameter was left
							// unchanged.
							benachrichtigeListener();
					}
				}
		}

	}
	
	
	/**
	 * Klasse zum Speichern Daten aus einem Algorithmus für eine bestimmt Fahrtrichtung
	 *
	 */
	public class ParameterAlgorithmusFahrtrichtung
	{
		private HashMap<String,String>                 m_aktive_route            = new HashMap<String,String>();
		private HashMap<String,String>                 m_passive_route            = new HashMap<String,String>();

		public ParameterAlgorithmusFahrtrichtung(){}

		public void setAlgorithmusFahrtrichtung(String fahrt_richtung, boolean istAktiveRoute, String route)
		{
			// istAktiveRoute picks which of the two maps receives the value, so active and passive
			// values for one direction never overwrite each other.
			if ( istAktiveRoute )
			{
				m_aktive_route.put(fahrt_richtung, route);
			}
			else
			{
				m_passive_route.put(fahrt_richtung, route);
			}
		}
		
		public String getAlgorithmusFahrtrichtung(String fahrt_richtung, boolean istAktiveRoute)
		{
			if ( istAktiveRoute )
			{
				return m_aktive_route.get(fahrt_richtung);
			}
			else
			{
				return m_passive_route.get(fahrt_richtung);
			}
		}
	}

	
	/**
	 * Meldet diese Klasse als Empfänger für Objekt, Attributgruppe und Aspekt am Datenverteiler an
	 */
	private void anmeldeLeseDaV(String karten_objekt, String atgr_name, String aspekt_name, ReceiverRole rolle)
	{
		if(_debugAnmelde) System.out.println("Anmelden am DaV (Lesen): " + karten_objekt + " " + atgr_name + "  " + aspekt_name);

		// The attribute group, aspect and object are looked up by pid in the connection's data
		// model and combined into one subscription with normal receive options.
		AttributeGroup atg = m_connection.getDataModel().getAttributeGroup(atgr_name);
		Aspect asp = m_connection.getDataModel().getAspect(aspekt_name);  
		DataDescription dataDescription = new DataDescription(atg, asp);
		SystemObject object = m_connection.getDataModel().getObject(karten_objekt);

		m_connection.subscribeReceiver(this, object, dataDescription, ReceiveOptions.normal(), rolle);
	}

	/**
	 * Meldet einen Listener an
	 * @param newListener der Listener
	 */
	public void addListener(INeueDatenListener newListener){
		// A listener added twice is called twice per result; removeListener drops only one
		// occurrence.
		m_angemeldeteListener.add(newListener);
	}
	
	/**
	 * Meldet einen Listener ab
	 * @param remListener der Listener
	 */
	public void removeListener(INeueDatenListener remListener){
		m_angemeldeteListener.remove(remListener);
	}
	
	/**
	 * Benachrichtigen 
	 */
	private void benachrichtigeListener(){
		for(INeueDatenListener next:m_angemeldeteListener){
			next.neueDaten();
		}
	}
	
	/**
	 * Liefert die aktive bzw. passive Teilroute für Ziel und Fahrtrichtung
	 * @param zielInput das Ziel
	 * @param fahrtRichtungInput die Fahrtrichtung
	 * @param istAktiveRoute true für die aktive, false für die passive Teilroute
	 * @return der Wert oder null, falls für das Ziel nichts vorliegt
	 */
	public String getHysterese(String zielInput, String fahrtRichtungInput, boolean istAktiveRoute)
	{
		// Returns null when the target is unknown, and also when the target is known but has no
		// value for this direction in the chosen map.
		if (m_parameter.get(zielInput)!=null)
		{
			return m_parameter.get(zielInput).getAlgorithmusFahrtrichtung(fahrtRichtungInput, istAktiveRoute);
		}
		return null;
	}	
	
	public Vector<String> getZiele()
	{
		// A new vector on each call, so changing it does not touch m_parameter; its order follows
		// the hash map and is not fixed.
		Vector<String> ziele = new Vector<String>();

		for (String key:m_parameter.keySet())
		{
			ziele.add(key);
		}
		
		return ziele;
	}
}
