package de.aldenor.dav.daf.main;

import de.aldenor.sys.funclib.commandLineArgs.ArgumentList;

/**
 * Stand-in (stubs/): the parameters of a connection. The address is the world file; an address
 * that names no file, or none at all, connects to the world that this process already holds.
 */
public class ClientDavParameters {
	private String m_adresse = "";
	private int m_unterAdresse;
	private String m_benutzer = "";
	private String m_passwort = "";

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

	public int getDavCommunicationSubAddress() {
		return m_unterAdresse;
	}

	public void setDavCommunicationSubAddress(int unterAdresse) {
		m_unterAdresse = unterAdresse;
	}

	public String getUserName() {
		return m_benutzer;
	}

	public void setUserName(String benutzer) {
		m_benutzer = benutzer;
	}

	public void setUserPassword(String passwort) {
		m_passwort = passwort;
	}
}
