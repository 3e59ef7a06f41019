package de.aldenor.dav.daf.main;

import de.aldenor.dav.daf.main.config.AttributeGroupUsage;

/** Stand-in (stubs/): a data set handed to a new dynamic object, with its attribute group and aspect. */
public class DataAndATGUsageInformation {
	private final AttributeGroupUsage m_verwendung;
	private final Data m_daten;

	public DataAndATGUsageInformation(AttributeGroupUsage verwendung, Data daten) {
		m_verwendung = verwendung;
		m_daten = daten;
	}

	public AttributeGroupUsage getAttributeGroupUsage() {
		return m_verwendung;
	}

	public Data getData() {
		return m_daten;
	}
}
