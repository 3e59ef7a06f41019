/*
 * Evaluates crosswind for one cause unit object. The constructor subscribes to the unit's
 * parameter attribute group and registers the unit for its analysis data. Each parameter result
 * passes through update into a ParaSeitenWind; once sensor references are known, one sensor
 * wrapper is created per wind sensor. SeitenWindAlg calls berechnen each cycle: it reads both
 * sensors, computes the crosswind component relative to the road direction, applies on/off
 * hysteresis against the current status, sends the analysis record and returns the new status,
 * which is false while a wrapper is missing or a reading is negative.
 */
package de.aldenor.ste.algorithmusrahmen.algorithmen.seitenwind;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataNotSubscribedException;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.SendSubscriptionNotConfirmed;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.stealgsba.algorithmusrahmen.UrsacheneinheitErweiterung;
import de.aldenor.ste.stealgsba.algorithmen.lib.SituationAnalyseUfd;
import de.aldenor.ste.stealgsba.algorithmen.lib.UmfeldDatenSensorReal;
import de.aldenor.sys.funclib.debug.Debug;

public class SeitenWindUe 
extends UrsacheneinheitErweiterung
implements ClientReceiverInterface
{
	private static Debug m_debug = Debug.getLogger();

	// Objekt der UE
	private SystemObject m_objekt;

	// Parameter
    private AttributeGroup 					m_atgParameter1;
    private Aspect 					  		m_aspParameter;
    /**
     * Created in the constructor and filled by update. Until the first parameter result arrives,
     * its fields keep their Java defaults: null sensors, thresholds of 0 and a null direction,
     * which getWert turns into 0.
     */
    private ParaSeitenWind	 	  								m_paraSeitenWind;


   // Einstellungen fuer die Analysedaten
	private AttributeGroup m_atgAnalyse;
	private Aspect m_aspAnalyse;

	/**
	 * Created at most once, in erzeugeObjekteUmfeldDatenSensor, and kept from then on; berechnen
	 * evaluates only while both wrappers exist.
	 */
	private UmfeldDatenSensorReal m_ufdsWindStaerke = null;
	private UmfeldDatenSensorReal m_ufdsWindRichtung = null;
	
	public SeitenWindUe(ClientDavInterface connection, SystemObject objekt, Aspect aspektVersand)
	{
		super(connection, objekt, aspektVersand);
		
		m_paraSeitenWind = new ParaSeitenWind();
		
		m_objekt = objekt;
	    
	    //Parameter
	    m_atgParameter1 = m_dataModel.getAttributeGroup("atg.sswSbaUeSeitenwind");
	    m_aspParameter = m_dataModel.getAspect("asp.parameterSoll");
	    
	    // Analysedaten-Parameter setzen
		m_atgAnalyse = m_dataModel.getAttributeGroup("atg.sswSbaUeSituationAnalyseUfds");
		m_aspAnalyse = m_dataModel.getAspect("asp.analyse");
		
	    // Parameter results arrive through update. The analysis attribute group and aspect
	    // registered here are the ones sendeAnalyseDaten sends under for m_objekt.
	    empfaengerAnmeldenObjekt(this, m_objekt, m_atgParameter1, m_aspParameter);		
		quelleAnmeldenObjekt(this, m_objekt, m_atgAnalyse, m_aspAnalyse);
	}

	/**
	 * Hier werden allgemeine Analysen und Berechnungen durchgefuehrt
	 */
	public boolean berechnen()
	{
		System.out.println("SeitenWindUe.berechnen() " + m_objekt.getPid());
		
		// Aktuellen Status der Situation holen
		boolean statusAktuell = getStatus();
		boolean status = false;
		
		// Stays true unless both sensors deliver non-negative values; in that case the method
		// returns false.
		boolean ungueltig = true;
		boolean eingangsKriterium = false;
		boolean ausgangsKriterium = false;
		
		SituationAnalyseUfd analyse = new SituationAnalyseUfd();

		// Liegen die Parameter schon vor?
		if (m_paraSeitenWind == null)
		{
			m_debug.fine(m_objekt.getPid() + " Noch keine Parameter erhalten. Abbruch!");
			return false;
		}
		
		if (m_ufdsWindRichtung != null && m_ufdsWindStaerke != null)
		{
			System.out.println("Umfelddatensensor Windrichtung " + m_ufdsWindRichtung.getPid());
			System.out.println("Umfelddatensensor Windstärke " + m_ufdsWindStaerke.getPid());
			
			boolean eingang = false;
			boolean ausgang = false;
			boolean ergebnisUfdms = false;
			
			int zae = 0;
			ungueltig = true;
			
			double 		windRichtung = m_ufdsWindRichtung.getWindRichtung();
			double 		windGeschwindigkeit = m_ufdsWindStaerke.getWindGeschwindigkeit();
			double 		richtungStrasse = ParaSeitenWind.Richtung.getWert(m_paraSeitenWind.getRichtungStrasse());
						
			// A negative reading counts as invalid. The analysis record is still sent, with both
			// criteria false and no station entry.
			if ((windRichtung >= 0) && (windGeschwindigkeit >= 0))
			{
				// The crosswind is the speed times the absolute sine of the angle between wind and
				// road, converted from degrees to radians. For example, speed 20 at direction 135
				// with road OST (90) gives 20 times sin 45°, about 14.1; wind blowing along the
				// road (135 or 315 against 135) gives about 0.
				ungueltig = false;
				
				// calculate crosswind
				double seitenWind = windGeschwindigkeit * Math.abs(Math.sin(
						(windRichtung - richtungStrasse) / 180 * Math.PI)); 
	
				System.out.println(m_objekt.getPid() + 
						" WR " + windRichtung + 
						" WGS " + windGeschwindigkeit + 
						" SR (Para) " + richtungStrasse + 
						" berechneter Seitenwind " + seitenWind);
	
				// Werte deren Über- bzw. Unterschreitung Ein- bzw. Ausschaltkriterium bewirken
				if (seitenWind > m_paraSeitenWind.getWsEin())
				{
					// The comparison is strictly greater than: with WsEin 14, a value of 14.1
					// switches on but exactly 14 does not.
					eingang = true;
				}
				if (seitenWind < m_paraSeitenWind.getWsAus())
				{
					ausgang = true;		
				}
				
				// The result depends on the status in force before this cycle, not only on the
				// current crosswind.
				ergebnisUfdms = bestimmeKriteriumUfdms(eingang, ausgang, statusAktuell);
				
				// ODER- Verknuepfung fuer alle Messstellen
				eingangsKriterium |= eingang; 
				// With a single sensor pair these OR operations simply copy the flags, and status
				// ends up equal to ergebnisUfdms.
				ausgangsKriterium |= ausgang;
				// ODER- Verknuepfung ueber alle Messstellen
				status |= ergebnisUfdms;
				
				// Status ueber Messstelle in den Analysedaten dokumentieren
				// es wird nicht der WR Sensor (es ist ja nur einer) sondern der WGS Sensor
				// in den Analysedaten uebertragen
				analyse.addAnalyseUfdms(m_ufdsWindStaerke.getObjekt(), ergebnisUfdms);
			}						
		}

		// Both criteria stay false when a wrapper is missing or a reading is invalid.
		analyse.setEinschaltkriterium(eingangsKriterium);
		analyse.setAusschaltkriterium(ausgangsKriterium);
		
		System.out.println(m_objekt.getPid() + " Analyse " + analyse);

		// Analysedaten senden
		sendeAnalyseDaten(analyse);
		
		if (ungueltig)
		{
		    status = false;
		}

		System.out.println(m_objekt.getPid() + " Aktueller Status " + status);
		
		return status;
	}
	
	/**
	 * Bestimmt das Ergebnis einer Messstelle aus Ein-, Ausschaltkriterium und aktuellem Status
	 */
	private boolean bestimmeKriteriumUfdms(boolean eingangsKriterium, boolean ausgangsKriterium, 
			boolean statusAktuell)
	{
		// Starts from the current status and changes it in one direction only: off becomes on only
		// on the switch-on criterion, and on becomes off only on the switch-off criterion. A
		// crosswind between the two thresholds therefore keeps the current status; for example,
		// with WsEin 14 and WsAus 10, a value of 12 leaves off as off and on as on.
		boolean ergebnisUfdm = statusAktuell;
		
		// Wenn sich die Beschaltungsmaßnahme nicht in Bearbeitung befindet ...
		if (!statusAktuell)
		{
			if (eingangsKriterium == true)
			{
				ergebnisUfdm = true;
			}
		}
		// Sonst, wenn die Beschaltungsmaßnahme bereits in Bearbeitung ist ...
		else
		{
			if (ausgangsKriterium == true)
			{
				ergebnisUfdm = false;
			}
		}
		
		return ergebnisUfdm;		
	}
	
	/**
	 * Builds a record of the analysis attribute group with Ja/Nein criteria and one Status array
	 * entry per station in analyse, then sends it with the connection's current time. Send
	 * exceptions are only printed.
	 */
	private void sendeAnalyseDaten(SituationAnalyseUfd analyse)
	{
		// eine Analysedaten-Beschreibung erzeugen
		DataDescription dataDescription = new DataDescription(m_atgAnalyse, m_aspAnalyse);

		// Eigentliche Analysedaten erzeugen
		Data data = m_connection.createData(m_atgAnalyse);

		// eigentliche Informationen ergänzen
		if (data != null)
		{
			data.getScaledValue("Einschaltkriterium").setText((analyse.isEinschaltkriterium() ? "Ja" : "Nein"));
			data.getScaledValue("Ausschaltkriterium").setText((analyse.isAusschaltkriterium() ? "Ja" : "Nein"));
	
			// Clearing the array first removes entries left from an earlier record. Growing it by
			// one before each getItem ensures index i exists when it is read.
			data.getArray("Status").setLength(0);

			for (int i = 0; i < analyse.getLength(); i++)
			{
				data.getArray("Status").setLength(i + 1);

				Data temp = data.getArray("Status").getItem(i);
				if (temp != null)
				{
					temp.getReferenceValue("UmfeldDatenSensor").setSystemObject(analyse.getItem(i).getUfdms());
					temp.getUnscaledValue("Aktiv").setText(analyse.getItem(i).getAktiv());
				}
			}
		}
		
		// Ergebnisdaten erzeugen
		ResultData resultData = new ResultData(m_objekt, dataDescription, m_connection.getTime(), data);

		// Ergebnisdaten an Datenverteiler uebergeben
		try
		{
			m_connection.sendData(resultData);
		}
		catch (DataNotSubscribedException ex)
		{
			ex.printStackTrace();
		}
		catch (SendSubscriptionNotConfirmed ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Die Parameter wurden aktualisiert
	 */
    public void update(ResultData[] resultate)
    {
		System.out.println("SeitenWindUe.update()");
		
		for (int i = 0; i < resultate.length; i++)
		{
	        ResultData resultat = resultate[i];
	        
	        // Only results for the parameter attribute group are evaluated; the others in the
	        // array are skipped.
	        if (resultat.getDataDescription().getAttributeGroup().equals(m_atgParameter1))
	        {
				m_paraSeitenWind.auswerteAttributgruppe(resultat);
				System.out.println("--------> " + m_paraSeitenWind);
				// Runs after every parameter result but creates a wrapper only where none exists
				// yet. A later change to a different sensor reference therefore does not replace a
				// wrapper that already exists.
				erzeugeObjekteUmfeldDatenSensor();	
	        }
		}
	}
	
	/**
	 * Erzeuge die notwendigen UmfeldDatenSensorReal Objekte
	 *
	 */
	private void erzeugeObjekteUmfeldDatenSensor()
	{
		if (m_paraSeitenWind != null)
		{
			SystemObject sensorWindSt = m_paraSeitenWind.getSensorWindStaerke();
			
			if ((sensorWindSt != null) && (m_ufdsWindStaerke == null))
			{
				m_ufdsWindStaerke = new UmfeldDatenSensorReal(m_connection, sensorWindSt);
				if (m_ufdsWindStaerke != null)
				{
					// Each new wrapper is subscribed right after it is created, once per sensor.
					m_ufdsWindStaerke.datenDavAnmelden();
				}
			}
			
			SystemObject sensorWindRi = m_paraSeitenWind.getSensorWindRichtung();
			if ((sensorWindRi != null) && (m_ufdsWindRichtung == null))
			{
				m_ufdsWindRichtung = new UmfeldDatenSensorReal(m_connection, sensorWindRi);
				if (m_ufdsWindRichtung != null)
				{
					m_ufdsWindRichtung.datenDavAnmelden();
				}
			}
		}
	}
}
