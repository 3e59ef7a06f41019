package de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabeueberwachung;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.ConfigurationChangeException;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.DynamicObject;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.dav.daf.main.config.SystemObjectType;
import de.aldenor.ste.stealgsba.algorithmusrahmen.Ursacheneinheit;
import de.aldenor.ste.stealgsba.algorithmusrahmen.Ursacheneinheiten;
import de.aldenor.ste.stealgsba.algorithmen.lib.ParameterEngstelle;
import de.aldenor.ste.stealgsba.algorithmen.lib.PassivierungFahrstreifen;
import de.aldenor.ste.stealgsba.algorithmen.lib.SeitenStreifenFreigabeEigenschaften;
import de.aldenor.ste.stealgsba.algorithmen.lib.SimpleSenderMitWartenAufParametrierung;
import de.aldenor.ste.stealgsba.algorithmen.lib.SituationsEigenschaften;
import de.aldenor.ste.stealgsba.algorithmusrahmen.interfaces.IUrsacheneinheitenListener;
import de.aldenor.sys.funclib.losb.exceptions.SenderException;
import de.aldenor.sys.funclib.vewdynobj.VerwaltungDynObj;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Klasse, in der die Seitenstreifenfreigabe der Ursacheneinheiten verarbeitet wird.
 */
public class SeitenstreifenfreigabeUeberwachungBearbeiten implements IUrsacheneinheitenListener
{

	/** Verbindung zum Datenverteiler */
	private ClientDavConnection m_connection;
	/** Datenmodell */
	private DataModel m_dataModel;
	/** Objekt, welches den Algorithmus ausführt */
	private SystemObject m_objektAnlage;
	/** Netz */
	private String m_netz;

	/** Aspekt Seitenstreifenfreigabe Belastung */
	private final String m_aspSeitenstreifenFreigabeBelastung = "asp.sswSbaSeitenstreifenFreigabeBelastung";
	/** Aspekt Seitenstreifenfreigabe Belegung */
	private final String m_aspSeitenstreifenFreigabeBelegung = "asp.sswSbaSeitenstreifenFreigabeBelegung";
	/** Aspekt Seitenstreifenfreigabe Ereigniszeit */
	private final String m_aspSeitenstreifenFreigabeEreignisZeit = "asp.sswSbaSeitenstreifenFreigabeEreignisZeit";

	/** Passivierung für zu versendenden Fahrstreifenobjekte */
	private PassivierungFahrstreifenVersenden m_passivierungFahrstreifenVersenden;
	/** Passivierung für zu versendenden Fahrstreifenobjekte (Fs-Konfiguration) */
	private PassivierungFsVersenden m_passivierungFsVersenden;
	/** Passivierung für zu sperrende bzw. freizugebende Fahrstreifen */
	private PassivierungFahrstreifenSperrung m_passivierungFahrstreifenSperrung;
	/** Passivierungen von Fahrstreifen durch TLS-Konfiguration im SWE */
	private PassivierungFahrstreifenPassivierungTls m_passivierungFahrstreifenPassivierungTls;

	/** <code>Ursacheneinheiten</code> */
	private Ursacheneinheiten m_verwaltungUe;
	/** Typen der Ursacheneinheiten */
	protected Vector<String> m_ursacheneinheitTypen = new Vector<String>();
	/** Typ der Seitenstreifenfreigabe Ursacheneinheit Belastung */
	private final String m_typUeSstrBelastung = "typ.sswSbaUeSeitenstreifenFreigabeBelastung";
	/** Typ der Seitenstreifenfreigabe Ursacheneinheit Belegung */
	private final String m_typUeSstrBelegung = "typ.sswSbaUeSeitenstreifenFreigabeBelegung";
	/** Typ der Seitenstreifenfreigabe Ursacheneinheit Ereigniszeit */
	private final String m_typUeSstrEreignisZeit = "typ.sswSbaUeSeitenstreifenFreigabeEreignisZeit";

	/** Liste von <code>Ursacheneinheit</code>en [Ursacheneinheit] */
	private List<Ursacheneinheit> m_ursacheneinheiten = new ArrayList<Ursacheneinheit>();
	/** Sstr Freigabe Zustand der Ursacheneinheiten */
	private HashMap<String, SeitenstreifenFreigabeZustand> m_sstrFreigabeZustand = new HashMap<String, SeitenstreifenFreigabeZustand>();
	/** Aspekt Zuordnung zum typ der Ursacheneinheit */
	private HashMap<String, String> m_aspTypZuordnung = new HashMap<String, String>();

