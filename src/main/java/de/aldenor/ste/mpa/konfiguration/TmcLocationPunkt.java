package de.aldenor.ste.mpa.konfiguration;

import de.aldenor.dav.daf.main.config.SystemObject;

/**
 * TMC-Punkt (typ.tmcPunkt) mit seinem Location-Code aus atg.tmcLocationCode. Vorgaenger und
 * Nachfolger setzt die Konfiguration, wenn sie die Punkte verknuepft.
 */
public class TmcLocationPunkt extends DavProxyObjekt
{
	private int _locationCode;

	private TmcLocationPunkt _vorgaenger;

	private TmcLocationPunkt _nachfolger;

	public TmcLocationPunkt(SystemObject davObjekt)
	{
		super(davObjekt);
		_locationCode = davObjekt.getConfigurationData(davObjekt.getDataModel().getAttributeGroup("atg.tmcLocationCode"))
				.getItem("TmcLocationCode").asUnscaledValue().intValue();
	}

	public int getLocationCode()
	{
		return _locationCode;
	}

	public TmcLocationPunkt getVorgaenger()
	{
		return _vorgaenger;
	}

	void setVorgaenger(TmcLocationPunkt vorgaenger)
	{
		_vorgaenger = vorgaenger;
	}

	public TmcLocationPunkt getNachfolger()
	{
		return _nachfolger;
	}

	void setNachfolger(TmcLocationPunkt nachfolger)
	{
		_nachfolger = nachfolger;
	}

	/**
	 * Location-Code des Vorgaengers; ohne Vorgaenger gibt es keinen Code.
	 */
	public int getVorgaengerCode()
	{
		return _vorgaenger.getLocationCode();
	}

	public int getNachfolgerCode()
	{
		return _nachfolger.getLocationCode();
	}
}
