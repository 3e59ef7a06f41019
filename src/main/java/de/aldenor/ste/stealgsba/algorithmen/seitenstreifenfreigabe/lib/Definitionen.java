/*
 * Holds the enums of this package, each pairing its constants with display texts and with int
 * values. Most have two static lookups: getText turns a constant into a German display text, and
 * getWithDavWert turns an int into a constant. Neither lookup throws. A null constant or an
 * unknown int falls back to a default, which is usually the enum's first constant.
 * TSFAbschnittZustand has only getText. For most enums the int equals the ordinal, but
 * TSFBefehlZustand is shifted by one, so reordering constants needs a matching change in every
 * lookup.
 */
package de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabe.lib;

public class Definitionen
{
	
	public enum TSFBefehl
	{
		KEINE, FREIGABE, SCHNELLFREIGABE, SPERRUNG, SCHNELLSPERRUNG, ABBRECHEN, FREIGABEARGOSCAN; 
		
		/**
		 * A null argument returns "keine" in lower case, while KEINE itself returns "Keine", so
		 * the two cases give different strings.
		 */
		public static String getText(TSFBefehl tsfbefehl)
		{
			if (tsfbefehl != null)
			{
				if (tsfbefehl == KEINE)  return "Keine";
				if (tsfbefehl == FREIGABE)  return "Freigabe";
				if (tsfbefehl == SCHNELLFREIGABE)  return "Schnellfreigabe";
				if (tsfbefehl == SPERRUNG)  return "Sperrung";
				if (tsfbefehl == SCHNELLSPERRUNG)  return "Schnellsperrung";
				if (tsfbefehl == ABBRECHEN)  return "Abbrechen";
				if (tsfbefehl == FREIGABEARGOSCAN)  return "FreigabeArgoscan";
			}
			return "keine"; 
		}
		
		/**
		 * Values 0 to 6 match the ordinals. Any other value, for example 7 or -1, returns KEINE,
		 * so it cannot be told apart from 0.
		 */
		public static TSFBefehl getWithDavWert(int wert)
		{
			if (wert == 0)
				return KEINE;
			if (wert == 1)
				return FREIGABE;
			if (wert == 2)
				return SCHNELLFREIGABE;
			if (wert == 3)
				return SPERRUNG;
			if (wert == 4)
				return SCHNELLSPERRUNG;
			if (wert == 5)
				return ABBRECHEN;
			if (wert == 6)
				return FREIGABEARGOSCAN;
			
			return KEINE;
		}
	}
	
	public enum TSFBefehlZustand
	{
		UNDEFINIERT, INBEARBEITUNG, GESCHALTET; 
		
		public static String getText(TSFBefehlZustand tsfbefehlzustand)
		{
			if (tsfbefehlzustand != null)
			{
				if (tsfbefehlzustand == UNDEFINIERT)  return "Undefiniert";
				if (tsfbefehlzustand == INBEARBEITUNG)  return "In Bearbeitung";
				if (tsfbefehlzustand == GESCHALTET)  return "Geschaltet";
			}
			return "Undefiniert"; 
		}
		
		/**
		 * The values are shifted one below the ordinals: -1 gives UNDEFINIERT (ordinal 0), 0 gives
		 * INBEARBEITUNG (1) and 1 gives GESCHALTET (2). A value of 2 or more falls back to
		 * UNDEFINIERT.
		 */
		public static TSFBefehlZustand getWithDavWert(int wert)
		{
			if (wert == -1)
				return UNDEFINIERT;
			if (wert == 0)
				return INBEARBEITUNG;
			if (wert == 1)
				return GESCHALTET;
			
			return UNDEFINIERT;
		}
	}
	
	public enum TSFUrsache
	{
		SONSTIGE, VERKEHRSWERT, KALENDERSTEUERUNG, TESTSCHALTUNG; 
		
		public static String getText(TSFUrsache tsfursache)
		{
			if (tsfursache != null)
			{
				if (tsfursache == SONSTIGE)  return "Sonstige";
				if (tsfursache == VERKEHRSWERT)  return "Verkehrswert";
				if (tsfursache == KALENDERSTEUERUNG)  return "Kalendersteuerung";
				if (tsfursache == TESTSCHALTUNG)  return "Testschaltung";
			}
			return "Sonstige"; 
		}
		
