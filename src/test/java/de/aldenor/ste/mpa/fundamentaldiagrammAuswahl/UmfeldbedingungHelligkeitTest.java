/*
 * Tests the brightness condition and the global surroundings parameters by giving update()
 * hand-built parameter results directly, with no running selection. The first test sends a table
 * of cases through the condition and compares isAktiv with each expected answer. The second test
 * creates the objects its parameter refers to, then asks which sensor serves mq.1.
 */
package de.aldenor.ste.mpa.fundamentaldiagrammAuswahl;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.ConfigurationArea;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.DynamicObjectType;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The brightness condition of the fundamental-diagram selection: each operator against its
 * threshold, which is the brightness parameter, else the level; no threshold or no measured
 * brightness never holds, the two fixed operators always decide.
 */
public class UmfeldbedingungHelligkeitTest {
	/**
	 * One connection serves both tests, for the data model, createData and the objects of kb.welt.
	 */
	private final ClientDavConnection m_verbindung = new ClientDavConnection();

	@Test
	public void operatorenUndSchwelle() {
		// {Operator, Helligkeit, Stufe, gemessene Helligkeit, erwartet}
		Object[][] faelle = {
				{"größer", 100, 0, 101, true}, {"größer", 100, 0, 100, false},
				{"größerGleich", 100, 0, 100, true}, {"größerGleich", 100, 0, 99, false},
				{"kleiner", 100, 0, 99, true}, {"kleiner", 100, 0, 100, false},
				{"kleinerGleich", 100, 0, 100, true}, {"kleinerGleich", 100, 0, 101, false},
				{"gleich", 100, 0, 100, true}, {"gleich", 100, 0, 101, false},
				{"größer", 0, 3, 4, true}, {"größer", 100, 3, 50, false}, {"kleiner", 0, 0, 0, false},
				{"kleiner", 100, 0, -1, false}, {"BedingungImmerWahr", 0, 0, -1, true}, {"BedingungImmerFalsch", 100, 0, 101, false}};
		// Each case gets a new condition, so no parameter of an earlier case is left over. In
		// {größer, 0, 3, 4}, brightness 0 leaves level 3 as the threshold and 4 > 3 holds. In
		// {größer, 100, 3, 50}, 100 is used over the level and 50 fails. {kleiner, 0, 0, 0} has no
		// threshold, and {kleiner, 100, 0, -1} has no measured brightness.
		for (Object[] fall : faelle) {
			UmfeldbedingungHelligkeit bedingung = new UmfeldbedingungHelligkeit(m_verbindung, "kb.welt");
			DataDescription beschreibung = new DataDescription(m_verbindung.getDataModel().getAttributeGroup("atg.nbaHelligkeit"),
					m_verbindung.getDataModel().getAspect("asp.parameterSoll"));
			Data parameter = m_verbindung.createData(beschreibung.getAttributeGroup());
			parameter.getScaledValue("Operator").setText((String) fall[0]);
			parameter.getUnscaledValue("Helligkeit").set((Integer) fall[1]);
			parameter.getUnscaledValue("Stufe").set((Integer) fall[2]);
			// The result is for kb.welt, the object the condition was built with, so update takes
			// it as the parameter of that condition.
			bedingung.update(new ResultData[] {new ResultData(m_verbindung.getDataModel().getObject("kb.welt"), beschreibung,
					System.currentTimeMillis(), parameter)});
			// The message names operator, brightness, level and measurement, so a failing row of
			// the table can be told apart.
			assertEquals(fall[0] + " " + fall[1] + "/" + fall[2] + " bei " + fall[3], fall[4], bedingung.isAktiv((Integer) fall[3]));
		}
	}

	/** The brightness sensor given for the cross-section in UmfeldMq takes precedence over the general one. */
	@Test
	public void sensorDesMessquerschnitts() throws Exception {
		DataModel modell = m_verbindung.getDataModel();
		ConfigurationArea bereich = modell.getConfigurationArea("kb.welt");
		DynamicObjectType typ = (DynamicObjectType) modell.getType("typ.applikation");
		String[] pids = {"mq.1", "ufds.mq.1", "ufds.allgemein"};
		// Creates dynamic objects of type typ.applikation with the pid as name, so the references
		// set below can point at them.
		for (String pid : pids) {
			bereich.createDynamicObject(typ, pid, pid);
		}
		ParameterNbaGlobalUmfeld umfeld = new ParameterNbaGlobalUmfeld(m_verbindung, "kb.welt");
		DataDescription beschreibung = new DataDescription(modell.getAttributeGroup("atg.nbaUmfeld"), modell.getAspect("asp.parameterSoll"));
		Data parameter = m_verbindung.createData(beschreibung.getAttributeGroup());
		// One cross-section entry ties mq.1 to sensor ufds.mq.1 for the data type Helligkeit.
		parameter.getArray("UmfeldMq").setLength(1);
		Data umfeldMq = parameter.getArray("UmfeldMq").getItem(0);
		umfeldMq.getReferenceValue("MessQuerschnittReferenz").setSystemObject(modell.getObject("mq.1"));
		umfeldMq.getArray("Umfeld").setLength(1);
		umfeldMq.getArray("Umfeld").getItem(0).getScaledValue("Datenart").setText("Helligkeit");
		umfeldMq.getArray("Umfeld").getItem(0).getReferenceValue("SensorReferenz").setSystemObject(modell.getObject("ufds.mq.1"));
		// A general entry for the same data type points at a different sensor, so the result shows
		// which of the two entries wins.
		parameter.getArray("UmfeldAllgemein").setLength(1);
		parameter.getArray("UmfeldAllgemein").getItem(0).getScaledValue("Datenart").setText("Helligkeit");
		parameter.getArray("UmfeldAllgemein").getItem(0).getReferenceValue("SensorReferenz").setSystemObject(modell.getObject("ufds.allgemein"));
		umfeld.update(new ResultData[] {new ResultData(modell.getObject("kb.welt"), beschreibung, System.currentTimeMillis(), parameter)});
		// ufds.mq.1 rather than ufds.allgemein shows that the cross-section's own entry decides.
		assertEquals("ufds.mq.1", umfeld.getSensorReferenz("Helligkeit", "mq.1"));
	}
}
