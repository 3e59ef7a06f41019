package de.aldenor.sys.funclib.application;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavParameters;
import de.aldenor.sys.funclib.commandLineArgs.ArgumentList;
import de.aldenor.sys.funclib.debug.Debug;
import de.aldenor.sys.funclib.operatingMessage.MessageSender;

/**
 * Stand-in for the function library's application runner (stubs/, not the product): takes its
 * own arguments (-datenverteiler=WORLD FILE, -benutzer=, -authentifizierung=, -debugLevelStdErrText=
 * and the other debug arguments), hands the rest to the application's parseArguments, connects to
 * the world and calls initialize. A failure to start ends the program with status 1.
 */
public final class StandardApplicationRunner {
	public static void run(StandardApplication applikation, String[] argumente) {
		run(applikation, "typ.applikation", argumente);
	}

	public static void run(StandardApplication applikation, String applikationsTyp, String[] argumente) {
		ArgumentList liste = new ArgumentList(argumente);
		Debug.init(applikation.getClass().getSimpleName(), liste);
		MessageSender.getInstance().setApplicationLabel(applikation.getClass().getSimpleName());
		try {
			ClientDavParameters parameter = new ClientDavParameters(liste);
			if (parameter.getUserName().isEmpty()) {
				parameter.setUserName(applikation.getClass().getSimpleName());
			}
			applikation.parseArguments(liste);
			ClientDavConnection verbindung = new ClientDavConnection(parameter);
			verbindung.connect();
			verbindung.login();
			applikation.initialize(verbindung);
		} catch (Exception e) {
			Debug.getLogger().error("Applikation konnte nicht gestartet werden", e);
			System.exit(1);
		}
	}
}
