/*
 * Mirrors a manual passivation input on one control object onto two outputs and keeps its
 * Passiviert value for polling. The constructor registers this object as sender for
 * asp.parameterVorgabe, as drain for asp.sswSbaHandschaltung and as source for
 * asp.sswSbaHandschaltungVorgabe. It then fetches the stored asp.parameterSoll record once and, if
 * one exists, publishes and adopts it. Afterwards each received record of the attribute group
 * updates the flag and is republished under both the source and the parameter-target descriptions.
 * Callers read the state with isPassiviert and detect edges with isÄnderungPassivierung, which
 * consumes a pending change.
 */
package de.aldenor.ste.schaltenUndUeberwachenSBA;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.ClientSenderInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataNotSubscribedException;
import de.aldenor.dav.daf.main.OneSubscriptionPerSendData;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.SendSubscriptionNotConfirmed;
import de.aldenor.dav.daf.main.SenderRole;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.debug.Debug;

/**
 * Verarbeitet den Handeingriff zur Passivierung und gibt
 * ihn als Handschaltungs- und Parametervorgabe weiter.
 */
public class PassivierungHand implements ClientReceiverInterface, ClientSenderInterface {

	/**
	 * Static, so every new instance overwrites it in its constructor with the logger returned by
	 * Debug.getLogger.
	 */
	private static Debug m_debug;

	private ClientDavConnection m_connection;

	/** data model. */
	private DataModel m_dataModel;

	/**
	 * PID used to look up the control object in the data model and to tag console output in
	 * update.
	 */
	private String m_pid;

	/** korrespondierendes Objekt Control Signale */
	private SystemObject m_objektSteuerung;

	/** Attributgruppe Handeingriff fuer Empfang */
	private final String[][] m_atgAspEmfangen = {{"atg.sswSbaHandeingriffPassivierung", "asp.parameterSoll"}};

	/** Attributgruppe Handeingriff fuer Senke */
	private final String[][] m_atgAspSenke = {{"atg.sswSbaHandeingriffPassivierung", "asp.sswSbaHandschaltung"}};

	/**
	 * Attribute group and aspect under which received records are republished as the parameter
	 * target. They are registered with SenderRole.sender in the constructor and read at index 0 by
	 * passivierungParameterVorgabeSenden.
	 */
	private final String[][] m_atgAspSenden = {{"atg.sswSbaHandeingriffPassivierung", "asp.parameterVorgabe"}};

	/** Attributgruppen fuer Quellen */
	private final String[][] m_atgAspQuelle = {{"atg.sswSbaHandeingriffPassivierung", "asp.sswSbaHandschaltungVorgabe"}};

	/**
	 * Current manual passivation; true only when the last record's Passiviert text was "Ja".
	 */
	private boolean m_passivierungHand;
	/**
	 * Value last reported by isÄnderungPassivierung; the two flags differ only while a change is
	 * unconsumed. Both start false, so an initial "Ja" read in the constructor counts as one
	 * change.
	 */
	private boolean m_passivierungHandAlt;

