package de.aldenor.ste.vza.stauAnalyse;

import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.vza.lib.StrassenTeilSegment;
import de.aldenor.ste.vza.lib.VerkehrszustandErgebnis;

import java.util.ArrayList;
import java.util.List;

/**
 * Beinhaltet einen Stauindikator und Werte, die die Verkehrslage an dieser Position beschreiben.
 * 
 */
public class Stauindikator {
	/**
	 * pid
	 */
	private String m_pid;
	
	/**
	 * pid des Vorgängers
	 */
	private String m_pidVorgänger;
	
	/**
	 * pid des Nachfolgers
	 */
	private String m_pidNachfolger;
	
	/**
	 * pid der Messquerschnittes
	 */
	private String m_pidMq;
	
	/**
	 * pid des Straßenteilsegmentes
	 */
	private String m_pidSts;
	
	/**
	 * pid des Straßensegments 
	 */
	private String m_pidSs;
	
	/**
	 * pid des Straßenteilsegments des Vorgängers
	 */
	private String m_pidStsVorgänger;
	
	/**
	 * pid des Straßenteilsegments des Nachfolgers
	 */
	private String m_pidStsNachfolger;
	
	/**
	 * Straßenteilsegment
	 */
	private SystemObject m_soSts;
	
	/**
	 * Offset des Stauindikators zum Straßenteilsegment
	 */
	private long m_offsetSi;
	
	/**
	 * Offset des Stauindikators zum Messquerschnitt
	 */
	private long m_offsetMq;
	
	/**
	 * Offset Start des Stauindikators zum Straßenteilsegment
	 */
	private long m_offsetSiStart;
	
	/**
	 * Offset Ende des Stauindikators zum Straßenteilsegment
	 */
	private long m_offsetSiEnde;
	
	/**
	 * Länge des Straßenteilsegments dieses Stauindikators
	 */
	private long m_längeSts;
	
	/**
	 * Offset zwischen Anfang Straßensegment und Anfang Straßenteilsegment dieses Stauindikators 
	 */
	private long m_startOffsetSts;
	
	/**
	 * Position des Stauindikators im Straßenteilsegment
	 */
	private int m_position;
	
	/**
	 * Abstand des Stauindikators zum 'vorgängigen' Stauindikator
	 */
	private long m_abstandVorgänger;
	
	/**
	 * Abstand des Stauindikators zum 'nachgängigen' Stauindikator
	 */
	private long m_abstandNachfolger;
	
	/**
	 * Liste von Straßenteilsegmenten vor diesem Stauindikator, für die Kein Stauindikator verwaltet wird oder die keine Stauindikatoren besitzen.
	 */
	private List<String> m_listeStsOhneMq = new ArrayList<String>();
	
	/**
	 * Verkehrszustand einschließlich Staudaten dieses Stauindikators (Positon im Straßenteilsegment dieses Stauindikators)
	 */
	private VerkehrszustandErgebnis m_verkehrszustand = new VerkehrszustandErgebnis();
	
	/**
	 * Libary
	 */
	private StrassenTeilSegment m_libSts;
	
	/**
	 * Stauindikator-Objekt des Nachgängers (null, wenn keines vorhanden).
	 */
	private Stauindikator m_siNachfolger; 
	
	/**
	 * Stauindikator-Objekt des Vorgängers (null, wenn keines vorhanden).
	 */
	private Stauindikator m_siVorgänger;
	
	/**
	 * Verlängerung um Stauprognose
	 */
	private boolean m_verlaengerungPrognose = false;

