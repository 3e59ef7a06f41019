package de.aldenor.ste.stealgsba.algorithmusrahmen.interfaces;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.ste.stealgsba.algorithmusrahmen.Ursacheneinheit;

import java.util.List;

/**
 * Schnittstellenmethoden der Situationsbearbeitung
 */
public interface ISituationsbearbeitung {
	
	/**
	 * Liefert eine Referenz auf den DAV
	 * 
	 * @return Referenz auf den DAV
	 */
	public ClientDavInterface getConnection();

	/**
	 * Setzt den Status des angeforderten Objekts und deren Vorgaenger
	 * 
	 * @param status
	 *            der zu setzende Status
	 * @param pid
	 *            das zu aendernde Objekt
	 */	
	public void setzeStatus(boolean status, Ursacheneinheit pid);
	
	/**
	 * Liefert eine Liste der Ursachen-Objekte.
	 * 
	 * @return eine Liste der Vorgaenger-Elemente oder null
	 */
	public List<Ursacheneinheit> gibUrsacheneinheiten();
	
	/**
	 * Liefert den Aktivitaetsstatus der angeforderten Ursache bzw. ihres Vorgaengers
	 * 
	 * @param ursache
	 *            das abzufragende Objekt
	 * @return der Aktivitaetsstatus
	 */	
	public boolean gibUrsacheneinheitAktivitaet(Ursacheneinheit ursache);
	
    /**
     * Liefert die Bezeichnung der Anlage.
     * 
     * @return die Bezeichnung der Anlage
     */
    public String gibAnlage();
    
    /**
     * Übergib ein Objekt, in dem der Code ausgeführt wird, wenn entsprechende Daten eintreffen.
     * 
     * @param lasErfasserObjekt
     * 			Objekt, in dem der Datenupdatecode gespeichert ist
     */
    public void setzeCallbackObjekt(Object lasErfasserObjekt);
    
    /**
     * Liefert alle UrsachenEinheit-Objekte eines spezifischen Typs
     * 
	 * @param type
	 * 			der Typ
	 * @return alle UrsachenEinheit-Objekte
	 */
	public List<Ursacheneinheit> gibUrsacheneinheitenTyp(String type);
}
