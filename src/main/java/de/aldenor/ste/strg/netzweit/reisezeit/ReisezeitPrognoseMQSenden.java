/*
 * Registers this object as the source sender for one attribute group and aspect on the system
 * object named by a pid, as soon as it is constructed. Each call to sendeReisezeitPrognoseMQ turns
 * a vector of time steps into one data record through erstellePrognoseMQ, stamps it with the
 * current time and sends it. If the send reports that no registration exists, it re-registers once
 * and retries. erstellePrognoseMQ works in two passes: first it splits every measuring-point entry
 * that has both a free length and a jam length into a free part and a jam part, then it writes all
 * parts into nested arrays with running sums per time step. dispose removes the registration using
 * the same pid, attribute group and aspect fields.
 */
package de.aldenor.ste.strg.netzweit.reisezeit;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientSenderInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataNotSubscribedException;
import de.aldenor.dav.daf.main.OneSubscriptionPerSendData;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.SendSubscriptionNotConfirmed;
import de.aldenor.dav.daf.main.SenderRole;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.pve.konfiguration.GangLinie;
import de.aldenor.ste.strg.netzweit.konfiguration.ReisezeitPrognose;
import de.aldenor.ste.strg.netzweit.konfiguration.ReisezeitPrognoseMQ;
import de.aldenor.ste.strg.netzweit.konfiguration.ReisezeitPrognoseWerte;

import java.util.Date;
import java.util.Vector;

/**
 * Passed as the sender object on registration, so the data distributor delivers its send-control
 * callbacks to dataRequest and isRequestSupported below.
 */
public class ReisezeitPrognoseMQSenden implements ClientSenderInterface {
	/**
	 * Only switches on the console dump of the split forecasts in erstellePrognoseMQ; it has no
	 * effect on what is sent.
	 */
	private boolean _debug = false;
	private boolean _debugAnmelde = true;

	// --------------
	private ClientDavConnection m_connection;
	/**
	 * Used for registration, record creation, each send and unregistration. Every one of these
	 * steps rebuilds its data description from this field and m_asp, so all of them must keep
	 * naming the same pair.
	 */
	private String m_atg = "atg.nbaRoutenStückReisezeitPrognoseMQ";
	private String m_asp = "asp.nbaPrognose";

	/**
	 * Pid of the object the data is published for. The constructor and each send look the object
	 * up again by this pid instead of keeping the SystemObject.
	 */
	private String m_pidNba; // Pid für Nachricht

	private GangLinie m_reisezeitprognoseereignisse = null;

	/**
	 * @param connection
	 *            Verbindung zum Datenverteiler
	 * @param m_pidNba
	 *            Systemobjekt der Nachricht
	 */
	public ReisezeitPrognoseMQSenden(ClientDavConnection connection,
			String m_pidNba) {
		super();
		
		// The connection must be stored before anmeldeSendeDaV runs, because that method reads
		// m_connection to find the data model and to subscribe.
		this.m_connection = connection; // Verbindung den Methoden bekannt
										// machen
		this.m_pidNba = m_pidNba; // Pid den Methoden bekannt machen
		// nun der DAV
		anmeldeSendeDaV(m_pidNba, m_atg, m_asp, SenderRole.source());
		
}

	// --------------------------------------------------------------------------------------

	/**
	 * Hier werden die Daten für die Attributgruppe und das Aspect angemeldet
	 * 
	 * @param pid
	 *            Pid des Systemobjekts
	 * @param atg
	 *            Pid der Attributgruppe
	 * @param asp
	 *            Pid des Aspekts
	 * @param senderrole
	 *            Rolle des Senders
	 * @return die angemeldete Datenbeschreibung
	 */
	public DataDescription anmeldeSendeDaV(String pid, String atg, String asp,
			SenderRole senderrole) {
		String meldung = "Anmelden am DaV (Senden): " + pid + " " + atg + "  "
				+ asp + " " + senderrole.toString();
		
		/**
		 * Anmeldung auf Senden einer Datenbeschreibung
		 */
		ClientDavInterface dav = m_connection;
		
		
		/**
		 * Festlegen der Attributgruppe
		 */
		AttributeGroup atg_attg = dav.getDataModel().getAttributeGroup(atg);
		/**
		 * Standardaspekt der Daten
		 */
		Aspect asp_sp = dav.getDataModel().getAspect(asp);
		/**
		 * Erzeugen einer Datenbeschreibung
		 */
		DataDescription dataDescription = new DataDescription(atg_attg, asp_sp);
		/**
		 * Das aktuelle Systemobjekt
		 */
		SystemObject object = dav.getDataModel().getObject(pid);
		// A second registration for the same object and data description ends the whole process
		// with status 1.
		try {
			// Registers this instance as sender for the object and description. A second
			// registration for the same combination ends the whole process, so callers must not
			// register twice without unregistering first.
			dav.subscribeSender(this, object, dataDescription, senderrole);
		}
		/**
		 * Fehler bei der Anmeldung der Senderrolle
		 */
		catch (OneSubscriptionPerSendData ex) {
			ex.printStackTrace();
			System.exit(1);
		}

		// sendeReisezeitPrognoseMQ ignores this return value and builds an equal description from
		// the same fields for every record.
		return dataDescription;
	}

