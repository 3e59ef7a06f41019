/*
 * Serves as the base for measuring cross sections. When given a connection, it resolves its
 * properties, builds one FahrStreifen per element of the configured "FahrStreifen" set, starts a
 * thread running this object and subscribes short-interval traffic data for each lane. Each
 * incoming batch of results is routed by attribute group and object PID to the matching lanes,
 * which evaluate the data themselves. Callers then look up a lane by position or collect the
 * current short-interval data of main and overtaking lanes, keyed by position.
 */
package de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.messQuerschnitt;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.NonMutableSet;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.steuerungskern.priorisierung.davKommunikation.DaVKommunikation;
import de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.fahrStreifen.FahrStreifen;
import de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.fahrStreifen.FahrStreifenLage;
import de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.fahrStreifen.FahrStreifenTyp;
import de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.fahrStreifen.VerkehrsDatenKurzZeitIntervall;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Abstrakte Klasse für Messquerschnitte.
 */
public abstract class MessQuerschnitt extends DaVKommunikation {

	/** Eigenschaften */
	private MessQuerschnittEigenschaften m_eigenschaften;

	/** Fahrstreifen */
	private Vector<FahrStreifen> m_fahrStreifen = new Vector<FahrStreifen>();

	/**
	 * Konstruktor.
	 * 
	 * @param connection
	 *            Verbindung zum Datenverteiler.
	 * @param messQuerschnittObjekt
	 *            Objekt des Messquerschnittes.
	 */
	public MessQuerschnitt(ClientDavConnection connection, SystemObject messQuerschnittObjekt) {
		super(connection, MessQuerschnitt.bestimmeKonfigurationsObjekt(connection, messQuerschnittObjekt));

		// Without a connection no properties, lanes or subscriptions are created, so
		// getEigenschaften returns null and the lane vector stays empty.
		if (connection != null) {
			m_eigenschaften = new MessQuerschnittEigenschaften(connection, messQuerschnittObjekt);

			// The order matters: bestimmeFahrstreifen reads the PID through m_eigenschaften, so
			// properties must exist first, and the subscription loop in anmeldeDaV iterates the
			// lanes, so lanes must exist before it runs or nothing is subscribed.
			bestimmeFahrstreifen();

			// anmeldeDaV is public and overridable, so a subclass override runs from here, before
			// the subclass constructor body has executed.
			anmeldeDaV();
		}
	}

	/**
	 * Startet den Lesethread und meldet die Kurzzeitdaten aller Fahrstreifen
	 * beim Datenverteiler an.
	 */
	public void anmeldeDaV() {

		// Daten lesen
		Thread thread = new Thread(this);
		// The thread carries the runtime class name, so for a MessQuerschnittErfassung it is named
		// after that subclass.
		thread.setName(this.getClass().getName());
		thread.start();

		// Daten für alle Fahrstreifen anfordern
		for (FahrStreifen fahrStreifen : getFahrStreifen()) {
			// One receiver subscription per lane present at this moment; lanes set later through
			// setFahrStreifen are not subscribed here.
			anmeldeLeseDaV(fahrStreifen.getPid(), "atg.verkehrsDatenKurzZeitIntervall", "asp.messWertErsetzung",
					ReceiverRole.receiver());
		}
	}

	/** {@inheritDoc} */
	@Override
	public void auswerteAttributgruppen(ResultData[] results) {
		// Results of other attribute groups are ignored here; subclasses handle them after calling
		// this method, as MessQuerschnittErfassung does.
		for (ResultData resultData : results) {
			String attributgruppe = resultData.getDataDescription().getAttributeGroup().getPid();

			if (attributgruppe.equals("atg.verkehrsDatenKurzZeitIntervall")) {

				String objektPid = resultData.getObject().getPid();
				for (FahrStreifen fahrStreifen : getFahrStreifen()) {
					// The loop does not stop at the first match, so every lane with an equal PID
					// receives the same result.
					if (fahrStreifen.getPid().equals(objektPid)) {
						fahrStreifen.auswerteAttributgruppe(resultData);
					}
				}
			}
		}
	}

