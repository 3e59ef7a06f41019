package de.aldenor.ste.mpa.konfiguration;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.dav.daf.main.config.SystemObjectType;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Diese Klasse bestimmt und verwaltet die relevanten Strassennetz-Objekte.
 * Die gelieferten Maps sind nicht veraenderbar.
 */
public class Konfiguration {

	private static final Debug _debug = Debug.getLogger();

	/** Fuer die Bestimmung der Verbindung aller AeusseresSSegmente in den ausgewaehlten Netzen */
	private Vector<SystemObject> m_listeAlleAssInAllenNetzen = new Vector<SystemObject>();
	
	/** Verbindung zum Datenverteiler */
	private ClientDavInterface _connection;

	/** Alle bestimmten Strassenknoten */
	private Map<String, StrassenKnoten> _strassenKnoten;

	/** Alle bestimmten Verkehrsorte mit TMC Location Code */
	private Map<String, TmcLocationPunkt> _tmcPunkte;
	
	/** Alle bestimmten Verkehrsorte mit ihrem eigenen TMC Location Code */
	private Map<String, TmcLocationPunkt> _tmcPunkteMitLocationCode;
	
	/** Alle bestimmten Aeusseren Strassennsegmente mit TMC Location Code und Richtung, fuer die Suche nach TMC-Codes */
	private Map<String, AeusseresStrassenSegment> _assMitLocationCodeUndRichtung;
	
	/** Alle bestimmten Aeusseren Strassennsegmente pro uebergebenes Netz */
	private Map<String, Set<AeusseresStrassenSegment>> _assProNetz;

	/** Alle bestimmten Aeusseren Strassennsegmente pro PID */
	private Map<String, AeusseresStrassenSegment> _aeussereStrassenSegmente;

	/** Alle bestimmten Inneren Strassennsegmente pro PID */
	private Map<String, InneresStrassenSegment> _innereStrassenSegmente;

	/**
	 * Erzeugt ein Konfigurationsobjekt mit allen fuer dieses Konfigurations-Objekt relevanten Daten.
	 * Verweise auf andere Konfigurations-Objekte werden entsprechend aufgeloest/evtl. erzeugt.
	 * 
	 * @param cdi
	 *            Verbindung zum Datenverteiler
	 * @param tmcPruefen 
	 *            aeussere Segmente ohne TMC-Ort oder TMC-Richtung werden nicht verwendet
	 * @param beideSegmenteNoetig 
	 *            innere Segmente werden nur verwendet, wenn von- und nach-Segment vorhanden sind
	 * @param netzPid 
	 *            soll nur fuer das uebergebene Netz bestimmt werden
	 */
		public Konfiguration(ClientDavInterface cdi, boolean tmcPruefen, boolean beideSegmenteNoetig, String netzPid) {
		_connection = cdi;

		_strassenKnoten = new HashMap<String, StrassenKnoten>();
		_tmcPunkte = new HashMap<String, TmcLocationPunkt>();
		_tmcPunkteMitLocationCode = new HashMap<String, TmcLocationPunkt>();
		_assMitLocationCodeUndRichtung = new HashMap<String, AeusseresStrassenSegment>();

		_assProNetz = new HashMap<String, Set<AeusseresStrassenSegment>>();

		// Must run before getAssFuerNetz, which looks segments up through
		// getAeussereStrassenSegmente(). This also fills the TMC point and node maps created just
		// above, so those maps must exist first.
		_aeussereStrassenSegmente = bestimmeAeussereStrassenSegmente(cdi, tmcPruefen);
		_debug.config(_aeussereStrassenSegmente.size() + " äußere(s) Straßensegment(e) " + "mit " + _tmcPunkte.size() + " TMC-Punkt(en) und " + _strassenKnoten.size() + " Straßenknoten werden bearbeitet");

		// Must run before bestimmeInnereStrassenSegmente. It fills m_listeAlleAssInAllenNetzen,
		// and only inner segments touching a segment in that list are kept. The returned set is
		// not needed here. Without a net PID all outer segments are taken.
		if (netzPid != null) {
			getAssFuerNetz(netzPid);
		}
		else {
			for (AeusseresStrassenSegment segment : _aeussereStrassenSegmente.values()) {
				m_listeAlleAssInAllenNetzen.add(segment.getDavObjekt());
			}
		}
		_debug.config(m_listeAlleAssInAllenNetzen.size() + " äußere(s) Straßensegment(e) " + "im Netz '" + netzPid + "'");
		
		_innereStrassenSegmente = bestimmeInnereStrassenSegmente(cdi, _aeussereStrassenSegmente, beideSegmenteNoetig);
		_debug.config(_innereStrassenSegmente.size() + " innere(s) Straßensegment(e) " +  "werden bearbeitet");

	}

