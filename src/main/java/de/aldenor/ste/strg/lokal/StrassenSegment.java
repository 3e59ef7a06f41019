package de.aldenor.ste.strg.lokal;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.ConfigurationException;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Klasse bildet die Streckenstruktur ab unter beruecksichtigung der
 * StrassenSegmente und inneren StrassenSegmente. Liest beim erstellen des
 * Objektes sich die Strassensegmente ein und wertet dieses aus. Etwaige
 * Aenderung, wie sie bei wechselndem Betrieb notwendig sind wuerden durch
 * erstellen eines neuen Objektes dieses Klasse berücksichtigt. (Streckenstruktur
 * nicht statisch sondern dynamisch!!!)
 */

public class StrassenSegment {
	/**
	 * globale Debug-Klasse
	 */
	private static Debug m_debug;
	/**
	 * Verbindung zum Datenverteiler
	 */
	private ClientDavConnection m_connection;
	/**
	 * Datenmodell
	 */
	private DataModel m_dataModel;
	/**
	 * Liste der Strassensegmente.
	 */
	private List<SystemObject> m_objekteStrassenSegmente = new ArrayList<SystemObject>();
	/**
	 * Liste aller äußeren Strassensegment
	 */
	private List<SystemObject> m_objekteÄußereStrassenSegmente = new ArrayList<SystemObject>();
	/**
	 * Liste aller inneren Strassensegmente
	 */
	private List<SystemObject> m_objekteInnereStrassenSegmente = new ArrayList<SystemObject>();
	/**
	 * Liste aller inneren und äußeren Strassensegmente
	 */
	private List<SystemObject> m_objekteInnereUndÄußereStrassenSegmente = new ArrayList<SystemObject>();
	/**
	 * HashMap aller StrassenSegmente, dient der schnellen Abfrage ob Segment
	 * zum Netz gehört
	 */
	private HashMap<String, ConfigurationObject> m_strassenSegmente = new HashMap<String, ConfigurationObject>();
	/**
	 * HashMap, Map mit Strasse und dazugehoerigen Segmenten
	 */
	private HashMap<String, Vector<SystemObject>> m_straßeZuStraßenSegmenten = new HashMap<String, Vector<SystemObject>>();
	/**
	 * HashMap, Map mit Strasse und dazugehoerigen Segmenten sortiert, mögliches
	 * Problem bei falscher Richtung
	 */
	private HashMap<String, Vector<SystemObject>> m_straßeZuStraßenSegmentenSortiert = new HashMap<String, Vector<SystemObject>>();
	/**
	 * HashMap mit allen Streckenobjekten mit Vor- und Nachfolger
	 */
	private HashMap<String, KonfigurationLaengs> m_konfigurationLängs = new HashMap<String, KonfigurationLaengs>();

	/**
	 * Konstruktor erzeugt ein Streckenobjekt. Bestimmt für das Argument (
	 * durch Doppelpunkt getrennte Liste) die Streckendaten
	 * 
	 * @param connection
	 *            Verbindung zum Datenverteiler
	 * @param argument
	 *            Liste von Konfigurationsobjekten
	 */
	public StrassenSegment(ClientDavConnection connection, String argument) {
		// The Debug logger is static, so every new instance reassigns the same shared field.
		m_debug = Debug.getLogger();
		this.m_connection = connection;
		m_dataModel = m_connection.getDataModel();

		// The build steps depend on each other in this order: the outer segments and the net map
		// come first, then the per-street grouping, then the sorted chains. The combined list and
		// the neighbour links are built from the sorted chains. The inner segments must be loaded
		// before the final list, which also checks against the net map.
		strassenSegmenteBestimmen(argument);
		erstelleZuordnungStraßeZuStraßenSegmenten();
		erstelleZuordnungStraßeZuStraßenSegmentenSortiert();
		erstelleListeInnereUndÄußereStraßenSegmenten();
		erstelleKonfigurationLängs();
		
		// An empty argument means the inner segments of every configuration area are loaded, not
		// only those of the net. A missing type raises a ConfigurationException out of the
		// constructor.
		objektListeErstellen(m_dataModel, "typ.inneresStraßenSegment", "", m_objekteInnereStrassenSegmente);
		// This keeps only the inner segments that touch an outer segment read from the net. So it
		// must run after strassenSegmenteBestimmen and after the inner list is filled.
		erstelleListeStraßenSegmenteAll();
	}

