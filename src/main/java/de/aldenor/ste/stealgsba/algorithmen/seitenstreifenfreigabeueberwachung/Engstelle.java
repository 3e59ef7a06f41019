package de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabeueberwachung;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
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
import de.aldenor.ste.stealgsba.algorithmen.lib.PunktLiegtAufLinienObjekt;
import de.aldenor.ste.stealgsba.algorithmen.lib.SituationsEigenschaften;
import de.aldenor.ste.stealgsba.konfiguration.Konfiguration;
import de.aldenor.ste.stealgsba.konfiguration.MessQuerschnitt;
import de.aldenor.ste.stealgsba.konfiguration.StrassenTeilSegment;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Seitenstreifenfreigabe-Engstelle. Empfängt die Situationseigenschaften des assoziierten dynamischen Objekts und bestimmt daraus die
 * Straßen-Teil-Segmente und Messquerschnitte, die im Bereich der Engstelle liegen.
 * <p>
 * Der Bereich der Engstelle ergibt sich aus den Straßensegmenten sowie Start- und Endoffset der Situationseigenschaften.
 *
 */
public class Engstelle implements ClientReceiverInterface
{

	/**
	 * Defaultlogger.
	 */
	private static Debug m_debug;

	/**
	 * Datenverteier-Verbindung.
	 */
	private ClientDavConnection m_connection;

	/**
	 * Datenmodell.
	 */
	private DataModel m_dataModel;

	/**
	 * Situationseigenschaften der Seitenstreifenfreigabe-Engstelle.
	 */
	private SituationsEigenschaften m_situationsEigenschaften;

	/**
	 * Dynamisches Objekt vom Typ FStraßenSeitenStreifenFreigabe, dieses entspricht der assoziierten Engstelle. Objekt wird von außerhalb gesetzt.
	 */
	private DynamicObject m_objekt;

	/**
	 * Vector (Messquerschnitt) der Messquerschnitte die im Bereich der Engstelle liegen.
	 */
	private Vector<MessQuerschnitt> m_mqInEngstelle = null;

	/**
	 * Liste (SystemObject) der Straßen-Teil-Segmente, die im Bereich der Engstelle liegen.
	 */
	private List<SystemObject> m_stsEngstelle;

	/**
	 * Messquerschnitte je Straßensegment der Engstelle; Schlüssel ist der Index des Straßensegments.
	 */
	private HashMap<Long, Vector<MessQuerschnitt>> m_hMmq = new HashMap<Long, Vector<MessQuerschnitt>>();

	/**
	 * Feld der Attributgruppenaspekten die empfangen werden sollen: Situationseigenschaften
	 */
	private final String[][] m_atgAspEmpfangen = { { "atg.situationsEigenschaften", "asp.parameterSoll" } };

	/**
	 * Konstruktor.
	 *
	 * @param connection Verbindung zum Datenverteier.
	 * @param objekt     dynamisches Objekt vom Typ FStraßenSeitenStreifenFreigabe, assoziierte Engstelle
	 */
	public Engstelle(ClientDavConnection connection, DynamicObject objekt)
	{
		// The data model and the situation properties must be set before subscribing, because
		// update() and empfängerAnmeldenObjekt use them.
		m_connection = connection;
		m_dataModel = connection.getDataModel();
		// The logger is static and is reassigned by every new instance.
		m_debug = Debug.getLogger();
		m_objekt = objekt;

		m_situationsEigenschaften = new SituationsEigenschaften();

		for(int i = 0; i < m_atgAspEmpfangen.length; i++){
			empfängerAnmeldenObjekt(this, m_objekt, m_atgAspEmpfangen[i][0], m_atgAspEmpfangen[i][1]);
		}
	}

	/**
	 * liefert das dynamische Objekt vom Typ FStraßenSeitenStreifenFreigabe, dieses entspricht der assoziierten Engstelle.
	 *
	 * @return DynamicObject dynamisches Objekt vom Typ FStraßenSeitenStreifenFreigabe, assoziierte Engstelle
	 */
	public DynamicObject getObjekt()
	{
		return m_objekt;
	}

