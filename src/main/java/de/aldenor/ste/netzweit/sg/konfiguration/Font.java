package de.aldenor.ste.netzweit.sg.konfiguration;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Font set read from the configuration: character sizes and spacings are stored as multiples of
 * the font height and turned into pixels by rounding half up.
 */
public class Font
{
	private boolean				_debug							= false;						// Testausgaben
	protected String			m_pid; 								// eindeutige Identifikation der Font
	protected String			m_schriftName;						// Name der Schriftart
	protected int				m_schriftHoehePixel					= 0;							// Höhe der Schrift in Pixel
	protected float				m_normalerZeichenAbstand			= 0; 							// Zeichenabstand in vielfachen der Zeichenhöhe
	/**
	 * Both maps hold the same Zeichen objects. Characters without a name are in neither map. A
	 * later character with the same name or pid replaces the earlier one.
	 */
	protected HashMap<String, Zeichen>	m_listeZeichenName			= new HashMap<String, Zeichen>();	// Alle verwendeten Zeichen geordnet nach dem Zeichenname
	protected HashMap<String, Zeichen>	m_listeZeichenPid			= new HashMap<String, Zeichen>();	// Alle verwendeten Zeichen geordnet nach der Pid des Zeichens
	/*
	 * Nur wenn es sich um einen proportionale Schriftart handelt:
	 * HashMap mit der Zuordnung des Zeichenabstandes in Abhängigkeit der Zeichenfolge.
	 * Es müssen nur explizite Ligaturen angegeben werden. Wird für eine Zeichenfolge keine
	 * Zeichenabstand angegeben, so wird der normale Zeichenabstand verwendet.
	 */
	protected HashMap<String, HashMap<String, Integer>> m_ligaturen	= new HashMap<String, HashMap<String, Integer>>();

	/*
	 * Konstruktor privat
	 */
	private Font(String pidFont, String schriftName, int schrifthoehePixel, float zeichenAbstandStandard)
	{
		m_pid = pidFont;
		m_schriftName = schriftName;
		m_schriftHoehePixel = schrifthoehePixel;
		m_normalerZeichenAbstand = zeichenAbstandStandard;
	}

	/*
	 * Konstruktor. Zeichen werden eingelesen
	 */
	public Font(DataModel datamodel, String fontsetPid)
	{
		Zeichen zeichen;
		Data datenAtgFont;
		//
		// Pid der Fontsatz setzen
		m_pid = fontsetPid;
		// Konfigurationsobjekt (SystemObject) "Fontsatz" anfordern
		ConfigurationObject fontsetObjekt = (ConfigurationObject) datamodel.getObject(m_pid);
		// Atributgruppe "Fontsatz" anfordern
		AttributeGroup atgFont = datamodel.getAttributeGroup("atg.font");
		// If the set or the attribute group is missing, the font stays empty: no characters, no
		// ligatures and height 0.
		if(fontsetObjekt == null) return;
		if(atgFont == null) return;
		// Daten zum Fontsatz anfordern
		datenAtgFont = fontsetObjekt.getConfigurationData(atgFont);
		// Without font data the height stays 0, so every spacing read from the ligatures further
		// down comes out as 0 pixels.
		if(datenAtgFont != null)
		{
			m_schriftName = datenAtgFont.getTextValue("Font").getValueText(); // Schriftart
			m_schriftHoehePixel = datenAtgFont.getScaledValue("SchrifthöhePixel").intValue(); // Höhe der Schrift in pixel
			m_normalerZeichenAbstand = datenAtgFont.getScaledValue("ZeichenAbstandStandard").floatValue(); // normaler Zeichenabstand in vielfachen der Zeichenhöhe
		}
		// Zeichen anfordern
        List<SystemObject> listeObjekte = fontsetObjekt.getNonMutableSet("Zeichen").getElements();
        for(int index = 0; index < listeObjekte.size(); index++)
        {
        	String pidTmp = listeObjekte.get(index).getPid();
        	zeichen = new Zeichen(datamodel, pidTmp);
        	String zeichenname = zeichen.getZeichenName();
        	if(zeichenname != null)
        	{
	        	m_listeZeichenName.put(zeichen.getZeichenName(), zeichen);
	        	m_listeZeichenPid.put(zeichen.getPid(), zeichen);
        	}
        }
        // Must come after the height is set, because the ligature spacing is converted to pixels
        // with it.
        ligaturenAuslesen(datamodel);
	}

	public String getPid()
	{
		return m_pid;
	}

	public String getSchriftName()
	{
		return m_schriftName;
	}

	public int getSchriftHoehe()
	{
		return m_schriftHoehePixel;
	}

	public float getNormalerZeichenabstand()
	{
		return m_normalerZeichenAbstand;
	}

	public Zeichen getZeichen(String zeichenName)
	{
		return m_listeZeichenName.get(zeichenName);
	}

