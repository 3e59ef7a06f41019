/*
 * Turns queued measure-proposal requests for one special program into measure requests that say
 * which picture each variable-message sign along the route should show. For each request it
 * collects the display cross-sections inside the requested route sections and those covered by
 * lane closures, and builds red-cross, core, upstream and downstream picture sets from the program
 * type. It runs these through the prioritisation engine, whose winning commands are written back
 * onto the AnzeigeSBA objects. A lane-closure rule set then adds cross arrows or red crosses
 * upstream, each change followed by a fresh prioritisation, until a pass reports no further
 * change. Predecessor/successor links and the kilometre direction of each carriageway are
 * refreshed from a listener callback and must be present before route positions can be judged.
 */
package de.aldenor.ste.sonderprogrammGenerator;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.sonderprogrammGenerator.interfaces.IMassnahmeVorschlagBearbeitung;
import de.aldenor.ste.sonderprogrammGenerator.interfaces.IVorgaengerNachfolgerHandler;
import de.aldenor.ste.sonderprogrammGenerator.konfiguration.Anzeige;
import de.aldenor.ste.sonderprogrammGenerator.konfiguration.AnzeigeQuerschnittSBA;
import de.aldenor.ste.sonderprogrammGenerator.konfiguration.AnzeigeSBA;
import de.aldenor.ste.sonderprogrammGenerator.konfiguration.Definitionen;
import de.aldenor.ste.sonderprogrammGenerator.konfiguration.Konfiguration;
import de.aldenor.ste.sonderprogrammGenerator.parameter.ParameterVorgaengerNachfolger;
import de.aldenor.ste.sonderprogrammGenerator.parameter.SonderprogrammTyp;
import de.aldenor.ste.sonderprogrammGenerator.parameter.WvzInhaltFahrstreifenSperrungWzg;
import de.aldenor.ste.steuerungskern.priorisierung.daten.Anforderungen;
import de.aldenor.ste.steuerungskern.priorisierung.daten.Befehl;
import de.aldenor.ste.steuerungskern.priorisierung.daten.BefehlFuerAnzeige;
import de.aldenor.ste.steuerungskern.priorisierung.daten.WVZInhalt;
import de.aldenor.ste.steuerungskern.priorisierung.steuerungskern.Priorisierung;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Handles proposal requests and, as a predecessor/successor listener, keeps the neighbour links of
 * the SBA displays current; one instance serves the single special-program object passed to the
 * constructor, whose pid also ends every generated reference.
 */
public class MassnahmeVorschlagAnforderungBearbeiten implements IMassnahmeVorschlagBearbeitung, IVorgaengerNachfolgerHandler {

	/** Verbindung zum Datenverteiler */
	private static ClientDavConnection m_connection = null;

	/** Datenmodell */
	private DataModel m_dataModel = null;

	/** Handler für Sonderprogrammtypen einer SBA-Anwendung */
	private SonderprogrammTypHandler m_spTypHandler = null;

	/**
	 * Handler für Wechselverkehrszeichenbilder, die auf Anzeigen für Fahrstreifensperrungen geschaltet werden sollen
	 */
	private WvzInhaltFahrstreifenSperrungWzgHandler m_wvzInhaltFsSperrHandler = null;

	/**
	 * Source of the longitudinal and transverse neighbours of each display; this instance
	 * registers itself on it and rebuilds m_sbaAnzeigen whenever it signals a change.
	 */
	private VorgaengerNachfolgerHandler m_vorgaengerNachfolgerHandler = null;

	/**
	 * First part of every reference built in erzeugeMassnahmenAnforderung, followed by the
	 * lower-cased direction and the name without spaces.
	 */
	private final String m_praefixPid = "sba.sp";

	/**
	 * Dot followed by the special program's pid, set once in the constructor and appended as the
	 * last part of every reference.
	 */
	private final String m_postfixPid;

	/**
	 * Queue of incoming proposal requests that bearbeiteMassnahmeVorschlagAnforderungen drains.
	 */
	private MassnahmeVorschlagAnforderungHandler m_massnahmeAnfoHandler = null;

	/**
	 * Lookup for displays, cross-sections, their kilometres and picture contents; nearly every
	 * method reads it, and AnzeigeSBA objects taken from it receive the pictures chosen by
	 * prioritisation and the rule set.
	 */
	private Konfiguration m_konfiguration = null;

	/**
	 * Displays that have a neighbour entry, with neighbour pids filled in; rebuilt by
	 * erstelleListeSbaAnzeigen and read only to work out the kilometre direction.
	 */
	private List<AnzeigeSBA> m_sbaAnzeigen = new ArrayList<AnzeigeSBA>();

	/**
	 * Prioritisation engine for this program's pid; each call of priorisierungDurchfuehren hands
	 * it one Anforderungen per measure request and gets back the winning command per display.
	 */
	private Priorisierung m_prio = null;

	/**
	 * Maps the direction keys "NO" and "SW" to "steigend" or "fallend"; it stays empty until the
	 * first neighbour-change callback, and until then isBKmSteigend answers false for every
	 * direction.
	 */
	private HashMap<String, String> m_mapBkmRichtung = new HashMap<String, String>();

	/**
	 * Sets up every collaborator for the one special program; cdi is cast to ClientDavConnection,
	 * so any other implementation makes the cast throw ClassCastException.
	 */
	public MassnahmeVorschlagAnforderungBearbeiten(ClientDavInterface cdi, SystemObject objSonderprogramm) {
		// The field is static, so all instances share the connection most recently assigned by any
		// constructor.
		m_connection = (ClientDavConnection)cdi;
		m_dataModel = m_connection.getDataModel();
		// For a program pid "sp.x" this gives ".sp.x".
		m_postfixPid = "." + objSonderprogramm.getPid();

		m_konfiguration = new Konfiguration(cdi, objSonderprogramm);
		m_prio = new Priorisierung(m_connection, objSonderprogramm.getPid());
		m_massnahmeAnfoHandler = new MassnahmeVorschlagAnforderungHandler(cdi, objSonderprogramm);
		m_spTypHandler = new SonderprogrammTypHandler(cdi, objSonderprogramm);
		m_wvzInhaltFsSperrHandler = new WvzInhaltFahrstreifenSperrungWzgHandler(cdi, objSonderprogramm);
		m_vorgaengerNachfolgerHandler = new VorgaengerNachfolgerHandler(cdi, objSonderprogramm);
		// Registration comes last, so a callback arriving from the handler finds the configuration
		// and all handlers already assigned, which erstelleListeSbaAnzeigen needs.
		m_vorgaengerNachfolgerHandler.addListener(this);
	}

	/**
	 * Rebuilds m_sbaAnzeigen from the configuration and the current neighbour parameters, storing
	 * on each AnzeigeSBA the pids of its first direct successor, its direct predecessor and its
	 * transverse neighbours, then recomputes the kilometre direction of both carriageways.
	 */
	private void erstelleListeSbaAnzeigen() {
		System.out.println("MassnahmeVorschlagAnforderungBearbeiten.erstelleListeSbaAnzeigen()");
		// Cleared first so a rebuild after a parameter change does not keep displays whose
		// neighbour entry has vanished.
		m_sbaAnzeigen.clear();
		if(m_konfiguration != null && m_vorgaengerNachfolgerHandler != null) {
			for(AnzeigeSBA sba : m_konfiguration.getListeSbaAnzeige()) {
				ParameterVorgaengerNachfolger.VorgaengerNachfolger vorgaengerNachfolger = m_vorgaengerNachfolgerHandler.getVorgaengerNachfolger(sba.getObjektAnzeige());
				// Displays without any neighbour entry are left out of the list and keep whatever
				// neighbour pids they already had.
				if(vorgaengerNachfolger == null) continue;
				if(vorgaengerNachfolger.getLaengsRichtung().getDirekteNachfolger() != null && vorgaengerNachfolger.getLaengsRichtung().getDirekteNachfolger().size() > 0) {
					// Only the first of several direct successors is stored.
					sba.setPidNachfolger(vorgaengerNachfolger.getLaengsRichtung().getDirekteNachfolger().get(0).getPid());
				}
				if(vorgaengerNachfolger.getLaengsRichtung().getDirekterVorgaenger() != null) {
					sba.setPidVorgaenger(vorgaengerNachfolger.getLaengsRichtung().getDirekterVorgaenger().getPid());
				}
				if(vorgaengerNachfolger.getQuerRichtung().getDirekteNachfolger() != null && vorgaengerNachfolger.getQuerRichtung().getDirekteNachfolger().size() > 0) {
					sba.setPidQuerNachfolger(vorgaengerNachfolger.getQuerRichtung().getDirekteNachfolger().get(0).getPid());
				}
				// Same-type transverse neighbours are stored apart from the direct ones; the rule
				// set uses the same-type pids to look at the neighbouring sign of the same kind.
				if(vorgaengerNachfolger.getQuerRichtung().getNachfolgerGleicherTyp() != null && vorgaengerNachfolger.getQuerRichtung().getNachfolgerGleicherTyp().size() > 0) {
					sba.setPidQuerNachfolgerGleicherTyp(vorgaengerNachfolger.getQuerRichtung().getNachfolgerGleicherTyp().get(0).getPid());
				}
				if(vorgaengerNachfolger.getQuerRichtung().getDirekterVorgaenger() != null) {
					sba.setPidQuerVorgaenger(vorgaengerNachfolger.getQuerRichtung().getDirekterVorgaenger().getPid());
				}
				if(vorgaengerNachfolger.getQuerRichtung().getVorgaengerGleicherTyp() != null) {
					sba.setPidQuerVorgaengerGleicherTyp(vorgaengerNachfolger.getQuerRichtung().getVorgaengerGleicherTyp().getPid());
				}
				m_sbaAnzeigen.add(sba);
				System.out.println(sba.getPid() + " -> " + sba);
			}
		}
		// Must run after the loop, because bestimmeRichtungBetriebsKilometer walks the freshly
		// filled m_sbaAnzeigen; these two direction keys are the only ones ever stored.
		m_mapBkmRichtung.put("NO", bestimmeRichtungBetriebsKilometer("NO"));
		m_mapBkmRichtung.put("SW", bestimmeRichtungBetriebsKilometer("SW"));
	}

	/**
	 * True only if the direction has been resolved to "steigend"; null input, an unknown key or a
	 * map not yet filled all give false, which callers then treat as falling kilometres.
	 */
	public boolean isBKmSteigend(String sFahrtrichtung) {
		if(m_mapBkmRichtung == null || sFahrtrichtung == null) return false;
		if(m_mapBkmRichtung.containsKey(sFahrtrichtung) && m_mapBkmRichtung.get(sFahrtrichtung).equals("steigend")) return true;
		return false;
	}

	/**
	 * Decides the kilometre direction from the first display in m_sbaAnzeigen whose own
	 * cross-section and whose successor's cross-section both lie in the given direction, by
	 * comparing their two kilometre values. For example a display at 12000 with a successor at
	 * 12500 gives "steigend"; 12500 followed by 12000 gives "fallend".
	 */
	private String bestimmeRichtungBetriebsKilometer(String sFahrtrichtung) {
		String bkmRichtung = null;
		if(m_sbaAnzeigen != null) {
			for(AnzeigeSBA sba : m_sbaAnzeigen) {
				AnzeigeQuerschnittSBA sbaAnzeigeQuerschnitt = m_konfiguration.getSbaAnzeigeQuerschnitt(sba.getPidAnzeigeQuerschnitt());
				if(sbaAnzeigeQuerschnitt == null || !sbaAnzeigeQuerschnitt.getRichtung().equals(sFahrtrichtung)) continue;
				AnzeigeSBA sbaNachfolger = m_konfiguration.getSbaAnzeige(sba.getPidNachfolger());
				if(sbaNachfolger == null) continue;
				AnzeigeQuerschnittSBA sbaAnzeigeQuerschnittNachfolger = m_konfiguration.getSbaAnzeigeQuerschnitt(sbaNachfolger.getPidAnzeigeQuerschnitt());
				if(sbaAnzeigeQuerschnittNachfolger == null || !sbaAnzeigeQuerschnittNachfolger.getRichtung().equals(sFahrtrichtung)) continue;
				long bkmAqAnzeige = sbaAnzeigeQuerschnitt.getBetriebskilometer();
				long bkmAqNachfolger = sbaAnzeigeQuerschnittNachfolger.getBetriebskilometer();
				// Both values must be positive and strictly increasing; a zero or negative
				// kilometre, or two equal values, count as falling.
				if(bkmAqAnzeige > 0 && bkmAqNachfolger > 0 && bkmAqAnzeige < bkmAqNachfolger) {
					System.out.println("Betriebskilometer Fahrtrichtung " + sFahrtrichtung + " steigend");
					bkmRichtung = "steigend";
				}
				else {
					System.out.println("Betriebskilometer Fahrtrichtung " + sFahrtrichtung + " fallend");
					bkmRichtung = "fallend";
				}
				// The first usable pair decides; further displays are not consulted.
				break;
			}
		}
		// Fallback when no display pair qualifies, for example an empty list or missing
		// successors: "NO" becomes "fallend" and any other direction "steigend".
		if(bkmRichtung == null) {
			bkmRichtung = "steigend";
			if(sFahrtrichtung.equals("NO")) bkmRichtung = "fallend";
		}
		return bkmRichtung;
	}

