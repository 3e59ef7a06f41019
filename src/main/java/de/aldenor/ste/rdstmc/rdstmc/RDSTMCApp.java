/*
 * Starts the RDS/TMC component. parseArguments reads the network PID, the state reporting office
 * PID, the configuration area and the message settings. initialize then resolves these into the
 * location method, the initial publication mode, the configuration area and the network and office
 * objects. It builds a Konfiguration for the network, waits up to TIMEOUT for the office's
 * parameters and creates Meldungserstellung, passing this object as MeldungenGlobal, so the
 * getters at the end supply its global settings. Any exception during initialize is logged and the
 * process exits with status 1.
 */
package de.aldenor.ste.rdstmc.rdstmc;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.ConfigurationArea;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.ste.rdstmc.konfiguration.Konfiguration;
import de.aldenor.ste.rdstmc.meldungserstellung.LocationMethode;
import de.aldenor.ste.rdstmc.meldungserstellung.MeldungenGlobal;
import de.aldenor.ste.rdstmc.meldungserstellung.Meldungserstellung;
import de.aldenor.ste.rdstmc.meldungserstellung.PublikationInitial;
import de.aldenor.ste.rdstmc.parameter.RDSParameterVerwaltung;
import de.aldenor.sys.funclib.application.StandardApplication;
import de.aldenor.sys.funclib.application.StandardApplicationRunner;
import de.aldenor.sys.funclib.commandLineArgs.ArgumentList;
import de.aldenor.sys.funclib.debug.Debug;
import de.aldenor.sys.funclib.operatingMessage.MessageSender;

