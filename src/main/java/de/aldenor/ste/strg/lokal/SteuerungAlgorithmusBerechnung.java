package de.aldenor.ste.strg.lokal;

import de.aldenor.sys.funclib.debug.Debug;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Stateless static helpers that compute the next on/off status of the local control for algorithms
 * 1 to 7 from measured values, parameters and the previous status. A result of true means control
 * is active. Some methods also fill ergebnis for the check result record.
 */
public class SteuerungAlgorithmusBerechnung {
	
	/**
	 * Debug-Logger
	 */
	private static final Debug m_debug = Debug.getLogger();
	
		
	// ************************************************************************
	// Berechnet den Folgezustand für den Algorithmus 1 der Steuerung Lokal
	// ************************************************************************

	/**
	 * Berechnet den Folgezustand für den Algorithmus 1 der Steuerung Lokal
	 * 
	 * @param messwerte
	 *            Phasenspezifischen Messwerte der Erkennung
	 * @param parameter
	 *            des Algorithmus und der Empfangenen Steuerungsebene
	 * @param alterStatus
	 *            der Aktuelle Steuerungsstatus
	 * @return Folgestatus, wenn <code>false</code> wird nicht gesteuert
	 */
	public static boolean berechnenAlgorithmus1(
			SteuerungAlgorithmus1.MesswerteAlgorithmus1 messwerte,
			SteuerungAlgorithmus1.ParameterAlgorithmus1 parameter, boolean alterStatus) {
		
		boolean aktuellerStatus = alterStatus;
		boolean neuerStatus = aktuellerStatus;
		
		// The on criterion needs all four conditions: speed below vKfz and below vKfzEin, car
		// minus truck speed below vDiffEin, and flow below qgEin. The off criterion needs speed
		// above both vKfz and vKfzAus. All comparisons are strict, so equal values fulfil neither.
		int einkriterium = 0;
		int ausKriterium = 0;

		// Parameter holen
		int vKfzEin = parameter.getVKfzEin();
		int vKfzAus = parameter.getVKfzAus();
		int vDiffEin = parameter.getVDiffEin();
		int qgEin = parameter.getQGEin();

		m_debug.fine("m_Parameter Alg1 --> " + parameter + " Status Alt "
				+ aktuellerStatus);

		// Messwerte holen
		int qKfzP = messwerte.getQKfzP();
		int vKfzP = messwerte.getVKfzP();
		int vLkwP = messwerte.getVLkwP();
		int vPkwP = messwerte.getVPkwP();
		int vKfz = messwerte.getVKfz();

		m_debug.fine("m_Messwerte Alg1 --> " + messwerte);

		// Einkrit
		if ((vKfzP < vKfz) && (vKfzP < vKfzEin) && ((vPkwP - vLkwP) < vDiffEin)
				&& (qKfzP < qgEin)) {
			einkriterium = 1;
		}

		// Aus Kriterium
		if ((vKfzP > vKfz) && (vKfzP > vKfzAus)) {
			ausKriterium = 1;
		}

		// This is the hysteresis used by every algorithm here. An inactive status can only be
		// switched on by the on criterion, and an active one only switched off by the off
		// criterion. Otherwise the old status is returned unchanged.
		if (!aktuellerStatus) {
			// Status ist Inaktiv
			// Einkriterium gerade erfuellt
			if (einkriterium != 0) {
				neuerStatus = true;
			}
		} else {
			// Status ist Aktiv
			// Auskriterium gerade erfuellt
			if (ausKriterium != 0) {
				neuerStatus = false;
			}
		}

		return neuerStatus;
	}
	
	// ************************************************************************
	// Berechnet den Folgezustand für den Algorithmus 2 der Steuerung Lokal
	// ************************************************************************

	/**
	 * Berechnet den Folgezustand für den Algorithmus 2 der Steuerung Lokal
	 * 
	 * @param messwerte
	 *            den gemittelten Messwerte über alle Fahrstreifen (Fahrstreifenunspezifisch)
	 * @param parameter
	 *            des Algorithmus und der Empfangenen Steuerungsebene
	 * @param fahrstreifen
	 *            MesswertFahrstreifen-Vektor fuer den aktuellen Zeitraum fuer
	 *            Bedingungstest (Fahrstreifenspezifisch)
	 * @param statusAlt
	 *            der Aktuelle Steuerungsstatus
	 * @return Folgestatus, wenn <code>false</code> wird nicht gesteuert
	 */
	public static boolean berechnenAlgorithmus2(
			SteuerungAlgorithmus2.MesswerteMqAlgorithmus2 messwerte,
			SteuerungAlgorithmus2.ParameterAlgorithmus2 parameter,
			Vector<SteuerungAlgorithmus2.MesswerteFsAlgorithmus2> fahrstreifen, Boolean statusAlt) {

		// statusAlt is unboxed here, so a null Boolean throws NullPointerException.
		boolean alterStatus = statusAlt;
		boolean neuerStatus = alterStatus;
		
		// Ein/Aus Kriterien
		boolean einkriterium; // Einkrit ab Schalten
		boolean ausKriterium; // Auskrit ab Schalten
		boolean bFsAus; // Belegung Auskriteriun auf Fahrstreifen ab Schalten

		// Parameter holen
		int vbEin = parameter.getVBEin();
		int vbAus = parameter.getVBAus();
		int bEin = parameter.getBEin();
		int bAus = parameter.getBAus();

		m_debug.fine("m_Parameter Alg2 --> " + parameter + " Status Alt "
				+ alterStatus);

		// Messwerte holen
		int vKfzP = messwerte.getVKfzP();

		einkriterium = false;
		ausKriterium = false;
		bFsAus = true;

		// The on criterion needs only one lane with occupancy above bEin and speed below vbEin.
		// The off criterion needs every lane below bAus plus the averaged speed vKfzP above vbAus.
		// An empty lane vector leaves einkriterium false and bFsAus true, so the off criterion
		// then depends on vKfzP alone.
		for (int index = 0; index < fahrstreifen.size(); index++) {
			// Fahrstreifendaten
			SteuerungAlgorithmus2.MesswerteFsAlgorithmus2 fahrstreifenDaten = fahrstreifen.get(index);
			int bKfz = fahrstreifenDaten.getBKfz();
			int vKfz = fahrstreifenDaten.getVKfz();

			m_debug.fine("Fahrstreifendaten [" + index + "]" + " bkfz " + bKfz
					+ " vKfzFs " + vKfz);

			// Einkriterium pruefen
			if ((bKfz > bEin) && (vKfz < vbEin)) {
				einkriterium = true;
			}

			if (bKfz >= bAus) {
				bFsAus = false;
			}
		}

		m_debug.fine(" einkrit " + einkriterium + " bFsAus " + bFsAus
				+ " vKfzP " + vKfzP);

		// Auskriterium pruefen
		if (bFsAus && (vKfzP > vbAus)) {
			ausKriterium = true;
		}

		if (!alterStatus) {
			// Status ist Inaktiv
			// Einkriterium gerade erfuellt
			if (einkriterium) {
				neuerStatus = true;
			}
		} else {
			// Status ist Aktiv
			// Auskriterium gerade erfuellt
			if (ausKriterium) {
				neuerStatus = false;
			}
		}

		return neuerStatus;
	}

