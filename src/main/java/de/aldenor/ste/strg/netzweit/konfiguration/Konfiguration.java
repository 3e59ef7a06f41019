package de.aldenor.ste.strg.netzweit.konfiguration;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.ConfigurationObjectType;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.DynamicObjectType;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.dav.daf.main.config.SystemObjectType;
import de.aldenor.ste.stealgsba.konfiguration.UmsetzungPidStrassenSegment;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Singleton zum Einlesen der Netzobjekte aus der Konfiguration:
 * 
 * Äußere Strassensegmente, innere Strassensegmente, Messquerschnitte, NBA-Messquerschnitte und Routenstücke.
 */
public class Konfiguration{

	/**
	 * Flag für Debug-Ausgaben
	 */
	private boolean _debug = false;

	private Debug m_debug;

	private DataModel m_dataModel;

	private ClientDavConnection m_connection;

	/**
	 * Sammelt alle Streckenknoten aus den Netzobjekten
	 */
	private HashMap<String, StrassenKnoten> m_straßenKnoten = new HashMap<String, StrassenKnoten>(); 

	/**
	 * Keyed by segment pid. This includes objects collected under a pid from
	 * UmsetzungPidStrassenSegment.
	 */
	private HashMap<String, AeusseresStrassenSegment> m_äußeresStraßenSegment = new HashMap<String, AeusseresStrassenSegment>(); 

	/**
	 * Keyed by pid. Holds only inner segments that have at least one outer neighbour.
	 */
	private HashMap<String, InneresStrassenSegment> m_inneresStraßenSegment = new HashMap<String, InneresStrassenSegment>(); 

	/**
	 * Sammelt alle Messquerschnitte aus den Konfigurationsbereichen
	 */
	private HashMap<String, MessQuerschnitt> m_messQuerschnitt = new HashMap<String, MessQuerschnitt>(); 

	/**
	 * Sammelt alle RoutenStuecke aus der NBA
	 */
	private HashMap<String, RoutenStueck> m_routenStueck = new HashMap<String, RoutenStueck>(); 

	/**
	 * Ordnet hier die theoretischen NBA-Messquerschnitte(Netzinformationen) den
	 * realen(Konfigurationsbereiche) Messquerschnitte zu
	 */
	private static HashMap<String, String> m_zuordnungMqZuNbaMq = new HashMap<String, String>();

	/**
	 * Die unter diesem Eintrag aufgeführten MQs werden nicht zur Reisezeitberechnung verwendet
	 */
	private Vector<String> m_mqBeireisezeitermittlungNichtverwenden = new Vector<String>();

	/**
	 * Liefert die Singleton-Instanz
	 */
	public static Konfiguration getInstanz(){
		return Inner.INSTANCE;
	}

	/**
	 * Erzeugt die Konfiguration Singleton-Instanz erst beim ersten Aufruf von {@link Konfiguration#getInstanz()}.
	 */
	public static class Inner{
		/**
		 * The JVM initialises the holder class on its first use, so the instance is created once
		 * and lazily at the first getInstanz() call.
		 */
		private static Konfiguration INSTANCE = new Konfiguration();
	}

	/**
	 * privater Standard-Konstruktor.
	 */
	private Konfiguration() {}

