package de.aldenor.ste.pve.konfiguration;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.Vector;

/**
 * Äußeres oder inneres Straßensegment mit seinen Straßenteilsegmenten, den Messquerschnitten (nach
 * Offset sortiert) und den Nachbarn auf der Straße sowie den ein- und ausfahrenden Segmenten.
 */
public class StrassenSegment
{
	private SystemObject m_objekt;

	/** Länge in m */
	private long m_laenge = 0;

	private SystemObject m_strasse;

	private int m_tmcRichtung;

	/** Typ der Knoten am Anfang und am Ende (atg.straßenKnoten), "" ohne Knoten */
	private String m_vonKnotenTyp = "";

	private String m_nachKnotenTyp = "";

	private Vector<StrassenTeilSegment> m_strassenTeilSegmente = new Vector<StrassenTeilSegment>();

	private Vector<MessQuerschnitt> m_messQuerschnitte = new Vector<MessQuerschnitt>();

	private Vector<StrassenSegment> m_vorgaengerAufStrasse = new Vector<StrassenSegment>();

	private Vector<StrassenSegment> m_nachfolgerAufStrasse = new Vector<StrassenSegment>();

	/** einfahrende Segmente von anderen Straßen */
	private Vector<StrassenSegment> m_einfahrende = new Vector<StrassenSegment>();

	/** ausfahrende Segmente auf andere Straßen */
	private Vector<StrassenSegment> m_ausfahrende = new Vector<StrassenSegment>();

	public StrassenSegment(DataModel dataModel, SystemObject objekt)
	{
		m_objekt = objekt;
		Data segment = objekt.getConfigurationData(dataModel.getAttributeGroup("atg.straßenSegment"));
		if(segment != null)
		{
			// Länge in cm
			m_laenge = segment.getUnscaledValue("Länge").longValue() / 100;
			m_strasse = segment.getReferenceValue("gehörtZuStraße").getSystemObject();
		}
		Data aeusseres = objekt.getConfigurationData(dataModel.getAttributeGroup("atg.äußeresStraßenSegment"));
		if(aeusseres != null)
		{
			m_tmcRichtung = aeusseres.getUnscaledValue("TmcRichtung").intValue();
			m_vonKnotenTyp = knotenTyp(dataModel, aeusseres.getReferenceValue("vonKnoten").getSystemObject());
			m_nachKnotenTyp = knotenTyp(dataModel, aeusseres.getReferenceValue("nachKnoten").getSystemObject());
		}
		Data teile = objekt.getConfigurationData(dataModel.getAttributeGroup("atg.bestehtAusLinienObjekten"));
		long offset = 0;
		if(teile != null)
		{
			for(SystemObject teil : teile.getReferenceArray("LinienReferenz").getSystemObjectArray())
			{
				StrassenTeilSegment sts = new StrassenTeilSegment(dataModel, teil, this, offset);
				m_strassenTeilSegmente.add(sts);
				offset += sts.getLaenge();
			}
		}
	}

	private static String knotenTyp(DataModel dataModel, SystemObject knoten)
	{
		Data daten = knoten == null ? null : knoten.getConfigurationData(dataModel.getAttributeGroup("atg.straßenKnoten"));
		return daten == null ? "" : daten.getTextValue("Typ").getText();
	}

	/**
	 * Setzt dieses innere Segment zwischen das vorherige und das folgende äußere Segment; auf
	 * derselben Straße als Nachbar auf der Straße, sonst als Aus- bzw. Einfahrt.
	 */
	void verbinde(StrassenSegment von, StrassenSegment nach)
	{
		m_strasse = von != null ? von.m_strasse : nach.m_strasse;
		m_tmcRichtung = von != null ? von.m_tmcRichtung : nach.m_tmcRichtung;
		boolean selbeStrasse = von != null && nach != null && von.liegtAufSelberStrasse(nach);
		if(von != null)
		{
			m_vorgaengerAufStrasse.add(von);
			(selbeStrasse ? von.m_nachfolgerAufStrasse : von.m_ausfahrende).add(this);
		}
		if(nach != null)
		{
			m_nachfolgerAufStrasse.add(nach);
			(selbeStrasse ? nach.m_vorgaengerAufStrasse : nach.m_einfahrende).add(this);
		}
	}

	private boolean liegtAufSelberStrasse(StrassenSegment segment)
	{
		return m_strasse != null && m_strasse.equals(segment.m_strasse) && m_tmcRichtung == segment.m_tmcRichtung;
	}

	/**
	 * Ordnet einen Messquerschnitt mit seinem Offset (m) zu; die Liste bleibt nach Offset sortiert.
	 */
	void addMessQuerschnitt(MessQuerschnitt mq, long offset)
	{
		mq.setOffset(this, offset);
		int i = 0;
		while(i < m_messQuerschnitte.size() && m_messQuerschnitte.get(i).getOffset(this) <= offset) i++;
		m_messQuerschnitte.add(i, mq);
	}

	public String getPid()
	{
		return m_objekt.getPid();
	}

	/**
	 * @return Länge in m
	 */
	public long getLaenge()
	{
		return m_laenge;
	}

	public Vector<MessQuerschnitt> getMessquerschnitte()
	{
		return m_messQuerschnitte;
	}

	/**
	 * @return erster Messquerschnitt am oder nach dem Offset, oder null
	 */
	public MessQuerschnitt getMessQuerschnittNachOffset(long offset)
	{
		for(MessQuerschnitt mq : m_messQuerschnitte)
		{
			if(mq.getOffset(this) >= offset) return mq;
		}
		return null;
	}

