/*
 * Subscribes as receiver to attribute group atg.sswSbaExterneTriggerAnforderung with aspect
 * asp.sswSbaAnforderung on the configured system object and passes each result carrying data to an
 * ExterneTriggerAnforderung, while recording the data status.
 */
package de.aldenor.ste.stealgsba.algorithmen.externetrigger;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.ste.steuerungskern.priorisierung.davKommunikation.DaVKommunikation;

public class ExterneTrigger extends DaVKommunikation {

	private ExterneTriggerAnforderung m_anforderung;
    /**
     * Data status: 0 data present, -1 no data, -2 no source, which is also the start value.
     */
    private int m_datenVorhanden = -2;


	public ExterneTrigger(
			final ClientDavConnection connection,
			final ConfigurationObject conf) {

		super(connection,conf);

	 }

	public void anmeldeDav() {

		// Starte Thread um parallele Ereignisse abarbeiten zu können
		final Thread th = new Thread(this);
		th.setName(this.getClass().getName());
		th.start();

		// The request object is created before subscribing; getAnforderung returns null until
		// anmeldeDav has run.
		m_anforderung = new ExterneTriggerAnforderung();
		anmeldeLeseDaV(getSystemObjekt().getPid(), "atg.sswSbaExterneTriggerAnforderung", "asp.sswSbaAnforderung", ReceiverRole.receiver());
	}


	public void abmeldeDav() {
		abmeldeLeseDaV(getSystemObjekt().getPid(), "atg.sswSbaExterneTriggerAnforderung","asp.sswSbaAnforderung");


	}
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuffer text = new StringBuffer();
		text.append(							" Anforderung "+m_anforderung);
		return text.toString();
	}
	/**
	 * {@inheritDoc}
	 */
	public void auswerteAttributgruppen(ResultData[] resultate) {

		for (ResultData result : resultate) {
			if(result.getDataDescription().getAttributeGroup().getPid().equals("atg.sswSbaExterneTriggerAnforderung")) {
				if (result.hasData())   {

		            m_datenVorhanden = 0;
		            // Results arriving while no request object exists only update the status.
		            if(m_anforderung != null) m_anforderung.auswerteAttributgruppe(result);
		        } else if (result.isNoDataAvailable()) {
		            m_datenVorhanden = -1;
		        } else if (result.isNoSourceAvailable()) {
		        	m_datenVorhanden = -2;
		        }
			}
		}
    }

    public int getDatenVorhanden() {
    	return m_datenVorhanden;
    }

    public ExterneTriggerAnforderung getAnforderung() {
    	return m_anforderung;
    }
 }
