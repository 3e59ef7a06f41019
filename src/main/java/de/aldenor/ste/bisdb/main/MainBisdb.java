package de.aldenor.ste.bisdb.main;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.ste.bisdb.baudav.BaustellenMenge;
import de.aldenor.ste.bisdb.baudb.BaustellenDbVerw;
import de.aldenor.ste.bisdb.baudb.DbWrapper;
import de.aldenor.ste.bisdb.konifguration.Baustelle;
import de.aldenor.ste.bisdb.konifguration.KonfStrassenZuege;
import de.aldenor.ste.bisdb.konifguration.Konfiguration;
import de.aldenor.sys.funclib.application.StandardApplication;
import de.aldenor.sys.funclib.application.StandardApplicationRunner;
import de.aldenor.sys.funclib.commandLineArgs.ArgumentList;

import java.util.Map;

/**
 * Uebernahme der Baustellen aus der BIS-Datenbank in den Datenverteiler: liest die Strassenzuege
 * aus der Konfiguration und die Baustellen aus der Datenbank (Instanz BIS_LESER), legt jede als
 * dynamisches Objekt in der Menge "Baustellen" an und sendet ihre Parameter.
 * <br>Argument: -bisDbUrl=&lt;url der BIS-Datenbank&gt;
 */
public class MainBisdb implements StandardApplication {

	private String m_bisDbUrl = null;

	public static void main(String[] args) {
		StandardApplicationRunner.run(new MainBisdb(), args);
	}

	@Override
	public void parseArguments(ArgumentList argumentList) throws Exception {
		m_bisDbUrl = argumentList.fetchArgument("-bisDbUrl").asNonEmptyString();
	}

	@Override
	public void initialize(ClientDavInterface connection) throws Exception {
		Konfiguration.getInstance().bestimmeObjekte(connection, null);
		KonfStrassenZuege.getInstance().erzeugeStrassenzuege();

		DbWrapper.getInstance("BIS_LESER", m_bisDbUrl);
		Map<String, Baustelle> baustellen = BaustellenDbVerw.getInstance().leseBaustellenAusDb();
		if (baustellen == null) {
			return;
		}

		BaustellenMenge menge = new BaustellenMenge(connection, null);
		for (Baustelle baustelle : baustellen.values()) {
			menge.erzDynObjDaVBaustelle(baustelle, 2);
		}
	}
}
