package de.aldenor.ste.sonderprogrammGenerator.konfiguration;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.ArrayList;
import java.util.List;

/**
 * SBA display. The constructor reads only the static configuration: referenced display, type and
 * positions. Neighbour Pids, the switching image, priority and image fields are set later through
 * the setters.
 */
public class AnzeigeSBA {

	/** m_datamodel Datenmodel */
	private DataModel m_dataModel;

	/** Konfigurationsobjekt der Anzeige */
	private SystemObject m_objekt;

	/** Pid des Anzeige_SBA Objektes */
	private String m_pid;

	/** Typ der Anzeige aus AnzeigeTyp */
	private String m_typ;

	/** Typ der Anzeige */
	private SystemObject m_anzeigeTyp;

	/** Pid des Anzeige Objektes */
	private String m_pidAnzeige;

	/** Pid des Anzeigequerschnittes */
	private String m_pidAnzeigeQuerschnitt;

	/** Pid des Vorgängers */
	private String m_pidVorgaenger;

	/** Pid des Nachfolgers */
	private String m_pidNachfolger;

	/** Pid des Querfahrstreifenvoränger */
	private String m_pidQuerVorgaenger;

	/** Pid des Querfahrstreifennachfolgers */
	private String m_pidQuerNachfolger;

	/** Pid des Querfahrstreifenvoränger desselben Typs */
	private String m_pidQuerVorgaengerGleicherTyp;

	/** Pid des Querfahrstreifennachfolger desselben Typs */
	private String m_pidQuerNachfolgerGleicherTyp;

	/** Lage der Anzeige */
	private List<String> m_lage = new ArrayList<String>();

	/** Schaltbild das geschaltet werden soll */
	private String m_schaltbild;

	/** Schaltbilddata das geschaltet werden soll */
	private Data m_schaltbildData;

	/** Priorität der Anzeige */
	// -1 => Undefiniert
	private int m_prioritaet = -1;

	/** Felder aus Schaltbild */
	String m_quelle;
	String m_programmstatus;
	String m_schaltbildTyp;
	String m_aspekt;
	String m_blinken;
	float m_blinktakt;
	String m_notwendig;

	/**
	 * The is... checks compare this against Definitionen constants, and they read it whenever
	 * m_schaltbild is non-null. Set it together with the switching image.
	 */
	String m_bildInhalt;

	public AnzeigeSBA(DataModel dataModel, SystemObject anzeigeSBA) {
		m_dataModel = dataModel;
		m_objekt = anzeigeSBA;
		if(anzeigeSBA != null) {
			m_pid = anzeigeSBA.getPid();
			@SuppressWarnings(value = "null")
			ConfigurationObject configurationObject = (ConfigurationObject)anzeigeSBA;
			if(configurationObject != null) {

				Data dataAnzeigeSBA = configurationObject.getConfigurationData(m_dataModel.getAttributeGroup("atg.sswSbaAnzeige"));
				if(dataAnzeigeSBA != null) {
					Data.ReferenceValue soVorgangerReferenceValue = dataAnzeigeSBA.getReferenceValue("Anzeige");
					m_pidAnzeige = soVorgangerReferenceValue.getSystemObjectPid();
					// The type name and the type object come from the same "Typ" reference.
					m_typ = dataAnzeigeSBA.getReferenceValue("Typ").getSystemObject().getName();
					m_anzeigeTyp = dataAnzeigeSBA.getReferenceValue("Typ").getSystemObject();
					// One entry per element of the "Lage" array, in array order, as scaled text.
					for(int i = 0; i < dataAnzeigeSBA.getArray("Lage").getLength(); i++) {
						m_lage.add(dataAnzeigeSBA.getArray("Lage").getScaledValue(i).getValueText());
					}
				}
			}
		}
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("\n Pid  : " + m_pid +
				"\n Typ  : " + m_typ +
				"\n Lage : " + m_lage +
				"\n Bild : " + m_schaltbild +
				"\n Prio : " + m_prioritaet +
				"\n Vorgänger                 : " + m_pidVorgaenger +
				"\n QuerVorgängerGleicherTyp  : "  + m_pidQuerVorgaengerGleicherTyp +
				"\n Nachfolger                : " + m_pidNachfolger +
				"\n QuerNachfolgerGleicherTyp : " + m_pidQuerNachfolgerGleicherTyp);
		return buffer.toString();
	}

	/**
	 * @return the m_dataModel
	 */
	public DataModel getDataModel() {
		return m_dataModel;
	}
	/**
	 * @param dataModel the m_dataModel to set
	 */
	public void setDataModel(DataModel dataModel) {
		m_dataModel = dataModel;
	}
	/**
	 * @return the m_pid
	 */
	public String getPid() {
		return m_pid;
	}

	/**
	 * @return the m_typ
	 */
	public String getTyp() {
		return m_typ;
	}

	/**
	 * @return the m_pidAnzeige
	 */
	public String getPidAnzeige() {
		return m_pidAnzeige;
	}

	/**
	 * @return the objekt
	 */
	public SystemObject getObjekt() {
		return m_objekt;
	}

