package de.aldenor.ste.vza.lib;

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
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.DynamicObject;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.mpa.lib.StrassenSegment;
import de.aldenor.ste.vza.verkehrsSituation.IBaustelle;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Construction site that subscribes to three parameter groups of its object, caches the received
 * values and derives from them the measuring cross-sections inside and after the site and the
 * covered sub-segments.
 */
public class Baustelle implements ClientReceiverInterface { 
	
	/**
	 * Static, so all instances share it; every constructor assigns it again.
	 */
	private static Debug m_debug;

	private ClientDavConnection m_connection;
	
	private DataModel m_dataModel;

	private BaustellenEigenschaften m_baustellenEigenschaften;
	
	private SituationsEigenschaften m_situationsEigenschaften;
	
	// Objekt der Baustelle
	private DynamicObject m_objekt;
	
	private Vector <MessQuerschnitt>m_mqInBaustelle = null;
	
	private SystemObject m_mqNachBaustelle = null;
	
	// Ergebnisse der vorherigen Bestimmung
	private Vector <MessQuerschnitt>m_mqInBaustelleAlt = null;
	
	private SystemObject m_mqNachBaustelleAlt = null;
	
	// Lage der gesperrten Fahrstreifen
	private List<String> m_listeGesperrteFahrstreifen = new ArrayList<String>();
	
	private List<IBaustelle> m_listener = new ArrayList<IBaustelle>();
	
	private int m_engpassKapazität;
	
	private int m_anzahlGesperrteFahrstreifen;
	
	private List<SystemObject> m_stsBaustelle;
	
	// Liste der MQ mit Offset je StrassenSegment (Index des Segments)
	private HashMap<Long,Vector<MessQuerschnitt>> m_hMmq = new HashMap<Long,Vector<MessQuerschnitt>>();
	
	// Liste der anzumeldenden Attributgruppen einlesen 
	// atg, asp
	private final String[][] m_atgAspEmpfangen = new String[][] {{"atg.baustellenEigenschaften",
	"asp.parameterSoll"},{"atg.baustellenEigenschaftenErweitert", "asp.parameterSoll"},
	{"atg.situationsEigenschaften", "asp.parameterSoll"}};

    /** Typ des Engpass, hier Baustelle */
    protected final int ENGSTELLE_BAUSTELLE = 1;

	/**
	 * Static, so every new Baustelle replaces the sub-segment helper for all existing instances.
	 */
	private static StrassenTeilSegment m_libSts;
	
	
	
	/**
	 * Initialisiert die Baustelle.
	 * 
	 * @param connection
	 *            Verbindung zum Datenverteiler.
	 * @param objekt
	 *            Objekt der Baustelle.
	 * @param libSts
	 *            Interface zur Bestimmung der Teilsegmente
	 * 
	 */
	
	public Baustelle(ClientDavConnection connection, DynamicObject objekt, StrassenTeilSegment libSts) {
		// Verbindungen zum Datenverteiler
		m_connection = connection;
		m_dataModel = connection.getDataModel();
		m_debug = Debug.getLogger();
		
		// Objekt
		m_objekt = objekt;
		m_libSts = libSts;
		
		// Tabellen für Baustellen-, Situationseigenschaften
		//Daten
		m_baustellenEigenschaften = new BaustellenEigenschaften();
		m_situationsEigenschaften = new SituationsEigenschaften();
		
		// Datenanmeldung
		for (int i = 0; i < m_atgAspEmpfangen.length; i++) {
			// Runs last, so every field that update() reads is already assigned when data arrives.
			empfängerAnmeldenObjekt(this, m_objekt, m_atgAspEmpfangen[i][0], m_atgAspEmpfangen[i][1]);
		}
		
	}
	
	/**
	 * @return Objekt der Baustelle
	 */
	public DynamicObject getObjekt() {
		return m_objekt;
	}

