package de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.fahrStreifen;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.ConfigurationObject;

/**
 * Fahrstreifen eines Messquerschnittes mit seinen Eigenschaften und seinen Kurzzeitdaten, die der
 * Messquerschnitt empfängt und weiterreicht.
 */
public class FahrStreifen
{
	/** Objekt des Fahrstreifens */
	private ConfigurationObject m_objekt;

	/** Eigenschaften */
	private FahrStreifenEigenschaften m_eigenschaften;

	/** Kurzzeitdaten */
	private VerkehrsDatenKurzZeitIntervall m_kurzZeitDaten;

	/**
	 * Konstruktor.
	 * 
	 * @param connection
	 *            Verbindung zum Datenverteiler.
	 * @param fahrStreifen
	 *            Objekt des Fahrstreifens.
	 */
	public FahrStreifen(ClientDavConnection connection, ConfigurationObject fahrStreifen)
	{
		m_objekt = fahrStreifen;
		m_eigenschaften = new FahrStreifenEigenschaften(connection, fahrStreifen);
		m_kurzZeitDaten = new VerkehrsDatenKurzZeitIntervall(fahrStreifen.getPid());
	}

	/**
	 * Übernimmt einen Kurzzeitdatensatz des Fahrstreifens.
	 * 
	 * @param resultData
	 *            Datensatz (atg.verkehrsDatenKurzZeitIntervall)
	 */
	public void auswerteAttributgruppe(ResultData resultData)
	{
		m_kurzZeitDaten.auswerteAtrributgruppen(resultData);
	}

	/**
	 * Liefert true, solange für den Fahrstreifen keine Daten vorliegen.
	 * 
	 * @return true bei fehlenden Daten
	 */
	public boolean isStoerung()
	{
		return !m_kurzZeitDaten.isDatenVorhanden();
	}

	public String getPid()
	{
		return m_objekt.getPid();
	}

	public FahrStreifenEigenschaften getEigenschaften()
	{
		return m_eigenschaften;
	}

	public VerkehrsDatenKurzZeitIntervall getKurzZeitDaten()
	{
		return m_kurzZeitDaten;
	}
}
