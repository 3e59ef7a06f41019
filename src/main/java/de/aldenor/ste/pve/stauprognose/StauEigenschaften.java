package de.aldenor.ste.pve.stauprognose;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.pve.konfiguration.Konfiguration;
import de.aldenor.ste.pve.konfiguration.MessQuerschnitt;
import de.aldenor.ste.pve.konfiguration.StrassenSegment;
import de.aldenor.ste.pve.konfiguration.StrassenTeilSegment;
import de.aldenor.ste.pve.konfiguration.StrassenTeilSegmentAbschnitt;
import de.aldenor.ste.pve.lib.INeueDatenListener;
import de.aldenor.ste.pve.lib.Tools;
import de.aldenor.ste.pve.test.Testeingabe;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * Diese Klasse repräsentiert einen Stau. Es werden alle relevanten Eigenschaften
 * zu diesem Stau gelesen und zur weiteren Verarbeitung bereitgehalten.
 * 
 * Am Ende der Gueltigkeit sollte 
 * die Verwendung der uebergebenen StauEigenschaften-Instanz per
 * dispose() beendet werden
 *
 */
public class StauEigenschaften implements ClientReceiverInterface, Runnable {

	/**
	 * When true, subscribe and unsubscribe messages are printed to standard output.
	 */
	private boolean _debugAnmelde = false;
	   
	private boolean _stauAktiv = true;

	/**
	 * This is the test number for this class's debug output. Its help text is registered in the
	 * constructor.
	 */
	private int m_testNummer = 208;
	
	/**
	 * Output under this number, like StauPrognose.m_testNummerPrSpez, is written without a class
	 * reference.
	 */
	private int m_testNummerPrSpezDetail = -999999;

	/** Debug-Logger */
	private static final Debug m_debug = Debug.getLogger();

	/** Verbindung zum Datenverteiler */
	private ClientDavConnection m_connection;

	/** Attributgruppe des gelesenen Datums */
	private String m_atg = "atg.situationsEigenschaften";

	/** Aspekt des gelesenen Datums */
	private String m_asp = "asp.parameterSoll";

	/** PID des Stauobjekts */
	private String m_pidStau;

	/** Startzeit des Staus */
	private Date m_startZeit = null;

	/** Dauer des Stau */
	private long m_dauer = 0;

	/** Betroffene Strassensegmente */
	private Vector<StrassenSegment> m_betroffeneStrassenSegmente = new Vector<StrassenSegment>();

	/** Betroffene Strassenteilsegmente */
	private Vector<StrassenTeilSegment> m_strassenTeilSegmente = new Vector<StrassenTeilSegment>();

	/** Betroffene Messquerschnitte auf den Strassensegmenten */
	private Vector<MessQuerschnitt> m_messQuerschnitte = new Vector<MessQuerschnitt>();

	/** Offset des Stauanfangs */
	private long m_startOffset = 0;

	/** Offset des Stauendes */
	private long m_endOffset = 0;

	/** Warteschlange fuer eingehende Daten */
	private Vector<ResultData> m_resultInput = new Vector<ResultData>();

	/** Liste der angemeldeten Listener */
	private List<INeueDatenListener> m_angemeldeteListener = new LinkedList<INeueDatenListener>();

	/** Laenge des Staus */
	private int m_stauLaenge = 0;

	/** Instanz fuer die Testeingabe */
	private Testeingabe m_testEingabe = Testeingabe.getInstanz();

	/**
	 * These hold the first and last section of the stau, recomputed on each result. They are null
	 * if the stau has no part segments or the first or last part segment has no sections.
	 */
	private StrassenTeilSegmentAbschnitt m_ersterAbschnittImStau;

	private StrassenTeilSegmentAbschnitt m_letzterAbschnittImStau;

	/**
	 * This holds the sections in the stau in road order, each only once.
	 */
	private Vector<StrassenTeilSegmentAbschnitt> m_abschnitte = new Vector<StrassenTeilSegmentAbschnitt>();

	/**
	 * This holds the distinct measuring cross-sections assigned to the sections in m_abschnitte.
	 */
	private Vector<MessQuerschnitt> m_abschnittMessquerschnitte = new Vector<MessQuerschnitt>();

	/**
	 * Standardkonstruktor
	 * 
	 * @param connection
	 *            Datenverteierverbindung
	 * @param pidStau
	 *            Pid des Stauobjekts
	 */
	public StauEigenschaften(final ClientDavConnection connection, final String pidStau) {

		m_testEingabe.addHilfeText(m_testNummer, "Stau Eigenschaften");

		m_connection = connection;
		m_pidStau = pidStau;

		// Stauobjekt auslesen
		anmeldeLeseDaV(pidStau, m_atg, m_asp, ReceiverRole.receiver());
		// The subscription is made before the worker thread starts. Results that arrive earlier
		// stay queued in m_resultInput until the thread takes them.
		_stauAktiv = true;

		// Each instance runs its own processing thread until dispose() is called.
		Thread thread = new Thread(this);
		thread.setName(this.getClass().getName());
		thread.start();
	}

