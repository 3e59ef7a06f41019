package de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabeueberwachung;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.DynamicObject;
import de.aldenor.dav.daf.main.config.MutableSet;
import de.aldenor.dav.daf.main.config.MutableSetChangeListener;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.stealgsba.algorithmen.lib.SituationsEigenschaften;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Verwaltet alle Engstellen (FStraßenSeitenStreifenFreigabe), in erster Linie wird die dynamische Objektmenge überwacht. Engstellen sind assoziiert mit
 * Straßensegmenten, der Seitenstreifenfreigabebereich ergibt sich über Offsets. Diese Klasse verwaltet intern eine Hashtabelle auf Objekte vom Typ
 * Engstelle, wobei der Bezeichner der Schlüssel ist.
 *
 */
public class Engstellen implements MutableSetChangeListener
{

	/**
	 * Defaultlogger.
	 */
	private static Debug m_debug;

	/** Verbindung zum Datenverteier. */
	private static ClientDavConnection m_connection;

	/** Datenmodell zum Zugriff auf dynamische Objekte. */
	private static DataModel m_dataModel;

	/** Liste der Engstellen. */
	private List<DynamicObject> m_listeEngstellen;

	/** Verkehrsmodell */
	private ConfigurationObject m_verkehrsModellNetz;

	/** Merker zum Initialisieren bzw. Vollständigsein der Daten. */
	private boolean m_initialisiert = false;

	/**
	 * ist die Verwaltungsstruktur mit Seitenstreifenfreigabe-Engstellen.
	 * <ul>
	 * <li> Schlüssel: ist der Bezeichner (Pid) der Seitenstreifenfreigabe-Engstelle.
	 * <li> Objekt: die Seitenstreifenfreigabe-Engstelle des Bezeichners.
	 * </ul>
	 */
	private HashMap<String, Engstelle> m_engstellen = new HashMap<String, Engstelle>();

	/**
	 * Name der dynamischen Menge, in der alle Seitenstreifenfreigabe-Engstellen eingetragen sind.
	 */
	private final String m_engstellenMenge = "SeitenStreifenFreigaben";

	/**
	 * Konstruktor
	 *
	 * @param connection  Verbindung zum Datenverteier.
	 * @param objektPidgv Verkehrsmodell
	 */
	public Engstellen(ClientDavConnection connection, String objektPidgv)
	{
		// Connection, data model and logger are static, so the most recently built instance sets
		// them for all instances.
		m_debug = Debug.getLogger();
		m_connection = connection;
		m_dataModel = m_connection.getDataModel();
		try{
			m_verkehrsModellNetz = (ConfigurationObject)m_dataModel.getObject(objektPidgv);

			// Created before the change listener is registered, because update() uses this list.
			m_listeEngstellen = new ArrayList<DynamicObject>();

			// Liste der aktiven Situationen
			m_verkehrsModellNetz.getMutableSet(m_engstellenMenge).addChangeListener(this);
			objekteEngstelleBestimmen();

			// Only reached without a RuntimeException. For example, a Pid that cannot be resolved
			// fails in getMutableSet, and isInitialisert() then stays false.
			m_initialisiert = true;
			System.out.println("Verwaltung dyn. Objekte " + "Engstelle" + " initialisiert ->");

		}
		catch(RuntimeException e){
			e.printStackTrace();
		}
	}

	/**
	 * Erzeugt für jede dynamische Engstelle (FStraßenSeitenStreifenFreigabe) ein Engstellen-Objekt und speichert dieses mit dem Schlüssel (Bezeichner der
	 * dynamischen Engstelle) in die interne Struktur. Gleichzeitig werden die Daten beim Datenverteiler angemeldet.
	 */
	protected void objekteEngstelleBestimmen()
	{
		DynamicObject engstelle;

		if(m_verkehrsModellNetz == null){
			return;
		}

		List<? extends SystemObject> elemente = m_verkehrsModellNetz.getMutableSet(m_engstellenMenge).getElements();
		for(int i = 0; i < elemente.size(); i++){
			engstelle = (DynamicObject)elemente.get(i);
			System.out.println("Engstelle " + engstelle + " Id " + engstelle.getId() + " gültig " + engstelle.getValidSince() + " bis " + engstelle
					.getNotValidSince() + " noch gültig " + engstelle.isValid());
			m_debug.config("Engstelle " + engstelle + " Id " + engstelle.getId() + " gültig " + engstelle.getValidSince() + " bis " + engstelle
					.getNotValidSince() + " noch gültig " + engstelle.isValid());
			engstellenListeVerwalten(engstelle, 1);
		}
	}

