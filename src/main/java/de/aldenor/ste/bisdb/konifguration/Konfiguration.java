package de.aldenor.ste.bisdb.konifguration;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.sdn.dg.lib.MyLogger;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A singleton that holds the outer and inner segment maps, both keyed by the id of the data
 * distributor object.
 */
public class Konfiguration {

	// <Konstruktion als Singleton> ****************************************
	private static Konfiguration _instance = null;

	public static synchronized Konfiguration getInstance() {
		if (_instance == null) {
			_instance = new Konfiguration();
		}
		return _instance;
	}

	private Konfiguration() {
	}
	// </Konstruktion als Singleton>

	private static final Debug _debug = Debug.getLogger();

	private ClientDavInterface _davConn;

	public void set_davConn(ClientDavInterface davConn) {
		_davConn = davConn;
	}

	// <Sammlung von Straßensegmenten> ***********************************************
	private HashMap<Long, AeusseresStrassenSegment> _aeussereStrassenSegmente = new HashMap<Long, AeusseresStrassenSegment>();
	public  HashMap<Long, AeusseresStrassenSegment> get_aeussereStrassenSegmente(){
		return _aeussereStrassenSegmente;
	}
	public void set_aeussereStrassenSegmente(HashMap<Long, AeusseresStrassenSegment> segmente){
		_aeussereStrassenSegmente = segmente;
	}
	
	private HashMap<Long, InneresStrassenSegment> _innereStrassenSegmente = new HashMap<Long, InneresStrassenSegment>();
	private HashMap<Long, InneresStrassenSegment> get_innereStrassenSegmente() {
		return _innereStrassenSegmente;
	}
	public void set_innereStrassenSegmente(HashMap<Long, InneresStrassenSegment> segmente){
		_innereStrassenSegmente = segmente;
	}
	/**
	 * The outer map is checked first, so an id present in both maps yields the outer segment.
	 */
	public StrassenSegment get_StrassenSegmente(long id) {
		StrassenSegment seg = _aeussereStrassenSegmente.get(id);
		if (seg == null)
			seg = _innereStrassenSegmente.get(id);
		return seg;
	}
	
	
	// </Sammlung von Straßensegmenten> ********************************************

	// <Objekte bestimmen> *************************************************************	
	
	public void bestimmeObjekte(ClientDavInterface dav, String netzNamesS)throws IllegalArgumentException {		
				
		// Stored before the helpers run, because they read _davConn.
		_davConn = dav;
		ConfigurationObject netz = null;
		//  <Bestimme aeussere Strassensegmente> 
		List<SystemObject> assListe = new ArrayList<SystemObject>();	
		if (netzNamesS != null) {
			// Several networks are separated by ";", so "netz.a;netz.b;" gives two names, since a
			// limit of 0 drops trailing empty strings. Segments from all the listed networks are
			// merged.
			String netzNames[]=netzNamesS.split(";",0);
			
			for(String netzName : netzNames){
				// A found object that is not a ConfigurationObject fails here with
				// ClassCastException. A pid that is not found or not of type typ.netz raises the
				// IllegalArgumentException.
				netz =(ConfigurationObject) _davConn.getDataModel().getObject(netzName);
				if (netz == null || !netz.isOfType("typ.netz")){
					throw new IllegalArgumentException("Objekt zur Pid " + netzName + " nicht gefunden oder nicht vom Typ typ.netz" );					
				}
				addAssFuerNetz(netz, assListe);
			}
		}else{
			/* wenn kein Netz vorgegeben ist, 
			 * werden alle äußeren Straßensegmente verwendet
			 */
			addAssFuerNetz(null, assListe);
		}
			
		// Outer segments must be loaded before inner ones, because issVerwenden and
		// erzeugeInnereStrassenSegmente look up both ends in this map.
		_aeussereStrassenSegmente.clear();
		bestimmeAeussereStrassenSegmente(assListe);
		netz = null;
		String meldung = "Anzahl äußerer Strassensegmente: "+ _aeussereStrassenSegmente.size();
		MyLogger.logln("VERLAUF0",meldung);
		_debug.info(meldung);		 
		
		// </Bestimme aeussere Strassensegmente> 

		//  <Bestimme innere Strassensegmente> 		
		assListe = getIssFuerNetz(null);
		_innereStrassenSegmente.clear();
		bestimmeInnereStrassenSegmente(assListe);
		netz = null;
		meldung = "Anzahl innerer Strassensegmente: " + _innereStrassenSegmente.size();
		MyLogger.logln("VERLAUF0",meldung);
		_debug.info(meldung);		
		// </Bestimme innere Strassensegmente> 				
	}

