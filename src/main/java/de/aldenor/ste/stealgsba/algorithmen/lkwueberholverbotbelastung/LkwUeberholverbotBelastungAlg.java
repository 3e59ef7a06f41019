/*
 * Runs the truck overtaking-ban load algorithm: it keeps the current list of cause units of one
 * type, recalculates each of them when a round is started, and leaves building measure requests to
 * a background thread. starteBerechnung calculates and publishes every unit, then sets
 * m_berechnungAngefordert under m_sync and notifies. The worker thread waits on m_sync, then asks
 * the Massnahmenbearbeitung for requests, stamps them and sends or deletes each one. Lane
 * passivation data arrive through update and are handed to all units at the start of the next
 * round. initialize must run before any round, because it creates m_sync and starts the worker.
 */
package de.aldenor.ste.stealgsba.algorithmen.lkwueberholverbotbelastung;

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
import de.aldenor.sys.funclib.commandLineArgs.ArgumentList;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Hauptklasse des LkwUeberholverbotBelastung-Algorithmus.
 * 
 *  
 */
public class LkwUeberholverbotBelastungAlg
		extends AlgorithmusrahmenVollausbau
		implements IAlgorithmus, ISituationsbearbeitung,
			IMassnahmenbearbeitung, IUrsacheneinheitenListener,
            ClientReceiverInterface
{
	/** Defaultlogger */
	private static Debug m_debug = Debug.getLogger();
	/** Verbindung zum Datenverteiler */
	private ClientDavInterface m_connection;
	/** allen Attributgruppen, die in diesem System verwendet werden */
	private DataModel m_dataModel;
	/** Typ der Ursacheneinheit, die von diesem Algorithmus erzeugt wird */
	private final String m_typUrsacheneinheit = "typ.sswSbaUeLkwÜberholverbotBelastung";
	/**
	 * Ursacheneinheiten, die vom Algorithmus bearbeitet werden (Konkrete
	 * Instanzen des Typs "typ.sswSbaUeLkwÜberholverbotBelastung")
	 */
	private volatile List<Ursacheneinheit> m_ursacheneinheiten = null;
	/** Aspekt für Maßnahmenanforderungen */
	private Aspect m_aspMassnahmeanforderung;
	/** Objekt für Synchronisation zwischen Maßnahmenbearbeitungs-Thread */
	private Object m_sync;
	/** Ob eine Berechnungsrunde angefordert wurde, geschuetzt durch m_sync */
	private boolean m_berechnungAngefordert = false;
	/**
	 * Maßnahmenbearbeitung, die die Maßnahmenanforderungen erzeugt
	 */
	private Massnahmenbearbeitung m_mab;

    /**
     * Attribute group of the lane passivation data; update keeps only results whose attribute
     * group equals this one.
     */
    private AttributeGroup m_atgPassivierungFahrstreifen;
    /**
     * Latest passivation result. update writes it and updateDatenUrsacheneinheiten reads it. Both
     * run while holding this object's monitor, because update and starteBerechnung are
     * synchronized.
     */
    private ResultData m_passivierungFahrStreifen;
    private Aspect m_aspPassivierungFahrstreifen;
    /**
     * Set by update and cleared by starteBerechnung before forwarding. Each arrival is therefore
     * forwarded once, at the next round, and several arrivals between two rounds are forwarded as
     * the latest one only.
     */
    private boolean m_neueFahrstreifenPassivierungErhalten = false;
    /**
     * PID of the prognosis aspect taken from the command line; it is passed to every unit that
     * objektUrsacheneinheitErstellen creates.
     */
    private String m_pidAspektPrognose;

	
	/** Konstruktor. */
	public LkwUeberholverbotBelastungAlg()
	{
		// Adds the handled type name to the inherited list of cause unit types when the object is
		// built, before arguments are parsed or the connection is set.
		m_ursacheneinheitTypen.add(m_typUrsacheneinheit);
		m_mab = new Massnahmenbearbeitung(this, this);
	}
	
    /**
     * Parameterbeschreibung der Kommandozeilen-Parameter
     */
    public void parseArguments(ArgumentList argumentList) throws Exception
    {
        super.parseArguments(argumentList);
        m_debug = Debug.getLogger();
        // Reads the prognosis aspect, with asp.prognoseTräge given after '=' as the default;
        // asNonEmptyString rejects an empty value.
        m_pidAspektPrognose = argumentList
                .fetchArgument("-AspektPrognose=asp.prognoseTräge").asNonEmptyString();
        m_debug.info("Typ " + m_typUrsacheneinheit);
        
        System.out.println("LkwUeberholverbotBelastungAlg.parseArguments() -> " + m_pidAspektPrognose);
    }
	
	/**
	 * Thread in dem die Maßnahmenbearbeitung ausgeführt wird. Dieser Thread darf
	 * nicht die Empfangsthreads blockieren.
	 */
	private class LkwUeberholverbotBelastungThread implements Runnable
	{
		public LkwUeberholverbotBelastungThread()
		{
		}
		
		/**
		 * Loops for the lifetime of the process and does one processing pass for each wake-up.
		 */
		public void run()
		{
			List<Massnahmenanforderung> alleMassnahmenanforderungen = new ArrayList<Massnahmenanforderung>();
			while(true)
			{
				try
				{
					synchronized (m_sync)
					{
						// The loop waits only while no round is requested. A notify sent before
						// this thread reaches wait is therefore not lost, because the flag is
						// still true and the wait is skipped.
						while (!m_berechnungAngefordert)
						{
							m_sync.wait();
						}
						// The flag is cleared while holding the lock. A round requested during
						// processing sets it again and causes exactly one more pass, and several
						// requests before a wake-up collapse into one pass.
						m_berechnungAngefordert = false;
					}
				}
				catch(InterruptedException e)
				{
					e.printStackTrace();
				}
				System.out.println("LkwUeberholverbotBelastungThread.run() -> Massnahmebearbeitung");
				// The same list is reused across passes and is cleared first, so only the requests
				// from this pass are handled.
				alleMassnahmenanforderungen.clear();
				alleMassnahmenanforderungen.addAll(m_mab.erzeugeMassnahmenanforderungen());
                for (Massnahmenanforderung massnahmenanforderung: alleMassnahmenanforderungen)
                {
                	if(massnahmenanforderung != null)
                	{
                		massnahmenanforderung.setAbsenderAlgorithmus("LkwÜberholverbotBelastung");
                		massnahmenanforderung.setAbsenderApplikation(getConnection().getLocalApplicationObject().getId());
                		// Each request gets the next number from Sequenz, which initialize seeds
                		// with the connection time.
                		massnahmenanforderung.setNummer(Sequenz.next());
                		massnahmenanforderung.setSpontan(isSpontan());
                		massnahmenanforderung.setLoeschen(false);
                		// The request is matched to its unit through its reference object. A
                		// request whose reference matches no current unit is neither sent nor
                		// deleted.
                		Ursacheneinheit ue = getUrsacheneinheit(massnahmenanforderung.getReferenz());
                		if(ue != null)
                		{
                			// Units in processing send the request on their own usage aspect; for
                			// all other units the request is deleted instead.
                			if(ue.isBearbeitung())
                				versendeMassnahmenanforderungAspekt(massnahmenanforderung, ue.getAspektVerwendung());
                			else
                				loescheMassnahmenanforderung(massnahmenanforderung);
                		}
                	}
                }
			}
		}
	}
	
	public static void main(String[] args)
	{
		StandardApplicationRunner.run(new LkwUeberholverbotBelastungAlg(), args);
	}

    public void initialize(ClientDavInterface connection) throws Exception
	{
		// The base class is initialized first; getAspektVersand is used afterwards.
		super.initialize(connection);
        m_connection = connection;
        m_dataModel = m_connection.getDataModel();
		// Sequenz mit der aktuellen Zeit initialisieren
		Sequenz.set(m_connection.getTime());
		// The lock object exists only from here on, so starteBerechnung must not run earlier. The
		// worker thread started below relies on it as well.
		m_sync = new Object();
		m_aspMassnahmeanforderung = getAspektVersand();
		setzeCallbackObjekt(this);
        System.out.println("LkwUeberholverbotBelastung.initialize()");
        
        // If the passivation data cannot be set up, the stack trace is printed and the algorithm
        // runs on without lane passivation data.
        try
        {
            m_atgPassivierungFahrstreifen = m_dataModel.getAttributeGroup("atg.sswSbaPassivierungFahrStreifen");
            m_aspPassivierungFahrstreifen = m_dataModel.getAspect("asp.sswSbaPassivierung");
            // Subscribes to passivation data at the object whose PID gibAnlage returns.
            empfaengerAnmeldenObjekt(this, m_dataModel.getObject(gibAnlage()), m_atgPassivierungFahrstreifen, m_aspPassivierungFahrstreifen );
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        
        // Starte Thread in dem die Maßnahmenbearbeitung ausgeführt wird.
		Thread thread = new Thread(new LkwUeberholverbotBelastungThread());
    	// The thread name combines the class name with the start time.
    	thread.setName(this.getClass().getName() + " " + new Date());
		thread.start();
	}
	
	public synchronized void starteBerechnung()
	{
        System.out.println("LkwUeberholverbotBelastungAlg.starteBerechnung()");
		// The volatile list reference is read once, so the whole round uses one list even if
		// updateUrsachenEinheiten replaces it meanwhile.
		List<Ursacheneinheit> ursacheneinheiten = m_ursacheneinheiten;
		if(ursacheneinheiten != null)
		{
            // New passivation data are pushed into the units before calculating, so this round
            // already uses them.
            if(m_neueFahrstreifenPassivierungErhalten)
            {
                m_neueFahrstreifenPassivierungErhalten = false;
                updateDatenUrsacheneinheiten();
            }
			for(int i = 0; i < ursacheneinheiten.size(); i++)
			{
				// The cast relies on units of this type being created by
				// objektUrsacheneinheitErstellen, which only builds LkwUeberholverbotBelastungUe
				// objects.
				LkwUeberholverbotBelastungUe ue = (LkwUeberholverbotBelastungUe)ursacheneinheiten.get(i);
				if(ue != null)
				{
					ue.setZyklusLaenge(getZyklusLaenge());
					ue.setMindeststandzeitAlsNachlaufzeit(isMindesstandzeitAlsNachlaufzeit());
					// The status comes from the unit's calculation result and is published right
					// after.
					setzeStatus(ue.berechnen(), ue);
					sendeUrsacheneinheitStatus(ue);
				}
			}
			// The worker is woken only when a unit list exists; with a null list no requests are
			// built.
			synchronized(m_sync)
			{
				m_berechnungAngefordert = true;
				m_sync.notify();
			}
		}
	}
	
	/**
	 * Linear search by object equality. Returns null when the list is not set yet or no unit
	 * belongs to the given object.
	 */
	private Ursacheneinheit getUrsacheneinheit(SystemObject typFahrzeugdatenErfassung)
	{
		List<Ursacheneinheit> ursacheneinheiten = m_ursacheneinheiten;
		if(ursacheneinheiten != null)
		{
			for(int i = 0; i < ursacheneinheiten.size(); i++)
			{
				Ursacheneinheit ue = ursacheneinheiten.get(i);
				if(ue != null)
					if(ue.getObjekt().equals(typFahrzeugdatenErfassung))
						return ue;
			}
		}
		return null;
	}
	
	private void updateDatenUrsacheneinheiten()
	{
        System.out.println("LkwUeberholverbotBelastungAlg.updateDatenUrsacheneinheiten()");
        List<Ursacheneinheit> ursacheneinheiten = m_ursacheneinheiten;
        if(ursacheneinheiten != null)
        {
            for(int i = 0; i < ursacheneinheiten.size(); i++)
            {
                LkwUeberholverbotBelastungUe ue = (LkwUeberholverbotBelastungUe)ursacheneinheiten.get(i);
                if(ue != null)
                    ue.updatePassivierungFahrstreifen(m_passivierungFahrStreifen);
            }
        }
    }
	
	/** Sucht alle UE's dieses Typs und aktualisiert die Liste */
	private void updateUrsachenEinheiten()
	{
		// Replaces the whole list instead of changing it, so readers holding an old reference keep
		// a stable list.
		m_ursacheneinheiten = gibUrsacheneinheitenTyp(m_typUrsacheneinheit);
		System.out.println("Zu bearbeitenden UE's " + m_ursacheneinheiten);
	}
	
	/**
	 * Erzeugt abhängig vom übergebenen Objekt eine neue Ursacheneinheit.
	 * 
	 * @return ein Ursacheneinheit-Objekt; ist der übergebene Objekttyp nicht
	 *                  bekannt, wird <code>null</code> zurückgegeben. Das
	 *                  Objekt wird als Beobachter an dieses Objekt registriert.
	 */
	public Ursacheneinheit objektUrsacheneinheitErstellen(DynamicObject typFahrzeugdatenErfassung)
	{
		// Returns null for a null object or for any object whose type PID differs from the handled
		// type.
		if(typFahrzeugdatenErfassung != null &&
				typFahrzeugdatenErfassung.getType().getPid().equals(m_typUrsacheneinheit))
		{
			LkwUeberholverbotBelastungUe ue = new LkwUeberholverbotBelastungUe(getConnection(),
							typFahrzeugdatenErfassung, getAspektVersand(), m_pidAspektPrognose);
			// This algorithm is registered as the unit's listener, and only then does the unit
			// subscribe its own data.
			ue.addListener(this);
			ue.datenAnmelden();
			System.out.println("UE " + ue);
			return ue;
		}
		return null;
	}
	
	/**
	 * Wird aufgerufen, wenn sich die Werte einer Einzelmassnahme ändert
	 * @param ursacheneinheit
	 * @param emNeu
	 */
	public void updateEinzelMassnahme(Ursacheneinheit ursacheneinheit, EinzelMassnahme emNeu)
	{
		super.updateEinzelMassnahme(ursacheneinheit, emNeu);
		System.out.println("StauAlg.updateEinzelMassnahme() " + ursacheneinheit);
	}
	
	/**
	 * Wird aufgerufen vom Algorithmusrahmen, wenn sich die Liste der
	 * Ursacheneinheiten geändert hat
	 * @param alteUrsacheneinheiten Liste mit alten Ursacheneinheiten
	 * @param neueUrsacheneinheiten Liste mit neuen Ursacheneinheiten
	 */
	public void updateUrsachenEinheiten(List<Ursacheneinheit> alteUrsacheneinheiten, List<Ursacheneinheit> neueUrsacheneinheiten)
	{
		System.out.println("LkwUeberholverbotBelastungAlg.updateUrsachenEinheiten()");
		// Both parameter lists are ignored; the current units of this type are queried again.
		updateUrsachenEinheiten();
	}
	
	/**
	 * Einfache Methode um alle interessierten Empfänger anzumelden.
	 * 
	 * @param cri
	 *            Das interessierte Objekt, dessen update() aufgerufen wird
	 * @param object
	 *            Das Objekt, für das Daten empfangen werden sollen
	 * @param group
	 *            Die gewünschte Attributegruppe
	 * @param aspect
	 *            Der gewünschte Aspekt
	 */
	public boolean empfaengerAnmeldenObjekt(ClientReceiverInterface cri,
			                SystemObject object, AttributeGroup group, Aspect aspect)
	{
		// Returns true only if subscribeReceiver did not throw DataNotSubscribedException. Any
		// other exception reaches the caller, and initialize catches it.
		boolean angemeldet = false;
		m_debug.fine("DatenAnmeldenObjekt " + group.getPid() + " " + aspect.getPid() + " für " + object);
		try
		{
			DataDescription description = new DataDescription(group, aspect);
			m_connection.subscribeReceiver(cri, object, description,
					ReceiveOptions.normal(), ReceiverRole.receiver());
			angemeldet = true;
		}
		catch(DataNotSubscribedException e)
		{
			m_debug.error("Daten nicht zum Empfangen angemeldet " + e.getMessage());
		}
		return angemeldet;
	}
    
    /**
     * Synchronized like starteBerechnung, so a result cannot be replaced while a round is
     * forwarding it. If one array holds several passivation results, the last one is kept.
     */
    public synchronized void update(ResultData[] results)
    {
        for(int i=0; i<results.length; i++)
        {
            ResultData result = results[i];
            if(result.getDataDescription().getAttributeGroup().equals(m_atgPassivierungFahrstreifen))
            {
                m_passivierungFahrStreifen = result;
                m_neueFahrstreifenPassivierungErhalten = true;
            }
        }
    }
}
