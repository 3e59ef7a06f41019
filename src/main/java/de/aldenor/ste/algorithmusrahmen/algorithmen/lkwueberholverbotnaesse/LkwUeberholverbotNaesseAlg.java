package de.aldenor.ste.algorithmusrahmen.algorithmen.lkwueberholverbotnaesse;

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
import java.util.Iterator;
import java.util.List;

/**
 * Der Algorithmus Lkw-Überholverbot Nässe.
 */
public class LkwUeberholverbotNaesseAlg extends AlgorithmusrahmenVollausbau
		implements IAlgorithmus, ISituationsbearbeitung,
		IMassnahmenbearbeitung, IUrsacheneinheitenListener,
		ClientReceiverInterface {
    /** Referenz auf Debug */
    private static Debug m_debug = Debug.getLogger();

	/** Standard-Verbindung */
	private ClientDavInterface m_connection = null;

	/** Data-Model */
	private DataModel m_dataModel = null;

	/** Typen von Ursacheneinheiten fuer Lkw-Ueberholverbot Naesse */
	private final String m_typUrsacheneinheit = "typ.sswSbaUeLkwÜberholverbotNässe";

	/** Liste der zu bearbeitenden Ursacheneinheiten */
	private volatile List<Ursacheneinheit> m_ursacheneinheiten = null;

	/** Aspekt der Massnahmeanforderung */
	private Aspect m_aspMassnahmeanforderung = null;

	/** Synchronisation auf den Hauptalgorithmus */
	private Object m_sync = null;

	/** Bibliothek fuer die Massnahmebearbeitung */
	private Massnahmenbearbeitung m_mab = null;

	/** Attributegruppe der Passivierung/Fahrstreifen */
	private AttributeGroup m_atgPassivierungFahrstreifen;

	/** Resultat der Passivierung/Fahrstreifen */
	private ResultData m_passivierungFahrStreifen;
	
	/** Aspekt Passivierung */
	private Aspect m_aspPassivierungFahrstreifen;
	
	/** Flagauf neue PF-Daten*/
	private boolean m_neueFahrstreifenPassivierungErhalten = false;
	
	/** Flag auf abgeschlossene Berechnung, geschuetzt durch m_sync */
	private boolean m_berechnungBeendet = false;
	
	/**
	 * Thread fuer die Massnahmebearbeitung, wartet auf die Benachrichtigung
	 * durch die Berechnung.
	 */
	private class LkwUeberholverbotNaesseThread implements Runnable {

		public LkwUeberholverbotNaesseThread() {
		}

		public void run() {

			// One list is reused for all wakeups and cleared before each batch.
			List<Massnahmenanforderung> massnahmenanforderungen = new ArrayList<Massnahmenanforderung>();

			while (true) {

				try {
					synchronized (m_sync) {
						// The thread blocks here until starteBerechnung calls notify after a
						// calculation pass. Each wakeup handles one batch of requests from m_mab.
						while (!m_berechnungBeendet) {
							m_sync.wait();
						}
						m_berechnungBeendet = false;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				System.out
						.println("LkwUeberholverbotNaesseThread.run() -> Massnahmebearbeitung");

				// MassnahmenAnforderungserzeugung
				massnahmenanforderungen.clear();
				massnahmenanforderungen.addAll(m_mab
						.erzeugeMassnahmenanforderungen());

				// Daten an SBA-System senden
				Iterator<Massnahmenanforderung> it = massnahmenanforderungen
						.iterator();

				while (it.hasNext()) {
					Massnahmenanforderung ma = it
							.next();
					if (ma != null) {
						// Every request gets sender, a fresh sequence number and the spontaneous
						// flag before dispatch. The delete flag starts out false.
						ma.setAbsenderAlgorithmus("LkwÜberholverbotNässe");
						ma.setAbsenderApplikation(getConnection()
								.getLocalApplicationObject().getId());
						ma.setNummer(Sequenz.next());
						ma.setSpontan(isSpontan());
						ma.setLoeschen(false);
						Ursacheneinheit ursache = getUrsacheneinheit(ma
								.getReferenz());
						// A request whose referenced object matches no current unit is dropped.
						// Otherwise the unit's processing flag decides between sending and
						// deleting.
						if (ursache != null) {
							if (ursache.isBearbeitung()) {
								// Massnahmeerzeugung uebernehmen
								versendeMassnahmenanforderungAspekt(ma, ursache
								        .getAspektVerwendung());
							} else {
								// Massnahmeloeschung durchfuehren
								loescheMassnahmenanforderung(ma);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Default-Konstruktor.
	 */
	public LkwUeberholverbotNaesseAlg() {
		super();
		// The type pid is added to the inherited type list. It is the same pid checked in
		// objektUrsacheneinheitErstellen and used in updateUrsachenEinheiten.
		m_ursacheneinheitTypen.add(m_typUrsacheneinheit);
		m_mab = new Massnahmenbearbeitung(this, this);
	}

	/**
	 * Main-Methode des Algorithmus
	 * 
	 * @param args
	 *            Argumente
	 */
	public static void main(String[] args) {
		StandardApplicationRunner.run(new LkwUeberholverbotNaesseAlg(), args);
	}

	public void initialize(ClientDavInterface connection) throws Exception {
		super.initialize(connection);
		m_connection = connection;
		m_dataModel = m_connection.getDataModel();
		// The sequence is seeded with the data manager time, so numbers drawn at line 119 follow
		// on from that value.
		Sequenz.set(m_connection.getTime());
		m_sync = new Object();
		m_aspMassnahmeanforderung = getAspektVersand();
		setzeCallbackObjekt(this);

		System.out.println("LkwUeberholverbotNaesseAlg.initialize()");

		// PF Daten
		try {
			m_atgPassivierungFahrstreifen = m_dataModel
					.getAttributeGroup("atg.sswSbaPassivierungFahrStreifen");
			m_aspPassivierungFahrstreifen = m_dataModel
			        .getAspect("asp.sswSbaPassivierung");
			// Anmelden fuer die Passivierung/Fahrstreifen der Anlage
			empfaengerAnmeldenObjekt(this, m_dataModel
			        .getObject(gibAnlage()),
			        m_atgPassivierungFahrstreifen, m_aspPassivierungFahrstreifen);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Thread fuer die Massnahmebearbeitung starten
		Thread lkwUeberholverbotNaesseThread = new Thread(
				new LkwUeberholverbotNaesseThread());
		// The start time in the name tells threads of separate runs apart.
		lkwUeberholverbotNaesseThread.setName(getClass().getName() + " "
				+ new Date());
		lkwUeberholverbotNaesseThread.start();
	}

	/**
	 * Startet die Bearbeitung von Ursacheneinheiten.
	 */
	public synchronized void starteBerechnung() {
		System.out.println("LkwUeberholverbotNaesseAlg.starteBerechnung()");

		// Until the unit list has been fetched, no calculation runs and the thread is not woken.
		List<Ursacheneinheit> ursacheneinheiten = m_ursacheneinheiten;
		if (ursacheneinheiten != null) {
		    // Passivation data is applied only when new data has arrived since the last pass. The
		    // flag is cleared first, so each received record reaches the units once.
		    if(m_neueFahrstreifenPassivierungErhalten){
		        m_neueFahrstreifenPassivierungErhalten = false;
		        updateDatenUrsacheneinheiten();
		    }
		    
			for (int i = 0; i < ursacheneinheiten.size(); i++) {

				// The cast requires every listed unit to be an LkwUeberholverbotNaesseUe.
				// objektUrsacheneinheitErstellen creates only that class, and only for
				// m_typUrsacheneinheit.
				LkwUeberholverbotNaesseUe lue = (LkwUeberholverbotNaesseUe) ursacheneinheiten
						.get(i);

				if (lue != null) {
					// The cycle length is set again before each computation, so a changed value
					// applies from this pass on.
					lue.setZyklusLaenge(getZyklusLaenge());
					setzeStatus(lue.berechnen(), lue);
					sendeUrsacheneinheitStatus(lue);
				}
			}

			synchronized (m_sync) {
				// Notify is sent only after every unit has been computed and its status sent. This
				// way the batch built at line 105 reflects the status of this cycle.
				m_berechnungBeendet = true;
				m_sync.notify();
			}
		}
	}

	/**
	 * Liefert die Ursacheneinheit zu einem Objekt.
	 * 
	 * @param objekt
	 *            das Objekt zu dem die Ursacheneinheit gesucht wird
	 * @return die Ursacheneinheit oder null
	 */
	private Ursacheneinheit getUrsacheneinheit(SystemObject objekt) {
		List<Ursacheneinheit> ursacheneinheiten = m_ursacheneinheiten;
		if (ursacheneinheiten != null) {

			for (int i = 0; i < ursacheneinheiten.size(); i++) {

				Ursacheneinheit u = ursacheneinheiten
						.get(i);

				// The first unit whose object equals the reference wins.
				if (u != null && u.getObjekt().equals(objekt)) {
					return u;
				}
			}
		}

		return null;
	}

	/**
	 * Updatet die Daten der Ursacheneinheiten.
	 */
	private void updateDatenUrsacheneinheiten() {
		System.out.println("LkwUeberholverbotNaesseAlg.updateDatenUrsacheneinheiten()");

		List<Ursacheneinheit> ursacheneinheiten = m_ursacheneinheiten;
		if (ursacheneinheiten != null) {

			for (int i = 0; i < ursacheneinheiten.size(); i++) {

				LkwUeberholverbotNaesseUe u = (LkwUeberholverbotNaesseUe) ursacheneinheiten
						.get(i);

				if (u != null) {
					u.updatePassivierungFahrstreifen(m_passivierungFahrStreifen);
				}
			}
		}
	}
	
	/**
	 * Updatet die Ursacheneinheiten.
	 */
	private void updateUrsachenEinheiten() {
		// The whole list is replaced by the current units of this type. The new and old lists
		// passed to the public overload are not used.
		m_ursacheneinheiten = gibUrsacheneinheitenTyp(m_typUrsacheneinheit);
		System.out.println("Zu bearbeitenden UE's "+m_ursacheneinheiten);
	}

	/**
	 * Erzeugt eine neue Ursacheneinheit zu einem Objekt.
	 * 
	 * @param ursacheneinheitObjekt
	 *            das Objekt der Ursacheneinheit
	 * @return die Ursacheneinheit
	 */
	public Ursacheneinheit objektUrsacheneinheitErstellen(
			DynamicObject ursacheneinheitObjekt) {

		if (ursacheneinheitObjekt != null
				&& ursacheneinheitObjekt.getType().getPid().equals(
						m_typUrsacheneinheit)) {

			// Erzeugen der Lkw-Ueberholverbot-Naesse Ursacheneinheit
			LkwUeberholverbotNaesseUe lue = new LkwUeberholverbotNaesseUe(
					getConnection(), ursacheneinheitObjekt,
					getAspektVersand());
			// The listener is added before the unit subscribes its data.
			lue.addListener(this);
			lue.datenAnmelden();
			System.out.println("UE "+lue);
			return lue;
		}

		return null;
	}

	/**
	 * Updatet die Einzelmassnahmen der Ursacheneinheiten.
	 * 
	 * @param ursacheneinheit
	 *            die Ursacheneinheit
	 * @param benutzteEinzelMassnahme
	 *            die Einzelmassnahme von Bedeutung
	 */
	public void updateEinzelMassnahme(Ursacheneinheit ursacheneinheit,
			EinzelMassnahme benutzteEinzelMassnahme) {
		super.updateEinzelMassnahme(ursacheneinheit, benutzteEinzelMassnahme);
		System.out.println("LkwUeberholverbotNaesseAlg.updateEinzelMassnahme() "+ursacheneinheit);
	}

	/**
	 * Wird aufgerufen, wenn der Algorithmus neue Ursacheneinheiten hinzugefuegt
	 * bekommen hat oder welche die Bearbeitung beenden.
	 * 
	 * @param neueUrsacheneinheiten
	 *            die neuen Ursacheneinheiten
	 * @param alteUrsacheneinheiten
	 *            die alten Ursacheneinheiten
	 */
	public void updateUrsachenEinheiten(
			List<Ursacheneinheit> neueUrsacheneinheiten,
			List<Ursacheneinheit> alteUrsacheneinheiten) {
		System.out.println("LkwUeberholverbotNaesseAlg.updateUrsachenEinheiten()");
		updateUrsachenEinheiten();
	}

	/**
	 * Anmelden für Empfang von Daten. Vorgehensweise:
	 * -Bestimmen der Datenbeschreibung aus Attributgruppe und Aspekt.
	 * -Registrieren des Empfaengers der Daten fuer das betroffene Objekt.
	 *
	 * @param empfaenger  der Datenempfaenger
	 * @param objekt      das betroffene Objekt
	 * @param attributgruppe
	 *                   der Attributgruppe
	 * @param aspect
	 *                   der Aspekt
	 * @return false wenn Anmeldung nicht erfolgreich true sonst
	 */
	public boolean empfaengerAnmeldenObjekt(
			final ClientReceiverInterface empfaenger,
			SystemObject objekt, AttributeGroup attributgruppe,
			final Aspect aspect) {

		boolean ok = false;
		m_debug.fine("DatenAnmeldenObjekt " + attributgruppe.getPid()
				+ " " + aspect.getPid() + " für " + objekt);

		// The method returns false only on DataNotSubscribedException. Other exceptions propagate
		// to the caller.
		try {
			DataDescription beschreibung = new DataDescription(
					attributgruppe, aspect);

			m_connection.subscribeReceiver(empfaenger, objekt,
					beschreibung, ReceiveOptions.normal(), ReceiverRole
							.receiver());
			ok = true;
		} catch (DataNotSubscribedException ex) {
			m_debug.error("Daten nicht zum Empfangen angemeldet " + ex.getMessage());
		}
		return ok;
	}

	/**
	 * Nimmt aktuelle Daten der Passivierung/Fahrstreifen entgegen und merkt
	 * diese fuer die naechste Berechnung vor.
	 *
	 * @param daten
	 *            die angeforderten Daten
	 */
	public synchronized void update(ResultData[] daten) {

		for (int i = 0; i < daten.length; i++) {

			ResultData resultat = daten[i];

			// Only results of the passivation attribute group are taken. Any other data passed to
			// this receiver is ignored.
			if (resultat.getDataDescription().getAttributeGroup().equals(
					m_atgPassivierungFahrstreifen)) {
				// Only the latest result is kept. If several updates arrive between two
				// calculations, the earlier ones are overwritten, and the data takes effect only
				// at the next starteBerechnung.
				m_passivierungFahrStreifen = resultat;
				m_neueFahrstreifenPassivierungErhalten = true;
			}
		}
	}

}
