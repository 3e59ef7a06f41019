package de.aldenor.ste.naessestufen.testDav;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.config.Attribute;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.AttributeListDefinition;
import de.aldenor.dav.daf.main.config.AttributeType;
import de.aldenor.dav.daf.main.config.DoubleAttributeType;
import de.aldenor.dav.daf.main.config.IntegerAttributeType;
import de.aldenor.dav.daf.main.config.ReferenceAttributeType;
import de.aldenor.dav.daf.main.config.StringAttributeType;
import de.aldenor.dav.daf.main.config.SystemObjectType;
import de.aldenor.dav.daf.main.config.TimeAttributeType;
import de.aldenor.ste.bisdb.test.TestIniDaV;
import de.aldenor.ste.sdn.dg.lib.MyLogger;
import de.aldenor.ste.bisdb.liballg.UtlAus;

import java.util.ArrayList;
import java.util.List;

/**
 * Testet das Auslesen von Typen, Attributgruppen und Attributen des
 * Datenmodells.
 */
public class TestLeseDavTypen
{
	/** Verbindungsobjekt */
	private ClientDavInterface m_davConn = null;

	/**
	 * Ausgabe auf Log
	 */
	public void myOut(final String text)
	{
		// Every output line goes to the logger under the "VERLAUF1" key; nothing is written to
		// standard out.
		MyLogger.getInstance().logln("VERLAUF1", text);
	}

	/**
	 * Konstruktor
	 */
	public TestLeseDavTypen(final ClientDavInterface con)
	{
		m_davConn = con;
	}

	/**
	 * getBaseTypes: Test der Datenmodellierung, es werden die Basistypen
	 * angezeigt. Beendet danach das Programm.
	 */
	public void getBaseTypes()
	{
		// Basis-Objekttypen
		List<SystemObjectType> baseObjTypes = m_davConn.getDataModel().getBaseTypes();
		for(SystemObjectType baseObjType : baseObjTypes)
		{
			myOut(baseObjType.getPidOrNameOrId());
		}
		// Ends the JVM with status 1 right after listing, so nothing after a call to this method
		// runs.
		System.exit(1);

	}

	/**
	 * getSubTypes: Test der Datenmodellierung, es werden die Untertypen eines
	 * Typs ermittelt.
	 * 
	 * Funktion liefert die Untertypen zurueck
	 */
	public List<SystemObjectType> getSubTypes(String typNa)
	{
		String subSysObjTypePid;
		// Typ
		SystemObjectType attList = m_davConn.getDataModel().getType(typNa);
		// Liste der Untertypen
		List<SystemObjectType> subTypen = attList.getSubTypes();
		// Subtypen auswerten
		for(SystemObjectType type1 : subTypen)
		{
			subSysObjTypePid = type1.getPidOrNameOrId();
			myOut(subSysObjTypePid);
		}
		// The returned list comes straight from the data model; the loop only reads it.
		return subTypen;

	}

	/**
	 * getAtgs: Test der Datenmodellierung, es werden die Attributgruppen eines
	 * Typs angezeigt
	 * 
	 * @param typNa
	 *            Name/Id des zu untersuchenden Typs
	 */
	public void getAtgs(String typNa)
	{
		// Typ
		SystemObjectType attList = m_davConn.getDataModel().getType(typNa);
		// Liste der AttributGruppen des Typs
		List<AttributeGroup> atgs = attList.getAttributeGroups();
		myOut(UtlAus.aus("(##)" + "Attributgruppen zu " + typNa + ": " + "\n", atgs, "\n", true));
	}

	/**
	 * getAtts: Test der Datenmodellierung, es werden die Attributtypen der
	 * Attribute einer Attributgruppe angezeigt
	 */
	public void getAtts(String atgNa)
	{
		List<String> attNaL = new ArrayList<String>();

		// Attributgruppe
		AttributeGroup atgRef = m_davConn.getDataModel().getAttributeGroup(atgNa);

		List<Attribute> atts = atgRef.getAttributes();
		// Attribute der Gruppe auswerten
		for(Attribute att1 : atts)
		{
			// Collects the attribute type's toString() rather than the attribute name.
			attNaL.add(att1.getAttributeType().toString());
		}
		myOut(UtlAus.aus("(##)" + "Attribute der Atg " + atgNa + ": " + "\n", attNaL, "\n", true));
	}

