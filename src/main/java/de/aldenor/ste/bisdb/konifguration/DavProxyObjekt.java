package de.aldenor.ste.bisdb.konifguration;

import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.debug.Debug;

/**
 * Die Klasse DavProxyObjekt hält das zugeordnete DaV-Objekt.
 *
 *
 */
public class DavProxyObjekt{

	private static final Debug _debug = de.aldenor.sys.funclib.debug.Debug.getLogger();
	
	// Das damit unmittelbar verbundene Konfigurationsobjekt
	private SystemObject _davObjekt = null;
	
	// für Test aktiv, solange kein _davObjekt
	protected Long _testKey = null;

	/**
	 * Konstruktor
	 * @param davObjekt DaV-Objekt
	 */
	protected DavProxyObjekt(SystemObject davObjekt){
		// _testKey stays null here.
		_davObjekt = davObjekt;
	}

	/**
	 * Konstruktor
	 * @param testKey key
	 */
	protected DavProxyObjekt(long testKey){
		_testKey = testKey;
	}

	/**
	 * Holt das DaV Objekt
	 * @return das DaV-Objekt
	 */
	public SystemObject getDavObjekt(){
		return _davObjekt;
	}
	
	/**
	 * liefert die id
	 * @return die id ( wenn kein _davObjekt, dann _testKey)
	 */
	public Long getId(){
		// The DaV object's id takes priority over _testKey. If neither is set, the result is null.
		if (_davObjekt != null )
			return _davObjekt.getId();
		if ( _testKey != null )
			return _testKey;
		else
			return null;
	}

	/**
	 * Setzt das DAV-Objekt zu dem Proxy-Objekt.
	 *
	 * @param davObjekt
	 *            DaV-Objekt
	 */
	public void setDavObjekt(SystemObject davObjekt){
		_davObjekt = davObjekt;
	}

	@Override
	public String toString(){
		// Without an object, the text "null" is returned.
		return _davObjekt != null ? _davObjekt.getPid() : "null";
	}

}
