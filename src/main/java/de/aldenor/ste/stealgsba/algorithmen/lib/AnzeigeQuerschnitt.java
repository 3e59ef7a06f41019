/*
 * Wraps one display cross-section. It reads its point-on-line configuration, an offset and a line
 * reference, as soon as it is constructed. It also creates an AnzeigeQuerschnittEigenschaftIst for
 * the same object. That helper receives nothing until datenEmpfangAnmelden subscribes it to the
 * data broker. After that, getStatus, isKommAusfall and isStromAusfall read whatever status the
 * helper last decoded. Before any data arrives that status is UNDEFINIERT, so both failure checks
 * report true.
 */
package de.aldenor.ste.stealgsba.algorithmen.lib;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.debug.Debug;

public class AnzeigeQuerschnitt
{
	private static final Debug m_debug = Debug.getLogger();

	private ClientDavConnection m_connection;

	private DataModel m_dataModel;

	private SystemObject m_anzeigeQuerschnitt;

	/**
	 * Stays -1 when no configuration data exists, because the fallback branch only writes the
	 * fixed values into m_punktLiegtAufLinienObjekt.
	 */
	private long m_offset = -1;

	/**
	 * Likewise stays null in the fallback case; only getPunktLiegtAufLinienObjekt then carries a
	 * line reference.
	 */
	private SystemObject m_strassenSegment = null;

	private PunktLiegtAufLinienObjekt m_punktLiegtAufLinienObjekt;
	private AnzeigeQuerschnittEigenschaftIst m_eigenschaftenIst;


	/**
	 * The interface is cast to ClientDavConnection, so another implementation fails here.
	 * Configuration is read immediately, but the status helper is not yet subscribed.
	 */
	public AnzeigeQuerschnitt(ClientDavInterface cdi, SystemObject anzeigeQuerschnitt)
	{
		m_connection = (ClientDavConnection)cdi;
		m_dataModel = m_connection.getDataModel();
		m_anzeigeQuerschnitt = anzeigeQuerschnitt;
		m_eigenschaftenIst = new AnzeigeQuerschnittEigenschaftIst(m_connection, m_anzeigeQuerschnitt);
		bestimmeKonfigurationsDaten(m_anzeigeQuerschnitt);
	}

	public void datenEmpfangAnmelden()
	{
		if(m_eigenschaftenIst != null)
		{
			m_eigenschaftenIst.anmeldeDav();
		}
	}

	/**
	 * If fsObjekt is null, m_punktLiegtAufLinienObjekt is never created and its getter returns
	 * null.
	 */
	private void bestimmeKonfigurationsDaten(SystemObject fsObjekt)
	{
		if(fsObjekt != null)
		{
			ConfigurationObject konfigObjekt  = (ConfigurationObject) fsObjekt;
			if (konfigObjekt != null)
			{
				m_punktLiegtAufLinienObjekt = new PunktLiegtAufLinienObjekt();
				Data data = konfigObjekt.getConfigurationData(m_dataModel.getAttributeGroup("atg.punktLiegtAufLinienObjekt"));
				if (data != null)
				{
					// The unscaled value is used, so the offset is the raw stored integer, not
					// converted by any scaling factor.
					m_offset = data.getUnscaledValue("Offset").longValue();
					m_strassenSegment = data.getReferenceValue("LinienReferenz").getSystemObject();
					m_punktLiegtAufLinienObjekt.setLinienReferenz(m_strassenSegment);
					m_punktLiegtAufLinienObjekt.setOffset(m_offset);
				}
				else
				{
					// feste Ersatzwerte, wenn keine Konfigurationsdaten vorliegen
					m_punktLiegtAufLinienObjekt.setLinienReferenz(m_dataModel.getObject("iss.n.11571.n.11569.0"));
					m_punktLiegtAufLinienObjekt.setOffset(10000);
				}
			}
		}
	}

	public String getPid()
	{
		if(m_anzeigeQuerschnitt != null)
		{
			return m_anzeigeQuerschnitt.getPid();
		}
		else
		{
			return null;
		}
	}

	public SystemObject getObjektAnzeigeQuerschnitt()
	{
		return m_anzeigeQuerschnitt;
	}

	public long getOffset() {
		return m_offset;
	}

	public SystemObject getStrassenSegment() {
		return m_strassenSegment;
	}

	public PunktLiegtAufLinienObjekt getPunktLiegtAufLinienObjekt() {
		return m_punktLiegtAufLinienObjekt;
	}

	/**
	 * Returns null only when no helper exists; otherwise it is the helper's last decoded status,
	 * starting at UNDEFINIERT.
	 */
	public AnzeigeQuerschnittEigenschaftIst.Status getStatus()
	{
		if (m_eigenschaftenIst != null) {
			return m_eigenschaftenIst.getStatus();
		} else {
			return null;
		}
	}


	/**
	 * UNDEFINIERT also counts, so a cross-section with no data yet, or with an unrecognised status
	 * text, is treated as a communication failure.
	 */
	public boolean isKommAusfall()
	{
		if(m_eigenschaftenIst != null
			   && m_eigenschaftenIst.getStatus() != null
			   && (m_eigenschaftenIst.getStatus().equals(AnzeigeQuerschnittEigenschaftIst.Status.UNDEFINIERT)
					   ||   m_eigenschaftenIst.getStatus().equals(AnzeigeQuerschnittEigenschaftIst.Status.KOMMUNIKATIONSAUSFALL)))
		{
			return true;
		}
		return false;
	}

	/**
	 * Shares the UNDEFINIERT case with isKommAusfall, so both methods can return true at the same
	 * time.
	 */
	public boolean isStromAusfall()
	{
		if(m_eigenschaftenIst != null
			   && m_eigenschaftenIst.getStatus() != null
			   &&(  m_eigenschaftenIst.getStatus().equals(AnzeigeQuerschnittEigenschaftIst.Status.UNDEFINIERT)
					|| m_eigenschaftenIst.getStatus().equals(AnzeigeQuerschnittEigenschaftIst.Status.STROMAUSFALL)))
		{
			return true;
		}
		return false;
	}

}
