/*
 * Holds the tempo-split parameters for one unit: a ramp measurement cross-section, a
 * main-carriageway measurement cross-section, an entry direction and six integer values for each
 * of four lanes. auswerteAttributgruppe fills these fields from a received record while holding
 * m_mutex, then fires a property-change event so that registered listeners can read the new values
 * through the getters. erzeugeDatensatz works the other way and writes the current values into a
 * new record of the attribute group named in m_pidAtg. Until the first record has been evaluated,
 * the direction and all four lane objects are null.
 */
package de.aldenor.ste.stealgsba.algorithmen.temposplit;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Parameter für einen Tempo-Split 
 * 
 */
public class ParaTempoSplit {
	
	/**
	 * Attribute group PID that erzeugeDatensatz uses to create an empty record. Its attribute
	 * names must match those read in auswerteAttributgruppe, or the getItem and getReferenceValue
	 * lookups fail.
	 */
	private String m_pidAtg = "atg.sswSbaUeTemposplit";
	
	/**
	 * Messquerschnitt der Rampe
	 */
	private SystemObject m_messQuerschnittRampe;

	/**
	 * Messquerschnitt der Hauptfahrbahn
	 */
	private SystemObject m_messQuerschnittHfb;
	
	/**
	 * Null until the first record is evaluated. After that, both branches of
	 * auswerteAttributgruppe set it to one of the two enum values.
	 */
	private Richtung m_einfahrtsRichtung;
	
	/**
	 * Corresponds to the text values "von links" and "von rechts" of the attribute
	 * Einfahrtsrichtung. When reading, any text other than "von links" maps to VONRECHTS.
	 */
	public enum Richtung {VONRECHTS, VONLINKS};
	
	/**
	 * Parameter Tempo-Split für 1. Fahrstreifen
	 */
	private ParaTemposplitFahrstreifen m_fahrstreifen1;
	
	/**
	 * Parameter Tempo-Split für 2. Fahrstreifen
	 */
	private ParaTemposplitFahrstreifen m_fahrstreifen2;
	
	/**
	 * Parameter Tempo-Split für 3. Fahrstreifen
	 */
	private ParaTemposplitFahrstreifen m_fahrstreifen3;
	
	/**
	 * Parameter Tempo-Split für 4. Fahrstreifen
	 */
	private ParaTemposplitFahrstreifen m_fahrstreifen4;	

	/**
	 * Listener an den Änderungen gemeldet werden
	 */
	private PropertyChangeSupport m_pcs = new PropertyChangeSupport( this );
	
	/**
	 * Only auswerteAttributgruppe locks this object. The getters, the setters and erzeugeDatensatz
	 * read and write the fields without it.
	 */
	private Object m_mutex = new Object();

	/**
	 * Konstruktor der nichts tut
	 */
	public ParaTempoSplit(){ 
	}

	/**
	 * Listener anmelden, der über Änderungen an diesem Parameter-Objekt informiert werden soll
	 * 
	 * @param listener
	 */
	public void addPropertyChangeListener( PropertyChangeListener listener )
	{
		// PropertyChangeSupport allows duplicates, so a listener added twice is notified twice for
		// each event.
		m_pcs.addPropertyChangeListener( listener );
	}
	
	/**
	 * Einen vorher angemeldeten Listener abmelden.
	 * @param listener
	 */
	public void removePropertyChangeListener( PropertyChangeListener listener )
	{
		// Removes one registration of the listener; a listener that was never added is ignored.
		m_pcs.removePropertyChangeListener( listener );
	}

	/**
	 * Alle registrierten Listener über Änderungen informieren. 
	 */
	private void benachrichtigeListener()
	{
		// Old and new values are both null, so PropertyChangeSupport never treats the event as
		// unchanged and delivers it on every call. Listeners receive no details and must read the
		// values back through the getters.
		m_pcs.firePropertyChange( "Aktualisierung", null, null );
	}
		
