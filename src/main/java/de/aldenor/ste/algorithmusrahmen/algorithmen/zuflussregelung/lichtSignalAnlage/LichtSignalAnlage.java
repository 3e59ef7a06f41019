package de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.lichtSignalAnlage;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.SenderRole;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.steuerungskern.priorisierung.davKommunikation.DaVKommunikation;
import de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.messQuerschnitt.MessQuerschnittRaeumung;
import de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.messQuerschnitt.MessQuerschnittStau;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A traffic signal on the data distributor. It receives manual commands, echoes them back, and
 * sends a signal plan to its DE whenever the red time changes.
 */
public class LichtSignalAnlage extends DaVKommunikation
{
	private boolean _debug = false;

	private LichtSignalAnlageEigenschaften m_eigenschaften;
	
	private LichtSignalAnlageBefehl m_befehlHand = new LichtSignalAnlageBefehl();

	private LichtSignalAnlageBefehl m_befehlAktuell = new LichtSignalAnlageBefehl();
		
	private long m_schaltZeitPunkt;
	
	private PropertyChangeSupport m_pcs = new PropertyChangeSupport(this);

	
	private List<MessQuerschnittStau> m_mqLockerung = new ArrayList<MessQuerschnittStau>();
	private List<MessQuerschnittRaeumung> m_mqRaeumen = new ArrayList<MessQuerschnittRaeumung>();
	
    private LichtSignalAnlagenParameterRaeumprogramm m_paraRaeumprogramm;


    /**
     * Stays true until the first call of schalteBefehlAnDE. That first call always transmits,
     * whether or not the red time changed.
     */
    private boolean m_erstesMal = true;

    
	
	
	/**
	 * The system object must be a ConfigurationObject, otherwise the cast throws
	 * ClassCastException. With a null connection nothing is registered.
	 */
	public LichtSignalAnlage(ClientDavConnection connection, SystemObject lichtSignalAnlage)
	{
		super(connection,(ConfigurationObject)lichtSignalAnlage);
		m_eigenschaften = new LichtSignalAnlageEigenschaften(connection, lichtSignalAnlage);
		
		// Anmeldungen der PID's an DaV über Oberklasse DaVKommunikation
		if (connection != null)
		{
			anmeldeDav();
		}
	}

	
	/**
	 * Anmeldung am Datenverteiler
	 */
	public void anmeldeDav()
	{
		// Starte den Kommunikationsthread
		//
		Thread thread = new Thread(this);
		thread.setName(this.getClass().getName());
		thread.start();
    
        // Handschaltung
        m_befehlHand = new LichtSignalAnlageBefehl();
        // The current parameter is read once directly. Later changes then arrive through the
        // zraVorgabe subscription as drain.
        leseDatenDirektVonDaV(this.getSystemObjekt().getPid(),"atg.sswSbaZraLichtSignalAnlageBefehl","asp.parameterSoll");

        anmeldeLeseDaV(this.getSystemObjekt().getPid(),"atg.sswSbaZraLichtSignalAnlageBefehl","asp.zraVorgabe", ReceiverRole.drain());
}	
	/**
	* Auswerten der DaV-Daten
	* @param resultData Daten der PID
	*/
    public void auswerteAttributgruppen(ResultData[] resultData)
    {
        // Only results of the command attribute group are handled. Listeners are notified only for
        // zraVorgabe, but every result of this group is sent back on both the state aspect and the
        // parameter aspect.
        for (ResultData resultateDaTen : resultData)
        {
            if (resultateDaTen.getDataDescription().getAttributeGroup().getPid().equals("atg.sswSbaZraLichtSignalAnlageBefehl"))
            {
                // If setBefehlHand was given null, incoming commands are dropped completely,
                // including the echo.
                if(m_befehlHand != null){
                	m_befehlHand.auswerteAttributgruppe(resultateDaTen);
                	
        		    if(resultateDaTen.getDataDescription().getAspect().getPid().equals("asp.zraVorgabe"))
    		        {
    		        benachrichtigeListener();
    		        }
        		    
        		    //Handschaltung
    			    sendResultData(resultateDaTen, "asp.zraVorgabeZustand", SenderRole.source());
			        sendResultData(resultateDaTen, "asp.parameterVorgabe", SenderRole.sender());
        		    

                }


            }
        }
    }

    
    // Hier ist nur eine reine Durchreiche
    public LichtSignalAnlageBefehl bestimmeAktuellenBefehl(LichtSignalAnlageBefehl lichtSignalAnlageHandBefehl)
   {
       LichtSignalAnlageBefehl resultBefehl = null;

       resultBefehl = bestimmeBefehlAutomatik(lichtSignalAnlageHandBefehl);

       return resultBefehl;
   }
	
	
	/**
	 * Bestimme Befehl im Automatikfall
	 * @param lichtSignalAnlageHandBefehl Handschaltbefehl
	 * @return Befehle
	 */
	public LichtSignalAnlageBefehl bestimmeBefehlAutomatik(LichtSignalAnlageBefehl lichtSignalAnlageHandBefehl) 
	{
		LichtSignalAnlageBefehl lichtSignalAnlageBefehl = this.getBefehlAktuell().getCopy();
		
		// 	Hand schaltung
		lichtSignalAnlageBefehl = lichtSignalAnlageHandBefehl;
		
		
		 // The command returned is the one produced by the relaxation step. It is computed from
		 // the manual command and the cross-sections in m_mqLockerung.
		 Lockerung lockerung = new Lockerung();
		 lockerung.setLichtSignalAnlage(this);
		 lockerung.setMessQuerschnitteLockerung(m_mqLockerung);
		 // Bestimme die Rotschaltzeit
		 lichtSignalAnlageBefehl = lockerung.reduziereRotzeit(lichtSignalAnlageHandBefehl);
		
		 Raeumen raeumprogramm = new Raeumen();
		 raeumprogramm.setLichtSignalAnlage(this);
		 raeumprogramm.setMessQuerschnitteRaeumung(m_mqRaeumen);
		 // ToDo: bestimme befehl
		
		
		 if (raeumprogramm.isRaeumungNotwendig()) 
		 {
		 }
		
		
		return lichtSignalAnlageBefehl;
	}

	
	 /**
     * @return AktuelleZeit in Millisekunden
     */
    private long getTime()
    {
        long aktuelleZeit = 0;


        // Wall-clock milliseconds. The value serves both as the switch time and as the log
        // timestamp.
        aktuelleZeit = (new Date()).getTime();

        return aktuelleZeit;
    }
	
