/*
 * Builds an in-memory road topology from one configuration object of type typ.netz, reading
 * configuration data through the data distributor connection. The constructor runs fixed steps in
 * order, and each step feeds the next. First come outer segments, which recurse into sub-nets and
 * fill the node and TMC point caches as a side effect. Then come inner segments joined to those
 * outer segments, partial segments and measurement cross-sections on both segment kinds, and
 * finally road sections whose two cross-sections were found. Objects are linked as they are
 * created and stored in maps mostly keyed by PID, and the map getters hand out read-only views.
 */
package de.aldenor.ste.rdstmc.konfiguration;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.NonMutableSet;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.dav.daf.main.config.SystemObjectType;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** Repräsentiert einen Topologie-Ausschnitt eines Onlinedatenmodells anhand eines Typ.Netz-Konfigurationsobjekts. */
public class Konfiguration {
	/**
	 * Static logger; the constructor logs the size of each result at config level so the outcome
	 * of every step can be checked.
	 */
	private static final Debug _debug = Debug.getLogger();

	/** Verbindung zum Datenverteiler */
	private ClientDavInterface _connection;

	/** Top-Level-Netz "typ.netz" */
	private ConfigurationObject _netz;

	/** Menge aller Straßenknoten, indiziert durch ihre PIDs */
	private Map< String, StrassenKnoten > _strassenKnoten;

	/** Menge aller TmcLocationPunkte, indiziert durch ihre PIDs */
	private Map< String, TmcLocationPunkt > _tmcPunkte;

	/** Menge aller TmcLocationPunkte, indiziert durch den long-Wert ihrer Location-Codes als String*/
	private Map< String, TmcLocationPunkt > _tmcPunkteMitLocationCode;

	/** Menge aller äußeren Straßensegmente, die in dem Typ.Netz enthalten sind */
	private Map< String, AeusseresStrassenSegment > _aeussereStrassenSegmente;

	/** Menge aller inneren Straßensegmente, die an den äußeren Straßensegmenten hängen */
	private Map< String, InneresStrassenSegment > _innereStrassenSegmente;

	/** Menge aller Messquerschnitte, die auf den in _aeusserStrassenSegmente und _innereStrassenSegmente enthaltenen Segmenten liegen */
	private Map< String, MessQuerschnitt > _messQuerschnitte;

	/** Menge aller Straßenteilsegmente */
	private Map< String, StrassenTeilSegment > _strassenTeilSegmente;

	/** Menge aller Straßenabschnitte */
	private Map< String, StrassenAbschnitt > _strassenAbschnitte;