	/**
	 * Meldet den Sender am Datenverteiler ab.
	 * 
	 * @param pid
	 *            Pid des Systemobjekts
	 * @param atg
	 *            Pid der Attributgruppe
	 * @param asp
	 *            Pid des Aspekts
	 */
	public void abmeldeSendeDaV(String pid, String atg, String asp) {
		String meldung = "Abmelden am DaV (Senden): " + pid + " " + atg + "  "
				+ asp;

		/**
		 * Festlegen der Attributgruppe
		 */
		AttributeGroup atg_attg = m_connection.getDataModel().getAttributeGroup(
				atg);
		/**
		 * Standardaspekt der Daten
		 */
		Aspect asp_sp = m_connection.getDataModel().getAspect(asp);
		/**
		 * Erzeugen einer Datenbeschreibung
		 */
		DataDescription dataDescription = new DataDescription(atg_attg, asp_sp);
		/**
		 * Das aktuelle Systemobjekt
		 */
		SystemObject object = m_connection.getDataModel().getObject(pid);
		// The object and description must match the ones used at registration. dispose ensures
		// this by passing the same m_pidNba, m_atg and m_asp fields.
		m_connection.unsubscribeSender(this, object, dataDescription);

	}

	

	/**
	 * Erstellt aus den Prognosen den Datensatz und sendet ihn.
	 * 
	 * @param reisezeitprognose
	 *            Prognosen, gegliedert in Zeitschritte
	 * @param routenstueckLaenge
	 *            gesamte Länge des Routenstücks
	 */
	public synchronized void sendeReisezeitPrognoseMQ(
			Vector<ReisezeitPrognoseMQ> reisezeitprognose, // Prognosen,
															// gegliedert in
															// Zeitschritte
			long routenstueckLaenge) // gesamte Länge des Routenstücks
	{
		ClientDavInterface dav = m_connection;
		if (m_connection == null)
			return; // keine Verbindung

		// A null vector sends nothing. An empty vector still produces a record whose forecast
		// array has length zero, and that record is sent.
		if (reisezeitprognose == null) {
			return;
		}

		/** Das aktuelle Systemobjekt */
		SystemObject object = m_connection.getDataModel().getObject(m_pidNba);

		// The record is built before the description is assembled. Only a non-null record leads to
		// a send.
		Data prognosendata = erstellePrognoseMQ(reisezeitprognose,
				routenstueckLaenge);
		if (prognosendata != null) {

			// Ein Datensatz //
			AttributeGroup atg = m_connection.getDataModel().getAttributeGroup(
					m_atg);
			Aspect asp = m_connection.getDataModel().getAspect(m_asp);
			DataDescription dd = new DataDescription(atg, asp);
			// The data time is the wall-clock time of sending in milliseconds, not a time taken
			// from the forecasts.
			ResultData meinDatensatz = new ResultData(object, dd, new Date()
					.getTime(), prognosendata);
			try {
				// If this throws DataNotSubscribedException, the method re-registers and retries
				// exactly once. If SendSubscriptionNotConfirmed is thrown, the method only prints
				// the stack trace and the record is dropped.
				m_connection.sendData(meinDatensatz);
			} catch (DataNotSubscribedException ex) {
				// nicht angemeldet: erneut anmelden und nochmals senden
				anmeldeSendeDaV(m_pidNba, m_atg, m_asp, SenderRole.source());
				// This retry follows a new registration. Should a registration still exist for the
				// same data, anmeldeSendeDaV exits the process instead of returning, and a second
				// failure here is only printed.
				try {
					m_connection.sendData(meinDatensatz);
				} catch (DataNotSubscribedException ex1) {
					ex1.printStackTrace();
				} catch (SendSubscriptionNotConfirmed ex1) {
					ex1.printStackTrace();
				}
			} catch (SendSubscriptionNotConfirmed ex) {
				ex.printStackTrace();
			}

		}// if senden
	}

