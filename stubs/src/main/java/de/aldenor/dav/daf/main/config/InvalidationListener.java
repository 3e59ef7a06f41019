package de.aldenor.dav.daf.main.config;

/** Stand-in (stubs/): told when a dynamic object becomes invalid. */
public interface InvalidationListener {
	void invalidObject(DynamicObject objekt);
}
