package de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.messQuerschnitt;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.SystemObject;

/**
 * Messquerschnitt der zur Erfassung verwendet wird (mit ALINEA-Parametern).
 */
public class MessQuerschnittErfassung extends MessQuerschnitt {

	/** Parameter ALINEA */
	private MessQuerschnittParameterALINEA m_parameterALINEA;

	/**
	 * Konstruktor.
	 * 
	 * @param connection
	 *            Verbindung zum Datenverteiler.
	 * @param messQuerschnittObjekt
	 *            Objekt des Messquerschnittes.
	 */
	public MessQuerschnittErfassung(ClientDavConnection connection, SystemObject messQuerschnittObjekt) {
		super(connection, messQuerschnittObjekt);

		if (connection != null) {
			anmeldeDaV();
		}
	}

	/** {@inheritDoc} */
	@Override
	public void anmeldeDaV() {

		// Daten lesen, Kurzzeitdaten der Fahrstreifen anmelden
		super.anmeldeDaV();

		// The object is created before the subscription so that incoming parameter data find a
		// target.
		m_parameterALINEA = new MessQuerschnittParameterALINEA();

		anmeldeLeseDaV(getSystemObjekt().getPid(), "atg.sswSbaZraMessQuerschnittParameterALINEA", "asp.parameterSoll",
				ReceiverRole.receiver());
	}

	/** {@inheritDoc} */
	@Override
	public void auswerteAttributgruppen(ResultData[] results) {
		// Base handling runs first, so lane data in the same batch are still dispatched.
		super.auswerteAttributgruppen(results);

		for (ResultData resultData : results) {
			String attributgruppe = resultData.getDataDescription().getAttributeGroup().getPid();

			if (attributgruppe.equals("atg.sswSbaZraMessQuerschnittParameterALINEA")) {
				// Covers data arriving before anmeldeDaV has created the parameter object.
				if (m_parameterALINEA != null) {
					m_parameterALINEA.auswerteAttributgruppe(resultData);
				}
			}
		}
	}

	/**
	 * Liefert die Parameter für ALINEA.
	 * 
	 * @return Parameter für ALINEA.
	 */
	public MessQuerschnittParameterALINEA getParameterALINEA() {
		return m_parameterALINEA;
	}

	/**
	 * Setzt die Parameter für ALINEA.
	 * 
	 * @param parameterALINEA
	 *            Parameter für ALINEA.
	 */
	public void setParameterALINEA(MessQuerschnittParameterALINEA parameterALINEA) {
		m_parameterALINEA = parameterALINEA;
	}
}
