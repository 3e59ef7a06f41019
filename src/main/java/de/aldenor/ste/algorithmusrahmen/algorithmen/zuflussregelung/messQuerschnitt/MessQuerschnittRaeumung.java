package de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.messQuerschnitt;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.fahrStreifen.FahrStreifen;
import de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.fahrStreifen.FahrStreifenLage;
import de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.fahrStreifen.VerkehrsDatenKurzZeitIntervall;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;

/**
 * enthaelt Informationen Messquerschnitt-Stau-Raeumung
 * 
 */
public class MessQuerschnittRaeumung extends MessQuerschnitt {
	/**
	 * Null until anmeldeDaV runs. Without a connection it stays null unless setParameterRaeumung
	 * is called.
	 */
	private MessQuerschnittParameterRaeumungStau m_parameterRaeumung;
	/**
	 * One detector per lane position, created when the lane first appears in the traffic values.
	 * Access to the map is guarded by locking the map itself.
	 */
	private HashMap<FahrStreifenLage, StauErkennungRaeumung> m_stauErkennungRaeumung = new HashMap<FahrStreifenLage, StauErkennungRaeumung>();

    /**
     * Konstruktor des Messquerschnitts
     * 
     * @param connection
     *            Verbindung zum Datenverteiler
     * @param systemObjekt
     *            Objekt des Messquerschnitts
     */
    public MessQuerschnittRaeumung(ClientDavConnection connection,
			SystemObject systemObjekt) {
		super(connection, systemObjekt);

        // Without a connection no thread is started and nothing is subscribed.
        if (connection != null) {
            anmeldeDaV();
		}
    }

	public void anmeldeDaV(){
		// The thread starts and the lanes are subscribed before m_parameterRaeumung exists.
		// Records that arrive in between are skipped by the null check in auswerteAttributgruppen.
		super.anmeldeDaV();
		m_parameterRaeumung = new MessQuerschnittParameterRaeumungStau();

		// The parameter records of this group reach auswerteAttributgruppen.
		anmeldeLeseDaV(getSystemObjekt().getPid(),
				"atg.zraMessQuerschnittParameterLockerungAbschaltung",
				"asp.parameterSoll", ReceiverRole.receiver());
	}

    /**
     * Diese Methode wird immer dann aufgerufen, wenn Daten von der Datenverteiler-Applikationsfunktionen-Schnittstelle
     * empfangen werden.
     * 
     * @param resultDatas
     *            Die Empfangenen Objekte
     */
    public void auswerteAttributgruppen(ResultData[] resultDatas) {

        // The base class sees every record first; only the parameter group is handled here.
        super.auswerteAttributgruppen(resultDatas);

        for (ResultData resultData : resultDatas) {
			if (resultData.getDataDescription().getAttributeGroup().getPid().equals(
					"atg.zraMessQuerschnittParameterLockerungAbschaltung")) {
                if (m_parameterRaeumung != null) {
                    m_parameterRaeumung.auswerteAttributgruppe(resultData);
                }
			}
        }
    }

    /**
	 * Es wird fuer jeden Fahrstreifen gepruft, ob auf diesem Stau besteht.
     */
	private void pruefeStauRaeumung() {
		if (m_stauErkennungRaeumung == null) {
			return;
        }
		Set<Entry<FahrStreifenLage, VerkehrsDatenKurzZeitIntervall>> verkehrsWerte = getVerkehrsWerte()
				.entrySet();
        for (Iterator<Entry<FahrStreifenLage, VerkehrsDatenKurzZeitIntervall>> iterator = verkehrsWerte.iterator(); iterator
				.hasNext();) {
			Entry<FahrStreifenLage, VerkehrsDatenKurzZeitIntervall> entry = iterator
					.next();
			FahrStreifenLage fahrStreifenLage = entry.getKey();
			VerkehrsDatenKurzZeitIntervall verkehrsDaten = entry.getValue();
			StauErkennungRaeumung stauErkennung = null;
            // Only lookup and creation run under the lock. The check itself runs outside it.
            synchronized (m_stauErkennungRaeumung) {
				if (m_stauErkennungRaeumung.containsKey(fahrStreifenLage)) {
					stauErkennung = m_stauErkennungRaeumung
							.get(fahrStreifenLage);
                } else {
					stauErkennung = new StauErkennungRaeumung();
					m_stauErkennungRaeumung.put(fahrStreifenLage,
							stauErkennung);
                }
            }
			// Parameters are handed over on every check, so a replaced parameter object takes
			// effect at the next cycle.
			stauErkennung.setPara(getParameterRaeumung());
			int belegung = verkehrsDaten.getB();
			FahrStreifen fahrStreifen = getFahrStreifen(fahrStreifenLage);
			
			// A lane without a FahrStreifen object counts as free of faults.
			if (fahrStreifen != null) {
				stauErkennung.setStoerung(fahrStreifen.isStoerung());
			} else {
				stauErkennung.setStoerung(false);
			}
			stauErkennung.pruefeStau(belegung);
		}
	}

