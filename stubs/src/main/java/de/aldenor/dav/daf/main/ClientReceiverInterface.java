package de.aldenor.dav.daf.main;

/** Stand-in (stubs/): gets the data sets of its subscriptions. */
public interface ClientReceiverInterface {
	void update(ResultData[] results);
}