	/**
	 * Bearbeite die vorliegende Massnahmen-Vorschlaganforderung
	 * 
	 * @return Liste mit Massnahmenanforderungen
	 */
	@Override
	public List<Massnahmenanforderung> bearbeiteMassnahmeVorschlagAnforderungen() {
		// Drains the request queue; each request yields at most one measure request, and results
		// come back in the order the requests were taken.
		List<Massnahmenanforderung> listeMassnahmen = new Vector<Massnahmenanforderung>();
		while (this.m_massnahmeAnfoHandler.isMassnahmeVorschlagAnforderungVorhanden()) {
			System.out.println("MassnahmeVorschlagAnforderungBearbeiten.bearbeiten()");
			MassnahmeVorschlagAnforderung anforderung = m_massnahmeAnfoHandler.getMassnahmeVorschlagAnforderung();
			if(anforderung != null) {
				// Called before each request; prioritisation and the rule set later change
				// pictures on AnzeigeSBA objects in place.
				m_konfiguration.sbaAnzeigenSchaltbildInitialisieren();
				Massnahmenanforderung massnahmenanforderung = erzeugeMassnahmenAnforderung(anforderung);
				if(massnahmenanforderung != null) listeMassnahmen.add(massnahmenanforderung);
			}
		}
		return listeMassnahmen;
	}

	/**
	 * Erzeuge die Massnahmen-Anforderung
	 */
	private Massnahmenanforderung erzeugeMassnahmenAnforderung(MassnahmeVorschlagAnforderung massnahmeVorschlagAnforderung) {
		// Start value; when the action is none of the three handled ones it stays an empty request
		// carrying only the fields set at the end.
		Massnahmenanforderung massnahmenAnforderung = new Massnahmenanforderung();
		String name = massnahmeVorschlagAnforderung.getBezeichnung();
		// Reference built from prefix, lower-cased direction, name without spaces and program
		// suffix; for direction "NO", name "Baustelle A" and program pid "sp.x" it is
		// "sba.sp.no.BaustelleA.sp.x".
		String pid = m_praefixPid + "." + massnahmeVorschlagAnforderung.getFahrtrichtung().toLowerCase() + "." + massnahmeVorschlagAnforderung.getBezeichnung().replace(" ", "") + m_postfixPid;
		System.out.println("Bezeichnung '" + name + "' Pid '" + pid + "'");
		// Forming and re-parameterising share one path: derive pictures from the route sections
		// and lane closures, prioritise, then apply the lane-closure rule set until it settles.
		if(massnahmeVorschlagAnforderung.getAktion().equals("Bilden") || massnahmeVorschlagAnforderung.getAktion().equals("Parametrieren")) {
			List<Massnahmenanforderung> listeMassnahmen = new Vector<Massnahmenanforderung>();
			List<SystemObject> listeAnzeigeQuerschnitte = bestimmeAnzeigenQuerschnitte(massnahmeVorschlagAnforderung.getStreckenabschnitt(), massnahmeVorschlagAnforderung.getFahrtrichtung());
			// Cross-sections touched by a lane closure; together with listeAnzeigeQuerschnitte it
			// decides for each cross-section whether a closed picture set is added alongside the
			// open one.
			List<SystemObject> listeAnzeigeQuerschnitteGesperrt = bestimmeAnzeigenQuerschnittGesperrt(massnahmeVorschlagAnforderung.getStreckenabschnitt(), massnahmeVorschlagAnforderung.getFahrtrichtung());
			// MassnahmenAnforderungGesperrt (rote Kreuze) erzeugen
			List<SystemObject> listeAnzeigenGesperrt = bestimmeAnzeigenGesperrt(massnahmeVorschlagAnforderung.getStreckenabschnitt(), massnahmeVorschlagAnforderung.getFahrtrichtung());
			// Null only when the request has no route sections; an empty list still produces a
			// red-cross request with an empty alternative, which prioritisation then skips.
			if(listeAnzeigenGesperrt != null) {
				Massnahmenanforderung massnahmenAnforderungGesperrt = erzeugeMassnahmenAnforderungRoteKreuze(listeAnzeigenGesperrt);
				listeMassnahmen.add(massnahmenAnforderungGesperrt);
			}
			// Liste der Anzeigen nach Überprüfung des Regelwerks für Fahrstreifensperrungen
			ArrayList<AnzeigeSBA> listeAnzeigen = new ArrayList<AnzeigeSBA>();
			// First prioritisation, with only the red crosses as input, fills listeAnzeigen with
			// the displays that won; the rule set below starts from these.
			Massnahmenanforderung massnahmenAnforderungFuerAnzeigen = priorisierungDurchfuehren(listeMassnahmen, listeAnzeigen);
			// Each rule-set pass returns true as soon as it has switched a picture that needs a
			// new round; that change is merged with the previous result by another prioritisation,
			// and the loop is left only when a pass returns false.
			while (true) {
				boolean bRegelwerkAbgearbeitet = regelwerkFahrstreifenSperrungenAbarbeiten(listeAnzeigen);
				// Snapshot of all displays after the rule-set pass, including pictures it set with
				// priority -1.
				Massnahmenanforderung massnahmenAnforderungRegelwerk = erzeugeMassnahmenAnforderungAusAnzeigen(listeAnzeigen);
				if(!bRegelwerkAbgearbeitet) {
					// Massnahmenanforderungen fuer alle Querschnitte erzeugen
					listeMassnahmen.clear();
					// Final round: the rule-set result plus one open and, where closed, one closed
					// picture set per cross-section, prioritised together into the returned
					// request.
					listeMassnahmen.add(massnahmenAnforderungRegelwerk);
					erzeugeMassnahmenAnforderungenBereiche(listeMassnahmen, listeAnzeigeQuerschnitte, listeAnzeigeQuerschnitteGesperrt, massnahmeVorschlagAnforderung);
					massnahmenAnforderung = priorisierungDurchfuehren(listeMassnahmen, listeAnzeigen);
					break;
				}
				// Otherwise the previous prioritised result and the rule-set snapshot form the
				// input of the next round, and listeAnzeigen is updated in place.
				listeMassnahmen.clear();
				listeMassnahmen.add(massnahmenAnforderungFuerAnzeigen);
				listeMassnahmen.add(massnahmenAnforderungRegelwerk);
				massnahmenAnforderungFuerAnzeigen = priorisierungDurchfuehren(listeMassnahmen, listeAnzeigen);
			}
		}
		else if (massnahmeVorschlagAnforderung.getAktion().equals("\u00c4ndern")) {
			// For the change action the pictures are taken from the request's own data sets
			// instead of being derived; both arguments are non-null here, so the returned object
			// is the one passed in.
			massnahmenAnforderung = uebernehmeSchaltbildAusAnforderung(massnahmeVorschlagAnforderung, massnahmenAnforderung);
		}
		// Common tail for every action: links the source request and copies sender, name, program
		// type and the computed reference.
		massnahmenAnforderung.setVorschlagAnforderung(massnahmeVorschlagAnforderung);
		massnahmenAnforderung.setAbsenderApplikation(massnahmeVorschlagAnforderung.getAbsenderId());
		massnahmenAnforderung.setNameAnwender(massnahmeVorschlagAnforderung.getBezeichnung());
		massnahmenAnforderung.setProgrammTyp(massnahmeVorschlagAnforderung.getProgrammTyp());
		massnahmenAnforderung.setReferenz(pid);
		return massnahmenAnforderung;
	}

	/**
	 * Copies every data set of the request into one alternative of the given measure request,
	 * filling in blink settings for cross arrows that arrive without them. Returns null only when
	 * an argument is null; a request without data sets leaves the measure request without any
	 * alternative.
	 */
	private Massnahmenanforderung uebernehmeSchaltbildAusAnforderung(MassnahmeVorschlagAnforderung massnahmeVorschlagAnforderung, Massnahmenanforderung massnahmenAnforderung) {
		if(massnahmeVorschlagAnforderung == null || massnahmenAnforderung == null) return null;
		List<AnzeigenDatensatz> anzeigenDatenSaetze = massnahmeVorschlagAnforderung.getAnzeigenDatensaetze();
		if(anzeigenDatenSaetze != null) {
			EinzelMassnahmeAlternative einzelMassnahmeAlternative = new EinzelMassnahmeAlternative();
			for(AnzeigenDatensatz anzeigenDatensatz : anzeigenDatenSaetze) {
				// Vorgabewert, falls der Anzeigentyp nicht bestimmt werden kann
				String pidAnzeigenTyp = "sba.anzeigeTyp.A8.sba_stgt.TypA";
				// Resolves the referenced content object; its configured picture text decides
				// whether the arrow handling applies.
				SystemObject wvzInhalt = anzeigenDatensatz.getWvzInhalt().getReferenceValue("AnzeigeInhalt").getSystemObject();
				if(wvzInhalt != null) {
					Data modellWvzInhalt = wvzInhalt.getConfigurationData(wvzInhalt.getDataModel().getAttributeGroup("atg.wvzInhalt"));
					if(modellWvzInhalt != null) {
						String sBild = modellWvzInhalt.getTextValue("Bildinhalt").getText(); 
						if(sBild != null) {
							if(sBild.equals(Definitionen.PFEILL) || sBild.equals(Definitionen.PFEILR)) {
								// Blinken des Querpfeils aus WvzInhaltFahrstreifenSperrungWzg uebernehmen
								if(anzeigenDatensatz.getBlinken() == null || anzeigenDatensatz.getBlinken().equals("Nein") || anzeigenDatensatz.getBlinktakt() <= 0) {
									// Reached for a left or right cross arrow whose blinking is
									// absent or "Nein", or whose cycle is zero or negative; the
									// configured lane-closure content for the display's type then
									// supplies both values.
									WvzInhaltFahrstreifenSperrungWzg.WvzInhalt wvzInhalt2 = null;
									if(m_wvzInhaltFsSperrHandler != null) {
										SystemObject objAnzeige = anzeigenDatensatz.getAnzeige();
										if(objAnzeige != null) {
											// The display type pid comes from the configuration;
											// if the display or its type is unknown, the fallback
											// pid set above is used.
											AnzeigeSBA sbaAnzeige = m_konfiguration.getSbaAnzeige(objAnzeige.getPid());
											if(sbaAnzeige != null && sbaAnzeige.getAnzeigeTyp() != null) {
												pidAnzeigenTyp = sbaAnzeige.getAnzeigeTyp().getPid();
											}
										}
										if(sBild.equals(Definitionen.PFEILL)) {
											wvzInhalt2 = m_wvzInhaltFsSperrHandler.getWvzInhaltPfeilLinks(pidAnzeigenTyp);
										}
										else if(sBild.equals(Definitionen.PFEILR)) {
											wvzInhalt2 = m_wvzInhaltFsSperrHandler.getWvzInhaltPfeilRechts(pidAnzeigenTyp);
										}
									}
									// When no configured content exists for the type, the data set
									// keeps its own blink values.
									if(wvzInhalt2 != null) {
										anzeigenDatensatz.setBlinken(wvzInhalt2.getBlinken());
										anzeigenDatensatz.setBlinktakt(wvzInhalt2.getBlinktakt());
									}
								}
							}
						}
					}
				}
				// Every data set is added, whether changed or not.
				einzelMassnahmeAlternative.addAnzeigenDatensatz(anzeigenDatensatz);
			}
			massnahmenAnforderung.addEinzelMassnahmeAlternative(einzelMassnahmeAlternative);
		}
		return massnahmenAnforderung;
	}

