/*
 * Determines the display contents one display cross-section should show in autark operation. The
 * constructor reads the cross-section's displays from its configuration and creates a property
 * object for each display and for the cross-section, plus the plant's autark parameters and mode.
 * Any change reported by the parameters, the mode or the cross-section properties re-runs
 * pruefeAutarkBild, which rebuilds the display-to-WVZInhalt result map. getErgebnisse hands out a
 * copy of that map. Every access to the map locks m_ergebnisse, because listener threads and
 * callers touch it concurrently.
 */
package de.aldenor.ste.stealgsba.algorithmen.autarkprogramm;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.stealgsba.algorithmen.lib.AnzeigeEigenschaftIst;
import de.aldenor.ste.stealgsba.algorithmen.lib.AnzeigeQuerschnittEigenschaftIst;
import de.aldenor.ste.steuerungskern.priorisierung.daten.WVZInhalt;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Diese Klasse b체ndelt s채mtliche f체r die Bestimmung einer Belegung eines
 * Anzeigequerschnittes durch den Autarkbetrieb relevanten Eigenschaften
 */
public class AnzeigeQuerschnitt {

	/**
	 * Anzeigen des Querschnittes
	 */
	private List<SystemObject> m_anzeigen = new ArrayList<SystemObject>();

	/**
	 * Anzeigeeigenschaften
	 */
	private HashMap<SystemObject, AnzeigeEigenschaftIst> m_anzeigeEigenschaften = new HashMap<SystemObject, AnzeigeEigenschaftIst>();

	/**
	 * Anzeigequerschnitt Eigenschaften
	 */
	private AnzeigeQuerschnittEigenschaftIst m_anzeigeQuerschnittEigenschaften;

	/**
	 * Parameter f체r den Autarkbetrieb
	 */
	private ParaAutarkProgramm m_paraAutarkProgramm;

	/**
	 * Parameter Modus des Autarkbetriebes
	 */
	private ParaAutarkProgrammModus m_paraAutarkProgrammModus;

	/**
	 * Bestimmte Ergebnisse
	 */
	private HashMap<SystemObject, WVZInhalt> m_ergebnisse = new HashMap<SystemObject, WVZInhalt>();

	/**
	 * Anzeigequerschnitt
	 */
	private SystemObject m_objekt;

	/**
	 * Standardkonstruktor
	 * 
	 * @param connection
	 *            Verbindung zum Datenverteiler
	 * @param objekt
	 *            zu betrachtender Anzeigequerschnitt
	 * @param anlage
	 *            Anlage
	 */
	public AnzeigeQuerschnitt(ClientDavConnection connection,
			SystemObject objekt, String anlage) {
		this.m_objekt = objekt;

		// bestimmeAnzeigen returns null when m_objekt is null; then no display properties are
		// created and both result loops in pruefeAutarkBild are skipped.
		m_anzeigen = bestimmeAnzeigen();

		if (m_anzeigen != null) {

			System.out.println(m_objekt.getName() + "-> Anzahl Anzeigen "
					+ m_anzeigen.size());

			for (SystemObject anzeige : m_anzeigen) {
				AnzeigeEigenschaftIst anzeigeEigenschaften = new AnzeigeEigenschaftIst(
						connection, anzeige);
				m_anzeigeEigenschaften.put(anzeige, anzeigeEigenschaften);
			}
		}

		this.m_paraAutarkProgrammModus = new ParaAutarkProgrammModus(
				connection, anlage);

		this.m_paraAutarkProgramm = new ParaAutarkProgramm(connection, anlage);

		// The parameter objects register with the data distributor while being constructed, so
		// updates can arrive before their listeners are attached; the evaluation at the end of the
		// constructor covers the state reached by then.
		this.m_anzeigeQuerschnittEigenschaften = new AnzeigeQuerschnittEigenschaftIst(connection, m_objekt);

		m_paraAutarkProgramm.addPropertyChangeListener(new PropertyChangeListener() {

					public void propertyChange(PropertyChangeEvent evt) {
						pruefeAutarkBild();

					}
				});

		m_paraAutarkProgrammModus.addPropertyChangeListener(new PropertyChangeListener() {

					public void propertyChange(PropertyChangeEvent evt) {
						pruefeAutarkBild();

					}
				});
		
		m_anzeigeQuerschnittEigenschaften.addPropertyChangeListener(new PropertyChangeListener() {
			
			public void propertyChange(PropertyChangeEvent evt) {
				pruefeAutarkBild();
				
			}
		});
		// Registration of the cross-section properties comes after its listener is attached, so
		// the first data set it receives already triggers a re-evaluation.
		m_anzeigeQuerschnittEigenschaften.anmeldeDav();

		// This initial evaluation gives getErgebnisse a defined state before any change event
		// arrives.
		pruefeAutarkBild();
	}

