/*
 * Builds the jam-warning content for one decision point and direction from the jams held by a
 * StauVerwaltung. The constructor walks the decision point's route pieces and their road segments,
 * looks for a jam that starts on one of those segments, and from that segment's TMC location walks
 * back to the nearest junction. The first match fills the jam-length, junction, motorway and
 * destination fields and marks the jam active. stauAnzeigeGenerieren then matches each display's
 * meaning against the decision point's templates and expands the template placeholders from those
 * fields. Construction must therefore come before generation.
 */
package de.aldenor.ste.netzweit.sg.schaltbildgenerierung;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.netzweit.sg.konfiguration.AeusseresStrassenSegment;
import de.aldenor.ste.netzweit.sg.konfiguration.AnzeigeQuerschnitt;
import de.aldenor.ste.netzweit.sg.konfiguration.Entscheidungspunkt;
import de.aldenor.ste.netzweit.sg.konfiguration.Konfiguration;
import de.aldenor.ste.netzweit.sg.konfiguration.RoutenStueck;
import de.aldenor.ste.netzweit.sg.konfiguration.StrassenSegment;
import de.aldenor.ste.netzweit.sg.konfiguration.WechselText;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Generierung des Parameters EntscheidungspunktEintrag  -> Template-ID "Stauanzeige".
 *
 *
 */
public class Stauanzeige
{

	/** Debug on/off. */
	private boolean _debug = false;
	
	private static ClientDavConnection m_connection;
	
	Entscheidungspunkt m_ep;
	String m_fahrtrichtung;
	StauVerwaltung m_staus;
	
	/**
	 * Jam length in metres, as the debug output prints it. It stays 0 when the constructor finds
	 * no jam, and the length bands in stauAnzeigeVerfahrenNeu treat anything below 3000 as too
	 * short to show.
	 */
	long m_staulaenge;
	
	String m_tmcErsterName;
	String m_tmcKurzerName;
	String m_ausfahrtnummer;
	String m_autobahnnummer;
	String m_fernziel;
	String[] m_anschlusstellenbezeichnungen;

	/**
	 * Set true only at the point where the constructor has found both a jam start and a junction
	 * before it; otherwise it stays false.
	 */
	boolean m_stau_aktiv;

