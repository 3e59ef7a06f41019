package de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabebelegung;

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

/**
 * Der Algorithmus bestimmt das Seitenstreifenfreigabe- beziehungsweise belegungsverhalten.
 */

public class SeitenstreifenFreigabeBelegungAlg extends AlgorithmusrahmenVollausbau implements IAlgorithmus, ISituationsbearbeitung,
		IMassnahmenbearbeitung, IUrsacheneinheitenListener, ClientReceiverInterface {

	/** Debug */
	private static Debug m_debug = Debug.getLogger();

	/** Datenverteierverbindung */
	private ClientDavInterface m_connection;

	/** Datenmodell */
	private DataModel m_dataModel;

	/** Typ der Ursacheneinheit */
	private final String m_typUrsacheneinheit = "typ.sswSbaUeSeitenstreifenFreigabeBelegung";

	/**
	 * Liste von Ursachenheiten (automatisch aktualisiert)
	 */
	private volatile List<Ursacheneinheit> m_ursacheneinheiten = null;

	/**
	 * Aspekt innerhalb einer Attributgruppe, welcher zur Verschickung der Massnahmeanforderungen benutzt wird
	 */
	private Aspect m_aspMassnahmeanforderung;

	/**
	 * Sync Objekt fuer den MassnahmenAnforderungsthread
	 */
	private Object m_sync;

	/** Ob eine Berechnungsrunde angefordert wurde, geschuetzt durch m_sync */
	private boolean m_berechnungAngefordert = false;

	/**
	 * Verwaltet die Massnahmen fuer eine Situation
	 */
	private Massnahmenbearbeitung m_mab;

	/**
	 * Aspekt innerhalb einer Attributgruppe, welcher zur Verschickung der Fahrstreifenpassivierungen benutzt wird
	 */
	private Aspect m_aspPassivierungFahrstreifen;

	/**
	 * Attributgruppe zum Zugriff auf die Fahrstreifenpassivierungen
	 */
	private AttributeGroup m_atgPassivierungFahrstreifen;

	/**
	 * Zuletzt empfangene Passivierungen der Fahrstreifen
	 */
	private ResultData m_passivierungFahrStreifen;

	/**
	 * Neue Fahrstreifenpassivierung erhalten, wenn true
	 */
	private boolean m_neueFahrstreifenPassivierungErhalten = false;

	/**
	 * Konstruktor
	 */
	public SeitenstreifenFreigabeBelegungAlg() {
		// Adds the type handled here to the inherited list of cause-unit types.
		this.m_ursacheneinheitTypen.add(m_typUrsacheneinheit);
		m_mab = new Massnahmenbearbeitung(this, this);
	}

	/**
	 * Wartet auf das Ende jeder Berechnung, erzeugt dann die Massnahmenanforderungen und verschickt oder loescht sie.
	 */
	private class SeitenStreifenFreigabeThread implements Runnable {

		/**
		 * Konstruktor
		 */
		public SeitenStreifenFreigabeThread() {
		}

		@Override
		public void run() {
			// Reused on every pass and cleared before refilling, so only requests from the latest
			// calculation are sent.
			List<Massnahmenanforderung> listMassnahmenanforderungen = new ArrayList<Massnahmenanforderung>();

			while (true) {

				try {
					synchronized (m_sync) {
						// Waits for the notify from starteBerechnung. An interruption is only
						// printed, and the loop then runs a pass as if notified.
						while (!m_berechnungAngefordert) {
							m_sync.wait();
						}
						m_berechnungAngefordert = false;
					}
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}

				System.out.println("SeitenstreifenFreigabeBelegungThread.run() -> Massnahmebearbeitung");

				listMassnahmenanforderungen.clear();
				listMassnahmenanforderungen.addAll(m_mab.erzeugeMassnahmenanforderungen());

				Iterator<Massnahmenanforderung> itMa = listMassnahmenanforderungen.iterator();

				// Versenden der Massnahmenanforderungen
				while (itMa.hasNext()) {
					Massnahmenanforderung ma = itMa.next();

					// Null entries are skipped.
					if (ma != null) {
						ma.setAbsenderAlgorithmus("SeitenstreifenFreigabeBelegung");
						ma.setAbsenderApplikation(getConnection().getLocalApplicationObject().getId());
						// Numbers come from Sequenz, which initialize seeds with the connection
						// time.
						ma.setNummer(Sequenz.next());
						ma.setSpontan(isSpontan());
						ma.setLoeschen(false);

						// Requests whose reference matches no current cause unit are neither sent
						// nor deleted.
						Ursacheneinheit ue = getUrsacheneinheit(ma.getReferenz());

						if (ue != null) {
							// Only a cause unit in processing sends on its own aspect. Otherwise
							// the request is deleted.
							if (ue.isBearbeitung()) {
								versendeMassnahmenanforderungAspekt(ma, ue.getAspektVerwendung());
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
	 * main-Methode
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		StandardApplicationRunner.run(new SeitenstreifenFreigabeBelegungAlg(), args);
	}

	@Override
	public void initialize(ClientDavInterface verbindung) throws Exception {
		// The frame is initialised first. m_sync is created before the worker thread starts,
		// because that thread waits on it.
		super.initialize(verbindung);
		this.m_connection = verbindung;
		this.m_dataModel = this.m_connection.getDataModel();
		// Sequenzgenerator initialisieren
		Sequenz.set(this.m_connection.getTime());
		// Sync-Objekt
		m_sync = new Object();
		// Aspekt der Massnahmenanforderung
		m_aspMassnahmeanforderung = getAspektVersand();
		// Callback setzen
		setzeCallbackObjekt(this);
		System.out.println("SeitenstreifenFreigabeBelegungAlg.initialize()");

		// A failed lookup or subscription is only printed. Initialisation continues and the worker
		// still starts, but no passivations arrive.
		try {
			// Attributgruppe und Aspekt, über den die Passivierungen der Fahrstreifen verschickt werden
			m_atgPassivierungFahrstreifen = m_dataModel.getAttributeGroup("atg.sswSbaPassivierungFahrStreifen");
			m_aspPassivierungFahrstreifen = m_dataModel.getAspect("asp.sswSbaPassivierung");

			empfaengerAnmeldenObjekt(this, m_dataModel.getObject(gibAnlage()), m_atgPassivierungFahrstreifen,
					m_aspPassivierungFahrstreifen);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Erzeugung und Start des Threads zum Versenden der Massnahmenanforderungen
		Thread m_seitenStreifenFreigabeThread;
		m_seitenStreifenFreigabeThread = new Thread(new SeitenStreifenFreigabeThread());
		// The name holds the class name and the start time.
		m_seitenStreifenFreigabeThread.setName(getClass().getName() + " " + new Date());
		m_seitenStreifenFreigabeThread.start();

	}

	/**
	 * Runs under the object lock. m_sync is only set in initialize, so this must not run before
	 * it.
	 */
	public synchronized void starteBerechnung() {
		System.out.println("SeitenstreifenFreigabeBelegungAlg.starteBerechnung()");

		// Nothing is calculated or signalled until the cause-unit list has been fetched once.
		List<Ursacheneinheit> ursacheneinheiten = m_ursacheneinheiten;
		if (ursacheneinheiten != null) {

			// Sind neue Fahrstreifenpassivierungen erhalten worden werden diese an alle UE weitergegeben
			if (m_neueFahrstreifenPassivierungErhalten) {

				// The flag is reset before forwarding, so each received record is passed on once.
				// A later record sets it again for the next cycle.
				m_neueFahrstreifenPassivierungErhalten = false;
				updateDatenUrsacheneinheiten();
			}

			// Alle Berechnungen werden in der Ursacheneinheit durchgeführt
			for (int i = 0; i < ursacheneinheiten.size(); ++i) {
				// The cast holds because the list is fetched for m_typUrsacheneinheit, and
				// objektUrsacheneinheitErstellen creates only this class for that type.
				SeitenstreifenFreigabeBelegungUe ue = (SeitenstreifenFreigabeBelegungUe) ursacheneinheiten.get(i);
				if (ue != null) {
					// Set before berechnen, so each calculation uses the current cycle length.
					ue.setZyklusLaenge(getZyklusLaenge());
					// Die UE berechnet ihre internen Maßnahmen, das Ergebnis wird als Status gesetzt
					setzeStatus(ue.berechnen(), ue);
					// Status der Ursacheneinheit verschicken
					sendeUrsacheneinheitStatus(ue);
				}
			}

			// Die Maßnahmenberechnung und das Versenden erfolgen in einem eigenen Thread.
			synchronized (m_sync) {
				// Wakes the worker only after every cause unit has calculated and sent its status.
				m_berechnungAngefordert = true;
				m_sync.notify();
			}
		}
	}

	/**
	 * Aktualisieren der Liste aller Ursacheneinheiten
	 */
	private void updateUrsachenEinheiten() {
		// Alle UE an den Algorithmus anhngen
		m_ursacheneinheiten = gibUrsacheneinheitenTyp(m_typUrsacheneinheit);
		System.out.println("Zu bearbeitenden UE's " + m_ursacheneinheiten);
	}

	/**
	 * Gibt die Ursacheneinheit für ein bestimmtes referenziertes Objekt zurück, null wenn keine gefunden wurde
	 */
	private Ursacheneinheit getUrsacheneinheit(SystemObject zeile) {
		// Returns the first unit whose object equals the reference. Null entries are skipped.
		List<Ursacheneinheit> ursacheneinheiten = m_ursacheneinheiten;
		if (ursacheneinheiten != null) {
			for (int i = 0; i < ursacheneinheiten.size(); ++i) {
				Ursacheneinheit ue = ursacheneinheiten.get(i);
				if (ue != null) {
					if (ue.getObjekt().equals(zeile)) {
						return ue;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Aktualisiert die Daten aller Ursacheneinheiten
	 */
	private void updateDatenUrsacheneinheiten() {
		System.out.println("HarmoBelastungAlg.updateDatenUrsacheneinheiten()");
		List<Ursacheneinheit> ursacheneinheiten = m_ursacheneinheiten;
		if (ursacheneinheiten != null) {
			for (int i = 0; i < ursacheneinheiten.size(); ++i) {
				SeitenstreifenFreigabeBelegungUe ue = (SeitenstreifenFreigabeBelegungUe) ursacheneinheiten.get(i);
				if (ue != null) {
					ue.updatePassivierungFahrstreifen(m_passivierungFahrStreifen);
				}
			}
		}
	}

	public Ursacheneinheit objektUrsacheneinheitErstellen(DynamicObject objekt) {
		if (objekt != null) {
			// Only objects of exactly this type get a cause unit. Null and other types give null.
			if (objekt.getType().getPid().equals(m_typUrsacheneinheit)) {
				SeitenstreifenFreigabeBelegungUe ue = new SeitenstreifenFreigabeBelegungUe(getConnection(), objekt, getAspektVersand());
				// Added Listener to Ursacheneinheit
				ue.addListener(this);
				ue.datenAnmelden();
				System.out.println("UE " + ue);
				return ue;
			}
		}
		return null;
	}

	@Override
	public void updateEinzelMassnahme(Ursacheneinheit ue, EinzelMassnahme ma) {
		super.updateEinzelMassnahme(ue, ma);
		System.out.println("SeitenstreifenFreigabeBelegung.updateEinzelMassnahme() " + ue);
	}

	public void updateUrsachenEinheiten(List<Ursacheneinheit> ursacheneinheitenAlt, List<Ursacheneinheit> ursacheneinheitenNeu) {
		System.out.println("SeitenstreifenFreigabeBelegung.updateUrsachenEinheiten()");
		// Both argument lists are ignored, and the list is fetched again from the frame.
		updateUrsachenEinheiten();
	}

	// Methoden zum Empfang von Simulationsdaten

	/**
	 * Meldet Empfang von bestimmten Daten ber, dynamische Variante
	 * 
	 * @param empfaenger
	 *            empfangsbereiter interpretierender (this = fuer Callbacks)
	 * @param objekt
	 *            Objekt dessen daten man haben moechte
	 * @param angemeldeteAttributgruppe
	 *            anzumeldedene Attributgruppe
	 * @param angemeldeterAspekt
	 *            anzumeldender Aspekt
	 * @return <code>true</code> wenn erfolgreich sonnst <code>false</code>.
	 */
	public boolean empfaengerAnmeldenObjekt(ClientReceiverInterface empfaenger, SystemObject objekt, AttributeGroup angemeldeteAttributgruppe,
			Aspect angemeldeterAspekt) {
		boolean angemeldet = false;

		m_debug.fine("DatenAnmeldenObjekt " + angemeldeteAttributgruppe.getPid() + " "
				+ angemeldeterAspekt.getPid() + " für " + objekt);
		try {
			DataDescription beschreibungSet = new DataDescription(angemeldeteAttributgruppe, angemeldeterAspekt);
			// Normal receive options in the receiver role.
			m_connection.subscribeReceiver(empfaenger, objekt, beschreibungSet, ReceiveOptions.normal(), ReceiverRole.receiver());
			angemeldet = true;
		} catch (DataNotSubscribedException e) {
			m_debug.error("Daten nicht zum Empfangen angemeldet " + e.getMessage());
		}

		return angemeldet;
	}

	/**
	 * Interface ClientReceiverInterface: Empfngt Daten von der Datenverteiler-Verbindung.
	 */
	public synchronized void update(ResultData[] result) {
		// Only passivation records are kept, and the last one in the array wins. Records without
		// data are stored as well. They are passed to the cause units at the next
		// starteBerechnung, not here.
		for (int i = 0; i < result.length; ++i) {
			// Einlesen der Passivierungen der Fahrtstreifen
			ResultData empfangeneListeFahstreifenPassivierungen = result[i];
			if (empfangeneListeFahstreifenPassivierungen.getDataDescription().getAttributeGroup()
					.equals(m_atgPassivierungFahrstreifen)) {
				m_passivierungFahrStreifen = empfangeneListeFahstreifenPassivierungen;
				m_neueFahrstreifenPassivierungErhalten = true;
			}
		}
	}

}
