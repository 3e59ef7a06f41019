package de.aldenor.dav.daf.main.config;

/** Stand-in (stubs/): a change of the configuration was refused. */
public class ConfigurationChangeException extends ConfigurationException {
	public ConfigurationChangeException(String text) {
		super(text);
	}
}
