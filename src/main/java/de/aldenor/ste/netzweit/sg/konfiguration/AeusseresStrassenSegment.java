/*
 * Reads an outer road segment's configuration when initialisiere() is called: its from and to
 * nodes, TMC direction and primary-location Pid from atg.äußeresStraßenSegment, then the number
 * and long-distance destination of its road from atg.straße. Until initialisiere() runs, or when a
 * data set is missing, the nodes and the Pid stay null and the three text fields stay empty. The
 * getters only return these fields.
 */
package de.aldenor.ste.netzweit.sg.konfiguration;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;

/**
 * Äußeres Straßensegment (atg.äußeresStraßenSegment) mit Knoten, TMC-Primärort und TMC-Richtung;
 * Autobahnnummer und Fernziel kommen von seiner Straße (atg.straße).
 */
public class AeusseresStrassenSegment extends StrassenSegment
{
	private StrassenKnoten m_vonKnoten;

	private StrassenKnoten m_nachKnoten;

	private String m_tmcRichtung = "";

	private String m_pidTmcPrimaererOrt;

	private String m_autobahnNummer = "";

	private String m_fernziel = "";

	public AeusseresStrassenSegment(DataModel dataModel, SystemObject objekt)
	{
		super(dataModel, objekt);
	}

	@Override
	public void initialisiere()
	{
		super.initialisiere();
		Data daten = m_objekt.getConfigurationData(m_dataModel.getAttributeGroup("atg.äußeresStraßenSegment"));
		if(daten != null)
		{
			// Nodes are looked up by Pid in the Konfiguration instance. A missing reference gives
			// a null node rather than an exception.
			m_vonKnoten = knoten(daten.getReferenceValue("vonKnoten").getSystemObject());
			m_nachKnoten = knoten(daten.getReferenceValue("nachKnoten").getSystemObject());
			m_tmcRichtung = daten.getScaledValue("TmcRichtung").getValueText();
			SystemObject primaerOrt = daten.getReferenceValue("TmcPrimärOrt").getSystemObject();
			// A segment without a primary location gets a null Pid instead of failing on getPid().
			m_pidTmcPrimaererOrt = primaerOrt == null ? null : primaerOrt.getPid();
		}
		// m_straße is inherited and is read only after super.initialisiere() has run. When it is
		// null or has no road data set, number and destination keep their empty-string defaults.
		Data straße = m_straße == null ? null : m_straße.getConfigurationData(m_dataModel.getAttributeGroup("atg.straße"));
		if(straße != null)
		{
			m_autobahnNummer = straße.getTextValue("Nummer").getValueText();
			m_fernziel = straße.getTextValue("Fernziel").getValueText();
		}
	}

	private StrassenKnoten knoten(SystemObject objekt)
	{
		if(objekt == null) return null;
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

	/**
	 * Gleiche Straße und gleiche TMC-Richtung; null liegt auf keiner Straße.
	 */
	public boolean liegtAufSelberStrasse(AeusseresStrassenSegment segment)
	{
		// Roads are compared with equals and directions by their text, so two segments on the same
		// road but with different TMC direction texts do not match.
		return segment != null && m_straße != null && m_straße.equals(segment.m_straße) && m_tmcRichtung.equals(segment.m_tmcRichtung);
	}

	/**
	 * @return TMC-Richtung als Text, z.B. "positiv"
	 */
	public String getTmcRichtung()
	{
		return m_tmcRichtung;
	}

	public String getPidTmcPrimaererOrt()
	{
		return m_pidTmcPrimaererOrt;
	}

	public String getAutobahnNummer()
	{
		return m_autobahnNummer;
	}

	public String getFernziel()
	{
		return m_fernziel;
	}
}
