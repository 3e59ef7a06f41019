/*
 * Declares the calculation entry points: a day profile for a range of days with an event map, and
 * two difference-profile variants, each returning a GanglinienBerechnungPara and allowed to throw
 * any Exception.
 */
package de.aldenor.ste.mpa.ganglinienAuswahl;

import de.aldenor.ste.sdn.lib.Ereignis;

import java.util.HashMap;
import java.util.List;

/**
 * Public Interface für die Berechnung
 * 
 *
 */
public interface IGanglinienAuswahlBearbeiten {
	public GanglinienBerechnungPara tagesGanglinie(String startTag, String endeTag, HashMap<String, Ereignis> hauptEreignisListe) throws Exception;
	
	public GanglinienBerechnungPara differenzGanglinie(String startZeit, List<String> endzeitList, int ganglinienAuswahl) throws Exception;
	
	public GanglinienBerechnungPara differenzGanglinie(String startZeit, String endzeit) throws Exception;
}