	/**
	 * Unterprogramm zum Bestimmen der Strassensegmente
	 * 
	 * @param argument
	 *            Liste von Konfigurationsobjekten
	 */
	private void strassenSegmenteBestimmen(String argument) {
		String[] pids = null;

		// With an empty argument pids stays null, so no segments are read. All maps and lists
		// built from them then stay empty.
		if (argument.length() != 0) {
			m_debug.config("Argument '" + argument + " wird verwendet.");
			pids = argument.split(":");
		}

		if (pids != null) {
			for (int i = 0; i < pids.length; i++) {
				ConfigurationObject rootObject = (ConfigurationObject) m_dataModel
						.getObject(pids[i]);
				// A pid that is not found is skipped, so pids after it in the argument are still
				// read.
				if (rootObject == null) {
					continue;
				}

				List elements = rootObject.getNonMutableSet("NetzBestandTeile")
						.getElements();
				for (int j = 0; j < elements.size(); j++) {
					ConfigurationObject element = (ConfigurationObject) elements
							.get(j);

					// nur zusammengesetzte Netzbestandteile werden durchsucht
					if (!element.getType().isOfType("typ.äußeresStraßenSegment")) {
						List subElements = element.getNonMutableSet(
								"NetzBestandTeile").getElements();
						for (int k = 0; k < subElements.size(); k++) {
							ConfigurationObject subElement = (ConfigurationObject) subElements
									.get(k);

							// This is an exact pid compare, unlike the isOfType check above.
							// Objects of a subtype are skipped and reported like any other type.
							if (!subElement.getType().getPid().equals("typ.äußeresStraßenSegment")) {
								System.out.println(
										"Kein ÄußeresStrassenSegment gefunden!");
								continue;
							}

							// The list keeps one entry per segment even if several roots or groups
							// contain it. The map simply overwrites by pid.
							if (!m_objekteÄußereStrassenSegmente
									.contains(subElement)) {
								m_objekteÄußereStrassenSegmente.add(subElement);
							}
							m_strassenSegmente.put(subElement.getPid(), subElement);
						}
					}
				}
			}
		}
	}

	/**
	 * Methode erzeugt Listen mit den übergebenen Argumenten. Ohne Argument
	 * werden alle Konfigurationsbereiche verwendet.
	 * 
	 * @param dataModel
	 *            das Datenmodel
	 * @param pid
	 *            der objekttyp
	 * @param argument
	 *            eine durch Doppelpunkt getrennte Liste von Pid's der
	 *            Konfigurationsbereiche oder ein Objekt
	 * @param liste
	 *            die zu fuellde Liste
	 * @throws ConfigurationException
	 *            wenn der Objekttyp nicht vorhanden ist
	 */

	public void objektListeErstellen(DataModel dataModel, String pid,
			String argument, List<SystemObject> liste)
	throws ConfigurationException {
		String[] pids = null;
		List typElemente = null;

		// Fails early, so callers get an exception instead of an empty list for an unknown type.
		if (dataModel.getType(pid) == null) {
			throw new ConfigurationException(
					"Gesuchter Objekttyp nicht vorhanden " + pid);
		}

		if (argument.length() == 0) {
			m_debug.config(
					"Kein Argument übergeben, alle Konfigurationsbereiche werden verwendet.");
			List elements = dataModel.getType("typ.konfigurationsBereich")
			.getElements();
			pids = new String[elements.size()];
			for (int i = 0; i < elements.size(); i++) {
				pids[i] = ((ConfigurationObject) elements
						.get(i)).getPid();
			}
		}

		// Exclusive with the branch above: either all configuration areas or the given pids are
		// used, never both.
		if (argument.length() != 0) {
			m_debug.config("Argument '" + argument + " wird verwendet.");
			pids = argument.split(":");
		}

		if (pids != null) {
			for (int i = 0; i < pids.length; i++) {
				SystemObject object = dataModel.getObject(pids[i]);
				if (object != null) {
					// Each pid may name either a single object of the wanted type or a
					// configuration area. An area adds every object of that type whose
					// configuration area is that area.
					if (object.isOfType(pid)) {
						m_debug.finer("Einzelobjekt gefunden " + object.getPid());
						if (!liste.contains(object)) {
							liste.add(object);
							m_debug.finest("MessQuerschnitt in Liste eingefügt "
									+ object.getPid());
						} else {
							m_debug.finest("MessQuerschnitt schon in Liste vorhanden "
									+ object.getPid());
						}
					} else if (object.isOfType("typ.konfigurationsBereich")) {
						m_debug.finer("Konfigurationsbereich gefunden "
								+ object.getPid());

						// The type's element list is fetched once, only when the first
						// configuration area is met, and reused for later areas.
						if (typElemente == null) {
							typElemente = dataModel.getType(pid)
									.getElements();
						}

						for (int j = 0; j < typElemente.size(); j++) {
							SystemObject typElement = (SystemObject) typElemente
									.get(j);
							if (typElement.getConfigurationArea()
									.equals(object)) {
								if (!liste.contains(typElement)) {
									liste.add(typElement);
									m_debug.finest(
											"MessQuerschnitt in Liste eingefügt "
											+ typElement
											.getPid()
											+ " "
											+ typElement
											.getConfigurationArea()
											.getPid());
								} else {
									m_debug.finest(
											"MessQuerschnitt schon in Liste vorhanden "
											+ typElement.getPid());
								}
							}
						}
					} else {
						m_debug.error("Falscher Typ gefunden "
								+ object.getPid() + " "
								+ object.getType().getPid());
					}

				} else {
					// Unknown pids are logged and skipped; the loop goes on with the next pid.
					m_debug.config("Objekt nicht in Konfiguration " + pids[i]);
				}
			}
		}
	}

