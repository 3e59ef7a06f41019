/*
 * Checks that the cause-unit manager keeps its units in step with the plant's mutable set
 * UrsachenEinheiten. The test is itself the listener: the manager builds each unit through
 * objektUrsacheneinheitErstellen and reports changes through updateUrsachenEinheiten, which
 * records the manager's current pids in m_einheiten. The test then changes the set and polls that
 * string. Finally it checks that a unit dropped from the set and later re-added is a new object,
 * and that a published parameter reaches only the new one.
 */
package de.aldenor.ste.stealgsba.algorithmusrahmen;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.DynamicObject;
import de.aldenor.dav.daf.main.config.MutableSet;
import de.aldenor.dav.daf.main.welt.Welt;
import de.aldenor.ste.stealgsba.algorithmusrahmen.interfaces.IUrsacheneinheitenListener;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

/**
 * The frame's units follow the plant's set UrsachenEinheiten on the frame's world, as an
 * algorithm that registers as the set's listener sees them.
 */
public class UrsacheneinheitenTest implements IUrsacheneinheitenListener {
	/**
	 * Assigned before the manager is initialised, so the units that the factory method creates
	 * share this connection.
	 */
	private ClientDavConnection m_verbindung;

	/** The units as the listener last learnt them, as an algorithm keeps them. */
	private volatile String m_einheiten;

	public Ursacheneinheit objektUrsacheneinheitErstellen(DynamicObject objekt) {
		return new Ursacheneinheit(m_verbindung, objekt, null);
	}

	/**
	 * Ignores both change lists and rebuilds the whole list from the manager in its order, so the
	 * string reads like [ue.1, ue.4]; it is volatile because warteAuf reads it while polling.
	 */
	public void updateUrsachenEinheiten(List<Ursacheneinheit> hinzu, List<Ursacheneinheit> weg) {
		List<String> pids = new ArrayList<String>();
		for (Ursacheneinheit ue : Ursacheneinheiten.getInstanz().getObjekteUrsachenEinheit()) {
			pids.add(ue.getPid());
		}
		m_einheiten = pids.toString();
	}

	@Test
	public void einheitenFolgenDerMenge() throws Exception {
		Welt.von("stubs/welt/algorithmusrahmen.welt");
		m_verbindung = new ClientDavConnection();
		DataModel modell = m_verbindung.getDataModel();
		ConfigurationObject anlage = (ConfigurationObject) modell.getObject("sba.1");
		Ursacheneinheiten verwaltung = Ursacheneinheiten.getInstanz();
		verwaltung.initialisieren(this, m_verbindung, anlage, null, new Vector<String>(Arrays.asList("typ.sswSbaUeTest")));
		// son.1 has another type
		assertEquals("[ue.1]", m_einheiten);
		// Kept so the end of the test can check that this unit, once removed, keeps its default
		// status.
		Ursacheneinheit entfernt = verwaltung.getObjekteUrsachenEinheit().get(0);
		MutableSet menge = anlage.getMutableSet("UrsachenEinheiten");
		menge.add(modell.getObject("ue.4"));
		warteAuf("[ue.1, ue.4]");
		menge.remove(modell.getObject("ue.1"));
		warteAuf("[ue.4]");

		// the removed unit no longer receives its parameters; added again, ue.1 gets a new unit
		Data parameter = m_verbindung.createData(modell.getAttributeGroup("atg.sswSbaUrsachenEinheit"));
		parameter.getScaledValue("StatusBerücksichtigung").setText("immerWahr");
		// Published for the removed unit's object while ue.1 is out of the set; the old unit must
		// stay on automatik and the re-created one must take immerWahr.
		Welt.von(null).veroeffentlichen(new ResultData(entfernt.getObjekt(), new DataDescription(modell.getAttributeGroup(
				"atg.sswSbaUrsachenEinheit"), modell.getAspect("asp.parameterSoll")), System.currentTimeMillis(), parameter));
		menge.add(modell.getObject("ue.1"));
		warteAuf("[ue.4, ue.1]");
		// Index 1 because ue.1 was re-added after ue.4.
		Ursacheneinheit neu = verwaltung.getObjekteUrsachenEinheit().get(1);
		assertNotSame(entfernt, neu);
		// Polls up to 250 x 20 ms, about 5 s, because the parameter is not there at once.
		for (int i = 0; i < 250 && neu.getStatusBeruecksichtigung() != Statusberuecksichtigung.immerWahr; i++) {
			Thread.sleep(20);
		}
		assertEquals(Statusberuecksichtigung.immerWahr, neu.getStatusBeruecksichtigung());
		assertEquals(Statusberuecksichtigung.automatik, entfernt.getStatusBeruecksichtigung());
	}

	/**
	 * Waits at most 250 x 20 ms like the loop above, then asserts anyway, so a timeout fails and
	 * reports the last list seen.
	 */
	private void warteAuf(String pids) throws InterruptedException {
		for (int i = 0; i < 250 && !pids.equals(m_einheiten); i++) {
			Thread.sleep(20);
		}
		assertEquals(pids, m_einheiten);
	}
}
