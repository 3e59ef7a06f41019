package de.aldenor.ste.vza.lib;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataNotSubscribedException;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.DynamicObject;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Objects;
import java.util.Vector;

/**
 * Darstellung einer Unfallsituation, die Strassensegmenten zugeordnet ist
 * 
 * Verarbeitung der Parameter asp.parameterSoll: atg.unfallEigenschaften und atg.situationsEigenschaften
 * 
 *
 */

public class Unfall implements ClientReceiverInterface
{	
	/**
	 * Referenz auf das Debug-Objekt
	 */
	private static Debug m_debug;
	   
	/**
	 * Verbindung zum Datenverteiler
	 */
	private ClientDavConnection m_connection;

	/**
	 * Das Konfigurationsdatenmodell
	 */
	private DataModel m_dataModel;
			
    /**
     * systemObject von diesem Objekt
     */
    private DynamicObject m_objekt;
    
    /**
     * SituationsEigenschaften Parameter
     */
    private SituationsEigenschaften m_situationsEigenschaften;
    
    /**
     * Liste der Pids der Strassenteilsegmente, auf die sich dieses Unfallobjekt bezieht.
     */
    private List<String> m_straßenTeilSegmenteUnfall;
    
    /**
     * Restkapazität als Attribut der Attributgruppe atg.unfallEigenschaften
     */
    private int m_restkapazität = -1;
    
    /**
     * Lokaler Speicher für lib_StraßenTeilSegment
     */
	private StrassenTeilSegment m_libSts;
	
    /** 
     * Liste von Objecten, für welche Daten angemeldet wurden.
     * String sollte systemObjectPid+atgPid+aspPid sein
     */
    private Vector<String> m_datenAngemeldet = new Vector<String>();

    /**
     * Zum Empfangen der Daten angemeldete Attributgruppen.
     */
	private final String m_atgAspEmpfangen[][] = 
		{{"atg.unfallEigenschaften","asp.parameterSoll"},
		 {"atg.situationsEigenschaften","asp.parameterSoll"}};
	
	/**
	 * Konstante Zuordnung zu Engstellentyp
	 */
	protected final int ENGSTELLE_UNFALL = 3;

	/**
     * Initialisieren
     * @param connection Verbindung zum Datenverteiler
     * @param objekt systemObject dieses Objektes
     * @param libSts Bibliothek der Strassenteilsegmente
     */
    public Unfall(final ClientDavConnection connection, final DynamicObject objekt, final StrassenTeilSegment libSts) {
    	// m_debug is static, so every new Unfall reassigns the same shared logger.
    	m_debug = Debug.getLogger();

    	// Verbindung speichern
        this.m_connection = connection;
    			
        // Datenmodell speichern
    	this.m_dataModel = m_connection.getDataModel();
        	
        //pSystemObject objekt setzen
    	this.m_objekt = objekt;

    	//Parameter SituationsEigenschaften
    	this.m_situationsEigenschaften = new SituationsEigenschaften();
    	
        //Liste der betroffenen Strassenteilsegmente
    	this.m_straßenTeilSegmenteUnfall = new ArrayList<String>();
    	
    	this.m_libSts = libSts;
    	    	
    	// All fields that update() reads are assigned before the two subscriptions below.
    	m_debug.config("Unfallobjekt " + m_objekt.getPid() + " erstellt");
    	
    	//Anmeldung atg.unfallEigenschaften
    	this.empfängerAnmeldenObjekt(this, m_objekt, this.m_atgAspEmpfangen[0][0], this.m_atgAspEmpfangen[0][1]);

		//Anmeldung atg.situationsEigenschaften
		this.empfängerAnmeldenObjekt(this, m_objekt, this.m_atgAspEmpfangen[1][0], this.m_atgAspEmpfangen[1][1]);
	}
    
