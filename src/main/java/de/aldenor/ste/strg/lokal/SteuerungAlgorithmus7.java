package de.aldenor.ste.strg.lokal;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.ClientSenderInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.vza.lib.StrassenTeilSegment;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Die Klasse Algorithmus steuert die Empfänger abhängig von Wechseln der Beobachteten
 * Objekte an und setzt die Ergebnisdaten auf den DaV
 *
 */
public class SteuerungAlgorithmus7 extends SteuerungAlgorithmusGlobal
                                implements ClientReceiverInterface,ClientSenderInterface
{
	/**
	 *	Objekt fuer Debug-Ausgaben auf Konsole und Datei 
	 */
	private static final Debug m_debug = Debug.getLogger();	

	/**
	 * Liste der Objekte UrsachenEinheit.
	 */
	protected List<SystemObject> m_objekteUrsachenEinheit = new ArrayList<SystemObject>();	
	
	/**
	 * Liste der momentan angemeldeten Objekte UrsachenEinheit.
	 */
	protected List<SystemObject> m_objekteUrsachenEinheitAngemeldet = new ArrayList<SystemObject>();	
	
	/** Hilfsliste fuer Veraenderung der Auswahl. 
	 */
	protected List<SystemObject> m_objekteUrsachenEinheitAlt = new ArrayList<SystemObject>();
	
	/**
	 * Liste der Objekte StrassenTeilSegment.
	 */
	protected List<SystemObject> m_objekteStraßenTeilSegment = new ArrayList<SystemObject>();	
	
	/**
	 * Liste der momentan angemeldeten Objekte StrassenTeilSegment.
	 */
	protected List<SystemObject> m_objekteStraßenTeilSegmentAngemeldet = new ArrayList<SystemObject>();	
	
	/** Hilfsliste fuer Veraenderung der Auswahl. 
	 */
	protected List<SystemObject> m_objekteStraßenTeilSegmentAlt = new ArrayList<SystemObject>();
	
	/**
	 * Menge der Parameter für Algorithmus 7 aller beobachteter UrsachenEinheiten.
	 */
	protected HashMap<String,ParameterAlgorithmus7> m_paraAlg7 = new HashMap<String,ParameterAlgorithmus7>();
	
	/**
	 * Menge der Daten für Algorithmus 7 aller beobachteter UrsachenEinheiten.
	 * 
	 * La enlazar se introduce los datos del algoritmo y estos se asocian con el pid del objeto ue.
	 */
	protected HashMap<String,DatenAlgorithmus7> m_datenUeAlg7 = new HashMap<String,DatenAlgorithmus7>();
	
	/**
	 * Menge der Ursachen Einheiten für diesen Algorithmus.
	 */
	protected HashMap<String,UrsachenEinheit> m_ursachenEinheiten = new HashMap<String,UrsachenEinheit>();
	
	/**
	 * Menge der StrassenTeilSegmente für die Beobachtung aller Ursachen Einheiten.
	 */
	protected HashMap<String,List<SystemObject>> m_straßenTeilSegmenteUe = new HashMap<String,List<SystemObject>>();
	
	/**
	 * Menge der StrassenTeilSegmentInstanzen für die Beobachtung aller Ursachen Einheiten.
	 */
	protected HashMap<String,StrassenTeilSegmentRs> m_straßenTeilSegmentInstanz = new HashMap<String,StrassenTeilSegmentRs>();
	
	/**
	 * Hilfsvariable zum ändern des Zustands.
	 */
	protected boolean m_AlgorithmusAktiv=false;
	
	/** Empfaenger-Konfiguration. */
	private final String[][] m_UeEmpfaenger = new String[][]{{"atg.nbaStrgParameterAlgorithmus7","asp.parameterSoll"}};
	
	/**
	 * Der zu verwendender Aspekt.
	 */
	private final String m_aspekt = new String("asp.automatikAlgorithmus7");
	
	/**
	 * Der zu verwendenden Attributgruppen.
	 */
	private final String m_atgDaten = "atg.nbaStrgDatenStausituationAlgorithmus7";
	
	/**
	 * Bibliothek Strassentelsemente
	 * 
	 */
	protected StrassenTeilSegment m_libSts;
	
	/**
	 * Konstruktor.
	 * @param connection	Die Verbindung zum Datenverteiler
	 * @param zyklus		Steuerungszyklus
	 * @param libStsParam	Instanz der Bibliothek Strassentelsemente
	 */
	public SteuerungAlgorithmus7(final ClientDavInterface connection,final long zyklus,final StrassenTeilSegment libStsParam)
	{
		super(connection, zyklus);
		m_libSts=libStsParam;

	}


	/**
	 * Berechnen aller Parameter für den Algorithmus.
	 */

	public synchronized void berechnen(final String pid)
	{
		// A single result object is created per call and handed to every unit processed in this
		// call, so each unit's output is written into the same instance.
		DatenStausituationAlgorithmus7 daten = new DatenStausituationAlgorithmus7();
		
		/**
		 * Bearbeitung der Ursachen Einheiten.
		 */
		Object[] ueKeys =m_ursachenEinheiten.keySet().toArray();
		
		for(int nUe=0;nUe<ueKeys.length;nUe++)
		{
			UrsachenEinheit ue=null;
			// With a pid given, every loop pass looks up that same unit, and the method returns
			// after the first pass that finds it; without a pid, each key is processed once.
			boolean nurEinzelneBearbeiten = pid!=null;
			String pidUe =null;
			
			/**
			 * Entweder die uebergebene Ursachen Einheit bearbeiten oder alle.
			 */
			if(nurEinzelneBearbeiten) pidUe=pid;else pidUe=(String)ueKeys[nUe];
			
			ue=m_ursachenEinheiten.get(pidUe);
			if(ue!=null)
			{
				
				// Takes the same lock that objekteStraßenTeilSegmentBestimmen holds while it
				// replaces a unit's parameters, so a calculation never sees them half written.
				synchronized(m_datenUeAlg7)
				{
					DatenAlgorithmus7 dat = m_datenUeAlg7.get(pidUe); 
					
					// A unit without a data entry has not yet received a parameter record; it is
					// skipped and its Störung and Zustand stay as they were.
					if(dat==null)
					{
						continue;
					}
					else
					{
						boolean neuerZustand = false;
						// Starts as a fault and is cleared only when parameters exist, so a unit
						// with a data entry but no parameters is reported as Störung.
						boolean stoerungMessWerte = true;
						ParameterAlgorithmus7 para = dat.getParameter();
						
						if(para!=null)
						{
							stoerungMessWerte = false;
							
							/**
							 * Wird nur ein Teil vom Code veränder, kann es sein, dass nicht alle Segmente einen neuen Wert erhalten.
							 * Deshalb genügt es, wenn einmal "true" gesetzt wird. Sobald alle auf "false" sind, bleibt es "false";
							 * Damit wird sicher gestellt, dass alle bearbeitet werden.
							 */
							neuerZustand |=SteuerungAlgorithmusBerechnung.berechnenAlgorithmus7(m_straßenTeilSegmentInstanz,para, ue.isZustandAutoInput(), daten); 
							
							/**
							 * Ergebnisdaten der Stausituation auf den DaV setzen.
							 */
							ue.datenStausituationAlgorithmus7ToDav(daten);
						}

						System.out.println(pidUe+" Störung der Messwerte ("+stoerungMessWerte+")   neuer Zustand ("+neuerZustand+")");	
						m_debug.fine(pidUe+" Störung der Messwerte ("+stoerungMessWerte+")   neuer Zustand ("+neuerZustand+")");												
		
						// A fault always forces Zustand to false, whatever the calculation
						// returned.
						if(stoerungMessWerte)
						{
							ue.setStörungMesswerte(true);
							ue.setZustand(false);
						}
						else
						{
							ue.setStörungMesswerte(false);
							ue.setZustand(neuerZustand);
						}						
					}
				}
				
				if(nurEinzelneBearbeiten)
				{
					return;
				}
			}
		}
	}
	
	
	/**
	 * Meldet auf die Benötigten Objekte und Daten für alle UrsachenEinheiten an.
	 * 
	 */
	public void objekteUrsachenEinheitAnmelden()
	{	
		m_debug.finer("Empfänger UrsachenEinheit Anmelden");

		for(int i=0;i<m_UeEmpfaenger.length;i++)
		{
			datenAnmeldenObjekte(this,m_objekteUrsachenEinheit,m_UeEmpfaenger[i][0],m_UeEmpfaenger[i][1]);
		}			
	}	

	
	/**
	 * Meldet auf die Benötigten Objekte und Daten für eine Liste von UrsachenEinheiten an.
	 * 
	 */
	public void objekteUrsachenEinheitAnmeldenLoop(final List<SystemObject> zuAnmeldeObjekte)
	{	
		m_debug.finer("Empfänger UrsachenEinheit Anmelden");

		for(int i=0;i<zuAnmeldeObjekte.size();i++)
		{
			SystemObject object = zuAnmeldeObjekte.get(i);
			
			// Only objects not yet registered are registered, so repeating a selection never
			// registers an object twice.
			if(!m_objekteUrsachenEinheitAngemeldet.contains(object))
			{			
				for(int j=0;j<m_UeEmpfaenger.length;j++)
				{
					if(datenAnmeldenObjekt(this,object,m_UeEmpfaenger[j][0],m_UeEmpfaenger[j][1])==true)
					{
						// An object is listed as registered only after a successful registration;
						// on failure it stays unlisted and is tried again with the next selection.
						m_objekteUrsachenEinheitAngemeldet.add(object);
						System.out.println("Anmeldung Objekt "+object.getPid()+" erfolgreich");
					}
					else
					{
						System.out.println("Anmeldung Objekt "+object.getPid()+" nicht erfolgreich");
					}
				}			
			}
		}			
	}
	
	/**
	 * Meldet auf die Benötigten Objekte und Daten für eine Liste von UrsachenEinheiten ab.
	 * 
	 */
	public void objekteUrsachenEinheitAbmeldenLoop(final List<SystemObject> zuAbmeldeObjekte)
	{	
		m_debug.finer("Empfänger UrsachenEinheit Abmelden");

		for(int i=0;i<zuAbmeldeObjekte.size();i++)
		{
			SystemObject object = zuAbmeldeObjekte.get(i);

			for(int j=0;j<m_UeEmpfaenger.length;j++)
			{
				// All per-unit state is dropped only when deregistration succeeds: data entry,
				// segment list and the unit instance. On failure everything is kept.
				if(datenAbmeldenObjekt(this,object,m_UeEmpfaenger[j][0],m_UeEmpfaenger[j][1])==true)
				{
					m_objekteUrsachenEinheitAngemeldet.remove(object);
					synchronized(this)
					{
						m_datenUeAlg7.remove(object.getPid());
						m_straßenTeilSegmenteUe.remove(object.getPid());
						UrsachenEinheit ue = m_ursachenEinheiten.get(object.getPid());
						if(ue!=null)
						{
							// The unit is deregistered before it is removed from the map, so it is no
							// longer reachable from berechnen afterwards.
							ue.abmelden();
							m_ursachenEinheiten.remove(object.getPid());
							
						}
					}
					System.out.println("Abmeldung Objekt "+object.getPid()+" erfolgreich");
				}
				else
				{
					System.out.println("Abmeldung Objekt "+object.getPid()+" nicht erfolgreich");
				}
			}
		}			
	}
	
	
	/**
	 * Meldet auf die Benötigten Objekte und Daten für alle UrsachenEinheiten ab.
	 * 
	 */
	public void objekteUrsachenEinheitAbmelden()
	{	
		m_debug.finer("Empfänger UrsachenEinheit Abmelden");

		for(int i=0;i<m_UeEmpfaenger.length;i++)
		{
			datenAbmeldenObjekte(this,m_objekteUrsachenEinheit,m_UeEmpfaenger[i][0],m_UeEmpfaenger[i][1]);
		}			
	}	

	
	/**
	 * Sendesteuerung des DaV; wird hier nicht ausgewertet.
	 *
	 * @see de.aldenor.dav.daf.main.ClientSenderInterface.dataRequest(SystemObject, DataDescription, byte)  
	 */
	public void dataRequest(final SystemObject object, final DataDescription dataDescription, final byte state) 
	{		
	}	

	/**
	 * Sendesteuerung wird nicht unterstuetzt.
	 *
	 * @see de.aldenor.dav.daf.main.ClientSenderInterface.isRequestSupported(SystemObject, DataDescription)
	 */
	public boolean isRequestSupported(final SystemObject object, final DataDescription dataDescription)
	{
		return false;
	}

	/**
	 * Entgegennahme von Aenderungsdokumentationen, die der DAV
	 * benachrichtigt, wenn sich ein angemeldeter Datensatz veraendert hat.
	 *  
	 * @param daten	Datensaetze von Daten, die sich veraendert haben.
	 */
	public void update(final ResultData[] daten)
	{
		for (int i = 0; i < daten.length; i++)
        {
			ResultData resultData = daten[i];
			
			SystemObject object = resultData.getObject();
		
			m_debug.fine(" Neue Daten Alg7 PID "+object.getPid()+" Daten ",resultData);

			AttributeGroup attGroup =resultData.getDataDescription().getAttributeGroup();
			
			// Only parameter records are handled here; data of any other attribute group is
			// ignored.
			if(attGroup.equals(m_dataModel.getAttributeGroup("atg.nbaStrgParameterAlgorithmus7")))
			{
				// Order matters: the old union is copied before it is rebuilt, so the segments
				// that dropped out can be found by comparing old and new.
				m_objekteStraßenTeilSegmentAlt.clear();
				m_objekteStraßenTeilSegmentAlt.addAll(m_objekteStraßenTeilSegment);
				objekteStraßenTeilSegmentBestimmen(resultData);
				objekteStraßenTeilSegmentAktuellBestimmen();
				
				// Only segments no longer referenced by any unit are deregistered; segments shared
				// with another unit stay.
				objekteStraßenTeilSegmentAbmeldenLoop(objekteAbmeldenBestimmen(m_objekteStraßenTeilSegment,m_objekteStraßenTeilSegmentAlt));
			}
        }	
	}
	
	
	/**
	 * meldet Straßen Teil Segemente ab.
	 * 
	 * @param zuEntfernendeStsInstanzen
	 */
	private void objekteStraßenTeilSegmentAbmeldenLoop(
			List<SystemObject> zuEntfernendeStsInstanzen) 
	{
		for(int i =0;i<zuEntfernendeStsInstanzen.size();i++)
		{
			SystemObject sts =zuEntfernendeStsInstanzen.get(i);
			
			if(sts!=null)
			{
				StrassenTeilSegmentRs stsInstanz;
				synchronized(m_datenUeAlg7)
				{
					stsInstanz=m_straßenTeilSegmentInstanz.remove(sts.getPid());
				}
				
				if(stsInstanz!=null)
				{
					stsInstanz.datenAbmelden();
				}
			}
		}
	}

	
	/**
	 * Erzeugt eine Liste aller Strassen Teil Segmente die für diesen Algorithmus 
	 * zu überwachen sind.
	 * 
	 * @param resultData
	 */
	public void objekteStraßenTeilSegmentBestimmen(ResultData resultData) 
	{
		List<SystemObject> objekteStraßenTeilSegmente= new ArrayList<SystemObject>();
		Data datenteil= resultData.getData();
		// A record without data leaves this unit's previous parameters and segment list unchanged.
		if(datenteil!=null)
		{
			synchronized(m_datenUeAlg7)
			{
				SystemObject object = resultData.getObject(); //UrsachenEinheit
				DatenAlgorithmus7 datenAlg7=m_datenUeAlg7.get(object.getPid());
				if(datenAlg7==null)
				{
					// The first parameter record of a unit creates its data entry; until then
					// berechnen skips the unit.
					datenAlg7=new DatenAlgorithmus7();
					m_datenUeAlg7.put(object.getPid(), datenAlg7);
				
				}
				
				// Holds at most one combination; if the item Kombination is missing, an empty list
				// is set as the parameters.
				Vector<Kombination> kombinationen = new Vector<Kombination>();
				Kombination kombination = new Kombination();
				Data dat=datenteil.getItem("Kombination");
				if(dat!=null)
				{
					String logikKomb = dat.getScaledValue("Logik").getValueText();
					Vector<Streckenabschnitt> streckenabschnitteA = new Vector<Streckenabschnitt>();
					
					for(int i=0;i<dat.getArray("KombinationA").getLength();i++)
					{
						Data data= dat.getArray("KombinationA").getItem(i);
					
						if(data!=null)
						{
							Streckenabschnitt streckenabschnitt = new Streckenabschnitt();
							
							//StraßenTeilSegment-PID
							SystemObject obj = data.getReferenceValue("StraßenTeilSegmentReferenz").getSystemObject();
				
							if(obj!=null)
							{
								streckenabschnitt.setPid(obj.getPid());
								// SiNr is stored as its unscaled raw value.
								streckenabschnitt.setSiNr(data.getUnscaledValue("SiNr").longValue());
								streckenabschnitt.setLogik(data.getScaledValue("Logik").getValueText());
							
								streckenabschnitteA.add(streckenabschnitt);
							
								// A segment named in both A and B, or several times, is listed
								// once for this unit.
								if(!objekteStraßenTeilSegmente.contains(obj))
								{
									objekteStraßenTeilSegmente.add(obj);
								}
								// One StrassenTeilSegmentRs exists per segment pid and is shared
								// by all units that reference it; it is created on first reference
								// only.
								if(!m_straßenTeilSegmentInstanz.containsKey(obj.getPid()))
								{
									m_straßenTeilSegmentInstanz.put(obj.getPid(), new StrassenTeilSegmentRs(m_connection,obj.getPid(),m_libSts));
								}
							}
						}
					}
					
					Vector<Streckenabschnitt> streckenabschnitteB = new Vector<Streckenabschnitt>();
					
					for(int i=0;i<dat.getArray("KombinationB").getLength();i++)
					{
						Data data= dat.getArray("KombinationB").getItem(i);
					
						if(data!=null)
						{
							Streckenabschnitt streckenabschnitt = new Streckenabschnitt();
							
							//StraßenTeilSegment-PID
							SystemObject obj = data.getReferenceValue("StraßenTeilSegmentReferenz").getSystemObject();
				
							if(obj!=null)
							{
								streckenabschnitt.setPid(obj.getPid());
								streckenabschnitt.setSiNr(data.getUnscaledValue("SiNr").longValue());
								streckenabschnitt.setLogik(data.getScaledValue("Logik").getValueText());
							
								streckenabschnitteB.add(streckenabschnitt);
								if(!objekteStraßenTeilSegmente.contains(obj))
								{
									objekteStraßenTeilSegmente.add(obj);
								}
								if(!m_straßenTeilSegmentInstanz.containsKey(obj.getPid()))
								{
									m_straßenTeilSegmentInstanz.put(obj.getPid(), new StrassenTeilSegmentRs(m_connection,obj.getPid(),m_libSts));
								}						
							}
						}
					}
				
					kombination.setLogik(logikKomb);
					kombination.setKombinationA(streckenabschnitteA);
					kombination.setKombinationB(streckenabschnitteB);
					
					kombinationen.add(kombination);
				
				}
				ParameterAlgorithmus7 paraAlg7 = new ParameterAlgorithmus7();
				paraAlg7.setKombinationen(kombinationen);
				
				datenAlg7.setParameter(paraAlg7);
			
				// Replaces this unit's list completely, so segments removed from its parameters
				// drop out of the union built next.
				m_straßenTeilSegmenteUe.put(object.getPid(),objekteStraßenTeilSegmente);
			}
		}
	}
	
	/**
	 * Übersichts liste aufbauen.
	 */
	private void objekteStraßenTeilSegmentAktuellBestimmen()
	{
		// The union is rebuilt from scratch from every unit's list. Example: unit X references S1
		// and S2, unit Y references S2 and S3, giving S1, S2, S3.
		m_objekteStraßenTeilSegment.clear();
	
		// Iterates over a snapshot of the keys rather than the live key set.
		Object[] pidUe = m_straßenTeilSegmenteUe.keySet().toArray();

		for(int no=0;no<pidUe.length;no++)
		{
			List<SystemObject> sts = m_straßenTeilSegmenteUe.get((String)pidUe[no]);
			
			for(int nc=0;nc<sts.size();nc++)
			{
				if(!m_objekteStraßenTeilSegment.contains(sts.get(nc)))
				{
					m_objekteStraßenTeilSegment.add(sts.get(nc));
				}
			}
		}	
	}

	
	
	/**
	 * 
	 * Parameter des Algorithmus 7.
	 *
	 */
	protected class ParameterAlgorithmus7
	{
		
		/**
		 * Liste der Streckenabschnittskombinationen
		 */
		private Vector<Kombination> m_kombinationen=new Vector<Kombination>();

			
		/**
		 * @return the kombinationen
		 */
		public Vector<Kombination> getKombinationen() {
			return m_kombinationen;
		}

		
		/**
		 * @param kombinationen the kombinationen to set
		 */
		public void setKombinationen(Vector<Kombination> kombinationen) {
			m_kombinationen = kombinationen;
		}


		/**
		 * (non-Javadoc)
		 * String Darstellung der Klasse
		 * 
		 * @see java.lang.Object#toString()
		 */
		public String toString()
		{
			StringBuffer buffer = new StringBuffer();

			buffer.append("Kombinationen "+m_kombinationen);

			return buffer.toString();
		}
	}

	
	/**
	 * 
	 * Kapseln von Daten des Algorithmus 7 für eine Ursachen Einheit.
	 *
	 */
	protected class DatenAlgorithmus7
	{
		/**
		 * Bündelt die Parameter des Algorithmus 7.
		 */
		protected ParameterAlgorithmus7 m_Parameter;

		/**
		 * @return the parameter
		 */
		public ParameterAlgorithmus7 getParameter() {
			return m_Parameter;
		}


		/**
		 * @param parameter the parameter to set
		 */
		public void setParameter(ParameterAlgorithmus7 parameter) {
			m_Parameter = parameter;
		}
		
	}

	/**
	 * One segment entry of a combination: segment pid, SiNr and its Logik text as read from the
	 * parameter record.
	 */
	protected class Streckenabschnitt
	{
		
		/**
		 * Pid des StraßenTeilSegments.
		 */
		private String m_pid;
		/**
		 * SegmentNr.
		 */
		private long m_siNr;
		/**
		 * Logik.
		 */
		private String m_logik;
		
		/**
		 * @return the pid
		 */
		public String getPid() {
			return m_pid;
		}
		/**
		 * @param pid the pid to set
		 */
		public void setPid(String pid) {
			m_pid = pid;
		}
		/**
		 * @return the siNr
		 */
		public long getSiNr() {
			return m_siNr;
		}
		/**
		 * @param siNr the siNr to set
		 */
		public void setSiNr(long siNr) {
			m_siNr = siNr;
		}
		/**
		 * @return the logik
		 */
		public String getLogik() {
			return m_logik;
		}
		/**
		 * @param logik the logik to set
		 */
		public void setLogik(String logik) {
			m_logik = logik;
		}
	
		/**
		 * (non-Javadoc)
		 * String Darstellung der Klasse
		 * 
		 * @see java.lang.Object#toString()
		 */
		public String toString()
		{
			StringBuffer buffer = new StringBuffer();

			buffer.append("Abschnitt "+ m_pid + " Nummer " + m_siNr + " Logik '" + m_logik+"'");

			return buffer.toString();
		}		
	}
	
	
	/**
	 * A combination of two segment lists, A and B, with a Logik text read from the record's
	 * Kombination item.
	 */
	protected class Kombination
	{
		/**
		 * Logik.
		 */
		private String m_logik;
		 /**
		  * Beinhaltet die Parameter der Kombination A.
		  */
		private Vector<Streckenabschnitt> m_kombinationA;
		/**
		 * Beinhaltet die Parameter der Kombination B.
		 */
		private Vector<Streckenabschnitt> m_kombinationB;
		

		/**
		 * @return the logik
		 */
		public String getLogik() {
			return m_logik;
		}
		/**
		 * @param logik the logik to set
		 */
		public void setLogik(String logik) {
			m_logik = logik;
		}
		/**
		 * @return the kombinationA
		 */
		public Vector<Streckenabschnitt> getKombinationA() {
			// Never returns null; a missing list is replaced by an empty one, which is then kept.
			if(m_kombinationA==null) m_kombinationA = new Vector<Streckenabschnitt>();
			return m_kombinationA;
		}
		/**
		 * @param kombinationA the kombinationA to set
		 */
		public void setKombinationA(Vector<Streckenabschnitt> kombinationA) {
			m_kombinationA = kombinationA;
		}
		/**
		 * @return the kombinationB
		 */
		public Vector<Streckenabschnitt> getKombinationB() {
			// Never returns null; a missing list is replaced by an empty one, which is then kept.
			if(m_kombinationB==null) m_kombinationB = new Vector<Streckenabschnitt>();
			return m_kombinationB;
		}
		/**
		 * @param kombinationB the kombinationB to set
		 */
		public void setKombinationB(Vector<Streckenabschnitt> kombinationB) {
			m_kombinationB = kombinationB;
		}
		
		/**
		 * (non-Javadoc)
		 * String Darstellung der Klasse
		 * 
		 * @see java.lang.Object#toString()
		 */
		public String toString()
		{
			StringBuffer buffer = new StringBuffer();

			buffer.append("Logik "+ "'" +m_logik +"'"+ " KombinationenA "+ m_kombinationA + " KombinationenB "+m_kombinationB);

			return buffer.toString();
		}
	}


	@Override
	public void updateAktiv(boolean aktiv) {
		m_AlgorithmusAktiv=aktiv;
		// Deactivation deregisters all registered units and their segments; activation registers
		// nothing here.
		if(!m_AlgorithmusAktiv)
		{
			/**
			 * Alle Daten abmelden (Kopie, da beim Abmelden aus der Liste entfernt wird).
			 */
			objekteUrsachenEinheitAbmeldenLoop(new ArrayList<SystemObject>(m_objekteUrsachenEinheitAngemeldet));
			
			objekteStraßenTeilSegmentAbmeldenLoop(new ArrayList<SystemObject>(m_objekteStraßenTeilSegment));
		}
	}


	@Override
	public void updateUrsachenEinheiten(List<SystemObject> neueAuswahl) {
		
		// The current selection is saved before it is replaced so the objects to deregister can be
		// computed afterwards.
		m_objekteUrsachenEinheitAlt.clear();
		m_objekteUrsachenEinheitAlt.addAll(m_objekteUrsachenEinheit);
		
		// The list is stored as passed, not copied, so later changes to it by the caller show up
		// here.
		m_objekteUrsachenEinheit=	neueAuswahl;
		
		// Order: new objects are registered first, then unit instances are created, then objects
		// no longer selected are deregistered.
		objekteUrsachenEinheitAnmeldenLoop(m_objekteUrsachenEinheit);

		/**
		 * Objekte UrsacehnEinheit
		 */
		for(int i=0;i<m_objekteUrsachenEinheit.size();i++)
		{
			SystemObject object =m_objekteUrsachenEinheit.get(i);
			
			// Existing unit instances are kept, so a repeated selection does not recreate them.
			if(!m_ursachenEinheiten.containsKey(object.getPid()))
			{
				m_ursachenEinheiten.put(object.getPid(), new UrsachenEinheit(m_aspekt,object,m_connection,m_steuerungsZyklus,m_atgDaten));
				
				System.out.println("Neues Objekt UrsachenEinheit erstellt "+object.getPid());
			}
		}
		
		// objekteAbmeldenBestimmen compares the new selection with the saved one; deregistering
		// the objects it returns also removes their unit instances and data.
		objekteUrsachenEinheitAbmeldenLoop(objekteAbmeldenBestimmen(m_objekteUrsachenEinheit,m_objekteUrsachenEinheitAlt));
		// Straßenteilsegmente der entfernten UrsachenEinheiten abmelden
		m_objekteStraßenTeilSegmentAlt.clear();
		m_objekteStraßenTeilSegmentAlt.addAll(m_objekteStraßenTeilSegment);
		objekteStraßenTeilSegmentAktuellBestimmen();
		objekteStraßenTeilSegmentAbmeldenLoop(objekteAbmeldenBestimmen(m_objekteStraßenTeilSegment,m_objekteStraßenTeilSegmentAlt));
		
	}	
}
