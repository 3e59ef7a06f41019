package de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabe.tsf;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabe.ParaUeZuordnungLkwUv;
import de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabe.UrsachenEinheitLkwUvVerwaltung;
import de.aldenor.ste.stealgsba.algorithmen.lib.AnzeigeQuerschnitt;
import de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabe.lib.Definitionen;
import de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabe.lib.Schaltbild;
import de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabe.lib.SenderOhneStatusRueckmeldung;
import de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabe.video.VideoProgrammBefehl;
import de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabe.video.VideoProgrammHandler;
import de.aldenor.sys.funclib.losb.exceptions.SenderException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Diese Klasse schaltet einen TSF-Abschnitt. 
 * Dabei werden die Befehle Freigabe, Sperrung, Schnellfreigabe und Schnellsperrung ausgewertet.
 * Außerdem wird das Anmelden weiterer Listener ermöglicht, um auf Änderungen der Befehle zu reagieren.  
 */
public class TSFAbschnitt extends TemporaereSeitenstreifenFreigabeGlobal implements ClientReceiverInterface {

	/** Der TSF-Abschnitt. */
	private SystemObject m_tsfAbschnitt;
	/** Die Befehle, die vom UI der Applikation versendet wurden. */
	private Vector<TSFAbschnittBefehl> m_befehle = new Vector<TSFAbschnittBefehl>(); 
	/** Die ATG zum Senden des TSFAbschnittBefehls. Dieser Befehl wird vom UI gesendet. */
	private final String m_atgTsfAbschnittBefehl = "atg.sswSbaTsfAbschnittBefehl";
	/** Die ATG für die Parameter des TSFAbschnitts. */
	private final String m_atgTsfParaAblaufTsf = "atg.sswSbaTsfParaAblaufTSF";
	/** Die ATG zum Senden der ZustandSteuerung für das UI. */
	private final String m_atgTsfZustandSteuerung = "atg.sswSbaTsfZustandSteuerung";
	/** Der Aspekt der Daten, die von der Oberfläche versendet werden. Für diese Daten wird sich als Senke angemeldet. */  
	private final String m_aspTsfVorgabe = "asp.sswSbaTsfVorgabe";
	/** Der Aspekt zum Senden der Daten von diesem Objekt an die Oberfläche. */  
	private final String m_aspTsfZustand = "asp.sswSbaTsfZustand";
	/** Der Aspekt, der den Parametersoll repräsentiert. Auf diese Daten wird sich angemeldet. */  
	private final String m_aspParameterSoll = "asp.parameterSoll";
	/** Die aktuellen Parameter des TSFAbschnitts. */
	private volatile TSFParaAblaufTSF m_paraAblaufTsf;
	/** Der Thread, um die Befehle abzuarbeiten. */
	private Thread 	m_befehlAbarbeitenThread = null;
	/** {@code true} - der Thread zur Abarbeitung der Befehle ist gestartet. */
	private boolean m_threadRun = false;
	/** Timer für die Delay-Zeiten zwischen den Stufen aus den ParaAblaufTSF-Parametern. */
	private Timer	m_delayzeitStufe;
	/** Timer zum Überwachen des Timeouts. */
	private Timer 	m_timeoutVideo;
	/** Map enthält die aktuellen Schaltbilder eines abgearbeiteten TSF-Abschnittprogramms. */
	private HashMap<String, Schaltbild> m_mapSchaltbild = new HashMap<String, Schaltbild>();
	/** Aspekt der Daten, die als Vorgabesignale gesendet werden. */
	private String m_aspekt = "asp.sswSbaSeitenstreifenFreigabe";
	/** angemeldete Element, die über neue Daten informiert werden. */
	private List<ITemporaereSeitenstreifenFreigabe> m_angemeldeteListener = new LinkedList<ITemporaereSeitenstreifenFreigabe>();
	/** Bearbeitet den Datenaustausch mit dem Videoobjekt. */
	private VideoProgrammHandler 	 	m_videoHandler;
	/** Der Handler für die Weiterschalt-Daten. */
	private TSFWeiterSchaltenHandler 	m_weiterSchaltenHandler;
	/** Wenn true, dann ist eine Schaltung aktiv (Freigabe oder Sperrung) */
	private boolean m_schaltungAktiv = false;
	/** Wenn true, dann ist der Timeout für Quittierung Videoprogramm abgelaufen  */
	private boolean m_timeoutAbgelaufen = false;
	/** Der aktuelle Zustand der TSF */
	private Definitionen.TSFAbschnittZustand m_tsfAbschnittZustand;
	/** Die aktuelle Zustandssteuerung der TSF */
	private ZustandSteuerung m_zustandSteuerung;

	/**
	 * Thread wrapper started by threadStarten, through which threadBeenden can interrupt the
	 * running programme.
	 */
	private BefehlAbschnittAbarbeiten m_befehlAbschnittThread; 

	/**
	 * true means every stage with a positive video feedback asks the GUI to continue. false means
	 * only the first such stage asks.
	 */
	private boolean m_abfrageStufeSenden;
	/** Wenn true, dann ist die Abfrage Stufe für Fehlerbehandlung gesetzt */
	private boolean m_stoerungsBearbeitungAktiv = false;
	/** Wenn true, dann soll die TSF weiterschalten, aktiv für Fehlerbehandlung gesetzt */
	private boolean m_weiterschaltenBeiStoerung = false;
	/** Wenn true, die SSW-SBA-Workflow Freigabe-Variable wurde gelöscht */
	private boolean m_workflowFreigabeGeloescht = false;
	/** Wenn true, die SSW-SBA-Workflow Sperrung-Variable wurde gelöscht */
	private boolean m_workflowSperrungGeloescht = false;

	private enum TSFAblauf {
		START,
		ENDE 
	}
	/** Referenzen zu den Objekten AnzeigeQuerschnitt des TSF Abschnitts, die auf Störungen prüfen. */
	private List<SystemObject> m_anzeigeQuerschnitte = new ArrayList<SystemObject>();
	/** Beinhaltet die Objekte AnzeigeQuerschnitt als Referenz und das Objekt selbst. */
	private HashMap<SystemObject, AnzeigeQuerschnitt> m_mapAnzeigeQuerschnitte = new HashMap<SystemObject, AnzeigeQuerschnitt>();
	/** Schaltet die UE-Videoobjekte auf LKW bzw. UV. */
	private UrsachenEinheitLkwUvVerwaltung m_ueLkwUvVerwaltung;

	/**
	 * Dieser Konstruktor verwendet als Parameter den Standardwert für {@code m_abfrageStufeSenden = true}. 
	 * Parameter für die UE-LKW- bzw. UV-Schaltung werden nicht übergeben.
	 * 
	 * @param connection Verbindung zum Datenverteiler.
	 * @param tsfAbschnitt der zugehörige TSF-Abschnitt
	 * @param objVideoProgramm Das zuständige Videoobjekt für das Senden der Videoprogramme.
	 */
	public TSFAbschnitt(ClientDavInterface connection, SystemObject tsfAbschnitt, SystemObject objVideoProgramm) {
		// Sends the stage query to the GUI at every stage, and passes no UE LKW/UV parameters.
		this(connection, tsfAbschnitt, objVideoProgramm, true, null);
	}
	
	/**
	 * Ein Objekt dieser Klasse wird für den TSF-Abschnitt erzeugt, um Signale und Befehle zu empfangen und zu schalten.  
	 * 
	 * @param connection Verbindung zum Datenverteiler.
	 * @param tsfAbschnitt der zugehörige TSF-Abschnitt
	 * @param objVideoProgramm Das zuständige Videoobjekt für das Senden der Videoprogramme.
	 * @param m_abfrageStufeSenden 	true - Freigabe mit Weiterschalten durch GUI, false - Reines Schalten.
	 * @param paraUeZuordnungLkwUv Parameter zum Schalten der UE-Videos auf LKW bzw. UV-Bild.
	 */
	public TSFAbschnitt(ClientDavInterface connection, SystemObject tsfAbschnitt, SystemObject objVideoProgramm, 
			boolean m_abfrageStufeSenden, ParaUeZuordnungLkwUv paraUeZuordnungLkwUv) {
		super(connection);
		
		m_tsfAbschnitt = tsfAbschnitt;
		this.m_abfrageStufeSenden = m_abfrageStufeSenden;
		// The display cross-sections must be read before their status objects are created in the
		// next step.
		konfigurationsDatenLesen();
		objekteAnzeigeQuerschnittErstellen();
		m_delayzeitStufe = new Timer();
		m_timeoutVideo = new Timer();
		m_videoHandler = new VideoProgrammHandler(m_connection, objVideoProgramm);
		m_weiterSchaltenHandler = new TSFWeiterSchaltenHandler(m_connection, m_tsfAbschnitt);
		m_ueLkwUvVerwaltung = new UrsachenEinheitLkwUvVerwaltung(m_connection, m_tsfAbschnitt, paraUeZuordnungLkwUv);
		
		/* Zustand für das UI initialisieren */
		m_tsfAbschnittZustand = Definitionen.TSFAbschnittZustand.UNDEFINIERT;
		// Stage -1 means no stage yet and is sent to the GUI as stage 0.
		m_zustandSteuerung = new ZustandSteuerung(Definitionen.TSFBefehl.KEINE, -1L, Definitionen.TSFZustandSteuerung.RUHEZUSTAND);
		tsfZustandSteuerungVersenden(m_zustandSteuerung);
		
		// Subscribes to the parameters before the basic-state thread starts, because that thread
		// waits for them.
		datenAnmeldenObjekt(this, m_tsfAbschnitt, m_atgTsfParaAblaufTsf, m_aspParameterSoll);
		senkeAnmeldenObjekt(this, m_tsfAbschnitt, m_atgTsfAbschnittBefehl, m_aspTsfVorgabe);

		/* Initialen Grundzustand zum Start der Anwendung schalten. */
		TSFAbschnittBefehl initZustand = new TSFAbschnittBefehl();
		// Reports a finished Sperrung to the GUI as the starting state, while the internal section
		// state stays UNDEFINIERT.
		initZustand.setAktion(Definitionen.TSFBefehl.SPERRUNG);
		initZustand.setZustand(Definitionen.TSFBefehlZustand.GESCHALTET);
		initZustand.setId("");
		tsfAbschnittBefehlVersenden(initZustand, m_aspTsfZustand);

		Thread th = new Thread(new BefehleGrundzustandThread());
		th.setName("BefehleGrundzustand " + new Date());
		th.start();

		/* Thread starten, der neue Befehle an die Listener meldet */
		befehlAbarbeitenThreadStarten();
	}

