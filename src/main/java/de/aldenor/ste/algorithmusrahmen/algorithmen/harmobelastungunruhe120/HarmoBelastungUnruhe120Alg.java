package de.aldenor.ste.algorithmusrahmen.algorithmen.harmobelastungunruhe120;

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

import java.util.Date;
import java.util.List;

/**
 * Algorithmus zum Vergeben von Massnahmen zur Harmonisierung von Belastung und Unruhe (HarmoBelastungUnruhe120)
 */
public class HarmoBelastungUnruhe120Alg extends AlgorithmusrahmenVollausbau implements IAlgorithmus,
		ISituationsbearbeitung, IMassnahmenbearbeitung, IUrsacheneinheitenListener, ClientReceiverInterface
{
	/**
	 * Klasse fuer Debugausgaben
	 */
	private static Debug m_debug = Debug.getLogger();

	/**
	 * Verbindung zum Datenverteiler
	 */
	private ClientDavInterface					m_connection;

	/**
	 * Datenmodell
	 */
	private DataModel							m_dataModel;

	/**
	 * Typ der zu bearbeitenden Ursachen Einheiten
	 */
	private final String						m_typUrsacheneinheit					= "typ.sswSbaUeHarmoBelastungUnruhe120";

	/**
	 * Alle Ursachen Einheiten dieses Typs
	 */
	private volatile List<Ursacheneinheit>		m_ursacheneinheiten						= null;
	
	/**
	 * Attributgruppe der Passivierung der Fahrstreifen
	 */
	private AttributeGroup						m_atgPassivierungFahrstreifen		= null;
	
	/**
	 * Aspekt fuer den Versand der Massnahmenanforderungen
	 */
	private Aspect								m_aspMassnahmeanforderung			= null;

	/**
	 * Speichert die erhaltenen Daten
	 */
	private ResultData							m_passivierungFahrStreifen			= null;

	/**
	 * Objekt zur Synchronisierung
	 */
	private Object 								m_sync;

	/**
	 * Massnahmebearbeitung
	 */
	private Massnahmenbearbeitung 				m_mab;

	/**
	 * Aspekt der Passivierung der Fahrstreifen
	 */
	private Aspect								m_aspPassivierungFahrstreifen						= null;

	/**
	 * Flag, ob die FahrstreifenPassivierungen neu ist
	 */
	private boolean								m_neueFahrstreifenPassivierungErhalten			= false;

	/**
	 * Flag, ob eine Berechnungsrunde angefordert wurde (geschuetzt durch m_sync)
	 */
	private boolean								m_berechnungAngefordert							= false;

	/**
	 * Konstruktor
	 */
	public HarmoBelastungUnruhe120Alg()
	{
		// Registers the type pid this algorithm handles; the same constant filters objects in
		// objektUrsacheneinheitErstellen and updateUrsachenEinheiten.
		m_ursacheneinheitTypen.add(m_typUrsacheneinheit);

		m_mab = new Massnahmenbearbeitung(this, this);
	}

	/**
	 * Beim Initialisieren melden wir uns fuer die Passivierung der Fahrstreifen an und starten unseren eigenen
	 * Thread
	 */
	public void initialize(ClientDavInterface connection) throws Exception
	{
		super.initialize(connection);
		m_connection = connection;
		
		m_dataModel = m_connection.getDataModel();
		// Seeds the numbering that Sequenz.next() continues for each sent request.
		Sequenz.set(m_connection.getTime());
		
		// Must exist before the thread starts waiting and before starteBerechnung notifies on it.
		m_sync = new Object();
		
		// Aspekt fuer den Versand
		m_aspMassnahmeanforderung = getAspektVersand();

		// Objekt dieser Klasse uebergeben
		setzeCallbackObjekt(this);
		
		System.out.println("HarmoBelastungUnruhe120Alg.initialize()");
		
		// Failures here are only printed. Initialization goes on and the thread still starts, but
		// no passivation data then arrives and the units compute without it.
		try {
			// Attributgruppe fuer die Passivierung der Fahrstreifen
			m_atgPassivierungFahrstreifen = m_dataModel.getAttributeGroup("atg.sswSbaPassivierungFahrStreifen");

			// Aspekt fuer die Passivierung der Fahrstreifen
			m_aspPassivierungFahrstreifen = m_dataModel.getAspect("asp.sswSbaPassivierung");

			empfaengerAnmeldenObjekt(this, m_dataModel.getObject(gibAnlage()), m_atgPassivierungFahrstreifen, m_aspPassivierungFahrstreifen);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Thread zum Bestimmen der Massnahmen
		Thread thread = new Thread(new HarmoBelastungUnruhe120Thread());
		thread.setName(getClass().getName() + " " + new Date());
		
		thread.start();
	}

	// Einsprungpunkt in die Applikation
	public static void main(String[] args)
	{
		StandardApplicationRunner.run(new HarmoBelastungUnruhe120Alg(), args);
	}

	/**
	 * Klasse fuer den Thread zum Massnahmen bestimmen
	 */
	private class HarmoBelastungUnruhe120Thread implements Runnable
	{

		/**
		 * Konstruktor
		 */
		public HarmoBelastungUnruhe120Thread()
		{
			
		}

		/**
		 * Methode fuer den Thread, um nach Massnahmen zu suchen
		 */
		public void run()
		{
			// Runs for the life of the process. Each round waits until starteBerechnung has
			// requested a run. A request made while this loop is still handling the previous round
			// is remembered and starts the next round at once.
			while (true)
			{
				try
				{
					synchronized (m_sync)
					{
						while (!m_berechnungAngefordert)
						{
							m_sync.wait();
						}
						m_berechnungAngefordert = false;
					}
				}
				catch (InterruptedException e)
				{
					// An interrupt does not end the loop; this round's measures are still
					// processed.
					e.printStackTrace();
				}
				System.out.println("HarmoBelastungUnruhe120Thread.run() -> Massnahmebearbeitung");

				List<Massnahmenanforderung> massnahmen = m_mab.erzeugeMassnahmenanforderungen();

				for (Massnahmenanforderung anforderung : massnahmen) 
				{
					if (anforderung != null)
					{
						anforderung.setAbsenderAlgorithmus("HarmoBelastungUnruhe120");
						anforderung.setAbsenderApplikation(getConnection().getLocalApplicationObject().getId());
						anforderung.setNummer(Sequenz.next());

						// Falls die aufrufende Klasse ueber den Zyklus einer Massnahme bestimmt
						anforderung.setSpontan(isSpontan());

						// Die Loeschung muss innerhalb des Algo entschieden werden
						anforderung.setLoeschen(false);

						// A request whose reference matches no current unit is dropped, neither
						// sent nor deleted.
						Ursacheneinheit ursacheneinheit = getUrsacheneinheit(anforderung.getReferenz());

						if (ursacheneinheit != null)
						{
							// A unit set to processing sends under its own usage aspect; otherwise
							// the request is withdrawn.
							if (ursacheneinheit.isBearbeitung())
							{
								versendeMassnahmenanforderungAspekt(anforderung, ursacheneinheit.getAspektVerwendung());
							}
							else
							{
								loescheMassnahmenanforderung(anforderung);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Startet die Berechnung aller Ursachen Einheiten
	 */
	public synchronized void starteBerechnung()
	{
		System.out.println("HarmoBelastungUnruhe120Alg.starteBerechnung()");
		
		// Until updateUrsachenEinheiten has fetched the list, a run does nothing, not even waking
		// the measure thread.
		List<Ursacheneinheit> ursacheneinheiten = m_ursacheneinheiten;
		if (ursacheneinheiten != null)
		{
			// Passivation is handed to the units only when update() delivered a new record since
			// the last run. The flag is cleared before the hand-over, so a record arriving
			// meanwhile sets it again for the next run.
			if (m_neueFahrstreifenPassivierungErhalten) {
				m_neueFahrstreifenPassivierungErhalten = false;
				updateDatenUrsacheneinheiten();
			}
			
			for (int idxUemp = 0; idxUemp < ursacheneinheiten.size(); idxUemp++)
			{
				// The cast relies on every entry being a HarmoBelastungUnruhe120Ue, as
				// objektUrsacheneinheitErstellen creates for this type; any other entry throws
				// ClassCastException.
				HarmoBelastungUnruhe120Ue HarmoBelastungUnruhe120Ue = (HarmoBelastungUnruhe120Ue) ursacheneinheiten.get(idxUemp);

				if (HarmoBelastungUnruhe120Ue != null)
				{					
					// Cycle length is refreshed before every computation.
					HarmoBelastungUnruhe120Ue.setZyklusLaenge(getZyklusLaenge());

					// The boolean from berechnen becomes the unit's status before that status is
					// sent.
					setzeStatus(HarmoBelastungUnruhe120Ue.berechnen(), HarmoBelastungUnruhe120Ue);
					sendeUrsacheneinheitStatus(HarmoBelastungUnruhe120Ue);					
				}
			}

			// The thread is woken only after every unit has computed and sent its status, so the
			// measures it builds reflect this whole run.
			synchronized (m_sync) 
			{
				//Thread wecken, um neue Massnahmen zu bestimmen
				//Sobald die ersten Analyse fertig sind, wird der Thread aufgeweckt
				m_berechnungAngefordert = true;
				m_sync.notify();
			}			
		}
	}


	/**
	 * Methode zum Suchen der UE in dem SBA anhand des Objekts der Ursache Einheit
	 * 
	 * @param objekt
	 *            Objekt nach dem gesucht wird
	 * @return Gefundene UE
	 */
	private Ursacheneinheit getUrsacheneinheit(SystemObject objekt)
	{
		List<Ursacheneinheit> ursacheneinheiten = m_ursacheneinheiten;
		if (ursacheneinheiten != null)
		{
			for (int idxUe = 0; idxUe < ursacheneinheiten.size(); idxUe++)
			{
				Ursacheneinheit ursacheneinheit = ursacheneinheiten.get(idxUe);

				if (ursacheneinheit != null)
				{
					// The first unit whose object equals the reference wins; null if the list is
					// not yet fetched or nothing matches.
					if (ursacheneinheit.getObjekt().equals(objekt)) {
						return ursacheneinheit;
					}
				}
			}
		}

		return null;
	}

	/**
	 * Setzt alle Daten an der UE
	 */
	private void updateDatenUrsacheneinheiten()
	{
		System.out.println("HarmoBelastungUnruhe120Alg.updateDatenUrsacheneinheiten()");

		List<Ursacheneinheit> ursacheneinheiten = m_ursacheneinheiten;
		if (ursacheneinheiten != null)
		{
			for (int idxUemp = 0; idxUemp < ursacheneinheiten.size(); idxUemp++)
			{
				HarmoBelastungUnruhe120Ue HarmoBelastungUnruhe120Ue = (HarmoBelastungUnruhe120Ue) ursacheneinheiten.get(idxUemp);

				if (HarmoBelastungUnruhe120Ue != null)
				{
					// Every unit receives the same, latest passivation record.
					HarmoBelastungUnruhe120Ue.updatePassivierungFahrstreifen(m_passivierungFahrStreifen);
				}
			}
		}
	}	

	/**
	 * Holt die zu bearbeitenden Ursachen Einheiten dieses Typs
	 */
	private void updateUrsachenEinheiten()
	{
		// Replaces the whole list, so units no longer of this type drop out of the next run.
		m_ursacheneinheiten = gibUrsacheneinheitenTyp(m_typUrsacheneinheit);

		System.out.println("Zu bearbeitenden UE's " + m_ursacheneinheiten);
	}

	/**
	 * Wird aufgerufen, wenn mittels DAF eine neue Ursachen-Einheit entdeckt wurde. Wenn diese Ursache nicht bearbeitet
	 * werden soll, so wird <code>null</code> zurueckgeliefert
	 * 
	 * @param objekt
	 *            Neu entdecktes dynamisches Objekt
	 * @return Ursache Einheit die angelegt wurde
	 */
	public Ursacheneinheit objektUrsacheneinheitErstellen(DynamicObject objekt)
	{
		// Only objects of exactly this type pid get a unit; for any other type null is returned.
		if ((objekt != null) && objekt.getType().getPid().equals(m_typUrsacheneinheit))
		{
			HarmoBelastungUnruhe120Ue HarmoBelastungUnruhe120Ue = new HarmoBelastungUnruhe120Ue(getConnection(), objekt, getAspektVersand());
			// The listener is registered before the unit subscribes its data.
			HarmoBelastungUnruhe120Ue.addListener(this);
			HarmoBelastungUnruhe120Ue.datenAnmelden();
			System.out.println("UE " + HarmoBelastungUnruhe120Ue);
			return HarmoBelastungUnruhe120Ue;
		}

		return null;
	}

	/**
	 * Wird aufgerufen, wenn eine einzelne Massnahme geaendert wurde
	 * 
	 * @param urschacheneinheit
	 *            Ursache Einheit als Referenz
	 * @param massnahme
	 *            Geaenderte Massnahme
	 */
	@Override
	public void updateEinzelMassnahme(Ursacheneinheit urschacheneinheit, EinzelMassnahme massnahme)
	{
		super.updateEinzelMassnahme(urschacheneinheit, massnahme);
		
		System.out.println("HarmoBelastungUnruhe120Alg.updateEinzelMassnahme() " + urschacheneinheit);
	}

	/**
	 * Aktualisiert die Ursache Einheiten dieses Algorithmus
	 * 
	 * @param aktions
	 *            Liste von Ursachen
	 * @param reaktions
	 *            Liste von Ursachen
	 */
	public void updateUrsachenEinheiten(List<Ursacheneinheit> aktions, List<Ursacheneinheit> reaktions)
	{
		System.out.println("HarmoBelastungUnruhe120Alg.updateUrsachenEinheiten()");

		// Both lists are ignored; the units are refetched by type.
		updateUrsachenEinheiten();
	}
	
	/**
	 * Meldet den Algorithmus beim Datenverteiler für ein bestimmtes System-Objekt für den Empfang von Daten an
	 * 
	 * @param empfaenger
	 *            ClientReceiverInterface
	 * @param systemObjekt
	 *            Objekt
	 * @param attGruppe
	 *            Attributgruppe
	 * @param aspekt
	 *            Aspekt
	 * @return true, wenn Anmeldung erfolgreich war, false sonst
	 */
	public boolean empfaengerAnmeldenObjekt(ClientReceiverInterface empfaenger, SystemObject systemObjekt,
			AttributeGroup attGruppe, Aspect aspekt)
	{
		boolean angemeldet = false;

		m_debug.fine("DatenAnmeldenObjekt " + attGruppe.getPid() + " " + aspekt.getPid() + " f\u00fcr " + systemObjekt);

		try
		{
			DataDescription datenElement = new DataDescription(attGruppe, aspekt);
			// Only DataNotSubscribedException yields false; other exceptions propagate. Needs
			// m_connection, which initialize sets before calling this.
			m_connection.subscribeReceiver(empfaenger, systemObjekt, datenElement, ReceiveOptions.normal(), ReceiverRole
					.receiver());
			angemeldet = true;
		}
		catch (DataNotSubscribedException e)
		{
			m_debug.error("Daten nicht zum Empfangen angemeldet " + e.getMessage());
		}

		return angemeldet;
	}

	/**
	 * Methode zum empfangen der angemeldeten Daten
	 */
	public synchronized void update(ResultData[] resultate)
	{
		for (int idx = 0; idx < resultate.length; idx++)
		{
			ResultData empfangenesDatum = resultate[idx];
			
			// Only passivation records are kept; with several in one batch the last wins. The flag
			// makes the next starteBerechnung pass it on.
			if (empfangenesDatum.getDataDescription().getAttributeGroup().equals(m_atgPassivierungFahrstreifen))
			{
				m_passivierungFahrStreifen = empfangenesDatum;
				m_neueFahrstreifenPassivierungErhalten = true;
			}
		}
	}	
}
