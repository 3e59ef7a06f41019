package de.aldenor.ste.netzweit.sg.schaltbildgenerierung;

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
import de.aldenor.ste.netzweit.rw.lib.Tools;
import de.aldenor.ste.netzweit.rw.routenauswahl.INeueDatenListener;
import de.aldenor.ste.netzweit.sg.konfiguration.Konfiguration;
import de.aldenor.ste.netzweit.sg.konfiguration.RoutenStueck;
import de.aldenor.ste.netzweit.sg.konfiguration.StrassenSegment;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * Subscribes at construction to atg.situationsEigenschaften with asp.parameterSoll for the given
 * pid. Keeps the latest values of that data set and notifies all listeners after each result of
 * that attribute group.
 */
public class UnfallSituationsEigenschaften implements ClientReceiverInterface
{

	private boolean _debugAnmelde = false;
	private boolean _debug = false;
	
	private ClientDavConnection m_connection;
	private String m_atg = "atg.situationsEigenschaften";
	private String m_asp = "asp.parameterSoll";

	private Date m_startZeit = null;	
	private long m_dauer = 0;	
	private Vector<StrassenSegment> m_betroffeneStraßenSegmente = new Vector<StrassenSegment>();
	private long m_startOffset = 0;
	private long m_endOffset = 0;
	private List<INeueDatenListener> m_angemeldeteListener = new LinkedList<INeueDatenListener>();
	private String m_pidUnfall;
	private int m_unfallLaenge = 0;
	

	public UnfallSituationsEigenschaften(ClientDavConnection connection, String pidUnfall)
	{
		
		m_connection = connection;
		m_pidUnfall = pidUnfall;
		
		this.anmeldeLeseDaV(pidUnfall, m_atg, m_asp, ReceiverRole.receiver());
		
	}
	