	// <Bestimmen des Objekte für die unterschiedlichen Konfigurationen>
	
	/**
	 * 
	 * Ruft getAssFuernetz(ConfigurationObject netz) auf und hängt die Liste in assListe an.
	 * Damit wird ein Zusammenfassen mehrerer Netze ermöglicht.
	 * @param netz Zu analysierendes Netz
	 * @param assListe Liste, an die Objekte gehängt werden
	 */
	public void addAssFuerNetz(ConfigurationObject netz, List<SystemObject> assListe) {
		/* bereits enthaltene Objekte nicht doppelt anhängen */
		for(SystemObject i : getAssFuerNetz(netz)){
			// Overlapping or nested networks can list the same segment more than once, so
			// duplicates are skipped here. contains is linear, so the merge is quadratic in size.
			if(!assListe.contains(i)){
				assListe.add(i);
			}
		}
	}
	/**
	 * Bestimmt die Menge der zum Netz netz gehörenden äußere Strassensegmente. 
	 * @param netz Netzobjekt für das <b>nur die Strassensegmente</b> gesucht werden, 
	 * 				oder null, dass alle Strassensegmente ermittelt werden.
	 * @return Liste der äußeren Straßensegmente
	 */
	public List<SystemObject> getAssFuerNetz(ConfigurationObject netz) {
		List<SystemObject> assListe = new ArrayList<SystemObject>();
		if (netz == null) {
			List<SystemObject> alle = _davConn.getDataModel().getType("typ.äußeresStraßenSegment")
						.getElements();
			_debug.fine("" + alle.size() + " äußerer Straßensegmente bestimmt für Netz "
					+ (netz != null ? netz.getPid() : null));
			return alle;
		}
		
		// Sub-networks are resolved recursively, and null or invalid members are skipped. The
		// result can contain duplicates, which only addAssFuerNetz removes.
		for (SystemObject netzBestandTeil : (List<SystemObject>) (List) netz.getNonMutableSet("NetzBestandTeile")
				.getElements()) {
			if (netzBestandTeil != null && netzBestandTeil.isValid()) {
				if (netzBestandTeil.isOfType("typ.äußeresStraßenSegment")) {
					assListe.add(netzBestandTeil);
				} else if (netzBestandTeil.isOfType("typ.netz")) {
					assListe.addAll(getAssFuerNetz((ConfigurationObject)netzBestandTeil));
				}
			}
		}
		_debug.fine("" + assListe.size() + " äußerer Straßensegmente bestimmt für Netz "
				+ (netz != null ? netz.getPid() : null));
		return assListe;
	}
		