	/**
	 * Daten auswerten
	 * 
	 * @param data
	 */
	void auswerteAttributgruppe( ResultData data ){
		
		// The lock is held while the fields are replaced and while listeners are notified.
		// Listener code therefore runs inside the lock, and a concurrent second call waits until
		// the first one has finished notifying.
		synchronized( m_mutex )
		{
			// A record without data resets everything to defaults: both cross-sections become
			// null, the direction becomes VONRECHTS, and each lane gets a new object whose six
			// values are 0 because int fields start at 0.
			if( !data.hasData() ){
				// Daten wurden gelöscht, benutze Standardwerte
				m_messQuerschnittRampe = null;
				m_messQuerschnittHfb = null;
				m_einfahrtsRichtung = Richtung.VONRECHTS;
				// New instances replace the old ones here. A caller that kept a lane object from
				// an earlier getter call therefore keeps the old values. In the data branch, by
				// contrast, existing objects are updated in place.
				m_fahrstreifen1 = new ParaTemposplitFahrstreifen();
				m_fahrstreifen2 = new ParaTemposplitFahrstreifen();
				m_fahrstreifen3 = new ParaTemposplitFahrstreifen();
				m_fahrstreifen4 = new ParaTemposplitFahrstreifen();
			} else {
				Data daten = data.getData();
				
				m_messQuerschnittRampe = daten.getReferenceValue("MessQuerschnittRampe").getSystemObject();
				m_messQuerschnittHfb = daten.getReferenceValue("MessQuerschnittHfb").getSystemObject();
				
				// The default is set first, so a null text or any text other than "von links"
				// yields VONRECHTS. For example, "von rechts" gives VONRECHTS.
				m_einfahrtsRichtung = Richtung.VONRECHTS; // Standard
				String einfahrtsrichtungText = daten.getScaledValue("Einfahrtsrichtung").getValueText();
				if( einfahrtsrichtungText !=null &&  einfahrtsrichtungText.equals("von links") )
					m_einfahrtsRichtung = Richtung.VONLINKS;
				
				// The lane object is created only on the first record with data. Later records
				// update the same object, so references obtained earlier through getFahrstreifen1
				// see the new values.
				if( m_fahrstreifen1==null )
					m_fahrstreifen1 = new ParaTemposplitFahrstreifen();
				// Each unscaled value is read as long and cast to int, which keeps only the low 32
				// bits. For example, 4294967297 would become 1.
				m_fahrstreifen1.setQBTspHfbEin((int)daten.getItem("1Fahrstreifen").getUnscaledValue("QBTspHfbEin").longValue());
				m_fahrstreifen1.setQBTspHfbAus((int)daten.getItem("1Fahrstreifen").getUnscaledValue("QBTspHfbAus").longValue());
				m_fahrstreifen1.setQBTspRampeEin((int)daten.getItem("1Fahrstreifen").getUnscaledValue("QBTspRampeEin").longValue());
				m_fahrstreifen1.setQBTspRampeAus((int)daten.getItem("1Fahrstreifen").getUnscaledValue("QBTspRampeAus").longValue());
				m_fahrstreifen1.setBTspEin((int)daten.getItem("1Fahrstreifen").getUnscaledValue("BTspEin").longValue());
				m_fahrstreifen1.setBTspAus((int)daten.getItem("1Fahrstreifen").getUnscaledValue("BTspAus").longValue());
				
				// Same pattern as lane 1, reading the item "2Fahrstreifen".
				if( m_fahrstreifen2==null )
					m_fahrstreifen2 = new ParaTemposplitFahrstreifen();
				m_fahrstreifen2.setQBTspHfbEin((int)daten.getItem("2Fahrstreifen").getUnscaledValue("QBTspHfbEin").longValue());
				m_fahrstreifen2.setQBTspHfbAus((int)daten.getItem("2Fahrstreifen").getUnscaledValue("QBTspHfbAus").longValue());
				m_fahrstreifen2.setQBTspRampeEin((int)daten.getItem("2Fahrstreifen").getUnscaledValue("QBTspRampeEin").longValue());
				m_fahrstreifen2.setQBTspRampeAus((int)daten.getItem("2Fahrstreifen").getUnscaledValue("QBTspRampeAus").longValue());
				m_fahrstreifen2.setBTspEin((int)daten.getItem("2Fahrstreifen").getUnscaledValue("BTspEin").longValue());
				m_fahrstreifen2.setBTspAus((int)daten.getItem("2Fahrstreifen").getUnscaledValue("BTspAus").longValue());

				// Same pattern, reading the item "3Fahrstreifen".
				if( m_fahrstreifen3==null )
					m_fahrstreifen3 = new ParaTemposplitFahrstreifen();
				m_fahrstreifen3.setQBTspHfbEin((int)daten.getItem("3Fahrstreifen").getUnscaledValue("QBTspHfbEin").longValue());
				m_fahrstreifen3.setQBTspHfbAus((int)daten.getItem("3Fahrstreifen").getUnscaledValue("QBTspHfbAus").longValue());
				m_fahrstreifen3.setQBTspRampeEin((int)daten.getItem("3Fahrstreifen").getUnscaledValue("QBTspRampeEin").longValue());
				m_fahrstreifen3.setQBTspRampeAus((int)daten.getItem("3Fahrstreifen").getUnscaledValue("QBTspRampeAus").longValue());
				m_fahrstreifen3.setBTspEin((int)daten.getItem("3Fahrstreifen").getUnscaledValue("BTspEin").longValue());
				m_fahrstreifen3.setBTspAus((int)daten.getItem("3Fahrstreifen").getUnscaledValue("BTspAus").longValue());

				// Same pattern, reading the item "4Fahrstreifen".
				if( m_fahrstreifen4==null )
					m_fahrstreifen4 = new ParaTemposplitFahrstreifen();
				m_fahrstreifen4.setQBTspHfbEin((int)daten.getItem("4Fahrstreifen").getUnscaledValue("QBTspHfbEin").longValue());
				m_fahrstreifen4.setQBTspHfbAus((int)daten.getItem("4Fahrstreifen").getUnscaledValue("QBTspHfbAus").longValue());
				m_fahrstreifen4.setQBTspRampeEin((int)daten.getItem("4Fahrstreifen").getUnscaledValue("QBTspRampeEin").longValue());
				m_fahrstreifen4.setQBTspRampeAus((int)daten.getItem("4Fahrstreifen").getUnscaledValue("QBTspRampeAus").longValue());
				m_fahrstreifen4.setBTspEin((int)daten.getItem("4Fahrstreifen").getUnscaledValue("BTspEin").longValue());
				m_fahrstreifen4.setBTspAus((int)daten.getItem("4Fahrstreifen").getUnscaledValue("BTspAus").longValue());
			}
			// Called in both branches, so listeners are also told about a reset to defaults.
			benachrichtigeListener();
		}		
	}