	/** Aktuelle Engstellen */
	private Engstellen m_engstellen;
	/** Verwaltung der dynamischen Objekte */
	private VerwaltungDynObj m_vdo;
	/** Objekttyp Engstelle */
	private String m_objTypEngstelle = "typ.seitenStreifenFreigabe";
	/** Referenzmenge fuer erzeugte SeitenStreifenFreigaben */
	private final String m_mengeEngstelle = "SeitenStreifenFreigaben";

	/**
	 * Konstruktor der Klasse <code>SeitenstreifenfreigabeUeberwachungBearbeiten</code>.
	 *
	 * @param connection
	 *            Verbindung zum Datenverteiler
	 * @param anlagePid
	 *            PID der Anlage
	 * @param netz
	 *            Netz
	 */
	public SeitenstreifenfreigabeUeberwachungBearbeiten(final ClientDavConnection connection, final String anlagePid, final String netz)
	{
		m_connection = connection;
		m_dataModel = m_connection.getDataModel();
		// With an empty PID the plant object stays null and is passed on as null. A non-empty PID
		// that cannot be resolved ends the process with status 0.
		if(anlagePid.length() > 0){
			m_objektAnlage = m_dataModel.getObject(anlagePid);
			if(m_objektAnlage == null){
				System.out.println("Applikation konnte nicht gestartet werden, da keine korrekte Anlage \u00fcbergeben wurde!");
				System.exit(0);
			}
		}
		m_netz = netz;

		m_vdo = new VerwaltungDynObj();
		m_vdo.setConnection(m_connection);

		// Maps each cause unit type to the aspect its state object is created with.
		m_aspTypZuordnung.put(m_typUeSstrBelastung, m_aspSeitenstreifenFreigabeBelastung);
		m_aspTypZuordnung.put(m_typUeSstrBelegung, m_aspSeitenstreifenFreigabeBelegung);
		m_aspTypZuordnung.put(m_typUeSstrEreignisZeit, m_aspSeitenstreifenFreigabeEreignisZeit);
		
		/** Typen der Ursacheneinheiten */
		m_ursacheneinheitTypen.add(m_typUeSstrBelastung);
		m_ursacheneinheitTypen.add(m_typUeSstrBelegung);
		m_ursacheneinheitTypen.add(m_typUeSstrEreignisZeit);
		/** Instanz Ursacheneinheiten */
		m_verwaltungUe = Ursacheneinheiten.getInstanz();
		// This object registers itself as listener before the constructor has finished. Everything
		// updateUrsachenEinheiten reads (types, aspect map, m_verwaltungUe) is set above this
		// line.
		m_verwaltungUe.initialisieren(this, m_connection, m_objektAnlage, null, m_ursacheneinheitTypen);

		/** Engstellen */
		m_engstellen = new Engstellen(m_connection, m_netz);

		m_passivierungFahrstreifenSperrung = new PassivierungFahrstreifenSperrung(m_connection, m_objektAnlage);
		m_passivierungFahrstreifenPassivierungTls = new PassivierungFahrstreifenPassivierungTls(m_connection, m_objektAnlage);
		
		m_passivierungFahrstreifenVersenden = new PassivierungFahrstreifenVersenden(m_connection, m_objektAnlage);
		m_passivierungFsVersenden = new PassivierungFsVersenden(m_connection);
		
		// The thread is started last because run() uses the passivation objects and m_engstellen.
		// Started earlier, it could see them as null.
		final Thread thread = new Thread(new SeitenstreifenfreigabeUeberwachungThread());
		thread.setName(getClass().getSimpleName() + " " + new Date());
		thread.start();
	}

	/**
	 * Klasse <code>SeitenstreifenfreigabeUeberwachungThread</code>.
	 */
	private class SeitenstreifenfreigabeUeberwachungThread implements Runnable
	{

		/**
		 * Konstruktor der Klasse <code>SeitenstreifenfreigabeUeberwachungThread</code>.
		 */
		public SeitenstreifenfreigabeUeberwachungThread()
		{
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void run()
		{
			// Runs until the process ends, one pass roughly every 1000 ms. Passivation is sent
			// before the Engstellen are handled in each pass.
			while(true){
				System.out.println("SeitenstreifenFreigabeUeberwachungThread.run()");
				passivierungBearbeiten();
				engstellenVerwalten();
				m_connection.sleep(1000);
			}
		}
	}
	