    /**
     * 
     * @param time übergebene Zeit
     * @return in einen String Formatierte Zeit
     */
    private String timeToString (long time)
    {
    	String protokoll = "";
	    
        // A new formatter is made on every call because SimpleDateFormat is not thread-safe. The
        // output is day.month.year hours:minutes:seconds followed by a space.
        protokoll += new SimpleDateFormat("dd.MM.yyyy HH:mm:ss ").format(new Date(time));
        return protokoll;
    }
    

	/**
     * fügt einen Listener an, der bei jedem Eintreffen einer neuen Vorgabe benachrichtigt wird
     * @param listener der hinzuzufügende Listener
     * @see PropertyChangeListener
     */
    public void addPropertyChangeListener(PropertyChangeListener listener){
        m_pcs.addPropertyChangeListener(listener);
    }

    /**
     * entfernt einen Listener
     * @param listener der zu entfernende Listener
     * @see PropertyChangeListener
     */
    public void removePropertyChangeListener(PropertyChangeListener listener){
        m_pcs.removePropertyChangeListener(listener);
    }
    
    private void benachrichtigeListener()
    {
        // Old and new values are both null. PropertyChangeSupport suppresses an event only when
        // the two values are non-null and equal, so every listener is notified on each call.
        m_pcs.firePropertyChange("Aktualisierung",null, null);
    }

	/**
	 * Schaltet den gewünschten Befehl an den Detektionseinheiten
	 * @param lichtSignalAnlageBefehl Befehl der an die Detektionseinheiten gesendet werden soll
     * @return Protokolltext
	 */
    
