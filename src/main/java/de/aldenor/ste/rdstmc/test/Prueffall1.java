/*
 * Runs a timed test scenario against the RDS/TMC message generation. The generator is either
 * started here or started by an operator. run() walks a fixed schedule: it feeds indicator values,
 * waits between steps, and at set points changes the atg.rdsModell parameters of the object
 * returned by getUmgebung().getLms(). Each change reads the current asp.parameterSoll record
 * through a ParameterEmpfaenger, edits a modifiable copy and publishes it as asp.parameterVorgabe
 * with a ParameterSender. Later it creates a dynamic congestion object, switches its
 * parametrization off and back on through the configuration authority, and a shutdown hook tidies
 * up afterwards.
 */
package de.aldenor.ste.rdstmc.test;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.ConfigurationAuthority;
import de.aldenor.dav.daf.main.config.ConfigurationChangeException;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.DynamicObject;
import de.aldenor.dav.daf.main.config.DynamicObjectType;
import de.aldenor.dav.daf.main.config.MutableSet;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.rdstmc.allgemein.StoerfallZustand;
import de.aldenor.sys.funclib.dambach.parameter.ParameterEmpfaenger;
import de.aldenor.sys.funclib.dambach.parameter.ParameterSender;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.List;

/**
 * Runnable so the whole schedule in run() can run on its own thread. Constructing an instance
 * already has side effects: RDS messages are cleaned and the shutdown hook is registered.
 */
public class Prueffall1 extends PrueffallBasis implements Runnable
{

	private static final Debug _debug = Debug.getLogger();

	/**
	 * Name of the mutable set on the getVmn() object that holds created congestion objects.
	 * erzeugeStau and bereinigeStaus must use the same set.
	 */
	private static final String STAU_MENGE = "Staus";

	/**
	 * A running number is appended to form each PID, for example situation.StauRDSTMC3.
	 * bereinigeStaus only removes set members whose PID starts with this prefix.
	 */
	private static final String STAU_PID_PREFIX = "situation.StauRDSTMC";

	/**
	 * Gets the same running number as the PID, so StauRDSTMC3 pairs with situation.StauRDSTMC3.
	 */
	private static final String STAU_NAME_PREFIX = "StauRDSTMC";

	/**
	 * When true, run() starts the application process itself; when false, it waits for an operator
	 * to start it externally.
	 */
	private boolean _appStarten = false;

	public Prueffall1(final ClientDavInterface cdi, final boolean applikationStarten)
	{
		super(cdi);
		_appStarten = applikationStarten;
		// Runs before the hook is registered, so a failure here leaves no hook behind.
		bereinigeRdsMeldungen();
		// Registered at construction time, so cleanup happens on JVM exit even if run() is never
		// called or aborts with an exception.
		Runtime.getRuntime().addShutdownHook(new ShutdownHook());
	}

	/**
	 * Defaults to not starting the application, so run() waits for external start and operator
	 * input.
	 */
	public Prueffall1(final ClientDavInterface cdi)
	{
		this(cdi, false);
	}

	/**
	 * Inner (non-static) class so it can reach the process handle and restore methods of the
	 * enclosing test instance.
	 */
	public class ShutdownHook extends Thread
	{
		public void run()
		{
			// Null when no process was started, for example when _appStarten is false.
			if(getApplikationsProzess() != null)
			{
				getApplikationsProzess().destroy();
				System.out.println("Zu prüfende Applikation gestoppt");
			}
			// Parameters are restored first, then the congestion objects created by erzeugeStau
			// are removed from the set and invalidated.
			parameterRestaurieren();
			bereinigeStaus();
		}
	}

