/*
 * Holds one display entry: target display, priority, necessity flags, shift values, sign content
 * and an optional dynamic text. The Data constructor fills it through setDaten; the other
 * constructor leaves defaults for the setters. init restores those defaults, and clone copies
 * every field into a new object.
 */
package de.aldenor.ste.sonderprogrammGenerator;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.SystemObject;

public class AnzeigenDatensatz {

	private SystemObject                  m_anzeige = null;
	/**
	 * -1 means no numeric priority was given. uebernehmePrioAusAnfrage treats negative values as
	 * "do not take over".
	 */
	private int                           m_priorität = -1;
	private boolean                       m_notwendig = false;
	private boolean                       m_absolutNotwendig = false;
	private int                           m_verschiebbarVorgänger   = 0;
	private int                           m_verschiebbarNachfolger  = 0;
	/**
	 * The two shift-allowed flags are only changed by the shift setters and clone. setDaten writes
	 * the shift values directly, so after reading a record these flags stay false until a setter
	 * runs.
	 */
	private boolean                       m_verschiebungVorgängerZulaessig = false;
	private boolean                       m_verschiebungNachfolgerZulaessig = false;
	private Data                          m_wvzInhalt = null;
	private SystemObject                  m_anzeigeInhalt  = null;
	/**
	 * Not touched by setDaten or init; it changes only through its setter or clone.
	 */
	private String                        m_bildInhalt = null;



	private String                      m_blinken = "Nein";
	private float                       m_blinktakt = -1f;
	private DynamischerWechseltext      m_dynamischerWechseltext = null;


	public AnzeigenDatensatz(){

	}

	public AnzeigenDatensatz(Data anzeigenDatensatz){

		setDaten(anzeigenDatensatz);
	}

	private void setDaten(Data anzeigenDatensatz){
		if (anzeigenDatensatz != null){
			m_notwendig        = anzeigenDatensatz.getItem("AnzeigenDatensatz").getScaledValue("notwendig").getValueText().equals("Ja");
			m_absolutNotwendig = anzeigenDatensatz.getItem("AnzeigenDatensatz").getScaledValue("absolutNotwendig").getValueText().equals("Ja");
			m_priorität = -1;
			// The scaled value is checked for a number, but the unscaled value is stored.
			// Otherwise the priority stays -1.
			if (anzeigenDatensatz.getItem("AnzeigenDatensatz").getScaledValue("Priorität").isNumber()){
			    m_priorität  = anzeigenDatensatz.getItem("AnzeigenDatensatz").getUnscaledValue("Priorität").intValue();
			}

			// The unscaled long is narrowed to int.
			m_verschiebbarVorgänger   = (int)anzeigenDatensatz.getItem("AnzeigenDatensatz").getUnscaledValue("verschiebbarVorgänger").longValue();
			m_verschiebbarNachfolger  = (int)anzeigenDatensatz.getItem("AnzeigenDatensatz").getUnscaledValue("verschiebbarNachfolger").longValue();

			m_anzeige = anzeigenDatensatz.getReferenceValue("Anzeige").getSystemObject();

			m_wvzInhalt = anzeigenDatensatz.getItem("WVZInhalt");
			m_anzeigeInhalt =  anzeigenDatensatz.getItem("WVZInhalt").getReferenceValue("AnzeigeInhalt").getSystemObject();


			// Blinking and dynamic text are read only when the sign sub-record is present.
			if (m_wvzInhalt != null) {
				m_blinken = m_wvzInhalt.getScaledValue("Blinken").getValueText();
				if (m_wvzInhalt.getScaledValue("Blinktakt").isNumber()){
					m_blinktakt = m_wvzInhalt.getScaledValue("Blinktakt").floatValue();
				}
				else {
					// -1 marks a blink rate that is not numeric, matching the default.
					m_blinktakt = -1f;
				}

				SystemObject systemObject = m_wvzInhalt.getItem("DynamischerWechseltext").getReferenceValue("Font").getSystemObject();
				String textAusrichtung    = m_wvzInhalt.getItem("DynamischerWechseltext").getScaledValue("TextAusrichtung").getValueText();

				DynamischerWechseltext dynamischerWechseltext = null;
				// A dynamic text object is built only when a font is referenced. Otherwise the
				// field is set to null, replacing any earlier value.
				if (systemObject != null) {
					dynamischerWechseltext = new DynamischerWechseltext();
					dynamischerWechseltext.setFont(systemObject);
					dynamischerWechseltext.setTextAusrichtung(textAusrichtung);
					// addTextZeichen drops null references, so the stored list can be shorter than
					// the record's array.
					for ( int i = 0; i < m_wvzInhalt.getItem("DynamischerWechseltext").getReferenceArray("Textdefinition").getLength(); i++) {
						dynamischerWechseltext.addTextZeichen(m_wvzInhalt.getItem("DynamischerWechseltext").getReferenceArray("Textdefinition").getSystemObject(i));
					}
				}
				m_dynamischerWechseltext  = dynamischerWechseltext;
			}
		}
		else {
			// A null record resets the entry to its defaults.
			init();
		}
	}

	/**
	 * Resets every field that setDaten reads. The image content and the two shift-allowed flags
	 * keep their values.
	 */
	public void init(){
		m_notwendig         = false;
		m_absolutNotwendig  = false;
		m_priorität         = -1;
		m_verschiebbarVorgänger   = 0;
		m_verschiebbarNachfolger  = 0;
		m_anzeige           = null;

		 m_wvzInhalt        = null;
		 m_anzeigeInhalt    = null;
		 m_blinken          = "Nein";
		 m_blinktakt        = -1f;
		 m_dynamischerWechseltext = null;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();

		sb.append("\n Anzeige          : " + m_anzeige+ "\n notwendig        : " + m_notwendig + "\n absolutNotwendig : " + m_absolutNotwendig + "\n Priorität        : " + m_priorität +
                "\n verVorgänger     : " + m_verschiebbarVorgänger + "\n verNachfolger    : " + m_verschiebbarNachfolger +
                "\n Anzeigeinhalt    : " + m_anzeigeInhalt + "\n DynWechseltext   : " + m_dynamischerWechseltext);

        return sb.toString();
	}

