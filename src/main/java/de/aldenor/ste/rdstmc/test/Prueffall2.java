package de.aldenor.ste.rdstmc.test;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.sys.funclib.debug.Debug;

/**
 * Führt Prüffall 2 als zeitlichen Ablauf aus: er setzt die Prüfung nach Prüffall 1 bei t = 720s mit dessen
 * Indikatoren fort und ändert sie bei t = 780s und t = 820s.
 */
public class Prueffall2 extends PrueffallBasis implements Runnable
{
	private static final Debug _debug = Debug.getLogger();

	private boolean _appStarten = false;

	public Prueffall2(final ClientDavInterface cdi, final boolean applikationStarten)
	{
		super(cdi);
		_appStarten = applikationStarten;
	}

	public void run()
	{
		_debug.info("Beginn der Prüfungen Prüffall 2");
		if(_appStarten)
		{
			try
			{
				starteApplikationsProzess();
				System.out.println("Zu prüfende Applikation gestartet");
				// Wie in Prüffall 1 hat die gestartete Applikation 30 s zum Anlaufen
				Thread.sleep(30000);
			}
			catch(Exception e)
			{
				throw new RuntimeException(e);
			}
		}
		else
		{
			System.out.println("RDS/TMC-Meldungserstellung jetzt extern starten");
			warteAufEingabe();
		}

		_debug.info("Testzeitpunkt: t = 720s");
		setzteIndikatoren(new int[] {
				2, 2, 2, 3, 2, 3, 3, 3, 3, 3, 3, 4, 5, 1, 1, 3, 3, 1
		});

		warte(60000);
		_debug.info("Testzeitpunkt: t = 780s");
		setzteIndikatoren(new int[] {
				2, 2, 2, 3, 2, 3, 3, 3, 3, 3, 3, 4, 4, 1, 1, 5, 4, 1
		});

		warte(40000);
		_debug.info("Testzeitpunkt: t = 820s");
		setzteIndikatoren(new int[] {
				2, 2, 2, 3, 2, 3, 3, 3, 3, 3, 3, 5, 5, 1, 5, 6, 5, 1
		});

		warte(20000);
		_debug.info("Ende der Prüfungen Prüffall 2" + "\n" + "RDS/TMC-Meldungserstellung jetzt beenden");
		if(getApplikationsProzess() != null)
		{
			getApplikationsProzess().destroy();
		}
		warteAufEingabe();
	}
}
