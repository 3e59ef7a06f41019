/*
 * Builds one FahrStreifen per element of the configured set "FahrStreifen", reads the offset from
 * the line-object position and prepares three data descriptions for cross-section data.
 * datenDavAnmelden registers this object as receiver for all three and, if the flag allows, passes
 * the call on to each lane. update sorts incoming results by attribute group into one of three
 * holder objects. These holders are created once and never replaced, so callers may keep a
 * reference to them. Lookups by Lage or Pid walk the lane list in set order and return the first
 * match.
 */
package de.aldenor.ste.stealgsba.algorithmen.lib;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Ein Messquerschnitt mit seinen Fahrstreifen (Menge "FahrStreifen") und seiner Lage
 * (atg.punktLiegtAufLinienObjekt). Empfängt die Kurzzeitdaten (atg.verkehrsDatenKurzZeitMq,
 * asp.analyse), die Trenddaten (atg.verkehrsDatenKurzZeitTrendExtraPolationMq, Aspekt der Prognose)
 * und den Störfallzustand (atg.störfallZustand, asp.störfallVerfahrenMARZ), auf Wunsch auch die
 * Daten seiner Fahrstreifen.
 */
public class MessQuerschnitt implements ClientReceiverInterface {

	private ClientDavInterface m_connection;

	private SystemObject m_objekt;

	/**
	 * Werden die Daten der Fahrstreifen mit angemeldet?
	 */
	private boolean m_mitFahrstreifenDaten;

	/**
	 * Stays -1 when no atg.punktLiegtAufLinienObjekt is configured. The scaled float is cut toward
	 * zero by the cast, so 123.9 becomes 123.
	 */
	private long m_offset = -1;

	/**
	 * Filled only in the constructor, in the element order of the configuration set.
	 */
	private List<FahrStreifen> m_fahrStreifen = new ArrayList<FahrStreifen>();

	private DataDescription m_ddKurzZeitMq;

	private DataDescription m_ddTrend;

	private DataDescription m_ddStoerfall;

	private VerkehrsDatenKurzZeitMq m_verkehrsDatenKurzZeitMq = new VerkehrsDatenKurzZeitMq();

	private VerkehrsDatenKurzZeitTrendExtraPolationMq m_verkehrsDatenKurzZeitTrendExtraPolationMq = new VerkehrsDatenKurzZeitTrendExtraPolationMq();

	private StoerfallZustand m_stoerfallZustand = new StoerfallZustand();

	public MessQuerschnitt(final ClientDavInterface connection, final SystemObject objekt) {
		// Subscribes the lane data too.
		this(connection, objekt, true);
	}

	public MessQuerschnitt(final ClientDavInterface connection, final SystemObject objekt, final boolean mitFahrstreifenDaten) {
		// Uses asp.prognoseNormal as the aspect of the trend data.
		this(connection, objekt, mitFahrstreifenDaten, connection.getDataModel().getAspect("asp.prognoseNormal"));
	}

	/**
	 * @param connection
	 *            Verbindung zum Datenverteiler
	 * @param objekt
	 *            Messquerschnitt
	 * @param mitFahrstreifenDaten
	 *            die Daten der Fahrstreifen mit anmelden
	 * @param aspektPrognose
	 *            Aspekt der Trenddaten
	 */
	public MessQuerschnitt(final ClientDavInterface connection, final SystemObject objekt, final boolean mitFahrstreifenDaten,
			final Aspect aspektPrognose) {
		m_connection = connection;
		m_objekt = objekt;
		m_mitFahrstreifenDaten = mitFahrstreifenDaten;
		final DataModel dataModel = connection.getDataModel();

		// The cast needs objekt to be a configuration object, otherwise a ClassCastException ends
		// construction. Each FahrStreifen reads its own configuration here and may create its
		// DE-LVE.
		for (final SystemObject fs : ((ConfigurationObject) objekt).getNonMutableSet("FahrStreifen").getElements()) {
			m_fahrStreifen.add(new FahrStreifen(connection, fs));
		}
		final Data lage = objekt.getConfigurationData(dataModel.getAttributeGroup("atg.punktLiegtAufLinienObjekt"));
		if (lage != null) {
			m_offset = (long) lage.getScaledValue("Offset").floatValue();
		}

		m_ddKurzZeitMq = new DataDescription(dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitMq"),
				dataModel.getAspect("asp.analyse"));
		// Only this description uses the caller's aspect, so two instances for the same
		// cross-section can follow different prognosis aspects.
		m_ddTrend = new DataDescription(dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitTrendExtraPolationMq"),
				aspektPrognose);
		m_ddStoerfall = new DataDescription(dataModel.getAttributeGroup("atg.störfallZustand"),
				dataModel.getAspect("asp.störfallVerfahrenMARZ"));
	}

