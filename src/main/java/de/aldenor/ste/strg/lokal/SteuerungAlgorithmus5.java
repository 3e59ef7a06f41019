package de.aldenor.ste.strg.lokal;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.ClientSenderInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.vza.lib.StrassenTeilSegment;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Berechnung der Daten für die Steuerung nach Algorithmus 5.
 */
public class SteuerungAlgorithmus5 extends SteuerungAlgorithmusGlobal implements ClientReceiverInterface,
		ClientSenderInterface {
	// Debug für die lokale Klasse
	private static final Debug m_debug = Debug.getLogger();

	// Listen der verwalteten und angemeldeten Objekte
	protected List<SystemObject> m_objekteUrsachenEinheit = new ArrayList<SystemObject>();
	protected List<SystemObject> m_objekteUrsachenEinheitAngemeldet = new ArrayList<SystemObject>();
	protected List<SystemObject> m_objekteUrsachenEinheitAlt = new ArrayList<SystemObject>();
	protected List<SystemObject> m_objekteMessQuerschnitt = new ArrayList<SystemObject>();
	protected List<SystemObject> m_objekteMessQuerschnittAngemeldet = new ArrayList<SystemObject>();
	protected List<SystemObject> m_objekteMessQuerschnittAlt = new ArrayList<SystemObject>();
	protected List<SystemObject> m_objekteRoutenStück = new ArrayList<SystemObject>();
	protected List<SystemObject> m_objekteNbaRoutenStückAngemeldet = new ArrayList<SystemObject>();
	protected List<SystemObject> m_objekteRoutenStückAlt = new ArrayList<SystemObject>();
	protected HashMap<String, ParameterAlgorithmus5> m_paraAlg5 = new HashMap<String, ParameterAlgorithmus5>();
	protected HashMap<String, MesswerteAlgorithmus5> m_messWerteAlg5 = new HashMap<String, MesswerteAlgorithmus5>();
	protected HashMap<String, MesswerteReisezeitPrognose> m_messWerteRzP = new HashMap<String, MesswerteReisezeitPrognose>();
	protected HashMap<String, DatenMqAlgorithmus5> m_datenUeAlg5 = new HashMap<String, DatenMqAlgorithmus5>();
	protected HashMap<String, UrsachenEinheit> m_ursachenEinheiten = new HashMap<String, UrsachenEinheit>();
	protected HashMap<String, List<SystemObject>> m_routenStückeUe = new HashMap<String, List<SystemObject>>();
	protected HashMap<String, List<SystemObject>> m_straßenTeilSegmenteUe = new HashMap<String, List<SystemObject>>();
	protected HashMap<String, RoutenStueck> m_routenStückInstanz = new HashMap<String, RoutenStueck>();
	/**
	 * Status des Algorithmus (aktiv oder inaktiv)
	 */
	protected boolean m_AlgorithmusAktiv = false;
	/**
	 * Liste von DatenEmpfänger Strings für die Anmeldung. nbaStrgParameter soll
	 */
	private final String[][] m_UeEmpfaenger = {{"atg.nbaStrgParameterAlgorithmus5", "asp.parameterSoll"}};
	/**
	 * Index 0 must stay the analysis data and index 1 the prognosis data. update dispatches on
	 * these positions.
	 */
	private final String[][] m_MqEmpfaenger = {{"atg.verkehrsDatenKurzZeitMq", "asp.analyse"},
			{"atg.verkehrsDatenKurzZeitTrendExtraPolationMq", "asp.prognoseNormal"}};
	/**
	 * update recognises prognosis results by the attribute group at [0][0].
	 */
	private final String[][] m_RsEmpfaenger = {{"atg.nbaRoutenStückReisezeitPrognose", "asp.nbaPrognose"}};

	private final String m_aspekt = new String("asp.automatikAlgorithmus5");
	private final String m_atgDaten = "atg.nbaStrgDatenReisezeitAlgorithmus5";
	/**
	 * Straßenteilsegment Instanz für die Bibliothek Straßenteilsegment berechnen
	 */
	protected StrassenTeilSegment m_libSts;

	/**
	 * Konstruktor Instanziierung der Klasse SteuerungAlgorithmus5.
	 *
	 * @param cdi                Konfigurations-Verbindung
	 * @param steuerungsZyklus   Steuerungszyklus
	 * @param StrassenTeilSegmente Straßenteilsegment Instanz für die Berechnung
	 */
	public SteuerungAlgorithmus5(final ClientDavInterface cdi, final long steuerungsZyklus,
								 StrassenTeilSegment StrassenTeilSegmente) {
		super(cdi, steuerungsZyklus);
		this.m_libSts = StrassenTeilSegmente;
	}

	/**
	 * Berechnung der Daten für die Steuerung.
	 *
	 * @param pid pid einer UE die berechnet werden soll; bei null werden alle UE berechnet
	 */
	public synchronized void berechnen(String pid) {
		// Datenobjekt um die Daten der Steuerung an die nba zu übergeben
		DatenReisezeitAlgorithmus5 datenNba = new DatenReisezeitAlgorithmus5();

		// Ohne pid werden alle Ue berechnet, mit pid nur die angegebene Ue
		Object[] objekteReisezeit = m_ursachenEinheiten.keySet().toArray();

		// The keys are copied up front, so the map can change during the loop. With a pid given,
		// every pass looks up that same pid, and the break below ends the loop after the first
		// send. If the map is empty, nothing is calculated, even with a pid.
		for (int i = 0; i < objekteReisezeit.length; i++) {
			// PID der Ursachen einheit die berechnet wird
			String pidUe = null;
			boolean neuerDurchlauf = false;

			if (pid != null) {
				// Berechnen der angegebenen Ue
				pidUe = pid;
				neuerDurchlauf = true;
			} else {
				// Aktuelle UE ermitteln
				pidUe = (String) objekteReisezeit[i];
			}
			// Ue Instanz aus der Hashmap
			UrsachenEinheit dataUrsachenEinheit = m_ursachenEinheiten.get(pidUe);

			if (dataUrsachenEinheit != null) {
				// Daten der Ue aus der Hashtabelle m_datenUeAlg5
				DatenMqAlgorithmus5 datenUe = null;
				// Parameter records are written under this same lock in
				// objekteRoutenStückBestimmen, so parameters and route lists of an Ue are read as
				// one consistent set.
				synchronized (m_datenUeAlg5) {
					datenUe = m_datenUeAlg5.get(pidUe);
					if (datenUe != null) {
						// Zustand der Ursachen Einheit
						boolean zustand = false;
						// This starts as disturbed and is cleared only when a branch finds data. A
						// missing parameter record therefore also counts as disturbed.
						boolean messwerteGestoert = true;
						// Parameter für diese UE
						ParameterAlgorithmus5 parameter = datenUe.getParameter();
						if (parameter != null) {
							// Any text other than "lokale Geschwindigkeit" takes the route piece
							// branch.
							if (parameter.geschwindigkeit.equals("lokale Geschwindigkeit")) {
								// die Daten werden berechnet zum ermitteln des Zustands
								synchronized (m_messWerteRzP) {
									// m_messWerteRzP holds the prognoses of all registered
									// NbaRoutenstücke, not only those of this Ue. Any entry at all
									// counts as undisturbed measurement data.
									if (!m_messWerteRzP.isEmpty()) {
										messwerteGestoert = false;
										// Berechnung des neuen Zustand der Ue entsprechend der Parameter und Messwerte
										zustand |= SteuerungAlgorithmusBerechnung.berechnenAlgorithmus5(m_messWerteRzP, parameter,
												dataUrsachenEinheit.isZustandAutoInput(),datenNba);
										datenNba.setGeschwindigkeit("lokale Geschwindigkeit");
										datenNba.setAktuelleRoute("Hauptroute");
										// Hauptroute is the default; it is overwritten only when
										// the new Zustand is true.
										if (zustand) {
											datenNba.setAktuelleRoute("Alternativroute");
										}
										;
									}
								}
							}else {
								synchronized (m_routenStückInstanz) {
									// This tests whether any route piece instance exists across
									// all Ue, not only for this Ue.
									if (!m_routenStückInstanz.isEmpty()) {
										messwerteGestoert = false;
										// Berechnung des neuen Zustand der Ue entsprechend der Parameter und Messwerte
										zustand |= SteuerungAlgorithmusBerechnung.berechnenAlgorithmus5Rs(m_routenStückInstanz, parameter,
												dataUrsachenEinheit.isZustandAutoInput(),datenNba);
										datenNba.setGeschwindigkeit("streckenbezogene Geschwindigkeit");
										datenNba.setAktuelleRoute("Hauptroute");
										if (zustand) {
											datenNba.setAktuelleRoute("Alternativroute");
										}
									}
								}
							}
						}
						System.out.println(pidUe + " Störung der Messwerte (" + messwerteGestoert + ")" + "   neuer Zustand (" + zustand + ")");
						m_debug.fine(pidUe + " Störung der Messwerte (" + messwerteGestoert + ")" + "   neuer Zustand (" + zustand + ")");
						// When disturbed, the Zustand is forced to false, whatever was calculated.
						if (messwerteGestoert) {
							dataUrsachenEinheit.setStörungMesswerte(true);
							dataUrsachenEinheit.setZustand(false);
						} else {
							dataUrsachenEinheit.setStörungMesswerte(false);
							dataUrsachenEinheit.setZustand(zustand);
						}
					} else {
						// ohne Daten der Ue wird nichts gesendet
						continue;
					}
				}

				// berechnete Daten senden
				dataUrsachenEinheit.datenReisezeitAlgorithmus5ToDav(datenNba);

				// With a pid given, only one Ue is calculated and sent.
				if (neuerDurchlauf) {
					// nur die angegebene Ue berechnen
					break;
				}
			}
		}
	}

	/**
	 * Anmeldung an die Parameter aller Ursachen Einheiten.
	 */
	public void objekteUrsachenEinheitAnmelden() {
		m_debug.finer("Empfänger UrsachenEinheit Anmelden");

		// This registers the whole list but does not update m_objekteUrsachenEinheitAngemeldet.
		for (int i = 0; i < m_UeEmpfaenger.length; ++i) {
			datenAnmeldenObjekte(this, m_objekteUrsachenEinheit, m_UeEmpfaenger[i][0], m_UeEmpfaenger[i][1]);
		}
	}
	/**
	 * Anmeldung an die Parameter der Ursachen Einheiten, die noch nicht angemeldet sind.
	 * @param liste u.a. neu hinzugekommene Objekte
	 */
	public void objekteUrsachenEinheitAnmeldenLoop(List<SystemObject> liste) {
		m_debug.finer("Empfänger UrsachenEinheit Anmelden");

		for (int i = 0; i < liste.size(); ++i) {
			final SystemObject object = liste.get(i);
			// Wenn Objekt noch nicht angemeldet
			if (!m_objekteUrsachenEinheitAngemeldet.contains(object)) {
				for (int j = 0; j < m_UeEmpfaenger.length; ++j) {
					// An object that fails to register is not recorded, so the next call with it
					// tries again. m_UeEmpfaenger has one entry, so an object is added at most
					// once per call.
					if (datenAnmeldenObjekt(this, object, m_UeEmpfaenger[j][0], m_UeEmpfaenger[j][1])) {
						m_objekteUrsachenEinheitAngemeldet.add(object);
						System.out.println("Anmeldung Objekt " + object.getPid() + " erfolgreich");
					}else {
						System.out.println("Anmeldung Objekt " + object.getPid() + " nicht erfolgreich");
					}
				}
			}

		}
	}
	/**
	 * Abmeldung der übergebenen Ursachen Einheiten; ihre Daten und Instanzen werden entfernt.
	 *
	 * @param liste u.a. entfernte Objekte
	 */
	public void objekteUrsachenEinheitAbmeldenLoop(List<SystemObject> liste) {
		m_debug.finer("Empfänger UrsachenEinheit Abmelden");

		for (int i = 0; i < liste.size(); ++i) {
			final SystemObject object = liste.get(i);
			// Objekt abmelden und bei Erfolg die zugehörigen Daten entfernen
			for (int j = 0; j < m_UeEmpfaenger.length; ++j) {
				// Data and the Ue instance are removed only when deregistration succeeds. After a
				// failed deregistration, everything is kept.
				if (datenAbmeldenObjekt(this, object, m_UeEmpfaenger[j][0], m_UeEmpfaenger[j][1])) {
					m_objekteUrsachenEinheitAngemeldet.remove(object);
					synchronized (this) {
						m_datenUeAlg5.remove(object.getPid());
						m_routenStückeUe.remove(object.getPid());
						// Ue Instanz aus der Hashtabelle
						final UrsachenEinheit data = m_ursachenEinheiten.get(object.getPid());
						// UE Instanz abmelden und aus der Hashtabelle löschen
						if (data != null) {
							data.abmelden();
							m_ursachenEinheiten.remove(object.getPid());
						}
					}
					System.out.println("Abmeldung Objekt " + object.getPid() + " erfolgreich");
				}else {
					System.out.println("Abmeldung Objekt " + object.getPid() + " nicht erfolgreich");
				}
			}
		}
	}
	/**
	 * Abmeldung von den Parametern aller Ursachen Einheiten.
	 */
	public void objekteUrsachenEinheitAbmelden() {
		m_debug.finer("Empfänger UrsachenEinheit Abmelden");

		// This deregisters the whole list but changes neither the bookkeeping lists nor the stored
		// data.
		for (int i = 0; i < m_UeEmpfaenger.length; ++i) {
			datenAbmeldenObjekte(this, m_objekteUrsachenEinheit, m_UeEmpfaenger[i][0], m_UeEmpfaenger[i][1]);
		}
	}

	/**
	 * Anmeldung an die Mess- und Prognosewerte der MessQuerschnitte.
	 */
	public void objekteMessQuerschnittAnmelden() {
		m_debug.finer("Empfänger MessQuerschnitt Anmelden");

		for (int i = 0; i < m_MqEmpfaenger.length; ++i) {
			datenAnmeldenObjekte(this, m_objekteMessQuerschnitt, m_MqEmpfaenger[i][0], m_MqEmpfaenger[i][1]);
		}
	}
	/**
	 * Anmeldung an die Reisezeitprognosen der zu den Routenstücken gehörenden NbaRoutenstücke.
	 * @param routenStücke Liste von Routenstücken
	 */
	public void objekteNbaRoutenStückAnmeldenLoop(List<SystemObject> routenStücke) {
		// A null list, for an Ue without parameter data, is ignored.
		if (routenStücke != null) {
			m_debug.finer("Empfänger nbaRoutenStück Anmelden");

			for (int i = 0; i < routenStücke.size(); ++i) {
				// This maps the route piece pid to its NbaRoutenstück pid. A null result means
				// there is none, and that piece is skipped.
				String pid = SteuerungLokal.getNbaRs(routenStücke.get(i).getPid());
				if (pid != null) {
					final SystemObject object = m_dataModel.getObject(pid);
					// Wenn Objekt noch nicht angemeldet
					if (!m_objekteNbaRoutenStückAngemeldet.contains(object)) {
						for (int j = 0; j < m_RsEmpfaenger.length; ++j) {
							// This is recorded only on success, so a failed registration is
							// retried on the next parameter record.
							if (datenAnmeldenObjekt(this, object, m_RsEmpfaenger[j][0], m_RsEmpfaenger[j][1])) {
								m_objekteNbaRoutenStückAngemeldet.add(object);
								System.out.println("Anmeldung Objekt " + object.getPid() + " erfolgreich");
							}else {
								System.out.println("Anmeldung Objekt " + object.getPid() + " nicht erfolgreich");
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Abmeldung von den Reisezeitprognosen der zu den übergebenen Routenstücken gehörenden NbaRoutenstücke.
	 *
	 * @param liste u.a. entfernte Objekte
	 */
	public void objekteNbaRoutenSückAbmeldenLoop(List<SystemObject> liste) {
		m_debug.finer("Empfänger nbaRoutenStück Abmelden");

		for (int i = 0; i < liste.size(); ++i) {
			String pid=SteuerungLokal.getNbaRs(liste.get(i).getPid());
			if (pid == null) {
				continue;
			}
			final SystemObject object = m_dataModel.getObject(pid);
			// Objekt abmelden und bei Erfolg die zugehörigen Daten entfernen
			for (int j = 0; j < m_RsEmpfaenger.length; ++j) {
				if (datenAbmeldenObjekt(this, object, m_RsEmpfaenger[j][0], m_RsEmpfaenger[j][1])) {
					m_objekteNbaRoutenStückAngemeldet.remove(object);
					// hier dann die Daten löschen
					synchronized (m_messWerteRzP) {
						m_messWerteRzP.remove(object.getPid());
					}
					System.out.println("Abmeldung Objekt " + object.getPid() + " erfolgreich");
				}else {
					System.out.println("Abmeldung Objekt " + object.getPid() + " nicht erfolgreich");
				}
			}
		}
	}

	/**
	 * Abmeldung von den Mess- und Prognosewerten der MessQuerschnitte.
	 */
	public void objekteMessQuerschnittAbmelden() {
		m_debug.finer("Empfänger MessQuerschnitt Abmelden");

		for (int i = 0; i < m_MqEmpfaenger.length; ++i) {
			datenAbmeldenObjekte(this, m_objekteMessQuerschnitt, m_MqEmpfaenger[i][0], m_MqEmpfaenger[i][1]);
		}
	}

	/**
	 * nicht verwendet.
	 */
	public void dataRequest(SystemObject object, DataDescription dataDescription, byte state) {
	}

	/**
	 * nicht verwendet.
	 */
	public boolean isRequestSupported(SystemObject object, DataDescription dataDescription) {
		// Returning false means no send requests are expected for this sender.
		return false;
	}

	/**
	 * Alle neu eingetroffenen Daten werden an die entsprechenden Methoden zur Datenspeicherung übergeben.
	 *
	 * @param results Daten von der Verbindung.
	 */
	public void update(ResultData[] results) {
		for (int i = 0; i < results.length; i++) {
			ResultData result = results[i];
			SystemObject object = result.getObject();
			m_debug.fine(" Neue Daten Alg5 PID " + object.getPid() + " Daten ", result);
			// Parameterdatensatz von der UE
			if (result.getDataDescription().getAttributeGroup().equals(m_dataModel.getAttributeGroup(m_UeEmpfaenger[0][0]))) {
				// This copy has to be taken before objekteRoutenStückAktuellBestimmen clears and
				// refills m_objekteRoutenStück, or the old state would be lost.
				m_objekteRoutenStückAlt.clear();
				m_objekteRoutenStückAlt.addAll(m_objekteRoutenStück);
				objekteRoutenStückBestimmen(result);
				objekteNbaRoutenStückAnmeldenLoop(m_routenStückeUe.get(object.getPid()));
				objekteRoutenStückAktuellBestimmen();
				objekteNbaRoutenSückAbmeldenLoop(objekteAbmeldenBestimmen(m_objekteRoutenStück, m_objekteRoutenStückAlt));
			}
			// Reisezeitprognose von dem NbaRoutenstück
			if (result.getDataDescription().getAttributeGroup().equals(m_dataModel.getAttributeGroup(m_RsEmpfaenger[0][0]))) {
				System.out.println("Daten nbaRoutenStück " + result);
				reisezeitPrognoseÜbernehmen(result);
			}
			// Prognosewerte von dem MessQuerschnitt
			if (result.getDataDescription().getAttributeGroup().equals(m_dataModel.getAttributeGroup(m_MqEmpfaenger[1][0]))) {
				PrognosewerteMessQuerschnittBestimmen(result);
			}
			// Messwerte von dem MessQuerschnitt
			if (result.getDataDescription().getAttributeGroup().equals(m_dataModel.getAttributeGroup(m_MqEmpfaenger[0][0]))) {
				MesswerteMessQuerschnittBestimmen(result);
			}
		}
	}

	/**
	 * Prognosewerte ermitteln für einen Messquerschnitt.
	 *
	 * @param result RessultData
	 */
	public void PrognosewerteMessQuerschnittBestimmen(ResultData result) {
		final Data data = result.getData();
		final SystemObject object = result.getObject();

		if (data != null) {
			synchronized (m_messWerteAlg5) {
				// All four prognosis values must be numbers. Otherwise the whole entry for this MQ
				// is removed, which also drops the VKfz stored from the analysis data.
				if (data.getItem("QKfzP").getScaledValue("Wert").isNumber() && data.getItem("VLkwP").getScaledValue("Wert").isNumber() && data.getItem("VPkwP").getScaledValue("Wert").isNumber()
						&& data.getItem("VKfzP").getScaledValue("Wert").isNumber()
					) {
					// Prognosis values are stored unscaled, while VKfz below is stored as a scaled
					// value.
					final int qKfzP = data.getItem("QKfzP").getUnscaledValue("Wert").intValue();
					final int vLkwP = data.getItem("VLkwP").getUnscaledValue("Wert").intValue();
					final int vPkwP = data.getItem("VPkwP").getUnscaledValue("Wert").intValue();
					final int vKfzP = data.getItem("VKfzP").getUnscaledValue("Wert").intValue();
					// alte Daten in m_messWerteAlg5 werden überschrieben
					MesswerteAlgorithmus5 messwerte = m_messWerteAlg5.get(object.getPid());
					if (messwerte == null) {
						messwerte = new MesswerteAlgorithmus5();
						m_messWerteAlg5.put(object.getPid(), messwerte);
					}
					messwerte.setQKfzP(qKfzP);
					messwerte.setVKfzP(vKfzP);
					messwerte.setVLkwP(vLkwP);
					messwerte.setVPkwP(vPkwP);

				}else {
					// wenn ein unzulässiger Wert in den Daten enthalten ist, wird der Eintrag aus der Hashtabelle entfernt
					m_messWerteAlg5.remove(object.getPid());
				}
			}
		}
	}

	/**
	 * Reisezeit Prognosewerte ermitteln für einen Routenstück (Nba).
	 *
	 * @param result RessultData
	 */
	public void reisezeitPrognoseÜbernehmen(ResultData result) {
		final Data data = result.getData();
		final SystemObject object = result.getObject();

		// A result without data leaves any existing entry unchanged.
		if (data != null) {
			synchronized (m_messWerteRzP) {
				// The entry is created before the array is checked and removed again if the array
				// is empty. An NbaRoutenstück without prognosis values therefore never keeps an
				// entry.
				MesswerteReisezeitPrognose reisezeitPrognose = m_messWerteRzP.get(object.getPid());
				if (reisezeitPrognose == null) {
					reisezeitPrognose = new MesswerteReisezeitPrognose();
					m_messWerteRzP.put(object.getPid(), reisezeitPrognose);
				}
				// Only the first prognosis element is used. Zeitpunkt is taken in milliseconds and
				// Reisezeit in seconds.
				final long routenStückLäge = data.getUnscaledValue("RoutenStückLänge").longValue();
				if (data.getArray("ReisezeitPrognose").getLength() > 0) {
					final long zeitpunkt = data.getArray("ReisezeitPrognose").getItem(0).getTimeValue("Zeitpunkt")
							.getMillis();
					final long reisezeit = data.getArray("ReisezeitPrognose").getItem(0).getTimeValue("Reisezeit")
							.getSeconds();
					reisezeitPrognose.setRoutenStückLänge(routenStückLäge);
					reisezeitPrognose.setZeitpunkt(zeitpunkt);
					reisezeitPrognose.setReisezeit(reisezeit);
				}else {
					// ohne Prognosewerte wird der Eintrag aus der Hashtabelle entfernt
					m_messWerteRzP.remove(object.getPid());
				}
			}
		}

	}

	/**
	 * Messwerte (Geschwindigkeit) ermitteln für einen Messquerschnitt.
	 *
	 * @param result RessultData
	 */
	public void MesswerteMessQuerschnittBestimmen(ResultData result) {
		final Data data = result.getData();
		final SystemObject object = result.getObject();

		if (data != null) {
			synchronized (m_messWerteAlg5) {
				if (data.getItem("VKfz").getScaledValue("Wert").isNumber()) {
					final int vKfz = data.getItem("VKfz").getScaledValue("Wert").intValue();
					// alte Daten in m_messWerteAlg5 werden überschrieben
					MesswerteAlgorithmus5 messwerte = m_messWerteAlg5.get(object.getPid());
					if (messwerte == null) {
						messwerte = new MesswerteAlgorithmus5();
						m_messWerteAlg5.put(object.getPid(), messwerte);
					}
					messwerte.setVKfz(vKfz);

				}else {
					// wenn ein unzulässiger Wert in den Daten enthalten ist, wird der Eintrag aus der Hashtabelle entfernt
					m_messWerteAlg5.remove(object.getPid());
				}
			}
		}
	}

	/**
	 * Ermittelt aus dem Parameterdatensatz einer Ue die Routenstücke, Straßenteilsegmente und Parameter der Ue.
	 *
	 * @param result ResultData
	 */
	public void objekteRoutenStückBestimmen(ResultData result) {
		// New lists are built on every call, so the entries put for this Ue at the end replace the
		// previous ones rather than merging with them.
		List<SystemObject> routenStückeListe = new ArrayList<SystemObject>();
		List<SystemObject> straßenTeilSegmenteListe = new ArrayList<SystemObject>();

		final Data data = result.getData();

		if (data != null) {
			synchronized (m_datenUeAlg5) {
				final SystemObject object = result.getObject();
				// An Ue gets its data entry only with its first parameter record. berechnen sends
				// nothing for an Ue without this entry.
				DatenMqAlgorithmus5 dataUe = m_datenUeAlg5.get(object.getPid());

				if (dataUe == null) {
					dataUe = new DatenMqAlgorithmus5();
					m_datenUeAlg5.put(object.getPid(), dataUe);
				}
				final List<String> listeHr = new ArrayList<String>();
				final List<String> listeAr = new ArrayList<String>();

				for (int i = 0; i < data.getReferenceArray("Hauptroute").getLength(); ++i) {
					final SystemObject objekt = data.getReferenceArray("Hauptroute").getReferenceValue(i).getSystemObject();
					// Bei Dummy-Objekten wird kein Objekt ermittelt, so dass auch kein Eintrag in den Arrays erfolgen darf!
					if (objekt != null) {
						// A route piece on both routes appears once in routenStückeListe. listeHr
						// and listeAr keep order and duplicates.
						if (!routenStückeListe.contains(objekt)) {
							routenStückeListe.add(objekt);
						}
						listeHr.add(objekt.getPid());

						// Routenstück Instanz wenn nicht vorhanden
						if (!m_routenStückInstanz.containsKey(objekt.getPid())) {
							m_routenStückInstanz.put(objekt.getPid(), new RoutenStueck(m_connection, objekt.getPid(), m_libSts));
						}

					}
				}
				for (int i = 0; i < data.getReferenceArray("Alternativroute").getLength(); ++i) {
					final SystemObject objekt = data.getReferenceArray("Alternativroute").getReferenceValue(i).getSystemObject();
					if (objekt != null) {
						if (!routenStückeListe.contains(objekt)) {
							routenStückeListe.add(objekt);
						}
						listeAr.add(objekt.getPid());

						// Routenstück Instanz wenn nicht vorhanden
						if (!m_routenStückInstanz.containsKey(objekt.getPid())) {
							m_routenStückInstanz.put(objekt.getPid(), new RoutenStueck(m_connection, objekt.getPid(), m_libSts));
						}

					}
				}

				// Hauptroute and Alternativroute are resolved separately, so a line object shared
				// by both appears in each list.
				final List<String> listeAssHr = bestimmeAssRoute(listeHr);
				dataUe.setListeAssHr(listeAssHr);
				final List<String> listeAssAr = bestimmeAssRoute(listeAr);
				dataUe.setListeAssAr(listeAssAr);

				final List<String> listeStsHr = bestimmeStsAss(listeAssHr);
				dataUe.setListeStsHr(listeStsHr);
				final List<String> listeStsAr = bestimmeStsAss(listeAssAr);
				dataUe.setListeStsAr(listeStsAr);

				// Ausgabe der Routen und Sammeln der Straßenteilsegmente
				if (listeAssHr != null) {
					for (int i = 0; i < listeAssHr.size(); ++i) {
						System.out.println("-------> " + listeAssHr.get(i));
					}
					for (int i = 0; i < listeStsHr.size(); ++i) {
						// Pids that the data model does not know are skipped.
						final SystemObject objekt = m_dataModel.getObject(listeStsHr.get(i));
						if (objekt != null) {
							if (!straßenTeilSegmenteListe.contains(objekt)) {
								straßenTeilSegmenteListe.add(objekt);
							}
							System.out.println("-------> " + objekt.getPid());
						}
					}
				}
				if (listeAssAr != null) {
					for (int i = 0; i < listeAssAr.size(); ++i) {
						System.out.println("-------> " + listeAssAr.get(i));
					}
					for (int i = 0; i < listeStsAr.size(); ++i) {
						final SystemObject objekt = m_dataModel.getObject(listeStsAr.get(i));
						if (objekt != null) {
							if (!straßenTeilSegmenteListe.contains(objekt)) {
								straßenTeilSegmenteListe.add(objekt);
							}
							System.out.println("-------> " + objekt.getPid());
						}
					}
				}

				// The value text is later compared with "lokale Geschwindigkeit" in berechnen.
				final String geschwindigkeit = data.getItem("Parameter").getScaledValue("Geschwindigkeit").getValueText();
				final double bEin = data.getItem("Parameter").getScaledValue("bEin").doubleValue();
				// Offsets are read unscaled, while bEin and bAus are read as scaled values.
				final long offsetEin = data.getItem("Parameter").getUnscaledValue("offsetEin").longValue();
				final double bAus = data.getItem("Parameter").getScaledValue("bAus").doubleValue();
				final long offsetAus = data.getItem("Parameter").getUnscaledValue("offsetAus").longValue();
				final ParameterAlgorithmus5 parameter = new ParameterAlgorithmus5();

				// Routen
				parameter.setHr(listeHr);
				parameter.setAr(listeAr);
				// Geschwindigkeit (lokal oder streckenbezogen)
				parameter.setGeschwindigkeit(geschwindigkeit);
				// Schwellenwerte für den Zustand
				parameter.setBEin(bEin);
				parameter.setOffsetEin(offsetEin);
				parameter.setBAus(bAus);
				parameter.setOffsetAus(offsetAus);
				// Parameter der Ue
				dataUe.setParameter(parameter);

				// Both entries are replaced as a whole for this Ue.
				m_routenStückeUe.put(object.getPid(), routenStückeListe);
				m_straßenTeilSegmenteUe.put(object.getPid(), straßenTeilSegmenteListe);
			}
		}
	}

	/**
	 * Aus den Routenstücken aller Ue wird m_objekteRoutenStück neu gefüllt.
	 */
	private void objekteRoutenStückAktuellBestimmen() {
		// This rebuilds the union of route pieces of all Ue without duplicates. The keys are Ue
		// pids and the values are route piece lists.
		m_objekteRoutenStück.clear();
		Object[] messQuerschnitteUe = m_routenStückeUe.keySet().toArray();
		for (int i = 0; i < messQuerschnitteUe.length; ++i) {
			String pidUe = (String) messQuerschnitteUe[i];
			List<SystemObject> messQuerschnitte = m_routenStückeUe.get(pidUe);
			for (int j = 0; j < messQuerschnitte.size(); ++j) {
				if (!m_objekteRoutenStück.contains(messQuerschnitte.get(j))) {
					m_objekteRoutenStück.add(messQuerschnitte.get(j));
				}
			}
		}
	}

	/**
	 * Klasse der Reisezeitprognose je Routenstück.
	 */
	protected class MesswerteReisezeitPrognose {
		/**
		 * Values are set only when a prognosis has at least one element.
		 */
		protected long routenStückLänge;
		protected long zeitpunkt;
		protected long reisezeit;

		/**
		 * @return routenStückLänge
		 */
		public long getRoutenStückLänge() {
			return routenStückLänge;
		}

		/**
		 * @param routenStückLänge routenStückLänge
		 */
		public void setRoutenStückLänge(long routenStückLänge) {
			this.routenStückLänge = routenStückLänge;
		}

		/**
		 * @return zeitpunkt
		 */
		public long getZeitpunkt() {
			return zeitpunkt;
		}

		/**
		 * @param zeitpunkt zeitpunkt
		 */
		public void setZeitpunkt(long zeitpunkt) {
			this.zeitpunkt = zeitpunkt;
		}

		/**
		 * @return reisezeit
		 */
		public long getReisezeit() {
			return reisezeit;
		}

		/**
		 * @param reisezeit reisezeit
		 */
		public void setReisezeit(long reisezeit) {
			this.reisezeit = reisezeit;
		}

		@Override
		public String toString() {

			// Ausgabe der Reisezeitprognose:
			StringBuffer sb = new StringBuffer();
			// Reisezeit is held in seconds and formatted for output as such.
			sb.append("Werte ReisezeitPrognose " + " Länge " + this.routenStückLänge + " Zeitpunkt " + this.zeitpunkt
					+ " Reisezeit " + RelativeTime.getValueTextSecond(this.reisezeit));

			return sb.toString();
		}
	}

	/**
	 * Klasse der Messwerte je Messquerschnitt.
	 */
	protected class MesswerteAlgorithmus5 {
		// Messqerschnitt MQ Parameter
		protected int vKfz = 254;
		protected int vKfzP;
		protected int vLkwP;
		protected int vPkwP;
		protected int qKfzP;

		/**
		 * @return qKfzP
		 */
		public int getQKfzP() {
			return qKfzP;
		}

		/**
		 * @param qKfzP qKfzP
		 */
		public void setQKfzP(int qKfzP) {
			this.qKfzP = qKfzP;
		}

		/**
		 * @return vKfzP
		 */
		public int getVKfzP() {
			return vKfzP;
		}

		/**
		 * @param vKfzP vKfzP
		 */
		public void setVKfzP(int vKfzP) {
			this.vKfzP = vKfzP;
		}

		/**
		 * @return vLkwP
		 */
		public int getVLkwP() {
			return vLkwP;
		}

		/**
		 * @param vLkwP vLkwP
		 */
		public void setVLkwP(int vLkwP) {
			this.vLkwP = vLkwP;
		}

		/**
		 * @return vPkwP
		 */
		public int getVPkwP() {
			return vPkwP;
		}

		/**
		 * @param vPkwP vPkwP
		 */
		public void setVPkwP(int vPkwP) {
			this.vPkwP = vPkwP;
		}

		/**
		 * @return vKfz
		 */
		public int getVKfz() {
			return vKfz;
		}

		/**
		 * @param vKfz vKfz
		 */
		public void setVKfz(int vKfz) {
			this.vKfz = vKfz;
		}

		@Override
		public String toString() {

			// Ausgabe der Messwerte:
			StringBuffer sb = new StringBuffer();
			sb.append("m_Messwerte " + " VKfz " + this.vKfz + " QKfzP " + this.qKfzP + " VKfzP " + this.vKfzP
					+ " VLkwP " + this.vLkwP + " VPkwP " + this.vPkwP);

			return sb.toString();
		}
	}

	/**
	 * Klasse für die Zuordnung der Parameter zur Ursachen Einheit.
	 */
	protected class ParameterAlgorithmus5 {
		// Alg 5: Parameter
		protected List<String> hr = new ArrayList<String>();
		/**
		 * This holds route piece pids in the order of the parameter array, including duplicates.
		 */
		protected List<String> ar = new ArrayList<String>();
		protected String geschwindigkeit;
		protected double bEin;
		protected long offsetEin;
		protected double bAus;
		protected long offsetAus;

		/**
		 * @return bEin
		 */
		public double getBEin() {
			return bEin;
		}

		/**
		 * @param bEin bEin
		 */
		public void setBEin(double bEin) {
			this.bEin = bEin;
		}

		/**
		 * @return offsetEin
		 */
		public long getOffsetEin() {
			return offsetEin;
		}

		/**
		 * @param offsetEin offsetEin
		 */
		public void setOffsetEin(long offsetEin) {
			this.offsetEin = offsetEin;
		}

		/**
		 * @return bAus
		 */
		public double getBAus() {
			return bAus;
		}

		/**
		 * @param bAus bAus
		 */
		public void setBAus(double bAus) {
			this.bAus = bAus;
		}

		/**
		 * @return offsetAus
		 */
		public long getOffsetAus() {
			return offsetAus;
		}

		/**
		 * @param offsetAus offsetAus
		 */
		public void setOffsetAus(long offsetAus) {
			this.offsetAus = offsetAus;
		}

		/**
		 * @return hr
		 */
		public List<String> getHr() {
			return hr;
		}

		/**
		 * @param hr hr
		 */
		public void setHr(List<String> hr) {
			this.hr = hr;
		}

		/**
		 * @return ar
		 */
		public List<String> getAr() {
			return ar;
		}

		/**
		 * @param ar ar
		 */
		public void setAr(List<String> ar) {
			this.ar = ar;
		}

		/**
		 * @return geschwindigkeit
		 */
		public String getGeschwindigkeit() {
			return geschwindigkeit;
		}

		/**
		 * @param geschwindigkeit geschwindigkeit
		 */
		public void setGeschwindigkeit(String geschwindigkeit) {
			this.geschwindigkeit = geschwindigkeit;
		}

		@Override
		public String toString() {

			// Ausgabe der Parameter:
			StringBuffer sb = new StringBuffer();
			sb.append(
					"m_Parameter " + " bEin " + this.bEin + " offsetEin " + this.offsetEin + " bAus " + this.bAus + " offsetAus " + this.offsetAus);

			return sb.toString();
		}
	}

	/**
	 * Klasse der Daten je Ursachen Einheit.
	 */
	protected class DatenMqAlgorithmus5 {
		// Parameter sowie assoziierte Routen und Straßenteilsegmente für Haupt- und Alternativroute
		protected ParameterAlgorithmus5 m_Parameter;
		/**
		 * These lists stay null until the first parameter record for the Ue has been processed.
		 */
		protected List<String> m_listeAssHr = null;
		protected List<String> m_listeAssAr = null;
		protected List<String> m_listeStsHr = null;
		protected List<String> m_listeStsAr = null;

		/**
		 * @return m_Parameter
		 */
		public ParameterAlgorithmus5 getParameter() {
			return m_Parameter;
		}

		/**
		 * @param m_Parameter m_Parameter
		 */
		public void setParameter(ParameterAlgorithmus5 m_Parameter) {
			this.m_Parameter = m_Parameter;
		}

		/**
		 * @return m_listeAssHr
		 */
		public List<String> getListeAssHr() {
			return m_listeAssHr;
		}

		/**
		 * @param m_listeAssHr m_listeAssHr
		 */
		public void setListeAssHr(List<String> m_listeAssHr) {
			this.m_listeAssHr = m_listeAssHr;
		}

		/**
		 * @return m_listeAssAr
		 */
		public List<String> getListeAssAr() {
			return m_listeAssAr;
		}

		/**
		 * @param m_listeAssAr m_listeAssAr
		 */
		public void setListeAssAr(List<String> m_listeAssAr) {
			this.m_listeAssAr = m_listeAssAr;
		}

		/**
		 * @return m_listeStsHr
		 */
		public List<String> getListeStsHr() {
			return m_listeStsHr;
		}

		/**
		 * @param m_listeStsHr m_listeStsHr
		 */
		public void setListeStsHr(List<String> m_listeStsHr) {
			this.m_listeStsHr = m_listeStsHr;
		}

		/**
		 * @return m_listeStsAr
		 */
		public List<String> getListeStsAr() {
			return m_listeStsAr;
		}

		/**
		 * @param m_listeStsAr m_listeStsAr
		 */
		public void setListeStsAr(List<String> m_listeStsAr) {
			this.m_listeStsAr = m_listeStsAr;
		}

	}

	/**
	 * Aktiviert bzw. deaktiviert den Automatik Algorithmus. Beim Deaktivieren werden die Anmeldungen aufgehoben.
	 *
	 * @param aktiv aktiv oder inaktiv schalten
	 */
	@Override
	public void updateAktiv(boolean aktiv) {
		// The flag is set before deregistration.
		m_AlgorithmusAktiv = aktiv;

		if (!m_AlgorithmusAktiv) {
			// Abmelden um nicht aktuelle Daten zu erhalten; Kopie, da die Liste beim Abmelden verändert wird
			objekteUrsachenEinheitAbmeldenLoop(new ArrayList<SystemObject>(m_objekteUrsachenEinheitAngemeldet));
			objekteNbaRoutenSückAbmeldenLoop(m_objekteRoutenStück);
		}
	}

	/**
	 * Datensenke für die Änderung von UrsachenEinheit Objekten.
	 *
	 * @param liste von relevanten UrsachenEinheit.
	 */
	@Override
	public void updateUrsachenEinheiten(List<SystemObject> liste) {
		// The old list is copied before the reference is replaced. The given list is then kept as
		// it is, without a copy.
		m_objekteUrsachenEinheitAlt.clear();
		m_objekteUrsachenEinheitAlt.addAll(m_objekteUrsachenEinheit);
		m_objekteUrsachenEinheit = liste;

		// Neue Objekte UrsachenEinheit anmelden
		objekteUrsachenEinheitAnmeldenLoop(m_objekteUrsachenEinheit);
		// Prüfen ob eine Instanz für die jeweilige UE existiert, wenn nicht -> erzeugen
		for (int i = 0; i < m_objekteUrsachenEinheit.size(); ++i) {
			SystemObject object = m_objekteUrsachenEinheit.get(i);
			if (!m_ursachenEinheiten.containsKey(object.getPid())) {
				// Instances are created only for new pids, so an existing Ue keeps its state
				// across updates.
				m_ursachenEinheiten.put(object.getPid(), new UrsachenEinheit(m_aspekt, object, m_connection, m_steuerungsZyklus,m_atgDaten));
				System.out.println("Neues Objekt UrsachenEinheit erstellt " + object.getPid());
			}
		}

		// This is computed from the new and old lists after the new objects have been registered.
		List<SystemObject> abmelden = null;
		// nicht mehr enthaltene UrsachenEinheiten bestimmen
		abmelden = objekteAbmeldenBestimmen(m_objekteUrsachenEinheit, m_objekteUrsachenEinheitAlt);
		// Abmelden von nicht mehr zugeordneten UrsachenEinheit (diese, die es nicht mehr gibt).
		objekteUrsachenEinheitAbmeldenLoop(abmelden);
		// Routenstücke der entfernten UrsachenEinheiten abmelden
		m_objekteRoutenStückAlt.clear();
		m_objekteRoutenStückAlt.addAll(m_objekteRoutenStück);
		objekteRoutenStückAktuellBestimmen();
		objekteNbaRoutenSückAbmeldenLoop(objekteAbmeldenBestimmen(m_objekteRoutenStück, m_objekteRoutenStückAlt));

	}

	/**
	 * Liste aller Assoziierten Routen, übergeben wird ein Liste von Routen.
	 * @param routenListe Liste von String für Routen
	 * @return List<String> Liste von String für die Assoziierten Routen, null wenn die übergebene Liste null ist
	 */
	private List<String> bestimmeAssRoute(List<String> routenListe) {
		if (routenListe != null) {
			List<String> liste = new ArrayList<String>();
			for (int i = 0; i < routenListe.size(); ++i) {
				// Routes without an associated object give null and are skipped.
				String pid = SteuerungLokal.getRs(routenListe.get(i));
				if (pid != null) {
					// The cast throws ClassCastException if the object is not a configuration
					// object.
					final ConfigurationObject configObjekt = (ConfigurationObject) m_dataModel.getObject(pid);
					if (configObjekt != null) {
						final Data config = configObjekt.getConfigurationData(
								m_dataModel.getAttributeGroup("atg.bestehtAusLinienObjekten"));
						if (config != null) {
							// Linien der Instanz speichern
							for (int j = 0; j < config.getReferenceArray("LinienReferenz").getLength(); ++j) {
								final String pidReferenz = config.getReferenceArray("LinienReferenz")
										.getReferenceValue(j).getValueText();
								// Duplicates are dropped, and the order of first occurrence is
								// kept.
								if (!liste.contains(pidReferenz)) {
									liste.add(pidReferenz);
								}
							}
						}
					}
				}
			}
			return liste;
		}else {
			// Only a null input gives null. An empty input gives an empty list.
			return null;
		}
	}
	/**
	 * Liste aller Linienobjekte, aus denen die übergebenen Objekte bestehen.
	 * @param routenStueckListe Liste von String für die Assoziierten Routen
	 * @return Liste der referenzierten Linienobjekte, null wenn die übergebene Liste null ist
	 */
	private List<String> bestimmeStsAss(List<String> routenStueckListe) {
		if (routenStueckListe != null) {
			List<String> liste = new ArrayList<String>();
			for (int i = 0; i < routenStueckListe.size(); ++i) {
				final ConfigurationObject configObjekt = (ConfigurationObject) m_dataModel.getObject(routenStueckListe.get(i));
				if (configObjekt != null) {
					final Data config = configObjekt.getConfigurationData(
							m_dataModel.getAttributeGroup("atg.bestehtAusLinienObjekten"));
					if (config != null) {
						// Linien der Instanz speichern
						for (int j = 0; j < config.getReferenceArray("LinienReferenz").getLength(); ++j) {
							final String pidReferenz = config.getReferenceArray("LinienReferenz")
									.getReferenceValue(j).getValueText();
							// Duplicates are dropped, and the order of first occurrence is kept.
							if (!liste.contains(pidReferenz)) {
								liste.add(pidReferenz);
							}
						}
					}
				}
			}
			return liste;
		}else {
			// Only a null input gives null. An empty input gives an empty list.
			return null;
		}
	}
}
