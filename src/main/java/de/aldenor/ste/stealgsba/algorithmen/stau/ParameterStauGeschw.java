/*
 * Holds speed-based jam parameters of the attribute group atg.sswSbaUeStauGeschw: one quality
 * value plus one fixed parameter set each for cross sections with 2, 3 and 4 lanes. setdaten
 * copies them from a received ResultData into the three inner objects, erzeugeDatensatz writes
 * them into a new Data record, and getParameterFahrstreifen maps a lane count onto one set. After
 * the default constructor the three sets are null. setdaten, the setWerteFahrstreifen methods or
 * the setters must create them before erzeugeDatensatz is called.
 */
package de.aldenor.ste.stealgsba.algorithmen.stau;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.AttributeGroup;

public class ParameterStauGeschw {

	/**
	 * Resolved against the connection's data model when erzeugeDatensatz creates the record.
	 */
	private String m_pidAtg = "atg.sswSbaUeStauGeschw";
	
	private float m_guete;
	
	private ParameterStaugeschwFahrstreifen m_fahrstreifen2;

	private ParameterStaugeschwFahrstreifen m_fahrstreifen3;

	private ParameterStaugeschwFahrstreifen m_fahrstreifen4;

	public ParameterStauGeschw() {

	}

	public ParameterStauGeschw(ResultData daten) {
		setdaten(daten);
	}

	public void setdaten(ResultData aktuelleDaten) {
		if (aktuelleDaten != null) {
			Data daten = aktuelleDaten.getData();
			if (daten != null) {
				m_guete = daten.getScaledValue("Güte").floatValue();
				
				// Existing objects are reused and overwritten in place, so references handed out
				// earlier by the getters or getParameterFahrstreifen see the new values after this
				// call.
				if (m_fahrstreifen2 == null) {
					m_fahrstreifen2 = new ParameterStaugeschwFahrstreifen();
				}
				// Each lane set is read from the item named 2Fahrstreifen, 3Fahrstreifen or
				// 4Fahrstreifen, and all four of its values are taken unscaled and cut to int.
				m_fahrstreifen2.setVStauEin(daten.getItem(
						"2Fahrstreifen").getUnscaledValue("VStauEin")
						.intValue());
				m_fahrstreifen2.setVStauAus(daten.getItem(
						"2Fahrstreifen").getUnscaledValue("VStauAus")
						.intValue());
				m_fahrstreifen2.setVDiffStau(daten.getItem(
						"2Fahrstreifen").getUnscaledValue("VDiffStau")
						.intValue());
				m_fahrstreifen2.setQKfzStau(daten.getItem(
						"2Fahrstreifen").getUnscaledValue("QKfzStau")
						.intValue());


				if (m_fahrstreifen3 == null) {
					m_fahrstreifen3 = new ParameterStaugeschwFahrstreifen();
				}
				m_fahrstreifen3.setVStauEin(daten.getItem(
						"3Fahrstreifen").getUnscaledValue("VStauEin")
						.intValue());
				m_fahrstreifen3.setVStauAus(daten.getItem(
						"3Fahrstreifen").getUnscaledValue("VStauAus")
						.intValue());
				m_fahrstreifen3.setVDiffStau(daten.getItem(
						"3Fahrstreifen").getUnscaledValue("VDiffStau")
						.intValue());
				m_fahrstreifen3.setQKfzStau(daten.getItem(
						"3Fahrstreifen").getUnscaledValue("QKfzStau")
						.intValue());


				if (m_fahrstreifen4 == null) {
					m_fahrstreifen4 = new ParameterStaugeschwFahrstreifen();
				}
				m_fahrstreifen4.setVStauEin(daten.getItem(
						"4Fahrstreifen").getUnscaledValue("VStauEin")
						.intValue());
				m_fahrstreifen4.setVStauAus(daten.getItem(
						"4Fahrstreifen").getUnscaledValue("VStauAus")
						.intValue());
				m_fahrstreifen4.setVDiffStau(daten.getItem(
						"4Fahrstreifen").getUnscaledValue("VDiffStau")
						.intValue());
				m_fahrstreifen4.setQKfzStau(daten.getItem(
						"4Fahrstreifen").getUnscaledValue("QKfzStau")
						.intValue());
			} else {
				// Without payload the three sets are replaced by new zero-valued objects, so
				// references handed out earlier keep their old values; the quality keeps its
				// previous value.
				m_fahrstreifen2 = new ParameterStaugeschwFahrstreifen();
				m_fahrstreifen3 = new ParameterStaugeschwFahrstreifen();
				m_fahrstreifen4 = new ParameterStaugeschwFahrstreifen();
				
			}
		}
	}

