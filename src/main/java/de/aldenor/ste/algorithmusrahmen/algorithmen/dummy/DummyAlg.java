/*
 * Test algorithm that flips the status of every cause unit of one type on each calculation and
 * turns the result into measure requests on a background thread. initialize must run first: it
 * creates the lock, looks up the fixed display and sign content objects, registers for cause-unit
 * updates and starts the worker. starteBerechnung toggles and publishes each unit's status, then
 * sets a flag under m_sync and notifies the worker. The worker builds one request per unit, gives
 * only active ones a display dataset, and sends or deletes it. The unit list is refetched whole on
 * every update callback and read through local copies.
 */
package de.aldenor.ste.algorithmusrahmen.algorithmen.dummy;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.DynamicObject;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.stealgsba.algorithmusrahmen.AlgorithmusrahmenErweitert;
import de.aldenor.ste.stealgsba.algorithmusrahmen.AnzeigenDatensatz;
import de.aldenor.ste.stealgsba.algorithmusrahmen.EinzelMassnahmeAlternative;
import de.aldenor.ste.stealgsba.algorithmusrahmen.Massnahmenanforderung;
import de.aldenor.ste.stealgsba.algorithmusrahmen.Ursacheneinheit;
import de.aldenor.ste.stealgsba.algorithmen.lib.Sequenz;
import de.aldenor.ste.steuerungskern.priorisierung.daten.WVZInhalt;
import de.aldenor.ste.stealgsba.algorithmusrahmen.interfaces.IAlgorithmus;
import de.aldenor.ste.stealgsba.algorithmusrahmen.interfaces.IMassnahmenbearbeitung;
import de.aldenor.ste.stealgsba.algorithmusrahmen.interfaces.ISituationsbearbeitung;
import de.aldenor.ste.stealgsba.algorithmusrahmen.interfaces.IUrsacheneinheitenListener;
import de.aldenor.sys.funclib.application.StandardApplicationRunner;

import java.util.Date;
import java.util.List;
import java.util.Vector;

