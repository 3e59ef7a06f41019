/*
 * Reads the PIDs of measuring stations from a set in the DaV and builds the station management
 * from a list of such PIDs. A caller usually gets the list from getMesstellenDavVonMenge and
 * passes it to initDaVObjekteFromList, together with bit flags that choose whether a DaV writer is
 * registered and whether a reader is subscribed. The stations are created first and the
 * subscription comes last. The static methods run this flow against a test connection.
 */
package de.aldenor.ste.naessestufen.davKomm.data;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.naessestufen.data.NaesseErgObserverVerw;
import de.aldenor.ste.naessestufen.data.SswSbaMessstelleVerw;
import de.aldenor.ste.naessestufen.davKomm.DaVKommLeser;
import de.aldenor.ste.naessestufen.davKomm.DaVKommSchreiber;
import de.aldenor.ste.sdn.dg.lib.MyLogger;
import de.aldenor.ste.bisdb.libdav.DavUtlFuncs2;
import de.aldenor.ste.bisdb.test.TestIniDaV;
import de.aldenor.ste.naessestufen.main.MainGlobParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Methoden zur Konfiguration aus dem DaV heraus<br>
 */
public class KonfigDav {
	
	ClientDavInterface m_davConn = null;
	
	public KonfigDav(ClientDavInterface davConn) {
		// A null connection is rejected at once, so the other methods can use m_davConn without
		// checking it.
		if (davConn == null) {
			String msg = getClass().getName() + ".MessstelleDavVerw(davConn=null). ";
			throw new IllegalArgumentException(msg);
		}
		m_davConn = davConn;
	}

	/**
	 * Liest die PIDs aller Messstellen der angegebenen Menge aus dem DaV.
	 * Objekte, die nicht vom Typ der Umfelddatenmessstellen sind, werden übergangen.
	 * @param mengePid
	 * @param mengeName
	 */
	public List<String> getMesstellenDavVonMenge(String mengePid, String mengeName) {
		List<String> messstellenPids = new ArrayList<String>();
		List<SystemObject> messsVonMenge = 
			DavUtlFuncs2.getInstance().leseMenge(mengePid, mengeName, m_davConn.getDataModel());
		// An empty set is only logged as a warning; the loop then does nothing and the caller gets
		// an empty list.
		if (messsVonMenge.size() == 0) {
			String w = "Warning: Keine Messstelle gefunden. Menge " + mengePid + "." + mengeName + " ist leer";
			MyLogger.getInstance().logln("WARNING", w);
		}
		String tPid = "typ.sswSbaUmfeldDatenMessStelle";
		for (SystemObject obj : messsVonMenge) {
			String pid = obj.getPid();
			// Konsistenz prüfen
			if (obj.isOfType(tPid) == false) {
				String s = pid + " in Menge " + mengePid + "." + mengeName;
				s += " ist nicht vom Type " + tPid;
				continue;
			}
			messstellenPids.add(pid);
		}
		return messstellenPids;
	}
	
	
	public void initDaVObjekteFromList(List<String> messstellenPids, int initType) {
		// Bit 1 requests the subscription and bit 2 the writer, so initType 3 does both, 2 only
		// the writer, 1 only the subscription and 0 neither.
		boolean setAnmeldung = (initType & 1) != 0;
		boolean useDav = (initType & 2) != 0;
			
		
		if (useDav) {
			// The writer is registered as a result observer before any station exists.
			DaVKommSchreiber schreiber = new DaVKommSchreiber(m_davConn, 1);
			// Sind Daten geändert worden, wird der DaV-Schreiber direkt informiert.
			NaesseErgObserverVerw.getInstance().registerNaesseErgObserver(schreiber, "DaV-Schreiiber", 2);
		}
		
		// Es müssen nur die Namen rein gehen
		MessstelleDavVerw verw = MessstelleDavVerw.initInstance(m_davConn);
		// Every PID of the list is created as a station, each with null as its second argument.
		for (String pid : messstellenPids) {
			verw.erzeugeMessstelle(pid, null);
		}

		// jetzt erst die Anmeldung
		if (setAnmeldung) {
			// The reader is only created when bit 1 is set; with the flag clear the stations exist
			// but nothing is subscribed.
			DaVKommLeser leser = new DaVKommLeser(m_davConn, 1);
			verw.anmeldeMessstellenDaV(leser);
		}
	}
	
	

	/**
	 * Ruft ein paar Methoden der Verwaltungen auf für Testzwecke<br>
	 * @param davConn
	 */
	private static void testKonfig(ClientDavInterface davConn, int initType) {
		KonfigDav config = new KonfigDav(davConn);
		
		MainGlobParams.getInstance().getAnlagePid();
		List<String> messstellenPids = new ArrayList<String>();
		messstellenPids.add("bw.uz.B27.streckenBeeinflussungsAnlage.umfeldDatenMessstelle.testUdms.1");
		messstellenPids.add("bw.uz.B27.streckenBeeinflussungsAnlage.umfeldDatenMessstelle.testUdms.2");
		config.initDaVObjekteFromList(messstellenPids, initType);		
	}
	
	private static void testLeseObjekte() {
		TestIniDaV testIniDaV = new TestIniDaV();
		ClientDavInterface davConn = testIniDaV.get_davConn();
		
		KonfigDav config = new KonfigDav(davConn);
		
		List<String> messstellenPids = new ArrayList<String>();
		messstellenPids.add("bw.uz.B27.streckenBeeinflussungsAnlage.umfeldDatenMessstelle.testUdms.1");
		messstellenPids.add("bw.uz.B27.streckenBeeinflussungsAnlage.umfeldDatenMessstelle.testUdms.2");
		messstellenPids.add("bw.uz.B27.streckenBeeinflussungsAnlage.umfeldDatenMessstelle.testUdms.3");
		// initType 0 builds the stations without a writer or reader, and the two outputs that
		// follow show the resulting management contents.
		config.initDaVObjekteFromList(messstellenPids, 0);
		SswSbaMessstelleVerw ma = SswSbaMessstelleVerw.getInstance();
		System.out.println(ma.ausMessstellen());
		MessstelleDavVerw mda = MessstelleDavVerw.getInstance();
		System.out.println(mda.ausMessstellen());
		System.exit(0);
	}
		
	
	public static void main(String[] args) {

		testLeseObjekte();
		TestIniDaV testIniDaV = new TestIniDaV();
		ClientDavInterface davConn = testIniDaV.get_davConn();
		testKonfig(davConn, 3);
	}

}