	// Getter, Setter


	public ParaTemposplitFahrstreifen getFahrstreifen1() {
		return m_fahrstreifen1;
	}

	public ParaTemposplitFahrstreifen getFahrstreifen2() {
		return m_fahrstreifen2;
	}

	public ParaTemposplitFahrstreifen getFahrstreifen3() {
		return m_fahrstreifen3;
	}

	public ParaTemposplitFahrstreifen getFahrstreifen4() {
		return m_fahrstreifen4;
	}

	/**
	 * Maps lane numbers 1 to 4 to their objects. Any other number, including 0, returns null, and
	 * all four are null before the first record arrives.
	 */
	public ParaTemposplitFahrstreifen getParameterFahrstreifen(int fahrstreifen) {
		switch(fahrstreifen){
		case 1: return m_fahrstreifen1;
		case 2: return m_fahrstreifen2;
		case 3: return m_fahrstreifen3;
		case 4: return m_fahrstreifen4;
		}
		return null;
	}
	
	/**
	 * Creates a record for the attribute group m_pidAtg and returns null if createData yields
	 * null. This method dereferences the direction and all four lane objects, so
	 * auswerteAttributgruppe must have run at least once before it is called.
	 */
	public Data erzeugeDatensatz( ClientDavConnection dav ) {
		
		Data data = dav.createData(dav.getDataModel().getAttributeGroup(m_pidAtg));
		if( data!=null ) {
			data.getReferenceValue("MessQuerschnittRampe").setSystemObject(m_messQuerschnittRampe);
			data.getReferenceValue("MessQuerschnittHfb").setSystemObject(m_messQuerschnittHfb);
			
			// The inverse of the reading step: VONLINKS is written as "von links" and VONRECHTS as
			// "von rechts".
			data.getScaledValue("Einfahrtsrichtung").setText(m_einfahrtsRichtung.equals(Richtung.VONLINKS) ? "von links" : "von rechts");
	
			// Values are written unscaled, matching the unscaled reads, so a read followed by a
			// write keeps each int unchanged as long as the attribute can hold it.
			data.getItem("1Fahrstreifen").getUnscaledValue("QBTspHfbEin").set(m_fahrstreifen1.getQBTspHfbEin());
			data.getItem("1Fahrstreifen").getUnscaledValue("QBTspHfbAus").set(m_fahrstreifen1.getQBTspHfbAus());
			data.getItem("1Fahrstreifen").getUnscaledValue("QBTspRampeEin").set(m_fahrstreifen1.getQBTspRampeEin());
			data.getItem("1Fahrstreifen").getUnscaledValue("QBTspRampeAus").set(m_fahrstreifen1.getQBTspRampeAus());
			data.getItem("1Fahrstreifen").getUnscaledValue("BTspEin").set(m_fahrstreifen1.getBTspEin());
			data.getItem("1Fahrstreifen").getUnscaledValue("BTspAus").set(m_fahrstreifen1.getBTspAus());
	
			data.getItem("2Fahrstreifen").getUnscaledValue("QBTspHfbEin").set(m_fahrstreifen2.getQBTspHfbEin());
			data.getItem("2Fahrstreifen").getUnscaledValue("QBTspHfbAus").set(m_fahrstreifen2.getQBTspHfbAus());
			data.getItem("2Fahrstreifen").getUnscaledValue("QBTspRampeEin").set(m_fahrstreifen2.getQBTspRampeEin());
			data.getItem("2Fahrstreifen").getUnscaledValue("QBTspRampeAus").set(m_fahrstreifen2.getQBTspRampeAus());
			data.getItem("2Fahrstreifen").getUnscaledValue("BTspEin").set(m_fahrstreifen2.getBTspEin());
			data.getItem("2Fahrstreifen").getUnscaledValue("BTspAus").set(m_fahrstreifen2.getBTspAus());
			
			data.getItem("3Fahrstreifen").getUnscaledValue("QBTspHfbEin").set(m_fahrstreifen3.getQBTspHfbEin());
			data.getItem("3Fahrstreifen").getUnscaledValue("QBTspHfbAus").set(m_fahrstreifen3.getQBTspHfbAus());
			data.getItem("3Fahrstreifen").getUnscaledValue("QBTspRampeEin").set(m_fahrstreifen3.getQBTspRampeEin());
			data.getItem("3Fahrstreifen").getUnscaledValue("QBTspRampeAus").set(m_fahrstreifen3.getQBTspRampeAus());
			data.getItem("3Fahrstreifen").getUnscaledValue("BTspEin").set(m_fahrstreifen3.getBTspEin());
			data.getItem("3Fahrstreifen").getUnscaledValue("BTspAus").set(m_fahrstreifen3.getBTspAus());
	
			data.getItem("4Fahrstreifen").getUnscaledValue("QBTspHfbEin").set(m_fahrstreifen4.getQBTspHfbEin());
			data.getItem("4Fahrstreifen").getUnscaledValue("QBTspHfbAus").set(m_fahrstreifen4.getQBTspHfbAus());
			data.getItem("4Fahrstreifen").getUnscaledValue("QBTspRampeEin").set(m_fahrstreifen4.getQBTspRampeEin());
			data.getItem("4Fahrstreifen").getUnscaledValue("QBTspRampeAus").set(m_fahrstreifen4.getQBTspRampeAus());
			data.getItem("4Fahrstreifen").getUnscaledValue("BTspEin").set(m_fahrstreifen4.getBTspEin());
			data.getItem("4Fahrstreifen").getUnscaledValue("BTspAus").set(m_fahrstreifen4.getBTspAus());
			return data;
		}
		return null;
	}

