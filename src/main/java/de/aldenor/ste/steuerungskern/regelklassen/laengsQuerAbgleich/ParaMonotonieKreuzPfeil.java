package de.aldenor.ste.steuerungskern.regelklassen.laengsQuerAbgleich;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.Data.Array;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.steuerungskern.priorisierung.daten.Richtung.ArbeitsRichtungVN;
import de.aldenor.ste.steuerungskern.priorisierung.daten.WVZInhalt;
import de.aldenor.ste.steuerungskern.priorisierung.davKommunikation.DaVKommunikation;
import de.aldenor.ste.steuerungskern.priorisierung.konfig.Konfiguration;
import de.aldenor.ste.steuerungskern.priorisierung.regelklassen.tools.Tools;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map.Entry;
import java.util.Vector;

/**
 * Repräsentiert die Parameter der Anlage, des Anzeigequerschnittes oder der einzelnen Anzeige für die Monotonieprüfung in Längs- und
 * Querrichtung. Anzeigequerschnitte und Anzeigen können unterschiedlich parametriert sein.
 */
public class ParaMonotonieKreuzPfeil extends DaVKommunikation {

	/**
	 * In diesem Flag wird festgelegt, ob es sich um einen Debug Lauf handelt. Bei einem Debug Lauf werden durch die Software interne Messages auf
	 * der Konsole ausgegeben.
	 */
	private boolean _debug = false;

	/**
	 * PID der Attributgruppe, welche für die Kommunikation mit dem DAV notwendig ist.
	 */
	private String _pidAtg = "atg.sswSbaMonotonieKreuzPfeil";

	/** Schaltgrund bei schwerwiegenden Nebenbedingungen. */
	private Aspect m_schaltgrundAllgemein;

	/** Die eigentlichen Daten. */
	private RegelnProAnzeigeTyp m_parameterAnlage = new RegelnProAnzeigeTyp();
	private HashMap<SystemObject, RegelnProAnzeigeTyp> m_parameterProAnzeigeQuerschnitt = new HashMap<SystemObject, RegelnProAnzeigeTyp>();
	private HashMap<SystemObject, RegelnProAnzeigeTyp> m_parameterProAnzeige = new HashMap<SystemObject, RegelnProAnzeigeTyp>();

	/** PropertyChangeSupport. */
	private PropertyChangeSupport m_pcs = new PropertyChangeSupport(this);

	/** Mutex für asynchronen Datenzugriff. */
	private Object m_mutex = new Object();

	private String m_anlage;

	public static boolean m_junitTest = false;

	/**
	 * Standardkonstruktor. Legt die Default-Werte der Parameter an.
	 * 
	 * @param connection
	 *            Datenverteilerverbindung.
	 * @param anlage
	 *            Anlage aus der Konfiguration.
	 */
	public ParaMonotonieKreuzPfeil(ClientDavConnection connection, String anlage) {
		super(connection);
		m_connection = connection;
		m_anlage = anlage;

		// Runs after m_connection is assigned, because the defaults look up objects in its data
		// model.
		this.definiereDefaultWerte();
	}