	/** Konstruktor. */
	public Stauanzeige(
		final ClientDavConnection _connection,
		final Entscheidungspunkt _ep,
		final String _fahrtrichtung,
		final StauVerwaltung _staus)
	{
		m_connection = _connection;

		m_staus = _staus;
		
		m_ep = _ep;
		m_fahrtrichtung = _fahrtrichtung;
		
		// NbaRoutenstuecke des Entscheidungspunktes und der Fahrtrichtung
		Vector<SystemObject> xNbaRoutenStueckeEp =
			_ep.getParameterRoutenstueckeFuerHinweise().getRoutenstuecke(_fahrtrichtung);
		
		Konfiguration xKonfig = Konfiguration.getInstanz();
		// Route pieces keyed by pid. A route piece of the decision point that is missing from this
		// map is skipped.
		HashMap<String, RoutenStueck> xRoutenStrecken = xKonfig.getRoutenStuecke();
		
		// bearbeiten aller Routenstücke des EP's und zwar für die jeweilige
		// Fahrtrichtung des Stauanfanges
		if(xNbaRoutenStueckeEp!=null)
		for(int i=0; i < xNbaRoutenStueckeEp.size(); i++)
		{
			// prüfen, ob für den Entscheidungspunkten Routenstückpids angegeben wurden
			if((!(xNbaRoutenStueckeEp.get(i).getPid()!=null)) || (!(xRoutenStrecken.containsKey(xNbaRoutenStueckeEp.get(i).getPid()))))
				continue;
			
			// prüfen, ob für den Routenstückpid ein NBA Routenstück existiert
			if((xRoutenStrecken.get(xNbaRoutenStueckeEp.get(i).getPid())).getStrassensegmente()==null)
				continue;

			if(_debug) System.out.println("Stauanzeige->  FahrtRichtung " + _fahrtrichtung +
					           			  " NbaRoutenStückPid "+(xRoutenStrecken.get(xNbaRoutenStueckeEp.get(i).getPid())).getPid());
			
			// StrassenSegmente des Routenstückes
			Vector<StrassenSegment> xStrassenSegmente = new Vector<StrassenSegment>();			
	    	xStrassenSegmente = (xRoutenStrecken.get(xNbaRoutenStueckeEp.get(i).getPid())).getStrassensegmente();
	    	
	    	// Iniz. der Staueigenschaften
	    	m_stau_aktiv = false;
	    	
			// Iteriere alle StrassenSegmente des NBA RoutenStückes
			for(int j=0; j<xStrassenSegmente.size();j++)
			{
				// Only outer and inner road segments can carry a jam start in this search. Other
				// segment kinds are skipped.
				if(!((xStrassenSegmente.get(j)).isÄußeresStraßenSegment() || (xStrassenSegmente.get(j)).isInneresStraßenSegment())) continue;
				
				if(_debug) System.out.println("Stauanzeige->  Strassensegment - Pid " + (xStrassenSegmente.get(j)).getPid());
				
				StauAuswertung xStau;
				
				// Beginn des Staus ?
				if((xStau = pruefeStauanfang((xStrassenSegmente.get(j)).getPid())) ==  null) continue;

				if(_debug) System.out.println("Stauanzeige->  Stau auf Strassensegment - Pid " + (xStrassenSegmente.get(j)).getPid());

				AeusseresStrassenSegment xÄuÄusseresSTrassensegment;
				
				// hole die parametrierten Informationen über das Strassensegment
				xÄuÄusseresSTrassensegment = xKonfig.getÄußeresStraßenSegment((xStrassenSegmente.get(j)).getPid());
				
				// Without a configured outer segment there is no TMC location to start from, so
				// the segment is reported and the search moves on to the next one.
				if(xÄuÄusseresSTrassensegment!=null)
				{
					String xPidTmcPrimaererOrt = xÄuÄusseresSTrassensegment.getPidTmcPrimaererOrt();
					String xTmcRichtung = xÄuÄusseresSTrassensegment.getTmcRichtung();
					// Motorway number and destination are stored before the junction search. They
					// can therefore hold values from a segment whose junction search failed, even
					// while m_stau_aktiv stays false.
					m_autobahnnummer = xÄuÄusseresSTrassensegment.getAutobahnNummer();
					m_fernziel = xÄuÄusseresSTrassensegment.getFernziel();				

					if(_debug) System.out.println("Stauanzeige->  Stau auf Strassensegment - Pid " + (xStrassenSegmente.get(j)).getPid() + " Autobahn: " + m_autobahnnummer + " Fernziel: " + m_fernziel);
					
					if(_debug) System.out.println("Stauanzeige->  TMC Location in Fahrtrichtung: " + xPidTmcPrimaererOrt + " Fahrtrichtung: " + xTmcRichtung);
					
					// Finde in Richtung Quelle die nächste Anschlussstelle (anhand des TmcLocation-Objektes)
					TmcLocationHinweis xTmcObjekt = null;
					
					// The first segment that has both a jam start and a junction before it wins.
					// The return skips every later segment and route piece.
					if((xTmcObjekt=sucheTmcVorgaenger(xPidTmcPrimaererOrt, xTmcRichtung))!=null)
					{  
						// Ermittle die Staulänge für den Stau...
						m_staulaenge = ermittleStaulaenge(xStau);
						m_tmcErsterName = xTmcObjekt.getErsterName();
						m_tmcKurzerName = xTmcObjekt.getKurzName();
						m_ausfahrtnummer = xTmcObjekt.getAusfahrtNr();
						m_anschlusstellenbezeichnungen = xTmcObjekt.getBezeichnungen();
						if(_debug) System.out.println("Stauanzeige-> Stau:" + xStau.getPid() + " " + m_staulaenge + " Meter Stau hinter " + m_ausfahrtnummer + " "+m_tmcErsterName );
						m_stau_aktiv = true;
						return;
					}
				}
				else
				{
					System.err.println("Stauanzeige->  Kein äusseres Strassensegment für: "+(xStrassenSegmente.get(j)).getPid()+" gefunden ");
				} 
			}
    	}
		
		// Reaching this point means no qualifying jam was found, so m_stau_aktiv is false and the
		// TMC-derived fields keep their previous values.
		return;
	}

