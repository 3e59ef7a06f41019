package de.aldenor.ste.strg.netzweit.reisezeit;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.strg.netzweit.konfiguration.Konfiguration;
import de.aldenor.ste.strg.netzweit.konfiguration.MessQuerschnitt;
import de.aldenor.ste.strg.netzweit.konfiguration.RoutenStueck;
import de.aldenor.ste.strg.netzweit.konfiguration.StrassenSegment;
import de.aldenor.ste.strg.netzweit.konfiguration.StrassenTeilSegment;
import de.aldenor.ste.strg.netzweit.lib.Tools;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Daten zu einem DAV-Stau Objekt in einem Objekt zusammenfassen
 * 
 * <p>
 * Liest Eigenschaften eine Stauobjekts (DAV) ein und speichert Daten. Bietet
 * die Möglichkeit innerer Zustandsänderungen anzumelden. Übergabe von Daten
 * über Getter-Methoden.
 * 
 */
public class StauEigenschaften implements ClientReceiverInterface {
	private boolean _debugAnmelde = false; 
	private boolean _debug = false;
	/**
	 * Verbindung zum Datenverteiler
	 */
	private ClientDavConnection m_connection;

	/**
	 * Attributgruppe
	 */
	private String m_atg = "atg.situationsEigenschaften";
	/**
	 * Aspekt
	 */
	private String m_asp = "asp.parameterSoll";
	/**
	 * Startzeit der Stauparameter
	 */
	private Date m_startZeit = null;
	/**
	 * Dauer des Staus
	 */
	private long m_dauer = 0;
	/**
	 * Mit dem Stau assoziierte Teilsegmente.
	 * 
	 */
	private Vector<StrassenTeilSegment> m_straßenTeilSegmente = new Vector<StrassenTeilSegment>();
	/**
	 * Betroffene Strassen Segmente.
	 * 
	 */
	private Vector<StrassenSegment> m_betroffeneStraßenSegmente = new Vector<StrassenSegment>();
	/**
	 * Mit dem Stau assoziierte Messquerschnitte
	 * 
	 */
	private Vector<MessQuerschnitt> m_messQuerschnitte = new Vector<MessQuerschnitt>();
	/**
	 * Offset Stauanfang im Stauanfangssegment
	 */
	private long m_startOffset = 0;
	/**
	 * Offset Stauende im Stauendesegment
	 */
	private long m_endOffset = 0;
	/**
	 * Liste der zu übermittelnden Zustandsänderungen
	 */
	private List<INeueDatenListener> m_angemeldeteListener = new LinkedList<INeueDatenListener>();
	/**
	 * Objekt im DAV welches den Stau repräsentiert
	 */
	private String m_pidStau;
	/**
	 * Länge des Staus bei Stauende (in Metern)
	 */
	private int m_stauLänge = 0;

	/**
	 * Übernimmt die Verbindung zum Datenverteiler und meldet sich für das
	 * Stauobjekt an.
	 * 
	 */
	public StauEigenschaften(ClientDavConnection connection, String stauPid) {
		// Both fields are set before subscribing, since anmeldeLeseDaV reads m_connection and
		// dispose reuses m_pidStau. Data may arrive before any listener is added, so the first
		// notification can reach no listener.
		m_connection = connection;
		m_pidStau = stauPid;

		// an DaV anmelden
		anmeldeLeseDaV(m_pidStau, m_atg, m_asp, ReceiverRole.receiver());
	}

