package de.aldenor.dav.daf.main.config;

/** Stand-in (stubs/): a set of objects that the configuration fixes. */
public interface NonMutableSet extends ObjectSet {
}
