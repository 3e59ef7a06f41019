/*
 * Builds priority lookup tables from one configuration data set and answers priority queries from
 * them. updatePrioDaten rebuilds three groups of tables under the lock m_syn: aspect priorities
 * with per-content overrides, global display-content priorities, and per-display content
 * priorities keyed by display pid. The getters read those tables and fall back step by step: a set
 * priority, then a default, then a class-wide default. Throughout, -1 means "not set". A display
 * content is keyed by the text of its AnzeigeInhalt reference, else its Wechseltext reference,
 * else the joined Zeichenname texts of its dynamic text definitions.
 */
package de.aldenor.ste.mischer;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.DataModel;

import java.util.HashMap;

public class Prioritaet {

	ClientDavInterface m_connection;

	DataModel m_dataModel;

	/**
	 * Holds the data set's Aspekte default until the next update; it starts at -1, so before any
	 * update an unknown aspect yields -1.
	 */
	private int m_defaultPrioAspekte = -1;

	private int m_defaultPrioAnzeigeInhaltGlobal = -1;

	/**
	 * Guards the outer tables and their rebuild, so a getter never sees a table that is cleared
	 * but not yet refilled.
	 */
	private Object m_syn = new Object();

	HashMap<String, Prio> m_PrioAspekt = new HashMap<String, Prio>();

	/**
	 * Maps aspect pid to content key to Prio. Each update builds new inner maps instead of
	 * changing ones already handed out, so a getter can read an inner map after releasing the
	 * lock.
	 */
	HashMap<String, HashMap<String, Prio>> m_PrioAnzeigeInhaltAspekt = new HashMap<String, HashMap<String, Prio>>();

	HashMap<String, Prio> m_PrioAnzeigeInhaltGlobal = new HashMap<String, Prio>();

	/**
	 * Maps content key to Prio across all displays. When two displays list the same content, the
	 * entry from the later display remains.
	 */
	HashMap<String, Prio> m_PrioAnzeigeInhalt = new HashMap<String, Prio>();

	/**
	 * Maps display pid to content key to Prio. It has its own inner map per display, so one
	 * content can carry different priorities on different displays.
	 */
	HashMap<String, HashMap<String, Prio>> m_PrioAnzeigeInhaltAnzeige = new HashMap<String, HashMap<String, Prio>>();

	/**
	 * 
	 * Prioklasse aller Prioritäten für alle Eintragungen in der
	 * 
	 * Anzeigenkonfiguration, für eine Anzeige
	 * 
	 */

	private class Prio {

		/**
		 * The priority given for this entry, or -1 if none was given.
		 */
		int m_prio;

		/**
		 * The fallback used by the getters when m_prio is -1.
		 */
		int m_defaultPrio;

		/**
		 * 
		 * gibt die Voreinstellung der Priorität zurück
		 * 
		 * @return Voreinstellung der Priorität
		 */

		public int getDefaultPrio() {

			return m_defaultPrio;

		}

		/**
		 * 
		 * setzt die Voreinstellung der Priorität
		 * 
		 * @param defaultPrio
		 */

		public void setDefaultPrio(int defaultPrio) {

			m_defaultPrio = defaultPrio;

		}

		/**
		 * 
		 * gibt die Priorität zurück
		 * 
		 * @return Priorität
		 */

		public int getPrio() {

			return m_prio;

		}

		/**
		 * 
		 * setzt die Priorität
		 * 
		 * @param prio
		 */

		public void setPrio(int prio) {

			m_prio = prio;

		}

		@Override
		public String toString() {

			StringBuffer ret = new StringBuffer();

			ret.append("Prio " + " defaultPrio " + m_defaultPrio + " prio " + m_prio);

			return ret.toString();

		}

	}

	public Prioritaet(ClientDavInterface connection) {

		m_connection = connection;

		// The data model is fetched once here and is used later to resolve the Zeichen objects of
		// dynamic texts.
		m_dataModel = m_connection.getDataModel();

	}

	public void updatePrioDaten(ResultData resultat) {

		// All three rebuilds run under one lock, so a reader sees either the old tables or the
		// fully rebuilt ones.
		synchronized (m_syn) {

			prioAspektbestimmen(resultat);

			System.out.println("PrioAspekt " + m_PrioAspekt);

			System.out.println("PrioAspektAnzeigenInhalt " + m_PrioAnzeigeInhaltAspekt);

			prioAzeigenInhaltGlobalbestimmen(resultat);

			System.out.println("PrioAnzeigenInhaltGlobal " + m_PrioAnzeigeInhaltGlobal);

			prioAzeigenInhaltAnzeigebestimmen(resultat);

			System.out.println("PrioAnzeigenInhaltAnzeigen " + m_PrioAnzeigeInhaltAnzeige);

		}

	}

