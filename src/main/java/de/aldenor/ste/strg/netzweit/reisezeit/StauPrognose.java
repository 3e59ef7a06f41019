/*
 * Receives forecast jam progressions for one jam object and turns each into a list of time-stamped
 * points. The constructor subscribes this receiver for atg.stauVerlauf under asp.prognoseNormal.
 * For every matching result, update decodes the data into the scalar fields and m_verlustZeit and
 * then calls neueDaten on each registered listener. dispose cancels the subscription using the
 * same object and data description. Listeners read the points back through getPrognoseVerlustzeit
 * after they are notified.
 */
package de.aldenor.ste.strg.netzweit.reisezeit;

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
import de.aldenor.ste.netzweit.rw.konfiguration.GanglinienPunkt;
import de.aldenor.ste.strg.netzweit.lib.Tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class StauPrognose implements ClientReceiverInterface {

	/**
	 * When true, subscribe and unsubscribe requests are printed to standard output.
	 */
	private boolean _debugAnmelde = false;

	/**
	 * When true, update prints every point whose loss-time text is not "nicht ermittelbar".
	 */
	private boolean _debug = false;

	private ClientDavConnection m_connection;

	private String m_atg = "atg.stauVerlauf";

	private String m_asp = "asp.prognoseNormal";

	private Date m_aufloesungszeit = null;

	private Date m_maxLaengeZeit = null;

	/**
	 * Step between consecutive forecast points, in milliseconds; it is 0 until a result with data
	 * arrives.
	 */
	private long m_schrittweite = 0;

	private long m_dauer = 0;

	private long m_maxLaenge = 0;

	/**
	 * Points built from the last result that carried data. The same list object is cleared and
	 * refilled each time and is handed out as is by getPrognoseVerlustzeit.
	 */
	private ArrayList<GanglinienPunkt> m_verlustZeit = new ArrayList<GanglinienPunkt>();

	SimpleDateFormat m_df = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss,SSS");

	private List<INeueDatenListener> m_angemeldeteListener = new LinkedList<INeueDatenListener>();

	private String m_pidStau;

	public StauPrognose(final ClientDavConnection connection,
			final String pidStau) {
		super();

		m_connection = connection;
		m_pidStau = pidStau;

		// Because the subscription starts here, results may arrive before addListener is called;
		// such early results are stored, but their notification reaches no listener.
		anmeldeLeseDaV(m_pidStau, m_atg, m_asp, ReceiverRole.receiver());
	}

	public void update(final ResultData[] resultate) {
		for (int i = 0; i < resultate.length; i++) {

			final ResultData result = resultate[i];

			final String atg = result.getDataDescription().getAttributeGroup()
					.getPid();

			if (atg.equals(m_atg)) {
				// All scalar fields are reset for each matching result. A result without data
				// therefore leaves them at null or 0, while the point list from the previous data
				// result is kept.
				m_aufloesungszeit = null;

				m_maxLaengeZeit = null;

				m_schrittweite = 0;

				m_dauer = 0;

				m_maxLaenge = 0;

				result.getObject().getPid();

				if (result.hasData()) {

					m_aufloesungszeit = Tools.wandleZeitpunktInDate(result
							.getData().getTextValue("Aufl\u00f6sungsZeit")
							.getText());

					m_maxLaengeZeit = Tools.wandleZeitpunktInDate(result
							.getData().getTextValue("MaxL\u00e4ngeZeit").getText());

					// Schrittweite and Dauer are relative-time texts that Tools converts to
					// milliseconds.
					m_schrittweite = Tools.relativeZeitEingabeInMilliSekunden(result
							.getData().getItem("Schrittweite").asTextValue()
							.getValueText());

					m_dauer = Tools.relativeZeitEingabeInMilliSekunden(result
							.getData().getItem("Dauer").asTextValue()
							.getValueText());

					String maxLaengeText = result.getData().getItem("Max" +
					"L\u00e4nge").asTextValue().getValueText();
					
					// An unparsable MaxLänge text yields 0 instead of aborting the update.
					try{
						m_maxLaenge = Long.parseLong(maxLaengeText);
					}catch (Exception e) {
						m_maxLaenge = 0;
					}
					
					
					
					Data.Array pa = result.getData().getArray("Prognoseverlauf");

					int size = (m_aufloesungszeit == null) ? 0 : pa.getLength();
					m_verlustZeit.clear();

					// If the resolution time is missing, the converted value is null and no points
					// are built.
					long start = (m_aufloesungszeit == null) ? 0 : m_aufloesungszeit.getTime();

					// auf volle Minute abrunden
					start = (start / 60000) * 60000;

					// Example: an AuflösungsZeit of 10:03:27,500 is rounded down to 10:03:00,000.
					// With a Schrittweite of 60000 ms, element 0 gets 10:03:00, element 1 gets
					// 10:04:00, and so on, one step per array element.
					for (int j = 0; j < size; j++) {

						String laengeText = pa.getItem(j).getTextValue("L\u00e4nge")
								.getValueText();
						
						long fahrzeit = 0;
						// A Länge text that is not a plain integer is stored as 0 for this point.
						try{
							fahrzeit = Long.parseLong(laengeText);
						}catch (Exception e) {
						
							fahrzeit = 0;
							
						}
						
						String verlustZeitText = pa.getItem(j).getTextValue("VerlustZeit")
						.getValueText();
						
						
						// The loss time is converted to milliseconds and then truncated to whole
						// seconds by integer division, so 90500 ms becomes 90.
						long zeit = Tools.relativeZeitEingabeInMilliSekunden(verlustZeitText) / 1000;

						// Each point holds the start time in milliseconds, the loss time in
						// seconds and the parsed Länge value.
						m_verlustZeit.add(new GanglinienPunkt(start, zeit,
								fahrzeit));

						if (_debug && !verlustZeitText.equalsIgnoreCase("nicht ermittelbar")) {
							Date date = new Date(start);

							String dt = m_df.format(date);

							System.out.println("");
							System.out.println("StauPrognose -> Pid:  "
									+ m_pidStau + " Schrittweite: "
									+ (m_schrittweite / 1000)
									+ " Sekunden");

							System.out.println("StauPrognose -> Zeit: "
									+ dt + " Staul\u00e4nge: " + fahrzeit
									+ " VerlustZeit: " + zeit
									+ " Sekunden");
						}

						start = start + m_schrittweite;
					}

				}

				// Listeners are notified for every matching result, including one without data.
				benachrichtigeListener();
			}

		}
	}

	public ArrayList<GanglinienPunkt> getPrognoseVerlustzeit() {
		return m_verlustZeit;
	}

	private void anmeldeLeseDaV(String pidStau, String atg, String asp,
			ReceiverRole role) {
		String antwort = "Anmelden am DaV (Lesen): " + pidStau + " " + atg
				+ "  " + asp;

		if (_debugAnmelde)
		{
			System.out.println(antwort);	
		}
		
		ClientDavInterface connection = m_connection;


		AttributeGroup atgUseCase = connection.getDataModel().getAttributeGroup(atg);

		Aspect aspUseCase = connection.getDataModel().getAspect(asp);

		DataDescription dataDescription = new DataDescription(atgUseCase,
				aspUseCase);

		SystemObject so = connection.getDataModel().getObject(pidStau);

		connection.subscribeReceiver(this, so, dataDescription, ReceiveOptions
				.normal(), role);

	}

	/**
	 * Must use the same object pid, attribute group and aspect as anmeldeLeseDaV, so that the
	 * unsubscription matches the subscription made in the constructor.
	 */
	private void abmeldeLeseDaV(String pidStau, String atg, String asp) {
		String antwort = "Abmelden am DaV (Lesen): " + pidStau + " " + atg
				+ "  " + asp;
		
		if (_debugAnmelde)
		{
			System.out.println(antwort);	
		}
		
		AttributeGroup atgUseCase = m_connection.getDataModel()
				.getAttributeGroup(atg);

		Aspect aspUseCase = m_connection.getDataModel().getAspect(asp);

		DataDescription dataDescription = new DataDescription(atgUseCase,
				aspUseCase);

		SystemObject so = m_connection.getDataModel().getObject(
				pidStau);

		m_connection.unsubscribeReceiver(this, so, dataDescription);

	}


	public void dispose() {
		abmeldeLeseDaV(m_pidStau, m_atg, m_asp);
	}

	public void addListener(INeueDatenListener listener){
		m_angemeldeteListener.add(listener);
	}
	
	public void removeListener(INeueDatenListener listener){
		m_angemeldeteListener.remove(listener);
	}
	
	private void benachrichtigeListener(){
		// If a listener adds or removes listeners from inside neueDaten, it modifies the
		// LinkedList during this loop, and the iterator reports that with
		// ConcurrentModificationException.
		for (INeueDatenListener listener : m_angemeldeteListener) {
			listener.neueDaten();
		}
	}
	
	
}
