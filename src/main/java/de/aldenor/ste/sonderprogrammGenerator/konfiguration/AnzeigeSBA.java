package de.aldenor.ste.sonderprogrammGenerator.konfiguration;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Darstellung und Zugriff auf die Anzeige-Objekte (SBA)
 */
public class AnzeigeSBA
{

	/**
	 * Handle auf das verwendete Modell
	 */
	private DataModel m_dataModel;

	/**
	 * Handle auf die Anzeige
	 */
	private SystemObject m_objekt;

	/**
	 * Pid der Anzeige
	 */
	private String m_pid;

	/**
	 * Name des Anzeigetyps
	 */
	private String m_typ;

	/**
	 * Handle auf den Anzeigetyp
	 */
	private SystemObject m_anzeigeTyp;

	/**
	 * Pid des Anzeigeobjektes
	 */
	private String m_pidAnzeige;

	/**
	 * Pid des zugehörigen Anzeigequerschnittes
	 */
	private String m_pidAnzeigeQuerschnitt;

	/**
	 * Pid des vorausgehenden Anzeigeobjektes
	 */
	private String m_pidVorgaenger;

	/**
	 * Pid des Nachfolgende Anzeigeobjektes
	 */
	private String m_pidNachfolger;

	/**
	 * Pid des vorausgehenden Anzeigeobjektes in gleicher Lage und Richtung
	 */
	private String m_pidQuerVorgaenger;

	/**
	 * Pid des Nachfolgende Anzeigeobjektes in gleicher Lage und Richtung
	 */
	private String m_pidQuerNachfolger;

	/**
	 * Pid des vorausgehenden Anzeigeobjektes in gleicher Lage und Richtung des
	 * gleichen Typs
	 */
	private String m_pidQuerVorgaengerGleicherTyp;

	/**
	 * Pid des Nachfolgende Anzeigeobjektes in gleicher Lage und Richtung des
	 * gleichen Typs
	 */
	private String m_pidQuerNachfolgerGleicherTyp;

	/**
	 * Lage der Anzeige über Versorgungsbereich verteilt 
	 */
	private List<String> m_lage = new ArrayList<String>();
	
	/**
	 * Pid des Schaltbildes
	 */
	private String m_schaltbild;

	/**
	 * Einstellungen der Anzeige
	 */
	private Data m_schaltbildData;

	/**
	 * Priorität der Anzeige (-1 = nicht gesetzt)
	 */
	private int m_prioritaet = -1;
	
	/**
	 * Quelle aus der Erweiterung
	 */
	String m_quelle;

	/**
	 * Programmstatus aus der Erweiterung
	 */
	String m_programmstatus;

	/**
	 * Schaltbildtyp aus der Erweiterung
	 */
	String m_schaltbildTyp;

	/**
	 * Aspekt aus der Erweiterung
	 */
	String m_aspekt;

	/**
	 * Blinken aus der Erweiterung
	 */
	String m_blinken;

	/**
	 * Blinktakt aus der Erweiterung
	 */
	float m_blinktakt;

	/**
	 * Notwendig-Kennung aus der Erweiterung
	 */
	String m_notwendig;

	/**
	 * Bildinhalt des Schaltbildes
	 */
	String m_bildInhalt;
	
	/**
	 * Konstruktor
	 * 
	 * @param dataModel Handle auf das verwendete Datenmodel
	 * @param objektAnzeige Handle auf das Anzeigenobjekt
	 */
	public AnzeigeSBA(DataModel dataModel, SystemObject objektAnzeige)
	{
		m_dataModel = dataModel;
		// With a null object nothing else is read, so pid, type and Anzeige pid stay null and the
		// Lage list stays empty.
		m_objekt = objektAnzeige;
		if (objektAnzeige != null)
		{
			// m_pid is the pid of the SBA object itself. The referenced display device has its own
			// pid, m_pidAnzeige, which is read from the configuration below.
			m_pid = objektAnzeige.getPid();

			// The display object must be a ConfigurationObject, because configuration data is read
			// from it; any other SystemObject makes this cast throw a ClassCastException.
			ConfigurationObject configObjekt = (ConfigurationObject) objektAnzeige;
			if (configObjekt != null)
			{
				AttributeGroup atg = m_dataModel.getAttributeGroup("atg.sswSbaAnzeige");

				Data tmpDescData = configObjekt.getConfigurationData(atg);

				// Without configuration data for this attribute group, the Anzeige pid, type and
				// Lage stay unset, and isLageOk then always returns false.
				if (tmpDescData != null)
				{
					m_pidAnzeige = tmpDescData.getReferenceValue("Anzeige").getSystemObjectPid();
					// The type reference may be empty. In that case both the type name and the
					// type handle stay null.
					if (tmpDescData.getReferenceValue("Typ").getSystemObject() != null)
					{
						m_typ = tmpDescData.getReferenceValue("Typ").getSystemObject().getName();
						m_anzeigeTyp = tmpDescData.getReferenceValue("Typ").getSystemObject();
					}
					// Each Lage entry is stored as its value text, in array order. An empty array
					// leaves the list empty.
					for (int i = 0; i < tmpDescData.getArray("Lage").getLength(); i++)
					{
						m_lage.add(tmpDescData.getArray("Lage").getScaledValue(i).getValueText());
					}
				}
			}

		}
	}

