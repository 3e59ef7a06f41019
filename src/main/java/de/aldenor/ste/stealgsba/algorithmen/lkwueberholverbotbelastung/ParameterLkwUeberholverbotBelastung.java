package de.aldenor.ste.stealgsba.algorithmen.lkwueberholverbotbelastung;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;

/**
 * Parameter zur Überholverbot-Belastung-Ermittlung in Abhängigkeit von der Fahrstreifen-Anzahl; es sind die Grenzwerte für Q-Über-Ein,
 * Q-Über-Aus, A-Über-Ein, A-Über-Aus für jeden Fahrstreifen darstellt
 */
public class ParameterLkwUeberholverbotBelastung {

	/**
	 * PID der Algorithmus-Teilgroesse-Parameter-Attributgruppe
	 */
	private String							m_pidAtg					= "atg.sswSbaUeLkwÜberholverbotBelastung";

	/**
	 * This stays null until setdaten with a result, a setWerteFahrstreifen call or a setter has
	 * run.
	 */
	public ParameterLkwUeberholverbotBelastungFahrstreifen				m_fahrstreifen1;
	public ParameterLkwUeberholverbotBelastungFahrstreifen				m_fahrstreifen2;
	public ParameterLkwUeberholverbotBelastungFahrstreifen				m_fahrstreifen3;
	public ParameterLkwUeberholverbotBelastungFahrstreifen				m_fahrstreifen4;	

	/**
	 * Erzeugt ein initiales leeres Objekt
	 */
	public ParameterLkwUeberholverbotBelastung() {
		
	}
	
	
	/**
	 * Erzeugt ein initiales Parameter-Objekt fuer den uebergebene Datensatz
	 * 
	 * @param data
	 *            Datensatz, welcher die Parameter enthaelt
	 */
	public ParameterLkwUeberholverbotBelastung(ResultData data) {
		// With a null result, all four lanes stay null.
		this.setdaten(data);
	}

	/**
	 * Fuellt das Objekt mit den Daten des uebergebenen Datensatzes
	 * 
	 * @param data
	 *            Datensatz, welchen die Parameter enthaelt
	 */
	public void setdaten(ResultData data) {
		// A null result changes nothing, and lanes that were never set stay null.
		if (data == null)
			return;
		Data daten = data.getData();
		if ((daten != null)) {
			// Existing lane objects are reused and changed in place, not replaced, so objects
			// handed out earlier by the getters see the new thresholds.
			if (m_fahrstreifen1 == null)
				m_fahrstreifen1 = new ParameterLkwUeberholverbotBelastungFahrstreifen();
			// Unscaled values are read, so the thresholds hold the raw attribute values.
			// erzeugeDatensatz writes them back unscaled as well, so a read followed by a write
			// keeps the raw numbers.
			m_fahrstreifen1.setQUevEin(daten.getItem("1Fahrstreifen").getUnscaledValue("QüvEin").intValue());
			m_fahrstreifen1.setQUevAus(daten.getItem("1Fahrstreifen").getUnscaledValue("QüvAus").intValue());
			m_fahrstreifen1.setAUevEin(daten.getItem("1Fahrstreifen").getUnscaledValue("AüvEin").intValue());
			m_fahrstreifen1.setAUevAus(daten.getItem("1Fahrstreifen").getUnscaledValue("AüvAus").intValue());
					
			if (m_fahrstreifen2 == null)
				m_fahrstreifen2 = new ParameterLkwUeberholverbotBelastungFahrstreifen();
			m_fahrstreifen2.setQUevEin(daten.getItem("2Fahrstreifen").getUnscaledValue("QüvEin").intValue());
			m_fahrstreifen2.setQUevAus(daten.getItem("2Fahrstreifen").getUnscaledValue("QüvAus").intValue());
			m_fahrstreifen2.setAUevEin(daten.getItem("2Fahrstreifen").getUnscaledValue("AüvEin").intValue());
			m_fahrstreifen2.setAUevAus(daten.getItem("2Fahrstreifen").getUnscaledValue("AüvAus").intValue());
					
			if (m_fahrstreifen3 == null)
				m_fahrstreifen3 = new ParameterLkwUeberholverbotBelastungFahrstreifen();
			m_fahrstreifen3.setQUevEin(daten.getItem("3Fahrstreifen").getUnscaledValue("QüvEin").intValue());
			m_fahrstreifen3.setQUevAus(daten.getItem("3Fahrstreifen").getUnscaledValue("QüvAus").intValue());
			m_fahrstreifen3.setAUevEin(daten.getItem("3Fahrstreifen").getUnscaledValue("AüvEin").intValue());
			m_fahrstreifen3.setAUevAus(daten.getItem("3Fahrstreifen").getUnscaledValue("AüvAus").intValue());
					
			if (m_fahrstreifen4 == null)
				m_fahrstreifen4 = new ParameterLkwUeberholverbotBelastungFahrstreifen();
			m_fahrstreifen4.setQUevEin(daten.getItem("4Fahrstreifen").getUnscaledValue("QüvEin").intValue());
			m_fahrstreifen4.setQUevAus(daten.getItem("4Fahrstreifen").getUnscaledValue("QüvAus").intValue());
			m_fahrstreifen4.setAUevEin(daten.getItem("4Fahrstreifen").getUnscaledValue("AüvEin").intValue());
			m_fahrstreifen4.setAUevAus(daten.getItem("4Fahrstreifen").getUnscaledValue("AüvAus").intValue());
		}
		else {
			// A result without a data block resets all four lanes to fresh objects whose
			// thresholds are all 0. Objects handed out earlier keep their old values and are no
			// longer linked to this set.
			m_fahrstreifen1 = new ParameterLkwUeberholverbotBelastungFahrstreifen();
			m_fahrstreifen2 = new ParameterLkwUeberholverbotBelastungFahrstreifen();
			m_fahrstreifen3 = new ParameterLkwUeberholverbotBelastungFahrstreifen();
			m_fahrstreifen4 = new ParameterLkwUeberholverbotBelastungFahrstreifen();
		}
	}

