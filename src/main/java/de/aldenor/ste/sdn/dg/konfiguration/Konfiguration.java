package de.aldenor.ste.sdn.dg.konfiguration;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.bisdb.konifguration.AeusseresStrassenSegment;
import de.aldenor.ste.bisdb.konifguration.InneresStrassenSegment;
import de.aldenor.ste.bisdb.konifguration.StrassenSegment;
import de.aldenor.ste.sdn.dg.lib.MyLogger;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Java view of the outer and inner road segments read from the configuration, each map keyed by
 * the system object id.
 */
public class Konfiguration {
	private static final Debug _debug = Debug.getLogger();

	private ClientDavInterface _davConn;

	public void set_davConn(ClientDavInterface davConn) {
		this._davConn = davConn;
	}

	private HashMap<Long, AeusseresStrassenSegment> _aeussereStrassenSegmente = new HashMap<Long, AeusseresStrassenSegment>();

	public HashMap<Long, AeusseresStrassenSegment> get_aeussereStrassenSegmente() {
		return _aeussereStrassenSegmente;
	}

	public void set_aeussereStrassenSegmente(HashMap<Long, AeusseresStrassenSegment> aeussereStrassenSegmente) {
		this._aeussereStrassenSegmente = aeussereStrassenSegmente;
	}

	/**
	 * Innere Strassensegmente
	 */
	private HashMap<Long, InneresStrassenSegment> _innereStrassenSegmente = new HashMap<Long, InneresStrassenSegment>();

	private HashMap<Long, InneresStrassenSegment> get_innereStrassenSegmente() {
		return _innereStrassenSegmente;
	}

	public void set_innereStrassenSegmente(HashMap<Long, InneresStrassenSegment> innereStrassenSegmente) {
		this._innereStrassenSegmente = innereStrassenSegmente;
	}

	/**
	 * The outer map is searched first, so an id present in both maps yields the outer segment.
	 * Returns null if neither map knows the id.
	 */
	public StrassenSegment get_StrassenSegmente(long id) {
		StrassenSegment seg = _aeussereStrassenSegmente.get(id);
		if (seg == null) {
			seg = _innereStrassenSegmente.get(id);
		}
		return seg;
	}


	/**
	 * Liest alle inneren Strassensegme aus der Konfiguration.
	 * 
	 * @param davConn
	 */
	public List<String> bestimmeInnereSS(ClientDavInterface davConn, List<String> ssegmentPids) {
		this._davConn = davConn;
		// Both maps must exist when this is called, since clear() is invoked on them directly.
		_aeussereStrassenSegmente.clear(); // erzeugeAeussereStrassenSegmenteJav
											// fügt nur hin zu
		_innereStrassenSegmente.clear(); // erzeugeInnereStrassenSegmenteJav fügt nur hin zu

		DataModel model = _davConn.getDataModel();
		SystemObject sObj;

		List<SystemObject> results = new ArrayList<>();
		for (String ssPid : ssegmentPids) {
			sObj = model.getObject(ssPid);
			if (sObj != null) {
				results.add(sObj);
			}
		}

		// Outer segments must be built first: issVerwenden and erzeugeInnereStrassenSegmente look
		// up the von/nach references in the outer map. In the other order, every inner segment
		// would be rejected.
		erzeugeAeussereStrassenSegmenteJav(results);
		MyLogger.logln("ANZSEG", "Anzahl äußerer Strassensegmente: " + _aeussereStrassenSegmente.size());

		// Null reads every inner segment of the type. The filter in
		// erzeugeInnereStrassenSegmenteJav keeps only those that touch a known outer segment.
		erzeugeInnereStrassenSegmenteJav(getIssFuerNetz(null));
		MyLogger.logln("ANZSEG", "Anzahl innerer Strassensegmente: " + _innereStrassenSegmente.size());

		// PIDs der inneren Sss zurückgeben
		List<String> innereSsPids = new ArrayList<>();
		InneresStrassenSegment iss;
		// Each PID is listed once. The order follows HashMap iteration and is therefore
		// unspecified.
		for (Iterator<InneresStrassenSegment> issIter = _innereStrassenSegmente.values().iterator(); issIter
				.hasNext();) {
			iss = issIter.next();
			if (iss == null || iss.getDavObjekt() == null) {
				continue;
			}
			if (innereSsPids.contains(iss.getDavObjekt().getPid()) == false) {
				innereSsPids.add(iss.getDavObjekt().getPid());
			}
		}

		return innereSsPids;

	}





	/**
	 * Appends only segments not yet contained, keeping the existing order of alleAss.
	 */
	public void addAssFuerNetz(ConfigurationObject netz, List<SystemObject> alleAss) {
		List<SystemObject> ass = getAssFuerNetz(netz);
		for (SystemObject as : ass) {
			if (alleAss.contains(as) == false) {
				alleAss.add(as);
			}
		}
	}