	/**
	 * @return letzter Messquerschnitt vor dem Offset, oder null
	 */
	public MessQuerschnitt getMessQuerschnittVorOffset(long offset)
	{
		MessQuerschnitt ergebnis = null;
		for(MessQuerschnitt mq : m_messQuerschnitte)
		{
			if(mq.getOffset(this) < offset) ergebnis = mq;
		}
		return ergebnis;
	}

	public MessQuerschnitt getLetzterMessQuerschnitt()
	{
		return m_messQuerschnitte.size() == 0 ? null : m_messQuerschnitte.lastElement();
	}

	/**
	 * Messquerschnitte der Einfahrten: die der einfahrenden Segmente und ihrer Vorgänger.
	 */
	public Vector<MessQuerschnitt> getEinfahrendeMessQuerschnitte()
	{
		Vector<MessQuerschnitt> ergebnis = new Vector<MessQuerschnitt>();
		for(StrassenSegment einfahrt : m_einfahrende)
		{
			ergebnis.addAll(einfahrt.m_messQuerschnitte);
			for(StrassenSegment vorgaenger : einfahrt.m_vorgaengerAufStrasse) ergebnis.addAll(vorgaenger.m_messQuerschnitte);
		}
		return ergebnis;
	}

	/**
	 * Messquerschnitte der Ausfahrten: die der ausfahrenden Segmente und ihrer Nachfolger.
	 */
	public Vector<MessQuerschnitt> getAusfahrendeMessQuerschnitte()
	{
		Vector<MessQuerschnitt> ergebnis = new Vector<MessQuerschnitt>();
		for(StrassenSegment ausfahrt : m_ausfahrende)
		{
			ergebnis.addAll(ausfahrt.m_messQuerschnitte);
			for(StrassenSegment nachfolger : ausfahrt.m_nachfolgerAufStrasse) ergebnis.addAll(nachfolger.m_messQuerschnitte);
		}
		return ergebnis;
	}

	public Vector<StrassenSegment> getVorgaengerAufStrasse()
	{
		return m_vorgaengerAufStrasse;
	}

	public Vector<StrassenSegment> getNachfolgerAufStrasse()
	{
		return m_nachfolgerAufStrasse;
	}

	public boolean beginntInAutobahnKreuzOderDreieck()
	{
		return m_vonKnotenTyp.equals("Autobahnkreuz") || m_vonKnotenTyp.equals("Autobahndreieck");
	}

	public boolean endetInAutobahnKreuzOderDreieck()
	{
		return m_nachKnotenTyp.equals("Autobahnkreuz") || m_nachKnotenTyp.equals("Autobahndreieck");
	}

	public boolean beginntAmAutobahnAnfang()
	{
		return m_vonKnotenTyp.equals("Autobahnanfang");
	}

	public boolean endetAmAutobahnEnde()
	{
		return m_nachKnotenTyp.equals("Autobahnende");
	}

	public Vector<StrassenTeilSegment> getStrassenTeilSegmente()
	{
		return m_strassenTeilSegmente;
	}

	/**
	 * @return die Straßenteilsegmente, die zwischen startOffset und startOffset + laenge liegen
	 */
	public Vector<StrassenTeilSegment> getStrassenTeilSegmente(long startOffset, long laenge)
	{
		Vector<StrassenTeilSegment> ergebnis = new Vector<StrassenTeilSegment>();
		for(StrassenTeilSegment sts : m_strassenTeilSegmente)
		{
			if(sts.getOffset() < startOffset + laenge && sts.getOffset() + sts.getLaenge() > startOffset) ergebnis.add(sts);
		}
		return ergebnis;
	}

	/**
	 * @return die Straßenteilsegmente vom Offset bis zum Segmentende
	 */
	public Vector<StrassenTeilSegment> getStrassenTeilSegmenteAbOffset(long offset)
	{
		return getStrassenTeilSegmente(offset, m_laenge - offset);
	}

	/**
	 * @return die Straßenteilsegmente vom Segmentanfang bis zum Offset
	 */
	public Vector<StrassenTeilSegment> getStrassenTeilSegmenteBisOffset(long offset)
	{
		return getStrassenTeilSegmente(0, offset);
	}

	/**
	 * Die Straßenteilsegmente ab dem Offset stromab über den Abstand: weiter auf dem folgenden
	 * Segment der Straße, solange das Segment nicht in einem Autobahnkreuz, -dreieck oder am
	 * Autobahnende endet und das folgende keine Zu- und Abfahrten hat.
	 */
	public Vector<StrassenTeilSegment> getStrassenTeilSegmenteOhneZuUndAbfluss(long offset, long abstand)
	{
		Vector<StrassenTeilSegment> ergebnis = getStrassenTeilSegmente(offset, abstand);
		long rest = abstand - (m_laenge - offset);
		StrassenSegment segment = this;
		while(rest > 0 && segment.m_nachfolgerAufStrasse.size() == 1 && !segment.endetInAutobahnKreuzOderDreieck() && !segment.endetAmAutobahnEnde())
		{
			segment = segment.m_nachfolgerAufStrasse.get(0);
			if(segment.m_einfahrende.size() > 0 || segment.m_ausfahrende.size() > 0) break;
			ergebnis.addAll(segment.getStrassenTeilSegmente(0, rest));
			rest -= segment.m_laenge;
		}
		return ergebnis;
	}

	@Override
	public String toString()
	{
		return getPid();
	}
}
