package de.aldenor.sys.funclib.operatingMessage;

/** Stand-in (stubs/): whether an operating message is new, changed, repeated or clears one. */
public enum MessageState {
	MESSAGE, NEW_MESSAGE, CHANGE_MESSAGE, REPEAT_MESSAGE, GOOD_MESSAGE
}
