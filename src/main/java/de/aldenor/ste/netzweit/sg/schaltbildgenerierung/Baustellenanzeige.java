/*
 * Decides, once at construction, whether a construction-site hint applies to a decision point in
 * one direction. The constructor walks the outer segments of the route pieces configured for
 * hints. At the first segment where a valid, running site begins and a junction lies upstream, it
 * stores the road number, far destination and junction names and sets the active flag.
 * baustellenAnzeigeGenerieren later turns these stored values into display images through the
 * point's templates and DynamischerWechseltextGenerator. Sites are read from BaustellenVerwaltung
 * only during construction, so later changes need a new instance.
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

import java.util.Date;
import java.util.HashMap;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Baustellenhinweis eines Entscheidungspunkts in einer Fahrtrichtung: Beginnt auf einem äußeren
 * Segment der Routenstücke für Hinweise eine gültige, laufende Baustelle, so wird stromauf die
 * nächste Anschlussstelle gesucht und der Hinweis aus den Baustellen-Templates des
 * Entscheidungspunkts gebildet.
 */
public class Baustellenanzeige
{
	private BaustellenVerwaltung m_baustellen;

	private String m_tmcErsterName;

	private String m_tmcKurzerName;

	private String m_ausfahrtnummer;

	private String m_autobahnnummer;

	private String m_fernziel;

	private String[] m_anschlusstellenbezeichnungen;

	private boolean m_baustelle_aktiv = false;

	public Baustellenanzeige(ClientDavConnection connection, Entscheidungspunkt ep, String fahrtrichtung, BaustellenVerwaltung baustellen)
	{
		m_baustellen = baustellen;
		Vector<SystemObject> routenStuecke = ep.getParameterRoutenstueckeFuerHinweise().getRoutenstuecke(fahrtrichtung);
		Konfiguration konfiguration = Konfiguration.getInstanz();
		HashMap<String, RoutenStueck> nbaRoutenStuecke = konfiguration.getRoutenStuecke();
		// Without route pieces for this direction the hint stays inactive.
		if(routenStuecke == null) return;
		for(SystemObject routenStueck : routenStuecke)
		{
			// Route pieces unknown to the configuration are skipped.
			if(!nbaRoutenStuecke.containsKey(routenStueck.getPid())) continue;
			for(StrassenSegment segment : nbaRoutenStuecke.get(routenStueck.getPid()).getStrassensegmente())
			{
				if(!segment.isÄußeresStraßenSegment() || pruefeBaustellenanfang(segment.getPid()) == null) continue;
				AeusseresStrassenSegment aeusseres = konfiguration.getÄußeresStraßenSegment(segment.getPid());
				m_autobahnnummer = aeusseres.getAutobahnNummer();
				m_fernziel = aeusseres.getFernziel();
				TmcLocationHinweis vorgaenger = sucheTmcVorgaenger(aeusseres.getPidTmcPrimaererOrt(), aeusseres.getTmcRichtung());
				// If no junction is found, road number and far destination stay assigned but the
				// flag stays false, and a later matching segment overwrites them.
				if(vorgaenger != null)
				{
					m_tmcErsterName = vorgaenger.getErsterName();
					m_tmcKurzerName = vorgaenger.getKurzName();
					m_ausfahrtnummer = vorgaenger.getAusfahrtNr();
					m_anschlusstellenbezeichnungen = vorgaenger.getBezeichnungen();
					m_baustelle_aktiv = true;
					// The first success ends the search, so later segments are never examined.
					return;
				}
			}
		}
	}

	public boolean baustelleAktiv()
	{
		return m_baustelle_aktiv;
	}

	/**
	 * Bildet für jede Anzeige des Querschnitts in der Fahrtrichtung das Schaltbild aus dem
	 * Template ihrer Bedeutung; nur wenn alle gelingen, werden sie übernommen.
	 */
	public void baustellenAnzeigeGenerieren(Entscheidungspunkt ep, AnzeigeQuerschnitt querschnitt, String fahrtrichtung,
			HashMap<String, ParameterEntscheidungspunkt.Schaltbild> schaltbilder)
	{
		// Results are collected apart and copied at the end, so a failing template leaves
		// schaltbilder unchanged.
		HashMap<String, ParameterEntscheidungspunkt.Schaltbild> gefunden = new HashMap<String, ParameterEntscheidungspunkt.Schaltbild>();
		for(String anzeige : querschnitt.getAnzeigePidEinerFahrtrichtung(fahrtrichtung))
		{
			String bedeutung = querschnitt.getAnzeigenBedeutung(anzeige);
			for(ParameterHinweisTemplates.EntscheidungspunktTemplate template : ep.getBaustellenanzeigeTemplate())
			{
				// Templates are matched by meaning, ignoring case; a display with no matching
				// template gets no entry.
				if(!template.getAnzeigenbedeutung().equalsIgnoreCase(bedeutung)) continue;
				ParameterEntscheidungspunkt.Schaltbild schaltbild = ermittleSchaltbild(anzeige, bedeutung, template.getInhalt());
				// One failure aborts the whole cross section, including displays already handled.
				if(schaltbild == null) return;
				gefunden.put(anzeige, schaltbild);
			}
		}
		schaltbilder.putAll(gefunden);
	}

