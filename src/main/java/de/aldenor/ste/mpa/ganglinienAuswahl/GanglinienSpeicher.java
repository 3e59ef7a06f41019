package de.aldenor.ste.mpa.ganglinienAuswahl;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

/**
 * Klasse speichert die geladenen Daten so ab, dass sie nach der Zeit zu
 * einander passen.
 * 
 * 
 */
public class GanglinienSpeicher {
	private static final Debug m_debug = Debug.getLogger();

	/**
	 * classname: GanglinienSpeicher method: mqWerteNormieren
	 * 
	 * Der FB MQ liefert die Menge der Detektordaten nur als Vektor. Gesucht
	 * werden die Daten, die genau auf das vorgegebene Intervall passen. Auch
	 * der Takt muss passen. Also wird der Vektor hier den Stützpunkten
	 * zugeordnet. Das ResultData Element wird inerhalb des ganzen Tages gesucht.
	 * 
	 * @param v
	 *            Verkehrsstärke über die Zeit
	 * @param st
	 *            unbenutzt, die Daten stehen im Rückgabewert
	 * @param intervall
	 *            Zeit in Sekunden
	 * 
	 */
	public StuetzpunktNormiert[] mqWerteNormieren(
			Vector<ResultData> v, StuetzpunktNormiert[] st, long intervall) {
		GregorianCalendar t = new GregorianCalendar();
		GregorianCalendar werteTime = new GregorianCalendar();

		// One point per interval over a day: intervall 900 gives 86400 / 900 = 96 points. Zero
		// throws ArithmeticException, and values over 86400 give an empty array.
		int maxArray = 86400 / (int) intervall;

		// Points start at today's midnight and step by intervall seconds. The incoming st array is
		// replaced and never read.
		initStuetzpunkt(t);
		st = new StuetzpunktNormiert[maxArray];
		for (int i = 0; i < st.length; i++) {
			st[i] = new StuetzpunktNormiert();
			st[i].zeit = (GregorianCalendar) t.clone();
			// -100001 marks a point without data, and PruefungVerkehrsstaerkeMesswerte skips such
			// points.
			st[i].wert = -100001;
			st[i].anzahlVerschmelzungen = 0;
			bestimmeStuetzpunkt(t, intervall);
		}
		/*
		 *  Erster Wert, den man brauchen kann.
		 *  Die Werte in dem Vektor sind nach der Zeit geordnet.
		 */
		int k = 0;

		for (int i = 0; i < st.length; i++) {
			// Matching uses only the time of day, so entries from any date fit. The search
			// restarts after the last match, which relies on v being sorted by time. The loop does
			// not stop at a match, so a later entry with the same time of day overwrites the
			// value.
			for (int j = k; j < v.size(); j++) {
				ResultData data = v.get(j);
				if (data != null) {
					Data d = data.getData();

					werteTime.setTimeInMillis(data.getDataTime());
					if (zeitGleich(st[i].zeit, werteTime)) {
						// An entry without data still moves k past it but leaves the point at
						// -100001.
						if (d != null) {
							st[i].wert = d.getItem("QB").getUnscaledValue(
									"Wert").doubleValue();
							st[i].anzahlVerschmelzungen = 1;
						}

						m_debug.finest("mqWerteNormiert  Zeit "
								+ werteTime.getTime().toString() + " "
								+ data.getObject() + " i " + i + " QB "
								+ st[i].wert);

						k = j + 1;
					}
				}
			}
		}
		return st;
	}

	/**
	 * classname: GanglinienSpeicher method: glNormieren
	 * 
	 * Eine Liste ist die Ergebnisliste der Datenanfrage an den AtgAspNbaGanglinie.
	 * Für jedes Element wird eine Ganglinie in der Liste stehen.
	 * 
	 * @param result
	 * @param st
	 * @param intervall
	 * @param mapList
	 * @param mapEreignis
	 */
	public void glNormieren(ResultData result,
			StuetzpunktNormiert[] st, long intervall,
			HashMap<Long, StuetzpunktNormiert[]> mapList,
			HashMap<Long, String> mapEreignis) {
		if (result == null) {
			return;
		}
		
		Data data = result.getData();
		if (data != null) {
			// Map keys are the array index of each Ganglinie. Entries for higher indices left from
			// an earlier call are not removed.
			int maxL = data.getArray("Ganglinie").getLength();

			for (int i = 0; i < maxL; i++) {
				Data glData = data.getArray("Ganglinie").getItem(i);

				st = mapList.get(new Long(i));

				// Carries the EreignisTyp pid out of glWerteNormieren. It stays null when the
				// reference is missing, and that null goes into mapEreignis.
				EreignisTypIntern pid = new EreignisTypIntern();
				st = glWerteNormieren(glData, st, intervall, pid);
				mapList.put(new Long(i), st);
				mapEreignis.put(new Long(i), pid.getPid());
			}
		}
	}

