package de.aldenor.ste.steuerungskern.priorisierung.steuerungskern;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.steuerungskern.priorisierung.daten.Anforderungen;
import de.aldenor.ste.steuerungskern.priorisierung.daten.Befehl;
import de.aldenor.ste.steuerungskern.priorisierung.daten.BefehlFuerAnzeige;
import de.aldenor.ste.steuerungskern.priorisierung.daten.ListeMitBefehlen;
import de.aldenor.ste.steuerungskern.priorisierung.daten.WVZInhalt;
import de.aldenor.ste.steuerungskern.priorisierung.konfig.GlobalAnzeige;
import de.aldenor.ste.steuerungskern.priorisierung.konfig.Konfiguration;
import de.aldenor.ste.steuerungskern.priorisierung.test.TestUmgebungPrio;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Klasse zur Realisierung der Priorisierung für die Schaltzustandsbestimmung der Anzeigen.
 */
public class Priorisierung {

	/** Die m para priorisierung. */
	private ParaPriorisierung m_paraPriorisierung;

	/**  Abhängigkeiten, m_paraAbhaengigkeiten. */
	private ParaAbhaengigkeiten m_paraAbhaengigkeiten;

	/** Connection. */
	private ClientDavConnection m_connection;

	/** Anlage. */
	private String m_anlage;

	/** maximale Priorität. */
	private int m_maxPrio;

	/** Handprogramm. */
	public Aspect m_handprogramm;

	/** Sonderprogramm. */
	public Aspect m_sonderprogramm;

	/** Autark. */
	public Aspect m_autark;

	/** Extern. */
	public Aspect m_extern;

	// HashMap mit einem Objekt von einer Anzeige und einer Liste von Befehlen (Anzeigeninhalten)
	// die für diese Anzeige abgesetzt werden sollen
	/** zuordnung anzeige, wvz inhalt. */
	private HashMap<SystemObject, ListeMitBefehlen> m_zuordnungAnzeigeWVZInhalt = new HashMap<SystemObject, ListeMitBefehlen>();

	/**
	 * Konstruktor.
	 *
	 * @param connection
	 *            Verbindung zum Online-Datenverteiler.
	 * @param anlage
	 *            Pid der Anlage.
	 */
	public Priorisierung(final ClientDavConnection connection, final String anlage) {
		m_connection = connection;
		// The configuration singleton is set up first with the same connection, which is null in
		// tests. priorisiereAnzeige later reads the global display and its cross-section from it.
		Konfiguration.getInstanz().initialisiere(this.m_connection);
		m_anlage = anlage;

		m_paraPriorisierung = new ParaPriorisierung(m_connection, m_anlage);
		if (m_paraAbhaengigkeiten == null) {
			// An instance from the test environment is used only when there is no connection and
			// one has been set there. Otherwise a new one is built, even with a null connection.
			if (m_connection == null && TestUmgebungPrio.getInstanz().getParaAbhaengigkeiten() != null) {
				// Prüfung, ob ein Exemplar für Testfalle
				// vorgeshen wurde, dann wird dieses
				// für den Test benutzt
				m_paraAbhaengigkeiten = TestUmgebungPrio.getInstanz().getParaAbhaengigkeiten();
			} else {
				m_paraAbhaengigkeiten = new ParaAbhaengigkeiten(m_connection, m_anlage);
			}
		}
		// A null connection means test mode. The four aspects then come from TestUmgebungPrio and
		// stay null if the test did not set them.
		if (m_connection != null) { // m_connection == null im Test
			// Aspects are looked up by pid, and the cast requires the found object to be an
			// Aspect.
			m_handprogramm =
					(Aspect)bestimmeKonfigurationsObjekt(m_connection, "asp.sswSbaHandprogramm");
			m_sonderprogramm = (Aspect)bestimmeKonfigurationsObjekt(m_connection, "asp.sswSbaSonderprogramm");
			m_autark = (Aspect)bestimmeKonfigurationsObjekt(m_connection, "asp.sswSbaAutark");
			m_extern = (Aspect)bestimmeKonfigurationsObjekt(m_connection, "asp.sswSbaExtern");
		} else {
			m_handprogramm = TestUmgebungPrio.getInstanz().getHandprogramm();
			m_sonderprogramm = TestUmgebungPrio.getInstanz().getSonderprogramm();
			m_autark = TestUmgebungPrio.getInstanz().getAutark();
			m_extern = TestUmgebungPrio.getInstanz().getExtern();
		}

	}