	/**
	 * Adds, for each display of the cross-section in the given direction, one switching image per
	 * matching template to schaltbildGesamt, keyed by display pid.
	 */
	public void stauAnzeigeGenerieren(Entscheidungspunkt xEP, AnzeigeQuerschnitt xAq, String fahrtRichtung, HashMap<String, ParameterEntscheidungspunkt.Schaltbild> schaltbildGesamt)
	{
		
		Vector xAnzeigen = new Vector();
		Vector xSchaltbilder = new Vector();
		HashMap<String, ParameterEntscheidungspunkt.Schaltbild> schaltbilder = new HashMap<String, ParameterEntscheidungspunkt.Schaltbild>();
		
		
		// bearbeiten aller Anzeigen des AQ's und zwar für die jeweilige
		// Fahrtrichtung des Stauanfanges
		// hole alle Anzeigen, die laut Zuordnungsliste zu der Fahrtrichtung gehören
		xAnzeigen  = xAq.getAnzeigePidEinerFahrtrichtung(fahrtRichtung);
		
		for(int i=0; i < xAnzeigen.size(); i++)
		{
			if(_debug) System.out.println("Stauanzeige->  AQ: " + xAq.getPid() + " Anzeige: " + (String)xAnzeigen.get(i) + " Fahrtrichtung: " + fahrtRichtung);
			
			// hole die Anzeigenbedeutung für diese Anzeige
			String xStauAnzeigeBedeutung = xAq.getAnzeigenBedeutung((String)xAnzeigen.get(i));
			
			// Finde den zugehörigen Vorgabeparameter für dieses Endscheidugnspunkt
			Vector xStauAnzeigeVorgaben = xEP.getStauanzeigeTemplate();
			
			// prüfe ob die AnzeigenBedeutung mit den Vorgabewerten übereinstimmt
			// und füge Einträge
			for(int ii = 0; ii < xStauAnzeigeVorgaben.size(); ii++)
			{
				// Templates whose display meaning differs from this display's meaning (ignoring
				// case) are skipped. Several matching templates for one display overwrite each
				// other, and the last one wins.
				if(!((ParameterHinweisTemplates.EntscheidungspunktTemplate)xStauAnzeigeVorgaben.get(ii)).getAnzeigenbedeutung().equalsIgnoreCase(xStauAnzeigeBedeutung)) continue;
				
				if(_debug) System.out.println("Stauanzeige->  AQ: " + xAq.getPid() + " Anzeige: " + (String)xAnzeigen.get(i) + " Fahrtrichtung: " + fahrtRichtung + " Bedeutung: " + xStauAnzeigeBedeutung + " Inhalt: " + ((ParameterHinweisTemplates.EntscheidungspunktTemplate)xStauAnzeigeVorgaben.get(ii)).getInhalt());
				
				ParameterEntscheidungspunkt.Schaltbild xSchaltbild = ermittleSchaltbild((String)xAnzeigen.get(i), xStauAnzeigeBedeutung, ((ParameterHinweisTemplates.EntscheidungspunktTemplate)xStauAnzeigeVorgaben.get(ii)).getInhalt());
				
				// A null image ends the whole method at once, so no image collected so far for
				// this cross-section reaches schaltbildGesamt. For example, a jam of 2500 m aborts
				// at the first jam-length placeholder.
				if (xSchaltbild == null) return;
				
				schaltbilder.put((String)xAnzeigen.get(i), xSchaltbild);
			}
		}
		
		
		if(schaltbilder!=null)
		{
		   // Copies the collected images into the caller's map, replacing any entries already
		   // there for the same display pid.
		   Iterator xIt = schaltbilder.keySet().iterator();
		   while(xIt.hasNext())
		   {
			   String xKey = (String)xIt.next();
			   
			   schaltbildGesamt.put(xKey, schaltbilder.get(xKey));
		   }
		}

	}
	