	public Data erzeugeDatensatz(ClientDavConnection dafv) {
		Data datensatz = null;
		AttributeGroup atg = dafv.getDataModel().getAttributeGroup(m_pidAtg);
		datensatz = dafv.createData(atg);

		if (datensatz != null) {
			datensatz.getScaledValue("Güte").set(m_guete);
			// All three sets must be non-null here, otherwise these getter calls throw a
			// NullPointerException.
			datensatz.getItem("2Fahrstreifen").getUnscaledValue("VStauEin")
					.set(m_fahrstreifen2.getVStauEin());
			datensatz.getItem("2Fahrstreifen").getUnscaledValue("VStauAus")
					.set(m_fahrstreifen2.getVStauAus());
			// VDiffStau and QKfzStau are written through the scaled view, while setdaten reads
			// them unscaled; VStauEin and VStauAus use the unscaled view in both directions.
			datensatz.getItem("2Fahrstreifen").getScaledValue("VDiffStau")
					.set(m_fahrstreifen2.getVDiffStau());
			datensatz.getItem("2Fahrstreifen").getScaledValue("QKfzStau")
					.set(m_fahrstreifen2.getQKfzStau());

			datensatz.getItem("3Fahrstreifen").getUnscaledValue("VStauEin")
					.set(m_fahrstreifen3.getVStauEin());
			datensatz.getItem("3Fahrstreifen").getUnscaledValue("VStauAus")
					.set(m_fahrstreifen3.getVStauAus());
			datensatz.getItem("3Fahrstreifen").getScaledValue("VDiffStau")
					.set(m_fahrstreifen3.getVDiffStau());
			datensatz.getItem("3Fahrstreifen").getScaledValue("QKfzStau")
				.set(m_fahrstreifen3.getQKfzStau());

			datensatz.getItem("4Fahrstreifen").getUnscaledValue("VStauEin")
					.set(m_fahrstreifen4.getVStauEin());
			datensatz.getItem("4Fahrstreifen").getUnscaledValue("VStauAus")
					.set(m_fahrstreifen4.getVStauAus());
			datensatz.getItem("4Fahrstreifen").getScaledValue("VDiffStau")
					.set(m_fahrstreifen4.getVDiffStau());
			datensatz.getItem("4Fahrstreifen").getScaledValue("QKfzStau")
			.set(m_fahrstreifen4.getQKfzStau());
		} else {
			return null;
		}

		return datensatz;
	}

	/**
	 * A set not yet created prints as null.
	 */
	public String toString() {
		StringBuffer dieses = new StringBuffer();
		dieses
				.append("Güte " + m_guete + "\n 2 Fahrstreifen "
						+ m_fahrstreifen2 + "\n 3 Fahrstreifen "
						+ m_fahrstreifen3 + "\n 4 Fahrstreifen "
						+ m_fahrstreifen4);
		return dieses.toString();
	}

	/**
	 * Counts 2 and 3 pick their own set, and 4 to 7 share the 4-lane set, so 6 gives
	 * m_fahrstreifen4. A count of 1, 8 or any other value returns null.
	 */
	public ParameterStaugeschwFahrstreifen getParameterFahrstreifen(int anzahlFahrspuren) {
		// Querschnitte mit 4 bis 7 Fahrstreifen verwenden die Parameter für 4 Fahrstreifen
		switch(anzahlFahrspuren) {
		case 2:
			return m_fahrstreifen2;
		case 3:
			return m_fahrstreifen3;
		case 4:
		case 5:
		case 6:
		case 7:
			return m_fahrstreifen4;
			
		}
		return null;
	}

	
	/**
	 * Creates the 2-lane set when it is missing, then overwrites all four values in place. The
	 * call order differs from the parameter order, but each value lands in its own field.
	 */
	public void setWerteFahrstreifen2(int vStauEin, int vStauAus, int vDiffStau, int qKfzStau) {
		if (m_fahrstreifen2 == null) {
			m_fahrstreifen2 = new ParameterStaugeschwFahrstreifen();
		}
		m_fahrstreifen2.setQKfzStau(qKfzStau);
		m_fahrstreifen2.setVDiffStau(vDiffStau);
		m_fahrstreifen2.setVStauAus(vStauAus);
		m_fahrstreifen2.setVStauEin(vStauEin);
	}

	
	/**
	 * Same pattern for the 3-lane set, which serves a count of exactly 3 in
	 * getParameterFahrstreifen.
	 */
	public void setWerteFahrstreifen3(int vStauEin, int vStauAus, int vDiffStau, int qKfzStau) {
		if (m_fahrstreifen3 == null) {
			m_fahrstreifen3 = new ParameterStaugeschwFahrstreifen();
		}
		m_fahrstreifen3.setQKfzStau(qKfzStau);
		m_fahrstreifen3.setVDiffStau(vDiffStau);
		m_fahrstreifen3.setVStauAus(vStauAus);
		m_fahrstreifen3.setVStauEin(vStauEin);
	}


