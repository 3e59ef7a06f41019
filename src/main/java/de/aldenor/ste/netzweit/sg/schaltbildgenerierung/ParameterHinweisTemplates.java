package de.aldenor.ste.netzweit.sg.schaltbildgenerierung;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.netzweit.rw.routenauswahl.INeueDatenListener;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * Diese Klasse holt sich die SollWerte für die Hinweise, 
 * also welche Anzeige bei welcher Anzeigenbedeutung
 * angezeigt werden soll.
 * 
 *
 */
public class ParameterHinweisTemplates implements ClientReceiverInterface,
		Runnable {
	/**
	 * Debug Flag
	 */
	private boolean _debug = false;

	/**
	 * Debug Flag Anmeldung
	 */
	private boolean _debugAnmelde = false;

	/**
	 * Systemobjekt für Ausgaben der Betriebsmeldungen
	 */
	private static final Debug m_debug = Debug.getLogger();

	/**
	 * Verbindung zum Datenverteiler
	 */
	private ClientDavConnection m_connection;

	/**
	 * Der Attributgruppenname
	 */
	private String m_atg = "atg.nbaEntscheidungspunktHinweisTemplates";

	/**
	 * Die Liste mit den Entscheidungspunkttemplates für Stauanzeige
	 */
	private Vector<EntscheidungspunktTemplate> m_stauanzeigetemplate = new Vector<EntscheidungspunktTemplate>();
	
	/**
	 * Die Liste mit den Entscheidungspunkttemplates für Baustelle
	 */
	private Vector<EntscheidungspunktTemplate> m_baustelleanzeigetemplate = new Vector<EntscheidungspunktTemplate>();
	
	/**
	 * Die Liste mit den Entscheidungspunkttemplates für Unfall
	 */
	private Vector<EntscheidungspunktTemplate> m_unfallanzeigetemplate = new Vector<EntscheidungspunktTemplate>();

	/**
	 * Schlange in der die eintreffenden Daten stehen können
	 */
	private Vector<ResultData> m_resultInput = new Vector<ResultData>();

	/**
	 * Liste mit Objekten die sich dafür interessieren dass sich ein Parameter
	 * geändert haben kann
	 */
	private List<INeueDatenListener> m_angemeldeteListener = new LinkedList<INeueDatenListener>();

	/**
	 * Konstruktor
	 * 
	 * @param connection
	 *            Verbindung zum Datenverteiler
	 * @param controllerPid
	 *            PID vom Objekt
	 */
	public ParameterHinweisTemplates(ClientDavConnection connection,
			String controllerPid) {
		// The connection must be set before subscribing, because anmeldeLeseDaV reads the data
		// model through m_connection.
		m_connection = connection;
		anmeldeLeseDaV(controllerPid, m_atg, "asp.parameterSoll",
				ReceiverRole.receiver());

		// Thread setzen
		final Thread thread = new Thread(this);
		thread.setName(this.getClass().getName());
		// The thread starts after the subscription. Earlier results wait in m_resultInput and are
		// picked up, because run checks the queue before waiting.
		thread.start();
	}

	/**
	 * Diese Methode übernimmt alle eintreffenden Objekte von der Verbindung
	 * zum Datenverteiler
	 * 
	 * @see de.aldenor.dav.daf.main.ClientReceiverInterface#update(de.aldenor.dav.daf.main.ResultData[])
	 */
	public void update(ResultData[] results) {
		// Called by the data distributor. It only queues the results and wakes the processing
		// thread.
		try {
			for (int resultNr = 0; resultNr < results.length; resultNr++) {
				final ResultData result = results[resultNr];
				synchronized (m_resultInput) {
					m_resultInput.add(result);
					m_resultInput.notifyAll();
				}
			}
		} catch (Exception ex) {
			// The exception is logged, and the rest of the results from this call are not queued.
			m_debug.error("" + ex);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void run() {
		do {
			boolean result = false;
			synchronized (m_resultInput) {
				// The queue is checked before waiting, so results added during the last pass are
				// not missed.
				if (m_resultInput.size() < 1) {
					try {
						m_resultInput.wait();
						result = true;
					} catch (InterruptedException ex) {
						// After an interruption result stays false, and the loop waits again.
						m_debug.error("" + ex);
					}
				} else {
					result = true;
				}
			}
			if (result) {
				verarbeiten();
			}
		} while (true);
	}

	/**
	 * Diese Methode verarbeitet die Daten von der Verbindung zum Datenverteiler
	 * und stellt sie für die Anwendung bereit
	 */
	protected void verarbeiten() {
		ResultData[] resultData = null;

		do {
			// Ermittle Anzahl zu Verarbeitender Daten
			int dataSize = 0;
			// The whole queue is taken under the lock in arrival order and processed outside it.
			// The outer loop repeats until nothing is left.
			synchronized (m_resultInput) {
				if (m_resultInput.size() > 0) {
					dataSize = m_resultInput.size();
					resultData = new ResultData[dataSize];

					for (int resultNr = 0; resultNr < dataSize; resultNr++) {
						resultData[resultNr] = m_resultInput.remove(0);
					}
				}
			}

			// Wenn nichts zu Arbeiten ist, dann aufhören
			if (dataSize == 0)
				break;

			// Alle Daten durchsehen
			for (int resultNr = 0; resultNr < dataSize; resultNr++) {
				final ResultData result = resultData[resultNr];
				String pid;
					
				// Only results of m_atg are used. Others are skipped without notifying listeners.
				if (result.getDataDescription().getAttributeGroup().getPid()
						.equals(m_atg)) {

					pid = result.getObject().getPid();

					if (result.hasData()) {

						// Each list is cleared and rebuilt, so a data set fully replaces the
						// previous templates. An empty array leaves the list empty. The same
						// Vector instance is reused, so a vector obtained from a getter shows the
						// new content.
						m_stauanzeigetemplate.clear();
						Data.Array stauanzeigeArray = result.getData().getArray("StauanzeigeTemplate");
						
						int len = stauanzeigeArray.getLength();
						for (int j = 0; j < len; ++j) {
							// Gives one template per array entry, in array order. Entries with the
							// same AnzeigenBedeutung are all kept.
							String bedeutung = stauanzeigeArray.getItem(j).getTextValue("AnzeigenBedeutung").getValueText();
							String inhalt = stauanzeigeArray.getItem(j).getTextValue("Inhalt").getValueText();
							EntscheidungspunktTemplate template = new EntscheidungspunktTemplate(bedeutung, inhalt);
							m_stauanzeigetemplate.add(template);
						}
						
						m_baustelleanzeigetemplate.clear();
						Data.Array baustelleanzeigeArray = result.getData().getArray("BaustellenanzeigeTemplate");
						
						len = baustelleanzeigeArray.getLength();
						for (int j = 0; j < len; ++j) {
							String bedeutung = baustelleanzeigeArray.getItem(j).getTextValue("AnzeigenBedeutung").getValueText();
							String inhalt = baustelleanzeigeArray.getItem(j).getTextValue("Inhalt").getValueText();
							EntscheidungspunktTemplate template = new EntscheidungspunktTemplate(bedeutung, inhalt);
							m_baustelleanzeigetemplate.add(template);
						}
						
						m_unfallanzeigetemplate.clear();
						Data.Array unfallanzeigeArray = result.getData().getArray("UnfallanzeigeTemplate");
						
						len = unfallanzeigeArray.getLength();
						for (int j = 0; j < len; ++j) {
							String bedeutung = unfallanzeigeArray.getItem(j).getTextValue("AnzeigenBedeutung").getValueText();
							String inhalt = unfallanzeigeArray.getItem(j).getTextValue("Inhalt").getValueText();
							EntscheidungspunktTemplate template = new EntscheidungspunktTemplate(bedeutung, inhalt);
							m_unfallanzeigetemplate.add(template);
						}
						
					} else {
						// Without data the three lists keep their previous templates.
						if (_debug) {
							System.out
									.println("ParameterRoutenStückeFürHinweise-> Keine Parameter für "
											+ pid + " empfangen");
						}
					}
					// Listeners are told after every matching result, even one without data. They
					// are called on this processing thread.
					benachrichtigeListener();
				}
			}
		} while (true);
	}
	
	// Tupel aus Anzeigenbedeutung und Inhaltsbeschreibung
	public class EntscheidungspunktTemplate {
		/**
		 * Set only in the constructor, so a template does not change after creation. As an inner
		 * class it also holds a reference to the enclosing object.
		 */
		private String m_anzeigenbedeutung;
		private String m_inhalt;
		
		public EntscheidungspunktTemplate(String anzeigenbedeutung, String inhalt) {
			m_anzeigenbedeutung = anzeigenbedeutung;
			m_inhalt = inhalt;
		}
		
		public String getAnzeigenbedeutung() {
			return m_anzeigenbedeutung;
		}
		
		public String getInhalt() {
			return m_inhalt;
		}
	}

	/**
	 * Liefere eine Referenz auf sich selbst.
	 * 
	 * @return Eine Referenz auf sich selbst
	 */
	public ParameterHinweisTemplates getParameterHinweisTemplates() {
		return this;
	}

	/**
	 * Liefere die verteilten Templatedaten für die Stauanzeige
	 * 
	 * @return Die verteilten Templatedaten für die Stauanzeige
	 */
	public Vector<EntscheidungspunktTemplate> getStauanzeigeTemplate() {
		// Returns the live vector, not a copy. It is cleared and refilled in place when new data
		// arrives.
		return m_stauanzeigetemplate;
	}
	
	/**
	 * Liefere die verteilten Templatedaten für die Baustellenanzeige
	 * 
	 * @return Die verteilten Templatedaten für die Baustellenanzeige
	 */
	public Vector<EntscheidungspunktTemplate> getBaustellenanzeigeTemplate() {
		return m_baustelleanzeigetemplate;
	}
	
	/**
	 * Liefere die verteilten Templatedaten für die Unfallanzeige
	 * @return Die verteilten Templatedaten für die Unfallanzeige
	 */
	public Vector<EntscheidungspunktTemplate> getUnfallanzeigeTemplate() {
		return m_unfallanzeigetemplate;
	}

	/**
	 * Diese Methode fordert Daten für eine Attributgruppe am
	 * Datenverteiler-System an
	 * 
	 * @param pidObj
	 *            Pid des Objektes
	 * @param atg
	 *            Pid der Attributgruppe
	 * @param asp
	 *            Pid des Aspektes
	 * @param role
	 *            Rolle
	 */
	private void anmeldeLeseDaV(String pidObj, String atg, String asp,
			ReceiverRole role) {
		String debugMessage = "Anmelden am DaV (Lesen): " + pidObj + " " + atg
				+ "  " + asp;
		if (_debugAnmelde) {
			System.out.println(debugMessage);
		}
		ClientDavInterface warteDav = m_connection;
		AttributeGroup impPara = warteDav.getDataModel()
				.getAttributeGroup(atg);
		Aspect asp2 = warteDav.getDataModel().getAspect(asp);
		DataDescription dataDesc = new DataDescription(impPara, asp2);
		SystemObject reqObjImp = m_connection.getDataModel().getObject(pidObj);
		m_connection.subscribeReceiver(this, reqObjImp, dataDesc,
				ReceiveOptions.normal(), role);
	}

	/**
	 * Objekte die sich dafür interessieren dass sich Parameter ändern können
	 * sich über diese Methode anmelden dass sie informiert werden.
	 * 
	 * @param deleteMe
	 *            ein Objekt das über Änderungen informiert werden will
	 */
	public void addListener(INeueDatenListener deleteMe) {
		// Duplicates are kept, so a listener added twice is notified twice. Listeners are called
		// in the order they were added.
		m_angemeldeteListener.add(deleteMe);
	}

	/**
	 * Entferne einen Lister der sich für Änderungen interessiert.
	 * 
	 * @param deleteMe
	 *            ein Objekt das sich nicht mehr für Änderungen interessiert
	 */
	public void removeListener(INeueDatenListener deleteMe) {
		// Removes only the first occurrence of the listener.
		m_angemeldeteListener.remove(deleteMe);
	}

	/**
	 * Benachrichtigt alle Lister dass Daten sich geändert haben
	 */
	private void benachrichtigeListener() {
		for (INeueDatenListener listener : m_angemeldeteListener) {
			listener.neueDaten();
		}
	}
}
