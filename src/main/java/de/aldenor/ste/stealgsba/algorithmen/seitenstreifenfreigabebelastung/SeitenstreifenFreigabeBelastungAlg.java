/*
 * Runs one calculation algorithm on top of AlgorithmusrahmenVollausbau. It creates a
 * SeitenstreifenFreigabBelastungUe for each dynamic object of the configured type. Each
 * starteBerechnung call computes and publishes the status of these units, and the units receive
 * lane passivation data that comes from the plant object. After each pass it wakes a background
 * worker through m_sync and a request flag. The worker takes pending measure requests from the
 * measure handling, stamps sender, number and mode on them, and sends or deletes each according to
 * its cause unit.
 */
package de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabebelastung;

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

public class SeitenstreifenFreigabeBelastungAlg extends AlgorithmusrahmenVollausbau
implements IAlgorithmus, ISituationsbearbeitung, IMassnahmenbearbeitung,
IUrsacheneinheitenListener, ClientReceiverInterface {

	private static Debug m_debug = Debug.getLogger();        

	private ClientDavInterface m_connection; 
	private DataModel m_dataModel;

	private final String m_typUrsacheneinheit = "typ.sswSbaUeSeitenstreifenFreigabeBelastung";
	/**
	 * Replaced as a whole by updateUrsachenEinheiten; readers copy it into a local first, so one
	 * pass always sees a single list.
	 */
	private volatile List<Ursacheneinheit> m_ursacheneinheiten = null;

	/** Aspekt für Versand von entsprechenden Massnahmeanforderungen */
	private Aspect m_aspMassnahmeanforderung;

	/**
	 * Guards m_berechnungAngefordert and is the object the worker thread waits on.
	 */
	private Object m_sync;

	/** Ob eine Berechnungsrunde angefordert wurde, geschuetzt durch m_sync */
	private boolean m_berechnungAngefordert = false;

	private Massnahmenbearbeitung m_mab;

	private Aspect m_aspPassivierungFahrstreifen;
	private AttributeGroup m_atgPassivierungFahrstreifen;
	/**
	 * Last passivation record received; it and the flag below are written in update and read in
	 * starteBerechnung, both synchronized on this instance.
	 */
	private ResultData m_passivierungFahrStreifen;
	
	private boolean m_neueFahrstreifenPassivierungErhalten = false;

	/**
	 * Ursachentypen registrieren und Massnahmenbearbeitung erzeugen
	 */
	public SeitenstreifenFreigabeBelastungAlg() {
		super();
		// The same type string filters objects in objektUrsacheneinheitErstellen and selects the
		// units reloaded in updateUrsachenEinheiten.
		m_ursacheneinheitTypen.add(m_typUrsacheneinheit);

		m_mab = new Massnahmenbearbeitung(this, this);

	}

	private class SeitenStreifenFreigabeThread implements Runnable {

		public SeitenStreifenFreigabeThread() {

		}	
		@Override
		public void run() {

			List<Massnahmenanforderung> liste = new ArrayList<Massnahmenanforderung>();

			// The loop never ends; each pass follows a request from starteBerechnung, and several
			// requests during one pass collapse into a single further pass because only a flag is
			// set.
			while (true) {
				// auf neue Berechnung warten
				try {
					synchronized (m_sync) {
						// A request given while this thread is not waiting is kept and starts
						// the next pass at once.
						while (!m_berechnungAngefordert) {
							m_sync.wait();
						}
						// Clearing the flag while still holding the lock means a request that
						// arrives during the processing below sets it again and is not lost.
						m_berechnungAngefordert = false;
					}
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}

				System.out.println("SeitenstreifenFreigabeBelastungThread.run() -> Massnahmebearbeitung");
				// Massnahmenanforderungen 
				liste.clear();
				// The requests are copied into the reused local list, so the loop iterates a list
				// this thread owns.
				liste.addAll(m_mab.erzeugeMassnahmenanforderungen());

				for (Massnahmenanforderung m : liste) {
					if(m != null){

						// Zusätzliche Parameter setzen
						m.setAbsenderAlgorithmus("SeitenstreifenFreigabeBelastung");
						m.setAbsenderApplikation(getConnection()
								.getLocalApplicationObject().getId());					
						// Numbers come from Sequenz, which initialize seeds with the connection
						// time.
						m.setNummer(Sequenz.next());
						m.setSpontan(isSpontan());
						m.setLoeschen(false);

						// Anhand der Ursache ermitteln, ob versenden oder loeschen
						Ursacheneinheit ue = getUrsacheneinheit(m.getReferenz());
						if(ue != null){
							// isBearbeitung decides between sending on the unit's own aspect and
							// withdrawing the request.
							if (ue.isBearbeitung()) {
								versendeMassnahmenanforderungAspekt(m,
										ue.getAspektVerwendung());
							} else {
								loescheMassnahmenanforderung(m);
							}
						}
					}
				}
			}
		}
	}

	public static void main(String[] args) {
		StandardApplicationRunner.run(new SeitenstreifenFreigabeBelastungAlg(), args);
	}

	@Override
	public void initialize(ClientDavInterface connection) throws Exception {
		// Basisinitialisierung
		super.initialize(connection);

		// Datenmodell bestimmen
		m_connection = connection;

		m_dataModel = m_connection.getDataModel();

		// Sequenznummer Initialisieren
		Sequenz.set(m_connection.getTime());

		// Created before the worker below is started, because the worker synchronizes on it at
		// once; starteBerechnung also needs it, so it relies on initialize having run.
		m_sync = new Object();

		// Aspekte fuer Versendung festlegen
		m_aspMassnahmeanforderung = getAspektVersand();

		// Dieses Objekte als empfangsbetreit (IReceiver) melden
		this.setzeCallbackObjekt(this);

		System.out.println("SeitenstreifenFreigabeBelastungAlg.initialize()");

		// Passivierungsdaten der Fahrstreifen an der Anlage anmelden
		try {
			// Exceptions from the lookup or the subscription are only printed and initialize goes
			// on to start the worker, so the algorithm can run without any passivation data.
			m_atgPassivierungFahrstreifen = m_dataModel.getAttributeGroup("atg.sswSbaPassivierungFahrStreifen");
			m_aspPassivierungFahrstreifen = m_dataModel.getAspect("asp.sswSbaPassivierung");
			this.empfaengerAnmeldenObjekt(this, m_dataModel.getObject(gibAnlage()),
					m_atgPassivierungFahrstreifen, m_aspPassivierungFahrstreifen);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Started last, after m_sync, the callback and the subscription are in place.
		Thread bearbeitungMassnahmen = new Thread(new SeitenStreifenFreigabeThread());
		bearbeitungMassnahmen.setName(this.getClass().getName() + " "
				+ (new Date()));
		bearbeitungMassnahmen.start();

	}

	/**
	 * Die Berechnung aller Ursacheneinheiten starten 
	 */
	@Override
	public synchronized void starteBerechnung() {
		System.out.println("SeitenstreifenFreigabeBelastungAlg.starteBerechnung()");
		// One snapshot of the volatile list serves the whole pass; null means no units have been
		// loaded yet and skips the pass, including the worker signal.
		List<Ursacheneinheit> ursacheneinheiten = m_ursacheneinheiten;
		if (ursacheneinheiten != null) {

			// Passivierungsdaten ggf. neu an die Ursacheneinheiten uebergeben
			if(m_neueFahrstreifenPassivierungErhalten){
				m_neueFahrstreifenPassivierungErhalten = false;
				updateDatenUrsacheneinheiten();
			}

			// Berechnung fuer jede Ursacheneinheit durchfuehren
			for (int i = 0; i < ursacheneinheiten.size(); i++) {
				// Entries must be SeitenstreifenFreigabBelastungUe, otherwise the cast throws and
				// ends the pass.
				SeitenstreifenFreigabBelastungUe ue = (SeitenstreifenFreigabBelastungUe) ursacheneinheiten.get(i);

				if (ue != null) {
					// Zyklusdauer laden
					ue.setZyklusLaenge(getZyklusLaenge());

					// Berechnung durchführen
					setzeStatus(ue.berechnen(), ue);

					// Summenstatus versenden
					sendeUrsacheneinheitStatus(ue);
				}
			}

			// Massnahmenbearbeitung anstossen, Benachrichtigung
			// simulieren
			synchronized (m_sync) {
				// Only the one worker waits on m_sync, so notify is enough; several calls before
				// it wakes still give one pass.
				m_berechnungAngefordert = true;
				m_sync.notify();
			}
		} 
	}

	/**
	 * Sucht die Ursacheneinheit zum uebergebenen Systemobjekt.
	 * 
	 * @param object
	 *            Systemobjekt der Ursacheneinheit, die gesucht werden soll
	 * @return die entsprechende Ursacheneinheit, null wenn keine passt
	 */
	private Ursacheneinheit getUrsacheneinheit(SystemObject object) {

		// Linear search on a snapshot; null entries are skipped and the first unit whose object
		// equals the argument is returned.
		List<Ursacheneinheit> ursacheneinheiten = m_ursacheneinheiten;
		if (ursacheneinheiten != null) {
			for (int i = 0; i < ursacheneinheiten.size(); i++) {
				Ursacheneinheit ue = ursacheneinheiten.get(i);

				if (ue != null && ue.getObjekt().equals(object)) {
					return ue;
				}
			}
		}

		return null;
	}

	/**
	 * Die aktuellen Passivierungsdaten der Fahrstreifen an die Ursacheneinheiten uebergeben
	 */
	private void updateDatenUrsacheneinheiten() {
		System.out.println("HarmoBelastungAlg.updateDatenUrsacheneinheiten()");
		// Every unit receives the same stored record instance.
		List<Ursacheneinheit> ursacheneinheiten = m_ursacheneinheiten;
		if (ursacheneinheiten != null) {
			for (int i = 0; i < ursacheneinheiten.size(); i++) {
				SeitenstreifenFreigabBelastungUe ue = ((SeitenstreifenFreigabBelastungUe) ursacheneinheiten.get(i));
				if (ue != null) {
					ue.updatePassivierungFahrstreifen(m_passivierungFahrStreifen);
				}
			}
		}
	}


	private void updateUrsachenEinheiten(){
		// Assigns a new reference from gibUrsacheneinheitenTyp; loops that already took a snapshot
		// keep using the reference they hold.
		m_ursacheneinheiten = gibUrsacheneinheitenTyp(m_typUrsacheneinheit);
		if(m_ursacheneinheiten != null){
		}
		System.out.println("Zu bearbeitenden UE's " + m_ursacheneinheiten);

	}
	/**
	 * System-Objekte, die Aufbau einer Ursacheneinheiten aus statischen und
	 * dynamischen Objekten entsprechen, werden als Ursacheneinheiten
	 * registriert. Nur Objekte vom Typ der Ursacheneinheit dieses
	 * Algorithmus werden beruecksichtigt.
	 */
	@Override
	public Ursacheneinheit objektUrsacheneinheitErstellen(
			DynamicObject objekt) {
		// Null or objects of any other type yield null, so only units of m_typUrsacheneinheit are
		// created here.
		if (objekt != null
				&& objekt.getType().getPid().equals(m_typUrsacheneinheit)) {

			SeitenstreifenFreigabBelastungUe ue = new SeitenstreifenFreigabBelastungUe(getConnection(),
					objekt, getAspektVersand());
			// The new unit reports to this algorithm as listener and has its data subscribed
			// before it is returned to the framework.
			ue.addListener(this);
			ue.datenAnmelden();
			System.out.println("UE " + ue);
			return ue;
		}
		return null;
	}

	/**
	 * Statusdaten oder verwendete Situationen einer Ursacheneinheit wurden aktualisiert.
	 */
	@Override
	public void updateEinzelMassnahme(Ursacheneinheit ue,
			EinzelMassnahme aktMassnahme) {
		super.updateEinzelMassnahme(ue, aktMassnahme);
		System.out.println("SeitenstreifenFreigabeBelastung.updateEinzelMassnahme() " + ue);
	}

	/**
	 * Die Ursacheneinheiten haben sich geaendert, die zu bearbeitenden
	 * Ursacheneinheiten werden neu geladen.
	 */
	@Override
	public void updateUrsachenEinheiten(
			List<Ursacheneinheit> neueUrsacheneinheiten,
			List<Ursacheneinheit> entfalleneUrsacheneinheiten) {
		System.out.println("SeitenstreifenFreigabeBelastung.updateUrsachenEinheiten()");
		// Both argument lists are ignored; the full unit list is reloaded by type instead.
		updateUrsachenEinheiten();
	}

	/**
	 * Returns true only when subscribeReceiver throws no DataNotSubscribedException; other
	 * exceptions reach the caller, and initialize prints them.
	 */
	public boolean empfaengerAnmeldenObjekt(ClientReceiverInterface empfaenger,
			SystemObject obj, AttributeGroup atg, Aspect asp) {
		boolean erfolg = false;
		m_debug.fine("DatenAnmeldenObjekt " + atg.getPid() + " "
				+ asp.getPid() + " f\u00fcr " + obj);
		try {
			DataDescription beschreibung = new DataDescription(atg, asp);
			m_connection.subscribeReceiver(empfaenger, obj, beschreibung,
					ReceiveOptions.normal(), ReceiverRole.receiver());
			erfolg = true;
		} catch (DataNotSubscribedException ex) {
			m_debug.error("Daten nicht zum Empfangen angemeldet "
					+ ex.getMessage());
		}
		return erfolg;
	}

	/**
	 * Synchronized on this like starteBerechnung, so the record and its flag are stored together
	 * before a pass can read them.
	 */
	public synchronized void update(ResultData[] resultate) {
		for (int i = 0; i < resultate.length; i++) {
			ResultData resultat = resultate[i];
			// Records of other attribute groups are ignored; if one batch holds several
			// passivation records, the last one is kept.
			if(resultat.getDataDescription().getAttributeGroup().equals(m_atgPassivierungFahrstreifen)){
				m_passivierungFahrStreifen = resultat;
				m_neueFahrstreifenPassivierungErhalten = true;
			}
		}

	}

}