	/**
	 * Same pattern for the 4-lane set, which getParameterFahrstreifen also returns for 5, 6 and 7
	 * lanes.
	 */
	public void setWerteFahrstreifen4(int vStauEin, int vStauAus, int vDiffStau, int qKfzStau) {
		if (m_fahrstreifen4 == null) {
			m_fahrstreifen4 = new ParameterStaugeschwFahrstreifen();
		}
		m_fahrstreifen4.setQKfzStau(qKfzStau);
		m_fahrstreifen4.setVDiffStau(vDiffStau);
		m_fahrstreifen4.setVStauAus(vStauAus);
		m_fahrstreifen4.setVStauEin(vStauEin);
	}
	public ParameterStaugeschwFahrstreifen getFahrstreifen2() {
		return m_fahrstreifen2;
	}
	/**
	 * Stores the given reference as is; null here makes erzeugeDatensatz fail and
	 * getParameterFahrstreifen(2) return null.
	 */
	public void setFahrstreifen2(ParameterStaugeschwFahrstreifen fahrstreifen2) {
		m_fahrstreifen2 = fahrstreifen2;
	}
	public ParameterStaugeschwFahrstreifen getFahrstreifen3() {
		return m_fahrstreifen3;
	}
	public void setFahrstreifen3(ParameterStaugeschwFahrstreifen fahrstreifen3) {
		m_fahrstreifen3 = fahrstreifen3;
	}
	public ParameterStaugeschwFahrstreifen getFahrstreifen4() {
		return m_fahrstreifen4;
	}
	public void setFahrstreifen4(ParameterStaugeschwFahrstreifen fahrstreifen4) {
		m_fahrstreifen4 = fahrstreifen4;
	}



	/**
	 * Non-static inner class, so instances are created through an enclosing ParameterStauGeschw;
	 * the four values are plain ints with no range check.
	 */
	public class ParameterStaugeschwFahrstreifen {
		protected int m_vStauEin;
		protected int m_vStauAus;
		protected int m_vDiffStau;
		protected int m_qKfzStau;
		
		public ParameterStaugeschwFahrstreifen() {
			
		}
		
		public String toString() {
			StringBuffer dieses = new StringBuffer();
			dieses.append(" vStauEin " + m_vStauEin + " vStauAus " + m_vStauAus
					+ " vDiffStau " + m_vDiffStau + " qKfzStau " + m_qKfzStau);
			return dieses.toString();
		}
		public int getVStauEin() {
			return m_vStauEin;
		}
		public void setVStauEin(int stauEin) {
			m_vStauEin = stauEin;
		}
		public int getVStauAus() {
			return m_vStauAus;
		}
		public void setVStauAus(int stauAus) {
			m_vStauAus = stauAus;
		}
		public int getVDiffStau() {
			return m_vDiffStau;
		}
		public void setVDiffStau(int diffStau) {
			m_vDiffStau = diffStau;
		}
		public int getQKfzStau() {
			return m_qKfzStau;
		}
		public void setQKfzStau(int kfzStau) {
			m_qKfzStau = kfzStau;
		}
		}



	/**
	 * Quality as last read by setdaten; with no setter, a default-constructed object reports and
	 * writes 0.0.
	 */
	public float getGuete() {
		return m_guete;
	}
	}
