/*
 * Integer codes for travel directions: unknown 0, straight ahead 1, right 2, left 3.
 */
package de.aldenor.ste.netzweit.sg.konfiguration;

public class FahrtRichtung {

    /**
     * Unbekannt 
     */
	final static int UNBEKANNT = 0;
    /**
     * Geradeaus 
     */
	final static int GERADE = 1;
    /**
     * Rechts
     */
	final static int RECHTS = 2;
    /**
     * Links 
     */
	final static int LINKS = 3;
	
	

}
