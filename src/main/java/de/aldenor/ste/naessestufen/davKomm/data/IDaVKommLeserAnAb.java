package de.aldenor.ste.naessestufen.davKomm.data;

import de.aldenor.dav.daf.main.ReceiverRole;

import java.util.List;

/**
 * MessstelleDav passes the same tuple list to register and to deregister, and passes null as the
 * receiver role when registering.
 */
public interface IDaVKommLeserAnAb {
	
	/**
	 * Meldet beliebig viele Sensoren an, von denen Daten empfangen werden sollen.
	 * 
	 * @param anmeldeInfo Liste mit Tupeln aus Atg-Pid, Asp-Pid und Pid des Sensors
	 * @param rcvrRole Empfängerrolle der Anmeldung
	 */
	public abstract void anmeldeLeseDaV(List<PidAtgAsp> anmeldeInfo, ReceiverRole rcvrRole);
	
	
	/**
	 * Entfernt alle Empfangsobjekte aus der Verwaltung, die in <code>anmeldeInfo</code> übergeben werden<br>
	 * @param anmeldeInfo Liste aus Tupeln der PIDs, die abgemeldet werden sollen.<br>
	 */
	public void abmeldeLeseDaV(List<PidAtgAsp> anmeldeInfo);
}