	/**
	 * Valid when the status is "gültig" and the current time lies in [StartZeit, StartZeit +
	 * Dauer], both ends included. A Dauer of 0, an unknown duration, is valid from StartZeit on,
	 * as in isGültigZeitpunkt.
	 */
	public boolean isGültig() {

		// getStatus() returns an empty string before the first data, so the status check fails
		// instead of throwing.
		GregorianCalendar gregCal = new GregorianCalendar();

		// Status "gültig"
		if (m_baustellenEigenschaften != null && m_situationsEigenschaften != null
				&& m_baustellenEigenschaften.getStatus().equals("gültig")) {
			// Zeitlich gültig
			long sBegin = m_situationsEigenschaften.getStartzeit();
			// Example: StartZeit 1000 ms and Dauer 500 ms give validity from 1000 to 1500 ms.
			if (sBegin <= gregCal.getTimeInMillis()) {
				// Dauer 0 bedeutet unbekannte Dauer
				if (m_situationsEigenschaften.getDauer() == 0)
					return true;
				if (sBegin + m_situationsEigenschaften.getDauer() >= gregCal.getTimeInMillis())
					return true;
			} 
		}
		return false;
	}
	
	/**
	 * Methode prueft ob die Baustelle zum Zeitpunkt date gueltig ist.
	 * 
	 * @param date
	 * @return
	 */
	public boolean isGültigZeitpunkt(Date date) {

		GregorianCalendar gregCal = new GregorianCalendar();
		gregCal.setTime(date);

		// Status "gültig"
		if (m_baustellenEigenschaften != null && m_situationsEigenschaften != null
				&& m_baustellenEigenschaften.getStatus().equals("gültig")) {
			// zeitlich gültig
			long sBegin = m_situationsEigenschaften.getStartzeit();
			// A start time after date is always invalid, even with unknown duration.
			if (sBegin <= gregCal.getTimeInMillis()) {
				// Dauer 0 bedeutet unbekannte Dauer
				if (m_situationsEigenschaften.getDauer() == 0)
					return true;
				if (sBegin + m_situationsEigenschaften.getDauer() >= gregCal.getTimeInMillis())
					return true;
			} 
		}
		return false;
	}
	
	
	/**
	 * Diese Methode bestimmt die Messquerschnitte,
	 * die in der Baustelle liegen. Dabei wird 
	 * uberprueft, ob diese dem Offset der Baustelle entsprechen. 
	 *
	 */
	public Vector <MessQuerschnitt>bestimmeMqInBaustelle() {
		// Keys of m_hMmq are segment positions 0..n-1 from the segment list. On a single segment
		// both offsets filter. Otherwise the first segment is filtered by StartOffset and the last
		// by EndOffset, and middle segments are taken whole. Returns null if no segment has
		// measuring cross-sections.
		Vector <MessQuerschnitt> mqTemp = null;
		Vector <MessQuerschnitt> mqAnfang = null;


		// Liste mit Messquerschnitten auf den einzelnen StrassenSegmenten
		if (m_hMmq == null || m_hMmq.size() ==0) 
			return null;
		
		// A segment without measuring cross-sections has no key, so the segment count is used.
		int sizeHash = m_situationsEigenschaften.getStraßenSegment().size();

		// In die Liste eintragen. Eine Liste der Messquerschnitte
		// wird abgefragt, Je nach Anzahl der SS wird unterschiedlich verfahren
		
		 switch (sizeHash) {
		 case 1:
			 // nur 1 StrassenSegment
			 mqTemp = new  Vector <MessQuerschnitt>();
			 
			// Liste mit  Messquerschnitten auf dem ersten StrassenSegment
			Vector <MessQuerschnitt> mqListeEinSS = m_hMmq.get(new Long(0));
            // Gives an empty list, not null, when segment 0 has no entry.
            if (mqListeEinSS == null) 
            	break;
            
            int sizeListe = mqListeEinSS.size();
            
    		for (int i = 0; i < sizeListe; i++) {
    			MessQuerschnitt mqQueue = mqListeEinSS.get(i);
    			if (mqQueue.getOffset() >= m_situationsEigenschaften.getStartOffset()
    					&& mqQueue.getOffset() <= m_situationsEigenschaften.getEndOffset()) {
    				mqTemp.add(mqQueue);
    			}
    		}
			break;
			
		 case 2:
			 // nur 2 StrassenSegmente
			 
			 // Anfang
			// Liste mit  Messquerschnitten auf dem ersten StrassenSegment
			Vector <MessQuerschnitt> mqListeAnfangSS = m_hMmq.get(new Long(0));
			// mqAnfang is always null here, so a new list is started. If segment 0 has no list,
			// null is passed on.
			mqTemp = pruefeBaustellenAnfang(mqListeAnfangSS, mqAnfang);
			
			// Ende
			// Liste mit  Messquerschnitten auf dem zweiten StrassenSegment
			Vector <MessQuerschnitt> mqListeEndeSS = m_hMmq.get(new Long(1));
			// Appends the end segment's matches to the start result. If both lists are absent, the
			// result stays null.
			mqTemp = pruefeBaustellenEnde(mqListeEndeSS, mqTemp);
			break;
		default:
			// Anfang
			// Liste mit  Messquerschnitten auf dem ersten StrassenSegment
			Vector <MessQuerschnitt> mqAnfangsListe = m_hMmq.get(new Long(0));
			mqTemp = pruefeBaustellenAnfang(mqAnfangsListe, mqAnfang);
			
			// Mitte
			for (int i = 1; i < sizeHash -1; i++) {
				Vector <MessQuerschnitt> mqMitteListe = m_hMmq.get(new Long(i));
				mqTemp = pruefeBaustellenMitte(mqMitteListe, mqTemp);
				
			}
			
			// Ende
			Vector <MessQuerschnitt> mqEndeListe = m_hMmq.get(new Long(sizeHash - 1));
			mqTemp = pruefeBaustellenEnde(mqEndeListe, mqTemp);
		}
		 
		 // Ergbenis zwischenspeichern um es verschiedenen Methoden zugaenglich zu machen.
		 m_mqInBaustelleAlt = m_mqInBaustelle;
		 m_mqInBaustelle = mqTemp;
		return mqTemp;
	}
	
