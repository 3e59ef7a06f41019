/*
 * Builds one decision point from its configuration data: the constructor reads the description,
 * the outer road segment and one route-piece object per direction text, and creates three
 * parameter objects keyed by the object's pid. Static and dynamic target directions arrive later.
 * Calling statischeFahrtRichtungenBestimmen or dynamischeFahrtRichtungenBestimmen registers this
 * object as receiver, and the connection then delivers results to update. update rebuilds the two
 * nested maps, keyed first by target pid and then by direction text. The getters hand out these
 * maps themselves, so holders see every later rebuild, and the two flags record whether any result
 * of each kind has arrived.
 */
package de.aldenor.ste.netzweit.rw.konfiguration;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.netzweit.rw.routenauswahl.INeueDatenListener;
import de.aldenor.ste.netzweit.rw.routenauswahl.ParameterEntscheidungspunkt;
import de.aldenor.ste.netzweit.rw.routenauswahl.ParameterEntscheidungspunktNormalFahrtRichtungen;
import de.aldenor.ste.netzweit.rw.routenauswahl.ParameterEntscheidungspunktReisezeitAlgorithmus;
import de.aldenor.ste.netzweit.rw.routenauswahl.ParameterEntscheidungspunktSchaltbilder;

import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;

/**
 * Informationen über einen Entscheidungspunkt
 */
public class Entscheidungspunkt implements ClientReceiverInterface
{
	/**
	 * Gates every console trace in this class; with false, no output is produced.
	 */
	private boolean _debug = false;
	
	/**
	 * Used as the subscription object in both Bestimmen methods and as the pid source for the
	 * parameter objects; toString needs it to be non-null.
	 */
	private SystemObject m_objekt;

	private DataModel m_dataModel;

	private ClientDavInterface m_connection;

	/**
	 * Äußeres Straßensegment des Entscheidungspunkts
	 */
	private SystemObject m_aesseresStrassenSegment;

	/**
	 * NbaRoutenStück-Objekt für jede Fahrtrichtung (UNBEKANNT, GERADE, LINKS, RECHTS)
	 */
	private HashMap<String, SystemObject> m_nbaRoutenStueckObjektFahrtRichtungen = new HashMap<String, SystemObject>();

	/**
	 * NbaRoutenStück für jede Fahrtrichtung (UNBEKANNT, GERADE, LINKS, RECHTS)
	 */
	private HashMap<String, NbaRoutenStueck> m_nbaRoutenStueckFahrtRichtungen = new HashMap<String, NbaRoutenStueck>();

	/**
	 * Statische Fahrtrichtungen je Ziel-Pid, nach Fahrtrichtung abgelegt
	 */
	private HashMap<String, HashMap<String, ZielFahrtRichtung>> m_statischeFahrtRichtungen = new HashMap<String, HashMap<String, ZielFahrtRichtung>>();

	/**
	 * Dynamische Fahrtrichtungen je Ziel-Pid, nach Fahrtrichtung abgelegt
	 */
	private HashMap<String, HashMap<String, ZielFahrtRichtung>> m_dynamischeFahrtRichtungen =
			new HashMap<String, HashMap<String, ZielFahrtRichtung>>();

	/**
	 * Es wurden schon statische Daten empfangen
	 */
	private boolean m_statischeInformationenErhalten = false;

	/**
	 * Es wurden schon dynamische Daten empfangen
	 */
	private boolean m_dynamischeInformationenErhalten = false;

	/**
	 * NbaRoutenStück, auf dem der Entscheidungspunkt liegt
	 */
	private NbaRoutenStueck m_nbaRoutenStueck;
	

	/**
	 * Parameterobjekt des Entscheidungspunkts
	 */
	private ParameterEntscheidungspunkt m_para;

	/**
	 * Parameterobjekt für den Reisezeitalgorithmus
	 */
	private ParameterEntscheidungspunktReisezeitAlgorithmus m_para_algorithmus;
	
	/**
	 * Parameterobjekt für die Schaltbilder
	 */
	private ParameterEntscheidungspunktSchaltbilder m_para_schaltbild;
	
	/**
	 * Parameterobjekt für die Normalfahrtrichtungen
	 */
	private ParameterEntscheidungspunktNormalFahrtRichtungen m_para_normalfahrtrichtungen;
	
