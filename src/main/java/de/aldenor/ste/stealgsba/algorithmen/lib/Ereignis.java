package de.aldenor.ste.stealgsba.algorithmen.lib;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.SystemObject;

/**
 * Ein Ereignis des Ereigniskalenders mit seinem aktuellen Zustand (atg.ereignis, asp.zustand,
 * Attribut zeitlichGültig). Meldet sich beim Erzeugen als Empfänger an.
 */
public class Ereignis implements ClientReceiverInterface {

	private SystemObject m_objekt;

	/**
	 * Zeitlich gültig laut letztem empfangenen Zustand; ohne Zustand nicht gültig.
	 */
	private boolean m_zeitlichGueltig;

	private final ClientDavInterface m_connection;

	private final DataDescription m_dd;

	public Ereignis(final ClientDavInterface connection, final SystemObject objekt) {
		m_objekt = objekt;
		m_connection = connection;
		m_dd = new DataDescription(connection.getDataModel().getAttributeGroup("atg.ereignis"),
				connection.getDataModel().getAspect("asp.zustand"));
		connection.subscribeReceiver(this, objekt, m_dd, ReceiveOptions.normal(), ReceiverRole.receiver());
	}

	/**
	 * Meldet das Ereignis als Empfänger ab.
	 */
	public void datenDavAbmelden() {
		m_connection.unsubscribeReceiver(this, m_objekt, m_dd);
	}

	public void update(final ResultData[] resultate) {
		for (final ResultData resultat : resultate) {
			m_zeitlichGueltig = resultat.hasData() && resultat.getData().getScaledValue("zeitlichGültig").getText().equals("Ja");
		}
	}

	/**
	 * @return true, wenn das Ereignis laut seinem letzten Zustand zeitlich gültig ist
	 */
	public boolean isZeitlichGueltig() {
		return m_zeitlichGueltig;
	}

	@Override
	public String toString() {
		return m_objekt.getPid() + " zeitlich gültig " + m_zeitlichGueltig;
	}
}
