/*
 * Holds the Java view of one line object that forms part of a road segment. On construction it
 * reads the length, lane count, gradient text and the first operating-kilometre entry with its
 * block number. The owning StrassenSegment then sets the back-reference and the offset while it
 * builds its list. Neighbour links are set from outside.
 */
package de.aldenor.ste.bisdb.konifguration;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;

public class StrassenTeilSegment extends DavProxyObjekt {

	/**
	 * Wert minus Offset of the first BetriebsKilometer entry; null when that data is missing.
	 */
	private Long _betriebsKilometer = null;
	public Long getBetriebsKilometer() {
		return _betriebsKilometer;
	}
	
	private String _blockNummer = null;
	public String getblockNummer() {
		return _blockNummer;
	}
	
	private Integer _anzahlFahrstreifen = null;
	/**
	 * Unboxes to int, so it needs dav2java to have read the lane count; a still-null field throws
	 * NullPointerException.
	 */
	public int getAnzahlFahrstreifen() {
		return _anzahlFahrstreifen;
	}
	
	private Long m_laenge = null;  // in m
	public long getLaenge() {
		return m_laenge;
	}
	
	private String m_steigungGefaelle = null;
	/**
	 * Sum of the lengths of the sub-segments before this one in its owning segment.
	 */
	private Long m_offset = null;  // in m
	private StrassenSegment m_strassensSegment = null;
	private StrassenTeilSegment m_vorgaenger = null;
	private StrassenTeilSegment m_nachfolger = null;
	
	

	/**
	 * @param davObjekt Dav-Config-Objekt
	 */
	public StrassenTeilSegment(SystemObject davObjekt) {
		super(davObjekt);
		
		dav2java();
	}

	
	public String getSteigungGefaelle() {
		return m_steigungGefaelle;
	}

	public long getOffset() {
		return m_offset;
	}

	public void setOffset(long offset) {
		m_offset = offset;
	}

	public StrassenSegment getStrassenSegment() {
		return m_strassensSegment;
	}
	public void setStrassenSegment(StrassenSegment strassenSegment) {
		m_strassensSegment = strassenSegment;
	}
	
	
	/**
	 * Compute the betrKm at the end of this StrassenTeilSegment
	 */
	public Long getBetriebsKilometerEnde() {
		// For example, a start of 4800 and a length of 150 give 4950.
		if (_betriebsKilometer != null && m_laenge != null) {
			return _betriebsKilometer + m_laenge;
		} else {
			return null;
		}
	}
	
	public StrassenTeilSegment getVorgaenger() {
		return m_vorgaenger;
	}

	public void setVorgaenger(StrassenTeilSegment vorgaenger) {
		this.m_vorgaenger = vorgaenger;
	}

	public StrassenTeilSegment getNachfolger() {
		return m_nachfolger;
	}

	public void setNachfolger(StrassenTeilSegment nachfolger) {
		this.m_nachfolger = nachfolger;
	}
	
    @Override
    public String toString() {
        String ausgabe = "" + super.getDavObjekt().getPidOrNameOrId() + ": ";
        
        ausgabe = ausgabe + " ,anzahlFahrstreifen=" + _anzahlFahrstreifen;
        ausgabe = ausgabe + " ,laenge=" + m_laenge;
        ausgabe = ausgabe + " ,betriebsKilometer=" + _betriebsKilometer;
        ausgabe = ausgabe + " ,blockNummer=" + _blockNummer;
        return ausgabe;
    }
	

    public void dav2java() {
        SystemObject obj = super.getDavObjekt();

        DataModel des = obj.getDataModel();
        Data praesDat = null;

        // Each early return leaves every field after it null.
        AttributeGroup pidProtoALG = des.getAttributeGroup("atg.straßenTeilSegment");
        if (pidProtoALG == null) {
            return;
        }

        praesDat = obj.getConfigurationData(pidProtoALG);
        if (praesDat == null) {
            return;
        }

        // Truncating division, as in StrassenSegment; 12345 becomes 123.
        m_laenge = praesDat.getUnscaledValue("Länge").longValue() / 100; // in m

        _anzahlFahrstreifen = praesDat.getUnscaledValue("AnzahlFahrStreifen").intValue();

        m_steigungGefaelle = praesDat.getScaledValue("SteigungGefälle").getValueText();

        // Betriebskilometer Daten holen
		// Den Kilometer-Beginn
		pidProtoALG = des.getAttributeGroup("atg.betriebsKilometer");
        // Kilometre data comes from a separate attribute group, so if it is missing, the length,
        // lanes and gradient are already set but the kilometre and block stay null.
        if (pidProtoALG == null) {
            return;
        }

        praesDat = obj.getConfigurationData(pidProtoALG);
        if (praesDat == null) {
            return;
        }
		    Data arrPrDat = null; // Array-Prezendt-Daten
	
		// Betriebkilometer-Positionen
        arrPrDat = praesDat.getItem("BetriebsKilometer");
        if (arrPrDat == null) {
		    return;
	    }
	    Data.Array arr = arrPrDat.asArray();
	    // Nur der erste Eintrag wird ausgewertet
	    if ((arr != null) && (arr.getLength() >= 1)) {
	        arrPrDat = arr.getItem(0);
	        long offSetMitteInMillimeter = arrPrDat.getUnscaledValue("Offset").longValue();

	        long betriebKilometerInMillimeter = arrPrDat.getUnscaledValue("Wert").longValue();
	        _blockNummer = arrPrDat.getTextValue("BlockNummer").getText();

			// For example, Wert 5000 and Offset 200 give 4800.
			_betriebsKilometer = (betriebKilometerInMillimeter - offSetMitteInMillimeter);
	    }
    }
}
