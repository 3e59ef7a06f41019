package de.aldenor.ste.stealgsba.algorithmusrahmen;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.ClientSenderInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataNotSubscribedException;
import de.aldenor.dav.daf.main.OneSubscriptionPerSendData;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.SendSubscriptionNotConfirmed;
import de.aldenor.dav.daf.main.SenderRole;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.ClientApplication;
import de.aldenor.dav.daf.main.config.ConfigurationException;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.dav.daf.main.config.SystemObjectType;
import de.aldenor.ste.stealgsba.algorithmusrahmen.interfaces.IAlgorithmus;
import de.aldenor.ste.stealgsba.algorithmusrahmen.interfaces.IAlgorithmusrahmen;
import de.aldenor.sys.funclib.application.StandardApplication;
import de.aldenor.sys.funclib.commandLineArgs.ArgumentList;
import de.aldenor.sys.funclib.commandLineArgs.ArgumentList.Argument;
import de.aldenor.sys.funclib.debug.Debug;
import de.aldenor.sys.funclib.operatingMessage.MessageCauser;
import de.aldenor.sys.funclib.operatingMessage.MessageGrade;
import de.aldenor.sys.funclib.operatingMessage.MessageSender;
import de.aldenor.sys.funclib.operatingMessage.MessageState;
import de.aldenor.sys.funclib.operatingMessage.MessageType;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Diese Klasse stellt den notwendigen Rahmen für einen Berechnungsalgorthmen
 * bereit. Sie implementiert die StandardApplikation und beinhaltet den
 * Kern des Algorithmusrhamens. Die Klasse implementiert ausserdem das Interface
 * das diese Klasse verwendet um Informationen mit dem Algorithmusrahmen
 * auszutauschen.
 * 
 *
 */
