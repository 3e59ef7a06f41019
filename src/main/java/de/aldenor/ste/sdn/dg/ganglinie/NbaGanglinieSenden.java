package de.aldenor.ste.sdn.dg.ganglinie;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataNotSubscribedException;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.SendSubscriptionNotConfirmed;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.ste.sdn.dg.ganglinie.data.GangLinieEl;
import de.aldenor.ste.sdn.dg.ganglinie.data.GangPunkt;
import de.aldenor.ste.sdn.dg.ganglinie.data.NbaGangLinie;

import java.util.ArrayList;
import java.util.List;

/** 
 * 
 * Diese Klasse bereitet NBA-Ganglinien zum Senden an den Datenverteiler vor.
 * 
 */
public class NbaGanglinieSenden {

	/** Verbindung zum Datenverteiler */
	private ClientDavInterface	m_connection;
	private DataModel						m_dataModel		= null;

	/**
	 * Konstruktor
	 * 
	 * @param davCon
	 *            - der Verbindung
	 */
	public NbaGanglinieSenden(ClientDavInterface davCon) {
		m_connection = davCon;
		m_dataModel = m_connection.getDataModel();
	}

	/**
	 * Muss vor senden aufgerufen werden
	 * @param nbaData Daten, wenn null wird ein neuer Datensatz erzeugt
	 * @param gangLinie Objekt
	 * @return der gefuellte Datensatz
	 */
	public Data sendenVorbereiten(Data nbaData, GangLinieEl gangLinie) {
		/*
		 * Wenn Index der Ganglinie -1 (bedeutet neuer Eintrag)
		 */
		int offset = -1;
		int stuetzen;
		int x;
		ArrayList<GangPunkt> stuetzPunkte;

		// versuche Data zu erzeugen
		Data nbaGanglinie = nbaData;
		if (nbaGanglinie == null) {
			AttributeGroup attributeGroup = m_dataModel.getAttributeGroup("atg.nbaGanglinie");
			nbaGanglinie = m_connection.createData(attributeGroup);
		}
		// If the record cannot be created, null is returned and nothing is written.
		if (nbaGanglinie == null) {
			// Fehler!
			System.err.println("Fehler m_connection.createData()");
			return nbaGanglinie;
		}

		offset = nbaGanglinie.getArray("Ganglinie").getLength();
		boolean neuerEintrag=true;
		if (gangLinie.m_ind_nba_gang.intValue() != -1) {
			offset = gangLinie.m_ind_nba_gang;
			neuerEintrag=false;
		}

		/*
		 * Wir muessen tatsaechlich einen "neuen" Eintrag buchen?
		 */
		if (neuerEintrag) {
			// For example, with length 3 the array grows to 4, and item 3 is filled below.
			nbaGanglinie.getArray("Ganglinie").setLength(offset + 1);
		}

		// Das Objekt, wohin schreiben wir die Ganglinie. Wenn offset neu ist, wurde von
		// setLength(offset + 1) angelegt
		Data gangEintrag = nbaGanglinie.getArray("Ganglinie").getItem(offset);

		// Ereignis Type
		gangEintrag.getReferenceValue("EreignisTyp").setText(gangLinie.m_ereignisTypPid);

		// weitere Daten, Unveraendert
		gangEintrag.getUnscaledValue("Referenzganglinie").setText("Nein");
		gangEintrag.getTimeValue("IntervallDauer").setSeconds(gangLinie.m_intervallDauerSec);
		gangEintrag.getTimeValue("LetzteVerschmelzung").setMillis(gangLinie.getLetzteVerschmelzungMs());
		gangEintrag.getUnscaledValue("GanglinienTyp").set(gangLinie.m_ganglinienTyp.intValue());
		//
		// Diese Daten werden hier gefuellt
		//

		int GanglinienVerfahren = 3;
		gangEintrag.getUnscaledValue("GanglinienVerfahren").set(GanglinienVerfahren);
		int Ordnung = 0;
		gangEintrag.getUnscaledValue("Ordnung").set(Ordnung);

		stuetzPunkte = gangLinie.getWerte();
		Data.Array stuetzSt = gangEintrag.getArray("Stützstelle");

		stuetzen = stuetzPunkte.size();
		// The support-point array is sized to exactly the current point count, so an overwritten
		// entry keeps none of its older, surplus points.
		stuetzSt.setLength(stuetzen);

		/*
		 * Schreibe die StuetzStellen-Werte
		 */
		for (x = 0; x < stuetzen; x++) {
			GangPunkt stuetzPunkt = stuetzPunkte.get(x);
			Data item = stuetzSt.getItem(x);
			if (item != null) {
				item.getTimeValue("Zeit").setMillis(stuetzPunkt.getZeit());
				item.getUnscaledValue("QB").set(stuetzPunkt.getWert());
				item.getUnscaledValue("AnzahlVerschmelzungen").set(stuetzPunkt.getAnzahlVerschmelzungen());
			}
			else {
				System.err.println("Fehler bei Stuetzstellen anlegen");
			}
		}

		return nbaGanglinie;
	}

	/**
	 * Diese Public Methode erzeugt aus nbaGanglinieListe einen Datensatz zum Senden auf den Verteiler.
	 * 
	 * @param nbaGanglinienListe
	 *            Liste
	 * @return der zu sendende Datensatz mit Aspekt asp.parameterVorgabe
	 */
	public ResultData sendeNbaGanglinie(NbaGangLinie nbaGanglinienListe) {
		Data nbaGuete = null;
		GangLinieEl gangLinie;

		List<GangLinieEl> listGl = nbaGanglinienListe.m_ganglinien;
		int indexGanglinie;
		/*
		 * An dieser Stelle werden alle Ganglinien in den Datensatz eingetragen
		 */
		for (int offset = 0; offset < listGl.size(); offset++) {
			gangLinie = listGl.get(offset);
			indexGanglinie = gangLinie.m_ind_nba_gang;
			/*
			 * Bei -999 keine Daten vorhanden
			 */
			if (indexGanglinie == -999) {
				continue;
			}

			/*
			 * Immer als neuen Eintrag anhaengen
			 */
			gangLinie.m_ind_nba_gang = -1;
			nbaGuete = sendenVorbereiten(nbaGuete, gangLinie);
			gangLinie.m_ind_nba_gang = indexGanglinie;
		}
		ResultData resultDataSend = nbaGanglinienListe.getRdata();
		AttributeGroup atg = resultDataSend.getDataDescription().getAttributeGroup();
		// Object and attribute group come from getRdata, and only the aspect is replaced.
		Aspect asProxy = this.m_connection.getDataModel().getAspect("asp.parameterVorgabe");
		DataDescription dd = new DataDescription(atg, asProxy);

		// If the list is empty or every line is -999, nbaGuete is still null here and the result
		// carries no data.
		return new ResultData(resultDataSend.getObject(), dd, m_connection.getTime(), nbaGuete);
	}

	private void sendenDav(ResultData rdataZero,Data data){
		DataDescription dd;
		if (rdataZero == null)
			return;

		AttributeGroup atg = rdataZero.getDataDescription().getAttributeGroup();
		Aspect asProxy = m_dataModel.getAspect("asp.parameterVorgabe");
		dd = new DataDescription(atg, asProxy);

		ResultData resData = new ResultData(rdataZero.getObject(), dd, m_connection.getTime(), data);

		try {
			m_connection.sendData(resData);
		}
		catch (DataNotSubscribedException e) {
			e.printStackTrace();
		}
		catch (SendSubscriptionNotConfirmed e) {
			e.printStackTrace();
		}
	}

}
