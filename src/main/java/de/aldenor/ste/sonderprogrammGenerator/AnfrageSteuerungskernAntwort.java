/*
 * Reads a result record into a sender mark, a status object and a list of display records, and can
 * then copy planning values from a request onto matching entries. setDaten does nothing for null
 * input. For any other input it first empties the list, and it fills the fields only when the
 * record has data. uebernehmePrioAusAnfrage handles each request entry in two steps. It finds the
 * answer entry for the same display with getAnzeigenDatensatzAnzeige, then confirms equal content
 * with isAnzeigeInhaltGleich. Only after both checks does it overwrite priority, necessity flags
 * and shift values on that entry.
 */
package de.aldenor.ste.sonderprogrammGenerator;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.Vector;

public class AnfrageSteuerungskernAntwort {

	/**
	 * Stays null until setDaten receives a record that has data, or until the setter is called.
	 */
	private String m_absenderZeichen;

	/**
	 * The getter hands out this same Vector, so a caller's changes show up here directly. The
	 * lookup in getAnzeigenDatensatzAnzeige treats a null list as empty.
	 */
	private Vector<AnzeigenDatensatz>  m_anzeigenDatensaete = new Vector<AnzeigenDatensatz>();

	/**
	 * Null until the first setDaten call with data, so callers of getStatusQuerLaengsabgleich must
	 * allow null.
	 */
	private StatusQuerLaengsabgleich   m_statusQuerLaengsabgleich;

	public AnfrageSteuerungskernAntwort(){
	}

	public AnfrageSteuerungskernAntwort(ResultData dynamischerInhalt){
		setDaten(dynamischerInhalt);
	}

	public void setDaten(ResultData dynamischerInhalt){
		if (dynamischerInhalt != null){
			// The list is cleared before hasData is checked. A result without data therefore
			// leaves an empty list, but keeps the sender mark and status from an earlier call.
			m_anzeigenDatensaete.clear();

            if (dynamischerInhalt.hasData()) {
			    Data dynamischesBild = dynamischerInhalt.getData();

                // A flag is true only when the value text is exactly "Ja"; any other text gives
                // false.
                boolean anzahlIterationenErreicht = dynamischesBild.getItem("Status").getScaledValue("AnzahlIterationenErreicht").getValueText().equals("Ja");
                boolean verriegelungsFehler       = dynamischesBild.getItem("Status").getScaledValue("Verriegelungsfehler").getValueText().equals("Ja");
                String fehlerText                 = dynamischesBild.getItem("Status").getTextValue("Fehlertext").getValueText();

                m_statusQuerLaengsabgleich = new StatusQuerLaengsabgleich(anzahlIterationenErreicht, verriegelungsFehler, fehlerText);
                m_absenderZeichen = dynamischesBild.getTextValue("absenderZeichen").getValueText();

                // Entries are added in array order, so list positions match the positions in the
                // record.
                for (int i = 0; i < dynamischesBild.getArray("AnzeigenDatensätze").getLength(); i++) {
                    Data anzeigenDatensatz = dynamischesBild.getArray("AnzeigenDatensätze").getItem(i);
                    m_anzeigenDatensaete.add(new AnzeigenDatensatz(anzeigenDatensatz));
                }
		    }
		}
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();

		sb.append("\n AbsenderZeichen : " + m_absenderZeichen + "\n Status          : " + m_statusQuerLaengsabgleich + "\n Schaltbild      : " + m_anzeigenDatensaete);

		return sb.toString();
	}

	public String getAbsenderZeichen() {
		return m_absenderZeichen;
	}

	public void setAbsenderZeichen(String absenderZeichen) {
		this.m_absenderZeichen = absenderZeichen;
	}

	public Vector<AnzeigenDatensatz> getAnzeigenDatensaete() {
		return m_anzeigenDatensaete;
	}

	public void setAnzeigenDatensaete(Vector<AnzeigenDatensatz> anzeigenDatensaete) {
		this.m_anzeigenDatensaete = anzeigenDatensaete;
	}

	/**
	 * This is a non-static inner class, so creating it from outside needs an enclosing
	 * AnfrageSteuerungskernAntwort instance.
	 */
	public class StatusQuerLaengsabgleich {
		private boolean m_anzahlIterationenErreicht = false;
		private boolean m_verriegelungsFehler       = false;
		private String  m_fehlertext;

		public StatusQuerLaengsabgleich(){

		}

		public StatusQuerLaengsabgleich(boolean anzahlIterationenErreicht, boolean verriegelungsFehler, String fehlertext){
			this.m_anzahlIterationenErreicht = anzahlIterationenErreicht;
			this.m_verriegelungsFehler       = verriegelungsFehler;
			this.m_fehlertext                = fehlertext;
		}

		@Override
		public String toString() {
			StringBuffer sb = new StringBuffer();

			sb.append("\n AnzahlIterationen : " + m_anzahlIterationenErreicht + "\n Verriegelung      : " + m_verriegelungsFehler + "\n Fehlertext        : " + m_fehlertext);

			return sb.toString();
		}

		/**
		 * True when at least one flag is set. For example, iterations false and locking true gives
		 * true; both false gives false.
		 */
		public boolean isQuerLängsfehlerVorhanden(){
			return !(!m_anzahlIterationenErreicht && !m_verriegelungsFehler);
		}

		public boolean isAnzahlIterationenErreicht() {
			return m_anzahlIterationenErreicht;
		}

		public void setAnzahlIterationenErreicht(boolean anzahlIterationenErreicht) {
			this.m_anzahlIterationenErreicht = anzahlIterationenErreicht;
		}

		public boolean isVerriegelungsFehler() {
			return m_verriegelungsFehler;
		}