	/**
	 * Erzeugt eine neue Netz-Topologie
	 * @param cdi Datenverteierverbindung
	 * @param netz Objekt vom Typ "typ.netz"
	 * @param tmcPflicht {@code true} wenn nur äußere Straßensegmente mit korrekten TMC-Daten betrachtet werden sollen
	 * @param nurVollstaendig {@code true} wenn nur innere Straßensegmente mit Vorgänger und Nachfolger betrachtet werden sollen
	 */
	public Konfiguration(ClientDavInterface cdi, ConfigurationObject netz, boolean tmcPflicht, boolean nurVollstaendig) {
		_connection = cdi;
		_netz = netz;
		// These three maps must exist before the next call, since bestimmeAeussereStrassenSegmente
		// fills them as a side effect instead of returning them.
		_strassenKnoten = new HashMap< String, StrassenKnoten >();
		_tmcPunkte = new HashMap< String, TmcLocationPunkt >();
		_tmcPunkteMitLocationCode = new HashMap< String, TmcLocationPunkt >();

		// Must run first: every later step looks up outer segments by PID or works on segments
		// derived from them. The following log line can report node and TMC point counts only
		// because this call has filled those maps.
		_aeussereStrassenSegmente = bestimmeAeussereStrassenSegmente(cdi, netz, tmcPflicht);
		_debug.config(netz.getPid() + ": " + _aeussereStrassenSegmente.size() + " äußere(s) Straßensegment(e) mit " + _tmcPunkte.size()
				+ " TMC-Punkt(en) und " + _strassenKnoten.size() + " Straßenknoten werden bearbeitet");

		// Inner segments are kept only if a neighbouring outer segment is in the map from the
		// previous step, so these two steps cannot be swapped.
		_innereStrassenSegmente = bestimmeInnereStrassenSegmente(cdi, _aeussereStrassenSegmente, nurVollstaendig);
		_debug.config(netz.getPid() + ": " + _innereStrassenSegmente.size() + " innere(s) Straßensegment(e) werden bearbeitet");

		_strassenTeilSegmente = bestimmeStrassenTeilSegmente(cdi, _aeussereStrassenSegmente);
		// Outer and inner results are merged by partial-segment PID. If one partial segment is
		// listed under both an outer and an inner segment, putAll keeps the entry from the inner
		// pass, while the object from the outer pass stays attached to its outer segment.
		_strassenTeilSegmente.putAll(bestimmeStrassenTeilSegmente(cdi, _innereStrassenSegmente));
		_debug.config(netz.getPid() + ": " + _strassenTeilSegmente.size() + " Straßenteilsegment(e) werden bearbeitet");

		// Messquerschnitte in den vorher bestimmten Straßensegmenten suchen
		_messQuerschnitte = bestimmeMessQuerschnitte(cdi, _aeussereStrassenSegmente);
		// Each call scans every valid cross-section object. One whose reference points to an inner
		// segment is found only by this second call, and both results end up in one map.
		_messQuerschnitte.putAll(bestimmeMessQuerschnitte(cdi, _innereStrassenSegmente));
		_debug.config(netz.getPid() + ": " + _messQuerschnitte.size() + " Messquerschnitt(e) werden bearbeitet");

		// Needs the merged cross-section map, because a road section is kept only if both of its
		// end cross-sections were found there.
		_strassenAbschnitte = bestimmeStrassenAbschnitte(cdi, _messQuerschnitte);
		_debug.config(netz.getPid() + ": " + _strassenAbschnitte.size() + " Straßenabschnitt(e) werden bearbeitet");
	}

	/**
	 * Erzeugt eine neue Netz-Topologie
	 * @param cdi Datenverteierverbindung
	 * @param netz Objekt vom Typ "typ.netz"
	 */
	public Konfiguration(ClientDavInterface cdi, ConfigurationObject netz) {
		// Defaults: TMC data is not required, and an inner segment with only one known outer
		// neighbour is accepted.
		this(cdi, netz, false, false);
	}

	/** @return {@link #_connection} */
	private ClientDavInterface getConnection() {
		return _connection;
	}

	/** @return {@link #_netz} */
	public ConfigurationObject getNetz() {
		return _netz;
	}

	/** @return {@link #_strassenKnoten} */
	public Map< String, StrassenKnoten > getStrassenKnoten() {
		// Like the other map getters, returns an unmodifiable view backed by the field; put or
		// remove on it throws UnsupportedOperationException.
		return Collections.unmodifiableMap(_strassenKnoten);
	}

	/** @return {@link #_tmcPunkte} */
	public Map< String, TmcLocationPunkt > getTmcPunkte() {
		return Collections.unmodifiableMap(_tmcPunkte);
	}

	/** @return {@link #_tmcPunkteMitLocationCode} */
	public Map< String, TmcLocationPunkt > getTmcPunkteMitLocationCode() {
		return Collections.unmodifiableMap(_tmcPunkteMitLocationCode);
	}

	/** @return {@link #_aeussereStrassenSegmente} */
	public Map< String, AeusseresStrassenSegment > getAeussereStrassenSegmente() {
		return Collections.unmodifiableMap(_aeussereStrassenSegmente);
	}

	/** @return {@link #_innereStrassenSegmente} */
	public Map< String, InneresStrassenSegment > getInnereStrassenSegmente() {
		return Collections.unmodifiableMap(_innereStrassenSegmente);
	}

	/** @return {@link #_messQuerschnitte} */
	public Map< String, MessQuerschnitt > getMessQuerschnitte() {
		return Collections.unmodifiableMap(_messQuerschnitte);
	}