	/** Erzeugt aus Datenverteiler-Objekt einer äußeren Strasse ein 
	 * Strassenverknüpfungsobjekt in Java und fügt es in eine Liste ein
	 * @param aeussereAssListe
	 */
	private void bestimmeAeussereStrassenSegmente(List<SystemObject> aeussereAssListe) {
		for (SystemObject ass : aeussereAssListe) {
			AeusseresStrassenSegment segment = new AeusseresStrassenSegment(ass);
			if (segment != null)
				_aeussereStrassenSegmente.put(ass.getId(), segment);
		}
	}
	/**
	 * Bestimmt die Menge der zum Netz netz gehörenden inneren Strassensegmente.
	 * @param netz Netzobjekt oder null, dann werden alle inneren Straßensegmente ermittelt
	 * @return Liste der inneren Straßensegmente
	 */
	public List<SystemObject> getIssFuerNetz(ConfigurationObject netz) {
		List<SystemObject> assListe = new ArrayList<SystemObject>();
		if (netz == null) {
			 return _davConn.getDataModel().getType("typ.inneresStraßenSegment")
				.getElements();
		}
		
		for (SystemObject netzBestandTeil : (List<SystemObject>) (List) netz.getNonMutableSet("NetzBestandTeile")
				.getElements()) {
			if (netzBestandTeil != null && netzBestandTeil.isValid()) {
				if (netzBestandTeil.isOfType("typ.inneresStraßenSegment")) {
					assListe.add(netzBestandTeil);
				} else if (netzBestandTeil.isOfType("typ.netz")) {
					assListe.addAll(getIssFuerNetz((ConfigurationObject) netzBestandTeil));
				}else {
					System.out.println(netzBestandTeil.getPidOrNameOrId());
				}
			} 
			
		}
		_debug.fine("" + assListe.size() + " innere Straßensegmente bestimmt für Netz "
				+ netz.getPid());
		return assListe;
	}
	
	// </Bestimmen des Objekte für die unterschiedlichen Konfigurationen>	
	
	// <Einlesen der eigentlichen Konfiguration> ***************************************
	
	/** Erzeugt aus Datenverteiler-Objekt einer inneren Strasse ein 
	 * Strassenverknüpfungsobjekt in Java und fügt es in 
	 * inneresStrassenSegmente 
	 * 
	 * Irreführender Name   
	 */
	private void bestimmeInnereStrassenSegmente(List<SystemObject> innereAssListe) {
		for (SystemObject iss : innereAssListe) {
			// Drops inner segments whose from and to ends both lie outside the loaded outer
			// segments.
			if (!issVerwenden(iss))
				continue;
			InneresStrassenSegment inneresSegment = erzeugeInnereStrassenSegmente(iss);

			if (inneresSegment != null)
				_innereStrassenSegmente.put(iss.getId(), inneresSegment);
		}
	}

	/**
	 * Ermittelt ob das innereStraßenSegment verwendet werden soll. 
	 * Danfür wird überprüft ob es mindesten ein von- oder nachSSegement gibt, 
	 * welches in _aeussereStrassenSegmente enthalten ist.
	 * @param iss
	 * @return true, wenn verwendet werden soll, false wenn nicht
	 */
	public Boolean issVerwenden(SystemObject iss) { 
		DataModel model = iss.getDataModel();		
	
		/* Auflisten der Attribute zum inneren Strassensegment */
		
		SystemObject _vonDavSegm = null;
		SystemObject _nachDavSegm = null;
		
		AttributeGroup atgISS = model.getAttributeGroup("atg.inneresStraßenSegment");
		if (atgISS == null) 
			return false;
		Data dISS = iss.getConfigurationData(atgISS);
		if (dISS==null) 
			return false;
		_vonDavSegm = dISS.getItem("vonStraßenSegment").asReferenceValue().getSystemObject();
		AeusseresStrassenSegment vonSS = null;
		if (_vonDavSegm != null)
			vonSS = _aeussereStrassenSegmente.get(_vonDavSegm.getId());
		_nachDavSegm = dISS.getItem("nachStraßenSegment").asReferenceValue().getSystemObject();
		AeusseresStrassenSegment nachSS = null;
		if (_nachDavSegm != null)
			nachSS = _aeussereStrassenSegmente.get(_nachDavSegm.getId());
		if (vonSS == null && nachSS == null) {			
			return false;
		}
		return true;
	}
	