	/**
	 * Implementierung von {@link ClientReceiverInterface#update(ResultData[])} 
	 */
	public void update(ResultData[] results)
	{

		for(int i = 0; i < results.length; i++)
		{			
			ResultData resultVKA = results[i];

			// Datenauswertung atg.situationsEigenschaften
			if (resultVKA.getDataDescription().getAttributeGroup().getPid().equals(m_atg))
			{
				// All fields are reset before reading. A result without data therefore leaves a
				// null start time, zero duration, zero offsets and no segments.
				m_startZeit = null;	
				m_dauer = 0;	
				m_betroffeneStraßenSegmente.clear();
				m_startOffset = 0;
				m_endOffset = 0;
				
				String pidSituation =  resultVKA.getObject().getPid();


        		if (resultVKA.hasData())
        		{
             		
	                //Start Zeit
	                m_startZeit = Tools.wandleZeitpunktInDate(resultVKA.getData().getTextValue("StartZeit").getText());	                
	                
	                // Dauer
	                m_dauer = Tools.relativeZeitEingabeInMilliSekunden(resultVKA.getData().getItem("Dauer").asTextValue().getValueText());	                
	                
	                //Betroffene Strassensegmente
	                Data.Array _betroffeneStrassenSegmenteArray = resultVKA.getData().getArray("StraßenSegment");
	            	
	                // Segment pids unknown to Konfiguration are skipped, so the list can be
	                // shorter than the array. The order is kept: the first entry is the start of
	                // the accident and the last entry is its end.
	                for (int x = 0; x < _betroffeneStrassenSegmenteArray.getLength(); x++ )
	            	{
	                	Data.ReferenceValue pidSegmentRaw = _betroffeneStrassenSegmenteArray.getReferenceValue(x);
	                
	                	StrassenSegment neuesSeg = Konfiguration.getInstanz().getStraßenSegment(pidSegmentRaw.getSystemObjectPid());
	                    if (neuesSeg != null)
	                 	{
	                    	m_betroffeneStraßenSegmente.add(neuesSeg);
	                 	}
	                }   
	                                
	                //Start Offset
	            	m_startOffset = resultVKA.getData().getUnscaledValue("StartOffset").longValue();

	            	// The parsed text value replaces the unscaled value read just before. Text
	            	// that does not parse as a long gives 0, and the same holds for EndOffset.
	            	String _startOffsetText = resultVKA.getData().getItem("StartOffset").asTextValue().getValueText();
	        		try
	        		{
	        			m_startOffset = Long.parseLong(_startOffsetText);
	        		}
	        		catch (Exception e) { m_startOffset = 0; }
	        		
	            	// Ende Offset
	            	String _endOffsetText = resultVKA.getData().getItem("EndOffset").asTextValue().getValueText();
	        		try
	        		{
	        			m_endOffset = Long.parseLong(_endOffsetText);
	        		}
	        		catch (Exception e) { m_endOffset = 0; }
        		}
                      			
	            //Unfalllaenge bestimmen
	            bestimmeUnfalllaenge();

	            if (_debug)
	            {
                	if (m_betroffeneStraßenSegmente.size()>0)
                	{
                		System.out.println("");
                		System.out.println("BaustellenSituationsEigenschaften -> Pid:  "+ m_pidUnfall);
	                
               			for (int x = 0; x < m_betroffeneStraßenSegmente.size(); x++)
	               		{
		            		System.out.println("BaustellenSituationsEigenschaften -> Betroffene Strassensegmente: " + " " +  m_betroffeneStraßenSegmente.get(x).getPid());
	            		} 
               		}
            	}
                
        		// Listeners are also notified for results without data, so they must handle an
        		// empty segment list and a null start time.
        		benachrichtigeListener();			
			}
		}				
			
	}
	
	

	
	/**
	 * Lese-Anmeldung für eine Objekt-Attributgruppe-Aspekt-Kombination.
	 * @param pidSystemObjekt  Pid des Systemobjektes
	 * @param attributgruppe Attributgruppe
	 * @param aspekt         Aspekt
	 * @param role           Rolle Empfänger oder Senke
	 */
	private void anmeldeLeseDaV(String pidSystemObjekt, String attributgruppe, String aspekt, ReceiverRole role)
	{
		String trace = "Anmelden am DaV (Lesen): " + pidSystemObjekt + " " + attributgruppe + "  " + aspekt;
		if (_debugAnmelde) System.out.println(trace);
		// Attributgruppe und Aspekt als Objekt
		ClientDavInterface dav = m_connection;
		AttributeGroup atg = dav.getDataModel().getAttributeGroup(attributgruppe);
		Aspect asp = dav.getDataModel().getAspect(aspekt);
		// Beschreibung erzeugen
		DataDescription dataDescription = new DataDescription(atg, asp);
		// Systemobjekt zur Pid
		SystemObject systemObjekt = dav.getDataModel().getObject(pidSystemObjekt);
		
    	dav.subscribeReceiver(this, systemObjekt, dataDescription, ReceiveOptions.normal(), role);

	}
	

	/**
	 * Lese-Abmeldung für eine Objekt-Attributgruppe-Aspekt-Kombination.
	 * @param pidSystemObjekt  Pid des Systemobjektes.
	 * @param attributgruppe Attributgruppe
	 * @param aspekt         Aspekt
	 */
	private void abmeldeLeseDaV(String pidSystemObjekt, String attributgruppe, String aspekt)
	{
		String trace = "Abmelden am DaV (Lesen): " + pidSystemObjekt + " " + attributgruppe + "  " + aspekt;
		if (_debugAnmelde) System.out.println(trace);
		// Attributgruppe und Aspekt als Objekt
		AttributeGroup atg = m_connection.getDataModel().getAttributeGroup(attributgruppe);
		Aspect asp = m_connection.getDataModel().getAspect(aspekt);
		
		// Beschreibung erzeugen
		DataDescription dataDescription = new DataDescription(atg, asp);
		// Systemobjekt zur Pid
		SystemObject systemObjekt = m_connection.getDataModel().getObject(pidSystemObjekt);

		// Abmelden
		m_connection.unsubscribeReceiver(this, systemObjekt, dataDescription);

	}
	

