/*
 * Runs the noise algorithm as a standalone application on a data connection. initialize stores the
 * connection, seeds Sequenz with the connection time, creates the lock m_sync and starts one
 * worker thread. starteBerechnung computes every cause unit's status, publishes it, then sets
 * m_berechnungAngefordert and wakes the worker. The worker asks Massnahmenbearbeitung for measure
 * requests, stamps sender and number on each, and sends or deletes it depending on whether its
 * unit is in processing. Callbacks replace the shared unit list as a whole.
 */
package de.aldenor.ste.stealgsba.algorithmen.laerm;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.DynamicObject;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.stealgsba.algorithmusrahmen.AlgorithmusrahmenVollausbau;
import de.aldenor.ste.stealgsba.algorithmusrahmen.EinzelMassnahme;
import de.aldenor.ste.stealgsba.algorithmusrahmen.Massnahmenanforderung;
import de.aldenor.ste.stealgsba.algorithmusrahmen.Massnahmenbearbeitung;
import de.aldenor.ste.stealgsba.algorithmusrahmen.Ursacheneinheit;
import de.aldenor.ste.stealgsba.algorithmen.lib.Sequenz;
import de.aldenor.ste.stealgsba.algorithmusrahmen.interfaces.IAlgorithmus;
import de.aldenor.ste.stealgsba.algorithmusrahmen.interfaces.IMassnahmenbearbeitung;
import de.aldenor.ste.stealgsba.algorithmusrahmen.interfaces.ISituationsbearbeitung;
import de.aldenor.ste.stealgsba.algorithmusrahmen.interfaces.IUrsacheneinheitenListener;
import de.aldenor.sys.funclib.application.StandardApplicationRunner;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LaermAlg extends AlgorithmusrahmenVollausbau implements
		IAlgorithmus, ISituationsbearbeitung, IMassnahmenbearbeitung,
		IUrsacheneinheitenListener {

	private static Debug m_debug = Debug.getLogger();

	private ClientDavInterface m_connection;

	private DataModel m_dataModel;

	/**
	 * One type pid drives registration in the constructor, the filter in
	 * objektUrsacheneinheitErstellen and the list fetch in updateUrsachenEinheiten.
	 */
	private final String m_typUrsacheneinheit = "typ.sswSbaUeLärm";

	/**
	 * Replaced by reference only; readers copy it into a local first so one loop sees a single
	 * list even if a callback swaps it meanwhile.
	 */
	private volatile List<Ursacheneinheit> m_ursacheneinheiten = null;

	private Aspect m_aspMassnahmeanforderung;

	/**
	 * Created in initialize, so initialize must run before starteBerechnung or the worker touch
	 * it.
	 */
	private Object m_sync;

	/** Ob eine Berechnungsrunde angefordert wurde, geschuetzt durch m_sync */
	private boolean m_berechnungAngefordert = false;

	/**
	 * Objekt, das die eigentliche Ermittlung der exakten Massnahmen vornimmt
	 */
	private Massnahmenbearbeitung m_mab;

	public LaermAlg() {
		super();
		// Typ der Ursacheneinheiten, die auf die Daten des Algorithmus
		// zugreifen
		m_ursacheneinheitTypen.add(m_typUrsacheneinheit);
		// Massnahmebearbeitung
		m_mab = new Massnahmenbearbeitung(this, this);
	}

	private class LaermThread implements Runnable {

		public LaermThread() {
		}

		public void run() {
			List<Massnahmenanforderung> massnahmenanforderungen = new ArrayList<Massnahmenanforderung>();
			while (true) {
				try {
					synchronized (m_sync) {
						// The flag outlives a notify sent before the thread waits, and the loop
						// absorbs spurious wakeups; several requests made during one round
						// collapse into a single further round.
						while (!m_berechnungAngefordert) {
							m_sync.wait();
						}
						m_berechnungAngefordert = false;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				System.out.println("LärmThread.run() -> Massnahmebearbeitung");
				// The list is reused across rounds, so it is emptied before refilling.
				massnahmenanforderungen.clear();
				massnahmenanforderungen.addAll(m_mab
						.erzeugeMassnahmenanforderungen());

				for (Massnahmenanforderung massnahmenanforderung : massnahmenanforderungen) {
					if (massnahmenanforderung != null) {

						massnahmenanforderung.setAbsenderAlgorithmus("Lärm");
						massnahmenanforderung.setAbsenderApplikation(getConnection()
										.getLocalApplicationObject().getId());
						// Numbers continue from the seed set to the connection time in initialize.
						massnahmenanforderung.setNummer(Sequenz.next());
						massnahmenanforderung.setSpontan(isSpontan());
						massnahmenanforderung.setLoeschen(false);

						Ursacheneinheit ueinheit = getUrsacheneinheit(massnahmenanforderung
								.getReferenz());
						// A request whose reference matches no current unit is neither sent nor
						// deleted.
						if (ueinheit != null) {
							if (ueinheit.isBearbeitung()) {
								// Massnahmenanforderung versenden
								versendeMassnahmenanforderungAspekt(
										massnahmenanforderung, ueinheit
												.getAspektVerwendung());
							} else {
								// Massnahmenanforderung löschen
								loescheMassnahmenanforderung(massnahmenanforderung);
							}
						}
					}
				}
			}

		}

	}

	public static void main(String args[]) {
		StandardApplicationRunner.run(new LaermAlg(), args);
	}

	@Override
	public void initialize(final ClientDavInterface connection)
			throws Exception {
		super.initialize(connection);

		m_connection = connection;
		m_dataModel = m_connection.getDataModel();

		Sequenz.set(m_connection.getTime());

		// Must exist before the worker starts, since the worker synchronizes on it at once.
		m_sync = new Object();

		m_aspMassnahmeanforderung = getAspektVersand();

		setzeCallbackObjekt(this);

		System.out.println("LärmAlg.initialize()");

		// Thread für die Massnahmebearbeitung starten
		Thread heizung = new Thread(new LaermThread());
		heizung.setName(this.getClass().getName() + " " + new Date());
		heizung.start();

	}

	/**
	 * Synchronized on this so two rounds never interleave their unit updates; the worker is woken
	 * only after all units are computed.
	 */
	public synchronized void starteBerechnung() {
		System.out.println("LärmAlg.starteBerechnung()");
		List<Ursacheneinheit> ursacheneinheiten = m_ursacheneinheiten;
		// Before the first unit callback the list is null, so nothing is computed and the worker
		// stays asleep.
		if (ursacheneinheiten != null) {
			for (int i = 0; i < ursacheneinheiten.size(); i++) {
				// The cast needs every unit of this type to be a LaermUe, which
				// objektUrsacheneinheitErstellen guarantees.
				LaermUe ue = (LaermUe) ursacheneinheiten.get(i);
				if (ue != null) {
					ue.setZyklusLaenge(getZyklusLaenge());
					boolean status = ue.berechnen();
					setzeStatus(status, ue);

					sendeUrsacheneinheitStatus(ue);
				}
			}

			synchronized (m_sync) {
				m_berechnungAngefordert = true;
				// Only the single worker thread waits on m_sync.
				m_sync.notify();
			}
		}
	}

	private Ursacheneinheit getUrsacheneinheit(SystemObject objekt) {
		List<Ursacheneinheit> ursacheneinheiten = m_ursacheneinheiten;
		if (ursacheneinheiten != null) {
			for (int i = 0; i < ursacheneinheiten.size(); i++) {
				Ursacheneinheit ue = ursacheneinheiten.get(i);
				if (ue != null) {
					// Linear search; the first unit whose object equals the reference wins.
					if (ue.getObjekt().equals(objekt)) {
						return ue;
					}
				}
			}
		}
		return null;
	}

	private void updateUrsachenEinheiten() {
		m_ursacheneinheiten = gibUrsacheneinheitenTyp(m_typUrsacheneinheit);

		System.out.println("Zu bearbeitenden UE's " + m_ursacheneinheiten);
	}

	public Ursacheneinheit objektUrsacheneinheitErstellen(DynamicObject objekt) {
		Ursacheneinheit ue = null;

		if (objekt != null) {
			// Objects of any other type yield null.
			if (objekt.getType().getPid().equals(m_typUrsacheneinheit)) {
				LaermUe lUue = new LaermUe(getConnection(), objekt, getAspektVersand());
				ue = lUue;
				// The listener is added before subscribing, so data arriving right after
				// datenAnmelden reaches this object.
				lUue.addListener(this);
				lUue.datenAnmelden();
				System.out.println("UE "+lUue);
			}
		}

		return ue;
	}

	public void updateEinzelMassnahme(Ursacheneinheit ue,
			EinzelMassnahme oldEinzelMassnahme) {
		super.updateEinzelMassnahme(ue, oldEinzelMassnahme);

		System.out.println("Lärm.updateEinzelMassnahme() "+ue);
	}

	public void updateUrsachenEinheiten(List<Ursacheneinheit> neu,
			List<Ursacheneinheit> entfernt) {
		System.out.println("Lärm.updateUrsachenEinheiten()");
		// The added and removed lists are ignored; the whole list is fetched again by type.
		updateUrsachenEinheiten();
	}

}