	/**
	 * erstellte Zuordnung von Straße und Strassensegmente und fuellt Map Es wird
	 * pro Strasse eine Liste der zugehoerigen Segmente angelegt.
	 * 
	 */
	private void erstelleZuordnungStraßeZuStraßenSegmenten() {
		// Segments are grouped by the street's number text, not by the street object. Two streets
		// with the same number share one vector. Segments whose street or street data cannot be
		// read are left out of every later structure.
		for (int i = 0; i < m_objekteÄußereStrassenSegmente.size(); i++) {
			SystemObject segment = m_objekteÄußereStrassenSegmente.get(i);
			if (segment != null) {
				// Verweis des Segmentes auf die Straße finden (Nach Pid)
				Data segmentDaten = segment
				.getConfigurationData(m_dataModel
						.getAttributeGroup("atg.straßenSegment"));
				String strasseSegment = segmentDaten == null ? null : segmentDaten
				.getReferenceValue("gehörtZuStraße").getValueText();
				if (strasseSegment != null) {
					SystemObject strasse = m_dataModel
					.getObject(strasseSegment);
					if (strasse != null) {
						// Strassennummer finden
						Data strasseDaten = strasse
						.getConfigurationData(m_dataModel
								.getAttributeGroup("atg.straße"));
						if (strasseDaten != null) {
							String strasseNummer = strasseDaten
							.getTextValue("Nummer").getValueText();
							Vector<SystemObject> zugehoerigeSegmente = m_straßeZuStraßenSegmenten
							.get(strasseNummer);
							if (zugehoerigeSegmente == null) {
								zugehoerigeSegmente = new Vector<SystemObject>();
								m_straßeZuStraßenSegmenten.put(strasseNummer,
										zugehoerigeSegmente);
							}
							zugehoerigeSegmente.add(segment);
						}
					}
				}
			}
		}
	}

	/**
	 * erstellt eine sortierte Zuordnung der äußeren Strassensegmente zur Strasse
	 * Bestimmt den Strassenaufbau neu. Allerdings nur für die Äußeren.
	 */
	private void erstelleZuordnungStraßeZuStraßenSegmentenSortiert() {
		// Keyed by pid, so many segments that lead back to the same start yield one entry per
		// start.
		HashMap<String, SystemObject> strassenAnfangsLinien = new HashMap<String, SystemObject>();

		for (String strasseNummer : m_straßeZuStraßenSegmenten.keySet()) {
			Vector<SystemObject> segmente = m_straßeZuStraßenSegmenten
			.get(strasseNummer);
			if (segmente != null) {
				// Every segment of the street is walked back to its start. Each direction and each
				// separate piece of a street gives its own start.
				for (SystemObject segment : segmente) {
					SystemObject strassenAnfang = bestimmeStraßenAnfang(
							segment.getPid(), segmente);
					strassenAnfangsLinien.put(strassenAnfang.getPid(),
							strassenAnfang);
				}
			}
		}

		Vector<SystemObject> segmenteSort = null;
		// HashMap key order is unspecified. When one street number has several starts, their
		// chains are appended to the same vector in no fixed order.
		for (String strassenPid : strassenAnfangsLinien.keySet()) {
			SystemObject segment = m_dataModel.getObject(strassenPid);

			if (segment != null) {

				String nummer = getStraßenNummer(segment);
				Vector<SystemObject> segmente = m_straßeZuStraßenSegmenten
				.get(nummer);
				// The start's own street number is looked up again so the sorted map uses the same
				// key as m_straßeZuStraßenSegmenten.
				segmenteSort = m_straßeZuStraßenSegmentenSortiert.get(nummer);
				if (segmenteSort == null) {
					segmenteSort = new Vector<SystemObject>();
					m_straßeZuStraßenSegmentenSortiert.put(nummer, segmenteSort);
				}
				segmenteSort.add(segment);

				// The walk appends to segmenteSort in place. The resulting order is start, inner,
				// outer, inner, outer and so on, and the return value is not needed.
				bestimmeStraßenSegmenteKnoten(segment, nummer, segmenteSort,
						segmente);
			}
		}
	}