	/**
	 * Liest die Konfigurationsdaten, die im Rahmen der Konstruktion benötigt werden. 
	 */
	private void konfigurationsDatenLesen() {
		if(m_tsfAbschnitt != null) {
			// Requires that the section is a configuration object. Without configuration data the
			// list stays empty and no cross-section is monitored.
			Data konfigData = ((ConfigurationObject) m_tsfAbschnitt)
					.getConfigurationData(m_dataModel.getAttributeGroup("atg.sswSbaTsfAbschnittAnzeigeQuerschnitte"));
			
			if(konfigData != null) {								
				for(int i=0; i < konfigData.getReferenceArray("AnzeigeQuerschnitte").getLength(); i++) {
					m_anzeigeQuerschnitte.add(konfigData.getReferenceArray("AnzeigeQuerschnitte").getReferenceValue(i).getSystemObject());
				}
			}
		}
	}
	
	/**
	 * Erzeugt für die Anzeige-Querschnitte der Konfigurationsdaten des TSFAbschnitts die Objekte, die auf Störungen geprüft werden sollen.
	 */
	private void objekteAnzeigeQuerschnittErstellen() {
		if(m_anzeigeQuerschnitte != null) {
			for(int i=0; i < m_anzeigeQuerschnitte.size(); i++) {
				SystemObject aqTemp = m_anzeigeQuerschnitte.get(i);
				AnzeigeQuerschnitt aqStatus = new AnzeigeQuerschnitt(m_connection, aqTemp);
				aqStatus.datenEmpfangAnmelden();
				m_mapAnzeigeQuerschnitte.put(aqTemp, aqStatus);
			}
		}
	}
	
	/**
	 * Nimmt neue Befehle und Parameter an. Die genaue Mechanik des Schaltens wird in {@link #befehlAbarbeiten()} durchgeführt.
	 */
	public void update(ResultData[] results) {
		if (results != null) {
			for (ResultData result : results) {
				// Commands without data are dropped. Every new command wakes the notification
				// thread.
				if (result.getDataDescription().getAttributeGroup().getPid().equals(m_atgTsfAbschnittBefehl) && result.hasData()) {
					TSFAbschnittBefehl befehl = new TSFAbschnittBefehl(result);
					synchronized (m_befehle) {
						m_befehle.add(befehl);
						m_befehle.notifyAll();
					}
				}
				/* Parameter ParaAblaufTSF übernehmen. */ 
				if (result.getDataDescription().getAttributeGroup().getPid().equals(m_atgTsfParaAblaufTsf)) {
					parameterUebernehmen(result);
				}
			}
		}
	}

	/**
	 * Erzeugt das TSFAbschnittBefehl Objekt und sendet es.
	 * 
	 * @param abschnittBefehl ist der TSFAbschnittBefehl
	 * @param aspekt ist der Aspekt der Senke für die Daten
	 * @return {@code true} Sendevorgang war erfolgreich, {@code false} Fehler beim Senden
	 */
	private boolean tsfAbschnittBefehlVersenden(TSFAbschnittBefehl abschnittBefehl, String aspekt) {
		boolean gesendet = false;

		if(abschnittBefehl != null) {
			AttributeGroup atg = m_dataModel.getAttributeGroup(m_atgTsfAbschnittBefehl);
			Aspect asp = m_dataModel.getAspect(aspekt);
			DataDescription datenBeschreibung = new DataDescription(atg, asp);
			Data daten = m_connection.createData(atg);

			if(daten != null) {
				daten.getTextValue("ID").setText(abschnittBefehl.getId());
				daten.getScaledValue("Aktion").setText(Definitionen.TSFBefehl.getText(abschnittBefehl.getAktion()));
				daten.getScaledValue("Zustand").setText(Definitionen.TSFBefehlZustand.getText(abschnittBefehl.getZustand()));

				daten.getItem("Urlasser").getReferenceValue("BenutzerReferenz").setText("undefiniert");
				if(abschnittBefehl.getBenutzer() != null) {
					daten.getItem("Urlasser").getReferenceValue("BenutzerReferenz").setSystemObject(abschnittBefehl.getBenutzer());
				}
				daten.getItem("Urlasser").getTextValue("Ursache").setText(abschnittBefehl.getUrsache());
				daten.getItem("Urlasser").getTextValue("Veranlasser").setText(abschnittBefehl.getVeranlasser());

				try {
					// Send errors are only printed. The caller can tell from the return value.
					SenderOhneStatusRueckmeldung.source(m_connection, m_tsfAbschnitt, datenBeschreibung, daten);
					gesendet = true; 
				} catch (SenderException e) {
					e.printStackTrace();
				}
			}
		}
		return gesendet;
	}
	
	/**
	 * Erzeugt die Daten für die ZustandSteuerung der TSF und sendet sie. 
	 * 
	 * @param zustandSteuerung ist die ZustandSteuerung
	 * @return {@code true} Sendevorgang war erfolgreich, {@code false} Fehler beim Senden
	 */
	private boolean tsfZustandSteuerungVersenden(ZustandSteuerung zustandSteuerung) {
		boolean gesendet = false;
		AttributeGroup atg = m_dataModel.getAttributeGroup(m_atgTsfZustandSteuerung);
		Aspect asp = m_dataModel.getAspect(m_aspTsfZustand);
		DataDescription datenBeschreibung = new DataDescription(atg, asp);
		Data daten = m_connection.createData(atg);

		if(daten != null) {

			daten.getScaledValue("Zustand").setText(Definitionen.TSFZustandSteuerung.getText(zustandSteuerung.getZustand()));
			// Internal stages are counted from 0, and the GUI gets them counted from 1. For
			// example, the initial -1 is sent as 0 and stage 2 as 3.
			daten.getUnscaledValue("Stufe").set(zustandSteuerung.getStufe() + 1);
			daten.getScaledValue("Programm").setText(Definitionen.TSFBefehl.getText(zustandSteuerung.getProgramm()));

			try {
				SenderOhneStatusRueckmeldung.source(m_connection, m_tsfAbschnitt, datenBeschreibung, daten);
				gesendet = true; 
			} catch (SenderException e) {
				e.printStackTrace();
			}
		}
		return gesendet;
	}
	
