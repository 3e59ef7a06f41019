/*
 * Computes a wetness warning status for one configured object from its assigned environmental data
 * stations and, optionally, the predicted car speeds at assigned measuring cross-sections.
 * Parameter records arrive through update, which rebuilds the subscribed station and cross-section
 * objects and resolves the station that supplies the day/night status. berechnen then reads their
 * current values, derives a switch-on and a switch-off criterion, publishes them as analysis data
 * and applies a hysteresis against the previous status. Until the assignment parameters have
 * arrived, the maps used by berechnen are empty.
 */
package de.aldenor.ste.stealgsba.algorithmen.naessewarnung;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataNotSubscribedException;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.SendSubscriptionNotConfirmed;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.dav.daf.main.config.SystemObjectSet;
import de.aldenor.ste.stealgsba.algorithmen.lib.MessQuerschnitt;
import de.aldenor.ste.stealgsba.algorithmen.lib.SituationAnalyseUfd;
import de.aldenor.ste.stealgsba.algorithmen.lib.UmfeldDatenMessStelle;
import de.aldenor.ste.stealgsba.algorithmen.lib.VerkehrsDatenKurzZeitTrendExtraPolationMq;
import de.aldenor.ste.stealgsba.algorithmen.naessewarnung.ParaNaesseWarnung.NaesseStufe;
import de.aldenor.ste.stealgsba.algorithmusrahmen.UrsacheneinheitErweiterung;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Receives its own parameter records as ClientReceiverInterface and uses the inherited m_dataModel
 * and m_connection for configuration lookups and for sending.
 */
public class NaesseWarnungUe extends UrsacheneinheitErweiterung implements ClientReceiverInterface {

	/**
	 * Logger shared by all instances, set once in the static block.
	 */
	private static Debug m_debug;

	private SystemObject m_objekt;

	private AttributeGroup m_atgParameter1;

	private AttributeGroup m_atgParameter2;

	private AttributeGroup m_atgParameter3;

	private Aspect m_aspParameter;

	private AttributeGroup m_atgAnalyse;

	private Aspect m_aspAnalyse;

	/**
	 * Parameter holders are created eagerly, so update and berechnen can use them before any
	 * record has arrived.
	 */
	private ParaMqZuordnung m_paraZuordnungMq = new ParaMqZuordnung();

	private ParaUfdmsZuordnung m_paraZuordnungUfdms = new ParaUfdmsZuordnung();

	private ParaNaesseWarnung m_paraNaesseWarnung = new ParaNaesseWarnung();

	/**
	 * Snapshot of the cross-section assignment taken just before a new record is evaluated, needed
	 * to find entries that have been dropped.
	 */
	private List<SystemObject> m_mqZuordnungAlt = new ArrayList<SystemObject>();

	/**
	 * Live cross-section objects keyed by PID; each entry is subscribed when inserted and
	 * unsubscribed when removed.
	 */
	private HashMap<String, MessQuerschnitt> m_mapMessQuerschnitte = new HashMap<String, MessQuerschnitt>();

	/**
	 * Live station objects keyed by PID, kept the same way as the cross-section map.
	 */
	private HashMap<String, UmfeldDatenMessStelle> m_mapUmfeldDatenMessStelle = new HashMap<String, UmfeldDatenMessStelle>();

	/**
	 * Stays null until a station matching the configured day/night sensor is resolved; while it is
	 * null, berechnen skips the day/night check.
	 */
	private UmfeldDatenMessStelle m_umfeldDatenMessStelleTagNacht = null;

	private List<SystemObject> m_ufdmsZuordnungAlt = new ArrayList<SystemObject>();

	/**
	 * System object the current day/night station was created for, used to detect a changed
	 * assignment.
	 */
	private SystemObject m_umfeldDatenMessStelleTagNachtAlt;

	static {
		m_debug = Debug.getLogger();
	}