	/**
	 * Überwacht die aktiven Seitenstreifenfreigabe-Engstellen.
	 *
	 * @param engstelle übergibt das Objekt, das zur Liste hinzugefügt oder von der Liste entfernt werden soll
	 * @param iAktion   0:entferne aktive Engstelle; 1:füge aktive Engstelle hinzu
	 */
	private void engstellenListeVerwalten(DynamicObject engstelle, int iAktion)
	{
		if(engstelle == null){
			return;
		}

		// Hinzufügen einer gültigen Engstelle
		if((iAktion == 1) && engstelle.isValid() && !m_listeEngstellen.contains(engstelle)){
			m_listeEngstellen.add(engstelle); // Liste der Situationen

			// jedes Situationsobjekt bekommt einen Listener
			m_engstellen.put(engstelle.getPid(), new Engstelle(m_connection, engstelle)); // Verwaltungsstruktur der Situationen

			System.out.println("Engstelle " + engstelle.getPid() + " in Liste eingetragen");
			m_debug.config("Engstelle " + engstelle.getPid() + " in Liste eingetragen");
		}

		// Entfernen einer Engstelle
		if(iAktion == 0){
			// Entfernen aus der Liste
			m_listeEngstellen.remove(engstelle);

			// Abmelden der Daten beim Datenverteier
			if(m_engstellen.containsKey(engstelle.getPid())){
				m_engstellen.get(engstelle.getPid()).datenAbmelden();

				// Entferne aus der Verwaltungsstruktur
				m_engstellen.remove(engstelle.getPid());
			}

			System.out.println("Engstelle " + engstelle.getPid() + " aus Liste gelöscht");
			m_debug.config("Engstelle " + engstelle.getPid() + " aus Liste gelöscht");
		}
	}

	/**
	 * Mengen Änderungs Methode
	 *
	 * @param set         die geänderte Menge
	 * @param addedObjs   Elemente, die hinzugefügt werden sollen
	 * @param removedObjs Elemente, die entfernt werden sollen
	 */
	public void update(MutableSet set, SystemObject[] addedObjs, SystemObject[] removedObjs)
	{
		// Removals are handled before additions. An object found in both arrays is therefore
		// re-added if it is still valid.
		for(int i = 0; i < removedObjs.length; i++){
			DynamicObject currentEngstelle = (DynamicObject)removedObjs[i]; // dynamisches Objekt(Situationsobjekt), für das

			// Situation nicht mehr gegeben ist (war)
			// Entfernen einer Engstelle
			engstellenListeVerwalten(currentEngstelle, 0);

			System.out.println("#" + i + " Engstelle entfernt " + currentEngstelle.getPid() + " " + currentEngstelle.isValid());

		}

		for(int i = 0; i < addedObjs.length; i++){
			DynamicObject currentEngstelle = (DynamicObject)addedObjs[i]; // neu hinzugekommenes dynamisches Objekt(Situationsobjekt)

			// Hinzufügen einer Engstelle
			engstellenListeVerwalten(currentEngstelle, 1);

			System.out.println("#" + i + " Engstelle hinzu " + currentEngstelle.getPid() + " " + currentEngstelle.isValid());
		}
		System.out.println("aktuelle Liste Engstelle " + m_listeEngstellen);
	}

	/**
	 * Diese Methode liefert dem Aufrufer ob die Initialisierung des Objektes erfolgreich gelaufen ist oder nicht.
	 *
	 * @return liefert true wenn die Initialisierung erfolgreich gelaufen ist, ansonsten false
	 */
	public boolean isInitialisert()
	{
		return m_initialisiert;
	}

	/**
	 * Bestimmt, ob das Straßen-Teil-Segment innerhalb einer Seitenstreifenfreigabe-Engstelle liegt.
	 *
	 * @param pid Eindeutiger Bezeichner des Straßen-Teil-Segments im Datenmodell.
	 * @return <code>true</code> wenn es eine Engstelle gibt, sonst <code>false</code>
	 */
	public boolean hasStraßenTeilSegmentEngpass(String pid)
	{
		if(bestimmeEngstelle(pid) != null){
			return true;
		}

		// keine Engstelle vorhanden
		return false;
	}

