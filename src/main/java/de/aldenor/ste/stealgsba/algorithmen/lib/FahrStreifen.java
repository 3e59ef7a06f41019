package de.aldenor.ste.stealgsba.algorithmen.lib;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Ein Fahrstreifen eines Messquerschnitts: Lage und Quelle aus der Konfiguration (atg.fahrStreifen
 * Lage, atg.fahrStreifenQuelle Quelle), Kurzzeitdaten (atg.verkehrsDatenKurzZeitFs, asp.analyse),
 * Intervalldaten (atg.verkehrsDatenKurzZeitIntervall, asp.messWertErsetzung) und Einzelfahrzeugdaten
 * (atg.kfzEinzelDatenFs, asp.externeErfassung). Ist die Quelle ein DE-LVE, gilt der Fahrstreifen als
 * passiviert, solange dessen Kanal passiv ist.
 */
public class FahrStreifen implements ClientReceiverInterface {

	private ClientDavInterface m_connection;

	private DataModel m_dataModel;

	private SystemObject m_objekt;

	private String m_lage;

	private SystemObject m_quelle;

	private DeLve m_deLve;

	private DataDescription m_ddKurzZeitFs;

	private DataDescription m_ddIntervall;

	private DataDescription m_ddKfzEinzelDaten;

	private VerkehrsDatenKurzZeitFs m_verkehrsDatenKurzZeitFs = new VerkehrsDatenKurzZeitFs();

	private VerkehrsDatenKurzZeitIntervall m_verkehrsDatenKurzZeitIntervall = new VerkehrsDatenKurzZeitIntervall();

	/**
	 * Zuletzt empfangenes Fahrzeug; an ihm hängen die Listener.
	 */
	private KfzEinzelDatenFs m_kfzEinzelDatenFs = new KfzEinzelDatenFs();

	/**
	 * Empfangene, noch nicht paarweise ausgewertete Fahrzeuge in Ankunftsfolge.
	 */
	private LinkedList<KfzEinzelDatenFs> m_kfzEinzelDaten = new LinkedList<KfzEinzelDatenFs>();

	public FahrStreifen(final ClientDavInterface connection, final SystemObject objekt) {
		m_connection = connection;
		m_dataModel = connection.getDataModel();
		m_objekt = objekt;

		final Data konfig = objekt.getConfigurationData(m_dataModel.getAttributeGroup("atg.fahrStreifen"));
		if (konfig != null) {
			m_lage = konfig.getScaledValue("Lage").getValueText();
		}
		final Data quelle = objekt.getConfigurationData(m_dataModel.getAttributeGroup("atg.fahrStreifenQuelle"));
		if (quelle != null) {
			m_quelle = quelle.getReferenceValue("Quelle").getSystemObject();
		}
		if (m_quelle != null && m_quelle.isOfType("typ.deLve")) {
			m_deLve = new DeLve((ClientDavConnection) connection, m_quelle);
		}

		m_ddKurzZeitFs = new DataDescription(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitFs"),
				m_dataModel.getAspect("asp.analyse"));
		m_ddIntervall = new DataDescription(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitIntervall"),
				m_dataModel.getAspect("asp.messWertErsetzung"));
		m_ddKfzEinzelDaten = new DataDescription(m_dataModel.getAttributeGroup("atg.kfzEinzelDatenFs"),
				m_dataModel.getAspect("asp.externeErfassung"));
	}

	/**
	 * Meldet den Empfang der Fahrstreifendaten an.
	 */
	public void datenDavAnmelden() {
		m_connection.subscribeReceiver(this, m_objekt, m_ddKurzZeitFs, ReceiveOptions.normal(), ReceiverRole.receiver());
		m_connection.subscribeReceiver(this, m_objekt, m_ddIntervall, ReceiveOptions.normal(), ReceiverRole.receiver());
		m_connection.subscribeReceiver(this, m_objekt, m_ddKfzEinzelDaten, ReceiveOptions.normal(), ReceiverRole.receiver());
		if (m_deLve != null) {
			m_deLve.datenDavAnmelden();
		}
	}

