package de.aldenor.ste.sonderprogrammGenerator;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.DynamicObject;
import de.aldenor.dav.daf.main.config.DynamicObjectType;
import de.aldenor.dav.daf.main.config.MutableSet;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.sonderprogrammGenerator.interfaces.ISonderprogrammGenerator;
import de.aldenor.ste.stealgsba.algorithmen.lib.SimpleSenderMitWartenAufParametrierung;
import de.aldenor.sys.funclib.application.StandardApplication;
import de.aldenor.sys.funclib.application.StandardApplicationRunner;
import de.aldenor.sys.funclib.commandLineArgs.ArgumentList;
import de.aldenor.sys.funclib.debug.Debug;
import de.aldenor.sys.funclib.dynobj.DynObjektException;
import de.aldenor.sys.funclib.dynobj.DynamischeObjekte;
import de.aldenor.sys.funclib.losb.exceptions.SenderException;
import de.aldenor.sys.funclib.operatingMessage.MessageCauser;
import de.aldenor.sys.funclib.operatingMessage.MessageGrade;
import de.aldenor.sys.funclib.operatingMessage.MessageSender;
import de.aldenor.sys.funclib.operatingMessage.MessageState;
import de.aldenor.sys.funclib.operatingMessage.MessageType;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Vector;

/**
 * Die Applikation verarbeitet Vorschlags-Anforderungen anderer Applikationen und liefert entsprechende Ergebnisse zurück.
 * <p>
 * Ablauf der Applikation:
 * Die Applikation fragt zyklisch die zu bearbeitenden Vorschlags-Anforderungen für Sonderprogramme ab.
 * Die Vorschlagsanforderung kann folgende Aktionen beinhalten:
 * Bilden: Es wird ein neues dyn. Objekt Ursacheneinheit erzeugt und mit Daten (Sonderprogramm, Einzelmaßnahme,
 * Ursacheneinheit) versehen. Ist bereits ein Objekt mit der gleichen Referenz vorhanden, werden stattdessen dessen
 * Datensätze überschrieben.
 * Ändern: Ein existierendes dyn. Objekt Ursacheneinheit wird bearbeitet (Sonderprogramm, Einzelmaßnahme).
 * Parametrieren: Es wird nur der Status "parametriert" zurückgemeldet.
 * Löschen: Es ist ein dyn. Objekt einer Ursacheneinheit zu löschen. Wenn das Löschen nicht erfolgreich ist, wird eine
 * Betriebsmeldung versendet.
 * Ist bei Bilden, Ändern oder Parametrieren ein Quer-/Längsabgleich oder eine Zusatzprüfung gefordert, wird zuvor eine
 * Anfrage an den Steuerungskern durchgeführt. Meldet dieser einen Quer-/Längsfehler oder antwortet er nicht, kann das
 * gewünschte Sonderprogramm nicht gebildet bzw. geändert werden.
 */

public class SonderprogrammGenerator implements StandardApplication, ISonderprogrammGenerator {

	// Logger-Objekt zur Kommunikation mit der Debug-Konsole
	private static Debug m_debug;
	/**
	 * Static, so the worker thread and getConnection share the connection set in initialize.
	 */
	private static ClientDavConnection m_connection;

	private static DataModel m_dataModel;

	private String m_anlage;

	private SystemObject m_objektAnlage;

	private MassnahmeVorschlagAntwortHandler m_massnahmeAntwHandler;

	private MassnahmeVorschlagAnforderungBearbeiten m_massnahmeAnfoBearbeiten;

	private DynamischeObjekte m_dynObj;

	private final String m_objTypUrsachenEinheit = "typ.sswSbaUeSonderprogramm";

	private final String m_mengeUrsachenEinheit = "UrsachenEinheiten";

	private AnfrageAntwortSteuerungskernHandler m_anfrageAntwortSteuerungskernHandler;

	/**
	 * Funktion der Instanz - fest vorgegeben.
	 */
	private final String m_funktionDerInstanz = "Quer-Laengs";

	private MutableSet m_mutableSet;

	/**
	 * Relies on parseArguments having set m_anlage before this runs.
	 */
	public void initialize(ClientDavInterface connection) throws Exception {
		m_connection = (ClientDavConnection)connection;
		m_dataModel = m_connection.getDataModel();

		// Setzt den Anwendungsnamen fuer die Betriebsmeldungen
		MessageSender sender = MessageSender.getInstance();
		sender.setApplicationLabel("SonderprogrammGenerator");

		// Only a non-empty plant name is looked up. An unknown pid ends the process with exit code
		// 0.
		if(m_anlage.length() > 0) {
			m_objektAnlage = m_dataModel.getObject(m_anlage);
			if(m_objektAnlage == null) {
				System.out.println(
						"Applikation konnte nicht gestartet werden, da keine korrekte Anlage übergeben wurde!");
				System.exit(0);
			}
		}
		// The set named in m_mengeUrsachenEinheit is used both for creating and for removing cause
		// units.
		m_mutableSet = ((ConfigurationObject)m_objektAnlage).getMutableSet(m_mengeUrsachenEinheit);

		m_dynObj = DynamischeObjekte.getInstanz(m_connection);
		// Handler für ausgehende Massnahmen-Vorschlag-Antworten starten
		m_massnahmeAntwHandler = new MassnahmeVorschlagAntwortHandler(m_connection, m_objektAnlage);
		// Handler für eingehende Massnahmen-Vorschlag-Anforderungen instanzieren
		m_massnahmeAnfoBearbeiten = new MassnahmeVorschlagAnforderungBearbeiten(m_connection, m_objektAnlage);
		// Handler für Anfrage an den Steuerungskern instanzieren
		m_anfrageAntwortSteuerungskernHandler = new AnfrageAntwortSteuerungskernHandler(m_connection, m_objektAnlage);

		// starte zyklische Abarbeitung
		Thread thread = new Thread(new ZyklischeAbarbeitungThread());
		// The start time in the name tells apart threads started by separate instances.
		thread.setName(this.getClass().getName() + " " + new Date());
		thread.start();
	}

	public static void main(String[] args) {
		StandardApplicationRunner.run(new SonderprogrammGenerator(), "typ.applikationSswSbaAnfrageSteuerungskern", args);
	}


	public void parseArguments(ArgumentList argumentList) throws Exception {
		// Konsolenausgaben
		m_debug = Debug.getLogger();
		m_debug.fine("argumentList = " + argumentList);

		// der Name der in dieser Instanz zu verwendenden Anlage
		m_anlage = argumentList.fetchArgument("-Anlage=").asString();
		m_debug.info("Anlage " + m_anlage);
	}

	/**
	 * A single thread handles all requests one after another. A kernel wait of up to 20 s, and up
	 * to 60 s per data set sent, delay every later request and the next cycle.
	 */
	private class ZyklischeAbarbeitungThread implements Runnable {

		GregorianCalendar gk = new GregorianCalendar();

