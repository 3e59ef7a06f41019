package de.aldenor.ste.bisdb.baudav;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataAndATGUsageInformation;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.bisdb.konifguration.Baustelle;
import de.aldenor.ste.bisdb.konifguration.BaustellenVerw;
import de.aldenor.ste.sdn.dg.lib.MyLogger;
import de.aldenor.ste.bisdb.libdav.DavUtlFuncs2;
import de.aldenor.sys.funclib.debug.Debug;
import de.aldenor.sys.funclib.vewdynobj.VerwaltungDynObj;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Keeps the construction-site DaV objects of the mutable set "Baustellen" on the configuration
 * object, and creates or deletes dynamic objects in it.
 */
public class BaustellenMenge {	
	/**
	 * Liste der Dav-Objekte
	 * Map<pid, davObjekt>
	 * ACHTUNG Wenn es noch keine Baustellen in der Konfiguration gibt, kann es keine geben
	 */
	private HashMap<String, SystemObject> _davBaustellen = new HashMap<String, SystemObject>();
	
	/**
	 * Read-only view. The map changes only through leseDavBaustellen and loeDynObjDbDaVBaustelle.
	 */
	public Map<String, SystemObject> get_davBaustellen() {
		return Collections.unmodifiableMap(_davBaustellen);
	}
	/**
	 * Liefert das DaV-Objekt zu dieser pid
	 * Pruefe immer mit get_davBaustellen().containsKey(pid) bevor Du diese Methode aufrufst!
	 * @param pid
	 * @return DaV-Objekt oder null
	 */
	public SystemObject get_davBaustelle(String pid) {
		// Returns null for an unknown pid.
		return _davBaustellen.get(pid);
	}
	private static final Debug _debug = Debug.getLogger(); 
	
	BaustellenVerw _bV = BaustellenVerw.getInstance(); //ganz wichtig

	private final ClientDavInterface _davConn;
	
	private DataModel _dataModel = null;

	/**Name der Menge, die erzeugt werden soll*/
	public String _mengenName = "Baustellen";
	
	/**Pid des Objekttyps der Mengenelemente*/
	public String _objektTypPidMenge = "typ.baustelle";
	
	/**DaV-Konfigurationsobjekt, das die Menge beinhalten soll */
	public ConfigurationObject _confObjMenge = null;
	
	/**Pid des Hauptkonfigurationsobjekts*/
	private String _confObjPid = "verkehrsModellNetz.nwNbaKK";
	
	/**
	 * A null confObjPid keeps the default pid. The cast throws if the pid names a
	 * non-configuration object. If no object exists, only an error is logged and _confObjMenge
	 * stays null, so later set access throws.
	 */
	public BaustellenMenge( ClientDavInterface davConn, String confObjPid){
		_davConn = davConn;
		_dataModel = _davConn.getDataModel();
		if (confObjPid != null)
			_confObjPid = confObjPid;

		_confObjMenge = (ConfigurationObject) _dataModel.getObject(_confObjPid);

		if (_confObjMenge == null) {
			String dbgStr = this.getClass()+"\n";
			dbgStr+="Konfigurationsobjekt fuer Menge "+ _confObjPid ;
			dbgStr+=" ist nicht vorhanden.";
			_debug.error(dbgStr);	
		}	
	}

	
	/**
	 * Bestimmt alle DaV-Baustellenobjekte, die in der Konfiguration hinterlegt sind.
	 */
	public void leseDavBaustellen(){
		// The map is cleared before reading. If reading fails partway, it holds only the elements
		// read so far.
		_davBaustellen.clear();
		String auftrag = "_confObjMenge.getMutableSet("+_mengenName + ")";
		try{
			for(@SuppressWarnings("unchecked")
			Iterator<SystemObject> it = _confObjMenge.getMutableSet(_mengenName).getElements().iterator(); it.hasNext();){
			
				SystemObject davObj = it.next();				
				
				if(!(davObj.isValid())){//nicht im Zulauf, wartet auf DaV-Objekt
					continue;
				}
				// Only pids accepted by isDbPid are kept. The key is getPidOrNameOrId, so an
				// element without a pid is keyed by its name or id.
				if(_bV.isDbPid(davObj.getPid())//gehoert zur BISDB
						)
					{
					_davBaustellen.put(davObj.getPidOrNameOrId(), davObj);
					}
			}
			
		}//try
		catch (Exception e){
			String dbgS = auftrag+ " fehlgeschlagen." ;
			dbgS+="\n" + e.getMessage(); 
			_debug.error(dbgS);	
			//ignorieren
			e.printStackTrace();
		}
	}