	/**
	 * Ermittelt alle äußeren Strassensegmente für ein gegebenes Netz.
	 * Netze, die Bestandteile des gegebenen Netzes sind, werden hierarchisch
	 * durchsucht und die an der Hierarchie hängenden Strassensegmente ermittelt.
	 * 
	 * @param netz Ein Netz. Wenn null, so werden alle Strassensegmente ermittelt.
	 * @return Liste der Strassensegmente.
	 */
	public List<SystemObject> getAssFuerNetz(ConfigurationObject netz) {
		List<SystemObject> ergebnis = new ArrayList<SystemObject>();

		if (netz == null) {
			// Needs _davConn to be set. Without a net, all elements of the type are returned with
			// no validity check.
			List<SystemObject> ret = _davConn.getDataModel().getType("typ.äußeresStraßenSegment").getElements();
			_debug.fine(ret.size() + " äußerer Straßensegmente bestimmt für Netz "
					+ (netz != null ? netz.getPid() : null));
			return ret;
		}

		List<SystemObject> elemente = netz.getNonMutableSet("NetzBestandTeile").getElements();
		for (SystemObject elem : elemente) {
			if (elem == null || elem.isValid() == false) {
				continue;
			}

			// äußeres SS
			if (elem.isOfType("typ.äußeresStraßenSegment")) {
				ergebnis.add(elem);
			}
			// weiteres Netz
			else if (elem.isOfType("typ.netz")) {
				// Sub-nets are walked depth first and their results appended. A segment reachable
				// through two sub-nets appears twice.
				List<SystemObject> weitereAss = getAssFuerNetz((ConfigurationObject) elem);
				ergebnis.addAll(weitereAss);
			}
		}
		_debug.fine(ergebnis.size() + " äußerer Straßensegmente bestimmt für Netz "
				+ (netz != null ? netz.getPid() : null));
		return ergebnis;
	}





	/**
	 * Erzeugt zu einer SystemListe die Java Datenstrukturen für äußere
	 * Strassensegmente. Voraussetzung: Die Strassensegemnte sind gültig.
	 * 
	 * @param results die SystemListe mit den äußeren SS
	 */
	private void erzeugeAeussereStrassenSegmenteJav(List<SystemObject> results) {
		AeusseresStrassenSegment ss;
		for (SystemObject result : results) {
			ss = new AeusseresStrassenSegment(result);
			if (ss != null) {
				_aeussereStrassenSegmente.put(result.getId(), ss);
			}
		}

	}

	
	/**
     * Ermittelt alle inneren Strassensegmente für ein gegebenes Netz.
     * Netze, die Bestandteile des gegebenen Netzes sind, werden hierarchisch durchsucht
     * und die an der Hierarchie hängenden Strassensegmente ermittelt.
     * @param netz Ein Netz. Wenn null, so werden alle Strassensegmente ermittelt.
     * @return Liste der Strassensegmente.
     */
    public List<SystemObject> getIssFuerNetz(ConfigurationObject netz) {
        List<SystemObject> ergebnis = new ArrayList<SystemObject>();
		
		
		if (netz == null) {
			return _davConn.getDataModel().getType("typ.inneresStraßenSegment").getElements();
		}
        
        List<SystemObject> elemente = netz.getNonMutableSet("NetzBestandTeile").getElements();
        for (SystemObject elem : elemente) {
            if (elem == null || elem.isValid() == false)
                continue;
            
            // inneres SS
            if (elem.isOfType("typ.inneresStraßenSegment")) {
                ergebnis.add(elem);
            }
            // weiteres Netz
            else if (elem.isOfType("typ.netz")) {
                List<SystemObject> weitereAts = getIssFuerNetz((ConfigurationObject)elem);
                ergebnis.addAll(weitereAts);
            } else {
				System.out.println(elem.getPidOrNameOrId());
			}
        }
        _debug.fine(ergebnis.size() + " innere Straßensegmente bestimmt für Netz " + netz.getPid());
        return ergebnis;
    }

	