	/** Erzeugt aus Datenverteiler-Objekt einer inneren Strasse ein 
	 * Strassenverknüpfungsobjekt in Java 
	 * 
	 * Irreführender Name   
	 *
	 * @param iss zu Konvertierendes inneres Straßensegment
	 * @return Fertig bearbeitetes Straßensegement
	 */
	private InneresStrassenSegment erzeugeInnereStrassenSegmente(SystemObject iss) {
		// The constructor already reads the from and to references through dav2java.
		InneresStrassenSegment inneresSegment = new InneresStrassenSegment(iss);

		if (inneresSegment == null) {
			_debug.warning("kein inneres Strassensegment zu " + iss);
			return null;
		}
		AeusseresStrassenSegment vonSS = null;
		if (inneresSegment.getVonDaVStrassenSegement() != null)
			vonSS = _aeussereStrassenSegmente.get(inneresSegment.getVonDaVStrassenSegement().getId());

		AeusseresStrassenSegment nachSS = null;
		if (inneresSegment.getNachDaVStrassenSegement() != null)
			nachSS = _aeussereStrassenSegmente.get(inneresSegment.getNachDaVStrassenSegement().getId());
		
		if (vonSS == null && nachSS == null) {
			return null;
		}

		/* Verknüpfen entsprechend der Richtung */
		if (nachSS != null) {
			nachSS.addVorgaenger(inneresSegment);
			inneresSegment.addNachfolger(nachSS);
		}
		if (vonSS != null) {
			vonSS.addNachfolger(inneresSegment);
			inneresSegment.addVorgaenger(vonSS);
		}

		/* Wenn inneres Segment zwischen zwei äußeren Segmenten derselben Straße liegt,
		 * dann auch als Vorgänger und Nachfolger auf der Straße verknüpfen  */
		if (nachSS != null && vonSS != null) {
			// On-street links are set only when both ends lie on the same street. Otherwise the
			// inner segment gets no on-street predecessor or successor.
			if (nachSS.liegtAufSelberStrasse(vonSS)) {
				inneresSegment.addVorgaengerAufStrasse(vonSS);
				vonSS.addNachfolgerAufStrasse(inneresSegment);
				
				inneresSegment.addNachfolgerAufStrasse(nachSS);
				nachSS.addVorgaengerAufStrasse(inneresSegment);
			}
		}

		/* Wenn innneres Segment zwischen zwei äußeren Segmenten liegt, 
		 * ansonsten tmc-richtung zunächst auf null
		 *  */
		if ((nachSS != null) && (vonSS != null)) {
			if( vonSS.getBetriebsKilometer()!=null && nachSS.getBetriebsKilometer()!=null
					&& nachSS.getTmcRichtung() == vonSS.getTmcRichtung() ){
				inneresSegment.setTmcRichtung(nachSS.getTmcRichtung());
				
				Integer myRichtung = null;
				/* Richtung ergibt sich aus dem Vergleich der Betriebskilometer 
				 * von Vorgänger- und Nachfolgersegment
				 */
				if(vonSS.getBetriebsKilometer()  >  nachSS.getBetriebsKilometer()){
					myRichtung = 1;
				}else{
					myRichtung = -1; 
				}
				// The same direction is written to all three segments. An outer segment reached by
				// several inner segments keeps the last value written.
				vonSS.setMyRichtung(myRichtung);
				nachSS.setMyRichtung(myRichtung);
				inneresSegment.setMyRichtung(myRichtung);
			}
		}
		return inneresSegment;
	}

	// <Gekapselter Zugriff auf StrassenSegmente> ***************************************
	/**
	 * Ermittelt alle äußeren Strassensegmente.
	 * Innere Segment sind nicht enthalten
	 * @return Kopie der Segmentliste 
	 */
	public HashMap<Long, StrassenSegment> alleSsegListe(){
		// A new map with the same segment objects. Callers may remove entries, as
		// KonfStrassenZuege does, without changing _aeussereStrassenSegmente.
		HashMap<Long, StrassenSegment> kopie = new HashMap<Long, StrassenSegment>();
		for (Long key : _aeussereStrassenSegmente.keySet()) {
			StrassenSegment straSeg = _aeussereStrassenSegmente.get(key);
			kopie.put(key , straSeg);
		}
		return kopie;
	}
	// </Gekapselter Zugriff auf StrassenSegmente>
	
	// </Einlesen der eigentlichen Konfiguration>

	public static void main(String[] args) {
		
	}
}
