/*
 * Forecasts how a traffic jam's vehicle count, length and delay develop, and publishes that course
 * and its intermediate results. The constructor creates the inflow, outflow and vehicles-in-jam
 * helpers, registers as source for the jam's course and then listens to jam properties and
 * forecast parameters. Every such notification rebuilds the on-ramp and off-ramp receivers under a
 * shared mutex. berechne, under the same mutex, reads the helpers' results, steps the count
 * forward and sends the result. dispose ends all registrations.
 */
package de.aldenor.ste.pve.stauprognose;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientSenderInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataNotSubscribedException;
import de.aldenor.dav.daf.main.OneSubscriptionPerSendData;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.SendSubscriptionNotConfirmed;
import de.aldenor.dav.daf.main.SenderRole;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.netzweit.rw.konfiguration.GanglinienPunkt;
import de.aldenor.ste.pve.konfiguration.GangLinie;
import de.aldenor.ste.pve.konfiguration.MessQuerschnitt;
import de.aldenor.ste.pve.konfiguration.StrassenSegment;
import de.aldenor.ste.pve.konfiguration.StrassenTeilSegment;
import de.aldenor.ste.pve.lib.INeueDatenListener;
import de.aldenor.ste.pve.test.Testeingabe;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * Stauprognose eines Staus: Aus der Zahl der Fahrzeuge im Stau, dem Zufluss, dem Abfluss und den
 * Zu- und Abfahrten im Stau wird je Schrittweite (Intervallzeit) über den Prognosezeitraum
 * fortgeschrieben, wie viele Fahrzeuge im Stau stehen: N(t+dt) = N(t) + (Zufluss - Abfluss +
 * Zufahrten - Abfahrten) * dt, nicht unter 0. Die Länge ergibt sich mit der aktuellen Dichte
 * (Fahrzeuge im Stau / Staulänge), die Verlustzeit als Zeit, in der der Abfluss die Fahrzeuge im
 * Stau abbaut (N / Abfluss). Der Verlauf wird am Stau gesendet (atg.stauVerlauf,
 * asp.prognoseNormal), die Zwischenergebnisse am globalen Objekt.
 */
public class StauPrognose implements INeueDatenListener, ClientSenderInterface
{
	/** Testnummer für die Ausgaben der Prüfspezifikation */
	public static int m_testNummerPrSpez = 900;

	/** Testnummer für die Ausgaben der Zwischenergebnisse der Prüfspezifikation */
	public static int m_testNummerPrSpezDetail = 901;

	/**
	 * Used for subscriptions, data model lookups, the current time and sending.
	 */
	private ClientDavConnection m_connection;

	/**
	 * Finds the jam object for sending and keys both the intermediate results and the debug
	 * filter.
	 */
	private String m_pidStau;

	private ParameterStauPrognose m_parameterStauPrognose;

	private StauEigenschaften m_stauEigenschaften;

	private Zufluss m_zufluss;

	private Abfluss m_abfluss;

	private FahrzeugeImStau m_fahrzeugeImStau;

	/** Prognoseganglinien der Zufahrten und der Abfahrten im Stau */
	private Vector<PrognoseGangLinieEmpfangen> m_zufahrten = new Vector<PrognoseGangLinieEmpfangen>();

	/**
	 * Rebuilt together with m_zufahrten in neueDaten and disposed there and in dispose.
	 */
	private Vector<PrognoseGangLinieEmpfangen> m_abfahrten = new Vector<PrognoseGangLinieEmpfangen>();

	/**
	 * Holds the cross-sections behind m_zufahrten, in the same order. neueDaten replaces it with a
	 * new vector instead of clearing it, so a vector already handed to a result object in berechne
	 * is left unchanged.
	 */
	private Vector<MessQuerschnitt> m_zufahrtenMq = new Vector<MessQuerschnitt>();

	private Vector<MessQuerschnitt> m_abfahrtenMq = new Vector<MessQuerschnitt>();

	/**
	 * Used for the sender registration, for each send and for the deregistration in dispose.
	 */
	private DataDescription m_stauVerlauf;

	private Testeingabe m_testEingabe = Testeingabe.getInstanz();