	/**
	 * Empfange Ergebnisdaten der angemeldeten Anfrage
	 */
	public void update(final ResultData[] results) {

		try {
			for(int i = 0; i <results.length; i++)
			{
				ResultData result = results[i];
				// notifyAll wakes the worker thread waiting in run().
				synchronized(m_resultInput){
					m_resultInput.add(result);
					m_resultInput.notifyAll();
				}
			}
			
		} catch (Exception e) {
			m_debug.error(e + "");
		}
		
	}

	public void run() {

		while (_stauAktiv) {

			boolean resume = false;
			
			synchronized (m_resultInput) {
				if (m_resultInput.size() < 1 && _stauAktiv) {					
					try {
						// After any wakeup, resume is set and verarbeiten() simply finds an empty
						// queue. The while loop then waits again.
						m_resultInput.wait();
						resume = true;
					} catch (InterruptedException e) {
						m_debug.error(e + "");
					}				
				} else {
					resume = true;
				}
			}

			// After dispose() has woken the thread, the flag stops any further processing and ends
			// the loop.
			if (resume && _stauAktiv) {

				verarbeiten();
			}
		}
	}

	protected void verarbeiten()
	{		
		ResultData result = null;

		ResultData[] alleResultate = null;
		while (true) {
			int anzahlResultate = 0;

			// The whole queue is taken under the lock and processed outside it, so update() is not
			// blocked while the segments are rebuilt. The outer loop repeats until no new results
			// are left.
			synchronized (m_resultInput) {
				if (m_resultInput.size() > 0) {
					anzahlResultate = m_resultInput.size();
					alleResultate =new ResultData[anzahlResultate];
					for(int i = 0; i< anzahlResultate; i++)
					{
						alleResultate[i] = m_resultInput.remove(0);
					}
				}
			}

			if (anzahlResultate == 0)
				break;

			for(int i =0; i < anzahlResultate; i++)
			{
				result = alleResultate[i];

				// Only results of the subscribed attribute group are evaluated. Others are
				// dropped.
				if (result.getDataDescription().getAttributeGroup().getPid().equals(m_atg)) {

					synchronized (m_betroffeneStrassenSegmente) {
						
						// Virtuelle Staus, ungueltig oder aus
						m_startZeit = null;
						// Everything is reset first, so a result without data (virtual, invalid or
						// switched-off stau) leaves a stau with no segments and no start time.
						m_dauer = 0;
						m_betroffeneStrassenSegmente.clear();
						m_startOffset = 0;
						m_endOffset = 0;
						
						if(result.hasData())
						{
							// Stauparameter bestimmen
							m_startZeit = Tools.wandleZeitpunktInDate(result.getData().getTextValue("StartZeit").getText());

							m_dauer = Tools.relativeZeitEingabeInMilliSekunden(result.getData().getItem("Dauer").asTextValue().getValueText());

							// betroffene Strassensegmente bestimmen
							Data.Array array = result.getData().getArray("StraßenSegment");
							int anzahlElemente = array.getLength();

							for (int j = 0; j < anzahlElemente; j++) {

								Data.ReferenceValue referenceValue = array.getReferenceValue(j);
								// Segment pids unknown to the configuration are skipped without a
								// message.
								StrassenSegment strassenSegment = Konfiguration.getInstanz().getStrassenSegment(referenceValue.getSystemObjectPid());

								if (strassenSegment != null)
								{
									m_betroffeneStrassenSegmente.add(strassenSegment);									
								}								
							}
							
							// Start- und Endoffset bestimmen
							m_startOffset = result.getData().getUnscaledValue("StartOffset").longValue();
							m_endOffset = result.getData().getUnscaledValue("EndOffset").longValue();
						}
						
						// liegt der StartOffset am Ende des ersten Segments,
						// so wird dieses Segment entfernt
						if ((m_betroffeneStrassenSegmente.size() > 0)  && (m_betroffeneStrassenSegmente.get(0).getLaenge() == m_startOffset))
						{
							// A start offset equal to the first segment's length means the stau
							// begins exactly at that segment's end. The segment is dropped and the
							// stau starts at offset 0 of the next one.
							m_betroffeneStrassenSegmente.remove(0);
							m_startOffset=0;
						}
						
						// bei fehlenden Ende Offset, Ende des letzten Segmentes
						if (m_endOffset == 0) {
							// With no end offset and more than one segment, the last segment is
							// dropped and the stau ends at the end of the new last segment. Index
							// size-2 is that segment after the removal. With a single segment, the
							// end offset stays 0.
							int size = m_betroffeneStrassenSegmente.size();
							if (size > 1) {
								m_betroffeneStrassenSegmente.remove(size-1);
								StrassenSegment segment2 = m_betroffeneStrassenSegmente.get(size-2);
								m_endOffset = segment2.getLaenge();
								
								System.out.println("Korrektur Ende:");
								size = m_betroffeneStrassenSegmente.size();
							}
							
						}

						// negative Offset Werte werden korrigiert
						if (m_startOffset < 0) {
							m_startOffset = 0;
							debugAusgabe(StauPrognose.m_testNummerPrSpez, "Startoffset unbekannt ---> " + m_startOffset);
						}

						if (m_endOffset < 0) {
							// getStauEnde() takes the lock on m_betroffeneStrassenSegmente again,
							// which is allowed because the lock is reentrant.
							if (getStauEnde() != null) {
								m_endOffset = getStauEnde().getLaenge();
								debugAusgabe(StauPrognose.m_testNummerPrSpez, "Endoffset unbekannt ---> " + m_endOffset);
							} else {
								m_endOffset = 0;
								debugAusgabe(StauPrognose.m_testNummerPrSpez, "Endoffset unbekannt ---> " + m_endOffset);
							}
						}
					}

					// Bereche betroffene StrassenTeilSegmente
					bestimmeStrassenTeilSegmente();

					// Bereche betroffene Messquerschnitte
					bestimmeMessquerschnitte(); 

					// Abschnitte im Stau bestimmen
					bestimmeAbschnitte();
					
					// Debug-Ausgabe des Staus
					debugAusgabe(toString());

					// Listener ueber neue Daten benachrichtigen
					benachrichtigeListener();					
				}
			}
		}
	}