	/**
	 * Definiert sinnvolle Default-Werte.
	 */
	private void definiereDefaultWerte() {
		String default_A8SbA_Typ_Wert = "sba.anzeigeTyp.A8.sba_stgt.TypA";
		String default_A8SbA_SchaltgrundPid = "asp.sswSbaMonotonie";
		String default_A8SbA_WvZ120Pid = "wvzInhalt.uz.A8.sba_stgt.tlsZulaessigeHoechst120";
		String default_A8SbA_WvZ100Pid = "wvzInhalt.uz.A8.sba_stgt.tlsZulaessigeHoechst100";
		String default_A8SbA_WvZ80Pid = "wvzInhalt.uz.A8.sba_stgt.tlsZulaessigeHoechst80";
		String default_A8SbA_WvZ60Pid = "wvzInhalt.uz.A8.sba_stgt.tlsZulaessigeHoechst60";
		String default_A8SbA_WvZ40Pid = "wvzInhalt.uz.A8.sba_stgt.tlsZulaessigeHoechst40";
		String default_A8SbA_WvZFsGesperrtPid = "wvzInhalt.uz.A8.sba_stgt.tlsFahrstreifenGesperrt";
		String default_A8SbA_WvZFsWechselnNachRechtsPid = "wvzInhalt.uz.A8.sba_stgt.tlsFahrstreifenWechselnNachRechts";

		// m_junitTest is static and is read here during construction, so it must be set before the
		// object is created. Setting it afterwards only changes the defaults of instances created
		// later.
		if(isJunitTest()) {
			default_A8SbA_Typ_Wert = "bw.uz.B27.streckenBeeinflussungsAnlage.anzeigeTyp.TypA";
			default_A8SbA_WvZFsGesperrtPid = "bw.uz.B27.streckenBeeinflussungsAnlage.wvzInhalt.tlsFahrstreifenGesperrt";
			default_A8SbA_WvZFsWechselnNachRechtsPid = "bw.uz.B27.streckenBeeinflussungsAnlage.wvzInhalt.tlsFahrstreifenWechselnNachRechts";
			default_A8SbA_WvZ60Pid = "bw.uz.B27.streckenBeeinflussungsAnlage.wvzInhalt.tlsZulaessigeHoechst60";
			default_A8SbA_WvZ80Pid = "bw.uz.B27.streckenBeeinflussungsAnlage.wvzInhalt.tlsZulaessigeHoechst80";
			default_A8SbA_WvZ100Pid = "bw.uz.B27.streckenBeeinflussungsAnlage.wvzInhalt.tlsZulaessigeHoechst100";
			default_A8SbA_WvZ120Pid = "bw.uz.B27.streckenBeeinflussungsAnlage.wvzInhalt.tlsZulaessigeHoechst120";
		}

		// Default laden
		DataModel model = m_connection.getDataModel();

		SystemObject typ_Wert = model.getObject(default_A8SbA_Typ_Wert);
		// The cast when building the rule below throws ClassCastException if this PID names an
		// object that is not an Aspect.
		SystemObject monotonieSchaltgrund = model.getObject(default_A8SbA_SchaltgrundPid);
		WVZInhalt wvz120 = new WVZInhalt(m_connection, default_A8SbA_WvZ120Pid);
		WVZInhalt wvz100 = new WVZInhalt(m_connection, default_A8SbA_WvZ100Pid);
		WVZInhalt wvz80 = new WVZInhalt(m_connection, default_A8SbA_WvZ80Pid);
		WVZInhalt wvz60 = new WVZInhalt(m_connection, default_A8SbA_WvZ60Pid);
		WVZInhalt wvz40 = new WVZInhalt(m_connection, default_A8SbA_WvZ40Pid);
		WVZInhalt wvzFsGesperrt = new WVZInhalt(m_connection, default_A8SbA_WvZFsGesperrtPid);
		WVZInhalt wvzFsWechselnNachRechts = new WVZInhalt(m_connection, default_A8SbA_WvZFsWechselnNachRechtsPid);

		ListeMitRegeln monoParaA8SBA = new ListeMitRegeln();
		// The X and Z lists are two separate fixed-size lists from Arrays.asList that hold the
		// same five contents. Adding to or removing from the lists returned by the rule's getters
		// throws UnsupportedOperationException. Both directions are NACHFOLGER.
		monoParaA8SBA
				.addRegel(Arrays.asList(new WVZInhalt[] { wvz120, wvz100, wvz80, wvz60, wvz40 }), Arrays.asList(new WVZInhalt[] { wvzFsGesperrt,
						wvzFsWechselnNachRechts }), Arrays.asList(new WVZInhalt[] { wvz120, wvz100, wvz80, wvz60, wvz40 }),
						ArbeitsRichtungVN.NACHFOLGER, ArbeitsRichtungVN.NACHFOLGER, (Aspect) monotonieSchaltgrund);

		// Only this one display type gets default rules. Displays of any other type get an empty
		// list from getParameter until parameters are received.
		HashMap<SystemObject, ListeMitRegeln> inhaltParaTypA = new HashMap<SystemObject, ListeMitRegeln>();
		inhaltParaTypA.put(typ_Wert, monoParaA8SBA);
		// Replaces the plant's map as a whole, and the map is taken over without copying.
		m_parameterAnlage.setParameter(inhaltParaTypA);
	}

	/**
	 * Meldet das Objekt mit seinen gewünschten Daten zum Empfang bzw. zum Versand an.
	 */
	public void anmeldeDav() {
		// The object itself is the Runnable, and each call starts another thread.
		Thread t = new Thread(this);
		t.setName(this.getClass().getName());
		t.start();

		this.leseDatenDirektUndBeiUpdate(m_anlage, _pidAtg, "asp.parameterSoll", ReceiverRole.receiver());
	}

	/**
	 * Liefert zu einer Anzeige die Regeln der spezifischsten vorhandenen Parametrierung (Anzeige, sonst Anzeigequerschnitt, sonst Anlage) ohne
	 * Berücksichtigung des Schaltgrundes.
	 * 
	 * @param anzeige
	 *            Anzeige.
	 * @return Liste der Regeln.
	 */
	public ListeMitRegeln getParameter(SystemObject anzeige) {
		// Locks are taken in the order m_mutex, then the map of a RegelnProAnzeigeTyp, then the
		// rule vector, and auswerteAttributgruppe nests its locks the same way. The result is a
		// new list, so callers may change it without touching the stored rules, but the rule
		// objects themselves are shared.
		ListeMitRegeln monoParaMerge = new ListeMitRegeln();
		RegelnProAnzeigeTyp monoPara = null;

		// Bestimme, ob es spezifische Parameter für die Anzeige gibt
		synchronized(m_mutex) {
			// A display with its own entry never falls back to its cross-section or to the plant,
			// even for a display type that its entry does not list. Example: the display's entry
			// holds rules only for type B. Asked for a display of type A, the result is empty
			// rather than the cross-section's rules for A.
			if(m_parameterProAnzeige.containsKey(anzeige)) {
				monoPara = m_parameterProAnzeige.get(anzeige);
			}

			// Sonst die Parameter des Querschnitts, sonst die der Anlage verwenden
			if(monoPara == null) {
				// Without a cross-section the plant parameters are used.
				SystemObject aq = Konfiguration.getInstanz().getAnzeigeQuerschnittVonAnzeige(anzeige);
				if(aq != null) {
					if(m_parameterProAnzeigeQuerschnitt.containsKey(aq)) {
						monoPara = m_parameterProAnzeigeQuerschnitt.get(aq);
					}
				}
			}

			// Bestimme aus dem Anzeigetyp die Liste mit Regeln
			if(monoPara == null) {
				monoPara = m_parameterAnlage;
			}

			if(monoPara != null) {
				// Without a display type the result stays empty.
				SystemObject anzeigeTyp = Konfiguration.getInstanz().getWZGTypVonAnzeige(anzeige);

				if(anzeigeTyp != null) {
					// Looking up a type that has no list yet stores a new empty list for it, so
					// this read also adds entries to the map it reads. Those entries are dropped
					// again by the next clear or received data set.
					for(RegelMonotonieKreuzPfeil regel : monoPara.getParameter(anzeigeTyp).getParameter()) {
						monoParaMerge.addRegel(regel);
					}
				}
			}
		}

		return (monoParaMerge);
	}