    /**
	 * Der Messquerschnitt wird anhand der Verkehrsdaten abgefragt. Wenn auf
	 * einem der Fahrstreifen Stau besteht wird true zurueck gegeben.
     * 
     * @return true, wenn Stau besteht, false wenn kein Stau besteht oder die
	 *         Verkehrsdaten fehlen
     */
	public boolean isStauRaeumung() {
		// True if any lane reports congestion. With no lanes checked yet the map is empty and the
		// result is false.
		boolean result = false;
		synchronized (m_stauErkennungRaeumung) {
			Set<Entry<FahrStreifenLage, StauErkennungRaeumung>> staudaten = m_stauErkennungRaeumung
					.entrySet();
			for (Iterator<Entry<FahrStreifenLage, StauErkennungRaeumung>> iterator = staudaten
					.iterator(); iterator.hasNext();) {
				Entry<FahrStreifenLage, StauErkennungRaeumung> entry = iterator
						.next();
				StauErkennungRaeumung stauErkennung = entry.getValue();
				if (stauErkennung.isStau()) {
					result = true;
				}
			}
        }
		return result;
    }

    /**
	 * Es wird fuer alle Fahrstreifen geprueft, ob Stau besteht. Das Ergebnis
	 * wird in der Stauerkennung des jeweiligen Fahrstreifens gehalten.
     */
    public void pruefeStau() {
		pruefeStauRaeumung();
    }

    /**
	 * Es wird die laengste Zeit fuer alle Fahrstreifen ermittelt, fuer die
	 * Stau im Messquerschnitt besteht.
     * 
     * @return Die laengste Stauzeit auf einem Fahrtstreifen im Messquerschnitt.
     */
	public long getZeitDauerStauRaeumung() {
		// Longest active congestion time over all lanes, 0 if none. Example: lanes at 30000 and
		// 90000 ms give 90000.
		long max = 0;
		synchronized (m_stauErkennungRaeumung) {
			Set<Entry<FahrStreifenLage, StauErkennungRaeumung>> staudaten = m_stauErkennungRaeumung
					.entrySet();
			for (Iterator<Entry<FahrStreifenLage, StauErkennungRaeumung>> iterator = staudaten
					.iterator(); iterator.hasNext();) {
				Entry<FahrStreifenLage, StauErkennungRaeumung> entry = iterator
						.next();
				StauErkennungRaeumung stauErkennung = entry.getValue();
				long zeit = stauErkennung.getZeitDauerStauAktiv();
				if (zeit > max) {
					max = zeit;
                }
            }
        }
		return max;
    }
    
    /**
     * @return true, wenn auf einem der Fahrstreifen die maximale Staudauer
     *         ueberschritten ist.
     */
	public boolean isZeitDauerStauRaeumungUeberschritten() {
		// True as soon as one lane exceeds its maximum congestion time; false for an empty map.
		boolean result = false;
		synchronized (m_stauErkennungRaeumung) {
			Set<Entry<FahrStreifenLage, StauErkennungRaeumung>> staudaten = m_stauErkennungRaeumung
					.entrySet();
			for (Iterator<Entry<FahrStreifenLage, StauErkennungRaeumung>> iterator = staudaten
					.iterator(); iterator.hasNext();) {
				Entry<FahrStreifenLage, StauErkennungRaeumung> entry = iterator
						.next();
				StauErkennungRaeumung stauErkennung = entry.getValue();
				if (stauErkennung.isMaxZeitDauerStauUeberschritten()) {
					result = true;
				}
			}
        }
		return result;
    }

	public MessQuerschnittParameterRaeumungStau getParameterRaeumung() {
		return m_parameterRaeumung;
	}

	public void setParameterRaeumung(
			MessQuerschnittParameterRaeumungStau parameterRaeumung) {
		this.m_parameterRaeumung = parameterRaeumung;
	}


}