	/**
	 * Bestimme alle Anzeigen des Querschnittes
	 * 
	 * @return Liste mit allen Anzeigen
	 */
	private List<SystemObject> bestimmeAnzeigen() {
		if (m_objekt != null) {
			ConfigurationObject aq = (ConfigurationObject) m_objekt;
			if (aq != null) {
				return aq.getNonMutableSet("Anzeigen").getElements();
			}
		}
		return null;
	}

	/**
	 * Entscheide ob das Autarkbild geschaltet werden muss, generiere und
	 * speichere es
	 */
	private synchronized void pruefeAutarkBild() {

		// The method is synchronized because three listeners can call it from different threads,
		// and each run must clear and refill the results as one step.
		boolean recalc = false;

		// Autark operation is active when there is no data and the mode asks for a reaction to
		// that, when there is no source, or when the operating state is local operation. For
		// example, no data while the mode does not ask for a reaction, with a source present and
		// normal operation, leaves autark operation inactive.
		if ((m_anzeigeQuerschnittEigenschaften.isKeineDaten()
				&& m_paraAutarkProgrammModus.isReaktionBeiKeineDaten(m_objekt))
				|| m_anzeigeQuerschnittEigenschaften.isKeineQuelle()
				|| m_anzeigeQuerschnittEigenschaften.getBetriebsZustand()
				.equals(AnzeigeQuerschnittEigenschaftIst.BetriebsZustand.AQVORORTBETRIEB)) {
			recalc = true;
		}

		if (recalc) {
			System.out.println(m_objekt.getName() + " Autarkbetrieb aktiv ");
			synchronized (m_ergebnisse) {
				// Clearing first drops displays that are not chosen in this run, so stale images
				// from an earlier run never remain.
				m_ergebnisse.clear();
			}
			// In MODUS2, and in local operation regardless of mode, each display keeps the content
			// it currently shows. Only entries with non-null display content are stored.
			if ((m_paraAutarkProgrammModus.getModus(m_objekt).equals(
					ParaAutarkProgrammModus.Modus.MODUS2))
					|| (m_anzeigeQuerschnittEigenschaften.getBetriebsZustand()
							.equals(AnzeigeQuerschnittEigenschaftIst.BetriebsZustand.AQVORORTBETRIEB))) {
				if (m_anzeigen != null) {
					for (SystemObject anzeige : m_anzeigen) {

						AnzeigeEigenschaftIst anzeigeEigentschaften = m_anzeigeEigenschaften
								.get(anzeige);

						if (anzeigeEigentschaften != null) {

							WVZInhalt wvzInhalt = anzeigeEigentschaften
									.getAnzeigeInhalt();

							if (wvzInhalt.getAnzeigenInhalt() != null) {

								synchronized (m_ergebnisse) {
									m_ergebnisse.put(anzeige, wvzInhalt);
								}
							}
						}
					}
				}
			} else if (m_paraAutarkProgrammModus.getModus(m_objekt).equals(
					ParaAutarkProgrammModus.Modus.MODUS1)) {
				// In MODUS1 each display gets its parameterized image. getSchaltBild falls back to
				// the plant-wide image when the display has no entry of its own. In any other mode
				// the map stays empty even though autark operation is active.
				if (m_anzeigen != null) {
					for (SystemObject anzeige : m_anzeigen) {

						WVZInhalt wvzInhalt = m_paraAutarkProgramm
								.getSchaltBild(anzeige);

						synchronized (m_ergebnisse) {
							m_ergebnisse.put(anzeige, wvzInhalt);
						}
					}
				}
			}

		} else {
			System.out.println(m_objekt.getName() + " Autarkbetrieb inaktiv ");
			synchronized (m_ergebnisse) {
				m_ergebnisse.clear();
			}

		}

		System.out.println(m_objekt.getName() + " " + m_ergebnisse);

	}

	/**
	 * Ergebnis des Objektes -> also bestimmte Schaltbilder
	 * 
	 * @return bestimmte Schaltbilder
	 */
	public HashMap<SystemObject, WVZInhalt> getErgebnisse() {
		// The copy is made under the lock so callers can iterate it while a listener rebuilds
		// m_ergebnisse. Keys and values are the same objects as in the internal map.
		HashMap<SystemObject, WVZInhalt> ergebnisse = new HashMap<SystemObject, WVZInhalt>();
		synchronized (m_ergebnisse) {
			for (Map.Entry<SystemObject, WVZInhalt> entry : m_ergebnisse.entrySet()) {
				ergebnisse.put(entry.getKey(), entry.getValue());
			}
		}
		return ergebnisse;
	}

}
