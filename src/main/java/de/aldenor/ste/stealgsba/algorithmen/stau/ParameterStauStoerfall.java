/*
 * Holds the parameter values of the attribute group named in m_pidAtg: a quality value, a list of
 * road sections each bounded by a from and a to measuring cross-section, and two lane parameter
 * sets, one for two lanes and one for three or more. setdaten fills the object from a received
 * ResultData, and erzeugeDatensatz writes the same fields back into a new Data of that attribute
 * group over a ClientDavConnection, reading and writing each attribute in the same scaled or
 * unscaled form. The lookup methods then map a lane count to its parameter set and a from
 * cross-section pid to the end of its section. Both inner classes are non-static, so they can only
 * be created through an instance of the outer class.
 */
package de.aldenor.ste.stealgsba.algorithmen.stau;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ParameterStauStoerfall{

	/** Pid der Parameterattributgruppe */
	private String m_pidAtg = "atg.sswSbaUeStauStörfall";
	/**
	 * Gütemaß für die Störfallerkennung
	 */
	private float m_guete;
	
	/**
	 * Parameter für 2 Fahrstreifen
	 */
	private ParameterStauStoerfall.ParameterStauStoerfallFahrstreifen m_fahrstreifen2;
	
	/**
	 * Parameter für 3 und mehr Fahrstreifen
	 */
	private ParameterStauStoerfall.ParameterStauStoerfallFahrstreifen m_fahrstreifen3;
	
	/**
	 * Liste der Straßenabschnitte
	 */
	private Vector<ParameterStauStoerfallStrassenAbschnitt> m_straßenAbschnitt = new Vector<ParameterStauStoerfallStrassenAbschnitt>();
	
	
	/**
	 * Standardkonstruktor
	 */
	public ParameterStauStoerfall() {

	}

	/**
	 * Allgemeiner Konstruktor
	 * 
	 * @param datenSatz
	 *            Datensatz aus den ein Objekt dieser Klasse erzeugt werden soll
	 */
	public ParameterStauStoerfall(ResultData datenSatz) {
		// A null record leaves the defaults untouched: quality 0, an empty section list and both
		// lane sets null.
		setdaten(datenSatz);

	}

	/**
	 * Weist einem Objekt Werte aus einem Datensatz zu
	 * 
	 * @param datenSatz
	 *            Datensatz in dem sich Werte befinden
	 */
	public void setdaten(ResultData datenSatz) {

		// A null ResultData changes nothing, so the object keeps whatever values it already held.
		if (datenSatz != null) {
			Data datenSatzDaten = datenSatz.getData();

			// A record that carries no data goes to the else branch, which resets every value to
			// zero or empty.
			if (datenSatzDaten != null) {

				// Güte, VkGrenzEin and VkGrenzAus are read scaled as floats, while Vfrei, Dmax and
				// both QKfzDiff values are read unscaled as raw integers; erzeugeDatensatz writes
				// each one back the same way, so values survive a round trip unchanged.
				m_guete = datenSatzDaten.getScaledValue("Güte").floatValue();

				
				// The previous sections are discarded. Each array item contributes one section
				// with its von and bis references, in array order. An empty array leaves no sections.
				m_straßenAbschnitt.clear();
				for (int i = 0; i < datenSatzDaten.getArray("StraßenAbschnitt").getLength(); i++){
					
					ParameterStauStoerfall.ParameterStauStoerfallStrassenAbschnitt strassenAbschnitt = new ParameterStauStoerfallStrassenAbschnitt();
					
					strassenAbschnitt.setVonMessQuerschnitt(datenSatzDaten.getArray("StraßenAbschnitt").getItem(i).getReferenceValue("vonMessQuerschnitt").getSystemObject());
					strassenAbschnitt.setBisMessQuerschnitt(datenSatzDaten.getArray("StraßenAbschnitt").getItem(i).getReferenceValue("bisMessQuerschnitt").getSystemObject());
					
					m_straßenAbschnitt.add(strassenAbschnitt);
				}
								
				// An existing lane set is updated in place, so a reference obtained earlier
				// through getFahrstreifen2 or getParameterFahrstreifen sees the new values.
				if (m_fahrstreifen2 == null)
					m_fahrstreifen2 = new ParameterStauStoerfallFahrstreifen();

				m_fahrstreifen2.setVFrei(datenSatzDaten
						.getItem("2Fahrstreifen").getUnscaledValue("Vfrei")
						.intValue());
				m_fahrstreifen2.setDMax(datenSatzDaten
						.getItem("2Fahrstreifen").getUnscaledValue("Dmax")
						.intValue());
				m_fahrstreifen2.setVkGrenzEin(datenSatzDaten
						.getItem("2Fahrstreifen").getScaledValue("VkGrenzEin")
						.floatValue());
				m_fahrstreifen2.setVkGrenzAus(datenSatzDaten
						.getItem("2Fahrstreifen").getScaledValue("VkGrenzAus")
						.floatValue());
				m_fahrstreifen2.setQKfzDiffEin(datenSatzDaten
						.getItem("2Fahrstreifen").getUnscaledValue(
								"QKfzDiffEin").intValue());
				m_fahrstreifen2.setQKfzDiffAus(datenSatzDaten
						.getItem("2Fahrstreifen").getUnscaledValue(
								"QKfzDiffAus").intValue());

				// Same handling as for two lanes, applied to the item for three or more lanes.
				if (m_fahrstreifen3 == null)
					m_fahrstreifen3 = new ParameterStauStoerfallFahrstreifen();

				m_fahrstreifen3.setVFrei(datenSatzDaten
						.getItem("3Fahrstreifen").getUnscaledValue("Vfrei")
						.intValue());
				m_fahrstreifen3.setDMax(datenSatzDaten
						.getItem("3Fahrstreifen").getUnscaledValue("Dmax")
						.intValue());
				m_fahrstreifen3.setVkGrenzEin(datenSatzDaten
						.getItem("3Fahrstreifen").getScaledValue("VkGrenzEin")
						.floatValue());
				m_fahrstreifen3.setVkGrenzAus(datenSatzDaten
						.getItem("3Fahrstreifen").getScaledValue("VkGrenzAus")
						.floatValue());
				m_fahrstreifen3.setQKfzDiffEin(datenSatzDaten
						.getItem("3Fahrstreifen").getUnscaledValue(
								"QKfzDiffEin").intValue());
				m_fahrstreifen3.setQKfzDiffAus(datenSatzDaten
						.getItem("3Fahrstreifen").getUnscaledValue(
								"QKfzDiffAus").intValue());

			} else {
				
				m_guete = 0;
				m_straßenAbschnitt.clear();
				// Unlike the data branch, this one replaces the lane sets with new all-zero
				// objects, so references held by callers keep their old values.
				m_fahrstreifen2 = new ParameterStauStoerfallFahrstreifen();
				m_fahrstreifen3 = new ParameterStauStoerfallFahrstreifen();
			}
		}

	}

	/**
	 * Erzeugt einen Datensatz
	 * 
	 * @param connection
	 *            Verbindung zum Datenverteiler
	 * @return ein Datensatz der Parameterattributgruppe
	 */
	public Data erzeugeDatensatz(ClientDavConnection connection) {

		// The attribute group is looked up by its pid on every call, and the result is an empty
		// record that the steps below fill in.
		Data datensatz = connection.createData(connection.getDataModel()
				.getAttributeGroup(m_pidAtg));

		if (datensatz != null) {

				datensatz.getScaledValue("Güte").set(m_guete);

				// The array is first cut to length 0 and then grown by one per section, so item i
				// exists before it is filled; for three sections the length goes 1, 2, 3.
				datensatz.getArray("StraßenAbschnitt").setLength(0);
				for (int i = 0; i < m_straßenAbschnitt.size(); i++){
					
					datensatz.getArray("StraßenAbschnitt").setLength(i+1);
					
					Data strassenAbschnittDatensatz = datensatz.getArray("StraßenAbschnitt").getItem(i);
					
					strassenAbschnittDatensatz.getReferenceValue("vonMessQuerschnitt")
						.setSystemObject(m_straßenAbschnitt.get(i).getVonMessQuerschnitt());
					strassenAbschnittDatensatz.getReferenceValue("bisMessQuerschnitt")
					.setSystemObject(m_straßenAbschnitt.get(i).getBisMessQuerschnitt());
				}
				

				// Both lane sets must exist at this point; after the default constructor without
				// setWerteFahrstreifen2 or setWerteFahrstreifen3 they are null and these calls
				// throw a NullPointerException.
				datensatz.getItem("2Fahrstreifen").getUnscaledValue("Vfrei")
						.set(m_fahrstreifen2.getVFrei());
				datensatz.getItem("2Fahrstreifen").getUnscaledValue("Dmax")
						.set(m_fahrstreifen2.getDMax());
				datensatz.getItem("2Fahrstreifen").getScaledValue(
						"VkGrenzEin").set(m_fahrstreifen2.getVkGrenzEin());
				datensatz.getItem("2Fahrstreifen").getScaledValue(
						"VkGrenzAus").set(m_fahrstreifen2.getVkGrenzAus());
				datensatz.getItem("2Fahrstreifen").getUnscaledValue(
						"QKfzDiffEin").set(m_fahrstreifen2.getQKfzDiffEin());
				datensatz.getItem("2Fahrstreifen").getUnscaledValue(
						"QKfzDiffAus").set(m_fahrstreifen2.getQKfzDiffAus());

				datensatz.getItem("3Fahrstreifen").getUnscaledValue("Vfrei")
						.set(m_fahrstreifen3.getVFrei());
				datensatz.getItem("3Fahrstreifen").getUnscaledValue("Dmax")
						.set(m_fahrstreifen3.getDMax());
				datensatz.getItem("3Fahrstreifen").getScaledValue(
						"VkGrenzEin").set(m_fahrstreifen3.getVkGrenzEin());
				datensatz.getItem("3Fahrstreifen").getScaledValue(
						"VkGrenzAus").set(m_fahrstreifen3.getVkGrenzAus());
				datensatz.getItem("3Fahrstreifen").getUnscaledValue(
						"QKfzDiffEin").set(m_fahrstreifen3.getQKfzDiffEin());
				datensatz.getItem("3Fahrstreifen").getUnscaledValue(
						"QKfzDiffAus").set(m_fahrstreifen3.getQKfzDiffAus());


		} else
			return null;

		return datensatz;
	}

	
	

	/**
	 * Builds one text from the quality, both lane sets and the section vector, each printed
	 * through its own toString; a lane set that is still null prints as "null".
	 */
	@Override
	public String toString() {
		StringBuffer ausgabe = new StringBuffer();
		ausgabe
				.append("Güte " + m_guete + "\n 2 Fahrstreifen " + m_fahrstreifen2
						+ "\n 3 Fahrstreifen " + m_fahrstreifen3+"\n Abschnitte     "+m_straßenAbschnitt);
		return ausgabe.toString();
	}

	/**
	 * Gibt die relevanten Parameter für eine bestimmte Fahrstreifenanzahl
	 * zurück
	 * 
	 * @param fahrstreifenAnzahl
	 *            Anzahl der Fahrstreifen
	 * @return Parameter für eine bestimmte Fahrstreifenanzahl, oder null
	 *         bei einer nicht unterstützten Anzahl
	 */
	public ParameterStauStoerfallFahrstreifen getParameterFahrstreifen(
			int fahrstreifenAnzahl) {

		ParameterStauStoerfall.ParameterStauStoerfallFahrstreifen lokalerParameterFahrstreifen = null;

		// The lane count picks the set: 2 gives the two-lane set, 3 through 7 give the set for
		// three or more, and any other value, such as 1 or 8, falls through and returns null.
		switch (fahrstreifenAnzahl) {
		case 2:

			lokalerParameterFahrstreifen = this.m_fahrstreifen2;
			break;
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:

			lokalerParameterFahrstreifen = this.m_fahrstreifen3;
			break;
		}

		return lokalerParameterFahrstreifen;
	}
	
	/**
	 * Prüft ob ein Messquerschnitt einfahrend ist
	 * 
	 * @param pid Pid des Messquerschnitts
	 * @return ist der Messquerschnitt Beginn eines Straßenabschnitts
	 */
	public boolean isMessQuerschnittEinfahrend(String pid){

		// The list can only be null after setStraßenAbschnitt(null); every other path keeps it
		// non-null.
		if (m_straßenAbschnitt != null) {

			
			for (int i = 0; i < m_straßenAbschnitt.size(); i++){
				
				// Compares only the start of each section, so a pid that appears solely as an end
				// cross-section gives false.
				if (m_straßenAbschnitt.get(i).getVonMessQuerschnitt().getPid().equals(pid))
					return true;				
			}		
		}
		return false;	
	}
	
	
	/**
	 * Gibt den ausfahrenden Messquerschnitt eines Abschnittes zurück
	 * 
	 * @return der zum einfahrenden Messquerschnitt gehörende ausfahrende MQ
	 */
	public SystemObject getMessQuerschnittAusfahrend(String pidEinfahrenderMQ){

		if (m_straßenAbschnitt != null) {

			
			for (int i = 0; i < m_straßenAbschnitt.size(); i++){
				
				// With several sections starting at the same cross-section, the first one in list
				// order wins; a pid that starts no section gives null.
				if (m_straßenAbschnitt.get(i).getVonMessQuerschnitt().getPid().equals(pidEinfahrenderMQ))
					return m_straßenAbschnitt.get(i).getBisMessQuerschnitt();				
			}		
		}
		return null;
	}
	
	/**
	 * Gibt die ausfahrenden Messquerschnitte aller Straßenabschnitte zurück
	 * 
	 * @return Liste der ausfahrenden Messquerschnitte
	 */
	public List<SystemObject> getListeMessQuerschnittAusfahrend(){

		// Returns a new list of the end cross-sections in section order, empty when there are no
		// sections and null only when the section list itself is null.
		if (m_straßenAbschnitt != null) {

			List<SystemObject> liste = new ArrayList<SystemObject>();
			
			for (int i = 0; i < m_straßenAbschnitt.size(); i++){
				liste.add(m_straßenAbschnitt.get(i).getBisMessQuerschnitt());
			}		
			return liste;
		}
		return null;
	}
	
	

	/**
	 * Creates the two-lane set if it is missing, otherwise overwrites the existing object in
	 * place, so held references see the change.
	 */
	public void setWerteFahrstreifen2(int vFrei, int dMax, float vkGrenzEin, float vkGrenzAus, int q_Kfz_Diff_Ein, int q_Kfz_Diff_Aus){
		
		if (m_fahrstreifen2 == null)
			m_fahrstreifen2 = new ParameterStauStoerfall.ParameterStauStoerfallFahrstreifen();
		
		m_fahrstreifen2.setVFrei(vFrei);
		m_fahrstreifen2.setDMax(dMax);
		m_fahrstreifen2.setVkGrenzEin(vkGrenzEin);
		m_fahrstreifen2.setVkGrenzAus(vkGrenzAus);
		m_fahrstreifen2.setQKfzDiffEin(q_Kfz_Diff_Ein);
		m_fahrstreifen2.setQKfzDiffAus(q_Kfz_Diff_Aus);
	}
	
	/**
	 * Same as setWerteFahrstreifen2, but for the set used with three to seven lanes.
	 */
	public void setWerteFahrstreifen3(int vFrei, int dMax, float vkGrenzEin, float vkGrenzAus, int q_Kfz_Diff_Ein, int q_Kfz_Diff_Aus){
		
		if (m_fahrstreifen3 == null)
			m_fahrstreifen3 = new ParameterStauStoerfall.ParameterStauStoerfallFahrstreifen();
		
		m_fahrstreifen3.setVFrei(vFrei);
		m_fahrstreifen3.setDMax(dMax);
		m_fahrstreifen3.setVkGrenzEin(vkGrenzEin);
		m_fahrstreifen3.setVkGrenzAus(vkGrenzAus);
		m_fahrstreifen3.setQKfzDiffEin(q_Kfz_Diff_Ein);
		m_fahrstreifen3.setQKfzDiffAus(q_Kfz_Diff_Aus);
	}
	

	
	public float getGuete() {
		return m_guete;
	}

	public void setGuete(float güte) {
		m_guete = güte;
	}

	public ParameterStauStoerfallFahrstreifen getFahrstreifen2() {
		return m_fahrstreifen2;
	}

	public void setFahrstreifen2(
			ParameterStauStoerfallFahrstreifen fahrstreifen2) {
		m_fahrstreifen2 = fahrstreifen2;
	}

	public ParameterStauStoerfallFahrstreifen getFahrstreifen3() {
		return m_fahrstreifen3;
	}

	public void setFahrstreifen3(
			ParameterStauStoerfallFahrstreifen fahrstreifen3) {
		m_fahrstreifen3 = fahrstreifen3;
	}

	/**
	 * Returns the live vector, not a copy, so adding or removing sections through it changes what
	 * the lookup methods and erzeugeDatensatz see.
	 */
	public Vector<ParameterStauStoerfallStrassenAbschnitt> getStraßenAbschnitt() {
		return m_straßenAbschnitt;
	}

	/**
	 * Stores the given vector itself; a later setdaten call clears and refills this same vector.
	 */
	public void setStraßenAbschnitt(
			Vector<ParameterStauStoerfallStrassenAbschnitt> straßenAbschnitt) {
		m_straßenAbschnitt = straßenAbschnitt;
	}




	/**
	 * Datenstruktur für einen Straßenabschnitt für die Störfallerkennung
	 * 
	 */
	public class ParameterStauStoerfallStrassenAbschnitt{
		
		/**
		 * Beginn des Straßenabschnittes
		 */
		private SystemObject m_vonMessQuerschnitt;
		
		/**
		 * Ende des Straßenabschnittes
		 */
		private SystemObject m_bisMessQuerschnitt;
		

		/**
		 * Prints the two cross-section objects through their own toString, or "null" when a
		 * reference is not set.
		 */
		@Override
		public String toString() {
			StringBuffer ausgabe = new StringBuffer();
			ausgabe
					.append(" vonMQ " + m_vonMessQuerschnitt + " bisMQ "
							+ m_bisMessQuerschnitt);
			return ausgabe.toString();
		}

		
		
		public SystemObject getVonMessQuerschnitt() {
			return m_vonMessQuerschnitt;
		}



		public void setVonMessQuerschnitt(SystemObject vonMessQuerschnitt) {
			m_vonMessQuerschnitt = vonMessQuerschnitt;
		}



		public SystemObject getBisMessQuerschnitt() {
			return m_bisMessQuerschnitt;
		}



		public void setBisMessQuerschnitt(SystemObject bisMessQuerschnitt) {
			m_bisMessQuerschnitt = bisMessQuerschnitt;
		}

	}


	/**
	 * Datenstruktur für einen Fahrstreifen für die Störfallerkennung
	 * 
	 */
	public class ParameterStauStoerfallFahrstreifen {

		/**
		 * Parameter Vfrei (unskaliert)
		 */
		private int m_vFrei;
		
		/**
		 * Parameter Dmax (unskaliert)
		 */
		private int m_dMax;
		
		/**
		 * Geschwindigkeitsgrenze zum Einschalten (skaliert)
		 */
		private float m_vkGrenzEin;


		/**
		 * Geschwindigkeitsgrenze zum Ausschalten (skaliert)
		 */
		private float m_vkGrenzAus;
		
		/**
		 * Fahrzeugzahldifferenz zum Einschalten (unskaliert)
		 */
		private int m_qKfzDiffEin;

		/**
		 * Fahrzeugzahldifferenz zum Ausschalten (unskaliert)
		 */
		private int m_qKfzDiffAus;
		

		/**
		 * Prints all six lane parameters in declaration order with their raw stored values.
		 */
		@Override
		public String toString() {
			StringBuffer ausgabe = new StringBuffer();
			ausgabe
					.append(" vFrei " + m_vFrei + " dMax "
							+ m_dMax + " vkGrenzEin "
							+ m_vkGrenzEin + " vkGrenzAus "
							+ m_vkGrenzAus + " qKfzDiffEin "
							+ m_qKfzDiffEin + " qKfzDiffAus "
							+ m_qKfzDiffAus
							);
			return ausgabe.toString();
		}

		public int getVFrei() {
			return m_vFrei;
		}

		/**
		 * Stores the unscaled Vfrei value exactly as setdaten read it.
		 */
		public void setVFrei(int freieFahrzeuge) {
			m_vFrei = freieFahrzeuge;
		}

	
		public int getDMax() {
			return m_dMax;
		}

		public void setDMax(int dMax) {
			m_dMax = dMax;
		}


		public float getVkGrenzEin() {
			return m_vkGrenzEin;
		}

		/**
		 * Holds the scaled value, so it is written back with getScaledValue in erzeugeDatensatz.
		 */
		public void setVkGrenzEin(float vKGrenzEin) {
			m_vkGrenzEin = vKGrenzEin;
		}

		public float getVkGrenzAus() {
			return m_vkGrenzAus;
		}

		public void setVkGrenzAus(float vKGrenzAus) {
			m_vkGrenzAus = vKGrenzAus;
		}

		public int getQKfzDiffEin() {
			return m_qKfzDiffEin;
		}

		/**
		 * Holds the unscaled value, written back with getUnscaledValue in erzeugeDatensatz.
		 */
		public void setQKfzDiffEin(int qKfzDiffEin) {
			m_qKfzDiffEin = qKfzDiffEin;
		}

		public int getQKfzDiffAus() {
			return m_qKfzDiffAus;
		}

		public void setQKfzDiffAus(int qKfzDiffAus) {
			m_qKfzDiffAus = qKfzDiffAus;
		}
		
	}
}
