package de.aldenor.ste.strg.netzweit.konfiguration;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.HashMap;
import java.util.Vector;

/**
 * Gemeinsame Basis der äußeren und inneren Straßensegmente (atg.straßenSegment): Länge, Straße,
 * Nachbarn und die Messquerschnitte, die auf dem Segment liegen.
 */
public abstract class StrassenSegment
{
	/** Datenmodell */
	protected DataModel m_dataModel;

	/** Konfigurationsobjekt des Segments */
	protected SystemObject m_objekt;

	/** Länge in Metern */
	private long m_länge = 0;

	/** Straße, zu der das Segment gehört */
	protected SystemObject m_straße;

	private Vector<StrassenSegment> m_vorgänger = new Vector<StrassenSegment>();

	private Vector<StrassenSegment> m_nachfolger = new Vector<StrassenSegment>();

	private Vector<StrassenSegment> m_vorgängerAufStraße = new Vector<StrassenSegment>();

	private Vector<StrassenSegment> m_nachfolgerAufStraße = new Vector<StrassenSegment>();

	/** Messquerschnitte auf dem Segment, nach Offset sortiert */
	private Vector<MessQuerschnitt> m_messQuerschnitte = new Vector<MessQuerschnitt>();

	/** Offset der Messquerschnitte in Metern */
	private HashMap<MessQuerschnitt, Long> m_offsets = new HashMap<MessQuerschnitt, Long>();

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

	public SystemObject getSystemObject()
	{
		return m_objekt;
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

	/**
	 * Ordnet dem Segment einen Messquerschnitt mit seinem Offset (in Metern) zu; die Liste bleibt
	 * nach Offset sortiert.
	 */
	public void addMqandOffset(MessQuerschnitt mq, long offset)
	{
		if(m_offsets.containsKey(mq)) return;
		m_offsets.put(mq, offset);
		int i = 0;
		while(i < m_messQuerschnitte.size() && m_offsets.get(m_messQuerschnitte.get(i)) <= offset) i++;
		m_messQuerschnitte.add(i, mq);
	}

	public Vector<MessQuerschnitt> getMessquerschnitte()
	{
		return m_messQuerschnitte;
	}

	/**
	 * @return Offset des Messquerschnitts auf dem Segment in Metern, -1 wenn er nicht darauf liegt
	 */
	public long getOffset(MessQuerschnitt mq)
	{
		Long offset = m_offsets.get(mq);
		return offset == null ? -1 : offset;
	}

	public String getPidRichtungStrasse()
	{
		return getPid();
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