	/**
	 * Erzeugt ein Konfigurations-Objekt ohne TMC-Pruefung und ohne Netz-PID
	 * @param cdi
	 * @param konfigurationsObjekt
	 */
	public Konfiguration(ClientDavInterface cdi, ConfigurationObject konfigurationsObjekt) {
		// The configuration object parameter is not passed on.
		this(cdi, false, false, null);
	}
	
	// *******************************************************************************************
	// INTERFACE *******************************************************************************************
	// *******************************************************************************************

	/**
	 * Liefert die Connection dieses Objektes
	 * 
	 * @return die Connection
	 */
	public ClientDavInterface getConnection() {
		return _connection;
	}

	/**
	 * Liefert alle Strassen-Knoten
	 * 
	 * @return alle Strassen-Knoten
	 */
	public Map<String, StrassenKnoten> getStrassenKnoten() {
		// Read-only view of the internal map, not a copy; later changes to the map show through.
		return Collections.unmodifiableMap(_strassenKnoten);
	}

	/**
	 * Liefert alle TMC-Punkte
	 * 
	 * @return alle TMC-Punkte
	 */
	public Map<String, TmcLocationPunkt> getTmcPunkte() {
		return Collections.unmodifiableMap(_tmcPunkte);
	}

	/**
	 * Liefert alle TMC-Punkte
	 * 
	 * @return alle TMC-Punkte
	 */
	public Map<String, TmcLocationPunkt> getTmcPunkteMitLocationCode() {
		return Collections.unmodifiableMap(_tmcPunkteMitLocationCode);
	}

	public AeusseresStrassenSegment getAeusseresStrassenSegment(int locationCode, boolean positiveRichtung) {
		String richtungszeichen;
		if (positiveRichtung) {
			richtungszeichen = "+";
		}
		else {
			richtungszeichen = "-";
		}
		// Builds the same key format as the index filled in bestimmeAeussereStrassenSegmente, for
		// example 4711 and true give "4711+". Returns null if no segment has that code in that
		// direction.
		return _assMitLocationCodeUndRichtung.get(locationCode + richtungszeichen);
	}