	/**
	 * Uebernimmt die Parameter des TSF-Abschnitts.  
	 * 
	 * @param resultData letzter empfangener Datensatz der TSF-Parameter
	 */
	private void parameterUebernehmen(ResultData resultData) {
		if(resultData != null && resultData.hasData()) {
			// Each data set builds a new parameter structure. The array order gives the stage
			// index that getStufe(i) and the state control use.
			TSFParaAblaufTSF paraAblaufTsf = new TSFParaAblaufTSF();
			Data nutzdaten = resultData.getData();
			/* Programme setzen */
			Vector<TSFParaAblaufTSF.Programm> programme = new Vector<TSFParaAblaufTSF.Programm>();
			for (int iProg = 0; iProg < nutzdaten.getArray("Programme").getLength(); iProg++) {
				Data programmArray = nutzdaten.getArray("Programme").getItem(iProg);
				TSFParaAblaufTSF.Programm programm = paraAblaufTsf.new Programm();
				programm.setProgramm(Definitionen.TSFBefehl.getWithDavWert(programmArray.getUnscaledValue("Programm").intValue()));
				/* Stufen setzen */
				Vector<TSFParaAblaufTSF.Programm.Stufe> stufen = new Vector<TSFParaAblaufTSF.Programm.Stufe>();
				for (int iStufe = 0; iStufe < programmArray.getArray("Stufen").getLength(); iStufe++) {
					Data stufenArray = programmArray.getArray("Stufen").getItem(iStufe);
					TSFParaAblaufTSF.Programm.Stufe stufe = programm.new Stufe();
					stufe.setKommentar(stufenArray.getTextValue("Kommentar").getText());
					stufe.setTeilabschnitt(stufenArray.getReferenceValue("Teilabschnitt").getSystemObject());
					stufe.setDelayzeitBeginnStufe(stufenArray.getTimeValue("DelayzeitBeginnStufe").getMillis());
					/* Befehle Beginn Stufe setzen */
					Vector<TSFParaAblaufTSF.Programm.Stufe.Befehl> befehleBeginn = new Vector<TSFParaAblaufTSF.Programm.Stufe.Befehl>();
					for (int iBeginn = 0; iBeginn < stufenArray.getArray("BefehleBeginnStufe").getLength(); iBeginn++) {
						Data befehleBeginnArray = stufenArray.getArray("BefehleBeginnStufe").getItem(iBeginn);
						TSFParaAblaufTSF.Programm.Stufe.Befehl befehl = stufe.new Befehl();
						befehl.setAnzeige(befehleBeginnArray.getReferenceValue("Anzeige").getSystemObject());
						befehl.setNotwendig(befehleBeginnArray.getScaledValue("notwendig").getValueText());
						befehl.setPriorität(befehleBeginnArray.getUnscaledValue("Priorität").intValue());
						befehl.setProgrammstatus(befehleBeginnArray.getScaledValue("Programmstatus").getValueText());
						befehl.setQuelle(befehleBeginnArray.getReferenceValue("Quelle").getSystemObject());
						befehl.setSchaltbild(befehleBeginnArray.getItem("Schaltbild"));
						befehl.setAnzeigeInhalt((befehleBeginnArray.getItem("Schaltbild").getReferenceValue("AnzeigeInhalt").getSystemObject()));
						befehleBeginn.add(befehl);
					}
					stufe.setBefehleBeginnStufe(befehleBeginn);
					stufe.setDelayzeitSchaltbilder(stufenArray.getTimeValue("DelayzeitSchaltbilder").getMillis());
					stufe.setVideoprogramm(stufenArray.getUnscaledValue("Videoprogramm").longValue());
					stufe.setTimeoutzeit(stufenArray.getTimeValue("Timeoutzeit").getMillis());
					/* Befehle Ende Stufe setzen */
					Vector<TSFParaAblaufTSF.Programm.Stufe.Befehl> befehleEnde = new Vector<TSFParaAblaufTSF.Programm.Stufe.Befehl>();
					for (int iEnde = 0; iEnde < stufenArray.getArray("BefehleEndeStufe").getLength(); iEnde++) {
						Data befehleEndeArray = stufenArray.getArray("BefehleEndeStufe").getItem(iEnde);
						TSFParaAblaufTSF.Programm.Stufe.Befehl befehl = stufe.new Befehl();
						befehl.setAnzeige(befehleEndeArray.getReferenceValue("Anzeige").getSystemObject());
						befehl.setNotwendig(befehleEndeArray.getScaledValue("notwendig").getValueText());
						befehl.setPriorität(befehleEndeArray.getUnscaledValue("Priorität").intValue());
						befehl.setProgrammstatus(befehleEndeArray.getScaledValue("Programmstatus").getValueText());
						befehl.setQuelle(befehleEndeArray.getReferenceValue("Quelle").getSystemObject());
						befehl.setSchaltbild(befehleEndeArray.getItem("Schaltbild"));
						befehl.setAnzeigeInhalt((befehleEndeArray.getItem("Schaltbild").getReferenceValue("AnzeigeInhalt").getSystemObject()));
						befehleEnde.add(befehl);
					}
					stufe.setBefehleEndeStufe(befehleEnde);
					stufen.add(stufe);
				}
				programm.setStufen(stufen);
				programme.add(programm);
			}
			paraAblaufTsf.setProgramme(programme);
			m_paraAblaufTsf = paraAblaufTsf;
		}
	}
	
	/**
	 * Switches the basic state once, at application start. It polls every 1000 ms until parameters
	 * with a KEINE programme exist. It gives up without switching if a command has already moved
	 * the state away from UNDEFINIERT.
	 */
	private final class BefehleGrundzustandThread implements Runnable {
		private boolean m_grundzustandVersendet = false;

		public void run() {
			while(true) {
				/* Ausgangszustand beim Starten der TSF schalten. */
				if(m_tsfAbschnittZustand.equals(Definitionen.TSFAbschnittZustand.UNDEFINIERT)) {
					if(!m_grundzustandVersendet) {
						if(m_paraAblaufTsf != null && m_paraAblaufTsf.getProgramm(Definitionen.TSFBefehl.KEINE) != null) {
							Vector<TSFParaAblaufTSF.Programm.Stufe.Befehl> befehle = 
								m_paraAblaufTsf.getProgramm(Definitionen.TSFBefehl.KEINE).getStufe(0).getBefehleBeginnStufe();
							schaltbildUebernehmen(true, befehle);

							m_grundzustandVersendet = true;
						}
					}
				} else {
					m_grundzustandVersendet = true;
				}
				if(m_grundzustandVersendet) {
					break;
				}
				m_connection.sleep(1000);
			}
		}
	}
	
	/**
	 * Thread, der die Listener über neue Befehle der Oberfläche informiert
	 */
	private final class BefehlAbarbeitenThread implements Runnable {

		public BefehlAbarbeitenThread() {
		}