	/**
	 * Anmeldung am DaV (Lesen)
	 * 
	 * @param pid
	 *            Pid des zu abonnierenden Objekts
	 * @param atgName
	 *            Attributgruppenname der Daten die empfangen werden sollen
	 * @param aspName
	 *            Aspektname der Daten die empfangen werden sollen
	 * @param role
	 *            <code>ReceiverRole.receiver()</code> um Daten zu empfangen, oder <code>ReceiverRole.drain()</code> um Senke fuer Daten zu sein
	 */
	private void anmeldeLeseDaV(String pid, String atgName, String aspName, ReceiverRole role) {
		
		String meldung = "Anmelden am DaV (Lesen): " + pid + " " + atgName + "  " + aspName;

		if (_debugAnmelde)
			System.out.println(meldung);

		// Objekte holen...
		final AttributeGroup atg = m_connection.getDataModel().getAttributeGroup(atgName);
		final Aspect asp = m_connection.getDataModel().getAspect(aspName);
		final DataDescription datenBeschreibung = new DataDescription(atg, asp);
		final SystemObject obj = m_connection.getDataModel().getObject(pid);

		// Datenanmeldung durchfuehren
		m_connection.subscribeReceiver(this, obj, datenBeschreibung, ReceiveOptions.normal(), role);
		
		// Keine Fehlerbehandlung implementiert.
	}

	/**
	 * Abmeldung am DaV (Lesen)
	 * 
	 *@param pid
	 *            Pid des abzumeldenden Objekts
	 * @param atgName
	 *            Attributgruppenname der Daten die empfangen werden sollen
	 * @param aspName
	 *            Aspektname der Daten die empfangen werden sollen
	 */
	private void abmeldeLeseDaV(String pid, String atgName, String aspName) {
		String meldung = "Abmelden am DaV (Lesen): " + pid + " " + atgName + "  " + aspName;

		if (_debugAnmelde)
			System.out.println(meldung);

		// Objekte holen
		final AttributeGroup atg = m_connection.getDataModel().getAttributeGroup(atgName);
		final Aspect asp = m_connection.getDataModel().getAspect(aspName);
		final DataDescription datenBeschreibung = new DataDescription(atg, asp);
		final SystemObject obj = m_connection.getDataModel().getObject(pid);

		// Datenabmeldung
		m_connection.unsubscribeReceiver(this, obj, datenBeschreibung);
		
		// Keine Fehlerbehandlung implementiert.
	}

	/**
	 * Subscriptions auf Datenstroeme beenden und alle Abarbeitungs-Threads
	 * dieser Instanz beenden
	 */
	public void dispose() {
		// Arbeitteschleife beenden
		_stauAktiv = false;

		// wartenden Thread wecken
		synchronized (m_resultInput) {
			m_resultInput.notifyAll();
		}
		synchronized (m_angemeldeteListener){
			m_angemeldeteListener.clear();
		}

		// beim Datenverteiler abmelden
		abmeldeLeseDaV(m_pidStau, m_atg, m_asp);
		
		// Alle Hilfsobjekte loeschen
		m_strassenTeilSegmente.clear();
		m_betroffeneStrassenSegmente.clear();
		m_messQuerschnitte.clear();
		m_abschnitte.clear();
		m_abschnittMessquerschnitte.clear();
		m_resultInput.clear();
	}

