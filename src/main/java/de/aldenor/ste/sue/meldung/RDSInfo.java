/*
 * Maps a message type and an RDS event id to a fixed TMC message text and, where the text names a
 * jam length, that length in metres (1000 for "1 km Stau"). A static initializer fills a two-level
 * table once during class initialization: message type to a map of event id to a shared RDSInfo
 * instance. getRDSInfo only reads that table, so callers get the same instances with final fields
 * on every lookup, and get null when either level has no entry.
 */
package de.aldenor.ste.sue.meldung;

import de.aldenor.ste.vza.lib.RDSDaten;

import java.util.HashMap;
import java.util.Map;

/**
 * Instances exist only as the values of the static table, because the sole constructor is private.
 */
public class RDSInfo {

  /**
   * Marks an unknown length; being negative, it cannot clash with the positive lengths of 1000 to
   * 10000 stored in the table, so callers must test for it before using laenge as a distance.
   */
  public static final long KEINE_LAENGE = -1;
  
  /**
   * Der Text der TMC-Meldung
   */
  public final String text;
  
  /**
   * Die L&auml;nge der durch dieses Ereignis betroffenen Strecke.
   * Ist die L&auml;nge nicht bekannt, ist der Wert {@link #KEINE_LAENGE}.
   */
  public final long laenge;
  
	/**
	 * Looks up in two steps: first the inner map for the type, then the entry for the id, which is
	 * boxed to Integer for the key. For example, (STAU, 129) yields "3 km Stau" with 3000, while
	 * (UNFALL, 101) yields null because 101 only exists in the STAU table. A null type also yields
	 * null, as HashMap accepts a null key and simply finds no entry.
	 */
	public static RDSInfo getRDSInfo(final RDSDaten.Typ typ, final int ereignisId) {
		RDSInfo result = null;
		final Map<Integer, RDSInfo> ereignisIdZuRDSInfo = typZuEreignisIdZuRDSInfo.get(typ);
		// Types without a table of their own leave the inner map null; this check turns that into
		// a null result instead of a NullPointerException.
		if(ereignisIdZuRDSInfo != null) {
			result = ereignisIdZuRDSInfo.get(ereignisId);
		}
		
		// Null here means no text is known for this type and id, and callers must handle it.
		return result;
	}
	  
/**
 * Private so that the set of texts and lengths is fixed by the static block; both fields are
 * final, so callers cannot alter the shared instances.
 */
private RDSInfo(final String text, final long laenge) {
    super();
    this.text = text;
    this.laenge = laenge;
  }
  
	/**
	 * Declared and initialized before the static block, so the map exists when the block runs;
	 * textual order decides the initialization order of static members. The field is private and
	 * only the static block writes to it, so after class initialization the table stays as built.
	 */
	private static Map<RDSDaten.Typ, Map<Integer, RDSInfo>> typZuEreignisIdZuRDSInfo = new HashMap<RDSDaten.Typ, Map<Integer, RDSInfo>>();
	
