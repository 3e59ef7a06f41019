package de.aldenor.ste.pve.konfiguration;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;

/**
 * Die Default-Fundamentaldiagramme am globalen Objekt (atg.nbaFundamentaldiagramm,
 * asp.parameterSoll): je Anzahl Fahrstreifen ein Diagramm mit Standard "Nein" und dieser Anzahl
 * als Default.
 */
public class DefaultFundamentaldiagramm implements ClientReceiverInterface
{
	private Data m_daten = null;

	public DefaultFundamentaldiagramm(ClientDavConnection connection, String pidGlobal)
	{
		DataDescription dd = new DataDescription(connection.getDataModel().getAttributeGroup("atg.nbaFundamentaldiagramm"),
				connection.getDataModel().getAspect("asp.parameterSoll"));
		connection.subscribeReceiver(this, connection.getDataModel().getObject(pidGlobal), dd, ReceiveOptions.normal(), ReceiverRole.receiver());
	}

	public void update(ResultData[] results)
	{
		for(ResultData result : results)
		{
			m_daten = result.hasData() ? result.getData() : null;
		}
	}

	/**
	 * Verkehrsstärke im Stau: QB der Stützstelle mit der kleinsten Geschwindigkeit über 0 im
	 * Default-Diagramm zur Anzahl der Fahrstreifen.
	 *
	 * @return QB in Fz/h, -1 ohne Diagramm
	 */
	public long getQbImStau(int fahrstreifen)
	{
		Data daten = m_daten;
		if(daten == null) return -1;
		long qb = -1;
		long vMin = Long.MAX_VALUE;
		Data.Array diagramme = daten.getArray("Fundamentaldiagramm");
		for(int i = 0; i < diagramme.getLength(); i++)
		{
			Data diagramm = diagramme.getItem(i);
			if(!diagramm.getScaledValue("Standard").getValueText().equals("Nein") || diagramm.getUnscaledValue("Default").intValue() != fahrstreifen) continue;
			Data.Array stuetzstellen = diagramm.getArray("Stützstelle");
			for(int j = 0; j < stuetzstellen.getLength(); j++)
			{
				long vk = stuetzstellen.getItem(j).getUnscaledValue("vk").longValue();
				if(vk > 0 && vk < vMin)
				{
					vMin = vk;
					qb = stuetzstellen.getItem(j).getUnscaledValue("QB").longValue();
				}
			}
		}
		return qb;
	}
}
