package de.aldenor.ste.sonderprogrammGenerator.parameter;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Klasse fuer den Zugriff auf die Parameter <code>atg.vorgängerNachfolger</code>
 */
public class ParameterVorgaengerNachfolger {

	/**
	 * Parameter <code>atg.vorgängerNachfolger</code>
	 */
	private HashMap<SystemObject, VorgaengerNachfolger> m_nachbarn;

	/**
	 * Standardkonstruktor
	 * 
	 * @param verbindung
	 *            Verbindung zum Datenverteiler
	 */
	public ParameterVorgaengerNachfolger(ClientDavConnection verbindung) {
	}

	/**
	 * Standardkonstruktor
	 * 
	 * @param datum
	 *            das Datum, das die Parameter enthaelt
	 */
	public ParameterVorgaengerNachfolger(ResultData datum) {
		// Delegates to setDaten, so a null datum or one without data leaves the map null, and
		// every getter then returns null.
		this.setDaten(datum);
	}

	/**
	 * Setzt die Daten für die aktuell betrachteten Elementen.
	 * 
	 * @param daten
	 *            Parameterdaten
	 */
	public void setDaten(ResultData daten) {
		// A null result changes nothing, and the neighbour data from the previous call stays in
		// place.
		if(daten != null) {
			if(daten.hasData()) {
				// The map is created on the first result that carries data and is kept from then
				// on. Every later result replaces its whole content.
				if(m_nachbarn == null) {
					m_nachbarn = new HashMap<SystemObject, VorgaengerNachfolger>();
				}
				else {
					m_nachbarn.clear();
				}

				Data datenWurzel = daten.getData();

				// Loop ueber alle Beziehungen
				for(int i = 0; i < datenWurzel.getArray("Beziehungen").getLength(); i++) {
					// Each entry of Beziehungen describes the neighbours of one Anzeige, in both
					// the longitudinal and the transverse direction.
					Data beziehung = datenWurzel.getArray("Beziehungen").getItem(i);

					// Objekt fuer alle Beziehungen eines Elements anlegen
					VorgaengerNachfolger nachfolger = new VorgaengerNachfolger();

					// Anzeige
					SystemObject anzeige = beziehung.getReferenceValue("Anzeige")
							.getSystemObject();

					// Daten fuer die Nachbarn in Laengsrichtung

					NachbarAnzeigen laengRicht = new NachbarAnzeigen();

					// Direkter Vorgaenger
					laengRicht.setDirekterVorgaenger(beziehung.getItem("Längsrichtung")
							.getReferenceValue("DirekterVorgänger").getSystemObject());
					// Direkte Nachfolger
					for(int j = 0; j < beziehung.getItem("Längsrichtung")
							.getReferenceArray("DirekteNachfolger").getLength(); j++) {
						// Successors are added in array order. With an empty array
						// addDirekterNachfolger is never called, so the list stays null rather
						// than empty.
						laengRicht.addDirekterNachfolger(beziehung.getItem("Längsrichtung")
								.getReferenceArray("DirekteNachfolger").getSystemObject(j));
					}
					// Vorgaenger gleichen Typs
					laengRicht.setVorgaengerGleicherTyp(beziehung.getItem("Längsrichtung")
							.getReferenceValue("VorgängerGleichenTyps").getSystemObject());
					// Nachfolger gleichen Typs
					for(int j = 0; j < beziehung.getItem("Längsrichtung")
							.getReferenceArray("NachfolgerGleichenTyps").getLength(); j++) {
						// As with the direct successors, an empty NachfolgerGleichenTyps array
						// leaves this list null.
						laengRicht.addNachfolgerGleicherTyp(beziehung.getItem("Längsrichtung")
								.getReferenceArray("NachfolgerGleichenTyps").getSystemObject(j));
					}

					// Nachbardaten in Laengsrichtung an den Nachfolger
					// uebergeben
					nachfolger.setLaengsRichtung(laengRicht);

					// Daten fuer die Nachbarn in Querrichtung

					NachbarAnzeigen querRicht = new NachbarAnzeigen();

					// Direkter Vorgaenger
					querRicht.setDirekterVorgaenger(beziehung.getItem("Querrichtung")
							.getReferenceValue("DirekterVorgänger").getSystemObject());
					// Direkte Nachfolger
					for(int j = 0; j < beziehung.getItem("Querrichtung")
							.getReferenceArray("DirekteNachfolger").getLength(); j++) {
						// The same rule as in the longitudinal direction applies: an empty array
						// leaves the list null.
						querRicht.addDirekterNachfolger(beziehung.getItem("Querrichtung")
								.getReferenceArray("DirekteNachfolger").getSystemObject(j));
					}
					// Vorgaenger gleichen Typs
					querRicht.setVorgaengerGleicherTyp(beziehung.getItem("Querrichtung")
							.getReferenceValue("VorgängerGleichenTyps").getSystemObject());
					// Nachfolger gleichen Typs
					for(int j = 0; j < beziehung.getItem("Querrichtung")
							.getReferenceArray("NachfolgerGleichenTyps").getLength(); j++) {
						querRicht.addNachfolgerGleicherTyp(beziehung.getItem("Querrichtung")
								.getReferenceArray("NachfolgerGleichenTyps").getSystemObject(j));
					}

					// Nachbardaten in Querrichtung an den Nachfolger uebergeben
					nachfolger.setQuerRichtung(querRicht);

					// The map is keyed by Anzeige, so a display listed twice keeps only its last
					// entry. The map was cleared first, so displays missing from this result
					// have no entries.
					m_nachbarn.put(anzeige, nachfolger);
				}
			}
			else {
				// A result without data empties the map but keeps the instance, so all getters
				// then return null for every display.
				if(m_nachbarn != null) {
					m_nachbarn.clear();
				}
			}
		}
	}