	/**
	 * Diese Methode bestimmt alle Strassenteilsegmente die von diesem Stau
	 * betroffen sind unter Berücksichtigung der Offsets im Stau
	 */
	private void bestimmeStrassenTeilSegmente() {

		// Stellt sicher, dass nur die Segmente enthalten sind, die auch im Stau sind.
		StrassenSegment segmentAnfang = getStauAnfang();
		StrassenSegment segmentEnde = getStauEnde();

		// The length is rebuilt from scratch on every new result.
		m_stauLaenge = 0;

		synchronized (m_strassenTeilSegmente) {
			m_strassenTeilSegmente.clear();
		}

		synchronized (m_betroffeneStrassenSegmente) {
			for (StrassenSegment segment : m_betroffeneStrassenSegmente) {

				//Kurzer Stau (Segment Anfang und Ende) alles ganz einfach
				if (segment == segmentAnfang &&  segment == segmentEnde) {

					// The stau begins and ends in one segment, so the part length is end minus
					// start. Example: start 200, end 700 gives length 500 from offset 200, and
					// m_stauLaenge 500. The continue keeps the other branches from adding to it
					// again.
					long startOffset = m_startOffset;
					long endOffset = m_endOffset - m_startOffset;

					synchronized (m_strassenTeilSegmente) {
						// Anfang und Ende ist das selbe Segment
						m_strassenTeilSegmente.addAll(segment.getStrassenTeilSegmente(startOffset, endOffset));							
					}						
					// This is a narrowing cast. The offsets are long, but the length is kept as
					// int.
					m_stauLaenge = (int) endOffset;
					continue;

				} else if (segment == segmentAnfang) {

					synchronized (m_strassenTeilSegmente) {
						m_strassenTeilSegmente.addAll(segment.getStrassenTeilSegmenteAbOffset(getStauAnfangOffset()));
					}
					// The first segment counts from the start offset to its end, the last segment
					// up to the end offset, and middle segments in full. Example: lengths 1000,
					// 1500 and any, start 300, end 400 give 700 + 1500 + 400 = 2600 m.
					m_stauLaenge = (int) (m_stauLaenge + (segment.getLaenge() - m_startOffset));
				}

				if (segment == segmentEnde) {

					synchronized (m_strassenTeilSegmente) {
						m_strassenTeilSegmente.addAll(segment.getStrassenTeilSegmenteBisOffset(getStauEndeOffset()));
					}
					m_stauLaenge = (int) (m_stauLaenge + m_endOffset);
				}

				if (segment != segmentAnfang && segment != segmentEnde) {

					synchronized (m_strassenTeilSegmente) {
						m_strassenTeilSegmente.addAll(segment.getStrassenTeilSegmente());
					}
					m_stauLaenge = (int) (m_stauLaenge + segment.getLaenge());
				}
			}
		}
	}

	/**
	 * Diese Methode bestimmt alle Messquerschnitte die von diesem Stau
	 * betroffen sind
	 */
	private void bestimmeMessquerschnitte() {
		// Stellt sicher, dass nur die Messquerschnitte enthalten sind,
		// die auf Strassensegementen im Stau liegen.

		synchronized (m_messQuerschnitte) {
			m_messQuerschnitte.clear();
		}
		StrassenSegment segmentAnfang = getStauAnfang();
		StrassenSegment segmentEnde = getStauEnde();

		synchronized (m_betroffeneStrassenSegmente) {
			synchronized (m_messQuerschnitte) {			
				for (StrassenSegment segment : m_betroffeneStrassenSegmente) {

					for (MessQuerschnitt messQuerschnitt : segment.getMessquerschnitte()) {

							// Only measuring cross-sections strictly between the start and end
							// offsets count. One exactly on an offset is left out.
							if ((segment == segmentAnfang && segment == segmentEnde)) {

								if ((messQuerschnitt.getOffset(segment) > getStauAnfangOffset())
										&& (messQuerschnitt.getOffset(segment) < getStauEndeOffset())) {

									m_messQuerschnitte.add(messQuerschnitt);
								}

							} else {

								if ((segment == segmentAnfang) && (messQuerschnitt.getOffset(segment) > getStauAnfangOffset()))
									m_messQuerschnitte.add(messQuerschnitt);

								if ((segment == segmentEnde) && (messQuerschnitt.getOffset(segment) < getStauEndeOffset()))
									m_messQuerschnitte.add(messQuerschnitt);									

								if ((segment != segmentAnfang) && (segment != segmentEnde)) {
									m_messQuerschnitte.add(messQuerschnitt);
								}
							}						
					}
				}
			}
		}
	}

