/*
 * Keeps a pid, name and id (and optionally a type object of the same class) for objects read over
 * the DaV connection, and builds a display label from them. The label format is picked by the
 * static constant darstellungsArt. The static helper bestimmeObjekte looks up a type pid in the
 * data model, collects that type's elements, wraps each in a new instance holding only pid and
 * name, and prints each object's super and sub types to stdout. zeigeObjekte runs that lookup and
 * logs the count and the pids through MyLogger.
 */
package de.aldenor.ste.sdn.dg.testDiffGanglinie;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.config.ConfigurationObjectType;
import de.aldenor.dav.daf.main.config.DynamicObjectType;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.dav.daf.main.config.SystemObjectType;
import de.aldenor.ste.sdn.dg.lib.MyLogger;

import java.util.ArrayList;
import java.util.List;

public class TestObjekte {

	public enum Anzeige {
		AnzeigePid, AnzeigeName, AnzeigeNamePlusPid, AnzeigePidPlusName, AnzeigeNamePlusPidPlusId
	}

	/**
	 * Fixed at compile time, so only the AnzeigeNamePlusPidPlusId branch of getObjektBezeichnung
	 * is reached; changing this constant changes every label built by that method.
	 */
	public static final Anzeige darstellungsArt = Anzeige.AnzeigeNamePlusPidPlusId;

	private String m_Pid;
	private String m_Name;
	private long m_Id;

	/**
	 * Stays null unless the four-argument constructor is used.
	 */
	private TestObjekte m_Objekttyp;

	/**
	 * Id defaults to 0 and type to null; this is the only constructor bestimmeObjekte uses.
	 */
	public TestObjekte(final String pid, final String name) {
		this.m_Pid = pid;
		this.m_Name = name;
		this.m_Id = 0;
		this.m_Objekttyp = null;
	}

	public TestObjekte(final String pid, final String name, final long id) {
		this.m_Pid = pid;
		this.m_Name = name;
		this.m_Id = id;
		this.m_Objekttyp = null;
	}

	public TestObjekte(final String pid, final String name, final long id, final TestObjekte objekttyp) {
		this.m_Pid = pid;
		this.m_Name = name;
		this.m_Id = id;
		this.m_Objekttyp = objekttyp;
	}

	public String getName() {
		return this.m_Name;
	}

	public String getPid() {
		return this.m_Pid;
	}

	public long getId() {
		return this.m_Id;
	}

	public TestObjekte getObjekttyp() {
		return this.m_Objekttyp;
	}

	/**
	 * Example for AnzeigeNamePlusPidPlusId: name "A", pid "p" gives "A (p) "; name "A", empty pid,
	 * id 7 gives "A [7]". The id is shown only when the pid is null or empty, whatever the id is.
	 */
	public String getObjektBezeichnung() {
		if (darstellungsArt == Anzeige.AnzeigePid) {
			return this.m_Pid;
		} else if (darstellungsArt == Anzeige.AnzeigeName) {
			return this.m_Name;
		} else if (darstellungsArt == Anzeige.AnzeigeNamePlusPid) {
			return (this.m_Name + " (" + this.m_Pid + ")");
		} else if (darstellungsArt == Anzeige.AnzeigePidPlusName) {
			return (this.m_Pid + " (" + this.m_Name + ")");
		} else if (darstellungsArt == Anzeige.AnzeigeNamePlusPidPlusId) {
			String bezeichnung = "";
			if (this.m_Name != null && this.m_Name.length() > 0) {
				bezeichnung += this.m_Name + " ";
			}
			if (this.m_Pid != null && this.m_Pid.length() > 0) {
				bezeichnung += "(" + this.m_Pid + ") ";
			}
			if (this.m_Pid == null || this.m_Pid.length() == 0) {
				bezeichnung += "[" + this.m_Id + "]";
			}
			return bezeichnung;
		} else {
			return this.m_Name;
		}
	}

	/**
	 * Unlike the branch above, the id is added whenever it is nonzero, even next to a pid: name
	 * "A", pid "p", id 7 gives "A (p) [7]"; with id 0 the result keeps a trailing space, and with
	 * all fields empty and id 0 it is "".
	 */
	public String getNamePlusPidPlusId() {
		String bezeichnung = "";
		if (this.m_Name != null && this.m_Name.length() > 0) {
			bezeichnung += this.m_Name + " ";
		}
		if (this.m_Pid != null && this.m_Pid.length() > 0) {
			bezeichnung += "(" + this.m_Pid + ") ";
		}
		if (this.m_Id != 0) {
			bezeichnung += "[" + this.m_Id + "]";
		}
		return bezeichnung;
	}

	// *******************************************************************************
	// private Methoden
	// *******************************************************************************

	/**
	 * Liest alle Objekte des angegebenen Objekttyps vom DaV aus.
	 * 
	 * @return Gibt die gefundenen Objekte aus.
	 */
	private static List<TestObjekte> bestimmeObjekte(final ClientDavInterface connection, final String objekttypenPid) {

		final List<TestObjekte> vKzdObjekte = new ArrayList<TestObjekte>();

		System.out.println("Objekte werden vom DaV geladen");
		SystemObject[] pbObjekte = null;
		// An unknown pid yields null here, which is answered with an empty list instead of an
		// exception.
		final SystemObjectType pbTyp = connection.getDataModel().getType(objekttypenPid);
		if (pbTyp == null) {
			return vKzdObjekte; // Liste mit 0 Elementen
		}

		// Objekte vom Typ++pbTyp++ bestimmen
		if (pbTyp.isConfigurating()) {
			final ConfigurationObjectType pbObjekttyp = (ConfigurationObjectType) pbTyp;
			final List vObjekte = pbObjekttyp.getElements();
			pbObjekte = new SystemObject[vObjekte.size()];
			vObjekte.toArray(pbObjekte);
		} else {
			final DynamicObjectType pbObjekttyp = (DynamicObjectType) pbTyp;
			final List vObjekte = pbObjekttyp.getElements();
			pbObjekte = new SystemObject[vObjekte.size()];
			vObjekte.toArray(pbObjekte);
		}
		// Objekte in die Liste uebernehmen
		for (final SystemObject pbObjekt : pbObjekte) {
			// Only pid and name are copied, so every returned entry has id 0 and no type object.
			vKzdObjekte.add(new TestObjekte(pbObjekt.getPid(), pbObjekt.getName()));
			System.out.println("obj=" + pbObjekt.getPid() + "  ,objtype=" + pbObjekt.getType());

			// Super and sub types are only printed; they have no effect on the returned list.
			final List<SystemObjectType> super_types = pbObjekt.getType().getSuperTypes();

			for (final SystemObjectType systemObjectType : super_types) {
				System.out.println("  super_type=" + systemObjectType.getPid());
			}

			final List<SystemObjectType> sub_types = pbObjekt.getType().getSubTypes();

			for (final SystemObjectType systemObjectType : sub_types) {
				System.out.println("  sub_type=" + systemObjectType.getPid());
			}

		}

		// Liste mit allen gefundenen Objekten
		return vKzdObjekte;
	}

	private void zeigeObjekte(final String objekttypenPid, final ClientDavInterface connection) {
		final List<TestObjekte> kzdObjekte = bestimmeObjekte(connection, objekttypenPid);
		// Anzahl und Pids der gefundenen Objekte protokollieren
		MyLogger.logln("", kzdObjekte.size() + "Objekte vom Type " + objekttypenPid + "gefunden.");
		for (final TestObjekte kzdObjekt : kzdObjekte) {
			MyLogger.logln("", kzdObjekt.getPid());
		}
	}

}
