package de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabe;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.stealgsba.algorithmen.lib.SimpleSenderMitWartenAufParametrierung;
import de.aldenor.sys.funclib.losb.exceptions.SenderException;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

/**
 * Verwaltung der zugehörigen Ursachen-Einheiten des Typs LKW-Überhol-Verbot. Einstellung Sollparameter: Die Ursachen-Einheiten müssen umgeschaltet sein, damit
 * der Seitenstreifen freigegeben werden kann.
 */
public class UrsachenEinheitLkwUvVerwaltung
{
	/**
	 * Verbindung zum Datenverteier
	 */
	private ClientDavConnection m_connection;

	/**
	 * Verbindung zum Datenmodel
	 */
	private static DataModel m_dataModel;
	
	/**
	 * Die Alten Sollwerte der zugehörigen UeLkwUv
	 */
	private List<ResultData> m_parameterUeSicherung = new ArrayList<ResultData>();
	
	/**
	 * Attributgruppe der Ursacheneinheit
	 */
	private AttributeGroup m_atg;
	
	/**
	 * Sollparamter
	 */
	private Aspect m_aspSoll;
	
	/**
	 * Vorgabeparamter
	 */
	private Aspect m_aspVorgabe;
	
	/**
	 * Objekt zum Synchronisieren
	 */
	private Object m_sync;
	
	/**
	 * Liste der zugehörigen UE für die beeinflusst werden soll.
	 */
	private List<SystemObject> m_ursachenEinheitenLkwUv = new ArrayList<SystemObject>();
	
	/**
	 * Objekt der Zuordnung der Ue's zu den LKW-Überho-Verboten
	 */
	private ParaUeZuordnungLkwUv m_parameterUeZuordnungLkwUv;

	/**
	 * TSF-Abschnitt, dessen Name als Ursache eingetragen wird
	 */
	private SystemObject m_tsfAbschnitt;

	/**
	 * Instanz der Klasse, welche die Ursachen-Einheiten des Typs LKW-Überhol-Verbot zu einem TSF-Abschnitt verwaltet
	 * 
	 * @param connection Verbindung zum Datenverteiler
	 * @param tsfAbschnitt TSF-Abschnitt
	 * @param parameterUeZuordnungLkwUv Zuordnung der UE's zu den LKW-Überhol-Verboten
	 */
	public UrsachenEinheitLkwUvVerwaltung(ClientDavInterface connection, SystemObject tsfAbschnitt,
			ParaUeZuordnungLkwUv parameterUeZuordnungLkwUv)
	{

		this.m_connection = (ClientDavConnection)connection;
		this.m_dataModel = m_connection.getDataModel();

		m_tsfAbschnitt = tsfAbschnitt;
		m_parameterUeZuordnungLkwUv = parameterUeZuordnungLkwUv;

		// Guards m_ursachenEinheitenLkwUv between setUrsachenEinheiten and ueLkwUvAusschalten.
		m_sync = new Object();
		m_atg = m_dataModel.getAttributeGroup("atg.sswSbaUrsachenEinheit");
		m_aspSoll = m_dataModel.getAspect("asp.parameterSoll");
		m_aspVorgabe = m_dataModel.getAspect("asp.parameterVorgabe");

		// Every property change replaces the UE list with the full current assignment. Without a
		// parameter object, the list stays empty until setUrsachenEinheiten is called.
		if (parameterUeZuordnungLkwUv != null)
		{
			// propertychangelistener hinzufügen
			m_parameterUeZuordnungLkwUv.addPropertyChangeListener(new PropertyChangeListener()
			{
				@Override
				public void propertyChange(PropertyChangeEvent evt)
				{
					setUrsachenEinheiten(m_parameterUeZuordnungLkwUv.getUrsachenEinheiten());
				}
			});
		}
	}


