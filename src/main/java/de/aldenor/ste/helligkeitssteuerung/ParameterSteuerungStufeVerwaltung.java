package de.aldenor.ste.helligkeitssteuerung;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataNotSubscribedException;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.Vector;

/**
 *
 *
 * Klasse zum Einlesen der Parameter SteuerungStufe von Anzeigequerschnitt und Anlage
 *
 */
public class ParameterSteuerungStufeVerwaltung implements ClientReceiverInterface {
	/** Referenz zum Debug. */
	private Debug m_debug = Debug.getLogger();

	/** Verbindung zum Datenverteier. */
	private ClientDavConnection m_connection;

	/** Anzeigequerschnitt der STA. */
	private SystemObject m_aq;
	/** Node der STA. */
	private SystemObject m_anlage;

	/** Daten des Anzeigequerschnittes. */
	private ParameterSteuerungStufe m_paraAq;
	/** Daten der Anlage. */
	private ParameterSteuerungStufe m_paraAnlage;
	/** Letzter Datensatz des Anzeigequerschnittes enthielt Daten. */
	private boolean m_aqDatenVorhanden = false;

	/** Datenmodell. */
	private static DataModel m_dataModel;

	/** Parameter erhalten */
	private boolean m_parameterErhalten = false;
	
	/**
	 * Set on every received record and never cleared here. The reader resets it through
	 * setNeueParameter(false).
	 */
	private boolean m_neueParameter = false;
	
	/**
	 * Each flag is set once and never reset. getSteuerung needs both before it returns a value.
	 */
	private boolean m_parameterAnzeigeQuerschnittErhalten = false;
	private boolean m_parameterAnlageErhalten = false;
	/**
	 * Standardkonstruktor.
	 * 
	 * @param cdi
	 *            Verbindund zum Datenverteier.
	 * @param aq
	 *            Anzeigequerschnitt der STA.
	 * @param anlage
	 *            Node der STA.
	 */
	public ParameterSteuerungStufeVerwaltung(final ClientDavInterface cdi, final SystemObject aq, final SystemObject anlage) {
		m_connection = (ClientDavConnection) cdi;
		// The field is static, so every new instance overwrites the data model for all instances.
		m_dataModel = m_connection.getDataModel();

		m_aq = aq;
		m_anlage = anlage;

		datenAnmeldenObjekt(this, m_aq, "atg.sswSbaHelligkeitSteuerungStufe", "asp.parameterSoll");
		datenAnmeldenObjekt(this, m_anlage, "atg.sswSbaHelligkeitSteuerungStufe", "asp.parameterSoll");
	}

	/**
	 * 
	 * gibt zurück, ob Parameter erhalten
	 * 
	 * @return
	 */
	public boolean isParameterErhalten() {
		return m_parameterErhalten;
	}
	
	public boolean datenAnmeldenObjekt(final ClientReceiverInterface cri, final SystemObject object, final String atg, final String asp) {
		boolean angemeldet = false;
		m_debug.fine("DatenAnmeldenObjekte " + atg + " " + asp + " fr " + object);
		try {
			final AttributeGroup atgReal = m_dataModel.getAttributeGroup(atg);
			final Aspect aspReal = m_dataModel.getAspect(asp);
			final DataDescription dataDescriptionParameter = new DataDescription(atgReal, aspReal);

			m_connection.subscribeReceiver(cri, object, dataDescriptionParameter, ReceiveOptions.normal(), ReceiverRole.receiver());
			angemeldet = true;
		} catch (DataNotSubscribedException e) {
			m_debug.error("Daten nicht zum Senden angemeldet " + e.getMessage());
		}
		return angemeldet;
	}
	
