package de.aldenor.ste.rdstmc.konfiguration;

import de.aldenor.dav.daf.main.config.SystemObject;

/**
 * Vertritt ein Objekt der Konfiguration des Datenverteilers.
 */
public class DavProxyObjekt {
	/** Das über dieses Proxyobjekt vertretene SystemObjekt */
	private SystemObject _davObjekt;

	protected DavProxyObjekt(SystemObject davObjekt) {
		_davObjekt = davObjekt;
	}

	public SystemObject getDavObjekt() {
		return _davObjekt;
	}

	@Override
	public String toString() {
		return getDavObjekt().getPid();
	}
}
