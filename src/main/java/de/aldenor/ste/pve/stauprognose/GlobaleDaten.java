package de.aldenor.ste.pve.stauprognose;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.ste.pve.konfiguration.Konfiguration;
import de.aldenor.ste.pve.konfiguration.StrassenTeilSegment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Klasse <code>GlobaleDaten</code> verwaltet die Anmeldung auf Daten. Es werden nur Daten angemeldet, wenn wenigstens
 * ein Anmelder vorhanden ist. Das Singleton bewirkt, dass jedes Datum nur einmal angemeldet wird, egal, wie viele
 * Anmelder es anfordern.
 */
public class GlobaleDaten
{

	/**
	 * Aktiviert die Debugausgabe.
	 */
	private boolean _debug = false;

	/**
	 * Verbindung zum DAV.
	 */
	private ClientDavConnection m_connection;

	/**
	 * Parameter Stauprognose.
	 */
	private ParameterStauPrognose m_parameterStauPrognose;

	/**
	 * Map DatenKapazitaetserrmittlung mit pid als key.
	 */
	HashMap<String, DatenKapazitaetsermittlungEmpfangen> m_datenKapazitaetsErmittlung = new HashMap<String, DatenKapazitaetsermittlungEmpfangen>();

	/**
	 * Zuordnung der Strassenteilsegmente zu ihren Anmeldern.
	 * <ol>
	 * <li>key = Strassenteilsegment PID
	 * <li>Value = Liste mit den Ids der Anmelder, die dieses Strassenteilsegment verwenden.
	 * </ol>
	 */
	HashMap<String, ArrayList<String>> m_zuordnungStsStau = new HashMap<String, ArrayList<String>>();

	/**
	 * HashMap mit FahrzeugeImSts Objekten.
	 */
	HashMap<String, FahrzeugeImSts> m_fahrzeugeImSts = new HashMap<String, FahrzeugeImSts>();


	/**
	 * Gibt ein Singleton-Objekt zurück.
	 * 
	 * @return Singleton GlobaleDaten
	 */
	public static GlobaleDaten getInstanz()
	{
		// Inner is loaded on the first call. JVM class initialisation creates exactly one instance
		// without explicit locking.
		return Inner.INSTANCE; // Loaded And initialized here!
	}

	/**
	 * Klasse um Singlton zu erzeugen, ohne Syncronisation einsetzen zu müssen. {@link GlobaleDaten#getInstanz()}
	 */
	public static class Inner
	{

		/**
		 * Singleton GlobaleDaten.
		 */
		private static GlobaleDaten INSTANCE = new GlobaleDaten();

	}

	/**
	 * Meldet die Daten an. Die übergebenen Daten stammen aus der nachgelagerten Applikation.
	 * 
	 * @param con
	 *            Verbindung zum Ds.
	 * @param parameterStauPrognose
	 *            Parameter Stauprognose.
	 */
	public void anmeldeDaten(ClientDavConnection con, ParameterStauPrognose parameterStauPrognose)
	{
		// Objects later created by erzeugeDke receive the connection and parameters set here at
		// the moment they are created, so this must run before the first registration.
		m_connection = con;
		m_parameterStauPrognose = parameterStauPrognose;
	}

	/**
	 * private: Die Simulation fordert alle Daten an.
	 */
	private void anmeldeDateKapazitaetsermittlung()
	{
		// Creates one receiver per configured segment without registrant entries. An existing
		// entry with the same pid is replaced in the map.
		for (StrassenTeilSegment sst : Konfiguration.getInstanz().getStrassenTeilSegmente())
		{
			DatenKapazitaetsermittlungEmpfangen d = new DatenKapazitaetsermittlungEmpfangen(m_connection, sst);
			m_datenKapazitaetsErmittlung.put(sst.getPid(), d);
		}
	}

