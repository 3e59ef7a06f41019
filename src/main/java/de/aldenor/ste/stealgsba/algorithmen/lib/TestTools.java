package de.aldenor.ste.stealgsba.algorithmen.lib;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.stealgsba.algorithmusrahmen.AnzeigenDatensatz;
import de.aldenor.ste.stealgsba.algorithmusrahmen.EinzelMassnahmeAlternative;
import de.aldenor.ste.stealgsba.algorithmusrahmen.Massnahmenanforderung;

import java.util.List;
import java.util.Vector;

/**
 * In diesem Klasse sind allgemeine Methoden zusammengefasst, die bei der Erstellung von Testrahmen verwendet
 * werden können. Alle Methoden sind static.
 */
public class TestTools {

	public TestTools() {
	}

	/**
	 * Aktualisiert einen übergebenen Datensatz "atgEinzelMassnahme" mit den Daten aus dem übergebenen Objekt "Massnahmenanforderung".
	 * @param EinzelMassAnf Objekt "Massnahmenanforderung", das seine Daten zum Aktualisieren übergibt
	 * @param atgEinzelMassnahme aktualisierter Datum
	 */
	public static void fuelleAtgEinzelMassnahme(Massnahmenanforderung EinzelMassAnf, Data atgEinzelMassnahme) {
		// With a null request, nothing in the record is touched, not even the arrays.
		if (EinzelMassAnf != null) {
			// "Inaktiv" is always emptied and never refilled here, so afterwards the record
			// carries only active data.
			atgEinzelMassnahme.getArray("Aktiv").setLength(0);
			atgEinzelMassnahme.getArray("Inaktiv").setLength(0);

			Vector einzelMassnahmeAlternative = EinzelMassAnf.getEinzelMassnahmeAlternative();
				// Only the first alternative is copied; any further alternatives in the vector are
				// ignored. If there are none, "Aktiv" stays at length 0 after the reset above.
				if (einzelMassnahmeAlternative.size() > 0) {
					Vector AnzeigenDatensaetze = ((EinzelMassnahmeAlternative)einzelMassnahmeAlternative.get(0))
							.getEinzelMassnahmeAlternative();
					// "Aktiv" always gets exactly one entry, matching the single alternative taken
					// from index 0.
					atgEinzelMassnahme.getArray("Aktiv").setLength(1);
					Data atgAktiv = atgEinzelMassnahme.getArray("Aktiv").getItem(0);
					// The target array grows by one per display record, so "AnzeigenDatensätze"
					// ends with the same length as the source vector. Item j exists only after
					// setLength(j+1), so the order of these two calls must stay.
					for (int j=0; j< AnzeigenDatensaetze.size(); j++){
						AnzeigenDatensatz anzDat = (AnzeigenDatensatz) AnzeigenDatensaetze.get(j);
						// erzeuge neuen Speicher für den Anzeigen-Datensatz
						atgAktiv.getArray("AnzeigenDatensätze").setLength(j+1);
						Data atgAnzeigenDatensatz = atgAktiv.getArray("AnzeigenDatensätze").getItem(j);
						// The two flags are written as the texts "Ja"/"Nein", not as numbers.
						atgAnzeigenDatensatz.getItem("AnzeigenDatensatz").getScaledValue("notwendig").setText((anzDat.isNotwendig()?"Ja":"Nein"));
						atgAnzeigenDatensatz.getItem("AnzeigenDatensatz").getScaledValue("absolutNotwendig").setText((anzDat.isAbsolutNotwendig()?"Ja":"Nein"));
						atgAnzeigenDatensatz.getItem("AnzeigenDatensatz").getUnscaledValue("Priorität").set(anzDat.getPriorität());
						atgAnzeigenDatensatz.getItem("AnzeigenDatensatz").getScaledValue("verschiebbarVorgänger").set(anzDat.getVerschiebbarVorgänger());
						atgAnzeigenDatensatz.getItem("AnzeigenDatensatz").getScaledValue("verschiebbarNachfolger").set(anzDat.getVerschiebbarNachfolger());
						atgAnzeigenDatensatz.getReferenceValue("Anzeige").setSystemObject(anzDat.getAnzeige());
						atgAnzeigenDatensatz.getItem("WVZInhalt").getReferenceValue("AnzeigeInhalt").setSystemObject(anzDat.getAnzeigeInhalt());
						// The sign content is always given fixed defaults: no blinking, blink rate
						// 0, no graphics, no dynamic text definitions. Only the display and its
						// content reference come from the source record.
						atgAnzeigenDatensatz.getItem("WVZInhalt").getScaledValue("Blinken").setText("Nein");
						atgAnzeigenDatensatz.getItem("WVZInhalt").getScaledValue("Blinktakt").set(0);
						atgAnzeigenDatensatz.getItem("WVZInhalt").getArray("GrafikDarstellungen").setLength(0);
						atgAnzeigenDatensatz.getItem("WVZInhalt").getReferenceValue("Wechseltext").setText("undefiniert");
						atgAnzeigenDatensatz.getItem("WVZInhalt").getItem("DynamischerWechseltext").getReferenceValue("Font").setText("undefiniert");
						atgAnzeigenDatensatz.getItem("WVZInhalt").getItem("DynamischerWechseltext").getScaledValue("TextAusrichtung").setText("Undefiniert");
						atgAnzeigenDatensatz.getItem("WVZInhalt").getItem("DynamischerWechseltext").getArray("Textdefinition").setLength(0);
					}// end for j
				}// end if
		} // end if EinzelMassAnf!=null
	}