	// Konstruktor
	public PassivierungHand(final ClientDavInterface connection_, final String pid_) {

		m_passivierungHand = false;
		m_passivierungHandAlt = false;

		m_debug = Debug.getLogger();

		// Verbindung
		m_connection = (ClientDavConnection) connection_;

		// Datenmodell holen
		m_dataModel = m_connection.getDataModel();
		m_pid = pid_;

		// Objekt + Attribute
		m_objektSteuerung = m_dataModel.getObject(m_pid);

		// Sender anmelden
		for (int i = 0; i < m_atgAspSenden.length; i++) {
			// Each table has a single row, so each loop makes exactly one registration; the
			// boolean results are ignored here.
			senderAnmeldenObjekt(this, m_objektSteuerung, m_atgAspSenden[i][0], m_atgAspSenden[i][1]);
		}

		// Senke anmelden
		for (int i = 0; i < m_atgAspSenke.length; i++) {
			// This drain subscription is what delivers records to update.
			senkeAnmeldenObjekt(this, m_objektSteuerung, m_atgAspSenke[i][0], m_atgAspSenke[i][1]);
		}

		// Quelle anmelden
		for (int i = 0; i < m_atgAspQuelle.length; i++) {
			quelleAnmeldenObjekt(this, m_objektSteuerung, m_atgAspQuelle[i][0], m_atgAspQuelle[i][1]);
		}

		// Datenbeschreibung fuer den Handeingriff
		DataDescription sysVarHandDatenbeschreibung = new DataDescription(m_dataModel.getAttributeGroup(m_atgAspEmfangen[0][0]),
				m_dataModel.getAspect(m_atgAspEmfangen[0][1]));

		// alten Stand aus der Datenbasis holen
		final ResultData resultDatum = m_connection.getData(m_objektSteuerung, sysVarHandDatenbeschreibung, 0);

		// ... und übernehmen
		if (resultDatum != null) {
			// Runs after the source registration above, which the send needs. Unlike update, only
			// the Handschaltungsvorgabe output is fed here, not the parameter target.
			passivierungHandVorgabeSenden(resultDatum);
			datenUebernehmen(resultDatum);
		}

	}

	@Override
	public void update(final ResultData[] resultDaten) {

		// Records of other attribute groups are ignored; the group is looked up again for every
		// record.
		for (int i = 0; i < resultDaten.length; i++) {

			final ResultData resultat = resultDaten[i];

			// einen Datensatz behandeln
			if (resultat.getDataDescription().getAttributeGroup()
					.equals(m_dataModel.getAttributeGroup("atg.sswSbaHandeingriffPassivierung"))) {
				System.out.println(m_pid + " HandeingriffPassivierung " + resultat);

				// Adopting the value does not depend on the sends, because both send methods catch
				// their own send failures.
				datenUebernehmen(resultat);
				passivierungHandVorgabeSenden(resultat);
				passivierungParameterVorgabeSenden(resultat);

			}

		}

	}

	/**
	 * Sets m_passivierungHand from the text of the Passiviert attribute: "Ja" gives true and any
	 * other text gives false. A record without data leaves the previous value untouched.
	 */
	private void datenUebernehmen(ResultData resultat_) {

		// ankommende Daten
		Data sswAusfallPdElTeil = resultat_.getData();

		// nix ankommend
		if (sswAusfallPdElTeil == null) {
			return;
		}

		m_passivierungHand = sswAusfallPdElTeil.getScaledValue("Passiviert").getValueText().equals("Ja");

		System.out.println("Passivierung = " + m_passivierungHand);

		return;
	}

	/**
	 * Republishes the received data under the Handschaltungsvorgabe aspect for the same object,
	 * stamped with the connection's current time. Records without data are not forwarded. Send
	 * failures are only printed, so the caller continues.
	 */
	private void passivierungHandVorgabeSenden(ResultData resultat_) {

		// ankommende Daten
		final Data handvorgabeEmpfangen = resultat_.getData();

		// nix ankommend
		if (handvorgabeEmpfangen == null) {
			return;
		}

		try {

			// An unmodifiable copy decouples the outgoing record from the received one.
			final Data handvorgabeSenden = handvorgabeEmpfangen.createUnmodifiableCopy();

			final AttributeGroup atgHandvorgabe = m_dataModel.getAttributeGroup(m_atgAspQuelle[0][0]);
			final Aspect aspHandvorgabe = m_dataModel.getAspect(m_atgAspQuelle[0][1]);
			final DataDescription dataDescription = new DataDescription(atgHandvorgabe, aspHandvorgabe);
			final ResultData resultData = new ResultData(resultat_.getObject(), dataDescription, m_connection.getTime(), handvorgabeSenden);
			m_debug.fine("passivierungHandVorgabeSenden " + resultData);
			System.out.println("passivierungHandVorgabeSenden " + resultData);

			m_connection.sendData(resultData);

		} catch (final DataNotSubscribedException e) {
			e.printStackTrace();
		} catch (final SendSubscriptionNotConfirmed e) {
			e.printStackTrace();
		}

	}