	/**
	 * Liefert alle Parameter in einem String geeigneten Format.
	 * 
	 * @return Parameter in der Form eines Strings
	 */
	@Override
	public String toString() {
		StringBuffer inhalt = new StringBuffer();
		inhalt.append("Nachbarn  : " + m_nachbarn);

		return inhalt.toString();
	}

	/**
	 * Liefert den direkten Vorgaenger in Querrichtung
	 * 
	 * @param anzeige
	 *            Anzeige fuer die Nachbarn gesucht werden
	 * @return den direkten Vorgaenger in Querrichtung
	 */
	public SystemObject getDirektenVorgaengerInQuerRichtung(SystemObject anzeige) {
		SystemObject vorg = null;

		// Returns null both when no data has arrived yet and when the display is unknown. Callers
		// cannot tell these two cases apart.
		if(m_nachbarn != null && m_nachbarn.containsKey(anzeige)) {
			vorg = m_nachbarn.get(anzeige).getQuerRichtung().getDirekterVorgaenger();
		}

		return vorg;
	}

	/**
	 * Liefert die Vorgaenger gleichen Typs in Querrichtung
	 * 
	 * @param anzeige
	 *            Anzeige fuer die Nachbarn gesucht werden
	 * @return die Vorgaenger gleichen Typs in Querrichtung
	 */
	public SystemObject getVorgaengerGleichenTypsInQuerRichtung(SystemObject anzeige) {
		SystemObject vorg = null;

		if(m_nachbarn != null && m_nachbarn.containsKey(anzeige)) {
			vorg = m_nachbarn.get(anzeige).getQuerRichtung().getVorgaengerGleicherTyp();
		}

		return vorg;
	}

	/**
	 * Liefert den direkten Vorgaenger in Laengsrichtung
	 * 
	 * @param anzeige
	 *            Anzeige fuer die Nachbarn gesucht werden
	 * @return den direkten Vorgaenger in Laengsrichtung
	 */
	public SystemObject getDirektenVorgaengerInLaengsRichtung(SystemObject anzeige) {
		SystemObject vorg = null;

		if(m_nachbarn != null && m_nachbarn.containsKey(anzeige)) {
			vorg = m_nachbarn.get(anzeige).getLaengsRichtung().getDirekterVorgaenger();
		}

		return vorg;
	}

	/**
	 * Liefert die Vorgaenger gleichen Typs in Laengsrichtung
	 * 
	 * @param anzeige
	 *            Anzeige fuer die Nachbarn gesucht werden
	 * @return die Vorgaenger gleichen Typs in Laengsrichtung
	 */
	public SystemObject getVorgaengerGleichenTypsInLaengsRichtung(SystemObject anzeige) {
		SystemObject vorg = null;

		if(m_nachbarn != null && m_nachbarn.containsKey(anzeige)) {
			vorg = m_nachbarn.get(anzeige).getLaengsRichtung().getVorgaengerGleicherTyp();
		}

		return vorg;
	}

	/**
	 * Liefert die direkten Nachfolger in Querrichtung
	 * 
	 * @param anzeige
	 *            Anzeige fuer die Nachbarn gesucht werden
	 * @return die direkten Nachfolger in Querrichtung
	 */
	public List<SystemObject> getDirektenNachfolgerInQuerRichtung(SystemObject anzeige) {
		List<SystemObject> nachf = null;

		if(m_nachbarn != null && m_nachbarn.containsKey(anzeige)) {
			// The returned list is the stored one, not a copy, and it is null if no successors
			// were listed. Changes made by the caller alter the parameter data.
			nachf = m_nachbarn.get(anzeige).getQuerRichtung().getDirekteNachfolger();
		}

		return nachf;
	}

