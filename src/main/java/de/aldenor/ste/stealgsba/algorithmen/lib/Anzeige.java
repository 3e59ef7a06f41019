package de.aldenor.ste.stealgsba.algorithmen.lib;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataNotSubscribedException;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.stealgsba.algorithmusrahmen.interfaces.IUpdateNeuedaten;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Eine Anzeige mit den Fahrstreifen, die sie sperren kann. Der Anzeigetyp (atg.anzeige) liefert die
 * WVZ-Inhalte der Anzeige; der mit dem Bildinhalt "TLS.FahrstreifenGesperrt" ist die Spursperrung.
 * Die Ist-Eigenschaft der Anzeige (atg.anzeigeEigenschaftIst, asp.aqZustand) sagt, ob sie gerade
 * die Spursperrung zeigt. Erzeugt ein Event, wenn neue Daten eintreffen.
 */
public class Anzeige implements ClientReceiverInterface
{
	private Debug m_debug = Debug.getLogger();

	private ClientDavConnection m_connection;

	private DataModel m_dataModel;

	private SystemObject m_anzeige;

	private AttributeGroup m_atgAnzeigeEigenschaftIst;

	private Aspect m_aspAqZustand;

	/** WVZ-Inhalt der Spursperrung des Anzeigetyps oder null */
	private SystemObject m_wvzInhaltSpurSperrung;

	/** zuletzt angezeigter Inhalt */
	private SystemObject m_anzeigeInhalt;

	/** Fahrstreifen, die die Anzeige sperrt */
	private List<SystemObject> m_fahrstreifen = new ArrayList<SystemObject>();

	/** Alle interessierten Listener */
	private Vector<IUpdateNeuedaten> m_listener = new Vector<IUpdateNeuedaten>();

	/**
	 * Liest die Konfiguration der Anzeige.
	 * 
	 * @param anzeige
	 *            die Anzeige
	 * @param connection
	 *            Verbindung zum Datenverteiler
	 */
	public Anzeige(SystemObject anzeige, ClientDavConnection connection)
	{
		m_connection = connection;
		m_dataModel = m_connection.getDataModel();
		m_anzeige = anzeige;
		m_atgAnzeigeEigenschaftIst = m_dataModel.getAttributeGroup("atg.anzeigeEigenschaftIst");
		m_aspAqZustand = m_dataModel.getAspect("asp.aqZustand");
		bestimmeWvzInhaltSpurSperrung();
	}

	/**
	 * Sucht unter den WVZ-Inhalten des Anzeigetyps den der Spursperrung.
	 */
	private void bestimmeWvzInhaltSpurSperrung()
	{
		if(m_anzeige == null)
		{
			return;
		}
		Data data = m_anzeige.getConfigurationData(m_dataModel.getAttributeGroup("atg.anzeige"));
		if(data == null)
		{
			return;
		}
		ConfigurationObject anzeigeTyp = (ConfigurationObject)data.getReferenceValue("AnzeigeTyp").getSystemObject();
		if(anzeigeTyp == null)
		{
			return;
		}
		for(SystemObject wvzInhalt : anzeigeTyp.getNonMutableSet("WvzInhalt").getElements())
		{
			Data wvzData = wvzInhalt.getConfigurationData(m_dataModel.getAttributeGroup("atg.wvzInhalt"));
			if(wvzData != null && wvzData.getTextValue("Bildinhalt").getValueText().equals("TLS.FahrstreifenGesperrt"))
			{
				m_wvzInhaltSpurSperrung = wvzInhalt;
				return;
			}
		}
	}

	/**
	 * Meldet den Empfang der Ist-Eigenschaft der Anzeige an.
	 */
	public void datenDavAnmelden()
	{
		m_debug.fine("DatenAnmeldenObjekt " + m_atgAnzeigeEigenschaftIst + " " + m_aspAqZustand + " für " + m_anzeige);
		try
		{
			DataDescription description = new DataDescription(m_atgAnzeigeEigenschaftIst, m_aspAqZustand);
			m_connection.subscribeReceiver(this, m_anzeige, description, ReceiveOptions.normal(), ReceiverRole.receiver());
		}
		catch(DataNotSubscribedException e)
		{
			m_debug.error("Daten nicht zum Empfangen angemeldet " + e.getMessage());
		}
	}

	/**
	 * Speichert den angezeigten Inhalt und benachrichtigt die Listener; ein Datensatz ohne Daten
	 * löscht ihn.
	 */
	public void update(ResultData[] datas)
	{
		for(ResultData data : datas)
		{
			if(data.getDataDescription().getAttributeGroup().equals(m_atgAnzeigeEigenschaftIst))
			{
				m_anzeigeInhalt = null;
				if(data.hasData())
				{
					m_anzeigeInhalt = data.getData().getItem("Eigenschaft").getReferenceValue("AnzeigeInhalt").getSystemObject();
				}
				for(IUpdateNeuedaten neuedaten : m_listener)
				{
					neuedaten.neueDatenErhalten();
				}
			}
		}
	}

	public void addListener(IUpdateNeuedaten neuedaten)
	{
		if(!m_listener.contains(neuedaten))
		{
			m_listener.add(neuedaten);
		}
	}

	/**
	 * @return true, wenn der Anzeigetyp eine Spursperrung zeigen kann
	 */
	public boolean isSpurSperrungVorhanden()
	{
		return m_wvzInhaltSpurSperrung != null;
	}

	/**
	 * @return true, wenn die Anzeige gerade die Spursperrung zeigt
	 */
	public boolean isAnzeigeGesperrt()
	{
		return m_wvzInhaltSpurSperrung != null && m_wvzInhaltSpurSperrung.equals(m_anzeigeInhalt);
	}

	public List<SystemObject> getFahrstreifen()
	{
		return m_fahrstreifen;
	}

	public void setFahrstreifen(List<SystemObject> fahrstreifen)
	{
		m_fahrstreifen = fahrstreifen;
	}
}
