/*
 * Turns one brightness parameter record into a list of date ranges and picks the level for a given
 * date and time. Each range has a level that holds from midnight and a list of clock times with
 * their levels. The constructor fills this list from the ResultData. getStufeZeit then checks
 * every range in list order, so the last range that matches sets the result. It returns -1 when no
 * range matches.
 */
package de.aldenor.ste.helligkeitssteuerung;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;

import java.util.Vector;

/**
 *
 * Klasse zum Einlesen der Parameter dynParameterHelligkeitSensorstoerung.
 *
 */
public class ParameterHelligkeitSensorstoerung {
	/**
	 * The list starts empty, so an object from the no-argument constructor, or from a null result,
	 * makes getStufeZeit return -1 for any input.
	 */
	private Vector<Datumsbereich> m_datumsbereich = new Vector<Datumsbereich>();
	public ParameterHelligkeitSensorstoerung(){
	}
	/**
	 * Einlesen der Daten aus dem ResultData als Objekt der Klasse ParameterHelligkeitSensorstoerung
	 * @param result
	 */
	public ParameterHelligkeitSensorstoerung(final ResultData result){
		if(result != null){
			Data data = result.getData();
			if(data != null){
				// Every array item adds one Datumsbereich, even when its content is null. The new
				// list replaces the field only after the loop.
				Vector<Datumsbereich> vec = new Vector<Datumsbereich>();
				int nummer = data.getArray("Datumsbereich").getLength();
				for(int i=0;i<nummer;i++){
					// Datumsbereich is a non-static inner class, so each one is bound to this
					// instance; code outside needs an outer instance to create one.
					Datumsbereich dat = new Datumsbereich();
					Data inhalt = data.getArray("Datumsbereich").getItem(i);
					// A null item still adds a Datumsbereich with all fields 0, giving von = bis =
					// 0. It matches only the date value 0 and so never matches a real date.
					if(inhalt != null){
//						Datumsbereich von
						dat.setMonatVon(inhalt.getItem("DatumsbereichVon").getUnscaledValue("Monat").intValue());
						dat.setTagVon(inhalt.getItem("DatumsbereichVon").getUnscaledValue("Tag").intValue());
//						Datumsbereich bis
						dat.setMonatBis(inhalt.getItem("DatumsbereichBis").getUnscaledValue("Monat").intValue());
						dat.setTagBis(inhalt.getItem("DatumsbereichBis").getUnscaledValue("Tag").intValue());
//						TageszeitbereichStufe
						Data dataTage = inhalt.getItem("TageszeitbereichStufe");
						// Without TageszeitbereichStufe the midnight level stays 0 and the time
						// list stays the empty one set in the field.
						if(dataTage != null){
							dat.setStufeAbNullUhr(dataTage.getScaledValue("StufeAb00:00Uhr").intValue());
							int laenge = dataTage.getArray("StundeMinuteStufe").getLength();
							Vector<StundeMinuteStufe> vecStufe = new Vector<StundeMinuteStufe>();
							for(int j=0;j<laenge;j++){
								StundeMinuteStufe stunde = new StundeMinuteStufe();
								Data inhStunde = dataTage.getArray("StundeMinuteStufe").getItem(j);
								stunde.setStunde(inhStunde.getItem("StundeMinute").getUnscaledValue("Stunde").intValue());
								stunde.setMinute(inhStunde.getItem("StundeMinute").getUnscaledValue("Minute").intValue());
								stunde.setStufe(inhStunde.getUnscaledValue("Stufe").intValue());
								vecStufe.add(stunde);
							}
							dat.setStundeMinuteStufe(vecStufe);
						}
					}
					vec.add(dat);
				}
				m_datumsbereich = vec;
			}else{
				m_datumsbereich.clear();
			}
		}
	}
	/**
	 * Returns the field's own Vector, so changes made by callers also change what getStufeZeit
	 * sees.
	 */
	public Vector<Datumsbereich> getDatumsbereich(){
		return m_datumsbereich;
	}
	/**
	 * Gibt zu den angegebenen Tag, Monat, Stunde und Minute die zugehörige Stufe zurück.
	 * @param tag
	 * @param monat
	 * @param stunde
	 * @param minute
	 * @return -1 keine Stufe vorhanden
	 */
	public int getStufeZeit(int tag,int monat,int stunde,int minute){
		int stufe = -1;
		if(m_datumsbereich!=null){
			// Datum als MMTT und Uhrzeit in Minuten vergleichen
			int datum = monat * 100 + tag;
			for(int i=0;i<m_datumsbereich.size();i++){
				Datumsbereich dat = m_datumsbereich.get(i);
				int von = dat.getMonatVon() * 100 + dat.getTagVon();
				int bis = dat.getMonatBis() * 100 + dat.getTagBis();
				// Both ends count as inside. When von > bis the range wraps past New Year. For
				// example von 1101 and bis 215 match 10 January (110, since 215 >= 110) but not 1
				// June (601). For a plain range 301..930, 615 matches.
				if(von <= bis ? (von <= datum && bis >= datum) : (von <= datum || bis >= datum)){
//					if innerhalb von Datum
					stufe = dat.getStufeAbNullUhr();
					Vector<StundeMinuteStufe> vec = dat.getStundeMinuteStufe();
					for(int j=0;j<vec.size();j++){
						StundeMinuteStufe zeitStufe = vec.get(j);
						// Times are compared in minutes since midnight: an entry at 6:30 (390)
						// applies at 7:15 (435). Every entry is checked, so the last one in list
						// order that is not after the time wins, even if the list is not sorted by
						// time.
						if(zeitStufe.getStunde() * 60 + zeitStufe.getMinute() <= stunde * 60 + minute){
//							if innerhalb von Stunde
							stufe = zeitStufe.getStufe();
						}
					}
				}
			}
		}
		// A matching range always gives at least its midnight level, so -1 means no range matched.
		return stufe;
	}
	@Override
	public String toString() {
		StringBuffer puffer = new StringBuffer();
		puffer.append("Para "+m_datumsbereich);
		return puffer.toString();
	}
	/**
	 * Klasse Datumsbereich mit den Attributen TagVon,MonatVon,TagBis,MonatBis,StufeAbNullUhr und eine oder mehrere StundeMinuteStufe
	 */
	public class Datumsbereich{
		private int m_tagVon;
		private int m_monatVon;
		private int m_tagBis;
		private int m_monatBis;
		private int m_stufeAbNullUhr;
		private Vector<StundeMinuteStufe> m_stundeMinuteStufe = new Vector<StundeMinuteStufe>();
		public Vector<StundeMinuteStufe> getStundeMinuteStufe() {
			return m_stundeMinuteStufe;
		}
		/**
		 * Stores the passed Vector itself, not a copy.
		 */
		public void setStundeMinuteStufe(Vector<StundeMinuteStufe> minuteStufe) {
			m_stundeMinuteStufe = minuteStufe;
		}
		public int getTagVon(){
			return m_tagVon;
		}
		public void setTagVon(int tag){
			m_tagVon = tag;
		}
		public int getMonatVon(){
			return m_monatVon;
		}
		public void setMonatVon(int monat){
			m_monatVon = monat;
		}
		public int getTagBis(){
			return m_tagBis;
		}
		public void setTagBis(int tag){
			m_tagBis = tag;
		}
		public int getMonatBis(){
			return m_monatBis;
		}
		public void setMonatBis(int monat){
			m_monatBis = monat;
		}
		public int getStufeAbNullUhr(){
			return m_stufeAbNullUhr;
		}
		public void setStufeAbNullUhr(int stufeNullUhr){
			m_stufeAbNullUhr = stufeNullUhr;
		}
		@Override
		public String toString(){
			StringBuffer puffer = new StringBuffer();
			puffer.append("TagVon "+m_tagVon+" MonatVon "+m_monatVon+" TagBis "+m_tagBis+" StundeMinuteStufe "+m_stundeMinuteStufe);
			return puffer.toString();
		}
	}
	/**
	 * Klasse StundeMinuteStufe mit den Attributen Stunde, Minute, Stufe
	 */
	public class StundeMinuteStufe{
		private int m_stunde;
		private int m_minute;
		private int m_stufe;
		@Override
		public String toString(){
			StringBuffer str = new StringBuffer();
			str.append("Stunde "+m_stunde+" Minute "+m_minute+" Stufe "+m_stufe);
			return str.toString();
		}
		public int getStunde(){
			return m_stunde;
		}
		public void setStunde(int stunde){
			m_stunde = stunde;
		}
		public int getMinute(){
			return m_minute;
		}
		public void setMinute(int minute){
			m_minute = minute;
		}
		public int getStufe(){
			return m_stufe;
		}
		public void setStufe(int stufe){
			m_stufe = stufe;
		}
		}

}
