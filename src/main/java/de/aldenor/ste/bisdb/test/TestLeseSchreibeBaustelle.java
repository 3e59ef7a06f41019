/*
 * Tests that Baustelle objects make a round trip through the DaV. They create a dynamic Baustelle
 * object, check it is a member of the configured set, read it back and compare it field by field,
 * then delete it. Every test method first fetches the shared connection from TestIniDaV and stores
 * it in _davConn. It builds a BaustellenMenge on the set pid TestParams.__confObjPid_vmnMengeBau.
 * Creation, then reading and checking, then deletion must run in that order, because each step
 * looks the object up by its pid.
 */
package de.aldenor.ste.bisdb.test;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.bisdb.baudav.BaustelleLesen;
import de.aldenor.ste.bisdb.baudav.BaustellenMenge;
import de.aldenor.ste.bisdb.konifguration.Baustelle;
import de.aldenor.ste.bisdb.konifguration.BaustellenVerw;

import java.util.Arrays;
import java.util.Date;

public class TestLeseSchreibeBaustelle {
	/**
	 * Each test method overwrites this field, and testIsObjInMenge reads the field of a second
	 * instance after that instance's create method has filled it.
	 */
	public ClientDavInterface _davConn = null;

	@SuppressWarnings("unused")
	public void testLeseBaustelle(String sollPid) {
		_davConn = TestIniDaV.get_davConn();
		// Looks up the object for sollPid in the data model and reads it synchronously into a
		// Baustelle, which is then printed.
		Baustelle bau = new BaustelleLesen(_davConn).leseBaustelleSync(_davConn.getDataModel().getObject(sollPid));
		byte[] deb = null;
		System.out.println(bau);
	}

	public void testLeseDavBaustellenMenge() {
		_davConn = TestIniDaV.get_davConn();
		String objPid = TestParams.__confObjPid_vmnMengeBau;
		BaustellenMenge mB = new BaustellenMenge(_davConn, objPid);
		mB.leseDavBaustellen();
		System.out.println(mB.show_davBaustellen());
	}

	/**
	 * Deletes any object already using the pid derived from database id "4713", creates a new
	 * dynamic Baustelle object under that pid and returns it.
	 */
	public SystemObject testErzDynObjDbBaustelle() {
		String name = "Testbaustelle";
		String beschreibung = "Beschreibung der Testbaustelle. ";
		// Five doublings of the 32-character text give 32 × 32 = 1024 characters, so the
		// description is a long value.
		for (int i = 0; i < 5; i++) {
			beschreibung += beschreibung;
		}
		SystemObject obj = null;
		_davConn = TestIniDaV.get_davConn();
		String objPid = TestParams.__confObjPid_vmnMengeBau;
		BaustellenMenge menge = new BaustellenMenge(_davConn, objPid);

		String sollPid = BaustellenVerw.getInstance().berechneDavPidFromDbId("4713");

		String newName = "testuser_" + sollPid;
		// ein bereits vorhandenes Objekt mit derselben Pid wird vorher entfernt
		SystemObject zuLoeschen = _davConn.getDataModel().getObject(sollPid);
		if (zuLoeschen != null)
			menge.loeDynObjDbDaVBaustelle(zuLoeschen);
		// Uses the prefixed newName, the plain display name and the 1024-character description;
		// the last argument, -1, is passed on unchanged.
		obj = menge.erzDynObjDavBaustelle(sollPid, newName, name, beschreibung, -1);
		Baustelle bau = new Baustelle(obj);
		System.out.println(BaustellenVerw.getInstance().show_baustellen());
		return obj;
	}

