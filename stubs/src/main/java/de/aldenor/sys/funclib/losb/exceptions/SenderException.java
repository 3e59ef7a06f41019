package de.aldenor.sys.funclib.losb.exceptions;

/** Stand-in (stubs/): an error while registering or sending, with a code. */
public class SenderException extends Exception {
	private final int m_code;

	public SenderException(String text, int code) {
		super(text);
		m_code = code;
	}

	public int getCode() {
		return m_code;
	}
}