	/**
	 * Erzeugt zu einer SystemListe die Java Datenstrukturen für innere
	 * Strassensegmente. Voraussetzung: Die Strassensegemnte sind gültig.
	 * 
	 * @param results die SystemListe mit den inneren SS
	 */
	private void erzeugeInnereStrassenSegmenteJav(List<SystemObject> results) {
		InneresStrassenSegment iss;
		for (SystemObject result : results) {
			// Inner segments with neither end in the outer map are skipped before any object is
			// built.
			if (issVerwenden(result) == false) {
				continue; // nicht benutzen
			}
			iss = erzeugeInnereStrassenSegmente(result);
			if (iss != null) {
				_innereStrassenSegmente.put(result.getId(), iss);
			}
		}

	}
	
	
	/**
	 * Soll das Objekt benutzt werden ?
	 * Es wird nur benutzt, wenn mindestens eines der referenzierten äußeren
	 * Strassensegmente bekannt ist.
	 *
	 * @param davSS
	 * @return true wenn benutzt werden soll
	 */
	public Boolean issVerwenden(SystemObject davSS){

		DataModel des = davSS.getDataModel();
		Data praesDat = null;

		AttributeGroup pidProtoALG = des.getAttributeGroup("atg.inneresStraßenSegment");
		if (pidProtoALG == null) {
			return false;
		}

		praesDat = davSS.getConfigurationData(pidProtoALG);
		if (praesDat == null)
			return false;

		SystemObject vonSSSysObj = //
				praesDat.getItem("vonStraßenSegment").asReferenceValue().getSystemObject();
		AeusseresStrassenSegment vonSS = null; // Das Referenzierete von Strassensegment soll auch existieren
		if (vonSSSysObj != null) {
			vonSS = _aeussereStrassenSegmente.get(vonSSSysObj.getId());
		}

		SystemObject nachSSSysObj = //
				praesDat.getItem("nachStraßenSegment").asReferenceValue().getSystemObject();
		AeusseresStrassenSegment nachSS = null; // Das Referenzierete von Strassensegment soll auch existieren
		if (nachSSSysObj != null) {
			nachSS = _aeussereStrassenSegmente.get(nachSSSysObj.getId());
		}

		if (vonSS == null && nachSS == null) {
			return false;
		}


		return true;
	}


	/**
	 * Baut die Java-Sicht auf ein inneres Strassensegment.
	 * @param davSS das Dav-System-Objekt
	 */
	private InneresStrassenSegment erzeugeInnereStrassenSegmente(SystemObject davSS) {
		InneresStrassenSegment iss = new InneresStrassenSegment(davSS);
		if (iss == null) {
			_debug.warning("kein inneres Strassensegment zu " + davSS);
			return null;
		}

		AeusseresStrassenSegment vonIss = null;
		if (iss.getVonDaVStrassenSegement() != null) {
			vonIss = _aeussereStrassenSegmente.get(iss.getVonDaVStrassenSegement().getId());
		}
		AeusseresStrassenSegment nachIss = null;
		if (iss.getNachDaVStrassenSegement() != null) {
			nachIss = _aeussereStrassenSegmente.get(iss.getNachDaVStrassenSegement().getId());
		}

		// Dangling segments are not linked, so the caller drops them.
		if (vonIss == null && nachIss == null) {
			return null; // Erzeuge keine Datenstrukturen
		}

		// Links are set on both sides so the graph can be walked forwards and backwards.
		if (nachIss != null) {
			nachIss.addVorgaenger(iss);
			iss.addNachfolger(nachIss);
		}

		if (vonIss != null) {
			vonIss.addNachfolger(iss);
			iss.addVorgaenger(vonIss);
		}

		// Determine my "StreckenNachbar":
		if (nachIss != null && vonIss != null) {
			// Street neighbours are recorded only when both ends lie on the same street.
			if (nachIss.liegtAufSelberStrasse(vonIss)) {
				iss.addVorgaengerAufStrasse(vonIss);
				vonIss.addNachfolgerAufStrasse(iss);

				iss.addNachfolgerAufStrasse(nachIss);
				nachIss.addVorgaengerAufStrasse(iss);
			}
		}

		// Determine my "direction":
		if (nachIss != null && vonIss != null
				&& vonIss.getBetriebsKilometer() != null
				&& nachIss.getBetriebsKilometer() != null
				&& nachIss.getTmcRichtung() == vonIss.getTmcRichtung()) {
			iss.setTmcRichtung(nachIss.getTmcRichtung());

			Integer myRichtung = null;
			// Example: von at 12000 and nach at 11500 gives 1. Equal or rising kilometres give -1.
			// Both outer segments are overwritten too, so the last inner segment processed wins.
			if (vonIss.getBetriebsKilometer() > nachIss.getBetriebsKilometer()) {
				myRichtung = 1;
			} else {
				myRichtung = -1;
			}
			vonIss.setMyRichtung(myRichtung);
			nachIss.setMyRichtung(myRichtung);
			iss.setMyRichtung(myRichtung);

		}

		return iss;
	}

	/**
	 * Liste aller äußeren Strassensegmente mit ihren keys.
	 */
	public HashMap<Long, StrassenSegment> alleSsegListe() {
		// Shallow copy: a new map with the same segment objects.
		HashMap<Long, StrassenSegment> alleSsLis = new HashMap<Long, StrassenSegment>();
		for (Long key : _aeussereStrassenSegmente.keySet()) {
			alleSsLis.put(key, _aeussereStrassenSegmente.get(key));
		}
		return alleSsLis;
	}

	public static void main(String[] args) {
	}
}
