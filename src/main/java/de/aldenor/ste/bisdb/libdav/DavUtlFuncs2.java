/*
 * Lookup helpers over a DaV data model and connection: the objects of a type, a single object with
 * an optional type check, the elements of a configuration object's mutable or non-mutable set, a
 * one-time timed read of current data, and reference attributes inside Data. Every method gets its
 * data model, connection or data as a parameter, and apart from the singleton reference the class
 * holds no state. The set readers try the mutable set first and fall back to the non-mutable one.
 * They turn lookup failures into IllegalArgumentException, with a message that names the step in
 * progress.
 */
package de.aldenor.ste.bisdb.libdav;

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
import de.aldenor.dav.daf.main.config.MutableSet;
import de.aldenor.dav.daf.main.config.NonMutableSet;
import de.aldenor.dav.daf.main.config.ObjectSet;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.dav.daf.main.config.SystemObjectType;
import de.aldenor.ste.sdn.dg.lib.MyLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

/** 
 * Hilfsfunktionen für Zugriffe und Ermittlungen auf den DaV.
 * Es wird nicht überprüft, ob Eingabe-Parameter definiert sind.
 * 
 */
public class DavUtlFuncs2 
{
	private static DavUtlFuncs2 m_instance = null;

	/**
	 * Dies ist eine Singleton-Klasse!
	 * 
	 * @return
	 */
	public synchronized static DavUtlFuncs2 getInstance() 
	{
		if(m_instance == null){
			m_instance = new DavUtlFuncs2();
		}
		
		return m_instance;
	}
	
	/**
	 * Aus dem Datenmodell alle Objekte eines Typs ermitteln.
	 * 
	 * @param typPid
	 * @param dataModel
	 * @return
	 */
	public List<SystemObject> bestimmeObjekteZuTyp(String typPid,
											    DataModel dataModel
											    ) 
	{
		List<SystemObject> objekte = new ArrayList<SystemObject>();
		SystemObjectType  type = null;
		List<SystemObject> elemente;

		// An unknown type pid is reported on standard error and yields an empty list, not null.
		type = dataModel.getType(typPid);
		if (type == null) {
			String msg = "Type " + typPid + " im DaV unbekannt.";
			System.err.println(msg);
			return objekte;
		}
		
		// Which cast is taken depends on isConfigurating. Both type kinds expose their elements
		// through getElements.
		if (type.isConfigurating()) {
			ConfigurationObjectType  confType = (ConfigurationObjectType)type;
			elemente = confType.getElements();
		}
		else {
			DynamicObjectType  dynType = (DynamicObjectType)type;
			elemente = dynType.getElements();
		}

		// Copies the elements into a new list, so changes to the result do not touch the list
		// returned by getElements.
		for (SystemObject obj : elemente) {
			objekte.add(obj);
		}

		return objekte;
		
	}