	/**
	 * Liefert die Schaltgrund bei schwerwiegenden Nebenbedingungen.
	 * 
	 * @return Schaltgrund.
	 */
	public Aspect getSchaltgrundAllgemein() {
		return (m_schaltgrundAllgemein);
	}

	/**
	 * Setzt den Schaltgrund bei schwerwiegenden Nebenbedingungen.
	 * 
	 * @param schaltgrundAllgemein
	 *            Der Schaltgrund.
	 */
	public void setSchaltgrundAllgemein(Aspect schaltgrundAllgemein) {
		m_schaltgrundAllgemein = schaltgrundAllgemein;
	}

	/**
	 * Für einen <code>PropertyChange</code> kann falls gewünscht ein <code>PropertyChangeListener</code> hinzugefügt werden.
	 * 
	 * @param listener
	 *            <code>PropertyChangeListener</code>, welcher über einen erfolgreichen <code>PropertyChange</code> (hier handelt es sich
	 *            um eine Änderung der <code>ATG</code>) informiert werden soll.
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		m_pcs.addPropertyChangeListener(listener);
	}

	/**
	 * Falls ein Verwalter eines <code>PropertyChange</code> nicht mehr vonnöten ist, so kann er mittels dieser Methode abgemeldet werden.
	 * 
	 * @param listener
	 *            <code>PropertyChangeListener</code>, welcher über einen erfolgreichen <code>PropertyChange</code> (hier handelt es sich
	 *            um eine Änderung der <code>ATG</code>) informiert werden soll.
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		m_pcs.removePropertyChangeListener(listener);
	}

	/**
	 * Benachrichtigt die Listener über eine Aktualisierung der Parameter mit einem <code>PropertyChangeEvent</code> ohne alten und neuen Wert.
	 */
	private void benachrichtigeListener() {
		// Both values are null, and PropertyChangeSupport suppresses only equal non-null values,
		// so this event always reaches the listeners.
		m_pcs.firePropertyChange("Aktualisierung", null, null);

		// debug
		if(_debug) System.out.println(toString());
	}

	// *************************************************************************************************
	// ************************************ RegelnProAnzeigeTyp ****************************************
	// *************************************************************************************************

	/**
	 * Regeln pro Anzeigetyp.
	 */
	private class RegelnProAnzeigeTyp {

		/** AnzeigeTyp -> Regeln. */
		private HashMap<SystemObject, ListeMitRegeln> m_parameter = new HashMap<SystemObject, ListeMitRegeln>();

		/**
		 * Standardkonstruktor.
		 */
		public RegelnProAnzeigeTyp() {

		}

		/**
		 * Liefert die Regeln für einen Anzeigetyp.
		 * 
		 * @param anzeigeTyp
		 *            Anzeigetyp.
		 * @return Regeln.
		 */
		public ListeMitRegeln getParameter(SystemObject anzeigeTyp) {
			ListeMitRegeln monoPara;
			// Never returns null: a missing type is given an empty list, which stays in the map.
			synchronized(m_parameter) {
				// Anpassen, wenn noch keine Daten existieren
				if(m_parameter.containsKey(anzeigeTyp) == false) {
					ListeMitRegeln monoPara1 = new ListeMitRegeln();
					m_parameter.put(anzeigeTyp, monoPara1);
				}
				monoPara = m_parameter.get(anzeigeTyp);
			}
			return (monoPara);
		}

		/**
		 * Setzt die Parameter des Anzeigetyps.
		 * 
		 * @param parameter
		 *            Parameter.
		 */
		public void setParameter(HashMap<SystemObject, ListeMitRegeln> parameter) {
			synchronized(m_parameter) {
				// The caller's map is kept without copying, so later changes to it change these
				// rules.
				m_parameter = parameter;
			}
		}

		/**
		 * Befüllt die Regeln pro Anzeigetyp aus dem Datensatz.
		 * 
		 * @param data
		 *            Feld mit den Regeln je Anzeigetyp.
		 */
		public void auswerteAttributgruppe(Array data) {
			int laenge = data.getLength();

			synchronized(m_parameter) {
				// The previous content is dropped first. If the array names the same type twice,
				// the later entry wins.
				m_parameter.clear();

				for(int i = 0; i < laenge; i++) {
					Data datei = data.getItem(i);

					SystemObject anzeigeTyp = datei.getReferenceValue("AnzeigeTyp").getSystemObject();

					ListeMitRegeln reg = new ListeMitRegeln();
					reg.auswerteAttributgruppe(datei);
					m_parameter.put(anzeigeTyp, reg);
				}
			}
		}

		/**
		 * Löscht die Liste mit den Regeln.
		 */
		public void clear() {
			synchronized(m_parameter) {
				m_parameter.clear();
			}
		}

		/***************************
		 * ( non-Javadoc )
		 * 
		 * @see java.lang.Object#toString()
		 **************************/
		@Override
		public String toString() {
			String text = "";

			synchronized(m_parameter) {
				for(Entry<SystemObject, ListeMitRegeln> eintrag : m_parameter.entrySet()) {
					SystemObject typ = eintrag.getKey();
					ListeMitRegeln liste = eintrag.getValue();

					text += "WVZTyp: " + Tools.getObjektName(typ) + "\n";
					text += liste.toString() + "\n";
				}
			}
			return (text);
		}

