/*
 * Keeps a list of TreppenFunktion objects built from the "atg.sswSbaEntfernungsAngaben" parameters
 * of one plant object, received over the data distributor connection. With a non-null connection,
 * the constructor starts a thread running this object and subscribes to the data. Each received
 * record rebuilds the whole list. All access to the shared list locks on it, and readers get
 * copies.
 */
package de.aldenor.ste.entfernungsangaben.entfernungsangaben;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.ste.entfernungsangaben.davKommunikation.DaVKommunikation;

import java.util.Vector;

public class ParaEntfernungsAngaben extends DaVKommunikation {
	private Vector<TreppenFunktion> m_treppenFunktionen=new Vector<TreppenFunktion>();
	private String _pidAtg = "atg.sswSbaEntfernungsAngaben";
	private String m_anlage;

	/**
	 * Konstruktor 
	 * 
	 * @param connection Verbindung zum Datenverteiler, bei null erfolgt keine Anmeldung
	 * @param anlagenPid Pid der Anlage, deren Parameter gelesen werden
	 */
	public ParaEntfernungsAngaben(ClientDavConnection connection, String anlagenPid) {
		super(connection);
		m_connection = connection;
		m_anlage=anlagenPid;
		if (connection != null) {
			anmeldeDav();
		}

	}
	/**
	 * Anmeldung am DAV
	 */
	private void anmeldeDav() {
		Thread thread = new Thread(this);
		thread.setName(getClass().getName());
		thread.start();

		this.leseDatenDirektUndBeiUpdate(m_anlage, this._pidAtg, "asp.parameterSoll",
				ReceiverRole.receiver());
	}

	/**
	 * Auswertung der empfangenen Attributgruppen
	 */
	@Override
	public void auswerteAttributgruppen(ResultData[] resultData) {
		for (ResultData result : resultData){
			// Records of other attribute groups are ignored.
			if (result.getDataDescription().getAttributeGroup().getPid().equals(_pidAtg)) {
				auswerteAttributgruppe(result);
			}			
		}
	}

	private void auswerteAttributgruppe(ResultData result) {
		synchronized(m_treppenFunktionen){
			// The list is cleared before hasData is checked, so a record without data leaves the
			// list empty.
			m_treppenFunktionen.clear();
			if (result.hasData()){
				Data dataTreppenFn=result.getData();
				Data.Array arrayFN=dataTreppenFn.getArray("Treppenfunktionen");
				int length=arrayFN.getLength();
				for (int i=0; i< length;i++){
					TreppenFunktion treppenFactor=new TreppenFunktion();
					// Each item is added before it is filled, but the lock is held until the loop
					// ends, so readers never see a half-filled entry.
					m_treppenFunktionen.add(treppenFactor);
					treppenFactor.auswerteAttributgruppe(arrayFN.getItem(i));
				}
			}
		}
	}
	@Override
	public String toString(){
		String ausgabe="";
		ausgabe+="Treppenfunktionen:\n";
		for (TreppenFunktion treppe : getTreppenFunktionen()){
			ausgabe+=treppe.toString();
		}
		return ausgabe;
	}

	/**
	 * Returns the first function whose name matches, or null if none does; it searches a snapshot,
	 * not the live list.
	 */
	public TreppenFunktion getTreppenFunktion(String name){
		for (TreppenFunktion fn:getTreppenFunktionen()){
			if (fn.getBezeichnung().equals(name)){
				return fn;
			}		
		}
		return null;
	}

	/* (non-Javadoc)
	 *  <code> m_treppenFunktionen synchronisieren </code>
	 */
	public Vector<TreppenFunktion> getTreppenFunktionen() {
		// Callers can iterate the copy without holding the lock; the TreppenFunktion elements
		// themselves are shared, not copied.
		Vector<TreppenFunktion> vector=new Vector<TreppenFunktion>();
		synchronized(m_treppenFunktionen){
			for (TreppenFunktion fn:m_treppenFunktionen){
				vector.add(fn);
			}		
		}
		return vector;
	}

	/* (non-Javadoc)
	 *  <code> m_treppenFunktionen synchronisieren </code>
	 */
	public void setTreppenFunktionen(Vector<TreppenFunktion> treppenFunktionen) {
		synchronized(m_treppenFunktionen){
		// The contents are replaced in place, so the lock object stays the same.
		m_treppenFunktionen.clear();
		m_treppenFunktionen.addAll(treppenFunktionen);
		}
	}
	

}