	public NaesseWarnungUe(ClientDavInterface connection, SystemObject objekt, Aspect arg) {
		super(connection, objekt, arg);
		m_objekt = objekt;
		m_atgParameter1 = m_dataModel.getAttributeGroup("atg.sswSbaUeMqZuordnung");
		m_atgParameter2 = m_dataModel.getAttributeGroup("atg.sswSbaUeUfdmsZuordnung");
		m_atgParameter3 = m_dataModel.getAttributeGroup("atg.sswSbaUeNässewarnung");
		m_aspParameter = m_dataModel.getAspect("asp.parameterSoll");
		m_atgAnalyse = m_dataModel.getAttributeGroup("atg.sswSbaUeSituationAnalyseUfdms");
		m_aspAnalyse = m_dataModel.getAspect("asp.analyse");
		// Registers this instance for the three parameter groups; update tells the records apart
		// by attribute group. The analysis group is registered as a source because
		// sendeAnalyseDaten publishes it under this object.
		empfaengerAnmeldenObjekt(this, m_objekt, m_atgParameter1, m_aspParameter);
		empfaengerAnmeldenObjekt(this, m_objekt, m_atgParameter2, m_aspParameter);
		empfaengerAnmeldenObjekt(this, m_objekt, m_atgParameter3, m_aspParameter);
		quelleAnmeldenObjekt(this, m_objekt, m_atgAnalyse, m_aspAnalyse);
	}

