package de.aldenor.dav.daf.main.config;

/** Stand-in (stubs/): an error in the configuration. */
public class ConfigurationException extends RuntimeException {
	public ConfigurationException(String text) {
		super(text);
	}
}
