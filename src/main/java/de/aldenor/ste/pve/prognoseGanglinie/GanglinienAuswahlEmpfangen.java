package de.aldenor.ste.pve.prognoseGanglinie;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.netzweit.rw.konfiguration.GanglinienPunkt;
import de.aldenor.ste.pve.konfiguration.GangLinie;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.Vector;

/**
 * 
 *Empfang der Ganglinienauswahl eines nbaMessQuerschnitts
 * <br>
 * 
 */
public class GanglinienAuswahlEmpfangen implements ClientReceiverInterface
{
	/** Debugausgabe der Anmeldungen */
	private boolean _debugAnmelde = false;
	
	/** Debugausgaben für den Test */
	private boolean _debug = false;	

	/** Status-Ausgaben der Applikation */
	private static final Debug m_debug = Debug.getLogger(); 
	
	/** Verbindung zum DaV */
	private ClientDavConnection m_connection = null;

	/**
	 * The same attribute group is used both for the subscription and to filter incoming records.
	 */
	private String	m_atg = "atg.nbaGanglinienAuswahl";
	private String	m_asp = "asp.parameterSoll";


	/** Puffer für alle empfangenen Daten */
	private Vector<ResultData>	m_resultInput;
	
	/** empfangene Ganglinie */
	private GangLinie m_ganglinie = new GangLinie();
	
	private Object mutex = new Object();

	public GanglinienAuswahlEmpfangen(ClientDavConnection dav, String nbaMessQuerschnittPid)
	{
		// Eingangspuffer erzeugen
		m_resultInput 	= new Vector<ResultData>();
		
		// The buffer and connection are set before subscribing, because data may be delivered as
		// soon as the subscription exists.
		m_connection = dav;
		
		// Ganglinienauswahl des nbaMessQuerschnitts anmelden
		anmeldeLeseDaV(nbaMessQuerschnittPid, m_atg, m_asp, ReceiverRole.receiver());
	}


	public void update(ResultData[] results)
	{
			try
			{
				// Kopie sammeln mit den passenenden Daten
				for(int i = 0; i < results.length; ++i)
				{
					ResultData daten = results[i];
					
					synchronized(m_resultInput)
					{
						// Only the adding is locked. Processing starts once all records of this
						// call are buffered.
						m_resultInput.add(daten);
					}
				}
				
				// Puffer abarbeiten
				verarbeiten();
			}
			catch(Exception ex)
			{
				m_debug.error(""+ex);
			}
	}
	
	/**
	 * Takes whatever is buffered as one batch under the lock and processes it outside the lock.
	 * This repeats until the buffer is empty, so records added in the meantime are handled too.
	 */
	protected void verarbeiten()
	{
		int 								max = 0;
		ResultData[]					daten = null;

		//-----------------------
		// Verarbeitung der Daten
		//-----------------------
		for(;;)
		{
			max = 0;
			synchronized(m_resultInput)
			{
				if(m_resultInput.size() > 0)
				{
					max = m_resultInput.size();
					daten = new ResultData[max];
					
					// Removing index 0 repeatedly keeps the records in arrival order.
					for(int i = 0; i < max; ++i)
						daten[i] = m_resultInput.remove(0);					
				}
			}
			
			// keine daten mehr ?
			if(max == 0) 
				break;

			//-------------------------------------
			// alle Objekte durchgehen und pruefen,
			//  ob es Daten der Ganglinienauswahl gibt
			//-------------------------------------
			for(int i = 0; i < max; ++i)
			{
				ResultData data = daten[i];
				DataDescription datenBeschreibung = data.getDataDescription();
					
				// eher redundant, da nur diese Attributgruppe angemeldet wird
				String atgName = datenBeschreibung.getAttributeGroup().getPid();
				if(!atgName.equals(m_atg))
					continue;
				
				// Each record replaces the curve rather than adding to it, so a record without
				// data leaves an empty curve.
				// auf jeden Fall alles loeschen
				GangLinie neueGanglinie = new GangLinie();

				// zugehoeriges Objekt ermitteln:
				SystemObject object = data.getObject();
				String objektName = object.getPid();

				if(data.hasData())
				{
					if(_debug)
						System.out.println("Ganglinie für " + objektName + " empfangen");
					// Werte entschluesseln:
					Data.Array stuetzWerte = data.getData().getArray("Stützstelle");

					int anzahl = stuetzWerte.getLength();
										
					Long[] ms_zeiten = new Long[anzahl];
					Long[] ms_qdWerte = new Long[anzahl];
					Long[] ms_qBWerte = new Long[anzahl];


					for(int ii=0; ii<anzahl; ii++)
					{
						String zeit = stuetzWerte.getItem(ii).getTextValue("Zeit").getValueText();
						long qB = stuetzWerte.getItem(ii).getUnscaledValue("QB").longValue();
						long verschmelzungen = stuetzWerte.getItem(ii).getUnscaledValue("AnzahlVerschmelzungen").longValue();

						synchronized(mutex)
						{
							GanglinienPunkt gp = new GanglinienPunkt(zeit, qB, verschmelzungen);
							neueGanglinie.addWert(gp);
							try
							{
								// zwischenspeichern für die interne Ganglinie, wird hierdurch um 1 Tag verschoben
								ms_zeiten[ii] = gp.getZeitpunkt().getTime()+86400000;
								ms_qBWerte[ii] = qB;
								ms_qdWerte[ii] = verschmelzungen;
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
						}
					}
					// The shifted copies are appended only after all original points, so the
					// originals always come first.
					for(int ii=0; ii<anzahl; ii++)
					{
						// die um einen Tag verschobenen Punkte zusätzlich anhängen
						synchronized(mutex)
						{
							try
							{
								GanglinienPunkt gp = new GanglinienPunkt(ms_zeiten[ii], ms_qBWerte[ii], ms_qdWerte[ii]);
								neueGanglinie.addWert(gp);
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
						}
					}
				}
				else
				{
					System.out.println(this.getClass().getName() + "> " + "Keine Ganglinie für " + objektName + " empfangen");
				}
				synchronized(mutex)
				{
					m_ganglinie = neueGanglinie;
				}
			}
		}	
	}	
	/**
	 * meldet die Applikation an
	 */
	private void anmeldeLeseDaV(String systemObjekt, String atg, String asp, ReceiverRole option)
	{
		String meldung = "Anmelden am DaV (Lesen): " +systemObjekt + " " + atg +"  "+asp;
		if(_debugAnmelde)
			System.out.println(meldung);

		ClientDavInterface connection = m_connection;
		
		AttributeGroup atg1 = connection.getDataModel().getAttributeGroup(atg);
		Aspect asp1 = connection.getDataModel().getAspect(asp);
		DataDescription dataDescription = new DataDescription(atg1, asp1);
		SystemObject object = 	m_connection.getDataModel().getObject(systemObjekt);
		m_connection.subscribeReceiver(this, object, dataDescription, ReceiveOptions.normal(), option);

	}
	
	public GangLinie getGanglinie()
	{
		// Kopie unter Sperre erzeugen, damit ein gleichzeitiger Empfang sie nicht verändert
		synchronized (mutex)
		{
			return m_ganglinie.getCopy();
		}

	}
}
