/*
 * Checks configuration wrapper objects (road, street segments, TMC points) against fixed values of
 * a known example system reached through the data distributor. Each test first calls verbinde,
 * which opens the connection once and keeps it in _davConn, then looks up a system object by pid
 * in the data model, wraps it and compares its getters with expected constants. The result goes to
 * stdout on success and to stderr on failure. test_newAll runs four of these tests by name through
 * reflection and ANDs their results via outTeilergErg.
 */
package de.aldenor.ste.bisdb.test;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.bisdb.baudb.DbWrapper;
import de.aldenor.ste.bisdb.konifguration.AeusseresStrassenSegment;
import de.aldenor.ste.bisdb.konifguration.InneresStrassenSegment;
import de.aldenor.ste.bisdb.konifguration.Strasse;
import de.aldenor.ste.bisdb.konifguration.StrassenTeilSegment;
import de.aldenor.ste.bisdb.konifguration.TmcLocationPunkt;
import de.aldenor.sys.funclib.debug.Debug;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * TestKlasse
 * 0. Verbindung zu DaV (Test bezogen auf konkretes Beispiel)
 * 
 * 1. Tests der Konfigurationsobjekte (Strassen, Segmente, TMC-Punkte)
 */
public class TestKonfiguration {
	/**
	 * Verbindungsobjekt
	 */
	public ClientDavInterface _davConn = null;
	/**
	 * stellt Verbindung zu DaV her zum didaktischen System
	 */
	public void verbinde() {
		// Returns early once connected, so repeated tests in one instance share a connection;
		// init(null) starts the standard application runner with the built-in default arguments,
		// and initialize stores the connection in the static field that get_connection reads.
		if (_davConn!=null) return;
		TestIniDaV d = new TestIniDaV();
		d.init(null);
		_davConn = d.get_connection();
	}

	/**
	 * gibt alle TMC-Punkte aus
	 */
	public void test2() {
		verbinde();
		
	    DataModel dm = _davConn.getDataModel();
	 
	   // getElements lists every object of the type "typ.tmcPunkt"; each is printed as name, pid,
	   // id.
	   List<SystemObject> objSets= dm.getType("typ.tmcPunkt").getElements();
	 
	   for (SystemObject sysOb:objSets) {
		   System.out.println(sysOb.getName() + ","
		    		+sysOb.getPid() +"," + sysOb.getId());		   
	   }
		
    }
	/**
	 * 
	 * @param pid 
	 * @return true falls ok
	 */
	public Boolean test_nbaMqPidToMqPid(String pid) {
		Boolean ok;
		String pid_a = "nba.mq.MQ_1.060_HFB_SW";
		// A null argument keeps the fixed example pid.
		if (pid!=null) pid_a = pid;
		verbinde();
		String pid1 = nbaMqPidToMqPid(pid_a,_davConn.getDataModel());
		// Success only means that some referenced pid was found; its value is not compared.
		ok = (pid1!=null);
		String er ="nbaMqPid=" + pid_a + " =>mqPid=" + pid1;
		
		System.out.println(er);
		return (ok);
}
	/**
	 * liefert mqPid zu nbaMqPid
	 *
	 * @param nbaMqPid
	 * @param dm
	 * @return mqPid oder null
	 */
	public String nbaMqPidToMqPid(String nbaMqPid, DataModel dm) {
		String mqPid = null;
		String er = "lese nbaMq zu Pid." + nbaMqPid;
		SystemObject sysOb = null;
		sysOb = dm.getObject( nbaMqPid);		
		// If no object is found for the pid, a warning is logged and null returned before any
		// configuration data is read.
		if (sysOb==null){
			er = er + "liefert null";
			Debug.getLogger().warning(er);			
			return null;
		}
		// dav-objekt ist nun da !
		Data nbaMqD = null;
		// The configuration data of atg.nbaMessQuerschnitt holds the reference attribute
		// MessQuerschnittReal; the pid of the referenced object is the result. Missing data or a
		// missing reference leaves mqPid null, which is logged below.
		nbaMqD = sysOb.getConfigurationData(dm.getAttributeGroup("atg.nbaMessQuerschnitt"));
		if (nbaMqD != null) {
			Data.ReferenceValue reValue = nbaMqD.getReferenceValue("MessQuerschnittReal");
		    if (reValue != null)
		    	mqPid = reValue.getSystemObject().getPid();
	    }
		if (mqPid==null) {
			er = "mqPid zu nbqMqPid"+ "(" + nbaMqPid + ")" + " nicht ermittelbar.";
			Debug.getLogger().warning(er);
		}
		return mqPid;
	}
		/**
	 * Test
	 * @return Boolean ok
	 */
	public boolean test_newStrassenTeilSegment() {
		String pid = "sts.02732.RP"; // 45448 EBL-KD-Nord-A-04abELT01
		verbinde();
		StrassenTeilSegment strSeg = null;
		
		SystemObject sysOb = _davConn.getDataModel().getObject(pid);
		strSeg = new StrassenTeilSegment(sysOb);
		// The offset is set by the test itself, so the later check only verifies that it is stored
		// and returned unchanged.
		strSeg.setOffset(11122L);
       
		boolean ok = strSeg.getAnzahlFahrstreifen()==2;
	    ok = ok && strSeg.getLaenge()==580;  
        ok = ok && strSeg.getBetriebsKilometer()==45448; 
        // BKE = BKA+L
	    ok = ok && strSeg.getBetriebsKilometerEnde()==45448+580;
	       ok = ok && strSeg.getOffset()==11122;

	    String er ="test_newStrassenTeilSegment():" + ok;
		if (ok) System.out.println(er); else System.err.println(er);
		return ok;
	}
	/**
	 * Test
	 * @return Boolean ok
	 */
	public boolean test_newStrasse() {
		Boolean ok;
		String pid = "strasse.A.61.tmclc.07168";
		verbinde();
		Strasse strasse = null;
		
		SystemObject sysOb = _davConn.getDataModel().getObject(pid);
		strasse = new Strasse(sysOb);
		System.out.println(strasse);
		// Only the name is checked; the whole object is printed first for inspection.
		ok = strasse.get_name().equals("A61");
		String er ="test_newStrasse():" + ok;
	    System.out.println(er); 
		return ok;
	}