	/**
	 * Kopie der Sstr Freigabe Zustaende erstellen
	 * 
	 * @return Kopie der Zustaende
	 */
	private HashMap<String, SeitenstreifenFreigabeZustand> kopiereFreigabeZustand(){
		synchronized(m_sstrFreigabeZustand){
			return new HashMap<String, SeitenstreifenFreigabeZustand>(m_sstrFreigabeZustand);
		}
	}

	/**
	 * Passivete Fahrstreifen versenden (aktive Seitenstreifenfreigabe, aktive Fahrstreifensperrung und Passivierung von Fahrstreifen durch TLS-Konfiguration)
	 */
	private void passivierungBearbeiten(){
		// The order of additions is side-strip passivation, then lane closure, then TLS
		// configuration. Lanes already contained are not added again.
		ArrayList<SystemObject> listePassivierteFahrstreifen = new ArrayList<SystemObject>();
		// >>>Aktive Seitenstreifenfreigaben<<<
		List<SystemObject> freigegebeneFahrstreifen = new ArrayList<SystemObject>();
		// Uebernahme aktuelle Fs mit aktiver Sstr-Freigabe
		HashMap<String, SeitenstreifenFreigabeZustand> zustaende = kopiereFreigabeZustand();
		Object[] keys = zustaende.keySet().toArray();
		if(keys != null){
			// Zuerst ermitteln ob aktive Seitenstreifenfreigaben vorhanden
			// Falls ja, Fs in Liste freigegebener Fahrstreifen uebernehmen
			for(int i = 0; i < keys.length; i++){
				String pid = (String)keys[i];
				SeitenstreifenFreigabeZustand zustand = zustaende.get(pid);
				if(zustand.isSstrFreigabeAktiv()){
					// Uebernahme aktuelle Fahrstreifen
					List<SystemObject> fahrstreifen = zustand.getFahrstreifen();
					for(int j = 0; j < fahrstreifen.size(); j++){
						SystemObject fsObjekt = fahrstreifen.get(j);
						// A lane freed by several active releases is listed only once.
						if(!freigegebeneFahrstreifen.contains(fsObjekt)){
							freigegebeneFahrstreifen.add(fsObjekt);
						}
					}
				}
			}
			System.out.println("freigegebene Fahrstreifen " + freigegebeneFahrstreifen);
			// Bei nicht aktiver Seitenstreifenfreigabe aktuelle Sstr-Passivierung ohne freigegebene Fahrstreifen uebernehmen
			for(int i = 0; i < keys.length; i++){
				String pid = (String)keys[i];
				SeitenstreifenFreigabeZustand zustand = zustaende.get(pid);
				if(!zustand.isSstrFreigabeAktiv()){					
					aktualisiereListePassivierteFahrstreifen(listePassivierteFahrstreifen, freigegebeneFahrstreifen, zustand
							.getPassivierungFahrstreifen());
				}
			}
		}
		System.out.println("SStr Passivierte Fahrstreifen " + listePassivierteFahrstreifen);
		// Fahrstreifen von Sperrung hinzufuegen
		aktualisiereListePassivierteFahrstreifen(listePassivierteFahrstreifen, null, m_passivierungFahrstreifenSperrung.getPassivierungFahrstreifen());
		
		System.out.println("SStr+Sperrung Passivierte Fahrstreifen " + listePassivierteFahrstreifen);
		// Fahrstreifen von Passivierung (TLS-Konfiguration) hinzufuegen
		aktualisiereListePassivierteFahrstreifen(listePassivierteFahrstreifen, null, m_passivierungFahrstreifenPassivierungTls.getPassivierungFahrstreifen());
		
		System.out.println("Ergebnis(SStr+Sperrung+PassivTls) Passivierte Fahrstreifen " + listePassivierteFahrstreifen);
		// Passivierte Fahrstreifen versenden
		m_passivierungFahrstreifenVersenden.versendePassivierungFahrstreifen(listePassivierteFahrstreifen);
		// Passivierte und freigegebene Fahrstreifen versenden
		m_passivierungFsVersenden.versendePassivierungFs(listePassivierteFahrstreifen, freigegebeneFahrstreifen);
	}
	
