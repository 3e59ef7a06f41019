package de.aldenor.dav.daf.main.config;

import java.util.List;

/** Stand-in (stubs/): objects held together. */
public interface SystemObjectSet {
	List<SystemObject> getElements();
}
