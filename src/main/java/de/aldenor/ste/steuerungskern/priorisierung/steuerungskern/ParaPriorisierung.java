package de.aldenor.ste.steuerungskern.priorisierung.steuerungskern;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.steuerungskern.priorisierung.daten.WVZInhalt;
import de.aldenor.ste.steuerungskern.priorisierung.davKommunikation.DaVKommunikation;
import de.aldenor.ste.steuerungskern.priorisierung.konfig.GlobalAnzeige;
import de.aldenor.ste.steuerungskern.priorisierung.konfig.Konfiguration;
import de.aldenor.ste.steuerungskern.priorisierung.regelklassen.tools.Tools;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;

/**
 * Parameter der Priorisierung von Anzeigeinhalten pro Anlage, Anzeigequerschnitt und Anzeige.
 */
public class ParaPriorisierung extends DaVKommunikation {

	/**
	 * Defaultpriorität, falls noch nichts parametriert ist.
	 */
	private int m_defaultPrioritaet = 0;

	/**
	 * Enthält alle Regeln an einer Anlage und den unterlagerten Objekten
	 */
	private RegelnProAnzeigeTyp m_parameterAnlage = new RegelnProAnzeigeTyp();

	/**
	 * Enthält alle Regeln pro Anzeigequerschnitt (Anzeige, WVZTyp, Regel)
	 */
	private HashMap<SystemObject, RegelnProAnzeigeTyp> m_parameterProAnzeigeQuerschnitt = new HashMap<SystemObject, RegelnProAnzeigeTyp>();

	/**
	 * Enthält alle Regeln pro Anzeige (Anzeige, WVZTyp, Regel).
	 */
	private HashMap<SystemObject, RegelnProAnzeigeTyp> m_parameterProAnzeige = new HashMap<SystemObject, RegelnProAnzeigeTyp>();

	/**
	 * Property change support
	 */
	private PropertyChangeSupport m_pcs = new PropertyChangeSupport(this);
	
	private ClientDavConnection m_connection;
	private String m_anlage;
	private Object m_mutex = new Object();

	public ParaPriorisierung(ClientDavConnection conn, String name) {
		super(conn);
		m_connection = conn;
		m_anlage = name;
		// Without a connection no parameter is received; rules then come only from the addRegel
		// methods, and the default priority stays 0.
		if (conn == null) return;
		anmeldeLeseDaV(name, "atg.sswSbaPriorisierung", "asp.parameterSoll", ReceiverRole.receiver());
		Thread th = new Thread(this);
		th.setName(this.getClass().getName());
		th.start();
	}

	/**
	 * Gibt die Priorität für die übergebene Anzeige zurück. Dabei werden die Inhalte zuerst für die Anzeige, dann für den
	 * Anzeigequerschnitt und als letztes für die Anlage gesucht.<br>
	 * Die Prioritäten werden für den Inhalt und den <code>aspect</code> gesucht.<br>
	 * Ist nichts zu finden wird die Defaultpriorität verwendet.
	 * 
	 * @param anzeige die Anzeigen, für die die Prio bestimmt werden soll.
	 * @param anzeigeQS der Anzeigequerschnitt der Anzeige.
	 * @param inhalt der Inhalt, der in der Anzeige dargestellt werden soll.
	 * @param aspect der aspect, dessen Prio benötigt wird.
	 * @return die Prio des übergebenen Inhaltes, wenn parametriert ist, sonst die Defaultpriorität
	 */
	public int getPrio(SystemObject anzeige, SystemObject anzeigeQS, WVZInhalt inhalt, Aspect aspect) {
		// -1 marks "no priority found" throughout this class, so a configured priority of -1 also
		// ends in the default priority.
		int prio = -1;
		if (anzeige == null) {
			return prio;
		}

		synchronized (m_mutex) {
			RegelnProAnzeigeTyp rProAnzeige = null;
			// Only the most specific level that has an entry for the display or its cross-section
			// is used. If that level holds no rule for the content, the search does not fall back
			// to the coarser level but takes the default.
			if (rProAnzeige == null && m_parameterProAnzeige.containsKey(anzeige)) {
				rProAnzeige = m_parameterProAnzeige.get(anzeige);
			}
			if (rProAnzeige == null && m_parameterProAnzeigeQuerschnitt.containsKey(anzeigeQS)) {
				rProAnzeige = m_parameterProAnzeigeQuerschnitt.get(anzeigeQS);
			}
			if (rProAnzeige == null) {
				rProAnzeige = m_parameterAnlage;
			}
			if (rProAnzeige != null) {
				// getParameter stores an empty list for an unknown type, so this lookup can add
				// entries to the level it reads from.
				ListeMitRegeln liste = rProAnzeige.getParameter((Konfiguration.getInstanz().getGlobalAnzeige(anzeige)).getWZGTyp());
				prio = liste.getPrio(inhalt, aspect);
			}
			// wenn nichts zu finden, dann Default
			if (prio == -1) {
				prio = m_defaultPrioritaet;
			}
		}

		return prio;
	}

