package de.aldenor.ste.stealgsba.algorithmusrahmen.interfaces;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.ste.stealgsba.algorithmusrahmen.Massnahmenanforderung;
import de.aldenor.ste.stealgsba.algorithmusrahmen.Ursacheneinheit;

import java.util.List;

/**
 * Schnittstellenmethoden der Massnahmenbearbeitung
 */
public interface IMassnahmenbearbeitung {
	
	/**
	 * Liefert eine Referenz auf den DAV
	 * 
	 * @return Referenz auf den DAV
	 */
	public ClientDavInterface getConnection();

	/**
	 * Erstelle eine neue Massnahmenanforderung.
	 * 
	 * @param anforderung
	 * 			Ursacheneinheit, zu der die Massnahmenanforderung erzeugt werden soll
	 * @return die erzeugte Massnahmenanforderung
	 */
	public Massnahmenanforderung erzeugeMassnahmenanforderung(Ursacheneinheit anforderung);
	
	/**
	 * Durchsuche alle vorhandenen Ursacheneinheiten (bzw. deren Einzelmassnahme(n)) auf einen Bedarf an neuer Massnahmenanforderung.
	 * @return Eine Liste an Anforderungen. Oder null, wenn keine neuen Anforderungen erstellt werden sollen.
	 */
	public List<Massnahmenanforderung> erzeugeMassnahmenanforderungen();
	
	/**
	 * Gibt Auskunft über die Berechnungsbereitschaft für dieses Berechnungsobjekt
	 * 
	 * @param ursachenEinheit
	 *            das abzufragende Objekt
	 * @return  true für Berechnungsbereitschaft
	 */
	public boolean gibUrsacheneinheitStatus(Ursacheneinheit ursachenEinheit);
	
	/**
	 * Liefert die Liste der Ursachen-Objekte.
	 * 
	 * @return eine Liste der Vorgaenger-Elemente oder null
	 */
	public List<Ursacheneinheit> gibUrsacheneinheiten();
	
	/**
	 * Liefert den Aktivitätsstatus der angeforderten Ursache bzw. ihres Vorgängers
	 * 
	 * @param ursache
	 *            das abzufragende Objekt
	 * @return der Aktivitätsstatus
	 */
	public boolean gibUrsacheneinheitAktivitaet(Ursacheneinheit ursache);
	
    /**
     * Liefert die Bezeichnung der Anlage.
     * 
     * @return die Bezeichnung der Anlage
     */
    public String gibAnlage();
    
    /**
     * Übergib ein Objekt, dessen Code ausgeführt wird, wenn entsprechende Daten eintreffen.
     * 
     * @param callbackObjekt
     * 			Objekt, das im Falle von Datenänderungen aktualisiert wird.
     */
    public void setzeCallbackObjekt(IAlgorithmus callbackObjekt);
}