	/**
	 * Generierung der Anzeigen. 
	 */
	private ParameterEntscheidungspunkt.Schaltbild ermittleSchaltbild(final String pid, final String bedeutung, final String inhalt)
	{
		// Splits the content into bracketed placeholders and literal text. For example,
		// "A[Fernziel]B" becomes "A", "[Fernziel]", "B", and "[X][Y]" becomes "[X]", "[Y]". The
		// token array has room for one token per character.
		if (bedeutung.contains("Textzeile"))
		{
			int j = 0;
			String[] ermittelteParameter = new String[inhalt.length() + 1];
			ermittelteParameter[j] = "";
			
			for (int i = 0; i < inhalt.length(); i++)
			{
				// The i > 0 test keeps a leading '[' in token 0, so the content never starts with
				// an empty token.
				if (inhalt.charAt(i) == '[' && i > 0)
				{
					j = j+1;
					ermittelteParameter[j] = "";
				}
				// A closing bracket followed by literal text starts a new literal token. A bracket
				// directly followed by '[' is already split by the test above.
				if (i > 0 && inhalt.charAt(i-1) == ']' && inhalt.charAt(i) != '[') 
				{
					j = j+1;
					ermittelteParameter[j] = "";
				}
				
				ermittelteParameter[j] = ermittelteParameter[j] + inhalt.charAt(i);
			}

			// Receives the expanded sign elements from index 0 upward. Each builder call writes
			// its elements starting at index and returns the next free slot, so the calls must run
			// in token order.
			String[] parameter = new String[100];
			
			int index = 0;
			
			DynamischerWechseltextGenerator xBausteine = new DynamischerWechseltextGenerator();
			
			for (int i = 0; i < ermittelteParameter.length; i++)
			{
				// Slots past the last token stay null. "A[Fernziel]B" fills only 3 of its 13
				// slots.
				if (ermittelteParameter[i] !=null)
				{
				
					// Tokens containing '[' are placeholders and all others are literal text. A
					// bracketed token that matches none of the names below adds nothing.
					if (ermittelteParameter[i].contains("["))
					{
			
						if(ermittelteParameter[i].contains("StauanzeigeVerfahren"))
						{
							if(_debug) System.out.println("Stauanzeige StauanzeigeVerfahren: Anzeige: " + pid + " Index: " + i + " " + ermittelteParameter[i] + " index: " + index);
							index = stauAnzeigeVerfahrenNeu(ermittelteParameter[i], parameter, index);	
							// A return of -1 means the jam is shorter than 3000 m, and then the
							// whole text line yields no image.
							if (index == -1) return null;	
						}
						
						if (ermittelteParameter[i].equalsIgnoreCase("[Autobahnnummer]"))
						{
							if(_debug) System.out.println("Stauanzeige Autobahnnummer: Anzeige: " + pid + " Index: " + i + " " + ermittelteParameter[i] + " index: " + index);
							index = xBausteine.bildeDynamischeAutobahnnummerNeu(m_autobahnnummer, parameter, index);
						}
						
						if (ermittelteParameter[i].equalsIgnoreCase("[Fernziel]"))
						{
							if(_debug) System.out.println("Stauanzeige Autobahnnummer: Anzeige: " + pid + " Index: " + i + " " + ermittelteParameter[i] + " index: " + index);
							index = xBausteine.bildeDynamischesFernzielNeu(pid, m_fernziel, parameter, index);
						}
						
						if (ermittelteParameter[i].equalsIgnoreCase("[Anschlussstellennummer]"))
						{
							if(_debug) System.out.println("Stauanzeige Anschlussstellennummer: Anzeige: " + pid + " Index: " + i + " " + ermittelteParameter[i] + " index: " + index);
							index = xBausteine.bildeDynamischeAnschlussstellennummerNeu(m_ausfahrtnummer, parameter, index);
						}
						
						if (ermittelteParameter[i].equalsIgnoreCase("[Anschlussstellenname]"))
						{
							if(_debug) System.out.println("Stauanzeige Anschlussstellenname: Anzeige: " + pid + " Index: " + i + " " + ermittelteParameter[i] + " index: " + index);
							index = xBausteine.bildeDynamischeAnschlussstellennameNeu(pid, m_tmcErsterName, m_tmcKurzerName, parameter, index);
						}
						if (ermittelteParameter[i].equalsIgnoreCase("[Anschlussstellenbezeichnung]"))
						{
							if(_debug) System.out.println("Stauanzeige Anschlussstellenname: Anzeige: " + pid + " Index: " + i + " " + ermittelteParameter[i] + " index: " + index);
							index = xBausteine.bildeDynamischeAnschlussstellenbezeichnungNeu(pid, m_anschlusstellenbezeichnungen, parameter, index);
						}
					}
					else
					{
						if(_debug) System.out.println("Stauanzeige Wechseltext: Anzeige: " + pid + " Index: " + i + " " + ermittelteParameter[i] + " index: " + index);
						index = xBausteine.bildeDynamischerText(pid, ermittelteParameter[i], parameter, index);
					}
				}
			}
			
			if(_debug) for (int i = 0; i < parameter.length; i++)
			{
				if (parameter[i] !=null) System.out.println("Stauanzeige-> Index: " + i + " " + parameter[i]);
			}
			
			// Converts the collected elements for the display type of this display. A null result
			// falls through to the final return null.
			WechselText neuerText = xBausteine.umsetzung(Konfiguration.getInstanz().getAnzeigetyp(pid), parameter);
			if (neuerText!=null)
				return  xBausteine.bildeSchaltbild(neuerText, null, "undefiniert");
		}
		else
		if (bedeutung.contains("PiktogrammZusatz1"))
		{
			// The pictogram branch is tried only when the meaning does not contain "Textzeile".
			return ermittlePiktogramm(pid, inhalt);
		}

		return null;

	}
	