	/**
	 * Neue Parameter sind eingetroffen. Übernimmt die Daten und benachrichtigt
	 * die angemeldeten Listener.
	 */
	public void update(ResultData[] resultate) {
		// Results of other attribute groups are ignored. Listeners are notified once per matching
		// result, so an array with two matching results triggers two notifications.
		for (int i = 0; i < resultate.length; ++i) {
			ResultData resultat = resultate[i];
			String atg = resultat.getDataDescription().getAttributeGroup()
					.getPid();
			if (atg.equals(m_atg)) {
				// Every result of this attribute group first resets start time, duration, segments
				// and offsets. A result without data (hasData false) therefore leaves the stau
				// empty, and the listeners are still notified.
				m_startZeit = null;
				m_dauer = 0;
				m_betroffeneStraßenSegmente.clear();
				m_startOffset = 0;
				m_endOffset = 0;

				@SuppressWarnings("unused")
				String objektPid = resultat.getObject().getPid();

				if (resultat.hasData()) {
					//
					// Startzeit
					//
					String zeitString = resultat.getData().getTextValue(
							"StartZeit").getText();
					m_startZeit = Tools.wandleZeitpunktInDate(zeitString);

					//
					// Dauer
					//
					String dauerString = resultat.getData()
							.getItem("Dauer").asTextValue().getValueText();
					// Converted to milliseconds, the unit getDauer returns.
					m_dauer = Tools
							.relativeZeitEingabeInMilliSekunden(dauerString);
					//
					// betroffene Straßensegmente
					//
					Data.Array segmentArray = resultat.getData().getArray(
							"StraßenSegment");
					int länge = segmentArray.getLength();
					for (int s = 0; s < länge; ++s) {
						Data.ReferenceValue referenceValue = segmentArray
								.getReferenceValue(s);
						StrassenSegment straßenSegment = Konfiguration
								.getInstanz().getStraßenSegment(
										referenceValue.getSystemObjectPid());
						// Segment references unknown to Konfiguration are skipped. The rest keep
						// their order, so index 0 is the stau start and the last index is the stau
						// end.
						if (straßenSegment != null) {
							m_betroffeneStraßenSegmente.add(straßenSegment);
						}
					}
					//
					// Startoffset und Endoffset
					//
					m_startOffset = resultat.getData()
							.getUnscaledValue("StartOffset").longValue();
					m_endOffset = resultat.getData()
							.getUnscaledValue("EndOffset").longValue();					
					// Negative offsets from the data are clamped to 0, so after an update both
					// offset getters return values >= 0.
					if (m_startOffset < 0) {
						m_startOffset = 0;
					}
					if (m_endOffset < 0) {
						m_endOffset = 0;
					}
				}
				if (_debug) {
					if (m_betroffeneStraßenSegmente.size() > 0) {
						System.out.println("");
						System.out
								.println("Staueigenschaften -> Pid:  "
										+ m_pidStau);
						
						for (int j = 0; j < m_betroffeneStraßenSegmente
								.size(); j++) {
							System.out
									.println("Staueigenschaften -> Betroffene Strassensegmente:  "
											+ m_betroffeneStraßenSegmente.get(j)
													.getPid());
						}
						for (int j = 0; j < m_messQuerschnitte.size(); j++) {
							System.out
									.println("Staueigenschaften -> Betroffene Messquerschnitte:  "
											+ m_messQuerschnitte
													.get(j).getPid());
						}
					}
				}
				// Notification happens only after all fields for this result have been set, so
				// listeners see a consistent state.
				benachrichtigeListener();
			}
		} // Schleife über Resultate
	}

	/**
	 * Anmelden am Datenverteiler.
	 * 
	 * @param pid
	 *            - Pid des Systemobjektes auf das sich angemeldet werden soll
	 * @param atgName
	 *            - Attribut Gruppe
	 * @param aspName
	 *            - Aspekt
	 * @param rolle
	 *            - Anmelderolle
	 * @see ClientDavConnection#subscribeReceiver()
	 */
	private void anmeldeLeseDaV(String pid, String atgName, String aspName,
			ReceiverRole rolle) {
		String meldungText = "Anmelden am DaV (Lesen): " + pid + " " + atgName
				+ "  " + aspName;
		if (_debugAnmelde) {
			System.out.println(meldungText);
		}
		AttributeGroup atg = m_connection.getDataModel().getAttributeGroup(
				atgName);
		Aspect asp = m_connection.getDataModel().getAspect(aspName);
		DataDescription datenBeschreibung = new DataDescription(atg, asp);
		SystemObject objekt = m_connection.getDataModel().getObject(pid);

		// This object receives the data via update; dispose ends the subscription with the same
		// pid, attribute group and aspect.
		m_connection.subscribeReceiver(this, objekt, datenBeschreibung,
				ReceiveOptions.normal(), rolle);
	}