	// erzeuge Massnahmenanforderungen fuer alle Bereiche
	private void erzeugeMassnahmenAnforderungenBereiche(List<Massnahmenanforderung> listeMassnahmen, List<SystemObject> listeAnzeigeQuerschnitte, List<SystemObject> listeAnzeigeQuerschnitteGesperrt, MassnahmeVorschlagAnforderung massnahmeVorschlagAnforderung) {
		// For each cross-section inside the route: a closed picture set when a lane closure
		// touches it, then always the open set, so a closed cross-section contributes two
		// requests.
		if(listeAnzeigeQuerschnitte != null) {
			for(int i=0; i<listeAnzeigeQuerschnitte.size(); i++) {
				if(listeAnzeigeQuerschnitteGesperrt.contains(listeAnzeigeQuerschnitte.get(i))) {
					// gesperrt
					Massnahmenanforderung massnahmenAnforderung = erzeugeMassnahmenAnforderungGesperrt(listeAnzeigeQuerschnitte.get(i), massnahmeVorschlagAnforderung);
					// Null when the program type of the request is unknown.
					if(massnahmenAnforderung != null) {
						listeMassnahmen.add(massnahmenAnforderung);
					}
				}
				// nicht gesperrt
				boolean bVorgaengerPruefen = pruefeErsterAq(listeAnzeigeQuerschnitte.get(i), massnahmeVorschlagAnforderung);
				// The first/last flags decide whether upstream and downstream areas are added to
				// the open set.
				boolean bNachfolgerPruefen = pruefeLetzterAq(listeAnzeigeQuerschnitte.get(i), massnahmeVorschlagAnforderung);
				Massnahmenanforderung massnahmenAnforderung = erzeugeMassnahmenAnforderungNichtGesperrt(listeAnzeigeQuerschnitte.get(i), bVorgaengerPruefen, bNachfolgerPruefen, massnahmeVorschlagAnforderung);
				if(massnahmenAnforderung != null) {
					listeMassnahmen.add(massnahmenAnforderung);
				}
			}
		}
	}

	/**
	 * True when the cross-section is the first one inside any route section in travel direction:
	 * it has no predecessor, or it lies at or past the section start while its predecessor lies
	 * before it. With rising kilometres, start 10000, current 10200 and predecessor 9800 give
	 * true; with falling kilometres, start 10000, current 9800 and predecessor 10200 give true.
	 */
	private boolean pruefeErsterAq(SystemObject objAnzeigeQuerschnitt, MassnahmeVorschlagAnforderung massnahmeVorschlagAnforderung) {
		if(massnahmeVorschlagAnforderung == null || objAnzeigeQuerschnitt == null) return false;
		// The cross-section must be known to the configuration; its predecessor is found via the
		// displays of this cross-section.
		AnzeigeQuerschnittSBA sbaAnzeigeQuerschnitt = m_konfiguration.getSbaAnzeigeQuerschnitt(objAnzeigeQuerschnitt.getPid());
		long iBkmAktAnzeigeQuerschnitt = sbaAnzeigeQuerschnitt.getBetriebskilometer();
		String pidAnzeigeQuerschnittVorgaenger = m_konfiguration.getAnzeigenQuerschnittVorgaenger(m_konfiguration.getAnzeigenAq(sbaAnzeigeQuerschnitt.getPidAnzeigeQuerschnitt()));
		// A value of -1 is treated as no predecessor and gives true as soon as there is at least
		// one route section.
		long iBkmVorherigerAnzeigeQuerschnitt = m_konfiguration.getBetriebsKilometerAnzeigeQuerschnitt(pidAnzeigeQuerschnittVorgaenger);
		boolean bbkmSteigend = isBKmSteigend(sbaAnzeigeQuerschnitt.getRichtung());
		List<Streckenabschnitt> listeStreckenabschnitte = massnahmeVorschlagAnforderung.getStreckenabschnitt();
		if(listeStreckenabschnitte != null) {
			for(int i=0; i<listeStreckenabschnitte.size(); i++) {
				Streckenabschnitt streckenabschnitt = listeStreckenabschnitte.get(i);
				// Which comparison applies depends on the direction's kilometre trend; while the
				// direction map is empty, every direction is tested as falling.
				if(bbkmSteigend) {
					// aufsteigende Betriebskilometer
					if(iBkmVorherigerAnzeigeQuerschnitt == -1 || (iBkmAktAnzeigeQuerschnitt >= streckenabschnitt.getStartKm() && iBkmVorherigerAnzeigeQuerschnitt < streckenabschnitt.getStartKm())) return true;
				}
				else {
					// fallende Betriebskilometer
					if(iBkmVorherigerAnzeigeQuerschnitt == -1 || (iBkmAktAnzeigeQuerschnitt <= streckenabschnitt.getStartKm() && iBkmVorherigerAnzeigeQuerschnitt > streckenabschnitt.getStartKm())) return true;
				}
			}
		}
		return false;
	}

	/**
	 * Mirror of pruefeErsterAq for the section end: true when there is no successor, or this
	 * cross-section lies at or before the end while the next one lies beyond it. With rising
	 * kilometres, end 15000, current 14900 and successor 15300 give true; with falling kilometres,
	 * end 10000, current 10100 and successor 9700 give true.
	 */
	private boolean pruefeLetzterAq(SystemObject objAnzeigeQuerschnitt, MassnahmeVorschlagAnforderung massnahmeVorschlagAnforderung) {
		if(massnahmeVorschlagAnforderung == null|| objAnzeigeQuerschnitt == null) return false;
		AnzeigeQuerschnittSBA sbaAnzeigeQuerschnitt = m_konfiguration.getSbaAnzeigeQuerschnitt(objAnzeigeQuerschnitt.getPid());
		long iBkmAktAnzeigeQuerschnitt = sbaAnzeigeQuerschnitt.getBetriebskilometer();
		String pidAnzeigeQuerschnittNachfolger = m_konfiguration.getAnzeigenQuerschnittNachfolger(m_konfiguration.getAnzeigenAq(sbaAnzeigeQuerschnitt.getPidAnzeigeQuerschnitt()));
		// A value of -1 means no successor and gives true as soon as there is at least one route
		// section.
		long iBkmNaechsterAnzeigeQuerschnitt = m_konfiguration.getBetriebsKilometerAnzeigeQuerschnitt(pidAnzeigeQuerschnittNachfolger);
		boolean bbkmSteigend = isBKmSteigend(sbaAnzeigeQuerschnitt.getRichtung());
		List<Streckenabschnitt> listeStreckenabschnitte = massnahmeVorschlagAnforderung.getStreckenabschnitt();
		if(listeStreckenabschnitte != null) {
			for(int i=0; i<listeStreckenabschnitte.size(); i++) {
				Streckenabschnitt streckenabschnitt = listeStreckenabschnitte.get(i);
				if(bbkmSteigend) {
					// aufsteigende Betriebskilometer
					if(iBkmNaechsterAnzeigeQuerschnitt == -1 || (iBkmAktAnzeigeQuerschnitt <= streckenabschnitt.getEndeKm() && iBkmNaechsterAnzeigeQuerschnitt > streckenabschnitt.getEndeKm())) return true;
				}
				else {
					// fallende Betriebskilometer
					if(iBkmNaechsterAnzeigeQuerschnitt == -1 || (iBkmAktAnzeigeQuerschnitt >= streckenabschnitt.getEndeKm() && iBkmNaechsterAnzeigeQuerschnitt < streckenabschnitt.getEndeKm())) return true;
				}
			}
		}
		return false;
	}

	/**
	 * Erzeuge eine Massnahmenanforderung aus den Schaltbildern der Anzeigen
	 * 
	 * @param listeAnzeigenSBA Liste mit AnzeigeSBA-Objekten
	 * @return Massnahmenanforderung
	 */
	private Massnahmenanforderung erzeugeMassnahmenAnforderungAusAnzeigen(List<AnzeigeSBA> listeAnzeigenSBA) {
		// Builds one alternative with one data set per display, taking picture, picture text,
		// WvzInhalt data and blink settings from the AnzeigeSBA; for a null list the request has
		// no alternative, and priorisierungDurchfuehren later skips it.
		Massnahmenanforderung massnahmenAnforderung = new Massnahmenanforderung();
		EinzelMassnahmeAlternative aktEinzelMassnahmeAlternative = new EinzelMassnahmeAlternative();
		Vector<AnzeigenDatensatz> listeAnzeigenDatensaetze = new Vector<AnzeigenDatensatz>();
		if(listeAnzeigenSBA != null) {
			for(AnzeigeSBA sbaAnzeige : listeAnzeigenSBA) {
				AnzeigenDatensatz aktAnzeigenDatensatz = new AnzeigenDatensatz(null);
				aktAnzeigenDatensatz.setAnzeige(sbaAnzeige.getObjektAnzeige());
				if(sbaAnzeige.getSchaltbild() != null) {
					// The picture is stored as a pid on AnzeigeSBA and resolved back to its object
					// here.
					aktAnzeigenDatensatz.setAnzeigeInhalt(m_dataModel.getObject(sbaAnzeige.getSchaltbild()));
				}
				// The picture text is looked up from whatever content was just set, which may be
				// none.
				aktAnzeigenDatensatz.setBildInhalt(m_konfiguration.getBildinhalt(aktAnzeigenDatensatz.getPidAnzeigeInhalt()));
				if(sbaAnzeige.getSchaltbildData() != null) {
					aktAnzeigenDatensatz.setWvzInhalt(sbaAnzeige.getSchaltbildData());
				}
				aktAnzeigenDatensatz.setBlinken(sbaAnzeige.getBlinken());
				aktAnzeigenDatensatz.setBlinktakt(sbaAnzeige.getBlinktakt());
				listeAnzeigenDatensaetze.add(aktAnzeigenDatensatz);
			}
			aktEinzelMassnahmeAlternative.setEinzelMassnahmeAlternative(listeAnzeigenDatensaetze);
			massnahmenAnforderung.addEinzelMassnahmeAlternative(aktEinzelMassnahmeAlternative);
		}
		return massnahmenAnforderung;
	}

	/**
	 * Writes the prioritisation result back onto AnzeigeSBA objects: priority always, picture and
	 * blink settings only when the command carries content, and the switching-reason pid as
	 * aspect. Displays are found in the list first and otherwise taken from the configuration,
	 * then appended if not yet present, so listeAnzeigenSBA grows across rounds.
	 */
	private void befehleToAnzeigen(List<BefehlFuerAnzeige> listeBefehleFuerAnzeigen, List<AnzeigeSBA> listeAnzeigenSBA) {
		if(listeBefehleFuerAnzeigen != null) {
			for(BefehlFuerAnzeige aktBerfehlFuerAnzeige : listeBefehleFuerAnzeigen) {
				AnzeigeSBA aktAnzeigeSBA = bestimmeObjektAnzeigeSBA(aktBerfehlFuerAnzeige.getAnzeige(), listeAnzeigenSBA);
				if(aktAnzeigeSBA != null) {
					aktAnzeigeSBA.setPrioritaet(aktBerfehlFuerAnzeige.getBefehl().getPrioritaet());
					if(aktBerfehlFuerAnzeige.getBefehl().getWvzInhalt().getAnzeigenInhalt() != null) {
						aktAnzeigeSBA.setSchaltbild(aktBerfehlFuerAnzeige.getBefehl().getWvzInhalt().getAnzeigenInhalt().getPid());
						aktAnzeigeSBA.setBildInhalt(m_konfiguration.getBildinhalt(aktBerfehlFuerAnzeige.getBefehl().getWvzInhalt().getAnzeigenInhalt().getPid()));
						// The engine's boolean blink flag becomes the "Ja"/"Nein" text used by
						// AnzeigeSBA and the data sets.
						aktAnzeigeSBA.setBlinken(aktBerfehlFuerAnzeige.getBefehl().getWvzInhalt().isBlinken() ? "Ja" : "Nein");
						aktAnzeigeSBA.setBlinktakt(aktBerfehlFuerAnzeige.getBefehl().getWvzInhalt().getBlinkTakt());
					}
					if(aktBerfehlFuerAnzeige.getBefehl().getSchaltgrund() != null) {
						aktAnzeigeSBA.setAspekt(aktBerfehlFuerAnzeige.getBefehl().getSchaltgrund().getPid());
					}
					if(!listeAnzeigenSBA.contains(aktAnzeigeSBA)) listeAnzeigenSBA.add(aktAnzeigeSBA);
				}
			}
		}
	}

