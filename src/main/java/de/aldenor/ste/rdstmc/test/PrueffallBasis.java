package de.aldenor.ste.rdstmc.test;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientSenderInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.SenderRole;
import de.aldenor.dav.daf.main.config.ConfigurationArea;
import de.aldenor.dav.daf.main.config.ConfigurationChangeException;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.MutableSet;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.rdstmc.rdstmc.RDSTMCApp;
import de.aldenor.sys.funclib.dambach.parameter.ParameterSender;
import de.aldenor.sys.funclib.debug.Debug;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Basis der Testgeneratoren der Prüffälle: setzt die Störfallzustände der Messquerschnitte (Indikatoren) des
 * Prüfnetzes, startet auf Wunsch die zu prüfende RDS/TMC-Meldungserstellung und stellt die Parameter der
 * Landesmeldestelle wieder her.
 */
public abstract class PrueffallBasis implements ClientSenderInterface
{
	private static final Debug _debug = Debug.getLogger();

	/** PID der Landesmeldestelle des Prüfnetzes */
	public static final String LMS_PID = "bwLandesMeldeStelle";

	/** Aspekt, unter dem die Indikatoren (atg.störfallZustand) gesendet werden */
	public static final String INDIKATOR_ASPEKT = "asp.störfallVerfahrenFD";

	/** Adresse des Datenverteilers für die zu prüfende Applikation */
	public static final String DATENVERTEILER = System.getProperty("datenverteiler", "127.0.0.1:8083");

	private final ClientDavInterface _connection;

	private Umgebung _umgebung;

	private Process _applikationsProzess;

	private Data _originalParameter;

	private DataDescription _indikatorBeschreibung;

	protected PrueffallBasis(final ClientDavInterface cdi)
	{
		_connection = cdi;
	}

	public ClientDavInterface getConnection()
	{
		return _connection;
	}

	/**
	 * Die Objekte des Prüfnetzes aus der Konfiguration: Landesmeldestelle, Verkehrsmodellnetz und die Messquerschnitte
	 * in der Reihenfolge ihrer PIDs.
	 */
	public class Umgebung
	{
		private final ConfigurationObject _lms;

		private final ConfigurationObject _vmn;

		private final List<SystemObject> _indikatoren;

		Umgebung()
		{
			final DataModel dataModel = _connection.getDataModel();
			_lms = (ConfigurationObject)dataModel.getObject(LMS_PID);
			_vmn = (ConfigurationObject)dataModel.getType("typ.verkehrsModellNetz").getElements().get(0);
			_indikatoren = new ArrayList<SystemObject>(dataModel.getType("typ.messQuerschnitt").getElements());
			_indikatoren.sort(Comparator.comparing(SystemObject::getPid));
		}

		public ConfigurationObject getLms()
		{
			return _lms;
		}

		public ConfigurationObject getVmn()
		{
			return _vmn;
		}

		public List<SystemObject> getIndikatoren()
		{
			return _indikatoren;
		}
	}

	public synchronized Umgebung getUmgebung()
	{
		if(_umgebung == null)
		{
			_umgebung = new Umgebung();
		}
		return _umgebung;
	}

	public Process getApplikationsProzess()
	{
		return _applikationsProzess;
	}