	/** @return {@link #_strassenTeilSegmente}  */
	public Map< String, StrassenTeilSegment > getStrassenTeilSegmente() {
		return Collections.unmodifiableMap(_strassenTeilSegmente);
	}

	/** @return {@link #_strassenAbschnitte} */
	public Map< String, StrassenAbschnitt > getStrassenAbschnitte() {
		return Collections.unmodifiableMap(_strassenAbschnitte);
	}

	/**
	 * Walks the set NetzBestandTeile of a net. Each outer segment with complete data becomes an
	 * AeusseresStrassenSegment, each nested typ.netz is handled by a recursive call whose result
	 * is merged in, and other elements are only logged. Along the way it resolves the segment's
	 * road number, its primary TMC point with that point's predecessor and successor, and its two
	 * end nodes. Points and nodes are cached in the instance maps so each object is built once.
	 */
	private Map< String, AeusseresStrassenSegment > bestimmeAeussereStrassenSegmente(ClientDavInterface cdi, ConfigurationObject object,
			boolean tmcPflicht) {

		// Checked on every recursion level as well, so a non-net object anywhere aborts the whole
		// construction.
		if(! object.isOfType("typ.netz")) {
			throw new IllegalArgumentException("Objekt " + object + " ist nicht vom Typ typ.netz");
		}

		// A missing set is treated as an error, thrown in the else branch below, not as an empty
		// result.
		NonMutableSet nonMutableSet = object.getNonMutableSet("NetzBestandTeile");
		if(nonMutableSet != null ) {
			Map< String, AeusseresStrassenSegment > ergebnis = new HashMap< String, AeusseresStrassenSegment >();

			@SuppressWarnings("unchecked")
			final Iterator< SystemObject > iter = nonMutableSet.getElements().iterator();
			while(iter.hasNext()) {
				SystemObject teilObjekt = iter.next();

				if(teilObjekt.isOfType("typ.äußeresStraßenSegment")) {
					// äußere Verbindung gefunden

					AttributeGroup atg = cdi.getDataModel().getAttributeGroup("atg.straßenSegment");
					// Both atg.straßenSegment and atg.äußeresStraßenSegment data are needed; if
					// either is missing, the segment is skipped with a warning.
					Data dataSegment = teilObjekt.getConfigurationData(atg);
					if(dataSegment != null) {
						// The unscaled value is divided by 100 with integer division, so 123456
						// becomes 1234 and the remainder is dropped. The same scaling is used for
						// every length and offset in this class.
						long laenge = dataSegment.getItem("Länge").asUnscaledValue().longValue() / 100;
						SystemObject strasseObjekt = dataSegment.getItem("gehörtZuStraße").asReferenceValue().getSystemObject();

						// Stays null when the segment has no road or the road has no atg.straße
						// data; the segment is then created without a number.
						String nummer = null;
						if(strasseObjekt != null) {
							Data dataStrasse = strasseObjekt.getConfigurationData(cdi.getDataModel().getAttributeGroup("atg.straße"));
							if(dataStrasse != null) {
								nummer = dataStrasse.getItem("Nummer").asTextValue().getText();
							}
							_debug.finest("Straßennummer von " + teilObjekt.getPid() + ": " + nummer);
						}

						atg = cdi.getDataModel().getAttributeGroup("atg.äußeresStraßenSegment");
						Data dataÄußeresSegment = teilObjekt.getConfigurationData(atg);
						if(dataÄußeresSegment != null) {
							SystemObject vonKnoten = dataÄußeresSegment.getItem("vonKnoten").asReferenceValue().getSystemObject();
							SystemObject nachKnoten = dataÄußeresSegment.getItem("nachKnoten").asReferenceValue().getSystemObject();
							int tmcRichtung = dataÄußeresSegment.getItem("TmcRichtung").asUnscaledValue().intValue();
							SystemObject locoSO = dataÄußeresSegment.getItem("TmcPrimärOrt").asReferenceValue().getSystemObject();

							TmcLocationPunkt tmcPunkt = null;

							if(locoSO != null) {
								// Looked up by PID first, so all segments naming the same TMC
								// location share one TmcLocationPunkt.
								tmcPunkt = _tmcPunkte.get(locoSO.getPid());
								if(tmcPunkt == null) {
									// TMC-Pkt unbekannt => bearbeite und speichere
									tmcPunkt = new TmcLocationPunkt(locoSO, cdi.getDataModel());
									_tmcPunkte.put(locoSO.getPid(), tmcPunkt);
									// The second map is keyed by the location code turned into a
									// decimal string, so code 12345 gives key "12345". If two
									// points have the same code, only the later one stays in that
									// map.
									_tmcPunkteMitLocationCode.put(tmcPunkt.getLocationCode() + "", tmcPunkt);
								}

								_debug.finest("TMC Location Code von " + teilObjekt.getPid() + ": " + tmcPunkt.getLocationCode());

								// Neighbours are read from atg.tmcPunkt only when the point does
								// not yet know both of them; a point already fully linked by an
								// earlier segment is not read again.
								if(tmcPunkt.getVorgaenger() == null || tmcPunkt.getNachfolger() == null) {
									// sobald es keinen Vorgänger oder keinen Nachfolger gibt, verwenden wir unsere Daten
									// und schauen in der Topologie nach
									dataSegment = locoSO.getConfigurationData(cdi.getDataModel().getAttributeGroup("atg.tmcPunkt"));
									if(dataSegment != null && tmcPunkt.getVorgaenger() == null) {
										// TMC-Pkt am anderen Ende der Kante kennen
										locoSO = dataSegment.getItem("Vorgänger").asReferenceValue().getSystemObject();
										if(locoSO != null) {
											// The neighbour goes through the same PID cache, so a
											// point met first as a neighbour is reused when a
											// later segment names it as its primary location.
											TmcLocationPunkt getVorgaenger = _tmcPunkte.get(locoSO.getPid());
											if(getVorgaenger == null) {
												// TMC-Pkt unbekannt => bearbeiten und speichern
												getVorgaenger = new TmcLocationPunkt(locoSO, cdi.getDataModel());
												_tmcPunkte.put(locoSO.getPid(), getVorgaenger);
												_tmcPunkteMitLocationCode.put(getVorgaenger.getLocationCode() + "", getVorgaenger);
											}

											// The forward link is set unconditionally; only the
											// back link below depends on the neighbour's current
											// state.
											tmcPunkt.setVorgaenger(getVorgaenger);

											// The back link is written only if it is empty. An
											// existing, different successor is kept and a warning
											// is logged, leaving the two links one-sided.
											if(getVorgaenger.getNachfolger() == null) {
												// beide TMC-Pkte verbinden
												getVorgaenger.setNachfolger(tmcPunkt);
											}
											else if(getVorgaenger.getNachfolger() != tmcPunkt) {
												_debug.warning("Inkonsistente TMC-Location Daten: TMC-Knoten "
														+ getVorgaenger.getLocationCode() + " wurde als Vorgänger von "
														+ tmcPunkt.getLocationCode() + " bestimmt, hat aber bereits "
														+ getVorgaenger.getNachfolger().getLocationCode() + " als Nachfolger");
											}
										}
									}

									// Mirror image of the predecessor step, using the item
									// Nachfolger; it also runs when no predecessor was found.
									if(dataSegment != null && tmcPunkt.getNachfolger() == null) {
										// TMC-Pkt am anderen Ende der Kante kennen
										locoSO = dataSegment.getItem("Nachfolger").asReferenceValue().getSystemObject();
										if(locoSO != null) {
											TmcLocationPunkt getNachfolger = _tmcPunkte.get(locoSO.getPid());
											if(getNachfolger == null) {
												// TMC-Pkt unbekannt => bearbeiten und speichern
												getNachfolger = new TmcLocationPunkt(locoSO, cdi.getDataModel());
												_tmcPunkte.put(locoSO.getPid(), getNachfolger);
												_tmcPunkteMitLocationCode.put(getNachfolger.getLocationCode() + "", getNachfolger);
											}

											tmcPunkt.setNachfolger(getNachfolger);

											if(getNachfolger.getVorgaenger() == null) {
												// beide TMC-Pkte verbinden
												getNachfolger.setVorgaenger(tmcPunkt);
											}
											else if(getNachfolger.getVorgaenger() != tmcPunkt) {
												_debug.warning("Inkonsistente TMC-Location Daten: TMC-Knoten "
														+ getNachfolger.getLocationCode() + " wurde als Nachfolger von "
														+ tmcPunkt.getLocationCode() + " bestimmt, hat aber bereits "
														+ getNachfolger.getVorgaenger().getLocationCode() + " als Vorgaenger");
											}
										}
									}

								}
							}

							// With tmcPflicht, a segment is dropped when it has no TMC point or
							// its direction is 0; without it, such segments are kept with a null
							// point or direction 0. A dropped segment gets no nodes, but TMC
							// points created above stay in the maps and in the logged count.
							if(tmcPflicht && (tmcPunkt == null || tmcRichtung == 0)) {
								_debug.warning("Korrekte TMC-Daten (Ort und/oder Richtung ) nicht versorgt für " + teilObjekt
										+ "\n=> KANN NICHT VERWENDET WERDEN");
							}
							else {
								// Segment wird übernommen
								AeusseresStrassenSegment segment = new AeusseresStrassenSegment(teilObjekt, laenge, tmcPunkt, tmcRichtung,
										nummer);

								// Nodes are cached by PID, so all segments meeting at one node
								// share one StrassenKnoten. A segment is outgoing at its vonKnoten
								// and incoming at its nachKnoten. A node without atg.straßenKnoten
								// data gets no StrassenKnoten: the segment keeps null there.
								if(vonKnoten != null) {
									StrassenKnoten knoten = _strassenKnoten.get(vonKnoten.getPid());
									if(knoten == null) {
										Data knotenData = vonKnoten
												.getConfigurationData(cdi.getDataModel().getAttributeGroup("atg.straßenKnoten"));
										if(knotenData != null) {
											String typ = knotenData.getItem("Typ").asTextValue().getText();
											knoten = new StrassenKnoten(vonKnoten, typ);
											_strassenKnoten.put(vonKnoten.getPid(), knoten);
										}
									}

									segment.setVonKnoten(knoten);
									if(knoten != null) {
										knoten.addAbgehendesSegment(segment);
									}
								}

								if(nachKnoten != null) {
									StrassenKnoten knoten = _strassenKnoten.get(nachKnoten.getPid());
									if(knoten == null) {
										Data knotenData = nachKnoten
												.getConfigurationData(cdi.getDataModel().getAttributeGroup("atg.straßenKnoten"));
										if(knotenData != null) {
											String typ = knotenData.getItem("Typ").asTextValue().getText();
											knoten = new StrassenKnoten(nachKnoten, typ);
											_strassenKnoten.put(nachKnoten.getPid(), knoten);
										}
									}

									segment.setNachKnoten(knoten);
									if(knoten != null) {
										knoten.addHinführendesSegment(segment);
									}
								}

								// Keyed by segment PID. A segment reached through two sub-nets is
								// built twice: the map keeps the later object, and the shared
								// nodes receive both objects.
								ergebnis.put(teilObjekt.getPid(), segment);

							}
						}
						else {
							// atg was reassigned above, so this warning names
							// atg.äußeresStraßenSegment while the one below names
							// atg.straßenSegment.
							_debug.warning("Daten von " + atg + " nicht versorgt für " + teilObjekt + "\n=> KANN NICHT VERWENDET WERDEN");
						}
					}
					else {
						_debug.warning("Daten von " + atg + " nicht versorgt für " + teilObjekt + "\n=> KANN NICHT VERWENDET WERDEN");
					}
				}
				else {
					// Verbindung ist entweder ein Teilnetz (typ.netz) oder etwas hat einen unerwarteten Typ
					if(teilObjekt.isOfType("typ.netz")) {
						// eine Verbindung ist ein Sub-Netz
						ergebnis.putAll(bestimmeAeussereStrassenSegmente(cdi, ( ConfigurationObject ) teilObjekt, tmcPflicht));
					}
					else {
						// Elements that are neither outer segments nor nets are skipped, and the
						// walk goes on with the next element.
						_debug.warning("Objekt " + teilObjekt + " mit unerwartetem Typ " + teilObjekt.getType()
								+ " gefunden in der Menge \"NetzBestandTeile\" von " + object);
					}
				}
			}

			// For a nested net, the count includes everything found in its own sub-nets, so the
			// logged numbers add up level by level.
			_debug.fine(ergebnis.size() + " äussere(s) Straßensegment(e) bestimmt in (Teil-) Netz " + object.getPidOrId());
			return ergebnis;
		}
		else {
			// Reached when getNonMutableSet returned null for this net.
			throw new RuntimeException("Menge \"NetzBestandteile\" nicht vorhanden in " + object);
		}
	}