		/**
		 * Liefert die Parameter.
		 * 
		 * @return Parameter.
		 */
		public HashMap<SystemObject, ListeMitRegeln> getParameter() {
			// Returns the internal map itself, and reading or changing it through this reference
			// takes no lock.
			return m_parameter;
		}
	}

	// *************************************************************************************************
	// ************************************* ListeMitRegeln ********************************************
	// *************************************************************************************************

	/**
	 * Enthält eine Parametrisierungsliste für Regeln.
	 */
	public class ListeMitRegeln {

		/** Liste mit Regeln. */
		private Vector<RegelMonotonieKreuzPfeil> m_parameter = new Vector<RegelMonotonieKreuzPfeil>();

		/**
		 * Standardkonstruktor.
		 */
		public ListeMitRegeln() {

		}

		/**
		 * Fügt eine Regel hinzu.
		 * 
		 * @param regel
		 *            Eine Regel.
		 */
		public void addRegel(RegelMonotonieKreuzPfeil regel) {
			synchronized(m_parameter) {
				m_parameter.add(regel);
			}
		}

		/**
		 * Liefert eine Kopie der Liste mit den Regeln.
		 * 
		 * @return Kopie der Regeln, bei keinen Daten eine leere Liste.
		 */
		public Vector<RegelMonotonieKreuzPfeil> getParameter() {
			// A copy, so the caller can iterate without holding the lock. The rule objects are not
			// copied.
			Vector<RegelMonotonieKreuzPfeil> parameter = new Vector<RegelMonotonieKreuzPfeil>();
			synchronized(m_parameter) {
				for(RegelMonotonieKreuzPfeil regel : m_parameter) {
					parameter.add(regel);
				}
			}

			return parameter;
		}

		/**
		 * Befüllt die Liste mit den Regeln aus dem Datensatz.
		 * 
		 * @param data
		 *            Datensatz mit dem Feld "Regeln".
		 */
		public void auswerteAttributgruppe(Data data) {
			Data.Array regeln = data.getArray("Regeln");
			int laenge = regeln.getLength();

			synchronized(m_parameter) {
				// The old rules are dropped even if the new array is empty.
				m_parameter.clear();

				for(int i = 0; i < laenge; i++) {
					RegelMonotonieKreuzPfeil regel = new RegelMonotonieKreuzPfeil();
					regel.auswerteAttributgruppe(regeln.getItem(i));
					m_parameter.add(regel);
				}
			}

		}

		/**
		 * Fügt eine Regel hinzu
		 * 
		 * @param anzeigenInhalt
		 *            Anzeigeninhalt
		 * @param anzeigenInhaltVorgaengerNachfolgerLaengs
		 *            Inhalt des Vorgänger Nachfolgers in Längsrichtung
		 * @param anzeigenInhaltVorgaengerNachfolgerQuer
		 *            Inhalt des Vorgänger Nachfolgers in Querrichtung
		 * @param richtungLaengs
		 *            LängsRichtung.
		 * @param richtungQuer
		 *            QuerRichtung.
		 * @param schaltgrund
		 *            Schaltgrund der zugehörigen Regel.
		 */
		public void addRegel(List<WVZInhalt> anzeigenInhalt, List<WVZInhalt> anzeigenInhaltVorgaengerNachfolgerLaengs,
				List<WVZInhalt> anzeigenInhaltVorgaengerNachfolgerQuer, ArbeitsRichtungVN richtungLaengs, ArbeitsRichtungVN richtungQuer,
				Aspect schaltgrund) {
			synchronized(m_parameter) {
				// The NACHFOLGER defaults of the fields are overwritten by the arguments. The
				// lists are stored by reference, not copied.
				RegelMonotonieKreuzPfeil regel = new RegelMonotonieKreuzPfeil();
				regel.setSchaltgrundRegel(schaltgrund);
				regel.setAnzeigenInhalt(anzeigenInhalt);
				regel.setAnzeigenInhaltVorgaengerNachfolgerLaengs(anzeigenInhaltVorgaengerNachfolgerLaengs);
				regel.setAnzeigenInhaltVorgaengerNachfolgerQuer(anzeigenInhaltVorgaengerNachfolgerQuer);
				regel.setRichtungLaengs(richtungLaengs);
				regel.setRichtungQuer(richtungQuer);
				m_parameter.add(regel);
			}
		}

		/***************************
		 * ( non-Javadoc )
		 * 
		 * @see java.lang.Object#toString()
		 **************************/
		@Override
		public String toString() {
			String text = "";

			synchronized(m_parameter) {
				text += "Regeln:\n";
				for(RegelMonotonieKreuzPfeil regel : m_parameter) {
					text += regel.toString() + "\n";
				}
			}

			return (text);
		}
	}

	// *************************************************************************************************
	// *************************************** RegelMonotonie ******************************************
	// *************************************************************************************************

	/**
	 * Enthält eine Parametrisierung für die Monotonieregel.
	 */
	public class RegelMonotonieKreuzPfeil {

		/** Schaltgrund. */
		private Aspect m_schaltgrundRegel;

		/** gibt die Richtung an */
		private ArbeitsRichtungVN m_richtungLaengs = ArbeitsRichtungVN.NACHFOLGER; // Defaultwert

