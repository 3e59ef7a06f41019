/*
 * Receives sensor data and station parameters from the DaV and finds the station mapped to each
 * data set through its object pid and attribute group. It writes the value into that station while
 * holding the station's monitor. anmeldeLeseDaV subscribes this object so that update is called,
 * and abmeldeLeseDaV cancels the same subscriptions. For the plausibility parameters and the input
 * parameters, the values the station holds afterwards are sent back under asp.parameterIst, so an
 * empty data set publishes the station's current values. Sensor readings, levels and the two
 * classification tables are stored but not sent back.
 */
package de.aldenor.ste.naessestufen.davKomm;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.ste.naessestufen.data.SensorWert;
import de.aldenor.ste.naessestufen.data.SswSbaMessstelle;
import de.aldenor.ste.naessestufen.davKomm.auswertung.AuswAtgKlNaesseStufen;
import de.aldenor.ste.naessestufen.davKomm.auswertung.AuswAtgKlTrocknungsPhase;
import de.aldenor.ste.naessestufen.davKomm.auswertung.AuswAtgPlausibilisierung;
import de.aldenor.ste.naessestufen.davKomm.auswertung.AuswAtgUfdsStufeXXX;
import de.aldenor.ste.naessestufen.davKomm.auswertung.AuswAtgUfdsXXX;
import de.aldenor.ste.naessestufen.davKomm.auswertung.AuswAtgZuBenutzendeEingangsgroessen;
import de.aldenor.ste.naessestufen.davKomm.data.DaVSendeObjZuord;
import de.aldenor.ste.naessestufen.davKomm.data.IDaVKommLeserAnAb;
import de.aldenor.ste.naessestufen.davKomm.data.MessstelleDavVerw;
import de.aldenor.ste.naessestufen.davKomm.data.PidAtgAsp;
import de.aldenor.ste.naessestufen.defs.DefHystStufe;
import de.aldenor.ste.naessestufen.defs.Defs;
import de.aldenor.ste.sdn.dg.lib.MyLogger;
import de.aldenor.ste.sdn.dg.libDaV.SenderSync;

import java.util.List;

/**
 * Empfängt die Daten der Sensoren und die Parameter der Messstellen vom DaV und trägt sie in die
 * Messstelle ein, die ihnen über ihre Sendeobjektzuordnung zugeordnet ist. Die Parameter der
 * Plausibilisierung und der zu benutzenden Eingangsgrößen werden danach unter asp.parameterIst
 * publiziert, ohne Vorgabe die Defaults der Messstelle.
 */
public class DaVKommLeser implements IDaVKommLeserAnAb, ClientReceiverInterface {

	private final ClientDavInterface m_davConn;
	private final int m_debLevel;
	/** Quelle der Ist-Parameter */
	private final SenderSync m_senderIst;

	/**
	 * @param debLevel ab 1 wird jeder empfangene Datensatz unter VERLAUF3 geloggt
	 */
	public DaVKommLeser(ClientDavInterface davConn, int debLevel) {
		m_davConn = davConn;
		m_debLevel = debLevel;
		m_senderIst = new SenderSync(davConn, true);
	}

	public void anmeldeLeseDaV(List<PidAtgAsp> anmeldeInfo, ReceiverRole rcvrRole) {
		DataModel dm = m_davConn.getDataModel();
		for (PidAtgAsp paa : anmeldeInfo) {
			DataDescription dd = new DataDescription(dm.getAttributeGroup(paa.getAtgPid()), dm.getAspect(paa.getAspPid()));
			MyLogger.logln("AN_AB_DAV", "Anmeldung Empfang: " + paa);
			// A null role falls back to the plain receiver role. Each list entry becomes its own
			// subscription with normal receive options.
			m_davConn.subscribeReceiver(this, dm.getObject(paa.getPid()), dd, ReceiveOptions.normal(),
					rcvrRole != null ? rcvrRole : ReceiverRole.receiver());
		}
	}

	public void abmeldeLeseDaV(List<PidAtgAsp> anmeldeInfo) {
		DataModel dm = m_davConn.getDataModel();
		for (PidAtgAsp paa : anmeldeInfo) {
			DataDescription dd = new DataDescription(dm.getAttributeGroup(paa.getAtgPid()), dm.getAspect(paa.getAspPid()));
			MyLogger.logln("AN_AB_DAV", "Abmeldung Empfang: " + paa);
			m_davConn.unsubscribeReceiver(this, dm.getObject(paa.getPid()), dd);
		}
	}

	public void update(ResultData[] results) {
		for (ResultData rd : results) {
			// The key combines only the object pid and the attribute group pid, so the aspect
			// plays no part in the lookup. Data sets without a mapping are skipped without a log
			// entry.
			String key = DaVSendeObjZuord.genKey(rd.getObject().getPid(), rd.getDataDescription().getAttributeGroup().getPid());
			DaVSendeObjZuord zuord = MessstelleDavVerw.getInstance().getSendeObjZuord(key);
			if (zuord == null) {
				continue;
			}
			// The raw data set is stored before any evaluation, including data sets that carry no
			// data.
			zuord.setLastReceivedRaw(rd);
			if (m_debLevel > 0) {
				MyLogger.logln("VERLAUF3", "empfangen: " + rd);
			}
			SswSbaMessstelle messs = zuord.getMessDaV().getMesss();
			// While this monitor is held, code that also synchronizes on the station sees each
			// data set applied as a whole.
			synchronized (messs) {
				uebernimm(zuord.getSubKategrie(), rd, messs);
			}
		}
	}