	/**
	 * Works in one of two modes. If either speed threshold is negative, only each station's
	 * wetness stage is judged. Otherwise a stage counts only together with the predicted car speed
	 * of each assigned cross-section.
	 */
	public boolean berechnen() {
		System.out.println("NaesseWarnungUe.berechnen() " + m_objekt.getPid());
		// Previous status, the starting point of the hysteresis in bestimmeKriteriumUfdms.
		boolean alterStatus = getStatus();
		// Stays true unless a station reports a stage of zero or more (wetness-only mode) or a
		// cross-section has received data (speed mode); while true, it forces the returned status
		// to false.
		boolean stoerung = true;
		boolean einschaltkriterium = false;
		boolean ausschaltkriterium = false;
		// Counts the stations whose readings support switching off; once it equals the number of
		// stations, the switch-off criterion holds. With no stations at all, 0 equals 0, so
		// switch-off is set.
		int anzahlKeinAusschaltkriterium = 0;
		int anzahlKeinAusschaltkriteriumProDetektor = 0;
		SituationAnalyseUfd analyse = new SituationAnalyseUfd();

		if (m_paraNaesseWarnung == null) {
			m_debug.fine(m_objekt.getPid() + " Noch keine Parameter erhalten. Abbruch!");
			return false;
		}

		// Tag/Nacht-Status
		String statusTagNacht = null;
		// The configured usage as text, compared against the text status reported by the day/night
		// station.
		String paraTagNacht = ParaNaesseWarnung.TagNacht.getText(m_paraNaesseWarnung.getVerwendung());
		if (m_umfeldDatenMessStelleTagNacht != null) {
			SystemObject ufdSensor = m_paraZuordnungUfdms.getUmfeldDatenSensorTagNach();
			if (ufdSensor != null) {
				statusTagNacht = m_umfeldDatenMessStelleTagNacht.getStatusTagNacht(ufdSensor.getPid());
			}
		}
		System.out.println("Tag/Nacht Para " + paraTagNacht + " Status " + statusTagNacht);
		// A known status that differs from the configured usage sends an analysis with both
		// criteria false and returns false at once, bypassing the hysteresis. An unknown (null)
		// status does not block the calculation.
		if (statusTagNacht != null && !statusTagNacht.equals(paraTagNacht)) {
			System.out.println("Der aktuelle Tag/Nacht-Status entspricht nicht der parametrierten Verwendung. Abbruch!");
			analyse.setEinschaltkriterium(einschaltkriterium);
			analyse.setAusschaltkriterium(ausschaltkriterium);
			System.out.println(m_objekt.getPid() + " Analyse " + analyse);
			sendeAnalyseDaten(analyse);
			return false;
		}
		
		int vPkwEin = m_paraNaesseWarnung.getVPkwEin();
		int vPkwAus = m_paraNaesseWarnung.getVPkwAus();
		Vector<NaesseStufe> nStufen = m_paraNaesseWarnung.getNaesseStufen();

		// A negative threshold selects the wetness-only mode. Example: vPkwEin = -1 ignores
		// speeds, while vPkwEin = 80 with vPkwAus = 100 selects the speed mode.
		if (vPkwEin < 0 || vPkwAus < 0) {
			Set<String> pidsUfd = m_mapUmfeldDatenMessStelle.keySet();
			Object[] pids = pidsUfd.toArray();
			for (int j = 0;j < pids.length;j++) {
				String key = (String)pids[j];
				UmfeldDatenMessStelle ufdms = m_mapUmfeldDatenMessStelle.get(key);
				if (ufdms != null) {
					boolean nStufeErreicht = false;

					System.out.println(m_objekt.getPid() + " Ermittlung des Status nur über die Nässestufe");

					// A negative stage counts as no valid reading: it supports switching off and
					// leaves stoerung unchanged.
					int nStufe = ufdms.getNaesseStufe();

					if (nStufe >= 0) {
						stoerung = false;
						System.out.println(key + " NS " + nStufe);
						if (nStufen != null) {
							NaesseStufe dStufe = NaesseStufe.getWithDavWert(nStufe);
							int minStufe = Integer.MAX_VALUE;
							// The stage is reached if its enum ordinal is at or above any
							// configured threshold. Example: ordinal 2 against thresholds of
							// ordinal 1 and 3 is reached via 1. Since 2 is not below the minimum
							// of 1, it does not support switching off.
							for (int i = 0;i < nStufen.size();i++) {
								NaesseStufe ns = nStufen.get(i);
								System.out.println(ufdms.getObjekt().getPid() + " NässeStufe " + dStufe.ordinal() + " Grenzwert NässeStufe " + ns.ordinal() );
								// Stufe erreicht/überschritten ?
								if (dStufe.ordinal() >= ns.ordinal()) {
									nStufeErreicht = true;
								}
								if (ns.ordinal() < minStufe) {
									minStufe = ns.ordinal();
								}
							}
							// Only a stage below every threshold supports switching off. If
							// nStufen is null, a valid stage neither switches on nor supports
							// switching off.
							if (dStufe.ordinal() < minStufe) {
								anzahlKeinAusschaltkriterium++;
							}
						}
						einschaltkriterium |= nStufeErreicht;
					} 
					else {
						anzahlKeinAusschaltkriterium++;
					}
					// In this mode each station adds exactly one analysis entry.
					analyse.addAnalyseUfdms(ufdms.getObjekt(), nStufeErreicht);
				}
			}
			if (anzahlKeinAusschaltkriterium == pids.length) {
				ausschaltkriterium = true;
			}
		}
		else {
			Set<String> pidsUfd = m_mapUmfeldDatenMessStelle.keySet();
			Object[] pids = pidsUfd.toArray();
			for (int j = 0;j < pids.length;j++) {
				String key = (String)pids[j];
				UmfeldDatenMessStelle ufdms = m_mapUmfeldDatenMessStelle.get(key);
				if (ufdms != null) {
					boolean nStufeErreicht = false;
					// Reset for each station; counts that station's cross-sections that support
					// switching off.
					anzahlKeinAusschaltkriteriumProDetektor = 0;

					Set<String> pidsQs = m_mapMessQuerschnitte.keySet();
					Object[] pidsMq = pidsQs.toArray();
					for (int i = 0;i < pidsMq.length;i++) {
						String keyMq = (String)pidsMq[i];
						MessQuerschnitt mq = m_mapMessQuerschnitte.get(keyMq);
						if (mq != null) {
							VerkehrsDatenKurzZeitTrendExtraPolationMq daten = mq.getVerkehrsDatenKurzZeitTrendExtraPolationMq();
							// A cross-section without trend data supports switching off and adds
							// no analysis entry.
							if (daten == null) {
								anzahlKeinAusschaltkriteriumProDetektor++;
								continue;
							}
							else if (daten.hasDatenErhalten()) {
								stoerung = false;
								int vPkwP = daten.getVPkwP();
								int nStufe = ufdms.getNaesseStufe();
								System.out.println(mq.getPid() + " VPkwP " + vPkwP + " NS " + nStufe);
								System.out.println(m_objekt.getPid() + " Ermittlung des Status über die Nässestufe und Geschwindigkeit");
								// A speed of zero or less, an invalid stage or missing thresholds
								// all support switching off.
								if (vPkwP > 0 && nStufe >= 0 && nStufen != null) {		
									NaesseStufe dStufe = NaesseStufe.getWithDavWert(nStufe);
									int minStufe = Integer.MAX_VALUE;
									// Switch-on needs a speed below vPkwEin and a stage at or
									// above any threshold. Example: with vPkwEin 80, a speed of 60
									// and stage ordinal 2 against a threshold of ordinal 1 switch
									// on, while a speed of 110 does not.
									for (int k = 0;k < nStufen.size();k++) {
										NaesseStufe ns = nStufen.get(k);
										System.out.println(ufdms.getObjekt().getPid() + " NässeStufe " + dStufe.ordinal() + " Grenzwert NässeStufe " + ns.ordinal() );
										// Stufe erreicht/überschritten?
										if (vPkwP < vPkwEin && dStufe.ordinal() >= ns.ordinal()) {
											nStufeErreicht = true;
										}
										if (ns.ordinal() < minStufe) {
											minStufe = ns.ordinal();
										}
									}
									// Switching off is supported by a stage below every threshold
									// or by a speed above vPkwAus. Example: with vPkwAus 100, a
									// speed of 110 counts, while a speed of 90 counts only if the
									// stage is below every threshold.
									if (dStufe.ordinal() < minStufe || vPkwP > vPkwAus) {
										anzahlKeinAusschaltkriteriumProDetektor++;
									}
								}
								else {
									anzahlKeinAusschaltkriteriumProDetektor++;
								}
							}
							else {
								anzahlKeinAusschaltkriteriumProDetektor++;
							}
							// nStufeErreicht is not reset between cross-sections. Once one
							// cross-section switches on, later entries for the same station are
							// also recorded as active, and each cross-section handled here adds
							// its own entry.
							einschaltkriterium |= nStufeErreicht;
							analyse.addAnalyseUfdms(ufdms.getObjekt(), nStufeErreicht);
						}
					}
					// The station supports switching off only if all its cross-sections do. With
					// no cross-sections assigned, 0 equals 0, so the station counts.
					if (anzahlKeinAusschaltkriteriumProDetektor == pidsMq.length) {
						anzahlKeinAusschaltkriterium++;
					}
				}
			}
			if (anzahlKeinAusschaltkriterium == pids.length) {
				ausschaltkriterium = true;
			}
		}
		// The analysis carries the raw criteria; the hysteresis and the stoerung override below
		// affect only the returned status.
		analyse.setEinschaltkriterium(einschaltkriterium);
		analyse.setAusschaltkriterium(ausschaltkriterium);
		sendeAnalyseDaten(analyse);

		boolean status = bestimmeKriteriumUfdms(einschaltkriterium, ausschaltkriterium, alterStatus);

		System.out.println(m_objekt.getPid() + " Analyse " + analyse);

		if (stoerung) {
			status = false;
		}

		System.out.println(m_objekt.getPid() + " Stoerung=" + stoerung + " Aktueller Status=" + status);

		return status;
	}

