package de.aldenor.dav.daf.main.archive;

/** Stand-in (stubs/): the order of the answer; the world answers by data time. */
public enum ArchiveOrder {
	BY_DATA_TIME
}
