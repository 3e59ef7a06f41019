/*
 * Runs the periodic control cycle for one ZuflussRegelungsAnlage looked up by name. The
 * constructor builds the installation model, the diagnosis data and the motorway cross-section. It
 * then registers listeners on the installation, its inflows and their signal systems, and starts a
 * worker thread. The thread, at clock-aligned times, and every listener event both call
 * berechneZRA, which is synchronized so that passes never overlap. Each pass computes the ALINEA
 * cycle time, derives per-inflow commands, may replace them with an off command, switches the
 * signals according to the installation command and publishes diagnosis data.
 */
package de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.zuflussRegelung;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.attributgruppen.ZRABefehl;
import de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.berechnungsVerfahren.BerechnungUmlaufZeitALINEA;
import de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.diagnosedaten.Diagnosedaten;
import de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.lichtSignalAnlage.LichtSignalAnlage;
import de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.lichtSignalAnlage.LichtSignalAnlageBefehl;
import de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.messQuerschnitt.MessQuerschnittRaeumung;
import de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.messQuerschnitt.MessQuerschnittStau;
import de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.zufluss.Zufluss;
import de.aldenor.sys.funclib.debug.Debug;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

public class ZuflussRegelungBearbeiten implements Runnable
{

	/**
	 * The cycle report is printed to the console only when no Debug logger exists and this flag is
	 * true.
	 */
	private boolean _debug = true;

	private ClientDavConnection m_connection;

	private ZuflussRegelungsAnlage m_zra;

	private ErfassungsQuerschnittAufAutobahn m_erfassungsQuerschnittAufAutobahn;

	/**
	 * Computed command per inflow, filled in the first loop of berechneZRA and read in the second;
	 * entries are overwritten by key on each pass.
	 */
	private HashMap<Zufluss, LichtSignalAnlageBefehl> m_befehleBerechnetZufluss = new HashMap<Zufluss, LichtSignalAnlageBefehl>();

	/**
	 * Commands after modification by each inflow's signal system; the off-command case can
	 * overwrite them again before switching.
	 */
	private HashMap<Zufluss, LichtSignalAnlageBefehl> m_befehleModififziert = new HashMap<Zufluss, LichtSignalAnlageBefehl>();

	private Diagnosedaten m_diagnose;

	private Debug m_debugDaV;

	private long m_anfangsZeitInMS;

	/**
	 * For 30000 ms after construction, berechneZRA returns at once, whether it was called by the
	 * timer or by a listener.
	 */
	private long m_verzoegerungBeimStart = 30 * 1000;



	public ZuflussRegelungBearbeiten(ClientDavConnection connection, String zraName)
	{

		// Taken from the local clock, like the comparison in berechneZRA, so the start delay does
		// not depend on the connection's time.
		m_anfangsZeitInMS = (new Date()).getTime();

		m_connection = connection;

		// The cast fails with a ClassCastException if the named object is not a
		// ConfigurationObject.
		ConfigurationObject zraObject = (ConfigurationObject) m_connection.getDataModel().getObject(zraName);

		m_zra = new ZuflussRegelungsAnlage(m_connection, zraObject);

		m_debugDaV = ZuflussRegelung.getDebug();
		if (m_debugDaV != null)
		{
			m_debugDaV.config(m_zra.toString());
		} else
		{
			System.out.println(m_zra.toString());
		}

		m_diagnose = new Diagnosedaten(m_connection, m_zra);

		m_erfassungsQuerschnittAufAutobahn = new ErfassungsQuerschnittAufAutobahn(m_zra);

		// Listeners are registered before the worker starts, so change events can call berechneZRA
		// on the notifying thread; the start delay keeps early events from computing.
		m_zra.addPropertyChangeListener(new PropertyChangeListener(){
			public void propertyChange(PropertyChangeEvent evt)
			{
				berechneZRA();
			}});

		java.util.List<Zufluss> zufluesse = m_zra.getZufluesse();
		for (Zufluss zufluss : zufluesse)
		{
			zufluss.addPropertyChangeListener(new PropertyChangeListener()
			{
				public void propertyChange(PropertyChangeEvent evt)
				{
					berechneZRA();
				}
			});

			LichtSignalAnlage lsa = zufluss.getEigenschaften().getLichtSignalAnlage();
			if (lsa != null)
			{
				lsa.addPropertyChangeListener(new PropertyChangeListener()
				{
					public void propertyChange(PropertyChangeEvent evt)
					{
						berechneZRA();
					}
				});
			}
		}

		// Started last, after every field is set, because run calls berechneZRA, which uses all of
		// them.
		Thread worker = new Thread(this);
		worker.setName(getClass().getName());
		worker.start();
	}