	/**
	 * Scans every valid inner segment in the data model, not only those of this net, and keeps one
	 * only if its von or nach outer segment was accepted in aeussereStrassenSegmente. Kept
	 * segments are linked to those outer segments and to a node.
	 */
	private Map< String, InneresStrassenSegment > bestimmeInnereStrassenSegmente(ClientDavInterface cdi,
			Map< String, AeusseresStrassenSegment > aeussereStrassenSegmente, boolean nurVollstaendig) {
		Map< String, InneresStrassenSegment > ergebnis = new HashMap< String, InneresStrassenSegment >();
		SystemObjectType type = cdi.getDataModel().getType("typ.inneresStraßenSegment");
		AttributeGroup atgSegment = cdi.getDataModel().getAttributeGroup("atg.straßenSegment");
		AttributeGroup atgInneresSegment = cdi.getDataModel().getAttributeGroup("atg.inneresStraßenSegment");

		// alle Konfigurationsdaten ausfassen, damit sie nicht einzeln im folgenden ausgefasst werden müssen
		cdi.getDataModel().getConfigurationData(type.getElements(), atgSegment);
		cdi.getDataModel().getConfigurationData(type.getElements(), atgInneresSegment);

		for(SystemObject innereStrasseSO: type.getElements()) {
			// Invalid objects are skipped without a warning.
			if(!innereStrasseSO.isValid()) {
				continue;
			}

			Data dataSegment = innereStrasseSO.getConfigurationData(atgSegment);
			if(dataSegment != null) {
				long laenge = dataSegment.getItem("Länge").asUnscaledValue().longValue() / 100;
				Data dataInneresSegment = innereStrasseSO.getConfigurationData(atgInneresSegment);
				if(dataInneresSegment != null) {
					SystemObject vonSegment = dataInneresSegment.getItem("vonStraßenSegment").asReferenceValue().getSystemObject();
					SystemObject nachSegment = dataInneresSegment.getItem("nachStraßenSegment").asReferenceValue().getSystemObject();

					// An outer neighbour outside this net, or one dropped by the TMC check, is
					// null here.
					AeusseresStrassenSegment vonSegmentDavObjekt = vonSegment != null ? aeussereStrassenSegmente.get(vonSegment.getPid())
							: null;
					AeusseresStrassenSegment nachSegmentDavObjekt = nachSegment != null ? aeussereStrassenSegmente.get(nachSegment.getPid())
							: null;

					// Without nurVollstaendig one known neighbour is enough; with it, both are
					// required. Von known and nach unknown is kept in the first case and dropped
					// in the second, and a segment with neither neighbour known is dropped in both
					// cases.
					if((!nurVollstaendig && (nachSegmentDavObjekt != null || vonSegmentDavObjekt != null))
							|| (nachSegmentDavObjekt != null && vonSegmentDavObjekt != null)) {
						// inneres Segment übernehmen
						InneresStrassenSegment segment = new InneresStrassenSegment(innereStrasseSO, laenge);

						// Vorgänger- und Nachfolger-Segmente setzen
						if(nachSegmentDavObjekt != null) {
							// Each link is written on both sides so that traversal works from
							// inner to outer segments and back.
							nachSegmentDavObjekt.addVorgaenger(segment);
							segment.addNachfolger(nachSegmentDavObjekt);
						}
						if(vonSegmentDavObjekt != null) {
							vonSegmentDavObjekt.addNachfolger(segment);
							segment.addVorgaenger(vonSegmentDavObjekt);
						}

						if(nachSegmentDavObjekt != null && vonSegmentDavObjekt != null) {
							// The inner segment joins the along-the-road chain between its
							// neighbours only when both lie on the same road; otherwise only the
							// plain links above exist.
							if(nachSegmentDavObjekt.liegtAufSelberStrasse(vonSegmentDavObjekt)) {
								// die äußeren Segmente liegen auf derselben Straße, daher wird das innere Segment
								// auch als Vorgänger bzw. Nachfolger auf der Straße eingetragen
								segment.addVorgaengerAufStrasse(vonSegmentDavObjekt);
								vonSegmentDavObjekt.addNachfolgerAufStrasse(segment);
								segment.addNachfolgerAufStrasse(nachSegmentDavObjekt);
								nachSegmentDavObjekt.addVorgaengerAufStrasse(segment);
							}
						}

						// und dem passenden Knoten hinzufügen
						StrassenKnoten knoten;
						// Prefers the start node of the following segment. In the else branch, the
						// condition above guarantees vonSegmentDavObjekt is non-null, so no null
						// check is needed there.
						if(nachSegmentDavObjekt != null) {
							// bevorzugt den Knoten verwenden, der am nachfolgenden Segment hängt
							knoten = nachSegmentDavObjekt.getVonKnoten();
						}
						else {
							// ansonsten den am vorgänger hängenden Knoten
							knoten = vonSegmentDavObjekt.getNachKnoten();
						}
						// The node can be null when the outer segment's end node had no
						// atg.straßenKnoten data; the inner segment is then kept without a node.
						if(knoten != null) {
							knoten.addInneresSegment(segment);
						}

						// und bei uns speichern
						ergebnis.put(innereStrasseSO.getPid(), segment);
					}
				}
				else {
					_debug.warning("Daten von " + atgInneresSegment + " nicht versorgt für " + innereStrasseSO
							+ "\n=> KANN NICHT VERWENDET WERDEN");
				}
			}
			else {
				_debug.warning("Daten von " + atgSegment + " nicht versorgt für " + innereStrasseSO + "\n=> KANN NICHT VERWENDET WERDEN");
			}
		}

		return ergebnis;
	}