	/**
	 * erstellt eine Liste der Nachbarn eines Strassesegmentes und die Reihenfolge
	 * aller Strassensegmente
	 */
	private void erstelleKonfigurationLängs() {
		for (String strasse : m_straßeZuStraßenSegmentenSortiert
				.keySet()) {
			Vector<SystemObject> strasseMitSegmenten = m_straßeZuStraßenSegmentenSortiert
			.get(strasse);
			if (strasseMitSegmenten != null) {
				// Neighbours in the sorted vector are linked pairwise. For [A, I1, B]: A gets
				// successor I1, I1 gets predecessor A and successor B, B gets predecessor I1. A
				// vector with one element creates no entry.
				for (int i = 0; i < strasseMitSegmenten.size() - 1; i++) {
					SystemObject segment = strasseMitSegmenten.get(i);
					KonfigurationLaengs konfigurationLaengs = m_konfigurationLängs
					.get(segment.getPid());
					if (konfigurationLaengs == null) {
						konfigurationLaengs = new KonfigurationLaengs();
						m_konfigurationLängs.put(segment.getPid(),
								konfigurationLaengs);
					}

					// Entries are created on demand, so a segment seen again keeps its object and
					// its links are overwritten by the later pair.
					SystemObject naechster = strasseMitSegmenten.get(i + 1);

					KonfigurationLaengs konfigurationNaechster = m_konfigurationLängs
					.get(naechster.getPid());
					if (konfigurationNaechster == null) {
						konfigurationNaechster = new KonfigurationLaengs();
						m_konfigurationLängs.put(naechster.getPid(),
								konfigurationNaechster);
					}

					konfigurationLaengs.setNachfolger(naechster.getPid());
					konfigurationNaechster.setVorgänger(segment.getPid());
				}
			}
		}
	}

	/**
	 * erstellt Liste der inneren und äußeren Strassensegmente
	 */
	private void erstelleListeInnereUndÄußereStraßenSegmenten() {
		// Order follows the sorted vectors. A segment present in several of them is listed once.
		for (String strasse : m_straßeZuStraßenSegmentenSortiert
				.keySet()) {
			Vector<SystemObject> segmente = m_straßeZuStraßenSegmentenSortiert
			.get(strasse);
			if (segmente != null) {
				for (SystemObject segment : segmente) {
					if (!m_objekteInnereUndÄußereStrassenSegmente
							.contains(segment)) {
						m_objekteInnereUndÄußereStrassenSegmente.add(segment);
					}
				}
			}
		}
	}

	/**
	 * liest das Netz in einer Liste vorhandener Strassensegmente ein.
	 */
	private void erstelleListeStraßenSegmenteAll() {
		for (int i = 0; i < m_objekteInnereStrassenSegmente.size(); i++) {
			ConfigurationObject configObject = (ConfigurationObject) m_objekteInnereStrassenSegmente
			.get(i);
			Data daten = configObject.getConfigurationData(m_dataModel
					.getAttributeGroup("atg.inneresStraßenSegment"));
			if (daten != null) {
				String vonKnotenSegPid = daten.getReferenceValue(
						"vonStraßenSegment").getValueText();
				// An inner segment is taken if either its von or its nach outer segment belongs to
				// the net. The outer neighbour is always listed before the inner segment itself.
				if (vonKnotenSegPid != null) {
					if (istBestandteilVonNetz(vonKnotenSegPid)) {
						SystemObject vonKnotenSegObject = m_dataModel
						.getObject(vonKnotenSegPid);
						// contains keeps every entry unique but makes this a linear scan per
						// insert.
						if (!m_objekteStrassenSegmente
								.contains(vonKnotenSegObject)) {
							m_objekteStrassenSegmente
							.add(vonKnotenSegObject);
						}
						if (!m_objekteStrassenSegmente.contains(configObject)) {
							m_objekteStrassenSegmente.add(configObject);
						}
					}
				}

				String nachKnotenSegPid = daten.getReferenceValue(
						"nachStraßenSegment").getValueText();
				if (nachKnotenSegPid != null) {
					if (istBestandteilVonNetz(nachKnotenSegPid)) {
						SystemObject nachKnotenSegObject = m_dataModel
						.getObject(nachKnotenSegPid);
						if (!m_objekteStrassenSegmente
								.contains(nachKnotenSegObject)) {
							m_objekteStrassenSegmente
							.add(nachKnotenSegObject);
						}
						if (!m_objekteStrassenSegmente.contains(configObject)) {
							m_objekteStrassenSegmente.add(configObject);
						}
					}
				}
			}
		}
	}

	/**
	 * Textausgabe der Strassensegmente mit dem jeweiligen Strassenanfang
	 */
	private void ausgabeListeStraßeZuStraßenSegmenten() {
		for (String strasseNummer : m_straßeZuStraßenSegmenten.keySet()) {
			System.out.println("Straße " + strasseNummer + " Segmente:");
			
			Vector<SystemObject> segmente = m_straßeZuStraßenSegmenten
			.get(strasseNummer);
			if (segmente != null) {
				for (SystemObject segment : segmente) {
					System.out.println(segment.getPid());
					System.out.println("StraßenAnfang "
							+ bestimmeStraßenAnfang(segment.getPid(), segmente).getPid());
				}
			}
		}
	}