	/**
	 * Beschreibung des Enscheidungspunkts
	 */
	private String m_beschreibung;

	/**
	 * Not reachable from other classes, so every instance comes through the public constructor
	 * with a connection and an object.
	 */
	@SuppressWarnings("unused")
	private Entscheidungspunkt()
	{

	}

	/**
	 * Reads the configuration only once, here; later configuration changes, or a new object set
	 * through setObjekt, do not refresh the description, segment or route-piece map.
	 */
	public Entscheidungspunkt(ClientDavInterface connection, SystemObject objekt)
	{
		m_connection = connection;
		m_dataModel = m_connection.getDataModel();
		m_objekt = objekt;

		AttributeGroup atg = getDataModel().getAttributeGroup("atg.nbaEntscheidungspunkt");
		Data entscheidungspunktDaten = m_objekt.getConfigurationData(atg);

		m_beschreibung = entscheidungspunktDaten.getTextValue("Beschreibung").getText();
		m_aesseresStrassenSegment = entscheidungspunktDaten.getReferenceValue("ÄußeresStraßenSegmentReferenz").getSystemObject();
		Data.Array fahrtRichtungenArray = entscheidungspunktDaten.getArray("EntscheidungspunktFahrtRichtungen");

		// Each array item maps a direction text to a route-piece object via HashMap.put, so a
		// repeated direction keeps the last item: GERADE→A then GERADE→B leaves GERADE→B, unlike
		// update where the first entry wins.
		int anzahlFahrtRichtungen = fahrtRichtungenArray.getLength();
		for(int zaehler = 0; zaehler < anzahlFahrtRichtungen; zaehler++)
		{
			String name = fahrtRichtungenArray.getItem(zaehler).getScaledValue("FahrtRichtung").getValueText();
			SystemObject rs = fahrtRichtungenArray.getItem(zaehler).getReferenceValue("NbaRoutenStückReferenz").getSystemObject();
			if(_debug)
				System.out.println("FahrtRichtung " + name + " NbaRoutenStück " + rs);
			m_nbaRoutenStueckObjektFahrtRichtungen.put(name, rs);
		}
		
		// The cast requires the connection passed in to be a ClientDavConnection, otherwise
		// construction fails with a ClassCastException; the same holds for the two parameter
		// objects below.
		m_para = new ParameterEntscheidungspunkt((ClientDavConnection)connection, m_objekt.getPid());
		if(m_para != null)
		{
			// The listener only traces under _debug; reacting to new parameter values is left to
			// users of getParameter.
			m_para.addListener(new INeueDatenListener()
			{
				public void neueDaten()
				{
					if(_debug)
						System.out.println("Entscheiungspunkt:  " + getPid() + " Parameter Hysterese empfangen ");
				}
			});
		}
		m_para_schaltbild = new ParameterEntscheidungspunktSchaltbilder((ClientDavConnection)connection, m_objekt.getPid());
		if(m_para_schaltbild != null)
		{
			m_para_schaltbild.addListener(new INeueDatenListener()
			{
				public void neueDaten()
				{
					if(_debug)
						System.out.println("Entscheiungspunkt:  " + getPid() + " Parameter Schaltbilder empfangen ");
				}
			});
		}
		m_para_normalfahrtrichtungen = new ParameterEntscheidungspunktNormalFahrtRichtungen((ClientDavConnection)connection, m_objekt.getPid());
		if(m_para_normalfahrtrichtungen != null)
		{
			m_para_normalfahrtrichtungen.addListener(new INeueDatenListener()
			{
				public void neueDaten()
				{
					if(_debug)
						System.out.println("Entscheiungspunkt:  " + getPid() + " Parameter Normalfahrtrichtungen empfangen ");
				}
			});
		}
	}


	public ParameterEntscheidungspunktNormalFahrtRichtungen getParameterNormalFahrtRichtungen()
	{
		return m_para_normalfahrtrichtungen;
	}


	public ParameterEntscheidungspunktSchaltbilder getParameterSchaltbilder()
	{
		return m_para_schaltbild;
	}

	public ParameterEntscheidungspunkt getParameter()
	{
		return m_para;
	}