	/**
	 * Aktualisiert einen übergebenen Datensatz "atgMassnahmenAnforderung" mit den Daten aus dem übergebenen Objekt "Massnahmenanforderung".
	 * @param EinzelMassAnf Objekt "Massnahmenanforderung", das seine Daten zum Aktualisieren übergibt
	 * @param atgMassnahmenAnforderung aktualisierter Datum
	 */
	public static void fuelleAtgMassnahmenAnforderung(Massnahmenanforderung EinzelMassAnf, Data atgMassnahmenAnforderung) {
		// With a null request, the record keeps all of its previous values.
		if (EinzelMassAnf != null) {
			atgMassnahmenAnforderung.getReferenceValue("Ursacheneinheit").setSystemObject(EinzelMassAnf.getReferenz());
			// "spontan" is always "Ja" and "löschen" is always "Nein", and the user number is
			// always 0, whatever the request holds.
			atgMassnahmenAnforderung.getScaledValue("spontan").setText("Ja");
			atgMassnahmenAnforderung.getScaledValue("löschen").setText("Nein");
			atgMassnahmenAnforderung.getItem("BenutzerInfo").getUnscaledValue("nummer").set(0);
			atgMassnahmenAnforderung.getItem("BenutzerInfo").getTextValue("absenderAlgorithmus").setText(EinzelMassAnf.getAbsenderAlgorithmus());
			// The string concatenation turns the sender application into text before it is set.
			atgMassnahmenAnforderung.getItem("BenutzerInfo").getReferenceValue("absenderApplikation").setText("" + EinzelMassAnf.getAbsenderApplikation());
			atgMassnahmenAnforderung.getItem("BenutzerInfo").getReferenceValue("empfänger").setSystemObject(EinzelMassAnf.getEmpfaenger());
			Vector einzelMassnahmeAlternative = EinzelMassAnf.getEinzelMassnahmeAlternative();
				// Unlike fuelleAtgEinzelMassnahme, no array is cleared first. With no alternative,
				// "EinzelMassnahmeAlternative" keeps its previous length and content.
				if (einzelMassnahmeAlternative.size() > 0) {
					Vector AnzeigenDatensaetze = ((EinzelMassnahmeAlternative)einzelMassnahmeAlternative.get(0))
							.getEinzelMassnahmeAlternative();
					// Only the first alternative is transferred, as exactly one array entry.
					atgMassnahmenAnforderung.getArray("EinzelMassnahmeAlternative").setLength(1);
					Data atgEinzelMassnahmeAlternative = atgMassnahmenAnforderung.getArray("EinzelMassnahmeAlternative").getItem(0);
					for (int j=0; j< AnzeigenDatensaetze.size(); j++){
						AnzeigenDatensatz anzDat = (AnzeigenDatensatz) AnzeigenDatensaetze.get(j);
						// erzeuge neuen Speicher für den Anzeigen-Datensatz
						atgEinzelMassnahmeAlternative.getArray("AnzeigenDatensätze").setLength(j+1);
						Data atgAnzeigenDatensatz = atgEinzelMassnahmeAlternative.getArray("AnzeigenDatensätze").getItem(j);
						atgAnzeigenDatensatz.getItem("AnzeigenDatensatz").getScaledValue("notwendig").setText((anzDat.isNotwendig()?"Ja":"Nein"));
						atgAnzeigenDatensatz.getItem("AnzeigenDatensatz").getScaledValue("absolutNotwendig").setText((anzDat.isAbsolutNotwendig()?"Ja":"Nein"));
						atgAnzeigenDatensatz.getItem("AnzeigenDatensatz").getUnscaledValue("Priorität").set(anzDat.getPriorität());
						atgAnzeigenDatensatz.getItem("AnzeigenDatensatz").getScaledValue("verschiebbarVorgänger").set(anzDat.getVerschiebbarVorgänger());
						atgAnzeigenDatensatz.getItem("AnzeigenDatensatz").getScaledValue("verschiebbarNachfolger").set(anzDat.getVerschiebbarNachfolger());
						atgAnzeigenDatensatz.getReferenceValue("Anzeige").setSystemObject(anzDat.getAnzeige());
						atgAnzeigenDatensatz.getItem("WVZInhalt").getReferenceValue("AnzeigeInhalt").setSystemObject(anzDat.getAnzeigeInhalt());
						atgAnzeigenDatensatz.getItem("WVZInhalt").getScaledValue("Blinken").setText("Nein");
						atgAnzeigenDatensatz.getItem("WVZInhalt").getScaledValue("Blinktakt").set(0);
						atgAnzeigenDatensatz.getItem("WVZInhalt").getArray("GrafikDarstellungen").setLength(0);
						atgAnzeigenDatensatz.getItem("WVZInhalt").getReferenceValue("Wechseltext").setText("undefiniert");
						atgAnzeigenDatensatz.getItem("WVZInhalt").getItem("DynamischerWechseltext").getReferenceValue("Font").setText("undefiniert");
						atgAnzeigenDatensatz.getItem("WVZInhalt").getItem("DynamischerWechseltext").getScaledValue("TextAusrichtung").setText("Undefiniert");
						atgAnzeigenDatensatz.getItem("WVZInhalt").getItem("DynamischerWechseltext").getArray("Textdefinition").setLength(0);
					}// end for j
				}// end if

		} // end if EinzelMassAnf!=null
	}


