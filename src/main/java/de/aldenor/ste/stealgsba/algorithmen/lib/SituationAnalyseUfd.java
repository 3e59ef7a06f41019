package de.aldenor.ste.stealgsba.algorithmen.lib;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.Vector;

/**
 * Diese Klasse spiegelt den Status des Umfelderdaten in eine Situationsanalyse (Einschaltkriterium, Ausschaltkriterium,
 * MQs, und Status der UFDs ) wieder.
 * 
 */
public class SituationAnalyseUfd implements Cloneable {

	/**
	 * Einschaltkriterium
	 */
	private boolean m_einschaltkriterium;

	/**
	 * Ausschaltkriterium
	 */
	private boolean m_ausschaltkriterium;

	/**
	 * Situationsanalyse pro UFD mit der PID der UFD und dessen Status.
	 */
	private Vector<SituationAnalyseUfdWerte> m_situationAnalyse;

	/**
	 * Konstruktor einer leeren Situationsanalyse.
	 */
	public SituationAnalyseUfd() {
	}

	/**
	 * Konstruktor, baut aus dem übergebenen parameter die Situationsanalyse auf.
	 * 
	 * @param data
	 *            Eingabeparameter aus der dieser Instanz aufgebaut wird.
	 */
	public SituationAnalyseUfd(final ResultData data) {
		// Without a ResultData, or with one carrying no data, both criteria stay false and the
		// list stays null. getLength then returns 0 and getItem returns null.
		if (data != null && data.hasData()) {
			final Data daten = data.getData();

			// Only the exact text "Ja" counts as true. Any other state text, including a different
			// case, yields false.
			this.m_einschaltkriterium = daten.getScaledValue("Einschaltkriterium").getValueText().equals(
					"Ja");
			this.m_ausschaltkriterium = daten.getScaledValue("Ausschaltkriterium").getValueText()
					.equals("Ja");

			// Entries are appended in array order. Null items are skipped, so a position in this
			// list can differ from the position in the received array.
			for (int i = 0; i < daten.getArray("Status").getLength(); i++) {
				final Data item = daten.getArray("Status").getItem(i);
				if (item != null) {
					this.addAnalyseUfdms(
							item.getReferenceValue("UmfeldDatenSensor").getSystemObject(), item
									.getScaledValue("Aktiv").getValueText().equals("Ja"));
				}
			}

		}
	}

	@Override
	public String toString() {
		final StringBuffer buffer = new StringBuffer();
		// A list that was never created prints as null.
		buffer.append(" EinKrit " + this.m_einschaltkriterium + " AusKrit "
				+ this.m_ausschaltkriterium + " Status UFD " + this.m_situationAnalyse);
		return buffer.toString();
	}

	/**
	 * Fuegt der Liste ein neues Element hinzu
	 * 
	 * @param ufdMq
	 *            UFDMQ
	 * @param isAktiv
	 *            Ist die UFD aktiv
	 */
	public void addAnalyseUfdms(final SystemObject ufdMq, final boolean isAktiv) {
		// The list is created on the first add, so getSituationAnalyse returns null until then.
		// There is no duplicate check: adding the same sensor twice gives two entries.
		if (this.m_situationAnalyse == null) {
			this.m_situationAnalyse = new Vector<SituationAnalyseUfdWerte>();
		}
		final SituationAnalyseUfdWerte werte = new SituationAnalyseUfdWerte();
		werte.setUfdms(ufdMq);
		// The flag is stored as the text "Ja" or "Nein", the same texts the constructor compares
		// against.
		werte.setAktiv("Nein");
		if (isAktiv) {
			werte.setAktiv("Ja");
		}
		this.m_situationAnalyse.add(werte);
	}

	/**
	 * Entfernt alle gespeicherten Referenzen der MQs.
	 * 
	 */
	public void clear() {
		// The list object is kept, so afterwards it is empty rather than null. equals treats an
		// empty list and a null list as different.
		if (this.m_situationAnalyse != null) {
			this.m_situationAnalyse.clear();
		}
	}

	/**
	 * Gibt die Anzahl der gesatzen Referenzen der MQs zurueck.
	 * 
	 * @return Anzahl der gesatzen Referenzen der MQs
	 */
	public int getLength() {
		if (this.m_situationAnalyse != null) {
			return this.m_situationAnalyse.size();
		}
		return 0;
	}

	/**
	 * Gibt den UFD zurueck.
	 * 
	 * @param index
	 *            Welcher UFD
	 * @return Den UFD
	 */
	public SituationAnalyseUfdWerte getItem(final int index) {
		// An index outside the list throws from Vector.get. Null comes back only when no list
		// exists yet.
		if (this.m_situationAnalyse != null) {
			return this.m_situationAnalyse.get(index);
		}
		return null;
	}

	/**
	 * Klasse spiegelt einen Wert der Situationsanalyse wieder
	 * 
	 */
	public class SituationAnalyseUfdWerte implements Cloneable {