	/**
	 * Erzeugt einen Stauindikator.
	 * 
	 * @param sts Straßenteilsegment des Stauindikators
	 * @param mqPid pid des zugeordneten Messquerschnittes  
	 * @param position Position des Stauindikators im Straßenteilsegment (Zählung beginnt bei 0!)
	 * @param offsetSi Offset des Stauindikators
	 * @param offsetSiStart Offset des Streckenabschnittes Anfang zum Anfang des Stauindikators auf der Strecke 
	 * @param offsetSiEnde Offset des Streckenabschnittes Anfang zum Ende des Stauindikators auf der Strecke
	 */
	public Stauindikator(SystemObject sts, String mqPid, int position, long offsetSi, long offsetSiStart, long offsetSiEnde) {
		// sts must not be null, since its PID is read at once.
		m_soSts = sts;
		m_pidSts = sts.getPid();
		
		m_position = position;
		// The static library exists only after StauAnalyse.initialize() has created it. Before
		// that, the lookup below fails with a NullPointerException.
		m_libSts = StauAnalyse.libStraßenTeilSegmente();
		
		m_pidMq = mqPid;
		
		// PID made from segment PID and position, e.g. "abc" with position 2 gives "abc.2". It is
		// unique only per position within one segment.
		m_pid = m_pidSts + "." + m_position;
		
		m_offsetMq = m_libSts.getOrtStauindikatorMq(m_pidMq);
		
		m_offsetSi = offsetSi;
		m_offsetSiStart = offsetSiStart;
		m_offsetSiEnde = offsetSiEnde;
		
		// m_pidSs stays null if no road segment matches this segment and measuring cross-section.
		SystemObject soSs = m_libSts.libStraßenSegment().getStraßenSegmentStsMq(m_pidSts, mqPid);
		if (soSs != null) {
			m_pidSs = soSs.getPid();
		}
		
		// These are neighbouring segment PIDs. The neighbouring indicator PIDs and objects stay
		// null until their setters are called.
		m_pidStsNachfolger = m_libSts.getNachfolger(m_pidSts);
		m_pidStsVorgänger = m_libSts.getVorgänger(m_pidSts);
		
		m_längeSts = m_libSts.getLängeSts(m_pidSts);
		m_startOffsetSts = m_libSts.getStartOffsetSts(m_pidSts);
	}
	

	/**
	 * Setzt Verkehrszustand (einschließlich Staudaten)  für diesen Stauindikator (Positon im StraßenTeilSegment).
	 * 
	 * @param verkehrszustand Verkehrszustand auf den dieser Stauindikator (Positon im StraßenTeilSegment) gesetzt werden soll
	 */
	public void setVerkehrszustand(VerkehrszustandErgebnis verkehrszustand) {
		m_verkehrszustand = verkehrszustand;
	}


	/**
	 *  Liefert Verkehrszustand einschließlich Staudaten (der aktuellen Stauzusammenfassung) für diesen Stauindikator (Positon im StraßenTeilSegment).
	 * 
	 * @return Verkehrszustand einschließlich Staudaten des Stauindikators (Positon im StraßenTeilSegment) von der aktuellen Stauzusammenfassung
	 */
	public VerkehrszustandErgebnis getVerkehrszustand() {
		return m_verkehrszustand;
	}

	/**
	 * Liefert Straßenteilsegment PID.
	 * 
	 * @return  Straßenteilsegment PID
	 */
	public String getPidSts() {
		return m_pidSts;
	}

	
	/**
	 * Liefert Straßensegment PID.
	 * 
	 * @return Straßensegment PID
	 */
	public String getPidSs() {
		return m_pidSs;
	}
	
	/**
	 * Liefert Stauindikator PID.
	 * 
	 * @return Stauindikator PID
	 */
	public String getPid() {
		return m_pid;
	}

	/**
	 * Liefert Messquerschnitt PID.
	 * 
	 * @return Messquerschnitt PID zu diesem Stauindikator.
	 */
	public String getPidMq() {
		return m_pidMq;
	}
	
	
	/**
	 * Liefert PID des Vorgängerstauindikators in Fahrtrichtung.
	 * 
	 * @return PID des Vorgängerstauindikators in Fahrtrichtung
	 */
	public String getPidVorgänger() {
		return m_pidVorgänger;
	}

	
	/**
	 * Setzt PID des Vorgängerstauindikators in Fahrtrichtung.
	 * @param pidVorgänger  PID des Vorgängerstauindikators in Fahrtrichtung
	 */
	public void setPidVorgänger(String pidVorgänger) {
		m_pidVorgänger = pidVorgänger;
	}