	/**
	 * Diese Methode bestimmt alle Abschnitte unter Berücksichtigung
	 * der Staudaten für einen Abschnitt und ermittelt die dazu gehörigen Messquerschnitte
	 * 
	 */
	private void bestimmeAbschnitte()
	{
		// Abschnitte bestimmen
		synchronized (m_abschnitte) {
			m_abschnitte.clear();
		}
		synchronized(m_abschnittMessquerschnitte)
		{
			m_abschnittMessquerschnitte.clear();
		}
		m_ersterAbschnittImStau = bestimmeErstenAbschnittImStau();
		m_letzterAbschnittImStau = bestimmeLetztenAbschnittImStau();

		{
			boolean imStau = false;
			boolean ferig = false;

			synchronized (m_strassenTeilSegmente) {
				for (int s=0; s < m_strassenTeilSegmente.size() && !ferig; s++) {

					// Abschnitte des Strassensegments im Stau
					Vector<StrassenTeilSegmentAbschnitt> abschnitte = m_strassenTeilSegmente
					.get(s).getAbschnitte();

					for (int a=0; a<abschnitte.size()&&!ferig; a++) {
						StrassenTeilSegmentAbschnitt strassenTeilSegmentAbschnitt = abschnitte
						.get(a);

						// Collecting begins at the identical first section. If it is never met,
						// m_abschnitte stays empty. If the last section is never met, collecting
						// runs to the end of the last part segment.
						if (strassenTeilSegmentAbschnitt == getErsterAbschnittImStau())
							imStau = true;

						if (imStau) {
							synchronized (m_abschnitte) {
								// A section is kept only once, even if it is reached twice.
								if(!m_abschnitte.contains(strassenTeilSegmentAbschnitt))
									m_abschnitte.add(strassenTeilSegmentAbschnitt);								
							}

							if (strassenTeilSegmentAbschnitt == getLetzterAbschnittImStau()) {
								// This ends both loops once the last section in the stau has been
								// added.
								ferig = true;
							}
						}
					}
				}
			}
		}

		// nun den Abschnitten die MessQuerschnitte zuordnen
		synchronized (m_abschnitte) {
			for (int i=0; i<m_abschnitte.size(); i++) {
				StrassenTeilSegmentAbschnitt abschnitt = m_abschnitte.get(i);

				MessQuerschnitt messquerschnitt = abschnitt.getMessquerschnitt();

				// wenn der Abschnitt im Stau keine Messstelle beinhaltet,
				// dann wir die Messstelle nachfolgenden Abschnittes uebernommen
				if(messquerschnitt == null)
				{
					for (int j=i+1; j<m_abschnitte.size()&&messquerschnitt==null; j++){
						messquerschnitt = m_abschnitte.get(j).getMessquerschnitt();						
					}		
					if (messquerschnitt != null)
						abschnitt.setMessquerschnitt(messquerschnitt);;
				}

				// wenn der Abschnitt noch keine Messstelle aufweist, so befinden wir
				// uns jetzt im Bereich des Stauendes - und auch das soll abgedeckt sein
				if (messquerschnitt == null) {
					// If nothing is found inside the stau, the search follows the successor chain
					// beyond the stau end until a part segment has a section with a measuring
					// cross-section.
					StrassenTeilSegment folgeSegment = abschnitt.getStrassenTeilSegment().getNachfolger();

					while ((folgeSegment != null) && (messquerschnitt == null)) {

						Vector<StrassenTeilSegmentAbschnitt> abschnitte = folgeSegment.getAbschnitte();

						for (int k=0; k<abschnitte.size()&&messquerschnitt==null; k++){
							messquerschnitt = abschnitte.get(k).getMessquerschnitt();
						}		
						if (messquerschnitt == null)
							folgeSegment = folgeSegment.getNachfolger();

					}
					if (messquerschnitt != null)
						abschnitt.setMessquerschnitt(messquerschnitt);;

				}								

				synchronized (m_abschnittMessquerschnitte) {
					// Each measuring cross-section is listed once, in the order of the first
					// section that uses it.
					if(messquerschnitt != null)
						if (!m_abschnittMessquerschnitte.contains(messquerschnitt))
							m_abschnittMessquerschnitte.add(messquerschnitt);					
				}			
			}
		}		
	}

	private StrassenTeilSegmentAbschnitt bestimmeErstenAbschnittImStau() {
		StrassenTeilSegmentAbschnitt erstesAbschnittImStau = null;

		// Bestimme das erste StrassenSegmentImStau
		StrassenTeilSegment erstesStrassenSegment = getErstesStrassenTeilSegmentImStau();
		if (erstesStrassenSegment == null)
			return null;

		Vector<StrassenTeilSegmentAbschnitt> abschnitte = erstesStrassenSegment.getAbschnitte();
		erstesAbschnittImStau = bestimmeErstenAbschnittImStau(abschnitte);

		return erstesAbschnittImStau;
	}