	/**
	 * Methode bestimmt den Messquerschnitt,
	 * die nach der Baustelle liegt... Es wird
	 * ein Messquerschnitt zurück geliefert. Falls
	 * kein MQ nach der Baustelle besteht, wird null zurück
	 * geliefert.
	 *
	 */
	
	public SystemObject bestimmeMqNachBaustelle () {
		// Finds the cross-section on the last segment with the smallest offset greater than
		// EndOffset. Example: EndOffset 800 and offsets 500, 1200, 900 give the one at 900. The
		// result is cached for getMqNachBaustelle().
		MessQuerschnitt mqQueue;
		SystemObject mqNachBaustelle;
		long offsetQueue = 0;
		long offsetTemp = 0;
		
		if (m_hMmq == null || m_hMmq.size() ==0) 
			return null;
		
		// Liste mit allen  Messquerschnitten auf dem letzten StrassenSegment
		Vector <MessQuerschnitt> mqEndeList = m_hMmq.get(new Long(m_situationsEigenschaften.getStraßenSegment().size() - 1));
        if (mqEndeList == null) 
        	return null;
        
        int size = mqEndeList.size();

		mqNachBaustelle = null;
		
		for (int i = 0; i < size; i++) {
			mqQueue  = mqEndeList.get(i);
			offsetQueue = mqQueue.getOffset();
			// offsetTemp 0 marks that no candidate has been found yet.
			if (offsetTemp == 0) {
				if (offsetQueue > m_situationsEigenschaften.getEndOffset()) {
					offsetTemp = offsetQueue;
					mqNachBaustelle = mqQueue.getMessQuerschnitt() ;
				}
			} else {
				if (offsetQueue > m_situationsEigenschaften.getEndOffset() && offsetQueue < offsetTemp) {
					offsetTemp = offsetQueue;
					mqNachBaustelle = mqQueue.getMessQuerschnitt() ;
				}
			}
		}
		
		
		// Ergbenis zwischenspeichern um es verschiedenen Methoden zugaenglich zu machen.
		m_mqNachBaustelleAlt = m_mqNachBaustelle;
		m_mqNachBaustelle = mqNachBaustelle;
		
		return mqNachBaustelle;
	}
	