	/**
	 * Aktualisiert die Daten des Datensatzes "atgUrsachenEinheit" mit dem übergebenen String "statusBerücksichtigung" und dem boolean "semiautomatik".
	 * @param statusBerücksichtigung	statusBerücksichtigung zum Aktualisieren des Datensatzes "atgUrsachenEinheit"
	 * @param semiautomatik				semiautomatik zum Aktualisieren des Datensatzes "atgUrsachenEinheit"
	 * @param atgUrsachenEinheit Datensatz, der aktualisiert werden soll
	 */
	public static void fuelleAtgUrsachenEinheit(Data atgUrsachenEinheit, String statusBerücksichtigung, boolean semiautomatik) {
		// A null status falls back to "automatik".
		if (statusBerücksichtigung != null)
			atgUrsachenEinheit.getScaledValue("StatusBerücksichtigung").setText(statusBerücksichtigung);
		else
			atgUrsachenEinheit.getScaledValue("StatusBerücksichtigung").setText("automatik");
		// "AspektVerwendung" is always reset to "undefiniert", and "Bearbeitung" is always "Ja".
		atgUrsachenEinheit.getReferenceValue("AspektVerwendung").setText("undefiniert");
		atgUrsachenEinheit.getScaledValue("Semiautomatik").setText(semiautomatik?"Ja":"Nein");
		atgUrsachenEinheit.getScaledValue("Bearbeitung").setText("Ja");
		// All three minimum standing times are set to 0 seconds.
		atgUrsachenEinheit.getItem("Mindeststandzeit").getTimeValue("tMinEin").setSeconds(0);
		atgUrsachenEinheit.getItem("Mindeststandzeit").getTimeValue("tMinAus").setSeconds(0);
		atgUrsachenEinheit.getItem("Mindeststandzeit").getTimeValue("tMinStör").setSeconds(0);
	}

	/**
	 * Aktualisiert die Daten des Datensatzes "atgUrsachenEinheit" mit dem übergebenen String "statusBerücksichtigung";
	 * Aufruf der Methode "fuelleAtgUrsachenEinheit(atgUrsachenEinheit, statusBerücksichtigung, false)"
	 * @param statusBerücksichtigung	statusBerücksichtigung zum Aktualisieren des Datensatzes "atgUrsachenEinheit"
	 * @param atgUrsachenEinheit Datensatz, der aktualisiert werden soll
	 */
	public static void fuelleAtgUrsachenEinheit(Data atgUrsachenEinheit, String statusBerücksichtigung) {
		// Same as the three-argument form with semiautomatik set to "Nein".
		fuelleAtgUrsachenEinheit(atgUrsachenEinheit, statusBerücksichtigung, false);
	}

	/**
	 * Aktualisiert die Daten des Datensatzes "atgUrsachenEinheit";
	 * Aufruf der Methode "fuelleAtgUrsachenEinheit(atgUrsachenEinheit, null, false)"
	 * @param atgUrsachenEinheit Datensatz, der aktualisiert werden soll
	 */
	public static void fuelleAtgUrsachenEinheit(Data atgUrsachenEinheit) {
		// Status "automatik" and semiautomatik "Nein".
		fuelleAtgUrsachenEinheit(atgUrsachenEinheit, null, false);
	}


	/**
	 * Aktualisiert die Daten des Datensatzes "atgMqZuordnung" (Array).
	 * @param mqs						ArrayList mit den zu setzenden MQ's
	 * @param atgMqZuordnung	alter Datensatz, der aktualisiert werden soll
	 */
	public static void fuelleAtgMqZuordnung(List<SystemObject> mqs, Data atgMqZuordnung) {
		// The array only grows. An empty list leaves it unchanged, and a list shorter than the
		// current array leaves the trailing references in place. For example, 3 old entries and 2
		// new ones leave the old third reference.
		for (int i=0; i < mqs.size(); i++) {
			atgMqZuordnung.getArray("MessQuerschnitt").setLength(i+1);
			SystemObject mq = mqs.get(i);
			atgMqZuordnung.getArray("MessQuerschnitt").getReferenceValue(i).setSystemObject(mq);
		}
	}
	/**
	 * Aktualisiert die Daten des Datensatzes "AtgUfdmsZuordnung" (Array).
	 * @param ufdmss								ArrayList Messstelle
	 * @param ufdSensorTagNacht	Sensor für Tag/Nacht oder null
	 * @param atgUfdmsZuordnung				Datensatz, der aktualisiert werden soll
	 */
	public static void fuelleAtgUfdmsZuordnung(List<SystemObject> ufdmss, SystemObject ufdSensorTagNacht, Data atgUfdmsZuordnung) {
		// The array only grows here as well. An empty list leaves the record entirely unchanged.
		for (int i=0; i < ufdmss.size(); i++) {
			atgUfdmsZuordnung.getArray("UmfeldDatenMessStelle").setLength(i+1);
			SystemObject ufdms = ufdmss.get(i);
			atgUfdmsZuordnung.getArray("UmfeldDatenMessStelle").getReferenceValue(i).setSystemObject(ufdms);
			// The day/night sensor reference is set inside the loop. With an empty list it is not
			// set at all, and a null sensor becomes "undefiniert".
			if( ufdSensorTagNacht != null){
				atgUfdmsZuordnung.getReferenceValue("UmfeldDatenSensorTagNacht").setSystemObject(ufdSensorTagNacht);
			}
			else{
				atgUfdmsZuordnung.getReferenceValue("UmfeldDatenSensorTagNacht").setText("undefiniert");
			}
		}
	}
	/**
	 * Aktualisiert die Daten des Datensatzes "atgUfdsZuordnung" (Array).
	 * @param ufdss							ArrayList mit den zu setzenden UFD's
	 * @param atgUfdsZuordnung	alter Datensatz, der aktualisiert werden soll
	 */
	public static void fuelleAtgUfdsZuordnung(List<SystemObject> ufdss, Data atgUfdsZuordnung) {
		for (int i=0; i < ufdss.size(); i++) {
			atgUfdsZuordnung.getArray("UmfeldDatenSensor").setLength(i+1);
			SystemObject ufds = ufdss.get(i);
			atgUfdsZuordnung.getArray("UmfeldDatenSensor").getReferenceValue(i).setSystemObject(ufds);
		}
	}