    /**
     * Objekt beim Empfänger für bestimmte Attributgruppe anmelden
     * @param object System Objekt, dass geändert werden darf.
     * @param attributeGroupString Attributgruppe, dass geändert werden darf.
	 * @param aspectString Attributaspekt, dass geändert werden darf.
     * @return erfolgreich angemeldet; bereits angemeldete Daten werden nicht erneut angemeldet
     */
    private boolean empfängerAnmeldenObjekt(ClientReceiverInterface receiverInterface, SystemObject object, String attributeGroupString, String aspectString){
		boolean erfolgreich = false;

		// The key is the object's string form plus attribute group and aspect, joined with ":". A
		// repeat request is skipped and returns false, so false can mean either "already
		// subscribed" or "failed".
		if (!this.m_datenAngemeldet.contains(object + ":" + attributeGroupString + ":" + aspectString))
		{
			m_debug.fine( "DatenAnmeldenObjekt " + attributeGroupString + " " + aspectString + " für " + object);
			try {
				AttributeGroup attributeGroup = m_dataModel.getAttributeGroup(attributeGroupString); 		
				Aspect aspect = m_dataModel.getAspect(aspectString);
				DataDescription dataDescription = new DataDescription(attributeGroup, aspect);
			
				// Empfangsdaten anmelden				
				this.m_connection.subscribeReceiver(receiverInterface, object, dataDescription, ReceiveOptions.normal(), ReceiverRole.receiver());
				// The key is recorded only after subscribeReceiver succeeds, so a failed
				// subscription can be tried again.
				this.m_datenAngemeldet.add(object + ":" + attributeGroupString + ":" + aspectString);
				erfolgreich = true;
			}
			catch (DataNotSubscribedException ex) {
				m_debug.error("Daten nicht zum Empfangen angemeldet " + ex.getMessage());
			}
		}
		return erfolgreich;
	}
    
	
    /**
     * Objekt beim Empfänger für bestimmte Attributgruppe abmelden
     * @param object System Objekt, das abgemeldet werden wird.
     * @param attributeGroupString Attributgruppe, die abgemeldet werden wird.
	 * @param aspectString Attributaspekt, die abgemeldet werden wird.
     * @return erfolgreich abgemeldet
     */
    private boolean empfängerAbmeldenObjekt(ClientReceiverInterface receiverInterface, SystemObject object, String attributeGroupString, String aspectString){
		boolean erfolgreich = false;

		// The key is not removed from m_datenAngemeldet here, so a later empfängerAnmeldenObjekt
		// for the same data is skipped.
		m_debug.fine( "DatenAbmeldenObjekt " + attributeGroupString + " " + aspectString + " für " + object);
		try {
			AttributeGroup attributeGroup = m_dataModel.getAttributeGroup(attributeGroupString); 		
			Aspect aspect = m_dataModel.getAspect(aspectString);
			DataDescription dataDescription = new DataDescription(attributeGroup, aspect);
		
			// Empfangsdaten abmelden				
			this.m_connection.unsubscribeReceiver(receiverInterface, object, dataDescription);
			erfolgreich = true;
		}
		catch (DataNotSubscribedException ex) {
			m_debug.error("Daten nicht abgemeldet " + ex.getMessage());
		}
		return erfolgreich;
	}
    
    
    /**
     * Empfang von atg.unfallEigenschaften und atg.situationsEigenschaften abmelden
     */
    public void datenAbmelden(){
    	this.empfängerAbmeldenObjekt(this, m_objekt, this.m_atgAspEmpfangen[0][0], this.m_atgAspEmpfangen[0][1]);
    	this.empfängerAbmeldenObjekt(this, m_objekt, this.m_atgAspEmpfangen[1][0], this.m_atgAspEmpfangen[1][1]);
    }
    
    
	/* (non-Javadoc)
	 * @see de.aldenor.dav.daf.main.ClientReceiverInterface#update(de.aldenor.dav.daf.main.ResultData[])
	 */
	@Override
	public void update(ResultData[] results) {

		int i;
		
		// A batch can mix both attribute groups. Each result is matched against both, and results
		// of any other group are ignored.
		for (i=0; i<results.length; i++) {

			ResultData resultData = results[i];
			
			if(resultData.getDataDescription().getAttributeGroup().equals(m_dataModel.getAttributeGroup("atg.situationsEigenschaften")))
			{
				if (resultData.getData() != null)
				{
					//Wert der Parameter auslesen
					long startzeitMillis = resultData.getData().getTimeValue("StartZeit").getMillis();
					this.m_situationsEigenschaften.setStartzeit(startzeitMillis);
					
					long dauerMillis = resultData.getData().getTimeValue("Dauer").getMillis();
					this.m_situationsEigenschaften.setDauer(dauerMillis);
					
					// The unscaled values are stored as they are, in metres as the setter names
					// say.
					long startOffsetMeter = resultData.getData().getUnscaledValue("StartOffset").longValue();
					this.m_situationsEigenschaften.setStartOffsetMeter(startOffsetMeter);
					
					long endOffsetMeter = resultData.getData().getUnscaledValue("EndOffset").longValue();
					this.m_situationsEigenschaften.setEndOffsetMeter(endOffsetMeter);
						
					//Liste aller bezogenen Strassensegmente
					List<SystemObject> listStsUnfall = new ArrayList<SystemObject>();
					int referenzArraySize = resultData.getData().getReferenceArray("StraßenSegment").getLength();
					for (int j = 0; j < referenzArraySize; ++j) {
						listStsUnfall.add(resultData.getData().getReferenceArray("StraßenSegment").getReferenceValue(j).getSystemObject());
					}
					// The offsets must already be stored before the list of Straßenteilsegmente is
					// rebuilt in the next step, because that step reads them from
					// m_situationsEigenschaften.
					this.m_situationsEigenschaften.setStraßenSegment(listStsUnfall);
					//Liste von Strassenteilsegmenten bilden, auf die sich der Unfall bezieht
					this.bildeListeStraßenTeilSegmenteUnfall(m_situationsEigenschaften.getStraßenSegment());
				}
				//Daten wurden wieder abgemeldet
				else {
					this.m_situationsEigenschaften.init();
				}
			}
			
			if(resultData.getDataDescription().getAttributeGroup().equals(m_dataModel.getAttributeGroup("atg.unfallEigenschaften")))
			{
				// Without data m_restkapazität keeps its last value. It stays -1 until the first
				// data set arrives.
				if (resultData.getData() != null)
				{
					//Restkapazität auslesen
					int restkapazitaet = (int) resultData.getData().getUnscaledValue("RestKapazität").longValue();
					this.m_restkapazität = restkapazitaet;
				}
			}
			
		}
		
	}
	
	
	/**
	 * Liste der Strassensegmente aus der Situationsdaten in Listen von Strassenteilsegmenten umsetzen
	 */
	private void bildeListeStraßenTeilSegmenteUnfall(List<SystemObject> straßenSegment)
	{
		// flag erstes betroffenes Strassenteilsegment gefunden
		boolean erstesGesetzt = false;
		// The list is rebuilt from scratch each time, and a null segment list leaves it empty.
		m_straßenTeilSegmenteUnfall.clear();
		if (straßenSegment != null)
		{
			//auf erste/ letzte Strassenteilsegmente prüfen
			long startOffset = this.m_situationsEigenschaften.getStartOffset();
			long endOffset = this.m_situationsEigenschaften.getEndOffset();
										
			int size = straßenSegment.size();
			for(int i = 0; i < size; i++)
			{
				SystemObject straßenTeilSegmentA0 = straßenSegment.get(i);
				// A null first segment means no start is ever found, because the start is searched
				// for only at i == 0, and the whole list stays empty.
				if (straßenTeilSegmentA0 != null)
				{
					List<SystemObject> straßenTeilSegmente = m_libSts.getStraßenTeilSegmente(straßenTeilSegmentA0);
					if (straßenTeilSegmente != null)
					{
						// The running length restarts for each Straßensegment, because the offsets
						// are relative to their own segment.
						long summeTerilSegmentLängen = 0;
						for (int j = 0; j < straßenTeilSegmente.size(); j++)
						{
							SystemObject sts = straßenTeilSegmente.get(j);
							long stsLängeAktuell = m_libSts.getLängeSts(sts.getPid());
							summeTerilSegmentLängen += stsLängeAktuell;						
							
							//Bildung
							if (startOffset < summeTerilSegmentLängen && i == 0 && erstesGesetzt == false)
							{
								erstesGesetzt = true;
								//First
								this.m_straßenTeilSegmenteUnfall.add(sts.getPid());
								//Endoffset im selben Segment
								if (endOffset < summeTerilSegmentLängen && size == 1)
								{
									//aktuelle Segmentgrenze ist größer End_Offset, nur ein Strassensegment vorhanden
									break;
								}							
							}
							else if (erstesGesetzt == true) //Nachfolger
							{
								// Only in the last segment does endOffset cut the list short.
								// Segments in between contribute all their parts.
								if (endOffset < summeTerilSegmentLängen && i == size-1) //letzes Strassensegment der Liste enthalten und aktuelle Segmentgrenze ist größer End_Offset
								{
									//last !
									this.m_straßenTeilSegmenteUnfall.add(sts.getPid());
									// This break leaves only the inner loop, but i is already the
									// last index, so the outer loop ends too.
									break;
								}
								else //mitte
								{
									this.m_straßenTeilSegmenteUnfall.add(sts.getPid());
								}
							}
							
						}					
					}
				}
			}		
		}
	}
	
	
	/**
	 * Prüfen ob sich die aktuellen und die übergebenen SituationsEigenschaften unterscheiden
	 * @param b
	 * @return true falls sie unterscheiden
	 */
	public boolean situationsEigenschaftenÄnderung(SituationsEigenschaften b)
	{
		boolean result = false;
		SituationsEigenschaften a = this.m_situationsEigenschaften;
		
		// A missing side counts as "no change".
		if (b == null || a == null)
		{
			result = false;
		}
		else if(b.getStraßenSegment().size() != a.getStraßenSegment().size())
		{
			result = true;
		}
		else
		{
			//Prüfen Reihenfolgenabhängig auf Pids der Strassensegmente
			for (int i = 0; i < b.getStraßenSegment().size(); i++)
			{
				SystemObject itemb = b.getStraßenSegment().get(i);
				SystemObject itema = a.getStraßenSegment().get(i);
				// Objects.equals also treats two null PIDs as equal.
				if(!Objects.equals(itemb.getPid(), itema.getPid()))
				{
					result = true;
					break;
				}				
			}
			
			if (b.getStartOffset() != a.getStartOffset() ||
				b.getEndOffset() != a.getEndOffset())
			{
				result = true;
			}			
		}
		return result;
	}

	
	/**
	 * Aktuelle Parameter SituationsEigenschaften auf Gültigkeit prüfen.
	 * @param datum. Prüfzeitpunkt.
	 * @return true, falls die Situation zum Prüfzeitpunkt gültig ist
	 */
	public boolean isGültigZeitpunkt(Date datum)
	{
		// The valid interval is [Startzeit, Startzeit + Dauer] with both ends inclusive. Example:
		// start 1000, Dauer 500 is valid from 1000 through 1500 ms, and Dauer 0 never expires.
		boolean ergebnis = false;

		//Gregorianischen Kalender verwenden					
		GregorianCalendar gregorianCalendar = new GregorianCalendar();
		gregorianCalendar.setTime(datum);

		if (this.m_situationsEigenschaften != null)
		{
			long startzeitAktuell = m_situationsEigenschaften.getStartzeit();
			// A check time before the start is always invalid.
			if (startzeitAktuell <= gregorianCalendar.getTimeInMillis())
			{
				//Unendliche Dauer
				if (m_situationsEigenschaften.getDauer() == 0L)
				{
					ergebnis = true;
				}
				//prüfen auf eine Dauer
				else if ((startzeitAktuell + m_situationsEigenschaften.getDauer()) >= gregorianCalendar.getTimeInMillis())
				{
					ergebnis = true;
				}
				else //Dauer abgelaufen
				{
					ergebnis = false;
				}
			}
		}
		return ergebnis;
	}


