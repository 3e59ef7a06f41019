/*
 * Keeps the fundamental diagram of one measurement cross-section up to date. The constructor
 * subscribes as receiver for atg.nbaFundamentaldiagrammAuswahl under asp.parameterSoll on the
 * cross-section's NBA object, and dispose cancels that subscription with the same description.
 * Each incoming dataset that carries data is handed to the Fundamentaldiagramm and then announced
 * to all registered listeners. Without an NBA pid nothing is subscribed, and the diagram keeps the
 * state it was created with.
 */
package de.aldenor.ste.strg.netzweit.reisezeit;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.strg.netzweit.konfiguration.Fundamentaldiagramm;
import de.aldenor.ste.strg.netzweit.konfiguration.MessQuerschnitt;

import java.util.LinkedList;
import java.util.List;


public class FundamentaldiagrammAuswahlEmpfangen implements ClientReceiverInterface {

	/**
	 * Set to true to print every subscription and unsubscription.
	 */
	private boolean _debugAnmelde = false;

	private ClientDavConnection m_connection = null;

	private String m_atg = "atg.nbaFundamentaldiagrammAuswahl";

	private String m_asp = "asp.parameterSoll";

	private String m_nbaPid;

	private Fundamentaldiagramm m_fundamentaldiagramm;

	/**
	 * Listeners are called in the order they were added; adding the same listener twice makes it
	 * be called twice.
	 */
	private List<INeueDatenListener> m_angemeldeteListener = new LinkedList<INeueDatenListener>();

	public FundamentaldiagrammAuswahlEmpfangen(final ClientDavConnection connection, final MessQuerschnitt m_mq) {
		m_connection = connection;
		m_fundamentaldiagramm = new Fundamentaldiagramm(m_mq);
		m_nbaPid = m_mq.getNbaPid();
		if (m_nbaPid != null) {
			anmeldeLeseDaV(m_nbaPid, m_atg, m_asp, ReceiverRole.receiver());
		}
	}

	private void anmeldeLeseDaV(String pid, String atg, String asp, ReceiverRole r) {
		if (_debugAnmelde) {
			System.out.println("Anmelden am DaV (Lesen): " + pid + " " + atg + "  " + asp);
		}
		ClientDavInterface dav = m_connection;
		AttributeGroup atg2 = dav.getDataModel().getAttributeGroup(atg);
		Aspect asp2 = dav.getDataModel().getAspect(asp);
		DataDescription dd = new DataDescription(atg2, asp2);
		SystemObject object = m_connection.getDataModel().getObject(pid);
		m_connection.subscribeReceiver(this, object, dd, ReceiveOptions.normal(), r);
	}

	private void abmeldeLeseDaV(String pid, String atg, String asp) {

		if (_debugAnmelde) {
			System.out.println("Abmelden am DaV (Lesen): " + pid + " " + atg + "  " + asp);
		}
		AttributeGroup atg2 = m_connection.getDataModel().getAttributeGroup(atg);
		Aspect asp2 = m_connection.getDataModel().getAspect(asp);
		DataDescription dd = new DataDescription(atg2, asp2);
		SystemObject object = m_connection.getDataModel().getObject(pid);
		m_connection.unsubscribeReceiver(this, object, dd);

	}


	/**
	 * Called by the DaV per batch. Entries without data are skipped, so the diagram keeps its last
	 * values. Listeners are notified once per accepted dataset, so a batch with two datasets
	 * triggers two notifications.
	 */
	public void update(ResultData[] results) {
		for (int i = 0; i < results.length; i++) {
			ResultData rd = results[i];

			if (rd.hasData() && rd.getDataDescription().getAttributeGroup().getPid().equals(m_atg)) {
				m_fundamentaldiagramm.auswerteAttributgruppe(rd);
				benachrichtigeListener();
			}
		}

	}

	public void addListener(INeueDatenListener listener) {
		m_angemeldeteListener.add(listener);
	}

	public void removeListener(INeueDatenListener listener) {
		m_angemeldeteListener.remove(listener);
	}

	private void benachrichtigeListener() {
		// Listeners run synchronously on the thread that delivers update.
		for (INeueDatenListener listener : m_angemeldeteListener) {
			listener.neueDaten();
		}

	}

	/**
	 * Uses the same pid, attribute group and aspect as the constructor, so it only unsubscribes
	 * when a subscription was made.
	 */
	public void dispose() {
		if (m_nbaPid != null) {
			abmeldeLeseDaV(m_nbaPid, m_atg, m_asp);
		}
	}


	public Fundamentaldiagramm getFundamentaldiagramm() {
		return m_fundamentaldiagramm;
	}

}
