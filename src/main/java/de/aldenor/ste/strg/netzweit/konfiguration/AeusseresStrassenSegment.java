/*
 * Models an outer road segment whose start knot, end knot and TMC direction are read in
 * initialisiere. Konfiguration calls initialisiere before it registers the segment with both
 * knots. Entries and exits reuse the superclass neighbour vectors that Konfiguration's
 * inner-segment pass fills, and the MQ getters gather the cross-sections on those neighbours.
 */
package de.aldenor.ste.strg.netzweit.konfiguration;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.Vector;

/**
 * Äußeres Straßensegment (atg.äußeresStraßenSegment): verbindet zwei Straßenknoten in einer
 * TMC-Richtung.
 */
public class AeusseresStrassenSegment extends StrassenSegment
{
	private StrassenKnoten m_vonKnoten;

	private StrassenKnoten m_nachKnoten;

	/** TMC-Richtung: 1 positiv, -1 negativ */
	private int m_tmcRichtung;

	public AeusseresStrassenSegment(DataModel dataModel, SystemObject objekt)
	{
		super(dataModel, objekt);
	}

	/**
	 * Liest zusätzlich die Knoten und die TMC-Richtung; die Knoten legt die Konfiguration an.
	 */
	@Override
	public void initialisiere()
	{
		super.initialisiere();
		// Without data for this attribute group, both knots stay null and the direction stays 0,
		// which is neither 1 nor -1.
		Data daten = m_objekt.getConfigurationData(m_dataModel.getAttributeGroup("atg.äußeresStraßenSegment"));
		if(daten != null)
		{
			m_vonKnoten = knoten(daten.getReferenceValue("vonKnoten").getSystemObject());
			m_nachKnoten = knoten(daten.getReferenceValue("nachKnoten").getSystemObject());
			m_tmcRichtung = daten.getUnscaledValue("TmcRichtung").intValue();
		}
	}

	private StrassenKnoten knoten(SystemObject objekt)
	{
		if(objekt == null) return null;
		// getStraßenKnoten creates and caches the knot on its first request, and it gives null for
		// a pid that is not a road knot.
		return Konfiguration.getInstanz().getStraßenKnoten(objekt.getPid());
	}

	public StrassenKnoten getVonKnoten()
	{
		return m_vonKnoten;
	}

	public StrassenKnoten getNachKnoten()
	{
		return m_nachKnoten;
	}

	public int getTmcRichtung()
	{
		return m_tmcRichtung;
	}

	/**
	 * Gleiche Straße und gleiche TMC-Richtung; null liegt auf keiner Straße.
	 */
	public boolean liegtAufSelberStrasse(AeusseresStrassenSegment segment)
	{
		// Example: two segments on the same road with directions 1 and -1 give false, and a
		// segment whose own road is null never matches.
		return segment != null && m_straße != null && m_straße.equals(segment.m_straße) && m_tmcRichtung == segment.m_tmcRichtung;
	}

	@Override
	public String getPidRichtungStrasse()
	{
		// Example: road pid r and direction 1 give "pid (r 1)", and with no road the text reads
		// "pid ( 1)".
		return getPid() + " (" + (m_straße == null ? "" : m_straße.getPid()) + " " + m_tmcRichtung + ")";
	}

	/**
	 * Zufahrende Segmente von anderen Straßen
	 */
	public Vector<StrassenSegment> getEinfahrendeStaßenSegmente()
	{
		// Konfiguration adds here the inner segments for which liegtAufSelberStrasse with the
		// other neighbour is false.
		return getVorgänger();
	}

	/**
	 * Abfahrende Segmente auf andere Straßen
	 */
	public Vector<StrassenSegment> getAusfahrendeStraßenSegmente()
	{
		return getNachfolger();
	}

	public Vector<MessQuerschnitt> getEinfahrendeMessQuerschnitte()
	{
		return messQuerschnitte(getEinfahrendeStaßenSegmente());
	}

	public Vector<MessQuerschnitt> getAusfahrendeMessQuerschnitte()
	{
		return messQuerschnitte(getAusfahrendeStraßenSegmente());
	}

	private static Vector<MessQuerschnitt> messQuerschnitte(Vector<StrassenSegment> segmente)
	{
		// MQs are collected in segment order. An MQ on two of the segments appears twice, and an
		// empty input gives an empty vector.
		Vector<MessQuerschnitt> ergebnis = new Vector<MessQuerschnitt>();
		for(StrassenSegment segment : segmente)
		{
			ergebnis.addAll(segment.getMessquerschnitte());
		}
		return ergebnis;
	}
}