	/**
	 * 
	 * Priotität des Aspektes in Abhängigkeit des Inhaltes
	 * 
	 * @param aspekt
	 * @param anzeigenInhalt
	 * @return priotität
	 */

	public int getPrioAspekt(String aspekt, String anzeigenInhalt) {

		Prio prio = null;

		HashMap<String, Prio> prioAspekt = null;

		synchronized (m_syn) {

			// Only the outer lookup is locked. The inner map is then read unlocked, which relies
			// on updates replacing inner maps rather than changing them.
			prioAspekt = m_PrioAnzeigeInhaltAspekt.get(aspekt);

		}

		if (prioAspekt != null) {

			prio = prioAspekt.get(anzeigenInhalt);

			if (prio != null) {

				// An override counts only if its own priority is set. Its default (the aspect's
				// priority) is not used here, because the next step returns the same value.
				if (prio.getPrio() != -1) {

					return prio.getPrio();// variable priorität

				}

			}

		}

		prio = null;

		synchronized (m_syn) {

			prio = m_PrioAspekt.get(aspekt);

		}

		if (prio != null) {

			if (prio.getPrio() != -1) {

				// Example: with an Aspekte default of 3 and aspect A given 5, content X of A given
				// 8 returns 8, other contents of A return 5, and an aspect with no own priority
				// returns 3.
				return prio.getPrio(); // konstante priorität

			}

			else {

				return prio.getDefaultPrio(); // defaultpriorität

			}

		}

		// Reached for aspects missing from the table. After an update this equals the Aspekte
		// default that was also stored in each aspect's Prio.
		return m_defaultPrioAspekte; // defaultpriorität

	}

	/**
	 * 
	 * @param anzeigenInhalt
	 * @return priotität
	 */

	public int getPrioAnzeigenInhaltGlobal(String anzeigenInhalt) {

		Prio prio = null;

		synchronized (m_syn) {

			prio = m_PrioAnzeigeInhaltGlobal.get(anzeigenInhalt);

		}

		if (prio != null) {

			if (prio.getPrio() != -1) {

				return prio.getPrio(); // konstante priorität

			}

			else {

				return prio.getDefaultPrio(); // defaultpriorität

			}

		}

		// Unknown contents get the data set's global default, or -1 before any update.
		return m_defaultPrioAnzeigeInhaltGlobal;

	}

	/**
	 * Unlike the other getters this has no default stage. It returns -1 when the display is
	 * unknown, the content is not listed for it, or the listed priority is unset.
	 */
	public int getPrioAnzeigenInhaltAnzeige(String pidAnzeige, String anzeigenInhalt) {

		Prio prio = null;

		HashMap<String, Prio> prioAnzeigeInhalt = null;

		synchronized (m_syn) {

			prioAnzeigeInhalt = m_PrioAnzeigeInhaltAnzeige.get(pidAnzeige);

		}

		if (prioAnzeigeInhalt != null) {

			prio = prioAnzeigeInhalt.get(anzeigenInhalt);

			if (prio != null) {
				if (prio.getPrio() != -1) {

					return prio.getPrio();// variable priorität

				}
			}

		}

		return -1;

	}

	/**
	 * 
	 * Bestimmung des Anzeigeninhaltes und der Priorität
	 * 
	 * @param daten
	 * @param prio
	 * @return prioanzeigeninhalt
	 */

