/*
 * Links incoming data-distribution results for construction-site objects to their Java Baustelle
 * objects, which are kept in the shared BaustellenVerw registry. leseBaustelleSync checks the
 * object it is given and finds or creates the Java Baustelle. It copies kurzinfo and beschreibung
 * from the atg.info configuration data, then requests three parameter attribute groups via
 * leseSync, passing this instance as consumer. As an IDaVInfoKonsument, neueDavInfo receives
 * ResultData and hands each result to the registered Baustelle's resultData2java.
 */
package de.aldenor.ste.bisdb.baudav;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.bisdb.konifguration.Baustelle;
import de.aldenor.ste.bisdb.konifguration.BaustellenVerw;
import de.aldenor.ste.bisdb.libdav.Empfaenger;
import de.aldenor.ste.bisdb.libdav.IDaVInfoKonsument;
import de.aldenor.sys.funclib.debug.Debug;

public class BaustelleLesen implements IDaVInfoKonsument {
	
	private static final Debug _debug = Debug.getLogger(); 
	
	/**
	 * Singleton registry that both neueDavInfo and leseBaustelleSync use to map a
	 * data-distribution object to its Java Baustelle.
	 */
	BaustellenVerw _bV = BaustellenVerw.getInstance(); 

	private ClientDavInterface _connection = null;
	
	public BaustelleLesen(@SuppressWarnings("hiding") ClientDavInterface connection ){
		_connection = connection;
	}

	public void neueDavInfo(ResultData result ) {
		
		//zu Debugzwecken
		SystemObject dbgObj   = result.getObject();
		String       dbgObjPid   = dbgObj.getPid();  
		String 		 dbgDAtgPid  = result.getDataDescription().getAttributeGroup().getPid(); 
		String 		 dbgAspPid   = result.getDataDescription().getAspect().getPid();
		short  		 dbgSimVar   = result.getDataDescription().getSimulationVariant();
		String       dbgStr;
		
		if(!dbgObj.isOfType("typ.baustelle")){
			dbgStr = this.getClass().getSimpleName()+"ResultData Objekt vom falschen"  
			+ "Type: " +  dbgObj.getType();
		}
		
		// The three states are checked in this order, so a result without a source is reported as
		// such even if it also has no data; only the first two branches log a warning.
		if(!result.isSourceAvailable()){
			dbgStr = "Keine Quelle f\u00fcr " + dbgObjPid ;
			_debug.warning(dbgStr);
		}
		else if (result.isNoDataAvailable()){
			dbgStr=  "Keine Daten f\u00fcr "+ dbgObjPid    ;
			_debug.warning(dbgStr);
	}
		else if(result.hasData()){ 
			dbgStr =  "Daten f\u00fcr "+ dbgObjPid   ;
			dbgStr += " ," + dbgDAtgPid;
			dbgStr += " ," + dbgAspPid;
			dbgStr += " ," + dbgSimVar;
		}
		
		// The lookup runs for every result, including results without a source or data, so
		// resultData2java receives those as well.
		Baustelle baustelleJava = _bV.get_baustelle(dbgObj);
		if(baustelleJava == null){
			dbgStr = "Zur DaV Baustelle "+dbgObj.getId()+"(" +dbgObjPid + ")";
			dbgStr += " ist kein Java Objekt vorhanden";
			_debug.warning(dbgStr);
			return;
		}
	
		baustelleJava.resultData2java(result);//uebertrage DavDaten in Baustelle_Java Objekt
	}

	public Integer getDatenStatusSync() {
		
		return null;
	}
	
	/**
	 * Meldet Daten zum lesen an
	 * @param davObjPid
	 * @param atgPid
	 * @param aspPid
	 */
	@SuppressWarnings("unused")
	private void leseSync(String davObjPid, String atgPid, String aspPid){
		Empfaenger uql = new Empfaenger(_connection); 		
		// A fresh Empfaenger is created for each request, with this instance passed as the
		// consumer argument.
		uql.leseDavDatenSync(davObjPid, atgPid, aspPid, null, this);//null = ohne Wert
		SystemObject benoetigtDaten = null;
	}

	public Baustelle leseBaustelleSync( SystemObject davBaustelle){
		
		Boolean fehler = false;
		String fehlerTxt = null;
		
		// Null is checked first so the type check below never dereferences a null object; either
		// failure prints to stderr, logs an error and returns null.
		if(davBaustelle == null){
			fehlerTxt = "leseBaustelleSync(): null - Objekt uebergeben";
			fehler = true;
		}
		else if(!(davBaustelle.getType().getPid().equalsIgnoreCase("typ.baustelle"))){
			fehlerTxt = "leseBaustelleSync(): uebergebes Objekt vom falschen Type("
				+ davBaustelle.getType().getPidOrNameOrId() + ");"; 
			fehler = true;
		}

		if (fehler){
			System.err.println(fehlerTxt		);
			_debug.error(fehlerTxt);
			return null;
		}
		
		// existiert zum DAV-Objekt das zugehoerige Java Objekt? Bsp,. wenn die Baustelle hochgefahren wurde
		Baustelle baustelle = _bV.get_baustelle(davBaustelle);
		// This method only returns a Baustelle created here; it does not put it into _bV.
		if(baustelle == null)
			baustelle = new Baustelle(davBaustelle);//erzeuge Java Objekt fuer Backend
		
		String davBaudav_pid = davBaustelle.getPid();
		DataModel modell = _connection.getDataModel();
		AttributeGroup atg_info = modell.getAttributeGroup("atg.info"); 
		Aspect asp_eigenschaften = modell.getAspect("asp.eigenschaften");
		SystemObject daVBaustDyn = modell.getObject(davBaudav_pid);
		// The configuration data of atg.info under asp.eigenschaften supplies kurzinfo and
		// beschreibung, and both are read as text values.
		Data erhalteneDaten = daVBaustDyn.getConfigurationData(atg_info, asp_eigenschaften);
		baustelle.set_kurzinfo(erhalteneDaten.getItem("kurzinfo").asTextValue().getText());
		baustelle.set_beschreibung(erhalteneDaten.getItem("beschreibung").asTextValue().getText());
		
		// All three requests use the object's own pid and the aspect asp.parameterSoll, and they
		// are issued only after the configuration texts are set.
		leseSync(davBaudav_pid, "atg.baustellenEigenschaften", "asp.parameterSoll");
		leseSync(davBaudav_pid, "atg.situationsEigenschaften", "asp.parameterSoll");
		leseSync(davBaudav_pid, "atg.baustellenEigenschaftenErweitert", "asp.parameterSoll");
		
	
		return baustelle;
	}

}