	public SystemObject getAnzeige() {
		return m_anzeige;
	}

	public void setAnzeige(SystemObject anzeige) {
		this.m_anzeige = anzeige;
	}

	public int getPriorität() {
		return m_priorität;
	}

	public void setPriorität(int priorität) {
		this.m_priorität = priorität;
	}

	public boolean isNotwendig() {
		return m_notwendig;
	}

	public void setNotwendig(boolean notwendig) {
		this.m_notwendig = notwendig;
	}

	public boolean isAbsolutNotwendig() {
		return m_absolutNotwendig;
	}

	public void setAbsolutNotwendig(boolean absolutNotwendig) {
		this.m_absolutNotwendig = absolutNotwendig;
	}

	public int getVerschiebbarVorgänger() {
		return m_verschiebbarVorgänger;
	}

	public void setVerschiebbarVorgänger(int verschiebbarVorgänger) {
		this.m_verschiebbarVorgänger = verschiebbarVorgänger;
		// Any positive value allows shifting; zero or a negative value forbids it. For example, 2
		// gives true and 0 gives false.
		if (m_verschiebbarVorgänger > 0){
			m_verschiebungVorgängerZulaessig = true;
		}
		else {
			m_verschiebungVorgängerZulaessig = false;
		}
	}

	public int getVerschiebbarNachfolger() {
		return m_verschiebbarNachfolger;
	}

	public void setVerschiebbarNachfolger(int verschiebbarNachfolger) {
		this.m_verschiebbarNachfolger = verschiebbarNachfolger;
		if (m_verschiebbarNachfolger > 0){
			m_verschiebungNachfolgerZulaessig = true;
		}
		else {
			m_verschiebungNachfolgerZulaessig = false;
		}
	}

	public boolean isVerschiebungVorgängerZulaessig(){
		return m_verschiebungVorgängerZulaessig;
	}

	public boolean isVerschiebungNachfolgerZulaessig(){
		return m_verschiebungNachfolgerZulaessig;
	}

	public Data getWvzInhalt() {
		return m_wvzInhalt;
	}

	public void setWvzInhalt(Data wvzInhalt) {
		this.m_wvzInhalt = wvzInhalt;
	}

	public SystemObject getAnzeigeInhalt() {
		return m_anzeigeInhalt;
	}

	/**
	 * Returns the content object's pid, or null when no content object is set.
	 */
	public String getPidAnzeigeInhalt() {
		if (m_anzeigeInhalt != null){
		    return m_anzeigeInhalt.getPid();
		}
		return null;
	}

	public void setAnzeigeInhalt(SystemObject anzeigeInhalt) {
		this.m_anzeigeInhalt = anzeigeInhalt;
	}

	public String getBildInhalt() {
		return m_bildInhalt;
	}

	public void setBildInhalt(String bildInhalt) {
		this.m_bildInhalt = bildInhalt;
	}



	/**
	 * Builds a new object instead of using super.clone, so nothing in this body throws. The
	 * referenced Data, SystemObject and DynamischerWechseltext instances are shared, not copied,
	 * so changes to a shared dynamic text appear in both objects.
	 */
	@Override
	public AnzeigenDatensatz clone() throws CloneNotSupportedException {
		AnzeigenDatensatz anzeigenDatensatz = new AnzeigenDatensatz();
		anzeigenDatensatz.m_anzeige             = this.m_anzeige;
		anzeigenDatensatz.m_priorität           = this.m_priorität;
		anzeigenDatensatz.m_notwendig           = this.m_notwendig;
		anzeigenDatensatz.m_absolutNotwendig    = this.m_absolutNotwendig;
		anzeigenDatensatz.m_verschiebbarVorgänger  = this.m_verschiebbarVorgänger;
		anzeigenDatensatz.m_verschiebbarNachfolger = this.m_verschiebbarNachfolger;
		anzeigenDatensatz.m_verschiebungVorgängerZulaessig  = this.m_verschiebungVorgängerZulaessig;
		anzeigenDatensatz.m_verschiebungNachfolgerZulaessig = this.m_verschiebungNachfolgerZulaessig;
		anzeigenDatensatz.m_wvzInhalt           = this.m_wvzInhalt;
		anzeigenDatensatz.m_anzeigeInhalt       = this.m_anzeigeInhalt;
		anzeigenDatensatz.m_bildInhalt          = this.m_bildInhalt;

		anzeigenDatensatz.m_blinken                 = this.m_blinken;
		anzeigenDatensatz.m_blinktakt               = this.m_blinktakt;
		anzeigenDatensatz.m_dynamischerWechseltext  = this.m_dynamischerWechseltext;

		return anzeigenDatensatz;
	}

	public String getBlinken() {
		return m_blinken;
	}

	public void setBlinken(String blinken) {
		m_blinken = blinken;
	}

	public float getBlinktakt() {
		return m_blinktakt;
	}

	public void setBlinktakt(float blinktakt) {
		m_blinktakt = blinktakt;
	}

	public DynamischerWechseltext getDynamischerWechseltext() {
		return m_dynamischerWechseltext;
	}

	public void setDynamischerWechseltext(DynamischerWechseltext dynamischerWechseltext) {
		m_dynamischerWechseltext = dynamischerWechseltext;
	}
}