public class AlgorithmusrahmenGrundausbau implements StandardApplication,
												IAlgorithmusrahmen, ClientSenderInterface
{
	
	/**
	 * Klasse für Debug Ausgaben
	 */
	private static Debug m_debug;

	/**
	 * Verbindung zum Datenverteiler
	 */
	private static ClientDavConnection m_connection;

	/**
	 * Alle konfigurierenden Daten wie Systemobjekte, Attributgruppen etc. sind über dieses Objekt
	 * zu erreichen.
	 */
	private static DataModel m_dataModel;

	/**
	 * Pid der Anlage, als Kommandozeilenargument übergeben
	 */
	private String m_anlage;
	
	/**
	 * Objekt, das die Anlage widerspiegelt für die dieser Pid die Anmeldung und Subskription allgemein eingetragen wird
	 */
	private SystemObject m_objektAnlage;

	/**
	 * Auf diesem Aspekt werden die Berechnungsergebnisse veröffentlicht
	 */
	private Aspect m_aspektVersand = null;

	/**
	 * Pid des Versandaspekts als Kommandozeilenargument. Dieses
	 * Argument wird als String übertragen und muss noch in ein Objekt gewandelt werden.
	 */
	private String m_stringAspektVersand;
	
	/**
	 * Aspekt für die Semiautomatik
	 */
	private Aspect m_aspektSemiautomatik = null;
	
	/**
	 * Attributgruppe, die für die Datenanmeldung und den Datenversand verwendet wird
	 */
	private AttributeGroup	 m_attributgruppeMassnahmenAnforderung;

	/**
	 * Attributgruppe, die für die Anfragen und Quittungen an die GUI verwendet wird
	 */
	private AttributeGroup	 m_attributgruppeMassnahmenAnfrageGUI;
	

	/**
	 * Zyklusdauer in ms
	 */
	private long m_zyklusLaenge;
	
	/**
	 * Offset zum Start des Zyklusses in ms
	 */
	private long m_zyklusOffset;

	/**
	 * Maximale Zyklusdauer in ms
	 */
	private long m_maxZyklusDauer;
	
	/**
	 * Gibt an, ob spontan gesendet werden soll
	 */
	private boolean m_spontan;

	/**
	 * Dieses Objekt wird vom Algorthmusrahmen aufgerufen und dient zur Übergabe von Informationen.
	 */
	private IAlgorithmus m_algorithmus;
	
	/**
	 * Gibt an, ob nur veränderte Anforderungen gesendet werden sollen
	 */
	private boolean m_deltaPruefen;
	
	/**
	 * Gibt an, ob die Mindeststandzeit als Nachlaufzeit des Vorgängers verwendet werden soll
	 */
	private boolean m_mindesstandzeitAlsNachlaufzeit;
	
	/**
	 * Akzeptierte semiautomatische Massnahmen die kein Versenden mehr vorbereiten und schon akzeptiert wurden
	 * SystemObject Messquerschnitt, Massnahmenanforderung akzeptierte Maßnnahmen
	 */
	private HashMap<SystemObject,Massnahmenanforderung> m_akzeptierteMassnahmen;
	
	/**
	 * Abgelehnte semiautomatische Massnahmen die kein Versenden mehr vorbereiten und schon abgelehnte wurden
	 * SystemObject Messquerschnitt, Massnahmenanforderung abgelehnte Maßnnahmen
	 */
	private HashMap<SystemObject,Massnahmenanforderung> m_abgelehnteMassnahmen;
	
	/**
	 * Den Benutzer vorgelegte semiautomatische Massnahmen bedürfen noch der Antwort eines Benutzers
	 * SystemObject Messquerschnitt, vorgelegte Maßnahme mit Versandaspekt
	 */
	private HashMap<SystemObject,MassnahmenAnforderungSemiautomatik> m_vorgelegteMassnahmen;
	
	/**
	 * Alle vom Algorithmus als fertig gemeldeten Massnahmenanforderungen die zum Versenden vorbereitet wurden
	 * Somit soll verhindert werden, dass von gleichen ALgorithmen erzeugte MA mehrmals versendet werden
	 * SystemObject Messquerschnitt, Massnahmenanforderung versendete Maßnahmen
	 */
	private HashMap<SystemObject,Massnahmenanforderung> m_versendeteMassnahmen;
	
	/**
	 * Alle versendeten Massnahmenanforderungen hinsichtlich ihres Massnahmenaspekt. Wird benötigt
	 * um ggf. MA-Löschen auf dem alten Aspekt versenden zu können.
	 * SystemObject Messquerschnitt, Aspect Aspekt an dem die MA versendet wurde
	 */
	private HashMap<SystemObject,Aspect> m_aspektVersendeteMassnahmen;
	
	/**
	 * Aufrufparemter
	 */
	private ArgumentList m_argumentList;
	
	/**
	 * Handler für die Anmeldung und die Verarbeitung der ankommende Datensätze für die GUI
	 */
	private MassnahmenAnforderungAntwortHandler m_massnahmenAnforderungAntwortHandler;
	

	/**
	 * {@inheritDoc}
	 */
	public void parseArguments(ArgumentList argumentList) throws Exception
	{
		m_debug = Debug.getLogger();
		m_argumentList = argumentList;
		m_debug.fine("argumentList = " + argumentList);

		// In initialize, an empty Anlage value means no object lookup.
		final Argument argAnlage = argumentList.fetchArgument("-Anlage=");
		m_anlage = argAnlage.asString();
		m_debug.info("Anlage " + m_anlage);
		final Argument argZyklus = argumentList.fetchArgument("-ZyklusLaenge=60000");
		// Time values are read with intValue, so they must fit in an int number of milliseconds.
		m_zyklusLaenge = argZyklus.intValue();
		m_debug.info("Zyklus " + m_zyklusLaenge);
		final Argument argOffset = argumentList.fetchArgument("-ZyklusOffset=0");
		m_zyklusOffset = argOffset.intValue();
		m_debug.info("Offset " + m_zyklusOffset);
		final Argument argMaxZyklus = argumentList.fetchArgument("-MaxZyklusDauer=30000");
		m_maxZyklusDauer = argMaxZyklus.intValue();
		m_debug.info("MaxZyklusDauer " + m_maxZyklusDauer);
		final Argument argSpontan = argumentList.fetchArgument("-Spontan=false");
		m_spontan = argSpontan.booleanValue();
		m_debug.info("Spontan " + m_spontan);
		final Argument argAspVersand = argumentList.fetchArgument("-AspektVersand=");
		m_stringAspektVersand = argAspVersand.asString();
		m_debug.info("StringAspektVersand " + m_stringAspektVersand);
		
		final Argument argDeltaPruefen = argumentList.fetchArgument("-DeltaPruefen=true");
		m_deltaPruefen = argDeltaPruefen.booleanValue();
		
		final Argument argMindesstandzeitAlsNachlaufzeit = argumentList.fetchArgument("-MindeststandzeitAlsNachlaufzeit=false");
		m_mindesstandzeitAlsNachlaufzeit = argMindesstandzeitAlsNachlaufzeit.booleanValue();
		m_debug.info("MindeststandzeitAlsNachlaufzeit= " + m_mindesstandzeitAlsNachlaufzeit);
	}

	/**
	 * {@inheritDoc}
	 */
	public void initialize(final ClientDavInterface connection) throws Exception
	{
		System.out.println("AlgorithmusrahmenGrundausbau.initialize()");
		// The connection must be a ClientDavConnection. It is held in a static field, so all
		// instances share one connection.
		m_connection = (ClientDavConnection)connection;
		m_dataModel = m_connection.getDataModel();

		MessageSender.getInstance().setApplicationLabel("AlgorithmusrahmenGrundausbau");

		// With an empty Anlage pid, no lookup is done and m_objektAnlage stays null. An unknown
		// pid ends the process with exit status 0.
		if (m_anlage.length() > 0) {
			m_objektAnlage = m_dataModel.getObject(m_anlage);
			if(m_objektAnlage==null) {
				System.out.println("Applikation konnte nicht gestartet werden keine korrekte Anlage übergeben");
				System.exit(0);
			}
		}
		
		// The maps are created before the two threads start, because both threads use them.
		m_akzeptierteMassnahmen=new HashMap<SystemObject,Massnahmenanforderung>();
		m_abgelehnteMassnahmen=new HashMap<SystemObject,Massnahmenanforderung>();
		m_vorgelegteMassnahmen=new HashMap<SystemObject,MassnahmenAnforderungSemiautomatik>();
		m_versendeteMassnahmen=new HashMap<SystemObject,Massnahmenanforderung>();
		m_aspektVersendeteMassnahmen=new HashMap<SystemObject,Aspect>();
		
		if(m_stringAspektVersand!=null) {
			m_aspektVersand=m_dataModel.getAspect(m_stringAspektVersand);
			m_debug.info("AspektVersand " + m_aspektVersand);
		}

		// Attributgruppen 
		m_attributgruppeMassnahmenAnforderung = m_dataModel.getAttributeGroup("atg.sswSbaMassnahmenAnforderung");
		m_attributgruppeMassnahmenAnfrageGUI = m_dataModel.getAttributeGroup("atg.sswSbaMassnahmenAnfrageGUI");
		
		// Wird nur für Semiautomatikverschlüsselung benötigt 
		m_aspektSemiautomatik = m_dataModel.getAspect("asp.sswSbaMassnahmenAnforderungGUI");
		
		m_massnahmenAnforderungAntwortHandler = new MassnahmenAnforderungAntwortHandler(m_connection, m_objektAnlage, m_aspektVersand);
		// The answer handler is registered before any GUI request can be sent.
		m_massnahmenAnforderungAntwortHandler.datenDavAnmelden();
		
		// The Anlage itself is registered as source for the request attribute group on the send
		// aspect.
		quelleAnmeldenObjekt(this, m_objektAnlage, m_attributgruppeMassnahmenAnforderung, m_aspektVersand);
		
		// Zyklische Abarbeitung
		final Thread zyklischerThreadLocal = new Thread(new ZyklischeAbarbeitungThread());
		zyklischerThreadLocal.setName(this.getClass().getName() + " " + new Date());
		zyklischerThreadLocal.start();

		// Zyklische Verwaltung der semiautomatischen Anforderungen
		final Thread staeindlThreadLocal = new Thread(new VerwalteSemiautomatikThread());
		staeindlThreadLocal.setName(this.getClass().getName() + " " + new Date());
		staeindlThreadLocal.start();
		
		
	}

	/**
	 * Startet den Algorithmus
	 */
	private class ZyklischeAbarbeitungThread implements Runnable
	{
		GregorianCalendar gk=new GregorianCalendar();
		/**
		 * Standardkonstruktor
		 * 
		 */
		public ZyklischeAbarbeitungThread()
		{

		}

		/**
		 * {@inheritDoc}
		 */
		public void run()
		{

			// Only the second field of the data distributor time is checked, so the wait can last
			// up to a minute. Polling every 100 ms keeps the matching second from being missed.
			while(!isStartZeitpunktZyklus())
			{
				m_connection.sleep(100);
			}
			
			// The first cycle is anchored to the data distributor time with milliseconds cut off.
			// For example, a match at 12:00:35.237 gives a base of 12:00:35.000; with a cycle
			// length of 60000 the first calculation after it is due at 12:01:35.000.
			gk.setTimeInMillis(m_connection.getTime());
			gk.set(Calendar.MILLISECOND, 0);
			
			while(true) {
				// The next due time is advanced before the calculation runs, so cycles are
				// measured from planned start to planned start, not from the end of the previous
				// calculation.
				gk.add(Calendar.MILLISECOND, (int) m_zyklusLaenge);

				// If no algorithm has been registered through setzeCallbackObjekt, the loop still
				// keeps its timing and only sleeps.
				if(m_algorithmus!=null) {
					String algoName=m_algorithmus.getClass().getSimpleName();
					System.out.println(algoName + " Zyklische Abarbeitung -> Zeit DaV " + new Date(m_connection.getTime()) + " Nächste Berechnung " + gk.getTime().toString());
					GregorianCalendar startberechnung=new GregorianCalendar();
					m_algorithmus.starteBerechnung();
					// The duration is taken from the local clock, while the cycle schedule uses
					// data distributor time.
					long durationInMillis=new GregorianCalendar().getTimeInMillis()-startberechnung.getTimeInMillis();
					// Going over MaxZyklusDauer only produces an information message; the
					// calculation is not interrupted.
					if(durationInMillis>m_maxZyklusDauer) {
						String message="Die Abarbeitung ("+ durationInMillis +" ms) dauerte länger als die maximale Zyklusdauer("+ m_maxZyklusDauer +" ms)"; 
						MessageSender.getInstance().sendMessage(algoName, MessageType.APPLICATION_DOMAIN, " ", MessageGrade.INFORMATION, null,
								MessageState.NEW_MESSAGE, new MessageCauser(null, "", ""), message);
						System.out.println(message);
					}
					else {
						System.out.println(algoName + " Dauer der Berechnung "+durationInMillis +" ms");
					}
					// If the calculation ran past the next due time, that slot is skipped by
					// adding exactly one more cycle length.
					if(m_connection.getTime()>gk.getTimeInMillis()) {
						gk.add(Calendar.MILLISECOND, (int) m_zyklusLaenge);
						String message="Die Abarbeitung dauerte länger als die Zykluszeit. Nächste Berechnung: "+gk.getTime().toString();
						MessageSender.getInstance().sendMessage(algoName, MessageType.APPLICATION_DOMAIN, " ", MessageGrade.INFORMATION, null,
								MessageState.NEW_MESSAGE, new MessageCauser(null, "", ""), message);
						System.out.println(message);
					}
				}
				// Sleeps until the due time in data distributor time, which keeps the cycles
				// aligned to the anchored second.
				m_connection.sleepUntil(gk.getTimeInMillis());
			}

		}
	}

	/**
	 * Verwaltet zyklisch die semiautomatischen Anforderungen
	 */
	private class VerwalteSemiautomatikThread implements Runnable
	{
		/**
		 * Standardkonstruktor
		 * 
		 */
		public VerwalteSemiautomatikThread()
		{

		}

		/**
		 * {@inheritDoc}
		 */
		public void run()
		{
			while(true) {
				// Semi-automatic answers are checked once per second on their own thread, apart
				// from the calculation thread.
				semiautomatikVerwalten();
				m_connection.sleep(1000);
			}
			
		}
	}

	
	/**
	 * Überprüft ob nun die Zykluszeit erreicht ist oder nicht.
	 *
	 * @return true Zykluszeit gefunden
	 */
	private boolean isStartZeitpunktZyklus()
	{
		final GregorianCalendar zeit = new GregorianCalendar();
		zeit.setTimeInMillis(m_connection.getTime());
		
		if(zeit.get(Calendar.SECOND) == berechneStartSekunde())
		{
			return true;
		}
		
		return false;
	}
	

	/**
	 * Berechnet in welcher Sekunde der Zykluss beginnen soll.
	 *
	 * @return startSekunde
	 */
	private long berechneStartSekunde()
	{
		// A cycle length of zero or less puts the start at second 0.
		if (m_zyklusLaenge > 0) {
			// Dauer komplett in Sekunden umwandeln
			final long zyklusLaengeInSekunden = m_zyklusLaenge / 1000;

			// Offset in Sekunden umwandeln
			final long zyklusOffsetInSekunden = m_zyklusOffset / 1000;

			// Start second = (offset in whole seconds + cycle length in whole seconds modulo 60)
			// modulo 60, with milliseconds truncated. For example, ZyklusLaenge=90000 and
			// ZyklusOffset=5000 give 5 + (90 % 60) = 35; the defaults 60000 and 0 give 0 + 0 = 0.
			return (zyklusOffsetInSekunden + (zyklusLaengeInSekunden % 60)) % 60;
		}
		return 0;

	}

	public String gibAnlage()
	{
		return m_anlage;
	}

	public ClientDavInterface getConnection()
	{
		return m_connection;
	}

	@SuppressWarnings("rawtypes")
	public synchronized void versendeMassnahmenanforderungAspekt(Massnahmenanforderung ma, Aspect aspekt)
	{
		// MassnahmenAnforderung nur senden, wenn es ein Messquerschnitt gibt
		
		Aspect m_aspektVersandVerwenden=aspekt;
		// A null aspect falls back to the send aspect from the command line.
		if(m_aspektVersandVerwenden==null) m_aspektVersandVerwenden=m_aspektVersand;

		if (ma != null) {
			SystemObject referenz = ma.getReferenz();
			if (referenz != null) {
				// Ist sie semiautomatisch?
				if (ma.isSemiautomatik()) {
					// A Messquerschnitt already known as presented, accepted or rejected is put to
					// the user again only if the request differs from the stored one.
					if (m_vorgelegteMassnahmen.containsKey(referenz) || m_akzeptierteMassnahmen.containsKey(referenz) || m_abgelehnteMassnahmen.containsKey(referenz)) {
						// Messquerschnitt gab es schon mal
						// dann muss nur bei Veränderung neu nachgefragt werden
						if (pruefeMassnahmenAnforderungAufUnterschied(ma, bestimmeMassnahmenAnforderungSemiautomatik(referenz))) {
							// The request is recorded as presented only when the GUI request was
							// actually sent.
							if (semiautomatikAnfrageBenutzer(referenz, ma)) {
								semiautomatikMassnahmeVorgelegt(referenz, ma, m_aspektVersandVerwenden);
							}
						}
					} else {
						if (semiautomatikAnfrageBenutzer(referenz, ma)) {
							semiautomatikMassnahmeVorgelegt(referenz, ma, m_aspektVersandVerwenden);

						}
						
					}
				}
				// Wenn sie nicht semiautomatisch ist dann ans Versenden 
				else {
					// The comparison is made against the last request sent for this
					// Messquerschnitt. For the first send, the stored value is null, which counts
					// as a difference. The request is stored only after a successful send, so a
					// failed send is seen as changed the next time.
					if(pruefeMassnahmenAnforderungAufUnterschied(ma,  m_versendeteMassnahmen.get(referenz))){
						if (versendeMassnahmenAnforderung(referenz, ma,m_aspektVersandVerwenden)){
							System.out.println("AlgorithmusrahmenGrundausbau.versendeMassnahmenanforderungAspekt()  Aspekt:" + m_aspektVersandVerwenden);
							System.out.println("MassnahmenAnforderung " + ma);
							m_versendeteMassnahmen.put(referenz, ma);
						}
					}
				}
			}
		}
	}

	/**
	 * Sucht im semiautomatischen Massnahmen nach der übergebenen Signalgeberreferenz und gibt die MA zurück
	 * @param referenz
	 * @return gefundene Massnahmenanforderung oder null
	 */
	synchronized Massnahmenanforderung bestimmeMassnahmenAnforderungSemiautomatik(SystemObject referenz)
	{
		// Lookup order is presented, then accepted, then rejected. The first map that holds the
		// reference decides.
		if (m_vorgelegteMassnahmen.containsKey(referenz)) {
			return m_vorgelegteMassnahmen.get(referenz).getMassnahmenAnforderung();
		} else if (m_akzeptierteMassnahmen.containsKey(referenz)) {
			return m_akzeptierteMassnahmen.get(referenz);
		} else if (m_abgelehnteMassnahmen.containsKey(referenz)) {
			return m_abgelehnteMassnahmen.get(referenz);
		}
		return null;
	}
	


	/**
	 * Sendet die Massnahmenanforderung auf dem Aspekt Massnahmenanforderung . Wenn für den übergebenen
	 * Signalgeber noch keine Massnahmenanforderung mit dem entsprechenden Aspekt besteht wird die
	 * Quelle angemeldet.
	 *
	 * @param messQuerschnitt
	 * @param massnahmenAnforderung
	 * @param aspekt
	 * @return true erfolgreich erzeugt und versendet
	 */
	private boolean versendeMassnahmenAnforderung(SystemObject messQuerschnitt, Massnahmenanforderung massnahmenAnforderung, Aspect aspekt)
	{
		boolean erfolgreich = false;
		
		Aspect m_aspektVersandVerwenden=aspekt;
		if(m_aspektVersandVerwenden==null) m_aspektVersandVerwenden=m_aspektVersand;
		
		// Data Objekt erzeugen
		final Data massnahmenAnforderungDatum = erzeugeDatensatzMassnahmenAnforderung(massnahmenAnforderung, messQuerschnitt, m_attributgruppeMassnahmenAnforderung);

		// Prüfe auf mehrfache Versendung
		Aspect alterAspekt=m_aspektVersendeteMassnahmen.get(messQuerschnitt);
		// Wenn schon von diesem Messquerschnitt gesedet wurde, aber mit anderem Aspekt
		// Dann sind nun 2 Anmeldungen auf die gleiche Daten mit unterschieldnices Aspekten vorhanden
		// Das muss aufgelöst werden
		if(alterAspekt!=null && !alterAspekt.getPid().equals(m_aspektVersandVerwenden.getPid())) {
			// When the same Messquerschnitt is now sent on a different aspect, the old source
			// registration is released first, so only one source registration per Messquerschnitt
			// is kept. Aspects are compared by pid.
			quelleAbmeldenObjekt(this, messQuerschnitt, m_attributgruppeMassnahmenAnforderung, alterAspekt);
			m_aspektVersendeteMassnahmen.remove(messQuerschnitt);
		}
		
		// aktuellsten Aspekt speichern
		if(!m_aspektVersendeteMassnahmen.containsKey(messQuerschnitt)) {
			// Registration happens only when no aspect is recorded, so repeated sends on the same
			// aspect do not register again.
			m_aspektVersendeteMassnahmen.put(messQuerschnitt, m_aspektVersandVerwenden);
			quelleAnmeldenObjekt(this, messQuerschnitt, m_attributgruppeMassnahmenAnforderung, m_aspektVersandVerwenden);
		}
	
		try {
			// Send failures are printed and turn into a false return. The aspect recorded above
			// stays in place.
			DataDescription dataDescription = new DataDescription(m_attributgruppeMassnahmenAnforderung, m_aspektVersandVerwenden);
			ResultData dataResult = new ResultData(messQuerschnitt, dataDescription, m_connection.getTime(), massnahmenAnforderungDatum);
			m_connection.sendData(dataResult);
			erfolgreich = true;
		} catch (DataNotSubscribedException e) {
			e.printStackTrace();
		} catch (SendSubscriptionNotConfirmed e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return erfolgreich;
	}
	

	/**
	 * Erzeugt das Daten Objekt für die versendete MassnahmenAnforderung
	 *
	 * @param massnahmenAnforderung
	 * @param messQuerschnitt
	 * @param attributeGroup
	 * @return erzeugter Datensatz
	 */
	private Data erzeugeDatensatzMassnahmenAnforderung(Massnahmenanforderung massnahmenAnforderung, SystemObject messQuerschnitt, AttributeGroup  attributeGroup)
	{
		Data dataMassnahmenAnforderung;
		dataMassnahmenAnforderung = m_connection.createData(attributeGroup);

		if (dataMassnahmenAnforderung != null) {
			// Ursacheneinheit festlegen
			dataMassnahmenAnforderung.getReferenceValue("Ursacheneinheit").setSystemObject(messQuerschnitt);
			// Sponane Versendung
			String systemObjectCode = massnahmenAnforderung.isSpontan() ? "Ja" : "Nein";
			dataMassnahmenAnforderung.getScaledValue("spontan").setText(systemObjectCode);
			// Löschen
			systemObjectCode = massnahmenAnforderung.isLoeschen() ? "Ja" : "Nein";
			dataMassnahmenAnforderung.getScaledValue("löschen").setText(systemObjectCode);
			// Benutzerinformationen
			// Nummer
			dataMassnahmenAnforderung.getItem("BenutzerInfo").getUnscaledValue("nummer").set(massnahmenAnforderung.getNummer());
			// AbsenderAlgorithmus
			dataMassnahmenAnforderung.getItem("BenutzerInfo").getTextValue("absenderAlgorithmus").setText(
					massnahmenAnforderung.getAbsenderAlgorithmus());
			// AbsenderApplikation
			dataMassnahmenAnforderung.getItem("BenutzerInfo").getReferenceValue("absenderApplikation").setSystemObject(
					m_dataModel.getObject(massnahmenAnforderung.getAbsenderApplikation()));
			// Empfänger
			ClientApplication myClientApp = m_connection.getLocalApplicationObject();
			// Without a local application object, the receiver is set by the text "undefiniert"
			// instead of a reference.
			if(myClientApp!=null)
				dataMassnahmenAnforderung.getItem("BenutzerInfo").getReferenceValue("empfänger").setSystemObject(myClientApp);
			else
				dataMassnahmenAnforderung.getItem("BenutzerInfo").getReferenceValue("empfänger").setText("undefiniert");
			
			// Alternative Anzahl
			dataMassnahmenAnforderung.getUnscaledValue("Alternative").set(massnahmenAnforderung.getAlternative());

			// Hole EinzelMassnahme Alternativeu
			Vector<EinzelMassnahmeAlternative> vecEinzelMassnahmeAlternative = massnahmenAnforderung.getEinzelMassnahmeAlternative();

			// Wenn eins oder mehrere drin sind
			if (vecEinzelMassnahmeAlternative != null) {
				for (int m = 0; m < vecEinzelMassnahmeAlternative.size(); m++) {
					EinzelMassnahmeAlternative em = vecEinzelMassnahmeAlternative.get(m);

					// Array Länge
					dataMassnahmenAnforderung.getArray("EinzelMassnahmeAlternative").setLength(m + 1);
					// Array Element
					Data atg_EinzelMassnahmeAlternative = dataMassnahmenAnforderung.getArray("EinzelMassnahmeAlternative").getItem(m);
					// Verändere das Data Objekt
					Vector<AnzeigenDatensatz> anzeigenDatensatz = em.getEinzelMassnahmeAlternative();

					// Hole den Anzeigendatensatz
					for (int n = 0; n < anzeigenDatensatz.size(); n++) {
						// Array Länge
						atg_EinzelMassnahmeAlternative.getArray("AnzeigenDatensätze").setLength(n + 1);
						// Array Element
						Data atg_AnzeigenDatensatz = atg_EinzelMassnahmeAlternative.getArray("AnzeigenDatensätze").getItem(n);
						AnzeigenDatensatz ad = anzeigenDatensatz.get(n);
						// Erzeuge nun die Kinder
						// Notwendig
						systemObjectCode = ad.isNotwendig() ? "Ja" : "Nein";
						atg_AnzeigenDatensatz.getItem("AnzeigenDatensatz").getScaledValue("notwendig").setText(systemObjectCode);
						// AbsolutNothwendig
						systemObjectCode = ad.isAbsolutNotwendig() ? "Ja" : "Nein";
						atg_AnzeigenDatensatz.getItem("AnzeigenDatensatz").getScaledValue("absolutNotwendig").setText(systemObjectCode);
						// Priorität
						atg_AnzeigenDatensatz.getItem("AnzeigenDatensatz").getScaledValue("Priorität").set(ad.getPriorität());
						// VerschiebbarVorgänger
						atg_AnzeigenDatensatz.getItem("AnzeigenDatensatz").getUnscaledValue("verschiebbarVorgänger").set(ad.getVerschiebbarVorgänger());
						// VerschiebbarNachfolger
						atg_AnzeigenDatensatz.getItem("AnzeigenDatensatz").getUnscaledValue("verschiebbarNachfolger").set(ad.getVerschiebbarNachfolger());
						// Anzeige
						atg_AnzeigenDatensatz.getReferenceValue("Anzeige").setSystemObject(ad.getAnzeige());
						Data wvzInhaltData = ad.getWvzInhalt();
						Data wvzTargetData = atg_AnzeigenDatensatz.getItem("WVZInhalt");
						// The display content is copied field by field through its text and pid
						// values; see copyAtgSchaltbild.
						copyAtgSchaltbild(wvzInhaltData, wvzTargetData);
					}
				}
			}
		}

		return dataMassnahmenAnforderung;
	}

	/**
	 * The acknowledgement keeps only Ursacheneinheit and the sender and number fields of the
	 * answer. It is always non-spontaneous and not a deletion, with Alternative 0 and an empty
	 * EinzelMassnahmeAlternative array.
	 */
	private Data erzeugeDatensatzMassnahmenAnforderungQuittierung(MassnahmenAntwortGUI massnahmenAntwort, SystemObject messQuerschnitt, AttributeGroup attributeGroup)
	{
		Data dataMassnahmenAnforderung;
		dataMassnahmenAnforderung = m_connection.createData(attributeGroup);

		if (dataMassnahmenAnforderung != null) {
			// Ursacheneinheit festlegen
			dataMassnahmenAnforderung.getReferenceValue("Ursacheneinheit").setSystemObject(messQuerschnitt);
			// Sponane Versendung
			String systemObjectCode = "Nein";
			dataMassnahmenAnforderung.getScaledValue("spontan").setText(systemObjectCode);
			// Löschen
			systemObjectCode = "Nein";
			dataMassnahmenAnforderung.getScaledValue("löschen").setText(systemObjectCode);
			// Benutzerinformationen
			// Nummer
			dataMassnahmenAnforderung.getItem("BenutzerInfo").getUnscaledValue("nummer").set(massnahmenAntwort.getNummer());
			// AbsenderAlgorithmus
			dataMassnahmenAnforderung.getItem("BenutzerInfo").getTextValue("absenderAlgorithmus").setText(
					massnahmenAntwort.getAbsenderAlgorithmus());
			// AbsenderApplikation
			dataMassnahmenAnforderung.getItem("BenutzerInfo").getReferenceValue("absenderApplikation").setSystemObject(
					m_dataModel.getObject(massnahmenAntwort.getAbsenderApplikation()));
			// Empfänger
			ClientApplication myClientApp = m_connection.getLocalApplicationObject();
			if(myClientApp!=null)
				dataMassnahmenAnforderung.getItem("BenutzerInfo").getReferenceValue("empfänger").setSystemObject(myClientApp);
			else
				dataMassnahmenAnforderung.getItem("BenutzerInfo").getReferenceValue("empfänger").setText("undefiniert");
			
			// Alternative Anzahl
			dataMassnahmenAnforderung.getUnscaledValue("Alternative").set(0);
			// EinzelmassnahmeAlternativ Null da nur die Quittierung versendet wird
			dataMassnahmenAnforderung.getArray("EinzelMassnahmeAlternative").setLength(0);
		}

		return dataMassnahmenAnforderung;
	}

	
	/**
	 * Erzeugt eine Liste mit allen annehmenden Objekten. Gesucht wird in den
	 * Konfigurationsbereichen, die durch <code>args</code> übergeben werden. Bei
	 * ungültiger Typangabe wird eine ConfigurationException geworfen.
	 * 
	 * @param args
	 *            Liste mit Konfigurationsbereichsnamen (getrennt mit ":")
	 * @param list
	 *            Liste mit den gefundenen MessQuerschnitt
	 * @throws ConfigurationException
	 *             Falscher Objekttyp übergeben
     */
	public void objektListeErstellen(DataModel configuration, String objektTypName, String args, List<SystemObject> list) throws ConfigurationException
	{
		// Each ":"-separated entry may be a single object of the requested type or a configuration
		// area, whose objects of that type are all added. Duplicates are skipped. Unknown pids are
		// logged and skipped. Objects of any other type are logged as errors. For example,
		// "kb.a:obj.x" adds all objects of kb.a plus obj.x.
		List<SystemObject> allObj = null;
		String[] kbs = null;

		// Objekttyp überprüfen
		if (configuration.getType(objektTypName) == null) {
			// Fails before any search if the requested type does not exist.
			throw new ConfigurationException("Gesuchter Objekttyp nicht vorhanden " + objektTypName);
		}

		// Wenn nichts übergeben wird, werden alle Konfigurationsbereiche untersucht
		if (args.length() == 0) {
			// An empty args string means every configuration area is searched.
			m_debug.config("Kein Argument übergeben, alle Konfigurationsbereiche werden verwendet.");
			SystemObjectType k = configuration.getType("typ.konfigurationsBereich");
			List<SystemObject> objekte = k.getElements();
			kbs = new String[objekte.size()];
			for (int n = 0; n < objekte.size(); n++) {
				ConfigurationObject ko = (ConfigurationObject) objekte.get(n);
				kbs[n] = ko.getPid();
			}
		}

		// Sonst nur das übergebene Argument
		if (args.length() != 0) {
			m_debug.config("Argument '" + args + " wird verwendet.");
			kbs = args.split(":");
		}

		// Suche alle MessQuerschnitte in der Liste der Konfigurationsbereiche,
		// oder einzelne Objekte
		if (kbs != null) {
			for (int n = 0; n < kbs.length; n++) {
				SystemObject current = configuration.getObject(kbs[n]);
				// Wenn Objekt gefunden
				if (current != null) {
					// Überprüfe Auf übergebenen Objekttyp
					if (current.isOfType(objektTypName)) {
						m_debug.finer("Einzelobjekt gefunden " + current.getPid());
						if (!list.contains(current)) {
							list.add(current);
							m_debug.finest("MessQuerschnitt in Liste eingefügt " + current.getPid());
						} else {
							m_debug.finest("MessQuerschnitt schon in Liste vorhanden " + current.getPid());
						}
					}
					// Überprüfe ob Konfigurationsbereich
					else if (current.isOfType("typ.konfigurationsBereich")) {
						m_debug.finer("Konfigurationsbereich gefunden " + current.getPid());
						// All objects of the type are loaded once, only when the first
						// configuration area is met, and then reused for every further area.
						if (allObj == null) {
							SystemObjectType k = configuration.getType(objektTypName);
							allObj = k.getElements();
						}
						for (int m = 0; m < allObj.size(); m++) {
							SystemObject element = allObj.get(m);
							// An object belongs to an area only if its configuration area equals
							// the area object itself.
							if (element.getConfigurationArea().equals(current)) {
								if (!list.contains(element)) {
									list.add(element);
									m_debug.finest("MessQuerschnitt in Liste eingefügt " + element.getPid() + " " + element.getConfigurationArea().getPid());
								} else {
									m_debug.finest("MessQuerschnitt schon in Liste vorhanden " + element.getPid());
								}
							}
						}
					} else {
						m_debug.error("Falscher Typ gefunden " + current.getPid() + " " + current.getType().getPid());
					}
				} else {
					m_debug.config("Objekt nicht in Konfiguration " + kbs[n]);
				}
			}

		}
	}
	
	/**
	 * Nur Empfänger werden angemeldet
	 * @param receiver
	 * @param objekt
	 * @param atg
	 * @param aspekt
	 * @return true, wenn die Anmeldung erfolgreich war
	 */
	public boolean empfängerAnmeldenObjekt(ClientReceiverInterface receiver, SystemObject objekt, AttributeGroup atg, Aspect aspekt)
	{
		boolean erfolgreich = false;
		m_debug.fine("DatenAnmeldenObjekt " + atg.getPid() + " " + aspekt.getPid() + " für " + objekt);
		try {
			DataDescription datenBeschreibung = new DataDescription(atg, aspekt);
			// Only DataNotSubscribedException is caught here.
			m_connection.subscribeReceiver(receiver, objekt, datenBeschreibung, ReceiveOptions.normal(), ReceiverRole.receiver());
			erfolgreich = true;
		} catch (DataNotSubscribedException e) {
			m_debug.error("Daten nicht zum Empfangen angemeldet " + e.getMessage());
		}
		return erfolgreich;
	}

	/**
	 * Quellen werden angemeldet
	 * @param sender
	 * @param objekt
	 * @param atg
	 * @param aspekt
	 * @return true, wenn die Anmeldung erfolgreich war
	 */
	public boolean quelleAnmeldenObjekt(ClientSenderInterface sender, SystemObject objekt, AttributeGroup atg, Aspect aspekt)
	{
		boolean erfolgreich = false;
		m_debug.fine("QuelleAnmeldenObjekt " + atg + " " + aspekt + " für " + objekt);
		System.out.println("QuelleAnmeldenObjekt " + atg + " " + aspekt + " für " + objekt);
		
		try {
			DataDescription datenBeschreibung = new DataDescription(atg, aspekt);
			// OneSubscriptionPerSendData, thrown for an existing registration, and
			// IllegalArgumentException are logged at finest and return false.
			m_connection.subscribeSender(sender, objekt, datenBeschreibung, SenderRole.source());
			erfolgreich = true;
		} catch (OneSubscriptionPerSendData e) {
			m_debug.finest("OneSubscriptionPerSendData " + e.getMessage());
		} catch (IllegalArgumentException e) {
			m_debug.finest("IllegalArgumentException " + e.getMessage());
		}
		return erfolgreich;
	}
	

	/**
	 * QuellenAbmelden
	 * @param sender
	 * @param objekt
	 * @param atg
	 * @param aspekt
	 * @return true, wenn die Abmeldung erfolgreich war
	 */
	public boolean quelleAbmeldenObjekt(ClientSenderInterface sender, SystemObject objekt, AttributeGroup atg, Aspect aspekt)
	{
		boolean erfolgreich = false;
		m_debug.fine("QuelleAbmeldenObjekt " + atg + " " + aspekt + " für " + objekt);
		System.out.println("QuelleAbmeldenObjekt " + atg + " " + aspekt + " für " + objekt);
		try {
			DataDescription datenBeschreibung = new DataDescription(atg, aspekt);
			// Every exception is caught and printed, and false is returned.
			m_connection.unsubscribeSender(sender, objekt, datenBeschreibung);
			erfolgreich = true;
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return erfolgreich;
	}
	
	
	/**
	 * Nur Sender werden angemeldet
	 * @param sender
	 * @param objekt
	 * @param atg
	 * @param aspekt
	 * @return true, wenn die Anmeldung erfolgreich war
	 */
	public boolean senderAnmeldenObjekt(ClientSenderInterface sender, SystemObject objekt, AttributeGroup atg, Aspect aspekt)
	{
		boolean erfolgreich = false;
		m_debug.fine("SenderAnmeldenObjekte " + atg + " " + aspekt + " für " + objekt);
		try {
			DataDescription datenBeschreibung = new DataDescription(atg, aspekt);
			m_connection.subscribeSender(sender, objekt, datenBeschreibung, SenderRole.sender());
			erfolgreich = true;
		} catch (OneSubscriptionPerSendData e) {
			m_debug.finest("OneSubscriptionPerSendData " + e.getMessage());
		} 
		return erfolgreich;
	}

	public void setzeCallbackObjekt(IAlgorithmus algorithmus)
	{
		this.m_algorithmus = algorithmus;

	}

	public synchronized void verwalteSemiautomatik(SystemObject messQuerschnitt, Massnahmenanforderung massnahmenAnforderung)
	{
		// Only deletion requests have an effect here; other requests and null arguments are
		// ignored.
		if (messQuerschnitt != null && massnahmenAnforderung != null) {

			// Liegt eine Löschanforderung vor, wird die Massnahme gelöscht
			if (massnahmenAnforderung.isLoeschen()) {
				semiautomatikMassnahmeLöschen(messQuerschnitt, massnahmenAnforderung);
			}

		}
	}

	/**
	 * Kern der Verwaltung der semiautomatischen Anforderungen vom letzten
	 * akzeptierten oder abgelehnten MassnahmenAnfrageGUISempfang, bis zum neuen Abschicken an die GUI
	 * 
	 */
	private synchronized void semiautomatikVerwalten() {

		// Gab es schon ein Ergebnis?
		if (m_massnahmenAnforderungAntwortHandler.isAntwortVorhanden()) {
			// Hole letzten Empfangsstand vom Messquerschnitt
			MassnahmenAntwortGUI massnahmeAntword = m_massnahmenAnforderungAntwortHandler.getAntwort();

			// Wenn es Datensätze gibt
			if (m_vorgelegteMassnahmen != null) {
				// Messquerschnitt aller von der GUI angefragten MA durchlaufen SystemObject Messquerschnitt
				for (Object aktuelerMessQuerschnitt : m_vorgelegteMassnahmen.keySet().toArray()) {
					
					// The loop walks over a copy of the keys, so entries can be removed from
					// m_vorgelegteMassnahmen inside the loop without a
					// ConcurrentModificationException.
					SystemObject messquerschnitt = (SystemObject) aktuelerMessQuerschnitt;

					// Hole Massnahmenanfrage für die Messquerschnitt für Aspekt und
					// Anforderung
					MassnahmenAnforderungSemiautomatik maGUI = m_vorgelegteMassnahmen.get(aktuelerMessQuerschnitt);
					
					// Wenn es eine Semiautomatikanforderung gibt
					if (maGUI != null) {
						Massnahmenanforderung ma = maGUI.getMassnahmenAnforderung();
						
						
						// Wenn die Anforderungsnummer aus der gespeicherten und dem Eingang übereinstimmen
						// dann handelt es sich bei diesem MassnahmenAnforderungGUI -Eingang um die Antwort auf eine 
						// vorgelegte Massnahme. Jetzt gilt die Massnahmenanforderung akzeptiert
						// oder abgelehnt.
						if (ma != null && ma.getNummer()==massnahmeAntword.getNummer()) {
							// Massnahme freigegeben
							if (massnahmeAntword.isMassnahmeVersenden()) {
								// A GUI answer belongs to a presented request only when the
								// request numbers match. An accepted request is sent on the aspect
								// stored when it was presented. It moves from presented to
								// accepted only if the send succeeded.
								System.out.println(messquerschnitt.getPid() + " ->  MA Semiautomatik akzeptiert - versenden");
								if (this.versendeMassnahmenAnforderung(messquerschnitt, ma, maGUI.getAspekt())) {
									m_vorgelegteMassnahmen.remove(messquerschnitt);							
									semiautomatikMassnahmeAkzeptiert(messquerschnitt, ma);

								}
							}
							// Massnahme abgelehnt
							else {
								System.out.println(messquerschnitt.getPid() + " -> MA Semiautomatik abgelehnt");
								semiautomatikMassnahmeAbgelehnt(messquerschnitt, ma);
							}
							// The acknowledgement to the GUI is sent for both accept and reject,
							// and also when the accepted request could not be sent.
							System.out.println(messquerschnitt.getPid() + " ->  MA Semiautomatik Quittung an GUI - versenden");
							// Auf jeden Fall Quittierung
							semiautomatikQuittungBenutzer(messquerschnitt, massnahmeAntword);
						}
					}

				}
			}
		}
	}
	

	private boolean semiautomatikAnfrageBenutzer(SystemObject messQuerschnitt, Massnahmenanforderung massnahmenAnforderung)
	{

		boolean erfolgreich=false;
		
		// The source registration is repeated on every call. A duplicate registration ends in
		// OneSubscriptionPerSendData, which quelleAnmeldenObjekt catches and reports as false. The
		// request is published on the Anlage object; the Messquerschnitt travels only in
		// Ursacheneinheit.
		quelleAnmeldenObjekt(this, m_objektAnlage, m_attributgruppeMassnahmenAnfrageGUI, m_aspektVersand);

		try {
			DataDescription dataDescription = new DataDescription(m_attributgruppeMassnahmenAnfrageGUI, m_aspektVersand);

			Data massnahmenAnforderungDatum = erzeugeDatensatzMassnahmenAnforderung(massnahmenAnforderung, messQuerschnitt,m_attributgruppeMassnahmenAnfrageGUI);

			ResultData dataResult = new ResultData(m_objektAnlage, dataDescription, m_connection.getTime(), massnahmenAnforderungDatum);
			m_connection.sendData(dataResult);
			erfolgreich=true;
		} catch (DataNotSubscribedException e) {
			e.printStackTrace();
		} catch (SendSubscriptionNotConfirmed e) {
			e.printStackTrace();
		}
		
		return erfolgreich;
		
	}
	
	private boolean semiautomatikQuittungBenutzer(SystemObject messQuerschnitt, MassnahmenAntwortGUI massnahmeAntword)
	{
		boolean erfolgreich=false;
		
		// The same repeated source registration on the Anlage object is used for the
		// acknowledgement.
		quelleAnmeldenObjekt(this, m_objektAnlage, m_attributgruppeMassnahmenAnfrageGUI, m_aspektVersand);

		try {
			
			DataDescription dataDescription = new DataDescription(m_attributgruppeMassnahmenAnfrageGUI, m_aspektVersand);

			Data massnahmenAnforderungDatum = erzeugeDatensatzMassnahmenAnforderungQuittierung(massnahmeAntword, messQuerschnitt, m_attributgruppeMassnahmenAnfrageGUI);

			ResultData dataResult = new ResultData(m_objektAnlage, dataDescription, m_connection.getTime(), massnahmenAnforderungDatum);
			m_connection.sendData(dataResult);
			erfolgreich=true;
		} catch (DataNotSubscribedException e) {
			e.printStackTrace();
		} catch (SendSubscriptionNotConfirmed e) {
			e.printStackTrace();
		}

		return erfolgreich;
		
	}
	

	/**
	 * Nimmt die abgelehnte Massnahme für den jeweiligen Messquerschnitt in die
	 * Datenstruktur auf
	 * 
	 * @param messQuerschnitt
	 * @param massnahmenAnforderung
	 */
	private void semiautomatikMassnahmeAbgelehnt(SystemObject messQuerschnitt, Massnahmenanforderung massnahmenAnforderung)
	{
		if (m_abgelehnteMassnahmen != null) {
			m_abgelehnteMassnahmen.put(messQuerschnitt, massnahmenAnforderung);
		}
	}

	/**
	 * Nimmt die akzeptierte Massnahme für den jeweiligen Messquerschnitt in die
	 * Datenstruktur auf
	 * 
	 * @param messQuerschnitt
	 * @param massnahmenAnforderung
	 */
	private void semiautomatikMassnahmeAkzeptiert(SystemObject messQuerschnitt, Massnahmenanforderung massnahmenAnforderung)
	{
		if (m_akzeptierteMassnahmen != null) {
			m_akzeptierteMassnahmen.put(messQuerschnitt, massnahmenAnforderung);
		}
	}

	/**
	 * Löscht die Massnahme für den jeweiligen Messquerschnitt aus der
	 * Datenstruktur
	 * 
	 * @param messQuerschnitt
	 * @param massnahmenAnforderung
	 */
	private void semiautomatikMassnahmeLöschen(SystemObject messQuerschnitt, Massnahmenanforderung massnahmenAnforderung)
	{
		// Clears all semi-automatic and sent state for the Messquerschnitt, so its next request is
		// treated as new. The aspect map is cleared separately in loescheMassnahmenanforderung.
		if (m_akzeptierteMassnahmen != null && m_akzeptierteMassnahmen.containsKey(messQuerschnitt)) {
			m_akzeptierteMassnahmen.remove(messQuerschnitt);
		}
		if (m_vorgelegteMassnahmen != null && m_vorgelegteMassnahmen.containsKey(messQuerschnitt)) {
			m_vorgelegteMassnahmen.remove(messQuerschnitt);
		}
		if (m_versendeteMassnahmen != null && m_versendeteMassnahmen.containsKey(messQuerschnitt)) {
			m_versendeteMassnahmen.remove(messQuerschnitt);
		}
		if (m_abgelehnteMassnahmen != null && m_abgelehnteMassnahmen.containsKey(messQuerschnitt)) {
			m_abgelehnteMassnahmen.remove(messQuerschnitt);
		}
		
		
	}

	/**
	 * Vormerken, dass die Massnahme versendet wurde für den jeweiligen Messquerschnitt
	 * 
	 * @param messQuerschnitt
	 * @param massnahmenAnforderung
	 */
	private void semiautomatikMassnahmeVorgelegt(SystemObject messQuerschnitt, Massnahmenanforderung massnahmenAnforderung, Aspect aspektHinterlegen)
	{
		if (m_vorgelegteMassnahmen != null) {
			// Replaces any request already presented for the same Messquerschnitt.
			MassnahmenAnforderungSemiautomatik maSemi=new MassnahmenAnforderungSemiautomatik();
			maSemi.setAspekt(aspektHinterlegen);
			maSemi.setMassnahmenAnforderung(massnahmenAnforderung);
			
			m_vorgelegteMassnahmen.put(messQuerschnitt, maSemi);
		}
	}

	/**
	 * Pairs a presented request with the aspect on which it must be sent once the user accepts it.
	 */
	private class MassnahmenAnforderungSemiautomatik
	{
		private Massnahmenanforderung m_ma;
		private Aspect m_aspekt;
		
		public MassnahmenAnforderungSemiautomatik() 
		{
		}

		public MassnahmenAnforderungSemiautomatik(
										 Massnahmenanforderung ma,
										 Aspect aspekt) 
		{
			m_ma=ma;
			m_aspekt=aspekt;
		}

		public Massnahmenanforderung getMassnahmenAnforderung()
		{
			return m_ma;
		}

		public void setMassnahmenAnforderung(Massnahmenanforderung massnahmenAnforderung)
		{
			this.m_ma = massnahmenAnforderung;
		}

		public Aspect getAspekt()
		{
			return m_aspekt;
		}

		public void setAspekt(Aspect aspekt)
		{
			this.m_aspekt = aspekt;
		}
		
	}
	
	
	/**
	 * Kopiert alle aufgeführten Parameter eines Schaltbildes aus dem
	 * spezifischen Data in das atg_MassnahmenArrayElement Data
	 *
	 * @param wvzInhalt
	 * @param atg_WVZInhalt
	 */
	private void copyAtgSchaltbild(Data wvzInhalt, Data atg_WVZInhalt)
	{
		// If either side is null, nothing is copied. References are copied as text, so they are
		// resolved again in the target, and arrays are resized to the source length before each
		// index is copied.
		if (wvzInhalt != null && atg_WVZInhalt != null) {
			atg_WVZInhalt.getReferenceValue("AnzeigeInhalt").setText(wvzInhalt.getReferenceValue("AnzeigeInhalt").getValueText());
			atg_WVZInhalt.getScaledValue("Blinken").setText(wvzInhalt.getScaledValue("Blinken").getValueText());
			if (wvzInhalt.getScaledValue("Blinktakt").isNumber()) {
				atg_WVZInhalt.getScaledValue("Blinktakt").set(wvzInhalt.getScaledValue("Blinktakt").floatValue());
			} else {
				// A Blinktakt that is not a number is written as "Undefiniert".
				atg_WVZInhalt.getScaledValue("Blinktakt").setText("Undefiniert");
			}

			// Schaltbild GrafischeDarstellungen Array
			int anzahlElementeSchaltBildGrafik = wvzInhalt.getReferenceArray("GrafikDarstellungen").getLength();

			// Array mit Anzahl der SchaltbildElemente aktualisieren
			atg_WVZInhalt.getReferenceArray("GrafikDarstellungen").setLength(anzahlElementeSchaltBildGrafik);
			// Elemente durchgehen
			for (int i = 0; i < anzahlElementeSchaltBildGrafik; i++) {
				// Schaltbild Element alt Pid Holen
				String schaltbildGrafikWert = wvzInhalt.getReferenceArray("GrafikDarstellungen").getReferenceValue(i).getValueText();
				// Pid setzen
				atg_WVZInhalt.getReferenceArray("GrafikDarstellungen").getReferenceValue(i).setText(schaltbildGrafikWert);
			}

			// Wechseltext
			atg_WVZInhalt.getReferenceValue("Wechseltext").setText(wvzInhalt.getReferenceValue("Wechseltext").getValueText());

			// Array Element Alt
			String font = wvzInhalt.getItem("DynamischerWechseltext").getReferenceValue("Font").getValueText();
			// Pid Neu setzen
			atg_WVZInhalt.getItem("DynamischerWechseltext").getReferenceValue("Font").setText(font);

			atg_WVZInhalt.getItem("DynamischerWechseltext").getScaledValue("TextAusrichtung").setText(
					wvzInhalt.getItem("DynamischerWechseltext").getScaledValue("TextAusrichtung").getValueText());
			// Anzahl der Elemente im Array
			int anzahlElementeDynWeText = wvzInhalt.getItem("DynamischerWechseltext").getReferenceArray("Textdefinition").getLength();
			// Elemente im Array setzen
			atg_WVZInhalt.getItem("DynamischerWechseltext").getReferenceArray("Textdefinition").setLength(anzahlElementeDynWeText);
			for (int n = 0; n < anzahlElementeDynWeText; n++) {
				// Array Element Alt
				String textAlt = wvzInhalt.getItem("DynamischerWechseltext").getReferenceArray("Textdefinition").getReferenceValue(n).getValueText();
				// Pid Neu setzen
				atg_WVZInhalt.getItem("DynamischerWechseltext").getReferenceArray("Textdefinition").getReferenceValue(n).setText(textAlt);
			}
		}
	}
	
	/**
	 * Diese Methode entscheidet ob sich eine neue Anforderung von einer bereits vorhandenen Anforderung unterscheidet.
	 * @param neu
	 * @param alt
	 * @return true, wenn die neue Anforderung NICHT als gleich zur alten Anforderung ermittelt wurde und somit gesendet werden muss
	 */
	private boolean pruefeMassnahmenAnforderungAufUnterschied(Massnahmenanforderung neu, Massnahmenanforderung alt)
	{
		// Keine der beiden Anforderungen vorhanden
		if(neu==null && alt==null) {
			// Both null means no difference. Exactly one null falls through to the final else and
			// counts as a difference.
			return false;
		}
		else if(neu!=null && alt!=null) {
			// Erst mal grobe Unterschiede der Massnahmenanforderung
			//Danach ALternative für Alternative (FreiAusgrenzend)	
			if(!neu.getAbsenderAlgorithmus().equals(alt.getAbsenderAlgorithmus()) || (neu.getAbsenderApplikation()!=alt.getAbsenderApplikation()) ||
				!neu.getReferenz().equals(alt.getReferenz()) || (neu.isLoeschen()!=alt.isLoeschen()) || 
				(neu.isSemiautomatik()!=alt.isSemiautomatik()) || (neu.isSpontan()!=alt.isSpontan())
				)
			{				
				// A difference in sender, reference, or the deletion, semi-automatic or
				// spontaneous flag counts as changed. The request number is not compared, so a
				// request that differs only in its number counts as equal.
				return true;
			
			}
			else {
				SystemObject neudestinaeraSystemObject = neu.getEmpfaenger();
				SystemObject altDestinataerSystemObject = alt.getEmpfaenger();
				
				// Empfänger nur vergleichen, wenn beide gesetzt sind
				if(neudestinaeraSystemObject!=null && altDestinataerSystemObject!=null) {
					// The receiver is compared by pid only when both sides set it; if one is null,
					// it counts as unchanged.
					if(!neudestinaeraSystemObject.getPid().equals(altDestinataerSystemObject.getPid())) { // Unterschiedliche Empfänger
						return true;
					}
				}
				
				
				// Prüfen auf Alternativen für Freigabe
				// Alternative immer eine Freigabe				
				if(neu.getAlternative()!=alt.getAlternative()) {
					return true;
				}
				
				
				
				// Einzelmaßnahmealternative			
				if(neu.getEinzelMassnahmeAlternative().size()!=alt.getEinzelMassnahmeAlternative().size()) {
					return true;
				}
				else {
					Vector<EinzelMassnahmeAlternative> alteAlternativen=alt.getEinzelMassnahmeAlternative();
					Vector<EinzelMassnahmeAlternative> neueAlternativen=neu.getEinzelMassnahmeAlternative();		
					
					
					// The sizes were found equal above, so index i is valid in both vectors.
					for(int i=0;i<alteAlternativen.size();i++) {
						EinzelMassnahmeAlternative aktAlterneAlternative= alteAlternativen.get(i);
						EinzelMassnahmeAlternative neueAlternative=neueAlternativen.get(i);	
						
						// Prüfe Alternative
						if(aktAlterneAlternative.getEinzelMassnahmeAlternative().size()!=neueAlternative.getEinzelMassnahmeAlternative().size()) {
							return true;
						}
						
						// Prüfe Freigabedatensätze
						Vector<AnzeigenDatensatz> alterAnzeigenDatensaetze=aktAlterneAlternative.getEinzelMassnahmeAlternative();
						Vector<AnzeigenDatensatz> neueAnzeigenDatensaetze=neueAlternative.getEinzelMassnahmeAlternative();						
						
						// The inner sizes were checked above, so index n is valid in both vectors.
						for(int n=0;n<alterAnzeigenDatensaetze.size();n++) {
							AnzeigenDatensatz aktAlt=alterAnzeigenDatensaetze.get(n);
							AnzeigenDatensatz aktNeu=neueAnzeigenDatensaetze.get(n);
							
							// Vergleichsprüfung
							if(!(aktAlt.getAnzeige().getPid().equals(aktNeu.getAnzeige().getPid()) && 
								aktAlt.getPriorität()==aktNeu.getPriorität() &&
							aktAlt.getVerschiebbarNachfolger()==aktNeu.getVerschiebbarNachfolger() &&
							aktAlt.getVerschiebbarVorgänger()==aktNeu.getVerschiebbarVorgänger() &&
							aktAlt.isAbsolutNotwendig()==aktNeu.isAbsolutNotwendig() &&
							aktAlt.isNotwendig()==aktNeu.isNotwendig() &&
							aktAlt.isVerschiebungNachfolgerZulaessig()==aktNeu.isVerschiebungNachfolgerZulaessig() &&
							aktAlt.isVerschiebungVorgängerZulaessig()==aktNeu.isVerschiebungVorgängerZulaessig())) {							
							
								return true;
							}
							else {
								// Prüfe Datums
								Data wvzInhaltAlt=aktAlt.getWvzInhalt();
								Data wvzInhaltNeu=aktNeu.getWvzInhalt();
								
								// The display content is compared only when both sides carry it;
								// if one is missing, it counts as unchanged.
								if(wvzInhaltAlt!=null && wvzInhaltNeu!=null) {
									// Prüfe ob Schaltbild definiert
									SystemObject anzeigeInhaltAlt=wvzInhaltAlt.getReferenceValue("AnzeigeInhalt").getSystemObject();
									SystemObject anzeigeInhaltNeu=wvzInhaltNeu.getReferenceValue("AnzeigeInhalt").getSystemObject();
									
									if(anzeigeInhaltAlt==null && anzeigeInhaltNeu!=null) return true;
									else if(anzeigeInhaltAlt!=null && anzeigeInhaltNeu==null) return true;
									else if(anzeigeInhaltAlt!=null && anzeigeInhaltNeu!=null) {
										if(!anzeigeInhaltAlt.equals(anzeigeInhaltNeu)) return true;
									}
																		
									// AnBlinken
									String blinkenAlt=wvzInhaltAlt.getScaledValue("Blinken").getValueText();									
									String blinkenNeu=wvzInhaltNeu.getScaledValue("Blinken").getValueText();
									
									// Only a non-null new Blinken value that differs from the old
									// one counts. The Blinktakt is compared only while the new
									// value is "Ja", and a non-numeric Blinktakt counts as -1, so
									// two undefined rates are equal.
									if(blinkenNeu!=null && !blinkenNeu.equals(blinkenAlt)) return true;
									else if(blinkenNeu!=null && blinkenNeu.equals("Ja")) {
										float blinktaktAlt=-1.0f;
										float blinktaktNeu=-1.0f;
										if(wvzInhaltAlt.getScaledValue("Blinktakt").isNumber()) blinktaktAlt = wvzInhaltAlt.getScaledValue("Blinktakt").floatValue();
										if(wvzInhaltNeu.getScaledValue("Blinktakt").isNumber()) blinktaktNeu = wvzInhaltNeu.getScaledValue("Blinktakt").floatValue();
										if(blinktaktAlt!=blinktaktNeu) return true;										
									}
									
									// Prüfe Wechseltext
									SystemObject wechseltextAlt=wvzInhaltAlt.getReferenceValue("Wechseltext").getSystemObject();
									SystemObject wechseltextNeu=wvzInhaltNeu.getReferenceValue("Wechseltext").getSystemObject();
									
									if(wechseltextAlt==null && wechseltextNeu!=null) return true;
									else if(wechseltextAlt!=null && wechseltextNeu==null) return true;
									else if(wechseltextAlt!=null && wechseltextNeu!=null) {
										if(!wechseltextAlt.equals(wechseltextNeu)) return true;
									}
									
									
									/// Dynamschen Wechseltext
									
									// Zeichensatz
									SystemObject zeichensatzAlt=wvzInhaltAlt.getItem("DynamischerWechseltext").getReferenceValue("Font").getSystemObject();
									SystemObject zeichensatzNeu=wvzInhaltNeu.getItem("DynamischerWechseltext").getReferenceValue("Font").getSystemObject();
									
									// A null new font counts as unchanged.
									if(zeichensatzNeu!=null && !zeichensatzNeu.equals(zeichensatzAlt)) return true;
									
									
									// Ausrichtung
									String ausrichtungTextAlt=wvzInhaltAlt.getItem("DynamischerWechseltext").getScaledValue("TextAusrichtung").getValueText();
									String ausrichtungTextNeu=wvzInhaltNeu.getItem("DynamischerWechseltext").getScaledValue("TextAusrichtung").getValueText();
									
									if(ausrichtungTextNeu!=null && !ausrichtungTextNeu.equals(ausrichtungTextAlt)) return true;
									
									// Datendefinition
									if(zeichensatzAlt!=null && zeichensatzNeu!=null) {
										
										// The text definitions are compared only when both fonts
										// are set.
										int anzahlTextAlt=wvzInhaltAlt.getItem("DynamischerWechseltext").getReferenceArray("Textdefinition").getLength();
										int anzahlTextNeu=wvzInhaltNeu.getItem("DynamischerWechseltext").getReferenceArray("Textdefinition").getLength();
										
										if(anzahlTextAlt!=anzahlTextNeu) return true;
										
										for(int o=0;o<anzahlTextAlt;o++) {
											SystemObject definitionTextAlt=wvzInhaltAlt.getItem("DynamischerWechseltext").getReferenceArray("Textdefinition").getSystemObject(o);
											SystemObject definitionTextNeu=wvzInhaltNeu.getItem("DynamischerWechseltext").getReferenceArray("Textdefinition").getSystemObject(o);
											
											// A null new element counts as unchanged.
											if(definitionTextNeu!=null && !definitionTextNeu.equals(definitionTextAlt)) return true;
										}										
										
									}
									
									
								}
								
							}
						}

					}
										
					
				}				
				
				
				
			}
			
		}
		else {

			return true;
		}		
				
		// Reached only when no difference was found.
		return false;
	}

	public Aspect getAspektVersand()
	{
		return m_aspektVersand;
	}

	@Override
	public ArgumentList getArgumentList() {
		return m_argumentList;
	}

	public long getZyklusLaenge() {
		return m_zyklusLaenge;
	}

	public long getZyklusOffset() {
		return m_zyklusOffset;
	}

	public boolean getDeltaPruefen() {
		return m_deltaPruefen;
	}

	public boolean isRequestSupported(SystemObject object, DataDescription dataDescription)
	{
		// Returning false tells the data distributor that this sender does not want send control
		// callbacks.
		return false;
	}

	public void dataRequest(SystemObject object, DataDescription dataDescription, byte state)
	{
		
	}

	public boolean isMindesstandzeitAlsNachlaufzeit() {
		return m_mindesstandzeitAlsNachlaufzeit;
	}

	public synchronized void loescheMassnahmenanforderung(Massnahmenanforderung ma) {
		if(ma!=null) {
			SystemObject messQuerschnitt=ma.getReferenz();
			
			if(messQuerschnitt!=null) {
				// Acts only when a send aspect is recorded for this Messquerschnitt. It releases
				// the source registration, forgets the aspect and clears all stored requests, so
				// the next request compares against null and is sent.
				if(m_aspektVersendeteMassnahmen.containsKey(messQuerschnitt)) {
					Aspect aspektZumAbmelden=m_aspektVersendeteMassnahmen.get(messQuerschnitt);
					quelleAbmeldenObjekt(this, messQuerschnitt, m_attributgruppeMassnahmenAnforderung, aspektZumAbmelden);
					m_aspektVersendeteMassnahmen.remove(messQuerschnitt);
					semiautomatikMassnahmeLöschen(messQuerschnitt, null);
				}
			}	
		}
		
	}

	public boolean isSpontan() {
		return m_spontan;
	}
	
}
