package de.aldenor.sys.funclib.application;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.sys.funclib.commandLineArgs.ArgumentList;

/** Stand-in (stubs/): an application that the runner starts. */
public interface StandardApplication {
	void parseArguments(ArgumentList argumente) throws Exception;

	void initialize(ClientDavInterface verbindung) throws Exception;
}