	/**
	 * Meldet den Empfang der Daten des Messquerschnitts (und seiner Fahrstreifen) an.
	 */
	public void datenDavAnmelden() {
		m_connection.subscribeReceiver(this, m_objekt, m_ddKurzZeitMq, ReceiveOptions.normal(), ReceiverRole.receiver());
		m_connection.subscribeReceiver(this, m_objekt, m_ddTrend, ReceiveOptions.normal(), ReceiverRole.receiver());
		m_connection.subscribeReceiver(this, m_objekt, m_ddStoerfall, ReceiveOptions.normal(), ReceiverRole.receiver());
		// The same flag guards the release in datenDavAbmelden, so lane subscriptions are released
		// exactly when they were made.
		if (m_mitFahrstreifenDaten) {
			for (final FahrStreifen fs : m_fahrStreifen) {
				fs.datenDavAnmelden();
			}
		}
	}

	/**
	 * Meldet den Empfang der Daten wieder ab.
	 */
	public void datenDavAbmelden() {
		m_connection.unsubscribeReceiver(this, m_objekt, m_ddKurzZeitMq);
		m_connection.unsubscribeReceiver(this, m_objekt, m_ddTrend);
		m_connection.unsubscribeReceiver(this, m_objekt, m_ddStoerfall);
		if (m_mitFahrstreifenDaten) {
			for (final FahrStreifen fs : m_fahrStreifen) {
				fs.datenDavAbmelden();
			}
		}
	}

	/**
	 * Matches by attribute group alone, not by aspect. Each result is passed on whether or not it
	 * carries data.
	 */
	public void update(final ResultData[] resultate) {
		for (final ResultData resultat : resultate) {
			final AttributeGroup atg = resultat.getDataDescription().getAttributeGroup();
			if (atg.equals(m_ddKurzZeitMq.getAttributeGroup())) {
				m_verkehrsDatenKurzZeitMq.setDaten(resultat);
			}
			else if (atg.equals(m_ddTrend.getAttributeGroup())) {
				m_verkehrsDatenKurzZeitTrendExtraPolationMq.setDaten(resultat);
			}
			else if (atg.equals(m_ddStoerfall.getAttributeGroup())) {
				m_stoerfallZustand.setDaten(resultat);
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
	 * @return Offset auf dem Linienobjekt, -1 ohne Lageangabe
	 */
	public long getOffset() {
		return m_offset;
	}

	/**
	 * @return die Objekte der Fahrstreifen
	 */
	public List<SystemObject> getFahrstreifen() {
		// A new list on each call, so changing it does not change the lanes of this cross-section.
		final List<SystemObject> liste = new ArrayList<SystemObject>();
		for (final FahrStreifen fs : m_fahrStreifen) {
			liste.add(fs.getObjekt());
		}
		return liste;
	}

	public int getAnzahlFahrstreifen() {
		return m_fahrStreifen.size();
	}

	/**
	 * @return die Fahrstreifen
	 */
	public List<FahrStreifen> getInstanzFahrstreifen() {
		// The internal list itself: adding or removing entries changes this cross-section and what
		// datenDavAnmelden subscribes.
		return m_fahrStreifen;
	}

	/**
	 * @param lage
	 *            Lage (HFS, 1ÜFS, ...)
	 * @return der Fahrstreifen dieser Lage oder null
	 */
	public FahrStreifen getObjektFahrstreifenLage(final String lage) {
		for (final FahrStreifen fs : m_fahrStreifen) {
			// equals is called on the argument, so a null lage throws a NullPointerException.
			// Lanes without a configured Lage never match.
			if (lage.equals(fs.getLage())) {
				return fs;
			}
		}
		return null;
	}

	/**
	 * @param pidFahrstreifen
	 *            Pid des Fahrstreifens
	 * @return Kurzzeitdaten des Fahrstreifens oder null
	 */
	public VerkehrsDatenKurzZeitFs getVerkehrsDatenKurzZeitFs(final String pidFahrstreifen) {
		for (final FahrStreifen fs : m_fahrStreifen) {
			// The first lane with this Pid wins; an unknown Pid gives null, not an exception.
			if (fs.getPid().equals(pidFahrstreifen)) {
				return fs.getVerkehrsDatenKurzZeitFs();
			}
		}
		return null;
	}

	/**
	 * @param pidFahrstreifen
	 *            Pid des Fahrstreifens
	 * @return Intervalldaten des Fahrstreifens oder null
	 */
	public VerkehrsDatenKurzZeitIntervall getVerkehrsDatenKurzZeitIntervall(final String pidFahrstreifen) {
		for (final FahrStreifen fs : m_fahrStreifen) {
			if (fs.getPid().equals(pidFahrstreifen)) {
				return fs.getVerkehrsDatenKurzZeitIntervall();
			}
		}
		return null;
	}

	public VerkehrsDatenKurzZeitMq getVerkehrsDatenKurzZeitMq() {
		return m_verkehrsDatenKurzZeitMq;
	}

	public VerkehrsDatenKurzZeitTrendExtraPolationMq getVerkehrsDatenKurzZeitTrendExtraPolationMq() {
		return m_verkehrsDatenKurzZeitTrendExtraPolationMq;
	}

	public StoerfallZustand getStoerfallZustand() {
		return m_stoerfallZustand;
	}

	@Override
	public String toString() {
		// The list prints each lane through FahrStreifen.toString, i.e. its Pid and Lage.
		return m_objekt.getPid() + " " + m_fahrStreifen;
	}
}
