/*
 * Converts the attribute group atg.sswSbaKlassifizierungNässeStufen between a DaV data set and a
 * list of raw integer triples of WFD level, NI level and wetness level. The ResultData constructor
 * parses at once through leseData and lese. The other constructor starts empty, for building data
 * to send: entries are added with addNaesseStufenZuordnung and written by schreibe.
 * getParZuordNaesseStufen translates the triples into parameter objects and drops any triple with
 * a value that has no matching level.
 */
package de.aldenor.ste.naessestufen.davKomm.auswertung;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.ste.naessestufen.data.ParZuordNaesseStufe;
import de.aldenor.ste.naessestufen.defs.DefHystStufe;
import de.aldenor.ste.naessestufen.defs.DefNaessestufe;
import de.aldenor.ste.naessestufen.defs.Defs;
import de.aldenor.ste.sdn.dg.lib.MyLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Auswertung der Attributgruppe atg.sswSbaKlassifizierungNässeStufen: Zuordnungen von WFD- und
 * NI-Stufe zur Nässestufe, als Werte im DaV.
 */
public class AuswAtgKlNaesseStufen extends AuswRDat {
	/** je Zuordnung: WFD-Stufe, NI-Stufe, Nässestufe */
	private List<List<Integer>> m_zuordnungen = new ArrayList<List<Integer>>();

	public AuswAtgKlNaesseStufen(String objPid, String atgPid, String aspPid, Long zeit, ClientDavInterface davConn) {
		super(objPid, atgPid, aspPid, zeit, davConn);
	}

	public AuswAtgKlNaesseStufen(ResultData resultData) {
		super(resultData);
		leseData();
	}

	@Override
	protected void lese(Data data) {
		// The list is replaced rather than appended to, so reading a second time does not
		// duplicate entries.
		m_zuordnungen = new ArrayList<List<Integer>>();
		Data.Array array = data.getArray("NässeStufen");
		for (int i = 0; i < array.getLength(); i++) {
			Data zuordnung = array.getItem(i);
			addNaesseStufenZuordnung(zuordnung.getUnscaledValue("WasserFilmDickenStufe").intValue(),
					zuordnung.getUnscaledValue("NiederschlagsIntensitätsStufe").intValue(),
					zuordnung.getUnscaledValue("NässeStufe").intValue());
		}
	}

	@Override
	protected void schreibe(Data data) {
		Data.Array array = data.getArray("NässeStufen");
		// The array length is set before its items are accessed. An empty list gives an empty
		// array.
		array.setLength(m_zuordnungen.size());
		for (int i = 0; i < m_zuordnungen.size(); i++) {
			Data zuordnung = array.getItem(i);
			zuordnung.getUnscaledValue("WasserFilmDickenStufe").set(m_zuordnungen.get(i).get(0));
			zuordnung.getUnscaledValue("NiederschlagsIntensitätsStufe").set(m_zuordnungen.get(i).get(1));
			zuordnung.getUnscaledValue("NässeStufe").set(m_zuordnungen.get(i).get(2));
		}
	}

	/**
	 * @param stufeWfd WFD-Stufe im DaV
	 * @param stufeNi NI-Stufe im DaV
	 * @param naesseStufe Nässestufe im DaV
	 */
	public void addNaesseStufenZuordnung(int stufeWfd, int stufeNi, int naesseStufe) {
		// Values are stored unchecked and in call order, so a value such as -1 is kept and goes
		// through a write and read unchanged.
		m_zuordnungen.add(Arrays.asList(stufeWfd, stufeNi, naesseStufe));
	}

	/**
	 * @return die Zuordnungen als Parameter; eine mit unbekanntem Wert wird unter WARNING geloggt und
	 *         übergangen
	 */
	public List<ParZuordNaesseStufe> getParZuordNaesseStufen() {
		List<ParZuordNaesseStufe> ret = new ArrayList<ParZuordNaesseStufe>();
		for (List<Integer> z : m_zuordnungen) {
			DefHystStufe wfd = DefHystStufe.getHystStufeFromDavWert(z.get(0), Defs.cStufenTypWfd, 0);
			DefHystStufe ni = DefHystStufe.getHystStufeFromDavWert(z.get(1), Defs.cStufenTypNi, 0);
			DefNaessestufe naesse = DefNaessestufe.getNaessestufeFromDavWert(z.get(2));
			// Only the faulty triple is skipped; the remaining triples are still returned.
			if (wfd == null || ni == null || naesse == null) {
				MyLogger.logln("WARNING", "unbekannte Nässestufenzuordnung " + z + " in " + ausKopf());
				continue;
			}
			ret.add(new ParZuordNaesseStufe(wfd, ni, naesse));
		}
		return ret;
	}

	@Override
	public boolean equals(Object o) {
		// Only the triples are compared, in order, and not the header data. For example, (1,1,1)
		// followed by (2,2,2) is not equal to the same two triples in reverse order.
		return o instanceof AuswAtgKlNaesseStufen && m_zuordnungen.equals(((AuswAtgKlNaesseStufen) o).m_zuordnungen);
	}

	@Override
	public String toString() {
		return "AuswAtgKlNaesseStufen(" + ausKopf() + " ," + m_zuordnungen + ")";
	}
}
