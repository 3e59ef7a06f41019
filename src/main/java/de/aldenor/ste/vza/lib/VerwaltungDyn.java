package de.aldenor.ste.vza.lib;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ResultData;

/**
 * Interface fuer die Verwaltung von dynamischen Objekten.
 * 
 * 
 */
public interface VerwaltungDyn {

	/**
	 * Erzeuge.
	 * 
	 * @param pid
	 *            Pid des dyn Objektes
	 * @param name
	 *            Name des dyn Objektes
	 * @param zusatz
	 *            Zusatztext
	 */
	public boolean erzeuge(String pid, String name, String zusatz);

	/**
	 * Erzeuge Stau.
	 * 
	 * @param pid
	 *            Pid des dyn Objektes
	 * @param name
	 *            Name des dyn Objektes
	 * @param zusatz
	 *            Zusatztext
	 * @param initialDatenArray
	 *            InitialDatenArray
	 */
	public boolean erzeugeStau(String pid, String name, String zusatz, Data[] initialDatenArray);

	/**
	 * Loesche.
	 * 
	 * @param pid
	 *            Pid
	 */
	public boolean loesche(String pid);

	/**
	 * Hinzufuegen zur Menge
	 * 
	 * @param menge
	 *            Menge
	 */
	public boolean hinzufuegeZuMenge(String menge);

	/**
	 * Entfernen aus der Menge
	 * 
	 * @param menge
	 *            Menge
	 */
	public boolean entferneVonMenge(String menge);

	/**
	 * Parametriere
	 * 
	 * @param dataDescription
	 *            DataDescription
	 * @param daten
	 *            Daten die gesendet werden sollen
	 */
	public boolean parametriere(DataDescription dataDescription, ResultData daten);

	/**
	 * Konfiguriere
	 * 
	 * @param data
	 *            ResultData
	 */
	public boolean konfiguriere(ResultData data);

}