	// ************************************************************************
	// Berechnet den Folgezustand für den Algorithmus 3 der Steuerung Lokal
	// ************************************************************************
	/**
	 * Berechnet den Folgezustand für den Algorithmus 3 der Steuerung Lokal
	 * 
	 * @param messwerte
	 *            der Erkennung
	 * @param parameter
	 *            des Algorithmus und der Empfangenen Steuerungsebene
	 * @param alterStatus
	 *            der Aktuelle Steuerungsstatus
	 * @return Folgestatus, wenn <code>false</code> wird nicht gesteuert
	 */
	public static boolean berechnenAlgorithmus3(
			SteuerungAlgorithmus3.MesswerteAlgorithmus3 messwerte,
			SteuerungAlgorithmus3.ParameterAlgorithmus3 parameter, boolean alterStatus) {
		
		boolean aktuellerStatus = alterStatus;
		boolean neuerStatus = aktuellerStatus;
		
		// Ein/Aus Kriterien
		int einkriterium = 0; // Einkrit ab Schalten
		// With qbEin above qbAus, values between them keep the status. A value equal to either
		// threshold fulfils neither criterion.
		int ausKriterium = 0; // Auskrit ab Schalten

		// Parameter holen
		int qbEin = parameter.getQBEin();
		int qbAus = parameter.getQBAus();

		m_debug.fine("Parameter Alg3 --> " + parameter + " Status Alt "
				+ aktuellerStatus);

		// Messwerte holen
		int qbp = messwerte.getQBP();

		m_debug.fine("Messwerte Alg3 --> " + messwerte);

		// Einkriterium pruefen
		if (qbp > qbEin) {
			einkriterium = 1;
		}

		// Auskriterium pruefen
		if (qbp < qbAus) {
			ausKriterium = 1;
		}

		if (!aktuellerStatus) {
			// Status ist Inaktiv
			// Einkriterium gerade erfuellt
			if (einkriterium != 0) {
				neuerStatus = true;
			}
		} else {
			// Status ist Aktiv
			// Auskriterium gerade erfuellt
			if (ausKriterium != 0) {
				neuerStatus = false;
			}
		}

		return neuerStatus;
	}

	// ************************************************************************
	// Berechnet den Folgezustand für den Algorithmus 4 der Steuerung Lokal
	// ************************************************************************

	/**
	 * Berechnet den Folgezustand für den Algorithmus 4 der Steuerung Lokal
	 * 
	 * @param messwerte
	 *            der Erkennung
	 * @param parameter
	 *            des Algorithmus und der Empfangenen Steuerungsebene
	 * @param alterStatus
	 *            der Aktuelle Steuerungsstatus
	 * @return Folgestatus, wenn <code>false</code> wird nicht gesteuert
	 */
	public static boolean berechnenAlgorithmus4(
			SteuerungAlgorithmus4.MesswerteAlgorithmus4 messwerte,
			SteuerungAlgorithmus4.ParameterAlgorithmus4 parameter, boolean alterStatus) {
		boolean aktuellerStatus = alterStatus;
		boolean neuerStatus = aktuellerStatus;
		
		// Ein/Aus Kriterien
		int einkriterium = 0; // Einkrit ab Schalten
		// With qKfzEin above qKfzAus, flows between them keep the status. A flow equal to either
		// threshold fulfils neither criterion.
		int ausKriterium = 0; // Auskrit ab Schalten

		// Parameter holen
		int qKfzEin = parameter.getQKfzEin();
		int qKfzAus = parameter.getQKfzAus();

		m_debug.fine("Parameter Alg4 --> " + parameter + " Status Alt "
				+ aktuellerStatus);

		// Messwerte holen
		int qKfzP = messwerte.getQKfzP();

		m_debug.fine("Messwerte Alg4 --> " + messwerte);

		// Einkriterium pruefen
		if (qKfzP > qKfzEin) {
			einkriterium = 1;
		}

		// Auskriterium pruefen
		if (qKfzP < qKfzAus) {
			ausKriterium = 1;
		}

		if (!aktuellerStatus) {
			// Status ist Inaktiv
			// Einkriterium gerade erfuellt
			if (einkriterium != 0) {
				neuerStatus = true;
			}
		} else {
			// Status ist Aktiv
			// Auskriterium gerade erfuellt
			if (ausKriterium != 0) {
				neuerStatus = false;
			}
		}

		return neuerStatus;
	}