	/**
	 * Abmelden am Datenverteiler.
	 * 
	 * @param pid
	 *            - Pid des Systemobjektes von dem sich abgemeldet werden soll
	 * @param atgName
	 *            - Attribut Gruppe
	 * @param aspName
	 *            - Aspekt
	 */
	private void abmeldeLeseDaV(String pid, String atgName, String aspName) {
		String meldungText = "Abmelden am DaV (Lesen): " + pid + " " + atgName
				+ "  " + aspName;
		if (_debugAnmelde) {
			System.out.println(meldungText);
		}
		AttributeGroup atg = m_connection.getDataModel().getAttributeGroup(
				atgName);
		Aspect asp = m_connection.getDataModel().getAspect(aspName);
		DataDescription datenBeschreibung = new DataDescription(atg, asp);
		SystemObject objekt = m_connection.getDataModel().getObject(pid);

		// Unsubscribing is skipped when the pid no longer resolves to an object.
		if (objekt != null) {
			m_connection.unsubscribeReceiver(this, objekt, datenBeschreibung);
		}
	}

	/**
	 * Von DAV abmelden.
	 */
	public void dispose() {
		abmeldeLeseDaV(m_pidStau, m_atg, m_asp);
	}

	/**
	 * Liefert zum gegebenen Stau das zugehörige Routenstück
	 * 
	 * @return Routenstueck wenn vorhanden
	 */
	public RoutenStueck getRoutenStueckStauwurzel() {

		HashMap<String, RoutenStueck> routenstueck = new HashMap<String, RoutenStueck>();
		StrassenSegment stauEnde = getStauEnde();
		if (stauEnde == null) {
			return null;
		}
		routenstueck = Konfiguration.getInstanz().getRoutenStuecke();
		// HashMap iteration order is not defined. If several route pieces contain the segment,
		// which one is returned is not fixed.
		for(String name : routenstueck.keySet()){
			RoutenStueck rstueck = routenstueck.get(name);
			if (rstueck.getRoutenstueck(stauEnde)!=null){
				if (_debug) {
					System.out.println("Staueigenschaften -> Stauende in Strassensegment: " + stauEnde.getPid() + " in Routenstück: " + rstueck.getPid() );	
				}
				return rstueck;
			}  
		}
		// Fallback when no route piece contains the end segment: retry with the segment one before
		// the end (index size-2). This only happens with at least two affected segments; with
		// fewer, null is returned.
		StrassenSegment stauEndeNachgelagert = getStauEndemitOffset(1);
		if (stauEndeNachgelagert == null) {
			return null;
		}
		for(String name : routenstueck.keySet()){
			RoutenStueck rstueck = routenstueck.get(name);
			if (rstueck.getRoutenstueck(stauEndeNachgelagert)!=null){
				if (_debug) {
					System.out.println("Staueigenschaften -> Stauende in Strassensegment: " + stauEndeNachgelagert.getPid() + " in Routenstück: " + rstueck.getPid() );	
				}
				return rstueck;
			}  
		}
		return null;
	}
	
	/**
	 * Liefert zum gegebenen Stau das zugehörige Routenstück nach Stauanfang
	 * 
	 * @return routenstueck wenn vorhanden
	 */
	public RoutenStueck getRoutenStueckStauanfang() {

		HashMap<String, RoutenStueck> routenstueck = new HashMap<String, RoutenStueck>();
		StrassenSegment stauAnfang = getStauAnfang();
		if (stauAnfang == null) {
			return null;
		}
		routenstueck = Konfiguration.getInstanz().getRoutenStuecke();
		for(String name : routenstueck.keySet()){
			RoutenStueck rstueck = routenstueck.get(name);
			if (rstueck.getRoutenstueck(stauAnfang)!=null){
				if (_debug) {
					System.out.println("Staueigenschaften -> --Stauanfang in Strassensegment: " + stauAnfang.getPid() + " in Routenstück: " + rstueck.getPid() );	
				}
				return rstueck;
			}  
		}
		// Fallback with the second affected segment (index 1). This needs at least two segments;
		// with exactly two it is the end segment.
		StrassenSegment stauAnfangNachgelagert = getStauAnfangmitOffset(1);
		if (stauAnfangNachgelagert == null) {
			return null;
		}
		for(String name : routenstueck.keySet()){
			RoutenStueck rstueck = routenstueck.get(name);
			if (rstueck.getRoutenstueck(stauAnfangNachgelagert)!=null){
				if (_debug) {
					System.out.println("Staueigenschaften -> Stauanfang in ++Strassensegment: " + stauAnfangNachgelagert.getPid() + " in Routenstück: " + rstueck.getPid() );	
				}
				return rstueck;
			}  
		}
		return null;
	}