	/**
	 * classname: GanglinienSpeicher method: glWerteNormieren
	 * 
	 * @param data
	 * @param st
	 * @param intervall
	 * @param ereignisTyp
	 * @return
	 */
	public StuetzpunktNormiert[] glWerteNormieren(Data data,
			StuetzpunktNormiert[] st, long intervall, EreignisTypIntern ereignisTyp) {
		// Null data yields null, not an array of -100001 markers.
		if (data == null) {
			return null;
		}
		GregorianCalendar t = new GregorianCalendar();
		GregorianCalendar werteTime = new GregorianCalendar();

		int maxArray = 86400 / (int) intervall;

		initStuetzpunkt(t);
		st = new StuetzpunktNormiert[maxArray];
		for (int i = 0; i < st.length; i++) {
			st[i] = new StuetzpunktNormiert();
			st[i].zeit = (GregorianCalendar) t.clone();
			st[i].wert = -100001;
			st[i].anzahlVerschmelzungen = 0;
			bestimmeStuetzpunkt(t, intervall);
		}

		Data.ReferenceValue ereignisRef = data.getReferenceValue("EreignisTyp");
		if(ereignisRef != null && ereignisTyp != null){
			SystemObject ereignis = ereignisRef.getSystemObject();
			ereignisTyp.setPid(ereignis.getPid().toString());
			m_debug.finest("EreignisTyp PID " + ereignisTyp + " Name "
				+ ereignis.getName());
		}
		int k = 0;
		for (int i = 0; i < st.length; i++) {
			int maxArray2 = data.getArray("Stützstelle").getLength();
			for (int m = k; m < maxArray2; m++) {
				Data item = data.getArray("Stützstelle").getItem(m);

				werteTime.setTimeInMillis(item.getTimeValue("Zeit").getMillis());
				if (zeitGleich(st[i].zeit, werteTime)) {
					st[i].wert = item.getUnscaledValue("QB").doubleValue();
					// Here the merge count comes from the data instead of being fixed at 1.
					st[i].anzahlVerschmelzungen = item.getUnscaledValue(
							"AnzahlVerschmelzungen").longValue();

					m_debug.finest("Zeit "
							+ item.getTimeValue("Zeit").toString() + " Index "
							+ i + " QB " + st[i].wert + " N "
							+ st[i].anzahlVerschmelzungen);

					k = m + 1;
				}
			}
		}
		return st;
	}

	/**
	 * classname: GanglinienSpeicher method: tagesGanglinieNormieren
	 * 
	 * @param v
	 *            (Vector<ResultData>) mit Details
	 * @param st
	 * @param intervall
	 * @return StuetzpunktNormiert[] tagesGanglinie
	 */
	public StuetzpunktNormiert[] mqTagesGanglinieNormieren(
			Vector<ResultData> v, StuetzpunktNormiert[] st, long intervall) {
		GregorianCalendar t = new GregorianCalendar();
		GregorianCalendar werteTime = new GregorianCalendar();

		int maxArray = 86400 / (int) intervall;

		initStuetzpunkt(t);
		st = new StuetzpunktNormiert[maxArray];
		for (int i = 0; i < st.length; i++) {
			st[i] = new StuetzpunktNormiert();
			st[i].zeit = (GregorianCalendar) t.clone();
			st[i].wert = -100001;
			st[i].anzahlVerschmelzungen = 0;
			bestimmeStuetzpunkt(t, intervall);
		}
		/* Alle Stützpunkte füllen */
		int k = 0;

		// Same matching as mqWerteNormieren; only the log level differs.
		for (int i = 0; i < st.length; i++) {
			for (int j = k; j < v.size(); j++) {
				ResultData data = v.get(j);
				if (data != null) {
					Data d = data.getData();

					werteTime.setTimeInMillis(data.getDataTime());
					if (zeitGleich(st[i].zeit, werteTime)) {
						if (d != null) {
							st[i].wert = d.getItem("QB").getUnscaledValue(
									"Wert").doubleValue();
							st[i].anzahlVerschmelzungen = 1;
						}

						m_debug.fine("mqWerteNormiert  Zeit "
								+ werteTime.getTime().toString() + " "
								+ data.getObject() + " i " + i + " QB "
								+ st[i].wert);

						k = j + 1;
					}
				}
			}
		}

		return st;
	}