		/**
		 * This thread never removes commands. It only tells the listeners that the queue is not
		 * empty, so it repeats the notification every 100 ms until a listener takes the command
		 * with getBefehl or befehlAbarbeiten.
		 */
		public void run() {
			while(true) {
				boolean weiter = false;
				synchronized (m_befehle) {
					// The flag is checked under the queue lock, and the stop method notifies under
					// the same lock, so a stop request cannot be missed while the thread is
					// waiting.
					if(!m_threadRun) {
						break;
					}
					if(m_befehle.size() < 1) {
						try {
							m_befehle.wait();
							weiter = true;
						} catch (InterruptedException e) {
							m_debug.error("" + e); 
						}
					} else {
						weiter = true;
					}
				}
				if(weiter) {
					benachrichtigeListenerNeueBefehle(m_tsfAbschnitt);
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			m_debug.fine(m_tsfAbschnitt.getPid() + " UpdateThread beendet");
		}
	}

	/**
	 * Thread zur Abarbeitung der Befehle starten
	 */
	private void befehlAbarbeitenThreadStarten() {
		try {
			m_threadRun = true;

			m_befehlAbarbeitenThread = new Thread(new BefehlAbarbeitenThread());
			m_befehlAbarbeitenThread.setName(this.getClass().getName() + " " + new Date());
			m_befehlAbarbeitenThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Thread zur Abarbeitung der Befehle beenden.
	 */
	public void befehlAbarbeitenThreadBeenden() {
		if(m_threadRun) {
			// The flag is cleared before the wake-up, so the woken thread notifies the listeners
			// once more and then ends.
			m_threadRun = false;
			synchronized (m_befehle) {
				m_befehle.notifyAll();
			}
		}
	}

	/**
	 * Informiert die angemeldeten Listener über neue Schaltbilddaten des Abschnitts.
	 * 
	 * @param objekt TSF Abschnitt Objekt.
	 * @param schaltbildLoeschen wenn true, dann sollen die Daten gelöscht werden.
	 */
	public void benachrichtigeListener(SystemObject objekt, boolean schaltbildLoeschen) {
		// Callbacks run while the lock is held. A listener that calls addListener or
		// removeListener from within the callback on the same thread changes the list during
		// iteration, and the iterator then throws ConcurrentModificationException.
		synchronized (m_angemeldeteListener) {
			Iterator<ITemporaereSeitenstreifenFreigabe> it = m_angemeldeteListener.iterator();
			while(it.hasNext()) {
				ITemporaereSeitenstreifenFreigabe listener = it.next();
				listener.neueDaten(objekt, schaltbildLoeschen);
			}
		}
	}

	/**
	 * Informiert die angemeldeten Listener, dass neue Befehle vorhanden sind. 
	 * 
	 * @param objekt TSF Abschnitt Objekt.
	 */
	public void benachrichtigeListenerNeueBefehle(SystemObject objekt) {
		synchronized (m_angemeldeteListener) {
			Iterator<ITemporaereSeitenstreifenFreigabe> it = m_angemeldeteListener.iterator();
			while(it.hasNext()) {
				ITemporaereSeitenstreifenFreigabe listener = it.next();
				listener.neueBefehleErhalten(objekt);
			}
		}
	}

	/**
	 * Abarbeiten eines Befehls, ohne dass ein Thread dafür verwendet werden muss. 
	 */
	public void befehlAbarbeiten() {
		synchronized (m_befehle) {
			if(m_befehle.size() > 0) {
				befehlAbarbeiten(m_befehle.remove(0));
			}
		}
	}
	
	/**
	 * Arbeitet einen Befehl ab und schaltet die Anzeigen.
	 * 
	 * @param befehl ist der Befehl, der als nächstes abgearbeitet wird.
	 * @throws RuntimeException bei Abbruch Timeout Videoprogramm oder Abbruch Weiterschaltung
	 */
	public void befehlAbarbeiten(TSFAbschnittBefehl befehl) throws RuntimeException {

		System.out.println(m_tsfAbschnitt.getName() + " Befehl " + befehl + " abarbeiten");
		m_debug.fine(m_tsfAbschnitt.getName() + " Befehl " + befehl + " abarbeiten");

		/* Neuen Befehl annehmen */
		tsfAbschnittBefehlVersenden(befehl, "asp.sswSbaTsfVorgabeZustand");
		// Removes a GUI answer left over from an earlier run.
		m_weiterSchaltenHandler.weiterSchaltenAntwortLoeschen();

		/* Abbruch durchführen */
		if(befehl.getAktion().equals(Definitionen.TSFBefehl.ABBRECHEN)) {
			System.out.println(m_tsfAbschnitt.getName() + " Freigabe abbrechen!");
			m_debug.fine(m_tsfAbschnitt.getName() + " Freigabe abbrechen!");

			befehl.setAktion(Definitionen.TSFBefehl.SPERRUNG);
			befehlRaeumenAbbruchAbarbeiten(befehl, true);
			return;
		} else {
		
			/* Befehl gegen den aktuellen Zustand prüfen */
			if(!abarbeitungBefehlOk(befehl.getAktion())) {
				System.out.println(m_tsfAbschnitt.getName() + " Befehl " + befehl.getAktion() + " widerspricht dem aktuellen Zustand " + m_tsfAbschnittZustand + " der TSF");
				m_debug.fine(m_tsfAbschnitt.getName() + " Befehl " + befehl.getAktion() + " widerspricht dem aktuellen Zustand " + m_tsfAbschnittZustand + " der TSF");
				return;
			} else {
	
				// The state is set to START before the programme is looked up, so it changes even
				// when no programme is configured for the command.
				setzeTsfAbschnittZustand(TSFAblauf.START, befehl.getAktion());
				// Requires that parameters have already been received, because m_paraAblaufTsf is
				// only set in parameterUebernehmen.
				if(m_paraAblaufTsf != null && m_paraAblaufTsf.getProgramm(befehl.getAktion()) != null) {
					m_schaltungAktiv = true;
					long delayzeit = 0;
					boolean abfrageStufe = true;

					if(befehl.getAktion().equals(Definitionen.TSFBefehl.FREIGABE) || befehl.getAktion().equals(Definitionen.TSFBefehl.FREIGABEARGOSCAN) 
							|| befehl.getAktion().equals(Definitionen.TSFBefehl.SCHNELLFREIGABE)) {
						// For every release programme, the UE videos are switched off before the
						// first stage. Sperrung and Schnellsperrung switch them on again at the
						// end.
						m_ueLkwUvVerwaltung.ueLkwUvAusschalten();
					}

					int anzStufen = m_paraAblaufTsf.getProgramm(befehl.getAktion()).getStufen().size();
					for (int iStufe = 0; iStufe < anzStufen; iStufe++) {
						
						/* GUI über aktuellen Befehl informieren und Zustand Steuerung einstellen */
						befehl.setZustand(Definitionen.TSFBefehlZustand.INBEARBEITUNG);
						tsfAbschnittBefehlVersenden(befehl, m_aspTsfZustand);
						
						// The stage index starts at 0. tsfZustandSteuerungVersenden sends it as
						// stage + 1.
						m_zustandSteuerung.setDaten(befehl.getAktion(), iStufe, Definitionen.TSFZustandSteuerung.SCHALTEBEFEHLEBEGINNSTUFE);
						tsfZustandSteuerungVersenden(m_zustandSteuerung);
	
						Vector<TSFParaAblaufTSF.Programm.Stufe.Befehl> befehleStufe = 
							m_paraAblaufTsf.getProgramm(befehl.getAktion()).getStufe(iStufe).getBefehleBeginnStufe();
						if(!befehleStufe.isEmpty()) {
							schaltbildUebernehmen(false, befehleStufe);
						}
	
						/* Warten Delayzeit in Millisekunden (1 Sekunde = 1000 Millisekunden) */
						delayzeit = m_paraAblaufTsf.getProgramm(befehl.getAktion()).getStufe(iStufe).getDelayzeitBeginnStufe();
						System.out.println("Wartezeit Delayzeit Beginn Stufe (" + iStufe + ") " + (delayzeit/1000) + "s");
						m_debug.fine("Wartezeit Delayzeit Beginn Stufe (" + iStufe + ") " + (delayzeit/1000) + "s");
						m_zustandSteuerung.setZustand(Definitionen.TSFZustandSteuerung.WARTEDELAYZEITSTARTSTUFE);
						tsfZustandSteuerungVersenden(m_zustandSteuerung);
	
						// Blocks for the start delay of this stage; see Warten.
						m_delayzeitStufe.schedule(new Warten(delayzeit), 0);
	
						/* Videoprogramm senden; Das ist nur bei Freigabe Programm */
						if(befehl.getAktion().equals(Definitionen.TSFBefehl.FREIGABE) || befehl.getAktion().equals(Definitionen.TSFBefehl.FREIGABEARGOSCAN) 
								|| befehl.getAktion().equals(Definitionen.TSFBefehl.SCHNELLFREIGABE))	{
							long videoProgramm = m_paraAblaufTsf.getProgramm(befehl.getAktion()).getStufe(iStufe).getVideoprogramm();
							sendeVideoProgramm(videoProgramm, Definitionen.VideoZustand.STARTEN);	
							long timeout = m_paraAblaufTsf.getProgramm(befehl.getAktion()).getStufe(iStufe).getTimeoutzeit();
	
							System.out.println("Auf Ende Videoprogramm warten"); 
							m_debug.fine("Auf Ende Videoprogramm warten");
	
							m_zustandSteuerung.setZustand(Definitionen.TSFZustandSteuerung.WARTEAUFENDEVIDEOPROGRAMM);
							tsfZustandSteuerungVersenden(m_zustandSteuerung);
	
							boolean antwort = false;
							
							long zaehler = 0;
							// Polls the video feedback every 100 ms and counts the milliseconds
							// waited in zaehler. The flag is set only once zaehler exceeds
							// timeout, so with a Timeoutzeit of 3000 ms the loop gives up after 31
							// sleeps, about 3.1 s.
							do {
								antwort = m_videoHandler.hasVideoZustandErhaltenMO(videoProgramm);

								if(antwort) {
									System.out.println("Rückmeldung Videoprogramm erhalten " + m_videoHandler.getVideoZustand());
									m_debug.fine("Rückmeldung Videoprogramm erhalten " + m_videoHandler.getVideoZustand());
									break;
								}
								/* Timeout Videoprogramm prüfen, dazwischen jeweils 100 Millisekunden warten */
								if(zaehler > timeout) {
									m_timeoutAbgelaufen = true;
								}
								
								if(!m_timeoutAbgelaufen) {
								    try {
								        Thread.sleep(100);
								        zaehler += 100;
								    } catch (InterruptedException e1) {
								        e1.printStackTrace();
								        throw new RuntimeException("Warten auf Videoprogramm abgebrochen!");
								    }
								}							
							} while(!m_timeoutAbgelaufen);
	
							if(m_timeoutAbgelaufen) {
								// The flag is reset so that the next stage starts its own timeout.
								// Whether the stage goes on is decided only by
								// befehlRueckmeldungPruefen below, not by the timeout.
								m_timeoutAbgelaufen = false;
								System.out.println("Timeout Videoprogramm erreicht!");
								m_debug.fine("Timeout Videoprogramm erreicht!");
								
							}
							
							// A negative video feedback skips both the GUI query and the
							// end-of-stage commands for this stage, and the loop continues with
							// the next stage while abfrageStufe stays true.
							antwort = m_videoHandler.befehlRueckmeldungPruefen(false);
							if(antwort) {

								TSFWeiterSchaltenAntwort weiterSchaltenAntwort = null;

								// abfrageStufe is true until the first stage with a positive video
								// feedback. With m_abfrageStufeSenden false, only that stage asks
								// the GUI; later stages switch on without a query.
								if(abfrageStufe || m_abfrageStufeSenden) {
									/* Weiterschalten durch UI abfragen. 
									 * Die ID wird aus der letzten Weiterschalten-Antwort verwendet, ansonsten aus aktuellem Befehl. */
									System.out.println("Seitenstreifen weiterschalten");
									m_debug.fine("Seitenstreifen weiterschalten");
									String text = m_paraAblaufTsf.getProgramm(befehl.getAktion()).getStufe(iStufe).getKommentar();

									TSFWeiterSchalten weiterSchalten = new TSFWeiterSchalten();
									weiterSchalten.setKennung(m_tsfAbschnitt.getName());
									weiterSchalten.setKommentar(text);
									weiterSchalten.setZustand(Definitionen.TSFWeiterSchaltenZustand.OEFFNEN);
									weiterSchalten.setProgramm(befehl.getAktion());
									weiterSchalten.setStufe(iStufe);
									// The ID of the last answer is reused so that all queries of
									// one run share the same ID. The first query of a run uses the
									// command ID.
									if(m_weiterSchaltenHandler.getAktIdWeiterSchaltenAntwort() != null) {
										weiterSchalten.setId(m_weiterSchaltenHandler.getAktIdWeiterSchaltenAntwort());	
									} else {
										weiterSchalten.setId(befehl.getId());
									}
									// The old answer is cleared before sending, so
									// hasAntwortErhalten() only reports an answer to this query.
									m_weiterSchaltenHandler.weiterSchaltenAntwortLoeschen();
									m_weiterSchaltenHandler.weiterSchaltenSenden(weiterSchalten);

									System.out.println("Auf WeiterSchalten Antwort warten!!");
									m_debug.fine("Auf WeiterSchalten Antwort warten!!");

									m_zustandSteuerung.setZustand(Definitionen.TSFZustandSteuerung.WARTEAUFWEITERSCHALTENDURCHGUI);
									tsfZustandSteuerungVersenden(m_zustandSteuerung);

									// Waits without a timeout until the GUI answers. An interrupt
									// unsubscribes the handler and ends the programme with a
									// RuntimeException.
									while(!m_weiterSchaltenHandler.hasAntwortErhalten()) {
										try {
											Thread.sleep(100);
										} catch (InterruptedException e1) {
											e1.printStackTrace();
											m_weiterSchaltenHandler.datenAmDavAbmelden();
											throw new RuntimeException("Warten auf Weiterschalten abgebrochen!");
										}
									}
									weiterSchaltenAntwort = m_weiterSchaltenHandler.getWeiterSchaltenAntwort();
								} else {
									weiterSchaltenAntwort = new TSFWeiterSchaltenAntwort(null);
									weiterSchaltenAntwort.setBefehl(Definitionen.TSFWeiterSchaltenAntwort.SCHALTEN);
								}
								
								if(weiterSchaltenAntwort.getBefehl().equals(Definitionen.TSFWeiterSchaltenAntwort.SCHALTEN)) {
									// The error-handling flag is copied only at the first queried
									// stage.
									if(abfrageStufe) {
										m_weiterschaltenBeiStoerung = m_stoerungsBearbeitungAktiv;
									}
									
									System.out.println(m_tsfAbschnitt.getName() + " Weiterschaltung positiv quittiert.");
									m_debug.fine(m_tsfAbschnitt.getName() + " Weiterschaltung positiv quittiert.");
									
									/* Folge-Videoprogramm senden (+200 bei ArgoScan, sonst +100) */
									if(befehl.getAktion().equals(Definitionen.TSFBefehl.FREIGABEARGOSCAN)) {
										sendeVideoProgramm(videoProgramm + 200, Definitionen.VideoZustand.STARTEN);										
									} else {
										sendeVideoProgramm(videoProgramm + 100, Definitionen.VideoZustand.STARTEN);
									}

									m_zustandSteuerung.setZustand(Definitionen.TSFZustandSteuerung.SCHALTEBEFEHLEENDESTUFE);
									tsfZustandSteuerungVersenden(m_zustandSteuerung);

									/* Befehle Ende der Stufe schalten */
									befehleStufe = m_paraAblaufTsf.getProgramm(befehl.getAktion()).getStufe(iStufe).getBefehleEndeStufe();
									schaltbildUebernehmen(false, befehleStufe);

									delayzeit = m_paraAblaufTsf.getProgramm(befehl.getAktion()).getStufe(iStufe).getDelayzeitSchaltbilder();
									System.out.println("Wartezeit Delayzeit Schaltbilder (" + iStufe + ") " + (delayzeit/1000) + "s");
									m_debug.fine("Wartezeit Delayzeit Schaltbilder (" + iStufe + ") " + (delayzeit/1000) + "s");
									m_zustandSteuerung.setZustand(Definitionen.TSFZustandSteuerung.WARTEDELAYZEITSCHALTBILDER);
									tsfZustandSteuerungVersenden(m_zustandSteuerung);

									m_delayzeitStufe.schedule(new Warten(delayzeit), 0);
								} else if(weiterSchaltenAntwort.getBefehl().equals(Definitionen.TSFWeiterSchaltenAntwort.ABBRECHEN)) {

									if(abfrageStufe) {
										m_weiterschaltenBeiStoerung = m_stoerungsBearbeitungAktiv;
									}

									System.out.println(m_tsfAbschnitt.getName() + " Freigabe abbrechen!");
									m_debug.fine(m_tsfAbschnitt.getName() + " Freigabe abbrechen!");
		
									/* Folge-Videoprogramm senden (+200 bei ArgoScan, sonst +100) */
									if(befehl.getAktion().equals(Definitionen.TSFBefehl.FREIGABEARGOSCAN)) {
										sendeVideoProgramm(videoProgramm + 200, Definitionen.VideoZustand.STARTEN);										
									} else {
										sendeVideoProgramm(videoProgramm + 100, Definitionen.VideoZustand.STARTEN);
									}
									
									/* Umschalten in Status Räumen und Räumen-Programm starten */
									befehl.setAktion(Definitionen.TSFBefehl.SPERRUNG);
									befehlRaeumenAbbruchAbarbeiten(befehl, false);
	
									return;
								} else if(weiterSchaltenAntwort.getBefehl().equals(Definitionen.TSFWeiterSchaltenAntwort.NICHTSCHALTEN)) {
									
									System.out.println(m_tsfAbschnitt.getName() + " nicht schalten!");
									m_debug.fine(m_tsfAbschnitt.getName() + " Freigabe Abshcnitt nicht schalten !");

									if(befehl.getAktion().equals(Definitionen.TSFBefehl.FREIGABE) || befehl.getAktion().equals(Definitionen.TSFBefehl.FREIGABEARGOSCAN) 
										|| befehl.getAktion().equals(Definitionen.TSFBefehl.SCHNELLFREIGABE))	{ 										
										// Only in the first stage is the command relabelled as
										// SPERRUNG, so the GUI receives a finished Sperrung. In
										// later stages it receives the release programme as
										// GESCHALTET.
										if(iStufe == 0) {
											/* In der ersten Stufe wird die Sperrung initiiert */
											befehl.setAktion(Definitionen.TSFBefehl.SPERRUNG);
											m_zustandSteuerung.setProgramm(Definitionen.TSFBefehl.SPERRUNG);
										}
										
										m_zustandSteuerung.setZustand(Definitionen.TSFZustandSteuerung.SCHALTEBEFEHLEENDESTUFE);
										tsfZustandSteuerungVersenden(m_zustandSteuerung);
										
										/* GUI über aktuellen Befehl informieren */
										befehl.setZustand(Definitionen.TSFBefehlZustand.GESCHALTET);
										tsfAbschnittBefehlVersenden(befehl, m_aspTsfZustand);
									}
									// Returns without the completion block at the end of the
									// method, so the section state is set to ENDE here.
									setzeTsfAbschnittZustand(TSFAblauf.ENDE, befehl.getAktion());
									m_schaltungAktiv = false;
									return;
								}

								// Cleared only after the GUI answered SCHALTEN, so later stages
								// ask the GUI only when m_abfrageStufeSenden is true.
								abfrageStufe = false;
							}	else {
								System.out.println("Fehler Videoprogramm aufgetreten " + m_videoHandler.getVideoZustand());
								m_debug.error("Fehler Videoprogramm aufgetreten " + m_videoHandler.getVideoZustand());	
							}
						} else {
							m_zustandSteuerung.setZustand(Definitionen.TSFZustandSteuerung.SCHALTEBEFEHLEENDESTUFE);
							tsfZustandSteuerungVersenden(m_zustandSteuerung);
	
							/* Befehle der Stufe nutzen und vorschreiben */
							befehleStufe = m_paraAblaufTsf.getProgramm(befehl.getAktion()).getStufe(iStufe).getBefehleEndeStufe();
							schaltbildUebernehmen(false, befehleStufe);
	
							delayzeit = m_paraAblaufTsf.getProgramm(befehl.getAktion()).getStufe(iStufe).getDelayzeitSchaltbilder();
							System.out.println("Wartezeit Delayzeit Schaltbilder (" + iStufe + ") " + (delayzeit/1000) + "s");
							m_debug.fine("Wartezeit Delayzeit Schaltbilder (" + iStufe + ") " + (delayzeit/1000) + "s");
							m_zustandSteuerung.setZustand(Definitionen.TSFZustandSteuerung.WARTEDELAYZEITSCHALTBILDER);
							tsfZustandSteuerungVersenden(m_zustandSteuerung);
	
							m_delayzeitStufe.schedule(new Warten(delayzeit), 0);
						}
					}
					
					// After the last stage of a Schnellsperrung, the basic state is switched
					// without operator input, because the answer below is made up locally as
					// SCHALTEN.
					if(befehl.getAktion().equals(Definitionen.TSFBefehl.SCHNELLSPERRUNG)) {
						/* Bei Schnellsperrung nach der letzten Stufe den Grundzustand schalten. */
						TSFWeiterSchaltenAntwort weiterSchaltenAntwort = null;
						boolean schnellSperrung = false;

						if(schnellSperrung) {
							String text = "Warten auf Beenden durch Bediener";

							TSFWeiterSchalten weiterSchalten = new TSFWeiterSchalten();
							weiterSchalten.setKennung(m_tsfAbschnitt.getName());
							weiterSchalten.setKommentar(text);
							weiterSchalten.setZustand(Definitionen.TSFWeiterSchaltenZustand.BEENDEN);
							weiterSchalten.setProgramm(befehl.getAktion());
							weiterSchalten.setStufe(0L);
							if(m_weiterSchaltenHandler.getAktIdWeiterSchaltenAntwort() != null) {
								weiterSchalten.setId(m_weiterSchaltenHandler.getAktIdWeiterSchaltenAntwort());	
							} else {
								weiterSchalten.setId(befehl.getId());
							}
							m_weiterSchaltenHandler.weiterSchaltenAntwortLoeschen();
							m_weiterSchaltenHandler.weiterSchaltenSenden(weiterSchalten);

							System.out.println("Auf WeiterSchalten Antwort warten!!");
							m_debug.fine("Auf WeiterSchalten Antwort warten!!");

							m_zustandSteuerung.setZustand(Definitionen.TSFZustandSteuerung.WARTEAUFWEITERSCHALTENDURCHGUI);
							tsfZustandSteuerungVersenden(m_zustandSteuerung);

							while(!m_weiterSchaltenHandler.hasAntwortErhalten()) {
								try {
									Thread.sleep(100);
								} catch (InterruptedException e1) {
									e1.printStackTrace();
									m_weiterSchaltenHandler.datenAmDavAbmelden();
									throw new RuntimeException("Warten auf Weiterschalten abgebrochen!");
								}
							}
							weiterSchaltenAntwort = m_weiterSchaltenHandler.getWeiterSchaltenAntwort();
						} else {
							weiterSchaltenAntwort = new TSFWeiterSchaltenAntwort(null);
							weiterSchaltenAntwort.setBefehl(Definitionen.TSFWeiterSchaltenAntwort.SCHALTEN);
						}

						if(weiterSchaltenAntwort.getBefehl().equals(Definitionen.TSFWeiterSchaltenAntwort.SCHALTEN)) {
							System.out.println(m_tsfAbschnitt.getName() + " Weiterschaltung positiv quittiert.");
							m_debug.fine(m_tsfAbschnitt.getName() + " Weiterschaltung positiv quittiert.");
							if(m_paraAblaufTsf.getProgramm(Definitionen.TSFBefehl.KEINE) != null) {
								schaltbildUebernehmen(true, m_paraAblaufTsf.getProgramm(Definitionen.TSFBefehl.KEINE).
									getStufe(0).getBefehleBeginnStufe());
							}
							
							/* UE-Video auf LKW schalten */
							m_ueLkwUvVerwaltung.ueLkwUvEinschalten();
						}
					} else {
						// Waits once more with the last delay used in the loop. That is the
						// Schaltbilder delay of the last stage, or its start delay if the
						// end-of-stage commands were skipped.
						m_delayzeitStufe.schedule(new Warten(delayzeit), 0);
						// After a Sperrung, the images of stage 0 of the KEINE programme replace
						// all current images, and the UE video is switched back to LKW.
						if(befehl.getAktion().equals(Definitionen.TSFBefehl.SPERRUNG)) {
							/* Schaltbilder des Grundzustands senden */
							if(m_paraAblaufTsf.getProgramm(Definitionen.TSFBefehl.KEINE) != null) {
								Vector<TSFParaAblaufTSF.Programm.Stufe.Befehl> befehle = 
									m_paraAblaufTsf.getProgramm(Definitionen.TSFBefehl.KEINE).getStufe(0).getBefehleBeginnStufe();
								schaltbildUebernehmen(true, befehle);
							}
							
							/* UE-Video auf LKW schalten */
							m_ueLkwUvVerwaltung.ueLkwUvEinschalten();
						}
					}
				} else {
					System.out.println("Keine Parameter ParaAblaufTSF für Befehl " + befehl.getAktion() + " versorgt!");
					m_debug.error("Keine Parameter ParaAblaufTSF für Befehl " + befehl.getAktion() + " versorgt!");
				}
			}
		}
		
		// A KEINE command gets no completion message, and the section state and m_schaltungAktiv
		// are not changed here.
		if(!befehl.getAktion().equals(Definitionen.TSFBefehl.KEINE)) {
			System.out.println("Fertigmeldung an Oberfläche senden.");
			m_debug.fine("Fertigmeldung an Oberfläche senden.");
	
			befehl.setZustand(Definitionen.TSFBefehlZustand.GESCHALTET);
			tsfAbschnittBefehlVersenden(befehl, m_aspTsfZustand);
	
			setzeTsfAbschnittZustand(TSFAblauf.ENDE, befehl.getAktion());
	
			m_weiterSchaltenHandler.weiterSchaltenAntwortLoeschen();
			
			m_schaltungAktiv = false;
		}
	}

	/**
	 * Arbeitet nach einem Abbruch das Programm des Befehls ab der aus der aktuellen Stufe berechneten Stufe ab 
	 * und schaltet anschließend den Grundzustand. 
	 * 
	 * @param tempBefehl ist der aktuelle Befehl
	 * @param mitVideo Wenn true, dann wird zusätzlich das Folge-Videoprogramm der aktuellen Stufe gesendet.
	 */
	public void befehlRaeumenAbbruchAbarbeiten(TSFAbschnittBefehl tempBefehl, boolean mitVideo) {

		System.out.println(m_tsfAbschnitt.getName() + " Befehl " + tempBefehl + " nach Abbruch abarbeiten");

		tsfAbschnittBefehlVersenden(tempBefehl, "asp.sswSbaTsfVorgabeZustand");

		m_weiterSchaltenHandler.weiterSchaltenAntwortLoeschen();

		// An abort during or after clearing is ignored, apart from the acknowledgement already
		// sent above.
		if(m_tsfAbschnittZustand.equals(Definitionen.TSFAbschnittZustand.RAEUMEN_AKTIV)
			|| m_tsfAbschnittZustand.equals(Definitionen.TSFAbschnittZustand.RAEUMEN_GESCHALTET)) {
			System.out.println("Räumen nach Abbruch nicht schaltbar!");
		} else {

			setzeTsfAbschnittZustand(TSFAblauf.START, tempBefehl.getAktion());

			if(m_paraAblaufTsf != null && m_paraAblaufTsf.getProgramm(tempBefehl.getAktion()) != null) {
				
				m_schaltungAktiv = true;
				
				long delayzeit = 0;

				int anzStufenDefiniert = m_paraAblaufTsf.getProgramm(tempBefehl.getAktion()).getStufen().size();
				// Stage last stored in m_zustandSteuerung by the interrupted run. It is -1 if no
				// stage has run since start.
				int aktStufe = (int) m_zustandSteuerung.getStufe();
				// Clearing starts at the stage that mirrors the current one. For example, with 4
				// configured stages and current stage 1, stages 2 and 3 run. With current stage -1
				// the start is 4, so no stage runs and only the basic state is switched.
				int zaehlerStart = anzStufenDefiniert - aktStufe - 1;

				// Only a current stage beyond the configured stages gives a negative start. This
				// return skips the basic state and the completion message.
				if(zaehlerStart > anzStufenDefiniert || zaehlerStart < 0) {
					System.out.println("Fehler in der Parametrierung Anzahl der versorgten Stufen(" 
							+ anzStufenDefiniert + ")nicht ausreichend");
					return;
				}
				
				/* Folge-Videoprogramm der aktuellen Freigabestufe senden */
				if(mitVideo && aktStufe != -1) {
					boolean argoScan = Definitionen.TSFBefehl.FREIGABEARGOSCAN.equals(m_zustandSteuerung.getProgramm());
					long videoProgramm = 
						m_paraAblaufTsf.getProgramm(argoScan ? Definitionen.TSFBefehl.FREIGABEARGOSCAN : Definitionen.TSFBefehl.FREIGABE).getStufe(aktStufe).getVideoprogramm();
					
					if(argoScan) {
						sendeVideoProgramm(videoProgramm + 200, Definitionen.VideoZustand.STARTEN);	
					} else {
						sendeVideoProgramm(videoProgramm + 100, Definitionen.VideoZustand.STARTEN);
					}	
				}			

				for (int iStufe = zaehlerStart; iStufe < anzStufenDefiniert; iStufe++) {
					tempBefehl.setZustand(Definitionen.TSFBefehlZustand.INBEARBEITUNG);
					tsfAbschnittBefehlVersenden(tempBefehl, m_aspTsfZustand);

					m_zustandSteuerung.setZustand(Definitionen.TSFZustandSteuerung.SCHALTEBEFEHLEBEGINNSTUFE);
					tsfZustandSteuerungVersenden(m_zustandSteuerung);
					
					/* Befehle der Stufe nutzen und vorschreiben */
					Vector<TSFParaAblaufTSF.Programm.Stufe.Befehl> befehleStufe = m_paraAblaufTsf.getProgramm(tempBefehl.getAktion()).getStufe(iStufe).getBefehleBeginnStufe();
					if(!befehleStufe.isEmpty()) {
						schaltbildUebernehmen(false, befehleStufe);
					} 

					/* Warten Delayzeit in Millisekunden (1 Sekunde = 1000 Millisekunden) */
					delayzeit = m_paraAblaufTsf.getProgramm(tempBefehl.getAktion()).getStufe(iStufe).getDelayzeitBeginnStufe();
					System.out.println("Wartezeit Delayzeit Stufe (" + iStufe + ") " + (delayzeit/1000) + "s");
					// Unlike befehlAbarbeiten, the stage number is set only at the delay step, so
					// the SCHALTEBEFEHLEBEGINNSTUFE message still carries the previous stage.
					m_zustandSteuerung.setDaten(tempBefehl.getAktion(), iStufe, Definitionen.TSFZustandSteuerung.WARTEDELAYZEITSTARTSTUFE);
					tsfZustandSteuerungVersenden(m_zustandSteuerung);
					
				    m_delayzeitStufe.schedule(new Warten(delayzeit), 0);
				    
				    m_zustandSteuerung.setZustand(Definitionen.TSFZustandSteuerung.SCHALTEBEFEHLEENDESTUFE);
					tsfZustandSteuerungVersenden(m_zustandSteuerung);
					
					/* Befehle der Stufe nutzen und vorschreiben */
					befehleStufe = m_paraAblaufTsf.getProgramm(tempBefehl.getAktion()).getStufe(iStufe).getBefehleEndeStufe();
					schaltbildUebernehmen(false, befehleStufe);
					
					delayzeit = m_paraAblaufTsf.getProgramm(tempBefehl.getAktion()).getStufe(iStufe).getDelayzeitSchaltbilder();
					System.out.println("Wartezeit Delayzeit Schaltbilder (" + iStufe + ") " + (delayzeit/1000) + "s");
					m_zustandSteuerung.setZustand(Definitionen.TSFZustandSteuerung.WARTEDELAYZEITSCHALTBILDER);
					tsfZustandSteuerungVersenden(m_zustandSteuerung);

				    m_delayzeitStufe.schedule(new Warten(delayzeit), 0);
				}

				// Waits once more with the last Schaltbilder delay before switching the basic
				// state.
				m_delayzeitStufe.schedule(new Warten(delayzeit), 0);

				if(m_paraAblaufTsf.getProgramm(Definitionen.TSFBefehl.KEINE) != null) {
					schaltbildUebernehmen(true, m_paraAblaufTsf.getProgramm(Definitionen.TSFBefehl.KEINE).
						getStufe(0).getBefehleBeginnStufe());
				}
				
				/* UE-Video auf LKW schalten */
				m_ueLkwUvVerwaltung.ueLkwUvEinschalten();
			} else {
				System.out.println("Keine Parameter ParaAblaufTSF für Befehl " + tempBefehl.getAktion() + " versorgt!");
			}

			if(!tempBefehl.getAktion().equals(Definitionen.TSFBefehl.KEINE)) {
				System.out.println("Fertigmeldung an Oberfläche senden.");
				tempBefehl.setZustand(Definitionen.TSFBefehlZustand.GESCHALTET);
				tsfAbschnittBefehlVersenden(tempBefehl, m_aspTsfZustand);
				setzeTsfAbschnittZustand(TSFAblauf.ENDE, tempBefehl.getAktion());
				m_schaltungAktiv = false;
			}
		}
	}
	
	/**
	 * Setzt den absoluten Zustand des TSF-Abschnitts.
	 * 
	 * @param status {@code START}, der Status bezeichnet den Beginn eines Befehls. 
	 * {@code ENDE}, der Status bezeichnet die Beendigung eines Befehls. 
	 * @param befehl der aktuelle Befehl.
	 */
	private void setzeTsfAbschnittZustand(TSFAblauf status, Definitionen.TSFBefehl befehl) {
	
		if(befehl.equals(Definitionen.TSFBefehl.FREIGABE) || befehl.equals(Definitionen.TSFBefehl.FREIGABEARGOSCAN) 
			|| befehl.equals(Definitionen.TSFBefehl.SCHNELLFREIGABE)) {
			if(status.equals(TSFAblauf.START)) {
				m_tsfAbschnittZustand = Definitionen.TSFAbschnittZustand.FREIGABE_AKTIV;
			} else if(status.equals(TSFAblauf.ENDE)) {
				m_tsfAbschnittZustand = Definitionen.TSFAbschnittZustand.FREIGABE_GESCHALTET;
			}			
		} 
		if(befehl.equals(Definitionen.TSFBefehl.SPERRUNG) || befehl.equals(Definitionen.TSFBefehl.SCHNELLSPERRUNG)) {
			if(status.equals(TSFAblauf.START)) {
				m_tsfAbschnittZustand = Definitionen.TSFAbschnittZustand.RAEUMEN_AKTIV;
			} else if(status.equals(TSFAblauf.ENDE)) {
				m_tsfAbschnittZustand = Definitionen.TSFAbschnittZustand.RAEUMEN_GESCHALTET;
			}			
		}
		if(befehl.equals(Definitionen.TSFBefehl.ABBRECHEN)) {
			if(status.equals(TSFAblauf.START)) {
				m_tsfAbschnittZustand = Definitionen.TSFAbschnittZustand.RAEUMEN_ABBRUCH_AKTIV;
			} else if(status.equals(TSFAblauf.ENDE)) {
				m_tsfAbschnittZustand = Definitionen.TSFAbschnittZustand.RAEUMEN_ABBRUCH_GESCHALTET;
			}
		}
	}

	/**
	 * Zustandsprüfung der TSF, um zu prüfen, ob der aktuelle Befehl mit dem Zustand der TSF übereinstimmt.
	 * 
	 * @param befehl der aktuelle Befehl.
	 * @return {@code true} Befehlsabarbeitung ok, {@code false} Befehlsabarbeitung nicht ok
	 */
	private boolean abarbeitungBefehlOk(Definitionen.TSFBefehl befehl) {
		
		// A release is rejected while a release is running or switched, or while clearing or an
		// abort is running. It is accepted in UNDEFINIERT and after clearing or an abort has
		// finished.
		if((befehl.equals(Definitionen.TSFBefehl.FREIGABE) || befehl.equals(Definitionen.TSFBefehl.FREIGABEARGOSCAN) 
			|| befehl.equals(Definitionen.TSFBefehl.SCHNELLFREIGABE))
				&&(m_tsfAbschnittZustand.equals(Definitionen.TSFAbschnittZustand.FREIGABE_AKTIV)
						|| m_tsfAbschnittZustand.equals(Definitionen.TSFAbschnittZustand.FREIGABE_GESCHALTET)
							|| m_tsfAbschnittZustand.equals(Definitionen.TSFAbschnittZustand.RAEUMEN_AKTIV) 
							|| m_tsfAbschnittZustand.equals(Definitionen.TSFAbschnittZustand.RAEUMEN_ABBRUCH_AKTIV)
				)){
			return false;
		} else if(befehl.equals(Definitionen.TSFBefehl.SPERRUNG) && (m_tsfAbschnittZustand.equals(Definitionen.TSFAbschnittZustand.FREIGABE_AKTIV) 
				|| m_tsfAbschnittZustand.equals(Definitionen.TSFAbschnittZustand.RAEUMEN_AKTIV) 
					|| m_tsfAbschnittZustand.equals(Definitionen.TSFAbschnittZustand.RAEUMEN_GESCHALTET)
					|| m_tsfAbschnittZustand.equals(Definitionen.TSFAbschnittZustand.RAEUMEN_ABBRUCH_AKTIV)
					|| m_tsfAbschnittZustand.equals(Definitionen.TSFAbschnittZustand.RAEUMEN_ABBRUCH_GESCHALTET))
		){
			return false;
		} else if(befehl.equals(Definitionen.TSFBefehl.SCHNELLSPERRUNG)) {
			// Kann immer gesendet werden
			return true;
		}
		// Every other command, including KEINE and ABBRECHEN, is accepted in any state.
		return true;
	}

	/**
	 * Sendet das Videoprogramm.
	 * 
	 * @param videoprogramm Nummer des zu schaltenden Programm.
	 * @param zustand Zustand des Programms.
	 */
	private void sendeVideoProgramm(long videoprogramm, Definitionen.VideoZustand zustand) {
		// The previous video state is cleared before sending, so the polling loop only sees
		// feedback for this programme.
		if(m_videoHandler != null) {
			VideoProgrammBefehl befehl = new VideoProgrammBefehl();
			befehl.setVideoprogramm(videoprogramm);
			befehl.setZustand(zustand);

			m_videoHandler.videoZustandLoeschen();
			m_videoHandler.videoProgrammSenden(befehl);
		}		
	}
	
	/**
	 * Prüft die Rückmeldung über die übertragenen Daten der Weiterschaltung. 
	 * 
	 * @param weiterSchalten Daten der übertragene Weiterschaltung
	 * @param weiterSchaltenAntwort Antwortdaten des GUIs
	 * @return {@code true} positive Quittierung, {@code false} fehlende Quittierung
	 */
	private boolean weiterSchaltungRueckmeldungPruefen(TSFWeiterSchalten weiterSchalten, TSFWeiterSchaltenAntwort weiterSchaltenAntwort) {
		boolean antwort = false;
		if(weiterSchalten != null && weiterSchaltenAntwort != null) {
			if(weiterSchalten.getId().equals(weiterSchaltenAntwort.getId())) {
				antwort = true;
			}
		}
		return antwort;
	}

	/**
	 * Timer-Klasse, die bereits bei der Erzeugung die Wartezeit blockierend abwartet.
	 */
	private class Warten extends TimerTask {
		
		private long _wartezeit;

		/**
		 * The whole delay is spent here in the constructor, on the calling thread, so schedule(new
		 * Warten(d), 0) blocks the caller for d milliseconds before it returns, and the scheduled
		 * task then does nothing. For example, with d = 5000 the stage sequence stops for 5 s at
		 * that call.
		 */
		public Warten(long wartezeit) {
			this._wartezeit = wartezeit;
			try {
				Thread.sleep(this._wartezeit);
			} catch (InterruptedException e) {
				// An interrupt during the delay becomes a RuntimeException, which ends the running
				// programme. BefehlAbschnittAbarbeiten.run catches it.
				e.printStackTrace();
				throw new RuntimeException("Timer Warten interrupted");
			} 
		}

		public void run() {
		}
	}

	private class WartenTimeout extends TimerTask {
	
		private long _wartezeit;
	
		public WartenTimeout(long wartezeit) {
			m_timeoutAbgelaufen = false;
			this._wartezeit = wartezeit;
		}
	
		public void run() {
			try {
			    Thread.sleep(this._wartezeit);			    
			    m_timeoutAbgelaufen = true;
				this.cancel();
			} catch (InterruptedException e) {
				e.printStackTrace();
				throw new RuntimeException("Timer WartenTimeout interrupted");
			} 
		}
	}
	
	/**
	 * Übernimmt die Schaltbilder aus den TSF-Parametern. 
	 * 
	 * @param loeschen {@code true} die Daten der Schaltbilder werden in der Map {@code m_mapSchaltbild} gelöscht, 
	 * ansonsten bleiben die Daten erhalten
	 * @param befehle enthält alle Befehle TSFParaAblaufTSF.Programm.Stufe.Befehl, 
	 * anhand dieser werden die Daten für die Anzeige gesetzt 
	 */
	private void schaltbildUebernehmen(boolean loeschen, Vector<TSFParaAblaufTSF.Programm.Stufe.Befehl> befehle) {
		if(befehle != null) {
			// An empty command list clears all images, just as loeschen does. Otherwise new images
			// overwrite entries for the same display and keep the others.
			if(befehle.size() == 0 || loeschen) {
				m_mapSchaltbild.clear();
			}
			for(int i=0; i < befehle.size(); i++) {
				TSFParaAblaufTSF.Programm.Stufe.Befehl befehlTemp = befehle.get(i);
				Schaltbild schaltbild = new Schaltbild();
				schaltbild.setAspekt(m_aspekt);
				// Defaults apply when the parameter has no Schaltbild item, and the blink rate
				// stays -1 when its value is not a number.
				schaltbild.setBlinken("Nein");
				schaltbild.setBlinktakt((float)-1.0);
				if(befehlTemp.getSchaltbild() != null) {
					schaltbild.setBlinken(befehlTemp.getSchaltbild().getScaledValue("Blinken").getValueText());
					if(befehlTemp.getSchaltbild().getScaledValue("Blinktakt").isNumber()) {
						schaltbild.setBlinktakt(befehlTemp.getSchaltbild().getScaledValue("Blinktakt").floatValue());
					}
				}
				schaltbild.setNotwendig(befehlTemp.getNotwendig());
				schaltbild.setPriorität(befehlTemp.getPriorität());
				schaltbild.setPrioritätAspekt(-1);
				schaltbild.setPrioritätErg(-1);
				schaltbild.setProgrammstatus(befehlTemp.getProgrammstatus());
				if(befehlTemp.getQuelle() != null) {
					schaltbild.setQuelle(befehlTemp.getQuelle().getPid());	
				} else {
					schaltbild.setQuelle("undefiniert");
				}
				if(befehlTemp.getAnzeigeInhalt() != null) {
					schaltbild.setSchaltbild(befehlTemp.getAnzeigeInhalt().getPid());
				} else {
					schaltbild.setSchaltbild("undefiniert");
				}
				schaltbild.setSchaltbildDaten(befehlTemp.getSchaltbild());
				// The map is keyed by the display PID, so a later command for the same display
				// within one list wins. getAnzeige() must not be null.
				m_mapSchaltbild.put(befehlTemp.getAnzeige().getPid(), schaltbild);
			}

			// Listeners are notified once per list, even for an empty list, with the same clear
			// flag.
			benachrichtigeListener(m_tsfAbschnitt, loeschen);
		}
	}

	public HashMap<String, Schaltbild> getMapSchaltbild() {
		// Returns the map itself, which the command thread clears and fills while a programme
		// runs.
		return m_mapSchaltbild;
	}

	public void addListener(ITemporaereSeitenstreifenFreigabe listener) {
		synchronized (m_angemeldeteListener) {
			m_angemeldeteListener.add(listener);
		}
	}

	public void removeListener(ITemporaereSeitenstreifenFreigabe listener) {
		synchronized (m_angemeldeteListener) {
			m_angemeldeteListener.remove(listener);
		}
	}

	public boolean isSchaltungAktiv() {
		return m_schaltungAktiv;
	}

	public boolean isBefehlVorhanden() {
		synchronized (m_befehle) {
			if(m_befehle.size() > 0) {
				return true;	
			} else {
				return false;
			}
		}
	}

	/**
	 * Returns the oldest command and removes it, or returns null when the queue is empty.
	 */
	public TSFAbschnittBefehl getBefehl() {
		synchronized (m_befehle) {
			if(m_befehle.size() > 0) {
				return m_befehle.remove(0);
			} else {
				return null;
			}
		}
	}
	
	/**
	 * Thread für die Abarbeitungsfunktion {@link #befehlAbarbeiten(TSFAbschnittBefehl)}
	 */
	private class BefehlAbschnittAbarbeiten implements Runnable {

		private Thread m_thread = null;
		private TSFAbschnittBefehl m_befehl;
		
		public BefehlAbschnittAbarbeiten() {
		}
		
		public BefehlAbschnittAbarbeiten(TSFAbschnittBefehl tempBefehl) {
			m_befehl = tempBefehl;
		}
		
		/**
		 * Starts at most one thread per instance. The thread name needs the command given in the
		 * constructor.
		 */
		public synchronized void start() {
	        if(m_thread == null)  {
	        	m_thread = new Thread(this);
	        	m_thread.setName("BefehlAbschnittAbarbeiten." + m_befehl.getAktion());
	            m_thread.start();
	        }
	    }

	    public synchronized void stop() {
	        if(m_thread != null )  {
	            m_thread = null;
	        }
	    }

	    public synchronized void interrupt() {
	        if(m_thread != null) {
	            m_thread.interrupt();
	        } 
	    }

		@Override
		public void run() {
			System.out.println(m_tsfAbschnitt.getName() + " Befehl " + m_befehl.getAktion() + " Thread gestartet");
			
			// Interrupts during the waits arrive here as RuntimeException and end the programme at
			// its current step.
			try {
				befehlAbarbeiten(m_befehl);
			} catch (RuntimeException e) {
				e.printStackTrace();
				System.out.println(m_tsfAbschnitt.getName() + " Befehl " + m_befehl.getAktion() + " Thread beendet");
			} finally {				
				// Sets the interrupt flag of its own thread just before the thread ends, and
				// clears the reference.
				this.interrupt();
				this.stop();
			}
		}
	}

	public void threadStarten(TSFAbschnittBefehl befehl) {
		// Replaces the reference, so an earlier thread that is still running can no longer be
		// stopped through threadBeenden.
		m_befehlAbschnittThread = new BefehlAbschnittAbarbeiten(befehl);
		m_befehlAbschnittThread.start();
	}

	public void threadBeenden() {
		if(m_befehlAbschnittThread != null) {
			// The interrupt takes effect at the next delay, video or GUI wait of the running
			// programme.
			m_befehlAbschnittThread.interrupt();
			m_befehlAbschnittThread.stop();
			m_befehlAbschnittThread = null;
		}
	}

	public List<SystemObject> getAnzeigeQuerschnitte() {
		return m_anzeigeQuerschnitte;
	}
	
	/**
	 * Gibt eine Info, ob an einem AQ des Abschnitts eine Störung erkannt wurde.
	 * 
	 * @return true, wenn an einem AQ ein Kommunikations- oder Stromausfall erkannt wurde.
	 */
	public boolean isAQStoerungAbschnittVorhanden() {
		boolean aqStoerung = false;
		if(m_mapAnzeigeQuerschnitte != null) {
			Iterator<SystemObject> iter = m_mapAnzeigeQuerschnitte.keySet().iterator();
			while(iter.hasNext()) {
				SystemObject keyAQ = iter.next();
				AnzeigeQuerschnitt aqStatus = m_mapAnzeigeQuerschnitte.get(keyAQ);
				// Returns true at the first cross-section with a communication or power failure,
				// and false when there are no cross-sections.
				if(aqStatus.isKommAusfall() || aqStatus.isStromAusfall()) {
					aqStoerung = true;
					break;						
				}
			}
		}
		return aqStoerung;
	}

	/**
	 * Gibt einen Wert zurück, ob die automatische Fehlerbehandlung des UIs durchgeführt wird.
	 * 
	 * @return Wenn true, dann sind Fehler Erkannt worden und die entsprechende Aktion wurde ausgelöst.
	 */
	public boolean isStoerungsBearbeitungAktiv() {
		return m_stoerungsBearbeitungAktiv;
	}

	/**
	 * Setzt den Status der automatischen Fehlerbehandlung des UIs (z.B. wenn Fehlerbehandlung abgearbeitet wurde).
	 * 
	 * @param stoerungsBearbeitungAktiv Wenn true, dann auslösen der Aktion.
	 */
	public void setStoerungsBearbeitungAktiv(boolean stoerungsBearbeitungAktiv) {
		this.m_stoerungsBearbeitungAktiv = stoerungsBearbeitungAktiv;
	}

	/**
	 * Weiterschalten der TSF bei Fehler.
	 * 
	 * @return gibt zurück, ob die TSF bei Fehler weiterschalten darf.
	 */
	public boolean isWeiterschaltenBeiStoerung() {
		return m_weiterschaltenBeiStoerung;
	}

	/**
	 * Setzt einen Wert ob die TSF bei einem Fehler weiterschalten darf oder nicht.
	 * 
	 * @param weiterschaltenBeiStoerung Wenn true, dann darf die TSF bei einem Fehler weiterschalten.
	 */
	public void setWeiterschaltenBeiStoerung(boolean weiterschaltenBeiStoerung) {
		this.m_weiterschaltenBeiStoerung = weiterschaltenBeiStoerung;
	}

	/**
	 * @return der m_workflowFreigabeGeloescht 
	 */
	public boolean isWorkflowFreigabeGeloescht() {
		return m_workflowFreigabeGeloescht;
	}

	/**
	 * @param workflowFreigabeGeloescht der m_workflowFreigabeGeloescht to set
	 */
	public void setWorkflowFreigabeGeloescht(boolean workflowFreigabeGeloescht) {
		this.m_workflowFreigabeGeloescht = workflowFreigabeGeloescht;
	}

	/**
	 * @return der m_workflowSperrungGeloescht 
	 */
	public boolean isWorkflowSperrungGeloescht() {
		return m_workflowSperrungGeloescht;
	}

	/**
	 * @param workflowSperrungGeloescht der m_workflowSperrungGeloescht to set
	 */
	public void setWorkflowSperrungGeloescht(boolean workflowSperrungGeloescht) {
		this.m_workflowSperrungGeloescht = workflowSperrungGeloescht;
	}

	/**
	 * Die Methode gibt den aktuellen TSF-Abschnittszustand zurück.
	 * 
	 * @return Gibt den aktuellen TSF-Abschnittszustand zurück.
	 */
	public Definitionen.TSFAbschnittZustand getTsfAbschnittZustand() {
		return m_tsfAbschnittZustand;
	}

	/**
	 * Die Methode gibt die Zustandssteuerung zurück.
	 * 
	 * @return Gibt die Zustandssteuerung zurück.
	 */
	public ZustandSteuerung getZustandSteuerung() {
		return m_zustandSteuerung;
	}
}