	/**
	 * Über einen change-support wird sichergestellt, dass jeder Listener über eine aktualisierte Parametrierung informiert wird-
	 * @param listener
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		m_pcs.addPropertyChangeListener(listener);
	}

	/**
	 * Listener, der informiert werden soll, dass eine Parameter aktualisiert wurde, wird hier abgemeldet
	 * @param listener
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		m_pcs.removePropertyChangeListener(listener);
	}

	/**
	 * Benachrichtigt die Listener, dass eine aktualisierte Parametrierung vorliegt.
	 */
	private void benachrichtigeListener(){
		m_pcs.firePropertyChange("Aktualisierung", null, null);
	}

	/**
	 * Enthaelt alle Regeln, die fuer einen Anzeigentyp relevant sind. (<WVZTyp, Regel>). Der WVZTyp ist z.B. relevant bei Akzeleranzeigen.
	 */
	private class RegelnProAnzeigeTyp {
		/**
		 * Keyed by display type (WVZTyp); each type has its own independent list of rules.
		 */
		private HashMap<SystemObject, ListeMitRegeln> m_parameter = new HashMap<SystemObject, ListeMitRegeln>();

		/**
		 * Erzeugt eine neue Instanz einer Liste zum speichern von Regeln.
		 */
		public RegelnProAnzeigeTyp() {

		}

		/**
		 * Gibt eine Liste mit Inhalten für übergebenen WVZTyp zurück.
		 * 
		 * @param typ 
		 * @return die Liste, falls nicht vorhanden, wird eine neue Liste erzeugt und zurück gegeben.
		 */
		public ListeMitRegeln getParameter(SystemObject typ) {
			ListeMitRegeln flp = null;
			synchronized (m_parameter) {
				// Never returns null: a missing type gets a new empty list, whose getPrio yields
				// -1.
				if (!m_parameter.containsKey(typ)) {
					flp = new ListeMitRegeln();
					m_parameter.put(typ, flp);
				} else {
					flp = m_parameter.get(typ);
				}
			}

			return flp;
		}

		/**
		 * Mapped für jeden Anzeigetyp eine List mit Regeln.
		 * @param parameter
		 */
		public void setParameter(HashMap<SystemObject, ListeMitRegeln> parameter) {
			synchronized (m_parameter) {
				m_parameter = parameter;
			}
		}

		/**
		 * Füllt die Liste mit den Parametern des übergebenen Array
		 * @param array
		 */
		public void auswerteAttributgruppe(Data.Array array) {
			
			// jeden Eintrag mit WVZTyp und Regeln durchgehen
			int n = array.getLength();
			synchronized (m_parameter) {
				// The map is rebuilt from the array; if a type occurs twice, the later entry
				// replaces the earlier one.
				m_parameter.clear();
				for (int i = 0; i < n; i++) {
					Data d = array.getItem(i);
					SystemObject typ = d.getReferenceValue("AnzeigeTyp").getSystemObject();
					ListeMitRegeln liste = new ListeMitRegeln();
					liste.auswerteAttributgruppe(d);
					m_parameter.put(typ, liste);
				}
			}
		}

		public void clear() {
			synchronized (m_parameter) {
				m_parameter.clear();
			}
		}

		@Override
		public String toString() {
			String str = "";
			synchronized (m_parameter){
				for (Map.Entry<SystemObject, ListeMitRegeln> entry : m_parameter.entrySet()) {
					SystemObject key = entry.getKey();
					ListeMitRegeln value = entry.getValue();
					str += "WVZTyp: " + Tools.getObjektName(key) + "\n";
					str += value.toString() + "\n";
				}
			}			
			return str;
		}

	}