	  static {
			// The inner map is registered under STAU before it is filled; since the outer map
			// holds the same reference, the following puts are visible through it.
			Map<Integer, RDSInfo> ereignisIdZuRDSInfo = new HashMap<Integer, RDSInfo>();
			typZuEreignisIdZuRDSInfo.put(RDSDaten.Typ.STAU, ereignisIdZuRDSInfo);
			// The plain "Stau" entry has no length, while the numbered "km Stau" entries carry the
			// distance from their text in metres.
			ereignisIdZuRDSInfo.put(101, new RDSInfo("Stau", KEINE_LAENGE));
		    ereignisIdZuRDSInfo.put(102, new RDSInfo("1 km Stau", 1000));
			ereignisIdZuRDSInfo.put(103, new RDSInfo("2 km Stau", 2000));
			// Ids are not consecutive by distance: the 3 km variant uses 129, between 103 and 104,
			// and the same pattern repeats in later groups (352, 356, 495, 498, 651, 656, 812,
			// 818). HashMap insertion order is irrelevant, so each put only needs the right key.
			ereignisIdZuRDSInfo.put(129, new RDSInfo("3 km Stau", 3000));
			ereignisIdZuRDSInfo.put(104, new RDSInfo("4 km Stau", 4000));
			ereignisIdZuRDSInfo.put(105, new RDSInfo("6 km Stau", 6000));
			ereignisIdZuRDSInfo.put(106, new RDSInfo("10 km Stau", 10000));
			ereignisIdZuRDSInfo.put(138, new RDSInfo("Stau, vorsichtig an das Stauende heranfahren", KEINE_LAENGE));
			ereignisIdZuRDSInfo.put(139, new RDSInfo("Stau, Stauende liegt hinter einer Kurve", KEINE_LAENGE));
			ereignisIdZuRDSInfo.put(140, new RDSInfo("Stau, Stauende liegt hinter einer Kuppe", KEINE_LAENGE));

			// Each cause group follows the same scheme: an entry without length, then 1, 2, 3, 4,
			// 6 and 10 km. A key repeated in a later put would silently replace the earlier entry.
			ereignisIdZuRDSInfo.put(250, new RDSInfo("Behinderung durch Neugierige, Stau", KEINE_LAENGE));
			ereignisIdZuRDSInfo.put(251, new RDSInfo("Behinderung durch Neugierige, 1 km Stau", 1000));
			ereignisIdZuRDSInfo.put(252, new RDSInfo("Behinderung durch Neugierige, 2 km Stau", 2000));
			ereignisIdZuRDSInfo.put(352, new RDSInfo("Behinderung durch Neugierige, 3 km Stau", 3000));
			ereignisIdZuRDSInfo.put(253, new RDSInfo("Behinderung durch Neugierige, 4 km Stau", 4000));
			ereignisIdZuRDSInfo.put(254, new RDSInfo("Behinderung durch Neugierige, 6 km Stau", 6000));
			ereignisIdZuRDSInfo.put(255, new RDSInfo("Behinderung durch Neugierige, 10 km Stau", 10000));
			
			ereignisIdZuRDSInfo.put(278, new RDSInfo("Verlorene Ladung, Stau", KEINE_LAENGE));
			ereignisIdZuRDSInfo.put(279, new RDSInfo("Verlorene Ladung, 1 km Stau", 1000));
			ereignisIdZuRDSInfo.put(280, new RDSInfo("Verlorene Ladung, 2 km Stau", 2000));
			ereignisIdZuRDSInfo.put(356, new RDSInfo("Verlorene Ladung, 3 km Stau", 3000));
			ereignisIdZuRDSInfo.put(281, new RDSInfo("Verlorene Ladung, 4 km Stau", 4000));
			ereignisIdZuRDSInfo.put(282, new RDSInfo("Verlorene Ladung, 6 km Stau", 6000));
			ereignisIdZuRDSInfo.put(283, new RDSInfo("Verlorene Ladung, 10 km Stau", 10000));
			ereignisIdZuRDSInfo.put(360, new RDSInfo("umgestürztes Fahrzeug, Stau", KEINE_LAENGE));
			// Though the text mentions an accident site, this id sits in the STAU table, so
			// looking it up under UNFALL returns null.
			ereignisIdZuRDSInfo.put(379, new RDSInfo("Stau, Unfallstelle geräumt", KEINE_LAENGE));
			
			ereignisIdZuRDSInfo.put(313, new RDSInfo("Störungen durch defektes Fahrzeug, Stau", KEINE_LAENGE));
			ereignisIdZuRDSInfo.put(410, new RDSInfo("gesperrt, Stau", KEINE_LAENGE));
			ereignisIdZuRDSInfo.put(411, new RDSInfo("gesperrt, 1 km Stau", 1000));
			ereignisIdZuRDSInfo.put(412, new RDSInfo("gesperrt, 2 km Stau", 2000));
			ereignisIdZuRDSInfo.put(495, new RDSInfo("gesperrt, 3 km Stau", 3000));
			ereignisIdZuRDSInfo.put(413, new RDSInfo("gesperrt, 4 km Stau", 4000));
			ereignisIdZuRDSInfo.put(414, new RDSInfo("gesperrt, 6 km Stau", 6000));
			ereignisIdZuRDSInfo.put(415, new RDSInfo("gesperrt, 10 km Stau", 10000));
			ereignisIdZuRDSInfo.put(438, new RDSInfo("blockiert, Stau", KEINE_LAENGE));
			ereignisIdZuRDSInfo.put(439, new RDSInfo("blockiert, 1 km Stau", 1000));
			ereignisIdZuRDSInfo.put(440, new RDSInfo("blockiert, 2 km Stau", 2000));
			ereignisIdZuRDSInfo.put(498, new RDSInfo("blockiert, 3 km Stau", 3000));
			ereignisIdZuRDSInfo.put(441, new RDSInfo("blockiert, 4 km Stau", 4000));
			ereignisIdZuRDSInfo.put(442, new RDSInfo("blockiert, 6 km Stau", 6000));
			ereignisIdZuRDSInfo.put(443, new RDSInfo("blockiert, 10 km Stau", 10000));

			ereignisIdZuRDSInfo.put(521, new RDSInfo("Fahrstreifen gesperrt, Stau", KEINE_LAENGE));
			ereignisIdZuRDSInfo.put(522, new RDSInfo("Fahrstreifen gesperrt, 1 km Stau", 1000));
			ereignisIdZuRDSInfo.put(523, new RDSInfo("Fahrstreifen gesperrt, 2 km Stau", 2000));
			ereignisIdZuRDSInfo.put(651, new RDSInfo("Fahrstreifen gesperrt, 3 km Stau", 3000));
			ereignisIdZuRDSInfo.put(524, new RDSInfo("Fahrstreifen gesperrt, 4 km Stau", 4000));
			ereignisIdZuRDSInfo.put(525, new RDSInfo("Fahrstreifen gesperrt, 6 km Stau", 6000));
			ereignisIdZuRDSInfo.put(526, new RDSInfo("Fahrstreifen gesperrt, 10 km Stau", 10000));

			ereignisIdZuRDSInfo.put(546, new RDSInfo("Fahrbahn auf einen Fahrstreifen verengt, Stau", KEINE_LAENGE));

			ereignisIdZuRDSInfo.put(556, new RDSInfo("Fahrbahn auf zwei Fahrstreifen verengt, Stau", KEINE_LAENGE));
			ereignisIdZuRDSInfo.put(566, new RDSInfo("Fahrbahn auf drei Fahrstreifen verengt, Stau", KEINE_LAENGE));

			ereignisIdZuRDSInfo.put(576, new RDSInfo("Verkehr wird über die Gegenfahrbahn geleitet, Stau", KEINE_LAENGE));
			ereignisIdZuRDSInfo.put(577, new RDSInfo("Verkehr wird über die Gegenfahrbahn geleitet, 1 km Stau", 1000));
			ereignisIdZuRDSInfo.put(578, new RDSInfo("Verkehr wird über die Gegenfahrbahn geleitet, 2 km Stau", 2000));
			ereignisIdZuRDSInfo.put(656, new RDSInfo("Verkehr wird über die Gegenfahrbahn geleitet, 3 km Stau", 3000));
			ereignisIdZuRDSInfo.put(579, new RDSInfo("Verkehr wird über die Gegenfahrbahn geleitet, 4 km Stau", 4000));
			ereignisIdZuRDSInfo.put(580, new RDSInfo("Verkehr wird über die Gegenfahrbahn geleitet, 6 km Stau", 6000));
			ereignisIdZuRDSInfo.put(581, new RDSInfo("Verkehr wird über die Gegenfahrbahn geleitet, 10 km Stau", 10000));

			ereignisIdZuRDSInfo.put(604, new RDSInfo("Fahrbahnverengung, Stau", KEINE_LAENGE));
			ereignisIdZuRDSInfo.put(614, new RDSInfo("Fahrbahnverengung, Verkehr wird über die Gegenfahrbahn geleitet, Stau", KEINE_LAENGE));

			ereignisIdZuRDSInfo.put(710, new RDSInfo("Baustelle, Stau", KEINE_LAENGE));
			ereignisIdZuRDSInfo.put(711, new RDSInfo("Baustelle, 1 km Stau", 1000));
			ereignisIdZuRDSInfo.put(712, new RDSInfo("Baustelle, 2 km Stau", 2000));
			ereignisIdZuRDSInfo.put(812, new RDSInfo("Baustelle, 3 km Stau", 3000));
			ereignisIdZuRDSInfo.put(713, new RDSInfo("Baustelle, 4 km Stau", 4000));
			ereignisIdZuRDSInfo.put(714, new RDSInfo("Baustelle, 6 km Stau", 6000));
			ereignisIdZuRDSInfo.put(715, new RDSInfo("Baustelle, 10 km Stau", 10000));

			ereignisIdZuRDSInfo.put(750, new RDSInfo("Fahrbahnerneuerung, Stau", KEINE_LAENGE));
			ereignisIdZuRDSInfo.put(751, new RDSInfo("Fahrbahnerneuerung, 1 km Stau", 1000));
			ereignisIdZuRDSInfo.put(752, new RDSInfo("Fahrbahnerneuerung, 2 km Stau", 2000));
			ereignisIdZuRDSInfo.put(818, new RDSInfo("Fahrbahnerneuerung, 3 km Stau", 3000));
			ereignisIdZuRDSInfo.put(753, new RDSInfo("Fahrbahnerneuerung, 4 km Stau", 4000));
			ereignisIdZuRDSInfo.put(754, new RDSInfo("Fahrbahnerneuerung, 6 km Stau", 6000));
			ereignisIdZuRDSInfo.put(755, new RDSInfo("Fahrbahnerneuerung, 10 km Stau", 10000));

			ereignisIdZuRDSInfo.put(783, new RDSInfo("Markierungsarbeiten, Stau", KEINE_LAENGE));
			ereignisIdZuRDSInfo.put(825, new RDSInfo("Wanderbaustelle, Stau", KEINE_LAENGE));
			ereignisIdZuRDSInfo.put(928, new RDSInfo("Störungen durch Hochwasser, Stau", KEINE_LAENGE));
			// Event ids are not limited to three digits; the Integer keys reach 1820 here.
			ereignisIdZuRDSInfo.put(1517, new RDSInfo("Veranstaltung, Stau", KEINE_LAENGE));
			ereignisIdZuRDSInfo.put(1531, new RDSInfo("Sportveranstaltung, Stau", KEINE_LAENGE));
			ereignisIdZuRDSInfo.put(1545, new RDSInfo("Messe, Stau", KEINE_LAENGE));
			ereignisIdZuRDSInfo.put(1571, new RDSInfo("Beeinträchtigung durch Sicherungsmaßnahmen, Stau", KEINE_LAENGE));

			ereignisIdZuRDSInfo.put(1807, new RDSInfo("Ampeln ausgefallen, Stau", KEINE_LAENGE));
			ereignisIdZuRDSInfo.put(1820, new RDSInfo("Störung am Bahnübergang, Stau", KEINE_LAENGE));
			
			
			// Second and last table, for UNFALL; only STAU and UNFALL get a table, so getRDSInfo
			// returns null for every other type.
			final Map<Integer, RDSInfo> unfallMap = new HashMap<Integer, RDSInfo>();
			typZuEreignisIdZuRDSInfo.put(RDSDaten.Typ.UNFALL, unfallMap);

			// Of the accident entries, only the six "km Stau" ones (216 to 220 and 348) carry a
			// length.
			unfallMap.put(215, new RDSInfo("Unfall, Stau", KEINE_LAENGE));
			unfallMap.put(216, new RDSInfo("Unfall, 1 km Stau", 1000));

			unfallMap.put(217, new RDSInfo("Unfall, 2 km Stau", 2000));
			unfallMap.put(348, new RDSInfo("Unfall, 3 km Stau", 3000));
			unfallMap.put(218, new RDSInfo("Unfall, 4 km Stau", 4000));
			unfallMap.put(219, new RDSInfo("Unfall, 6 km Stau", 6000));
			unfallMap.put(220, new RDSInfo("Unfall, 10 km Stau", 10000));

			unfallMap.put(221, new RDSInfo("Unfall, Staugefahr", KEINE_LAENGE));
			unfallMap.put(222, new RDSInfo("Unfall, stockender Verkehr", KEINE_LAENGE));
			// Slow and dense traffic entries keep KEINE_LAENGE even where the text names a
			// distance, so laenge cannot be taken from the text for them.
			unfallMap.put(223, new RDSInfo("Unfall, 1 km stockender Verkehr", KEINE_LAENGE));
			unfallMap.put(224, new RDSInfo("Unfall, 2 km stockender Verkehr", KEINE_LAENGE));
			unfallMap.put(349, new RDSInfo("Unfall, 3 km stockender Verkehr", KEINE_LAENGE));
			unfallMap.put(225, new RDSInfo("Unfall, 4 km stockender Verkehr", KEINE_LAENGE));
			unfallMap.put(226, new RDSInfo("Unfall, 6 km stockender Verkehr", KEINE_LAENGE));
			unfallMap.put(227, new RDSInfo("Unfall, 10 km stockender Verkehr", KEINE_LAENGE));
			unfallMap.put(228, new RDSInfo("Unfall, Gefahr durch stockenden Verkehr", KEINE_LAENGE));

			unfallMap.put(229, new RDSInfo("Unfall, dichter Verkehr", KEINE_LAENGE));
			unfallMap.put(230, new RDSInfo("Unfall, 1 km dichter Verkehr", KEINE_LAENGE));
			unfallMap.put(231, new RDSInfo("Unfall, 2 km dichter Verkehr", KEINE_LAENGE));
			unfallMap.put(350, new RDSInfo("Unfall, 3 km dichter Verkehr", KEINE_LAENGE));
			unfallMap.put(232, new RDSInfo("Unfall, 4 km dichter Verkehr", KEINE_LAENGE));
			unfallMap.put(233, new RDSInfo("Unfall, 6 km dichter Verkehr", KEINE_LAENGE));
			unfallMap.put(234, new RDSInfo("Unfall, 10 km dichter Verkehr", KEINE_LAENGE));

			unfallMap.put(236, new RDSInfo("Unfall, reger Verkehr", KEINE_LAENGE));
			unfallMap.put(238, new RDSInfo("Unfall, störungsfreier Verkehr", KEINE_LAENGE));

			unfallMap.put(239, new RDSInfo("Unfall, dichter Verkehr mit zunehmender Tendenz", KEINE_LAENGE));
			unfallMap.put(235, new RDSInfo("Unfall, dichter Verkehr zu erwarten", KEINE_LAENGE));
			unfallMap.put(237, new RDSInfo("Unfall, reger Verkehr zu erwarten", KEINE_LAENGE));

			// Ids in this table are not ordered by value: the plain accident kinds (201 to 209)
			// follow the traffic-state entries, and 12 is the smallest key.
			unfallMap.put(201, new RDSInfo("Unfall", KEINE_LAENGE));
			unfallMap.put(202, new RDSInfo("schwerer Unfall", KEINE_LAENGE));
			unfallMap.put(203, new RDSInfo("Unfall mit mehreren Fahrzeugen", KEINE_LAENGE));
			unfallMap.put(204, new RDSInfo("Unfall mit LKW", KEINE_LAENGE));
			unfallMap.put(335, new RDSInfo("Unfall mit Bus", KEINE_LAENGE));

			unfallMap.put(205, new RDSInfo("Unfall mit Gefahrguttransporter", KEINE_LAENGE));
			unfallMap.put(206, new RDSInfo("Unfall, Gefahr durch auslaufendes Benzin", KEINE_LAENGE));
			unfallMap.put(207, new RDSInfo("Unfall, Gefahr durch auslaufende Chemikalien", KEINE_LAENGE));
			unfallMap.put(336, new RDSInfo("Unfall, Gefahr durch auslaufendes Öl", KEINE_LAENGE));

			unfallMap.put(337, new RDSInfo("umgestürztes Fahrzeug", KEINE_LAENGE));
			unfallMap.put(338, new RDSInfo("Störungen durch umgestürzten LKW", KEINE_LAENGE));
			unfallMap.put(339, new RDSInfo("querstehender Anhänger", KEINE_LAENGE));
			unfallMap.put(340, new RDSInfo("querstehender Wohnwagen", KEINE_LAENGE));
			unfallMap.put(341, new RDSInfo("querstehener LKW", KEINE_LAENGE));
			unfallMap.put(213, new RDSInfo("brennendes Fahrzeug", KEINE_LAENGE));
			unfallMap.put(342, new RDSInfo("Fahrzeug verunglückt", KEINE_LAENGE));
			unfallMap.put(378, new RDSInfo("Gefahr durch umgestürzten LKW", KEINE_LAENGE));

			unfallMap.put(343, new RDSInfo("vorausgegangener Unfall", KEINE_LAENGE));
			unfallMap.put(344, new RDSInfo("Unfallaufnahme", KEINE_LAENGE));
			unfallMap.put(391, new RDSInfo("Unfallaufnahme, Gefahr", KEINE_LAENGE));
			unfallMap.put(351, new RDSInfo("Unfall im Baustellenbereich", KEINE_LAENGE));
			unfallMap.put(12, new RDSInfo("Verkehr wird an der Unfallstelle vorbeigeführt", KEINE_LAENGE));
			unfallMap.put(345, new RDSInfo("Folgeunfall", KEINE_LAENGE));
			unfallMap.put(392, new RDSInfo("Folgeunfall, Gefahr", KEINE_LAENGE));
			unfallMap.put(209, new RDSInfo("Unfall in der Gegenfahrspur", KEINE_LAENGE));
	  }  
}
