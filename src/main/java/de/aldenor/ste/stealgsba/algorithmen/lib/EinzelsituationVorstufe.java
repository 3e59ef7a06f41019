package de.aldenor.ste.stealgsba.algorithmen.lib;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataNotSubscribedException;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.debug.Debug;

/**
 * Übernimmt die Aufgabe der Einzelsituation Vorstufe 
 * des Algorithmusses der Seitenstreifenfreigabe.
 * <p>
 * Hinweis {@link EinzelsituationVorstufeVerwaltung} verwaltet 
 * alle Einzelsituationen Vorstufen.<br>
 * Aus der Kombination der einzelnen Ergebnisse der Einzelsituationen Vorstufe ergibt sich der TSF Zustand
 * mit Begründung.
 * </p>
 */
public class EinzelsituationVorstufe implements ClientReceiverInterface {
  /** Debug-Logger. */
  private static Debug m_debug = Debug.getLogger();
  /** Verbindung zum Datenverteiler, wird im Konstruktor gesetzt. */
  private ClientDavConnection m_connection;
  /** Referenz auf das Manager-Objekt, welches Zugriffsmöglichkeiten auf Objekte des Datenmodells bietet. */
  private static DataModel m_dataModel;
  /** das zu betrachtende System-Objekt als Ursacheneinheit*/
  private SystemObject m_ursachenEinheit;
  /** Status der Einzelsituationsvorstufe wird im folgenden Format abgespeichert 
   * aktiv = true inaktiv = false*/
  private boolean m_status=false;
  /**
   * Standardkonstruktor.
   * Referenzen auf Verbindung und Manager-Objekt speichern und auf den Zustand
   * der Einzelsituation Vorstufe der Ursacheneinheit anmelden.
   * @param cdi Schnittstelle zur Verbindung mit dem Datenverteiler
   * @param ursachenEinheit die zu betrachtende Ursachenheit
   */
  public EinzelsituationVorstufe(ClientDavInterface cdi, SystemObject ursachenEinheit) {
    // cdi must actually be a ClientDavConnection, otherwise the cast throws a ClassCastException.
    m_connection = (ClientDavConnection)cdi;
    // m_dataModel is static and shared by all instances, so every construction replaces it with
    // the data model of the latest connection.
    m_dataModel = m_connection.getDataModel();
    m_ursachenEinheit= ursachenEinheit;
	// Zustand empfangen
	datenAnmeldenObjekt(this,this.m_ursachenEinheit,"atg.sswSbaEinzelsituationVorstufe","asp.zustand");
    
  }  
  /**
   * Hilfsmethode, die objektbezogen Anmeldungen als Empfänger auf Daten eines bestimmten
   * Attributgruppen-/Aspekt-Paars durchführt.
   * @param cri Referenz auf ein Objekt, das die Datenempfängerschnittstelle ({@link ClientReceiverInterface}) unterstützt
   * @param object das zu betrachtende Systemobjekt
   * @param attributgruppenPid Pid der Attributgruppe
   * @param aspektPid Pid des Aspekts
   * @return true bei fehlerfreier Ausführung, ansonsten false
   */
  public boolean datenAnmeldenObjekt(ClientReceiverInterface cri, SystemObject object, String attributgruppenPid, String aspektPid) {
    // The result is false only when the subscription throws DataNotSubscribedException.
    boolean erfolgreich = false;
    m_debug.fine("DatenAnmeldenObjekte " + attributgruppenPid + " " + aspektPid + " für " + object);
    try {
      AttributeGroup atg = m_dataModel.getAttributeGroup(attributgruppenPid);
      Aspect asp = m_dataModel.getAspect(aspektPid);
      DataDescription dd = new DataDescription(atg, asp);
      m_connection.subscribeReceiver(cri, object, dd, ReceiveOptions.normal(), ReceiverRole.receiver());
      erfolgreich = true;
    } catch (DataNotSubscribedException e) {
      m_debug.error("Daten nicht zum Empfang angemeldet " + e.getMessage());
    }
    return erfolgreich;
  }
  /**
   * Diese Methode ist für die Weiterverarbeitung der empfangenen Daten verantwortlich.
   * @param resultDaten empfangene Daten
   */
  public void update(ResultData[] resultDaten) {
	  //Überprüfen, ob Ergebnisdaten vorhanden sind
	  if(resultDaten!=null) {
		  // Within one batch every matching record overwrites the status, so the last one decides.
		  for(ResultData result:resultDaten) {
		      // Welche Attributgruppe empfangen?
			  if(result.getDataDescription().getAttributeGroup().equals(m_dataModel.getAttributeGroup("atg.sswSbaEinzelsituationVorstufe"))) {
				  if(result.hasData()){  
					  // Only the exact text "Ja" makes the status active; any other text gives
					  // false.
					  m_status=result.getData().getScaledValue("Status").getValueText().equals("Ja");				  	  
				  }
				  else {
					  // A record without data, for example when no source is sending, resets the
					  // status to inactive.
					  m_status = false; 
				  }  
			  }
		  }
	  }	  
  }
  /**
   * Abfragen des Status der Einzelsituationsvorstufe
   * @return m_status des ausgewählten Systemobjects
   */
  public boolean isStatus() {
	return m_status;
  }

  /**
   * @return die betrachtete Ursacheneinheit
   */
  public SystemObject getUrsacheneinheit() {
	return m_ursachenEinheit;
  }
  
  /**
   * Abfragen des Verkehrstyps der Einzelsituationsvorstufe
   * @return false = Ursacheneinheit vom Typ Ereignis/Zeit, true = Verkehr 
   */
  public boolean isTypVerkehr(){
	// A null unit, or any type other than the Ereignis/Zeit type, counts as traffic.
	if (m_ursachenEinheit != null) {
	  if(m_ursachenEinheit.getType().getPid().equals("typ.sswSbaUeSeitenstreifenFreigabeEreignisZeit")) {
		  return false;
	  }
	}
	return true;
  }
  
}
