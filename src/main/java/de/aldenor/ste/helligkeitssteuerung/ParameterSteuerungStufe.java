/*
 * Parses one level-control parameter record into a list of levels, each with a brightness value
 * and switch-on and switch-off limits. It also reads a standing time in milliseconds and the
 * control mode as text. A record without data gives an empty list, standing time -1 and mode
 * "Automatik". A null result leaves the list empty, the standing time 0 and the mode null.
 */
package de.aldenor.ste.helligkeitssteuerung;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;

import java.util.Vector;

/**
 *
 *
 * Klasse zum Einlesen der Parameter SteuerungStufe.
 *
 */
public class ParameterSteuerungStufe {
	private Vector<Stufen> m_stufen;
	private long m_standzeit;
	private String m_steuerung;
	public ParameterSteuerungStufe(){
		m_stufen = new Vector<Stufen>();
	}
	/**
	 * Einlesen der Daten aus dem ResultData als Objekt der Klasse ParameterSteuerungStufe
	 * @param result
	 */
	public ParameterSteuerungStufe(final ResultData result){
		// The list is created before the null checks, so getStufen never returns null for an
		// object built here.
		m_stufen = new Vector<Stufen>();
		if(result != null){
			Data data = result.getData();
			if(data != null){
				m_stufen.clear();
				int nummer = data.getArray("Stufen").getLength();
				for(int i=0;i<nummer;i++){
					Data daten = data.getArray("Stufen").getItem(i);
					// Null items are skipped, so the list can be shorter than the array.
					if(daten != null){
						Stufen st = new Stufen();
						st.setHelligkeitswert(daten.getUnscaledValue("Helligkeitswert").intValue());
						st.setGrenzwertEin(daten.getUnscaledValue("GrenzwertEin").intValue());
						st.setGrenzwertAus(daten.getUnscaledValue("GrenzwertAus").intValue());
						m_stufen.add(st);
					}
				}
				// The standing time is read as a time value in milliseconds.
				m_standzeit = data.getTimeValue("Standzeit").getMillis();
				// getValueText gives the text form of the scaled value, not its number.
				m_steuerung = data.getScaledValue("Steuerung").getValueText();
				System.out.println("Parameter Stufen " + m_stufen + " Standzeit "+m_standzeit+" Steuerung "+m_steuerung);
			}else{
				m_stufen.clear();
				// -1 here, not 0. getMindeststandzeit treats only -1 as missing, so it falls
				// back to the Anlage value.
				m_standzeit = -1;
				m_steuerung = "Automatik";
			}
		}
	}
	/**
	 * Returns the field's own Vector, so callers that change it change this object.
	 */
	public Vector<Stufen> getStufen(){
		return m_stufen;
	}
	/**
	 * Standzeit in Millisekunden
	 * 
	 * @return
	 */
	public long getStandzeit() {
		return m_standzeit;
	}
	public void setStandzeit(final long standzeit) {
		m_standzeit = standzeit;
	}
	public String getSteuerung() {
		return m_steuerung;
	}
	public void setSteuerung(String steuerung) {
		m_steuerung = steuerung;
	}
	/**
	 * Klasse Stufen: Enthält die Attribute Helligkeitswert, GrenzwertEin, GrenzwertAus
	 */
	public class Stufen{
		private int m_helligkeitswert;
		private int m_grenzwertEin;
		private int m_grenzwertAus;
		public int getHelligkeitswert(){
			return m_helligkeitswert;
		}
		public void setHelligkeitswert(int wert){
			m_helligkeitswert = wert;
		}
		public int getGrenzwertEin(){
			return m_grenzwertEin;
		}
		public void setGrenzwertEin(int wert){
			m_grenzwertEin = wert;
		}
		public int getGrenzwertAus(){
			return m_grenzwertAus;
		}
		public void setGrenzwertAus(int wert){
			m_grenzwertAus = wert;
		}
		@Override
		public String toString(){
			StringBuffer puffer = new StringBuffer();
			puffer.append("helligkeit "+m_helligkeitswert+" GrenzEin "+m_grenzwertEin+" GrenzAus "+m_grenzwertAus);
			return puffer.toString();
		}
	}
}
