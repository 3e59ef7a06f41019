package de.aldenor.dav.daf.main.archive;

/** Stand-in (stubs/): a combination of data kinds. */
public class ArchiveDataKindCombination {
	public ArchiveDataKindCombination(ArchiveDataKind... arten) {
	}
}