	/**
	 * Test
	 * @return Boolean ok
	 */
	public boolean test_newTmcLocationPunkt() {
		Boolean ok;
		String pid = "tmclc.10003"; // Al/Tn/City-West
		verbinde();
		TmcLocationPunkt tmcPunkt= null;
		SystemObject sysOb = _davConn.getDataModel().getObject(pid);
		System.out.println(sysOb);
		tmcPunkt= new TmcLocationPunkt(sysOb);
		// Daten validieren
	    ok = tmcPunkt.getLocationCode()==10003;
		ok = ok && tmcPunkt.getAusfahrtNummer().equals("147");
		ok = ok && tmcPunkt.getVorLocationCode()==10002;
	    ok = ok && tmcPunkt.getVorAusfahrtNummer().equals("148");
	    ok = ok && tmcPunkt.getNachLocationCode()==10004;
	    ok = ok && tmcPunkt.getNachAusfahrtNummer().equals("146");
					
		String er ="test_newTmcLocationPunkt():" + ok;
		System.out.println(er);
		return ok;
	}
	
	/**
	 * Test
	 * Referenzierte Modellgroessen (TMC-punkt wird nur zur Initialisierung mitgenutzt !)
	 * @return Boolean ok
	 */
	public boolean test_newAeusseresStrassenSegment() {
		Boolean ok;
		String pid = "ass.n.10056.n.10055.0"; // von 103 (1 nord-Neuenhagen) 104 Neuenhagen-Ost
		verbinde();
		AeusseresStrassenSegment assSeg= null;
		
		SystemObject sysOb = _davConn.getDataModel().getObject(pid);
		assSeg = new AeusseresStrassenSegment(sysOb);
	   // Daten validieren
		ok = assSeg.getStrassenName().equals("A1");
	    ok = ok && (assSeg.getLaenge() == 3417); // Laenge 
	    // This segment is expected to run against the TMC direction, so only a negative sign is
	    // checked.
	    ok = ok && (assSeg.getTmcRichtung()<0);	// Richtung 
	
	    // The TMC point is compared through the pid of its underlying data distributor object.
	    ok = ok && assSeg.getTmcPunkt().getDavObjekt().getPid().equals("tmclc.10055");
	    ok = ok && (!assSeg.getIsInneresStrassenSegment());
	    ok = ok && assSeg.getAusfahrtNummer().equals("103");
	    ok = ok && assSeg.getNachAusfahrtNummer().equals("104");

	    ok = ok && assSeg.getBetriebsKilometer() == 417729;
	    ok = ok && assSeg.getblockNummer().equals("105");

	    String er ="test_newAeusseresStrassenSegment():" + ok;
		if (ok) System.out.println(er); else System.err.println(er);
		return ok;
	}
	/**
	 * Test
	 * Referenzierte Modellgroessen
	 * @return Boolean ok
	 */
	public boolean test_newInneresStrassenSegment() {
		Boolean ok;
		String pid = "iss.n.10056.n.10055.0"; // von 103 (1 nord-Neuenhagen) 104 Neuenhagen-Ost
		verbinde();
		InneresStrassenSegment iss= null;
		
		SystemObject sysOb = _davConn.getDataModel().getObject(pid);
		iss = new InneresStrassenSegment(sysOb);
	   // Daten validieren
		ok = iss.getStrassenName().equals("A1");
	    // The null checks come before each getPid call, so a missing reference makes ok false and
	    // the short-circuiting && skips the pid comparison instead of throwing.
	    ok = ok && (iss.getVonDaVStrassenSegement() != null);	// Start 
	    ok = ok && (iss.getVonDaVStrassenSegement().getPid().equals("ass.n.10057.n.10056.0"));	// Start 
	    ok = ok && (iss.getNachDaVStrassenSegement() != null);	// Ende 
	    ok = ok && (iss.getNachDaVStrassenSegement().getPid().equals("ass.n.10056.n.10055.0"));	// Ende 

	    String er ="test_newInneresStrassenSegment():" + ok;
		if (ok) System.out.println(er); else System.err.println(er);
		return ok;
	}
	/**
	 * gibt Test- und Gesamtergebnis aus..
	 * @param methname Methodenname eines Tests (Methode ohne Parameter)
	 * @param ok Ergebnis
	 * @param okBis Gesamt bisher erfolgreich
	 * @return boolean true...
	 */
	private boolean outTeilergErg(String methname, Boolean ok, Boolean okBis ) {
      // Folds one partial result into the running total: once okBis is false the total stays
      // false.
      boolean okFin = okBis && ok;
      String er = methname.toString() +"():" + ok; 
	   if (ok) System.out.println(er); else System.err.println(er);
      return okFin;
	}

