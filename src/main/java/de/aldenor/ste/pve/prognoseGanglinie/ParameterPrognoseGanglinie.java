package de.aldenor.ste.pve.prognoseGanglinie;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.pve.lib.Tools;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.Vector;

/**
 * 
 *Empfang der Parameter für die Prognoseganglinie
 * <br>
 * 
 */
public class ParameterPrognoseGanglinie implements ClientReceiverInterface
{
	/** Debugausgabe der Anmeldungen */
	private boolean _debugAnmelde = true;
	
	/** Status-Ausgaben der Applikation */
	private static final Debug m_debug = Debug.getLogger(); 
	
	/** Verbindung zum DaV */
	private ClientDavConnection m_connection = null;
	
	/**
	 * The subscription and the filter in verarbeiten both use this attribute group.
	 */
	private String		m_atg = "atg.nbaParameterPrognoseGanglinie";

	/** Globaler Glaettungsfaktor für die Prognoseganglinie \alpha */
	private volatile float m_alpha = 0;
	
	/** auf welche Zeitdauer (in Minuten) wird die Ganglinie am Messquerschnitt erstellt */
	private volatile long m_prognoseZeitraum = 0;

	/** Zeitdauer in der Annäherung (in Minuten) */
	private volatile long m_zeitDauerAnnaeherung = 0;

	/** Puffer für alle eingehenden Daten */
	private Vector<ResultData>	m_resultInput;

	public ParameterPrognoseGanglinie(ClientDavConnection dav, String global)
	{
		// Eingangspuffer erzeugen
		m_resultInput 	= new Vector<ResultData>();
		
		// The buffer and connection are set before subscribing, because data may arrive as soon as
		// the subscription exists.
		m_connection = dav;

		// Parameters are read from the object given by -objektGlobal, under aspect
		// asp.parameterSoll.
		anmeldeLeseDaV(global, m_atg, "asp.parameterSoll", ReceiverRole.receiver());
	}


	public void update(ResultData[] results)
	{
			try
			{
				// Kopie sammeln mit den passenenden Daten
				for(int i = 0; i < results.length; ++i)
				{
					synchronized(m_resultInput)
					{
						m_resultInput.add(results[i]);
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
			// Daten aus dem Puffer ziehen
			synchronized(m_resultInput)
			{
				// neue Werte ?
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
			
			// alle Objekte durchgehen und pruefen,
			//  ob es Parameterdaten gibt
			for(int i = 0; i < max; ++i)
			{
				ResultData data = daten[i];
				DataDescription datenBeschreibung = data.getDataDescription();
					
				// eher redundant, da nur diese Attributgruppe angemeldet wird
				String atgName = datenBeschreibung.getAttributeGroup().getPid();
				if(!atgName.equals(m_atg))
					continue;

				// zugehoeriges Objekt ermitteln:
				SystemObject object = data.getObject();
				String objektName = object.getPid();

				if(data.hasData())
				{
					System.out.println("Parameter für " + objektName + " empfangen");
					// Werte entschluesseln:
					String alpha = data.getData().getTextValue("Alpha").getText();
					System.out.println("Alpha = " + alpha);
					// Float.parseFloat accepts only a decimal point, so "0,3" is turned into "0.3"
					// first. If parsing still fails, the previous alpha is kept (0 until a value
					// has been read).
					alpha = alpha.replace(",", ".");
					try
					{
						m_alpha = Float.parseFloat(alpha);
					}
					catch(Exception e)
					{
						System.out.println("Fehler beim Umwandeln von Alpha: " + alpha);
					}

					// Invalid text yields 0, so the period becomes 0 minutes.
					long prognoseZeitraum = Tools.relativeZeitEingabeInMilliSekunden(data.getData().getTextValue("Pzr").getText());
					// in Minuten
					m_prognoseZeitraum = prognoseZeitraum / 60000;
					long zeitDauerAnnaeherung = Tools.relativeZeitEingabeInMilliSekunden(data.getData().getTextValue("Dauer").getText());
					// in Minuten
					m_zeitDauerAnnaeherung = zeitDauerAnnaeherung / 60000;
				}
				else
				{
					// A record without data leaves the previously received values unchanged.
					System.out.println("Kein Parameter für " + objektName + " definiert");
				}
			}
		}	
	}
	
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

	public float getAlpha()
	{
		return m_alpha;
	}


	public long getPrognoseZeitraum()
	{
		return m_prognoseZeitraum;
	}
	
	public long getZeitDauerAnnaeherung()
	{
		return m_zeitDauerAnnaeherung;
	}
}
