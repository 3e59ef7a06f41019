package de.aldenor.ste.vza.lib;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Inhalt eines Datensatzes atg.rdsMeldung: Lage der Meldung (Location-Methode, Richtungsbit,
 * TMC-Location-Codes, Ausdehnung und Distanzen in Metern), Zeiten und die Ereignisse je Typ.
 * Der Verkehrszustand der Meldung ergibt sich aus dem Text ihres ersten Ereignisses
 * (UmsetzungTMCEreignisCode), die Ursache aus dessen Typ.
 */
public class RDSDaten {

	/**
	 * Art der Bearbeitung eines Datensatzes.
	 */
	public enum Modus {
		UPDATE
	}

	/**
	 * Ereignistyp, mit dem Namen, unter dem er im Datensatz steht.
	 */
	public enum Typ {
		ANDERER("anderer"), BAUSTELLE("Baustelle"), STAU("Stau"), UNFALL("Unfall");

		private final String m_name;

		private Typ(String name) {
			m_name = name;
		}

		public String getName() {
			return m_name;
		}
	}

	/**
	 * Location-Methoden; die Kodierungsnummer im Datensatz ist die Ordnungszahl.
	 */
	public enum LocationMethode {
		NICHT_SUPPORTED, ERSTE_PRIM_LETZTE_SEK, PRIM_UND_SEK, PRIM_UND_SEK_ENTF, PRIM_UND_EXTEND, PRIM_UND_EXT_ENTF
	}

	/**
	 * Ein Ereignis der Meldung: Code, Text, Länge in Metern (negativ: unbekannt) und Quantitäten
	 * (Name -> Wert als Text, z.B. "LEN" -> "2.5").
	 */
	public static class Ereignis {
		public final int code;

		public final String text;

		public final long laenge;

		private final Map<String, String> m_quantitaeten = new HashMap<String, String>();

		Ereignis(Data daten) {
			code = daten.getUnscaledValue("Code").intValue();
			text = daten.getTextValue("Text").getValueText();
			laenge = daten.getUnscaledValue("Länge").longValue();
			Data.Array quantitaeten = daten.getArray("Quantität");
			for (int i = 0; i < quantitaeten.getLength(); i++) {
				m_quantitaeten.put(quantitaeten.getItem(i).getTextValue("Name").getValueText(),
						quantitaeten.getItem(i).getTextValue("Wert").getValueText());
			}
		}

		public Map<String, String> getQuantitaeten() {
			return m_quantitaeten;
		}

		public String toString() {
			return text;
		}
	}

	public final Modus modus;

	public final SystemObject objekt;

	public final LocationMethode locationMethode;

	/** true: positive Richtung */
	public final boolean richtungsBit;

	/** primärer Location-Code zuerst */
	public final int[] locationCodes;

	public final int extend;

	public final long distanzPrimLoc;

	public final long distanzSekLoc;

	public final long erzeugungsZeit;

	public final long ablaufZeit;

	public final long aktualisierungsZeit;

	public final String ursache;

	public final String verkehrszustand;

	private final Map<Typ, Ereignis> m_ereignisse = new HashMap<Typ, Ereignis>();

	public RDSDaten(Modus modus, SystemObject objekt, Data daten) {
		this.modus = modus;
		this.objekt = objekt;
		int methode = daten.getUnscaledValue("LocationMethode").intValue();
		locationMethode = (methode > 0 && methode < LocationMethode.values().length) ? LocationMethode.values()[methode]
				: LocationMethode.NICHT_SUPPORTED;
		richtungsBit = daten.getUnscaledValue("RichtungsBit").intValue() == 1;
		Data.Array codes = daten.getArray("LocationCode");
		locationCodes = new int[codes.getLength()];
		for (int i = 0; i < locationCodes.length; i++) {
			locationCodes[i] = codes.getItem(i).asUnscaledValue().intValue();
		}
		extend = daten.getUnscaledValue("Extend").intValue();
		distanzPrimLoc = daten.getUnscaledValue("DistanzPrimärLocation").longValue();
		distanzSekLoc = daten.getUnscaledValue("DistanzSekundärLocation").longValue();
		erzeugungsZeit = daten.getTimeValue("ErzeugungsZeit").getMillis();
		ablaufZeit = daten.getTimeValue("AblaufZeit").getMillis();
		aktualisierungsZeit = daten.getTimeValue("AktualisierungsZeit").getMillis();

		String ursacheErstesEreignis = null;
		String textErstesEreignis = null;
		Data.Array ereignisse = daten.getArray("Ereignis");
		for (int i = 0; i < ereignisse.getLength(); i++) {
			Data ereignisDaten = ereignisse.getItem(i);
			String typName = ereignisDaten.getScaledValue("Typ").getValueText();
			for (Typ typ : Typ.values()) {
				// je Typ zählt das erste Ereignis
				if (typ.getName().equals(typName) && !m_ereignisse.containsKey(typ)) {
					Ereignis ereignis = new Ereignis(ereignisDaten);
					m_ereignisse.put(typ, ereignis);
					if (ursacheErstesEreignis == null) {
						ursacheErstesEreignis = typ.getName();
						textErstesEreignis = ereignis.text;
					}
				}
			}
		}
		ursache = ursacheErstesEreignis;
		verkehrszustand = (textErstesEreignis != null) ? UmsetzungTMCEreignisCode.getPid(textErstesEreignis) : null;
	}

	/**
	 * @return Ereignis des Typs oder null, wenn die Meldung keines enthält
	 */
	public Ereignis getEreignis(Typ typ) {
		return m_ereignisse.get(typ);
	}
}
