package de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.messQuerschnitt;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.fahrStreifen.FahrStreifenLage;
import de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.fahrStreifen.VerkehrsDatenKurzZeitIntervall;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;

/**
 * enthaelt Informationen zum Messquerschnitts
 * 
 */
public class MessQuerschnittStau extends MessQuerschnitt {
	/**
	 * Created at construction, so it exists even without a connection. anmeldeDaV replaces it.
	 */
	private MessQuerschnittParameterLockerungStau m_parameterLockerungStau = new MessQuerschnittParameterLockerungStau();
	private HashMap<FahrStreifenLage, StauErkennungLockerung> m_stauErkennungLockerung = new HashMap<FahrStreifenLage, StauErkennungLockerung>();

    // Parametersatz fuer Programme fuer alle Fahrstreifen des Messquerschnitts
	private MessQuerschnittParameterProgramme m_parameterProgramme;

    /**
     * Konstruktor des Messquerschnitts
     * 
     * @param connection
     *            Verbindung zum Datenverteiler
     * @param systemObjekt
     *            Objekt des Messquerschnitts
     */
    public MessQuerschnittStau(ClientDavConnection connection,
			SystemObject systemObjekt) {
		super(connection, systemObjekt);

        if (connection != null) {
            anmeldeDaV();
		}
    }

	public void anmeldeDaV() {
		// The thread starts and the lanes are subscribed before the parameter objects are replaced
		// and subscribed. The null checks in auswerteAttributgruppen cover records arriving in
		// between.
		super.anmeldeDaV();
		// A reference taken earlier through getParameterLockerungStau no longer receives updates
		// after this replacement.
		m_parameterLockerungStau = new MessQuerschnittParameterLockerungStau();

		// Records of "AbschaltungStau" are evaluated into the LockerungStau parameter object.
		anmeldeLeseDaV(getSystemObjekt().getPid(),
				"atg.zraMessQuerschnittParameterAbschaltungStau",
				"asp.parameterSoll", ReceiverRole.receiver());
		m_parameterProgramme = new MessQuerschnittParameterProgramme();
		anmeldeLeseDaV(getSystemObjekt().getPid(),
				"atg.zraMessQuerschnittParameterProgramme",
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

        super.auswerteAttributgruppen(resultDatas);

        // Both groups are tested independently, because one batch may carry both.
        for (ResultData resultData : resultDatas) {
			if (resultData.getDataDescription().getAttributeGroup().getPid().equals(
					"atg.zraMessQuerschnittParameterAbschaltungStau")) {
                if (m_parameterLockerungStau != null) {
                    m_parameterLockerungStau.auswerteAttributgruppe(resultData);
                }
			}
			if (resultData.getDataDescription().getAttributeGroup().getPid().equals(
					"atg.zraMessQuerschnittParameterProgramme")) {
                if (m_parameterProgramme != null) {
                    m_parameterProgramme.auswerteAttributgruppe(resultData);
                }
			}
        }
    }

    /**
	 * Es wird fuer jeden Fahrstreifen gepruft, ob auf diesem Stau besteht.
     */
	private void pruefeLockerungStau() {
		if (m_stauErkennungLockerung == null) {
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
			StauErkennungLockerung stauErkennung = null;
            // Only lookup and creation run under the lock.
            synchronized (m_stauErkennungLockerung) {
				if (m_stauErkennungLockerung.containsKey(fahrStreifenLage)) {
					stauErkennung = m_stauErkennungLockerung
							.get(fahrStreifenLage);
                } else {
					stauErkennung = new StauErkennungLockerung();
					m_stauErkennungLockerung.put(fahrStreifenLage,
							stauErkennung);
                }
			}
			// Parameters are handed over every cycle, so a replaced object takes effect at the
			// next check.
			stauErkennung.setPara(getParameterLockerungStau());
			// Without data the occupancy is not evaluated. The lane is only flagged as faulty, and
			// this method never clears the flag.
			if (verkehrsDaten.isDatenVorhanden()) {
				int belegung = verkehrsDaten.getB();
				stauErkennung.pruefeStau(belegung);
            } else {
                // Keine Daten => Stoerung
				stauErkennung.setStoerung(true);
            }
        }
	}

    /**
	 * Liefert true, wenn sich der Messquerschnitt in der Stauabschaltung
	 * befindet.
     * 
     * @return true, wenn sich der Messquerschnitt in der Stauabschaltung
	 *         befindet, sonst false.
     */
    public boolean isStauAbschaltungStau() {
		// True if any lane is in congestion shutdown; false for an empty map.
		boolean result = false;
		synchronized (m_stauErkennungLockerung) {
			Set<Entry<FahrStreifenLage, StauErkennungLockerung>> staudaten = m_stauErkennungLockerung
					.entrySet();
			for (Iterator<Entry<FahrStreifenLage, StauErkennungLockerung>> iterator = staudaten
					.iterator(); iterator.hasNext();) {
				Entry<FahrStreifenLage, StauErkennungLockerung> entry = iterator
						.next();
				StauErkennungLockerung stauErkennung = entry.getValue();
				if (stauErkennung.isStau()) {
					result = true;
				}
			}
        }
		return result;
    }

    /**
	 * Liefert die Zeit, in der sich der Messquerschnitt in der Stauabschaltung
	 * befindet.
     * 
     * @return Zeit, in der sich der Messquerschnitt in der Stauabschaltung
	 *         befindet.
     */
	public long getZeitDauerAbschaltungStau() {
		// Longest active congestion time over all lanes in milliseconds, 0 if none. Example: 20000
		// and 45000 give 45000.
		long max = 0;
		synchronized (m_stauErkennungLockerung) {
			Set<Entry<FahrStreifenLage, StauErkennungLockerung>> staudaten = m_stauErkennungLockerung
					.entrySet();
			for (Iterator<Entry<FahrStreifenLage, StauErkennungLockerung>> iterator = staudaten
					.iterator(); iterator.hasNext();) {
				Entry<FahrStreifenLage, StauErkennungLockerung> entry = iterator
						.next();
				StauErkennungLockerung stauErkennung = entry.getValue();
				long zeit = stauErkennung.getZeitDauerStauAktiv();
				if (zeit > max) {
					max = zeit;
                }
            }
        }
		return max;
    }

    /**
	 * Entscheidet ob sich der Messquerschnitt in der Stauabschaltung befinden
	 * soll und speichert dies intern.
     */
    public void pruefeStau() {
		pruefeLockerungStau();
    }

	public MessQuerschnittParameterLockerungStau getParameterLockerungStau() {
		return m_parameterLockerungStau;
	}

	public void setParameterLockerungStau(
			MessQuerschnittParameterLockerungStau parameterLockerungStau) {
		this.m_parameterLockerungStau = parameterLockerungStau;
	}

	public MessQuerschnittParameterProgramme getParameterProgramme() {
		return m_parameterProgramme;
	}

	public void setParameterProgramme(
			MessQuerschnittParameterProgramme parameterProgramme) {
		this.m_parameterProgramme = parameterProgramme;
	}

}
