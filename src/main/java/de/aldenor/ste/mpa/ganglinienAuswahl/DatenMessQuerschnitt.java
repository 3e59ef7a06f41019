package de.aldenor.ste.mpa.ganglinienAuswahl;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.archive.ArchiveData;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.sdn.lib.ZugriffAufArchiv;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

/**
 * Daten eines Messquerschnitts für die Ganglinienauswahl: die Messwertganglinie des aktuellen Tages
 * (Verkehrsstärke QB aus atg.verkehrsDatenKurzZeitMq, asp.analyse, aus dem Archiv) und die zuletzt
 * publizierte Ganglinie.
 */
public class DatenMessQuerschnitt {

	private ClientDavConnection m_connection;

	private SystemObject m_objekt;

	private DataDescription m_dataDescription;

	/**
	 * Zuletzt publizierte Ganglinie, null vor der ersten Publikation
	 */
	private GanglinienBerechnungPara m_ganglinienBerechnungParaAlt = null;

	public DatenMessQuerschnitt(ClientDavConnection connection, String pidMq) {
		m_connection = connection;
		DataModel dataModel = m_connection.getDataModel();
		m_objekt = dataModel.getObject(pidMq);
		m_dataDescription = new DataDescription(dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitMq"), dataModel.getAspect("asp.analyse"));
	}

	/**
	 * @return der NBA-Messquerschnitt zum Messquerschnitt oder null
	 */
	public SystemObject getObjektNbaMq() {
		return GanglinienAuswahl.getObjektNbaMq(m_objekt.getPid());
	}

	/**
	 * Liest die Messwerte von 0 Uhr bis jetzt neu aus dem Archiv. Ein Intervall ohne Daten erhält die
	 * Verkehrsstärke -1.
	 *
	 * @return Messwerte in zeitlicher Reihenfolge
	 */
	public Vector<MesswertGanglinie> getMesswertGanglinieNeu() {
		Vector<MesswertGanglinie> messwerte = new Vector<MesswertGanglinie>();
		GregorianCalendar tagesBeginn = new GregorianCalendar();
		GanglinienSpeicher.initStuetzpunkt(tagesBeginn);

		for (ArchiveData daten : new ZugriffAufArchiv(m_connection).datenFuerEinObjektHolen(m_objekt, m_dataDescription, tagesBeginn.getTime(), new Date())) {
			MesswertGanglinie messwert = new MesswertGanglinie();
			messwert.setZeit(daten.getDataTime());
			messwert.setQb(daten.getData() != null ? daten.getData().getItem("QB").getUnscaledValue("Wert").intValue() : -1);
			messwerte.add(messwert);
		}
		return messwerte;
	}

	public GanglinienBerechnungPara getGanglinienBerechnungParaAlt() {
		return m_ganglinienBerechnungParaAlt;
	}

	public void setGanglinienBerechnungParaAlt(GanglinienBerechnungPara ganglinienBerechnungParaAlt) {
		m_ganglinienBerechnungParaAlt = ganglinienBerechnungParaAlt;
	}
}
