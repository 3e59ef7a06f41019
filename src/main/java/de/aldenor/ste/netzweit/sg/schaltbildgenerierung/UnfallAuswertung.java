/*
 * Holds the situation properties of one accident, given by pid, and forwards dispose to them. The
 * listener registered in the constructor has an empty body, so notifications of new data do
 * nothing here.
 */
package de.aldenor.ste.netzweit.sg.schaltbildgenerierung;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.ste.netzweit.rw.routenauswahl.INeueDatenListener;

public class UnfallAuswertung
{
	private boolean _debug = false;
	private String  m_pidUnfall = null;
	private UnfallSituationsEigenschaften m_unfallSituationsEigenschaften = null;
	private ClientDavConnection m_connection = null;

	public UnfallAuswertung(
			ClientDavConnection connection,
			String              pidUnfall)
	{
		m_connection = connection;
		m_pidUnfall  = pidUnfall;

		m_unfallSituationsEigenschaften = new UnfallSituationsEigenschaften(m_connection, pidUnfall);

		m_unfallSituationsEigenschaften.addListener(
			new INeueDatenListener() {

				@Override
				public void neueDaten()
                {
				}
			});
	}

	public String getPid()
	{
		return m_pidUnfall;
	}

	public UnfallSituationsEigenschaften getUnfallSituationsEigenschaften()
	{
		return m_unfallSituationsEigenschaften;
	}

	/**
	 * Call once the evaluation is no longer needed; it only disposes the
	 * UnfallSituationsEigenschaften built in the constructor.
	 */
	public void dispose()
	{
		m_unfallSituationsEigenschaften.dispose();
	}

}