	/**
	 * Bestimme die Messquerschnitte, die im Bereich der Engstelle liegen.
	 *
	 * @return Vector (Messquerschnitt) der Messquerschnitte, die im Bereich der Engstelle liegen
	 */
	public Vector<MessQuerschnitt> bestimmeMqInEngstelle()
	{
		// The map only holds entries after update() has received a dataset that has segments with
		// measuring cross sections. Without them, null is returned and the previous
		// m_mqInEngstelle is kept.
		if((m_hMmq != null) && (m_hMmq.size() != 0)){
			Vector<MessQuerschnitt> vExist = null;
			Vector<MessQuerschnitt> vExist1 = null;

			int iSizeHashmap = m_situationsEigenschaften.getStraßenSegment().size();

			// Keys are segment positions 0..n-1 taken from update(), so the segment count chooses the
			// case. With one segment, start and end offset both bound the same segment. With two,
			// the first segment is bounded by the start offset and the second by the end offset.
			// With more, the segments between them are taken whole.
			switch(iSizeHashmap){
				case 1: {
					vExist = new Vector<MessQuerschnitt>(); // Anzahl der Strassensegmente ist 1
					Vector<MessQuerschnitt> vA = m_hMmq.get(new Long(0));
					// A missing key 0 leaves an empty, non-null result.
					if(vA == null){
						break;
					}

					for(int m = 0; m < vA.size(); m++){
						MessQuerschnitt mQ = vA.get(m);
						// Both bounds are inclusive, so a cross section exactly at the start or
						// end offset counts as inside.
						if((mQ.getOffset() >= m_situationsEigenschaften.getStartOffset())
						   && (mQ.getOffset() <= m_situationsEigenschaften.getEndOffset())){
							vExist.add(mQ);
						}
					}

					break;
				}
				case 2: {
					vExist1 = pruefeEngstellenAnfang(m_hMmq.get(new Long(0)), vExist1);
					vExist = pruefeEngstellenEnde(m_hMmq.get(new Long(1)), vExist1);
					break;
				}
				default: {
					vExist1 = pruefeEngstellenAnfang(m_hMmq.get(new Long(0)), vExist1); // erstes Strassensegment

					for(int i = 1; i < iSizeHashmap - 1; i++){
						vExist1 = pruefeEngstellenMitte(m_hMmq.get(new Long(i)), vExist1); // Strassensegmente in der Mitte
					}

					vExist = pruefeEngstellenEnde(m_hMmq.get(new Long(iSizeHashmap - 1)), vExist1); // letztes Strassensegment
					break;
				}
			}

			// Cached for getMqInEngstelle(). Only this method updates it; update() does not.
			m_mqInEngstelle = vExist;

			return vExist;
		}

		return null;
	}

	/**
	 * Bestimme die Straße-Teil-Segmente, die im Bereich der Engstelle liegen.
	 *
	 * @return Liste (SystemObject) der Straßen-Teil-Segmente, die im Bereich der Engstelle liegen
	 */
	public List<SystemObject> bestimmeStsEngstelle()
	{
		List<SystemObject> ergebnis = new ArrayList<SystemObject>();

		List<SystemObject> sSS = m_situationsEigenschaften.getStraßenSegment();
		// Before the first dataset the segment list may be null. The caller then gets an empty
		// list, not null.
		if(sSS == null){
			return ergebnis;
		}

		boolean bStart = false;
		boolean bEnde = false;
		int iSize = sSS.size();

		// Suche alle SS durch
		for(int m = 0; m < iSize; m++){
			SystemObject soSteg = sSS.get(m);
			Vector<StrassenTeilSegment> steg = Konfiguration.getInstanz().getStrassenTeilSegmenteSs(soSteg.getPid());
			if(steg == null){
				continue;
			}

			// The running length restarts at 0 for every road segment, so offsets are measured
			// within their own segment.
			long lAkuLaenge = 0;

			// Suche alle Straßen-Teil-Segmente des aktuellen SS durch
			for(int i = 0; i < steg.size(); i++){
				// An STS without a system object is skipped before its length is added. It
				// therefore does not move the running position of the following STS.
				SystemObject stsAct = (steg.get(i)).getSystemObject();
				if(stsAct == null){
					continue;
				}

				// STS lengths are multiplied by 100 before they are compared with the situation
				// offsets. Example: lengths 300 and 500 give running ends of 30000 and 80000. A
				// start offset of 40000 skips the first STS and adds the second.
				long lStsLaenge = (steg.get(i)).getLaenge() * 100L;
				long lSegmentPositionStart = m_situationsEigenschaften.getStartOffset();
				long lSegmentPositionEnde = m_situationsEigenschaften.getEndOffset();

				lAkuLaenge = lAkuLaenge + lStsLaenge;

				// Ist der Anfang dieses Segments im Seitenstreifenfreigabebereich? Ist evtl. die Engstelle am Anfang gar nicht im Bereich dieses STS?
				if(((lSegmentPositionStart < lAkuLaenge) && (m == 0)) && !bStart){
					bStart = true;
					ergebnis.add(stsAct);
					// ein oder mehrere Liniensegmente?
					if((lSegmentPositionEnde <= lAkuLaenge) && (iSize == 1)){
						bEnde = true;
						break;
					}
				}
				else if(bStart){
					// Das Ende muss nicht im nächsten Liniensegment liegen
					if((lSegmentPositionEnde < lAkuLaenge) && (m == (iSize - 1))){
						ergebnis.add(stsAct);
						break;
					}
					ergebnis.add(stsAct);
				}
			}
			if(bEnde){
				break;
			}
		}

		return ergebnis;
	}

