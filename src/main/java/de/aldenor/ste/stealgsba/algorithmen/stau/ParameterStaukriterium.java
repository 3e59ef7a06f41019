/*
 * Holds the five congestion criteria of one parameter attribute group and converts them between a
 * received data record and plain float fields. setdaten walks each criterion's nested items and
 * copies every scaled value as a float into inner value objects. erzeugeDatensatz does the
 * reverse, asking the connection for a record of the group and writing the same item paths back.
 * Criteria 1, 2, 3 and 5 each hold a Nicht-Stau and a Stau pair of two values, while criterion 4
 * adds a Verkehrsstufe group with four values per side. All five criteria must be filled, through
 * a data record or the setters, before a record is written.
 */
package de.aldenor.ste.stealgsba.algorithmen.stau;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;

/**
 * After the no-argument constructor the five criterion fields stay null until setdaten or a setter
 * assigns them. The attribute group PID field is used only by erzeugeDatensatz; setdaten relies on
 * item names alone and does not compare the attribute group of the incoming record.
 */
public class ParameterStaukriterium {
	
	/**
	 * PID Atg 
	 */
	private String m_pidAtg = "atg.sswSbaUeStaukriterium";
	
	/**
	 * Staukriterium 1
	 */
	private ParameterStaukriteriumKriterien m_staukriterium1;
	
	/**
	 * Staukriterium 2
	 */
	private ParameterStaukriteriumKriterien m_staukriterium2;
	
	/**
	 * Staukriterium 3
	 */
	private ParameterStaukriteriumKriterien m_staukriterium3;
	
	/**
	 * Staukriterium 4
	 */
	private ParameterStaukriterium4 m_staukriterium4;
	
	/**
	 * Staukriterium 5
	 */
	private ParameterStaukriteriumKriterien m_staukriterium5;
	
	
	/**
	 * Konstruktor
	 * 
	 */
	public ParameterStaukriterium() {
		
	}
	
	/**
	 * Konstruktor
	 * 
	 * @param   data   datensatz 
	 */
	public ParameterStaukriterium(ResultData data) {
		// Delegates to setdaten, so a null record leaves all five criteria null, and a record
		// without data creates five empty criteria whose values are all 0.0.
		setdaten(data);
	}
	
