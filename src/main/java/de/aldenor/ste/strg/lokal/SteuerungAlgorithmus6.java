/*
 * Keeps the inputs of one local control algorithm up to date on the data distributor and turns
 * them into a route choice for each cause unit. updateUrsachenEinheiten and updateAktiv decide
 * which cause units and route pieces are subscribed. update() sorts incoming results by attribute
 * group into PID-keyed maps for parameters, cross-section values and travel-time forecasts.
 * berechnen reads the stored parameters per cause unit, runs
 * SteuerungAlgorithmusBerechnung.berechnenAlgorithmus6 and hands the result to that unit's
 * UrsachenEinheit. The maps are shared between the receiver callbacks and berechnen, so they are
 * guarded by locks on the maps themselves and on this.
 */
package de.aldenor.ste.strg.lokal;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.ClientSenderInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.vza.lib.StrassenTeilSegment;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts both as receiver for the subscribed data descriptions and as sender interface passed to the
 * subscribe helpers inherited from SteuerungAlgorithmusGlobal.
 */
public class SteuerungAlgorithmus6 extends SteuerungAlgorithmusGlobal
			implements ClientReceiverInterface,ClientSenderInterface {
	/**
	   * Das Datenverteiler-Debug
	   */
	private static final Debug         m_debug   = Debug.getLogger();

	//	enthält alle Objekte mit der URsachenEinheit
	protected List<SystemObject> 			m_objekteUrsachenEinheit = new ArrayList<SystemObject>();
	/**
	 * Cause units whose parameter subscription succeeded; objekteUrsachenEinheitAnmeldenLoop skips
	 * these so an object is not subscribed twice.
	 */
	protected List<SystemObject> 			m_objekteUrsachenEinheitAngemeldet= new ArrayList<SystemObject>();
	/**
	 * Snapshot of the previous cause unit list, taken in updateUrsachenEinheiten so
	 * objekteAbmeldenBestimmen can compare it with the new list.
	 */
	protected List<SystemObject> 			m_objekteUrsachenEinheitAlt= new ArrayList<SystemObject>();
	
	/**
	 * objekteMessQuerschnittAnmelden and objekteMessQuerschnittAbmelden work on every entry of
	 * this list for both rows of m_MqEmpfaenger.
	 */
	protected List<SystemObject> m_objekteMessQuerschnitt = new ArrayList<SystemObject>();
	protected List<SystemObject> m_objekteMessQuerschnittAngemeldet = new ArrayList<SystemObject>();
	protected List<SystemObject> m_objekteMessQuerschnittAlt= new ArrayList<SystemObject>();
	//	enthält alle Routenstücke, der UrsachenEinheiten 
	protected List<SystemObject> 			m_objekteRoutenStück = new ArrayList<SystemObject>();
	/**
	 * Holds the objects resolved through SteuerungLokal.getNbaRs, not the route pieces themselves,
	 * whose forecast subscription succeeded.
	 */
	protected List<SystemObject> 			m_objekteNbaRoutenStückAngemeldet= new ArrayList<SystemObject>();
	/**
	 * Copy of the route piece union taken before it is recomputed; without it the removed pieces
	 * could not be found.
	 */
	protected List<SystemObject> 			m_objekteRoutenStückAlt= new ArrayList<SystemObject>();
//	enthält die Algorithmus 6 Parameter und Daten aus dem Config Daten stream
	protected HashMap<String,ParameterAlgorithmus6>		    m_paraAlg6 = new HashMap<String,ParameterAlgorithmus6>();
	/**
	 * Keyed by cross-section PID; both measurement handlers write into the same entry, and either
	 * one removes the whole entry when its values are not numbers.
	 */
	protected HashMap<String,MesswerteAlgorithmus6>		    m_messWerteAlg6 = new HashMap<String,MesswerteAlgorithmus6>();
	/**
	 * Keyed by the PID of the forecast object; an entry goes away on an empty forecast array or on
	 * unsubscription.
	 */
	protected HashMap<String,MesswerteReisezeitPrognose>		    m_messWerteRzP= new HashMap<String,MesswerteReisezeitPrognose>();
	/**
	 * Keyed by cause unit PID; an entry appears with the first parameter telegram, and berechnen
	 * skips units that have none.
	 */
	protected HashMap<String,DatenMqAlgorithmus6>		    m_datenUeAlg6 = new HashMap<String,DatenMqAlgorithmus6>();			
	/**
	 * One UrsachenEinheit per subscribed cause unit PID; it is created in updateUrsachenEinheiten
	 * and released through abmelden() when the unit is unsubscribed.
	 */
	protected HashMap<String,UrsachenEinheit>		    m_ursachenEinheiten = new HashMap<String,UrsachenEinheit>();			
	/**
	 * Route piece objects of each cause unit from its latest parameter telegram, without
	 * duplicates; the union over all units becomes m_objekteRoutenStück.
	 */
	protected HashMap<String,List<SystemObject>>		    m_routenStückeUe = new HashMap<String,List<SystemObject>>();			
	protected HashMap<String,List<SystemObject>>		    m_straßenTeilSegmenteUe = new HashMap<String,List<SystemObject>>();	
	/**
	 * Shared across cause units, so a route piece used by several units has a single RoutenStueck
	 * instance.
	 */
	protected HashMap<String,RoutenStueck>		    m_routenStückInstanz = new HashMap<String,RoutenStueck>();	
	protected boolean               		m_AlgorithmusAktiv = false;	
	/**
	 * Each row is an attribute group and aspect pair; every row is subscribed separately for each
	 * object.
	 */
	private final String[][] m_UeEmpfaenger = { 
		{"atg.nbaStrgParameterAlgorithmus6","asp.parameterSoll"}
	};
	/**
	 * update() tells the two rows apart by attribute group and sends them to different handlers.
	 */
	private final String[][] m_MqEmpfaenger = { 
		{"atg.verkehrsDatenKurzZeitMq","asp.analyse"},
		{"atg.verkehrsDatenKurzZeitTrendExtraPolationMq","asp.prognoseNormal"},
	};
	private final String[][] m_RsEmpfaenger = { 
		{"atg.nbaRoutenStückReisezeitPrognose","asp.nbaPrognose"}
	};
	/**
	 * Aspect handed to every UrsachenEinheit at creation.
	 */
	private final String m_aspekt = new String("asp.automatikAlgorithmus6");
	private final String m_atgDaten ="atg.nbaStrgDatenStaulängeAlgorithmus6";
	/**
	 * Passed into every RoutenStueck created in objekteRoutenStückBestimmen.
	 */
	protected StrassenTeilSegment m_libSts; 
	
	  // Alle Staukilometerattribute indexiert nach ihrer PID
	  protected HashMap<String, Staus> m_staus = new HashMap<String, Staus>();
	
	/**
	 * The argument is a colon-separated list of PIDs, one Staus per PID; "a:b" yields entries "a"
	 * and "b", an empty argument yields none, and a null argument fails at length().
	 */
	public SteuerungAlgorithmus6(ClientDavInterface connection, long steuerungsZyklus, StrassenTeilSegment libSts, String argument) {
		super(connection, steuerungsZyklus);
		m_libSts=libSts;
	    String elemente[] = null;
	    if(argument.length() != 0){
	    	m_debug.config("Argument '" + argument + " wird verwendet.");
	    	elemente = argument.split(":");
	    }
	    if(elemente != null) {
	      for(int i = 0 ; i < elemente.length ; i++) {
	        String elem = elemente[i];
	        try {
	          // The cast requires the connection to be a ClientDavConnection; any exception here
	          // is printed and only that PID is left out, the remaining ones are still created.
	          m_staus.put(elem, new Staus((ClientDavConnection)connection, elem));
	        } 
	        catch(Exception z) { z.printStackTrace(); }
	      }
	    }
	
	}

	/**
	 * With a null pid every cause unit is processed over a snapshot of the keys; with a pid each
	 * pass looks up that same unit and the break ends the loop after it is processed. If no cause
	 * units exist at all, nothing runs even for a given pid.
	 */
	public synchronized void berechnen(String pid){
		// One result object is filled by the calculation for each unit in turn and passed to that
		// unit's UrsachenEinheit.
		DatenStaulaengeAlgorithmus6 datenAlgorithmus6Dav = new DatenStaulaengeAlgorithmus6();
		Object Schlüssel[] =  m_ursachenEinheiten.keySet().toArray(); 
		Boolean einzelPid=false;
		if(pid!=null){
			einzelPid=true;
		}
		UrsachenEinheit urE=null;
		Boolean zustand=false;
		Boolean stoerung=true;
		for(int i=0;i<Schlüssel.length;i++){
			String pidUe=null;
			if(einzelPid==true){
				pidUe=pid;
			}else{
				pidUe=(String) Schlüssel[i];
			}
			urE=m_ursachenEinheiten.get(pidUe);
			if(urE!=null){
				// Same lock as objekteRoutenStückBestimmen, so a parameter set cannot be replaced
				// while it is being evaluated.
				synchronized (this.m_datenUeAlg6) {
					DatenMqAlgorithmus6 daten=m_datenUeAlg6.get(pidUe);
					if(daten==null){
						continue;   // Keine daten vom Dav
					}
				
					zustand=false;
					// Defaults for a unit without parameters: it is reported as disturbed and its
					// state is set to false.
					stoerung = true;
					ParameterAlgorithmus6 para = daten.getParameter();
					if(para!=null){
						stoerung = false;
						// The stored route pieces, the Staus map, the parameters and the unit's
						// automatic input flag go in; the returned flag selects the route.
						zustand = SteuerungAlgorithmusBerechnung.berechnenAlgorithmus6(m_routenStückInstanz,
								m_staus, para, urE.isZustandAutoInput(), datenAlgorithmus6Dav);
						datenAlgorithmus6Dav.setAktuelleRoute("Hauptroute");
						// true selects Alternativroute; false keeps Hauptroute.
						if (zustand == true) {
							datenAlgorithmus6Dav.setAktuelleRoute("Alternativroute");
						}
						urE.datenStaulaengeAlgorithmus6ToDav(datenAlgorithmus6Dav);
					}
					System.out.println(pidUe +" Störung der Messwerte ("+stoerung+")   neuer Zustand ("+zustand+")");
					m_debug.fine(pidUe+" Störung der Messwerte ("+stoerung+")   neuer Zustand ("+zustand+")");
					// A disturbance always forces the state to false regardless of the calculated
					// value.
					if (stoerung==true){
						urE.setStörungMesswerte(true);
					    urE.setZustand(false);
					}else{
						urE.setStörungMesswerte(false);
					    urE.setZustand(zustand);
					}
				}
				// In single-PID mode only the first unit found is processed; passes that hit
				// missing data reach continue and so never get here.
				if (einzelPid==true){
					break;
				}
			}
		}
	}
	/**
	 * Subscribes the whole current cause unit list for every row in m_UeEmpfaenger without
	 * checking earlier subscriptions.
	 */
	public void objekteUrsachenEinheitAnmelden(){
		m_debug.finer("Empfänger UrsachenEinheit Anmelden");
		for (int i = 0; i < m_UeEmpfaenger.length; i++) {
			datenAnmeldenObjekte(this, m_objekteUrsachenEinheit,m_UeEmpfaenger[i][0], m_UeEmpfaenger[i][1]);
		}
	}
	
	/**
	 * Only objects not yet in the subscribed list are tried; with one row in m_UeEmpfaenger an
	 * object is added at most once per call.
	 */
	public void objekteUrsachenEinheitAnmeldenLoop(List<SystemObject> zustandModusNba){
		m_debug.finer("Empfänger UrsachenEinheit Anmelden");
		for (int i = 0; i < zustandModusNba.size(); i++) {
			SystemObject so = zustandModusNba.get(i);
			if(!m_objekteUrsachenEinheitAngemeldet.contains(so)){
				for (int j = 0; j < m_UeEmpfaenger.length; j++) {
					if (datenAnmeldenObjekt(this, so,m_UeEmpfaenger[j][0], m_UeEmpfaenger[j][1])==true){
						m_objekteUrsachenEinheitAngemeldet.add(so);
						System.out.println("Anmeldung Objekt "+so.getPid()+" erfolgreich");
					}else {
						System.out.println("Anmeldung Objekt "+so.getPid()+" nicht erfolgreich");
					}
				}
			}
		}
	}
	
	/**
	 * A successful unsubscription also drops the unit's parameter data, its route piece list and
	 * its UrsachenEinheit. Callers must not pass m_objekteUrsachenEinheitAngemeldet itself,
	 * because entries are removed from it during the loop.
	 */
	public void objekteUrsachenEinheitAbmeldenLoop(List<SystemObject> zustandModusNba){
		m_debug.finer("Empfänger UrsachenEinheit Abmelden");
		for (int i = 0; i < zustandModusNba.size(); i++) {
			SystemObject so = zustandModusNba.get(i);
			for (int j = 0; j < m_UeEmpfaenger.length; j++) {
				if(datenAbmeldenObjekt(this, so,m_UeEmpfaenger[j][0], m_UeEmpfaenger[j][1])==true){
					m_objekteUrsachenEinheitAngemeldet.remove(so);
					// Locks this, the same monitor as berechnen, so a unit is not torn down while
					// it is being calculated.
					synchronized (this) {
						m_datenUeAlg6.remove(so.getPid());
						m_routenStückeUe.remove(so.getPid());
						UrsachenEinheit urE = m_ursachenEinheiten.get(so.getPid());
						if(urE!=null){
							urE.abmelden();
						    m_ursachenEinheiten.remove(so.getPid());
						}
					}
					System.out.println("Abmeldung Objekt "+so.getPid()+" erfolgreich");
				}else{
					System.out.println("Abmeldung Objekt "+so.getPid()+" nicht erfolgreich");
				}
			}
		}
	}
	
	/**
	 * Unsubscribes the whole current cause unit list; the per-unit maps are left as they are.
	 */
	public void objekteUrsachenEinheitAbmelden(){
		m_debug.finer("Empfänger UrsachenEinheit Abmelden");
		for (int i = 0; i < m_UeEmpfaenger.length; i++) {
			datenAbmeldenObjekte(this, m_objekteUrsachenEinheit,m_UeEmpfaenger[i][0], m_UeEmpfaenger[i][1]);
		}
	}

	public void objekteMessQuerschnittAnmelden(){
		m_debug.finer("Empfänger MessQuerschnitt Anmelden");
		for (int i = 0; i < m_MqEmpfaenger.length; i++) {
			datenAnmeldenObjekte(this, m_objekteMessQuerschnitt,m_MqEmpfaenger[i][0], m_MqEmpfaenger[i][1]);
		}
	}
	/**
	 * Each route piece PID is mapped through SteuerungLokal.getNbaRs; pieces without a mapping are
	 * skipped, and a mapped object already in m_objekteNbaRoutenStückAngemeldet is not subscribed
	 * again.
	 */
	public void objekteNbaRoutenStückAnmeldenLoop(List<SystemObject> zustandModusNba){
		if(zustandModusNba==null) return;
		m_debug.finer("Empfänger nbaRoutenStück Anmelden");
		String nbaRouten=null;
			for (int i = 0; i < zustandModusNba.size(); i++) {
				
			 nbaRouten=SteuerungLokal.getNbaRs(zustandModusNba.get(i).getPid());
			 if(nbaRouten!=null){
				SystemObject so = m_dataModel.getObject(nbaRouten);
				if(!m_objekteNbaRoutenStückAngemeldet.contains(so)){
					for (int j = 0; j < m_RsEmpfaenger.length; j++) {
						if (datenAnmeldenObjekt(this, so,m_RsEmpfaenger[j][0], m_RsEmpfaenger[j][1])==true){
							m_objekteNbaRoutenStückAngemeldet.add(so);
							System.out.println("Anmeldung Objekt "+so.getPid()+" erfolgreich");
						}else {
							System.out.println("Anmeldung Objekt "+so.getPid()+" nicht erfolgreich");
						}
					}
				}
			 }
		}
	}
	/**
	 * Uses the same PID mapping as the subscribe loop; a successful unsubscription also drops the
	 * stored forecast values of that object.
	 */
	public void objekteNbaRoutenSückAbmeldenLoop(List<SystemObject> zustandModusHamburg){
		m_debug.finer("Empfänger nbaRoutenStück Abmelden");
		String nbaRouten=null;
		for (int i = 0; i < zustandModusHamburg.size(); i++) {
			nbaRouten=SteuerungLokal.getNbaRs(zustandModusHamburg.get(i).getPid());
			if(nbaRouten==null) continue;
			SystemObject so = m_dataModel.getObject(nbaRouten);
			for (int j = 0; j < m_RsEmpfaenger.length; j++) {
				if(datenAbmeldenObjekt(this, so,m_RsEmpfaenger[j][0], m_RsEmpfaenger[j][1])==true){
					m_objekteNbaRoutenStückAngemeldet.remove(so);
					m_messWerteRzP.remove(so.getPid());
					System.out.println("Abmeldung Objekt "+so.getPid()+" erfolgreich");
				}else{
					System.out.println("Abmeldung Objekt "+so.getPid()+" nicht erfolgreich");
				}
			}
		}
	}
	
	
	public void objekteMessQuerschnittAbmelden(){
		m_debug.finer("Empfänger MessQuerschnitt Abmelden");
		for (int i = 0; i < m_MqEmpfaenger.length; i++) {
			datenAbmeldenObjekte(this, m_objekteMessQuerschnitt,m_MqEmpfaenger[i][0], m_MqEmpfaenger[i][1]);
		}
	}
	public void dataRequest(SystemObject object,
			DataDescription dataDescription, byte state) {
	}

	/**
	 * Answers false for every object and description, so there is no send-control handling and
	 * dataRequest has nothing to do.
	 */
	public boolean isRequestSupported(SystemObject object,
			DataDescription dataDescription) {
		return false;
	}

	/**
	 * Each result is routed to a handler by comparing its attribute group with the groups looked
	 * up by name in the data model.
	 */
	public void update(ResultData[] results) {
		for (int i = 0; i < results.length; i++) {
			ResultData resIndex = results[i];
			SystemObject object=resIndex.getObject();
			m_debug.fine(" Neue Daten Alg6 PID "+object.getPid()+" Daten ",resIndex);
			if (resIndex.getDataDescription().getAttributeGroup().equals(m_dataModel.getAttributeGroup("atg.nbaStrgParameterAlgorithmus6"))) {
				// Order matters: the old route piece union is saved first, this unit's lists are
				// rebuilt, its forecasts are subscribed, the union is recomputed, and pieces that
				// left the union are unsubscribed.
				m_objekteRoutenStückAlt.clear();
				m_objekteRoutenStückAlt.addAll(m_objekteRoutenStück);
				objekteRoutenStückBestimmen(resIndex);
				objekteNbaRoutenStückAnmeldenLoop(m_routenStückeUe.get(object.getPid()));
				objekteRoutenStückAktuellBestimmen();
				objekteNbaRoutenSückAbmeldenLoop(objekteAbmeldenBestimmen(m_objekteRoutenStück,m_objekteRoutenStückAlt));
			}
			if (resIndex.getDataDescription().getAttributeGroup().equals(m_dataModel.getAttributeGroup("atg.nbaRoutenStückReisezeitPrognose"))) {
				System.out.println("Daten nbaRoutenStück "+resIndex);
				reisezeitPrognoseÜbernehmen(resIndex);
			}
			if (resIndex.getDataDescription().getAttributeGroup().equals(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitTrendExtraPolationMq"))) {
				PrognosewerteMessQuerschnittBestimmen(resIndex);
			}
			if (resIndex.getDataDescription().getAttributeGroup().equals(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitMq"))) {

				MesswerteMessQuerschnittBestimmen(resIndex);
			}
		}
	}
	/**
	 * All four forecast values must be numbers; then their unscaled values are stored. If any is
	 * not, the cross section's whole entry is removed, including the VKfz stored by
	 * MesswerteMessQuerschnittBestimmen.
	 */
	public void PrognosewerteMessQuerschnittBestimmen(ResultData resIndex){
		Data data = resIndex.getData();
		SystemObject object=resIndex.getObject();
		if(data!=null){
			synchronized (this.m_messWerteAlg6) {
				if ((data.getItem("QKfzP").getScaledValue("Wert").isNumber()) &&
						(data.getItem("VLkwP").getScaledValue("Wert").isNumber()) &&
						(data.getItem("VPkwP").getScaledValue("Wert").isNumber()) &&
						(data.getItem("VKfzP").getScaledValue("Wert").isNumber())){
					int qKfzP = data.getItem("QKfzP").getUnscaledValue("Wert").intValue();
					int vLkwP = data.getItem("VLkwP").getUnscaledValue("Wert").intValue();
					int vPkwP = data.getItem("VPkwP").getUnscaledValue("Wert").intValue();
					int vKfzP = data.getItem("VKfzP").getUnscaledValue("Wert").intValue();
					MesswerteAlgorithmus6 mA6 = m_messWerteAlg6.get(object.getPid());
					if(mA6==null){
						mA6 =new MesswerteAlgorithmus6();
						m_messWerteAlg6.put(object.getPid(),mA6);
					}
					mA6.setQKfzP(qKfzP);
					mA6.setVKfzP(vKfzP);
					mA6.setVLkwP(vLkwP);
					mA6.setVPkwP(vPkwP);
				}else{
					m_messWerteAlg6.remove(object.getPid());
				}
			}
		}
	
	}
	/**
	 * Only the first element of the ReisezeitPrognose array is used, with its time point in
	 * milliseconds and its travel time in seconds.
	 */
	public void reisezeitPrognoseÜbernehmen(ResultData resIndex){
		long routenLänge;
		long zeitpunkt;
		long reisezeit;
		Data data = resIndex.getData();
		SystemObject object=resIndex.getObject();
		if(data!=null){
			synchronized (this.m_messWerteRzP) {
					MesswerteReisezeitPrognose mRp = m_messWerteRzP.get(object.getPid());
					if(mRp==null){
						mRp =new MesswerteReisezeitPrognose();
						m_messWerteRzP.put(object.getPid(),mRp);
					}
					// The length is read before the array check, but it is stored only when the
					// array is not empty.
					routenLänge = data.getUnscaledValue("RoutenStückLänge").longValue();
					if(data.getArray("ReisezeitPrognose").getLength()>0){
						zeitpunkt = data.getArray("ReisezeitPrognose").getItem(0).getTimeValue("Zeitpunkt").getMillis();
						reisezeit = data.getArray("ReisezeitPrognose").getItem(0).getTimeValue("Reisezeit").getSeconds();
						mRp.setRoutenStückLänge(routenLänge);
						mRp.setZeitpunkt(zeitpunkt);
						mRp.setReisezeit(reisezeit);
					}else{
						// An empty forecast array removes the entry that may have just been
						// created above.
						m_messWerteRzP.remove(object.getPid());
					}
			}
		}
	}
	/**
	 * Stores the scaled VKfz as an int; a non-numeric value removes the entry, including any
	 * forecast values already stored for it.
	 */
	public void MesswerteMessQuerschnittBestimmen(ResultData resIndex){
		Data data = resIndex.getData();
		SystemObject object=resIndex.getObject();
		if(data!=null){
			synchronized (this.m_messWerteAlg6) {
				if ((data.getItem("VKfz").getScaledValue("Wert").isNumber())){
					int vKfz = data.getItem("VKfz").getScaledValue("Wert").intValue();
					MesswerteAlgorithmus6 mA6 = m_messWerteAlg6.get(object.getPid());
					if(mA6==null){
						mA6 =new MesswerteAlgorithmus6();
						m_messWerteAlg6.put(object.getPid(),mA6);
					}
					mA6.setVKfz(vKfz);
				}else{
					m_messWerteAlg6.remove(object.getPid());
				}
			}
		}
	
	}
	
	/**
	 * Rebuilds the parameter set of one cause unit from a parameter telegram. Route pieces from
	 * the main and alternative routes go once each into the unit's object list. The PID lists Hr
	 * and Ar keep order and duplicates. A RoutenStueck is created only for PIDs not yet known and
	 * is not removed here. A telegram without data changes nothing.
	 */
	public void objekteRoutenStückBestimmen(ResultData resIndex){
		List<String> ListeHauptRoute=null;
		List<String> ListeNebenRoute=null;
		List<SystemObject> objekte=new ArrayList<SystemObject>();		
		List<SystemObject> objekteSts=new ArrayList<SystemObject>();
		Data data = resIndex.getData();
		SystemObject so=null;
		if(data!=null){
			synchronized (this.m_datenUeAlg6) {
				SystemObject object=resIndex.getObject();
				DatenMqAlgorithmus6 daten=m_datenUeAlg6.get(object.getPid());
				if(daten==null){
					daten= new DatenMqAlgorithmus6();
					m_datenUeAlg6.put(object.getPid(),daten);
				}
				ListeHauptRoute= new ArrayList<String>();
				ListeNebenRoute= new ArrayList<String>();
				// Aufbau und Bindung Rounten STücke und STS 
				for(int i=0;i<data.getReferenceArray("Hauptroute").getLength();i++){
					so=data.getReferenceArray("Hauptroute").getReferenceValue(i).getSystemObject();
					if(so!=null){
						if(objekte.contains(so)==false){
							objekte.add(so);
						}
						ListeHauptRoute.add(so.getPid());
						if(m_routenStückInstanz.containsKey(so.getPid())==false){
							m_routenStückInstanz.put(so.getPid(), new RoutenStueck(m_connection,so.getPid(),m_libSts));
						}
					}
				}
				for(int i=0;i<data.getReferenceArray("Alternativroute").getLength();i++){
					so=data.getReferenceArray("Alternativroute").getReferenceValue(i).getSystemObject();
					if(so!=null){
						if(objekte.contains(so)==false){
							objekte.add(so);
						}
						ListeNebenRoute.add(so.getPid());
						if(m_routenStückInstanz.containsKey(so.getPid())==false){							
								m_routenStückInstanz.put(so.getPid(), new RoutenStueck(m_connection,so.getPid(),m_libSts));							
						}
					}
				}
				// Two resolution steps: route pieces become line objects via getRs and
				// atg.bestehtAusLinienObjekten, and those line objects become street segment PIDs
				// via the same attribute group.
				List<String> ListeAssHr=bestimmeAssRoute(ListeHauptRoute);
				daten.setListeAssHr(ListeAssHr);
				List<String> ListeAssAr=bestimmeAssRoute(ListeNebenRoute);
				daten.setListeAssAr(ListeAssAr);
				List<String> ListeStsHr=bestimmeStsAss(ListeAssHr);
				daten.setListeStsHr(ListeStsHr);
				List<String> ListeStsAr = bestimmeStsAss(ListeAssAr);
				daten.setListeStsAr(ListeStsAr);
				// ListeHauptRoute is never null here, so bestimmeAssRoute returns a list and this
				// block always runs.
				if(ListeAssHr!=null){
					for(int j=0;j<ListeAssHr.size();j++){
						System.out.println("-------> "+ListeAssHr.get(j));
					}
					for(int j=0;j<ListeStsHr.size();j++){
						SystemObject os =m_dataModel.getObject(ListeStsHr.get(j));
						if (os!=null){
							if(objekteSts.contains(os)==false){
								objekteSts.add(os);
							}
							System.out.println("-------> "+os.getPid());
						}
					}
				}
				// Segment objects of the alternative route join those of the main route in one
				// list, keeping only the first occurrence.
				if(ListeAssAr!=null){
					for(int j=0;j<ListeAssAr.size();j++){
						System.out.println("-------> "+ListeAssAr.get(j));
					}
					for(int j=0;j<ListeStsAr.size();j++){
						SystemObject os =m_dataModel.getObject(ListeStsAr.get(j));
						if (os!=null){
							if(objekteSts.contains(os)==false){
								objekteSts.add(os);
							}
							System.out.println("-------> "+os.getPid());
						}
					}
				}

				// SlmaxEin and SlmaxAus are read scaled, LkEin and LkAus unscaled.
				long slMaxEin=data.getItem("Parameter").getScaledValue("SlmaxEin").longValue();
				long slMaxAus=data.getItem("Parameter").getScaledValue("SlmaxAus").longValue();
				long lkEin=data.getItem("Parameter").getUnscaledValue("LkEin").longValue();
				long lkAus=data.getItem("Parameter").getUnscaledValue("LkAus").longValue();
				ParameterAlgorithmus6 pA6 = new ParameterAlgorithmus6();
				pA6.setHr(ListeHauptRoute);
				pA6.setAr(ListeNebenRoute);
				pA6.setSlMaxEin(slMaxEin);							
				pA6.setSlMaxAus(slMaxAus);
				pA6.setLkEin(lkEin);							
				pA6.setLkAus(lkAus);
				// A fresh parameter object replaces the previous one, so berechnen never sees a
				// mix of old and new values.
				daten.setParameter(pA6);		
				// Overwrites this unit's route piece list; objekteRoutenStückAktuellBestimmen
				// builds the union from these lists.
				m_routenStückeUe.put(object.getPid(), objekte);
				m_straßenTeilSegmenteUe.put(object.getPid(),objekteSts);
			}
		}
	}
	
	/**
	 * Rebuilds m_objekteRoutenStück as the union of every unit's route pieces, without duplicates
	 * and in order of first appearance.
	 */
	private void objekteRoutenStückAktuellBestimmen(){
		List<SystemObject> listO=null;
		m_objekteRoutenStück.clear();
		Object Schlüssel[] =  m_routenStückeUe.keySet().toArray(); 
		for (int i=0;i<Schlüssel.length;i++){
			listO=m_routenStückeUe.get((String) Schlüssel[i]);
			for(int j=0;j<listO.size();j++){
				if(!m_objekteRoutenStück.contains(listO.get(j))){
					m_objekteRoutenStück.add(listO.get(j));
				}
			}
		}
	}
	
	/**
	 * Holds the latest first forecast element of one route piece together with its length; the
	 * travel time is kept in seconds.
	 */
	protected class MesswerteReisezeitPrognose{
		protected long routenStückLänge;
		protected long zeitpunkt;
		protected long reisezeit;
		
		public long getRoutenStückLänge() {
			return routenStückLänge;
		}
		public void setRoutenStückLänge(long routenStückLänge) {
			this.routenStückLänge = routenStückLänge;
		}
		public long getZeitpunkt() {
			return zeitpunkt;
		}
		public void setZeitpunkt(long zeitpunkt) {
			this.zeitpunkt = zeitpunkt;
		}
		public long getReisezeit() {
			return reisezeit;
		}
		public void setReisezeit(long reisezeit) {
			this.reisezeit = reisezeit;
		}
		@Override
		public String toString(){
			StringBuffer buffer = new StringBuffer();
			// The travel time is formatted by RelativeTime.getValueTextSecond, which takes the
			// seconds value.
			buffer.append("Werte ReisezeitPrognose  Länge "+this.routenStückLänge+" Zeitpunkt "+this.zeitpunkt+" Reisezeit "+RelativeTime.getValueTextSecond(this.reisezeit));
			return buffer.toString();
		}

	}
	
	/**
	 * Combines one cross section's measured VKfz with its four forecast values.
	 */
	protected class MesswerteAlgorithmus6{
		protected int vKfz=254;
		protected int vKfzP;
		protected int vLkwP;
		protected int vPkwP;
		protected int qKfzP;
		
		public int getQKfzP() {
			return qKfzP;
		}
		public void setQKfzP(int qKfzP) {
			this.qKfzP = qKfzP;
		}
		public int getVKfzP() {
			return vKfzP;
		}
		public void setVKfzP(int kfzP) {
			vKfzP = kfzP;
		}
		public int getVLkwP() {
			return vLkwP;
		}
		public void setVLkwP(int lkwP) {
			vLkwP = lkwP;
		}
		public int getVPkwP() {
			return vPkwP;
		}
		public void setVPkwP(int pkwP) {
			vPkwP = pkwP;
		}
		public int getVKfz() {
			return vKfz;
		}
		
		public void setVKfz(int kfz) {
			vKfz = kfz;
		}
	
		@Override
		public String toString(){
			StringBuffer buffer = new StringBuffer();
			buffer.append("m_Messwerte  VKfz "+this.vKfz+" QKfzP "+this.qKfzP+" VKfzP "+this.vKfzP+" VLkwP "+this.vLkwP+" VPkwP "+this.vPkwP);
			return buffer.toString();
		}
		
	}

	/**
	 * hr and ar hold the route piece PIDs of the main and alternative route in telegram order.
	 */
	protected class ParameterAlgorithmus6{
		protected List<String> hr=new ArrayList<String>();
		protected List<String> ar=new ArrayList<String>();
		protected long slMaxEin;
		protected long slMaxAus;
		protected long lkEin;
		protected long lkAus;
		
		public List<String> getHr() {
			return hr;
		}
		public void setHr(List<String> hr) {
			this.hr = hr;
		}
		public List<String> getAr() {
			return ar;
		}
		public void setAr(List<String> ar) {
			this.ar = ar;
		}
		public long getSlMaxEin() {
			return slMaxEin;
		}
		public void setSlMaxEin(long slMaxEin) {
			this.slMaxEin = slMaxEin;
		}
		public long getSlMaxAus() {
			return slMaxAus;
		}
		public void setSlMaxAus(long slMaxAus) {
			this.slMaxAus = slMaxAus;
		}
		public long getLkEin() {
			return lkEin;
		}
		public void setLkEin(long lkEin) {
			this.lkEin = lkEin;
		}
		public long getLkAus() {
			return lkAus;
		}
		public void setLkAus(long lkAus) {
			this.lkAus = lkAus;
		}
		@Override
		public String toString(){
			StringBuffer buffer = new StringBuffer();
			buffer.append("m_Parameter  slmaxEin "+this.slMaxEin+" slmaxAus "+this.slMaxAus+" lkEin "+this.lkEin+" lkAus "+this.lkAus);
			return buffer.toString();
		}
		
	}


	/**
	 * Per cause unit: the current parameter set plus the line and segment PID lists derived from
	 * its two routes.
	 */
	protected class DatenMqAlgorithmus6{
		protected ParameterAlgorithmus6 m_Parameter;
		protected List<String> m_listeAssHr=null;
		protected List<String> m_listeAssAr=null;
		protected List<String> m_listeStsHr=null;
		protected List<String> m_listeStsAr=null;
		public ParameterAlgorithmus6 getParameter() {
			return m_Parameter;
		}
		public void setParameter(ParameterAlgorithmus6 parameter) {
			m_Parameter = parameter;
		}
		public List<String> getListeAssHr() {
			return m_listeAssHr;
		}
		public void setListeAssHr(List<String> listeAssHr) {
			m_listeAssHr = listeAssHr;
		}
		public List<String> getListeAssAr() {
			return m_listeAssAr;
		}
		public void setListeAssAr(List<String> listeAssAr) {
			m_listeAssAr = listeAssAr;
		}
		public List<String> getListeStsHr() {
			return m_listeStsHr;
		}
		public void setListeStsHr(List<String> listeStsHr) {
			m_listeStsHr = listeStsHr;
		}
		public List<String> getListeStsAr() {
			return m_listeStsAr;
		}
		public void setListeStsAr(List<String> listeStsAr) {
			m_listeStsAr = listeStsAr;
		}
		
				
	}

	/**
	 * Deactivation unsubscribes every subscribed cause unit and every route piece in the current
	 * union; activation only sets the flag.
	 */
	@Override
	public void updateAktiv(boolean aktiv) {
		m_AlgorithmusAktiv = aktiv;
		if(m_AlgorithmusAktiv ==false){
			// Kopie, da beim Abmelden Einträge aus der Liste entfernt werden
			objekteUrsachenEinheitAbmeldenLoop(new ArrayList<SystemObject>(m_objekteUrsachenEinheitAngemeldet));
			// Passes route piece objects; the unsubscribe loop maps them through getNbaRs to the
			// forecast objects.
			objekteNbaRoutenSückAbmeldenLoop(new ArrayList<SystemObject>(m_objekteRoutenStück));
		}
	}

	/**
	 * The field now refers to the caller's list object itself. Order: save the old list, subscribe
	 * the new units, create missing UrsachenEinheit objects, unsubscribe the units that dropped
	 * out, then do the same for their route pieces.
	 */
	@Override
	public void updateUrsachenEinheiten(List <SystemObject> ursachenEinheiten) {
		m_objekteUrsachenEinheitAlt.clear();
		m_objekteUrsachenEinheitAlt.addAll(m_objekteUrsachenEinheit);
		m_objekteUrsachenEinheit=ursachenEinheiten;
		objekteUrsachenEinheitAnmeldenLoop(m_objekteUrsachenEinheit);
		for(int i=0;i<m_objekteUrsachenEinheit.size();i++){
			SystemObject so=m_objekteUrsachenEinheit.get(i);
			if(m_ursachenEinheiten.containsKey(so.getPid())==false){
				UrsachenEinheit urE=new UrsachenEinheit(m_aspekt,so, m_connection, m_steuerungsZyklus,"atg.nbaStrgDatenStaulängeAlgorithmus6");
				m_ursachenEinheiten.put(so.getPid(),urE);
				System.out.println("Neues Objekt UrsachenEinheit erstellt "+so.getPid());
			}
		}
		// Unsubscribing removes the units' entries in m_routenStückeUe, which is why the route
		// piece union is recomputed afterwards.
		objekteUrsachenEinheitAbmeldenLoop(objekteAbmeldenBestimmen(m_objekteUrsachenEinheit,m_objekteUrsachenEinheitAlt));
		// Routenstücke der entfernten UrsachenEinheiten abmelden
		m_objekteRoutenStückAlt.clear();
		m_objekteRoutenStückAlt.addAll(m_objekteRoutenStück);
		objekteRoutenStückAktuellBestimmen();
		objekteNbaRoutenSückAbmeldenLoop(objekteAbmeldenBestimmen(m_objekteRoutenStück,m_objekteRoutenStückAlt));
	}
	
	/**
	 * Maps route piece PIDs through SteuerungLokal.getRs to configuration objects and collects
	 * their LinienReferenz values in order without duplicates. For example, pieces referencing
	 * L1,L2 and L2,L3 give L1,L2,L3. A null input yields null, and pieces without a mapping,
	 * object or data are skipped.
	 */
	private List<String> bestimmeAssRoute(List<String> listeRs){
		ConfigurationObject co=null;
		if(listeRs!=null){
			List<String> List=new ArrayList<String>();
			for(int i=0;i<listeRs.size();i++){
				String linienRef =SteuerungLokal.getRs(listeRs.get(i));
				if(linienRef!=null){
					co=((ConfigurationObject) m_dataModel.getObject(linienRef));
					if(co!=null){
						 Data data = co.getConfigurationData(m_dataModel.getAttributeGroup("atg.bestehtAusLinienObjekten"));
						 if(data!=null){
							for (int j=0;j<data.getReferenceArray("LinienReferenz").getLength();j++){
								String ass=data.getReferenceArray("LinienReferenz").getReferenceValue(j).getValueText();
								if(List.contains(ass)==false){
									List.add(ass);
								}
							}
						 }
					}
				}
			}
			return List;
		}else{
			return null;	
		}
		
	}
	/**
	 * Like bestimmeAssRoute but reads LinienReferenz directly from the objects named in the list,
	 * one level further down; a null input yields null.
	 */
	private List<String> bestimmeStsAss(List<String> listeAss){
		ConfigurationObject co=null;
		if(listeAss!=null){
			List<String> List=new ArrayList<String>();
			for(int i=0;i<listeAss.size();i++){
				co=((ConfigurationObject) m_dataModel.getObject(listeAss.get(i)));
				if(co!=null){
					 Data data = co.getConfigurationData(m_dataModel.getAttributeGroup("atg.bestehtAusLinienObjekten"));
					 if(data!=null){
						for (int j=0;j<data.getReferenceArray("LinienReferenz").getLength();j++){
							String ass=data.getReferenceArray("LinienReferenz").getReferenceValue(j).getValueText();
							if(List.contains(ass)==false){
								List.add(ass);
							}
						}
					 }
				}
			}
			return List;
		}else{
			return null;	
		}
		
	}
}