	/**
	 * Bestimmt die StrassenTeilSegmente in der Baustelle.
	 * Ueber die StrassenSegmente der Baustelle werden 
	 * die dazugehörigen StrassenTeilSegmente mit der Methode 
	 * getStraßenTeilSegmente ermittelt. Dabei werden nur Segmente zurückgegeben, 
	 * die im betrachteten Intervall liegen.
	 *
	 */
	public List<SystemObject> bestimmeStsBaustelle() {
		// Walks the sub-segments of each segment in list order. The list starts only on the first
		// segment, at the sub-segment whose end passes StartOffset. Everything after that is taken
		// until the sub-segment on the last segment whose end passes EndOffset. Example: one
		// segment with lengths 300, 400 and 500, StartOffset 350 and EndOffset 650. The running
		// ends are 300 and 700, so only the second sub-segment is returned.
		List<SystemObject> lStsBaustelle = new ArrayList<SystemObject>();
		
		// Liste der Strassensegmente einlesen
		List<SystemObject> lSs = m_situationsEigenschaften.getStraßenSegment();
		
		// Keine Strassensegmente. Liste zurückliefern
		if (lSs == null)
			return lStsBaustelle;
		
		boolean bWriteStsInList = false;
		boolean bEnde = false;
		int sizeArray = lSs.size();
		for (int i = 0; i < sizeArray; i++) {
			SystemObject ss = lSs.get(i);
			
			// StrassenTeilSegment bestimmen
			List<SystemObject> lSts = m_libSts.getStraßenTeilSegmente(ss);
			
			// If the first segment has no sub-segments, the start condition (i == 0) is never met
			// and the result stays empty.
			if(lSts == null)
				continue;
			
			// Länge aller StrassenTeilSegmente des Strassensegmentes
			long lengthVorherigerSts = 0;
			
			// Schleife durch alle StrassenTeilSegmente des Strassensegmentes
			for (int j = 0; j < lSts.size(); j++) {
				SystemObject sts = lSts.get(j);
				
				// skip wenn das Objekt nicht besteht
				if (sts == null)
					continue;
				
				long lengthCurrentSts = m_libSts.getLängeSts(sts.getPid());
				
				long offsetBaustelleStart = m_situationsEigenschaften.getStartOffset();
				long offsetBaustelleEnde =  m_situationsEigenschaften.getEndOffset();
				
				// Running end position of this sub-segment within the current segment. It restarts
				// at 0 for every segment, so the offsets are measured per segment.
				lengthVorherigerSts = lengthVorherigerSts + lengthCurrentSts;
				
				// Liegt der StartOffset innerhalb des ersten StrassenSegments,
				// beginnt hier die Baustelle
				if (offsetBaustelleStart < lengthVorherigerSts && i == 0 && bWriteStsInList == false) {
					bWriteStsInList = true;
					lStsBaustelle.add(sts);
					
					// Liegt das Ende auch auf dem StrassenSegment?
					if (offsetBaustelleEnde <= lengthVorherigerSts && sizeArray == 1) {
						// Schleife beenden
						bEnde = true;
						// Leaves only the inner loop; bEnde stops the outer one.
						break;
					}
				} else if (bWriteStsInList) {
					// The end condition is checked only on the last segment. Sub-segments of
					// earlier segments are all taken.
					if (offsetBaustelleEnde < lengthVorherigerSts && i == sizeArray - 1) {
						// Das Ende der Baustelle liegt auf diesem Teilsegment
						lStsBaustelle.add(sts);
						// Dubletten nicht herausfiltern.
						break; 
					}
					else {
						// Dubletten nicht herausfiltern.
						lStsBaustelle.add(sts);
					}
				}
				

			}
			
			// Stoppen wenn Ende erreicht und nicht erreichte Segmente irrelevant
			if (bEnde)
				break;
		}
		
		return lStsBaustelle;
	}
	
	/**
	 * Bestimmt die Anzahl der gesperrten Fahrstreifen innerhalb Baustelle.
	 *
	 * @param ergebnis
	 * @return
	 */
	private int bestimmeGesperrteFahrstreifen(ResultData ergebnis) {
		int iAnzahlGesperrteFahrstreifen = 0;
		
		// Without data the count is 0.
		Data daten = ergebnis.getData();
		if (daten != null) {
			// Unscaled value narrowed to int.
			iAnzahlGesperrteFahrstreifen = (int)daten.getUnscaledValue("AnzahlGesperrteFahrstreifen").longValue();
		}
		
		m_debug.fine("---------> " + m_objekt.getPid() + " Anzahl gesperrte Fahrstreifen " +iAnzahlGesperrteFahrstreifen);
		
		return iAnzahlGesperrteFahrstreifen;
	}
	


	
	/**
	 * prueft anhand des StartOffsets der Baustelle, welche Messquerschnitte in der 
	 * Baustelle liegen. Die Methode bekommt eine Liste mit allen 
	 * Messquerschnitten auf einem Abschnitt eines Strassensegmentes zugeschickt und eine 
	 *  leere Liste, falls es das erste Segment ist.
	 * 
	 * @param mqVorher
	 * @param mqListe
	 * @return
	 */
	private Vector <MessQuerschnitt> pruefeBaustellenAnfang(Vector <MessQuerschnitt> mqVorher, Vector <MessQuerschnitt> mqListe) {
		// mqVorher holds one segment's cross-sections and mqListe the result built so far. Keeps
		// those at or beyond StartOffset. A null segment list returns the accumulator unchanged,
		// possibly null.
		long offsetMq;

		MessQuerschnitt mqQueue;
		
		if (mqVorher == null)
			return mqListe;
		
		if (mqListe == null)
			mqListe = new Vector <MessQuerschnitt>();
		int sizeMqVorher = mqVorher.size();
		for (int i=0; i < sizeMqVorher; i++) {
			mqQueue  = mqVorher.get(i);

			offsetMq = mqQueue.getOffset();

			if (offsetMq >= m_situationsEigenschaften.getStartOffset()) 
				mqListe.add(mqQueue);
		}
		return mqListe;
	}
	