	/**
	 * The result is true only if every check in the chain passes: the new object is in the set, it
	 * is gone from the set after removal, it is still found in the DaV, and it is no longer found
	 * after deletion. Only a failed creation returns early.
	 */
	public Boolean testIsObjInMenge() {
		_davConn = TestIniDaV.get_davConn();
		Boolean erg = true;
		SystemObject obj = null;
		// Uses a separate instance, so the connection must afterwards be read from tuec._davConn,
		// which tuec's create method has set.
		TestLeseSchreibeBaustelle tuec = new TestLeseSchreibeBaustelle();
		obj = tuec.testErzDynObjDbBaustelle();

		if (obj != null)
			System.out.println(obj.getPidOrNameOrId() + " erzeugt");
		erg = erg && (obj != null);
		if (!erg)
			return erg;
		// ***************************************

		String objPid2 = TestParams.__confObjPid_vmnMengeBau;
		BaustellenMenge menge = new BaustellenMenge(tuec._davConn, objPid2);
		Boolean objInMenge = menge.isObjInMenge(menge._mengenName, obj);
		System.out.println("objPid in Menge:" + objInMenge.toString());
		erg = erg && objInMenge;

		// ***************************************
		menge.entferneObjAusMenge(obj);
		objInMenge = menge.isObjInMenge(menge._mengenName, obj);
		System.out.println("objPid in Menge:" + objInMenge.toString());
		erg = erg && !objInMenge;

		// ***************************************
		String objPid = obj.getPidOrNameOrId();
		// Removing the object from the set is expected to leave it in the DaV, so looking it up by
		// pid must still find it.
		SystemObject objT = tuec._davConn.getDataModel().getObject(objPid);
		objInMenge = objT != null;
		System.out.println(objPid + " in Dav " + objInMenge.toString());
		erg = erg && objInMenge;
		// ***************************************
		menge.loeDynObjDbDaVBaustelle(obj);
		objT = tuec._davConn.getDataModel().getObject(objPid);
		objInMenge = objT != null;
		System.out.println(objPid + " in Dav " + objInMenge.toString());
		// After loeDynObjDbDaVBaustelle the same pid lookup must return null for the test to pass.
		erg = erg && !objInMenge;

		// ***************************************
		String ergText = "Test testIsObjInMenge() erfolgreich: " + erg.toString();
		if (erg) {
			System.out.println(ergText);
		} else {
			System.err.println(ergText);
		}
		return erg;
	}

	public Boolean testBaustelleLesenUndSchreiben() {
		_davConn = TestIniDaV.get_davConn();
		String mPid = TestParams.__confObjPid_vmnMengeBau;
		// Waits 3 seconds between writing and reading back.
		Boolean erg = testBaustelleLesenUndSchreibenIntern2(_davConn, mPid, 3);
		String outTxt0 = "Test Lesen/Schreiben Baustelle. Ergebis: ";
		if (erg) {
			String outTxt = outTxt0 + "OK";
			System.out.println(outTxt);
		} else {
			String outTxt = outTxt0 + "Fehler";
			System.err.println(outTxt);
		}
		return erg;
	}