		/** gibt die Richtung an */
		private ArbeitsRichtungVN m_richtungQuer = ArbeitsRichtungVN.NACHFOLGER; // Defaultwert

		/** Anzeigeninhalt */
		private List<WVZInhalt> m_anzeigenInhalt = new ArrayList<WVZInhalt>();

		/** Anzeigeninhalt des Vorgänger Nachfolgers. */
		private List<WVZInhalt> m_anzeigenInhaltVorgaengerNachfolgerLaengs = new ArrayList<WVZInhalt>();

		/** Anzeigeninhalt des Vorgänger Nachfolgers. */
		private List<WVZInhalt> m_anzeigenInhaltVorgaengerNachfolgerQuer = new ArrayList<WVZInhalt>();

		/**
		 * Liefert, ob in Längsrichtung der Vorgänger verglichen wird.
		 * 
		 * @return <code>true</code>, wenn die Längsrichtung VORGAENGER ist.
		 */
		public boolean isRichtungVorgaengerLaengs() {
			// Only VORGAENGER yields true; NACHFOLGER and null both yield false.
			return (m_richtungLaengs == ArbeitsRichtungVN.VORGAENGER);
		}

		/**
		 * Liefert, ob in Querrichtung der Vorgänger verglichen wird.
		 * 
		 * @return <code>true</code>, wenn die Querrichtung VORGAENGER ist.
		 */
		public boolean isRichtungVorgaengerQuer() {
			return (m_richtungQuer == ArbeitsRichtungVN.VORGAENGER);
		}

		/**
		 * Wertet den Datensatz einer Regel aus; derzeit ohne Wirkung.
		 * 
		 * @param data
		 *            Datensatz der Regel.
		 */
		public void auswerteAttributgruppe(Data data) {

		}

		/**
		 * Liefert den Schaltgrund
		 * 
		 * @return Schaltgrund.
		 */
		public Aspect getSchaltgrundRegel() {
			return m_schaltgrundRegel;
		}

		/**
		 * Setzt den Schaltgrund.
		 * 
		 * @param schaltgrund
		 *            Schaltgrund.
		 */
		public void setSchaltgrundRegel(Aspect schaltgrund) {
			m_schaltgrundRegel = schaltgrund;
		}

		/***************************
		 * ( non-Javadoc )
		 * 
		 * @see java.lang.Object#toString()
		 **************************/
		@Override
		public String toString() {
			String text = "";
			// X is the display's own content, Y the content for the longitudinal neighbour and Z
			// the content for the cross neighbour.
			text += "Längsrichtung: " + m_richtungLaengs + "\n";
			text += "Querrichtung:  " + m_richtungQuer + "\n";
			text += "X = " + "\n";
			for(WVZInhalt relWert : m_anzeigenInhalt) {
				text += "-" + Tools.getWVZInhalt(relWert) + "\n";
			}
			text += "\n";
			text += "Y = " + "\n";
			for(WVZInhalt relWert : m_anzeigenInhaltVorgaengerNachfolgerLaengs) {
				text += "-" + Tools.getWVZInhalt(relWert) + "\n";
			}
			text += "\n";
			text += "Z = " + "\n";
			for(WVZInhalt relWert : m_anzeigenInhaltVorgaengerNachfolgerQuer) {
				text += "-" + Tools.getWVZInhalt(relWert) + "\n";
			}
			return (text + "\n");
		}

		/**
		 * Liefert die Richtung.
		 * 
		 * @return Richtung
		 */
		public ArbeitsRichtungVN getRichtungLaengs() {
			return m_richtungLaengs;
		}

		/**
		 * Richtung für Regeln
		 * 
		 * @param richtung
		 *            Richtung.
		 */
		public void setRichtungLaengs(ArbeitsRichtungVN richtung) {
			m_richtungLaengs = richtung;
		}

		/**
		 * Liefert die Richtung.
		 * 
		 * @return Richtung
		 */
		public ArbeitsRichtungVN getRichtungQuer() {
			return m_richtungQuer;
		}

		/**
		 * Richtung für Regeln
		 * 
		 * @param richtung
		 *            Richtung.
		 */
		public void setRichtungQuer(ArbeitsRichtungVN richtung) {
			m_richtungQuer = richtung;
		}

		/**
		 * Liefert den Anzeigeninhalt
		 * 
		 * @return Anzeigeninhalt
		 */
		public List<WVZInhalt> getAnzeigenInhalt() {
			// Returns the stored list itself. For the default rule this is a fixed-size list.
			return m_anzeigenInhalt;
		}

		/**
		 * Setzt den Anzeigeninhalt.
		 * 
		 * @param anzeigenInhalt
		 *            Anzeigeninhalt
		 */
		public void setAnzeigenInhalt(List<WVZInhalt> anzeigenInhalt) {
			m_anzeigenInhalt = anzeigenInhalt;
		}

		/**
		 * Liefert den Anzeigeninhalt des in Längsrichtung benachbarten Vorgänger/Nachfolger.
		 * 
		 * @return Anzeigeninhalt des Vorgänger/Nachfolger
		 */
		public List<WVZInhalt> getAnzeigenInhaltVorgaengerNachfolgerLaengs() {
			return m_anzeigenInhaltVorgaengerNachfolgerLaengs;
		}

		/**
		 * Setzt den Anzeigeninhalt des Vorgänger/Nachfolger.
		 * 
		 * @param anzeigenInhaltV
		 *            Anzeigeninhalt des Vorgänger/Nachfolger
		 */
		public void setAnzeigenInhaltVorgaengerNachfolgerLaengs(List<WVZInhalt> anzeigenInhaltV) {
			m_anzeigenInhaltVorgaengerNachfolgerLaengs = anzeigenInhaltV;
		}