	/**
	 * Reads the current data once, waiting at most 1000 ms. An exception from getData is printed
	 * and null is returned. The model lookups before the try are not guarded, so their exceptions
	 * reach the caller.
	 */
	public ResultData leseDatenDirektVonDaV(String objPId,
											String atgPId, 
											String asPId,
											ClientDavInterface davUtl) 
	{
		long timeoutInMs = 1000;
		DataDescription datapart;
		DataModel dataModel;
		AttributeGroup aspektGruppe;
		Aspect attributeGruppe;
		SystemObject obj;
		ResultData rd = null;
		
		dataModel = davUtl.getDataModel();
		aspektGruppe = dataModel.getAttributeGroup(atgPId);
		attributeGruppe = dataModel.getAspect(asPId);
		
		datapart = new DataDescription(aspektGruppe, attributeGruppe);
		
		obj = davUtl.getDataModel().getObject(objPId);
				
		try {
			rd = davUtl.getData(obj, datapart, timeoutInMs);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		return rd;
	}

	/**
	 * Die Elemente einer (änderbaren oder nicht änderbaren) Menge eines Konfigurationsobjekts lesen.
	 * 
	 * @param confObjPid
	 * @param mengenName
	 * @param dataModel
	 * @throws IllegalArgumentException falls Objekt oder Menge unbekannt
	 */
	public List<SystemObject> leseMengeOld(String confObjPid, String mengenName,
										DataModel dataModel)
	{
		String prefix 
			= this.getClass() + ".leseMenge( confObjPid=" + confObjPid + ",mengenName=" + mengenName + "): \n";
		   
		List<SystemObject> menge = null;

		ConfigurationObject confObj = null;
		MutableSet mutMenge = null;
		NonMutableSet nmutMenge = null;
	
		// Records the call in progress so that a NullPointerException can be reported together
		// with the call that raised it. "NN" marks code between those calls.
		String action = "NN"; //NullPointerException 
			
		confObj = (ConfigurationObject) dataModel.getObject(confObjPid);
		if (confObj == null) {
			String msg = confObjPid + " ist kein gültiges Konfigurationsobjekt.";
			throw new IllegalArgumentException(msg);
		}
	
		// A mutable set takes precedence. The non-mutable set is tried only when no mutable set
		// has this name.
		try {
			action = "confObj.getMutableSet(mengenName)";
			mutMenge = confObj.getMutableSet(mengenName);
			
			action = "NN";
			if (mutMenge != null) {
				menge = mutMenge.getElements();
			}
			
			if (mutMenge == null) {
				action = "confObj.getNonMutableSet(mengenName)";
				nmutMenge = confObj.getNonMutableSet(mengenName);
				
				action = "NN";
				if (nmutMenge == null) {
					String msg = "Menge " + mengenName + " ist im Objekt "
								+ confObj + " unbekannt.";
					System.err.println(msg);
					// The handler below does not catch this IllegalArgumentException, so it
					// reaches the caller directly.
					throw new IllegalArgumentException(msg);
				}
				else {
					menge = nmutMenge.getElements();
				}
			}
		}
		catch (java.lang.NullPointerException npe) {
			npe.printStackTrace();
			String msg = prefix
					+ "Menge " + mengenName + " ist im Objekt "
					+ confObj + " unbekannt.";
			msg += " Aktion=" + action + " liefert exception " + npe.getMessage();
			Throwable cause = npe.getCause();
			throw new IllegalArgumentException(msg);
		}
		
		return menge; 
	}

	public SystemObject getSysObj(String objPid, String sysObTypPid, 
					DataModel dataModel, 
					int errMode, String cslFctName 
					) 
	{
		SystemObject sysObj = null;
		String prefix 
				= "";
			   
		sysObj = dataModel.getObject(objPid);
		// With errMode 0 the method returns null silently. With 1 it logs under ERROR and returns
		// null, and with 2 it throws IllegalArgumentException. Any other positive value builds the
		// message but returns null without reporting it. Example: errMode 1 with an unknown pid
		// "x" logs ": Objekt x unbekannt", since the prefix is empty.
		if (sysObj == null) {
			//Fehlermodus: 0 ohne Meldung, 1 Meldung ins Log, 2 Exception
			if (errMode > 0) {
				String msg = prefix + ": Objekt " +  objPid + " unbekannt";
				
				if (errMode == 1) {
					MyLogger.logln("ERROR", msg); 
				}
				else if (errMode == 2) {
					throw new IllegalArgumentException(msg);
				}
			}
			return null;
		}
		// Without a type pid, the existence check is the whole test.
		if (sysObTypPid == null) {
			return sysObj;
		}

		// A type mismatch follows the same errMode rules as an unknown object.
		if (!sysObj.isOfType(sysObTypPid)) {
			//Fehlermodus: 0 ohne Meldung, 1 Meldung ins Log, 2 Exception
			if (errMode > 0) {
				String msg = prefix + ": Objekt " +  objPid + " ist nicht vom Type " + sysObTypPid;
				
				if (errMode == 1) {
					MyLogger.logln("ERROR", msg); 
				}
				if (errMode == 2) {
					throw new IllegalArgumentException(msg);
				}
			}
			return null;
		}
		
		return sysObj;
	}
	
	/**
	 * getDataModel();
	 * getObject
	 * 
	 * @param confObjPid
	 * @param mengenName
	 * @param dataModel
	 * @return
	 */
	public List<SystemObject> leseMenge(String confObjPid, String mengenName,
										DataModel dataModel) 
	{
		List<SystemObject> menge = null;
		
		// Exceptions from getMenge pass through to the caller. A found set is returned as its
		// element list.
		ObjectSet objMenge = getMenge(confObjPid, mengenName, dataModel);
		if (objMenge == null) {
			return null;
		}
		else 
			menge = objMenge.getElements();
		
		return menge; 
	}

	/**
	 * getDataModel();
	 * 
	 * @param sysObjPid
	 * @param sysObjMengePid
	 * @param atgPid
	 * @param dataModel
	 *
	 * @return
	 */
	public boolean isObjInMenge(String sysObjPid,
			                    String sysObjMengePid,
								String atgPid, 
								DataModel dataModel) 
	{
		List<SystemObject> menge;
		SystemObject sysObj;
      
		try {
			// The atgPid argument is passed as the set name on the object sysObjMengePid.
			menge= this.leseMenge(sysObjMengePid, atgPid, 
									dataModel); 
			// With errMode 0, an unknown object becomes null instead of an exception, and contains
			// then searches the list for null.
			sysObj = getSysObj(sysObjPid, null, dataModel, 
   								0, null);
			return menge.contains(sysObj);
		}
      
		catch (Exception e) {
			return false;
		}
	}

	/**
	 * getDataModel();
	 * getObject
	 * 
	 * @param confObjPid
	 * @param mengenName
	 * @param dataModel
	 * @return
	 */
	public ObjectSet getMenge(String confObjPid, String mengenName, DataModel dataModel) 
	{
		String prefix 
			= this.getClass() + ".getMenge( confObjPid=" + confObjPid + ",mengenName=" + mengenName + "): \n";
		   
		// Every message starts with the method name and parameters, followed by " ,called by :".
		String calledByText = prefix + " ,called by : \n";

		ObjectSet menge = null;

		ConfigurationObject confObj = null;
		MutableSet mutMenge = null;
		NonMutableSet nmutMenge = null;
	
		String action = "NN";
	
		// Unknown pids, and objects that are not configuration objects, are rejected with
		// IllegalArgumentException before any set lookup.
		SystemObject sysObj = dataModel.getObject(confObjPid);
		if (sysObj == null) {
			String msg = calledByText + confObjPid + " ist kein gültiges DaVobjekt.";
			throw new IllegalArgumentException(msg);
		}
		if (!(sysObj instanceof ConfigurationObject)) {
			String msg = calledByText + confObjPid + " ist kein Konfigurationsobjekt.";
			throw new IllegalArgumentException(msg);
		}
		confObj = (ConfigurationObject)sysObj;
		
		try {
			action = "confObj.getMutableSet(mengenName)";
			mutMenge = confObj.getMutableSet(mengenName);
			
			action = "NN";
			if (mutMenge != null) {
				menge = mutMenge;
			}
			
			// A mutable set that is found is returned right away. The non-mutable lookup runs only
			// if none exists.
			if (mutMenge != null) {
				return menge;
			}
			
			if (mutMenge == null) {
				action = "confObj.getNonMutableSet(mengenName)";
				nmutMenge = confObj.getNonMutableSet(mengenName);
				
				action = "NN";
				if (nmutMenge == null) {
					String msg = calledByText + "Menge " + mengenName + " ist im Objekt "
								+ confObj + " unbekannt.";
					System.err.println(msg);
					throw new IllegalArgumentException(msg);
				}
				else {
					menge = nmutMenge;
				}
			}
		}
		catch (java.lang.NullPointerException npe) {
			String msg = calledByText + "Menge " + mengenName + " ist im Objekt "
					+ confObj + " unbekannt.";
			msg += " Aktion=" + action + " liefert exception " + npe.getMessage();
			Throwable cause = npe.getCause();
			throw new IllegalArgumentException(msg);
		}
		
		
		return menge; 
	}

	/**
	 * @param data
	 * @param bezeichner
	 * @return
	 */
	public String getPidFromDavData(Data data, String bezeichner) {
		// Returns null when the reference attribute holds no object.
		SystemObject sysObj = getSysObjFromDavData(data, bezeichner);
		String result = null;
		if (sysObj != null) {
			result = sysObj.getPid();
		}
		return result;
	}

	/**
	 * @param data
	 * @param name
	 * @return
	 */
	private SystemObject getSysObjFromDavData(Data data, String name) {
		SystemObject result = null;
		// getItem is not guarded here, so an unknown name throws to the caller. isItemInData can
		// check the name beforehand.
		Data.ReferenceValue refVal = data.getItem(name).asReferenceValue();
		if (refVal != null) {
			result = refVal.getSystemObject();
		}
		return result;
	}

	/**
	 * @param data
	 * @param name
	 * @return
	 */
	public boolean isItemInData(Data data, String name) {
		// Returns true unless getItem throws NoSuchElementException or IllegalArgumentException.
		// Any other exception propagates.
		boolean result = true;
		try {
			data.getItem(name);
		}
		catch (NoSuchElementException ex) { result = false; }
		catch (IllegalArgumentException ex) { result = false; }
		return result;
	}

}
