/*
 * Holds the display settings of one Schaltbild: the pid of its display content, blinking, blink
 * rate, priorities and the Data it came from. It is filled in one of three ways: from a Data
 * record through setDaten, left empty, or from a pid string with defaults set through init. The
 * fields have package access, so other classes of this package can read and change them without
 * the setters. The static copyAtgSchaltbild copies the attributes from one Data record into
 * another, field by field.
 */
package de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabe.lib;

import de.aldenor.dav.daf.main.Data;

/**
 * Eine Klasse mit Informationen über ein Schaltbild
 */
public class Schaltbild
{
	/** Gibt an, ob das Schaltbild zwingend notwendig ist ("Ja") */
	String m_notwendig;

	/** Die Priorität des Schaltbildes */
	int m_priorität;
	/** Die Priorität des Aspekts */
	int m_prioritätAspekt;
	/** Ergänzungszeichen */
	int m_prioritätErg = -1;

	/** Blinken als Informationstext */
	String m_blinken;
	/** Blinktakt als Wert */
	float m_blinktakt;
	/** Pid des Anzeigeinhalts */
	String m_schaltbild = null;
	/** Typ des Schaltbildes, z. B. "AnzeigeInhalt" */
	String m_schaltbildTyp;
	/** Einlaufendes Aspekt Objekt */
	String m_aspekt;

	/**
	 * Das (Original) Data Objekt (aus AtgSchaltbild)
	 */
	Data m_schaltbildDaten;

	/**
	 * Has no initializer, and neither init nor setDaten changes it, so it stays null until
	 * setUrlasser is called.
	 */
	Data m_urlasser;

	/**Quelle **/
	String m_quelle;

	/**Programmstatus **/
	String m_programmstatus;

	/**
	 * Anpassen der Daten
	 * @param daten
	 */
	public Schaltbild(Data daten)
	{
		// A null argument takes the init path, so the object gets the same defaults as after init.
		setDaten(daten);
	}

	/**
	 * Leeres Schaltbild ohne Initialisierung
	 */
	public Schaltbild()
	{
	}

	/**
	 * Anpassen der Daten zur Speicherung fest vorgegebener Werte bzw. für
	 * default Zustände
	 * @param schaltbild
	 */
	public Schaltbild(String schaltbild)
	{
		// init must come first so that all fields get defaults. The next two calls then replace
		// the empty type and pid that init set.
		init();
		setSchaltbildTyp("AnzeigeInhalt");
		setSchaltbild(schaltbild);
	}

	/**
	 * Vorbereiden bzw. löschen der Anzeige
	 */
	public void init()
	{
		// Sets the pid to an empty string, although the field starts as null, so getSchaltbild
		// returns "" after init. m_prioritätErg, m_aspekt, m_quelle, m_programmstatus and
		// m_urlasser are left unchanged.
		setSchaltbild("");
		setBlinken("Nein");
		setBlinktakt(0.0F);
		setPriorität(-1);
		setPrioritätAspekt(-1);
		setNotwendig("Ja");
		setSchaltbildTyp("");
		setSchaltbildDaten(null);
	}

	/**
	 * Anpassen der Daten
	 * @param daten
	 */
	public void setDaten(Data daten)
	{
		if (daten != null)
		{
			setSchaltbild(daten.getReferenceValue("AnzeigeInhalt").getSystemObjectPid());
			setBlinken(daten.getScaledValue("Blinken").getValueText());
			// When Blinktakt is not a number, the blink rate keeps its previous value, which is
			// 0.0 for a newly created object.
			if (daten.getScaledValue("Blinktakt").isNumber())
			{
				setBlinktakt(daten.getScaledValue("Blinktakt").floatValue());
			}
			// Both priorities are reset to -1 on every call, so priorities set earlier are lost
			// when new data are taken over.
			setPriorität(-1);
			setPrioritätAspekt(-1);
			setNotwendig("Ja");
			setSchaltbildTyp("AnzeigeInhalt");
			// Stores the passed object itself, not a copy of it.
			setSchaltbildDaten(daten);
		}
		else
		{
			init();
		}
	}

	public String getNotwendig()
	{
		return m_notwendig;
	}

	public void setNotwendig(String notwendig)
	{
		m_notwendig = notwendig;
	}

	public int getPriorität()
	{
		return m_priorität;
	}

	public void setPriorität(int priorität)
	{
		m_priorität = priorität;
	}

	public String getSchaltbild()
	{
		return m_schaltbild;
	}

	public void setSchaltbild(String schaltbild)
	{
		m_schaltbild = schaltbild;
	}

	public String getBlinken()
	{
		return m_blinken;
	}

	public void setBlinken(String blinken)
	{
		m_blinken = blinken;
	}

	public float getBlinktakt()
	{
		return m_blinktakt;
	}