	/**
	 * ruft alle integrierten Tests in einem Gesamttest
	 * @return ok
	 */
	public boolean test_newAll() {
		verbinde();
		boolean ok = true;
		Boolean okTeil = null;
		
		// Tests are looked up by name with getMethod and no parameter types, so every listed name
		// must be a public method without parameters; its boolean result arrives boxed from
		// invoke.
		Class<?> meinRun = TestKonfiguration.class;
		LinkedList<String> meths = new LinkedList<String>();
		meths.add("test_newStrassenTeilSegment");meths.add("test_newTmcLocationPunkt");
		meths.add("test_newAeusseresStrassenSegment");meths.add("test_newInneresStrassenSegment");
		
		String methname;
		Iterator<String> meim=meths.iterator();
	        while (meim.hasNext()) 		{
		    methname =  meim.next();
		    // Any exception during lookup or invocation, including one thrown inside a test, is
		    // caught and counts as a failed partial and overall result.
		    try {		
        	        Method runme = null;
        	        runme = meinRun.getMethod(methname);
        	        okTeil = (Boolean) runme.invoke(this  );
        	} catch (Exception e){  System.err.println("Call to " +  methname + " failed.");   ok = false; okTeil = false; }
		    // Prints the partial result and carries the combined total to the next test.
		    ok = outTeilergErg(methname,okTeil,ok);
		} // next Test
		String okAnz ="Gesamttest: " + ok; 
		if  (ok)  System.out.println(okAnz); else System.err.println(okAnz);
		return ok;
	}

	/**
	 * testet u.
	 * @param args .
	 */
	public static void main(String[] args) {
		(new TestKonfiguration()).test_nbaMqPidToMqPid(null);
		// A DbWrapper instance is requested with these arguments before the outer segment test;
		// the process then exits with status 1 whatever the results.
		DbWrapper.getInstance("DEBUG","jdbc:odbc:BIS_DB");
		Boolean ok = (new TestKonfiguration()).test_newAeusseresStrassenSegment();
		System.exit(1);
		
	}


}
