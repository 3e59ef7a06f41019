/*
 * Keeps the latest capacity-determination record of one part segment for two aspects, analysis and
 * forecast. The constructor subscribes this receiver twice to the same object and attribute group,
 * and update sorts each result by its aspect pid into one of two fields, replacing the record held
 * before. Getters return whatever was stored last, and dispose ends both subscriptions.
 */
package de.aldenor.ste.pve.stauprognose;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.pve.konfiguration.StrassenTeilSegment;

/**
 * Empfängt die Kapazitätsermittlung eines Straßenteilsegments in den Aspekten asp.analyse und
 * asp.prognose.
 */
public class DatenKapazitaetsermittlungEmpfangen implements ClientReceiverInterface
{
	private ClientDavConnection m_connection;

	private StrassenTeilSegment m_sts;

	private SystemObject m_objekt;

	private DataDescription m_analyse;

	private DataDescription m_prognose;

	private DatenKapazitaetsermittlung m_datenAnalyse = null;

	private DatenKapazitaetsermittlung m_datenPrognose = null;

	public DatenKapazitaetsermittlungEmpfangen(ClientDavConnection connection, StrassenTeilSegment sts)
	{
		m_connection = connection;
		m_sts = sts;
		// The system object is looked up by the part segment's pid, so the subscribed object and
		// m_sts must share that pid.
		m_objekt = connection.getDataModel().getObject(sts.getPid());
		m_analyse = new DataDescription(connection.getDataModel().getAttributeGroup("atg.nbaDatenKapazitätsermittlung"),
				connection.getDataModel().getAspect("asp.analyse"));
		m_prognose = new DataDescription(connection.getDataModel().getAttributeGroup("atg.nbaDatenKapazitätsermittlung"),
				connection.getDataModel().getAspect("asp.prognose"));
		connection.subscribeReceiver(this, m_objekt, m_analyse, ReceiveOptions.normal(), ReceiverRole.receiver());
		connection.subscribeReceiver(this, m_objekt, m_prognose, ReceiveOptions.normal(), ReceiverRole.receiver());
	}

	public void update(ResultData[] results)
	{
		for(ResultData result : results)
		{
			// A result with data is parsed into a new record whose last section length is taken
			// from m_sts. A result without data yields null, so the matching getter returns null
			// until new data arrives.
			DatenKapazitaetsermittlung daten = result.hasData() ? new DatenKapazitaetsermittlung(result.getData(), m_sts) : null;
			// Only the aspect pid decides the target. Any result not from asp.analyse is stored as
			// the forecast.
			if(result.getDataDescription().getAspect().getPid().equals("asp.analyse"))
			{
				m_datenAnalyse = daten;
			}
			else
			{
				m_datenPrognose = daten;
			}
		}
	}

	/**
	 * @return die zuletzt empfangene Analyse, oder null
	 */
	public DatenKapazitaetsermittlung getAnalyse()
	{
		return m_datenAnalyse;
	}

	/**
	 * @return die zuletzt empfangene Prognose, oder null
	 */
	public DatenKapazitaetsermittlung getPrognose()
	{
		return m_datenPrognose;
	}

	public void dispose()
	{
		// The same object and descriptions as in the constructor are used, so both subscriptions
		// end. The last records stay readable.
		m_connection.unsubscribeReceiver(this, m_objekt, m_analyse);
		m_connection.unsubscribeReceiver(this, m_objekt, m_prognose);
	}
}