	public void setBlinktakt(float blinktakt)
	{
		m_blinktakt = blinktakt;
	}

	public String getSchaltbildTyp()
	{
		return m_schaltbildTyp;
	}

	public void setSchaltbildTyp(String schaltbildTyp)
	{
		m_schaltbildTyp = schaltbildTyp;
	}

	public Data getSchaltbildDaten()
	{
		return m_schaltbildDaten;
	}

	public void setSchaltbildDaten(Data schaltbildDaten)
	{
		m_schaltbildDaten = schaltbildDaten;
	}

	public int getPrioritätAspekt()
	{
		return m_prioritätAspekt;
	}

	public void setPrioritätAspekt(int prioritätAspekt)
	{
		m_prioritätAspekt = prioritätAspekt;
	}

	public Data getUrlasser()
	{
		return m_urlasser;
	}

	public void setUrlasser(Data urlasser)
	{
		this.m_urlasser = urlasser;
	}

	@Override
	public String toString()
	{
		StringBuffer dp = new StringBuffer();
		// The text covers only six of the fields; the blinking settings, aspect, source and
		// program status do not appear.
		dp.append("\n" + " notwendig       : " + m_notwendig + "\n" + " priorität       : " + m_priorität + "\n" + " prioritätAspekt : " + m_prioritätAspekt + "\n" + " schaltbild      : " + m_schaltbild + "\n" + " schaltbildDaten : " + m_schaltbildDaten + "\n" + " Typ             : " + m_schaltbildTyp + "\n");
		return dp.toString();
	}

	/**
	 * Both records must have the same attribute structure. Blinktakt is copied as an unscaled
	 * long, so the raw value goes across without going through its scaled form.
	 */
	public static void copyAtgSchaltbild(Data quelle, Data ziel)
	{
		{
			ziel.getReferenceValue("AnzeigeInhalt").setText(quelle.getReferenceValue("AnzeigeInhalt").getValueText());
			ziel.getScaledValue("Blinken").setText(quelle.getScaledValue("Blinken").getValueText());
			ziel.getUnscaledValue("Blinktakt").set(quelle.getUnscaledValue("Blinktakt").longValue());
			// The target array is resized to the source length first, so the loop has a slot for
			// every source entry. If the source is empty, the target array is cleared.
			ziel.getReferenceArray("GrafikDarstellungen").setLength(quelle.getReferenceArray("GrafikDarstellungen").getLength());
			for (int i = 0; i < ziel.getReferenceArray("GrafikDarstellungen").getLength(); i++)
			{
				final String darstellung = quelle.getReferenceArray("GrafikDarstellungen").getReferenceValue(i).getValueText();
				ziel.getReferenceArray("GrafikDarstellungen").getReferenceValue(i).setText(darstellung);
			}
			ziel.getReferenceValue("Wechseltext").setText(quelle.getReferenceValue("Wechseltext").getValueText());

			final String schrift = quelle.getItem("DynamischerWechseltext").getReferenceValue("Font").getValueText();
			ziel.getItem("DynamischerWechseltext").getReferenceValue("Font").setText(schrift);
			ziel.getItem("DynamischerWechseltext").getScaledValue("TextAusrichtung").setText(quelle.getItem("DynamischerWechseltext").getScaledValue("TextAusrichtung").getValueText());

			// The count is read once from the source and used both to resize the target array and
			// to bound the loop.
			final int anzahlTextdefinitionen = quelle.getItem("DynamischerWechseltext").getReferenceArray("Textdefinition").getLength();
			ziel.getItem("DynamischerWechseltext").getReferenceArray("Textdefinition").setLength(anzahlTextdefinitionen);
			for (int i = 0; i < anzahlTextdefinitionen; i++)
			{
				final String text = quelle.getItem("DynamischerWechseltext").getReferenceArray("Textdefinition").getReferenceValue(i).getValueText();
				ziel.getItem("DynamischerWechseltext").getReferenceArray("Textdefinition").getReferenceValue(i).setText(text);
			}
		}

	}

	public String getAspekt()
	{
		return m_aspekt;
	}

	public void setAspekt(String aspekt)
	{
		m_aspekt = aspekt;
	}

	public int getPrioritätErg()
	{
		return m_prioritätErg;
	}

	/**
	 * The parameter has the same name as the field, so the assignment needs this.
	 */
	public void setPrioritätErg(int m_prioritätErg)
	{
		this.m_prioritätErg = m_prioritätErg;
	}

	public String getQuelle()
	{
		return m_quelle;
	}

	public void setQuelle(String m_quelle)
	{
		this.m_quelle = m_quelle;
	}

	public String getProgrammstatus()
	{
		return m_programmstatus;
	}

	public void setProgrammstatus(String m_programmstatus)
	{
		this.m_programmstatus = m_programmstatus;
	}




}
