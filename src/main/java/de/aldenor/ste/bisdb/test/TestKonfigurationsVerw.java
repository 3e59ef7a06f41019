package de.aldenor.ste.bisdb.test;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.ste.bisdb.konifguration.KonfStrassenZuege;
import de.aldenor.ste.bisdb.konifguration.Konfiguration;
import de.aldenor.ste.bisdb.konifguration.StrassenZug;

import java.util.List;

/**
 * TestKlasse
 * 0. Verbindung zu DaV (Test bezogen auf konkretes Beispiel)
 * 1. Beziehen Konfigurationsbereich ab Konfigurations-Objekt
 * 2. Ermitteln der Strassensegmente eines Netzes
 * 3. Erzeugen der Strassenzuege
 *
 */
public class TestKonfigurationsVerw {
	/**
	 * Verbindungsobjekt
	 */
	public ClientDavInterface _davConn = null;
	/**
	 * stellt Verbindung zu DaV her zum didaktischen System
	 */
	public void verbinde() {
		if (_davConn!=null) return;
		TestIniDaV d = new TestIniDaV();
		d.init(null);
		_davConn = d.get_connection();
	}
	/**
	 * Test
	 * Strassendaten werden fuer Netz ermittelt
	 */
	public void test_leseStrassensegmente  () {
		verbinde();
		Konfiguration konf = Konfiguration.getInstance();
		// The singleton needs the connection before it can read the network objects.
		konf.set_davConn(_davConn);

		ConfigurationObject netz=null;
		// The pid must name a ConfigurationObject, otherwise the cast throws.
		netz= (ConfigurationObject) _davConn.getDataModel().getObject("verkehrsModellNetz.nwNbaKK");
		List assDavObj = konf.getAssFuerNetz(netz);
		System.out.println("#aeussere Strassensegmente:" + assDavObj.size()); 
	    List issDavObj = konf.getIssFuerNetz(netz);
		System.out.println("#innere Strassensegmente:" + issDavObj.size());
	}

	/**
	 * Teste Erzeugung Strassenzuege
	 */
	public void test_erzeugeStrassenzuege  (String konfObjektPid) {
		String konfObjParam =null;
		// A null pid falls back to the configuration object from TestParams.
		if (konfObjektPid==null) konfObjParam = TestParams.__confObjPid_vmnSeg;
		else konfObjParam = konfObjektPid;
		// bedarfsweise connect
		verbinde();

		test_erzeugeStrassenzuegeIntern(_davConn,konfObjParam);
	}
/**
 * erzeugt Strassenzuege und gibt sie aus
 * @param conn
 * @param konfObjPid Pid
 */
	public void test_erzeugeStrassenzuegeIntern(ClientDavInterface conn, String konfObjPid) {
		KonfStrassenZuege kSz=null;
		Konfiguration konf = Konfiguration.getInstance();
		// Objects for konfObjPid are determined first, then the street chains are built from the
		// singleton.
		konf.bestimmeObjekte(conn,konfObjPid);
	    kSz = KonfStrassenZuege.getInstance();
		kSz.erzeugeStrassenzuege();
	    // test selbst 
	    System.out.println(kSz.toString());
		// alle alten loeschen
	    TestUtlAusgabe.delDbDavDaten(konfObjPid);
	    
        // test ausgabe
        for (StrassenZug strassenZug : kSz.get_strassenZuege()) {
	    	// Segments of each chain are written out after the old data for the same pid was
	    	// deleted.
	    	TestUtlAusgabe.ausListDb(strassenZug.get_strassenZugSegs(),konfObjPid,false);
	    }
	}
	/**
	 * testet.
	 * @param args .
	 */
	public static void main(String[] args) {
	    (new TestKonfigurationsVerw()).test_erzeugeStrassenzuege(null);
		// The process always ends with status 1.
		System.exit(1);
		
	}


}