	// ************************************************************************
	// Berechnet den Folgezustand für den Algorithmus 5 der Steuerung Lokal
	// ************************************************************************
	/**
	 * Berechnet den Folgezustand für den Algorithmus 5 der Steuerung Lokal
	 * 
	 * @param prognosen
	 *            fuer Reisezeiten und Routenstuecklaenge
	 * @param parameter
	 *            des Algorithmus und der Empfangenen Steuerungsebene
	 * @param alterStatus
	 *            der Aktuelle Steuerungsstatus
	 * @param ergebnis
	 *            die Reisezeitdaten pro Route fuer den Prüfergebnisdatensatz, wenn die Reisezeitprognose auswertbar war
	 * @return Folgestatus, wenn <code>false</code> wird nicht gesteuert
	 */
	public static boolean berechnenAlgorithmus5(
			HashMap<String, SteuerungAlgorithmus5.MesswerteReisezeitPrognose> prognosen,
			SteuerungAlgorithmus5.ParameterAlgorithmus5 parameter, boolean alterStatus,
			DatenReisezeitAlgorithmus5 ergebnis) {
		
		boolean aktuellerStatus = alterStatus;
		boolean neuerStatus = aktuellerStatus;
		
		// Ein/Aus Kriterien
		int einkriterium = 0; // Einkrit ab Schalten
		int ausKriterium = 0; // Auskrit ab Schalten

		boolean hauptrouteVollstaendig = true;
		boolean alternativeVollstaendig = true;

		long laengeHr = 0;
		long laengeAr = 0;
		long reisezeitHr = 0;
		long reisezeitAr = 0;
		
		Vector stueckeHr = new Vector();
		Vector stueckeAr = new Vector();
		DatenReisezeitRoute routeHr = new DatenReisezeitRoute();
		DatenReisezeitRoute routeAr = new DatenReisezeitRoute();

		// Parameter holen
		double bEin = parameter.getBEin();
		double bAus = parameter.getBAus();
		long offsetEin = parameter.getOffsetEin();
		long offsetAus = parameter.getOffsetAus();

		// Each piece ID is mapped with SteuerungLokal.getNbaRs before the lookup, and the same
		// mapped ID is stored as pid of the result piece.
		List hauptroute = parameter.getHr();
		for (int i4 = 0; i4 < hauptroute.size(); i4++) {
			String nbaRs = SteuerungLokal.getNbaRs((String) hauptroute.get(i4));
			SteuerungAlgorithmus5.MesswerteReisezeitPrognose prognose = prognosen.get(nbaRs);
			// One missing prognosis stops this route and later makes the method return false,
			// whatever the old status. berechnenAlgorithmus5Rs skips missing pieces instead.
			if (prognose == null) {
				// Messwerte fuer Rs nicht vorhanden
				hauptrouteVollstaendig = false;
				break;
			} else {
				// Rs Laenge
				laengeHr = laengeHr + prognose.getRoutenStückLänge();
				DatenReisezeitRoutenStueck stueck = new DatenReisezeitRoutenStueck();
				stueck.setLaenge(prognose.getRoutenStückLänge());
				stueck.setPid(nbaRs);
				stueck.setReisezeit(prognose.getReisezeit());
				stueckeHr.add(stueck);
				// reisezeit
				m_debug.finest("HauptRoute " + nbaRs + " "
						+ prognose.getReisezeit());
				reisezeitHr = reisezeitHr + prognose.getReisezeit();
			}
		}

		List alternativroute = parameter.getAr();
		for (int i4 = 0; i4 < alternativroute.size(); i4++) {
			String nbaRs = SteuerungLokal
					.getNbaRs((String) alternativroute.get(i4));
			SteuerungAlgorithmus5.MesswerteReisezeitPrognose prognose = prognosen.get(nbaRs);
			if (prognose == null) {
				// Messwerte fuer Rs nicht vorhanden
				alternativeVollstaendig = false;
				break;
			} else {
				// Rs Laenge
				laengeAr = laengeAr + prognose.getRoutenStückLänge();
				DatenReisezeitRoutenStueck stueck = new DatenReisezeitRoutenStueck();
				stueck.setLaenge(prognose.getRoutenStückLänge());
				stueck.setPid(nbaRs);
				stueck.setReisezeit(prognose.getReisezeit());
				stueckeAr.add(stueck);
				// reisezeit
				m_debug.finest("AlternativRoute " + nbaRs + " "
						+ prognose.getReisezeit());
				reisezeitAr = reisezeitAr + prognose.getReisezeit();
			}
		}

		m_debug
				.fine("Parameter Alg5 --> " + parameter + " Status Alt "
						+ aktuellerStatus);
		m_debug.fine("Messwerte Alg5 --> Reisezeit HR "
				+ RelativeTime.getValueTextSecond(reisezeitHr)
				+ " Reisezeit AR "
				+ RelativeTime.getValueTextSecond(reisezeitAr));

		// This returns false without filling ergebnis, so an active control is switched off when
		// data is incomplete. An empty route list counts as complete with a total of 0.
		if (!(hauptrouteVollstaendig && alternativeVollstaendig)) {
			// Fehler, Messwerte nicht vorhanden
			m_debug
					.fine("Status Stufe Alg5 --> Fehler Messwerte vorhanden "
							+ neuerStatus);
			return false;
		}

		// Travel times are in seconds, hence the * 1000 for the millisecond fields. The offsets
		// are added unscaled, so they are in seconds too. Example: bEin 1.2, an alternative route
		// of 600 s and offsetEin 60 give 780 s, so a main route of 800 s meets the on criterion.
		// Casting to long drops any fraction of a millisecond.
		double reisezeitGrenzEin = bEin * reisezeitAr + offsetEin;
		routeHr.setReisezeitMillis(reisezeitHr * 1000);
		routeHr.setLaenge(laengeHr);
		routeHr.setReisezeitMitFaktorOffsetMillis((long) (reisezeitGrenzEin * 1000));
		routeHr.setRoutenStuecke(stueckeHr);
		if (reisezeitHr > reisezeitGrenzEin) {
			einkriterium = 1;
		}

		// Both thresholds scale the alternative route time, but both are compared with the main
		// route time.
		double reisezeitGrenzAus = bAus * reisezeitAr + offsetAus;
		routeAr.setReisezeitMillis(reisezeitAr * 1000);
		routeAr.setLaenge(laengeAr);
		routeAr.setReisezeitMitFaktorOffsetMillis((long) (reisezeitGrenzAus * 1000));
		routeAr.setRoutenStuecke(stueckeAr);

		// Ergebnis anfuellen
		ergebnis.setReisezeitHauptroute(routeHr);
		ergebnis.setReisezeitAlternativroute(routeAr);

		if (reisezeitHr < reisezeitGrenzAus) {
			ausKriterium = 1;
		}

		if (!aktuellerStatus) {
			// Status ist Inaktiv
			// Einkriterium gerade erfuellt
			if (einkriterium != 0) {
				neuerStatus = true;
			}
		} else {
			// Status ist Aktiv
			// Auskriterium gerade erfuellt
			if (ausKriterium != 0) {
				neuerStatus = false;
			}
		}

		return neuerStatus;
	}