	/**
	 * Reads the set from the configuration each time, not the cached map. It compares by reference
	 * (==) and skips invalid elements.
	 */
	public Boolean isObjInMenge(String davObjPid, SystemObject davObj){
		for(@SuppressWarnings("unchecked")
		Iterator<SystemObject> it = _confObjMenge.getMutableSet(_mengenName).getElements().iterator(); it.hasNext();){
		
			SystemObject davBaust = it.next();				

			if(!(davBaust.isValid())){//nicht im Zulauf, wartet auf DaV-Objekt
				continue;
			}
			if(davBaust == davObj)
				return true;
		}//for
		
		return false;
	}
	/**
	 * Erzeugt zur existierenden Baustelle das DaV Objekt
	 * @param basisBaustelle
	 * @param modus bestmmt wie mit doppelt vorhandenen DaV Objekten umgegangen wird
	 * 0: keine Pruefung auf ein vorhandenes DaV Objekt
	 * 1: DaV Objekt wird immer neu erzeugt auch wenn es schon vorhanden ist
	 * 2: vorhandenes DaV Objekt bleibt, wenn es in der Menge ist, sonst wird es neu erzeugt
	 * @return true bei Erfolg
	 */
	public Boolean erzDynObjDaVBaustelle(Baustelle basisBaustelle, int modus ){
		String davObjPid = basisBaustelle.get_sollPid();
		String davObjName = basisBaustelle.get_sollObjName();

		// If an object with the target pid already exists, its remaining capacity is taken over
		// first, because modus 1 or 2 may delete and recreate it.
		if(_davConn.getDataModel().getObject(davObjPid) != null)//Objekt ist schon vorhanden
			basisBaustelle.setRestKapazitaetFromDaV(_davConn, davObjPid);
		
		SystemObject container = erzDynObjDavBaustelle(davObjPid, davObjName,
				basisBaustelle.get_kurzinfo(),  basisBaustelle.get_beschreibung(),
				modus);
		
		// On failure the Java object keeps its previous DaV object.
		if (container == null)
			return false;
		
		basisBaustelle.setDavObjekt(container);
		
		return basisBaustelle.java2davSync(_davConn);
		}
	