	private String bestimmePrioAnzeigeInhalt(Data daten, Prio prio) {

		// AnzeigeInhalt

		String prioAnzeigeInhalt = null;

		int priorität = -1;

		// Priorität

		if (daten.getUnscaledValue("Priorität").isNumber()) {

			// Without a numeric Priorität the entry keeps -1, so lookups fall back to the default.
			priorität = daten.getScaledValue("Priorität").intValue();

		}

		// The Prio passed in is filled here as an output parameter. Only the content key is
		// returned.
		prio.setPrio(priorität);

		/*
		 * 
		 * Reihenfolge der Bestimmung
		 * 
		 * 1. Anzeigeninhalt
		 * 
		 * 2. Wechseltext
		 * 
		 * 3. Dynamischer Wechseltext
		 */

		// 1. AnzeigeInhalt

		if (daten.getReferenceValue("AnzeigeInhalt").getId() != 0) {
			// A reference id of 0 means the reference is not set, so the key falls through to the
			// next source.
			prioAnzeigeInhalt = daten.getReferenceValue("AnzeigeInhalt").getValueText();
		}

		if (prioAnzeigeInhalt == null) {

			// 2. Wechseltext

			if (daten.getReferenceValue("Wechseltext").getId() != 0) {
				prioAnzeigeInhalt = daten.getReferenceValue("Wechseltext").getValueText();
			}

			if (prioAnzeigeInhalt == null) {

				// 3. DynamischerWechseltext setzen

				StringBuffer puffer = new StringBuffer();

				// Each Textdefinition entry names a Zeichen object. Its Zeichenname from the
				// atg.zeichen configuration data is appended, and empty names are skipped.
				int anzahl = daten.getItem("DynamischerWechseltext").getReferenceArray("Textdefinition").getLength();

				for (int i = 0; i < anzahl; i++) {

					String pid = daten.getItem("DynamischerWechseltext").getReferenceArray("Textdefinition").getReferenceValue(i)
							.getValueText();

					String zeichenName = m_dataModel.getObject(pid)
							.getConfigurationData(m_dataModel.getAttributeGroup("atg.zeichen")).getTextValue("Zeichenname").getValueText();

					if (zeichenName.length() > 0) {

						puffer.append(zeichenName);

					}

				}

				// Unlike the per-display variant, this key can be an empty string when no
				// definitions exist or all names are empty.
				prioAnzeigeInhalt = puffer.toString();

			}

		}

		return prioAnzeigeInhalt;

	}

	/**
	 * 
	 * Bestimmung der Priorität eines Aspektes gruppiert nach Anzeigeninhalte
	 * 
	 * gruppiert nach Aspekte
	 * 
	 * @param resultat
	 * 
	 */

	protected void prioAspektbestimmen(ResultData resultat) {

		Data daten = resultat.getData();

		if (daten != null) {

			// The tables are cleared only when the result carries data, so a result without data
			// leaves the previous tables in place.
			m_PrioAspekt.clear();

			m_PrioAnzeigeInhaltAspekt.clear();

			int defaultPriorität = -1;

			if (daten.getItem("Aspekte").getUnscaledValue("Default-Priorität").isNumber()) {

				defaultPriorität = daten.getItem("Aspekte").getScaledValue("Default-Priorität").intValue();

			}

			// The data set's default becomes the fallback for aspects not listed at all.
			setDefaultPrioAspekt(defaultPriorität);

			int anzahl = daten.getItem("Aspekte").getArray("Aspekt").getLength();

			for (int i = 0; i < anzahl; i++) {

				Data aspektDaten = daten.getItem("Aspekte").getArray("Aspekt").getItem(i);

				String pidAspekt = aspektDaten.getReferenceValue("Aspekt").getValueText();

				// Default-Priorität

				int priorität = -1;

				if (aspektDaten.getUnscaledValue("Default-Priorität").isNumber()) {

					priorität = aspektDaten.getScaledValue("Default-Priorität").intValue();

				}

				Prio prio = new Prio();

				// Each aspect's default is the data set's Aspekte default, and its own priority is
				// the aspect's Default-Priorität.
				prio.setDefaultPrio(defaultPriorität);

				prio.setPrio(priorität);

				m_PrioAspekt.put(pidAspekt, prio);

				HashMap<String, Prio> prioAnzeigenInhalt = new HashMap<String, Prio>();

				int anzahlAspekte = aspektDaten.getArray("AnzeigeInhaltAspekt").getLength();

				for (int j = 0; j < anzahlAspekte; j++) {

					Data anzeigenInhaltDaten = aspektDaten.getArray("AnzeigeInhaltAspekt").getItem(j);

					if (anzeigenInhaltDaten != null) {

						Prio prioInhalt = new Prio();

						// A content override falls back to its aspect's priority, which may itself
						// be -1.
						prioInhalt.setDefaultPrio(priorität);

						String anzeigenInhalt = bestimmePrioAnzeigeInhalt(anzeigenInhaltDaten, prioInhalt);

						if (anzeigenInhalt != null) {

							// If two contents of one aspect yield the same key, the later one
							// replaces the earlier.
							prioAnzeigenInhalt.put(anzeigenInhalt, prioInhalt);

						}

					}

				}

				m_PrioAnzeigeInhaltAspekt.put(pidAspekt, prioAnzeigenInhalt);

			}

		}

	}

