package de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.fahrStreifen;

/**
 * Lage eines Fahrstreifens im Messquerschnitt (Attribut "Lage" der atg.fahrStreifen).
 */
public enum FahrStreifenLage
{
	HFS("HFS"),
	ÜFS1("1ÜFS"),
	ÜFS2("2ÜFS"),
	ÜFS3("3ÜFS"),
	Unbekannt("");

	/** Text der Lage in der Konfiguration */
	private String m_text;

	private FahrStreifenLage(String text)
	{
		m_text = text;
	}

	/**
	 * Liefert die Lage zum Text der Konfiguration.
	 * 
	 * @param text
	 *            Text der Lage, z.B. "1ÜFS"
	 * @return Lage, Unbekannt für jeden anderen Text
	 */
	public static FahrStreifenLage getLage(String text)
	{
		for (FahrStreifenLage lage : values())
		{
			if (lage != Unbekannt && lage.m_text.equals(text))
			{
				return lage;
			}
		}
		return Unbekannt;
	}
}