	// ************************************************************************
	// Berechnet den Folgezustand für den Algorithmus 5 der Steuerung Lokal
	// ************************************************************************
	/**
	 * Berechnet den Folgezustand für den Algorithmus 5 der Steuerung Lokal
	 * 
	 * @param routenStufen
	 *            mit Reisezeiten und Routenstuecklaenge
	 * @param parameter
	 *            des Algorithmus und der Empfangenen Steuerungsebene
	 * @param alterStatus
	 *            der Aktuelle Steuerungsstatus
	 * @param ergebnis
	 *            die Reisezeitdaten pro Route fuer den Prüfergebnisdatensatz, wenn die Reisezeitprognose auswertbar war
	 * @return Folgestatus, wenn <code>false</code> wird nicht gesteuert
	 */
	public static boolean berechnenAlgorithmus5Rs(
			HashMap<String, RoutenStueck> routenStufen,
			SteuerungAlgorithmus5.ParameterAlgorithmus5 parameter, boolean alterStatus,
			DatenReisezeitAlgorithmus5 ergebnis) {
		
		boolean aktuellerStatus = alterStatus;
		boolean neuerStatus = aktuellerStatus;

		// Ein/Aus Kriterien
		int einkriterium = 0;
		int ausKriterium = 0;
		long laengeHr = 0;
		long laengeAr = 0;
		long reisezeitHr = 0;
		long reisezeitAr = 0;
		Vector stueckeHr = new Vector();
		Vector stueckeAr = new Vector();
		DatenReisezeitRoute routeHr = new DatenReisezeitRoute();
		DatenReisezeitRoute routeAr = new DatenReisezeitRoute();

		// Parameter holen
		double bEin = parameter.getBEin();
		double bAus = parameter.getBAus();
		long offsetEin = parameter.getOffsetEin();
		long offsetAus = parameter.getOffsetAus();

		// Hauptroute
		List hauptroute = parameter.getHr();
		for (int i2 = 0; i2 < hauptroute.size(); i2++) {
			String routenId = (String) hauptroute.get(i2);
			// The lookup uses the raw route ID, without getNbaRs. A missing piece is skipped and
			// not treated as an error.
			RoutenStueck routenStufe = routenStufen.get(routenId);
			if (routenStufe != null) {
				// Reisezeit fuer Routenstruecke DB erneut aus zuordnen
				long reisezeit = routenStufe.berechnen();

				// Routenstueck Laenge
				laengeHr = laengeHr + routenStufe.getLaenge();

				// Routenstuecke fuer Prüfergebnis
				stueckeHr.add(routenStufe.getDatenReisezeit());

				// Reisezeit Gesamtreisezeit
				if (reisezeit > 0) {
					// For every piece found, berechnen() runs and its length and piece data are
					// taken, but only a positive travel time is added to the total.
					reisezeitHr = reisezeitHr + reisezeit;
					m_debug
							.finest(". Reisezeit Routenstück Hauptroute "
									+ routenId
									+ " Zeit: "
									+ RelativeTime
											.getValueTextSecond(reisezeit)
									+ " (" + reisezeit + ")" + " Sekunden");
				}
			}
		}

		// Alternativ-route
		List alternativroute = parameter.getAr();
		for (int i2 = 0; i2 < alternativroute.size(); i2++) {
			String routenId = (String) alternativroute.get(i2);
			RoutenStueck routenStufe = routenStufen.get(routenId);
			if (routenStufe != null) {
				// Reisezeit fuer Routenstruecke DB erneut aus zuordnen
				long reisezeit = routenStufe.berechnen();

				// Routenstueck Laenge
				laengeAr = laengeAr + routenStufe.getLaenge();

				// Routenstuecke fuer Prüfergebnis
				stueckeAr.add(routenStufe.getDatenReisezeit());

				// Reisezeit Gesamtreisezeit
				if (reisezeit > 0) {
					reisezeitAr = reisezeitAr + reisezeit;
					m_debug
							.finest(". Reisezeit Routenstück Alternativroute "
									+ routenId
									+ " Zeit: "
									+ RelativeTime
											.getValueTextSecond(reisezeit)
									+ " (" + reisezeit + ")" + " Sekunden");
				}
			}
		}

		m_debug
				.fine("Parameter Alg5 --> " + parameter + " Status Alt "
						+ aktuellerStatus);
		m_debug.fine("Gesamtreisezeit HR: "
				+ RelativeTime.getValueTextSecond(reisezeitHr) + " ("
				+ reisezeitHr + ")" + " Sekunden");
		m_debug.fine("Gesamtreisezeit AR: "
				+ RelativeTime.getValueTextSecond(reisezeitAr) + " ("
				+ reisezeitAr + ")" + " Sekunden");

		// Prüfung, wenn Reiszeit HR oder AR = 0 Steuerung ignoriert Messwert
		// und beachtet die beiden Schwellen nicht
		if (reisezeitHr == 0 || reisezeitAr == 0) {
			// Fehler
			m_debug
					.fine("Status Stufe Alg5 --> Fehler Messwerte vorhanden "
							+ neuerStatus);
			// A total of 0 on either route returns false without filling ergebnis. This happens
			// with empty lists, only missing pieces or only non-positive times. The thresholds
			// below follow the same formula as in berechnenAlgorithmus5.
			return false;
		}

		double reisezeitGrenzEin = bEin * reisezeitAr + offsetEin;
		routeHr.setReisezeitMillis(reisezeitHr * 1000);
		routeHr.setLaenge(laengeHr);
		routeHr.setReisezeitMitFaktorOffsetMillis((long) (reisezeitGrenzEin * 1000));
		routeHr.setRoutenStuecke(stueckeHr);
		if (reisezeitHr > reisezeitGrenzEin) {
			einkriterium = 1;
		}

		double reisezeitGrenzAus = bAus * reisezeitAr + offsetAus;
		routeAr.setReisezeitMillis(reisezeitAr * 1000);
		routeAr.setLaenge(laengeAr);
		routeAr.setReisezeitMitFaktorOffsetMillis((long) (reisezeitGrenzAus * 1000));
		routeAr.setRoutenStuecke(stueckeAr);

		// Ergebnis anfuellen
		ergebnis.setReisezeitHauptroute(routeHr);
		ergebnis.setReisezeitAlternativroute(routeAr);

		if (reisezeitHr < reisezeitGrenzAus) {
			ausKriterium = 1;
		}

		if (!aktuellerStatus) {
			// Status ist Inaktiv
			// Einkriterium gerade erfuellt
			if (einkriterium != 0) {
				neuerStatus = true;
			}
		} else {
			// Status ist Aktiv
			// Auskriterium gerade erfuellt
			if (ausKriterium != 0) {
				neuerStatus = false;
			}
		}

		return neuerStatus;
	}

