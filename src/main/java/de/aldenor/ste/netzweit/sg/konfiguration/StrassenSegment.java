package de.aldenor.ste.netzweit.sg.konfiguration;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.Vector;

/**
 * Gemeinsame Basis der äußeren und inneren Straßensegmente (atg.straßenSegment): Länge, Straße und
 * Nachbarn. Die Segmente, Knoten und Routenstücke dieses Pakets lösen Knoten, Nachbarn und Segmente
 * über die Konfiguration der Schaltbildgenerierung auf; die gleichnamigen Klassen der
 * Reisezeitermittlung (de.aldenor.ste.strg.netzweit.konfiguration) über deren Konfiguration.
 */
public abstract class StrassenSegment
{
	protected DataModel m_dataModel;

	protected SystemObject m_objekt;

	/** Länge in Metern */
	private long m_länge = 0;

	/** Straße, zu der das Segment gehört */
	protected SystemObject m_straße;

	private Vector<StrassenSegment> m_vorgänger = new Vector<StrassenSegment>();

	private Vector<StrassenSegment> m_nachfolger = new Vector<StrassenSegment>();

	private Vector<StrassenSegment> m_vorgängerAufStraße = new Vector<StrassenSegment>();

	private Vector<StrassenSegment> m_nachfolgerAufStraße = new Vector<StrassenSegment>();

	protected StrassenSegment(DataModel dataModel, SystemObject objekt)
	{
		m_dataModel = dataModel;
		m_objekt = objekt;
	}

	/**
	 * Liest Länge (in cm konfiguriert) und Straße aus atg.straßenSegment.
	 */
	public void initialisiere()
	{
		Data daten = m_objekt.getConfigurationData(m_dataModel.getAttributeGroup("atg.straßenSegment"));
		if(daten != null)
		{
			m_länge = daten.getUnscaledValue("Länge").longValue() / 100;
			m_straße = daten.getReferenceValue("gehörtZuStraße").getSystemObject();
		}
	}

	public String getPid()
	{
		return m_objekt.getPid();
	}

	/**
	 * @return Länge in Metern
	 */
	public long getLänge()
	{
		return m_länge;
	}

	public Vector<StrassenSegment> getVorgänger()
	{
		return m_vorgänger;
	}

	public Vector<StrassenSegment> getNachfolger()
	{
		return m_nachfolger;
	}

	public Vector<StrassenSegment> getVorgängerAufStraße()
	{
		return m_vorgängerAufStraße;
	}

	public Vector<StrassenSegment> getNachfolgerAufStraße()
	{
		return m_nachfolgerAufStraße;
	}

	public boolean isInneresStraßenSegment()
	{
		return this instanceof InneresStrassenSegment;
	}

	public boolean isÄußeresStraßenSegment()
	{
		return this instanceof AeusseresStrassenSegment;
	}

	@Override
	public String toString()
	{
		return getPid();
	}
}
