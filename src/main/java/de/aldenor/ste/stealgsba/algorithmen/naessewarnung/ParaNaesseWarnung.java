package de.aldenor.ste.stealgsba.algorithmen.naessewarnung;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Vector;

/**
 * Klasse, um die Parameter im DAV zu speichern und Aktualisierungen der Daten zu erhalten.
 * 
 */
public class ParaNaesseWarnung {

	/**
	 * Enumeration, um die unterschiedlichen Nässestufen abzubilden.
	 */
	public enum NaesseStufe {
		NICHTERMITTELBAR,
		DARFNICHTERMITTELTWERDEN,
		TROCKEN,
		NASS1,
		NASS2,
		NASS3,
		NASS4,
		PLATZREGEN;

		/**
		 * Maps a raw data value to a level. Only -2 and 0 to 5 are recognised; any other value,
		 * including -1, gives NICHTERMITTELBAR.
		 */
		public static NaesseStufe getWithDavWert(int pDavWert) {
			if (pDavWert == -2) {
				return DARFNICHTERMITTELTWERDEN;
			} else if (pDavWert == 0) {
				return TROCKEN;
			} else if (pDavWert == 1) {
				return NASS1;
			} else if (pDavWert == 2) {
				return NASS2;
			} else if (pDavWert == 3) {
				return NASS3;
			} else if (pDavWert == 4) {
				return NASS4;
			} else if (pDavWert == 5) {
				return PLATZREGEN;
			} else {
				return NICHTERMITTELBAR;
			}
		}

		/**
		 * The match is exact and case-sensitive, so "Platzregen" is capitalised and "nass1" is
		 * not. Unknown text gives NICHTERMITTELBAR, and a null argument throws a
		 * NullPointerException.
		 */
		public static NaesseStufe getWithDavText(String pDavText) {
			if (pDavText.equals("darf nicht ermittelt werden")) {
				return DARFNICHTERMITTELTWERDEN;
			} else if (pDavText.equals("trocken")) {
				return TROCKEN;
			} else if (pDavText.equals("nass1")) {
				return NASS1;
			} else if (pDavText.equals("nass2")) {
				return NASS2;
			} else if (pDavText.equals("nass3")) {
				return NASS3;
			} else if (pDavText.equals("nass4")) {
				return NASS4;
			} else if (pDavText.equals("Platzregen")) {
				return PLATZREGEN;
			} else {
				return NICHTERMITTELBAR;
			}
		}

		/**
		 * This is the inverse of getWithDavText, so each returned text maps back to the same
		 * level. Both null and NICHTERMITTELBAR give "nicht ermittelbar".
		 */
		public static String getText(NaesseStufe pStufe) {
			if (pStufe == null) {
				return "nicht ermittelbar";
			} else if (pStufe.ordinal() == NaesseStufe.DARFNICHTERMITTELTWERDEN.ordinal()) {
				return "darf nicht ermittelt werden";
			} else if (pStufe.ordinal() == NaesseStufe.TROCKEN.ordinal()) {
				return "trocken";
			} else if (pStufe.ordinal() == NaesseStufe.NASS1.ordinal()) {
				return "nass1";
			} else if (pStufe.ordinal() == NaesseStufe.NASS2.ordinal()) {
				return "nass2";
			} else if (pStufe.ordinal() == NaesseStufe.NASS3.ordinal()) {
				return "nass3";
			} else if (pStufe.ordinal() == NaesseStufe.NASS4.ordinal()) {
				return "nass4";
			} else if (pStufe.ordinal() == NaesseStufe.PLATZREGEN.ordinal()) {
				return "Platzregen";
			} else {
				return "nicht ermittelbar";
			}

		}
	}

	/**
	 * Enumeration um die mögliche Verwendung "Tag" und "Nacht" abzubilden.
	 */
	public enum TagNacht {
		TAG,
		NACHT;

