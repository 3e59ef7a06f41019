/*
 * Holds the fault situation of one road segment. Its constructor creates one LokalerStoerfall per
 * measuring cross-section of the segment, passes each of them this object and registers the given
 * listener on it; they reach the connection and the parameters through the analysis.
 */
package de.aldenor.ste.rdstmc.verkehrsanalyse;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.ste.rdstmc.konfiguration.MessQuerschnitt;
import de.aldenor.ste.rdstmc.konfiguration.StrassenSegment;
import de.aldenor.ste.rdstmc.parameter.RDSParameterDaten;

/**
 * Die Störfälle eines Straßensegments: zu jedem seiner Messquerschnitte ein {@link LokalerStoerfall}.
 */
public class StoerfallSituation {
	private Verkehrsanalyse _verkehrsanalyse;

	private StrassenSegment _segment;

	StoerfallSituation(Verkehrsanalyse verkehrsanalyse, StrassenSegment segment, StoerfallListener listener) {
		_verkehrsanalyse = verkehrsanalyse;
		_segment = segment;
		for(MessQuerschnitt mq : segment.getMessQuerschnitte()) {
			new LokalerStoerfall(mq, this).addStoerfallListener(listener);
		}
	}

	public Verkehrsanalyse getVerkehrsanalyse() {
		return _verkehrsanalyse;
	}

	public StrassenSegment getSegment() {
		return _segment;
	}

	ClientDavInterface getConnection() {
		return _verkehrsanalyse.getConnection();
	}

	/**
	 * Delegates on each call, so it returns the parameter data that are current at that moment.
	 */
	RDSParameterDaten getParameter() {
		return _verkehrsanalyse.getParameter();
	}
}
