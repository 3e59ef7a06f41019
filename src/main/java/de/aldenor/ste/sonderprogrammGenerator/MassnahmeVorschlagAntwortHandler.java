/*
 * Turns a MassnahmeVorschlagAntwort into one atg.sswSbaMaßnahmeVorschlagAntwort data set and sends
 * it under asp.antwort to the object whose id is the answer's absenderId. The constructor only
 * stores the connection, the data model and the plant object. Each send call builds its data set
 * from scratch, so calls share nothing but these references. Sending goes through
 * SenderOhneStatusRueckmeldung.sendWait with the argument 60000, and a SenderException is printed,
 * not rethrown.
 */
package de.aldenor.ste.sonderprogrammGenerator;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.stealgsba.algorithmen.lib.SenderOhneStatusRueckmeldung;
import de.aldenor.sys.funclib.debug.Debug;
import de.aldenor.sys.funclib.losb.exceptions.SenderException;

import java.util.Vector;

/**
 * Versendet die Antworten auf Maßnahmen-Vorschlag-Anforderungen (atg.sswSbaMaßnahmeVorschlagAntwort).
 * Wie die Antwort des Steuerungskerns geht die Antwort als Sender unter asp.antwort an das Objekt
 * der Applikation, die die Anforderung gestellt hat (absenderId).
 */
public class MassnahmeVorschlagAntwortHandler {

	/**
	 * Static but reassigned by every constructor call, so all instances share the one logger.
	 */
	private static Debug m_debug;

	private ClientDavConnection m_connection;

	private DataModel m_dataModel;

	/**
	 * Used only for the pid in the debug line before sending.
	 */
	private SystemObject m_objektAnlage;

	public MassnahmeVorschlagAntwortHandler(ClientDavInterface connection, SystemObject objektAnlage) {
		m_debug = Debug.getLogger();
		// Fails with a ClassCastException for any ClientDavInterface that is not a
		// ClientDavConnection.
		m_connection = (ClientDavConnection)connection;
		m_dataModel = m_connection.getDataModel();
		m_objektAnlage = objektAnlage;
	}

	/**
	 * Sendet die Antwort mit Status, Fehler und den Anzeigendatensätzen der Einzelmaßnahme.
	 */
	public void versendeMassnahmeVorschlagAntwort(MassnahmeVorschlagAntwort antwort) {
		AttributeGroup atg = m_dataModel.getAttributeGroup("atg.sswSbaMaßnahmeVorschlagAntwort");
		DataDescription dd = new DataDescription(atg, m_dataModel.getAspect("asp.antwort"));
		// The object found by the numeric id serves both as the absenderId reference inside the
		// data and as the target of the send.
		SystemObject absender = m_dataModel.getObject(antwort.getAbsenderId());
		Data data = m_connection.createData(atg);

		data.getReferenceValue("absenderId").setSystemObject(absender);
		data.getTextValue("absenderZeichen").setText(antwort.getAbsenderZeichen());
		data.getTextValue("Bezeichnung").setText(antwort.getBezeichnung());
		data.getTextValue("ProgrammTyp").setText(antwort.getProgrammTyp());
		data.getReferenceValue("Sonderprogramm").setSystemObject(antwort.getSonderprogramm());
		data.getScaledValue("Status").setText(antwort.getStatus());
		data.getScaledValue("FehlerArt").setText(antwort.getFehlerArt());
		data.getTextValue("FehlerBeschreibung").setText(antwort.getFehlerBeschreibung());

		// The array is reset to length 0 so an answer without a single measure goes out with an
		// empty list. With a measure, the array is resized to the number of display data sets.
		data.getArray("AnzeigenDatensätze").setLength(0);
		if(antwort.getEinzelMassnahme() != null) {
			Vector<AnzeigenDatensatz> anzeigenDatensaetze = antwort.getEinzelMassnahme().getEinzelMassnahmeAlternative();
			// With three display data sets the array gets length 3, and items 0 to 2 are filled in
			// vector order.
			data.getArray("AnzeigenDatensätze").setLength(anzeigenDatensaetze.size());
			for(int i = 0; i < anzeigenDatensaetze.size(); i++) {
				AnzeigenDatensatz ad = anzeigenDatensaetze.get(i);
				Data daten = data.getArray("AnzeigenDatensätze").getItem(i);
				// Priority is stored unscaled in the nested AnzeigenDatensatz item. Anzeige is a
				// reference directly on the array element, and content and blinking sit in the
				// nested WVZInhalt item.
				daten.getItem("AnzeigenDatensatz").getUnscaledValue("Priorität").set(ad.getPriorität());
				daten.getReferenceValue("Anzeige").setSystemObject(ad.getAnzeige());
				daten.getItem("WVZInhalt").getReferenceValue("AnzeigeInhalt").setSystemObject(ad.getAnzeigeInhalt());
				daten.getItem("WVZInhalt").getScaledValue("Blinken").setText(ad.getBlinken());
			}
		}

		m_debug.fine(m_objektAnlage.getPid() + " MassnahmeVorschlagAntwort -> " + antwort);
		try {
			// A SenderException is only printed, so the method returns normally whether or not the
			// send succeeded.
			SenderOhneStatusRueckmeldung.sendWait(m_connection, absender, dd, data, 60000);
		} catch(SenderException ex) {
			ex.printStackTrace();
		}
	}
}