		public void run() {
			gk.setTimeInMillis(m_connection.getTime());
			// Truncating to the full second aligns every later wake-up time, e.g. a start at
			// 12:00:00.437 gives wake-ups at 12:00:01.000, 12:00:02.000, and so on.
			gk.set(Calendar.MILLISECOND, 0);

			while(true) {
				// Fixed-rate schedule: gk is advanced exactly one second per cycle and line 318
				// sleeps until that instant. Cycles stay on whole-second boundaries even when
				// processing time varies.
				gk.add(Calendar.MILLISECOND, 1000); // 1sek

				List<Massnahmenanforderung> liste;

				// Hole alle Maßnahmen-Vorschlag-Anforderungen mit deren Referenzobjekten, die zu bearbeiten sind
				liste = m_massnahmeAnfoBearbeiten.bearbeiteMassnahmeVorschlagAnforderungen();

				// A null list means there is nothing to process in this cycle. The thread still
				// sleeps until the next second.
				if(liste != null) {
					// Bearbeite alle Vorschlags-Anforderungen
					for(Massnahmenanforderung maFo : liste) {
						MassnahmeVorschlagAnforderung vorschlagAnforderung = maFo.getVorschlagAnforderung();
						// Entries without a request are skipped without an answer.
						if(vorschlagAnforderung != null) {
							String objRef = maFo.getReferenz();
							// Inhalt für die spätere Betriebsmeldung
							String meldungsInhalt = "";
							String absenderName = maFo.getNameAnwender();

							// Für das Referenzobjekt wird vom Data-Modell ein Objekt besorgt.
							// Erstmal ist das ein Platzhalter, da das Referenzobjekt noch nicht angelegt werden muss.
							DynamicObject referenzObjekt = (DynamicObject)m_dataModel.getObject(objRef);

							// Für die Durchführung des SP ist ggf. vorab ein Steuerungskern-Abgleich notwendig.
							// Dazu wird eine Antwort benötigt.
							AnfrageSteuerungskernAntwort antwort = null;
							// Erfolg merken
							boolean schaltungMoeglich = true;


							// Actions are compared as exact strings. An action other than the four
							// known ones gets no answer at all.
							if(vorschlagAnforderung.getAktion().equals("Bilden") ||
							   vorschlagAnforderung.getAktion().equals("Ändern") ||
							   vorschlagAnforderung.getAktion().equals("Parametrieren")) {

								// The kernel is only asked when a cross/longitudinal check or an
								// additional check is requested. Otherwise schaltungMoeglich stays
								// true.
								if(vorschlagAnforderung.isQuerLaengsabgleich() || vorschlagAnforderung.isZusatzprüfung()) {
									// Anfrage an den Steuerungskern wie parametriert
									AnfrageSteuerungskernAnfrage anfrageSteuerungskern = erzeugeAnfragedatenSteuerungskern(
											vorschlagAnforderung, maFo);
									if(m_anfrageAntwortSteuerungskernHandler.anfrageSteuerungskernAnfrageSenden(anfrageSteuerungskern)) {
										// Jetzt muss auf die Anfrage-Antwort des Steuerungskerns gewartet werden.
										int timeOutMax = 20; // Sekunden

										// Polls at most 20 times with one second between polls, so
										// the wait is about 20 seconds. The first check runs at
										// once. When the answer is found the loop breaks before
										// the decrement, so timeOutMax is still above 0 and the
										// timeout branch below is skipped.
										while(timeOutMax != 0) {
											System.out.println("Auf Antwort warten Timeout (" + timeOutMax + ")");
											if(m_anfrageAntwortSteuerungskernHandler.isAnfrageSteuerungskernAntwortVorhanden()) {
												// Die Antwort des Steuerungskern ist vorhanden
												// Sie enthält ein Set von Anzeigendatensätzen, deren Zeilenwert verwendet wird.
												antwort = m_anfrageAntwortSteuerungskernHandler.getAnfrageSteuerungskernAntwort();
												System.out.println("Antwort erhalten " + antwort);
												// Erfolg merken
												// Achtung! Doppele Verneinung!
												// && nicht vorhanden = Erfolg
												schaltungMoeglich = !antwort.getStatusQuerLaengsabgleich().isQuerLängsfehlerVorhanden(); // andere Prüfungen derzeit nicht abgefragt
												// Only the cross/longitudinal error flag decides
												// success; other status flags are read only later
												// for the message text. On success the priority is
												// copied from the request. The kernel's display
												// records then replace the request's alternatives.
												// This must happen before the answer is built
												// further down, so the answer and the data sets
												// carry the kernel's records.
												if(schaltungMoeglich == true) {
													// Mit der Antwort die Priorisierung aus der Anfrage auffüllen
													// und die Anforderung aktualisieren.
													antwort.uebernehmePrioAusAnfrage(anfrageSteuerungskern);
													// Erfolgreiche Antwort vom Steuerungskern
													aktualisiereMassnahmenAnforderung(maFo, antwort);
												}
												// --> raus mit break!
												break;
											}
											// warten und begrenztes Timeout mitzählen
											--timeOutMax;
											m_connection.sleep(1000); // 1 sec
										}
										// nach TimeOut ohne Antwort
										if(timeOutMax == 0) {
											// The no-answer message is sent here; the failure
											// branch below sends a second message whose reason is
											// "Keine Antwort vom Steuerungskern erhalten".
											schaltungMoeglich = false;
											meldungsInhalt = "QL-Abgleich: Keine Antwort vom Steuerungskern erhalten. Abbruch!";
											betriebsmeldungVersenden(referenzObjekt, meldungsInhalt);
											System.out.println(meldungsInhalt);
										}
									} else {
										// Fehlerhaftes Sende-Ergebnis der Anfrage an den Steuerungskern
										schaltungMoeglich = false;
										meldungsInhalt = "QL-Abgleich: Fehler bei Anfrage des Steuerungskern aufgetreten";
										betriebsmeldungVersenden(referenzObjekt, meldungsInhalt);
										System.out.println(meldungsInhalt);
									}
								}
								// Für die MassnahmenVorschlagAntwort jetzt ein Objekt erzeugen.
								MassnahmeVorschlagAntwort massnahmeVorschlagAntwort = erzeugeMassnahmeVorschlagAntwort(maFo);

								// Every branch below sends exactly one answer per request.
								if(schaltungMoeglich) {
									// Schaltung möglich
									if(vorschlagAnforderung.getAktion().equals("Bilden")) {
										massnahmeVorschlagAntwort.setStatus("gebildet");
										Data atgSonderprogramm = erzeugeAtgSonderprogramm(maFo, null);
										Data atgEinzelMassnahme = erzeugeAtgEinzelMassnahme(maFo);
										Data atgUrsachenEinheit = erzeugeAtgUrsachenEinheit();

										// ggf. Objekt existiert bereits und wird nur überschrieben
										DynamicObject obj = (DynamicObject)m_dataModel.getObject(objRef);
										// Creation is attempted only when no object exists under
										// the reference. A failed creation returns null, and then
										// nothing is sent and the answer reports the error.
										if(obj == null) {
											// Mit dem Namen ein dynamisches Objekt erzeugen.
											obj = erstelleDynObjUrsachenEinheit(objRef, absenderName);
										}
										// Dyn. Objekt ist erstellt, Daten senden.
										if(obj != null) {
											// Bilden sends all three data sets. If an object with
											// this reference already exists, its data sets are
											// overwritten instead of creating a new one. If one of
											// them is not sent, the answer reports the error.
											if(!parametriereDynObjUrsachenEinheit(obj, atgSonderprogramm, atgEinzelMassnahme, atgUrsachenEinheit)) {
												massnahmeVorschlagAntwort.setStatus("Fehler");
												massnahmeVorschlagAntwort.setFehlerArt("Parametrierung");
												massnahmeVorschlagAntwort.setFehlerBeschreibung("Die Daten des dynamischen Objekts '" + objRef + "' konnten nicht gesendet werden");
											}
											System.out.println(obj.getPid() + " parametriert!");
										} else {
											massnahmeVorschlagAntwort.setStatus("Fehler");
											massnahmeVorschlagAntwort.setFehlerArt("Objekterzeugung");
											massnahmeVorschlagAntwort.setFehlerBeschreibung("Das dynamische Objekt '" + objRef + "' konnte nicht erzeugt werden");
										}
									} else if(vorschlagAnforderung.getAktion().equals("Ändern")) {
										massnahmeVorschlagAntwort.setStatus("geändert");
										// Objekt wird nur überschrieben (es muss also existieren)
										DynamicObject obj = (DynamicObject)m_dataModel.getObject(objRef);
										// Dyn. Objekt ist verififiert vorhanden, Daten senden.
										if(obj != null) {
											// Ändern passes the existing object so its current
											// target value is the base. The Ursacheneinheit data
											// set is left unchanged, because null data sets are
											// not sent.
											Data atgSonderprogramm = erzeugeAtgSonderprogramm(maFo, obj);
											Data atgEinzelMassnahme = erzeugeAtgEinzelMassnahme(maFo);
											// Keine Überschreibung atgUrsacheneinheit
											if(!parametriereDynObjUrsachenEinheit(obj, atgSonderprogramm, atgEinzelMassnahme, null)) {
												massnahmeVorschlagAntwort.setStatus("Fehler");
												massnahmeVorschlagAntwort.setFehlerArt("Parametrierung");
												massnahmeVorschlagAntwort.setFehlerBeschreibung("Die Daten des dynamischen Objekts '" + objRef + "' konnten nicht gesendet werden");
											}
										} else {
											massnahmeVorschlagAntwort.setStatus("Fehler");
											massnahmeVorschlagAntwort.setFehlerArt("Objektänderung");
											massnahmeVorschlagAntwort.setFehlerBeschreibung("Das dynamische Objekt '" + objRef + "' ist nicht vorhanden");
										}
									} else {
										// Parametrieren
										massnahmeVorschlagAntwort.setStatus("parametriert");
									}
									// Success answers always carry "kein Fehler" and an empty
									// description.
									if(!massnahmeVorschlagAntwort.getStatus().equals("Fehler")) {
										massnahmeVorschlagAntwort.setFehlerArt("kein Fehler");
										massnahmeVorschlagAntwort.setFehlerBeschreibung("");
									}
									m_massnahmeAntwHandler.versendeMassnahmeVorschlagAntwort(massnahmeVorschlagAntwort);

								} else {
									// Schaltung nicht möglich: Betriebsmeldung versenden und Fehler zurückmelden
									massnahmeVorschlagAntwort.setFehlerArt("Quer-/Längsabgleich");
									String grundDerBetriebsmeldung = "";
									if(antwort != null) {

										// If both flags are set, the locking error wins because it
										// is assigned last. If neither is set, the reason stays
										// empty.
										if(antwort.getStatusQuerLaengsabgleich().isAnzahlIterationenErreicht()) {
											grundDerBetriebsmeldung = "Anzahl max. Iterationen erreicht";
										}
										if(antwort.getStatusQuerLaengsabgleich().isVerriegelungsFehler()) {
											grundDerBetriebsmeldung = "Verriegelungsfehler aufgetreten";
										}
									} else {
										// Keine Antwort vom Steuerungskern erhalten
										grundDerBetriebsmeldung = "Keine Antwort vom Steuerungskern erhalten";
									}
									meldungsInhalt = "QL-Abgleich: Nicht auflösbarer QL-Fehler -> " + grundDerBetriebsmeldung;
									// referenzObjekt was looked up before any Bilden. For a
									// reference that does not exist yet it is null, and the
									// message then carries only the reference prefix.
									betriebsmeldungVersenden(referenzObjekt, meldungsInhalt);

									System.out.println(meldungsInhalt);

									massnahmeVorschlagAntwort.setFehlerBeschreibung(grundDerBetriebsmeldung);
									massnahmeVorschlagAntwort.setStatus("Fehler");

									m_massnahmeAntwHandler.versendeMassnahmeVorschlagAntwort(massnahmeVorschlagAntwort);

								}
							} // Ende if Bilden, Ändern, Parametrieren
							else if(vorschlagAnforderung.getAktion().equals("Löschen")) {
								// The answer starts out as successful and is switched to "Fehler"
								// only if removal throws.
								MassnahmeVorschlagAntwort massnahmeVorschlagAntwort = erzeugeMassnahmeVorschlagAntwort(maFo);
								// Dynamisches Objekt löschen
								// Wenn das Löschen nicht erfolgreich ist, muss die Betriebsmeldung gesetzt werden
								massnahmeVorschlagAntwort.setFehlerArt("kein Fehler");
								massnahmeVorschlagAntwort.setFehlerBeschreibung("");
								massnahmeVorschlagAntwort.setStatus("gelöscht");
								// Sonderprogramm löschen
								System.out.println("Sonderprogramm löschen " + objRef);
								boolean loeschenFehlgeschlagen = false;
								try {
									// Only a DynObjektException switches the answer to "Fehler".
									// Deletion does not involve the control kernel.
									m_dynObj.entferneObjektAusMenge((DynamicObject)m_dataModel.getObject(objRef), m_mutableSet, true);
								} catch(DynObjektException e) {
									massnahmeVorschlagAntwort.setStatus("Fehler");
									massnahmeVorschlagAntwort.setFehlerArt("Objektlöschung");
									loeschenFehlgeschlagen = true;
									e.printStackTrace();
								}
								if(loeschenFehlgeschlagen) {
									meldungsInhalt = "Das dynamische Objekt '" + objRef + "' konnte nicht gelöscht werden";
									betriebsmeldungVersenden(referenzObjekt, meldungsInhalt);
									System.out.println(meldungsInhalt);
								}
								m_massnahmeAntwHandler.versendeMassnahmeVorschlagAntwort(massnahmeVorschlagAntwort);
							}
						}
					}
				}
				m_connection.sleepUntil(gk.getTimeInMillis());
			}
		}
	}

