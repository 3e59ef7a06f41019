package de.aldenor.ste.stealgsba.algorithmusrahmen;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.SystemObject;

/**
 * Hilfsklasse fuer die Nutzdaten base.bsGlobalOperative.eingabeBsGui.steStart.simEingabeMassnahmenanforderungAnAlgorithmus.
 */
public class MassnahmenAntwortGUI {
	/** Ident der Massnahmenanforderung*/
	private long m_nummer;
	/** Absenderalgorithmus Der Massnahmenanforderung*/
	private String m_absenderAlgorithmus;
	/** Absenderapplikation Der Massnahmenanforderung*/
	private long m_absenderApplikation;
	/** Empfaenger Der Massnahmenanforderung*/
	private SystemObject m_empfaenger;
	/** Ob die Massnahme versendet werden soll*/
	private boolean m_massnahmeVersenden;
	/**
	 * Default-Konstruktor
	 */
	public MassnahmenAntwortGUI(){
	}
	
	/**
	 * A null result, or one without data, leaves every field at its default: 0, null and false.
	 */
	public MassnahmenAntwortGUI(ResultData resultat){
		datenUebernehmen(resultat);
	}
	
	private void datenUebernehmen(ResultData resultat){
		if(resultat != null){
			Data daten = resultat.getData();
			if(daten != null){
				// All values except MassnahmeVersenden come from the item BenutzerInfo. Attribute
				// names must match the data model exactly, including the umlaut in "empfänger".
				m_nummer = daten.getItem("BenutzerInfo").getUnscaledValue("nummer").longValue();
				m_absenderAlgorithmus = daten.getItem("BenutzerInfo").getTextValue("absenderAlgorithmus").getValueText();
				// Only the id of the referenced application is kept, not the object itself.
				m_absenderApplikation = daten.getItem("BenutzerInfo").getReferenceValue("absenderApplikation").getId();
				m_empfaenger = daten.getItem("BenutzerInfo").getReferenceValue("empfänger").getSystemObject();
				
				// This is read from the top level, not from BenutzerInfo. Only the exact text "Ja"
				// gives true; any other text, including a different case, gives false.
				m_massnahmeVersenden = daten.getScaledValue("MassnahmeVersenden").getValueText().equals("Ja");
			}
		}
	}
	/**
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuffer puffer = new StringBuffer();
		puffer.append("NR: "+m_nummer+"; ALG: "+m_absenderAlgorithmus+"; AppId: "+m_absenderApplikation+"; Empf: "+m_empfaenger);
		return puffer.toString();
	}
	
	/**
	 * @return the nummer
	 */
	public long getNummer() {
		return m_nummer;
	}
	
	/**
	 * @param nummer the nummer to set
	 */
	public void setNummer(long nummer) {
		m_nummer = nummer;
	}
	
	/**
	 * @return the absenderAlgorithmus
	 */
	public String getAbsenderAlgorithmus() {
		return m_absenderAlgorithmus;
	}
	
	/**
	 * @param absenderAlgorithmus the absenderAlgorithmus to set
	 */
	public void setAbsenderAlgorithmus(String absenderAlgorithmus) {
		m_absenderAlgorithmus = absenderAlgorithmus;
	}
	
	/**
	 * @return the absenderApplikation
	 */
	public long getAbsenderApplikation() {
		return m_absenderApplikation;
	}
	
	/**
	 * @param absenderApplikation the absenderApplikation to set
	 */
	public void setAbsenderApplikation(long absenderApplikation) {
		m_absenderApplikation = absenderApplikation;
	}
	
	/**
	 * @return the empfaenger
	 */
	public SystemObject getEmpfaenger() {
		return m_empfaenger;
	}
	
	/**
	 * @param empfaenger the empfaenger to set
	 */
	public void setEmpfaenger(SystemObject empfaenger) {
		m_empfaenger = empfaenger;
	}

	/**
	 * @return the massnahmeVersenden
	 */
	public boolean isMassnahmeVersenden() {
		return m_massnahmeVersenden;
	}

	/**
	 * @param massnahmeVersenden the massnahmeVersenden to set
	 */
	public void setMassnahmeVersenden(boolean massnahmeVersenden) {
		m_massnahmeVersenden = massnahmeVersenden;
	}
}