	/** Die Objekte dürfen sich während einer Berechnung nicht ändern */
	private Object m_mutex = new Object();

	/**
	 * The helpers and m_stauVerlauf are set before any listener is added, so a neueDaten call
	 * always finds them. A failed sender registration is only printed and construction continues.
	 */
	public StauPrognose(ClientDavConnection connection, String pidStau, ParameterStauPrognose parameterStauPrognose)
	{
		m_testEingabe.addHilfeText(m_testNummerPrSpez, "Stauprognose - Prüfspezifikation");
		m_testEingabe.addHilfeText(m_testNummerPrSpezDetail, "Stauprognose - Prüfspezifikation (Zwischenergebnisse)");
		m_connection = connection;
		m_pidStau = pidStau;
		m_parameterStauPrognose = parameterStauPrognose;
		m_zufluss = new Zufluss(connection, pidStau);
		m_abfluss = new Abfluss(connection, pidStau);
		m_fahrzeugeImStau = new FahrzeugeImStau(connection, pidStau);
		m_stauVerlauf = new DataDescription(connection.getDataModel().getAttributeGroup("atg.stauVerlauf"),
				connection.getDataModel().getAspect("asp.prognoseNormal"));
		try
		{
			connection.subscribeSender(this, connection.getDataModel().getObject(pidStau), m_stauVerlauf, SenderRole.source());
		}
		catch(OneSubscriptionPerSendData e)
		{
			e.printStackTrace();
		}
		m_stauEigenschaften = new StauEigenschaften(connection, pidStau);
		m_stauEigenschaften.addListener(this);
		parameterStauPrognose.addListener(this);
	}

	/**
	 * Neue Eigenschaften des Staus oder neue Parameter: die beteiligten Objekte werden neu
	 * bestimmt.
	 */
	public void neueDaten(String zeile)
	{
		// Holds the lock for the whole rebuild, so berechne never sees half-filled ramp lists.
		synchronized(m_mutex)
		{
			m_zufluss.aktualisiereDaten(m_stauEigenschaften);
			m_abfluss.aktualisiereDaten(m_stauEigenschaften, m_parameterStauPrognose);
			m_fahrzeugeImStau.aktualisiereDaten(m_stauEigenschaften);
			// Ends the old receivers' subscriptions before the lists are emptied.
			for(PrognoseGangLinieEmpfangen empfang : m_zufahrten) empfang.dispose();
			for(PrognoseGangLinieEmpfangen empfang : m_abfahrten) empfang.dispose();
			m_zufahrten.clear();
			m_abfahrten.clear();
			m_zufahrtenMq = new Vector<MessQuerschnitt>();
			m_abfahrtenMq = new Vector<MessQuerschnitt>();
			// For each segment index i ≥ 1, takes the on-ramps of segment i and the off-ramps of
			// segment i−1. With segments S0, S1, S2 this gives the on-ramps of S1 and S2 and the
			// off-ramps of S0 and S1. With zero or one segment both lists stay empty.
			Vector<StrassenSegment> segmente = m_stauEigenschaften.getBetroffeneStrassenSegmente();
			// Die Zufahrten vor dem ersten Segment zählt der Zufluss
			for(int i = 1; i < segmente.size(); i++)
			{
				m_zufahrtenMq.addAll(segmente.get(i).getEinfahrendeMessQuerschnitte());
				m_abfahrtenMq.addAll(segmente.get(i - 1).getAusfahrendeMessQuerschnitte());
			}
			// Creates one receiver per cross-section, in list order.
			for(MessQuerschnitt mq : m_zufahrtenMq) m_zufahrten.add(new PrognoseGangLinieEmpfangen(m_connection, mq));
			for(MessQuerschnitt mq : m_abfahrtenMq) m_abfahrten.add(new PrognoseGangLinieEmpfangen(m_connection, mq));
		}
	}