	public void run()
	{
		// Read once, so later changes through the ZuflussRegelung setters do not affect this loop.
		long zyklusMin = ZuflussRegelung.getZyklusLaenge();
		long zyklusSekOffset = ZuflussRegelung.getZyklusOffset();

		while (true)
		{
			boolean neuerZeitStempel = false;

			long min = 0;
			long sec = 0;
			// Warten, bis Minute und Sekunde zum konfigurierten Zyklus passen
			while (!neuerZeitStempel)
			{
				long lTime = getTime();
				Date date = new Date(lTime);
				Calendar cal1 = new GregorianCalendar();
				cal1.setTime(date);

				min = cal1.get(Calendar.MINUTE);
				sec = cal1.get(Calendar.SECOND);

				// Example with a cycle of 5 and an offset of 10: polling every 100 ms, the
				// condition holds at minute 15, second 10 (15 % 5 == 0), but not at minute 16.
				if (min % zyklusMin == 0 && sec == zyklusSekOffset)
				{
					neuerZeitStempel = true;
				} else
				{
					mySleep(100);
				}
			}

			berechneZRA();

			if (min % zyklusMin == 0 && sec == zyklusSekOffset)
			{

				// The sleep carries the clock past the matching second, so the polling loop does
				// not start a second computation within that same second.
				mySleep(2000);
			}
		}
	}


