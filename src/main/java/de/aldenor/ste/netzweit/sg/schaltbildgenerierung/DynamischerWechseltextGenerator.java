package de.aldenor.ste.netzweit.sg.schaltbildgenerierung;

import de.aldenor.ste.netzweit.sg.konfiguration.AnzeigeTyp;
import de.aldenor.ste.netzweit.sg.konfiguration.AnzeigeTypPiktogramm;
import de.aldenor.ste.netzweit.sg.konfiguration.Konfiguration;
import de.aldenor.ste.netzweit.sg.konfiguration.WechselText;
import de.aldenor.ste.netzweit.sg.konfiguration.Zeichen;

import java.util.ArrayList;
import java.util.List;

/**
 * Baut dynamische Wechseltexte aus Bausteinen: Die Bausteine schreiben ihren Text Zeichen für
 * Zeichen als Zeichennamen in die Parameterliste (ein Leerzeichen als "zwischenraum") und liefern
 * den nächsten freien Index. Die Umsetzung ordnet die Namen den Zeichen des Fonts des Anzeigetyps
 * zu; ein Text, der ein unbekanntes Zeichen enthält oder breiter als die Anzeige ist, ergibt kein
 * Schaltbild.
 */
public class DynamischerWechseltextGenerator
{
	/** Name des Zeichens für das Leerzeichen */
	private static final String ZWISCHENRAUM = "zwischenraum";

	/** erzeugt die Schaltbilder */
	private ParameterEntscheidungspunkt m_parameter = new ParameterEntscheidungspunkt();

	public int bildeDynamischerText(String anzeigePid, String text, String[] parameter, int index)
	{
		return schreibe(text, parameter, index);
	}

	public int bildeDynamischeAutobahnnummerNeu(String autobahnnummer, String[] parameter, int index)
	{
		return schreibe(autobahnnummer, parameter, index);
	}

	public int bildeDynamischeAnschlussstellennummerNeu(String ausfahrtnummer, String[] parameter, int index)
	{
		return schreibe(ausfahrtnummer, parameter, index);
	}

	public int bildeDynamischesFernzielNeu(String anzeigePid, String fernziel, String[] parameter, int index)
	{
		return schreibe(fernziel, parameter, index);
	}

	/**
	 * Der erste Name, wenn er auf die Anzeige passt, sonst der kurze Name.
	 */
	public int bildeDynamischeAnschlussstellennameNeu(String anzeigePid, String ersterName, String kurzerName, String[] parameter, int index)
	{
		return schreibe(passt(anzeigePid, ersterName) ? ersterName : kurzerName, parameter, index);
	}

	/**
	 * Die erste Bezeichnung, die auf die Anzeige passt, sonst die letzte.
	 */
	public int bildeDynamischeAnschlussstellenbezeichnungNeu(String anzeigePid, String[] bezeichnungen, String[] parameter, int index)
	{
		if(bezeichnungen == null || bezeichnungen.length == 0) return index;
		for(String bezeichnung : bezeichnungen)
		{
			if(passt(anzeigePid, bezeichnung)) return schreibe(bezeichnung, parameter, index);
		}
		return schreibe(bezeichnungen[bezeichnungen.length - 1], parameter, index);
	}

	private static int schreibe(String text, String[] parameter, int index)
	{
		if(text == null) return index;
		for(int i = 0; i < text.length(); i++)
		{
			parameter[index++] = text.charAt(i) == ' ' ? ZWISCHENRAUM : text.substring(i, i + 1);
		}
		return index;
	}

	private boolean passt(String anzeigePid, String text)
	{
		return text != null && bildeDynamischerWechseltext(anzeigePid, text) != null;
	}

	/**
	 * Setzt die Zeichennamen in die Zeichen des Fonts des Anzeigetyps um.
	 *
	 * @return der Wechseltext, null wenn ein Zeichen fehlt oder der Text breiter als die Anzeige ist
	 */
	public WechselText umsetzung(AnzeigeTyp anzeigeTyp, String[] parameter)
	{
		if(anzeigeTyp == null || anzeigeTyp.getFont() == null) return null;
		WechselText text = new WechselText(anzeigeTyp.getFont().getPid(), anzeigeTyp.getTextAusrichtung());
		for(String name : parameter)
		{
			if(name == null) continue;
			Zeichen zeichen = anzeigeTyp.getFont().getZeichen(name);
			if(zeichen == null) return null;
			text.getListeZeichen().add(zeichen.getPid());
		}
		if(anzeigeTyp.getFont().bestimmeLaengeTextInPixel(text) > anzeigeTyp.getBreitePixel()) return null;
		return text;
	}

	/**
	 * Schaltbild mit dem dynamischen Wechseltext, den Grafikdarstellungen und dem (statischen)
	 * Wechseltext.
	 */
	public ParameterEntscheidungspunkt.Schaltbild bildeSchaltbild(WechselText text, List<String> grafikDarstellungen, String wechseltext)
	{
		ParameterEntscheidungspunkt.GrafikDarstellungen grafik = m_parameter.new GrafikDarstellungen();
		grafik.setDynamischerWechseltext(grafikDarstellungen);
		ParameterEntscheidungspunkt.DynamischerWechseltext dynamisch = m_parameter.new DynamischerWechseltext();
		dynamisch.setDynamischerWechseltext(text.getPidFont(), text.getTextAusrichtung(), new ArrayList<String>(text.getListeZeichen()));
		ParameterEntscheidungspunkt.Schaltbild schaltbild = m_parameter.new Schaltbild();
		schaltbild.setSchaltbild("undefiniert", "Nein", "undefiniert", grafik, wechseltext, dynamisch);
		return schaltbild;
	}

	/**
	 * Schaltbild mit dem Piktogramm des Namens aus dem Anzeigetyp der Anzeige, null wenn es das
	 * Piktogramm nicht gibt.
	 */
	public ParameterEntscheidungspunkt.Schaltbild bildePiktogramm(String anzeigePid, String name)
	{
		AnzeigeTypPiktogramm piktogramme = Konfiguration.getInstanz().getAnzeigetypPiktogramm(anzeigePid);
		String piktogramm = piktogramme.getPiktogramm(name);
		if(piktogramm == null) return null;
		ParameterEntscheidungspunkt.DynamischerWechseltext dynamisch = m_parameter.new DynamischerWechseltext();
		dynamisch.setDynamischerWechseltext("undefiniert", "undefiniert", new ArrayList<String>());
		ParameterEntscheidungspunkt.Schaltbild schaltbild = m_parameter.new Schaltbild();
		schaltbild.setSchaltbild(piktogramm, "Nein", "undefiniert", m_parameter.new GrafikDarstellungen(), "undefiniert", dynamisch);
		return schaltbild;
	}

	/**
	 * Schaltbild mit dem Text als dynamischem Wechseltext, null wenn er nicht auf die Anzeige passt.
	 */
	public ParameterEntscheidungspunkt.Schaltbild bildeDynamischerWechseltext(String anzeigePid, String text)
	{
		String[] parameter = new String[text.length()];
		schreibe(text, parameter, 0);
		WechselText wechselText = umsetzung(Konfiguration.getInstanz().getAnzeigetyp(anzeigePid), parameter);
		return wechselText == null ? null : bildeSchaltbild(wechselText, null, "undefiniert");
	}
}