		public void setVerriegelungsFehler(boolean verriegelungsFehler) {
			this.m_verriegelungsFehler = verriegelungsFehler;
		}

		public String getFehlertext() {
			return m_fehlertext;
		}

		public void setFehlertext(String fehlertext) {
			this.m_fehlertext = fehlertext;
		}
	}

	public StatusQuerLaengsabgleich getStatusQuerLaengsabgleich() {
		return m_statusQuerLaengsabgleich;
	}

	public void setStatusQuerLaengsabgleich(StatusQuerLaengsabgleich statusQuerLaengsabgleich) {
		this.m_statusQuerLaengsabgleich = statusQuerLaengsabgleich;
	}

	/**
	 * Aktualisiert die Prioritäten der Anzeigen, falls diese einen
	 * Inhalt haben, der mit der Anfrage übereinstimmt.
	 * @param anfrageSteuerungskernAnfrage - Anfrage
	 */
	public void uebernehmePrioAusAnfrage(AnfrageSteuerungskernAnfrage anfrageSteuerungskernAnfrage){
		if (anfrageSteuerungskernAnfrage != null){
			Vector<AnzeigenDatensatz> anzeigenDatensaetze = anfrageSteuerungskernAnfrage.getAnzeigenDatensaetze();
			if ((anzeigenDatensaetze != null) && (!anzeigenDatensaetze.isEmpty())){
				for (AnzeigenDatensatz anzeigenDatensatzAnfrage : anzeigenDatensaetze){
					// Null request entries are skipped. An entry whose display is not in this
					// answer gets null from the lookup and is also skipped.
					if (anzeigenDatensatzAnfrage != null){
						AnzeigenDatensatz anzeigenDatensatzAnzeige = getAnzeigenDatensatzAnzeige(anzeigenDatensatzAnfrage.getAnzeige());
						// Both the display and its content must match. The same display showing
						// different content is left unchanged.
						if ((anzeigenDatensatzAnzeige != null) && (isAnzeigeInhaltGleich(anzeigenDatensatzAnfrage, anzeigenDatensatzAnzeige))){
							int prioAnfrage = anzeigenDatensatzAnfrage.getPriorität();
							int prioAntwort = anzeigenDatensatzAnzeige.getPriorität();

							// A negative request priority, such as the default -1 for "no number",
							// keeps the answer's priority. For example, request -1 and answer 5
							// stays 5, while request 3 sets 3. The lines after this block copy the
							// flags and shift values in every matching case.
							if (prioAnfrage >= 0){
								System.out.println(anzeigenDatensatzAnfrage.getAnzeige().getName() + " PrioAnfr " + prioAnfrage + " PrioAntw " + prioAntwort);
								anzeigenDatensatzAnzeige.setPriorität(prioAnfrage);
							}
							anzeigenDatensatzAnzeige.setAbsolutNotwendig(anzeigenDatensatzAnfrage.isAbsolutNotwendig());
							anzeigenDatensatzAnzeige.setNotwendig(anzeigenDatensatzAnfrage.isNotwendig());

							// These setters also recompute the entry's shift-allowed flags from
							// the new values.
							anzeigenDatensatzAnzeige.setVerschiebbarVorgänger(anzeigenDatensatzAnfrage.getVerschiebbarVorgänger());
							anzeigenDatensatzAnzeige.setVerschiebbarNachfolger(anzeigenDatensatzAnfrage.getVerschiebbarNachfolger());
						}
					}
				}
			}
		}
	}

	private boolean isAnzeigeInhaltGleich(AnzeigenDatensatz anzeigenDatensatzAnfrage, AnzeigenDatensatz anzeigenDatensatzAnzeige) {
		// When the request names a content object, that object alone decides the match, and a null
		// answer content gives false. Only when the request has no content object are the dynamic
		// texts compared, and then both must be present.
		if (anzeigenDatensatzAnfrage.getAnzeigeInhalt() != null){
			if (anzeigenDatensatzAnfrage.getAnzeigeInhalt().equals(anzeigenDatensatzAnzeige.getAnzeigeInhalt())) {
				return true;
			}
		}
		else {
			DynamischerWechseltext dynamischerWechseltextAnfrage = anzeigenDatensatzAnfrage.getDynamischerWechseltext();
			DynamischerWechseltext dynamischerWechseltextAntwort = anzeigenDatensatzAnzeige.getDynamischerWechseltext();
			if ((dynamischerWechseltextAnfrage != null) && (dynamischerWechseltextAntwort != null) && (dynamischerWechseltextAnfrage.isInhaltlichGleich(dynamischerWechseltextAntwort))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Liefert die Antwortdaten, wenn im Schaltbild der Antwort
	 * der Anzeige enthalten ist
	 * @param anzeige - zur Prüfung
	 * @return Antwortdaten, falls Anzeige enthalten, sonst null.
	 */
	private AnzeigenDatensatz getAnzeigenDatensatzAnzeige(SystemObject anzeige){
		// A null display can match nothing, so the search is skipped.
		if (anzeige == null){
			return null;
		}
		if ((m_anzeigenDatensaete != null) && (!m_anzeigenDatensaete.isEmpty())){
			for (int i = 0; i < m_anzeigenDatensaete.size(); i++){
				AnzeigenDatensatz anzeigenDatensatz = m_anzeigenDatensaete.get(i);
				// The first entry in list order with an equal display wins. A later entry for the
				// same display is never returned, so it is never updated.
				if ((anzeigenDatensatz != null) && (anzeigenDatensatz.getAnzeige() != null) && (anzeigenDatensatz.getAnzeige().equals(anzeige))){
					return anzeigenDatensatz;
				}
			}
		}
		return null;
	}

}