	/**
	 * Aktualisiert einen übergebenen Datensatz "atgStoerfallZustandLz" mit den übergebenen Daten
	 * @param situation aktualisierter Datum
	 * @param atg zu aktualisierender Datensatz
	 */
	public static void fuelleAtgStoerfallZustand(int situation, Data atg) {
		// Interval length is 60 s and the forecast horizon is 0 s. The quality index is 1.0 with
		// method "Standard".
		atg.getTimeValue("T").setSeconds(60);
		atg.getUnscaledValue("Situation").set(situation);
		atg.getTimeValue("Horizont").setSeconds(0);
		atg.getItem("Güte").getScaledValue("Index").set(1.0);
		atg.getItem("Güte").getScaledValue("Verfahren").setText("Standard");
	}


	/**
	 * Aktualisiert einen übergebenen Datensatz "atgVerkehrsDatenKurzZeitMq" mit den übergebenen Daten
	 * @param qKfz aktualisierter Datum
	 * @param vKfz aktualisierter Datum
	 * @param qB aktualisierter Datum
	 * @param aLkw aktualisierter Datum
	 * @param b aktualisierter Datum
	 * @param atg zu aktualisierender Datensatz
	 */
	public static void fuelleAtgVerkehrsDatenKurzZeitMq(int qKfz, int vKfz, int qB, int aLkw, int b, Data atg) {
		// -1 stands for every value not passed in. Here qLkw, vLkw, qPkw and vPkw are -1, while b
		// is passed through.
		fuelleAtgVerkehrsDatenKurzZeitMq(qKfz, vKfz, -1, -1, -1, -1, qB, aLkw, b, atg);
	}

	/**
	 * Aktualisiert einen übergebenen Datensatz "atgVerkehrsDatenKurzZeitMq" mit den übergebenen Daten
	 * @param qKfz aktualisierter Datum
	 * @param vKfz aktualisierter Datum
	 * @param qB aktualisierter Datum
	 * @param aLkw aktualisierter Datum
	 * @param atg zu aktualisierender Datensatz
	 */
	public static void fuelleAtgVerkehrsDatenKurzZeitMq(int qKfz, int vKfz, int qB, int aLkw, Data atg) {
		// As above, but b is -1 as well.
		fuelleAtgVerkehrsDatenKurzZeitMq(qKfz, vKfz, -1, -1, -1, -1, qB, aLkw, -1, atg);
	}

	/**
	 * Aktualisiert einen übergebenen Datensatz "atgVerkehrsDatenKurzZeitMq" mit den übergebenen Daten
	 * @param qKfz aktualisierter Datum
	 * @param vKfz aktualisierter Datum
	 * @param qLkw aktualisierter Datum
	 * @param vLkw aktualisierter Datum
	 * @param qPkw aktualisierter Datum
	 * @param vPkw aktualisierter Datum
	 * @param qB aktualisierter Datum
	 * @param aLkw aktualisierter Datum
	 * @param atg zu aktualisierender Datensatz
	 */
	public static void fuelleAtgVerkehrsDatenKurzZeitMq(int qKfz, int vKfz, int qLkw, int vLkw, int qPkw, int vPkw, int qB, int aLkw, Data atg) {
		// Only b is -1.
		fuelleAtgVerkehrsDatenKurzZeitMq(qKfz, vKfz, qLkw, vLkw, qPkw, vPkw, qB, aLkw, -1, atg);
	}