	public ParameterEntscheidungspunktReisezeitAlgorithmus getParameterAlgorithmen()
	{
		return m_para_algorithmus;
	}
	public SystemObject getObjekt()
	{
		return m_objekt;
	}

	/**
	 * Returns null instead of failing when no object is set.
	 */
	public String getPid()
	{
		if(m_objekt == null)
			return null;
		return m_objekt.getPid();
	}

	/**
	 * Affects later subscriptions and getPid only; maps filled from the old object stay as they
	 * are.
	 */
	public void setObjekt(SystemObject objekt)
	{
		m_objekt = objekt;
	}

	@Override
	public String toString()
	{
		// Requires m_objekt to be set, since getPid is called without a null check.
		StringBuffer ausgabe = new StringBuffer("Entscheidungspunkt " + m_objekt.getPid() + "\n");
		ausgabe.append("RoutenStücke für FahrtRichtungen\n");

		// Copying the keys into a TreeSet sorts them alphabetically, so the output order is stable
		// even though HashMap order is not.
		Set<String> zieleFahrtrichtungenSortiert = new TreeSet<String>(m_nbaRoutenStueckObjektFahrtRichtungen.keySet());
		for(String fahrtrichtung: zieleFahrtrichtungenSortiert)
		{
			SystemObject rs = m_nbaRoutenStueckObjektFahrtRichtungen.get(fahrtrichtung);
			// Every route-piece reference read in the constructor must be non-null here, or getPid
			// fails.
			ausgabe.append("- " + fahrtrichtung + " RoutenStück " + rs.getPid() + "\n");
		}
		ausgabe.append("Statische Richtungen Informationen erhalten " + m_statischeInformationenErhalten + "\n");
		zieleFahrtrichtungenSortiert = new TreeSet<String>(m_statischeFahrtRichtungen.keySet());

		// Static entries are listed sorted by target pid and, within each target, by direction
		// text; the dynamic block below follows the same order.
		for(String zielPid: zieleFahrtrichtungenSortiert)
		{
			HashMap<String, ZielFahrtRichtung> fahrtRichtungenZiel = m_statischeFahrtRichtungen.get(zielPid);

			Set<String> fahrtRichtungenSortiert = new TreeSet<String>(fahrtRichtungenZiel.keySet());
			for(String fahrtRichtung: fahrtRichtungenSortiert)
			{
				ZielFahrtRichtung eintrag = fahrtRichtungenZiel.get(fahrtRichtung);
				ausgabe.append("- " + eintrag + "\n");
			}
		}
		
		ausgabe.append("Dynamische Richtungen Informationen erhalten " + m_dynamischeInformationenErhalten + "\n");
		zieleFahrtrichtungenSortiert = new TreeSet<String>(m_dynamischeFahrtRichtungen.keySet());

		for(String zielPid: zieleFahrtrichtungenSortiert)
		{
			HashMap<String, ZielFahrtRichtung> fahrtRichtungenZiel = m_dynamischeFahrtRichtungen.get(zielPid);

			Set<String> fahrtRichtungenSortiert = new TreeSet<String>(fahrtRichtungenZiel.keySet());
			for(String fahrtRichtung: fahrtRichtungenSortiert)
			{
				ZielFahrtRichtung eintrag = fahrtRichtungenZiel.get(fahrtRichtung);
				ausgabe.append("- " + eintrag + "\n");
			}
		}
		
		return ausgabe.toString();
	}

	/**
	 * Meldet die Empfangsquelle für statische Daten an
	 * @return true: Verbindung vorhanden, false: keine Verbindung
	 */
	public boolean statischeFahrtRichtungenBestimmen()
	{
		// True means only that a connection exists; if the attribute group or aspect is missing
		// from the data model, nothing is subscribed and true is still returned.
		if(m_connection != null)
		{
			AttributeGroup atg = getDataModel().getAttributeGroup("atg.nbaEntscheidungspunktStatischeFahrtRichtungen");
			Aspect asp = getDataModel().getAspect("asp.parameterSoll");
			if(atg != null && asp != null)
			{
				DataDescription beschreibung = new DataDescription(atg, asp);
				// Results for this subscription are delivered to update, which recognises them by
				// the static attribute group.
				getConnection().subscribeReceiver(this, getObjekt(), beschreibung, ReceiveOptions.normal(), ReceiverRole.receiver());
			}
			return true;
		}
		else return false;
	}