	/**
	 * Legt ein Dav Dyn Objekt in Behaelter fuer Behaelter Menge an.
	 * ACHTUNG: keine bemuehungen, Objekte die Manuel versehentlich angelegt wurden zu entfernen und
	 * Konsistenz pruefung zu machen. Aendert sich Baustelle, aendert sich ihr Behaelter
	 * <p>
	 * 
	 * @param davObjPid
	 * @param davObjName
	 * @param davKurzinfo kann null sein, wenn Info gleich Pid ist
	 * @param modus 0: nichts tun wenn es schon existiert; 
	 * 1: zuerst loeschen wenn exitiert, 
	 * 2: zuerst loeschen wenn exitiert und nicht in der DaV-Menge
	 * @return Referent auf das neue Objekt
	 */
	public SystemObject erzDynObjDavBaustelle(String davObjPid, String davObjName,
			String davKurzinfo,  String davBeschreibung,
			int modus ){
		
		// Defaults, for example pid "b1" gives the short info "b1 aus DB generiert".
		String davKurzi = (davKurzinfo != null)?(davKurzinfo):(davObjPid + " aus DB generiert");
		String davBesch = (davBeschreibung != null)?(davBeschreibung):(davObjName + " aus DB generiert");
		String dbgS = "";//Fehlerverlauf
		Boolean schonEntfernt= false;
		Object  alterBehaelterReferenz = null;
		/************************
		 * Taste Objekt an
		 */
		
		if(!_bV.isDbPid(davObjPid)){//Baustelle in der Datenbank oder nicht(da in Konfiguration nicht vorhanden)
			dbgS = "ungueltige Pid: " + davObjPid;	
			_debug.error(dbgS);
			return null;
		}
		
		// Only modus 1 and 2 act on an existing object. Any other value goes straight to creation.
		if(modus > 0){		
			
			SystemObject vorhandeneBaustelle = _davConn.getDataModel().getObject(davObjPid);
			if(vorhandeneBaustelle!= null){					

				if(modus == 1){
					// The result of the deletion is not checked. Creation follows even if deletion
					// failed.
					loeDynObjDbDaVBaustelle(vorhandeneBaustelle);
				}
				else if(modus == 2){
					
					DavUtlFuncs2 vorfInfoStatus = DavUtlFuncs2.getInstance();
					// Membership is checked by pid against the configured set, not against the
					// cached map.
					if( vorfInfoStatus.isObjInMenge(davObjPid, _confObjMenge.getPid(), _mengenName, _davConn.getDataModel())){
						// The existing object is returned unchanged; the given kurzinfo and
						// beschreibung are not applied.
						return vorhandeneBaustelle;//Diese Baustelle soll bestehen bleiben					
					}
					else{//aber nicht in der Menge
						dbgS =  "loesche vorhandenes zu aenderndes Objekt " + davObjPid;
						MyLogger.logln("ERROR", dbgS+ ". Es ist nicht in der Menge "+ _mengenName);
						loeDynObjDbDaVBaustelle(vorhandeneBaustelle);
					}
				}
			}	
		}
		
		/**********************************
		 * Initialisiere Daten
		 */
		DataModel dataModel = _davConn.getDataModel();
		//Liste Datendubel [AtributgruppenUsage, Daten_Objekt] 
		Collection<DataAndATGUsageInformation> list = new Vector<DataAndATGUsageInformation>();
		// Initial configuration data for the new object: atg.info with short info and description,
		// and atg.situationsQuelle with source "BIS" and a forecast horizon of 0 ms.
		AttributeGroup atg2 = dataModel.getAttributeGroup("atg.info");
		Aspect asp2 = dataModel.getAspect("asp.eigenschaften");
		Data dataInfo =  _davConn.createData(atg2);
		dataInfo.getItem("kurzinfo").asTextValue().setText(davKurzi);
		dataInfo.getItem("beschreibung").asTextValue().setText(davBesch);
		list.add(new DataAndATGUsageInformation(atg2.getAttributeGroupUsage(asp2), dataInfo));
		
		AttributeGroup atg3 = dataModel.getAttributeGroup("atg.situationsQuelle");
		Aspect asp3 = dataModel.getAspect("asp.eigenschaften");
		Data dataInfo1 = _davConn.createData(atg3);
		dataInfo1.getItem("Quelle").asScaledValue().setText("BIS");
		dataInfo1.getItem("PrognoseHorizont").asTimeValue().setMillis(0);
		list.add(new DataAndATGUsageInformation(atg3.getAttributeGroupUsage(asp3), dataInfo1));	
		
		VerwaltungDynObj vewDynObj = new VerwaltungDynObj(); 
		vewDynObj.setConnection(_davConn);
		
		try{		
			String auftrag = _objektTypPidMenge + ", "+ davObjPid +", "+ davObjName +", "+ list;
			// dbgS holds the current step so that the error log names the call that failed.
			dbgS = "vewDynObj.erzeugeObjekt("+auftrag+")";
			vewDynObj.erzeugeObjekt(_objektTypPidMenge, davObjPid, davObjName, list);
			auftrag = davObjPid + ", "+ _mengenName +", "+ _confObjPid;
			dbgS = "vewDynObj.erweitereMenge("+auftrag+")";
			// The set is extended only after the object is created. If this step throws, the
			// created object stays but null is returned.
			vewDynObj.erweitereMenge(davObjPid, _mengenName, _confObjPid);
		}
		
		catch (Exception e){
			dbgS += " fehlgeschlagen." ;
			dbgS+="\n" + e.getMessage(); 
			_debug.error(dbgS);
			return null;
		}
		
		alterBehaelterReferenz = null;//hab hier kein referkonz.
		// The new object is looked up again by pid.
		return _davConn.getDataModel().getObject(davObjPid);
	}
	