		/**
	 * Diese Methode liefert alle "Äußeren Straßensegmente", die in dem übergebenen Netz liegen.
	 * Dabei werden keine Straßensegmente, deren PID "a31" oder "a30" enthält oder deren Objekt ungültig ist,
	 * zurückgeliefert.
	 * 
	 * Wenn eine ungültige PID übergeben wird oder das Objekt nicht vom typ typ.netz ist,
	 * wird eine illegalArgumentException geworfen.
	 * Wenn im Netz keine gültigen AeusseresSSegmente vorhanden sind, wird die leere Menge zurückgeliefert.
	 *
	 * @param netzPid
	 * @return Äußere Straßensegmente
	 */
		public Set<AeusseresStrassenSegment> getAssFuerNetz(String netzPid){
			// The PID must name an existing object of type typ.netz, otherwise
			// IllegalArgumentException is thrown.
			ConfigurationObject netzObjekt = (ConfigurationObject)_connection.getDataModel().getObject(netzPid);
			if (netzObjekt == null || !(netzObjekt.isOfType("typ.netz"))) {
				throw new IllegalArgumentException("Objekt zur übergebenen PID " + netzPid +
						" nicht gefunden oder Objekt ist nicht vom Typ typ.netz");
			}
			// Results are cached per net PID, so segments are added to m_listeAlleAssInAllenNetzen
			// only on the first call for a PID. Sub-nets resolved recursively are not cached under
			// their own PID. A later call for such a sub-net adds its segments to the list again;
			// the list is only queried with contains.
			Set<AeusseresStrassenSegment> segmente = _assProNetz.get(netzPid);
			if (segmente == null) {
				segmente = getAssFuerNetz(netzObjekt);
				_assProNetz.put(netzPid, segmente);
				// fuer die Zuordnung der inneren Strassensegmente merken
				if(segmente != null) {
					for (AeusseresStrassenSegment segment : segmente) {
						SystemObject davObjekt = segment.getDavObjekt();
						if(davObjekt != null) {
							m_listeAlleAssInAllenNetzen.add(davObjekt);
						}
					}
				}
			}
			return segmente;
		}
		
		private Set<AeusseresStrassenSegment> getAssFuerNetz(ConfigurationObject netz){
			Set<AeusseresStrassenSegment> segmente = new HashSet<AeusseresStrassenSegment>();
			for (SystemObject teil : netz.getNonMutableSet("NetzBestandTeile").getElements()) {
				if(teil.isValid()) {
					if(teil.isOfType("typ.äußeresStraßenSegment")) {
						// Segmente mit "a31" oder "a30" in der PID werden ausgelassen
						if(!(teil.getPid().contains("a31") || teil.getPid().contains("a30"))) {
							// Only segments accepted by bestimmeAeussereStrassenSegmente are found
							// here. Those dropped there for missing data or failed TMC checks are
							// left out without a message.
							AeusseresStrassenSegment segment = getAeussereStrassenSegmente().get(teil.getPid());
							if(segment != null) {
								segmente.add(segment);
							}
						}
					}else if(teil.isOfType("typ.netz")) {
						// Sub-nets are included recursively; their segments are merged into this
						// net's set.
						segmente.addAll(getAssFuerNetz((ConfigurationObject)teil));
					}
				}
			}
			_debug.fine(segmente.size() + " äußerer Straßensegmente bestimmt für Netz " + netz.getPid());
			// An empty result becomes the immutable empty set. A non-empty result is the HashSet
			// that is also stored in _assProNetz and handed to the caller.
			if(segmente.isEmpty()) {
				segmente = Collections.emptySet();
			}
			return segmente;
		}

	/**
	 * Diese Methode liefert alle "Äußeren Straßensegmente"
	 *
	 * Wenn keine Äußeren Straßensegmente vorhanden sind, wird eine leere Map zurückgeliefert.
	 *
	 * @return Äußere Straßensegmente
	 */
	public Map<String, AeusseresStrassenSegment> getAeussereStrassenSegmente() {
		return Collections.unmodifiableMap(_aeussereStrassenSegmente);
	}

	/**
	 * Diese Methode liefert alle "Inneren Straßensegmente", die in dieser Konfiguration angehängt sind.
	 * Dabei werden nur "Innere Straßensegmente" betrachtet, die an ein äußeres Straßensegment
	 * der ausgewählten Netze anschließen.
	 * 
	 * Wenn keine Inneren Straßensegmente vorhanden sind, wird eine leere Map zurückgeliefert.
	 *
	 * @return Innere Straßensegmente
	 */
	public Map<String, InneresStrassenSegment> getInnereStrassenSegmente() {
		return Collections.unmodifiableMap(_innereStrassenSegmente);
	}

	// *******************************************************************************************
	// INTERNAL *******************************************************************************************
	// *******************************************************************************************