	/**
	 * Liest die Fahrstreifen.
	 */
	private void bestimmeFahrstreifen() {

		String messQuerschnittPid = getEigenschaften().getPid();
		if (messQuerschnittPid != null) {

			// The cast throws ClassCastException if the object found under this PID is not a
			// configuration object; a null lookup result is skipped below.
			ConfigurationObject messQuerschnitt = (ConfigurationObject) m_connection.getDataModel()
					.getObject(messQuerschnittPid);
			if (messQuerschnitt != null) {

				NonMutableSet set = messQuerschnitt.getNonMutableSet("FahrStreifen");
				if (set != null) {
					List<SystemObject> elemente = set.getElements();

					// Lanes are appended in the element order of the set; this runs only from the
					// constructor, so the vector starts empty.
					for (int i = 0; i < elemente.size(); i++) {
						ConfigurationObject objekt = (ConfigurationObject) elemente.get(i);

						m_fahrStreifen.add(new FahrStreifen(m_connection, objekt));
					}
				}
			}
		}
	}

	/**
	 * Liefert den Fahrstreifen mit der entsprechenden Lage.
	 * 
	 * @param lage
	 *            Lage des Fahrstreifens.
	 * @return Fahrstreifen mit der entsprechenden Lage.
	 */
	public FahrStreifen getFahrStreifen(FahrStreifenLage lage) {
		for (FahrStreifen fahrStreifen : getFahrStreifen()) {
			// Positions are compared by reference; the first lane in vector order wins, and null
			// comes back when none matches, including for an empty lane list.
			if (fahrStreifen.getEigenschaften().getLage() == lage) {
				return fahrStreifen;
			}
		}

		return null;
	}

	/**
	 * Liefert die Verkehrswerte.
	 * 
	 * @return Verkehrswerte.
	 */
	public HashMap<FahrStreifenLage, VerkehrsDatenKurzZeitIntervall> getVerkehrsWerte() {

		HashMap<FahrStreifenLage, VerkehrsDatenKurzZeitIntervall> verkehrsWerte = new HashMap<FahrStreifenLage, VerkehrsDatenKurzZeitIntervall>();

		for (FahrStreifen fsKonfig : getFahrStreifen()) {
			// Lanes of any other type are left out. Two included lanes with the same position
			// share one key, so the later one in vector order overwrites the earlier.
			if (fsKonfig.getEigenschaften().getTyp() == FahrStreifenTyp.HauptFahrStreifen
					|| fsKonfig.getEigenschaften().getTyp() == FahrStreifenTyp.ÜberholFahrStreifen) {
				verkehrsWerte.put(fsKonfig.getEigenschaften().getLage(), fsKonfig.getKurzZeitDaten());
			}

		}
		return verkehrsWerte;
	}

	/** {@inheritDoc} */
	@Override
	public String toString() {
		String ergebnis = "Fahrstreifen:\n";

		for (FahrStreifen fs : getFahrStreifen()) {
			// Each lane PID goes on its own line with a leading "-", after the "Fahrstreifen:"
			// header.
			ergebnis += "-" + fs.getPid() + "\n";
		}
		return ergebnis;
	}

	/**
	 * Liefert die Eigenschaften des Messquerschnittes.
	 * 
	 * @return Eigenschaften des Messquerschnittes.
	 */
	public MessQuerschnittEigenschaften getEigenschaften() {
		return m_eigenschaften;
	}

	/**
	 * Setzt die Eigenschaften des Messquerschnittes.
	 * 
	 * @param eigenschaften
	 *            Eigenschaften des Messquerschnittes.
	 */
	public void setEigenschaften(MessQuerschnittEigenschaften eigenschaften) {
		m_eigenschaften = eigenschaften;
	}

	/**
	 * Liefert die Fahrstreifen.
	 * 
	 * @return Fahrstreifen.
	 */
	public Vector<FahrStreifen> getFahrStreifen() {
		return m_fahrStreifen;
	}

	/**
	 * Setzt die Fahrstreifen.
	 * 
	 * @param fahrStreifen
	 *            Fahrstreifen.
	 */
	public void setFahrStreifen(Vector<FahrStreifen> fahrStreifen) {
		m_fahrStreifen = fahrStreifen;
	}
}
