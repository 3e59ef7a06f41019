package de.aldenor.ste.stealgsba.konfiguration;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.dav.daf.main.config.SystemObjectType;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Straßennetz der Anlage: die äußeren Straßensegmente der Bestandteile eines Netzes
 * ("NetzBestandTeile"), die inneren Straßensegmente zwischen ihnen und die Messquerschnitte auf
 * ihnen. Singleton.
 */
public class Konfiguration {

	private final Map<String, StrassenSegment> m_strassenSegmente = new HashMap<String, StrassenSegment>();

	/**
	 * Liefert die Singletoninstanz der Klasse
	 *
	 * @return Instanz der Klasse
	 */
	public static Konfiguration getInstanz() {
		return Inner.INSTANCE;
	}

	/**
	 * Inneres Singleton
	 */
	private static class Inner {
		private static Konfiguration INSTANCE = new Konfiguration();
	}

	private Konfiguration() {
	}

	/**
	 * Liest das Netz.
	 *
	 * @param connection
	 *            Verbindung zum Datenverteiler
	 * @param pidNetz
	 *            Pid des Netzes
	 * @param konfigurationsBereich
	 *            Konfigurationsbereich (nicht ausgewertet)
	 */
	public synchronized void bestimmeObjekte(final ClientDavConnection connection, final String pidNetz, final String konfigurationsBereich) {
		final DataModel dataModel = connection.getDataModel();
		m_strassenSegmente.clear();

		// Äußere Straßensegmente: Bestandteile der Bestandteile des Netzes
		final SystemObject netz = dataModel.getObject(pidNetz);
		if (netz instanceof ConfigurationObject) {
			for (final SystemObject element : ((ConfigurationObject) netz).getNonMutableSet("NetzBestandTeile").getElements()) {
				if (!element.isOfType("typ.äußeresStraßenSegment")) {
					for (final SystemObject bestandteil : ((ConfigurationObject) element).getNonMutableSet("NetzBestandTeile").getElements()) {
						if (bestandteil.isOfType("typ.äußeresStraßenSegment")) {
							aufnehmen(bestandteil);
							aufnehmen(dataModel.getObject(UmsetzungPidStrassenSegment.getPid(bestandteil.getPid())));
						}
					}
				}
			}
		}

		// Innere Straßensegmente, die an einem äußeren hängen, und die Nachfolger auf der Straße
		final SystemObjectType typInnere = dataModel.getType("typ.inneresStraßenSegment");
		if (typInnere != null) {
			for (final SystemObject objekt : typInnere.getElements()) {
				final Data daten = objekt.getConfigurationData(dataModel.getAttributeGroup("atg.inneresStraßenSegment"));
				if (daten == null) {
					continue;
				}
				final SystemObject von = daten.getReferenceValue("vonStraßenSegment").getSystemObject();
				final SystemObject nach = daten.getReferenceValue("nachStraßenSegment").getSystemObject();
				final StrassenSegment vonSs = (von != null) ? m_strassenSegmente.get(von.getPid()) : null;
				final StrassenSegment nachSs = (nach != null) ? m_strassenSegmente.get(nach.getPid()) : null;
				if (vonSs == null && nachSs == null) {
					continue;
				}
				final StrassenSegment inneres = new StrassenSegment(objekt);
				m_strassenSegmente.put(objekt.getPid(), inneres);
				if (vonSs != null && (vonSs.getStrasse() == null || vonSs.getStrasse().equals(inneres.getStrasse()))) {
					vonSs.addNachfolgerAufStrasse(inneres);
				}
				if (nachSs != null && (nachSs.getStrasse() == null || nachSs.getStrasse().equals(inneres.getStrasse()))) {
					inneres.addNachfolgerAufStrasse(nachSs);
				}
			}
		}

		// Messquerschnitte auf den Straßensegmenten
		final SystemObjectType typMq = dataModel.getType("typ.messQuerschnitt");
		if (typMq != null) {
			for (final SystemObject mq : typMq.getElements()) {
				final Data lage = mq.getConfigurationData(dataModel.getAttributeGroup("atg.punktLiegtAufLinienObjekt"));
				if (lage == null) {
					continue;
				}
				final SystemObject linie = lage.getReferenceValue("LinienReferenz").getSystemObject();
				if (linie != null && m_strassenSegmente.containsKey(linie.getPid())) {
					m_strassenSegmente.get(linie.getPid()).addMessQuerschnitt(
							new MessQuerschnitt(mq, (long) lage.getScaledValue("Offset").floatValue()));
				}
			}
		}
		System.out.println("Konfiguration -> Straßensegmente " + m_strassenSegmente.values());
	}

	private void aufnehmen(final SystemObject segment) {
		if (segment != null && !m_strassenSegmente.containsKey(segment.getPid())) {
			m_strassenSegmente.put(segment.getPid(), new StrassenSegment(segment));
		}
	}

	/**
	 * @param pid
	 *            Pid des Straßensegments
	 * @return das Straßensegment oder null
	 */
	public synchronized StrassenSegment getStrassenSegment(final String pid) {
		return m_strassenSegmente.get(pid);
	}

	/**
	 * @param pid
	 *            Pid des Straßensegments
	 * @return seine Teilsegmente in Fahrtrichtung oder null
	 */
	public synchronized Vector<StrassenTeilSegment> getStrassenTeilSegmenteSs(final String pid) {
		final StrassenSegment segment = m_strassenSegmente.get(pid);
		return (segment != null) ? segment.getStrassenTeilSegmente() : null;
	}

	/**
	 * @param pid
	 *            Pid des Straßensegments
	 * @return die Messquerschnitte darauf oder null
	 */
	public synchronized Vector<MessQuerschnitt> getMessQuerschnitteVonStrassenSegment(final String pid) {
		final StrassenSegment segment = m_strassenSegmente.get(pid);
		return (segment != null) ? segment.getMessQuerschnitte() : null;
	}
}