	/**
	 * Prüfe, ob Messquerschnitte auf dem ersten Strassensegment im Engstellenbereich liegen
	 *
	 * @param vMmQ     Vector (Messquerschnitt) von Messquerschnitten
	 * @param vExistST Vector (Messquerschnitt) von Messquerschnitten, die im Engstellenbereich liegen bis zum aktuellen Zeitpunkt
	 * @return Vector (Messquerschnitt) von Messquerschnitten, die im Engstellenbereich liegen
	 */
	private Vector<MessQuerschnitt> pruefeEngstellenAnfang(Vector<MessQuerschnitt> vMmQ, Vector<MessQuerschnitt> vExistST)
	{
		// A road segment without cross sections leaves the collected result unchanged, and null
		// stays null.
		if(vMmQ == null){
			return vExistST;
		}

		// The result vector is created on first use, so the caller may start with null.
		if(vExistST == null){
			vExistST = new Vector<MessQuerschnitt>();
		}
		// nur rechts des Startoffsets sind alle Messquerschnitte
		for(int m = 0; m < vMmQ.size(); m++){
			MessQuerschnitt mQ = vMmQ.get(m);
			if(mQ.getOffset() >= m_situationsEigenschaften.getStartOffset()){
				vExistST.add(mQ);
			}
		}

		return vExistST;
	}

	/**
	 * Prüfe, ob Messquerschnitte auf dem letzten Strassensegment im Engstellenbereich liegen.
	 *
	 * @param vMmQ     Vector (Messquerschnitt) von Messquerschnitten
	 * @param vExistST Vector (Messquerschnitt) von Messquerschnitten, die im Engstellenbereich liegen bis zum aktuellen Zeitpunkt
	 * @return Vector (Messquerschnitt) von Messquerschnitten, die im Engstellenbereich liegen
	 */
	private Vector<MessQuerschnitt> pruefeEngstellenEnde(Vector<MessQuerschnitt> vMmQ, Vector<MessQuerschnitt> vExistST)
	{
		if(vMmQ == null){
			return vExistST;
		}

		if(vExistST == null){
			vExistST = new Vector<MessQuerschnitt>();
		}
		// nur links des Endoffsets sind alle Messquerschnitte
		for(int m = 0; m < vMmQ.size(); m++){
			MessQuerschnitt mQ = vMmQ.get(m);
			if(mQ.getOffset() <= m_situationsEigenschaften.getEndOffset()){
				vExistST.add(mQ);
			}
		}
		return vExistST;
	}

	/**
	 * Prüfe, ob Messquerschnitte auf den mittleren Strassensegmenten im Engstellenbereich liegen.
	 *
	 * @param vMmQ     Vector (Messquerschnitt) von Messquerschnitten
	 * @param vExistST Vector (Messquerschnitt) von Messquerschnitten, die im Engstellenbereich liegen bis zum aktuellen Zeitpunkt
	 * @return Vector (Messquerschnitt) von Messquerschnitten, die im Engstellenbereich liegen
	 */
	private Vector<MessQuerschnitt> pruefeEngstellenMitte(Vector<MessQuerschnitt> vMmQ, Vector<MessQuerschnitt> vExistST)
	{
		if(vMmQ == null){
			return vExistST;
		}

		if(vExistST == null){
			vExistST = new Vector<MessQuerschnitt>();
		}
		// komplette Strassensegment liegt im Engstellenbereich
		for(int m = 0; m < vMmQ.size(); m++){
			MessQuerschnitt mQ = vMmQ.get(m);
			vExistST.add(mQ);
		}

		return vExistST;
	}

