package de.aldenor.dav.daf.main;

import de.aldenor.dav.daf.main.config.SystemObject;

/** Stand-in (stubs/): a registered sender; told to start sending when it asks for such control. */
public interface ClientSenderInterface {
	byte START_SENDING = 0;
	byte STOP_SENDING = 1;

	void dataRequest(SystemObject object, DataDescription dataDescription, byte state);

	boolean isRequestSupported(SystemObject object, DataDescription dataDescription);
}