	/**
	 * Aktualisiert einen übergebenen Datensatz "atgVerkehrsDatenKurzZeitMq" mit den übergebenen Daten
	 * @param qKfz	aktualisierter Datum
	 * @param vKfz	aktualisierter Datum
	 * @param qLkw	aktualisierter Datum
	 * @param vLkw	aktualisierter Datum
	 * @param qPkw	aktualisierter Datum
	 * @param vPkw	aktualisierter Datum
	 * @param qB		aktualisierter Datum
	 * @param aLkw	aktualisierter Datum
	 * @param b			aktualisierter Datum
	 * @param atg		zu aktualisierender Datensatz
	 */
	public static void fuelleAtgVerkehrsDatenKurzZeitMq(int qKfz, int vKfz, int qLkw, int vLkw, int qPkw, int vPkw, int qB, int aLkw, int b, Data atg) {
		// Each field gets the full value-plus-status structure from setzeWert. BMax, SKfz, VgKfz,
		// KKfz, KLkw, KPkw, KB and VDelta are always -1.
		setzeWert(qKfz, atg.getItem("QKfz"));
		setzeWert(vKfz, atg.getItem("VKfz"));
		setzeWert(qLkw, atg.getItem("QLkw"));
		setzeWert(vLkw, atg.getItem("VLkw"));
		setzeWert(qPkw, atg.getItem("QPkw"));
		setzeWert(vPkw, atg.getItem("VPkw"));
		setzeWert(b, atg.getItem("B"));
		setzeWert(-1, atg.getItem("BMax"));
		setzeWert(-1, atg.getItem("SKfz"));
		setzeWert(-1, atg.getItem("VgKfz"));
		setzeWert(aLkw, atg.getItem("ALkw"));
		setzeWert(-1, atg.getItem("KKfz"));
		setzeWert(-1, atg.getItem("KLkw"));
		setzeWert(-1, atg.getItem("KPkw"));
		setzeWert(qB, atg.getItem("QB"));
		setzeWert(-1, atg.getItem("KB"));
		setzeWert(-1, atg.getItem("VDelta"));
	}


	/**
	 * Aktualisiert einen übergebenen Datensatz "atgVerkehrsDatenKurzZeitTrendExtrapolationMq" mit den übergebenen Daten
	 * @param qKfzP aktualisierter Datum
	 * @param vKfzP aktualisierter Datum
	 * @param vPkwP aktualisierter Datum
	 * @param qBP aktualisierter Datum
	 * @param kKfzP aktualisierter Datum
	 * @param qLkwP aktualisierter Datum
	 * @param atg zu aktualisierender Datensatz
	 */
	public static void fuelleAtgVerkehrsDatenKurzZeitTrendExtraPolationMq(int qKfzP, int vKfzP, int vPkwP, int qBP, int kKfzP, int qLkwP, Data atg) {
		// qLkwP is the last parameter but is written third. Callers must keep the parameter order,
		// not the field order. VLkwP, QPkwP, ALkwP, KLkwP, KPkwP and KBP are always -1.
		setzeWert(qKfzP, atg.getItem("QKfzP"));
		setzeWert(vKfzP, atg.getItem("VKfzP"));
		setzeWert(qLkwP, atg.getItem("QLkwP"));
		setzeWert(-1, atg.getItem("VLkwP"));
		setzeWert(-1, atg.getItem("QPkwP"));
		setzeWert(vPkwP, atg.getItem("VPkwP"));
		setzeWert(-1, atg.getItem("ALkwP"));
		setzeWert(kKfzP, atg.getItem("KKfzP"));
		setzeWert(-1, atg.getItem("KLkwP"));
		setzeWert(-1, atg.getItem("KPkwP"));
		setzeWert(qBP, atg.getItem("QBP"));
		setzeWert(-1, atg.getItem("KBP"));
	}

	/**
	 * Aktualisiert einen übergebenen Datensatz "atgVerkehrsDatenKurzZeitIntervall" mit den übergebenen Daten
	 * @param qKfz aktualisierter Datum
	 * @param vKfz aktualisierter Datum
	 * @param qLkw aktualisierter Datum
	 * @param vLkw aktualisierter Datum
	 * @param qPkw aktualisierter Datum
	 * @param vPkw aktualisierter Datum
	 * @param sKfz aktualisierter Datum
	 * @param atg zu aktualisierender Datensatz
	 */
	public static void fuelleAtgVerkehrsDatenKurzZeitIntervall(int qKfz, int vKfz, int qLkw, int vLkw, int qPkw, int vPkw, int sKfz, Data atg) {
		// tNetto defaults to -1.
		fuelleAtgVerkehrsDatenKurzZeitIntervall(qKfz, vKfz, qLkw, vLkw, qPkw, vPkw, sKfz, -1, atg);
	}


	/**
	 * Aktualisiert einen übergebenen Datensatz "atgVerkehrsDatenKurzZeitIntervall" mit den übergebenen Daten
	 * @param qKfz aktualisierter Datum
	 * @param vKfz aktualisierter Datum
	 * @param qLkw aktualisierter Datum
	 * @param vLkw aktualisierter Datum
	 * @param qPkw aktualisierter Datum
	 * @param vPkw aktualisierter Datum
	 * @param sKfz aktualisierter Datum
	 * @param tNetto aktualisierter Datum
	 * @param atg zu aktualisierender Datensatz
	 */
	public static void fuelleAtgVerkehrsDatenKurzZeitIntervall(int qKfz, int vKfz, int qLkw, int vLkw, int qPkw, int vPkw, int sKfz, long tNetto, Data atg) {
		// Interval length is 60 s, and the averaging kind is always "unbekannt". b and vgKfz are
		// always -1.
		atg.getTimeValue("T").setSeconds(60);
		atg.getScaledValue("ArtMittelwertbildung").setText("unbekannt");
		setzeWert(qKfz, atg.getItem("qKfz"));
		setzeWert(vKfz, atg.getItem("vKfz"));
		setzeWert(qLkw, atg.getItem("qLkw"));
		setzeWert(vLkw, atg.getItem("vLkw"));
		setzeWert(qPkw, atg.getItem("qPkw"));
		setzeWert(vPkw, atg.getItem("vPkw"));
		setzeWert(-1, atg.getItem("b"));
		// tNetto is the only long value; the int values are widened by setzeWert(long, Data).
		setzeWert(tNetto, atg.getItem("tNetto"));
		setzeWert(sKfz, atg.getItem("sKfz"));
		setzeWert(-1, atg.getItem("vgKfz"));
	}