	/**
	 * Umsetzungsklasse für die Bestimmung der Konfigurationsobjekte.
	 * 
	 * @param connection
	 * @param netze
	 * @param konfigurationsBereich
	 * @param steuerungPid
	 * @param auswahl
	 * @param strassensegmente
	 */						   
	public void bestimmeObjekte(
			ClientDavConnection connection, 
			String[] netze, 
			String konfigurationsBereich,  
			String steuerungPid, 
			String auswahl,
			MessQuerschnittAufStrassensegment strassensegmente) 
	{
		m_debug = Debug.getLogger();
		for (int i= 0; i < netze.length ; i++)
		{
			System.out.println("Konfiguration -> Objekte bestimmen für Netz: " + netze[i]);
		}
		System.out.println("Konfiguration -> Objekte bestimmen für Steuerung: " + steuerungPid);

		//Speichern der Connection in einem Klassenattribut
		m_connection = connection;

		//Holt das aktuelle Datenmodell
		m_dataModel = m_connection.getDataModel();

		//Bestimme äußere Straßensegmente
		System.out.println("Konfiguration -> Bestimme äußere Straßensegmente");
		bestimmeÄußereStraßenSegmente(netze);

		// Innere Straßensegmente bestimmen
		System.out.println("Konfiguration -> Bestimme innere Straßensegmente");
		// Runs after the outer pass because each kept inner segment is appended to the neighbour
		// vectors of the outer segments it returns as predecessor and successor.
		bestimmeInnereStraßenSegmente();
		
		//Bestimme Messquerschnitte, die nicht verwendet werden sollen
		System.out.println("Konfiguration -> Bestimme Messquerschnitte die nicht zur Reisezeitprognose verwendet werden");
		// Must run before bestimmeMessQuerschnitte. That pass reads
		// m_mqBeireisezeitermittlungNichtverwenden, which only this call fills, so swapping the
		// two would keep every excluded MQ.
		bestimmeNbaRoutenStückFürMQParameter(steuerungPid);

		// Zuletzt die Messquerschnitte
		System.out.println("Konfiguration -> Bestimme Messquerschnitte");
		// The segments must already be in both maps. An MQ is attached only to segments that
		// getStraßenSegment finds, and the rest are skipped without a message.
		bestimmeMessQuerschnitte(konfigurationsBereich, strassensegmente);

		// Ordnet hier die theoretischen NBA-Messquerschnitte(Netzinformationen) den
		// realen(Konfigurationsbereiche) Messquerschnitten zu
		System.out.println("Konfiguration -> Bestimme NBA Messquerschnitte");
		bestimmeNbaMessQuerschnitte();

		// Routenstück aus der Konfiguration holen
		System.out.println("Konfiguration -> Bestimme NBA Routenstücke");
		bestimmeNbaRoutenStück(steuerungPid, auswahl);

		// Im Debug-Modus interne Ausgaben der Netzinformationen darstellen
		if (_debug) ausgabeStrassenKnoten();

		// Im Debug-Modus interne Ausgaben der Netzinformationen darstellen
		if (_debug) ausgabeÄußereStraßenSegmente();

		// Im Debug-Modus interne Ausgaben der Netzinformationen darstellen
		if (_debug) ausgabeInnereStraßenSegmente();

		// NBA-Messquerschnitte der Routenstücke anmelden
		for(String routenStueckPid : m_routenStueck.keySet())
		{
			Vector messquerschnittePid = new Vector<String>();
			if (_debug) System.out.println("");
			if (_debug) System.out.println("Konfiguration-> Routenstueck: "+ m_routenStueck.get(routenStueckPid).getPid());
			// The NBA MQ is registered once per route piece, so an MQ on several pieces is
			// registered more than once.
			Vector messQuerschnitte = m_routenStueck.get(routenStueckPid).getMessQuerschnitte();
			for(int j=0; j<messQuerschnitte.size(); j++)
			{
				if (_debug) System.out.println("Konfiguration-> Messquerschnitt: "+ ((MessQuerschnitt) messQuerschnitte.get(j)).getPid());
				((MessQuerschnitt)messQuerschnitte.get(j)).anmeldeNbaMessQuerschnitt(connection);		

			}
		}

		System.out.println("Konfiguration -> Anzahl äußerer Strassensegmente: " + m_äußeresStraßenSegment.size());
		System.out.println("Konfiguration -> Anzahl innerer Strassensegmente: " + m_inneresStraßenSegment.size());
		System.out.println("Konfiguration -> Anzahl Staßenknoten            : " + m_straßenKnoten.size());
		System.out.println("Konfiguration -> Anzahl Messquerschnitt         : " + m_messQuerschnitt.size());

	}

	/**
	 * Erstellt aus den Objekten vom Typ StrassenKnoten die zugehörigen internen Datenobjekte. 
	 */		
	private void bestimmeStraßenKnoten()
	{
		List<SystemObject> systemObjekte = bestimmeObjekte("typ.straßenKnoten");
		for(SystemObject obj : systemObjekte) 
		{
			StrassenKnoten knoten = new StrassenKnoten(m_connection, obj);			    
			m_straßenKnoten.put(obj.getPid(), knoten);
		}
	}

	/**
	 * Erstellt aus den Objekten vom Typ AeusseresStrassenSegment die zugehörigen internen Datenobjekte. 
	 */		
	private void bestimmeÄußereStraßenSegmente(String[] netze) {

		List objekte = new ArrayList();

		for (int i= 0; i < netze.length ; i++){

			//Bestimmt das erste Netz-Element
			ConfigurationObject netz = (ConfigurationObject)m_dataModel.getObject(netze[i]);

			if (netz != null){

				//Erstellt Liste mit allen zugehörigen Bestandteilen des Netzes
				List netzelemente = netz.getNonMutableSet("NetzBestandTeile").getElements();

				//Ermittelt die Netzelemente-Bestandteile des ersten Netz-Elements
				for(int j = 0; j < netzelemente.size(); j++){					
					ConfigurationObject netzelement = (ConfigurationObject)netzelemente.get(j);

					//Erstellt Liste mit allen zugehörigen Bestandteilen des Netzelements
					if (!netzelement.getType().isOfType("typ.äußeresStraßenSegment"))
					{
						List bestandteile = netzelement.getNonMutableSet("NetzBestandTeile").getElements();

						//Ermittelt für jedes Bestandteilsobjekt, ob es sich um ein äußeres Straßensegment handelt
						for (int k=0; k<bestandteile.size(); k++){
							ConfigurationObject bestandteil = (ConfigurationObject)bestandteile.get(k);
							// This is an exact type pid match, unlike the isOfType test above, so
							// objects of a derived type are not collected.
							if (bestandteil.getType().getPid().equals("typ.äußeresStraßenSegment")){
								// A segment reachable from several nets or elements is collected
								// once. List.contains costs a linear scan per insert.
								if(!objekte.contains(bestandteil))
								{
									objekte.add(bestandteil);
								}
								String origPid = bestandteil.getPid();
								// When the mapped pid differs from the original, the object under
								// the mapped pid is collected as well. The segment under its own
								// pid stays in the list.
								String umsPid  = UmsetzungPidStrassenSegment.getPid(origPid);
								if(!origPid.equals(umsPid))
								{
									SystemObject umsObjekt = m_dataModel.getObject(umsPid);
									if(!objekte.contains(umsObjekt))
									{
										objekte.add(umsObjekt);
									}										    
								}
							}else
							{									
								// This prints once per non-matching part, not once per element.
								System.out.println("Kein ÄußeresStrassenSegment gefunden!");
							}								 
						}
					}
				}
			}
		}

		//Erstellt für jedes ÄußeresStraßenSegment-Objekt ein internes Datenobjekt
		for(int i = 0; i < objekte.size(); i++) 
		{
			AeusseresStrassenSegment segment = new AeusseresStrassenSegment(m_dataModel, (SystemObject)objekte.get(i));
			// The segment is initialised before its knots are read and before it goes into the
			// map.
			segment.initialisiere();
			m_äußeresStraßenSegment.put(((SystemObject)objekte.get(i)).getPid(),segment);

			StrassenKnoten vonKnoten = segment.getVonKnoten();
			StrassenKnoten nachKnoten = segment.getNachKnoten();

			// A segment without a knot at either end is still kept and is only left off that
			// knot's lists.
			if(vonKnoten!=null)
			{
				vonKnoten.addAbgehendesÄußeresStraßenSegment(segment);
			}
			if(nachKnoten!=null)
			{
				nachKnoten.addHinführendesÄüßeresStraßenSegment(segment);
			}
		}


	}