	/**
	 * Ausgabe des Objektes in kompakter Stringform.
	 * 
	 * @return String mit den Objektattributen.
	 */
	@Override
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		// Only these fields are printed. The Quer-predecessor and Quer-successor without the type
		// restriction, the Querschnitt and the values from the Erweiterung do not appear.
		buffer.append("\n Pid  : " + m_pid + "\n Typ  : " + m_typ + "\n Lage : " + m_lage + "\n Bild : " + m_schaltbild
				+ "\n Prio : " + m_prioritaet + "\n Vorgänger                 : " + m_pidVorgaenger + "\n QuerVorgängerGleicherTyp  : "
				+ m_pidQuerVorgaengerGleicherTyp + "\n Nachfolger                : " + m_pidNachfolger
				+ "\n QuerNachfolgerGleicherTyp : " + m_pidQuerNachfolgerGleicherTyp);
		return buffer.toString();
	}

	/**
	 * get DataModel
	 * 
	 * @return Handle auf das verwendete Datenmodel
	 */
	public DataModel getDataModel()
	{
		return m_dataModel;
	}

	/**
	 * set DataModel
	 * 
	 * @param dataModel Handle auf das verwendete Datenmodel
	 */
	public void setDataModel(DataModel dataModel)
	{
		this.m_dataModel = dataModel;
	}

	/**
	 * get Pid
	 * 
	 * @return Pid
	 */
	public String getPid()
	{
		return m_pid;
	}

	/**
	 * get Typ (SBA)
	 * 
	 * @return Name des Anzeigetyps
	 */
	public String getTyp()
	{
		return m_typ;
	}

	/**
	 * get Pid der Anzeige
	 * 
	 * @return Pid des Anzeigeobjektes
	 */
	public String getPidAnzeige()
	{
		return m_pidAnzeige;
	}

	/**
	 * get Handle auf das Anzeige-Objekt (SBA)
	 * 
	 * @return Handle auf die Anzeige
	 */
	public SystemObject getObjekt()
	{
		return m_objekt;
	}

	/**
	 * get Handle auf das Anzeige-Objekt
	 * 
	 * @return Handle auf das Anzeige-Objekt (Gerät etc.)
	 */
	public SystemObject getObjektAnzeige()
	{
		// The object is looked up by pid through the data model on every call rather than cached.
		// It is null when no Anzeige pid was read in the constructor.
		if (m_pidAnzeige != null)
		{
			return m_dataModel.getObject(m_pidAnzeige);
		}
		else
		{
			return null;
		}
	}

	/**
	 * get Pid Vorgänger
	 * 
	 * @return Pid des vorausgehenden Anzeigeobjektes
	 */
	public String getPidVorgaenger()
	{
		return m_pidVorgaenger;
	}

	/**
	 * set Pid Vorgänger
	 * 
	 * @param pidVorgaenger Pid des vorausgehenden Anzeigeobjektes
	 */
	public void setPidVorgaenger(String pidVorgaenger)
	{
		this.m_pidVorgaenger = pidVorgaenger;
	}

	/**
	 * get Pid Nachfolger
	 * 
	 * @return Pid des Nachfolgende Anzeigeobjektes
	 */
	public String getPidNachfolger()
	{
		return m_pidNachfolger;
	}

	/**
	 * set Pid Nachfolger
	 * 
	 * @param pidNachfolger Pid des Nachfolgende Anzeigeobjektes
	 */
	public void setPidNachfolger(String pidNachfolger)
	{
		this.m_pidNachfolger = pidNachfolger;
	}

	/**
	 * get Schaltbild
	 * 
	 * @return String mit dem Schaltbildnamen
	 */
	public String getSchaltbild()
	{
		return m_schaltbild;
	}

	/**
	 * set Schaltbild
	 * 
	 * @param schaltbild String mit dem Schaltbildnamen
	 */
	public void setSchaltbild(String schaltbild)
	{
		this.m_schaltbild = schaltbild;
	}

	/**
	 * get SchaltbildData
	 * 
	 * @return Einstellungen der Anzeige
	 */
	public Data getSchaltbildData()
	{
		return m_schaltbildData;
	}

	/**
	 * set SchaltbildData
	 * 
	 * @param schaltbildData Einstellungen der Anzeige
	 */
	public void setSchaltbildData(Data schaltbildData)
	{
		this.m_schaltbildData = schaltbildData;
	}

	/**
	 * get Quer-Vorgänger
	 * 
	 * @return Pid des vorausgehenden Anzeigeobjektes in gleicher Lage und Richtung
	 */
	public String getPidQuerVorgaenger()
	{
		return m_pidQuerVorgaenger;
	}

	/**
	 * set Quer-Vorgänger
	 * 
	 * @param pidQuerVorgaenger Pid des vorausgehenden Anzeigeobjektes in gleicher Lage und
	 *          Richtung
	 */
	public void setPidQuerVorgaenger(String pidQuerVorgaenger)
	{
		this.m_pidQuerVorgaenger = pidQuerVorgaenger;
	}

	/**
	 * get Quer-Nachfolger
	 * 
	 * @return Pid des Nachfolgende Anzeigeobjektes in gleicher Lage und Richtung
	 */
	public String getPidQuerNachfolger()
	{
		return m_pidQuerNachfolger;
	}

	/**
	 * set Quer-Nachfolger
	 * 
	 * @param pidQuerNachfolger Pid des Nachfolgende Anzeigeobjektes in gleicher Lage und
	 *          Richtung
	 */
	public void setPidQuerNachfolger(String pidQuerNachfolger)
	{
		this.m_pidQuerNachfolger = pidQuerNachfolger;
	}

	/**
	 * get Quer-Vorgänger gleiches Objekt
	 * 
	 * @return Pid des vorausgehenden Anzeigeobjektes in gleicher Lage und Richtung des
	 *         gleichen Typs
	 */
	public String getPidQuerVorgaengerGleicherTyp()
	{
		return m_pidQuerVorgaengerGleicherTyp;
	}

	/**
	 * set Quer-Vorgänger gleiches Objekt
	 * 
	 * @param pidQuerVorgaengerGleicherTyp Pid des vorausgehenden Anzeigeobjektes in
	 *          gleicher Lage und Richtung des gleichen Typs
	 */
	public void setPidQuerVorgaengerGleicherTyp(String pidQuerVorgaengerGleicherTyp)
	{
		this.m_pidQuerVorgaengerGleicherTyp = pidQuerVorgaengerGleicherTyp;
	}

	/**
	 * get Quer-Nachfolger gleiches Objekt
	 * 
	 * @return Pid des Nachfolgende Anzeigeobjektes in gleicher Lage und Richtung des gleichen
	 *         Typs
	 */
	public String getPidQuerNachfolgerGleicherTyp()
	{
		return m_pidQuerNachfolgerGleicherTyp;
	}

	/**
	 * set Quer-Nachfolger gleiches Objekt
	 * 
	 * @param pidQuerNachfolgerGleicherTyp Pid des Nachfolgende Anzeigeobjektes in gleicher
	 *          Lage und Richtung des gleichen Typs
	 */
	public void setPidQuerNachfolgerGleicherTyp(String pidQuerNachfolgerGleicherTyp)
	{
		this.m_pidQuerNachfolgerGleicherTyp = pidQuerNachfolgerGleicherTyp;
	}

	/**
	 * Gibt zurück, ob die Anzeige dunkel geschaltet ist
	 * 
	 * @return true=dunkel, false = nicht dunkel
	 */
	public boolean isAnzeigeDunkel()
	{
		// A set Schaltbild is only the gate; the check itself compares m_bildInhalt. When a
		// Schaltbild is set, the Bildinhalt must also be set before this is called, since it is
		// dereferenced here.
		if (m_schaltbild != null)
		{
			if (m_bildInhalt.equals(Definitionen.DUNKEL))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Gibt zurück, ob ein bestimmtes Schaltbild geschaltet ist
	 * 
	 * @param schaltbild abzufragendes Schaltbild
	 * @return true = Schaltbild ist geschaltet
	 */
	public boolean isBildGeschaltet(String schaltbild)
	{
		// This compares the Schaltbild name exactly and case-sensitively. A null on either side
		// gives false, so null never matches null.
		if (m_schaltbild != null)
		{
			if (schaltbild != null)
			{
				if (m_schaltbild.equals(schaltbild))
				{
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Gibt zurück, ob eine SWAnzeige eine Spursignalisierung ist....
	 * 
	 * @return true, falls Spursignalisierung
	 */
	public boolean isAnzeigeSpurSignalisierung()
	{
		// This is true only for the Bildinhalte KREUZ, PFEILL, PFEILR and PFEILG from
		// Definitionen. The same precondition on m_bildInhalt applies as in isAnzeigeDunkel.
		if (m_schaltbild != null)
		{
			if (m_bildInhalt.equals(Definitionen.KREUZ))
			{
				return true;
			}
			else if (m_bildInhalt.equals(Definitionen.PFEILL))
			{
				return true;
			}
			else if (m_bildInhalt.equals(Definitionen.PFEILR))
			{
				return true;
			}
			else if (m_bildInhalt.equals(Definitionen.PFEILG))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Gibt zurück, ob die Anzeige ein Aufhebungsbild zeigt
	 * 
	 * @return true, falls Aufhebung
	 */
	public boolean isAnzeigeAufhebung()
	{
		// This is true only for the Bildinhalte EALL, EUALL, EUPKW and EULKW from Definitionen.
		// m_bildInhalt must be set whenever a Schaltbild is set.
		if (m_schaltbild != null)
		{
			if (m_bildInhalt.equals(Definitionen.EALL))
			{
				return true;
			}
			else if (m_bildInhalt.equals(Definitionen.EUALL))
			{
				return true;
			}
			else if (m_bildInhalt.equals(Definitionen.EUPKW))
			{
				return true;
			}
			else if (m_bildInhalt.equals(Definitionen.EULKW))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * get PidAnzeigeQuerschnitt
	 * 
	 * @return Pid des zugehörigen Anzeigequerschnittes
	 */
	public String getPidAnzeigeQuerschnitt()
	{
		return m_pidAnzeigeQuerschnitt;
	}

	/**
	 * set PidAnzeigeQuerschnitt
	 * 
	 * @param pidAnzeigeQuerschnitt Pid des zugehörigen Anzeigequerschnittes
	 */
	public void setPidAnzeigeQuerschnitt(String pidAnzeigeQuerschnitt)
	{
		this.m_pidAnzeigeQuerschnitt = pidAnzeigeQuerschnitt;
	}

	/**
	 * get Priorität
	 * 
	 * @return Assoziierte Priorität
	 */
	public int getPrioritaet()
	{
		return this.m_prioritaet;
	}

	/**
	 * set Priorität
	 * 
	 * @param prioritaet Assoziierte Priorität
	 */
	public void setPrioritaet(int prioritaet)
	{
		m_prioritaet = prioritaet;
	}

	/**
	 * is Prioritaet Ok
	 * 
	 * @param referenzPrioritaet Referenz-Priorität
	 * @return Gibt zurück, ob die Priorität der Anzeige besser (kleiner) ist als die
	 *         übergebene Referenz-Priorität; false bei Referenz-Priorität -1
	 */
	public boolean isPrioritaetOk(int referenzPrioritaet)
	{

		// A reference priority of -1 means "not set" and never counts as OK. The display's own
		// default of -1 is not treated specially, so an unset display priority passes against any
		// positive reference: -1 < 3 gives true.
		if (referenzPrioritaet == -1)
		{
			return false;
		}
		else
		{
			// The comparison is strict, so a smaller number is better and an equal priority fails:
			// 2 against 2 gives false, 1 against 2 gives true.
			if (m_prioritaet < referenzPrioritaet)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
	}

	/**
	 * is Lage OK
	 * 
	 * @param referenzLage Liste der zulässigen Lagen
	 * @return Gibt zurück, ob die Lage den übergebenen Lage-Kriterien entspricht
	 */
	public boolean isLageOk(List<String> referenzLage)
	{
		// This is true as soon as any one reference Lage appears in this display's Lage list. For
		// example, [a, b] checked against [c, b] gives true. A null list on either side, or an
		// empty reference list, gives false.
		if ( m_lage != null && referenzLage != null  ) {
			for ( int i=0; i < referenzLage.size();i++ ) {
				if ( m_lage.contains(referenzLage.get(i) )) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * get Quelle
	 * 
	 * @return String mit Inhalt Quelle aus der Erweiterung
	 */
	public String getQuelle()
	{
		return m_quelle;
	}

	/**
	 * set Quelle
	 * 
	 * @param quelle String mit Inhalt Quelle aus der Erweiterung
	 */
	public void setQuelle(String quelle)
	{
		this.m_quelle = quelle;
	}

	/**
	 * get Programmstatus
	 * 
	 * @return String mit Inhalt Programmstatus aus der Erweiterung
	 */
	public String getProgrammstatus()
	{
		return m_programmstatus;
	}

	/**
	 * set Programmstatus
	 * 
	 * @param programmstatus String mit Inhalt Programmstatus aus der Erweiterung
	 */
	public void setProgrammstatus(String programmstatus)
	{
		this.m_programmstatus = programmstatus;
	}

	/**
	 * get SchaltbildTyp
	 * 
	 * @return String mit Inhalt Schaltbildtyp aus der Erweiterung
	 */
	public String getSchaltbildTyp()
	{
		return m_schaltbildTyp;
	}

	/**
	 * set SchaltbildTyp
	 * 
	 * @param schaltbildTyp String mit Inhalt Schaltbildtyp aus der Erweiterung
	 */
	public void setSchaltbildTyp(String schaltbildTyp)
	{
		this.m_schaltbildTyp = schaltbildTyp;
	}

	/**
	 * get Aspekt
	 * 
	 * @return String mit Inhalt Aspekt aus der Erweiterung
	 */
	public String getAspekt()
	{
		return m_aspekt;
	}

	/**
	 * set Aspekt
	 * 
	 * @param aspekt String mit Inhalt Aspekt aus der Erweiterung
	 */
	public void setAspekt(String aspekt)
	{
		this.m_aspekt = aspekt;
	}

	/**
	 * get Blinken
	 * 
	 * @return String mit Inhalt Blinken aus der Erweiterung
	 */
	public String getBlinken()
	{
		return m_blinken;
	}

	/**
	 * set Blinken
	 * 
	 * @param blinken String mit Inhalt Blinken aus der Erweiterung
	 */
	public void setBlinken(String blinken)
	{
		this.m_blinken = blinken;
	}

	/**
	 * get Blinktakt
	 * 
	 * @return Blinktakt aus der Erweiterung
	 */
	public float getBlinktakt()
	{
		return m_blinktakt;
	}

	/**
	 * set Blinktakt
	 * 
	 * @param blinktakt Blinktakt aus der Erweiterung
	 */
	public void setBlinktakt(float blinktakt)
	{
		this.m_blinktakt = blinktakt;
	}

	/**
	 * get Notwendig
	 * 
	 * @return String mit Inhalt Notwendig aus der Erweiterung
	 */
	public String getNotwendig()
	{
		return m_notwendig;
	}

	/**
	 * set Notwendig
	 * 
	 * @param notwendig String mit Inhalt Notwendig aus der Erweiterung
	 */
	public void setNotwendig(String notwendig)
	{
		this.m_notwendig = notwendig;
	}

	/**
	 * get AnzeigeTyp
	 * 
	 * @return Handle auf den Anzeigetyp
	 */
	public SystemObject getAnzeigeTyp()
	{
		return m_anzeigeTyp;
	}

	/**
	 * set AnzeigeTyp
	 * 
	 * @param anzeigeTyp Handle auf den Anzeigetyp
	 */
	public void setAnzeigeTyp(SystemObject anzeigeTyp)
	{
		this.m_anzeigeTyp = anzeigeTyp;
	}

	/**
	 * Lage der Anzeige über Versorgungsbereich verteilt
	 * 
	 * @return lage
	 */
	public List<String> getLage()
	{
		// This returns the internal list itself, so changes made by the caller affect isLageOk
		// directly.
		return m_lage;
	}

	/**
	 * Lage der Anzeige über Versorgungsbereich verteilt
	 * 
	 * @param lage Liste der Lagen
	 */
	public void setLage(List<String> lage)
	{
		// The given list is kept as it is, not copied. Passing null makes isLageOk return false
		// from then on.
		this.m_lage = lage;
	}

	/**
	 * get BildInhalt
	 * @return bildInhalt
	 */
	public String getBildInhalt () {
		return m_bildInhalt;
	}
	
	/**
	 * set BildInhalt
	 * @param bildInhalt Bildinhalt des Schaltbildes
	 */
	public void setBildInhalt (String bildInhalt) {
		// isAnzeigeDunkel, isAnzeigeSpurSignalisierung and isAnzeigeAufhebung read this value, so
		// set it together with the Schaltbild.
		m_bildInhalt = bildInhalt;
	}
}