	/**
	 * Aktualisiert einen übergebenen Datensatz "atgVerkehrsDatenKurzZeitFs" mit den übergebenen Daten
	 * @param qKfz aktualisierter Datum
	 * @param vKfz aktualisierter Datum
	 * @param qLkw aktualisierter Datum
	 * @param vLkw aktualisierter Datum
	 * @param qPkw aktualisierter Datum
	 * @param vPkw aktualisierter Datum
	 * @param sKfz aktualisierter Datum
	 * @param b aktualisierter Datum
	 * @param atg zu aktualisierender Datensatz
	 */
	public static void fuelleAtgVerkehrsDatenKurzZeitFs(int qKfz, int vKfz, int qLkw, int vLkw, int qPkw, int vPkw, int sKfz, int b, Data atg) {
		// qB defaults to -1.
		fuelleAtgVerkehrsDatenKurzZeitFs(qKfz, vKfz, qLkw, vLkw, qPkw, vPkw, sKfz, b, -1, atg);
	}


	/**
	 * Aktualisiert einen übergebenen Datensatz "atgVerkehrsDatenKurzZeitFs" mit den übergebenen Daten
	 * @param qKfz aktualisierter Datum
	 * @param vKfz aktualisierter Datum
	 * @param qLkw aktualisierter Datum
	 * @param vLkw aktualisierter Datum
	 * @param qPkw aktualisierter Datum
	 * @param vPkw aktualisierter Datum
	 * @param sKfz aktualisierter Datum
	 * @param b aktualisierter Datum
	 * @param qB aktualisierter Datum
	 * @param atg zu aktualisierender Datensatz
	 */
	public static void fuelleAtgVerkehrsDatenKurzZeitFs(int qKfz, int vKfz, int qLkw, int vLkw, int qPkw, int vPkw, int sKfz, int b, int qB, Data atg) {
		// Interval length is 60 s. vgKfz, aLkw, kKfz, kLkw, kPkw and kB are always -1.
		atg.getTimeValue("T").setSeconds(60);
		setzeWert(qKfz, atg.getItem("qKfz"));
		setzeWert(vKfz, atg.getItem("vKfz"));
		setzeWert(qLkw, atg.getItem("qLkw"));
		setzeWert(vLkw, atg.getItem("vLkw"));
		setzeWert(qPkw, atg.getItem("qPkw"));
		setzeWert(vPkw, atg.getItem("vPkw"));
		setzeWert(b, atg.getItem("b"));
		setzeWert(sKfz, atg.getItem("sKfz"));
		setzeWert(-1, atg.getItem("vgKfz"));
		setzeWert(-1, atg.getItem("aLkw"));
		setzeWert(-1, atg.getItem("kKfz"));
		setzeWert(-1, atg.getItem("kLkw"));
		setzeWert(-1, atg.getItem("kPkw"));
		setzeWert(qB, atg.getItem("qB"));
		setzeWert(-1, atg.getItem("kB"));
	}


	/**
	 * Aktualisiert einen übergebenen Datensatz "atgUfdsFahrBahnOberFlaechenZustand" mit den übergebenen Daten
	 * @param fahrBahnOberFlaechenZustand aktualisierter Datum
	 * @param atg zu aktualisierender Datensatz
	 */
	public static void fuelleAtgUfdsFahrBahnOberFlaechenZustand(int fahrBahnOberFlaechenZustand, Data atg) {
		atg.getTimeValue("T").setSeconds(60);
		// Interval length is 60 s. The integer value is written unscaled through setzeWertUfd.
		setzeWertUfd(fahrBahnOberFlaechenZustand, atg.getItem("FahrBahnOberFlächenZustand"));
	}


	/**
	 * Aktualisiert einen übergebenen Datensatz "atgUfdsWindGeschwindigkeitMittelWert" mit den übergebenen Daten
	 * @param windGeschwindigkeitMittelWert aktualisierter Datum
	 * @param atg zu aktualisierender Datensatz
	 */
	public static void fuelleAtgUfdsWindGeschwindigkeitMittelWert(int windGeschwindigkeitMittelWert, Data atg) {
		atg.getTimeValue("T").setSeconds(60);
		setzeWertUfd(windGeschwindigkeitMittelWert, atg.getItem("WindGeschwindigkeitMittelWert"));
	}

	/**
	 * Aktualisiert einen übergebenen Datensatz "atgUfdsWindRichtung" mit den übergebenen Daten
	 * @param windRichtung aktualisierter Datum
	 * @param atg zu aktualisierender Datensatz
	 */
	public static void fuelleAtgUfdsWindRichtung(int windRichtung, Data atg) {
		atg.getTimeValue("T").setSeconds(60);
		setzeWertUfd(windRichtung, atg.getItem("WindRichtung"));
	}

	/**
	 * Aktualisiert einen übergebenen Datensatz "atgUfdsLuftschadstoffeNOx" mit den übergebenen Daten
	 * @param stickoxideNOx aktualisierter Datum
	 * @param atg zu aktualisierender Datensatz
	 */
	public static void fuelleAtgUfdsLuftschadstoffeNOx(float stickoxideNOx, Data atg) {
		atg.getTimeValue("T").setSeconds(60);
		// The float goes through setzeWertUfdFloat, which writes a scaled value, unlike the
		// integer variants.
		setzeWertUfdFloat(stickoxideNOx, atg.getItem("StickoxideNOx"));
	}