	/**
	 * Scans every valid cross-section object of the type and keeps those whose LinienReferenz
	 * names a segment in the given map, attaching each kept one to that segment. Cross-sections on
	 * other segments are ignored, so calling this once per segment map and merging the results
	 * collects them all.
	 */
	private Map< String, MessQuerschnitt > bestimmeMessQuerschnitte(ClientDavInterface cdi,
			Map< String, ? extends StrassenSegment > strassenSegmente) {

		Map< String, MessQuerschnitt > ergebnis = new HashMap< String, MessQuerschnitt >();

		SystemObjectType type = cdi.getDataModel().getType("typ.messQuerschnittAllgemein");
		AttributeGroup atg = cdi.getDataModel().getAttributeGroup("atg.punktLiegtAufLinienObjekt");

		for(SystemObject object: type.getElements()) {
			if(!object.isValid()) {
				continue;
			}

			Data data = object.getConfigurationData(atg);
			if(data != null) {
				StrassenSegment segment = strassenSegmente.get(
						data.getItem("LinienReferenz").asReferenceValue().getSystemObject().getPid());
				if(segment != null) {
					// Same integer scaling as the lengths: an unscaled offset of 2550 becomes 25.
					long offset = data.getItem("Offset").asUnscaledValue().longValue() / 100;
					MessQuerschnitt messQuerschnitt = new MessQuerschnitt(object, segment, offset);
					ergebnis.put(object.getPid(), messQuerschnitt);
					segment.addMessQuerschnitt(messQuerschnitt);
				}
			}
		}

		return ergebnis;
	}

