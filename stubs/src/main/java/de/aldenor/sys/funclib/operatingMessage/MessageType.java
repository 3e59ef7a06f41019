package de.aldenor.sys.funclib.operatingMessage;

/** Stand-in (stubs/): the domain of an operating message. */
public enum MessageType {
	APPLICATION_DOMAIN
}
