package de.aldenor.ste.stealgsba.algorithmen.externetrigger;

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

/**
 * Dieser Algorithmus bekommt bei Bedarf von anderen Algorithmen die
 * Massnahmenpläne anderer Datenkatasterobjekte.
 */
public class ExterneTriggerAlg extends AlgorithmusrahmenVollausbau
		implements IAlgorithmus, ISituationsbearbeitung, IMassnahmenbearbeitung,
		IUrsacheneinheitenListener {
	/**
	 * Debug-Logger
	 */
	private static Debug m_debug = Debug.getLogger();

	/**
	 * Verbindung zum Datenverteiler.
	 */
	private ClientDavInterface m_connection;

	/**
	 * Datenmodell.
	 */
	private DataModel m_dataModel;

	/**
	 * Typ fuer die Ursacheneinheiten (Spezifikation).
	 */
	private final String m_typUrsacheneinheit = "typ.sswSbaUeExterneTrigger";

	/**
	 * Liste der Ursacheneinheiten, die vom Algorithmus zu bearbeiten
	 * sind.
	 */
	private volatile List<Ursacheneinheit> m_ursacheneinheiten = null;

	/**
	 * Aspekt Massnahmeanforderung.
	 */
	private Aspect m_aspMassnahmeanforderung;

	/**
	 * Syncharonisations Objekt fuer die Massnahmebearbeitung
	 */
	private Object m_sync;

	/** Ob eine Berechnungsrunde angefordert wurde, geschuetzt durch m_sync */
	private boolean m_berechnungAngefordert = false;

	/**
	 * Massnahmebearbeitung
	 */
	private Massnahmenbearbeitung m_mab;

	/**
	 * Default- Konstrucktor
	 */
	public ExterneTriggerAlg() {
		super();
		// Registers the one cause-unit type this algorithm handles. The same string selects units
		// in objektUrsacheneinheitErstellen and updateUrsachenEinheiten.
		m_ursacheneinheitTypen.add(m_typUrsacheneinheit);
		m_mab = new Massnahmenbearbeitung(this, this);
	}

	/**
	 * Thread, der die Massnahmen erzeugt.
	 */
	private class ExterneTriggerThread implements Runnable {
		/**
		 * Default-Konstrucktor
		 */
		public ExterneTriggerThread() {
			super();
		}

		/**
		 * Berechnen
		 */
		public void run() {
			// The list is reused in every round and cleared before it is refilled, so requests
			// from an earlier round are never sent again.
			List<Massnahmenanforderung> Massnahmenanforderungen = new ArrayList<Massnahmenanforderung>();

			// unendliche Schleife
			while (true) {
				try {
					// Warten bis eine Berechnung vollstaendig durchgefuehrt
					// wurde
					synchronized (m_sync) {
						// Blocks until starteBerechnung has computed every unit and calls notify.
						// Each notify releases one round of request creation.
						while (!m_berechnungAngefordert) {
							m_sync.wait();
						}
						m_berechnungAngefordert = false;
					}
				} catch (InterruptedException e) {
					// An interrupt does not end the loop. The round then runs as if it had been
					// notified.
					e.printStackTrace();
				}
				System.out.println("ExterneTriggerThread.run() -> Massnahmebearbeitung");

				// Massnahmenanforderungen erzegen.
				Massnahmenanforderungen.clear();
				Massnahmenanforderungen.addAll(m_mab.erzeugeMassnahmenanforderungen());

				for (Massnahmenanforderung anforderung : Massnahmenanforderungen) {
					if (anforderung != null) {

						// sonstige Daten der Massnahmenanforderung
						anforderung.setAbsenderAlgorithmus("ExterneTrigger");
						// These are defaults for every request. For requests that belong to a
						// known unit, the unit's own settings below replace spontan, loeschen and
						// alternative.
						anforderung.setAbsenderApplikation(getConnection().getLocalApplicationObject().getId());
						anforderung.setNummer(de.aldenor.ste.stealgsba.algorithmen.lib.Sequenz.next());
						anforderung.setSpontan(isSpontan());
						anforderung.setLoeschen(false);
						anforderung.setAlternative(-1);
						
						// A request whose reference object matches no current unit is neither sent
						// nor deleted.
						Ursacheneinheit ue = getUrsacheneinheit(anforderung.getReferenz());
						if (ue != null){
							ExterneTriggerUe exTr = (ExterneTriggerUe)ue;
							if (exTr != null){
								System.out.println(ue.getPid() + " ---------------> " +
										"SofortigeNeuBerechnung (" + exTr.isSofortigeNeuberechnung() +
										") L\u00f6schen (" + exTr.isMaßnahmeLöschen() + ")" );
								anforderung.setSpontan(exTr.isSofortigeNeuberechnung());
								anforderung.setLoeschen(exTr.isMaßnahmeLöschen());
								anforderung.setAlternative(exTr.getSchaltbildVariante());
							}
							// A unit that is in processing sends its request. Otherwise the
							// request is deleted.
							if (ue.isBearbeitung()){
								// Massnahmeanforderung versenden (und speichern).								
								versendeMassnahmenanforderungAspekt(anforderung, ue.getAspektVerwendung());
							} else {
								loescheMassnahmenanforderung(anforderung);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Startet den Algorithmus.
	 * 
	 * @param args
	 *            Kommandozeilenargumente
	 */
	public static void main(String[] args) {
		StandardApplicationRunner.run(new ExterneTriggerAlg(), args);
	}

	/**
	 * Initialisiert den Algorithmusrahmen.
	 * 
	 * @param connection
	 *            Verbindung zum Datenverteiler
	 * @throws Exception
	 *             Fehler beim Initialisieren
	 */
	public void initialize(final ClientDavInterface connection) throws Exception {
		super.initialize(connection);

		m_connection = connection;
		m_dataModel = m_connection.getDataModel();
		// The sequence is seeded with the connection time before the thread starts, because the
		// thread draws request numbers from it.
		de.aldenor.ste.stealgsba.algorithmen.lib.Sequenz.set(m_connection.getTime());
		// Must exist before the thread starts and before the first starteBerechnung, since both
		// synchronize on it.
		m_sync = new Object();

		// Aspekte ermitteln
		m_aspMassnahmeanforderung = getAspektVersand();

		setzeCallbackObjekt(this);

		System.out.println("ExterneTriggerAlg.initialize()");

		// Daten Thread starten.
		Thread theThread = new Thread(new ExterneTriggerThread());
		theThread.setName(this.getClass().getName() + " " + new Date());
		theThread.start();
	}

	/**
	 * Startet die Berechnung.
	 */
	public synchronized void starteBerechnung() {
		System.out.println("ExterneTriggerAlg.starteBerechnung()");
		// Ursacheneinheiten verarbeiten.
		List<Ursacheneinheit> ursacheneinheiten = m_ursacheneinheiten;
		if (ursacheneinheiten != null) {
			for (int i = 0; i < ursacheneinheiten.size(); i++) {
				// The cast relies on the list holding only units of m_typUrsacheneinheit, which
				// objektUrsacheneinheitErstellen always creates as ExterneTriggerUe.
				ExterneTriggerUe ue =
						(ExterneTriggerUe) ursacheneinheiten.get(i);
				if (ue != null) {
					// The cycle length is set before berechnen so each computation uses the
					// current value.
					ue.setZyklusLaenge(getZyklusLaenge());
					setzeStatus(ue.berechnen(), ue);
					sendeUrsacheneinheitStatus(ue);
				}
			}
			// Thread freigeben
			synchronized (m_sync) {
				// Notified only after the loop, so the thread sees the status of every unit from
				// this round.
				m_berechnungAngefordert = true;
				m_sync.notify();
			}
		}
	}

	/**
	 * Guckt nach ob die Ursacheneinheit in der Liste vorhanden ist.
	 * 
	 * @param objekt
	 *            System-Objekt von dem die Ursacheneinheit gesucht werden soll
	 * @return Zugehörige Ursacheneinheit oder <code>null</code>
	 */
	private Ursacheneinheit getUrsacheneinheit(final SystemObject objekt) {
		List<Ursacheneinheit> ursacheneinheiten = m_ursacheneinheiten;
		if (ursacheneinheiten != null) {
			for (int i = 0; i < ursacheneinheiten.size(); i++) {
				Ursacheneinheit ue = ursacheneinheiten.get(i);
				// Returns the first unit whose object equals the reference, or null when the list
				// is not loaded.
				if (ue != null && ue.getObjekt().equals(objekt)) {
					return ue;
				}
			}
		}
		return null;
	}

	/**
	 * Alle zu berechnenden Ursacheneinheiten ermitteln.
	 */
	private void updateUrsachenEinheiten() {
		// Replaces the whole list with the frame's current units of this type. Nothing is merged.
		m_ursacheneinheiten = gibUrsacheneinheitenTyp(m_typUrsacheneinheit);
		System.out.println("Zu bearbeitenden UE's " + m_ursacheneinheiten);
	}

	/**
	 * Erzeugt eine Ursacheneinheitenerweiterung auf einem Objekt vom Typ
	 * m_typUrsacheneinheit.
	 * 
	 * @param objekt
	 *            Ursachenobjekt des Algorithmus
	 * @return Einheitenerweiterung, wenn sie erstellt werden konnte, sonst
	 *         <code>null</code>
	 */
	public Ursacheneinheit objektUrsacheneinheitErstellen(final DynamicObject objekt) {
		if (objekt != null) {
			// Only objects of exactly this type pid get a unit. For all other objects, null is
			// returned.
			if (objekt.getType().getPid().equals(m_typUrsacheneinheit)) {
				ExterneTriggerUe ue =
						new ExterneTriggerUe(getConnection(), objekt, getAspektVersand());
				ue.addListener(this);
				ue.datenAnmelden();
				System.out.println("UE " + ue);
				return ue;
			}
		}
		return null;
	}
	
	/**
	 * Wird beim Veraendern einer Einzelmassnahme  durch den Benutzer gerufen.
	 * @see de.aldenor.ste.stealgsba.algorithmusrahmen.AlgorithmusrahmenVollausbau#updateEinzelMassnahme(de.aldenor.ste.stealgsba.algorithmusrahmen.Ursacheneinheit, de.aldenor.ste.stealgsba.algorithmusrahmen.EinzelMassnahme)
	 */
	@Override
	public void updateEinzelMassnahme(Ursacheneinheit ue, EinzelMassnahme e) {
		super.updateEinzelMassnahme(ue, e);
		System.out.println("ExterneTrigger.updateEinzelMassnahme() " + ue);
	}

	// Callback-Methode IUrsacheneinheitenListener
	/***
	 * @see de.aldenor.ste.stealgsba.algorithmusrahmen.interfaces.IUrsacheneinheitenListener#updateUrsachenEinheiten(java.util.List, java.util.List)
	 */
	public void updateUrsachenEinheiten(List<Ursacheneinheit> ursacheneinheiten_alt,
			List<Ursacheneinheit> ursacheneinheiten_neu) {
		System.out.println("ExterneTrigger.updateUrsachenEinheiten()");
		// Both passed lists are ignored. The list is always reloaded from the frame.
		updateUrsachenEinheiten();
	}
}