	/**
	 * classname: GanglinienSpeicher method: messwertGanglinieNormieren
	 * 
	 * Gemittelte Messwerte
	 * 
	 * @param v
	 *            (Vector<MesswertGanglinie>)
	 * @param st
	 * @param intervall
	 * @return StuetzpunktNormiert[] Stuetzpunkte
	 */
	public StuetzpunktNormiert[] messwertGanglinieNormieren(
			Vector<MesswertGanglinie> v, StuetzpunktNormiert[] st, long intervall) {
		GregorianCalendar t = new GregorianCalendar();
		GregorianCalendar werteTime = new GregorianCalendar();
		GregorianCalendar mittelwertTime = new GregorianCalendar();

		double wert = 0.0;

		// Number of one-minute values per point: intervall 900 gives take 15.
		int take = (int) intervall / 60;
		int count = 0;
		int countGueltige = 0;
		int maxArray = 86400 / (int) intervall;

		initStuetzpunkt(t);
		st = new StuetzpunktNormiert[maxArray];
		for (int i = 0; i < st.length; i++) {
			st[i] = new StuetzpunktNormiert();
			st[i].zeit = (GregorianCalendar) t.clone();
			st[i].wert = -100001;
			st[i].anzahlVerschmelzungen = 0;
			bestimmeStuetzpunkt(t, intervall);
		}
		/*
		 * Es werden immer so viele Einträge gemittelt, wie zu mindestens gebraucht werden,
		 * um nach dem vorgebenen Intervall wieder einen Stützpunkt zu füllen.
		 */

		boolean suchen = true;
		int k = 0;

		for (int i = 0; i < st.length; i++) {
			boolean found = false;
			// Scanning starts at the beginning of v for every point. Averaging begins at the entry
			// whose time of day equals st[i].zeit.
			for (int j = 0; j < v.size(); j++) {
				MesswertGanglinie mwg = v.get(j);
				if (mwg != null) {
					double qb = -1.0;
					
					werteTime.setTimeInMillis(mwg.getZeit());
					if (zeitGleich(st[i].zeit, werteTime)) {
						found = true;
						k = i;
					}
					
					qb = mwg.getQb();
					if (found) {
						if (suchen) {
							suchen = false;
							count = 1;
							countGueltige = 0;
							if(qb >= 0){
								mittelwertTime.setTimeInMillis(werteTime
										.getTimeInMillis());
								// mittelwertTime now holds the time the next entry must have, one
								// minute later.
								bestimmeStuetzpunkt(mittelwertTime, 60);
								countGueltige++;
								wert = qb;
							}
						} else {
							if (zeitGleich(werteTime, mittelwertTime)) {
								count++;
								
								bestimmeStuetzpunkt(mittelwertTime, 60);
								if (qb >= 0) {
									countGueltige++;

									wert += qb;
								}
							} else {
								suchen = true;
								countGueltige = 0;
								count = 0;
								break;
							}
						}
						// Checked after the first entry too, so a point of a single minute is
						// filled as well.
						if (count >= take) {
							// A point gets the mean only when take consecutive minutes are
							// all non-negative. For example, 15 values summing to 450 give
							// 30. Otherwise the point keeps -100001.
							if (countGueltige == take) {
								st[k].wert = wert
										/ (double) countGueltige;
								st[k].anzahlVerschmelzungen = 1;

								m_debug.finest("mqWerteNormiert  Zeit "
										+ st[k].zeit.getTime()
												.toString()
										+ " index "
										+ k
										+ " QB "
										+ st[k].wert);
							}
							
							suchen = true;
							countGueltige = 0;
							count = 0;
							break;
						}
					}
				}
			}
		}
		return st;
	}

	/**
	 * classname: GanglinienSpeicher method: bestimmeStuetzpunkt
	 * 
	 * @param t
	 * @param sekunden
	 * @return
	 */
	public static Date bestimmeStuetzpunkt(GregorianCalendar t, long sekunden) {
		// Mutates t and returns its new time; seconds are cast to int.
		t.add(Calendar.SECOND, (int) sekunden);
		return t.getTime();
	}

	/**
	 * classname: GanglinienSpeicher method: initStuetzpunkt
	 * 
	 * @param t
	 */
	public static void initStuetzpunkt(GregorianCalendar t) {
		// Midnight of the current day in the default time zone, independent of the dates in the
		// data.
		Date d = new Date();
		t.setTime(d);
		
		t.set(Calendar.HOUR_OF_DAY, 0);
		t.set(Calendar.MINUTE, 0);
		t.set(Calendar.SECOND, 0);
		t.set(Calendar.MILLISECOND, 0);
	}
	
	/**
	 * classname: GanglinienSpeicher method: zeitGleich
	 * 
	 * @param t1
	 * @param t2
	 * @return Boolean
	 */
	public static Boolean zeitGleich(GregorianCalendar t1, GregorianCalendar t2) {
		boolean gleich = false;

		// Date and milliseconds are ignored, so 08:15:00 on different days counts as equal.
		if (t1.get(Calendar.HOUR_OF_DAY) == t2.get(Calendar.HOUR_OF_DAY)
				&& t1.get(Calendar.MINUTE) == t2.get(Calendar.MINUTE)
				&& t1.get(Calendar.SECOND) == t2.get(Calendar.SECOND)) {
			gleich = true;
		}
		return gleich;
	}

	/**
	 * classname: GanglinienSpeicher
	 * 
	 * Klasse, die nur für diese Quelle gebraucht wird.
	 *
	 */
	private class EreignisTypIntern{
		private String m_pid;
		
		public String getPid() {
			return m_pid;
		}

		public void setPid(String pid) {
			m_pid = pid;
		}
	}
}