	/**
	 * Registriert Empfänger zum Empfang von Ergebnissen auf dem Datenverteier.
	 *
	 * @param empfaenger Empfänger der Ergebnisse
	 * @param objekt     Objekt für das Ergebnisse empfangen werden sollen
	 * @param atgName    Name der Attributgruppe
	 * @param aspName    Name des Aspekts
	 * @return <code>true</code> wenn die Anmeldung erfolgreich war, sonst <code>false</code>
	 */
	public boolean empfängerAnmeldenObjekt(ClientReceiverInterface empfaenger, SystemObject objekt, String atgName, String aspName)
	{
		m_debug.fine("DatenAnmeldenObjekt " + atgName + " " + aspName + " für " + objekt);
		boolean erfolgreich = false;
		// Only DataNotSubscribedException is caught and gives false. Other runtime exceptions from
		// the data model or connection propagate to the caller.
		try{
			AttributeGroup atg = m_dataModel.getAttributeGroup(atgName);
			Aspect asp = m_dataModel.getAspect(aspName);

			DataDescription dd = new DataDescription(atg, asp);
			m_connection.subscribeReceiver(empfaenger, objekt, dd, ReceiveOptions.normal(), ReceiverRole.receiver());
			erfolgreich = true;

		}
		catch(DataNotSubscribedException e){
			m_debug.error("Daten nicht zum Empfangen angemeldet " + e.getMessage());
		}
		return erfolgreich;
	}

	/**
	 * Meldet Empfänger von Ergebnissen auf dem Datenverteier ab.
	 *
	 * @param empfaenger Empfänger der Ergebnisse
	 * @param objekt     Objekt für das keine Ergebnisse mehr empfangen werden sollen
	 * @param atgName    Name der Attributgruppe
	 * @param aspName    Name des Aspekts
	 * @return <code>true</code> wenn die Abmeldung erfolgreich war, sonst <code>false</code>
	 */
	public boolean empfängerAbmeldenObjekt(ClientReceiverInterface empfaenger, SystemObject objekt, String atgName, String aspName)
	{
		m_debug.fine("DatenAbmeldenObjekt " + atgName + " " + aspName + " für " + objekt);
		boolean erfolgreich = false;
		try{
			AttributeGroup atg = m_dataModel.getAttributeGroup(atgName);
			Aspect asp = m_dataModel.getAspect(aspName);

			DataDescription dd = new DataDescription(atg, asp);
			m_connection.unsubscribeReceiver(empfaenger, objekt, dd);
			erfolgreich = true;

		}
		catch(DataNotSubscribedException e){
			m_debug.error("Daten nicht abgemeldet " + e.getMessage());
		}
		return erfolgreich;
	}

	/**
	 * {@inheritDoc}
	 */
	public void update(ResultData[] results)
	{
		// Alle Datensätze durchsuchen, ob Situationseigenschaften dabei sind
		for(int i = 0; i < results.length; i++){
			ResultData rd = results[i];
			// Nur wenn das Datum empfangen wurde
			if((rd.getDataDescription().getAttributeGroup()).equals(m_dataModel.getAttributeGroup("atg.situationsEigenschaften"))){
				// Datasets without data are ignored, so the last received situation properties
				// stay in effect.
				if(rd.getData() != null){
					// Startzeit
					long lStartZeit = rd.getData().getTimeValue("StartZeit").getMillis();
					m_situationsEigenschaften.setStartzeit(lStartZeit);

					// Dauer
					long lDauer = rd.getData().getTimeValue("Dauer").getMillis();
					m_situationsEigenschaften.setDauer(lDauer);

					// StartOffset
					long lStartOffset = rd.getData().getUnscaledValue("StartOffset").longValue();
					m_situationsEigenschaften.setStartOffsetMeter(lStartOffset);

					// EndOffset
					long lEndOffset = rd.getData().getUnscaledValue("EndOffset").longValue();
					m_situationsEigenschaften.setEndOffsetMeter(lEndOffset);

					// Laenge
					long lLaengeAnz = rd.getData().getUnscaledValue("Länge").longValue();
					m_situationsEigenschaften.setLaengeMeter(lLaengeAnz);

					// Straßen-Segmente
					List<SystemObject> sSS = new ArrayList<SystemObject>();
					int iAnzSS = rd.getData().getReferenceArray("StraßenSegment").getLength();
					// Cleared before refilling so that segments from an earlier dataset do not
					// remain under their old index.
					m_hMmq.clear();
					for(int m = 0; m < iAnzSS; m++){
						SystemObject sSSAnz = rd.getData().getReferenceArray("StraßenSegment").getReferenceValue(m).getSystemObject();
						sSS.add(sSSAnz);

						Vector<MessQuerschnitt> vText = Konfiguration.getInstanz().getMessQuerschnitteVonStrassenSegment(sSSAnz.getPid());
						if(vText != null){
							// The key is the position in the reference array. Segments without
							// cross sections get no entry, so the map can be smaller than the
							// segment count.
							m_hMmq.put(new Long(m), vText); // m eindeutiger Schlüssel
						}
					}
					// Must be set before bestimmeStsEngstelle(), which reads the segments back
					// from m_situationsEigenschaften.
					m_situationsEigenschaften.setStraßenSegment(sSS);

					// Erzeuge Liste der Straßen-Teil-Segmente im Engstellenbereich
					m_stsEngstelle = bestimmeStsEngstelle();
				} // if data != null
			}
		}
	}