	/**
	 * Textzeile: Text und Variablen ([Autobahnnummer], [Fernziel], [Anschlussstellennummer],
	 * [Anschlussstellenname], [Anschlussstellenbezeichnung]) werden zum Wechseltext zusammengesetzt;
	 * PiktogrammZusatz1: "[WvzInhalt:Name]" ergibt das Piktogramm.
	 */
	private ParameterEntscheidungspunkt.Schaltbild ermittleSchaltbild(String anzeige, String bedeutung, String inhalt)
	{
		DynamischerWechseltextGenerator generator = new DynamischerWechseltextGenerator();
		if(bedeutung.contains("Textzeile"))
		{
			// Holds up to 100 character names; unused slots stay null and umsetzung skips them.
			String[] zeilen = new String[100];
			int nummer = 0;
			// Splits the content into bracketed variables and literal runs, e.g.
			// "A[Autobahnnummer] [Fernziel]" gives "A", "[Autobahnnummer]", " ", "[Fernziel]".
			// Each part writes from index nummer and returns the next free index. Unknown
			// variables add nothing, and a "[" without a closing bracket matches neither
			// alternative.
			Matcher teile = Pattern.compile("\\[[^\\]]*\\]|[^\\[]+").matcher(inhalt);
			while(teile.find())
			{
				String teil = teile.group();
				if(!teil.startsWith("[")) nummer = generator.bildeDynamischerText(anzeige, teil, zeilen, nummer);
				else if(teil.equalsIgnoreCase("[Autobahnnummer]")) nummer = generator.bildeDynamischeAutobahnnummerNeu(m_autobahnnummer, zeilen, nummer);
				else if(teil.equalsIgnoreCase("[Fernziel]")) nummer = generator.bildeDynamischesFernzielNeu(anzeige, m_fernziel, zeilen, nummer);
				else if(teil.equalsIgnoreCase("[Anschlussstellennummer]")) nummer = generator.bildeDynamischeAnschlussstellennummerNeu(m_ausfahrtnummer, zeilen, nummer);
				else if(teil.equalsIgnoreCase("[Anschlussstellenname]")) nummer = generator.bildeDynamischeAnschlussstellennameNeu(anzeige, m_tmcErsterName, m_tmcKurzerName, zeilen, nummer);
				else if(teil.equalsIgnoreCase("[Anschlussstellenbezeichnung]")) nummer = generator.bildeDynamischeAnschlussstellenbezeichnungNeu(anzeige, m_anschlusstellenbezeichnungen, zeilen, nummer);
			}
			// null if the display type has no font, a character is missing from the font, or the
			// text is wider than the display.
			WechselText text = generator.umsetzung(Konfiguration.getInstanz().getAnzeigetyp(anzeige), zeilen);
			return text == null ? null : generator.bildeSchaltbild(text, null, "undefiniert");
		}
		if(bedeutung.contains("PiktogrammZusatz1"))
		{
			// For example "[WvzInhalt:Stau]" becomes "Stau]", and the substring removes the last
			// character to give "Stau".
			String name = inhalt.replace("[WvzInhalt:", "");
			return generator.bildePiktogramm(anzeige, name.substring(0, name.length() - 1));
		}
		// Any other meaning gives null, which makes the caller abort.
		return null;
	}

	/**
	 * Sucht stromauf (höchstens 20 Orte) den nächsten Ort, der ein Autobahnkreuz, -dreieck, eine
	 * Anschlussstelle, Aus- oder Einfahrt ist.
	 */
	private TmcLocationHinweis sucheTmcVorgaenger(String primaerOrt, String tmcRichtung)
	{
		TmcLocationHinweisVerwaltung verwaltung = Schaltbildgenerierung.getTmcLocationHinweisVerwaltung();
		// The search starts at the predecessor, so the primary location itself is never a
		// candidate.
		String pid = verwaltung.getTmcLocationHinweis(primaerOrt).getPidVorgaenger(tmcRichtung);
		for(int i = 0; i < 20 && pid != null; i++)
		{
			TmcLocationHinweis hinweis = verwaltung.getTmcLocationHinweis(pid);
			String typ = hinweis.getOrtsTyp();
			// The location type is matched by substring against the five junction kinds.
			if(typ.contains("Autobahnkreuz") || typ.contains("Autobahndreieck") || typ.contains("Autobahnanschlussstelle")
					|| typ.contains("Autobahnausfahrt") || typ.contains("Autobahneinfahrt"))
			{
				return hinweis;
			}
			pid = hinweis.getPidVorgaenger(tmcRichtung);
		}
		return null;
	}

	/**
	 * @return die Auswertung einer gültigen Baustelle, die jetzt läuft und auf dem Segment beginnt,
	 *         oder null
	 */
	private BaustellenAuswertung pruefeBaustellenanfang(String pidSegment)
	{
		HashMap<String, BaustellenAuswertung> baustellen = m_baustellen.getBaustellen();
		// null means no sites are managed at all.
		if(baustellen == null) return null;
		// The time is read once, so every site is compared against the same instant.
		long jetzt = new Date().getTime();
		for(BaustellenAuswertung baustelle : baustellen.values())
		{
			BaustellenSituationsEigenschaften situation = baustelle.getBaustellenSituationsEigenschaften();
			// Sites without a start time or with a status other than "gültig" are skipped.
			if(situation.getStartZeit() == null || !"gültig".equals(baustelle.getBaustellenEigenschaften().getStatus())) continue;
			long start = situation.getStartZeit().getTime();
			// Dauer 0 bedeutet unbekannte Dauer
			if(start <= jetzt && (situation.getDauer() == 0 || start + situation.getDauer() >= jetzt) && situation.getBaustellenAnfang() != null
					&& situation.getBaustellenAnfang().getPid().equalsIgnoreCase(pidSegment))
			{
				// The first site found is returned; HashMap order is unspecified, but the caller
				// only checks for non-null.
				return baustelle;
			}
		}
		return null;
	}
}
