/*
 * Runs as a standard application that periodically selects and publishes a fundamental diagram for
 * the measurement cross-sections of each road sub-segment. parseArguments must run before
 * initialize, since initialize reads the arguments it fetched. initialize builds the helpers, the
 * static map from real to NBA cross-sections, the standard environmental condition and event type
 * pids, and one FundamentaldiagrammAuswahlBearbeiten per sub-segment, then schedules itself on a
 * timer. Each timer run asks the event calendar for today's events, waits for its parameters and
 * lets each sub-segment's helper choose and publish a diagram per cross-section. Static fields
 * with static getters share the connection, data model, map and parameter objects with other
 * classes.
 */
package de.aldenor.ste.mpa.fundamentaldiagrammAuswahl;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataNotSubscribedException;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.DynamicObject;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.dav.daf.main.config.SystemObjectType;
import de.aldenor.ste.sdn.lib.ZugriffaufEreigniskalender;
import de.aldenor.ste.vza.lib.StrassenTeilSegment;
import de.aldenor.sys.funclib.application.StandardApplication;
import de.aldenor.sys.funclib.application.StandardApplicationRunner;
import de.aldenor.sys.funclib.commandLineArgs.ArgumentList;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FundamentaldiagrammAuswahl extends TimerTask implements StandardApplication
{
	private static Debug m_debug; // Debug-Logger

	private static ClientDavConnection m_connection = null; // Datenverteiler-Verbindung

	private static DataModel m_dataModel = null; // Datenmodell

	ArgumentList.Argument m_netz; // Objektname des Verkehrsmodells

	/**
	 * Value of -mq=, passed as given to the StrassenTeilSegment constructor.
	 */
	ArgumentList.Argument m_mq;

	ArgumentList.Argument m_global; // Global Objekt

	private static SystemObject m_objektVerkehrsModellNetz = null; // Verkehrsmodell Systemobjekt

	private static SystemObject m_objektGlobal = null;

	private static StrassenTeilSegment m_libSts;

	private static GlobaleDatenVerwalten m_globaleDaten;

	private static ParameterNbaGlobalUmfeld m_paraUmfeld;

	private static ParameterNbaGlobal m_paraNbaGlobal;

	private ZugriffaufEreigniskalender m_ereignisKalender;

	private EreignisZue4hler m_ez;

	private ZeitLib m_zeit;

	/**
	 * Key is the text of the MessQuerschnittReal reference, value the pid of the NBA
	 * cross-section; filled in initialize and read by getNbaMq and getObjektNbaMq.
	 */
	private static HashMap<String, String> m_mqToNbaMq = new HashMap<String, String>();

	/**
	 * One helper per road sub-segment pid, built in initialize and looked up in every run.
	 */
	private HashMap<String, FundamentaldiagrammAuswahlBearbeiten> m_fundAuswahl = new HashMap<String, FundamentaldiagrammAuswahlBearbeiten>();

	/**
	 * Stays null if no environmental condition is named "Standard", and is then passed on as null;
	 * the same holds for the event type pid below.
	 */
	private String m_pidUmfeldbedingungStandard;

	private String m_pidEreignisTypStandard;

	private boolean m_auswahlStandard;

	private String m_netzGrenze;

	/*********************************************************************************************************
	 * initialize Methode
	 * 
	 * @param clientDavInterface
	 *            Verbindung zum Datenverteiler
	 *********************************************************************************************************/

	public void initialize(ClientDavInterface clientDavInterface) throws Exception
	{

		try
		{

			m_connection = (ClientDavConnection) clientDavInterface;
			m_dataModel = m_connection.getDataModel();

			// An empty -netz= leaves the model object null, while the raw value still goes to
			// StrassenTeilSegment.
			if(m_netz.getValue().length() > 0)
			{
				m_objektVerkehrsModellNetz = m_dataModel.getObject(m_netz.getValue());
			}

			if(m_global.getValue().length() > 0)
			{
				m_objektGlobal = m_dataModel.getObject(m_global.getValue());
			}

			m_globaleDaten = new GlobaleDatenVerwalten(m_connection, m_objektGlobal);

			// -objektGlobal must name an object. With an empty value m_objektGlobal stays null and
			// getPid throws a NullPointerException. The catch below prints it and passes it on,
			// so initialization fails.
			m_paraUmfeld = new ParameterNbaGlobalUmfeld(m_connection, m_objektGlobal.getPid());
			m_paraNbaGlobal = new ParameterNbaGlobal(m_connection, m_objektGlobal.getPid());

			m_libSts = new StrassenTeilSegment(m_connection, m_mq.getValue(),
					m_netz.getValue(), m_netzGrenze);

			GregorianCalendar gc = new GregorianCalendar();
			m_zeit = new ZeitLib();
			// ZeitLib starts with today's day of month.
			m_zeit.setAktTag(gc.get(GregorianCalendar.DAY_OF_MONTH));

			m_ereignisKalender = new ZugriffaufEreigniskalender(m_connection);
			m_ez = new EreignisZue4hler();

			// Throws a checked Exception when the type or its objects are missing; the
			// RuntimeException handler below does not catch it, so it leaves initialize directly.
			bildeListeMqToNbaMq();

			// The break keeps the first element whose Bezeichnung is "Standard".
			List listeUmfeldbedingung = m_dataModel.getType("typ.nbaObjektUmfeldbedingung").getElements();
			if(listeUmfeldbedingung != null)
			{
				for(int i = 0; i < listeUmfeldbedingung.size(); ++i)
				{
					final DynamicObject umfeldbedingung = (DynamicObject) listeUmfeldbedingung.get(i);
					if(umfeldbedingung != null)
					{
						final Data parameterdaten = umfeldbedingung.getConfigurationData(m_dataModel.getAttributeGroup("atg.nbaObjektUmfeldbedingung"));
						if(parameterdaten != null)
						{
							if(parameterdaten.getTextValue("Bezeichnung").getValueText().equals("Standard"))
							{
								m_pidUmfeldbedingungStandard = umfeldbedingung.getPid();
								System.out.println(m_pidUmfeldbedingungStandard);
								break;
							}
						}
					}
				}
			}

			// Same search for the event type whose name is "Tag".
			List listeEreignisTyp = m_dataModel.getType("typ.ereignisTyp").getElements();
			if(listeEreignisTyp != null)
			{
				for(int i = 0; i < listeEreignisTyp.size(); ++i)
				{
					final DynamicObject ereignisTyp = (DynamicObject) listeEreignisTyp.get(i);
					if(ereignisTyp != null)
					{
						if(ereignisTyp.getName().equals("Tag"))
						{
							m_pidEreignisTypStandard = ereignisTyp.getPid();
							System.out.println(m_pidEreignisTypStandard);
							break;
						}
					}
				}
			}

			// Needs both standard pids, so it must come after the two searches.
			objekteFundamentalAuswahlStsErstellen();

			final Timer timer = new java.util.Timer();
			// Delay 0 starts the first run at once in the timer's thread, and the period of 300000
			// ms repeats it every five minutes. It is scheduled last so run finds every field
			// already set.
			timer.schedule(this, 0, 300000);

		}
		catch(RuntimeException e)
		{
			// Runtime failures are printed and rethrown, so initialization still fails visibly.
			e.printStackTrace();
			throw e;
		}

	}

	// *********************************************************************************************************

	/**
	 * parseArguments Methode
	 * 
	 * @param argumentList
	 *            Liste der Kommandozeilenagumete
	 *********************************************************************************************************/
	public void parseArguments(final ArgumentList argumentList)
	{
		m_debug = Debug.getLogger();
		m_debug.fine("argumentList = " + argumentList);

		m_netz = argumentList.fetchArgument("-netz="); // Objektname des Verkehrsmodells
		m_debug.info("Netz " + m_netz.getValue());

		m_mq = argumentList.fetchArgument("-mq=");
		m_debug.error("mq " + m_mq.getValue());

		m_global = argumentList.fetchArgument("-objektGlobal="); // Objektname des NBA Global
		m_debug.error("objektGlobal " + m_global.getValue());

		m_auswahlStandard = argumentList.fetchArgument("-auswahlStandard=Nein").booleanValue();
		m_debug.error("auswahlStandard " + m_auswahlStandard);

		m_netzGrenze = argumentList.fetchArgument("-netzGrenze=").asString();
		m_debug.info("NetzGrenze " + m_netzGrenze);

	}

	/**
	 * main Methode starte die Applikation
	 * 
	 * @param args
	 *            Uebergabeparameter:
	 *********************************************************************************************************/

	public static void main(String[] args)
	{
		try
		{
			StandardApplicationRunner.run(new FundamentaldiagrammAuswahl(), args);
		}
		catch(RuntimeException e)
		{
			e.printStackTrace();
		}
	}

	/*********************************************************************************************************
	 * run Methode
	 *********************************************************************************************************/

	@Override
	public void run()
	{
		final GregorianCalendar gc = new GregorianCalendar();
		// The counter yields 0 in the first run, then 1, 2 and so on; the queried interval runs
		// from today 00:00 to tomorrow 00:00.
		long nummer = m_ez.getNummer();

		if(!m_ereignisKalender.ereignisAnfragen(m_zeit.getStartzeit(gc), m_zeit.getEndezeit(gc), nummer, null))
		{
			m_debug.info("Applikation EreignisKalender nicht vorhanden");
		}
		else
		{
			if(m_ereignisKalender.hasAntwortErhalten())
			{
				System.out.println("Tagesereignis ---> "
						+ m_ereignisKalender.getEreignisTypTagesEreignisListeSortiert());
				// Polls once per second until the parameters arrive. java.util.Timer runs all its
				// tasks in one thread, so later runs are held back meanwhile. An interruption is
				// printed and polling goes on.
				while(!m_ereignisKalender.hasParameterErhalten())
				{
					try
					{
						System.out
								.println("Auf das Eintreffen der Parameter EreignisTyp warten");
						Thread.sleep(1000);
					}
					catch(InterruptedException e)
					{
						e.printStackTrace();
					}
				}

				// The segment list is fetched again here, and segments without a helper in
				// m_fundAuswahl are skipped.
				List stsObjekteListe = m_libSts.getObjekteStraßenTeilSegmenteMitMq();
				for(int index = 0; index < stsObjekteListe.size(); ++index)
				{
					final SystemObject objektSts = (SystemObject) stsObjekteListe.get(index);
					if(objektSts != null)
					{
						final FundamentaldiagrammAuswahlBearbeiten fundAuswahl = m_fundAuswahl.get(objektSts
								.getPid());
						if(fundAuswahl != null)
						{
							if(fundAuswahl.getMqs() != null)
							{
								for(int index1 = 0; index1 < fundAuswahl.getMqs().size(); ++index1)
								{
									final SystemObject objektMq = fundAuswahl.getMqs()
											.get(index1);
									try
									{
										// Nothing is selected or published until the global
										// condition parameters are initialized.
										if(m_globaleDaten.isParameterBedingungInitialisiert())
										{
											final Data fund = fundAuswahl.auswählen(objektMq.getPid(),
													m_ereignisKalender, m_globaleDaten);

											fundAuswahl.fundamentaldiagrammPublizieren(objektMq.getPid(),
													fund);
										}
									}
									catch(Exception e)
									{
										// Caught per cross-section, so one failing cross-section
										// does not stop the others.
										e.printStackTrace();
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Anmelden von Empfangsbeziehungen
	 * 
	 * @param empfaenger
	 *            - Callback-Objekt
	 * @return TRUE = Anmeldung erfolgreich, FALSE = keine Anmeldung erfolgt
	 **********************************************************************************************************/
	public boolean empfängerAnmeldenObjekt(final ClientReceiverInterface empfaenger,
			final SystemObject objekt, final String atg, final String asp)
	{
		boolean erfolgreich = false;
		m_debug.fine("DatenAnmeldenObjekt " + atg + " " + asp + " für " + objekt);
		try
		{

			// Names are resolved on every call; true only when subscribeReceiver returns without
			// DataNotSubscribedException.
			AttributeGroup atgObjekt = m_dataModel.getAttributeGroup(atg);
			Aspect aspObjekt = m_dataModel.getAspect(asp);
			final DataDescription dataDescription = new DataDescription(atgObjekt, aspObjekt);
			m_connection.subscribeReceiver(empfaenger, objekt, dataDescription,
					ReceiveOptions.normal(), ReceiverRole.receiver());
			erfolgreich = true;
		}
		catch(DataNotSubscribedException e)
		{
			m_debug.error("Daten nicht zum Empfangen angemeldet " + e.getMessage());
		}
		return erfolgreich;
	}

	private void objekteFundamentalAuswahlStsErstellen()
	{
		List stsObjekteListe = m_libSts.getObjekteStraßenTeilSegmenteMitMq();

		for(int index = 0; index < stsObjekteListe.size(); ++index)
		{
			final SystemObject objektSts = (SystemObject) stsObjekteListe.get(index);
			if(objektSts != null)
			{
				// A sub-segment pid that occurs twice keeps only the later helper.
				m_fundAuswahl.put(objektSts.getPid(), new FundamentaldiagrammAuswahlBearbeiten(
						m_connection, objektSts.getPid(), m_libSts.getMqsSts(objektSts.getPid()),
						m_pidEreignisTypStandard, m_pidUmfeldbedingungStandard, m_auswahlStandard));
			}
		}

	}

	private void bildeListeMqToNbaMq() throws Exception
	{
		Data daten = null;
		SystemObjectType objektTyp = m_dataModel.getType("typ.nbaMessQuerschnitt");
		if(objektTyp == null)
		{
			System.out
					.println("Fehler bei Ausführung: Typ 'typ.nbaMessQuerschnitt' nicht gefunden");
			throw new Exception("Typ nicht gefunden");
		}
		List objektTypSet = objektTyp.getObjects();
		if(objektTypSet == null)
		{
			System.out
					.println("Fehler bei Ausführung: keine Elemente vom Typ 'typ.nbaMessQuerschnitt' vorhanden");
			throw new Exception("Keine Elemente gefunden");
		}

		// Objects without configuration data or without reference text are skipped, and a later
		// object with the same MessQuerschnittReal text overwrites an earlier one.
		for(int i = 0; i < objektTypSet.size(); ++i)
		{
			final ConfigurationObject configObjekt = (ConfigurationObject) objektTypSet.get(i);
			daten = configObjekt.getConfigurationData(m_dataModel
					.getAttributeGroup("atg.nbaMessQuerschnitt"));
			if(daten != null)
			{
				String mqReal = daten.getReferenceValue("MessQuerschnittReal").getValueText();
				if(mqReal != null)
				{
					m_mqToNbaMq.put(mqReal, configObjekt.getPid());
				}
			}
		}
	}

	public static String getNbaMq(String mq)
	{
		if(mq != null)
		{
			// Returns null for a null or unmapped key.
			return m_mqToNbaMq.get(mq);
		}

		return null;
	}

	public static SystemObject getObjektNbaMq(String mq)
	{
		if(mq != null)
		{
			String nbaMqPid = m_mqToNbaMq.get(mq);
			if(nbaMqPid != null)
			{
				// Resolves the mapped pid through the data model.
				return m_dataModel.getObject(nbaMqPid);
			}
		}

		return null;
	}

	public static StrassenTeilSegment libStraßenTeilSegmente()
	{
		return m_libSts;
	}

	public static ClientDavConnection get_connection()
	{
		return m_connection;
	}

	public static SystemObject getObjektVerkehrsModellNetz()
	{
		return m_objektVerkehrsModellNetz;
	}

	public static GlobaleDatenVerwalten getGlobaleDaten()
	{
		return m_globaleDaten;
	}

	/**
	 * Supplies a running request number for the event calendar.
	 */
	private class EreignisZue4hler
	{
		private long m_nummer = 0;

		public long getNummer()
		{
			// Returns the current value and then increments it, so calls give 0, 1, 2;
			// getNummerAkt reads the next number without advancing it.
			return m_nummer++;
		}

		public long getNummerAkt()
		{
			return m_nummer;
		}
	}

	/**
	 * Tracks the current day and computes the bounds of the day of a given calendar.
	 */
	private class ZeitLib
	{
		private int m_aktTag;

		public int getAktTag()
		{
			return m_aktTag;
		}

		public void setAktTag(int aktTag)
		{
			m_aktTag = aktTag;
		}

		public boolean isTageswechsel(int tag)
		{
			// Compares only the day of month: with 14 stored, a call with 15 stores 15 and returns
			// true, and a repeat call with 15 returns false.
			if(m_aktTag != tag)
			{
				m_aktTag = tag;
				return true;
			}
			return false;
		}

		public Date getStartzeit(GregorianCalendar gc)
		{
			// Works on a clone, so the caller's calendar is unchanged; 14:37:12 gives the same day
			// at 00:00:00.000.
			final GregorianCalendar localGc = (GregorianCalendar) gc.clone();

			localGc.set(GregorianCalendar.HOUR_OF_DAY, 0);
			localGc.set(GregorianCalendar.MINUTE, 0);
			localGc.set(GregorianCalendar.SECOND, 0);
			localGc.set(GregorianCalendar.MILLISECOND, 0);
			return localGc.getTime();
		}

		public Date getEndezeit(GregorianCalendar gc)
		{
			final GregorianCalendar localGc = (GregorianCalendar) gc.clone();

			// Adds a day before zeroing the time, so the 31st at 14:37 gives 00:00 on the 1st of
			// the next month, since add carries into the month.
			localGc.add(GregorianCalendar.DAY_OF_MONTH, 1);
			localGc.set(GregorianCalendar.HOUR_OF_DAY, 0);
			localGc.set(GregorianCalendar.MINUTE, 0);
			localGc.set(GregorianCalendar.SECOND, 0);
			localGc.set(GregorianCalendar.MILLISECOND, 0);
			return localGc.getTime();
		}
	}

	public static ParameterNbaGlobalUmfeld getParaUmfeld()
	{
		return m_paraUmfeld;
	}

	public static ParameterNbaGlobal getParaNbaGlobal()
	{
		return m_paraNbaGlobal;
	}

}