	/**
	 * Aktualisiert einen übergebenen Datensatz mit den übergebenen Daten; Eine Zusammenfassung von mehreren ähnlichen Methoden
	 * @param wert 		aktualisierter Datum
	 * @param atg 		zu aktualisierender Datensatz
	 */
	private static void setzeWert(long wert, Data atg) {
		// The value is stored unscaled, so the number passed in is taken as the raw attribute
		// value. Every status flag is set to "Nein" and the quality index to 1, so each value is
		// marked as measured and neither limited, replaced nor interpolated.
		atg.getUnscaledValue("Wert").set(wert);
		atg.getItem("Status").getItem("Erfassung").getScaledValue("NichtErfasst").setText("Nein");
		atg.getItem("Status").getItem("PlFormal").getScaledValue("WertMax").setText("Nein");
		atg.getItem("Status").getItem("PlFormal").getScaledValue("WertMin").setText("Nein");
		atg.getItem("Status").getItem("PlLogisch").getScaledValue("WertMaxLogisch").setText("Nein");
		atg.getItem("Status").getItem("PlLogisch").getScaledValue("WertMinLogisch").setText("Nein");
		atg.getItem("Status").getItem("MessWertErsetzung").getScaledValue("Implausibel").setText("Nein");
		atg.getItem("Status").getItem("MessWertErsetzung").getScaledValue("Interpoliert").setText("Nein");
		atg.getItem("Güte").getScaledValue("Index").set(1);
		atg.getItem("Güte").getScaledValue("Verfahren").setText("Standard");
	}

	/**
	 * Aktualisiert einen übergebenen Datensatz mit den übergebenen Daten; Eine Zusammenfassung von mehreren ähnlichen Methoden
	 * @param wert 		aktualisierter Datum
	 * @param atg 		zu aktualisierender Datensatz
	 */
	private static void setzeWertUfd(int wert, Data atg) {
		// Same as setzeWert, but without the "PlLogisch" flags, which these records are not given
		// here.
		atg.getUnscaledValue("Wert").set(wert);
		atg.getItem("Status").getItem("Erfassung").getScaledValue("NichtErfasst").setText("Nein");
		atg.getItem("Status").getItem("PlFormal").getScaledValue("WertMax").setText("Nein");
		atg.getItem("Status").getItem("PlFormal").getScaledValue("WertMin").setText("Nein");
		atg.getItem("Status").getItem("MessWertErsetzung").getScaledValue("Implausibel").setText("Nein");
		atg.getItem("Status").getItem("MessWertErsetzung").getScaledValue("Interpoliert").setText("Nein");
		atg.getItem("Güte").getScaledValue("Index").set(1);
		atg.getItem("Güte").getScaledValue("Verfahren").setText("Standard");
	}

	/**
	 * Aktualisiert einen übergebenen Datensatz mit den übergebenen Daten; Eine Zusammenfassung von mehreren ähnlichen Methoden
	 * @param wert 		aktualisierter Datum
	 * @param atg 		zu aktualisierender Datensatz
	 */
	private static void setzeWertUfdFloat(float wert, Data atg) {
		// Scaled, unlike the two variants above, so the float is taken in the attribute's unit.
		// For example, 0.5 stays 0.5 rather than being truncated.
		atg.getScaledValue("Wert").set(wert);
		atg.getItem("Status").getItem("Erfassung").getScaledValue("NichtErfasst").setText("Nein");
		atg.getItem("Status").getItem("PlFormal").getScaledValue("WertMax").setText("Nein");
		atg.getItem("Status").getItem("PlFormal").getScaledValue("WertMin").setText("Nein");
		atg.getItem("Status").getItem("MessWertErsetzung").getScaledValue("Implausibel").setText("Nein");
		atg.getItem("Status").getItem("MessWertErsetzung").getScaledValue("Interpoliert").setText("Nein");
		atg.getItem("Güte").getScaledValue("Index").set(1);
		atg.getItem("Güte").getScaledValue("Verfahren").setText("Standard");
	}