	/**
	 * Liefert die Nachfolger gleichen Typs in Querrichtung
	 * 
	 * @param anzeige
	 *            Anzeige fuer die Nachbarn gesucht werden
	 * @return die Nachfolger gleichen Typs in Querrichtung
	 */
	public List<SystemObject> getNachfolgerGleichenTypsInQuerRichtung(SystemObject anzeige) {
		List<SystemObject> nachf = null;

		if(m_nachbarn != null && m_nachbarn.containsKey(anzeige)) {
			nachf = m_nachbarn.get(anzeige).getQuerRichtung().getNachfolgerGleicherTyp();
		}

		return nachf;
	}

	/**
	 * Liefert die direkten Nachfolger in Laengsrichtung
	 * 
	 * @param anzeige
	 *            Anzeige fuer die Nachbarn gesucht werden
	 * @return die direkten Nachfolger in Laengsrichtung
	 */
	public List<SystemObject> getDirekteNachfolgerInLaengsRichtung(SystemObject anzeige) {
		List<SystemObject> nachf = null;

		if(m_nachbarn != null && m_nachbarn.containsKey(anzeige)) {
			nachf = m_nachbarn.get(anzeige).getLaengsRichtung().getDirekteNachfolger();
		}

		return nachf;
	}

	/**
	 * Liefert die Nachfolger gleichen Typs in Laengsrichtung
	 * 
	 * @param anzeige
	 *            Anzeige fuer die Nachbarn gesucht werden
	 * @return die Nachfolger gleichen Typs in Laengsrichtung
	 */
	public List<SystemObject> getNachfolgerGleichenTypsInLaengsRichtung(SystemObject anzeige) {
		List<SystemObject> nachf = null;

		if(m_nachbarn != null && m_nachbarn.containsKey(anzeige)) {
			nachf = m_nachbarn.get(anzeige).getLaengsRichtung().getNachfolgerGleicherTyp();
		}

		return nachf;
	}

	/**
	 * Darstellung der Nachbarn Klasse fuer parameterAtgVorgaengerNachfolger
	 */
	public class VorgaengerNachfolger {
		/**
		 * setDaten always sets both directions before storing an entry, so for entries in the map
		 * neither direction is null.
		 */
		private NachbarAnzeigen m_querRichtung;

		private NachbarAnzeigen m_laengsRichtung;

		/**
		 * Liefert die Anzeigen in einem String geeigneten Format.
		 * 
		 * @return Anzeigen in der Form eines Strings
		 */
		@Override
		public String toString() {
			StringBuffer inhalt = new StringBuffer();

			inhalt.append("\n Querrichtung  : " + m_querRichtung + "\n Längsrichtung : "
					+ m_laengsRichtung);

			return inhalt.toString();
		}

		/**
		 * Liefert die Daten einer Nachbarangabe für eine Querrichtung
		 * 
		 * @return Daten einer Nachbarangabe für eine Querrichtung
		 */
		public NachbarAnzeigen getQuerRichtung() {
			return this.m_querRichtung;
		}

		/**
		 * Setzt die Daten einer Nachbarangabe für die Querrichtung
		 * 
		 * @param querRichtung
		 *            Daten einer Nachbarangabe für eine Querrichtung
		 */
		public void setQuerRichtung(NachbarAnzeigen querRichtung) {
			this.m_querRichtung = querRichtung;
		}

		/**
		 * Liefert die Daten einer Nachbarangabe für eine Laengsrichtung
		 * 
		 * @return Daten einer Nachbarangabe für eine Laengsrichtung
		 */
		public NachbarAnzeigen getLaengsRichtung() {
			return this.m_laengsRichtung;
		}

		/**
		 * Setzt die Daten einer Nachbarangabe für die Laengsrichtung
		 * 
		 * @param laengsRichtung
		 *            Daten einer Nachbarangabe für eine Laengsrichtung
		 */
		public void setLaengsRichtung(NachbarAnzeigen laengsRichtung) {
			this.m_laengsRichtung = laengsRichtung;
		}
	}

	/**
	 * Nachbarangabe einer Anzeige fuer parameterAtgVorgaengerNachfolger
	 */
	public class NachbarAnzeigen {
		private SystemObject m_direkterVorgaenger;

		private List<SystemObject> m_direkterNachfolger;

		private SystemObject m_vorgaengerGleicherTyp;

		private List<SystemObject> m_nachfolgerGleicherTyp;

		/**
		 * Liefert die Daten der Nachbarangaben in einem String geeigneten Format.
		 * 
		 * @return Daten der Nachbarangaben in der Form eines Strings
		 */
		@Override
		public String toString() {
			StringBuffer inhalt = new StringBuffer();

			inhalt.append("\n Direkter Vorgänger      : " + m_direkterVorgaenger
					+ "\n DirekteNachfolger       : " + m_direkterNachfolger
					+ "\n Vorgänger gleicher Typ  : " + m_vorgaengerGleicherTyp
					+ "\n Nachfolger gleicher Typ : " + m_nachfolgerGleicherTyp);

			return inhalt.toString();
		}

