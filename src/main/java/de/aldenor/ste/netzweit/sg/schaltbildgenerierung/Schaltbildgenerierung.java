/*
 * Runs as a periodic timer task that builds switching images for every decision point of one
 * network-wide control and passes them on for sending. Startup goes through parseArguments, which
 * reads the network pids, the control and the interval, and then initialize, which loads the
 * configuration, creates the sender and the congestion, roadworks and accident managers, and
 * schedules run. Each run empties the shared map m_schaltbild. A first pass then copies in the
 * displays of the highest-priority route switching image whose direction checks pass. A second
 * pass adds congestion, accident and roadworks hints only to direction groups whose displays are
 * all still absent from the map. Because presence in the map marks a display as taken, the order
 * of the passes and of the three hint types decides which content wins.
 */
package de.aldenor.ste.netzweit.sg.schaltbildgenerierung;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.ste.netzweit.rw.lib.Tools;
import de.aldenor.ste.netzweit.sg.konfiguration.AnzeigeQuerschnitt;
import de.aldenor.ste.netzweit.sg.konfiguration.Entscheidungspunkt;
import de.aldenor.ste.netzweit.sg.konfiguration.Konfiguration;
import de.aldenor.ste.netzweit.sg.konfiguration.Ziel;
import de.aldenor.sys.funclib.application.StandardApplication;
import de.aldenor.sys.funclib.application.StandardApplicationRunner;
import de.aldenor.sys.funclib.commandLineArgs.ArgumentList;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Beschreibung des Moduls
 *
 * Anzeige beinhaltet die Schaltinformationen für alle Entscheidungspunkte des
 * Netzweitbeeinflussungsbereiches einer Steuerung und wird ausgehend von
 * den Zielinformationen PIDs und den Strukturinformationen Ziel->Entscheidungspunkt erstellt.
 *
 * In jeder Iteration werden die Schaltinhalte (bzw. Hinweise) für alle EPs erstellt.
 */