	/**
	 * testOutAttType
	 */
	public static void testOutAttType()
	{
		boolean res;
		TestIniDaV jdt = new TestIniDaV();
		ClientDavInterface davConn = jdt.get_davConn();
		AttributeType attT = davConn.getDataModel().getAttributeType("atl.ufdsNiederschlagsArt");

		if(attT instanceof AttributeListDefinition)
		{
			res = true;
		}
		else
		{
			res = false;
		}
		System.out.println(res);

		// Reached even when the check above printed false; the cast assumes the type is an
		// attribute list.
		AttributeListDefinition attL = (AttributeListDefinition)attT;
		List<Attribute> atts = attL.getAttributes();
		List<String> attNaL = new ArrayList<String>();
		// Attribute der Gruppe auswerten
		for(Attribute att1 : atts)
		{
			attNaL.add(att1.getAttributeType().toString());
		}
		String attTxt = UtlAus.aus("(##)" + "Attributliste " + attT + ": " + "\n", attNaL, "\n", true);
		System.out.println(attTxt);

	}

	/**
	 * printAttList
	 * 
	 * Rekursive Auflistung einer Attributliste (analog getSubTypesRec()).
	 * Ausgegeben werden je Attribut Name, Typ und Art des Typs.
	 * 
	 * @param attributes
	 *            Attribute dieser Attributliste
	 * @param depth
	 *            bei Werten <= 1 erfolgt keine Ausgabe, sonst werden die
	 *            Attribute samt enthaltener Attributlisten ausgegeben
	 */
	public void printAttList(List<Attribute> attributes, int depth)
	{
		// depth only gates output and is passed on unchanged, so nested lists print at any nesting
		// level once depth is 2 or more.
		if(depth <= 1)
		{
			return;
		}
		// The "  " step replaces the whole prefix: at level 2 it is four spaces, even if outer
		// levels were built with "..".
		indent(1, "  ");

		for(Attribute att : attributes)
		{

			AttributeType sBea = att.getAttributeType();
			String attMn = getAttTypeMn(att);
			String attN = indentS + "name=" + att.getNameOrPidOrId() + ", typ=" + sBea.toString() + " ,auswType="
					+ attMn;
			myOut(attN);
			if(sBea instanceof AttributeListDefinition)
			{
				AttributeListDefinition ly = (AttributeListDefinition)sBea;
				// Recursion follows the nesting of list definitions, not depth; it stops when a
				// list has no list-typed attributes.
				printAttList(ly.getAttributes(), depth);
			}
		}
		// Must pair with indent(1, ...) above, or the shared static level drifts for all later
		// output.
		indent(-1, "  ");
	}

	/**
	 * getAttTypeMn
	 * 
	 * Liefert eine Kurzbezeichnung der Art des Attributtyps ("???", wenn die
	 * Art nicht erkannt wird).
	 * 
	 * @param att
	 *            Attribut der Attributliste
	 */
	public String getAttTypeMn(Attribute att)
	{
		AttributeType sBea = att.getAttributeType();
		String attMn = "???";
		// The first matching type wins; any type not tested here, for example an unlisted kind,
		// yields "???".
		if(sBea instanceof ReferenceAttributeType)
		{
			attMn = "Referenz";
		}
		else
			if(sBea instanceof AttributeListDefinition)
			{
				attMn = "AttListe";
			}
			else
				if(sBea instanceof StringAttributeType)
				{
					attMn = "String";
				}
				else
					if(sBea instanceof TimeAttributeType)
					{
						attMn = "TimeValue";
					}
					else
						if(sBea instanceof IntegerAttributeType)
						{
							attMn = "IntValue";
						}
						else
							if(sBea instanceof DoubleAttributeType)
							{
								attMn = "DoubleValue";
							}
		return attMn;
	}

	/**
	 * getSubTypesRec: Rekursive Auflistung der Subtypen eines Typs.
	 * Zusaetzlich werden dann noch die Attributgruppen aufgelistet.
	 * 
	 * @param typNa
	 *            Name/pid des DaV-Typs, der untersucht werden soll
	 * @param depth
	 *            Ausgabetiefe der Attributgruppen (0: keine Attributgruppen,
	 *            1: nur Attributgruppen, groesser: auch deren Attribute).
	 */
	public void getSubTypesRec(String typNa, int depth)
	{
		// The indent state is static and shared by all instances, so each top-level listing resets
		// it first.
		indentS = "";
		indentI = 0;

		myOut("Untertypen zu " + typNa);

		// Attgruppen fuer sich
		printAttributGroups(m_davConn.getDataModel().getType(typNa).getAttributeGroups(), depth);

		getSubTypesRec2(typNa, depth);
	}