public class DummyAlg extends AlgorithmusrahmenErweitert implements IAlgorithmus, ISituationsbearbeitung,
		IMassnahmenbearbeitung, IUrsacheneinheitenListener {

	private ClientDavInterface m_connection;
	private DataModel m_dataModel;
	private Aspect m_aspMassnahmeanforderung;
	/**
	 * Lock and condition for the worker hand-off; it is null until initialize creates it, and
	 * initialize creates it before the worker thread is started.
	 */
	private Object m_sync;
	/** Flag auf abgeschlossene Berechnung, geschuetzt durch m_sync */
	private boolean m_berechnungBeendet = false;
	/**
	 * Priority copied into the display dataset of every active request.
	 */
	private final int m_prioritaet = 60000;
	private SystemObject m_anzeige;
	private SystemObject m_anzeigenInhalt;
	/**
	 * Type pid of the only cause units handled; it is used to register the type in the
	 * constructor, to fetch the unit list and to decide which objects become units.
	 */
	private final String m_typUrsacheneinheit = "typ.sswSbaUeFremdanlage";
	/**
	 * Replaced as a whole by updateUrsachenEinheiten; readers copy the reference into a local
	 * first, so one pass works on a single list, and it stays null until the first update
	 * callback.
	 */
	private volatile List<Ursacheneinheit> m_ursacheneinheiten = null;

	private class DummyThread implements Runnable {

		public DummyThread() {
			super();
		}

		public void run() {
			// Each calculation gives one pass over all UEs. A calculation finished while a pass is
			// still running starts the next pass at once. After an interrupt the stack trace is
			// printed and the pass runs anyway.
			while (true) {
				try {
					synchronized (m_sync) {
						while (!m_berechnungBeendet) {
							m_sync.wait();
						}
						// Resetting the flag inside the lock means several notifies that arrive
						// before the worker wakes merge into one pass.
						m_berechnungBeendet = false;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				System.out.println("DummyThread.run() -> Massnahmenanforderung erzeugen");
				List<Ursacheneinheit> ursacheneinheiten = m_ursacheneinheiten;
				for (int i = 0; i < ursacheneinheiten.size(); i++) {
					Ursacheneinheit u = ursacheneinheiten.get(i);
					if (u != null) {
						Massnahmenanforderung m = null;
						// The status toggled in starteBerechnung selects whether the request
						// carries a display dataset.
						if (u.getStatus()) {
							m = erzeugeMassnahmenAnforderung(u, m_prioritaet, m_aspMassnahmeanforderung, true);
						} else {
							m = erzeugeMassnahmenAnforderung(u, m_prioritaet, m_aspMassnahmeanforderung, false);
						}
						if (m != null) {
							// Attribute, die nur beim Versenden gesetzt werden, setzen
							m.setAbsenderAlgorithmus("Dummy");
							m.setAbsenderApplikation(getConnection().getLocalApplicationObject().getId());
							// Numbers come from Sequenz, which initialize seeds with the
							// connection time.
							m.setNummer(Sequenz.next());
							if (u.isBearbeitung()) // Die Aktiv-Verwendungen aktiver Zustände
								versendeMassnahmenanforderungAspekt(m, u.getAspektVerwendung());
							else
								// Die Aktiv-Verwendungen, bei inaktiven Zuständen
								loescheMassnahmenanforderung(m);
						}
					}
				}
			}
		}

	}

	/**
	 * Konstruktor, im dem der Basis Algorithmusrahmen mitgeteilt wird, welche
	 * Situationsbearbeitungen durch dieses Programm bearbeitet werden müssen
	 */
	public DummyAlg() {
		super();
		// Registers the handled type with the base class before initialize runs.
		m_ursacheneinheitTypen.add(m_typUrsacheneinheit);
	}

	public static void main(String[] args) {
		StandardApplicationRunner.run(new DummyAlg(), args);
	}

	@Override
	public void initialize(ClientDavInterface conn) throws Exception {
		super.initialize(conn);
		m_connection = conn; // DaV Verbindung speichern
		m_dataModel = m_connection.getDataModel();
		Sequenz.set(m_connection.getTime());
		m_sync = new Object();
		m_aspMassnahmeanforderung = getAspektVersand();
		// Display and sign content are fixed objects looked up by pid; every active request shows
		// this one content on this one display.
		m_anzeige = m_dataModel.getObject("bw.uz.B27.streckenBeeinflussungsAnlage.testAnzeigeQuerschnitt1.anzeige1");
		m_anzeigenInhalt = m_dataModel.getObject("bw.uz.B27.streckenBeeinflussungsAnlage.wvzInhalt.tlsZulaessigeHoechst120");
		
		// als Listener auf Ursacheneinheiten registrieren
		setzeCallbackObjekt(this);
		
		System.out.println("AutarkprogrammAlg.initialize()");

		// Thread erzeugen und starten
		Thread thread = new Thread(new DummyThread());
		thread.setName(this.getClass().getName() + " " + new Date());
		thread.start();
	}

	@Override
	public synchronized void starteBerechnung() {
		System.out.println("DummyAlg.starteBerechnung()");
		List<Ursacheneinheit> ursacheneinheiten = m_ursacheneinheiten;
		// With no unit list yet, nothing is toggled and the worker is not woken.
		if (ursacheneinheiten != null) {
			for (int i = 0; i < ursacheneinheiten.size(); i++) {
				// The cast relies on objektUrsacheneinheitErstellen, which creates only
				// DummyUe for the handled type.
				DummyUe ue = (DummyUe)ursacheneinheiten.get(i);
				if (ue != null) {
					ue.setZyklusLaenge(getZyklusLaenge());
					// Each status is inverted and then published; for example, a unit at true goes
					// to false and its new status is sent before the worker is signalled.
					if (ue.getStatus()) {
						setzeStatus(false, ue);
					} else {
						setzeStatus(true, ue);
					}
					sendeUrsacheneinheitStatus(ue);
				}
			}
			synchronized (m_sync) {
				m_berechnungBeendet = true;
				// A single notify is enough because only the one DummyThread started in initialize
				// waits on m_sync.
				m_sync.notify();
			}
		}
	}

	/**
	 * Builds a request that references the unit's object and has exactly one measure alternative;
	 * when aktiv is false, that alternative keeps an empty display list, and prioritaet only
	 * reaches the display dataset of an active request.
	 */
	public Massnahmenanforderung erzeugeMassnahmenAnforderung(Ursacheneinheit ursacheneinheit, int prioritaet,
			Aspect aspekt, boolean aktiv) {
		Massnahmenanforderung m = new Massnahmenanforderung();

		// Referenz
		m.setReferenz(ursacheneinheit.getObjekt());
		// EinzelMassnahmeAlternative
		Vector<EinzelMassnahmeAlternative> einzelMassnahmeVector = new Vector<EinzelMassnahmeAlternative>();
		m.setEinzelMassnahmeAlternative(einzelMassnahmeVector);
		EinzelMassnahmeAlternative einzelMassnahme = new EinzelMassnahmeAlternative();
		einzelMassnahmeVector.add(einzelMassnahme);
		// AnzeigenDatensätze
		Vector<AnzeigenDatensatz> anzeigensaetzeVector = new Vector<AnzeigenDatensatz>();
		einzelMassnahme.setEinzelMassnahmeAlternative(anzeigensaetzeVector);

		if (aktiv) {

			// WVZInhalt
			Data d = m_connection.createData(m_dataModel.getAttributeGroup("atg.sswSbaMassnahmenAnforderung"));
			d.getArray("EinzelMassnahmeAlternative").setLength(1);
			d.getArray("EinzelMassnahmeAlternative").getItem(0).getArray("AnzeigenDatens\u00e4tze").setLength(1); // AnzeigenDatensaetze
			Data wvzInhaltAttr = d.getArray("EinzelMassnahmeAlternative").getItem(0).getArray("AnzeigenDatens\u00e4tze")
					.getItem(0).getItem("WVZInhalt");
			wvzInhaltAttr.getReferenceValue("AnzeigeInhalt").setSystemObject(m_anzeigenInhalt);
			wvzInhaltAttr.getScaledValue("Blinken").setText("Nein");
			wvzInhaltAttr.getScaledValue("Blinktakt").set(-1);
			// Graphics and text definition arrays get length zero, so the record holds no list
			// entries.
			wvzInhaltAttr.getArray("GrafikDarstellungen").setLength(0);
			wvzInhaltAttr.getReferenceValue("Wechseltext").setText("undefiniert");
			wvzInhaltAttr.getItem("DynamischerWechseltext").getScaledValue("TextAusrichtung").setText("Undefiniert");
			wvzInhaltAttr.getItem("DynamischerWechseltext").getReferenceValue("Font").setText("undefiniert");
			wvzInhaltAttr.getItem("DynamischerWechseltext").getReferenceArray("Textdefinition").setLength(0);

			WVZInhalt wvzInhalt = new WVZInhalt();
			wvzInhalt.auswerteAttributgruppe(wvzInhaltAttr);

			// Anzeigendatensatz neu befüllen
			AnzeigenDatensatz anzeigensatz = new AnzeigenDatensatz();
			anzeigensaetzeVector.add(anzeigensatz);
			anzeigensatz.setWvzInhalt(wvzInhalt.getWvzInhalt());
			anzeigensatz.setAnzeige(m_anzeige);
			anzeigensatz.setAnzeigeInhalt(wvzInhalt.getAnzeigenInhalt());
			anzeigensatz.setPriorität(prioritaet);
		}
		return m;
	}

	private void updateUrsachenEinheiten() {
		// Fetches the full list of handled units from the base class each time.
		m_ursacheneinheiten = gibUrsacheneinheitenTyp(m_typUrsacheneinheit);

		System.out.println("Zu bearbeitenden UE's " + m_ursacheneinheiten);
	}

	@Override
	public void updateUrsachenEinheiten(List<Ursacheneinheit> hinzugefuegt, List<Ursacheneinheit> entfernt) {
		System.out.println("DummyAlg.updateUrsachenEinheiten()");
		updateUrsachenEinheiten();
	}

	@Override
	public Ursacheneinheit objektUrsacheneinheitErstellen(DynamicObject obj) {
		// Null or objects of any other type yield null, so DummyUe is the only unit class for the
		// handled type, which the cast in starteBerechnung depends on.
		if ((obj != null) && (obj.getType().getPid().equals(m_typUrsacheneinheit))) {
			DummyUe ue = new DummyUe(getConnection(), obj, getAspektVersand());
			System.out.println("UE " + ue);
			return ue;
		} else {
			return null;
		}
	}

	
	
}
