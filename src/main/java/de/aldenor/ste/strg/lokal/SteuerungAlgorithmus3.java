package de.aldenor.ste.strg.lokal;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Steuerungsklasse f&uuml;r Algorithmus 3, realisiert <code>ClientReceiverInterface</code> f&uuml;r die Behandlung der empfangenen Daten.
 * Die Klasse erbt von SteuerungAlgorithmusGlobal Methoden zum An- und Abmelden von Objekten. Die Daten werden pro Ursachenobjekt verwaltet,
 * Schl&uuml;ssel ist die PID des Ursachenobjektes bzw. des Messquerschnittes.
 */
public class SteuerungAlgorithmus3
		extends SteuerungAlgorithmusGlobal
		implements ClientReceiverInterface {

	/**
	 * Debug-Logger.
	 */
	private static final Debug m_debug = Debug.getLogger();

	/**
	 * Liste der Ursachenobjekte.
	 */
	protected List<SystemObject> m_objekteUrsachenEinheit = new ArrayList<SystemObject>();

	/**
	 * Liste der Ursachenobjekte, die angemeldet sind.
	 */
	protected List<SystemObject> m_objekteUrsachenEinheitAngemeldet = new ArrayList<SystemObject>();

	/**
	 * Liste der bisherigen Ursachenobjekte, wird zum Abmelden gebraucht.
	 */
	protected List<SystemObject> m_objekteUrsachenEinheitAlt = new ArrayList<SystemObject>();


	/**
	 * Liste der aktuellen Objekte Messquerschnitt.
	 */
	protected List<SystemObject> m_objekteMessQuerschnitt = new ArrayList<SystemObject>();

	/**
	 * Liste der Objekte Messquerschnitt, die angemeldet sind.
	 */
	protected List<SystemObject> m_objekteMessQuerschnittAngemeldet = new ArrayList<SystemObject>();

	/**
	 * Liste der bisherigen Objekte Messquerschnitt, zum Abmelden.
	 */
	protected List<SystemObject> m_objekteMessQuerschnittAlt = new ArrayList<SystemObject>();

	/**
	 * Container, der die Parameterdaten (Strukturelement) f&uuml;r Algorithmus 3 enth&auml;lt.
	 */
	protected HashMap<String, ParameterAlgorithmus3> m_paraAlg3 = new HashMap<String, ParameterAlgorithmus3>();

	/**
	 * Container, der die gemessenen und prognostizierten Daten fuer den Algorithmus 3 enth&auml;lt, Schl&uuml;ssel ist die PID des MessQuerschnittes.
	 */
	protected HashMap<String, MesswerteAlgorithmus3> m_messWerteAlg3 = new HashMap<String, MesswerteAlgorithmus3>();

	/**
	 * Container, der die Daten pro Messquerschnitt f&uuml;r Algorithmus 3 enth&auml;lt, Schl&uuml;ssel ist die PID des Ursachenobjektes und des Messquerschnittes
	 */
	protected HashMap<String, HashMap<String, DatenMqAlgorithmus3>> m_datenUeAlg3 = new HashMap<String, HashMap<String, DatenMqAlgorithmus3>>();

	/**
	 * Container, der alle Ursachenobjekte enth&auml;lt
	 */
	protected HashMap<String, UrsachenEinheit> m_ursachenEinheiten = new HashMap<String, UrsachenEinheit>();


	/**
	 * Container, der die Messquerschnitte je Ursachenobjekt enth&auml;lt
	 */
	protected HashMap<String, List<SystemObject>> m_messQuerschnitteUe = new HashMap<String, List<SystemObject>>();

	/**
	 * Algorithmus aktiv.
	 */
	protected boolean m_AlgorithmusAktiv = false;

	/**
	 * Anmeldung der Empf&auml;nger f&uuml;r die Objekte Ursachenobjekte.
	 */
	private final String[][] m_UeEmpfaenger =
			{{"atg.nbaStrgParameterAlgorithmus3", "asp.parameterSoll"}};

	/**
	 * Anmeldung der Empf&auml;nger f&uuml;r die Objekte Messquerschnitte.
	 */
	private final String[][] m_MqEmpfaenger =
			{{"atg.verkehrsDatenKurzZeitMq", "asp.analyse"},
					{"atg.verkehrsDatenKurzZeitTrendExtraPolationMq", "asp.prognoseNormal"}};

	/**
	 * Merkt sich den Aspekt fuer Ursachenobjekt.
	 */
	private final String m_aspekt = new String("asp.automatikAlgorithmus3");

	/**
	 * Merkt sich die AttributeGroup fuer den Steuerungsschaltgrund
	 */
	private final String m_atgDaten = "atg.nbaStrgDatenSchaltgrundAlgorithmus1Bis4";

	/**
	 * Konstruktor der Steuerungsklasse.
	 *
	 * @param connection
	 *            Verbindungskanalobjekt zum Datenverteiler
	 * @param steuerungsZyklus
	 *            Steuerungstakt
	 */
	public SteuerungAlgorithmus3(final ClientDavInterface connection, final long steuerungsZyklus) {
		super(connection, steuerungsZyklus);
	}

	/**
	 * Struktur, die die Messwerte f&uuml;r einen Messquerschnitt enth&auml;lt.
	 */
	protected class MesswerteAlgorithmus3 {
		/**
		 * gemessene Geschwindigkeit, Standard ist 254 ohne Daten!
		 */
		protected int vKfz = 254;

		/**
		 * Prognose Geschwindigkeit KFZ
		 */
		protected int vKfzP;

		/**
		 * Prognose Geschwindigkeit LKW
		 */
		protected int vLkwP;

		/**
		 * Prognose Geschwindigkeit PKW
		 */
		protected int vPkwP;

		/**
		 * Prognose Verkehrsst&auml;rke KFZ
		 */
		protected int qKfzP;

		/**
		 * Prognose QB, Standard ist -1 ohne Prognosedaten!
		 */
		protected int qBP = -1;

		/**
		 * Liefert das qKfzP.
		 *
		 * @return qKfzP
		 */
		public int getQKfzP() {
			return this.qKfzP;
		}

		/**
		 * Setzt qKfzP auf den &uuml;bergebenen Wert.
		 *
		 * @param qKfzP
		 */
		public void setQKfzP(final int qKfzP) {
			this.qKfzP = qKfzP;
		}

		/**
		 * Liefert das vKfzP.
		 *
		 * @return vKfzP
		 */
		public int getVKfzP() {
			return this.vKfzP;
		}

		/**
		 * Setzt vKfzP auf den &uuml;bergebenen Wert.
		 *
		 * @param vKfzP
		 */
		public void setVKfzP(final int vKfzP) {
			this.vKfzP = vKfzP;
		}

		/**
		 * Liefert das vLkwP.
		 *
		 * @return vLkwP
		 */
		public int getVLkwP() {
			return this.vLkwP;
		}

		/**
		 * Setzt vLkwP auf den &uuml;bergebenen Wert.
		 *
		 * @param vLkwP
		 */
		public void setVLkwP(final int vLkwP) {
			this.vLkwP = vLkwP;
		}

		/**
		 * Liefert das vPkwP.
		 *
		 * @return vPkwP
		 */
		public int getVPkwP() {
			return this.vPkwP;
		}

		/**
		 * Setzt vPkwP auf den &uuml;bergebenen Wert.
		 *
		 * @param vPkwP
		 */
		public void setVPkwP(final int vPkwP) {
			this.vPkwP = vPkwP;
		}


		/**
		 * Liefert das vKfz.
		 *
		 * @return vKfz
		 */
		public int getVKfz() {
			return this.vKfz;
		}

		/**
		 * Setzt vKfz auf den &uuml;bergebenen Wert.
		 *
		 * @param vKfz
		 */
		public void setVKfz(final int vKfz) {
			this.vKfz = vKfz;
		}

		/**
		 * Liefert das qBP.
		 *
		 * @return qBP
		 */
		public int getQBP() {
			return this.qBP;
		}

		/**
		 * Setzt qBP auf den &uuml;bergebenen Wert.
		 *
		 * @param qBP
		 */
		public void setQBP(final int qBP) {
			this.qBP = qBP;
		}

		/**
		 * Ueberschreibt die toString-Methode.
		 *
		 * @return texthafte Darstellung des Objektes
		 * @see Object#toString()
		 */
		@Override
		public String toString() {
			final StringBuffer text = new StringBuffer();
			text.append("m_Messwerte "
					+ " VKfz " + this.vKfz + " QKfzP " + this.qKfzP
					+ " VKfzP " + this.vKfzP + " VLkwP " + this.vLkwP + " VPkwP " + this.vPkwP
					+ " qBP " + this.qBP);

			return text.toString();
		}

	}


	/**
	 * Struktur, die die Parameter f&uuml;r einen Messquerschnitt enth&auml;lt.
	 */
	protected class ParameterAlgorithmus3 {
		/**
		 * QB Stufe Ein
		 */
		protected int qBEin;


		/**
		 * QB Stufe Aus
		 */
		protected int qBAus;


		/**
		 * Liefert qBAus.
		 *
		 * @return qBAus
		 */
		public int getQBAus() {
			return this.qBAus;
		}


		/**
		 * Setzt qBAus auf den &uuml;bergebenen Wert.
		 *
		 * @param qBAus
		 */
		public void setQBAus(final int qBAus) {
			this.qBAus = qBAus;
		}


		/**
		 * Liefert qBEin.
		 *
		 * @return qBEin
		 */
		public int getQBEin() {
			return this.qBEin;
		}


		/**
		 * Setzt qBEin auf den &uuml;bergebenen Wert.
		 *
		 * @param qBEin
		 */
		public void setQBEin(final int qBEin) {
			this.qBEin = qBEin;
		}


		/**
		 * Ueberschreibt die toString-Methode.
		 *
		 * @return texthafte Darstellung des Objektes
		 * @see Object#toString()
		 */
		@Override
		public String toString() {
			final StringBuffer text = new StringBuffer();
			text.append("m_Parameter "
					+ " qbEin " + this.qBEin + " qbAus " + this.qBAus);

			return text.toString();
		}


	}

	/**
	 * Struktur, die die Parameter f&uuml;r einen Messquerschnitt enth&auml;lt.
	 */
	protected class DatenMqAlgorithmus3 {
		/**
		 * Parameter auf Basis der Konfiguration
		 */
		protected ParameterAlgorithmus3 m_Parameter;

		/**
		 * Liefert Parameter.
		 *
		 * @return Parameter
		 */
		public ParameterAlgorithmus3 getParameter() {
			return this.m_Parameter;
		}

		/**
		 * Setzt Parameter auf den &uuml;bergebenen Wert.
		 *
		 * @param m_Parameter
		 */
		public void setParameter(final ParameterAlgorithmus3 m_Parameter) {
			this.m_Parameter = m_Parameter;
		}


	}


	/**
	 * Berechnet den Schaltgrund bzw. den Steuerungszustand fuer Algorithmus 3. F&uuml;r alle Ursachenobjekte werden die entspr. Daten in den Containern
	 * ausgewertet. Stoerungen bei den Messwerten, z.B. keine oder falsche Daten, fuehren zur Abschaltung des Ursachenobjektes (setzen StoerungMesswerte).
	 *
	 * @param pidSteuerungsUrsache
	 *            erzwingt das Berechnen nur f&uuml;r ein Ursachenobjekt bei dem diese PID uebergeben wird, der Parameter kann auch null sein, dann werden alle bearbeitet
	 * @see de.aldenor.ste.strg.lokal.SteuerungAlgorithmusGlobal#berechnen(java.lang.String)
	 */
	@SuppressWarnings("unchecked")
	public synchronized void berechnen(final String pidSteuerungsUrsache) {
		// iteriere über alle Objekte eines Containers
		final Object[] schlüssel = this.m_ursachenEinheiten.keySet().toArray();
		// With a pid given, every pass handles that same cause. The method returns after the first
		// pass that publishes a record.
		for (int index = 0; index < schlüssel.length; index++) {
			Data daten = null;
			// Parameter gibt an, ob es nur fuer einen Aufruf fuer eine Ursache erfolgen soll
			final boolean nurUrsacheAktualisieren = pidSteuerungsUrsache != null;
			String ursache;
			if (nurUrsacheAktualisieren)
			{
				ursache = pidSteuerungsUrsache;
			}
			else {
				ursache = (String) schlüssel[index];
			}
			final UrsachenEinheit ursachenEinheit = this.m_ursachenEinheiten.get(ursache);
			if (ursachenEinheit != null)
			{
				// erzeuge leeren Datensatz f&uuml;r Schaltgrund
				daten = this.m_connection.createData(this.m_dataModel.getAttributeGroup(this.m_atgDaten));
				synchronized (this.m_datenUeAlg3)
				{
					final HashMap<String, DatenMqAlgorithmus3> hMda3 = this.m_datenUeAlg3.get(ursache);
					if (hMda3 == null)
					{
						// ohne Daten fuer Algorithmus 3 wird nichts verbucht
						continue;
					}
					m_debug.fine("-------> Key " + ursache + " hMda3 " + hMda3.size());
					System.out.println("-------> Key " + ursache + " hMda3 " + hMda3.size());
					// Schaltungsbedingungen
					boolean schaltGrundUrsache = false;
					// Starts as a fault and is cleared only when at least one cross section has
					// parameters, values and qBP >= 0. A cause with no cross sections, or with
					// none usable, is switched off with the measurement fault flag set.
					boolean fehlerMesswerte = true;
					// iteriere über alle Messquerschnitte der Ursache
					final Iterator<String> iterator = hMda3.keySet().iterator();
					while (iterator.hasNext())
					{
						final String key = iterator.next();
						final SystemObject objektMq = this.m_dataModel.getObject(key);
						m_debug.fine("-------> MQ " + objektMq.getPid() + " berechnen ");
						System.out.println("-------> MQ " + objektMq.getPid() + " berechnen ");
						final DatenMqAlgorithmus3 datenMq = hMda3.get(key);
						if (datenMq != null)
						{
							ParameterAlgorithmus3 paraMq = datenMq.getParameter();
							synchronized (this.m_messWerteAlg3)
							{
								MesswerteAlgorithmus3 messMq = this.m_messWerteAlg3.get(key);
								// sind alle notwendigen Daten vorhanden, bzw. sind die Messdaten g&uuml;ltig?
								if ((paraMq != null) && (messMq != null) && (messMq.getQBP() >= 0))
								{
									fehlerMesswerte = false;
									boolean schaltGrundMq = SteuerungAlgorithmusBerechnung.berechnenAlgorithmus3(messMq, paraMq,
											ursachenEinheit.isZustandAutoInput());
									// Only cross sections that passed the check get an element in
									// the record for this cause.
									elementZuDatensatzHinzufügen(daten, key, schaltGrundMq);
									// The cause switches if any usable cross section does. For
									// example, three cross sections giving false, true, false make
									// the cause true.
									schaltGrundUrsache |= schaltGrundMq;
								}
							}
						}
					} // iteriere über alle Messquerschnitte

					// gab es St&ouml;rung bei den Messwerten, dann Zustand false!!!
					System.out.println(ursache + " Störung der Messwerte (" + fehlerMesswerte
							+ ")   neuer Zustand (" + schaltGrundUrsache + ")");
					m_debug.fine(ursache + " Störung der Messwerte (" + fehlerMesswerte
							+ ")   neuer Zustand (" + schaltGrundUrsache + ")");
					if (fehlerMesswerte) { // true bedeutet Fehler bei Messdaten
						ursachenEinheit.setStörungMesswerte(true);
						ursachenEinheit.setZustand(false);
					}
					else {
						ursachenEinheit.setStörungMesswerte(false);
						ursachenEinheit.setZustand(schaltGrundUrsache);
					}
				} // synchronized hMda3

				// jetzt Daten verbuchen
				ursachenEinheit.datenSchaltgrundAlgorithmis1bis4ToDav(daten);

				// Schleife verlassen, eine Berechnung reicht
				if (nurUrsacheAktualisieren)
				{
					return;
				}
			}
		}
	}


	/** {@inheritDoc} */
	public void objekteUrsachenEinheitAnmelden() {
		m_debug.finer("Empfänger UrsachenEinheit Anmelden");
		for (int index = 0; index < this.m_UeEmpfaenger.length; index++) {
			datenAnmeldenObjekte(this, this.m_objekteUrsachenEinheit, this.m_UeEmpfaenger[index][0], this.m_UeEmpfaenger[index][1]);
		}
	}

	/**
	 * Meldet die noch nicht angemeldeten Ursachenobjekte an.
	 *
	 * @param objekte
	 */
	public void objekteUrsachenEinheitAnmeldenLoop(final List<SystemObject> objekte) {
		m_debug.finer("Empfänger UrsachenEinheit Anmelden");
		for (int index = 0; index < objekte.size(); index++) {
			final SystemObject objekt = objekte.get(index);
			// Objekt nur anmelden, wenn nicht schon geschehen!
			if (!this.m_objekteUrsachenEinheitAngemeldet.contains(objekt)) {
				// einzeln alle Empfaenger mit dem selben Objekt anmelden
				for (int index2 = 0; index2 < this.m_UeEmpfaenger.length; index2++) {
					// m_UeEmpfaenger has a single entry, so a successful registration lists the
					// object exactly once.
					if (datenAnmeldenObjekt(this, objekt, this.m_UeEmpfaenger[index2][0], this.m_UeEmpfaenger[index2][1])) {
						this.m_objekteUrsachenEinheitAngemeldet.add(objekt);
						System.out.println("Anmeldung Objekt " + objekt.getPid() + " erfolgreich");
					}
					else {
						System.out.println("Anmeldung Objekt " + objekt.getPid() + " nicht erfolgreich");
					}
				}
			}
		}
	}

	/**
	 * Meldet die &uuml;bergebenen Ursachenobjekte ab und entfernt deren Daten.
	 *
	 * @param objekte
	 */
	public void objekteUrsachenEinheitAbmeldenLoop(final List<SystemObject> objekte) {
		m_debug.finer("Empfänger UrsachenEinheit Abmelden");
		for (int index = 0; index < objekte.size(); index++) {
			final SystemObject objekt = objekte.get(index);
			// einzeln alle Empfaenger mit dem selben Objekt abmelden
			for (int index2 = 0; index2 < this.m_UeEmpfaenger.length; index2++) {
				if (datenAbmeldenObjekt(this, objekt, this.m_UeEmpfaenger[index2][0], this.m_UeEmpfaenger[index2][1])) {
					this.m_objekteUrsachenEinheitAngemeldet.remove(objekt);

					synchronized (this) {
						// entferne die Daten der Ursache, damit diese keine Messdaten berechnet
						this.m_datenUeAlg3.remove(objekt.getPid());					
						// entferne die Daten der Messquerschnitte fuer die Ursache, damit diese keine Messdaten berechnet
						this.m_messQuerschnitteUe.remove(objekt.getPid());					
						
						final UrsachenEinheit ursachenEinheit = this.m_ursachenEinheiten.get(objekt.getPid());					
								if (ursachenEinheit != null) {
									// Ursacheneinheit abmelden und entfernen
									ursachenEinheit.abmelden();
									this.m_ursachenEinheiten.remove(objekt.getPid());
								}
					}

					System.out.println("Abmeldung Objekt " + objekt.getPid() + " erfolgreich");
				}
				else {
					System.out.println("Abmeldung Objekt " + objekt.getPid() + " nicht erfolgreich");
				}
			}
		}
	}

	/** {@inheritDoc} */
	public void objekteUrsachenEinheitAbmelden() {
		m_debug.finer("Empfänger UrsachenEinheit Abmelden");
		for (int index = 0; index < this.m_UeEmpfaenger.length; index++) {
			datenAbmeldenObjekte(this, this.m_objekteUrsachenEinheit, this.m_UeEmpfaenger[index][0], this.m_UeEmpfaenger[index][1]);
		}
	}

	/** {@inheritDoc} */
	public void objekteMessQuerschnittAnmelden() {
		m_debug.finer("Empfänger MessQuerschnitt Anmelden");
		for (int index = 0; index < this.m_MqEmpfaenger.length; index++) {
			datenAnmeldenObjekte(this, this.m_objekteMessQuerschnitt, this.m_MqEmpfaenger[index][0], this.m_MqEmpfaenger[index][1]);
		}
	}

	/**
	 * Meldet die Liste der Messquerschnitte an, um Daten zur Messwertberechnung zu bekommen.
	 *
	 * @param objekte
	 */
	public void objekteMessQuerschnittAnmeldenLoop(final List<SystemObject> objekte) {
		// m_messQuerschnitteUe holds no list for a cause whose parameter record had no data or an
		// empty MQ array.
		if (objekte == null) {
			return;
		}
		m_debug.finer("Empfänger MessQuerschnitt Anmelden");
		for (int index = 0; index < objekte.size(); index++) {
			final SystemObject objekt = objekte.get(index);
			// Objekt nur anmelden, wenn nicht schon geschehen!
			if (!this.m_objekteMessQuerschnittAngemeldet.contains(objekt)) {
				// einzeln alle Empfaenger mit dem selben Objekt anmelden
				for (int index2 = 0; index2 < this.m_MqEmpfaenger.length; index2++) {
					// m_MqEmpfaenger has two entries, so full success lists the object twice. The
					// unsubscribe loop removes one occurrence per successful receiver, which keeps
					// the entries matched. Once any receiver succeeds, the contains check skips
					// the object on later calls.
					if (datenAnmeldenObjekt(this, objekt, this.m_MqEmpfaenger[index2][0], this.m_MqEmpfaenger[index2][1])) {
						this.m_objekteMessQuerschnittAngemeldet.add(objekt);					
						System.out.println("Anmeldung Objekt " + objekt.getPid() + " erfolgreich");
					}
					else {
						System.out.println("Anmeldung Objekt " + objekt.getPid() + " nicht erfolgreich");
					}
				}
			}
		}
	}

	/**
	 * Meldet die Messquerschnitte ab.
	 *
	 * @param objekte
	 */
	public void objekteMessQuerschnittAbmeldenLoop(final List<SystemObject> objekte) {
		m_debug.finer("Empfänger MessQuerschnitt Abmelden");
		for (int index = 0; index < objekte.size(); index++) {
			final SystemObject objekt = objekte.get(index);
			// einzeln alle Empfaenger mit dem selben Objekt abmelden
			for (int index2 = 0; index2 < this.m_MqEmpfaenger.length; index2++) {
				if (datenAbmeldenObjekt(this, objekt, this.m_MqEmpfaenger[index2][0], this.m_MqEmpfaenger[index2][1])) {
					// MQ wird abgemeldet, entferne Messwerte
					this.m_objekteMessQuerschnittAngemeldet.remove(objekt);					
					// Without measured values, berechnen treats this cross section as lacking data
					// for every cause that lists it.
					synchronized (this.m_messWerteAlg3) {
						this.m_messWerteAlg3.remove(objekt.getPid());					
					}
					System.out.println("Abmeldung Objekt " + objekt.getPid() + " erfolgreich");
				}
				else {
					System.out.println("Abmeldung Objekt " + objekt.getPid() + " nicht erfolgreich");
				}
			}
		}
	}

	/** {@inheritDoc} */
	public void objekteMessQuerschnittAbmelden() {
		m_debug.finer("Empfänger MessQuerschnitt Abmelden");
		for (int index = 0; index < this.m_MqEmpfaenger.length; index++) {
			datenAbmeldenObjekte(this, this.m_objekteMessQuerschnitt, this.m_MqEmpfaenger[index][0], this.m_MqEmpfaenger[index][1]);
		}
	}

	/**
	 * Bearbeitung der Eingangsdaten. Differenziert nach Datensatz.
	 *
	 * @see de.aldenor.dav.daf.main.ClientReceiverInterface#update(de.aldenor.dav.daf.main.ResultData[])
	 */
	public void update(final ResultData[] resultate) {
		for (int index = 0; index < resultate.length; index++) {
			final ResultData resultat = resultate[index];
			final SystemObject objekt = resultat.getObject();

			m_debug.fine(" Neue Daten Alg3 PID " + objekt.getPid() + " Daten " + resultat);

			// Parametersoll f&uuml;r Algorithmus 3
			if (resultat.getDataDescription().getAttributeGroup().equals(this.m_dataModel.getAttributeGroup("atg.nbaStrgParameterAlgorithmus3")))
			{
				// Parameter records change which cross sections are in use. Registration happens
				// before unsubscribing, so cross sections kept across the update stay registered
				// throughout.
				this.m_objekteMessQuerschnittAlt.clear();
				// Take this copy before objekteMessQuerschnittAktuellBestimmen clears and refills
				// m_objekteMessQuerschnitt. Afterwards the previous set is gone and the
				// unsubscribe step could not tell which cross sections were dropped.
				this.m_objekteMessQuerschnittAlt.addAll(this.m_objekteMessQuerschnitt);
				objekteMessQuerschnittBestimmen(resultat);
				objekteMessQuerschnittAnmeldenLoop(this.m_messQuerschnitteUe.get(objekt.getPid()));
				// The current set is the union over all causes, not just this one. A cross section
				// that another cause still lists therefore stays registered.
				objekteMessQuerschnittAktuellBestimmen();
				objekteMessQuerschnittAbmeldenLoop(objekteAbmeldenBestimmen(this.m_objekteMessQuerschnitt, this.m_objekteMessQuerschnittAlt));
			}
			// Messdaten Prognose # atg.verkehrsDatenKurzZeitTrendExtraPolationMq # Aspekt.....
			else
				if (resultat.getDataDescription().getAttributeGroup().equals(this.m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitTrendExtraPolationMq")))
				{
					// A forecast record updates only the forecast fields of the cross section's
					// entry.
					PrognosewerteMessQuerschnittBestimmen(resultat);
				}// Messdaten Messwerte # atg.verkehrsDatenKurzZeitMq # Aspekt.....
				else
					if (resultat.getDataDescription().getAttributeGroup().equals(this.m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitMq"))) {
						// A measured record updates only vKfz of the cross section's entry.
						MesswerteMessQuerschnittBestimmen(resultat);
					}
		}
	}//update

	/**
	 * Ermittelt fuer alle angemeldeten Messquerschnitte die Prognosewerte und speichert diese in m_messWerteAlg3 ab.
	 *
	 * @see ResultData#getData()
	 */
	public void PrognosewerteMessQuerschnittBestimmen(final ResultData resultat)
	{
		Data nutzdaten = resultat.getData();
		SystemObject objekt = resultat.getObject();
		if (nutzdaten != null)
		{
			synchronized (this.m_messWerteAlg3)
			{
				// Daten gueltig?
				if (nutzdaten.getItem("QKfzP").getScaledValue("Wert").isNumber() && nutzdaten.getItem("QBP").getScaledValue("Wert").isNumber()
						&& nutzdaten.getItem("VKfzP").getScaledValue("Wert").isNumber())
				{
					int qKfzP = nutzdaten.getItem("QKfzP").getUnscaledValue("Wert").intValue();
					int vLkwP = nutzdaten.getItem("VLkwP").getUnscaledValue("Wert").intValue();
					int vPkwP = nutzdaten.getItem("VPkwP").getUnscaledValue("Wert").intValue();
					int vKfzP = nutzdaten.getItem("VKfzP").getUnscaledValue("Wert").intValue();
					int qBP = nutzdaten.getItem("QBP").getUnscaledValue("Wert").intValue();
					MesswerteAlgorithmus3 messwerte = this.m_messWerteAlg3.get(objekt.getPid());
					if (messwerte == null)
					{
						messwerte = new MesswerteAlgorithmus3();
						this.m_messWerteAlg3.put(objekt.getPid(), messwerte);
					}
					messwerte.setQKfzP(qKfzP);
					messwerte.setVKfzP(vKfzP);
					messwerte.setVLkwP(vLkwP);
					messwerte.setVPkwP(vPkwP);
					messwerte.setQBP(qBP);
				}
				else
				{
					// Removing the entry also drops the measured vKfz. berechnen then sees no
					// values for this cross section until a valid record arrives again.
					this.m_messWerteAlg3.remove(objekt.getPid());
				}
			}
		}
	}

	/**
	 * Ermittelt fuer alle angemeldeten Messquerschnitte die Messwerte und speichert diese in m_messWerteAlg3 ab.
	 *
	 * @see ResultData#getData()
	 */
	public void MesswerteMessQuerschnittBestimmen(final ResultData resultat)
	{
		Data nutzdaten = resultat.getData();
		SystemObject objekt = resultat.getObject();
		if (nutzdaten != null)
		{
			synchronized (this.m_messWerteAlg3)
			{
				// Daten gueltig?
				if (nutzdaten.getItem("VKfz").getScaledValue("Wert").isNumber())
				{
					// Unlike the forecast values, vKfz is stored as a scaled value.
					int vKfz = nutzdaten.getItem("VKfz").getScaledValue("Wert").intValue();

					MesswerteAlgorithmus3 messwerte = this.m_messWerteAlg3.get(objekt.getPid());
					if (messwerte == null)
					{
						// A new entry made here keeps the forecast fields unset, with qBP at -1,
						// until a forecast record arrives.
						messwerte = new MesswerteAlgorithmus3();
						this.m_messWerteAlg3.put(objekt.getPid(), messwerte);
					}
					messwerte.setVKfz(vKfz);
				}
				else
				{
					// Removing the entry also drops the stored forecast values, so qBP is missing
					// for berechnen until new forecasts arrive.
					this.m_messWerteAlg3.remove(objekt.getPid());
				}
			}
		}
	}

	/**
	 * Ermittelt aus dem Parameterdatensatz eines Ursachenobjektes die Messquerschnitte und deren Parameter und speichert diese in
	 * m_datenUeAlg3 und m_messQuerschnitteUe ab.
	 *
	 * @see ResultData#getData()
	 */
	public void objekteMessQuerschnittBestimmen(final ResultData resultat)
	{
		// Built fresh on each call and stored by reference in m_messQuerschnitteUe.
		List<SystemObject> objekte = new ArrayList<SystemObject>();
		Data nutzdaten = resultat.getData();
		if (nutzdaten != null)
		{
			synchronized (this.m_datenUeAlg3)
			{
				SystemObject objekt = resultat.getObject(); // Ursachenobjekt
				HashMap<String, DatenMqAlgorithmus3> hMda3 = this.m_datenUeAlg3.get(objekt.getPid());
				if (hMda3 == null)
				{
					hMda3 = new HashMap<String, DatenMqAlgorithmus3>();
					this.m_datenUeAlg3.put(objekt.getPid(), hMda3); // Objekt speichern
				}
				hMda3.clear();

				// Parameterdatensatz fuer alle Ursachen
				Data datenMq;
				ParameterAlgorithmus3 paraMq;
				SystemObject objektMq;

				int length = nutzdaten.getArray("MQ").getLength(); // Anzahl der mq gleich Anzahl der para
				// alle Messquerschnitte eines Elements tragen den selben Parameter
				for (int index = 0; index < length; index++)
				{
					datenMq = nutzdaten.getArray("MQ").getItem(index);
					// One parameter object per array element, shared by all cross sections in that
					// element. A cross section listed in several elements ends up with the
					// parameter of the last one.
					paraMq = new ParameterAlgorithmus3();

					int qbStufeEin = datenMq.getItem("Parameter").getUnscaledValue("QbStufeEin").intValue();
					int qbStufeAus = datenMq.getItem("Parameter").getUnscaledValue("QbStufeAus").intValue();
					paraMq.setQBEin(qbStufeEin);
					paraMq.setQBAus(qbStufeAus);

					long anzahl = datenMq.getReferenceArray("MessQuerschnitt").getLength();
					// Messquerschnitte dem Ursachenobjekt zuordnen
					for (int ziel = 0; ziel < anzahl; ziel++)
					{
						objektMq = datenMq.getReferenceArray("MessQuerschnitt").getReferenceValue(ziel).getSystemObject();
						objekte.add(objektMq);
						// Anlegen, wenn fuer dieses Objekt noch keine Daten existieren
						DatenMqAlgorithmus3 messQuerschnitt = hMda3.get(objektMq.getPid());
						if (messQuerschnitt == null)
						{
							messQuerschnitt = new DatenMqAlgorithmus3();
							hMda3.put(objektMq.getPid(), messQuerschnitt);
						}
						// A cross section listed in an earlier element of this record keeps its
						// entry and gets this element's parameter.
						messQuerschnitt.setParameter(paraMq);
					}

					// The same list collects cross sections from all elements, so the last put
					// holds the complete list. With an empty MQ array no list is stored for this
					// cause. A cross section listed twice appears twice in the list.
					this.m_messQuerschnitteUe.put(objekt.getPid(), objekte);
				}
			}
		}
	}

	/**
	 * Bestimmt die Messquerschnitte, die aktuell in allen Ursachen verwendet werden.
	 */
	private void objekteMessQuerschnittAktuellBestimmen()
	{
		// Rebuilt from scratch on every call. Duplicates within one list or across causes are
		// collapsed, and the first occurrence keeps its position.
		this.m_objekteMessQuerschnitt.clear();

		// iteriere über alle Ursachenobjekte
		final Object[] schlüssel = this.m_messQuerschnitteUe.keySet().toArray();
		for (int index = 0; index < schlüssel.length; index++)
		{
			final List<SystemObject> objekte = this.m_messQuerschnitteUe.get(schlüssel[index]);
			for (int index2 = 0; index2 < objekte.size(); index2++)
			{
				// ist das Objekt schon enthalten?
				if (!this.m_objekteMessQuerschnitt.contains(objekte.get(index2)))
				{
					this.m_objekteMessQuerschnitt.add(objekte.get(index2));
				}
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public void updateAktiv(final boolean aktiv) {
		// Zustand des Algorithmus merken
		this.m_AlgorithmusAktiv = aktiv;
		if (!aktiv) {
			// wenn abgeschaltet, dann stopp alle Empfaenger /   Parameter und Messdaten
			// Kopien, da beim Abmelden aus den Listen entfernt wird
			objekteUrsachenEinheitAbmeldenLoop(new ArrayList<SystemObject>(this.m_objekteUrsachenEinheitAngemeldet));
			// Causes are unregistered first, so their data maps are gone before the cross sections
			// lose their values. Setting aktiv to true registers nothing here.
			objekteMessQuerschnittAbmeldenLoop(new ArrayList<SystemObject>(this.m_objekteMessQuerschnittAngemeldet));
		}

	}

	/** {@inheritDoc} */
	@Override
	public void updateUrsachenEinheiten(final List<SystemObject> objekte) {
		// sichere die bisherige Liste der Objekte
		this.m_objekteUrsachenEinheitAlt.clear();
		// The previous list must be saved before the field is replaced, otherwise the dropped
		// causes could not be determined.
		this.m_objekteUrsachenEinheitAlt.addAll(this.m_objekteUrsachenEinheit);
		// The caller's list is kept as it is, and later registration steps iterate it directly.
		this.m_objekteUrsachenEinheit = objekte;
		
		objekteUrsachenEinheitAnmeldenLoop(this.m_objekteUrsachenEinheit);

		for (int index = 0; index < this.m_objekteUrsachenEinheit.size(); index++)
		{
			final SystemObject urSache = this.m_objekteUrsachenEinheit.get(index);
			// Existing units are kept with their state. Only causes not yet known get a new
			// UrsachenEinheit.
			if (!this.m_ursachenEinheiten.containsKey(urSache.getPid()))
			{
				this.m_ursachenEinheiten.put(urSache.getPid(), new UrsachenEinheit(
						this.m_aspekt, urSache, this.m_connection, this.m_steuerungsZyklus, this.m_atgDaten));
				System.out.println("Neues Objekt UrsachenEinheit erstellt " + urSache.getPid());					
			}
		}

		// Unregistering runs last, so units of causes that were dropped from the list are taken
		// down and removed.
		objekteUrsachenEinheitAbmeldenLoop(objekteAbmeldenBestimmen(this.m_objekteUrsachenEinheit,
				this.m_objekteUrsachenEinheitAlt));
		// Messquerschnitte der entfernten Ursachen abmelden
		this.m_objekteMessQuerschnittAlt.clear();
		this.m_objekteMessQuerschnittAlt.addAll(this.m_objekteMessQuerschnitt);
		objekteMessQuerschnittAktuellBestimmen();
		objekteMessQuerschnittAbmeldenLoop(objekteAbmeldenBestimmen(this.m_objekteMessQuerschnitt, this.m_objekteMessQuerschnittAlt));
	}

}