	public ClientDavInterface getConnection() {
		return m_connection;
	}

	/**
	 * Aktualisierung der empfangen Massnahmenanforderung anhand der Anzeigendatensätze der Antwort des Steuerungskerns.
	 * Die Anzeigendatensätze der Antwort ersetzen die Einzelmaßnahmen-Alternativen der Anforderung.
	 *
	 * @param maFo
	 * Massnahmenanforderung generic
	 * @param antwort
	 * Antwort des Steuerungskerns erhalten
	 */
	private void aktualisiereMassnahmenAnforderung(Massnahmenanforderung maFo, AnfrageSteuerungskernAntwort antwort) {
		// Null arguments are ignored. A null record list leaves the request's alternatives
		// unchanged.
		if(maFo != null && antwort != null) {

			Vector<EinzelMassnahmeAlternative> einzelMassnahmeAlternative = new Vector<EinzelMassnahmeAlternative>();
			EinzelMassnahmeAlternative einzelMassnahmeAlternative2 = new EinzelMassnahmeAlternative();
			Vector<AnzeigenDatensatz> liste = antwort.getAnzeigenDatensaete();
			// The request's alternatives are replaced by one single alternative holding the
			// kernel's display records.
			if(liste != null) {
				// Nur eine Alternative vorhanden
				einzelMassnahmeAlternative2.setEinzelMassnahmeAlternative(liste);
				einzelMassnahmeAlternative.add(einzelMassnahmeAlternative2);
				maFo.setEinzelMassnahmeAlternative(einzelMassnahmeAlternative);
			}
		}
	}