	/**
	 * Diese Methode bestimmt den ersten Abschnitt der sich im Stau befindet
	 * der uebergebene Vector<StrassenTeilSegmentAbschnitt> muss sinnvoll sortiert sein
	 * 
	 * @param abschnitte Abschnitte des ersten Strassenteilsegments im Stau
	 * @return erster Abschnitt im Stau oder <code>null</code>
	 */
	public StrassenTeilSegmentAbschnitt bestimmeErstenAbschnittImStau(
			Vector<StrassenTeilSegmentAbschnitt> abschnitte) {
		int position = -1;

		// The offset is always taken from the first part segment in the stau, so the caller must
		// pass exactly that part segment's sections, sorted by offset.
		StrassenTeilSegment erstesStrassenSegment = getErstesStrassenTeilSegmentImStau();
		if (erstesStrassenSegment == null)
			return null;

		// With no sections there is nothing to choose, and null is returned.
		if (abschnitte.size() == 0)
			return null;

		long offsetSegment = erstesStrassenSegment.getOffset();

		// ersten Abschnitt suchen, der am oder hinter dem Stauanfang liegt
		for (int a = 0; (a < abschnitte.size()) && (position == -1); a++) {
			// Abschnitt bestimmen
			StrassenTeilSegmentAbschnitt abschnitt = abschnitte.get(a);

			long offsetAbschnitt = offsetSegment + abschnitt.getOffset();

			// Section offsets are relative, so the part segment's offset is added before
			// comparing. The first section at or behind the start is found, then the step back
			// picks the section that contains the start. Example: part segment offset 1000,
			// sections at 0, 300, 600, start 1400: index 2 matches, index 1 (1300) is used. If no
			// section reaches the start, the last section is used.
			if (this.getStauAnfangOffset() <= offsetAbschnitt) {
				position = a;
			}
		}

		if (position != -1) {
			// sicherstellen, dass es sich hier um den ersten Abschnitt im
			// Stau handelt
			if (position > 0 && (offsetSegment + abschnitte.get(position).getOffset()) > this.getStauAnfangOffset())
				position--;
		} else {
			position = abschnitte.size()-1;
		}
		
		// Abschnitt holen
		return abschnitte.get(position);
	}

	private StrassenTeilSegmentAbschnitt bestimmeLetztenAbschnittImStau() {
		StrassenTeilSegmentAbschnitt letztesAbschnittImStau = null;

		// Bestimme das letzte StrassenSegmentImStau
		StrassenTeilSegment letztesStrassenSegment = getLetztesStrassenTeilSegmentImStau();
		if (letztesStrassenSegment == null)
			return null;

		Vector<StrassenTeilSegmentAbschnitt> abschnitte = letztesStrassenSegment.getAbschnitte();

		letztesAbschnittImStau = bestimmeLetztenAbschnittImStau(abschnitte);

		return letztesAbschnittImStau;
	}

	public StrassenTeilSegmentAbschnitt bestimmeLetztenAbschnittImStau(Vector<StrassenTeilSegmentAbschnitt> abschnitte) {

		int position = -1;

		// The offset comes from the last part segment in the stau, so the argument must be that
		// part segment's sections, sorted by offset.
		StrassenTeilSegment letztesStrassenSegment = getLetztesStrassenTeilSegmentImStau();
		if (letztesStrassenSegment == null)
			return null;

		if (abschnitte.size() == 0)
			return null;

		long offsetSegment = letztesStrassenSegment.getOffset();

		// ersten Abschnitt suchen, der am oder hinter dem Stauende liegt
		for (int a = 0; (a < abschnitte.size()) && (position == -1); a++) {

			StrassenTeilSegmentAbschnitt abschnitt = abschnitte.get(a);

			long offsetAbschnitt = offsetSegment + abschnitt.getOffset();
			// This works like the start search, using the end offset and the last part segment.
			// Example: part segment offset 2000, sections at 0, 400, end 2300: index 1 (2400)
			// matches, index 0 is used.
			if (offsetAbschnitt >= this.getStauEndeOffset()) {
				position = a;
			}
		}

		if (position != -1) {
			if (position > 0)
				position--;
		} else {
			position = abschnitte.size()-1;
		}

		return abschnitte.get(position);
	}

	public StrassenTeilSegment getErstesStrassenTeilSegmentImStau() {
		StrassenTeilSegment erstesStrassenSegmentImStau = null;

		// Each call works on a fresh copy. The first and last entries therefore come from the
		// state at the moment of the call.
		if (getStrassenTeilSegmente().size() > 0){
			erstesStrassenSegmentImStau = getStrassenTeilSegmente().get(0);
		}
		return erstesStrassenSegmentImStau;
	}

	public StrassenTeilSegment getLetztesStrassenTeilSegmentImStau() {
		StrassenTeilSegment letztesStrassenSegmentImStau = null;

		int size = getStrassenTeilSegmente().size();
		if (size > 0) {
			letztesStrassenSegmentImStau = getStrassenTeilSegmente().get(size - 1);
		}
		return letztesStrassenSegmentImStau;
	}

	/**
	 * Diese Methode erlaubt Ereignis-basierte informationen uber das Staupaket
	 * 
	 * @param listener Listener, der ueber neue Daten benachrichtigt wird
	 */
	public void addListener(INeueDatenListener listener) {
		synchronized (m_angemeldeteListener){
			m_angemeldeteListener.add(listener);
		}
	}

	public void removeListener(INeueDatenListener listener){
		synchronized (m_angemeldeteListener){
			m_angemeldeteListener.remove(listener);
		} 
	}