		/**
		 * A null argument gives "nicht ermittelbar" instead of throwing.
		 */
		public static String getText(TagNacht pVerwendung) {
			if (pVerwendung == null) {
				return "nicht ermittelbar";
			} else if (pVerwendung.ordinal() == TagNacht.TAG.ordinal()) {
				return "Tag";
			} else if (pVerwendung.ordinal() == TagNacht.NACHT.ordinal()) {
				return "Nacht";
			} else {
				return "nicht ermittelbar";
			}

		}

	}

	/**
	 * Attributgruppe der Nässewarnung, welche auf diesem Objekt liegt.
	 */
	private String m_pidAtg = "atg.sswSbaUeN\u00e4ssewarnung";

	/**
	 * Parameter VPkwPEin.
	 */
	private int m_vPkwEin;

	/**
	 * Parameter VPkwPAus.
	 */
	private int m_vPkwAus;

	/**
	 * Liste der aktiven Nässestufen.
	 */
	private Vector<NaesseStufe> m_naesseStufen = new Vector<NaesseStufe>();

	/**
	 * Verwendung des Algorithmus: Tag oder Nacht.
	 */
	private TagNacht m_verwendung;

	/**
	 * Support um PropertyChange-Events zu versenden.
	 */
	private PropertyChangeSupport m_pcs = new PropertyChangeSupport(this);

	/**
	 * Objekt um Nebenläufigkeiten zu lösen.
	 */
	private Object m_mutex = new Object();

	/**
	 * Methode um {@link PropertyChangeListener} zu registrieren.
	 * 
	 * @param pcl
	 *            der {@link PropertyChangeListener}
	 */
	public void addPropertyChangeListener(PropertyChangeListener pcl) {
		m_pcs.addPropertyChangeListener(pcl);
	}

	/**
	 * Methode um {@link PropertyChangeListener} zu deregistrieren.
	 * 
	 * @param pcl
	 *            der {@link PropertyChangeListener}
	 */
	public void removePropertyChangeListener(PropertyChangeListener pcl) {
		m_pcs.removePropertyChangeListener(pcl);
	}

	/**
	 * Methode um {@link PropertyChangeListener} zu benachrichtigen.
	 */
	private void benachrichtigeListener() {
		m_pcs.firePropertyChange("Aktualisierung", null, null);
	}

	/**
	 * Methode um eine Attributguppe aus dem DAV auszuwerten.
	 * 
	 * @param pData
	 *            die Daten der aktuellen Attributgruppe, die ausgewertet werden sollen
	 */
	void auswerteAttributgruppe(ResultData pData) {
		// Without data, all parameters fall back to -1 and day use, and the level list is emptied
		// in place.
		synchronized (m_mutex) {
			if (!pData.hasData()) {
				m_vPkwEin = -1;
				m_vPkwAus = -1;
				setVerwendung(TagNacht.TAG);
				// The list can be null after setNaesseStufen(null).
				if (m_naesseStufen != null) {
					m_naesseStufen.clear();
				}
			} else {
				Data data = pData.getData();

				m_vPkwEin = data.getUnscaledValue("VPkwPEin").intValue();
				m_vPkwAus = data.getUnscaledValue("VPkwPAus").intValue();

				// Day is the default. Only the exact text "Nacht" selects night use.
				setVerwendung(TagNacht.TAG);
				if (data.getScaledValue("Verwendung").getValueText().equals("Nacht")) {
					setVerwendung(TagNacht.NACHT);
				}

				// A new list replaces the old one, so a vector obtained earlier from
				// getNaesseStufen keeps the previous levels.
				Vector<NaesseStufe> naesseStufen = new Vector<NaesseStufe>();
				for (int i = 0; i < data.getArray("N\u00e4ssestufe").getLength(); i++) {
					naesseStufen.add(NaesseStufe.getWithDavText(
							data.getArray("N\u00e4ssestufe").getScaledValue(i).getValueText()));
				}
				setNaesseStufen(naesseStufen);
			}

			// Listeners are notified in both branches, after all fields are set and while the lock
			// is still held. Old and new values are both null, so PropertyChangeSupport delivers
			// the event every time.
			benachrichtigeListener();
		}
	}