	/**
	 * Liest alle Ligaturen ein. Es muss nur der abweichende Zeichenort angegeben werden. Für alle
	 * anderen Zeichenfolgen gilt der definierte Standardzeichenabstand der Fontdatei
	 * @param datamodel Datenverteiler Datenmodel
	 */
	private void ligaturenAuslesen(DataModel datamodel)
	{
		// Fontsatz-Objekt abfragen
		ConfigurationObject fontsetObjekt = (ConfigurationObject) datamodel.getObject(m_pid);
        List<SystemObject> listeObjekte = fontsetObjekt.getNonMutableSet("Ligaturen").getElements();
        for(int index = 0; index < listeObjekte.size(); index++)
        {
        	ConfigurationObject ligaturObjekt = (ConfigurationObject) listeObjekte.get(index);
        	Data ligaturDaten = ligaturObjekt.getConfigurationData(datamodel.getAttributeGroup("atg.ligaturen"));
        	// Zeichenabstand anfordern
        	double zeichenabstand = ligaturDaten.getScaledArray("Zeichenabstand").getValue(0).doubleValue();
        	// Liste referenzierte Zeichen
        	Data.ReferenceArray arrayZeichenReferenzen = ligaturDaten.getReferenceArray("Zeichen");
        	HashMap<String, Integer> abstandZeichen2inhalt = null; 
        	for(int tmp = 0; tmp < arrayZeichenReferenzen.getLength(); tmp++)
        	{
        		ConfigurationObject zeichen = (ConfigurationObject) arrayZeichenReferenzen.getSystemObject(tmp);
        		if(tmp == 0)
        		{
        			abstandZeichen2inhalt = m_ligaturen.get(zeichen.getPid());
        			if(abstandZeichen2inhalt == null)
        			{
        				abstandZeichen2inhalt = new HashMap<String, Integer>();
        				m_ligaturen.put(zeichen.getPid(), abstandZeichen2inhalt);
        			}
        		}
        		if(tmp == 1)
        		{
        			// Überprüfen ob das Hinzufügen eine Überschreibung bedeutet
        			Integer vorhandeneZeichenabstandLigatur = abstandZeichen2inhalt.get(zeichen.getPid());
        			if(vorhandeneZeichenabstandLigatur == null)
        			{
        				// keine Überschreibung eines vorherigen Zeichenabstandes
        				Integer zeichenabstandPixel = new Integer((int)((zeichenabstand * (double)m_schriftHoehePixel) + 0.5d));
               			abstandZeichen2inhalt.put(zeichen.getPid(), zeichenabstandPixel);
        			}
        		}
        	}
        }
	}

	/**
	 * Bestimmt die Länge einer Zeichenfolge in Pixel
	 * @param text					Wechseltext mit den zu bestimmenden Zeichen
	 * @return						Länge der Zeichenfolge in Pixel
	 */
	public int bestimmeLaengeTextInPixel(WechselText text)
	{
		// Gesamtlänge
		int laengePixel = 0;
		int zeichenabstand;
		// Computed once per call, e.g. 20 * 0.1 + 0.5 gives 2 px.
		int zeichenabstandPixelStandard = (int)((getSchriftHoehe() * getNormalerZeichenabstand()) + 0.5d);
		int hoeheSchrift = 0;
		Zeichen zeichen;

		for(int index = 0; index < text.getListeZeichen().size(); index++)
		{
			zeichen = m_listeZeichenPid.get(text.getListeZeichen().get(index));
			// Bei eines Proportionalschrift gibt es individuelle Zeichenabstände (Ligaturen)
			zeichenabstand = 0;
			if(index < text.getListeZeichen().size()-1)
			{
				zeichenabstand = getZeichenAbstand(text.getListeZeichen().get(index), text.getListeZeichen().get(index+1), zeichenabstandPixelStandard);
			}
			if(_debug)
				System.out.println("Fonts-> Zeichen " + zeichen.getPid());
			if(zeichen != null)
			{
				if(_debug)
					System.out.println("Fonts-> ZeichenLänge " + (int)((zeichen.getZeichenBreite() * getSchriftHoehe()) + 0.5d));
				laengePixel = laengePixel + (int)((zeichen.getZeichenBreite() * getSchriftHoehe()) + 0.5d);
			}
			if(_debug)
				System.out.println("Fonts-> ZeichenAbstand " + zeichenabstand);
			laengePixel += zeichenabstand;
		}
		return laengePixel;
	}

	/**
	 * Bestimmt den Zeichenabstand in Pixel. Dabei wird sowohl der Defaultabstand vorgebeben, als auch
	 * die Ligaturen für einen besseren Lesefluss eigengestellt.
	 * Alle Werte in Pixel
	 * @return	Abstand zwischen den Zeichen in Pixel.
	 */
	public int getZeichenAbstand(String pidZeichen, String pidNachfolgendesZeichen, int standardAbstandPixel)
	{
		// Grundabstand setzen
		int zeichenabstandPixel = standardAbstandPixel;
		if(m_ligaturen != null)
		{
			// nun werden alle Ligaturen durchsucht und eine Übereinstimmung mit dem aktuellen und dem nächsten Zeichen festgestellt
			if(m_ligaturen.get(pidZeichen) != null)
				if(m_ligaturen.get(pidZeichen).get(pidNachfolgendesZeichen) != null)
					zeichenabstandPixel = m_ligaturen.get(pidZeichen).get(pidNachfolgendesZeichen);
		}
		return zeichenabstandPixel;
	}

	@Override
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("Font");
		buffer.append(" Pid "+m_pid);
		buffer.append(" Schriftname '"+m_schriftName+"'");
		buffer.append(" Schrifthöhe "+m_schriftHoehePixel);
		buffer.append(" NormalerZeichenAbstand "+m_normalerZeichenAbstand+"\n");
		
		// Sorted copy of the names, so the output order does not depend on the hash order.
		Set<String> keys = new TreeSet<String>(m_listeZeichenName.keySet());
		for(Iterator<String> iter = keys.iterator();iter.hasNext();)
		{
			String key = iter.next();
			Zeichen zeichen = m_listeZeichenName.get(key);
			buffer.append("- Zeichen "+zeichen+"\n");
		}
		return buffer.toString();
	}
}