	private void benachrichtigeListener() {
		synchronized (m_angemeldeteListener) {
			// Listeners are called while the listener lock is held. If neueDaten adds or removes
			// listeners on this instance, the LinkedList iteration fails with a
			// ConcurrentModificationException.
			for (INeueDatenListener listener : m_angemeldeteListener) {
				listener.neueDaten(m_pidStau);				
			}	
		}
	}

	public long getDauer() {
		return m_dauer;
	}

	public long getStauEndeOffset() {
		return m_endOffset;
	}

	/**
	 * Liefert eine Kopie der betroffenen StrassenSegmente
	 * 
	 * @return betroffene StrassenSegmente
	 */
	public Vector<StrassenSegment> getBetroffeneStrassenSegmente() {
		// The copy is taken under the lock, so callers may iterate it while new results arrive.
		Vector<StrassenSegment> betroffeneStrassenSegmente = new Vector<StrassenSegment>();

		synchronized (m_betroffeneStrassenSegmente) {
			for (StrassenSegment segment : m_betroffeneStrassenSegmente) {
				betroffeneStrassenSegmente.add(segment);
			}
		}
		return betroffeneStrassenSegmente;
	}

	public long getStauAnfangOffset() {
		return m_startOffset;
	}

	public Date getStartZeit() {
		return m_startZeit;
	}

	public StrassenSegment getStauAnfang() {
		synchronized (m_betroffeneStrassenSegmente) {
			if (m_betroffeneStrassenSegmente.size() > 0) {
				return m_betroffeneStrassenSegmente.get(0);
			}
			return null;
		}
	}

	public StrassenSegment getStauEnde() {
		synchronized (m_betroffeneStrassenSegmente) {
			int size = m_betroffeneStrassenSegmente.size();
			if (size > 0) {
				return m_betroffeneStrassenSegmente.get(size - 1);
			}
			return null;
		}
	}

	/**
	 * Die Methode erzeugt eine defensive Kopie der Elemente
	 * 
	 * @return betroffene Strassenteilsegmente
	 */
	public Vector<StrassenTeilSegment> getStrassenTeilSegmente() {
		Vector<StrassenTeilSegment> strassenTeilSegmente = new Vector<StrassenTeilSegment>();
		synchronized (m_strassenTeilSegmente) {
			for (StrassenTeilSegment strassenTeilSegment : m_strassenTeilSegmente) {
				strassenTeilSegmente.add(strassenTeilSegment);
			}
		}
		return strassenTeilSegmente;
	}

	/**
	 * Methode liefert die Stau Laenge in Metern
	 * 
	 * @return Stau Laenge
	 */
	public long getStauLaenge() {
		return m_stauLaenge;
	}

	/**
	 * Testausgabe
	 * 
	 * @param msg Ausgabetext
	 * @return Debug Ausgabe ausgefuehrt?
	 */
	private boolean debugAusgabe(String msg) {
		boolean ok = false;
		return (ok = debugAusgabe(m_testNummer, msg));
	}

	/**
	 * Debug Ausgabe
	 * 
	 * @param testNummer Testnummer
	 * @param msg Ausgabetext
	 * @return Debug Ausgabe ausgefuehrt?
	 */
	private boolean debugAusgabe(int testNummer, String msg) {
		boolean ok = false;

		// Ausgabe nur erlauben wenn diese aktiviert ist
		if (m_testEingabe.isTestAktiviert(testNummer) && m_testEingabe.isObjektAktiviert(m_pidStau)) {

			// Output under these test numbers is written without a class reference, with the other
			// test numbers under this class.
			if ((testNummer == StauPrognose.m_testNummerPrSpez) || (testNummer == m_testNummerPrSpezDetail)) {

				// Debug Ausgabe ohne Klassenbezug
				m_testEingabe.debugOut(null, m_pidStau + " " + msg);

			} else {

				// Debug Ausgabe dieser Klasse
				m_testEingabe.debugOut(this.getClass(), m_pidStau + " " + msg);
			}

			ok = true;
		}

		return ok;
	}