public class Schaltbildgenerierung
																								extends TimerTask implements StandardApplication
{
	/**
	 * Dieses Attribut gibt an ob Debuginformationen auf der
	 * Konsole ausgegeben werden. Im normalen Betrieb
	 * sollte dieses Attribut auf false gesetzt werden.
	 */
	private boolean _debug = false;
	/**
	 * Static logger assigned in parseArguments. It is null until that method has run.
	 */
	private static Debug m_debug;

	/**
	 * Referenz auf die Verbindung zum Datenverteier
	 */
	private static ClientDavConnection m_connection;

	/**
	 * Referenz auf das Datenmodel
	 */
	private static DataModel m_dataModel;

	/**
	 * Dieses Feld enthält die Pids der Netze,
	 * welche durch diese Applikation beobachtet werden.
	 */
	private String[] m_netze;

	/**
	 * Steuerung
	 */
	ArgumentList.Argument m_steuerungNetzweit;

	/**
	 * Referenz auf die Schaltbilder aller Anzeigen
	 */
	private HashMap<String,	                     // Pid der Anzeige
	ParameterEntscheidungspunkt.Schaltbild> 	// das Schaltbild, das in Abhängigkeit von den Routenanforderungen gesetzt werden soll.
	m_schaltbild = new HashMap<String,ParameterEntscheidungspunkt.Schaltbild>();

	/**
	 * Referenz auf die Anzeigen-Sende-Klasse
	 */
	private AnzeigeSenden m_anzeigesenden = null;

	/**
	 * Raw "-intervall=" argument in seconds. initialize parses it, and run reads its text again
	 * for the start log line.
	 */
	private ArgumentList.Argument m_intervall;

	/**
	 * After initialize this holds milliseconds, not seconds. It is the period handed to the Timer.
	 */
	private int m_intervall_sek;

	/**
	 * Congestion manager created in initialize for the observed networks. Each Stauanzeige built
	 * in schalteStauanzeige receives it to decide stauAktiv.
	 */
	StauVerwaltung m_staus;

	/**
	 * Roadworks manager created in initialize. It is passed to every Baustellenanzeige, which uses
	 * it for baustelleAktiv.
	 */
	BaustellenVerwaltung m_baustellen;

	/**
	 * Accident manager created in initialize. It is passed to every Unfallanzeige, which uses it
	 * for unfallAktiv.
	 */
	UnfallVerwaltung m_unfall;

	/**
	 * Wert für "nicht ermittelbar"
	 */
	protected long _nichtErmittelbar = -100001;


    /**
     * Static so other classes can reach it through getTmcLocationHinweisVerwaltung. It stays null
     * until initialize has created it.
     */
    private static TmcLocationHinweisVerwaltung m_tmcLocationHinweisVerwaltung = null;

	/**
	 * Standardkonstruktor
	 */
	public Schaltbildgenerierung()
	{
	}

	/**
	 * Relies on m_steuerungNetzweit, m_netze and m_intervall, so parseArguments must already have
	 * filled them. The same task object is scheduled at the end, and a TimerTask can be scheduled
	 * only once, so a second call would fail with IllegalStateException.
	 */
	public void initialize(ClientDavInterface cdi) throws Exception{
		try{

		// The cast requires the concrete ClientDavConnection. It is stored statically and is also
		// returned by get_connection.
		m_connection = (ClientDavConnection) cdi;
		m_dataModel = m_connection.getDataModel();
            m_tmcLocationHinweisVerwaltung = new TmcLocationHinweisVerwaltung(m_connection, m_steuerungNetzweit.asString());

		// StatischeClasse Konfiguration über Referenz für alle Threads zur Verfügung stellen
		
		System.out.println(""+ Tools.time() + "Starte Schaltbildgenerierung: Vor Konfiguration");
		// The configuration singleton must be loaded before the timer starts, because every run
		// reads the decision points and targets from it.
		Konfiguration.getInstanz().bestimmeObjekte(m_connection,m_netze,m_steuerungNetzweit.getValue());

		// Anzeige senden
		m_anzeigesenden = new AnzeigeSenden(
				(ClientDavConnection) cdi,
				m_steuerungNetzweit.getValue()
		);

		// Stauverwaltung starten

		System.out.println("Schaltbildgenerierung -> Starte Stauverwaltung  ");
		// The three managers all get the same connection and the same network pid array from
		// parseArguments.
		m_staus=  new StauVerwaltung(m_connection,m_netze);

		// Baustellenverwaltung starten

		System.out.println("Schaltbildgenerierung -> Starte Baustellenverwaltung  ");
		m_baustellen=  new BaustellenVerwaltung(m_connection,m_netze);

		// Unfallverwaltung starten

		System.out.println("Schaltbildgenerierung -> Starte Unfallverwaltung  ");
		m_unfall=  new UnfallVerwaltung(m_connection,m_netze);

		// Timed Task planen
		 String s = m_intervall.getValue();
		 // The argument is in seconds. For example, "60" becomes 60000 ms. Text that is not a
		 // number throws NumberFormatException, which is passed on below and ends the start.
		 m_intervall_sek = Integer.parseInt(s);
		 // Multiplying in int keeps inputs up to 2147483 seconds within range. A value of 0 or
		 // below reaches Timer.schedule, which rejects a non-positive period with
		 // IllegalArgumentException; that exception is printed and rethrown below.
		 m_intervall_sek=m_intervall_sek * 1000;

		System.out.println("Schaltbildgenerierung -> Starte Timer  Intervallzeit "+s+ " Sekunden");

		// bei Intervallen ab einer Minute auf den Beginn einer vollen Minute warten
		if(m_intervall_sek>=60000){
			// Polls the data distributor's time, not the local clock, every 100 ms until the
			// second field reads 0. For example, at 12:00:37 the loop waits about 23 seconds, and
			// the first run starts near 12:01:00.
			for(;;){
				long currentTime = m_connection.getTime();
				Date today = new Date(currentTime);

				Calendar calendar = new GregorianCalendar();
				calendar.setTime(today);
				int seconds = calendar.get(Calendar.SECOND);

				if (seconds==0){
					m_connection.sleep(0);
					break;
				}
				else{
					m_connection.sleep(100);
				}
			}
		}

		// Delay 0 starts the first run right after the alignment above. Later runs follow at
		// m_intervall_sek, measured from each run's scheduled start.
		Timer t = new Timer();
		t.schedule(
			this, //Tasks, welcher ausgeführt werden soll
			0, //Verzögerungszeit bis start
			m_intervall_sek //Wiederholungsintervall
		);

		}catch(RuntimeException e){
			// Only runtime exceptions are printed here before being passed on. Checked exceptions
			// from the calls above leave the method without this output.
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Only stores the arguments; nothing is connected here. initialize uses these fields later.
	 */
	public void parseArguments(ArgumentList argumentList) throws Exception{

		m_debug = Debug.getLogger();
		m_debug.fine("argumentList = " +argumentList);

		String netzIds = argumentList.fetchArgument("-netz=").asNonEmptyString();
		m_debug.info("Netz " + netzIds);
		// Splits the network list at colons, so "n1:n2" yields two pids. Trailing empty parts such
		// as in "n1:" are dropped by String.split.
		m_netze = netzIds.split(":");

		// Only the argument object is kept here. Its value is read in initialize for the
		// configuration, the sender and the location hint manager.
		m_steuerungNetzweit = argumentList.fetchArgument("-steuerungNetzweit=");
		m_debug.info("SteuerungNetzweit " + m_steuerungNetzweit);

		m_intervall = argumentList.fetchArgument("-intervall=");
		m_debug.error("Intervallzeit " + m_intervall.getValue());

		// Marks any further arguments as used so the argument list accepts them.
		argumentList.fetchUnusedArguments();// evt. nicht benötigte Argumente als benutzt markieren

	}

	public static void main(String[] args) {
		// Hands a new instance to the platform runner, which drives argument parsing and
		// initialization.
		StandardApplicationRunner.run(new Schaltbildgenerierung(), args);


	}



	/**
	 * Executed on the Timer thread once per interval. It rebuilds all display contents from
	 * scratch and ends by sending the complete map.
	 */
	public void run() {
		// Für jeden Entscheidungspunkt die Ziele durchgehen und nur die höchste passende Priorität verwenden

		Set fp;
		String fp_pid;

        HashMap<String, Vector<String>> aqFahrtrichtung = new HashMap<String, Vector<String>>();

       System.out.println(""+ Tools.time() + " Schaltbildgenerierung wird alle " + m_intervall.getValue()+" Sekunden gestartet  ");

		// Emptying the map first means displays taken in the previous run do not block any
		// direction in this one.
		m_schaltbild.clear();

		// Raw map from decision point pid to Entscheidungspunkt. Both passes walk its keys in the
		// map's own iteration order.
		HashMap fields = Konfiguration.getInstanz().getEntscheidungspunkte();

		fp = fields.keySet();

		Iterator it = fp.iterator();

		// wir iterieren über Entscheidungspunkte

		
		while(it.hasNext()){
			// The first pass handles only decision points whose operating mode is "Automatik",
			// ignoring case. A null mode skips the point.
			fp_pid = (String)it.next();
		//für alle EPs 1x durchgehen, dabei das Schaltbild der höchsten passenden Priorität übernehmen
            if(((Entscheidungspunkt)fields.get(fp_pid)).getParaBetriebsart().getBetriebsart()!=null)
            if(((Entscheidungspunkt)fields.get(fp_pid)).getParaBetriebsart().getBetriebsart().equalsIgnoreCase("Automatik"))  {
                if(_debug) System.out.println("Schaltbildgenerierung-> Entscheidungspunkte Pid:  "+fp_pid+" Anzahl: "+fields.size());
                if(((Entscheidungspunkt)fields.get(fp_pid)).getPid().equalsIgnoreCase("nbaEntscheidungspunkt.11.a61.süd")){
                }
                // Writes the chosen switching image's displays straight into m_schaltbild. It
                // writes nothing when no priority passes the direction checks.
                suche_hoechste_prio(
                    fp_pid,
                    ((Entscheidungspunkt)fields.get(fp_pid)).getParaZielentscheidungspunkte()
                );
                if(_debug)System.out.println("Schaltbildgenerierung-> Entscheidungspunkte Pid:  "+fp_pid+" Anzahl: "+fields.size());
            }
		};
		// The second pass starts only after every route image is in place, so hints can fill only
		// displays the first pass left free. It also accepts the mode "NormalRichtung".
		it = fp.iterator();
		while(it.hasNext()){
			fp_pid = (String)it.next();
		//für alle EPs 2. Durchgehen, dabei Inhalte aller Anzeigen setzen
			if(((Entscheidungspunkt)fields.get(fp_pid)).getParaBetriebsart().getBetriebsart()!=null)
				if((((Entscheidungspunkt)fields.get(fp_pid)).getParaBetriebsart().getBetriebsart().equalsIgnoreCase("Automatik"))||
				   (((Entscheidungspunkt)fields.get(fp_pid)).getParaBetriebsart().getBetriebsart().equalsIgnoreCase("NormalRichtung")))  {
                // nun die Hinweisprioritäten abfragen und danach die Anzeigen setzen
                long stauHinweisPrio = ((Entscheidungspunkt)fields.get(fp_pid)).getParaHinweisPrioritaet().getStauanzeigePrioritaet();
                long unfallHinweisPrio = ((Entscheidungspunkt)fields.get(fp_pid)).getParaHinweisPrioritaet().getUnfallanzeigePrioritaet();
                long baustelleHinweisPrio = ((Entscheidungspunkt)fields.get(fp_pid)).getParaHinweisPrioritaet().getBaustellenanzeigePrioritaet();

                // Whichever hint has the highest priority is switched first. It claims
                // free displays before the other two. If two hints share the highest value,
                // congestion goes before accident, and accident before roadworks. For example,
                // congestion=2, accident=2, roadworks=1 switches congestion first.
                if(stauHinweisPrio>=unfallHinweisPrio&& stauHinweisPrio>=baustelleHinweisPrio){
                    this.schalteStauanzeige(((Entscheidungspunkt)fields.get(fp_pid)));

                    // After congestion, the other two follow in descending priority. A tie between
                    // them puts roadworks first: with congestion=3, accident=1 and roadworks=1,
                    // the else branch runs.
                    if(unfallHinweisPrio>baustelleHinweisPrio){
                        this.schalteUnfallanzeige(((Entscheidungspunkt)fields.get(fp_pid)));
                        this.schalteBaustellenanzeige(((Entscheidungspunkt)fields.get(fp_pid)));
                    }
                    else {
                        this.schalteBaustellenanzeige(((Entscheidungspunkt)fields.get(fp_pid)));
                        this.schalteUnfallanzeige(((Entscheidungspunkt)fields.get(fp_pid)));
                    }
                }

               // The three conditions split every combination of values, so exactly one of the
               // blocks runs per decision point. Accident leads only when it is strictly above
               // congestion and at least equal to roadworks.
               if(unfallHinweisPrio>stauHinweisPrio&& unfallHinweisPrio>=baustelleHinweisPrio){
                   this.schalteUnfallanzeige(((Entscheidungspunkt)fields.get(fp_pid)));

                    // With congestion=1, accident=2 and roadworks=2, this test fails, so roadworks
                    // is switched before congestion.
                    if(stauHinweisPrio>baustelleHinweisPrio){
                        this.schalteStauanzeige(((Entscheidungspunkt)fields.get(fp_pid)));
                        this.schalteBaustellenanzeige(((Entscheidungspunkt)fields.get(fp_pid)));
                    }
                    else {
                        this.schalteBaustellenanzeige(((Entscheidungspunkt)fields.get(fp_pid)));
                        this.schalteStauanzeige(((Entscheidungspunkt)fields.get(fp_pid)));
                    }
                }

                 // Roadworks leads only when it is strictly above both other priorities. With
                 // equal congestion and accident values, the else branch then switches accident
                 // before congestion.
                 if(baustelleHinweisPrio>stauHinweisPrio&& baustelleHinweisPrio>unfallHinweisPrio){
                   this.schalteBaustellenanzeige(((Entscheidungspunkt)fields.get(fp_pid)));

                    if(stauHinweisPrio>unfallHinweisPrio){
                        this.schalteStauanzeige(((Entscheidungspunkt)fields.get(fp_pid)));
                        this.schalteUnfallanzeige(((Entscheidungspunkt)fields.get(fp_pid)));
                    }
                    else {
                        this.schalteUnfallanzeige(((Entscheidungspunkt)fields.get(fp_pid)));
                        this.schalteStauanzeige(((Entscheidungspunkt)fields.get(fp_pid)));
                    }
                }
			};

		}

       // Anzeige publizieren
        m_anzeigesenden.sendeAnzeige(m_schaltbild);
           // Anzeigen ausgeben
        Iterator it3 = m_schaltbild.keySet().iterator();
         // Only diagnostic output follows. The map was already handed to the sender before this
         // loop.
         while(it3.hasNext()){
            String fField = (String)it3.next();
        if(_debug)System.out.println("Schaltbildgenerierung -> Anzeigen:  "+fField + " Statischer Wechseltext: "+m_schaltbild.get(fField).getWechseltext());
        // This guard controls the whole for loop, so the dynamic texts are only read when
        // debugging is on.
        if(_debug)
        for (int m = 0; m < (m_schaltbild.get(fField).getDynamischerWechseltext().getTextdefinition().size()); m++)
        if(_debug)System.out.println("Schaltbildgenerierung -> Anzeigen:  "+fField + " DynWechseltext: "+
                                      m_schaltbild.get(fField).getDynamischerWechseltext().getTextdefinition().get(m));

        }

		// Marks the end of one run. The next run starts on the following timer tick.
		System.out.println(""+ Tools.time() +" Schaltbildgenerierung beendet  ");
	}

    // diese Methode fügt  , wenn vorhanden, die Unfallanzeige des
    // Entscheidungspunktes zur Schaltmenge hinzu
    private void schalteUnfallanzeige( Entscheidungspunkt ep){
        HashMap<String,AnzeigeQuerschnitt> aq;

        Vector fidelds;

        String qpid;

        if(ep.getPid().equalsIgnoreCase("nbaEntscheidungspunkt.1.a3.nord")){

        }

        // Nothing is added unless the decision point's accident flag reads "Ja", ignoring case.
        if(_debug)System.out.println("Schaltbildgenerierung Unfall -> Betriebsart: "+ ep.getParaBetriebsart().getUnfallanzeigeAktiv());
        
        // wenn Unfallanzeige gültig
        if((ep.getParaBetriebsart().getUnfallanzeigeAktiv()).equalsIgnoreCase("Ja")){
            // ermittle aktuelles Schaltbild unter Berücksichtigung Fahrtrichtung

            // iteriere über alle Anzeigenquerschnitte des EPs
            aq = ep.getAnzeigeQuerschnitt();
            // This empty vector is replaced for every cross-section by the result of
            // pruefeFreieAnzeige.
            fidelds = new Vector<String>();
            // For each display cross-section, the free directions are computed against the current
            // map. Displays written earlier in this run, by route images, other hint types or
            // earlier cross-sections, count as taken.
            Iterator i = aq.keySet().iterator();


            while(i.hasNext()){
                qpid = (String)i.next();
                if(_debug)System.out.println("Schaltbildgenerierung Unfall -> Anzeigequerschnitt:  "+aq.get(qpid).getPid());

                    // finde die freien Fahrtrichtungen
                    fidelds = pruefeFreieAnzeige(aq.get(qpid));

                    // The free list is computed once per cross-section. Writes made during this
                    // loop do not remove later entries from it.
                    for(int u=0;u<fidelds.size();u++){
                      if(_debug)System.out.println("Schaltbildgenerierung Unfall -> Freie Fahrtrichtungen: "+(String) fidelds.get(u));

                        // A free direction named "rechtsUndlinks" is evaluated twice, once for
                        // "rechts" and once for "links". Each active result is generated with the
                        // combined direction text.
                        if(((String) fidelds.get(u)).equalsIgnoreCase("rechtsUndlinks")){

                            // The accident manager and the direction given here decide whether
                            // this display gets accident content.
                            Unfallanzeige unfallanzeigeRechts = new Unfallanzeige(
                                m_connection,
                                ep,
                                "rechts",
                                m_unfall
                            );
                            // ist die Unfallanzeige aktiv ?
                            if( unfallanzeigeRechts.unfallAktiv()){
                                unfallanzeigeRechts.unfallAnzeigeGenerieren(
                                    ep,
                                    aq.get(qpid),
                                    (String) fidelds.get(u),
                                    m_schaltbild
                                );
                            }

                            Unfallanzeige unfallanzeigeLinks = new Unfallanzeige(
                                m_connection,
                                ep,
                                "links",
                                m_unfall
                            );
                            // ist die Unfallanzeige aktiv ?
                            if( unfallanzeigeLinks.unfallAktiv()){
                                unfallanzeigeLinks.unfallAnzeigeGenerieren(
                                    ep,
                                    aq.get(qpid),
                                    (String) fidelds.get(u),
                                    m_schaltbild
                                );
                            }

                        }
                        else { // mindestens eine nicht belegte Anzeige
                            // Any other free direction is passed unchanged as the side to
                            // evaluate.
                            Unfallanzeige unfallanzeige = new Unfallanzeige(
                                m_connection,
                                ep,
                                (String) fidelds.get(u),
                                m_unfall
                            );
                            // ist die Unfallanzeige aktiv ?
                            if( unfallanzeige.unfallAktiv()){
                                unfallanzeige.unfallAnzeigeGenerieren(
                                    ep,
                                    aq.get(qpid),
                                    (String) fidelds.get(u),
                                    m_schaltbild
                                );
                            }
                        }
                    }
                }
            }
        }


    // diese Methode fügt  , wenn vorhanden, die Baustellenanzeige des
    // Entscheidungspunktes zur Schaltmenge hinzu
    private void schalteBaustellenanzeige( Entscheidungspunkt ep){
        HashMap<String,AnzeigeQuerschnitt> aq;

        Vector fidelds;

        String qpid;

        if(ep.getPid().equalsIgnoreCase("nbaEntscheidungspunkt.11.a61.süd")){

        }

        // Nothing is added unless the roadworks flag reads "Ja", ignoring case.
        if(_debug)System.out.println("Schaltbildgenerierung Baustelle -> Betriebsart: "+ ep.getParaBetriebsart().getBaustellenanzeigeAktiv());

        // wenn Baustellenanzeige gültig
        if((ep.getParaBetriebsart().getBaustellenanzeigeAktiv()).equalsIgnoreCase("Ja")){
            // ermittle aktuelles Schaltbild unter Berücksichtigung Fahrtrichtung

            // iteriere über alle Anzeigenquerschnitte des EPs
            aq = ep.getAnzeigeQuerschnitt();
            fidelds = new Vector<String>();
            // Uses the same free-direction rule as the accident method. Displays already holding
            // route, congestion or accident content make their direction unavailable.
            Iterator i = aq.keySet().iterator();


            while(i.hasNext()){
                qpid = (String)i.next();
                if(_debug)System.out.println("Schaltbildgenerierung Baustelle -> Anzeigequerschnitt:  "+aq.get(qpid).getPid());

                    // finde die freien Fahrtrichtungen
                    fidelds = pruefeFreieAnzeige(aq.get(qpid));

                    for(int u=0;u<fidelds.size();u++){
                        if(_debug)System.out.println("Schaltbildgenerierung Baustelle -> Freie Fahrtrichtungen: "+(String) fidelds.get(u));

                        // A combined "rechtsUndlinks" direction again creates one evaluation for
                        // each side. Both can write to the map, because the free list is not
                        // recomputed in between.
                        if(((String) fidelds.get(u)).equalsIgnoreCase("rechtsUndlinks")){

                            Baustellenanzeige baustellenanzeigeRechts = new Baustellenanzeige(
                                m_connection,
                                ep,
                                "rechts",
                                m_baustellen
                            );
                            // ist die Baustellenanzeige aktiv ?
                            if( baustellenanzeigeRechts.baustelleAktiv()){
                                baustellenanzeigeRechts.baustellenAnzeigeGenerieren(
                                    ep,
                                    aq.get(qpid),
                                    (String) fidelds.get(u),
                                    m_schaltbild
                                );
                            }

                            Baustellenanzeige baustellenanzeigeLinks = new Baustellenanzeige(
                                m_connection,
                                ep,
                                "links",
                                m_baustellen
                            );
                            // ist die Baustellenanzeige aktiv ?
                            if( baustellenanzeigeLinks.baustelleAktiv()){
                                baustellenanzeigeLinks.baustellenAnzeigeGenerieren(
                                    ep,
                                    aq.get(qpid),
                                    (String) fidelds.get(u),
                                    m_schaltbild
                                );
                            }

                        }
                        else { // mindestens eine nicht belegte Anzeige
                            // Single free direction: one roadworks evaluation for exactly that
                            // side.
                            Baustellenanzeige baustellenanzeige = new Baustellenanzeige(
                                m_connection,
                                ep,
                                (String) fidelds.get(u),
                                m_baustellen
                            );
                            // ist die Baustellenanzeige aktiv ?
                            if( baustellenanzeige.baustelleAktiv()){
                                baustellenanzeige.baustellenAnzeigeGenerieren(
                                    ep,
                                    aq.get(qpid),
                                    (String) fidelds.get(u),
                                    m_schaltbild
                                );
                            }
                        }
                    }
                }
            }       
        }
    // diese Methode fügt  , wenn vorhanden, die Stauanzeige des
    // Entscheidungspunktes zur Schaltmenge hinzu
    private void schalteStauanzeige( Entscheidungspunkt ep){
        HashMap<String,AnzeigeQuerschnitt> aq;

        Vector fidelds;

        String qpid;

        if(ep.getPid().equalsIgnoreCase("nbaEntscheidungspunkt.1.a3.nord")){

        }


        // wenn Stauanzeige gültig
        if((ep.getParaBetriebsart().getStauanzeigeAktiv()).equalsIgnoreCase("Ja")){
            // ermittle aktuelles Schaltbild unter Berücksichtigung Fahrtrichtung

            // iteriere über alle Anzeigenquerschnitte des EPs
            aq = ep.getAnzeigeQuerschnitt();
            fidelds = new Vector<String>();
            // Congestion hints follow the same cross-section and free-direction rules as the other
            // two hint types. Where they land depends on whether they run before or after those
            // types in run.
            Iterator i = aq.keySet().iterator();


            while(i.hasNext()){
                qpid = (String)i.next();
                if(_debug)System.out.println("Schaltbildgenerierung Stau -> Anzeigequerschnitt:  "+aq.get(qpid).getPid());

                    // finde die freien Fahrtrichtungen
                    fidelds = pruefeFreieAnzeige(aq.get(qpid));

                    for(int u=0;u<fidelds.size();u++){
                        if(_debug)System.out.println("Schaltbildgenerierung Stau -> Freie Fahrtrichtungen: "+(String) fidelds.get(u));

                        // For a combined direction, the right and left sides are checked
                        // separately against the congestion manager.
                        if(((String) fidelds.get(u)).equalsIgnoreCase("rechtsUndlinks")){

                               Stauanzeige stauanzeigeRechts = new Stauanzeige(
                                m_connection,
                                ep,
                                "rechts",
                                m_staus
                            );
                            // ist der EP für diese Staulänge Aktiv ?
                            if( stauanzeigeRechts.stauAktiv()){
                                stauanzeigeRechts.stauAnzeigeGenerieren(
                                    ep,
                                    aq.get(qpid),
                                    (String) fidelds.get(u),
                                    m_schaltbild
                                );
                            }

                            Stauanzeige stauanzeigeLinks = new Stauanzeige(
                                m_connection,
                                ep,
                                "links",
                                m_staus
                            );
                            // ist der EP für diese Staulänge Aktiv ?
                            if( stauanzeigeLinks.stauAktiv()){
                                stauanzeigeLinks.stauAnzeigeGenerieren(
                                    ep,
                                    aq.get(qpid),
                                    (String) fidelds.get(u),
                                    m_schaltbild
                                );
                            }

                        }
                        else { // mindestens eine nicht belegte Anzeige
                             // Single free direction: one congestion evaluation for that side
                             // only.
                             Stauanzeige stauanzeige = new Stauanzeige(
                                m_connection,
                                ep,
                                (String) fidelds.get(u),
                                m_staus
                            );
                            // ist der EP für diese Staulänge Aktiv ?
                            if( stauanzeige.stauAktiv()){

                                stauanzeige.stauAnzeigeGenerieren(
                                    ep,
                                    aq.get(qpid),
                                    (String) fidelds.get(u),
                                    m_schaltbild
                                );
                            }
                        }
                    }
                }
            }
        }

    // diese Methode findet alle in einem Anzeigequerschnitt freien Fahrtrichtungen
    private Vector<String> pruefeFreieAnzeige(AnzeigeQuerschnitt aq) {
        // Acts as a flag, 1 for free and 0 for taken, reset for every direction.
        long freieAnzeigen ;
        String fahrtrichtung;
        Vector aqFahrtrichtung = new Vector<String>();
        Vector anzeigePid = new Vector<String>();
        Vector freieFahrtrichtung = new Vector<String>();

        /*
         für jeden AnzeigeQuerschnitt wird geprüft welche Anzeigen noch frei sind
         und ob diese Freiheit in den freien Fahrtrichtungen resultiert
        * */

        // die Fahrtrichtungen des Anzeigequerschnittes bestimmen
        aqFahrtrichtung = aq.getAqFahrtrichtung();
        // Checks every direction of the cross-section independently. The result keeps the order of
        // getAqFahrtrichtung.
        for (int a = 0; a < aqFahrtrichtung.size(); a++) {
	        // Fahrtrichtung zunächst als frei annehmen
				freieAnzeigen = 1;

	        // wir prüfen die Annzeigen der Fahrtrichtung
			fahrtrichtung = (String)aqFahrtrichtung.get(a);
			anzeigePid = aq.getAnzeigePidEinerFahrtrichtung(fahrtrichtung);

			for (int b = 0; b < anzeigePid.size(); b++) {
				// A display counts as taken as soon as its pid is a key in m_schaltbild, whatever
				// content is stored for it.
				if (m_schaltbild.containsKey(anzeigePid.get(b))) {
					freieAnzeigen = 0;
					if(_debug)System.out.println("Schaltbildgenerierung-> Anzeigen Pid:  "+(String)anzeigePid.get(b) + " in Richtung: "+ fahrtrichtung + " belegt" );
				}
			}
			// A direction is free only if none of its displays is taken; a direction with no
			// displays is always free. For example, "rechts" with displays A and B, where B is
			// already in the map, is left out.
			if(freieAnzeigen==1){
				freieFahrtrichtung.add(fahrtrichtung);
			}
		}
        // An empty vector means every direction is occupied, and the calling method then switches
        // nothing for this cross-section.
        return freieFahrtrichtung;
    }

    /**
     * The map keys are priority texts, parsed as long; text that is not a number counts as 0. The
     * largest value is tried first, and ties go to the earlier list entry. The first image that
     * passes check_prio is copied into the map, and the search stops there. For example, keys "3",
     * "10" and "x" are tried in the order 10, 3, then x as 0.
     */
    private void suche_hoechste_prio(
		String epPid,
		HashMap<String,ParameterEntscheidungspunkt.EntscheidungspunktSchaltbild> fp
	){
		long prio;
		long hoechstePrio;
		int index = 0;
		String zPid = null;
	    Iterator it;
	    it = fp.keySet().iterator();
	    List<String> ll = new ArrayList<String>();
	    while(it.hasNext()) ll.add((String)it.next());

		// Prioritäten absteigend prüfen, bis eine passende gefunden ist
		while(ll.size()>0){
			prio = 0;
			zPid = null;
			// Starting at -1 lets priority 0, including keys that are not numbers, still be
			// selected.
			hoechstePrio = -1;
			for(int i=0;i<ll.size();i++){
				try{
					prio = Long.parseLong(ll.get(i));
				}catch(Exception ee){
					prio = 0;
				}

				if(prio>hoechstePrio){
					hoechstePrio=prio;
					zPid = ll.get(i);
					index = i;
				}
			}
			if(zPid!=null){
				if(_debug)System.out.println("Schaltbildgenerierung->  Höchtse Prio: "+zPid+ " Anzahl: "+ fp.size() + " Index: "+index);

				// Richtungsprüfung.
				if((check_prio(
					epPid,
					fp.get(zPid)
				))!=null){
					if(_debug)System.out.println("Schaltbildgenerierung-> EP: "+epPid+" mit Prio: "+zPid+" gefunden");
					// OK
					get_anzeige(
						epPid,
						fp.get(zPid)
					);
					// Only one switching image per decision point is applied. Lower priorities are
					// not examined once one has passed.
					break;
				}
			}
			// Removes the entry just tested so the next loop picks the next lower priority. The
			// loop ends when the list is empty.
			ll.remove(index);
		}
	}

    /**
     * Copies every display of the chosen switching image into m_schaltbild. put replaces an entry
     * with the same display pid written earlier in the pass.
     */
    private void get_anzeige(
		String epPid,
		ParameterEntscheidungspunkt.EntscheidungspunktSchaltbild ez
    ){
		HashMap<String,ParameterEntscheidungspunkt.Schaltbild> an;
		Iterator i;
		String a;

		an = ez.getAnzeige().getAnzeige();

		i = an.keySet().iterator();
		while(i.hasNext()){
			a = (String)i.next();
			m_schaltbild.put(a,an.get(a));
			if(_debug)System.out.println("Schaltbildgenerierung-> Anzeige: "+ a+ " Inhalt: "+an.get(a).getAnzeigeinhalt() + " Wechseltext: "+an.get(a).getWechseltext() );
		}
	}

    /**
     * Returns "ok" only if every target in the image's target-to-direction map passes check_ziel,
     * and null at the first failure. An image with no targets passes.
     */
    private String check_prio(
		String epPid,
		ParameterEntscheidungspunkt.EntscheidungspunktSchaltbild ez
    ){
		HashMap<String,String> zz;
	    Iterator i;
	    String p;
		String res;

		zz = ez.getZielmitFahrtrichtung().getZielmitFahrtrichtung();
		i = zz.keySet().iterator();
		while(i.hasNext()){
			p = (String)i.next();

			if(_debug)System.out.println("Schaltbildgenerierung Ziel: "+ p+ " Richtung: "+zz.get(p));

			// The direction stored with the target is the required direction for this image.
			res =check_ziel(epPid,p,zz.get(p));

			if(res==null){
				return null;
			}
		}
		return "ok";
	}

    /**
     * Returns "ok" only when the target has an entry for this decision point, the required
     * direction r matches its current direction, and r differs from the normal direction, all
     * ignoring case. An image therefore applies only when routing deviates from normal. For
     * example, r="links", current "links" and normal "rechts" gives "ok"; normal "links" gives
     * null.
     */
    private String check_ziel(
    	String epPid,
    	String zPid,
    	String r
	){
		HashMap<String,RoutenAuswahlEmpfangen.ZielEntscheidungspunkt> zep = new HashMap<String,RoutenAuswahlEmpfangen.ZielEntscheidungspunkt>();
		HashMap<String,Entscheidungspunkt> m_entscheidungspunkt = new HashMap<String,Entscheidungspunkt>();
		Konfiguration k = Konfiguration.getInstanz();
		HashMap<String,Ziel> z = k.getZiele();
		m_entscheidungspunkt = k.getEntscheidungspunkte();

		RoutenAuswahlEmpfangen.ZielEntscheidungspunkt sz;
		String fr;

		// Looks up the current state of this target at this decision point. A null result fails
		// the check below.
		sz = z.get(zPid).getZielentscheidungspunkte().get(epPid);

		// Normalfahrtrichtung
		fr = m_entscheidungspunkt.get(epPid).getParameterEntscheidungspunktNormalFahrtRichtungen().getFahrtrichtung(zPid);
		// A missing normal direction is replaced by a fixed text. The comparison then does not run
		// on null, and nearly any r counts as different.
		if (fr==null){
			fr = "Keine Richtung";
		}

  		if(sz != null){

   			if(r.equalsIgnoreCase(sz.getFahrtrichtung()) && r.equalsIgnoreCase(fr)==false){
   				if(_debug)System.out.println("Schaltbildgenerierung Normalrichtung: Ziel: "+ zPid+ " EP: "+epPid +" Richtung: "+fr+" ok");
				if(_debug)System.out.println("Schaltbildgenerierung Soll:           Ziel: "+ zPid+ " EP: "+epPid +" Richtung: "+r+" ok");
				if(_debug)System.out.println("Schaltbildgenerierung Ist :           Ziel: "+ zPid+ " EP: "+epPid +" Richtung: "+sz.getFahrtrichtung()+" ok ");

   				return "ok";
			}
			else{
				if(_debug)System.out.println("Schaltbildgenerierung Normalrichtung: Ziel: "+ zPid+ " EP: "+epPid +" Richtung: "+fr);
				if(_debug)System.out.println("Schaltbildgenerierung Soll:           Ziel: "+ zPid+ " EP: "+epPid +" Richtung: "+r);
				if(_debug)System.out.println("Schaltbildgenerierung Ist :           Ziel: "+ zPid+ " EP: "+epPid +" Richtung: "+sz.getFahrtrichtung());
			}
		}
		return null;
    }

        /**
         * Static access to the connection stored in initialize. It returns null before that.
         */
        public static ClientDavConnection get_connection () {
            return m_connection;
        }
        /**
         * Static accessor for the location hint manager. It returns null until initialize has
         * created it.
         */
        public static TmcLocationHinweisVerwaltung getTmcLocationHinweisVerwaltung()
        {
            return m_tmcLocationHinweisVerwaltung;
        }
    }
