package de.aldenor.ste.vza.lib;

import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * Interface verschiedener Engpaesse.
 * 
 * 
 */
public interface Engpass {
	/**
	 * Prüft ob eine Engstelle auf dem Strassensegment besteht.
	 * 
	 * @param pid
	 *            Pid des Strassensegments
	 * @return Bestehende Engstelle
	 */
	public boolean hasStraßenSegmentEngpass(String pid);

	/**
	 * Prüft ob eine Engstelle auf dem Strassenteilsegment besteht.
	 * 
	 * @param pid
	 *            Pid des Strassenteilsegments
	 * @return Bestehende Engstelle
	 */
	public boolean hasStraßenTeilSegmentEngpass(String pid);

	/**
	 * Prüft ob der Engpass initialisiert wurde
	 * 
	 * @return Engpass wurde initialisiert
	 */
	public boolean isInitialisert();

	/**
	 * Bestimmt die Situationseigenschaften an dem 
	 * Strassensegment, auf dem sich der kapazitaetskritische Verkehr ausbreitet.
	 * 
	 * @param pidSegment
	 *            Strassensegment, für den 
	 *            Situationseigenschaften.
	 * @return Situationseigenschaften
	 */
	public SituationsEigenschaften getSituationsEigenschaften(String pidSegment);

	/**
	 * Bestimmt die Situationseigenschaften an dem 
	 * Strassensegment, auf dem die engste Stelle liegt.
	 * 
	 * @param pidSegment
	 *            Strassensegment, für den 
	 *            Situationseigenschaften.
	 * @return Situationseigenschaften
	 */
	public SituationsEigenschaften getSituationsEigenschaftenEngstelle(String pidSegment);

	/**
	 * Bestimmt die Liste der Teilsegmente einer ermittelten Engstelle.
	 * 
	 * @param pidSegment
	 * @return Liste mit Teilsegmenten.
	 */
	public List<SystemObject> getListeStraßenTeilSegmente(String pidSegment);

	/**
	 * Bestimmt die Liste der Teilsegmente einer engsten 
	 * Stelle an der die Kapazitaet bestimmt wurde.
	 * 
	 * @param pidSegment
	 * @return Liste mit Teilsegmenten.
	 */
	public List<SystemObject> getListeStraßenTeilSegmenteEngstelle(String pidSegment);

	/**
	 * Bestimmt die Strassensegmente der Engstelle.
	 * 
	 * @param pidSegment
	 * @return Liste mit Strassensegmenten.
	 */
	public List<SystemObject> getListeStraßenSegmente(String pidSegment);
	
	/**
	 * Bestimmt die Restkapazität des 
	 * Engpasses in KFZ/3min.
	 * 
	 * @param pidSegment
	 * @return Restkapazität
	 */
	public int getRestkapazität(String pidSegment);
	
	/**
	 * Bestimmt die Restkapazität der 
	 * Engpass an der engsten Stelle
	 * 
	 * @param pidSegment
	 * @return Restkapazität
	 */
	public int getRestkapazitätEngstelle(String pidSegment);

	/**
	 * Bestimmt die Verkehrsstärke stromab der 
	 * Engpasses in KFZ/3min.
	 * 
	 * @param pidSegment
	 * @return Verkehrsstärke
	 */
	public int getVerkehrsStärkeStromab(String pidSegment);
	
	/**
	 * Methode prueft ob die Engstelle zum Zeitpunkt date
	 * gueltig ist.
	 * 
	 * @param date
	 * @return
	 */
	public boolean isGültigZeitpunkt(String pidSegment, Date date);
	
	/**
	 * Bestimmt die Engstellen, die zum Zeitpunkt
	 * gueltig sind.
     *
	 * @return Liste mit Pid der Engstellen
	 */
	public List<String> getListeGültigeEngstellen(String pidSegment);
	
	/**
	 * Bestimmt die Engstellen, die zum Zeitpunkt
	 * gueltig sind und in einem StrassenSegment liegen.
     *
	 * @return Liste mit Pid der Engstellen
	 */
	public List<String> getListeGültigeEngstellenSs(String pidSegment);
	
	
	/**
	 * Methode bestimmt den Engstellentyp.
     *
	 * @return Engstellentyp
	 */
	public int getTypEngstelle(String pidSegment);
	
	/**
	 * Bestimmt die Engstellen auf dem StrassenSegment
	 * 
	 * @param pidSegment
	 *			SS, fuer das nach Engstellen gesucht wird
	 *
	 * @return Liste der Engstellen
	 */
	public List<String>getListeEngstellen(String pidSegment);
	
	/**
	 * Bestimmt eine Liste mit den Situationseigenschaften
	 * der einzelnen Engstellen. Wichtig für die Meldungen
	 * 
	 * @param pidSegment
	 *			SS, fuer das nach Engstellen gesucht wird
	 * @return Situationseigenschaften der ermittelten Engstellen
	 */
	public Vector<SituationsEigenschaften>getListeSituationsEigenschaften(String pidSegment);
	
	/**
	 * Bestimmt das Tmc-Ereignis der Engstelle. Wird nur in der
	 * Staudetektion benötigt
	 * 
	 * @param pidSegment
	 *			SS, fuer das nach Engstellen gesucht wird
	 * @return Tmc-Verkehrszustand
	 */
	public String getTmcVerkehrszustandEngstelle (String pidSegment);
	
	/**
	 * Bestimmt die Tmc-Ursache der Engstelle. Wird nur in der
	 * Staudetektion benötigt
	 * 
	 * @param pidSegment
	 *			SS, fuer das nach Engstellen gesucht wird
	 * @return Tmc-Ursache
	 */
	public String getTmcUrsacheEngstelle(String pidSegment);

	
}
