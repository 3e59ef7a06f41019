package de.aldenor.ste.mpa.fundamentaldiagrammAuswahl;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.DynamicObject;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.debug.Debug;

/**
 * Realisiert alle Umfeldbedingungen.<br>
 * Die einzige Umfeldbedingung, die sich nicht auf den Fahrstreifen, sondern auf
 * den Parametersatz bezieht. Weitere Umfeldbedingungen sind nicht implementiert.
 *
 */
public class Umfeldbedingung
{
	private static Debug m_debug;							// Objekt fuer Debug-Ausgaben
	private static ClientDavConnection m_connection; 					//Datenverteiler-Verbindung
	private static DataModel m_dataModel;							//Datenmodell
	private SystemObject m_objekt;
	public Umfeldbedingung(ClientDavConnection connection, String pid)
	{
		m_debug = Debug.getLogger();
		m_connection = connection;
		m_dataModel = connection.getDataModel();

		m_objekt = m_dataModel.getObject(pid);

	}

/**
 * Ermittel den Wahrheitswert der Umfeldbedingung Helligkeit.
 * @param idString Pid der Umfeldbedingung Helligkeit
 * @param helligkeit Helligkeitswert zur boolschen Verarbeitung der Bedingung
 * @return True, falls die Umfeldbedingung wahr ist
 * @throws Exception Unterbrechung beim Warten auf die Daten
 */
	public boolean helligkeitPrüfen (String idString, int helligkeit) throws Exception
	{
		// Each call builds a new receiver that subscribes at once, so every check waits for a
		// fresh parameter set, for up to 10 seconds.
		UmfeldbedingungHelligkeit helligkeitsbedingung =
			new UmfeldbedingungHelligkeit(m_connection, idString);

		if(helligkeitsbedingung!=null)
		{
			if(helligkeitsbedingung.hasDatenErhalten())
			{
				return helligkeitsbedingung.isAktiv(helligkeit);
			}
		}
		// A wait that ends without data also gives false, the same as a condition that does not
		// hold.
		return false;
	}
	public String getDatenart(){
	DynamicObject obj = (DynamicObject)m_objekt;
	String ret = null;
	// Null for a pid that names no object; an object that is not a DynamicObject fails at the cast
	// above.
	if(obj==null)
		return null;
	AttributeGroup atg = m_dataModel.getAttributeGroup("atg.nbaObjektUmfeldbedingung");
	Data data = obj.getConfigurationData(atg);
	// Null when the object has no configuration data for this attribute group.
	if(data != null){
		ret = data.getTextValue("Datenart").getValueText();
	}else
		ret=null;
	
	return ret;
}
}
