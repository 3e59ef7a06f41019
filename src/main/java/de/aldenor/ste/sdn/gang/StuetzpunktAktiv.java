package de.aldenor.ste.sdn.gang;

import de.aldenor.ste.sdn.lib.ZugriffAufStausInZeitraum;
import de.aldenor.ste.sdn.lib.ZugriffaufEreigniskalender;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Vector;

/**
 * Die Klasse erzeugt eine Liste der aktiven Stützpunkte.
 */
public class StuetzpunktAktiv {

	protected long m_intervallDauer;
	protected int[] m_stuetzpunktAktivGanglinie;
	protected int[] m_stuetzpunktAktivDifferenzGanglinie;
	protected int[] m_stuetzpunktAktivKorrelation;
	protected Vector<ZugriffAufStausInZeitraum.ZeitbereicheStau> m_zeibereicheStau;
	/**
	 * Über die Klasse dürfen die EreignisTypen und die Zeitintervalle abgefragt werden.
	 */
	private ZugriffaufEreigniskalender m_zaek;
	/**
	 * Startdatum, dessen Datum für die Zeitvergleiche verwendet wird
	 */
	private GregorianCalendar m_startzeit;

	/**
	 * @param intervall
	 * @param zeibereicheStau
	 * @param zaek
	 * @param startzeit
	 *            Das Startdatum, mit dem die Stützpunktzeiten verglichen werden.
	 */
	public StuetzpunktAktiv(long intervall, Vector<ZugriffAufStausInZeitraum.ZeitbereicheStau> zeibereicheStau,
			ZugriffaufEreigniskalender zaek, Date startzeit) {
		// The start time is copied into its own calendar; only its date is used for the
		// comparisons.
		super();
		m_intervallDauer = intervall;
		m_zeibereicheStau = zeibereicheStau;
		m_zaek = zaek;
		m_startzeit = new GregorianCalendar();
		m_startzeit.setTime(startzeit);
	}

	/***************************************************************************
	 * Bestimme aktive Stützpunkte für alle aktiven Ganglinien
	 */
	public void bestimmeAktivGanglinie() {
		// Marks every point from today's midnight as active (1) and sets those inside a jam to 0.
		// sendenVorbereiten treats 0 as inactive.
		GregorianCalendar dummyZeit = new GregorianCalendar();
		int maxStuetzstellen = 86400 / (int) m_intervallDauer;
		StuetzpunktNormiert[] stuetzpunktNeu = new StuetzpunktNormiert[maxStuetzstellen];

		GanglinienSpeicher.initStuetzpunkt(dummyZeit);

		// Werteliste erzeugen
		// Mit -100001.0 initialisieren
		for (int i = 0; i < stuetzpunktNeu.length; i++) {
			stuetzpunktNeu[i] = new StuetzpunktNormiert();
			stuetzpunktNeu[i].zeit = (GregorianCalendar) dummyZeit.clone();
			stuetzpunktNeu[i].wert = -100001.0;
			stuetzpunktNeu[i].anzahlVerschmelzungen = 0;
			GanglinienSpeicher.bestimmeStuetzpunkt(dummyZeit, m_intervallDauer);
		}
		m_stuetzpunktAktivGanglinie = new int[stuetzpunktNeu.length];

		// alle Stützpunkte sind aktiv
		for (int i = 0; i < m_stuetzpunktAktivGanglinie.length; i++) {
			m_stuetzpunktAktivGanglinie[i] = 1;
		}

		// Wo ist Stau ??
		for (int i = 0; i < stuetzpunktNeu.length; i++) {
			if (isStauAktiv(stuetzpunktNeu[i].zeit)) {
				m_stuetzpunktAktivGanglinie[i] = 0;
			}
		}

	}