	/**
	 * Erzeugt einen Datensatz fuer die Parameter-Attributgruppe mit den Attributen, die fuer das Objekt gesetzt sind
	 * 
	 * @param connection
	 *            Client-Verbindung zum Datenverteier-Verbund
	 * @return null im Fehlerfall
	 */
	public Data erzeugeDatensatz(ClientDavConnection connection) {
		// The attribute group is looked up by the PID in m_pidAtg. A null from createData is
		// passed on to the caller as null.
		Data data = connection.createData(connection.getDataModel().getAttributeGroup(m_pidAtg));
		if (data == null)
			return null; // Fehler
		
			// All four lanes must be non-null here. That holds after setdaten with a result or
			// after all four setWerteFahrstreifen calls, but the empty constructor alone leaves
			// them null.
			data.getItem("1Fahrstreifen").getUnscaledValue("QüvEin").set(m_fahrstreifen1.getQUevEin());
			data.getItem("1Fahrstreifen").getUnscaledValue("QüvAus").set(m_fahrstreifen1.getQUevAus());
			data.getItem("1Fahrstreifen").getUnscaledValue("AüvEin").set(m_fahrstreifen1.getAUevEin());
			data.getItem("1Fahrstreifen").getUnscaledValue("AüvAus").set(m_fahrstreifen1.getAUevAus());
					
			data.getItem("2Fahrstreifen").getUnscaledValue("QüvEin").set(m_fahrstreifen2.getQUevEin());
			data.getItem("2Fahrstreifen").getUnscaledValue("QüvAus").set(m_fahrstreifen2.getQUevAus());
			data.getItem("2Fahrstreifen").getUnscaledValue("AüvEin").set(m_fahrstreifen2.getAUevEin());
			data.getItem("2Fahrstreifen").getUnscaledValue("AüvAus").set(m_fahrstreifen2.getAUevAus());
					
			data.getItem("3Fahrstreifen").getUnscaledValue("QüvEin").set(m_fahrstreifen3.getQUevEin());
			data.getItem("3Fahrstreifen").getUnscaledValue("QüvAus").set(m_fahrstreifen3.getQUevAus());
			data.getItem("3Fahrstreifen").getUnscaledValue("AüvEin").set(m_fahrstreifen3.getAUevEin());
			data.getItem("3Fahrstreifen").getUnscaledValue("AüvAus").set(m_fahrstreifen3.getAUevAus());
					
			data.getItem("4Fahrstreifen").getUnscaledValue("QüvEin").set(m_fahrstreifen4.getQUevEin());
			data.getItem("4Fahrstreifen").getUnscaledValue("QüvAus").set(m_fahrstreifen4.getQUevAus());
			data.getItem("4Fahrstreifen").getUnscaledValue("AüvEin").set(m_fahrstreifen4.getAUevEin());
			data.getItem("4Fahrstreifen").getUnscaledValue("AüvAus").set(m_fahrstreifen4.getAUevAus());
			
			return data;
	}

	
	
