package de.aldenor.ste.helligkeitssteuerung;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.SystemObject;

/**
 *
 *
 * Klasse zum Einlesen der Parameter sensorZuordnung.
 *
 */
public class ParameterSensorZuordnung {
	private SystemObject m_sensor;
	public ParameterSensorZuordnung(){
		
	}
	/**
	 * Einlesen der Daten aus dem ResultData als Objekt der Klasse ParameterSensorZuordnung
	 * @param result
	 */
	public ParameterSensorZuordnung(final ResultData result){
		// With a null result or a result without data the sensor stays null. getSensorZuordnung
		// then treats this source as not assigned.
		if(result != null){
			Data data = result.getData();
			if(data != null){
				m_sensor = data.getReferenceValue("Sensor").getSystemObject();
			}else{
				m_sensor=null;
			}
		}
	}
	public SystemObject getSensor() {
		return m_sensor;
	}
	public void setSensor(SystemObject sensor) {
		m_sensor = sensor;
	}
	@Override
	public String toString(){
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("Sensor: "+m_sensor);
		return stringBuffer.toString();
	}
}