	/**
	 * prueft anhand des EndOffsets der Baustelle, welche Messquerschnitte in der Baustelle liegen. Es wird eine Liste
	 * uebergeben, die im alten Schritt zurueckgegeben wurde.
	 * 
	 * @param mqVorher
	 * @param mqListe
	 * @return
	 */
	private Vector <MessQuerschnitt> pruefeBaustellenEnde(Vector <MessQuerschnitt> mqVorher, Vector <MessQuerschnitt> mqListe) {
		// Same contract as pruefeBaustellenAnfang, but keeps offsets at or before EndOffset.
		long offsetMq;
		MessQuerschnitt mqQueue;
		
		if (mqVorher == null)
			return mqListe;
		
		if (mqListe == null)
			mqListe = new Vector <MessQuerschnitt>();
		
		int sizeMqVorher = mqVorher.size();
		for (int i=0; i < sizeMqVorher; i++) {
			mqQueue  = mqVorher.get(i);

			offsetMq = mqQueue.getOffset();

			if (offsetMq <= m_situationsEigenschaften.getEndOffset()) 
				mqListe.add(mqQueue);
		}
		return mqListe;
	}
	
	/**
	 * Uebernimmt alle Messquerschnitte eines mittleren Strassensegmentes 
	 * der Baustelle in die Liste.
	 * 
	 * @param mqVorher
	 * @param mqListe
	 * @return
	 */
	private Vector <MessQuerschnitt> pruefeBaustellenMitte(Vector <MessQuerschnitt> mqVorher, Vector <MessQuerschnitt> mqListe) {
		MessQuerschnitt mqQueue;
		
		if (mqVorher == null)
			return mqListe;
		
		if (mqListe == null)
			mqListe = new Vector <MessQuerschnitt>();
		int sizeMqVorher = mqVorher.size();
		for (int i=0; i < sizeMqVorher; i++) {
			mqQueue  = mqVorher.get(i);

			// offsets passen immer
			mqListe.add(mqQueue);
		}
		return mqListe;
	}
	
	
	/**
	 * Anmelden von Daten.
	 * 
	 * @param empfaenger
	 *            Empfänger der Daten.
	 * @param objekt
	 *            Objekt der Daten.
	 * @param atg
	 *            Attributgruppe der Daten.
	 * @param asp
	 *            Aspekt der Daten.
	 * @return Erfolgstatus der Anmeldung.
	 */
	public boolean empfängerAnmeldenObjekt(ClientReceiverInterface empfaenger, SystemObject objekt, String atg,
			String asp) {
		// Only DataNotSubscribedException gives false; other exceptions from the data model or the
		// connection propagate.
		boolean erfolg = false;
		m_debug.fine("DatenAnmeldenObjekt " + atg + " " + asp + " für " + objekt);
		try {
			AttributeGroup aGruppe = m_dataModel.getAttributeGroup(atg);
			Aspect aspekt = m_dataModel.getAspect(asp);
			DataDescription dataDescription = new DataDescription(aGruppe, aspekt);
			m_connection.subscribeReceiver(empfaenger, objekt, dataDescription, ReceiveOptions.normal(),
					ReceiverRole.receiver());
			erfolg = true;
		} catch (DataNotSubscribedException ex) {
			m_debug.error("Daten nicht zum Empfangen angemeldet " + ex.getMessage());
		}
		return erfolg;
	}
	