	/**
	 * Erstellt aus den Objekten vom Typ Innere StraßenSegmente die zugehörigen internen Datenobjekte. 
	 */	    
	private void bestimmeInnereStraßenSegmente() {

		List<SystemObject> objekte = bestimmeObjekte("typ.inneresStraßenSegment");
		for(int i = 0; i < objekte.size(); i++) 
		{
			InneresStrassenSegment segment = new InneresStrassenSegment(m_dataModel, objekte.get(i));
			m_inneresStraßenSegment.put(objekte.get(i).getPid(),segment);

			AeusseresStrassenSegment vonSegment = segment.getVonStraßenSegmemt();
			AeusseresStrassenSegment nachSegment = segment.getNachStraßenSegment();
			// A segment with neither neighbour is taken out of the map again and is never
			// initialised. Only segments with at least one neighbour remain.
			if(vonSegment == null && nachSegment == null)
			{
				m_inneresStraßenSegment.remove(objekte.get(i).getPid());
				continue;
			}

			segment.initialisiere();
			if(vonSegment !=null)
			{
				segment.setVorgängerAufStraße(vonSegment);
				// Knots live in m_straßenKnoten only after getStraßenKnoten has created them. A
				// knot not yet created there gets no inner segment.
				StrassenKnoten knoten = m_straßenKnoten.get(vonSegment.getNachKnoten().getPid());
				if(knoten!=null) knoten.addInneresStraßenSegment(segment);

				// Segments on the same road go into the "on road" successor list, all others into
				// the general one. The contains check keeps an entry from being added twice.
				if(vonSegment.liegtAufSelberStrasse(nachSegment))
				{
					Vector nachfolgerAufStraße = vonSegment.getNachfolgerAufStraße();
					if(!nachfolgerAufStraße.contains(segment)) nachfolgerAufStraße.add(segment);
				}
				else
				{
					Vector nachfolger = vonSegment.getNachfolger();
					if(!nachfolger.contains(segment)) nachfolger.add(segment);
				}

			}

			if(nachSegment !=null)
			{
				segment.setNachfolgerAufStraße(nachSegment);

				StrassenKnoten knoten = m_straßenKnoten.get(nachSegment.getVonKnoten().getPid());
				if(knoten!=null) knoten.addInneresStraßenSegment(segment);

				// Mirror of the predecessor side: this fills the successor's "on road" or general
				// predecessor list.
				if(nachSegment.liegtAufSelberStrasse(vonSegment))
				{
					Vector vorgängerAufStraße = nachSegment.getVorgängerAufStraße();
					if(!vorgängerAufStraße.contains(segment)) vorgängerAufStraße.add(segment);
				}
				else
				{
					Vector vorgänger = nachSegment.getVorgänger();
					if(!vorgänger.contains(segment)) vorgänger.add(segment);
				}

			}		
		}
	}

	/**
	 * Liefert ein Objekt der Klasse {@link StrassenKnoten} mit der 
	 * gewünschten Pid. Falls das Objekt noch nicht existiert, wird es erstellt.
	 * 
	 * @param pid Pid des StraßenKnotens als String
	 * @return StrassenKnoten der Klasse {@link StrassenKnoten} bzw. null
	 */
	public StrassenKnoten getStraßenKnoten(String pid)
	{
		// Knots are created lazily and cached under their pid. An unknown pid or an object of
		// another type returns null and caches nothing.
		if(m_straßenKnoten.containsKey(pid))
		{
			return m_straßenKnoten.get(pid);
		}
		else
		{
			// A pid of a non-configuration object fails this cast with ClassCastException.
			ConfigurationObject obj = (ConfigurationObject)m_dataModel.getObject(pid);
			if(obj!=null)
			{
				if(obj.isOfType("typ.straßenKnoten"))
				{
					StrassenKnoten knoten = new StrassenKnoten(m_connection, obj);			    
					m_straßenKnoten.put(knoten.getPid(), knoten);
					return knoten;
				}
			}
		}
		return null;
	}

	/**
	 * Liefert ein Objekt der Klasse {@link AeusseresStrassenSegment} mit der 
	 * gewünschten Pid, sofern es bereits bestimmt wurde.
	 * 
	 * @param pid Pid des StraßenSegments als String
	 * @return StrassenSegment der Klasse {@link AeusseresStrassenSegment} bzw. null
	 */
	public AeusseresStrassenSegment getÄußeresStraßenSegment(String pid)
	{
		if(m_äußeresStraßenSegment.containsKey(pid))
		{
			return m_äußeresStraßenSegment.get(pid);
		}
		return null;
	}