public class RDSTMCApp
implements StandardApplication, MeldungenGlobal
{
	private Debug _debug;

	private String _netzPid;

	private String _lmsPid;

	private String _konfigBereichPid;

	private int _locationMethodeId;

	private int _publikationInitialId;

	private String _idOrganisation;

	private String _idNummer;

	private int _ablaufOffset;

	private ConfigurationArea _konfigBereich;

	private LocationMethode _locationMethode;

	private PublikationInitial _publikationInitial;

	private ClientDavInterface _connection;

	private Meldungserstellung _meldungserstellung;

	/** in ms: wie lange auf Parameter von der Landesmeldestelle gewartet werden soll */
	public static final long TIMEOUT = 5000;

	public RDSTMCApp()
	{
		try
		{
			Thread.sleep(100);
		}
		catch(InterruptedException e)
		{
		}
	}

	/**
	 * Resolves a PID through _connection, so it only works once initialize has stored the
	 * connection. A non-configuration object, an unknown PID and, when typ is non-null, a wrong
	 * type each raise IllegalArgumentException.
	 */
	private ConfigurationObject getKonfigObjekt(String pid, String typ)
	{
		ConfigurationObject objekt = null;

		try
		{
			objekt = (ConfigurationObject) _connection.getDataModel().getObject(pid);
		}
		catch(ClassCastException e)
		{
			throw new IllegalArgumentException("Die PID \"" + pid + "\" bezeichnet kein KonfigurationsObjekt");
		}
		if(objekt == null)
			throw new IllegalArgumentException("Zur PID \"" + pid + "\" wurde kein Konfigurationsobjekt gefunden ");
		if(typ != null && !objekt.isOfType(typ))
			throw new IllegalArgumentException("Das Konfigurationsobjekt \"" + objekt.getPid() + "\" ist nicht vom Typ " + typ);
		return objekt;
	}

	private ConfigurationArea getKonfigBereich(String pid)
	{
		ConfigurationArea bereich = null;
		// A null or empty PID selects the default area of the configuration authority instead of a
		// lookup.
		if((pid == null) || pid.equals(""))
		{
			DataModel dataModel = _connection.getDataModel();
			ConfigurationObject verwalter = (ConfigurationObject) dataModel.getConfigurationAuthority();
			final AttributeGroup atgKonfigurationsVerantwortlicher = dataModel
					.getAttributeGroup("atg.konfigurationsVerantwortlicherEigenschaften");
			Data eigenschaften = verwalter.getConfigurationData(atgKonfigurationsVerantwortlicher);
			if(eigenschaften != null)
			{
				final Data.TextArray defaultBereich = eigenschaften.getTextArray("defaultBereich");
				// Only the first entry of defaultBereich is used. If the attribute group has no
				// data or the array is empty, bereich stays null and the exception below is
				// thrown.
				if(defaultBereich.getLength() > 0)
					bereich = (ConfigurationArea) dataModel.getObject(defaultBereich.getText(0));
			}
			if(bereich == null)
				throw new IllegalArgumentException("Es konnte kein Default-Konfigurationsbereich bestimmt werden");
		}
		else
		{
			bereich = _connection.getDataModel().getConfigurationArea(pid);
			if(bereich == null)
				throw new IllegalArgumentException("Zur PID \"" + pid + "\" wurde kein Konfigurationsbereich gefunden ");
		}
		return bereich;
	}

	/**
	 * The id comes from -locationMethode, which parseArguments limits to 0 or 1. This method
	 * rejects any id that LocationMethode.get maps to null.
	 */
	private LocationMethode getLocationMethode(int id)
	{
		LocationMethode methode = LocationMethode.get(id);
		if(methode == null)
			throw new IllegalArgumentException("LocationMethode \"" + id + "\" wird nicht unterstützt");
		return methode;
	}

	private PublikationInitial getPublikationInitial(int id)
	{
		PublikationInitial initial = PublikationInitial.get(id);
		if(initial == null)
			throw new IllegalArgumentException("PublikationInitial \"" + id + "\" wird nicht unterstützt");
		return initial;
	}

	/**
	 * Applikationsrahmen.
	 *
	 * @param argumente Argumente
	 */
	public static void main(String[] argumente)
	{
		// The static logger is set before the handler is installed, because the handler uses it.
		if(_uehDebug == null)
			_uehDebug = Debug.getLogger();
		// Installed before the application starts, so an uncaught exception in any thread,
		// including callback threads, is logged with its stack trace.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e)
			{
				_uehDebug.error("Uncaught Exception " + e + "in Thread " + t + ":\n", e);
			}
		});
		StandardApplicationRunner.run(new RDSTMCApp(), argumente);
	}

	private static Debug _uehDebug = null;

	public void parseArguments(ArgumentList argumentList)
	{
		// Debugging initialisieren
		_debug = Debug.getLogger();

		// Both PIDs must be given and non-empty, while -konfigBereich may be omitted and then
		// falls back to the default area.
		_netzPid = argumentList.fetchArgument("-netz=").asNonEmptyString();
		_lmsPid = argumentList.fetchArgument("-lms=").asNonEmptyString();
		_konfigBereichPid = argumentList.fetchArgument("-konfigBereich=").asString();
		_locationMethodeId = argumentList.fetchArgument("-locationMethode=0").intValueBetween(0, 1);
		_publikationInitialId = argumentList.fetchArgument("-publikationInitial=0").intValueBetween(0, 1);
		_idOrganisation = argumentList.fetchArgument("-idOrganisation=").asString();
		_idNummer = argumentList.fetchArgument("-idNummer=").asString();
		// The default is 120, and values outside 0 to 144000 (40 * 3600) are rejected.
		_ablaufOffset = argumentList.fetchArgument("-ablaufOffset=120").intValueBetween(0, 40 * 3600);

		// prüfen, ob noch nicht abgefragte Argumente existieren: Fehlerbehandlung
		argumentList.fetchUnusedArguments();
	}

	public void initialize(ClientDavInterface connection)
	{
		// Verbindung merken

		_connection = connection;

		// Parameter als Konfigurationsobjekte holen und prüfen
		try
		{
			// Etikett für MessageSender setzen
			MessageSender.getInstance().setApplicationLabel(connection.getLocalApplicationObject().getName());

			// The enum values are checked first, so unsupported ids fail before any configuration
			// lookup.
			_locationMethode = getLocationMethode(_locationMethodeId);
			_publikationInitial = getPublikationInitial(_publikationInitialId);
			_konfigBereich = getKonfigBereich(_konfigBereichPid);
			_debug.config("Neue dynamische Objekte werden im Konfigurationsbereich " + _konfigBereich.getPid() + " abgelegt");

			ConfigurationObject netz = getKonfigObjekt(_netzPid, "typ.netz");
			ConfigurationObject landesMeldeStellle = getKonfigObjekt(_lmsPid, "typ.landesMeldeStelle");

			Konfiguration konfiguration = new Konfiguration(connection, netz, true, true);

			// Objekt aufrufen, um die Parameter zu bekommen
			RDSParameterVerwaltung parameter = new RDSParameterVerwaltung(connection, landesMeldeStellle);
			
			// Blocks for up to 5000 ms. If no parameter data arrive in time, the
			// IllegalStateException is caught below and the process exits.
			if(!parameter.wartenAufParameter(TIMEOUT))
				throw new IllegalStateException("Keine Parameterdaten empfangen nach " + TIMEOUT + "ms");
			// RDSMeldungsersteller aufrufen
			_meldungserstellung = new Meldungserstellung(connection, konfiguration, parameter, this, false);
			_debug.info("SWE RDS/TMC initialisiert");
		}
		catch(Exception e)
		{
			_debug.error("Abbruch der SWE RDS/TMC während der Initialisierung", e);
			// Any failure in the steps above, including IllegalArgumentException from the lookups,
			// ends the process with status 1 rather than leaving it half-initialized.
			System.exit(1); // Fehler: Abbruch
		}
	}

	/**
	 * This getter and the three object getters below return null until initialize has resolved
	 * their fields. The string and int values are available from parseArguments onward.
	 */
	public ConfigurationArea getKonfigurationsbereich()
	{
		return _konfigBereich;
	}

	public LocationMethode getLocationMethode()
	{
		return _locationMethode;
	}

	public PublikationInitial getPublikationInitial()
	{
		return _publikationInitial;
	}

	public String getIdOrganisation()
	{
		return _idOrganisation;
	}

	public String getIdNummer()
	{
		return _idNummer;
	}

	public int getAblaufOffset()
	{
		return _ablaufOffset;
	}
}