	/**
	 * Trägt einen Datensatz in die Messstelle ein. Messwerte ohne Daten werden zu -1 (nicht
	 * ermittelbar), Stufen ohne Daten zur NV-Stufe; Parameter ohne Daten lassen die Messstelle, wie
	 * sie ist.
	 */
	private void uebernimm(int subKategrie, ResultData rd, SswSbaMessstelle messs) {
		// A subcategory that matches no case is ignored.
		switch (subKategrie) {
			case Defs.cSubNs:
				messs.setNs(leseSensorWert(rd));
				break;
			case Defs.cSubFbz:
				messs.setFbz(leseSensorWert(rd));
				break;
			case Defs.cSubNi:
				messs.setNi(leseSensorWert(rd));
				break;
			case Defs.cSubStufeNi:
				// A null result, meaning a DaV value with no matching level, keeps the previous
				// level. An empty data set is passed on as the value -1.
				DefHystStufe stufeNi = leseHystStufe(rd, Defs.cStufenTypNi);
				if (stufeNi != null) {
					messs.setStufeNi(stufeNi);
				}
				break;
			case Defs.cSubStufeWfd:
				DefHystStufe stufeWfd = leseHystStufe(rd, Defs.cStufenTypWfd);
				if (stufeWfd != null) {
					messs.setStufeWfd(stufeWfd);
				}
				break;
			case Defs.cSubParPlausibilisierung:
				// Without data the station keeps its current parameters, but the Ist data set is
				// still sent.
				if (rd.hasData()) {
					AuswAtgPlausibilisierung par = new AuswAtgPlausibilisierung(rd);
					messs.setParPlausibilisierung(par.getZustaendeNiederschlagsart(), par.getZustaendeFahrbahnoberflaeche());
				}
				sendeIstPlausibilisierung(messs);
				break;
			case Defs.cSubParEingangsgroessen:
				if (rd.hasData()) {
					AuswAtgZuBenutzendeEingangsgroessen par = new AuswAtgZuBenutzendeEingangsgroessen(rd);
					messs.setParZuBenutzendeEingangsgroessen(par.isNiederschlagsintensitaetBenutzen(),
							par.isNiederschlagsintensitaetsStufeBenutzen(), par.isNiederschlagsartBenutzen(),
							par.isWasserfilmdickenStufeBenutzen(), par.isZustandDerFahrbahnoberflaecheBenutzen());
				}
				sendeIstEingangsgroessen(messs);
				break;
			case Defs.cSubParKlNaesseStufen:
				// setParNaesseStufeList first restores the default table, so every received data
				// set replaces the entries from the previous one instead of adding to them.
				if (rd.hasData()) {
					messs.setParNaesseStufeList(new AuswAtgKlNaesseStufen(rd).getParZuordNaesseStufen());
				}
				break;
			case Defs.cSubParKlTrocknungsPhase:
				if (rd.hasData()) {
					messs.setParTrocknungsVerzoegerungList(new AuswAtgKlTrocknungsPhase(rd).getParZuordTrocknungsPhasen());
				}
				break;
		}
	}

	private SensorWert leseSensorWert(ResultData rd) {
		// The value -1 stands for a data set without data. The data set's time stamp is kept in
		// either case.
		int wert = rd.hasData() ? new AuswAtgUfdsXXX(rd).getWert() : -1;
		return new SensorWert(wert, rd.getDataTime(), null);
	}

	/** @return die Stufe, null bei einem unbekannten Wert */
	private DefHystStufe leseHystStufe(ResultData rd, int stufenTyp) {
		int stufe = rd.hasData() ? new AuswAtgUfdsStufeXXX(rd).getStufe() : -1;
		DefHystStufe hystStufe = DefHystStufe.getHystStufeFromDavWert(stufe, stufenTyp, 0);
		if (hystStufe == null) {
			// The warning names the stage type mnemonic and the raw value. For example, a WFD
			// value with no match is logged together with its number and the data set.
			MyLogger.logln("WARNING", "unbekannte " + Defs.getStufenTypMn(stufenTyp) + "-Stufe " + stufe + ": " + rd);
		}
		return hystStufe;
	}

	private void sendeIstPlausibilisierung(SswSbaMessstelle messs) {
		// The data set is addressed to the station's DaV object pid, not to the station's own pid.
		AuswAtgPlausibilisierung ist = new AuswAtgPlausibilisierung(messs.getPidMessDav(),
				"atg.sswSbaUfdmsNässeStufePlausibilisierung", "asp.parameterIst", null, m_davConn);
		ist.setZustaendeNiederschlagsart(messs.getZustaendeNiederschlagsart());
		ist.setZustaendeFahrbahnoberflaeche(messs.getZustaendeFahrbahnoberflaeche());
		m_senderIst.sendA(ist.schreibeData(), false);
	}

	private void sendeIstEingangsgroessen(SswSbaMessstelle messs) {
		AuswAtgZuBenutzendeEingangsgroessen ist = new AuswAtgZuBenutzendeEingangsgroessen(messs.getPidMessDav(),
				"atg.sswSbaUfdmsNässeStufeZuBenutzendeEingangsgrößen", "asp.parameterIst", null, m_davConn);
		ist.setNiederschlagsintensitaetBenutzen(messs.isNiederschlagsintensitaetBenutzen());
		ist.setNiederschlagsintensitaetsStufeBenutzen(messs.isNiederschlagsintensitaetsStufeBenutzen());
		ist.setNiederschlagsartBenutzen(messs.isNiederschlagsartBenutzen());
		ist.setWasserfilmdickenStufeBenutzen(messs.isWasserfilmdickenStufeBenutzen());
		ist.setZustandDerFahrbahnoberflaecheBenutzen(messs.isZustandDerFahrbahnoberflaecheBenutzen());
		m_senderIst.sendA(ist.schreibeData(), false);
	}
}
