/*
 * Deletes every object of type typ.rdsMeldung whose PID starts with the -pidPrefix argument, first
 * removing it from the RDSMeldungen set of each valid state reporting office
 * (typ.landesMeldeStelle). The runner calls parseArguments, then initialize, which starts run on
 * its own thread. For each matching report, run records every set it changed; if a removal or the
 * deletion fails, it adds the report back to those sets. The process exits with status 0 after the
 * loop.
 */
package de.aldenor.ste.rdstmc.rdstmc;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.config.ConfigurationChangeException;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.MutableSet;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.dav.daf.main.config.SystemObjectType;
import de.aldenor.sys.funclib.application.StandardApplication;
import de.aldenor.sys.funclib.application.StandardApplicationRunner;
import de.aldenor.sys.funclib.commandLineArgs.ArgumentList;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Löscht alle Objekte vom Typ "typ.rdsMeldung", deren Pid mit einem bestimmten Prefix beginnt und entfernt diese aus der Menge
 * "RDSMeldungen" der Landesmeldestellen. Schlägt ein Schritt fehl, werden die bereits bereinigten Mengen wiederhergestellt.
 */
public class LoescheRDSMeldungen
implements Runnable, StandardApplication
{

	private Debug _debug;

	private String _pidPrefix;

	private ClientDavInterface _connection;

	/**
	 * Name of the mutable set that is read from each typ.landesMeldeStelle object and cleaned.
	 */
	static final String MENGE = "RDSMeldungen";

	public LoescheRDSMeldungen()
	{
		try
		{
			// The constructor pauses 100 ms before returning, and an interrupt during the pause is
			// swallowed.
			Thread.sleep(100);
		}
		catch(InterruptedException e)
		{
		}
	}

	public void parseArguments(ArgumentList argumentList)
	{
		_debug = Debug.getLogger();

		_pidPrefix = argumentList.fetchArgument("-pidPrefix=").asString();
		// Checks that no arguments are left unfetched, so -pidPrefix= must be the only application
		// argument.
		argumentList.fetchUnusedArguments();
	}

	public void initialize(ClientDavInterface connection)
	{
		_connection = connection;

		// The work runs on a new thread, so initialize returns to the application framework at
		// once.
		new Thread(this).start();
	}

	public void run()
	{
		SystemObjectType typRDSMeldung = _connection.getDataModel().getType("typ.rdsMeldung");
		SystemObjectType typLandesMeldeStelle = _connection.getDataModel().getType("typ.landesMeldeStelle");
		int count = 0;
		_debug.info("Alle Objekte vom Typ " + typRDSMeldung.getPid() + ", deren PID mit \"" + _pidPrefix + "\" beginnt"
		            + "\n- werden gelöscht"
		            + "\n- entsprechende dynamische Mengen werden bereinigt");
		// Uses the elements valid at any time from 1 ms up to now, which can include objects that
		// are already invalidated; the isValid check below skips those.
		for(SystemObject rdsMeldung : typRDSMeldung.getElementsInPeriod(1, new Date().getTime()))
		{
			if(!rdsMeldung.isValid())	// schon gelöscht ?
				continue;
			if(rdsMeldung.getPid().startsWith(_pidPrefix))
			{
				boolean fehler = false;

				// Each office whose set lost this report is mapped to that set, so that only these
				// sets are restored on failure.
				Map<SystemObject, MutableSet> zuordnung = new HashMap<SystemObject, MutableSet>();
				for(SystemObject landesMeldeStelle : typLandesMeldeStelle.getObjects())
				{
					if(!landesMeldeStelle.isValid())
						continue;
					MutableSet menge = ((ConfigurationObject)landesMeldeStelle).getMutableSet(MENGE);
					if(menge == null)
						continue;
					try
					{
						// The entry is put into zuordnung only after remove succeeds, so a set
						// whose removal threw is not touched during the rollback.
						menge.remove(rdsMeldung);
						zuordnung.put(landesMeldeStelle, menge);
						_debug.info("Objekt \"" + rdsMeldung.getPid() + "\" bereinigt in Menge \"" + MENGE + "\" von Konfigurationsobjekt "
						            + landesMeldeStelle.getName());
					}
					catch(ConfigurationChangeException e)
					{
						fehler = true;
						_debug.error("Objekt \"" + rdsMeldung.getPid() + "\" konnte nicht bereingt werden in Menge \"" + MENGE
						             + "\" von Konfigurationsobjekt " + landesMeldeStelle.getName(), e);
						// The first failed removal ends cleaning for this report, and the report
						// is then not invalidated.
						break;
					}
				}

				if(!fehler)
				{
					try
					{
						rdsMeldung.invalidate();
						count++;
					}
					catch(ConfigurationChangeException e)
					{
						fehler = true;
						_debug.error("Objekt \"" + rdsMeldung.getPid() + "\" konnte nicht gelöscht werden", e);
					}
				}

				// Rollback covers both a failed removal and a failed invalidate. A failed restore
				// is only logged, and the loop goes on with the next set and then the next report.
				if(fehler)
				{
					for(SystemObject landesMeldeStelle : zuordnung.keySet())
					{
						MutableSet menge = zuordnung.get(landesMeldeStelle);
						try
						{
							menge.add(rdsMeldung);
						}
						catch(ConfigurationChangeException e)
						{
							_debug.error("Bereinigte Menge \"" + MENGE + "\" des Konfigurationsobjekts " + landesMeldeStelle.getName()
							             + "\" konnte nicht wiederhergestellt werden", e);
						}
					}
				}
			}
		}
		_debug.info(count + " Objekt(e) vom Typ " + typRDSMeldung.getPid() + " wurden erfolgreich gelöscht");
		// Ends the whole JVM with status 0 even when individual reports failed; only count
		// reflects success.
		System.exit(0);
	}

	/**
	 * Applikationsrahmen
	 *
	 * @param argumente Argumente
	 */
	public static void main(String[] argumente)
	{
		StandardApplicationRunner.run(new LoescheRDSMeldungen(), argumente);
	}
}