	/**
	 * Interne Methode zur Berechnung des Status aller
	 * Umfeldmessstellen
	 * 
	 * @param einschalt
	 *            Einschaltkriterium, Art: boolean
	 * @param ausschalt
	 *            Ausschaltkriterium, Art: boolean
	 * @param status
	 *            bisheriger Status, Art: boolean
	 * 
	 * @return status Status, Art: boolean
	 */
	private boolean bestimmeKriteriumUfdms(boolean einschalt, boolean ausschalt, boolean status) {
		// Hysteresis: an inactive status can only switch on and an active one can only switch off.
		// Example: previous false with einschalt true gives true; previous true with ausschalt
		// false stays true; previous true with ausschalt true gives false.
		boolean aktStatusUfdms = status;

		if (!status) {
			// Aktivierung bei erfülltem Einschaltkriterium
			if (einschalt) {
				aktStatusUfdms = true;
			}
		}
		else {
			// Deaktivierung bei erfülltem Ausschaltkriterium
			if (ausschalt) {
				aktStatusUfdms = false;
			}
		}
		return aktStatusUfdms;
	}

	/**
	 * Versendet die Analysedaten der Umfeldmessstellen
	 * 
	 * @param analyse
	 *            Analyse der Umfeldmessstellen
	 */
	private void sendeAnalyseDaten(SituationAnalyseUfd analyse) {
		DataDescription datenbeschreibung = new DataDescription(m_atgAnalyse, m_aspAnalyse);
		Data daten = m_connection.createData(m_atgAnalyse);

		// If createData yields null, the record below is still built and sent with daten as null.
		if (daten != null) {
			daten.getScaledValue("Einschaltkriterium").setText(analyse.isEinschaltkriterium() ? "Ja" : "Nein");
			daten.getScaledValue("Ausschaltkriterium").setText(analyse.isAusschaltkriterium() ? "Ja" : "Nein");
			// The array is cleared first and grown by one per entry, so its final length equals
			// analyse.getLength().
			daten.getArray("Status").setLength(0);
			for (int iAnalyse = 0;iAnalyse < analyse.getLength();iAnalyse++) {
				daten.getArray("Status").setLength(iAnalyse + 1);
				Data entry = daten.getArray("Status").getItem(iAnalyse);
				if (entry != null) {
					entry.getReferenceValue("UmfeldDatenMessStelle").setSystemObject(analyse.getItem(iAnalyse).getUfdms());
					entry.getUnscaledValue("Aktiv").setText(analyse.getItem(iAnalyse).getAktiv());
				}
			}
		}

		ResultData datensatz = new ResultData(m_objekt, datenbeschreibung, m_connection.getTime(), daten);
		// Send failures are only printed; the caller gets no signal.
		try {
			m_connection.sendData(datensatz);
		}
		catch (DataNotSubscribedException e) {
			e.printStackTrace();
		}
		catch (SendSubscriptionNotConfirmed e) {
			e.printStackTrace();
		}
	}

