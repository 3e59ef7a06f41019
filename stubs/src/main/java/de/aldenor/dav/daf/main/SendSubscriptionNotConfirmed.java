package de.aldenor.dav.daf.main;

/** Stand-in (stubs/): refused registration or send at the data distributor. */
public class SendSubscriptionNotConfirmed extends RuntimeException {
}
