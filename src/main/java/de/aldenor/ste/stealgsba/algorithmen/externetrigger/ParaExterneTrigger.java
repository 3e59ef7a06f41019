/*
 * Holds the parameters of one external-trigger unit. auswerteAttributgruppe fills the trigger
 * object, aspect, two flags and an alternative program switching from a received record.
 * erzeugeDatensatz builds a new record of the same attribute group from the current field values.
 * The setters let a caller change values before writing them. The two flags travel as the texts
 * "Ja"/"Nein" in both directions, so reading a record and writing it back keeps them. Only
 * auswerteAttributgruppe takes m_mutex; the getters, setters and erzeugeDatensatz access the
 * fields directly.
 */
package de.aldenor.ste.stealgsba.algorithmen.externetrigger;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.SystemObject;

/**
 * Parameter einer Ursacheneinheit Externe Trigger (atg.sswSbaUeExterneTrigger): das Objekt, dessen
 * Anforderung den Schaltplan verlangt, der Aspekt der Anforderung, ob sofort neu berechnet und ob
 * die Massnahme ohne Daten geloescht wird, und die alternative Programmschaltung.
 */
public class ParaExterneTrigger {

	/**
	 * PID der Attributgruppe
	 */
	private String m_pidAtg = "atg.sswSbaUeExterneTrigger";

	/**
	 * null after a record without data, until a record with data arrives or setTriggerObjekt is
	 * called.
	 */
	private SystemObject m_triggerObjekt;

	private Aspect m_aspekt;

	private boolean m_sofortigeNeuBerechnung;

	private boolean m_massnahmeLoeschen;

	private AlternativeProgrammSchaltung m_alternativeProgrammSchaltung;

	/**
	 * Sperrobjekt fuer die Auswertung der Daten
	 */
	private Object m_mutex = new Object();

	/**
	 * Wertet einen Datensatz der Attributgruppe aus. Ohne Daten gibt es weder Trigger noch
	 * alternative Programmschaltung.
	 *
	 * @param resultat
	 *            empfangener Datensatz
	 */
	void auswerteAttributgruppe(ResultData resultat) {
		synchronized (m_mutex) {
			// A record without data clears every field. Afterwards getTriggerObjekt and
			// getAlternativeProgrammSchaltung return null and both flags read false.
			if (!resultat.hasData()) {
				m_triggerObjekt = null;
				m_aspekt = null;
				m_sofortigeNeuBerechnung = false;
				m_massnahmeLoeschen = false;
				m_alternativeProgrammSchaltung = null;
			} else {
				Data daten = resultat.getData();
				m_triggerObjekt = daten.getReferenceValue("TriggerObjekt").getSystemObject();
				SystemObject aspekt = daten.getReferenceValue("Aspekt").getSystemObject();
				// The record holds the aspect only as a system object, so it is looked up again by
				// pid in that object's data model to get an Aspect. A null reference stays null.
				m_aspekt = (aspekt != null) ? aspekt.getDataModel().getAspect(aspekt.getPid()) : null;
				// Only the exact text "Ja" gives true; any other text gives false. The same rule
				// applies to MaßnahmeLöschen on the next line.
				m_sofortigeNeuBerechnung = daten.getScaledValue("SofortigeNeuBerechnung").getValueText().equals("Ja");
				m_massnahmeLoeschen = daten.getScaledValue("MaßnahmeLöschen").getValueText().equals("Ja");
				// Every record with data creates a new AlternativeProgrammSchaltung instead of
				// updating the old one. A caller that still holds the previous instance keeps its
				// values.
				m_alternativeProgrammSchaltung = new AlternativeProgrammSchaltung(daten.getItem("AlternativeProgrammSchaltung"));
			}
		}
	}

	/**
	 * Erzeugt aus den Parametern einen Datensatz der Attributgruppe, z.B. zum Parametrieren.
	 *
	 * @param connection
	 *            Verbindung zum Datenverteiler
	 * @return der Datensatz oder null
	 */
	public Data erzeugeDatensatz(ClientDavConnection connection) {
		// If createData returns null, nothing is filled in and the method returns null.
		Data daten = connection.createData(connection.getDataModel().getAttributeGroup(m_pidAtg));
		if (daten != null) {
			daten.getReferenceValue("TriggerObjekt").setSystemObject(m_triggerObjekt);
			daten.getReferenceValue("Aspekt").setSystemObject(m_aspekt);
			// The booleans are written as "Ja"/"Nein", the texts auswerteAttributgruppe compares
			// against, so a written record reads back to the same flags.
			daten.getScaledValue("SofortigeNeuBerechnung").setText(m_sofortigeNeuBerechnung ? "Ja" : "Nein");
			daten.getScaledValue("MaßnahmeLöschen").setText(m_massnahmeLoeschen ? "Ja" : "Nein");
			// Without an alternative program switching, the sub-item AlternativeProgrammSchaltung
			// is left exactly as createData produced it.
			if (m_alternativeProgrammSchaltung != null) {
				Data aps = daten.getItem("AlternativeProgrammSchaltung");
				aps.getReferenceValue("Objekt").setSystemObject(m_alternativeProgrammSchaltung.getObjekt());
				aps.getReferenceValue("Attributgruppe").setSystemObject(m_alternativeProgrammSchaltung.getAttributGruppe());
				aps.getReferenceValue("Aspekt").setSystemObject(m_alternativeProgrammSchaltung.getAspekt());
				aps.getTextValue("AttributPfad").setText(m_alternativeProgrammSchaltung.getAttribut());
				// The range bounds are written as unscaled raw numbers, as the getters of
				// AlternativeProgrammSchaltung return them.
				aps.getUnscaledValue("WertebereichVon").set(m_alternativeProgrammSchaltung.getWerteBereichVon());
				aps.getUnscaledValue("WertebereichBis").set(m_alternativeProgrammSchaltung.getWerteBereichBis());
			}
		}
		return daten;
	}

	@Override
	public String toString() {
		return "\n Trigger " + m_triggerObjekt + "\n Aspekt " + m_aspekt + "\n SofortigeNeuBerechnung "
				+ m_sofortigeNeuBerechnung + "\n MaßnahmeLöschen " + m_massnahmeLoeschen
				+ "\n AlternativeProgrammSchaltung " + m_alternativeProgrammSchaltung;
	}

	public SystemObject getTriggerObjekt() {
		return m_triggerObjekt;
	}

	public void setTriggerObjekt(SystemObject triggerObjekt) {
		m_triggerObjekt = triggerObjekt;
	}

	public void setAspekt(Aspect aspekt) {
		m_aspekt = aspekt;
	}

	public boolean isSofortigeNeuBerechnung() {
		return m_sofortigeNeuBerechnung;
	}

	public void setSofortigeNeuBerechnung(boolean sofortigeNeuBerechnung) {
		m_sofortigeNeuBerechnung = sofortigeNeuBerechnung;
	}

	public boolean isMassnahmeLoeschen() {
		return m_massnahmeLoeschen;
	}

	public void setMassnahmeLoeschen(boolean massnahmeLoeschen) {
		m_massnahmeLoeschen = massnahmeLoeschen;
	}

	public AlternativeProgrammSchaltung getAlternativeProgrammSchaltung() {
		return m_alternativeProgrammSchaltung;
	}

	public void setAlternativeProgrammSchaltung(AlternativeProgrammSchaltung alternativeProgrammSchaltung) {
		m_alternativeProgrammSchaltung = alternativeProgrammSchaltung;
	}
}