	/**
	 * Liefert zum gegebenen Routenstueck den Offset des Stauendes (Stauwurzel)
	 * 
	 * @return Offset als Länge [m] vom Routenstuecksanfang
	 */
	public long getRoutenStueckOffsetStauwurzel(RoutenStueck rs) {
		long gesamtOffset = 0;
		StrassenSegment stauEnde = getStauEnde();
		// Segments are compared by identity (==), so stauEnde must be the same instance
		// Konfiguration holds for the route piece. Example: lengths 500 m and 300 m, then the end
		// segment with end offset 120 gives 920. If the end segment is not in rs, or there are no
		// segments, the total length of rs is returned.
		for (StrassenSegment ss : rs.getStrassensegmente()) {
			if (ss == stauEnde) {
				gesamtOffset += getStauEndeOffset();
				break;
			} else {
				gesamtOffset += ss.getLänge();
			}
		}
		return gesamtOffset;
	}
	
	/**
	 * Liefert zum gegebenen Routenstueck den Offset des Stauanfangs
	 * 
	 * @param rs Routenstück, von dem der Offset gesucht wird
	 * @return Offset als Länge [m] vom Routenstuecksanfang
	 * 
	 */
	public long getRoutenStueckOffsetStauanfang(RoutenStueck rs) {
		long gesamtOffset = 0;
		StrassenSegment stauAnfang = getStauAnfang();
		// Same summation as for the stau end, using the start segment and start offset. If the
		// start segment is not found, the full length of rs is returned.
		for (StrassenSegment ss : rs.getStrassensegmente()) {
			if (ss == stauAnfang) {
				gesamtOffset += getStauAnfangOffset();
				break;
			} else {
				gesamtOffset += ss.getLänge();
			}
		}
		return gesamtOffset;
	}

	/**
	 * Einen neuen Listener an diesem Stau anmelden.
	 * 
	 * @param listener
	 */
	public void addListener(INeueDatenListener listener) {
		m_angemeldeteListener.add(listener);
	}

	/**
	 * Entfernen eines Listeners.
	 * 
	 * @param listener
	 */
	public void removeListener(INeueDatenListener listener) {
		m_angemeldeteListener.remove(listener);
	}

	/**
	 * Benachrichtige alle angemeldeten Listener über diese Methode.
	 * 
	 */
	private void benachrichtigeListener() {
		// Listeners run synchronously inside update. Adding or removing a listener from within
		// neueDaten makes the LinkedList iterator throw ConcurrentModificationException.
		for (INeueDatenListener listener : m_angemeldeteListener) {
			listener.neueDaten();
		}
	}

	/**
	 * 
	 * @return Dauer des Staus in ms
	 */
	public long getDauer() {
		return m_dauer;
	}

	/**
	 * 
	 * @return Offset des Stauendes ab Segmentanfang in Metern
	 */
	public long getStauEndeOffset() {
		return m_endOffset;
	}

	/**
	 * 
	 * @return Alle von diesem Stau betroffenen Strassensegmente
	 */
	public Vector<StrassenSegment> getBetroffeneStraßenSegmente() {

		// Returns a new list, so callers may change it without affecting the stored segments. The
		// segment objects themselves are shared.
		Vector<StrassenSegment> liste = new Vector<StrassenSegment>();
		for (StrassenSegment s : m_betroffeneStraßenSegmente) {
			liste.add(s);
		}
		return liste;
	}

	/**
	 * 
	 * @return Offset des Staustart ab Segmentanfang in Metern
	 */
	public long getStauAnfangOffset() {
		return m_startOffset;
	}

	/**
	 * 
	 * @return Startzeit des Staus
	 */
	public Date getStartZeit() {
		return m_startZeit;
	}

	/**
	 * Liefert das erste Segment, in welchem der Staus beginnt.
	 * 
	 * @return Strassensegment am Staus Anfang null wenn nicht vorhanden
	 */
	public StrassenSegment getStauAnfang() {
		// Null when the last update had no data or no known segments.
		if (m_betroffeneStraßenSegmente.size() > 0)
			return m_betroffeneStraßenSegmente.get(0);
		else
			return null;
	}
	