	/**
	 * Enthält die Regeln pro Anzeigentyp.
	 * 
	 */
	private class ListeMitRegeln {
		/**
		 * Enthält für einen bestimmten WVZInhalt bzw. Aspekt die Regelpriorität.
		 */
		private HashMap<WVZInhalt, RegelPriorisierung> m_regeln = new HashMap<WVZInhalt, RegelPriorisierung>();

		/**
		 * Füllt die Liste mit Regeln aus der Attributgruppe.
		 * 
		 * @param daten
		 */
		public void auswerteAttributgruppe(Data daten) {
			Data.Array array = daten.getArray("Priorit\u00e4ten");
			int n = array.getLength();
			synchronized (m_regeln){
				// The rules are rebuilt from the array; a later entry whose content equals an
				// earlier key replaces it.
				m_regeln.clear();
				for (int i = 0; i < n; i++) {
					Data d = array.getItem(i);
					WVZInhalt inhalt = new WVZInhalt();
					inhalt.auswerteAttributgruppe(d.getItem("Zeichenfolge"));
					RegelPriorisierung regel = new RegelPriorisierung();
					regel.auswerteAttributGruppe(d.getItem("Priorit\u00e4ten"));
					m_regeln.put(inhalt, regel);
				}
			}
		}

		@Override
		public String toString() {
			String str = "";
			synchronized (m_regeln){
				for (Map.Entry<WVZInhalt, RegelPriorisierung> entry : m_regeln.entrySet()) {
					WVZInhalt key = entry.getKey();
					RegelPriorisierung value = entry.getValue();
					str += "Regel:\n";
					str += key.toString() + "\n";
					str += value.toString() + "\n";
				}
			}

			return str;
		}

		/**
		 * Gibt die Priorität für den Inhalt zurück oder -1.
		 * 
		 * @param inhalt der Inhalt der Priorität.
		 * @param aspect der Aspekt für den die Priorität benötigt wird.
		 * @return die gefundene Priorität, ansonsten -1.
		 *
		 */
		public int getPrio(WVZInhalt inhalt, Aspect aspect) {
			int prio = -1;
			if (inhalt == null) return prio;

			synchronized (m_regeln) {
				// Every rule is checked; when several match by content, the result comes from the
				// one met last in HashMap order.
				for (Map.Entry<WVZInhalt, RegelPriorisierung> entry : m_regeln.entrySet()) {
					WVZInhalt key = entry.getKey();
					RegelPriorisierung value = entry.getValue();
					// gefunden?
					if (inhalt.isInhaltlichGleich(key)) prio = value.getPrio(aspect);

				}
			}

			return prio;
		}

		
		/**
		 * This method adds a rule to the list
		 * 
		 * @param inhalt Content of the rule.
		 * @param prioritaet Priority to set.
		 * @param aspect Aspect to set
		 */
		public void addRegel(WVZInhalt inhalt, int prioritaet, Aspect aspect) {
			RegelPriorisierung prio = null;

			// Adding for an existing content only changes the priority for this aspect, or the
			// general one when aspect is null; priorities for other aspects stay.
			if (m_regeln.containsKey(inhalt)) {
				prio = m_regeln.get(inhalt);
			} else {
				prio = new RegelPriorisierung();
				m_regeln.put(inhalt, prio);
			}

			if (aspect == null) {
				prio.m_prioritaet = prioritaet;
			} else {
				prio.m_prioritaetAspekte.put(aspect, prioritaet);
			}
			m_regeln.put(inhalt, prio);

		}

	}

	/**
	 * Enthält die Prioritäten pro Aspekt einer Regel.
	 */
	private class RegelPriorisierung {

		/**
		 * Priorität kann aspektunabhängig gesetzt werden.
		 */
		private int m_prioritaet = -1;

		/**
		 * Pro Aspekt kann eine Priorität eingetragen werden.
		 */
		private HashMap<Aspect, Integer> m_prioritaetAspekte = new HashMap<Aspect, Integer>();

		public RegelPriorisierung() {
		}
		
		/**
		 * Liefert die Priorität pro Aspekt, falls nicht vorhanden, wird die allgemein gesetzte Priorität <br>
		 * zurück gegeben.
		 * 
		 * @param aspect der Aspekt, für den die Priorität gesucht werden soll
		 * @return die gesuchte Priorität, -1 wenn nicht vorhanden.
		 */
		public int getPrio(Aspect aspect) {
			int prio = -1;

			synchronized (m_prioritaetAspekte) {
				// An aspect-specific priority wins over the general one. A null aspect finds only
				// an entry stored under null, otherwise the general priority, which is -1 if it
				// was never set.
				if (m_prioritaetAspekte.containsKey(aspect)) {
					prio = m_prioritaetAspekte.get(aspect);
				} else {
					prio = m_prioritaet;
				}
			}

			return prio;
		}