	/**
	 * Strips the "[WvzInhalt:" prefix and the last character. For example, "[WvzInhalt:X]" becomes
	 * "X]" and then "X". Input that is empty after the replace makes substring throw
	 * StringIndexOutOfBoundsException.
	 */
	private ParameterEntscheidungspunkt.Schaltbild ermittlePiktogramm(final String pid, final String inhalt)
	{
		String copyInhalt = inhalt;
		copyInhalt = copyInhalt.replace("[WvzInhalt:", "");
		copyInhalt = copyInhalt.substring(0, copyInhalt.length()-1);
		
		return new DynamischerWechseltextGenerator().bildePiktogramm(pid, copyInhalt);
	}
	
	private ParameterEntscheidungspunkt.Schaltbild ermittleTextzeile(final String pid, final String inhalt)
	{
		return new DynamischerWechseltextGenerator().bildeDynamischerWechseltext(pid, inhalt);
	}
	
	/**
	 * Chooses a fixed text from the jam-length band and returns a finished image, or null below
	 * 3000 m. For example, 4200 m with exactly "StauanzeigeVerfahren1" (ignoring case) gives "4 km
	 * Stau", any other content gives "Stau 4 km", and 10000 m or more gives just "Stau".
	 */
	private ParameterEntscheidungspunkt.Schaltbild stauAnzeigeVerfahren(final String pid, final String inhalt)
	{

		if (m_staulaenge < 3000) return null;
		
		else
		if ((m_staulaenge >= 3000) && (m_staulaenge <= 4999))
		{
			String text;
			
			if (inhalt.equalsIgnoreCase("StauanzeigeVerfahren1")) text = "4 km Stau";
			else text = "Stau 4 km";
			
			return new DynamischerWechseltextGenerator().bildeDynamischerWechseltext(pid, text);
		}
		else
		if ((m_staulaenge >= 5000) && (m_staulaenge <= 6999))
		{
			String text;
			
			if (inhalt.equalsIgnoreCase("StauanzeigeVerfahren1")) text = "6 km Stau";
			else text = "Stau 6 km";
			
			return new DynamischerWechseltextGenerator().bildeDynamischerWechseltext(pid, text);
		}
		else
		if ((m_staulaenge >= 7000) && (m_staulaenge <= 8999))
		{
			String text;
			
			if (inhalt.equalsIgnoreCase("StauanzeigeVerfahren1")) text = "8 km Stau";
			else text = "Stau 8 km";
			
			return new DynamischerWechseltextGenerator().bildeDynamischerWechseltext(pid, text);
		}
		else
		if ((m_staulaenge >= 9000) && (m_staulaenge <= 9999))
		{
			String text;
			
			if (inhalt.equalsIgnoreCase("StauanzeigeVerfahren1")) text = "10 km Stau";
			else text = "Stau 10 km";
			
			return new DynamischerWechseltextGenerator().bildeDynamischerWechseltext(pid, text);
		}
		else
		if (m_staulaenge >= 10000)
		{
			return new DynamischerWechseltextGenerator().bildeDynamischerWechseltext(pid, "Stau");
		}
		return null;

	}
	
