package de.aldenor.ste.pve.lib;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Sammlung von statischen Methoden, mit denen Textdarstellungen in der NBA verwendet werden
 */
public class Tools
{
	/**
	 * wandelt eine relative Zeiteingabe in Millisekunden um<br>
	 *              Gültige Eingabe sind:
	 * <ul>
	 * <li> n Millisekunde
	 * <li> n Millisekunden
	 * <li> n Sekunden
	 * <li> n Sekunde
	 * <li> n Minuten
	 * <li> n Minute
	 * <li> n Stunden
	 * <li> n Stunde
	 * <li> n Tage
	 * <li> n Tag
	 * <li>  n1 Tag n2 Stunden
	 * </ul>
	 * @return relative Zeit n in Millisekunden, bei fehlerhafter Eingabe 0
	 */
			
	public static long relativeZeitEingabeInMilliSekunden(String inputString)
	{
			
		// Each token is either a count or a unit, so the input must split into count/unit pairs;
		// the parity check below rejects anything else.
		String[] ergebnis;
		/**
		 * in ergebnis stehen die Teile des inputString, getrennt durch Leerzeichen
		 * Es gibt also mehrere verschiedene Blöcke:
		 *  1. Zahlen
		 *  2. Zeiteinheit ( Minute(n), STunde(n)...)
		*/
		ergebnis = inputString.split(" ");
		
		// Jeden Block jetzt auf Korrektheit hin prüfen
		// und Korrektheit ist:
		// das nächste Element muss wieder eine Zahl sein und 
		// die Zahlenblöcke müssen wiederum nut mit Zeiteinheiten zusammen auftauchen		
		if( (ergebnis.length % 2) != 0 )
		{
			// An empty input splits into one empty token, so it also ends here and gives 0, like
			// any odd token count.
			System.err.println("relativeZeitEingabeInMilliSekunden: Eingabe fehlerhaft: "+inputString);
			return 0;
		}
		else
		{
			// Every pair is checked before anything is summed, so one bad pair makes the whole
			// result 0 rather than a partial sum.
			for(int i=0; i < ergebnis.length ; i+=2)
			{
				// zunächst erstmal sehen, ob alle Zeichen Ziffern sind				
				for(int ii=0 ; ii < ergebnis[i].length() ; ii++)
					if( (ergebnis[i].charAt(ii) < '0') || (ergebnis[i].charAt(ii) > '9') )
					{
						System.out.println("relativeZeitEingabeInMilliSekunden: Fehlerhafte Zahleneingabe: "+ergebnis[i]);
						return 0;						
					}
				
				// jetzt sehen, ob die Zeit dahinter steht
				if( !ergebnis[i+1].equals("Tag") &&
					!ergebnis[i+1].equals("Tage") &&
					!ergebnis[i+1].equals("Stunde") &&
					!ergebnis[i+1].equals("Stunden") &&
					!ergebnis[i+1].equals("Minute") &&
					!ergebnis[i+1].equals("Minuten") &&
					!ergebnis[i+1].equals("Sekunde") && 
					!ergebnis[i+1].equals("Sekunden") &&
					!ergebnis[i+1].equals("Millisekunde") && 
					!ergebnis[i+1].equals("Millisekunden") )
				{
					System.out.println("relativeZeitEingabeInMilliSekunden: Fehlerhafte Zeiteingabe: "+ergebnis[i]);
					return 0;
				}				
			}
			
			long neueZeitRelativMS = 0;
			
			// jetzt die einzelnen Blöcke entsprechend ihrer Zeiteinheit aufsummieren
			for(int i=0; i < ergebnis.length ; i+=2)
			{
				// Example: "1 Tag 2 Stunden" gives 86400000 + 7200000 = 93600000 ms.
				long zahl;
				try
				{
					zahl = Long.parseLong(ergebnis[i]);
				}
				catch(NumberFormatException e)
				{
					System.out.println("relativeZeitEingabeInMilliSekunden: Fehlerhafte Zahleneingabe: "+ergebnis[i]);
					return 0;
				}
				if(ergebnis[i+1].contains("Millisekunde")) neueZeitRelativMS+=zahl;
				if(ergebnis[i+1].contains("Sekunde")) neueZeitRelativMS+=(zahl*1000);
				if(ergebnis[i+1].contains("Minute")) neueZeitRelativMS+=(zahl*60*1000);
				if(ergebnis[i+1].contains("Stunde")) neueZeitRelativMS+=(zahl*60*60*1000);
				if(ergebnis[i+1].contains("Tag")) neueZeitRelativMS+=(zahl*24*60*60*1000);
			}

			return neueZeitRelativMS;
		}
	}

	/**
	 * 
	 * @param zeitpunkt: Zeitpunkt als Text (für Eingabefeld in Spezifikation)
	 * @return der Zeitpunkt als Date-Objekt
	 */
	public static Date wandleZeitpunktInDate(String zeitpunkt)
	{	
		// wandelt die Anzeige in ein Datum um
		SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss,SSS");

		Date d = null;
        // Non-lenient parsing rejects out-of-range fields such as day 32 or minute 60 instead of
        // rolling them over into the next unit.
        formatter.setLenient(false);
		try
        {
        	d = formatter.parse(zeitpunkt);
        }
        catch(ParseException e)
        {
        }
        // Null when the text does not match "dd.MM.yyyy HH:mm:ss,SSS" exactly or a field is out of
        // range.
        return d;
	}
	

	
	/**
	 * Wandelt mit SimpelDateFormat intern gespeicherte long-Werte eines Zeitpunktes in einen String um. 
	 * Bsp.:<br>
	 * 1286675219973<br>
	 * 10.10.2010 10:53:39,973
	 * @param zeit in format long (letzte Aktualisierung)
	 * @return String (10.10.2010 10:53:39,973)
	 */
	public static String wandleTimeInString(long zeit)
	{
		String ausgabeString = zeit+"";
		try 
		{
			ausgabeString = wandleDateInString(new Date(zeit));
		}
		catch (Exception ee)
		{
			// If formatting fails, the caller still gets the raw millisecond value as text.
			ausgabeString = zeit+"";
		}
		return ausgabeString;
	}
	
	/**
	 * Wandelt mit SimpelDateFormat intern gespeicherte Datum-Objekte in einen String um. 
	 * @param d umzuwandelndes Datum, bei null wird ein leerer String geliefert
	 * @return String (10.10.2010 10:53:39,973)
	 */
	public static String wandleDateInString(Date d)
	{
		if(d==null)
			return "";
		// A new formatter is created on each call, since SimpleDateFormat instances are not
		// thread-safe and this method is static.
		return new SimpleDateFormat("dd.MM.yyyy HH:mm:ss,SSS").format(d);
	}
}
