/*
 * Runs set and object lookups against a data distributor connection. main builds a fixed argument
 * list, initialises a connection through TestIniDaV with it, prints the configuration authority's
 * default area, and then lists the objects of one type. Every instance method reads through the
 * connection handed to the constructor. testLeseObjsVomTyp, testGetObjectFromName and
 * testExistsObj each end the process with System.exit, so at most one of them can run per start.
 */
package de.aldenor.ste.naessestufen.testDav;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.ConfigurationChangeException;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.bisdb.libdav.DavUtlFuncs2;
import de.aldenor.ste.bisdb.test.TestIniDaV;
import de.aldenor.sys.funclib.vewdynobj.VerwaltungDynObj;

import java.util.ArrayList;

/**
 * Testet Mengen- und Objektfunktionen am Datenverteiler.
 */
public class TestMengeNaesseStufe 
{
	/** Verbindungsobjekt */
	private ClientDavInterface m_davConn = null;

	/** Konstruktor */
	public TestMengeNaesseStufe(final ClientDavInterface con) {
		m_davConn = con;
	}

	/**
	 * Prints what DavUtlFuncs2 finds for the given type in the connection's data model, turned
	 * into text by concatenation with an empty string.
	 */
	public void leseObjsVomTyp(String typ) {
		String txt2 = "" + DavUtlFuncs2.getInstance().bestimmeObjekteZuTyp(
				typ, m_davConn.getDataModel());
		System.out.println(txt2);
	}

	public void testLeseMenge() {
		String atgName = "UFDM.B27.4101.N";
		String objPid = "UmfeldDatenSensoren";
		String pidAnlage2 = "bw.uz.B27.streckenBeeinflussungsAnlage.testSBA1";
		// Reads the set UmfeldDatenMessStellen of the plant object with this pid and prints the
		// result as text.
		String txt3 = "" + DavUtlFuncs2.getInstance().leseMenge(
				pidAnlage2, "UmfeldDatenMessStellen", m_davConn.getDataModel());
		System.out.println(txt3);
		
	}

	public void erweitereMenge() {
		String pidAnlage = "bw.uz.B27.streckenBeeinflussungsAnlage.testSBA1";
		String atg1 = "UmfeldDatenMessStellen";
		// The connection is set on the management object before erweitereMenge is called.
		// Configuration-change and illegal-argument errors are only printed, so the method returns
		// normally after a failure.
		VerwaltungDynObj vdo = new VerwaltungDynObj();
		vdo.setConnection(m_davConn);
		String pidObj = "bw.uz.B27.streckenBeeinflussungsAnlage.umfeldDatenMessstelle.testUdms.1";
		try {
			vdo.erweitereMenge(pidObj, atg1, pidAnlage);
		} catch (ConfigurationChangeException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	public void testLeseObjsVomTyp() {
		String typ = "typ.ufdsStufeNiederschlagsIntensität";
		typ = "typ.umfeldDatenMessStelle";
		typ = "typ.benutzer";
		typ = "typ.sswSbaUmfeldDatenMessStelle";
		typ = "typ.nbaMessQuerschnitt";
		// Only the last assignment to typ reaches the lookup. The process then ends with status 1.
		this.leseObjsVomTyp(typ);
		System.exit(1);
	}

	public void testGetObjectFromName() {
		String benutzer = "benutzer.tester";
		// Prints whatever getObject returns for the pid, which shows as "null" if the lookup
		// yields null.
		SystemObject benutzerO = m_davConn.getDataModel().getObject(benutzer);
		System.out.println(benutzerO);
		System.exit(1);
	}

	public void testExistsObj() {
		String pidPM = "bw.uz.B27.streckenBeeinflussungsAnlage.umfeldDatenMessstelle.testUdms.1";
		String typPM = "typ.umfeldDatenMessStelle";
		typPM = "typ.sswSbaUmfeldDatenMessStelle";
		DataModel typOt = m_davConn.getDataModel();

		boolean exists;
		SystemObject o = DavUtlFuncs2.getInstance().getSysObj(
				pidPM, typPM, typOt, 2, null);

		// The object counts as existing exactly when getSysObj returns a non-null result.
		exists = (o != null);
		System.out.println(exists);
		System.exit(1);
		
	}


	/**
	 * Reads the configuration authority's data for
	 * atg.konfigurationsVerantwortlicherEigenschaften. Only when the text array defaultBereich
	 * holds exactly one entry is that entry resolved as an object and its pid returned. Missing
	 * data or any other entry count yields null.
	 */
	private String bestimmeDefaultBereich() {
		ClientDavInterface con = this.m_davConn;
		SystemObject konfigObj = (SystemObject) con.getDataModel().getConfigurationAuthority();
		AttributeGroup atg = con.getDataModel().getAttributeGroup("atg.konfigurationsVerantwortlicherEigenschaften");
		Data daten = konfigObj.getConfigurationData(atg);
		Data.TextArray verweisBereichDaten;
		if (daten != null) {
			verweisBereichDaten = daten.getTextArray("defaultBereich");
			if (verweisBereichDaten.getLength() == 1) {
				konfigObj = con.getDataModel().getObject(
						verweisBereichDaten.getText(0));
				return konfigObj.getPid();
			}
		}
		return null;
	}


	/**
	 * Initialisierungs-Argumentliste. Einfach und ohne Archiv.
	 * 
	 * @return Argumentliste als String-Array
	 */
	private static String[] initArgs() {
		// Initialiserungsargumente bestimmen
		ArrayList<String> arg = new ArrayList<String>();

		// These settings are passed to TestIniDaV.init in main.
		arg.add("-datenverteiler=" + "203.0.113.127:8083");
		arg.add("-debugSetLoggerAndLevel=" + "de.aldenor.ste.sdn.dg.libDaV.TestDebugDaV:ALL");
		arg.add("-debugLevelStdErrText=" + "WARNING");

		arg.add("-benutzer=" + "Hintergrund");
		arg.add("-authentifizierung=" + "c:/kernsoftware-3.4.2-beispielsystem/skripte-dosshell/passwd");
		
		// The same plant pid that testLeseMenge and erweitereMenge use as literals.
		arg.add("-anlage_pid=" + "bw.uz.B27.streckenBeeinflussungsAnlage.testSBA1");

		return arg.toArray(new String[]{});

	}

	public static void main(String[] args)
	{
		String[] argsD;
		TestIniDaV jdt;
		ClientDavInterface davConn;

		// Verbindung holen
		argsD = initArgs();
		jdt = new TestIniDaV();
		jdt.init(argsD);
		davConn = jdt.get_davConn();
		
		TestMengeNaesseStufe tm = new TestMengeNaesseStufe(davConn);

		// Default-Bereich des Konfigurationsverantwortlichen ermitteln
		String txt = tm.bestimmeDefaultBereich();
		System.out.println(txt);
		

		// This call exits the process with status 1, so nothing added after it would run.
		tm.testLeseObjsVomTyp();
	}
}