	/**
	 * Liefert das i-te Segment nach dem Segment, in welchem der Staus beginnt.
	 * 
	 * @param nachgelagert Anzahl nachgelagerte Abschnitte bis Stauanfangs
	 * @return Strassensegment am Staus Anfang null wenn nicht vorhanden
	 */
	public StrassenSegment getStauAnfangmitOffset(int nachgelagert) {
		int anzahl = m_betroffeneStraßenSegmente.size();
		// nachgelagert must not be negative. 0 gives the same result as getStauAnfang. Example: 3
		// segments and nachgelagert 2 give index 2; nachgelagert 3 gives null.
		if (anzahl>0 && anzahl > nachgelagert) {
			return m_betroffeneStraßenSegmente.get(nachgelagert);
		} else	
			return null;
	}

	/**
	 * Liefert den Stau zugeordneten Streckenabschnitt bis zum Ende des Staus.
	 * 
	 * @return Strassensegment am Staus Ende null wenn nicht vorhanden
	 */
	public StrassenSegment getStauEnde() {
		int nrObjekte = m_betroffeneStraßenSegmente.size();
		if (nrObjekte > 0)
			return m_betroffeneStraßenSegmente.get(nrObjekte - 1);
		else
			return null;
	}
	
	/**
	 * Liefert das i-te Segment vor dem Segment, in welchem der Staus endet.
	 * 
	 * @param vorgelagert Anzahl vorgelagerte Abschnitte bis Staunde
	 * @return Strassensegment am Staus Ende null wenn nicht vorhanden
	 */
	public StrassenSegment getStauEndemitOffset(int vorgelagert) {
		int anzahl = m_betroffeneStraßenSegmente.size();
		// Example: 5 segments and vorgelagert 1 give index 3. Because anzahl must exceed
		// vorgelagert, 5 segments and vorgelagert 4 give index 0; vorgelagert 5 gives null.
		if (anzahl >0 && anzahl > vorgelagert) {
			return m_betroffeneStraßenSegmente.get(anzahl-1-vorgelagert);
		} else	
			return null;
	}

	/**
	 * 
	 * @return Strassenteilsegmente
	 */
	public Vector<StrassenTeilSegment> getStraßenTeilSegmente() {

		Vector<StrassenTeilSegment> liste = new Vector<StrassenTeilSegment>();
		for (StrassenTeilSegment s : m_straßenTeilSegmente) {
			liste.add(s);
		}
		return liste;
	}

	/**
	 * @return Staulänge bei Stauende
	 * 
	 */
	public long getStauLänge() {
		return m_stauLänge;
	}

	/**
	 * 
	 * @return Stau Pid
	 */
	public String getPid() {
		return m_pidStau;
	}

	@Override
	public String toString() {
		String text = "\n";
		text = text + "Stauobjekt: " + m_pidStau + "\n";
		text = text + "=================================" + "\n";
		text = text + "Startzeit: ";
		if (m_startZeit == null) {
			text = text + "null";
		} else {
			// Start time is printed as milliseconds since the epoch.
			text = text + getStartZeit().getTime() + "\n";
		}
		text = text + "Dauer:     " + getDauer() + "\n";
		text = text + "Strassensegmente:" + "\n";
		for (StrassenSegment s : m_betroffeneStraßenSegmente) {
			text = text + "- " + s.getPid() + "\n";
		}
		text = text + "Startoffset: " + getStauAnfangOffset() + "\n";
		text = text + "Endoffset  : " + getStauEndeOffset() + "\n";
		text = text + "Strassenteilsegmente:" + "\n";
		for (StrassenTeilSegment s : getStraßenTeilSegmente()) {
			text = text + "- " + s.getPid() + "\n";
		}
		text = text + "Messquerschnitte:" + "\n";
		for (MessQuerschnitt s : m_messQuerschnitte) {
			text = text + "- " + s.getPid() + "\n";
		}
		text = text + "Länge: " + m_stauLänge + " m" + "\n";

		return text;
	}

	public Vector<MessQuerschnitt> getMessQuerschnitte() {

		Vector<MessQuerschnitt> liste = new Vector<MessQuerschnitt>();
		for (MessQuerschnitt m : m_messQuerschnitte) {
			liste.add(m);
		}
		return liste;
	}

}