	/**
	 * Works like passivierungHandVorgabeSenden but publishes under asp.parameterVorgabe, the
	 * aspect registered with SenderRole.sender in the constructor.
	 */
	private void passivierungParameterVorgabeSenden(ResultData resultat_) {

		// ankommende Daten
		final Data parametervorgabeEmpfangen = resultat_.getData();

		// nix ankommend
		if (parametervorgabeEmpfangen == null) {
			return;
		}

		try {

			final Data parametervorgabeSenden = parametervorgabeEmpfangen.createUnmodifiableCopy();

			final AttributeGroup atgParametervorgabe = m_dataModel.getAttributeGroup(m_atgAspSenden[0][0]);
			final Aspect aspParametervorgabe = m_dataModel.getAspect(m_atgAspSenden[0][1]);
			final DataDescription dataDescription = new DataDescription(atgParametervorgabe, aspParametervorgabe);
			final ResultData resultData = new ResultData(resultat_.getObject(), dataDescription, m_connection.getTime(), parametervorgabeSenden);
			m_debug.fine("passivierungParameterVorgabeSenden " + resultData);
			System.out.println("passivierungParameterVorgabeSenden " + resultData);

			m_connection.sendData(resultData);

		} catch (final DataNotSubscribedException e) {
			e.printStackTrace();
		} catch (final SendSubscriptionNotConfirmed e) {
			e.printStackTrace();
		}

	}

	/**
	 * Registers a plain receiver with normal receive options and returns true only when the
	 * subscription call returns. The two caught exception types are logged and yield false; any
	 * other exception propagates.
	 */
	public boolean empfängerAnmeldenObjekt(final ClientReceiverInterface receiver, final SystemObject objekt, final String attributeGruppe,
			final String aspekt) {

		boolean erfolgreich = false;

		m_debug.fine("DatenAnmeldenObjekte " + attributeGruppe + " " + aspekt + " für " + objekt);

		try {

			AttributeGroup atgAnzeigeStatusFs = m_dataModel.getAttributeGroup(attributeGruppe);
			Aspect aspAnzeigeStatusFs = m_dataModel.getAspect(aspekt);
			DataDescription dataDescriptionFs = new DataDescription(atgAnzeigeStatusFs, aspAnzeigeStatusFs);
			m_connection.subscribeReceiver(receiver, objekt, dataDescriptionFs, ReceiveOptions.normal(), ReceiverRole.receiver());
			erfolgreich = true;
		} catch (final DataNotSubscribedException ex) {
			m_debug.error("Daten nicht zum Senden angemeldet " + ex.getMessage());
		} catch (final IllegalArgumentException iae) {
			m_debug.error("Daten nicht zum Senden angemeldet " + iae.getMessage());
		}

		return erfolgreich;
	}

	/**
	 * Returns false only when the connection throws OneSubscriptionPerSendData, which is logged at
	 * finest level; other exceptions propagate.
	 */
	public boolean senderAnmeldenObjekt(final ClientSenderInterface sender, final SystemObject objekt, final String attributeGruppe,
			final String aspekt) {

		boolean erfolgreich = false;

		m_debug.fine("DatenAbmeldenObjekte " + attributeGruppe + " " + aspekt + " für " + objekt);

		try {

			final AttributeGroup atgAnzeigeStatusFs = m_dataModel.getAttributeGroup(attributeGruppe);
			final Aspect aspAnzeigeStatusFs = m_dataModel.getAspect(aspekt);
			final DataDescription dataDescriptionFs = new DataDescription(atgAnzeigeStatusFs, aspAnzeigeStatusFs);
			m_connection.subscribeSender(sender, objekt, dataDescriptionFs, SenderRole.sender());
			erfolgreich = true;

		} catch (final OneSubscriptionPerSendData ex) {
			m_debug.finest("OneSubscriptionPerSendData " + ex.getMessage());
		}

		return erfolgreich;
	}

