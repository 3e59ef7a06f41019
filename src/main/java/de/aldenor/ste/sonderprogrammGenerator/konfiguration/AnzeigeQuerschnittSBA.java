/*
 * Reads two configuration data sets of one object once, in the constructor.
 * atg.sswSbaAnzeigeQuerschnitt supplies the pid of the referenced cross-section, and
 * atg.sswSbaBetriebsKilometer supplies an unscaled kilometer value and a scaled direction text.
 * Each data set is optional; if one is absent, its fields stay null or 0. The referenced object is
 * only looked up in the data model when getObjektAnzeigeQuerschnitt is called.
 */
package de.aldenor.ste.sonderprogrammGenerator.konfiguration;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;

public class AnzeigeQuerschnittSBA {

	/** m_datamodel Datenmodel */
	private DataModel m_dataModel;

	/** Pid des SBAAnzeigeQuerschnitt Objektes */
	private String m_pid;

	/** Pid des Anzeigequerschnittes */
	private String m_pidAnzeigeQuerschnitt;

	/**
	 * Unscaled "Wert". It stays 0 when the kilometer data set is absent.
	 */
	private long m_betriebskilometer;

	private String m_richtung;

	public AnzeigeQuerschnittSBA(DataModel dataModel, SystemObject anzeigeQuerschnittSBA) {
		m_dataModel = dataModel;
		if(anzeigeQuerschnittSBA != null) {
			m_pid = anzeigeQuerschnittSBA.getPid();
			@SuppressWarnings(value = "null")
			ConfigurationObject configurationObject = (ConfigurationObject)anzeigeQuerschnittSBA;
			if(configurationObject != null) {

				Data dataAnzeigeQuerschntt = configurationObject.getConfigurationData(m_dataModel.getAttributeGroup("atg.sswSbaAnzeigeQuerschnitt"));
				if(dataAnzeigeQuerschntt != null) {
					Data.ReferenceValue soReferenceValue = dataAnzeigeQuerschntt.getReferenceValue("AnzeigeQuerschnitt");
					// Only the pid is kept here; getObjektAnzeigeQuerschnitt resolves it later.
					m_pidAnzeigeQuerschnitt = soReferenceValue.getSystemObjectPid();
				}
				Data dataSSWSBABetriebsKilometer = configurationObject.getConfigurationData(m_dataModel.getAttributeGroup("atg.sswSbaBetriebsKilometer"));
				if(dataSSWSBABetriebsKilometer != null) {
					m_betriebskilometer = dataSSWSBABetriebsKilometer.getUnscaledValue("Wert").longValue();
					// Direction as scaled text. It stays null when the kilometer data set is
					// absent.
					m_richtung = dataSSWSBABetriebsKilometer.getScaledValue("Richtung").getValueText();
				}
			}
		}
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("\n Pid                   : " + m_pid +
				"\n PidAnzeigeQuerschnitt : " + m_pidAnzeigeQuerschnitt +
				"\n Betriebskilometer     : " + m_betriebskilometer +
				"\n Richtung              : " + m_richtung);
		return buffer.toString();
	}

	/**
	 * @return the pid
	 */
	public String getPid() {
		return m_pid;
	}

	public String getPidAnzeigeQuerschnitt() {
		return m_pidAnzeigeQuerschnitt;
	}

	/**
	 * @return the objektAnzeigeQuerschnitt
	 */
	public SystemObject getObjektAnzeigeQuerschnitt() {
		SystemObject objektAnzeigeQuerschnitt = null;
		// With a null pid it returns null without consulting the data model.
		if(m_pidAnzeigeQuerschnitt != null) {
			objektAnzeigeQuerschnitt = m_dataModel.getObject(m_pidAnzeigeQuerschnitt);
		}
		return objektAnzeigeQuerschnitt;
	}

	/**
	 * @return the betriebskilometer
	 */
	public long getBetriebskilometer() {
		return m_betriebskilometer;
	}

	/**
	 * @return the richtung
	 */
	public String getRichtung() {
		return m_richtung;
	}



}