	/**
	 * @return the m_straßenteilsegmenteUnfall
	 */
	public List<String> getStraßenTeilSegmenteUnfall() {
		// This returns the internal list itself, so its contents change on the next
		// situationsEigenschaften update.
		return m_straßenTeilSegmenteUnfall;
	}
	
	
	/**
	 * Liste der Strassenteilsegmente abholen welche dieses Unfallobjekt betreffen
	 * @return Strassenteilsegmente des Unfalls
	 */
	public List<SystemObject> getStsUnfall() 
	{
		if (this.m_straßenTeilSegmenteUnfall != null)
		{
			List<SystemObject> result = new ArrayList<SystemObject>();

			int size = this.m_straßenTeilSegmenteUnfall.size();
			for(int i = 0; i < size; i++)
			{
				result.add(m_dataModel.getObject(m_straßenTeilSegmenteUnfall.get(i)));			
			}
			return result;
		}
		return null;
	}
	
	/**
	 * Liste der Straßensegmente abholen Original nur Straßensegmente
	 * @return Strassensegmente des Unfalls
	 */
	public List<SystemObject> getSsUnfall() 
	{
		if (this.m_situationsEigenschaften != null)
		{
			return this.m_situationsEigenschaften.getStraßenSegment();			
		}
		return null;
	}
	
	
	/**
	 * 
	 * @return the situationsEigenschaften
	 */
	public SituationsEigenschaften getSituationsEigenschaften() {
		return m_situationsEigenschaften;
	}
	

	/**
	 * @return the m_restkapazität
	 */
	public int getRestkapazität() {
		return this.m_restkapazität; 
	}
	
	
	/**
	 * Returns null when no system object is set.
	 */
	public String getPid()
	{
		String retWert = null;
		if (m_objekt != null)
		{
			retWert = m_objekt.getPid();
		}
		return retWert;
	}
	
	
	/**
	 * Zurückgeben des Typs dieser Engstelle in Form einer Konstante
	 * @return Engstellentyp
	 */
	public int getTyp()
	{
		return ENGSTELLE_UNFALL;
	}
}
