package de.aldenor.ste.strg.netzweit.reisezeit;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.ste.strg.netzweit.konfiguration.MessQuerschnitt;
import de.aldenor.ste.strg.netzweit.konfiguration.RoutenStueck;

import java.util.Vector;

/**
 * Überwacht einen Stau und gibt Informationen zu dessen Zustand aus.
 */
public class StauAuswertung {

	/**
	 * Zeigt an, ob Debugausgaben ausgegeben werden
	 */
	private boolean _debug = false;

	/**
	 * Stau-Pid
	 */
	private String m_pidStau = null;

	/**
	 * Stau-Konfigurationsparameter
	 */
	private StauEigenschaften m_stauEigenschaften = null;

	/**
	 * Verbindung zum Datenverteiler
	 */
	private ClientDavConnection m_connection = null;

	/**
	 * Route piece holding the jam root. It is null until the first jam properties arrive.
	 */
	private RoutenStueck m_rs;

	/**
	 * Position der Stauwurzel vom Routenstückanfang oder Stauende falls Stauanfang auf einem anderen Routenstück
	 * liegt(in Meter vom RoutenStückAnfang).
	 */
	private long m_stauwurzel;

	/**
	 * Metres from the start of m_rs. It is 0 when the jam start lies on another route piece.
	 */
	private long m_stauanfang;

	private Vector<MessQuerschnitt> mq_stau = new Vector<>();

	/**
	 * Stauprognose dieses Staus
	 */
	private StauPrognose m_stauPrognose;

	/**
	 * Konstruktor fuer Stau. Richtet Listener ein und beginnt, den Stau zu ueberwachen.
	 *
	 * @param connection Verbindung zum DaV
	 * @param pidStau    PID des Staus
	 */
	public StauAuswertung(ClientDavConnection connection, final String pidStau) {
		m_connection = connection;
		m_pidStau = pidStau;

		// Auf Stau abonnieren
		m_stauEigenschaften = new StauEigenschaften(m_connection, m_pidStau);
		// Positions are recomputed every time new jam properties arrive.
		m_stauEigenschaften.addListener(new INeueDatenListener() {
			public void neueDaten() {
				// Stauwurzel ermitteln
				ermittleStauwurzel();
			}
		});

		m_stauPrognose = new StauPrognose(m_connection, m_pidStau);
		// The forecast is only read through getStauprognose, so no reaction is needed here.
		m_stauPrognose.addListener(new INeueDatenListener() {

			@Override
			public void neueDaten() {
			}
		});
	}

	/**
	 * Liefert die Stauprognose dieses Staus
	 *
	 * @return Stauprognose
	 */
	public StauPrognose getStauprognose() {
		return m_stauPrognose;
	}

	/**
	 * Liefert die Lage der Stauwurzel
	 *
	 * @return gibt die Position der Stauwurzel, beginnend vom Routenstückanfang zurück(Meter)
	 */
	public long getStauwurzel() {
		return m_stauwurzel;
	}

	/**
	 * Returns the root position, which the field comment also calls the jam end.
	 */
	public long getStauende() {
		return m_stauwurzel;
	}

	/**
	 * Liefert die Lage des Stauanfangs
	 *
	 * @return gibt die Position des Stauanfangs, beginnend vom Routenstückanfang zurück(Meter)
	 */
	public long getStauanfang() {
		return m_stauanfang;
	}

	/**
	 * Das Routenstück, in dem die Stauwurzel liegt
	 *
	 * @return gibt '<code>null</code>' zurück, wenn die Stauwurzel noch nicht ermittelt wurde
	 */
	public RoutenStueck getRoutenStueck() {
		if (m_rs != null) {
			return m_rs;
		}

		return null;
	}

	/**
	 * Pid vom Stau
	 *
	 * @return Pid vom Stau
	 */
	public String getPid() {
		return m_pidStau;
	}

	private void ermittleStauwurzel() {
		RoutenStueck anfang = m_stauEigenschaften.getRoutenStueckStauanfang();

		// Replaced on every update. If it is null, both offsets keep their previous values.
		m_rs = m_stauEigenschaften.getRoutenStueckStauwurzel();

		if (m_rs != null) {
			// Offset Position der Stauwurzel vom Routenstückanfang
			m_stauwurzel = m_stauEigenschaften.getRoutenStueckOffsetStauwurzel(m_rs);
			if (_debug) {
				System.out.println(
						"StauAuswertung-> Routenstück: " + m_rs.getPid() + " Lage Stauwurzel(Stauende) zum " +
								"Routenstückanfang " + m_stauwurzel + " in Meter");

			}
		}

		if (anfang != null && m_rs != null) {
			// Route pieces are compared by pid, ignoring case.
			if (anfang.getPid().equalsIgnoreCase(m_rs.getPid())) {
				m_stauanfang = m_stauEigenschaften.getRoutenStueckOffsetStauanfang(m_rs);
			} else {
				// Stauanfang liegt außerhalb des Routenstückes, in dem die Stauwurzel liegt
				m_stauanfang = 0;
			}
			if (_debug) {
				System.out.println("StauAuswertung-> Routenstück: " + m_rs.getPid() + " Lage Stauanfang zum " +
						"Routenstückanfang " +
						m_stauanfang + " in Meter");

			}
		}
	}

	/**
	 * Gibt die Stau-Eigenschaften und die Stauprognose dieser Stauauswertung frei
	 */
	public void dispose() {
		m_stauEigenschaften.dispose();
		m_stauPrognose.dispose();
	}
}