	/**
	 * Liefert ein Objekt der Klasse {@link InneresStrassenSegment} mit der 
	 * gewünschten Pid, sofern es bereits bestimmt wurde.
	 * 
	 * @param pid Pid des StraßenSegments als String
	 * @return StrassenSegment der Klasse {@link InneresStrassenSegment} bzw. null
	 */
	public InneresStrassenSegment getInneresStraßenSegment(String pid)
	{
		if(m_inneresStraßenSegment.containsKey(pid))
		{
			return m_inneresStraßenSegment.get(pid);
		}
		return null;

	}	

	/**
	 * Erstellt aus allen Objekten vom Typ MessQuerschnitt Objekte der Klasse {@link MessQuerschnitt}. 
	 */		
	private void bestimmeMessQuerschnitte(String konfigurationsBereich,   MessQuerschnittAufStrassensegment strassensegmente)
	{
		List list = 
			objektListeErstellen(m_dataModel,"typ.messQuerschnittAllgemein",konfigurationsBereich);

		for(int i = 0; i < list.size(); i++){
			ConfigurationObject quer = (ConfigurationObject)list.get(i);

			// MQs, die nicht für die Reisezeitermittlung verwendet werden sollen, 
			// werden nicht in die Liste der MQ eingetragen
			if (m_mqBeireisezeitermittlungNichtverwenden.contains(quer.getPid()))
			{
				System.out.println("Konfiguration ->  MQ: "+ quer.getPid() + " für Reisezeitberechnung nicht verwenden");
			}
			else
			{

				MessQuerschnitt querSchnitt = new MessQuerschnitt(m_connection, quer);
				m_messQuerschnitt.put(quer.getPid(), querSchnitt);

				// The result maps segment pid to raw offset; null means the MQ lies on no known
				// segment and stays unattached.
				HashMap aufStrassenSegment = strassensegmente.getStrassensegmente(querSchnitt.getPid());
				if(aufStrassenSegment != null)
				{
					Set aufStrassenSegmentPid = aufStrassenSegment.keySet();
					Iterator aufStrassenSegmentIt = aufStrassenSegmentPid.iterator(); 
					while (aufStrassenSegmentIt.hasNext())
					{
						String strassenSegmentPid = (String)aufStrassenSegmentIt.next();
						// getInstanz() returns this same singleton, so this is an ordinary lookup
						// in this object's own segment maps.
						StrassenSegment segment = Konfiguration.getInstanz().getStraßenSegment(strassenSegmentPid);
						if(segment!=null)
						{
							// Offset wird durch 100 dividiert
							segment.addMqandOffset(querSchnitt, (Long)aufStrassenSegment.get(strassenSegmentPid) / 100);
							if (_debug && (querSchnitt.getPid().equalsIgnoreCase("mq.MQ_3.403_HFB_NO")))
							{
								System.out.println("Konfiguration -> MQ: "+ querSchnitt.getPid() + "  "+ strassenSegmentPid + " Offset: " +  aufStrassenSegment.get(strassenSegmentPid));
							}

						}
					}
				}			
			}
		}
	}

	/**
	 * Liefert wahr, wenn das Straßensegment ein inneres Straßensegment ist.
	 * 
	 * @param pid Pid des Straßensegments.
	 * @return true, wenn das Straßensegment ein inneres Straßensegment ist.
	 */
	private boolean isInneresStassenSegment(String pid)
	{
		if(m_inneresStraßenSegment.containsKey(pid))
		{
			return true;
		}
		return false;
	}

	/**
	 * Liefert wahr, wenn das Straßensegment ein äußeres Straßensegment ist.
	 * 
	 * @param pid  Pid des Straßensegments.
	 * @return true, wenn das Straßensegment ein äußeres Straßensegment ist.
	 */	
	private boolean isÄußeresStrassenSegment(String pid)
	{
		if(m_äußeresStraßenSegment.containsKey(pid))
		{
			return true;
		}
		return false;
	}	

	/**
	 * Liefert einen Vector mit allen Messquerschnittobjekten auf diesem Straßensegment
	 * 
	 * @param pid Pid des Straßensegments
	 * @return Vector mit allen Messquerschnittobjekten auf diesem Straßensegment
	 */
	public Vector<MessQuerschnitt> getMessQuerschnitteVonStrassenSegment(String pid) {

		if(isÄußeresStrassenSegment(pid) && m_äußeresStraßenSegment.containsKey(pid))
		{
			return m_äußeresStraßenSegment.get(pid).getMessquerschnitte();
		}
		else if(isInneresStassenSegment(pid) && m_inneresStraßenSegment.containsKey(pid))
		{
			return m_inneresStraßenSegment.get(pid).getMessquerschnitte();
		}
		return null;
	}