	/**
	 * For each segment, reads its line objects in array order and turns each
	 * typ.straßenTeilSegment entry with data into a StrassenTeilSegment attached to that segment.
	 * A partial segment's offset is the sum of the lengths before it, so lengths 300 and 450 give
	 * offsets 0 and 300.
	 */
	private Map< String, StrassenTeilSegment > bestimmeStrassenTeilSegmente(ClientDavInterface cdi,
			Map< String, ? extends StrassenSegment > strassenSegmente) {
		Map< String, StrassenTeilSegment > ergebnis = new HashMap< String, StrassenTeilSegment >();
		AttributeGroup atgLinienObjekte = cdi.getDataModel().getAttributeGroup("atg.bestehtAusLinienObjekten");

		// alle Segmente durchlaufen
		for(StrassenSegment segment: strassenSegmente.values()) {
			Data dLO = segment.getDavObjekt().getConfigurationData(atgLinienObjekte);

			// keine Infos über Linienobjekte => kein Linien Attribut ausfassen
			if(dLO == null) {
				// Segments without line-object data contribute no partial segments.
				continue;
			}

			AttributeGroup atgtsSegment = cdi.getDataModel().getAttributeGroup("atg.straßenTeilSegment");

			// Restarts at 0 for every segment, so offsets are relative to their own segment.
			long offset = 0;
			// Teilsegment-Array ausfassen
			Data.ReferenceArray linienArray = dLO.getItem("LinienReferenz").asReferenceArray();

			// alle Referenzen im Array durchlaufen
			for(Data.ReferenceValue linien: linienArray.getReferenceValues()) {

				// einen weiteren Linienzug unter dem Segment extrahieren
				SystemObject object = linien.getSystemObject();
				// Entries of other types, and partial segments without data, are skipped and do
				// not advance the offset.
				if(object.isOfType("typ.straßenTeilSegment")) {
					Data dtsSegment = object.getConfigurationData(atgtsSegment);

					if(dtsSegment != null) {
						long laenge = dtsSegment.getItem("Länge").asUnscaledValue().longValue() / 100;
						int fahrStreifen = dtsSegment.getItem("AnzahlFahrStreifen").asUnscaledValue().intValue();
						String gefälle = dtsSegment.getItem("SteigungGefälle").asTextValue().getText();

						StrassenTeilSegment teilSegment = new StrassenTeilSegment(object, laenge, fahrStreifen, gefälle, offset);
						segment.addStrassenTeilSegment(teilSegment);

						// Advanced after construction, so the current partial segment gets the sum
						// of the lengths before it, not including its own.
						offset += laenge;

						ergebnis.put(teilSegment.getDavObjekt().getPid(), teilSegment);
					}
				}
			}
		}

		return ergebnis;
	}