	/**
	 * Liefere zur übergebenen Massnahmenanforderung eine auf gültige Daten aufgefüllte Massnahmen-Vorschlag-Antwort.
	 *
	 * @param maFo
	 * Massnahmen-Vorschlag-Anforrderung als steinzeitbasierte Datenstruktur
	 *
	 * @return Massnahmen-Vorschlag-Antwort mit gültigen Daten
	 */
	private MassnahmeVorschlagAntwort erzeugeMassnahmeVorschlagAntwort(Massnahmenanforderung maFo) {
		MassnahmeVorschlagAntwort maVoAntwort = new MassnahmeVorschlagAntwort();
		maVoAntwort.setAbsenderId(maFo.getAbsenderApplikation());
		maVoAntwort.setBezeichnung(maFo.getNameAnwender());
		maVoAntwort.setAbsenderZeichen(maFo.getVorschlagAnforderung().getAbsenderZeichen());
		// Erstmal bekommen wir nur eine Alternative
		if(maFo.getEinzelMassnahmeAlternative().size() > 0) {
			// Only the first alternative is passed on. With an empty list no Einzelmaßnahme is
			// set. The list itself must not be null.
			maVoAntwort.setEinzelMassnahme(maFo.getEinzelMassnahmeAlternative().get(0));
		}
		maVoAntwort.setProgrammTyp(maFo.getVorschlagAnforderung().getProgrammTyp());
		// The object is resolved when the answer is built. For Bilden that happens before the
		// object is created, so a new reference yields no object here.
		maVoAntwort.setSonderprogramm(m_dataModel.getObject(maFo.getReferenz()));
		return maVoAntwort;
	}

	/**
	 * Erstellt ein dynamisches Objekt des dem Typen (typ.sswSbaUeSonderprogramm)
	 * Das dynamische Objekt wird in der Menge Ursacheneinheiten in der Anlage erzeugt.
	 *
	 * @param referenzObjekt
	 * @param bezeichnung
	 *
	 * @return das erzeugte dynamische Objekt, ansonsten null
	 */
	private DynamicObject erstelleDynObjUrsachenEinheit(String referenzObjekt, String bezeichnung) {
		DynamicObject dynObjektUrsachenEinheit = null;

		// Erzeuge das dynamische Objekt einer Ursachen-Einheit mit dem gewünschten Namen
		DynamicObjectType objTypUrsachenEinheit = (DynamicObjectType)m_dataModel.getType(m_objTypUrsachenEinheit);
		try {
			// The object is created in the set UrsachenEinheiten of the plant. A
			// DynObjektException is only printed, and null is returned.
			dynObjektUrsachenEinheit = m_dynObj.erzeugeObjektInMenge(objTypUrsachenEinheit, bezeichnung, referenzObjekt, m_mutableSet);
			if(dynObjektUrsachenEinheit != null) {
				System.out.println("Dynamisches Objekt " + referenzObjekt + " erzeugt");
			}
		} catch(DynObjektException e) {
			e.printStackTrace();
		}
		return dynObjektUrsachenEinheit;

	}

	/**
	 * Diese Methode wird aufgerufen, um Werte (Datensätze) in ein dynamisches Objekt einer Ursacheneinheit zu schreiben.
	 * Es wird der Aspekt "asp.parameterVorgabe" verwendet. Datensätze, die null sind, werden nicht gesendet.
	 *
	 * @param dynObjekt
	 * dynamisches Objekt Ursacheneinheit, in das es die Daten zu setzen gilt
	 * @param atgSonderprogramm
	 * Daten der atg.sswSbaSonderprogramm
	 * @param atgEmM
	 * Daten der atg.sswSbaEinzelMassnahme
	 * @param atgUeH
	 * Daten der atg.sswSbaUrsachenEinheit
	 *
	 * @return true, wenn alle nicht leeren Datensätze gesendet wurden, ansonsten false
	 */
	private boolean parametriereDynObjUrsachenEinheit(DynamicObject dynObjekt, Data atgSonderprogramm, Data atgEmM, Data atgUeH) {
		boolean gesendet = dynObjekt != null;
		// A null object sends nothing. Each null data set is skipped individually.
		if(dynObjekt != null) {
			System.out.println("Ursacheneinheit " + dynObjekt + " parametrieren");
			Aspect aspParameterVorgabe = m_dataModel.getAspect("asp.parameterVorgabe");
			if(atgEmM != null) {
				try {
					AttributeGroup atg = m_dataModel.getAttributeGroup("atg.sswSbaEinzelMassnahme");
					DataDescription dd = new DataDescription(atg, aspParameterVorgabe);
					// Blocks up to 60000 ms for this data set. A timeout or a SenderException marks
					// the result as failed, and the remaining data sets are still sent. The order is
					// Einzelmaßnahme, Ursacheneinheit, then Sonderprogramm.
					gesendet &= SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, dynObjekt, dd, atgEmM, 60000l);
				} catch(SenderException e) {
					gesendet = false;
					e.printStackTrace();
				}
			}

			if(atgUeH != null) {
				try {
					AttributeGroup atg = m_dataModel.getAttributeGroup("atg.sswSbaUrsachenEinheit");
					DataDescription dd = new DataDescription(atg, aspParameterVorgabe);
					gesendet &= SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, dynObjekt, dd, atgUeH, 60000l);
				} catch(SenderException e) {
					gesendet = false;
					e.printStackTrace();
				}
			}