	/**
	 * Aktualisiert einen übergebenen Datensatz "atgParameterAtgHarmoBelastungUnruhe120" mit den übergebenen Daten
	 * @param atg zu aktualisierender Datensatz
	 */
	public static void fuelleAtgParameterHarmoBelastungUnruhe120(Data atg) {
		// A null record is ignored.
		if (atg != null) {
			// For every lane count, QBEin is above QBAus: 2000/1800, 3100/2900, 4000/3600 and
			// 4400/4000. SuMax/SuMin and quMax/quMin are 20/15 for all lane counts.
			atg.getItem("1Fahrstreifen").getUnscaledValue("QBEin").set(2000);
			atg.getItem("1Fahrstreifen").getUnscaledValue("QBAus").set(1800);
			atg.getItem("1Fahrstreifen").getUnscaledValue("SuMax").set(20);
			atg.getItem("1Fahrstreifen").getUnscaledValue("SuMin").set(15);
			atg.getItem("1Fahrstreifen").getUnscaledValue("quMax").set(20);
			atg.getItem("1Fahrstreifen").getUnscaledValue("quMin").set(15);

			atg.getItem("2Fahrstreifen").getUnscaledValue("QBEin").set(3100);
			atg.getItem("2Fahrstreifen").getUnscaledValue("QBAus").set(2900);
			atg.getItem("2Fahrstreifen").getUnscaledValue("SuMax").set(20);
			atg.getItem("2Fahrstreifen").getUnscaledValue("SuMin").set(15);
			atg.getItem("2Fahrstreifen").getUnscaledValue("quMax").set(20);
			atg.getItem("2Fahrstreifen").getUnscaledValue("quMin").set(15);

			atg.getItem("3Fahrstreifen").getUnscaledValue("QBEin").set(4000);
			atg.getItem("3Fahrstreifen").getUnscaledValue("QBAus").set(3600);
			atg.getItem("3Fahrstreifen").getUnscaledValue("SuMax").set(20);
			atg.getItem("3Fahrstreifen").getUnscaledValue("SuMin").set(15);
			atg.getItem("3Fahrstreifen").getUnscaledValue("quMax").set(20);
			atg.getItem("3Fahrstreifen").getUnscaledValue("quMin").set(15);

			atg.getItem("4Fahrstreifen").getUnscaledValue("QBEin").set(4400);
			atg.getItem("4Fahrstreifen").getUnscaledValue("QBAus").set(4000);
			atg.getItem("4Fahrstreifen").getUnscaledValue("SuMax").set(20);
			atg.getItem("4Fahrstreifen").getUnscaledValue("SuMin").set(15);
			atg.getItem("4Fahrstreifen").getUnscaledValue("quMax").set(20);
			atg.getItem("4Fahrstreifen").getUnscaledValue("quMin").set(15);
		}
	}


	/**
	 * Aktualisiert einen übergebenen Datensatz "atgKfzEinzelDatenFs" mit den übergebenen Daten
	 * @param status aktualisierter Datum
	 * @param vKfz aktualisierter Datum
	 * @param tNetto aktualisierter Datum
	 * @param atg zu aktualisierender Datensatz
	 */
	public static void fuelleAtgKfzEinzelDatenFs(int status, int vKfz, long tNetto, Data atg) {
		// A null record is ignored. Only status, vKfz and tNetto come from the caller. Vehicle
		// class "Lkw", direction, occupancy time and length 180 are fixed.
		if (atg != null) {
			atg.getUnscaledValue("Status").set(status);
			atg.getScaledValue("FZKlasse").setText("Lkw");
			atg.getUnscaledValue("vKfz").set(vKfz);
			atg.getScaledValue("Fahrtrichtung").setText("Fahrtrichtung");
			// Occupancy time is given as text with a decimal comma, not as a number.
			atg.getScaledValue("Belegzeit").setText("12,5");
			atg.getUnscaledValue("tNetto").set(tNetto);
			atg.getUnscaledValue("FZLänge").set(180);
		}
	}


	/**
	 * Liefert ein Systemobjekt aus einer Menge eines Bereichsobjekt
	 * @param cdi				Verbindung zum Datenverteiler der verwendet wird um auf die Daten zuzugreifen
	 * @param bereichsPID zu durchsuchende Bereichs-PID
	 * @param menge 		Menge des Bereichsobjekts, in der nach dem Objekt gesucht wird
	 * @param objektPid	PID des gesuchten Objekts
	 * @return Das gefundene Objekt oder null
	 */
	public static SystemObject getDynObjAusMenge(ClientDavInterface cdi, String bereichsPID, String menge, String objektPid) {
		SystemObject objekt = null;
		// The object under bereichsPID is cast to ConfigurationObject, so it must be a
		// configuration object or the cast fails.
		ConfigurationObject bereichsObjekt = (ConfigurationObject) cdi.getDataModel().getObject(bereichsPID);
		List<SystemObject> objekte = bereichsObjekt.getMutableSet(menge).getElements();
		if (objekte != null) {
			for (int i = 0; i < objekte.size(); i++) {
				SystemObject sysObj = objekte.get(i);
				// The first valid object whose PID equals objektPid is returned. Invalid objects
				// are skipped even when the PID matches, and a null objektPid never matches.
				if (sysObj.isValid() && sysObj.getPid().equals(objektPid)) {
					objekt = sysObj;
					break;
				}
			}
		}
		// Null when no valid object with that PID is in the set.
		return objekt;
	}


	/**
	 * Liefert ein Systemobjekt aus einem Modell
	 * @param cdi				Verbindung zum Datenverteiler der verwendet wird um auf die Daten zuzugreifen
	 * @param modell 		Modell in dem nach dem Objekt gesucht wird
	 * @param objektPid	PID des gesuchten Objekts
	 * @return Das gefundene Objekt oder null
	 */
	public static SystemObject getDynObjAusModell(ClientDavInterface cdi, String modell, String objektPid) {
		SystemObject objekt = null;
		// Searches all elements of the type named by modell. The same rules apply as in
		// getDynObjAusMenge: first valid match, invalid objects skipped.
		List<SystemObject> objekte = cdi.getDataModel().getType(modell).getElements();
		if (objekte != null) {
			for (int i = 0; i < objekte.size(); i++) {
				SystemObject sysObj = objekte.get(i);
				if (sysObj.isValid() && sysObj.getPid().equals(objektPid)) {
					objekt = sysObj;
					break;
				}
			}
		}
		// Null when no valid object of the type has that PID.
		return objekt;
	}
}
