/*
 * Runs a distance-warning algorithm inside the algorithm framework. Cause units of one configured
 * type are evaluated each cycle, and their results become requests that are either sent or
 * deleted. starteBerechnung computes and publishes every unit's status, then sets a flag under
 * m_sync and wakes a background worker. The worker collects requests from the measure processor,
 * stamps them with sender data and a sequence number, and routes each one by its cause unit. Lane
 * passivation arrives through update and is pushed into the units at the start of the next cycle.
 * initialize must run before any cycle because it creates m_sync and starts the worker.
 */
package de.aldenor.ste.stealgsba.algorithmen.abstandswarnung1;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataNotSubscribedException;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.DynamicObject;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.stealgsba.algorithmen.lib.Sequenz;
import de.aldenor.ste.stealgsba.algorithmusrahmen.AlgorithmusrahmenVollausbau;
import de.aldenor.ste.stealgsba.algorithmusrahmen.EinzelMassnahme;
import de.aldenor.ste.stealgsba.algorithmusrahmen.Massnahmenanforderung;
import de.aldenor.ste.stealgsba.algorithmusrahmen.Massnahmenbearbeitung;
import de.aldenor.ste.stealgsba.algorithmusrahmen.Ursacheneinheit;
import de.aldenor.ste.stealgsba.algorithmusrahmen.interfaces.IAlgorithmus;
import de.aldenor.ste.stealgsba.algorithmusrahmen.interfaces.IMassnahmenbearbeitung;
import de.aldenor.ste.stealgsba.algorithmusrahmen.interfaces.ISituationsbearbeitung;
import de.aldenor.ste.stealgsba.algorithmusrahmen.interfaces.IUrsacheneinheitenListener;
import de.aldenor.sys.funclib.application.StandardApplicationRunner;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class AbstandsWarnung1Alg extends AlgorithmusrahmenVollausbau implements IAlgorithmus, ISituationsbearbeitung,
		IMassnahmenbearbeitung, IUrsacheneinheitenListener, ClientReceiverInterface {

	private static Debug m_debug = Debug.getLogger();

	private ClientDavInterface m_connection;

	private DataModel m_dataModel;

	/**
	 * Type pid used both to register the handled type and to filter which dynamic objects
	 * objektUrsacheneinheitErstellen turns into units.
	 */
	private final String m_typUrsacheneinheit = "typ.sswSbaUeAbstandswarnung1";

	/**
	 * Replaced as a whole by updateUrsachenEinheiten. Readers copy the reference into a local
	 * first, so one pass works on a single list even if it is swapped meanwhile.
	 */
	private volatile List<Ursacheneinheit> m_ursacheneinheiten = null;

	private Aspect m_aspMassnahmeanforderung;

	private Object m_sync;

	/** Ob eine Berechnungsrunde angefordert wurde, geschuetzt durch m_sync */
	private boolean m_berechnungAngefordert = false;

	private Massnahmenbearbeitung m_mab;

	private AttributeGroup m_atgPassivierungFahrstreifen;

	/**
	 * Latest passivation result. It is written in update and read in starteBerechnung, and both
	 * methods are synchronized on this instance.
	 */
	private ResultData m_passivierungFahrStreifen;

	private Aspect m_aspPassivierungFahrstreifen;

	/**
	 * Set by update and cleared by starteBerechnung, so a new passivation is copied into the units
	 * at most once per cycle.
	 */
	private boolean m_neueFahrstreifenPassivierungErhalten = false;

	public AbstandsWarnung1Alg() {

		// Adds the handled unit type to the inherited type list.
		m_ursacheneinheitTypen.add(m_typUrsacheneinheit);

		// This object serves as both arguments of the measure processor, which the worker thread
		// later asks for requests.
		m_mab = new Massnahmenbearbeitung(this, this);
	}

	/**
	 * Worker loop that consumes the request flag set by starteBerechnung. Because the flag is a
	 * boolean, several signals that arrive before it wakes are merged into one round.
	 */
	private class AbstandsWarnungThread implements Runnable {

		public AbstandsWarnungThread() {
		}

		public void run() {
			List<Massnahmenanforderung> massnahmenanforderungen = new ArrayList<Massnahmenanforderung>();

			while (true) {

				// wartet, bis starteBerechnung() einen Berechnungszyklus abgeschlossen hat
				try {
					// Waits in a loop so a spurious wake-up does not start a round. The flag is
					// reset inside the lock before the work starts, so a signal given during a
					// round triggers one more round.
					synchronized (m_sync) {
						while (!m_berechnungAngefordert) {
							m_sync.wait();
						}
						m_berechnungAngefordert = false;
					}
				} catch (InterruptedException excep) {
					excep.printStackTrace();
				}

				System.out.println("AbstandsWarnung1Thread.run() -> Massnahmebearbeitung");

				// The list is reused across rounds, so it is cleared before the current requests
				// are copied in.
				massnahmenanforderungen.clear();
				massnahmenanforderungen.addAll(m_mab

				.erzeugeMassnahmenanforderungen());

				for (Iterator<Massnahmenanforderung> iterArg = massnahmenanforderungen.iterator(); iterArg.hasNext();) {

					Massnahmenanforderung massnahmenanforderung = iterArg.next();

					if (massnahmenanforderung != null) {
						massnahmenanforderung

								.setAbsenderAlgorithmus("AbstandsWarnung1");

						massnahmenanforderung.setAbsenderApplikation(getConnection()

						.getLocalApplicationObject().getId());

						// Each request gets the next number from Sequenz, which initialize seeded
						// with the connection time.
						massnahmenanforderung.setNummer(Sequenz

								.next());

						massnahmenanforderung.setSpontan(isSpontan());

						massnahmenanforderung.setLoeschen(false);

						// The request's reference is matched against the unit objects. A request
						// whose unit is not in the current list is neither sent nor deleted.
						Ursacheneinheit ursacheneinheit = getUrsacheneinheit(massnahmenanforderung

						.getReferenz());

						if (ursacheneinheit != null) {

							// A unit that is in processing sends the request with its own aspect;
							// otherwise the request is deleted.
							if (ursacheneinheit.isBearbeitung()) {

								versendeMassnahmenanforderungAspekt(massnahmenanforderung,
										ursacheneinheit.getAspektVerwendung());
							} else {
								loescheMassnahmenanforderung(massnahmenanforderung);
							}
						}
					}
				}
			}
		}
	}

	public static void main(String[] args) {

		StandardApplicationRunner.run(new AbstandsWarnung1Alg(), args);
	}

	public void initialize(ClientDavInterface connection) throws Exception {

		super.initialize(connection);

		m_connection = connection;

		m_dataModel = m_connection.getDataModel();

		Sequenz.set(m_connection.getTime());

		// Lock and wait object shared with the worker. It must exist before the worker starts and
		// before starteBerechnung reaches the signalling block.
		m_sync = new Object();

		m_aspMassnahmeanforderung = getAspektVersand();

		setzeCallbackObjekt(this);

		System.out.println("AbstandsWarnung1Alg.initialize()");

		try {

			m_atgPassivierungFahrstreifen = m_dataModel.getAttributeGroup("atg.sswSbaPassivierungFahrStreifen");

			m_aspPassivierungFahrstreifen = m_dataModel.getAspect("asp.sswSbaPassivierung");

			// Subscribes as receiver of lane passivation for the object whose pid gibAnlage
			// returns. A failure here only prints a trace, and the algorithm then runs without
			// passivation data.
			empfaengerAnmeldenObjekt(this, m_dataModel.getObject(gibAnlage()), m_atgPassivierungFahrstreifen,
					m_aspPassivierungFahrstreifen);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Started last, after m_sync exists. The worker waits until the first cycle signals it.
		Thread th = new Thread(new AbstandsWarnungThread());
		th.setName(getClass().getName() + " " + new Date());
		th.start();
	}

	/**
	 * Synchronized with update, so the passivation handoff and the cycle do not interleave. If no
	 * units are known yet, nothing is computed and the worker is not woken.
	 */
	public synchronized void starteBerechnung() {

		System.out.println("AbstandsWarnung1Alg.starteBerechnung()");

		List<Ursacheneinheit> ursacheneinheiten = m_ursacheneinheiten;
		if (ursacheneinheiten != null) {

			// Pushes the passivation before computing, so lane counts in this cycle already
			// exclude newly passivated lanes.
			if (m_neueFahrstreifenPassivierungErhalten) {

				m_neueFahrstreifenPassivierungErhalten = false;
				updateDatenUrsacheneinheiten();
			}

			for (int i = 0; i < ursacheneinheiten.size(); i++) {
				// The cast expects the list to hold AbstandsWarnung1Ue instances, which
				// objektUrsacheneinheitErstellen creates for this type.
				AbstandsWarnung1Ue ue = (AbstandsWarnung1Ue) ursacheneinheiten.get(i);

				if (ue != null) {
					// Cycle length is set before berechnen. The boolean that berechnen returns
					// becomes the unit's status, which is then published.
					ue.setZyklusLaenge(getZyklusLaenge());
					setzeStatus(ue.berechnen(), ue);
					sendeUrsacheneinheitStatus(ue);
				}
			}


			// Signals only after every unit's status is set, so the worker builds its requests
			// from this cycle's results.
			synchronized (m_sync) {
				m_berechnungAngefordert = true;
				m_sync.notify();
			}
		}
	}

	/**
	 * Linear search by unit object. Returns null when the list is not set or when no unit matches.
	 */
	private Ursacheneinheit getUrsacheneinheit(SystemObject objekt) {
		List<Ursacheneinheit> ursacheneinheiten = m_ursacheneinheiten;
		if (ursacheneinheiten != null) {
			for (int i = 0; i < ursacheneinheiten.size(); i++) {
				Ursacheneinheit ue = ursacheneinheiten.get(i);

				if (ue != null && ue.getObjekt().equals(objekt)) {
					return ue;
				}
			}
		}

		return null;
	}

	private void updateDatenUrsacheneinheiten() {

		System.out.println("LkwUeberholverbotBelastungAlg.updateDatenUrsacheneinheiten()");

		List<Ursacheneinheit> ursacheneinheiten = m_ursacheneinheiten;
		if (ursacheneinheiten != null) {
			for (int i = 0; i < ursacheneinheiten.size(); i++) {
				AbstandsWarnung1Ue ue = (AbstandsWarnung1Ue) ursacheneinheiten.get(i);

				if (ue != null) {

					ue.updatePassivierungFahrstreifen(m_passivierungFahrStreifen);
				}
			}
		}
	}

	private void updateUrsachenEinheiten() {
		// Swaps in a new list reference instead of editing the old one, so concurrent readers keep
		// a consistent snapshot.
		m_ursacheneinheiten = gibUrsacheneinheitenTyp(m_typUrsacheneinheit);

		System.out.println("Zu bearbeitenden UE's " + m_ursacheneinheiten);
	}

	@SuppressWarnings("unchecked")
	public Ursacheneinheit objektUrsacheneinheitErstellen(DynamicObject objekt) {

		// Only objects of the handled type become units. Any other object, or null, yields null.
		if (objekt != null && objekt.getType().getPid().equals(m_typUrsacheneinheit)) {
			AbstandsWarnung1Ue ue = new AbstandsWarnung1Ue(getConnection(), objekt, getAspektVersand());

			// The unit reports to this algorithm as a listener and subscribes its data before it
			// is returned.
			ue.addListener(this);
			ue.datenAnmelden();

			System.out.println("UE " + ue);

			return ue;
		}

		return null;
	}

	@Override
	public void updateEinzelMassnahme(Ursacheneinheit ue, EinzelMassnahme em) {
		super.updateEinzelMassnahme(ue, em);

		System.out.println("AbstandsWarnung1.updateEinzelMassnahme() " + ue);
	}

	/**
	 * Framework callback. The old and new lists passed in are ignored, and the list is reloaded by
	 * type.
	 */
	public void updateUrsachenEinheiten(List<Ursacheneinheit> alteUrsachen, List<Ursacheneinheit> neueUrsachen) {
		System.out.println("AbstandsWarnung1.updateUrsachenEinheiten()");

		updateUrsachenEinheiten();
	}

	/**
	 * Returns true once the subscription is made. Returns false when DataNotSubscribedException is
	 * raised, which is only logged.
	 */
	public boolean empfaengerAnmeldenObjekt(ClientReceiverInterface empfaenger, SystemObject objekt,
			AttributeGroup attgroup, Aspect asp) {

		boolean erfolgreich = false;

		m_debug.fine("DatenAnmeldenObjekt " + attgroup.getPid() + " " + asp.getPid() + " für " + objekt);

		try {
			DataDescription msgBeschreibung = new DataDescription(attgroup, asp);

			m_connection.subscribeReceiver(empfaenger, objekt, msgBeschreibung, ReceiveOptions.normal(),

			ReceiverRole.receiver());

			erfolgreich = true;
		} catch (DataNotSubscribedException ex) {
			m_debug.error("Daten nicht zum Empfangen angemeldet " + ex.getMessage());
		}

		return erfolgreich;
	}

	public synchronized void update(ResultData[] results) {

		for (int i = 0; i < results.length; ++i) {

			ResultData result = results[i];

			// Only passivation results are kept. If the array holds several, the last one wins,
			// and it is applied in the next starteBerechnung.
			if (result.getDataDescription().getAttributeGroup().equals(m_atgPassivierungFahrstreifen)) {

				m_passivierungFahrStreifen = result;
				m_neueFahrstreifenPassivierungErhalten = true;
			}

		}
	}

}