	/**
	 * 
	 * Bestimmung der Priorität eines Anzeigen-Inhaltes gruppiert nach
	 * 
	 * Anzeigeninhalte gruppiert nach Objekte
	 * 
	 * (Globale Anzeigenkonfiguration)
	 * 
	 * @param resultat
	 */

	protected void prioAzeigenInhaltGlobalbestimmen(ResultData resultat) {

		Data daten = resultat.getData();

		if (daten != null) {

			// As with aspects, the global table is only cleared when data is present.
			m_PrioAnzeigeInhaltGlobal.clear();

			int defaultPriorität = -1;

			if (daten.getItem("AnzeigenInhaltGlobal").getUnscaledValue("Default-Priorität").isNumber()) {

				defaultPriorität = daten.getItem("AnzeigenInhaltGlobal").getScaledValue("Default-Priorität").intValue();

			}

			setDefaultPrioAnzeigenInhaltGlobal(defaultPriorität);

			int anzahl = daten.getItem("AnzeigenInhaltGlobal").getArray("AnzeigeInhaltGlobal").getLength();

			for (int j = 0; j < anzahl; j++) {

				Data anzeigenInhaltDaten = daten.getItem("AnzeigenInhaltGlobal").getArray("AnzeigeInhaltGlobal").getItem(j);

				int priorität = -1;

				// Priorität

				if (anzeigenInhaltDaten.getUnscaledValue("Priorität").isNumber()) {

					priorität = anzeigenInhaltDaten.getScaledValue("Priorität").intValue();

				}

				Prio prioInhalt = new Prio();

				// Every global entry falls back to the single global default.
				prioInhalt.setDefaultPrio(defaultPriorität);

				prioInhalt.setPrio(priorität);

				/*
				 * 
				 * Reihenfolge der Bestimmung
				 * 
				 * 1. Anzeigeninhalt
				 * 
				 * 2. Wechseltext
				 * 
				 * 3. DynamischerWechseltext
				 */

				String anzeigenInhalt = null;

				// 1. AnzeigeInhalt

				if (anzeigenInhaltDaten.getReferenceValue("AnzeigeInhalt").getId() != 0) {
					anzeigenInhalt = anzeigenInhaltDaten.getReferenceValue("AnzeigeInhalt").getValueText();
				}

				if (anzeigenInhalt == null) {

					// 2. Wechseltext

					if (anzeigenInhaltDaten.getReferenceValue("Wechseltext").getId() != 0) {
						anzeigenInhalt = anzeigenInhaltDaten.getReferenceValue("Wechseltext").getValueText();
					}

					if (anzeigenInhalt == null) {

						// 3. DynamischerWechseltext

						StringBuffer puffer = new StringBuffer();

						int anzahlWert = anzeigenInhaltDaten.getItem("DynamischerWechseltext").getReferenceArray("Textdefinition")
								.getLength();

						for (int k = 0; k < anzahlWert; k++) {

							String pid = anzeigenInhaltDaten.getItem("DynamischerWechseltext").getReferenceArray("Textdefinition")
									.getReferenceValue(k).getValueText();

							String zeichenName = m_dataModel.getObject(pid)
									.getConfigurationData(m_dataModel.getAttributeGroup("atg.zeichen")).getTextValue("Zeichenname")
									.getValueText();

							if (zeichenName.length() > 0) {

								puffer.append(zeichenName);

							}

						}

						anzeigenInhalt = puffer.toString();

					}

				}

				// This duplicates the key determination of bestimmePrioAnzeigeInhalt inline. Equal
				// keys overwrite, so the last entry wins.
				m_PrioAnzeigeInhaltGlobal.put(anzeigenInhalt, prioInhalt);

			}

		}

	}

	/**
	 * 
	 * Bestimmung der Priorität eines Anzeigen-Inhaltes gruppiert nach
	 * 
	 * Anzeigen gruppiert nach Objekte (für eine Anzeige)
	 * 
	 * (Anzeigenkonfiguration für eine Anzeige)
	 * 
	 * @param resultat
	 */