	/**
	 * Hauptmethode für die Ermittlung des Schaltzustands für jede Anzeige.
	 *
	 * @param listeMitAnforderungen
	 *            Liste mit Anforderungen. Sollte möglichst klein sein, da sonst der Speicherbedarf
	 *            recht groß wird.
	 *
	 * @return eine Liste mit den ermittelten Schaltzuständen der Anzeigen
	 */
	public List<BefehlFuerAnzeige> fuehrePriorisierungDurch(final List<Anforderungen> listeMitAnforderungen) {

		// Liste für die Rückgabe von Methode
		List<BefehlFuerAnzeige> rueckgabe = new Vector<BefehlFuerAnzeige>();

		// Rebuilds the display-to-commands map from this list only, so nothing from a previous
		// call is carried over.
		bestimmeAnzeigenUndAnzeigeInhalte(listeMitAnforderungen);

		synchronized (m_zuordnungAnzeigeWVZInhalt) {
			// am Ende der folgenden Schleife enthält rueckgabe
			// alle Anzeigen mit den selektierten Befehlen
			for (Map.Entry<SystemObject, ListeMitBefehlen> entry : m_zuordnungAnzeigeWVZInhalt
					.entrySet()) {
				// There is one result entry per display, in HashMap order. The command stays null
				// when none of the display's commands has WVZ content.
				SystemObject anzeige = entry.getKey();
				Befehl selektierterBefehl =
						priorisiereAnzeige(anzeige, entry.getValue());
				BefehlFuerAnzeige schaltzustandAnzeigeUebergabe = new BefehlFuerAnzeige();
				rueckgabe.add(schaltzustandAnzeigeUebergabe);
				schaltzustandAnzeigeUebergabe.setAnzeige(anzeige);
				schaltzustandAnzeigeUebergabe.setBefehl(selektierterBefehl);
			}
		}

		// für die abhaengigen Anzeigen werden die Inhalte bestimmt
		for (BefehlFuerAnzeige schaltzustandAnzeigeUebergabeUm : rueckgabe) {
			// This second pass changes rueckgabe while it runs. A display whose command was
			// already replaced as a dependent is treated here with the replaced command, so the
			// outcome depends on iteration order.
			SystemObject objAnzeigeAnzeigenUebergabeUm = schaltzustandAnzeigeUebergabeUm.getAnzeige();

			// mögliche abhängige Anzeigen werden hier bestimmt
			Vector<SystemObject> objAbhaengigeAnzeigenUm =
					m_paraAbhaengigkeiten.getAbhaenigeAnzeigen(objAnzeigeAnzeigenUebergabeUm);

			// Prüfung, ob ein Befehl für die Ursache der abhängigen Anzeigen vorhanden ist
			if ((schaltzustandAnzeigeUebergabeUm.getBefehl() == null)
					|| (schaltzustandAnzeigeUebergabeUm.getBefehl().getAusloeser() == null)) {
				// With no command, or no recorded request, there is nothing to pass on to
				// dependent displays.
				continue;
			}

			Object objUmAnforderungenUm =
					schaltzustandAnzeigeUebergabeUm.getBefehl().getAusloeser();
			// Only requests of type Anforderungen propagate content to dependent displays.
			if (objUmAnforderungenUm instanceof Anforderungen) {
				Anforderungen anforderungenUrsacheUm =
						(Anforderungen)objUmAnforderungenUm;

				// mögliche abhängige Anzeigen werden hier durchlaufen
				for (SystemObject objAbhaengigeAnzeigeInstanzUm : objAbhaengigeAnzeigenUm) {

					// WVZ der abhängigen Anzeige wird bestimmt
					BefehlFuerAnzeige schaltzustandUm =
							anforderungenUrsacheUm.getWVZInhalt(objAbhaengigeAnzeigeInstanzUm);
					// This request holds no content for this dependent display, so the dependent
					// keeps its own command.
					if (schaltzustandUm == null) {
						continue;
					}
					// in der Rückgabe wird für die abhängige Anzeige ihr WVZ gesetzt
					BefehlFuerAnzeige schaltzustandAbhAnzeige = null;
					// in dieser Schleife wird die abhängige Anzeige in rueckgabe bestimmt
					for (BefehlFuerAnzeige befehlFuerAnzeigeUm : rueckgabe) {
						// This is a linear search through the result for each dependent, so the
						// pass costs displays × dependents × displays.
						if (befehlFuerAnzeigeUm.getAnzeige().equals(objAbhaengigeAnzeigeInstanzUm)) {
							schaltzustandAbhAnzeige = befehlFuerAnzeigeUm;
							break;
						}
					}
					// A dependent display with no entry of its own in the result is not added. Its
					// selected command is overwritten by the request's content.
					if (schaltzustandAbhAnzeige != null) {
						schaltzustandAbhAnzeige.setBefehl(schaltzustandUm.getBefehl());
					}
				}
			}
		}
		return rueckgabe;
	}

