package de.aldenor.dav.daf.main.archive;

/** Stand-in (stubs/): NORMAL gives every data set, DELTA only those whose values changed. */
public enum ArchiveRequestOption {
	NORMAL, DELTA
}