	/**
	 * Builds the open picture set for one cross-section from the program type: core-area pictures
	 * on its own displays, downstream pictures when it is the last in a section, and upstream
	 * pictures on the two preceding cross-sections when it is the first. Returns null for an
	 * unknown program type, and a request without alternative when the cross-section or its
	 * display list is missing.
	 */
	private Massnahmenanforderung erzeugeMassnahmenAnforderungNichtGesperrt(SystemObject objAnzeigeQuerschnitt, boolean bErsterAq, boolean bLetzterAq, MassnahmeVorschlagAnforderung massnahmeVorschlagAnforderung) {
		SonderprogrammTyp aktSonderprogrammTyp = this.m_spTypHandler.getSonderprogrammTyp(massnahmeVorschlagAnforderung.getProgrammTyp());
		if(aktSonderprogrammTyp == null) return null;
		Massnahmenanforderung aktMassnahmenAnforderungNichtGesperrt = new Massnahmenanforderung();
		EinzelMassnahmeAlternative aktEinzelMassnahmeAlternative = new EinzelMassnahmeAlternative();
		if(objAnzeigeQuerschnitt != null) {
			Vector<AnzeigenDatensatz> listeAnzeigenDaten = new Vector<AnzeigenDatensatz>();
			List<SystemObject> listeAnzeigen = m_konfiguration.getAnzeigenAq(objAnzeigeQuerschnitt.getPid());
			if(listeAnzeigen != null) {
				for(SystemObject objAnzeige : listeAnzeigen) {
					AnzeigeSBA sbaAnzeige = m_konfiguration.getSbaAnzeige(objAnzeige.getPid());
					if(sbaAnzeige == null) continue;
					SystemObject objAnzeigetyp = sbaAnzeige.getAnzeigeTyp();
					// A picture is only added when the program type defines one for this display
					// type.
					AnzeigenDatensatz aktAnzeigenDaten = aktSonderprogrammTyp.getKernbereich().getWvzInhaltNichtGesperrtTypClone(objAnzeigetyp);
					if(aktAnzeigenDaten != null) {
						aktAnzeigenDaten.setAnzeige(objAnzeige);
						aktAnzeigenDaten.setBildInhalt(m_konfiguration.getBildinhalt(aktAnzeigenDaten.getPidAnzeigeInhalt()));
						listeAnzeigenDaten.add(aktAnzeigenDaten);
					}
				}
				// Neighbour lookups need at least one display, as the neighbouring cross-section
				// is found from the display list.
				if(listeAnzeigen.size() > 0) {
					// Nachbereich
					if(bLetzterAq) {
						// Downstream area: the cross-section following this one receives the
						// program type's downstream pictures.
						String pidAnzeigeQuerschnittNachfolger = m_konfiguration.getAnzeigenQuerschnittNachfolger(listeAnzeigen);
						if(pidAnzeigeQuerschnittNachfolger != null) {
							List<SystemObject> listeAnzeigenNachfolger = m_konfiguration.getAnzeigenAq(pidAnzeigeQuerschnittNachfolger);
							if(listeAnzeigenNachfolger != null) {
								boolean bAnzeigenNachfolgerVorhanden = false;
								boolean bEallVorhanden = false;
								for(SystemObject objAnzeige : listeAnzeigenNachfolger) {
									AnzeigeSBA sbaAnzeige = m_konfiguration.getSbaAnzeige(objAnzeige.getPid());
									if(sbaAnzeige == null) continue;
									SystemObject objAnzeigetyp = sbaAnzeige.getAnzeigeTyp();
									AnzeigenDatensatz aktAnzeigenDaten = aktSonderprogrammTyp.getNachbereich().getWvzInhaltNichtGesperrtTypClone(objAnzeigetyp);
									if(aktAnzeigenDaten != null) {
										bAnzeigenNachfolgerVorhanden = true;
										aktAnzeigenDaten.setAnzeige(objAnzeige);
										aktAnzeigenDaten.setBildInhalt(m_konfiguration.getBildinhalt(aktAnzeigenDaten.getPidAnzeigeInhalt()));
										// Only in the downstream area is a data set without
										// picture text dropped; the text is also needed to detect
										// the EALL picture.
										if(aktAnzeigenDaten.getBildInhalt() != null) {
											if(aktAnzeigenDaten.getBildInhalt().equals(Definitionen.EALL)) bEallVorhanden = true;
											listeAnzeigenDaten.add(aktAnzeigenDaten);
										}
									}
								}
								// When lifting is requested but no downstream picture is EALL,
								// EALL is placed one step further: on the cross-section after the
								// successor if the successor got pictures, otherwise on the
								// successor itself.
								if(massnahmeVorschlagAnforderung.isAufhebung() && !bEallVorhanden) {
									String pidAnzeigeQs = pidAnzeigeQuerschnittNachfolger;
									if(bAnzeigenNachfolgerVorhanden) {
										// hole nächsten Nachfolger
										pidAnzeigeQs = m_konfiguration.getAnzeigenQuerschnittNachfolger(listeAnzeigenNachfolger);
									}
									if(pidAnzeigeQs != null) {
										List<SystemObject> listeAnzeigen2 = m_konfiguration.getAnzeigenAq(pidAnzeigeQs);
										if(listeAnzeigen2 != null) {
											for(int z=0; z<listeAnzeigen2.size(); z++) {
												SystemObject objAnzeige2 = listeAnzeigen2.get(z);
												Anzeige aktAnzeige = m_konfiguration.getAnzeige(objAnzeige2.getPid());
												if(aktAnzeige != null) {
													// Only displays configured for lifting receive the
													// EALL content.
													if(aktAnzeige.isAufhebungVorhanden()) {
														AnzeigenDatensatz aktAnzeigenDaten = new AnzeigenDatensatz(null);
														aktAnzeigenDaten.setAnzeige(objAnzeige2);
														aktAnzeigenDaten.setAnzeigeInhalt(aktAnzeige.getWvzInhalt(Definitionen.EALL));
														aktAnzeigenDaten.setBildInhalt(m_konfiguration.getBildinhalt(aktAnzeigenDaten.getPidAnzeigeInhalt()));
														listeAnzeigenDaten.add(aktAnzeigenDaten);
													}
												}
											}
										}
									}
								}
							}
						}
					}
					// Vorbereich
					if(bErsterAq) {
						// Upstream area: the predecessor gets the first upstream pictures and the
						// one before it the second.
						String pidAnzeigeQuerschnittVorgaenger = m_konfiguration.getAnzeigenQuerschnittVorgaenger(listeAnzeigen);
						if(pidAnzeigeQuerschnittVorgaenger != null) {
							boolean bAnzeigenVorgaengerVorhanden = false;
							boolean bAnzeigenVorgaengerVorgaengerVorhanden = false;
							List<SystemObject> listeAnzeigenVorgaenger = m_konfiguration.getAnzeigenAq(pidAnzeigeQuerschnittVorgaenger);
							if(listeAnzeigenVorgaenger != null) {
								for(SystemObject objAnzeige : listeAnzeigenVorgaenger) {
									AnzeigeSBA sbaAnzeige = m_konfiguration.getSbaAnzeige(objAnzeige.getPid());
									if(sbaAnzeige == null) continue;
									SystemObject objAnzeigetyp = sbaAnzeige.getAnzeigeTyp();
									AnzeigenDatensatz aktAnzeigenDaten = aktSonderprogrammTyp.getVorbereich1().getWvzInhaltNichtGesperrtTypClone(objAnzeigetyp);
									if(aktAnzeigenDaten != null) {
										bAnzeigenVorgaengerVorhanden = true;
										aktAnzeigenDaten.setAnzeige(objAnzeige);
										aktAnzeigenDaten.setBildInhalt(m_konfiguration.getBildinhalt(aktAnzeigenDaten.getPidAnzeigeInhalt()));
										listeAnzeigenDaten.add(aktAnzeigenDaten);
									}
								}
								// The pre-predecessor is looked up even when the predecessor got
								// no pictures.
								String pidAnzeigeQuerschnittVorVorgaenger = m_konfiguration.getAnzeigenQuerschnittVorgaenger(listeAnzeigenVorgaenger);
								if(pidAnzeigeQuerschnittVorVorgaenger != null) {
									List<SystemObject> listeAnzeigenVorVorgaenger = m_konfiguration.getAnzeigenAq(pidAnzeigeQuerschnittVorVorgaenger);
									if(listeAnzeigenVorVorgaenger != null) {
										for(SystemObject objAnzeige : listeAnzeigenVorVorgaenger) {
											AnzeigeSBA sbaAnzeige = m_konfiguration.getSbaAnzeige(objAnzeige.getPid());
											if(sbaAnzeige == null) continue;
											SystemObject objAnzeigetyp = sbaAnzeige.getAnzeigeTyp();
											AnzeigenDatensatz aktAnzeigenDaten = aktSonderprogrammTyp.getVorbereich2().getWvzInhaltNichtGesperrtTypClone(objAnzeigetyp);
											if(aktAnzeigenDaten != null) {
												bAnzeigenVorgaengerVorgaengerVorhanden = true;
												aktAnzeigenDaten.setAnzeige(objAnzeige);
												aktAnzeigenDaten.setBildInhalt(m_konfiguration.getBildinhalt(aktAnzeigenDaten.getPidAnzeigeInhalt()));
												listeAnzeigenDaten.add(aktAnzeigenDaten);
											}
										}
									}
									// Funnel pictures start from the farthest upstream
									// cross-section that received pictures: the pre-predecessor if
									// any of its displays got one, else the predecessor.
									if(massnahmeVorschlagAnforderung.isTrichter()) {
										if(bAnzeigenVorgaengerVorgaengerVorhanden) {
											// erzeuge das Trichtern hinter dem Vorgänger
											bildeTrichterAnzeigen(listeAnzeigenDaten, listeAnzeigenVorVorgaenger);
										}
										else if(bAnzeigenVorgaengerVorhanden) {
											// erzeuge das Trichtern des Vorgängers
											bildeTrichterAnzeigen(listeAnzeigenDaten, listeAnzeigenVorgaenger);
										}
									}
								}
							}
						}
					}
				}
				// The alternative is set even when no picture was found, giving an empty list that
				// prioritisation skips.
				aktEinzelMassnahmeAlternative.setEinzelMassnahmeAlternative(listeAnzeigenDaten);
				aktMassnahmenAnforderungNichtGesperrt.addEinzelMassnahmeAlternative(aktEinzelMassnahmeAlternative);
				aktMassnahmenAnforderungNichtGesperrt.setProgrammTyp(aktSonderprogrammTyp.getBezeichnung());
			}
		}
		return aktMassnahmenAnforderungNichtGesperrt;
	}

