package de.aldenor.dav.daf.main.config;

import java.util.List;

/** Stand-in (stubs/): a named set of objects of a configuration object. */
public interface ObjectSet extends SystemObjectSet {
	String getName();

	String getPid();

	List<SystemObject> getElements();

	void add(SystemObject objekt) throws ConfigurationChangeException;

	void remove(SystemObject objekt) throws ConfigurationChangeException;
}