	/**
	 * @return the m_objektAnzeige
	 */
	public SystemObject getObjektAnzeige() {
		SystemObject objektAnzeige = null;
		if(m_pidAnzeige != null) {
			objektAnzeige = m_dataModel.getObject(m_pidAnzeige);
		}
		return objektAnzeige;
	}

	/**
	 * @return the pidVorgaenger
	 */
	public String getPidVorgaenger() {
		return m_pidVorgaenger;
	}

	/**
	 * @param pidVorgaenger the pidVorgaenger to set
	 */
	public void setPidVorgaenger(String pidVorgaenger) {
		this.m_pidVorgaenger = pidVorgaenger;
	}

	/**
	 * @return the pidNachfolger
	 */
	public String getPidNachfolger() {
		return m_pidNachfolger;
	}

	/**
	 * @param pidNachfolger the pidNachfolger to set
	 */
	public void setPidNachfolger(String pidNachfolger) {
		this.m_pidNachfolger = pidNachfolger;
	}

	/**
	 * @return the m_schaltbild
	 */
	public String getSchaltbild() {
		return m_schaltbild;
	}

	/**
	 * @param schaltbild the schaltbild to set
	 */
	public void setSchaltbild(String schaltbild) {
		this.m_schaltbild = schaltbild;
	}

	/**
	 * @return the m_schaltbildData
	 */
	public Data getSchaltbildData() {
		return m_schaltbildData;
	}

	/**
	 * @param schaltbildData the m_schaltbildData to set
	 */
	public void setSchaltbildData(Data schaltbildData) {
		this.m_schaltbildData = schaltbildData;
	}

	/**
	 * @return the pidQuerVorgaenger
	 */
	public String getPidQuerVorgaenger() {
		return m_pidQuerVorgaenger;
	}

	/**
	 * @param pidQuerVorgaenger the pidQuerVorgaenger to set
	 */
	public void setPidQuerVorgaenger(String pidQuerVorgaenger) {
		this.m_pidQuerVorgaenger = pidQuerVorgaenger;
	}

	/**
	 * @return the pidQuerNachfolger
	 */
	public String getPidQuerNachfolger() {
		return m_pidQuerNachfolger;
	}

	/**
	 * @param pidQuerNachfolger the pidQuerNachfolger to set
	 */
	public void setPidQuerNachfolger(String pidQuerNachfolger) {
		this.m_pidQuerNachfolger = pidQuerNachfolger;
	}

	/**
	 * @return the pidQuerVorgaengerGleicherTyp
	 */
	public String getPidQuerVorgaengerGleicherTyp() {
		return m_pidQuerVorgaengerGleicherTyp;
	}

	/**
	 * @param pidQuerVorgaengerGleicherTyp the pidQuerVorgaengerGleicherTyp to set
	 */
	public void setPidQuerVorgaengerGleicherTyp(String pidQuerVorgaengerGleicherTyp) {
		this.m_pidQuerVorgaengerGleicherTyp = pidQuerVorgaengerGleicherTyp;
	}

	/**
	 * @return the pidQuerNachfolgerGleicherTyp
	 */
	public String getPidQuerNachfolgerGleicherTyp() {
		return m_pidQuerNachfolgerGleicherTyp;
	}

	/**
	 * @param pidQuerNachfolgerGleicherTyp the pidQuerNachfolgerGleicherTyp to set
	 */
	public void setPidQuerNachfolgerGleicherTyp(
			String pidQuerNachfolgerGleicherTyp) {
		this.m_pidQuerNachfolgerGleicherTyp = pidQuerNachfolgerGleicherTyp;
	}

	/**
	 * True only when a switching image is set and the image content equals DUNKEL.
	 */
	public boolean isAnzeigeDunkel() {
		boolean dunkel = false;
		if(m_schaltbild != null) {
			if(m_bildInhalt.equals(Definitionen.DUNKEL)) {
				dunkel = true;
			}
		}
		return dunkel;
	}

	/**
	 * Exact string comparison. A null image on either side gives false.
	 */
	public boolean isBildGeschaltet(String bild) {
		boolean geschaltet = false;
		if(m_schaltbild != null && bild != null) {
			if(m_schaltbild.equals(bild)) {
				geschaltet = true;
			}
		}
		return geschaltet;
	}

	/**
	 * True for a closed lane, a left or right change arrow, or a keep-lane image.
	 */
	public boolean isAnzeigeSpurSignalisierung() {
		boolean spuren = false;
		if(m_schaltbild != null) {
			if(m_bildInhalt.equals(Definitionen.KREUZ)||
					m_bildInhalt.equals(Definitionen.PFEILL)||
					m_bildInhalt.equals(Definitionen.PFEILR)||
					m_bildInhalt.equals(Definitionen.PFEILG)
					) {
				spuren = true;
			}
		}
		return spuren;
	}