	/**
	 * Meldet den Empfang der Fahrstreifendaten ab.
	 */
	public void datenDavAbmelden() {
		m_connection.unsubscribeReceiver(this, m_objekt, m_ddKurzZeitFs);
		m_connection.unsubscribeReceiver(this, m_objekt, m_ddIntervall);
		m_connection.unsubscribeReceiver(this, m_objekt, m_ddKfzEinzelDaten);
	}

	public void update(final ResultData[] resultate) {
		for (final ResultData resultat : resultate) {
			final AttributeGroup atg = resultat.getDataDescription().getAttributeGroup();
			if (atg.equals(m_ddKurzZeitFs.getAttributeGroup())) {
				m_verkehrsDatenKurzZeitFs.setDaten(resultat);
			}
			else if (atg.equals(m_ddIntervall.getAttributeGroup())) {
				m_verkehrsDatenKurzZeitIntervall.setDaten(resultat);
			}
			else if (atg.equals(m_ddKfzEinzelDaten.getAttributeGroup()) && resultat.hasData()) {
				final KfzEinzelDatenFs fahrzeug = new KfzEinzelDatenFs(resultat.getData());
				synchronized (m_kfzEinzelDaten) {
					m_kfzEinzelDaten.add(fahrzeug);
				}
				m_kfzEinzelDatenFs.setDaten(fahrzeug);
			}
		}
	}

	public String getPid() {
		return m_objekt.getPid();
	}

	public SystemObject getObjekt() {
		return m_objekt;
	}

	/**
	 * @return Lage des Fahrstreifens (HFS, 1ÜFS, ...) oder null
	 */
	public String getLage() {
		return m_lage;
	}

	/**
	 * @return Quelle der Fahrstreifendaten oder null
	 */
	public SystemObject getFahrStreifenQuelle() {
		return m_quelle;
	}

	/**
	 * @return true, wenn der DE-LVE des Fahrstreifens passiv ist
	 */
	public boolean isPassiviert() {
		return m_deLve != null && m_deLve.isPassiviert();
	}

	public VerkehrsDatenKurzZeitFs getVerkehrsDatenKurzZeitFs() {
		return m_verkehrsDatenKurzZeitFs;
	}

	public VerkehrsDatenKurzZeitIntervall getVerkehrsDatenKurzZeitIntervall() {
		return m_verkehrsDatenKurzZeitIntervall;
	}

	/**
	 * @return das zuletzt empfangene Fahrzeug
	 */
	public KfzEinzelDatenFs getKfzEinzelDatenFs() {
		return m_kfzEinzelDatenFs;
	}

	/**
	 * Liefert das älteste noch nicht ausgewertete Fahrzeug und seinen Nachfolger und entfernt das
	 * ältere; der Nachfolger ist beim nächsten Aufruf das vordere Fahrzeug.
	 *
	 * @return vorderes und nachfolgendes Fahrzeug, oder null bei weniger als zwei Fahrzeugen
	 */
	public List<KfzEinzelDatenFs> getZweiAufeinanderFolgendeKfzEinzelDatenFs() {
		synchronized (m_kfzEinzelDaten) {
			if (m_kfzEinzelDaten.size() < 2) {
				return null;
			}
			final List<KfzEinzelDatenFs> paar = new ArrayList<KfzEinzelDatenFs>();
			paar.add(m_kfzEinzelDaten.removeFirst());
			paar.add(m_kfzEinzelDaten.getFirst());
			return paar;
		}
	}

	/**
	 * Verwirft die ausgewerteten Einzelfahrzeugdaten.
	 */
	public void loescheKfzEinzelDatenFs() {
		synchronized (m_kfzEinzelDaten) {
			m_kfzEinzelDaten.clear();
		}
		m_kfzEinzelDatenFs.init();
	}

	@Override
	public String toString() {
		return m_objekt.getPid() + " " + m_lage;
	}
}
