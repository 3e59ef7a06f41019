/*
 * Wraps one SystemObject that subclasses set at construction and never replace, and uses its pid
 * as the text form.
 */
package de.aldenor.ste.mpa.konfiguration;

import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.debug.Debug;

public class DavProxyObjekt
{
	private static final Debug _debug = Debug.getLogger();
	
	
	/**
	 * Das über dieses Proxyobjekt vertretene SystemObjekt.
	 */
	private SystemObject _davObjekt;
		
	
	
	protected DavProxyObjekt(SystemObject davObjekt)
	{
		_davObjekt = davObjekt;
	}
	
	
	public SystemObject getDavObjekt()
	{
		return _davObjekt;
	}


	@Override
	public String toString()
	{
		// A null SystemObject passed to the constructor makes this throw NullPointerException.
		return getDavObjekt().getPid();
	}
}