		/**
		 * Merkt sich die PID des MQs
		 */
		private SystemObject m_ufdms;

		/**
		 * Merkt sich ob der Umfelddatensensor aktiv ist
		 */
		private String m_aktiv;

		@Override
		public String toString() {
			final StringBuffer buffer = new StringBuffer();
			buffer.append(" MQ " + this.m_ufdms + " Aktiv " + this.m_aktiv);
			return buffer.toString();
		}

		/**
		 * Ermittlung ob der UFD aktiv ist
		 * 
		 * @return Ist der UFD aktiv
		 */
		public String getAktiv() {
			return this.m_aktiv;
		}

		/**
		 * Setzen ob der UFD aktiv ist
		 * 
		 * @param aktiv
		 *            Ist die UFD aktiv
		 */
		public void setAktiv(final String aktiv) {
			this.m_aktiv = aktiv;
		}

		/**
		 * Two entries are equal when both the active text and the sensor object are equal. A null
		 * field matches only null, and a subclass instance is never equal.
		 */
		@Override
		public boolean equals(final Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (this.getClass() != obj.getClass()) {
				return false;
			}
			final SituationAnalyseUfdWerte other = (SituationAnalyseUfdWerte) obj;
			if (this.m_aktiv == null) {
				if (other.m_aktiv != null) {
					return false;
				}
			}
			else if (!this.m_aktiv.equals(other.m_aktiv)) {
				return false;
			}
			if (this.m_ufdms == null) {
				if (other.m_ufdms != null) {
					return false;
				}
			}
			else if (!this.m_ufdms.equals(other.m_ufdms)) {
				return false;
			}
			return true;
		}

		/**
		 * UFD auslesen
		 * 
		 * @return UFD
		 */
		public SystemObject getUfdms() {
			return this.m_ufdms;
		}

		/**
		 * UFD setzen
		 * 
		 * @param ufdms
		 *            UFD
		 */
		public void setUfdms(final SystemObject ufdms) {
			this.m_ufdms = ufdms;
		}

		/**
		 * Object.clone copies both fields shallowly, so the copy refers to the same SystemObject.
		 */
		@Override
		protected java.lang.Object clone() {
			try {
				return super.clone();

			}
			catch (final CloneNotSupportedException e) {
				e.printStackTrace();
			}
			return null;
		}

	}

	/**
	 * Gibt die aktuelle Situationsanalyse zurueck.
	 * 
	 * @return die aktuelle Situationsanalyse
	 */
	public Vector<SituationAnalyseUfdWerte> getSituationAnalyse() {
		return this.m_situationAnalyse;
	}

	/**
	 * Setzt die Situationsanalyse.
	 * 
	 * @param situationAnalyse
	 *            Situationsanalyse
	 */
	public void setSituationAnalyse(final Vector<SituationAnalyseUfdWerte> situationAnalyse) {
		// The given Vector is stored itself, so later changes the caller makes to it show here.
		// Null returns the instance to its empty state.
		this.m_situationAnalyse = situationAnalyse;
	}

	/**
	 * Einschaltkriterium auslesen.
	 * 
	 * @return isEinschaltkriterium
	 */
	public boolean isEinschaltkriterium() {
		return this.m_einschaltkriterium;
	}

	/**
	 * Einschaltkriterium setzen.
	 * 
	 * @param einschaltkriterium
	 *            einschaltkriterium
	 */
	public void setEinschaltkriterium(final boolean einschaltkriterium) {
		this.m_einschaltkriterium = einschaltkriterium;
	}

	/**
	 * Ausschaltkriterium auslesen.
	 * 
	 * @return m_ausschaltkriterium
	 */
	public boolean isAusschaltkriterium() {
		return this.m_ausschaltkriterium;
	}

	/**
	 * Ausschaltkriterium setzen.
	 * 
	 * @param ausschaltkriterium
	 *            ausschaltkriterium
	 */
	public void setAusschaltkriterium(final boolean ausschaltkriterium) {
		this.m_ausschaltkriterium = ausschaltkriterium;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (this.getClass() != obj.getClass()) {
			return false;
		}
		final SituationAnalyseUfd other = (SituationAnalyseUfd) obj;
		if (this.m_ausschaltkriterium != other.m_ausschaltkriterium) {
			return false;
		}
		if (this.m_einschaltkriterium != other.m_einschaltkriterium) {
			return false;
		}
		if (this.m_situationAnalyse == null) {
			if (other.m_situationAnalyse != null) {
				return false;
			}
		}
		else if (!this.m_situationAnalyse.equals(other.m_situationAnalyse)) {
			return false;
		}
		return true;
	}

	/**
	 * The copy shares the original's Vector, so adding to or clearing one changes the other. Null
	 * is returned only if cloning fails.
	 */
	@Override
	protected java.lang.Object clone() {
		try {
			return super.clone();

		}
		catch (final CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return null;
	}

}
