package de.aldenor.dav.daf.main.config;

/** Stand-in (stubs/): told when elements are added to or removed from a mutable set. */
public interface MutableSetChangeListener {
	void update(MutableSet menge, SystemObject[] hinzugefuegt, SystemObject[] entfernt);
}
