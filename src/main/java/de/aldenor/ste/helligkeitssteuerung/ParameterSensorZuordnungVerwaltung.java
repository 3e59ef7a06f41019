/*
 * Subscribes as receiver to the sensor-assignment parameter of one display cross-section object
 * and one plant object. It keeps the last record parsed for each and tells the registered
 * listeners after each record. The constructor makes both subscriptions; after that the data
 * distributor calls update. getSensorZuordnung prefers the cross-section's sensor and falls back
 * to the plant's. The data model sits in a static field, so all instances share the one set by the
 * last constructor.
 */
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
 * Klasse zum einlesen von sensorZuordnungVerwaltung
 *
 */
public class ParameterSensorZuordnungVerwaltung implements ClientReceiverInterface {
	/** Referenz zum Debug. */
	private Debug m_debug = Debug.getLogger();

	/** Verbindung zum Datenverteier. */
	private ClientDavConnection m_connection;

	/** Anzeigequerschnitt der STA. */
	private SystemObject m_aq;
	/** Node der STA. */
	private SystemObject m_anlage;

	/** Daten des Anzeigequerschnittes. */
	private ParameterSensorZuordnung m_paraAq;
	/** Daten der Anlage. */
	private ParameterSensorZuordnung m_paraAnlage;

	/** Datenmodell. */
	private static DataModel m_dataModel;

	/** Parameter erhalten */
	private boolean m_parameterErhalten = false;
	
	/**
	 * Listeners are kept without duplicates, because addListener checks with equals first.
	 */
	private Vector<IUpdateNeueDaten> m_listener = new Vector<IUpdateNeueDaten>();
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
	public ParameterSensorZuordnungVerwaltung(final ClientDavInterface cdi, final SystemObject aq, final SystemObject anlage) {
		// The cast needs the passed interface to actually be a ClientDavConnection; any other
		// implementation throws ClassCastException here.
		m_connection = (ClientDavConnection) cdi;
		// Must be set before the two subscriptions, because datenAnmeldenObjekt looks up the
		// attribute group and aspect by name through it.
		m_dataModel = m_connection.getDataModel();

		m_aq = aq;
		m_anlage = anlage;

		datenAnmeldenObjekt(this, m_aq, "atg.sswSbaHelligkeitZuordnungSensor", "asp.parameterSoll");
		datenAnmeldenObjekt(this, m_anlage, "atg.sswSbaHelligkeitZuordnungSensor", "asp.parameterSoll");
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
	
	/**
	 * Returns true only when subscribeReceiver returned without DataNotSubscribedException. That
	 * exception is logged and gives false; other exceptions pass to the caller.
	 */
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
			if (resultData.getDataDescription().getAttributeGroup().equals(m_dataModel.getAttributeGroup("atg.sswSbaHelligkeitZuordnungSensor"))) {
				SystemObject object = resultData.getObject();
				// Any object not of the cross-section type counts as the plant; it is not compared
				// with m_anlage.
				if(object.isOfType("typ.sswSbaAnzeigeQuerschnitt")){
					// Each record replaces the previous one. A record without data gives a null
					// sensor, so getSensorZuordnung then falls back to the plant.
					m_paraAq = new ParameterSensorZuordnung(resultData);
					if(m_paraAq != null){
						m_parameterErhalten = true;
					}
					System.out.println("PARA AQ "+object.getPid()+" "+m_paraAq);
				}else{
					m_paraAnlage = new ParameterSensorZuordnung(resultData);
					if(m_paraAnlage != null){
						m_parameterErhalten = true;
					}
					System.out.println("PARA ANLAGE "+object.getNameOrPidOrId()+" "+m_paraAnlage);
				}
				// Fires once for each matching record, so a batch with both objects notifies the
				// listeners twice, on the thread that calls update.
				fireEvent();
			}
		}
	}
	/**
	 * gibt den Sensor zurück der dem AQ oder der Anlage zugeordnet ist
	 * 
	 * @return Sensor zugeordnet dem AQ oder Anlage
	 */
	public SystemObject getSensorZuordnung(){
		// Example: cross-section record without data and plant sensor S gives S; with no records
		// at all the result is null.
		if(m_paraAq != null && m_paraAq.getSensor()!=null){
			return m_paraAq.getSensor();
		}else if(m_paraAnlage!=null && m_paraAnlage.getSensor()!=null){
			return m_paraAnlage.getSensor();
		}
		return null;
	}
	public void addListener(IUpdateNeueDaten neueDaten){
		if(!m_listener.contains(neueDaten)){
			m_listener.add(neueDaten);
		}
	}
	public void removeListener(IUpdateNeueDaten neueDaten){
		if(m_listener.contains(neueDaten)){
			m_listener.remove(neueDaten);
		}
	}
	protected void fireEvent() {
		 // A listener that adds or removes listeners inside neueDatenErhalten makes this for-each
		 // loop throw ConcurrentModificationException.
		 for(IUpdateNeueDaten daten:m_listener){
			 daten.neueDatenErhalten();
		 }
	}
}