	/**
	 * Liefert alle Objekte des angegebenen Typs aus dem Datenmodell.
	 * 
	 * @param typPid Pid des Typs
	 * @return Liste der Objekte, leer falls der Typ nicht existiert
	 */
	private List<SystemObject> bestimmeObjekte(String typPid)
	{
		if (_debug) System.out.println("bestimmeObjekte --> " + typPid);
		List<SystemObject> objekte = new ArrayList<SystemObject>();
		// An unknown type pid gives an empty list instead of an exception, unlike
		// objektListeErstellen.
		SystemObjectType typ = m_connection.getDataModel().getType(typPid);
		if(typ == null)
		{
			return objekte;
		}
		SystemObjectType objektTyp;
		if(typ.isConfigurating())
		{
			objektTyp = (ConfigurationObjectType)typ;
		}
		else
		{
			objektTyp = (DynamicObjectType)typ;
		}
		for(SystemObject obj : objektTyp.getElements())
		{
			objekte.add(obj);
		}
		return objekte;
	}

	/**
	 * Debug-Ausgabe aller äußeren Straßensegmente mit ihren Nachbarn und Messquerschnitten.
	 */
	private void ausgabeÄußereStraßenSegmente()
	{
		for(Map.Entry<String, AeusseresStrassenSegment> entry : m_äußeresStraßenSegment.entrySet())
		{
			AeusseresStrassenSegment segment = entry.getValue();
			System.out.println("--------------------------------------");
			System.out.println(segment.getPidRichtungStrasse());

			String vorgängerAufStraße = "Vorgänger auf Straße:  ";
			Iterator it = segment.getVorgängerAufStraße().iterator();
			while(it.hasNext())
			{
				vorgängerAufStraße = vorgängerAufStraße + " " + ((StrassenSegment)it.next()).getPidRichtungStrasse();
			}
			System.out.println(vorgängerAufStraße);

			String vorgänger = "sonstige Vorgänger:    ";
			it = segment.getVorgänger().iterator();
			while(it.hasNext())
			{
				vorgänger = vorgänger + " " + ((StrassenSegment)it.next()).getPidRichtungStrasse();
			}
			System.out.println(vorgänger);

			String nachfolgerAufStraße = "Nachfolger auf Straße: ";
			it = segment.getNachfolgerAufStraße().iterator();
			while(it.hasNext())
			{
				nachfolgerAufStraße = nachfolgerAufStraße + " " + ((StrassenSegment)it.next()).getPidRichtungStrasse();
			}
			System.out.println(nachfolgerAufStraße);

			String nachfolger = "sonstige Nachfolger:   ";
			it = segment.getNachfolger().iterator();
			while(it.hasNext())
			{
				nachfolger = nachfolger + " " + ((StrassenSegment)it.next()).getPidRichtungStrasse();
			}
			System.out.println(nachfolger);

			String einfahrten = "Einfahrten:            ";
			it = segment.getEinfahrendeStaßenSegmente().iterator();
			while(it.hasNext())
			{
				einfahrten = einfahrten + " " + ((StrassenSegment)it.next()).getPidRichtungStrasse();
			}
			System.out.println(einfahrten);

			String einfahrtenMq = "Einfahrten (MQ):       ";
			it = segment.getEinfahrendeMessQuerschnitte().iterator();
			while(it.hasNext())
			{
				einfahrtenMq = einfahrtenMq + " " + ((MessQuerschnitt)it.next()).getPid();
			}
			System.out.println(einfahrtenMq);

			String ausfahrten = "Ausfahrten:            ";
			it = segment.getAusfahrendeStraßenSegmente().iterator();
			while(it.hasNext())
			{
				ausfahrten = ausfahrten + " " + ((StrassenSegment)it.next()).getPidRichtungStrasse();
			}
			System.out.println(ausfahrten);

			String ausfahrtenMq = "Ausfahrten (MQ):       ";
			it = segment.getAusfahrendeMessQuerschnitte().iterator();
			while(it.hasNext())
			{
				ausfahrtenMq = ausfahrtenMq + " " + ((MessQuerschnitt)it.next()).getPid();
			}
			System.out.println(ausfahrtenMq);

			String messQuerschnitte = "Messquerschnitte:      ";
			for(MessQuerschnitt querSchnitt : segment.getMessquerschnitte())
			{
				messQuerschnitte = messQuerschnitte + " " + querSchnitt.getPid() + "(" + segment.getOffset(querSchnitt) + ") ";
			}
			System.out.println(messQuerschnitte);
		}
	}

	/**
	 * Debug-Ausgabe aller inneren Straßensegmente mit ihren Nachbarn und Messquerschnitten.
	 */
	private void ausgabeInnereStraßenSegmente()
	{
		for(Map.Entry<String, InneresStrassenSegment> entry : m_inneresStraßenSegment.entrySet())
		{
			InneresStrassenSegment segment = entry.getValue();
			System.out.println("--------------------------------------");
			String pid = segment.getPid();
			if(segment.isEinfahrt()) pid = pid + " (Einfahrt)";
			if(segment.isAusfahrt()) pid = pid + " (Ausfahrt)";
			System.out.println(pid);

			String vorgängerAufStraße = "Vorgänger auf Straße:  ";
			Iterator it = segment.getVorgängerAufStraße().iterator();
			while(it.hasNext())
			{
				vorgängerAufStraße = vorgängerAufStraße + " " + ((StrassenSegment)it.next()).getPid();
			}
			System.out.println(vorgängerAufStraße);

			String nachfolgerAufStraße = "Nachfolger auf Straße: ";
			it = segment.getNachfolgerAufStraße().iterator();
			while(it.hasNext())
			{
				nachfolgerAufStraße = nachfolgerAufStraße + " " + ((StrassenSegment)it.next()).getPid();
			}
			System.out.println(nachfolgerAufStraße);

			String messQuerschnitte = "Messquerschnitte:      ";
			for(MessQuerschnitt querSchnitt : segment.getMessquerschnitte())
			{
				messQuerschnitte = messQuerschnitte + " " + querSchnitt.getPid() + "(" + segment.getOffset(querSchnitt) + ") ";
			}
			System.out.println(messQuerschnitte);
		}
	}

