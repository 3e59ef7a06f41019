/*
 * Reads a road network and its routing setup from the data model of a data distribution connection
 * and keeps the results in maps keyed by pid, served through one shared instance.
 * bestimmeObjekte(connection, nets, steuerung) must run before any other method, since it stores
 * the connection and data model that the others use. It builds outer segments, then inner segments
 * linked to them, then NBA route pieces, decision points and targets, in that order. Road nodes
 * are created lazily by getStraßenKnoten. No map is ever cleared, so a second run adds to or
 * overwrites the earlier entries.
 */
package de.aldenor.ste.netzweit.sg.konfiguration;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.Data;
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
import java.util.List;
import java.util.Vector;

public class Konfiguration
{
	private Debug	m_debug;
	private boolean _debug = false;
	private DataModel m_dataModel;
	private ClientDavConnection m_connection;

	/**
	 * Node cache filled only by getStraßenKnoten; the inner segment step reads it but never adds
	 * to it.
	 */
	private HashMap<String, StrassenKnoten>					m_straßenKnoten				= new HashMap<String, StrassenKnoten>();
	private HashMap<String, InneresStrassenSegment>			m_inneresStraßenSegment		= new HashMap<String, InneresStrassenSegment>();
	private HashMap<String, AeusseresStrassenSegment>	m_äußeresStraßenSegment	= new HashMap<String, AeusseresStrassenSegment>();
	private HashMap<String, RoutenStueck>					m_routenStueck				= new HashMap<String, RoutenStueck>();
	private HashMap<String, Entscheidungspunkt>				m_entscheidungspunkte		= new HashMap<String, Entscheidungspunkt>();
	private HashMap<String, Ziel>							m_ziele						= new HashMap<String, Ziel>();
	private static HashMap<String, String> 					m_zuordnungMqZuNbaMq		= new HashMap<String, String>();
	private static AnzeigeTyp						m_anzeigeTyp;
	private static AnzeigeTypPiktogramm				m_anzeigeTypPiktogramm;
	

	/**
	 * The instance is created when the nested holder class is first initialised, which the JVM
	 * does once and thread-safely, so no locking is needed here.
	 */
	public static Konfiguration getInstanz()
	{
		return Inner.INSTANCE;
	}
	// Singelton
	public static class Inner
	{
		private static Konfiguration INSTANCE = new Konfiguration();
	}
	/**
	 * Es wird direkt nach der Konfiguration gefragt
	 */
	private Konfiguration(){ }

	/**
	 * Es wird die Konfiguration neu von der Datenbasis angefragt
	 */
	@SuppressWarnings("unchecked")
	public void bestimmeObjekte(ClientDavConnection connection, String[] pidNetzArray, String pidSteuerung)
	{
		m_debug = Debug.getLogger();
		for(int i=0; i<pidNetzArray.length; i++)
		{
			System.out.println("Konfiguration -> Objekte bestimmen für Netz: " +pidNetzArray[i]);
		}
		System.out.println("Konfiguration -> Objekte bestimmen für Steuerung: " + pidSteuerung);

		// Every later step and public lookup dereferences these two fields, so calling any of them
		// before this method fails with a NullPointerException.
		m_connection = connection;
		m_dataModel = m_connection.getDataModel();

		System.out.println("Bestimme äußere Straßensegmente");
		// Outer segments are built first because the inner segment step that follows adds inner
		// segments to the predecessor and successor lists of outer segments.
		bestimmeÄußereStraßenSegmente(pidNetzArray);
		System.out.println("Bestimme innere Straßensegmente");
		bestimmeInnereStraßenSegmente();
		System.out.println("Bestimme NBA Routenstücke");
		bestimmeNbaRoutenStück(pidSteuerung);
		System.out.println("Konfiguration-> Bestimme Entscheidungspunkte");
		bestimmeEntscheidungspunkte(pidSteuerung);
		System.out.println("Konfiguration-> Bestimme Ziele");
		bestimmeZiele();
	}