	/**
	 * Synchronized because the worker thread and listener callbacks on other threads both call it,
	 * and it changes the command maps and the diagnosis object.
	 */
	public synchronized void berechneZRA()
	{
		long jetzt = (new Date()).getTime();
		// Kurz nach dem Start wird noch nicht gerechnet
		if (jetzt - m_anfangsZeitInMS < m_verzoegerungBeimStart)
		{
			return;
		}

		// Must run before the inflow loop, which takes the cycle time from the calculator's
		// result.
		m_erfassungsQuerschnittAufAutobahn.ermittleALINEAWerte();

		BerechnungUmlaufZeitALINEA alinea = m_erfassungsQuerschnittAufAutobahn.getALINEA();

		m_diagnose.setTime(getTime());
		m_diagnose.setErgebnisAlinea(alinea);

		String output = "";

		java.util.List<Zufluss> zufluesse = m_zra.getZufluesse();

		for (Zufluss zufluss : zufluesse)
		{
			m_diagnose.addZufluss(zufluss);

			MessQuerschnittStau messQuerschnittStau = zufluss.getEigenschaften().getMessQuerschnittZufluss();
			if (messQuerschnittStau != null)
			{
				// The congestion checks on each inflow's own, loosening and clearing
				// cross-sections run before the inflow's control values are computed from the
				// cycle time.
				messQuerschnittStau.pruefeStau();
			}

			for (MessQuerschnittStau messQuerschnitt : zufluss.getEigenschaften().getMessQuerschnitteLockerung())
			{
				messQuerschnitt.pruefeStau();
			}

			for (MessQuerschnittRaeumung messQuerschnitt : zufluss.getEigenschaften().getMessQuerschnitteRaeumung())
			{
				messQuerschnitt.pruefeStau();
			}

			zufluss.berechneAlleSteuerndeWerte(alinea.getUmlaufZeit());

			LichtSignalAnlageBefehl befehlBerechnet = zufluss.getBerechnetenBefehlFuerLZA();
			m_befehleBerechnetZufluss.put(zufluss, befehlBerechnet);

			// The computed command is passed through the inflow's signal system, which may change
			// it; both versions go to the diagnosis.
			LichtSignalAnlageBefehl befehlModifiziert = zufluss.getModifiziereBefehlDurchLSA(befehlBerechnet);
			m_befehleModififziert.put(zufluss, befehlModifiziert);

			m_diagnose.setModifizierterBefehl(zufluss, befehlModifiziert);
			m_diagnose.setBerechneterBefehl(zufluss, befehlBerechnet);
		}

		output += "\n";
		output += "==============================================================================\n";
		output += "Neuer Umlauf\n";
		output += "==============================================================================\n";

		output += m_diagnose.toString() + "\n";


		boolean abschaltenALINEA = false;
		boolean abschaltenLockerungRotschaltzeit = false;
		boolean abschaltenStau = false;
		boolean abschaltenInfraStruktur = false;
		boolean abschaltenManuelleSchaltung = false;


		// Inflows without a signal system are skipped. If any remaining inflow has both commands
		// stored and either one is off, ALINEA and loosening are both flagged for shutdown; one
		// such inflow is enough.
		for (Zufluss zufluss : zufluesse)
		{
			LichtSignalAnlage lichtSignalAnlage = zufluss.getEigenschaften().getLichtSignalAnlage();
			if (lichtSignalAnlage == null)
			{
				continue;
			}

			LichtSignalAnlageBefehl befehlBerechnet = null;
			LichtSignalAnlageBefehl befehlModifiziert = null;


			LichtSignalAnlageBefehl befehlBerechnet2 = m_befehleBerechnetZufluss.get(zufluss);
			if (befehlBerechnet2 != null)
			{
				befehlBerechnet = befehlBerechnet2;
			}

			LichtSignalAnlageBefehl befehlModifiziert2 = m_befehleModififziert.get(zufluss);
			if (befehlModifiziert2 != null)
			{
				befehlModifiziert = befehlModifiziert2;
			}
			if (befehlBerechnet != null && befehlModifiziert != null
					&& (befehlBerechnet.isAus() || befehlModifiziert.isAus()))
			{
				abschaltenALINEA = true;
				abschaltenLockerungRotschaltzeit = true;
			}
		}


		output += " abschaltenALINEA:                 " + abschaltenALINEA + "\n";
		output += " abschaltenLockerungRotschaltzeit: " + abschaltenLockerungRotschaltzeit + "\n";
		output += " abschaltenStau:                   " + abschaltenStau + "\n";
		output += " abschaltenInfraStruktur:          " + abschaltenInfraStruktur + "\n";
		output += " abschaltenManuelleSchaltung:      " + abschaltenManuelleSchaltung + "\n";
		output += "\n";

		// Any of the infrastructure, manual-switching or congestion flags selects the
		// environment-influence case. That case bypasses the off-command replacement below and, in
		// automatic mode, switches every inflow off directly.
		boolean abschaltenUmfeldeinfluss = false;
		if (abschaltenInfraStruktur)
		{
			abschaltenUmfeldeinfluss = true;
		}
		if (abschaltenManuelleSchaltung)
		{
			abschaltenUmfeldeinfluss = true;
		}
		if (abschaltenStau)
		{
			abschaltenUmfeldeinfluss = true;
		}

		if (!abschaltenUmfeldeinfluss)
		{
			boolean abschaltenFall3 = false;

			if (abschaltenALINEA)
			{
				abschaltenFall3 = true;
			}
			if (abschaltenLockerungRotschaltzeit)
			{
				abschaltenFall3 = true;
			}

			// One inflow's off command turns off all inflows. A fresh off command is run through
			// each inflow's signal system and overwrites its modified command, while the computed
			// commands stay unchanged.
			if (abschaltenFall3)
			{
				LichtSignalAnlageBefehl befehlAus = new LichtSignalAnlageBefehl();
				befehlAus.setAus();
				for (Zufluss zufluss : zufluesse)
				{
					LichtSignalAnlageBefehl befehlModifiziert = zufluss.getModifiziereBefehlDurchLSA(befehlAus);
					m_befehleModififziert.put(zufluss, befehlModifiziert);
				}
			}
		}


		for (Zufluss zufluss : zufluesse)
		{
			// The installation command is read on each iteration. Values other than Automatik and
			// deaktiviert leave the signals untouched in this pass.
			ZRABefehl zraBefehl = m_zra.getBefehlZuflussRegelungsAnlage().getBefehl();

			if (zraBefehl == ZRABefehl.Automatik)
			{
				output += "ZRA Befehl: Automatik\n";

				if (abschaltenUmfeldeinfluss)
				{
					output += "----> sofort Abschalten" + "\n";

					output += zufluss.schalteLSAAus();
				} else
				{
					LichtSignalAnlageBefehl befehlModifiziert = m_befehleModififziert.get(zufluss);

					LichtSignalAnlage lichtSignalAnlage = zufluss.getEigenschaften().getLichtSignalAnlage();

					// Manual switching at the signal system takes precedence: its hand command is
					// switched instead of the modified one.
					if (lichtSignalAnlage != null && lichtSignalAnlage.isHandSchaltung())
					{
						output += "----> Manueller Eingriff an LZA" + "\n";
						befehlModifiziert = lichtSignalAnlage.getBefehlHand();
					}

					// The diagnosis still holds the modified command from the first loop, so after
					// the off-command case the published and the switched commands can differ.
					output += zufluss.schalteLSA(befehlModifiziert);
				}
			}

			if (zraBefehl == ZRABefehl.deaktiviert)
			{
				output += "ZRA Befehl: deaktiviert" + "\n";
				output += zufluss.schalteLSAAus();
			}
		}
		try
		{
			// Publishing failures are caught and printed, so the pass still logs its report and
			// the worker loop keeps running.
			m_diagnose.publiziereDiagnosedaten();
		} catch (Exception e)

		{
			System.out.println("--- Abgefangen ---");
			e.printStackTrace();
		}

		// The report goes to the Debug logger at fine level if one exists; otherwise it is printed
		// only when _debug is true.
		if (m_debugDaV != null)
		{
			m_debugDaV.fine(output);
		} else if (_debug)
			System.out.println(output);
	}


	/**
	 * Prefers the connection's time, so cycle alignment follows it; falls back to the local clock
	 * when there is no connection.
	 */
	private long getTime()
	{
		if (m_connection != null)
		{
			return m_connection.getTime();
		} else
		{
			return (new Date()).getTime();
		}
	}


	/**
	 * Sleeps through the connection when one exists. Otherwise an interruption only ends the sleep
	 * early and is swallowed, so the polling loop continues.
	 */
	private void mySleep(long dauer)
	{
		if (m_connection != null)
		{
			m_connection.sleep(dauer);
		} else
		{
			try
			{
				Thread.sleep(dauer);
			} catch (InterruptedException e)
			{
			}
		}
	}


	/**
	 * Formats a timestamp as day.month.year hours:minutes:seconds with a trailing space, in the
	 * default time zone.
	 */
	private String timeToString(long time)
	{
		String output = "";

		SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss ");
		output += format.format(new Date(time));

		return output;
	}
}