	/**
	 * Meldet die Empfangsquelle für dynamische Daten an
	 * @return true: Verbindung vorhanden, false: keine Verbindung
	 */
	public boolean dynamischeFahrtRichtungenBestimmen()
	{
		if(m_connection != null)
		{
			// Uses the same aspect as the static subscription; update tells the two apart solely
			// by attribute group.
			AttributeGroup atg = getDataModel().getAttributeGroup("atg.nbaEntscheidungspunktSchaltbilder");
			Aspect asp = getDataModel().getAspect("asp.parameterSoll");
			if(atg != null && asp != null)
			{
				DataDescription beschreibung = new DataDescription(atg, asp);
				getConnection().subscribeReceiver(this, getObjekt(), beschreibung, ReceiveOptions.normal(), ReceiverRole.receiver());
			}
			return true;
		}
		else return false;
	}

	private DataModel getDataModel()
	{
		return m_dataModel;
	}
	private ClientDavInterface getConnection()
	{
		return m_connection;
	}

	/**
	 * Each new data set replaces the previous entries of its map. Within one data set, for each
	 * target and direction the first entry is kept, and later ones are ignored. A result without
	 * data empties the map, for example when the parameter is absent.
	 */
	public void update(ResultData[] results)
	{
		// A single call may carry both kinds of result; each one is checked against both attribute
		// groups independently.
		for(ResultData result :results)
		{
			if(result.getDataDescription().getAttributeGroup().equals(getDataModel().getAttributeGroup("atg.nbaEntscheidungspunktStatischeFahrtRichtungen")))
			{

				// Set even for a result without data, so the flag means that a result arrived, not
				// that it held entries.
				m_statischeInformationenErhalten = true;
				if(result.hasData())
				{
					Data daten = result.getData();
					// Cleared only after hasData is confirmed, then refilled from scratch, so
					// entries from earlier data sets never survive.
					m_statischeFahrtRichtungen.clear();
					if(_debug)
						System.out.println("StatischeFahrtRichtungen");
					Data.Array zielArray = daten.getArray("ZielMitFahrtRichtung");
					int ziele = zielArray.getLength();
					for(int i = 0; i < ziele; i++)
					{
						SystemObject ziel = zielArray.getItem(i).getReferenceValue("ZielReferenz").getSystemObject();
						String fahrtRichtung = zielArray.getItem(i).getScaledValue("FahrtRichtung").getValueText();
						if(_debug)
							System.out.println("Ziel " + ziel.getPid() + " FahrtRichtung " + fahrtRichtung);

						ZielFahrtRichtung erg = new ZielFahrtRichtung(ziel, fahrtRichtung);
						// Example: items (Z1,GERADE), (Z1,LINKS), (Z1,GERADE) give Z1 → {GERADE:
						// first item, LINKS}; the third item is dropped.
						HashMap<String, ZielFahrtRichtung> eintragFahrtRichtung = m_statischeFahrtRichtungen.get(ziel.getPid());
						if(eintragFahrtRichtung == null)
						{
							eintragFahrtRichtung = new HashMap<String, ZielFahrtRichtung>();
							m_statischeFahrtRichtungen.put(ziel.getPid(), eintragFahrtRichtung);
						}
						if(eintragFahrtRichtung.get(fahrtRichtung) == null)
						{
							eintragFahrtRichtung.put(fahrtRichtung, erg);
						}
						else
						{
							if(_debug)
								System.out.println("Statische FahrtRichtung " + fahrtRichtung + " für Ziel " + ziel.getPid() + " schon vorhanden");
						}
					}
				}
				else
				{
					m_statischeFahrtRichtungen.clear();
				}
			}

			if(result.getDataDescription().getAttributeGroup().equals(getDataModel().getAttributeGroup("atg.nbaEntscheidungspunktSchaltbilder")))
			{
				// As with the static flag, this is set before checking whether the result holds
				// data.
				m_dynamischeInformationenErhalten = true;
				if(result.hasData())
				{
					Data daten = result.getData();
					m_dynamischeFahrtRichtungen.clear();
					if(_debug)
						System.out.println("DynamischeFahrtRichtungen");
					// The dynamic data is two levels deep: several switching images, each with its
					// own target list, all merged into one map. The same target and direction
					// appearing in two images keeps only the entry from the earlier image.
					Data.Array entscheidungspunktSchaltbildArray = daten.getArray("EntscheidungspunktSchaltbild");
					int entscheidungspunktSchaltbilder = entscheidungspunktSchaltbildArray.getLength();
					for(int i = 0; i < entscheidungspunktSchaltbilder; i++)
					{
						Data.Array zielArray = entscheidungspunktSchaltbildArray.getItem(i).getArray("ZielMitFahrtRichtung");
						int ziele = zielArray.getLength();
						for(int j = 0; j < ziele; j++)
						{
							SystemObject ziel = zielArray.getItem(j).getReferenceValue("ZielReferenz").getSystemObject();
							String fahrtRichtung = zielArray.getItem(j).getScaledValue("FahrtRichtung").getValueText();
							if(_debug)
								System.out.println("Ziel " + ziel.getPid() + " FahrtRichtung " + fahrtRichtung);

							ZielFahrtRichtung erg = new ZielFahrtRichtung(ziel, fahrtRichtung);
							HashMap<String, ZielFahrtRichtung> eintragFahrtRichtung = m_dynamischeFahrtRichtungen.get(ziel.getPid());
							if(eintragFahrtRichtung == null)
							{
								eintragFahrtRichtung = new HashMap<String, ZielFahrtRichtung>();
								m_dynamischeFahrtRichtungen.put(ziel.getPid(), eintragFahrtRichtung);
							}
							if(eintragFahrtRichtung.get(fahrtRichtung) == null)
							{
								eintragFahrtRichtung.put(fahrtRichtung, erg);
							}
							else
							{
								if(_debug)
									System.out.println("Dynamische FahrtRichtung " + fahrtRichtung + " für Ziel " + ziel.getPid() + " schon vorhanden");
							}
						}
					}
				}
				else
				{
					// Emptied, not left stale, when a result arrives without data.
					m_dynamischeFahrtRichtungen.clear();
				}
			}
		}

	}

