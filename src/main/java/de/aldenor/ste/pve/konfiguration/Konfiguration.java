package de.aldenor.ste.pve.konfiguration;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.NonMutableSet;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.dav.daf.main.config.SystemObjectType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Singleton mit den Objekten der Konfiguration: die Straßensegmente des Netzes mit ihren
 * Straßenteilsegmenten, die Messquerschnitte und die Zuordnung der NBA-Messquerschnitte.
 */
public class Konfiguration
{
	private ClientDavConnection m_connection;

	private DataModel m_dataModel;

	/** äußere und innere Straßensegmente des Netzes nach Pid */
	private HashMap<String, StrassenSegment> m_strassenSegmente = new LinkedHashMap<String, StrassenSegment>();

	/** Straßenteilsegmente der Straßensegmente nach Pid */
	private HashMap<String, StrassenTeilSegment> m_strassenTeilSegmente = new LinkedHashMap<String, StrassenTeilSegment>();

	/** Messquerschnitte nach Pid */
	private HashMap<String, MessQuerschnitt> m_messQuerschnitte = new LinkedHashMap<String, MessQuerschnitt>();

	/** Pid des NBA-Messquerschnitts zur Pid des Messquerschnitts */
	private HashMap<String, String> m_zuordnungMqZuNbaMq = new HashMap<String, String>();

	public static Konfiguration getInstanz()
	{
		return Inner.INSTANCE;
	}

	/**
	 * Die Instanz wird beim ersten Aufruf von getInstanz angelegt.
	 */
	private static class Inner
	{
		private static Konfiguration INSTANCE = new Konfiguration();
	}

	private Konfiguration()
	{
	}

	/**
	 * Bestimmt die Objekte.
	 *
	 * @param connection Verbindung zum Datenverteiler
	 * @param netz Pid des Netzes
	 * @param messQuerschnitte Konfigurationsbereiche oder Messquerschnitte, durch ":" getrennt
	 */
	public void bestimmeObjekte(ClientDavConnection connection, String netz, String messQuerschnitte)
	{
		m_connection = connection;
		m_dataModel = connection.getDataModel();
		bestimmeStrassenSegmente(netz);
		bestimmeMessQuerschnitte(messQuerschnitte);
		for(SystemObject nbaMq : objekte("typ.nbaMessQuerschnitt"))
		{
			Data daten = nbaMq.getConfigurationData(m_dataModel.getAttributeGroup("atg.nbaMessQuerschnitt"));
			SystemObject mq = daten == null ? null : daten.getReferenceValue("MessQuerschnittReal").getSystemObject();
			if(mq != null) m_zuordnungMqZuNbaMq.put(mq.getPid(), nbaMq.getPid());
		}
		System.out.println("Konfiguration -> Strassensegmente: " + m_strassenSegmente.size() + " Strassenteilsegmente: "
				+ m_strassenTeilSegmente.size() + " Messquerschnitte: " + m_messQuerschnitte.size());
	}

