package de.aldenor.ste.strg.netzweit.reisezeit;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataAndATGUsageInformation;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.MutableSet;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.debug.Debug;
import de.aldenor.sys.funclib.vewdynobj.VerwaltungDynObj;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

/**
 * Klasse zur Verwaltung einer Menge von Staus.
 * Mittels dieser Klasse koennen dynamische Stauobjekte angelegt und der
 * Menge hinzugefuegt bzw. aus der Menge entfernt und geloescht werden
 * <br>
 * Typ:    typ.stau <br>
 *  <br> <br>
 *  Funktionsumfang:
 *  <ul>
 *  <li>Anlegen bzw. Löschen eines Elements  
 *  <li>Lesen der gueltigen Elemente der Menge
 *  </ul>
 *  <br>
 */

public class StauMenge 
{
	private static final Debug _debug = Debug.getLogger();

	/** Handle fuer Verbindung zum Datenverteiler	 */ 
	private ClientDavInterface _davConn = null;
    
    private DataModel _dataModel = null;

    public String _mengenName = "Staus";
    
    public String _objektTypPidMenge   = "typ.stau"; 
    
    /** Konfigurationsobjekt fuer aktuelle Menge	 */ 
    public ConfigurationObject _confObjMenge = null;
    
    /** Pid des Konfigurationsobjekts fuer aktuelle Menge	 */ 
    private String _confObjPid;


    /**
	 * Konstruktor
     * 
     */
	public StauMenge(
		ClientDavInterface connection,
		String confObjPid
	) 
    {
		_davConn   = connection;
        _dataModel = _davConn.getDataModel();

		_confObjPid = confObjPid;
        
		if (_confObjPid != null) {

			// The object must be a ConfigurationObject, otherwise the cast throws
			// ClassCastException.
			_confObjMenge = 
					(ConfigurationObject)_dataModel.getObject(
                                _confObjPid);

			// A missing object is only logged; construction still succeeds, and leseDavStaus then
			// returns null.
			if (_confObjMenge == null) {
				
				String meldung = 
						this.getClass() + "\n" 
						+ "Konfigurationsobjekt fuer Menge " 
						+ _confObjPid
						+ " ist nicht vorhanden.";
				_debug.error(meldung);
			}
		}
	}