	/**
	 * Textausgabe der sortierte Strassensegmente
	 */
	private void ausgabeListeStraßeZuStraßenSegmentenSortiert() {
		for (String strasseNummer : m_straßeZuStraßenSegmentenSortiert.keySet()) {
			System.out.println("Straße " + strasseNummer + " Segmente:");
			Vector<SystemObject> segmente = m_straßeZuStraßenSegmentenSortiert
			.get(strasseNummer);
			if (segmente != null) {
				for (SystemObject segment : segmente) {
					System.out.println(segment.getPid());
				}
			}
		}
	}

	/**
	 * Textausgabe der Vorgänger und Nachfolger der Strassensegmente
	 */
	private void ausgabeListeKonfigurationLängs() {
		for (String strasseNummer : m_straßeZuStraßenSegmentenSortiert.keySet()) {
			System.out.println("Straße " + strasseNummer + " Segmente:");
			Vector<SystemObject> segmente = m_straßeZuStraßenSegmentenSortiert
			.get(strasseNummer);
			if (segmente != null) {
				for (SystemObject segment : segmente) {
					KonfigurationLaengs konfigurationLänge = m_konfigurationLängs
					.get(segment.getPid());
					if (konfigurationLänge != null) {
						System.out.println(segment.getPid() + " "
								+ konfigurationLänge);
					}
				}
			}
		}
	}