	/**
	 * Abmelden der Datenempfaenger vom Datenverteier
	 */
	public void datenAbmelden()
	{
		for(int i = 0; i < m_atgAspEmpfangen.length; i++){
			empfängerAbmeldenObjekt(this, m_objekt, m_atgAspEmpfangen[i][0], m_atgAspEmpfangen[i][1]);
		}
	}

	/**
	 * Gibt die Messquerschnitte, die im Bereich der Engstelle liegen, zurueck.
	 *
	 * @return Vector (Messquerschnitt) der Messquerschnitte, die im Bereich der Engstelle liegen
	 */
	public Vector<MessQuerschnitt> getMqInEngstelle()
	{
		return m_mqInEngstelle;
	}

	/**
	 * Gibt die Situationseigenschaften der Seitenstreifenfreigabe-Engstelle zurueck.
	 *
	 * @return Situationseigenschaften der Seitenstreifenfreigabe-Engstelle
	 */
	public SituationsEigenschaften getSituationsEigenschaften()
	{
		return m_situationsEigenschaften;
	}

	/**
	 * Gibt die Straßen-Teil-Segmente, die im Bereich der Engstelle liegen, zurueck.
	 *
	 * @return Liste (SystemObject) der Straßen-Teil-Segmente, die im Bereich der Engstelle liegen
	 */
	public List<SystemObject> getStsEngstelle()
	{
		return m_stsEngstelle;
	}

	/**
	 * Gibt die assoziierten Straßensegmente der Seitenstreifenfreigabe-Engstelle zurueck.
	 *
	 * @return assoziierte Straßensegmente der Seitenstreifenfreigabe-Engstelle
	 */
	public List<SystemObject> getSsEngstelle()
	{
		if(m_situationsEigenschaften != null){
			return m_situationsEigenschaften.getStraßenSegment();
		}
		return null;
	}

	/**
	 * Gibt den Bezeichner (Pid) der Seitenstreifenfreigabe-Engstelle zurueck.
	 *
	 * @return der Bezeichner(Pid) der Seitenstreifenfreigabe-Engstelle
	 */
	public String getPid()
	{
		if(m_objekt != null){
			return m_objekt.getPid();
		}
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString()
	{
		return "" + m_objekt.getPid();
	}

	/**
	 * Erzeugt ein {@link PunktLiegtAufLinienObjekt} aus den Situationseigenschaften der Engstelle: erstes Straßensegment mit dem Startoffset.
	 *
	 * @return <code>null</code> wenn keine Straßensegmente vorhanden sind, sonst ein neues {@link PunktLiegtAufLinienObjekt}
	 */
	public PunktLiegtAufLinienObjekt getPunktLiegtAufLinienObjekt()
	{
		// Only the first road segment and the start offset are used. The end offset does not
		// affect the point.
		if((m_situationsEigenschaften != null) && (m_situationsEigenschaften.getStraßenSegment().size() > 0)){

			PunktLiegtAufLinienObjekt punktLiegtAufLinienObjekt = new PunktLiegtAufLinienObjekt();
			punktLiegtAufLinienObjekt.setLinienReferenz(m_situationsEigenschaften.getStraßenSegment().get(0));
			punktLiegtAufLinienObjekt.setOffset(m_situationsEigenschaften.getStartOffset());

			return punktLiegtAufLinienObjekt;

		}

		return null;

	}

}