	/***************************************************
	 * Dynamisches Stauobjekt anlegen
	 * @param stau Stau, fuer den das Objekt angelegt wird
	 * @return true, wenn das Objekt erzeugt wurde, sonst false
	 ***************************************************/
	public Boolean erzDynObjDaVStau(StauZukunft stau)
	{
        // The stau pid is used as both the pid and the name of the new object.
        String objPid  = stau.getPid();
        
        // System-Object in DaV erzeugen
		SystemObject objNeu = erzDynObjDavStau(objPid,
                                                stau.getPid(),
                                                stau.getKurzinfo(),
                                                stau.getBeschreibung());


		// Null covers both a failed creation and an object not found by pid afterwards.
		if (objNeu == null) {
			
            String msg = "StauMenge-> Error: Stauobjekt " + objPid
                    +    " konnte nicht erzeugt werden";

            System.out.println(msg);
            
            return false;

		}
		
		return true;
		
	}

	
	/**
	 * Dynamisches DaV-Objekt fuer Stau anlegen und der Menge hinzufuegen
	 * 
	 * @param pidObj
	 * @param nameObj
	 * @param kurzinfo
	 * @param beschreibung
	 * @return erzeugtes Objekt oder null im Fehlerfall
	 */
	private SystemObject erzDynObjDavStau(
			String  pidObj, 
			String  nameObj,  
            String kurzinfo,
            String beschreibung
	) 
    {


        String aufruf = "";

		// When kurzinfo or beschreibung is null, a text generated from pid or name is used
		// instead.
		String kIinfo = (kurzinfo      != null) ? kurzinfo : pidObj     + " aus Reisezeit generiert";
		String bInfo  = (beschreibung != null)  ? beschreibung : nameObj + " aus Reisezeit generiert";		

		Data data = null;
		

		DataModel dataModel = _davConn.getDataModel();		

		//------------------------------------------------------------
		// Daten erzeugen
		
		AttributeGroup atg = dataModel.getAttributeGroup("atg.info");
		Aspect asp = dataModel.getAspect("asp.eigenschaften");
		data = _davConn.createData(atg);
		
	    Data.TextValue tv = data.getItem("kurzinfo").asTextValue();
	    tv.setText(kIinfo);
	    
	    tv = data.getItem("beschreibung").asTextValue();
	    tv.setText(bInfo);

	    // Both data sets, atg.info and atg.situationsQuelle, are passed with aspect
	    // asp.eigenschaften at creation.
	    DataAndATGUsageInformation data1 = new DataAndATGUsageInformation(
	    	atg.getAttributeGroupUsage(asp), data);
	    

	    //--------------------------------------------------------------
		// Parameter fuer VerwaltungDynObj
	    
	    Collection<DataAndATGUsageInformation> atgsWithData = 
	    		new Vector<DataAndATGUsageInformation>();

	    atgsWithData.add(data1);

	    
	    // Quelle der Situation setzen

	    atg = dataModel.getAttributeGroup("atg.situationsQuelle");
	    asp = dataModel.getAspect("asp.eigenschaften");	
	    
	    Data dataQuelle = _davConn.createData(atg);
	    
	    tv = dataQuelle.getItem("Quelle").asTextValue();
	    tv.setText("NetzweiteSteuerungNBA");

	    //Zeitwert für PrognoseHorizont
	    Data.TimeValue tvh = dataQuelle.getTimeValue("PrognoseHorizont");
	    tvh.setSeconds(0);

	    
	    DataAndATGUsageInformation dataQuelle1 = new DataAndATGUsageInformation(
	    	atg.getAttributeGroupUsage(asp), dataQuelle);
	    

	    atgsWithData.add(dataQuelle1);
	    

	    //---------------------------------------------------------------
		
		VerwaltungDynObj vewDynObj;
		vewDynObj = new VerwaltungDynObj();
		vewDynObj.setConnection(_davConn);

		boolean objektErzeugt = false;

		try {
			// aufruf is set before each call, so the error message names the step that failed.
			aufruf = "vewDynObj.erzeugeObjekt(" +  _objektTypPidMenge
			+ ", " + pidObj + ", " + nameObj + ", " + atgsWithData + ")";
			
			// The object is created before it is added to the set. If erweitereMenge fails, the
			// object is deleted again and null is returned.
			vewDynObj.erzeugeObjekt(_objektTypPidMenge, pidObj, nameObj, 
		    		atgsWithData);
			objektErzeugt = true;

			aufruf = "vewDynObj.erweitereMenge(" +  pidObj 
			+ ", " + _mengenName + ", " + _confObjPid + ")";

			vewDynObj.erweitereMenge(pidObj, _mengenName, _confObjPid);
			
			
		} catch (Exception ex) { 
			
			String errmsg = aufruf + " fehlgeschlagen."; 
			errmsg += "\n" + ex.getMessage();
			_debug.error(errmsg);

			System.out.println("StauMenge-> " + errmsg);

			if (objektErzeugt) {
				try {
					vewDynObj.loescheObjekt(pidObj);
				} catch (Exception exL) {
					_debug.warning("vewDynObj.loescheObjekt(" + pidObj + ") fehlgeschlagen.\n"
							+ exL.getMessage());
				}
			}

			return null;
		}
		

		SystemObject objectNeu = null;

		// The result is looked up again by pid after creation.
		objectNeu = _davConn.getDataModel().getObject(pidObj);
		
		return objectNeu;
	}

 	
	/**
	 * Dynamisches DaV-Objekt fuer Stau aus 
	 * Menge entfernen und anschliessend zum loeschen markieren
	 * 
	 * @param objE zu entfernendes Stauobjekt
	 * @return true bei Erfolg, false wenn das Loeschen fehlschlug, null bei ungueltigem Objekt
	 */
	public Boolean loeDynObjDbDaVStau(SystemObject objE) 
	{
        String aufruf = "";
		Boolean errorReturn = false;
		VerwaltungDynObj vewDynObj;
		
		String msg = "loeDynObjDbStau: ";
		
		// Null or wrongly typed objects return null without changing the set. The type pid check
		// ignores case.
		if (objE == null) {
			
			msg += "null - Objekt uebergeben";
			errorReturn = true;
		}
		else if (objE.getType().getPid().equalsIgnoreCase("typ.stau") == false) {
			
			msg += "uebergebenes Objekt vom falschen Type(" + objE.getType().getPidOrNameOrId() + ");";
			errorReturn = true;
		}
		
		if (errorReturn) {
			
            _debug.error(msg);
			return null;
		}

		
		vewDynObj = new VerwaltungDynObj();
		vewDynObj.setConnection(_davConn);

		String pidObj = objE.getPid();
		String nameObj = objE.getType().getPidOrNameOrId();
		
		// aus Menge herausnehmen
		
		try {
			// A failure to remove the object from the set is only logged as a warning, and
			// deletion is still attempted. False is returned only when loescheObjekt throws.
			aufruf = "vewDynObj.reduziereMenge(" +  pidObj 
				  + ", " + _mengenName + ", " + _confObjPid + ")";

			vewDynObj.reduziereMenge(pidObj, _mengenName, _confObjPid);
			
		} catch (Exception ex) { 

			String errmsg = aufruf + " fehlgeschlagen."; 
			errmsg += "\n" + ex.getMessage();
			_debug.warning(errmsg);
		}
		
		// In Löschliste übernehmen
		
		try {
		    aufruf = "vewDynObj.loescheObjekt(" + pidObj + ")";
			vewDynObj.loescheObjekt(pidObj);
			
		} catch (Exception ex) { 

			String errmsg = aufruf + " fehlgeschlagen."; 
			errmsg += "\n" + ex.getMessage();
			_debug.warning(errmsg);
			return false;
			
		}

		return true;
	}

	
	
	
	
	/***************************************************
	 * DaV-Stau Objekte aus DaV lesen 
	 ***************************************************/
	public List<SystemObject> leseDavStaus()
	{
		List<SystemObject> liste = new ArrayList<SystemObject>();
		
		// Returns null when no configuration object is known (null pid or not found), otherwise
		// only valid elements; an empty set gives an empty list.
		if (_confObjMenge != null) {
			
            MutableSet menge = _confObjMenge.getMutableSet(_mengenName);

			List<SystemObject> mengenObj = menge.getElements();

			for (SystemObject obj : mengenObj) {
				
				if (obj.isValid()) {
					
					liste.add(obj);			
				}
			}
		}
		else {
			
			return null;
		}
		
		return liste;
	}

}//EOF