	/**
	 * Debug-Ausgabe aller Straßenknoten mit ihren inneren Straßensegmenten.
	 */
	private void ausgabeStrassenKnoten()
	{
		for(Map.Entry<String, StrassenKnoten> entry : m_straßenKnoten.entrySet())
		{
			StrassenKnoten knoten = entry.getValue();
			System.out.println("--------------------------------------");
			System.out.println(knoten.getPid() + " (" + knoten.getTyp() + ")");
			System.out.println("Interne Strassensegmente:  ");
			for(InneresStrassenSegment segment : knoten.getInnereStraßenSegmente())
			{
				System.out.println(segment.getSystemObject().getPid());
			}
		}
	}

	/**
	 * Liefert das äußere oder innere Straßensegment zur Pid bzw. null.
	 * 
	 * @param pid Pid des Straßensegments
	 * @return Straßensegment oder null
	 */
	public StrassenSegment getStraßenSegment(String pid)
	{
		if(isÄußeresStrassenSegment(pid))
		{
			return m_äußeresStraßenSegment.get(pid);
		}
		else if(isInneresStassenSegment(pid))
		{
			return m_inneresStraßenSegment.get(pid);
		}
		return null;
	}

	/**
	 * Erzeugt eine Liste mit allen Objekten, die vom Typ typPid sind. Die Einträge in konfigurationsBereiche
	 * können Konfigurationsbereiche oder direkt Objekte des gesuchten Typs sein.
	 * @param model Datenmodell
	 * @param typPid Pid des Typs, der gesucht wird.
	 * @param konfigurationsBereiche Zeichenfolge der zu verwendenden KonfigurationsBereiche (jeder Konfigurationsbereich wird
	 * via ":" abgetrennt). Ein leerer String kann übergeben werden, wenn alle vorhandenen Konfigurationsbereiche verwendet
	 * werden sollen.
	 * @return List Liste von SystemObjekten des gesuchten typs
	 * @throws IllegalArgumentException, falls der übergebene Typ nicht vorhanden ist.
	 */
	public List<SystemObject> objektListeErstellen(DataModel model, String typPid, String konfigurationsBereiche) throws IllegalArgumentException 
	{
		// Liste mit den Objekten erstellen

		List list = new ArrayList();

		// Übergebenen Typ überprüfen
		if(model.getType(typPid) == null){
			throw new IllegalArgumentException("Gesuchter Objekttyp nicht vorhanden " + typPid);
		}

		// Liste der Konfigurationsbereiche erstellen
		String[] konfigPids = null;
		// An empty string selects every configuration area in the model. Otherwise the string is
		// split at ":", so "kb.x:mq.y" yields one area and one single object. The argument must
		// not be null.
		if(konfigurationsBereiche.length() == 0){
			// Verwendet alle Konfigurationsbereiche, wenn nichts übergeben wurde
			if(_debug) System.out.println("Kein Argument übergeben, alle Konfigurationsbereiche werden verwendet.");
			SystemObjectType type = model.getType("typ.konfigurationsBereich");
			List konfigList = type.getElements();
			konfigPids = new String[konfigList.size()];
			for(int i = 0; i < konfigList.size(); i++){
				konfigPids[i] = ((ConfigurationObject)konfigList.get(i)).getPid();
			}
		}else{
			// Nur diejenigen Konfigurationsbereiche nutzen, die in der übergebenen Zeichenfolge vorhanden sind
			if(_debug) System.out.println("Argument '" + konfigurationsBereiche + " wird verwendet.");
			konfigPids = konfigurationsBereiche.split(":"); 
		}

		if(konfigPids != null){	

			// Schleife über alle KonfigurationsBereiche, die verwendet werden sollen
			List _objListe = null;
			for(int i = 0; i< konfigPids.length; i++)
			{
				System.out.println("Konfiguratiosbereich: " + konfigPids[i]);
				// SuchObjekt ist entweder Konfigurationsbereich, oder das gesuchte Objekt selber.
				SystemObject suchObjekt = model.getObject(konfigPids[i]);
				if(suchObjekt != null){
					// An entry of the wanted type itself is added directly and is not treated as
					// an area.
					if(suchObjekt.isOfType(typPid)){
						// m_debug is assigned only in bestimmeObjekte(connection, ...). Before
						// that call, any found entry here ends in NullPointerException.
						m_debug.finer("Einzelobjekt gefunden " + suchObjekt.getPid());
						// Es wurde ein Objekt des gesuchten Typs gefunden
						if(!list.contains(suchObjekt)){
							list.add(suchObjekt);
							m_debug.finest("MessQuerschnitt in Liste eingefügt " + suchObjekt.getPid());
						}else m_debug.finest("MessQuerschnitt schon in Liste vorhanden " + suchObjekt.getPid());
					}else if(suchObjekt.isOfType("typ.konfigurationsBereich")){
						m_debug.finer("Konfigurationsbereich gefunden " + suchObjekt.getPid());
						// Es wurde ein Konfigurationsbereich gefunden
						// Erstellt eine Liste mit allen Objekten, die vom Typ typPid sind
						if(_objListe == null){
							// Die Liste muss nur einmal erstellt werden
							SystemObjectType type = model.getType(typPid);
							_objListe = type.getElements();
						}
						// Schleife über alle vorhandenen Objekte
						for(int j = 0; j < _objListe.size(); j++){
							SystemObject sysObj = (SystemObject)_objListe.get(j);
							// Objects are matched to an area by equals on the configuration area.
							// The contains check drops duplicates when an area and one of its
							// objects are both listed.
							if(sysObj.getConfigurationArea().equals(suchObjekt)){
								// Fügt dasObjekt der Liste der Ergebnisse hinzu
								if(!list.contains(sysObj)){
									list.add(sysObj);
									m_debug.finest("MessQuerschnitt in Liste eingefügt " + sysObj.getPid() + " " + sysObj.getConfigurationArea().getPid());
								}else m_debug.finest("MessQuerschnitt schon in Liste vorhanden " + sysObj.getPid());
							}
						}
					}else{
						m_debug.error("Falscher Typ gefunden " + suchObjekt.getPid() + " " + suchObjekt.getType().getPid());
					}
				} else m_debug.config("Objekt nicht in Konfiguration " + konfigPids[i]);
			}

		}

		return list;
	}

