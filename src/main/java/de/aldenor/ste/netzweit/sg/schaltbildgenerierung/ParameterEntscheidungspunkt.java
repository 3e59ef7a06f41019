/*
 * Keeps the latest decision-point switching-image parameters of one object up to date and hands
 * out snapshots of them. The connecting constructor subscribes as receiver under asp.parameterSoll
 * and starts a worker thread. update, which the connection calls, only queues incoming results in
 * m_resultInput, and the worker drains that queue in verarbeiten. Each matching result is parsed
 * into a map from priority text to EntscheidungspunktSchaltbild, held in m_parameter_tmp under
 * that map's own lock. After that, each registered listener gets neueDaten on the worker thread,
 * and callers read a copy through getEntscheidungspunktSchaltbild.
 */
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class ParameterEntscheidungspunkt implements ClientReceiverInterface, Runnable {

	private boolean _debug = false;
	private boolean _debugAnmelde = false;
	private static final Debug m_debug = Debug.getLogger();

	private ClientDavConnection m_connection;

	/**
	 * Attribute group PID used both for the subscription and to filter results in verarbeiten;
	 * results of any other group are skipped without touching the map or the listeners.
	 */
	private String m_atg = "atg.nbaEntscheidungspunktSchaltbilder";

	/**
	 * Priority text to parsed switching image of the latest matching result; the worker thread
	 * writes it and getEntscheidungspunktSchaltbild reads it, both synchronized on the map itself.
	 */
	private HashMap<String, EntscheidungspunktSchaltbild> m_parameter_tmp = new HashMap<String, EntscheidungspunktSchaltbild>();

	/**
	 * Queue between the connection's delivery thread (update) and the worker thread (run); it is
	 * also the monitor for wait and notifyAll.
	 */
	private Vector<ResultData> m_resultInput = new Vector<ResultData>();

	private List<INeueDatenListener> m_angemeldeteListener = new LinkedList<INeueDatenListener>();

	public ParameterEntscheidungspunkt(ClientDavConnection connection,
			String pid) {
		m_connection = connection;

		// The subscription is made before the worker starts; results arriving earlier just wait in
		// the queue, because update only appends.
		anmeldeLeseDaV(pid, m_atg, "asp.parameterSoll",
				ReceiverRole.receiver());

		Thread t1 = new Thread(this);
		t1.setName(getClass().getName());
		t1.start();
	}

	/**
	 * Creates an instance with no subscription and no worker thread, so m_parameter_tmp stays
	 * empty and getEntscheidungspunktSchaltbild returns an empty map.
	 */
	public ParameterEntscheidungspunkt() {
	}

	/**
	 * 
	 * Dient dem Empfang der Daten. "Merkt sich" alle Daten in einer Liste, bis
	 * sie verarbeitet werden.
	 * 
	 */
	public void update(ResultData[] results) {
		// Each result is added under the queue lock and the worker is woken per element; an
		// exception is only logged, so results before the failing index stay queued.
		try {
			for (int j = 0; j < results.length; j++) {
				ResultData t_tmp = results[j];

				synchronized (m_resultInput) {
					m_resultInput.add(t_tmp);
					m_resultInput.notifyAll();
				}
			}
		} catch (Exception ex) {
			m_debug.error(ex + "");
		}
	}

	/**
	 * Endless worker loop that sleeps on the queue while it is empty and otherwise drains it.
	 * After an InterruptedException daten stays false and the queue is simply checked again; a
	 * wake-up with an empty queue does no harm, because verarbeiten then finds nothing and
	 * returns.
	 */
	@Override
	public void run() {
		while (true) {
			boolean daten = false;
			synchronized (m_resultInput) {
				if (m_resultInput.size() < 1) {
					try {
						m_resultInput.wait();
						daten = true;
					} catch (InterruptedException ex) {
						m_debug.error(ex + "");
					}
				} else {
					daten = true;
				}
			}

			if (daten) {
				verarbeiten();
			}
		}

	}

	/**
	 * Takes the whole queue as one batch under its lock and parses the batch outside it, so update
	 * is not blocked by parsing; it returns once a pass finds the queue empty. Results are handled
	 * in arrival order, and each matching one replaces the map and notifies listeners.
	 */
	protected void verarbeiten() {
		ResultData[] daten = null;
		while (true) {
			int anzahl = 0;
			synchronized (m_resultInput) {
				if (m_resultInput.size() > 0) {
					anzahl = m_resultInput.size();
					daten = new ResultData[anzahl];

					for (int i = 0; i < anzahl; i++) {
						// Removing index 0 anzahl times empties the Vector front to back, so daten
						// keeps arrival order.
						ResultData rd = m_resultInput.remove(0);
						daten[i] = rd;
					}
				}
			}
			if (anzahl == 0) {
				break;
			}
			for (int j = 0; j < anzahl; j++) {
				ResultData tmp = daten[j];
				if (tmp.getDataDescription().getAttributeGroup().getPid()
						.equals(m_atg)) {
					String pid = tmp.getObject().getPid();
					// Cleared once per result, so only the entries of the latest result remain;
					// a later entry with an equal priority replaces an earlier one.
					synchronized (m_parameter_tmp) {
						m_parameter_tmp.clear();
					}
					if (tmp.hasData()) {
						Data.Array entscheidungspunktSchaltbildArray = tmp.getData().getArray("EntscheidungspunktSchaltbild"); 
						int length = entscheidungspunktSchaltbildArray.getLength(); 
						if(_debug)
							System.out.println("ParameterEntscheidungspunkt->  Pid: " + pid + " Schaltbilder: " + length); 
						for(int k=0;k<length;k++){
							String prioritaet = entscheidungspunktSchaltbildArray.getItem(k).getTextValue("Priorität").getValueText(); 
							EntscheidungspunktSchaltbild sb = new EntscheidungspunktSchaltbild(); 
							// Each priority item gets one target map and one display map, filled
							// by the two inner loops and then bound together in sb.
							ZielmitFahrtrichtung zt = new ZielmitFahrtrichtung(); 
							Anzeige anzeige = new Anzeige(); 
							Data.Array zielmitFahrtrichtungArray = entscheidungspunktSchaltbildArray.getItem(k).getArray("ZielMitFahrtRichtung"); 
							int lengthZiel = zielmitFahrtrichtungArray.getLength(); 
							for(int l=0;l<lengthZiel;l++){ 
								String zielReferenz = zielmitFahrtrichtungArray.getItem(l).getReferenceValue("ZielReferenz").getValueText(); 
								String fahrtRichtung = zielmitFahrtrichtungArray.getItem(l).getTextValue("FahrtRichtung").getValueText(); 
								
								// Targets are map keys, so a repeated ZielReferenz keeps only its
								// last FahrtRichtung.
								zt.setZielmitFahrtrichtung(zielReferenz, fahrtRichtung); 
								if (_debug)
									System.out.println("ParameterEntscheidungspunkt->  " + pid + " Ziel: " + zielReferenz + " Richtung: " + fahrtRichtung + " Prio: " + prioritaet + " empfangen"); 
							}
							Data.Array schaltbilderArray = entscheidungspunktSchaltbildArray.getItem(k).getArray("Schaltbilder"); 
							int lengthSb = schaltbilderArray.getLength(); 
							for(int z=0;z<lengthSb;z++){
								String anzeigeName = schaltbilderArray.getItem(z).getTextValue("Anzeige").getValueText(); 
								// The nested Schaltbild record supplies the content, blinking,
								// graphics and both alternating-text parts for the display named
								// anzeigeName.
								Data schaltbildItem = schaltbilderArray.getItem(z).getItem("Schaltbild"); 
								String anzeigeInhalt = schaltbildItem.getTextValue("AnzeigeInhalt").getValueText(); 
		
								String blinken = schaltbildItem.getTextValue("Blinken").getValueText(); 
								String blinktakt = schaltbildItem.getTextValue("Blinktakt").getValueText(); 
								
								GrafikDarstellungen grafik = new GrafikDarstellungen();
								// Graphic entries are stored as the text of their references, in
								// array order; the text definitions below are handled the same
								// way.
								List<String> grafikdarstellungen = new ArrayList<String>(); 
								Data.Array grafikDarstellungenArray = schaltbildItem.getArray("GrafikDarstellungen"); 
	
								for(int count=0;count<grafikDarstellungenArray.getLength();count++) {
									grafikdarstellungen.add(grafikDarstellungenArray.getReferenceValue(count).getText());
									if (_debug)
										System.out.println("ParameterEntscheidungspunkt-> Grafikdarstellung: " + grafikDarstellungenArray.getReferenceValue(count).getText());
									}
								grafik.setDynamischerWechseltext(grafikdarstellungen); 
								
								String wechseltext = schaltbildItem.getTextValue("Wechseltext").getValueText(); 
								Data dynamischerWechseltext = schaltbildItem.getItem("DynamischerWechseltext"); 
								String font = dynamischerWechseltext.getTextValue("Font").getValueText(); 
								String textAusrichtung = dynamischerWechseltext.getTextValue("TextAusrichtung").getValueText(); 
								
								DynamischerWechseltext drehwechsel = new DynamischerWechseltext();
								List<String> textdefinition = new ArrayList<String>(); 
								Data.Array textDefinitionArray = dynamischerWechseltext.getArray("Textdefinition"); 
	
								for(int count=0;count<textDefinitionArray.getLength();count++) {
									textdefinition.add(textDefinitionArray.getReferenceValue(count).getText());
									if (_debug)
										System.out.println("ParameterEntscheidungspunkt-> Textdefinitionen: " + textDefinitionArray.getReferenceValue(count).getText());
									}
								drehwechsel.setDynamischerWechseltext(font, textAusrichtung, textdefinition); 
								
								// Keyed by display name, so two Schaltbilder for the same Anzeige
								// leave only the later one.
								anzeige.setAnzeige(anzeigeName, anzeigeInhalt, blinken, blinktakt, grafik, wechseltext, drehwechsel);
								
								if (_debug)
									System.out.println("ParameterEntscheidungspunkt->  " + pid + " Anzeige: " + anzeigeName + " Inhalt: " + anzeigeInhalt + "  Wechseltext: " + wechseltext); 
							}
							sb.setEntscheidungspunktSchaltbild(zt, anzeige); 
							synchronized (m_parameter_tmp) {
								m_parameter_tmp.put(prioritaet, sb);
							}
						}
					} else {
						if (_debug) {
							System.out.println("ParameterEntscheidungspunkt-> Keine Hysterese für " + pid
									+ " empfangen"); //$NON-NLS-1$
						}
					}
					// Listeners are notified once per matching result, after the map update,
					// including when the result had no data and the map was only cleared.
					benachrichtigeListener();
				}
			}
		}
	}

	/**
	 * Builds a new map with new EntscheidungspunktSchaltbild wrappers under the map lock, so later
	 * clear or put calls do not change the returned entries. The wrapped ZielmitFahrtrichtung and
	 * Anzeige objects are the same instances as in m_parameter_tmp. Each new result builds fresh
	 * objects instead of altering the old ones, so a snapshot keeps its values.
	 */
	public HashMap<String, EntscheidungspunktSchaltbild> getEntscheidungspunktSchaltbild() {
		HashMap<String, EntscheidungspunktSchaltbild> parameterEntscheidungspunkt = new HashMap<String, EntscheidungspunktSchaltbild>();
		synchronized (m_parameter_tmp) {
			for (String t_key : m_parameter_tmp.keySet()) {
				EntscheidungspunktSchaltbild k = new EntscheidungspunktSchaltbild();
				k.setAnzeige(m_parameter_tmp.get(t_key).getAnzeige());
				k.setZielmitFahrtrichtung(m_parameter_tmp.get(t_key).getZielmitFahrtrichtung());
				parameterEntscheidungspunkt.put(t_key, k);
			}
		}
		return parameterEntscheidungspunkt;
	}

	/*
	 * Klassen zur Datenaufbereitung
	 */
	//Klassen für MAP
	public class EntscheidungspunktSchaltbild {
		/**
		 * Both fields stay null until one of the setters is called.
		 */
		private ZielmitFahrtrichtung m_zielmitFahrtrichtung;
		private Anzeige m_anzeige;
		
		public EntscheidungspunktSchaltbild() {};

		public void setEntscheidungspunktSchaltbild(
				ZielmitFahrtrichtung m_zielmitFahrtrichtung, Anzeige m_anzeige) {
			this.m_zielmitFahrtrichtung = m_zielmitFahrtrichtung;
			this.m_anzeige = m_anzeige;
		}

		public ZielmitFahrtrichtung getZielmitFahrtrichtung() {
			return m_zielmitFahrtrichtung;
		}
		public void setZielmitFahrtrichtung(ZielmitFahrtrichtung m_zielmitFahrtrichtung) {
			this.m_zielmitFahrtrichtung = m_zielmitFahrtrichtung;
		}
		public Anzeige getAnzeige() {
			return m_anzeige;
		}
		public void setAnzeige(Anzeige m_anzeige) {
			this.m_anzeige = m_anzeige;
		}
	}
	
	/**
	 * Maps a target reference to its direction of travel for one priority item.
	 */
	class ZielmitFahrtrichtung {
		private HashMap<String,String> m_ziel = new HashMap<String, String>();

		/**
		 * @param ziel
		 *            Zielreferenz
		 * @param fahrtricht
		 *            Fahrtrichtung zum Ziel
		 */
		public void setZielmitFahrtrichtung(String ziel, String fahrtricht) {
			m_ziel.put(ziel, fahrtricht);
		}

		public HashMap<String,String>  getZielmitFahrtrichtung() {
			return m_ziel;
		}
	}

	/**
	 * Maps a display name to its Schaltbild for one priority item.
	 */
	class Anzeige{
		private HashMap<String, Schaltbild> m_anzeige = new HashMap<String, Schaltbild>();
		
		public void setAnzeige(String anzeigename, String anzeigeinhalt, String blinken, String blinktakt, GrafikDarstellungen grafik, String wechseltext, DynamischerWechseltext dynwt) {
			Schaltbild sb = new Schaltbild();
			sb.setSchaltbild(anzeigeinhalt, blinken, blinktakt, grafik, wechseltext, dynwt); 
			m_anzeige.put(anzeigename, sb);
		}

		public HashMap<String, Schaltbild> getAnzeige() {
			return m_anzeige;
		}
	}

	/**
	 * Holds one display's values, all set together by setSchaltbild; the text fields are the value
	 * texts exactly as read from the data.
	 */
	class Schaltbild {
		private String m_anzeigeinhalt;
		private String m_blinken;
		private String m_blinktakt;
		private String m_wechseltext;
		private GrafikDarstellungen m_grafik; 
		private DynamischerWechseltext m_dynwt; 
		
		public void setSchaltbild(String anzeigeinhalt, String blinken, String blinktakt, GrafikDarstellungen grafik, String wechseltext, DynamischerWechseltext dynwt) {
			m_anzeigeinhalt = anzeigeinhalt;
			m_wechseltext = wechseltext;
			m_blinktakt = blinktakt;
			m_blinken = blinken;
			m_grafik = grafik;
			m_dynwt = dynwt;
		}

		public GrafikDarstellungen getGrafikDarstellungen() {
			return m_grafik;
		}
		public DynamischerWechseltext getDynamischerWechseltext() {
			return m_dynwt;
		}
		
		public String getBlinken() {
			return m_blinken;
		}
		
		public String getBlinktakt() {
			return m_blinktakt;
		}
		
		public String getAnzeigeinhalt() {
			return m_anzeigeinhalt;
		}

		public String getWechseltext() {
			return m_wechseltext;
		}
	}
	
	/**
	 * Holds the font, alignment and reference texts of the alternating text;
	 * setDynamischerWechseltext stores the given list itself, not a copy.
	 */
	class DynamischerWechseltext {
		private String m_font;
		private String m_textausrichtung;
		private List<String> m_textdefinition = new ArrayList<String>();
		
		public void setDynamischerWechseltext(String font, String textausrichtung, List<String> textdefinition) {
			m_textdefinition = textdefinition;
			m_font = font;
			m_textausrichtung = textausrichtung;
		}
		
		public String getFont() {
			return m_font;
		}
		
		public String getTextausrichtung() {
			return m_textausrichtung;
		}

		public List<String> getTextdefinition() {
			return m_textdefinition;
		}
	}
	
	/**
	 * Holds the graphic reference texts; the setter ignores null and the list starts empty, so the
	 * getter never returns null.
	 */
	class GrafikDarstellungen {
		private List<String> m_grafikdarstellungen = new ArrayList<String>();
	
		public void setDynamischerWechseltext(List<String> grafikdarstellungen) {
			if(grafikdarstellungen != null)
				m_grafikdarstellungen = grafikdarstellungen;
		}
			
		public List<String> getGrafikDarstellungen() {
			if(m_grafikdarstellungen != null)
				return m_grafikdarstellungen;
			else
				return null;
		}
	}

	/**
	 * Meldet sich an einem bestimmten DAV Objekt/ATG/Aspekt an, damit man die
	 * Daten lesen kann.
	 * 
	 * 
	 */
	private void anmeldeLeseDaV(String pid, String attributgruppe,
			String aspekt, ReceiverRole direction) {
		String stringDebug = "Anmelden am DaV (Lesen): " + pid + " "
				+ attributgruppe + "  " + aspekt; //$NON-NLS-1$ //$NON-NLS-2$
		if (_debugAnmelde) {
			System.out.println(stringDebug);
		}
		ClientDavInterface t_conDav = m_connection;

		// Attribute group, aspect and object are looked up by PID in the connection's data model
		// and combined into a subscription with normal receive options. This instance is the
		// receiver, so results come back through update.
		AttributeGroup atg = t_conDav.getDataModel().getAttributeGroup(
				attributgruppe);
		Aspect asp = t_conDav.getDataModel().getAspect(aspekt);
		DataDescription dd = new DataDescription(atg, asp);

		SystemObject object = m_connection.getDataModel().getObject(pid);
		m_connection.subscribeReceiver(this, object, dd,
				ReceiveOptions.normal(), direction);

	}

	/**
	 * Addiert einen neuen Listener zur Benachrichtigung bei Änderungen
	 * 
	 * @param t_listener
	 *            Schnittstelle des Listeners
	 */
	public void addListener(INeueDatenListener t_listener) {
		m_angemeldeteListener.add(t_listener);
	}

	/**
	 * Entfernt einen angemeldeten Listener.
	 * 
	 * @param t_listener
	 *            Listener, der entfernt werden soll
	 */
	public void removeListener(INeueDatenListener t_listener) {
		m_angemeldeteListener.remove(t_listener);
	}

	/**
	 * Benachrichtigt alle angemeldeten Listener.
	 */
	private void benachrichtigeListener() {
		// Runs on the worker thread and calls each listener in registration order.
		Iterator<INeueDatenListener> it = m_angemeldeteListener.iterator();
		while (it.hasNext()) {
			it.next().neueDaten();
		}
	}
}
