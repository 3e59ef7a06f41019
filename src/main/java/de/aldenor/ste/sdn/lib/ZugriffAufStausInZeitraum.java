/*
 * Finds out, per measuring cross-section PID, which congestion objects covered it and for which
 * validity period. objekteBestimmen must run first: it loads the objects of a given type valid in
 * a period and keeps those whose situation source is absent or "StauAnalyse". For each kept object
 * it fetches archived situation properties as a DELTA request and maps each record's road segments
 * and offsets onto the cross-sections lying in the covered stretch. getZeitbereicheStau reads the
 * resulting map, which every objekteBestimmen call clears and rebuilds.
 */
package de.aldenor.ste.sdn.lib;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.archive.ArchiveData;
import de.aldenor.dav.daf.main.archive.ArchiveRequestOption;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.DynamicObject;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.mpa.lib.StrassenSegment;
import de.aldenor.ste.vza.lib.MessQuerschnitt;
import de.aldenor.sys.funclib.debug.Debug;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class ZugriffAufStausInZeitraum {


	/** Debug-Logger */
	private static Debug m_debug;

	/** Verbindung zum Datenverteiler */
	private static ClientDavInterface m_connection;

	/** Datenmodell */
	private DataModel m_dataModel = null;

	/**
	 * Holds the congestion objects accepted by the last objekteBestimmen call; it is cleared at
	 * the start of each call.
	 */
	private List<DynamicObject> m_listeStauObjekte = null;
	private static final String m_situationsQuelle = "StauAnalyse";

	private ZugriffAufArchiv m_zaa;

	private DataDescription m_dd;
	
	/**
	 * Keyed by cross-section PID. Every archive record that covers a cross-section appends its own
	 * entry, so the same congestion object can appear more than once in one vector.
	 */
	private HashMap<String, Vector<ZeitbereicheStau>> m_zeitbereicheStauMq = new HashMap<String, Vector<ZeitbereicheStau>>();
	
	private StrassenSegment m_ss;
	

	public ZugriffAufStausInZeitraum(final ClientDavInterface connection, String ssPid) {
		m_debug = Debug.getLogger();
		m_connection = connection;
		m_dataModel = m_connection.getDataModel();
		
		m_listeStauObjekte=new Vector<DynamicObject>();
		
		// The cast means the connection passed in must actually be a ClientDavConnection, or
		// construction throws a ClassCastException.
		m_ss = new StrassenSegment((ClientDavConnection) m_connection, ssPid, null);
		
		m_zaa = new ZugriffAufArchiv(m_connection);
		
		m_dd = new DataDescription(m_dataModel.getAttributeGroup("atg.situationsEigenschaften"), m_dataModel.getAspect("asp.parameterSoll"));
	}

	public void objekteBestimmen(Date anfang, Date ende, String typPid) {
		m_debug.fine("Anfrage Stau in Konfiguration Start " + anfang.toString() + " Ende " + ende.toString());
		
		m_listeStauObjekte.clear();
		m_zeitbereicheStauMq.clear();
		
		// The period bounds go to the configuration as milliseconds; only objects valid at some
		// point in that period are returned.
		Collection colStauObjekte=m_dataModel.getType(typPid).getElementsInPeriod(anfang.getTime(),ende.getTime());

		if(colStauObjekte!=null){
			for(Iterator colStauIter=colStauObjekte.iterator();colStauIter.hasNext();){

				final DynamicObject stau=(DynamicObject)colStauIter.next();
				m_debug.fine("Stau " + stau.getPid() + " gültig " + stau.isValid() + " von " + stau.getValidSince() + " bis " + stau.getNotValidSince());
				
				if(isStauobjektVonStauAnalyse(stau)){
					m_listeStauObjekte.add(stau);							
					m_debug.fine("Stau verwenden" + stau.getPid() + " gültig " + stau.isValid() + " von " + stau.getValidSince() + " bis " + stau.getNotValidSince());
				}
			}
		}
		
		// Runs after filtering, so archive requests are made only for accepted congestion objects.
		for (int i = 0; i < m_listeStauObjekte.size(); i++) {
			DynamicObject so = m_listeStauObjekte.get(i);
			Vector<ResultData> vds = situationsEigenschaftenHolen(so, anfang, ende);
			m_debug.fine(" Anzahl SE " + vds.size());
			for (int z = 0; z < vds.size(); z++) {
				situationsEigenschaftenAuswerten(vds.get(z), so);
			}
		}
	}

	private void situationsEigenschaftenAuswerten(ResultData resultData, DynamicObject so) {
		if(resultData!=null){
			Data data = resultData.getData();
			if(data!=null){
				Data.ReferenceArray refSs = data.getReferenceArray("StraßenSegment");
				SystemObject[] soArray = refSs.getSystemObjectArray();
				
				long startOffset = data.getUnscaledValue("StartOffset").longValue();
				long endOffset = data.getUnscaledValue("EndOffset").longValue();
				
				int length = soArray.length;
				
				// A single segment is covered from startOffset to endOffset. With several
				// segments, the first is covered from startOffset to its length, middle ones
				// fully, and the last from 0 to endOffset. For example, with startOffset 200,
				// endOffset 150 and a first segment of length 500, the ranges are 200–500, 0–full
				// length and 0–150.
				if(length == 1){
					// Nur ein Objekt
					zeitbereicheStauProMqBestimmen(so, startOffset, endOffset, soArray[0]);
				}
				else {
					for (int i = 0; i < length; i++) {
						boolean erstes = (i==0)?true:false;
						boolean letztes = (i==length-1)?true:false;
						
						// The length is fetched for every segment, but it is used only for the
						// first and the middle ones.
						long lengthSs = m_ss.getLängeSS(soArray[i].getPid());
						
						if(erstes){
							// von startOffset bis Ende
							zeitbereicheStauProMqBestimmen(so, startOffset, lengthSs, soArray[i]);
						}
						else {
							if(letztes){
								zeitbereicheStauProMqBestimmen(so, 0, endOffset, soArray[i]);
							}
							else {
								zeitbereicheStauProMqBestimmen(so, 0, lengthSs, soArray[i]);
							}
						}
					}
				}
				
			}

		}
	}

	private void zeitbereicheStauProMqBestimmen(DynamicObject so, long von, long bis, SystemObject ss) {
		// Messquerschnitte des Segments im Bereich von-bis dem Stau zuordnen
		Vector<MessQuerschnitt> alleMq = m_ss.getMqsSs(ss.getPid());
		if(alleMq!=null){
			for (int i = 0; i < alleMq.size(); i++) {
				MessQuerschnitt mq = alleMq.get(i);
				
				
				// Both bounds are inclusive, so a cross-section at offset 500 matches a range of
				// 200–500.
				if(mq.getOffset() >= von && mq.getOffset() <= bis){
					Vector<ZeitbereicheStau> vectorStau = m_zeitbereicheStauMq.get(mq.getPid());
					if(vectorStau==null){
						vectorStau = new Vector<ZeitbereicheStau>();
						m_zeitbereicheStauMq.put(mq.getPid(), vectorStau);
					}
					// Each entry copies the validity period of the congestion object itself, not
					// the time of the archive record.
					ZeitbereicheStau zs = new ZeitbereicheStau();
					zs.setGueltigVon(so.getValidSince());
					zs.setGueltigBis(so.getNotValidSince());
					zs.setPid(so.getPid());
					vectorStau.add(zs);
				}
			}
		}
	}

	protected Vector<ResultData> situationsEigenschaftenHolen(final SystemObject obj, final Date anfang, final Date ende) {
		// Situationseigenschaften des Objekts aus dem Archiv holen
		Vector<ResultData> ergebnis = new Vector<ResultData>();
		
		// DELTA is passed as the request option; the shared helper clears its own result vector
		// before each request.
		Vector<ArchiveData> archiveDatenStaudaten = m_zaa.datenFuerEinObjektHolen(obj, m_dd, anfang, ende, ArchiveRequestOption.DELTA);
		m_debug.fine("Objekt " + obj + " Anzahl " + archiveDatenStaudaten.size());
	
		if(archiveDatenStaudaten.size() > 0){
			archivDataToResultData(archiveDatenStaudaten, ergebnis);
		}

		// Empties the helper's buffer once the records have been copied into new ResultData
		// objects, so ergebnis is not affected.
		m_zaa.datenSpeicherLeeren();
		return ergebnis;
	}	
	
	protected void archivDataToResultData(Vector<ArchiveData> archiveDaten, Vector<ResultData> result) {
		for(int i=0;i<archiveDaten.size();i++){
			ArchiveData data = archiveDaten.get(i);
			if(data!=null){
				result.add(new ResultData(data.getObject(), data.getDataDescription(), data.getDataTime(), data.getData()));						
			}
		}		
	}	

	
	/**
	 * Stau von "StauAnalyse"
	 * @param stau Stauobjekt
	 * @return true, wenn keine Situationsquelle angegeben ist oder die Quelle "StauAnalyse" ist
	 */
	private boolean isStauobjektVonStauAnalyse(final DynamicObject stau){

		Data data=null; 

		if(stau!=null){
			// An object without configuration data for the situation source attribute group is
			// accepted as well.
			data=stau.getConfigurationData(m_dataModel.getAttributeGroup("atg.situationsQuelle"));		
			if(data==null){
				return true;
			}
			// The comparison is an exact, case-sensitive text match against "StauAnalyse".
			if(data.getTextValue("Quelle").getValueText().equals(m_situationsQuelle)){
				return true;

			}
		}

		return false;
	}
	
	/**
	 * Returns null for a cross-section with no matching congestion; otherwise returns the vector
	 * held in the map itself, so changes made by the caller alter the stored data.
	 */
	public Vector<ZeitbereicheStau> getZeitbereicheStau(String mqPid){
		if(m_zeitbereicheStauMq != null && m_zeitbereicheStauMq.containsKey(mqPid)){
			return m_zeitbereicheStauMq.get(mqPid);
		}
		else {
			return null;
		}
	}

	/**
	 * Inner, non-static class: instances are created only through an enclosing
	 * ZugriffAufStausInZeitraum.
	 */
	public class ZeitbereicheStau {

		private String m_pid;
		private long m_gueltigVon;
		private long m_gueltigBis;
		
		public String getPid() {
			return m_pid;
		}
		public void setPid(String pid) {
			this.m_pid = pid;
		}
		public long getGueltigVon() {
			return m_gueltigVon;
		}
		public void setGueltigVon(long gueltigVon) {
			this.m_gueltigVon = gueltigVon;
		}
		public long getGueltigBis() {
			return m_gueltigBis;
		}
		public void setGueltigBis(long gueltigBis) {
			this.m_gueltigBis = gueltigBis;
		}
		
		@Override
		public String toString() {
			StringBuffer sb = new StringBuffer();
			// Both stored times are milliseconds, which SimpleDateFormat formats as dates.
			SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss"); 
			sb.append("Pid " + m_pid + " Gültig Von " + sdf.format(m_gueltigVon) + " Bis " + sdf.format(m_gueltigBis));
			return sb.toString();
		}
		
	}	
}
