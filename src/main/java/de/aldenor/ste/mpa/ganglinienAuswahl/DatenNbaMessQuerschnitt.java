package de.aldenor.ste.mpa.ganglinienAuswahl;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Die Ganglinien eines NBA-Messquerschnitts (atg.nbaGanglinie, asp.parameterSoll). Der erste
 * empfangene Datensatz wird behalten, danach wird der Empfang abgemeldet.
 */
public class DatenNbaMessQuerschnitt implements ClientReceiverInterface {

	private ClientDavConnection m_connection;

	private SystemObject m_objektNbaMq;

	private DataDescription m_dataDescription;

	/** Ganglinien-Datensatz, null solange keiner mit Daten empfangen wurde */
	private Data m_ganglinien = null;

	private boolean m_empfangen = false;

	protected Object m_lock = new Object();

	public DatenNbaMessQuerschnitt(ClientDavConnection connection, String pidNbaMq) {
		m_connection = connection;
		DataModel dataModel = m_connection.getDataModel();
		m_objektNbaMq = dataModel.getObject(pidNbaMq);
		m_dataDescription = new DataDescription(dataModel.getAttributeGroup("atg.nbaGanglinie"), dataModel.getAspect("asp.parameterSoll"));
		m_connection.subscribeReceiver(this, m_objektNbaMq, m_dataDescription, ReceiveOptions.normal(), ReceiverRole.receiver());
	}

	public void update(ResultData[] results) {
		for (ResultData result : results) {
			synchronized (m_lock) {
				if (!m_empfangen) {
					m_ganglinien = result.getData();
					m_empfangen = true;
					m_connection.unsubscribeReceiver(this, m_objektNbaMq, m_dataDescription);
				}
				m_lock.notifyAll();
			}
		}
	}

	/**
	 * Wartet höchstens 10 s auf den ersten Datensatz.
	 *
	 * @return true, wenn Ganglinien empfangen wurden
	 */
	public boolean hasDatenErhalten() throws Exception {
		synchronized (m_lock) {
			if (!m_empfangen) {
				m_lock.wait(10000L);
			}
			return m_ganglinien != null;
		}
	}

	/**
	 * Die absolute Tagesganglinie (keine Referenzganglinie) des Ereignistyps, deren Stützstellen mit
	 * Wert mindestens <code>stichprobe</code> mal verschmolzen sind.
	 *
	 * @return die erste passende Ganglinie oder null
	 */
	public Data getGanglineEreignis(String ereignisTyp, int stichprobe) {
		for (Data ganglinie : getGanglineEreignisTypListe(ereignisTyp)) {
			boolean ok = true;
			for (int i = 0; i < ganglinie.getArray("Stützstelle").getLength(); i++) {
				Data stuetzstelle = ganglinie.getArray("Stützstelle").getItem(i);
				if (stuetzstelle.getUnscaledValue("QB").longValue() >= 0 && stuetzstelle.getUnscaledValue("AnzahlVerschmelzungen").longValue() < stichprobe) {
					ok = false;
				}
			}
			if (ok) {
				return ganglinie;
			}
		}
		return null;
	}

	/**
	 * @return alle absoluten Tagesganglinien (keine Referenzganglinien) des Ereignistyps, leer wenn keine vorhanden
	 */
	public List<Data> getGanglineEreignisTypListe(String ereignisTyp) {
		List<Data> liste = new ArrayList<Data>();
		for (Data ganglinie : getGanglinien("Absolut")) {
			if (!isReferenzganglinie(ganglinie) && ganglinie.getReferenceValue("EreignisTyp").getValueText().equals(ereignisTyp)) {
				liste.add(ganglinie);
			}
		}
		return liste;
	}

	/**
	 * @return die erste Referenzganglinie oder null
	 */
	public Data getReferenzGangline() {
		for (Data ganglinie : getGanglinien("Absolut")) {
			if (isReferenzganglinie(ganglinie)) {
				return ganglinie;
			}
		}
		return null;
	}

	/**
	 * @return die erste additive Ganglinie (Differenzganglinie) des Ereignistyps oder null
	 */
	public Data getDifferenzGanglineEreignis(String ereignisTyp) {
		for (Data ganglinie : getGanglinien("Additiv")) {
			if (ganglinie.getReferenceValue("EreignisTyp").getValueText().equals(ereignisTyp)) {
				return ganglinie;
			}
		}
		return null;
	}

	/**
	 * Die Ganglinien eines Ganglinientyps in der Reihenfolge des Datensatzes
	 */
	private List<Data> getGanglinien(String ganglinienTyp) {
		List<Data> liste = new ArrayList<Data>();
		if (m_ganglinien != null) {
			for (int i = 0; i < m_ganglinien.getArray("Ganglinie").getLength(); i++) {
				Data ganglinie = m_ganglinien.getArray("Ganglinie").getItem(i);
				if (ganglinie.getScaledValue("GanglinienTyp").getValueText().equals(ganglinienTyp)) {
					liste.add(ganglinie);
				}
			}
		}
		return liste;
	}

	private boolean isReferenzganglinie(Data ganglinie) {
		return ganglinie.getScaledValue("Referenzganglinie").getValueText().equals("Ja");
	}

	public SystemObject getObjektNbaMq() {
		return m_objektNbaMq;
	}
}