	/**
	 * Liefert PID des Nachfolgerstauindikators in Fahrtrichtung.
	 * 
	 * @return PID des Nachfolgerstauindikators in Fahrtrichtung
	 */
	public String getPidNachfolger() {
		return m_pidNachfolger;
	}

	
	/**
	 * Setzt PID des Nachfolgerstauindikators in Fahrtrichtung.
	 * @param pidNachfolger PID des Nachfolgerstauindikators in Fahrtrichtung
	 */
	public void setPidNachfolger(String pidNachfolger) {
		m_pidNachfolger = pidNachfolger;
	}


	/**
	 * Liefert Güte des Stauindikators (nicht der Stauzusammenfassung).
	 * 
	 * @return Güte des Stauindikators; -1 wenn der Stauindiktor keinen Verkehrszustand enthält.
	 */
	public float getGüteStau() {
		// -1 is returned only when the traffic state was set to null through the setter.
		if (m_verkehrszustand != null) {
			return m_verkehrszustand.getGs();
		}
		return -1;
	}
	


	/**
	 * Liefert wahr, wenn der Stauindikator (die Position im Straßenteilsegment) dieses Stauindikators in den "Stau" Zustand versetzt wurde.
	 * 
	 * @return wahr, wenn der Stauindikator (die Position im Straßenteilsegment) dieses Stauindikators in den "Stau" Zustand versetzt wurde.
	 */
	public boolean hasStauindikatorZustandStau() {
		if (m_verkehrszustand != null) {
			// Exact, case-sensitive comparison with "Stau". getStauindikator() must not return
			// null.
			if (m_verkehrszustand.getStauindikator().equals("Stau")) {
				return true;
			}
		}
		return false;
	}
	


	/**
	 * Liefert Offset des Messquerschnittes zum Streckenabschnitt Anfang
	 * 
	 * @return Offset des Messquerschnittes
	 */
	public long getOffsetMq() {
		return m_offsetMq;
	}

	/**
	 * Liefert Offset des Stauindikators zum Straßenteilsegment Anfang
	 * 
	 * @return Offset des Stauindikators
	 */
	public long getOffsetSi() {
		return m_offsetSi;
	}
	
	/**
	 * Liefert Offset Anfang des Stauindikators zum Anfang der Strecke 
	 * @return Offset Anfang des Stauindikators
	 */
	public long getOffsetSiStart() {
		return m_offsetSiStart;
	}
	
	/**
	 * Liefert Offset Ende des Stauindikators zum Anfang der Strecke 
	 * @return Offset Ende des Stauindikators
	 */
	public long getOffsetSiEnde() {
		return m_offsetSiEnde;
	}

	
	/**
	 * Liefert Offset Ende des Stauindikators zum Anfang des Straßensegments 
	 * @return Offset Ende des Stauindikators
	 */
	public long getOffsetSiEndeSS() {
		// Converts to the road segment start, e.g. segment start offset 500 and end offset 120
		// give 620.
		return m_offsetSiEnde + m_startOffsetSts;
	}
	
	
	/**
	 * Liefert Offset Anfang des Stauindikators zum Anfang des Straßensegments 
	 * @return Offset Anfang des Stauindikators
	 */
	public long getOffsetSiStartSS() {
		// Same conversion for the start, e.g. 500 + 80 = 580.
		return m_offsetSiStart + m_startOffsetSts;
	}
	
	/**
	 * Liefert den Abstand des Stauindikators zu seinem Vorgänger-Stauindikator.
	 * 
	 * @return  Abstand des Stauindikators zu seinem Vorgänger-Stauindikator
	 */
	public long getAbstandVorgänger() {
		return m_abstandVorgänger;
	}
	
	
	/**
	 * Setzt Abstand zum 'vorgängigen' Stauindikator
	 * 
	 * @param distance Abstand zum 'vorgängigen' Stauindikator
	 */
	public void setAbstandVorgänger(long distance){
		m_abstandVorgänger = distance;
	}
	