	/**
	 * Teilt die Prognosen je MQ in freien Anteil und Stauanteil auf und
	 * erzeugt daraus den zu sendenden Datensatz.
	 * 
	 * @param routenstueckprognose
	 *            Prognosen, gegliedert in Zeitschritte
	 * @param routenstueckLaenge
	 *            gesamte Länge des Routenstücks
	 * @return der erzeugte Datensatz
	 */
	private Data erstellePrognoseMQ(
			Vector<ReisezeitPrognoseMQ> routenstueckprognose,
			long routenstueckLaenge) {
		// Holds one output entry per input time step, in the same order, so the record's outer
		// array mirrors the input vector.
		Vector<ReisezeitPrognoseMQ> ReisezeitPrognoseMQFinal = new Vector<ReisezeitPrognoseMQ>(); // über Routenstück, komprimiert,
														// für jeden
														// Zeitschritt

		for (int i = 0; i < routenstueckprognose.size(); i++) {
			// Only the time point is copied onto the new step. Its forecast list is filled below
			// with the split parts, not with the input entries.
			ReisezeitPrognoseMQ einEintrag = new ReisezeitPrognoseMQ();
	
			einEintrag.setZeitpunkt(routenstueckprognose.get(i).getZeitpunkt());
				
			// Collects, for this time step, zero, one or two parts per input measuring-point
			// entry, in input order.
			Vector Intervalleinteilung = new Vector(); // aufgeteilte Prognosen
			// dieses Zeitschritts
			Vector routenstueck_mq = new Vector();

			if (routenstueckprognose.get(i).getReisezeitprognose() != null) {

				// stauparameter
				String lstau = null;

				Vector zwischenauffanggroese = routenstueckprognose.get(i)
						.getReisezeitprognose();
				// lstau is declared inside the step loop, so it starts as null for every time
				// step. It carries the jam identifier of the last entry that opened a jam, so that
				// the next entry's parts can be ordered around it.
				for (int j = 0; j < zwischenauffanggroese.size(); j++) {

					// Each input entry gets two fresh value holders. The second one is only filled
					// when an entry is split, and a holder is only added further down if an MQ was
					// set on it.
					ReisezeitPrognoseWerte abschnitt1 = new ReisezeitPrognoseWerte();
					ReisezeitPrognoseWerte abschnitt2 = new ReisezeitPrognoseWerte();

					// Entries without values get no setter call on either holder, so the MQ checks
					// below decide on the fresh holders alone.
					if (((ReisezeitPrognose) zwischenauffanggroese.get(j))
							.getReisezeitprognosewerte() != null) {

						// freie Länge und Staulänge beide ungleich 0
						// ==========================================
						if (((ReisezeitPrognose) zwischenauffanggroese.get(j))
								.getReisezeitprognosewerte()
								.getFreieLaengeAufRoutenstueck() != 0
								&& ((ReisezeitPrognose) zwischenauffanggroese
										.get(j)).getReisezeitprognosewerte()
										.getStauLaengeAufRoutenstueck() != 0) {

							// Stau, also aufteilen in freien Anteil und
							// Stauanteil

							if (lstau != null
									&& lstau
											.equalsIgnoreCase(((ReisezeitPrognose) zwischenauffanggroese
													.get(j))
													.getReisezeitprognosewerte()
													.getStau())) {

								// Same jam as the previous split or jam-only entry: the jam part
								// goes first and the free part second. Example: MQ A and MQ B both
								// lie partly in jam S1. A yields A-free then A-jam and sets lstau
								// to S1. B matches and yields B-jam then B-free, so the two jam
								// parts end up next to each other. The identifiers are compared
								// case-insensitively.
								abschnitt2
										.setFreieLaengeAufRoutenstueck(((ReisezeitPrognose) zwischenauffanggroese
												.get(j))
												.getReisezeitprognosewerte()
												.getFreieLaengeAufRoutenstueck());
								abschnitt2
										.setReisezeit(((ReisezeitPrognose) zwischenauffanggroese
												.get(j))
												.getReisezeitprognosewerte()
												.getReisezeit());

								abschnitt2
										.setStauLaengeAufRoutenstueck((long) 0);
								abschnitt2.setVerlustzeit((long) 0);

								abschnitt2
										.setMq(((ReisezeitPrognose) zwischenauffanggroese
												.get(j)).getMq());

								abschnitt2
										.setZeitintervall(((ReisezeitPrognose) zwischenauffanggroese
												.get(j))
												.getReisezeitprognosewerte()
												.getZeitintervall());

								// Stau auf 1. Reisezeitparam
								abschnitt1
										.setFreieLaengeAufRoutenstueck(((ReisezeitPrognose) zwischenauffanggroese
												.get(j))
												.getReisezeitprognosewerte()
												.getStauLaengeAufRoutenstueck());
								// In the jam part, FreieLaengeAufRoutenstueck holds the jam length
								// and the travel time is zero. The record-building loop therefore
								// uses the loss time for this part and still adds its length to
								// the length sum.
								abschnitt1.setReisezeit((long) 0); // Stau
								// heißt,
								// keine
								// Reisezeit

								abschnitt1
										.setStauLaengeAufRoutenstueck(((ReisezeitPrognose) zwischenauffanggroese
												.get(j))
												.getReisezeitprognosewerte()
												.getStauLaengeAufRoutenstueck());
								abschnitt1
										.setVerlustzeit(((ReisezeitPrognose) zwischenauffanggroese
												.get(j))
												.getReisezeitprognosewerte()
												.getVerlustzeit());

								abschnitt1
										.setMq(((ReisezeitPrognose) zwischenauffanggroese
												.get(j)).getMq());
								abschnitt1
										.setZeitintervall(((ReisezeitPrognose) zwischenauffanggroese
												.get(j))
												.getReisezeitprognosewerte()
												.getZeitintervall());
								abschnitt1
										.setStau(((ReisezeitPrognose) zwischenauffanggroese
												.get(j))
												.getReisezeitprognosewerte()
												.getStau());
								// Clearing lstau after a match means that a third entry with the
								// same jam is again ordered free part first and sets lstau anew.
								lstau = null;

							} else
							// ==========letzer Stau anders
							// ----------------------------------------------------------------
							{
								// No previous jam, or a different one: the free part goes first
								// with the travel time and zero jam values, then the jam part with
								// the loss time and jam identifier. This entry's jam identifier is
								// then kept in lstau for the next entry.
								abschnitt1
										.setFreieLaengeAufRoutenstueck(((ReisezeitPrognose) zwischenauffanggroese
												.get(j))
												.getReisezeitprognosewerte()
												.getFreieLaengeAufRoutenstueck());
								abschnitt1
										.setReisezeit(((ReisezeitPrognose) zwischenauffanggroese
												.get(j))
												.getReisezeitprognosewerte()
												.getReisezeit());

								abschnitt1
										.setStauLaengeAufRoutenstueck((long) 0);
								abschnitt1.setVerlustzeit((long) 0);

								abschnitt1
										.setMq(((ReisezeitPrognose) zwischenauffanggroese
												.get(j)).getMq());
								abschnitt1
										.setZeitintervall(((ReisezeitPrognose) zwischenauffanggroese
												.get(j))
												.getReisezeitprognosewerte()
												.getZeitintervall());

								// Stau auf 2. Reisezeitparam
								abschnitt2
										.setFreieLaengeAufRoutenstueck(((ReisezeitPrognose) zwischenauffanggroese
												.get(j))
												.getReisezeitprognosewerte()
												.getStauLaengeAufRoutenstueck());
								abschnitt2.setReisezeit((long) 0); // Stau
								// heißt,
								// keine
								// Reisezeit

								abschnitt2
										.setStauLaengeAufRoutenstueck(((ReisezeitPrognose) zwischenauffanggroese
												.get(j))
												.getReisezeitprognosewerte()
												.getStauLaengeAufRoutenstueck());
								abschnitt2
										.setVerlustzeit(((ReisezeitPrognose) zwischenauffanggroese
												.get(j))
												.getReisezeitprognosewerte()
												.getVerlustzeit());

								abschnitt2
										.setMq(((ReisezeitPrognose) zwischenauffanggroese
												.get(j)).getMq());
								abschnitt2
										.setZeitintervall(((ReisezeitPrognose) zwischenauffanggroese
												.get(j))
												.getReisezeitprognosewerte()
												.getZeitintervall());
								abschnitt2
										.setStau(((ReisezeitPrognose) zwischenauffanggroese
												.get(j))
												.getReisezeitprognosewerte()
												.getStau());

								// neues lStau, falls weitere im selben
								// Zeitinterval
								lstau = ((ReisezeitPrognose) zwischenauffanggroese
										.get(j)).getReisezeitprognosewerte()
										.getStau();

							}

						}// if stau
						else
						// === nicht aufzuteilen
						// ---------------------------------------------

						{ // ========Fall freie Länge gleich 0: Staulänge als
							// Länge verwenden
							// ----------------------------------------------------
							if ((((ReisezeitPrognose) zwischenauffanggroese
									.get(j)).getReisezeitprognosewerte()
									.getFreieLaengeAufRoutenstueck() == 0)) {

								// No free length: the jam length is stored as the length, the jam
								// identifier is kept, and lstau is set so that a following split
								// entry of the same jam puts its jam part first. This path is also
								// taken when both lengths are zero.
								abschnitt1
										.setFreieLaengeAufRoutenstueck(((ReisezeitPrognose) zwischenauffanggroese
												.get(j))
												.getReisezeitprognosewerte()
												.getStauLaengeAufRoutenstueck());
								// Stau
								abschnitt1
										.setStau(((ReisezeitPrognose) zwischenauffanggroese
												.get(j))
												.getReisezeitprognosewerte()
												.getStau());
								lstau = ((ReisezeitPrognose) zwischenauffanggroese
										.get(j)).getReisezeitprognosewerte()
										.getStau();
							} else {
								// A free length with no jam length keeps the free length and sets
								// no jam identifier. lstau stays unchanged here.
								abschnitt1
										.setFreieLaengeAufRoutenstueck(((ReisezeitPrognose) zwischenauffanggroese
												.get(j))
												.getReisezeitprognosewerte()
												.getFreieLaengeAufRoutenstueck());
							} // freie Länge

							// In the unsplit case travel time, jam length, loss time, MQ and
							// interval are copied unchanged. An entry with only a jam length
							// therefore carries that length both as free length and as jam length.
							abschnitt1
									.setReisezeit(((ReisezeitPrognose) zwischenauffanggroese
											.get(j))
											.getReisezeitprognosewerte()
											.getReisezeit());
							abschnitt1
									.setStauLaengeAufRoutenstueck(((ReisezeitPrognose) zwischenauffanggroese
											.get(j)).getReisezeitprognosewerte()
											.getStauLaengeAufRoutenstueck());
							abschnitt1
									.setVerlustzeit(((ReisezeitPrognose) zwischenauffanggroese
											.get(j)).getReisezeitprognosewerte()
											.getVerlustzeit());

							abschnitt1
									.setMq(((ReisezeitPrognose) zwischenauffanggroese
											.get(j)).getMq());
							abschnitt1
									.setZeitintervall(((ReisezeitPrognose) zwischenauffanggroese
											.get(j)).getReisezeitprognosewerte()
											.getZeitintervall());

						}// freieLängeNull

					}// if nicht 0

					// 1.Reisezeitparam //

					if ((abschnitt1.getMq()) != null) {

						// Speed, MQ and QB come from the input entry, so both parts of a split
						// share them. Only the value holder differs between the two parts.
						ReisezeitPrognose eintrag = new ReisezeitPrognose(); // Eintrag
						// für
						// diesen
						// MQ
						// im
						// Zeitintervall

						eintrag
								.setGeschwindigkeit(((ReisezeitPrognose) zwischenauffanggroese
										.get(j)).getGeschwindigkeit());
						eintrag.setMq(((ReisezeitPrognose) zwischenauffanggroese
								.get(j)).getMq());
						eintrag.setQb(((ReisezeitPrognose) zwischenauffanggroese
								.get(j)).getQb());
						eintrag.setReisezeitprognosewerte(abschnitt1);

						Intervalleinteilung.add(eintrag);

					}// if da

					// 2.Reisezeitparam //

					if ((abschnitt2.getMq()) != null) {

						// Added after the first part, which gives the part order decided above.
						ReisezeitPrognose eintrag = new ReisezeitPrognose(); // Eintrag
						// für
						// diesen
						// MQ
						// im
						// Zeitintervall

						eintrag
								.setGeschwindigkeit(((ReisezeitPrognose) zwischenauffanggroese
										.get(j)).getGeschwindigkeit());
						eintrag.setMq(((ReisezeitPrognose) zwischenauffanggroese
								.get(j)).getMq());
						eintrag.setQb(((ReisezeitPrognose) zwischenauffanggroese
								.get(j)).getQb());
						eintrag.setReisezeitprognosewerte(abschnitt2);

						Intervalleinteilung.add(eintrag);

					}// if da
				}// for j

				// Only steps whose input list is non-null get the split list assigned.
				einEintrag.setReisezeitprognose(Intervalleinteilung); // für i

			} // if nicht null

			// Added even when the input step had no forecast list, so that the output keeps one
			// element per input step.
			ReisezeitPrognoseMQFinal.add(einEintrag); // dann für i

		}// for i

		if (_debug && ReisezeitPrognoseMQFinal != null) {

			for (int i = 0; i < ReisezeitPrognoseMQFinal.size(); i++) {
				// Zeitfeld
				Vector zwischenauffanggroese2 = null; // nur für die
														// Debugausgabe

				zwischenauffanggroese2 = ReisezeitPrognoseMQFinal
						.get(i).getReisezeitprognose();

				System.out.println("");
				// Zeit des Zeitpunktsintervalls
				System.out
				.println("ReisezeitPrognoseMQSenden-> Zeitpunkt: "
						+ ReisezeitPrognoseMQFinal
								.get(i).getZeitpunkt().toString()
						+ " Size(i) "
						+ ReisezeitPrognoseMQFinal.size()
						+ " Size(j) " + zwischenauffanggroese2.size());

				for (int j = 0; j < zwischenauffanggroese2.size(); j++) {
					// Only entries with values and a time interval are printed. Others are skipped
					// silently in the dump.
					if (((ReisezeitPrognose) zwischenauffanggroese2.get(j))
							.getReisezeitprognosewerte() != null)
						if (((ReisezeitPrognose) zwischenauffanggroese2.get(j))
								.getReisezeitprognosewerte().getZeitintervall() != null)
							System.out
									.println("ReisezeitPrognoseMQSenden-> Zeit: "

											+ ((ReisezeitPrognose) zwischenauffanggroese2
													.get(j))
													.getReisezeitprognosewerte()
													.getZeitintervall()
													.toString()
											+ " I: "
											+ i
											+ " J: "
											+ j
											+ " MQ: "
											+ ((ReisezeitPrognose) zwischenauffanggroese2
													.get(j)).getMq().getPid()

											+ " QB: "
											+ ((ReisezeitPrognose) zwischenauffanggroese2
													.get(j)).getQb()
											+ " Vkfz: "
											+ ((ReisezeitPrognose) zwischenauffanggroese2
													.get(j))
													.getGeschwindigkeit()
											+ " freiLänge: "
											+ ((ReisezeitPrognose) zwischenauffanggroese2
													.get(j))
													.getReisezeitprognosewerte()
													.getFreieLaengeAufRoutenstueck()
											+ " stauLänge: "
											+ ((ReisezeitPrognose) zwischenauffanggroese2
													.get(j))
													.getReisezeitprognosewerte()
													.getStauLaengeAufRoutenstueck()
											+ " Reisezeit: "
											+ ((ReisezeitPrognose) zwischenauffanggroese2
													.get(j))
													.getReisezeitprognosewerte()
													.getReisezeit()
											+ " Verlustzeit: "
											+ ((ReisezeitPrognose) zwischenauffanggroese2
													.get(j))
													.getReisezeitprognosewerte()
													.getVerlustzeit()
											+ " Stau: "
											+ ((ReisezeitPrognose) zwischenauffanggroese2
													.get(j))
													.getReisezeitprognosewerte()
													.getStau());
				}
			}
		}

		// zu sendender Datensatz
		Data merichok = null;

		AttributeGroup attgruppromq = m_connection.getDataModel()
				.getAttributeGroup(m_atg);

		// The record is created from the same attribute group that was registered for sending.
		merichok = m_connection.createData(attgruppromq); // 1.

		// Länge des Routenstücks
		String _param1 = "" + routenstueckLaenge;
		// The route section length is written as decimal text, for example 12500 becomes "12500".
		merichok.getTextValue("RoutenStückLänge").setText(_param1);

		// Datenfeld der Prognosen je Zeitschritt
		Data.Array anfrageParameter1 = merichok
				.getArray("ReisezeitPrognosen");

		// One outer array element per time step. Its inner array is sized from that step's split
		// list below.
		int entries = ReisezeitPrognoseMQFinal.size();

		// setze die Anzahl der Elemente dieses Datenfelds
		anfrageParameter1.setLength(entries);
		// fülle diese Elemente mit Daten auf
		for (int i = 0; i < ReisezeitPrognoseMQFinal.size(); i++) {
			// Zeitpunkt des Zeitschritts

			anfrageParameter1.getItem(i).getTextValue("Zeitpunkt").setText(
					ReisezeitPrognoseMQFinal.get(i).
					getZeitpunktAlsText());

			//------------------------------

			// laufende Summen über das Routenstück
			long reisezeitsumme = 0;

			// These sums are reset for every time step, so they run along the measuring-point
			// parts of one step only and never across steps.
			long stauentfernungsumme = 0;
			long stauentfernungsreisezeitsumme = 0;

			long reisezeit = 0;

			long freierabstand = 0;

			// ------------------------------------------
			// Feld für alle MQ des Zeitschritts
			Data.Array feldelementfreieLaenge = anfrageParameter1.getItem(i)
					.getArray("ReisezeitPrognose");

			feldelementfreieLaenge.setLength(ReisezeitPrognoseMQFinal.get(i)
					.getReisezeitprognose().size());

			// Each sum is updated before the element is written, so every element's sum fields
			// include its own values.
			for (int j = 0; j < ReisezeitPrognoseMQFinal.get(i)
					.getReisezeitprognose().size(); j++) {

				// ohne Reisezeit wird die Verlustzeit verwendet
				if (((ReisezeitPrognose) ReisezeitPrognoseMQFinal.get(i)
						.getReisezeitprognose().get(j))
						.getReisezeitprognosewerte().getReisezeit() != 0) {
					// A non-zero travel time is used as is. Otherwise the loss time is used, which
					// is the case for jam parts after splitting. Example: a free part with 40 s
					// and a jam part with loss 90 s give Reisezeit 40 then 90, ReisezeitSumme 40
					// then 130, and StauReisezeitSumme 0 then 90.
					reisezeit = ((ReisezeitPrognose) ReisezeitPrognoseMQFinal
							.get(i).getReisezeitprognose().get(j))
							.getReisezeitprognosewerte().getReisezeit();
				} else {
					reisezeit = ((ReisezeitPrognose) ReisezeitPrognoseMQFinal
							.get(i).getReisezeitprognose().get(j))
							.getReisezeitprognosewerte().getVerlustzeit();
				}

				// summen
				freierabstand += ((ReisezeitPrognose) ReisezeitPrognoseMQFinal
						.get(i).getReisezeitprognose().get(j))
						.getReisezeitprognosewerte()
						.getFreieLaengeAufRoutenstueck();
				// The length sum adds FreieLaengeAufRoutenstueck, which for jam parts holds the
				// jam length. Example: free 500 and jam 300 give LängeAufRoutenstückSumme 500 then
				// 800, and StauLängeAufRoutenstückSumme 0 then 300.
				reisezeitsumme += reisezeit;
				stauentfernungsumme += ((ReisezeitPrognose) ReisezeitPrognoseMQFinal
						.get(i).getReisezeitprognose().get(j))
						.getReisezeitprognosewerte()
						.getStauLaengeAufRoutenstueck();
				stauentfernungsreisezeitsumme += ((ReisezeitPrognose) ReisezeitPrognoseMQFinal
						.get(i).getReisezeitprognose().get(j))
						.getReisezeitprognosewerte()
						.getVerlustzeit();

				// Messquerschnitt
				feldelementfreieLaenge.getItem(j).getReferenceValue(
						"MessQuerschnitt").setText(
						((ReisezeitPrognose) ReisezeitPrognoseMQFinal.get(i)
								.getReisezeitprognose().get(j)).getMq()
								.getPid());

				// Zeitintervall
				if (((ReisezeitPrognose) ReisezeitPrognoseMQFinal.get(i)
						.getReisezeitprognose().get(j))
						.getReisezeitprognosewerte().getZeitintervall() != null) {
					// The interval text comes from the value holder. Without an interval, the
					// step's time point text is written instead, so the field is never left empty.
					feldelementfreieLaenge
					.getItem(j)
					.getTextValue("Zeitintervall")
					.setText(
							((ReisezeitPrognose) ReisezeitPrognoseMQFinal
									.get(i).getReisezeitprognose().get(j))
									.getReisezeitprognosewerte()
									.getZeitintervallAlsText());
				} else {
					// ohne Zeitintervall den Zeitpunkt des Zeitschritts
					feldelementfreieLaenge.getItem(j).getTextValue(
							"Zeitintervall").setText(
							ReisezeitPrognoseMQFinal
									.get(i).getZeitpunktAlsText());
				}

				// freie Länge
				feldelementfreieLaenge.getItem(j).getTextValue(
						"LängeAufRoutenstück").setText(
						""
						+ ((ReisezeitPrognose) ReisezeitPrognoseMQFinal
								.get(i).getReisezeitprognose().get(j))
								.getReisezeitprognosewerte()
								.getFreieLaengeAufRoutenstueck());
				// Summe
				feldelementfreieLaenge.getItem(j).getTextValue(
						"LängeAufRoutenstückSumme").setText(
						"" + freierabstand);

				// Geschwindigkeit
				feldelementfreieLaenge.getItem(j).getTextValue("Geschwindigkeit")
				.setText(
						""
						+ ((ReisezeitPrognose) ReisezeitPrognoseMQFinal
								.get(i).getReisezeitprognose().get(j))
								.getGeschwindigkeit());

				// Reisezeit + Summe
				feldelementfreieLaenge.getItem(j).getTimeValue("Reisezeit")
				.setSeconds(reisezeit);
				// The time values are set as seconds, so travel times and loss times are treated
				// as second counts.
				feldelementfreieLaenge.getItem(j).getTimeValue("ReisezeitSumme")
				.setSeconds(reisezeitsumme);

				// Stau
				feldelementfreieLaenge.getItem(j).getTextValue(
						"StauLängeAufRoutenstück").setText(
						""
						+ ((ReisezeitPrognose) ReisezeitPrognoseMQFinal
								.get(i).getReisezeitprognose().get(j))
								.getReisezeitprognosewerte()
								.getStauLaengeAufRoutenstueck());
				// summe
				feldelementfreieLaenge.getItem(j).getTextValue(
						"StauLängeAufRoutenstückSumme").setText(
						"" + stauentfernungsumme);
				// Summe der Verlustzeiten
				feldelementfreieLaenge.getItem(j).getTimeValue(
						"StauReisezeitSumme").setSeconds(
								stauentfernungsreisezeitsumme);

				// Qb

				feldelementfreieLaenge
				.getItem(j)
				.getTextValue(
						"QB")
						.setText(
								""
								+ ((ReisezeitPrognose) ReisezeitPrognoseMQFinal
										.get(i)
										.getReisezeitprognose()
										.get(j))
										.getQb());




				// Stau
				if (((ReisezeitPrognose) ReisezeitPrognoseMQFinal.get(i)
						.getReisezeitprognose().get(j))
						.getReisezeitprognosewerte().getStau() == null) {

					// Free parts and free-only entries carry no jam identifier and are written
					// with the reference text "undefiniert".
					feldelementfreieLaenge.getItem(j).getReferenceValue(
					"Stau").setText("undefiniert");
				} else {

					// The jam identifier is written as reference text, so it must name an object
					// the data model can resolve for the Stau attribute.
					feldelementfreieLaenge
							.getItem(j)
							.getReferenceValue(
									"Stau")
							.setText(
									((ReisezeitPrognose) ReisezeitPrognoseMQFinal
											.get(i)
											.getReisezeitprognose()
											.get(j))
											.getReisezeitprognosewerte()
											.getStau());
				}

			}// for(..) j, je MQ

		}// for(..) i, je Zeitschritt

		// The record holds every step and part. Sending it is left to sendeReisezeitPrognoseMQ.
		return merichok;
	}// erstelle

	/**
	 * Sendesteuerung wird nicht ausgewertet.
	 */
	public void dataRequest(SystemObject object, DataDescription dataDescription, byte state) {

	}

	/**
	 * Returning false, together with the empty dataRequest, means sending proceeds without
	 * consulting any send-control state.
	 */
	public boolean isRequestSupported(SystemObject object, DataDescription dataDescription) {
		return false;
	}

	public void dispose() {
		// Unregisters with the same fields used in the constructor. If a send after this raises
		// DataNotSubscribedException, sendeReisezeitPrognoseMQ registers again.
		abmeldeSendeDaV(m_pidNba, m_atg, m_asp);
	}

}
