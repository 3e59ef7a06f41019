package de.aldenor.ste.sonderprogrammGenerator;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.sonderprogrammGenerator.parameter.WvzInhaltFahrstreifenSperrungWzg;

/**
 * Klasse zum Zwischenspeichern der Wechselverkehrszeichenbilder (rotes Kreuz, Querpfeile), die je
 * Anzeigetyp bei Fahrstreifensperrungen geschaltet werden.
 * Registriert sich für die Parameter
 * <code>atg.sswSbaWvzInhaltFahrstreifenSperrungWzg</code>
 */
public class WvzInhaltFahrstreifenSperrungWzgHandler implements ClientReceiverInterface
{
	private static final String ATG = "atg.sswSbaWvzInhaltFahrstreifenSperrungWzg";

	private ClientDavConnection m_connection;

	private DataModel m_dataModel;

	/**
	 * Zuletzt empfangene Parameter, null bis zum ersten Datensatz.
	 */
	private WvzInhaltFahrstreifenSperrungWzg m_wvzInhaltFahrstreifenSperrungWzg;

	/**
	 * Konstruktor für Handler
	 * @param dav ClientDavInterface
	 * @param objektAnlage Objekt, an dem die Parameter stehen
	 */
	public WvzInhaltFahrstreifenSperrungWzgHandler(ClientDavInterface dav, SystemObject objektAnlage)
	{
		m_connection = (ClientDavConnection) dav;
		m_dataModel = m_connection.getDataModel();
		DataDescription dataDescription = new DataDescription(m_dataModel.getAttributeGroup(ATG), m_dataModel.getAspect("asp.parameterSoll"));
		m_connection.subscribeReceiver(this, objektAnlage, dataDescription, ReceiveOptions.normal(), ReceiverRole.receiver());
	}

	public void update(ResultData[] resultData)
	{
		for (ResultData daten : resultData)
		{
			// Each data set replaces the parameters as a whole, since setDaten only appends.
			if (daten.getDataDescription().getAttributeGroup().getPid().equals(ATG))
			{
				m_wvzInhaltFahrstreifenSperrungWzg = new WvzInhaltFahrstreifenSperrungWzg(daten);
			}
		}
	}

	/**
	 * @param anzeigeTypPid Pid des Anzeigetyps
	 * @return Anzeigeinhalt rotes Kreuz des Anzeigetyps oder null
	 */
	public SystemObject getWvzInhaltWzgKreuz(String anzeigeTypPid)
	{
		if (m_wvzInhaltFahrstreifenSperrungWzg == null) return null;
		return m_wvzInhaltFahrstreifenSperrungWzg.getWvzInhaltWzgKreuz(anzeigeTypPid);
	}

	/**
	 * @param anzeigeTypPid Pid des Anzeigetyps
	 * @return Querpfeil nach links (Inhalt, Blinken) des Anzeigetyps oder null
	 */
	public WvzInhaltFahrstreifenSperrungWzg.WvzInhalt getWvzInhaltPfeilLinks(String anzeigeTypPid)
	{
		if (m_wvzInhaltFahrstreifenSperrungWzg == null) return null;
		return m_wvzInhaltFahrstreifenSperrungWzg.getWvzInhaltPfeilNachLinks(anzeigeTypPid);
	}

	/**
	 * @param anzeigeTypPid Pid des Anzeigetyps
	 * @return Querpfeil nach rechts (Inhalt, Blinken) des Anzeigetyps oder null
	 */
	public WvzInhaltFahrstreifenSperrungWzg.WvzInhalt getWvzInhaltPfeilRechts(String anzeigeTypPid)
	{
		if (m_wvzInhaltFahrstreifenSperrungWzg == null) return null;
		return m_wvzInhaltFahrstreifenSperrungWzg.getWvzInhaltPfeilNachRechts(anzeigeTypPid);
	}
}
