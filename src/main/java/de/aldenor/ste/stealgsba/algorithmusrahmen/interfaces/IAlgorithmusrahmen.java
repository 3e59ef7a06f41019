package de.aldenor.ste.stealgsba.algorithmusrahmen.interfaces;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.ste.stealgsba.algorithmusrahmen.Massnahmenanforderung;
import de.aldenor.sys.funclib.commandLineArgs.ArgumentList;

/**
 * Schnittstellenmethoden zum Algorithmusrahmen
 */
public interface IAlgorithmusrahmen {
	
	/**
	 * Liefert eine Referenz auf den DAV
	 * 
	 * @return Referenz auf den DAV
	 */
	public ClientDavInterface getConnection();
	
	/**
	 * Versendet die Massnahmenanforderung ueber den Algorithmusrahmen
	 */
	public void versendeMassnahmenanforderungAspekt(Massnahmenanforderung versandObjekt, Aspect aspektVersand);
	
	/**
	 * Setzt ein Objekt, das IAlgorithmus implementiert, welches beim Vorliegen neuer Daten erkannt werden kann.
	 */
	public void setzeCallbackObjekt(IAlgorithmus callbackObjekt);
	
	/**
	 * Liefert den Aspekt zum Versand.
	 * 
	 * @return angemeldeteter Aspekt des Algorithmusrahmens
	 */
	public Aspect getAspektVersand();

	/**
	 * Liefert das Argumentobjekt
	 * 
	 * @return das Argumentobjekt
	 */
	public ArgumentList getArgumentList();
	
	/**
	 * Liefert die Zykluslänge des aktuellen Algorithmus
	 * 
	 * @return Zykluslaenge des aktuellen Algorithmus
	 */
    public long getZyklusLaenge();
    
    /**
     * Liefert den Zyklusoffset des aktuellen Algorithmus
     * 
     * @return Zyklusoffset des aktuellen Algorithmus
     */
    public long getZyklusOffset();
    
    /**
     * Verarbeitet eine gelöschte Massnahmenanforderung.
     * 
     * @param anforderung
     * 			die (gelöschte) Massnahmenanforderung
     */
    public void loescheMassnahmenanforderung(Massnahmenanforderung anforderung);
    
    /**
     * Stellt das Spontan-Flag der Anforderung da
     * @return das Spontan-Flag der Anforderung
     */
    public boolean isSpontan();
}