	protected void prioAzeigenInhaltAnzeigebestimmen(ResultData resultat) {

		Data daten = resultat.getData();

		if (daten != null) {

			// Both per-display tables are cleared together, because they are refilled from the
			// same entries.
			m_PrioAnzeigeInhaltAnzeige.clear();

			m_PrioAnzeigeInhalt.clear();

			int anzahl = daten.getArray("AnzeigenInhaltAnzeige").getLength();

			for (int i = 0; i < anzahl; i++) {

				Data anzeigenInhaltProAnzeige = daten.getArray("AnzeigenInhaltAnzeige").getItem(i);

				String pid = anzeigenInhaltProAnzeige.getReferenceValue("Anzeige").getValueText();

				// eigene Zuordnung je Anzeige
				HashMap<String, Prio> prioAnzeigeInhalt = new HashMap<String, Prio>();

				int anzahlAnzeige = anzeigenInhaltProAnzeige.getArray("Inhalt").getLength();

				for (int j = 0; j < anzahlAnzeige; j++) {

					Data anzeigenInhaltDaten = anzeigenInhaltProAnzeige.getArray("Inhalt").getItem(j);

					int priorität = -1;

					// Priorität

					if (anzeigenInhaltDaten.getUnscaledValue("Priorität").isNumber()) {

						priorität = anzeigenInhaltDaten.getScaledValue("Priorität").intValue();

					}

					Prio prioInhalt = new Prio();

					// No default is set, so m_defaultPrio stays 0. getPrioAnzeigenInhaltAnzeige
					// never reads it.
					prioInhalt.setPrio(priorität);

					/*
					 * 
					 * Reihenfolge der Bestimmung
					 * 
					 * 1. Anzeigeninhalt
					 * 
					 * 2. Wechseltext
					 * 
					 * 3. Dynamischer Wechseltext (nur falls nicht leer)
					 */

					String anzeigenInhalt = null;

					// 1. AnzeigeInhalt

					if (anzeigenInhaltDaten.getReferenceValue("AnzeigeInhalt").getId() != 0) {
						anzeigenInhalt = anzeigenInhaltDaten.getReferenceValue("AnzeigeInhalt").getValueText();
					}

					if (anzeigenInhalt == null) {

						// 2.Wechseltext

						if (anzeigenInhaltDaten.getReferenceValue("Wechseltext").getId() != 0) {
							anzeigenInhalt = anzeigenInhaltDaten.getReferenceValue("Wechseltext").getValueText();
						}

						if (anzeigenInhalt == null) {
							StringBuffer puffer = new StringBuffer();

							int anzahlWert = anzeigenInhaltDaten.getItem("DynamischerWechseltext").getReferenceArray("Textdefinition")
									.getLength();

							for (int k = 0; k < anzahlWert; k++) {

								String zeichenPid = anzeigenInhaltDaten.getItem("DynamischerWechseltext")
										.getReferenceArray("Textdefinition").getReferenceValue(k).getValueText();

								String zeichenName = m_dataModel.getObject(zeichenPid)
										.getConfigurationData(m_dataModel.getAttributeGroup("atg.zeichen")).getTextValue("Zeichenname")
										.getValueText();

								if (zeichenName.length() > 0) {

									puffer.append(zeichenName);

								}

							}

							// Only a non-empty dynamic text becomes the key. Otherwise the key
							// stays null, which HashMap accepts, so all such entries of a display
							// share the null key.
							if (puffer.length() > 0) {

								// 3. DynamischerWechseltext

								anzeigenInhalt = puffer.toString();

							}

						}

					}

					prioAnzeigeInhalt.put(anzeigenInhalt, prioInhalt);

					// The same Prio object goes into both tables, so both reflect the same entry.
					m_PrioAnzeigeInhalt.put(anzeigenInhalt, prioInhalt);

				}

				m_PrioAnzeigeInhaltAnzeige.put(pid, prioAnzeigeInhalt);

			}

		}

	}

	/**
	 * 
	 * @param defaultPrioAnzeigenInhaltGlobal
	 */

	public void setDefaultPrioAnzeigenInhaltGlobal(int defaultPrioAnzeigenInhaltGlobal) {

		// Also set during each update, which overwrites any value set from outside.
		m_defaultPrioAnzeigeInhaltGlobal = defaultPrioAnzeigenInhaltGlobal;

	}

	/**
	 * 
	 * @param defaultPrioAspekt
	 */

	public void setDefaultPrioAspekt(int defaultPrioAspekt) {

		// Also set during each update from the data set's Aspekte default.
		m_defaultPrioAspekte = defaultPrioAspekt;

	}

}