	/**
	 * Undoes senderAnmeldenObjekt for the same attribute group and aspect; a
	 * DataNotSubscribedException is logged and gives false.
	 */
	public boolean senderAbmeldenObjekt(final ClientSenderInterface sender, final SystemObject objekt, final String attributeGruppe,
			final String aspekt) {

		boolean erfolgreich = false;

		m_debug.fine("DatenAbmeldenObjekte " + attributeGruppe + " " + aspekt + " für " + objekt);
		try {
			final AttributeGroup atgAnzeigeStatusFs = m_dataModel.getAttributeGroup(attributeGruppe);
			final Aspect aspAnzeigeStatusFs = m_dataModel.getAspect(aspekt);
			final DataDescription dataDescriptionFs = new DataDescription(atgAnzeigeStatusFs, aspAnzeigeStatusFs);
			m_connection.unsubscribeSender(sender, objekt, dataDescriptionFs);
			erfolgreich = true;
		} catch (final DataNotSubscribedException ex) {
			m_debug.error("Daten nicht abgemeldet " + ex.getMessage());
		}

		return erfolgreich;

	}

	/**
	 * Same as senderAnmeldenObjekt but with SenderRole.source, the role used here for publishing
	 * Handschaltungsvorgabe.
	 */
	public boolean quelleAnmeldenObjekt(final ClientSenderInterface sender, final SystemObject objekt, final String attributeGruppe,
			final String aspekt) {

		boolean erfolgreich = false;

		m_debug.fine("QuelleAnmeldenObjekte " + attributeGruppe + " " + aspekt + " für " + objekt);
		try {
			final AttributeGroup atgAnzeigeStatusFs = m_dataModel.getAttributeGroup(attributeGruppe);
			final Aspect aspAnzeigeStatusFs = m_dataModel.getAspect(aspekt);
			final DataDescription dataDescriptionFs = new DataDescription(atgAnzeigeStatusFs, aspAnzeigeStatusFs);
			m_connection.subscribeSender(sender, objekt, dataDescriptionFs, SenderRole.source());
			erfolgreich = true;
		} catch (final OneSubscriptionPerSendData ex) {
			m_debug.finest("OneSubscriptionPerSendData " + ex.getMessage());
		}

		return erfolgreich;

	}

	/**
	 * Registers the receiver as drain with normal receive options; incoming records then reach
	 * update.
	 */
	public boolean senkeAnmeldenObjekt(final ClientReceiverInterface receiver, final SystemObject objekt, final String attributeGruppe,
			final String aspekt) {

		boolean erfolgreich = false;

		m_debug.fine("SenkeAnmeldenObjekte " + attributeGruppe + " " + aspekt + " für " + objekt);

		try {

			final AttributeGroup atgAnzeigeStatusFs = m_dataModel.getAttributeGroup(attributeGruppe);
			final Aspect aspAnzeigeStatusFs = m_dataModel.getAspect(aspekt);
			final DataDescription dataDescriptionFs = new DataDescription(atgAnzeigeStatusFs, aspAnzeigeStatusFs);
			m_connection.subscribeReceiver(receiver, objekt, dataDescriptionFs, ReceiveOptions.normal(), ReceiverRole.drain());
			erfolgreich = true;
		} catch (final DataNotSubscribedException ex) {
			m_debug.error("Daten nicht als Senke angemeldet " + ex.getMessage());
		}

		return erfolgreich;
	}

	/**
	 * Requests are declared unsupported in isRequestSupported, so this callback does nothing.
	 */
	@Override
	public void dataRequest(SystemObject object, DataDescription dataDescription, byte b) {
		// es werden keine Daten auf Anforderung geliefert
	}

	@Override
	public boolean isRequestSupported(SystemObject object, DataDescription dataDescription) {
		return false;
	}

	public boolean isPassiviert() {
		return (m_passivierungHand);
	}

	/**
	 * Reports each change once. When the current value differs from the last reported one, it
	 * stores the current value and returns true; further calls return false until
	 * m_passivierungHand changes again. Example: after false turns into true, the first call
	 * returns true and the second returns false.
	 */
	public boolean isÄnderungPassivierung() {

		if (m_passivierungHand != m_passivierungHandAlt) {
			m_passivierungHandAlt = m_passivierungHand;
			return (true);
		} else {
			return (false);
		}

	}

}