	public SystemObject getMessQuerschnittRampe() {
		return m_messQuerschnittRampe;
	}

	/**
	 * Setters neither take the lock nor notify listeners. The next call to auswerteAttributgruppe
	 * overwrites what they set.
	 */
	public void setMessQuerschnittRampe(SystemObject m_messQuerschnittRampe) {
		this.m_messQuerschnittRampe = m_messQuerschnittRampe;
	}

	public SystemObject getMessQuerschnittHfb() {
		return m_messQuerschnittHfb;
	}

	public void setMessQuerschnittHfb(SystemObject m_messQuerschnittHfb) {
		this.m_messQuerschnittHfb = m_messQuerschnittHfb;
	}

	public Richtung getEinfahrtsRichtung() {
		return m_einfahrtsRichtung;
	}

	/**
	 * Accepts null. Note that erzeugeDatensatz calls equals on this field.
	 */
	public void setEinfahrtsRichtung(Richtung m_einfahrtsRichtung) {
		this.m_einfahrtsRichtung = m_einfahrtsRichtung;
	}

	/**
	 * Parameter Tempo-Split pro Fahrstreifen
	 */
	public class ParaTemposplitFahrstreifen {
		
		/**
		 * Q_B_Tsp1HFB_ein
		 */
		private int m_qBTspHfbEin;
		