	/**
	 * Schreibt eine von Hand gefuellte Baustelle in den DaV, liest sie nach
	 * waitSek Sekunden wieder, vergleicht die Werte und loescht das Objekt.
	 */
	public Boolean testBaustelleLesenUndSchreibenIntern2(ClientDavInterface davConn, String mengeSollPid, long waitSek) {
		String bau_nr = "4712";
		BaustellenMenge menge = new BaustellenMenge(davConn, mengeSollPid);
		// Starts without a DaV object, so every value is set by hand; sollPid is read only after
		// bau_nr has been set.
		Baustelle bau = new Baustelle((SystemObject) null);
		bau.set_bau_nr(bau_nr);
		String sollPid = bau.get_sollPid();

		//
		String kurzinfo = "KURZINFOyyy_" + sollPid;
		String beschreibung = "Beschreibung_" + sollPid;
		// Interpreted as milliseconds by new Date(long), and compared again through getTime()
		// after reading back.
		long startzeit = 1827387392;
		// 39600000 ms / 3600000 = 11 hours.
		long dauer = 39600000;
		// The order matters: after reading back, the segments are compared with these pids index
		// by index.
		String[] strassenSegPids = { "ass.n.10900.n.10899.0", "iss.n.10899.n.10898.0", "ass.n.10899.n.10898.0" };
		long vonPos = 11L;
		long bisPos = 33L;
		long status = 3L;
		int restk = 555;
		int veranlasser = 1;
		long anzGesFahrstr = 5L;
		// Boxed Byte values, so that Arrays.equals(Object[], Object[]) can compare them element by
		// element with the toArray() result of the read list.
		Byte[] lagenGesFahrstr = { 1, 2, 3, 4, 5 };

		//
		bau.set_kurzinfo(kurzinfo);
		bau.set_beschreibung(beschreibung);
		bau.set_startZeit(new Date(startzeit));
		System.out.println(new Date(startzeit));
		bau.set_dauerMs(dauer);
		for (String s : strassenSegPids) {
			bau.add_StrassenSegObjs(davConn.getDataModel().getObject(s));
		}
		bau.set_startOffset(vonPos);
		bau.set_endOffset(bisPos);
		bau.set_status((short) status);
		bau.set_restKapazitaet(restk);
		bau.set_veranlasser((short) veranlasser);
		bau.set_anzahlGesperrteFahrstreifen(anzGesFahrstr);

		for (Byte b : lagenGesFahrstr) {
			bau.add_lageGesperrterFahrstreifen(b);
		}
		//
		System.out.println("Baustellendaten von Hand gesetzt");
		System.out.println(bau);
		// A false return means nothing was written, so the test stops before waiting.
		if (!menge.erzDynObjDaVBaustelle(bau, 1)) {
			System.err.println("BaustellenDaten konnten nicht an DaV uebermittelt werden");
			return false;
		}
		System.out.println("Baustellendaten in Dav gespeichert");
		// Drops the local copy, so every value checked later has to come from the DaV object.
		bau.dispose(true);
		bau = null;

		System.out.println("Java Struktur geloescht");
		System.out.println(BaustellenVerw.getInstance().show_baustellen());

		// warte , bis Neukonfiguration erfolgt ist.
		try {
			// 1000 × waitSek in long arithmetic; for waitSek = 3 that is 3000 ms. If the sleep is
			// interrupted, the stack trace is printed and the test carries on.
			Thread.sleep(1000 * waitSek);
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
		// Reads the set again after the wait so that the new object can be found in it by pid.
		menge.leseDavBaustellen();
		System.out.println("DaVBaustellenmenge neu gelesen");
		System.out.println(menge.show_davBaustellen());
		//
		SystemObject objG = menge.get_davBaustelle(sollPid);
		if (objG == null) {
			System.err.println("erzeugtes DAV BaustellenObjekt konnte nicht aus Menge gelesen werden");
			return false;
		}

		Baustelle bauII = new Baustelle(objG);
		bauII.set_bau_nr(bau_nr);
		System.out.println(bauII);
		BaustelleLesen bdN = new BaustelleLesen(davConn);

		bdN.leseBaustelleSync(davConn.getDataModel().getObject(sollPid));
		byte[] debug = null;
		System.out.println("Baustellendaten aus DaV gelesen");
		System.out.println(bauII);

		// Because && short-circuits, the getters after the first mismatch are not called; the
		// segment count check still runs and can set the result to false.
		Boolean alleGleich = true;

		alleGleich = alleGleich && bauII.get_kurzinfo().equals(kurzinfo);
		alleGleich = alleGleich && bauII.get_beschreibung().equals(beschreibung);
		alleGleich = alleGleich && (bauII.get_startZeit().getTime() == startzeit);
		alleGleich = alleGleich && (bauII.get_dauerMs() == dauer);
		if (bauII.get_strassenSegObjs().size() != strassenSegPids.length) {
			alleGleich = false;
		} else {
			for (int i = 0; i < strassenSegPids.length; i++) {
				// Compares each read segment's pid with the expected pid at the same position.
				alleGleich = alleGleich && strassenSegPids[i].equals(bauII.get_strassenSegObjs().get(i).getPid());
			}
		}
		alleGleich = alleGleich && bauII.get_startOffset() == vonPos;
		alleGleich = alleGleich && bauII.get_endOffset() == bisPos;
		alleGleich = alleGleich && bauII.get_status() == status;
		alleGleich = alleGleich && bauII.get_restKapazitaet() == restk;
		alleGleich = alleGleich && bauII.get_veranlasser() == veranlasser;
		alleGleich = alleGleich && bauII.get_anzahlGesperrteFahrstreifen() == anzGesFahrstr;
		// Compares the number and order of the lanes; a different order counts as a mismatch.
		alleGleich = alleGleich && Arrays.equals(bauII.get_lageGesperrteFahrstreifen().toArray(), lagenGesFahrstr);

		System.out.println("Gelsene mit geschriebenen Parametern verglichen. Erg=" + alleGleich);

		// The object to delete is looked up through the BaustellenVerw registry, falling back to objG.
		Baustelle bauIII = BaustellenVerw.getInstance().get_baustelle(sollPid);
		if (bauIII != null)
			System.out.println("Baustelle gefunden1:" + bauIII.get_sollPid());
		else {
			System.out.println("Baustelle nicht gefunden1:");
		}
		SystemObject objL = (bauIII != null) ? bauIII.getDavObjekt() : objG;

		// A failed delete returns false even when all values matched.
		Boolean test = menge.loeDynObjDbDaVBaustelle(objL);
		if (!test) {
			System.err.println("Baustellen Objekt konnte nicht geloescht werden");
			return false;
		}

		String ergText = "Ergebnis BaustelleSchreibeLeseTest: ";
		// Only success is printed here; on a mismatch the method just returns false.
		if (alleGleich) {
			ergText += "ok";
			System.out.println(ergText);
		}
		return alleGleich;
	}

	public static void main(String[] args) {
		TestLeseSchreibeBaustelle tc = new TestLeseSchreibeBaustelle();
		// Runs only the set-reading test; System.exit(0) then ends the JVM whatever threads the
		// connection still has running.
		tc.testLeseDavBaustellenMenge();

		System.exit(0);

	}
}
