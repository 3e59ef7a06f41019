package de.aldenor.ste.stealgsba.algorithmusrahmen.interfaces;

import de.aldenor.dav.daf.main.config.DynamicObject;
import de.aldenor.ste.stealgsba.algorithmusrahmen.Ursacheneinheit;

import java.util.EventListener;
import java.util.List;

/**
 * Methoden, die vom Listentyp der Ursacheneinheiten an den Algorithmus nutzt.
 */
public interface IUrsacheneinheitenListener extends EventListener {

	/**
	 * Wird von der Ursacheneinheiten-Klasse im Falle eines Objekt-Updates aufgerufen.
	 * 
	 * @param collectionHinzufuegen
	 * 			Collection der hinzugefügten Objekte
	 * @param collectionEntferenen
	 * 			Collection der entfernten Objekte
	 */
	public void updateUrsachenEinheiten(List<Ursacheneinheit> collectionHinzufuegen, List<Ursacheneinheit> collectionEntferenen);
	
	/**
	 * Wird von der Ursacheneinheiten-Klasse im Falle eines Objekt-Updates aufgerufen, um zum Objekt eine Ursacheneinheit zu erstellen.
	 * 
	 * @param objekt
	 * 			ein hinzugefügtes Objekt
	 * 
	 * @return Ursacheneinheit-Abkömmling
	 */
	public Ursacheneinheit objektUrsacheneinheitErstellen(DynamicObject objekt);
	
}
