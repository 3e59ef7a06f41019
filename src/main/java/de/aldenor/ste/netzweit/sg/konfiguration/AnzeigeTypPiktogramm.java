package de.aldenor.ste.netzweit.sg.konfiguration;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.NonMutableSet;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.HashMap;

/**
 * Die Piktogramme eines Anzeigetyps (Menge "Piktogramme", atg.piktogramm mit ihrem Namen).
 */
public class AnzeigeTypPiktogramm
{
	/** Pid des Piktogramms nach Name */
	private HashMap<String, String> m_piktogramme = new HashMap<String, String>();

	public AnzeigeTypPiktogramm(DataModel dataModel, String pidAnzeigeTyp)
	{
		SystemObject anzeigeTyp = dataModel.getObject(pidAnzeigeTyp);
		NonMutableSet menge = anzeigeTyp instanceof ConfigurationObject ? ((ConfigurationObject) anzeigeTyp).getNonMutableSet("Piktogramme") : null;
		if(menge == null) return;
		for(SystemObject piktogramm : menge.getElements())
		{
			Data daten = piktogramm.getConfigurationData(dataModel.getAttributeGroup("atg.piktogramm"));
			if(daten != null) m_piktogramme.put(daten.getTextValue("Name").getValueText(), piktogramm.getPid());
		}
	}

	/**
	 * @return Pid des Piktogramms mit dem Namen, oder null
	 */
	public String getPiktogramm(String name)
	{
		return m_piktogramme.get(name);
	}
}