	/**
	 * Scans every valid road section object and keeps those whose start and end cross-sections are
	 * both in messQuerschnitte. The sections are only stored in the result map and are not
	 * attached to the cross-sections.
	 */
	private Map< String, StrassenAbschnitt > bestimmeStrassenAbschnitte(ClientDavInterface cdi,
			Map< String, MessQuerschnitt > messQuerschnitte) {
		Map< String, StrassenAbschnitt > ergebnis = new HashMap< String, StrassenAbschnitt >();

		SystemObjectType type = cdi.getDataModel().getType("typ.straßenAbschnitt");
		AttributeGroup atg = cdi.getDataModel().getAttributeGroup("atg.straßenAbschnitt");

		for(SystemObject object: type.getElements()) {
			if(!object.isValid()) {
				continue;
			}

			Data data = object.getConfigurationData(atg);
			if(data != null) {
				MessQuerschnitt vonMq = messQuerschnitte
						.get(data.getItem("vonMessQuerschnitt").asReferenceValue().getSystemObject().getPid());
				// The end cross-section is looked up only once the start cross-section was found.
				if(vonMq != null) {
					MessQuerschnitt bisMq = messQuerschnitte
							.get(data.getItem("bisMessQuerschnitt").asReferenceValue().getSystemObject().getPid());
					if(bisMq != null) {
						StrassenAbschnitt strassenAbschnitt = new StrassenAbschnitt(object, vonMq, bisMq);
						ergebnis.put(object.getPid(), strassenAbschnitt);
					}
				}
			}
		}

		return ergebnis;
	}
}