	/**
	 * public: Die nachgelagerte Applikation fordert die Daten für die übergebenen Strassenteilsegmente an.
	 * 
	 * @param idAnmelder
	 *            Id des Anmelders
	 * @param sstenteil
	 *            Strassenteilsegmente, deren Daten angefordert werden
	 */
	public void anmeldeDateKapazitaetsermittlung(String idAnmelder, Vector<StrassenTeilSegment> sstenteil)
	{
		// Daten erfassen
		for (StrassenTeilSegment sst : sstenteil)
		{
			// Every segment is registered under the same id. A repeated segment adds no second
			// entry, because erzeugeDke stores each id only once.
			erzeugeDke(idAnmelder, sst);
		}
	}
	
	/**
	 * Die Methode <code>erzeugeDke</code> erzeugt ein Objekt <code>DatenKapazitaetsermittlungEmpfangen</code> und ein
	 * Objekt <code>FahrzeugeImSts</code>, falls noch nicht vorhanden ist.
	 * 
	 * @param idAnmelder
	 *            Id des Anmelders, der Kapazitäten bzw. Fahrzeuge im Sts wünscht
	 * @param sst
	 *            Strassenteilsegment
	 */
	private void erzeugeDke(String idAnmelder, StrassenTeilSegment sst)
	{

		String pid = sst.getPid();
		
		// The receiver and the FahrzeugeImSts are created together only for a new pid. This keeps
		// one receiver per segment however many registrants there are, and keeps both maps on the
		// same pids.
		if (m_datenKapazitaetsErmittlung.containsKey(pid)==false)
		{
			//Nur ein Datensatz für jedes STS
			DatenKapazitaetsermittlungEmpfangen d = new DatenKapazitaetsermittlungEmpfangen(m_connection, sst);
			m_datenKapazitaetsErmittlung.put(pid, d);
		
			FahrzeugeImSts fahrzeugeImSts = new FahrzeugeImSts(sst, m_parameterStauPrognose, d);
			m_fahrzeugeImSts.put(pid, fahrzeugeImSts);
		}
		
		if (m_zuordnungStsStau.containsKey(sst.getPid()) == false)
		{
			// Liste nicht vorhanden neu anlegen
			ArrayList<String> listeSst = new ArrayList<String>();
			m_zuordnungStsStau.put(sst.getPid(), listeSst);
		}
		
		//Arraylist mit Id der Anmelder eines STS
		ArrayList<String> listeIdAnmelder = m_zuordnungStsStau.get(sst.getPid());

		//Id ist neu
		if (!listeIdAnmelder.contains(idAnmelder))
		{
			// Stored once per segment, so a single abmeldeDateKapazitaetsermittlung call fully
			// releases this registrant.
			listeIdAnmelder.add(idAnmelder);
			if (_debug)
			{
				System.out.println("erzeugeDke: " + idAnmelder + " " + pid);
				System.out.println(ausgabeVerwaltung());
			}
		}
	}

	/**
	 * public: Die nachgelagerte Applikation fordert die Daten nicht mehr an.
	 * 
	 * @param idAnmelderAbmelden
	 *            Id des Anmelders, der abgemeldet wird
	 */
	public void abmeldeDateKapazitaetsermittlung(String idAnmelderAbmelden)
	{

		// Pids are collected first and removed after the loop. Removing from m_zuordnungStsStau
		// while iterating its entrySet would throw ConcurrentModificationException.
		ArrayList<String> sstPidToDel = new ArrayList<String>();
		for (Map.Entry<String, ArrayList<String>> zuordnungStsStau : m_zuordnungStsStau.entrySet())
		{
			String pidSst = zuordnungStsStau.getKey();
			ArrayList<String> listeIdAnmelder = zuordnungStsStau.getValue();
			if (listeIdAnmelder.contains(idAnmelderAbmelden))
			{
				listeIdAnmelder.remove(idAnmelderAbmelden);
			}

			// Any segment whose registrant list is empty is torn down, including one that was
			// already empty. The receiver is disposed before both maps drop it.
			if (listeIdAnmelder.size() == 0)
			{
				// Keiner verwendet den Kapazitätsämfänger mehr diesen schliessen/melden
				m_datenKapazitaetsErmittlung.get(pidSst).dispose();
				m_datenKapazitaetsErmittlung.remove(pidSst);
				m_fahrzeugeImSts.remove(pidSst);
				sstPidToDel.add(pidSst);
			}
		}

		for (String pidSst : sstPidToDel)
		{
			m_zuordnungStsStau.remove(pidSst);
		}
		if (_debug)
		{
			System.out.println("abmeldeDateKapazitaetsermittlung: " + idAnmelderAbmelden);
			System.out.println(ausgabeVerwaltung());
		}
	}

