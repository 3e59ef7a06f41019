/*
 * Groups the display entries of one alternative in a Vector. addAnzeigenDatensatz creates the list
 * if a setter left it null, and accepts null and duplicate entries. The getter returns the live
 * list.
 */
package de.aldenor.ste.sonderprogrammGenerator;

import java.util.Vector;

public class EinzelMassnahmeAlternative {

	private Vector<AnzeigenDatensatz>	m_einzelMassnahmeAlternative = new Vector<AnzeigenDatensatz>();

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();

		sb.append("AnzeigeDatensätze : " + m_einzelMassnahmeAlternative);

		return sb.toString();
	}

	public Vector<AnzeigenDatensatz> getEinzelMassnahmeAlternative() {
		return m_einzelMassnahmeAlternative;
	}

	public void setEinzelMassnahmeAlternative(Vector<AnzeigenDatensatz> einzelMassnahmeAlternative) {
		this.m_einzelMassnahmeAlternative = einzelMassnahmeAlternative;
	}

	public void addAnzeigenDatensatz(AnzeigenDatensatz anzeigenDatensatz){
		if (m_einzelMassnahmeAlternative == null){
			m_einzelMassnahmeAlternative = new Vector<AnzeigenDatensatz>();
		}
		m_einzelMassnahmeAlternative.add(anzeigenDatensatz);
	}
}
