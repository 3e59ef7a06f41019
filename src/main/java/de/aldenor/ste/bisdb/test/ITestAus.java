package de.aldenor.ste.bisdb.test;

// sichert zwei methoden ab, die f. d. (Test)-ausgaben genutzt werden
public interface ITestAus {
	/**
	 * toStringVal is used for values and list elements, toStringKey for map keys in TestAus.
	 */
	public String toStringVal();
	public String toStringKey();
}
