/*
 * Reads one TMC location object's configuration once, at construction: names, exit number and
 * place type from atg.tmcLocationCode, alternative names from atg.alternativeObjektbezeichnung,
 * and neighbour pids from atg.tmcPunkt. Two hard-coded tables then adjust what was read: a shorter
 * form for known long first names, and an exit number for one pid. Most getters only return these
 * stored values. getBezeichnungen and getBezeichnungenMitErsterName instead ask the
 * TmcLocationHinweisVerwaltung passed in for its current parameter-based names on every call.
 */
package de.aldenor.ste.netzweit.sg.schaltbildgenerierung;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;

public class TmcLocationHinweis
{
	ClientDavInterface m_connection;

	private SystemObject m_objekt;

	DataModel m_dataModel;

	private String m_pid;

	private String m_ersterName;

	private String m_zweiterName;

	private String m_ausfahrtNr;

	private String m_ortsTyp;

	/**
	 * Starts as an empty array rather than null, so toString and getKurzName work when neither an
	 * abbreviation nor alternative names exist.
	 */
	private String[] m_bezeichnung = new String[] {};

	private String m_pidTmcPunktVorgaenger;

	private String m_pidTmcPunktNachfolger;

	private TmcLocationHinweisVerwaltung m_verwaltung;

    public TmcLocationHinweis(ClientDavInterface connection,
                              String        pidTmcLocationHinweis,
                              TmcLocationHinweisVerwaltung verwaltung)
    {
        this(connection, connection.getDataModel().getObject(pidTmcLocationHinweis), verwaltung);
    }


	public TmcLocationHinweis(ClientDavInterface connection,
                                SystemObject        objekt,
                                TmcLocationHinweisVerwaltung   verwaltung)
	{
		this.m_connection = connection;
		m_objekt = objekt;
        m_verwaltung = verwaltung;

		if (m_connection == null) {
			throw new IllegalArgumentException("Ungültige Datenverteilerverbindung übergeben");
		}
		if (m_objekt == null) {
			throw new IllegalArgumentException("Ungültiges SystemObjekt übergeben");
		}
		m_dataModel = m_connection.getDataModel();

		if ((m_objekt == null) || (m_dataModel == null)) {
			return;
		}

		// Must be set before workaroundAusfahrtNr runs below, because that method compares against
		// getPid().
		m_pid = m_objekt.getPid();

		AttributeGroup atg = m_dataModel.getAttributeGroup("atg.tmcLocationCode");
		Data attData = m_objekt.getConfigurationData(atg);
		if (attData != null) {
			m_ersterName = attData.getTextValue("TmcErsterName").getValueText();
			m_zweiterName = attData.getTextValue("TmcZweiterName").getValueText();
			m_ausfahrtNr = attData.getTextValue("AusfahrtNr").getValueText();
			m_ortsTyp = attData.getTextValue("TmcOrtsTyp").getValueText();
			// Runs after the four text values are read, so a table hit overrides the configured
			// AusfahrtNr; for pid tmclc.39443 the result is "108".
			String workarondAusfahrtNr = workaroundAusfahrtNr();
			if (workarondAusfahrtNr != null) { // Workaround Ausfahrtsnr
				m_ausfahrtNr = workarondAusfahrtNr;
			}
		}
		// Relies on m_ersterName being set above; if atg.tmcLocationCode had no data the name is
		// null, no row matches and the result is null.
		String kurzBezeichnungFestnetz = workaroundZuLangeNamen();

		atg = m_dataModel.getAttributeGroup("atg.alternativeObjektbezeichnung");
		attData = m_objekt.getConfigurationData(atg);
		if (attData != null) {
			int anzAlternativBezeichnungen = attData.getTextArray("Bezeichnung")
			        .getLength();
			// Adds one slot in front for the abbreviation, e.g. 2 alternative names plus
			// "Bend./Neuwied" gives length 3 with the abbreviation at index 0; with no names and
			// no abbreviation the empty array is kept.
			if (anzAlternativBezeichnungen != 0 || kurzBezeichnungFestnetz != null) {
				if (kurzBezeichnungFestnetz != null) {
					m_bezeichnung = new String[anzAlternativBezeichnungen + 1];
				}
				else {
					m_bezeichnung = new String[anzAlternativBezeichnungen];
				}
			}
			int i = 0;
			if (kurzBezeichnungFestnetz != null) {
				m_bezeichnung[i++] = kurzBezeichnungFestnetz;
			}
			for (int j = 0; j < anzAlternativBezeichnungen; j++) {
				m_bezeichnung[i++] = attData.getTextArray("Bezeichnung")
				        .getText(j);
			}
		}
		else {
			// Without alternative-name data the abbreviation alone becomes the single entry, so
			// getKurzName still returns it.
			if (kurzBezeichnungFestnetz != null) {
				m_bezeichnung = new String[1];
				m_bezeichnung[0] = kurzBezeichnungFestnetz;
			}
		}

		atg = m_dataModel.getAttributeGroup("atg.tmcPunkt");
		attData = m_objekt.getConfigurationData(atg);
		if (attData != null) {
			if (attData.getReferenceValue("Vorgänger") != null) {
				m_pidTmcPunktVorgaenger = attData.getReferenceValue("Vorgänger")
				        .getSystemObjectPid();
			}
			if (attData.getReferenceValue("Nachfolger") != null) {
				m_pidTmcPunktNachfolger = attData.getReferenceValue("Nachfolger")
				        .getSystemObjectPid();
			}
		}
	}