	/**
	 * Bestimmt, ob das Straßen-Teil-Segment innerhalb einer Seitenstreifenfreigabe-Engstelle liegt.
	 *
	 * @param pid Eindeutiger Bezeichner des Straßen-Teil-Segments im Datenmodell.
	 * @return gib Engstelle zurück, wenn das Straßen-Teil-Segment in der Engstelle liegt
	 */
	private Engstelle bestimmeEngstelle(String pid)
	{
		// Suche alle Engstellen durch
		Object[] obKeys2 = m_engstellen.keySet().toArray();

		// The first match is returned. HashMap iteration order is unspecified, so with overlapping
		// Engstellen any one of them may be returned.
		for(int m = 0; m < obKeys2.length; m++){
			String pidEngstelle2 = (String)obKeys2[m];
			Engstelle engstelleAktuell = m_engstellen.get(pidEngstelle2);
			if(engstelleAktuell == null){
				continue;
			}

			// Engstellen that have not yet received situation properties have no STS list and are
			// skipped.
			List<SystemObject> steg = engstelleAktuell.getStsEngstelle();
			if(steg == null){
				continue;
			}

			// Suche alle Straßen-Teil-Segmente durch
			for(int l = 0; l < steg.size(); l++){
				SystemObject soAnz = (steg.get(l));
				if(soAnz.getPid().equals(pid)){
					return engstelleAktuell;
				}
			}
		}

		return null;
	}

	/**
	 * Liefert alle existierenden Engstellen zurück
	 *
	 * @return Gibt einen Vektor von allen aktuell existierenden Engstellen zurück
	 */
	public Vector<Engstelle> getEngstellen()
	{
		Vector<Engstelle> vErgebnis = new Vector<Engstelle>();

		Object[] obKeys = m_engstellen.keySet().toArray();

		for(int i = 0; i < obKeys.length; i++){
			String pidKey = (String)obKeys[i];
			Engstelle engstelle = m_engstellen.get(pidKey);

			if(engstelle != null){
				if(!vErgebnis.contains(engstelle)){
					vErgebnis.add(engstelle);
				}
			}
		}
		return vErgebnis;
	}

	/**
	 * Gibt einen Vektor von Engstellen zurueck, die sich auf das uebergebene Straßen-Teil-Segment (Pid) beziehen.
	 *
	 * @param pidStsAnz uebergibt den Pid des Straßen-Teil-Segmentes, auf welches sich die Engstelle beziehen fuer die der Vektor an Engstellen zurueckgegeben
	 *                  werden soll
	 * @return Vector (Engstelle) von Engstellen, die sich auf das uebergebene Straßen-Teil-Segment (Pid) beziehen
	 */
	public Vector<Engstelle> getEngstellenSts(String pidStsAnz)
	{
		Vector<Engstelle> vErgebnis2 = new Vector<Engstelle>();

		Object[] obKeys2 = m_engstellen.keySet().toArray();

		for(int i = 0; i < obKeys2.length; i++){
			String pidEngstelle2 = (String)obKeys2[i];
			Engstelle engstelleAktuell = m_engstellen.get(pidEngstelle2);
			if(engstelleAktuell == null){
				continue;
			}
			List<SystemObject> steg = engstelleAktuell.getStsEngstelle();
			if(steg == null){
				continue;
			}

			// Suche alle Straßen-Teil-Segmente durch
			for(int l = 0; l < steg.size(); l++){
				SystemObject soAnz = steg.get(l);
				if(soAnz.getPid().equals(pidStsAnz)){
					// The contains check adds each Engstelle once, even if several of its STS
					// share the Pid.
					if(!vErgebnis2.contains(engstelleAktuell)){
						vErgebnis2.add(engstelleAktuell);
					}
				}
			}
		}
		return vErgebnis2;
	}

	/**
	 * Gibt einen Vektor von Engstellen zurueck, die sich auf das uebergebene Straßen-Segment (Pid) beziehen.
	 *
	 * @param pidSsAnz uebergibt den Pid des Straßen-Segmentes, auf welches sich die Engstelle beziehen fuer die der Vektor an Engstellen zurueckgegeben
	 *                 werden soll
	 * @return Vector (Engstelle) von Engstellen, die sich auf das uebergebene Straßen-Segment (Pid) beziehen
	 */
	public Vector<Engstelle> getEngstellenSs(String pidSsAnz)
	{
		Vector<Engstelle> vErgebnis2 = new Vector<Engstelle>();

		Object[] obKeys2 = m_engstellen.keySet().toArray();

		for(int i = 0; i < obKeys2.length; i++){
			String pidEngstelle2 = (String)obKeys2[i];
			Engstelle engstelleAktuell = m_engstellen.get(pidEngstelle2);
			if(engstelleAktuell == null){
				continue;
			}
			// This compares the road segments of the situation properties, not the STS, so offsets
			// are not taken into account here.
			List<SystemObject> steg = engstelleAktuell.getSsEngstelle();
			if(steg == null){
				continue;
			}

			// Suche alle Straßensegmente durch
			for(int l = 0; l < steg.size(); l++){
				SystemObject soAnz = steg.get(l);
				if(soAnz.getPid().equals(pidSsAnz)){
					if(!vErgebnis2.contains(engstelleAktuell)){
						vErgebnis2.add(engstelleAktuell);
					}
				}
			}
		}
		return vErgebnis2;
	}

