package de.aldenor.ste.mpa.kapazitaetsErmittlung;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.vza.lib.RDSMeldung;
import de.aldenor.ste.vza.lib.SituationsEigenschaften;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * Die RDS-Meldungen der Landesmeldestelle (Verwaltung der Verkehrszustände) als Engpass der
 * Kapazitätsermittlung; die Meldungen liegen auf den Straßenteilsegmenten der Kapazitätsermittlung.
 */
public class RDSMeldungen extends de.aldenor.ste.vza.verkehrsZustaende.RDSMeldungen implements Engpass {

	/**
	 * @param connection Verbindung zum Datenverteiler
	 * @param pidLms Pid der Landesmeldestelle mit der Menge "RDSMeldungen"
	 * @param pidNetz Pid des Netzes
	 */
	public RDSMeldungen(ClientDavConnection connection, String pidLms, String pidNetz) {
		super(connection, pidLms, pidNetz, KapazitaetsErmittlung.getLibStraßenTeilSegmente());
	}

	/**
	 * Meldungen werden nur je Straßenteilsegment geführt.
	 */
	public boolean hasStraßenSegmentEngpass(String pid) {
		return false;
	}

	public boolean isInitialisert() {
		return true;
	}

	/**
	 * Eigenschaften der ersten Meldung auf dem Straßenteilsegment oder null
	 */
	public SituationsEigenschaften getSituationsEigenschaften(String pid) {
		List<RDSMeldung> meldungen = bestimmeMeldungen(pid);
		return meldungen.isEmpty() ? null : meldungen.get(0).getSituationsEigenschaften();
	}

	public List<SystemObject> getListeStraßenTeilSegmente(String pid) {
		List<RDSMeldung> meldungen = bestimmeMeldungen(pid);
		return meldungen.isEmpty() ? null : meldungen.get(0).getStsRDSMeldung();
	}

	public List<SystemObject> getListeStraßenSegmente(String pid) {
		return null;
	}

	/**
	 * Für Meldungen ist keine Restkapazität bekannt.
	 */
	public int getRestkapazität(String pid) {
		return -1;
	}

	public int getRestkapazitätEngstelle(String pidEngstelle) {
		return -1;
	}

	public int getVerkehrsStärkeStromab(String pid) {
		return -1;
	}

	public boolean isGültigZeitpunkt(String pid, Date zeitpunkt) {
		List<RDSMeldung> meldungen = bestimmeMeldungen(pid);
		return !meldungen.isEmpty() && meldungen.get(0).isGültigZeitpunkt(zeitpunkt);
	}

	public boolean isGültigZeitpunktEngstelle(String pidEngstelle, Date zeitpunkt) {
		RDSMeldung meldung = getMeldung(pidEngstelle);
		return meldung != null && meldung.isGültigZeitpunkt(zeitpunkt);
	}

	public Vector<SituationsEigenschaften> getListeSituationsEigenschaften(String pid) {
		Vector<SituationsEigenschaften> eigenschaften = new Vector<SituationsEigenschaften>();
		for (RDSMeldung meldung : bestimmeMeldungen(pid)) {
			eigenschaften.add(meldung.getSituationsEigenschaften());
		}
		return eigenschaften;
	}

	public List<String> getListeEngstellen(String pid) {
		List<String> engstellen = new ArrayList<String>();
		for (RDSMeldung meldung : bestimmeMeldungen(pid)) {
			engstellen.add(meldung.getPid());
		}
		return engstellen;
	}

	/**
	 * Typ der Meldung oder -1, wenn die Meldung nicht bekannt ist
	 */
	public int getTypEngstelle(String pidEngstelle) {
		RDSMeldung meldung = getMeldung(pidEngstelle);
		return meldung != null ? meldung.getTyp() : -1;
	}
}