	/**
	 * Liefert Abstand des Stauindikators zu seinem Nachfolger-Stauindikator.
	 * 
	 * @return Abstand zum 'nachgängigen' Stauindikator
	 */
	public long getAbstandNachfolger() {
		return m_abstandNachfolger;
	}
	
	/**
	 * Setzt Abstand zum 'nachgängigen' Stauindikator.
	 * 
	 *@param distance Abstand zum 'nachgängigen' Stauindikator 
	 */
	public void setAbstandNachfolger(long distance){
		m_abstandNachfolger = distance;
	}
	
	/**
	 * Liefert Liste von Straßenteilsegmenten vor diesem Stauindikator, für die Kein Stauindikator verwaltet wird oder die keine Stauindikatoren besitzen.
	 * 
	 * @return  Liste von Straßenteilsegmenten vor diesem Stauindikator, für die Kein Stauindikator verwaltet wird oder die keine Stauindikatoren besitzen.
	 */
	public List<String> getListeStsOhneMq() {
		// Returns the internal list itself, so changes made by the caller affect this indicator.
		return m_listeStsOhneMq;
	}

	/**
	 * Setzt Liste von Straßenteilsegmenten vor diesem Stauindikator, für die Kein Stauindikator verwaltet wird oder die keine Stauindikatoren besitzen.
	 * 
	 * @param stsListe Liste von Straßenteilsegmenten vor diesem Stauindikator, für die Kein Stauindikator verwaltet wird oder die keine Stauindikatoren besitzen.
	 */
	public void setListeStsOhneMq(List<String> stsListe) {
		// The given list is stored as is. Later changes by the caller are visible here.
		m_listeStsOhneMq = stsListe;
	}

	/**
	 * Liefert Stauindikator-Objekt des Nachgängers (null, wenn keines vorhanden).
	 * 
	 * @return Stauindikator-Objekt des Nachgängers (null, wenn keines vorhanden).
	 */
	public Stauindikator getSiNachfolger() {
		return m_siNachfolger;
	}

	/**
	 * Setzt Stauindikator-Objekt des Nachgängers (null, wenn keines vorhanden).
	 * @param stauindikator  Stauindikator-Objekt des Nachgängers
	 */
	public void setSiNachfolger(Stauindikator stauindikator) {
		m_siNachfolger = stauindikator;
	}


	/**
	 * Liefert Stauindikator-Objekt des Vorgängers (null, wenn keines vorhanden).
	 * 
	 * @return  Stauindikator-Objekt des Vorgängers (null, wenn keines vorhanden).
	 */
	public Stauindikator getSiVorgänger() {
		return m_siVorgänger;
	}

	
	/**
	 * Setzt Stauindikator-Objekt des Vorgängers (null, wenn keines vorhanden).
	 * @param stauindikator Stauindikator-Objekt des Vorgängers 
	 */
	public void setSiVorgänger(Stauindikator stauindikator) {
		m_siVorgänger = stauindikator;
	}

	@Override
	public String toString() {
		// Only the PID is shown, e.g. "abc.2".
		StringBuffer buffer = new StringBuffer();
		buffer.append(m_pid);
		return buffer.toString();
	}


	/**
	 * Liefert Länge des Straßenteilsegments dieses Stauindikators [m]
	 * @return Länge des Straßenteilsegments dieses Stauindikators [m]
	 */
	public long getLängeSts() {
		return m_längeSts;
	}


	/**
	 * Liefert wahr, wenn die Stauposition-Ende durch eine Stauprognose verlängert wurde.
	 * 
	 * @return wahr, wenn die Stauposition-Ende durch eine Stauprognose verlängert wurde.
	 */
	public boolean isVerlaengerungPrognose() {
		return m_verlaengerungPrognose;
	}


	/**
	 * Setzt Wert, der angibt ob die Stauposition-Ende durch eine Stauprognose verlängert wurde oder nicht. 
	 * @param verlaengerungPrognose wenn wahr, dann hat die Stauposition-Ende durch eine Stauprognose verlängert wurde.
	 */
	public void setVerlaengerungPrognose(boolean verlaengerungPrognose) {
		m_verlaengerungPrognose = verlaengerungPrognose;
	}

}