	/**
	 * The t = ... labels are the running sum of warte durations: 60+60+60 gives 180, +20+40 gives
	 * 240, and so on up to 720. Time spent reading and sending parameters between waits comes on
	 * top, so real times drift later.
	 */
	public void run()
	{
		_debug.info("Beginn der Prüfungen Prüffall 1" + "\n" + "Starte P.1.1");
		// The indicator set is applied once before the generator is running and repeated unchanged
		// at t = 0.
		setzteIndikatoren(new int[] {
				2, 2, 2, 3, 2, 3, 3, 3, 3, 3, 3, 4, 5, 1, 1, 3, 3, 1
		});

		if(_appStarten)
		{
			try
			{
				// Any exception, including an interrupted sleep, is wrapped in a RuntimeException
				// and ends run() before t = 0.
				starteApplikationsProzess();
				System.out.println("Zu prüfende Applikation gestartet");
				// Warten bis die Meldungserstellending in Betrieb geht
				getUmgebung(); // Hole Objekte aus der Konfiguration
				// Gives the freshly started process 30 s before the schedule begins.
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
			// Blocks until the operator confirms that the external generator is running.
			warteAufEingabe();
		}

		_debug.info("Testzeitpunkt: t = 0");
		setzteIndikatoren(new int[] {
				2, 2, 2, 3, 2, 3, 3, 3, 3, 3, 3, 4, 5, 1, 1, 3, 3, 1
		});

		warte(60000);
		_debug.info("Starte P.1.2" + "\n" + "Testzeitpunkt: t = 60s");
		setzteIndikatoren(new int[] {
				2, 2, 2, 3, 2, 3, 3, 3, 3, 3, 3, 4, 4, 1, 1, 5, 4, 1
		});

		warte(60000);
		_debug.info("Testzeitpunkt: t = 120s");

		// Uses the two-array overload; both arrays have 18 entries, one per indicator position.
		setzteIndikatoren(new int[] {
				2, 2, 2, 3, 2, 3, 3, 3, 3, 3, 3, 5, 5, 1, 5, 6, 5, 1
		}, new int[] {
				100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 65, 69, 100
		});
		warte(60000);
		_debug.info("Testzeitpunkt: t = 180s");

		setzteIndikatoren(new int[] {
				3, 3, 3, 4, 3, 4, 4, 4, 5, 6, 4, 5, 6, 1, 6, 1, 6, 1
		});

		warte(20000);
		_debug.info("Testzeitpunkt: t = 200s");

		// The only change that also stores the original parameters, which the shutdown hook later
		// restores.
		aendereParameter1();
		warte(40000);

		_debug.info("Testzeitpunkt: t = 240s");

		setzteIndikatoren(new int[] {
				3, 3, 3, 4, 3, 4, 4, 4, 4, 5, 4, 5, 6, 1, 6, 1, 6, 1
		});

		warte(20000);
		_debug.info("Testzeitpunkt: t = 260s");

		aendereParameter2();
		warte(40000);

		_debug.info("Testzeitpunkt: t = 300s");

		setzteIndikatoren(new int[] {
				3, 3, 3, 4, 3, 4, 4, 4, 4, 5, 4, 5, 6, 1, 6, 1, 6, 1
		});

		warte(30000);
		_debug.info("Starte P.1.3" + "\n" + "Testzeitpunkt: t = 330s");

		// Removes every congestion object with the prefix before P.1.3, so only the one created
		// below is active.
		bereinigeStaus();
		aendereParameter3();

		warte(10000);
		_debug.info("Testzeitpunkt: t = 340s");

		// Kept for the later entparametrisiere and parametrisiere calls at t = 440 s and t = 700
		// s.
		final SystemObject stau = erzeugeStau();

		warte(40000);
		_debug.info("Testzeitpunkt: t = 380s");

		setzteIndikatoren(new int[] {
				0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 6, 0, 0, 0, 0, 0, 0, 0
		});

		warte(20000);
		_debug.info("Starte P.1.4" + "\n" + "Testzeitpunkt: t = 400s");

		setzteIndikatoren(new int[] {
				0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 6, 0, 0, 0, 0, 5, 0, 0
		});
		aendereParameter4();

		warte(20000);
		_debug.info("Testzeitpunkt: t = 420s");

		setzteIndikatoren(new int[] {
				0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 5, 0, 0, 0, 0, 0, 0, 0
		});

		warte(20000);
		_debug.info("Testzeitpunkt: t = 440s");

		// Appends a parametrization record that stops data for this object; parametrisiere at t =
		// 700 s expects to find it as the last record.
		entparametrisiere(stau);

		warte(10000);
		_debug.info("Testzeitpunkt: t = 450s");

		aendereParameter5();
		warte(170000);
		_debug.info("Testzeitpunkt: t = 620s ca.");

		warte(80000);
		_debug.info("Testzeitpunkt: t = 700s");

		// Throws if another parameter record was appended after entparametrisiere's, because only
		// the last record is checked.
		parametrisiere(stau);

		warte(20000);
		_debug.info("Testzeitpunkt: t = 720s" + "\n" + "Ende der Prüfungen Prüffall 1" + "\n" + "RDS/TMC-Meldungserstellung jetzt beenden");

		// Blocks, so run() does not return until the operator has stopped the generator.
		warteAufEingabe();
	}

	/**
	 * If no Soll data arrives, nothing is stored, sent or logged. Otherwise it drops the second
	 * procedure, sets RDSDMax and appends one extent entry, collecting a log text along the way.
	 */
	private void aendereParameter1()
	{
		// Geänderte Parameter: RDSSIVerfahren, RDSDMax und RDSAusdehnungProLSI
		final AttributeGroup attributeGroup = getConnection().getDataModel().getAttributeGroup("atg.rdsModell");
		final Aspect soll = getConnection().getDataModel().getAspect("asp.parameterSoll");
		Data parameterSoll = datenVon(new ParameterEmpfaenger(getConnection(), getUmgebung().getLms(), new DataDescription(attributeGroup, soll)).getData());
		if(parameterSoll != null)
		{
			// Saves the unchanged Soll before any edits, so the restore returns to the state
			// before the first change.
			setOriginalParameter(parameterSoll);
			final Data parameterVorgabe = parameterSoll.createModifiableCopy();

			String verfahrenNamen = null;
			String titel = "Parameteränderungen:";
			// Das zweite Verfahren (Index 1) entfernen
			final Data.ReferenceArray neueVerfahren = parameterVorgabe.getItem("RDSSIVerfahren").asReferenceArray();
			if(neueVerfahren.getLength() > 1) // Troubles, wenn nur ein Element
			{
				final Data.ReferenceArray alteVerfahren = parameterSoll.getItem("RDSSIVerfahren").asReferenceArray();
				// The new array is shortened first, then slots 0 to n-2 are filled from the old
				// array, with index tracking the next free slot.
				neueVerfahren.setLength(neueVerfahren.getLength() - 1);
				int index = 0;
				for(int alterIndex = 0; alterIndex < alteVerfahren.getLength(); alterIndex++)
				{
					if(alterIndex != 1)
					{
						final SystemObject verfahren = alteVerfahren.getReferenceValue(alterIndex).getSystemObject();
						neueVerfahren.getReferenceValue(index).setSystemObject(verfahren);
						if(verfahrenNamen == null)
						{
							verfahrenNamen = verfahren.getName();
						}
						else
						{
							verfahrenNamen = verfahrenNamen + ", " + verfahren.getName();
						}
						index++;
					}
				}
			}

			titel = titel + "\n" + "\t" + "RDSSIVerfahren: " + verfahrenNamen;

			parameterVorgabe.getItem("RDSDMax").asUnscaledValue().set(1200);
			titel = titel + "\n" + "\t" + "RDSDMax: 1200m";

			// RDSAusdehnungProLSI hinzufügen
			final Data.Array ausdehnungen = parameterVorgabe.getItem("RDSAusdehnungProLSI").asArray();
			final int anzahl = ausdehnungen.getLength();
			ausdehnungen.setLength(anzahl + 1);
			final Data neueAusdehnung = ausdehnungen.getItem(anzahl);
			final SystemObject lsi = getConnection().getDataModel().getObject("mq.bw.mq_3_hfb1_sw");
			neueAusdehnung.getItem("LSI").asReferenceValue().setSystemObject(lsi);
			neueAusdehnung.getItem("AusdehnungVor").asUnscaledValue().set(50);
			neueAusdehnung.getItem("AusdehnungNach").asUnscaledValue().set(450);

			titel = titel + "\n" + "\t" + "RDSAusdehnungProLSI für " + lsi.getName() + ": " + "-450m, " + "50m";

			final Aspect vorgabe = getConnection().getDataModel().getAspect("asp.parameterVorgabe");
			// Sent to the same object the Soll was read from, with the same attribute group.
			final ParameterSender sender = new ParameterSender(getConnection(), getUmgebung().getLms(), new DataDescription(attributeGroup, vorgabe), parameterVorgabe);
			sender.start();

			_debug.config("Parameter-Aktualisierung gestartet");

			_debug.info(titel);
		}
	}

	/**
	 * Starts from whichever Soll is current when called, so earlier changes carry over only if
	 * they have already taken effect.
	 */
	private void aendereParameter2()
	{
		// Geaenderte Parameter: "RDSNichtAddieren" und "RDSDMaxEinzelStoerfall" werden gesetzt
		final AttributeGroup attributeGroup = getConnection().getDataModel().getAttributeGroup("atg.rdsModell");
		final Aspect soll = getConnection().getDataModel().getAspect("asp.parameterSoll");
		Data parameterSoll = datenVon(new ParameterEmpfaenger(getConnection(), getUmgebung().getLms(), new DataDescription(attributeGroup, soll)).getData());
		if(parameterSoll != null)
		{
			final Data parameterVorgabe = parameterSoll.createModifiableCopy();

			// Element RDSNichtAddieren setzen
			parameterVorgabe.getItem("RDSNichtAddieren").asTextValue().setText("Ja");
			parameterVorgabe.getItem("RDSDMaxEinzelStoerfall").asUnscaledValue().set(1000);

			final Aspect vorgabe = getConnection().getDataModel().getAspect("asp.parameterVorgabe");
			final ParameterSender sender = new ParameterSender(getConnection(), getUmgebung().getLms(), new DataDescription(attributeGroup, vorgabe), parameterVorgabe);
			sender.start();

			_debug.config("Parameter-Aktualisierung gestartet");
			_debug.info("Parameteränderungen:" + "\n" + "\t" + "RDSNichtAddieren: Ja" + "\n" + "\t" + "RDSDMaxEinzelStoerfall: 1000m");
		}
	}

	private void aendereParameter3()
	{
		// Geaenderter Parameter: RDSPlausibStauverlaufsanalyse
		final AttributeGroup attributeGroup = getConnection().getDataModel().getAttributeGroup("atg.rdsModell");
		final Aspect soll = getConnection().getDataModel().getAspect("asp.parameterSoll");
		Data parameterSoll = datenVon(new ParameterEmpfaenger(getConnection(), getUmgebung().getLms(), new DataDescription(attributeGroup, soll)).getData());
		if(parameterSoll != null)
		{
			final Data parameterVorgabe = parameterSoll.createModifiableCopy();

			// Element RDSPlausibStauverlauf setzen
			parameterVorgabe.getItem("RDSPlausibStauverlaufsanalyse").asTextValue().setText("Ja");
			// Rows of the delay matrix are matched by the id of these states, not by their names.
			final StoerfallZustand vonZustand = StoerfallZustand.STAU;
			final StoerfallZustand nachZustand = StoerfallZustand.ZAEHFLIESSENDER_VERKEHR;

			boolean gefunden = false;

			// Stauverlaufsänderung Stau->z.f. Verkehr
			final Data.Array array = parameterVorgabe.getArray("RDSVerzögerungsmatrix");

			// If the matrix is missing or has no matching row, the parameters are still sent with
			// only the plausibility flag changed, and the log omits the matrix line.
			if(array != null)
			{
				for(int i = 0; i < array.getLength(); i++)
				{
					final Data verzoegerung = array.getItem(i);
					if(verzoegerung != null)
					{
						final int von = verzoegerung.getItem("SituationVon").asUnscaledValue().intValue();
						final int nach = verzoegerung.getItem("SituationNach").asUnscaledValue().intValue();
						// Only the first matching row is changed, because of the break.
						if((von == vonZustand.id) && (nach == nachZustand.id))
						{
							final Data wert = verzoegerung.getItem("Verzögerungswert");
							wert.asUnscaledValue().set(20); // Verzögerung von Stau auf z.f. Verkehr setzen auf 40s
							gefunden = true;
							break;
						}
					}
				}
			}

			final Aspect vorgabe = getConnection().getDataModel().getAspect("asp.parameterVorgabe");
			final ParameterSender sender = new ParameterSender(getConnection(), getUmgebung().getLms(), new DataDescription(attributeGroup, vorgabe), parameterVorgabe);
			sender.start();

			_debug.config("Parameter-Aktualisierung gestartet");
			_debug.info("Parameteränderungen:" + "\n" + "\t" + "RDSPlausibStauverlaufsanalyse: Ja"
						+ ((gefunden == false) ? "" : "\n" + "\t" + "RDSVerzögerungsmatrix " + vonZustand + "->" + nachZustand + ": 40s"));
		}
	}

	/**
	 * Turns congestion-progress analysis on and its plausibility check off in one record.
	 */
	private void aendereParameter4()
	{
		// Geaenderte Parameter: RDSBerücksichtigeStauverlaufsanalyse und RDSPlausibStauverlaufsanalyse
		final AttributeGroup attributeGroup = getConnection().getDataModel().getAttributeGroup("atg.rdsModell");
		final Aspect soll = getConnection().getDataModel().getAspect("asp.parameterSoll");
		Data parameterSoll = datenVon(new ParameterEmpfaenger(getConnection(), getUmgebung().getLms(), new DataDescription(attributeGroup, soll)).getData());
		if(parameterSoll != null)
		{
			final Data parameterVorgabe = parameterSoll.createModifiableCopy();

			// Stauverlaufsanalyse berücksichtigen
			parameterVorgabe.getItem("RDSBerücksichtigeStauverlaufsanalyse").asTextValue().setText("Ja");
			// Plausibilisierung ausschalten
			parameterVorgabe.getItem("RDSPlausibStauverlaufsanalyse").asTextValue().setText("Nein");

			final Aspect vorgabe = getConnection().getDataModel().getAspect("asp.parameterVorgabe");
			final ParameterSender sender = new ParameterSender(getConnection(), getUmgebung().getLms(), new DataDescription(attributeGroup, vorgabe), parameterVorgabe);
			sender.start();

			_debug.config("Parameter-Aktualisierung gestartet");
			_debug.info("Parameteränderungen:" + "\n" + "\t" + "RDSBerücksichtigeStauverlaufsanalyse: Ja" + "\n" + "\t" + "RDSPlausibStauverlaufsanalyse: Nein");
		}
	}

	/**
	 * Turns back on the plausibility check that aendereParameter4 switched off.
	 */
	private void aendereParameter5()
	{
		// Geaenderter Parameter: RDSPlausibStauverlaufsanalyse
		final AttributeGroup attributeGroup = getConnection().getDataModel().getAttributeGroup("atg.rdsModell");
		final Aspect soll = getConnection().getDataModel().getAspect("asp.parameterSoll");
		Data parameterSoll = datenVon(new ParameterEmpfaenger(getConnection(), getUmgebung().getLms(), new DataDescription(attributeGroup, soll)).getData());
		if(parameterSoll != null)
		{
			final Data parameterVorgabe = parameterSoll.createModifiableCopy();

			// Element RDSPlausibStauverlauf gleich "Ja" setzen
			parameterVorgabe.getItem("RDSPlausibStauverlaufsanalyse").asTextValue().setText("Ja");

			final Aspect vorgabe = getConnection().getDataModel().getAspect("asp.parameterVorgabe");
			final ParameterSender sender = new ParameterSender(getConnection(), getUmgebung().getLms(), new DataDescription(attributeGroup, vorgabe), parameterVorgabe);
			sender.start();

			_debug.config("Parameter-Aktualisierung gestartet");
			_debug.info("Parameteränderungen:" + "\n" + "\t" + "RDSPlausibStauverlaufsanalyse: Ja");
		}
	}

	/**
	 * Picks the lowest number whose PID does not exist yet. Example: if StauRDSTMC1 and
	 * StauRDSTMC2 exist, 3 is used. It then creates the object, adds it to the set and sends its
	 * situation data.
	 */
	private SystemObject erzeugeStau()
	{
		final DataModel dataModel = getConnection().getDataModel();
		final MutableSet staus = getUmgebung().getVmn().getMutableSet(STAU_MENGE);
		short stauId = 1;

		while(stauId < Short.MAX_VALUE)
		{
			final SystemObject objekt = dataModel.getObject(STAU_PID_PREFIX + (stauId));
			if(objekt == null)
			{
				// Diese Nummer kann benutzt werden
				break;
			}
			stauId++;
		}

		final DynamicObjectType stauTyp = (DynamicObjectType)dataModel.getType("typ.stau");
		SystemObject stau = null;

		try
		{
			// Created in the base class's default configuration area. A configuration failure is
			// logged and rethrown unchecked, which ends run().
			stau = getDefaultConfigurationArea().createDynamicObject(stauTyp, STAU_PID_PREFIX + stauId, STAU_NAME_PREFIX + stauId, null);
			staus.add(stau);
		}
		catch(ConfigurationChangeException e)
		{
			_debug.warning("Fehler", e);
			throw new RuntimeException(e);
		}

		// Situationsdaten erstellen
		final AttributeGroup attributeGroup = dataModel.getAttributeGroup("atg.situationsEigenschaften");
		final Data situationsDaten = getConnection().createData(attributeGroup);

		// Two consecutive segments: the congestion starts 2900 into the first one and ends 2000
		// into the second, as the log text states.
		final Data.ReferenceArray strassenSegment = situationsDaten.getItem("StraßenSegment").asReferenceArray();
		strassenSegment.setLength(2);
		strassenSegment.getReferenceValue(0).setSystemObject(dataModel.getObject("ass.p.11904.p.11905.0"));
		strassenSegment.getReferenceValue(1).setSystemObject(dataModel.getObject("ass.p.11905.p.11906.0"));

		situationsDaten.getItem("StartOffset").asUnscaledValue().set(2900);
		situationsDaten.getItem("EndOffset").asUnscaledValue().set(2000);

		// Start time is the connection's current time with a duration of zero.
		situationsDaten.getItem("StartZeit").asTimeValue().setMillis(getConnection().getTime());
		situationsDaten.getItem("Dauer").asTimeValue().setSeconds(0);

		// Situationobjekt parametrieren
		final ParameterSender sender = new ParameterSender(getConnection(), stau, new DataDescription(attributeGroup, dataModel.getAspect("asp.parameterVorgabe")), situationsDaten);
		sender.start();

		_debug.info("Neues dynamisches Stauobjekt " + stau.getName() + " erzeugt:" + "\n" + "\tStart auf ass.p.11904.p.11905.0 bei 2900m" + "\n" + "\tEnde auf ass.p.11905.p.11906.0 bei 2000m");

		return stau;
	}

	/**
	 * Appends a record to the configuration authority's atg.parametrierung. The record has one
	 * data specification naming only this object and atg.situationsEigenschaften, with
	 * Parametrieren set to Nein. It throws if the authority has the wrong type or no Soll data
	 * arrives.
	 */
	private void entparametrisiere(final SystemObject stau)
	{
		final DataModel dataModel = getConnection().getDataModel();

		// Parametriere die Registrierungsdaten
		final ConfigurationAuthority configurationAuthority = dataModel.getConfigurationAuthority();
		// The authority is cast to ConfigurationObject to use isOfType and getPid.
		if(!((ConfigurationObject)configurationAuthority).isOfType("typ.parametrierung"))
		{
			throw new UnsupportedOperationException("Objekt " + ((ConfigurationObject)configurationAuthority).getPid() + " ist nicht vom Typ typ.parametrierung");
		}

		final AttributeGroup attributeGroup = dataModel.getAttributeGroup("atg.parametrierung");
		final Aspect soll = getConnection().getDataModel().getAspect("asp.parameterSoll");
		Data parameterSoll = datenVon(new ParameterEmpfaenger(getConnection(), configurationAuthority, new DataDescription(attributeGroup, soll)).getData());
		if(parameterSoll != null)
		{
			final Data parameterVorgabe = parameterSoll.createModifiableCopy();

			final Data.Array parameterSaetze = parameterVorgabe.getItem("ParameterSatz").asArray();
			// The record is appended at the end; parametrisiere relies on finding it in that
			// position.
			parameterSaetze.setLength(parameterSaetze.getLength() + 1);
			final Data parameterSatz = parameterSaetze.getItem(parameterSaetze.getLength() - 1);

			final Data.Array datenSpezifikation = parameterSatz.getItem("DatenSpezifikation").asArray();
			datenSpezifikation.setLength(1);
			final Data datenSpez = datenSpezifikation.getItem(0);

			final Data.ReferenceArray objekte = datenSpez.getItem("Objekt").asReferenceArray();
			objekte.setLength(1);
			objekte.getReferenceValue(0).setSystemObject(stau);

			final Data.ReferenceArray attributGruppen = datenSpez.getItem("AttributGruppe").asReferenceArray();
			attributGruppen.setLength(1);
			attributGruppen.getReferenceValue(0).setSystemObject(dataModel.getAttributeGroup("atg.situationsEigenschaften"));

			parameterSatz.getItem("Einstellungen").getItem("Parametrieren").asTextValue().setText("Nein");

			// Reinschreiben der Daten mit Änderungen
			final Aspect vorgabe = getConnection().getDataModel().getAspect("asp.parameterVorgabe");
			final ParameterSender sender = new ParameterSender(getConnection(), configurationAuthority, new DataDescription(attributeGroup, vorgabe), parameterVorgabe);
			sender.start();

			_debug.config("Parameter-Aktualisierung gestartet");
			_debug.info("Für Objekt " + stau.getName() + " wird \"keine Daten\" empfangen");
		}
		else
		{
			throw new RuntimeException("Parameter konnten nicht geändert werden");
		}
	}

	/**
	 * Undoes entparametrisiere. It checks that the last record holds exactly one specification
	 * with exactly this object and atg.situationsEigenschaften, removes that record and resends
	 * the list. It then sends fresh situation data to the object, and any mismatch throws.
	 */
	private void parametrisiere(final SystemObject stau)
	{
		final DataModel dataModel = getConnection().getDataModel();

		// Parametriere die Registrierungsdaten
		final ConfigurationAuthority configurationAuthority = dataModel.getConfigurationAuthority();
		if(!((ConfigurationObject)configurationAuthority).isOfType("typ.parametrierung"))
		{
			throw new RuntimeException("Objekt " + ((ConfigurationObject)configurationAuthority).getPid() + " ist nicht vom Typ typ.parametrierung");
		}

		final AttributeGroup attributeGroup = dataModel.getAttributeGroup("atg.parametrierung");
		final Aspect soll = getConnection().getDataModel().getAspect("asp.parameterSoll");
		Data parameterSoll = datenVon(new ParameterEmpfaenger(getConnection(), configurationAuthority, new DataDescription(attributeGroup, soll)).getData());
		if(parameterSoll != null)
		{
			final Data parameterVorgabe = parameterSoll.createModifiableCopy();

			final Data.Array parameterSaetze = parameterVorgabe.getItem("ParameterSatz").asArray();
			final Data.Array datenSpezifikation = parameterSaetze.getItem(parameterSaetze.getLength() - 1).getItem("DatenSpezifikation").asArray();

			if(datenSpezifikation.getLength() == 1)
			{
				final Data datenSpez = datenSpezifikation.getItem(0);

				final Data.ReferenceArray objekte = datenSpez.getItem("Objekt").asReferenceArray();
				// Compares the stored reference with the object itself by identity.
				if((objekte.getLength() == 1) && objekte.getReferenceValue(0).getSystemObject() == stau)
				{
					final Data.ReferenceArray attributGruppen = datenSpez.getItem("AttributGruppe").asReferenceArray();
					if((attributGruppen.getLength() == 1) && (attributGruppen.getReferenceValue(0).getSystemObject() == dataModel.getAttributeGroup("atg.situationsEigenschaften")))
					{
						// Datensatz löschen
						parameterSaetze.setLength(parameterSaetze.getLength() - 1);

						// Reinschreiben der Daten mit Änderungen
						Aspect vorgabe = getConnection().getDataModel().getAspect("asp.parameterVorgabe");
						// The shortened list is sent before the situation data, so the object is
						// parametrizable again when its new data go out.
						new ParameterSender(getConnection(), configurationAuthority, new DataDescription(attributeGroup, vorgabe), parameterVorgabe).start();

						// Situationsdaten abschicken
						final AttributeGroup situationsAttributGruppe = dataModel.getAttributeGroup("atg.situationsEigenschaften");
						final Data situationsDaten = getConnection().createData(situationsAttributGruppe);

						final Data.ReferenceArray strassenSegment = situationsDaten.getItem("StraßenSegment").asReferenceArray();
						strassenSegment.setLength(2);
						strassenSegment.getReferenceValue(0).setSystemObject(dataModel.getObject("ass.p.11904.p.11905.0"));
						strassenSegment.getReferenceValue(1).setSystemObject(dataModel.getObject("ass.p.11905.p.11906.0"));

						situationsDaten.getItem("StartOffset").asUnscaledValue().set(2900);
						situationsDaten.getItem("EndOffset").asUnscaledValue().set(2000);

						// A new start time, the current connection time, rather than the one from
						// erzeugeStau.
						situationsDaten.getItem("StartZeit").asTimeValue().setMillis(getConnection().getTime());
						situationsDaten.getItem("Dauer").asTimeValue().setSeconds(0);

						// Situationobjekt parametrieren
						new ParameterSender(getConnection(), stau, new DataDescription(situationsAttributGruppe, dataModel.getAspect("asp.parameterVorgabe")), situationsDaten).start();

						_debug.info("Für Objekt " + stau.getName() + " werden normale Datensätze empfangen");
					}
					else
					{
						throw new RuntimeException("Parameter konnten nicht geändert werden");
					}
				}
				else
				{
					throw new RuntimeException("Parameter konnten nicht geändert werden");
				}
			}
			else
			{
				throw new RuntimeException("Parameter konnten nicht geändert werden");
			}
		}
		else
		{
			throw new RuntimeException("Parameter konnten nicht geändert werden");
		}
	}

	/**
	 * With an empty set it returns without logging. Otherwise each matching object is removed from
	 * the set and invalidated, and a failure on one is logged while the loop carries on.
	 */
	private void bereinigeStaus()
	{
		final MutableSet staus = getUmgebung().getVmn().getMutableSet(STAU_MENGE);

		final List elemente = staus.getElements();
		int anzahl = 0;

		if(elemente.isEmpty())
		{
			return;
		}

		for(Object object : elemente)
		{
			final SystemObject objekt = (SystemObject)object;
			// Members whose PID lacks the prefix are left in the set.
			if(objekt.getPid().startsWith(STAU_PID_PREFIX))
			{
				try
				{
					// If removal throws, invalidation is skipped. If invalidation throws, the
					// object is already out of the set but is not counted.
					staus.remove(objekt);
					((DynamicObject)objekt).invalidate();
					anzahl++;
				}
				catch(ConfigurationChangeException e)
				{
					_debug.error("Fehler", e);
				}
			}
		}

		// Only objects that were both removed and invalidated are counted.
		_debug.config(anzahl + " Stau-Objekt(e) bereinigt");
	}
}