	/**
	 * For every speed-capable display of the given cross-section whose current picture is a speed
	 * limit, each longitudinal predecessor in turn gets the next higher limit, until V120 has been
	 * placed or the chain of predecessors, known displays or next limits ends. Example: V60 on a
	 * display gives V80 on its predecessor, V100 on the one before and V120 on the next, then
	 * stops.
	 */
	private void bildeTrichterAnzeigen(Vector<AnzeigenDatensatz> listeAnzeigenDaten, List<SystemObject> listeAqAnzeigen) {
		for(SystemObject objAnzeigeQuerschnitt : listeAqAnzeigen) {
			// objAnzeige starts at the listed display and moves one predecessor upstream with each
			// step.
			SystemObject objAnzeige = objAnzeigeQuerschnitt;
			Anzeige aktAnzeige = m_konfiguration.getAnzeige(objAnzeigeQuerschnitt.getPid());
			if(aktAnzeige == null || !aktAnzeige.isGeschwindigkeitVorhanden()) continue;
			// Only pictures already placed in this build count; a display without a data set in
			// the list is skipped.
			String sBildInhalt = bestimmeSchaltbildAnzeige(objAnzeige, listeAnzeigenDaten);
			if(sBildInhalt != null) {
				String sNeuerWvz = null;
				do {
					sNeuerWvz = bestimmeSchaltbildTrichter(sBildInhalt);
					// Leaving here on null also keeps the loop condition from being evaluated on a
					// null picture.
					if(sNeuerWvz == null) break;
					AnzeigeSBA sbaAnzeige = m_konfiguration.getSbaAnzeige(objAnzeige.getPid());
					if(sbaAnzeige == null) break;
					String pidVorgaenger = sbaAnzeige.getPidVorgaenger();
					if(pidVorgaenger == null) break;
					AnzeigeSBA sbaAnzeigeVorgaenger = m_konfiguration.getSbaAnzeige(pidVorgaenger);
					if(sbaAnzeigeVorgaenger == null) break;
					AnzeigenDatensatz anzeigenDaten = new AnzeigenDatensatz(null);
					anzeigenDaten.setAnzeige(sbaAnzeigeVorgaenger.getObjektAnzeige());
					SystemObject wvzInhalt = m_dataModel.getObject(m_konfiguration.getPidWvzInhalt(sNeuerWvz));
					anzeigenDaten.setAnzeigeInhalt(wvzInhalt);
					anzeigenDaten.setBildInhalt(m_konfiguration.getBildinhalt(anzeigenDaten.getPidAnzeigeInhalt()));
					// The new data set is appended; later lookups by bestimmeSchaltbildAnzeige
					// return the first data set found for a display.
					listeAnzeigenDaten.add(anzeigenDaten);
					sBildInhalt = sNeuerWvz;
					objAnzeige = sbaAnzeigeVorgaenger.getObjektAnzeige();
				}while(!sNeuerWvz.equals(Definitionen.V120));
			}
		}
	}

	/**
	 * Bestimme das nächsthöhere Geschwindigkeitsbild für den Trichter
	 * 
	 * @param sBildInhalt aktueller Bildinhalt
	 * @return nächster Bildinhalt oder null
	 */
	private String bestimmeSchaltbildTrichter(String sBildInhalt) {
		// Steps one level up: V40 to V60, V60 to V80, V80 to V100, V100 to V120; any other
		// picture, including V120 itself, gives null and ends the funnel.
		if(sBildInhalt != null) {
			if(sBildInhalt.equals(Definitionen.V100)) return Definitionen.V120;
			if(sBildInhalt.equals(Definitionen.V80)) return Definitionen.V100;
			if(sBildInhalt.equals(Definitionen.V60)) return Definitionen.V80;
			if(sBildInhalt.equals(Definitionen.V40)) return Definitionen.V60;
		}
		return null;
	}

	/**
	 * Bestimme den Bildinhalt, der für die Anzeige in der Liste enthalten ist
	 * 
	 * @param objAnzeige Anzeige
	 * @param listeAnzeigenDaten Liste mit Anzeigendatensätzen
	 * @return Bildinhalt oder null
	 */
	private String bestimmeSchaltbildAnzeige(SystemObject objAnzeige, Vector<AnzeigenDatensatz> listeAnzeigenDaten) {
		// Returns the picture text of the first data set for the display; later data sets for the
		// same display are not seen.
		if(objAnzeige == null || listeAnzeigenDaten == null) return null;
		for(AnzeigenDatensatz aktAnzeigenDatensatz : listeAnzeigenDaten) {
			if(aktAnzeigenDatensatz.getAnzeige().equals(objAnzeige)) return aktAnzeigenDatensatz.getBildInhalt();
		}
		return null;
	}

	/**
	 * Erzeuge eine Massnahmenanforderung mit roten Kreuzen
	 * 
	 * @param listeWzgKreuzAnzeigen Liste der gesperrten Anzeigen
	 * @return Massnahmenanforderung
	 */
	private Massnahmenanforderung erzeugeMassnahmenAnforderungRoteKreuze(List<SystemObject> listeWzgKreuzAnzeigen) {
		// Red-cross request: every listed display whose type has a configured red-cross content
		// gets that content, no blinking, cycle -1, no graphics and the text "undefiniert";
		// displays whose type has none are left out.
		Massnahmenanforderung aktMassnahmenanforderungGesperrt = new Massnahmenanforderung();
		EinzelMassnahmeAlternative aktEinzelMassnahmeAlternative = new EinzelMassnahmeAlternative();
		// A full measure-request Data record with one alternative and one data set is created only
		// to obtain a WVZInhalt item of the right structure.
		Data modellMassnahmeVorschlag = m_connection.createData(m_dataModel.getAttributeGroup("atg.sswSbaMassnahmenAnforderung"));
		modellMassnahmeVorschlag.getArray("EinzelMassnahmeAlternative").setLength(1);
		modellMassnahmeVorschlag.getArray("EinzelMassnahmeAlternative").getItem(0).getArray("AnzeigenDatensätze").setLength(1);
		Data modellWvzInhalt = modellMassnahmeVorschlag.getArray("EinzelMassnahmeAlternative").getItem(0).getArray("AnzeigenDatensätze").getItem(0).getItem("WVZInhalt");
		Vector<AnzeigenDatensatz> listeAnzeigenDaten = new Vector<AnzeigenDatensatz>();
		for(int i=0; i<listeWzgKreuzAnzeigen.size(); i++) {
			SystemObject objAnzeigeWzgKreuz = listeWzgKreuzAnzeigen.get(i);
			AnzeigeSBA sbaAnzeigeKreuz = m_konfiguration.getSbaAnzeige(objAnzeigeWzgKreuz.getPid());
			// Every listed display must be known with a type; the list comes from
			// bestimmeAnzeigenGesperrt, which only adds displays whose AnzeigeSBA exists.
			SystemObject sbaWzgKreuzInhalt = m_wvzInhaltFsSperrHandler.getWvzInhaltWzgKreuz(sbaAnzeigeKreuz.getAnzeigeTyp().getPid());
			if(sbaWzgKreuzInhalt == null) continue;
			// The same WVZInhalt item is filled again on every pass and handed to that pass's data
			// set.
			modellWvzInhalt.getReferenceValue("AnzeigeInhalt").setSystemObject(sbaWzgKreuzInhalt);
			modellWvzInhalt.getScaledValue("Blinken").setText("Nein");
			modellWvzInhalt.getUnscaledValue("Blinktakt").set(-1);
			modellWvzInhalt.getArray("GrafikDarstellungen").setLength(0);
			modellWvzInhalt.getReferenceValue("Wechseltext").setText("undefiniert");

			AnzeigenDatensatz aktAnzeigenDaten = new AnzeigenDatensatz(null);
			aktAnzeigenDaten.setAnzeige(listeWzgKreuzAnzeigen.get(i));
			aktAnzeigenDaten.setAnzeigeInhalt(sbaWzgKreuzInhalt);
			aktAnzeigenDaten.setWvzInhalt(modellWvzInhalt);
			aktAnzeigenDaten.setBildInhalt(m_konfiguration.getBildinhalt(sbaWzgKreuzInhalt.getPid()));
			listeAnzeigenDaten.add(aktAnzeigenDaten);
		}
		aktEinzelMassnahmeAlternative.setEinzelMassnahmeAlternative(listeAnzeigenDaten);
		aktMassnahmenanforderungGesperrt.addEinzelMassnahmeAlternative(aktEinzelMassnahmeAlternative);
		return aktMassnahmenanforderungGesperrt;
	}

	/**
	 * Erzeuge die Massnahmenanforderung für einen gesperrten Anzeigequerschnitt
	 * 
	 * @param objAnzeigeQuerschnitt Anzeigequerschnitt
	 * @param massnahmeVorschlagAnforderung Massnahmen-Vorschlaganforderung
	 * @return Massnahmenanforderung oder null
	 */
	private Massnahmenanforderung erzeugeMassnahmenAnforderungGesperrt(SystemObject objAnzeigeQuerschnitt, MassnahmeVorschlagAnforderung massnahmeVorschlagAnforderung) {
		// Closed picture set for one cross-section: closed core-area pictures on its displays,
		// closed downstream pictures on the next cross-section and the two closed upstream sets on
		// the two before it. Unlike the open set, every area is always added, without first/last,
		// lifting or funnel handling.
		SonderprogrammTyp aktSonderprogrammTyp = this.m_spTypHandler.getSonderprogrammTyp(massnahmeVorschlagAnforderung.getProgrammTyp());
		if(aktSonderprogrammTyp == null) return null;
		Massnahmenanforderung aktMassnahmenanforderungGesperrt = new Massnahmenanforderung();
		EinzelMassnahmeAlternative aktEinzelMassnahmeAlternative = new EinzelMassnahmeAlternative();
		if(objAnzeigeQuerschnitt != null) {
			Vector<AnzeigenDatensatz> listeAnzeigenDaten = new Vector<AnzeigenDatensatz>();
			List<SystemObject> listeAnzeigen = m_konfiguration.getAnzeigenAq(objAnzeigeQuerschnitt.getPid());
			if(listeAnzeigen != null) {
				for(SystemObject objAnzeige : listeAnzeigen) {
					AnzeigeSBA sbaAnzeige = m_konfiguration.getSbaAnzeige(objAnzeige.getPid());
					if(sbaAnzeige == null) continue;
					SystemObject objAnzeigetyp = sbaAnzeige.getAnzeigeTyp();
					AnzeigenDatensatz aktAnzeigenDaten = aktSonderprogrammTyp.getKernbereich().getWvzInhaltGesperrtTypClone(objAnzeigetyp);
					if(aktAnzeigenDaten != null) {
						aktAnzeigenDaten.setAnzeige(objAnzeige);
						aktAnzeigenDaten.setBildInhalt(m_konfiguration.getBildinhalt(aktAnzeigenDaten.getPidAnzeigeInhalt()));
						listeAnzeigenDaten.add(aktAnzeigenDaten);
					}
				}
				if(listeAnzeigen.size() > 0) {
					// Nachbereich
					String pidAnzeigeQuerschnittNachfolger = m_konfiguration.getAnzeigenQuerschnittNachfolger(listeAnzeigen.get(0));
					if(pidAnzeigeQuerschnittNachfolger != null) {
						List<SystemObject> listeAnzeigenNachfolger = m_konfiguration.getAnzeigenAq(pidAnzeigeQuerschnittNachfolger);
						if(listeAnzeigenNachfolger != null) {
							for(SystemObject objAnzeige : listeAnzeigenNachfolger) {
								AnzeigeSBA sbaAnzeige = m_konfiguration.getSbaAnzeige(objAnzeige.getPid());
								if(sbaAnzeige == null) continue;
								SystemObject objAnzeigetyp = sbaAnzeige.getAnzeigeTyp();
								AnzeigenDatensatz aktAnzeigenDaten = aktSonderprogrammTyp.getNachbereich().getWvzInhaltGesperrtTypClone(objAnzeigetyp);
								if(aktAnzeigenDaten != null) {
									aktAnzeigenDaten.setAnzeige(objAnzeige);
									aktAnzeigenDaten.setBildInhalt(m_konfiguration.getBildinhalt(aktAnzeigenDaten.getPidAnzeigeInhalt()));
									listeAnzeigenDaten.add(aktAnzeigenDaten);
								}
							}
						}
					}
					// Vorbereich
					String pidAnzeigeQuerschnittVorgaenger = m_konfiguration.getAnzeigenQuerschnittVorgaenger(listeAnzeigen.get(0));
					if(pidAnzeigeQuerschnittVorgaenger != null) {
						List<SystemObject> listeAnzeigenVorgaenger = m_konfiguration.getAnzeigenAq(pidAnzeigeQuerschnittVorgaenger);
						if(listeAnzeigenVorgaenger != null) {
							for(SystemObject objAnzeige : listeAnzeigenVorgaenger) {
								AnzeigeSBA sbaAnzeige = m_konfiguration.getSbaAnzeige(objAnzeige.getPid());
								if(sbaAnzeige == null) continue;
								SystemObject objAnzeigetyp = sbaAnzeige.getAnzeigeTyp();
								AnzeigenDatensatz aktAnzeigenDaten = aktSonderprogrammTyp.getVorbereich1().getWvzInhaltGesperrtTypClone(objAnzeigetyp);
								if(aktAnzeigenDaten != null) {
									aktAnzeigenDaten.setAnzeige(objAnzeige);
									aktAnzeigenDaten.setBildInhalt(m_konfiguration.getBildinhalt(aktAnzeigenDaten.getPidAnzeigeInhalt()));
									listeAnzeigenDaten.add(aktAnzeigenDaten);
								}
							}
							// The pre-predecessor is taken from the predecessor's first display,
							// so that cross-section needs at least one display.
							String pidAnzeigeQuerschnittVorVorgaenger = m_konfiguration.getAnzeigenQuerschnittVorgaenger(listeAnzeigenVorgaenger.get(0));
							if(pidAnzeigeQuerschnittVorVorgaenger != null) {
								List<SystemObject> listeAnzeigenVorVorgaenger = m_konfiguration.getAnzeigenAq(pidAnzeigeQuerschnittVorVorgaenger);
								if(listeAnzeigenVorVorgaenger != null) {
									for(SystemObject objAnzeige : listeAnzeigenVorVorgaenger) {
										AnzeigeSBA sbaAnzeige = m_konfiguration.getSbaAnzeige(objAnzeige.getPid());
										if(sbaAnzeige == null) continue;
										SystemObject objAnzeigetyp = sbaAnzeige.getAnzeigeTyp();
										AnzeigenDatensatz aktAnzeigenDaten = aktSonderprogrammTyp.getVorbereich2().getWvzInhaltGesperrtTypClone(objAnzeigetyp);
										if(aktAnzeigenDaten != null) {
											aktAnzeigenDaten.setAnzeige(objAnzeige);
											aktAnzeigenDaten.setBildInhalt(m_konfiguration.getBildinhalt(aktAnzeigenDaten.getPidAnzeigeInhalt()));
											listeAnzeigenDaten.add(aktAnzeigenDaten);
										}
									}
								}
							}
						}
					}
				}
				aktEinzelMassnahmeAlternative.setEinzelMassnahmeAlternative(listeAnzeigenDaten);
				aktMassnahmenanforderungGesperrt.addEinzelMassnahmeAlternative(aktEinzelMassnahmeAlternative);
				aktMassnahmenanforderungGesperrt.setProgrammTyp(aktSonderprogrammTyp.getBezeichnung());
			}
		}
		return aktMassnahmenanforderungGesperrt;
	}