	/**
	 * Diese Methode liefert alle "Äußeren Straßensegmente"
	 *
	 * Wenn keine Äußeren Straßensegmente vorhanden sind, wird eine leere Map zurückgeliefert.
	 *
	 * @param cdi Verbindung zum Datenverteiler
	 * @return Äußere Straßensegmente
	 */
	private Map<String, AeusseresStrassenSegment> bestimmeAeussereStrassenSegmente(ClientDavInterface cdi, boolean pruefeTmc) {

		Map<String, AeusseresStrassenSegment> segmente = new HashMap<String, AeusseresStrassenSegment>();

		AttributeGroup segmentGruppe = cdi.getDataModel().getAttributeGroup("atg.straßenSegment");
		AttributeGroup aeussereGruppe = cdi.getDataModel().getAttributeGroup("atg.äußeresStraßenSegment");
		
		Collection<SystemObject> typObjekte = cdi.getDataModel().getType("typ.äußeresStraßenSegment").getElements();

		// Loads the data of both attribute groups for all segments before the loop reads them
		// object by object.
		cdi.getDataModel().getConfigurationData(typObjekte, segmentGruppe);
		cdi.getDataModel().getConfigurationData(typObjekte, aeussereGruppe);

		for (SystemObject objekt : typObjekte) {
			if (objekt.isValid()) {
				final Data segmentDaten = objekt.getConfigurationData(segmentGruppe);
				if (segmentDaten != null) {
					// Integer division truncates: an unscaled value of 12345 gives 123.
					long laenge = segmentDaten.getItem("Länge").asUnscaledValue().longValue() / 100;

					final SystemObject strasseObjekt = segmentDaten.getItem("gehörtZuStraße").asReferenceValue().getSystemObject();
					String strassenNummer = null;
					if(strasseObjekt != null) {
						final Data strasseDaten = strasseObjekt.getConfigurationData(cdi.getDataModel().getAttributeGroup("atg.straße"));
						if(strasseDaten != null) {
							strassenNummer = strasseDaten.getItem("Nummer").asTextValue().getText();
						}
					}
					final Data aeussereDaten = objekt.getConfigurationData(aeussereGruppe);
					if (aeussereDaten != null) {
						
							final SystemObject vonKnotenObj = aeussereDaten.getItem("vonKnoten").asReferenceValue().getSystemObject();
							final SystemObject nachKnotenObj = aeussereDaten.getItem("nachKnoten").asReferenceValue().getSystemObject();
		
							final int tmcRichtung = aeussereDaten.getItem("TmcRichtung").asUnscaledValue().intValue();
		
							SystemObject primaerOrtObj = aeussereDaten.getItem("TmcPrimärOrt").asReferenceValue().getSystemObject();
							
							TmcLocationPunkt tmcPunkt = null;
							if (primaerOrtObj != null) {
								// TMC points are shared per PID, so neighbouring segments and
								// neighbour links all refer to the same instance.
								tmcPunkt = _tmcPunkte.get(primaerOrtObj.getPid());
								if (tmcPunkt == null) {
									tmcPunkt = new TmcLocationPunkt(primaerOrtObj);
									_tmcPunkte.put(primaerOrtObj.getPid(), tmcPunkt);
									// Keyed by the location code as text; a second point with the
									// same code replaces the first one in this map only.
									_tmcPunkteMitLocationCode.put("" + tmcPunkt.getLocationCode(), tmcPunkt);
								}
								_debug.finest("TMC Location Code von " + objekt.getPid() + ": " + tmcPunkt.getLocationCode());
								
								// Vorgaenger und Nachfolger nur bestimmen, wenn noch nicht gesetzt
								if(tmcPunkt.getVorgaenger() == null || tmcPunkt.getNachfolger() == null) {
									final Data tmcDaten = primaerOrtObj.getConfigurationData(cdi.getDataModel().getAttributeGroup("atg.tmcPunkt"));
			
									if(tmcDaten != null && tmcPunkt.getVorgaenger() == null) {
										SystemObject nachbarObj = tmcDaten.getItem("Vorgänger").asReferenceValue().getSystemObject();
										if(nachbarObj != null) {
											TmcLocationPunkt nachbarPunkt = _tmcPunkte.get(nachbarObj.getPid());
											if (nachbarPunkt == null) {
												nachbarPunkt = new TmcLocationPunkt(nachbarObj);
												_tmcPunkte.put(nachbarObj.getPid(), nachbarPunkt);
												_tmcPunkteMitLocationCode.put("" + nachbarPunkt.getLocationCode(), nachbarPunkt);
											}
											tmcPunkt.setVorgaenger(nachbarPunkt);
											// The back link is set only if the neighbour has none
											// yet. A conflicting existing link is kept and only
											// logged.
											if(nachbarPunkt.getNachfolger() == null) {
												nachbarPunkt.setNachfolger(tmcPunkt);
											}else if(nachbarPunkt.getNachfolger() != tmcPunkt){
												_debug.warning("Inkonsistente TMC-Location Daten: TMC-Knoten " + nachbarPunkt.getLocationCode() + " wurde als Vorgänger von " + tmcPunkt.getLocationCode() + " bestimmt, hat aber bereits " + nachbarPunkt.getNachfolger().getLocationCode() + " als Nachfolger");
											}
										}
									}
									
									if(tmcDaten != null && tmcPunkt.getNachfolger() == null) {
										SystemObject nachbarObj = tmcDaten.getItem("Nachfolger").asReferenceValue().getSystemObject();
										if(nachbarObj != null) {
											TmcLocationPunkt nachbarPunkt = _tmcPunkte.get(nachbarObj.getPid());
											if (nachbarPunkt == null) {
												nachbarPunkt = new TmcLocationPunkt(nachbarObj);
												_tmcPunkte.put(nachbarObj.getPid(), nachbarPunkt);
												_tmcPunkteMitLocationCode.put("" + nachbarPunkt.getLocationCode(), nachbarPunkt);
											}
											tmcPunkt.setNachfolger(nachbarPunkt);
											// Same rule as for the predecessor: an existing,
											// different back link is kept and logged.
											if(nachbarPunkt.getVorgaenger() == null) {
												nachbarPunkt.setVorgaenger(tmcPunkt);
											}else if(nachbarPunkt.getVorgaenger() != tmcPunkt){
												_debug.warning("Inkonsistente TMC-Location Daten: TMC-Knoten " + nachbarPunkt.getLocationCode() + " wurde als Nachfolger von " + tmcPunkt.getLocationCode() + " bestimmt, hat aber bereits " + nachbarPunkt.getVorgaenger().getLocationCode() + " als Vorgaenger");
											}
										}
									}
								}
							}
		
							// Skipped segments get no object, node entry or TMC index entry. TMC
							// points already created for them above stay in the point maps.
							if (pruefeTmc) {
								if (tmcPunkt == null || tmcRichtung == 0) {
									_debug.fine("Korrekte TMC-Daten (Ort und/oder Richtung ) " + "nicht versorgt für " + objekt + "\n=> Dieses Straßensegment wird nicht verwendet");
									continue;
								}
							}

							AeusseresStrassenSegment segment = new AeusseresStrassenSegment(objekt, laenge, tmcPunkt, tmcRichtung, strassenNummer);

							// Von-Knoten und Nach-Knoten bestimmen
							if (vonKnotenObj != null) {
								StrassenKnoten knoten = _strassenKnoten.get(vonKnotenObj.getPid());
								// A node is created only if its node data is present. Otherwise
								// the segment keeps a null node, and the next segment referring to
								// the same node tries again.
								if (knoten == null) {
									final Data knotenDaten = vonKnotenObj.getConfigurationData(cdi.getDataModel().getAttributeGroup("atg.straßenKnoten"));
									if (knotenDaten != null) {
										final String typ = knotenDaten.getItem("Typ").asTextValue().getText();
										knoten = new StrassenKnoten(vonKnotenObj, typ);
										_strassenKnoten.put(vonKnotenObj.getPid(), knoten);
									}
								}
								segment.setVonKnoten(knoten);
								if (knoten != null) {
									knoten.addAbgehendesSegment(segment);
								}
							}
							if (nachKnotenObj != null) {
								StrassenKnoten knoten = _strassenKnoten.get(nachKnotenObj.getPid());
								if (knoten == null) {
									final Data knotenDaten = nachKnotenObj.getConfigurationData(cdi.getDataModel().getAttributeGroup("atg.straßenKnoten"));
									if (knotenDaten != null) {
										final String typ = knotenDaten.getItem("Typ").asTextValue().getText();
										knoten = new StrassenKnoten(nachKnotenObj, typ);
										_strassenKnoten.put(nachKnotenObj.getPid(), knoten);
									}
								}
								segment.setNachKnoten(knoten);
								if (knoten != null) {
									knoten.addHinführendesSegment(segment);
								}
							}
		
							if (tmcPunkt != null && tmcRichtung != 0) {
								// Key is the location code plus the sign of the direction, for
								// example code 4711 with direction -1 gives "4711-". A later
								// segment with the same code and sign replaces the earlier one.
								_assMitLocationCodeUndRichtung.put(tmcPunkt.getLocationCode() + (tmcRichtung > 0 ? "+" : "-"), segment);
							}
		
							segmente.put(objekt.getPid(), segment);
						}
					else {
						_debug.warning("Daten von " + aeussereGruppe + " nicht versorgt für " + objekt + "\n=> KANN NICHT VERWENDET WERDEN");
					}
				}
				else {
					_debug.warning("Daten von " + segmentGruppe + " nicht versorgt für " + objekt + "\n=> KANN NICHT VERWENDET WERDEN");
				}
			}
		}
		return segmente;
	}