	/**
	 * Berechnet die Prognose und sendet Verlauf und Zwischenergebnisse.
	 */
	public void berechne()
	{
		synchronized(m_mutex)
		{
			// With implausible properties nothing is computed or sent.
			if(!m_stauEigenschaften.isPlausibel()) return;
			// These three must run first, because the getters below read their results.
			m_zufluss.berechneZufluss();
			m_abfluss.berechneAbfluss();
			m_fahrzeugeImStau.berechneFahrzeugeImStau();

			// A set test date overrides the connection time.
			Date jetzt = ErmittlungStauPrognose.getTestDatum() != null ? ErmittlungStauPrognose.getTestDatum() : new Date(m_connection.getTime());
			// Truncates to the full minute, e.g. 12:34:56.789 becomes 12:34:00.000.
			long start = jetzt.getTime() / 60000 * 60000;
			// Converts the interval from minutes to ms, e.g. 5 becomes 300000.
			long schrittweite = ErmittlungStauPrognose.getIntervallZeit() * 60000L;
			GangLinie zufluss = m_zufluss.getZufluss();
			GangLinie abfluss = m_abfluss.getPrognose();
			double fahrzeuge = m_fahrzeugeImStau.getFahrzeugeImStauAktuell();
			long laenge = m_stauEigenschaften.getStauLaenge();
			// Vehicles per length unit, fixed for the whole forecast. A length of 0 gives density
			// 0, which stops the forecast below.
			double dichte = laenge > 0 ? fahrzeuge / laenge : 0;

			ZwischenErgebnisseStauPrognose ergebnisse = new ZwischenErgebnisseStauPrognose(m_pidStau);
			ergebnisse.setMessQuerschnittVorStau(m_zufluss.getMessQuerschnittVorStau());
			ergebnisse.setMessQuerschnittImStau(m_zufluss.getMessQuerschnittImStau());
			ergebnisse.setEinfahrtenVorStau(new Vector<MessQuerschnitt>(m_zufluss.getEinfahrtenVorStau()));
			ergebnisse.setAusfahrtenVorStau(new Vector<MessQuerschnitt>(m_zufluss.getAusfahrtenVorStau()));
			ergebnisse.setEinfahrendeMessquerschnitte(m_zufahrtenMq);
			ergebnisse.setAusfahrendeMessquerschnitte(m_abfahrtenMq);
			ergebnisse.setStrassenTeilSegment(new Vector<StrassenTeilSegment>(m_abfluss.getStrassenTeilSegment()));
			ergebnisse.setStsMitGeringstemDurchsatz(m_abfluss.getStsMitGeringstemDurchsatzAktuell());
			ergebnisse.setOffsetStsMitGeringstemDurchsatzAktuell(m_abfluss.getOffsetStsMitGeringstemDurchsatzAktuell());

			ZwischenErgebnissePrognose ergebnis = new ZwischenErgebnissePrognose(start, m_pidStau);
			ergebnis.setZwischenErgebnisseAbschnitt(m_fahrzeugeImStau.getZwischenErgebnisse());
			ergebnisse.add(ergebnis);
			// Only the first intermediate result is stored; no course is sent.
			if(fahrzeuge < 0 || dichte <= 0)
			{
				debugAusgabe(m_testNummerPrSpez, "Prognose nicht möglich: Fahrzeuge im Stau " + fahrzeuge + " Länge " + laenge);
				ZwischenErgebnisseStauPrognoseVersenden.getInstanz().addZwischenErgebnis(m_pidStau, ergebnisse);
				return;
			}
			ergebnis.setAktuell(Math.round(fahrzeuge));
			ergebnis.setLaenge(laenge);

			Vector<GanglinienPunkt> verlauf = new Vector<GanglinienPunkt>();
			// Falls back to the current outflow of m_abfluss when the curve has no usable point up
			// to start.
			long abflussWert = wert(abfluss, start, m_abfluss.getAktuell());
			ergebnis.setAbfluss(abflussWert);
			ergebnis.setVerlustzeit(verlustzeit(fahrzeuge, abflussWert));
			// The third argument carries the length, which sendeStauVerlauf reads back via
			// getAnzahlVerschmelzungen.
			verlauf.add(new GanglinienPunkt(start, ergebnis.getVerlustzeit(), laenge));
			// Stops after the forecast horizon or once the jam is empty. A horizon of 3600000 and
			// a step of 300000 allow at most 12 steps.
			for(long zeit = start + schrittweite; zeit <= start + m_parameterStauPrognose.getPrognoseZeitRaum() && fahrzeuge > 0; zeit += schrittweite)
			{
				// Rates for the step are taken at the start of its interval.
				long vorher = zeit - schrittweite;
				long zuflussWert = wert(zufluss, vorher, -1);
				long einAus = summe(m_zufahrten, vorher) - summe(m_abfahrten, vorher);
				ergebnis.setZufluss(zuflussWert);
				ergebnis.setEinAusfahrten(einAus);
				// A missing inflow (−1) ends the forecast without a new point. The last result
				// keeps the inflow and ramp values but gets no delta.
				if(zuflussWert < 0 || abflussWert < 0) break;
				// Rates are in vehicles/h, so they are scaled by the step in ms over 3600000.
				// Inflow 1800, outflow 1200, no ramps and a step of 300000 give 600 × 300000 /
				// 3600000 = 50 vehicles.
				double delta = (zuflussWert - abflussWert + einAus) * schrittweite / 3600000.0;
				ergebnis.setDelta(Math.round(delta));
				// Clamped at 0, which also ends the loop.
				fahrzeuge = Math.max(0, fahrzeuge + delta);
				// Starts the result for the new time; its outflow is also used for the following
				// step.
				ergebnis = new ZwischenErgebnissePrognose(zeit, m_pidStau);
				abflussWert = wert(abfluss, zeit, m_abfluss.getAktuell());
				ergebnis.setAbfluss(abflussWert);
				ergebnis.setAktuell(Math.round(fahrzeuge));
				// Uses the initial density: 200 vehicles on 2000 gives 0.1, so 250 vehicles give a
				// length of 2500.
				ergebnis.setLaenge(Math.round(fahrzeuge / dichte));
				ergebnis.setVerlustzeit(verlustzeit(fahrzeuge, abflussWert));
				ergebnisse.add(ergebnis);
				verlauf.add(new GanglinienPunkt(zeit, ergebnis.getVerlustzeit(), ergebnis.getLaenge()));
			}
			debugAusgabe(m_testNummerPrSpez, ergebnisse.toString());
			sendeStauVerlauf(verlauf, schrittweite);
			ZwischenErgebnisseStauPrognoseVersenden.getInstanz().addZwischenErgebnis(m_pidStau, ergebnisse);
		}
	}

