/*
 * Reads a construction site object from the data distributor, fills in its remaining capacity from
 * the data distributor and prints it.
 */
package de.aldenor.ste.bisdb.test;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.bisdb.konifguration.Baustelle;

public class TestLeseBaustelleAusDaV {
	/**
	 * Test
	 */
	public void leseBaustellenEigenschaften() {
		// get_davConn starts the connection with the default arguments on its first call and
		// reuses the static connection afterwards.
		ClientDavInterface conn = TestIniDaV.get_davConn(); 
		String baustellenPid = "DbBaustelle2008000001248";
		SystemObject baustelleDavObj = conn.getDataModel().getObject("teststau");
		Baustelle baustelle = new Baustelle(baustelleDavObj);
		baustelle.setRestKapazitaetFromDaV(conn, null);
		System.out.println(baustelle);
	}
	
public static void main(String[] args) {
	TestLeseBaustelleAusDaV bst = new TestLeseBaustelleAusDaV();
	bst.leseBaustellenEigenschaften();
	
		
		System.exit(0);
		
	}

}