	// ************************************************************************
	// Berechnet den Folgezustand für den Algorithmus 6 der Steuerung Lokal
	// ************************************************************************
	/**
	 * Berechnet den Folgezustand für den Algorithmus 6 der Steuerung Lokal
	 * 
	 * @param routenStufen
	 *            mit Referenzen auf die Abschnitte der Hauptroute und
	 *            Alternativroute
	 * @param staue
	 *            die bekannten Staus je Rohdatenabbild
	 * @param parameter
	 *            des Algorithmus und der Empfangenen Steuerungsebene
	 * @param alterStatus
	 *            der Aktuelle Steuerungsstatus
	 * @param ergebnis
	 *            die Staudaten pro Route fuer den Prüfergebnisdatensatz, wenn Stau bekannt war
	 * @return Folgestatus, wenn <code>false</code> wird nicht gesteuert
	 */
	public static boolean berechnenAlgorithmus6(
			HashMap<String, RoutenStueck> routenStufen,
			HashMap<String, Staus> staue, SteuerungAlgorithmus6.ParameterAlgorithmus6 parameter,
			boolean alterStatus, DatenStaulaengeAlgorithmus6 ergebnis) {
		boolean aktuellerStatus = alterStatus;
		boolean neuerStatus = aktuellerStatus;

		// Ein/Aus Kriterien
		int einkriterium = 0; // Einkrit ab Schalten
		int ausKriterium = 0; // Auskrit ab Schalten
		long maxLaengeHr = 0;
		long maxLaengeAr = 0;

		DatenStaulaengeRoute routeHr = new DatenStaulaengeRoute();
		DatenStaulaengeRoute routeAr = new DatenStaulaengeRoute();

		m_debug
				.fine("Parameter Alg6 --> " + parameter + " Status Alt "
						+ aktuellerStatus);

		// Without any jam object in any entry the method returns false at once. This switches an
		// active control off and leaves ergebnis untouched.
		if (staue.isEmpty()) {
			return false;
		}

		// Pruefen ob ueberhaupt Staue vorhanden sind
		boolean staugefunden = false;
		Object keys[] = staue.keySet().toArray();
		for (int index = 0; index < keys.length; index++) {
			if (staue.get((String) keys[index])
				.getAnzahlStauObjekte() > 0) {
				staugefunden = true;
			}
		}
		if (staugefunden == false) {
			return false;
		}

		// Hauptroute
		String letzterPidHr = new String("");
		Vector staueHr = new Vector();

		List hauptroute = parameter.getHr();
		for (int index = 0; index < hauptroute.size(); index++) {
			String hauptrouteId = (String) hauptroute.get(index);
			RoutenStueck routenStufe = routenStufen.get(hauptrouteId);
			if (routenStufe != null) {
				List listeSs = routenStufe.getListeSs();
				if (listeSs != null) {
					for (int i4 = 0; i4 < listeSs.size(); i4++) {
						String abschnittId = (String) listeSs.get(i4);

						// Für jedes Rohdatenabbild pruefen ob SS Stau
						// Staulaenge hat
						keys = staue.keySet().toArray();
						for (int i5 = 0; i5 < keys.length; i5++) {
							Staus staus = staue.get((String) keys[i5]);
							if (staus.getAnzahlStauObjekte() > 0) {
								Stau stauObjekt = staus
										.getStauObjektSs(abschnittId);
								if (stauObjekt != null) {
									if (!stauObjekt.getPid().equals(
											letzterPidHr)) {
										letzterPidHr = stauObjekt.getPid();
										maxLaengeHr = maxLaengeHr
												+ stauObjekt
														.getStauLängeMeter();

										DatenStaulaengeStau datenStau = new DatenStaulaengeStau();
										datenStau.setLaenge(stauObjekt
												.getStauLängeMeter());
										datenStau.setPid(stauObjekt.getPid());
										staueHr.add(datenStau);
										m_debug.fine("HR -> "
												+ hauptrouteId + " " + abschnittId
												+ " Stau " + stauObjekt.getPid()
												+ " Staulänge " + stauObjekt.getStauLängeMeter()
												+ " maxStaulänge "
												+ maxLaengeHr);
									}
								}
							}
						}
					}
				}
			}
		}

		// Alternativroute
		String letzterPidAr = new String("");
		Vector staueAr = new Vector();
		List alternativroute = parameter.getAr();
		for (int index = 0; index < alternativroute.size(); index++) {
			String alternativrouteId = (String) alternativroute.get(index);
			RoutenStueck routenStufe = routenStufen.get(alternativrouteId);
			if (routenStufe != null) {
				List listeSs = routenStufe.getListeSs();
				if (listeSs != null) {
					for (int i4 = 0; i4 < listeSs.size(); i4++) {
						String abschnittId = (String) listeSs.get(i4);

						// Für jedes Rohdatenabbild pruefen ob SS Stau
						// Staulaenge hat
						keys = staue.keySet().toArray();
						for (int i5 = 0; i5 < keys.length; i5++) {
							Staus staus = staue.get((String) keys[i5]);
							if (staus.getAnzahlStauObjekte() > 0) {
								Stau stauObjekt = staus
										.getStauObjektSs(abschnittId);
								if (stauObjekt != null) {
									if (!stauObjekt.getPid().equals(
											letzterPidAr)) {
										letzterPidAr = stauObjekt.getPid();
										maxLaengeAr = maxLaengeAr
												+ stauObjekt
														.getStauLängeMeter();

										DatenStaulaengeStau datenStau = new DatenStaulaengeStau();
										datenStau.setLaenge(stauObjekt
												.getStauLängeMeter());
										datenStau.setPid(stauObjekt.getPid());
										staueAr.add(datenStau);
										m_debug.fine("AR -> "
												+ alternativrouteId + " "
												+ abschnittId + " Stau "
												+ stauObjekt.getPid()
												+ " Staulänge "
												+ stauObjekt.getStauLängeMeter()
												+ " maxStaulänge "
												+ maxLaengeAr);
									}
								}
							}
						}
					}
				}

			}
		}

		// Einkrit

		double grenzEin = maxLaengeAr + parameter.getLkEin();
		routeHr.setStaulaenge(maxLaengeHr);
		routeHr.setStaulaengeMitOffset((long) grenzEin);
		routeHr.setStaus(staueHr);
		if ((maxLaengeHr > grenzEin)
				&& (maxLaengeAr < parameter.getSlMaxEin())) {
			einkriterium = 1;
		}

		// Auskrit

		double grenzAus = maxLaengeAr + parameter.getLkAus();
		routeAr.setStaulaenge(maxLaengeAr);
		routeAr.setStaulaengeMitOffset((long) grenzAus);
		routeAr.setStaus(staueAr);
		if ((maxLaengeHr < grenzAus)
				|| (maxLaengeAr > parameter.getSlMaxAus())) {
			ausKriterium = 1;
		}

		// Ergebnis anfuellen
		ergebnis.setStaulaengeHauptroute(routeHr);
		ergebnis.setStaulaengeAlternativroute(routeAr);

		if (!aktuellerStatus) {
			// Status ist Inaktiv
			// Einkriterium gerade erfuellt
			if (einkriterium != 0) {
				neuerStatus = true;
			}
		} else {
			// Status ist Aktiv
			// Auskriterium gerade erfuellt
			if (ausKriterium != 0) {
				neuerStatus = false;
			}
		}
		return neuerStatus;
	}

