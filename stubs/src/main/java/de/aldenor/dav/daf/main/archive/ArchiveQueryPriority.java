package de.aldenor.dav.daf.main.archive;

/** Stand-in (stubs/): the priority of a query; the world answers at once. */
public enum ArchiveQueryPriority {
	LOW
}