	/**
	 * Die äußeren Segmente sind Bestandteile des Netzes oder seiner Bestandteile; dazu kommen die
	 * inneren Segmente, die an ein äußeres anschließen.
	 */
	private void bestimmeStrassenSegmente(String netzPid)
	{
		SystemObject netz = m_dataModel.getObject(netzPid);
		if(netz == null) return;
		for(SystemObject bestandteil : bestandteile(netz))
		{
			if(bestandteil.isOfType("typ.äußeresStraßenSegment"))
			{
				m_strassenSegmente.put(bestandteil.getPid(), new StrassenSegment(m_dataModel, bestandteil));
			}
			else
			{
				for(SystemObject segment : bestandteile(bestandteil))
				{
					if(segment.isOfType("typ.äußeresStraßenSegment"))
					{
						m_strassenSegmente.put(segment.getPid(), new StrassenSegment(m_dataModel, segment));
					}
				}
			}
		}
		for(SystemObject inneres : objekte("typ.inneresStraßenSegment"))
		{
			Data daten = inneres.getConfigurationData(m_dataModel.getAttributeGroup("atg.inneresStraßenSegment"));
			if(daten == null) continue;
			StrassenSegment von = m_strassenSegmente.get(daten.getReferenceValue("vonStraßenSegment").getSystemObjectPid());
			StrassenSegment nach = m_strassenSegmente.get(daten.getReferenceValue("nachStraßenSegment").getSystemObjectPid());
			if(von == null && nach == null) continue;
			StrassenSegment segment = new StrassenSegment(m_dataModel, inneres);
			m_strassenSegmente.put(inneres.getPid(), segment);
			segment.verbinde(von, nach);
		}
		for(StrassenSegment segment : m_strassenSegmente.values())
		{
			for(StrassenTeilSegment sts : segment.getStrassenTeilSegmente())
			{
				m_strassenTeilSegmente.put(sts.getPid(), sts);
			}
		}
	}

	private List<SystemObject> bestandteile(SystemObject objekt)
	{
		NonMutableSet menge = objekt instanceof ConfigurationObject ? ((ConfigurationObject) objekt).getNonMutableSet("NetzBestandTeile") : null;
		return menge == null ? new ArrayList<SystemObject>() : menge.getElements();
	}

	/**
	 * Übernimmt die Messquerschnitte der Konfigurationsbereiche (oder die direkt angegebenen) und
	 * ordnet sie ihren Straßensegmenten zu.
	 */
	private void bestimmeMessQuerschnitte(String auswahl)
	{
		List<SystemObject> alle = objekte("typ.messQuerschnittAllgemein");
		List<SystemObject> bereiche = new ArrayList<SystemObject>();
		for(String pid : auswahl.split(":"))
		{
			SystemObject objekt = m_dataModel.getObject(pid);
			if(objekt != null) bereiche.add(objekt);
		}
		for(SystemObject mq : alle)
		{
			if(!auswahl.isEmpty() && !bereiche.contains(mq) && !bereiche.contains(mq.getConfigurationArea())) continue;
			MessQuerschnitt messQuerschnitt = new MessQuerschnitt(mq);
			m_messQuerschnitte.put(mq.getPid(), messQuerschnitt);
			Data lage = mq.getConfigurationData(m_dataModel.getAttributeGroup("atg.punktLiegtAufLinienObjekt"));
			StrassenSegment segment = lage == null ? null : m_strassenSegmente.get(lage.getReferenceValue("LinienReferenz").getSystemObjectPid());
			if(segment != null)
			{
				// Offset in cm
				segment.addMessQuerschnitt(messQuerschnitt, lage.getUnscaledValue("Offset").longValue() / 100);
			}
		}
	}

	private List<SystemObject> objekte(String typPid)
	{
		SystemObjectType typ = m_dataModel.getType(typPid);
		return typ == null ? new ArrayList<SystemObject>() : typ.getElements();
	}

	/**
	 * @return die Systemobjekte der Messquerschnitte
	 */
	public List<SystemObject> getMessQuerschnitte()
	{
		List<SystemObject> liste = new ArrayList<SystemObject>();
		for(MessQuerschnitt mq : m_messQuerschnitte.values())
		{
			liste.add(mq.getSystemObject());
		}
		return liste;
	}

	/**
	 * @return Pid des NBA-Messquerschnitts zum Messquerschnitt, oder null
	 */
	public String getNbaMqVonMq(String mqPid)
	{
		return m_zuordnungMqZuNbaMq.get(mqPid);
	}

	/**
	 * @return äußeres oder inneres Straßensegment des Netzes, oder null
	 */
	public StrassenSegment getStrassenSegment(String pid)
	{
		return m_strassenSegmente.get(pid);
	}

	public Collection<StrassenTeilSegment> getStrassenTeilSegmente()
	{
		return m_strassenTeilSegmente.values();
	}
}