	/**
	 * Reads atg.anzeige of the display, follows its AnzeigeTyp reference and builds a new object
	 * on every call; nothing is cached.
	 */
	public AnzeigeTypPiktogramm getAnzeigetypPiktogramm(String pidAnzeige)
	{
		ConfigurationObject anzeigeObjekt = (ConfigurationObject) m_connection.getDataModel().getObject(pidAnzeige);
		Data dateAtgAnzeigeStatisch = anzeigeObjekt.getConfigurationData(m_connection.getDataModel().getAttributeGroup("atg.anzeige"));
		ConfigurationObject anzeigeTypObject = (ConfigurationObject) dateAtgAnzeigeStatisch.getReferenceValue("AnzeigeTyp").getSystemObject();
		if(_debug)
			System.out.println("Konfiguration-> Anzeige-Pid: " + pidAnzeige + " Typ: " + anzeigeTypObject.getPid());
		return new AnzeigeTypPiktogramm(m_dataModel, anzeigeTypObject.getPid());
	}

	public AnzeigeTyp getAnzeigetyp(String pidAnzeige)
	{
		ConfigurationObject anzeigeObjekt = (ConfigurationObject) m_connection.getDataModel().getObject(pidAnzeige);
		Data dateAtgAnzeigeStatisch = anzeigeObjekt.getConfigurationData(m_connection.getDataModel().getAttributeGroup("atg.anzeige"));
		ConfigurationObject anzeigeTypObject = (ConfigurationObject) dateAtgAnzeigeStatisch.getReferenceValue("AnzeigeTyp").getSystemObject();
		return new AnzeigeTyp(m_dataModel, anzeigeTypObject.getPid());
	}


	/**
	 * Returns the internal map itself, so changes made by a caller show up in this configuration.
	 */
	public HashMap<String, Ziel> getZiele()
	{
		return m_ziele;
	}

	public HashMap<String, Entscheidungspunkt> getEntscheidungspunkte()
	{
		return m_entscheidungspunkte;
	}



	private void bestimmeZiele()
	{
		 // Takes every object of typ.nbaZiel in the data model, not only those tied to the given
		 // networks or steuerung; an unknown type leaves the map empty, and a duplicate pid
		 // overwrites the earlier target.
		 SystemObjectType typZiel = m_dataModel.getType("typ.nbaZiel");
		if(typZiel != null)
		{
			 List<SystemObject> listeObjekte = typZiel.getElements();
			 for(SystemObject objZiel: listeObjekte)
			 {
				 Ziel ziel = new Ziel(m_connection, objZiel);
				 m_ziele.put(ziel.getPid(), ziel);
				 if (!_debug){};
				 System.out.println("Konfiguration -> Zu berechnendes Ziel: " + ziel.getPid());
			 }
		}
	}

	/**
	 * @param steuerungPid
	 */
	@SuppressWarnings("unchecked")
	private void bestimmeEntscheidungspunkte(String steuerungPid)
	{
		// Decision points come from the steuerung's set ZuBerechnendeEntscheidungspunkte; static
		// and then dynamic driving directions are computed before each point is stored. If the
		// steuerung is missing, nothing is added.
		ConfigurationObject steuerung = (ConfigurationObject) m_dataModel.getObject(steuerungPid);
		if(steuerung != null)
		{
			List<SystemObject> entscheidungspunkte = steuerung.getNonMutableSet("ZuBerechnendeEntscheidungspunkte").getElements();
			for(SystemObject entscheidungspunkt:entscheidungspunkte){
				Entscheidungspunkt entscheidungspunkt2 = new Entscheidungspunkt(m_connection, entscheidungspunkt);
				entscheidungspunkt2.statischeFahrtRichtungenBestimmen();
				entscheidungspunkt2.dynamischeFahrtRichtungenBestimmen();
				m_entscheidungspunkte.put(entscheidungspunkt2.getPid(), entscheidungspunkt2);
				if (!_debug){};
				 System.out.println("Konfiguration -> Zu berechnender Entscheidungspunkt: " + entscheidungspunkt2.getPid());
			}
		}
	}

