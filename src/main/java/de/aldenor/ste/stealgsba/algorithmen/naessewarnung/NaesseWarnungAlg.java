package de.aldenor.ste.stealgsba.algorithmen.naessewarnung;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.config.Aspect;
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

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/*************************************************************************
 *was       : Naessewarnung - Algorithmus-Klasse
 ************************************************************************/
public class NaesseWarnungAlg extends AlgorithmusrahmenVollausbau
		implements IAlgorithmus, ISituationsbearbeitung, IMassnahmenbearbeitung, IUrsacheneinheitenListener {
	/*************************************************************************
	 ** Allgemeines
	 ************************************************************************/

	/** Verbindung zum Datenverteiler */
	private ClientDavInterface m_connection;

	/** Typ-PID der sba Naessewarnung Ursacheneinheiten */
	private final String m_typUrsacheneinheit = "typ.sswSbaUeNässewarnung";

	/** Die Liste mit allen Ursacheneinheiten */
	private volatile List<Ursacheneinheit> m_ursacheneinheiten = null;

	/** Aspekt zum versenden der Massnahmeanforderung */
	private Aspect m_aspMassnahmeanforderung;

	private Object m_sync;

	/** Ob eine Berechnungsrunde angefordert wurde, geschuetzt durch m_sync */
	private boolean m_berechnungAngefordert = false;

	private Massnahmenbearbeitung m_mab;

	/*************************************************************************
	 ** Konstruktor
	 ************************************************************************/

	/**
	 * Konstruktor der Klasse
	 */
	public NaesseWarnungAlg() {

		// set Ursachentyp
		m_ursacheneinheitTypen.add(m_typUrsacheneinheit);

		// This is created in the constructor, so it exists before the worker thread first uses it.
		m_mab = new Massnahmenbearbeitung(this,this);
	}

	/*************************************************************************
	 * was : Thread für periodischen Algorithmusdatenversand
	 ************************************************************************/

	private class NaesseWarnungThread implements Runnable {
		public NaesseWarnungThread() {
		}

		public void run() {

			List<Massnahmenanforderung> alamo = new ArrayList<Massnahmenanforderung>();

			// The loop never exits. Because this is a non-daemon thread, it keeps the JVM running
			// after main returns.
			while (true) {

				try {
					synchronized (m_sync) {
						// Each pass starts only after starteBerechnung has requested it. A request
						// that arrives while the thread is still inside a pass starts the next pass
						// at once.
						while (!m_berechnungAngefordert) {
							m_sync.wait();
						}
						m_berechnungAngefordert = false;
					}
				} catch (InterruptedException e) {
					// After an interrupt the pass still runs, just as after a regular wake-up.
					e.printStackTrace();
				}
					System.out.println("NaesseWarnungThread.run() -> Massnahmebearbeitung");
					// The list is reused across passes, so it is cleared first to avoid resending
					// the previous pass's requests.
					alamo.clear();
					alamo.addAll(m_mab.erzeugeMassnahmenanforderungen());
					
					for (Massnahmenanforderung ma : alamo) {
						if (ma != null) {

							ma.setAbsenderAlgorithmus("NaesseWarnung");
							ma.setAbsenderApplikation(getConnection().getLocalApplicationObject().getId());

							// eindeutig neue Nummer
							ma.setNummer(Sequenz.next());
							// spontaner Anmeldevorgang?
							ma.setSpontan(isSpontan());
							ma.setLoeschen(false);

							// A request whose reference matches no known unit is dropped silently.
							// A matching unit that is no longer in Bearbeitung gets its request
							// deleted instead of sent.
							Ursacheneinheit maZielUe = getUrsacheneinheit(ma.getReferenz());

							if (maZielUe != null) {
								if (maZielUe.isBearbeitung()) {
									versendeMassnahmenanforderungAspekt(ma, maZielUe.getAspektVerwendung());
								} else {
									loescheMassnahmenanforderung(ma);
								}
							}
						}
					}
			}
		}
	}

	/**
	 * This returns the first unit whose object equals referenz. It returns null if the list is
	 * unset or nothing matches.
	 */
	private Ursacheneinheit getUrsacheneinheit(SystemObject referenz) {
		List<Ursacheneinheit> ursacheneinheiten = m_ursacheneinheiten;
		if (ursacheneinheiten != null) {
			for (int i = 0; i < ursacheneinheiten.size(); i++) {
				Ursacheneinheit ue = ursacheneinheiten.get(i);
				if (ue != null) {
					if (ue.getObjekt().equals(referenz)) {
						return ue;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Startet den Vefahrensablauf
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		StandardApplicationRunner.run(new NaesseWarnungAlg(), args);
	}

	/**
	 * Initialize the Algorithm
	 * 
	 * @param connection
	 *            Dieses Objekt wird zum Aufbau der Verbindung zum
	 *            Datenverteiler benötigt
	 */
	public void initialize(ClientDavInterface connection) throws Exception {
		super.initialize(connection);

		// init
		m_connection = connection;
		// set Sequenznummer
		Sequenz.set(m_connection.getTime());
		
		// This must exist before the worker thread starts and before starteBerechnung can notify,
		// because both synchronize on it.
		m_sync = new Object();

		// aspect for adding Massnahmeanforderung into database (versand)
		m_aspMassnahmeanforderung = this.getAspektVersand();

		// Für Situation und Massnahmenbearbeitung obligatorisch
		setzeCallbackObjekt(this);

		System.out.println("NaesseWarnungAlg.initialize()");

		// run Thread
		Thread ar = new Thread(new NaesseWarnungThread());
		// The start time in the name tells apart threads from several initialize calls.
		ar.setName(getClass().getName() + " " + new Date());
		ar.start();
	}

	/**
	 * Wird periodisch vom Algorithmusrahmen aufgerufen, wenn Ursacheneinheiten
	 * vorhanden sind, deren Status auf Aktiviert gesetzt wurde
	 */
	public synchronized void starteBerechnung() {
		System.out.println("NaesseWarnungAlg.starteBerechnung()");

		// Durchführen der Berechnungen
		List<Ursacheneinheit> ursacheneinheiten = m_ursacheneinheiten;
		if (ursacheneinheiten != null) {
			for (int i = 0; i < ursacheneinheiten.size(); i++) {
				// The cast holds because the list only holds units of m_typUrsacheneinheit, and
				// objektUrsacheneinheitErstellen creates only NaesseWarnungUe for that type.
				NaesseWarnungUe ue = (NaesseWarnungUe) ursacheneinheiten.get(i);
				if (ue != null) {
					// set zyklus dauer
					ue.setZyklusLaenge(getZyklusLaenge());
					// berechnung anstossen und status setzen
					setzeStatus(ue.berechnen(), ue);
					// Ursacheneinheit an die Datenbank verschicken
					sendeUrsacheneinheitStatus(ue);
				}
			}
			// Massnahmebearbeitung erzeugen/loeschen
			synchronized(m_sync){
				// The worker is woken only when a unit list exists, and only after every unit's
				// status has been sent.
				m_berechnungAngefordert = true;
				m_sync.notify();
			}
		}
	}

	/**
	 * Aktualisiert die zu bearbeitenden Ursacheneinheiten
	 */
	private void updateUrsachenEinheiten() {
		// Liste mit den Objekten vom Typ typ.sswSbaUeNässewarnung aus der Konf
		// ermitteln
		m_ursacheneinheiten = gibUrsacheneinheitenTyp(m_typUrsacheneinheit);
		// Debug
		System.out.println("Zu bearbeitenden UE's " + m_ursacheneinheiten);
	}

	/**
	 * Wird nach dem Erstellen aufgerufen, wenn sich im Zustand Datenanmeldung
	 * befindet. Es bietet sich an in dieser Methode Datenanmeldungen
	 * durchzuführen, Ursacheneinheiten sind noch nicht in der Liste erfasst
	 * 
	 * @param objekt
	 *            Das DynamicObject-Objekt wodurch die Instanz benötigt wird
	 * @return Objekt der Klasse der abgeleiteten Klasse von Ursacheneinheit.
	 *         Dieses Objekt enthält alle Laufzeitdaten der Ursacheneinheit
	 */
	public Ursacheneinheit objektUrsacheneinheitErstellen(DynamicObject objekt) {
		if (objekt != null) {
			// Objects of any other type get no unit and yield null.
			if (objekt.getType().getPid().equals(m_typUrsacheneinheit)) {
				NaesseWarnungUe ue = new NaesseWarnungUe(getConnection(), objekt, getAspektVersand());
				// The listener is attached before the data subscription, so data arriving right
				// after subscribing has a receiver.
				ue.addListener(this);
				ue.datenAnmelden();
				System.out.println("UE " + ue);
				return ue;
			}
		}
		return null;
	}

	@Override
	public void updateEinzelMassnahme(Ursacheneinheit ue, EinzelMassnahme em) {
		super.updateEinzelMassnahme(ue, em);
		System.out.println("NaesseWarnung.updateEinzelMassnahme() " + ue);
	}

	/**
	 * Diese Methode wird aufgerufen, wenn der Algorithmus mit dem
	 * Parametersatz ausgeführt wird
	 * 
	 * @param alteItems
	 *            Die alte Liste mit allen vorher bearbeiteten
	 *            Ursacheneinheiten
	 * @param neueItems
	 *            Die aktualisierte Liste mit allen zu bearbeitenden
	 *            Ursacheneinheiten
	 */
	public void updateUrsachenEinheiten(List<Ursacheneinheit> alteItems, List<Ursacheneinheit> neueItems) {
		// Both lists are ignored. The current units are re-read from the framework instead.
		System.out.println("NaesseWarnung.updateUrsachenEinheiten()");
		// es wurde ein neuer Parametersatz aktiviert -> Liste der Objekte neu
		// ermitteln
		updateUrsachenEinheiten();
	}
}