	/**
	 * Wählt aus allen Befehlen für eine Anzeige einen Befehl aus.
	 *
	 * @param anzeige
	 *            Anzeige für die der Befehl auszuwählen ist.
	 * @param listeOptionen
	 *            Liste mit Befehlen.
	 *
	 * @return Befehl mit der höchsten Priorisierungszahl. Erreicht keiner der Befehle die kleinste
	 *         mögliche Priorisierungszahl (-1), so wird kein Befehl ausgewählt und null
	 *         zurückgeliefert.
	 */
	private Befehl priorisiereAnzeige(final SystemObject anzeige, final ListeMitBefehlen listeOptionen) {
		// This is reset for every display. After fuehrePriorisierungDurch it holds the value for
		// the last display processed, which is what getMaxPrio returns.
		m_maxPrio = -1;
		SystemObject querschnitt = null;
		{
			// The cross-section stays null when the display has no global configuration or no
			// cross-section.
			GlobalAnzeige globalAnzeige = Konfiguration.getInstanz().getGlobalAnzeige(anzeige);
			if ((globalAnzeige != null) && (globalAnzeige.getAnzeigeQuerschnitt() != null)) {
				querschnitt = globalAnzeige.getAnzeigeQuerschnitt().getSystemObjekt();
			}
		}

		Befehl befehlSelektiert = null;

		for (Befehl optionBefehl : listeOptionen.getBefehle()) {
			WVZInhalt wvzInhalt = optionBefehl.getWvzInhalt();
			// Commands without WVZ content are never selected.
			if (wvzInhalt == null) {
				continue;
			}

			// Priorisierungszahl
			int prio;

			// bei autarkem Befehl immer höchste Priorität
			Aspect schaltgrund = optionBefehl.getSchaltgrund();
			// Autarkic commands are matched by pid rather than by reference. They get 99999 and
			// win against any lower number.
			if ((schaltgrund != null) && (m_autark != null) && (schaltgrund.getPid().equals(m_autark.getPid()))) {
				prio = 99999;
			} else {
				prio = optionBefehl.getPrioritaet();
				// A value of -1 means the command carries no priority of its own, so the number
				// comes from the parameters.
				if (prio == -1) {

					// Priorisierungszahl einer Anzeige bestimmen
					Aspect schaltgrund1 = optionBefehl.getSchaltgrund();
					// Sonderprogramm: wenn zusaetzlich Handschaltung vorliegt => Handschaltung
					if ((schaltgrund1 != null) && (schaltgrund1 == m_sonderprogramm) && optionBefehl.isHandSchaltung()) {
						schaltgrund1 = m_handprogramm;
					}

					prio = m_paraPriorisierung.getPrio(anzeige, querschnitt, wvzInhalt, schaltgrund1);

				}
			}
			// es wird immmer der Befehl mit der höchsten Priorisierungszahl
			// selektiert, bei gleicher Zahl der zuletzt gefundene

			if (prio >= m_maxPrio) {
				m_maxPrio = prio;
				befehlSelektiert = optionBefehl;
			}
		}

		return befehlSelektiert;

	}

	/**
	 * Setzt das Priorisierungsparametersystem.
	 *
	 * @param paraPriorisierung
	 *            Priorisierungsparametersystem.
	 */
	public void setParaPriorisierung(final ParaPriorisierung paraPriorisierung) {
		m_paraPriorisierung = paraPriorisierung;
	}

	/**
	 * Setzt das Abhaengigkeitsparametersystem.
	 *
	 * @param paraAbhaengigkeiten
	 *            Abhaengigkeitsparametersystem.
	 */
	public void setParaAbhaengigkeiten(final ParaAbhaengigkeiten paraAbhaengigkeiten) {
		m_paraAbhaengigkeiten = paraAbhaengigkeiten;
	}

	/**
	 * Gibt die Priorisierungszahl des Befehls mit der höchsten Priorisierungszahl zurück. Diese
	 * Methode sollte nur für Testzwecke benutzt werden
	 *
	 * @return m_maxPrio oder -1 bei keinem Befehl oder keiner Priorisierungszahl >= 0.
	 */
	public int getMaxPrio() {
		return m_maxPrio;
	}

	/**
	 * Setzt m_maxPrio. Diese Methode sollte nur für Testzwecke benutzt werden
	 *
	 * @param maxPrio
	 *            maxPrio
	 */
	public void setMaxPrio(final int maxPrio) {
		m_maxPrio = maxPrio;
	}

	/**
	 * Gibt eine Referenz auf m_paraPriorisierung zurück.
	 *
	 * @return m_paraPriorisierung
	 */
	public ParaPriorisierung getParaPriorisierungSK() {
		return m_paraPriorisierung;
	}

