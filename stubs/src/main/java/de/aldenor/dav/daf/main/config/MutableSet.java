package de.aldenor.dav.daf.main.config;

/** Stand-in (stubs/): a set of objects that changes at run time; its listeners are told. */
public interface MutableSet extends ObjectSet {
	void addChangeListener(MutableSetChangeListener listener);

	void removeChangeListener(MutableSetChangeListener listener);
}