	/**
	 * Abmelden von Daten.
	 * 
	 * @param empfaenger
	 *            Empfaenger der Daten.
	 * @param objekt
	 *            Objekt der Daten.
	 * @param atg
	 *            Attributgruppe der Daten.
	 * @param asp
	 *            Aspekt der Daten.
	 * @return Erfolgstatus der Abmeldung.
	 */
	public boolean empfängerAbmeldenObjekt(ClientReceiverInterface empfaenger, SystemObject objekt, String atg,
			String asp) {
		boolean erfolg = false;
		m_debug.fine("DatenAbmeldenObjekt " + atg + " " + asp + " für " + objekt);
		try {
			AttributeGroup aGruppe = m_dataModel.getAttributeGroup(atg);
			Aspect aspekt = m_dataModel.getAspect(asp);
			DataDescription dataDescription = new DataDescription(aGruppe, aspekt);
			m_connection.unsubscribeReceiver(empfaenger, objekt, dataDescription);
			erfolg = true;
		} catch (DataNotSubscribedException ex) {
			m_debug.error("Daten nicht abgemeldet " + ex.getMessage());
		}
		return erfolg;
	}
	
	
	/**
	 * Verarbeitet die empfangenen Daten.
	 * 
	 */
	
	public void update(ResultData[] resultate) {
	
		// Each result is matched against all three attribute groups in turn.
		for (int i = 0; i < resultate.length; i++) {
			ResultData resultat = resultate[i];
			
			if (resultat.getDataDescription().getAttributeGroup().equals(
					m_dataModel.getAttributeGroup("atg.baustellenEigenschaften"))) {
				// A result without data leaves the previous status and remaining capacity
				// unchanged.
				if (resultat.getData() != null) {
					m_baustellenEigenschaften.setStatus(resultat.getData().getScaledValue("Status").getValueText());
					int iTemp = resultat.getData().getUnscaledValue("RestKapazität").intValue();
					m_baustellenEigenschaften.setRestkapazität(iTemp);
				}
			}
			
			// Anzahl der Fahrstreifen
			if (resultat.getDataDescription().getAttributeGroup().equals(
					m_dataModel.getAttributeGroup("atg.baustellenEigenschaftenErweitert"))) {
				// Unlike the other groups, a result without data resets the count to 0.
				m_anzahlGesperrteFahrstreifen = bestimmeGesperrteFahrstreifen(resultat);
				List<String> liste = new ArrayList<String>();
				if (resultat.getData() != null) {
					Data.TextArray gesperrt = resultat.getData().getTextArray("GesperrteFahrstreifen");
					for (int j = 0; j < gesperrt.getLength(); j++) {
						liste.add(gesperrt.getTextValue(j).getText());
					}
				}
				m_listeGesperrteFahrstreifen = liste;
				for (IBaustelle listener : m_listener) {
					listener.updateBaustelleAnzahlGesperrteFahrstreifen(m_anzahlGesperrteFahrstreifen);
					listener.updateBaustelleListeGesperrteFahrstreifen(liste);
				}
			}
			
			// SituationsTyp
			if (resultat.getDataDescription().getAttributeGroup().equals(
					m_dataModel.getAttributeGroup("atg.situationsEigenschaften"))) {
				if (resultat.getData() != null) {
					// startZeit
					long lZeit = resultat.getData().getTimeValue("StartZeit").getMillis();
					m_situationsEigenschaften.setStartzeit(lZeit);
					// Dauer
					lZeit = resultat.getData().getTimeValue("Dauer").getMillis();
					m_situationsEigenschaften.setDauer(lZeit);
					// startOffset
					long lOffset = resultat.getData().getUnscaledValue("StartOffset").longValue();
					// Offsets are taken unscaled and compared directly with the measuring
					// cross-section offsets.
					m_situationsEigenschaften.setStartOffsetMeter(lOffset);
					// endOffset
					lOffset = resultat.getData().getUnscaledValue("EndOffset").longValue();
					m_situationsEigenschaften.setEndOffsetMeter(lOffset);
					
					// Strassensegmente lesen
					List<SystemObject> lSs = new ArrayList<SystemObject>();
					m_hMmq.clear();
					// The array order defines the segment positions used as map keys. Position 0
					// is the start segment and the last position is the end segment.
					int iLengthSs = resultat.getData().getReferenceArray("StraßenSegment").getLength();
					for (int j = 0; j < iLengthSs; j++) {
						SystemObject oSs = resultat.getData().getReferenceArray("StraßenSegment").getReferenceValue(j)
								.getSystemObject();
						lSs.add(oSs);
						
						// Messquerschnitte zum Hash hinzufügen
						Vector <MessQuerschnitt> vMq = StrassenSegment.getMqsSs(oSs.getPid());
						if (vMq != null) {
							m_hMmq.put(new Long (j), vMq);
						}
					}
					m_situationsEigenschaften.setStraßenSegment(lSs);
					// die ObjektListe ist jetzt fertig
					m_libSts.bestimmeObjekte(lSs);
					
					// Liste mit StrassenTeilSegmenten erzeugen
					m_stsBaustelle = bestimmeStsBaustelle();
					
				}
			}
			
		}

	}
	