	/**
	 * @return Verlustzeit in s, in der der Abfluss (Fz/h) die Fahrzeuge abbaut, -1 ohne Abfluss
	 */
	private static long verlustzeit(double fahrzeuge, long abfluss)
	{
		// 100 vehicles at an outflow of 1200/h give 100 × 3600 / 1200 = 300 s.
		return abfluss > 0 ? Math.round(fahrzeuge * 3600 / abfluss) : -1;
	}

	/**
	 * @return der zum Zeitpunkt gültige plausible Wert der Ganglinie (letzter Punkt, der nicht
	 *         später liegt), sonst der Ersatzwert
	 */
	private static long wert(GangLinie ganglinie, long zeit, long ersatz)
	{
		// Relies on points sorted by time, since the loop stops at the first later point. Keeps
		// the last plausible non-negative value up to zeit.
		long wert = ersatz;
		for(GanglinienPunkt punkt : ganglinie.getWerte())
		{
			if(punkt.getZeitpunkt().getTime() > zeit) break;
			if(punkt.isPlausibel() && punkt.getWert() >= 0) wert = punkt.getWert();
		}
		return wert;
	}

	private static long summe(Vector<PrognoseGangLinieEmpfangen> empfang, long zeit)
	{
		long summe = 0;
		for(PrognoseGangLinieEmpfangen ganglinie : empfang)
		{
			// A ramp without a value counts 0 and negative values are ignored, so the sum is never
			// negative.
			summe += Math.max(0, wert(ganglinie.getGanglinie(), zeit, 0));
		}
		return summe;
	}