	/**
	 * setDaten
	 * 
	 * @param  data  ResultData
	 */
	public void setdaten(ResultData data) {
		// A null record is ignored: criteria that already exist keep their values, and on a fresh
		// object they stay null.
		if (data != null) {
			Data daten = data.getData();
			// A null Data object goes to the else branch, which replaces all five criteria with
			// new objects instead of reading anything.
			if (daten != null) {
				// An exception at any step, such as an item name the attribute group does not
				// contain, ends the copy at that point. Criteria copied before it keep their new
				// values and the rest keep their old ones, so after a failure the object can hold
				// a mix of old and new values.
				try {
					// Existing criterion objects are reused and overwritten in place, so
					// references obtained earlier from the getters see the new values after a
					// later call.
					if (m_staukriterium1 == null) {
						m_staukriterium1 = new ParameterStaukriteriumKriterien();
					}
					// Each value is read along the item path criterion, side, attribute, taken as
					// a scaled value and narrowed to float. getNichtStau and getStau create their
					// holders on first use, so no null check is needed before the setters.
					m_staukriterium1.getNichtStau().setVertrauenswürdigkeit(daten.getItem("Staukriterium1").getItem("Nicht-Stau").getScaledValue("Vertrauenswürdigkeit").floatValue());
					m_staukriterium1.getNichtStau().setZugehörigkeit(daten.getItem("Staukriterium1").getItem("Nicht-Stau").getScaledValue("Zugehörigkeit").floatValue());
					m_staukriterium1.getStau().setVertrauenswürdigkeit(daten.getItem("Staukriterium1").getItem("Stau").getScaledValue("Vertrauenswürdigkeit").floatValue());
					m_staukriterium1.getStau().setZugehörigkeit(daten.getItem("Staukriterium1").getItem("Stau").getScaledValue("Zugehörigkeit").floatValue());
					if (m_staukriterium2 == null) {
						m_staukriterium2 = new ParameterStaukriteriumKriterien();
					}
					m_staukriterium2.getNichtStau().setVertrauenswürdigkeit(daten.getItem("Staukriterium2").getItem("Nicht-Stau").getScaledValue("Vertrauenswürdigkeit").floatValue());
					m_staukriterium2.getNichtStau().setZugehörigkeit(daten.getItem("Staukriterium2").getItem("Nicht-Stau").getScaledValue("Zugehörigkeit").floatValue());
					m_staukriterium2.getStau().setVertrauenswürdigkeit(daten.getItem("Staukriterium2").getItem("Stau").getScaledValue("Vertrauenswürdigkeit").floatValue());
					m_staukriterium2.getStau().setZugehörigkeit(daten.getItem("Staukriterium2").getItem("Stau").getScaledValue("Zugehörigkeit").floatValue());
					if (m_staukriterium3 == null) {
						m_staukriterium3 = new ParameterStaukriteriumKriterien();
					}
					m_staukriterium3.getNichtStau().setVertrauenswürdigkeit(daten.getItem("Staukriterium3").getItem("Nicht-Stau").getScaledValue("Vertrauenswürdigkeit").floatValue());
					m_staukriterium3.getNichtStau().setZugehörigkeit(daten.getItem("Staukriterium3").getItem("Nicht-Stau").getScaledValue("Zugehörigkeit").floatValue());
					m_staukriterium3.getStau().setVertrauenswürdigkeit(daten.getItem("Staukriterium3").getItem("Stau").getScaledValue("Vertrauenswürdigkeit").floatValue());
					m_staukriterium3.getStau().setZugehörigkeit(daten.getItem("Staukriterium3").getItem("Stau").getScaledValue("Zugehörigkeit").floatValue());
					if (m_staukriterium4 == null) {
						m_staukriterium4 = new ParameterStaukriterium4();
					}
					
					// Criterion 4 has one more level: its trust and membership pairs sit under the
					// sub-item Staukriterium, and its sibling sub-item Verkehrsstufe holds the
					// traffic-level values.
					m_staukriterium4.getNichtStau().setVertrauenswürdigkeit(daten.getItem("Staukriterium4").getItem("Staukriterium").getItem("Nicht-Stau").getScaledValue("Vertrauenswürdigkeit").floatValue());
					m_staukriterium4.getNichtStau().setZugehörigkeit(daten.getItem("Staukriterium4").getItem("Staukriterium").getItem("Nicht-Stau").getScaledValue("Zugehörigkeit").floatValue());
					m_staukriterium4.getStau().setVertrauenswürdigkeit(daten.getItem("Staukriterium4").getItem("Staukriterium").getItem("Stau").getScaledValue("Vertrauenswürdigkeit").floatValue());
					m_staukriterium4.getStau().setZugehörigkeit(daten.getItem("Staukriterium4").getItem("Staukriterium").getItem("Stau").getScaledValue("Zugehörigkeit").floatValue());
					
					// Four traffic-level values for the Nicht-Stau side; getVerkehrsStufeNichtStau
					// creates the holder on its first call.
					m_staukriterium4.getVerkehrsStufeNichtStau().setFreierVerkehr(daten.getItem("Staukriterium4").getItem("Verkehrsstufe").getItem("Nicht-Stau").getScaledValue("freierVerkehr").floatValue());
					m_staukriterium4.getVerkehrsStufeNichtStau().setDichterVerkehr(daten.getItem("Staukriterium4").getItem("Verkehrsstufe").getItem("Nicht-Stau").getScaledValue("dichterVerkehr").floatValue());
					m_staukriterium4.getVerkehrsStufeNichtStau().setZähfliessend(daten.getItem("Staukriterium4").getItem("Verkehrsstufe").getItem("Nicht-Stau").getScaledValue("zähfließend").floatValue());
					m_staukriterium4.getVerkehrsStufeNichtStau().setStau(daten.getItem("Staukriterium4").getItem("Verkehrsstufe").getItem("Nicht-Stau").getScaledValue("stau").floatValue());
					
					// The same four values for the Stau side, read from the Stau sub-item of
					// Verkehrsstufe into a separate holder.
					m_staukriterium4.getVerkehrsStufeStau().setFreierVerkehr(daten.getItem("Staukriterium4").getItem("Verkehrsstufe").getItem("Stau").getScaledValue("freierVerkehr").floatValue());
					m_staukriterium4.getVerkehrsStufeStau().setDichterVerkehr(daten.getItem("Staukriterium4").getItem("Verkehrsstufe").getItem("Stau").getScaledValue("dichterVerkehr").floatValue());
					m_staukriterium4.getVerkehrsStufeStau().setZähfliessend(daten.getItem("Staukriterium4").getItem("Verkehrsstufe").getItem("Stau").getScaledValue("zähfließend").floatValue());
					m_staukriterium4.getVerkehrsStufeStau().setStau(daten.getItem("Staukriterium4").getItem("Verkehrsstufe").getItem("Stau").getScaledValue("stau").floatValue());
					
					if (m_staukriterium5 == null) {
						m_staukriterium5 = new ParameterStaukriteriumKriterien();
					}
					m_staukriterium5.getNichtStau().setVertrauenswürdigkeit(daten.getItem("Staukriterium5").getItem("Nicht-Stau").getScaledValue("Vertrauenswürdigkeit").floatValue());
					m_staukriterium5.getNichtStau().setZugehörigkeit(daten.getItem("Staukriterium5").getItem("Nicht-Stau").getScaledValue("Zugehörigkeit").floatValue());
					m_staukriterium5.getStau().setVertrauenswürdigkeit(daten.getItem("Staukriterium5").getItem("Stau").getScaledValue("Vertrauenswürdigkeit").floatValue());
					m_staukriterium5.getStau().setZugehörigkeit(daten.getItem("Staukriterium5").getItem("Stau").getScaledValue("Zugehörigkeit").floatValue());
					
				} catch(Exception ex) {
					// The exception is only printed to the error stream, and setdaten returns
					// normally, so callers get no signal that the copy stopped early.
					ex.printStackTrace();
				}
				
			} else {
				// Here fresh objects replace the existing ones instead of being reset, so
				// references that callers got from the getters earlier no longer track this
				// object.
				m_staukriterium1 = new ParameterStaukriteriumKriterien();
				m_staukriterium2 = new ParameterStaukriteriumKriterien();
				m_staukriterium3 = new ParameterStaukriteriumKriterien();
				m_staukriterium4 = new ParameterStaukriterium4();
				m_staukriterium5 = new ParameterStaukriteriumKriterien();
			}
		}
	}
	