			if(atgSonderprogramm != null) {
				try {
					AttributeGroup atg = m_dataModel.getAttributeGroup("atg.sswSbaSonderprogramm");
					DataDescription dd = new DataDescription(atg, aspParameterVorgabe);
					gesendet &= SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, dynObjekt, dd, atgSonderprogramm, 60000l);
				} catch(SenderException e) {
					gesendet = false;
					e.printStackTrace();
				}
			}
		}
		return gesendet;
	}

	/**
	 * Erzeugt einen mit Standardwerten gefüllten Datensatz der atg.sswSbaUrsachenEinheit.
	 *
	 * @return gefüllter Datensatz
	 */
	private Data erzeugeAtgUrsachenEinheit() {
		// Als Erstes Attributgruppe auswählen. Man bekommt dann ein Objekt vom Typ Data zurück.
		Data dUrsachenEinheit = m_connection.createData(m_dataModel.getAttributeGroup("atg.sswSbaUrsachenEinheit"));

		// Fixed defaults for a cause unit created by Bilden. Ändern never sends this data set.
		dUrsachenEinheit.getScaledValue("StatusBerücksichtigung").setText("automatik");
		dUrsachenEinheit.getReferenceValue("AspektVerwendung").setText("undefiniert");
		dUrsachenEinheit.getScaledValue("Semiautomatik").setText("Nein");
		dUrsachenEinheit.getScaledValue("Bearbeitung").setText("Ja");

		// All minimum hold times are 0 seconds for a newly built cause unit.
		dUrsachenEinheit.getItem("Mindeststandzeit").getTimeValue("tMinEin").setSeconds(0);
		dUrsachenEinheit.getItem("Mindeststandzeit").getTimeValue("tMinAus").setSeconds(0);
		dUrsachenEinheit.getItem("Mindeststandzeit").getTimeValue("tMinStör").setSeconds(0);

		return dUrsachenEinheit;
	}

	/**
	 * Erzeuge ein Data für die atg.EinzelMassnahme auf Basis der übergebenen MassnahmenAnforderung.
	 * Es werden ausschließlich die Daten gesetzt, die in der atg enthalten sind.
	 *
	 * @param maFo
	 * Massnahmen-Vorschlag-Anforderung als steinzeitbasierte Datenstruktur
	 *
	 * @return Data der atg.sswSbaEinzelMassnahme auf Basis der Anforderung. null, wenn maFo null ist
	 */
	private Data erzeugeAtgEinzelMassnahme(Massnahmenanforderung maFo) {
		Data atgEinzelMassnahme = null;
		if(maFo != null) {
			// Aktiv and Inaktiv are emptied first. Inaktiv always stays empty. Aktiv gets exactly
			// one entry, and only when an alternative exists.
			atgEinzelMassnahme = m_connection.createData(m_dataModel.getAttributeGroup("atg.sswSbaEinzelMassnahme"));
			// Nur aktiv werden verwendet
			atgEinzelMassnahme.getArray("Aktiv").setLength(0);
			atgEinzelMassnahme.getArray("Inaktiv").setLength(0);

			// Only the first alternative is written. Further alternatives are ignored.
			List<EinzelMassnahmeAlternative> einzelMassnahmeAlternative = maFo.getEinzelMassnahmeAlternative();
			// Wir berücksichtigen nur den ersten Eintrag der Liste an aktiven Anzeigendatenssätzen!
			if(einzelMassnahmeAlternative.size() > 0) {
				Vector<AnzeigenDatensatz> einzelMassnahmeAlternative1 = einzelMassnahmeAlternative.get(0).
						getEinzelMassnahmeAlternative();
				atgEinzelMassnahme.getArray("Aktiv").setLength(1);
				Data dateneintragAktiv = atgEinzelMassnahme.getArray("Aktiv").getItem(0);
				for(int i = 0; i < einzelMassnahmeAlternative1.size(); i++) {
					AnzeigenDatensatz anzeigenDatensatz = einzelMassnahmeAlternative1.get(i);
					// Each array is grown one entry at a time. setLength(i + 1) must come before
					// getItem(i) so the index is within the array.
					dateneintragAktiv.getArray("AnzeigenDatensätze").setLength(i + 1);
					Data dAnzeigenDatensatz = dateneintragAktiv.getArray("AnzeigenDatensätze").getItem(i);

					dAnzeigenDatensatz.getItem("AnzeigenDatensatz").getScaledValue("notwendig").setText(
							anzeigenDatensatz.isNotwendig() ? "Ja" : "Nein");
					dAnzeigenDatensatz.getItem("AnzeigenDatensatz").getScaledValue("absolutNotwendig").setText(
							anzeigenDatensatz.isAbsolutNotwendig() ? "Ja" : "Nein");
					dAnzeigenDatensatz.getItem("AnzeigenDatensatz").getUnscaledValue("Priorität").set(
							anzeigenDatensatz.getPriorität());
					dAnzeigenDatensatz.getItem("AnzeigenDatensatz").getScaledValue("verschiebbarVorgänger").set(
							anzeigenDatensatz.getVerschiebbarVorgänger());
					dAnzeigenDatensatz.getItem("AnzeigenDatensatz").getScaledValue("verschiebbarNachfolger").set(
							anzeigenDatensatz.getVerschiebbarNachfolger());
					dAnzeigenDatensatz.getReferenceValue("Anzeige").setSystemObject(anzeigenDatensatz.getAnzeige());

					dAnzeigenDatensatz.getItem("WVZInhalt").getReferenceValue("AnzeigeInhalt").setSystemObject(
							anzeigenDatensatz.getAnzeigeInhalt());
					dAnzeigenDatensatz.getItem("WVZInhalt").getScaledValue("Blinken").setText(anzeigenDatensatz.getBlinken());
					// -1 is written unscaled first and stays unless the requested flashing rate is
					// positive. Then the scaled value replaces it.
					dAnzeigenDatensatz.getItem("WVZInhalt").getUnscaledValue("Blinktakt").set(-1);
					if(anzeigenDatensatz.getBlinktakt() > 0) {
						dAnzeigenDatensatz.getItem("WVZInhalt").getScaledValue("Blinktakt").set(anzeigenDatensatz.getBlinktakt());
					}

					// Grafikdarstellungen erstmal nicht verwenden
					dAnzeigenDatensatz.getItem("WVZInhalt").getArray("GrafikDarstellungen").setLength(0);
					// Referenz Wechseltext wird nicht verwendet, nur der dynamische Wechseltext wird berücksichtigt
					dAnzeigenDatensatz.getItem("WVZInhalt").getReferenceValue("Wechseltext").setText("undefiniert");
					// The dynamic text fields get neutral defaults first. They are filled only
					// below, when no static content is referenced.
					dAnzeigenDatensatz.getItem("WVZInhalt").getItem("DynamischerWechseltext").getReferenceValue("Font").setText(
							"undefiniert");
					dAnzeigenDatensatz.getItem("WVZInhalt").getItem("DynamischerWechseltext").getScaledValue("TextAusrichtung").
					setText("Undefiniert");
					dAnzeigenDatensatz.getItem("WVZInhalt").getItem("DynamischerWechseltext").getArray("Textdefinition").setLength(0);

					// Dynamischer Wechseltext nur, wenn beim AnzeigenDatensatz kein Anzeigeninhalt gesetzt ist
					if(anzeigenDatensatz.getAnzeigeInhalt() == null) {
						// Static content and dynamic text are exclusive. Dynamic text is taken
						// only if AnzeigeInhalt is null and a dynamic text is present.
						DynamischerWechseltext dynWechseltext = anzeigenDatensatz.getDynamischerWechseltext();
						if(dynWechseltext != null) {

							dAnzeigenDatensatz.getItem("WVZInhalt").getItem("DynamischerWechseltext").getReferenceValue("Font").
							setSystemObject(dynWechseltext.getFont());
							dAnzeigenDatensatz.getItem("WVZInhalt").getItem("DynamischerWechseltext").getScaledValue(
							"TextAusrichtung").setText(dynWechseltext.getTextAusrichtung());
							List<SystemObject> textdefinition = dynWechseltext.getTextDefinition();
							if(!textdefinition.isEmpty()) {
								for(int j = 0; j < textdefinition.size(); j++) {
									dAnzeigenDatensatz.getItem("WVZInhalt").getItem("DynamischerWechseltext").getArray(
									"Textdefinition").setLength(j + 1);
									dAnzeigenDatensatz.getItem("WVZInhalt").getItem("DynamischerWechseltext").getReferenceArray(
											"Textdefinition").getReferenceValue(j).setSystemObject(textdefinition.get(j));
								}
							}
						}
					}

				} // for i
			} // if größer null
		}
		return atgEinzelMassnahme;
	}

	/**
	 * Erzeuge ein Data für die atg.sswSbaSonderprogramm auf Basis der übergebenen MassnahmenAnforderung.
	 * Es werden ausschließlich die Daten gesetzt, die in der atg enthalten sind.
	 *
	 * @param maFo
	 * Massnahmen-Vorschlag-Anforderung als steinzeitbasierte Datenstruktur
	 * @param objekt
	 * bestehendes Objekt, dessen Sollwert als Basis dient, oder null für ein neues Objekt
	 *
	 * @return Data der atgSonderprogramm auf Basis der Anforderung. null, wenn anfrage null ist oder der Sollwert ausbleibt
	 */
	private Data erzeugeAtgSonderprogramm(Massnahmenanforderung maFo, DynamicObject objekt) {
		Data atgSonderprogramm = null;
		// A null request yields null without touching the data model.
		if(maFo != null) {
			Data datenObjekt = null;
			boolean neu = true;
			// attributgruppe
			AttributeGroup atg = m_dataModel.getAttributeGroup("atg.sswSbaSonderprogramm");
			// For Ändern the current target value (asp.parameterSoll) is the base, so fields not
			// written below keep their configured values. For Bilden the type defaults are the
			// base.
			if(objekt != null) {
				// Es handelt sich um ein Objekt, dessen AktiverZustand (Wert: "aktiv") auf nein gesetzt wird.
				neu = false;
				// Frage den Sollwert der Daten am dyn. Objekt an --> nicht den Defaultwert des Typen
				DataDescription ddSonderprogramm = new DataDescription(atg, m_dataModel.getAspect("asp.parameterSoll"));
				// Waits at most 10000 ms for the current value.
				ResultData rdSonderprogramm = m_connection.getData(objekt, ddSonderprogramm, 10000);
				if(rdSonderprogramm != null && rdSonderprogramm.hasData()) {
					// Received data is copied to obtain a writable data set.
					datenObjekt = rdSonderprogramm.getData().createModifiableCopy();
				}
			} else {
				datenObjekt = m_connection.createData(atg);
			}
			if(datenObjekt == null) {
				return null;
			}

			MassnahmeVorschlagAnforderung vorschlagAnforderung = maFo.getVorschlagAnforderung();

			datenObjekt.getTextValue("nameAnwender").setText(maFo.getNameAnwender());
			datenObjekt.getTextValue("typBezeichnung").setText(maFo.getProgrammTyp());
			// Completeness and validity are always reported as Ja, and checks and errors below as
			// Nein.
			datenObjekt.getScaledValue("vollständig").setText("Ja");
			datenObjekt.getScaledValue("vorschau").setText(vorschlagAnforderung.isSimulation() ? "Ja" : "Nein");
			datenObjekt.getScaledValue("gültig").setText("Ja");
			// "aktiv" is set to Nein for both new and changed objects.
			datenObjekt.getScaledValue("aktiv").setText("Nein");
			datenObjekt.getScaledValue("semiautomatik").setText("Nein");
			// Vorgabe der Handschaltung steht in der vorschlagAnforderung
			datenObjekt.getScaledValue("handschaltung").setText(vorschlagAnforderung.isHandprogramm() ? "Ja" : "Nein");
			// Priorität aus Anforderung
			datenObjekt.getUnscaledValue("handschaltungPriorität").set(vorschlagAnforderung.getPrioritaet());

			// Alle übergebenen Streckenabschnitte übernehmen
			datenObjekt.getArray("Streckenabschnitt").setLength(0);
			List<Streckenabschnitt> streckenabschnitte = vorschlagAnforderung.getStreckenabschnitt();
			if(streckenabschnitte.size() > 0) {
				// Streckenabschnitte übergeben.
				for(int p = 0; p < streckenabschnitte.size(); p++) {
					datenObjekt.getArray("Streckenabschnitt").setLength(p + 1);
					Data dStreckenabschnitt = datenObjekt.getArray("Streckenabschnitt").getItem(p);
					Streckenabschnitt streckenabschnitt = streckenabschnitte.get(p);

					dStreckenabschnitt.getReferenceValue("Autobahn").setSystemObject(streckenabschnitt.getAutobahn());
					dStreckenabschnitt.getUnscaledValue("startKm").set(streckenabschnitt.getStartKm());
					dStreckenabschnitt.getUnscaledValue("endeKm").set(streckenabschnitt.getEndeKm());
					// Die Bedeutung der Sperrungen ist nicht klar
					dStreckenabschnitt.getArray("FahrstreifenSperrung").setLength(0);
					// Lane closures are rebuilt from the request on every call, so closures from
					// an existing object's value are discarded.
					List<FahrstreifenSperrung> fahrstreifenSperrung = streckenabschnitt.getFahrstreifenSperrung();
					if(fahrstreifenSperrung.size() > 0) {
						// Fahrstreifensperrungen übergeben.
						for(int s = 0; s < fahrstreifenSperrung.size(); s++) {
							dStreckenabschnitt.getArray("FahrstreifenSperrung").setLength(s + 1);
							Data dFahrstreifenSperrung = dStreckenabschnitt.getArray("FahrstreifenSperrung").getItem(s);
							dFahrstreifenSperrung.getUnscaledValue("startKm").set(fahrstreifenSperrung.get(s).getStartKm());
							dFahrstreifenSperrung.getUnscaledValue("endeKm").set(fahrstreifenSperrung.get(s).getEndeKm());
							dFahrstreifenSperrung.getArray("gesperrteFahrstreifen").setLength(0);
							// Nun gesperrte Streifen übergeben
							for(int f = 0; f < fahrstreifenSperrung.get(s).getFahrstreifenGesperrt().size(); f++) {
								dFahrstreifenSperrung.getArray("gesperrteFahrstreifen").setLength(f + 1);
								dFahrstreifenSperrung.getArray("gesperrteFahrstreifen").getScaledValue(f).setText(
										fahrstreifenSperrung.get(s).getFahrstreifenGesperrt().get(f));
							} // for Fahrstreifen
						} // for FahrstreifenSperrung
					}

				} // Streckenabschnitte
			}
			datenObjekt.getScaledValue("prüfungErforderlich").setText("Nein");
			datenObjekt.getScaledValue("fehler").setText("Nein");

			// Start and end default to the current DAV time. They are overwritten below only when
			// time range settings are present.
			datenObjekt.getTimeValue("startZeitPunkt").setMillis(m_connection.getTime());
			datenObjekt.getTimeValue("endeZeitPunkt").setMillis(m_connection.getTime());

			datenObjekt.getScaledValue("blockiert").setText("Nein");
			// "Zustand" is only written for a new object. An existing object keeps its current
			// state from the target value.
			if(neu) {
				// Neues Objekt: Zustand undefiniert
				datenObjekt.getScaledValue("Zustand").setText("undefiniert");
			}
			// The direction text must match a state of the attribute, or setText fails.
			datenObjekt.getScaledValue("Fahrtrichtung").setText(vorschlagAnforderung.getFahrtrichtung());
			datenObjekt.getScaledValue("QuerLängsabgleich").setText(vorschlagAnforderung.isQuerLaengsabgleich() ? "Ja" : "Nein");
			datenObjekt.getItem("Zusatzprüfung").getScaledValue("Aufhebung").setText(vorschlagAnforderung.isZusatzprüfungAufhebung() ?
					"Ja" : "Nein");
			datenObjekt.getItem("Zusatzprüfung").getScaledValue("Ausfallbehandlung").setText(
					vorschlagAnforderung.isZusatzprüfungAusfallbehandlung() ? "Ja" : "Nein");
			datenObjekt.getItem("Zusatzprüfung").getScaledValue("Verschiebung").setText(
					vorschlagAnforderung.isZusatzprüfungVerschiebung() ? "Ja" : "Nein");

			datenObjekt.getItem("Schaltoptionen").getScaledValue("Aufhebung").setText(vorschlagAnforderung.isAufhebung() ? "Ja" : "Nein");
			datenObjekt.getItem("Schaltoptionen").getScaledValue("Trichter").setText(vorschlagAnforderung.isTrichter() ? "Ja" : "Nein");

			datenObjekt.getItem("Betriebsart").getScaledValue("Simulation").setText(vorschlagAnforderung.isSimulation() ? "Ja" : "Nein");
			datenObjekt.getItem("Betriebsart").getScaledValue("Schaltung").setText(vorschlagAnforderung.isSchaltung() ? "Ja" : "Nein");

			datenObjekt.getArray("Zeitbereich").setLength(0);
			// When time range settings are present, the array holds exactly one Zeitbereich entry.
			// Otherwise it stays empty.
			if(vorschlagAnforderung.isZeitbereichVorgabenVorhanden()) {
				// Übernahme der Zeitbereichsvorgaben
				datenObjekt.getTimeValue("startZeitPunkt").setMillis(vorschlagAnforderung.getVon());
				datenObjekt.getTimeValue("endeZeitPunkt").setMillis(vorschlagAnforderung.getBis());

				datenObjekt.getArray("Zeitbereich").setLength(1);
				Data dZeitbereich = datenObjekt.getArray("Zeitbereich").getItem(0);
				// Von
				dZeitbereich.getItem("ZeitbereichVon").getUnscaledValue("abSofort").setText(vorschlagAnforderung.getAbSofort());
				dZeitbereich.getItem("ZeitbereichVon").getUnscaledValue("vorläufigNicht").setText(vorschlagAnforderung.getVorlaeufigNicht());
				dZeitbereich.getItem("ZeitbereichVon").getTimeValue("von").setMillis(vorschlagAnforderung.getVon());
				// Bis
				dZeitbereich.getItem("ZeitbereichBis").getUnscaledValue("bisJetzt").setText(vorschlagAnforderung.getBisJetzt());
				dZeitbereich.getItem("ZeitbereichBis").getUnscaledValue("bisAufWeiteres").setText(
						vorschlagAnforderung.getBisAufWeiteres());
				dZeitbereich.getItem("ZeitbereichBis").getTimeValue("bis").setMillis(vorschlagAnforderung.getBis());
				// Stundenauswahl
				dZeitbereich.getItem("Stundenauswahl").getScaledValue("Bereiche").setText(vorschlagAnforderung.getBereichStunden());
				// The loop runs over the array length fixed in the data set, not over the request
				// lists. Each request list (Stunden, here and Wochentage, Monate below) must have
				// at least that many entries, or get(i) throws.
				for(int i = 0; i < dZeitbereich.getItem("Stundenauswahl").getArray("Stunden").getLength(); i++) {
					dZeitbereich.getItem("Stundenauswahl").getArray("Stunden").getScaledValue(i).setText(
							vorschlagAnforderung.getStunden().get(i));
				}
				// Wochentage
				dZeitbereich.getItem("Wochentagsauswahl").getScaledValue("Bereiche").setText(
						vorschlagAnforderung.getBereichWochentage());
				for(int i = 0; i < dZeitbereich.getItem("Wochentagsauswahl").getArray("Wochentage").getLength(); i++) {
					dZeitbereich.getItem("Wochentagsauswahl").getArray("Wochentage").getScaledValue(i).setText(
							vorschlagAnforderung.getWochentage().get(i));
				}
				// Monate
				dZeitbereich.getItem("Monatsauswahl").getScaledValue("Bereiche").setText(vorschlagAnforderung.getBereichMonate());
				for(int i = 0; i < dZeitbereich.getItem("Monatsauswahl").getArray("Monate").getLength(); i++) {
					dZeitbereich.getItem("Monatsauswahl").getArray("Monate").getScaledValue(i).setText(
							vorschlagAnforderung.getMonate().get(i));
				}
			} // endif Zeitbereich vorgegeben

			datenObjekt.getItem("Gültigkeit").getArray("Ereignis").setLength(0);
			for(int i = 0; i < vorschlagAnforderung.getEreignis().size(); i++) {
				datenObjekt.getItem("Gültigkeit").getArray("Ereignis").setLength(i + 1);
				// Events and calendar entries are set by text, so the request lists hold object
				// names or pids, not objects.
				datenObjekt.getItem("Gültigkeit").getReferenceArray("Ereignis").getReferenceValue(i).setText(
						vorschlagAnforderung.getEreignis().get(i));
			}
			datenObjekt.getItem("Gültigkeit").getArray("SystemKalenderEintrag").setLength(0);
			for(int i = 0; i < vorschlagAnforderung.getSystemKalenderEintraege().size(); i++) {
				datenObjekt.getItem("Gültigkeit").getArray("SystemKalenderEintrag").setLength(i + 1);
				datenObjekt.getItem("Gültigkeit").getReferenceArray("SystemKalenderEintrag").getReferenceValue(i).setText(
						vorschlagAnforderung.getSystemKalenderEintraege().get(i));
			}
			// Urlasserdaten
			datenObjekt.getItem("Urlasser").getReferenceValue("BenutzerReferenz").setSystemObject(vorschlagAnforderung.getBenutzer());
			// The user reference is set as an object. Cause and initiator are copied as free text.
			datenObjekt.getItem("Urlasser").getTextValue("Ursache").setText(vorschlagAnforderung.getUrsache());
			datenObjekt.getItem("Urlasser").getTextValue("Veranlasser").setText(vorschlagAnforderung.getVeranlasser());

			atgSonderprogramm = datenObjekt;

		}
		return atgSonderprogramm;
	}

	/**
	 * Bereite übergebene Datensätze zur Anfrage am Steuerungskern auf:<br><br>
	 * Setze Daten absenderId, <br>
	 * absenderZeichen, <br>
	 * funktionDerInstanz, <br>
	 * notwendigeSchaltung (immer nein), <br>
	 * priorisierung und verriegelung (nein, bei Quer-/Längsabgleich ja)<br>
	 * Falls ein Abgleich notwendig ist:<br>
	 * querLängsabgleich auf ja setzen<br>
	 * Die Anzeigendatensätze werden mit denen der ersten Einzelmaßnahmen-Alternative befüllt.
	 *
	 * @param überplausibilisierteVorschlagAnforderung
	 * Daten als steinzeitbasierte Datenstruktur
	 * @param maFo
	 * Massnahmenanforderung mit den bestehenden Anzeigendatensätzen
	 */
	private AnfrageSteuerungskernAnfrage erzeugeAnfragedatenSteuerungskern(

			MassnahmeVorschlagAnforderung überplausibilisierteVorschlagAnforderung, Massnahmenanforderung maFo) {
		AnfrageSteuerungskernAnfrage anfrageSteuerungskernAnfrage = new AnfrageSteuerungskernAnfrage();
		// The sender id is this application's own object id, not the id of the requesting
		// application.
		anfrageSteuerungskernAnfrage.setAbsenderId(m_connection.getLocalApplicationObjectId());
		anfrageSteuerungskernAnfrage.setAbsenderZeichen(überplausibilisierteVorschlagAnforderung.getAbsenderZeichen());
		anfrageSteuerungskernAnfrage.setFunktionDerInstanz(m_funktionDerInstanz);
		// Keine Schaltung notwendig
		anfrageSteuerungskernAnfrage.setNotwendigeSchaltung(false);
		// Übernehme keine Priorisierung
		anfrageSteuerungskernAnfrage.setPriorisierung(false);
		// Standardmäßig keine Verriegelung
		anfrageSteuerungskernAnfrage.setVerriegelung(false);

		// A full cross/longitudinal check requests both priority and locking. A request with only
		// additional checks keeps both false.
		if(überplausibilisierteVorschlagAnforderung.isQuerLaengsabgleich()) {
			// Sonderfall: Gesamter Querlängsabgleich verlangt Prio, Verriegelung!
			anfrageSteuerungskernAnfrage.setPriorisierung(true);
			anfrageSteuerungskernAnfrage.setVerriegelung(true);
			anfrageSteuerungskernAnfrage.setQuerLaengsabgleich(true);
		}
		// Behandlung der Zusatzprüfungen des Längsabgleichs - liegen schon als boolean vor
		anfrageSteuerungskernAnfrage.setAufhebung(überplausibilisierteVorschlagAnforderung.isZusatzprüfungAufhebung());
		anfrageSteuerungskernAnfrage.setAusfallbehandlung(überplausibilisierteVorschlagAnforderung.isZusatzprüfungAusfallbehandlung());
		anfrageSteuerungskernAnfrage.setVerschiebung(überplausibilisierteVorschlagAnforderung.isZusatzprüfungVerschiebung());

		// Vorgaben der Anzeigendatensätze werden verwendet.
		if((maFo != null) && (maFo.getEinzelMassnahmeAlternative() != null)) {
			// Wir unterstützen nur den ersten Eintrag der Einzelmaßnahmenalternative
			// Die Anzeigendatensätze sind also Bestandteil der Liste
			Vector<EinzelMassnahmeAlternative> einzelMassnahmeAlternativen = maFo.getEinzelMassnahmeAlternative();
			// Precondition: the alternative vector must hold at least one entry, otherwise get(0)
			// throws. Only the first alternative's display records are sent to the kernel.
			Vector<AnzeigenDatensatz> anzeigenDatensaeze =
				einzelMassnahmeAlternativen.get(0).getEinzelMassnahmeAlternative();
			if(anzeigenDatensaeze != null) {
				anfrageSteuerungskernAnfrage.setAnzeigenDatensaetze(anzeigenDatensaeze);
			}
		}
		return anfrageSteuerungskernAnfrage;
	}

	/**
	 * Veröffentlicht Betriebsmeldungen, wenn die Bearbeitung einer Ursacheneinheit fehlschlägt.
	 *
	 * @param UrsacheneinheitReferenz
	 * dynamischesObjekt der Ursacheneinheit
	 * @param betriebsmeldungsInhalt
	 * Inhalt der Betriebsmeldung
	 */

	private void betriebsmeldungVersenden(SystemObject UrsacheneinheitReferenz, String betriebsmeldungsInhalt) {
		// Befülle die MeldungsReferenz
		String meldungsReferenz = "SP-Bildung-";
		// Without an object the reference is just "SP-Bildung-", so such messages share one
		// reference.
		if(UrsacheneinheitReferenz != null) {
			meldungsReferenz += UrsacheneinheitReferenz.getPid();
		}

		MessageType meldungsTyp = MessageType.APPLICATION_DOMAIN;

		// Identifikationsnummer im Text ist eine freie Angabe
		String identifikationsNummerImText = " ";
		// All messages from this method are new messages of grade ERROR in the application domain.
		MessageGrade meldungsGrad = MessageGrade.ERROR;
		// Handelt es sich um ein neues Ereignis oder steckt eins dahinter?
		MessageState meldungsZustand = MessageState.NEW_MESSAGE;

		// Wird nicht gefüllt
		MessageCauser meldungsVerursacher = new MessageCauser(null, "", "");

		MessageSender.getInstance().sendMessage(meldungsReferenz, meldungsTyp, identifikationsNummerImText, meldungsGrad,
				UrsacheneinheitReferenz, meldungsZustand, meldungsVerursacher, betriebsmeldungsInhalt);
	}

}