	/**
	 * Aktualisiert interne Zustände. Es liegen neue Daten vor.
	 * 
	 * @param result
	 *            neue Parameter
	 */
	public void update(ResultData[] result) {
		System.out.println("NaesseWarnungUe.update()");
		// Each record is checked against all three parameter groups; records of any other group
		// are ignored.
		for (int i = 0;i < result.length;i++) {
			ResultData resultat = result[i];

			if (resultat.getDataDescription().getAttributeGroup().equals(m_atgParameter1)) {
				System.out.println("-------> " + resultat);
				if (m_paraZuordnungMq == null) {
					m_paraZuordnungMq = new ParaMqZuordnung();
					m_paraZuordnungMq.auswerteAttributgruppe(resultat);
				}
				else {
					// The copy must come before evaluation: auswerteAttributgruppe clears and
					// refills the same list object that getMessQuerschnitte returns. Without the
					// copy, erzeugeObjekteMessQuerschnitt would compare the new list with itself
					// and never remove anything.
					m_mqZuordnungAlt.clear();
					m_mqZuordnungAlt.addAll(m_paraZuordnungMq.getMessQuerschnitte());
					m_paraZuordnungMq.auswerteAttributgruppe(resultat);
				}
				erzeugeObjekteMessQuerschnitt();
			}
			if (resultat.getDataDescription().getAttributeGroup().equals(m_atgParameter2)) {
				System.out.println("-------> " + resultat);
				// Same order for stations (snapshot, then evaluate, then reconcile), so
				// erzeugeObjekteUmfeldDatenMessStelle can find removed entries.
				m_ufdmsZuordnungAlt.clear();
				m_ufdmsZuordnungAlt.addAll(m_paraZuordnungUfdms.getUmfeldDatenMessStelle());
				m_paraZuordnungUfdms.auswerteAttributgruppe(resultat);
				erzeugeObjekteUmfeldDatenMessStelle();

				// Resolved from the freshly evaluated sensor assignment; a null result keeps the
				// current day/night station unchanged.
				SystemObject umfeldDatenMessStelle = bestimmeUmfeldDatenMessStelleTagNacht();
				if (umfeldDatenMessStelle != null) {
					if (m_umfeldDatenMessStelleTagNacht == null) {
						m_umfeldDatenMessStelleTagNacht = new UmfeldDatenMessStelle(m_connection, umfeldDatenMessStelle);
						m_umfeldDatenMessStelleTagNacht.datenDavAnmelden();
						m_umfeldDatenMessStelleTagNachtAlt = umfeldDatenMessStelle;
					}
					else {
						// The station is replaced only when the resolved object changes. The old
						// one is unsubscribed before the new one is subscribed, and the remembered
						// object is updated for the next comparison.
						if (!m_umfeldDatenMessStelleTagNachtAlt.equals(umfeldDatenMessStelle)) {
							m_umfeldDatenMessStelleTagNacht.datenDavAbmelden();
							m_umfeldDatenMessStelleTagNacht = new UmfeldDatenMessStelle(m_connection, umfeldDatenMessStelle);
							m_umfeldDatenMessStelleTagNacht.datenDavAnmelden();
							m_umfeldDatenMessStelleTagNachtAlt = umfeldDatenMessStelle;
						}
					}
					System.out.println("Objekt UFDMS Tag/Nacht " + m_umfeldDatenMessStelleTagNacht.getObjekt());
				}
			}
			if (resultat.getDataDescription().getAttributeGroup().equals(m_atgParameter3)) {
				System.out.println("-------> " + resultat);
				m_paraNaesseWarnung.auswerteAttributgruppe(resultat);
			}
		}
	}