	/**
	 * Verwaltung der dynamischen Objekte vom Typ Engstelle fuer Seitenstreifenfreigabe
	 * 
	 */
	private void engstellenVerwalten(){
		// Verwalte die Engstellen
		// Wenn Engstelle aktiv ist, wird nur geprueft ob sie bereits vorhanden ist
		// Wenn Engstelle nicht aktiv ist und noch nicht vorhanden ist,
		// wird eine Engstelle erzeugt bzw. parametriert, beaufschlagt mit Name
		HashMap<String, SeitenstreifenFreigabeZustand> zustaende = kopiereFreigabeZustand();
		Object[] keys = zustaende.keySet().toArray();
		if(keys != null){
			for(int i = 0; i < keys.length; i++){
				String pid = (String)keys[i];
				SeitenstreifenFreigabeZustand zustand = zustaende.get(pid);
				ParameterEngstelle parameter = zustand.getParameterEngstelle();
				// Cause units without Engstelle parameters are skipped entirely.
				if(parameter != null){
					// Engstelle aktiv
					if(zustand.isSstrFreigabeAktiv()){
						// Situationseigenschaften
						SituationsEigenschaften situationsEigenschaften = new SituationsEigenschaften();
						// The start time is the current time of each pass. pruefeObEngstelleVorhanden
						// leaves this value out of the comparison.
						situationsEigenschaften.setStartzeit(m_connection.getTime());
						// A duration of 0 is written as 0 ms into "Dauer".
						situationsEigenschaften.setDauer(0);
						situationsEigenschaften.setStraßenSegment(parameter.getStrassenSegmente());
						situationsEigenschaften.setStartOffsetMeter(parameter.getStartOffset());
						situationsEigenschaften.setEndOffsetMeter(parameter.getEndOffset());
						situationsEigenschaften.setLaengeMeter(parameter.getLaenge());
						// Pruefe ob die Engstelle bereits vorhanden ist
						boolean engstelleVorhanden = pruefeObEngstelleVorhanden(situationsEigenschaften);
						System.out.println(pid + " -------> " + engstelleVorhanden);
						// Seitenstreifenfreigabeeigenschaften
						SeitenStreifenFreigabeEigenschaften freigabeEigenschaften = new SeitenStreifenFreigabeEigenschaften();
						freigabeEigenschaften.setStatus("aktiv");
						freigabeEigenschaften.setFahrstreifen(zustand.getFahrstreifen());
					}else{
						// Situationseigenschaften
						SituationsEigenschaften situationsEigenschaften = new SituationsEigenschaften();
						situationsEigenschaften.setStartzeit(m_connection.getTime());
						situationsEigenschaften.setDauer(0);
						situationsEigenschaften.setStraßenSegment(parameter.getStrassenSegmente());
						situationsEigenschaften.setStartOffsetMeter(parameter.getStartOffset());
						situationsEigenschaften.setEndOffsetMeter(parameter.getEndOffset());
						situationsEigenschaften.setLaengeMeter(parameter.getLaenge());
						// Seitenstreifenfreigabeeigenschaften
						SeitenStreifenFreigabeEigenschaften freigabeEigenschaften = new SeitenStreifenFreigabeEigenschaften();
						freigabeEigenschaften.setStatus("inaktiv");
						freigabeEigenschaften.setFahrstreifen(zustand.getFahrstreifen());
						// Pruefe ob Engstelle vorhanden
						boolean engstelleVorhanden = pruefeObEngstelleVorhanden(situationsEigenschaften);
						// Engstelle erzeugen bzw. parametrieren, sofern nicht vorhanden
						if(!engstelleVorhanden){
							System.out.println("Engstelle " + zustand.getPid() + " erzeugen ");
							// The PID is derived from the cause unit, e.g. "ue.a1" gives
							// "ue.a1.Engstelle". The same cause unit therefore always maps to the
							// same object.
							String pidEngstelle = zustand.getPid() + ".Engstelle";
							String nameEngstelle = "Engstelle " + zustand.getName();
							SystemObject objektEngstelle = m_dataModel.getObject(pidEngstelle);
							// An object left over from an earlier run is not created again. It is
							// only parametrized anew.
							if(objektEngstelle == null){
								// Algorithmusdaten erzeugen
								Data dataSituation = erzeugeAtgSituationsEigenschaften(situationsEigenschaften);
								Data dataFreigabe = erzeugeAtgSeitenStreifenFreigabeEigenschaften(freigabeEigenschaften);
								// Engstelle erzeugen
								DynamicObject engstelle = erstelleDynObjEngstelle(pidEngstelle, nameEngstelle);
								// If creation fails, nothing is sent. Since no matching Engstelle
								// appears, the next pass tries again.
								if(engstelle != null){
									// Engstelle parametrieren
									parametriereDynObjEngstelle(engstelle, dataSituation, dataFreigabe);
									System.out.println(engstelle.getPid() + " parametriert!");
								}
							}else{
								// Algorithmusdaten erzeugen
								Data dataSituation = erzeugeAtgSituationsEigenschaften(situationsEigenschaften);
								Data dataFreigabe = erzeugeAtgSeitenStreifenFreigabeEigenschaften(freigabeEigenschaften);
								// Engstelle parametrieren
								parametriereDynObjEngstelle((DynamicObject)objektEngstelle, dataSituation, dataFreigabe);
								System.out.println(objektEngstelle.getPid() + " parametriert!");
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Pruefe ob Engstelle mit den angegebenen Situationseigenschaften vorhanden ist
	 * 
	 * @param situationsEigeschaften
	 *            Situationseigenschaften
	 * @return true, wenn die Engstelle vorhanden ist
	 */
	private boolean pruefeObEngstelleVorhanden(SituationsEigenschaften situationsEigeschaften){
		// Returns false when no Engstellen or no list are available, so a new Engstelle is created
		// in that case.
		boolean engstelleVorhanden = false;
		if(m_engstellen != null){
			List<Engstelle> engstellen = m_engstellen.getEngstellen();
			if(engstellen != null){
				for(int i = 0; i < engstellen.size(); i++){
					SituationsEigenschaften eigenschaftenEngstelle = engstellen.get(i).getSituationsEigenschaften();
					if(eigenschaftenEngstelle != null){
						// Die Startzeit wird beim Vergleich nicht beruecksichtigt
						if(eigenschaftenEngstelle.istGleichOhneStartzeit(situationsEigeschaften)){
							engstelleVorhanden = true;
							break;
						}
					}
				}
			}
		}
		return engstelleVorhanden;
	}

	/**
	 * Engstelle erzeugen
	 * 
	 * @param pid
	 *            PID
	 * @param name
	 *            Name
	 * @return erzeugte Engstelle
	 */
	private DynamicObject erstelleDynObjEngstelle(String pid, String name){
		DynamicObject engstelle = null;
		try{
			// The object is only looked up and entered into the set if erzeugeObjekt reports
			// success. The set is addressed under the net given at construction.
			if(m_vdo.erzeugeObjekt(m_objTypEngstelle, pid, name, null)){
				System.out.println("Dynamisches Objekt " + pid + " erzeugt");
				engstelle = (DynamicObject)m_dataModel.getObject(pid);
				if(engstelle != null){
					// Engstelle eintragen
					m_vdo.erweitereMenge(pid, m_mengeEngstelle, m_netz);
				}
			}
		}catch(ConfigurationChangeException e){
			e.printStackTrace();
		}catch(IllegalArgumentException e){
			e.printStackTrace();
		}
		return engstelle;
	}

	/**
	 * Dynamisches Objekt parametrieren
	 * 
	 * @param objekt
	 *            Objekt
	 * @param situationsEigenschaften
	 *            Situationseigenschaften
	 * @param seitenstreifenFreigabeEigenschaften
	 *            Seitenstreifenfreigabeeigenschaften
	 */
	private void parametriereDynObjEngstelle(DynamicObject objekt, Data situationsEigenschaften, Data seitenstreifenFreigabeEigenschaften){
		if(objekt != null){
			System.out.println("Engstelle " + objekt + " parametrieren");
			// Attributgruppen
			AttributeGroup atgSituationsEigenschaften;
			AttributeGroup atgSeitenstreifenFreigabeEigenschaften;
			// Aspekte
			final Aspect aspect = m_dataModel.getAspect("asp.parameterVorgabe");
			// Datensatz Situationseigenschaften
			if(situationsEigenschaften != null){
				try{
					atgSituationsEigenschaften = m_dataModel.getAttributeGroup("atg.situationsEigenschaften");
					DataDescription dataDescription = new DataDescription(atgSituationsEigenschaften, aspect);
					// Waits up to 60000 ms (60 s) for the parametrization. The monitoring thread
					// is blocked for that time.
					SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, objekt, dataDescription, situationsEigenschaften, 60000);
				}catch(SenderException e){
					e.printStackTrace();
				}
			}
			// Datensatz Seitenstreifenfreigabeeigenschaften
			if(seitenstreifenFreigabeEigenschaften != null){
				try{
					atgSeitenstreifenFreigabeEigenschaften = m_dataModel.getAttributeGroup("atg.seitenStreifenFreigabeEigenschaften");
					DataDescription dataDescription = new DataDescription(atgSeitenstreifenFreigabeEigenschaften, aspect);
					SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, objekt, dataDescription, seitenstreifenFreigabeEigenschaften, 60000);
				}catch(SenderException e){
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Algorithmusdaten der Situationseigenschaften erzeugen
	 * 
	 * @param situationsEigeschaften
	 *            Situationseigenschaften
	 * @return Algorithmusdaten
	 */
	private Data erzeugeAtgSituationsEigenschaften(SituationsEigenschaften situationsEigeschaften){
		// Datensatz Situationseigenschaften
		Data data = m_connection.createData(m_dataModel.getAttributeGroup("atg.situationsEigenschaften"));
		// Startzeit
		data.getTimeValue("StartZeit").setMillis(situationsEigeschaften.getStartzeit());
		// Dauer
		data.getTimeValue("Dauer").setMillis(situationsEigeschaften.getDauer());
		// Strassensegmente
		data.getArray("Stra\u00dfenSegment").setLength(0);
		for(int i = 0; i < situationsEigeschaften.getStraßenSegment().size(); i++){
			data.getArray("Stra\u00dfenSegment").setLength(i + 1);
			data.getArray("Stra\u00dfenSegment").getReferenceValue(i).setSystemObject(situationsEigeschaften.getStraßenSegment().get(i));
		}
		// Offsets und Laenge
		data.getUnscaledValue("StartOffset").set(situationsEigeschaften.getStartOffsetMeter()); 
		data.getUnscaledValue("EndOffset").set(situationsEigeschaften.getEndOffsetMeter());
		data.getUnscaledValue("L\u00e4nge").set(situationsEigeschaften.getLaengeMeter());
		return data;
	}

	/**
	 * Algorithmusdaten der Seitenstreifenfreigabe erzeugen
	 * 
	 * @param seitenstreifenFreigabeEigenschaften
	 *            Seitenstreifeneigenschaften
	 * @return Algorithmusdaten
	 */
	private Data erzeugeAtgSeitenStreifenFreigabeEigenschaften(SeitenStreifenFreigabeEigenschaften seitenstreifenFreigabeEigenschaften){
		// Datensatz Seitenstreifenfreigabe
		Data data = m_connection.createData(m_dataModel.getAttributeGroup("atg.seitenStreifenFreigabeEigenschaften"));
		// Status
		data.getScaledValue("Status").setText(seitenstreifenFreigabeEigenschaften.getStatus());
		// Fahrstreifen
		for(int i = 0; i < seitenstreifenFreigabeEigenschaften.getFahrstreifen().size(); i++){
			// With an empty lane list, the array keeps the length it was created with.
			data.getArray("FahrStreifenEngstelle").setLength(i + 1);
			data.getArray("FahrStreifenEngstelle").getReferenceValue(i).setSystemObject(seitenstreifenFreigabeEigenschaften.getFahrstreifen().get(i));
		}
		// Schaltgruende
		for(int i = 0; i < seitenstreifenFreigabeEigenschaften.getSchaltgruende().size(); i++){
			data.getArray("Schaltgrund").setLength(i + 1);
			// The switching reasons are aspect PIDs. Each is resolved to its aspect object and
			// stored as a reference.
			data.getArray("Schaltgrund").getReferenceValue(i).setSystemObject(m_dataModel.getAspect(seitenstreifenFreigabeEigenschaften.getSchaltgruende().get(i)));
		}
		return data;
	}

	/**
	 * Liste passivierter Fahrstreifen aktualisieren
	 * 
	 * @param listePassivierteFahrstreifen
	 *            Liste passivierter Fahrstreifen
	 * @param freigegebeneFahrstreifen
	 *            Freigegebene Fahrstreifen
	 * @param passivierungFahrstreifen
	 *            Passivierte Fahrstreifen
	 */
	private void aktualisiereListePassivierteFahrstreifen(List<SystemObject> listePassivierteFahrstreifen, List<SystemObject> freigegebeneFahrstreifen,
			PassivierungFahrstreifen passivierungFahrstreifen){
		if((listePassivierteFahrstreifen != null) && (passivierungFahrstreifen != null)){
			List<SystemObject> fahrstreifen = passivierungFahrstreifen.getFahrStreifen();
			for(SystemObject fahrstreifenObjekt : fahrstreifen){
				// Freigegebene und bereits enthaltene Fahrstreifen nicht uebernehmen
				if(!(freigegebeneFahrstreifen != null && freigegebeneFahrstreifen.contains(fahrstreifenObjekt)) && !listePassivierteFahrstreifen.contains(fahrstreifenObjekt)){
					listePassivierteFahrstreifen.add(fahrstreifenObjekt);
				}
			}
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void updateUrsachenEinheiten(List<Ursacheneinheit> neueUrsacheneinheiten, List<Ursacheneinheit> aufgehobeneUrsacheneinheiten)
	{
		// The passed lists are not used. The full set of cause units is always read again.
		updateUrsachenEinheiten();
	}

	/**
	 * Ursacheneinheiten aktualisieren und dementsprechend Informationen auf m_ursacheneinheiten aktualisieren.
	 */
	private void updateUrsachenEinheiten()
	{
		// alle Ursacheneinheiten entfernen
		m_ursacheneinheiten.clear();

		// neue Ursacheneinheiten auslesen und hinzufügen
		if(m_ursacheneinheitTypen != null){
			// Only cause units of the three side-strip release types are collected.
			for(int i = 0; i < m_ursacheneinheitTypen.size(); i++){
				String ursacheneinheitTypPid = m_ursacheneinheitTypen.get(i);
				m_ursacheneinheiten.addAll(m_verwaltungUe.getObjekteUrsachenEinheitTyp(ursacheneinheitTypPid));
			}
		}

		// Freigabe Zustand verwalten
		if(m_ursacheneinheiten != null){
			// PIDs der aktuellen Ursacheneinheiten
			List<String> aktuellePids = new ArrayList<String>();
			// durchlaufe jeden Ursacheneinheitenobjekte
			for(int i = 0; i < m_ursacheneinheiten.size(); i++){
				Ursacheneinheit ue = m_ursacheneinheiten.get(i);
				SystemObject ueObjekt = m_dataModel.getObject(ue.getPid());
				aktuellePids.add(ueObjekt.getPid());
				// A state object is created only once per PID and then reused on later updates.
				// Entries of cause units that are no longer returned are removed below.
				synchronized(m_sstrFreigabeZustand){
					if(!m_sstrFreigabeZustand.containsKey(ueObjekt.getPid())){
						// The aspect is chosen by the type PID of the cause unit through
						// m_aspTypZuordnung. A type missing from that map yields a null aspect.
						m_sstrFreigabeZustand.put(ueObjekt.getPid(), new SeitenstreifenFreigabeZustand(m_connection, ueObjekt, m_aspTypZuordnung.get(ueObjekt
								.getType().getPid())));
					}
				}
			}
			synchronized(m_sstrFreigabeZustand){
				m_sstrFreigabeZustand.keySet().retainAll(aktuellePids);
			}
		}
		System.out.println("Zu bearbeitenden UE's " + m_ursacheneinheiten);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Ursacheneinheit objektUrsacheneinheitErstellen(DynamicObject objekt)
	{
		if(objekt != null){
			SystemObjectType typ = objekt.getType();
			// Only the three registered side-strip types become a cause unit. For any other type
			// null is returned.
			if(m_ursacheneinheitTypen.contains(typ.getPid())){
				// eine neue Ursacheneinheit
				Ursacheneinheit ursacheneinheit = new Ursacheneinheit(m_connection, objekt, null);
				System.out.println("UE " + ursacheneinheit);
				return ursacheneinheit;
			}
		}
		// keine Ursacheneinheit
		return null;
	}
}
