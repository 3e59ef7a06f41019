package de.aldenor.ste.pve.stauprognose;

import de.aldenor.ste.pve.konfiguration.StrassenTeilSegmentAbschnitt;

/**
 * Hält die Zwischenergebnisse, die von der Stauprognose-Klasse in einem Prognoseabschnitt berechnet
 * wurden. Für jeden Abschnitt werden in Abstängigkeit von seiner Lage und Überdeckung mit dem 
 * Stau im jeweiligen Prognoseschritt die Rohdaten bestimmt (qEng, L, NFs, vStau).
 * Nachdem der komplette Stau länge bzw. die Fahrzeuganzahl bestimmt ist, können dann diese Rohdaten
 * verwendet werden, um die Reststaudauer im Stau zu bestimmen 
 */
public class ZwischenErgebnisseAbschnitt {
	/** eingehender Verkehr */
	private long m_qEng = 0; 
	/** eingehender Verkehr (pro FS) */
	private long m_qEngFs = 0; 
	/** Abschnittslänge */
	private long m_L = 0; 
	/** Anzahl der Fahrstreifen */
	private long m_NFs = 0; 
	/** Geschwindigkeit im Stau */
	private int m_vStauBerechnet = 0; 
	/** Geschwindigkeit im Stau (Korrigiert) */
	private int m_vStau = 0; 
	/** LFZ des Abschnitts */
	private long m_lfz = 0;
	/** Fahrzeuge auf dem Abschnitt */
	private long m_anzFzg = 0;
	/** Fahrzeuge im Stau (letzter Abschnitt im Stau berücksichtigen) */
	private long m_anzFzgImStau = 0;
	/** Länge des Staus (letzter Abschnitt im Stau berücksichtigen) */
	private long m_laengeStau = 0;	
	/** Korrekturfahrzeugzahl für den letzten Stauabschnitt */
	private long m_korrekturFahrzeuge = 0;
	/** Korrekturlänge für den letzten Stauabschnitt */
	private long m_korrekturLaenge = 0;
	/** Prognoseabschnitt, auf den sich die Zwischenergebnisse beziehen */
	private StrassenTeilSegmentAbschnitt m_abschnitt;
	
	/** Standardkonstruktor mit Nullwerten */
	public ZwischenErgebnisseAbschnitt(StrassenTeilSegmentAbschnitt abschnitt) {
		// All values start at 0. Lfz, vehicle counts, length and corrections are set later through
		// their setters.
		this (abschnitt, 0, 0, 0, 0, 0, 0);		
	}
	
	/** Standardkonstruktor mit allen Daten */
	public ZwischenErgebnisseAbschnitt(StrassenTeilSegmentAbschnitt abschnitt, long qEng, long qEngFs, long L,
			long NFs, int vStauBerechnet, int vStau) {
		super();
		
		m_abschnitt = abschnitt;
		
		m_qEng = qEng;
		m_qEngFs = qEngFs;		
		m_L = L;
		m_NFs = NFs;
		m_vStauBerechnet = vStauBerechnet;
		m_vStau = vStau;
	}

	/** @return Returns the l. */
	public long getL() {
		return m_L;
	}

	/** @return Returns the nFs. */
	public long getNFs() {
		return m_NFs;
	}

	/** @return Returns the qEng. */
	public long getQEng() {
		return m_qEng;
	}

	/** @return Returns the qEngFs. */
	public long getQEngFs() {
		return m_qEngFs;
	}

	/** @return Returns the vStau. */
	public int getVStau() {
		// Reading is clamped to 0..254, so -5 reads as 0 and 300 reads as 254. The stored value
		// stays unclamped.
		if (m_vStau < 0) {
			return 0;
		} else {
			if (m_vStau > 254){
				return 254;
			} else {
				return m_vStau;
			}
		}
	}
	
	/** @return Returns the vStauBerechnet. */
	public int getVStauBerechnet() {
		// This uses the same 0..254 clamp as getVStau.
		if (m_vStauBerechnet < 0) {
			return 0;
		} else {
			if (m_vStauBerechnet > 254){
				return 254;
			} else {
				return m_vStauBerechnet;
			}
		}
	}

	/** @param l The l to set. */
	public void setL(long l) {
		m_L = l;
	}

	/** @param nfs The nFs to set. */
	public void setNFs(long nfs) {
		m_NFs = nfs;
	}

	/** @param qeng The qEng to set. */
	public void setQEng(long qeng) {
		m_qEng = qeng;
	}