	/**
	 * Bestimmt die m_situationsEigenschaften für das übergebene Straßen-Teil-Segment.
	 *
	 * @param pid Eindeutiger Bezeichner des Straßen-Teil-Segments im Datenmodell.
	 * @return Die Situationseigenschaft zum Straßen-Teil-Segment
	 */
	public SituationsEigenschaften getSituationsEigenschaften(String pid)
	{
		// Engstelle, in der das Segment liegt
		Engstelle engstelle = bestimmeEngstelle(pid);
		if(engstelle != null){
			return engstelle.getSituationsEigenschaften();
		}

		// keine Engstelle vorhanden
		return null;
	}

	/**
	 * Bestimmt die Straßen-Teil-Segmente, die im Engstellenbereich liegen.
	 *
	 * @param pid Eindeutiger Bezeichner des Straßen-Teil-Segments im Datenmodell.
	 * @return Eine Liste mit allen Straßen-Teil-Segmenten, die im Bereich der Engstelle liegen
	 */
	public List<SystemObject> getListeStraßenTeilSegmente(String pid)
	{
		// Engstelle, in der das Segment liegt
		Engstelle engstelle = bestimmeEngstelle(pid);
		if(engstelle != null){
			return engstelle.getStsEngstelle();
		}

		// keine Engstelle vorhanden
		return null;
	}

	/**
	 * Liefert alle Engstellen zurück, die zum Straßen-Teil-Segment gehören.
	 *
	 * @param pid PId des Straßen-Teil-Segmentes
	 * @return liefert zu einem Straßen-Teil-Segment eine Liste der Bezeichner der Engstellen zurück
	 */
	public List<String> getListeEngstellen(String pid)
	{
		// Hole alle Engstellen, die zu dem übergebenen Straßen-Teil-Segment gehören
		Vector<Engstelle> vErgebnis = getEngstellenSts(pid);
		// getEngstellenSts always returns a vector, so without a match this returns an empty list
		// rather than null.
		if(vErgebnis != null){
			List<String> listeErgebnisse = new ArrayList<String>();
			// Liste der Ergebnisse initialisieren
			for(int i = 0; i < vErgebnis.size(); i++){
				Engstelle engstelleAttribut = vErgebnis.get(i);
				if(engstelleAttribut != null){
					listeErgebnisse.add(engstelleAttribut.getPid());
				}
			}
			return listeErgebnisse;
		}
		// keine Engstellen vorhanden
		return null;
	}

	/**
	 * Bestimmt die m_situationsEigenschaften für die übergebene Engstelle
	 *
	 * @param pidEngstelle Eindeutiger Bezeichner der Engstelle im Datenmodell.
	 * @return Die Situationseigenschaft zur Engstelle.
	 */
	public SituationsEigenschaften getSituationsEigenschaftenEngstelle(String pidEngstelle)
	{
		// Direct lookup by the Engstelle Pid. Unlike the STS-based methods, no search is done.
		Engstelle engstelle = m_engstellen.get(pidEngstelle);
		if(engstelle != null){
			return engstelle.getSituationsEigenschaften();
		}

		// keine Engstelle vorhanden
		return null;
	}

	/**
	 * Bestimmt die Straßen-Teil-Segmente, die im Engstellenbereich liegen
	 *
	 * @param pidEngstelle Eindeutiger Bezeichner der Engstelle im Datenmodell.
	 * @return Eine Liste mit allen Straßen-Teil-Segmenten, die im Bereich der Engstelle liegen
	 */
	public List<SystemObject> getListeStraßenTeilSegmenteEngstelle(String pidEngstelle)
	{
		Engstelle engstelle = m_engstellen.get(pidEngstelle);
		if(engstelle != null){
			return engstelle.getStsEngstelle();
		}

		// keine Engstelle vorhanden
		return null;
	}
}
