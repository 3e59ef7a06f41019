package de.aldenor.sys.funclib.dynobj;

/** Stand-in (stubs/): a dynamic object could not be created or removed. */
public class DynObjektException extends Exception {
	public DynObjektException(String text, Throwable ursache) {
		super(text, ursache);
	}
}