	/** @param qengFs The qEngFs to set. */
	public void setQEngFs(long qengFs) {
		m_qEngFs = qengFs;
	}

	/** @param vstau The vStau to set. */
	public void setVStau(int vstau) {
		m_vStau = vstau;
	}
	
	/** @param vstauBerechnet The vStauBerechnet to set. */
	public void setVStauBerechnet(int vstauBerechnet) {
		m_vStauBerechnet = vstauBerechnet;
	}

	/** @param lfz The LFZ to set. */
	public void setLfz(long lfz) {
		m_lfz = lfz;
	}

	/** @param anz_fzg The AnzFzg to set. */
	public void setAnzFzg(long anz_fzg) {
		m_anzFzg = anz_fzg;
	}

	/** @return Returns the AnzFzg. */
	public long getAnzFzg() {
		return m_anzFzg;
	}
	
	/** @return Returns the LFZ. */
	public long getLfz() {
		return m_lfz;
	}
	
	/** Stellt die Werte im aktuellen Prognosezeitschritt für den Abschnitt dar (Prüfspezifikation) */
	@Override
	public String toString() {
		String ret = "";
		
		// The Abschnitt may be null; it is then left out of the text.
		if (m_abschnitt != null) {
			ret += m_abschnitt.getBezeichnung() + " ";
		}
		
		// This prints the stored raw values, so vStau may lie outside the 0..254 range the getters
		// return.
		ret += "qEng: " + m_qEng + " ";
		ret += "(pro FS: " + m_qEngFs + ")" + " ";		
		ret += "Länge Abschnitt: " + m_L + " ";
		ret += "vStau: " + m_vStau + " ";
		ret += "(berechnet: " + m_vStauBerechnet + ")" + " ";
		ret += "LFZ: " + m_lfz + " ";
		ret += "NFs: " + m_NFs + " ";		
		ret += "N = " + m_anzFzgImStau + " ";
		ret += "Länge = " + m_laengeStau + " ";
		ret += "KorrekturFzg = " + m_korrekturFahrzeuge + " ";
		ret += "KorrekturLänge = " + m_korrekturLaenge + " ";
		ret += "\n";
		return ret;
	}

	/** @return Returns the anzFzgImStau. */
	public long getAnzFzgImStau() {
		return m_anzFzgImStau;
	}

	/** @param anzFzgImStau The anzFzgImStau to set. */
	public void setAnzFzgImStau(long anzFzgImStau) {
		m_anzFzgImStau = anzFzgImStau;
	}

	/** @return Returns the laengeStau. */
	public long getLaengeStau() {
		return m_laengeStau;
	}

	/** @param laengeStau The laengeStau to set. */
	public void setLaengeStau(long laengeStau) {
		m_laengeStau = laengeStau;
	}

	/** @return Returns the korrekturFahrzeuge. */
	public long getKorrekturFahrzeuge() {
		// Wenn "echte" Korrekturfahrzeuge von der Staulänge abgezogen werden, ändert sich auch das
		// Vorzeichen der Korrektur
		if (m_korrekturFahrzeuge < 0) 
			return -m_korrekturFahrzeuge;
		else 
			return m_korrekturFahrzeuge;
	}

	/** @param korrekturFahrzeuge The korrekturFahrzeuge to set. */
	public void setKorrekturFahrzeuge(long korrekturFahrzeuge) {
		// The sign is stored as given, but getKorrekturFahrzeuge returns the magnitude, so -40 and
		// 40 both read as 40. Long.MIN_VALUE would still read as negative.
		m_korrekturFahrzeuge = korrekturFahrzeuge;
	}

	/** @return Returns the korrekturLaenge. */
	public long getKorrekturLaenge() {
		// Wenn "echte Korrekturlängen" von der Staulänge abgezogen werden, ändert sich auch das
		// Vorzeichen der Korrektur
		if (m_korrekturLaenge < 0)
			return -m_korrekturLaenge;
		else
			return m_korrekturLaenge;
	}

	/** @param korrekturLaenge The korrekturLaenge to set. */
	public void setKorrekturLaenge(long korrekturLaenge) {
		// The sign is stored as given, but getKorrekturLaenge returns the magnitude, so -120 and
		// 120 both read as 120.
		m_korrekturLaenge = korrekturLaenge;
	}

	public StrassenTeilSegmentAbschnitt getAbschnitt() {
		return m_abschnitt;
	}
}
