package de.aldenor.ste.netzweit.sg.schaltbildgenerierung;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.DynamicObject;
import de.aldenor.dav.daf.main.config.MutableSet;
import de.aldenor.dav.daf.main.config.MutableSetChangeListener;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Klasse hält alle Staus für die Navi-Hinweise vor.
 *
 */
public class StauVerwaltung
    implements ClientReceiverInterface, MutableSetChangeListener
{

	/**
	 * Static, so every new instance replaces the connection for all instances.
	 */
	private static ClientDavConnection m_connection;

	private static DataModel m_dataModel;
	
	// Dient dazu, die Staus , welche zu Stauanzeigen geführt haben, ständig
	// zu überwachen (zur Erkennung des Stauendes)
	private List<DynamicObject> m_listeStaus = new ArrayList<DynamicObject>();
	
	private Vector<ConfigurationObject> m_verkehrsModellNetz = new Vector<ConfigurationObject>();

	private HashMap<String, StauAuswertung> m_stauAuswertung = new HashMap<String, StauAuswertung>();
		
	/**
	 * Konstruktor.
	 *
	 * @param _connection Datenverteier-Verbingung
	 * @param xverkehrsModellNetze xverkehrsModellNetze
	 */
	public StauVerwaltung(
		final ClientDavConnection _connection,
		final String[] xverkehrsModellNetze)
	{
		m_connection = _connection;
		m_dataModel = m_connection.getDataModel();
		
		// Pids that do not resolve to an object are skipped, so a wrong pid silently drops that
		// network.
		for(int i=0; i < xverkehrsModellNetze.length; i++)
		{
	        if((ConfigurationObject)m_dataModel.getObject(xverkehrsModellNetze[i])==null)
	        	continue;
			
	        ConfigurationObject xObjekt = (ConfigurationObject)m_dataModel.getObject(xverkehrsModellNetze[i]);

	        m_verkehrsModellNetz.add(xObjekt);
	        
			MutableSet xMengeFuerStaus = xObjekt.getMutableSet("Staus");
	        
			// The listener is registered before the current elements are read, so jams added in
			// between are still reported. Any duplicate delivery is harmless because
			// stauListeVerwalten ignores pids it already tracks.
			xMengeFuerStaus.addChangeListener(this);
			
			SystemObject[] xInitalHinzugekommeneStaus = xMengeFuerStaus.getElements().toArray(new SystemObject[0]);
			SystemObject[] xInitalEntfernteStaus = new SystemObject[0];
			
			// Existing jams take the same path as a change event that has no removals.
			update(xMengeFuerStaus, xInitalHinzugekommeneStaus, xInitalEntfernteStaus);
		}

	}

	/**
	 * Returns null instead of an empty map when no jam is tracked. Callers must check for null.
	 * The returned map is a copy of the internal map.
	 */
	public synchronized HashMap getStaus()
	{
		if(m_stauAuswertung.size()>0)
			return new HashMap<String, StauAuswertung>(m_stauAuswertung);
		else
			return null;
	}

	/**
	 * Stauliste veraltetn.
	 *
	 * @param _obj _obj
	 */
	private synchronized void stauListeVerwalten(final DynamicObject _obj)
	{
		if(_obj==null)
			return;


		// For objects reaching this method the decision depends on their validity. Valid
		// jams are added and invalid ones are dropped.
		if(_obj.isValid())
		{
			DataModel xDataModel = m_connection.getDataModel();
			AttributeGroup xAttGrpQuelle = xDataModel.getAttributeGroup("atg.situationsQuelle");

			Data xErgebnisKonfigurationsDaten = _obj.getConfigurationData(xAttGrpQuelle);
			
			
			String xSituationsTyp = xErgebnisKonfigurationsDaten.getTextValue("Quelle").getValueText();
			
			// A jam is only registered on first sight, and never if its source is
			// "NetzweiteSteuerungNBA" (compared case-insensitively).
			if((!m_listeStaus.contains(_obj))&&
					!(xSituationsTyp.equalsIgnoreCase("NetzweiteSteuerungNBA")))
			{
				m_listeStaus.add(_obj);
				
				System.out.println("StauAuswertung: "+_obj.getPid()+ " vom Typ: "+xSituationsTyp+" in Liste eingetragen");
				
				// Keyed by pid, so there is at most one evaluation per jam.
				m_stauAuswertung.put(_obj.getPid(), new StauAuswertung(m_connection, _obj.getPid()));
			}
		}
		else
		{
			// wenn Stau bereits auf Liste stand, dann Löschen der Stauinstanz
			stauEntfernen(_obj);
		}

	}

	/**
	 * Entfernt einen Stau aus der Liste und gibt seine Auswertung frei.
	 *
	 * @param _obj _obj
	 */
	private synchronized void stauEntfernen(final DynamicObject _obj)
	{
		if(_obj==null)
			return;
		m_listeStaus.remove(_obj);
		// The evaluation is released, not just forgotten.
		StauAuswertung xAuswertung = m_stauAuswertung.remove(_obj.getPid());
		if(xAuswertung!=null)
			xAuswertung.dispose();
	}

	/**
	 * Callback.
	 *
	 * @param _obj Sende-Daten
	 */
	public void update(final ResultData[] _obj)
	{
        for(int i=0; i < _obj.length; i++)
        {
            final ResultData erg = _obj[i];
            
        }
	}



	 /**
	  * Callback.
	  *
	  * @param _objekteMenge _objekteMenge
	  * @param _hinzugekommeneObjekte _hinzugekommeneObjekte
	  * @param _entfernteObjekte _entfernteObjekte
	  */
	public void update(
		final MutableSet _objekteMenge,
		final SystemObject[] _hinzugekommeneObjekte,
		final SystemObject[] _entfernteObjekte)
	{

        // Removals are handled before additions.
        for(int i=0; i < _entfernteObjekte.length; i++)
        {
            stauEntfernen((DynamicObject)_entfernteObjekte[i]);
        }
        for(int i=0; i < _hinzugekommeneObjekte.length; i++)
        {
            stauListeVerwalten((DynamicObject)_hinzugekommeneObjekte[i]);
        }
	}

	
	
}
