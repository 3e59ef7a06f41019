package de.aldenor.ste.sonderprogrammGenerator.konfiguration;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Eine Anzeige eines Anzeigequerschnitts. Aus der Konfiguration (atg.anzeige, Menge "WvzInhalt" des
 * Anzeigetyps) wird bestimmt, welche Bilder (Definitionen) die Anzeige darstellen kann; der Zustand
 * (atg.anzeigeEigenschaftIst) wird bei Bedarf vom Datenverteiler gelesen.
 */
public class Anzeige {

	private ClientDavConnection m_connection;

	private DataModel m_dataModel;

	private SystemObject m_anzeige;

	/** Bildinhalt -> WvzInhalt des Anzeigetyps */
	private HashMap<String, SystemObject> m_wvzInhalte = new HashMap<String, SystemObject>();

	public Anzeige(SystemObject anzeige, ClientDavConnection connection) {
		m_connection = connection;
		m_dataModel = m_connection.getDataModel();
		m_anzeige = anzeige;
		Data data = anzeige.getConfigurationData(m_dataModel.getAttributeGroup("atg.anzeige"));
		if(data != null) {
			SystemObject anzeigeTyp = data.getReferenceValue("AnzeigeTyp").getSystemObject();
			if(anzeigeTyp != null) {
				List<SystemObject> wvzInhalte = ((ConfigurationObject)anzeigeTyp).getNonMutableSet("WvzInhalt").getElements();
				for(SystemObject wvzInhalt : wvzInhalte) {
					Data dataWvzInhalt = wvzInhalt.getConfigurationData(m_dataModel.getAttributeGroup("atg.wvzInhalt"));
					if(dataWvzInhalt != null) {
						m_wvzInhalte.put(dataWvzInhalt.getTextValue("Bildinhalt").getValueText(), wvzInhalt);
					}
				}
			}
		}
	}

	public String getPid() {
		return m_anzeige.getPid();
	}

	/**
	 * @param bildInhalt Bildinhalt (siehe Definitionen)
	 * @return WvzInhalt der Anzeige mit diesem Bildinhalt oder null
	 */
	public SystemObject getWvzInhalt(String bildInhalt) {
		return m_wvzInhalte.get(bildInhalt);
	}

	/** Die Anzeige kann das rote Kreuz (Fahrstreifensperrung) darstellen. */
	public boolean isSpurSperrungVorhanden() {
		return m_wvzInhalte.containsKey(Definitionen.KREUZ);
	}

	/** Die Anzeige kann die Aufhebung aller Streckenverbote darstellen. */
	public boolean isAufhebungVorhanden() {
		return m_wvzInhalte.containsKey(Definitionen.EALL);
	}

	/** Die Anzeige kann Geschwindigkeitsbeschränkungen darstellen. */
	public boolean isGeschwindigkeitVorhanden() {
		return m_wvzInhalte.containsKey(Definitionen.V120) || m_wvzInhalte.containsKey(Definitionen.V100)
				|| m_wvzInhalte.containsKey(Definitionen.V80) || m_wvzInhalte.containsKey(Definitionen.V60)
				|| m_wvzInhalte.containsKey(Definitionen.V40);
	}

	/** true, wenn die Anzeige den Status "Gestört" meldet. */
	public boolean isAnzeigeGestoert() {
		Data data = leseEigenschaftIst();
		return data != null && data.getScaledValue("Status").getValueText().equals("Gestört");
	}

	/** Pids der gestörten Anzeigeinhalte, leer ohne Daten. */
	public Vector<String> getGestoerteInhalte() {
		Vector<String> inhalte = new Vector<String>();
		Data data = leseEigenschaftIst();
		if(data != null) {
			for(int i = 0; i < data.getArray("GestörteInhalte").getLength(); i++) {
				inhalte.add(data.getArray("GestörteInhalte").getReferenceValue(i).getSystemObjectPid());
			}
		}
		return inhalte;
	}

	private Data leseEigenschaftIst() {
		DataDescription dd = new DataDescription(m_dataModel.getAttributeGroup("atg.anzeigeEigenschaftIst"), m_dataModel.getAspect("asp.aqZustand"));
		ResultData resultData = m_connection.getData(m_anzeige, dd, 0);
		return resultData == null ? null : resultData.getData();
	}
}