	/**
	 * Loescht ein Dav Dyn Objekt
	 * @param davObj
	 * @return null bei ungueltigem Objekt, false wenn das Loeschen fehlschlug, sonst true
	 */
	public Boolean loeDynObjDbDaVBaustelle( SystemObject davObj){

		String dbgS = "";//Fehlerverlauf
		
		dbgS = "loeDynObjDbBaustelle: ";

		Boolean fehlerZuvor = false;
		
		if(davObj == null){
			dbgS+= "null - Objekt uebergeben"  ;
			fehlerZuvor = true;
		}

		else if(!(davObj.getType().getPid().equalsIgnoreCase("typ.baustelle"))){
			dbgS+= "uebergebenes Objekt vom falschen Type(" + davObj.getType().getPidOrNameOrId() + ");";
			fehlerZuvor = true;
		}
		else if(!_bV.isDbPid(davObj.getPid())){//gehoert nicht zur DB
			dbgS+= "ungueltige Pid: " + davObj.getPid();
			fehlerZuvor = true;
		}
		
		if(fehlerZuvor){
			_debug.error(dbgS);	
			return null;
		}
		
		VerwaltungDynObj vewDynObj = new VerwaltungDynObj(); 
		vewDynObj.setConnection(_davConn);
		String pid = davObj.getPid();
		String name = davObj.getType().getPidOrNameOrId();
		
		try{
			String auftrag = pid + ", "+ _mengenName +", "+ _confObjPid;
			dbgS = "vewDynObj.reduziereMenge("+auftrag+")";
			vewDynObj.reduziereMenge(pid, _mengenName, _confObjPid);
		}
		
		catch (Exception e){
			dbgS += " fehlgeschlagen." ;
			dbgS+="\n" + e.getMessage(); 
			_debug.warning(dbgS);
			//ignorieren
		}
		
		try{
			String auftrag = pid;
			dbgS = "vewDynObj.loescheObjekt("+auftrag+")";
			vewDynObj.loescheObjekt(pid);
		}
		
		catch (Exception e){
			dbgS += " fehlgeschlagen." ;
			dbgS+="\n" + e.getMessage(); 
			_debug.warning(dbgS);
			return false;
		}

		Object alterBehaelterReferenz = null;
		// The cache entry and the Java back reference are cleared only after a successful
		// deletion.
		if(_davBaustellen.containsKey(pid)){
			_davBaustellen.remove(pid);
		}
		
		Baustelle bisBaustelle = _bV.get_baustelle(davObj);
		if(bisBaustelle!= null )
			bisBaustelle.setDavObjekt(null);

		return true;
	}
	
	/**
	 * Gibt umstaendlich die ids der Baustellenbehaelter im Menge-Behaelter zurueck
	 * TEst Methode
	 * @return
	 */
	public String show_davBaustellen(){
		String rueckgabe = "DavBausellen: ";
		String glied = "";
		for(Iterator<String> davBaustellenIter = _davBaustellen.keySet().iterator(); davBaustellenIter.hasNext(); ){
			String pid = davBaustellenIter.next(); 
			rueckgabe+= glied + pid;
			glied = " ,";//erst beim Zweiten
		}
		return rueckgabe;
	}
	
	/**
	 * Entfernt ein Objekt aus der Menge aller Baustellen.
	 * Das Objekt wird nicht geloescht.
	 * @param davObj
	 * @return
	 */
	public Boolean entferneObjAusMenge(SystemObject davObj){
		
		String dbgS = "";
		VerwaltungDynObj vewDynObj = new VerwaltungDynObj(); 
		vewDynObj.setConnection(_davConn);
		String pid = davObj.getPid();
		try{
			String auftrag = pid + ", "+ _mengenName +", "+ _confObjPid;
			dbgS = "vewDynObj.reduziereMenge("+auftrag+")";
			vewDynObj.reduziereMenge(pid, _mengenName, _confObjPid);
		}	
		catch (Exception e){
			dbgS += " fehlgeschlagen." ;
			dbgS+="\n" + e.getMessage(); 
			_debug.warning(dbgS);
			return false;
		}
		return true;
	}

}
