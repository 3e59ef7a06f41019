package de.aldenor.sys.funclib.operatingMessage;

/** Stand-in (stubs/): whether an operating message is new, changed or clears one. */
public enum MessageState {
	NEW_MESSAGE, CHANGE_MESSAGE, GOOD_MESSAGE
}