		/**
		 * Füllt die Prioritäten aus der übergebenen Attributgruppe.
		 * 
		 * @param daten der Prioritätenblock eines Inhaltes
		 */
		public void auswerteAttributGruppe(Data daten) {
			// Read unscaled, whereas the default priority in the outer class is read scaled.
			m_prioritaet = daten.getItem("Priorit\u00e4t").asUnscaledValue().intValue();

			synchronized (m_prioritaetAspekte) {
				m_prioritaetAspekte.clear();

				Data.Array array = daten.getArray("Schaltgr\u00fcnde");
				int n = array.getLength();
				for (int i = 0; i < n; i++) {
					Data d = array.getItem(i);
					Aspect schaltgrund = (Aspect) d.getReferenceValue("Schaltgrund").getSystemObject();
					int prior = d.getItem("Priorit\u00e4t").asUnscaledValue().intValue();

					// If the same Schaltgrund appears several times, the last entry counts.
					m_prioritaetAspekte.put(schaltgrund, prior);
				}
			}

		}

		@Override
		public String toString() {
			String str = "";
			str += "RegelPriorisierung:\n";
			str += "Priorit\u00e4t: " + m_prioritaet + "\n";
			str += "Priorit\u00e4t pro Aspekt:\n";
			synchronized (m_prioritaetAspekte){
				for (Map.Entry<Aspect, Integer> entry : m_prioritaetAspekte.entrySet()) {
					Aspect key = entry.getKey();
					Integer value = entry.getValue();
	
					// Null keys can come from the received data, so they are printed explicitly
					// instead of calling getPid on them.
					if (key == null){
						str += "-null: " + value + "\n";
					}
					else {
						str += "-" + key.getPid() + ": " + value + "\n";
					}
				}
			}

			return str;
		}


	}

	@Override
	public String toString() {
		String str = "";
		synchronized(m_mutex) {
			str += "\n";
			str += "--- Defaultpriorit\u00e4t: " + m_defaultPrioritaet + "\n";
			str += "--- Parameter Anlage ---\n";
			str += m_parameterAnlage.toString() + "\n";
			str += "--- Parameter Anzeigequerschnitte ---\n";
			// Printed through HashMap.toString, which calls RegelnProAnzeigeTyp.toString for each
			// value.
			str += m_parameterProAnzeigeQuerschnitt.toString() + "\n";
			str += "--- Parameter Anzeige ---\n";
			str += m_parameterProAnzeige.toString() + "\n";
		}

		return str;
	}

	@Override
	public void auswerteAttributgruppen(ResultData[] result) {
		for (ResultData r : result) {
			if (r.getDataDescription().getAttributeGroup().getPid().equals("atg.sswSbaPriorisierung")) {
				auswerteAttributgruppe(r);
				this.benachrichtigeListener();
			}
		}
	}

	private void auswerteAttributgruppe(ResultData r) {
		synchronized (m_mutex) {
			// A result without data resets all three levels and sets the default priority back to
			// 0.
			if (!r.hasData()) {
				// keine daten ==> alle Listen löschen
				m_defaultPrioritaet = 0;
				m_parameterAnlage.clear();
				m_parameterProAnzeigeQuerschnitt.clear();
				m_parameterProAnzeige.clear();
				return;
			}

			Data data = r.getData();

			// Default-Priorität auswerten:
			m_defaultPrioritaet = data.getItem("Defaultpriorit\u00e4t").asScaledValue().intValue();

			// Sämtliche Regeln an der Anlage:
			Data.Array arrayAnlage = data.getArray("AnlageRegeln");
			// The three levels are parsed independently; each replaces its whole previous content.
			auswerteAttributgruppeAnlage(arrayAnlage);

			// Parameter pro anzeigequerschnitt
			Data.Array arrayQS = data.getArray("AnzeigeQuerschnitt");
			auswerteAttributgruppeQuerschnitt(arrayQS);

			// Parameter pro anzeige
			Data.Array arrayAnzeige = data.getArray("Anzeige");
			auswerteAttributgruppeAnzeige(arrayAnzeige);

		}
	}