	/**
	 * Meldet sich vom Datenverteiler ab.
	 */
	public void dispose()
	{
		this.abmeldeLeseDaV(m_pidUnfall, m_atg, m_asp);
	}


	
	/**
	 * Segments are compared by identity. Example with A(1000), B(500), C(800), StartOffset 200 and
	 * EndOffset 300: (1000-200) + 500 + 300 = 1400. With one segment only, EndOffset minus
	 * StartOffset, e.g. 700 - 200 = 500. With no segments the length stays 0.
	 */
	private void bestimmeUnfalllaenge()
	{
		m_unfallLaenge = 0;
		
		StrassenSegment begin = getUnfallAnfang();
		StrassenSegment ende = getUnfallEnde();
		
		if (_debug)
		{
			System.out.println("UnfallSituationsEigenschaften -> Unfallbegin im Strassensegment: " + begin.getPid() + " Länge: " + begin.getLänge());
			System.out.println("UnfallSituationsEigenschaften -> Unfallende  im Strassensegment: " + ende.getPid() + " Länge: " + ende.getLänge());
		}
		
		for(StrassenSegment sSeg : m_betroffeneStraßenSegmente)
		{
			// True only when the first and the last entry are the same object, normally a list
			// with one segment.
			if (sSeg == begin && sSeg == ende)
			{
				//alles ist in einem Segment
				m_unfallLaenge = (int)m_endOffset-(int)m_startOffset;
				
			}
			else
			{
				//Anfang und Ende anteilig, alle anderen jeweils ganz
				if (sSeg == begin)
				{
					//Anfang
					m_unfallLaenge += sSeg.getLänge()-m_startOffset;
				}

				// Not an else branch, because begin and ende may both match different loop
				// entries.
				if (sSeg == ende)
				{
					m_unfallLaenge += m_endOffset;
				}
	
				if ((sSeg != begin) && (sSeg != ende))
				{
					m_unfallLaenge += sSeg.getLänge();
				}
			}
		}
		
		if (_debug)
		{
			System.out.println("UnfallSituationsEigenschaften -> Baustellenlänge: " + m_unfallLaenge);
		}
		
	}
	
	
	
	/**
	 * Stellt das Routenstück auf dem der Unfall beginnt fest.
	 * @return Routenstück in welchen der Unfall beginnt
	 */
	public RoutenStueck getRoutenStueckBaustellenAnfang()
	{
		HashMap <String, RoutenStueck> gefundeneRoutenStuecke = new HashMap<String, RoutenStueck>();

		StrassenSegment unfallAnf = this.getUnfallAnfang();
		  
		if (unfallAnf == null)
		{
			//Keine Strassensegmente vorhanden 
			return null;
		}
		
		// Returns the first Routenstück that contains the start segment. HashMap iteration order
		// is unspecified, so if several contain it, which one is returned is not fixed.
		HashMap <String, RoutenStueck> routenStuecke = Konfiguration.getInstanz().getRoutenStuecke();

		//die Routenstücke nach Strassensegmenten durchsuchen
		for (String routenStueckPid : routenStuecke.keySet())
		{
			RoutenStueck rs = routenStuecke.get(routenStueckPid);
		  	
		  	if (rs.getRoutenstueck(unfallAnf) != null)
		  	{
		  		System.out.println("UnfallSituationsEigenschaften ->  UnfallAnfang in Strassensegment: " + unfallAnf.getPid() + " in Routenstück: " + rs.getPid()); 		  		
		  		return rs;
		  	}
		  	
		}
		
		return null;
	}
	