		/**
		 * Liefert den Anzeigeninhalt des in Querrichtung benachbarten Vorgänger/Nachfolger.
		 * 
		 * @return Anzeigeninhalt des Vorgänger/Nachfolger
		 */
		public List<WVZInhalt> getAnzeigenInhaltVorgaengerNachfolgerQuer() {
			return m_anzeigenInhaltVorgaengerNachfolgerQuer;
		}

		/**
		 * Setzt den Anzeigeninhalt des Vorgänger/Nachfolger.
		 * 
		 * @param anzeigenInhaltV
		 *            Anzeigeninhalt des Vorgänger/Nachfolger
		 */
		public void setAnzeigenInhaltVorgaengerNachfolgerQuer(List<WVZInhalt> anzeigenInhaltV) {
			m_anzeigenInhaltVorgaengerNachfolgerQuer = anzeigenInhaltV;
		}
	}

	/**
	 * Wertet die empfangende ATG aus. Dabei wird jede <code>Attributgruppe</code> nach ihrer PID geprüft und bei Bedarf
	 * <code>auswerteAttributgruppe()</code> ausgeführt.
	 * 
	 * @param results
	 *            Die empfangenden Daten.
	 */
	@Override
	public void auswerteAttributgruppen(ResultData[] results) {
		// Listeners are notified once per matching result, so two results for this attribute group
		// in one call give two events. Each notification happens after auswerteAttributgruppe has
		// released m_mutex.
		for(ResultData result : results) {
			// ATG beschreibt Parameter für Schaltgründe der Regelgruppe
			if(result.getDataDescription().getAttributeGroup().getPid().equals(_pidAtg)) {
				// Übertragen der Informationen in verständliche Variablen
				auswerteAttributgruppe(result);

				// Benachrichtigung der Verwalter
				benachrichtigeListener();
			}
		}
	}

	/**
	 * Übertragen der Informationen in verständliche Variablen.
	 * 
	 * @param data
	 *            Datensatz mit den Parametern der Monotonieprüfung.
	 */
	private void auswerteAttributgruppe(ResultData data) {
		// Initialisieren der Map für die abgefragten Daten mittels Mutex;
		synchronized(m_mutex) {
			// Without data every level is cleared, including the plant defaults set in the
			// constructor. From then on getParameter returns an empty list for every display until
			// a data set arrives.
			if(!data.hasData()) {
				m_schaltgrundAllgemein = null;
				m_parameterAnlage.clear();
				m_parameterProAnzeigeQuerschnitt.clear();
				m_parameterProAnzeige.clear();
			}
			else {
				Data parameter = data.getData();
				// The cast throws ClassCastException if the referenced object is not an Aspect.
				m_schaltgrundAllgemein = (Aspect) parameter.getReferenceValue("SchaltgrundAllgemein").getSystemObject();
				// All three levels are replaced while m_mutex is held, so getParameter sees either
				// the old or the complete new parameters, never a mix of both.
				auswerteAttributgruppeAnlage(parameter.getArray("AnlageRegeln"));
				auswerteAttributgruppeQuerschnitt(parameter.getArray("AnzeigeQuerschnitt"));
				auswerteAttributgruppeAnzeige(parameter.getArray("Anzeige"));
			}
		}
	}

	/**
	 * Befüllt die Regeln der Anlage.
	 * 
	 * @param data
	 *            Feld mit den Regeln der Anlage.
	 */
	private void auswerteAttributgruppeAnlage(Data.Array data) {
		m_parameterAnlage.auswerteAttributgruppe(data);
	}

	/**
	 * Befüllt die Regeln pro Anzeigequerschnitt.
	 * 
	 * @param data
	 *            Feld mit den Regeln pro Anzeigequerschnitt.
	 */
	private void auswerteAttributgruppeQuerschnitt(Data.Array data) {
		int laenge = data.getLength();

		synchronized(m_parameterProAnzeigeQuerschnitt) {
			m_parameterProAnzeigeQuerschnitt.clear();

			for(int i = 0; i < laenge; i++) {
				Data datei = data.getItem(i);

				// A cross-section listed twice keeps only its later entry.
				SystemObject anzeigeQuerschnitt = datei.getReferenceValue("AnzeigeQuerschnitt").getSystemObject();

				Data.Array regeln = datei.getArray("AnzeigeQuerschnittRegeln");

				RegelnProAnzeigeTyp reg = new RegelnProAnzeigeTyp();
				reg.auswerteAttributgruppe(regeln);
				m_parameterProAnzeigeQuerschnitt.put(anzeigeQuerschnitt, reg);
			}
		}
	}

	/**
	 * Befüllt die Regeln pro Anzeige.
	 * 
	 * @param data
	 *            Feld mit den Regeln pro Anzeige.
	 */
	private void auswerteAttributgruppeAnzeige(Data.Array data) {
		int laenge = data.getLength();

		synchronized(m_parameterProAnzeige) {
			m_parameterProAnzeige.clear();

			for(int i = 0; i < laenge; i++) {
				Data datei = data.getItem(i);

				// A display listed twice keeps only its later entry.
				SystemObject anzeige = datei.getReferenceValue("Anzeige").getSystemObject();

				Data.Array regeln = datei.getArray("AnzeigeRegeln");

				RegelnProAnzeigeTyp reg = new RegelnProAnzeigeTyp();
				reg.auswerteAttributgruppe(regeln);
				m_parameterProAnzeige.put(anzeige, reg);
			}
		}
	}

