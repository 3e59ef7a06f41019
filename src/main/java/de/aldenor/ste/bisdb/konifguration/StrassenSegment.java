/*
 * Holds the Java view of one road segment from the Dav configuration: its length, short and long
 * street name, the operating kilometre and block number of its first sub-segment, and its ordered
 * list of sub-segments. The constructor that takes a SystemObject reads two attribute groups at
 * once through dav2java. The id constructor reads nothing, and erzTestDaten can fill the fields
 * instead. Neighbour lists are filled from outside through the add methods, and the
 * shortest-neighbour lookups choose among them by length. The direction, chain and chain-position
 * fields are only stored here and are set by callers.
 */
package de.aldenor.ste.bisdb.konifguration;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class StrassenSegment extends DavProxyObjekt {

	// Konstruktoren

	public StrassenSegment(Long id) {
		// No Dav data is read here, so the fields keep their defaults until erzTestDaten sets
		// them; a null id throws NullPointerException on longValue.
		super(id.longValue());
	}

	protected StrassenSegment(SystemObject davObjekt) {
		super(davObjekt);

		// Field initializers run before this body, so _strassenTeilSegmente already exists when
		// dav2java fills it.
		dav2java();
	}

	/**
	 * Stays 0 when atg.straßenSegment or its data is missing.
	 */
	protected Long _laenge = 0L;
	protected String _strassenName;
	protected String _strassenNameLang;

	public Long getLaenge() {
		return _laenge;
	}

	public String getStrassenName() {
		return _strassenName;
	}
	
	public String getStrassenNameLang() {
		return _strassenNameLang;
	}

	/**
	 * Null until a caller sets it; the shown configuration code sets 1 when the predecessor's
	 * operating kilometre is larger than the successor's, and -1 otherwise.
	 */
	protected Integer _myRichtung = null;

	public Integer getMyRichtung() {
		return _myRichtung;
	}

	public void setMyRichtung(Integer myRichtung) {
		this._myRichtung = myRichtung;
	}

	protected Integer _myKette = null;

	public Integer getMyKette() {
		return _myKette;
	}

	public void setMyKette(Integer myKette) {
		this._myKette = myKette;
	}

	protected Integer _myKettePos = null;

	public Integer getMyKettePos() {
		return _myKettePos;
	}

	public void setMyKettePos(Integer myKettePos) {
		this._myKettePos = myKettePos;
	}

	/**
	 *
	 * @return true wenn es sich um ein InneresStrassenSegment handelt
	 */
	public Boolean getIsInneresStrassenSegment() {
		return null;
	}

	/**
	 * Jedes Strassensegment hat eine Fahrtrichtung.
	 *
	 * @return die Fahrtrichtung
	 */
	public Integer getTmcRichtung() {
		return null;
	}

	/**
	 * Verändern der Richtung
	 */
	public abstract void setTmcRichtung(Integer fahrtRichtung);

	/**
	 * Copied from the first sub-segment, so it stays 0 when there are none and becomes null when
	 * that sub-segment has no operating-kilometre data.
	 */
	private Long _betriebsKilometer = 0L;

	/**
	 * 
	 * @return der Wert des BetriebsKilometers
	 */
	public Long getBetriebsKilometer() {
		return _betriebsKilometer;
	}

	private String _blockNummer = null;

	public String getblockNummer() {
		return _blockNummer;
	}

	public String getAusfahrtNummer() {
		return null;
	}

	public String getNachAusfahrtNummer() {
		return null;
	}

	public String getVorAusfahrtNummer() {
		return null;
	}

	/**
	 * Only an outer segment has a TMC point.
	 */
	public TmcLocationPunkt getTmcPunkt() {
		return null;
	}

	private List<StrassenTeilSegment> _strassenTeilSegmente = new ArrayList<StrassenTeilSegment>();

	public List<StrassenTeilSegment> getSrassenTeilSegmente() {
		// Read-only view of the list, so a rebuild by dav2java_linienObjekte shows through it.
		return Collections.unmodifiableList(_strassenTeilSegmente);
	}

	protected List<StrassenSegment> _nachfolger = new ArrayList<StrassenSegment>();

	public List<StrassenSegment> getNachFolger() {
		return Collections.unmodifiableList(_nachfolger);
	}

	public void addNachfolger(StrassenSegment segment) {
		// Appends with no duplicate check, so adding the same segment twice lists it twice.
		this._nachfolger.add(segment);
	}

	protected List<StrassenSegment> _vorgaenger = new ArrayList<StrassenSegment>();

	public List<StrassenSegment> getVorgaenger() {
		return Collections.unmodifiableList(_vorgaenger);
	}

	public void addVorgaenger(StrassenSegment segment) {
		this._vorgaenger.add(segment);
	}


	/**
	 * Nachfolger auf der gleichen Strasse und
	 * in die gleiche Richtung
	 */
	protected List<StrassenSegment> _nachfolgerAufStrasse = new ArrayList<StrassenSegment>();

	public List<StrassenSegment> getNachfolgerAufStrasse() {
		return Collections.unmodifiableList(_nachfolgerAufStrasse);
	}

	public void addNachfolgerAufStrasse(StrassenSegment segment) {
		this._nachfolgerAufStrasse.add(segment);
	}
	
	/**
	 * Vorgänger auf der gleichen Strasse und
	 * in die gleiche Richtung
	 */
	protected List<StrassenSegment> _vorgaengerAufStrasse = new ArrayList<StrassenSegment>();
	
	

	protected String _testPid;

	public List<StrassenSegment> getVorgaengerAufStrasse() {
		// Unlike the other neighbour getters, returns the list itself rather than a read-only
		// view.
		return _vorgaengerAufStrasse;
	}
	
	public String getTestPid() {
		return _testPid;
	}
	public void setTestPid(String _pid) {
		this._testPid = _pid;
	}
	

	public void addVorgaengerAufStrasse(StrassenSegment segment) {
		this._vorgaengerAufStrasse.add(segment);
	}

	/**
	 * Linear scan that returns null for an empty list; the strict comparison keeps the first of
	 * equal lengths, so lengths 300, 200, 200 yield the second entry.
	 */
	public StrassenSegment getKuerzestenVorgaengerAufStrasse() {
		StrassenSegment kuerzestSs = null;
		for (StrassenSegment testSs : getVorgaengerAufStrasse()) {
			if (kuerzestSs == null) {
				kuerzestSs = testSs;
				continue;
			}
			if (testSs.getLaenge() < kuerzestSs.getLaenge()) {
				kuerzestSs = testSs;
				continue;
			}
		}
		return kuerzestSs;
	}
	/**
	 * Same selection rule as for predecessors, applied to the successors on the same road.
	 */
	public StrassenSegment getKuerzestenNachfolgerAufStrasse() {
		StrassenSegment kuerzestSs = null;
		for (StrassenSegment testSs : getNachfolgerAufStrasse()) {
			if (kuerzestSs == null) {
				kuerzestSs = testSs;
				continue;
			}
			if (testSs.getLaenge() < kuerzestSs.getLaenge()) {
				kuerzestSs = testSs;
				continue;
			}
		}
		return kuerzestSs;
	}
	




	/**
	 * Stellt sicher, dass die Java-Sicht aktuell ist.
	 */
	private void dav2java() {
		// Each step returns early on its own missing data, so one can fill fields while the other
		// leaves the defaults.
		dav2java_strassenSegment();
		dav2java_linienObjekte();
	}

	

	
	

	/**
	 * Baut die Java-Sicht auf die Dav-Konfiguration (atg.strassenSegment)
	 */
	private void dav2java_strassenSegment() {
		SystemObject obj = super.getDavObjekt();

		DataModel des = obj.getDataModel();
		Data praesDat = null;

		AttributeGroup pidProtoALG = des.getAttributeGroup("atg.straßenSegment");
		if (pidProtoALG == null) {
			return;
		}

		praesDat = obj.getConfigurationData(pidProtoALG);
		if (praesDat == null)
			return;

		// Integer division truncates, so a raw value of 12345 becomes 123.
		_laenge = praesDat.getUnscaledValue("Länge").longValue() / 100; // in m

		// With no street reference the names stay null; the Strasse is built only to get its
		// derived short name.
		SystemObject zugeordneteStraße = praesDat.getItem("gehörtZuStraße").asReferenceValue().getSystemObject();
		if (zugeordneteStraße != null) {
			Strasse straße = new Strasse(zugeordneteStraße);
			_strassenName = straße.get_name();
			_strassenNameLang = straße.getDavObjekt().getName();		
		}
		
	}
	
	
	/**  
	 *  Dav-Objektliste 
	 *  (atg.bestehtAusLinienObjekten)
	 */
	public void dav2java_linienObjekte() {
		SystemObject obj = super.getDavObjekt();

		DataModel des = obj.getDataModel();

		AttributeGroup linienAtg = des.getAttributeGroup("atg.bestehtAusLinienObjekten");
		if (linienAtg == null) {
			return;
		}

		Data praesDat = obj.getConfigurationData(linienAtg);
		if (praesDat == null)
			return;
		// Sub-segments are built only from atg.bestehtAusLinienObjekten data on the object.
		Data.Array linienObejekteArrayAtg = praesDat.getItem("LinienReferenz").asArray();
		
		
		int ll = linienObejekteArrayAtg.getLength();
		Long kmOffset = 0L;
		
		// Clearing first lets repeated calls rebuild the list without duplicates.
		_strassenTeilSegmente.clear();
		
		for (int j=0; j<ll; j++) {
			SystemObject sysObj= linienObejekteArrayAtg.getItem(j).asReferenceValue().getSystemObject();
			StrassenTeilSegment strTeilSeg=new StrassenTeilSegment(sysObj);
			strTeilSeg.setStrassenSegment(this);
			// Offsets are running sums of earlier lengths, so lengths 100, 250 and 80 give offsets
			// 0, 100 and 350.
			strTeilSeg.setOffset(kmOffset);
			// getLaenge unboxes the sub-segment's length, so that length must have been read from
			// its configuration.
			kmOffset += strTeilSeg.getLaenge();
			
			// First teilStreckenSegment is relevant for the calculation of the Km of the StreckenSegment
			if (j == 0) {
                _betriebsKilometer = strTeilSeg.getBetriebsKilometer();
                _blockNummer = strTeilSeg.getblockNummer();
			}
			
			_strassenTeilSegmente.add(strTeilSeg);
		}
		
		
	}
	
  


	/**
	 * Zum Testen werden diese Daten von dem erzeugern befüllt
	 * 
	 * @param testPid  das ProtoObjekt
	 * @param strName  der Straßenname
	 * @param toKey    der lange Straßen-Name
	 * @param kmLage   die Lage auf der Strecke
	 * @param blockNr  die Blocknummer
	 * @param leng     die Länge
	 */
	public void erzTestDaten(String testPid, String strName, String toKey,
	        Long kmLage, String blockNr, Long leng) {
		// Writes the fields directly without Dav access and overwrites anything dav2java read.
		_testPid = testPid;
		_strassenName = strName;
		_strassenNameLang = toKey;
		_betriebsKilometer = kmLage;
		_blockNummer = blockNr;
		_laenge = leng;

	}
	

	
    @Override
    public String toString() {
        String ausgabe = "";

         // With no Dav object attached, the label falls back to the test key.
         if (super.getDavObjekt() != null) {
         ausgabe = "" + super.getDavObjekt().getPidOrNameOrId() + ": ";
         } else {
         ausgabe = ausgabe + _testKey + ": ";
         }
        
        ausgabe = ausgabe + " ,strassenName=" + _strassenName;
        ausgabe = ausgabe + " ,betrKilometer=" + getBetriebsKilometer();
        ausgabe = ausgabe + " ,blockNr=" + getblockNummer();
        ausgabe = ausgabe + " ,laenge=" + _laenge;
		ausgabe = ausgabe + " ,AusfahrtNummer=" + getAusfahrtNummer();
		ausgabe = ausgabe + " ,NachAusfahrtNummer=" + getNachAusfahrtNummer();

        return ausgabe;
    }
}