	/**
	 * @param pidNetzArray
	 */
	@SuppressWarnings("unchecked")
	private void bestimmeÄußereStraßenSegmente(String[] pidNetzArray)
	{
	     // The list is checked with contains before each add, so a segment reached from several
	     // networks or through the pid mapping appears once, in the order it was first found.
	     List<SystemObject> listeÄußeresStraßenSegment = new ArrayList<SystemObject>();
	     for(int i=0; i<pidNetzArray.length; i++)
	     {
		     ConfigurationObject net = (ConfigurationObject) m_dataModel.getObject(pidNetzArray[i]);
			if(net != null)
			{
				List<SystemObject> netzBestand = net.getNonMutableSet("NetzBestandTeile").getElements();
				for(int j=0; j<netzBestand.size(); j++)
				{
					ConfigurationObject netzBestandObjekt = (ConfigurationObject) netzBestand.get(j);
					// A direct network part that is itself an outer segment is skipped; any other
					// part is treated as a sub-network, and only its parts are scanned.
					if(!netzBestandObjekt.getType().isOfType("typ.äußeresStraßenSegment"))
					{
						List<SystemObject> subNetzBestand = netzBestandObjekt.getNonMutableSet("NetzBestandTeile").getElements();
						for(int k=0; k<subNetzBestand.size(); k++)
						{
							ConfigurationObject subNetzBestandObjekt = (ConfigurationObject) subNetzBestand.get(k);
							// At this second level a part is kept only when its type pid equals
							// typ.äußeresStraßenSegment exactly; any other part just prints a
							// message.
							if(!subNetzBestandObjekt.getType().getPid().equals("typ.äußeresStraßenSegment"))
							{
								System.out.println("Kein ÄußeresStrassenSegment gefunden!");
							} else
							{
								if(!listeÄußeresStraßenSegment.contains(subNetzBestandObjekt))
								{
									listeÄußeresStraßenSegment.add(subNetzBestandObjekt);
								}
								
								String qualitaetsstufemaregime = subNetzBestandObjekt.getPid();
								// zugeordnetes Segment zur Pid ebenfalls aufnehmen
								String neuePid = UmsetzungPidStrassenSegment.getPid(qualitaetsstufemaregime);
								// When the mapping yields a different pid, the segment with that
								// pid is collected as well. For example, if A maps to B, both A
								// and B end up in the list; if A maps to itself, only A is kept.
								if(!qualitaetsstufemaregime.equals(neuePid))
								{
									SystemObject neuesSegment = m_dataModel.getObject(neuePid);
									if(!listeÄußeresStraßenSegment.contains(neuesSegment))
									{
										listeÄußeresStraßenSegment.add(neuesSegment);
									}	
								}
								
							}
						}
					}
				}
			}
        }
        // Each collected segment is wrapped, initialised and stored by pid. It is then registered
        // as outgoing at its from node and as incoming at its to node, and a null node is skipped.
        for(SystemObject segment:listeÄußeresStraßenSegment){
             AeusseresStrassenSegment aeussseresSegment = new AeusseresStrassenSegment(m_dataModel, segment);
			aeussseresSegment.initialisiere();
             m_äußeresStraßenSegment.put(segment.getPid(), aeussseresSegment);
             StrassenKnoten vonKnoten = aeussseresSegment.getVonKnoten();
             StrassenKnoten nachKnoten = aeussseresSegment.getNachKnoten();
             if(vonKnoten!= null) vonKnoten.addAbgehendesÄußeresStraßenSegment(aeussseresSegment);
             if(nachKnoten!= null) nachKnoten.addHinführendesÄüßeresStraßenSegment(aeussseresSegment);
        }
	}

