package de.aldenor.sys.funclib.operatingMessage;

/** Stand-in (stubs/): the grade of an operating message. */
public enum MessageGrade {
	ERROR, WARNING, INFORMATION
}