	@Override
	public String toString() {

		String txt = "\n\n";
		txt += "Stauobjekt: " + m_pidStau + '\n';
		txt += "=================================" + '\n';
		txt += "Startzeit: ";

		if (m_startZeit == null) {
			txt += "null";
		} else {
			txt += this.getStartZeit().getTime() + "\n";
		}

		txt += "Dauer:     " + this.getDauer() + '\n';

		// Betroffene Strassensegmente
		synchronized (m_betroffeneStrassenSegmente) {
			txt += "Betroffene Strassensegmente:" + '\n';
			for (StrassenSegment segment : m_betroffeneStrassenSegmente) {
				txt += "- " + segment.getPid() + '\n';
			}
		}

		txt += "Startoffset: " + this.getStauAnfangOffset() + '\n';
		txt += "Endoffset  : " + this.getStauEndeOffset() + '\n';

		// Strassenteilsegmente
		if (this.getStrassenTeilSegmente() != null) {
			txt += "Betroffene Strassenteilsegmente:" + '\n';
			for (StrassenTeilSegment s : this.getStrassenTeilSegmente()) {
				txt += "- " + s.getPid() + '\n';
			}
		}

		// Betroffene Messquerschnitte
		synchronized (m_messQuerschnitte) {
			txt += "Betroffene Messquerschnitte:" + '\n';
			for (MessQuerschnitt mq : m_messQuerschnitte) {
				txt += "- " + mq.getPid() + '\n';
			}
		}

		// Stau Laenge
		txt += "Länge: " + m_stauLaenge + " m" + '\n';

		// Abschnitte
		txt += "Erster Abschnitt im Stau: ";
		if (this.getErsterAbschnittImStau() == null) {
			txt += "null" + '\n';
		} else {
			txt += getErsterAbschnittImStau().getBezeichnung() + '\n';
		}

		txt += "Letzter Abschnitt im Stau: ";
		if (getLetzterAbschnittImStau() == null)
			txt += "null" + '\n';
		else
			txt += getLetzterAbschnittImStau().getBezeichnung() + '\n';

		// Abschnitte
		synchronized (m_abschnitte) {
			txt += "Betroffene Abschnitte:" + '\n';
			for (StrassenTeilSegmentAbschnitt ta : m_abschnitte) {
				txt += "- " + ta.getBezeichnung() + " Länge: " + ta.getLaenge() + "m ";
				if (ta.getMessquerschnitt() == null) {
					txt += " --> keine Messquerschnitt" + '\n';
				} else {
					txt += " --> " + ta.getMessquerschnitt().getPid() + '\n';
				}
			}
		}

		// MessQuerschnitte der Abschnitte
		synchronized(m_abschnittMessquerschnitte){
			txt += "Betroffene Messquerschnitte der Abschnitte:" + '\n';
			for (MessQuerschnitt messQuerschnitt : m_abschnittMessquerschnitte) {
				txt += "- " + messQuerschnitt.getPid() + '\n';
			}				
		}

		return txt;
	}

	/**
	 * GetMethode Messquerschnitte - defensive Kopie
	 * 
	 * @return betroffene Messquerschnitte
	 */
	public Vector<MessQuerschnitt> getMessQuerschnitte() {

		Vector<MessQuerschnitt> messQuerschnitte = new Vector<MessQuerschnitt>();

		synchronized (m_messQuerschnitte) {
			for (MessQuerschnitt mq : m_messQuerschnitte) {
				messQuerschnitte.add(mq);
			}
		}
		return messQuerschnitte;
	}

	/**
	 * GetMethode
	 * Liefert den ersten Abschnitt im Stau
	 */
	public StrassenTeilSegmentAbschnitt getErsterAbschnittImStau() {

		return m_ersterAbschnittImStau;
	}	

	/**
	 * GetMethode
	 * Liefert den letzten Abschnitt im Stau
	 */
	public StrassenTeilSegmentAbschnitt getLetzterAbschnittImStau() {

		return m_letzterAbschnittImStau;
	}

	/**
	 * GetMethode Abschnittsmessquerschnitte - defensive Kopie
	 * 
	 * @return Messquerschnitte der Abschnitte
	 */
	public Vector<MessQuerschnitt> getAbschnittMessquerschnitte() {

		Vector<MessQuerschnitt> messQuerschnitte = new Vector<MessQuerschnitt>();

		synchronized (m_abschnittMessquerschnitte) {
			for (MessQuerschnitt mq : m_abschnittMessquerschnitte) {
				messQuerschnitte.add(mq);
			}
		}
		return messQuerschnitte;
	}

	public Vector<StrassenTeilSegmentAbschnitt> getAbschnitte() {

		Vector<StrassenTeilSegmentAbschnitt> abschnitte = new Vector<StrassenTeilSegmentAbschnitt>();

		synchronized (m_abschnitte) {
			for (StrassenTeilSegmentAbschnitt ab : m_abschnitte) {
				abschnitte.add(ab);
			}
		}
		return abschnitte;
	}

	/**
	 * A stau counts as plausible only with a received start time and at least one known road
	 * segment. Both checks are logged at level fine.
	 */
	public boolean isPlausibel() {

		boolean plausibel = true;

		String txt = m_pidStau + " ***** isPlausibel ****";
		m_debug.fine(txt);
		m_debug.fine(toString());


		// Ungueltige Staus sind nicht plausibel
		if (getStartZeit() == null) {
			m_debug.fine(m_pidStau + " Keine Startzeit empfangen !");
			plausibel = false;
		}

		// Staus ohne Strassensegemente sind nicht plausibel
		if (getBetroffeneStrassenSegmente().size() == 0) {
			m_debug.fine(m_pidStau + " Keine Strassensegmente empfangen !");
			plausibel = false;
		}

		m_debug.fine(m_pidStau + " Plausibel -----------> " + plausibel);

		return plausibel;
	}
}
