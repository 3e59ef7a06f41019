package de.aldenor.ste.sonderprogrammGenerator.interfaces;

import de.aldenor.ste.sonderprogrammGenerator.parameter.ParameterVorgaengerNachfolger;

/**
 * Zuhörer des VorgaengerNachfolgerHandler, der über neue Parameter der Vorgänger-Nachfolger
 * Beziehungen informiert wird.
 */
public interface IVorgaengerNachfolgerHandler
{
	/**
	 * Übergibt die Parameter der Vorgänger-Nachfolger Beziehungen.
	 * @param vorgaengerNachfolger Parameter der Vorgänger-Nachfolger Beziehungen
	 */
	void updateParameterVorgaengerNachfolger(ParameterVorgaengerNachfolger vorgaengerNachfolger);

	/**
	 * Meldet, dass die Parameter der Vorgänger-Nachfolger Beziehungen sich geändert haben.
	 */
	void aenderungParameterVorgaengerNachfolger();
}
