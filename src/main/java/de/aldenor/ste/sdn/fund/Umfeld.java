/*
 * Holds the data kind and the sensor reference of one environment condition as plain strings, set
 * and read through accessors, and joins both into a single line of text.
 */
package de.aldenor.ste.sdn.fund;

/**
 * Umfeldbedingungen für die Fundamentaldiagramme
 */
public class Umfeld 
{
	private String m_datenart; // Datenart der Umfelddaten
	private String m_sensorReferenz;  // Referenz auf den Sensor
	
	public String getDatenart() {
		return m_datenart;
	}
	public void setDatenart(String datenart) {
		this.m_datenart = datenart;
	}
	public String getSensorReferenz() {
		return m_sensorReferenz;
	}
	public void setSensorReferenz(String sensorReferenz) {
		this.m_sensorReferenz = sensorReferenz;
	}
	
	@Override
	public String toString() {
		StringBuffer str = new StringBuffer();
		
		// Unset fields print as "null" through string concatenation, so a fresh object gives "Ufd
		// Datenart null Sensor null".
		str.append("Ufd");
		str.append("  Datenart " + m_datenart);
		str.append(" Sensor " + m_sensorReferenz);
		
		return str.toString();
	}
}