	/**
	 * Zum Erzeugen von Regeln für die Parameter der Anlage.
	 * 
	 * @param anzeigeTyp
	 *            Anzeigetyp für den neuen Eintrag in den Parametern.
	 * @param anzeigenInhalt
	 *            Liste mit denen zu vergleichenden Inhalten.
	 * @param anzeigenVorgaengerNachfolgerInhaltLaengs
	 *            Liste mit den für das Vorgänger Nachfolger Verhältnis.
	 * @param anzeigenVorgaengerNachfolgerInhaltQuer
	 *            Liste mit den für das Vorgänger Nachfolger Verhältnis.
	 * @param richtungLaengs
	 *            Richtung der Nachbarvergleiche.
	 * @param richtungQuer
	 *            Richtung der Nachbarvergleiche.
	 * @param schaltgrund
	 *            Schaltgrund der Regel.
	 */
	public void addRegelAllgemein(SystemObject anzeigeTyp, List<WVZInhalt> anzeigenInhalt,
			List<WVZInhalt> anzeigenVorgaengerNachfolgerInhaltLaengs, List<WVZInhalt> anzeigenVorgaengerNachfolgerInhaltQuer, ArbeitsRichtungVN richtungLaengs,
			ArbeitsRichtungVN richtungQuer, Aspect schaltgrund) {

		// Appends to the existing rules of the type. A type without rules first gets an empty
		// list.
		RegelnProAnzeigeTyp atg = m_parameterAnlage;

		// Hinzufügen
		atg.getParameter(anzeigeTyp).addRegel(anzeigenInhalt, anzeigenVorgaengerNachfolgerInhaltLaengs, anzeigenVorgaengerNachfolgerInhaltQuer,
				richtungLaengs, richtungQuer, schaltgrund);
	}

	/**
	 * Zum Erzeugen von Regeln für die Parameter eines Anzeigequerschnitts.
	 * 
	 * @param aq
	 *            Anzeigequerschnitt
	 * @param anzeigeTyp
	 *            Anzeigetyp für den neuen Eintrag in den Parametern.
	 * @param anzeigenInhalt
	 *            Liste mit denen zu vergleichenden Inhalten.
	 * @param anzeigenVorgaengerNachfolgerInhaltLaengs
	 *            Liste mit den für das Vorgänger Nachfolger Verhältnis.
	 * @param anzeigenVorgaengerNachfolgerInhaltQuer
	 *            Liste mit den für das Vorgänger Nachfolger Verhältnis.
	 * @param richtungLaengs
	 *            Richtung der Nachbarvergleiche.
	 * @param richtungQuer
	 *            Richtung der Nachbarvergleiche.
	 * @param schaltgrund
	 *            Schaltgrund der Regel.
	 */
	public void addRegelAnzeigeQuerschnitt(SystemObject aq, SystemObject anzeigeTyp, List<WVZInhalt> anzeigenInhalt,
			List<WVZInhalt> anzeigenVorgaengerNachfolgerInhaltLaengs, List<WVZInhalt> anzeigenVorgaengerNachfolgerInhaltQuer,
			ArbeitsRichtungVN richtungLaengs, ArbeitsRichtungVN richtungQuer, Aspect schaltgrund) {

		// Anpassen der Parameter für den Anzeigequerschnitt
		if(m_parameterProAnzeigeQuerschnitt.containsKey(aq) == false) {
			// Creates the cross-section entry on first use, so later calls for the same
			// cross-section add to it.
			RegelnProAnzeigeTyp atg = new RegelnProAnzeigeTyp();
			m_parameterProAnzeigeQuerschnitt.put(aq, atg);
		}

		RegelnProAnzeigeTyp atg = m_parameterProAnzeigeQuerschnitt.get(aq);
		if(atg != null) {
			// Hinzufügen
			atg.getParameter(anzeigeTyp).addRegel(anzeigenInhalt, anzeigenVorgaengerNachfolgerInhaltLaengs, anzeigenVorgaengerNachfolgerInhaltQuer,
					richtungLaengs, richtungQuer, schaltgrund);
		}
	}

	/***************************
	 * ( non-Javadoc )
	 * 
	 * @see java.lang.Object#toString()
	 **************************/
	@Override
	public String toString() {
		String text = "";
		text += "Parameter Monotonie Quer-/Laengs" + "\n";
		text += "================================" + "\n";
		text += "Parameter Anlage:" + "\n";
		text += "=================" + "\n";
		text += m_parameterAnlage.toString();
		text += "Parameter pro Anzeigequerschnitt:" + "\n";
		text += "=================================" + "\n";
		for(Entry<SystemObject, RegelnProAnzeigeTyp> eintrag : m_parameterProAnzeigeQuerschnitt.entrySet()) {
			SystemObject anzeigeQuerschnitt = eintrag.getKey();
			RegelnProAnzeigeTyp monoPara = eintrag.getValue();

			text += Tools.getObjektName(anzeigeQuerschnitt) + "\n";
			text += monoPara.toString();
		}
		text += "Parameter pro Anzeige:" + "\n";
		text += "======================" + "\n";
		for(Entry<SystemObject, RegelnProAnzeigeTyp> eintrag : m_parameterProAnzeige.entrySet()) {
			SystemObject anzeige = eintrag.getKey();
			RegelnProAnzeigeTyp monoPara = eintrag.getValue();

			text += Tools.getObjektName(anzeige) + "\n";
			text += monoPara.toString();
		}

		return (text);
	}