	/**
	 * Returns null both for an unknown measuring point and for one mapped to null.
	 */
	public String getNbaMqVonMq(String mq)
	{
		if (m_zuordnungMqZuNbaMq.containsKey(mq))
		{
			return m_zuordnungMqZuNbaMq.get(mq);
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private void bestimmeInnereStraßenSegmente()
	{
        // Uses every inner segment in the data model, not only those inside the given networks.
        List<SystemObject> listeObjekte = bestimmeObjekte("typ.inneresStraßenSegment");

        for(SystemObject objInneresStraßenSegment:listeObjekte)
        {
			InneresStrassenSegment inneresSegment = new InneresStrassenSegment(m_dataModel, objInneresStraßenSegment);
             m_inneresStraßenSegment.put(objInneresStraßenSegment.getPid(), inneresSegment);
             AeusseresStrassenSegment vonStraßenSegmemt = inneresSegment.getVonStraßenSegmemt();
             AeusseresStrassenSegment nachStraßenSegment = inneresSegment.getNachStraßenSegment();
             // An inner segment with neither a from nor a to outer segment is removed again right
             // after being stored and is never initialised.
             if(vonStraßenSegmemt == null && nachStraßenSegment == null){
                   m_inneresStraßenSegment.remove(objInneresStraßenSegment.getPid());
             }else{
            	inneresSegment.initialisiere();
                  if(vonStraßenSegmemt != null){
                       inneresSegment.setVorgängerAufStraße(vonStraßenSegmemt);
                        // The node is looked up only in the node cache; if getStraßenKnoten has
                        // not yet loaded it, the inner segment is not registered at that node.
                        StrassenKnoten vonKnoten = m_straßenKnoten.get(vonStraßenSegmemt.getNachKnoten().getPid());
                        if(vonKnoten != null) vonKnoten.addInneresStraßenSegment(inneresSegment);
                       // If both outer segments lie on the same road, the inner segment joins the
                       // road successor list; otherwise it joins the general successor list. The
                       // contains check prevents duplicates when the method runs more than once.
                       if(vonStraßenSegmemt.liegtAufSelberStrasse(nachStraßenSegment))
                       {
                            Vector<StrassenSegment> nachfolgerAufStraße = vonStraßenSegmemt.getNachfolgerAufStraße();
                            if(!nachfolgerAufStraße.contains(inneresSegment)) nachfolgerAufStraße.add(inneresSegment);
                       }else{
                            Vector<StrassenSegment> nachfolger = vonStraßenSegmemt.getNachfolger();
                            if(!nachfolger.contains(inneresSegment)) nachfolger.add(inneresSegment);
                       }
                  }
                  if(nachStraßenSegment != null){
                       inneresSegment.setNachfolgerAufStraße(nachStraßenSegment);
                       StrassenKnoten nachKnoten = m_straßenKnoten.get(nachStraßenSegment.getVonKnoten().getPid());
                       if(nachKnoten != null) nachKnoten.addInneresStraßenSegment(inneresSegment);
                       // Mirrors the from-side step: depending on the same-road check, the inner
                       // segment joins either the road predecessor list or the general predecessor
                       // list of the following outer segment.
                       if(nachStraßenSegment.liegtAufSelberStrasse(vonStraßenSegmemt))
                       {
                            Vector<StrassenSegment> vorgängerAufStraße = nachStraßenSegment.getVorgängerAufStraße();
                            if(!vorgängerAufStraße.contains(inneresSegment)) vorgängerAufStraße.add(inneresSegment);
                       }else{
                            Vector<StrassenSegment> vorgänger = nachStraßenSegment.getVorgänger();
                            if(!vorgänger.contains(inneresSegment)) vorgänger.add(inneresSegment);
                       }
                  }
             }
        }
	}

	public AeusseresStrassenSegment getÄußeresStraßenSegment(String pid)
	{
		if(m_äußeresStraßenSegment.containsKey(pid)) return m_äußeresStraßenSegment.get(pid);
		return null;
	}

	public InneresStrassenSegment getInneresStraßenSegment(String pid)
	{
		if(m_inneresStraßenSegment.containsKey(pid)) return m_inneresStraßenSegment.get(pid);
		return null;
	}

	/**
	 * @param pid
	 */
	@SuppressWarnings("unchecked")
	private void bestimmeNbaRoutenStück(String pid)
	{
		// For each NBA route piece, atg.nbaRoutenStück is read and the text of RoutenStückReferenz
		// is used as the pid of the referenced route piece. The result is stored under the NBA
		// piece's pid. A missing object, missing data or an unresolved reference is skipped
		// without a message.
		ConfigurationObject steuerung = (ConfigurationObject) m_dataModel.getObject(pid);
		if(steuerung != null)
		{
			List<SystemObject> nbaRoutenStücke = steuerung.getNonMutableSet("ZuBerechnendeRoutenStücke").getElements();
			for(int i=0; i< nbaRoutenStücke.size(); i++)
			{
				ConfigurationObject objektNbaRoutenStück = (ConfigurationObject) nbaRoutenStücke.get(i);
				if (objektNbaRoutenStück != null)
				{
					Data atgNbaRoutenDaten = objektNbaRoutenStück.getConfigurationData(m_dataModel.getAttributeGroup("atg.nbaRoutenStück"));
					if (atgNbaRoutenDaten != null)
					{
						String queryRoutenStück = atgNbaRoutenDaten.getReferenceValue("RoutenStückReferenz").getValueText();
						ConfigurationObject objektRoutenStück = (ConfigurationObject) m_dataModel.getObject(queryRoutenStück);
						if(objektRoutenStück != null)
						{
							System.out.println("");
							System.out.println("Konfiguration - NBA-RoutenStück-PID: " + objektNbaRoutenStück.getPid() +" Länge: "+ objektRoutenStück.getPid().length());
							RoutenStueck routenstueck = new RoutenStueck(m_connection, m_dataModel, objektRoutenStück, objektNbaRoutenStück.getPid());
							m_routenStueck.put(objektNbaRoutenStück.getPid(), routenstueck);
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the cached node if present. Otherwise it loads the object and creates a node only if
	 * the object is of type typ.straßenKnoten, caching it under the pid the node reports. Unknown
	 * pids and objects of other types give null.
	 */
	public StrassenKnoten getStraßenKnoten(String pid){
		if(m_straßenKnoten.containsKey(pid)) return m_straßenKnoten.get(pid);
		ConfigurationObject knoten = (ConfigurationObject) m_dataModel.getObject(pid);
		if(knoten != null){
			if(knoten.isOfType("typ.straßenKnoten")){
				StrassenKnoten straßenKnoten = new StrassenKnoten(m_connection, knoten);
				m_straßenKnoten.put(straßenKnoten.getPid(), straßenKnoten);
				return straßenKnoten;
			}
		}
		return null;
	}

	/**
	 * Outer segments are checked first, so a pid present in both maps resolves to the outer
	 * segment.
	 */
	public StrassenSegment getStraßenSegment(String pid)
	{
		if(isÄußeresStrassenSegment(pid)) return m_äußeresStraßenSegment.get(pid);
		if(isInneresStassenSegment(pid)) return m_inneresStraßenSegment.get(pid);
		return null;
	}

	/**
	 * Keys are NBA route piece pids, not the pids of the referenced route pieces.
	 */
	public HashMap getRoutenStuecke()
	{
		return m_routenStueck;
	}

	private boolean isInneresStassenSegment(String pid){
		if(m_inneresStraßenSegment.containsKey(pid)) return true;
		return false;
	}

	private boolean isÄußeresStrassenSegment(String pid){
		if(m_äußeresStraßenSegment.containsKey(pid)) return true;
		return false;
	}

	/**
	 * Both branches only select how the type is cast, and both then call getElements. An unknown
	 * type gives an empty list, and the result is always a new list the caller may change.
	 */
	@SuppressWarnings("unchecked")
	private List<SystemObject> bestimmeObjekte(String typ)
	{
		System.out.println("bestimmeObjekte --> "+ typ );
		List<SystemObject> liste = new ArrayList<SystemObject>();
		SystemObjectType objektTyp2;
		SystemObjectType objektTyp1 = null;
        SystemObjectType objektTyp = m_connection.getDataModel().getType(typ);
        if (objektTyp == null)
        {
    		return liste;
        }
        boolean isConfigurating = objektTyp.isConfigurating();
        if (isConfigurating)
        {
        	objektTyp1 = (ConfigurationObjectType) objektTyp;
		} else
		{
			objektTyp2 = (DynamicObjectType) objektTyp;
			objektTyp1 = objektTyp2;
		}
        List<SystemObject> lTemp = objektTyp1.getElements();
        for(SystemObject systemObject: lTemp)
        {
			liste.add(systemObject);
		}
		return liste;
	}
}
