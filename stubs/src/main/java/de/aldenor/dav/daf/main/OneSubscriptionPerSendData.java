package de.aldenor.dav.daf.main;

/** Stand-in (stubs/): refused registration or send at the data distributor. */
public class OneSubscriptionPerSendData extends RuntimeException {
	public OneSubscriptionPerSendData(String text) {
		super(text);
	}
}