	/**
	 * Regelwerk fuer Fahrstreifensperrungen abarbeiten und ggf. Anzeigen in der Anzeigenliste anpassen
	 * 
	 * @param listeAnzeigen Liste mit AnzeigeSBA-Objekten
	 * @return True, wenn eine Anzeige durch das Regelwerk geaendert wurde
	 */
	private boolean regelwerkFahrstreifenSperrungenAbarbeiten(List<AnzeigeSBA> listeAnzeigen) {
		// One pass of the lane-closure rule set. Returns true right after a change that needs a
		// new prioritisation round, and false when the whole cross-section is red-crossed or no
		// such change is found; pictures set here get priority -1.
		if(listeAnzeigen != null) {
			for(int i=0; i<listeAnzeigen.size(); i++) {
				AnzeigeSBA aktAnzeigeSba = listeAnzeigen.get(i);
				Anzeige aktAnzeige = m_konfiguration.getAnzeige(aktAnzeigeSba.getObjektAnzeige().getPid());
				// Displays that the configuration marks as having no lane closure are skipped; a
				// display with no configuration entry is still checked.
				if(aktAnzeige != null && !aktAnzeige.isSpurSperrungVorhanden()) continue;
				SystemObject sbaWzgKreuzInhalt = m_wvzInhaltFsSperrHandler.getWvzInhaltWzgKreuz(aktAnzeigeSba.getAnzeigeTyp().getPid());
				WvzInhaltFahrstreifenSperrungWzg.WvzInhalt sbaAktWvzInhaltPfeilLinks = m_wvzInhaltFsSperrHandler.getWvzInhaltPfeilLinks(aktAnzeigeSba.getAnzeigeTyp().getPid());
				// Configured left and right arrow contents must exist for the display's type.
				SystemObject sbaPfeilLinks = sbaAktWvzInhaltPfeilLinks.getAnzeigeInhalt();
				WvzInhaltFahrstreifenSperrungWzg.WvzInhalt sbaAktWvzInhaltPfeilRechts = m_wvzInhaltFsSperrHandler.getWvzInhaltPfeilRechts(aktAnzeigeSba.getAnzeigeTyp().getPid());
				SystemObject sbaPfeilRechts = sbaAktWvzInhaltPfeilRechts.getAnzeigeInhalt();
				// Checked after the lookups, so the lookups run even for displays without a
				// picture.
				if(aktAnzeigeSba.getSchaltbild() == null) continue;
				if(aktAnzeigeSba.getSchaltbild().equals(sbaWzgKreuzInhalt.getPid())) {
					// rotes Kreuz wird geschaltet
					if(prüfeFahrstreifenSperrungGesamterAq(aktAnzeigeSba, listeAnzeigen, sbaWzgKreuzInhalt)) { 
						// All displays of this type on the cross-section show the red cross, so
						// the pass stops and reports no change.
						System.out.println("Gesamter AQ gesperrt, Regelwerk nicht abarbeiten -> " + aktAnzeigeSba.getPid());
						return false;  // Abbruch, da der gesamte AQ gesperrt ist
					}
					System.out.println("Regelwerk abarbeiten -> " + aktAnzeigeSba.getPid());
					// No transverse predecessor: the longitudinal predecessor gets a right cross
					// arrow unless it already shows the red cross or that arrow; unlike the later
					// steps, this change does not end the pass.
					if(aktAnzeigeSba.getPidQuerVorgaenger() == null) {
						String pidVorgaenger = aktAnzeigeSba.getPidVorgaenger();
						if(pidVorgaenger != null) {
							AnzeigeSBA sbaVorgaenger = bestimmeObjektAnzeigeSBA(m_dataModel.getObject(pidVorgaenger), listeAnzeigen);
							if(sbaVorgaenger.isBildGeschaltet(sbaWzgKreuzInhalt.getPid()) || sbaVorgaenger.isBildGeschaltet(sbaPfeilRechts.getPid())) {
								// Querpfeil rechts oder rotes Kreuz ist auf der Anzeige schon geschaltet
							}
							else {
								// Querpfeil rechts auf der Anzeige schalten
								sbaVorgaenger.setSchaltbild(sbaPfeilRechts.getPid());
								sbaVorgaenger.setBildInhalt(m_konfiguration.getBildinhalt(sbaPfeilRechts.getPid()));
								sbaVorgaenger.setPrioritaet(-1);
								sbaVorgaenger.setBlinken(sbaAktWvzInhaltPfeilRechts.getBlinken());
								sbaVorgaenger.setBlinktakt(sbaAktWvzInhaltPfeilRechts.getBlinktakt());
								if(!listeAnzeigen.contains(sbaVorgaenger)) listeAnzeigen.add(sbaVorgaenger);
							}
						}
					}
					// No transverse successor: the longitudinal predecessor gets a left cross
					// arrow under the same condition, again without ending the pass; when both
					// transverse neighbours are missing, this left arrow replaces the right arrow
					// just set.
					if(aktAnzeigeSba.getPidQuerNachfolger() == null) {
						String pidVorgaenger = aktAnzeigeSba.getPidVorgaenger();
						if(pidVorgaenger != null) {
							AnzeigeSBA sbaVorgaenger = bestimmeObjektAnzeigeSBA(m_dataModel.getObject(pidVorgaenger), listeAnzeigen);
							if(sbaVorgaenger.isBildGeschaltet(sbaWzgKreuzInhalt.getPid()) || sbaVorgaenger.isBildGeschaltet(sbaPfeilLinks.getPid())) {
								// Querpfeil links oder rotes Kreuz ist auf der Anzeige schon geschaltet
							}
							else {
								// Querpfeil links auf der Anzeige schalten
								sbaVorgaenger.setSchaltbild(sbaPfeilLinks.getPid());
								sbaVorgaenger.setBildInhalt(m_konfiguration.getBildinhalt(sbaPfeilLinks.getPid()));
								sbaVorgaenger.setPrioritaet(-1);
								sbaVorgaenger.setBlinken(sbaAktWvzInhaltPfeilLinks.getBlinken());
								sbaVorgaenger.setBlinktakt(sbaAktWvzInhaltPfeilLinks.getBlinktakt());
								if(!listeAnzeigen.contains(sbaVorgaenger)) listeAnzeigen.add(sbaVorgaenger);
							}
						}
					}
					boolean bQuerNachfolgerPruefen = false;
					boolean bRotesKreuzVorgaenger = false;
					// If the same-type transverse predecessor is not red-crossed, the longitudinal
					// predecessor gets a left arrow and the pass ends.
					String pidAnzeigeVorgaenger = aktAnzeigeSba.getPidQuerVorgaengerGleicherTyp();
					if(pidAnzeigeVorgaenger != null) {
						if(!bestimmeObjektAnzeigeSBA(m_dataModel.getObject(pidAnzeigeVorgaenger), listeAnzeigen).isBildGeschaltet(sbaWzgKreuzInhalt.getPid())) {
							// Querpfeil links beim Vorgaenger schalten
							String pidVorgaenger = aktAnzeigeSba.getPidVorgaenger();
							if(pidVorgaenger != null) {
								AnzeigeSBA sbaVorgaenger = bestimmeObjektAnzeigeSBA(m_dataModel.getObject(pidVorgaenger), listeAnzeigen);
								if(sbaVorgaenger.isBildGeschaltet(sbaWzgKreuzInhalt.getPid()) || sbaVorgaenger.isBildGeschaltet(sbaPfeilLinks.getPid())) {
									// Querpfeil links oder rotes Kreuz ist auf der Anzeige schon geschaltet
								}
								else {
									sbaVorgaenger.setSchaltbild(sbaPfeilLinks.getPid());
									sbaVorgaenger.setBildInhalt(m_konfiguration.getBildinhalt(sbaPfeilLinks.getPid()));
									sbaVorgaenger.setPrioritaet(-1);
									sbaVorgaenger.setBlinken(sbaAktWvzInhaltPfeilLinks.getBlinken());
									sbaVorgaenger.setBlinktakt(sbaAktWvzInhaltPfeilLinks.getBlinktakt());
									if(!listeAnzeigen.contains(sbaVorgaenger)) listeAnzeigen.add(sbaVorgaenger);
									return true;
								}
							}
						}
						else {
							bQuerNachfolgerPruefen = true;
						}
					}
					else {
						bQuerNachfolgerPruefen = true;
					}
					// Reached when the same-type transverse predecessor is missing or red-crossed;
					// the same-type transverse successor is tried next, which can lead to a right
					// arrow on the longitudinal predecessor.
					if(bQuerNachfolgerPruefen) {
						String pidAnzeigeNachfolger = aktAnzeigeSba.getPidQuerNachfolgerGleicherTyp();
						if(pidAnzeigeNachfolger != null) {
							if(!bestimmeObjektAnzeigeSBA(m_dataModel.getObject(pidAnzeigeNachfolger), listeAnzeigen).isBildGeschaltet(sbaWzgKreuzInhalt.getPid())) {
								// Querpfeil rechts beim Vorgaenger schalten
								String pidVorgaenger = aktAnzeigeSba.getPidVorgaenger();
								if(pidVorgaenger != null) {
									AnzeigeSBA sbaVorgaenger = bestimmeObjektAnzeigeSBA(m_dataModel.getObject(pidVorgaenger), listeAnzeigen);
									if(sbaVorgaenger.isBildGeschaltet(sbaWzgKreuzInhalt.getPid()) || sbaVorgaenger.isBildGeschaltet(sbaPfeilRechts.getPid())) {
										// Querpfeil rechts oder rotes Kreuz ist auf der Anzeige schon geschaltet
									}
									else {
										sbaVorgaenger.setSchaltbild(sbaPfeilRechts.getPid());
										sbaVorgaenger.setBildInhalt(m_konfiguration.getBildinhalt(sbaPfeilRechts.getPid()));
										sbaVorgaenger.setPrioritaet(-1);
										sbaVorgaenger.setBlinken(sbaAktWvzInhaltPfeilRechts.getBlinken());
										sbaVorgaenger.setBlinktakt(sbaAktWvzInhaltPfeilRechts.getBlinktakt());
										if(!listeAnzeigen.contains(sbaVorgaenger)) listeAnzeigen.add(sbaVorgaenger);
										return true;
									}
								}
							}
							else {
								bRotesKreuzVorgaenger = true;
							}
						}
						else {
							bRotesKreuzVorgaenger = true;
						}
					}
					// Both same-type neighbours are missing or red-crossed, so no arrow is set and
					// the longitudinal predecessor gets the red cross as well; its blink values
					// are not changed here.
					if(bRotesKreuzVorgaenger) {
						String pidVorgaenger = aktAnzeigeSba.getPidVorgaenger();
						if(pidVorgaenger != null) {
							AnzeigeSBA sbaVorgaenger = bestimmeObjektAnzeigeSBA(m_dataModel.getObject(pidVorgaenger), listeAnzeigen);
							if(!sbaVorgaenger.isBildGeschaltet(sbaWzgKreuzInhalt.getPid())) {
								// rotes Kreuz beim Vorgaenger schalten
								sbaVorgaenger.setSchaltbild(sbaWzgKreuzInhalt.getPid());
								sbaVorgaenger.setBildInhalt(m_konfiguration.getBildinhalt(sbaWzgKreuzInhalt.getPid()));
								sbaVorgaenger.setPrioritaet(-1);
								if(!listeAnzeigen.contains(sbaVorgaenger)) listeAnzeigen.add(sbaVorgaenger);
								return true;
							}
						}
					}
				}
				// A right arrow turns into a red cross when the same-type transverse successor
				// already shows the red cross or a right arrow.
				if(aktAnzeigeSba.getSchaltbild().equals(sbaPfeilRechts.getPid())) {
					// Querpfeil rechts wird geschaltet
					String pidAnzeigeNachfolger = aktAnzeigeSba.getPidQuerNachfolgerGleicherTyp();
					if(pidAnzeigeNachfolger != null) {
						AnzeigeSBA sbaNachfolger = bestimmeObjektAnzeigeSBA(m_dataModel.getObject(pidAnzeigeNachfolger), listeAnzeigen); 
						if(sbaNachfolger != null && (sbaNachfolger.isBildGeschaltet(sbaWzgKreuzInhalt.getPid()) || sbaNachfolger.isBildGeschaltet(sbaPfeilRechts.getPid()))) {
							// rotes Kreuz schalten
							aktAnzeigeSba.setSchaltbild(sbaWzgKreuzInhalt.getPid());
							aktAnzeigeSba.setBildInhalt(m_konfiguration.getBildinhalt(sbaWzgKreuzInhalt.getPid()));
							aktAnzeigeSba.setPrioritaet(-1);
							return true;
						}
					}
				}
				// Mirror case for the left arrow, checked against the same-type transverse
				// predecessor.
				if(aktAnzeigeSba.getSchaltbild().equals(sbaPfeilLinks.getPid())) {
					// Querpfeil links wird geschaltet
					String pidAnzeigeVorgaenger = aktAnzeigeSba.getPidQuerVorgaengerGleicherTyp();
					if(pidAnzeigeVorgaenger != null) {
						AnzeigeSBA sbaVorgaenger = bestimmeObjektAnzeigeSBA(m_dataModel.getObject(pidAnzeigeVorgaenger), listeAnzeigen); 
						if(sbaVorgaenger != null && (sbaVorgaenger.isBildGeschaltet(sbaWzgKreuzInhalt.getPid()) || sbaVorgaenger.isBildGeschaltet(sbaPfeilLinks.getPid()))) {
							// rotes Kreuz schalten
							aktAnzeigeSba.setSchaltbild(sbaWzgKreuzInhalt.getPid());
							aktAnzeigeSba.setBildInhalt(m_konfiguration.getBildinhalt(sbaWzgKreuzInhalt.getPid()));
							aktAnzeigeSba.setPrioritaet(-1);
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Prüfe, ob auf allen Anzeigen gleichen Typs des Anzeigequerschnitts das rote Kreuz geschaltet ist
	 * 
	 * @param aktAnzeigeSba aktuelle Anzeige
	 * @param listeAnzeigen Liste mit AnzeigeSBA-Objekten
	 * @param sbaWzgKreuzInhalt Bildinhalt rotes Kreuz
	 * @return True, wenn der gesamte Anzeigequerschnitt gesperrt ist
	 */
	private boolean prüfeFahrstreifenSperrungGesamterAq(AnzeigeSBA aktAnzeigeSba, List<AnzeigeSBA> listeAnzeigen, SystemObject sbaWzgKreuzInhalt) {
		// Counts red crosses among all configured displays of the same type on the cross-section,
		// not only those in the list, and is true when every one shows it. With three such
		// displays and three red crosses the result is true, with two it is false; an empty list
		// gives true, as 0 equals 0.
		int iRotKreuzVorhanden = 0;
		String pidAnzeigeQuerschnitt = aktAnzeigeSba.getPidAnzeigeQuerschnitt(); 
		String sTyp = aktAnzeigeSba.getTyp();
		List<AnzeigeSBA> listeAnzeigenGleichenTyps = m_konfiguration.getSbaAnzeigenGleichenTyps(pidAnzeigeQuerschnitt, sTyp);
		if(listeAnzeigenGleichenTyps != null) {
			for(int i=0; i<listeAnzeigenGleichenTyps.size(); i++) {
				AnzeigeSBA aktSbaAnzeige = listeAnzeigenGleichenTyps.get(i);
				if(aktSbaAnzeige != null) {
					if(aktSbaAnzeige.getSchaltbild() != null) {
						if(aktSbaAnzeige.getSchaltbild().equals(sbaWzgKreuzInhalt.getPid())) {
							// Objekt kann vorhanden sein, wenn es schon über das Regelwerk geschaltet wurde
							iRotKreuzVorhanden++;
						}
					}
				}
			}
		}
		return iRotKreuzVorhanden == listeAnzeigenGleichenTyps.size();
	}

	/**
	 * Finds the AnzeigeSBA for a display by pid, preferring the entry already in the list so that
	 * changes build on it; otherwise it falls back to the configuration, whose result may be null.
	 */
	private AnzeigeSBA bestimmeObjektAnzeigeSBA(SystemObject objAnzeigeCml, List<AnzeigeSBA> listeAnzeigen) {
		if(listeAnzeigen != null) {
			for(int i=0; i<listeAnzeigen.size(); i++) {
				AnzeigeSBA aktAnzeigeSba = listeAnzeigen.get(i); 
				if(aktAnzeigeSba.getObjektAnzeige().getPid().equals(objAnzeigeCml.getPid())) return aktAnzeigeSba;
			}
		}
		return m_konfiguration.getSbaAnzeige(objAnzeigeCml.getPid());
	}

	/**
	 * Führe die Priorisierung durch
	 * @param listeMassnahmenAnforderungenFuerAnzeigen Liste mit Massnahmenanforderungen
	 * @param listeAnzeigenSBA Liste der Anzeigen, die mit dem Ergebnis aktualisiert wird
	 * @return Massnahmenanforderung aus den Anzeigen
	 */
	private Massnahmenanforderung priorisierungDurchfuehren(List<Massnahmenanforderung> listeMassnahmenAnforderungenFuerAnzeigen, List<AnzeigeSBA> listeAnzeigenSBA) {
		// Turns the first alternative of each measure request into one Anforderungen of display
		// commands; further alternatives and empty ones are ignored.
		List<Anforderungen> listeAnforderungen = new ArrayList<Anforderungen>();
		if(listeMassnahmenAnforderungenFuerAnzeigen != null) {
			for(int i=0; i<listeMassnahmenAnforderungenFuerAnzeigen.size(); i++) {
				Massnahmenanforderung aktMassnahmenanforderung = listeMassnahmenAnforderungenFuerAnzeigen.get(i);
				Vector listeEinzelMassnahmeAlternativen = aktMassnahmenanforderung.getEinzelMassnahmeAlternative();
				if(listeEinzelMassnahmeAlternativen == null || listeEinzelMassnahmeAlternativen.isEmpty()) continue;
				EinzelMassnahmeAlternative einzelMassnahmeAlternative = (EinzelMassnahmeAlternative)listeEinzelMassnahmeAlternativen.get(0);
				if(einzelMassnahmeAlternative != null) {
					Vector listeAnzeigenDaten = einzelMassnahmeAlternative.getEinzelMassnahmeAlternative();
					if(listeAnzeigenDaten != null && !listeAnzeigenDaten.isEmpty()) {
						Anforderungen aktAnforderung = new Anforderungen();
						List<BefehlFuerAnzeige> listeBefehleFuerAnzeigen = new Vector<BefehlFuerAnzeige>();
						for(int j=0; j<listeAnzeigenDaten.size(); j++) {
							AnzeigenDatensatz anzeigenDatensatz = (AnzeigenDatensatz)listeAnzeigenDaten.get(j);
							WVZInhalt aktWvZInhalt = new WVZInhalt();
							aktWvZInhalt.setAnzeigenInhalt(anzeigenDatensatz.getAnzeigeInhalt());
							// The blink text must be non-null; only "Ja" counts as blinking.
							aktWvZInhalt.setBlinken(anzeigenDatensatz.getBlinken().equals("Ja") ? true : false);
							aktWvZInhalt.setBlinkTakt(anzeigenDatensatz.getBlinktakt());
							aktWvZInhalt.setDynamischerWechselText(null);
							aktWvZInhalt.setGrafikDarstellungen(null);
							aktWvZInhalt.setWechselText(null);
							BefehlFuerAnzeige aktBefehlFuerAnzeige = new BefehlFuerAnzeige();
							aktBefehlFuerAnzeige.setAnzeige(anzeigenDatensatz.getAnzeige());
							Befehl aktBefehl = new Befehl();
							aktBefehl.setHandSchaltung(false);
							// Every command is marked as automatic, takes its priority from the
							// data set and carries the special-program aspect as its reason.
							aktBefehl.setPrioritaet(anzeigenDatensatz.getPriorität());
							aktBefehl.setSchaltgrund(m_dataModel.getAspect("asp.sswSbaSonderprogramm"));
							aktBefehl.setWvzInhalt(aktWvZInhalt);
							aktBefehlFuerAnzeige.setBefehl(aktBefehl);
							listeBefehleFuerAnzeigen.add(aktBefehlFuerAnzeige);
						}
						aktAnforderung.setAnforderungen(listeBefehleFuerAnzeigen);
						listeAnforderungen.add(aktAnforderung);
					}
				}
			}
		}
		ausgabeAnforderungenPrio(listeAnforderungen);
		// The engine decides per display which command wins; the result overwrites the pictures on
		// listeAnzeigenSBA, and the returned request is rebuilt from that whole list.
		List<BefehlFuerAnzeige> listeBefehleFuerAnzeigen = m_prio.fuehrePriorisierungDurch(listeAnforderungen);
		ausgabeErgebnisPrio(listeBefehleFuerAnzeigen);
		befehleToAnzeigen(listeBefehleFuerAnzeigen, listeAnzeigenSBA);
		return erzeugeMassnahmenAnforderungAusAnzeigen(listeAnzeigenSBA);
	}

	/**
	 * Logs every command of every request to standard output as display name, picture name and
	 * priority, printing -1 when a command is missing and a note when command, content or picture
	 * is absent.
	 */
	private void ausgabeAnforderungenPrio(List<Anforderungen> listeAnforderungen) {
		if(listeAnforderungen != null) {
			for(int i=0; i<listeAnforderungen.size(); i++) {
				Anforderungen aktAnforderungen = listeAnforderungen.get(i);
				if(aktAnforderungen != null) {
					System.out.println("Anforderung Nr. " + i);
					List<BefehlFuerAnzeige> listeBefehleFuerAnzeigen = aktAnforderungen.getAnforderungen();
					if(listeBefehleFuerAnzeigen != null) {
						for(int j=0; j<listeBefehleFuerAnzeigen.size(); j++) {
							BefehlFuerAnzeige aktBefehlFuerAnzeige = listeBefehleFuerAnzeigen.get(j);
							if(aktBefehlFuerAnzeige != null) {
								String sAnzeige = aktBefehlFuerAnzeige.getAnzeige().getName();
								int iPrioritaet = -1;
								String sBild = null;
								Befehl aktBefehl = aktBefehlFuerAnzeige.getBefehl();
								if(aktBefehl != null) {
									iPrioritaet = aktBefehl.getPrioritaet();
									WVZInhalt aktWvzInhalt = aktBefehl.getWvzInhalt();
									if(aktWvzInhalt != null) {
										SystemObject aktAnzeigenInhalt = aktWvzInhalt.getAnzeigenInhalt(); 
										if(aktAnzeigenInhalt != null) sBild = aktAnzeigenInhalt.getName();
										else System.out.println("AnzeigenInhalt für Anzeige " + sAnzeige + " ist null");
									}
									else System.out.println("WvzInhalt für Anzeige " + sAnzeige + " ist null");
								}
								else System.out.println("Befehl für Anzeige " + sAnzeige +" ist null");
								System.out.println(sAnzeige + " Bild: " + sBild + " Prio: " + iPrioritaet);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Same log format as ausgabeAnforderungenPrio, applied to the engine's result list.
	 */
	private void ausgabeErgebnisPrio(List<BefehlFuerAnzeige> listeBefehleFuerAnzeigen) {
		if(listeBefehleFuerAnzeigen != null) {
			System.out.println("Ergebnis Prio -> ");
			for(int j=0; j<listeBefehleFuerAnzeigen.size(); j++) {
				BefehlFuerAnzeige aktBefehlFuerAnzeige = listeBefehleFuerAnzeigen.get(j);
				if(aktBefehlFuerAnzeige != null) {
					String sAnzeige = aktBefehlFuerAnzeige.getAnzeige().getName();
					int iPrioritaet = -1;
					String sBild = null;
					Befehl aktBefehl = aktBefehlFuerAnzeige.getBefehl();
					if(aktBefehl != null) {
						iPrioritaet = aktBefehl.getPrioritaet();
						WVZInhalt aktWvzInhalt = aktBefehl.getWvzInhalt();
						if(aktWvzInhalt != null) {
							SystemObject aktAnzeigenInhalt = aktWvzInhalt.getAnzeigenInhalt(); 
							if(aktAnzeigenInhalt != null) sBild = aktAnzeigenInhalt.getName();
							else System.out.println("AnzeigenInhalt für Anzeige " + sAnzeige + " ist null");
						}
						else System.out.println("WvzInhalt für Anzeige " + sAnzeige + " ist null");
					}
					else System.out.println("Befehl für Anzeige " + sAnzeige +" ist null");
					System.out.println(sAnzeige + " Bild: " + sBild + " Prio: " + iPrioritaet);
				}
			}
		}
	}

	/**
	 * Bestimme die Anzeigequerschnitte der Streckenabschnitte
	 * 
	 * @param listeAbschnitte Liste der Streckenabschnitte
	 * @param sFahrtrichtung Fahrtrichtung
	 * @return Liste der Anzeigequerschnitte oder null
	 */
	private List<SystemObject> bestimmeAnzeigenQuerschnitte(List<Streckenabschnitt> listeAbschnitte, String sFahrtrichtung) {
		// Union of the cross-sections found in each route section's kilometre range for the
		// direction, in first-seen order without duplicates; null for no sections, and an empty
		// list if none are found.
		if(listeAbschnitte == null || listeAbschnitte.isEmpty()) return null;
		List<SystemObject> listeAnzeigenQuerschnitte = new ArrayList<SystemObject>();
		for(int i=0; i<listeAbschnitte.size(); i++) {
			List<SystemObject> listeAnzeigenQuerschnittBereich = m_konfiguration.getListeAnzeigeQuerschnittBereich(listeAbschnitte.get(i).getStartKm(), listeAbschnitte.get(i).getEndeKm(), sFahrtrichtung);
			if(listeAnzeigenQuerschnittBereich == null || listeAnzeigenQuerschnittBereich.isEmpty()) continue;
			for(int j=0; j<listeAnzeigenQuerschnittBereich.size(); j++) {
				if(!listeAnzeigenQuerschnitte.contains(listeAnzeigenQuerschnittBereich.get(j))) listeAnzeigenQuerschnitte.add(listeAnzeigenQuerschnittBereich.get(j));
			}
		}
		return listeAnzeigenQuerschnitte;
	}

	/**
	 * Bestimme die Liste mit den gesperrten Anzeigen, auf denen
	 * ein rotes Kreuz geschaltet werden soll.
	 * @param listeAbschnitte Liste der Streckenabschnitte
	 * @param sFahrtrichtung Fahrtrichtung
	 * @return Liste der gesperrten Anzeigen oder null
	 */
	private List<SystemObject> bestimmeAnzeigenGesperrt(List<Streckenabschnitt> listeAbschnitte, String sFahrtrichtung) {
		// Collects the displays to be red-crossed: for each lane closure lying inside its route
		// section, the displays of every cross-section in the closure range that support lane
		// closure and whose position matches the closed lanes. Duplicates are dropped; null only
		// when there are no route sections.
		if(listeAbschnitte == null || listeAbschnitte.isEmpty()) return null;
		List<SystemObject> listeAnzeigen = new ArrayList<SystemObject>();
		for(int i=0; i<listeAbschnitte.size(); i++) {
			Streckenabschnitt aktAbschnitt = listeAbschnitte.get(i);
			List<FahrstreifenSperrung> listeFsSperrungen = aktAbschnitt.getFahrstreifenSperrung();
			for(int j=0; j<listeFsSperrungen.size(); j++) {
				FahrstreifenSperrung aktSperrung = listeFsSperrungen.get(j);
				long iBkmStart = aktSperrung.getStartKm(); 
				long iBkmEnde = aktSperrung.getEndeKm();
				// Closures outside their route section are logged and ignored, here and in
				// bestimmeAnzeigenQuerschnittGesperrt.
				if(!bereichFsSperrungOk(aktAbschnitt, iBkmStart, iBkmEnde, sFahrtrichtung)) {
					System.out.println("Fahrstreifensperrung von " + iBkmStart + "m bis " + iBkmEnde + "m außerhalb des Streckenabschnittes von " + aktAbschnitt.getStartKm() + "m bis " + aktAbschnitt.getEndeKm() + "m");
					continue;
				}
				List<SystemObject> listeAnzeigenCmlTfc = m_konfiguration.getListeAnzeigeQuerschnittBereich(iBkmStart, iBkmEnde, sFahrtrichtung);
				if(listeAnzeigenCmlTfc == null) continue;
				for(int k=0; k<listeAnzeigenCmlTfc.size(); k++) {
					SystemObject objAnzeigeCmlTfc = listeAnzeigenCmlTfc.get(k);
					List<SystemObject> listeAnzeigenGefunden = m_konfiguration.getAnzeigenAq(objAnzeigeCmlTfc.getPid());
					if(listeAnzeigenGefunden != null) {
						for(int l=0; l<listeAnzeigenGefunden.size(); l++) {
							SystemObject objAnzeige = listeAnzeigenGefunden.get(l);
							Anzeige aktAnzeige = m_konfiguration.getAnzeige(objAnzeige.getPid());
							if(aktAnzeige != null && aktAnzeige.isSpurSperrungVorhanden()) {
								AnzeigeSBA sbaAnzeige = m_konfiguration.getSbaAnzeige(objAnzeige.getPid());
								// Only displays whose position matches the lanes reported as
								// closed by this closure are kept.
								if(sbaAnzeige != null && sbaAnzeige.isLageOk(aktSperrung.getFahrstreifenGesperrt())) {
									if(!listeAnzeigen.contains(objAnzeige)) listeAnzeigen.add(objAnzeige);
								}
							}
						}
					}
				}
			}
		}
		return listeAnzeigen;
	}

	/**
	 * Prüfe, ob die Fahrstreifensperrung innerhalb des Streckenabschnittes liegt
	 * 
	 * @param aktAbschnitt Streckenabschnitt
	 * @param iBkmStart Beginn der Sperrung
	 * @param iBkmEnde Ende der Sperrung
	 * @param sFahrtrichtung Fahrtrichtung
	 * @return True, wenn die Sperrung innerhalb des Streckenabschnittes liegt
	 */
	private boolean bereichFsSperrungOk(Streckenabschnitt aktAbschnitt, long iBkmStart, long iBkmEnde, String sFahrtrichtung) {
		// Kilometre values run with the direction: with rising kilometres, section 10000 to 15000
		// and closure 11000 to 12000 lie inside; with falling kilometres the section start is the
		// larger value, so section 15000 to 10000 and closure 14000 to 11000 lie inside. Both
		// bounds are inclusive.
		if(isBKmSteigend(sFahrtrichtung)) {
			// aufsteigende Betriebskilometer
			if(iBkmStart >= aktAbschnitt.getStartKm() && iBkmEnde <= aktAbschnitt.getEndeKm()) return true;
		}
		else {
			// fallende Betriebskilometer
			if(iBkmStart <= aktAbschnitt.getStartKm() && iBkmEnde >= aktAbschnitt.getEndeKm()) return true;
		}
		return false;
	}

	/**
	 * Bestimme die Liste mit den gesperrten Anzeigenquerschnitten,
	 * die im Bereich einer Fahrstreifensperrung liegen
	 * @param listeAbschnitte Liste der Streckenabschnitte
	 * @param sFahrtrichtung Fahrtrichtung
	 * @return Liste der gesperrten Anzeigequerschnitte oder null
	 */
	private List<SystemObject> bestimmeAnzeigenQuerschnittGesperrt(List<Streckenabschnitt> listeAbschnitte, String sFahrtrichtung) {
		// Same selection of lane closures as bestimmeAnzeigenGesperrt, but it collects the
		// cross-sections in their range without checking display capabilities.
		if(listeAbschnitte == null || listeAbschnitte.isEmpty()) return null;
		List<SystemObject> listeAnzeigenQuerschnitte = new ArrayList<SystemObject>();
		for(int i=0; i<listeAbschnitte.size(); i++) {
			Streckenabschnitt aktAbschnitt = listeAbschnitte.get(i);
			List<FahrstreifenSperrung> listeFsSperrungen = aktAbschnitt.getFahrstreifenSperrung();
			for(int j=0; j<listeFsSperrungen.size(); j++) {
				FahrstreifenSperrung aktSperrung = listeFsSperrungen.get(j);
				long iBkmStart = aktSperrung.getStartKm(); 
				long iBkmEnde = aktSperrung.getEndeKm();
				if(!bereichFsSperrungOk(aktAbschnitt, iBkmStart, iBkmEnde, sFahrtrichtung)) {
					System.out.println("Fahrstreifensperrung von " + iBkmStart + "m bis " + iBkmEnde + "m außerhalb des Streckenabschnittes von " + aktAbschnitt.getStartKm() + "m bis " + aktAbschnitt.getEndeKm() + "m");
					continue;
				}
				List<SystemObject> listeAnzeigenCmlTfc = m_konfiguration.getListeAnzeigeQuerschnittBereich(iBkmStart, iBkmEnde, sFahrtrichtung);
				if(listeAnzeigenCmlTfc == null) continue;
				for(int k=0; k<listeAnzeigenCmlTfc.size(); k++) if(!listeAnzeigenQuerschnitte.contains(listeAnzeigenCmlTfc.get(k))) listeAnzeigenQuerschnitte.add(listeAnzeigenCmlTfc.get(k));
			}
		}
		return listeAnzeigenQuerschnitte;
	}

	/**
	 * Parameter contents are not used here; the rebuild happens in
	 * aenderungParameterVorgaengerNachfolger.
	 */
	@Override
	public void updateParameterVorgaengerNachfolger(ParameterVorgaengerNachfolger vorgaengerNachfolger) {}

	/**
	 * Erstelle Einstellungen fuer Vorgaenger-Nachfolger-Listen neu
	 */
	@Override
	public void aenderungParameterVorgaengerNachfolger() {
		// Rebuilds neighbour links and kilometre directions; the route-position tests depend on
		// this having run at least once.
		erstelleListeSbaAnzeigen();
	}

}