	/**
	 * Erstellt aus den NBA-Routenstücken der Steuerung (Objekte der Klasse
	 * RoutenStueck) interne Datenobjekte.
	 * 
	 * @param steuerungObjekt Pid des Steuerungsobjekts
	 * @param auswahl "0" für alle Routenstücke, sonst nur ein bestimmtes Routenstück
	 */
	private void bestimmeNbaRoutenStück(String steuerungObjekt, String auswahl) {

		// Bestimmung der Steuerungsobjekte
		// Suche das aktuelle Steuerungsobjekt

		ConfigurationObject obj = (ConfigurationObject)m_dataModel.getObject(steuerungObjekt);

		if(obj != null)
		{

			// Holt die Liste der zu berechnenden Routenstücke der Steuerung
			List routenStückeDerSteuerung = obj.getNonMutableSet("ZuBerechnendeRoutenStücke").getElements();

			for (int i = 0; i < routenStückeDerSteuerung.size(); i++)
			{
				// Das einzelne Routenstück holen
				ConfigurationObject stueck = (ConfigurationObject)routenStückeDerSteuerung.get(i);

				// Prüfen, ob das Routenstück verwendet werden soll
				boolean istRoutenStückMitRealenMesswerten = false;
				// Auswahl "0": alle Routenstücke verwenden
				if (auswahl.equalsIgnoreCase("0"))
				{
					if(stueck !=null)
					{
						istRoutenStückMitRealenMesswerten = true;
					}
				}
				else 
				{	// Sonst nur dieses eine Routenstück verwenden
					if (("nbaRoutenStück.a4.ak.kerpen.nach.ak.köln-west").equalsIgnoreCase(stueck.getPid()))
					{
						istRoutenStückMitRealenMesswerten = true;
					}
				}

				if(istRoutenStückMitRealenMesswerten== true)
				{
					Data atl = stueck.getConfigurationData(m_dataModel.getAttributeGroup("atg.nbaRoutenStück"));
					if(atl != null)
					{
						// The map key is the referenced route piece pid, not the NBA pid, which
						// goes to the constructor instead. Two NBA pieces that refer to the same
						// route piece leave only the last one in the map.
						String routenStueckPid = atl.getReferenceValue("RoutenStückReferenz").getValueText();
						ConfigurationObject routenStueckObj  = (ConfigurationObject)m_dataModel.getObject(routenStueckPid);

						if(routenStueckObj!=null)
						{
							System.out.println("Konfiguration -> Routenstück Pid: " + routenStueckObj.getPid()); 
							RoutenStueck routenStueck = new RoutenStueck(m_connection,m_dataModel, routenStueckObj, stueck.getPid());
							m_routenStueck.put(routenStueckObj.getPid(), routenStueck);

						}
					}
				}
			}
		}
	}