	public void update(final ResultData[] resultate) {
		for (int i = 0; i < resultate.length; i++) {
			ResultData resultData = resultate[i];
			// Parameter empfangen
			if (resultData.getDataDescription().getAttributeGroup().equals(m_dataModel.getAttributeGroup("atg.sswSbaHelligkeitSteuerungStufe"))) {
				SystemObject object = resultData.getObject();
				if(object.isOfType("typ.sswSbaAnzeigeQuerschnitt")){
					// Marked before parsing, so a record without data also counts as received.
					setParameterAnzeigeQuerschnittErhalten();
					m_paraAq = new ParameterSteuerungStufe(resultData);
					m_aqDatenVorhanden = resultData.hasData();
					// A constructor never yields null, so both flags are set on every record.
					if(m_paraAq != null){
						m_parameterErhalten = true;
						m_neueParameter = true;
					}
					System.out.println("PARA AQ "+object.getPid()+" "+m_paraAq);
				}else{
					setParameterAnlageErhalten();
					m_paraAnlage = new ParameterSteuerungStufe(resultData);
					if(m_paraAnlage != null){
						m_parameterErhalten = true;
						m_neueParameter = true;
					}
					System.out.println("PARA ANLAGE "+object.getNameOrPidOrId()+" "+m_paraAnlage);
				}
			}
		}
	}
	public boolean getNeueParameter(){
		return m_neueParameter;
	}
	public void setNeueParameter(boolean para){
		m_neueParameter = para;
	}
	/**
	 * gibt Steuerung Stufe zurück
	 * @return
	 * 		Vector<Stufen>
	 */
	public Vector<ParameterSteuerungStufe.Stufen> getSteuerungStufe(){
		// The Anlage list is used until an AQ record arrives and while the last AQ record holds
		// no data. An AQ record with data gives the AQ list, even when empty.
		if(m_paraAq != null && m_aqDatenVorhanden && m_paraAq.getStufen()!=null){
			return m_paraAq.getStufen();
		}else if(m_paraAnlage!=null && m_paraAnlage.getStufen()!=null){
			return m_paraAnlage.getStufen();
		}
		// Null only before any record has arrived.
		return null;
	}
	/**
	 * Mindeststandzeit in Millisekunden
	 * 
	 * @return -1 keine Mindeststandzeit
	 */
	public long getMindeststandzeit(){
		// Falls back to the Anlage only when no AQ record exists or its Standzeit is -1. An AQ
		// record without data gives -1, so the Anlage value is used.
		if(m_paraAq != null && m_paraAq.getStandzeit()!=-1){
			return m_paraAq.getStandzeit();
		}else if(m_paraAnlage!=null && m_paraAnlage.getStandzeit()!=-1){
			return m_paraAnlage.getStandzeit();
		}
		return -1;
	}
	/**
	 * gibt die Steuerung für die Anlage zurück
	 * 
	 * @return null kein Parameter vorhanden
	 */
	public String getSteuerung(){
		// Null until records of both AQ and Anlage have arrived. From then on the AQ value is
		// returned if the last AQ record holds data, otherwise the Anlage value.
		if(!isParameterAnzeigeQuerschnittErhalten()){
			return null;
		}
		if(!isParameterAnlageErhalten()){
			return null;
		}
		if(m_paraAq != null && m_aqDatenVorhanden){
			return m_paraAq.getSteuerung();
		}else if(m_paraAnlage!=null){
			return m_paraAnlage.getSteuerung();
		}
		return null;
	}
	private boolean isParameterAnzeigeQuerschnittErhalten(){
		return m_parameterAnzeigeQuerschnittErhalten;
	}
	private void setParameterAnzeigeQuerschnittErhalten(){
		if(!isParameterAnzeigeQuerschnittErhalten()){
			m_parameterAnzeigeQuerschnittErhalten = true;
		}
	}
	private boolean isParameterAnlageErhalten(){
		return m_parameterAnlageErhalten;
	}
	private void setParameterAnlageErhalten(){
		if(!isParameterAnlageErhalten()){
			m_parameterAnlageErhalten = true;
		}
	}
}