	/**
	 * Synchron: Die aktuellen Sollparameter aller zugehörigen UE werden gesichert und den UE wird "immerFalsch" als Vorgabe geschickt.
	 */
	public void ueLkwUvAusschalten()
	{
		synchronized (m_sync)
		{
			for (int i = 0; i < m_ursachenEinheitenLkwUv.size(); i++)
			{
				SystemObject ue = m_ursachenEinheitenLkwUv.get(i);

				// Sollwerte werden nur gesichert, wenn für die UE noch keine Sicherung vorliegt, etwa
				// weil ihr Zurücksetzen beim letzten Einschalten fehlschlug.
				boolean gesichert = false;
				for (int j = 0; j < m_parameterUeSicherung.size(); j++)
				{
					gesichert |= ue.equals(m_parameterUeSicherung.get(j).getObject());
				}
				if (gesichert)
				{
					continue;
				}

				// Referenzdaten holen
				ResultData referenzdatenSollParam = m_connection.getData(ue, new DataDescription(m_atg, m_aspSoll), 1000);

				if (referenzdatenSollParam != null)
				{
					// Sicherung für ein späteres Zurücksetzen
					m_parameterUeSicherung.add(referenzdatenSollParam);

					if (referenzdatenSollParam.hasData())
					{
						// The change goes into a copy, so the backup keeps the unchanged set
						// values.
						Data datenKopie = referenzdatenSollParam.getData().createModifiableCopy();

						datenKopie.getScaledValue("StatusBerücksichtigung").setText("immerFalsch");
						datenKopie.getItem("Urlasser").getReferenceValue("BenutzerReferenz").setText("benutzer.Hintergrund");
						datenKopie.getItem("Urlasser").getTextValue("Ursache").setText("Freigabe Abschnitt " + m_tsfAbschnitt.getName());

						try
						{
							// A failed send is only printed and the loop continues. The backup is
							// already stored, so a later ueLkwUvEinschalten still restores this
							// UE.
							SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, ue, new DataDescription(m_atg, m_aspVorgabe), datenKopie, 5000);
						}
						catch (SenderException e)
						{
							e.printStackTrace();
						}
					}
				}
			}
		}
	}


	/**
	 * Synchron: Allen zugehörigen Ue's werden die gesicherten Sollparameter wieder geschickt
	 */
	public void ueLkwUvEinschalten()
	{
		// Sicherungen, deren Sollwerte nicht zurückgesendet werden konnten
		List<ResultData> nichtGesendet = new ArrayList<ResultData>();

		// Works only from the backup, not from the current UE list. UEs removed from the
		// assignment since switching off are therefore still restored.
		for (int i = 0; i < m_parameterUeSicherung.size(); i++)
		{
			ResultData referenzdatenSollParam = m_parameterUeSicherung.get(i);

			if (referenzdatenSollParam != null)
			{
				if (referenzdatenSollParam.hasData())
				{
					Data datenKopie = referenzdatenSollParam.getData().createModifiableCopy();

					datenKopie.getItem("Urlasser").getReferenceValue("BenutzerReferenz").setText("benutzer.Hintergrund");
					datenKopie.getItem("Urlasser").getTextValue("Ursache").setText("Sperrung Abschnitt " + m_tsfAbschnitt.getName());

					try
					{
						// The target object comes from the saved result itself. false means the
						// parameterization did not answer in time and nothing was sent.
						if (!SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, referenzdatenSollParam.getObject(), new DataDescription(m_atg,
								m_aspVorgabe), datenKopie, 5000))
						{
							nichtGesendet.add(referenzdatenSollParam);
						}
					}
					catch (SenderException e)
					{
						e.printStackTrace();
						nichtGesendet.add(referenzdatenSollParam);
					}
				}
			}

		}

		// Only the backups that went out are dropped, so the next ueLkwUvAusschalten saves fresh
		// set values for those UEs, and the next ueLkwUvEinschalten sends the others again.
		m_parameterUeSicherung.clear();
		m_parameterUeSicherung.addAll(nichtGesendet);
	}
	
	/**
	 * Liefert eine Liste der UE, welche dazu gehören
	 * 
	 * @return List< SystemObject > liste der UE
	 */
	public List<SystemObject> getUrsachenEinheitenLkwUv()
	{
		// Returns the live list, not a copy.
		return m_ursachenEinheitenLkwUv;
	}

	/**
	 * Setzt die Menge der zu beeinflussenden UE des Typs LKW Überhol-Verbot
	 * 
	 * @param ursachenEinheiten die zu beeinflussenden UE
	 */

	public void setUrsachenEinheiten(List<SystemObject> ursachenEinheiten)
	{
		synchronized (m_sync)
		{
			m_ursachenEinheitenLkwUv.clear();
			// The argument must not be null. The list is replaced as a whole under the lock.
			m_ursachenEinheitenLkwUv.addAll(ursachenEinheiten);
		}
	}


}
