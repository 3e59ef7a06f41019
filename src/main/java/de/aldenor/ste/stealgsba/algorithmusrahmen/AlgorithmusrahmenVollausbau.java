/*
 * Keeps, for each cause unit, the single measure last reported for it, stored under the unit's PID
 * in three synchronized maps: the measure, its list of alternatives for ON and its list for OFF.
 * updateEinzelMassnahme fills all three together, and the getters read them back, returning null
 * when a PID has no entry. The alternative lists are stored as the references returned at update
 * time. Replacing a measure's list through a setter later therefore does not change what the maps
 * hold until the next update.
 */
package de.aldenor.ste.stealgsba.algorithmusrahmen;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.ste.stealgsba.algorithmusrahmen.interfaces.IAlgorithmusrahmenVollausbau;
import de.aldenor.ste.stealgsba.algorithmusrahmen.interfaces.IUrsacheneinheitErweiterung;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Referenzimplementierung für den Algorithmusrahmen im Vollausbau
 */
public class AlgorithmusrahmenVollausbau extends AlgorithmusrahmenErweitert
		implements IUrsacheneinheitErweiterung, IAlgorithmusrahmenVollausbau {
	/** Einzelmassnahme der Ursacheneinheiten */
	private Map<String, EinzelMassnahme> m_mapUeEinzelmassnahme = Collections
			.synchronizedMap(new HashMap<String, EinzelMassnahme>());

	/** Einzelmassnahme ON der Ursacheneinheiten */
	private Map<String, Vector<EinzelMassnahmeAlternative>> m_mapUeEinzelmassnahmenAktiv = Collections
			.synchronizedMap(new HashMap<String, Vector<EinzelMassnahmeAlternative>>());

	/** Einzelmassnahme OFF der Ursacheneinheiten */
	private Map<String, Vector<EinzelMassnahmeAlternative>> m_mapUeEinzelmassnahmenInaktiv = Collections
			.synchronizedMap(new HashMap<String, Vector<EinzelMassnahmeAlternative>>());

	/**
	 * @see de.aldenor.ste.stealgsba.algorithmusrahmen.AlgorithmusrahmenErweitert#initialize(de.aldenor.dav.daf.main.ClientDavInterface)
	 */
	public void initialize(final ClientDavInterface cdi) throws Exception {
		// Only adds a trace line; the unit manager is set up by the parent initialize.
		super.initialize(cdi);
		System.out.println("AlgorithmusrahmenVollausbau.initialize()");
	}

	/**
	 * @see de.aldenor.ste.stealgsba.algorithmusrahmen.interfaces.IUrsacheneinheitErweiterung#updateEinzelMassnahme(de.aldenor.ste.stealgsba.algorithmusrahmen.Ursacheneinheit,
	 *      de.aldenor.ste.stealgsba.algorithmusrahmen.EinzelMassnahme)
	 */
	public void updateEinzelMassnahme(final Ursacheneinheit ursacheneinheit, final EinzelMassnahme massnahme) {
		System.out.println("AlgorithmusrahmenVollausbau.updateEinzelMassnahme() " + ursacheneinheit);

		// A null measure leaves any earlier entry for this unit in place; nothing is removed.
		if (massnahme == null) {
			return;
		}

		// Massnahme / Massnahme aktiv / Massnahme inaktiv ablegen
		if (m_mapUeEinzelmassnahme != null) {
			// The PID is the key, so a second update for the same unit replaces the first, and a
			// null unit throws a NullPointerException at getPid. Each put is atomic on its own,
			// but the three together are not, so a concurrent reader can briefly see the new
			// measure with the old alternative lists.
			m_mapUeEinzelmassnahme.put(ursacheneinheit.getPid(), massnahme);
		}

		if (m_mapUeEinzelmassnahmenAktiv != null) {
			m_mapUeEinzelmassnahmenAktiv.put(ursacheneinheit.getPid(), massnahme.getEinzelMassnahmenAktiv());
		}

		if (m_mapUeEinzelmassnahmenInaktiv != null) {
			m_mapUeEinzelmassnahmenInaktiv.put(ursacheneinheit.getPid(), massnahme.getEinzelMassnahmenInaktiv());
		}
	}

	/**
	 * Liefert die abgelegte Einzelmassnahme einer Ursacheneinheit oder <code>null</code>
	 */
	public EinzelMassnahme getUrsacheneinheitEinzelmassnahme(final Ursacheneinheit ursacheneinheit) {
		if (m_mapUeEinzelmassnahme != null && m_mapUeEinzelmassnahme.containsKey(ursacheneinheit.getPid())) {
			return m_mapUeEinzelmassnahme.get(ursacheneinheit.getPid());
		}

		return null;
	}

	/**
	 * @see de.aldenor.ste.stealgsba.algorithmusrahmen.interfaces.IAlgorithmusrahmenVollausbau#getUrsachenEinheitEinzelmassnahmenAktiv(de.aldenor.ste.stealgsba.algorithmusrahmen.Ursacheneinheit)
	 */
	public Vector<EinzelMassnahmeAlternative> getUrsachenEinheitEinzelmassnahmenAktiv(
			final Ursacheneinheit ursacheneinheit) {
		// A null unit and an unknown PID both give null, the same as when no alternatives were
		// ever registered.
		if (ursacheneinheit != null && m_mapUeEinzelmassnahmenAktiv.containsKey(ursacheneinheit.getPid())) {
			return m_mapUeEinzelmassnahmenAktiv.get(ursacheneinheit.getPid());
		}

		return null;
	}

	/**
	 * @see de.aldenor.ste.stealgsba.algorithmusrahmen.interfaces.IAlgorithmusrahmenVollausbau#getUrsachenEinheitEinzelmassnahmenInaktiv(de.aldenor.ste.stealgsba.algorithmusrahmen.Ursacheneinheit)
	 */
	public Vector<EinzelMassnahmeAlternative> getUrsachenEinheitEinzelmassnahmenInaktiv(
			final Ursacheneinheit ursacheneinheit) {
		// Mirrors the ON getter but reads the OFF map, which is filled from
		// getEinzelMassnahmenInaktiv.
		if (ursacheneinheit != null && m_mapUeEinzelmassnahmenInaktiv.containsKey(ursacheneinheit.getPid())) {
			return m_mapUeEinzelmassnahmenInaktiv.get(ursacheneinheit.getPid());
		}

		return null;
	}
}
