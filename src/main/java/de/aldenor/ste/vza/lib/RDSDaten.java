package de.aldenor.ste.vza.lib;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.sue.meldung.RDSInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Inhalt eines Datensatzes atg.rdsMeldung: Lage der Meldung (Version.VerkehrsInformationen.LocationDaten:
 * Location-Methode, TMC-Richtung, RDS-Locations, Ausdehnung, Distanzen in Metern), Zeiten
 * (Version.VerwaltungsInformationen) und die Ereignisse (Version.VerkehrsInformationen.Ereignis.EreignisDaten)
 * je Typ. Typ, Text und Länge eines Ereignisses stehen zu seinem Ereigniscode in {@link RDSInfo}; ein Code,
 * den RDSInfo nicht kennt, ist ein Ereignis des Typs ANDERER ohne Text und Länge. Der Verkehrszustand der
 * Meldung ergibt sich aus dem Text ihres ersten Ereignisses (UmsetzungTMCEreignisCode), die Ursache aus dessen Typ.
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
	 * Location-Methoden; die Kodierungsnummer im Datensatz ist die Ordnungszahl: 0 primäre Location und
	 * Ausdehnung, 1 primäre und sekundäre Location (wie sie die Meldungserstellung mit -locationMethode= sendet).
	 */
	public enum LocationMethode {
		PRIM_UND_EXTEND, PRIM_UND_SEK, ERSTE_PRIM_LETZTE_SEK, PRIM_UND_SEK_ENTF, PRIM_UND_EXT_ENTF, NICHT_SUPPORTED
	}

	/**
	 * Ein Ereignis der Meldung: Code, Text, Länge in Metern (negativ: unbekannt) und Quantitäten
	 * (Pid der Quantitätskennung ohne "rdsQuantität." -> Wert als Text, z.B. "LEN" -> "2.5").
	 */
	public static class Ereignis {
		public final int code;

		public final String text;

		public final long laenge;

		private final Map<String, String> m_quantitaeten = new HashMap<String, String>();

		Ereignis(Data daten, RDSInfo info) {
			code = daten.getUnscaledValue("EreignisCode").intValue();
			text = (info != null) ? info.text : null;
			laenge = (info != null) ? info.laenge : RDSInfo.KEINE_LAENGE;
			Data.Array quantitaeten = daten.getArray("EreignisQuantität");
			for (int i = 0; i < quantitaeten.getLength(); i++) {
				String kennung = quantitaeten.getItem(i).getReferenceValue("QuantitätsKennung").getSystemObjectPid();
				m_quantitaeten.put(kennung.substring(kennung.indexOf('.') + 1),
						quantitaeten.getItem(i).getTextValue("QuantitätsWert").getText());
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
		Data verwaltung = daten.getItem("Version").getItem("VerwaltungsInformationen");
		Data verkehr = daten.getItem("Version").getItem("VerkehrsInformationen");
		Data ort = verkehr.getItem("LocationDaten");
		int methode = ort.getUnscaledValue("LocationMethode").intValue();
		locationMethode = (methode >= 0 && methode < LocationMethode.values().length) ? LocationMethode.values()[methode]
				: LocationMethode.NICHT_SUPPORTED;
		richtungsBit = ort.getTextValue("TMCRichtung").getText().equals("Positiv");
		Data.Array codes = ort.getArray("RDSLocation");
		locationCodes = new int[codes.getLength()];
		for (int i = 0; i < locationCodes.length; i++) {
			locationCodes[i] = codes.getItem(i).getUnscaledValue("LocationCode").intValue();
		}
		extend = ort.getUnscaledValue("LocationExtent").intValue();
		distanzPrimLoc = ort.getUnscaledValue("DistanzPrimärLocation").longValue();
		distanzSekLoc = ort.getUnscaledValue("DistanzSekundärLocation").longValue();
		erzeugungsZeit = verwaltung.getTimeValue("ErzeugungsZeit").getMillis();
		ablaufZeit = verwaltung.getTimeValue("AblaufZeit").getMillis();
		aktualisierungsZeit = verwaltung.getTimeValue("AktualisierungsZeit").getMillis();

		String ursacheErstesEreignis = null;
		String verkehrszustandErstesEreignis = null;
		Data.Array ereignisse = verkehr.getItem("Ereignis").getArray("EreignisDaten");
		for (int i = 0; i < ereignisse.getLength(); i++) {
			Data ereignisDaten = ereignisse.getItem(i);
			int code = ereignisDaten.getUnscaledValue("EreignisCode").intValue();
			Typ typ = Typ.ANDERER;
			RDSInfo info = null;
			for (Typ t : Typ.values()) {
				RDSInfo infoTyp = RDSInfo.getRDSInfo(t, code);
				if (infoTyp != null) {
					typ = t;
					info = infoTyp;
				}
			}
			// je Typ zählt das erste Ereignis
			if (!m_ereignisse.containsKey(typ)) {
				Ereignis ereignis = new Ereignis(ereignisDaten, info);
				m_ereignisse.put(typ, ereignis);
				if (ursacheErstesEreignis == null) {
					ursacheErstesEreignis = typ.getName();
					verkehrszustandErstesEreignis = UmsetzungTMCEreignisCode.getPid(ereignis.text);
				}
			}
		}
		ursache = ursacheErstesEreignis;
		verkehrszustand = verkehrszustandErstesEreignis;
	}

	/**
	 * @return Ereignis des Typs oder null, wenn die Meldung keines enthält
	 */
	public Ereignis getEreignis(Typ typ) {
		return m_ereignisse.get(typ);
	}
}
