package de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.fahrStreifen;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.SystemObject;

/**
 * Eigenschaften des Fahrstreifens: Lage und Art aus der Konfiguration (atg.fahrStreifen).
 */
public class FahrStreifenEigenschaften
{
	/** Lage */
	private FahrStreifenLage m_lage = FahrStreifenLage.Unbekannt;

	/** Art */
	private FahrStreifenTyp m_typ = FahrStreifenTyp.Sonstiger;

	/**
	 * Konstruktor.
	 * 
	 * @param connection
	 *            Verbindung zum Datenverteiler.
	 * @param fahrStreifen
	 *            Objekt des Fahrstreifens.
	 */
	public FahrStreifenEigenschaften(ClientDavConnection connection, SystemObject fahrStreifen)
	{
		AttributeGroup atg = connection.getDataModel().getAttributeGroup("atg.fahrStreifen");
		if (atg != null)
		{
			Data data = fahrStreifen.getConfigurationData(atg);
			if (data != null)
			{
				m_lage = FahrStreifenLage.getLage(data.getScaledValue("Lage").getValueText());
			}
		}

		if (m_lage == FahrStreifenLage.HFS)
		{
			m_typ = FahrStreifenTyp.HauptFahrStreifen;
		} else if (m_lage != FahrStreifenLage.Unbekannt)
		{
			m_typ = FahrStreifenTyp.ÜberholFahrStreifen;
		}
	}

	/**
	 * Liefert die Lage des Fahrstreifens.
	 * 
	 * @return Lage des Fahrstreifens.
	 */
	public FahrStreifenLage getLage()
	{
		return m_lage;
	}

	/**
	 * Liefert die Art des Fahrstreifens.
	 * 
	 * @return Art des Fahrstreifens.
	 */
	public FahrStreifenTyp getTyp()
	{
		return m_typ;
	}
}
