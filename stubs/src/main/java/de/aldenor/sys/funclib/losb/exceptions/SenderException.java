package de.aldenor.sys.funclib.losb.exceptions;

/** Stand-in (stubs/): an error while registering or sending. */
public class SenderException extends Exception {
	public SenderException(String text, int code) {
		super(text);
	}
}
