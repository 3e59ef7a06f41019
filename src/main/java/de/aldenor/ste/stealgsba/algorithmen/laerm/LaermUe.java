package de.aldenor.ste.stealgsba.algorithmen.laerm;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataNotSubscribedException;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.SendSubscriptionNotConfirmed;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.stealgsba.algorithmusrahmen.UrsacheneinheitErweiterung;
import de.aldenor.ste.stealgsba.algorithmen.lib.Ereignis;
import de.aldenor.ste.stealgsba.algorithmen.lib.MessQuerschnitt;
import de.aldenor.ste.stealgsba.algorithmen.lib.SituationAnalyseMq;
import de.aldenor.ste.stealgsba.algorithmen.lib.UmfeldDatenSensorReal;
import de.aldenor.ste.stealgsba.algorithmen.lib.VerkehrsDatenKurzZeitMq;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

/**
 * Noise cause unit. It reads two parameter sets and publishes its switch-on and switch-off
 * criteria as analysis data each cycle.
 */
public class LaermUe extends UrsacheneinheitErweiterung implements
		ClientReceiverInterface {

	private static Debug m_debug = Debug.getLogger();

	private SystemObject m_objekt = null;

	// Attributgruppe, die die Parameter enthält

	private AttributeGroup m_atgParameter1 = null;
	private AttributeGroup m_atgParameter2 = null;

	private Aspect m_aspParameter = null;

	private ParaLaerm m_paraLaerm = new ParaLaerm();

	private ParaLaermBerechnung m_paraLaermBerechnung = new ParaLaermBerechnung();

	private MessQuerschnitt m_messQuerschnitt = null;
	private UmfeldDatenSensorReal m_umfeldDatenSensorLaerm = null;

	private AttributeGroup m_atgAnalyse = null;

	private Aspect m_aspAnalyse = null;

	// Map von Ereignisobjekten eines Ereignistypen
	private HashMap<String, Ereignis> m_mapEreignis = new HashMap<String, Ereignis>();

	public LaermUe(ClientDavInterface connection, SystemObject objekt,
			Aspect aspVersand) {
		super(connection, objekt, aspVersand);

		m_objekt = objekt;

		m_atgParameter1 = m_dataModel
				.getAttributeGroup("atg.sswSbaUeLärm");
		m_atgParameter2 = m_dataModel
				.getAttributeGroup("atg.sswSbaUeLärmBerechnung");
		m_aspParameter = m_dataModel
				.getAspect("asp.parameterSoll");

		// Anmeldung der Parameterdaten des Objekt
		empfaengerAnmeldenObjekt(this, m_objekt, m_atgParameter1,
				m_aspParameter);
		empfaengerAnmeldenObjekt(this, m_objekt, m_atgParameter2,
				m_aspParameter);
		
		// Zusätzlich Analysedaten senden. Hierüber kann überprüft werden, ob das
		// Messquerschnittsobjekt für den Algorithmus konfiguriert ist 
		m_atgAnalyse = m_dataModel.getAttributeGroup("atg.sswSbaUeSituationAnalyseUfds");

		m_aspAnalyse = m_dataModel.getAspect("asp.analyse");

		// Registering as source is required before sendeAnalyseDaten can send on this attribute
		// group and aspect.
		quelleAnmeldenObjekt(this, m_objekt, m_atgAnalyse, m_aspAnalyse);

	}


	/**
	 * Berechnet anhand der Verkehrsdaten, des Lärmpegels, des Zeitfensters
	 * und der Ereignisse den neuen Status und veröffentlicht die Analysedaten.
	 * 
	 * @return neuer Status der Ursacheneinheit
	 */
	public boolean berechnen() {
		System.out.println("LärmUe.berechnen() "+m_objekt.getPid());

		boolean statusAlt = getStatus();
		boolean status = false;

		// The value -1 marks "no value". With a negative level, or with qb below 0 or vKfz of 0 or
		// less, no criterion is evaluated.
		float laermpegel = (float) (-1.0);

		int qb = -1;
		int vKfz = -1;
		
		// This stays 1 unless traffic data has been received, and then the returned status is
		// always false.
		int keineVerkehrsdaten = 1;

		boolean einschaltkriterium = false;
		boolean einschaltkriteriumZuvor = false;
		boolean ausschaltkriterium = false;
		boolean ausschaltkriteriumZuvor = false;

		// Defaultmäßig kein Einschalt- bzw. Ausschaltkriterium vorhanden
		SituationAnalyseMq situationAnalyseMq = new SituationAnalyseMq();
		
		if (m_paraLaerm == null) {
			m_debug.fine(m_objekt.getPid() + " Noch keine Parameter erhalten. Abbruch!");
			return false;
		}

		if (m_messQuerschnitt != null) {
			// Kurzzeitdaten
			VerkehrsDatenKurzZeitMq verkehrsDatenKurzZeitMq = m_messQuerschnitt
					.getVerkehrsDatenKurzZeitMq();

			System.out.println("VerkehrsDaten "+m_messQuerschnitt.getPid()+" "+verkehrsDatenKurzZeitMq);
			
			if (verkehrsDatenKurzZeitMq != null) {
				// Wenn von der Realdaten-Erfassung noch keine Daten
				// empfangen wurden, so darf der
				// Algorithmus nicht durchgeführt werden
				if (verkehrsDatenKurzZeitMq.hasDatenErhalten()) {

					keineVerkehrsdaten = 0;
					
					// QB und vKfz einlesen
					qb = verkehrsDatenKurzZeitMq.getQB();
					vKfz = verkehrsDatenKurzZeitMq.getVKfz();
				}
			}

			// Es kann der Lärmpegel aus der Datenerfassung übergeben oder nach der
			// Theorie berechnet werden

			/**
			 * Entweder aufgrund geeigneter Umfelddatenmesswerte
			 */
			if (m_umfeldDatenSensorLaerm != null) {
				// A configured noise sensor takes precedence over the calculated level, even when
				// no traffic data has been received.
				laermpegel = m_umfeldDatenSensorLaerm.getLaermpegel();
				
			}
			else {
				/**
				 * Oder Berechnung anhand der gemessenen Verkehrsdaten 
				 */
				laermpegel = laermpegelBerechnen (verkehrsDatenKurzZeitMq);
			}

		}

		System.out.println(m_objekt.getPid()+" Lärmpegel "+laermpegel);
	
		System.out.println("Ereignisse "+m_mapEreignis);

		// Kriterien nur bei gültigen Verkehrsdaten und Lärmpegel bestimmen
		if ((qb >= 0) && (vKfz > 0) && (laermpegel >= 0.0F)) {
			// Einlesen der Attribute für den Algorithmus
			int qbLaermEin = m_paraLaerm.getQBLaermEin();
			int qbLaermAus = m_paraLaerm.getQBLaermAus();
			int vKfzLaermEin = m_paraLaerm.getVKfzLaermEin();
			int vKfzLaermAus = m_paraLaerm.getVKfzLaermAus();
			int laermEin = m_paraLaerm.getLaermEin();
			int laermAus = m_paraLaerm.getLaermAus();

			long tStart = m_paraLaerm.getTStart();
			long tEnde = m_paraLaerm.getTEnde();

			// Zeitkriterium bestimmen
			long jetzt = m_connection.getTime();
			// Uses the connection time, not the local wall clock.
			boolean zeitKriterium = isZeitOk(jetzt, tStart, tEnde);

			System.out.println("Zeit Ein ok "+zeitKriterium);
			System.out.println("Ereignis gültig "+isEreignisGültig());
					
			// Switching on needs all five conditions, each strictly above its threshold. Switching
			// off needs any one. Values between the off and on thresholds keep the previous
			// status. Example: laermAus 65, laermEin 70, level 67 with the other conditions
			// passing gives neither criterion, so the status stays unchanged.
			if ((qb > qbLaermEin) && (vKfz > vKfzLaermEin) && zeitKriterium
					&& isEreignisGültig() && ((laermpegel > laermEin))) 
			{
				einschaltkriterium = true;
			}

			if ((qb < qbLaermAus) || (vKfz < vKfzLaermAus) || !zeitKriterium
					|| !isEreignisGültig() || ((laermpegel < laermAus))) 
			{
				ausschaltkriterium = true;
			}

			// Bestimmung des zurückzuliefernden Status
			status = bestimmeKriteriumMq(einschaltkriterium, ausschaltkriterium,
					statusAlt);
		}

		// Ermittlung, ob zum Ausgangszeitpunkt bereits ein
		// Einschaltkriterium/Ausschaltkriterium vor eingestellt ist.
		// Falls ja, so muss die Einstellung beibehalten werden
		einschaltkriterium |= einschaltkriteriumZuvor;
		ausschaltkriterium |= ausschaltkriteriumZuvor;

		situationAnalyseMq.setEinschaltkriterium(einschaltkriterium);
		situationAnalyseMq.setAusschaltkriterium(ausschaltkriterium);

		System.out.println(m_objekt.getPid()+" Analyse "+situationAnalyseMq);
		
		// Analysewerte veröffentlichen
		sendeAnalyseDaten(situationAnalyseMq);

		// The analysis has already been published at this point, so forcing the status off does
		// not change the criteria sent.
		if (keineVerkehrsdaten != 0) {
			// Algorithmus schaltet generell aus, da kein Verkehrsdaten zur
			// Verfügung stehen
			status = false;
		}

		System.out.println(m_objekt.getPid()+" Aktueller Status "+status);
		
		return status;
	}

	/**
	 * Methode gibt an, ob aktuelle Ereignismeldungen oder Ushs
	 * nachhalten. Wenn nun dieser Algorithmus einen Einfluss berücksichtigen
	 * sollte und es liegen keinerlei zeitlich gültige Ereignisse oder Ushs vor,
	 * so darf der Algorithmus nicht durchgeführt werden. Da in diesem Fall
	 * kein Einfluss durch Ereignisse vorhanden ist, ist das
	 * Kriterium gesamt 'Ereignis' = ja, um den Algorithmus dnnoch durchführen
	 * zu können.
	 * 
	 * @return Wahr, wenn z.B. keine Ereignisse oder alle Ushs mindestens ein
	 *         Ereignis oder Ush zeitlich gültig haben
	 */
	private boolean isEreignisGültig() {
		// Wenn keine Ereignisse vorgegeben sind, so ist das Ereigniskriterium
		// automatisch erfüllt

		if (m_mapEreignis != null) {
			// An empty map means no event type is set, and the check passes. Otherwise at least
			// one event must be valid at the current time.
			if (!m_mapEreignis.isEmpty()) {
				Object[] objArray = m_mapEreignis.keySet().toArray();
				for (int i = 0; i < objArray.length; i++) {
					String pid = (String) objArray[i];
					Ereignis ereignis = m_mapEreignis.get(pid);
					if (ereignis != null) {
						if (ereignis.isZeitlichGueltig()) {
							return true;
						}
					}
				}
				return false;
			}
		}
		return true;
	}

	/**
	 * Methode zum Ermitteln, ob aktuell Aktuelle Bearbeitung (z.B.
	 * Bedarfsermittlung) zulässig ist. Prüfung, ob aktuelle Zeit zwischen tStart
	 * und tEnde liegt
	 * 
	 * @param jetzt
	 *            Datum aktueller Simulationszeitpunkt
	 * @param tStart
	 *            Datum Startzeit des Betriebszeitfensters Uhrzeit=12:10h
	 * @param tEnde
	 *            Datum Endzeit des Betriebszeitfensters Uhrzeit=12:30h
	 * @return Startzeit und Endzeit ist gleich Jetzt oder Endzeit ist größer
	 *         Startzeit und Jetzt liegt zwischen Start- und Endzeit
	 */
	@SuppressWarnings("deprecation")
	public boolean isZeitOk(long jetzt, long tStart, long tEnde) {

		// Only the hour and minute of tStart and tEnde count, in the default time zone. Their date
		// parts are ignored. Both bounds are inclusive and keep the seconds and milliseconds of
		// jetzt.
		GregorianCalendar startzeit = new GregorianCalendar();
		GregorianCalendar endzeit = new GregorianCalendar();
		GregorianCalendar jetztzeit = new GregorianCalendar();
		startzeit.setTimeInMillis(tStart);
		endzeit.setTimeInMillis(tEnde);
		jetztzeit.setTimeInMillis(jetzt);

		int jetztStunde = jetztzeit.get(Calendar.HOUR_OF_DAY);
		int startStunde = startzeit.get(Calendar.HOUR_OF_DAY);
		int startMinute = startzeit.get(Calendar.MINUTE);
		int endeStunde = endzeit.get(Calendar.HOUR_OF_DAY);
		int endeMinute = endzeit.get(Calendar.MINUTE);

		// A start hour later than the end hour means the window crosses midnight. Example: 22:00
		// to 06:00. At 23:30 the window runs from today 22:00 to tomorrow 06:00. At 03:00 it runs
		// from yesterday 22:00 to today 06:00. Both cases give true.
		if (startStunde > endeStunde) {
			// When jetztStunde equals endeStunde, the "start yesterday" branch is used.
			if (jetztStunde > endeStunde) {
				// Endzeit morgen
				GregorianCalendar u = new GregorianCalendar();
				u.setTimeInMillis(jetzt);
				u.set(Calendar.HOUR_OF_DAY, startStunde);
				u.set(Calendar.MINUTE, startMinute);
				GregorianCalendar o = new GregorianCalendar();
				o.setTimeInMillis(jetzt);
				o.add(Calendar.DATE, 1);
				o.set(Calendar.HOUR_OF_DAY, endeStunde);
				o.set(Calendar.MINUTE, endeMinute);
				if ((jetztzeit.getTimeInMillis() >= u.getTimeInMillis())
						&& (jetztzeit.getTimeInMillis() <= o
								.getTimeInMillis())) {
					return true;
				}
			} else {
				// Startzeit gestern
				GregorianCalendar u = new GregorianCalendar();
				u.setTimeInMillis(jetzt);
				u.add(Calendar.DATE, -1);
				u.set(Calendar.HOUR_OF_DAY, startStunde);
				u.set(Calendar.MINUTE, startMinute);
				GregorianCalendar o = new GregorianCalendar();
				o.setTimeInMillis(jetzt);
				o.set(Calendar.HOUR_OF_DAY, endeStunde);
				o.set(Calendar.MINUTE, endeMinute);
				if ((jetztzeit.getTimeInMillis() >= u.getTimeInMillis())
						&& (jetztzeit.getTimeInMillis() <= o
								.getTimeInMillis())) {
					return true;
				}
			}
		} else {
			GregorianCalendar u = new GregorianCalendar();
			u.setTimeInMillis(jetzt);
			u.set(Calendar.HOUR_OF_DAY, startStunde);
			u.set(Calendar.MINUTE, startMinute);
			GregorianCalendar o = new GregorianCalendar();
			o.setTimeInMillis(jetzt);
			o.set(Calendar.HOUR_OF_DAY, endeStunde);
			o.set(Calendar.MINUTE, endeMinute);
			if ((jetztzeit.getTimeInMillis() >= u.getTimeInMillis())
					&& (jetztzeit.getTimeInMillis() <= o.getTimeInMillis())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Berechnung des Lärmpegels aus den Verkehrsdaten eines Messquerschnitts
	 * @param verkehrsDatenKurzZeitMq Parameter für die Berechnung des
	 * Lärmpegels für einen Messquerschnitt
	 * @return -1 bei fehlenden Daten, sonst der berechnete Lärmpegel
	 */
	private float laermpegelBerechnen(VerkehrsDatenKurzZeitMq verkehrsDatenKurzZeitMq) {
		// Returns -1 if the traffic data is null, the parameters are null, or no data has been
		// received yet.
		if (verkehrsDatenKurzZeitMq != null) {
			if (m_paraLaermBerechnung != null) {
				if (verkehrsDatenKurzZeitMq.hasDatenErhalten()) {
					double lLkw = 0;
					double lPkw = 0;
					double lkwFahrzeugAnzahl = 0;
					double pkwFahrzeugAnzahl = 0;
					double lkwAnteil = 0;
					double gesamtFahrzeugAnzahl = 0;

					/**
					 * Datenerfassung
					 */
					System.out.println("Parameter Konstanten "+m_paraLaermBerechnung);
					
					// Anzahl der Fahrzeuge Lkw die den Messquerschnitt je Stunde passieren 
					lkwFahrzeugAnzahl = verkehrsDatenKurzZeitMq.getQLkw();
					// Mittlere Fahrzeuggeschwindigkeit Lkw
					double vLkw = verkehrsDatenKurzZeitMq.getVLkw();

					double lLkwK1 = m_paraLaermBerechnung.getLLkwK1();
					double lLkwK2 = m_paraLaermBerechnung.getLLkwK2();
					
					// LLKW
					
					if (lkwFahrzeugAnzahl == 0) {
						// With no trucks the speed term is dropped. If trucks are counted but vLkw
						// is 0 or less, lLkw stays 0.
						lLkw = lLkwK1;
					} else {
						if (vLkw > 0) {
							// Example: vLkw 100 gives log10 of 2, so lLkw = K1 + 2 * K2.
							lLkw = lLkwK1 + lLkwK2 * Math.log10(vLkw);
						}
					}

					pkwFahrzeugAnzahl = verkehrsDatenKurzZeitMq.getQPkw();
					double vPkw = verkehrsDatenKurzZeitMq.getVPkw();

					double lPkwK1 = m_paraLaermBerechnung.getLPkwK1();
					double lPkwK2 = m_paraLaermBerechnung.getLPkwK2();
					double lPkwK3 = m_paraLaermBerechnung.getLPkwK3();
					double lPkwK4 = m_paraLaermBerechnung.getLPkwK4();
					
					// LPKW
					
					if (pkwFahrzeugAnzahl == 0) {
						lPkw = lPkwK1;
					} else {
						if (vPkw > 0) {
							// Example: if K4 * vPkw is 10, the cube is 1000 and lPkw = K1 + K2 *
							// log10(K3 + 1000).
							lPkw = lPkwK1 + lPkwK2
									* Math
											.log10(lPkwK3
													+ (Math.pow(
															(lPkwK4 * vPkw), 3)));
						}
					}

					// Gesamtanzahl der Fahrzeuge
					gesamtFahrzeugAnzahl = verkehrsDatenKurzZeitMq.getQKfz();
					if ((lkwFahrzeugAnzahl > 0) && (gesamtFahrzeugAnzahl > 0)) {
						// The truck share is a percentage. Example: 150 trucks out of 1000
						// vehicles gives 15. It stays 0 when there are no trucks or no vehicles in
						// total.
						lkwAnteil = 100 * lkwFahrzeugAnzahl / gesamtFahrzeugAnzahl;
					}

					/**
					 * Anpassungswert Lkw bezogen auf Pkw
					 */
					double dvK1 = m_paraLaermBerechnung.getDvK1();
					double dvK2 = m_paraLaermBerechnung.getDvK2();
					double dvK3 = m_paraLaermBerechnung.getDvK3();
					double dvK4 = m_paraLaermBerechnung.getDvK4();
					double dvK5 = m_paraLaermBerechnung.getDvK5();
				
					// LLKW-LPKW
					double d = lLkw - lPkw;
					// Example: d = 10 gives 10^(d/10) - 1 = 9, so the numerator is dvK3 + 9 *
					// lkwAnteil.
					double dv = (lPkw
							- dvK1
							+ dvK2
							* Math.log10((dvK3 + (Math.pow(10, (d / 10)) - 1)
									* lkwAnteil)
									/ (dvK4 + dvK5 * lkwAnteil)));

					
					
					/**
					 * Berechnungsparameter für den Lärmpegel
					 */
					double k = m_paraLaermBerechnung.getK();
					double lK1 = m_paraLaermBerechnung.getLK1();
					double lK2 = m_paraLaermBerechnung.getLK2();
					double lK3 = m_paraLaermBerechnung.getLK3();
					
	
			
					double laermpegel;
					if (gesamtFahrzeugAnzahl == 0) {
						// With no vehicles the logarithm is skipped, which avoids log10(0), and dv
						// is not added.
						laermpegel = lK1 + k;
					} else {
						// Berechnung des Laermpegels
						laermpegel = (lK1 + (lK2 * Math.log10(gesamtFahrzeugAnzahl
								* (1 + lK3 * (lkwAnteil)))) + dv + k);
					}

					System.out.println("LLkw "+lLkw+" LPkw "+lPkw+" D "+d+" Dv "+dv+" P "+lkwAnteil);
			
					
					// A negative result here counts as invalid in berechnen, the same as -1.
					return (float) laermpegel;
				}
			}
		}
		return (float) -1.0;
	}

	/**
	 * Bestimmt den neuen Status aus dem bisherigen Status und den Kriterien.
	 * 
	 * @param einschaltkriterium
	 *            schaltet ein, wenn der Status bisher aus ist
	 * @param ausschaltkriterium
	 *            schaltet aus, wenn der Status bisher ein ist
	 * @param status
	 *            bisheriger Status
	 * @return neuer Status
	 */
	private boolean bestimmeKriteriumMq(boolean einschaltkriterium,
			boolean ausschaltkriterium, boolean status) {

		// Hysteresis: only the criterion that opposes the current status can change it.
		boolean statusNeu = status;

		if (!status) {
			if (einschaltkriterium) {
				statusNeu = true;
			}
		} else {
			if (ausschaltkriterium) {
				statusNeu = false;
			}
		}

		return statusNeu;
	}

	/**
	 * Versendet Ein- und Ausschaltkriterium als Analysedaten des Objekts.
	 */
	private void sendeAnalyseDaten(
			SituationAnalyseMq situationAnalyseMq) {

		DataDescription dataDescription = new DataDescription(m_atgAnalyse,
				m_aspAnalyse);

		// Datenset aufbauen
		Data anmeldeDaten = m_connection.createData(m_atgAnalyse);
		// If createData returns null, the result is still sent, with null as its data.
		if (anmeldeDaten != null) {
			anmeldeDaten.getScaledValue("Einschaltkriterium").setText(
					(situationAnalyseMq.isEinschaltkriterium()) ? "Ja" : "Nein");
			anmeldeDaten.getScaledValue("Ausschaltkriterium").setText(
					(situationAnalyseMq.isAusschaltkriterium()) ? "Ja" : "Nein");
			// The Status array is always sent empty.
			anmeldeDaten.getArray("Status").setLength(0);
		}

		// Resultat, das beim Empfänger ankommt
		ResultData resultData = new ResultData(m_objekt, dataDescription,
				m_connection.getTime(), anmeldeDaten);

		// Resultat versenden
		try {
			m_connection.sendData(resultData);
		} catch (DataNotSubscribedException e) {
			// Send failures are only printed, so the analysis for that cycle is not delivered.
			e.printStackTrace();
		} catch (SendSubscriptionNotConfirmed e) {
			e.printStackTrace();
		}
	}

	/**
	 * The first parameter set also rebuilds the referenced objects. The second only updates the
	 * calculation constants.
	 */
	public void update(ResultData[] results) {
		System.out.println("LärmUe.update()");

		// Erfassung der neuen Daten
		for (int i = 0; i < results.length; i++) {

			ResultData result = results[i];
			if (result.getDataDescription().getAttributeGroup().equals(
					m_atgParameter1)) {
				System.out.println("-------> "+result);
				m_paraLaerm.auswerteAttributgruppe(result);
				erzeugeObjekteOnlineDaten();
			}
			
			if (result.getDataDescription().getAttributeGroup().equals(
					m_atgParameter2)) {
				System.out.println("-------> "+result);
				m_paraLaermBerechnung.auswerteAttributgruppe(result);
			}
			
		}
	}

	/**
	 * Erzeugt bzw. aktualisiert Messquerschnitt, Umfelddatensensor und die
	 * Ereignisse des parametrierten Ereignistyps.
	 */
	private void erzeugeObjekteOnlineDaten() {
		if (m_paraLaerm != null) {

			// MessQuerschnitt
			SystemObject objekt = m_paraLaerm.getMessQuerschnitt();
			if (objekt != null) {
				// Erzeugen oder Ändern des MessQuerschnitts
				if (m_messQuerschnitt == null) {
					m_messQuerschnitt = new MessQuerschnitt(m_connection,
							objekt);
					if (m_messQuerschnitt != null) {
						m_messQuerschnitt.datenDavAnmelden();
					}
				} else {
					// Replacement happens only when the referenced object changes, and the old one
					// is unsubscribed first. If the parameter later becomes null, the existing
					// object is kept.
					if (!m_messQuerschnitt.getObjekt().equals(objekt)) {
						m_messQuerschnitt.datenDavAbmelden();
						m_messQuerschnitt = new MessQuerschnitt(m_connection,
								objekt);
						if (m_messQuerschnitt != null) {
							m_messQuerschnitt.datenDavAnmelden();
						}
					}
				}
			}

			objekt = m_paraLaerm.getUmfeldDatenSensor();
			if (objekt != null) {
				// Erzeugen oder Ändern des UmfeldDatenSensorReal
				if (m_umfeldDatenSensorLaerm == null) {
					m_umfeldDatenSensorLaerm = new UmfeldDatenSensorReal(
							m_connection, objekt);
					if (m_umfeldDatenSensorLaerm != null) {
						m_umfeldDatenSensorLaerm.datenDavAnmelden();
					}
				} else {
					if (!m_umfeldDatenSensorLaerm.getObjekt().equals(objekt)) {
						m_umfeldDatenSensorLaerm.datenDavAbmelden();
						m_umfeldDatenSensorLaerm = new UmfeldDatenSensorReal(
								m_connection, objekt);
						if (m_umfeldDatenSensorLaerm != null) {
							m_umfeldDatenSensorLaerm.datenDavAnmelden();
						}
					}
				}
			}

			/**
			 * Ereignis Typ
			 */
			SystemObject ereignisTyp = m_paraLaerm.getEreignisTyp();
			// Ereignisse, die nicht (mehr) vom parametrierten Ereignistyp sind, abmelden und
			// aus der Map entfernen
			Object[] pidsEreignis = m_mapEreignis.keySet().toArray();
			for (int j = 0; j < pidsEreignis.length; j++) {
				if ((ereignisTyp == null) || !ereignisTyp.equals(bestimmeEreignisTyp(
						m_dataModel.getObject((String) pidsEreignis[j])))) {
					m_mapEreignis.remove(pidsEreignis[j]).datenDavAbmelden();
				}
			}
			if (ereignisTyp != null) {
				// Liste aller Ereignisse
				List<SystemObject> ereignisse = m_dataModel.getType("typ.ereignis")
						.getElements();
				if (ereignisse != null) {

					// Ereignisobjekte in Map eintragen
					SystemObject eObj;
					// Events of the type that are not yet in the map are added, so each pid is
					// created once.
					for (int j = 0; j < ereignisse.size(); j++) {
						// Ereignis
						SystemObject ereignis = ereignisse.get(j);
						if (ereignis.isValid()) {
							eObj = bestimmeEreignisTyp(ereignis);
							if (eObj != null) {
								if (eObj.equals(ereignisTyp)) {
									// Ereignis ist noch nicht
									// in der Map eingetragen
									if (!m_mapEreignis
											.containsKey(ereignis.getPid())) {
										m_mapEreignis.put(ereignis
												.getPid(), new Ereignis(
												m_connection, ereignis));
										System.out.println("Ereignis "+ereignis.getPid()+" eingetragen");
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Returns null when the event has no configuration data for the properties group.
	 */
	private SystemObject bestimmeEreignisTyp(SystemObject ereignis) {
		if (ereignis != null) {
			Data dataEreignisEigeschaften = ereignis.getConfigurationData(m_dataModel
					.getAttributeGroup("atg.ereignisEigenschaften"));

			if (dataEreignisEigeschaften != null) {
				// gibt Referenz auf den Ereignistyp
				return dataEreignisEigeschaften
						.getReferenceValue("EreignisTypReferenz").getSystemObject();
			}
		}
		return null;
	}
	
}