	/**
	 * Same length bands as stauAnzeigeVerfahren. Here the token still carries its brackets, so
	 * contains is used instead of an exact comparison. The text is written into parameter one
	 * character at a time.
	 */
	private int stauAnzeigeVerfahrenNeu(final String inhalt, String[] parameter, int index)
	{

		// Every length of 3000 or more falls into exactly one of the contiguous bands below, so
		// text is set before the loop.
		if (m_staulaenge < 3000) return -1;
		
		String text = null;
		
		if ((m_staulaenge >= 3000) && (m_staulaenge <= 4999))
		{
			if (inhalt.contains("StauanzeigeVerfahren1")) text = "4 km Stau";
			else text = "Stau 4 km";
		}

		if ((m_staulaenge >= 5000) && (m_staulaenge <= 6999))
		{			
			if (inhalt.contains("StauanzeigeVerfahren1")) text = "6 km Stau";
			else text = "Stau 6 km";
		}
	
		if ((m_staulaenge >= 7000) && (m_staulaenge <= 8999))
		{
	
			if (inhalt.contains("StauanzeigeVerfahren1")) text = "8 km Stau";
			else text = "Stau 8 km";
		}

		if ((m_staulaenge >= 9000) && (m_staulaenge <= 9999))
		{
			if (inhalt.contains("StauanzeigeVerfahren1")) text = "10 km Stau";
			else text = "Stau 10 km";
		}
	
		if (m_staulaenge >= 10000)
		{
			text = "Stau";
		}
		

		// Each character becomes its own entry, and spaces become "zwischenraum". For 6500 m and
		// "[StauanzeigeVerfahren2]", "Stau 6 km" fills 9 entries and the method returns index + 9.
		for (int i = 0; i < text.length(); i++)
		{
			String teil = text.substring(i, i+1);
			if (teil.equals(" "))
				teil = "zwischenraum";
			
			parameter[index++] = teil;
		}
		
		return index;
	}

	public String getAusfahrtnummer() {
		return m_ausfahrtnummer;
	}

	public String getTmcErsterName() {
		return m_tmcErsterName;
	}
	
	/**
	 * Returns 0 when the constructor found no jam.
	 */
	public long getStaulaenge() {
		return m_staulaenge;
	}

	public boolean stauAktiv() {
		return m_stau_aktiv;
	}
	
	private long ermittleStaulaenge(StauAuswertung xStau)
	{
		// Takes the length directly from the jam's current properties, so the value is fixed at
		// construction time.
		return xStau.getStauEigenschaften().getStauLänge();
	}
	
