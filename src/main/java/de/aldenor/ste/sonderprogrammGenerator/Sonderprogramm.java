package de.aldenor.ste.sonderprogrammGenerator;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.AttributeGroup;

/**
 * enthält wichtige Informationen für Sonderprogramm, nachdem diese gestartet wurden.
 */
public class Sonderprogramm
{

	/**
	 * All fields keep Java defaults (null, false, 0) until their setter is called. No setter
	 * checks its argument.
	 */
	private String m_nameAnwender;

	private String m_typBezeichnung;	

	private boolean m_vollstaendig;

	private boolean m_vorschau;	

	private boolean m_gueltig;
	
	private boolean m_aktiv;
	
	private boolean m_semiautomatik;
	
	private boolean m_handschaltung;
	
	private long    m_handschaltungPrioritaet;
	
	/**
	 * No relation between startKm and endeKm is enforced here.
	 */
	private long m_startKm;
	
	private long m_endeKm;
	
	private boolean m_pruefungErforderlich;
	
	private boolean m_fehler;
	
	private long m_startZeitPunkt;
	
	private long m_endeZeitPunkt;
	
	private boolean m_blockiert;
	
	/**
	 * @return the nameAnwender
	 */
	public String getNameAnwender()
	{
		return m_nameAnwender;
	}

	
	/**
	 * @param nameAnwender the nameAnwender to set
	 */
	public void setNameAnwender(String nameAnwender)
	{
		m_nameAnwender = nameAnwender;
	}


	/**
	 * @return the vollstaendig
	 */
	public boolean isVollstaendig()
	{
		return m_vollstaendig;
	}

	
	/**
	 * @param vollstaendig the vollstaendig to set
	 */
	public void setVollstaendig(boolean vollstaendig)
	{
		m_vollstaendig = vollstaendig;
	}

	
	/**
	 * @return the vorschau
	 */
	public boolean isVorschau()
	{
		return m_vorschau;
	}

	
	/**
	 * @param vorschau the vorschau to set
	 */
	public void setVorschau(boolean vorschau)
	{
		m_vorschau = vorschau;
	}


	/**
	 * @return the gueltig
	 */
	public boolean isGueltig()
	{
		return m_gueltig;
	}


	/**
	 * @param gueltig the gueltig to set
	 */
	public void setGueltig(boolean gueltig)
	{
		m_gueltig = gueltig;
	}

	
	/**
	 * @return the aktiv
	 */
	public boolean isAktiv()
	{
		return m_aktiv;
	}

	
	/**
	 * @param aktiv the aktiv to set
	 */
	public void setAktiv(boolean aktiv)
	{
		m_aktiv = aktiv;
	}


	/**
	 * @return the semiautomatik
	 */
	public boolean isSemiautomatik()
	{
		return m_semiautomatik;
	}


	/**
	 * @param semiautomatik the semiautomatik to set
	 */
	public void setSemiautomatik(boolean semiautomatik)
	{
		m_semiautomatik = semiautomatik;
	}


	/**
	 * @return the handschaltung
	 */
	public boolean isHandschaltung()
	{
		return m_handschaltung;
	}


	/**
	 * @param handschaltung the handschaltung to set
	 */
	public void setHandschaltung(boolean handschaltung)
	{
		m_handschaltung = handschaltung;
	}


	/**
	 * @return the handschaltungPrioritaet
	 */
	public long getHandschaltungPrioritaet()
	{
		return m_handschaltungPrioritaet;
	}


	/**
	 * @param handschaltungPrioritaet the handschaltungPrioritaet to set
	 */
	public void setHandschaltungPrioritaet(long handschaltungPrioritaet)
	{
		m_handschaltungPrioritaet = handschaltungPrioritaet;
	}


	/**
	 * @return the startKm
	 */
	public long getStartKm()
	{
		return m_startKm;
	}


	/**
	 * @param startKm the startKm to set
	 */
	public void setStartKm(long startKm)
	{
		m_startKm = startKm;
	}


	/**
	 * @return the endeKm
	 */
	public long getEndeKm()
	{
		return m_endeKm;
	}


	/**
	 * @param endeKm the endeKm to set
	 */
	public void setEndeKm(long endeKm)
	{
		m_endeKm = endeKm;
	}


	/**
	 * @return the pruefungErforderlich
	 */
	public boolean isPruefungErforderlich()
	{
		return m_pruefungErforderlich;
	}


	/**
	 * @param pruefungErforderlich the pruefungErforderlich to set
	 */
	public void setPruefungErforderlich(boolean pruefungErforderlich)
	{
		m_pruefungErforderlich = pruefungErforderlich;
	}


	/**
	 * @return the fehler
	 */
	public boolean isFehler()
	{
		return m_fehler;
	}


	/**
	 * @param fehler the fehler to set
	 */
	public void setFehler(boolean fehler)
	{
		m_fehler = fehler;
	}


	/**
	 * @return the startZeitPunkt
	 */
	public long getStartZeitPunkt()
	{
		return m_startZeitPunkt;
	}


	/**
	 * @param startZeitPunkt the startZeitPunkt to set
	 */
	public void setStartZeitPunkt(long startZeitPunkt)
	{
		m_startZeitPunkt = startZeitPunkt;
	}


	/**
	 * @return the endeZeitPunkt
	 */
	public long getEndeZeitPunkt()
	{
		return m_endeZeitPunkt;
	}


	/**
	 * @param endeZeitPunkt the endeZeitPunkt to set
	 */
	public void setEndeZeitPunkt(long endeZeitPunkt)
	{
		m_endeZeitPunkt = endeZeitPunkt;
	}


	/**
	 * @return the blockiert
	 */
	public boolean isBlockiert()
	{
		return m_blockiert;
	}


	/**
	 * @param blockiert the blockiert to set
	 */
	public void setBlockiert(boolean blockiert)
	{
		m_blockiert = blockiert;
	}


	/**
	 * Leaves every field at its default value.
	 */
	public Sonderprogramm()
	{

		
	}

	/**
	 * Erzeugt einen leeren Datensatz der Attributgruppe <code>atg.sswSbaSonderprogramm</code>.
	 * @return der Datensatz, <code>null</code>, falls keine Verbindung übergeben wurde
	 */
	public Data getAttributgruppe(ClientDavInterface dataIdentifikation)
	{
		// Without a connection, null is returned and the data model is not touched.
		if(dataIdentifikation != null) {
			// The attribute group is looked up by its pid on every call.
			AttributeGroup atg = dataIdentifikation.getDataModel().
			getAttributeGroup("atg.sswSbaSonderprogramm");
			// Each call creates a new, empty record. None of this object's fields are copied into
			// it.
			Data data = dataIdentifikation.createData(atg);
			if(data != null) {
				// The caller fills the record; a null from createData falls through to the final
				// null.
				return data;
			}			
		} 
		return null;
	}

	/**
	 * Gibt die Bezeichnung des Sonderprogrammtyps zurück
	 * @return
	 */
	public String getTypBezeichnung()
	{
		// null until setTypBezeichnung has been called.
		return m_typBezeichnung;
	}


	/**
	 * Setzt die Bezeichnung des Sonderprogrammtyps
	 * @param bezeichnung
	 */
	public void setTypBezeichnung(String bezeichnung)
	{
		m_typBezeichnung = bezeichnung;
	}

}