	/**
	 * Methode, um ein Data-Objekt dieser Parameter zu erzeugen.
	 * 
	 * @param pConnection
	 *            die Verbindung zum DAV
	 * @return das neue Data-Objekt oder null im Fehlerfall
	 */
	public Data erzeugeDatensatz(ClientDavConnection pConnection) {
		final Data datensatz = pConnection
				.createData(pConnection.getDataModel().getAttributeGroup(m_pidAtg));
		// Callers must handle null when no data object can be created for the attribute group.
		if (datensatz == null) {
			return null;
		}
		datensatz.getUnscaledValue("VPkwPEin").set(m_vPkwEin);
		datensatz.getUnscaledValue("VPkwPAus").set(m_vPkwAus);
		// A null use is written as "nicht ermittelbar".
		datensatz.getScaledValue("Verwendung").setText(TagNacht.getText(getVerwendung()));

		// The array starts empty and grows by one entry per level, so an empty level list gives an
		// empty array.
		datensatz.getArray("N\u00e4ssestufe").setLength(0);
		Vector<NaesseStufe> naesseStufen = getNaesseStufen();
		for (int i = 0; i < naesseStufen.size(); i++) {
			datensatz.getArray("N\u00e4ssestufe").setLength(i + 1);
			datensatz.getArray("N\u00e4ssestufe").getScaledValue(i)
					.setText(NaesseStufe.getText(naesseStufen.get(i)));
		}

		return datensatz;
	}

	/**
	 * Methode um {@link #m_vPkwEin} zurückzugeben.
	 * 
	 * @return {@link #m_vPkwEin}
	 */
	public int getVPkwEin() {
		return m_vPkwEin;
	}

	/**
	 * Methode um {@link #m_vPkwEin} zu setzen.
	 * 
	 * @param pVPkwEin
	 *            {@link #m_vPkwEin}
	 */
	public void setVPkwEin(int pVPkwEin) {
		m_vPkwEin = pVPkwEin;
	}

	/**
	 * Methode um {@link #m_vPkwAus} zurückzugeben.
	 * 
	 * @return {@link #m_vPkwAus}
	 */
	public int getVPkwAus() {
		return m_vPkwAus;
	}

	/**
	 * Methode um {@link #m_vPkwAus} zu setzen.
	 * 
	 * @param pVPkwAus
	 *            {@link #m_vPkwAus}
	 */
	public void setVPkwAus(int pVPkwAus) {
		m_vPkwAus = pVPkwAus;
	}

	/**
	 * Methode um die aktuellen {@link #m_naesseStufen} zurückzugeben.
	 * 
	 * @return {@link #m_naesseStufen}
	 */
	public Vector<NaesseStufe> getNaesseStufen() {
		return m_naesseStufen;
	}

	/**
	 * Methode um die aktuellen {@link #m_naesseStufen} zu setzen.
	 * 
	 * @param pNaesseStufen
	 *            neue {@link #m_naesseStufen}
	 */
	public void setNaesseStufen(Vector<NaesseStufe> pNaesseStufen) {
		m_naesseStufen = pNaesseStufen;
	}

	/**
	 * Methode um eine Nässestufe zu den aktiven Naesse-Stufen der Parameter hinzuzufügen.
	 * 
	 * @param pNaesseStufe
	 *            die Stufe um diese zu aktivieren
	 */
	public void addNaesseStufe(NaesseStufe pNaesseStufe) {
		if (m_naesseStufen == null) {
			m_naesseStufen = new Vector<NaesseStufe>();
		}

		m_naesseStufen.add(pNaesseStufe);
	}

	/**
	 * Methode um die Liste der aktivierten Naesse-Stufen zu löschen.
	 */
	public void clearNaesseStufen() {
		if (m_naesseStufen != null) {
			m_naesseStufen.clear();
		}
	}

	/**
	 * Getter der Verwendung.
	 * 
	 * @return die aktuelle Verwendung.
	 */
	public TagNacht getVerwendung() {
		return m_verwendung;
	}

	/**
	 * Setzt die Verwendung des Algorithmus.
	 * 
	 * @param pVerwendung
	 *            Tag oder Nacht.
	 */
	public void setVerwendung(TagNacht pVerwendung) {
		m_verwendung = pVerwendung;
	}

}