	/**
	 * Startet die RDS/TMC-Meldungserstellung für das Verkehrsmodellnetz und die Landesmeldestelle des Prüfnetzes.
	 */
	protected void starteApplikationsProzess() throws IOException
	{
		_applikationsProzess = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"), RDSTMCApp.class.getName(),
				"-datenverteiler=" + DATENVERTEILER, "-netz=" + getUmgebung().getVmn().getPid(), "-lms=" + getUmgebung().getLms().getPid())
				.inheritIO().start();
	}

	/**
	 * Setzt die Indikatoren mit der Güte 100%.
	 */
	protected void setzteIndikatoren(final int[] zustaende)
	{
		final int[] gueten = new int[zustaende.length];
		java.util.Arrays.fill(gueten, 100);
		setzteIndikatoren(zustaende, gueten);
	}

	/**
	 * Sendet je Messquerschnitt einen Störfallzustand mit seiner Güte in Prozent.
	 */
	protected synchronized void setzteIndikatoren(final int[] zustaende, final int[] gueten)
	{
		final List<SystemObject> indikatoren = getUmgebung().getIndikatoren();
		if(_indikatorBeschreibung == null)
		{
			final DataModel dataModel = _connection.getDataModel();
			_indikatorBeschreibung = new DataDescription(dataModel.getAttributeGroup("atg.störfallZustand"), dataModel.getAspect(INDIKATOR_ASPEKT));
			_connection.subscribeSender(this, indikatoren, _indikatorBeschreibung, SenderRole.source());
		}
		final long zeit = _connection.getTime();
		for(int i = 0; i < zustaende.length && i < indikatoren.size(); i++)
		{
			final Data daten = _connection.createData(_indikatorBeschreibung.getAttributeGroup());
			daten.getUnscaledValue("Situation").set(zustaende[i]);
			daten.getItem("Güte").getScaledValue("Index").set(gueten[i] / 100.0);
			_connection.sendData(new ResultData(indikatoren.get(i), _indikatorBeschreibung, zeit, daten));
		}
		_debug.info("Indikatoren gesetzt: " + java.util.Arrays.toString(zustaende));
	}

	/**
	 * Entfernt die Meldungen aus der Menge RDSMeldungen der Landesmeldestelle und löscht sie.
	 */
	protected void bereinigeRdsMeldungen()
	{
		final MutableSet meldungen = getUmgebung().getLms().getMutableSet("RDSMeldungen");
		int anzahl = 0;
		for(SystemObject meldung : meldungen.getElements())
		{
			if(meldung.getPid().startsWith("rdsMeldung"))
			{
				try
				{
					meldungen.remove(meldung);
					meldung.invalidate();
					anzahl++;
				}
				catch(ConfigurationChangeException e)
				{
					_debug.error("Fehler", e);
				}
			}
		}
		_debug.config(anzahl + " RDS-Meldung(en) bereinigt");
	}

	protected void setOriginalParameter(final Data originalParameter)
	{
		_originalParameter = originalParameter;
	}

	/**
	 * Sendet die vor den Parameteränderungen gesicherten RDS-Parameter der Landesmeldestelle wieder.
	 */
	protected void parameterRestaurieren()
	{
		if(_originalParameter != null)
		{
			final DataModel dataModel = _connection.getDataModel();
			new ParameterSender(_connection, getUmgebung().getLms(), new DataDescription(dataModel.getAttributeGroup("atg.rdsModell"),
					dataModel.getAspect("asp.parameterVorgabe")), _originalParameter).run();
			_debug.info("Parameter restauriert");
		}
	}

	/**
	 * @return die Daten eines Parameterdatensatzes oder null, wenn keiner empfangen wurde
	 */
	protected static Data datenVon(final ResultData parameter)
	{
		return parameter == null ? null : parameter.getData();
	}

	protected ConfigurationArea getDefaultConfigurationArea()
	{
		return _connection.getDataModel().getConfigurationAuthority().getConfigurationArea();
	}

	protected void warte(final long millis)
	{
		_connection.sleep(millis);
	}

	/**
	 * Wartet, bis auf der Konsole die Eingabetaste gedrückt wurde.
	 */
	protected void warteAufEingabe()
	{
		System.out.println("Weiter mit <Enter>");
		try
		{
			new BufferedReader(new InputStreamReader(System.in)).readLine();
		}
		catch(IOException e)
		{
			throw new RuntimeException(e);
		}
	}

	public void dataRequest(final SystemObject object, final DataDescription dataDescription, final byte state)
	{
	}

	public boolean isRequestSupported(final SystemObject object, final DataDescription dataDescription)
	{
		return false;
	}
}
