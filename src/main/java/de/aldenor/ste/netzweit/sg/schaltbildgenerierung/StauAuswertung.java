/*
 * Tracks where a jam's root lies by wrapping a StauEigenschaften for the given jam pid. On each
 * new-data notification it looks up the configured route piece whose getRoutenstueck lookup
 * accepts the jam's first segment, and computes the offset in metres from that piece's start.
 * Callers read the results through the getters, and dispose ends the underlying subscription.
 */
package de.aldenor.ste.netzweit.sg.schaltbildgenerierung;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.ste.netzweit.rw.routenauswahl.INeueDatenListener;
import de.aldenor.ste.netzweit.sg.konfiguration.RoutenStueck;

public class StauAuswertung {

	private boolean _debug = false;
	private String m_pidStau = null; 
	private StauEigenschaften m_stauEigenschaften = null;
	private ClientDavConnection m_connection = null;
	/**
	 * Stays at 0 before the first notification. It keeps its previous value when no route piece is
	 * found.
	 */
	private long m_stauwurzel;
	private RoutenStueck m_rs;
	
	public StauAuswertung(ClientDavConnection connection, String pidStau){
		m_connection = connection;
		m_pidStau = pidStau;
		m_stauEigenschaften = new StauEigenschaften(m_connection, pidStau);
		m_stauEigenschaften.addListener(new INeueDatenListener() {

			public void neueDaten() {
				ermittleStauwurzel();
			}
		});
	}
	
	public long getStauwurzel(){
		return m_stauwurzel;
	}
	
	public RoutenStueck getRoutenStueck(){
		if(m_rs != null){
			return m_rs;
		}
		return null;
	}
	
	public String getPid(){
		return m_pidStau;
	}
	
	public StauEigenschaften getStauEigenschaften(){
		return m_stauEigenschaften;
	}
	
	/**
	 * Called from the listener, so it runs on the update thread of StauEigenschaften after that
	 * object has refreshed its fields.
	 */
	private void ermittleStauwurzel() {
		if(_debug){
			System.out.println("StauAuswertung-> Ermittle Stauwurzel");
		}
		m_rs = m_stauEigenschaften.getRoutenStueckStauwurzel();
		if(m_rs != null){			
			m_stauwurzel = m_stauEigenschaften.getRoutenStueckOffsetStauwurzel(m_rs);
			if(_debug){
				System.out.println("StauAuswertung-> Routenstück: " + m_rs.getPid() + " Lage Stauwurzel zum Routenstückanfang " + m_stauwurzel + " in Meter");
			}
		}
	}
	
	public void dispose(){
		m_stauEigenschaften.dispose();
	}

}