	/**
	 * Setzt die SWS-Werte fuer Fahrstreifen Nummer 1
	 * 
	 * @param qUevEin
	 *            SWS-Wert QÜvEin1 fuer Fahrstreifen Nummer 1
	 * @param qUevAus
	 *            SWS-Wert QÜvAus1 fuer Fahrstreifen Nummer 1
	 * @param aUevEin
	 *            SWS-Wert AÜvEin1 fuer Fahrstreifen Nummer 1
	 * @param aUevAus
	 *            SWS-Wert AÜvAus1 fuer Fahrstreifen Nummer 1
	 */
	public void setWerteFahrstreifen1(int qUevEin, int qUevAus, int aUevEin, int aUevAus) {
		// The lane is created on demand, so the values can be set after the empty constructor.
		if (m_fahrstreifen1 == null) {
			m_fahrstreifen1 = new ParameterLkwUeberholverbotBelastungFahrstreifen();
		}
		m_fahrstreifen1.setQUevEin(qUevEin);
		m_fahrstreifen1.setQUevAus(qUevAus);
		m_fahrstreifen1.setAUevEin(aUevEin);
		m_fahrstreifen1.setAUevAus(aUevAus);
	}

	/**
	 * Setzt die SWS-Werte fuer Fahrstreifen Nummer 2
	 * 
	 * @param qUevEin
	 *            SWS-Wert QÜvEin2 fuer Fahrstreifen Nummer 2
	 * @param qUevAus
	 *            SWS-Wert QÜvAus2 fuer Fahrstreifen Nummer 2
	 * @param aUevEin
	 *            SWS-Wert AÜvEin2 fuer Fahrstreifen Nummer 2
	 * @param aUevAus
	 *            SWS-Wert AÜvAus2 fuer Fahrstreifen Nummer 2
	 */
	public void setWerteFahrstreifen2(int qUevEin, int qUevAus, int aUevEin, int aUevAus) {
		if (m_fahrstreifen2 == null) {
			m_fahrstreifen2 = new ParameterLkwUeberholverbotBelastungFahrstreifen();
		}
		m_fahrstreifen2.setQUevEin(qUevEin);
		m_fahrstreifen2.setQUevAus(qUevAus);
		m_fahrstreifen2.setAUevEin(aUevEin);
		m_fahrstreifen2.setAUevAus(aUevAus);
	}

	/**
	 * Setzt die SWS-Werte fuer Fahrstreifen Nummer 3
	 * 
	 * @param qUevEin
	 *            SWS-Wert QÜvEin3 fuer Fahrstreifen Nummer 3
	 * @param qUevAus
	 *            SWS-Wert QÜvAus3 fuer Fahrstreifen Nummer 3
	 * @param aUevEin
	 *            SWS-Wert AÜvEin3 fuer Fahrstreifen Nummer 3
	 * @param aUevAus
	 *            SWS-Wert AÜvAus3 fuer Fahrstreifen Nummer 3
	 */
	public void setWerteFahrstreifen3(int qUevEin, int qUevAus, int aUevEin, int aUevAus) {
		if (m_fahrstreifen3 == null) {
			m_fahrstreifen3 = new ParameterLkwUeberholverbotBelastungFahrstreifen();
		}
		m_fahrstreifen3.setQUevEin(qUevEin);
		m_fahrstreifen3.setQUevAus(qUevAus);
		m_fahrstreifen3.setAUevEin(aUevEin);
		m_fahrstreifen3.setAUevAus(aUevAus);
	}