	// ************************************************************************
	// Berechnet den Folgezustand für den Algorithmus 7 der Steuerung Lokal
	// ************************************************************************
	/**
	 * Berechnet den Folgezustand für den Algorithmus 7 der Steuerung Lokal
	 * 
	 * @param teilSegmente
	 *            der Erkennung fuer das Teilsegment
	 * @param parameter
	 *            des Algorithmus und der Empfangenen Steuerungsebene
	 * @param alterStatus
	 *            der Aktuelle Steuerungsstatus
	 * @param ergebnis
	 *            die Stausituation der Kombinationen fuer den Prüfergebnisdatensatz
	 * @return Folgestatus, wenn <code>false</code> wird nicht gesteuert
	 */
	public static boolean berechnenAlgorithmus7(
			HashMap<String, StrassenTeilSegmentRs> teilSegmente,
			SteuerungAlgorithmus7.ParameterAlgorithmus7 parameter, boolean alterStatus,
			DatenStausituationAlgorithmus7 ergebnis) {
		// Each non-null combination is evaluated on its own, and its outcome is ORed into
		// einkriterium or ausKriterium. With several combinations both criteria can therefore be
		// true at once, and the hysteresis at the end decides by the old status. With a null or
		// empty combination list neither criterion is set, the status is kept and ergebnis is not
		// touched.
		boolean aktuellerStatus = alterStatus;
		boolean neuerStatus = aktuellerStatus;
		
		// Ein/Aus Kriterien
		boolean einkriterium = false; // Einkrit ab Schalten
		boolean ausKriterium = false; // Auskrit ab Schalten

		// These are created once before the loop, so they collect the sections of every
		// combination. The Gueltig flags and the logic in ergebnis are overwritten per combination
		// and end up describing the last non-null one.
		Vector abschnitteA = new Vector();
		Vector abschnitteB = new Vector();

		// Parameter:
		m_debug.fine("Parameter Alg7 --> " + parameter + " Status Alt "
				+ aktuellerStatus);

		Vector kombinationen = parameter.getKombinationen();
		if (kombinationen != null) {
			for (int kombinationIndex = 0; kombinationIndex < kombinationen
					.size(); kombinationIndex++) {
				SteuerungAlgorithmus7.Kombination kombination = (SteuerungAlgorithmus7.Kombination) kombinationen
						.get(kombinationIndex);
				if (kombination != null) {
					String logik = kombination.getLogik();
					
					// Auswertung KombinationA
					boolean auswertungStau = false;
					int auswerteErgebnis = -1;
					Vector zustaende = new Vector();
					boolean zustandA = false;
					boolean zustandB = false;
					Vector kombinationA = kombination.getKombinationA();
					if (kombinationA != null) {
						// Stau Indikator pruefen
						for (int sA = 0; sA < (kombinationA.size() - 1); sA++) {
							boolean lastElement = false;
							// This is true only on the final pair, and only then is the following
							// section also written, so every section appears exactly once in
							// abschnitteA. The logic of that last section is written to the table
							// but never evaluated.
							if (sA + 1 == kombinationA.size() - 1) {
								lastElement = true;
							}
							boolean staubedingt = false;
							boolean staubedingtFolge = false;
							SteuerungAlgorithmus7.Streckenabschnitt streckenabschnitt = (SteuerungAlgorithmus7.Streckenabschnitt) kombinationA
									.get(sA);
							SteuerungAlgorithmus7.Streckenabschnitt streckenabschnittFolge = (SteuerungAlgorithmus7.Streckenabschnitt) kombinationA
									.get(sA + 1);
							String logikAbschnitt = streckenabschnitt
									.getLogik();

							StrassenTeilSegmentRs  teilSegment = teilSegmente.get(streckenabschnitt
									.getPid());
							// A section without a partial segment counts as not jammed here.
							if (teilSegment != null) {
								// Stau pruefen
								auswertungStau = teilSegment.isStauindikatorImZustandStau((int) streckenabschnitt
										.getSiNr());
								staubedingt = auswertungStau;
							}
							// Folgeabschnitt pruefen
							StrassenTeilSegmentRs  folgeTeilSegment = teilSegmente.get(streckenabschnittFolge
									.getPid());
							if (folgeTeilSegment != null) {
								auswertungStau = folgeTeilSegment
										.isStauindikatorImZustandStau((int) streckenabschnittFolge
												.getSiNr());
								staubedingtFolge = auswertungStau;
							}

							// Abschnitt in Ergebnis Tabelle schreiben
							DatenStausituationAbschnitt abschnitt = new DatenStausituationAbschnitt();
							abschnitt.setLogik(logikAbschnitt);
							abschnitt.setPid(streckenabschnitt.getPid());
							abschnitt.setSiNr((int) streckenabschnitt.getSiNr());
							if (staubedingt) {
								abschnitt.setStauindikator("Stau");
							} else {
								abschnitt.setStauindikator("nicht Stau");
							}
							abschnitteA.add(abschnitt);
							// Folgeabschnitt in Ergebnis Tabelle schreiben
							if (lastElement) {

								DatenStausituationAbschnitt abschnitt_1 = new DatenStausituationAbschnitt();
								abschnitt_1.setLogik(streckenabschnittFolge
										.getLogik());
								abschnitt_1.setPid(streckenabschnittFolge
										.getPid());
								abschnitt_1
										.setSiNr((int) streckenabschnittFolge
												.getSiNr());
								if (staubedingtFolge) {
									abschnitt_1.setStauindikator("Stau");
								} else {
									abschnitt_1.setStauindikator("nicht Stau");
								}
								abschnitteA.add(abschnitt_1);
							}
							
							// Stau indikatoren Logikbehandeln
							if (logikAbschnitt.equals("Und")) {
								// The logic of a section joins it with the next one. A run of
								// "Und" pairs is folded into auswerteErgebnis, where -1 means no
								// run is open. The first pair needs both sections jammed, and each
								// further pair needs the run so far plus the next section. The run
								// is added to zustaende when an "Oder" follows or the list ends,
								// so the whole list reads as an OR of AND groups. Example: S1
								// "Und", S2 "Oder", S3 with S1 and S2 jammed and S3 free gives
								// zustaende [1, 0], i.e. (S1 and S2) or S3, so zustandA becomes
								// true.
								if (auswerteErgebnis == -1) {
									if (staubedingt && staubedingtFolge) {
										auswerteErgebnis = 1;
									} else {
										auswerteErgebnis = 0;
									}
								} else {
									if (auswerteErgebnis == 1
											&& staubedingtFolge) {
										auswerteErgebnis = 1;
									} else {
										auswerteErgebnis = 0;
									}
								}
								// Logik Und des letzten Elementes verarbeitet
								if (lastElement) {
									zustaende.add(auswerteErgebnis);
								}
							} else if (logikAbschnitt.equals("Oder")) {
								// Closing an open Und run adds the run's result instead of this
								// section's own state, because that state is already part of the
								// run.
								if (auswerteErgebnis != -1) {
									// im vorigen Schritt wurde Und verarbeitet,
									// dessen Ergebnis in zustaende eintragen,
									zustaende.add(auswerteErgebnis);
									auswerteErgebnis = -1;
								} else {
									zustaende.add(staubedingt ? 1 : 0);
								}
								if (lastElement) {
									zustaende.add(staubedingtFolge ? 1 : 0);
								}
							}
						}

						// Vektor pruefen ob ein Zustand = 1 ist
						for (int pruefIndex = 0; pruefIndex < zustaende.size(); pruefIndex++) {
							// Pairs whose logic is neither "Und" nor "Oder" add nothing to
							// zustaende. One entry of 1 is enough to make the combination valid.
							if (((Integer) zustaende.get(pruefIndex))
									.intValue() == 1) {
								zustandA = true;
								break;
							}
						}
					}

					// Auswertung KombinationB
					auswertungStau = false;
					auswerteErgebnis = -1;
					Vector zustaendeB = new Vector();
					Vector kombinationB = kombination.getKombinationB();
					if (kombinationB != null) {
						// freier Indikator pruefen
						for (int sB = 0; sB < (kombinationB.size() - 1); sB++) {
							boolean lastElement_B = false;
							if (sB + 1 == kombinationB.size() - 1) {
								lastElement_B = true;
							}
							boolean keinStaubedingt = false;
							boolean keinStaubedingtB = false;
							SteuerungAlgorithmus7.Streckenabschnitt streckenabschnitt = (SteuerungAlgorithmus7.Streckenabschnitt) kombinationB
									.get(sB);
							SteuerungAlgorithmus7.Streckenabschnitt streckenabschnittFolge = (SteuerungAlgorithmus7.Streckenabschnitt) kombinationB
									.get(sB + 1);
							String logikAbschnitt = streckenabschnitt
									.getLogik();

							StrassenTeilSegmentRs teilSegment = teilSegmente.get(streckenabschnitt
									.getPid());
							// This is inverted against A. keinStaubedingt is true only for a known
							// segment whose indicator is not in jam. A missing segment therefore
							// counts as jammed here and as not jammed in A, so in neither list can
							// it help make a combination valid. The table shows "Stau" for it here
							// and "nicht Stau" in A.
							if (teilSegment != null) {
								// Stau pruefen
								auswertungStau = teilSegment.isStauindikatorImZustandStau((int) streckenabschnitt
										.getSiNr());
								if (auswertungStau != true) {
									keinStaubedingt = true;
								}
							}
							// Folgeabschnitt pruefen
							StrassenTeilSegmentRs folgeTeilSegment = teilSegmente.get(streckenabschnittFolge
									.getPid());
							if (folgeTeilSegment != null) {
								// Stau pruefen
								auswertungStau = folgeTeilSegment
										.isStauindikatorImZustandStau((int) streckenabschnittFolge
												.getSiNr());
								if (auswertungStau != true) {
									keinStaubedingtB = true;
								}
							}
							
							// Abschnitt Ergebnis Tabelle schreiben
							DatenStausituationAbschnitt abschnitt = new DatenStausituationAbschnitt();
							abschnitt.setLogik(logikAbschnitt);
							abschnitt.setPid(streckenabschnitt.getPid());
							abschnitt.setSiNr((int) streckenabschnitt.getSiNr());
							if (keinStaubedingt) {
								abschnitt.setStauindikator("nicht Stau");
							} else {
								abschnitt.setStauindikator("Stau");
							}
							abschnitteB.add(abschnitt);
							// Folgeabschnitt Ergebnis Tabelle schreiben
							if (lastElement_B) {

								DatenStausituationAbschnitt abschnitt_1 = new DatenStausituationAbschnitt();
								abschnitt_1.setLogik(streckenabschnittFolge
										.getLogik());
								abschnitt_1.setPid(streckenabschnittFolge
										.getPid());
								abschnitt_1
										.setSiNr((int) streckenabschnittFolge
												.getSiNr());
								if (keinStaubedingtB) {
									abschnitt_1.setStauindikator("nicht Stau");
								} else {
									abschnitt_1.setStauindikator("Stau");
								}
								abschnitteB.add(abschnitt_1);
							}

							// Freie Indikatoren Logikbehandeln
							if (logikAbschnitt.equals("Und")) {
								// This uses the same folding as for A, but on free indicators.
								// zustandB is true if some AND group of sections is entirely free
								// of jam.
								if (auswerteErgebnis == -1) {
									if (keinStaubedingt && keinStaubedingtB) {
										auswerteErgebnis = 1;
									} else {
										auswerteErgebnis = 0;
									}
								} else {
									if (auswerteErgebnis == 1
											&& keinStaubedingtB) {
										auswerteErgebnis = 1;
									} else {
										auswerteErgebnis = 0;
									}
								}
								// Logik Und des letzten Elementes verarbeitet
								if (lastElement_B) {
									zustaendeB.add(auswerteErgebnis);
								}
							} else if (logikAbschnitt.equals("Oder")) {
								if (auswerteErgebnis != -1) {
									// im vorigen Schritt wurde Und verarbeitet,
									// dessen Ergebnis in zustande B eintragen,
									zustaendeB.add(auswerteErgebnis);
									auswerteErgebnis = -1;
								} else {
									zustaendeB
											.add(keinStaubedingt ? 1 : 0);
								}
								if (lastElement_B) {
									zustaendeB
											.add(keinStaubedingtB ? 1 : 0);
								}
							}
						}

						// Vektor pruefen ob ein Zustand =1 ist
						for (int pruefIndexB = 0; pruefIndexB < zustaendeB
								.size(); pruefIndexB++) {
							if (((Integer) zustaendeB.get(pruefIndexB))
									.intValue() == 1) {
								zustandB = true;
								break;
							}
						}
					}
					m_debug.fine("Zustand KombinationA " + zustandA + " "
							+ logik + " Zustand KombinationB " + zustandB);

					// "Und" switches on only when A shows jam and B shows free; "Oder" switches on
					// if either holds. The opposite outcome sets the off criterion. A logic other
					// than these two sets neither.
					if (logik.equals("Und")) {
						if (zustandA && zustandB) {
							einkriterium = true;
						} else {
							ausKriterium = true;
						}
					} else if (logik.equals("Oder")) {
						if (!zustandA && !zustandB) {
							ausKriterium = true;
						} else {
							einkriterium = true;
						}
					}

					// Ergebnis anfuellen
					ergebnis.setKombinationsAGueltig("Nein");
					if (zustandA) {
						ergebnis.setKombinationsAGueltig("Ja");
					}
					ergebnis.setKombinationsBGueltig("Nein");
					if (zustandB) {
						ergebnis.setKombinationsBGueltig("Ja");
					}
					ergebnis.setLogik(logik);
					ergebnis.setKombinationA(abschnitteA);
					ergebnis.setKombinationB(abschnitteB);
				}
			}

		}

		if (!aktuellerStatus) {
			// Status ist Inaktiv
			// Einkriterium gerade erfuellt
			if (einkriterium) {
				neuerStatus = true;
			}
		} else {
			// Status ist Aktiv
			// Auskriterium gerade erfuellt
			if (ausKriterium) {
				neuerStatus = false;
			}
		}

		return neuerStatus;
	}

}
