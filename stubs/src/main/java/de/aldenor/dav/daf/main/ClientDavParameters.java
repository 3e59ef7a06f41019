package de.aldenor.dav.daf.main;

import de.aldenor.sys.funclib.commandLineArgs.ArgumentList;

/**
 * Stand-in (stubs/): the parameters of a connection. The address is the world file; an address
 * that names no file, or none at all, connects to the world that this process already holds.
 */
public class ClientDavParameters {
	private String m_adresse = "";
	private String m_benutzer = "";

	public ClientDavParameters() {
	}

	public ClientDavParameters(String[] argumente) {
		this(new ArgumentList(argumente));
	}

	public ClientDavParameters(ArgumentList argumente) {
		m_adresse = argumente.fetchArgument("-datenverteiler=").asString();
		m_benutzer = argumente.fetchArgument("-benutzer=").asString();
		argumente.fetchArgument("-authentifizierung=");
	}

	public String getDavCommunicationAddress() {
		return m_adresse;
	}

	public void setDavCommunicationAddress(String adresse) {
		m_adresse = adresse;
	}

	public void setDavCommunicationSubAddress(int unterAdresse) {
	}

	public String getUserName() {
		return m_benutzer;
	}

	public void setUserName(String benutzer) {
		m_benutzer = benutzer;
	}

	public void setUserPassword(String passwort) {
	}
}