	/**
	 * True for any of the four end-of-restriction images.
	 */
	public boolean isAnzeigeAufhebung() {
		boolean aufhebung = false;
		if(m_schaltbild != null) {
			if(m_bildInhalt.equals(Definitionen.EALL)||
					m_bildInhalt.equals(Definitionen.EUALL)||
					m_bildInhalt.equals(Definitionen.EUPKW)||
					m_bildInhalt.equals(Definitionen.EULKW)
					) {
				aufhebung = true;
			}
		}
		return aufhebung;
	}

	/**
	 * @return the pidAnzeigeQuerschnitt
	 */
	public String getPidAnzeigeQuerschnitt() {
		return m_pidAnzeigeQuerschnitt;
	}

	/**
	 * @param pidAnzeigeQuerschnitt the pidAnzeigeQuerschnitt to set
	 */
	public void setPidAnzeigeQuerschnitt(String pidAnzeigeQuerschnitt) {
		this.m_pidAnzeigeQuerschnitt = pidAnzeigeQuerschnitt;
	}

	/**
	 * @return the m_prioritaet
	 */
	public int getPrioritaet() {
		return m_prioritaet;
	}

	/**
	 * @param prioritaet the m_prioritaet to set
	 */
	public void setPrioritaet(int prioritaet) {
		this.m_prioritaet = prioritaet;
	}

	/**
	 * True only if the given priority is defined and strictly greater than this display's.
	 * Example: own 2 with given 3 gives true, and given 2 gives false. An undefined own priority
	 * (-1) with given 0 gives true, since -1 < 0.
	 */
	public boolean isPrioritaetOk(int prioritaet) {
		boolean ok = false;
		if(prioritaet != -1) {
			if(m_prioritaet < prioritaet) {
				ok = true;
			}
		}
		return ok;
	}

	/**
	 * True if at least one given position appears among this display's positions. A null or empty
	 * list gives false. The loop does not stop at the first match, but the result is the same.
	 */
	public boolean isLageOk(List<String> lage) {
		boolean ok = false;
		if(m_lage != null && lage != null) {
			for(int i = 0; i < lage.size(); i++) {
				if(m_lage.contains(lage.get(i))) {
					ok = true;
				}
			}
		}
		return ok;
	}

	/**
	 * @return the quelle
	 */
	public String getQuelle() {
		return m_quelle;
	}

	/**
	 * @param quelle the quelle to set
	 */
	public void setQuelle(String quelle) {
		this.m_quelle = quelle;
	}

	/**
	 * @return the programmstatus
	 */
	public String getProgrammstatus() {
		return m_programmstatus;
	}

	/**
	 * @param programmstatus the programmstatus to set
	 */
	public void setProgrammstatus(String programmstatus) {
		this.m_programmstatus = programmstatus;
	}

	/**
	 * @return the schaltbildTyp
	 */
	public String getSchaltbildTyp() {
		return m_schaltbildTyp;
	}

	/**
	 * @param schaltbildTyp the schaltbildTyp to set
	 */
	public void setSchaltbildTyp(String schaltbildTyp) {
		this.m_schaltbildTyp = schaltbildTyp;
	}

	/**
	 * @return the aspekt
	 */
	public String getAspekt() {
		return m_aspekt;
	}

	/**
	 * @param aspekt the aspekt to set
	 */
	public void setAspekt(String aspekt) {
		this.m_aspekt = aspekt;
	}

	/**
	 * @return the blinken
	 */
	public String getBlinken() {
		return m_blinken;
	}

	/**
	 * @param blinken the blinken to set
	 */
	public void setBlinken(String blinken) {
		this.m_blinken = blinken;
	}

	/**
	 * @return the blinktakt
	 */
	public float getBlinktakt() {
		return m_blinktakt;
	}

	/**
	 * @param blinktakt the blinktakt to set
	 */
	public void setBlinktakt(float blinktakt) {
		this.m_blinktakt = blinktakt;
	}

	/**
	 * @return the notwendig
	 */
	public String getNotwendig() {
		return m_notwendig;
	}

	/**
	 * @param notwendig the notwendig to set
	 */
	public void setNotwendig(String notwendig) {
		this.m_notwendig = notwendig;
	}

	/**
	 * @return the anzeigeTyp
	 */
	public SystemObject getAnzeigeTyp() {
		return m_anzeigeTyp;
	}

	/**
	 * @param anzeigeTyp the anzeigeTyp to set
	 */
	public void setAnzeigeTyp(SystemObject anzeigeTyp) {
		this.m_anzeigeTyp = anzeigeTyp;
	}

	/**
	 * @return the lage
	 */
	public List<String> getLage() {
		return m_lage;
	}

	/**
	 * @param lage the lage to set
	 */
	public void setLage(List<String> lage) {
		// Replaces the list reference itself. isLageOk treats a null list as no match.
		this.m_lage = lage;
	}

	/**
	 * @return the m_bildInhalt
	 */
	public String getBildInhalt() {
		return m_bildInhalt;
	}

	/**
	 * @param bildInhalt the bildInhalt to set
	 */
	public void setBildInhalt(String bildInhalt) {
		this.m_bildInhalt = bildInhalt;
	}


}