	/**
	 * Diese Methode liefert alle "Inneren Straßensegmente", die in dieser Konfiguration angehängt sind.
	 * Dabei werden nur "Innere Straßensegmente" betrachtet, die an ein äußeres Straßensegment
	 * der ausgewählten Netze anschließen.
	 * 
	 * Wenn keine Inneren Straßensegmente vorhanden sind, wird eine leere Map zurückgeliefert.
	 *
	 * @param cdi Verbindung zum Datenverteiler
	 * @param aeussere aeussere Straszensegmente der Konfiguration
	 * @return Innere Straßensegmente
	 */
	private Map<String, InneresStrassenSegment> bestimmeInnereStrassenSegmente(ClientDavInterface cdi, Map<String, AeusseresStrassenSegment> aeussere, boolean beideSegmenteNoetig) {

		Map<String, InneresStrassenSegment> innere = new HashMap<String, InneresStrassenSegment>();

		SystemObjectType type = cdi.getDataModel().getType("typ.inneresStraßenSegment");

		AttributeGroup segmentGruppe = cdi.getDataModel().getAttributeGroup("atg.straßenSegment");
		AttributeGroup innereGruppe = cdi.getDataModel().getAttributeGroup("atg.inneresStraßenSegment");
		
		Collection<SystemObject> typObjekte = type.getElements();
		cdi.getDataModel().getConfigurationData(typObjekte, segmentGruppe);
		cdi.getDataModel().getConfigurationData(typObjekte, innereGruppe);

		for (SystemObject objekt : typObjekte) {
			if (objekt.isValid()) {
				// gültige Segmente mit gültigen Referenzen werden gesucht
				final Data segmentDaten = objekt.getConfigurationData(segmentGruppe);
				if (segmentDaten != null) {
					// Same truncating division as for outer segments: 12345 gives 123.
					long laenge = segmentDaten.getItem("Länge").asUnscaledValue().longValue() / 100;

					final Data innereDaten = objekt.getConfigurationData(innereGruppe);
					if (innereDaten != null) {
						SystemObject vonSegmentObj = innereDaten.getItem("vonStraßenSegment").asReferenceValue().getSystemObject();
						SystemObject nachSegmentObj = innereDaten.getItem("nachStraßenSegment").asReferenceValue().getSystemObject();
						
						// nur innere Segmente, die an ein aeusseres Segment der ausgewaehlten Netze anschliessen
						int gueltig = 0;
						// An inner segment passes this filter if at least one of its two ends is
						// an outer segment of the selected nets.
						if (vonSegmentObj != null && this.m_listeAlleAssInAllenNetzen.contains(vonSegmentObj)) {gueltig = 1;}
						if (nachSegmentObj != null && this.m_listeAlleAssInAllenNetzen.contains(nachSegmentObj))  {gueltig = 1;}
						if(gueltig != 0) {
							AeusseresStrassenSegment vonSegment = vonSegmentObj != null ? aeussere.get(vonSegmentObj.getPid()) : null; 
							AeusseresStrassenSegment nachSegment = nachSegmentObj != null ? aeussere.get(nachSegmentObj.getPid()) : null;
							
							// Both segments are looked up in all outer segments, not only those of
							// the selected net. With beideSegmenteNoetig, an inner segment whose
							// "von" end is in the net and whose "nach" end is a known outer
							// segment elsewhere is still accepted.
							if ((!beideSegmenteNoetig && (nachSegment != null || vonSegment != null)) || (nachSegment != null && vonSegment != null)) {
									InneresStrassenSegment innesSegment = new InneresStrassenSegment(objekt, laenge);
									if (nachSegment != null) {
										nachSegment.addVorgaenger(innesSegment);
										innesSegment.addNachfolger(nachSegment);
									}
									if (vonSegment != null) {
										vonSegment.addNachfolger(innesSegment);
										innesSegment.addVorgaenger(vonSegment);
									}
									// wenn inneres Segment von Segment auf der gleichen Strasse folgt
									if(nachSegment != null && vonSegment != null
											&& nachSegment.liegtAufSelberStrasse(vonSegment))
									{
										// inneres Segment zwischen die beiden auf der Strecke einsetzen
										innesSegment.addVorgaengerAufStrasse(vonSegment);
										vonSegment.addNachfolgerAufStrasse(innesSegment);
										innesSegment.addNachfolgerAufStrasse(nachSegment);
										nachSegment.addVorgaengerAufStrasse(innesSegment);
									}
									// The node is taken from the start of the following segment,
									// else from the end of the preceding one. The condition above
									// guarantees that vonSegment is not null in the else branch.
									StrassenKnoten vonKnoten;
									if (nachSegment != null) {
										vonKnoten = nachSegment.getVonKnoten();
									}else {
										vonKnoten = vonSegment.getNachKnoten();
									}
									// If no node is found, the inner segment is still stored in
									// the result, just not attached to any node.
									if(vonKnoten == null) {										
										System.out.println("ISS " + objekt.getPid());
										System.out.println("vonSegment " + (vonSegmentObj != null ? vonSegmentObj.getPid() : null) );
										System.out.println("nachSegment " + (nachSegmentObj != null ? nachSegmentObj.getPid() : null) );
									}
									else {
										vonKnoten.addInneresSegment(innesSegment);
									}										
									if(innesSegment != null) {
										innere.put(objekt.getPid(), innesSegment);
									}
							}
						}
					}
					else {
						_debug.warning("Daten von " + innereGruppe + " nicht versorgt für " + objekt + "\n=> KANN NICHT VERWENDET WERDEN");
					}
				}
				else {
					_debug.warning("Daten von " + segmentGruppe + " nicht versorgt für " + objekt + "\n=> KANN NICHT VERWENDET WERDEN");
				}
			}
		}

		return innere;
	}

}
