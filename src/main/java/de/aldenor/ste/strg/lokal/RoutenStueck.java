package de.aldenor.ste.strg.lokal;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.ste.vza.lib.StrassenTeilSegment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Ein Routenstück, auf dem ein Reisezeitverfahren gestartet werden soll: die Reisezeit ist die
 * Summe der Reisezeiten seiner Straßensegmente.
 */
public class RoutenStueck extends SteuerungAlgorithmusGlobal {

	/** Pid des Routenstücks */
	private String m_pid;

	/** Pids der Straßensegmente des Routenstücks, in Reihenfolge */
	private List<String> m_listeSs = new ArrayList<String>();

	/** Die Reisezeitverfahren auf den Straßensegmenten */
	private HashMap<String, StrassenSegmentRs> m_strassenSegmentRsInstanz = new HashMap<String, StrassenSegmentRs>();

	/** Reisezeitdaten des Routenstücks (Ergebnis des Reisezeitverfahrens) */
	private DatenReisezeitRoutenStueck m_datenReisezeit = new DatenReisezeitRoutenStueck();

	/**
	 * @param connection Datenverteilerverbindung
	 * @param pid        Pid des Routenstücks
	 * @param libSts     Bibliothek Straßenteilsegmente
	 */
	public RoutenStueck(ClientDavInterface connection, String pid, StrassenTeilSegment libSts) {
		super(connection);
		m_pid = pid;

		ConfigurationObject routenStück = (ConfigurationObject) m_dataModel.getObject(m_pid);
		if(routenStück != null) {
			Data linien = routenStück.getConfigurationData(m_dataModel.getAttributeGroup("atg.bestehtAusLinienObjekten"));
			if(linien != null) {
				for(int i = 0; i < linien.getReferenceArray("LinienReferenz").getLength(); i++) {
					String pidSs = linien.getReferenceArray("LinienReferenz").getReferenceValue(i).getValueText();
					if(!m_listeSs.contains(pidSs)) {
						m_listeSs.add(pidSs);
						m_strassenSegmentRsInstanz.put(pidSs, new StrassenSegmentRs(connection, pidSs, libSts));
					}
				}
			}
		}
	}

	/**
	 * Berechnet die Reisezeit des Routenstücks aus den Abschnitten seiner Straßensegmente.
	 *
	 * @return Reisezeit in Sekunden
	 */
	public long berechnen() {
		long reisezeit = 0;
		Vector<DatenReisezeitStrassenSegment> strassenSegmente = new Vector<DatenReisezeitStrassenSegment>();
		for(int i = 0; i < m_listeSs.size(); i++) {
			StrassenSegmentRs ssRs = m_strassenSegmentRsInstanz.get(m_listeSs.get(i));
			reisezeit += ssRs.berechnenAbschnitt();
			strassenSegmente.add(ssRs.getDatenReisezeit());
		}
		m_datenReisezeit.setPid(m_pid);
		m_datenReisezeit.setLaenge(getLaenge());
		m_datenReisezeit.setReisezeit(reisezeit);
		m_datenReisezeit.setStrassenSegmente(strassenSegmente);
		return reisezeit;
	}

	/**
	 * @return Länge des Routenstücks in Metern
	 */
	public long getLaenge() {
		long länge = 0;
		for(int i = 0; i < m_listeSs.size(); i++) {
			länge += m_strassenSegmentRsInstanz.get(m_listeSs.get(i)).getLänge();
		}
		return länge;
	}

	/**
	 * @return Pids der Straßensegmente des Routenstücks
	 */
	public List<String> getListeSs() {
		return m_listeSs;
	}

	/**
	 * @return Ergebnisdaten der letzten Reisezeitberechnung
	 */
	public DatenReisezeitRoutenStueck getDatenReisezeit() {
		return m_datenReisezeit;
	}
}