	/**
	 * Setzt die SWS-Werte fuer Fahrstreifen Nummer 4
	 * 
	 * @param qUevEin
	 *            SWS-Wert QÜvEin4 fuer Fahrstreifen Nummer 4
	 * @param qUevAus
	 *            SWS-Wert QÜvAus4 fuer Fahrstreifen Nummer 4
	 * @param aUevEin
	 *            SWS-Wert AÜvEin4 fuer Fahrstreifen Nummer 4
	 * @param aUevAus
	 *            SWS-Wert AÜvAus4 fuer Fahrstreifen Nummer 4
	 */
	public void setWerteFahrstreifen4(int qUevEin, int qUevAus, int aUevEin, int aUevAus) {
		if (m_fahrstreifen4 == null) {
			m_fahrstreifen4 = new ParameterLkwUeberholverbotBelastungFahrstreifen();
		}
		m_fahrstreifen4.setQUevEin(qUevEin);
		m_fahrstreifen4.setQUevAus(qUevAus);
		m_fahrstreifen4.setAUevEin(aUevEin);
		m_fahrstreifen4.setAUevAus(aUevAus);
	}
	
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		// Lanes that are not set print as "null".
		buffer.append("\n 1 Fahrstreifen " + m_fahrstreifen1 + "\n 2 Fahrstreifen " + m_fahrstreifen2
				+ "\n 3 Fahrstreifen " + m_fahrstreifen3 + "\n 4 Fahrstreifen " + m_fahrstreifen4);
		return buffer.toString();
	}
	

	/**
	 * Liefert die Fahrstreifen-Parameter fuer den gewuenschten Fahrstreifen
	 * 
	 * @param fahrstreifenNummer
	 *            laufende Nummer des Fahrstreifen
	 * @return null, falls die Laufende Nummer falsch ist
	 */
	public ParameterLkwUeberholverbotBelastungFahrstreifen getParameterFahrstreifen(int fahrstreifenNummer) {
		// Lanes are numbered from 1. Any number outside 1 to 4 yields null, and a valid number
		// still yields null if that lane was never set.
		switch (fahrstreifenNummer) {
		case 1:
			return m_fahrstreifen1;
		case 2:
			return m_fahrstreifen2;
		case 3:
			return m_fahrstreifen3;
		case 4:
			return m_fahrstreifen4;
		default:
			return null;
		}
	}	
	
	
	/**
	 * This returns the held object itself, so changes made through it alter this parameter set and
	 * later calls to setdaten update it.
	 */
	public ParameterLkwUeberholverbotBelastungFahrstreifen getFahrstreifen1() {
		return m_fahrstreifen1;
	}


	/**
	 * The reference is stored as given. A null here must be replaced before erzeugeDatensatz is
	 * called.
	 */
	public void setFahrstreifen1(ParameterLkwUeberholverbotBelastungFahrstreifen fahrstreifen1) {
		m_fahrstreifen1 = fahrstreifen1;
	}


	public ParameterLkwUeberholverbotBelastungFahrstreifen getFahrstreifen2() {
		return m_fahrstreifen2;
	}


	public void setFahrstreifen2(ParameterLkwUeberholverbotBelastungFahrstreifen fahrstreifen2) {
		m_fahrstreifen2 = fahrstreifen2;
	}


	public ParameterLkwUeberholverbotBelastungFahrstreifen getFahrstreifen3() {
		return m_fahrstreifen3;
	}


	public void setFahrstreifen3(ParameterLkwUeberholverbotBelastungFahrstreifen fahrstreifen3) {
		m_fahrstreifen3 = fahrstreifen3;
	}


	public ParameterLkwUeberholverbotBelastungFahrstreifen getFahrstreifen4() {
		return m_fahrstreifen4;
	}


	public void setFahrstreifen4(ParameterLkwUeberholverbotBelastungFahrstreifen fahrstreifen4) {
		m_fahrstreifen4 = fahrstreifen4;
	}


	/**
	 * This is a non-static inner class, so each instance belongs to an outer parameter object. All
	 * four thresholds start at 0 until they are set.
	 */
	public class ParameterLkwUeberholverbotBelastungFahrstreifen {

		/**
		 * Grenzwerte fuer einen Fahrstreifen
		 */
		public ParameterLkwUeberholverbotBelastungFahrstreifen() {
		}

		@Override
		public String toString() {
			StringBuffer buffer = new StringBuffer();
			buffer.append(" QÜvEin " + m_qUevEin + " QÜvAus " + m_qUevAus + " AÜvEin " + m_aUevEin
					+ " AÜvAus " + m_aUevAus);
			return buffer.toString();
		}


		public int getQUevEin() {
			return m_qUevEin;
		}

		public void setQUevEin(int qUevEin) {
			m_qUevEin = qUevEin;
		}

		public int getQUevAus() {
			return m_qUevAus;
		}

		public void setQUevAus(int qUevAus) {
			m_qUevAus = qUevAus;
		}

		public int getAUevEin() {
			return m_aUevEin;
		}

		public void setAUevEin(int aUevEin) {
			m_aUevEin = aUevEin;
		}

		public int getAUevAus() {
			return m_aUevAus;
		}

		public void setAUevAus(int aUevAus) {
			m_aUevAus = aUevAus;
		}

		
		/**
		 * Wert fuer QÜvEin
		 */
		protected int	m_qUevEin;

		/**
		 * Wert fuer QÜvAus
		 */
		protected int	m_qUevAus;
		
		/**
		 * Wert fuer AÜvEin
		 */
		protected int	m_aUevEin;
		
		/**
		 * Wert fuer AÜvAus
		 */
		protected int	m_aUevAus;
		
		
	}
	

}