	/**
	 * Distanz des Unfalls vom Anfang des Routenstückes.
	 * @param rs Routenstück
	 * @return Offset
	 */
	public long getRoutenStueckOffsetUnfallAnfang(RoutenStueck rs)
	{
		// Sums the lengths of the Routenstück's segments that lie before the first affected
		// segment, then adds the value of getUnfallAnfangOffset. Example with X(400) and Y(600)
		// before the start segment: 1000 + that offset. If the start segment is not in rs, the
		// result is the full length of rs.
		long _offset = 0;
		StrassenSegment SSegUnfallAnf = this.getUnfallAnfang();
		System.out.println("UnfallSituationsEigenschaften -> Anfang Strassensegment: " + SSegUnfallAnf.getPid()); 
		
		for (StrassenSegment sSeg : rs.getStrassensegmente())
		{
			if (sSeg == SSegUnfallAnf)
			{
				_offset += this.getUnfallAnfangOffset();
				break;
			}
			
			_offset += sSeg .getLänge();			
			
		}

		return _offset;		
		
		
		
	}
	
	
	
	/**
	 * @param newListener neuer Listener
	 */
	public void addListener(INeueDatenListener newListener)
	{
		m_angemeldeteListener.add(newListener);
	}
	
	/**
	 * @param aListener zu entfernender Listener
	 */
	public void removeListener(INeueDatenListener aListener)
	{
		m_angemeldeteListener.remove(aListener);
	}
	
	/**
	 * Benachrichtigt alle angemeldeten Listener über neue Daten.
	 */
	private void benachrichtigeListener()
	{
		// The list is being iterated here, so a listener must not add or remove listeners from
		// inside neueDaten.
		for (INeueDatenListener tmpListener : m_angemeldeteListener)
		{
			tmpListener.neueDaten();
		}
	}
	
	
	/**
	 * Dauer in ms.
	 * @return m_dauer
	 */
	public long getDauer()
	{
		return m_dauer;
	}
	
	/**
	 * Das Ende des Unfallbereiches im letzten Strassensegment. 
	 * @return m_endOffset
	 */
	public long getUnfallEndeOffset()
	{
		return m_endOffset;
	}
	
	/**
	 * Die betroffenen Strassensegmente. In der richtigen Reihenfolge. Das erste ist der Beginn des Unfalles. 
	 * @return Kopie der betroffenen Strassensegmente
	 */
	@SuppressWarnings("unchecked")
	public Vector<StrassenSegment> getBetroffeneStraßenSegmente()
	{
		// A new Vector, so callers cannot change the internal list. The segment objects themselves
		// are shared.
		Vector<StrassenSegment>  vTmp = new Vector<StrassenSegment>();

		for (StrassenSegment tmpSS : m_betroffeneStraßenSegmente )
		{
			vTmp.add(tmpSS);
		}
		
		
		return vTmp;
	}
	
	/**
	 * @return m_startOffset
	 */
	public long getUnfallAnfangOffset()
	{
		return m_startOffset;
	}
	
	/**
	 * 
	 * @return Zeitpunkt zu dem der Unfall beginnt
	 */
	public Date getStartZeit()
	{
		return m_startZeit;
	}
	
	/**
	 * 
	 * @return Erstes Strassensegment (betroffenes)
	 */
	public StrassenSegment getUnfallAnfang()
	{
		// Null when the last result had no data or no known segments.
		if(m_betroffeneStraßenSegmente.size()>0)
		{
			return m_betroffeneStraßenSegmente.get(0);
		}
		
		return null;
	}
	
	/**
	 * 
	 * @return Letztes Strassensegment (betroffenes)
	 */
	public StrassenSegment getUnfallEnde()
	{
		int vGroesse = m_betroffeneStraßenSegmente.size();
		if(vGroesse>0)
		{
			return m_betroffeneStraßenSegmente.get(vGroesse-1);
		}
		
		return null;
	}

	/**
	 * 
	 * @return Gesamte Länge des Unfalls
	 */
	public long getUnfallLänge() 
	{
		return (m_unfallLaenge);
	}

	
	/**
	 * 
	 * @return die Unfall-Pid
	 */
	public String getPid()
	{
		return m_pidUnfall;
	}

}