	/**
	 * Diese Methode bestimmt das Umfeld-Messstelle-Objekt des Tag/Nacht-Detektors
	 * mittels der bereits ermittelten Parameter und der Konfigurationsdaten.
	 * 
	 * @return Tag/Nacht-UmfeldMessstelle
	 */
	private SystemObject bestimmeUmfeldDatenMessStelleTagNacht() {
		// Two-step configuration lookup. First it finds the environmental data station whose
		// sensor set contains the configured sensor, compared by PID. Then it finds the station of
		// the second type whose real-station reference points to that one. Returns null if either
		// step finds nothing.
		if (m_paraZuordnungUfdms != null) {
			SystemObject umfeldDatenToUmfeldDatenMessStelle = null;
			SystemObject umfeldDatenMessStelleToUmfeldDatenMessStelleReal = null;
			SystemObject umfeldDatenSensorTagNach = m_paraZuordnungUfdms.getUmfeldDatenSensorTagNach();

			// Suche UmfeldDaten-Objekt mittels des Sensors
			if (umfeldDatenSensorTagNach != null) {
				List<SystemObject> liste = m_dataModel.getType("typ.umfeldDatenMessStelle").getElements();
				if (liste != null) {
					for (int i = 0;i < liste.size();i++) {
						ConfigurationObject umfeld = (ConfigurationObject)liste.get(i);
						SystemObjectSet setSensoren = umfeld.getNonMutableSet("UmfeldDatenSensoren");
						List<SystemObject> sensoren = setSensoren.getElements();
						if (sensoren != null) {
							for (int j = 0;j < sensoren.size();j++) {
								// This break leaves only the sensor loop, so later stations are
								// still checked and the last match wins.
								if (sensoren.get(j).getPid().equals(umfeldDatenSensorTagNach.getPid())) {
									umfeldDatenToUmfeldDatenMessStelle = umfeld;
									break;
								}
							}
						}
					}
				}
			}

			// Bestimme UmfeldMessstelle-Objekt
			if (umfeldDatenToUmfeldDatenMessStelle != null) {
				// Here break leaves the only loop, so the first station referencing the match is
				// returned.
				List<SystemObject> liste = m_dataModel.getType("typ.sswSbaUmfeldDatenMessStelle").getElements();
				if (liste != null) {
					for (int i = 0;i < liste.size();i++) {
						ConfigurationObject umfeldMessStelle = (ConfigurationObject)liste.get(i);
						AttributeGroup atg = m_dataModel.getAttributeGroup("atg.sswSbaUmfeldDatenMessStelleReal");
						Data configDaten = umfeldMessStelle.getConfigurationData(atg);
						if (configDaten != null) {
							SystemObject zuweisungFestLiveTempFlash = configDaten.getReferenceValue("UmfeldDatenMessStelleRealReferenz").getSystemObject();
							if (zuweisungFestLiveTempFlash != null) {
								if (zuweisungFestLiveTempFlash.getPid().equals(umfeldDatenToUmfeldDatenMessStelle.getPid())) {
									umfeldDatenMessStelleToUmfeldDatenMessStelleReal = umfeldMessStelle;
									break;
								}
							}
						}
					}
				}
			}
			return umfeldDatenMessStelleToUmfeldDatenMessStelleReal;
		}
		return null;
	}