	/**
	 * Sucht ein Konfigurationsobjekt über seine Pid.
	 *
	 * @param connection
	 *            Verbindung zum Datenverteier
	 * @param pidOderAnzeige
	 *            Pid des Objekts
	 * @return das Konfigurationsobjekt oder null, wenn keine Verbindung besteht.
	 */
	private static ConfigurationObject bestimmeKonfigurationsObjekt(
			final ClientDavConnection connection, final String pidOderAnzeige) {
		// Without a connection, for example in tests, no lookup is made.
		if (connection == null) {
			return null;
		}
		// This throws ClassCastException if the pid names an object that is not a configuration
		// object.
		return (ConfigurationObject)
				connection.getDataModel().getObject(pidOderAnzeige);
	}

	/**
	 * liefer m_handprogramm.
	 *
	 * @return the m_handprogramm
	 */
	public Aspect getHandprogramm() {
		return m_handprogramm;
	}

	/**
	 * setzt m_handprogramm.
	 *
	 * @param handprogramm
	 *            the m_handprogramm to set
	 */
	public void setHandprogramm(final Aspect handprogramm) {
		m_handprogramm = handprogramm;
	}

	/**
	 * liefert m_sonderprogramm.
	 *
	 * @return the m_sonderprogramm
	 */
	public Aspect getSonderprogramm() {
		return m_sonderprogramm;
	}

	/**
	 * setzt m_sonderprogramm.
	 *
	 * @param sonderprogramm
	 *            the m_sonderprogramm to set
	 */
	public void setSonderprogramm(final Aspect sonderprogramm) {
		m_sonderprogramm = sonderprogramm;
	}

	/**
	 * liefer m_autark.
	 *
	 * @return the m_autark
	 */
	public Aspect getAutark() {
		return m_autark;
	}

	/**
	 * setzt m_autark.
	 *
	 * @param autark
	 *            the m_autark to set
	 */
	public void setAutark(final Aspect autark) {
		m_autark = autark;
	}

	/**
	 * liefert m_extern.
	 *
	 * @return the m_extern
	 */
	public Aspect getExtern() {
		return m_extern;
	}

	/**
	 * setzt m_extern.
	 *
	 * @param extern
	 *            the m_extern to set
	 */
	public void setExtern(final Aspect extern) {
		m_extern = extern;
	}


	/**
	 * Baut die Zuordnung Anzeige - Zustand auf.
	 *
	 * @param listeMitAnforderungen
	 *            Liste mit Anforderungen.
	 */
	private void bestimmeAnzeigenUndAnzeigeInhalte(final List<Anforderungen> listeMitAnforderungen) {

		// Discards the assignments from the previous call.
		m_zuordnungAnzeigeWVZInhalt.clear();

		synchronized (m_zuordnungAnzeigeWVZInhalt) {
			// durchlaeuft alle Anforderungen
			// diese Schleife erzeugt die HashMap m_zuordnungAnzeigeWVZInhalt
			for (Anforderungen anforderung : listeMitAnforderungen) {
				// durchlaeuft alle Anzeigen innerhalb einer Anforderung
				for (BefehlFuerAnzeige befehlFuerAnzeige : anforderung.getAnforderungen()) {
					SystemObject objAnforderungInstanz = befehlFuerAnzeige.getAnzeige();

					Befehl befehl = befehlFuerAnzeige.getBefehl();

					// der Befehl merkt sich die Anforderung, aus der er stammt
					befehl.setAusloeser(anforderung);

					// struktur der HashMap
					// 1. Objekt ist die Anzeige
					// 2. ListMitBefehlen sind die Inhalte für diese Anzeige

					// prüft ob in der Liste mit den Anzeigen schon die aktuelle Anzeige ist
					if (!m_zuordnungAnzeigeWVZInhalt.containsKey(objAnforderungInstanz)) {
						// wenn die Anzeige noch nicht in der Liste ist, wird die Anzeige mit einer
						// eigenen ListeMitBefehlen angelegt
						ListeMitBefehlen aktuelleListeMitBefehlen =
								new ListeMitBefehlen();
						m_zuordnungAnzeigeWVZInhalt
								.put(objAnforderungInstanz, aktuelleListeMitBefehlen);
					}

					// Anzeige ist in der HashMap, der Befehl wird in
					// der ListeMitBefehlen für diese Anzeige eingetragen
					m_zuordnungAnzeigeWVZInhalt.get(objAnforderungInstanz).add(befehl);
				}
			}
		}
	}

	/**
	 * Liefert Priorisierungsparameter.
	 *
	 * @return the m_paraPriorisierung
	 */
	public ParaPriorisierung getParaPriorisierung() {
		return m_paraPriorisierung;
	}

}