		/**
		 * Q_B_Tsp1HFB_aus
		 */
		
		private int m_qBTspHfbAus;
		
		/**
		 * Q_B_Tsp1Rampe_ein
		 */
		private int m_qBTspRampeEin;
		
		/**
		 * Q_B_Tsp1Rampe_aus
		 */
		private int m_qBTspRampeAus;
		
		/**
		 * B_Tsp1_ein
		 */
		private int m_bTspEin;
		
		/**
		 * B_Tsp1_aus
		 */
		private int m_bTspAus;

		/**
		 * The inner class is not static, so every lane object belongs to the ParaTempoSplit that
		 * created it. Its six values are plain ints with no range checks.
		 */
		public int getQBTspHfbEin() {
			return m_qBTspHfbEin;
		}

		public void setQBTspHfbEin(int m_qBTspHfbEin) {
			this.m_qBTspHfbEin = m_qBTspHfbEin;
		}

		public int getQBTspHfbAus() {
			return m_qBTspHfbAus;
		}

		public void setQBTspHfbAus(int m_qBTspHfbAus) {
			this.m_qBTspHfbAus = m_qBTspHfbAus;
		}

		public int getQBTspRampeEin() {
			return m_qBTspRampeEin;
		}

		public void setQBTspRampeEin(int m_qBTspRampeEin) {
			this.m_qBTspRampeEin = m_qBTspRampeEin;
		}

		public int getQBTspRampeAus() {
			return m_qBTspRampeAus;
		}

		public void setQBTspRampeAus(int m_qBTspRampeAus) {
			this.m_qBTspRampeAus = m_qBTspRampeAus;
		}

		public int getBTspEin() {
			return m_bTspEin;
		}

		public void setBTspEin(int m_bTspEin) {
			this.m_bTspEin = m_bTspEin;
		}

		public int getBTspAus() {
			return m_bTspAus;
		}

		/**
		 * Like the other setters in this class, it only stores the value. Other code sees the
		 * change only by reading it or through erzeugeDatensatz.
		 */
		public void setBTspAus(int m_bTspAus) {
			this.m_bTspAus = m_bTspAus;
		}
		
		
	}

}