	public SystemObject getAesseresStrassenSegment()
	{
		return m_aesseresStrassenSegment;
	}

	public void setAesseresStrassenSegment(SystemObject aesseresStrassenSegment)
	{
		m_aesseresStrassenSegment = aesseresStrassenSegment;
	}

	/**
	 * @return the m_dynamischeFahrtRichtungen
	 */
	public HashMap<String, HashMap<String, ZielFahrtRichtung>> getDynamischeFahrtRichtungen()
	{
		// The map itself is returned, not a copy; update clears and refills it in place, so a held
		// reference reflects each new data set.
		return m_dynamischeFahrtRichtungen;
	}

	/**
	 * @return the m_statischeFahrtRichtungen
	 */
	public HashMap<String, HashMap<String, ZielFahrtRichtung>> getStatischeFahrtRichtungen()
	{
		// Live map as well; callers see later rebuilds by update.
		return m_statischeFahrtRichtungen;
	}

	/**
	 * @return the m_nbaRoutenStueckObjektFahrtRichtungen
	 */
	public HashMap<String, SystemObject> getNbaRoutenStueckObjektFahrtRichtungen()
	{
		// Filled in the constructor and not changed afterwards by this class.
		return m_nbaRoutenStueckObjektFahrtRichtungen;
	}

	public NbaRoutenStueck getNbaRoutenStueck()
	{
		return m_nbaRoutenStueck;
	}

	/**
	 * Stored without checking it against the route pieces read from the configuration.
	 */
	public void setNbaRoutenStueck(NbaRoutenStueck nbaRoutenStueck)
	{
		m_nbaRoutenStueck = nbaRoutenStueck;
		if(_debug)
			System.out.println("Entscheidungspunkt " + getPid() + " liegt auf NbaRoutenStück " + m_nbaRoutenStueck.getPid());
	}
	
	/**
	 * The class creates this map empty and never fills it; entries come only through the returned
	 * reference.
	 */
	public HashMap<String, NbaRoutenStueck> getNbaRoutenStueckFahrtRichtungen()
	{
		return m_nbaRoutenStueckFahrtRichtungen;
	}


	/**
	 * @return the m_beschreibung
	 */
	public String getBeschreibung()
	{
		return m_beschreibung;
	}

}
