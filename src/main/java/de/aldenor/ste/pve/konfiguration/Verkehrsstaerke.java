package de.aldenor.ste.pve.konfiguration;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;

/**
 * Verkehrsstärke QB eines Messquerschnitts (atg.verkehrsDatenKurzZeitMq, asp.analyse), über die
 * Intervallzeit geglättet.
 */
public class Verkehrsstaerke implements ClientReceiverInterface
{
	private GlaettungVerkehrsstaerke m_glaettung;

	/** Intervall der Glättung in Minuten */
	private int m_intervallZeit;

	public Verkehrsstaerke(ClientDavConnection connection, String pidMq, int intervallZeit)
	{
		m_glaettung = new GlaettungVerkehrsstaerke(pidMq);
		m_intervallZeit = intervallZeit;
		DataDescription dd = new DataDescription(connection.getDataModel().getAttributeGroup("atg.verkehrsDatenKurzZeitMq"),
				connection.getDataModel().getAspect("asp.analyse"));
		connection.subscribeReceiver(this, connection.getDataModel().getObject(pidMq), dd, ReceiveOptions.normal(), ReceiverRole.receiver());
	}

	/**
	 * Übernimmt plausible (nicht negative) Werte mit ihrer Datenzeit.
	 */
	public void update(ResultData[] results)
	{
		for(ResultData result : results)
		{
			if(!result.hasData()) continue;
			long qb = result.getData().getItem("QB").getUnscaledValue("Wert").longValue();
			if(qb >= 0) m_glaettung.add(result.getDataTime(), qb);
		}
	}

	/**
	 * @return Mittel der QB-Werte der letzten Intervallzeit, -1 ohne Wert
	 */
	public long getVerkehrsstaerke()
	{
		return m_glaettung.getGeglaetteterWert(m_intervallZeit);
	}

	public boolean isQBPlausibel()
	{
		return getVerkehrsstaerke() >= 0;
	}
}