	/**
	 * For "Positiv" in any letter case returns the configured Vorgänger, for every other value the
	 * Nachfolger, e.g. "negativ" gives the Nachfolger pid; either may be null.
	 */
	public String getPidVorgaenger(String richtung)
	{
		String pidVorgänger = null;
		if (richtung.equalsIgnoreCase("Positiv")) {
			pidVorgänger = m_pidTmcPunktVorgaenger;
		}
		else {
			pidVorgänger = m_pidTmcPunktNachfolger;
		}
		return pidVorgänger;
	}


	public String getOrtsTyp()
    { return m_ortsTyp; }

    public String getAusfahrtNr()
    { return m_ausfahrtNr; }

	public String[] getBezeichnung()
    { return m_bezeichnung; }

	public String getErsterName()
    { return m_ersterName; }

	public String getZweiterName()
    { return m_zweiterName; }

	/**
	 * Gives the abbreviation when one matched, else the first alternative name, else "".
	 */
	public String getKurzName()
    {
        if (m_bezeichnung != null && m_bezeichnung.length > 0)
        {
            return m_bezeichnung[0];
        }
        return "";
    }

    public String getPid()
    { return m_pid; }

	/**
	 * Exact, case-sensitive match against the left column; returns the first matching row's right
	 * column, otherwise null.
	 */
	private String workaroundZuLangeNamen()
    {
		String ersterName = getErsterName();

        String[][] workaround = {
            { "Bendorf/Neuwied",	"Bend./Neuwied" },
            { "Höhr-Grenzhausen",	"Höhr-Grenzhau." },
            { "Ransbach-Baumbach",	"Ransb.-Baumb." },
            { "Neustadt (Wied)",	"Neustadt Wied" },
            { "Köln-Bocklemünd",	"K-Bocklemünd" },
            { "Köln-Lövenich",		"K-Lövenich" },
            { "Leverkusen-West",	"LEV-West" },
            { "Bad Honnef/Linz",	"Bad Honnef/L." },
            { "Köln-Klettenberg",	"K-Klettenberg" },
        };

        for (String[] line : workaround)
        {
            if (line[0].equals(ersterName))
            {
                return line[1];
            }
        }

		return null;
	}

	private String workaroundAusfahrtNr()
    {
		if (getPid().equals("tmclc.39443")) {  // fehlende Ausfahrtsnummer
			return "108";
		}
		return null;
	}

	/**
	 * Prepends the first name to the manager's names for tmcNorthPoint 0, e.g. {"A","B"} becomes
	 * {ersterName,"A","B"}; a null answer gives just {ersterName}.
	 */
	public String[] getBezeichnungenMitErsterName()
    {
        String[] bezeichnungOhneErstenName = null;
        String[] bezeichnungen = m_verwaltung.getBezeichnungen(m_objekt.getPid(), 0);

        if (bezeichnungen != null)
        {
            bezeichnungOhneErstenName = new String[bezeichnungen.length+1];
            bezeichnungOhneErstenName[0] = getErsterName();
            int i=1;
    		for (String bezeichnung : bezeichnungen)
    		{
                bezeichnungOhneErstenName[i++] = bezeichnung;
    		}
        }
        else
        {
            bezeichnungOhneErstenName = new String[1];
            bezeichnungOhneErstenName[0] = getErsterName();
        }
		return bezeichnungOhneErstenName;
	}

    /**
     * Copies the manager's names; only a null answer falls back to {ersterName}, so an empty list
     * stays empty.
     */
    public String[] getBezeichnungen()
    {
        String[] bezeichnungOhneErstenName = null;
        String[] bezeichnungen = m_verwaltung.getBezeichnungen(m_objekt.getPid(), 0);

        if (bezeichnungen != null)
        {
            bezeichnungOhneErstenName = new String[bezeichnungen.length];

            int i=0;
            for (String bezeichnung : bezeichnungen)
            {
                bezeichnungOhneErstenName[i++] = bezeichnung;
            }
        }
        else
        {
            bezeichnungOhneErstenName = new String[1];
            bezeichnungOhneErstenName[0] = getErsterName();
        }
        return bezeichnungOhneErstenName;
    }

    /**
     * Lists m_bezeichnung, the names read from configuration, not the manager's names.
     */
    @Override
    public String toString()
	{
		StringBuffer str = new StringBuffer();
		str.append(getClass().getName());
		str.append(" Pid " + m_pid);
		str.append(" ErsterName " + m_ersterName);
		str.append(" AusfahrtNr " + m_ausfahrtNr);
		str.append(" Bezeichnung: " );
		if (m_bezeichnung.length == 0) {
			str.append("[]");
		}
		else {
			str.append("[");
			for (int i = 0; i < m_bezeichnung.length; i++) {
				if (i != 0) {
					str.append(", ");
				}
				str.append(m_bezeichnung[i]);
			}
			str.append("]");
		}
		return str.toString();
	}

}