	/**
	 * fragt ab ob Strassensegment in Strassennetz vorhanden.
	 *
	 * @param pid
	 *            String mit PID
	 * @return boolean true wenn vorhanden
	 */
	public boolean istBestandteilVonNetz(String pid) {
		// Equivalent to a containsKey lookup. A null pid gives false because String.equals(null)
		// is false.
		for (String key : m_strassenSegmente.keySet()) {
			if (key.equals(pid)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Methode um zu einer Linie das zugehörige StrassenSegment zu finden.
	 *
	 * @param pid
	 *            Pid der Linie
	 * @return das Objekt des StrassenSegmentes oder null
	 */
	public SystemObject getStraßenSegmentSts(String pid) {
		SystemObject segmentObject = null;
		// A null pid returns null without scanning.
		if (pid != null) {
			for (int i = 0; i < m_objekteStrassenSegmente.size(); i++) {
				SystemObject object = m_objekteStrassenSegmente.get(i);
				String strassenSegmentPid = object.getPid();
				object = m_dataModel.getObject(strassenSegmentPid);
				// strsng
				String strassenSegmentPidStsng = UmsetzungPidStrassenSegment
				.getPid(strassenSegmentPid);
				// The lookup goes through UmsetzungPidStrassenSegment, so the object searched and
				// returned is the one for the mapped pid, not the list entry itself.
				object = m_dataModel.getObject(strassenSegmentPidStsng);
				if (object == null) {
					continue;
				}

				Data daten = object.getConfigurationData(m_dataModel
						.getAttributeGroup("atg.bestehtAusLinienObjekten"));
				if (daten != null) {
					int size = daten.getReferenceArray(
					"LinienReferenz").getLength();
					// The first segment whose LinienReferenz array holds a line with the given pid
					// wins. Later segments are not checked.
					for (int k = 0; k < size; k++) {
						// Linienobjekt holen
						SystemObject linienObjekt = daten
						.getReferenceArray("LinienReferenz")
						.getReferenceValue(k).getSystemObject();
						if (linienObjekt != null) {
							if (linienObjekt.getPid().equals(pid)) {
								segmentObject = object;
								return segmentObject;
							}
						}
					}
				}
			}
		}
		return segmentObject;
	}

	/**
	 * Bestimme von einem bestimmten Segment den Anfang der Strasse. Liste mit
	 * allen Strassensegmenten notwendig um nur auf der Strasse zu bleiben.
	 *
	 * @param pid
	 *            String mit PID
	 * @param strassenSegmente
	 *            Liste der Strassensegmente zu der Strasse
	 * @return anfang der Strasse
	 */
	private SystemObject bestimmeStraßenAnfang(String pid,
			Vector<SystemObject> strassenSegmente) {
		// Walks backwards: at the segment's vonKnoten, it looks for an inner segment that leads
		// into this segment. It recurses from that inner segment's vonStraßenSegment.
		SystemObject aktuellerKnoten = m_dataModel.getObject(pid);
		if (aktuellerKnoten == null) {
			return null;
		}
		Data datenKnoten = aktuellerKnoten.getConfigurationData(m_dataModel
				.getAttributeGroup("atg.äußeresStraßenSegment"));
		if (datenKnoten != null) {
			String vonKnotenPid = datenKnoten.getReferenceValue("vonKnoten")
			.getValueText();
			String richtung = datenKnoten.getScaledValue("TmcRichtung")
			.getValueText();
			// Missing knot data ends the walk here, so this segment counts as the start.
			if (vonKnotenPid != null) {
				// hole InnereStraßenSementen
				ConfigurationObject vonKnotenObject = (ConfigurationObject) m_dataModel
				.getObject(vonKnotenPid);
				if (vonKnotenObject != null) {
					List liste = vonKnotenObject.getNonMutableSet(
					"InnereStraßenSegmente").getElements();
					for (int i = 0; i < liste.size(); i++) {
						SystemObject segment = (SystemObject) liste.get(i);
						Data daten = segment
						.getConfigurationData(m_dataModel
								.getAttributeGroup("atg.inneresStraßenSegment"));
						if (daten != null) {
							String nachKnotenPid = daten.getReferenceValue(
									"nachStraßenSegment").getValueText();
							if (nachKnotenPid != null) {
								if (nachKnotenPid.equals(aktuellerKnoten.getPid())) {
									// das ist das gesuchte inneres Straßensegment mit
									// geforderter Richtung
									String vonStraßenSegmentPid = daten
									.getReferenceValue("vonStraßenSegment")
									.getValueText();
									// The step back is taken only if the predecessor belongs to
									// the same street and has the same TmcRichtung text, so the
									// walk never leaves its street and direction. Recursion stops
									// only when no such predecessor exists, so the configured
									// chain must not loop.
									if (gehörtZuStraße(vonStraßenSegmentPid,
											richtung, strassenSegmente)) {
										return bestimmeStraßenAnfang(
												vonStraßenSegmentPid,
												strassenSegmente);
									}
								}
							}
						}
					}
				}
			}
		}
		// Returned both for a real start and whenever any lookup on the way fails.
		return aktuellerKnoten;
	}

	/**
	 * rekursive Funktion um Segmente auf einer Strasse zu finden.
	 * 
	 * mögliches Problem mit Strasse-Richtungsfahrstreifen
	 *
	 * @param knoten
	 *            ein Knoten
	 * @param strasseNummer
	 *            text mit Strassennummer
	 * @param segmente
	 *            Liste der bereits gefundenen Segmente
	 * @param strassenSegmente
	 *            Liste der Strassensegmente zu der Strasse
	 * @return vector mit allen Segmente
	 */
	private Vector<SystemObject> bestimmeStraßenSegmenteKnoten(
			SystemObject knoten, String strasseNummer,
			Vector<SystemObject> segmente,
			Vector<SystemObject> strassenSegmente) {
		// Walks forward from the given outer segment through the inner segments at its nachKnoten,
		// the mirror of bestimmeStraßenAnfang.
		if (knoten == null) {
			return segmente;
		}
		Data datenKnoten = knoten.getConfigurationData(m_dataModel
				.getAttributeGroup("atg.äußeresStraßenSegment"));
		if (datenKnoten != null) {
			String nachKnotenPid = datenKnoten.getReferenceValue("nachKnoten")
			.getValueText();
			String richtung = datenKnoten.getScaledValue("TmcRichtung")
			.getValueText();
			if (nachKnotenPid != null) {
				// hole InnereStraßenSementen
				ConfigurationObject nachKnotenObject = (ConfigurationObject) m_dataModel
				.getObject(nachKnotenPid);
				if (nachKnotenObject != null) {
					List liste = nachKnotenObject.getNonMutableSet(
					"InnereStraßenSegmente").getElements();
					for (int i = 0; i < liste.size(); i++) {
						SystemObject segment = (SystemObject) liste.get(i);
						Data daten = segment
						.getConfigurationData(m_dataModel
								.getAttributeGroup("atg.inneresStraßenSegment"));
						if (daten != null) {
							String vonKnotenPid = daten.getReferenceValue(
									"vonStraßenSegment").getValueText();
							String nachKnotenSegmentPid = daten
							.getReferenceValue("nachStraßenSegment")
							.getValueText();
							if (vonKnotenPid != null) {
								// Only inner segments that start at this outer segment are
								// followed.
								if (knoten.getPid().equals(vonKnotenPid)) {
									SystemObject strasse = m_dataModel
									.getObject(nachKnotenSegmentPid);
									if (strasse != null) {
										// ist auf gewuenschter Strasse ??
										if (strasse
												.getConfigurationData(m_dataModel
														.getAttributeGroup("atg.äußeresStraßenSegment")) != null) {
											if (gehörtZuStraße(
													strasse.getPid(), richtung,
													strassenSegmente)) {
												// ja ...
												segmente.add(segment);
												// Vorgang mit neuem Knoten wiederholen
												segmente.add(strasse);
												segmente = bestimmeStraßenSegmenteKnoten(
														strasse, strasseNummer,
														segmente,
														strassenSegmente);
												// The first matching inner segment decides the path,
												// and the remaining candidates at this knot are
												// ignored.
												return segmente;
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return segmente;
	}

	/**
	 * Methode gibt zurueck, ob ein bestimmtes StrassenSegment zu der übergebenen
	 * mit Richtung gehört. mögliches Problem. Richtungswechsel?
	 *
	 * @param pid
	 *            des Objektes
	 * @param richtung
	 *            Text mit der Richtung
	 * @param strasseSegmente
	 *            Vector mit den zur Strasse gehörendenden Segmente
	 * @return true wenn passt false sonst
	 */
	private boolean gehörtZuStraße(String pid, String richtung,
			Vector<SystemObject> strasseSegmente) {
		if (pid == null) {
			return false;
		}
		// The pid must be among the given street's segments, and its TmcRichtung text must equal
		// the passed one exactly.
		for (SystemObject segment : strasseSegmente) {
			if (segment.getPid().equals(pid)) {
				Data datenKnoten = segment
				.getConfigurationData(m_dataModel
						.getAttributeGroup("atg.äußeresStraßenSegment"));
				if (datenKnoten != null) {
					if (datenKnoten.getScaledValue("TmcRichtung")
							.getValueText().equals(richtung)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * hole Strassennummer von StrassenSegment
	 *
	 * @param segment
	 *            Object mit dem Segment
	 * @return text mit der Nummer
	 */
	private String getStraßenNummer(SystemObject segment) {
		// Null is returned whenever any step of the segment, street or number lookup fails. That
		// null is then used as a map key by callers.
		String strasseNummer = null;
		if (segment == null) {
			return strasseNummer;
		}
		Data segmentDaten = segment.getConfigurationData(m_dataModel
				.getAttributeGroup("atg.straßenSegment"));
		if (segmentDaten != null) {
			String strassePid = segmentDaten.getReferenceValue(
			"gehörtZuStraße").getValueText();
			if (strassePid != null) {
				SystemObject strasse = m_dataModel.getObject(strassePid);
				if (strasse != null) {
					Data strasseDaten = strasse
					.getConfigurationData(m_dataModel
							.getAttributeGroup("atg.straße"));
					if (strasseDaten != null) {
						strasseNummer = strasseDaten.getTextValue("Nummer")
						.getValueText();
					}
				}
			}
		}
		return strasseNummer;
	}

	/**
	 * Methode gibt die Laenge eines Strassensegment zurück
	 *
	 * @param pid
	 *            des Strassensegmentes
	 * @return unskalierte Laenge
	 */
	public long getLängeSS(String pid) {
		SystemObject segment = m_dataModel.getObject(pid);
		Data segmentDaten = segment.getConfigurationData(m_dataModel
				.getAttributeGroup("atg.straßenSegment"));
		if (segmentDaten != null) {
			// The raw unscaled value is returned without any unit conversion. 0 means the segment
			// has no atg.straßenSegment data.
			return segmentDaten.getUnscaledValue("Länge").longValue();
		}
		return 0;
	}

	/**
	 * Hole die Richtung eines Strassensegmentes. Das Objekt mit der Richtung
	 * muss nicht unbedingt das übergebene Objekt sein. Bei inneren
	 * Strassensegmenten wird die Richtung des Vorgängers bzw. Nachfolgers
	 * verwendet.
	 *
	 * @param pid
	 *            String mit PID
	 * @return Text-Wert der Richtung oder null
	 */
	public String getRichtungSS(String pid) {
		if (pid == null) {
			return null;
		}

		SystemObject systemObject = m_dataModel.getObject(pid);
		if (systemObject != null) {
			// Outer segments carry their own direction. Inner ones borrow it from a neighbour in
			// m_konfigurationLängs.
			if (systemObject.isOfType("typ.äußeresStraßenSegment")) {
				Data daten = systemObject.getConfigurationData(m_dataModel
						.getAttributeGroup("atg.äußeresStraßenSegment"));
				if (daten != null) {
					return daten.getScaledValue("TmcRichtung").getValueText();
				}
			} else {
				// Vorgänger holen
				SystemObject vorgänger = getVorgängerObjekt(systemObject.getPid());
				if (vorgänger == null) {
					vorgänger = getNachfolgerObjekt(systemObject.getPid());
				}
				if (vorgänger != null) {
					// The neighbour's direction is used only if it is an outer segment. Otherwise
					// null is returned.
					if (vorgänger.isOfType("typ.äußeresStraßenSegment")) {
						Data daten = vorgänger
						.getConfigurationData(m_dataModel
								.getAttributeGroup("atg.äußeresStraßenSegment"));
						if (daten != null) {
							return daten.getScaledValue("TmcRichtung")
							.getValueText();
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * gibt die Map m_strassenSegmente zurück
	 *
	 * @return Map m_strassenSegmente
	 */
	public HashMap<String, ConfigurationObject> getStrassenSegmente() {
		// The internal map itself is returned, so changes by the caller alter this object's state.
		return m_strassenSegmente;
	}

	/**
	 * gibt die PID des soltigen Vorgänger eines mStreckenObject's mit angegebener
	 * PID;
	 *
	 * @param meinePid
	 *            PID des mStreckenObject
	 * @return PID des Vorgängers
	 */
	public String getVorgänger(String meinePid) {
		// Null both for an unknown pid and for a segment at the start of its chain.
		if (m_konfigurationLängs.containsKey(meinePid)) {
			return m_konfigurationLängs.get(meinePid).getVorgänger();
		}
		return null;
	}

	/**
	 * gibt das System-Object des soltigen Vorgänger eines mStreckenObject's mit
	 * angegebener PID;
	 *
	 * @param meinePid
	 *            PID des mStreckenObject
	 * @return SystemObject des Vorgängers
	 */
	public SystemObject getVorgängerObjekt(String meinePid) {
		if (m_konfigurationLängs.containsKey(meinePid)) {
			KonfigurationLaengs konfigurationLänge = m_konfigurationLängs
			.get(meinePid);
			if (konfigurationLänge != null) {
				String pid = konfigurationLänge.getVorgänger();
				if (pid != null) {
					// Null is returned both when no predecessor is stored and when the stored pid
					// is unknown to the data model.
					return m_dataModel.getObject(pid);
				}
			}
		}
		return null;
	}

	/**
	 * gibt die PID des soltigen Nachfolger eines mStreckenObject's mit
	 * angegebener PID;
	 *
	 * @param meinePid
	 *            PID des mStreckenObject
	 * @return PID des Nachfolgers
	 */
	public String getNachfolger(String meinePid) {
		if (m_konfigurationLängs.containsKey(meinePid)) {
			// Null both for an unknown pid and for a segment at the end of its chain.
			return m_konfigurationLängs.get(meinePid).getNachfolger();
		}
		return null;
	}

	/**
	 * gibt das SystemObject des soltigen Nachfolger eines mStreckenObject's mit
	 * angegebener PID;
	 *
	 * @param meinePid
	 *            PID des mStreckenObject
	 * @return SystemOjekt des Nachfolger
	 */
	public SystemObject getNachfolgerObjekt(String meinePid) {
		if (m_konfigurationLängs.containsKey(meinePid)) {
			KonfigurationLaengs konfigurationLänge = m_konfigurationLängs
			.get(meinePid);
			if (konfigurationLänge != null) {
				String pid = konfigurationLänge.getNachfolger();
				if (pid != null) {
					return m_dataModel.getObject(pid);
				}
			}
		}
		return null;
	}

	/**
	 * gibt die Map zurück
	 *
	 * @return Map m_straßeZuStraßenSegmentenSortiert
	 */
	public HashMap<String, Vector<SystemObject>> getStraßeZuStraßenSegmentenSortiert() {
		// The live map is returned; its vectors hold inner and outer segments alternating, as
		// built by bestimmeStraßenSegmenteKnoten.
		return m_straßeZuStraßenSegmentenSortiert;
	}

	/**
	 * Holt das mStreckeObject mit angegebener PID; aus der Map
	 *
	 * @param pid
	 *            PID
	 * @return mStreckeObject
	 */
	public KonfigurationLaengs getKonfigurationLängsStraßenSegment(String pid) {
		if (m_konfigurationLängs.containsKey(pid)) {
			return m_konfigurationLängs.get(pid);
		}
		return null;
	}

	/**
	 * Holt die Map m_konfigurationLängs
	 *
	 * @return die Map m_konfigurationLängs
	 */
	public HashMap<String, KonfigurationLaengs> getKonfigurationLängsGesamt() {
		// The live map is returned; entries exist only for segments in a sorted vector with at
		// least two elements.
		return m_konfigurationLängs;
	}

	/**
	 * gibt die Liste m_objekteStrassenSegmente zurück
	 *
	 * @return Liste m_objekteStrassenSegmente
	 */
	public List<SystemObject> getObjekteStrassenSegmente() {
		// The live list is returned; it holds only segments added by
		// erstelleListeStraßenSegmenteAll.
		return m_objekteStrassenSegmente;
	}

	/**
	 * gibt m_objekteInnereUndÄußereStrassenSegmente zurück
	 *
	 * @return m_objekteInnereUndÄußereStrassenSegmente
	 */
	public List<SystemObject> getObjekteInnereUndÄußereStrassenSegmente() {
		return m_objekteInnereUndÄußereStrassenSegmente;
	}
}