	/**
	 * siehe getSubTypesRec()
	 * 
	 * @param typNa
	 *            Name/pid des DaV-Typs, der untersucht werden soll
	 * @param depth
	 *            Ausgabetiefe der Attributgruppen (0: keine Attributgruppen,
	 *            1: nur Attributgruppen, groesser: auch deren Attribute).
	 */
	private List<SystemObjectType> getSubTypesRec2(String typNa, int depth)
	{
		List<SystemObjectType> subT = m_davConn.getDataModel().getType(typNa).getSubTypes();

		// Leaf types print "ENDE" one level deeper than their name.
		indent(1, null);

		// keine Untertypen mehr
		if(subT.size() == 0)
		{
			myOut(indentS + "ENDE");
		}
		for(SystemObjectType subTyp : subT)
		{
			typNa = subTyp.getPidOrNameOrId();
			myOut(indentS + typNa);

			printAttributGroups(m_davConn.getDataModel().getType(typNa).getAttributeGroups(), depth);
			// A type reachable through several supertypes is listed once per path.
			getSubTypesRec2(typNa, depth);
		}
		indent(-1, null);
		// The callers here ignore the returned list.
		return subT;
	}

	/**
	 * Hilfsfunktion: Ausgabe der Attributgruppen samt ihrer Attribute
	 * 
	 * @param atgs
	 *            Attributgruppen
	 * @param depth
	 *            Ausgabetiefe (0: keine Ausgabe, 1: nur Attributgruppen,
	 *            groesser: auch deren Attribute, siehe printAttList()).
	 */
	public void printAttributGroups(List<AttributeGroup> atgs, int depth)
	{
		// Only 0 suppresses output; a negative depth still prints group names, but printAttList
		// then prints no attributes.
		if(depth == 0)
		{
			return;
		}
		indent(1, "  ");
		for(AttributeGroup ag : atgs)
		{
			String idAtt = indentS + ag.getPidOrNameOrId();
			List<Attribute> atts = ag.getAttributes();
			// The attributes are printed before their group's name, so each group line follows its
			// own attributes.
			printAttList(atts, depth);
			myOut(idAtt);
		}
		indent(-1, "  ");
	}

	static private String indentS = "";
	static private int indentI = 0;

	/**
	 * Aendert die Einrueckungstiefe (n=1: tiefer, n=-1: flacher) und baut den
	 * Einrueckungstext aus ee (Standard "..") neu auf.
	 */
	public void indent(int n, String ee)
	{
		String e = "..";
		if(ee != null)
		{
			e = ee;
		}
		// Any other n leaves the level unchanged and only rebuilds the prefix with the given
		// string.
		if(n == 1)
		{
			indentI++;
		}
		else
			if(n == -1)
			{
				indentI--;
			}
		indentS = "";
		for(int i4 = 0; i4 < indentI; i4++)
		{
			// Example: indentI=3 with the default gives "......".
			indentS += e;
		}
	}

	/**
	 * Test der Funktion getSubTypesRec()
	 * 
	 */
	public static void testGetSubTypesRec()
	{
		// Verbindung holen
		TestIniDaV jdt = new TestIniDaV();
		ClientDavInterface davConn = jdt.get_davConn();

		TestLeseDavTypen tlddt = new TestLeseDavTypen(davConn);

		String typN;
		String typNo;
		typN = "typ.ufdsNiederschlagsIntensität";
		typNo = "typ.sswSbaUmfeldDatenMessStelle";

		// Depth 2 lists groups with their attributes for the whole subtype tree.
		tlddt.getSubTypesRec("typ.konfigurationsObjekt", 2);
	}

	public static void testGetAtgs()
	{
		// Verbindung holen
		TestIniDaV jdt = new TestIniDaV();
		ClientDavInterface davConn = jdt.get_davConn();

		TestLeseDavTypen tlddt = new TestLeseDavTypen(davConn);

		String typN;
		String typNo;
		String typNp;
		typN = "typ.ufdsNiederschlagsIntensität";
		typNo = "typ.konfigurationsObjekt";
		typNp = "typ.umfeldDatenSensor";

		tlddt.getAtgs("typ.umfeldDatenSensor");
	}

	public static void testGetAtts()
	{
		// Verbindung holen
		TestIniDaV jdt = new TestIniDaV();
		ClientDavInterface davConn = jdt.get_davConn();

		TestLeseDavTypen tlddt = new TestLeseDavTypen(davConn);

		String atgN;
		atgN = "atg.sswSbaUmfeldDatenMessStelleReal";

		tlddt.getAtts("atg.ufdsNiederschlagsArt");
	}

	public static void main(String[] args)
	{
		testGetSubTypesRec();

		System.exit(0);
	}
}
