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

	public Ereignis(final ClientDavInterface connection, final SystemObject objekt) {
		m_objekt = objekt;
		final DataDescription dd = new DataDescription(connection.getDataModel().getAttributeGroup("atg.ereignis"),
				connection.getDataModel().getAspect("asp.zustand"));
		connection.subscribeReceiver(this, objekt, dd, ReceiveOptions.normal(), ReceiverRole.receiver());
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
