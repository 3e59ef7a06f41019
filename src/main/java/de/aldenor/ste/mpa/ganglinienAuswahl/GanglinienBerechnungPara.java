package de.aldenor.ste.mpa.ganglinienAuswahl;

/** Dies ist die Implementierung einem Objekt zum Austauschen der Parameter für die Berechnung der Ganglinie im Zusammenhang mit der Applikation
 *  'Mpa.GanglinienAuswahl' */

public class GanglinienBerechnungPara implements Cloneable{

	//Parameter zum Austauschen der Parameter für die Berechnung
	protected long intervalldauer;
	protected int [] stützstelle;
	protected int hundertProzentWert;	//Skalierungsfaktor, 
	protected StuetzpunktNormiert [] stpn;

	public GanglinienBerechnungPara() {
		
	}
	
	public int getHundertProzentWert() {
		return hundertProzentWert;
	}

	public void setHundertProzentWert(int hundertProzentWert) {
		this.hundertProzentWert = hundertProzentWert;
	}

	public long getIntervalldauer() {
		return intervalldauer;
	}

	/**
	 * The setter is named setIntervall, but it sets intervalldauer.
	 */
	public void setIntervall(long intervalldauer) {
		this.intervalldauer = intervalldauer;
	}

	public int []  getStützstelle() {
		return stützstelle;
	}

	public void setStützstelle(int [] stützstelle) {
		this.stützstelle = stützstelle;
	}

	public StuetzpunktNormiert[] getStpn() {
		return stpn;
	}

	public void setStpn(StuetzpunktNormiert[] stpn) {
		this.stpn = stpn;
	}
	
	/**
	 * Returns 0 when no support points are set.
	 */
	public int getAnzahlStützpunkte() {
		if (stpn != null) {
			return stpn.length;
		}
		return 0;
	}
	
    /**
     * Object.clone is shallow. The clone shares the stützstelle and stpn arrays with the original.
     */
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }


}
