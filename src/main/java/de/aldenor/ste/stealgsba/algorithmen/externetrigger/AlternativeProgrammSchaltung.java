/*
 * Holds the target of an external-trigger check: a system object, an attribute group, an aspect,
 * an attribute path as text and an unscaled value range from-to. It is filled either from a data
 * record in the constructor or through the setters, and toString lists all six fields on separate
 * lines.
 */
package de.aldenor.ste.stealgsba.algorithmen.externetrigger;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;

/**
 * Soll das Ergebnis einen externen Trigger beeinflussen wird die Anforderung mit angabe eines Objektes,
 * Attributgruppe, Aspekt Attribut und Wertebereich angefordert.
 *
 */
public class AlternativeProgrammSchaltung {

	private SystemObject m_objekt;
	private AttributeGroup m_attributGruppe;
	private Aspect  m_aspekt;
	private String m_attribut;
	private long m_werteBereichVon;
	private long m_werteBereichBis;


	public AlternativeProgrammSchaltung() {

	}

	/**
	 * Reads the reference values Objekt, Attributgruppe and Aspekt, the text AttributPfad and the
	 * unscaled values WertebereichVon and WertebereichBis; with null data every field keeps its
	 * default, null or 0.
	 */
	public AlternativeProgrammSchaltung(Data data) {

		if(data != null) {

			m_objekt = data.getReferenceValue("Objekt").getSystemObject();

			// Attribute group and aspect are looked up by pid in the object's data model, so they
			// stay null when the object, its data model or the referenced item is missing.
			m_attributGruppe = null;
			m_aspekt = null;

			if(m_objekt != null) {

				DataModel dataModel = m_objekt.getDataModel();

				if(dataModel != null) {

					SystemObject attributgruppe = data.getReferenceValue("Attributgruppe").getSystemObject();
					if(attributgruppe != null) m_attributGruppe = dataModel.getAttributeGroup(attributgruppe.getPid());

					SystemObject aspekt = data.getReferenceValue("Aspekt").getSystemObject();
					if(aspekt != null)	m_aspekt = dataModel.getAspect(aspekt.getPid());
				}

			}
			// Path and range are read even when no object was referenced.
			m_attribut = data.getTextValue("AttributPfad").getValueText();

			m_werteBereichVon = data.getUnscaledValue("WertebereichVon").longValue();
			m_werteBereichBis = data.getUnscaledValue("WertebereichBis").longValue();
		}

	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuffer text = new StringBuffer();
		text.append("\n Objekt "+m_objekt+
					"\n Attributgruppe "+m_attributGruppe+
					"\n Aspekt "+m_aspekt+
					"\n Attribut "+m_attribut+
					"\n Wertebereich Von "+m_werteBereichVon+
					" Bis "+m_werteBereichBis);
		return text.toString();
	}

	public SystemObject getObjekt() {
		return m_objekt;
	}

	public void setObjekt(SystemObject objekt) {
		m_objekt = objekt;
	}

	public AttributeGroup getAttributGruppe() {
		return m_attributGruppe;
	}

	public void setAttributGruppe(AttributeGroup attributGruppe) {
		m_attributGruppe = attributGruppe;
	}

	public Aspect getAspekt() {
		return m_aspekt;
	}

	public void setAspekt(Aspect aspekt) {
		m_aspekt = aspekt;
	}

	public String getAttribut() {
		return m_attribut;
	}

	public void setAttribut(String attribut) {
		m_attribut = attribut;
	}

	public long getWerteBereichVon() {
		return m_werteBereichVon;
	}

	public void setWerteBereichVon(long werteBereichVon) {
		m_werteBereichVon = werteBereichVon;
	}

	public long getWerteBereichBis() {
		return m_werteBereichBis;
	}

	public void setWerteBereichBis(long werteBereichBis) {
		m_werteBereichBis = werteBereichBis;
	}

}
