/*
 * Runnable that either creates a forecast jam as a dynamic object and then sends its situation
 * properties, or deletes every existing jam object whose pid matches. The flag passed to the
 * constructor chooses which. The network pid is read from ErmittlungReisezeit.m_netz when the task
 * is constructed, not when it runs.
 */
package de.aldenor.ste.strg.netzweit.reisezeit;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.strg.netzweit.konfiguration.MessQuerschnitt;

import java.util.List;

public class StauZukunftSenden implements Runnable {

	private MessQuerschnitt m_mq;

	private String m_pid;
	private String m_netz;

	/**
	 * Static, so each new task replaces the connection for all tasks.
	 */
	private static ClientDavConnection m_connection;

	private boolean m_erzeugen;
	
	private StauZukunft m_sz;

	StauZukunftSenden(final ClientDavConnection connection,StauZukunft sz, boolean erzeugen) 
			{
		
		
		m_pid = sz.getPid();
		m_erzeugen = erzeugen;
		m_connection = connection;
		m_sz = sz;
		m_netz = ErmittlungReisezeit.m_netz;
	}


	@Override
	public void run() {

		if (m_erzeugen) {
			

			StauMenge staudaten = new StauMenge(m_connection, m_netz);
			// Properties are sent only when creating the object returned non-null, and they are
			// addressed to the jam's own pid.
			if( staudaten.erzDynObjDaVStau(m_sz) != null)
			{
			

			StauZukunftSendeSituationsEigenschaften sendeStatus = new StauZukunftSendeSituationsEigenschaften(
							m_connection, m_pid);

			sendeStatus.sendeStauSituationsEigenschaften(m_sz);	
			}
						
		} else {

			StauMenge staudaten = new StauMenge(m_connection, m_netz);
			List liste = staudaten.leseDavStaus();
			if( liste != null){
			
			for( int i = 0; i < liste.size(); i++ )
			{
				// Pids are compared case-insensitively, and every matching jam is deleted, not
				// just the first.
				if( m_pid.equalsIgnoreCase( ((SystemObject)liste.get(i)).getPid()))
				{
					System.out.println("StauZukunftSenden-> Stauobjekt mit Pid: " + ((SystemObject)liste.get(i)).getPidOrNameOrId() + " wird geloescht");
					staudaten.loeDynObjDbDaVStau((SystemObject)liste.get(i));					
				}
			}
		}

			

		}

	}

}
