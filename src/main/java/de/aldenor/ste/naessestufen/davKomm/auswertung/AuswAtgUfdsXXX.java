/*
 * Holds one measured value and two status flags for an attribute group whose pid starts with
 * atg.ufds, and maps them to the attribute named by the rest of that pid. Each constructor fixes
 * the attribute name, and the record-based ones set it before calling leseData, because lese looks
 * the attribute up by that name. lese and schreibe use the same paths: Wert,
 * Status.Erfassung.NichtErfasst and Status.MessWertErsetzung.Implausibel. A write followed by a
 * read therefore returns the same three ints.
 */
package de.aldenor.ste.naessestufen.davKomm.auswertung;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;

/**
 * Auswertung der Attributgruppen atg.ufdsXXX der Messwerte eines Umfelddatensensors, z.B.
 * atg.ufdsNiederschlagsArt: das Attribut XXX mit Wert und den Statusflags NichtErfasst (unter
 * Status.Erfassung) und Implausibel (unter Status.MessWertErsetzung).
 */
public class AuswAtgUfdsXXX extends AuswRDat {
	/** Name des Attributs XXX, aus der Pid der Attributgruppe */
	private final String m_attName;
	/**
	 * The defaults are -1 for the value and 0 for both flags until a setter or lese changes them.
	 */
	private int m_wert = -1;
	private int m_nichtErfasst = 0;
	private int m_implausibel = 0;

	public AuswAtgUfdsXXX(String objPid, String atgPid, String aspPid, Long zeit, ClientDavInterface davConn) {
		super(objPid, atgPid, aspPid, zeit, davConn);
		m_attName = attName(atgPid);
	}

	public AuswAtgUfdsXXX(ResultData resultData) {
		super(resultData);
		m_attName = attName(resultData.getDataDescription().getAttributeGroup().getPid());
		leseData();
	}

	public AuswAtgUfdsXXX(Data data, String atgPid) {
		super(data);
		m_attName = attName(atgPid);
		leseData();
	}

	/** z.B. "atg.ufdsNiederschlagsArt" ergibt "NiederschlagsArt" */
	private static String attName(String atgPid) {
		// Strips the eight-character prefix, so the pid must start with atg.ufds; for example,
		// atg.ufdsNiederschlagsIntensität gives NiederschlagsIntensität. A pid shorter than eight
		// characters throws StringIndexOutOfBoundsException.
		return atgPid.substring("atg.ufds".length());
	}

	@Override
	protected void lese(Data data) {
		Data att = data.getItem(m_attName);
		m_wert = att.getUnscaledValue("Wert").intValue();
		m_nichtErfasst = att.getItem("Status").getItem("Erfassung").getUnscaledValue("NichtErfasst").intValue();
		m_implausibel = att.getItem("Status").getItem("MessWertErsetzung").getUnscaledValue("Implausibel").intValue();
	}

	@Override
	protected void schreibe(Data data) {
		Data att = data.getItem(m_attName);
		att.getUnscaledValue("Wert").set(m_wert);
		att.getItem("Status").getItem("Erfassung").getUnscaledValue("NichtErfasst").set(m_nichtErfasst);
		att.getItem("Status").getItem("MessWertErsetzung").getUnscaledValue("Implausibel").set(m_implausibel);
	}

	public int getWert() {
		return m_wert;
	}

	public void setWert(int wert) {
		m_wert = wert;
	}

	public int getNichtErfasst() {
		return m_nichtErfasst;
	}

	public void setNichtErfasst(int nichtErfasst) {
		m_nichtErfasst = nichtErfasst;
	}

	public int getImplausibel() {
		return m_implausibel;
	}

	public void setImplausibel(int implausibel) {
		m_implausibel = implausibel;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof AuswAtgUfdsXXX)) {
			return false;
		}
		AuswAtgUfdsXXX a = (AuswAtgUfdsXXX) o;
		// The attribute name is compared as well, so identical numbers from different attribute
		// groups are not equal.
		return m_attName.equals(a.m_attName) && m_wert == a.m_wert && m_nichtErfasst == a.m_nichtErfasst
				&& m_implausibel == a.m_implausibel;
	}

	@Override
	public String toString() {
		return "AuswAtgUfdsXXX(" + ausKopf() + " ," + m_attName + "=" + m_wert + " ,nichtErfasst=" + m_nichtErfasst
				+ " ,implausibel=" + m_implausibel + ")";
	}
}
