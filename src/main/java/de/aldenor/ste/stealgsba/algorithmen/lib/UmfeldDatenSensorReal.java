package de.aldenor.ste.stealgsba.algorithmen.lib;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;

/**
 * Messwert eines Umfelddatensensors. Ein Sensor vom Typ typ.ufdsX liefert seinen Wert in der
 * Attributgruppe atg.ufdsX unter asp.messWertErsetzung im Attribut X.Wert, z.B.
 * typ.ufdsFahrBahnOberFlächenZustand in atg.ufdsFahrBahnOberFlächenZustand,
 * FahrBahnOberFlächenZustand.Wert.
 */
public class UmfeldDatenSensorReal implements ClientReceiverInterface {

	private ClientDavInterface m_connection;

	private SystemObject m_objekt;

	/**
	 * Name der Messgroesse, aus dem Typ des Sensors
	 */
	private String m_messGroesse;

	private DataDescription m_dd;

	/**
	 * Letzter Messwert (unskaliert und skaliert), -1 solange keiner empfangen wurde
	 */
	private long m_wertUnskaliert = -1;

	private double m_wert = -1;

	public UmfeldDatenSensorReal(final ClientDavInterface connection, final SystemObject objekt) {
		m_connection = connection;
		m_objekt = objekt;
		final DataModel dataModel = connection.getDataModel();
		m_messGroesse = objekt.getType().getPid().substring("typ.ufds".length());
		m_dd = new DataDescription(dataModel.getAttributeGroup("atg.ufds" + m_messGroesse),
				dataModel.getAspect("asp.messWertErsetzung"));
	}

	public void datenDavAnmelden() {
		m_connection.subscribeReceiver(this, m_objekt, m_dd, ReceiveOptions.normal(), ReceiverRole.receiver());
	}

	public void datenDavAbmelden() {
		m_connection.unsubscribeReceiver(this, m_objekt, m_dd);
	}

	public synchronized void update(final ResultData[] resultate) {
		for (final ResultData resultat : resultate) {
			// Ohne Daten gibt es keinen Messwert.
			if (resultat.hasData()) {
				final Data wert = resultat.getData().getItem(m_messGroesse);
				m_wertUnskaliert = wert.getUnscaledValue("Wert").longValue();
				m_wert = wert.getScaledValue("Wert").doubleValue();
			}
			else {
				m_wertUnskaliert = -1;
				m_wert = -1;
			}
		}
	}

	public SystemObject getObjekt() {
		return m_objekt;
	}

	public String getPid() {
		return m_objekt.getPid();
	}

	/**
	 * @return Fahrbahnoberflaechenzustand (Zustandscode), -1 ohne Messwert
	 */
	public synchronized int getFahrbahnOberfaechenZustand() {
		return (int) m_wertUnskaliert;
	}

	/**
	 * @return Laermpegel, -1 ohne Messwert
	 */
	public synchronized float getLaermpegel() {
		return (float) m_wert;
	}

	/**
	 * @return Windrichtung, -1 ohne Messwert
	 */
	public synchronized double getWindRichtung() {
		return m_wert;
	}

	/**
	 * @return Windgeschwindigkeit, -1 ohne Messwert
	 */
	public synchronized double getWindGeschwindigkeit() {
		return m_wert;
	}

	@Override
	public String toString() {
		return m_objekt.getPid() + " " + m_messGroesse + " " + m_wert;
	}
}
