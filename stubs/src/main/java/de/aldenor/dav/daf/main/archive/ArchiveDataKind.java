package de.aldenor.dav.daf.main.archive;

/** Stand-in (stubs/): which data the archive answers with; the world keeps online data only. */
public enum ArchiveDataKind {
	ONLINE
}
