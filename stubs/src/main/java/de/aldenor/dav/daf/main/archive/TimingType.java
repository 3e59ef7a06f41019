package de.aldenor.dav.daf.main.archive;

/** Stand-in (stubs/): what the times of a query refer to; the world keeps data times. */
public enum TimingType {
	DATA_TIME
}
