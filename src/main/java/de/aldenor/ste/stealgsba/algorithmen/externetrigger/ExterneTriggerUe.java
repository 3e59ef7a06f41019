package de.aldenor.ste.stealgsba.algorithmen.externetrigger;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.stealgsba.algorithmusrahmen.UrsacheneinheitErweiterung;
import de.aldenor.sys.funclib.debug.Debug;

/**
 * Ursacheneinheit, die ueber externe Trigger und alternative
 * Programmschaltungen entscheidet, ob der Schaltplan eines anderen
 * Objektes geladen wird.
 *
 */
public class ExterneTriggerUe extends UrsacheneinheitErweiterung
	implements ClientReceiverInterface {

	/**
	 * Debug-Logger
	 */
	private static Debug m_debug = Debug.getLogger();

	/**
	 * Das Asseugende Objekt
	 */
	private SystemObject m_objekt; 
	
	/**
	 * Attributgruppe der Parameter der Quellen (Globale Algorithmendatensatz)
	 */
	private AttributeGroup m_atgParameter;

	/**
	 * Parameter-Aspekt.
	 */
	private Aspect m_aspParameter;
	
	/**
	 * Parameter
	 */
	private ParaExterneTrigger m_parameter = new ParaExterneTrigger();
	
	/**
	 * Trigger
	 */
	private ExterneTrigger m_trigger = null;
	
	/**
	 * Alternative Programm schaltung Daten
	 */
	private AlternativeProgrammSchaltungDaten m_alternativeProgrammSchaltung = null;
	
	/**
	 * Konstrucktor
	 * @param connection Verbindung zum Datenverteiler
	 * @param objekt Dazugehöriges Datenkatasterobjekt
	 * @param aspektVersand Aspekt zu anderen Algorithmusrahmen
	 */
	public ExterneTriggerUe(final ClientDavInterface connection,
			final SystemObject objekt, final Aspect aspektVersand) {
		super(connection, objekt, aspektVersand);
		m_objekt = objekt;
		
		m_atgParameter = m_dataModel.getAttributeGroup("atg.sswSbaUeExterneTrigger");
		m_aspParameter = m_dataModel.getAspect("asp.parameterSoll"); 
		// The parameter subscription is made in the constructor, so updates can arrive from the
		// first data onward.
		empfaengerAnmeldenObjekt(this, m_objekt, m_atgParameter, m_aspParameter);
	}

	/**
	 * Berechent den Wert des Objektes.
	 * @return Ob ein Schaltplan aufgeschaltet werden soll. 
	 */
	public boolean berechnen() {
		System.out.println("ExterneTriggerUe.berechnen() " + m_objekt.getPid());
		// Hysteresis: off turns on when there is a request OR the alternative value is in range.
		// On turns off only when there is no request AND the value is out of range. For example,
		// on + request gone + value in range stays on.
		boolean status = getStatus();
		boolean neuerStatus = status;

		boolean ausschalten = false;
		boolean einschalten = false;
		boolean anforderung = false;
		boolean keineAnforderung = false;
		boolean inBereich = false;
		boolean ausserBereich = false;
		
		if (m_trigger != null){
			// Sind Schaltbefehle vorhanden.
			ExterneTriggerAnforderung anf = m_trigger.getAnforderung();
			// If a trigger exists but has no request yet, neither flag is set. ausschalten is then
			// false, and a unit that is on stays on.
			if (anf != null){
				if (anf.isSchaltung()){
					// Einschalten ...
					anforderung = true;
				} else {
					// Ausschalten ...
					keineAnforderung = true;
				}
			}
		} else {
			// Wenn es keine Schaltung gibt wird ausgeschaltet.
			keineAnforderung = true;
		}
		
		if (m_alternativeProgrammSchaltung != null){
			// im Wertebereich ...
			if (m_alternativeProgrammSchaltung.isWertInWertebereich()){
				inBereich = true;
			} else {
				// kein Wert im Wertebereich ...
				ausserBereich = true;
			}
		} else {
			// kein Wert im Wertebereich ...
			ausserBereich = true;
		}
		
		// Check ob Ein oder Ausgeschaltet werden muss
		einschalten = anforderung || inBereich;
		ausschalten = keineAnforderung && ausserBereich; 
		
		if (!status){
			// eingeschaltet wird durch eine Anforderung ...
			if (einschalten){
				neuerStatus = true;
			}
		} else { 
			if (ausschalten){
				neuerStatus = false;
			}
		}
	
		System.out.println(m_objekt.getPid() + " Aktueller Status " + neuerStatus);
		return neuerStatus;
	}
	
	/**
	 * Update der Daten.
	 * 
	 * @see de.aldenor.dav.daf.main.ClientReceiverInterface#update(ResultData[])
	 */
	@Override
	public void update(final ResultData[] resultate) {
		System.out.println("ExterneTriggerUe.update()");

		for (int i = 0; i < resultate.length; i++) {
			ResultData resultat = resultate[i];

			// Only records of the parameter attribute group are evaluated. Everything else is
			// ignored.
			if (resultat.getDataDescription().getAttributeGroup().equals(m_atgParameter)) {
				System.out.println("-------> " + resultat);
				m_parameter.auswerteAttributgruppe(resultat);
				erzeugeTriggerObjekt();
			}
		}
	}
	
	/**
	 * Liest die Parameter aus
	 */
	private void erzeugeTriggerObjekt(){
		if (m_parameter != null){
			System.out.println(m_parameter);

			// Erzeugen und Anmelden der Triggerobjekte.
			SystemObject schaltobjekt = m_parameter.getTriggerObjekt();
			if (schaltobjekt != null){
				if (m_trigger != null){
					// The trigger is rebuilt only when the object changes. For the same object,
					// the existing subscription is kept.
					if (!schaltobjekt.equals(m_trigger.getSystemObjekt())){
						// objekte stimmen nicht ueber ein, daten und erzeuge neue ...
						m_trigger.abmeldeDav();
						m_trigger = null;
					}
				}
				if (m_trigger == null){
					m_trigger = new ExterneTrigger((ClientDavConnection) m_connection, 
							(ConfigurationObject)schaltobjekt);					
					if (m_trigger != null){
						m_trigger.anmeldeDav();
					}
				}
			} else {
				if (m_trigger != null){
					// Datensatz abmelden
					m_trigger.abmeldeDav();
					m_trigger = null;
				}
			}
			
			// Alternative Programm Schaltung
			AlternativeProgrammSchaltung altProgSchaltung = m_parameter.getAlternativeProgrammSchaltung();
			// If the parameters carry no alternative switching at all, an existing one is kept
			// unchanged.
			if (altProgSchaltung != null){
				if (altProgSchaltung.getObjekt() != null){
					// Unlike the trigger, this is recreated on every parameter record, even for
					// the same object.
					if (m_alternativeProgrammSchaltung != null){
						// Objekt neu ... alten Verwerfen
						m_alternativeProgrammSchaltung.abmeldeDav();
						m_alternativeProgrammSchaltung = null;
					}
					m_alternativeProgrammSchaltung = new AlternativeProgrammSchaltungDaten((ClientDavConnection) m_connection, 
							altProgSchaltung);
					if (m_alternativeProgrammSchaltung!= null){
						m_alternativeProgrammSchaltung.anmeldeDav();
					}
				} else {
					if (m_alternativeProgrammSchaltung != null){
						// Datensatz abmelden
						m_alternativeProgrammSchaltung.abmeldeDav();
						m_alternativeProgrammSchaltung = null;
					}
				}
			}
		}
	}
	
	public ExterneTrigger getTrigger() {
		return m_trigger;
	}
	public void setTrigger(ExterneTrigger trigger) {
		m_trigger = trigger;
	}	
	
	/**
	 * Liefert ob sofort nach dem Einschalten neu berechnet werden soll.
	 * @return Wenn ja <code>true</code> ansonsten <code>false</code>
	 */
	public boolean isSofortigeNeuberechnung(){
		if (m_parameter != null){
			return m_parameter.isSofortigeNeuBerechnung();
		}
		return false;
	}
	
	/**
	 * Sollte die Maßnahme gelöscht werden
	 * @return Wenn ja <code>true</code> ansonsten <code>false</code>
	 */
	public boolean isMaßnahmeLöschen(){
		boolean altPlanVorhanden = false;
		boolean schaltPlanVorhanden = false;
		
		if (m_parameter != null){
			if (m_alternativeProgrammSchaltung != null){
				// A value of 0 or more counts as data present.
				if ( m_alternativeProgrammSchaltung.getDatenVorhanden() >= 0){
					altPlanVorhanden = true;
				}
			}
			
			if (m_trigger != null){
				if ( m_trigger.getDatenVorhanden() >= 0){
					schaltPlanVorhanden = true;
				}
			}
			
			// The parameter's delete flag applies only when neither the trigger nor the
			// alternative has data. Otherwise the result is false.
			if (!altPlanVorhanden && !schaltPlanVorhanden){
				// Keine Daten vorhanden
				return m_parameter.isMassnahmeLoeschen();
			}
		}
		return false;
	}
	
	/**
	 * Liefert die Schaltplan varianten-Nummer.
	 * @return Gib <code>0</code> zurück wenn kein Plan vorhanden ist. Sonscht die gefordete Variante.
	 */
	public int getSchaltbildVariante(){
		if (m_trigger != null){
			if (m_trigger.getAnforderung() != null){
				return m_trigger.getAnforderung().getSchaltBildVariante();
			}
		}
		// Returns 0, not the -1 used by ExterneTriggerAnforderung. This value replaces the -1
		// default that ExterneTriggerAlg puts on the request.
		return 0;
	}
}
