package de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.berechnungsVerfahren;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.SystemObject;

/**
 * Parameter eines Programm-Parameterobjektes für das Verfahren ALINEA
 *
 */
public class ParameterHystereseALINEA {
	/**
	 * Liste der Parameter für die einzelnen Programme/Hysteresen (0 bis N)
	 */
	private ParameterStufeALINEA[] m_parameter = new ParameterStufeALINEA[0];
	/**
	 * Mutex
	 */
	private Object m_mutex = new Object();
	/**
	 * Absender der Daten
	 */
	private SystemObject m_absenderObjekt;

	/**
	 * Verarbeitet ein Ankunftsdatum für dieses Objekt und legt die entsprechenden Programmparameter an.
	 * 
	 * @param resultData
	 *            Empfangen Daten vom Datenverteiler
	 */
	public void auswerteAttributgruppe(ResultData resultData) {

		// Results without data leave the previous parameters and sender unchanged.
		if (resultData.hasData()) {
			m_absenderObjekt = resultData.getObject();
			Data.Array programmdaten = resultData.getData()
				.getArray("Programm");
			int len = programmdaten.getLength();
			// The lock makes readers see either the old complete array or the new filled one,
			// never a partly built array.
			synchronized (m_mutex) {
				m_parameter = new ParameterStufeALINEA[len];
				for (int i = 0; i < len; i++) {
					ParameterStufeALINEA neu = new ParameterStufeALINEA();
					m_parameter[i] = neu;
					neu.auswerteAttributgruppe(programmdaten.getItem(i));
				}
			}
		}
	}

	/**
	 * Gibt die interne Objektdaten als String zurück
	 */
	public String toString() {
		String ret = "";

		ret += "\n";
		ret += "BerechnungsVerfahrenParameterALINEAHysterese\n";
		ret += "--------------------------------------------\n";
		ret += "Objekt:                         " + m_absenderObjekt + "\n";

		ret += "Programme:\n";
		synchronized (m_mutex) {
			int counter = 1;
			for (ParameterStufeALINEA lp : m_parameter) {
				ret += "Programm " + counter++ + ":\n";
				ret += lp.toString() + "\n";
			}
		}

		return ret;
	}

	/**
	 * Gibt eine Kopie der Parameter zurück.
	 *
	 * @return Returns the parameter.
	 */
	public ParameterStufeALINEA[] getParameter() {
		synchronized (m_mutex) {
			// The clone is shallow, so the stage objects themselves are shared with this holder.
			return m_parameter.clone();
		}
	}

	/**
	 * Gibt den Parameter mit dem angegebenen Index zurück.
	 *
	 * @param i
	 *            Index des Parameters
	 * @return the parameter oder <code>null</code>, wenn der Index zu groß ist
	 */
	public ParameterStufeALINEA getParameter(int i) {
		synchronized (m_mutex) {
			// A negative index is not checked and throws.
			if (i < m_parameter.length)
				return m_parameter[i];
			return null;
		}
	}

	/**
	 * Sets parameter.
	 * 
	 * @param parameter
	 *            The parameter to set.
	 */
	public void setParameter(ParameterStufeALINEA[] parameter) {
		synchronized (m_mutex) {
			// Stores the given array itself, so later changes by the caller are visible here.
			m_parameter = parameter;
		}
	}

	/**
	 * Gibt einen Array mit den Umlaufzeiten zurück.
	 * 
	 * @return Ein Array mit den Umlaufzeiten für Dosierungsstufen.
	 */
	public float[] getUmlauzeitEin() {
		// Each of the two getters takes its own snapshot. An update arriving between the two calls
		// can yield arrays of different length.
		ParameterStufeALINEA[] para = getParameter();
		int len = para.length;
		float[] ret = new float[len];
		for (int i = 0; i < len; i++)
			ret[i] = para[i].getUmlaufzeitEin();
		return ret;
	}

	/**
	 * Gibt einen Array mit den Umlaufzeiten zurück, bei denen eine Dosierungsstufe gelöscht wird.
	 * 
	 * @return Ein Array mit den Umlaufzeiten für Dosierungsstufen (Löschen).
	 */
	public float[] getUmlauzeitAus() {
		ParameterStufeALINEA[] para = getParameter();
		int len = para.length;
		float[] ret = new float[len];
		for (int i = 0; i < len; i++)
			ret[i] = para[i].getUmlaufZeitAus();
		return ret;
	}
}