	/**
	 * Sendet den Verlauf: je Schritt Länge (m) und Verlustzeit; die Dauer reicht bis zum letzten
	 * Schritt, bei Auflösung des Staus bis zu ihr.
	 */
	private void sendeStauVerlauf(Vector<GanglinienPunkt> verlauf, long schrittweite)
	{
		// verlauf from berechne always holds at least the start point, so index 0 exists.
		SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss,SSS");
		Data daten = m_connection.createData(m_stauVerlauf.getAttributeGroup());
		GanglinienPunkt maximum = verlauf.get(0);
		Data.Array feld = daten.getArray("Prognoseverlauf");
		feld.setLength(verlauf.size());
		for(int i = 0; i < verlauf.size(); i++)
		{
			GanglinienPunkt punkt = verlauf.get(i);
			// The strict comparison keeps the earliest point among equal maximum lengths.
			if(punkt.getAnzahlVerschmelzungen() > maximum.getAnzahlVerschmelzungen()) maximum = punkt;
			feld.getItem(i).getUnscaledValue("Länge").set(punkt.getAnzahlVerschmelzungen());
			feld.getItem(i).getTextValue("VerlustZeit").setText(punkt.getWert() < 0 ? "nicht ermittelbar" : punkt.getWert() + " Sekunden");
		}
		daten.getTextValue("AuflösungsZeit").setText(format.format(verlauf.get(0).getZeitpunkt()));
		daten.getTextValue("MaxLängeZeit").setText(format.format(maximum.getZeitpunkt()));
		daten.getUnscaledValue("MaxLänge").set(maximum.getAnzahlVerschmelzungen());
		// Gives the step in seconds, e.g. 300000 ms gives "300 Sekunden".
		daten.getTextValue("Schrittweite").setText(schrittweite / 1000 + " Sekunden");
		// Counts intervals, not points: 7 points at 300000 ms give 1800 Sekunden.
		daten.getTextValue("Dauer").setText((verlauf.size() - 1) * schrittweite / 1000 + " Sekunden");
		SystemObject stau = m_connection.getDataModel().getObject(m_pidStau);
		try
		{
			// The record is timestamped with the forecast start.
			m_connection.sendData(new ResultData(stau, m_stauVerlauf, verlauf.get(0).getZeitpunkt().getTime(), daten));
		}
		catch(DataNotSubscribedException e)
		{
			e.printStackTrace();
		}
		catch(SendSubscriptionNotConfirmed e)
		{
			e.printStackTrace();
		}
	}

	private void debugAusgabe(int testNummer, String text)
	{
		// Prints only when both the test number and this jam are enabled in the test input.
		if(m_testEingabe.isTestAktiviert(testNummer) && m_testEingabe.isObjektAktiviert(m_pidStau))
		{
			m_testEingabe.debugOut(null, m_pidStau + " " + text);
		}
	}

	public void dataRequest(SystemObject object, DataDescription dataDescription, byte state)
	{
	}

	/**
	 * Declines sender control callbacks; sending in sendeStauVerlauf does not wait for a request.
	 */
	public boolean isRequestSupported(SystemObject object, DataDescription dataDescription)
	{
		return false;
	}

	/**
	 * Beendet die Anmeldungen des Staus.
	 */
	public void dispose()
	{
		// Waits for a running calculation. Listeners are removed before anything is disposed, so
		// no neueDaten rebuild runs during teardown. The receiver lists are not emptied, so this
		// is meant as the final call.
		synchronized(m_mutex)
		{
			m_stauEigenschaften.removeListener(this);
			m_parameterStauPrognose.removeListener(this);
			m_stauEigenschaften.dispose();
			m_zufluss.dispose();
			m_abfluss.dispose();
			m_fahrzeugeImStau.dispose();
			for(PrognoseGangLinieEmpfangen empfang : m_zufahrten) empfang.dispose();
			for(PrognoseGangLinieEmpfangen empfang : m_abfahrten) empfang.dispose();
			m_connection.unsubscribeSender(this, m_connection.getDataModel().getObject(m_pidStau), m_stauVerlauf);
			ZwischenErgebnisseStauPrognoseVersenden.getInstanz().removeZwischenErgebnis(m_pidStau);
		}
	}
}