		/**
		 * Values 0 to 3 match the ordinals. Anything else returns SONSTIGE, the same constant as
		 * 0.
		 */
		public static TSFUrsache getWithDavWert(int wert)
		{
			if (wert == 0)
				return SONSTIGE;
			if (wert == 1)
				return VERKEHRSWERT;
			if (wert == 2)
				return KALENDERSTEUERUNG;
			if (wert == 3)
				return TESTSCHALTUNG;
			
			return SONSTIGE;
		}
	}
	
	public enum TSFWeiterSchaltenAntwort
	{
		NICHTSCHALTEN, SCHALTEN, ABBRECHEN; 
		
		public static String getText(TSFWeiterSchaltenAntwort weiterschaltenantwort)
		{
			if (weiterschaltenantwort != null)
			{
				if (weiterschaltenantwort == NICHTSCHALTEN)  return "Nicht schalten";
				if (weiterschaltenantwort == SCHALTEN)  return "Schalten";
				if (weiterschaltenantwort == ABBRECHEN)  return "Abbrechen";
			}
			return "Nicht schalten"; 
		}
		
		/**
		 * Values 0 to 2 match the ordinals. Here ABBRECHEN is 2, while TSFBefehl.ABBRECHEN is 5,
		 * so the values are not shared between enums.
		 */
		public static TSFWeiterSchaltenAntwort getWithDavWert(int wert)
		{
			if (wert == 0)
				return NICHTSCHALTEN;
			if (wert == 1)
				return SCHALTEN;
			if (wert == 2)
				return ABBRECHEN;
			
			return NICHTSCHALTEN;
		}
	}
	
	public enum TSFWeiterSchaltenZustand
	{
		NICHTOEFFNEN, OEFFNEN, BEENDEN; 
		
		public static String getText(TSFWeiterSchaltenZustand weiterschaltenzustand)
		{
			if (weiterschaltenzustand != null)
			{
				if (weiterschaltenzustand == NICHTOEFFNEN)  return "Nicht öffnen";
				if (weiterschaltenzustand == OEFFNEN)  return "Öffnen";
				if (weiterschaltenzustand == BEENDEN)  return "Beenden";
			}
			return "Nicht öffnen"; 
		}
		
		/**
		 * Values 0 to 2 match the ordinals. Any other value returns NICHTOEFFNEN, the same
		 * constant as 0.
		 */
		public static TSFWeiterSchaltenZustand getWithDavWert(int wert)
		{
			if (wert == 0)
				return NICHTOEFFNEN;
			if (wert == 1)
				return OEFFNEN;
			if (wert == 2)
				return BEENDEN;
			
			return NICHTOEFFNEN;
		}
	}
	
	public enum VideoZustand
	{
		UNDEFINIERT, STARTEN, STOPPEN, GESTARTET, GESTOPPT, BEENDET; 
		
		public static String getText(VideoZustand videozustand)
		{
			if (videozustand != null)
			{
				if (videozustand == UNDEFINIERT)  return "Undefiniert";
				if (videozustand == STARTEN)  return "Starten";
				if (videozustand == STOPPEN)  return "Stoppen";
				if (videozustand == GESTARTET)  return "Gestartet";
				if (videozustand == GESTOPPT)  return "Gestoppt";
				if (videozustand == BEENDET)  return "Beendet";
			}
			return "Undefiniert"; 
		}
		
		/**
		 * Values 1 to 5 match the ordinals. The value 0 has no check of its own and reaches
		 * UNDEFINIERT through the fallback, as a negative value or a value of 6 or more does.
		 */
		public static VideoZustand getWithDavWert(int wert)
		{
			if (wert == 1)
				return STARTEN;
			if (wert == 2)
				return STOPPEN;
			if (wert == 3)
				return GESTARTET;
			if (wert == 4)
				return GESTOPPT;
			if (wert == 5)
				return BEENDET;
			
			return UNDEFINIERT;
		}
	}
	
