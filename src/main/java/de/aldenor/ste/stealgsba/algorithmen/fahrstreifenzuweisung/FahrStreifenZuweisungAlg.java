/*
 * Runs the lane-assignment algorithm and turns its results into measure requests. initialize
 * registers this object as callback and starts one worker thread. Each call of starteBerechnung
 * computes every cause unit, publishes its status, then sets m_berechnungAngefordert under m_sync
 * and wakes the worker. The worker asks Massnahmenbearbeitung for requests, completes each one,
 * and sends or deletes it depending on its cause unit. m_sync is created in initialize, so
 * starteBerechnung relies on initialize having run first.
 */
package de.aldenor.ste.stealgsba.algorithmen.fahrstreifenzuweisung;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.config.Aspect;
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
import java.util.List;

public class FahrStreifenZuweisungAlg
		extends AlgorithmusrahmenVollausbau
		implements IAlgorithmus, ISituationsbearbeitung, IMassnahmenbearbeitung, IUrsacheneinheitenListener {

	private static Debug m_debug = Debug.getLogger();

	private ClientDavInterface m_connection;
	private DataModel m_dataModel;

	/** Typ der zu bearbeitenden Ursacheneinheit */
	private final String m_typUrsacheneinheit = "typ.sswSbaUeFahrstreifenZuweisung";

	/** Liste aller Ursacheneinheiten */
	private volatile List<Ursacheneinheit> m_ursacheneinheiten = null;

	private Aspect m_aspMassnahmeanforderung;

	/**
	 *  Synchronisationsobjekt fuer den Massnahmenthread
	 */
	private Object m_sync;

	/** Ob eine Berechnungsrunde angefordert wurde, geschuetzt durch m_sync */
	private boolean m_berechnungAngefordert = false;

	/** Managt Massnahmen */
	private Massnahmenbearbeitung m_mab;

	public FahrStreifenZuweisungAlg() {
		// Registers the single cause-unit type in the inherited type list;
		// objektUrsacheneinheitErstellen builds units for this same pid and no other.
		m_ursacheneinheitTypen.add(m_typUrsacheneinheit);
		// This object is passed in both roles; the worker thread later pulls requests from m_mab
		// via erzeugeMassnahmenanforderungen.
		m_mab = new Massnahmenbearbeitung(this, this);
	}

	/**
	 *  Startklasse
	 *
	 * @param args String[]
	 */
	public static void main(String[] args) {
		StandardApplicationRunner.run(new FahrStreifenZuweisungAlg(), args);
	}

	@Override
	public void initialize(ClientDavInterface connection) throws Exception {
		super.initialize(connection);
		m_connection = connection;

		// Datenmodell holen
		m_dataModel = m_connection.getDataModel();
		// Sequenznummer setzen
		Sequenz.set(connection.getTime());

		// Must exist before the thread starts, because the worker synchronizes on it straight
		// away.
		m_sync = new Object();
		m_aspMassnahmeanforderung = getAspektVersand();

		setzeCallbackObjekt(this);

		System.out.println("FahrStreifenZuweisungAlg.initialize()");
		Thread t = new Thread(new FahrStreifenZuweisungThread());
		t.setName(this.getClass().getName() + " " + new Date());
		t.start();
	}

	private class FahrStreifenZuweisungThread implements Runnable {

		public FahrStreifenZuweisungThread() {
		}

		/**
		 * Implementierung des Taktes.
		 */
		public void run() {
			// Reused across rounds and cleared at the start of each one.
			List<Massnahmenanforderung> mlist = new ArrayList<>();
			while (true) {
				try {
					// warten, bis neue Daten da sind
					synchronized (m_sync) {
						// The flag, not the wakeup alone, decides whether to run, so a notify sent
						// before the worker began waiting is not lost.
						while (!m_berechnungAngefordert) {
							m_sync.wait();
						}
						// Reset while the lock is held, so several starteBerechnung calls before
						// the worker wakes merge into one round; for example two calls give one
						// round.
						m_berechnungAngefordert = false;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				System.out.println("FahrStreifenZuweisungThread.run() -> Massnahmebearbeitung");

				// Liste leeren
				mlist.clear();

				// Erzeuge Massnahmenanforderungen
				mlist.addAll(m_mab.erzeugeMassnahmenanforderungen());

				// alle Anforderungen rausschicken
				for (Massnahmenanforderung ma : mlist) {
					if (ma != null) {
						// Massnahmenanforderung vervollstaendigen
						ma.setAbsenderAlgorithmus("FahrStreifenZuweisung");
						ma.setAbsenderApplikation(getConnection().getLocalApplicationObject().getId());
						// Every completed request takes the next sequence number, so numbers rise
						// across rounds.
						ma.setNummer(Sequenz.next());
						ma.setSpontan(isSpontan());
						ma.setLoeschen(false);

						// Hole Ursacheneinheit
						Ursacheneinheit ue = getUrsacheneinheit(ma.getReferenz());
						// A request whose reference matches no unit in the current list is neither
						// sent nor deleted.
						if (ue != null) {
							// A unit in Bearbeitung gets the request sent under its own usage
							// aspect; otherwise the request is deleted.
							if (ue.isBearbeitung()) {
								// Schicke Anforderung
								versendeMassnahmenanforderungAspekt(ma, ue.getAspektVerwendung());
							} else {
								// Loesche Massnahme
								loescheMassnahmenanforderung(ma);
							}
						}

					}
				}
			}
		}
	}

	/**
	 * Runs under this object's lock, so concurrent calls compute the units one after another. With
	 * no unit list yet, nothing is computed and the worker is not woken.
	 */
	public synchronized void starteBerechnung() {
		System.out.println("FahrStreifenZuweisungAlg.starteBerechnung()");
		// Reads the volatile field once, so a list replaced by updateUrsachenEinheiten during the
		// loop does not mix two lists.
		List<Ursacheneinheit> ursacheneinheiten = m_ursacheneinheiten;
		if (ursacheneinheiten != null) {
			for (int i = 0; i < ursacheneinheiten.size(); i++) {
				// The cast expects each entry to be a FahrStreifenZuweisungUe, the only unit type
				// objektUrsacheneinheitErstellen builds.
				FahrStreifenZuweisungUe ue = (FahrStreifenZuweisungUe) ursacheneinheiten.get(i);
				if (ue != null) {
					// Setze Zyklenlaenge
					ue.setZyklusLaenge(getZyklusLaenge());
					boolean uestat = ue.berechnen();
					setzeStatus(uestat, ue);
					// Aktualisiere nach berechnung Status
					sendeUrsacheneinheitStatus(ue);
				}
			}

			// Massnahmenthread benachrichtigen
			synchronized (m_sync) {
				m_berechnungAngefordert = true;
				// notify is enough because the worker thread is the only one waiting on m_sync.
				m_sync.notify();
			}
		}
	}

	private void updateUrsachenEinheiten() {
		// Replaces the whole list with the units of this algorithm's type.
		m_ursacheneinheiten = gibUrsacheneinheitenTyp(m_typUrsacheneinheit);
		System.out.println("Zu bearbeitenden UE's " + m_ursacheneinheiten);
	}

	/**
	 * Returns a subscribed unit only for an object of the handled type; a null object or any other
	 * type yields null.
	 */
	public Ursacheneinheit objektUrsacheneinheitErstellen(DynamicObject obj) {
		if (obj != null) {
			if (obj.getType().getPid().equals(m_typUrsacheneinheit)) {
				// FahrstreifenZuweisung Ursacheneinheit
				FahrStreifenZuweisungUe ue =
						new FahrStreifenZuweisungUe(getConnection(), obj, getAspektVersand());
				ue.addListener(this);
				ue.datenAnmelden();
				System.out.println("UE " + ue);
				return ue;
			}
		}
		return null;
	}

	/**
	 * Linear search comparing each unit's object with equals; returns the first match, or null
	 * when the list is missing or holds no match.
	 */
	private Ursacheneinheit getUrsacheneinheit(SystemObject objext) {
		List<Ursacheneinheit> ursacheneinheiten = m_ursacheneinheiten;
		if (ursacheneinheiten != null) {
			for (int i = 0; i < ursacheneinheiten.size(); i++) {
				Ursacheneinheit ue = ursacheneinheiten.get(i);
				if (ue != null) {
					if (ue.getObjekt().equals(objext)) {
						return ue;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Calback zum Abarbeiten einer Einzelmassnahme
	 *
	 * @param ue Ursacheneinheit
	 * @param ma Einzelmassnahme
	 */
	@Override
	public void updateEinzelMassnahme(Ursacheneinheit ue, EinzelMassnahme ma) {
		super.updateEinzelMassnahme(ue, ma);
		System.out.println("FahrStreifenZuweisung.updateEinzelMassnahme() " + ue);
	}

	/**
	 * Both given lists are ignored; the full list is reloaded from the framework.
	 */
	public void updateUrsachenEinheiten(List<Ursacheneinheit> newUe, List<Ursacheneinheit> oldUe) {
		System.out.println("FahrStreifenZuweisung.updateUrsachenEinheiten()");
		updateUrsachenEinheiten();
	}
}
