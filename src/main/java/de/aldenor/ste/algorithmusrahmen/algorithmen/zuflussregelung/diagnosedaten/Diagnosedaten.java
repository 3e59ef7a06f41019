/*
 * Collects the results of one control cycle and publishes them as a single diagnostic record. The
 * constructor registers the ZRA as source sender for this record type. Callers then fill the
 * record with setTime, setErgebnisAlinea, addZufluss and the two command setters, and finally call
 * publiziereDiagnosedaten. The ALINEA result, and both commands for every added inflow, must be
 * set before publishing, because they are read there without checks. toString gives the same
 * content as text.
 */
package de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.diagnosedaten;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.SenderRole;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.berechnungsVerfahren.BerechnungUmlaufZeitALINEA;
import de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.lichtSignalAnlage.LichtSignalAnlageBefehl;
import de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.zufluss.Zufluss;
import de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.zuflussRegelung.ZuflussRegelungsAnlage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Diagnosedaten eines Umlaufs der Zuflussregelung: Ergebnis von ALINEA und je Zufluss der
 * berechnete und der modifizierte Befehl. Sie werden an der ZRA als Quelle veröffentlicht
 * (atg.sswSbaZraDiagnose, asp.zustand).
 */
public class Diagnosedaten
{
	private ClientDavConnection m_connection;

	private ZuflussRegelungsAnlage m_zra;

	/**
	 * Used both for the sender subscription and for every record sent, so both refer to the same
	 * attribute group and aspect.
	 */
	private DataDescription m_dataDescription;

	/** Zeitpunkt des Umlaufs */
	private long m_time;

	private BerechnungUmlaufZeitALINEA m_ergebnisAlinea;

	/** Zuflüsse in der Reihenfolge ihres ersten Auftretens */
	private List<Zufluss> m_zufluesse = new ArrayList<Zufluss>();

	/**
	 * One entry per inflow; setting it again for the same inflow replaces the earlier command.
	 */
	private HashMap<Zufluss, LichtSignalAnlageBefehl> m_befehleBerechnet = new HashMap<Zufluss, LichtSignalAnlageBefehl>();

	private HashMap<Zufluss, LichtSignalAnlageBefehl> m_befehleModifiziert = new HashMap<Zufluss, LichtSignalAnlageBefehl>();

	public Diagnosedaten(ClientDavConnection connection, ZuflussRegelungsAnlage zra)
	{
		m_connection = connection;
		m_zra = zra;
		m_dataDescription = new DataDescription(connection.getDataModel().getAttributeGroup("atg.sswSbaZraDiagnose"),
				connection.getDataModel().getAspect("asp.zustand"));
		// The ZRA object itself acts as sender, so its own sender callbacks apply to this record.
		m_connection.subscribeSender(zra, zra.getConfigurationObject(), m_dataDescription, SenderRole.source());
	}

	public void setTime(long time)
	{
		m_time = time;
	}

	public void setErgebnisAlinea(BerechnungUmlaufZeitALINEA ergebnisAlinea)
	{
		m_ergebnisAlinea = ergebnisAlinea;
	}

	public void addZufluss(Zufluss zufluss)
	{
		// contains compares with equals, so repeated adds are ignored and the first position is
		// kept.
		if (!m_zufluesse.contains(zufluss))
		{
			m_zufluesse.add(zufluss);
		}
	}

	public void setBerechneterBefehl(Zufluss zufluss, LichtSignalAnlageBefehl befehl)
	{
		m_befehleBerechnet.put(zufluss, befehl);
	}

	public void setModifizierterBefehl(Zufluss zufluss, LichtSignalAnlageBefehl befehl)
	{
		m_befehleModifiziert.put(zufluss, befehl);
	}

	/**
	 * Sendet die Diagnosedaten des letzten Umlaufs.
	 */
	public void publiziereDiagnosedaten() throws Exception
	{
		AttributeGroup atg = m_dataDescription.getAttributeGroup();
		Data data = m_connection.createData(atg);
		data.getScaledValue("Umlaufzeit").set(m_ergebnisAlinea.getUmlaufZeit());
		data.getUnscaledValue("Belegung").set(m_ergebnisAlinea.getB().getProzentSkaliert());
		data.getUnscaledValue("Zufluss").set(m_ergebnisAlinea.getQZufluss());
		// The array length is fixed to the inflow count first; with no inflows the array is empty.
		data.getArray("Zuflüsse").setLength(m_zufluesse.size());
		for (int i = 0; i < m_zufluesse.size(); i++)
		{
			Zufluss zufluss = m_zufluesse.get(i);
			Data eintrag = data.getArray("Zuflüsse").getItem(i);
			eintrag.getReferenceValue("Zufluss").setSystemObject(zufluss.getZufluss());
			eintrag.getUnscaledValue("RotschaltzeitBerechnet").set(m_befehleBerechnet.get(zufluss).getRotschaltzeit().getZeit());
			eintrag.getUnscaledValue("RotschaltzeitModifiziert").set(m_befehleModifiziert.get(zufluss).getRotschaltzeit().getZeit());
		}
		// The record carries m_time as its timestamp, which is 0 if setTime was never called.
		m_connection.sendData(new ResultData(m_zra.getConfigurationObject(), m_dataDescription, m_time, data));
	}

	@Override
	public String toString()
	{
		String text = "Diagnose " + m_zra.getPidZRA() + " " + new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date(m_time)) + "\n";
		text += m_ergebnisAlinea + "\n";
		for (Zufluss zufluss : m_zufluesse)
		{
			// String concatenation prints a missing command as "null", so toString works even when
			// publishing could not.
			text += zufluss.getZufluss().getPid() + " berechnet " + m_befehleBerechnet.get(zufluss) + " modifiziert "
					+ m_befehleModifiziert.get(zufluss) + "\n";
		}
		return text;
	}
}
