/*
 * Wraps a TMC point and reads its location code once, at construction. The predecessor and
 * successor links start null and are set later by Konfiguration, which links both directions when
 * the neighbour has no link yet.
 */
package de.aldenor.ste.rdstmc.konfiguration;

import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;

/**
 * Ein TMC-Punkt (typ.tmcPunkt) mit seinem Location-Code. Vorgänger und Nachfolger setzt die Konfiguration.
 */
public class TmcLocationPunkt extends DavProxyObjekt {
	private int _locationCode;

	private TmcLocationPunkt _vorgaenger;

	private TmcLocationPunkt _nachfolger;

	public TmcLocationPunkt(SystemObject davObjekt, DataModel dataModel) {
		super(davObjekt);
		// If the object has no atg.tmcLocationCode data, this throws a NullPointerException,
		// because the result is dereferenced directly.
		_locationCode = davObjekt.getConfigurationData(dataModel.getAttributeGroup("atg.tmcLocationCode")).getItem("TmcLocationCode")
				.asUnscaledValue().intValue();
	}

	public int getLocationCode() {
		return _locationCode;
	}

	public TmcLocationPunkt getVorgaenger() {
		return _vorgaenger;
	}

	void setVorgaenger(TmcLocationPunkt vorgaenger) {
		_vorgaenger = vorgaenger;
	}

	public TmcLocationPunkt getNachfolger() {
		return _nachfolger;
	}

	void setNachfolger(TmcLocationPunkt nachfolger) {
		_nachfolger = nachfolger;
	}
}
