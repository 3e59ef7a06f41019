package de.aldenor.ste.strg.lokal;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.vza.lib.StrassenTeilSegment;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.Vector;

/**
 * Stellt die Lokale Sicht eines Strassensegmentes bereit.
 * StrassenSegment ist das Objekt für das Steuersignale abgegeben werden sollen.
 */
public class StrassenTeilSegmentRs extends SteuerungAlgorithmusGlobal
		implements ClientReceiverInterface {

	// Debug
	private static final Debug m_debug = Debug.getLogger();

	// Pid des Strassensegmentes
	private String m_pid;

	// Objekt
	private SystemObject m_objekt = null;

	// Verkehrsdaten Erfassungsintervall
	private ResultData m_nbaDatenVerkehrszustand;

	// aktueller Verkehrszustand zum
	private Vector<VerkehrszustandErgebnis> m_verkehrszustandVector = null;

	// abschnittsbezogene Geschwindigkeit in m/s nicht skaliert, 
	// soll nicht permanent ausgelesen werden
	private int m_abschnittsbezogeneGeschwindigkeit;

	// Länge des Strassenstranges
	private long m_länge;

	// Messquerschnitte am Abschniitt, bestimmt die Anzahl der Stauindikatoren
	private Vector<SystemObject> m_messQuerschnitte = null;

	// Liste der Parameter die dauerhaft aktualisiert werden sollen
	private final String[][] m_empfaenger = {
			// Verkehrszustand
			{ "atg.nbaDatenVerkehrszustand", "asp.analyse" } };

	// Referenz auf Librabry
	protected StrassenTeilSegment m_libSts;

	/**
	 * Standardkonstruktor.
	 * 
	 * @param connection
	 *            Datenverteilerverbindung
	 * @param strSegSeite_pid
	 *            Pid des Segmentes
	 * @param nodeDatenSicht
	 *            Referenz auf Librabry
	 */
	public StrassenTeilSegmentRs(final ClientDavInterface connection,
			final String strSegSeite_pid, final StrassenTeilSegment nodeDatenSicht) {
		// The superclass must be set up first because the object lookup and the subscription below
		// use its data model.
		super(connection);

		// Teilsegmentobjekt
		m_pid = strSegSeite_pid;
		// m_objekt must be resolved before the subscription at the end of the constructor, which
		// registers for this object.
		m_objekt = super.m_dataModel.getObject(m_pid);

		// Bibliotheksreferenz
		m_libSts = nodeDatenSicht;

		// Teilsegmentlänge in Meter
		m_länge = m_libSts.getLängeSts(m_pid) / 100;

		// Messquerschnitte bearbeiten
		m_messQuerschnitte = m_libSts.getMqsSts(m_pid);

		// Vektor aktualisieren
		m_verkehrszustandVector = new Vector<VerkehrszustandErgebnis>();

		// Daten anfordern
		super.datenAnmeldenObjekt(this, m_objekt, m_empfaenger[0][0],
				m_empfaenger[0][1]);
	}

	/**
	 * 
	 * {@inheritDoc}
	 * 
	 * @see de.aldenor.dav.daf.main.ClientReceiverInterface#update(ResultData[])
	 */
	public void update(final ResultData[] empfangenDatenBereich) {
		// Nun an alle Datenobjekte mit den neuen Daten reagieren
		for(int i = 0; i < empfangenDatenBereich.length; i++) {
			ResultData result = empfangenDatenBereich[i];
			SystemObject objekt = result.getObject();
			m_debug.fine(" Neue Daten " + objekt.getPid() + " Daten ", result);

			// Only results of atg.nbaDatenVerkehrszustand are used; other attribute groups are
			// logged and ignored.
			if(result.getDataDescription().getAttributeGroup().equals(
					super.m_dataModel
							.getAttributeGroup("atg.nbaDatenVerkehrszustand"))) {
				// Must be stored before bestimmeVp runs, because bestimmeVp reads this field.
				m_nbaDatenVerkehrszustand = result;
				// The whole vector is replaced, not edited, so callers holding the previous vector
				// keep the old snapshot.
				m_verkehrszustandVector = ergebnisVerkehrszustandVectorÜbernehmen(m_nbaDatenVerkehrszustand);
				m_abschnittsbezogeneGeschwindigkeit=bestimmeVp();
			}

		}
	}

	/**
	 * Lese die Daten ein.
	 * 
	 * @param result
	 *            -Datenobjekt
	 */
	private Vector<VerkehrszustandErgebnis> ergebnisVerkehrszustandVectorÜbernehmen(
			final ResultData result) {
		// A null result or a result without data gives an empty vector, so the previous states are
		// dropped.
		Vector<VerkehrszustandErgebnis> verkehrszustandVector = new Vector<VerkehrszustandErgebnis>();

		if(result != null) {
			Data daten = result.getData();
			if(daten != null) {
				int anzahl = daten.getArray("Verkehrszustand").getLength();
				for(int i = 0; i < anzahl; i++) {
					Data item = daten.getArray("Verkehrszustand").getItem(i);
					String stauindikator = item.getScaledValue("Stauindikator")
							.getValueText();
					float gns = item.getScaledValue("Gns").floatValue();
					float gs = item.getScaledValue("Gs").floatValue();
					int geschwindigkeitPrognose = item.getUnscaledValue("Vp").intValue();
					
					// Unscaled offsets are multiplied by 100 and stored in cm; an unscaled 250 is
					// stored as 25000, and the meter getters give 250 again.
					long offsetSi = item.getUnscaledValue("OffsetSi").longValue()*100;
					long offsetSiStart = item.getUnscaledValue("OffsetSiStart").longValue()*100;
					long offsetSiEnde = item.getUnscaledValue("OffsetSiEnde").longValue()*100;
					
					// Pid des Messquerschnittes damit der Index bestimmt werden kann
					String pidMq = null;
					// An id of 0 means no referenced measuring cross-section, and pidMq then stays
					// null.
					if (item.getReferenceValue("Referenz").getId()!=0){
						pidMq = item.getReferenceValue("Referenz").getValueText();
					}

					VerkehrszustandErgebnis zustand = new VerkehrszustandErgebnis();
					zustand.setStauindikator(stauindikator);
					zustand.setGns(gns);
					zustand.setGs(gs);
					zustand.setGeschwindigkeitPrognose(geschwindigkeitPrognose);

					zustand.setOffsetSi(offsetSi);
					zustand.setOffsetSiStart(offsetSiStart);
					zustand.setOffsetSiEnde(offsetSiEnde);

					zustand.setPidMq(pidMq);
					
					verkehrszustandVector.add(zustand);
				}
			}else{
				verkehrszustandVector.clear();
			}
		}
		return verkehrszustandVector;
	}

	/**
	 * Liefert einen Verkehrszustand fuer einen Stauindikator in einem Teilsegment.
	 * 
	 * @param index
	 *            Index des Stauindikators
	 * @return Verkehrszustand, oder null
	 */
	public VerkehrszustandErgebnis getVerkehrszustand(final int index) {
		// Verkehrszustand abfragen
		if(m_verkehrszustandVector != null && m_verkehrszustandVector.size() > index) {
			// The index must not be negative, since only the upper bound is checked.
			return m_verkehrszustandVector.get(index);
		}

		return null;
	}

	/**
	 * Zeigt an ob der Verkehrszustand mit dem uebergebenen Index im Zustand "Stau" liegt.
	 * @param index
	 *            Index des Stauindikators
	 * @return true wenn der Stauindikator aktiv ist.
	 */
	public boolean isStauindikatorImZustandStau(final int index) {
		// Verkehrszustand abfragen
		if(m_verkehrszustandVector != null && m_verkehrszustandVector.size() > index) {
			// Exact, case-sensitive match; "nicht Stau" and any other text count as not congested.
			return m_verkehrszustandVector.get(index).getStauindikator().equals(
					"Stau");
		}
		return false;
	}

	/**
	 * Update wieder abmelden.
	 */
	public void datenAbmelden() {
		super.datenAbmeldenObjekt(this, m_objekt, m_empfaenger[0][0],
				m_empfaenger[0][1]);
	}

	/**
	 * Bestimmt die abschnittsbezogene Geschwindigkeit aus dem ersten Verkehrszustand.
	 * @return abschnittsbezogene Geschwindigkeit Vp in m/s mit zwei Nachkommastellen, wie sie aus dem Funktionsalgorithmus kommt, oder -1
	 */
	public int bestimmeVp() {
		// Stays -1 when no record has arrived, the record has no data, or the array is empty.
		int vp = -1;
		if (m_nbaDatenVerkehrszustand != null) {
			Data daten = m_nbaDatenVerkehrszustand.getData();
			if (daten != null) {
				if (daten.getArray("Verkehrszustand").getLength()>0){
					// Only the first state is used and the value stays unscaled.
					vp = daten.getArray("Verkehrszustand").getItem(0).getUnscaledValue("Vp").intValue();
				}
			}
		}
		return vp;
	}

	/**
	 * Returns 0 until the first record arrives and -1 after a record without states.
	 */
	public int getAbschnittsbezogeneGeschwindigkeit() {
		return m_abschnittsbezogeneGeschwindigkeit;
	}

	public long getLänge() {
		return m_länge;
	}

	/**
	 * May be null; the two methods below treat null as having no cross-sections.
	 */
	public Vector<SystemObject> getMessQuerschnitte() {
		return m_messQuerschnitte;
	}
	
	public int getAnzahlMessQuerschniit(){
		int anzahl = 0;
		if(m_messQuerschnitte != null){
			anzahl = m_messQuerschnitte.size();
		}
		return anzahl;
	}
	
	public boolean isMessQuerschnittvorhanden(){
		boolean hatMQvorhanden = false;
		if(m_messQuerschnitte != null && m_messQuerschnitte.size() > 0){
			hatMQvorhanden = true;
		}
		return hatMQvorhanden;
	}

	/**
	 * Returns the live reference; it is replaced on every received record.
	 */
	public Vector<VerkehrszustandErgebnis> getVerkehrszustandVector() {
		return m_verkehrszustandVector;
	}
	

}
