/*
 * Models an outer road segment that adds a TMC direction and a TMC primary location point to
 * StrassenSegment. When built from a SystemObject, the constructor immediately reads the
 * configuration data through dav2java. Exit-number queries go to the location point and use the
 * sign of the direction to choose between its before and after exits. Test data can also be filled
 * in directly through erzTestDaten, without a SystemObject.
 */
package de.aldenor.ste.bisdb.konifguration;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;

/**
 * Äußeres Straßensegment.
 * @atg       atg.äußeresStraßenSegment
 *        TmcRichtung   1 = +           -1 = -    (0 wird als null übernommen)
 *        TmcPrimärOrt  Referenz auf einen TmcLocationPunkt
 */

public class AeusseresStrassenSegment extends StrassenSegment {

	public AeusseresStrassenSegment(long id) {
		super(Long.valueOf(id));
	}

	/**
	 * super(so) must run first so that getDavObjekt() in dav2java returns this object.
	 */
	public AeusseresStrassenSegment(SystemObject so) {
		super(so);
		dav2java();
	}

    private Integer _tmcRichtung=null;
   
    /**
     * {@inheritDoc}
     */
	public Integer getTmcRichtung() {
		return _tmcRichtung;
	}
   
    /**
     * {@inheritDoc}
     */
	public void setTmcRichtung(Integer tmcRichtung) {
		_tmcRichtung=tmcRichtung;
	}

    private TmcLocationPunkt _tmcPunkt=null;
    
    /**
     * {@inheritDoc}
     */
	public TmcLocationPunkt getTmcPunkt() {
		return _tmcPunkt;
	}
    
    /**
     * {@inheritDoc}
     */
	public String getAusfahrtNummer() {
    	if (_tmcPunkt==null) return null;
    	return _tmcPunkt.getAusfahrtNummer();
    }

    /**
     * {@inheritDoc}
     */
	public String getNachAusfahrtNummer() {
    	// Both a point and a direction are needed. A positive direction uses the point's
    	// after-exit, a negative one its before-exit, and any other case yields null.
    	if (_tmcPunkt==null || _tmcRichtung==null) return null;
    	if (_tmcRichtung>0) {return _tmcPunkt.getNachAusfahrtNummer();}
    	if (_tmcRichtung<0) {return _tmcPunkt.getVorAusfahrtNummer();}
    	return null;
    }

    /**
     * {@inheritDoc}
     */
	public String getVorAusfahrtNummer() {
    	if (_tmcPunkt==null || _tmcRichtung==null) return null;
    	// This mirrors getNachAusfahrtNummer: a positive direction asks the point for its
    	// before-exit and a negative one for its after-exit.
    	if (_tmcRichtung>0) {return _tmcPunkt.getVorAusfahrtNummer();}
    	if (_tmcRichtung<0) {return _tmcPunkt.getNachAusfahrtNummer();}
    	return null;
    }
    
    /**
     * {@inheritDoc}
     */
	public Boolean getIsInneresStrassenSegment() {
		return false;
	}
	
    /**
     * dieses Strassen Segment liegt auf der selben Strasse wie 'seg'?
     * Wenn straßenName und richtung identisch dann return true
     * @param seg 
     * @return   false wenn seg==null,
     *           sonst true wenn straßenName und richtung identisch, sonst false
     */
    public boolean liegtAufSelberStrasse(AeusseresStrassenSegment seg) {
    	boolean ret=false;
    	if (seg==null) return ret;
    	// Calls equals on this segment's street name, so that name must not be null.
    	ret=this.getStrassenName().equals(seg.getStrassenName()) && this.getTmcRichtung()==seg.getTmcRichtung();
    	return ret;
    }
    
    /**
     * Reads the direction and primary location from the configuration data. If the attribute group
     * or its data is missing, it returns early and leaves both fields unchanged.
     */
    public void dav2java() {
        SystemObject so=super.getDavObjekt();
        DataModel dm=so.getDataModel();
    	Boolean seg_invalid=null;
    	Boolean prim_invalid=null;
    	
        // The attribute group name is written with Unicode escapes for its non-ASCII characters.
        AttributeGroup atg = dm.getAttributeGroup("atg.\u00e4u\u00dferesStra\u00dfenSegment");
        if (atg==null) return;
        Data dat = so.getConfigurationData(atg);
        if (dat==null) return;

       	_tmcRichtung= dat.getItem("TmcRichtung").asUnscaledValue().intValue();
       	// A stored value of 0 means no direction and becomes null, so the exit lookups then return
       	// null.
       	if (_tmcRichtung==0) _tmcRichtung=null;
       	SystemObject objekt=dat.getItem("TmcPrim\u00e4rOrt").asReferenceValue().getSystemObject();
       	_tmcPunkt=new TmcLocationPunkt(objekt);
    }

	/**
	 * erzeugt Testdaten für dieses Segment.
	 */
	public void erzTestDaten(String strassenName
			, String richtung, String richtungsBeschreibung
			, Long relAbstVon, String primaerName
			, Long relAbstBis
			, Integer tmcRichtung
			, String tmcPrimärOrt, String tmcNummer) {

		super.erzTestDaten(strassenName
				, richtung, richtungsBeschreibung
				, relAbstVon, primaerName
				, relAbstBis);
		
		 _tmcRichtung=tmcRichtung;
		// The test point is built without a SystemObject and filled only with a name and number.
		_tmcPunkt=new TmcLocationPunkt();
		String tmcName=tmcPrimärOrt;
		_tmcPunkt.erzTestDaten(tmcName, null, tmcNummer, null, null, null);
		
	}
	
	@Override
	public String toString() {
		return toString(false);
	}
	public String toString(Boolean ausfuehrlich) {
		String ret=""+super.toString();
		ret +=" ,tmcRichtung="+this.getTmcRichtung();
		ret += " ,tmcPunkt=";
		if (_tmcPunkt!=null) {
			// The detailed form puts the point's full toString on a new line. The short form
			// appends only the pid, name or id of its DAV object, or the text null if there is
			// none.
			if (ausfuehrlich) {
				ret += "\n"+_tmcPunkt.toString();
			} else {
				String txt=null;
				SystemObject so=_tmcPunkt.getDavObjekt();
				if (so!=null) txt=so.getPidOrNameOrId();
				ret += txt;
			}
		}
		return ret;
	}

}
