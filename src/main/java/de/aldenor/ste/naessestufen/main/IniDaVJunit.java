package de.aldenor.ste.naessestufen.main;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.ste.naessestufen.defs.Defs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Generische Hilfe beim Initialisieren eines MainXxxJunit. Verwaltung der initialisierten DaV-Connection<br>
 */
public class IniDaVJunit extends MainNs {
	/**
	 * Stays null until initialize or setDavConn is called. The constructor does not set it.
	 */
	ClientDavInterface _davConn;

	/**
	 * Pruefmesstelle aus den Args holen.
	 * @param modus
	 *            2 wenn ein fehlender Wert als schwerer Fehler gelten soll, sonst null
	 * @return die Pruefmesstelle
	 * @throws IllegalArgumentException f.a.a. modus==2
	 */
	static public String getPruefMesstelle(int modus) {
		// Reads from the built-in defaults, not from real program arguments. Because the defaults
		// always contain this key, the exception can only occur if the entry is removed.
		String paramName = "pruefMesstelle";
		String pruefMesstelle = initArgsAsMap().get(paramName);
		if (pruefMesstelle == null && modus == 2) {
			String msg = "Keine Pruefmesstelle (" + paramName + ") definiert.";
			// Element 1 is normally the frame of this method, so the message names IniDaVJunit.
			String className = Thread.currentThread().getStackTrace()[1].getClassName();
			msg += Defs.NL + "(Parameter " + paramName + " in " + className + "." + "initArgsAsMap() )";
			throw new IllegalArgumentException(msg);
		}
		return pruefMesstelle;
	}

	/**
	 * Ermittelt die Wartezeit vor dem Lesen.<br>
	 * 
	 * @param modus
	 *            2 wenn ein fehlender Wert als schwerer Fehler gelten soll, sonst null
	 * @return die Zeit in Sekunden
	 * @throws IllegalArgumentException
	 *             f.a.a. modus==2
	 */
	static public Integer getWarteVorLesenSec(int modus) {
		String paramName = "warteVorLesenSec";
		String warteVorLesenSecText = initArgsAsMap().get(paramName);
		if (warteVorLesenSecText == null && modus == 2) {
			String msg = "Keine Lesewartezeit (" + paramName + ") definiert.";
			String className = Thread.currentThread().getStackTrace()[1].getClassName();
			msg += Defs.NL + "(Parameter " + paramName + " in " + className + "." + "initArgsAsMap() )";
			throw new IllegalArgumentException(msg);
		}
		Integer warteVorLesenSec = null;
		if (warteVorLesenSecText != null) {
			// Non-numeric text throws NumberFormatException, e.g. "1" gives 1 but "1s" fails. With
			// modus other than 2, a missing value returns null.
			warteVorLesenSec = new Integer(warteVorLesenSecText);
		}
		return warteVorLesenSec;
	}

	/**
	 * Default-Parameter fuer die Konnektierung.<br>
	 * 
	 * @return Liste der Schluessel/Werte zu den definitionsgemaessen Parameter, welche als -P=V args mitgegeben
	 * werden
	 */
	public static Map<String, String> initArgsAsMap() {
		// LinkedHashMap keeps insertion order, so the generated argument array follows the order
		// of the puts below.
		Map<String, String> argsMap = new LinkedHashMap<String, String>();
		argsMap.put("datenverteiler", "203.0.113.10:8083");
		argsMap.put("benutzer", "Hintergrund");
		argsMap.put("debugLevelStdErrText", "WARNING");
		argsMap.put("authentifizierung", "c:/kernsoftware-3.4.2-beispielsystem/skripte-dosshell/passwd");
		argsMap.put("pruefMesstelle", "swarco.pua.ssw.sba.sswSbaUmfeldDatenMessStelle");

		argsMap.put("warteVorLesenSec", "1");
		argsMap.put("anlage_pid", "KEINE_ANLAGE");
		// 1000 * 60 * 1 = 60000 ms. The offset is one tenth of that, 6000 ms, and both are stored
		// as decimal strings.
		Integer zyklusLaenge = 1000 * 60 * 1; // 60 sec
		argsMap.put("ZyklusLaenge", "" + zyklusLaenge);
		argsMap.put("ZyklusOffset", "" + (zyklusLaenge / 10));
		argsMap.put("deb_mylogger", "c:/temp/naessestufenJunit.log::0::WARNING|ERROR|VERLAUF0");
		return argsMap;
	}

	/**
	 * Aufbereitung allfaelliger Parameter in der Form -Schluessel=Wert<br>
	 * 
	 * @param argsMap die Parameter als Schluessel/Werte
	 * @return Strings mit "-P=V"
	 */
	public static String[] mapArgsToStrArr(Map<String, String> argsMap) {
		List<String> argListe = new ArrayList<String>();
		String connSchluessel, connWert;
		for (Map.Entry<String, String> entry : argsMap.entrySet()) {
			connSchluessel = entry.getKey();
			connWert = entry.getValue();
			// E.g. "benutzer" / "Hintergrund" gives "-benutzer=Hintergrund". A null value would
			// appear as the text "null".
			String arg = "-" + connSchluessel + "=" + connWert;
			argListe.add(arg);
		}
		return argListe.toArray(new String[0]);
	}

	int j;

	/**
	 * Aufbereitung der Default-Parameter in der Form -Schluessel=Wert<br>
	 * 
	 * @return die Default-Argumente aufbereitet
	 */
	public static String[] initArgs() {
		Map<String, String> argsMap = initArgsAsMap();
		return mapArgsToStrArr(argsMap);
	}

	/**
	 * Konstruktor mit den Default-Argumenten
	 */
	public IniDaVJunit() {
		// The superclass only ever receives the built-in defaults, and no caller-supplied
		// arguments reach it.
		super(initArgs());
	}

	/**
	 * Uebernimmt die Konnektion am DaV.
	 * 
	 * @param davConn
	 *            die Konnektion am DaV
	 * @throws IllegalArgumentException
	 */
	public void initialize(ClientDavInterface davConn) throws IllegalArgumentException {
		// The connection is not checked, so null simply clears it.
		this._davConn = davConn;
	}

	/**
	 * Liefert die Konnektion am DaV.<br>
	 * Ist keine gesetzt, wird null geliefert
	 * 
	 * @return die Konnektion
	 */
	public ClientDavInterface getDavConn() {
		return _davConn;
	}

	public void setDavConn(ClientDavInterface davConn) {
		_davConn = davConn;
	}

	/**
	 * Initialisiert mit den Default-Argumenten<br>
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		// The args parameter is ignored, and the instance is built from the defaults alone.
		new IniDaVJunit();
		System.out.println("ok initialized");
	}

}