	/**
	 * Walks the predecessor chain against the given direction, starting one step before the given
	 * location, so the start itself is never tested. It returns the first location whose type
	 * names a motorway interchange, triangle, junction, exit or entry, or null after 20
	 * non-matching steps.
	 */
	private TmcLocationHinweis sucheTmcVorgaenger(String pidTmcLocation, String fahrtRichtung)
	{
		int doIt = 20;
		
		TmcLocationHinweisVerwaltung xTmcHinw = Schaltbildgenerierung.getTmcLocationHinweisVerwaltung();
		
		String xPidTmcObjekt = (xTmcHinw.getTmcLocationHinweis(pidTmcLocation)).getPidVorgaenger(fahrtRichtung);
		
		TmcLocationHinweis xTmcObjekt;
		
		do
		{
			// The counter is decremented before the test, which bounds the loop to exactly 20
			// lookups.
			doIt--;
		
			xTmcObjekt = xTmcHinw.getTmcLocationHinweis(xPidTmcObjekt);
			
			if(_debug) System.out.println("Stauanzeige->  TMC Location Vorgänger: " + xTmcObjekt.getPid() + " Ortstyp: " + xTmcObjekt.getOrtsTyp());
			
			// prüfe, ob der Ort eine Richtungsänderung, Abfahrt oder Zufahrt ist
			if(xTmcObjekt.getOrtsTyp().contains("Autobahnkreuz")  ||
			   xTmcObjekt.getOrtsTyp().contains("Autobahndreieck") ||
			   xTmcObjekt.getOrtsTyp().contains("Autobahnanschlussstelle") ||
			   xTmcObjekt.getOrtsTyp().contains("Autobahnausfahrt") ||
			   xTmcObjekt.getOrtsTyp().contains("Autobahneinfahrt"))
			{					
				return xTmcObjekt;
			}
			else
			{
				xPidTmcObjekt = (xTmcHinw.getTmcLocationHinweis(xPidTmcObjekt)).getPidVorgaenger(fahrtRichtung);
			}
		}
		while(!(doIt==0));
		
		return null;

	}
	
	
	/**
	 * Returns the first tracked jam whose end lies on the segment with the given pid (ignoring
	 * case), or null.
	 */
	private StauAuswertung pruefeStauende(String pidStrassenSegment)
	{
		HashMap<String, StauAuswertung> xStaus = new HashMap<String, StauAuswertung>();
		// getStaus returns a copy, or null when no jams are tracked, hence the null check below.
		// Iterating the copy is unaffected by jams being added or removed meanwhile.
		xStaus = m_staus.getStaus();
		
		Iterator xItStaus;
		
		if(xStaus!=null)
		{  
		   // Iteration über die Menge der Staus
		   xItStaus = xStaus.keySet().iterator();
		   while(xItStaus.hasNext())
		   {
			   String xKey = (String)xItStaus.next();

			   // Staueigenschaften des aktuellen Staus
			   StrassenSegment xStrassensegment = (xStaus.get(xKey)).getStauEigenschaften().getStauEnde();
			   
			   // Stau versch. PID
			   if((xStrassensegment==null) || (!xStrassensegment.getPid().equalsIgnoreCase(pidStrassenSegment))) continue;
			   
			   return xStaus.get(xKey);
		   }
		}	
		
		return null;
	}
	
	/**
	 * Returns the first tracked jam whose start lies on the segment with the given pid (ignoring
	 * case), or null. HashMap order is unspecified, so if several jams start on the same segment,
	 * which one is returned is not defined.
	 */
	private StauAuswertung pruefeStauanfang(String pidStrassenSegment)
	{
		HashMap<String, StauAuswertung> xStaus = new HashMap<String, StauAuswertung>();
		xStaus = m_staus.getStaus();
		
		Iterator xItStaus;
		
		if(xStaus!=null)
		{  
		   // Iteration über die Menge der Staus
		   xItStaus = xStaus.keySet().iterator();
		   while(xItStaus.hasNext())
		   {
			   String xKey = (String)xItStaus.next();

			   // Staueigenschaften des aktuellen Staus
			   StrassenSegment xStrassensegment = (xStaus.get(xKey)).getStauEigenschaften().getStauAnfang();
			   
			   // Stau versch. PID
			   if((xStrassensegment==null) || (!xStrassensegment.getPid().equalsIgnoreCase(pidStrassenSegment))) continue;
			   
			   return xStaus.get(xKey);
		   }
		}	
		
		return null;
	}

	/**
	 * Can be set even when stauAktiv() is false, because it is stored before the junction search.
	 */
	public String getAutobahnnummer() {
		return m_autobahnnummer;
	}

	
	
}
