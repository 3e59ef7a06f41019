/*
 * Subscribes in the constructor to the operating parameters of one object. Each update stores the
 * four text values and then tells every registered listener. No thread of its own is started, so
 * listeners run inside update on the receiving thread. The getters return the last stored values.
 */
package de.aldenor.ste.netzweit.sg.schaltbildgenerierung;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.ste.netzweit.rw.routenauswahl.INeueDatenListener;

import java.util.LinkedList;
import java.util.List;

/**
 * Betriebsparameter eines Entscheidungspunkts (atg.nbaEntscheidungspunktBetrieb,
 * asp.parameterSoll): die Betriebsart (z.B. "Automatik", "NormalRichtung") und ob Stau-, Baustellen-
 * und Unfallanzeigen geschaltet werden ("Ja"/"Nein"). Ohne Parameter sind alle Werte null.
 */
public class ParameterBetrieb implements ClientReceiverInterface
{
	private String m_atg = "atg.nbaEntscheidungspunktBetrieb";

	private String m_betriebsart;

	private String m_stauanzeigeAktiv;

	private String m_baustellenanzeigeAktiv;

	private String m_unfallanzeigeAktiv;

	/**
	 * Filled by addListener; no method removes a listener.
	 */
	private List<INeueDatenListener> m_angemeldeteListener = new LinkedList<INeueDatenListener>();

	public ParameterBetrieb(ClientDavConnection connection, String pid)
	{
		DataDescription dd = new DataDescription(connection.getDataModel().getAttributeGroup(m_atg), connection.getDataModel().getAspect("asp.parameterSoll"));
		// The subscription is made before any listener can be added, so data arriving earlier is
		// stored but reaches no listener.
		connection.subscribeReceiver(this, connection.getDataModel().getObject(pid), dd, ReceiveOptions.normal(), ReceiverRole.receiver());
	}

	public void update(ResultData[] results)
	{
		for(ResultData result : results)
		{
			// A result without data resets all four values to null.
			if(result.hasData())
			{
				Data daten = result.getData();
				m_betriebsart = daten.getTextValue("Betriebsart").getValueText();
				m_stauanzeigeAktiv = daten.getTextValue("StauanzeigeAktiv").getValueText();
				m_baustellenanzeigeAktiv = daten.getTextValue("BaustellenanzeigeAktiv").getValueText();
				m_unfallanzeigeAktiv = daten.getTextValue("UnfallanzeigeAktiv").getValueText();
			}
			else
			{
				m_betriebsart = null;
				m_stauanzeigeAktiv = null;
				m_baustellenanzeigeAktiv = null;
				m_unfallanzeigeAktiv = null;
			}
			// Listeners are called once per result, so an array of two results gives two
			// notifications; the getters end up with the last result's values.
			for(INeueDatenListener listener : m_angemeldeteListener)
			{
				listener.neueDaten();
			}
		}
	}

	public void addListener(INeueDatenListener listener)
	{
		m_angemeldeteListener.add(listener);
	}

	public ParameterBetrieb getBetriebsparameter()
	{
		// The object itself is returned, not a copy, so later updates show through it.
		return this;
	}

	public String getBetriebsart()
	{
		return m_betriebsart;
	}

	public String getStauanzeigeAktiv()
	{
		return m_stauanzeigeAktiv;
	}

	public String getBaustellenanzeigeAktiv()
	{
		return m_baustellenanzeigeAktiv;
	}

	public String getUnfallanzeigeAktiv()
	{
		return m_unfallanzeigeAktiv;
	}
}
