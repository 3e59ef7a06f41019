/*
 * Builds and sends a Ganglinie parameter record of attribute group atg.nbaGanglinie.
 * sendenVorbereiten takes an existing record or creates an empty one, then picks or appends a
 * Ganglinie entry and writes its header fields. It copies the normalized points into the entry's
 * Stützstelle array according to a per-point activity flag, editing only the Data object.
 * sendenDav then sends that record under aspect asp.parameterVorgabe for the object of a given
 * result.
 */
package de.aldenor.ste.sdn.gang;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataNotSubscribedException;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.SendSubscriptionNotConfirmed;
import de.aldenor.dav.daf.main.config.ConfigurationException;
import de.aldenor.dav.daf.main.config.DataModel;

import java.util.GregorianCalendar;

public class GanglinienSenden {

	protected ClientDavInterface m_connection;
	/**
	 * Für das Datenmodell
	 */
	protected DataModel m_dataModel = null;

	/**
	 * Reads the data model once; both methods later resolve attribute groups and aspects through
	 * it.
	 */
	public GanglinienSenden(ClientDavInterface connection) {
		super();
		m_connection = connection;
		m_dataModel = m_connection.getDataModel();
	}

	/**
	 * Trägt die normierten Stützpunkte in den Ganglinien-Datensatz ein. Ist kein Datensatz vorhanden, wird ein neuer
	 * angelegt.
	 * 
	 * @param alteGanglinie
	 *            bisheriger Datensatz oder null
	 * @param stuetzpunkt
	 *            normierte Stützpunkte
	 * @return der vorbereitete Datensatz
	 */
	public Data sendenVorbereiten(Data alteGanglinie, StuetzpunktNormiert[] stuetzpunkt, String ereignistyp,
			long intervallDauer, int iIndex, boolean bParameterNeu, int[] bStuetzpunktAktiv) {
		int iAnzahlGanglinien;
		int iLaenge;
		int iAnzahlStuetzpunkte;
		int iAnzahlStuetzpunkteAlt;
		int index;
		boolean bParaNeu = false;
		boolean bGanglinieNeu = false;
		GregorianCalendar dummy = new GregorianCalendar();
		StuetzpunktNormiert stuetzpunktDummy;
		Data ganglinie = null;
		Data stuetzpunktDav = null;
		Data ganglinienDatensatz = alteGanglinie;

		// With no prior record, a fresh one starts with zero Ganglinie entries, and bGanglinieNeu
		// forces the reset branch below.
		if (ganglinienDatensatz == null) {
			ganglinienDatensatz = m_connection.createData(m_dataModel.getAttributeGroup("atg.nbaGanglinie"));
			// Anzahl der Ganglinien im Datensatz
			iAnzahlGanglinien = 0;
			ganglinienDatensatz.getArray("Ganglinie").setLength(iAnzahlGanglinien);
			bGanglinieNeu = true;
		}

		if (ganglinienDatensatz != null) {

			iAnzahlGanglinien = ganglinienDatensatz.getArray("Ganglinie").getLength();
			// iIndex -1 appends an entry and targets it; for example, 2 existing entries give
			// length 3 and iLaenge 2. Any other value selects that existing entry, which must lie
			// within the array.
			if (iIndex == -1) {
				// Eine weitere Ganglinie wird angehängt.
				ganglinienDatensatz.getArray("Ganglinie").setLength(iAnzahlGanglinien + 1);
				iLaenge = iAnzahlGanglinien;
			} else {
				iLaenge = iIndex;
			}
			stuetzpunktDummy = null;
			// A new record or changed parameters shrink the array to one entry at index 0,
			// dropping any append above, and empty its Stützstelle array so the points are rebuilt
			// below.
			if ((bGanglinieNeu) || (bParameterNeu)) {
				bParaNeu = true;
				// eine neue Ganglinie wird angelegt
				ganglinienDatensatz.getArray("Ganglinie").setLength(1);
				iLaenge = 0;
				ganglinie = ganglinienDatensatz.getArray("Ganglinie").getItem(iLaenge);
				ganglinie.getReferenceValue("EreignisTyp").setText(ereignistyp);
				ganglinie.getUnscaledValue("Referenzganglinie").setText("Nein");
				ganglinie.getTimeValue("IntervallDauer").setSeconds(intervallDauer);
				ganglinie.getTimeValue("LetzteVerschmelzung").setMillis(dummy.getTimeInMillis());
				ganglinie.getUnscaledValue("GanglinienTyp").setText("Absolut");
				ganglinie.getUnscaledValue("GanglinienVerfahren").set(3);
				ganglinie.getUnscaledValue("Ordnung").set(0);
				ganglinie.getArray("Stützstelle").setLength(0);
			} else {
				ganglinie = ganglinienDatensatz.getArray("Ganglinie").getItem(iLaenge);
			}

			// Header fields are rewritten on every call, so an existing entry also gets the
			// current event type and interval, plus a LetzteVerschmelzung time taken from the
			// calendar created at entry.
			ganglinie.getReferenceValue("EreignisTyp").setText(ereignistyp);
			ganglinie.getUnscaledValue("Referenzganglinie").setText("Nein");
			ganglinie.getTimeValue("IntervallDauer").setSeconds(intervallDauer);
			ganglinie.getTimeValue("LetzteVerschmelzung").setMillis(dummy.getTimeInMillis());
			ganglinie.getUnscaledValue("GanglinienTyp").setText("Absolut");
			ganglinie.getUnscaledValue("GanglinienVerfahren").set(3);
			ganglinie.getUnscaledValue("Ordnung").set(0);

			iAnzahlStuetzpunkte = stuetzpunkt.length;
			iAnzahlStuetzpunkteAlt = ganglinie.getArray("Stützstelle").getLength();

			// Stützstellen zuordnen
			if (iAnzahlStuetzpunkteAlt == iAnzahlStuetzpunkte) {
				// Same count: points are updated in place, so bStuetzpunktAktiv needs at least as
				// many flags as there are points. Inactive points, and points without a time, keep
				// what the record held before.
				for (index = 0; index < iAnzahlStuetzpunkteAlt; index++) {
					if (bStuetzpunktAktiv[index] != 0) {
						stuetzpunktDav = ganglinie.getArray("Stützstelle").getItem(index);

						if (stuetzpunkt[index].zeit != null) {

							stuetzpunktDav.getTimeValue("Zeit")
									.setMillis(stuetzpunkt[index].zeit.getTimeInMillis());
							stuetzpunktDav.getUnscaledValue("QB").set(stuetzpunkt[index].wert);
							stuetzpunktDav.getUnscaledValue("AnzahlVerschmelzungen")
									.set(stuetzpunkt[index].anzahlVerschmelzungen);
						}
					}
				}
			} else {
				// Anzahl der Stützstellen geändert, daher werden die Stützstellen neu angelegt
				ganglinie.getArray("Stützstelle").setLength(0);
				iLaenge = 0;
				// Different count, for example 0 stored and 96 given: the array grows one slot at
				// a time, and each slot is filled right after it is added.
				for (index = 0; index < iAnzahlStuetzpunkte; index++) {
					iLaenge++;
					ganglinie.getArray("Stützstelle").setLength(iLaenge);
					stuetzpunktDav = ganglinie.getArray("Stützstelle").getItem(iLaenge - 1);
					if ((stuetzpunktDav != null) && (stuetzpunkt[index].zeit != null)) {
						// Inactive points keep their time but get -100001, the placeholder
						// GanglinienSpeicher uses for points without a value, and zero merges.
						if (bStuetzpunktAktiv[index] == 0) {
							stuetzpunktDav.getTimeValue("Zeit")
									.setMillis(stuetzpunkt[index].zeit.getTimeInMillis());
							stuetzpunktDav.getUnscaledValue("QB").set(-100001);
							stuetzpunktDav.getUnscaledValue("AnzahlVerschmelzungen").set(0);
						} else {
							stuetzpunktDav.getTimeValue("Zeit")
									.setMillis(stuetzpunkt[index].zeit.getTimeInMillis());
							stuetzpunktDav.getUnscaledValue("QB").set(stuetzpunkt[index].wert);
							stuetzpunktDav.getUnscaledValue("AnzahlVerschmelzungen")
									.set(stuetzpunkt[index].anzahlVerschmelzungen);
						}
					}
				}
			}
		}
		return ganglinienDatensatz;
	}

	/**
	 * Sendet den Ganglinien-Datensatz mit dem Aspekt asp.parameterVorgabe.
	 * 
	 * @param ganglinie
	 * @param ganglinienDatensatz
	 */
	public void sendenDav(ResultData ganglinie, Data ganglinienDatensatz) {
		ResultData result;
		DataDescription datenbeschreibung;

		// A null result sends nothing. The result's object and attribute group give the target,
		// while the aspect is fixed.
		if (ganglinie != null) {

			datenbeschreibung = new DataDescription(ganglinie.getDataDescription().getAttributeGroup(),
					m_dataModel.getAspect("asp.parameterVorgabe"));

			// The data time is the connection's current time, not the time of the passed result.
			result = new ResultData(ganglinie.getObject(), datenbeschreibung, m_connection.getTime(),
					ganglinienDatensatz);

			// Send failures, such as an unconfirmed send subscription, are only printed, so the
			// caller never learns of them.
			try {
				m_connection.sendData(result);
			} catch (DataNotSubscribedException e) {
				e.printStackTrace();
			} catch (ConfigurationException e) {
				e.printStackTrace();
			} catch (SendSubscriptionNotConfirmed e) {
				e.printStackTrace();
			}
		}
	}
}
