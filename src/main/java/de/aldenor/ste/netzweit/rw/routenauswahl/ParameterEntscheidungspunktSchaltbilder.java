/*
 * Holds the switching images of a decision point per priority, read from a parameter data set
 * received from the data distributor. The subscribing constructor registers for one object and
 * starts a worker thread. update() queues results in m_resultInput, and the worker drains them in
 * verarbeiten(), parses each into a new map, swaps it into m_parameter_tmp under that map's lock,
 * then calls every listener. getEntscheidungspunktSchaltbild() hands out a fresh outer map built
 * under the same lock; the nested classes only hold the parsed values per priority, target and
 * display.
 */
package de.aldenor.ste.netzweit.rw.routenauswahl;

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
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class ParameterEntscheidungspunktSchaltbilder implements ClientReceiverInterface, Runnable
{
	
	/**
	 * When true, parsed entries and empty results are printed to standard output.
	 */
	private boolean _debug = false;
	private boolean _debugAnmelde = false;

	private static final Debug m_debug = Debug.getLogger();

	private ClientDavConnection   m_connection;

	private String m_atg = "atg.nbaEntscheidungspunktSchaltbilder";

	/**
	 * Maps priority text to switching image. It is written only by swapping in a completely parsed
	 * result, or by clearing it, and read only under its own lock.
	 */
	private HashMap<String, EntscheidungspunktSchaltbild> m_parameter_tmp = new HashMap<String, EntscheidungspunktSchaltbild>();

	/**
	 * Queue shared by update() and the worker thread; its monitor both guards it and carries the
	 * wait/notify signal.
	 */
	private Vector<ResultData>        m_resultInput         = new Vector<ResultData>();
	
	private List<INeueDatenListener>                             m_angemeldeteListener         = new LinkedList<INeueDatenListener>();

	
	/**
	 * Constructor
	 * @param connection Verbindung zum Datenverteiler
	 * @param ziel angemeldetes dafür verwendetes Objekt
	 */
	public ParameterEntscheidungspunktSchaltbilder(ClientDavConnection connection, String ziel)
	{
		m_connection = connection;

		// Subscribing before the thread starts does no harm: results that arrive first stay queued
		// until run() first checks the queue.
		anmeldeLeseDaV(ziel, m_atg, "asp.parameterSoll", ReceiverRole.receiver());

        // Erzeuge Thread
        Thread t = new Thread(this);
        t.setName(this.getClass().getName());
        t.start();
	}
	
	/**
	 * Konstruktor ohne Anmeldung am Datenverteiler
	 */
	public ParameterEntscheidungspunktSchaltbilder(){}

	
	// New Data for Subscription
	public void update(ResultData[] results)
	{
			try
			{    
	            for(int i = 0; i < results.length; i++)
	            {
	                ResultData result = results[i];
	                synchronized (m_resultInput)
	                {
	                	m_resultInput.add(result);
	                	// Wakes run() if it is blocked waiting on an empty queue.
	                	m_resultInput.notifyAll();
	                }
	            }
			}
			catch (Exception ex)
			{
				m_debug.error("" + ex);
			}
	}

	
	/**
	 * Verarbeitung der ankommenden Daten innerhalb eines Threads.
	 * Wartet bis Daten verarbeitet werden müssen.
	 */
	@Override
	public void run()
	{
		while(true)
		{
			boolean wartebeenden = false;
			synchronized (m_resultInput)
			{
				// Because the size is checked before each wait, a notify sent while the worker was
				// busy processing is not missed.
				if(m_resultInput.size() < 1)
				{
					try {
						m_resultInput.wait();
						wartebeenden = true;
					} catch (InterruptedException e) {
						// An interrupt leaves wartebeenden false, so the loop just checks the
						// queue again.
						m_debug.error("" + e);
					}
				}
				else
				{
					wartebeenden = true;
				}
			}
			if(wartebeenden)
			{
				verarbeiten();
			}
		}

	}
	
	/**
	 * Verarbeitung der ankommenden Daten
	 */
	protected void verarbeiten()
	{
		ResultData[] myResults = null;
		int myAnzahl;
		Data myData = null;

		// Loops until a pass finds the queue empty, so results added while a batch was processed
		// are handled before returning.
		while(true)
		{
			myAnzahl = 0;
			synchronized (m_resultInput)
			{
				if(m_resultInput.size()>0)
				{
					// The whole batch is taken under the lock in arrival order by removing index 0
					// each time; parsing then runs without holding that lock.
					myAnzahl = m_resultInput.size();
					myResults = new ResultData[myAnzahl];
					for(int y=0; y<myAnzahl;y++)
					{
						myResults[y] = m_resultInput.remove(0);
					}
				}
			}
			if (myAnzahl == 0)
				break;
			
			// Each result is parsed into a map of its own, which then replaces the contents of
			// m_parameter_tmp under the lock, so only the contents of the latest result remain.
			for(int z=0; z < myAnzahl; z++)
			{
				ResultData result = myResults[z];			// aktuelles Datenpaket
				String att =  result.getDataDescription().getAttributeGroup().getPid();
				// Results of another attribute group are ignored and trigger no notification.
				if (att.equals(m_atg))
				{
					// Pid des Datensatzes auslesen
					String M_Pid = result.getObject().getPid();
					if (result.hasData() )
					{
						// Daten sind gültig	
						myData = result.getData();
						// Built apart from m_parameter_tmp, so readers only ever see the old or
						// the new complete content, never a half-parsed state.
						HashMap<String, EntscheidungspunktSchaltbild> parameter_neu = new HashMap<String, EntscheidungspunktSchaltbild>();

						Data.Array Zielanfahren_Array = myData.getArray("EntscheidungspunktSchaltbild");
						int Schaltbilder_Anzahl = Zielanfahren_Array.getLength();

						if (_debug) System.out.println("ParameterEntscheidungspunkt->  Pid: " + M_Pid + " Schaltbilder: " + Schaltbilder_Anzahl);

						for (int e= 0; e<Schaltbilder_Anzahl; e++)
						{
							String prio  	 = Zielanfahren_Array.getItem(e).getTextValue("Priorität").getValueText();

							// A new switching image, target table and display table for each
							// priority entry, so no two entries share inner objects.
							EntscheidungspunktSchaltbild schaltbild = new EntscheidungspunktSchaltbild();
							ZielmitFahrtrichtung zielmitFahrtRichtung = new ZielmitFahrtrichtung();
							EntscheidungspunktAnzeigen anzeige = new EntscheidungspunktAnzeigen();

							Data.Array Ziel_mit_Fahrtrichtung_Array = Zielanfahren_Array.getItem(e).getArray("ZielMitFahrtRichtung");
							int Ziel_mit_FR_Anzahl = Ziel_mit_Fahrtrichtung_Array.getLength();

							for (int a= 0; a<Ziel_mit_FR_Anzahl; a++)
							{
								String ziel_versorgt   = Ziel_mit_Fahrtrichtung_Array.getItem(a).getReferenceValue("ZielReferenz").getValueText();
								String richtung      = Ziel_mit_Fahrtrichtung_Array.getItem(a).getTextValue("FahrtRichtung").getValueText();
								// Keyed by target, so a target listed twice in one entry keeps
								// only its last direction.
								zielmitFahrtRichtung.setZielmitFahrtrichtung(ziel_versorgt, richtung);

								if (_debug) System.out.println("ParameterEntscheidungspunkt->  " + M_Pid + " Ziel: " + ziel_versorgt + " Richtung: " + richtung+" Prio: " + prio + " empfangen");
							}

							Data.Array Schaltbilder_Array = Zielanfahren_Array.getItem(e).getArray("Schaltbilder");
							int Schaltbild_Anzahl    = Schaltbilder_Array.getLength();

							for (int d= 0; d<Schaltbild_Anzahl; d++)
							{

								String schaltbild_nummer   = Schaltbilder_Array.getItem(d).getTextValue("Anzeige").getValueText();
								// This nested record holds the content, blinking, graphic
								// references and dynamic text part of one display.
								Data Schaltbild				    = Schaltbilder_Array.getItem(d).getItem("Schaltbild");

								String anzeige_inhalt            = Schaltbild.getTextValue("AnzeigeInhalt").getValueText();
								String blinken					 = Schaltbild.getTextValue("Blinken").getValueText();
								String blinktakt				 = Schaltbild.getTextValue("Blinktakt").getValueText();

								GrafikDarstellungen grafikDarstellung = new GrafikDarstellungen();
								List<String> mylist_grafikdarstellung = new ArrayList<String>();

								Data.Array grafikdarstellungen = Schaltbild.getArray("GrafikDarstellungen");
								for (int dd= 0; dd<grafikdarstellungen.getLength(); dd++)
								{
									// Stores the text of each graphic reference, in array order.
									mylist_grafikdarstellung.add(grafikdarstellungen.getReferenceValue(dd).getText());
									if (_debug) System.out.println("ParameterEntscheidungspunkt-> Grafikdarstellung: " + grafikdarstellungen.getReferenceValue(dd).getText());
								}
								// The list is handed over as it is, not copied; an empty array
								// gives an empty list.
								grafikDarstellung.setDynamischerWechseltext(mylist_grafikdarstellung);

								String wechseltext = Schaltbild.getTextValue("Wechseltext").getValueText();
								Data 
								dynamischerWechseltext = Schaltbild.getItem("DynamischerWechseltext");
								String font = dynamischerWechseltext.getTextValue("Font").getValueText();
								String textau = dynamischerWechseltext.getTextValue("TextAusrichtung").getValueText();
								DynamischerWechseltext dynwt = new DynamischerWechseltext();

								List<String> mylist_text_def = new ArrayList<String>();
								Data.Array textdefinition = dynamischerWechseltext.getArray("Textdefinition");
								for (int dd= 0; dd<textdefinition.getLength(); dd++)
								{
									// Unlike the graphics above, the value text of each reference
									// is stored here.
									mylist_text_def.add(textdefinition.getReferenceValue(dd).getValueText());
									if (_debug) System.out.println("ParameterEntscheidungspunkt-> Textdefinitionen: " + textdefinition.getReferenceValue(dd).getValueText());
								}

								dynwt.setDynamischerWechseltext(font, textau, mylist_text_def);

								// Keyed by the display number text, so a repeated display number
								// within one entry keeps only the last image.
								anzeige.setAnzeige(schaltbild_nummer, anzeige_inhalt, blinken, blinktakt, grafikDarstellung, wechseltext, dynwt);

								if (_debug) System.out.println("ParameterEntscheidungspunkt->  " + M_Pid + " Anzeige: " + schaltbild_nummer + " Inhalt: " + anzeige_inhalt + "  Wechseltext: " + wechseltext);
							}
							schaltbild.setEntscheidungspunktSchaltbild(zielmitFahrtRichtung, anzeige);
							// Priority text is the key, so a repeated priority within one
							// result keeps only the last entry.
							parameter_neu.put(prio, schaltbild);
						}
						synchronized (m_parameter_tmp)
						{
							// Clear and putAll run inside one synchronized block, so
							// getEntscheidungspunktSchaltbild() sees either the old or the new
							// content, never a mix.
							m_parameter_tmp.clear();
							m_parameter_tmp.putAll(parameter_neu);
						}
					}
					else
					{    
						if (_debug) System.out.println("ParameterEntscheidungspunkt-> Keine Hysterese für "+ M_Pid + " empfangen");
						synchronized (m_parameter_tmp)
						{
							// A result without data empties the map instead of keeping the
							// previous images.
							m_parameter_tmp.clear();
						}
					}
					// This also runs after a result without data, which leaves listeners with an
					// empty map.
					benachrichtigeListener();
				}

			}




		}

	}
	
	/**
	 * Liefert die Schaltbilder je Priorität als neue Zuordnung
	 * @return Zuordnung von Priorität zu Schaltbild
	 */
	public HashMap<String, EntscheidungspunktSchaltbild> getEntscheidungspunktSchaltbild()
	{
		// Only the outer map and the wrapper objects are new. Each copy refers to the same target
		// and display tables as the stored entry.
		HashMap<String, EntscheidungspunktSchaltbild> parameter = new HashMap<String, EntscheidungspunktSchaltbild>();

		synchronized (m_parameter_tmp) 
		{
			for (String key:m_parameter_tmp.keySet())
			{
				EntscheidungspunktSchaltbild schaltbild = new EntscheidungspunktSchaltbild();

				schaltbild.setAnzeige(m_parameter_tmp.get(key).getAnzeige());
				schaltbild.setZielmitFahrtrichtung(m_parameter_tmp.get(key).getZielmitFahrtrichtung());

				parameter.put(key, schaltbild);
			}
		}
		// The map is empty before any data has arrived, after a result without data, and always
		// when the no-argument constructor was used, since no subscription or thread exists then.
		return parameter;
	}

	
    /**
     * Klasse zum Speichern der Parameter für den Entscheidungspunkt für eine bestimmte Priorität
     * 
     *
     */
	public class EntscheidungspunktSchaltbild
	{
		/**
		 * Set together with m_anzeige by the parser; the single setters are used when the reader
		 * copy is built.
		 */
		private ZielmitFahrtrichtung m_zielmitFahrtrichtung;
		private EntscheidungspunktAnzeigen m_anzeige;

		public void setEntscheidungspunktSchaltbild(ZielmitFahrtrichtung zielmFR, EntscheidungspunktAnzeigen anzeige)
		{
			m_zielmitFahrtrichtung 	= zielmFR;
			m_anzeige 				= anzeige;
		}
		
		public ZielmitFahrtrichtung getZielmitFahrtrichtung()
		{
			return m_zielmitFahrtrichtung;
		}

		public void setZielmitFahrtrichtung(ZielmitFahrtrichtung zielmFR)
		{
			m_zielmitFahrtrichtung = zielmFR;
		}
		
		public EntscheidungspunktAnzeigen getAnzeige()
		{
			return m_anzeige;
		}

		public void setAnzeige(EntscheidungspunktAnzeigen anzeige)
		{
			m_anzeige = anzeige;
		}
	}

	class ZielmitFahrtrichtung
	{
		/**
		 * Maps target text to its driving direction text for one priority entry.
		 */
		private HashMap<String,String> m_ziel 	= new HashMap<String,String>();

		public void setZielmitFahrtrichtung(String ziel, String fahrtrichtung)
		{
			m_ziel.put(ziel,fahrtrichtung);
		}

		/**
		 * Returns the internal map itself, not a copy.
		 */
		public HashMap<String,String> getZielmitFahrtrichtung()
		{
			return m_ziel;
		}
	}

	class EntscheidungspunktAnzeigen
	{
		/**
		 * Maps display number text to the parsed image of that display.
		 */
		private HashMap<String,Anzeige> m_anzeige 	= new HashMap<String,Anzeige>();

		public void setAnzeige(String anzeige, String anzeigeinhalt, String blinken, String blinktakt, GrafikDarstellungen grafik, String wechseltext, DynamischerWechseltext dynwt )
		{
			Anzeige tmp = new Anzeige();
			// A new Anzeige object on every call, so a repeated display number replaces the older
			// object instead of changing it.
			tmp.setSchaltbild(anzeigeinhalt, blinken, blinktakt, grafik, wechseltext, dynwt);

			m_anzeige.put(anzeige, tmp);
		}

		public HashMap<String, Anzeige> getAnzeige()
		{
			return m_anzeige;
		}
	}

	/**
	 * Klasse zum Speichern der Parameter für einen Anzeigeinhalt
	 *
	 */
	public class Anzeige
	{
		private String m_anzeigeinhalt;
		private String m_blinken;
		private String m_blinktakt;
		private String m_wechseltext;
		private GrafikDarstellungen m_grafik;
		private DynamischerWechseltext m_dynwt;


		public void setSchaltbild(String anzeigeinhalt, String blinken, String blinktakt, GrafikDarstellungen grafik, String wechseltext, DynamischerWechseltext dynwt)
		{
			m_anzeigeinhalt   = anzeigeinhalt;
			m_wechseltext     = wechseltext;
			m_blinktakt		  = blinktakt;
			m_blinken		  = blinken;
			m_grafik		  = grafik;
			m_dynwt			  = dynwt;
		}

		public GrafikDarstellungen getGrafikDarstellungen()
		{
			return m_grafik;
		}
		
		public DynamischerWechseltext getDynamischerWechseltext()
		{
			return m_dynwt;
		}
		
		public String getBlinken()
		{
			return m_blinken;
		}
		
		public String getBlinktakt()
		{
			return m_blinktakt;
		}
		
		public String getAnzeigeinhalt()
		{
			return m_anzeigeinhalt;
		}
		
		public String getWechseltext()
		{
			return m_wechseltext;
		}

	}
	class DynamischerWechseltext
	{
		private String m_font;
		private String m_textausrichtung;
		private List<String> m_textdefinition = new ArrayList<String>();

		public void setDynamischerWechseltext(String font, String textau, List<String> text_def)
		{
			// Keeps the caller's list itself, replacing the initial empty list.
			m_textdefinition = text_def;
			m_font = font;
			m_textausrichtung = textau;
		}
		
		public String getFont()
		{
			return m_font;
		}
		
		public String getTextausrichtung()
		{
			return m_textausrichtung;
		}
		
		public List<String> getTextdefinition()
		{
			return m_textdefinition;
		}
	}

	
	class GrafikDarstellungen
	{
		private List<String> m_grafikdarstellungen = new ArrayList<String>();

		public void setDynamischerWechseltext(List<String> grafik_darstellungen)
		{
			// A null argument keeps the current list, which is the initial empty list unless a
			// list was set before.
			if(grafik_darstellungen != null)
				m_grafikdarstellungen = grafik_darstellungen;
		}

		public List<String> getGrafikDarstellungen()
		{
			// The field starts as an empty list and the setter refuses null, so this returns a
			// list and never null.
			if (m_grafikdarstellungen != null)
				return m_grafikdarstellungen;
			else
				return null;
		}
	}

	
	/**
	 * Meldet diese Klasse als Empfänger am Datenverteiler an
	 * @param karten_objekt Pid des Objekts
	 * @param atgr_name Pid der Attributgruppe
	 * @param aspekt_name Pid des Aspekts
	 * @param rolle Empfängerrolle
	 */
	private void anmeldeLeseDaV(String karten_objekt, String atgr_name, String aspekt_name, ReceiverRole rolle)
	{
		if(_debugAnmelde) System.out.println("Anmelden am DaV (Lesen): " + karten_objekt + " " + atgr_name + "  " + aspekt_name);

		// Looks up group, aspect and object by pid in the connection's data model and subscribes
		// this instance with normal receive options.
		AttributeGroup atg = m_connection.getDataModel().getAttributeGroup(atgr_name);
		Aspect asp = m_connection.getDataModel().getAspect(aspekt_name);  
		DataDescription dataDescription = new DataDescription(atg, asp);
		SystemObject object = m_connection.getDataModel().getObject(karten_objekt);

		m_connection.subscribeReceiver(this, object, dataDescription, ReceiveOptions.normal(), rolle);
	}

	
	/**
	 * Meldet einen Listener an
	 * @param newListener der Listener
	 */
	public void addListener(INeueDatenListener newListener){
		// A listener added twice is called twice per result; removeListener drops only one
		// occurrence.
		m_angemeldeteListener.add(newListener);
	}
	
	/**
	 * Meldet einen Listener ab
	 * @param remListener der Listener
	 */
	public void removeListener(INeueDatenListener remListener){
		m_angemeldeteListener.remove(remListener);
	}
	
	/**
	 * Benachrichtigen 
	 */
	private void benachrichtigeListener(){
		// Called on the worker thread after each matching result, in the order in which the
		// listeners were added.
		for(INeueDatenListener next:m_angemeldeteListener){
			next.neueDaten();
		}
	}
}