	/**
	 * private: Erzeugen einer Liste mit Objekten FahrzeugeImSts für jedes Strassenteilsegement, für das
	 * Kapazitätsdaten vorliegen.
	 */
	private void anmeldeFahrzeugeImSts()
	{
		// Replaces the FahrzeugeImSts of every pid that has a receiver. The new object starts with
		// an empty prognosis series.
		for (StrassenTeilSegment sst : Konfiguration.getInstanz().getStrassenTeilSegmente())
		{
			String pid = sst.getPid();
			// Strassenteilsegment mit Kapazitätsdatensatz gefunden.
			if (m_datenKapazitaetsErmittlung.containsKey(pid))
			{

				DatenKapazitaetsermittlungEmpfangen d = m_datenKapazitaetsErmittlung.get(pid);
				FahrzeugeImSts fahrzeugeImSts = new FahrzeugeImSts(sst, m_parameterStauPrognose, d);
				m_fahrzeugeImSts.put(pid, fahrzeugeImSts);

			}
		}
	}

	/**
	 * public: Über diese Methode erhält die nachgelagerte Applikation die Daten für das Strassenteilsegment zurück.
	 * 
	 * @param idAnmelder
	 *            Id des Anmelders
	 * @param sst
	 *            Strassenteilsegment
	 * @return Kapazitätsdaten
	 */
	public DatenKapazitaetsermittlungEmpfangen getDatenKapazitaet(String idAnmelder, StrassenTeilSegment sst)
	{
		// Calling this getter registers idAnmelder for the segment as a side effect. A null pid
		// returns null without registering.
		String pid = sst.getPid();
		if (pid != null)
		{
			erzeugeDke(idAnmelder, sst);
			if (m_datenKapazitaetsErmittlung.containsKey(pid))
			{
				return m_datenKapazitaetsErmittlung.get(pid);
			}
		}
		return null;
	}

	/**
	 * public: Über diese Methode erhält die nachgelagerte Applikation die Fahrzeuge im Strassenteilsegment.
	 * 
	 * @param idAnmelder
	 *            Id des Anmelders
	 * @param sst
	 *            Strassenteilsegment
	 * @return Fahrzeuge im Strassenteilsegment oder <code>null</code>
	 */
	public FahrzeugeImSts getFahrzeugeImSts(String idAnmelder, StrassenTeilSegment sst)
	{
		// A null segment or pid returns null. Otherwise the caller is registered as a side effect,
		// just like in getDatenKapazitaet.
		if (sst != null)

		{
			String pid = sst.getPid();
			if (pid != null)
			{
				erzeugeDke(idAnmelder, sst);
				if (m_fahrzeugeImSts.containsKey(pid))
				{
					return m_fahrzeugeImSts.get(pid);
				}
			}
		}
		return null;
	}

	/**
	 * Die Methode <code>getParameterStauPrognose</code> gibt die Parameter für die Stauprognose zurück.
	 * 
	 * @return Parameter für die Stauprognose
	 */
	public ParameterStauPrognose getParameterStauPrognose()
	{
		return m_parameterStauPrognose;
	}

	/**
	 * Die Methode <code>ausgabeVerwaltung</code> liefert die Verwaltungsdaten zurück.
	 * 
	 * @return Verwaltungsdaten
	 */
	private String ausgabeVerwaltung()
	{
		// One line per segment, e.g. "pid: id1 id2 " followed by a newline.
		String str = "";
		str += "Zuordnung SST zu Stau:\n";
		for (Map.Entry<String, ArrayList<String>> zuordnungStsStau : m_zuordnungStsStau.entrySet())
		{
			String pidSst = zuordnungStsStau.getKey();
			str += pidSst + ": ";
			ArrayList<String> liste = zuordnungStsStau.getValue();
			for (String erkennung : liste)
			{
				str += erkennung + " ";
			}
			str += "\n";
		}
		return str;
	}

}