	/**
	 * Erzeugt einen Datensatz der ATG aus den aktuellen Parametern.
	 * 
	 * @return Datensatz oder <code>null</code> ohne Verbindung.
	 */
	public Data erzeugeAttributgruppe() {
		// Vorbereitung der Übertragungsdaten
		if(m_connection == null) return (null);

		ClientDavConnection conn = m_connection;
		String atgPid = _pidAtg;

		DataModel model = conn.getDataModel();
		AttributeGroup atgParameter = model.getAttributeGroup(atgPid);
		Data param = m_connection.createData(atgParameter);

		// Setzen der Inhalte
		param.getReferenceValue("SchaltgrundAllgemein").setSystemObject(this.getSchaltgrundAllgemein());

		// Uses the same three array names that auswerteAttributgruppe reads.
		erzeugeAnlageRegeln(param.getArray("AnlageRegeln"));
		erzeugeAnzeigeQuerschnittRegeln(param.getArray("AnzeigeQuerschnitt"));
		erzeugeAnzeigeRegeln(param.getArray("Anzeige"));

		// Rückgabe
		return param;
	}

	/**
	 * Befüllt die ATG für die Regeln.
	 * 
	 * @param regelnAtg
	 *            ATG für die Regeln.
	 */
	private void erzeugeAnlageRegeln(Array regelnAtg) {
		erzeugeRegeln(regelnAtg, this.getParameterAnlage());
	}

	/**
	 * Befüllt die ATG für die Querschnittsregeln.
	 * 
	 * @param aqRegelnAtg
	 *            ATG für die Regeln.
	 */
	private void erzeugeAnzeigeQuerschnittRegeln(Array aqRegelnAtg) {
		// Anzahl der Datensätze setzen
		HashMap<SystemObject, RegelnProAnzeigeTyp> map = this.getParameterProAnzeigeQuerschnitt();
		int size = map.size();
		// The array length must be set before getItem can address entries 0 to size - 1. Entries
		// follow HashMap iteration order, which is unspecified.
		aqRegelnAtg.setLength(size);
		int i = 0;

		// Werte setzen
		for(Entry<SystemObject, RegelnProAnzeigeTyp> eintrag : map.entrySet()) {
			SystemObject aq = eintrag.getKey();
			RegelnProAnzeigeTyp regelnAnlage = eintrag.getValue();
			Data datenDatensatz = aqRegelnAtg.getItem(i++);
			datenDatensatz.getReferenceValue("AnzeigeQuerschnitt").setSystemObject(aq);
			erzeugeRegeln(datenDatensatz.getArray("AnzeigeQuerschnittRegeln"), regelnAnlage);
		}
	}

	/**
	 * Befüllt die ATG für die Anzeigeregeln.
	 * 
	 * @param anzeigeRegelnAtg
	 *            ATG für die Regeln.
	 */
	private void erzeugeAnzeigeRegeln(Array anzeigeRegelnAtg) {
		// Anzahl der Datensätze setzen
		HashMap<SystemObject, RegelnProAnzeigeTyp> map = this.getParameterProAnzeige();
		int size = map.size();
		// As for cross-sections: the length is set first, and the entries follow HashMap order.
		anzeigeRegelnAtg.setLength(size);
		int i = 0;

		// Werte setzen
		for(Entry<SystemObject, RegelnProAnzeigeTyp> eintrag : map.entrySet()) {
			SystemObject anzeige = eintrag.getKey();
			RegelnProAnzeigeTyp regelnAnlage = eintrag.getValue();
			Data datenDatensatz = anzeigeRegelnAtg.getItem(i++);
			datenDatensatz.getReferenceValue("Anzeige").setSystemObject(anzeige);
			erzeugeRegeln(datenDatensatz.getArray("AnzeigeRegeln"), regelnAnlage);
		}
	}

	/**
	 * Befüllt die ATG für einen RegelnProAnzeigeTyp; derzeit werden keine Regeln übertragen.
	 * 
	 * @param data
	 *            ATG für die Regeln.
	 * @param regelnAnlage
	 *            Regeln pro Anzeigetyp.
	 */
	private void erzeugeRegeln(Array data, RegelnProAnzeigeTyp regelnAnlage) {
	}

	/**
	 * @return the m_parameterAnlage
	 */
	public RegelnProAnzeigeTyp getParameterAnlage() {
		// Returns the internal object, not a copy. Changes through it take no m_mutex lock.
		return m_parameterAnlage;
	}

	/**
	 * @return the m_parameterProAnzeigeQuerschnitt
	 */
	public HashMap<SystemObject, RegelnProAnzeigeTyp> getParameterProAnzeigeQuerschnitt() {
		// Returns the internal map, not a copy. Changes through it take no m_mutex lock.
		return m_parameterProAnzeigeQuerschnitt;
	}

	/**
	 * @return the m_parameterProAnzeige
	 */
	public HashMap<SystemObject, RegelnProAnzeigeTyp> getParameterProAnzeige() {
		return m_parameterProAnzeige;
	}

	/**
	 * @return isJunitTest
	 */
	public boolean isJunitTest() {
		return m_junitTest;
	}

	/**
	 * @param test
	 *            isJunitTest to set
	 */
	public void setJunitTest(boolean test) {
		// The flag is static, so this changes it for all instances, but it only affects instances
		// created afterwards.
		m_junitTest = test;
	}
}
