/*
 * Loads a street's Nummer and Typ from atg.straße on construction and derives the short name from
 * them.
 */
package de.aldenor.ste.sdn.dg.konfiguration;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.bisdb.konifguration.DavProxyObjekt;

/**
 * Ein Straßen-Objekt
 * 
 */ 

public class Strasse extends DavProxyObjekt {

	// Konstruktoren

	/**
	 *
	 * @param davObjekt ist ein Config-Objekt aus dem Dav-System
	 */
	public Strasse(SystemObject davObjekt) {
		super(davObjekt);
		dav2java();
	}

	// Attribute

	
	String _nummer = null;
	String _typ = null;
	
	String _name = null;
	public String get_name() {
		return _name;
	}


	@Override
    public String toString() {

        String ausgabe = "";

        // Das Objekt
        ausgabe = ausgabe + super.getDavObjekt().getNameOrPidOrId() + ": ";
	   ausgabe = ausgabe + " _name=" + _name;

        return ausgabe;
    }
	
	
	
	
	public void dav2java() {
        AttributeGroup atg = super.getDavObjekt().getDataModel().getAttributeGroup("atg.straße");
        Data atgData = super.getDavObjekt().getConfigurationData(atg);
        // Without configuration data all three fields stay null.
        if (atgData == null) return;
        
        _nummer=atgData.getItem("Nummer").asTextValue().getText();
        _typ=atgData.getItem("Typ").asTextValue().getText();
        // First character of Typ followed by Nummer; Typ "Xyz" with Nummer "7" gives "X7".
        _name=_typ.charAt(0)+_nummer;

	 }

    
	public static void main(String[] args) {
	}
}
