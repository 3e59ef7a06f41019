/*
 * Holds the latest QB value of one measuring cross-section. The value is subscribed in the
 * constructor and released by dispose. update overwrites m_qb with each result in turn, so only
 * the last result of a batch counts, and a result without data resets it to -1.
 */
package de.aldenor.ste.pve.stauprognose;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.pve.konfiguration.MessQuerschnitt;

/**
 * Die zuletzt gemessene Verkehrsstärke QB eines Messquerschnitts (atg.verkehrsDatenKurzZeitMq,
 * asp.analyse); negative Werte sind nicht ermittelbar.
 */
public class QB implements ClientReceiverInterface
{
	private ClientDavConnection m_connection;

	private SystemObject m_objekt;

	private DataDescription m_dataDescription;

	/** QB in Fz/h, -1 solange kein Wert empfangen wurde */
	private long m_qb = -1;

	public QB(ClientDavConnection connection, MessQuerschnitt mq)
	{
		m_connection = connection;
		m_objekt = connection.getDataModel().getObject(mq.getPid());
		m_dataDescription = new DataDescription(connection.getDataModel().getAttributeGroup("atg.verkehrsDatenKurzZeitMq"),
				connection.getDataModel().getAspect("asp.analyse"));
		connection.subscribeReceiver(this, m_objekt, m_dataDescription, ReceiveOptions.normal(), ReceiverRole.receiver());
	}

	public void update(ResultData[] results)
	{
		for(ResultData result : results)
		{
			// No smoothing and no filtering take place here. A negative measured value is stored
			// as is and makes isQBPlausibel false.
			m_qb = result.hasData() ? result.getData().getItem("QB").getUnscaledValue("Wert").longValue() : -1;
		}
	}

	public boolean isQBPlausibel()
	{
		// Zero counts as plausible. A value of -1 means nothing was received yet or the last
		// result had no data.
		return m_qb >= 0;
	}

	/**
	 * @return QB in Fz/h
	 */
	public long getQB()
	{
		return m_qb;
	}

	public void dispose()
	{
		m_connection.unsubscribeReceiver(this, m_objekt, m_dataDescription);
	}
}
