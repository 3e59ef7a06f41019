/*
 * Wraps a Datenverteiler road object and reads its number and type from configuration data, so the
 * road has a short display name.
 */
package de.aldenor.ste.bisdb.konifguration;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.SystemObject;

public class Strasse extends DavProxyObjekt {	
	public Strasse(SystemObject strasse) {
		super(strasse);
		dav2java();
	}
	
	String _nummer = null;
	String _typ = null;
	String _name = null;
	
	public String get_name() {
		return _name;
	}
	
	@Override
	public String toString() {
		String s =  "" +
                super.getDavObjekt().getNameOrPidOrId() +  ": ";
		s += " _name=" + _name;
		
		return s;
	}

	public void dav2java(){
		AttributeGroup atgStrasse =
			super.getDavObjekt().getDataModel().getAttributeGroup("atg.straße");
		Data dStrasse = super.getDavObjekt().getConfigurationData(atgStrasse);

		// Without configuration data, the number, type and name all stay null.
		if (dStrasse != null) {
			_nummer = dStrasse.getItem("Nummer").asTextValue().getText();
			_typ = dStrasse.getItem("Typ").asTextValue().getText();
			// Uses the first letter of Typ followed by Nummer, so Typ "Autobahn" with Nummer "7"
			// gives "A7". An empty Typ would throw.
			_name =  _typ.charAt(0) + _nummer;
		}
	}
	public static void main(String[] args) {
		
	}

		
}