	/**
	 * Benutzt interne Parameter zur Erstellung und Löschung neuer Objekte der
	 * Klasse MessQuerschnitt.
	 */
	private void erzeugeObjekteMessQuerschnitt() {
		// Reconciles the map with the current assignment. PIDs missing from the map are created
		// and subscribed. Entries of the previous assignment that are no longer listed are
		// unsubscribed and removed. Existing PIDs are kept, so duplicate list entries yield one
		// object.
		if (m_paraZuordnungMq != null) {
			List<SystemObject> listeMq = m_paraZuordnungMq.getMessQuerschnitte();
			if (listeMq != null) {
				// Anlegen neuer Messquerschnitt-Objekte
				for (int i = 0;i < listeMq.size();i++) {
					SystemObject messQuerschnitt = listeMq.get(i);
					if (!m_mapMessQuerschnitte.containsKey(messQuerschnitt.getPid())) {
						MessQuerschnitt mq = new MessQuerschnitt(m_connection, messQuerschnitt);
						if (mq != null) {
							mq.datenDavAnmelden();
							m_mapMessQuerschnitte.put(messQuerschnitt.getPid(), mq);
						}
					}
				}
			}
				
			// Loeschen von MessQuerschnitt-Objekten
			for (int i = 0;i < m_mqZuordnungAlt.size();i++) {
				SystemObject messQuerschnitt = m_mqZuordnungAlt.get(i);
				// Membership in the new list is tested with List.contains, which uses equals,
				// while the map is addressed by PID.
				if (!listeMq.contains(messQuerschnitt) && m_mapMessQuerschnitte.containsKey(messQuerschnitt.getPid())) {
					MessQuerschnitt mq = m_mapMessQuerschnitte.get(messQuerschnitt.getPid());
					if (mq != null) {
						System.out.println(messQuerschnitt.getPid() + " Daten Abmelden und aus Liste löschen");
						mq.datenDavAbmelden();
						m_mapMessQuerschnitte.remove(messQuerschnitt.getPid());
					}
				}
			}
		}
	}

	/**
	 * Benutzt interne Parameter zur Erstellung und Löschung neuer Objekte der
	 * Klasse UmfeldDatenMessStelle.
	 */
	private void erzeugeObjekteUmfeldDatenMessStelle() {
		// Same reconciliation as for cross-sections, applied to the station map and to
		// m_ufdmsZuordnungAlt.
		if (m_paraZuordnungUfdms != null) {
			List<SystemObject> listeUmfeldDatenMsStelle = m_paraZuordnungUfdms.getUmfeldDatenMessStelle();
			if (listeUmfeldDatenMsStelle != null) {
				// Anlegen neuer UmfeldDatenMessstellen-Objekte
				for (int i = 0;i < listeUmfeldDatenMsStelle.size();i++) {
					SystemObject umfeldDatenMessStelle = listeUmfeldDatenMsStelle.get(i);
					if (!m_mapUmfeldDatenMessStelle.containsKey(umfeldDatenMessStelle.getPid())) {
						UmfeldDatenMessStelle udms = new UmfeldDatenMessStelle(m_connection, umfeldDatenMessStelle);
						if (udms != null) {
							udms.datenDavAnmelden();
							m_mapUmfeldDatenMessStelle.put(umfeldDatenMessStelle.getPid(), udms);
						}
					}
				}
				// Loeschen von UmfeldDatenMessStelle-Objekten
				for (int i = 0;i < m_ufdmsZuordnungAlt.size();i++) {
					SystemObject umfeldDatenMessStelle = m_ufdmsZuordnungAlt.get(i);
					if (!listeUmfeldDatenMsStelle.contains(umfeldDatenMessStelle) && m_mapUmfeldDatenMessStelle.containsKey(umfeldDatenMessStelle.getPid())) {
						UmfeldDatenMessStelle mq = m_mapUmfeldDatenMessStelle.get(umfeldDatenMessStelle.getPid());
						if (mq != null) {
							System.out.println(umfeldDatenMessStelle.getPid() + " Daten Abmelden und aus Liste löschen");
							mq.datenDavAbmelden();
							m_mapUmfeldDatenMessStelle.remove(umfeldDatenMessStelle.getPid());
						}
					}
				}
			}
		}
	}
}