	/**
	 * Wertet aus, welche Regeln für Anlage(n) gültig sind.
	 * 
	 * @param array
	 */
	private void auswerteAttributgruppeAnlage(Data.Array array) {
		m_parameterAnlage.auswerteAttributgruppe(array);
	}

	/**
	 * Wertet aus, welche Regeln für einen Anzeigequerschnitt zusätzlich zur Anlage gelten.
	 * 
	 * @param array
	 */
	private void auswerteAttributgruppeQuerschnitt(Data.Array array) {
		int n = array.getLength();
		// This lock is taken in addition to m_mutex, which the caller already holds, so m_mutex is
		// always acquired first.
		synchronized (m_parameterProAnzeigeQuerschnitt) {
			m_parameterProAnzeigeQuerschnitt.clear();
			for (int i = 0; i < n; i++) {
				Data d = array.getItem(i);
				SystemObject qs = d.getReferenceValue("AnzeigeQuerschnitt").getSystemObject();
				Data.Array array2 = d.getArray("AnzeigeQuerschnittRegeln");
				RegelnProAnzeigeTyp flpAnzeigenTyp = new RegelnProAnzeigeTyp();
				flpAnzeigenTyp.auswerteAttributgruppe(array2);
				m_parameterProAnzeigeQuerschnitt.put(qs, flpAnzeigenTyp);
			}
		}
	}

	/**
	 * Wertet aus, welche Regeln für eine Anzeige (zusätzlich zu Anlage+Anzeigequerschnitt) gelten
	 * 
	 * @param array
	 */
	private void auswerteAttributgruppeAnzeige(Data.Array array) {
		int n = array.getLength();
		synchronized (m_parameterProAnzeige) {
			m_parameterProAnzeige.clear();
			for (int i = 0; i < n; i++) {
				Data d = array.getItem(i);
				SystemObject anzeige = d.getReferenceValue("Anzeige").getSystemObject();
				Data.Array array2 = d.getArray("AnzeigeRegeln");
				RegelnProAnzeigeTyp flpAnzeigenTyp = new RegelnProAnzeigeTyp();
				flpAnzeigenTyp.auswerteAttributgruppe(array2);
				m_parameterProAnzeige.put(anzeige, flpAnzeigenTyp);
			}
		}
	}

	/**
	 * Fügt eine Regel an der Anlage(n) hinzu.
	 * 
	 * @param wzgTyp Der Typ, für den die Regel gilt.
	 * @param inhalt
	 * @param prioritaet Die Priorität, die gesetzt werden soll.
	 * @param aspect für welchen Aspekt die Priorität gelten soll, null = allgemein für alle sonst nicht spezifizierten Aspekte
	 */
	public void addRegelAllgemein(SystemObject wzgTyp, WVZInhalt inhalt, int prioritaet, Aspect aspect) {
		synchronized (m_mutex) {
			// Rules added here land at plant level, which is used only for displays with no
			// display entry and no cross-section entry.
			ListeMitRegeln flp = m_parameterAnlage.getParameter(wzgTyp);
			flp.addRegel(inhalt, prioritaet, aspect);
		}
	}

	/**
	 * Fügt eine Regel pro Anzeige hinzu.
	 * 
	 * @param anzeige
	 * @param inhalt der Inhalt, zu dem die Priorität hinterlegt werden soll
	 * @param prioritaet die Priorität
	 * @param aspect der Aspekt, für den die Priorität wirken soll, wenn null, dann gilt sie Allgemein
	 */
	public void addRegelAnzeige(SystemObject anzeige, WVZInhalt inhalt, int prioritaet, Aspect aspect) {
		SystemObject wzgTyp = null;
		GlobalAnzeige glAnz = Konfiguration.getInstanz().getGlobalAnzeige(anzeige);
		if (glAnz != null) {
			wzgTyp = glAnz.getWZGTyp();
		}

		synchronized (m_mutex) {
			// A display without a rule set gets one created here. If the configuration knows no such
			// display, the rule is stored under a null type.
			if (!m_parameterProAnzeige.containsKey(anzeige)) {
				RegelnProAnzeigeTyp flp = new RegelnProAnzeigeTyp();
				m_parameterProAnzeige.put(anzeige, flp);
			}

			m_parameterProAnzeige.get(anzeige).getParameter(wzgTyp).addRegel(inhalt, prioritaet, aspect);
		}
	}

}
