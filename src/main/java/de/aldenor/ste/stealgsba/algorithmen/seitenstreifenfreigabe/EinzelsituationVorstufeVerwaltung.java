package de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabe;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.stealgsba.algorithmen.lib.EinzelsituationVorstufe;
import de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabe.lib.Definitionen;
import de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabe.lib.SenderOhneStatusRueckmeldung;
import de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabe.lib.TsfUrsachenEinheitInputAnalyse;
import de.aldenor.sys.funclib.losb.exceptions.SenderException;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Verwaltet alle Einzelsituationen Vorstufe-Objekte des
 * Algorithmusses der Seitenstreifenfreigabe.
 */
public class EinzelsituationVorstufeVerwaltung  {
	/** Verbindung zum Datenverteiler, wird im Konstruktor gesetzt. */
	private ClientDavConnection m_connection;
	/** Referenz auf das Manager-Objekt, welches Zugriffsmöglichkeiten auf Objekte des Datenmodells bietet. */
	private static DataModel m_dataModel;
	/** Map für alle verwalteten Einzelsituationen Vorstufen Objekte*/
	Map<SystemObject,EinzelsituationVorstufe> m_mapEinzelsituationVorstufe = 
			Collections.synchronizedMap(new HashMap<SystemObject,EinzelsituationVorstufe>());
	/** TRUE wenn Zustand Aktiv bereits versendet wurde sonst FALSE */
	private boolean m_aktivVersendet=false;
	/** TRUE wenn Zustand Inaktiv bereits versendet wurde sonst FALSE */
	private boolean m_inaktivVersendet=false;
	/** Parameterobjekt*/
	private ParaSeitenstreifenFreigabe m_parameter;
	/** Systemobjekt, an dem die Input-Analyse der Ursacheneinheiten versendet wird */
	private SystemObject m_ueTsf;
	/** der bei dem Senden des letzen Datensatzes gültige Analysedatensatz*/
	TsfUrsachenEinheitInputAnalyse m_analyse;
	/**
	 * Standardkonstruktor.
	 * @param cdi Schnittstelle zur Verbindung mit dem Datenverteiler
	 * @param parameter Parameterobjekt der Seitenstreifenfreigabe
	 * @param ueTsf Systemobjekt, an dem die Input-Analyse versendet wird
	 */
	public EinzelsituationVorstufeVerwaltung(ClientDavInterface cdi,  ParaSeitenstreifenFreigabe  parameter, SystemObject ueTsf) {
		m_connection = (ClientDavConnection)cdi;
		// m_dataModel is static, so each new instance overwrites it for all instances.
		m_dataModel = m_connection.getDataModel();
		m_ueTsf=ueTsf;
		m_analyse = new TsfUrsachenEinheitInputAnalyse();
		m_parameter = parameter;
		// The map is filled once before the listener is registered, so it is not empty before the
		// first parameter change.
		erstelleMapEinzelsituationVorstufe();
		m_parameter.addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent propertychangeevent) {
			   // After a change all objects are newly created and subscribe again; their status is
			   // inactive until their first record arrives. Units no longer in the parameters drop
			   // out.
			   synchronized (m_mapEinzelsituationVorstufe) {
				   m_mapEinzelsituationVorstufe.clear();
				   erstelleMapEinzelsituationVorstufe();
			   }
			}
		});

		// Thread um zu überwachen ob sich der aktuelle gesendete Input (AktuellerAnalysedatensatz) und der Analysedatensatz
		// aus m_mapEinzelsituationVorstufe verändert hat. Bei einer Veränderung soll der neue versendet.
		Thread t = new Thread(new TsfUeInputAnalyseThread());
		// The creation time in the name separates the threads of several instances.
		t.setName("TsfUeInputAnalyseThread " + new Date());
		// The thread loops forever and is never stopped.
		t.start();
	}

	/**
	 * Initialisiert durch die Parameter alle Einzelsituationen Vorstufen.
	 */
	private void erstelleMapEinzelsituationVorstufe() {  
		if(m_parameter!=null) {
			List<ParaSeitenstreifenFreigabe.TsfUeInputZuordnung> tsfUeInputZuordnungen =  m_parameter.getTsfUeInputZuordnungen();
			if(tsfUeInputZuordnungen!=null) {
				for(int i=0; i<tsfUeInputZuordnungen.size(); i++) {
					SystemObject ursachenEinheit =  tsfUeInputZuordnungen.get(i).getUrsacheneinheit();
					// A unit listed more than once gets only one object.
					if(!m_mapEinzelsituationVorstufe.containsKey(ursachenEinheit)) {
						EinzelsituationVorstufe m_Einzelsituation = new EinzelsituationVorstufe(m_connection,ursachenEinheit);
						m_mapEinzelsituationVorstufe.put(ursachenEinheit,m_Einzelsituation);
					}				
				}
			}
		}
	}

	/**
	 * Innere Klasse zur Überwachung, ob sich der Analysedatensatz aus dem m_mapEinzelsituationVorstufe
	 * und der letzte gesendete Datensatz (m_analyse) geändert hat. Wenn sich der Analysedatensatz aus dem m_mapEinzelsituationVorstufe
	 * verändert hat, wird dieser direkt an die übergeordnete Einheit gesendet.
	 */
	private class TsfUeInputAnalyseThread implements Runnable {

		public void run() {
			while(true){
				if(m_mapEinzelsituationVorstufe!=null) {
					// A fresh analysis is built every cycle and sent only if it differs from the
					// last one sent.
					TsfUrsachenEinheitInputAnalyse aktuellerAnalysedatensatz =  new TsfUrsachenEinheitInputAnalyse();
					synchronized (m_mapEinzelsituationVorstufe) {
						for (SystemObject ueInputAnalyse : m_mapEinzelsituationVorstufe.keySet()) {
							aktuellerAnalysedatensatz.addUeInputAanalyse(ueInputAnalyse, isUeAlsInputVerwenden(ueInputAnalyse),
									m_mapEinzelsituationVorstufe.get(ueInputAnalyse).isStatus());
						}
					}

					if(!m_analyse.equals(aktuellerAnalysedatensatz)) {
						// m_analyse is replaced before sending, so a failed send is not repeated
						// until the analysis changes again.
						m_analyse = aktuellerAnalysedatensatz;

						Data tsfUeInputAnalyse = aktuellerAnalysedatensatz.erzeugeDatensatz(m_connection);

						DataDescription dataDescription = new DataDescription(m_dataModel.getAttributeGroup("atg.sswSbaTsfUeInputAnalyse")
								, m_dataModel.getAspect("asp.analyse"));
						try {
							SenderOhneStatusRueckmeldung.source(m_connection, m_ueTsf, dataDescription, tsfUeInputAnalyse);
						} catch (SenderException e) {
							e.printStackTrace();
						}
					}
				}
				// Polls once per second.
				m_connection.sleep(1000);
			}
		}
	}
	/**
	 * Liefert zu der übergebenen Einzelsituationsvorstufe zurück, ob in der Ursacheneinheit berücksichtigt werden soll.
	 * @param ueInputAnalyse die zu prüfende Ursacheneinheit
	 * @return TRUE wenn in der Ursachenheit berücksichtig werden soll sonst FALSE
	 */
	public boolean isUeAlsInputVerwenden(SystemObject ueInputAnalyse) {
		// A null parameter object, a null unit or a unit missing from the list all yield false.
		// With duplicates, the first matching entry decides.
		if(m_parameter!=null && ueInputAnalyse!=null) {
			List<ParaSeitenstreifenFreigabe.TsfUeInputZuordnung> tsfUeInputZuordnungen =  m_parameter.getTsfUeInputZuordnungen();
			if(tsfUeInputZuordnungen!=null) {
				for(int i=0; i<tsfUeInputZuordnungen.size(); i++) {
					ParaSeitenstreifenFreigabe.TsfUeInputZuordnung tsfUeInputZuordnung = tsfUeInputZuordnungen.get(i);
					if(ueInputAnalyse.equals(tsfUeInputZuordnung.getUrsacheneinheit())) {
						return tsfUeInputZuordnung.isAlsInputVerwenden();
					}
				}
			}
		}
		return false;
	}  

	/**
	 * Liefert zurück, ob mindestens eine als Input berücksichtigte Einzelsituationsvorstufe als aktiv erkannt wurde.
	 * @return  TRUE wenn mindestens eine als Input berücksichtigte Einzelsituationsvorstufe als aktiv erkannt wurde sonst FALSE.
	 */
	public boolean isEinzelsituationVorstufeAktiv() {
		// Logical OR over all units used as input; active units not used as input are ignored. An
		// empty map gives false.
		boolean isEinzelsituationsvorstufeAktiv = false;   
		if(m_mapEinzelsituationVorstufe!=null) {   
			synchronized (m_mapEinzelsituationVorstufe) {
			for( SystemObject ueInputAnalyse : m_mapEinzelsituationVorstufe.keySet()) {
				if(isUeAlsInputVerwenden(ueInputAnalyse) == true) {
					if(m_mapEinzelsituationVorstufe.get(ueInputAnalyse).isStatus() == true) {
						isEinzelsituationsvorstufeAktiv = true;
					}
				}
			}      
			}
		}
		return isEinzelsituationsvorstufeAktiv;
	}

	/**
	 * Liefert zurück ob für den aktuell aktiven TSF-Zustand ein ursache gefunden wurde, welche den TSF-Zustand Verkehr einnimmt.
	 * @return VERKEHRSWERT wenn mindestens eine als Input berücksichtigte, aktive Einzelsituationsvorstufe vom Typ Verkehr ist, sonst KALENDERSTEUERUNG.
	 */
	public Definitionen.TSFUrsache getTypTsfUrsache() {
		// KALENDERSTEUERUNG is also returned when no unit is active, so the result only has
		// meaning together with isEinzelsituationVorstufeAktiv.
		if(m_mapEinzelsituationVorstufe!=null) {     
			synchronized (m_mapEinzelsituationVorstufe) {
			for( SystemObject ueInputAnalyse : m_mapEinzelsituationVorstufe.keySet()) {
				if(isUeAlsInputVerwenden(ueInputAnalyse) == true) { //Prüfen ob als Input bei der Berechnung berücksichtigt werden muss
					if(m_mapEinzelsituationVorstufe.get(ueInputAnalyse).isStatus() == true) { //prüfe ob aktiv
						if(m_mapEinzelsituationVorstufe.get(ueInputAnalyse).isTypVerkehr() == true) { //prüfe ob als Verkehr vom TSF-Zustand eingeordnet werden muss
							return Definitionen.TSFUrsache.VERKEHRSWERT;
						}
					}
				}
			}      
			}
		}
		return Definitionen.TSFUrsache.KALENDERSTEUERUNG;
	}

	/**
	 * Liefert false wenn das Ergebnisdatum mit dem Zustand "Aktiv" bei dem agierenden Systemobjekt noch nicht versendet wurde, ansonsten true
	 * @return false wenn das Ergebnisdatum mit dem Zustand "Aktiv" bei dem agierenden Systemobjekt noch nicht versendet wurde, ansonsten true
	 */
	public boolean isAktivVersendet() {
		// This flag and the Inaktiv flag are only stored here; callers set and read them.
		return m_aktivVersendet;
	}

	/**
	 * Setzt dem Wert, ob das Ergebnisdatum mit dem Zustand "Aktiv" bei dem agierenden Systemobjekt versendet wurde
	 * @param versendet  - True, wenn das Ergebnisdatum im Zustand "Aktiv" versendet wurde, wenn nicht sollte false übergeben werden
	 */
	public void setAktivVersendet(boolean versendet) {
		this.m_aktivVersendet = versendet;
	}

	/**
	 * Liefert false wenn das Ergebnisdatum mit dem Zustand "Inaktiv" bei dem agierenden Systemobjekt noch nicht versendet wurde, ansonsten true
	 * @return true wenn das Ergebnisdatum mit dem Zustand "Inaktiv" versendet wurde, wenn nicht sollte false zurückgegeben werden
	 */
	public boolean isInaktivVersendet() {
		return m_inaktivVersendet;
	}

	/**
	 * Setzt dem Wert, ob das Ergebnisdatum mit dem Zustand "Inaktiv" bei dem agierenden Systemobjekt versendet wurde
	 * @param inaktivVersendet - True, wenn das Ergebnisdatum im Zustand "Inaktiv" versendet wurde, wenn nicht sollte false übergeben werden
	 */
	public void setInaktivVersendet(boolean inaktivVersendet) {
		this.m_inaktivVersendet = inaktivVersendet;
	}
}