	/**
	 * Has no getWithDavWert, so this enum offers no int lookup.
	 */
	public enum TSFAbschnittZustand
	{
		UNDEFINIERT, FREIGABE_AKTIV, FREIGABE_GESCHALTET, RAEUMEN_AKTIV, RAEUMEN_GESCHALTET, RAEUMEN_ABBRUCH_AKTIV, RAEUMEN_ABBRUCH_GESCHALTET; 
		
		public static String getText(TSFAbschnittZustand zustand)
		{
			if (zustand != null)
			{
				// Compares ordinals, which within one enum gives the same result as comparing the
				// constants with ==.
				if (zustand.ordinal() == UNDEFINIERT.ordinal())  return "Undefiniert";
				if (zustand.ordinal() == FREIGABE_AKTIV.ordinal())  return "Freigabe aktiv";
				if (zustand.ordinal() == FREIGABE_GESCHALTET.ordinal())  return "Freigabe geschaltet";
				if (zustand.ordinal() == RAEUMEN_AKTIV.ordinal())  return "Räumen aktiv";
				if (zustand.ordinal() == RAEUMEN_GESCHALTET.ordinal())  return "Räumen geschaltet";
				if (zustand.ordinal() == RAEUMEN_ABBRUCH_AKTIV.ordinal())  return "Räumen Abbruch aktiv";
				if (zustand.ordinal() == RAEUMEN_ABBRUCH_GESCHALTET.ordinal())  return "Räumen Abbruch geschaltet";
			}
			return "Undefiniert"; 
		}
	}
	
	public enum TSFZustandSteuerung
	{
		RUHEZUSTAND, WARTEDELAYZEITSTARTSTUFE, SCHALTEBEFEHLEBEGINNSTUFE, WARTEDELAYZEITSCHALTBILDER, STARTEVIDEOPROGRAMM, WARTEAUFENDEVIDEOPROGRAMM, WARTEAUFWEITERSCHALTENDURCHGUI, SCHALTEBEFEHLEENDESTUFE;
		
		/**
		 * Returns the constant names written in CamelCase rather than texts with spaces. Null and
		 * RUHEZUSTAND both give "Ruhezustand".
		 */
		public static String getText(TSFZustandSteuerung zustand)
		{
			if (zustand != null)
			{
				if (zustand == RUHEZUSTAND)  return "Ruhezustand";
				if (zustand == WARTEDELAYZEITSTARTSTUFE)  return "WarteDelayzeitStartStufe";
				if (zustand == SCHALTEBEFEHLEBEGINNSTUFE)  return "SchalteBefehleBeginnStufe";
				if (zustand == WARTEDELAYZEITSCHALTBILDER)  return "WarteDelayzeitSchaltbilder";
				if (zustand == STARTEVIDEOPROGRAMM)  return "StarteVideoProgramm";
				if (zustand == WARTEAUFENDEVIDEOPROGRAMM)  return "WarteAufEndeVideoProgramm";
				if (zustand == WARTEAUFWEITERSCHALTENDURCHGUI)  return "WarteAufWeiterSchaltenDurchGUI";
				if (zustand == SCHALTEBEFEHLEENDESTUFE)  return "SchalteBefehleEndeStufe";
			}
			return "Ruhezustand"; 
		}
		
		/**
		 * Values 0 to 7 match the ordinals. Any other value returns RUHEZUSTAND.
		 */
		public static TSFZustandSteuerung getWithDavWert(int wert)
		{
			if (wert == 0)
				return RUHEZUSTAND;
			if (wert == 1)
				return WARTEDELAYZEITSTARTSTUFE;
			if (wert == 2)
				return SCHALTEBEFEHLEBEGINNSTUFE;
			if (wert == 3)
				return WARTEDELAYZEITSCHALTBILDER;
			if (wert == 4)
				return STARTEVIDEOPROGRAMM;
			if (wert == 5)
				return WARTEAUFENDEVIDEOPROGRAMM;
			if (wert == 6)
				return WARTEAUFWEITERSCHALTENDURCHGUI;
			if (wert == 7)
				return SCHALTEBEFEHLEENDESTUFE;
			
			return RUHEZUSTAND;
		}
	}
}