	public String schalteBefehlAnDE(LichtSignalAnlageBefehl lichtSignalAnlageBefehl)
	{


		String protokoll = "";
		
		
		boolean geaendert = false;
		if ( lichtSignalAnlageBefehl.getRotschaltzeit().getZeit() != this.getBefehlAktuell().getRotschaltzeit().getZeit() ) 
		{ 
			geaendert = true; 
		}
		
		// Beim ersten Aufruf immer übertragen
		if ( m_erstesMal ) 
		{	
			geaendert = true;
			m_erstesMal = false;
		}
		
		
		long aktzeit = this.getTime();
		
		if ( geaendert )
		{
			m_schaltZeitPunkt = aktzeit;
		}
						
			// The copy is stored even when nothing changed, so the next call compares against the
			// latest command.
			m_befehlAktuell = lichtSignalAnlageBefehl.getCopy();	
				
		
		protokoll += ""; 
		protokoll += "\n"; 


		protokoll += timeToString(aktzeit);
		protokoll += "\n"; 

        // With no DE configured, the DE line is left out of the log.
        if (this.getEigenschaften().getDe() != null)
        {
            protokoll += "Befehl an DE (" + this.getEigenschaften().getDe().getPid() + ") : -----> " + m_befehlAktuell.toString() + "\n";
        }

		if (geaendert)
		{
			if (this.getEigenschaften() != null)
			{
				this.getEigenschaften().getTelegrammTyp();
				
				protokoll += schalteUeberSignalplan(); 					
			}
		}else{
			protokoll += "keine Änderung im Befehl --> keine Übertragung an DaV\n";  
		}

		if ( _debug )
		{
			System.out.println( protokoll ); 	
		}
		
		return protokoll;
		
	}

	
	/**
	 * Schaltet über einen Signalplan 
     * @return Protokolltext
	 */
	private String schalteUeberSignalplan() 
	{
		// A command to switch off sends plan 0. A plain red time is sent as its own code; for
		// example, 60 is sent as plan 60. Dauerrot is sent as its code 241.
		String protokoll = "";

		// Without a configured DE the signal plan is not sent.
		SystemObject detektionsEinheit = this.getEigenschaften().getDe();
		
		int signalplan = 0;

		if (m_befehlAktuell.isAus())
		{
			signalplan = 0; 
		}else if (!m_befehlAktuell.getRotschaltzeit().isDauerRot())
		{
			// Nur die Rotschaltzeit wird übertragen
			signalplan = m_befehlAktuell.getRotschaltzeit().getZeit();
			protokoll += "Übertragen als Signalplan (nur Rotschaltzeit): Codierung = " + signalplan + "\n";
		}else
		{
			// Dauerrot wird mit seiner Codierung 241 übertragen
			signalplan = m_befehlAktuell.getRotschaltzeit().getZeit();
			protokoll += "Übertragen als Signalplan (Dauerrot): Codierung = " + signalplan + "\n";
		}

		
		String pidAtg = "atg.tlsZrSignalplan";
	
		AttributeGroup atgVektor = m_connection.getDataModel().getAttributeGroup(pidAtg);
        Data vektorDate = m_connection.createData(atgVektor);
        vektorDate.getUnscaledValue("Signalplan").set(signalplan);
        if (detektionsEinheit != null)
        {
            sendData(vektorDate, detektionsEinheit.getPid(), pidAtg, "asp.tlsVorgabe" , SenderRole.sender()); 
        }
		
		return protokoll;
	}
	
	
	/**
	 * Abfrage ob eine Handschaltung 
	 * @return wahr = es ist eine Handschaltung eingestellt
	 */
	public boolean isHandSchaltung()
	{
		// Manual means any command other than Automatik, which includes off and Dauerrot. A null
		// manual command counts as not manual.
		boolean isHandschaltung = false;
		
		if (getBefehlHand() != null) 
		{
			if ( getBefehlHand().isAutomatik() == false)
			{
				isHandschaltung = true; 
			}
		}
		return isHandschaltung;
	}
	
	
	
    /**
     * Abfrage ob eine Störung vorliegt
     * @return wahr = es liegt eine Störung vor
     */
    public boolean isStoerung()
    {
        return false;
    }
	
    public List<MessQuerschnittStau> getMqLockerung()
    {
    	// Returns the live list. bestimmeBefehlAutomatik hands this same list to every Lockerung
    	// it creates.
    	return m_mqLockerung;
    }


	public void setMqLockerung(List<MessQuerschnittStau> messQuerschnittLockerung)
    {
	    m_mqLockerung = messQuerschnittLockerung;
    }


	public List<MessQuerschnittRaeumung> getMqRaeumen()
    {
	    return m_mqRaeumen;
    }


	public void setMqRaeumen(List<MessQuerschnittRaeumung> messQuerschnittRaeumen)
    {
    	m_mqRaeumen = messQuerschnittRaeumen;
    }


	public LichtSignalAnlageEigenschaften getEigenschaften()
    {
    	return m_eigenschaften;
    }



	public void setEigenschaften(LichtSignalAnlageEigenschaften eigenschaften)
    {
	    m_eigenschaften = eigenschaften;
    }


	public LichtSignalAnlageBefehl getBefehlHand()
    {
    	return m_befehlHand;
    }


	public void setBefehlHand(LichtSignalAnlageBefehl befehlHand)
    {
	    m_befehlHand = befehlHand;
    }


	public LichtSignalAnlageBefehl getBefehlAktuell()
    {
    	return m_befehlAktuell;
    }


	public void setBefehlAktuell(LichtSignalAnlageBefehl befehlAktuell)
    {
	    m_befehlAktuell = befehlAktuell;
    }
	
	
	
}