	/**
	 * Bestimmt die MQ, die laut Parameter der NBA-Routenstücke nicht zur Reisezeitermittlung verwendet werden sollen.
	 * 
	 * @param steuerungObjekt Pid des Steuerungsobjekts
	 */
	private void bestimmeNbaRoutenStückFürMQParameter(String steuerungObjekt) {

		// Bestimmung der Steuerungsobjekte
		// Suche das aktuelle Steuerungsobjekt

		ConfigurationObject obj = (ConfigurationObject)m_dataModel.getObject(steuerungObjekt);

		if(obj != null)
		{

			// Holt die Liste der Routenstücke, für die Messquerschnittparameter gesetzt werden sollen
			List routenStückeDerSteuerung = obj.getNonMutableSet("ZuBerechnendeRoutenStücke").getElements();

			for (int i = 0; i < routenStückeDerSteuerung.size(); i++)
			{
				// Das einzelne Routenstück holen
				ConfigurationObject stueck = (ConfigurationObject)routenStückeDerSteuerung.get(i);

				//atg.nbaRoutenStückMQNichtVerwenden für die einzelnen MQ des RoutenStuecks auslesen
				ConfigurationObject nbaRouteObject = stueck;
				ClientDavInterface connection = m_connection;
				AttributeGroup nbaAtg = connection.getDataModel().getAttributeGroup("atg.nbaRoutenStückMQNichtVerwenden");
				Aspect asp = connection.getDataModel().getAspect("asp.parameterSoll");
				DataDescription dataDescription = new DataDescription(nbaAtg, asp);

				// Parameters come from the data platform with aspect asp.parameterSoll, not from
				// configuration data. A result without data excludes no MQ for that route piece.
				ResultData result = m_connection.getData(nbaRouteObject, dataDescription, 1000);

				if(result.hasData())
				{
					// Liefert die Liste der Daten
					Data data = result.getData();
					// Liefert die Liste der Array-Daten
					Data.Array array = data.getArray("MessQuerschnittInformation");
					int nr = array.getLength();
					// Schleife über alle Angaben des Arrays
					for(int j = 0; j < nr; j++)
					{
						// Holt den Messquerschnitt des Indiziums j
						String pid = array.getItem(j).getTextValue("MessQuerschnitt").getValueText();
						// Holt den Wert, ob dieser Messquerschnitt bei der Reisezeitermittlung nicht verwendet werden soll
						String wertZurEntscheidung = array.getItem(j).getTextValue("BeiReisezeitermittlungNichtVerwenden").getValueText();
						// Only "Ja", in any case, excludes the MQ; any other text keeps it. A pid
						// named by several route pieces is stored several times, which contains()
						// tolerates.
						if(wertZurEntscheidung.equalsIgnoreCase("Ja")){
							m_mqBeireisezeitermittlungNichtverwenden.add(pid);
						}
					}
				}
			}
		}
	}

	/**
	 * Ordnet hier die theoretischen NBA-Messquerschnitte(Netzinformationen) den
	 * realen(Konfigurationsbereiche) Messquerschnitten zu. Es wird hier also eine Zuordnungsgliste
	 * erzeugt.
	 */
	private void bestimmeNbaMessQuerschnitte()
	{
		// The map is keyed by the real MQ pid. A later NBA MQ that refers to the same real MQ
		// overwrites the earlier entry.
		List nbaMqObjekte = bestimmeObjekte("typ.nbaMessQuerschnitt");

		for(int i = 0; i < nbaMqObjekte.size(); i++){
			ConfigurationObject nbaMqObj = (ConfigurationObject)nbaMqObjekte.get(i);

			Data configData = nbaMqObj.getConfigurationData(m_dataModel.getAttributeGroup("atg.nbaMessQuerschnitt"));

			if(configData != null)
			{
				String mqPid = configData.getReferenceValue("MessQuerschnittReal").getValueText();
				if(mqPid !=null)
				{
					// The map is static and never cleared, so a second call to bestimmeObjekte
					// adds to the old entries.
					m_zuordnungMqZuNbaMq.put(mqPid, nbaMqObj.getPid());
				}
			}
		}
	}

	/**
	 * Liefert die Pid des NBA-Messquerschnitts (Netzinformationen) zu einem MQ (Konfigurationsbereiche)
	 * 
	 * @param mqPid Pid des MQ
	 * @return Pid des NBAMQ
	 */
	public String getNbaMqVonMq(String mqPid)
	{
		if(m_zuordnungMqZuNbaMq.containsKey(mqPid))
		{
			return m_zuordnungMqZuNbaMq.get(mqPid);
		}
		return null;
	}

	/**
	 * Liefert die Pid des MQ (Konfigurationsbereiche) bzw. null zu einem NBAMQ (Netzinformationen)
	 * 
	 * @param nbaMqPid Pid des NBA-MQs
	 * @return Pid des MQ oder null
	 */
	public String getMqVonNbaMq(String nbaMqPid)
	{
		// The reverse lookup scans all entries linearly. If several MQs map to the same NBA MQ,
		// which one is returned depends on HashMap order.
		Set keys = m_zuordnungMqZuNbaMq.entrySet();
		Iterator it = keys.iterator();
		while(it.hasNext())
		{
			Map.Entry entry = (Map.Entry)it.next();
			String pid = (String)entry.getKey();
			if(nbaMqPid.equals((String)entry.getValue())) return pid;
		}
		return null;
	}

	/**
	 * Liefert die Systemobjekte aller bestimmten MQ
	 * 
	 * @return Liste der Systemobjekte
	 */
	public List<SystemObject> getMessQuerschnitte()
	{
		// Order follows HashMap iteration, so it is not sorted by pid.
		List<SystemObject> ret = new ArrayList();
		Set keys = m_messQuerschnitt.entrySet();
		Iterator it = keys.iterator();
		while(it.hasNext())
		{
			Map.Entry entry = (Map.Entry)it.next();
			String pid = (String)entry.getKey();
			MessQuerschnitt q = (MessQuerschnitt)entry.getValue();
			ret.add(q.getSystemObjekt());
		}
		return ret;
	}
	
	/**
	 * Liefert die Routenstücke
	 * @return Routenstücke nach Pid
	 */
	public HashMap getRoutenStuecke()
	{
		// The internal map itself is returned, and changes by the caller affect this object.
		return m_routenStueck;
	}
	
	/** Liefert ein Objekt der Klasse {@link MessQuerschnitt} zur Pid pid bzw. null
	 * 
	 * 
	 * @param pid
	 * @return MessQuerschnitt Objekt oder null
	 */
	public MessQuerschnitt getMessQuerschnitt(String pid)
	{
		if(m_messQuerschnitt.containsKey(pid))
		{
			return m_messQuerschnitt.get(pid);
		}
		return null;
	}
	
}
