/*
 * Keeps the list of program parameter sets from the most recent record that carried data.
 * auswerteAttributgruppe reads the "Programm" array, builds one ProgrammParameter per array item
 * and lets each item fill itself. getParameter and setParameter swap the whole array reference
 * under the same lock as that rebuild. toString prints the sender object and every program in
 * array order.
 */
package de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.messQuerschnitt;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.SystemObject;

public class MessQuerschnittParameterProgramme {
	/**
	 * Starts as an empty array, so until a record or a set call arrives, getParameter returns zero
	 * programs rather than null.
	 */
	private ProgrammParameter[] m_parameter = new ProgrammParameter[0];

    private SystemObject m_absenderObjekt;

    // serielle Daten auf nebenlaeufiger Task!
    private Object m_mutex = new Object();

    public MessQuerschnittParameterProgramme() {
	}

    /**
     * Diese Methode wird immer dann aufgerufen, wenn Daten von der Datenverteiler-Applikationsfunktionen-Schnittstelle
     * empfangen werden.
     * 
     * @param resultData
     *            Das Empfangene Objekt
     */
    public void auswerteAttributgruppe(ResultData resultData) {

	// A record without data leaves both the old array and the old sender object untouched.
	if (resultData.hasData()) {
	    // Die gleichzeitige Behandlung von Datensaetzen muss verhindert werden
	    synchronized (m_mutex) {
		m_absenderObjekt = resultData.getObject();
		Data nutzDaten = resultData.getData();
		Data.Array programmArray = nutzDaten.getArray("Programm");
		int programmCount = programmArray.getLength();
		// The new array is assigned before it is filled, but the filling happens while the lock is
		// held, so getParameter waits and never sees a half-filled array.
		m_parameter = new ProgrammParameter[programmCount];
		for (int i = 0; i < programmCount; i++) {
		    ProgrammParameter programmParameter = new ProgrammParameter();
		    m_parameter[i] = programmParameter;

		    Data nutzDatenArray = programmArray.getItem(i);
		    programmParameter.auswerteAttributgruppe(nutzDatenArray);
		}
	    }
	}
    }

    public String toString() {

	String s = "";
	s += "\nMessQuerschnittParameterProgramme\n";
	s += "---------------------------------\n";
	s += "Objekt:                         " + m_absenderObjekt + "\n";

	s += "Programme:\n";
	// Reading the array once through the locked getter lets the loop walk one fixed array, even if
	// a new record replaces the field meanwhile.
	ProgrammParameter[] programmParameter = getParameter();
	for (int i = 0; i < programmParameter.length; i++) {
	    s += "Programm " + i + ":\n";
	    s += programmParameter[i].toString() + "\n";
	}
	return s;
    }

	public ProgrammParameter[] getParameter() {
		ProgrammParameter[] parameter;
    	synchronized (m_mutex) {
    		parameter = m_parameter;
		}
		return parameter;
	}

	public void setParameter(ProgrammParameter[] parameter) {
    	synchronized (m_mutex) {
    		this.m_parameter = parameter;
		}
	}


}
