/*
 * Holds the lane thresholds and a quality value for the attribute group atg.sswSbaUeStauBeleg, and
 * converts them in both directions. setdaten fills the fields from a received ResultData, and
 * erzeugeDatensatz builds a new Data record from them through the connection's data model.
 * getParameterFahrstreifen picks the entry for a lane index. The lane entries live in one Vector
 * in their array order, and each inner entry reads the enclosing object's quality value in its
 * toString.
 */
package de.aldenor.ste.stealgsba.algorithmen.stau;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.AttributeGroup;

import java.util.Vector;

public class ParameterStauBeleg {

	/**
	 * Resolved against the connection's data model in erzeugeDatensatz, so it must name the group
	 * whose items setdaten reads.
	 */
	private String m_pidAtg = "atg.sswSbaUeStauBeleg";

	private float m_guete;

	private Vector<ParameterStauBelegFahrstreifen> m_fahrstreifen = new Vector<ParameterStauBelegFahrstreifen>();

	public ParameterStauBeleg() {

	}

	public ParameterStauBeleg(ResultData daten) {
		setdaten(daten);
	}

	public void setdaten(ResultData daten) {
		if (daten != null) {
			Data nutzdaten = daten.getData();
			if (nutzdaten != null) {
				// Clearing first makes a new record replace the previous lanes instead of
				// appending to them.
				m_fahrstreifen.clear();
				m_guete = nutzdaten.getScaledValue("G\u00fcte")
						.floatValue();
				for(int i = 0; i < nutzdaten.getArray("GrenzwerteFahrstreifen")
						.getLength(); i++) {
					// Entries keep the array order, so position i here becomes the lane index used
					// by getParameterFahrstreifen; a null item is skipped and shifts every later
					// lane down by one.
					Data fsDatenSatz = nutzdaten.getArray("GrenzwerteFahrstreifen").getItem(i);
					if(fsDatenSatz != null) {
						ParameterStauBelegFahrstreifen fs = new ParameterStauBelegFahrstreifen();
						fs.setBStauEin(fsDatenSatz.getUnscaledValue("bStauEin").intValue());
						fs.setBStauAus(fsDatenSatz.getUnscaledValue("bStauAus").intValue());
						fs.setVStauEin(fsDatenSatz.getUnscaledValue("VStauEin").intValue());
						addFahrstreifen(fs);
					}
				}
			} else {
				// A result without payload resets to quality 0 and no lanes, so
				// getParameterFahrstreifen then returns null.
				m_guete = 0.0f;
				m_fahrstreifen.clear();
			}
		}
	}

	public Data erzeugeDatensatz(ClientDavConnection dafv) {
		Data atgContent = null;
		AttributeGroup atg = dafv.getDataModel().getAttributeGroup(m_pidAtg);
		atgContent = dafv.createData(atg);
		if (atgContent != null) {
			atgContent.getScaledValue("G\u00fcte").set(
					m_guete);
			// The array starts empty and is grown before each getItem, so the item exists when it
			// is written.
			atgContent.getArray("GrenzwerteFahrstreifen").setLength(0);
			for(int i = 0; i < m_fahrstreifen.size(); i++) {
				ParameterStauBelegFahrstreifen fs = m_fahrstreifen.get(i);
				if(fs != null) {
					atgContent.getArray("GrenzwerteFahrstreifen").setLength(i + 1);
					Data temp = atgContent.getArray("GrenzwerteFahrstreifen").getItem(i);
					temp.getUnscaledValue("bStauEin").set(fs.getBStauEin());
					temp.getUnscaledValue("bStauAus").set(fs.getBStauAus());
					temp.getUnscaledValue("VStauEin").set(fs.getVStauEin());
				}
			}
		} else {
			return null;
		}

		return atgContent;
	}
	
	/**
	 * Returns the live Vector, not a copy, so a caller's changes alter this object's lanes.
	 */
	public Vector<ParameterStauBelegFahrstreifen> getFahrstreifen() {
		return m_fahrstreifen;
	}
	
	/**
	 * Example with two entries: spur 1 gives the second entry, and spur 5 also gives the second,
	 * as the last one. An empty or null list gives null.
	 */
	public ParameterStauBelegFahrstreifen getParameterFahrstreifen(int spur) {
		if(m_fahrstreifen == null || m_fahrstreifen.size() <= 0) {
			return null;
		}
		
		// Spuren ohne eigenen Eintrag verwenden den letzten Eintrag
		if(spur < m_fahrstreifen.size()) {
			return m_fahrstreifen.get(spur);
		} else {
			return m_fahrstreifen.lastElement();
		}
		
	}

	public void setFahrstreifen(Vector<ParameterStauBelegFahrstreifen> fahrstreifen) {
		m_fahrstreifen = fahrstreifen;
	}
	
	/**
	 * Recreates the Vector if setFahrstreifen stored null.
	 */
	public void addFahrstreifen(ParameterStauBelegFahrstreifen fahrstreifen) {
		if(m_fahrstreifen == null) {
			m_fahrstreifen = new Vector<ParameterStauBelegFahrstreifen>();
		}
		m_fahrstreifen.add(fahrstreifen);		
	}

	public float getGuete() {
		return m_guete;
	}
	
	public void setGuete(float guete) {
		m_guete = guete;
	}
	
	public class ParameterStauBelegFahrstreifen {
		private int m_bStauEin;
		private int m_bStauAus;
		private int m_vStauEin;		
		
		
		public String toString() {
			StringBuffer dieses = new StringBuffer();
			dieses.append(" bStauEin " + m_bStauEin + " bStauAus " + m_bStauAus
					+ " vStauEin " + m_vStauEin + " G\u00fcte " + m_guete);
			
			return dieses.toString();
		}

		public int getBStauEin() {
			return m_bStauEin;
		}

		public void setBStauEin(int stauEin) {
			m_bStauEin = stauEin;
		}

		public int getBStauAus() {
			return m_bStauAus;
		}

		public void setBStauAus(int stauAus) {
			m_bStauAus = stauAus;
		}

		public int getVStauEin() {
			return m_vStauEin;
		}

		public void setVStauEin(int stauEin) {
			m_vStauEin = stauEin;
		}
	}
}
