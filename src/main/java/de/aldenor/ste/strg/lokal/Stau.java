package de.aldenor.ste.strg.lokal;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.DynamicObject;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.vza.lib.SituationsEigenschaften;
import de.aldenor.ste.vza.lib.StrassenTeilSegment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * Ein dynamisches Stau-Objekt aus der Menge "Staus" des Netzes. Es empfängt seine
 * Situationseigenschaften (atg.situationsEigenschaften) und liefert die betroffenen Straßensegmente
 * und Straßenteilsegmente sowie die Staulänge.
 */
public class Stau extends SteuerungAlgorithmusGlobal implements ClientReceiverInterface {

	/** Empfangene Situationseigenschaften */
	private final String[][] m_empfaenger = {{"atg.situationsEigenschaften", "asp.parameterSoll"}};

	/** Das dynamische Stau-Objekt */
	private DynamicObject m_objekt;

	/** Bibliothek Straßenteilsegmente */
	private StrassenTeilSegment m_libSts;

	/** Situationseigenschaften, null bis Daten empfangen wurden */
	private SituationsEigenschaften m_situationsEigenschaften;

	/** Pids der betroffenen Straßensegmente */
	private List<String> m_straßenSegmente = new ArrayList<String>();

	/** Straßenteilsegmente der betroffenen Straßensegmente */
	private List<SystemObject> m_stsStau = new ArrayList<SystemObject>();

	/**
	 * @param connection Verbindung zum Datenverteiler
	 * @param objekt     dynamisches Stau-Objekt
	 * @param libSts     Bibliothek Straßenteilsegmente
	 */
	public Stau(ClientDavConnection connection, DynamicObject objekt, StrassenTeilSegment libSts) {
		super(connection);
		m_objekt = objekt;
		m_libSts = libSts;
		datenAnmeldenObjekt(this, m_objekt, m_empfaenger[0][0], m_empfaenger[0][1]);
	}

	/**
	 * Übernimmt die Situationseigenschaften; ein Datensatz ohne Daten löscht sie.
	 */
	public void update(ResultData[] results) {
		for(int i = 0; i < results.length; i++) {
			Data daten = results[i].getData();
			SituationsEigenschaften eigenschaften = null;
			List<String> straßenSegmente = new ArrayList<String>();
			List<SystemObject> stsStau = new ArrayList<SystemObject>();
			if(daten != null) {
				eigenschaften = new SituationsEigenschaften();
				eigenschaften.setStartzeit(daten.getTimeValue("StartZeit").getMillis());
				eigenschaften.setDauer(daten.getTimeValue("Dauer").getMillis());
				eigenschaften.setStartOffsetMeter(daten.getUnscaledValue("StartOffset").longValue());
				eigenschaften.setEndOffsetMeter(daten.getUnscaledValue("EndOffset").longValue());
				eigenschaften.setStaulängeMeter(daten.getUnscaledValue("Länge").longValue());
				for(int j = 0; j < daten.getReferenceArray("StraßenSegment").getLength(); j++) {
					SystemObject ss = daten.getReferenceArray("StraßenSegment").getReferenceValue(j).getSystemObject();
					if(ss != null) {
						eigenschaften.addStraßenSegmentToList(ss);
						straßenSegmente.add(ss.getPid());
						List<SystemObject> stsSs = m_libSts.getStraßenTeilSegmente(ss);
						if(stsSs != null) {
							stsStau.addAll(stsSs);
						}
					}
				}
			}
			synchronized(this) {
				m_situationsEigenschaften = eigenschaften;
				m_straßenSegmente = straßenSegmente;
				m_stsStau = stsStau;
			}
		}
	}

	/**
	 * Meldet den Empfang der Situationseigenschaften ab.
	 */
	public void datenAbmelden() {
		datenAbmeldenObjekt(this, m_objekt, m_empfaenger[0][0], m_empfaenger[0][1]);
	}

	public String getPid() {
		return m_objekt.getPid();
	}

	public synchronized SituationsEigenschaften getSituationsEigenschaften() {
		return m_situationsEigenschaften;
	}

	public synchronized List<String> getStraßenSegmente() {
		return m_straßenSegmente;
	}

	public synchronized List<SystemObject> getStsStau() {
		return m_stsStau;
	}

	/**
	 * @return Staulänge in Metern, 0 ohne Situationseigenschaften
	 */
	public synchronized long getStauLängeMeter() {
		if(m_situationsEigenschaften == null) {
			return 0;
		}
		return m_situationsEigenschaften.getStaulängeMeter();
	}

	/**
	 * Gültig von der Startzeit bis Startzeit plus Dauer; ohne Situationseigenschaften nicht gültig.
	 */
	public synchronized boolean isGültigZeitpunkt(Date zeitpunkt) {
		if(m_situationsEigenschaften == null) {
			return false;
		}
		long start = m_situationsEigenschaften.getStartzeit();
		return start <= zeitpunkt.getTime() && start + m_situationsEigenschaften.getDauer() >= zeitpunkt.getTime();
	}

	/**
	 * Verkehrsstärke QKfz am ersten Messquerschnitt des Straßenteilsegments, das dem letzten
	 * Straßenteilsegment des Staus folgt.
	 *
	 * @return Verkehrsstärke, -1 ohne Nachfolger, Messquerschnitt oder Messwert
	 */
	public int getVerkehrsStärkeStromab() {
		List<SystemObject> stsStau = getStsStau();
		if(stsStau.isEmpty()) {
			return -1;
		}
		String nachfolger = m_libSts.getNachfolger(stsStau.get(stsStau.size() - 1).getPid());
		Vector<SystemObject> mqs = m_libSts.getMqsStsSortiert(nachfolger);
		if(mqs == null || mqs.isEmpty()) {
			return -1;
		}
		ResultData daten = m_connection.getData(mqs.get(0), new DataDescription(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitMq"),
						m_dataModel.getAspect("asp.analyse")), 0);
		if(daten == null || !daten.hasData()) {
			return -1;
		}
		return daten.getData().getItem("QKfz").getUnscaledValue("Wert").intValue();
	}
}