	/**
	 * erzeugeDatensatz
	 * 
	 * @param verbindung Verbindung
	 * 
	 * @return Data
	 */
	public Data erzeugeDatensatz(ClientDavConnection verbindung) {
		// All five criteria must be non-null here, because every block below dereferences them
		// without a check. The data model resolves the PID to an attribute group, and createData
		// is asked for a record of that group.
		Data rueckgabe = verbindung.createData(verbindung.getDataModel().getAttributeGroup(m_pidAtg));
		// When createData yields null, the method returns null without reading any criterion.
		if (rueckgabe != null) {
			
			// Staukriterium 1
			
			rueckgabe.getItem("Staukriterium1").getItem("Nicht-Stau").getScaledValue("Vertrauenswürdigkeit").set(m_staukriterium1.getNichtStau().getVertrauenswürdigkeit());
			// Writing mirrors setdaten path by path: each float getter result is set on the same
			// scaled item it was read from. Renaming an item therefore has to be done in both
			// methods.
			rueckgabe.getItem("Staukriterium1").getItem("Nicht-Stau").getScaledValue("Zugehörigkeit").set(m_staukriterium1.getNichtStau().getZugehörigkeit());
			
			rueckgabe.getItem("Staukriterium1").getItem("Stau").getScaledValue("Vertrauenswürdigkeit").set(m_staukriterium1.getStau().getVertrauenswürdigkeit());
			rueckgabe.getItem("Staukriterium1").getItem("Stau").getScaledValue("Zugehörigkeit").set(m_staukriterium1.getStau().getZugehörigkeit());
			
			// Staukriterium 2
			
			rueckgabe.getItem("Staukriterium2").getItem("Nicht-Stau").getScaledValue("Vertrauenswürdigkeit").set(m_staukriterium2.getNichtStau().getVertrauenswürdigkeit());
			rueckgabe.getItem("Staukriterium2").getItem("Nicht-Stau").getScaledValue("Zugehörigkeit").set(m_staukriterium2.getNichtStau().getZugehörigkeit());
			
			rueckgabe.getItem("Staukriterium2").getItem("Stau").getScaledValue("Vertrauenswürdigkeit").set(m_staukriterium2.getStau().getVertrauenswürdigkeit());
			rueckgabe.getItem("Staukriterium2").getItem("Stau").getScaledValue("Zugehörigkeit").set(m_staukriterium2.getStau().getZugehörigkeit());
			
			// Staukriterium 3
			
			rueckgabe.getItem("Staukriterium3").getItem("Nicht-Stau").getScaledValue("Vertrauenswürdigkeit").set(m_staukriterium3.getNichtStau().getVertrauenswürdigkeit());
			rueckgabe.getItem("Staukriterium3").getItem("Nicht-Stau").getScaledValue("Zugehörigkeit").set(m_staukriterium3.getNichtStau().getZugehörigkeit());
			
			rueckgabe.getItem("Staukriterium3").getItem("Stau").getScaledValue("Vertrauenswürdigkeit").set(m_staukriterium3.getStau().getVertrauenswürdigkeit());
			rueckgabe.getItem("Staukriterium3").getItem("Stau").getScaledValue("Zugehörigkeit").set(m_staukriterium3.getStau().getZugehörigkeit());
			
			// Staukriterium 4
			
			rueckgabe.getItem("Staukriterium4").getItem("Staukriterium").getItem("Nicht-Stau").getScaledValue("Vertrauenswürdigkeit").set(m_staukriterium4.getNichtStau().getVertrauenswürdigkeit());
			// The getters of criterion 4 create missing holders, so a criterion 4 that setdaten
			// never filled writes 0.0 into all of its items.
			rueckgabe.getItem("Staukriterium4").getItem("Staukriterium").getItem("Nicht-Stau").getScaledValue("Zugehörigkeit").set(m_staukriterium4.getNichtStau().getZugehörigkeit());
			rueckgabe.getItem("Staukriterium4").getItem("Staukriterium").getItem("Stau").getScaledValue("Vertrauenswürdigkeit").set(m_staukriterium4.getStau().getVertrauenswürdigkeit());
			rueckgabe.getItem("Staukriterium4").getItem("Staukriterium").getItem("Stau").getScaledValue("Zugehörigkeit").set(m_staukriterium4.getStau().getZugehörigkeit());
			
			// The Nicht-Stau traffic levels go under Verkehrsstufe, separate from the
			// Staukriterium sub-item written just above.
			rueckgabe.getItem("Staukriterium4").getItem("Verkehrsstufe").getItem("Nicht-Stau").getScaledValue("freierVerkehr").set(m_staukriterium4.getVerkehrsStufeNichtStau().getFreierVerkehr());
			rueckgabe.getItem("Staukriterium4").getItem("Verkehrsstufe").getItem("Nicht-Stau").getScaledValue("dichterVerkehr").set(m_staukriterium4.getVerkehrsStufeNichtStau().getDichterVerkehr());
			// The item name is spelled with ß while the Java accessor uses ss. Only the item name
			// string has to match the attribute group.
			rueckgabe.getItem("Staukriterium4").getItem("Verkehrsstufe").getItem("Nicht-Stau").getScaledValue("zähfließend").set(m_staukriterium4.getVerkehrsStufeNichtStau().getZähfliessend());
			rueckgabe.getItem("Staukriterium4").getItem("Verkehrsstufe").getItem("Nicht-Stau").getScaledValue("stau").set(m_staukriterium4.getVerkehrsStufeNichtStau().getStau());
			
			rueckgabe.getItem("Staukriterium4").getItem("Verkehrsstufe").getItem("Stau").getScaledValue("freierVerkehr").set(m_staukriterium4.getVerkehrsStufeStau().getFreierVerkehr());
			rueckgabe.getItem("Staukriterium4").getItem("Verkehrsstufe").getItem("Stau").getScaledValue("dichterVerkehr").set(m_staukriterium4.getVerkehrsStufeStau().getDichterVerkehr());
			rueckgabe.getItem("Staukriterium4").getItem("Verkehrsstufe").getItem("Stau").getScaledValue("zähfließend").set(m_staukriterium4.getVerkehrsStufeStau().getZähfliessend());
			rueckgabe.getItem("Staukriterium4").getItem("Verkehrsstufe").getItem("Stau").getScaledValue("stau").set(m_staukriterium4.getVerkehrsStufeStau().getStau());
			
			// Staukriterium 5
			
			rueckgabe.getItem("Staukriterium5").getItem("Nicht-Stau").getScaledValue("Vertrauenswürdigkeit").set(m_staukriterium5.getNichtStau().getVertrauenswürdigkeit());
			rueckgabe.getItem("Staukriterium5").getItem("Nicht-Stau").getScaledValue("Zugehörigkeit").set(m_staukriterium5.getNichtStau().getZugehörigkeit());
			
			rueckgabe.getItem("Staukriterium5").getItem("Stau").getScaledValue("Vertrauenswürdigkeit").set(m_staukriterium5.getStau().getVertrauenswürdigkeit());
			rueckgabe.getItem("Staukriterium5").getItem("Stau").getScaledValue("Zugehörigkeit").set(m_staukriterium5.getStau().getZugehörigkeit());
			
			return rueckgabe;
		}
		return null;
	}
	
		
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuffer rueckgabe = new StringBuffer();
		// Each criterion is rendered by its own toString. A criterion that is still null appears
		// as the text null and does not throw, because string concatenation converts null
		// references.
		rueckgabe.append("\n Staukriterium 1 " + m_staukriterium1 + "\n Staukriterium 2 " + m_staukriterium2 + "\n Staukriterium 3 " + m_staukriterium3 + "\n Staukriterium 4 " + m_staukriterium4 + "\n Staukriterium 5 " + m_staukriterium5);
		return rueckgabe.toString();
	}
	

	/**
	 * Getter Staukriterium1
	 * 
	 * @return the staukriterium1
	 */
	public ParameterStaukriteriumKriterien getStaukriterium1() {
		// Returns the stored object itself, so changes made through it alter what erzeugeDatensatz
		// writes.
		return m_staukriterium1;
	}

	/**
	 * Setter Staukriterium1
	 *
	 * @param staukriterium1 the staukriterium1 to set
	 */
	public void setStaukriterium1(ParameterStaukriteriumKriterien staukriterium1) {
		// Null is accepted. Until a later setdaten with data recreates this criterion,
		// erzeugeDatensatz throws a NullPointerException on its first use of it.
		m_staukriterium1 = staukriterium1;
	}

	/**
	 * Getter Staukriterium2
	 * 
	 * @return the staukriterium2
	 */
	public ParameterStaukriteriumKriterien getStaukriterium2() {
		return m_staukriterium2;
	}

	/**
	 * Setter Staukriterium2
	 *
	 * @param staukriterium2 the staukriterium2 to set
	 */
	public void setStaukriterium2(ParameterStaukriteriumKriterien staukriterium2) {
		m_staukriterium2 = staukriterium2;
	}

	/**
	 * Getter Staukriterium3
	 * 
	 * @return the staukriterium3
	 */
	public ParameterStaukriteriumKriterien getStaukriterium3() {
		return m_staukriterium3;
	}

	/**
	 * Setter Staukriterium3
	 *
	 * @param staukriterium3 the staukriterium3 to set
	 */
	public void setStaukriterium3(ParameterStaukriteriumKriterien staukriterium3) {
		m_staukriterium3 = staukriterium3;
	}

	/**
	 * Getter Staukriterium4
	 * 
	 * @return the staukriterium4
	 */
	public ParameterStaukriterium4 getStaukriterium4() {
		// Only this criterion exposes the Verkehrsstufe holders. The other four use
		// ParameterStaukriteriumKriterien.
		return m_staukriterium4;
	}

	/**
	 * Setter Staukriterium4
	 *
	 * @param staukriterium4 the staukriterium4 to set
	 */
	public void setStaukriterium4(ParameterStaukriterium4 staukriterium4) {
		// Null is accepted, with the same effect on erzeugeDatensatz as for the other criterion
		// setters.
		m_staukriterium4 = staukriterium4;
	}

	/**
	 * Getter Staukriterium5
	 * 
	 * @return the staukriterium5
	 */
	public ParameterStaukriteriumKriterien getStaukriterium5() {
		return m_staukriterium5;
	}

	/**
	 * Setter Staukriterium5
	 *
	 * @param staukriterium5 the staukriterium5 to set
	 */
	public void setStaukriterium5(ParameterStaukriteriumKriterien staukriterium5) {
		m_staukriterium5 = staukriterium5;
	}

	/**
	 * 
	 * inner Klasse Value
	 *
	 */
	public class ParameterStaukriteriumWerte {
		
		/**
		 * vertrauenswürdigkeit
		 */
		private float m_vertrauenswürdigkeit;
		
		/**
		 * zugehörigkeit
		 */
		private float m_zugehörigkeit;

		/* (non-Javadoc)
		 * @see java.lang.Object#toString()
		 */
		@Override
		public String toString() {
			StringBuffer rueckgabe = new StringBuffer();
			// Values print as plain float text; for example 0.5 and 1.0 give "
			// Vertrauenswürdigkeit 0.5 Zugehörigkeit 1.0".
			rueckgabe.append(" Vertrauenswürdigkeit " + m_vertrauenswürdigkeit + " Zugehörigkeit " + m_zugehörigkeit);
			return rueckgabe.toString();
		}

		/**
		 * Getter Vertrauenswürdigkeit
		 * 
		 * @return float
		 */
		public float getVertrauenswürdigkeit() {
			return m_vertrauenswürdigkeit;
		}

		/**
		 * Setter Vertrauenswürdigkeit
		 *
		 * @param wert float
		 */
		public void setVertrauenswürdigkeit(float wert) {
			// No range check is applied: any float, including a negative value or NaN, is stored
			// unchanged.
			m_vertrauenswürdigkeit = wert;
		}

		/**
		 * Getter Zugehörigkeit
		 * 
		 * @return float
		 */
		public float getZugehörigkeit() {
			return m_zugehörigkeit;
		}

		/**
		 * Setter Zugehörigkeit
		 *
		 * @param wert float
		 */
		public void setZugehörigkeit(float wert) {
			m_zugehörigkeit = wert;
		}
		
	}
	
	
	/**
	 * 
	 * inner Klasse
	 *
	 */
	public class ParameterStaukriterium4 {
		
		/**
		 * nicht Stau
		 */
		private ParameterStaukriteriumWerte m_nichtStau;
		
		/**
		 * Stau
		 */
		private ParameterStaukriteriumWerte m_stau;
		
		
		/**
		 * verkehrsStufeNichtStau
		 */
		private ParameterStaukriteriumVerkehrsstufeWerte m_verkehrsStufeNichtStau;
		
		/**
		 * verkehrsStufeStau
		 */
		private ParameterStaukriteriumVerkehrsstufeWerte m_verkehrsStufeStau;
		
		

		/* (non-Javadoc)
		 * @see java.lang.Object#toString()
		 */
		@Override
		public String toString() {
			StringBuffer rueckgabe = new StringBuffer();
			// Only the two traffic-level holders are printed here, so the Nicht-Stau and Stau
			// trust and membership pairs of criterion 4 do not appear. A holder never requested
			// through its getter prints as null.
			rueckgabe.append(" nicht-Stau " + m_verkehrsStufeNichtStau + " Stau " + m_verkehrsStufeStau);
			return rueckgabe.toString();
		}
		
		/**
		 * Getter NichtStau
		 *
		 * @return ParameterStaukriteriumWerte
		 */
		public ParameterStaukriteriumWerte getNichtStau() {
			// Creating the holder on demand guarantees a non-null result, which setdaten and
			// erzeugeDatensatz rely on. As an inner class, the new object is bound to the
			// enclosing ParameterStaukriterium.
			if (m_nichtStau == null) {
				m_nichtStau = new ParameterStaukriteriumWerte();
			}
			return m_nichtStau;
		}

		/**
		 * Setter NichtStau
		 *
		 * @param nichtStau the nichtStau to set
		 */
		public void setNichtStau(ParameterStaukriteriumWerte nichtStau) {
			// A null argument is allowed. The next getNichtStau call then replaces it with a fresh
			// holder whose values are 0.0.
			m_nichtStau = nichtStau;
		}

		/**
		 * Getter Stau
		 *
		 * @return ParameterStaukriteriumWerte
		 */
		public ParameterStaukriteriumWerte getStau() {
			if (m_stau == null) {
				m_stau = new ParameterStaukriteriumWerte();
			}
			return m_stau;
		}

		/**
		 * Setter Stau
		 *
		 * @param stau the stau to set
		 */
		public void setStau(ParameterStaukriteriumWerte stau) {
			m_stau = stau;
		}

		/**
		 * Getter VerkehrsStufeNichtStau
		 *
		 * @return ParameterStaukriteriumVerkehrsstufeWerte
		 */
		public ParameterStaukriteriumVerkehrsstufeWerte getVerkehrsStufeNichtStau() {
			// The holder is an inner class of ParameterStaukriterium4, so this creation binds it
			// to this criterion 4 instance.
			if (m_verkehrsStufeNichtStau == null) {
				m_verkehrsStufeNichtStau = new ParameterStaukriteriumVerkehrsstufeWerte();
			}
			return m_verkehrsStufeNichtStau;
		}

		/**
		 * Setter VerkehrsStufeNichtStau
		 *
		 * @param verkehrsStufeNichtStau the verkehrsStufeNichtStau to set
		 */
		public void setVerkehrsStufeNichtStau(ParameterStaukriteriumVerkehrsstufeWerte verkehrsStufeNichtStau) {
			// After a null is set here, the next getter call starts again from a holder with all
			// four values at 0.0.
			m_verkehrsStufeNichtStau = verkehrsStufeNichtStau;
		}

		/**
		 * Getter VerkehrsStufeStau
		 *
		 * @return ParameterStaukriteriumVerkehrsstufeWerte
		 */
		public ParameterStaukriteriumVerkehrsstufeWerte getVerkehrsStufeStau() {
			if (m_verkehrsStufeStau == null) {
				m_verkehrsStufeStau = new ParameterStaukriteriumVerkehrsstufeWerte();
			}
			return m_verkehrsStufeStau;
		}

		/**
		 * Setter VerkehrsStufeStau
		 *
		 * @param verkehrsStufeStau the verkehrsStufeStau to set
		 */
		public void setVerkehrsStufeStau(ParameterStaukriteriumVerkehrsstufeWerte verkehrsStufeStau) {
			m_verkehrsStufeStau = verkehrsStufeStau;
		}

		/**
		 * 
		 * inner Klasse Value
		 *
		 */
		public class ParameterStaukriteriumVerkehrsstufeWerte {
			
			/**
			 * freier Verkehr
			 */
			private float m_freierVerkehr;
			
			/**
			 * dichter Verkehr
			 */
			private float m_dichterVerkehr;
			
			/**
			 * zähfließend
			 */
			private float m_zähfliessend;
			
			/**
			 * stau
			 */
			private float m_stau;
			
			
			/* (non-Javadoc)
			 * @see java.lang.Object#toString()
			 */
			@Override
			public String toString() {
				StringBuffer rueckgabe = new StringBuffer();
				// For example, the values 1, 0.5, 0.25 and 0 print as " freierVerkehr 1.0
				// dicherVerkehr 0.5 zähfließend 0.25 stau 0.0". These labels are used only for
				// display and are not item names.
				rueckgabe.append(" freierVerkehr " + m_freierVerkehr + " dicherVerkehr " + m_dichterVerkehr + " zähfließend " + m_zähfliessend + " stau " + m_stau );
				return rueckgabe.toString();
			}
			
			
			/**
			 * Getter freierVerkehr 
			 * 
			 * @return float
			 */
			public float getFreierVerkehr() {
				return m_freierVerkehr;
			}

			/**
			 * Setter freier Verkehr
			 *
			 * @param wert float
			 */
			public void setFreierVerkehr(float wert) {
				// Stored without any range or ordering check against the other three levels.
				m_freierVerkehr = wert;
			}

			/**
			 * Getter dichter Verkehr
			 * 
			 * @return float
			 */
			public float getDichterVerkehr() {
				return m_dichterVerkehr;
			}

			/**
			 * Setter dichter Verkehr
			 *
			 * @param wert float
			 */	
			public void setDichterVerkehr(float wert) {
				m_dichterVerkehr = wert;
			}

			/**
			 * Getter zähfliessend
			 * 
			 * @return float
			 */
			public float getZähfliessend() {
				return m_zähfliessend;
			}

			/**
			 * Setter zähfließend
			 *
			 * @param wert float
			 */	
			public void setZähfliessend(float wert) {
				m_zähfliessend = wert;
			}

			/**
			 * Getter stau
			 * 
			 * @return float
			 */
			public float getStau() {
				return m_stau;
			}

			/**
			 * Setter stau
			 *
			 * @param wert float
			 */	
			public void setStau(float wert) {
				m_stau = wert;
			}
			
		}
		
	}
	

	
	
	/**
	 * 
	 * inner Klasse
	 *
	 */
	public class ParameterStaukriteriumKriterien {
		
		/**
		 * nicht Stau
		 */
		private ParameterStaukriteriumWerte m_nichtStau;
		
		/**
		 * Stau
		 */
		private ParameterStaukriteriumWerte m_stau;

		/* (non-Javadoc)
		 * @see java.lang.Object#toString()
		 */
		@Override
		public String toString() {
			StringBuffer rueckgabe = new StringBuffer();
			// toString reads the fields directly instead of going through the lazy getters, so a
			// side never requested prints as null.
			rueckgabe.append(" nicht-Stau " + m_nichtStau + " Stau " + m_stau );
			return rueckgabe.toString();
		}
		
		
		/**
		 * Getter NichtStau
		 *
		 * @return ParameterStaukriteriumWerte
		 */
		public ParameterStaukriteriumWerte getNichtStau() {
			// Lazy creation means setdaten can call setters on the result right away. The new
			// holder belongs to the enclosing ParameterStaukriterium instance.
			if (m_nichtStau == null) {
				m_nichtStau = new ParameterStaukriteriumWerte();
			}
			return m_nichtStau;
		}

		/**
		 * Setter NichtStau
		 *
		 * @param nichtStau the nichtStau to set
		 */
		public void setNichtStau(ParameterStaukriteriumWerte nichtStau) {
			// Null is allowed. The next getNichtStau call then replaces it with a holder whose
			// values are 0.0, so values set before are lost.
			m_nichtStau = nichtStau;
		}

		/**
		 * Getter Stau
		 *
		 * @return ParameterStaukriteriumWerte
		 */
		public ParameterStaukriteriumWerte getStau() {
			if (m_stau == null) {
				m_stau = new ParameterStaukriteriumWerte();
			}
			return m_stau;
		}

		/**
		 * Setter Stau
		 *
		 * @param stau the stau to set
		 */
		public void setStau(ParameterStaukriteriumWerte stau) {
			// Replacing the holder detaches any reference obtained earlier from getStau. Later
			// reads and writes go to the new object.
			m_stau = stau;
		}
		
	}
	

}