	/**
	 * Abmelden von Daten
	 */
	public void datenAbmelden() {
		// Unsubscribes exactly the pairs subscribed in the constructor.
		for (int i = 0; i < m_atgAspEmpfangen.length; i++) {
			empfängerAbmeldenObjekt(this, m_objekt, m_atgAspEmpfangen[i][0], m_atgAspEmpfangen[i][1]);
		}		
		
	}

	
	
	/**
	 * Intere Klasse BaustellenEigenschaften
	 * 
	 * 
	 *
	 */
	private class BaustellenEigenschaften {
		// Status null
		private String m_status = null;
		
		private int m_restkapazität;
		
		public int getRestkapazität() {
			return m_restkapazität;
		}
		public void setRestkapazität(int kapazität) {
			m_restkapazität = kapazität;
		}
		
		public String getStatus() {
			// Empty string instead of null keeps the equals check in isGültig free of null
			// handling.
			if (m_status == null)
				return new String();
			return m_status;
		}
		public void setStatus(String status) {
			m_status = status;
		}
		
		public String toString() {
			StringBuffer buffer = new StringBuffer();
			buffer.append("BaustellenEigenschaften ");
			buffer.append(" Status " + m_status + " Restkapazität " + m_restkapazität);
			
			return buffer.toString();
		}

	}
	public Vector <MessQuerschnitt>getMqInBaustelle() {
		return m_mqInBaustelle;
	}
	
	public SystemObject getMqNachBaustelle() {
		return m_mqNachBaustelle;
	}
	
	public Vector <MessQuerschnitt>getMqInBaustelleAlt() {
		return m_mqInBaustelleAlt;
	}
	
	public void clearMqInBaustelleAlt() {
		m_mqInBaustelleAlt = null;
	}
	
	public SystemObject getMqNachBaustelleAlt() {
		return m_mqNachBaustelleAlt;
	}
	
	public boolean isValid() {
		return m_objekt.isValid();
	}
	
	/**
	 * Die Baustelle verarbeitet ihre Daten im Empfang und hat keinen eigenen Thread.
	 */
	public void threadBeenden() {
	}
	
	public List<String> getListeGesperrteFahrstreifen() {
		return m_listeGesperrteFahrstreifen;
	}
	
	/**
	 * Meldet einen Listener an, der über Änderungen der gesperrten Fahrstreifen informiert wird.
	 */
	public void addListener(IBaustelle listener) {
		m_listener.add(listener);
	}
	
	public int getAnzahlGesperrteFahrstreifen() {
		return m_anzahlGesperrteFahrstreifen;
	}
	
	public int getRestkapazität() {
		if (m_baustellenEigenschaften != null)
			return m_baustellenEigenschaften.getRestkapazität();
		return -1;
	}
	
	public SituationsEigenschaften getSituationsEigenschaften() {
		return m_situationsEigenschaften;
	}
	
	public List<SystemObject> getStsBaustelle() {
		return m_stsBaustelle;
	}
	
	public List<SystemObject> getSsBaustelle(){
		if (m_situationsEigenschaften != null) {
			return m_situationsEigenschaften.getStraßenSegment();
		}
		return null;
	}
	
	public String getPid() {
		if (m_objekt == null)
			return null;
		return m_objekt.getPid();
	}

	/**
	 * Always 1, the construction-site type.
	 */
	public int getTyp() {
		return ENGSTELLE_BAUSTELLE;
	}
}
