package de.aldenor.ste.helligkeitssteuerung;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *
 *
 * Klasse zum Einlesen der parameterTagNacht.
 *
 */
public class ParameterSteuerungTagNacht {
	/**
	 * Keyed by sensor pid. A sensor listed twice keeps the values of its last array entry.
	 */
	private HashMap<String,TagNachtSensor> m_tagNacht = new HashMap<String,TagNachtSensor>();
	public ParameterSteuerungTagNacht(){
	}
	
	/**
	 * Einlesen der Daten aud Resultdata als Objekt der Klasse ParameterSteuerungTagNacht
	 * @param resultData
	 */
	public ParameterSteuerungTagNacht(final ResultData resultData){
		if(resultData != null){
			m_tagNacht.clear();
			Data data = resultData.getData();
			if(data != null){
				// Without data the map stays empty.
				int nummer = data.getArray("ParameterTagNacht").getLength();
				for(int i=0;i<nummer;i++){
					Data inhalt = data.getArray("ParameterTagNacht").getItem(i);
					TagNachtSensor tagNachtSensor = new TagNachtSensor();
					SystemObject sensor = inhalt.getReferenceValue("Sensor").getSystemObject();
					tagNachtSensor.setSensor(sensor);
					tagNachtSensor.setHellNacht(inhalt.getUnscaledValue("HelligkeitswertHellNacht").intValue());
					tagNachtSensor.setHellTag(inhalt.getUnscaledValue("HelligkeitswertHellTag").intValue());
					m_tagNacht.put(sensor.getPid(), tagNachtSensor);
				}
			}
		}
	}
	@Override
	public String toString(){
		StringBuffer puffer = new StringBuffer();
		puffer.append(" "+m_tagNacht);
		return puffer.toString();
	}
	/**
	 * Klasse TagNachtSensor beinhaltet Tag, Nacht, Sensor der jeweiligen Umfelddatenanlage
	 *
	 */
	public class TagNachtSensor{
		private int m_hellTag;
		private int m_hellNacht;
		private SystemObject m_sensor;
		@Override
		public String toString(){
			StringBuffer puffer = new StringBuffer();
			puffer.append("Sensor"+m_sensor+" hellTag "+m_hellTag+" hellNacht "+m_hellNacht);
			return puffer.toString();
		}
		public SystemObject getSensor() {
			return m_sensor;
		}
		public void setSensor(SystemObject sensor) {
			m_sensor = sensor;
		}
		public int getHellTag() {
			return m_hellTag;
		}
		public void setHellTag(int hellTag) {
			m_hellTag = hellTag;
		}
		public int getHellNacht() {
			return m_hellNacht;
		}
		public void setHellNacht(int hellNacht) {
			m_hellNacht = hellNacht;
		}
	}
	/**
	 * Gibt zu der übergebenen Pid des Sensor das Object der Klasse TagNachtSensor zurück
	 * @param pid
	 * @return TagNachtSensor oder null
	 */
	public TagNachtSensor getTagNachSensor(String pid){
		// A null or unknown pid gives null.
		if(pid!=null && m_tagNacht.containsKey(pid)){
			return m_tagNacht.get(pid);
		}
		return null;
	}
	/**
	 * Gibt eine Liste mit den verschiedenen UmfeldDatenSensoren zurück
	 * @return
	 * 		Liste oder null bei keinem Eintrag
	 */
	public List<SystemObject> getUmfeldDatenSensorListe(){
		// The map is always set, so this returns an empty list rather than null when there are no
		// entries.
		if(m_tagNacht != null){
			List<SystemObject> liste = new ArrayList<SystemObject>();
			// The list follows the HashMap key order, not the order of the parameter array.
			Object[] name = m_tagNacht.keySet().toArray();
			for(int i=0;i<name.length;i++){
				String sensor = (String)name[i];
				TagNachtSensor tagNachtSensor = m_tagNacht.get(sensor);
				if(!liste.contains(tagNachtSensor.getSensor())){
					liste.add(tagNachtSensor.getSensor());
				}
			}
			return liste;
		}
		return null;
	}
}