		/**
		 * Liefert den direkten Vorgaenger einer Anzeige
		 * 
		 * @return den direkten Vorgaenger einer Anzeige
		 */
		public SystemObject getDirekterVorgaenger() {
			return this.m_direkterVorgaenger;
		}

		/**
		 * Setzt den direkten Vorgaenger einer Anzeige
		 * 
		 * @param direkterVorgaenger
		 *            direkter Vorgaenger einer Anzeige
		 */
		public void setDirekterVorgaenger(SystemObject direkterVorgaenger) {
			this.m_direkterVorgaenger = direkterVorgaenger;
		}

		/**
		 * Liefert die Liste der direkten Nachfolger einer Anzeigen
		 * 
		 * @return Liste der direkten Nachfolger einer Anzeigen
		 */
		public List<SystemObject> getDirekteNachfolger() {
			// Returns the internal list itself. It is null as long as nothing was added and no
			// list was set.
			return this.m_direkterNachfolger;
		}

		/**
		 * Setzt die Liste der direkten Nachfolger einer Anzeigen
		 * 
		 * @param direkterNachfolger
		 *            Liste der direkten Nachfolger
		 */
		public void setDirekterNachfolger(List<SystemObject> direkterNachfolger) {
			this.m_direkterNachfolger = direkterNachfolger;
		}

		/**
		 * Fuegt einen neuen direkten Nachfolger der Liste hinzu
		 * 
		 * @param nachfolger
		 *            neuer direkter Nachfolger
		 */
		public void addDirekterNachfolger(SystemObject nachfolger) {
			// The list is created on the first add, so it stays null until at least one successor
			// exists.
			if(m_direkterNachfolger == null) {
				m_direkterNachfolger = new ArrayList<SystemObject>();
			}

			m_direkterNachfolger.add(nachfolger);
		}

		/**
		 * Liefert den Vorgaenger gleichen Typs in gegebener Richtung
		 * 
		 * @return den Vorgaenger gleichen Typs in gegebener Richtung
		 */
		public SystemObject getVorgaengerGleicherTyp() {
			return this.m_vorgaengerGleicherTyp;
		}

		/**
		 * Setzt den Vorgaenger gleichen Typs in gegebener Richtung
		 * 
		 * @param vorgaengerGleichenTyps
		 *            Vorgaenger gleichen Typs in gegebener Richtung
		 */
		public void setVorgaengerGleicherTyp(SystemObject vorgaengerGleichenTyps) {
			this.m_vorgaengerGleicherTyp = vorgaengerGleichenTyps;
		}

		/**
		 * Liefert die Liste der Nachfolger gleichen Typs in gegebener Richtung
		 * 
		 * @return die Liste der Nachfolger gleichen Typs in gegebener Richtung
		 */
		public List<SystemObject> getNachfolgerGleicherTyp() {
			return this.m_nachfolgerGleicherTyp;
		}

		/**
		 * Setzt die Liste der Nachfolger gleichen Typs in gegebener Richtung
		 * 
		 * @param nachfolgerGleichenTyps
		 *            die Liste der Nachfolger gleichen Typs in gegebener Richtung
		 */
		public void setNachfolgerGleicherTyp(List<SystemObject> nachfolgerGleichenTyps) {
			this.m_nachfolgerGleicherTyp = nachfolgerGleichenTyps;
		}

		/**
		 * Fuegt einen neuen Nachfolger gleichen Typs der Nachfolgerliste hinzu
		 * 
		 * @param nachfolger
		 *            neuer Nachfolger gleichen Typs in gegebener Richtung
		 */
		public void addNachfolgerGleicherTyp(SystemObject nachfolger) {
			// The list is created on the first add, so it stays null until at least one successor
			// of the same type exists.
			if(m_nachfolgerGleicherTyp == null) {
				m_nachfolgerGleicherTyp = new ArrayList<SystemObject>();
			}

			m_nachfolgerGleicherTyp.add(nachfolger);
		}
	}

	/**
	 * Liefert die Vorgänger Nachfolger für die betrachtete Anzeige
	 * 
	 * @param anzeige
	 *            Anzeige fuer die Nachbarn gesucht werden
	 * @return die Vorgaenger und Nachfolger der Anzeige oder <code>null</code>, falls keine
	 *         bekannt sind
	 */
	public VorgaengerNachfolger getVorgaengerNachfolger(SystemObject anzeige) {
		// Follows the same null contract as the single-value getters: null if no data exists or
		// the display is unknown.
		if(m_nachbarn != null && m_nachbarn.containsKey(anzeige)) {
			return m_nachbarn.get(anzeige);
		}
		return null;
	}

}
