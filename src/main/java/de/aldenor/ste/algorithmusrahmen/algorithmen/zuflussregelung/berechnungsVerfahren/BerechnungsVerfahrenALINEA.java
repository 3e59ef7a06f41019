package de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.berechnungsVerfahren;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.ste.steuerungskern.priorisierung.davKommunikation.DaVKommunikation;

/**
 * Implementierungen der Systemobjektdaten fuer ein ALINEAverfahren
 *
 */
public class BerechnungsVerfahrenALINEA extends DaVKommunikation {

	/**
	 * ALINEA Parameter
	 */
	private ParameterHystereseALINEA m_parameterALINEAHysterese = new ParameterHystereseALINEA();
	/**
	 * Its pid addresses the parameter subscription in anmeldeDav.
	 */
	private ConfigurationObject m_verfahren;

	/**
	 * Konstruktor
	 * 
	 * @param connection
	 *            Verbindung zum Datenverteiler
	 * @param verfahren
	 *            Betrachtetes Berechnugnsverfahren (SystemObjekt)
	 */
	public BerechnungsVerfahrenALINEA(ClientDavConnection connection, ConfigurationObject verfahren) {
		super(connection, verfahren);
		m_verfahren = verfahren;

		// With no connection, neither the thread nor the subscription is started. The parameter
		// object then stays empty, and every stage lookup returns null.
		if (connection != null) {
			anmeldeDav();
		}
	}

	/**
	 * Startet den Verarbeitungsthread und meldet die Hysterese-Parameter zum Lesen beim Datenverteiler an.
	 */
	public void anmeldeDav() {
		// The processing thread is started before the subscription is made.
		Thread threadRegister = new Thread(this);
		threadRegister
			.setName(BerechnungsVerfahrenALINEA.this.getClass().getName());
		threadRegister.start();

		// Replaces the parameter object. Anyone who fetched the earlier reference keeps reading
		// that one, which receives no further updates.
		m_parameterALINEAHysterese = new ParameterHystereseALINEA();
		anmeldeLeseDaV(m_verfahren.getPid(), "atg.berechnungsVerfahrenParameterALINEAHysterese", "asp.parameterSoll",
			ReceiverRole.receiver());
	}

	/**
	 * Nimmt die vom Datenverteiler empfangenen Daten entgegen und wertet
	 * die Hysterese-Parameter aus.
	 * 
	 * @see de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.davKommunikation.DaVKommunikation#auswerteAttributgruppen(de.aldenor.dav.daf.main.ResultData[])
	 */
	public void auswerteAttributgruppen(ResultData[] results) {
		for (ResultData result : results) {
			// Results of any other attribute group are ignored.
			if (result.getDataDescription().getAttributeGroup().getPid()
				.equals("atg.berechnungsVerfahrenParameterALINEAHysterese")) {
				// Guards against a null set through setParameterALINEAHysterese.
				if (m_parameterALINEAHysterese != null)
					m_parameterALINEAHysterese.auswerteAttributgruppe(result);
			}
		}
	}

	/**
	 * Gibt die internen Daten als String zurueck 
	 * 
	 * @see de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.davKommunikation.DaVKommunikation#toString()
	 */
	public String toString() {
		String ret = "";
		ret += "BerechnungsVerfahrenPrognoseALINEA ";
		return ret;
	}

	/**
	 * Gives the Parameters of ALINEA Prognosis
	 *
	 * @return Returns the para.
	 */
	public ParameterHystereseALINEA getParameterALINEAHysterese() {
		return m_parameterALINEAHysterese;
	}

	/**
	 * Sets Parameters for ALINEA Prognosis
	 * 
	 * @param para
	 *            The para to set.
	 */
	public void setParameterALINEAHysterese(ParameterHystereseALINEA para) {
		this.m_parameterALINEAHysterese = para;
	}
}