	/***************************************************************************
	 * Ist ein Stau zur Zeit aktiv
	 * 
	 * @param zeit
	 * @return true, wenn zur Zeit ein Stau aktiv ist
	 */
	private boolean isStauAktiv(GregorianCalendar zeit) {
		long zeitTest;
		ZugriffAufStausInZeitraum.ZeitbereicheStau zb;
		GregorianCalendar zeitKorrigiert;

		// A clone keeps the caller's calendar unchanged; the time of day is kept and the date is
		// replaced by the start date.
		zeitKorrigiert = (GregorianCalendar) zeit.clone();

		if (m_zeibereicheStau != null) {
			// zeit mit dem Datum des Startdatums versehen
			zeitKorrigiert.set(Calendar.DAY_OF_MONTH, m_startzeit.get(Calendar.DAY_OF_MONTH));
			zeitKorrigiert.set(Calendar.MONTH, m_startzeit.get(Calendar.MONTH));
			zeitKorrigiert.set(Calendar.YEAR, m_startzeit.get(Calendar.YEAR));
			zeitTest = zeitKorrigiert.getTimeInMillis();
			for (int i = 0; i < m_zeibereicheStau.size(); i++) {
				zb = m_zeibereicheStau.get(i);
				// Both bounds are inclusive, and a GueltigBis of 0 leaves the range open-ended.
				if ((zb != null) && (zeitTest >= zb.getGueltigVon())
						&& ((zeitTest <= zb.getGueltigBis()) || (zb.getGueltigBis() == 0))) {
					return true;
				}
			}
		}
		return false;
	}

	/***************************************************************************
	 * Bestimme aktive Stützpunkte für die Korrelation 1. kein Stau 2. keine Sonderereignisse
	 */
	public void bestimmeAktivKorrelation(StuetzpunktNormiert[] sp) {

		List ereignisTypSonderEreignisListe;
		GregorianCalendar zeit;
		long zeitMillis;
		String ereignisTypName;
		String ereignisPid;
		boolean bEreignisZeitlichGueltig;

		// All entries start at 0, so a null sp leaves every point inactive.
		m_stuetzpunktAktivKorrelation = new int[86400 / (int) m_intervallDauer];
		if (sp == null) {
			return;
		}

		ereignisTypSonderEreignisListe = m_zaek.getEreignisTypSonderEreignisListe();

		// Stützpunkte prüfen
		for (int i = 0; i < m_stuetzpunktAktivKorrelation.length; i++) {

			// Tage Ereignis zeitlich gültig ??
			bEreignisZeitlichGueltig = false;
			zeitMillis = -1;

			if (sp.length > i) {
				// Zeit korregieren
				if (sp[i].zeit != null) {
					// The date is set on sp[i].zeit itself, not on a copy, so the caller's times
					// are moved to the start date.
					zeit = sp[i].zeit;
					zeit.set(Calendar.DAY_OF_MONTH, m_startzeit.get(Calendar.DAY_OF_MONTH));
					zeit.set(Calendar.MONTH, m_startzeit.get(Calendar.MONTH));
					zeit.set(Calendar.YEAR, m_startzeit.get(Calendar.YEAR));

					zeitMillis = zeit.getTimeInMillis();
				}

				// Ist ein Sonderereignis für diese Zeit aktiv
				if ((ereignisTypSonderEreignisListe != null) && (zeitMillis != -1)) {
					for (int j = 0; j < ereignisTypSonderEreignisListe.size(); j++) {

						ereignisTypName = (String) ereignisTypSonderEreignisListe.get(j);
						ereignisPid = m_zaek.getPidEreignis(ereignisTypName);
						// Day events are skipped here; the first event valid at this time ends the
						// search.
						if ((ereignisPid != null) && !m_zaek.isTagesEreignis(ereignisPid)) {
							bEreignisZeitlichGueltig = m_zaek.isEreignisZeitlichGültig(ereignisPid, zeitMillis);
							if (bEreignisZeitlichGueltig) {
								break;
							}
						}
					}
				}
			}
			// A point is active only with a value above zero, no jam and no valid special event.
			// Zero counts as inactive here, while anzWerteNormiertOk accepts it. Indices beyond
			// sp.length stay 0.
			if ((sp.length > i) && (sp[i].wert > 0) && !isStauAktiv(sp[i].zeit) && !bEreignisZeitlichGueltig) {
				m_stuetzpunktAktivKorrelation[i] = 1;
			}
		}
	}

	public int[] getStuetzpunktAktivGanglinie() {
		return m_stuetzpunktAktivGanglinie;
	}

	public int[] getStuetzpunktAktivKorrelation() {
		return m_stuetzpunktAktivKorrelation;
	}

	public int[] getStuetzpunktAktivDifferenzGanglinie() {
		return m_stuetzpunktAktivDifferenzGanglinie;
	}

}
