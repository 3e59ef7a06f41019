/*
 * Runs the slow-vehicle algorithm: it registers one cause-unit type, builds a LangsameFahrzeugeUe
 * for each matching dynamic object, and runs one worker thread that turns measure requests into
 * sends or deletions. Cause units report status changes through neueDatenErhalten, which sets a
 * flag under m_sync and wakes the worker. The worker clears the flag, asks m_mab for requests,
 * stamps each one, and routes it by its matching cause unit. initialize creates m_sync and starts
 * the worker, so it must run before any notification arrives.
 */
package de.aldenor.ste.stealgsba.algorithmen.langsamefahrzeuge;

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
import de.aldenor.ste.stealgsba.algorithmusrahmen.interfaces.IUpdateNeuedaten;
import de.aldenor.ste.stealgsba.algorithmusrahmen.interfaces.IUrsacheneinheitenListener;
import de.aldenor.sys.funclib.application.StandardApplicationRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class LangsameFahrzeugeAlg extends AlgorithmusrahmenVollausbau implements IAlgorithmus,
        ISituationsbearbeitung, IMassnahmenbearbeitung, IUrsacheneinheitenListener, IUpdateNeuedaten {

	private ClientDavInterface m_connection;

	private DataModel m_dataModel;

	/**
	 * Type pid used three ways: registered in m_ursacheneinheitTypen, used to filter objects in
	 * objektUrsacheneinheitErstellen, and used to load the list in updateUrsachenEinheiten.
	 */
	private final String m_typUrsacheneinheit = "typ.sswSbaUeLangsameFahrzeuge";

	private Object m_sync;

	/**
	 * Guarded by m_sync; several notifications that arrive before the worker wakes collapse into a
	 * single processing pass.
	 */
	private boolean m_neueDaten = false;

	private Aspect m_aspMassnahmeanforderung;

	/**
	 * Replaced as a whole list and read by the worker thread; getUrsacheneinheit takes a local
	 * copy of the reference so one search runs over one list.
	 */
	private volatile List<Ursacheneinheit> m_ursacheneinheiten = null;

	private Massnahmenbearbeitung m_mab;

	/**
	 * Konstruktor
	 */
	public LangsameFahrzeugeAlg() {
		super();

		m_ursacheneinheitTypen.add(m_typUrsacheneinheit);
		m_mab = new Massnahmenbearbeitung(this, this);
	}

	private class LangsameFahrzeugeThread implements Runnable {

		/**
		 * Standardkonstruktor
		 */
		public LangsameFahrzeugeThread() {
			
		}

		@Override
		public void run() {
			List<Massnahmenanforderung> anforderungen = new ArrayList<Massnahmenanforderung>();
			while(true) {

				try {
					synchronized (m_sync) {
						// The loop re-checks the flag after each wake. The flag is reset inside
						// the lock, so a notification that arrives during a pass sets it again and
						// triggers one more pass.
						while (!m_neueDaten) {
							m_sync.wait();
						}
						m_neueDaten = false;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				System.out.println("LangsameFahrzeugeThread.run() -> Massnahmebearbeitung");
				// The list is reused between passes and cleared first, so requests from the
				// previous pass are not sent again.
				anforderungen.clear();
				anforderungen.addAll(m_mab.erzeugeMassnahmenanforderungen());
				Iterator it = anforderungen.iterator();
				while (it.hasNext()) {
					Massnahmenanforderung massnahmenanforderung = (Massnahmenanforderung)it.next();
					if(massnahmenanforderung != null) {
						massnahmenanforderung.setAbsenderAlgorithmus("LangsameFahrzeuge");
						massnahmenanforderung.setAbsenderApplikation(getConnection().getLocalApplicationObject().getId());
						// Numbers come from Sequenz, which initialize seeds with the connection
						// time.
						massnahmenanforderung.setNummer(Sequenz.next());
						massnahmenanforderung.setSpontan(isSpontan());
						massnahmenanforderung.setLoeschen(false);
						// A request whose reference matches no known cause unit is neither sent
						// nor deleted.
						Ursacheneinheit ursacheneinheit = getUrsacheneinheit(massnahmenanforderung.getReferenz());
						if(ursacheneinheit != null) {
							// The unit's isBearbeitung flag picks between sending with the unit's
							// aspect and deleting the request.
							if(ursacheneinheit.isBearbeitung()) {
								versendeMassnahmenanforderungAspekt(massnahmenanforderung, ursacheneinheit.getAspektVerwendung());
							} else {
								loescheMassnahmenanforderung(massnahmenanforderung);
							}
						}
					}
				}
				
			}
		}

	}

	/**
	 * Hauptmethode
	 * 
	 * @param argumente
	 *            Kommandozeilenargumente
	 */
	public static void main(final String[] argumente) {
		StandardApplicationRunner.run(new LangsameFahrzeugeAlg(), argumente);
	}

	@Override
	public void initialize(final ClientDavInterface connection) throws Exception {
		super.initialize(connection);
		m_connection = connection;
		m_dataModel = m_connection.getDataModel();
		// Seeds the request numbering before the worker thread exists, so no request is numbered
		// from an unseeded sequence.
		Sequenz.set(m_connection.getTime());
		m_sync = new Object();

		// Senden Massnahmenanforderung: Äquivalenter Aspekt zum Empfangen
		m_aspMassnahmeanforderung = getAspektVersand();

		// The callback is set before the worker starts.
		setzeCallbackObjekt(this);

		System.out.println("LangsameFahrzeugeAlg.initialize()");

		final Thread thread = new Thread(new LangsameFahrzeugeThread());
		thread.setName(getClass().getName() + " " + new Date());
		thread.start();
	}

	/**
	 * Empty; requests are produced only by the worker thread.
	 */
	public synchronized void starteBerechnung() {
	}

	/**
	 * Sucht die Ursacheneinheit zu einem Systemobjekt.
	 * 
	 * @param objekt Systemobjekt der Ursacheneinheit
	 * @return Ursacheneinheit oder null, wenn keine gefunden wurde
	 */
	private Ursacheneinheit getUrsacheneinheit(SystemObject objekt) {
		List<Ursacheneinheit> ursacheneinheiten = m_ursacheneinheiten;
		if (ursacheneinheiten != null) {
			for (int i = 0; i < ursacheneinheiten.size(); i++) {
				Ursacheneinheit ursacheneinheit = ursacheneinheiten.get(i);
				// Comparison uses equals on the unit's object; null entries are skipped and the
				// first match is returned.
				if (ursacheneinheit != null && ursacheneinheit.getObjekt().equals(objekt))
					return ursacheneinheit;
			}
		}

		return null;
	}

	/**
	 * Aktualisiert die Liste der SystemObjekte und damit auch die Liste der
	 * Ursachen-Einheiten.
	 */
	private void updateUrsachenEinheiten() {
		m_ursacheneinheiten = gibUrsacheneinheitenTyp(m_typUrsacheneinheit);
		System.out.println("Zu bearbeitenden UE's " + m_ursacheneinheiten);
	}

	public Ursacheneinheit objektUrsacheneinheitErstellen(DynamicObject objekt) {
		// A null object or any other type yields null.
		if (objekt != null && objekt.getType().getPid().equals(m_typUrsacheneinheit)) {
			final LangsameFahrzeugeUe ursacheneinheit = new LangsameFahrzeugeUe(getConnection(), objekt,
					getAspektVersand());
			ursacheneinheit.addListener(this);
			// This registration makes the unit's fireEvent call neueDatenErhalten here after each
			// status change.
			ursacheneinheit.addListenerSpontan(this);
			ursacheneinheit.datenAnmelden();
			System.out.println("UE "+ursacheneinheit);
			return ursacheneinheit;
		}

		return null;
	}

	@Override
	public void updateEinzelMassnahme(final Ursacheneinheit ursacheneinheit, final EinzelMassnahme einzelMassnahme) {
		super.updateEinzelMassnahme(ursacheneinheit, einzelMassnahme);
		System.out.println("LangsameFahrzeuge.updateEinzelMassnahme() " +ursacheneinheit);
	}

	/**
	 * Both argument lists are ignored; the list is reloaded by type instead.
	 */
	public void updateUrsachenEinheiten(List<Ursacheneinheit> ursacheneinheiten, List<Ursacheneinheit> ursacheneinheiten1) {
		System.out.println("LangsameFahrzeuge.updateUrsachenEinheiten()");
		updateUrsachenEinheiten();
	}

	@Override
	public void neueDatenErhalten() {
		System.out.println("LangsameFahrzeugeAlg.neueDatenErhalten()");
		synchronized (m_sync) {
			m_neueDaten = true;
			// notify is enough here because the worker started in initialize is the only thread
			// waiting on m_sync.
			m_sync.notify();
		}
	}

}
