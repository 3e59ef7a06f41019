package de.aldenor.ste.algorithmusrahmen.algorithmen.seitenwind;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.config.Aspect;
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

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

 /**
  * Verwaltet die Seitenwindalgorithmen.
  */
public class SeitenWindAlg
extends AlgorithmusrahmenVollausbau
implements IAlgorithmus, ISituationsbearbeitung, IMassnahmenbearbeitung, IUrsacheneinheitenListener
{
	private ClientDavInterface m_connection;

	/**
	 * Only dynamic objects of this type become SeitenWindUe instances. starteBerechnung casts
	 * every list entry to SeitenWindUe.
	 */
	private final String m_typUrsacheneinheit = "typ.sswSbaUeSeitenwind";
	
	private volatile List<Ursacheneinheit> m_ursacheneinheiten = null;

	private Aspect m_aspMassnahmeanforderung;
	
	/**
	 * Created in initialize. The worker waits on it and starteBerechnung notifies it once per
	 * cycle.
	 */
	private Object m_sync;
	
	/** Flag auf abgeschlossene Berechnung, geschuetzt durch m_sync */
	private boolean m_berechnungBeendet = false;
	
	private Massnahmenbearbeitung m_mab;
	
	 /**
	  * Standardkonstruktor, der die UE-Typen setzt.
	  */
	public SeitenWindAlg()
	{
		super();
		// Ursacheneinheiten-Typ in die Liste der verwalteten UE-Typen aufnehmen
		m_ursacheneinheitTypen.add(m_typUrsacheneinheit);
		
		m_mab = new Massnahmenbearbeitung(this, this);
	}

	/**
	 * Worker that turns the unit states into measure requests after each calculation cycle. It
	 * never ends.
	 */
	private class SeitenWindThread
	implements Runnable
	{

		public SeitenWindThread()
		{

		}

		public void run()
		{
			List<Massnahmenanforderung> mas = new ArrayList<Massnahmenanforderung>();
			while(true)
			{
				try
				{
					synchronized(m_sync)
					{
						// A calculation finished while a pass was still running starts the
						// next pass at once.
						while (!m_berechnungBeendet)
						{
							m_sync.wait();
						}
						m_berechnungBeendet = false;
					}
				}
				catch (InterruptedException ex)
				{
					ex.printStackTrace();
				}
				
				System.out.println("SeitenWindThread.run() -> Massnahmebearbeitung");
				
				// The list is reused across passes and must be emptied first, or earlier requests
				// would be handled again.
				mas.clear();
				
				mas.addAll(m_mab.erzeugeMassnahmenanforderungen());

				// gehe durch alle Massnahmen-Objekte in der Liste
				for (Massnahmenanforderung mass : mas)
				{
					if (mass != null)
					{
						// Absender-Komponente der Maßnahmenanforderung setzen
						mass.setAbsenderAlgorithmus("SeitenWind");
						// Absender-Applikation der Maßnahmenanforderung setzen
						mass.setAbsenderApplikation(getConnection().getLocalApplicationObject().getId());
						// Nummer der Maßnahmenanforderung setzen
						mass.setNummer(Sequenz.next());
						mass.setSpontan(isSpontan());
						mass.setLoeschen(false);
						
						// Referenz: Objekt der Ursacheneinheit
						Ursacheneinheit ue = getUrsacheneinheit(mass.getReferenz());

                        // A request whose reference matches no known unit is dropped without being
                        // sent or deleted.
                        if (ue != null)
                        {
                            // Units not in processing get the request deleted instead of sent.
                            if (ue.isBearbeitung())
                            {
                                // Maßnahmenanforderung versenden
                                versendeMassnahmenanforderungAspekt(mass, ue.getAspektVerwendung());
                            }
                            else
                            {
                                SeitenWindAlg.this.loescheMassnahmenanforderung(mass);
                            }
                        }
					}
				}
			}
		}
	}

    /**
     * Linear search by object equality. Returns null when the list is not loaded yet or nothing
     * matches. Every listed unit must return a non-null object.
     */
    private Ursacheneinheit getUrsacheneinheit(SystemObject objekt)
    {
        List<Ursacheneinheit> ursacheneinheiten = m_ursacheneinheiten;
        if (ursacheneinheiten != null)
        {
            for (int i = 0; i < ursacheneinheiten.size(); i++)
            {
                Ursacheneinheit ue = ursacheneinheiten.get(i);
                if (ue != null && ue.getObjekt().equals(objekt))
                {
                    return ue;
                }
            }
        }
        return null;
    }

	public static void main(String[] args)
	{
		StandardApplicationRunner.run(new SeitenWindAlg(), args);		
	}
	

	 /*
	  * @see de.aldenor.sys.funclib.application.StandardApplication#initialize(de.aldenor.dav.daf.main.ClientDavInterface)
	  */
	public void initialize(ClientDavInterface connection) throws Exception
	{
		// Superklasse aufrufen
		super.initialize(connection);

		// Verbindung zum Datenverteiler
		m_connection = connection;
		
		// Folgenummer auf aktuelle Zeit setzen
		Sequenz.set(m_connection.getTime());

		// Objekt fuer die Signalisierung eines potentiell neuen Zyklus erzeugen
		m_sync = new Object();

		// Aspekt der Maßnahmenanforderung
		m_aspMassnahmeanforderung = getAspektVersand();

		setzeCallbackObjekt(this);
		
		System.out.println("SeitenWindAlg.initialize()");
		
		// Thread für die Erzeugung von Schaltanweisungen
		Thread thread = new Thread(new SeitenWindThread());
		// The sequence seed and m_sync are set up above before the worker starts, since it waits
		// on m_sync at once.
		thread.setName(this.getClass().getName() + " " + new Date());
		thread.start();
	}

	 /*
	  * @see de.aldenor.ste.algorithmusrahmen.interfaces.IAlgorithmus#starteBerechnung()
	  */
	public synchronized void starteBerechnung()
	{
		// Each unit gets the cycle length before it computes. The worker is notified only when the
		// unit list exists, after every unit has been computed and its status sent.
		System.out.println("SeitenWindAlg.starteBerechnung()");
		
		// Lokale Referenz auf Ursachen-Einheiten
		SeitenWindUe seitenwindUe = null;

		// Prüfung auf Existenz der UE-Objekte
		List<Ursacheneinheit> ursacheneinheiten = m_ursacheneinheiten;
		if (ursacheneinheiten != null)
		{
			for (int i = 0; i < ursacheneinheiten.size(); i++)
			{
				seitenwindUe = (SeitenWindUe)ursacheneinheiten.get(i);
				if (seitenwindUe != null)
				{
					// Zykluslänge setzen
					seitenwindUe.setZyklusLaenge(getZyklusLaenge());
					// Berechnung anstossen
					boolean status = seitenwindUe.berechnen();
					// Status der UE übertragen
					setzeStatus(status, seitenwindUe);
					
					// Status der UE senden
					sendeUrsacheneinheitStatus(seitenwindUe);
				}
			}
			
			// Thread ggf. signalisieren
			synchronized (m_sync)
			{
				m_berechnungBeendet = true;
				m_sync.notify();
			}
		}
	}

	private void updateUrsachenEinheiten()
    {
        m_ursacheneinheiten = gibUrsacheneinheitenTyp(m_typUrsacheneinheit);
        System.out.println("Zu bearbeitenden UE's " + m_ursacheneinheiten);
    }

    /*
     * @see de.aldenor.ste.algorithmusrahmen.AlgorithmusrahmenVollausbau#objektUrsacheneinheitErstellen(
     *		de.aldenor.dav.daf.main.config.DynamicObject)
     */
    public Ursacheneinheit objektUrsacheneinheitErstellen(DynamicObject objekt)
    {
        // Returns null for null objects and for objects of other types. Only matching objects get
        // a unit with listener and data subscription.
        if (objekt != null && objekt.getType().getPid().equals(m_typUrsacheneinheit))
        {
            // UE erzeugen
            SeitenWindUe seitenwindUe = new SeitenWindUe(getConnection(), objekt, getAspektVersand());
            // Listener als Beobachter der Änderungen an der UE hinzufügen
            seitenwindUe.addListener(this);
            // Datenanmeldung durchführen
            seitenwindUe.datenAnmelden();
            System.out.println("UE " + seitenwindUe);
            return seitenwindUe;
        }
        return null;
    }

    /*
     * @see de.aldenor.ste.algorithmusrahmen.AlgorithmusrahmenVollausbau#updateEinzelMassnahme(
     * 		de.aldenor.ste.algorithmusrahmen.Ursacheneinheit,
     * 		de.aldenor.ste.algorithmusrahmen.EinzelMassnahme)
     */
    @Override
    public void updateEinzelMassnahme(Ursacheneinheit ue, EinzelMassnahme massnahme)
    {
        super.updateEinzelMassnahme(ue, massnahme);
        System.out.println("SeitenWind.updateEinzelMassnahme() " + ue);
    }
    
    /*
     * @see de.aldenor.ste.algorithmusrahmen.interfaces.IUrsacheneinheitenListener#updateUrsachenEinheiten(
     * 		java.util.List, java.util.List)
     */
    public void updateUrsachenEinheiten(List<Ursacheneinheit> zuAnmelden, List<Ursacheneinheit> zuAbmelden)
    {
        // Both lists are ignored. The whole unit list is fetched again and the reference replaced.
        System.out.println("SeitenWind.updateUrsachenEinheiten()");
        // Hinzufügen und Löschen von Ursacheneinheiten
        updateUrsachenEinheiten();
    }

}
